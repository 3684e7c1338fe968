/*
 * Shows an insurance policy from the BodyBean passed under "ZJX_DETAIL_KEY_FLAG" and binds its
 * fields into text views. The footer links open WebViewActivity with a URL built from
 * ApiUtil.get_zjxExplanation, a type digit and the insurer unit. The hotline opens a confirm
 * dialog; confirming either places the call or, when CALL_PHONE is not granted, opens the
 * application settings screen.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.dialog.NewCusDialog;
import com.albeza.albeza_shop.model.ZjxTransOrderDetailRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.shop_library.view.TitleBar;

/** 保险信息页面 */
public class RecordInsuranceDetailActivity extends BaseActivity implements View.OnClickListener {

	TitleBar titleBar;
	private TextView tv_desc_value;//商品名
	private TextView  tv_insurance_no_value;
	private TextView  tv_insurance_status_value;//保单状态
	private TextView  tv_insurance_war_value;//第三方单号
	private TextView  tv_insurance_pre_value;//保费
	private TextView tv_bd_status_value;
	private TextView  tv_insurance_appointtime_value;
	private TextView  tv_insurance_startime_value;
	private TextView  tv_insurance_endtime_value;
	private TextView  tv_insurance_time;
	private TextView  tv_insurance_bxname;  //承保单位显示
	private TextView  tv_insurance_time_value;
	private TextView  tv_toabout;  //关于保险
	private TextView tv_insurance_telephone;  //客服热线
	private TextView tv_insurance_clause;  //保险条款
	private TextView tv_claim_process;  //理赔流程
	private TextView tv_order_account_value;  //保费
	/**
	 * Holds the label last produced by GetBdTypeMsg.
	 */
	private String BdType_msg=""; 

