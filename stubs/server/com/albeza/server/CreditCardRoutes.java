/*
 * Part of the merchant server stand-in (see MerchantServer): the bank cards a merchant binds for quick collection
 * and their repayment reminders (creditCard/*), answered from what the server holds for the account of the
 * request's token. Cards are known by the prefixes (BINs) in BINS.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.envelope;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CreditCardRoutes {

    /** Card prefixes the stand-in knows: prefix, bank name, bank code (the app's bank icons), card type. */
    static final String[][] BINS = {
            {"622588", "招商银行", "CMB", "借记卡"}, {"439225", "招商银行", "CMB", "信用卡"},
            {"622848", "中国农业银行", "ABC", "借记卡"}, {"625996", "中国农业银行", "ABC", "信用卡"}};

    private CreditCardRoutes() {
    }

    static void register(MerchantServer s) {
        s.userRoute("creditCard/getBankName", (a, p) -> {
            String[] bin = bin(p.get("accountNo"));
            return bin == null ? fail("无法识别该卡号") : ok(map("bankName", bin[1], "cardType", bin[3], "bankCode", bin[2]));
        });

        s.merchantRoute("creditCard/addCreditCard", (a, p) -> {
            String cardNo = p.get("accountNo");
            String[] bin = bin(cardNo);
            if (bin == null || !cardNo.matches("\\d{14,19}")) {
                return fail("无法识别该卡号");
            }
            if (card(a, cardNo) != null) {
                return fail("该卡已绑定");
            }
            if (empty(p.get("mobile")) || !p.get("mobile").matches("1\\d{10}")) {
                return fail("请输入正确的预留手机号");
            }
            boolean credit = "信用卡".equals(bin[3]);
            if (credit && (empty(p.get("effectiveDate")) || !p.get("effectiveDate").matches("(0[1-9]|1[0-2])\\d\\d"))) {
                return fail("有效期格式错误(月月年年)");
            }
            Map<String, Object> card = map("account_no", cardNo, "bank_name", bin[1], "bank_code", bin[2],
                    "mobile", p.get("mobile"), "effective_date", credit ? p.get("effectiveDate") : "");
            String refused = setWarn(card, p);
            if (refused != null) {
                return fail(refused);
            }
            a.creditCards.add(card);
            return envelope(true, "绑定成功", null);
        });

        s.merchantRoute("creditCard/getAllCreditCard", (a, p) -> ok(cards(a)));
        s.merchantRoute("creditCard/getMerCreditCard", (a, p) -> ok(cards(a)));

        s.merchantRoute("creditCard/updateCreditCard", (a, p) -> {
            Map<String, Object> card = card(a, p.get("accountNo"));
            if (card == null) {
                return fail("该卡未绑定");
            }
            String refused = setWarn(card, p);
            return refused != null ? fail(refused) : envelope(true, "修改成功", null);
        });

        s.merchantRoute("creditCard/deleteCreditCard", (a, p) -> {
            Map<String, Object> card = card(a, p.get("accountNo"));
            return card != null && a.creditCards.remove(card) ? ok(null) : fail("该卡未绑定");
        });
    }

    /** Whether a reminder of one of the merchant's cards is due (the red dot of 还款提醒). */
    static boolean anyWarn(MerchantServer.Account a) {
        return cards(a).stream().anyMatch(c -> (Boolean) c.get("warn_status"));
    }

    /** The reminder of a request: warnSwitch "1" with repaymentDate (day 1-31) and warnDay (1-20 days before). */
    private static String setWarn(Map<String, Object> card, Map<String, String> p) {
        boolean on = "1".equals(p.get("warnSwitch"));
        int day = on ? number(p.get("repaymentDate")) : 0;
        int ahead = on ? number(p.get("warnDay")) : 0;
        if (on && (day < 1 || day > 31 || ahead < 1 || ahead > 20)) {
            return "请选择还款日期和提前天数";
        }
        card.put("warn_switch", on ? "1" : "0");
        card.put("repayment_day", day);
        card.put("warn_day", on ? String.valueOf(ahead) : "");
        return null;
    }

    /** The cards as the app reads them: the next repayment date and whether its reminder is due today. */
    private static List<Map<String, Object>> cards(MerchantServer.Account a) {
        List<Map<String, Object>> out = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (Map<String, Object> card : a.creditCards) {
            Map<String, Object> c = map();
            c.putAll(card);
            int day = (Integer) c.remove("repayment_day");
            LocalDate due = null;
            if (day > 0) {
                due = today.withDayOfMonth(Math.min(day, today.lengthOfMonth()));
                if (due.isBefore(today)) {
                    LocalDate month = today.plusMonths(1);
                    due = month.withDayOfMonth(Math.min(day, month.lengthOfMonth()));
                }
            }
            c.put("repayment_date", due == null ? null : due.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")));
            c.put("warn_status", due != null && ChronoUnit.DAYS.between(today, due) <= Integer.parseInt((String) c.get("warn_day")));
            out.add(c);
        }
        return out;
    }

    static Map<String, Object> card(MerchantServer.Account a, String cardNo) {
        return a.creditCards.stream().filter(c -> c.get("account_no").equals(cardNo)).findFirst().orElse(null);
    }

    private static String[] bin(String cardNo) {
        for (String[] bin : BINS) {
            if (cardNo != null && cardNo.startsWith(bin[0])) {
                return bin;
            }
        }
        return null;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
