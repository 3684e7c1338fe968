/*
 * Part of the merchant server stand-in (see MerchantServer): rewards and promotions — the daily sign-in
 * reward of encouragement gold with the sign-in advert, the encouragement gold received and spent, the packages of
 * encouragement gold and super points on sale, their orders and card payments, the happy-send / happy-returns
 * promotion and its withdrawal, and the profit wallet's withdrawals — answered from what the server holds for the
 * account of the request's token.
 */
package com.albeza.server;

import static com.albeza.server.HomeRoutes.today;
import static com.albeza.server.HomeRoutes.yuan;
import static com.albeza.server.MerchantServer.amount;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;
import static com.albeza.server.MerchantServer.page;
import static com.albeza.server.MerchantServer.pages;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RewardRoutes {

    /** The ad platform's code of the sign-in advert in the environment the app is pointed at (change_key 1). */
    static final String SIGN_IN_ADVERT = "129";
    static final BigDecimal MIN_WITHDRAWAL = new BigDecimal("10.00"), MAX_WITHDRAWAL = new BigDecimal("50000.00");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private RewardRoutes() {
    }

    static void register(MerchantServer s) {
        // A sign-in gives the day's reward as an encouragement-gold coupon (coupon_code "2") while sign-ins are left.
        s.merchantRoute("coupon/sign", (a, p) -> {
            if (a.signInReward.signum() <= 0) {
                return fail("暂无签到活动");
            }
            int left = a.signInsPerDay - a.signIns.getOrDefault(today(), 0);
            if (left <= 0) {
                return fail("今日签到红包已领完，明天再来吧");
            }
            a.signIns.merge(today(), 1, Integer::sum);
            addBonus(a, "2", "签到送鼓励金", a.signInReward, a.signInDays);
            return ok(map("remaining", left - 1));
        });

        // Encouragement gold received, usable coupons first, then the used-up or expired ones, paged together.
        s.merchantRoute("coupon/giving_list", (a, p) -> {
            String now = LocalDateTime.now().format(TIME);
            List<Map<String, Object>> all = new ArrayList<>(a.bonusCoupons);
            all.sort(Comparator.comparing((Map<String, Object> c) -> !usable(c, now)));
            List<Map<String, Object>> effective = new ArrayList<>();
            List<Map<String, Object>> invalid = new ArrayList<>();
            for (Map<String, Object> c : page(all, p.get("page"))) {
                (usable(c, now) ? effective : invalid).add(c);
            }
            return ok(map("effective", effective, "invalid", invalid, "total_page", pages(all)));
        });
        s.merchantRoute("superFanClient/findCouponUsedDetail", (a, p) -> ok(map("details",
                page(new ArrayList<>(a.bonusUses), p.get("page")), "total_page", pages(a.bonusUses))));

        // The packages on sale of a kind (couponCode "6" encouragement gold, none super points); a package whose
        // stock is gone shows as sold out (coupon_sellout "0") and can't be bought.
        s.merchantRoute("rechargeReturn/rechargeCouponList", (a, p) -> {
            String code = p.get("couponCode") == null ? "" : p.get("couponCode");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> pkg : s.packages) {
                if (code.equals(pkg.get("couponCode"))) {
                    Map<String, Object> shown = new LinkedHashMap<>(pkg);
                    shown.remove("couponCode");
                    shown.put("coupon_sellout", (Integer) shown.remove("stock") > 0 ? "1" : "0");
                    list.add(shown);
                }
            }
            return ok(list);
        });
        s.merchantRoute("coupon/checkCouponNum", (a, p) -> {
            Map<String, Object> pkg = findPackage(s, p.get("activityEntityId"));
            return pkg == null ? fail("活动不存在") : (Integer) pkg.get("stock") > 0
                    ? ok(map("num", pkg.get("stock"))) : fail("该套餐已售罄");
        });
        // An order for a package, paid by card with the reader sn; mer/billNo (ScreenRoutes4) gives its bill number.
        s.merchantRoute("mer/czfOrderShow", (a, p) -> {
            Map<String, Object> pkg = findPackage(s, p.get("activityEntityId"));
            if (pkg == null || (Integer) pkg.get("stock") <= 0) {
                return fail(pkg == null ? "活动不存在" : "该套餐已售罄");
            }
            BigDecimal amount = amount(p.get("amount"));
            if (amount == null || amount.compareTo(new BigDecimal((String) pkg.get("coupon_amount"))) != 0) {
                return fail("订单金额有误");
            }
            if (MerchantServer.empty(p.get("sn"))) {
                return fail("请先连接刷卡器");
            }
            Map<String, Object> order = map("accountName", MerchantServer.empty(a.userName) ? a.merchantName : a.userName,
                    "amount", yuan(amount), "czfOrderId", "C" + s.code(16), "merchantNo", a.merchantNo, "mobile", a.phone,
                    "orderId", "D" + s.code(16));
            a.orders.add(0, order);
            return ok(new LinkedHashMap<>(order));
        });

        // A package paid by card against its order and bill number (SignActivity, as mer/merGather of CardPayRoutes
        // checks a payment); the platform takes the price, so it is no payment collected, and the merchant gets the
        // package: encouragement gold of (count + gift) / 100 yuan, or that many super points as a coupon.
        s.merchantRoute("mer/czfPayment", (a, p) -> {
            Map<String, Object> order = a.orders.stream().filter(o -> o.get("orderId").equals(p.get("orderNo"))
                    && o.get("czfOrderId").equals(p.get("czfOrderNo"))).findFirst().orElse(null);
            if (order == null || order.containsKey("status")) {
                return fail(order == null ? "订单不存在" : "订单已处理");
            }
            String billNo = String.valueOf(order.get("billNo"));
            String amount = String.valueOf(order.get("amount"));
            String track = p.get("trackMsg") == null ? "" : p.get("trackMsg");
            if (!billNo.equals(p.get("billNo")) || !amount.equals(p.get("amount")) || !CardPayRoutes.md5(a.phone
                    + amount + track + (Long.parseLong(billNo) + 20181818L)).equalsIgnoreCase(p.get("hmac"))) {
                return fail("订单信息有误");
            }
            String cardNo = p.get("cardNo");
            if (cardNo == null || cardNo.length() < 12 || !s.cardBins.containsKey(cardNo.substring(0, 6))
                    || MerchantServer.empty(p.get("cardPwd"))) {
                return fail("刷卡数据异常");
            }
            Map<String, Object> pkg = findPackage(s, p.get("activityEntityId"));
            if (pkg == null || (Integer) pkg.get("stock") <= 0 || s.declinedCards.contains(cardNo)) {
                order.put("status", "failed");
                return fail(pkg == null ? "活动不存在" : s.declinedCards.contains(cardNo) ? "交易失败：发卡行拒绝交易"
                        : "该套餐已售罄");
            }
            order.put("status", "paid");
            pkg.put("stock", (Integer) pkg.get("stock") - 1);
            int points = Integer.parseInt((String) pkg.get("count_recharge")) + Integer.parseInt((String) pkg.get("gift_recharge"));
            int days = Integer.parseInt((String) pkg.get("effective_days"));
            String name = (String) pkg.get("coupon_name");
            if ("6".equals(pkg.get("couponCode"))) {
                addBonus(a, "6", name, new BigDecimal(points).movePointLeft(2), days);
            } else {
                LocalDateTime now = LocalDateTime.now();
                a.rechargeCoupons += points;
                a.addCoupon(name, points, points, 0, now.format(TIME), now.plusDays(days).format(TIME));
            }
            return ok(map("orderId", order.get("orderId"), "amount", amount, "cardNo", CardPayRoutes.masked(cardNo),
                    "acqMerchantNo", a.merchantNo, "acqMerchantName", a.merchantName, "acqTerminalNo", p.get("divNo"),
                    "transType", "消费", "transTime", LocalDateTime.now().format(TIME), "special", "0",
                    "userName", a.merchantName, "bxType", ""));
        });

        // The happy-send promotion's withdrawal of the frozen amount once the target is reached (HappyTixianActivity).
        s.merchantRoute("activity/happySendWithdrawals", (a, p) -> {
            if (!"3".equals(happyStatus(a))) {
                return fail("活动未达成，暂不能提现");
            }
            Map<String, Object> terms = withdrawalTerms(a);
            terms.put("frozenAmout", yuan(a.happyPrice));
            return ok(terms);
        });
        s.merchantRoute("settle/hlsCash", (a, p) -> {
            if (!"3".equals(happyStatus(a))) {
                return fail("4".equals(happyStatus(a)) ? "冻结金额已提现" : "活动未达成，暂不能提现");
            }
            a.happyWithdrawn = true;
            return MerchantServer.envelope(true, "提现成功", null);
        });

        // The profit wallet's withdrawal terms and withdrawals to the settlement card (WithMoneyActivity).
        s.merchantRoute("cloudPay/happySendWithdrawals", (a, p) -> ok(withdrawalTerms(a)));
        s.merchantRoute("cloudPay/cloudCash", (a, p) -> {
            BigDecimal amount = amount(p.get("settleAmount"));
            if (amount == null || amount.compareTo(MIN_WITHDRAWAL) < 0) {
                return fail("最小提现金额为" + yuan(MIN_WITHDRAWAL) + "元");
            }
            if (amount.compareTo(a.profitBalance) > 0) {
                return fail("可提现收益不足");
            }
            a.profitBalance = a.profitBalance.subtract(amount);
            a.profitsWithdrawn.merge(today(), amount, BigDecimal::add);
            return MerchantServer.envelope(true, "提现成功，预计1-2个工作日到账", null);
        });
    }

    /** What activity/signinReturn answers: whether a sign-in reward runs, its amount, the sign-ins left today. */
    static Map<String, Object> signInOffer(MerchantServer s, MerchantServer.Account a) {
        if (a.signInReward.signum() <= 0) {
            return ok(map("signinReturn", "0"));
        }
        int done = a.signIns.getOrDefault(today(), 0);
        Map<String, Object> advert = s.adverts.get(SIGN_IN_ADVERT);
        Object advertising = advert == null ? map("success", false) : map("success", true, "payload",
                map("adTitle", advert.get("title"), "imageUrl", advert.get("img"), "adUrl", advert.get("link"),
                        "adId", SIGN_IN_ADVERT, "description", "今日签到领" + yuan(a.signInReward) + "元"));
        return ok(map("signinReturn", "1", "money", yuan(a.signInReward), "effective_day", String.valueOf(a.signInDays),
                "first_sign_in", done == 0 ? 1 : 0, "remaining", a.signInsPerDay - done, "advertising", advertising));
    }

    /**
     * What activity/happySendActivity answers: the merchant's happy-send (showHappySend "1"; popUp "0" asks it to
     * take part first) or happy-returns promotion (activityNo 008/009; status "1" asks it to take part) and how far
     * it is: status "2" collecting, "3" target reached, "4" frozen amount withdrawn, "5" period over unreached.
     */
    static Map<String, Object> happySend(MerchantServer.Account a) {
        if (MerchantServer.empty(a.happyActivityNo)) {
            return ok(map("showHappySend", "0", "popUp", "0"));
        }
        boolean returns = "008".equals(a.happyActivityNo) || "009".equals(a.happyActivityNo);
        String status = happyStatus(a);
        BigDecimal traded = traded(a);
        return ok(map("showHappySend", returns ? "0" : "1", "popUp", a.happyJoined == 0 ? "0" : "1",
                "activityNo", a.happyActivityNo, "status", status, "price", yuan(a.happyPrice),
                "targetAmout", yuan(a.happyTarget), "activitiesText", a.happyText, "happyReturnsText", a.happyText,
                "startTime", a.happyStart, "endTime", a.happyEnd, "transTotal", traded.intValue(), "cashServiceId", 1,
                "reachProgressText", "已收款" + yuan(traded) + "元/目标" + yuan(a.happyTarget) + "元"));
    }

    static String happyStatus(MerchantServer.Account a) {
        join(a);
        if (a.happyJoined == 0) {
            return "1";
        }
        if (traded(a).compareTo(a.happyTarget) >= 0) {
            return a.happyWithdrawn ? "4" : "3";
        }
        return today().compareTo(a.happyEnd) > 0 ? "5" : "2";
    }

    /**
     * Takes part in the offered promotion once a card payment of its amount came in (CardActivity's 欢乐送激活 /
     * 欢乐返激活 collects the frozen amount, or for happy-returns the target amount).
     */
    private static void join(MerchantServer.Account a) {
        boolean returns = "008".equals(a.happyActivityNo) || "009".equals(a.happyActivityNo);
        String due = yuan(returns ? a.happyTarget : a.happyPrice);
        for (int i = a.payments.size() - 1; i >= 0 && a.happyJoined == 0; i--) {
            Map<String, Object> payment = a.payments.get(i);
            if ("1".equals(payment.get("pay_method")) && due.equals(payment.get("trans_amount"))) {
                a.happyJoined = (Long) payment.get("trans_time");
                a.happyJoinOrder = String.valueOf(payment.get("order_no"));
            }
        }
    }

    /** The card payments collected since the merchant took part in the promotion, the one that did it aside. */
    private static BigDecimal traded(MerchantServer.Account a) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> payment : a.payments) {
            if (a.happyJoined > 0 && "1".equals(payment.get("pay_method")) && !a.happyJoinOrder.equals(payment.get("order_no"))
                    && (Long) payment.get("trans_time") >= a.happyJoined) {
                sum = sum.add(new BigDecimal(String.valueOf(payment.get("trans_amount"))));
            }
        }
        return sum;
    }

    private static Map<String, Object> findPackage(MerchantServer s, String id) {
        return s.packages.stream().filter(pkg -> pkg.get("id").equals(id)).findFirst().orElse(null);
    }

    /** Whether a coupon still has a balance and is not past its end. */
    private static boolean usable(Map<String, Object> coupon, String now) {
        return ((BigDecimal) coupon.get("balance")).signum() > 0 && now.compareTo((String) coupon.get("end_time")) <= 0;
    }

    /** Spends encouragement gold on a fee, oldest usable coupons first; each coupon drawn on is a row of use. */
    static void useBonus(MerchantServer.Account a, String orderNo, BigDecimal fee, String type) {
        String now = LocalDateTime.now().format(TIME);
        BigDecimal left = fee;
        for (int i = a.bonusCoupons.size() - 1; i >= 0 && left.signum() > 0; i--) {
            Map<String, Object> c = a.bonusCoupons.get(i);
            if (usable(c, now)) {
                BigDecimal take = left.min((BigDecimal) c.get("balance"));
                c.put("balance", ((BigDecimal) c.get("balance")).subtract(take));
                c.put("rem", ((BigDecimal) c.get("rem")).add(take));
                a.bonusUses.add(0, map("couponNo", "J" + c.get("cid"), "tid", orderNo, "usedbalance", take,
                        "usedTime", now, "cancelVerificationType", "1", "type", type));
                a.bonus = a.bonus.subtract(take);
                left = left.subtract(take);
            }
        }
    }

    /** What a withdrawal to the settlement card may be: its card, least and most amount, fee (the records' ones). */
    static Map<String, Object> withdrawalTerms(MerchantServer.Account a) {
        return map("bankName", a.settleBank, "bankNo", a.settleCardNo, "singleMinAmount", MIN_WITHDRAWAL,
                "singleCountAmount", MAX_WITHDRAWAL, "serviceRate", map("rate", BigDecimal.ZERO,
                        "fee", a.withdrawFee, "singleMinAmount", MIN_WITHDRAWAL));
    }

    /**
     * Encouragement gold received now, valid for this many days: a coupon of the giving list, and the balance
     * (none for a coupon already past its end, days below 0).
     */
    static void addBonus(MerchantServer.Account a, String code, String name, BigDecimal amount, int days) {
        LocalDateTime now = LocalDateTime.now();
        a.bonusCoupons.add(0, map("cid", a.bonusCoupons.size() + 1, "coupon_code", code, "coupon_name", name,
                "face_value", amount, "balance", amount, "rem", BigDecimal.ZERO, "cancel_verification_code", "0",
                "create_time", now.format(TIME), "start_time", now.format(TIME),
                "end_time", now.plusDays(days).format(TIME)));
        a.bonus = days < 0 ? a.bonus : a.bonus.add(amount);
    }
}
