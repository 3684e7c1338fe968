/*
 * Handles push service broadcasts and turns them into local broadcasts or screen launches. Custom
 * messages whose ope_type is "1" or "2" send a local broadcast that asks for a red-dot marker. A
 * notification with one fixed title relays its amount and success code. An opened notification
 * decodes the nested exParams JSON: it starts an order detail or member management screen when the
 * app has live activities and a stored token. When no activity is on the stack, it starts the
 * package's launch activity and puts the target name in the extras. Parse errors in each handler
 * are caught and only logged.
 */
package com.albeza.albeza_shop.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.albeza_shop.activity.DollotDetailActivity;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ExitUtils;

import org.json.JSONObject;

public class MsgBroadcastReceiver extends BroadcastReceiver {
    String TAG="MsgBroadcastReceiver";
    CustomDialog mCustomDialog;
    /**
     * Value of the "type" field inside exParams that routes an opened notification to the order
     * detail screen.
     */
    private final String SURVEY_ORDER_TYPE = "surveyOrder";
    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // 注册事件无需处理
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // The custom message body is a JSON string, parsed in parseMessage.
            String msgStr=bundle.getString("cn.jpush.android.MESSAGE");
            parseMessage(msgStr);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            bundle.getString("cn.jpush.android.ALERT");
            String msgTile=bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            String msgStr=bundle.getString("cn.jpush.android.EXTRA");
            LogUtils.d( "收到推送通知");
            LogUtils.d( "msg="+msgStr);

