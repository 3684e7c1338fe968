/*
 * Runs the merchant home screen. It builds a grid of menu entries from flags in the saved user
 * data, shows the collection buttons the server enables, fills the balance and reward totals, and
 * builds a banner carousel from two advert slots and the home-page banner list. Almost every
 * action first calls getHappyStatus; its reply can add or remove the promotion grid entry, or show
 * a promotion dialog and stop, and otherwise dispatches on an operation code. Card and scan
 * actions then pass through goReceive and getGatherCodeApi, and goReceiverActivity turns the code
 * reply into the extras for the next screen. onResume runs getSuperRebate, whose finally block
 * chains getBonusCount (which chains getRechargeCount) and getHappyStatus(0). Merchant status "4"
 * gates all of this through isStatusNormal.
 */
package com.albeza.albeza_shop.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.icloudsoft.userwebchatlib.ui.activity.SessionDetailsActivity;

import cn.jpush.android.api.JPushInterface;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.CardActivity;
import com.albeza.albeza_shop.activity.CollectionServeActivity;
import com.albeza.albeza_shop.activity.ConnectDeviceActivity;
import com.albeza.albeza_shop.activity.DallotActivity;
import com.albeza.albeza_shop.activity.HMDManageAct;
import com.albeza.albeza_shop.activity.HappyStarActivity;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.ProfitMoneyActivity;
import com.albeza.albeza_shop.activity.RechargeActivity;
import com.albeza.albeza_shop.activity.RecordActivity;
import com.albeza.albeza_shop.activity.SetPayPwd1Activity;
import com.albeza.albeza_shop.activity.SuperRebateActivity;
import com.albeza.albeza_shop.activity.WalletActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.activity.WebViewBVActivity;
import com.albeza.albeza_shop.adapter.SaleAdvAdapter;
import com.albeza.albeza_shop.adapter.ShopGirdAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.model.ADVInfo;
import com.albeza.albeza_shop.model.AdvertBannerRsBean;
import com.albeza.albeza_shop.model.BannerInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ShopIndexModel;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.CustomDisplayView;
import com.albeza.albeza_shop.view.GuideView;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.utils.GpsUtil;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 店铺页面的fragment
 */
public class ShopFragment extends BaseFragment implements OnClickListener , AdapterView.OnItemClickListener {

    /**
     * Log tag passed to LogUtils in the advert-banner request callbacks.
     */
    private static final String TAG = "ShopFragment";

    private TitleBar titleBar;
    private ScrollGridView gridView;
    /**
     * tv_noSttle and tv_todayReceive show amounts written by shopIndexApi; tv_superRebateAmount
     * and tv_superIntegralAmount are written by getBonusCount and getRechargeCount.
     */
    private TextView superSwiperTv, wealiTv, quickTv, tv_noSttle, tv_todayReceive, tv_superRebateAmount, tv_superIntegralAmount;
    /**
     * Shared holder for screen extras; goReceive and goReceiverActivity replace it with a new
     * Bundle before filling it, so no extras carry over between launches.
     */
    private Bundle bundle;
    private GuideView guideView;
    /**
     * Last grid entry clicked, set in onItemClick before its name is switched on.
     */
    ShopInfo shopInfo;
    private ShopGirdAdapter gridAdapter;
    private LinearLayout layoutJifen;
    /**
     * Entries behind gridAdapter. initView builds the list, and getHappyStatus later adds or
     * removes the promotion entry in place and hands the same list back to the adapter through
     * setList.
     */
    private List<ShopInfo> datas;
    /**
     * Re-read from payMangerUtil on every goReceive call; getGatherCodeApi reads its KSN for card
     * sources "1" and "4".
     */
    private PayManger payManger = null;//收款接口
    private PayMangerUtil payMangerUtil;
    private ShopInfo superRebate;
    /**
     * Promotion grid entry. It stays null until a getHappyStatus reply has showHappySend "1", and
     * the contains and remove calls compare against this exact reference.
     */
    private ShopInfo happySend;
    private ShopInfo happyRebate;
    private RelativeLayout rl_superRebate, rl_superIntegral, rl_banner;
    /**
     * Values taken from the last getHappyStatus reply. popUp starts at "0"; activityNo and status
     * start empty, so the equals calls on them work before any reply arrives and keep old values
     * when a reply lacks those keys.
     */
    private String showHappySend;
    private String popUp = "0";
    private String froMoney,activityNo = "",status = "";
    private String activitiesText;
    /**
     * Registered in initView and unregistered in onDestroy; handles the message-badge and
     * sign-in-success local broadcasts.
     */
    private LocalReceiver localReceiver;
    private LocalBroadcastManager localBroadcastManager;

