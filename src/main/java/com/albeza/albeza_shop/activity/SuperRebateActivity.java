/*
 * Shows the merchant's super rebate balance and the list of collection-code rebate records, and
 * leads to sign-in, the explanation dialog and the record screens. initView first shows the
 * balance cached in preferences, then onResume fetches the live balance and saves it back into the
 * same preference key. The collection record list is loaded once, and only when the merchant has
 * bought the product that AllUtils.isHaveBuyGLJ checks for. A local broadcast for a successful
 * sign-in updates the sign label and reloads the balance, and onDestroy unregisters that receiver.
 */
package com.albeza.albeza_shop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.RechargeAdapter2;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.RechargeTipDialog;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.Recharge;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.sign.SignDialogUtil;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AnimationTextView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 超级返佣
 */
public class SuperRebateActivity extends BaseActivity implements View.OnClickListener{
	private TitleBar titleBar;
	private LinearLayout layout_gmjl,layout_dkjl;
	private TextView ll_sign;
	private AnimationTextView moneyTv;
	private ListView listView;
	private LinearLayout ll_empty;
	/**
	 * Starts empty and is filled only by selectCollectionRecord, whose result is appended to it.
	 */
	private RechargeAdapter2 rebateAdapter;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_super_rebate;
	}

	@Override
	protected void initView() {
		// The receiver field is already built when the activity object is created, so it can be
		// registered here; onDestroy unregisters it with the same manager.
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.albeza.sign.succ");
        filter.addAction("com.albeza.albeza_shop.activity.MessageActivity");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
		
		titleBar= (TitleBar) getViewById(R.id.title_bar);

		moneyTv= (AnimationTextView) getViewById(R.id.tv_rebate_money);
		// The cached value shows at once, before the network reply arrives; for example "12.50"
		// animates up to 12.5, while "0.00" is not above zero and is set as plain text.
		String bonuscount = MathUtil.twoNumber(PreferenceUtils.getStringParam("key_bonuscount", "0.00"));
		if(!TextUtils.isEmpty(bonuscount) && Float.parseFloat(bonuscount) > 0.0f){
			moneyTv.setTextAnimation(Float.parseFloat(bonuscount));
		}else{
			moneyTv.setText(bonuscount);
		}
		ll_sign = (TextView) getViewById(R.id.ll_sign);
		ll_sign.setOnClickListener(this);
		getViewById(R.id.tv_explain).setOnClickListener(this);
		
		//判断是否显示签到
		String showSign = UserData.getUserDataInSP().getShowSuperRebate();
		// Only the value "1" keeps the sign-in button and the encourage text visible; any other
		// value, null included, hides both.
		if(!"1".equals(showSign)){
			ll_sign.setVisibility(View.GONE);
			getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
		}
		
		ll_empty = (LinearLayout) getViewById(R.id.ll_empty);
		//点击事件
		layout_gmjl = (LinearLayout) getViewById(R.id.layout_gmjl);
		layout_dkjl = (LinearLayout) getViewById(R.id.layout_dkjl);
		layout_gmjl.setOnClickListener(this);
		layout_dkjl.setOnClickListener(this);
		
		listView = (ListView) getViewById(R.id.listView);
		rebateAdapter = new RechargeAdapter2(mContext);
		listView.setAdapter(rebateAdapter);
		
		// Without that purchase no records are requested, and the encourage text is hidden in
		// advance.
		boolean ishave = AllUtils.isHaveBuyGLJ(mContext);
		if(ishave){
			selectCollectionRecord();
		}else{
			getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
		}

	}

	@Override
	protected void eventOnClick() {
		// The title bar's right button opens the income details screen.
		titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(IncomeDetailsActivity.class);
			}
		});
	}

	
	/**
	 * 获取收款码领取记录
	 */
	private void selectCollectionRecord(){
		Map<String, String> params = ApiUtil.getParams();
		params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
		params.put("couponCode", "6");//获取领取的收款码转换的超级返佣
		showProgressDialog();
		OkHttpClientManager.postAsyn(ApiUtil.get_rechargeCouponList, params, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dismissProgressDialog();
				showToast(getString(R.string.network_err));
				// If a network error comes with no rows loaded, the empty view and a hidden
				// encourage text are shown; rows already present stay visible.
				if(rebateAdapter.getCount() == 0){
					ll_empty.setVisibility(View.VISIBLE);
					getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
				}else{
					ll_empty.setVisibility(View.GONE);
				}
			}

			@Override
			public void onResponse(String response) {
				dismissProgressDialog();
				try {			
					Gson gson = new Gson();
					JsonHeader jsonData = gson.fromJson(response, JsonHeader.class);
					// A failed header shows the server's message but leaves the list and empty
					// view as they were.
					if (jsonData.getHeader().getSucceed()) {
						// succeed
						JSONObject jocb = new JSONObject(response);
						ArrayList<Recharge> datas = gson.fromJson(jocb.getJSONArray("body").toString(),
								new TypeToken<ArrayList<Recharge>>() {
								}.getType());
						// addAll appends rather than replaces, so the count checked next includes
						// any earlier rows.
						rebateAdapter.addAll(datas);
						if(rebateAdapter.getCount() == 0){
							ll_empty.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
						}else{
							ll_empty.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
					} else {
						// error
						showToast(jsonData.getHeader().getErrMsg());
					}
				} catch (Exception e) {
					// Parsing failures, including a missing "body" array, end up here and are
					// handled like an empty result.
					if(rebateAdapter.getCount() == 0){
						ll_empty.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						getViewById(R.id.tv_get_encourage).setVisibility(View.GONE);
					}else{
						ll_empty.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_explain:
			//说明
			new RechargeTipDialog(mContext).show();
			break;
		case R.id.ll_sign:
			//签到
			if(isStatusNormal()){
				SignDialogUtil.getInstance().sign(mContext);
			}
			break;
		case R.id.layout_gmjl:
			//领取记录
			goActivity(GetRecordAct.class);
			break;
		case R.id.layout_dkjl:
			//抵扣记录
			goActivity(DeductionRecordAct.class);
			break;
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// A sign-in may finish while this screen is in the background, so the label is checked
		// again whenever it becomes visible.
		if(SignDialogUtil.remaining==0){
			ll_sign.setText("已签到");
		}
	}
	@Override
	protected void onResume() {
		// The live balance is fetched on every resume, so returning from the sign-in or record
		// screens shows a fresh value.
		super.onResume();
		//获取可用超级返佣余额
		getBonusCount();
	}
	/**
	 * 获取可用超级返佣余额
	 */
	private void getBonusCount(){
		Map<String, String> params = ApiUtil.getParams();
		params.put("mer_no", UserData.getUserDataInSP().getMerchantNo());
		OkHttpClientManager.postAsyn(ApiUtil.get_bonusCount_url, params, new OkHttpClientManager.ResultCallback<String>() {
			// On a network error the balance keeps whatever value was last shown, cached or
			// fetched.
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				try {
					JsonHeader jsonData = gson.fromJson(response, JsonHeader.class);
					if (jsonData.getHeader().getSucceed()) {
						// succeed
						JSONObject jocb = new JSONObject(response).getJSONObject("body");
						// Saving the fetched value lets the next initView start from the latest
						// balance instead of zero.
						String queryMoney = MathUtil.twoNumber(jocb.getDouble("money"));
						PreferenceUtils.saveParam("key_bonuscount", queryMoney);
						if(!TextUtils.isEmpty(queryMoney) && Float.parseFloat(queryMoney) > 0.0f){
							moneyTv.setTextAnimation(Float.parseFloat(queryMoney));
						}else{
							moneyTv.setText(queryMoney);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.d("getBonusCount() " + getString(R.string.exception_getdata));
				}
			}
		});
	}

	BroadcastReceiver receiver = new BroadcastReceiver() { // 广播
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both registered actions arrive here, but only the sign-success action leads to any
			// work.
			String action = intent.getAction();
			// 签到成功广播
			if ("com.cn.albeza.sign.succ".equals(action)) {
				// With no sign-ins left the label changes too; the balance is reloaded to show the
				// new rebate either way.
				if (SignDialogUtil.remaining == 0) {
					ll_sign.setText("已签到");
				}
				// 刷新超级返佣余额
				getBonusCount();
			} 
		}
	};
	
	/**
	 * 根据商户状态判断是否可以进行业务
	 */
	private boolean isStatusNormal() {
		// Only status "4" returns true; for any other status, a missing merchant number gets the
		// general dialog and a present one gets the status dialog.
		String merStatus = UserData.getUserDataInSP().getMerStatus();
		if (!"4".equals(merStatus)) {
			if(TextUtils.isEmpty(UserData.getUserDataInSP().getMerchantNo())){
				AllUtils.showDialog(mContext);
			}else {
				AllUtils.showExamDialog(mContext, merStatus);
			}
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in initView, so a closed screen gets no later
		// broadcasts.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
	}
}
