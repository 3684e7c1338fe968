/*
 * Shows the payee and amount for a card payment, connects a card reader, and once a reader is
 * connected asks the server for a gather code before moving on to SwipeHintActivity. Connection
 * starts in autoConnect. The SPOS and SPOS_2 build flavours use an audio reader and ask it for its
 * KSN directly; any other flavour scans Bluetooth and picks the device whose name ends with the
 * last ten characters of the chosen ksn. The single listener receives every scan and reader event
 * and drives the rest: a KSN reply triggers signUpApi, whose work key is handed back to the
 * reader. payManger and payMangerUtil are shared fields, reread from the application in
 * autoConnect and onResume.
 */
package com.albeza.albeza_shop.activity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.BuildConfig;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DeviceDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderPayActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private LeftRightText lrt_payTo;
    private LeftRightText lrt_tradeAmount;
    private ImageView iv_blue;
    private AnimationDrawable blueAnim;
    private HorizontalItemView hv_deviceSet;
    private TextView tv_deviceName;
    private Button btn_swipe;

    /**
     * Chosen reader name and KSN, set only from the result of MySwipeDeviceActivity. Both are
     * still null when initView first runs, so nothing is shown there and searchAndConnectDevice
     * returns early until a device has been picked.
     */
    private String deviceName;
    private String ksn;

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        lrt_payTo = (LeftRightText) getViewById(R.id.lrt_pay_to);
        lrt_tradeAmount = (LeftRightText) getViewById(R.id.lrt_trade_amount);
        iv_blue = (ImageView) getViewById(R.id.iv_blue);
        // The cast requires the layout's image to be an AnimationDrawable; onStart starts it and
        // onPause stops it.
        blueAnim = (AnimationDrawable) iv_blue.getDrawable();
        hv_deviceSet = (HorizontalItemView) getViewById(R.id.hv_device_set);
        tv_deviceName = (TextView) getViewById(R.id.tv_device_name);
        btn_swipe = (Button) getViewById(R.id.btn_swipe);

        // The amount string from the launching bundle is shown as is, prefixed with the yuan sign.
        lrt_tradeAmount.setRightText("￥ " + bundle.getString("amount"));
        String name = bundle.getString("name");

        String mobile = bundle.getString("mobile");
        // The name keeps only its first character and each later character becomes an asterisk; a
        // three-character name gives its first character followed by "**".
        String showName = "";
        if (!TextUtils.isEmpty(name)) {
            showName = name.substring(0, 1);
            for (int i = 0; i < name.length() - 1; i++) {
                showName += "*";
            }
        }
        if (!TextUtils.isEmpty(mobile)) {
            // The mobile number keeps its first three and its last characters from index 7 on, so
            // "13800001234" is shown as "138****1234" in brackets after the masked name.
            showName += "（" + mobile.substring(0, 3) + "****" + mobile.substring(7) + ")";
        }
        lrt_payTo.setRightText(showName);

        if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn)) {
            hv_deviceSet.setRightText(deviceName + "-" + ksn);
        }

        // This runs last because connection events write into tv_deviceName, which must already be
        // bound.
        autoConnect();
    }

    @Override
    protected void eventOnClick() {
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                OrderPayActivity.this.finish();
            }
        });
        hv_deviceSet.setOnClickListener(this);
        btn_swipe.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_hand_connect, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hv_device_set:
                goActivityForResult(MySwipeDeviceActivity.class, 0);
                break;
            case R.id.btn_swipe: //刷卡按钮
                // A swipe is allowed only with a connected reader. The device name is put into the
                // activity's bundle, which getGatherCodeApi later passes to SwipeHintActivity.
                if (payManger != null && payManger.isDeviceConnected()) {
                    bundle.putString("deviceName", tv_deviceName.getText().toString());
                    // Source "1" marks a card swipe, and the settlement type is taken unchanged
                    // from the launching bundle's receiveType.
                    getGatherCodeApi("1", bundle.getString("receiveType"));
                } else {
                    showToast("机具未连接");
                }
                break;
            case R.id.btn_hand_connect: //手动连接机器
                // This local Bundle shadows the activity's bundle, so the connect flag never
                // reaches the bundle later sent to SwipeHintActivity.
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "connect_dev_auto");
                goActivity(ConnectDeviceActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. Only RESULT_OK with data updates the chosen device and
        // retries the connection; a cancelled pick leaves the earlier choice in place.
        if (resultCode == RESULT_OK && data != null) {
            deviceName = data.getStringExtra("device_name");
            ksn = data.getStringExtra("ksn");
            if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn)) {
                hv_deviceSet.setRightText(deviceName + "-" + ksn);
            }
            autoConnect();
        }
    }

    /**
     * Posts merchant number, settlement type, source and reader KSN to the gather-code endpoint.
     * On success it opens SwipeHintActivity with this activity's bundle; on failure it shows the
     * server's error message or a network error and stays here.
     */
    private void getGatherCodeApi(String source, String settleType) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("settleMent", settleType);//结算类型
        params.put("source", source);//来源（1：刷卡）
        // Reads the KSN from payManger, so the caller must already have checked that a reader is
        // connected.
        params.put("sn", payManger.getKsn());//机具号
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                // The response is parsed with Gson only far enough to read the header's success
                // flag and error message.
                JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                if (!header.getSucceed()) {
                    showToast(header.getErrMsg());
                    return;
                }
                goActivity(SwipeHintActivity.class, bundle);
                // The activity is handed to AllUtils.addActivity only after the next screen has
                // been started.
                AllUtils.addActivity(OrderPayActivity.this);

            }
        });
    }

    /**
     * 机具没连接 自动连接机具
     */
    private void autoConnect() {
        // The manager is refetched from the application every time, so this activity always works
        // on the shared instance rather than a copy of its own.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();
        // The SPOS_2 and SPOS branches differ only in the argument given to createPayManger. Each
        // branch registers the listener before getSKN, so the KSN reply can reach case 6 and start
        // signUpApi.
        if (BuildConfig.deviceSuffix.equals("SPOS_2")) {
            if (payMangerUtil.isAudioDeviceConnected()) {
                showProgressDialog("打开设备中");
                payMangerUtil.createPayManger(7);
                payManger = payMangerUtil.getPayManger();
                payManger.addUINotifyListener(listener);
                payManger.getSKN();
            } else {
                showToast("请插入音频刷卡器");
                // Without an audio reader the method returns after the toast and no progress
                // dialog is shown.
                return;
            }
        } else if (BuildConfig.deviceSuffix.equals("SPOS")) {
            if (payMangerUtil.isAudioDeviceConnected()) {
                showProgressDialog("打开设备中");
                payMangerUtil.createPayManger(6);
                payManger = payMangerUtil.getPayManger();
                payManger.addUINotifyListener(listener);
                payManger.getSKN();
            } else {
                showToast("请插入音频刷卡器");
                return;
            }
        } else {
            searchAndConnectDevice();
        }
    }

    /**
     * 查询并连接设备
     */
    private void searchAndConnectDevice() {
        // Returns early if a reader is already connected or none has been chosen yet; otherwise it
        // starts a Bluetooth scan whose results arrive as event 200.
        if (payManger != null && payManger.isDeviceConnected()) { //设备已经连接
            return;
        }
        if (TextUtils.isEmpty(ksn)) { //未选择蓝牙设备
            return;
        }
        showProgressDialog("匹配设备中");
        // Any dismissal of the progress dialog now cancels the scan, including the dismissals done
        // inside the listener.
        dialogOnDismissListener();
        // Clearing the list and the flag keeps devices from an earlier scan out of matching, so
        // the first match in this scan wins.
        foundDevices.clear();
        isFoundDev = false;

        // The listener is registered before discovery starts so that results from the very start
        // of the scan reach it.
        payMangerUtil.registerListener(listener);
        payMangerUtil.startDiscovery();
    }

    /**
     * Sends the reader's serial and name to the work-key endpoint. On success it reads deviceSn
     * and workKey from the JSON body and passes them to requestPosSignUp; a failed header is only
     * logged.
     */
    private void signUpApi(String ksn) {
        //拉取秘钥
        Map<String, String> map = new HashMap<>();
        map.put("deviceSn", ksn);
        map.put("deviceName", payManger.getDeviceNames());

        OkHttpClientManager.postAsyn(ApiUtil.work_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(mContext.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("sign up : response = " + response);
                JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                if (jsonHeader.getHeader().getSucceed()) {
                    try {
                        // The body is parsed with org.json as well, since the Gson model only
                        // covers the header. A missing field throws and is caught below, so no
                        // sign-up is sent.
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        String deviceSn = body.getString("deviceSn");
                        String workKey = body.getString("workKey");

                        payManger.requestPosSignUp(0, 1, deviceSn, workKey, 3000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.d("获取工作秘钥失败");
                }
            }

        }, ApiUtil.work_url);
    }

    DeviceDialog mBlueDeviceDialog;
    /**
     * Set by the first matching device in a scan, so later discovery events never connect a second
     * device.
     */
    boolean isFoundDev = false;
    PayManger payManger = null;
    /**
     * Every device seen in the current scan is kept here, and each new discovery event rechecks
     * the whole list.
     */
    public List<BluetoothDevice> foundDevices = new ArrayList<>();

    String tempBlueName;
    PayMangerUtil payMangerUtil;
    /**
     * One callback serves both the scanner and the active manager; the what code selects the case,
     * and obj carries the device, message or KSN for that code.
     */
    UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int what, Object obj) { //扫描蓝牙设备
            LogUtils.d("what=" + what + "obj=" + obj);
            switch (what) {
                case 102:
                    dismissProgressDialog();
                    showToast("绑定机具成功 ");
                    break;
                case 103:
                    dismissProgressDialog();
                    showToast("绑定机具失败");
                    break;
                case 104: {
                    dismissProgressDialog();

                    // After a successful connection the listener detaches from both sources, so
                    // later events from the shared objects no longer reach this activity.
                    if (payManger != null) {
                        payManger.removeUINotifyListener(listener);
                    }
                    if (payMangerUtil != null) {
                        payMangerUtil.unregisterListener(listener);
                    }

                    // Shows the KSN in the form returned by AllUtils.getShowDeviceName, whereas
                    // onResume shows the raw KSN.
                    tv_deviceName.setText(AllUtils.getShowDeviceName(payManger.getKsn()));
                    showToast("设备连接成功");
                    break;
                }
                case 10: {
                    dismissProgressDialog();
                    Toast.makeText(mContext, (String) obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 200: { //搜索蓝牙设备

                    foundDevices.add((BluetoothDevice) obj);

                    for (BluetoothDevice device : foundDevices) {
                        LogUtils.d("foundDevices.get(i).getName()=" + device.getName());

                        // A ksn shorter than ten characters returns from onUINotify entirely, so
                        // nothing in this scan can match.
                        if (ksn.length() < 10) {
                            return;
                        }
                        // Only the last ten characters are matched. For a ksn "ABCDEF1234567890" a
                        // device named "M188-1234567890" matches and, since it starts with "M188",
                        // the manager is created with 3.
                        String tempKsn = ksn.substring(ksn.length() - 10, ksn.length());
                        LogUtils.d("TAG", "tempKsn = " + tempKsn);
                        if (device.getName() == null) { //设备名未知，无法匹配
                            continue;
                        }
                        if (device.getName().endsWith(tempKsn)) {
                            if (!isFoundDev) {
                                isFoundDev = true;
                                // The checks run top to bottom and the first hit wins. A name that
                                // passes the suffix test but fits no branch skips createPayManger,
                                // so getPayManger returns whatever manager it already held.
                                if (device.getName().startsWith("M188")) { //MP01、M188机型
                                    payMangerUtil.createPayManger(3);
                                } else if (device.getName().startsWith("TY63250")) { //TY63250设备
                                    payMangerUtil.createPayManger(4);
                                } else if (device.getName().contains("ME15")) {
                                    payMangerUtil.createPayManger(5);
                                } else if (device.getName().contains("P27")) {
                                    payMangerUtil.createPayManger(6);
                                } else if (device.getName().startsWith("M198")) {
                                    payMangerUtil.createPayManger(7);
                                } else if (device.getName().contains("YPOS_10")
                                        || device.getName().contains("TY711")
                                        || device.getName().contains("MP46")) {
                                    payMangerUtil.createPayManger(8);
                                } else if (device.getName().contains("YPOS_8")
                                        || device.getName().contains("MiniPOS")
                                        || device.getName().contains("C-ME30")) {
                                    payMangerUtil.createPayManger(9);
                                } else if(device.getName().contains("M368")){
                                    payMangerUtil.createPayManger(10);
                                }else if(device.getName().contains("ME32")){
                                    payMangerUtil.createPayManger(25);
                                }

                                payManger = payMangerUtil.getPayManger();
                                payManger.addUINotifyListener(listener);

                                // After the connection is made the manager sends its own events to
                                // this listener, such as code 13, which requests the KSN.
                                payManger.connectionDevice(device);
                            }
                        }
                    }
                    break;
                }
                case 13: { //连接设备，自动获取ksn
                    payManger.getSKN();
                    break;
                }
                case 204: {
                    // At the end of a scan the dialog is closed here only if nothing matched;
                    // otherwise it stays open until a later event closes it.
                    if (!isFoundDev) {
                        showToast("未搜索到设备");
                        dismissProgressDialog();
                    }
                    LogUtils.d("搜索结束");

                    break;
                }
                case 206: { //设备断开连接
                    LogUtils.d("蓝牙断开");
                    tv_deviceName.setText("");
                    dismissProgressDialog();
                    break;
                }
                case 208: { //重新自动连接
                    // This event reruns the whole connection path, including the flavour check and
                    // a fresh scan.
                    autoConnect();
                    break;
                }
                case 6: { //获取ksn成功，拉取签名工作秘钥
                    signUpApi((String) obj);
                    break;
                }
                case 16: { //签到失败
                    dismissProgressDialog();
                    showToast("签到失败");
                    break;
                }
            }

        }
    };

    /**
     * progressDialog  对话框消失监听事件，停止搜索蓝牙
     */
    private void dialogOnDismissListener() {
        // Replaces whatever dismiss listener the shared progressDialog had, so every later
        // dismissal of it also cancels discovery.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (payMangerUtil != null) {
                    payMangerUtil.cancelDiscovery();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        blueAnim.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        blueAnim.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //显示机具连接状态
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();
        if (payManger != null && payManger.isDeviceConnected()) {
            tv_deviceName.setText(payManger.getKsn());
        } else {
            tv_deviceName.setText("未连接");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches from both shared objects so that they do not call back into this destroyed
        // activity.
        if (payManger != null) {
            payManger.removeUINotifyListener(listener);
        }
        if (payMangerUtil != null) {
            payMangerUtil.unregisterListener(listener);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }
}