            // The branch depends on the exact title text; every other notification is only logged.
            if("您有一笔新的微信收款".equals(msgTile)){
                showNetPayResultAct(msgStr);//通知付款结果页面
            }else{
                LogUtils.d( "msg else");
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            String msgStr=bundle.getString("cn.jpush.android.EXTRA"); //发送信息入口
            LogUtils.d(TAG, "[MyReceiver] 用户点击打开了通知--->" + msgStr);
            processCustomMessage(context,msgStr);
        }
    }

    /**
     * Both "amount" and "successCode" must be present because getString throws when a key is
     * missing, and then no broadcast is sent. For example, {"amount":"10.00","successCode":"A1"}
     * sends a local broadcast carrying amountK "10.00" and codeK "A1".
     */
    private void showNetPayResultAct(String msgStr){
        LogUtils.d( "msg = "+msgStr);
        String amount = null;
        String successCode = null;
        try {
            JSONObject json = new JSONObject(msgStr);
            amount = json.getString("amount");
            successCode = json.getString("successCode");

            Intent netPayIntent = new Intent("com.albeza.albeza_shop.WxPayResultActivity");
            netPayIntent.putExtra("amountK",amount);
            netPayIntent.putExtra("codeK",successCode);
            LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(netPayIntent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d( "解析推送通知出错啦");
        }
    }

    /**
     * The "msg" key must exist, or getString throws before ope_type is read, even though its value
     * is not used. For {"msg":"x","ope_type":"2"} the red-dot broadcast is sent, while ope_type
     * "0" is only logged.
     */
    private void parseMessage(String msgStr){
        LogUtils.d( "msg = "+msgStr);
        String ope_type = null;
        try {
            JSONObject json = new JSONObject(msgStr);
            json.getString("msg");
            ope_type = json.getString("ope_type");

            if("1".equals(ope_type)||"2".equals(ope_type)){//0-无红点显示，1-签到，2-返利

                Intent intent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
                intent.putExtra("tag","red");
                LocalBroadcastManager.getInstance(CustomApplcation.getInstance()).sendBroadcast(intent);
            }else{
                LogUtils.d( "和签到返注册返无关消息");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d( "解析推送消息出错啦");
        }

    }

    /**
     * On API 23 and above it returns whether overlays are allowed; if they are not, it opens this
     * package's overlay settings page and returns false. Below 23 it returns true. NEW_TASK is
     * needed because the page is started from the application context.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean reqAlertPermission(Context context){
        if (Build.VERSION.SDK_INT >= 23) {
            boolean isCanDrawOverlay = Settings.canDrawOverlays(context);
            if(isCanDrawOverlay==true){
                return true;
            }else{
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
                return false;
            }
        }else{
            return true;
        }
    }

    // 处理通知点击，根据推送参数跳转到对应页面
    private void processCustomMessage(Context context,String strExParam) {
        try {
            // The extra holds exParams as a JSON string nested inside JSON, e.g.
            // {"exParams":"{\"type\":\"surveyOrder\",\"orderNo\":\"123\"}"}, so it is parsed
            // twice.
            JSONObject jsonObject=new JSONObject(strExParam);
            String exParams = jsonObject.getString("exParams");
            JSONObject jsonObjectParams = new JSONObject(exParams);

            //bizType为riskRecord（风险监控、交易预警）时跳转到会员管理页面

            String bizType = jsonObjectParams.optString("bizType");//订单类型
            String type = jsonObjectParams.optString("type");
            // This block and the riskRecord block below are independent, so a payload that matches
            // both starts both screens.
            if(!TextUtils.isEmpty(type) && type.equals(SURVEY_ORDER_TYPE)){
                // A non-empty ExitUtils stack is taken to mean the app's activities are still
                // alive; otherwise the app is started from its launch activity.
                if (ExitUtils.getInstance().getStack().size() > 0) {
                    // Only a stored user with a non-empty token may open the detail screen;
                    // otherwise a toast asks for login.
                    if (UserData.getUserDataInSP() != null && !TextUtils.isEmpty(UserData.getUserDataInSP().getToken())) {
                        Intent i = new Intent(context, DollotDetailActivity.class);
                        // NEW_TASK is required because the receiver's context is not an activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle=new Bundle();
                        bundle.putString("tag","0");//风控订单
                        // getString throws when orderNo is missing, so the exception handler runs
                        // and no screen is started.
                        bundle.putString("orderNo",jsonObjectParams.getString("orderNo"));//订单号
                        i.putExtras(bundle);
                        context.startActivities(new Intent[]{i});
                    }else{
                        LogUtils.d( "需要登录app查看");
                        Toast.makeText(context,"请先登录应用查看",Toast.LENGTH_SHORT).show();
                    }
                } else {//应用进程已被杀死时，先启动app进入首页
                    Log.i("NotificationReceiver", "the app process is dead");

                    Intent intent = context.getPackageManager()
                            .getLaunchIntentForPackage("com.albeza.albeza_shop_ylstczb");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle bundle=new Bundle();
                    // EXTRA_BUNDLE names the target screen, so the launch activity can route on to
                    // it after start-up, with orderNo passed along.
                    bundle.putString("EXTRA_BUNDLE","DollotDetailActivity");
                    bundle.putString("orderNo",jsonObjectParams.getString("orderNo"));//订单号
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }

            // Opened riskRecord notifications open member management under the same login and
            // stack rules as the survey order above.
            if(TextUtils.equals(bizType,"riskRecord")){
                if (ExitUtils.getInstance().getStack().size() > 0) {
                    if (UserData.getUserDataInSP() != null && !TextUtils.isEmpty(UserData.getUserDataInSP().getToken())) {
                        Intent i = new Intent(context, HMDManageAct.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle=new Bundle();
                        bundle.putString("tag","0");
                        // The merchant number is passed under the "text" key with tag "0".
                        bundle.putString("text",jsonObjectParams.getString("merchantNo"));//商户编号
                        i.putExtras(bundle);
                        context.startActivities(new Intent[]{i});
                    }else{
                        LogUtils.d( "需要登录app查看");
                        Toast.makeText(context,"请先登录应用查看",Toast.LENGTH_SHORT).show();
                    }
                } else {//应用进程已被杀死时，先启动app进入首页
                    Log.i("NotificationReceiver", "the app process is dead");

                    Intent intent = context.getPackageManager()
                            .getLaunchIntentForPackage("com.albeza.albeza_shop_ylstczb");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle bundle=new Bundle();
                    // Same relaunch path as for survey orders, but naming HMDManageAct and passing
                    // the merchant number under "text".
                    bundle.putString("EXTRA_BUNDLE","HMDManageAct");
                    bundle.putString("text",jsonObjectParams.getString("merchantNo"));//商户编号
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d( "解析推送通知出错啦");
        }

    }
}
