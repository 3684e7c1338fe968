/*
 * One test connects an M35 reader whose reported firmware version is below 010201. Connecting
 * opens the update screen, which runs to 100% and closes with a reconnect toast. The version is
 * then set to 010201, and the same connect flow ends in a normal 机具已连接 with no update.
 * GivenReader.version is static, so the second connect sees the new value.
 */
package com.albeza.albeza_shop.readers;

import static com.albeza.albeza_shop.AppDriver.assertScreen;
import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.awaitNext;
import static com.albeza.albeza_shop.AppDriver.awaitScreen;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.connectReader;
import static com.albeza.albeza_shop.AppDriver.giveReader;
import static com.albeza.albeza_shop.AppDriver.logIn;
import static com.albeza.albeza_shop.AppDriver.merchant;
import static com.albeza.albeza_shop.AppDriver.texts;
import static com.albeza.albeza_shop.AppDriver.toast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.DeviceUpdateProgressAct;
import com.albeza.stubs.GivenReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 12: an M35 reader reporting firmware below 010201 gets the bundled firmware on connecting, with the progress
 * shown to the end; reconnected with 010201 it signs in as usual.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Test
    public void oldM35GetsNewFirmwareThenSignsIn() {
        merchant("13900001201");
        Activity home = logIn("13900001201");
        giveReader("M35-1201", "KSN1201000000001");
        // 010105 is below 010201, so connecting must lead to the update screen instead of the
        // connected toast.
        GivenReader.version = "010105";
        click(home, R.id.tv_rightsecond);
        Activity connect = awaitScreen(home);
        connectReader(connect);
        // The update screen opens from the connect screen, not from home.
        Activity update = awaitNext(connect);
        await(update::isFinishing);
        // The screen is checked after it finishes, so it must still show the final 100%.
        assertScreen(update, DeviceUpdateProgressAct.class, "100%");
        assertEquals("升级成功，请重新连接设备", toast());

        // With the version at 010201 the same steps must skip the update.
        GivenReader.version = "010201";
        click(home, R.id.tv_rightsecond);
        Activity again = awaitScreen(home);
        connectReader(again);
        assertEquals("机具已连接", toast());
    }
}
