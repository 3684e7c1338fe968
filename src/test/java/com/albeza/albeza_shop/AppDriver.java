package com.albeza.albeza_shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.server.MerchantServer;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.stubs.GivenReader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Drives the app under Robolectric as a user would, for the tests and the start (AppStart): it runs the
 * merchant server stand-in, points the app at it through the app's own setting, opens screens, reads their
 * visible texts, clicks and types.
 */
public final class AppDriver {

    private static MerchantServer server;
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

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
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Comes back to a screen when the one it started has closed: it pauses and resumes, as under Android. */
    public static void back(Activity screen) {
        controllers.get(screen).pause().resume();
        idle();
    }

    /** Comes back to a screen that a full-screen one covered until it closed: it stops and starts again, as under Android. */
    public static void backToCovered(Activity screen) {
        controllers.get(screen).pause().stop().restart().start().resume();
        idle();
    }

    /**
     * Destroys the screens that finished, and those of an earlier test's app, as Android does (they let go of the
     * reader's callbacks then: the drivers outlive a test's app).
     */
    public static void destroyFinished() {
        for (Map.Entry<Activity, ActivityController<?>> screen : new ArrayList<>(controllers.entrySet())) {
            if (screen.getKey().isFinishing() || screen.getKey().getApplication() != RuntimeEnvironment.getApplication()) {
                controllers.remove(screen.getKey());
                try {
                    screen.getValue().pause().stop().destroy();
                } catch (RuntimeException gone) {
                    // a screen of an earlier app that can't be taken down any further
                }
            }
        }
        idle();
    }

    /** Opens the screen that {@code from} started last, as Android would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** Opens the screen that an intent names, as Android would: with a copy of the intent, parcelled. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        intent = parcelled(intent);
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

    /** Waits until every request the app sent is answered and the answers are handled on the main thread. */
    public static void awaitAnswers() {
        Dispatcher requests = ReflectionHelpers.<OkHttpClient>getField(OkHttpClientManager.getInstance(),
                "mOkHttpClient").getDispatcher();
        await(() -> requests.getRunningCallCount() + requests.getQueuedCallCount() == 0);
        idle();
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

    /** Clicks the visible view showing exactly this text, or the row around it that takes the tap, as a finger would. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        for (View v = view; !view.isClickable() && v != root && v.getParent() instanceof View; ) {
            v = (View) v.getParent();
            view = v.isClickable() ? v : view;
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

    /** Types into the field of this id (of a LabelEditText: its edit box). */
    public static void type(Activity activity, int id, String text) {
        View field = activity.findViewById(id);
        ((EditText) (field instanceof EditText ? field : field.findViewById(R.id.et_input))).setText(text);
        idle();
    }

    /** Types into the field of the dialog showing now. */
    public static void type(Dialog dialog, String text) {
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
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
        View row = itemRow(root, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Presses and holds the item of a list whose row shows this text. */
    public static void longClickItem(View root, String text) {
        View row = itemRow(root, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private static View itemRow(View root, String text) {
        View row = find(root, text);
        if (row == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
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
        return logIn(openLogin(), phone, password);
    }

    /** Types phone and password on this login screen, once it has the server's key, and taps 登录; returns the app's screen that opens. */
    public static Activity logIn(Activity login, String phone, String password) {
        await(() -> !MyApplication.publicKey.isEmpty());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login, "登录");
        return awaitScreen(login);
    }

    /** Logs in with the password that merchant() gives. */
    public static Activity logIn(String phone) {
        return logIn(phone, "abc123");
    }

    /** Types phone and password on this login screen and taps 登录; returns the refusal it shows. */
    public static String refusedLogIn(Activity login, String phone, String password) {
        ShadowToast.reset();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login, "登录");
        await(() -> toast() != null);
        return toast();
    }

    /** Logs in as a new approved merchant, taps the My tab's row of this id and returns the screen it opens. */
    public static Activity openMyRow(String phone, int row) {
        merchant(phone);
        Activity home = logIn(phone);
        click(home, R.id.tv_my);
        click(home, row);
        return awaitNext(home);
    }

    /** Waits for the screen that {@code from} starts next and opens it. */
    public static Activity awaitNext(Activity from) {
        Activity[] next = new Activity[1];
        await(() -> (next[0] = next(from)) != null);
        return next[0];
    }

    /** Pulls a list up at its end, as a finger does to load more: scrolls to the end, then drags the list's parent up. */
    public static void pullUp(android.widget.AbsListView list) {
        list.setSelection(list.getCount() - 1);
        idle();
        View layout = (View) list.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, y - 400, 0));
        idle();
    }

    /** Asserts the screen's class and that it shows each of these texts. */
    public static void assertScreen(Activity screen, Class<?> expected, String... shown) {
        assertEquals(expected, screen.getClass());
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(shown)));
    }

