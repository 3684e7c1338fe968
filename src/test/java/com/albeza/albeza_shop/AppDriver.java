package com.albeza.albeza_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.server.MerchantServer;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app under Robolectric as a user would, for the tests and the start (AppStart): it runs the
 * merchant server stand-in, points the app at it through the app's own setting, opens screens, reads their
 * visible texts, clicks and types.
 */
public final class AppDriver {

    private static MerchantServer server;

    private AppDriver() {
    }

    /** The server stand-in, started once per JVM on a free port of 127.0.0.1. */
    public static synchronized MerchantServer server() {
        if (server == null) {
            try {
                server = MerchantServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Saves the setting TestUpdateIPAct saves: environment 1 at the stand-in's address. */
    public static void pointAppAtServer() {
        PreferenceUtils.saveParam("change_key", 1);
        PreferenceUtils.saveParam("core_url", server().url());
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(screen, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main thread (postDelayed work). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits, running the main thread, until the condition holds (answers of the server arrive there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idle();
        }
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a user sees: visible text views (hints of empty fields), top to bottom. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Clicks the visible view showing exactly this text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        view.performClick();
        idle();
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    public static void click(Dialog dialog, String text) {
        click(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    /** Grants what the screen asked for, as a user tapping "allow" would. */
    public static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] permissions = request.requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        activity.onRequestPermissionsResult(request.requestCode, permissions, results);
        idle();
    }

    public static String describe(Activity activity) {
        return activity.getClass().getSimpleName() + " " + texts(activity);
    }

    /** Clicks the view of this id (where a title shows the same text as the button). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Waits for the next screen of the app that {@code from} starts, passing over system intents (permission requests). */
    public static Activity awaitScreen(Activity from) {
        await(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return intent != null;
        });
        return next(from);
    }

    /** Taps the item of a list or grid whose row shows this text, as a user tapping the row would. */
    public static void clickItem(View root, String text) {
        View label = find(root, text);
        if (label == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        View row = label;
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** An approved merchant (merStatus 4) of the server stand-in, password abc123, merchant number M + phone. */
    public static MerchantServer.Account merchant(String phone) {
        MerchantServer.Account merchant = server().addAccount(phone, "abc123");
        merchant.merchantNo = "M" + phone;
        merchant.merStatus = "4";
        merchant.merchantName = "好运小店";
        return merchant;
    }

    /** Opens the login screen against the server stand-in, with the permissions granted at the app's start. */
    public static Activity openLogin() {
        pointAppAtServer();
        // The device's storage stays where the app's ABFileUtil found it when it loaded, as on a phone, though
        // Robolectric gives each test a new one.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(ABFileUtil.SD_CARD_PATH));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Activity login = launch(LoginActivity.class, new Intent());
        await(() -> !MyApplication.publicKey.isEmpty());
        return login;
    }

    /** Types phone and password on the login screen and taps 登录; returns the screen that opens. */
    public static Activity logIn(String phone, String password) {
        Activity login = openLogin();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login, "登录");
        return awaitNext(login);
    }

    /** Logs in with the password that merchant() gives. */
    public static Activity logIn(String phone) {
        return logIn(phone, "abc123");
    }

    /** Waits for the screen that {@code from} starts next and opens it. */
    public static Activity awaitNext(Activity from) {
        Activity[] next = new Activity[1];
        await(() -> (next[0] = next(from)) != null);
        return next[0];
    }

    /** Asserts the screen's class and that it shows each of these texts. */
    public static void assertScreen(Activity screen, Class<?> expected, String... shown) {
        assertEquals(expected, screen.getClass());
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(shown)));
    }

    /**
     * Hands the result of a screen that has finished back to the screen that started it, as Android would: a copy
     * made through a Parcel, so lists in it are not the ones the screen was given.
     */
    public static void returnResult(Activity from, Activity screen) {
        ShadowActivity finished = shadowOf(screen);
        Intent result = finished.getResultIntent();
        if (result != null) {
            Parcel parcel = Parcel.obtain();
            result.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            result = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        shadowOf(from).receiveResult(screen.getIntent(), finished.getResultCode(), result);
        idle();
    }

    /** Clicks the text in the pop-up window shown last (a picker rising from the bottom). */
    public static void clickPopup(String text) {
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    /** Answers the system screen (gallery, camera) that {@code from} started for a result, as its app would. */
    public static void returnSystemResult(Activity from, Intent data) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), Activity.RESULT_OK, data);
        idle();
    }
}
