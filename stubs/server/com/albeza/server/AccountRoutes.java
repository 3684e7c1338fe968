/*
 * Part of the merchant server stand-in (see MerchantServer): the account endpoints of ApiUtil — public data
 * with the RSA key, picture and SMS codes, register, log in, reset and change the password, the chat switch.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.util.Map;
import java.util.UUID;

final class AccountRoutes {

    static final String TYPE_REGISTER = "100010";
    static final String TYPE_RESET = "100021";

    private AccountRoutes() {
    }

    static void register(MerchantServer s) {
        s.route("pub/merPubData.do", p -> {
            Map<String, Object> answer = ok(null);
            answer.put("downFlag", s.downFlag);
            answer.put("downloadUrl", s.downloadUrl);
            answer.put("verDesc", s.verDesc);
            answer.put("loginPubkey", s.publicKey());
            answer.put("lowestVersion", "1.0.0");
            answer.put("version", "1.0.0");
            answer.put("riskVpnMsg", "检测到您正在使用代理或VPN，为了您的资金安全，请关闭后再使用");
            answer.put("protocolVer", s.protocolVer);
            return answer;
        });

        s.route("card/createPicCode", p -> {
            if (empty(p.get("key"))) {
                return fail("缺少key");
            }
            // one code a key: the picture may be fetched again for the same key
            return MerchantServer.captchaPng(s.picCodes.computeIfAbsent(p.get("key"), k -> s.code(4)));
        });

        s.route("card/newCreateMobileCode", p -> {
            String phone = p.get("mobile_no");
            if (empty(phone) || !phone.matches("1\\d{10}")) {
                return fail("请输入正确的手机号");
            }
            if (p.containsKey("key")) {
                String expected = s.picCodes.remove(p.get("key"));
                if (expected == null || !expected.equalsIgnoreCase(String.valueOf(p.get("pic_code")).trim())) {
                    return fail("图形验证码错误");
                }
            }
            return sendSms(s, phone, p.get("type"));
        });

        s.route("mer/user/mobileCode.do", p -> {
            String phone = p.get("mobile");
            if (empty(phone) || !phone.matches("1\\d{10}")) {
                return fail("请输入正确的手机号");
            }
            return sendSms(s, phone, p.get("type"));
        });

        s.route("mer/user/verifyMobileCode.do", p -> {
            String key = p.get("mobile") + "/" + p.get("type");
            String expected = s.smsCodes.get(key);
            if (empty(p.get("code"))) {
                return fail("请输入短信验证码");
            }
            if (expected == null || !expected.equals(p.get("code").trim())) {
                return fail("短信验证码错误");
            }
            s.smsCodes.remove(key);
            String ticket = UUID.randomUUID().toString().replace("-", "");
            s.verified.put(key, ticket);
            return ok(ticket);
        });

        s.route("mer/user/merRegist.do", p -> {
            String phone = p.get("mobile");
            if (!checkTicket(s, phone, p.get("type"), p.get("code"))) {
                return fail("验证码已失效，请重新获取");
            }
            if (s.accounts.containsKey(phone)) {
                return fail("该手机号已注册");
            }
            String password = s.decrypt(p.get("password"));
            if (empty(password)) {
                return fail("密码格式错误");
            }
            MerchantServer.Account a = s.addAccount(phone, password);
            return ok(map("mobilephone", a.phone, "user_id", a.userId));
        });

        s.route("mer/user/updatePwd.do", p -> {
            String phone = p.get("mobile");
            MerchantServer.Account a = s.accounts.get(phone);
            if (a == null) {
                return fail("该手机号未注册");
            }
            if (!checkTicket(s, phone, TYPE_RESET, p.get("code"))) {
                return fail("验证码已失效，请重新获取");
            }
            String password = s.decrypt(p.get("password"));
            if (empty(password)) {
                return fail("密码格式错误");
            }
            a.password = password;
            return ok(null);
        });

        s.route("mer/user/merLoginMbs.do", p -> {
            MerchantServer.Account a = s.accounts.get(String.valueOf(p.get("mobile")));
            if (a == null) {
                return fail("该手机号未注册");
            }
            if (!a.password.equals(s.decrypt(p.get("password")))) {
                return fail("用户名或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            s.tokens.put(token, a);
            Map<String, Object> answer = MerchantServer.envelope(true, token, loginBody(a, token));
            return answer;
        });

        s.route("userUpdateController/userUpdatePwd", p -> {
            MerchantServer.Account a = s.tokens.get(String.valueOf(p.get("token")));
            if (a == null) {
                return fail("登录已失效，请重新登录");
            }
            String old = s.decrypt(p.get("oldPassword"));
            if (old != null && !old.equals(a.password)) {
                return fail("原密码错误");
            }
            String password = s.decrypt(p.get("password"));
            if (empty(password)) {
                return fail("密码格式错误");
            }
            a.password = password;
            return ok(null);
        });

        // Online chat is not offered to this app's merchants.
        s.route("customServiceOnline/openEntrance", p -> fail("暂未开通在线客服"));
    }

    private static Object sendSms(MerchantServer s, String phone, String type) {
        boolean known = s.accounts.containsKey(phone);
        if (TYPE_REGISTER.equals(type) && known) {
            return fail("该手机号已注册");
        }
        if (TYPE_RESET.equals(type) && !known) {
            return fail("该手机号未注册");
        }
        String code = s.code(6);
        s.smsCodes.put(phone + "/" + type, code);
        System.out.println("[server] SMS to " + phone + " (type " + type + "): " + code);
        return ok(null);
    }

    private static boolean checkTicket(MerchantServer s, String phone, String type, String ticket) {
        return ticket != null && ticket.equals(s.verified.get(phone + "/" + type));
    }

    static Map<String, Object> loginBody(MerchantServer.Account a, String token) {
        return map("user_id", a.userId, "user_name", a.userName, "merchantName", a.merchantName,
                "mobilephone", a.phone, "merStatus", a.merStatus, "entity_id", a.merchantNo, "manage", a.manage,
                "bp_type", "", "pay_pwd", !empty(a.payPwd), "showSuperPush", a.showSuperPush,
                "recommendedSource", empty(a.recommender) ? "" : "1", "superPushBpId", a.superPushBpId,
                "agentNo", a.agentNo, "parentNode", "", "superPushMsg", "", "showMyCard", "0", "cmAgentNo", "",
                "agentControl", "0", "newFlag", "0", "perAgent", "0", "hpId", "", "userCode", a.userId, "ally", a.ally,
                "riskControl", a.replyRequests.isEmpty() ? "0" : "1",
                "answerControl", ScreenRoutes.awaitsReply(a) ? "1" : "0", "authCode", token.substring(0, 8),
                "showSurveyMenu", !a.surveyOrders.isEmpty(),
                "showSurveyRedDot", a.surveyOrders.stream().anyMatch(RiskRoutes::awaitsReply), "businessNo", a.businessNo,
                "vipScoreKey", a.vipScoreKey, "showVipScore", a.showVipScore,
                "isReexamineTip", empty(a.reexamineTipMsg) ? "0" : "1", "reexamineTipMsg", a.reexamineTipMsg,
                "ocrFailNumber", 3,
                "showLocation", "0");
    }
}
