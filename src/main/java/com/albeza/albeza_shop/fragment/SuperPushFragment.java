/*
 * Runs a promotion screen made of a web view showing a notice page, profit and merchant figures
 * from the server, and buttons for withdrawal, detail pages and WeChat sharing. initView binds the
 * views, loads the notice and fetches share texts into the ShareInfo singleton. onStart refreshes
 * the figures each time the fragment starts. Every click goes through onClick, which does nothing
 * useful unless the stored merchant status is "4". The balance from the last profit response is
 * kept in a field and passed on when the withdrawal screen opens, and the share buttons depend on
 * texts stored earlier by reqShareMsg.
 */
package com.albeza.albeza_shop.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MerchantTxActivity;
import com.albeza.albeza_shop.activity.MyMerchantActivity;
import com.albeza.albeza_shop.activity.TotalIncomeActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.activity.webview.BaseWebViewFragment;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShareInfo;
import com.albeza.albeza_shop.model.TXRateInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and title-bar listener, so one onClick switch handles every
 * button.
 */
public class SuperPushFragment extends BaseWebViewFragment implements View.OnClickListener, TitleBar.RightBtnOnClickListener {

    private TitleBar titleBar;
    private WebView webView;
    private View profitLayout, myMerLayout;
    private TextView todayProfitTv, txtDetail, profitTv, myMerTv;
    private LinearLayout layTodayProfit; // 今日收益
    private Button wechatBtn, friendsBtn, qrCodeBtn;

    /**
     * Stays "0.00" until a profit response with a non-empty balance arrives. withdrawalsRules
     * sends whatever value is here at that moment.
     */
    private String balance = "0.00";
    private Intent intent;
    private TextView txtTodayProfit;

    /**
     * Both share actions use this listener, and each outcome only shows a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            SuperPushFragment.this.showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SuperPushFragment.this.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SuperPushFragment.this.showToast("分享被取消");
        }
    };
    /**
     * A new Bundle is created for each click that opens a page, so extras from an earlier click
     * are not carried over.
     */
    Bundle bundle;

    @Override
    protected void initView() {
        titleBar = (TitleBar) getViewById(R.id.titleBar);

        webView = (WebView) getViewById(R.id.webView);

        profitLayout = getViewById(R.id.layout_profit);
        myMerLayout = getViewById(R.id.layout_merchant);

        todayProfitTv = (TextView) getViewById(R.id.today_profit);
        txtDetail = (TextView) getViewById(R.id.detail_txt);

        profitTv = (TextView) getViewById(R.id.tv_totalProfit);
        myMerTv = (TextView) getViewById(R.id.tv_my_merchant);
        layTodayProfit = (LinearLayout) getViewById(R.id.layout_today_profit);

        /**
         * 分享 微信 朋友圈 二维码
         */
        wechatBtn = (Button) getViewById(R.id.btn_share_wechat);
        friendsBtn = (Button) getViewById(R.id.btn_share_friends);
        qrCodeBtn = (Button) getViewById(R.id.btn_share_code);

        initWebView();
        // Share texts are fetched once per view creation, while the figures refresh in onStart.
        reqShareMsg();
    }

    @Override
    public void onStart() {

        // Runs on every start, including a return from screens opened here, so the figures reflect
        // changes made there.
        getSuperPushProfitApi();
        super.onStart();
    }

    @Override
    protected WebView getWebView() {
        // Supplies the base web-view fragment with the view bound in initView.
        return webView;
    }

    @Override
    protected void eventOnClick() {
        // The base class wiring runs first. Then this instance becomes the listener for the title
        // bar's right button and every other clickable view.
        super.eventOnClick();
        titleBar.setRightBtnOnClickListener(this);
        txtDetail.setOnClickListener(this);
        profitLayout.setOnClickListener(this);
        myMerLayout.setOnClickListener(this);
        wechatBtn.setOnClickListener(this);
        friendsBtn.setOnClickListener(this);
        qrCodeBtn.setOnClickListener(this);
        layTodayProfit.setOnClickListener(this);
    }

    /**
     * 获取主页数据
     */
    public void getSuperPushProfitApi() {

        // Posts the merchant number and fills the total, today and merchant-count views from the
        // response body.
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();

        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());

