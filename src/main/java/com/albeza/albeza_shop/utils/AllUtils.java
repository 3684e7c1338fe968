/*
 * Static helpers used across the app's screens. They turn status, payment and device codes into
 * display text, keep a global stack of open activities, and show prompt dialogs whose buttons
 * start other activities or network calls. All state lives in static fields: one progress dialog
 * reused by every request, the last dialog of each kind, and the lists and bundle from the latest
 * required-items response. Onboarding runs getSuperPushSn, then getSuperBpId, then getRequireItem,
 * which saves the results through SPUtils and opens IntoStep2Activity; showDialog's confirm button
 * jumps straight to getRequireItemNew with stored ids. There are also external-storage file
 * helpers, relative time formatting and two request-signing routines.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ApplyDeviceActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.IntoRegActivity;
import com.albeza.albeza_shop.activity.IntoStep2Activity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.Base64;
import com.albeza.albeza_shop.enc.EncRSA;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.FinanceInfo;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerStatusModel;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.view.HappyDialog;
import com.albeza.albeza_shop.view.HappyRetuanDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so state kept here lasts for the whole process and is shared
 * by all callers.
 */
public class AllUtils {

	/**
	 * Loaded from SPUtils, updated and saved back on each successful required-items response.
	 */
	private static IntoInfo intoInfo;
	/**
	 * Last required-item list parsed from the "ariList" array and also persisted under the same
	 * SPUtils key.
	 */
	private static List<PhotoInfo.Body> ariList;
	private static List<PhotoInfo.Body> prayerList;
	/**
	 * Extras for IntoStep2Activity; reset to null at the start of each required-items request so
	 * an earlier prayer list is never passed on.
	 */
	private static Bundle mBundle;
	/**
	 * Single progress dialog shared by every request helper; created lazily and kept until
	 * clearProgressDialog drops it.
	 */
	protected static CustomDialog progressDialog;
	public static HappyDialog dialog;
	/**
	 * Holds the most recent CustomDialog so its button listeners can dismiss it; each show method
	 * replaces it.
	 */
	public static CustomDialog mCustonDialog;
	public static HappyRetuanDialog happyRetuanDialog;

	/**
	 * Joins hardVerNo with the last 10 characters of deviceVerNo before mapping; deviceVerNo must
	 * be at least 10 characters long. Example: ("AB", "XY0123456789") gives "AB0123456789".
	 */
	public static String getShowDeviceName(String hardVerNo,String deviceVerNo){
		return getShowDeviceName(hardVerNo+deviceVerNo.substring(deviceVerNo.length()-10,deviceVerNo.length()));
	}
	/**
	 * The checks run in order and only the first match is rewritten: the first three need the
	 * prefix at the start, the last three match anywhere in the string. replace swaps every
	 * occurrence of the matched code for the app name resource plus a suffix; unmatched input
	 * comes back unchanged.
	 */
	public static String getShowDeviceName(String deviceVerNo){
		if (deviceVerNo.startsWith("M188")) {
			deviceVerNo=deviceVerNo.replace("M188", MyApplication.getInstance().getResources().getString(R.string.app_old_name));
		}else if (deviceVerNo.startsWith("TY63250")) {
			deviceVerNo=deviceVerNo.replace("TY63250", MyApplication.getInstance().getResources().getString(R.string.app_old_name)+"T");
		}else if (deviceVerNo.startsWith("TY633")) {
			deviceVerNo=deviceVerNo.replace("TY633", MyApplication.getInstance().getResources().getString(R.string.app_old_name)+"T-NFC");
		}else if (deviceVerNo.contains("ME15")) {
			deviceVerNo=deviceVerNo.replace("ME15", MyApplication.getInstance().getResources().getString(R.string.app_old_name)+"X");
		}else if (deviceVerNo.contains("P27")) {
			deviceVerNo=deviceVerNo.replace("P27", MyApplication.getInstance().getResources().getString(R.string.app_old_name)+"D");
		}else if (deviceVerNo.contains("M198")) {
			deviceVerNo=deviceVerNo.replace("M198", MyApplication.getInstance().getResources().getString(R.string.app_old_name)+"B");
		}

		return  deviceVerNo;
	}


