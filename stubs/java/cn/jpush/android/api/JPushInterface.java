// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush), the push service SDK that no registry
// serves. The device gets a registration id generated once and kept in its preferences. In place
// of JPush's server, a test or the start calls pushCustomMessage, pushNotification or
// openNotification: each delivers to the app as JPush does, by a broadcast to the app's
// JPushMessageReceiver (action RECEIVE_MESSAGE) and the JPush broadcast (MESSAGE_RECEIVED,
// NOTIFICATION_RECEIVED, NOTIFICATION_OPENED) to its other receivers.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    /** Which JPushMessageReceiver callback a RECEIVE_MESSAGE broadcast is for: one of the KIND_ values. */
    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    public static final String EXTRA_CONNECTED = "cn.jpush.android.CONNECTED";
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";
    public static final String KIND_REGISTER = "register";
    public static final String KIND_CONNECTED = "connected";

    private static final String TAG = "JPush";
    private static final String PREFS = "cn.jpush.android";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers the device on first use (telling the app its new id) and reports the connection. */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        boolean first = !prefs.contains(KEY_REGISTRATION_ID);
        String id = getRegistrationID(context);
        if (first) {
            Intent legacy = new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id);
            Intent receiver = new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_KIND, KIND_REGISTER).putExtra(EXTRA_REGISTRATION_ID, id);
            deliver(context, legacy, receiver);
        }
        deliver(context, null, new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_KIND, KIND_CONNECTED).putExtra(EXTRA_CONNECTED, true));
    }

    /** The device's registration id: made once, then the same on every call and every start. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    /** Delivers a pushed custom message, as JPush does when one arrives for this device. */
    public static void pushCustomMessage(Context context, String message, String extra) {
        Intent legacy = new Intent(ACTION_MESSAGE_RECEIVED).putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extra);
        Intent receiver = new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_KIND, KIND_MESSAGE)
                .putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extra);
        deliver(context, legacy, receiver);
    }

    /** Delivers a pushed notification as it arrives on the device. */
    public static void pushNotification(Context context, String title, String content, String extras) {
        deliverNotification(context, ACTION_NOTIFICATION_RECEIVED, KIND_NOTIFICATION_ARRIVED, title, content, extras);
    }

    /** Delivers the user's tap on a pushed notification. */
    public static void openNotification(Context context, String title, String content, String extras) {
        deliverNotification(context, ACTION_NOTIFICATION_OPENED, KIND_NOTIFICATION_OPENED, title, content, extras);
    }

    private static void deliverNotification(Context context, String action, String kind, String title, String content, String extras) {
        Intent legacy = new Intent(action).putExtra(EXTRA_NOTIFICATION_TITLE, title).putExtra(EXTRA_ALERT, content).putExtra(EXTRA_EXTRA, extras);
        Intent receiver = new Intent(ACTION_RECEIVE_MESSAGE).putExtra(EXTRA_KIND, kind)
                .putExtra(EXTRA_NOTIFICATION_TITLE, title).putExtra(EXTRA_ALERT, content).putExtra(EXTRA_EXTRA, extras);
        deliver(context, legacy, receiver);
    }

    private static void deliver(Context context, Intent legacy, Intent receiver) {
        for (Intent intent : new Intent[]{receiver, legacy}) {
            if (intent != null) {
                intent.addCategory(context.getPackageName()).setPackage(context.getPackageName());
                log("deliver " + intent.getAction() + " " + intent.getExtras());
                context.sendBroadcast(intent);
            }
        }
    }

    private static void log(String text) {
        if (debugMode) {
            Log.d(TAG, text);
        }
    }
}
