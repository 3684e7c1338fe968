package com.albeza.shop_library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.ModifyClerkActivity;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The clerk screen shows its title bar, its form fields and its delete question through the library's views. */
@RunWith(RobolectricTestRunner.class)
public class ModifyClerkScreenTest {

    @Test
    public void modifyClerkShowsTitleFieldAndDeleteDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyClerkActivity.class)
                .putExtra("clerk", 2).putExtra("name", "张三").putExtra("phone", "dy13800000000").putExtra("uerId", "7");
        ModifyClerkActivity activity = Robolectric.buildActivity(ModifyClerkActivity.class, intent).setup().get();

        TitleBar titleBar = activity.findViewById(com.albeza.albeza_shop.R.id.titleBar);
        assertEquals(activity.getString(com.albeza.albeza_shop.R.string.modify_clerk_pwd), titleBar.getCenterText());
        TextView right = (TextView) titleBar.getRightTextView();
        assertEquals(activity.getString(com.albeza.albeza_shop.R.string.delete_clerk), right.getText().toString());

        LabelEditText phone = activity.findViewById(com.albeza.albeza_shop.R.id.let_clerk_phone);
        assertEquals("手机号", ((TextView) phone.findViewById(R.id.tv_let_label)).getText().toString());
        assertEquals("13800000000", phone.getEditContent());
        assertFalse(phone.getEditText().isEnabled());

        right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("是否删除店员？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
