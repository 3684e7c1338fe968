/*
 * Drives the app against the test server through an update prompt whose form follows the server's
 * downFlag. With downFlag 1 there is a skippable prompt with verDesc appended, with 0 the check
 * screen reports the app is current, and with 2 there is no skip button and Back is ignored. The
 * first test walks all three in order within one logged-in session, then follows the forced prompt
 * into a download that is installed from the app's cache. The second test shows that a failed
 * forced download brings up a fresh prompt. Each server field is set before the step that asks the
 * server for it.
 */
package com.albeza.albeza_shop.account;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.app.MyApplication;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 6: the update prompt that the server's public data drives, on the login screen and on 检查更新. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void optionalUpdateIsSkippedThenCheckFindsNoneThenAForcedOneAndDownloadsIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with shared storage
        MyApplication.publicKey = "";
        server().addAccount("13800000006", "abc12345");
        // downFlag 1 gives the optional prompt, the one with 暂不更新, and is set before launch so the
        // login screen's first check sees it.
        server().downFlag = 1;
        server().verDesc = "修复了收款页的显示问题";
        AppDriver.pointAppAtServer();
        LoginActivity login = AppDriver.launch(LoginActivity.class, new Intent());
        // The prompt comes only after the login screen has heard from the server, so the test
        // waits for its skip button instead of asserting at once.
        await(() -> dialog() != null && shown(dialog()).contains("暂不更新"));
        // verDesc follows the fixed question after a newline, the same layout the forced prompt is
        // checked against later.
        assertTrue(shown(dialog()).contains("发现新版本,是否立即更新？\n修复了收款页的显示问题"));
        click(dialog(), "暂不更新");
        assertNull(dialog());

        AppDriver.type(login, R.id.et_phone, "13800000006");
        AppDriver.type(login, R.id.et_pwd, "abc12345");
        click(login, "登录");
        await(login::isFinishing);
        Activity home = AppDriver.next(login);
        assertEquals(HomeActivity.class, home.getClass());

        // My → 更多 → 检查更新: nothing new; then the server publishes a forced update
        click(home, R.id.tv_my);
        click(home, R.id.hv_more);
        Activity more = AppDriver.next(home);
        click(more, R.id.hv_update_version);
        Activity check = AppDriver.next(more);
        // Changed only once the check screen is open, so it governs the click below and not
        // anything the earlier screens fetched.
        server().downFlag = 0;
        click(check, R.id.btn_next);
        await(() -> "已经是最新版本".equals(AppDriver.toast()));
        assertNull(dialog());

        server().downFlag = 2;
        server().verDesc = "安全升级";
        // These 20000 bytes are what the SIZE check on the installed file compares against.
        server().updateApk = new byte[20000];
        // Built from the server's own base URL so the download reaches the test server.
        server().downloadUrl = server().url() + "app/update.apk";
        click(check, R.id.btn_next);
        await(() -> dialog() != null && shown(dialog()).contains("立即体验"));
        Dialog prompt = dialog();
        assertEquals(Arrays.asList("更新提示", "发现新版本,是否立即更新？\n安全升级", "立即体验"), shown(prompt));
        // A forced prompt must survive Back.
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        click(prompt, "立即体验");
        // The progress dialog replaces the prompt and offers 安装 only once it reaches 100%.
        Dialog download = dialog();
        await(() -> shown(download).contains("安装"));
        assertTrue(shown(download).contains("100%"));
        click(download, "安装");
        // Tapping 安装 starts an installer, which the shadow records instead of running.
        Intent install = shadowOf(check).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().startsWith("/cache/")); // the app's own folder, not shared storage
        // The content URI resolves through the app's provider, and its SIZE column must equal the
        // served byte count, which shows the whole file was written.
        try (Cursor apk = check.getContentResolver().query(install.getData(), null, null, null, null)) {
            apk.moveToFirst();
            assertEquals(20000, apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void forcedUpdateOnLoginLeavesNoWayAround() {
        MyApplication.publicKey = "";
        // No account and no verDesc are needed, because the forced prompt appears before any
        // login.
        server().downFlag = 2;
        server().downloadUrl = "http://127.0.0.1:1/update.apk"; // nothing answers there: the download fails
        AppDriver.pointAppAtServer();
        AppDriver.launch(LoginActivity.class, new Intent());
        await(() -> dialog() != null && shown(dialog()).contains("立即体验"));
        Dialog prompt = dialog();
        assertFalse(shown(prompt).contains("暂不更新"));
        prompt.onBackPressed();
        assertTrue(prompt.isShowing());
        click(prompt, "立即体验");
        // The new dialog must be a different instance from prompt, so this waits for a fresh
        // prompt after the failed download instead of matching the old one.
        await(() -> dialog() != null && dialog() != prompt && shown(dialog()).contains("立即体验"));
    }

    /**
     * Texts of the dialog's whole window in the order texts returns them; the ordered list
     * comparison in the first test depends on that order.
     */
    private static List<String> shown(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }
}
