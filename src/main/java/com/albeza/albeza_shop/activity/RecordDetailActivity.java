/*
 * Shows one record's detail from values in the activity's bundle. The "title" extra picks a
 * settlement-detail branch or a recharge branch, and that branch sets the header icon, whether the
 * ticket button shows, and the fee line. Both branches then fill the amount and one key/value row
 * per entry of "keyDatas". An insurance strip is shown when "ZJX_DETAIL_KEY_FLAG" is "1". Tapping
 * the strip with an order number posts a detail query, and a successful reply opens
 * RecordInsuranceDetailActivity with the reply body. setIsZjxView runs after the strip views are
 * looked up because it sets their visibility and text.
 */
package com.albeza.albeza_shop.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ZjxTransOrderDetailRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 记录详情页面 */
public class RecordDetailActivity extends BaseActivity {

	TitleBar titleBar;
	private ImageView iv_head;
	private TextView tv_money, tv_fee;
	private Button btn_getTicket;
	LinearLayout layout_content;

	private RelativeLayout layout_insurance_msg;
	private TextView tv_insurance_value;
	private ImageView iv_insurance;
	private String isOrderIsZjxValue;
	private String zjxOrderNPrm;
	/**
	 * Replaced in setIsZjxView by the bundle value, which may be null, so the click handler checks
	 * both null and empty.
	 */
	private String zjxAboutOrderNo="";  
	private String zjxBxTypeValue="";
	private String zjxBxTypeValueMsg="";
	/**
	 * Set only when the detail query succeeds, and then handed to the insurance screen.
	 */
	private ZjxTransOrderDetailRsBean.BodyBean  mBodyBean;

