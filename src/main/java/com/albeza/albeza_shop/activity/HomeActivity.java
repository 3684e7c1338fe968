/*
 * Runs the main tabbed screen, where five tab labels swap fragments inside one container. Each
 * fragment is created once, found again by its tag, and shown or hidden rather than replaced.
 * onClick and setTabSelection share position and lastFragment: onClick hides lastFragment, and
 * setTabSelection shows the new fragment and records it as lastFragment. On creation the activity
 * registers a local broadcast receiver, restores or picks the tab, and sets tab visibility from
 * the stored user data. It then sends three asynchronous requests: a bonus amount, a message count
 * for the notification dot, and a message list that feeds a public message dialog.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.PublicMsgDialog;
import com.albeza.albeza_shop.fragment.LifeHtmlFragment;
import com.albeza.albeza_shop.fragment.MyFragment;
import com.albeza.albeza_shop.fragment.ShopFragment;
import com.albeza.albeza_shop.fragment.ShoppingFragment;
import com.albeza.albeza_shop.fragment.SuperPushFragment;
import com.albeza.albeza_shop.fragment.VIPFragment;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.JsonUtils;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.ProfitUtil;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also serves as the click listener for all five tab labels, so tab switching goes through
 * onClick.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_shopping;
    private TextView tv_shop;
    private TextView tv_vip;
    private TextView tv_life;
    private TextView tv_my;
    //上次显示的Fragment，当前显示的Fragment
    private Fragment lastFragment;
    //FragmentManager
    private FragmentManager fragmentManager;
    /**
     * Index of the selected tab: 0 shop, 1 vip, 2 shopping, 3 life, 4 my. It is written to the
     * saved state in onSaveInstanceState and read back in initView(Bundle).
     */
    private int position = 0;
    /**
     * Public and static, so other code can read it. It becomes true in onResume and false only in
     * onDestroy, so it stays true while the activity is paused or stopped.
     */
    public static boolean isForeground = false;
    private LocalBroadcastManager broadcastManager;
    private CustomDialog exitDialog;
    private ImageView myNoticePoint;
    private String show_status;
    private long valid_begin_time, valid_end_time;
    /**
     * Message list from the latest successful getMerMessage2 response. It stays null until then,
     * and showPublicMsgDialog does nothing while it is null.
     */
    private List<MerMessage.Content> content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the tab views, so the views must already be bound by the no-argument initView()
        // before this runs, or the label calls would fail with null views.
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {

        // The receiver is registered with this manager and unregistered from the same manager in
        // onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn.albeza.exit_app");
        intentFilter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        intentFilter.addAction("com.albeza.albeza_shop.activity.HomeActivity_public_msg");
        intentFilter.addAction("com.albeza.albeza_shop.activity.HomeActivity_tab_index");
        broadcastManager.registerReceiver(localReceiver, intentFilter);

        //FragmentManager
        fragmentManager = getSupportFragmentManager();

        // On a fresh start the default position 0 opens the shop tab; on a restore the saved index
        // is used instead.
        if (savedInstanceState == null) {
            setTabSelection(position);
        } else {
            position = savedInstanceState.getInt("position");
            // After a restore the fragment manager brings back every earlier tab fragment, so all
            // are hidden first. setTabSelection then shows only the saved tab, found again by its
            // tag.
            for (Fragment fragment : fragmentManager.getFragments()) {
                fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
            setTabSelection(position);
        }


        // 判断是否显示超级推
        if (!TextUtils.isEmpty(UserData.getUserDataInSP().getShowSuperPush())) {
            tv_shopping.setText(mContext.getResources().getString(R.string.we_enterprise));
            // A non-empty flag shows the tab with the enterprise label; an empty one hides the tab
            // completely, not just its label.
            tv_shopping.setVisibility(View.VISIBLE);
        } else {
            tv_shopping.setText(mContext.getResources().getString(R.string.shopping));
            tv_shopping.setVisibility(View.GONE);
        }
        // The life tab is always hidden, so users cannot tap it. Index 3 can still come back
        // through a restored position.
        tv_life.setVisibility(View.GONE);
        // 判断是否展示会员系统
        if (TextUtils.equals("0", UserData.getUserDataInSP().getShowVipScore())) {
            tv_vip.setVisibility(View.GONE);
        } else {
            tv_vip.setVisibility(View.VISIBLE);
        }
        // Three requests start here without waiting for each other. getMerMessage2 shows the
        // progress dialog, and whichever of the two message responses arrives first dismisses it.
        getBonusCount();

        getMerMessage2();
        // 获取消息通知，判断是否显示小红点
        getMerMessage();

        // bundle is an inherited field; its EXTRA_BUNDLE value picks at most one follow-up screen
        // to open on top of this one.
        if (bundle != null) {
            if (TextUtils.equals("HMDManageAct", bundle.getString("EXTRA_BUNDLE"))) {
                // This local variable shadows the inherited field, which is why the incoming
                // values are read through this.bundle.
                Bundle bundle = new Bundle();
                bundle.putString("tag", "0");
                // When the incoming bundle has no "text" entry, "0" is passed on.
                bundle.putString("text", this.bundle.getString("text", "0"));
                goActivity(HMDManageAct.class, bundle);
            } else if (TextUtils.equals("DollotDetailActivity", bundle.getString("EXTRA_BUNDLE"))) {
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", this.bundle.getString("orderNo"));
                goActivity(DollotDetailActivity.class, bundle);
            }
        }
    }

    /**
     * Opens TradeDetailActivity with a fixed set of sample extras describing a failed trade.
     */
    private void test() {
        Bundle bundle = new Bundle();
        bundle.putString("trade_msg", "asdfasdfasdfasdfasdfasf");
        bundle.putString("trade_status", "failed");
        bundle.putString("orderId", "244341315");
        bundle.putString("amount", "2443");
        bundle.putString("settleMent", "1");
        bundle.putString("receiveType", "1");
        goActivity(TradeDetailActivity.class, bundle);

    }

    @Override
    protected void initView() {
        tv_shopping = getViewById(R.id.tv_shopping);
        tv_shop = getViewById(R.id.tv_shop);
        tv_vip = getViewById(R.id.tv_vip_sys);
        tv_life = getViewById(R.id.tv_life);
        tv_my = getViewById(R.id.tv_my);
        myNoticePoint = getViewById(R.id.iv_my_notice_point);
    }

    @Override
    protected void eventOnClick() {
        tv_shopping.setOnClickListener(this);
        tv_shop.setOnClickListener(this);
        tv_vip.setOnClickListener(this);
        tv_life.setOnClickListener(this);
        tv_my.setOnClickListener(this);
    }


    /**
     * Handles four local actions: closing this screen, toggling the message dot, showing the
     * public message dialog again, and jumping to the shop tab.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.cn.albeza.exit_app".equals(action)) {
                finish();
            } else if ("com.albeza.albeza_shop.activity.MessageActivity".equals(action)) {
                LogUtils.d("接受到消息通知的广播=" + intent.getStringExtra("tag"));
                // Tags other than "red" and "no_red", including a missing tag, leave the dot as it
                // is.
                if ("red".equals(intent.getStringExtra("tag"))) {
                    myNoticePoint.setVisibility(View.VISIBLE);
                } else if ("no_red".equals(intent.getStringExtra("tag"))) {
                    myNoticePoint.setVisibility(View.GONE);
                }
            } else if ("com.albeza.albeza_shop.activity.HomeActivity_public_msg".equals(action)) {
                // 接收到 公共广告消息
                showPublicMsgDialog();
            } else if ("com.albeza.albeza_shop.activity.HomeActivity_tab_index".equals(action)) {
                // 点击Tab index
                tv_shop.performClick();

            }
        }
    };

    @Override
    public void onClick(View v) {
        // Depends on lastFragment being non-null, which holds because initView(Bundle) always
        // selects a tab in the range 0 to 4 first. An unknown view id leaves position unchanged,
        // so the same tab is hidden and then shown again.
        fragmentManager
                .beginTransaction()
                .hide(lastFragment)
                .commitAllowingStateLoss();
        switch (v.getId()) {
            case R.id.tv_shop:
                position = 0;
                break;
            case R.id.tv_vip_sys:
                position = 1;
                break;
            case R.id.tv_shopping:
                position = 2;
                break;
            case R.id.tv_life:
                position = 3;
                break;
            case R.id.tv_my:
                position = 4;
                break;
        }
        setTabSelection(position);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 设置点击选择的Fragment
     *
     * @param index
     */
    private void setTabSelection(int index) {
        // Each case finds the tab's fragment by tag, adds it to the container only the first time,
        // and otherwise just shows it. The chosen label is then disabled so it cannot be clicked
        // again while selected, and the other four are enabled. An index outside 0 to 4 changes
        // nothing, including lastFragment.
        switch (index) {
            case 0:
                // 当点击了 shop 标签时
                Fragment shopFragment = fragmentManager.findFragmentByTag("shop_fragment");
                if (shopFragment == null) {
                    shopFragment = new ShopFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.layout_fragment, shopFragment, "shop_fragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    fragmentManager
                            .beginTransaction()
                            .show(shopFragment)
                            .commitAllowingStateLoss();
                }
                // 设置点击不可用
                tv_shop.setEnabled(false);
                tv_vip.setEnabled(true);
                tv_shopping.setEnabled(true);
                tv_life.setEnabled(true);
                tv_my.setEnabled(true);
                lastFragment = shopFragment;
                break;
            case 1:
                // 当点击了 vip 标签时
                Fragment vipFragment = fragmentManager.findFragmentByTag("vip_fragment");
                if (vipFragment == null) {
                    vipFragment = new VIPFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.layout_fragment, vipFragment, "vip_fragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    fragmentManager
                            .beginTransaction()
                            .show(vipFragment)
                            .commit();
                }
                // 设置点击不可用
                tv_shop.setEnabled(true);
                tv_vip.setEnabled(false);
                tv_shopping.setEnabled(true);
                tv_life.setEnabled(true);
                tv_my.setEnabled(true);
                lastFragment = vipFragment;
                break;
            case 2:
                // 当点击了 shopping 标签时
                Fragment shoppingFragment = fragmentManager.findFragmentByTag("shopping_fragment");
                if (shoppingFragment == null) {
                    // 跟据条件判断显示普通商城 or 超级推
                    if (!TextUtils.isEmpty(UserData.getUserDataInSP().getShowSuperPush())) {
                        shoppingFragment = new SuperPushFragment();
                        tv_shopping.setText(mContext.getResources().getString(R.string.we_enterprise));
                    } else {
                        shoppingFragment = new ShoppingFragment();
                        tv_shopping.setText(mContext.getResources().getString(R.string.shopping));
                    }

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.layout_fragment, shoppingFragment, "shopping_fragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    fragmentManager
                            .beginTransaction()
                            .show(shoppingFragment)
                            .commitAllowingStateLoss();
                }
                // 设置点击不可用
                tv_shop.setEnabled(true);
                tv_vip.setEnabled(true);
                tv_shopping.setEnabled(false);
                tv_life.setEnabled(true);
                tv_my.setEnabled(true);
                lastFragment = shoppingFragment;
                break;
            case 3:
                // 当点击了 life 标签时
                Fragment lifeFragment = fragmentManager.findFragmentByTag("life_fragment");
                if (lifeFragment == null) {
                    lifeFragment = new LifeHtmlFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.layout_fragment, lifeFragment, "life_fragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    fragmentManager
                            .beginTransaction()
                            .show(lifeFragment)
                            .commitAllowingStateLoss();
                }
                // 设置点击不可用
                tv_shopping.setEnabled(true);
                tv_vip.setEnabled(true);
                tv_shop.setEnabled(true);
                tv_life.setEnabled(false);
                tv_my.setEnabled(true);
                lastFragment = lifeFragment;
                break;
            case 4:
                // 当点击了 my 标签时
                Fragment myFragment = fragmentManager.findFragmentByTag("my_fragment");
                if (myFragment == null) {
                    myFragment = new MyFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.layout_fragment, myFragment, "my_fragment");
                    transaction.commitAllowingStateLoss();
                } else {
                    fragmentManager
                            .beginTransaction()
                            .show(myFragment)
                            .commitAllowingStateLoss();
                }
                // 设置点击不可用
                tv_shopping.setEnabled(true);
                tv_vip.setEnabled(true);
                tv_shop.setEnabled(true);
                tv_life.setEnabled(true);
                tv_my.setEnabled(false);
                lastFragment = myFragment;
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press is consumed on key down and opens the exit dialog instead of closing
            // the activity; any exception from building the dialog is printed and the key is still
            // consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                try {
                    showExitDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming does more than close the app: it logs the user out and returns to the login
     * screen. Cancelling does nothing.
     */
    private void showExitDialog() {
        CommomDialog dialog = new CommomDialog(mContext);
        dialog.with(mContext);
        dialog.setTitle("温馨提示").setMessage("您确定要退出吗？").setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                // Stored user info and the ProfitUtil data are cleared before LoginActivity
                // starts, and this activity then finishes.
                UserData.removeUserInfo();
                ProfitUtil.clear();
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNegativeClick(View v) {

            }
        }).show();
    }

    private void showPublicMsgDialog() {
        // The dialog appears only when the per-phone "is_show_msg" flag is true and getMerMessage2
        // has already filled content.
        boolean is_show = PreferenceUtils.getBooleanParam("is_show_msg" + UserData.getUserDataInSP().getPhone(), false);
        if (is_show && content != null) {
            List<MerMessage.Content> cots = new ArrayList<>();
            List<MerMessage.Content> filter_cots = new ArrayList<>();
            int cots_size = content.size();
            long cur_time = System.currentTimeMillis();
            // Per-phone string of ids of messages already shown; the ids collected below are
            // appended to it.
            String ids = PreferenceUtils.getStringParam("pub_msg" + UserData.getUserDataInSP().getPhone(), "");


            // Ids shown once today are kept in a separate per-phone list. Only the first entry's
            // date is compared with today; if it differs, the whole list and its stored key are
            // dropped.
            List<PubADVInfo> pub_adv_info = JsonUtils.getDataList("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
            if (pub_adv_info.size() > 0) {
                // 判断 如果是今天，正常显示
                // 不是今天，重置数据
                String valid_date = pub_adv_info.get(0).getValidDate();
                String cur_date = DateUtils.getCurDateStr(DateUtils.FORMAT_YMD);
                if (!TextUtils.equals(cur_date, valid_date)) {
                    PreferenceUtils.removeKey("pub_oneday_msg" + UserData.getUserDataInSP().getPhone());
                    pub_adv_info.clear();
                }
            }
            int once_ids_size = pub_adv_info.size();
            for (int i = 0; i < once_ids_size; i++) {
                // Each id is followed by '|', so the combined string ends with a separator.
                ids += pub_adv_info.get(i).getId() + "|";
            }
            String[] id_array = null;
            if (!TextUtils.isEmpty(ids)) {
                // Drops the final character, expected to be that trailing '|', then splits. For
                // example, an empty stored string plus today's ids 7 and 9 gives "7|9|", then
                // "7|9", then ["7", "9"].
                String tempStr = ids.substring(0, ids.length() - 1);
                id_array = tempStr.split("\\|");
            }
            int array_size = 0;
            if (id_array != null) {
                array_size = id_array.length;
            }
            // 获取 status = 1 或2 的 ，有效期的消息
            for (int i = 0; i < cots_size; i++) {
                // Keeps messages whose show_status is "1" or "2" and whose time window strictly
                // contains the current epoch milliseconds. With begin 1000 and end 2000, a current
                // time of 1500 keeps the message, while 1000 or 2000 excludes it.
                if (TextUtils.equals(content.get(i).getShow_status(), "1")
                        || TextUtils.equals(content.get(i).getShow_status(), "2")) {
                    if (content.get(i).getValid_begin_time() < cur_time && cur_time < content.get(i).getValid_end_time()) {
                        // 获取在有效期的消息
                        cots.add(content.get(i));
                    }
                }
            }

            // 过滤已显示过的消息
            for (int i = 0; i < array_size; i++) {
                // Each seen id removes at most one matching message; the break also keeps the
                // index from going wrong after the list shrinks.
                for (int j = 0; j < cots.size(); j++) {
                    if (TextUtils.equals(cots.get(j).getNt_id() + "", id_array[i])) {
                        cots.remove(cots.get(j));
                        break;
                    }
                }
            }


            // If every candidate was filtered out, no dialog is created.
            if (cots.size() > 0) {
                PublicMsgDialog publicMsgDialog = new PublicMsgDialog(mContext, cots);
                publicMsgDialog.show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
        AllUtils.clearProgressDialog();
        // Pairs with the registration in initView(Bundle); the receiver gets nothing after this
        // point.
        broadcastManager.unregisterReceiver(localReceiver);
    }

    /**
     * Fetches the merchant's bonus total and stores it as "key_bonuscount" for other screens to
     * read; network errors are ignored.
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
                try {
                    Gson gson = new Gson();
                    JsonHeader j = gson.fromJson(response, JsonHeader.class);
                    if (j.getHeader().getSucceed()) {
                        JSONObject object = new JSONObject(response);
                        JSONObject body = object.getJSONObject("body");
                        // getDouble throws if body or money is missing; the catch below prints it
                        // and nothing is saved.
                        double money = body.getDouble("money");

                        // The amount is saved in the form MathUtil.twoNumber gives it.
                        PreferenceUtils.saveParam("key_bonuscount", MathUtil.twoNumber(money));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //消息列表
    private void getMerMessage() {
        Map<String, String> params = ApiUtil.getParams();
        // Requests only page 1; its header success flag and the total element count are what this
        // method uses.
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", "1");
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager
                .ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                LogUtils.d("merMessageApi : onError = " + e.toString());
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("merMessageApi : response = " + response);
                Gson gson = new Gson();
                try {
                    MerMessage m = gson.fromJson(response, MerMessage.class);
                    if (!m.getHeader().getSucceed()) {
                        return;
                    }
                    if (m.getBody() == null) {
                        return;
                    }
                    // The new total is compared with the count stored under "key_totalelenments"
                    // plus the phone, but it is written under the key with "_last" added. A total
                    // of 12 against a stored 10 turns the dot on; 10 or fewer turns it off.
                    int total = m.getBody().getTotalElements();
                    int lastTotal = PreferenceUtils.getIntParam("key_totalelenments" + UserData.getUserDataInSP().getPhone());
                    PreferenceUtils.saveParam("key_totalelenments_last" + UserData.getUserDataInSP().getPhone(), total);
                    LogUtils.d("total:" + total + "  lastTotal:" + lastTotal);
                    if (total > lastTotal) {
                        //发送广播，显示红点
                        Intent intent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
                        intent.putExtra("tag", "red");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("com.albeza.albeza_shop.activity.MessageActivity");
                        intent.putExtra("tag", "no_red");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getMerMessage2() {
        // This progress dialog is dismissed by either message request's callback, on success or
        // error.
        showProgressDialog();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("p", "1");
        // Unlike getMerMessage, this request adds a show_Status parameter.
        params.put("show_Status", "1");
        OkHttpClientManager.postAsyn(ApiUtil.mer_message_url, params, new OkHttpClientManager
                .ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

                LogUtils.d("merMessageApi : onError = " + e.toString());
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("merMessageApi : response = " + response);
                Gson gson = new Gson();
                try {
                    MerMessage m = gson.fromJson(response, MerMessage.class);
                    if (!m.getHeader().getSucceed()) {
                        return;
                    }
                    if (m.getBody() == null) {
                        return;
                    }
                    // The whole list is replaced on each successful response and filtered right
                    // away for the dialog.
                    content = m.getBody().getContent();
                    // 显示消息
                    showPublicMsgDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in initView(Bundle) when the activity is recreated, so the same tab reopens.
        outState.putInt("position", position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches the false set in onDestroy; it is not reset in onPause.
        isForeground = true;
    }
}
