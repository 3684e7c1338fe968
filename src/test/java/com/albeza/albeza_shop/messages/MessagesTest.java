/*
 * Reads notices the test server holds for an account. The first test adds eleven notices: the
 * list's first page shows ten, newest first, a pull-up brings the eleventh, and a further pull-up
 * finds no more. Opening the list clears Home's red dot, and the newest notice's 查看详情 loads its
 * link in a web screen. The second test shows that only notices whose last argument is "1" pop up
 * on Home, and that after one is closed, the next login shows only the newer one.
 */
package com.albeza.albeza_shop.messages;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.pullUp;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.albeza.albeza_shop.AppDriver;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 33: the merchant reads its messages, newest first, page by page, and Home pops a new announcement once. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void readsMessagesPageByPage() {
        MerchantServer.Account merchant = merchant("13900000033");
        for (int i = 1; i <= 11; i++) {
            // Only the eleventh, newest notice gets a link, and the last argument "0" keeps every
            // one of them out of the Home pop-up.
            merchant.addNotice("消息" + i, "<p>内容" + i + "</p>", i == 11 ? server().url() + "explanation" : "", "0");
        }
        Activity home = logIn("13900000033");
        View redDot = home.findViewById(R.id.iv_my_notice_point);
        // Unread notices light the dot after login, and it is awaited because their count comes
        // from the server.
        await(() -> redDot.getVisibility() == View.VISIBLE);

        home.findViewById(R.id.title_bar).findViewById(R.id.tv_right).performClick(); // the shop's bell
        Activity messages = awaitNext(home);
        assertEquals(MessageActivity.class, messages.getClass());
        ListView list = messages.findViewById(R.id.listView);
        // The first page holds ten, 消息11 at position 0 down to 消息2 at 9, which leaves 消息1 for the
        // next page.
        await(() -> list.getCount() == 10);
        assertEquals("消息11", title(list, 0));
        assertEquals("消息2", title(list, 9));
        assertEquals(View.GONE, redDot.getVisibility());

        pullUp(list);
        await(() -> list.getCount() == 11);
        assertEquals("消息1", title(list, 10));
        pullUp(list);
        // With all eleven loaded, a further pull-up only shows a toast.
        assertEquals("已经是最后一页了", toast());

        // Back at the top, 消息11's 查看详情 comes first, so the click finds the notice that has a link.
        list.setSelection(0);
        AppDriver.idle();
        click(messages, "查看详情");
        Activity page = next(messages);
        assertEquals(WebViewActivity.class, page.getClass());
        assertTrue(texts(page).contains("消息详情"));
        WebView web = page.findViewById(R.id.webView);
        // The detail screen loads the notice's link, not its HTML content.
        assertEquals(server().url() + "explanation", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void homePopsANewAnnouncementOnce() {
        MerchantServer.Account merchant = merchant("13900000133");
        // The last argument "1" marks a notice that pops up; the "0" one below must not.
        merchant.addNotice("系统升级公告", "<p>今晚升级</p>", "", "1");
        merchant.addNotice("普通消息", "<p>不弹出</p>", "", "0");
        logIn("13900000133");
        await(() -> announcement() != null);
        Dialog shown = announcement();
        assertTrue(texts(shown.getWindow().getDecorView()).contains("系统升级公告"));
        // Closing the dialog must leave no announcement showing.
        shown.findViewById(R.id.ivew_close).performClick();
        assertEquals(null, announcement());

        // Added after the first one was seen, so the second login must pop only this one.
        merchant.addNotice("端午放假通知", "<p>放假</p>", "", "1");
        logIn("13900000133");
        await(() -> announcement() != null);
        java.util.List<String> texts = texts(announcement().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("端午放假通知") && !texts.contains("系统升级公告")
                && texts.contains("查看详情"));
    }

    /** The announcement dialog showing, under the progress dialogs that come and go. */
    private static Dialog announcement() {
        // getShownDialogs also keeps dialogs that have since closed, so isShowing picks the live
        // one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PublicMsgDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static String title(ListView list, int position) {
        // The adapter's items are MerMessage.Content, and the cast fails on any other item.
        return ((MerMessage.Content) list.getItemAtPosition(position)).getTitle();
    }
}
