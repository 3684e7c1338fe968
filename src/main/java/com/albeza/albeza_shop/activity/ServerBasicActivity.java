/*
 * Edits a merchant's basic information, where only the ID card number can be corrected. initView
 * fills the fields from the "merinfo" bundle entry. It unlocks the ID field and the submit button
 * only when the "account" item with mri_id "6" has status "2". On submit, checkUpate validates the
 * number. When that item is flagged, reqCheckIDCard then has the server verify it. On success the
 * code calls checkUpate again, this time to store the number, and returns the updated list under
 * "merinfo" with RESULT_OK.
 */
package com.albeza.albeza_shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerBasicActivity extends BaseActivity implements View.OnClickListener {
    EditText edtxt_merName;
    EditText edtxt_name;
    EditText edtxt_idCard;
     EditText edtxt_ksn;
     Button btnConfirm;
    /**
     * Holds the server's verdict from reqCheckIDCard. While it is false, checkUpate only
     * validates. Once it is true, checkUpate also writes the number into the item and marks the
     * item updated.
     */
    private boolean isIdNo = false;
    /**
     * Set to true by checkUpate when the ID item has status "2". Nothing here resets it to false.
     */
    private boolean isNeedCheckIDCard = false;
    private ServerPhotoInfo.BodyBean.MerInfoBean datas;
    private List<ServerPhotoInfo.BodyBean.ItemPrayerBean> datasAccount;
    private String type;

    @Override
    protected void initView() {
        edtxt_merName = (EditText) getViewById(R.id.tv_shmc);
        edtxt_name = (EditText) getViewById(R.id.tv_name);
        edtxt_idCard = (EditText) getViewById(R.id.tv_certid);
        edtxt_ksn = (EditText) getViewById(R.id.tv_ksn);
        btnConfirm = (Button) getViewById(R.id.btn_next);
        // The bundle must carry "merinfo" and "account". Their values are dereferenced below
        // without null checks.
        datas =(ServerPhotoInfo.BodyBean.MerInfoBean) bundle.getSerializable("merinfo");
        datasAccount = (ArrayList<ServerPhotoInfo.BodyBean.ItemPrayerBean>) bundle.getSerializable("account");
        type = bundle.getString("tag");
        edtxt_merName.setText(datas.getMerchant_name());
        edtxt_name.setText(datas.getLawyer());
        edtxt_ksn.setText(datas.getSn());
        // The button starts disabled and is enabled only by the status-"2" branch below.
        btnConfirm.setEnabled(false);
        if("fail".equals(type)) {
            btnConfirm.setText("提交修改");
        } else {
            btnConfirm.setText("提交");
        }
        // Only the item with mri_id "6" affects the screen. Status "2" shows the full number in
        // red and editable. Any other status shows the number masked by hideIdCardNumWithStar.
        for (ServerPhotoInfo.BodyBean.ItemPrayerBean datasBean :datasAccount) {
                    if ("6".equals(datasBean.getMri_id())) {
                        if("2".equals(datasBean.getStatus())) {
                            edtxt_idCard.setTextColor(getResources().getColor(R.color.red));
                            edtxt_idCard.setEnabled(true);
                            btnConfirm.setEnabled(true);
                            btnConfirm.setBackgroundResource(R.drawable.btn_lvse_select_bg);
                            edtxt_idCard.setText(datas.getId_card_no());
                        }else {
                            edtxt_idCard.setText(CardTools.hideIdCardNumWithStar(datas.getId_card_no()));
                        }
                }
        }
    }

    @Override
    protected void eventOnClick() {
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_basic;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (checkUpate()) {
                    if(isNeedCheckIDCard) {
                        reqCheckIDCard();//请求身份证号码校验
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("merinfo",(Serializable)datasAccount);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }

                break;
        }
    }

    /**
     * Validates the ID field against the item with mri_id "6" and status "2", and returns false
     * after showing a toast when the field is rejected. A true result from CardTools.checkCard
     * counts as a bad format. Items with other ids or statuses pass without being checked.
     */
    private boolean  checkUpate() {

        for (ServerPhotoInfo.BodyBean.ItemPrayerBean datasBean :datasAccount) {
            if ("6".equals(datasBean.getMri_id())) {
                if("2".equals(datasBean.getStatus())) {
                    isNeedCheckIDCard = true;
                    if (!datasBean.isUpdate()) {
                        // If the field still equals the stored content, nothing was edited. The
                        // user is asked to change the number when the tag is "fail" and to enter
                        // it otherwise.
                        if (datasBean.getContent().equals(edtxt_idCard.getText().toString().trim())){
                            if("fail".equals(type)) {
                                showToast("请修改身份证号码");
                            } else {
                                showToast("请输入身份证号码");
                            }
                            return false;
                        } else if(CardTools.getInstance().checkCard(edtxt_idCard.getText().toString().trim())) // 判断身份证格式
                        {
                            showToast("请输入正确身份证号");
                            return false;
                        }
                        // First pass on a click: isIdNo is false, so nothing is written. Second
                        // pass after server success: the number becomes the item's content and
                        // isUpdate is set.
                        if (isIdNo) {
                            datasBean.setContent(edtxt_idCard.getText().toString().trim());
                            datasBean.setIsUpdate(true);
                        }
                    } else {
                        // Once the item has been updated, the unchanged-number check is skipped
                        // and only the format is checked.
                        if(CardTools.getInstance().checkCard(edtxt_idCard.getText().toString().trim()))
                        {
                            showToast("请输入正确身份证号");
                            return false;
                        }
                        if (isIdNo) {
                            datasBean.setContent(edtxt_idCard.getText().toString().trim());
                            datasBean.setIsUpdate(true);
                        }
                    }

                }
            }
        }
        return true;
    }

    /**
     * 请求 校验身份证
     */
    private void reqCheckIDCard() {
        // The progress dialog is dismissed on both the error and the response path.
        showProgressDialog();
        Map<String, String > params = ApiUtil.getParams();
        params.put("id_card_no",edtxt_idCard.getText().toString().trim());
        OkHttpClientManager.postAsyn(ApiUtil.check_id_no, params, new OkHttpClientManager.ResultCallback<JsonHeader>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(JsonHeader jsonHeader) {
                dismissProgressDialog();
                // A null header leaves the screen open with no message shown.
                if (jsonHeader != null) {
                    isIdNo = jsonHeader.getHeader().getSucceed();
                    Log.d("step2", " 身份证验证: "+jsonHeader.getHeader().getSucceed());
                    if (isIdNo) {
                        // This call writes the verified number. Content still holds the old value
                        // at this point, so the unchanged check passes. The return value is not
                        // used.
                        checkUpate();
                        Intent intent = new Intent();
                        intent.putExtra("merinfo",(Serializable)datasAccount);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        showToast(jsonHeader.getHeader().getErrMsg());
                    }

                }
            }
        }, ApiUtil.check_id_no);
    }
}