	private ZjxTransOrderDetailRsBean mZjxTransOrderDetailRsBean;
	private ZjxTransOrderDetailRsBean.BodyBean mBodyBean;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_insurance;
	}

	@Override
	protected void initView() {

		titleBar = (TitleBar) getViewById(R.id.title_bar);
		tv_desc_value = (TextView)getViewById(R.id.tv_desc_value);
		tv_insurance_no_value = (TextView)getViewById(R.id.tv_insurance_no_value);
		tv_insurance_status_value = (TextView)getViewById(R.id.tv_insurance_status_value);
		tv_insurance_war_value=(TextView)getViewById(R.id.tv_insurance_war_value);
		tv_insurance_pre_value = (TextView)getViewById(R.id.tv_insurance_pre_value);
		tv_bd_status_value = (TextView)getViewById(R.id.tv_bd_status_value);
		tv_insurance_appointtime_value = (TextView)getViewById(R.id.tv_insurance_appointtime_value);
		tv_insurance_startime_value = (TextView)getViewById(R.id.tv_insurance_startime_value);
		tv_insurance_endtime_value = (TextView)getViewById(R.id.tv_insurance_endtime_value);
		tv_insurance_time = (TextView)getViewById(R.id.tv_insurance_time);
		tv_insurance_bxname = (TextView)getViewById(R.id.tv_insurance_bxname);
		tv_insurance_time_value=(TextView)getViewById(R.id.tv_insurance_time_value);
		tv_toabout=(TextView)getViewById(R.id.tv_toabout);
		tv_insurance_telephone=(TextView)getViewById(R.id.tv_insurance_telephone);  //客服热线
		tv_insurance_clause=(TextView)getViewById(R.id.tv_insurance_clause);  //保险条款
		tv_claim_process=(TextView)getViewById(R.id.tv_claim_process);
		tv_order_account_value = (TextView)getViewById(R.id.tv_order_account_value);  //保费

		// If the extra is missing, mBodyBean stays null, the layout's default texts remain, and
		// both link taps do nothing.
		this.mBodyBean= (ZjxTransOrderDetailRsBean.BodyBean) bundle.getSerializable("ZJX_DETAIL_KEY_FLAG");//保单详情
		titleBar.setTitleText("保单详情");
//前海财险
		SpannableStringBuilder style=new SpannableStringBuilder("由前海财险承担，查看《保险条款》");    
		// Span offsets are end-exclusive character positions, so 0..9 colours the first nine
		// characters and 10..15 colours the five characters starting at 《.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff999999")),0,9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#56B9F0")),10,15,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		tv_toabout.setText(style);     
		if(this.mBodyBean!=null){
			//数据填充
			setData(this.mBodyBean);
		}
		
	}
	@Override
	protected void eventOnClick() {
		//监听底部点击事件
		tv_insurance_clause.setOnClickListener(this);
		tv_claim_process.setOnClickListener(this);
		tv_insurance_telephone.setOnClickListener(this);
		
	}
	/**
	 * 数据绑定
	 * 
	 * */
	private void setData(ZjxTransOrderDetailRsBean.BodyBean mBodyBeann) {
		// Concatenating with "" turns a null field into the text "null" instead of failing.
		tv_desc_value.setText(""+mBodyBeann.getProName());
		tv_insurance_no_value.setText(""+mBodyBeann.getBx_order_no());
		tv_insurance_status_value.setText(GetBdTypeMsg(mBodyBeann.getBx_type()));
		tv_insurance_war_value.setText(""+mBodyBeann.getThird_order_no());
		tv_insurance_pre_value.setText(""+mBodyBeann.getN_fee());
		tv_bd_status_value.setText("");
		tv_insurance_appointtime_value.setText("24小时内"); //固定24小时
		tv_insurance_startime_value.setText(""+mBodyBeann.getT_begin_time());
		tv_insurance_endtime_value.setText(""+mBodyBeann.getT_end_time());
		tv_insurance_time_value.setText(""+mBodyBeann.getCreate_time());
		// A leading space is added here; onClick trims it again before dialling.
		tv_insurance_telephone.setText(" "+mBodyBeann.getPhone());
		// A null unit name is formatted as "null" inside the sentence.
		String strName=String.format("由%s承担", mBodyBeann.getBx_unit_zh());
		tv_insurance_bxname.setText(strName);
		tv_order_account_value.setText(""+mBodyBeann.getN_prm());
		
	}		
	/**
	 * 根据条带的code值展示其对应有内容
	 */
	private String GetBdTypeMsg(String code){
		//SUCCESS=投保成功,FAILED=投保失败,INIT=初始化,OVERLIMIT=已退保
		if("SUCCESS".equals(code)){
			BdType_msg="投保成功";
		}else if("FAILED".equals(code)){
			BdType_msg="投保失败";
		}else if("INIT".equals(code)){
			BdType_msg="初始化";
		}else if("OVERLIMIT".equals(code)){
			BdType_msg="已退保";
		}else{
			BdType_msg=" ";
		}
		return BdType_msg;
	}
	
	/**
	 * 点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.tv_claim_process:      //理赔流程
			if(this.mBodyBean!=null){
				 Bundle bundle = new Bundle();
				bundle.putString("title", "理赔流程");
				// The type digit is appended directly to the base URL, followed by the insurer
				// unit code as the name parameter.
				bundle.putString("url", ApiUtil.get_zjxExplanation+"0"+"&name="+mBodyBean.getBx_unit() );//0理赔流程，加载单位bx_unit
				goActivity(WebViewActivity.class, bundle);
			}
			
			break;
		case R.id.tv_insurance_clause:       //保险条款
			if(this.mBodyBean!=null){
				 Bundle bundle = new Bundle();
				bundle.putString("title", "保险条款");
				bundle.putString("url", ApiUtil.get_zjxExplanation+"1"+"&name="+mBodyBean.getBx_unit() );//1保险条款
				goActivity(WebViewActivity.class, bundle);
			}
			
			break;
		case R.id.tv_insurance_telephone:   //客服电话
			// Example: a label " 12-34" is trimmed and stripped of hyphens, so the dialog shows
			// and dials "1234".
			if(!TextUtils.isEmpty(tv_insurance_telephone.getText().toString().trim())){
				showHelpDialog(tv_insurance_telephone.getText().toString().trim().replace("-", ""));
			}
			break;
		}
	}
	
	/** 弹出热线拨打框 */
	private void showHelpDialog(String information) {
		final String information1 = information;
		final NewCusDialog mNewCusDialog = new NewCusDialog(mContext);
		mNewCusDialog.getTitle().setText(information);
		mNewCusDialog.getContent().setVisibility(View.GONE);
		mNewCusDialog.getOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without CALL_PHONE the user gets a toast and the settings page for the package
				// named below; no call is placed.
				if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					showToast("请先设置拨打电话权限");
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null);
					intent.setData(uri);
					startActivity(intent);
				}else {
					// ACTION_CALL dials at once without a separate dialler confirmation step,
					// which is why the permission is checked first.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + information1));
					mContext.startActivity(intent);
				}
				// The dialog closes in both branches.
				mNewCusDialog.dismiss();
			}
		});
		mNewCusDialog.show();
	}

}
