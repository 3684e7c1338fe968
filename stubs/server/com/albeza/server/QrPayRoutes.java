/*
 * Part of the merchant server stand-in (see MerchantServer): QR collection. The merchant's gather code (source 3 of
 * gather/getGatherCode) opens the gather page, plain HTML at the host's root (/gather/gatherProcess), where the
 * merchant sets an amount; its two links show the code for customers to scan (&client=client) and scan a customer's
 * payment code (&consumeType=payment). The code itself is the same page's address: opened without client, it is the
 * customer's page, and with payType (wx, zfb) the customer pays. A scanned payment code is charged with
 * gather/salePosPayment and looked up with gpay/queryOrder. A payer confirms payments above 1000 yuan with a
 * password on the phone, which the stand-in never gets: those stay USERPAYING. Payments count as collected with
 * pay_method 3 (WeChat) or 2 (Alipay).
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.envelope;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

final class QrPayRoutes {

    static final BigDecimal PASSWORD_ABOVE = new BigDecimal("1000");

    private QrPayRoutes() {
    }

    /** gather/getGatherCode for source 3: the merchant's gather code and the host (ip) of its gather page. */
    static Object gatherCode(MerchantServer s, MerchantServer.Account a) {
        if (!Arrays.asList(a.services.split(",")).contains("qr")) {
            return fail("未开通扫码收款");
        }
        if (empty(a.qrGatherCode)) {
            a.qrGatherCode = "G" + s.code(12);
        }
        return ok(map("gatherCode", a.qrGatherCode, "ip", URI.create(s.url()).getAuthority(), "settleMent", "1",
                "t0_turn_t1", "0", "msg", ""));
    }

    static void register(MerchantServer s) {
        s.route("gather/gatherProcess", p -> {
            MerchantServer.Account a = s.accounts.values().stream()
                    .filter(x -> !empty(x.qrGatherCode) && x.qrGatherCode.equals(p.get("gatherCode")))
                    .findFirst().orElse(null);
            if (a == null) {
                return html("<p>收款码无效</p>");
            }
            BigDecimal amount = amount(p.get("amount"));
            String page = root(s) + "gather/gatherProcess?gatherCode=" + a.qrGatherCode;
            if ("android".equals(p.get("client"))) {
                String code = page;
                if (amount != null) { // a code for one order of this amount
                    String orderNo = "W" + System.currentTimeMillis() + s.code(4);
                    a.qrOrders.add(map("orderNo", orderNo, "orderId", "", "amount", amount, "status", "NOTPAY"));
                    code += "&orderNo=" + orderNo + "&amount=" + HomeRoutes.yuan(amount);
                }
                String shown = amount == null ? "" : HomeRoutes.yuan(amount);
                return html("<h3>" + a.merchantName + "</h3><form action=\"" + root(s) + "gather/gatherProcess\">"
                        + "<input type=\"hidden\" name=\"gatherCode\" value=\"" + a.qrGatherCode + "\">"
                        + "<input type=\"hidden\" name=\"client\" value=\"android\">"
                        + "<input name=\"amount\" value=\"" + shown + "\"><input type=\"submit\" value=\"确定\"></form>"
                        + "<a href=\"" + code + "&client=client&payName=" + URLEncoder.encode("微信支付", StandardCharsets.UTF_8)
                        + "&amount=" + shown + "\">收款码</a>"
                        + "<a href=\"" + page + "&amount=" + shown + "&consumeType=payment\">扫一扫</a>");
            }
            Map<String, Object> order = a.qrOrders.stream().filter(o -> o.get("orderNo").equals(p.get("orderNo")))
                    .findFirst().orElse(null);
            if (order != null && !"NOTPAY".equals(order.get("status"))) {
                return html("<p>该订单已支付</p>");
            }
            boolean wx = "wx".equals(p.get("payType"));
            if (!wx && !"zfb".equals(p.get("payType"))) {
                return html("<p>向" + a.merchantName + "付款</p><a href=\"" + page + "&payType=wx\">微信支付</a>"
                        + "<a href=\"" + page + "&payType=zfb\">支付宝支付</a>");
            }
            if (order == null && amount == null) {
                return html("<p>请输入正确金额</p>");
            }
            if (order != null) {
                amount = (BigDecimal) order.get("amount");
                order.put("status", "SUCCESS");
            }
            collect(s, a, order == null ? "W" + System.currentTimeMillis() + s.code(4) : (String) order.get("orderNo"),
                    amount, wx);
            return html("<p>支付成功</p>");
        });

        s.merchantRoute("gather/salePosPayment", (a, p) -> {
            String code = String.valueOf(p.get("qrCode"));
            boolean wx = "wx".equals(p.get("payType"));
            BigDecimal amount = amount(p.get("amount"));
            String refused = amount == null ? "请输入正确金额"
                    : !code.matches(wx ? "1[0-5]\\d{16}" : "(2[5-9]|30)\\d{14,22}") ? "付款码无效，请让顾客刷新后重试"
                    : empty(p.get("orderId")) || find(a, "orderId", p.get("orderId")) != null ? "订单号重复" : null;
            if (refused != null) {
                return envelope(false, refused, map("isHandle", "", "code", "", "orderNo", ""));
            }
            String orderNo = "W" + System.currentTimeMillis() + s.code(4);
            boolean waits = amount.compareTo(PASSWORD_ABOVE) > 0;
            a.qrOrders.add(map("orderNo", orderNo, "orderId", p.get("orderId"), "amount", amount,
                    "status", waits ? "USERPAYING" : "SUCCESS"));
            if (!waits) {
                collect(s, a, orderNo, amount, wx);
            }
            return ok(map("orderNo", orderNo, "isHandle", "", "code", ""));
        });

        // consumeType "payment": orderNo is the app's own order id of salePosPayment.
        s.merchantRoute("gpay/queryOrder", (a, p) -> {
            Map<String, Object> order = find(a, "payment".equals(p.get("consumeType")) ? "orderId" : "orderNo",
                    p.get("orderNo"));
            return order == null ? fail("订单不存在") : ok(map("amount",
                    HomeRoutes.yuan((BigDecimal) order.get("amount")), "trade_status", order.get("status")));
        });
    }

    /** The payment counts as collected, with what the record detail shows of it. */
    private static void collect(MerchantServer s, MerchantServer.Account a, String orderNo, BigDecimal amount,
            boolean wx) {
        a.addPayment(orderNo, amount, wx ? "3" : "2", "0").putAll(map("nonce_str", s.code(8), "device_sn", "",
                "bp_name", "扫码收款", "merchant_fee", "0.00"));
    }

    private static Map<String, Object> find(MerchantServer.Account a, String key, String value) {
        return a.qrOrders.stream().filter(o -> o.get(key).equals(value)).findFirst().orElse(null);
    }

    /** The amount in yuan if it is one above zero, else null. */
    private static BigDecimal amount(String s) {
        BigDecimal amount = MerchantServer.amount(s);
        return amount != null && amount.signum() > 0 ? amount : null;
    }

    /** http://host:port/, where the gather pages are. */
    private static String root(MerchantServer s) {
        return "http://" + URI.create(s.url()).getAuthority() + "/";
    }

    private static String html(String body) {
        return "<html><head><meta charset=\"utf-8\"><title>扫码收款</title></head><body>" + body + "</body></html>";
    }
}
