/*
 * Launch screen that hides the title and status bars, then gates entry behind a privacy dialog and
 * a runtime-permission check before routing to the guide, advert or login screen. On a run where
 * the preference "is_use" does not match the current app version, the privacy dialog comes first;
 * accepting it leads to setPermission, declining it closes the activity. Once all PERMISSIONS are
 * held, doSomething starts the ad-data query for one package variant. After 1.5 seconds,
 * checkOEMType picks the next screen from preference keys (advert counters, last show time, ad
 * file path), and only then is "is_use" overwritten with the current version. A denied request
 * leads to the system settings page, and returning from it (request code 102) re-runs the check.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.advert.AdVertContract;
import com.albeza.albeza_shop.activity.advert.AdvertActivity;
import com.albeza.albeza_shop.activity.advert.AdvertPresenter;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.PermissionDialogUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.Map;
import java.util.TimeZone;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * description: 启动页 展示广告页和引导页
 */

public class MainActivity extends Activity implements AdVertContract.View {

    /**
     * Last ad show time as epoch milliseconds in a string, read from preferences; "0" means no ad
     * has been shown.
     */
    public String advert_showTime;
    /**
     * Copies of the advert preferences that checkIsShowAdBySp loads; ToAdFlow later adds one to
     * advert_realNumber and saves it, so that method must run first.
     */
    private String advert_origin_effNumber, advert_realNumber, advert_origin_timeNumber;
    private RelativeLayout layout_main;
    private AdVertContract.Presenter presenter;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        //去掉应用标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉应用的通知栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout must be set before initView, which looks up layout_main and later posts a
        // delayed task on it.
        setContentView(getLayoutId());

