/*
 * Runs a card-payment amount screen whose behaviour is chosen in initView from the bundle's
 * intent_flag: quick payment ("3"), two activation flows that charge a fixed frozen_money amount,
 * or a default flow with T0/T1 settlement. Payment starts from the numpad pay listener or the
 * swipe button and runs as chained asynchronous POSTs. shopOrderApi creates an order, then
 * billNoApi gets a bill number, copies the screen's state into the shared inherited bundle and
 * opens SwipeHintActivity; quick payment goes through reqCheckPassage to QuickPay1Activity
 * instead. For source "1" a region lookup (getMerRouteArea, optionally the area popup) must finish
 * before getMerchantTypeApi fills the category gallery, whose selection sets acqMerchantNo and
 * dayQuota. An insurance panel is shown or hidden from the bundle's ladder brackets, the typed
 * amount, receiveType and the flags fetched in onStart.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.GalleryAdapter;
import com.albeza.albeza_shop.adapter.QuickFeeAdapter;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AcqMerTypeEntity;
import com.albeza.albeza_shop.model.AcqMerTypeInfo;
import com.albeza.albeza_shop.model.GatherCodeInfo;
import com.albeza.albeza_shop.model.Group;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.QuickFeeChoseInfo;
import com.albeza.albeza_shop.model.ShopOrderModel;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.model.ZxMerchantAddress;
import com.albeza.albeza_shop.popupwindow.CommonPopupWindow;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.ConfigPorperties;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.MoneyTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.MyCustomRecyclerView;
import com.albeza.albeza_shop.view.Numpad;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Layout, view setup and listener wiring are supplied through the BaseActivity hooks getLayoutId,
 * initView and eventOnClick; the View.OnClickListener implementation receives the cancel and
 * confirm clicks from the area popup.
 */
