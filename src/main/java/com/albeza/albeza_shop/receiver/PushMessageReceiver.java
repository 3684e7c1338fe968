/*
 * Handles callbacks from the JPush SDK. Pass-through custom messages are parsed, and some
 * operation types become a local broadcast. A tapped notification has its extras parsed into a
 * JPush bean, which picks the screen to open. NotificationToDoIntent starts from the main-screen
 * launcher intent and swaps it for a risk-record or web-page intent when the bean's fields match.
 * checkJumpIntent can then replace a login-gated target with the login screen while HomeActivity
 * is not flagged as foreground. The other SDK callbacks only log or do nothing, and the static
 * helpers query ActivityManager for running tasks, services and processes.
 */
package com.albeza.albeza_shop.receiver;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.HomeActivity;
import com.albeza.albeza_shop.activity.LoginActivity;
import com.albeza.albeza_shop.activity.MainActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.model.JPush;
import com.albeza.shop_library.log.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushMessageReceiver extends JPushMessageReceiver {
	private static final String TAG = "PushMessageReceiver";

	/**
	 * 自定义消息透传
	 */
	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		// Only the extra field is used here; parseMessage catches its own exceptions, so a bad
		// payload is only logged and nothing is opened.
		LogUtils.d(TAG, "[onMessage] " + customMessage);
		// 处理自定义消息
		parseMessage(customMessage.extra);
	}

	@Override
	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
		LogUtils.d(TAG, "[onNotifyMessageOpened] " + message);
		String title = message.notificationTitle;
		String content = message.notificationContent;
		// The extras carry a JSON object whose "exParams" field is itself a JSON string, so it is
		// parsed a second time. If either parse fails, the exception is logged and the default
		// screen is opened.
		String msg = message.notificationExtras;
		LogUtils.d("========msg:" + msg);
		try {
			// A non-JSON extras string throws JSONException here and falls through to the default
			// main-screen jump.
			JSONObject obj = new JSONObject(msg);
			// optString yields an empty string when "exParams" is absent, and parsing that empty
			// string on the next line throws JSONException, which also leads to the default jump.
			String jsonObj = obj.optString("exParams");
			JSONObject jsonObject = new JSONObject(jsonObj);
			// 使用GSON
			JPush mJPush = new Gson().fromJson(jsonObject.toString(), JPush.class);
            LogUtils.d("========mJPush:" + new Gson().toJson(mJPush));
			//设置跳转
			Intent mIntent = NotificationToDoIntent(context, message, mJPush);
			toJumpAct(context,mIntent);

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.d("========e.printStackTrace():" + e.toString());
			toJumpAct(context, defaultJump(context));
		}

	}

	//跳转到当前栈顶的Activity
	private Intent JumpDeaftLink(Context context){
		// Builds a launcher-shaped intent for the top activity class of the most recent task, as
		// reported by getRunningTasks(1); if the lookup or Class.forName throws, the exception is
		// only printed and upJumpAppData keeps its null value.
		Class<?> upJumpAppData = null;
		Intent it = null;
		try {
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
			String gClass = runningTaskInfos.get(0).topActivity.getClassName();
			Log.d(TAG, "========upJumpAppData::"+gClass);
			upJumpAppData = Class.forName(gClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.setComponent(new ComponentName(context, upJumpAppData));
		// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity;
		// starting an activity from it without this flag throws.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return it;
	}



	/**
	 * Starts activities directly instead of returning one intent. The bizType check and the type
	 * check run one after the other without returning, so a bean with both fields set can start
	 * two activities. NotificationToDoIntent instead stops at the first match.
	 */
	private void NotificationToDo(Context context, NotificationMessage message, JPush bean){

		if(bean == null){
			context.startActivity(defaultJump(context));
			return;
		}

		LogUtils.d(TAG, "=========message::" +new Gson().toJson(message));
		LogUtils.d(TAG, "=========jPush::" +new Gson().toJson(bean));

		String Type = bean.getType();
		String Notice_riskRecord = bean.getBizType();

		if(Notice_riskRecord != null && !TextUtils.isEmpty(Notice_riskRecord)){
			if("riskRecord".equals(Notice_riskRecord)) {
				//风控通知跳转
				Intent intent = new Intent(context, HMDManageAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("tag", "0");
                bundle.putString("text", bean.getMerchantNo());
                intent.putExtras(bundle);
				// Passing true makes checkJumpIntent open HMDManageAct only while HomeActivity is
				// flagged as foreground.
				context.startActivity(checkJumpIntent(context,intent,true));

			}else {
				context.startActivity(defaultJump(context));
			}
		}

		if(Type != null && !TextUtils.isEmpty(Type)){
			if("control".equals(Type)) {
				LogUtils.d(TAG, "=========Type_control::");
				//风险提示跳转
				String Url = bean.getLink();

				if (!TextUtils.isEmpty(Url)) {
					Intent intent = new Intent(context, WebViewBVActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putString("url", Url);
					intent.putExtras(bundle);
					context.startActivity(checkJumpIntent(context,intent,false));
				}else {
					context.startActivity(defaultJump(context));
				}
			}else {context.startActivity(defaultJump(context));}
		}


	}

	/**
	 * Chooses the screen for a tapped notification by first match. A bizType of "riskRecord" wins,
	 * then a type of "control" with a non-empty link. A null bean, any other values, or "control"
	 * with an empty link gives the MainActivity launcher intent. Example: with bizType
	 * "riskRecord" and type "control" both set, the HMDManageAct intent is returned and the link
	 * is ignored.
	 */
	private Intent NotificationToDoIntent(Context context, NotificationMessage message, JPush bean){
		Intent mIntent = defaultJump(context);

		if(bean == null){
			return mIntent;
		}

		LogUtils.d(TAG, "=========message::" +new Gson().toJson(message));
		LogUtils.d(TAG, "=========jPush::" +new Gson().toJson(bean));

		String Type = bean.getType();
		String Notice_riskRecord = bean.getBizType();
		if (Notice_riskRecord != null && !TextUtils.isEmpty(Notice_riskRecord)) {
			if ("riskRecord".equals(Notice_riskRecord)) {
				Intent intent = new Intent(context, HMDManageAct.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("tag", "0");
				// The merchant number goes into the "text" extra next to the fixed "tag" value
				// "0"; a null merchant number is stored as a null string.
				bundle.putString("text", bean.getMerchantNo());
				intent.putExtras(bundle);
				return checkJumpIntent(context, intent, true);
			}
		}

		if(Type != null && !TextUtils.isEmpty(Type)) {
			if ("control".equals(Type)) {
				LogUtils.d(TAG, "=========Type_control::");
				//风险提示跳转
				String Url = bean.getLink();
				if (!TextUtils.isEmpty(Url)) {
					Intent intent = new Intent(context, WebViewBVActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundle = new Bundle();
					bundle.putString("url", Url);
					intent.putExtras(bundle);
					// Passing false skips the foreground check, so the web page opens whether or
					// not HomeActivity is in front.
					return checkJumpIntent(context, intent, false);
				}
			}
		}
		return mIntent;
	}

	private Intent defaultJump(Context context){
		// MAIN action, LAUNCHER category and RESET_TASK_IF_NEEDED give this intent the same shape
		// as a launcher start of MainActivity, the fallback used throughout.
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.setComponent(new ComponentName(context, MainActivity.class));
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return it;
	}

	/**
	 * Same launcher-shaped intent as defaultJump but aimed at LoginActivity; only checkJumpIntent
	 * uses it.
	 */
	private Intent defaultLoginJump(Context context){
		Intent it = new Intent(Intent.ACTION_MAIN);
		it.addCategory(Intent.CATEGORY_LAUNCHER);
		it.setComponent(new ComponentName(context, LoginActivity.class));
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return it;
	}

	/**
	 * With isLogin true, the target is kept only while the static HomeActivity.isForeground flag
	 * is set, and the login intent is returned otherwise. With isLogin false the intent passes
	 * through unchanged.
	 */
	private Intent checkJumpIntent(Context context,Intent intent, boolean isLogin){
		if(isLogin){
			if(HomeActivity.isForeground){
				return intent;
			}else {
				return defaultLoginJump(context);
			}
		}

		return intent;
	}

	private void toJumpAct(Context context,Intent mIntent){
		if(mIntent != null){
			context.startActivity(mIntent);
		}

	}


	@Override
	public void onMultiActionClicked(Context context, Intent intent) {
		LogUtils.d(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
		Bundle bundle = intent.getExtras();
		// The extra under this key tells which notification action button was tapped; the branches
		// below only log which of the three known values arrived and start no activity.
		String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

		//开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
		if (nActionExtra == null) {
			LogUtils.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
			return;
		}
		if (nActionExtra.equals("my_extra1")) {
			LogUtils.d(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
		} else if (nActionExtra.equals("my_extra2")) {
			LogUtils.d(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
		} else if (nActionExtra.equals("my_extra3")) {
			LogUtils.d(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
		} else {
			LogUtils.d(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
		}

	}

	@Override
	public void onNotifyMessageArrived(Context context, NotificationMessage message) {
		LogUtils.d(TAG, "[onNotifyMessageArrived] " + message);


	}

	@Override
	public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
		LogUtils.d(TAG, "[onNotifyMessageDismiss] " + message);
	}

	@Override
	public void onRegister(Context context, String registrationId) {
		LogUtils.d(TAG, "[onRegister] " + registrationId);
	}

	@Override
	public void onConnected(Context context, boolean isConnected) {
		LogUtils.d(TAG, "[onConnected] " + isConnected);
	}

	@Override
	public void onCommandResult(Context context, CmdMessage cmdMessage) {
		LogUtils.d(TAG, "[onCommandResult] " + cmdMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {

	}

	@Override
	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {

	}

	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {

	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {

	}
	/**
	 * 判断服务是否存在
	 * @param mContext
	 * @param mCls
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext,Class<? extends Service> mCls) {
		// Scans up to 1024 running services and compares each class name with the fully qualified
		// name of mCls, stopping at the first match.
		boolean isWork = false;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> myList = (ArrayList<ActivityManager.RunningServiceInfo>) am.getRunningServices(1024);
		for (int i = 0; i < myList.size(); i++) {
			String mName =  myList.get(i).service.getClassName().toString();
			if (mName.equals(mCls.getName())) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	public static void setTopApp(Context mContext){
	}

	//判断App是否启动
	public static int isAppAlive(Context context, String packageName){
		// Returns 1 when the top activity of the most recent task belongs to packageName, 2 when
		// it tops one of the other tasks among up to 20, and 0 when none match.
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(20);
		String topProcess= runningTaskInfos.get(0).topActivity.getPackageName();
		if(topProcess.equals(packageName)){
			return 1;
		}else{
			for(int i = 0; i < runningTaskInfos.size(); i++){
				if(runningTaskInfos.get(i).topActivity.getPackageName().equals(packageName)){
					return 2;                                                                       //app在后台
				}
			}
			return 0;
		}

	}
	public static boolean isProessRunning(Context context, String proessName) {
		// Needs an exact process-name match; the loop keeps scanning after a hit, which does not
		// change the result.
		boolean isRunning = false;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : lists) {
			if (info.processName.equals(proessName)) {
				isRunning = true;
			}
		}
		return isRunning;
	}

	public static boolean isExsitMianActivity(Context context, Class<?> cls) {
		// True only when cls resolves to an installed activity and it is the base activity of one
		// of up to 10 running tasks; an activity further up a task's stack does not count.
		Intent intent = new Intent(context, cls);
		ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
		boolean flag = false;
		if (cmpName != null) { // 说明系统中存在这个activity

			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); //获取最多10个运行中的任务
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
					flag = true;
					break;  //跳出循环，优化效率
				}
			}
		}
		return flag;
	}

	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : lists) {
			// Only the process named in this app's ApplicationInfo counts, and only at
			// IMPORTANCE_FOREGROUND importance.
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(context.getApplicationInfo().processName)) {
				Log.d(TAG, "========true");
				return true;
			}
		}
		Log.d(TAG, "========false");
		return false;
	}

	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : lists) {
			// Returns at the first process named after the package: true if it is not at
			// foreground importance, false if it is. When no such process is listed, the result is
			// also false.
			if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.i(context.getPackageName(), "后台" + appProcess.processName);
					return true;
				} else {
					Log.i(context.getPackageName(), "前台" + appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}

	private void processCustomMessage(Context context, CustomMessage customMessage) {}

	/**解析推送的自定义消息**/
	private void parseMessage(String json){
		LogUtils.d("msg = " + json);
		try {
			JSONObject jo = new JSONObject(json);
			String message = jo.getString("msg");
			String opeType = jo.getString("ope_type");
			if("1".equals(opeType) || "2".equals(opeType)){
				Intent intent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
				intent.putExtra("tag", "red");
				// LocalBroadcastManager delivers only within this process, to receivers registered
				// for this action string.
				LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(intent);
			}else {
				LogUtils.d("和签到返注册返无关消息");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d("解析推送消息出错啦");
		}
	}
}