	ColorStateList csl;
	Resources resource;
	String strStatus;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_detail;
	}

	@Override
	protected void initView() {

		resource = (Resources) getBaseContext().getResources();

		titleBar = (TitleBar) getViewById(R.id.title_bar);
		iv_head = (ImageView) getViewById(R.id.iv_head);
		tv_money = (TextView) getViewById(R.id.tv_money);

		tv_fee = (TextView) getViewById(R.id.tv_fee);
		btn_getTicket = (Button) getViewById(R.id.btn_get_ticket);
		layout_content = (LinearLayout) getViewById(R.id.record_detail_content);

		//前海财险
		layout_insurance_msg=(RelativeLayout) getViewById(R.id.layout_insurance_msg);
		tv_insurance_value=(TextView)getViewById( R.id.tv_insurance_value);
		iv_insurance=(ImageView)getViewById(R.id.iv_insurance);

		// The title must equal the settlement-detail text exactly, otherwise the record is treated
		// as a recharge.
		String title = bundle.getString("title");
		titleBar.setTitleText(title);

		//是否为前海财险页面
		setIsZjxView();

		// 如果是到账详情
		if ("到账详情".equals(title)) {
			// 设置行背景
			String settle_type = bundle.getString("settle_type");
			// A settle_type of "1" or "2" picks its own icon; any other value, including a missing
			// one, falls to the last image.
			if ("1".equals(settle_type)) {
				iv_head.setImageResource(R.drawable.t0_big_img);
			} else if ("2".equals(settle_type)) {
				iv_head.setImageResource(R.drawable.tx_big_img);
			} else {
				iv_head.setImageResource(R.drawable.t1_big_img);
			}
			btn_getTicket.setVisibility(View.GONE);
			
			// 设置手续费
			setDiscount();
		} else {// 如果是充值记录
				// 设置行背景
			String pay_method = bundle.getString("pay_method");

			// Only pay_method "1" shows the ticket button; every other code, and a missing one,
			// hides it.
			if ("3".equals(pay_method)) {
				iv_head.setImageResource(R.drawable.weixin_big_img);
				btn_getTicket.setVisibility(View.GONE);
			} else if ("1".equals(pay_method)) {
				iv_head.setImageResource(R.drawable.shuaka_big_img);
				btn_getTicket.setVisibility(View.VISIBLE);
			} else if ("4".equals(pay_method)) {
				iv_head.setImageResource(R.drawable.quick_img);
				btn_getTicket.setVisibility(View.GONE);
			} else if ("2".equals(pay_method)) {
				iv_head.setImageResource(R.drawable.alipay_120x120_icon);
				btn_getTicket.setVisibility(View.GONE);
			} else if ("5".equals(pay_method)) {
				iv_head.setImageResource(R.drawable.yl_big_img);
				btn_getTicket.setVisibility(View.GONE);
			} else {
				iv_head.setImageResource(R.drawable.default_img);
				btn_getTicket.setVisibility(View.GONE);
			}
			setRechargeFee();
		}
		// Example: a "money" value formatted by MathUtil.twoNumber gets "元" appended, so the label
		// reads as the formatted amount followed by the currency character.
		tv_money.setText(MathUtil.twoNumber(bundle.getString("money")) + "元");

		// 初始化key和value

		Map<String, String> datas = (HashMap<String, String>) bundle.getSerializable("datas");
		// Both extras must be present, since the list is read without a null check; a key absent
		// from the map gets a null value in its row.
		List<String> list = (List<String>) bundle.getSerializable("keyDatas");
		for (int i = 0, len = list.size(); i < len; i++) {
			KeyValueView kvv = new KeyValueView(mContext);
			kvv.setTextKey(list.get(i));
			// Only the settlement card number row is masked through CardTools; every other value
			// is shown as stored.
			if ("结算卡号".equals(list.get(i))) {
				kvv.setTextValue(CardTools.hideCardNumWithStar(datas.get(list.get(i))));
			} else {
				kvv.setTextValue(datas.get(list.get(i)));
			}
			layout_content.addView(kvv);
		}

	}

	/** 设置手续费 */
	public void setDiscount() {

		// The fee text is built in two forms. When verification_fee is non-empty and non-zero, it
		// lists the original fee and the deduction, each ending in "元，". Otherwise it reads "手续费："
		// followed by merchant_fee, which becomes "null" if that extra is missing. A non-numeric
		// fee string makes Double.valueOf throw.
		StringBuffer sb = new StringBuffer();
		String otherAll = "";

		String merchantFee = bundle.getString("merchant_fee");

		String deductionFee = bundle.getString("verification_fee");
		String actuallyFee = bundle.getString("merchant_price");

		tv_fee.setTextColor(getResColor(R.color.discount_text_color));

		if (!TextUtils.isEmpty(deductionFee) && Double.valueOf(deductionFee) != 0) {
			if (!TextUtils.isEmpty(merchantFee) && Double.valueOf(merchantFee) != 0) {
				sb.append("原手续费");
				sb.append(merchantFee);
				sb.append("元，");
			}
			if (!TextUtils.isEmpty(deductionFee) && Double.valueOf(deductionFee) != 0) {
				sb.append("鼓励金抵扣手续费");
				sb.append(deductionFee);
				sb.append("元，");
			}
			// The deduction part is always appended in this branch, so the buffer ends with a
			// full-width comma and dropping the last character removes it. Example: fees "2.00"
			// and "0.50" give "原手续费2.00元，鼓励金抵扣手续费0.50元".
			otherAll = sb.toString().substring(0, sb.toString().length() - 1);
			tv_fee.setText(otherAll);
		} // verification_fee is zero
		else {
			StringBuffer sb1 = sb.append("手续费：").append(merchantFee);
			tv_fee.setText(sb1.toString());
		}
	}

	/** 设置手续费 */
	private void setRechargeFee() {
		// 1、获取手续费/结算额
		String merchantFee = bundle.getString("merchant_fee");
		// Whatever the extras hold, this method ends by hiding tv_fee, so a recharge record shows
		// no fee line.
		String deductionFee = bundle.getString("deduction_fee");

		String actualFee = bundle.getString("actual_fee");
		String actuallyFee = bundle.getString("merchant_price");
		String merDeductionFee = bundle.getString("deduction_mer_fee");
		String merActuallyFee = bundle.getString("mer_actual_fee");

		StringBuffer sb = new StringBuffer();

		// 赋色
		tv_fee.setTextColor(getResColor(R.color.recharge_fee_text_color));

		// 隐藏
		tv_fee.setVisibility(View.GONE);

	}

	@Override
	protected void eventOnClick() {

		// The ticket screen receives this activity's whole bundle unchanged.
		btn_getTicket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(TicketActivity.class, bundle);
			}
		});
		
		//前海财险保险条带
		layout_insurance_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//根据响应单号查询接口    zjxAboutOrderNo
				if(zjxAboutOrderNo!=null&&!TextUtils.isEmpty(zjxAboutOrderNo)){
					// No request is made when the record carries no order number.
					toGetInsuranceData();
				}
			
			}
		});
	}

	//获取保险详情
		private void toGetInsuranceData(){
			
			// The request is the common parameters plus the order number and a fixed newInsurance
			// marker.
			Map<String, String> params = ApiUtil.getParams();
			params.put("orderNo", zjxAboutOrderNo);
			params.put("newInsurance", "newInsurance");
			
			OkHttpClientManager.postAsyn(ApiUtil.get_zjxTransOrderDetail, params, new OkHttpClientManager.ResultCallback<ZjxTransOrderDetailRsBean>() {
				@Override
				public void onError(Request request, Exception e) {
					dismissProgressDialog() ;
					showToast(getString(R.string.network_err) ); 
				}

				@Override
				public void onResponse(ZjxTransOrderDetailRsBean response) {
					dismissProgressDialog() ; 
					// A null response produces no message.
					if(response!=null){
						// An exception while reading the header or body is caught and shown as a
						// generic data-error toast.
						try{
							if(response.getHeader().isSucceed()){
								mBodyBean=response.getBody();//获取响应体内容
								//跳转--保险详情
								Bundle bundle = new Bundle();
								bundle.putSerializable("ZJX_DETAIL_KEY_FLAG", mBodyBean);
								goActivity(RecordInsuranceDetailActivity.class, bundle);
								
							}else{
								showToast(response.getHeader().getErrMsg());
								
							}
						}catch(Exception e){
							e.printStackTrace();
							showToast(getString(R.string.exception_getdata));
						}
					}
				}
			} , ApiUtil.get_zjxTransOrderDetail);
			
		}
	
	/**
	 * The flag defaults to "0", and the order number is read whatever the flag is. The insurance
	 * type is read only for flag "1". Any exception resets the flag to "0", which hides the strip.
	 */
	protected void setIsZjxView(){
		try {
			isOrderIsZjxValue=bundle.getString("ZJX_ORDER_DETAIL_FLAG","0");
			zjxAboutOrderNo= bundle.getString("ZJX_ORDER_NO_FLAG");//取订单响应流水号
			if("1".equals(isOrderIsZjxValue)){
				
				zjxBxTypeValue=bundle.getString("zjxOrder_bxType_Key");
			}
		} catch (Exception e) {
			isOrderIsZjxValue="0";
		}
		if("1".equals(isOrderIsZjxValue)){
			layout_insurance_msg.setVisibility(View.VISIBLE);
			tv_insurance_value.setText(getInsuranceStatusMsg(zjxBxTypeValue));
		}else{
			layout_insurance_msg.setVisibility(View.GONE);
		}
	}
	/**
	 * 根据条带的code值展示其对应有内容
	 */
	private String getInsuranceStatusMsg(String code){
		//SUCCESS=投保成功,FAILED=投保失败,INIT=初始化,OVERLIMIT=已退保
		if("SUCCESS".equals(code)){
			// Maps a status code to its label and also stores the label in zjxBxTypeValueMsg. An
			// unknown or null code yields a single space.
			zjxBxTypeValueMsg="投保成功";
		}else if("FAILED".equals(code)){
			zjxBxTypeValueMsg="投保失败";
		}else if("INIT".equals(code)){
			zjxBxTypeValueMsg="初始化";
		}else if("OVERLIMIT".equals(code)){
			zjxBxTypeValueMsg="已退保";
		}else{
			zjxBxTypeValueMsg=" ";
		}
		return zjxBxTypeValueMsg;
	}
}
