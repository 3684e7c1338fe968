/*
 * Part of the merchant server stand-in (see MerchantServer): the payment password (set once, changed after the old
 * one is checked) and quick (card-not-present) collection, answered from what the server holds for the account of
 * the request's token.
 */
package com.albeza.server;

import static com.albeza.server.MerchantServer.empty;
import static com.albeza.server.MerchantServer.envelope;
import static com.albeza.server.MerchantServer.fail;
import static com.albeza.server.MerchantServer.ok;

final class QuickPayRoutes {

    private QuickPayRoutes() {
    }

    static void register(MerchantServer s) {
        s.merchantRoute("userUpdateController/userValidationPayPwd", (a, p) -> {
            if (empty(a.payPwd)) {
                return fail("您尚未设置支付密码");
            }
            a.payPwdChecked = a.payPwd.equals(s.decrypt(p.get("password")));
            return a.payPwdChecked ? ok(null) : fail("原支付密码错误");
        });

        // A first password needs no check; a new one needs the old one checked just before.
        s.merchantRoute("userUpdateController/commitPayPwd", (a, p) -> {
            if (!empty(a.payPwd) && !a.payPwdChecked) {
                return fail("请先验证原支付密码");
            }
            String password = s.decrypt(p.get("password"));
            if (password == null || !password.matches("\\d{6}")) {
                return fail("支付密码须为6位数字");
            }
            a.payPwd = password;
            a.payPwdChecked = false;
            return envelope(true, "支付密码设置成功", null);
        });
    }
}