    // ---- card readers: the reader stand-in's values are GivenReader's; a test sets its card there ----------------

    /** The one reader within reach, of this Bluetooth name and KSN, and the phone's Bluetooth on. */
    public static void giveReader(String name, String ksn) {
        GivenReader.reset();
        GivenReader.name = name;
        GivenReader.ksn = ksn;
        GivenReader.terminalNo = "T" + ksn.substring(ksn.length() - 7);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PayMangerUtil.getInstance().setDeviceConnected(false); // the drivers outlive a test's app: none connected yet
        destroyFinished();
    }

    /**
     * Connects the given reader on the connect screen (ConnectDeviceActivity) that Home's "连接机具" or a payment
     * opened, and waits until the screen closes: the first time the user allows location, taps 手动连接 and picks the
     * reader that discovery lists; after that the screen finds the stored reader by itself. Discovery reports the
     * reader as Android does (the device is the host's part).
     */
    public static void connectReader(Activity connect) {
        if (shadowOf(connect).getLastRequestedPermission() != null) {
            grantRequestedPermissions(connect);
            click(connect, "手动连接");
        }
        findReader();
        String shown = AllUtils.getShowDeviceName(GivenReader.name);
        await(() -> connect.isFinishing() || texts(connect).contains(shown));
        if (!connect.isFinishing()) {
            clickItem(connect.getWindow().getDecorView(), shown);
        }
        await(connect::isFinishing);
        destroyFinished();
    }

