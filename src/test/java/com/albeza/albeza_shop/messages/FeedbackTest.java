/*
 * Seeds two feedback types on the server, then opens the feedback screen from the My tab's more
 * page and picks 收款问题. A submit with no text is refused. The test then adds text and an album
 * photo and submits. The server's record must carry the type's key rather than its label, together
 * with the text and the photo's file name.
 */
package com.albeza.albeza_shop.messages;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.pickPicture;
import static com.albeza.albeza_shop.AppDriver.picture;
import static com.albeza.albeza_shop.AppDriver.popup;
import static com.albeza.albeza_shop.AppDriver.server;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.FeedBackActivity;
import com.albeza.server.MerchantServer;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 36: the merchant sends feedback of a chosen type, with text and a photo from the album. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void sendsFeedbackWithAPhoto() throws Exception {
        server().feedbackTypes.put("1", "功能建议");
        server().feedbackTypes.put("2", "收款问题");
        MerchantServer.Account merchant = merchant("13900000036");
        Activity home = logIn("13900000036");
        click(home, "我的");
        click(home, R.id.hv_more);
        Activity more = next(home);
        click(more, R.id.hv_feedback);
        Activity feedback = next(more);
        assertEquals(FeedBackActivity.class, feedback.getClass());

        await(() -> { // the types come from the server as the screen opens
            // Clicking inside the wait retries until a popup appears, since the first clicks may
            // come before the types have loaded.
            click(feedback, R.id.relativeLayout);
            return popup() != null;
        });
        assertTrue(texts(popup()).containsAll(java.util.Arrays.asList("功能建议", "收款问题")));
        clickItem(popup(), "收款问题");
        // A chosen type is not enough: empty content is refused with a toast and the screen stays
        // open.
        click(feedback, "提交");
        assertEquals("请输入反馈内容", toast());

        type(feedback, R.id.et_feedback_content, "扫码收款后没有到账");
        click(feedback, "添加图片");
        File photo = picture("receipt");
        // The file's name is what the server must record as the photo.
        pickPicture(feedback, photo);
        ImageView shown = feedback.findViewById(R.id.iv_result_photo);
        // Submits only once the picked photo shows in the preview.
        await(() -> shown.getDrawable() != null);
        click(feedback, "提交");
        // A successful submit closes the screen; its toast is checked afterwards.
        await(feedback::isFinishing);

        assertEquals("提交成功，我们将尽快处理您反馈的问题", toast());
        Map<String, Object> sent = merchant.feedbacks.get(0);
        // The type reaches the server as its key, "2", not as the label that was chosen.
        assertEquals("2", sent.get("problemType"));
        assertEquals("扫码收款后没有到账", sent.get("content"));
        assertEquals(photo.getName(), sent.get("photo"));
    }
}
