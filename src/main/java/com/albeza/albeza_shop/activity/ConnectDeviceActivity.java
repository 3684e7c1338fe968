/*
 * Runs the screen that finds a card-reader device by Bluetooth discovery, connects to it, reads
 * its serial (ksn), signs it in with the server and then hands the serial back to the caller or
 * moves on to the card screen. Every device event arrives through uiNotifyListener, which is
 * registered with the application-wide payMangerUtil and with whichever payManger is current.
 * Connecting goes either manually, where the user taps a discovered device, or automatically,
 * where discovery is matched against the address saved under the current user's phone after the
 * last success. Before discovery, both paths pass the same checks: location on, Bluetooth enabled,
 * then the runtime permission. The flags isAutoConnect, autoConnectTimeOut, hasAutoConnect and
 * isSign are shared between the callbacks, the two delayed timers and the click handlers, and
 * decide which of them still act.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.albeza.albeza_shop.adapter.BlueAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.application.SystemBarTintManager;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.GpsUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads its launch extras from the inherited bundle and decides the final step from the
 * "intent_flag" value. Every path that returns a serial uses result code 100.
 */
public class ConnectDeviceActivity extends BaseActivity implements OnClickListener {
    /**
     * Used only by setPermission through CheckPermissionUtil, so its results fall to the default
     * branch of onRequestPermissionsResult.
     */
    private static final int REQUEST_FINE_LOCATION = 1;
    /**
     * Request code for the runtime permission request in both connect paths;
     * onRequestPermissionsResult matches it to resume the active path.
     */
    private static final int BAIDU_READ_PHONE_STATE = 200;
    /**
     * Entry mode, replaced in initView by the "intent_flag" extra, which may be null. All checks
     * are written as constant.equals(flag), so a null flag matches no mode and takes the
     * auto-connect path.
     */
    private String flag = "connect_dev_manual";// 连接机具入口标识
    /**
     * Payment source, read from "pay_source" with a default of "1". getGatherCodeApi sends "999"
     * to the server as "1", and goReceiverActivity adds fee fields only when it is "4".
     */
    private String source = "1";
    private ImageView ivConnectFail;
    private LinearLayout ll_connect_dev_select;
    private RelativeLayout rl_dev_connot_not;
    private RelativeLayout rl_auto_connet;
    private TextView tv_auto_sn, tv_auto_fail;
    private TextView tv_select;
    private ImageView iv_manual, iv_connecAuto;
    private AnimationDrawable manualAnim, autoAnim;

