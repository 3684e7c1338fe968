/*
 * Part of the merchant server stand-in (see MerchantServer): the merchant's records — the payments it
 * collected (Account.payments) by day with their T0/T1 sums, one payment's details and its fund protection; the
 * settlements paid to its settlement card (Account.settlements) by day and in detail; and the wallet's withdrawals,
 * checked against the unsettled sum, paid out as settlements of type "2" and listed — answered from what the server
 * holds for the account of the request's token. Lists come in pages of PAGE_SIZE, newest first.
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
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class RecordRoutes {

    private static final String[] PAY_METHODS = {"", "刷卡", "支付宝", "微信", "快捷", "银联扫码"};
    private static final Map<String, String> SETTLE_TYPES = Map.of("0", "T1到账", "1", "T0到账", "2", "手工提现");

    private RecordRoutes() {
    }

    static void register(MerchantServer s) {
        // Payments by day: each day's T0 and T1 sums over the filter, with the rows of this page; a row's id is
        // what the detail asks for as orderNo.
        s.merchantRoute("collectionRecord/selectCollectionRecordV22", (a, p) -> {
            Object refused = refusal(p.get("sDate"), p.get("eDate"));
            if (refused != null) {
                return refused;
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> pay : a.payments) {
                if (same(p.get("payMethod"), pay.get("pay_method")) && same(p.get("settlementMethod"),
                        pay.get("settlement_method")) && same(p.get("settleSatatus"), pay.get("settle_status"))
                        && ("2".equals(p.get("isZJX")) || same(p.get("isZJX"), pay.get("isZJX")))
                        && within(p.get("sDate"), p.get("eDate"), pay.get("trans_time"))) {
                    found.add(pay);
                }
            }
            return ok(byDay(found, "trans_time", p.get("p"), day -> {
                BigDecimal t0 = BigDecimal.ZERO, t1 = BigDecimal.ZERO;
                for (Map<String, Object> x : day) {
                    BigDecimal amount = new BigDecimal(String.valueOf(x.get("trans_amount")));
                    if ("0".equals(x.get("settlement_method"))) {
                        t0 = t0.add(amount);
                    } else {
                        t1 = t1.add(amount);
                    }
                }
                return map("t0Money", yuan(t0), "t1Money", yuan(t1));
            }));
        });

        s.merchantRoute("collectionRecord/selectCollectionRecordDetailV22", (a, p) -> {
            Map<String, Object> pay = payment(a, p.get("orderNo"));
            return pay == null ? fail("交易不存在") : ok(new LinkedHashMap<>(pay));
        });

        // The fund protection bought with a payment (isZJX "1"): its insurer (bx_unit, bx_unit_zh, bx_phone), state
        // (bx_type SUCCESS, FAILED, INIT, OVERLIMIT) and premium (n_prm), as the payment routes store them.
        s.merchantRoute("zjx/zjxTransOrderDetail", (a, p) -> {
            Map<String, Object> pay = payment(a, p.get("orderNo"));
            if (pay == null || !"1".equals(pay.get("isZJX"))) {
                return fail("该交易未投保");
            }
            long time = millis(pay.get("trans_time"));
            DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            return ok(map("bx_order_no", "BX" + pay.get("order_no"), "bx_type", pay.get("bx_type"),
                    "bx_unit", pay.get("bx_unit"), "bx_unit_zh", pay.get("bx_unit_zh"), "phone", pay.get("bx_phone"),
                    "proName", "交易资金保障", "third_order_no", pay.get("order_no"), "n_prm", pay.get("n_prm"),
                    "n_fee", pay.get("n_prm"),
                    "create_time", f.format(time(time)), "t_begin_time", f.format(time(time)),
                    "t_end_time", f.format(time(time).plusDays(30))));
        });

        // Settlements by day: each day's sum paid out, with the settlements of this page.
        s.merchantRoute("merchant/querySettle", (a, p) -> {
            Object refused = refusal(p.get("startTime"), p.get("endTime"));
            if (refused != null) {
                return refused;
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> settlement : a.settlements) {
                if (same(p.get("settleType"), settlement.get("settle_type"))
                        && within(p.get("startTime"), p.get("endTime"), settlement.get("create_time"))) {
                    found.add(settlement);
                }
            }
            return ok(byDay(found, "create_time", p.get("p"), day -> {
                BigDecimal money = BigDecimal.ZERO;
                for (Map<String, Object> x : day) {
                    money = money.add(new BigDecimal(String.valueOf(x.get("out_amount"))));
                }
                return map("money", yuan(money));
            }));
        });

        s.merchantRoute("merchant/settleDetail", (a, p) -> {
            for (Map<String, Object> settlement : a.settlements) {
                if (settlement.get("id").equals(p.get("settleId"))) {
                    Map<String, Object> body = new LinkedHashMap<>(settlement);
                    body.put("settle_status", "1".equals(settlement.get("settle_status")) ? "已到账" : "结算中");
                    return ok(body);
                }
            }
            return fail("结算单不存在");
        });

        // The wallet's withdrawals (settlements of type "2"); total_page is the number of pages.
        s.merchantRoute("settle/selectSettleInfo", (a, p) -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> settlement : a.settlements) {
                if ("2".equals(settlement.get("settle_type"))) {
                    found.add(map("create_time", String.valueOf(settlement.get("create_time")),
                            "settle_amount", settlement.get("amount"), "settle_status",
                            settlement.get("settle_status"), "correction", ""));
                }
            }
            return ok(map("settleInfo", page(found, p.get("p")),
                    "total_page", pages(found)));
        });

        s.merchantRoute("settle/valdataSettle", (a, p) -> {
            String refused = checkWithdrawal(a, p.get("amount"));
            return refused == null ? ok(null) : fail(refused);
        });

        s.merchantRoute("settle/commitSettleMoney", (a, p) -> {
            String refused = checkWithdrawal(a, p.get("amount"));
            if (refused != null) {
                return fail(refused);
            }
            return ok(settle(a, null, new BigDecimal(p.get("amount").trim()), "2", a.withdrawFee));
        });
    }

    private static String checkWithdrawal(MerchantServer.Account a, String amount) {
        BigDecimal asked;
        try {
            asked = new BigDecimal(amount.trim());
        } catch (RuntimeException e) {
            return "提现金额有误";
        }
        if (asked.compareTo(a.unsettled) > 0) {
            return "提现金额超过可提现金额";
        }
        return asked.compareTo(a.withdrawFee) <= 0 ? "提现金额不足以支付手续费" : null;
    }

    /**
     * Pays unsettled payments to the settlement card as one settlement of settleType, less the fee: those of a
     * settlement method ("0" T0, "1" T1; null any), oldest first, up to the amount asked (null: all of them).
     * A withdrawal takes the amount asked from the unsettled sum, even beyond the payments held. Null if nothing
     * was paid.
     */
    static synchronized Map<String, Object> settle(MerchantServer.Account a, String method, BigDecimal asked,
            String settleType, BigDecimal fee) {
        BigDecimal amount = BigDecimal.ZERO;
        Set<String> methods = new LinkedHashSet<>();
        List<Map<String, Object>> oldestFirst = new ArrayList<>(a.payments);
        Collections.reverse(oldestFirst);
        for (Map<String, Object> pay : oldestFirst) {
            BigDecimal x = new BigDecimal(String.valueOf(pay.get("trans_amount")));
            if ("0".equals(pay.get("settle_status")) && (method == null || method.equals(pay.get("settlement_method")))
                    && (asked == null || amount.add(x).compareTo(asked) <= 0)) {
                amount = amount.add(x);
                pay.put("settle_status", "1");
                pay.put("settle_status_n", "已结算");
                methods.add(PAY_METHODS[Integer.parseInt(String.valueOf(pay.get("pay_method")))]);
            }
        }
        amount = asked == null ? amount : asked;
        if (amount.signum() <= 0) {
            return null;
        }
        a.unsettled = a.unsettled.subtract(amount);
        Map<String, Object> settlement = map("id", "S" + System.nanoTime(), "order_no",
                "JS" + System.currentTimeMillis(), "create_time", System.currentTimeMillis(), "settle_type",
                settleType, "settle_type_n", SETTLE_TYPES.get(settleType), "pay_method", "",
                "pay_method_n", String.join("、", methods), "amount", yuan(amount), "actual_fee", yuan(fee),
                "fee_amount", yuan(fee), "verification_fee", "0.00", "out_amount", yuan(amount.subtract(fee)),
                "in_acc_no", a.settleCardNo, "bank_name", a.settleBank, "settle_status", "1");
        a.settlements.add(0, settlement);
        return settlement;
    }

    /**
     * The rows of page p, newest by their time first, grouped by day: each day a header (trans_date, what sums makes
     * of all the day's rows, listCount: its rows on this page, each with an id, else its order_no as id).
     */
    private static List<Map<String, Object>> byDay(List<Map<String, Object>> found, String time, String p,
            Function<List<Map<String, Object>>, Map<String, Object>> sums) {
        found.sort((x, y) -> Long.compare(millis(y.get(time)), millis(x.get(time))));
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Map<String, Object> x : found) {
            days.computeIfAbsent(day(x.get(time)).toString(), d -> new ArrayList<>()).add(x);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : page(found, p)) {
            String day = day(row.get(time)).toString();
            if (out.isEmpty() || !day.equals(out.get(out.size() - 1).get("trans_date"))) {
                out.add(map("trans_date", day));
                out.get(out.size() - 1).putAll(sums.apply(days.get(day)));
                out.get(out.size() - 1).put("listCount", new ArrayList<>());
            }
            Map<String, Object> copy = new LinkedHashMap<>(row);
            copy.putIfAbsent("id", row.get("order_no"));
            ((List<Object>) out.get(out.size() - 1).get("listCount")).add(copy);
        }
        return out;
    }

    /** The refusal of a filter's dates (yyyy-MM-dd, empty: no bound), or null if they make a range. */
    private static Object refusal(String from, String to) {
        LocalDate start = date(from, LocalDate.MIN), end = date(to, LocalDate.MAX);
        if (start == null || end == null) {
            return fail("日期格式有误");
        }
        return start.isAfter(end) ? fail("开始日期不能晚于结束日期") : null;
    }

    private static boolean within(String from, String to, Object time) {
        LocalDate day = day(time);
        return !day.isBefore(date(from, LocalDate.MIN)) && !day.isAfter(date(to, LocalDate.MAX));
    }

    private static Map<String, Object> payment(MerchantServer.Account a, String orderNo) {
        for (Map<String, Object> pay : a.payments) {
            if (pay.get("order_no").equals(orderNo)) {
                return pay;
            }
        }
        return null;
    }

    /** Whether a row's value passes a filter value; an empty filter passes all. */
    private static boolean same(String filter, Object value) {
        return empty(filter) || filter.equals(value);
    }

    /** A filter's date (yyyy-MM-dd), else the bound given for none. Null if it is no date. */
    private static LocalDate date(String s, LocalDate none) {
        try {
            return empty(s) ? none : LocalDate.parse(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long millis(Object time) {
        return Long.parseLong(String.valueOf(time));
    }

    private static LocalDateTime time(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    private static LocalDate day(Object time) {
        return time(millis(time)).toLocalDate();
    }
}
