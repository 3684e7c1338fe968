/*
 * Lets the user pick a card reader on a search screen, then finds and connects to it over
 * Bluetooth, and requests a work key from the server for sign-up. The chosen name and ksn come
 * back in onActivityResult, which calls autoConnect and then searchAndConnectDevice. Discovery
 * results come back through the single listener: the first scanned device whose name ends with the
 * last ten characters of ksn gets a PayManger created for it and a connection started. Later codes
 * drive getSKN, signUpApi and requestPosSignUp. The fields payManger, payMangerUtil, foundDevices
 * and isFoundDev are shared by all of these steps.
 */
package com.albeza.albeza_shop.activity;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DeviceDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 设备连接
*/

public class ConnectDevice2Activity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private HorizontalItemView hv_deviceSet;
    private TextView tv_deviceName;
    private ImageView iv_blue;
    /**
     * Taken from iv_blue's drawable in initView; started in onStart and stopped in onPause.
     */
    AnimationDrawable blueAnim;
    private String deviceName;
    private String ksn;
    /**
     * Makes sure only the first matching device in a scan starts a connection; it is reset to
     * false at the start of every search.
     */
    private boolean isFoundDev = false;
    /**
     * Replaced each time payMangerUtil.createPayManger runs, which is why the code fetches it
     * again through getPayManger after every create.
     */
    private PayManger payManger = null;
    private DeviceDialog mDeviceDialog;
    private PayMangerUtil payMangerUtil;
    /**
     * Collects every device reported by code 200 during one search; it is cleared before each new
     * scan starts.
     */
    public List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
    private ImageView iv_voice;
    AnimationDrawable voiceAnim;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connec_2_device;
    }


    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        hv_deviceSet = (HorizontalItemView) getViewById(R.id.hv_device_set);
        tv_deviceName = (TextView) getViewById(R.id.tv_device_name);
        iv_blue = (ImageView) getViewById(R.id.iv_blue);
        // The cast requires the image's drawable in the layout to be an AnimationDrawable,
        // otherwise it throws ClassCastException; the same holds for iv_voice below.
        blueAnim = ((AnimationDrawable) iv_blue.getDrawable());
        iv_voice = (ImageView) getViewById(R.id.iv_voice);//音频连接
        voiceAnim = ((AnimationDrawable) iv_voice.getDrawable());

        // Shows "name-ksn" only when both values are non-empty; for example "Reader" and "12345"
        // give "Reader-12345".
        if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn)) {
            hv_deviceSet.setRightText(deviceName + "-" + ksn);
        }
    }


    @Override
    protected void eventOnClick() {
        hv_deviceSet.setOnClickListener(this);
        tv_deviceName.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        blueAnim.start();
        voiceAnim.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        blueAnim.stop();
        voiceAnim.stop();
    }

    /**
     * The listener is detached from both the manager and the util before super.onDestroy, so
     * neither keeps calling into this activity after it closes.
     */
    @Override
    protected void onDestroy() {
        if (payManger != null) {
            payManger.removeUINotifyListener(listener);
        }
        if (payMangerUtil != null) {
            payMangerUtil.unregisterListener(listener);
        }
        super.onDestroy();
    }

    /**
     * Runs every time the screen returns to the front, including after the search screen closes,
     * so the label always shows the current connection state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Fetched again from the application each time, because the util may hold a different
        // PayManger than it did last time.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();
        if (payManger != null && payManger.isDeviceConnected()) {
            //显示机具的SN号
            tv_deviceName.setText(payManger.getKsn());
        } else {
            tv_deviceName.setText("未连接");
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.hv_device_set://查找蓝牙设备
                // Request code 3 is sent, but onActivityResult checks only resultCode, so any
                // RESULT_OK result with data is handled here.
                goActivityForResult(MySwipeDeviceActivity.class, 3);
                break;
            case R.id.tv_device_name://刷卡器连接
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "connect_swipe");
                // The "intent_flag" extra tells ConnectDeviceActivity which mode to open in.
                goActivity(ConnectDeviceActivity.class, bundle);
                break;

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                deviceName = data.getStringExtra("device_name");
                ksn = data.getStringExtra("ksn");
                // Both extras must be non-empty; if either is missing, the label stays as it was
                // and no connection is tried.
                if (!TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(ksn)) {
                    hv_deviceSet.setRightText(deviceName + "-" + ksn);//选中的蓝牙
                    //自动连接/连接
                    autoConnect();
                }
            }
        }
    }


    /**
     * Fetches the util and manager from the application again so the checks below use the current
     * instance.
     */
    private void autoConnect() {
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        payManger = payMangerUtil.getPayManger();
        if ("SPOS_2".equals("")) {//音频连接
            if (payMangerUtil.isAudioDeviceConnected()) {
                showProgressDialog("打开设备中");
                payMangerUtil.createPayManger(7);
                payManger = payMangerUtil.getPayManger();
                payManger.addUINotifyListener(listener);
                payManger.getSKN();
            } else {
                showToast("请插入音频刷卡器");
            }

        } else if ("SPOS".equals("")) {//音频连接
            if (payMangerUtil.isAudioDeviceConnected()) {
                showProgressDialog("打开设备中");
                payMangerUtil.createPayManger(6);
                payManger = payMangerUtil.getPayManger();
                payManger.addUINotifyListener(listener);
                payManger.getSKN();
            } else {
                showToast("请插入音频刷卡器");
            }

        } else {
            // 搜索并连接蓝牙设备
            searchAndConnectDevice();
        }
    }


    private void searchAndConnectDevice() {
        // Returns early only when a manager exists and reports that it is connected; a null
        // manager or a disconnected one goes on to the search.
        if (payManger != null) {
            if (!payManger.isDeviceConnected()) {
            } else {
                return;
            }
        }
        // A matching device is found by comparing against ksn, so a search without a ksn is never
        // started.
        if (TextUtils.isEmpty(ksn)) {
            return;
        }
        // The dismiss listener is attached after the dialog is shown, so closing the dialog for
        // any reason also cancels discovery.
        showProgressDialog("匹配设备中");
        //对话框消失监听
        dialogOnDismissListener();
        // Clearing the list and the flag makes each search start fresh, so devices from an earlier
        // scan cannot match.
        foundDevices.clear();
        isFoundDev = false;
        // Registers the listener so that discovery events such as 200 and 204 are delivered to it.
        payMangerUtil.registerListener(listener);
        // If the util already counts a device as connected, that connection is stopped and the
        // flag cleared; no scan starts in this branch.
        if (payMangerUtil.isDeviceConnected()) {
            payManger = payMangerUtil.getPayManger();
            if (payManger != null) {
                payManger.stopConnectionDevice();
                payMangerUtil.setDeviceConnected(false);
            }
        } else {
            //开始扫描
            payMangerUtil.startDiscovery();
        }
    }

    /**
     * A single listener receives events from both payMangerUtil (discovery) and payManger
     * (device), told apart by msgCode.
     */
    UINotifyListener listener = new UINotifyListener() {
        @Override
        public void onUINotify(int msgCode, Object value) {
            LogUtils.d("what=" + msgCode + "obj=" + value);
            switch (msgCode) {
                case 204://搜索结束
                    // The "not found" toast only appears when nothing matched; after a match the
                    // dialog stays open while the connection proceeds.
                    if (!isFoundDev) {
                        showToast("未搜索到设备");
                        dismissProgressDialog();
                    }
                    LogUtils.d("搜索结束");
                    break;
                case 206://蓝牙断开
                    LogUtils.d("蓝牙断开");
                    dismissProgressDialog();
                    break;
                case 104://设备连接成功
                    dismissProgressDialog();
                    // Removes the listener from both sources, then labels the device with the
                    // Bluetooth name the manager was connecting to.
                    if (payManger != null) {// 注销广播
                        payManger.removeUINotifyListener(listener);
                    }
                    if (payMangerUtil != null) {
                        payMangerUtil.unregisterListener(listener);
                    }
                    tv_deviceName.setText(AllUtils.getShowDeviceName(payManger.getTempBlueName()));
                    showToast("设备连接成功");
                    break;
                case 14:
                    break;

                case 102://绑定机具成功
                    dismissProgressDialog();
                    showToast("绑定机具成功 ");
                    break;
                case 103://绑定机具失败
                    dismissProgressDialog();
                    showToast("绑定机具失败");
                    break;
                case 200://搜索到符合规则的设备
                    // The whole list is checked again on each new device, and isFoundDev stops a
                    // second match from connecting.
                    foundDevices.add((BluetoothDevice) value);
                    for (int i = 0; i < foundDevices.size(); i++) {
                        BluetoothDevice device = foundDevices.get(i);
                        LogUtils.d("foundDevices.get(i).getName()=" + device.getName());
                        // A ksn shorter than ten characters returns from onUINotify, so no device
                        // is ever matched.
                        if (ksn.length() < 10) {
                            return;
                        }
                        // Keeps the last ten characters; for example, ksn "AB1234567890" gives
                        // tempKsn "1234567890", which is then compared with the end of each device
                        // name.
                        String tempKsn = ksn.substring(ksn.length() - 10, ksn.length());
                        LogUtils.d("TAG", "tempKsn = " + tempKsn);
                        // 查找到设备
                        if (device.getName().endsWith(tempKsn) && !isFoundDev) {
                            isFoundDev = true;
                            // The argument to createPayManger is chosen by the device name, using
                            // startsWith or contains; the first test that passes wins. If none
                            // pass, nothing is created and the util's existing manager is used.
                            if (device.getName().startsWith("M188")) {// m188蓝牙连接
                                payMangerUtil.createPayManger(3);
                            } else if (device.getName().startsWith("TY63250")) {
                                payMangerUtil.createPayManger(4);
                            } else if (device.getName().contains("ME15")) {
                                payMangerUtil.createPayManger(5);
                            } else if (device.getName().contains("P27")) {
                                payMangerUtil.createPayManger(6);
                            } else if (device.getName().startsWith("M198")) {
                                payMangerUtil.createPayManger(7);

                            } else if (device.getName().contains("YPOS_10") || device.getName().contains("TY711") || device.getName().contains("MP46")) {
                                payMangerUtil.createPayManger(8);

                            } else if (device.getName().contains("YPOS_8") || device.getName().contains("MiniPOS")) {
                                payMangerUtil.createPayManger(9);
                            } else if (device.getName().contains("M368")) {
                                payMangerUtil.createPayManger(10);

                            } else if (device.getName().contains("ME32")) {
                                payMangerUtil.createPayManger(25);
                            }
                            // The manager is read again after create, the listener is attached so
                            // device events arrive here, and the connection to this device starts.
                            payManger = payMangerUtil.getPayManger();
                            payManger.addUINotifyListener(listener);
                            payManger.connectionDevice(device);
                        }
                    }
                    break;

                case 13:
                    // 获取当前的ksn
                    payManger.getSKN();
                    break;


                case 16://签到失败
                    dismissProgressDialog();
                    showToast("签到失败");
                    break;
                case 6:
                    //获取工作秘钥
                    signUpApi((String) value);
                    break;
                case 10://错误信息
                    dismissProgressDialog();
                    // For this code the value is shown to the user directly as the error text.
                    Toast.makeText(mContext, (String) value, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 工作秘钥请求
     */
    private void signUpApi(String deviceSn) {
        // Sends deviceSn and the manager's device names to work_url; a successful reply gives back
        // the deviceSn and workKey that start the sign-up.
        showToast("获取工作秘钥");
        Map<String, String> map = new HashMap<>();
        map.put("deviceSn", deviceSn);
        map.put("deviceName", payManger.getDeviceNames());
        OkHttpClientManager.postAsyn(ApiUtil.work_url, map,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure closes the progress dialog and shows the generic
                        // network error text.
                        dismissProgressDialog();
                        showToast(mContext.getString(R.string.network_err));
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("sign up : response = " + response);
                        // The reply is parsed twice: Gson reads the success flag in the header,
                        // and JSONObject reads the fields in the body.
                        if (new Gson().fromJson(response, JsonHeader.class).getHeader().getSucceed()) {
                            try {
                                JSONObject bodyJson = new JSONObject(response).getJSONObject("body");
                                String device = bodyJson.getString("deviceSn");
                                String workKey = bodyJson.getString("workKey");
                                payManger.requestPosSignUp(0, 1, device, workKey, 3000);//启动签到
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else
                            LogUtils.d("获取工作秘钥失败");
                    }
                }, ApiUtil.work_url);
    }

    /**
     * 对话框消失监听
     */
    private void dialogOnDismissListener() {
        // Cancels Bluetooth discovery whenever the progress dialog closes, so a scan does not keep
        // running after the user or a result has dismissed it.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (payMangerUtil != null) {
                    payMangerUtil.cancelDiscovery();
                }
            }
        });
    }
}
