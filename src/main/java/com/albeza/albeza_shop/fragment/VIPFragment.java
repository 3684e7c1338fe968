/*
 * Hosts a web view that shows a member-points page for the stored user, built as a signed URL
 * against a server base chosen from a saved preference. initView binds the views and picks the
 * server base. Each time the fragment starts or is shown again, loadWebView builds the query,
 * installs the link and page listeners and loads the URL. Links followed inside the page open
 * outside this screen, and isUrleturnR lets the next start or show skip one reload, so returning
 * does not rebuild the page.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.activity.webview.BaseX5WebViewFragment;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.enc.Md5;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.view.X5WebView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VIPFragment extends BaseX5WebViewFragment {
    TextView titleTv;
    X5WebView mWebView;

    private String url = "";
    private String server_Ip="http://vip.example/vipScore/";
    private boolean isUrleturnR = false;//判断标记，跳转外部页面后返回时是否重新加载webview,false，是,true不是,

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_system;
    }

    @Override
    protected void initView() {
        titleTv=(TextView) getViewById(R.id.tv_title);
        mWebView=(X5WebView) getViewById(R.id.x5webView);
        checkSensorsServerByHost();
    }

    public void checkSensorsServerByHost(){
        // change_key picks the server base. The unset value -1 falls through into case 0, so both
        // use the production base, 1 selects test and 2 selects pre-production. Any other value
        // keeps the field's initial base.
        switch (PreferenceUtils.getIntParam("change_key",-1)){
            case -1:
                server_Ip = "http://vip.example/vipScore/";//正式
            case 0:
                server_Ip = "http://vip.example/vipScore/";//正式
                break;
            case 1:
                server_Ip = "http://test-vip.example/vipScore/";//测试
                break;
            case 2:
                server_Ip = "http://203.0.113.10:8710/vipScore/";//预生产
                break;
        }
    }

    @Override
    protected X5WebView getX5WebView() {
        return mWebView;
    }


    @Override
    protected void eventOnClick() {
        super.eventOnClick();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Consumes the flag set when a link was opened, which skips one reload. Otherwise the
            // URL is rebuilt with a fresh timestamp.
            if (isUrleturnR) {
                isUrleturnR=false;
            }else {
                loadWebView();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d("--onStart");
        // Applies the same one-time skip as onHiddenChanged, this time when the fragment starts.
        if (isUrleturnR) {
            isUrleturnR=false;
        }else {
            loadWebView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("--onResume");
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d("--onDestroyView");

    }
    private void loadWebView() {
        Map<String, String> params = new HashMap<>();
        params.put("businessNo", UserData.getUserDataInSP().getBusinessNo());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobilePhone", UserData.getUserDataInSP().getPhone());
            jsonObject.put("teamId", MyApplication.getInstance().getResources().getString(R.string.lib_team_id));
            // data holds the phone number and team id as JSON, URL-encoded for the query string.
            params.put("data", URLEncoder.encode(jsonObject.toString(),"UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();

        }
        params.put("mobilePhone", UserData.getUserDataInSP().getPhone());
        params.put("timestamp",System.currentTimeMillis()+"");
        // The signature is an MD5 over businessNo, the raw unencoded JSON and the timestamp, with
        // the VIP score key appended directly. For example, businessNo B1 and timestamp 1000 sign
        // "businessNo=B1&data={...}&timestamp=1000" followed by the key.
        params.put("sign", Md5.encode("businessNo=" + params.get("businessNo") + "&data=" + jsonObject.toString()+ "&timestamp=" + params.get("timestamp")+UserData.getUserDataInSP().getVipScoreKey()));

        // The query sends the URL-encoded data, while the signature used the raw JSON. The
        // mobilePhone entry in params is not part of this string.
        String str = "businessNo=" + params.get("businessNo") + "&data=" + params.get("data")+ "&timestamp=" + params.get("timestamp")+"&sign=" + params.get("sign");

        // str is appended as it is, with no separator added here.
        url= server_Ip+ApiUtil.vip_th_leaguerinfo  + str;
        WebSettings webSetting = mWebView.getSettings();
        // A wide viewport together with overview mode lays the page out at its viewport width and
        // zooms out to fit the screen.
        webSetting.setUseWideViewPort (true);
        webSetting.setLoadWithOverviewMode(true);
        mWebView.setOnOverrideUrlListener(new X5WebView.onOverrideUrlListener() {
            @Override
            public void shouldOverrideUrlLoading(WebView mWebviewY, String urle) {
                LogUtils.d("此时响应的url=" + urle);
                // URLs containing this marker go to another app through a VIEW intent. All others
                // open in WebViewBVActivity under the VIP center title.
                if (urle.contains("ygs001")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");

                    Uri url2 = Uri.parse(urle);
                    intent.setData(url2);
                    mContext.startActivity(intent);

                }else {
                    bundle=new Bundle();
                    bundle.putString("title", getString(R.string.vip_sys_center));
                    bundle.putString("url", urle);
                    ScreenSwitch.switchActivity(mContext, WebViewBVActivity.class, bundle, -1);
                }
                // In either case the user leaves this screen, so the next onStart or
                // onHiddenChanged skips reloading.
                isUrleturnR=true;

            }
        });
        mWebView.setOnXWebViewListener(new X5WebView.onXWebViewListener() {
            @Override
            public void onTitle(String title) {
            }

            @Override
            public void onProgressChange(WebView view, int newProgress) {

            }

            @Override
            public void onPageFinish(WebView view) {

            }

        });

        // Each call replaces both listeners before loading the newly signed URL.
        mWebView.loadUrl(url);
    }



}