    /** The given reader comes within reach of a discovery that runs: Android reports it found. */
    public static void findReader() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(GivenReader.address);
        shadowOf(device).setName(GivenReader.name);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** Draws a signature stroke across the pad of the signature screen (SignActivity's writeLayout). */
    public static void sign(Activity signScreen) {
        View pad = ((ViewGroup) signScreen.findViewById(R.id.writeLayout)).getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        float[][] stroke = {{40, 60}, {200, 140}, {400, 90}, {600, 200}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, stroke[i][0], stroke[i][1], 0));
        }
        idle();
    }

    /** Taps a card-payment button of Home (即时到账, 超级收款), connecting the reader when the app asks; returns CardActivity. */
    public static Activity openCardPayment(Activity home, int button) {
        click(home, button);
        Activity next = awaitScreen(home);
        if (next instanceof com.albeza.albeza_shop.activity.ConnectDeviceActivity) {
            connectReader(next);
            next = awaitNext(next);
        }
        return next;
    }

    /** Types an amount on the numpad of the card screen (CardActivity). */
    public static void typeAmount(Activity card, String amount) {
        for (char key : amount.toCharArray()) {
            click(card, String.valueOf(key));
        }
    }

    /**
     * Goes on from the signature screen (SignActivity) of a card payment as the card holder does: closes the signing
     * hint shown the first time, signs, confirms, and on a reader without a PIN pad types the PIN (GivenReader.pin)
     * on InputPwdActivity; returns the screen that follows (TradeDetailActivity).
     */
    public static Activity signAndPay(Activity signScreen) {
        Intent hint = shadowOf(signScreen).peekNextStartedActivity();
        if (hint != null && hint.getComponent().getClassName().endsWith(".SignHintActivity")) {
            click(next(signScreen), "我知道了");
        }
        sign(signScreen);
        click(signScreen, "确认签名");
        Activity after = awaitScreen(signScreen);
        if (after instanceof com.albeza.albeza_shop.activity.InputPwdActivity) {
            // the password cells type into the view's own field, its first child
            ((EditText) ((ViewGroup) after.findViewById(R.id.pswView)).getChildAt(0)).setText(GivenReader.pin);
            idle();
            after = awaitScreen(after);
        }
        destroyFinished();
        return after;
    }

    // ---- pictures, popups and results ----

    /** The content of the popup window showing now (a menu or a picture-source choice), or null. */
    public static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** A small picture on the device's storage, as its camera or gallery keeps one. */
    public static File picture(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".png");
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(5, 5, 30, 20);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Answers the gallery (ACTION_PICK) that the screen opened last with this picture, as the device's would. */
    public static void pickPicture(Activity screen, File picture) {
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    /** The texts of every row of a list, as a user scrolling through it reads them. */
    public static List<String> rowTexts(Activity screen, int listId) {
        return rowTexts((AbsListView) screen.findViewById(listId));
    }

    /** The texts of every row of this list (where the screen holds several lists of one id). */
    public static List<String> rowTexts(AbsListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Hands what a finished screen set as its result to the screen that started it for one, as Android does: a copy
     * made through a Parcel, so lists in it are not the ones the screen was given.
     */
    public static void returnResult(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        Intent result = shadowOf(finished).getResultIntent();
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                result == null ? null : parcelled(result));
        idle();
    }

    // ---- onboarding: results, rows of a grid and the camera ----

    /** Opens the screen {@code from} starts for a result, lets it run until it finishes, and hands its result back. */
    public static Activity runForResult(Activity from) {
        Activity screen = awaitNext(from);
        await(() -> {
            idleFor(500);
            return screen.isFinishing();
        });
        returnResult(from, screen);
        return screen;
    }

    /** Clicks the view of this id in the row of a list or grid that shows this text. */
    public static void clickIn(View root, String text, int id) {
        View row = find(root, text);
        if (row == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        idle();
    }

    /** A picture of the given size: a dark shape on a light ground, as a camera gives one. */
    public static Bitmap bitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 220, 200));
        Paint paint = new Paint();
        for (int i = 0; i < 12; i++) {
            paint.setColor(Color.rgb(20 * i, 90, 255 - 20 * i));
            canvas.drawCircle(width * (i + 1) / 13f, height * ((i * 7) % 12 + 1) / 13f, width / 9f, paint);
        }
        return bitmap;
    }

    /** Plays the device's camera app that the screen opened (ACTION_IMAGE_CAPTURE): it takes a picture. */
    public static void takePhoto(Activity screen) {
        takePhoto(screen, bitmap(400, 300));
    }

    /** The camera app takes this picture. */
    public static void takePhoto(Activity screen, Bitmap picture) {
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Where the app's file provider keeps what it shares under that address.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Object paths = ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy",
                ReflectionHelpers.ClassParameter.from(Context.class, screen),
                ReflectionHelpers.ClassParameter.from(String.class, output.getAuthority()));
        File file = ReflectionHelpers.callInstanceMethod(paths, "getFileForUri",
                ReflectionHelpers.ClassParameter.from(Uri.class, output));
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    /** The app's camera screen that {@code screen} opened takes a picture with the camera app and hands it back. */
    public static void photograph(Activity screen) {
        photograph(screen, bitmap(400, 300));
    }

    /** As {@link #photograph(Activity)}, of this picture. */
    public static void photograph(Activity screen, Bitmap picture) {
        Activity camera = awaitNext(screen);
        takePhoto(camera, picture);
        await(camera::isFinishing);
        returnResult(screen, camera);
    }

    /** The QR code of this content, {@code size} pixels square. */
    private static BitMatrix qrCode(String content, int size) {
        try {
            return new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A photo of a bank card that carries its number as a barcode, as the platform's card recognition reads it. */
    public static Bitmap cardPhoto(String cardNo) {
        BitMatrix code = qrCode(cardNo, 240);
        Bitmap photo = bitmap(400, 300);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                photo.setPixel(80 + x, 30 + y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return photo;
    }

    /** A copy of the intent through a Parcel, as Android hands intents between screens. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    // ---- lists, dates and dialogs ----

    /** Waits until a dialog that shows this text is open, whatever opened after it, and returns it. */
    public static Dialog awaitDialog(String text) {
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Picks a date in the picker that tapping the field opens: the day it starts at, moved by some years. */
    public static void pickDate(Activity screen, int field, int yearsLater) {
        click(screen, field);
        Dialog picker = awaitDialog("选择时间");
        NumberPicker year = find(picker.getWindow().getDecorView(), NumberPicker.class);
        year.setValue(year.getValue() + yearsLater);
        click(picker, "确定");
    }

    // ---- quick and QR collection, credit cards: pickers, cards, web pages, the camera ----

    /** Turns the wheel of the picker dialog showing now to this option and taps 确定. */
    public static void pick(String option) {
        AlertDialog picker = (AlertDialog) dialog();
        NumberPicker wheel = find(picker.getWindow().getDecorView(), NumberPicker.class);
        int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(option);
        assertTrue(option + " not offered", index >= 0);
        wheel.setValue(index);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** On AddBindActivity: the card number (waits for its bank), phone 13812345678, expiry 1230, 保存. */
    public static void bindCard(Activity add, String cardNo, String bank, String reminderDay) {
        type(add, R.id.et_card_no, cardNo);
        await(() -> texts(add).contains(bank));
        type(add, R.id.et_phone, "13812345678");
        type(add, R.id.et_useful, "1230");
        if (reminderDay != null) { // a repayment reminder on this day, 3 days ahead
            click(add, R.id.mTogBtn);
            click(add, R.id.et_refund_date);
            pick(reminderDay);
            click(add, R.id.et_day_count);
            pick("3");
        }
        click(add, "保存");
        await(add::isFinishing);
        assertEquals("绑定成功", toast());
    }

    /**
     * Plays the browser of a WebView screen: loads its page and hands the link showing this text to its client;
     * returns the page.
     */
    public static String followLink(Activity screen, String text) {
        WebView web = find(screen.getWindow().getDecorView(), WebView.class);
        String page = httpGet(shadowOf(web).getLastLoadedUrl());
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
        assertTrue(page, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        idle();
        return page;
    }

    /** Plays the browser of a WebView screen: fills the form of its page (name, value, ...) and sends it. */
    public static void submitForm(Activity screen, String... fields) {
        WebView web = find(screen.getWindow().getDecorView(), WebView.class);
        String page = httpGet(shadowOf(web).getLastLoadedUrl());
        Matcher form = Pattern.compile("<form action=\"([^\"]*)\">").matcher(page);
        assertTrue(page, form.find());
        StringBuilder url = new StringBuilder(form.group(1)).append('?');
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(page);
        while (hidden.find()) {
            url.append(hidden.group(1)).append('=').append(hidden.group(2)).append('&');
        }
        for (int i = 0; i < fields.length; i += 2) {
            url.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8)).append('&');
        }
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.substring(0, url.length() - 1));
        idle();
    }

    /** What a GET of this address answers, as text. */
    public static String httpGet(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Holds a QR code of this content before the camera of a scan screen, once its preview surface is up. */
    public static void showToCamera(Activity screen, String content) {
        SurfaceView preview = find(screen.getWindow().getDecorView(), SurfaceView.class);
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = qrCode(content, size.height * 3 / 4);
        byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: luminance, then colour at 128
        Arrays.fill(frame, (byte) 128);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && y >= top && x - left < code.getWidth() && y - top < code.getHeight()
                        && code.get(x - left, y - top);
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- rewards and promotions ----

    /** The card the reader reads next: a 工商银行 debit card the server knows, magnetic stripe, PIN 123456. */
    public static void giveCard(String number) {
        server().cardBins.put(number.substring(0, 6), new String[]{"工商银行", "借记卡"});
        GivenReader.cardNo = number;
        GivenReader.track2 = number + "D25121010000000000F";
        GivenReader.pin = "123456";
    }
}
