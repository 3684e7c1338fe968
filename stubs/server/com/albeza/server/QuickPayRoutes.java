/*
 * Part of the merchant server stand-in (see MerchantServer): the payment password (set once, changed after the old
 * one is checked) and quick (card-not-present) collection on a bound card, answered from what the server holds for
 * the account of the request's token. A quick payment is an order: the payment password makes it and sends an SMS
 * code to the card's phone; the code verifies it, and the card's bank has confirmed it by the time the app asks for
 * its result (queryFastPay), when it counts as collected. On the channel WF_ZQ the card holder pays instead on the
 * bank's page that fastPay/front stands in for (plain HTML).
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.envelope;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Map;
import java.util.function.BiFunction;

final class QuickPayRoutes {

    /** The rate of quick collection, in percent of the amount. */
    static final String RATE = "0.60";

    private QuickPayRoutes() {
    }

    static void register(MerchantServer s) {
        s.merchantRoute("userUpdateController/userValidationPayPwd", (a, p) -> {
            if (empty(a.payPwd)) {
                return fail("您尚未设置支付密码");
            }
            a.payPwdChecked = a.payPwd.equals(s.decrypt(p.get("password")));
            return a.payPwdChecked ? ok(null) : fail("原支付密码错误");
        });

        // A first password needs no check; a new one needs the old one checked just before.
        s.merchantRoute("userUpdateController/commitPayPwd", (a, p) -> {
            if (!empty(a.payPwd) && !a.payPwdChecked) {
                return fail("请先验证原支付密码");
            }
            String password = s.decrypt(p.get("password"));
            if (password == null || !password.matches("\\d{6}")) {
                return fail("支付密码须为6位数字");
            }
            a.payPwd = password;
            a.payPwdChecked = false;
            return envelope(true, "支付密码设置成功", null);
        });

        s.merchantRoute("getServiceRate", (a, p) -> ok(Collections.singletonList(
                map("rateName", RATE + "%", "rateValue", RATE, "rateRemark", ""))));

        // The channel the platform routes the merchant's quick payments to.
        s.merchantRoute("checkPassage", (a, p) -> {
            String refused = check(p);
            return refused != null ? fail(refused) : ok(map("channelCode", a.quickChannel));
        });

        s.merchantRoute("preFastPay", (a, p) -> {
            String refused = check(p);
            Map<String, Object> card = CreditCardRoutes.card(a, p.get("accountNo"));
            if (refused != null) {
                return fail(refused);
            }
            if (empty(a.payPwd) || !a.payPwd.equals(s.decrypt(p.get("payPwd")))) {
                return fail("支付密码错误");
            }
            if (card == null || !card.get("effective_date").equals(p.get("expireDate"))) {
                return fail("请先绑定该信用卡");
            }
            if (empty(p.get("cvv")) || !p.get("cvv").matches("\\d{3}")) {
                return fail("CVV2错误");
            }
            if (!card.get("mobile").equals(p.get("preMobile"))) {
                return fail("预留手机号不一致");
            }
            String code = s.code(6);
            s.smsCodes.put(p.get("preMobile") + "/", code);
            System.out.println("[server] SMS to " + p.get("preMobile") + " (quick payment): " + code);
            return ok(order(s, a, p, card, "WAIT_SMS"));
        });

        s.merchantRoute("valFastPay", (a, p) -> {
            Map<String, Object> order = a.quickOrders.get(String.valueOf(p.get("orderId")));
            if (order == null || !"WAIT_SMS".equals(order.get("status"))) {
                return fail("订单不存在或已处理");
            }
            String expected = s.smsCodes.remove(order.get("mobile") + "/");
            if (expected == null || !expected.equals(p.get("yzm"))) {
                order.put("status", "FAILED");
                order.put("resMsg", "短信验证码错误");
                return fail("短信验证码错误");
            }
            order.put("status", "PROCESSING");
            return ok(map("trans_status", "LOADING", "amount", HomeRoutes.yuan((BigDecimal) order.get("amount"))));
        });

        s.merchantRoute("queryFastPay", (a, p) -> {
            Map<String, Object> order = a.quickOrders.get(String.valueOf(p.get("orderNo")));
            if (order == null) {
                return fail("订单不存在");
            }
            if ("PROCESSING".equals(order.get("status"))) {
                collect(a, order);
            }
            String status = (String) order.get("status");
            return ok(map("resultCode", "SUCCESS".equals(status) ? "0" : "FAILED".equals(status) ? "2" : "3",
                    "amount", HomeRoutes.yuan((BigDecimal) order.get("amount")), "resMsg", order.get("resMsg")));
        });

        s.merchantRoute("preFastPayByFront", (a, p) -> {
            String refused = check(p);
            Map<String, Object> card = CreditCardRoutes.card(a, p.get("accountNo"));
            if (refused != null || card == null) {
                return fail(refused != null ? refused : "请先绑定该信用卡");
            }
            return ok(map("urlPay", s.url() + "fastPay/front?orderId=" + order(s, a, p, card, "WAIT_FRONT")));
        });

        // The bank's page where the card holder confirms a WF_ZQ payment, and the page after it.
        s.route("fastPay/front", p -> page(s, p, "WAIT_FRONT", (a, order) -> "<p>" + order.get("bank_name")
                + " 支付 " + HomeRoutes.yuan((BigDecimal) order.get("amount")) + " 元</p><a href=\"" + s.url()
                + "fastPay/frontPay?orderId=" + order.get("orderId") + "\">确认支付</a>"));
        s.route("fastPay/frontPay", p -> page(s, p, "WAIT_FRONT", (a, order) -> {
            collect(a, order);
            return "<p>支付成功</p><a href=\"" + s.url() + "closePayment\">返回</a>";
        }));
    }

    /** What checkPassage and the orders refuse: no gather code, a rate not offered, an amount not above zero. */
    private static String check(Map<String, String> p) {
        if (empty(p.get("gatherCode")) || !RATE.equals(p.get("rateValue"))) {
            return "收款码或费率有误";
        }
        try {
            return new BigDecimal(p.get("amount").trim()).signum() > 0 ? null : "请输入正确金额";
        } catch (RuntimeException e) {
            return "请输入正确金额";
        }
    }

    /** A new quick order of the request's amount on the card; returns its number. */
    private static String order(MerchantServer s, MerchantServer.Account a, Map<String, String> p,
            Map<String, Object> card, String status) {
        String orderId = "Q" + System.currentTimeMillis() + s.code(4);
        a.quickOrders.put(orderId, map("orderId", orderId, "amount", new BigDecimal(p.get("amount").trim()),
                "accountNo", card.get("account_no"), "bank_name", card.get("bank_name"), "mobile", card.get("mobile"),
                "settlementMethod", "2".equals(p.get("settlementMethod")) ? "1" : "0", "status", status, "resMsg", ""));
        return orderId;
    }

    /** The order's payment is collected (pay_method 4, quick), with what the record detail shows of it. */
    private static void collect(MerchantServer.Account a, Map<String, Object> order) {
        BigDecimal amount = (BigDecimal) order.get("amount");
        Map<String, Object> payment = a.addPayment((String) order.get("orderId"), amount, "4",
                (String) order.get("settlementMethod"));
        payment.putAll(map("account_no", order.get("accountNo"), "bank_name", order.get("bank_name"), "device_sn", "",
                "bp_name", "快捷收款", "merchant_fee", HomeRoutes.yuan(amount.multiply(new BigDecimal(RATE))
                        .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP))));
        order.put("status", "SUCCESS");
    }

    /** A page of the bank's site about an order waiting in this status, else a page saying it is gone. */
    private static String page(MerchantServer s, Map<String, String> p, String status,
            BiFunction<MerchantServer.Account, Map<String, Object>, String> body) {
        for (MerchantServer.Account a : s.accounts.values()) {
            Map<String, Object> order = a.quickOrders.get(String.valueOf(p.get("orderId")));
            if (order != null && status.equals(order.get("status"))) {
                return "<html><head><meta charset=\"utf-8\"><title>快捷支付</title></head><body>"
                        + body.apply(a, order) + "</body></html>";
            }
        }
        return "<html><body><p>订单不存在或已支付</p></body></html>";
    }
}
