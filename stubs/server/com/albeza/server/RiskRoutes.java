/*
 * Part of the merchant server stand-in (see MerchantServer): the risk team's requests for the merchant's reply
 * (riskhandle/*: answer, the answer's details, the answers about one payment) and the survey (dispute) orders
 * (surveyOrder/*: search options, query, detail, reply, reply record), answered from the account's replyRequests,
 * riskAnswers and surveyOrders. The survey calls are GETs without a token: they name the merchant or the order.
 * Pictures sent with a reply are kept and served back under riskFiles/show?name=.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.envelope;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
final class RiskRoutes {

    /** The platform's options: value, name, value, name, ... */
    private static final Map<String, String[]> OPTIONS = new LinkedHashMap<>();

    static {
        OPTIONS.put("replyStatus", new String[] {"0", "未回复", "1", "已回复"});
        OPTIONS.put("dealStatus", new String[] {"0", "未处理", "1", "处理完成", "8", "退回补充"});
        OPTIONS.put("payMethod", new String[] {"1", "刷卡", "2", "微信", "3", "支付宝", "4", "快捷"});
        OPTIONS.put("transStatus", new String[] {"1", "交易成功", "2", "交易失败"});
        OPTIONS.put("replyResult", new String[] {"1", "持卡人本人交易", "2", "非持卡人本人交易"});
    }

    private RiskRoutes() {
    }

    static void register(MerchantServer s) {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        s.route("riskFiles/show", p -> files.containsKey(p.get("name")) ? files.get(p.get("name")) : fail("文件不存在"));

        // An answer to a request that waits for one (merStatus 0, or 1: the last answer was refused); a new answer
        // (replyAgain 1) keeps the pictures of the answer it replaces that removeFiles doesn't name.
        s.merchantRoute("riskhandle/answer", (a, p) -> {
            Map<String, Object> request = find(a.replyRequests, "orderNo", p.get("riskOrderNo"));
            if (request == null || !a.merchantNo.equals(p.get("merchantNo"))) {
                return fail("回复单不存在");
            }
            if (!"0".equals(request.get("merStatus")) && !"1".equals(request.get("merStatus"))) {
                Map<String, Object> out = envelope(false, "该回复单状态已变更，请刷新后查看", null);
                ((Map<String, Object>) out.get("header")).put("error", "statusChanged");
                return out;
            }
            if (empty(p.get("replyRemark"))) {
                return fail("请输入回复内容");
            }
            Map<String, Object> answer = a.addRiskAnswer((String) request.get("orderNo"),
                    (String) request.get("origOrderNo"), (String) request.get("riskDealMsg"), p.get("replyRemark"));
            answer.put("riskTime", request.get("createTime"));
            List<String> names = (List<String>) answer.get("replyFilesName");
            List<String> urls = (List<String>) answer.get("replyFilesUrl");
            Map<String, Object> earlier = "1".equals(p.get("replyAgain"))
                    ? find(a.riskAnswers, "answerOrderNo", p.get("answerOrderNo")) : null;
            if (earlier != null) {
                List<String> removed = Arrays.asList(String.valueOf(p.get("removeFiles")).split(","));
                List<String> earlierNames = (List<String>) earlier.get("replyFilesName");
                for (int i = 0; i < earlierNames.size(); i++) {
                    if (!removed.contains(earlierNames.get(i))) {
                        names.add(earlierNames.get(i));
                        urls.add(((List<String>) earlier.get("replyFilesUrl")).get(i));
                    }
                }
            }
            for (Map<String, Object> pic : keep(s, files, p)) {
                names.add((String) pic.get("name"));
                urls.add((String) pic.get("url"));
            }
            request.put("merStatus", "2");
            return ok(null);
        });

        s.merchantRoute("riskhandle/answerdetails", (a, p) -> {
            Map<String, Object> answer = find(a.riskAnswers, "riskOrderNo", p.get("riskOrderNo"));
            return answer == null ? fail("暂无回复记录") : ok(answer);
        });

        s.merchantRoute("riskhandle/historyanswer", (a, p) -> {
            List<Map<String, Object>> answers = new ArrayList<>();
            for (Map<String, Object> answer : a.riskAnswers) {
                if (answer.get("origOrderNo").equals(p.get("origOrderNo"))) {
                    answers.add(answer);
                }
            }
            return ok(map("answers", answers));
        });

        s.route("surveyOrder/selectSearchParams", p -> {
            Map<String, Object> body = new LinkedHashMap<>();
            for (Map.Entry<String, String[]> option : OPTIONS.entrySet()) {
                List<Map<String, Object>> values = new ArrayList<>();
                for (int i = 0; i < option.getValue().length; i += 2) {
                    values.add(map("sys_value", option.getValue()[i], "sys_name", option.getValue()[i + 1]));
                }
                body.put(option.getKey(), values);
            }
            return ok(body);
        });

        // The merchant's orders that match every search field given; dates compare as yyyy-MM-dd.
        s.route("surveyOrder/querySurveyOrder", p -> {
            MerchantServer.Account a = merchant(s, p.get("merchant_no"));
            if (a == null) {
                return fail("商户不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : a.surveyOrders) {
                if ((is(p.get("order_no"), o.get("order_no")) || is(p.get("order_no"), o.get("trans_order_no")))
                        && is(p.get("acq_reference_no"), o.get("acq_reference_no"))
                        && is(p.get("trans_account_no"), o.get("trans_account_no"))
                        && is(p.get("reply_status"), o.get("reply_status")) && is(p.get("deal_status"), o.get("deal_status"))
                        && is(p.get("pay_method"), o.get("pay_method")) && is(p.get("trans_status"), o.get("trans_status"))
                        && within(o.get("create_time"), p.get("start_create_time"), p.get("end_create_time"))
                        && within(o.get("reply_end_time"), p.get("start_reply_time"), p.get("end_reply_time"))) {
                    rows.add(order(a, o));
                }
            }
            int size = number(p.get("page_size"), 10);
            int from = Math.min(rows.size(), (number(p.get("page_no"), 1) - 1) * size);
            return ok(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        });

        s.route("surveyOrder/selectSurveyOrderDetail", p -> {
            MerchantServer.Account a = merchant(s, p.get("merchant_no"));
            Map<String, Object> o = a == null ? null : find(a.surveyOrders, "order_no", p.get("order_no"));
            if (o == null) {
                return fail("调单不存在");
            }
            List<Map<String, Object>> replies = replies(o);
            Map<String, Object> body = map("surveyOrderDetail", order(a, o), "reply_record_count", replies.size(),
                    "replyDetail", replies.isEmpty() ? null : replies.get(0), "showInsertReplyButton", awaitsReply(o),
                    "showUpdateReplyButton", "1".equals(o.get("reply_status")) && "0".equals(o.get("deal_status")));
            return ok(body);
        });

        // A reply to an order that waits for one is added; one to an order that awaits handling replaces the last.
        s.route("surveyOrder/submitSurveyRelay", p -> {
            MerchantServer.Account a = merchant(s, p.get("merchant_no"));
            Map<String, Object> o = a == null ? null : find(a.surveyOrders, "order_no", p.get("order_no"));
            if (o == null) {
                return fail("调单不存在");
            }
            if (!awaitsReply(o) && !"0".equals(o.get("deal_status"))) {
                return fail("该调单已处理，不能再回复");
            }
            String result = name("replyResult", p.get("reply_result"));
            if (result == null) {
                return fail("请选择回复结果");
            }
            for (String field : new String[] {"mer_name", "province", "city", "trans_address", "reply_remark"}) {
                if (empty(p.get(field))) {
                    return fail("请填写完整的回复信息");
                }
            }
            if (p.get("mer_mobile") == null || !p.get("mer_mobile").matches("1\\d{10}")) {
                return fail("商户电话有误");
            }
            Map<String, Object> reply = map("reply_result", p.get("reply_result"), "reply_result_name", result,
                    "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                    "picsList", keep(s, files, p));
            for (String field : new String[] {"mer_name", "card_person_name", "card_person_mobile", "real_name",
                    "province", "city", "trans_address", "mer_mobile", "reply_remark"}) {
                reply.put(field, p.get(field) == null ? "" : p.get(field));
            }
            if (!awaitsReply(o)) {
                replies(o).remove(0);
            }
            replies(o).add(0, reply);
            o.put("reply_status", "1");
            o.put("deal_status", "0");
            return ok(null);
        });

        s.route("surveyOrder/selectReplyRecord", p -> {
            for (MerchantServer.Account a : s.accounts.values()) {
                Map<String, Object> o = find(a.surveyOrders, "order_no", p.get("order_no"));
                if (o != null) {
                    List<Map<String, Object>> replies = replies(o);
                    int size = number(p.get("page_size"), 10);
                    int from = Math.min(replies.size(), (number(p.get("page_no"), 1) - 1) * size);
                    return ok(new ArrayList<>(replies.subList(from, Math.min(replies.size(), from + size))));
                }
            }
            return fail("调单不存在");
        });
    }

    /** Whether a survey order waits for the merchant's (first or new) reply: none yet, or returned for more. */
    static boolean awaitsReply(Map<String, Object> order) {
        return "0".equals(order.get("reply_status")) || "8".equals(order.get("deal_status"));
    }

    /** The pictures of a request (the file parts), kept to be served back: name and address of each. */
    private static List<Map<String, Object>> keep(MerchantServer s, Map<String, byte[]> files, Map<String, String> p) {
        List<Map<String, Object>> pics = new ArrayList<>();
        for (Map.Entry<String, String> part : p.entrySet()) {
            if (part.getKey().endsWith(".data")) {
                String name = p.get(part.getKey().substring(0, part.getKey().length() - 5));
                String id = s.code(12) + "_" + name;
                files.put(id, part.getValue().getBytes(StandardCharsets.ISO_8859_1));
                pics.add(map("name", name, "url", s.url() + "riskFiles/show?name=" + id));
            }
        }
        return pics;
    }

    /** An order as the list and the detail show it: its fields and the names of its codes. */
    private static Map<String, Object> order(MerchantServer.Account a, Map<String, Object> o) {
        Map<String, Object> row = new LinkedHashMap<>(o);
        row.remove("replies");
        row.put("merchant_no", a.merchantNo);
        row.put("order_type_code_name", "调单");
        row.put("order_service_code_name", "收单交易");
        row.put("amount", o.get("trans_amount"));
        row.put("agent_name", "");
        row.put("reply_status_name", name("replyStatus", (String) o.get("reply_status")));
        row.put("deal_status_name", name("dealStatus", (String) o.get("deal_status")));
        row.put("pay_method_name", name("payMethod", (String) o.get("pay_method")));
        row.put("trans_status_name", name("transStatus", (String) o.get("trans_status")));
        row.put("picsList", new ArrayList<>());
        return row;
    }

    private static String name(String option, String value) {
        String[] values = OPTIONS.get(option);
        for (int i = 0; i < values.length; i += 2) {
            if (values[i].equals(value)) {
                return values[i + 1];
            }
        }
        return null;
    }

    private static List<Map<String, Object>> replies(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("replies");
    }

    private static MerchantServer.Account merchant(MerchantServer s, String merchantNo) {
        for (MerchantServer.Account a : s.accounts.values()) {
            if (!empty(merchantNo) && merchantNo.equals(a.merchantNo)) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) {
            if (value != null && value.equals(m.get(key))) {
                return m;
            }
        }
        return null;
    }

    /** An empty search field matches everything. */
    private static boolean is(String wanted, Object value) {
        return empty(wanted) || wanted.trim().equals(value);
    }

    private static boolean within(Object date, String from, String to) {
        String day = String.valueOf(date);
        day = day.length() > 10 ? day.substring(0, 10) : day;
        return (empty(from) || day.compareTo(from.trim()) >= 0) && (empty(to) || day.compareTo(to.trim()) <= 0);
    }

    private static int number(String s, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
