/*
 * Part of the merchant server stand-in (see MerchantServer): the referral programme (超级推: SuperPushFragment and the
 * screens it opens) — the referral profit per day (TotalIncomeActivity), the merchants referred down three levels
 * (MerchantFragment; an account's recommender is the userId of the user who referred it), the withdrawal terms and
 * the withdrawals of the referral profit (MerchantTxActivity, MerTXRecordActivity), and the share page with the
 * referral link, served as plain HTML. The balance and the profit per day are those superPushProfit (HomeRoutes)
 * shows: Account.profitBalance and profits.
 */
package com.albeza.server;

import static com.albeza.server.HomeRoutes.today;
import static com.albeza.server.HomeRoutes.yuan;
import static com.albeza.server.MerchantServer.PAGE_SIZE;
import static com.albeza.server.MerchantServer.amount;
import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.envelope;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;
import static com.albeza.server.MerchantServer.page;
import static com.albeza.server.MerchantServer.pageNumber;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class SuperPushRoutes {

    /** Withdrawal terms: 0.5 % plus 2 yuan a withdrawal, at least 10 yuan. */
    static final BigDecimal RATE = new BigDecimal("0.5"), FEE = new BigDecimal("2"), MIN = BigDecimal.TEN;

    private SuperPushRoutes() {
    }

    static void register(MerchantServer s) {
        s.merchantRoute("superPushClient/superPushProfitDetail", (a, p) -> {
            List<String> days = new ArrayList<>(a.profits.keySet());
            days.sort(Comparator.reverseOrder());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String day : days) {
                rows.add(map("create_time", day, "merchant_profit", yuan(a.profits.get(day)), "profit_source", "推广收益"));
            }
            int page = pageNumber(p.get("pageNum"));
            return ok(map("profitList", page(rows, page), "nextPage", page * PAGE_SIZE >= rows.size() ? "0" : "1"));
        });

        // Referred merchants of one level (or of all three when none is given), approved ones (CREATE) apart from
        // those still completing their details (CHECK_IN), filtered by phone, status and registration day.
        s.merchantRoute("superPushClient/merList", (a, p) -> {
            List<Map<String, Object>> created = new ArrayList<>(), checkIn = new ArrayList<>();
            Set<String> referrers = Collections.singleton(a.userId);
            for (int level = 1; level <= 3; level++) {
                Set<String> next = new HashSet<>();
                for (MerchantServer.Account x : s.accounts.values()) {
                    if (!referrers.contains(x.recommender)) {
                        continue;
                    }
                    next.add(x.userId);
                    String status = "4".equals(x.merStatus) ? "CREATE" : "CHECK_IN";
                    String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(x.registered));
                    if ((empty(p.get("level")) || p.get("level").equals(String.valueOf(level)))
                            && (empty(p.get("mobilephone")) || p.get("mobilephone").equals(x.phone))
                            && (empty(p.get("merStatus")) || p.get("merStatus").equals(status))
                            && (empty(p.get("timeBegin")) || day.compareTo(p.get("timeBegin")) >= 0)
                            && (empty(p.get("timeEnd")) || day.compareTo(p.get("timeEnd")) <= 0)) {
                        ("CREATE".equals(status) ? created : checkIn).add(map("merchantName", x.merchantName,
                                "phone", x.phone, "merStatus", status, "createTime", time(x.registered)));
                    }
                }
                referrers = next;
            }
            int page = pageNumber(p.get("pageNum"));
            int pages = Math.max(1, (Math.max(created.size(), checkIn.size()) + PAGE_SIZE - 1) / PAGE_SIZE);
            return ok(map("data", map("tatalPages", pages, "createlist", page(created, page),
                    "checkInList", page(checkIn, page))));
        });

        s.merchantRoute("superPushClient/happySendWithdrawals", (a, p) -> ok(map("bankName", a.settleBank,
                "bankNo", a.settleCardNo, "serviceRate", map("rate", RATE, "fee", FEE), "singleMinAmount", MIN)));

        s.merchantRoute("superPushClient/superPushCash", (a, p) -> {
            BigDecimal amount = amount(p.get("settleAmount"));
            if (amount == null) {
                return fail("提现金额有误");
            }
            synchronized (a) {
                if (amount.compareTo(MIN) < 0) {
                    return fail("单笔最低提现" + MIN + "元");
                }
                if (amount.compareTo(a.profitBalance) > 0) {
                    return fail("可提现余额不足");
                }
                a.profitBalance = a.profitBalance.subtract(amount);
                a.profitsWithdrawn.merge(today(), amount, BigDecimal::add);
                a.superPushCash.add(0, map("create_time", time(System.currentTimeMillis()),
                        "settle_amount", yuan(amount), "settle_status", "2", "correction", ""));
            }
            return envelope(true, "提现申请已提交", null);
        });

        // Withdrawals, newest first; status is what the filter screen sends (1 settled, 2 settling, 3 failed).
        s.merchantRoute("superPushClient/getCashList", (a, p) -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> cash : a.superPushCash) {
                String day = String.valueOf(cash.get("create_time")).substring(0, 10);
                if ((empty(p.get("status")) || p.get("status").equals(cash.get("settle_status")))
                        && (empty(p.get("beginTime")) || day.compareTo(p.get("beginTime")) >= 0)
                        && (empty(p.get("endTime")) || day.compareTo(p.get("endTime")) <= 0)) {
                    rows.add(new LinkedHashMap<>(cash));
                }
            }
            int page = pageNumber(p.get("pageNum"));
            return ok(map("cashDetail", page(rows, page), "nextPage", page * PAGE_SIZE >= rows.size() ? "0" : "1"));
        });

        // The page with the referral link that the QR share opens.
        s.route("superPushClient/superPushShare", p -> "<html><body><h3>扫码开通收款服务</h3><p>推荐人编号 "
                + p.get("recommendedUserId") + "</p></body></html>");
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
