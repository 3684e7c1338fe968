/*
 * Part of the merchant server stand-in (see MerchantServer): feedback (the problem types the server is given and
 * the feedback a logged-in user sends, kept on the account) and the plain HTML pages the app opens in its web
 * view (help center, user agreement, privacy policy). Merchant messages and the contact phone are in HomeRoutes.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(MerchantServer s) {
        s.userRoute("userUpdateController/queryFeedbackProblemType", (a, p) -> {
            List<Map<String, Object>> types = new ArrayList<>();
            new TreeMap<>(s.feedbackTypes).forEach((code, name) -> types.add(map("problem_type", code, "type_name", name)));
            return ok(types);
        });

        s.userRoute("userUpdateController/addUserFeedback", (a, p) -> {
            if (!s.feedbackTypes.containsKey(String.valueOf(p.get("problemType")))) {
                return fail("请选择问题反馈类型");
            }
            if (empty(p.get("content"))) {
                return fail("请输入反馈内容");
            }
            a.feedbacks.add(map("problemType", p.get("problemType"), "content", p.get("content"),
                    "photo", empty(p.get("feedback")) ? "" : p.get("feedback")));
            return ok(null);
        });

        page(s, "explanation", "帮助中心", "收款、结算、机具与账户的常见问题。");
        page(s, "agreement/user.html", "用户服务协议", "使用收款服务前，请阅读本协议。");
        page(s, "agreement/privacy.html", "隐私政策", "我们如何收集、使用和保护您的信息。");
    }

    /** A page of plain HTML with a heading and a line. */
    private static void page(MerchantServer s, String path, String title, String text) {
        s.route(path, p -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>");
    }
}
