package com.albeza.albeza_shop.onboarding;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitAnswers;
import static com.albeza.albeza_shop.AppDriver.awaitDialog;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.next;
import static com.albeza.albeza_shop.AppDriver.server;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.server.MerchantServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 10: a merchant whose application waits for the review taps a gated feature; the app asks the server for the
 * status and says the review is open; once the server stand-in's review approves it, the feature opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewStatusTest {

    private static final String UNDER_REVIEW = "您的进件资料还未审核通过，请等待";

    @Test
    public void gatedFeatureOpensOnceTheReviewApproves() {
        MerchantServer.Account applicant = server().addAccount("13900001810", "abc123");
        applicant.merchantNo = "M13900001810";
        applicant.merchantName = "小明便利店";
        applicant.merStatus = "1";
        Activity home = logIn(applicant.phone);

        askStatus(home);
        awaitAnswers(); // the first status (审核中) is in before the review approves
        click(home, R.id.rl_no_settle);
        awaitDialog(UNDER_REVIEW);
        assertNull(next(home));

        server().reviewApproves = true;
        askStatus(home);
        await(() -> "4".equals(UserData.getUserDataInSP().getMerStatus()));
        click(home, R.id.rl_no_settle);
        assertScreen(next(home), WalletActivity.class);
    }

    /** Taps the gated feature, reads "审核中" and taps 确定, which asks the server for the status. */
    private static void askStatus(Activity home) {
        click(home, R.id.rl_no_settle);
        click(awaitDialog(UNDER_REVIEW), "确定");
    }
}