        OkHttpClientManager.postAsyn(ApiUtil.super_push_profit,
                params, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        try {
                            Gson gson = new Gson();
                            JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                            if (!jsonHeader.getHeader().getSucceed()) {
                                showToast(jsonHeader.getHeader().getErrMsg());
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                            // All four getString calls run before any view is touched. If any key
                            // is missing, the JSONException skips every update. A key that is
                            // present but empty leaves only its own view unchanged.
                            String totalProfit = jsonObject.getString("totalProfit");
                            String todayProfit = jsonObject.getString("todayProfit");
                            String totalMerchantNum = jsonObject.getString("totalMerchantNum");
                            // This local shadows the field, which is why the store below uses the
                            // qualified name.
                            String balance = jsonObject.getString("balance");

                            if (!TextUtils.isEmpty(totalProfit)) {
                                //总收益
                                profitTv.setText(totalProfit);
                            }
                            if (!TextUtils.isEmpty(todayProfit)) {
                                //今日收益
                                todayProfitTv.setText(todayProfit);
                            }
                            if (!TextUtils.isEmpty(totalMerchantNum)) {
                                //商户总数量
                                myMerTv.setText(totalMerchantNum);
                            }
                            if (!TextUtils.isEmpty(balance)) {
                                //可提现余额
                                SuperPushFragment.this.balance = MathUtil.twoNumber(balance);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // If the status is not "4", an empty merchant number shows one dialog, and otherwise the
        // review dialog with the status is shown. The return then stops every button, share and
        // page until the status is "4".
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(getActivity());
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return;
        }

        switch (v.getId()) {
            case R.id.layout_today_profit:
                showToast(mContext.getString(R.string.super_today_profit_hint));
                break;
            // The title bar's right button starts the withdrawal request.
            case R.id.tv_right:
                // 提现
                withdrawalsRules();
                break;
            case R.id.detail_txt:
                // 活动详情
                bundle = new Bundle();
                bundle.putString("url", ApiUtil.super_push_wcy_details);
                bundle.putString("title", mContext.getResources().getString(R.string.activity_details));
                goActivity(WebViewActivity.class, bundle);
                break;
            case R.id.layout_profit:
                // 总收益
                goActivity(TotalIncomeActivity.class);
                break;
            case R.id.layout_merchant:
                // 我的商户
                goActivity(MyMerchantActivity.class);
                break;

            case R.id.btn_share_wechat:
                // 微信分享
                toShareToFriend();
                break;
            case R.id.btn_share_friends:
                // 朋友圈分享
                toSharePicToZone();
                break;
            case R.id.btn_share_code:
                // 二维码分享
                bundle = new Bundle();
                // For example, with user id 42 the URL ends in
                // "superPushShare?recommendedUserId=42". When the stored "change_key" integer is
                // anything other than its -1 default, each occurrence of API_HOST_URL is replaced
                // by the stored "core_url". The same path and query are then sent to that host.
                String url = ApiUtil.API_HOST_URL + "superPushClient/superPushShare?recommendedUserId=" + UserData.getUserDataInSP().getUserId();
                if (PreferenceUtils.getIntParam("change_key", -1) != -1){
                    String coreUrl = PreferenceUtils.getStringParam("core_url");
                    url = url.replace(ApiUtil.API_HOST_URL,coreUrl);
                }
                bundle.putString("url", url);
                bundle.putString("title", mContext.getResources().getString(R.string.we_enterprise));
                goActivity(WebViewActivity.class, bundle);

                break;


        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs. The figures come back through onStart, not from the result of
        // MerchantTxActivity started with code 0x6D.
        LogUtils.d(getClass().getName() + "--onActivityResult");
    }



    /**
     * Needs the friend title stored by reqShareMsg. Before that response arrives, or if it lacked
     * "shareWechatTitle", a warning toast shows and nothing is shared. Otherwise it shares to
     * WeChat chat with the description as text and the link built from the user id.
     */
    private void toShareToFriend() {
        // 通用图文信息分享——微信好友
        if (TextUtils.isEmpty(ShareInfo.getInstance().getTitleFriend())) {
            showToast(R.string.share_msg_warn_hint);
            return;
        }

        UMImage image = new UMImage(getContext(), ApiUtil.super_push_wechat_share_icon);
        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(ShareInfo.getInstance().getDes())
                .withTitle(ShareInfo.getInstance().getTitleFriend())
                .withTargetUrl(ShareInfo.getInstance().getShareurl())
                .withMedia(image)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Uses the same guard on the zone title. The Moments share uses that title as both its text
     * and its title.
     */
    private void toSharePicToZone() {
        // 通用图文信息分享——朋友圈
        if (TextUtils.isEmpty(ShareInfo.getInstance().getTitleZone())) {
            showToast(R.string.share_msg_warn_hint);

            return;
        }

        UMImage image = new UMImage(getContext(), ApiUtil.super_push_wechat_share_icon);
        new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withText(ShareInfo.getInstance().getTitleZone())
                .withTitle(ShareInfo.getInstance().getTitleZone())
                .withTargetUrl(ShareInfo.getInstance().getShareurl())
                .withMedia(image)
                .setCallback(umShareListener)
                .share();
    }


    // 加载商户超推活动公告
    public void initWebView() {
        // 设置支持JavaScript脚本
        WebSettings webSettings = webView.getSettings();
        // JavaScript, window opening, DOM storage and the database are enabled for the notice
        // page. The geolocation database goes in the app's private "database" directory.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String dir = mContext.getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setGeolocationEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // With caching off, the notice is fetched from the network on every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 不显示内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // downloadAPKFromUrl comes from the base class, and when it returns true nothing
                // more happens here. Otherwise the URL is loaded in this view only when it is
                // non-empty and getHitTestResult returns null.
                if (downloadAPKFromUrl(url)) {
                } else {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                        view.loadUrl(url);
                    }
                }
                // Returning true in every path means the WebView never follows a URL by itself;
                // only the explicit loadUrl calls navigate.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error on another page loads the notice; one on the notice itself stops there.
                if (!ApiUtil.super_push_notice.equals(failingUrl)) {
                    webView.loadUrl(ApiUtil.super_push_notice);
                }
            }


        });

        // Starts the first load. The error handler can reload this same address, but not after an
        // error on this address itself.
        webView.loadUrl(ApiUtil.super_push_notice);
    }