        initView();
        eventOnClick();

    }




    protected void initView() {
        presenter = new AdvertPresenter(this);
        layout_main = (RelativeLayout) findViewById(R.id.layout_main);
        // The stored "is_use" defaults to "1.0", so the dialog appears on a first install and
        // after any version change, but not on later runs of the same version.
        if (!TextUtils.equals(PreferenceUtils.getStringParam("is_use", "1.0"), ABAppUtil.getAppVersion(mContext))) {
            PermissionDialogUtils.showPrivacyAuthorityDialog(this, new PermissionDialogUtils.IResultCallBack() {
                @Override
                public void onSucess(View mContentView) {
                    setPermission();
                }

                @Override
                public void onFailure(View mContentView) {
                    finish();
                }

            });
        } else {
            setPermission();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key-down events are consumed so the launch screen cannot be left with Back
            // during the delay; other keys and key-up go to the default handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * 动态权限申请
     */
    private void setPermission() {
        // If every permission is already granted, the dialog is skipped and routing starts at once
        // through doSomething.
        if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)) {
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setCancelable(false);
            dialog.setTitles(getString(R.string.permission_title));
            dialog.setMessage(getString(R.string.permissionmessage2));

            dialog.setPositiveButton(getString(R.string.pickerview_submit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 100 ties the system result, forwarded in
                    // onRequestPermissionsResult, to the methods annotated with code 100.
                    PermissionGen.needPermission(MainActivity.this, 100, PERMISSIONS);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        } else {
            doSomething();
        }
    }

    /**
     * Reached either directly from setPermission or through PermissionGen when request 100 is
     * granted.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        // The ad query is started before the delay; the routing after the delay reads only
        // preferences and the stored ad file.
        if (IsAdsAdFlow()) {
            initPullAdData();
        }
        //设置权限成功，延时1.5秒跳转
        layout_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkOEMType();
                // Saved after checkOEMType so the guide check still compares against the previous
                // version and recognises the first run of this version.
                PreferenceUtils.saveParam("is_use", ABAppUtil.getAppVersion(mContext));
            }
        }, 1500);
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // Shown when request 100 is denied; it offers the app's details page in system settings,
        // opened with request code 102, or closing the activity.
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permissionfailmsg2));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null);
                intent.setData(uri);
                startActivityForResult(intent, 102);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                finish();
            }
        }).show();
    }

    /**
     * 返回应用从Settings返回的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                // After returning from settings the permissions are checked again, so the
                // permission dialog reappears while any of them is still missing.
                setPermission();
                break;
            default:
                break;
        }
    }

    /**
     * 应用返回运行时权限请求结果回调
     *
     * @param requestCode  请求的code
     * @param permissions  请求的权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding is required for PermissionGen to call the @PermissionSuccess or
        // @PermissionFail method that matches the request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    //上传报错日志
    private void sendException() {
        // Uploads every file in the external-storage log folder in one request, together with its
        // file names and the source and app-type parameters.
        Map<String, String> params = ApiUtil.getParams();
        params.put("source", "android");
        params.put("appType", mContext.getString(R.string.app_type));
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/log/albeza_shop/");
        try {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                String[] fnames = file.list();
                OkHttpClientManager.postAsyn(ApiUtil.app_log_url, files, fnames, params, new OkHttpClientManager
                        .ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        LogUtils.d("TAG", "" + e);
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.d("TAG", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            boolean success = json.getBoolean("success");
                            if (success) {
                                // The folder is listed again when the reply arrives, and all files
                                // found are deleted when the JSON field "success" is true; parse
                                // errors are ignored.
                                File[] delete = file.listFiles();
                                for (File f : delete) {
                                    f.delete();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the package variant matched by IsAdsAdFlow can show an advert; the others go straight
     * to the guide or login.
     */
    private void checkOEMType() {
        if(IsAdsAdFlow()){
            ToAdFlow();
        }else{
            OriginToNext();
        }
    }

    /**
     * 跳转到广告页
     */
    private void ToAdFlow() {
        // The guide takes precedence; the advert shows only when both the local limits allow it
        // and the ad file exists. Otherwise login opens with the launch extras passed on.
        if (isToGuide()) {
            startActivity(new Intent(this, GuideActivity.class));
        }else if (checkIsShowAdBySp() && checkAdData()) {
            PreferenceUtils.saveParam("advert_showTime", System.currentTimeMillis() + "");
            // checkIsShowAdBySp has just loaded the count, so a stored "2" becomes "3" here and
            // the show time becomes now.
            PreferenceUtils.saveParam("advert_realNumber", (MathUtil.StringToInt(advert_realNumber) + 1) + "");
            startActivity(new Intent(this, AdvertActivity.class));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }
        finish();
    }

    /**
     * 是否跳转到引导页
     */
    private boolean isToGuide() {
        // True only for three package variants, and only on a run whose app version differs from
        // the stored "is_use".
        return ("com.albeza.albeza_shop_ylst".equals(getPackageName()) || "com.albeza.albeza_shop_sqb".equals(getPackageName()) ||
                "com.albeza.albeza_shop_df".equals(getPackageName())) && !ABAppUtil.getAppVersion(mContext).equals(PreferenceUtils
                .getStringParam("is_use", "1.0"));
    }

    /**
     * 跳转到原流程
     */
    private void OriginToNext() {
        // The same guide condition as isToGuide, applied without the advert step.
        if (("com.albeza.albeza_shop_ylst".equals(getPackageName()) || "com.albeza.albeza_shop_sqb".equals(getPackageName()) ||
                "com.albeza.albeza_shop_df".equals(getPackageName())) && !ABAppUtil.getAppVersion(mContext).equals
                (PreferenceUtils.getStringParam("is_use", "1.0"))) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
            startActivity(intent);
        }
        finish();
    }


    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    protected void eventOnClick() {
    }

    /**
     * 初始化广告数据
     */
    private void initPullAdData() {
        presenter.AdQueryData(this);
    }

    @Override
    public void showBVMsg(String msg) {

    }

    /**
     * 判断 保存的时间戳 是否是今天 如果不是将 拉取次数清零
     */
    public void isCheckSameDay() {
        advert_showTime = PreferenceUtils.getStringParam("advert_showTime", "0");
        long time = System.currentTimeMillis();
        boolean sameDay = TimeUtil.isSameDay(MathUtil.StringToLong(advert_showTime), time, TimeZone.getDefault());
        //不是同一天的话  就将 拉取次数清零
        if (!"0".equals(advert_showTime) && !sameDay) {
            PreferenceUtils.saveParam("advert_realNumber", "0");
        }
    }


    /**
     * 根据本地数据判断是否在广告页面显示时间内
     */
    public boolean checkIsShowAdBySp() {
        //判断时间戳是否是今天
        isCheckSameDay();

        //一天限制展示广告次数
        advert_origin_effNumber = PreferenceUtils.getStringParam("advert_effNumber", "0");
        //记录今天实际已经展示了多少次广告
        advert_realNumber = PreferenceUtils.getStringParam("advert_realNumber", "0");
        //记录广告上次展示时间的时间戳
        advert_showTime = PreferenceUtils.getStringParam("advert_showTime", "0");
        //两次展示广告的最小间隔（秒）
        advert_origin_timeNumber = PreferenceUtils.getStringParam("advert_timeNumber", "0");


        boolean showTime = false;
        boolean showNumber = false;
        //距上次展示的秒数
        long timeNumber = (System.currentTimeMillis() - MathUtil.StringToLong(advert_showTime)) / 1000;
        //第一次不判断时间间隔  直接显示  当显示次数到达一天次数上限 不在显示
        if (MathUtil.StringToInt(advert_realNumber) == 0 || MathUtil.StringToInt(advert_realNumber) < MathUtil.StringToInt
                (advert_origin_effNumber)) {
            showNumber = true;
        }
        if (timeNumber > MathUtil.StringToLong(advert_origin_timeNumber)) {
            showTime = true;
        }

        return showNumber && showTime;
    }


    /**
     * 检查本地广告文件是否存在
     */
    private boolean checkAdData() {
        // Both a stored path and an existing file at that path are required.
        String advert_path = PreferenceUtils.getStringParam("advert_path");
        return !TextUtils.isEmpty(advert_path) && FileUtil.fileIsExists(advert_path);
    }


    @Override
    public void dismissBVProgressDialog() {

    }

    @Override
    public void showBVProgressDialog() {
    }

    /**
     * Query failures and messages are ignored, so routing proceeds without an advert.
     */
    @Override
    public void AdQueryDataFiled(String msg) {
    }


    private boolean IsAdsAdFlow() {
        // Only this one package name enables the advert flow, both for pulling ad data and in
        // checkOEMType.
        if ("com.albeza.albeza_shop_ylstczb".equals(getPackageName())) {
            return true;
        }
        return false;
    }


}
