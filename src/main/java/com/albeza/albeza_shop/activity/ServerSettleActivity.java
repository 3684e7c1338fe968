/*
 * Shows a list of settlement-account items passed in the launching bundle under "account", lets
 * the user edit the items whose status is "2", and sends the edited list back to the caller.
 * initView maps each item's mri_id onto a field, and eventOnClick wires the area picker and the
 * account-number watcher. Picking an area calls getBranch, which fills bankList, and the branch
 * field hands that list to SelectBankActivity, whose choice returns through onActivityResult.
 * Submitting runs checkUpdate and, when an editable card number is involved, reqCheckBankNo before
 * setResult and finish. bankList, isCardNo, isNeedCardNo and the shared datas items carry state
 * between these steps.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.TitleBar;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动服务 结算信息修改详情页
 */

public class ServerSettleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Branch name and code from the branch picked in onActivityResult; both are cleared whenever
     * the account number text changes.
     */
    private String  zh_name;
    private String  cnaps_no;
    /**
     * Read from the bundle key "tag"; the value "fail" switches the button text and every
     * validation toast to the wording for correcting a rejected submission.
     */
    private String  type ;
    /**
     * Set only by a successful getBranch response and cleared when a query starts or the account
     * number changes; while null, tapping the branch field shows a toast instead of opening the
     * list.
     */
    private List<BankInfo.Body> bankList;//银行集合
    /**
     * Set true only by a successful reqCheckBankNo response; checkUpdate writes the card number
     * into item "3" only while this is true.
     */
    private boolean isCardNo=false;//是否点击校验银行卡:true->已校验;false->未校验
    /**
     * Set true by checkUpdate when item "3" has status "2" and never set back to false here, so
     * every later submit from this screen goes through reqCheckBankNo.
     */
    private boolean isNeedCardNo=false;//是否需要校验:true->需校验;false->不需校验
    @Override
    protected void initView() {
        // The bundle must carry "account" as a non-null serializable list, because the loop below
        // iterates it directly.
        datas = (ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) bundle.getSerializable("account");
        type =  bundle.getString("tag");
        layout_accountType = (LinearLayout) getViewById(R.id.layout_accounttype);
        edtxtAccType = (EditText) getViewById(R.id.tv_accounttype);
        edtxtName = (EditText) getViewById(R.id.tv_name);
        edtxtAccNo = (EditText) getViewById(R.id.tv_accno);
        txtAddress = (TextView) getViewById(R.id.tv_khdq);
        edtxtZh = (TextView) getViewById(R.id.tv_zh);
        ivewZhHint = (ImageView) getViewById(R.id.iv_zh_hint);
        btnConfirm = (Button) getViewById(R.id.btn_next);
        ivZhMore= (ImageView) getViewById(R.id.iv_zh_more);
        ivKhdqMore= (ImageView) getViewById(R.id.iv_khdq_more);

        // mri_id selects the field: "1" account type, "2" account name, "3" account number, "15"
        // bank area, "4" branch. Other ids get no field. Status "2" enables a field and, for all
        // but account type, colours it red; any other status locks it.
        for(ServerPhotoInfo.BodyBean.ItemPrayerBean data:datas){
            if("1".equals(data.getMri_id())) {
                layout_accountType.setVisibility(View.VISIBLE);
                if("2".equals(data.getStatus())) {
                    edtxtAccType.setEnabled(true);
                }else{
                    edtxtAccType.setEnabled(false);
                }
                // The text is the fixed value 对私, not the item content; checkUpdate later rejects
                // an editable type item whose content still equals this text.
                edtxtAccType.setText("对私");
            }else if("2".equals(data.getMri_id())) {
                if("2".equals(data.getStatus())) {
                    edtxtName.setTextColor(getResources().getColor(R.color.red));
                    edtxtName.setEnabled(true);
                }else{
                    edtxtName.setEnabled(false);
                }
                edtxtName.setText(data.getContent());
            }else if("3".equals(data.getMri_id())) {
                if("2".equals(data.getStatus())) {
                    edtxtAccNo.setTextColor(getResources().getColor(R.color.red));
                    edtxtAccNo.setEnabled(true);
                    // An editable number is shown in full so it can be corrected and checked with
                    // isBankCardNo.
                    edtxtAccNo.setText(data.getContent());
                }else{
                    edtxtAccNo.setEnabled(false);
                    // A locked number is shown masked, so its real value must be read from the
                    // item, as the area listener does.
                    edtxtAccNo.setText(CardTools.hideCardNumWithStar(data.getContent()));
                }
            }else if("15".equals(data.getMri_id())) {
                if("2".equals(data.getStatus())) {
                    txtAddress.setTextColor(getResources().getColor(R.color.red));
                    txtAddress.setEnabled(true);
                }else{
                    txtAddress.setEnabled(false);
                }
                txtAddress.setText(data.getContent());
            }else if("4".equals(data.getMri_id())) {
                if("2".equals(data.getStatus())) {
                    edtxtZh.setTextColor(getResources().getColor(R.color.red));
                    edtxtZh.setEnabled(true);
                }else{
                    edtxtZh.setEnabled(false);
                }
                edtxtZh.setText(data.getContent());
            }
        }
        // Runs after the loop so that datas and type are already set.
        checkIsShowBtn();

        //按需添加修改银行卡入口
        String show = bundle.getString("showRight", "default");
        if (TextUtils.equals(show,"showRight")){
            titleBar = (TitleBar) getViewById(R.id.title_bar);
            titleBar.setShowRight(0);
            titleBar.setRightText(getString(R.string.update_settle_card));
            titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
                @Override
                public void onClick(View v) {
                    goActivity(ChangeCardActivity.class);
                }
            });
        }
    }

    @Override
    protected void eventOnClick() {
        txtAddress.setOnClickListener(this);
        edtxtZh.setOnClickListener(this);
        ivewZhHint.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // Branches are looked up per account number, so any edit to the number discards the chosen
        // area, the branch, its code and the fetched branch list.
        edtxtAccNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                txtAddress.setText("");
                edtxtZh.setText("");
                zh_name = "";
                cnaps_no = "";
                if (bankList != null) {
                    bankList = null;
                }
            }
        });
        // The listener is attached to this instance; the area click reuses it when it is non-null.
        areaPopView = new AreaSelectView(mContext);
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String address) {
                areaPopView.dismiss();
                // Only checked while editable. A locked field holds the starred text from
                // initView, which would fail the card check, so the stored account number is
                // sent to getBranch instead.
                String accNo = edtxtAccNo.getText().toString().trim();
                if(!edtxtAccNo.isEnabled()){
                    for(ServerPhotoInfo.BodyBean.ItemPrayerBean d:datas){
                        if("3".equals(d.getMri_id())) accNo = d.getContent();
                    }
                }
                // An editable number must pass the card check before the area is accepted; on
                // failure the area text stays unchanged and no query is sent.
                if(edtxtAccNo.isEnabled()){
                    if (!CardTools.isBankCardNo(edtxtAccNo.getText().toString())) {
                        showToast(getString(R.string.please_input_right_account));
                        LogUtils.d("结算账号为空");
                        return;
                    }
                }

                // The area text is set before the query returns, so the branch field passes its
                // area check at once but sees a null bankList until the response arrives.
                txtAddress.setText(address);
                //发起查询支行信息的请求
                getBranch(areaPopView.getCitySelected(), accNo);
            }
        });
    }

    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> datas;
    private TextView txtAddress, edtxtZh;
    private ImageView ivewZhHint;
    private Button btnConfirm;
    private EditText edtxtName, edtxtAccNo, edtxtAccType;
    private AreaSelectView areaPopView;
    LinearLayout layout_accountType;
    private ImageView ivZhMore,ivKhdqMore;
    TitleBar titleBar;
    /**
     * 自动查询支行信息
     */
    private void getBranch(String city, String account_no) {
        // The dialog is dismissed in both callbacks, so every outcome clears it.
        showProgressDialog("查询支行信息，请稍等");
        // Cleared up front so a list from an earlier city is never offered while this request is
        // pending.
        bankList = null;
        Map<String,String> params= ApiUtil.getParams();
        // replace removes every occurrence, so "深圳市" becomes "深圳" before it is sent as cityName.
        city = city.replace("市", "");
        params.put("cityName", city);
        params.put("account_no",account_no);
        OkHttpClientManager.postAsyn(ApiUtil.get_branch,
                params,
                new OkHttpClientManager.ResultCallback<BankInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast("查询失败");
                    }

                    @Override
                    public void onResponse(BankInfo bankInfo) {
                        dismissProgressDialog();
                        // A null response only dismisses the dialog, and bankList stays null.
                        if (bankInfo != null) {
                            if (bankInfo.getHeader().getSucceed()) {
                                Log.d("step2", " getBranch: " + bankInfo.getBody().length);
                                BankInfo.Body[] bodys = bankInfo.getBody();
                                // bankList is cleared when a query starts and only set on success.
                                // After a failure it stays null, so tapping the branch field
                                // then shows "未查询到支行信息".
                                bankList = Arrays.asList(bodys);
                                Log.d("bank", " 开户行: " + bankList.size());
                            } else {
                                // A failed header leaves bankList null and shows the server's
                                // error text.
                                showToast(bankInfo.getHeader().getErrMsg());
                            }
                        }
                    }
                });
    }
    /**
     * Starts with the button disabled and hidden, then lets the first item with status "2" decide.
     * If that item's id is "7", everything stays hidden. For example, items [id 1 status 1, id 7
     * status 2, id 3 status 2] hit id 7 first and return, so the button stays hidden. Any other id
     * enables and shows the button and both arrows. With no status "2" item, or a null list,
     * nothing is shown.
     */
    private void checkIsShowBtn() {
        btnConfirm.setEnabled(false);
        ivKhdqMore.setVisibility(View.GONE);
        ivZhMore.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
        if("fail".equals(type)){
            btnConfirm.setText("提交修改");
        }else{
            btnConfirm.setText("提交");
        }
        if(datas!=null){
            for(ServerPhotoInfo.BodyBean.ItemPrayerBean d:datas){
                if("2".equals(d.getStatus())){
                    if("7".equals(d.getMri_id())){
                        return;
                    }else {
                        btnConfirm.setEnabled(true);
                        btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                        ivKhdqMore.setVisibility(View.VISIBLE);
                        ivZhMore.setVisibility(View.VISIBLE);
                        btnConfirm.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }

    }
    /**
     * Walks datas in order and, for each item with status "2", validates its field and copies the
     * field text into the item, marking it updated. It returns false at the first failing item
     * with a toast, and items already copied keep their new content. A not-yet-updated item must
     * differ from its original content, except area and branch, and must be non-empty. Once
     * updated, only emptiness is checked, so a second call, as reqCheckBankNo makes, skips the
     * must-change rule.
     */
    private boolean checkUpdate(){
        for(ServerPhotoInfo.BodyBean.ItemPrayerBean infoBody:datas) {
            if ("1".equals(infoBody.getMri_id())){
                if("2".equals(infoBody.getStatus())) {
                    if (!infoBody.isUpdate()) {
                        // Example: content 对私 with the field still showing 对私 from initView gives
                        // a toast and false; an empty field fails the next check.
                        if (infoBody.getContent().equals(edtxtAccType.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改账户类型");
                            } else {
                                showToast("请选择账户类型");
                            }
                            return false;
                        }else if (TextUtils.isEmpty(edtxtAccType.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改账户类型");
                            } else {
                                showToast("请选择账户类型");
                            }
                            return false;
                        }else {
                            infoBody.setContent(edtxtAccType.getText().toString().trim());
                            infoBody.setIsUpdate(true);
                        }
                    } else {
                        if(TextUtils.isEmpty(edtxtAccType.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改账户类型");
                            } else {
                                showToast("请选择账户类型");
                            }
                            return false;
                        }else {
                            infoBody.setContent(edtxtAccType.getText().toString().trim());
                            infoBody.setIsUpdate(true);
                        }
                    }
                }
            }else if ("2".equals(infoBody.getMri_id())){
                if("2".equals(infoBody.getStatus())) {
                    if (!infoBody.isUpdate()) {
                        if (infoBody.getContent().equals(edtxtName.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改开户名");
                            } else {
                                showToast("请输入开户名");
                            }
                            return false;
                        }else if(TextUtils.isEmpty(edtxtName.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改开户名");
                            } else {
                                showToast("请输入开户名");
                            }
                            return false;
                        }else {
                            infoBody.setContent(edtxtName.getText().toString().trim());
                            infoBody.setIsUpdate(true);
                        }
                    } else {
                        // An already-updated name is copied as it stands, with no emptiness check.
                        infoBody.setContent(edtxtName.getText().toString().trim());
                    }
                }
            }else if("3".equals(infoBody.getMri_id())) {
                if("2".equals(infoBody.getStatus())) {
                    // Set before any check below, so it stays true even when this call returns
                    // false.
                    isNeedCardNo= true;
                    if (!infoBody.isUpdate()) {
                        // An unchanged number is rejected before the card check runs.
                        if (infoBody.getContent().equals(edtxtAccNo.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改结算账号");
                            } else {
                                showToast("请输入结算账号");
                            }
                            return false;
                        }
                        if (!edtxtAccNo.isEnabled() || !CardTools.isBankCardNo(edtxtAccNo.getText().toString().trim())) {
                            showToast(getString(R.string.please_input_right_account));
                            return false;
                        }
                        // On the first submit isCardNo is false, so the number passes validation
                        // but is not written and isUpdate stays false. After the server accepts
                        // the card, reqCheckBankNo sets isCardNo and calls this method again,
                        // which then stores the number.
                        if (isCardNo) {
                            infoBody.setContent(edtxtAccNo.getText().toString().trim());
                            infoBody.setIsUpdate(true);
                        }
                    } else {
                        if (!edtxtAccNo.isEnabled() || !CardTools.isBankCardNo(edtxtAccNo.getText().toString().trim())) {
                            showToast(getString(R.string.please_input_right_account));
                            return false;
                        }
                        if (isCardNo) {
                            infoBody.setContent(edtxtAccNo.getText().toString().trim());
                            infoBody.setIsUpdate(true);
                        }
                    }
                }
            }else if("15".equals(infoBody.getMri_id())) {
                if("2".equals(infoBody.getStatus())) {
                    if (!infoBody.isUpdate()) {
                        // The area only has to be non-empty; unlike the name and number, it may
                        // equal its original content.
                        if (TextUtils.isEmpty(txtAddress.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改开户行地区");
                            } else {
                                showToast("请选择开户行地区");
                            }
                            return false;
                        }else if (TextUtils.isEmpty(txtAddress.getText().toString().trim() )){
                            if ("fail".equals(type)) {
                                showToast("请修改开户行地区");
                            } else {
                                showToast("请选择开户行地区");
                            }
                            return false;
                        }else {
                            infoBody.setContent(txtAddress.getText().toString().trim());
                            infoBody.setIsUpdate(true);
                        }
                    } else {
                        if (TextUtils.isEmpty(txtAddress.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改开户行地区");
                            } else {
                                showToast("请选择开户行地区");
                            }
                            return false;
                        }else {
                            infoBody.setContent(txtAddress.getText().toString().trim());
                        }
                    }
                }
            }else if("4".equals(infoBody.getMri_id())) {
                // Only the branch name is checked here; the branch code is written to item "5" by
                // onActivityResult.
                if("2".equals(infoBody.getStatus())) {
                    if (!infoBody.isUpdate()) {
                        if (TextUtils.isEmpty(edtxtZh.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改支行名称");
                            } else {
                                showToast("请选择支行名称");
                            }
                            return false;
                        }else if (TextUtils.isEmpty(edtxtZh.getText().toString().trim() )){
                            if ("fail".equals(type)) {
                                showToast("请修改支行名称");
                            } else {
                                showToast("请选择支行名称");
                            }
                            return false;
                        }else {
                            infoBody.setContent(edtxtZh.getText().toString().trim());
                            infoBody.setIsUpdate(true);
                        }
                    } else {
                        if (TextUtils.isEmpty(edtxtZh.getText().toString().trim())) {
                            if ("fail".equals(type)) {
                                showToast("请修改支行名称");
                            } else {
                                showToast("请选择支行名称");
                            }
                            return false;
                        }else {
                            infoBody.setContent(edtxtZh.getText().toString().trim());
                        }
                    }
                }
            }
        }
        // True when every status "2" item has passed; items with any other status are left
        // untouched.
        return true;
    }

    @Override
    public void onClick(View v) {
        Bundle mBundle;
        switch (v.getId()) {
            // Hides the keyboard, requires a valid number if it is editable, then shows the area
            // picker along the bottom edge.
            case R.id.tv_khdq://开户行地区
                ABAppUtil.hideSoftInput(mContext);
                if(edtxtAccNo.isEnabled()){
                    if (!CardTools.isBankCardNo(edtxtAccNo.getText().toString())) {
                        showToast(getString(R.string.please_input_right_account));
                        return;
                    }
                }
                if (areaPopView == null) {
                    areaPopView = new AreaSelectView(mContext);
                }
                areaPopView.showAtLocation(txtAddress,
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_zh://支行
                Log.d("bank", "支行");
                if(edtxtAccNo.isEnabled()){
                    if(!CardTools.isBankCardNo(edtxtAccNo.getText().toString().trim())){
                        showToast(getString(R.string.please_input_right_account));
                        return;
                    }
                }
                // The branch list needs both an area and a successful branch query; a missing area
                // takes priority over a missing list.
                if(TextUtils.isEmpty(txtAddress.getText().toString().trim())){
                    showToast("请选择开户行地区");
                }else{
                    if (bankList != null) {
                        Log.d("bank", "bankList!=null");
                        mBundle = new Bundle();
                        // bankList comes from Arrays.asList, whose list type implements
                        // Serializable, so the cast holds.
                        mBundle.putSerializable("list", (Serializable) bankList);
                        // onActivityResult checks neither this request code nor the result code;
                        // it only needs non-null data.
                        goActivityForResult(SelectBankActivity.class, mBundle, 100);
                    } else {
                        showToast("未查询到支行信息，请更换结算卡");
                    }
                }
                break;
            case R.id.iv_zh_hint://支行信息提示
                showToast(getString(R.string.branch_caution));
                break;
            case R.id.btn_next:
                if(checkUpdate()){
                    // When a card number is being edited, the server check must pass before
                    // returning; otherwise the edited list goes back at once.
                    if(isNeedCardNo){
                        reqCheckBankNo();//校验银行卡信息
                    }else{
                        Intent intent=new Intent();
                        intent.putExtra("account",(Serializable)datas);
                        // -1 is Activity.RESULT_OK; the edited items go back under "account", the
                        // same key they arrived under.
                        setResult(-1,intent);
                        finish();
                    }
                }
                break;
        }
    }




    /**
     * Posts the current number text as settleAccountNo. On a success header it sets isCardNo and
     * reruns checkUpdate to store the number, then returns the list. That second checkUpdate's
     * return value is not tested, so the result is sent whatever it returns. A failure header
     * clears isCardNo and shows the server message.
     */
    public void reqCheckBankNo() {
        Map<String,String> params= ApiUtil.getParams();
        showProgressDialog();
        params.put("settleAccountNo",edtxtAccNo.getText().toString().trim());
        OkHttpClientManager.postAsyn(ApiUtil.check_bank_card,
                params,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));
                    }
                    @Override
                    public void onResponse(String bank) {
                        dismissProgressDialog();
                        if(bank!=null) {
                            JSONObject resultJson = null;
                            try {
                                resultJson = new JSONObject(bank);
                                JSONObject msgObj = resultJson.getJSONObject("header");
                                // succeed is read as text and compared with "true", so any other
                                // value counts as failure.
                                boolean succeed = "true".equals(msgObj.getString("succeed"));
                                if(succeed) {
                                    isCardNo=true;
                                    checkUpdate();
                                    Intent intent=new Intent();
                                    intent.putExtra("account",(Serializable)datas);
                                    setResult(-1,intent);
                                    finish();

                                    // finish does not end this method, so the log line still runs
                                    // after the result has been set.
                                    Log.d("bank", " 开户行: " + (resultJson.getString("body")));
                                }else{
                                    isCardNo=false;
                                    String errMsg = msgObj.getString("errMsg");
                                    showToast(errMsg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 回传银行卡信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data is null when the picker closes without returning a choice.
        if(data==null){
            return ;
        }
        // The picker returns the chosen branch under the key "tag".
        bankInfo = (BankInfo.Body)data.getSerializableExtra("tag");
        if(bankInfo!=null){
            zh_name = bankInfo.getBank_name();
            cnaps_no = bankInfo.getCnaps_no();
            edtxtZh.setText(zh_name);
            for(ServerPhotoInfo.BodyBean.ItemPrayerBean ii:datas){
                // The branch code goes into item "5", which has no field on this screen, and is
                // marked updated so the caller receives it.
                if("5".equals(ii.getMri_id())){
                    ii.setContent(cnaps_no);
                    ii.setIsUpdate(true);
                }
            }
        }
    }

    /**
     * Last branch chosen in the picker; it is only read inside onActivityResult.
     */
    BankInfo.Body bankInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_settle;
    }
}