    private RelativeLayout swiperTv;
    private boolean isFirst = true;
    /**
     * Both are rebuilt from scratch on every initBanner call.
     */
    private CustomDisplayView displayView;
    private SaleAdvAdapter adapter;
    /**
     * Server banner list parsed by shopIndexApi; it stays null until the first successful
     * home-page reply.
     */
    private List<BannerInfo> bannerDatas; //banner数据
    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;//码商阶梯费率
    private String zjxIsShowFlag = "0";
    private String zjxAppCheckFlag = "0";
    /**
     * Single advert entries from reqHomeBannerADV for flags 1 and 3. Each stays null until a reply
     * for its flag passes the picture-type and link checks.
     */
    private BannerInfo mBannerInfo_banner1, mBannerInfo_banner3;
    /**
     * Merged carousel list that reLoadAllListData clears and refills in place, then passes to
     * initBanner.
     */
    private List<BannerInfo> ALL_bannerDatas = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_super;
    }

    @Override
    protected void initView() {
        // Fetched once here; goReceive asks it for the current PayManger on each call.
        payMangerUtil = MyApplication.getInstance().getPayMangerUtil();

        // The receiver is registered before the views are looked up, so onDestroy always has
        // something to unregister. Its handler uses titleBar, which is assigned just below.
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        intentFilter.addAction("com.cn.albeza.sign.succ");
        // The filter takes two actions: the message screen's action string and the sign-in success
        // action.
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        titleBar = (TitleBar) getViewById(R.id.title_bar);
        tv_noSttle = (TextView) getViewById(R.id.tv_no_settle);
        tv_todayReceive = (TextView) getViewById(R.id.tv_today_receive);

        layoutJifen = (LinearLayout) getViewById(R.id.layout_middle);

        superSwiperTv = (TextView) getViewById(R.id.shop_super_collection_tv);
        swiperTv = (RelativeLayout) getViewById(R.id.shop_forthwith_collection_tv);
        wealiTv = (TextView) getViewById(R.id.shop_sweep_collection_tv);
        quickTv = (TextView) getViewById(R.id.shop_quick_collection_tv);
        gridView = (ScrollGridView) getViewById(R.id.gv_shop);
        rl_superRebate = (RelativeLayout)getViewById(R.id.rl_super_rebate);
        tv_superRebateAmount = (TextView)getViewById(R.id.tv_super_rebate_amount);
        rl_superIntegral = (RelativeLayout)getViewById(R.id.rl_super_integral);
        tv_superIntegralAmount = (TextView)getViewById(R.id.tv_super_integral_amount);

        rl_banner = (RelativeLayout) getViewById(R.id.shop_rl_banner);

        // INVISIBLE rather than GONE, so the integral block keeps its space in the layout when
        // AllUtils reports the feature is absent.
        if(!AllUtils.isHaveCJJF(mContext)){
            rl_superIntegral.setVisibility(View.INVISIBLE);
        }
        //显示数据
        datas = new ArrayList<>();
        // Only the first two entries are always present and the rest depend on feature and user
        // flags. Grid position therefore does not identify an entry, and onItemClick switches on
        // the display name instead.
        datas.add(new ShopInfo(getString(R.string.collection_serve), R.drawable.collection_serve_selector1, false, false));
        datas.add(new ShopInfo(getString(R.string.money_sy), R.drawable.money_sy_selector, false, false));
        if (AllUtils.isHaveBuyGLJ(mContext)) {
            datas.add(new ShopInfo(getString(R.string.buy_encourage), R.drawable.buy_integral_btn_selector, false, false));
        }
        // The alliance entry appears only when the saved ally flag is exactly "1".
        if (TextUtils.equals("1", UserData.getUserDataInSP().getAlly())){
            datas.add(new ShopInfo(getString(R.string.rrdl_mengzhu), R.drawable.ally_btn_selector, false, false));
        }
        // The write-back entry needs risk control "1"; the answer-control flag then decides only
        // the last constructor argument.
        if (TextUtils.equals("1", UserData.getUserDataInSP().getRiskControl())){
            if (TextUtils.equals("1", UserData.getUserDataInSP().getAnswerControl())){
                datas.add(new ShopInfo(getString(R.string.hmd_title), R.drawable.write_back_btn_selector, false, true));
            }else {
                datas.add(new ShopInfo(getString(R.string.hmd_title), R.drawable.write_back_btn_selector, false, false));
            }
        }
        // The survey entry follows the same pattern, with its red-dot flag deciding the last
        // constructor argument.
        if (UserData.getUserDataInSP().isShowSurveyMenu()){
            if (UserData.getUserDataInSP().isShowSurveyRedDot()){
                datas.add(new ShopInfo(getString(R.string.dallot_manager), R.drawable.dollot_back_btn_selector, false, true));
            }else {
                datas.add(new ShopInfo(getString(R.string.dallot_manager), R.drawable.dollot_back_btn_selector, false, false));
            }
        }
        // The adapter receives the finished list once here; later changes go through setList.
        gridAdapter = new ShopGirdAdapter(getContext());
        gridAdapter.addAll(datas);
        gridView.setAdapter(gridAdapter);

        // Runs for every merchant status, so the title is set even when the early return below is
        // taken.
        setMerchantName();

        // Merchants whose status is not "4" stop here and keep the static grid; no data requests
        // or dialogs run for them in initView.
        if(!"4".equals(UserData.getUserDataInSP().getMerStatus())){
            return;
        }

        // The status part is already known to be true at this point, so only the re-examination
        // flag decides whether the tip dialog appears. Its positive button opens the binding
        // screen, and the negative button does nothing.
        if ("4".equals(UserData.getUserDataInSP().getMerStatus()) && "1".equals(UserData.getUserDataInSP().getIsReexamineTip())) {
            CommomDialog.with(mContext).setTitle("温馨提示").setMessage(UserData.getUserDataInSP().getReexamineTipMsg())
                    .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                        @Override
                        public void onPositiveClick(View view) {
                            ScreenSwitch.switchActivity(mContext, CollectionServeActivity.class, null, -1);
                        }

                        @Override
                        public void onNegativeClick(View view) {

                        }
                    }).show();
        }

        // These requests start together with no ordering between them. The two banner requests can
        // answer in either order, and each answer calls reLoadAllListData, so the carousel is
        // rebuilt once per reply.
        reqGatherUserable();
        // The per-phone key is stored true here; onResume stores it false when the merchant status
        // is not normal.
        PreferenceUtils.saveParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), true);

        ProfitUtil.profitListApi();
        reqHomeBannerADV(1);
        reqHomeBannerADV(3);


    }

    @Override
    protected void eventOnClick() {
        // Connects the four collection views and the two summary rows to onClick; the title-bar
        // buttons use their own listeners below but pass the same isStatusNormal check.
        setViewOnclickListener(R.id.shop_super_collection_tv, this);
        setViewOnclickListener(R.id.shop_sweep_collection_tv, this);
        setViewOnclickListener(R.id.shop_forthwith_collection_tv, this);
        setViewOnclickListener(R.id.shop_quick_collection_tv, this);
        setViewOnclickListener(R.id.rl_no_settle, this);
        setViewOnclickListener(R.id.rl_today_receive, this);

        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStatusNormal()) {
                    // Only the message screen opens here; the badge icon itself is switched by
                    // LocalReceiver.
                    goActivity(MessageActivity.class);//点击消息列表
                }
            }
        });
        titleBar.setRighSecondBtnOnClickListener(new TitleBar.RightSecondBtnOnClickListener() {
            @Override
            public void onClick(View view) {
                if (isStatusNormal()) {
                    // The literal 5 equals OPERATE_CONNECTION_MACHINE_TV_2, so after the status
                    // request this opens the device screen in auto-connect mode.
                    getHappyStatus(5);//点击连接机具
                }
            }
        });
        // Inside this branch the label and listener are always set, but the left button is only
        // visible when the customerkey preference is true.
        if (AllUtils.isHaveOnlineCustomer(mContext)) {

            if (PreferenceUtils.getBooleanParam("customerkey")) {
                titleBar.setShowLeft(View.VISIBLE);
            } else {
                titleBar.setShowLeft(View.INVISIBLE);
            }

            // Replaces the left icon with a text label.
            titleBar.setLeftTextView("在线客服");
            titleBar.setLeftNullResource();
            titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
                @Override
                public void onClick(View view) {
                    String phoneNumber = UserData.getUserDataInSP().getPhone();
                    String merchantNo = UserData.getUserDataInSP().getMerchantNo();
                    Intent i = new Intent(getContext(), SessionDetailsActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("hostNum", getContext().getString(R.string.app_hostNum));
                    // custId falls back to the phone number when no merchant number is saved; the
                    // nickname is always the phone number.
                    if (TextUtils.isEmpty(merchantNo)) {
                        i.putExtra("custId", phoneNumber);
                    } else {
                        i.putExtra("custId", merchantNo);
                    }
                    i.putExtra("imUserNick", phoneNumber);
                    // Started through the context with NEW_TASK added, so the launch does not
                    // depend on this fragment's activity stack.
                    getContext().startActivity(i);
                }
            });
        } else {
            titleBar.setShowLeft(View.INVISIBLE);
        }
        // Grid taps and the two reward blocks share the same status check in their handlers.
        gridView.setOnItemClickListener(this);
        rl_superRebate.setOnClickListener(this);
        rl_superIntegral.setOnClickListener(this);
    }//事件触发

    /**
     * Replaces the whole carousel on every call. Old children are removed, and a new adapter and
     * display view are built over the list passed in. It returns early when the fragment has no
     * context, which can happen because callers run from network callbacks after detaching.
     */
    private void initBanner(List<BannerInfo> banner) {
        if (getContext() == null) {
            return;
        }

        rl_banner.removeAllViews();
        adapter = new SaleAdvAdapter(getContext());
        adapter.setDatas(banner);
        displayView = new CustomDisplayView(getContext());
        displayView.setAdapter(adapter);
        rl_banner.addView(displayView);
        // Banner-type clicks are ignored; only advert-type clicks act, by asking
        // getAdvertBannerData for the target page.
        adapter.setOnBannerListener(new SaleAdvAdapter.OnBannerListener() {
            @Override
            public void onBannerItemClick(BannerInfo banner, String int_banner) {

            }

            @Override
            public void onAdvertItemClick(BannerInfo banner, String int_banner) {
                getAdvertBannerData(banner);

            }
        });
    }

    /**
     * Builds a circular highlight with a tip view around a grid cell. It targets the child at
     * index 3, so the grid must already be laid out with at least four visible entries.
     */
    private void setGuideView() {
        View customView = View.inflate(mContext, R.layout.item_super_rebate_tips, null);
        Button btn_confirm = (Button) customView.findViewById(R.id.btn_tips_confirm);
        customView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button in the custom tip view is the only way shown to close the
                // guide.
                guideView.hide();
            }
        });

        guideView = GuideView.Builder
                .newInstance(getActivity())
                .setTargetView(gridView.getChildAt(3))
                .setCustomGuideView(customView)
                .setRadius(100)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.CIRCULAR)   // 设置圆形显示区域，
                .build();
        guideView.show();
    }


    //请求首页数据
    private void shopIndexApi() {
        // Fixed account query for the merchant's home-page figures. userId and merchantNo both
        // carry the merchant number, and the other fixed values are sent as they stand.
        Map<String, String> params = ApiUtil.getParams();
        params.put("appNo", ConfigPorperties.getInstance().getAppNo());
        params.put("userId", UserData.getUserDataInSP().getMerchantNo());
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());//userId和merchantNo都传商户号即可
        params.put("accountType", "M");//账户类型
        params.put("selectType", "2");
        params.put("accountNo", "");
        params.put("accountOwner", "000001");
        params.put("cardNo", "");
        params.put("subjectNo", "224101001");
        params.put("currencyNo", "1");
        // Asynchronous; on a network error only a toast appears and the previous amounts and
        // banners stay.
        OkHttpClientManager.postAsyn(ApiUtil.shop_index_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("shopIndexApi response = " + response);
                try {
                    ShopIndexModel model = new Gson().fromJson(response, ShopIndexModel.class);
                    JsonHeader.HeaderEntity header = model.getHeader();
                    // A failed header shows the server message and leaves amounts and banners
                    // unchanged.
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        return;
                    }
                    ShopIndexModel.BodyEntity data = model.getBody();
                    // Both amounts are formatted by MathUtil.twoNumber before display, and the
                    // wallet row later passes this displayed text on.
                    tv_noSttle.setText(MathUtil.twoNumber(data.getServiceNum()));
                    tv_todayReceive.setText(MathUtil.twoNumber(data.getMoney()));
                    // The banner list is read again from the raw JSON and converted with a
                    // TypeToken, so Gson builds a typed ArrayList of BannerInfo. If bannerList is
                    // missing, the catch runs after the amounts are already set, and the old
                    // banner data stays.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject bodyObject = jsonObject.getJSONObject("body");
                    JSONArray jsonArray = bodyObject.getJSONArray("bannerList");
                    Type listType = new TypeToken<ArrayList<BannerInfo>>() {
                    }.getType();
                    bannerDatas = new Gson().fromJson(jsonArray.toString(), listType);
                    // Merges with any advert slots already received. The merge reads all three
                    // sources, so the order of the banner replies does not matter.
                    reLoadAllListData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取欢乐送活动的状态
    public void getHappyStatus(final int opeFlag) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The progress dialog shown above is closed on every path, either in onError or in the
        // finally below.
        OkHttpClientManager.postAsyn(ApiUtil.show_happy_send, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(" happySend : onResponse = " + response);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        dismissProgressDialog();
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jBody = jsonObject.getJSONObject("body");

                    // getString throws when showHappySend or popUp is missing. The catch then
                    // skips the rest, and the requested action does not happen.
                    showHappySend = jBody.getString("showHappySend");
                    popUp = jBody.getString("popUp");
                    // Both keys are optional; when absent, the fields keep the values from an
                    // earlier reply.
                    if (jBody.has("activityNo")){
                        activityNo = jBody.getString("activityNo");
                    }
                    if (jBody.has("status")){
                        status = jBody.getString("status");
                    }

                    // The entry is added only once: contains checks the stored reference, so
                    // repeated calls do not duplicate it.
                    if ("1".equals(showHappySend)) {
                        //显示欢乐送
                        if (!datas.contains(happySend)) {
                            happySend = new ShopInfo(getString(R.string.happy_star), R.drawable.happy_send_selector, false, false);
                            datas.add(happySend);
                            gridAdapter.setList(datas);
                        }
                        // When popUp is "0" the dialog replaces the action, because the method
                        // returns before the switch. For example, a tap on the quick button while
                        // showHappySend is "1" and popUp is "0" shows only the dialog.
                        if ("0".equals(popUp)) {
                            froMoney = jBody.getString("price");
                            activitiesText = jBody.getString("activitiesText");
                            dismissProgressDialog();
                            AllUtils.showHappySendDialog(mContext, froMoney, activitiesText);
                            return;
                        }
                    } else {
                        //隐藏欢乐送
                        if (datas.contains(happySend)) {
                            // When the flag is off, an existing entry is removed and the adapter
                            // refreshed; if it was never added, nothing changes.
                            datas.remove(happySend);
                            gridAdapter.setList(datas);
                        }
                    }

                    //activityNo为008或009且status为1时弹欢乐返
                    if(activityNo.equals("008")||activityNo.equals("009")) {
                        if(status.equals("1")){
                            froMoney = jBody.getString("targetAmout");
                            activitiesText = jBody.getString("happyReturnsText");
                            dismissProgressDialog();
                            AllUtils.showHappyRetuanDialog(mContext, froMoney, activitiesText);
                            return;

                        }
                    }
                    // Dispatch on the operation code. The swipe, super-swipe and scan cases go
                    // through checkLocationPer when the user's showLocation flag is "1", and
                    // otherwise go straight on.
                    switch (opeFlag) {
                        case OPERATE_SUEPR_SWIPE://超级刷卡收款
                            if (TextUtils.equals("1", UserData.getUserDataInSP().getShowLocation())){
                                // Source "4" with t0t1 "0"; the other two location-checked cases
                                // below use sources "1" and "3" the same way.
                                checkLocationPer("4","0");
                                return;
                            }
                            goReceive("4","0");
                            break;
                        case OPERATE_BUY_ENCOUR://购买鼓励金
                            goActivity(SuperRebateActivity.class);
                            break;
                        case OPERATE_BUY_INTEGRATE://超级积分

                            // The two purchase codes open their screens directly, without any
                            // device or location checks.
                            goActivity(RechargeActivity.class);
                            break;

                        case OPERATE_HAPPY_SEND://进入欢乐星球
                            goActivity(HappyStarActivity.class);
                            break;

                        case OPERATE_CONNECTION_MACHINE_TV_2://连接机具

                            /*connect_dev_auto  自动连接*/
                            Bundle b_connect = new Bundle();
                            // connect_dev_auto tells ConnectDeviceActivity to connect by itself;
                            // goReceive uses connect_go_swipe for the connect-then-collect flow.
                            b_connect.putString("intent_flag", "connect_dev_auto");
                            goActivity(ConnectDeviceActivity.class,b_connect);
                            break;
                        case OPERATE_SWPIE:
                            if (TextUtils.equals("1", UserData.getUserDataInSP().getShowLocation())){
                                checkLocationPer("1","0");
                                return;
                            }
                            goReceive("1","0");
                            break;
                        case OPERATE_SWEEP:
                            if (TextUtils.equals("1", UserData.getUserDataInSP().getShowLocation())){
                                checkLocationPer("3","0");
                                return;
                            }
                            // Scan calls getGatherCodeApi directly here, and goReceive does the
                            // same for source "3", so scanning never needs a card reader.
                            getGatherCodeApi("3","0");
                            break;
                        case OPERATE_QUICK:

                            // The quick path has no location check and does not use the reader.
                            getGatherCodeApi("2","0");
                            break;
                        default:
                            dismissProgressDialog();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getHappyStatus  数据有误");
                } finally {
                    dismissProgressDialog();
                }
            }
        });
    }

    //检测定位是否开启及权限是否已授予
    private void checkLocationPer(final String type,final String t0t1){
        if (GpsUtil.isOpenLocation(mContext)){
            //检测是否已授予权限
            if (!EasyPermissions.hasPermissions(mContext, PERMISSIONS)){

                CustomDialog b = new CustomDialog(mContext);
                // Not cancelable, so the user must choose one of the two buttons.
                b.setCancelable(false);
                b.setTitles(getString(R.string.permission_title));
                b.setMessage(getString(R.string.permissionfailmsg4));
                b.setPositiveButton(getString(R.string.sure), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The source is stored for the PermissionGen callbacks. t0t1 is not
                        // stored, and those callbacks pass "0".
                        tempClickType = type;
                        // Request code 100 matches the @PermissionSuccess and @PermissionFail
                        // methods below.
                        PermissionGen.needPermission(getActivity(), 100, PERMISSIONS);
                    }
                }).setNegativeButton(getString(R.string.permission_cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goReceive(type,t0t1);
                    }
                }).show();

            }else {
                goReceive(type,t0t1);
            }
        }else {
            CustomDialog b = new CustomDialog(mContext);
            b.setCancelable(false);
            b.setTitles(getString(R.string.permission_title));
            b.setMessage(String.format(getString(R.string.permissionfailmsg5), getString(R.string.lib_app_name)));
            b.setPositiveButton(getString(R.string.permission_setting), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only opens location settings; goReceive does not follow, so the user has to
                    // tap again after returning.
                    GpsUtil.openGPS(mContext);
                }
            }).setNegativeButton(getString(R.string.permission_cancel), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goReceive(type,t0t1);
                }
            }).show();

        }
    }

    /**
     * Empty until the permission dialog's confirm button sets it; both PermissionGen callbacks
     * pass it to goReceive.
     */
    private String tempClickType = "";
    /**
     * PermissionGen calls this for request code 100 once onRequestPermissionsResult has forwarded
     * the result and the permissions are granted.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        goReceive(tempClickType,"0");
    }

    /**
     * On refusal the user can open the app settings page or continue without the permissions; the
     * negative button still collects.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {

        CustomDialog b = new CustomDialog(mContext);
        b.setCancelable(false);
        b.setTitles(getString(R.string.permission_title));
        b.setMessage(String.format(getString(R.string.permissionfailmsg5), getString(R.string.lib_app_name)));
        b.setPositiveButton(getString(R.string.permission_setting), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the system app-details settings page for the package named in the URI.
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                startActivityForResult(intent, 102);
            }
        }).setNegativeButton(getString(R.string.permission_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues with the stored source even though the permissions were refused.
                goReceive(tempClickType,"0");
            }
        }).show();
    }

    /**
     * Operation codes passed to getHappyStatus. They only have to be distinct and match its switch
     * cases; 0 is not among them, so getHappyStatus(0) falls to the default branch.
     */
    private static final int OPERATE_SWPIE = 1;
    private static final int OPERATE_SWEEP = 2;
    private static final int OPERATE_QUICK = 3;
    private static final int OPERATE_HAPPY_SEND = 4;
    private static final int OPERATE_CONNECTION_MACHINE_TV_2 = 5;
    private static final int OPERATE_BUY_INTEGRATE = 6;
    private static final int OPERATE_SUEPR_SWIPE = 7;
    private static final int OPERATE_BUY_ENCOUR = 8;

    /**
     * Requested and checked as one set through PermissionGen and EasyPermissions.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to PermissionGen, which then calls the annotated method for
        // the request code.
        PermissionGen.onRequestPermissionsResult(ShopFragment.this, requestCode, permissions, grantResults);
    }

    /**
     * Four columns once the grid has more than three entries, otherwise three; for example, five
     * entries give 4 columns and three entries give 3.
     */
    public void checkNumColumns() {
        if (datas.size() > 3) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(3);
        }
    }

    /**
     * Fetches sign-in reward data and stores it in SignDialogUtil's static fields. Whatever the
     * reply, the finally then starts getBonusCount and getHappyStatus(0), so those refreshes also
     * run after a rejected or malformed reply, but not after a network error.
     */
    public void getSuperRebate() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_super_rebate_2, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(String response) {
                // Dismissed at the start of the callback, before parsing, so a parse failure
                // cannot leave the dialog open.
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);

                    if (!jsonHeader.getHeader().getSucceed()) {
                        dismissProgressDialog();
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jBody = jsonObject.getJSONObject("body");

                    String signinReturn = jBody.getString("signinReturn");
                    // Passes only when signinReturn is "1"; only then are the sign-in dialog
                    // fields overwritten.
                    if (!"0".equals(signinReturn) && "1".equals(signinReturn)) {//signinReturn = 1 保存签到弹窗数据
                        // getString and getInt throw when a field is missing, which skips the
                        // remaining fields and the save below through the catch.
                        SignDialogUtil.sign_price = MathUtil.twoNumber(jBody.getString("money"));
                        SignDialogUtil.sign_time = jBody.getString("effective_day");
                        SignDialogUtil.first_sign_in = jBody.getInt("first_sign_in");
                        SignDialogUtil.remaining = jBody.getInt("remaining");

                        // A missing advertising object throws into the catch, which also skips
                        // saving signinReturn below.
                        JSONObject advertisingObject = jBody.getJSONObject("advertising");
                        SignDialogUtil.success = advertisingObject.getBoolean("success");

                        // Advert fields are copied only when success is true; otherwise the static
                        // fields keep their previous values.
                        if (SignDialogUtil.success) {
                            JSONObject payloadObject = advertisingObject.getJSONObject("payload");
                            SignDialogUtil.advertising = payloadObject.getString("adTitle");
                            SignDialogUtil.adverImgurl = payloadObject.getString("imageUrl");
                            SignDialogUtil.adUrl = payloadObject.getString("adUrl");
                            SignDialogUtil.adId = payloadObject.getString("adId");
                            SignDialogUtil.description = payloadObject.getString("description");
                        }
                    }
                    // signinReturn is saved for every successful reply that gets this far,
                    // including "0", and is persisted by saveUserInfo.
                    UserData.getUserDataInSP().setShowSuperRebate(signinReturn);
                    UserData.getUserDataInSP().saveUserInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getSuperRebate  数据有误");
                } finally {
                    // The chained calls run after parsing so their UI updates follow this reply.
                    // getHappyStatus(0) opens its own progress dialog.
                    getBonusCount();
                    getHappyStatus(0);
                }
            }
        });
    }


    /**
     * Reads the bonus total, caches the formatted text under key_bonuscount and shows it. The
     * finally then starts getRechargeCount, so the integral total is refreshed after every bonus
     * refresh, including the one from the sign-in broadcast. Network errors are silent and do not
     * chain.
     */
    private void getBonusCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                JsonHeader jsonHeader;
                try {
                    jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // A failed header shows nothing here, unlike getRechargeCount, and still
                    // reaches the chained call.
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject body = jsonObject.getJSONObject("body");
                        // getDouble throws when money is missing or not numeric, which the catch
                        // logs.
                        double moneySum = body.getDouble("money");
                        String stringSum = MathUtil.twoNumber(moneySum);
                        PreferenceUtils.saveParam("key_bonuscount", stringSum);
                        tv_superRebateAmount.setText(stringSum);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getBonusCount  数据有误");
                } finally {
                    getRechargeCount();
                }
            }
        });
    }


    /**
     * Reads the integral total and shows it as a whole number. A failed header shows the server
     * message; a missing or non-numeric money value shows the data-exception toast. Network errors
     * are silent.
     */
    private void getRechargeCount() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.get_rechargecount, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {

                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jBody = jsonObject.getJSONObject("body");
                    // getInt on a fractional JSON number drops the fraction, so the view shows
                    // only the whole part.
                    int ling = jBody.getInt("money");
                    tv_superIntegralAmount.setText(ling + "");
                } catch (Exception e) {
                    showToast(R.string.data_exception);
                }

            }
        });
    }

    /**
     * Every click first passes isStatusNormal. The collection and purchase buttons then route
     * through getHappyStatus with their operation code, while the wallet and record rows open
     * their screens directly.
     */
    @Override
    public void onClick(View v) {
        if (!isStatusNormal()) {
            return;
        }
        switch (v.getId()) {
            case R.id.shop_super_collection_tv://超级收款
                getHappyStatus(OPERATE_SUEPR_SWIPE);
                break;
            case R.id.shop_forthwith_collection_tv://即时到帐
                getHappyStatus(OPERATE_SWPIE);
                break;
            case R.id.shop_sweep_collection_tv://扫码
                getHappyStatus(OPERATE_SWEEP);
                break;
            case R.id.rl_no_settle:
                // Passes the unsettled amount as currently displayed, that is, whatever
                // shopIndexApi last wrote or the view's initial text.
                Bundle bundle = new Bundle();
                bundle.putString("money_sum", tv_noSttle.getText().toString());
                goActivity(WalletActivity.class, bundle);
                break;
            case R.id.shop_quick_collection_tv://一顺发
                getHappyStatus(OPERATE_QUICK);
                break;
            case R.id.rl_super_rebate://购买鼓励金
                getHappyStatus(OPERATE_BUY_ENCOUR);
                break;
            case R.id.rl_super_integral://超级积分
                getHappyStatus(OPERATE_BUY_INTEGRATE);
                break;
            case R.id.happy_send_tv://欢乐送
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;
            case R.id.connection_machine_tv://连接机具
                getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                break;
            case R.id.goods_manage_tv:
                showToast("敬请期待");
                break;
            case R.id.collection_server_tv:
                //绑定机具
                goActivity(CollectionServeActivity.class);

                break;
            case R.id.rl_today_receive:
                goActivity(RecordActivity.class);
                break;
        }
    }

    /**
     * Returns true only for merchant status "4". Otherwise it shows a generic dialog when no
     * merchant number is saved, or a status dialog for the current status, and returns false so
     * callers can just return.
     */
    private boolean isStatusNormal() {
        if (!"4".equals(UserData.getUserDataInSP().getMerStatus())) {
            if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {
                AllUtils.showDialog(getActivity());
            } else {
                AllUtils.showExamDialog(mContext, UserData.getUserDataInSP().getMerStatus());
            }
            return false;
        }
        return true;
    }

    /**
     * Source "3" needs no reader and goes straight to the code request. Other sources need a
     * connected reader. If one is connected, the code is requested. If not, merchants with a
     * recommendedSource go through checkSuperCodeSn, and the rest open ConnectDeviceActivity with
     * the source so it can continue after connecting.
     */
    private void goReceive(final String source, final String t0t1) {
        if(source.equals("3")){
            getGatherCodeApi(source,t0t1);
            return;
        }
        // Re-read on every call, since a reader may have connected or disconnected since the last
        // one.
        payManger = payMangerUtil.getPayManger();
        if (payManger != null && payManger.isDeviceConnected()) {
            bundle = new Bundle();

            getGatherCodeApi(source,t0t1);
        } else {
            // Merchants with a recommendation source must first pass the device check on the
            // server before the connect screen opens.
            if (!TextUtils.isEmpty(UserData.getUserDataInSP().getRecommendedSource())) {
                checkSuperCodeSn(source);
                return;
            }
            //进入设备连接
            Bundle bundle = new Bundle();
            bundle.putString("pay_source",source);
            bundle.putString("intent_flag", "connect_go_swipe");
            goActivity(ConnectDeviceActivity.class, bundle);
        }
    }

    //检查超级刷卡设备，通过后进入设备连接
    private void checkSuperCodeSn(final String source) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.check_super_sn, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(JsonHeader response) {
                dismissProgressDialog();
                try {
                    if (!response.getHeader().getSucceed()) {
                        AllUtils.showDialogApplyDevice(mContext, response.getHeader().getErrMsg());
                        return;
                    }
                    // Same extras as the direct connect path in goReceive, so
                    // ConnectDeviceActivity gets the same source either way.
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_flag","connect_go_swipe");
                    bundle.putString("pay_source",source);
                    goActivity(ConnectDeviceActivity.class,bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("checkSuperCodeSn  数据有误");
                }
            }
        });
    }

    /*
     * 获取收款码
     * source：1即时到账；2一顺发；3扫码；4超级刷卡
     */
    private void getGatherCodeApi(final String source, final String t0t1) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("source", source);
        if ("1".equals(source) || "4".equals(source)) {
            //刷卡收款需传设备号
            params.put("sn", payManger.getKsn());
        }

        OkHttpClientManager.postAsyn(ApiUtil.get_gather_code_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(R.string.network_err);
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.d("getGatherCodeApi response = " + response);
                // Dismissed before parsing, so no branch below leaves the dialog open.
                dismissProgressDialog();
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                    if (!header.getSucceed()) {
                        showToast(header.getErrMsg());
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonBody = jsonObject.getJSONObject("body");

                    // When t0_turn_t1 is "1", the server's msg is shown first, and the next screen
                    // opens only if the user confirms; the negative button just closes the dialog.
                    if ("1".equals(jsonBody.getString("t0_turn_t1"))) {

                        CustomDialog b = new CustomDialog(mContext);
                        b.setTitles("温馨提示").setMessage(jsonBody.getString("msg"));
                        b.setPositiveButton("马上就刷", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The whole raw reply goes on, and goReceiverActivity parses it
                                // again according to the source.
                                goReceiverActivity(response,source);
                            }
                        }).setNegativeButton("挥泪离去", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

                    } else {
                        goReceiverActivity(response,source);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("getGatherCodeApi  数据有误");
                }
            }
        });
    }

    /**
     * Turns the code reply into the next screen. Card sources build CardActivity extras from
     * GatherCodeInfo, scan builds a web page URL, and quick either asks for a payment password or
     * opens CardActivity. Any other source does nothing.
     */
    private void goReceiverActivity(final  String response,final String source) {
        if ("1".equals(source) || "4".equals(source)) {
            try {
                GatherCodeInfo gatherCodeInfo = new Gson().fromJson(response, GatherCodeInfo.class);
                // A new Bundle each time, so extras from an earlier launch never leak into this
                // one.
                bundle = new Bundle();
                bundle.putString("settleMent", gatherCodeInfo.getBody().getSettleMent());
                bundle.putString("intent_flag", "connect_go_swipe");
                bundle.putString("pay_source", source);

                // Fee and ladder keys sit in their own try blocks, so if reading them throws,
                // defaults are stored ("0" flags, empty strings, null ladder) and the launch still
                // happens.
                try {//手续费显示
                    // Fee keys are set only for source "4"; source "1" sends none.
                    if ("4".equals(source)) {//超级收款
                        bundle.putString("vipFeeShow", gatherCodeInfo.getBody().getVipFeeShow());//是否展示
                        bundle.putString("vipFee", gatherCodeInfo.getBody().getVipFee());//手续费费率
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putString("vipFeeShow", "0");//是否展示
                    bundle.putString("vipFee", "");//手续费费率
                }
                try {
                    bundle.putString("ZJX_IS_SHOUW", gatherCodeInfo.getBody().getIsShow());
                    bundle.putString("ZJX_APPCHECK", gatherCodeInfo.getBody().getAppCheck());
                    // The ladder list is cast to Serializable; if the cast fails, the catch stores
                    // null along with the other defaults.
                    bundle.putSerializable("ZJX_LADDER", (Serializable) gatherCodeInfo.getBody().getZjxladder());
                    bundle.putString("ZJX_BxUnit", gatherCodeInfo.getBody().getBxUnit());
                } catch (Exception e) {
                    bundle.putString("ZJX_IS_SHOUW", "0");
                    bundle.putString("ZJX_APPCHECK", "0");
                    bundle.putSerializable("ZJX_LADDER", null);
                    bundle.putString("ZJX_BxUnit", "");
                }

                // These two keys are outside the fallback blocks; a failure here skips the launch
                // and is only logged by the outer catch.
                bundle.putString("acqTypeChoose", gatherCodeInfo.getBody().getAcqTypeChoose());
                bundle.putString("ushareSwitch", gatherCodeInfo.getBody().getUshareSwitch());

                goActivity(CardActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("goReceiverActivity " + e.getMessage());
            }
        } else if ("3".equals(source)) {
            try {
                // Scan reads ip, settleMent and gatherCode from the raw JSON; if any is missing,
                // the catch skips the page.
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonBody = jsonObject.getJSONObject("body");
                String ip = jsonBody.getString("ip");
                String settleMent = jsonBody.getString("settleMent");
                String gatherCode = jsonBody.getString("gatherCode");

                // The push registration ID from JPush is added to the page URL.
                String registrationID = JPushInterface.getRegistrationID(mContext);
                // The host comes from the reply's ip field. Merchant name, app number, version and
                // team ID are added as query values, and settleMent in the URL is the literal "0".
                String url = "http://" + ip + ApiUtil.wechat_qrcode_content_url + "&android_registerID=" + registrationID;
                url += "&settleMent=0&gatherCode=" + gatherCode + "&merchantName="
                        + UserData.getUserDataInSP().getUserName()
                        + "&appNo=" + ConfigPorperties.getInstance().getAppNo()
                        + "&client=android&isNewApp=1&clientVersion=" + ConfigPorperties.getInstance().getVersionName()
                        + "&mbsc_phoneOS=0&teamId=" + MyApplication.getInstance().getResources().getString(R.string.lib_team_id);
                if (!TextUtils.isEmpty("")) {
                    url += "&amount=";
                }
                if (!TextUtils.isEmpty("")) {
                    url += "&orderNo=";
                }
                // The title and URL extras are all WebViewActivity receives on this path.
                bundle = new Bundle();
                bundle.putString("title", "扫码收款");
                bundle.putString("url", url);
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("2".equals(source)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonBody = jsonObject.getJSONObject("body");
                String pay_pwd = jsonBody.getString("pay_pwd");
                // pay_pwd "0" marks a merchant with no payment password, as the dialog text says;
                // the user is offered SetPayPwd1Activity instead of the card screen.
                if ("0".equals(pay_pwd)) {
                    CustomDialog b = new CustomDialog(mContext);
                    b.setTitles("提示");
                    b.setMessage("您尚未设置支付密码,请先进行设置");
                    b.setCancelable(true);
                    b.setPositiveButton("去设置", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goActivity(SetPayPwd1Activity.class);
                        }
                    });
                    b.setNegativeButton("取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    b.show();
                } else {
                    bundle = new Bundle();
                    bundle.putString("settleMent", jsonObject.getJSONObject("body").getString("settleMent"));
                    bundle.putString("gatherCode", jsonObject.getJSONObject("body").getString("gatherCode"));
                    // CardActivity gets intent_flag "3" on this path, while the card sources use
                    // "connect_go_swipe".
                    bundle.putString("intent_flag", "3");
                    goActivity(CardActivity.class, bundle);
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d("goReceiverActivity " + getString(R.string.exception_getdata));
            }
        }
    }

    /*
    * 请求是否开通即时到帐,扫码,一顺发等功能
    */
    private void reqGatherUserable() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.gatherUserable_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }
            @Override
            public void onResponse(String response) {
                LogUtils.d("gatherUserable_url response = " + response);
                dismissProgressDialog();

                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);

                    // A failed header returns silently and keeps the current button visibility.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jBody = jsonObject.getJSONObject("body");
                    if (jBody.has("superPos")) {
                        // getBoolean throws for a present but non-boolean value; the catch then
                        // leaves this and all later buttons unchanged.
                        if (jBody.getBoolean("superPos")) {
                            superSwiperTv.setVisibility(View.VISIBLE);
                        } else {
                            superSwiperTv.setVisibility(View.GONE);
                        }
                    }
                    if (jBody.has("pos")) {
                        if (jBody.getBoolean("pos")) {
                            swiperTv.setVisibility(View.VISIBLE);
                        } else {
                            swiperTv.setVisibility(View.GONE);
                        }
                    }

                    if (jBody.has("qr")) {
                        if (jBody.getBoolean("qr")) {
                            wealiTv.setVisibility(View.VISIBLE);
                        } else {
                            wealiTv.setVisibility(View.GONE);
                        }
                    }
                    if (jBody.has("fast")) {
                        if (jBody.getBoolean("fast")) {
                            quickTv.setVisibility(View.VISIBLE);
                        } else {
                            quickTv.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d("gatherUserable_url  数据有误");
                }

            }
        });
    }

    @Override
    public void onResume() {
        // The OCR failure counter is reset on every resume, before the status check.
        super.onResume();
        aboutClearData();
        // Merchants whose status is not normal get no screen refresh, and the per-phone flag is
        // stored false. Those with a merchant number still run getSuperRebate and its chained
        // requests.
        if (!isStatusNormal()) {
            PreferenceUtils.saveParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), false);
            if (!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
                getSuperRebate();
                return;
            }
            return;
        }
        // Normal merchants refresh the title, buttons, profit list, home figures and rewards each
        // time the fragment resumes.
        setMerchantName();
        reqGatherUserable();
        ProfitUtil.profitListApi();

        // shopIndexApi and getSuperRebate run side by side, and each updates different views.
        shopIndexApi();//请求首页数据
        getSuperRebate();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show transactions do not call onResume, so the title is refreshed here when the
        // fragment becomes visible again.
        if (!hidden) {
            setMerchantName();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static dialog references kept by AllUtils so they do not outlive this
        // fragment's context, then unregisters the receiver added in initView.
        AllUtils.dialog = null;
        AllUtils.happyRetuanDialog = null;
        AllUtils.mCustonDialog = null;
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    /**
     * Dispatches on the entry's display name. These literals must match the string resources used
     * when datas was built; a name with no case, such as "欢乐返", falls through to default and does
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isStatusNormal()) {
            return;
        }
        // The item comes from the adapter, so it reflects datas as last passed to setList.
        shopInfo = (ShopInfo) parent.getAdapter().getItem(position);
        switch (shopInfo.getName()) {
            case "绑定机具":
                goActivity(CollectionServeActivity.class);
                break;
            case "鼓励金":
                goActivity(SuperRebateActivity.class);
                break;
            case "购买鼓励金":
                getHappyStatus(OPERATE_BUY_ENCOUR);
                break;
            case "微贷":
                Bundle bundle1 = new Bundle();
                // The merchant number is appended straight onto the loan URL.
                bundle1.putString("url",ApiUtil.loan_url + UserData.getUserDataInSP().getMerchantNo());
                bundle1.putString("title", getString(R.string.loan));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle1, 0);
                break;
            case "欢乐送":
                getHappyStatus(OPERATE_HAPPY_SEND);
                break;
            case "连接机具":
                getHappyStatus(OPERATE_CONNECTION_MACHINE_TV_2);
                break;
            case "收益钱包":
                goActivity(ProfitMoneyActivity.class);
                break;
            case "超级卡管家":
                String org_id = MyApplication.getInstance().getResources()
                        .getString(R.string.lib_team_id);
                String mobileNo = UserData.getInstance().getPhone();
                String agentNo = UserData.getInstance().getCmAgentNo();
                // change_key picks the page host: 0, 1 and 2 each select one, and any other value
                // uses the same host as 0.
                int chang_key = PreferenceUtils.getIntParam("change_key");
                String urlHead = "";
                if (0 == chang_key) {//正式版
                    urlHead = "http://creditcard.example/";
                } else if (1 == chang_key) {//测试版
                    urlHead = "http://test-creditcard.example/";
                } else if (2 == chang_key) {//悟空版
                    urlHead = "http://192.168.1.182/";
                } else {
                    urlHead = "http://creditcard.example/";
                }

                Bundle bundle = new Bundle();
                // The host is followed by a hash route with mobile number, team ID and agent
                // number as query values.
                bundle.putString("url", urlHead + "#/Phoneinput?mobileNo="
                        + mobileNo + "&orgId=" + org_id + "&agentNo=" + agentNo);
                bundle.putString("title", getString(R.string.credit_card_mrg));
                bundle.putBoolean("isNeedOpenKF", false);//不需要打开在线客服
                // Reads the customerkey preference with a default of false and passes it on so the
                // web page knows whether the support panel was opened before.
                boolean isHasOpen = PreferenceUtils.getBooleanParam("customerkey", false);//访问之前看有没有打开过客服
                bundle.putBoolean("isHasOpenKF", isHasOpen);
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle, 0);

                break;
            case "回复资料":
                Bundle bundle2 = new Bundle();
                // HMDManageAct gets tag "0" and the merchant number as text.
                bundle2.putString("tag", "0");
                bundle2.putString("text", UserData.getUserDataInSP().getMerchantNo());
                goActivity(HMDManageAct.class,bundle2);
                break;
            case "调单管理":
                goActivity(DallotActivity.class);
                break;
            case "一键提额":
                //一键提额
                Bundle bundle3 = new Bundle();
                bundle3.putString("url", ApiUtil.onekey_moremoney);
                bundle3.putString("title", "一键提额");
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle3, 0);
                break;
            case "成为盟主":
                Bundle bundle4 = new Bundle();
                // The format string takes three values in order: merchant number, phone, team ID.
                bundle4.putString("url", String.format(ApiUtil.renrendaili_mengzhu, UserData.getUserDataInSP().getMerchantNo(),UserData.getUserDataInSP().getPhone(),getString(R.string.lib_team_id)));
                bundle4.putString("title", getString(R.string.rrdl_mengzhu));
                ScreenSwitch.switchActivity(mContext, WebViewActivity.class, bundle4, 0);
                break;
            case "欢乐返":
            default:
                break;
        }
    }

    //接收消息通知和签到成功的广播
    public class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.albeza.albeza_shop.activity.MessageActivity".equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                if ("red".equals(intent.getStringExtra("tag"))) {
                    titleBar.setRightResource(R.drawable.news_red_img);
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    titleBar.setRightResource(R.drawable.news_img);
                }
            } else if ("com.cn.albeza.sign.succ".equals(action)) {
                getBonusCount();
            }
        }
    }

    /**
     * Uses the saved merchant name as the title, or a fixed title when the name is empty or
     * missing.
     */
    private void setMerchantName() {
        if (TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantName())) {
            titleBar.setTitleText("店铺");
        } else {
            String merName = UserData.getUserDataInSP().getMerchantName();
            titleBar.setTiteTextView(merName);
        }
    }

    /**
     * The flag chooses both the request URL, through Util.changeBannerADVURL, and the slot that is
     * filled: 1 for the carousel head and 3 for the third position. Only "pic" adverts with an
     * http or https link are kept; otherwise the slot keeps its earlier value.
     */
    private void reqHomeBannerADV(final int flag) {

        Map<String, String> params = ApiUtil.getParams();
        String strURL = Util.changeBannerADVURL(flag);
        OkHttpClientManager.postAsyn(strURL, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    final ADVInfo mADVInfo = new Gson().fromJson(response, ADVInfo.class);
                    // A false status or a non-picture type leaves the slot as it was.
                    if (mADVInfo.isStatus()) {
                        if (TextUtils.equals(mADVInfo.getData().getType(), "pic")) {//判断为图片类型广告
                            if (ABRegUtil.isRegiest(mADVInfo.getData().getLink(), "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$")) {
                                //判断链接地址是标准链接地址
                                if (3 == flag) {
                                    mBannerInfo_banner3 = new BannerInfo();
                                    mBannerInfo_banner3.setBanner_attachment(mADVInfo.getData().getImg());
                                    mBannerInfo_banner3.setBanner_link(mADVInfo.getData().getLink());
                                    mBannerInfo_banner3.setBanner_name(mADVInfo.getData().getTitle());
                                    // The advert type marks the entry so SaleAdvAdapter sends its
                                    // clicks to onAdvertItemClick.
                                    mBannerInfo_banner3.setBannner_type("bannerType_advert");
                                } else if (1 == flag) {
                                    mBannerInfo_banner1 = new BannerInfo();
                                    mBannerInfo_banner1.setBanner_attachment(mADVInfo.getData().getImg());
                                    mBannerInfo_banner1.setBanner_link(mADVInfo.getData().getLink());
                                    mBannerInfo_banner1.setBanner_name(mADVInfo.getData().getTitle());
                                    mBannerInfo_banner1.setBannner_type("bannerType_advert");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the carousel is rebuilt even when parsing failed or the
                // advert was rejected.
                reLoadAllListData();
            }
        });

    }


    /**
     * Builds the carousel order: slot 1 first, then the server banners, then slot 3 inserted at
     * index 2 if the list already has more than two items, or appended otherwise. For example,
     * slot 1 plus banners A and B gives [slot1, A, slot3, B]; slot 1 with only A gives [slot1, A,
     * slot3].
     */
    public void reLoadAllListData() {
        ALL_bannerDatas.clear();

        if(mBannerInfo_banner1 != null){
            ALL_bannerDatas.add(mBannerInfo_banner1);
        }
        // A null list (no home-page reply yet) and an empty list both add nothing.
        if (bannerDatas != null) {
            if (bannerDatas.size() > 0) {
                ALL_bannerDatas.addAll(bannerDatas);
            }
        }
        if (mBannerInfo_banner3 != null) {
            if (ALL_bannerDatas.size() > 2) {
                ALL_bannerDatas.add(2, mBannerInfo_banner3);
            } else {
                ALL_bannerDatas.add(mBannerInfo_banner3);
            }
        }

        // The same list object is passed every time, and the clear above empties it in place.
        initBanner(ALL_bannerDatas);
    }



    /**
     * Asks the advert link for its real target page and opens it. Missing banners and empty links
     * return without a request.
     */
    private void getAdvertBannerData(final BannerInfo mBannerInfo) {
        if (mBannerInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(mBannerInfo.getBanner_link())) {
            return;
        }

        String strURL = mBannerInfo.getBanner_link();
        final Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // Splits at the first '?': the query part is handed to Util.spliteURL and merged into the
        // POST parameters next to merchantNo, and the rest becomes the POST URL. For example, a
        // link ending in "/ad?id=7" posts to "/ad" with the text "id=7" passed to spliteURL.
        int index = strURL.indexOf("?");
        if (index >= 0) {
            String strParams = strURL.substring(index + 1);
            params.putAll(Util.spliteURL(strParams));
            strURL = strURL.substring(0, index);
        }
        showProgressDialog();
        OkHttpClientManager.postAsyn(strURL, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(R.string.network_err);
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                // An empty reply, a reply that fails to parse and a null bean all show the same
                // advert-load error toast.
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        AdvertBannerRsBean mAdvertBannerRsBean = GsonUtil.GsonToBean(response, AdvertBannerRsBean.class);
                        if (mAdvertBannerRsBean != null) {

                            if (mAdvertBannerRsBean.isStatus()) {

                                // The reply's data field holds the target page URL; null or empty
                                // stops silently with no toast.
                                if (mAdvertBannerRsBean.getData() == null) {
                                    return;
                                }
                                if (TextUtils.isEmpty(mAdvertBannerRsBean.getData())) {
                                    return;
                                }

                                Bundle bundle = new Bundle();
                                bundle.putString("title", mBannerInfo.getBanner_name());
                                bundle.putString("url", mAdvertBannerRsBean.getData());
                                // The title is the clicked banner's name, and the URL comes from
                                // the reply.
                                ScreenSwitch.switchActivity(getActivity(), WebViewBVActivity.class, bundle, -1);
                            } else {
                                // A false status shows the server's msg text.
                                showToast(mAdvertBannerRsBean.getMsg());
                            }

                        } else {
                            showToast(R.string.msg_advert_loaderror);
                        }

                    } catch (Exception e) {
                        showToast(R.string.msg_advert_loaderror);
                    }

                } else {
                    showToast(R.string.msg_advert_loaderror);
                }
            }
        }, strURL);
    }

    private void aboutClearData() {
        // Called at the start of every onResume.
        CountOcrFailTimesClear();
    }

    public void CountOcrFailTimesClear() {// 清零OCR失败次数
        // Resets the stored OCR failure count to zero under income_ocrfail_true_times.
        PreferenceUtils.saveParam("income_ocrfail_true_times", 0);
    }
}
