/*
 * Disconnects any card reader already connected, then leads the user through turning on location
 * services, Bluetooth and location permissions before opening a device-pairing dialog. The
 * "intent_flag" extra decides what happens once the dialog reports a device. Some modes return the
 * device serial to the caller as "_ksn" with result code 100. Others ask the server for a payment
 * code and move on to CardActivity. Connection state lives in the application-wide PayMangerUtil:
 * stopConnectDevice clears it, and the gather-code request reads the serial from the PayManger
 * that PayMangerUtil hands out.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.DeviceDialog;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CheckPermissionUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.GpsUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.Map;

/**
 * 连接设备
 */
public class ConnectDeviceActivitys extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;

    //参数
    private String froMoney;
    /**
     * Replaced in initView by the "intent_flag" extra, which can be null; a value that matches
     * none of the checks in showDeviceDialog opens the dialog with no listener attached.
     */
    private String flag = "connect_into";
    /**
     * Kept in step with initView, which reads "pay_source" with the same default; sent as "source"
     * in the gather-code request.
     */
    private String source = "1";

    //蓝牙图标
    private ImageView iv_blue;
    /**
     * Runs from onStart and is stopped in onPause.
     */
    AnimationDrawable blueAnim;

    //语音按钮图标
    AnimationDrawable voiceAnim;

    //按钮
    private Button btn_connectBluetooth;

    /**
     * Fetched again from payMangerUtil before each use, because pairing can produce a new
     * connection object.
     */
    private PayManger payManger = null;
    private PayMangerUtil payMangerUtil;

    /**
     * Kept so that another tap does not stack a second pairing dialog on top of one that is still
     * showing.
     */
    private DeviceDialog mDeviceDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_connec_device;
    }

    @Override
    protected void initView() {
        // Assumes the inherited bundle is non-null, so this screen must be started with extras.
        flag = bundle.getString("intent_flag");
        froMoney = bundle.getString("frozen_money");
        source = bundle.getString("pay_source", "1");

        titleBar = (TitleBar) getViewById(R.id.title_bar);

        iv_blue = (ImageView) getViewById(R.id.iv_blue);
        // The cast only works if the layout gives iv_blue an AnimationDrawable; any other drawable
        // throws ClassCastException here.
        blueAnim = (AnimationDrawable) iv_blue.getDrawable();

        btn_connectBluetooth = (Button) getViewById(R.id.btn_connect_blue);

        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();

        // Drops any device left connected so that pairing always starts from a disconnected state.
        stopConnectDevice();

    }

    /**
     * Does nothing unless payMangerUtil reports a connection, so a second call after the first is
     * a no-op.
     */
    private void stopConnectDevice() {
        //关闭设备连接
        if (payMangerUtil.isDeviceConnected()) {
            // Notifies receivers of this action that the device is now disconnected, before the
            // connection itself is stopped.
            mContext.sendBroadcast(new Intent("com.cn.albeza.device.blue").putExtra("state", false));
            //结束设备连接
            payManger = payMangerUtil.getPayManger();
            if (payManger != null) {
                payManger.stopConnectionDevice();
                payMangerUtil.setDeviceConnected(false);
            } else {

                // The flag is cleared even without a PayManger, so isDeviceConnected does not stay
                // true with nothing to stop.
                payMangerUtil.setDeviceConnected(false);
            }
        }
    }

    @Override
    protected void eventOnClick() {
        btn_connectBluetooth.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The icon animates only while the screen is started.
        blueAnim.start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        blueAnim.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect_blue:
                // Checks run in this order: location services, then Bluetooth, then runtime
                // permissions, because Bluetooth device scanning on Android depends on location.
                boolean isEnable = BluetoothAdapter.getDefaultAdapter().isEnabled();
                // When location is off, the positive button only opens the GPS settings and the
                // negative one does nothing further; the user must tap connect again afterwards.
                if (!GpsUtil.isOpenLocation(mContext)) {
                    //未开启定位时, 提示打开定位
                    CustomDialog dialog = new CustomDialog(mContext);
                    dialog.setCancelable(false);
                    dialog.setTitles(getString(R.string.permission_title));
                    dialog.setMessage(getString(R.string.permissionfailmsg4));
                    dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GpsUtil.openGPS(mContext);
                        }
                    }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    if (isEnable) {
                        setPermission();
                    } else {
                        Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 100 is matched in onActivityResult.
                        startActivityForResult(i, 100);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user agrees to turn Bluetooth on (RESULT_OK for 100), the permission check runs
        // next; any other result for 100 shows a toast asking the user to check Bluetooth.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 100:
                    setPermission();
                    break;
            }
        } else if (requestCode == 100) {
            showToast("请检查蓝牙是否打开");
        }

    }

    private static final int REQUEST_FINE_LOCATION = 1;
    /**
     * Requested under REQUEST_FINE_LOCATION; the grant results come back through
     * onRequestPermissionsResult.
     */
    private final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private void setPermission() {
        try {
            // listener is a static field on CheckPermissionUtil, so it must be assigned before
            // checkPermission, and the most recent assignment wins. On success the pairing dialog
            // opens with empty data.
            CheckPermissionUtil.listener = new CheckPermissionUtil.onPermissionListener() {
                @Override
                public void onSuccess() {
                    showDeviceDialog("");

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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // requestCode is not checked; every permission result goes to
        // CheckPermissionUtil.verifyPermissions.
        CheckPermissionUtil.verifyPermissions(grantResults);
    }


    /**
     * 配对设备选择
     *
     * @param data
     */
    private void showDeviceDialog(String data) {
        // The condition reduces to mDeviceDialog == null || !mDeviceDialog.isShowing().
        if (mDeviceDialog == null || (mDeviceDialog != null && !mDeviceDialog.isShowing())) {
            mDeviceDialog = new DeviceDialog(mContext, data);
            mDeviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDeviceDialog.show();
            // "connect_into" and "connect_go_swipe" register through setListenerBind, while the
            // other modes use setConnectListener.
            if ("connect_into".equals(flag)) {
                mDeviceDialog.setSign(false);
                mDeviceDialog.setListenerBind(new UINotifyListener() {
                    @Override
                    public void onUINotify(int state, Object obj) {
                        // In this mode the device is disconnected before returning. obj.toString()
                        // requires the dialog to pass a non-null serial.
                        stopConnectDevice();
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("_ksn", obj.toString());
                        setResult(100, returnIntent);
                        finish();
                    }
                });
            } else if ("connect_swipe".equals(flag)) {  //设置-刷卡器设置

                mDeviceDialog.setConnectListener(new UINotifyListener() {
                    @Override
                    public void onUINotify(int state, Object data) {
                        // Unlike "connect_into", this mode leaves the device connected and adds
                        // "_ksn" only when the dialog passes a value.
                        showToast("设备连接成功");
                        Intent returnIntent = new Intent();
                        if (data != null) {
                            returnIntent.putExtra("_ksn", (String) data);
                        }
                        setResult(100, returnIntent);
                        finish();
                    }
                });

            } else if ("connect_happy_send".equals(flag) || "connect_happy_returns".equals(flag)
                    || "connect_device_qrcode".equals(flag)) {     //快乐送、返现送、推广收款
                mDeviceDialog.setConnectListener(new UINotifyListener() {
                    @Override
                    public void onUINotify(int state, Object data) {
                        // The payment code is requested only when a connected PayManger exists,
                        // because getGatherCodeApi reads its serial.
                        payManger = payMangerUtil.getPayManger();
                        bundle = new Bundle();
                        if (data != null) {
                            bundle.putString("_ksn", (String) data);
                        }
                        if (payManger != null && payManger.isDeviceConnected()) {
                            getGatherCodeApi();
                        }
                    }
                });
            } else if ("connect_go_swipe".equals(flag)) {

                mDeviceDialog.setListenerBind(new UINotifyListener() {
                    @Override
                    public void onUINotify(int state, Object data) {
                        // This mode calls getGatherCodeApi without checking payManger or the
                        // connection first.
                        payManger = payMangerUtil.getPayManger();
                        getGatherCodeApi();
                    }
                });
            }
        }
    }

    /**
     * Posts merchantNo, source and the device serial; requires payManger to be non-null. The
     * response handler branches on flag and on the server's T0_turn_t1 field.
     */
    private void getGatherCodeApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("source", source);//设备连接成功后，去获取收款码
        params.put("sn", payManger.getKsn());//对应的设备序列号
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
                try {
                    JsonHeader info = new Gson().fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity entity = info.getHeader();
                    // The same response is parsed a second time as GatherCodeInfo to read its
                    // body.
                    if (entity.getSucceed()) {
                        GatherCodeInfo gatherCodeInfo = new Gson().fromJson(response, GatherCodeInfo.class);

                        // Happy-send modes always pass pay_source "1" and do not finish, so the
                        // user can come back to this screen.
                        if ("connect_happy_send".equals(flag) || "connect_happy_returns".equals(flag)) {
                            bundle = new Bundle();
                            bundle.putString("settleMent", gatherCodeInfo.getBody().getSettleMent());
                            bundle.putString("frozen_money", froMoney);
                            bundle.putString("intent_flag", flag);
                            bundle.putString("pay_source", "1");
                            goActivity(CardActivity.class, bundle);
                        } else if ("connect_device_qrcode".equals(flag)) {
                            showToast("设备连接成功");

                            Intent returnIntent = new Intent();
                            // Adds "_ksn" only when the serial is non-empty; the caller still gets
                            // result code 100 either way.
                            if (!TextUtils.isEmpty(payManger.getKsn())) {
                                returnIntent.putExtra("_ksn", payManger.getKsn());
                            }
                            setResult(100, returnIntent);
                            finish();
                        } else if ("1".equals(gatherCodeInfo.getBody().getT0_turn_t1())) {

                            CustomDialog dialog = new CustomDialog(mContext);
                            dialog.setTitles("温馨提示").setMessage(gatherCodeInfo.getBody().getMsg());

                            dialog.setPositiveButton("马上就刷", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    goReceiverActivity(gatherCodeInfo);
                                }
                            }).setNegativeButton("挥泪离去", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else {
                            goReceiverActivity(gatherCodeInfo);
                        }

                    } else {
                        // On a server error the device is disconnected; the happy-send and QR-code
                        // modes stay open so the user can retry, and every other mode closes.
                        showToast(entity.getErrMsg());
                        //关闭设备连接
                        stopConnectDevice();
                        if (!"connect_happy_send".equals(flag) && !"connect_happy_returns".equals(flag) && !"connect_device_qrcode".equals(flag)) {
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure also disconnects the device, but the screen stays open in
                    // every mode.
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                    //关闭设备连接
                    stopConnectDevice();
                }
            }
        });

    }

    /**
     * Builds a fresh bundle for CardActivity from the gather-code body and then closes this
     * screen.
     */
    private void goReceiverActivity(GatherCodeInfo gatherCodeInfo) {
        try {
            bundle = new Bundle();
            bundle.putString("settleMent", gatherCodeInfo.getBody().getSettleMent());
            bundle.putString("pay_source", source);
            bundle.putString("intent_flag", flag);
            try {
                // VIP fee fields are added only for source "4"; if reading them throws, they fall
                // back to "0" and an empty string.
                if ("4".equals(source)) {
                    bundle.putString("vipFeeShow", gatherCodeInfo.getBody().getVipFeeShow());
                    bundle.putString("vipFee", gatherCodeInfo.getBody().getVipFee());
                }
            } catch (Exception e) {
                e.printStackTrace();
                bundle.putString("vipFeeShow","0");
                bundle.putString("vipFee","");
            }

            try {
                bundle.putString("ZJX_IS_SHOUW", gatherCodeInfo.getBody().getIsShow());
                bundle.putString("ZJX_APPCHECK", gatherCodeInfo.getBody().getAppCheck());
                // A value that is not Serializable throws ClassCastException, which the catch
                // below handles.
                bundle.putSerializable("ZJX_LADDER", (Serializable) gatherCodeInfo.getBody().getZjxladder());
                bundle.putString("acqTypeChoose",gatherCodeInfo.getBody().getAcqTypeChoose());
                bundle.putString("ushareSwitch",gatherCodeInfo.getBody().getUshareSwitch());
            } catch (Exception e) {
                // If any optional field fails, the keys after it are skipped, but CardActivity
                // still opens with the keys already added.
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
}
