/*
 * Part of the merchant server stand-in (see MerchantServer): a card payment through a reader (sources 1 and 4) — its
 * collection code, the acquiring merchants a source-1 payment may go through (area, category, merchant with its day
 * quota), the card's issuer (card/auth) and the risk checks, the payment itself against the order and bill number of
 * ScreenRoutes4 (mer/merGather), the signature, and the discounts the payment got; the card holder's verification
 * and the merchant's face check that risk control may ask for — answered from what the server holds. What the reader or the app encrypted (tracks, PIN block) is kept as sent.
 */
package com.albeza.server;

import static com.albeza.server.HomeRoutes.yuan;
import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CardPayRoutes {

    /** The merchant's fee on a card payment. */
    static final BigDecimal FEE_RATE = new BigDecimal("0.006");

    private CardPayRoutes() {
    }

    /** gather/getGatherCode for source 1 (即时到账, service pos) and 4 (超级收款, superPos), with the reader's KSN. */
    static Object gatherCode(MerchantServer.Account a, Map<String, String> p) {
        boolean plain = "1".equals(p.get("source"));
        if (!Arrays.asList(a.services.split(",")).contains(plain ? "pos" : "superPos")) {
            return fail(plain ? "未开通刷卡收款" : "未开通超级收款");
        }
        if (empty(p.get("sn"))) {
            return fail("请先连接机具");
        }
        // T0 or T1 by the merchant's choice; fund protection offered on payments from 10 yuan, checked when chosen.
        return ok(map("settleMent", "3", "t0_turn_t1", "0", "msg", "", "acqTypeChoose", "2", "ushareSwitch", "0",
                "isShow", "1", "appCheck", a.zjxOn ? "1" : "0", "bxUnit", "1", "zjxladder", Collections.singletonList(
                        map("min_num", "10", "max_num", "-1", "price", "2.00", "safe_quota", "10000",
                                "delay_quota", "0", "sort", "0"))));
    }

    static void register(MerchantServer s) {
        // The area of the merchant's acquiring merchants (the first one's); none: an empty list, no routing.
        s.merchantRoute("mer/getMerRouteArea", (a, p) -> a.acqMerchants.isEmpty() ? ok(new ArrayList<>())
                : ok(map("groupCode", a.acqMerchants.get(0).get("groupCode"), "city", a.acqMerchants.get(0).get("city"),
                "provinceFlag", "0")));

        s.merchantRoute("mer/getZxMerArea", (a, p) -> {
            Map<Object, Map<String, Object>> areas = new LinkedHashMap<>();
            for (Map<String, Object> m : a.acqMerchants) {
                areas.putIfAbsent(m.get("groupCode"), map("groupCity", m.get("city"), "groupCode", m.get("groupCode")));
            }
            return ok(new ArrayList<>(areas.values()));
        });

        // Categories of an area (the default one without groupCode), each with its merchants, free to choose.
        s.merchantRoute("mer/getAcqMerchatTypeList.do", (a, p) -> ok(categories(a, null)));
        s.merchantRoute("mer/getYSAcqMerchatTypeList", (a, p) -> ok(categories(a, p.get("groupCode"))));

        s.merchantRoute("card/auth", (a, p) -> {
            String cardNo = p.get("cardNo");
            if (empty(cardNo) || cardNo.length() < 12) {
                return fail("刷卡数据异常");
            }
            String[] bin = s.cardBins.get(cardNo.substring(0, 6));
            if (bin == null) {
                return fail("暂不支持该银行卡");
            }
            return ok(map("cardBin", map("cardNo", cardNo, "bankName", bin[0], "cardType", bin[1]),
                    "mustValidate", a.mustValidate));
        });

        // No check asked: a refusal of another code, on which the app goes on to the signature. A face check goes
        // through the MiniVision liveness (XSKJ).
        s.merchantRoute("riskhandle/risk120", (a, p) -> !empty(a.riskStop) ? error("F002", a.riskStop)
                : a.faceCheck ? ok(map("autoMbpChannel", "XSKJ")) : error("F001", "无需风控认证"));

        // The card holder's verification: an SMS code to the holder's phone, then the holder's details with it.
        s.merchantRoute("card/verifyMobileCode", (a, p) -> {
            if (empty(p.get("mobile")) || !p.get("mobile").matches("1\\d{10}") || empty(p.get("cardNo"))) {
                return fail("请输入正确手机号");
            }
            String code = s.code(6);
            s.smsCodes.put(p.get("mobile") + "/" + p.get("type"), code);
            System.out.println("[server] SMS to " + p.get("mobile") + " (type " + p.get("type") + "): " + code);
            return ok(null);
        });
        s.merchantRoute("card/verifyUser", (a, p) -> {
            Map<String, String> data = secret(s, p.get("data"));
            if (data == null) {
                return fail("数据校验失败");
            }
            String code = s.smsCodes.get(data.get("mobileNo") + "/" + p.get("type"));
            if (code == null || !code.equals(data.get("verifyCode"))) {
                return fail("验证码错误");
            }
            if (empty(data.get("name")) || empty(data.get("idCred")) || empty(data.get("cardNo"))) {
                return fail("持卡人信息不完整");
            }
            s.smsCodes.remove(data.get("mobileNo") + "/" + p.get("type"));
            return ok(null);
        });

        // The face check (its liveness switch and re-shot check: OnboardingRoutes).
        s.merchantRoute("riskhandle/faceCheck", (a, p) -> {
            String photo = "fk" + a.merchantNo + ".jpg";
            if (empty(p.get(photo + ".size")) || "0".equals(p.get(photo + ".size"))) {
                return fail("请先进行真人认证");
            }
            return a.faceMismatch ? fail("人脸比对不通过") : ok(null);
        });

        s.merchantRoute("mer/merGather", (a, p) -> {
            Map<String, Object> order = order(a, p.get("orderNo"));
            if (order == null || order.containsKey("status")) {
                return fail(order == null ? "订单不存在" : "订单已处理");
            }
            String billNo = String.valueOf(order.get("billNo"));
            String amount = String.valueOf(order.get("amount"));
            if (!billNo.equals(p.get("billNo")) || !amount.equals(p.get("amount"))) {
                return fail("订单信息有误");
            }
            String track = p.get("trackMsg") == null ? "" : p.get("trackMsg");
            if (!md5(a.phone + amount + track + (Long.parseLong(billNo) + 20181818L)).equalsIgnoreCase(p.get("hmac"))) {
                return fail("交易校验失败");
            }
            String cardNo = p.get("cardNo");
            String[] bin = empty(cardNo) || cardNo.length() < 12 ? null : s.cardBins.get(cardNo.substring(0, 6));
            if (bin == null || empty(p.get("cardPwd"))) {
                return fail(bin == null ? "刷卡数据异常" : "请输入密码");
            }
            if (s.declinedCards.contains(cardNo)) {
                order.put("status", "failed");
                return fail("交易失败：发卡行拒绝交易");
            }
            order.put("status", "paid");
            BigDecimal sum = new BigDecimal(amount);
            BigDecimal fee = sum.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP);
            String settlement = "1".equals(p.get("fastGetMoney")) ? "1" : "0";
            // Encouragement gold pays the fee of a T0 payment, as far as it goes.
            BigDecimal gold = "0".equals(settlement) ? a.bonus.min(fee).max(BigDecimal.ZERO) : BigDecimal.ZERO;
            a.bonus = a.bonus.subtract(gold);
            order.put("verificationFee", yuan(gold));
            order.put("settlement_method", settlement);
            Map<String, Object> acq = map("acqMerchantNo", a.merchantNo, "acqMerchantName", a.merchantName);
            for (Map<String, Object> m : a.acqMerchants) {
                if (m.get("acqMerchantNo").equals(p.get("acqMerchantNo"))) {
                    acq = m;
                }
            }
            String isZjx = "1".equals(p.get("isZJX")) || a.zjxEveryTimes ? "1" : "0";
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Map<String, Object> payment = a.addPayment(String.valueOf(order.get("orderId")), sum, "1", settlement);
            payment.putAll(map("account_no", masked(cardNo), "bank_name", bin[0], "device_sn", p.get("divNo"),
                    "acq_merchant_no", acq.get("acqMerchantNo"), "acq_merchant_name", acq.get("acqMerchantName"),
                    "acq_terminal_no", p.get("divNo"), "acq_reference_no", s.code(12), "merchant_fee", yuan(fee),
                    "actual_fee", yuan(fee.subtract(gold)), "trans_type_n", "消费", "isZJX", isZjx, "sign_img", ""));
            return ok(map("orderId", order.get("orderId"), "amount", amount, "cardNo", masked(cardNo),
                    "acqMerchantNo", acq.get("acqMerchantNo"), "acqMerchantName", acq.get("acqMerchantName"),
                    "acqTerminalNo", p.get("divNo"), "transType", "消费", "transTime", time, "special", "0",
                    "userName", a.merchantName, "bxType", "1".equals(isZjx) ? "SUCCESS" : ""));
        });

        // The signature of a payment: the file's part is named after the order (the app sends no token).
        Map<String, byte[]> signatures = new ConcurrentHashMap<>();
        s.route("mer/signUpload", p -> {
            for (MerchantServer.Account a : s.accounts.values()) {
                for (Map<String, Object> payment : a.payments) {
                    String orderNo = String.valueOf(payment.get("order_no"));
                    if (p.containsKey(orderNo + ".data")) {
                        signatures.put(orderNo, p.get(orderNo + ".data").getBytes(StandardCharsets.ISO_8859_1));
                        payment.put("sign_img", s.url() + "mer/signImg?orderNo=" + orderNo);
                        return ok(null);
                    }
                }
                // or of a package bought by card (RewardRoutes' mer/czfPayment), which is no payment collected
                for (Map<String, Object> order : a.orders) {
                    String orderNo = String.valueOf(order.get("orderId"));
                    if (!empty((String) order.get("czfOrderId")) && p.containsKey(orderNo + ".data")) {
                        signatures.put(orderNo, p.get(orderNo + ".data").getBytes(StandardCharsets.ISO_8859_1));
                        return ok(null);
                    }
                }
            }
            return fail("签名上传失败");
        });
        s.route("mer/signImg", p -> signatures.containsKey(p.get("orderNo")) ? signatures.get(p.get("orderNo"))
                : fail("签名不存在"));

        s.merchantRoute("superFanClient/transOrderCouponInfo", (a, p) -> {
            Map<String, Object> order = order(a, p.get("orderNo"));
            return order == null || !"paid".equals(order.get("status")) ? fail("订单不存在")
                    : ok(map("deductionFee", "0.00", "verificationFee", order.get("verificationFee"),
                    "deductionMerFee", "0.00", "settlement_method", order.get("settlement_method")));
        });
    }

    private static List<Map<String, Object>> categories(MerchantServer.Account a, String groupCode) {
        Map<Object, Map<String, Object>> types = new LinkedHashMap<>();
        for (Map<String, Object> m : a.acqMerchants) {
            if (m.get("groupCode").equals(empty(groupCode) ? a.acqMerchants.get(0).get("groupCode") : groupCode)) {
                Map<String, Object> type = types.computeIfAbsent(m.get("sys_value"), k -> map("sys_name",
                        m.get("sys_name"), "sys_value", m.get("sys_value"), "data", new ArrayList<>()));
                @SuppressWarnings("unchecked")
                List<Object> data = (List<Object>) type.get("data");
                data.add(map("acqMerchantName", m.get("acqMerchantName"), "acqMerchantNo", m.get("acqMerchantNo"),
                        "dayQuota", m.get("dayQuota"), "price", "0.00"));
            }
        }
        return new ArrayList<>(types.values());
    }

    private static Map<String, Object> order(MerchantServer.Account a, String orderId) {
        for (Map<String, Object> order : a.orders) {
            if (order.get("orderId").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    /**
     * What the app sends through AllUtils.setReqParam: "k=v&...&sign=MD5" in pieces, each encrypted with the key of
     * get_pub_data and Base64-encoded again, joined by "&data="; null when it doesn't decrypt or its sign is wrong.
     */
    static Map<String, String> secret(MerchantServer s, String data) {
        if (empty(data)) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String piece : data.split("&data=")) {
            String part = s.decrypt(new String(java.util.Base64.getMimeDecoder().decode(piece), StandardCharsets.UTF_8));
            if (part == null) {
                return null;
            }
            text.append(part);
        }
        int sign = text.lastIndexOf("sign=");
        if (sign < 1 || !md5(text.substring(0, sign - 1)).equalsIgnoreCase(text.substring(sign + 5))) {
            return null;
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : text.substring(0, sign - 1).split("&")) {
            int eq = pair.indexOf('=');
            out.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return out;
    }

    /** A refusal under the platform's error code. */
    static Map<String, Object> error(String code, String message) {
        Map<String, Object> answer = fail(message);
        @SuppressWarnings("unchecked")
        Map<String, Object> header = (Map<String, Object>) answer.get("header");
        header.put("error", code);
        return answer;
    }

    static String masked(String cardNo) {
        return cardNo.substring(0, 6) + "******" + cardNo.substring(cardNo.length() - 4);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
