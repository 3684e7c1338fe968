/*
 * Part of the merchant server stand-in (see MerchantServer): rewards and promotions (issue 23) — the daily sign-in
 * reward of encouragement gold, the sign-in advert's click and the profit wallet's withdrawals, answered from what the server holds for the
 * account of the request's token.
 */
package com.albeza.server;

import static com.albeza.server.HomeRoutes.today;
import static com.albeza.server.HomeRoutes.yuan;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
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

        // The click of an advert: the ad platform answers the address of the page (under advAuth/) it leads to.
        s.route("advAuth/adLink", p -> map("status", true, "msg", "", "data", s.url() + "advAuth/" + p.get("page")));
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

    /** What a withdrawal to the settlement card may be: its card, least and most amount, fee. */
    static Map<String, Object> withdrawalTerms(MerchantServer.Account a) {
        return map("bankName", a.rewardCardBank, "bankNo", a.rewardCardNo, "singleMinAmount", MIN_WITHDRAWAL,
                "singleCountAmount", MAX_WITHDRAWAL, "serviceRate", map("rate", BigDecimal.ZERO,
                        "fee", a.rewardWithdrawFee, "singleMinAmount", MIN_WITHDRAWAL));
    }

    /** An amount in yuan of a request, or null. */
    static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Encouragement gold received now, valid for this many days: a coupon of the giving list, and the balance. */
    static void addBonus(MerchantServer.Account a, String code, String name, BigDecimal amount, int days) {
        LocalDateTime now = LocalDateTime.now();
        a.bonusCoupons.add(0, map("cid", a.bonusCoupons.size() + 1, "coupon_code", code, "coupon_name", name,
                "face_value", amount, "balance", amount, "rem", BigDecimal.ZERO, "cancel_verification_code", "0",
                "create_time", now.format(TIME), "start_time", now.format(TIME),
                "end_time", now.plusDays(days).format(TIME)));
        a.bonus = a.bonus.add(amount);
    }
}
