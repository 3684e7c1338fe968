/*
 * A search-filter screen: it collects an order number, a system reference number, a card number,
 * four status choices and two date ranges, and then opens DallotListActivity with them packed into
 * a SelectBySyskeyInfo. When the view is set up it fetches the option lists for the four status
 * fields from ApiUtil.dallot_selectSearchParams and keeps them in fields. Tapping a status row
 * sends its list to DallotSelectViewActivity under a request code from 102 to 105.
 * onActivityResult takes the chosen name and value for that code, shows the name, and stores the
 * value in the row's right TextView tag. On confirm, CheckTime validates the dates, and only then
 * are the tags and texts read into the query.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.albeza_shop.model.SelectSearchParamsRsBean;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtils;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DallotActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_checked, tv_unbchecked, tv_select_agent;
	//标题栏
    private TitleBar title_bar;
    private String agentNode = "";
    private EditText et_agent_input;

    private LabelEditText let_order, let_systemno, let_card_num, let_agentno;

    private SelectSearchParamsRsBean mSelectSearchParamsRsBean;
    private SelectSearchParamsRsBean.BodyBean mBodyBean;

    private String url = "";
    /**
     * For each of these rows, the right TextView's tag holds the code value that was picked, and
     * its text holds the label shown to the user. onClick reads the tag when building the query,
     * and reset sets it back to an empty string.
     */
    private HorizontalItemView hiv_replystatus, hiv_processingstatus, hiv_tradetype, hiv_tradestatus;

    /**
     * All four lists stay null until GetSelectSearchParams gets a successful response with a body.
     * onClick checks each one for null or empty before opening the selector.
     */
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> replyStatus;
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> dealStatus;
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> payMethod;
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> transStatus;

    private LinearLayout send_date, end_date;
    private Button btn_confirm, btn_dallot_clear;

    /**
     * Each pair comes from the two input_1/input_2 children of one LinearLayout, so each of the
     * two blocks gives a start and end field for its range.
     */
    private EditText send_start_date, send_end_date;
    private EditText abort_start_date, abort_end_date;
    @Override
    protected void initView() {
    	title_bar = (TitleBar) getViewById(R.id.title_bar);
		title_bar.setShowRight(View.VISIBLE);

        hiv_replystatus = (HorizontalItemView)getViewById(R.id.hiv_replystatus);
        hiv_processingstatus = (HorizontalItemView)getViewById(R.id.hiv_processingstatus);
        hiv_tradetype = (HorizontalItemView)getViewById(R.id.hiv_tradetype);
        hiv_tradestatus = (HorizontalItemView)getViewById(R.id.hiv_tradestatus);

        let_order = (LabelEditText)getViewById(R.id.let_order);
        let_systemno = (LabelEditText)getViewById(R.id.let_systemno);
        let_card_num = (LabelEditText)getViewById(R.id.let_card_num);


        //发起日期
        send_date = (LinearLayout) getViewById(R.id.send_date);
        send_start_date = (EditText) send_date.findViewById(R.id.input_1);
        send_end_date = (EditText) send_date.findViewById(R.id.input_2);
        // Turning off focusable-in-touch-mode means a tap does not give the field focus for
        // typing. Its text is meant to be set through TimeUtils.selectTime instead.
        send_start_date.setFocusableInTouchMode(false);
        send_end_date.setFocusableInTouchMode(false);
        TimeUtils.selectTime(mContext, send_start_date, 0);
        TimeUtils.selectTime(mContext, send_end_date, 0);


        //截止日期
        end_date = (LinearLayout) getViewById(R.id.end_date);
        abort_start_date = (EditText) end_date.findViewById(R.id.input_1);
        abort_end_date = (EditText) end_date.findViewById(R.id.input_2);
        abort_start_date.setFocusableInTouchMode(false);
        abort_end_date.setFocusableInTouchMode(false);
        TimeUtils.selectTime(mContext, abort_start_date, 0);
        TimeUtils.selectTime(mContext, abort_end_date, 0);

        btn_confirm = (Button)getViewById(R.id.btn_confirm);
        btn_dallot_clear = (Button)getViewById(R.id.btn_dallot_clear);

        // The option lists are requested here, once each time initView runs, and before any status
        // row can usefully be tapped.
        initData();

    }

    private void initData() {
        GetSelectSearchParams();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out, returns early. This
        // leaves the row's previous text and tag in place and avoids reading extras from data that
        // may be null.
        if(resultCode != RESULT_OK){
            return;
        }

        String title;
    	
    	// These request codes must match the ones passed to goActivityForResult in onClick. For
    	// example, 104 comes from the trade-type row, so its sys_Name becomes hiv_tradetype's text
    	// and its sys_Value becomes its tag.
    	switch (requestCode){
    	
    	//回复状态
    	case 102:
    	
    	    title = data.getStringExtra("select_title");
            String replyStatus_name = data.getStringExtra("sys_Name");
            String replyStatus_Value = data.getStringExtra("sys_Value");
            hiv_replystatus.setRightText(replyStatus_name);
            // The tag, not the displayed text, is what the confirm button sends as reply_status.
            hiv_replystatus.getRightTv().setTag(replyStatus_Value);
    	    break;
    //处理状态	
    	case 103:
    	
    	    title = data.getStringExtra("select_title");
            String dealStatus_name = data.getStringExtra("sys_Name");
            String dealStatus_Value = data.getStringExtra("sys_Value");
            hiv_processingstatus.setRightText(dealStatus_name);
            hiv_processingstatus.getRightTv().setTag(dealStatus_Value);
    	    
    	    break;
    	//交易方式
    	case 104:
    	
    	    title = data.getStringExtra("select_title");
            String payMethod_name = data.getStringExtra("sys_Name");
            String payMethod_Value = data.getStringExtra("sys_Value");
            hiv_tradetype.setRightText(payMethod_name);
            hiv_tradetype.getRightTv().setTag(payMethod_Value);
    	    break;
    //交易状态
    	case 105:
    	
    	    title = data.getStringExtra("select_title");
            String transStatus_name = data.getStringExtra("sys_Name");
            String transStatus_Value = data.getStringExtra("sys_Value");
            hiv_tradestatus.setRightText(transStatus_name);
            hiv_tradestatus.getRightTv().setTag(transStatus_Value);
    	    break;
    	case 100:
    		title = data.getStringExtra("select_title");
            String name1 = data.getStringExtra("sys_Name");
            String value1 = data.getStringExtra("sys_Value");
            break;
        case 101:

            title = data.getStringExtra("select_title");
            String name = data.getStringExtra("sys_Name");
            String value = data.getStringExtra("sys_Value");
            break;
    	}
    }

	@Override
	protected void eventOnClick() {
		hiv_replystatus.setOnClickListener(this);
		hiv_processingstatus.setOnClickListener(this);
		hiv_tradetype.setOnClickListener(this);
		hiv_tradestatus.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		btn_dallot_clear.setOnClickListener(this);

		
	}

	@Override
	public void onClick(View v) {

        // A fresh Bundle is built on every click. The clear() calls in each branch therefore act
        // on an already empty bundle.
        Bundle bundle = new Bundle();
		
		switch (v.getId()) {

        case R.id.hiv_replystatus:

            bundle.clear();
            bundle.putString("select_title","回复状态");
            bundle.putString("select_key","REPLY_STATUS_CODE");
            bundle.putString("intent_flag","REPLY_STATUS_CODE");

            // The list is null when the option request failed or has not finished yet. In that
            // case a toast is shown and no selector is opened, so DallotSelectViewActivity is
            // never handed a missing or empty list.
            if(replyStatus == null || replyStatus.size() == 0) {
                showToast("回复状态数据异常");
                return;
            }

            // The cast to Serializable is needed because putSerializable takes a Serializable and
            // List does not declare it. At run time it only works if the list returned by the Gson
            // parse is serializable.
            bundle.putSerializable("select_search_params", (Serializable) replyStatus);
            goActivityForResult(DallotSelectViewActivity.class, bundle, 102);
            break;

        case R.id.hiv_processingstatus:

            bundle.clear();
            bundle.putString("select_title","处理状态");
            bundle.putString("select_key","ORDER_DEAL_STATUS");
            bundle.putString("intent_flag","ORDER_DEAL_STATUS");

            if(dealStatus == null || dealStatus.size() == 0){
                showToast("处理状态数据异常");
                return;
            }

            bundle.putSerializable("select_search_params", (Serializable) dealStatus);
            goActivityForResult(DallotSelectViewActivity.class, bundle, 103);
            break;

            case R.id.hiv_tradetype:

            bundle.clear();
            bundle.putString("select_title","交易方式");
            bundle.putString("select_key","PAY_METHOD_TYPE");
            bundle.putString("intent_flag","PAY_METHOD_TYPE");

            if(payMethod == null || payMethod.size() == 0){
                showToast("交易方式数据异常");
                return;
            }
            bundle.putSerializable("select_search_params", (Serializable)payMethod);
            goActivityForResult(DallotSelectViewActivity.class, bundle, 104);

            break;

            case R.id.hiv_tradestatus:

            bundle.clear();
            bundle.putString("select_title","交易状态");
            bundle.putString("select_key","TRANS_STATUS");
            bundle.putString("intent_flag","TRANS_STATUS");

            if(transStatus == null || transStatus.size() == 0){
                showToast("交易状态数据异常");
                return;
            }
            bundle.putSerializable("select_search_params", (Serializable) transStatus);
            goActivityForResult(DallotSelectViewActivity.class, bundle, 105);

            break;

            case R.id.btn_confirm:

            // The query is built and the list screen opened only when CheckTime returns true. A
            // rejected date range leaves this screen as it is, with CheckTime's toast on show.
            if(CheckTime()){

                SelectBySyskeyInfo mSelectBySyskeyInfo = new SelectBySyskeyInfo();
                mSelectBySyskeyInfo.setOrder_no(let_order.getEditContent());
                mSelectBySyskeyInfo.setAcq_reference_no(let_systemno.getEditContent());
                mSelectBySyskeyInfo.setTrans_account_no(let_card_num.getEditContent());

                //回复状态
                String rs = (String) hiv_replystatus.getRightTv().getTag();
                if (TextUtils.isEmpty(rs)) {
                    rs = "";
                }
                mSelectBySyskeyInfo.setReply_status(rs);
                //处理状态
                String ps = (String) hiv_processingstatus.getRightTv().getTag();
                if (TextUtils.isEmpty(ps)) {
                    ps = "";
                }
                mSelectBySyskeyInfo.setAgent_issue_deal_status(ps);
                //交易方式
                String jy = (String) hiv_tradetype.getRightTv().getTag();
                if (TextUtils.isEmpty(jy)) {
                    jy = "";
                }
                mSelectBySyskeyInfo.setPay_method(jy);

                //交易状态
                String jf = (String) hiv_tradestatus.getRightTv().getTag();
                if (TextUtils.isEmpty(jf)) {
                    jf = "";
                }
                mSelectBySyskeyInfo.setTrans_status(jf);

                //发起时间
                mSelectBySyskeyInfo.setCreate_time_start(send_start_date.getText().toString().trim());
                mSelectBySyskeyInfo.setCreate_time_end(send_end_date.getText().toString().trim());

                //截止时间
                mSelectBySyskeyInfo.setReply_end_time_start(abort_start_date.getText().toString().trim());
                mSelectBySyskeyInfo.setReply_end_time_end(abort_end_date.getText().toString().trim());

                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("selectBySyskeyInfo",mSelectBySyskeyInfo);
                goActivity(DallotListActivity.class,bundle1);
            }

            break;

            case R.id.btn_dallot_clear:

            reset();
            break;

			default:
				break;
		}
		
	}

    /**
     *请求时间判断
     */

    DateFormat SelectedTiemFormat = new SimpleDateFormat("yyyy-MM-dd");

    private boolean CheckTime() {

        // isOK starts true and can only be set to false. Both ranges are always checked, so if
        // both are reversed, both toasts are shown.
        boolean isOK = true;


        //发起结束时间
        if(!TextUtils.isEmpty(send_start_date.getText().toString().trim()) && !TextUtils.isEmpty(send_end_date.getText().toString().trim())){

            try {
                Date startTime = SelectedTiemFormat.parse(send_start_date.getText().toString().trim());
                Date endTime = SelectedTiemFormat.parse(send_end_date.getText().toString().trim());

                // The comparison is strict, so equal start and end dates pass. Only an end that
                // falls strictly before the start sets isOK to false; for example, an end one day
                // before the start is rejected.
                if (endTime.getTime()<startTime.getTime()){
                    isOK = false;
                    showToast("发起结束时间不能早于开始时间 ");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        //截止结束时间
        if(!TextUtils.isEmpty(abort_start_date.getText().toString().trim()) && !TextUtils.isEmpty(abort_end_date.getText().toString().trim())){

            try {
                Date startTime = SelectedTiemFormat.parse(abort_start_date.getText().toString().trim());
                Date endTime = SelectedTiemFormat.parse(abort_end_date.getText().toString().trim());

                if (endTime.getTime()<startTime.getTime()){
                    isOK = false;
                    showToast("截止回复结束时间不能早于开始时间 ");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // True means that every filled range has an end no earlier than its start, or could not be
        // parsed.
        return isOK;
    }

    //重置
    private void reset() {



        // reset returns each field to its starting state. The text fields are emptied, each status
        // row shows the all-choice label with an empty tag, and all four date fields are blanked.
        // The fetched option lists are kept.
        let_order.setEditContent("");
        let_systemno.setEditContent("");
        let_card_num.setEditContent("");

        hiv_replystatus.setRightText("全部");
        hiv_replystatus.getRightTv().setTag("");

        hiv_processingstatus.setRightText("全部");
        hiv_processingstatus.getRightTv().setTag("");

        hiv_tradetype.setRightText("全部");
        hiv_tradetype.getRightTv().setTag("");

        hiv_tradestatus.setRightText("全部");
        hiv_tradestatus.getRightTv().setTag("");


        send_start_date.setText("");
        send_end_date.setText("");
        abort_start_date.setText("");
        abort_end_date.setText("");
        }


    /*****
     * 获取选项列表
     */
    private void GetSelectSearchParams() {

        // The progress dialog is dismissed in both callbacks, whether the request fails or a
        // response arrives, so it does not stay on screen.
        showProgressDialog();

        OkHttpClientManager.getAsyn(ApiUtil.dallot_selectSearchParams, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {

                dismissProgressDialog();

                // TextUtils.isEmpty already returns true for null, so this one test covers both a
                // missing body and an empty string.
                if(response == null || TextUtils.isEmpty(response)){
                    showToast(getString(R.string.data_exception));
                    return;
                }

                try {
                    // Parsing and the header and body calls run inside the try. A malformed
                    // response, or one with no header, ends in the generic data-exception toast
                    // instead of stopping the callback.
                    mSelectSearchParamsRsBean = new Gson().fromJson(response, SelectSearchParamsRsBean.class);
                    // The option lists are stored only on success. On failure the server's error
                    // message is shown, the lists keep their earlier values, and the row guards in
                    // onClick still apply.
                    if(mSelectSearchParamsRsBean.getHeader().isSucceed()){

                        mBodyBean = mSelectSearchParamsRsBean.getBody();
                        // If the body is null, the four lists are left as they were, so on a first
                        // load they stay null.
                        if(mBodyBean != null){
                            replyStatus = mBodyBean.getReplyStatus();
                            dealStatus = mBodyBean.getDealStatus();
                            payMethod = mBodyBean.getPayMethod();
                            transStatus = mBodyBean.getTransStatus();
                        }
                    }else{
                        showToast(mSelectSearchParamsRsBean.getHeader().getErrMsg());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToast(getString(R.string.data_exception));
                }

            }
        },ApiUtil.dallot_selectSearchParams);

    }

    @Override
    protected int getLayoutId() {
        // The layout given here must contain every id that initView looks up. That includes the
        // send_date and end_date containers, each with input_1 and input_2 children.
        return R.layout.activity_dallot;
    }

}
