/*
 * Binds two credit cards from the My tab, one with today's day of month as its repayment day and
 * one with none. The due text is built from today's date, so the test works on any day. The due
 * card lights a red dot on the My row. Turning its reminder toggle off and saving removes the due
 * text from the list. Each card is then deleted by a different route, one through a long-press
 * menu and one from its detail screen.
 */
package com.albeza.albeza_shop.settings;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.back;
import static com.albeza.albeza_shop.AppDriver.bindCard;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.clickItem;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.longClickItem;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.returnResult;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CreditPopActivity;
import com.albeza.albeza_shop.activity.MyCardActivity;
import com.albeza.albeza_shop.activity.MyCardDetailActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 32: bind two credit cards, one with a repayment reminder due, change its reminder, delete both. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardsTest {

    @Test
    public void bindsCardsChangesTheReminderAndDeletesThem() {
        Activity home = logIn(merchant("13900032001").phone);
        click(home, R.id.tv_my);
        click(home, R.id.hv_refund_alert);
        Activity cards = next(home);
        assertScreen(cards, MyCardActivity.class, "还款提醒", "添加");

        LocalDate today = LocalDate.now();
        // The due text holds today's month and day, each two digits with a slash between them,
        // after a newline and a space, matching the card list.
        String due = "还款时间\n " + today.format(DateTimeFormatter.ofPattern("MM/dd"));
        click(cards, "添加");
        Activity add = next(cards);
        click(add, "保存");
        // Saving with no card number is refused before anything is sent.
        assertEquals("请输入卡号", toast());
        // The repayment day is today's day of month, so this card is due today.
        bindCard(add, "4392250012345678", "招商银行-信用卡", String.valueOf(today.getDayOfMonth()));
        back(cards);
        click(cards, "添加");
        bindCard(next(cards), "6259960012348888", "中国农业银行-信用卡", null);
        back(cards);
        await(() -> texts(cards).containsAll(Arrays.asList("5678", "8888", due)));
        back(home);
        View redDot = home.findViewById(R.id.hv_refund_alert).findViewById(R.id.iv_alert);
        // The red dot shows once a bound card is due.
        await(() -> redDot.getVisibility() == View.VISIBLE);

        clickItem(cards.getWindow().getDecorView(), "5678");
        Activity detail = next(cards);
        assertScreen(detail, MyCardDetailActivity.class, "招商银行", "13812345678", "1230",
                today.getDayOfMonth() + "日", "3天");
        click(detail, R.id.btn_save);
        // Toggling mTogBtn before the second save is what turns the reminder off and removes the
        // due text from the list.
        click(detail, R.id.mTogBtn);
        click(detail, R.id.btn_save);
        await(() -> "修改成功".equals(toast()));
        back(cards);
        await(() -> !texts(cards).contains(due));

        longClickItem(cards.getWindow().getDecorView(), "8888");
        Activity pop = next(cards);
        assertEquals(CreditPopActivity.class, pop.getClass());
        click(pop, "删除该卡");
        // The menu's choice goes back to the card list as a result, and the list then asks to
        // confirm the delete in a dialog.
        returnResult(cards, pop);
        click(dialog(), "确定");
        await(() -> !texts(cards).contains("8888"));

        clickItem(cards.getWindow().getDecorView(), "5678");
        detail = next(cards);
        // The other card is unbound from its detail screen, which asks for confirmation in its own
        // dialog.
        click(detail, "解绑");
        click(dialog(), "解绑");
        await(() -> "解绑成功".equals(toast()));
        back(cards);
        await(() -> !texts(cards).contains("5678"));
    }
}
