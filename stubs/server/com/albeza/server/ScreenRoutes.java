/*
 * Part of the merchant server stand-in (see MerchantServer): what four screens wait for before they open — the
 * withdrawable amount of the wallet (WalletActivity -> TXActivity), the code of a quick collection with whether the
 * merchant has a payment password yet (ShopFragment -> SetPayPwd1Activity), the risk team's requests for the
 * merchant's reply (HMDManageAct -> HMDDetailAct), and the profit wallet's income and withdrawals
 * (ProfitInFragment -> ProfitInInfoActivity, ProfitOutFragment) — answered from what the server holds for the
 * account of the request's token.
 */
package com.albeza.server;

import static com.albeza.server.HomeRoutes.yuan;
import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;
import static com.albeza.server.MerchantServer.page;
import static com.albeza.server.MerchantServer.pages;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ScreenRoutes {

    private ScreenRoutes() {
    }

    static void register(MerchantServer s) {
        s.merchantRoute("settle/selectSettleMoney", (a, p) -> a.unsettled.signum() > 0
                ? ok(map("settleMoney", yuan(a.unsettled))) : fail("暂无可提现金额"));

        // Quick collection (source 2): the merchant pays it with a payment password, set once; card payments in
        // CardPayRoutes, QR (3) in QrPayRoutes.
        s.merchantRoute("gather/getGatherCode", (a, p) -> {
            if ("1".equals(p.get("source")) || "4".equals(p.get("source"))) {
                return CardPayRoutes.gatherCode(a, p);
            }
            if ("3".equals(p.get("source"))) {
                return QrPayRoutes.gatherCode(s, a);
            }
            if (!"2".equals(p.get("source"))) {
                return fail("暂不支持该收款方式");
            }
            if (!Arrays.asList(a.services.split(",")).contains("fast")) {
                return fail("未开通快捷收款");
            }
            return ok(map("gatherCode", "G" + s.code(12), "settleMent", "1", "t0_turn_t1", "0", "msg", "",
                    "pay_pwd", empty(a.payPwd) ? "0" : "1"));
        });

        s.merchantRoute("riskhandle/newestanswer", (a, p) -> ok(map("answers", new ArrayList<>(a.replyRequests))));

        // Profit earned (IN) or withdrawn (OUT) per day, newest first; "object" is the number of pages.
        s.merchantRoute("cloudPay/cloudPayProfitDetail", (a, p) -> {
            boolean in = "IN".equals(p.get("operType"));
            if (!in && !"OUT".equals(p.get("operType"))) {
                return fail("operType错误");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            Map<String, BigDecimal> perDay = in ? a.profits : a.profitsWithdrawn;
            List<Map.Entry<String, BigDecimal>> days = new ArrayList<>(perDay.entrySet());
            days.sort(Map.Entry.<String, BigDecimal>comparingByKey(Comparator.reverseOrder()));
            for (Map.Entry<String, BigDecimal> day : days) {
                rows.add(in ? map("create_time", day.getKey(), "merchant_profit", yuan(day.getValue()),
                        "profit_source", "推广收益")
                        : map("create_time", day.getKey(), "amount", yuan(day.getValue()),
                        "profit_source", "收益提现"));
            }
            return ok(map("MerchantProfit", page(rows, p.get("pageNum")), "object", pages(rows)));
        });
    }

    /** Whether a request of the risk team waits for the merchant's (first or new) reply. */
    static boolean awaitsReply(MerchantServer.Account a) {
        return a.replyRequests.stream()
                .anyMatch(r -> "0".equals(r.get("merStatus")) || "1".equals(r.get("merStatus")));
    }
}