    private Button btnManual, btnAuto;
    /**
     * Frozen amount from the extras, passed to CardActivity unchanged in the three branches that
     * go straight to card entry.
     */
    private String froMoney;
    /**
     * All three are requested together; onRequestPermissionsResult decides from grantResults[0],
     * which is the result for the first entry.
     */
    private final String[] PERMISSIONS = {
            "android.permission.BLUETOOTH",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    private ImageView iv_close;
    /**
     * Backs the Bluetooth device list. It is created only in the non-audio branch of initView, and
     * case 200 of the listener ignores found devices while it is null.
     */
    protected BlueAdapter arrayAdapter;
    private ListView listView2;
    private RelativeLayout rl_dev_list;
    private String subType = "";//传递给刷卡界面

    /**
     * Manager for the currently chosen device. initPayMangerUtil replaces it and moves the
     * listener; the other methods read it back from payMangerUtil before use.
     */
    PayManger payManger = null;
    /**
     * Addresses already added to the list, used to keep duplicates out. If it is still empty after
     * 30 seconds, manualConnectTimeOutHandler reports that nothing was found.
     */
    ArrayMap<String, BluetoothDevice> hashMap = null;
    /**
     * Addresses seen during discovery, checked before an automatic connect. manualConnectDev
     * clears it.
     */
    ArrayMap<String, BluetoothDevice> hashMapAutoDev = null;
    /**
     * Compared with "audio" in initView to choose the audio device list over the Bluetooth list.
     */
    private String model = "";
    PayMangerUtil payMangerUtil;
    /**
     * Address and name of the device the user tapped. saveDevKsn stores each only when non-empty,
     * so an automatic connection keeps the address and type saved by the last manual one.
     */
    private String tempBuleAdd = "";
    private String tempDeveName = "";
    private boolean isSign = true;
    /**
     * Values saved by saveDevKsn, loaded under keys made of a fixed prefix plus the user's phone.
     * autoConnectMethod needs the saved phone to equal the current phone, and the address and type
     * name to be non-empty.
     */
    private String tempLastPhone = "";
    private String tempLastBlueAddress = "";
    private String tempLastDevSn = "";
    private String tempLastDevTypeName = "";
    /**
     * True while the automatic path is active. onActivityResult and onRequestPermissionsResult
     * also read it to resume the same path after leaving the screen.
     */
    private boolean isAutoConnect = false;
    /**
     * Set true once the current attempt is settled: a connect was started, a failure was reported,
     * or a timer fired. That stops rediscovery and makes both timers do nothing. Only the two
     * buttons set it back to false.
     */
    private boolean autoConnectTimeOut = false;
    /**
     * Makes sure autoConnectionDevice is called only once per automatic attempt, even if the saved
     * device is reported again.
     */
    private boolean hasAutoConnect = false;
    /**
     * A single final instance, so autoConnectTimeOutHandler can cancel the previous 60-second
     * check before posting a new one.
     */
    private final Handler autoTimeOutHandler = new Handler();
    // 刷卡器回调，根据返回类型更新界面
    UINotifyListener uiNotifyListener = new UINotifyListener() {
        // Receives events from the discovery util and from each manager. signUpApi also calls it
        // directly with type 16 so that network and server failures go through the same failure
        // handling.
        public void onUINotify(int type, Object obj) {
            LogUtils.d("what=" + type + "obj=" + obj);
            switch (type) {
                // Here obj is a BluetoothDevice. Each address enters the list once, however often
                // discovery reports it.
                case 200:
                    if (arrayAdapter != null) {
                        BluetoothDevice device = (BluetoothDevice) obj;
                        LogUtils.d("TAG", "device name = " + device.getName());
                        if (!hashMap.containsKey(device.getAddress())) {
                            arrayAdapter.add((BluetoothDevice) obj);
                            hashMap.put(device.getAddress(), device);
                        }
                        if (!hashMapAutoDev.containsKey(device.getAddress())) {
                            hashMapAutoDev.put(device.getAddress(), device);
                        }
                        //自动连接上次连接的机具
                        if (isAutoConnect) {
                            // The automatic connect needs the address to equal the saved one and
                            // no earlier trigger in this attempt. Setting autoConnectTimeOut here
                            // stops both rediscovery in case 204 and the 60-second timer.
                            if (hashMapAutoDev.containsKey(device.getAddress()) && tempLastBlueAddress.equals(device.getAddress()) && !hasAutoConnect) {
                                hasAutoConnect = true;
                                autoConnectTimeOut = true;
                                btnManual.setVisibility(View.INVISIBLE);
                                // Connects by the saved type name and address, not by the
                                // BluetoothDevice object, and hides the manual button while it
                                // works.
                                payManger.autoConnectionDevice(tempLastDevTypeName, tempLastBlueAddress);
                            }
                        }
                    }
                    break;
                case 204:
                    LogUtils.d("搜索结束");
                    // In auto mode, discovery is restarted every time it ends until the attempt is
                    // settled. Search therefore loops until the saved device is found or the
                    // 60-second timer fires.
                    if (isAutoConnect) {
                        if (!autoConnectTimeOut) {
                            payMangerUtil.startDiscovery();
                        }
                    }
                    break;
                case 6:
                    // The "connect_into" entry skips sign-in and goes straight to saving and
                    // returning the serial.
                    if ("connect_into".equals(flag)) {
                        showDeviceDialog(payManger.getKsn());
                    } else {

                        // For one specific device name, obj is a Map carrying "softVer" and "ksn";
                        // for every other device, obj is the serial string itself.
                        if (TextUtils.equals(payManger.getDeviceNames(), "M35")) {
                            Map map = (Map) obj;
                            final String softVer = (String) map.get("softVer");
                            try {
                                // Both sides are parsed as integers, so "010201" becomes 10201.
                                // "010105" gives 10105, which is lower, so the screen closes and
                                // opens the update screen. "010300" gives 10300 and goes on to
                                // sign-in. A null or non-numeric softVer throws, and the catch
                                // signs in as well.
                                if (Integer.parseInt(softVer) < Integer.parseInt("010201")) {
                                    dismissProgressDialog();
                                    finish();
                                    Intent intent = new Intent(mContext, DeviceUpdateProgressAct.class);
                                    mContext.startActivity(intent);
                                } else {
                                    checkSign((String) map.get("ksn"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                checkSign((String) map.get("ksn"));
                            }
                        } else {
                            checkSign((String) obj);
                        }

                    }
                    break;
                // 200 + 8 is 208, a case separate from 200; it only shows a toast.
                case 200 + 8:
                    showToast("208  插入机具");
                    break;
                case 10:
                    // obj is a message string. Only that one exact message also stops the
                    // connection; every message is shown, and the layout then goes back to the
                    // list or the failure panel.
                    String str = (String) obj;
                    if ("工作秘钥更新失败".equals(str))
                        payManger.stopConnectionDevice();
                    dismissProgressDialog();
                    Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                    autoConnectTimeOut = true;
                    // For "connect_into" the device list stays with only the manual button; every
                    // other entry shows the failure panel through devConnectFail(1).
                    if ("connect_into".equals(flag)) {
                        rl_dev_connot_not.setVisibility(View.VISIBLE);
                        rl_auto_connet.setVisibility(View.GONE);
                        rl_dev_list.setVisibility(View.VISIBLE);
                        ll_connect_dev_select.setVisibility(View.GONE);
                        btnManual.setVisibility(View.VISIBLE);
                        btnAuto.setVisibility(View.GONE);
                    } else {
                        devConnectFail(1);
                    }

                    break;
                case 12:
                    dismissProgressDialog();
                    break;
                case 13:
                    // Asks the manager for the serial again.
                    payManger.getSKN();
                    break;
                case 14:
                    dismissProgressDialog();
                    break;
                case 15:
                    dismissProgressDialog();
                    showToast((String) obj);
                    break;
                case 16://机具连接失败（含签到失败）
                    // Shared failure handler, also reached from signUpApi. Resetting isSign makes
                    // the next successful serial read sign in again, and an empty or null message
                    // falls back to the default text.
                    isSign = true;
                    payManger.stopConnectionDevice();
                    dismissProgressDialog();
                    String failMsg = (String) obj;
                    if (!TextUtils.isEmpty(failMsg)) {
                        showToast(failMsg);
                    } else {
                        showToast("机具连接失败");
                    }
                    autoConnectTimeOut = true;
                    if ("connect_into".equals(flag)) {
                        rl_dev_connot_not.setVisibility(View.VISIBLE);
                        rl_auto_connet.setVisibility(View.GONE);
                        rl_dev_list.setVisibility(View.VISIBLE);
                        ll_connect_dev_select.setVisibility(View.GONE);
                        btnManual.setVisibility(View.VISIBLE);
                        btnAuto.setVisibility(View.GONE);
                    } else {
                        devConnectFail(1);
                    }
                    break;

                case 102:
                    // Closes the screen without calling setResult.
                    dismissProgressDialog();
                    showToast("绑定机具成功 ");
                    String ksn = (String) obj;
                    finish();
                    break;
                case 103:
                    dismissProgressDialog();
                    showToast("绑定机具失败");
                    // Resets isSign and autoConnectTimeOut before closing, so the next attempt
                    // starts fresh.
                    isSign = true;
                    autoConnectTimeOut = true;
                    finish();
                    break;
                case 104:
                    // Reuses showDeviceDialog with the manager's stored serial, so the caller
                    // still gets the result for a device that is already connected.
                    dismissProgressDialog();
                    showToast("机具已连接");
                    showDeviceDialog(payManger.getKsn());
                    break;

                case 206:
                    // Only dismisses the progress dialog and shows a toast; the layout and the
                    // connection flags are left unchanged.
                    LogUtils.d("蓝牙断开");
                    showToast("机具已断开");
                    dismissProgressDialog();
                    break;
            }
        }
    };

    @Override
    protected void eventOnClick() {
        iv_close.setOnClickListener(this);
        btnManual.setOnClickListener(this);
        btnAuto.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connec_device;
    }

    @Override
    protected void initView() {

        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.white);

        flag = bundle.getString("intent_flag");
        froMoney = bundle.getString("frozen_money");
        // The two-argument getString returns "1" when "pay_source" is missing; the other three
        // reads give null when their extra is missing.
        source = bundle.getString("pay_source", "1");
        subType = bundle.getString("subType");

        iv_close = (ImageView) getViewById(R.id.iv_close);
        rl_dev_connot_not = getViewById(R.id.rl_dev_connot_not);
        rl_auto_connet = getViewById(R.id.rl_auto_connet);
        ivConnectFail = getViewById(R.id.iv_connet_fail);
        iv_manual = getViewById(R.id.iv_manual);
        manualAnim = (AnimationDrawable) iv_manual.getDrawable();
        iv_connecAuto = getViewById(R.id.iv_auto_connet);
        autoAnim = (AnimationDrawable) iv_connecAuto.getDrawable();
        tv_auto_sn = getViewById(R.id.tv_auto_conect_dev_sn);
        tv_auto_fail = getViewById(R.id.tv_auto_conect_fail);

        listView2 = (ListView) getViewById(R.id.discoveredDeviceList);
        rl_dev_list = getViewById(R.id.rl_dev_list);
        ll_connect_dev_select = getViewById(R.id.ll_connect_dev_select);
        btnManual = getViewById(R.id.btn_connec_device_manual);
        btnAuto = getViewById(R.id.btn_connec_device_auto);


        // The automatic option is hidden for "connect_into", which only ever connects manually.
        if ("connect_into".equals(flag)) {
            btnAuto.setVisibility(View.GONE);
        } else {
            btnAuto.setVisibility(View.VISIBLE);
        }


        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();
        // Registering with the shared util before any manager exists lets discovery events reach
        // this screen from the start.
        payMangerUtil.registerListener(uiNotifyListener);
        // Drops any connection left over from earlier screens before scanning again.
        stopConnectDevice();
        payMangerUtil.startDiscovery();

        hashMap = new ArrayMap<>();
        hashMapAutoDev = new ArrayMap<>();
        if ("audio".equals(model)) {
            tv_select.setText("请先插入机具后选择音频机具类型");
            listView2.setAdapter(new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, new String[]{"音频机具一代", "音频机具二代"}));
            listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 1) {
                        if (payMangerUtil.isAudioDeviceConnected()) {
                            showProgressDialog("打开机具中");
                            payMangerUtil.createPayManger(2);
                            payManger = payMangerUtil.getPayManger();
                            payManger.addUINotifyListener(uiNotifyListener);
                            payManger.getSKN();
                        } else {
                            showToast("请插入音频刷卡器");
                        }
                    } else if (position == 0) {
                        if (payMangerUtil.isAudioDeviceConnected()) {
                            showProgressDialog("打开机具中");
                            payMangerUtil.createPayManger(1);
                            payManger = payMangerUtil.getPayManger();
                            payManger.addUINotifyListener(uiNotifyListener);
                            payManger.getSKN();
                        } else {
                            showToast("请插入音频刷卡器");
                        }
                    }
                }
            });
        } else {
            arrayAdapter = new BlueAdapter(mContext);
            listView2.setAdapter(arrayAdapter);
            // A tap turns off auto mode, so case 200 will not connect on its own and the 60-second
            // timer does nothing. The address and name are kept for saveDevKsn. A device without a
            // name cannot pick a manager type, so only a toast is shown.
            listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long arg3) {
                    isAutoConnect = false;
                    manualAnim.stop();
                    showProgressDialog("打开机具中");
                    BluetoothDevice bd = (BluetoothDevice) parent
                            .getItemAtPosition(position);
                    tempBuleAdd = bd.getAddress().toString();
                    if (!TextUtils.isEmpty(bd.getName())) {
                        tempDeveName = bd.getName();
                        // The name decides the manager type; it must be created before
                        // connectionDevice is called on payManger.
                        initPayMangerUtil(bd.getName());
                        payManger.connectionDevice(bd);
                    } else {
                        showToast("请关闭对话框，重新搜索机具");
                    }
                }
            });


            // Each key ends with the current user's phone, so every user has a separate saved
            // device. autoConnectDev reads these four values again before each automatic attempt.
            tempLastPhone = PreferenceUtils.getStringParam("last_phone" + UserData.getUserDataInSP().getPhone(), "");
            tempLastBlueAddress = PreferenceUtils.getStringParam("bluetooth_address" + UserData.getUserDataInSP().getPhone(), "");
            tempLastDevSn = PreferenceUtils.getStringParam("bluetooth_dev_sn" + UserData.getUserDataInSP().getPhone(), "");
            tempLastDevTypeName = PreferenceUtils.getStringParam("bluetooth_dev_type_name" + UserData.getUserDataInSP().getPhone(), "");
            // Only the manual and "connect_into" entries start manually; any other flag, including
            // null, tries the automatic path first.
            if ("connect_dev_manual".equals(flag) || "connect_into".equals(flag)) {
                manualConnectDev();
            } else {
                autoConnectDev();
            }
        }
    }


    /**
     * Acts only when the util reports a connected device. It broadcasts a false state, stops the
     * manager if one exists and clears the connected flag either way. Exceptions are only logged,
     * so callers always continue.
     */
    private void stopConnectDevice() {
        try {
            if (payMangerUtil.isDeviceConnected()) {
                mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state", false));
                payManger = payMangerUtil.getPayManger();
                if (payManger != null) {
                    payManger.stopConnectionDevice();
                    payMangerUtil.setDeviceConnected(false);
                } else {
                    payMangerUtil.setDeviceConnected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //type  0:pos未搜索到   1:连接失败
    private void devConnectFail(int type) {
        // Stops discovery and resets isSign before showing the failure panel, so a retry signs in
        // again.
        payMangerUtil.cancelDiscovery();
        isSign = true;

        rl_dev_connot_not.setVisibility(View.GONE);
        rl_auto_connet.setVisibility(View.VISIBLE);
        ivConnectFail.setVisibility(View.VISIBLE);
        iv_connecAuto.setVisibility(View.GONE);
        if (manualAnim.isRunning())
            manualAnim.stop();
        if (autoAnim.isRunning())
            autoAnim.stop();

        // A type other than 0 or 1 leaves the message text and its visibility as they were.
        if (type == 0) {
            tv_auto_fail.setText("未搜索到蓝牙，请重试");
            tv_auto_fail.setVisibility(View.VISIBLE);
        } else if (1 == type) {
            tv_auto_fail.setText("连接失败，请重试");
            tv_auto_fail.setVisibility(View.VISIBLE);
        }

        rl_dev_list.setVisibility(View.GONE);
        ll_connect_dev_select.setVisibility(View.VISIBLE);
        // Both buttons end up visible so the user can retry either way.
        btnManual.setVisibility(View.VISIBLE);
        btnAuto.setVisibility(View.VISIBLE);
    }

    //自动连接总超时60秒计时器
    private void autoConnectTimeOutHandler() {
        // The Handler is bound to the looper of the thread that created this screen, so the UI
        // changes in run() happen on that thread.
        autoTimeOutHandler.removeCallbacksAndMessages(null);
        // Fires 60 seconds after the last call; posting again after removing pending callbacks
        // keeps only one timer per attempt. It changes the layout only if auto mode is still on
        // and nothing has settled the attempt in the meantime.
        autoTimeOutHandler.postDelayed(new Runnable() {
            public void run() {
                if (isAutoConnect) {
                    if (!autoConnectTimeOut) {
                        autoConnectTimeOut = true;
                        if ("connect_into".equals(flag)) {
                            rl_dev_connot_not.setVisibility(View.VISIBLE);
                            rl_auto_connet.setVisibility(View.GONE);
                            rl_dev_list.setVisibility(View.VISIBLE);
                            ll_connect_dev_select.setVisibility(View.GONE);
                            btnManual.setVisibility(View.VISIBLE);
                            btnAuto.setVisibility(View.GONE);
                        } else {
                            devConnectFail(1);
                        }

                    }
                }
            }
        }, 60 * 1000);
    }

    //扫描PoS，30秒内未搜索到则提示
    private void manualConnectTimeOutHandler() {
        // Uses a new Handler on each call, so every manual start posts its own 30-second check.
        // The check acts only if no device was listed, auto mode is off and nothing has settled
        // the attempt; after onDestroy, hashMap is null and the check is skipped.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (hashMap != null) {
                    if (hashMap.size() == 0) {
                        if (!isAutoConnect) {
                            if (!autoConnectTimeOut) {
                                autoConnectTimeOut = true;
                                if ("connect_into".equals(flag)) {
                                    rl_dev_connot_not.setVisibility(View.VISIBLE);
                                    rl_auto_connet.setVisibility(View.GONE);
                                    rl_dev_list.setVisibility(View.VISIBLE);
                                    ll_connect_dev_select.setVisibility(View.GONE);
                                    btnManual.setVisibility(View.VISIBLE);
                                    btnAuto.setVisibility(View.GONE);
                                } else {
                                    devConnectFail(0);
                                }
                            }
                        }
                    }
                }
            }
        }, 30 * 1000);
    }

    //机具签到
    private void checkSign(String ksn) {
        // The serial is stored on the manager first, because showDeviceDialog reads it back
        // through getKsn.
        payManger.setKsn(ksn);
        // isSign is true until the first successful read, so only that read calls the sign-up API.
        // Later reads skip straight to showDeviceDialog. devConnectFail and cases 16 and 103 set it
        // back to true so the next connection signs again.
        if (isSign) {
            isSign = false;
            signUpApi(ksn);
        } else {
            dismissProgressDialog();
            showDeviceDialog(payManger.getKsn());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Both buttons clear autoConnectTimeOut, so the new attempt's timers and rediscovery take
        // effect again.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_connec_device_auto://自动连接
                autoConnectTimeOut = false;
                autoConnectDev();
                break;
            case R.id.btn_connec_device_manual://手动连接
                autoConnectTimeOut = false;
                manualConnectDev();
                break;

            default:
                break;
        }

    }


    /**
     * Records the connected device for the next automatic connect. The serial and phone are always
     * overwritten, while the address and type name are written only when known from a manual tap.
     */
    private void saveDevKsn(String ksn) {
        PreferenceUtils.saveParam("last_phone" + UserData.getUserDataInSP().getPhone(), UserData.getUserDataInSP().getPhone());
        if (!TextUtils.isEmpty(tempBuleAdd))
            PreferenceUtils.saveParam("bluetooth_address" + UserData.getUserDataInSP().getPhone(), tempBuleAdd);
        PreferenceUtils.saveParam("bluetooth_dev_sn" + UserData.getUserDataInSP().getPhone(), ksn);
        if (!TextUtils.isEmpty(tempDeveName))
            PreferenceUtils.saveParam("bluetooth_dev_type_name" + UserData.getUserDataInSP().getPhone(), tempDeveName);

        if (manualAnim.isRunning())
            manualAnim.stop();
        if (autoAnim.isRunning())
            autoAnim.stop();
    }

    /**
     * 初始化PayManger
     */
    private void initPayMangerUtil(String name) {

        // Tests run in order and the first match wins, so a name that contains two tested strings
        // gets the earlier test's type. A name that matches no test creates nothing, and the
        // util's current manager is used.
        if (name.startsWith("M188")) {
            payMangerUtil.createPayManger(3);
        } else if (name.startsWith("TY63250")) {
            payMangerUtil.createPayManger(4);
        } else if (name.contains("ME15")) {
            payMangerUtil.createPayManger(5);
        } else if (name.contains("P27")) {
            payMangerUtil.createPayManger(6);
        } else if (name.startsWith("M198")) {
            payMangerUtil.createPayManger(7);
        } else if (name.contains("YPOS_10") || name.contains("TY711") || name.contains("MP46")) {
            payMangerUtil.createPayManger(8);
        } else if (name.contains("YPOS_8") || name.contains("MiniPOS") || name.contains("C-ME30")) {
            payMangerUtil.createPayManger(9);
        } else if (name.contains("M368")) {
            payMangerUtil.createPayManger(16);
        } else if (name.contains("P8")) {
            payMangerUtil.createPayManger(17);
        } else if (name.startsWith("TY633")) {
            payMangerUtil.createPayManger(18);
        } else if (name.contains("ANF")) {
            payMangerUtil.createPayManger(19);
        } else if (name.contains("G30") || name.contains("AF60")) {
            payMangerUtil.createPayManger(20);
        } else if (name.contains("K205")) {
            payMangerUtil.createPayManger(21);
        } else if (name.contains("M7")) {
            payMangerUtil.createPayManger(22);
        } else if (name.contains("WM31")) {
            payMangerUtil.createPayManger(23);
        } else if (name.contains("M35")) {
            payMangerUtil.createPayManger(24);
        } else if (name.contains("ME32")) {
            payMangerUtil.createPayManger(25);
        }
        // Detaches the listener from the old manager before attaching it to the new one, so this
        // screen listens to only the current device.
        if (payManger != null)
            payManger.removeUINotifyListener(uiNotifyListener);
        payManger = payMangerUtil.getPayManger();
        payManger.addUINotifyListener(uiNotifyListener);

    }

    /**
     * Request code for the system Bluetooth-enable prompt; onActivityResult treats it like any
     * other code except 102.
     */
    private static final int REQUEST_ENABLE_BT = 100;

    //手动连接
    private void manualConnectDev() {
        // Clears auto mode and the matched addresses so the automatic logic in case 200 does
        // nothing during a manual scan.
        isAutoConnect = false;
        hasAutoConnect = false;
        hashMapAutoDev.clear();
        stopConnectDevice();
        boolean ret = BluetoothAdapter.getDefaultAdapter().isEnabled();

        // Gates in order: location service, then Bluetooth, then, from API 23, the location
        // permission. A failed gate ends the call here, and onActivityResult or
        // onRequestPermissionsResult restarts the path later.
        if (!GpsUtil.isOpenLocation(mContext)) {
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionfailmsg4));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GpsUtil.openGPS(mContext);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
        } else {
            if (!ret) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BT);
            } else {

                // 调用系统API申请定位权限
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this, PERMISSIONS, BAIDU_READ_PHONE_STATE);

                    } else {
                        manualConnectMethod();
                    }
                } else {
                    manualConnectMethod();
                }
            }
        }
    }

    /**
     * Shows the scanning layout for the entry mode, starts discovery and arms the 30-second
     * not-found check.
     */
    private void manualConnectMethod() {
        manualAnim.start();
        if (autoAnim.isRunning())
            autoAnim.stop();
        if ("connect_into".equals(flag)) {
            rl_dev_connot_not.setVisibility(View.VISIBLE);
            rl_auto_connet.setVisibility(View.GONE);
            rl_dev_list.setVisibility(View.VISIBLE);
            ll_connect_dev_select.setVisibility(View.GONE);
            btnManual.setVisibility(View.VISIBLE);
            btnAuto.setVisibility(View.GONE);
        } else {
            rl_dev_connot_not.setVisibility(View.GONE);
            rl_auto_connet.setVisibility(View.GONE);
            rl_dev_list.setVisibility(View.VISIBLE);
            ll_connect_dev_select.setVisibility(View.GONE);
        }

        payMangerUtil.startDiscovery();
        manualConnectTimeOutHandler();
    }

    private void autoConnectDev() {
        // Reads the saved device again, since a connection made earlier in this screen may have
        // updated it.
        tempLastPhone = PreferenceUtils.getStringParam("last_phone" + UserData.getUserDataInSP().getPhone(), "");
        tempLastBlueAddress = PreferenceUtils.getStringParam("bluetooth_address" + UserData.getUserDataInSP().getPhone(), "");
        tempLastDevSn = PreferenceUtils.getStringParam("bluetooth_dev_sn" + UserData.getUserDataInSP().getPhone(), "");
        tempLastDevTypeName = PreferenceUtils.getStringParam("bluetooth_dev_type_name" + UserData.getUserDataInSP().getPhone(), "");
        isAutoConnect = true;
        hasAutoConnect = false;

        stopConnectDevice();
        boolean ret = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (!GpsUtil.isOpenLocation(mContext)) {
            CustomDialog customDialog = new CustomDialog(mContext);
            customDialog.setCancelable(false);
            customDialog.setTitles(getString(R.string.permission_title));
            customDialog.setMessage(getString(R.string.permissionfailmsg4));
            customDialog.setPositiveButton(getString(R.string.pickerview_submit), new OnClickListener() {
                @Override
                public void onClick(View view) {
                    GpsUtil.openGPS(mContext);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
        } else {
            if (!ret) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, REQUEST_ENABLE_BT);
            } else {

                // 调用系统API申请定位权限
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(this, PERMISSIONS, BAIDU_READ_PHONE_STATE);

                    } else {
                        autoConnectMethod();
                    }
                } else {
                    autoConnectMethod();
                }
            }
        }
    }

    private void autoConnectMethod() {

        // Example: the saved phone equals the current phone and both the address and the type name
        // are stored, so the manager is built from the saved type, the automatic panel is shown,
        // discovery starts and the 60-second timer is armed. If any of these is missing, it falls
        // back to manualConnectDev, which also clears isAutoConnect.
        if (tempLastPhone.equals(UserData.getUserDataInSP().getPhone()) && !TextUtils.isEmpty(tempLastBlueAddress) && !TextUtils.isEmpty(tempLastDevTypeName)) {
            initPayMangerUtil(tempLastDevTypeName);
            if (manualAnim.isRunning())
                manualAnim.stop();
            autoAnim.start();
            rl_dev_connot_not.setVisibility(View.GONE);
            rl_auto_connet.setVisibility(View.VISIBLE);
            ivConnectFail.setVisibility(View.GONE);
            iv_connecAuto.setVisibility(View.VISIBLE);
            tv_auto_fail.setVisibility(View.GONE);
            rl_dev_list.setVisibility(View.GONE);
            ll_connect_dev_select.setVisibility(View.VISIBLE);
            btnAuto.setVisibility(View.GONE);
            // The serial line is shown only when one was saved.
            if (!TextUtils.isEmpty(tempLastDevSn)) {
                tv_auto_sn.setVisibility(View.VISIBLE);
                tv_auto_sn.setText("SN:" + tempLastDevSn);
            } else {
                tv_auto_sn.setText("正在连接,请稍等..");
                tv_auto_sn.setVisibility(View.GONE);
            }

            payMangerUtil.startDiscovery();
            autoConnectTimeOutHandler();
        } else {//没有上次缓存，开启手动连接
            payMangerUtil.startDiscovery();
            manualConnectDev();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (102 == requestCode) {
            if (isAutoConnect) {
                autoConnectDev();
            } else {
                manualConnectDev();
            }

        } else {
            if (resultCode == RESULT_OK) {
                if (isAutoConnect) {
                    autoConnectDev();
                } else {
                    manualConnectDev();
                }

            } else {
                showToast("请检查蓝牙是否打开");
            }
        }
    }

    private void setPermission() {
        try {
            CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    showToast("获取权限失败!");
                }
            };
            CheckPermissionUtil.checkPermission(this, PERMISSIONS, null, REQUEST_FINE_LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限申请结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //如果用户取消，grantResults可能为空
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // An empty result array or a denial opens a dialog that leads to the app's
                // settings screen with request code 102. A grant skips the location and Bluetooth
                // checks, which were already passed, and resumes the active path's method.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {//用户拒绝之后,弹出窗口,跳转到系统设置页面
                    CustomDialog mCustomDialog = new CustomDialog(mContext);
                    mCustomDialog.setCancelable(false);
                    mCustomDialog.setTitles(getString(R.string.permission_title));
                    mCustomDialog.setMessage(String.format(getString(R.string.permissionfailmsg5), getString(R.string.lib_app_name)));
                    mCustomDialog.setPositiveButton(getString(R.string.permission_setting), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                            startActivityForResult(intent, 102);
                        }
                    }).setNegativeButton(getString(R.string.permission_cancel), new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
                } else if (isAutoConnect) {
                    autoConnectMethod();
                } else {
                    manualConnectMethod();
                }
                break;
            default:
                // Any other request code is passed to CheckPermissionUtil.
                CheckPermissionUtil.verifyPermissions(grantResults);
                break;
        }
    }

    /**
     * 保存机具信息，并按连接入口处理连接结果
     */
    private void showDeviceDialog(String ksn) {
        // Saving comes first, so every entry mode, including an unknown one, records the device
        // for the next automatic connect.
        saveDevKsn(ksn);


        // Manual entries disconnect before returning the serial with result 100, and set isSign to
        // false.
        if ("connect_dev_manual".equals(flag) || "connect_into".equals(flag)) {
            isSign = false;
            stopConnectDevice();
            Intent intent = new Intent();
            intent.putExtra("_ksn", ksn.toString());
            setResult(100, intent);
            finish();
        } else if ("connect_dev_auto".equals(flag) || "connect_swipe".equals(flag)) {
            Intent intent = new Intent();
            if (ksn != null) {
                intent.putExtra("_ksn", ksn.toString());
            }
            setResult(100, intent);
            finish();
        } else if ("connect_happy_send".equals(flag) || "connect_happy_returns".equals(flag) || "connect_super_returns".equals(flag) || "connect_device_qrcode".equals(flag)) {
            payManger = payMangerUtil.getPayManger();
            bundle = new Bundle();
            if (ksn != null) {
                bundle.putString("_ksn", ksn.toString());
            }

            if (payManger != null && payManger.isDeviceConnected()) {
                getGatherCodeApi();
            }
        } else if ("connect_go_swipe".equals(flag)) {
            // This entry fetches collection details without checking the connection first.
            payManger = payMangerUtil.getPayManger();
            getGatherCodeApi();
        } else {
            LogUtils.d("未知标签");
        }

    }

    /**
     * Posts the merchant number, source and device serial to the server, then routes by entry
     * mode. A network error, an unsuccessful header or a parse failure each shows a toast,
     * disconnects and closes the screen.
     */
    private void getGatherCodeApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        if (TextUtils.equals("999", source)) {
            params.put("source", "1");//普通刷卡入口为1
        } else {
            params.put("source", source);
        }
        params.put("sn", payManger.getKsn());
        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                stopConnectDevice();
                finish();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                dismissProgressDialog();
                try {
                    JsonHeader mJsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = mJsonHeader.getHeader();
                    if (header.getSucceed()) {
                        final GatherCodeInfo mExpJson = new Gson().fromJson(response, GatherCodeInfo.class);
                        // These three entries open CardActivity with pay_source "1" whatever the
                        // source was, and pass the frozen amount and sub-type along.
                        if (("connect_happy_send".equals(flag) || "connect_happy_returns".equals(flag) || "connect_super_returns".equals(flag))) {//去到刷卡界面
                            bundle = new Bundle();
                            bundle.putString("settleMent", mExpJson.getBody().getSettleMent());
                            bundle.putString("frozen_money", froMoney);
                            bundle.putString("intent_flag", flag);

                            bundle.putString("subType", subType);

                            bundle.putString("pay_source", "1");//普通入口
                            goActivity(CardActivity.class, bundle);
                            finish();

                        } else if ("connect_device_qrcode".equals(flag)) {//连接成功之后，直接返回
                            showToast("机具连接成功");
                            Intent intent = new Intent();

                            if (!TextUtils.isEmpty(payManger.getKsn()))
                                intent.putExtra("_ksn", payManger.getKsn());

                            setResult(100, intent);//刷卡机具重连
                            finish();
                        } else {//普通的收款入口
                            // When the server field equals "1", a dialog shows the server's
                            // message first. Only its positive button continues; the negative
                            // button leaves the screen open with the device connected.
                            if ("1".equals(mExpJson.getBody().getT0_turn_t1())) {
                                CustomDialog mCustomDialog = new CustomDialog(mContext);
                                mCustomDialog.setTitles("温馨提示").setMessage(mExpJson.getBody().getMsg());
                                mCustomDialog.setPositiveButton("马上就刷", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goReceiverActivity(mExpJson);

                                    }
                                }).setNegativeButton("挥泪离去", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            } else {
                                goReceiverActivity(mExpJson);
                            }
                        }

                    } else {
                        showToast(header.getErrMsg());
                        stopConnectDevice();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    stopConnectDevice();
                    finish();
                }

            }
        });
    }

    /**
     * Builds the extras for CardActivity from the collection details and closes this screen.
     * Failures inside it are only logged.
     */
    private void goReceiverActivity(GatherCodeInfo mExpJson) {
        try {
            bundle = new Bundle();
            bundle.putString("settleMent", mExpJson.getBody().getSettleMent());
            bundle.putString("pay_source", source);
            bundle.putString("intent_flag", flag);

            bundle.putString("subType", subType);

            try {
                // For source "4", the second pair of fee fields is used only when its show flag
                // equals "1", and vip_service records which pair was chosen: "1" or "0". If
                // reading them throws, the fee defaults to "0" and empty.
                if ("4".equals(source)) {
                    if (mExpJson.getBody().getVipyxFeeShow() != null && "1".equals(mExpJson.getBody().getVipyxFeeShow())) {
                        bundle.putString("vipFeeShow", mExpJson.getBody().getVipyxFeeShow());
                        bundle.putString("vipFee", mExpJson.getBody().getVipyxFee());
                        bundle.putString("vip_service", "1");
                    } else {
                        bundle.putString("vipFeeShow", mExpJson.getBody().getVipFeeShow());
                        bundle.putString("vipFee", mExpJson.getBody().getVipFee());
                        bundle.putString("vip_service", "0");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                bundle.putString("vipFeeShow", "0");
                bundle.putString("vipFee", "");
            }
            try {
                bundle.putString("ZJX_IS_SHOUW", mExpJson.getBody().getIsShow());
                bundle.putString("ZJX_APPCHECK", mExpJson.getBody().getAppCheck());

                // The ladder value is cast to Serializable. If that or any getter here throws,
                // CardActivity still opens with the extras gathered so far.
                bundle.putSerializable("ZJX_LADDER", (Serializable) mExpJson.getBody().getZjxladder());
                bundle.putString("ZJX_BxUnit", mExpJson.getBody().getBxUnit());
                bundle.putString("acqTypeChoose", mExpJson.getBody().getAcqTypeChoose());
                bundle.putString("ushareSwitch", mExpJson.getBody().getUshareSwitch());
            } catch (Exception e) {
                e.printStackTrace();
                goActivity(CardActivity.class, bundle);
                finish();
                return;
            }
            goActivity(CardActivity.class, bundle);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        manualAnim.stop();
        autoAnim.stop();
    }

    /**
     * Sends the serial and device name to the sign-in endpoint. On success it loads the returned
     * work key into the device; every failure stops the connection and goes through listener case
     * 16.
     */
    private void signUpApi(String ksn) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceSn", ksn);
        map.put("deviceName", payManger.getDeviceNames());
        OkHttpClientManager.postAsyn(ApiUtil.work_url, map, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                dismissProgressDialog();
                payManger.stopConnectionDevice();
                uiNotifyListener.onUINotify(16, mContext.getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("sign up : response = " + response);
                try {
                    JsonHeader mJsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = mJsonHeader.getHeader();
                    if (header.getSucceed()) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONObject body = obj.getJSONObject("body");
                            // getString throws if "deviceSn" or "workKey" is missing from the
                            // body, and the inner catch reports that as a sign-in failure.
                            String deviceSn = body.getString("deviceSn");
                            String workKey = body.getString("workKey");
                            // Optional fields are stored as empty strings when absent, so no value
                            // from an earlier device is left behind.
                            if (body.has("keyChannel")) {
                                PreferenceUtils.saveParam("keyChannel", body.getString("keyChannel"));
                            } else {
                                PreferenceUtils.saveParam("keyChannel", "");
                            }
                            if (body.has("acqMerNo")) {
                                PreferenceUtils.saveParam("acqMerNo", body.getString("acqMerNo"));
                            } else {
                                PreferenceUtils.saveParam("acqMerNo", "");
                            }
                            // The choice reads back the value saved just above: "YS" sends the key
                            // as a map of fixed fields, and any other value uses the positional
                            // call.
                            if (TextUtils.equals(PreferenceUtils.getStringParam("keyChannel"), "YS")) {
                                Map<String, String> map = new HashMap();
                                map.put("intPosType", "0");
                                map.put("intKeyIndex", "1");
                                map.put("strChipCode", deviceSn);
                                map.put("strEncData", workKey);
                                map.put("intTimeOut", "0");
                                payManger.requestPosSignUpYinSheng(map);
                            } else {
                                payManger.requestPosSignUp(0, 1, deviceSn, workKey, 3000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            payManger.stopConnectionDevice();
                            uiNotifyListener.onUINotify(16, "签到失败");
                        }
                    } else {
                        dismissProgressDialog();
                        payManger.stopConnectionDevice();
                        uiNotifyListener.onUINotify(16, header.getErrMsg());
                        LogUtils.d("获取工作秘钥失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                    payManger.stopConnectionDevice();
                    uiNotifyListener.onUINotify(16, "签到失败");

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy");
        if (hashMap != null) {
            hashMap.clear();
            hashMap = null;
        }
        if (hashMapAutoDev != null) {
            hashMapAutoDev.clear();
            hashMapAutoDev = null;
        }

        payMangerUtil.cancelDiscovery();
        if (payManger != null)
            payManger.removeUINotifyListener(uiNotifyListener);

        if (payMangerUtil != null)
            payMangerUtil.unregisterListener(uiNotifyListener);
    }


}
