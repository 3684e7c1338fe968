/*
 * Runs the daily sign-in flow through one shared instance. sign builds an intro dialog and a
 * sign-in dialog, and shows the intro only while first_sign_in is 1; otherwise it goes straight to
 * the sign-in dialog. The intro's OK opens the sign-in dialog, and that dialog's OK posts the
 * sign-in request. On success a result dialog replaces it, the remaining count is stored and a
 * local broadcast is sent. The static fields are state shared with the dialogs; for example, the
 * result dialog reads sign_price.
 */
package com.albeza.albeza_shop.sign;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONObject;

/**
 * 签到弹窗逻辑
 */
public class SignDialogUtil {
	/**
	 * SignOkDialog reads this while it is being built, so it must be set before a successful
	 * sign-in creates that dialog.
	 */
	public static String sign_price = ""; /*签到界面奖励金额*/
	public static int remaining = 0; /*剩余红包数量*/
	public static String adverImgurl = ""; /*广告图*/
	public static String adUrl = ""; /*跳转连接*/

	public static String advertising = ""; //广告
	public static String description = ""; //今日签到
	/**
	 * Starts at 1 so the first sign call shows the intro; sign sets it to 0, so later calls in the
	 * same process skip straight to the sign-in dialog.
	 */
	public static int first_sign_in = 1; //今日首次签到
	public static String sign_time = "";
	public static boolean success=false; //今日是否已签到

	public static String adId = "";

	private SignDialogUtil(){}
	private static volatile  SignDialogUtil instance;

	/**
	 * Double-checked locking: volatile lets the unlocked first check see a fully built instance,
	 * and the lock makes sure only one instance is created.
	 */
	public static SignDialogUtil getInstance(){
		if(instance==null){
			synchronized (SignDialogUtil.class){
				if(instance==null){
					instance=new SignDialogUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * signAlertDialog and signInDialog are rebuilt on each sign call, and signOkDialog only after
	 * a successful request; the result dialog's OK sets all three to null.
	 */
	SignMainDialog signAlertDialog;
	SignMainDialog signInDialog;
	SignMainDialog signOkDialog;
	Context mContext;

	/**
	 * 签到
	 */
	public void sign(final Context mContext) {
		// Kept for signApi, which needs it for the push registration id and to build the result
		// dialog.
		this.mContext=mContext;
		signAlertDialog=new SignAlertDialog(mContext,listener_alert);
		signInDialog=new SignInDialog(mContext,listener_in);
		if(SignDialogUtil.first_sign_in==1){
			first_sign_in=0;
			signAlertDialog.show();
		}else{
			signInDialog.show();
		}
	}

	/**
	 * Shows the sign-in dialog before dismissing the intro, so the flow never passes through a
	 * moment with neither on screen.
	 */
	View.OnClickListener listener_alert=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			signInDialog.show();
			signAlertDialog.dismiss();
		}
	};

	/**
	 * SignMainDialog calls its own onClickOk before this listener, so the request starts after the
	 * subclass's OK handling.
	 */
	View.OnClickListener listener_in=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			signApi();
		}
	};

	/*签到成功的弹框*/
	View.OnClickListener listener_ok=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			signOkDialog.dismiss();
			// A later sign call creates fresh dialogs.
			signInDialog=signAlertDialog=signOkDialog=null;
		}
	};

	/**
	 * 签到接口
	 */
	private void signApi() {
		Map <String, String> params = ApiUtil.getParams();
		params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
		params.put("dev_id", JPushInterface.getRegistrationID(mContext));
		params.put("dev_type", "1");
		// The post is asynchronous; the sign-in dialog stays open until one of the callbacks
		// decides what to do with it.
		OkHttpClientManager.postAsyn(ApiUtil.sign_in_url, params,
				new OkHttpClientManager.ResultCallback <String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(MyApplication.getInstance(), "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
						// On a network error the sign-in dialog stays open, so OK can be tapped
						// again; doResult is a hook whose base version does nothing.
						signInDialog.doResult();
					}
					@Override
					public void onResponse(String response) {
						//防止接口数据错误
						Gson gson=new Gson();
						try {
							JsonHeader jsonHeader=gson.fromJson(response, JsonHeader.class);
							// Success is read from the header, then the raw response is parsed
							// again for body.remaining. A missing body or key is therefore caught
							// below after the result dialog is already showing.
							if(jsonHeader.getHeader().getSucceed()){
								//签到成功
								if(signInDialog.isShowing()) {
									signInDialog.dismiss();
								}
								signOkDialog=new SignOkDialog(mContext,listener_ok);
								signOkDialog.show();
								JSONObject json=new JSONObject(response);
								JSONObject obj2 = json.getJSONObject("body");
								remaining = obj2.getInt("remaining"); //签到红包剩余数量
								// A local broadcast inside this app tells receivers of
								// com.cn.albeza.sign.succ that the sign-in succeeded.
								LocalBroadcastManager.getInstance(MyApplication.getInstance()).sendBroadcast(new Intent("com.cn.albeza.sign.succ"));
							}else{
								//签到失败
								Toast.makeText(MyApplication.getInstance(), jsonHeader.getHeader().getErrMsg(), Toast.LENGTH_LONG).show();
								// A server-reported failure shows the header's message and closes
								// the sign-in dialog, whereas the network and parse error paths
								// keep it open.
								signInDialog.doResult();
								signInDialog.dismiss();
							}
						}catch (Exception e){
							Toast.makeText(MyApplication.getInstance(), "服务器异常，请稍后重试", Toast.LENGTH_LONG).show();
							signInDialog.doResult();
						}
					}
				});
	}
}