    // 提现
    public void withdrawalsRules() {

        // Posts the merchant number, then opens MerchantTxActivity with the stored balance, a bank
        // label, the rate info and the tag "my_merchant".
        showProgressDialog();

        Map<String, String> params = ApiUtil.getParams();

        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.super_withdrawals,
                params, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        dismissProgressDialog();
                        Gson gson = new Gson();
                        JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                        if (!jsonHeader.getHeader().getSucceed()) {
                            showToast(jsonHeader.getHeader().getErrMsg());
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                            String bankNo = jsonObject.getString("bankNo");
                            // Assumes bankNo has at least four characters. For "6222000012345678",
                            // last4 is "5678" and bank_info is bankName followed by "(5678)". A
                            // shorter value throws StringIndexOutOfBoundsException, which is not a
                            // JSONException.
                            String last4 = bankNo.substring(bankNo.length() - 4, bankNo.length());
                            String bankName = jsonObject.getString("bankName");
                            String bank_info = bankName + "(" + last4 + ")";
                            String serviceRate = jsonObject.getJSONObject("serviceRate").toString();
                            // The nested serviceRate object is re-serialized and mapped with Gson.
                            // singleMinAmount is read separately and set on it. A body value of
                            // 100 becomes BigDecimal 100.0 through BigDecimal.valueOf(double).
                            TXRateInfo txRateInfo = gson.fromJson(serviceRate, TXRateInfo.class);
                            double singleMinAmount = jsonObject.getDouble("singleMinAmount");                                //最低提现金额
                            txRateInfo.setSingleMinAmount(BigDecimal.valueOf(singleMinAmount));
                            System.out.println("txRateInfo.getSingleMinAmount()=" + txRateInfo.getSingleMinAmount());


                            intent = new Intent(mContext, MerchantTxActivity.class);
                            intent.putExtra("balance", balance);
                            intent.putExtra("bank_no", bank_info);
                            intent.putExtra("tx_rate_info", txRateInfo);
                            intent.putExtra("tag", "my_merchant");
                            startActivityForResult(intent, 0x6D);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * 请求分享信息
     */
    private void reqShareMsg() {
        // Each share text is replaced only when its key is present, so an absent key keeps the
        // value from an earlier response in the singleton.
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        OkHttpClientManager.postAsyn(ApiUtil.getShareInfo_url,
                params, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);
                        dismissProgressDialog();
                        try {
                            Gson gson = new Gson();
                            JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                            if (!jsonHeader.getHeader().getSucceed()) {
                                showToast(jsonHeader.getHeader().getErrMsg());
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                            // 微信分享的标题
                            if (jsonObject.has("shareWechatTitle")) {
                                ShareInfo.getInstance().setTitleFriend(jsonObject.getString("shareWechatTitle"));
                            }
                            // 分享内容
                            if (jsonObject.has("shareContent")) {
                                ShareInfo.getInstance().setDes(jsonObject.getString("shareContent"));
                            }

                            // 朋友圈分享的标题
                            if (jsonObject.has("shareFriendTitle")) {
                                ShareInfo.getInstance().setTitleZone(jsonObject.getString("shareFriendTitle"));
                            }

                            // The share link is rebuilt from the user id on every successful
                            // response, whichever texts came back.
                            ShareInfo.getInstance().setShareurl(ApiUtil.super_push_wechat_share + UserData.getUserDataInSP().getUserId());
                            // 分享图标 Icon
                            ShareInfo.getInstance().setImgurl("");

                        } catch (Exception e) {
                            // This catch takes any exception, so a malformed response only prints
                            // a stack trace and leaves the stored texts as they were.
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_enterprise_new;
    }
}
