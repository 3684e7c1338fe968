/*
 * Shows one usage record that arrives in the launch bundle under "tag": its coupon number, its
 * used balance formatted by MathUtil.twoNumber, its usage time, and an icon and usage label that
 * depend on the record type. Tapping the ll_jydd row posts the merchant number and the record's
 * tid to the collection-record-detail endpoint. A successful reply is turned into an ordered set
 * of label/value rows plus several raw fields, and RecordDetailActivity is opened with them.
 * Network errors, server failures and parse exceptions each end in a toast instead.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.RecordDetailInfo;
import com.albeza.albeza_shop.model.UseDetails;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UseDetailsInfoActivity extends BaseActivity {

    /**
     * Set once in initView and read again when the detail request is built, so it must be non-null
     * before the click handler can run.
     */
    UseDetails giveMoney;
    ImageView imageViewHead;

    @Override
    protected void initView() {
        // bundle is inherited from BaseActivity; if there is no "tag" entry this is null and the
        // getters below throw.
        giveMoney = (UseDetails) bundle.getSerializable("tag");
        imageViewHead = (ImageView) getViewById(R.id.ivew_headimage);
        setText(R.id.tv_jyddh, giveMoney.getCouponNo()+"");
        setText(R.id.tv_zc, MathUtil.twoNumber(giveMoney.getUsedbalance()));
        setText(R.id.tv_sysj, giveMoney.getUsedTime() + "");
        // TextUtils.equals is null-safe, so a null type falls into the else branch and shows the
        // withdrawal-fee icon and label.
        if(TextUtils.equals("4",giveMoney.getType())){
            imageViewHead.setImageResource(R.mipmap.deduct_optionalmerchant_fee_big);
            setText(R.id.tv_syfs, mContext.getString(R.string.dk_chosemerchantfee));
        } else {
            imageViewHead.setImageResource(R.mipmap.deduction_tocash_img_big);
            setText(R.id.tv_syfs, mContext.getString(R.string.dk_withdrawfee));
        }
    }

    @Override
    protected void eventOnClick() {
        // Each tap sends its own request, and nothing stops a second request from starting while
        // one is pending.
        getViewById(R.id.ll_jydd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                selectCollectionRecordDetail();
            }
        });
    }

    /**
     * Builds the request from ApiUtil's base params plus the stored merchant number and this
     * record's tid as the order number, then handles the reply asynchronously in the callback
     * below.
     */
    private void selectCollectionRecordDetail() {
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());
        params.put("orderNo", giveMoney.getTid());

        showProgressDialog();
        OkHttpClientManager.postAsyn(ApiUtil.collection_record_detail_url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    // The reply is parsed twice: first as JsonHeader, only to read the success
                    // flag and error message, and then as the full RecordDetailInfo once success
                    // is confirmed.
                    JsonHeader jsonHeader = new Gson().fromJson(response, JsonHeader.class);
                    if (!jsonHeader.getHeader().getSucceed()) {
                        showToast(jsonHeader.getHeader().getErrMsg());
                        return;
                    } else {
                        RecordDetailInfo detailInfo = new Gson().fromJson(response, RecordDetailInfo.class);
                        String pay_method = detailInfo.getBody().getPay_method();

                        // A HashMap keeps no order, so keyDatas records the order in which rows
                        // are shown; every put into datas must be paired with an add of the same
                        // label, or that row is lost or shown empty.
                        HashMap<String, String> datas = new HashMap<>();
                        List<String> keyDatas = new ArrayList<>();

                        datas.put("商户名称", detailInfo.getBody().getMerchant_name());
                        datas.put("商户编号", detailInfo.getBody().getMerchant_no());
                        datas.put("终端编号", detailInfo.getBody().getDevice_sn());
                        keyDatas.add("商户名称");
                        keyDatas.add("商户编号");
                        keyDatas.add("终端编号");
                        // pay_method chooses the extra rows. "1" adds the masked card number,
                        // issuer, acquirer, transaction type and acquirer serial, batch, reference
                        // and auth numbers. "3" adds the confirmation code, order number and order
                        // status. "4" adds the masked card number, order number and status. Any
                        // other value, including null, adds nothing here.
                        if ("1".equals(pay_method)) {
                            datas.put("银行卡号", CardTools.hideCardNumWithStar(detailInfo.getBody().getAccount_no()));
                            datas.put("发卡机构", detailInfo.getBody().getBank_name());
                            datas.put("收单机构", detailInfo.getBody().getAcq_enname());
                            datas.put("交易类型", detailInfo.getBody().getTrans_type_n());
                            datas.put("交易流水号", detailInfo.getBody().getAcq_serial_no());
                            datas.put("批次号", detailInfo.getBody().getAcq_batch_no());
                            datas.put("参考号", detailInfo.getBody().getAcq_reference_no());
                            datas.put("授权号", detailInfo.getBody().getAcq_auth_no());
                            keyDatas.add("银行卡号");
                            keyDatas.add("发卡机构");
                            keyDatas.add("收单机构");
                            keyDatas.add("交易类型");
                            keyDatas.add("交易流水号");
                            keyDatas.add("批次号");
                            keyDatas.add("参考号");
                            keyDatas.add("授权号");
                        } else if ("3".equals(pay_method)) {
                            datas.put("确认码", detailInfo.getBody().getNonce_str());
                            datas.put("订单号", detailInfo.getBody().getOrder_no());
                            datas.put("订单状态", detailInfo.getBody().getTrans_status_n());
                            keyDatas.add("确认码");
                            keyDatas.add("订单号");
                            keyDatas.add("订单状态");
                        } else if ("4".equals(pay_method)) {
                            datas.put("卡号", CardTools.hideCardNumWithStar(detailInfo.getBody().getAccount_no()));
                            datas.put("订单号", detailInfo.getBody().getOrder_no());
                            datas.put("订单状态", detailInfo.getBody().getTrans_status_n());
                            keyDatas.add("卡号");
                            keyDatas.add("订单号");
                            keyDatas.add("订单状态");
                        }
                        // The common rows are appended after the method-specific ones, so they
                        // always appear last on the detail screen.
                        datas.put("交易时间", TimeUtil.longToString(detailInfo.getBody().getTrans_time(), "yyyy-MM-dd HH:mm:ss"));
                        // The settlement method gets a "T" prefix, so "1" becomes "T1"; by Java
                        // string concatenation a null value would become "Tnull".
                        datas.put("结算方式", "T" + detailInfo.getBody().getSettlement_method());
                        datas.put("结算状态", detailInfo.getBody().getSettle_status_n());
                        datas.put("收款服务", detailInfo.getBody().getBp_name());
                        keyDatas.add("交易时间");
                        keyDatas.add("结算方式");
                        keyDatas.add("结算状态");
                        keyDatas.add("收款服务");

                        // This local Bundle shadows the inherited bundle field, so the activity's
                        // own launch extras stay unchanged.
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "交易详情");
                        bundle.putString("pay_method", detailInfo.getBody().getPay_method());
                        bundle.putString("settlement_method", detailInfo.getBody().getSettlement_method());
                        bundle.putString("status", "");
                        bundle.putString("money", detailInfo.getBody().getTrans_amount() + "");
                        // HashMap and ArrayList are Serializable, but the declared List type is
                        // not, which is why keyDatas needs the cast.
                        bundle.putSerializable("datas", datas);
                        bundle.putSerializable("keyDatas", (Serializable) keyDatas);
                        bundle.putSerializable("sign_img", detailInfo.getBody().getSign_img());
                        bundle.putString("special", detailInfo.getBody().getSpecial());
                        bundle.putString("merchant_fee", MathUtil.twoNumber(detailInfo.getBody().getMerchant_fee()));
                        bundle.putString("actual_fee", detailInfo.getBody().getActual_fee() + "");
                        bundle.putString("deduction_fee", detailInfo.getBody().getDeduction_fee() + "");
                        bundle.putString("merchant_price", detailInfo.getBody().getMerchant_price());
                        bundle.putString("deduction_mer_fee", detailInfo.getBody().getDeduction_mer_fee());
                        bundle.putString("mer_actual_fee", detailInfo.getBody().getMer_actual_fee());
                        bundle.putString("acq_merchant_name", detailInfo.getBody().getAcq_merchant_name());
                        bundle.putString("acq_merchant_no", detailInfo.getBody().getAcq_merchant_no());
                        bundle.putString("acq_terminal_no", detailInfo.getBody().getAcq_terminal_no());

                        bundle.putString("ZJX_ORDER_DETAIL_FLAG", detailInfo.getBody().getIsZJX());
                        bundle.putString("ZJX_ORDER_NO_FLAG", detailInfo.getBody().getOrder_no());
                        bundle.putString("zjxOrder_bxType_Key", detailInfo.getBody().getBx_type());
                        goActivity(RecordDetailActivity.class, bundle);
                    }
                } catch (Exception e) {
                    showToast(getString(R.string.exception_getdata));
                    e.printStackTrace();
                }
            }
        }, ApiUtil.selectCollectionRecordDetail_url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detailsinfo;
    }
}