	/**
	 * Bubble sort that orders the list in place by ascending getId and returns the same list; null
	 * is returned as is.
	 */
	public static List<FinanceInfo> orderByFinanceDESC(List<FinanceInfo> array) {
		// 判断将要操作的数组是否为空
		if (array == null) {
			return array;
		}
		// 获取数组大小,因为该方法会经常调用，所以这里可以声明一个变量将数组大小存起来，
		// 而不用每次去调动ArrayList的方法每次都需要获取数组大小
		int size = array.size();
		// 冒泡排序
		for (int i = 0; i < size - 1; i++) {
			// After pass i the largest i+1 ids sit at the end, so the inner bound shrinks by one
			// each pass.
			for (int j = 0; j < size - i - 1; j++) {
				// Strict comparison keeps items with equal ids in their original order. Example
				// ids [3,1,2]: the first pass gives [1,3,2], then [1,2,3].
				if (array.get(j).getId() > array.get(j + 1).getId()) {
					FinanceInfo temp = array.get(j);
					// Removing at j and inserting at j+1 swaps the two neighbours without a set
					// call.
					array.remove(j);
					array.add(j + 1, temp);
				}
			}
		}
		return array;
	}
	private static Stack<Activity> stack;

	/**
	 * Double-checked lazy creation, so callers share one stack instance.
	 */
	public static Stack<Activity> getStack() {
		if (stack == null) {
			synchronized (AllUtils.class) {
				if (stack == null) {
					stack = new Stack<Activity>();
				}
			}
		}
		return stack;
	}

	/**
	 * Pushes the activity so finishActivity can close it later; nothing removes it when it
	 * finishes by itself.
	 */
	public static void addActivity(Activity activity) {
		stack = getStack();
		stack.push(activity);
	}

	/**
	 * Pops and finishes every tracked activity, newest first, and leaves the stack empty.
	 */
	public static void finishActivity() {
		stack = getStack();
		while (!stack.isEmpty()) {
			Activity activity = stack.pop();
			activity.finish();
		}
	}

