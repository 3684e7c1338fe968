/*
 * Lets the user pick a card reader, either one of two audio types or a discovered Bluetooth
 * device, connect it through the application's shared PayMangerUtil, and optionally run a server
 * sign-in before telling callers the result. The constructor inflates the view and registers one
 * listener with PayMangerUtil. For any type other than audio it also drops an existing connection
 * and starts discovery, and discovered devices reach the list through that listener. Tapping an
 * item creates a manager whose kind is chosen from the item, attaches the same listener, and
 * either connects or reads the KSN. The KSN then flows into checkSign, which either posts it to
 * the work URL and hands the returned key to the manager, or finishes at once; results go to
 * listenerBind and connectListener, and dismiss detaches the listener and drops the device map.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.DeviceUpdateProgressAct;
import com.albeza.albeza_shop.adapter.BlueAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceDialog extends Dialog {
	
	/**
	 * Set when a list item is tapped or when the constructor finds a connected device; null before
	 * that, so listener branches that call it rely on a device having been chosen first.
	 */
	PayManger payManger = null;
	UINotifyListener listenerBind ;
	UINotifyListener connectListener;
	/**
	 * Keyed by Bluetooth address so a device reported several times is listed once; dismiss sets
	 * it to null.
	 */
	ArrayMap<String,BluetoothDevice> hashMap = null;
	/**
	 * When true, which is the default, a read KSN starts the server sign-in; when false, checkSign
	 * reports success straight away.
	 */
	boolean isSign=true;
	/*
	 * UI回调
	 */
	UINotifyListener listener = new UINotifyListener() {
		@Override
		public void onUINotify(int what, Object params) {
			LogUtils.d("what="+what+"obj="+params);
			// One listener serves both PayMangerUtil and every PayManger created here; codes not
			// listed fall through and are ignored.
			switch (what) {
			case 200:
				if (arrayAdapter != null) {
					// Here params is a BluetoothDevice; arrayAdapter exists only in Bluetooth
					// mode, so in audio mode these reports are dropped.
					BluetoothDevice device = (BluetoothDevice) params;
					LogUtils.d("TAG", "device name = " + device.getName());
					if(!hashMap.containsKey(device.getAddress())){
						arrayAdapter.add(device);
						hashMap.put(device.getAddress(), device);
					}
				}
				break;
			case 6:
				// The KSN report: for a device named M35 params is a map holding softVer and ksn,
				// for every other device it is the KSN string itself.
				if(TextUtils.equals(payManger.getDeviceNames(), "M35")){
					Map<String, String> f =(Map<String, String>)params;
					String versionNo = f.get("softVer");
					try {
						// "010201" parses to 10201; a softVer of "010105" gives 10105 < 10201, so
						// the update screen opens instead of the sign-in. A null or non-numeric
						// softVer throws, and the catch goes on with the sign-in.
						if(Integer.parseInt(versionNo) < Integer.parseInt("010201")){
							dismissProgressDialog();
							dismiss();
							Intent intent = new Intent(mContext,DeviceUpdateProgressAct.class);
							mContext.startActivity(intent);
						}else{
							checkSign(f.get("ksn"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						checkSign(f.get("ksn"));
					}
				}else{
					checkSign((String) params);
				}
				break;
			case 208:
				showToast("208  插入设备");
				break;
			case 204:
					LogUtils.d("搜索结束");
				break;
			case 102:
				// Bind success closes both dialogs and passes params on to listenerBind as code 6.
				dismissProgressDialog();
				dismiss();
				showToast("绑定机具成功 ");
				if (listenerBind != null) {
					listenerBind.onUINotify(6, (String) params);
				}
				break;
			case 103:
				dismissProgressDialog();
				dismiss();
				showToast("绑定机具失败");
				break;
			case 206:
				LogUtils.d("蓝牙断开");
				dismissProgressDialog();
				break;
			case 13:
				// Asks the manager to read the KSN again, which comes back here as code 6.
				payManger.getSKN();
				break;
			case 14:
				dismissProgressDialog();
				break;
			case 15:
				dismissProgressDialog();
				showToast((String)params);
				break;
			case 104:
				dismissProgressDialog();
				dismiss();
				// Same outcome as the unsigned path of checkSign: code 0 with the manager's KSN
				// goes to both callbacks.
				if (listenerBind != null) {
					listenerBind.onUINotify(0, payManger.getKsn());
				}
				if (connectListener != null) {
					connectListener.onUINotify(0, payManger.getKsn());
				}
				break;
			case 16:
				// Reached from every failure path of signUpApi; the toast text is fixed, whatever
				// params holds.
				payManger.stopConnectionDevice();
				dismissProgressDialog();
				dismiss();
				showToast("签到失败");
				break;
			case 10:
				String msg = (String) params;
				// Only this one message stops the connection; any other message just ends the
				// progress dialog and is shown.
				if("工作秘钥更新失败".equals(msg)){
					payManger.stopConnectionDevice();
				}
				dismissProgressDialog();
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};

	/**
	 * Stores the KSN on the manager first, so getKsn returns it on both paths and in later code
	 * 104 reports.
	 */
	private void checkSign(String ksn) {
		payManger.setKsn(ksn);
		if(isSign){
			signUpApi(ksn);
		}else{
			dismissProgressDialog();
			dismiss();
			if(listenerBind!=null){
				listenerBind.onUINotify(0, payManger.getKsn());
			}
			if (connectListener != null) {
				connectListener.onUINotify(0, payManger.getKsn());
			}
		}
	}

	/**
	 * Posts deviceSn and deviceName; on a succeeding header it reads the body and sends deviceSn
	 * and workKey to the manager. A network error only ends the progress dialog and shows a toast,
	 * leaving this dialog open.
	 */
	private void signUpApi(String ksn) {
		// Both sign-up calls below use position type 0 and key index 1.
		int intPosType = 0;
		int intKeyIndex = 1;
		Map<String,String >map=new HashMap<String,String>();
		map.put("deviceSn", ksn);
		map.put("deviceName", payManger.getDeviceNames());
		OkHttpClientManager.postAsyn(ApiUtil.work_url, map, new OkHttpClientManager.ResultCallback<String>(){
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(mContext.getString(R.string.network_err));
			}

			@Override
			public void onResponse(String response) {
				LogUtils.d("sign up : response = "+response);
				try{
					// The response is parsed twice: by Gson for the header flag and error text,
					// and by JSONObject for the body fields.
					JsonHeader msg = new Gson().fromJson(response, JsonHeader.class);
					if (msg.getHeader().getSucceed()){
						try{
							JSONObject obj = new JSONObject(response);
							JSONObject body = obj.getJSONObject("body");
							String strChipCode =body.getString("deviceSn");
							// A body without deviceSn or workKey throws here. The catch below then
							// stops the connection and reports the sign-in failure.
							String strEncData =body.getString("workKey");
							// Absent fields are saved as empty strings so values from an earlier
							// device do not linger.
							if(body.has("keyChannel")){
								PreferenceUtils.saveParam("keyChannel", body.getString("keyChannel"));
							}else{
								PreferenceUtils.saveParam("keyChannel", "");
							}
							if(body.has("acqMerNo")){
								PreferenceUtils.saveParam("acqMerNo", body.getString("acqMerNo"));
							}else{
								PreferenceUtils.saveParam("acqMerNo", "");
							}
							UserData.getUserDataInSP().saveUserInfo();
							// The channel just saved picks the call: "YS" uses the map form with
							// timeout "0", any other value uses the positional form with 3000.
							if(TextUtils.equals(PreferenceUtils.getStringParam("keyChannel"), "YS")){
								Map<String, String> m=new HashMap<>();
								m.put("intPosType",intPosType+"");
								m.put("intKeyIndex",intKeyIndex+"");
								m.put("strChipCode",strChipCode);
								m.put("strEncData",strEncData);
								m.put("intTimeOut","0");
								payManger.requestPosSignUpYinSheng(m);
							}else{
								payManger.requestPosSignUp(intPosType,intKeyIndex,strChipCode,strEncData,3000);
							}
						}catch(Exception e){
							e.printStackTrace();
							dismissProgressDialog();
							payManger.stopConnectionDevice();
							listener.onUINotify(16, "签到失败");
						}
					}else{
						dismissProgressDialog();
						payManger.stopConnectionDevice();
						listener.onUINotify(16, msg.getHeader().getErrMsg());
						LogUtils.d("获取工作秘钥失败");
					}
				}catch(Exception e){
					e.printStackTrace();
					dismissProgressDialog();
					payManger.stopConnectionDevice();
					listener.onUINotify(16, "签到失败");
				}
			}});
	}

	/**
	 * 显示字符串
	 * @param text
	 */
	public void showToast(String text){
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
	
	private Context mContext;

	/**
	 * Inflated in the constructor and only attached in onCreate.
	 */
	private View _view;

	private ImageView iv_close;

	private RelativeLayout rl_dev_connot_not, rl_auto_connet, rl_dev_list;

	private LinearLayout ll_connect_dev_select;

	private Button btnManual,btnAuto;

	protected BlueAdapter arrayAdapter;

	private TextView tv_select;

	private ListView nosDevices;

	PayMangerUtil payMangerUtil;

	/**
	 * A type of "audio" shows a fixed two-entry list; any other value, including the empty string
	 * from the one-argument constructor, gives Bluetooth discovery.
	 */
	public DeviceDialog(Context context, String type) {
		super(context);
		mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		_view = inflater.inflate(R.layout.bluetooth_device_auto_list_dialog, null);
		iv_close = (ImageView) _view.findViewById(R.id.iv_close);
		rl_dev_connot_not = (RelativeLayout) _view.findViewById(R.id.rl_dev_connot_not);
		rl_auto_connet = (RelativeLayout) _view.findViewById(R.id.rl_auto_connet);
		rl_dev_list = (RelativeLayout) _view.findViewById(R.id.rl_dev_list);
		ll_connect_dev_select = (LinearLayout) _view.findViewById(R.id.ll_connect_dev_select);
		// Starts with the prompt panel and the selection row visible and both device panels
		// hidden.
		rl_dev_connot_not.setVisibility(View.VISIBLE);
		rl_auto_connet.setVisibility(View.GONE);
		rl_dev_list.setVisibility(View.GONE);
		ll_connect_dev_select.setVisibility(View.VISIBLE);
		btnManual = (Button) _view.findViewById(R.id.btn_connec_device_manual);
		btnAuto = (Button) _view.findViewById(R.id.btn_connec_device_auto);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Manual shows the device list and hides the selection row; auto shows the auto panel and
		// hides only its own button.
		btnManual.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_dev_connot_not.setVisibility(View.GONE);
				rl_auto_connet.setVisibility(View.GONE);
				rl_dev_list.setVisibility(View.VISIBLE);
				ll_connect_dev_select.setVisibility(View.GONE);
			}
		});
		btnAuto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_dev_connot_not.setVisibility(View.GONE);
				rl_auto_connet.setVisibility(View.VISIBLE);
				rl_dev_list.setVisibility(View.GONE);
				ll_connect_dev_select.setVisibility(View.VISIBLE);
				btnAuto.setVisibility(View.GONE);
			}
		});
		hashMap = new ArrayMap<>();
		payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
		// Registered before any device is chosen, so discovery reports (code 200) already reach
		// this dialog.
		payMangerUtil.registerListener(listener);
		nosDevices = (ListView) _view.findViewById(R.id.discoveredDeviceList);
		if("audio".equals(type)){
			// tv_select is never looked up from the layout
			if (tv_select != null) {
				tv_select.setText("请先插入设备后选择音频设备类型");
			}
			nosDevices.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, new String[]{"音频设备一代","音频设备二代"}));
			nosDevices.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 creates manager type 1 and position 1 type 2; both need an audio
					// device to be connected, and both read the KSN directly instead of
					// connecting.
					payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
					if(position==1){
						if(payMangerUtil.isAudioDeviceConnected()){
							showProgressDialog("打开设备中");
							payMangerUtil.createPayManger(2);
							payManger = payMangerUtil.getPayManger();
							payManger.addUINotifyListener(listener);
							payManger.getSKN();
						}else{
							showToast("请插入音频刷卡器");
						}
					}else if(position==0){
						if(payMangerUtil.isAudioDeviceConnected()){
							showProgressDialog("打开设备中");
							payMangerUtil.createPayManger(1);
							payManger = payMangerUtil.getPayManger();
							payManger.addUINotifyListener(listener);
							payManger.getSKN();
						}else{
							showToast("请插入音频刷卡器");
						}
					}
				}});
		} else {
			arrayAdapter = new BlueAdapter(context);
			nosDevices.setAdapter(arrayAdapter);
			nosDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3) {
					showProgressDialog("打开设备中");
					BluetoothDevice device = (BluetoothDevice) av.getItemAtPosition(position);
					if (TextUtils.isEmpty(device.getName())) {
						dismissProgressDialog();
						showToast("请关闭对话框，重新搜索机具");
						return;
					}
					// The first matching branch wins. A name that contains several keys, e.g. both
					// "M7" and "M35", gets the earlier type (22). When nothing matches, the tap
					// is refused and no manager is fetched.
					if(device.getName().startsWith("M188")){
						payMangerUtil.createPayManger(3);
					}else if(device.getName().startsWith("TY63250")){
						payMangerUtil.createPayManger(4);
					}else if(device.getName().contains("ME15")){
						payMangerUtil.createPayManger(5);
					}else if(device.getName().contains("P27")){
						payMangerUtil.createPayManger(6);
					}else if(device.getName().startsWith("M198")){
						payMangerUtil.createPayManger(7);
					}else if(device.getName().contains("YPOS_10")||device.getName().contains("TY711")||device.getName().contains("MP46")){
						payMangerUtil.createPayManger(8);
					}else if(device.getName().contains("YPOS_8")||device.getName().contains("MiniPOS")||device.getName().contains("C-ME30")){
						payMangerUtil.createPayManger(9);
					}else if(device.getName().contains("M368")){
						payMangerUtil.createPayManger(16);
					}else if(device.getName().contains("P8")){
						payMangerUtil.createPayManger(17);
					}else if(device.getName().startsWith("TY633")){
						payMangerUtil.createPayManger(18);
					}else if(device.getName().contains("ANF")){
						payMangerUtil.createPayManger(19);
					}else if(device.getName().contains("G30")||device.getName().contains("AF60")){
						payMangerUtil.createPayManger(20);
					}else if(device.getName().contains("K205")){
						payMangerUtil.createPayManger(21);
					}else if(device.getName().contains("M7")){
						payMangerUtil.createPayManger(22);
					}else if(device.getName().contains("WM31")){
						payMangerUtil.createPayManger(23);
					}else if(device.getName().contains("M35")){
						payMangerUtil.createPayManger(24);
					}else if(device.getName().contains("ME32")){
						payMangerUtil.createPayManger(25);
					}else{
						dismissProgressDialog();
						showToast("请关闭对话框，重新搜索机具");
						return;
					}
					payManger = payMangerUtil.getPayManger();
					payManger.addUINotifyListener(listener);
					payManger.connectionDevice(device);
				}
			});
			// An existing connection is stopped, broadcast with state false and marked
			// disconnected before discovery starts, so the chosen device connects afresh.
			if(payMangerUtil.isDeviceConnected()){
				mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state", false));
				payManger = payMangerUtil.getPayManger();
				if(payManger != null){
					payManger.stopConnectionDevice();
					payMangerUtil.setDeviceConnected(false);
				}else{
					payMangerUtil.setDeviceConnected(false);
				}
			}
			payMangerUtil.startDiscovery();
		}
		
	}

	/**
	 * Passes an empty type, so the dialog runs in Bluetooth mode.
	 */
	public DeviceDialog(Context context){
		this(context, "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(_view);
		setCanceledOnTouchOutside(false);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		// The dialog takes 90% of the screen width, e.g. 1080 px wide gives 972 px.
		params.width = (int) (width * 0.9f);
		getWindow().setAttributes(params);
	}

	@Override
	public void dismiss() {
		// Called from the close icon and from many listener branches; it stops discovery, detaches
		// the listener from the manager and from PayMangerUtil, and then drops the device map.
		payMangerUtil.cancelDiscovery();
		if(payManger != null){
			payManger.removeUINotifyListener(listener);
		}
		if(payMangerUtil != null){
			payMangerUtil.unregisterListener(listener);
		}
		if(hashMap!=null){
			hashMap.clear();
			hashMap=null;
		}
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}

	public UINotifyListener getListenerBind() {
		return listenerBind;
	}

	public void setListenerBind(UINotifyListener listenerBind) {
		this.listenerBind = listenerBind;
	}	

	protected CustomDialog progressDialog;


	/**
	 * 显示ProgressDialog
	 *
	 * @param text
	 */
	public void showProgressDialog(String text) {
		// Created once with the first text; later calls reuse it and keep that first text.
		if (progressDialog == null) {
			progressDialog = DialogUtil.getHorizontalProgressDialog(mContext, text);
		}
		progressDialog.show();
	}

	/**
	 * 取消ProgressDialog
	 */
	public void dismissProgressDialog() {
		// Does nothing when no progress dialog was created or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public boolean isSign() {
		return isSign;
	}

	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}
	
	/**
	 * This callback only receives the code 0 success report with the KSN.
	 */
	public void setConnectListener(UINotifyListener connectListener) {
		this.connectListener = connectListener;
	}
}