public class CardActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private LinearLayout ll_merchantCategory, ll_merchantCategoryName,ll_merchantQucikFee;
    private TextView tv_address,tv_address_line, tv_money, tv_inputHint;
    private MyCustomRecyclerView recyclerView, recyclerViewQuickFee;
    private GalleryAdapter adapter;
    private QuickFeeAdapter adapterQuickFee;
    private Button btn_swipe;
    private Numpad numpad;
    private AutoLinearLayout mAutoLinearLayout;
    /**
     * Icon tables indexed by a category's numeric sys_value: ids holds the normal icon and ids2
     * the pressed icon for the same index. Both stay null until initIds runs on a successful
     * getMerchantTypeApi response, so the gallery code relies on that response having arrived.
     */
    private Integer[] ids;
    private Integer[] ids2;
    /**
     * Position of the highlighted entry in datas. Entry 0 is the synthetic "all" entry that
     * getMerchantTypeApi puts first, so an entry n above zero belongs to AcqDatas.get(n - 1).
     */
    private int selectIndex = 0;
    private List<AcqMerTypeEntity> datas;
    private List<AcqMerTypeInfo.BodyEntity> AcqDatas;
    /**
     * "0" pairs with the t0 title and "1" with the t1 title. settleMent "1" or "3" gives "0" and
     * "2" gives "1". The value is sent on to the swipe screen, and "1" hides the insurance panel.
     */
    private String receiveType = "0";
    /**
     * amount keeps the quick-payment amount without its currency prefix and is set just before
     * reqCheckPassage reads it; source defaults to "1" until the bundle overrides it.
     */
    private String settleMent, intentFlag, source = "1", amount = "0";
    /**
     * acqMerchantNo "0" means no specific acquirer merchant is chosen. In that case the pay
     * handler skips the dayQuota check.
     */
    private String acqMerchantNo = "0", acqMerchantName = "", dayQuota = "0";
    private TextView tv_acqMerchantName;
    /**
     * acqMerchantNameSelected is -1 when no merchant row is picked. It and beforeStartIndex go to
     * ChooseMerchantActivity2, which hands them back so the chooser can restore its position.
     */
    private int acqMerchantNameSelected = -1, beforeStartIndex = 0;
    /**
     * Rate sent by reqCheckPassage. reqQuickFee sets it to the first returned rate, and a click on
     * a quick-fee item replaces it.
     */
    private String rateValue;

    private CheckBox cb_insurance,cb_ushare;
    private ImageView iv_insurance_toliucheng,iv_ushare_toliucheng;
    private TextView tv_insurance_msg, tv_insurance_value;
    // 智联无忧相关
    private String zjxIsShowFlag="0",zjxAppCheckFlag="0";
    private RelativeLayout layout_insurance,layout_ushare;
    /**
     * Ladder brackets from the bundle's "ZJX_LADDER" entry. filterZjxladderBean is the bracket
     * that contains the current amount, or null when the list is empty or no bracket matches.
     */
    private List<GatherCodeInfo.BodyBean.ZjxladderBean> mZjxladderList;
    private GatherCodeInfo.BodyBean.ZjxladderBean filterZjxladderBean;
    /**
     * Maximum payout text computed by updataZjxData and shown in tv_insurance_msg.
     */
    private String mHightZjxValue;
    private static final String SHOW_T1_FLAG = "show_t1_flag";
    //自动区域划选择相关的
    private CommonPopupWindow areaPopupWindow;
    /**
     * Area choices for the popup, replaced whenever getZxMerArea succeeds with an array body.
     */
    private List<ZxMerchantAddress.BodyBean> mAreaBeanList = new ArrayList<>();
    /**
     * Set from the first route-area response only, because later responses leave a non-empty value
     * alone. The merchant chooser is told whether tempGroupCode still equals it.
     */
    private String defaultGroupCode;
    /**
     * Region waiting to be applied: getMerRouteArea, the popup's default and each popup scroll
     * overwrite it, and the confirm button passes it to getMerchantTypeApi with type 2.
     */
    private String tempGroupCode;
    private String tempCity;
    /**
     * When a failed merchant-type response carries a body flag of "1", this becomes "1". From then
     * on, tapping the address shows choseAddressMsg instead of loading areas.
     */
    private String choseAddressFlag;
    private String choseAddressMsg;
    /**
     * acqTypeChoose "2" sends initView down the region route; any other value shows the ushare
     * panel if ushareSwitch is "1".
     */
    private String ushareSwitch = "0";
    private String acqTypeChoose = "2";
    /**
     * Incremented on every check change of cb_ushare, including programmatic ones; any count above
     * zero makes billNoApi send isRefresh "1".
     */
    private int checkChangeTimes = 0; //标记u享切换时
    /**
     * These four flags are overwritten by getZjxStatus and read by zjxStartShow. status false
     * hides the panel. everyTimes true ticks and hides it. merJzx ticks the box when a bracket
     * matches. alert opens the capital-loss dialog once.
     */
    private boolean alert = false;// 智联无忧相关，控制弹窗
    private boolean everyTimes = false; // 智联无忧相关
    private boolean merJzx = false; // 智联无忧相关
    private boolean status = false; // 智联无忧相关。终结性条目
    Handler handler = new Handler();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_card;
    }

    @Override
    protected void initView() {
        // These lookups must come before initZJXViewData further down, which touches
        // layout_insurance and cb_insurance and would fail on null views.
        initInsuranceData(); //智联无忧数据
        initUshareView(); // u享的数据

        titleBar = (TitleBar) getViewById(R.id.title_bar);
        ll_merchantCategory = (LinearLayout) getViewById(R.id.ll_merchant_category);
        ll_merchantCategoryName = (LinearLayout) getViewById(R.id.ll_merchant_category_name);
        ll_merchantQucikFee = (LinearLayout) getViewById(R.id.ll_merchant_quickfee);
        recyclerView = (MyCustomRecyclerView) getViewById(R.id.recycler_view);
        recyclerViewQuickFee =(MyCustomRecyclerView) getViewById(R.id.recycler_quickfee);
        tv_address = (TextView) getViewById(R.id.tv_address);
        tv_address_line = (TextView) getViewById(R.id.txt_address_verline);

        tv_money = (TextView) getViewById(R.id.et_money);
        tv_inputHint = (TextView) getViewById(R.id.tv_input_hint);
        tv_acqMerchantName = (TextView) getViewById(R.id.tv_acq_merchantname);
        numpad = (Numpad) getViewById(R.id.num_pad);
        btn_swipe = (Button) getViewById(R.id.btn_swipe);

        // 设置键盘高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The keypad height is set to the screen width in pixels, so a 1080-pixel-wide screen gets
        // a 1080-pixel-tall keypad.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
        numpad.setLayoutParams(layoutParams);
        // The numpad writes into tv_money. The pay handler and getInputData then treat the first
        // character of that text as a currency sign.
        numpad.setTextView(tv_money);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter(mContext);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager llManagerQuickfee = new LinearLayoutManager(mContext);
        llManagerQuickfee.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewQuickFee.setLayoutManager(llManagerQuickfee);
        adapterQuickFee = new QuickFeeAdapter(mContext);
        recyclerViewQuickFee.setAdapter(adapterQuickFee);

        intentFlag = bundle.getString("intent_flag");
        // Kept in a field so the capital-loss dialog links can add it as the name parameter.
        String VAL_ZJX_BXUNIT = bundle.getString("ZJX_BxUnit","");
        mZjxBxUnitValue = VAL_ZJX_BXUNIT;
        // Quick payment hides the category gallery, relabels the pay key and loads the selectable
        // rates.
        if ("3".equals(intentFlag)) {
            ll_merchantCategory.setVisibility(View.GONE);
            titleBar.setTitleText("快捷收款");
            titleBar.setShowRight(View.GONE);
            settleMent = bundle.getString("settleMent");
            numpad.setPayBtnText("收款");
            reqQuickFee();
        } else if("connect_happy_send".equals(intentFlag)){
            titleBar.setTitleText("欢乐送激活");
            titleBar.setShowRight(View.GONE);
            settleMent = bundle.getString("settleMent");
            // Any settleMent other than "1", "2" or "3" leaves receiveType at its initial "0".
            if ("1".equals(settleMent)) {
                receiveType = "0";
            } else if("2".equals(settleMent)||"3".equals(settleMent)) {
                receiveType = "1";
            }
            tv_money.setText("¥"+bundle.getString("frozen_money"));
            btn_swipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopOrderApi(bundle.getString("frozen_money"));
                }
            });
            btn_swipe.setVisibility(View.VISIBLE);
            numpad.setVisibility(View.GONE);
        } else if("connect_happy_returns".equals(intentFlag)){
            titleBar.setTitleText("欢乐返激活");
            titleBar.setShowRight(View.GONE);
            settleMent = bundle.getString("settleMent");
            if ("1".equals(settleMent)) {
                receiveType = "0";
            } else if("2".equals(settleMent) || "3".equals(settleMent)) {
                receiveType = "1";
            }
            // No default is given here, so source becomes null when the "pay_source" extra is
            // missing.
            source = bundle.getString("pay_source");
            tv_money.setText("¥"+bundle.getString("frozen_money"));
            btn_swipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopOrderApi(bundle.getString("frozen_money"));
                }
            });

            btn_swipe.setVisibility(View.VISIBLE);
            numpad.setVisibility(View.GONE);
        } else {
            settleMent = bundle.getString("settleMent");
            // Default flow: the right-hand switch label is set for every case but remains visible
            // only for settleMent "3", because "1" and "2" hide it.
            source = bundle.getString("pay_source", "1");
            titleBar.setRightText(getString(R.string.switch_to));
            if ("1".equals(settleMent)) {
                receiveType = "0";
                titleBar.setTitleText(getString(R.string.t0));
                titleBar.setShowRight(View.GONE);
            } else if("2".equals(settleMent)) {

                // settleMent "2" is T1-only, so the T1 notice appears as soon as the screen opens.
                showT1Dialog();
                receiveType = "1";
                titleBar.setTitleText(getString(R.string.t1));
                titleBar.setShowRight( View.GONE);
            } else if("3".equals(settleMent)) {
                receiveType = "0";
                titleBar.setTitleText(getString(R.string.t0));
            }

            // For source "1" the channel list depends on the region, so the region request must
            // run first; getMerchantTypeApi is started from its response.
            if(TextUtils.equals("1", source)){//超级收款通道选择相关
                acqTypeChoose = bundle.getString("acqTypeChoose", "2"); //目前默认有区域划-2
                ushareSwitch= bundle.getString("ushareSwitch", "0");
                if(TextUtils.equals(acqTypeChoose, "2")){ //区域划
                    getMerRouteArea();
                }else{
                    initUShareViewData();
                }
            }
            if(TextUtils.equals("4",source)){ //VIP收款显示费率
                setShowVipFee();
            }
            //智联无忧相关参数
            try {
                zjxIsShowFlag = bundle.getString("ZJX_IS_SHOUW", "0");
                zjxAppCheckFlag = bundle.getString("ZJX_APPCHECK", "0");
                mZjxladderList = (List<GatherCodeInfo.BodyBean.ZjxladderBean>) bundle.getSerializable("ZJX_LADDER");
                initZJXViewData(); // 智联无忧相关
            } catch (Exception e) {
                zjxIsShowFlag = "0";
                zjxAppCheckFlag = "0";
            }
        }
    }

    /**
     * When vipFeeShow is "1" and vipFee is not empty, the VIP fee becomes a single rate item whose
     * name and value are both that fee. The rate container itself stays hidden.
     */
    private void setShowVipFee() {
        if(TextUtils.equals(bundle.getString("vipFeeShow"),"1")&&!TextUtils.isEmpty(bundle.getString("vipFee"))){
            ll_merchantQucikFee.setVisibility(View.GONE);
            List<QuickFeeChoseInfo.BodyBean> mData = new ArrayList<>();
            QuickFeeChoseInfo.BodyBean model = new QuickFeeChoseInfo.BodyBean();
            model.setRateName(bundle.getString("vipFee"));
            model.setRateValue(bundle.getString("vipFee"));
            mData.add(model);
            adapterQuickFee.setList(mData);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (null != areaPopupWindow) {
                    areaPopupWindow.dismiss();
                }
                break;
            case R.id.tv_confirm:
                if (null != areaPopupWindow) {
                    areaPopupWindow.dismiss();
                }
                getMerchantTypeApi(tempGroupCode, 2);
                break;
        }
    }

    @Override
    protected void eventOnClick() {
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                // The current title text decides the direction of the switch. The insurance panel
                // is recomputed afterwards because updataZjxData hides it whenever receiveType is
                // "1".
                if (getString(R.string.t0).equals(titleBar.getCenterText())) {
                    showT1Dialog();
                    receiveType = "1";
                    titleBar.setTitleText(getString(R.string.t1));
                } else {
                    showToast("您的交易已切换为T0结算");
                    receiveType = "0";
                    titleBar.setTitleText(getString(R.string.t0));
                }
                updataZjxData(); //智联无忧相关
            }
        });
        adapter.setOnRecyclerViewListener(new GalleryAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int postion) {
                recyclerViewPerclick(postion);
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        adapterQuickFee.setOnRecyclerViewListener(new QuickFeeAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // Selection is tracked in the adapter, and the whole list is redrawn so the old
                // highlight clears.
                adapterQuickFee.setSelectItem(position);
                adapterQuickFee.notifyDataSetChanged();

                rateValue = adapterQuickFee.getItem(position).getRateValue();
                // A rate's remark, when present, is shown as a toast on selection.
                if(!(TextUtils.isEmpty(adapterQuickFee.getItem(position).getRateRemark())))
                showToast(adapterQuickFee.getItem(position).getRateRemark());

            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        numpad.setPayCardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local amount shadows the field; the field is assigned only on the
                // quick-payment path.
                String amount = tv_money.getText().toString().trim();
                // Text shorter than two characters holds at most the prefix, so it has no digits.
                if (amount.length() < 2) {
                    showToast("请输入正确金额");
                    return;
                }
                // Drops the leading prefix character, for example "¥12.5" becomes "12.5". The
                // value must pass MoneyTools.isAmount and, after MathUtil.twoNumber, parse as a
                // float above zero.
                String money = amount.substring(1, amount.length());
                if (MoneyTools.isAmount(money) && Float.parseFloat(MathUtil.twoNumber(money)) > 0) {

                    // Quick payment skips the card-reader check and the quota check and goes
                    // straight to the channel request.
                    if ("3".equals(intentFlag)) {
                        CardActivity.this.amount = money;
                        reqCheckPassage();
                        return;
                    } else if(TextUtils.equals("1", source)&&!TextUtils.equals("0",acqMerchantNo)){
                        // Remaining quota must stay above zero. With dayQuota "5000", an amount of
                        // "5000" leaves 0 and is rejected, so the amount has to be strictly below
                        // the quota.
                        Double hasMoney = Double.valueOf(dayQuota)- Double.valueOf(money);
                        if(hasMoney<=0){
                            showToast(getString(R.string.chosemerchant_no_money));
                            return;
                        }
                    }
                    // Card flows need a connected pay manager, whose KSN is recorded as
                    // deviceName. Without one the screen shows an error and closes.
                    if (null != MyApplication.getInstance().getPayMangerUtil() && null != MyApplication.getInstance().getPayMangerUtil().getPayManger()) {
                        bundle.putString("amount", MathUtil.twoNumber(money));
                        bundle.putString("deviceName", MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn());
                        shopOrderApi(MathUtil.twoNumber(money));
                    } else {
                        showToast(getString(R.string.msg_connected_err));
                        finish();
                    }

                } else {
                    showToast("请输入正确金额");
                }
            }
        });

        // Opens the merchant chooser for the selected category with request code 100;
        // onActivityResult reads its answer.
        tv_acqMerchantName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, ChooseMerchantActivity2.class);
                    // When the label shows the random-ticket text, no row is marked as selected in
                    // the chooser.
                    if(TextUtils.equals( tv_acqMerchantName.getText().toString(), mContext.getString(R.string.random_ticket))){
                        acqMerchantNameSelected=-1;
                    }
                    intent.putExtra("tag", acqMerchantNameSelected);
                    intent.putExtra("receiveType", receiveType);
                    intent.putExtra("acqMerchantNo", acqMerchantNo);
                    intent.putExtra("beforeStartIndex", beforeStartIndex);
                    // The name row is visible only for a category index above zero, so selectIndex
                    // - 1 points at that category's AcqDatas entry.
                    intent.putExtra("list", (Serializable) AcqDatas.get(selectIndex - 1).getData());
                    if(TextUtils.equals(tempGroupCode, defaultGroupCode)){
                        intent.putExtra("GroupCodeFlag", "defaultGroupCode");
                    }else{
                        intent.putExtra("GroupCodeFlag", "NoDefaultGroupCode");
                    }
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // 输入金额时更新保险显示
                if(TextUtils.equals("1",source)||TextUtils.equals("4",source)){
                    if (!TextUtils.isEmpty(getInputData()))
                        updataZjxData();
                        else
                        layout_insurance.setVisibility(View.GONE);

                }
            }
        });
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Once a failed merchant-type response has locked the address, tapping it shows the
               // saved message instead of fetching areas.
               if(TextUtils.equals("1", choseAddressFlag)){
                   if (!TextUtils.isEmpty(choseAddressFlag))
                       showToast(choseAddressMsg);
               }else{
                   getZxMerArea();
               }

            }
        });
    }

    /**
     * Moves the highlight from selectIndex to position. The old entry gets its normal icon
     * ids[sys_value] and the new one its pressed icon ids2[sys_value], falling back to the generic
     * icons when sys_value is past the 13-entry tables. For example, sys_value "3" picks index 3,
     * while "15" gets the generic icon.
     */
    private void recyclerViewPerclick(int position) {
        datas.get(selectIndex).setSelected(false);
        datas.get(position).setSelected(true);
        if (selectIndex >= 0 && selectIndex < datas.size()) {
            String value = datas.get(selectIndex).getSys_value();
            if (Integer.parseInt(value) < ids.length) {
                datas.get(selectIndex).setResId(ids[Integer.parseInt(value)]);
            } else {
                datas.get(selectIndex).setResId(R.drawable.tongyong_btn_nor);
            }
        } else {
            datas.get(selectIndex).setResId(R.drawable.tongyong_btn_nor);
        }
        if (position < datas.size()) {
            String value = datas.get(position).getSys_value();
            if (Integer.parseInt(value) < ids2.length) {
                datas.get(position).setResId(ids2[Integer.parseInt(value)]);
            } else {
                datas.get(position).setResId(R.drawable.tongyong_btn_pree);
            }
        } else {
            datas.get(position).setResId(R.drawable.tongyong_btn_pree);
        }
        selectIndex = position;
        adapter.notifyDataSetChanged();
        // For super receipts, index 0 or a category without merchants clears acqMerchantNo to "0"
        // and hides the name row. Otherwise the category's first merchant is preselected along
        // with its daily quota.
        if(TextUtils.equals("1", source)){ //超级收款
            if(selectIndex==0){
                ll_merchantCategoryName.setVisibility(View.GONE);
                acqMerchantNo="0";
            }else if(AcqDatas.get(selectIndex-1).getData()==null||AcqDatas.get(selectIndex-1).getData().size()==0){
                ll_merchantCategoryName.setVisibility(View.GONE);
                acqMerchantNo="0";
            }else{
                ll_merchantCategoryName.setVisibility(View.VISIBLE);
                acqMerchantNo= AcqDatas.get(selectIndex-1).getData().get(0).getAcqMerchantNo();
                acqMerchantName = AcqDatas.get(selectIndex-1).getData().get(0).getAcqMerchantName();
                acqMerchantNameSelected=0;
                beforeStartIndex=0;
                dayQuota=AcqDatas.get(selectIndex-1).getData().get(0).getDayQuota();
                tv_acqMerchantName.setText(AcqDatas.get(selectIndex-1).getData().get(0).getAcqMerchantName());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(100==requestCode&&RESULT_OK==resultCode){
            acqMerchantNo=data.getStringExtra("text");
            acqMerchantName= data.getStringExtra("acqMerchantName");
            dayQuota=data.getStringExtra("dayQuota");
            acqMerchantNameSelected= data.getIntExtra("selectFlag",-1);
            beforeStartIndex=data.getIntExtra("beforeStartIndex",0);
            tv_acqMerchantName.setText(acqMerchantName);
        }
    }

    /**
     * The T1 notice can only be closed with its button. The message group's bottom margin is
     * zeroed so the inflated view fits the dialog.
     */
    private void showT1Dialog() {
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_t1, null);
        Button btn_know = (Button) view.findViewById(R.id.btn_know);
        dialog.setView(view);
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dialog.getMessageGroup().getLayoutParams();
        lp.bottomMargin = 0;
        dialog.getMessageGroup().setLayoutParams(lp);
        dialog.show();
    }

    /**
     * 获取商户订单号
     */
    private void shopOrderApi(final String amount) {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("amount", amount);
        OkHttpClientManager.postAsyn(ApiUtil.shop_order_url, params, new OkHttpClientManager.ResultCallback<ShopOrderModel>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(ShopOrderModel response) {
                LogUtils.d("TAG", "response = " + response);
                JsonHeader.HeaderEntity header = response.getHeader();
                if (!header.getSucceed()) {
                    dismissProgressDialog();
                    showToast(header.getErrMsg());
                    return;
                }
                ShopOrderModel.BodyEntity body = response.getBody();
                // Order fields are stored in the shared bundle, which billNoApi later passes to
                // SwipeHintActivity along with its own additions.
                bundle.putString("amount", body.getAmount());
                bundle.putString("accountName", body.getAccountName());
                bundle.putString("merchantName", body.getMerchantNo());
                bundle.putString("orderId", body.getOrderId());
                bundle.putString("mobile", body.getMobile());
                billNoApi();
            }
        });
    }

    /**
     * Second step: obtains a bill number, adds settlement, channel, insurance and ushare choices
     * to the bundle, and opens the swipe screen. Every outcome dismisses the progress dialog left
     * open by shopOrderApi.
     */
    private void billNoApi() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("userName", UserData.getUserDataInSP().getPhone());

        OkHttpClientManager.postAsyn(ApiUtil.bill_no_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                //收款模块无法走下去
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                JsonHeader.HeaderEntity header = jsonHeader.getHeader();
                if (!header.getSucceed()) {
                    showToast(jsonHeader.getHeader().getErrMsg());
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject bodyJson = jsonObject.getJSONObject("body");
                    // A body without "orderId" throws a JSONException, which is only printed, so
                    // the user gets no toast in that case.
                    String billNo = bodyJson.getString("orderId");
                    if (TextUtils.isEmpty(billNo)) {
                        showToast("获取数据异常");
                    } else {
                        bundle.putString("billno", billNo);
                        bundle.putString("receive_flag", "receive");
                        bundle.putString("deviceName", MyApplication.getInstance().getPayMangerUtil().getPayManger().getKsn());
                        if ("connect_happy_send".equals(intentFlag)||"connect_happy_returns".equals(intentFlag)) {
                            bundle.putString("receiveType", receiveType);
                        } else {
                            bundle.putString("receiveType", receiveType);
                            if(TextUtils.equals(source, "1")){ //超级收款
                                // The category and merchant are sent only when a real category
                                // (index above zero) is selected; the "all" entry sends neither.
                                if(selectIndex-1>=0){
                                    bundle.putString("acqMerchantType", datas.get(selectIndex).getSys_value());
                                    bundle.putString("acqMerchantNo", acqMerchantNo);
                                }
                            }
                        }
                        if(TextUtils.equals("4",source)){ //vip的收款标志
                            bundle.putString("superGather", "superGather");
                        }
                        if(TextUtils.equals("1",source)||TextUtils.equals("4",source)){
                            //保险标志
                            if(layout_insurance.getVisibility()==View.VISIBLE) {
                                if (cb_insurance.isChecked()) {
                                    bundle.putString("ZJX_BUY_INSURANCE_KEY", "1");
                                } else {
                                    bundle.putString("ZJX_BUY_INSURANCE_KEY", "0");
                                }
                            }else {
                                bundle.putString("ZJX_BUY_INSURANCE_KEY", "0");
                            }
                        }
                        if(TextUtils.equals("1",source)||TextUtils.equals("4",source)){
                            // isUse is "1" only for a visible, ticked ushare box, and isRefresh is
                            // "1" only if the box's state has changed at least once on this
                            // screen.
                            if(layout_ushare.getVisibility()==View.VISIBLE &&cb_ushare.isChecked()){
                                bundle.putString("isUse","1");
                                if(checkChangeTimes>0){
                                    bundle.putString("isRefresh","1");
                                }else {
                                    bundle.putString("isRefresh","0");
                                }
                            }else{
                                bundle.putString("isUse","0");
                                bundle.putString("isRefresh","0");
                            }
                        }
                        goActivity(SwipeHintActivity.class, bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads acquirer categories. type 1 calls the first URL without a group code, so code is
     * ignored; any other type sends code as groupCode to the second URL. Both dismiss the progress
     * dialog that getMerRouteArea or the caller left open.
     */
    private void getMerchantTypeApi(final String code, int type) {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        // The device KSN is added as divNo only when the configured team id equals "100010".
        if("100010".equals(ConfigPorperties.getInstance().getTeamId())){
        params.put("divNo", PayMangerUtil.getInstance().getPayManger().getKsn());
        }
        if(TextUtils.equals("1", source)){ //超级收款
            params.put("superGather","superGather");
        }
        String urlStr = "";
        if(1==type)//第一次请求
        urlStr = ApiUtil.get_merchant_type_url;
        else {
            params.put("groupCode", code);
            urlStr = ApiUtil.get_merchant_type2_url;
        }
        OkHttpClientManager.postAsyn(urlStr, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {

                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    // On failure the body may be an array or an object. Only an object with flag
                    // "1" locks the address and keeps the error message for later taps.
                    if (!jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("body")) { //当用判断字段body为null时，强制转List会报错
                            Object object = jsonObject.get("body");
                            if(object instanceof JSONArray){
                                //为数组的类型 不做改变

                            }else if(object instanceof JSONObject){
                                Group bodyObj = gson.fromJson(response, Group.class);
                                if(TextUtils.equals("1",bodyObj.getBody().getFlag())){ //地址不可选择，点击时提示
                                    choseAddressFlag="1";
                                    choseAddressMsg= jsonHeader.getHeader().getErrMsg();
                                }
                            }
                        }
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    // On success the address shows the pending city, datas is rebuilt with the
                    // selected "all" entry first, and selection, merchant number and chooser index
                    // are reset to their starting values.
                    tv_address.setText(tempCity);
                    AcqMerTypeInfo jsonHeader2 = gson.fromJson(response, AcqMerTypeInfo.class);
                    initIds();
                    // With an empty body only the "all" entry is shown, and AcqDatas keeps
                    // whatever it held before.
                    if (jsonHeader2.getBody()==null||jsonHeader2.getBody().size()<=0){
                        ll_merchantCategory.setVisibility(View.VISIBLE);
                        datas = new ArrayList<>();
                        datas.add(new AcqMerTypeEntity("0", getString(R.string.random_all), ids2[0], true));
                        adapter.setList(datas);
                        ll_merchantCategoryName.setVisibility(View.GONE);
                        acqMerchantNo="0";
                        selectIndex=0;
                        acqMerchantNameSelected=-1;
                    }else{
                        ll_merchantCategory.setVisibility(View.VISIBLE);
                        datas = new ArrayList<>();
                        datas.add(new AcqMerTypeEntity("0", getString(R.string.random_all), ids2[0], true));
                        for (int i = 0; i < jsonHeader2.getBody().size(); i++) {
                            AcqMerTypeEntity entity = new AcqMerTypeEntity();
                            entity.setSys_name(jsonHeader2.getBody().get(i).getSys_name());
                            entity.setSys_value(jsonHeader2.getBody().get(i).getSys_value());
                            // sys_value must be numeric. A non-numeric value throws, which the
                            // catch turns into a hidden gallery and an exception toast.
                            int position = Integer.parseInt(entity.getSys_value());
                            if (position < ids.length) {
                                entity.setResId(ids[position]);
                            } else {
                                entity.setResId(R.drawable.tongyong_btn_nor);
                            }
                            datas.add(entity);
                        }
                        AcqDatas=jsonHeader2.getBody();
                        adapter.setList(datas);
                        ll_merchantCategoryName.setVisibility(View.GONE);
                        acqMerchantNo="0";
                        selectIndex=0;
                        acqMerchantNameSelected=-1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_merchantCategory.setVisibility(View.GONE);
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Fetches the selectable rates for the bundle's gatherCode. Network errors and exceptions are
     * only logged, and a successful list preselects its first rate into rateValue.
     */
    private void reqQuickFee() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("gatherCode", bundle.getString("gatherCode"));
        OkHttpClientManager.postAsyn(ApiUtil.getServiceRate, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("reqQuickFee onerror");
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                try {
                    Gson gson = new Gson();
                    QuickFeeChoseInfo quickFeeChoseInfo = gson.fromJson(response, QuickFeeChoseInfo.class);
                    if (!quickFeeChoseInfo.getHeader().getSucceed()) {
                        showToast(quickFeeChoseInfo.getHeader().getErrMsg());
                        return;
                    }
                    if (quickFeeChoseInfo.getBody() == null || quickFeeChoseInfo.getBody().size() <= 0) {
                        ll_merchantQucikFee.setVisibility(View.GONE);
                    } else {
                        ll_merchantQucikFee.setVisibility(View.GONE);
                        rateValue = quickFeeChoseInfo.getBody().get(0).getRateValue();//保存选择的费率
                        adapterQuickFee.setList(quickFeeChoseInfo.getBody());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ll_merchantQucikFee.setVisibility(View.GONE);
                    LogUtils.d("reqQuickFee Exception");
                }
            }
        });
    }

    /**
     * 快捷收款下单
     */
    private void reqCheckPassage() {
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("gatherCode", bundle.getString("gatherCode"));
        params.put("rateValue", rateValue);
        params.put("amount", amount);
        OkHttpClientManager.postAsyn(ApiUtil.checkPassage_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("checkPassage_url : response = " + response);
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                    String channelCode = null;
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("body");
                    if (jsonObject1.has("channelCode")) {
                        channelCode = jsonObject1.getString("channelCode");
                    }
                    bundle.putString("amount", MathUtil.twoNumber(amount));
                    bundle.putString("channelCode", channelCode);
                    bundle.putString("rateValue", rateValue);
                    goActivity(QuickPay1Activity.class, bundle);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

    /**
     * Decides how the region is shown and then loads categories. On a JSON-object body,
     * provinceFlag "1" hides the address, "2" or "3" shows the city but disables tapping, and any
     * other value shows a tappable city. The progress dialog stays open into getMerchantTypeApi on
     * those paths.
     */
    private void getMerRouteArea(){
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getMerRouteArea, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
              dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                try {
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("body")) { //当用判断字段body为null时，强制转List会报错
                            Object object = jsonObject.get("body");
                            if(object instanceof JSONArray){
                                dismissProgressDialog();
                                // An array body means there is no region object; an empty array
                                // also hides the category gallery.
                                if(((JSONArray) object).length()==0) {
                                    ll_merchantCategory.setVisibility(View.GONE);
                                }
                            }else if(object instanceof JSONObject){
                                Group bodyObj = gson.fromJson(response, Group.class);
                                if(TextUtils.equals("true", bodyObj.getHeader().getSucceed())){
                                    // Only the first group code is kept as the default, so
                                    // returning to this request later does not change it.
                                    if(TextUtils.isEmpty(defaultGroupCode)) {
                                        defaultGroupCode = bodyObj.getBody().getGroupCode();
                                    }
                                    if(TextUtils.equals("1", bodyObj.getBody().getProvinceFlag())){ //不显示地址，直接获取通道
                                        tv_address.setVisibility(View.GONE);
                                        tv_address_line.setVisibility(View.GONE);
                                        tempGroupCode=bodyObj.getBody().getGroupCode();
                                        getMerchantTypeApi(tempGroupCode, 1);
                                    }else if(TextUtils.equals("2", bodyObj.getBody().getProvinceFlag())||TextUtils.equals("3", bodyObj.getBody().getProvinceFlag())){
                                        tv_address.setEnabled(false);
                                        tempCity= bodyObj.getBody().getCity();
                                        tempGroupCode=bodyObj.getBody().getGroupCode();
                                        tv_address.setText(bodyObj.getBody().getCity());
                                        getMerchantTypeApi( tempGroupCode, 1);
                                    }else{
                                        tempCity= bodyObj.getBody().getCity();
                                        tempGroupCode=bodyObj.getBody().getGroupCode();
                                        tv_address.setText(bodyObj.getBody().getCity());
                                        getMerchantTypeApi( tempGroupCode, 1);
                                    }

                                }else {
                                    dismissProgressDialog();
                                }
                            }else{
                                LogUtils.d("未知情况");
                                dismissProgressDialog();
                            }
                        }

                    } else {
                        dismissProgressDialog();
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }

            }
        });

    }

    /**
     * Loads the area list and opens the picker when the body is an array. Object bodies, failed
     * headers and parse exceptions all end silently after the progress dialog is dismissed.
     */
    private void getZxMerArea(){
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.getZxMerArea, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
               dismissProgressDialog();

            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("TAG", "response = " + response);
                Gson gson = new Gson();
                try {
                    JsonHeader jsonHeader = gson.fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("body")) { //当用判断字段body为null时，强制转List会报错
                            Object object = jsonObject.get("body");
                            if(object instanceof JSONArray){
                                ZxMerchantAddress bodyObj = gson.fromJson(response, ZxMerchantAddress.class);
                                if(bodyObj.getHeader().getSucceed()){
                                    mAreaBeanList = bodyObj.getBody();
                                    showAreaPopup();
                                }
                            }else if(object instanceof JSONObject){

                            }
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The order, check-passage, service-rate, first merchant-type and bill URLs are passed to
        // OkHttpClientManager.cancel when the screen is destroyed.
        super.onDestroy();
        OkHttpClientManager.cancel(ApiUtil.shop_order_url);
        OkHttpClientManager.cancel(ApiUtil.checkPassage_url);
        OkHttpClientManager.cancel(ApiUtil.getServiceRate);
        OkHttpClientManager.cancel(ApiUtil.get_merchant_type_url);
        OkHttpClientManager.cancel(ApiUtil.bill_no_url);
    }

    /**
     * Both tables have 13 entries in the same order, index 0 belonging to the "all" entry; a
     * category with sys_value n uses index n in each.
     */
    private void initIds() {
        ids = new Integer[]{R.drawable.quanbu_btn_nor, R.drawable.dianqi_btn_nor, R.drawable.caoshi_btn_nor, R.drawable.dianzi_btn_nor,
                R.drawable.piao_btn_nor, R.drawable.jiudian_btn_nor, R.drawable.zhubao_btn_nor, R.drawable.meirong_btn_nor,
                R.drawable.yinshi_btn_nor, R.drawable.zixun_btn_nor, R.drawable.jiayou_btn_nor, R.drawable.fuzhuang_btn_nor,
                R.drawable.chefang_btn_nor};
        ids2 = new Integer[]{R.drawable.quanbu_btn_pree, R.drawable.dianqi_btn_pree, R.drawable.caoshi_btn_pree, R.drawable.dianzi_btn_pree,
                R.drawable.piao_btn_pree, R.drawable.jiudian_btn_pree, R.drawable.zhubao_btn_pree, R.drawable.meirong_btn_pree,
                R.drawable.yinshi_btn_pree, R.drawable.zixun_btn_pree, R.drawable.jiayou_btn_pree, R.drawable.fuzhuang_btn_pree,
                R.drawable.chefang_btn_pree};
    }

    /*** 保险的相关界面*/
    private void initInsuranceData() {
        layout_insurance = (RelativeLayout) getViewById(R.id.layout_insurance_container);
        tv_insurance_msg = (TextView) getViewById(R.id.tv_insurance_msg);
        tv_insurance_value = (TextView) getViewById(R.id.tv_insurance_value);
        cb_insurance = (CheckBox) getViewById(R.id.cb_insurance);
        iv_insurance_toliucheng = (ImageView) getViewById(R.id.iv_insurance_toliucheng);
        iv_insurance_toliucheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0: POS押金保险  1: 资金损失险
                String VAL_ZJX_BXUNIT = bundle.getString("ZJX_BxUnit","");
                Bundle mBundle = new Bundle();
                mBundle.putString("title", "保险条款");
                mBundle.putString("url", ApiUtil.get_zjxExplanation +"1"+ "&name=" + VAL_ZJX_BXUNIT);
                goActivity(WebViewActivity.class,mBundle);
            }
        });
    }

    /**
     * Returns the first bracket containing the amount, with min inclusive and max exclusive. A max
     * of -1 makes the bracket open-ended. With brackets [0,1000) and [1000,-1], "500" matches the
     * first; "1500" fails the first and matches the second through the -1 rule. A null or empty
     * list gives null.
     */
    private GatherCodeInfo.BodyBean.ZjxladderBean IsBelong(String str){
        if(mZjxladderList!=null&& mZjxladderList.size()>0){
            for(int i = 0; i< mZjxladderList.size(); i++){
                float abc = Float.parseFloat(mZjxladderList.get(i).getMax_num());
                //最高数为-1时，大于等于最低的则为当前
                flag1 = -1==abc && MoneyTools.string2Double(mZjxladderList.get(i).getMin_num())<=MoneyTools.string2Double(str);
                //其余区间判断
                flag2 = (MoneyTools.string2Double(mZjxladderList.get(i).getMin_num())<=MoneyTools.string2Double(str)) &&
                        (MoneyTools.string2Double(str)<MoneyTools.string2Double(mZjxladderList.get(i).getMax_num())) ;

                if(flag1||flag2)
                    return mZjxladderList.get(i);
                else if(i>= mZjxladderList.size()){
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Sources "1" and "4" get visibility and tick state from the bundle flags; every source then
     * recomputes price and payout for the current amount.
     */
    private void initZJXViewData() {
        if(TextUtils.equals("1",source)||TextUtils.equals("4",source)){ // 超级
            //保险是否显示
            setViewShowFromFlag();
        }else {
            layout_insurance.setVisibility(View.GONE);
        }
        updataZjxData();
    }

    private void setViewShowFromFlag() {
        layout_insurance.setVisibility("1".equals(zjxIsShowFlag) ? View.VISIBLE : View.GONE);
        cb_insurance.setChecked("1".equals(zjxAppCheckFlag) ? true : false);
    }

    /**
     * Recomputes the panel for the current amount. With sort "1" the payout is safe_quota plus
     * amount times delay_quota: safe 100, delay 0.01 and amount 2000 give 100 + 20 = 120 before
     * MathUtil.MathCeilValue. Any other sort uses safe_quota plus delay_quota, so 100 and 50 give
     * 150.
     */
    public void updataZjxData() {
        if(TextUtils.isEmpty(getInputData())){
            layout_insurance.setVisibility(View.GONE);
            return;
        }
        filterZjxladderBean = null;
        filterZjxladderBean = IsBelong(getInputData());
        if(filterZjxladderBean !=null){
            tv_insurance_value.setText("¥"+filterZjxladderBean.getPrice());
            if("1".equals(filterZjxladderBean.getSort())){
                mHightZjxValue = MathUtil.MathCeilValue(MathUtil.add(filterZjxladderBean.getSafe_quota(), MathUtil.multiply(getInputData(), filterZjxladderBean.getDelay_quota())))+"";
                tv_insurance_msg.setText("延迟24小时到账即可理赔，最高可赔"+mHightZjxValue+"元");
            }else{
                mHightZjxValue = MathUtil.MathCeilValue(MathUtil.add(filterZjxladderBean.getSafe_quota(), filterZjxladderBean.getDelay_quota()))+"";
                tv_insurance_msg.setText("延迟24小时到账即可理赔，最高可赔"+mHightZjxValue+"元");
            }
            // A matched bracket defers the final visibility and tick state to the server flags
            // held in status, everyTimes and merJzx.
            zjxStartShow(); // 按保险状态刷新显示和勾选
        }else{
            layout_insurance.setVisibility(View.GONE);
            tv_insurance_value.setText("不可购买");
            tv_insurance_msg.setText("刷卡金额过低，无法投保！");
            cb_insurance.setChecked(false);
        }
        // Applied last so that T1 settlement and both activation flows hide the panel regardless
        // of what the steps above decided.
        if(receiveType.equals("1")){layout_insurance.setVisibility(View.GONE);}
        if("connect_happy_send".equals(intentFlag)||"connect_happy_returns".equals(intentFlag)){layout_insurance.setVisibility(View.GONE);}
    }

    public String getInputData(){
        // Strips the currency sign and surrounding spaces, for example "¥12.50" becomes "12.50"
        // and "¥" becomes "".
        return (tv_money.getText().toString().trim().replace("¥",""));
    }


    /**
     * Scratch values written by IsBelong on each loop pass and not read elsewhere in this code.
     */
    private boolean flag1 = false;
    private boolean flag2 = false;


    /**
     * Builds the region picker from mAreaBeanList. The first area is copied into tempGroupCode and
     * tempCity before display, so confirming without scrolling uses it; endSelect updates both
     * from the scrolled index.
     */
    private void showAreaPopup() {
        if(mAreaBeanList==null||mAreaBeanList.isEmpty()) return;
        int len = mAreaBeanList.size();
        final ArrayList<String> popupItemNames = new ArrayList<>(len);
        for (int i = 0; i < len; i++) {
            popupItemNames.add(mAreaBeanList.get(i).getGroupCity());
        }

        tempGroupCode=mAreaBeanList.get(0).getGroupCode();
        tempCity= mAreaBeanList.get(0).getGroupCity();

        areaPopupWindow = CommonPopupWindow.with(mContext)
                .setView(R.layout.popup_feedback_layout)
                .setAnimationStyle(R.style.popwin_top_anim_style)
                .setWidthAndHeight(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.6f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                        TextView tv_poputitle = (TextView) view.findViewById(R.id.tv_poputitle);
                        tv_poputitle.setText("请选择地区");
                        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
                        ScrollerNumberPicker snp_type = (ScrollerNumberPicker) view.findViewById(R.id.snp_type);
                        snp_type.setData(popupItemNames);
                        snp_type.setDefault(0);
                        tv_cancel.setOnClickListener(CardActivity.this);
                        tv_confirm.setOnClickListener(CardActivity.this);
                        snp_type.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
                            @Override
                            public void endSelect(int id, String text) {
                                ZxMerchantAddress.BodyBean bodyBean =mAreaBeanList.get(id);
                                tempGroupCode= bodyBean.getGroupCode();
                                tempCity=text;
                            }

                            @Override
                            public void selecting(int id, String text) {

                            }
                        });

                    }
                })
                .setOutsideTouchable(true)
                .create();
        areaPopupWindow.showAtLocation(titleBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Binds the ushare panel. The info icon opens the explanation page, and every check change
     * increments checkChangeTimes, which billNoApi reads.
     */
    private void initUshareView(){
        layout_ushare = (RelativeLayout) getViewById(R.id.layout_ushare_container);
        cb_ushare = (CheckBox) getViewById(R.id.cb_ushare);
        iv_ushare_toliucheng = (ImageView) getViewById(R.id.iv_ushare_toliucheng);
        iv_ushare_toliucheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("title", "说明");
                mBundle.putString("url", ApiUtil.get_ushareExplanation);
                goActivity(WebViewActivity.class,mBundle);
            }
        });
        cb_ushare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkChangeTimes++;

            }
        });
    }

    /**
     * The ushare panel appears only for source "1" with ushareSwitch "1"; every other case hides
     * it.
     */
    private void initUShareViewData() {
        if(TextUtils.equals("1", source)){ //超级收款
            if(TextUtils.equals(ushareSwitch,"1")){ //开关开
                layout_ushare.setVisibility(View.VISIBLE);
                updataUshareData();
            }else{
                layout_ushare.setVisibility(View.GONE);
            }
        }else{
            layout_ushare.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if(TextUtils.equals(intentFlag, "3") || TextUtils.equals(intentFlag, "connect_happy_send")
                || TextUtils.equals(intentFlag, "connect_happy_returns")
                || TextUtils.equals(intentFlag, "connect_super_returns")) { //快速收款，欢乐送激活。欢乐返现，超级返现

        } else {
            /**
             * 智联无忧。新增保险词条
             */
            if(!TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())) {

                if (TextUtils.equals(receiveType, "0")) { //用户在取T1时候不必请求是否开启了服务
                    getZjxStatus();  //智联无忧保险 第一步去用接口获取商户的权限。终结性条目。
                }
            }
        }
    }

    // 智联无忧保险
    private String mZjxBxUnitValue = "";
    /**
     * Fetches the four insurance flags, stores them in the fields and in the saved UserData, then
     * applies them with zjxStartShow. A missing key makes getBoolean throw, and the exception is
     * only printed.
     */
    public void getZjxStatus(){
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        OkHttpClientManager.postAsyn(ApiUtil.zjx_status_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_status_url: response= " + response);
                dismissProgressDialog();
                if(response==null||TextUtils.isEmpty(response))return;
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject bodyJsonObject = jsonObject.getJSONObject("body");
                        alert = bodyJsonObject.getBoolean("alert");
                        everyTimes = bodyJsonObject.getBoolean("everyTimes");
                        merJzx = bodyJsonObject.getBoolean("merJzx");
                        status = bodyJsonObject.getBoolean("status");
                        UserData userData = UserData.getUserDataInSP();
                        userData.setZjx_alert(alert);
                        userData.setZjx_everyTimes(everyTimes);
                        userData.setZjx_merJzx(merJzx);
                        userData.setZjx_status(status);
                        userData.saveUserInfo();
                        zjxStartShow();
                    } else {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.zjx_status_url);

    }

    /**
     * Applies the server flags. status false hides the panel. everyTimes true ticks the box but
     * hides the panel. Otherwise the panel shows only when a bracket matched, ticked when merJzx
     * is true. When alert is set the capital-loss dialog opens after the panel is arranged.
     */
    private void zjxStartShow(){
        if(status){ //如果为true则一定是启动状态了
            layout_insurance.setVisibility(View.VISIBLE);
            if(everyTimes){ //默认开启图标就不显示了
                cb_insurance.setChecked(true);
                tv_insurance_value.setVisibility(View.GONE);
                layout_insurance.setVisibility(View.GONE);
            }else{
                tv_insurance_value.setVisibility(View.VISIBLE);
                cb_insurance.setClickable(true);
                if(merJzx&&filterZjxladderBean !=null){ //条目不为null时才可勾选，金额不可购买时不显示
                    cb_insurance.setChecked(true);
                    layout_insurance.setVisibility(View.VISIBLE);
                }else{
                    cb_insurance.setChecked(false);
                    if(filterZjxladderBean !=null)
                        layout_insurance.setVisibility(View.VISIBLE);
                    else
                        layout_insurance.setVisibility(View.GONE);
                }
            }

            if(alert){//开启资金损失险弹窗

                showCapitalLossDialog();

            }


        }else {
            layout_insurance.setVisibility(View.GONE);
        }
    }

    //开通每笔交易默认购买保险
    public void getZjxEveryTimes(String operJskey){
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("oper",operJskey);
        OkHttpClientManager.postAsyn(ApiUtil.zjx_everyTimes_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_everyTimes_url: response= " + response);
                dismissProgressDialog();
                if(response==null||TextUtils.isEmpty(response))return;
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        UserData userData = UserData.getUserDataInSP();
                        everyTimes=true;
                        merJzx=true;
                        userData.setZjx_everyTimes(true);
                        userData.setZjx_merJzx(true);
                        userData.saveUserInfo();
                        showCapitalLossSetDialog();
                        zjxStartShow();
                    } else {
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ApiUtil.zjx_everyTimes_url);
    }

    /**
     * Reports the current time to the server after the capital-loss dialog is shown. The response
     * is only logged, and its failure path dismisses a progress dialog this method never opened.
     */
    public void getZjxAlert(){
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("time", TimeUtil.getNowTime());
        OkHttpClientManager.postAsyn(ApiUtil.zjx_alert_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_alert_url: response= " + response);
            }
        }, ApiUtil.zjx_alert_url);
    }

    /**
     * 修改保险开关
     */
    public void getZjxMerJzx(final boolean nowStatus){
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("oper", nowStatus ? "1" : "0");

        OkHttpClientManager.postAsyn(ApiUtil.zjx_merJzx_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d("zjx_status_url: response= " + response);
                dismissProgressDialog();
                if(response==null||TextUtils.isEmpty(response)) {
                    huifuCheckBoxStats(nowStatus);
                    return;
                }
                try {
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (jsonHeader.getHeader().getSucceed()) {
                        UserData userData = UserData.getUserDataInSP();
                        if(!nowStatus){ // true=1 false=0
                            cb_insurance.setChecked(false);
                        }else {
                            cb_insurance.setChecked(true);
                        }
                        userData.setZjx_merJzx(nowStatus);
                        userData.saveUserInfo();
                    } else {
                        huifuCheckBoxStats(nowStatus);
                    }
                    showToast(jsonHeader.getHeader().getErrMsg());
                }catch (Exception e){
                    e.printStackTrace();
                    huifuCheckBoxStats(nowStatus);
                }
            }
        }, ApiUtil.zjx_merJzx_url);
    }

    /**
     * Sets the box to the opposite of the requested state: a failed request to enable leaves it
     * unticked, and a failed request to disable leaves it ticked.
     */
    private void huifuCheckBoxStats(boolean nowStatus){
        if(nowStatus){//修改失败后恢复勾选状态
            cb_insurance.setChecked(false);
        }else {
            cb_insurance.setChecked(true);
        }
    }

    private CustomDialog mCustomDialog;
    /**
     * Both agreement boxes must be ticked before submit calls getZjxEveryTimes("1"); each missing
     * tick gets its own toast. The two links open the explanation page with types "1" and "0" and
     * the stored insurance unit. The dialog cannot be cancelled from outside and reports itself to
     * the server through getZjxAlert once shown.
     */
    private void showCapitalLossDialog() { //弹窗界面
        alert = false; //避免切换档次时，总弹窗
        mCustomDialog = new CustomDialog(mContext);
        View view = View.inflate(mContext, R.layout.dialog_capital_loss, null);
        TextView tv_zhijin_xieyi = (TextView) view.findViewById(R.id.tv_zhijin_xieyi);
        TextView tv_baoxian_service = (TextView) view.findViewById(R.id.tv_baoxian_service);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView submit = (TextView) view.findViewById(R.id.submit);
        final CheckBox cb_baoxian_xieyi = (CheckBox) view.findViewById(R.id.checkbox_baoxian_xieyi);
        final CheckBox cb_open_service = (CheckBox) view.findViewById(R.id.checkbox_open_service);
        tv_zhijin_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("url", ApiUtil.get_zjxExplanation+"1"+ "&name=" + mZjxBxUnitValue);
                goActivity(WebViewBVActivity.class, mBundle);
            }
        });

        tv_baoxian_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("url", ApiUtil.get_zjxExplanation+"0"+ "&name=" + mZjxBxUnitValue);
                goActivity(WebViewBVActivity.class, mBundle);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cb_baoxian_xieyi.isChecked() && !cb_open_service.isChecked()){
                    Toast.makeText(mContext, "请勾选协议和服务", Toast.LENGTH_SHORT).show();
                    return;
                }else if(!cb_baoxian_xieyi.isChecked()){
                    Toast.makeText(mContext, "请勾选同意《我已阅读并接受以上协议》", Toast.LENGTH_SHORT).show();
                    return;
                }else if(!cb_open_service.isChecked()){
                    Toast.makeText(mContext, "请勾选《每笔交易默认开通保障服务》", Toast.LENGTH_SHORT).show();
                    return;
                }
                getZjxEveryTimes("1"); // 智联无忧相关，
                mCustomDialog.dismiss();

            }
        });
        mCustomDialog.setView(view);
        mCustomDialog.setCancelable(false);
        mCustomDialog.show();
        getZjxAlert(); // 智联无忧相关，通知服务器已弹窗
    }

    /**
     * Confirms that default insurance is now on. Only the negative button is visible, and both
     * listener callbacks are empty, so a tap just closes the dialog.
     */
    private void showCapitalLossSetDialog() {
        CommomDialog.with(mContext)
                .setTitle("温馨提醒")
                .setMessage("开通默认购买资金损失险后，可在“我的-资金损失险”界面操作关闭。")
                .setPositiveVisible(false)
                .setNegativeButton("确定")
                .setNegativeColro(mContext.getResources().getColor(R.color.color_56B9F0))
                .setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
                    @Override
                    public void onPositiveClick(View v) {}

                    @Override
                    public void onNegativeClick(View v) {
                    }
                })
                .show();
    }

    private void  updataUshareData(){
    }
}
