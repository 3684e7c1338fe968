/*
 * Lets a merchant request a device by collecting a phone number, an SMS code and an address, then
 * posting them with the merchant number from stored user data. initView wires the views and a
 * 60-second resend countdown, then starts a Baidu location fix whose listener fills the area and
 * street fields and stops the client. Taps route through onClick: the code button validates the
 * phone, locks itself and requests a code, and commit validates every field before calling
 * applyTerminalApi. The countdown is shared by the code button, the captcha callbacks and onStop,
 * which restore the button through finishCountDownTimer.
 */
package com.albeza.albeza_shop.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.TerminalInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyDeviceActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView product_txt;
    private String terminalId;
    private EditText et_address;
    private EditText et_phone, et_smsCode;
    private Button btn_getCode;
    private CountDownTimer mCountDownTimer;
    private TerminalInfo terminalInfo;
    private TextView areaTv, locateTv;
    private AreaSelectView bisAreaPop;
    private String phone, smsCode;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private final int SAVE = 0;
    private final int LOAD = 1;
    private final int AREA = 2;
    private final int INDUSTRY = 3;
    private final int BIS_AREA = 4;
    /**
     * Stays 0 in this class, so every area picked in bisAreaPop is written into areaTv.
     */
    private int areaType = 0;
    String province = "";
    String address = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_devices;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.titleBar);
        product_txt = getViewById(R.id.devType_txt);
        et_address = getViewById(R.id.et_address);
        et_phone = getViewById(R.id.et_phone);
        et_smsCode = getViewById(R.id.et_sms_code);
        btn_getCode = getViewById(R.id.btn_get_sms_code);
        areaTv = getViewById(R.id.tv_apply_area);
        locateTv = getViewById(R.id.tv_apply_locate);
        // This is the only assignment of terminalId. The commit branch rejects an empty value, so
        // this fixed id lets that check pass once the view is built.
        terminalId = "11";

        product_txt.setText(getString(R.string.apply_product_type, getString(R.string.lib_product_type_cn)));
        // Counts down 60 seconds in 1-second steps. The button is disabled when the timer starts
        // and is re-enabled only in onFinish.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds; for example, 59500 ms left is shown as
                // "(59)".
                btn_getCode.setText("(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                btn_getCode.setTextColor(getResources().getColor(R.color.white));
                btn_getCode.setText("获取验证码");
                btn_getCode.setEnabled(true);
            }
        };
        showLocation();
    }

    protected void showLocation() {
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        // The options from initLocation and the listener are both set before start, so the first
        // fix uses them and reaches MyLocationListener.
        initLocation();
        mLocationClient.registerLocationListener(myListener);    //注册监听函数

        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    protected void eventOnClick() {
        // The title bar's right button opens the list of earlier applications.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View rightBtn) {
                goActivity(ApplyRecordActivity.class);
            }
        });
        areaTv.setOnClickListener(this);
        setViewOnclickListener(R.id.btn_get_sms_code, this);
        setViewOnclickListener(R.id.btn_commit, this);
        setViewOnclickListener(R.id.tv_apply_locate, this);
        bisAreaPop = new AreaSelectView(mContext);
        // Every selection closes the popup, and while areaType is 0 the picked area string also
        // replaces the text and color of areaTv.
        bisAreaPop.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String area) {
                if (areaType == 0) {
                    areaTv.setText(area);
                    areaTv.setTextColor(getResources().getColor(R.color.gray_text_color_3));
                }
                bisAreaPop.dismiss();
            }
        });
    }

    /**
     * Only BIS_AREA opens a popup; any other type just hides the keyboard. The popup is built on
     * demand if eventOnClick has not created it yet, and it is shown at the bottom of the window
     * using areaTv as its anchor.
     */
    private void showPopWindow(int type) {
        ABAppUtil.hideSoftInput(this);
        if (type == BIS_AREA) {
            ABAppUtil.hideSoftInput(this);
            if (bisAreaPop == null) {
                bisAreaPop = new AreaSelectView(mContext);
            }
            bisAreaPop.showAtLocation(areaTv, Gravity.BOTTOM, 0, 0);
        }
    }


    private void getDeviceTypeApi() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_terminal_type, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("getDeviceTypeApi response = " + response);
                try {
                    terminalInfo = new Gson().fromJson(response, TerminalInfo.class);
                    if (!terminalInfo.getHeader().getSucceed()) {
                        showToast(terminalInfo.getHeader().getErrMsg());
                        return;
                    }
                    initTerminalData();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    private void initTerminalData() {

    }

    /**
     * Sends the phone number and an Md5 digest of that number plus a fixed suffix to the SMS
     * service. It relies on onClick having validated phone and stored it in the field first.
     */
    public void  getCaptchaApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mobile_no", phone);
        params.put("type", "100040");
        params.put("service_type", "1");
        params.put("hmac", Md5.encode(phone + "YOUR_HMAC_SALT"));
        NetUtil.getInstance().getMsgCodeHttp(params, new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String action, Exception ex) {
                dismissProgressDialog();
                LogUtils.d("registerApi onError : ");
                showToast(getString(R.string.network_err));
                // A failed request ends the countdown at once, so the user can retry without
                // waiting the full 60 seconds.
                finishCountDownTimer();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("register : onResponse = " + response);
                try {
                    JSONObject object = new JSONObject(response).getJSONObject("header");
                    if (object.getBoolean("succeed")) {
                        showToast("获取验证码成功");
                    } else {
                        showToast(object.getString("errMsg"));
                        finishCountDownTimer();
                    }
                } catch (JSONException e) {
                    LogUtils.d("exam_captcha  json解析出错");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so it is called directly to restore the
     * button's color, text and enabled state.
     */
    private void finishCountDownTimer() {
        mCountDownTimer.cancel();
        mCountDownTimer.onFinish();
    }

    private void applyTerminalApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("code", smsCode);
        params.put("mobile", phone);
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("productType", getString(R.string.lib_product_type));
        // The address sent is the area text, from the picker or the location fix, followed
        // directly by the trimmed street detail with no separator. For example, area "AB" and
        // detail "Road 5" give "ABRoad 5".
        params.put("address", areaTv.getText().toString() + et_address.getText().toString().trim());
        OkHttpClientManager.postAsyn(ApiUtil.apply_terminal_api, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("onError : ");
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("getCaptcha : response = " + response);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    // errMsg is shown for every parsed reply before the success check. On success,
                    // a second toast follows and the screen closes.
                    showToast(jsonHeader.getHeader().getErrMsg());
                    if (!jsonHeader.getHeader().getSucceed()) return;
                    showToast(getString(R.string.apply_success_hint));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_sms_code:
                phone = et_phone.getText().toString().trim();
                // The pattern accepts exactly 11 digits with a leading 1, such as "13800000000".
                // Anything else stops here, before the timer starts.
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast("请输入正确手机号");
                    return;
                }
                // The button is locked and the countdown started before the request, so repeated
                // taps cannot send more requests while the code is pending.
                btn_getCode.setEnabled(false);
                mCountDownTimer.start();
                getCaptchaApi();
                break;
            case R.id.tv_apply_area:
                // 4 equals BIS_AREA, the only type for which showPopWindow opens a popup.
                showPopWindow(4);
                break;
            case R.id.tv_apply_locate:
                // The listener stops the client after each result, so this starts it again for a
                // fresh fix.
                if (!mLocationClient.isStarted()) {
                    mLocationClient.start();
                }
                break;
            case R.id.btn_commit:
                // Checks run in order (phone, code, address, device) and stop at the first
                // failure, each with its own toast.
                phone = et_phone.getText().toString().trim();
                smsCode = et_smsCode.getText().toString().trim();
                if (!ABRegUtil.isRegiest(phone, "^[1][0-9]\\d{9}$")) {
                    showToast("请输入正确手机号");
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    showToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(et_address.getText().toString())) {
                    showToast("请输入地址");
                    return;
                }
                if (TextUtils.isEmpty(terminalId)) {
                    showToast("请选择要申请的设备");
                    return;
                }
                applyTerminalApi();
                break;
        }
    }

    /**
     * Handles fixes from the client registered in showLocation. Only GPS or network results fill
     * the fields, and the client is stopped after any result, so the repeating 1000 ms scan ends
     * after the first callback.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {// GPS或网络定位结果
                sb.append("addr : ").append(location.getAddrStr());
                province = location.getProvince();
                // Only one branch runs, so at most one kind of suffix character is removed from
                // the province name.
                if (province.contains("省")) {
                    province = province.replace("省", "");
                } else if (province.contains("市")) {
                    province = province.replace("市", "");
                }
                areaTv.setText(province + location.getCity() + location.getDistrict());
                // Keeps the part of the full address after the district name, and the next line
                // removes hyphens. For example, "CityDistrictRoad 5-2" with district "District"
                // becomes "Road 5-2" and then "Road 52".
                address = location.getAddrStr().substring(location.getAddrStr().indexOf(location.getDistrict()) + location.getDistrict().length());
                address = address.replace("-","");
                et_address.setText(address);
            } else {
                showToast("定位失败，请手动输入地址");
            }
            mLocationClient.stop();

        }
    }

    private void initLocation() {
        // These options are applied in showLocation before the client starts. The 1000 ms scan
        // span requests repeated fixes, which the listener cuts off by stopping the client after
        // the first.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onStop() {
        // Leaving the screen cancels the countdown and re-enables the code button, so the button
        // is usable when the user returns.
        super.onStop();
        finishCountDownTimer();
    }
}
