/*
 * Part of the merchant server stand-in (see MerchantServer): the settings endpoints — check the login password
 * (ChangePass1Activity, ChangePhone1Activity), change the bound mobile number (ChangePhone2Activity), the clerks of
 * a merchant (ClerkManageActivity, ModifyClerkActivity) and a clerk's records (ClerkActivity), and fund protection
 * with every payment (CapialLossActivity). A clerk is an account of its own that logs in with its phone, manage
 * "2", under the merchant's number; the clerk list gives its phone as "dy" + phone, what ModifyClerkActivity strips.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.envelope;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.map;
import static com.albeza.server.MerchantServer.ok;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SettingsRoutes {

    static final String TYPE_NEW_PHONE = "100030";
    static final String TYPE_ADD_CLERK = "100070";
    static final String TYPE_CLERK_PWD = "100080";
    static final String CLERK = "dy";

    private SettingsRoutes() {
    }

    static void register(MerchantServer s) {
        s.userRoute("userUpdateController/userValidationPwd", (a, p) ->
                a.password.equals(s.decrypt(p.get("password"))) ? ok(null) : fail("密码错误"));

        s.userRoute("userUpdateController/userUpdateMobilephone", (a, p) -> {
            String phone = p.get("newMobile");
            if (!a.password.equals(s.decrypt(p.get("pwd")))) {
                return fail("密码错误");
            }
            if (!useSms(s, phone, TYPE_NEW_PHONE, p.get("code"))) {
                return fail("短信验证码错误");
            }
            if (s.accounts.containsKey(phone)) {
                return fail("该手机号已注册");
            }
            s.accounts.remove(a.phone);
            a.phone = phone;
            s.accounts.put(phone, a);
            return ok(null);
        });

        s.merchantRoute("store/getStorAllInfo", (a, p) -> {
            List<Map<String, Object>> content = new ArrayList<>();
            s.accounts.values().stream().filter(c -> isClerkOf(c, a))
                    .sorted(Comparator.comparingInt(c -> Integer.parseInt(c.userId)))
                    .forEach(c -> content.add(map("user_name", c.userName, "mobilephone", CLERK + c.phone, "user_id", c.userId)));
            return ok(map("content", content));
        });

        s.merchantRoute("store/insertInfo", (a, p) -> {
            String phone = p.get("newMobile");
            String password = s.decrypt(p.get("pwd"));
            if (!useSms(s, phone, TYPE_ADD_CLERK, p.get("code"))) {
                return fail("短信验证码错误");
            }
            if (s.accounts.containsKey(phone)) {
                return fail("该手机号已注册");
            }
            if (empty(password)) {
                return fail("密码格式错误");
            }
            MerchantServer.Account clerk = s.addAccount(phone, password);
            clerk.userName = p.get("storeName");
            clerk.merchantNo = a.merchantNo;
            clerk.merchantName = a.merchantName;
            clerk.merStatus = a.merStatus;
            clerk.manage = "2";
            return envelope(true, "添加店员成功", null);
        });

        s.merchantRoute("store/updateInfo", (a, p) -> {
            MerchantServer.Account clerk = s.accounts.get(p.get("mobile"));
            String password = s.decrypt(p.get("pwd"));
            if (clerk == null || !isClerkOf(clerk, a)) {
                return fail("店员不存在");
            }
            if (!useSms(s, p.get("mobile"), TYPE_CLERK_PWD, p.get("code"))) {
                return fail("短信验证码错误");
            }
            if (empty(password)) {
                return fail("密码格式错误");
            }
            clerk.password = password;
            return envelope(true, "修改密码成功", null);
        });

        s.merchantRoute("store/delInfo", (a, p) -> {
            for (MerchantServer.Account c : s.accounts.values()) {
                if (isClerkOf(c, a) && c.userId.equals(p.get("userId"))) {
                    s.accounts.remove(c.phone);
                    s.tokens.values().removeIf(c::equals);
                    return envelope(true, "删除店员成功", null);
                }
            }
            return fail("店员不存在");
        });

        // A clerk's payments by day, newest first, one page.
        s.merchantRoute("collectionRecord/selectCollectionRecordStore", (a, p) -> {
            Map<String, Map<String, Object>> days = new LinkedHashMap<>();
            if ("1".equals(p.get("p"))) {
                for (Map<String, Object> payment : a.payments) {
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date((Long) payment.get("trans_time")));
                    Map<String, Object> day = days.computeIfAbsent(date, d -> map("trans_date", d, "t0Money", "0.00",
                            "listCount", new ArrayList<Map<String, Object>>()));
                    day.put("t0Money", HomeRoutes.yuan(new BigDecimal((String) day.get("t0Money"))
                            .add(new BigDecimal(String.valueOf(payment.get("trans_amount"))))));
                    ((List<Map<String, Object>>) day.get("listCount")).add(payment);
                }
            }
            return ok(new ArrayList<>(days.values()));
        });

        // Fund protection bought with every payment: oper 1 on, 0 off; on also chooses it (merJzx), as
        // CardActivity's own switch assumes.
        s.merchantRoute("zjx/everyTimes", (a, p) -> {
            boolean on = "1".equals(p.get("oper"));
            a.zjxEveryTimes = on;
            a.zjxOn |= on;
            return envelope(true, on ? "资金保障服务已开启" : "资金保障服务已关闭", null);
        });
    }

    private static boolean isClerkOf(MerchantServer.Account clerk, MerchantServer.Account merchant) {
        return "2".equals(clerk.manage) && clerk.merchantNo.equals(merchant.merchantNo) && clerk != merchant;
    }

    /** Whether the code is the one last sent to the phone for the type; a code is used once. */
    private static boolean useSms(MerchantServer s, String phone, String type, String code) {
        return !empty(code) && s.smsCodes.remove(phone + "/" + type, code.trim());
    }
}
