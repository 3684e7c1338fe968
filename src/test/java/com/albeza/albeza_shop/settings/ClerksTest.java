/*
 * Adds two clerks, changes one clerk's password and deletes the other, going back and forth
 * between the clerk list and its forms. The two helpers share the form steps: fill requests an SMS
 * code and types the code and the password twice, and submit confirms, waits for the form to close
 * and goes back to the list. fill must run before submit, since the server checks the code fill
 * typed. Finally the changed clerk logs in and gets the clerk screen.
 */
package com.albeza.albeza_shop.settings;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.back;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.openMyRow;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ClerkActivity;
import com.albeza.albeza_shop.activity.ClerkManageActivity;
import com.albeza.albeza_shop.activity.ModifyClerkActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 30: My → 店员管理: add two clerks by SMS, change one's password, delete the other; the clerk then logs in
 * with its phone and the new password to the clerk's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ClerksTest {

    @Test
    public void addsChangesAndDeletesClerks() {
        Activity clerks = openMyRow("13900030001", R.id.hv_clerk_manage);
        assertScreen(clerks, ClerkManageActivity.class, "店员管理", "添加");

        click(clerks, "添加");
        Activity add = next(clerks);
        type(add, R.id.let_clerk_add_name, "张三");
        type(add, R.id.let_clerk_phone, "13900030002");
        // The code for adding a clerk has type "100070", and changing a clerk's password later
        // uses "100080".
        fill(add, "13900030002", "100070", "clerk1");
        type(add, R.id.let_clerk_password_confirm, "clerk2");
        click(add, "确定");
        // The confirmation is checked against the password on the form before any request is sent,
        // so this toast can be read at once.
        assertEquals("两次输入的密码不一致", toast());
        type(add, R.id.let_clerk_password_confirm, "clerk1");
        submit(add, "添加店员成功", clerks);
        click(clerks, "添加");
        add = next(clerks);
        type(add, R.id.let_clerk_add_name, "李四");
        type(add, R.id.let_clerk_phone, "13900030003");
        fill(add, "13900030003", "100070", "clerk3");
        submit(add, "添加店员成功", clerks);
        // Each clerk is listed by name and by "dy" followed by its phone.
        await(() -> texts(clerks).containsAll(Arrays.asList("张三", "dy13900030002", "李四", "dy13900030003")));

        clickItem(clerks.getWindow().getDecorView(), "张三");
        Activity modify = next(clerks);
        assertScreen(modify, ModifyClerkActivity.class, "修改店员密码", "13900030002");
        fill(modify, "13900030002", "100080", "clerk9");
        submit(modify, "修改密码成功", clerks);
        clickItem(clerks.getWindow().getDecorView(), "李四");
        Activity delete = next(clerks);
        click(delete, "删除");
        click(dialog(), "确认");
        // Deleting closes the form, so the test waits for both the toast and the form finishing
        // before it goes back.
        await(() -> "删除店员成功".equals(toast()) && delete.isFinishing());
        back(clerks);
        await(() -> !texts(clerks).contains("李四") && texts(clerks).contains("张三"));

        // The clerk signs in with its phone and the changed password, which lands on the clerk
        // screen, not the merchant home.
        assertScreen(logIn("13900030002", "clerk9"), ClerkActivity.class, "收款记录", "退出");
    }

    /** Asks for the SMS code of this type and types it, with the password twice. */
    private static void fill(Activity form, String phone, String smsType, String password) {
        // The code request must succeed before the code can be read from the server.
        click(form, "获取验证码");
        await(() -> "获取验证码成功".equals(toast()));
        type(form, R.id.let_clerk_input_code, server().smsCode(phone, smsType));
        type(form, R.id.let_clerk_password, password);
        type(form, R.id.let_clerk_password_confirm, password);
    }

    /** Taps 确定, waits for the form to close with the server's message and comes back to the list. */
    private static void submit(Activity form, String message, Activity clerks) {
        click(form, "确定");
        // The form finishes only after the server accepts, so the toast and the closing are
        // awaited together.
        await(() -> message.equals(toast()) && form.isFinishing());
        back(clerks);
    }
}
