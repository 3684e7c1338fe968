/*
 * Part of the merchant server stand-in (see MerchantServer): what HomeActivity and its tabs ask for as they open
 * (shop dashboard, bonus and coupon counts, profit wallet, notices, fund protection, contact phone, super push,
 * merchant status), answered from what the server holds for the account of the request's token. Merchant calls of
 * a user without a merchant number fail as the platform's do; a new merchant has zero amounts and no notices.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;
import static com.albeza.server.MerchantServer.page;
import static com.albeza.server.MerchantServer.pageNumber;
import static com.albeza.server.MerchantServer.pages;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(MerchantServer s) {
        merchant(s, "merchant/getMerStatus", (a, p) -> ok(map("status", OnboardingRoutes.reviewed(s, a))));

        merchant(s, "store/queryIndexInfo", (a, p) -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Map<String, Object> banner : a.banners) {
                banners.add(new LinkedHashMap<>(banner));
                banners.get(banners.size() - 1).put("banner_attachment", s.url() + "advAuth/media.png");
            }
            return ok(map("money", yuan(a.collected.get(today())), "serviceNum", yuan(a.unsettled),
                    "bannerList", banners));
        });

        merchant(s, "gather/gatherUserable", (a, p) -> {
            List<String> open = Arrays.asList(a.services.split(","));
            return ok(map("pos", open.contains("pos"), "superPos", open.contains("superPos"),
                    "qr", open.contains("qr"), "fast", open.contains("fast")));
        });

        // The daily sign-in reward and the happy-send / happy-returns promotion of the merchant (RewardRoutes).
        merchant(s, "activity/signinReturn", (a, p) -> RewardRoutes.signInOffer(s, a));
        merchant(s, "activity/happySendActivity", (a, p) -> RewardRoutes.happySend(a));

        merchant(s, "coupon/bonusCount", (a, p) -> ok(map("money", a.bonus)));
        merchant(s, "rechargeReturn/rechargeCount", (a, p) -> ok(map("money", a.rechargeCoupons)));
        merchant(s, "cloudPay/cloudPayProfit", (a, p) -> ok(map("balance", yuan(a.profitBalance))));

        merchant(s, "merchant/getMerchantNotice", (a, p) -> {
            int page = pageNumber(p.get("p"));
            List<Map<String, Object>> notices = new ArrayList<>(a.notices);
            if (!empty(p.get("show_Status"))) { // only the announcements, which pop up on Home
                notices.removeIf(n -> !"1".equals(n.get("show_status")) && !"2".equals(n.get("show_status")));
            }
            return ok(map("content", page(notices, page), "firstPage", page == 1,
                    "lastPage", page >= pages(notices), "totalElements", notices.size()));
        });

        merchant(s, "zjx/status", (a, p) -> ok(map("alert", false, "everyTimes", a.zjxEveryTimes, "merJzx", a.zjxOn,
                "status", true)));

        // Whether the repayment reminder of one of the merchant's cards is due (CreditCardRoutes).
        merchant(s, "creditCard/getWarnCreditCard", (a, p) -> ok(CreditCardRoutes.anyWarn(a)));

        user(s, "merchant/contactInformation", (a, p) -> empty(a.servicePhone) ? fail("暂无客服电话")
                : ok(map("Information", a.servicePhone)));

        user(s, "superPushClient/superPushProfit", (a, p) -> {
            BigDecimal total = BigDecimal.ZERO;
            for (BigDecimal profit : a.profits.values()) {
                total = total.add(profit);
            }
            long merchants = s.accounts.values().stream()
                    .filter(x -> a.userId.equals(x.recommender) && !empty(x.merchantNo)).count();
            return ok(map("totalProfit", yuan(total), "todayProfit", yuan(a.profits.get(today())),
                    "totalMerchantNum", String.valueOf(merchants), "balance", yuan(a.profitBalance)));
        });

        user(s, "superPushClient/getShareInfo", (a, p) -> {
            String who = empty(a.merchantName) ? a.phone : a.merchantName;
            return ok(map("shareWechatTitle", who + "邀请您开通收款服务", "shareFriendTitle", who + "邀请您开通收款服务",
                    "shareContent", "注册即可开通刷卡、扫码、快捷收款"));
        });
    }

    /** A call of a logged-in user. */
    private static void user(MerchantServer s, String path,
            BiFunction<MerchantServer.Account, Map<String, String>, Object> handler) {
        s.route(path, p -> {
            MerchantServer.Account a = find(s, p);
            return a == null ? fail("登录已失效，请重新登录") : handler.apply(a, p);
        });
    }

    /** A call of a logged-in user who is a merchant (has a merchant number). */
    private static void merchant(MerchantServer s, String path,
            BiFunction<MerchantServer.Account, Map<String, String>, Object> handler) {
        user(s, path, (a, p) -> empty(a.merchantNo) ? fail("请先完善资料") : handler.apply(a, p));
    }

    /** The account of the request's token, else of the merchant number it names. */
    private static MerchantServer.Account find(MerchantServer s, Map<String, String> p) {
        MerchantServer.Account a = s.tokens.get(String.valueOf(p.get("token")));
        if (a != null) {
            return a;
        }
        for (String key : new String[]{"merchantNo", "merNo", "mer_no"}) {
            for (MerchantServer.Account x : s.accounts.values()) {
                if (!empty(p.get(key)) && p.get(key).equals(x.merchantNo)) {
                    return x;
                }
            }
        }
        return null;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String yuan(BigDecimal amount) {
        return (amount == null ? BigDecimal.ZERO : amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
