/*
 * Seeds a merchant with one unreplied request, one already-replied request and one earlier
 * answered request, then replies to the unreplied one through the app. The reply needs non-empty
 * text, and the test tries an empty one first; it then attaches a picked picture, waits until the
 * picture appears and submits. Afterwards the app returns to the request list, and the test
 * follows the request into its detail and then its history, where the new reply and the earlier
 * answer are both listed.
 */
package com.albeza.albeza_shop.risk;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.pickPicture;
import static com.albeza.albeza_shop.AppDriver.picture;
import static com.albeza.albeza_shop.AppDriver.popup;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static com.albeza.albeza_shop.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.GridView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.ShowImageAct;
import com.albeza.server.MerchantServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 37: the merchant replies to the risk team's request with text and a picture, and finds it in the history. */
@RunWith(RobolectricTestRunner.class)
public class RiskReplyTest {

    @Test
    public void replyWithTextAndPictureShowsRepliedAndInTheHistory() throws Exception {
        MerchantServer.Account merchant = merchant("13900022001");
        // The last argument is "2" here and "0" on the next request, and the list is expected to
        // show one as replied and the other as unreplied.
        merchant.addReplyRequest("R2", "P2", "请说明该笔交易的用途", "1", "2");
        merchant.addReplyRequest("R1", "P1", "请上传该笔交易的购物小票", "1", "0");
        // This earlier answer appears only in the history, alongside the new reply.
        merchant.addRiskAnswer("R0", "P1", "请提供持卡人身份证明", "已上传持卡人身份证");
        Activity home = logIn(merchant.phone);
        clickItem(home.getWindow().getDecorView(), "回复资料");
        Activity manage = next(home);
        await(() -> texts(manage).containsAll(Arrays.asList("请上传该笔交易的购物小票", "未回复", "请说明该笔交易的用途", "已回复")));

        clickItem(manage.getWindow().getDecorView(), "请上传该笔交易的购物小票");
        Activity feedback = next(manage);
        click(feedback, "提交");
        // Submitting before any text is typed is refused with this message, and the form stays
        // open.
        assertEquals("请输入回复内容", toast());
        type(feedback, R.id.edtxt_feedbackmsg, "小票照片见附件");
        click(feedback, R.id.rl_add_image);
        click(popup(), "从相册选择");
        pickPicture(feedback, picture("receipt"));
        ViewGroup pictures = feedback.findViewById(R.id.layout_image);
        // The picked picture is added to the layout asynchronously, so submitting waits until the
        // layout holds two children.
        await(() -> pictures.getChildCount() == 2);
        click(feedback, "提交");

        Activity replied = awaitNext(feedback);
        assertEquals(HMDManageAct.class, replied.getClass());
        await(() -> texts(replied).contains("请上传该笔交易的购物小票"));
        // The other request was already replied, so no "未回复" remains once this reply is saved.
        assertFalse(texts(replied).contains("未回复"));
        clickItem(replied.getWindow().getDecorView(), "请上传该笔交易的购物小票");
        Activity detail = next(replied);
        await(() -> texts(detail).contains("小票照片见附件"));
        click(detail, "历史记录");
        Activity history = next(detail);
        await(() -> texts(history).containsAll(Arrays.asList("小票照片见附件", "请上传该笔交易的购物小票",
                "已上传持卡人身份证", "请提供持卡人身份证明")));
        GridView replyPictures = history.findViewById(R.id.gv_pic);
        // Only the one picture attached to the reply is in the history grid.
        assertEquals(1, replyPictures.getCount());
        replyPictures.performItemClick(replyPictures.getChildAt(0), 0, 0);
        assertScreen(next(history), ShowImageAct.class);
    }
}
