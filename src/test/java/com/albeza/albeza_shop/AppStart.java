package com.albeza.albeza_shop;

import static com.albeza.albeza_shop.AppDriver.await;
import static com.albeza.albeza_shop.AppDriver.click;
import static com.albeza.albeza_shop.AppDriver.describe;
import static com.albeza.albeza_shop.AppDriver.dialog;
import static com.albeza.albeza_shop.AppDriver.texts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.albeza.albeza_shop.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: runs the app under Robolectric as a new user starts it. It starts the merchant
 * server stand-in, points the app at it, launches MainActivity (the launcher) and follows the app from screen
 * to screen, printing each screen's class and visible texts:
 * <pre>mvn -q test -Dtest=AppStart</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppDriver.pointAppAtServer();
        System.out.println("merchant server stand-in: " + AppDriver.server().url());

        Activity main = AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        show(main);
        Dialog privacy = dialog();
        show(privacy);
        click(privacy, "同意");
        Dialog permissions = dialog();
        show(permissions);
        click(permissions, "确定");
        AppDriver.grantRequestedPermissions(main);
        AppDriver.idleFor(1600);

        Activity login = AppDriver.next(main);
        show(login);
        await(() -> !com.albeza.albeza_shop.app.MyApplication.publicKey.isEmpty());
        System.out.println("(public key received from the server; the login screen is ready)");
    }

    private static void show(Activity activity) {
        System.out.println("== screen: " + describe(activity));
    }

    private static void show(Dialog dialog) {
        System.out.println("== dialog: " + texts(dialog.getWindow().getDecorView()));
    }
}