	/**
	 * Confirm leads to registration or to the onboarding request, depending on stored user data;
	 * cancel only closes the dialog.
	 */
	public static void showDialog(final Context mContext){
		String msg = "您还未完善资料，请先完善资料";
		mCustonDialog = new CustomDialog(mContext);
		mCustonDialog.setCancelable(true);
		mCustonDialog.setCanceledOnTouchOutside(false);
		mCustonDialog.setTitles("温馨提示");
		mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Registration path only when there is no recommended source and the per-agent flag is not
		// "1" (empty also counts); otherwise the stored push message is shown, or the default text
		// if that is empty.
		if(TextUtils.isEmpty(UserData.getUserDataInSP().getRecommendedSource()) && (TextUtils.isEmpty(UserData.getUserDataInSP().getPerAgent()) || !TextUtils.equals(UserData.getUserDataInSP().getPerAgent(),"1"))){
			mCustonDialog.setMessage("您还未完善资料，请先完善资料");
			mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenSwitch.switchActivity(mContext, IntoRegActivity.class,null, -1);
				}
			});
		}else{
			mCustonDialog.setMessage(!TextUtils.isEmpty(UserData.getUserDataInSP().getSuperPushMsg())? UserData.getUserDataInSP().getSuperPushMsg():msg);
			mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getSuperPushSnNew(mContext);
				}
			});
		}


		if(mCustonDialog!=null){
			mCustonDialog.show();
		}
	}

	/**
	 * Skips the code and product-id lookups and uses ids already in stored user data, passing "-1"
	 * as the pasmNo.
	 */
	public static void getSuperPushSnNew(final Context mContext) {
		getRequireItemNew(UserData.getUserDataInSP().getAgentNo(),UserData.getUserDataInSP().getParentNode(),UserData.getUserDataInSP().getSuperPushBpId(),"-1", mContext);
	}

	/**
	 * content is shown with the dialog library's style code 3; confirm opens ApplyDeviceActivity.
	 */
	public static void showDialogApplyDevice(final Context mContext,String content){
		mCustonDialog = new CustomDialog(mContext);
		mCustonDialog.setCancelable(true);
		mCustonDialog.setCanceledOnTouchOutside(false);
		mCustonDialog.setTitles("尊敬的用户您好：",3);
		mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mCustonDialog.setMessage(3,""+content);
		mCustonDialog.setPositiveButton("申请机具", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenSwitch.switchActivity(mContext, ApplyDeviceActivity.class,null, -1);
			}
		});
		if(mCustonDialog!=null){
			mCustonDialog.show();
		}
	}

	/**
	 * 商家进件状态对话框
	 * @param mContext
	 * @param merStatus
	 */
	public static void showExamDialog(final Context mContext,final String merStatus){
		mCustonDialog = new CustomDialog(mContext);
		mCustonDialog.setCancelable(true);
		mCustonDialog.setCanceledOnTouchOutside(true);
		// Status "3" gets confirm and cancel buttons, "-1" one button that opens the service
		// screen, and any other value one button that re-queries the status.
		if("3".equals(merStatus)){
			mCustonDialog.setMessage("进件失败，请重新修改资料!");
			mCustonDialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("3".equals(merStatus)) {
						ScreenSwitch.switchActivity(mContext, CollectionServeActivity.class,null, -1);
					}
				}
			});
			mCustonDialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}else if("-1".equals(merStatus)){
			mCustonDialog.setMessage("商户没有收款服务，请申请");
			mCustonDialog.setOneButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScreenSwitch.switchActivity(mContext, CollectionServeActivity.class,null, -1);
					mCustonDialog.dismiss();
				}
			});
		}else{
			mCustonDialog.setMessage("您的进件资料还未审核通过，请等待");
			mCustonDialog.setOneButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Refreshes the merchant status from the server. On success the new status is
					// saved and the dialog closes; on a failed header only a toast shows and the
					// dialog stays open.
					Map<String, String> params_status = ApiUtil.getParams();
					params_status.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
					OkHttpClientManager.postAsyn(ApiUtil.get_mer_status_url, params_status, new OkHttpClientManager.ResultCallback<String>() {
						@Override
						public void onError(Request request, Exception e) {
							mCustonDialog.dismiss();
						}

						@Override
						public void onResponse(String response) {
							LogUtils.d("getMerStatusApi ：response = " +response);
							MerStatusModel jsonObj = new Gson().fromJson(response, MerStatusModel.class);
							if(jsonObj.getHeader().getSucceed()){
								UserData userDataInSP = UserData.getUserDataInSP();
								userDataInSP.setMerStatus(jsonObj.getBody().getStatus());
								userDataInSP.saveUserInfo();
								mCustonDialog.dismiss();
							}else {
								Toast.makeText(mContext, jsonObj.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
		}
		if(mCustonDialog!=null){
			mCustonDialog.show();
		}
	}

	/**
	 * 显示欢乐赊对话框
	 * @param mContext
	 * @param froMoney
	 * @param msg
	 */
	public static void showHappySendDialog(final Context mContext, final String froMoney, String msg) {
		// Replaces the static dialog without dismissing an earlier one. Confirm opens the device
		// connection screen with a flag and the frozen amount; the agreement link opens a web view
		// and leaves the dialog open.
		dialog = new HappyDialog(mContext);
		dialog.setCancelable(true);
		dialog.setContent(msg);
		dialog.setClicklistener(new HappyDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				Bundle mBundle = new Bundle();
				mBundle.putString("intent_flag", "connect_happy_send");
				mBundle.putString("frozen_money", froMoney);
				ScreenSwitch.switchActivity(mContext, ConnectDeviceActivity.class, mBundle, -1);
				dialog.dismiss();
			}

			@Override
			public void doAgree() {
				Bundle mBundle = new Bundle();
				mBundle.putString("url", ApiUtil.happy_send_agreement);
				ScreenSwitch.switchActivity(mContext, WebViewActivity.class, mBundle, -1);
			}
			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 显示欢乐返对话框
	 * @param mContext
	 * @param froMoney
	 * @param msg
	 */
	public static void showHappyRetuanDialog(final Context mContext, final String froMoney, String msg) {
		// Closes any earlier instance first so only one of these dialogs is on screen.
		if(happyRetuanDialog!=null){
			happyRetuanDialog.dismiss();
		}
		happyRetuanDialog = new HappyRetuanDialog(mContext);
		happyRetuanDialog.setCancelable(true);
		happyRetuanDialog.setContent(msg);
		happyRetuanDialog.setClicklistener(new HappyRetuanDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				Bundle mBundle = new Bundle();
				mBundle.putString("intent_flag", "connect_happy_returns");
				mBundle.putString("frozen_money", froMoney);
				ScreenSwitch.switchActivity(mContext, ConnectDeviceActivity.class, mBundle, -1);
				happyRetuanDialog.dismiss();
			}
			@Override
			public void doCancel() {
				happyRetuanDialog.dismiss();
			}
			@Override
			public void doAgree() {
				Bundle mBundle = new Bundle();
				mBundle.putString("url", mContext.getString(R.string.app_xy_hlf));
				ScreenSwitch.switchActivity(mContext, WebViewActivity.class, mBundle, -1);
			}
		});
		happyRetuanDialog.show();
	}

	/**
	 * The context is used only when the shared dialog is first created; later calls reuse that
	 * instance, even when the context differs.
	 */
	public static void showProgressDialog(Context context) {
		if (progressDialog == null) {
			progressDialog = DialogUtil.getHorizontalProgressDialog(context);
			progressDialog.setCancelable(false);
		}

		// Skips show when the dialog is already visible, so nested requests don't stack dialogs.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * msg takes effect only when the dialog does not exist yet; an existing instance keeps its
	 * earlier text.
	 */
	public static void showProgressDialog(Context context, String msg) {
		if (progressDialog == null) {
			progressDialog = DialogUtil.getHorizontalProgressDialog(context,msg);
			progressDialog.setCancelable(false);
		}

		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Drops the shared instance so the next show call builds a new one for the current context and
	 * message.
	 */
	public static void clearProgressDialog() {
		progressDialog = null;
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * First step of onboarding: fetches a code for the user and passes its "pasmNo" to
	 * getSuperBpId.
	 */
	public static void getSuperPushSn(final Context mContext) {
		AllUtils.showProgressDialog(mContext,"获取数据中,请稍等");
		Map<String, String> params = ApiUtil.getParams();
		params.put("userId", UserData.getUserDataInSP().getUserId());
		OkHttpClientManager.postAsyn(ApiUtil.super_jh_code, params, new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				AllUtils.dismissProgressDialog();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				AllUtils.dismissProgressDialog();
				// The header is checked through Gson first, then the raw text is parsed again with
				// JSONObject to read the body; a missing field is only printed.
				JsonHeader jsonObj = new Gson().fromJson(response, JsonHeader.class);
				if(!jsonObj.getHeader().getSucceed()){
					Toast.makeText(mContext, jsonObj.getHeader().getErrMsg(), Toast.LENGTH_SHORT).show();
					return;
				}

				JSONObject jObj = null;
				try {
					jObj = new JSONObject(response);
					JSONObject body = jObj.getJSONObject("body");
					String pasmNo = body.getString("pasmNo");
					getSuperBpId(pasmNo,mContext);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Looks up products with bpType "0" and page "1" for the given pasmNo, and continues only when
	 * exactly one entry comes back.
	 */
	private static void getSuperBpId(final String pasmNo, final Context mContext) {
		AllUtils.showProgressDialog(mContext);
		Map<String, String> params = ApiUtil.getParams();
		params.put("bpType", "0");
		params.put("p", "1");
		params.put("pasmNo", pasmNo);
		OkHttpClientManager.postAsyn(ApiUtil.get_mer_pro_url, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				AllUtils.dismissProgressDialog();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				AllUtils.dismissProgressDialog();
				if(response!=null){
					Log.d("simple", " simple: " + response);
					System.out.println(" simple: " + response);

					try {
						JSONObject obj = new JSONObject(response);
						JSONObject header = obj.getJSONObject("header");
						// Despite the variable name, true here means the request succeeded.
						boolean error = header.getBoolean("succeed");
						if (error) {
							JSONObject body = obj.getJSONObject("body");
							String agentNo = body.getString("agentNo");
							String parentNode = body.getString("parentNode");
							JSONObject res = body.getJSONObject("res");
							JSONArray content = res.getJSONArray("content");
							// Zero or several matches stop the flow with a toast, because the next
							// step needs a single bp_id.
							if (content.length() != 1) {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.get_bpId_error), Toast.LENGTH_SHORT).show();
								return;
							}
							JSONObject item = content.getJSONObject(0);
							int bpId = item.getInt("bp_id");
							getRequireItem(agentNo, parentNode,  bpId + "", pasmNo,mContext);

						} else {
							String errMsg = header.getString("errMsg");
							Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Final onboarding step: fetches required items for the agent and product, stores them,
	 * records the ids in IntoInfo, then opens IntoStep2Activity.
	 */
	private static void getRequireItem(final String agentNo, final String parentNode, final String bp_id, final String pasmNo, final Context mContext) {
		mBundle = null;
		AllUtils.showProgressDialog(mContext);
		Map<String, String> params_info = ApiUtil.getParams();
		params_info.put("agentNo", agentNo);
		params_info.put("bpId", bp_id);

		OkHttpClientManager.postAsyn(ApiUtil.get_require_item, params_info, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				AllUtils.dismissProgressDialog();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				AllUtils.dismissProgressDialog();
				try {
					LogUtils.d("response = " + response);
					if (response == null)
						return;
					JSONObject jObj_response = new JSONObject(response);
					JSONObject header = jObj_response.getJSONObject("header");
					JSONObject body = jObj_response.getJSONObject("body");
					if (header.getBoolean("succeed")) {

						JSONArray array_require_item = body.getJSONArray("ariList");
						int length=array_require_item.length();
						// Clears the previously stored list before saving the new one; when the
						// new array is empty the stored list stays cleared.
						List photoList = SPUtils.getList("ariList");
						if(photoList!=null && photoList.size()>0){
							SPUtils.removeList(photoList.size(), "ariList");
						}
						if (array_require_item != null && array_require_item.length() != 0) {
							Type listType = new TypeToken<List<PhotoInfo.Body>>() {
							}.getType();
							Gson gson = new Gson();
							// Gson maps each JSON object onto PhotoInfo.Body through the
							// TypeToken's generic type.
							ariList = gson.fromJson(array_require_item.toString(), listType);
							SPUtils.saveList("ariList", ariList);
						}

						JSONArray prayerList1 = body.getJSONArray("prayerList");
						if (prayerList1 != null && prayerList1.length() != 0) {
							Type listType = new TypeToken<List<PhotoInfo.Body>>() {
							}.getType();
							Gson gson = new Gson();
							prayerList = gson.fromJson(prayerList1.toString(), listType);
							Log.d("prayer", "prayerList1 --> " + prayerList.size());

							// The bundle is created only for a non-empty prayer list; otherwise
							// the next activity starts with a null bundle.
							mBundle = new Bundle();
							mBundle.putSerializable("prayerList", (Serializable) prayerList);
						}


						// Existing IntoInfo is reused so fields set elsewhere survive; a new one
						// is made only when none is stored.
						intoInfo = SPUtils.getIntoInfo();
						if(intoInfo==null){
							intoInfo=new IntoInfo();
						}
						intoInfo.setAgentNo(agentNo);
						intoInfo.setParentNode(parentNode);
						intoInfo.setBpId(bp_id);
						// pasmNo is stored in slot 1, as the code from getSuperPushSn or "-1" when
						// coming through getSuperPushSnNew.
						intoInfo.setSnOrPasmNo(1, pasmNo);
						SPUtils.saveIntoInfo(intoInfo);


						// Reached only after all parsing succeeds; a missing "ariList" or
						// "prayerList" key throws JSONException and no screen opens.
						ScreenSwitch.switchActivity(mContext, IntoStep2Activity.class, mBundle, -1);
					} else {
						String errMsg = header.getString("errMsg");
						Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same steps as getRequireItem, reached from getSuperPushSnNew with ids from stored user data.
	 */
	private static void getRequireItemNew(final String agentNo, final String parentNode, final String bp_id, final String pasmNo, final Context mContext) {
		mBundle = null;
		AllUtils.showProgressDialog(mContext);
		Map<String, String> params_info = ApiUtil.getParams();
		params_info.put("agentNo", agentNo);
		params_info.put("bpId", bp_id);

		OkHttpClientManager.postAsyn(ApiUtil.get_require_item, params_info, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				AllUtils.dismissProgressDialog();
				Toast.makeText(mContext, mContext.getResources().getString(R.string.network_err), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response) {
				AllUtils.dismissProgressDialog();
				try {
					LogUtils.d("response = " + response);
					if (response == null)
						return;
					JSONObject jObj_response = new JSONObject(response);
					JSONObject header = jObj_response.getJSONObject("header");
					JSONObject body = jObj_response.getJSONObject("body");
					if (header.getBoolean("succeed")) {

						JSONArray array_require_item = body.getJSONArray("ariList");
						int length=array_require_item.length();
						List photoList = SPUtils.getList("ariList");
						if(photoList!=null && photoList.size()>0){
							SPUtils.removeList(photoList.size(), "ariList");
						}
						if (array_require_item != null && array_require_item.length() != 0) {
							Type listType = new TypeToken<List<PhotoInfo.Body>>() {
							}.getType();
							Gson gson = new Gson();
							ariList = gson.fromJson(array_require_item.toString(), listType);
							SPUtils.saveList("ariList", ariList);
						}

						JSONArray prayerList1 = body.getJSONArray("prayerList");
						if (prayerList1 != null && prayerList1.length() != 0) {
							Type listType = new TypeToken<List<PhotoInfo.Body>>() {
							}.getType();
							Gson gson = new Gson();
							prayerList = gson.fromJson(prayerList1.toString(), listType);
							Log.d("prayer", "prayerList1 --> " + prayerList.size());

							mBundle = new Bundle();
							mBundle.putSerializable("prayerList", (Serializable) prayerList);
						}


						intoInfo = SPUtils.getIntoInfo();
						if(intoInfo==null){
							intoInfo=new IntoInfo();
						}
						intoInfo.setAgentNo(agentNo);
						intoInfo.setParentNode(parentNode);
						intoInfo.setBpId(bp_id);
						intoInfo.setSnOrPasmNo(1, pasmNo);
						SPUtils.saveIntoInfo(intoInfo);


						ScreenSwitch.switchActivity(mContext, IntoStep2Activity.class, mBundle, -1);
					} else {
						String errMsg = header.getString("errMsg");
						Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static String payMethod(String t1Status,String cashMode){
		String str = null;
		// A switch on a String needs non-null input; unknown codes return null. Under "1",
		// cashMode "0" and "1" pick two specific labels and any other value a generic one.
		switch (t1Status){
			case "1":
				if("0".equals(cashMode)){
					str = "实时出款";
				}else if("1".equals(cashMode)){
					str = "普通出款";
				}else{
					str = "其他出款";
				}
				break;
			case "2":
				str = "手工提现";
				break;
			case "3":str="T1结算";break;
			case "4":str="T1结算";break;
			default:break;
		}
		return str;
	}

	public static String settleStatus(String status){
		if ("1".equals(status)) {
			return "已结算";
		} else if ("0".equals(status) || TextUtils.isEmpty(status)) {
			return "未结算";
		} else if ("2".equals(status)) {
			return "结算中";
		} else if ("3".equals(status)) {
			return "结算失败";
		}else {
			return "其他";
		}
	}

	public static String collectionMethod(String t1Status, String payMethod, String cashMode){
		String str = null;
		// Under status "1" the label is the payment-method prefix plus a cash-mode suffix; for
		// example payMethod "1" with cashMode "0" gives "刷卡即时收款".
		switch (t1Status){
			case "1":
				if("0".equals(cashMode)){
					str = collectionPayMethod(payMethod) + "即时收款";
				}else if("1".equals(cashMode)){
					str = collectionPayMethod(payMethod) + "普通收款";
				}else{
					str = collectionPayMethod(payMethod) + "收款";
				}
				break;
			case "2":
				str = "手工提现";
				break;
			case "3":str="T1结算";break;
			case "4":str="T1结算";break;
			default:break;
		}
		return str;
	}

	/**
	 * Same prefix and suffix rule without the settlement-status switch, so it never returns null.
	 */
	public static String collectionMethod(String payMethod, String cashMode){
		String str = null;

		if("0".equals(cashMode)){
			str = collectionPayMethod(payMethod) + "即时收款";
		}else if("1".equals(cashMode)){
			str = collectionPayMethod(payMethod) + "普通收款";
		}else{
			str = collectionPayMethod(payMethod) + "收款";
		}

		return str;
	}
	/**
	 * Codes "1" to "4" map to a method name; anything else, null included, gives an empty prefix.
	 */
	private static String collectionPayMethod(String str){
		String method = "";
		if("1".equals(str)){
			method ="刷卡";
		}else if("2".equals(str)){
			method ="支付宝";
		}else if("3".equals(str)){
			method ="微信";
		}else if("4".equals(str)){
			method ="快捷";
		}
		return method;
	}

	public static String collectionStatus(String status){
		String str = null;
		// Exact, case-sensitive matching; null or an unlisted value gives the generic label.
		if ("SUCCESS".equals(status)) {
			str = "交易成功";
		}else if ("FAILED".equals(status)) {
			str = "交易失败";
		}else if ("INIT".equals(status)) {
			str = "初始化";
		}else if ("REVERSED".equals(status)) {
			str = "已冲正";
		}else if ("REVOKED".equals(status)) {
			str = "已撤销";
		}else if ("SETTLE".equals(status)) {
			str = "已结算";
		}else if ("OVERLIMIT".equals(status)) {
			str = "超额";
		}else if ("REFUND".equals(status)) {
			str = "已退款";
		}else if ("COMPLETE".equals(status)) {
			str = "已完成";
		}else if ("CLOSED".equals(status)) {
			str = "关闭";
		}else{
			str = "其他";
		}
		return str;
	}

	/**
	 * 判断SDcard是否存在
	 *
	 * @return
	 */
	public static boolean sdCardIsExit() {
		// True only when the external storage state is exactly MEDIA_MOUNTED.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取SD卡路径
	 *
	 * @return
	 */

	public static String getSDCardPath() {
		// Path ends with "/" so a relative path can be appended directly; null when storage is not
		// mounted.
		if (sdCardIsExit())
			return Environment.getExternalStorageDirectory().toString() + "/";
		else
			return null;
	}

	/**
	 * 在SD卡上创建文件夹
	 *
	 * @param dirPath
	 * @return
	 */
	public static String creatDir2SDCard(String dirPath) {
		// The mkdirs result is ignored; the input path is returned unchanged either way.
		File file = new File(dirPath);
		if (!file.exists())
			file.mkdirs();
		return dirPath;
	}

	/**
	 * 判断字符是否为空
	 * @return 空为true，反之为false
	 */
	public static boolean isBlank(String strValue)
	{
		// True for null, "" or text made only of whitespace as Character.isWhitespace defines it;
		// " a" gives false.
		if (strValue == null
				|| strValue.length() == 0)
		{
			return true;
		}
		// Returns at the first non-whitespace character, so only fully blank strings reach the
		// final true.
		for (int i = 0; i < strValue.length(); i++)
		{
			if (!Character.isWhitespace(strValue.charAt(i)))
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * 在SD卡上创建文件
	 *
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	public static String creatFile2SDCard(String filePath) throws IOException {
		// Builds the directory under the storage root, then appends the file name. Example:
		// "logs/a.txt" gives root + "logs/" + "a.txt", created empty if absent.
		String fileFullPath = creatDir2SDCard(getFileDir(filePath)) + getFileName(filePath);
		File file = new File(fileFullPath);
		if (!file.exists())
			file.createNewFile();
		return fileFullPath;
	}



	private static String getFileDir(String filePath) {
		String SDcardPath = getSDCardPath();
		// Paths already starting with the storage root are used as they are; others are treated as
		// relative to it. Storage must be mounted, since the root is otherwise null.
		if (filePath.startsWith(SDcardPath)) {
			return filePath.replace(getFileName(filePath), "");
		} else {
			return SDcardPath + filePath.replace(getFileName(filePath), "");
		}
	}



	private static String getFileName(String filePath) {
		String filename = "";
		// The name is the text after the last "/", so a path with no slash yields "" even when it
		// has an extension.
		int lastIndex = filePath.lastIndexOf("/");
		if (lastIndex != -1) {
			filename = filePath.substring(lastIndex + 1);
		}
		// A last segment without a dot counts as a directory: "logs/data" gives "".
		if (!filename.contains(".")) {
			filename = "";
		}
		return filename;
	}

	/**
	 * Input is expected as "yyyy-MM-dd HH:mm..." longer than 16 characters; null or shorter input
	 * gives "".
	 */
	public static String getFormatTime(String dateStr){
		String result = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();

		// Moves back two days for the day-before-yesterday string, then forward one for yesterday,
		// reusing the same Calendar.
		cal.add(Calendar.DAY_OF_YEAR, -2);
		Date befoD = cal.getTime();
		String beforeYesterday = simpleDateFormat.format(befoD);

		cal.add(Calendar.DAY_OF_YEAR, 1);
		Date yesD = cal.getTime();
		String yesterday = simpleDateFormat.format(yesD);

		Date today = Calendar.getInstance().getTime();
		String todayStr = simpleDateFormat.format(today);

		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

		// Compares the first 10 characters with today, yesterday and the day before, and shows
		// those as a word plus "HH:mm".
		if (dateStr!=null && dateStr.length() > 16){
			String dateStr1 = dateStr.substring(0, 16);
			String dateStr2 = dateStr.substring(0, 10);
			String dateStr3 = dateStr.substring(0, 4);

			if (todayStr.equals(dateStr2)){
				result = "今天" + "  " + dateStr.substring(11, 16);
			}else if (yesterday.equals(dateStr2)){
				result = "昨天" + "  " + dateStr.substring(11, 16);
			}else if (beforeYesterday.equals(dateStr2)){
				result = "前天" + "  " + dateStr.substring(11, 16);
			}else if (year.equals(dateStr3)){
				// Same-year dates keep the first 11 characters (date plus separator); other years
				// keep date and time to the minute.
				result = dateStr.substring(0, 11);
			}else {
				result = dateStr1;
			}
		}
		return result;
	}


	//获取分段的签名内容
	public static String setReqParam(String reqContentStr,Map<String,String> addMap) {
		List<String> result=new ArrayList<>();
		// Signs with the MD5 of the content minus its last character, then appends "sign=" and the
		// hash. reqContentStr must be non-empty.
		String totalData = reqContentStr + "sign=" + Md5.encode(reqContentStr.substring(0, reqContentStr.length() - 1));
		int allDataSize = totalData.length();
		// Ceiling division into 117-character chunks: length 250 gives 2 full chunks plus a
		// remainder of 16, so 3 chunks.
		int forSize = allDataSize / 117;
		LogUtils.d("forSize=" + forSize);
		if ((allDataSize % 117) > 0)
			forSize += 1;
		LogUtils.d("allDataSize % 117=" + allDataSize % 117);
		LogUtils.d("forSize2=" + forSize);

		String[] totalArray = new String[forSize];
		String[] secW = new String[forSize];

		String tempResult="";
		for (int i = 0; i < forSize; i++) {
			// The last chunk runs to the end of the string, so it can be shorter than 117.
			if (i == (forSize - 1)) {
				totalArray[i] = totalData.substring((i * 117), allDataSize);
			} else {
				totalArray[i] = totalData.substring((i * 117), ((i + 1) * 117));
			}
			try {
				// Each chunk is encrypted with EncRSA and Base64-encoded; when encryption throws,
				// the error is printed and that slot stays null.
				secW[i] = Base64.encode(EncRSA.EncPass(totalArray[i]));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The first chunk is written bare and later ones are prefixed with "&data=", giving
			// "c0&data=c1&data=c2".
			if (i == 0) {
				tempResult += secW[0];
			} else {
				tempResult += ("&data=" + secW[i]);
			}
			result.add(secW[i]);
		}
		LogUtils.d("tempResult="+tempResult);
		return tempResult;
	}

	public static boolean isHavePwdKey(String keySerial) {
		// Exact, case-sensitive match against a fixed list of eleven model series.
		return "TY".equals(keySerial) || "ME30".equals(keySerial) || "M368".equals(keySerial) || "P84".equals(keySerial) || "G30".equals(keySerial) || "AF60".equals(keySerial) || "K205".equals(keySerial) ||
				"M7".equals(keySerial) || "WM31".equals(keySerial) || "M35".equals(keySerial) || "ME32".equals(keySerial);
	}

	public static boolean isHaveOnlineCustomer(Context mContext) {
		// The same test as the five methods below: true for every package name except one fixed
		// one.
		return !mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb") ? true: false;
	}

	public static boolean isHaveGLJ(Context mContext) {
		return !mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb") ? true: false;
	}

	public static boolean isHaveCJJF(Context mContext) {
		return !mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb") ? true: false;
	}

	public static boolean isHaveBuyGLJ(Context mContext) {
		return !mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb") ? true: false;
	}

	public static boolean isHaveGLJSign(Context mContext) {
		return !mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb") ? true: false;
	}

	public static boolean isHaveSupercard(Context mContext) {
		return !mContext.getPackageName().equals("com.albeza.albeza_shop_ylstczb") ? true: false;
	}

	/**
	 * 升阶排序
	 *
	 * @param paramsMap
	 * @param key
	 * @return
	 */
	public static String sortASCIISign(Map<String, String> paramsMap, String key) {
		StringBuffer sb = new StringBuffer();
		// A TreeMap orders the keys by natural String order; entries with null or empty values are
		// left out of the signature.
		Map<String, String> map = new TreeMap<String, String>();
		for (String k : paramsMap.keySet()) {
			if (!TextUtils.isEmpty(paramsMap.get(k))) {
				map.put(k, paramsMap.get(k));
			}
		}
		for (String k : map.keySet()) {
			sb.append(k);
			sb.append("=");
			sb.append(map.get(k));
			sb.append("&");
		}
		// The secret goes last as "key=...". Example: {b:"2", a:"1", c:""} with key K signs
		// "a=1&b=2&key=K".
		sb.append("key=");
		sb.append(key);

		// Returns the uppercase MD5 of the assembled string.
		String md5 = Md5.encode(sb.toString()).toUpperCase();
		LogUtils.d("MD5后的数据：" + md5);
		return md5;
	}
}
