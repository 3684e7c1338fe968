/*
 * Collects a merchant's signature confirmation and submits the onboarding record. initView reads
 * the extras, including the local signature image path, and shows that image. The upload button
 * sends the image through NetUtil; only a successful reply with a body stores the server file name
 * and calls toNextStep. toNextStep picks updateMerInfo when the tag2 extra equals
 * "ChoseMerchantTypeAct" and commitApi otherwise. Both call getAllFileName to join every stored
 * picture name plus the signature name, build a signed parameter map from SPUtils and UserData,
 * and post it. On success they open IntoCommitActivity, clear the stored photo list and intoInfo,
 * and finish.
 */
package com.albeza.albeza_shop.activity.income;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.IntoCommitActivity;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.IncomeMaterialBean;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.model.JsonHeader;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.NetUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.SPUtils;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.Bimp;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IncomeSignConfirmationCerAct extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.ll_msg_container)
    LinearLayout llMsgContainer;
    @BindView(R.id.icon_income_signconfir_content)
    ImageView iconIncomeSignconfirContent;
    @BindView(R.id.tv_income_chooseimage_type)
    TextView tvIncomeChooseimageType;
    @BindView(R.id.tv_income_chooseimage_desc1)
    TextView tvIncomeChooseimageDesc1;
    @BindView(R.id.tv_income_chooseimage_desc_content)
    LinearLayout tvIncomeChooseimageDescContent;
    @BindView(R.id.btn_income_end_upload)
    Button btnIncomeEndUpload;
    @BindView(R.id.ll_button)
    LinearLayout llButton;


    /**
     * Comma-joined server picture names for the request; null means getAllFileName found a missing
     * picture, and the submit must stop.
     */
    private String allFileName;
    private IncomeMaterialBean materialBean;
    /**
     * getAllFileName refills these lists from materialBean on every call.
     */
    private List<PhotoInfo.Body> datasIDcard, datas, datasMerInfo, datasBank, datasLives;
    /**
     * Recreated empty on each getAllFileName call; its size is what both success handlers pass to
     * SPUtils.removeList.
     */
    private List<String> filePaths;
    private String autoMbpChannel="";
    private String autoMbpChannel_spare="";
    private String ocr="";
    private String ocr_spare="";
    private String authAcqCode="";
    /**
     * Empty until an upload succeeds. getAllFileName appends it as the last name, so it must be
     * set before toNextStep runs.
     */
    private String mSignNameServer_name="";//服务器签名文件名
    private String signPicPath;//本地签名图片
    private static final String TAG="IncomeSignConfirmationCerAct";
    private int mSelectMerchantType;//商户类型
    /**
     * Compared with "ChoseMerchantTypeAct" in toNextStep to choose between the standard update and
     * the basic submit. A missing tag2 extra leaves it empty, which means the basic submit.
     */
    private String ChoseMerchantTypeActValue="";//页面跳转标记

    @Override
    protected void initView() {
         // Missing string extras default to empty, so later TextUtils checks see "" rather than
         // null. signPicPath has no default and can be null, which is why its display is guarded.
         ocr=bundle.getString("ocr","");
         autoMbpChannel=bundle.getString("autoMbpChannel","");
         authAcqCode=bundle.getString("authAcqCode","");
        //商户类型：1-个人商户；2-企业商户；3-个体工商户
         mSelectMerchantType=bundle.getInt("income_type");
         ChoseMerchantTypeActValue=bundle.getString("tag2","");
        // materialBean holds the picture lists; commitApi returns at once if it is null.
        materialBean= (IncomeMaterialBean) bundle.getSerializable("income_material_bean");
        signPicPath=bundle.getString("income_sign_ature_key");

        LogUtils.d(TAG,"=============bundle.getString(BaseCons.KEY_TAG2,"+bundle.getString("tag2",""));
        LogUtils.d(TAG,"==========signPicPath:"+signPicPath);
        // Only a non-empty path is decoded and shown. The click still passes the same path to the
        // upload either way.
        if(StringUtils.isNoEmpty(signPicPath)){
            //签名图片显示
            Bitmap bitmap = Bimp.decodeFile(signPicPath, 200);
            iconIncomeSignconfirContent.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void eventOnClick() {
       //上传签名照片后，提交商户信息
        btnIncomeEndUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //上传签名照片
                toUpLoadPicData(signPicPath);
            }
        });
    }

    /**
     * 基础进件流程，直接提交商户信息
     * 标准进件流程，完成签名，再次更新提交最终商户信息
     */
    private void toNextStep() {
        // With tag2 "ChoseMerchantTypeAct", the record is updated through
        // merchant_updateMerchant_info using the stored merchantNo. Any other value, including
        // empty, posts to save_into_info with an empty merchantNo.
        if(TextUtils.equals("ChoseMerchantTypeAct",ChoseMerchantTypeActValue)){
            //标准接入
            updateMerInfo();
        }else {
            //基础接入
            commitApi();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_income_signconfir_cer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    /*
         * 提交商户信息
         */
        private void commitApi() {
           // Without materialBean there are no picture lists, so nothing is sent and no message is
           // shown.
           if (materialBean == null) {
                return;
            }
            getAllFileName();
            // getAllFileName has already shown a toast naming the missing picture.
            if (allFileName == null) {
                return;
            }
            IntoInfo intoInfo = SPUtils.getIntoInfo();
            Map<String, String> params = ApiUtil.getParams();
           params.put("merchantName", intoInfo.getMerchantName());
           // Area and street are joined with a hyphen; for example, area "A" and address "B" give
           // "A-B".
           params.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());//商户地址
           // An empty type is sent as "1", but the license branch below tests the stored value, so
           // an empty type adds no license fields.
           if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {//商户类型：1-个人商户；2-企业商户；3-个体工商户
               params.put("merchantType", intoInfo.getMerchantType());
           } else {
              params.put("merchantType", "1");//默认1个人
           }
           //提交营业执照参数
           params.put("businessExtendType", "MER_MCC");
            params.put("id_card_no", intoInfo.getId_card_no());// 法人证件号码
            params.put("account_no", intoInfo.getAccoun_no());// 账号
            params.put("bank_name", intoInfo.getBank_name());// 开户行名称
            params.put("account_name", intoInfo.getAccount_name());// 户名
           params.put("account_type", "对私");// 账户类型:对私
            params.put("zh_name", intoInfo.getZh_name());// 总行名称
            params.put("zh_address", intoInfo.getZh_address());// 总行地址
            params.put("business_type", intoInfo.getBusiness_type());// 主营业务
            params.put("industryType", intoInfo.getIndustryType());// 行业类型
            params.put("bpId", intoInfo.getBpId());// 结算周期
            params.put("cnaps_no", intoInfo.getCnaps_no());// 联行号
            params.put("cardAccountNo", intoInfo.getCardAccountNo());// 刷卡分润人账号
            //1、LDC机身号（sn）  2、MPOS机身号（pasmNo）  3、银商账号
            switch (intoInfo.getRegType()) {
                case 0:// SN机身号
                    params.put("sn", intoInfo.getSn());
                    break;
                case 1:// MPOS机身号
                    params.put("pasmNo", intoInfo.getPasmNo());
                    break;
                case 2:// 银商账号

                    break;
            }
            params.put("agentNo", intoInfo.getAgentNo());// 代理编号
            params.put("parentNode", intoInfo.getParentNode());// 上级代理商
            params.put("merchantNo", "");// 商户编号
            params.put("mobilephone", UserData.getUserDataInSP().getPhone());// 手机
            params.put("userId", UserData.getUserDataInSP().getUserId());
            params.put("dev_id", JPushInterface.getRegistrationID(mContext));
            params.put("dev_type", "1");
            // perAgent, hpId and userCode are added only when the stored perAgent is "1".
            if (TextUtils.equals(UserData.getUserDataInSP().getPerAgent(), "1")) {// 虚拟上级是1的
               params.put("perAgent", UserData.getUserDataInSP().getPerAgent());
                params.put("hpId", UserData.getUserDataInSP().getHpId());
                params.put("userCode", UserData.getUserDataInSP().getUserCode());// 用户角色
            }
            if (TextUtils.equals(intoInfo.getMerchantType(), "1")) {//个人商户

            } else if (TextUtils.equals(intoInfo.getMerchantType(), "2") || TextUtils.equals(intoInfo.getMerchantType(), "3")) {// 如果是企业商户或个体工商户
                params.put("licenseName", intoInfo.getLicenseName());// 营业执照名称
                params.put("licenseNo", intoInfo.getLicenseNo());//营业执照注册号
                params.put("licenseArea", intoInfo.getLicenseArea()+"-" + intoInfo.getLicenseAreaDetail()) ;
             }

            params.put("picAttachment", allFileName);
            // authAcqCode from the extras is sent only when it is non-empty.
            if(!TextUtils.isEmpty(authAcqCode)) {
                params.put("authAcqCode", authAcqCode);
            }
            // The signature is computed from the map as filled at this point, so it goes in last.
            // A key put after this line would not be passed into the signing call.
            params.put("signData", AllUtils.sortASCIISign(params, "YOUR_SIGN_KEY"));
           Log.d("commit", " datas >>> " + intoInfo.toString());

            LogUtils.d(TAG,"===updateMerInfo():"+GsonUtil.GsonString(params));

            // The dialog cannot be cancelled, so it stays up until one of the callbacks dismisses
            // it.
            showProgressDialog("提交数据中，请稍等");
                setCancelable(false);
              OkHttpClientManager.postAsyn(ApiUtil.save_into_info, params, new OkHttpClientManager.ResultCallback<String>() {
                  @Override
                 public void onError(com.squareup.okhttp.Request request, Exception e) {
                     dismissProgressDialog();
                   btnIncomeEndUpload.setEnabled(true);
                   showToast(getString(R.string.network_err));
                 }

                  @Override
                 public void onResponse(String result3) {
                   LogUtils.d(TAG,"=============commitApi() " + result3);
                   dismissProgressDialog();
                   if (result3 != null) {
                       try {
                         Log.d("human", " 提交：" + result3.toString());
                         JSONObject objection = new JSONObject(result3);
                         // org.json getX calls throw when a key is missing. A response without
                         // header, succeed or errMsg therefore ends in the catch, which shows an
                         // error message and does not navigate.
                         JSONObject header = objection.getJSONObject("header");
                         boolean succeed = header.getBoolean("succeed");
                         String errMsg = header.getString("errMsg");
                         // A present errMsg is shown on success as well as on failure.
                         if (errMsg != null) {
                            showToast(errMsg);
                         }
                         btnIncomeEndUpload.setEnabled(true);
                         // Only a successful reply reads body. A body without merchantNo or
                         // authCode throws into the catch before any navigation happens.
                         if (succeed) {
                            JSONObject body = objection.getJSONObject("body");
                           String merchantNo = body.getString("merchantNo");
                           String authCode = body.getString("authCode");
                           //商户号添加到UserData
                           if (!TextUtils.isEmpty(merchantNo)) {
                               UserData.getUserDataInSP().setMerchantNo(merchantNo);
                               UserData.getUserDataInSP().saveUserInfo();
                           }
                           //认证编号添加到UserData
                           if (!TextUtils.isEmpty(authCode)) {
                               UserData.getUserDataInSP().setAuthCode(authCode);
                               UserData.getUserDataInSP().saveUserInfo();
                           }
                           // This activity is added to AllUtils' list just before
                           // AllUtils.finishActivity is called, and finish then closes it
                           // directly.
                           goActivity(IntoCommitActivity.class);
                           AllUtils.addActivity(IncomeSignConfirmationCerAct.this);
                           SPUtils.removeList(filePaths.size(), "PhotoList");
                           SPUtils.removeHistory("intoInfo");
                           AllUtils.finishActivity();
                           finish();
                         }
                     } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.exception_getdata));
                     }
                  }
                }
             }, ApiUtil.save_into_info);
        }

        // 获取所有photo类自定义对象中的 service_pic_name 生成一个给后台的字符串
    private void getAllFileName() {
        // Picture names are joined in a fixed order: ID card, bank card, business photos, live
        // photos, then the signature. The first entry with no server name shows a toast with its
        // item name and returns, leaving allFileName null so callers abort. For example, ID cards
        // a and b, bank c, business d, no live photos and signature s give "a,b,c,d,s," and then
        // "a,b,c,d,s".
        datasIDcard = materialBean.getIdCards();
        datasBank = materialBean.getBankCards();
        datasMerInfo = materialBean.getmBusinessentitys();//营业照片
        datasLives = materialBean.getmLiveAuthentications();//活体认证
        StringBuffer sb = new StringBuffer();
        filePaths = new ArrayList<String>();
        // Reset first so that an earlier successful join cannot survive a failed check.
        allFileName = null;

        for (PhotoInfo.Body photoInfo : datasIDcard) {
            if (TextUtils.isEmpty(photoInfo.getService_pic_name())) {
                showToast("请添加" + photoInfo.getItem_name());
                return;
            }
            sb.append(photoInfo.getService_pic_name()).append(",");

        }
        for (PhotoInfo.Body photoInfo : datasBank) {
            if (TextUtils.isEmpty(photoInfo.getService_pic_name())) {
                showToast("请添加" + photoInfo.getItem_name());
                return;
            }
            sb.append(photoInfo.getService_pic_name()).append(",");
        }

        for (PhotoInfo.Body photoInfo : datasMerInfo) {
            if (TextUtils.isEmpty(photoInfo.getService_pic_name())) {
                showToast("请添加" + photoInfo.getItem_name());
                return;
            }
            sb.append(photoInfo.getService_pic_name()).append(",");
        }
        //活体认证照片可能没有
        if(datasLives!=null&&datasLives.size()>0){
            for (PhotoInfo.Body photoInfo : datasLives) {
                if (TextUtils.isEmpty(photoInfo.getService_pic_name())) {
                    showToast("请添加" + photoInfo.getItem_name());
                    return;
                }
                sb.append(photoInfo.getService_pic_name()).append(",");
            }
        }

        sb.append(mSignNameServer_name).append(",");//签名文件名

        // The signature step always appends a comma, so the builder is never empty, and dropping
        // the last character removes the trailing separator.
        allFileName = sb.toString().substring(0, sb.toString().length() - 1);
    }

    // 标准进件，完成签名之后，更新商户信息
    private void updateMerInfo() {
        // The button stays disabled for the whole request and is re-enabled on every failure path,
        // including a failed picture check.
        btnIncomeEndUpload.setEnabled(false);
        getAllFileName();
        if (allFileName == null) {
            btnIncomeEndUpload.setEnabled(true);
            return;
        }
        IntoInfo intoInfo = SPUtils.getIntoInfo();
        Map<String, String> params = ApiUtil.getParams();
        params.put("merchantName", intoInfo.getMerchantName());
        params.put("address", intoInfo.getArea() + "-" + intoInfo.getAddress());//商户地址
        if (!TextUtils.isEmpty(intoInfo.getMerchantType())) {//商户类型：1-个人商户；2-企业商户；3-个体工商户
            params.put("merchantType", intoInfo.getMerchantType());
        } else {
            params.put("merchantType", "1");//默认1个人
        }
        params.put("businessExtendType", "MER_MCC");
        params.put("id_card_no", intoInfo.getId_card_no());// 法人证件号码
        params.put("account_no", intoInfo.getAccoun_no());// 账号
        params.put("cardAccountNo", intoInfo.getCardAccountNo());// 刷卡分润人账号
        params.put("bank_name", intoInfo.getBank_name());// 开户行名称
        params.put("account_name", intoInfo.getAccount_name());// 户名
        params.put("account_type", "对私");// 账户类型：对私
        params.put("zh_name", intoInfo.getZh_name());// 总行名称
        params.put("zh_address", intoInfo.getZh_address());// 总行地址
        params.put("business_type", intoInfo.getBusiness_type());// 主营业务
        params.put("industryType", intoInfo.getIndustryType());// 行业类型
        params.put("bpId", intoInfo.getBpId());// 结算周期
        params.put("cnaps_no", intoInfo.getCnaps_no());// 联行号

        // Unlike commitApi, merchantNo comes from UserData, where commitApi's success handler
        // stores it. autoMbpChannel from the extras is also added.
        params.put("merchantNo", UserData.getUserDataInSP().getMerchantNo());// 商户编号
        params.put("mobilephone", UserData.getUserDataInSP().getPhone());// 手机
        params.put("userId", UserData.getUserDataInSP().getUserId());
        params.put("dev_id", JPushInterface.getRegistrationID(mContext));
        params.put("dev_type", "1");
        params.put("autoMbpChannel", autoMbpChannel);// 渠道信息
        if (TextUtils.equals(intoInfo.getMerchantType(), "1")) {
            //个人商户
        } else if (TextUtils.equals(intoInfo.getMerchantType(), "2")
                || TextUtils.equals(intoInfo.getMerchantType(), "3")) {// 如果是企业商户或个体工商户


            params.put("licenseName", intoInfo.getLicenseName());// 营业执照名称
            params.put("licenseNo", intoInfo.getLicenseNo());//营业执照注册号
            params.put("licenseArea", intoInfo.getLicenseArea()
                    + "-" + intoInfo.getLicenseAreaDetail());

        }

        params.put("cardAccountNo", intoInfo.getCardAccountNo());// 刷卡分润人账号
        // The joined names go under attachment here, not under picAttachment as in commitApi.
        params.put("attachment", allFileName);//图片文件名
        params.put("signData", AllUtils.sortASCIISign(params, "YOUR_SIGN_KEY"));
        Log.d("commit", " datas >>> " + intoInfo.toString());

        showProgressDialog();
        setCancelable(false);

        LogUtils.d(TAG,"===updateMerInfo():"+GsonUtil.GsonString(params));

        OkHttpClientManager.postAsyn(ApiUtil.merchant_updateMerchant_info, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(com.squareup.okhttp.Request request, Exception e) {
                dismissProgressDialog();
                btnIncomeEndUpload.setEnabled(true);
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String result3) {
                LogUtils.d(TAG,"=============updateMerInfo() " + result3);
                dismissProgressDialog();
                try {
                    // Gson maps the reply onto JsonHeader. A null reply, or one without a header,
                    // ends in the catch, which re-enables the button.
                    JsonHeader data = new Gson().fromJson(result3, JsonHeader.class);
                    if (data.getHeader().getSucceed()) {
                        goActivity(IntoCommitActivity.class);
                        AllUtils.addActivity(IncomeSignConfirmationCerAct.this);
                        SPUtils.removeList(filePaths.size(), "PhotoList");
                        SPUtils.removeHistory("intoInfo");
                        AllUtils.finishActivity();
                        finish();
                    } else {
                        btnIncomeEndUpload.setEnabled(true);
                        showToast(data.getHeader().getErrMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    btnIncomeEndUpload.setEnabled(true);
                    showToast(getString(R.string.exception_getdata));
                    LogUtils.d("commitApi() " + getString(R.string.exception_getdata));
                }
            }
        }, ApiUtil.save_into_info);

    }

    /**
     * 上传签名图片
     */
    private void toUpLoadPicData(String filePath) {
        LogUtils.d(TAG,"==========filepath:"+filePath);
        // Only the common parameters from ApiUtil go with the file, which is sent under the form
        // field name "file".
        Map<String,String> params=ApiUtil.getParams();

        showProgressDialog();
        NetUtil.getInstance().UpLoadPicToNet(params, filePath, "file", new NetUtil.NetCallback<String>() {
            @Override
            public void onError(String NetErrmsg, Exception e) {
                // A failed upload hides the dialog and shows a network message. No next step
                // runs.
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String result) {
                dismissProgressDialog();
                LogUtils.d(TAG,"========toUpLoadPicData:" + result);
                dismissProgressDialog();
                LogUtils.d(result);
                try {
                    JSONObject objection = new JSONObject(result);
                    JSONObject header = objection.getJSONObject("header");
                    boolean succeed = header.getBoolean("succeed");
                    String errMsg = header.getString("errMsg");

                    if (succeed) {
                        // The body value itself is the server file name. A succeeded reply without
                        // body stops here, and no submission runs.
                        boolean has = objection.has("body");
                        if (has) {
                          //设置上传成功后，发给后台的签名图片文件名
                            mSignNameServer_name = objection.optString("body");
                            // Submission starts only from here, after mSignNameServer_name is set,
                            // because getAllFileName appends it.
                            toNextStep();
                        } else {
                            showToast(getString(R.string.exception_getdata));
                            LogUtils.d("后台下发数据异常");
                        }

                    } else {
                        // On failure the server errMsg is shown, and the user can tap again to
                        // retry the upload.
                        showToast(errMsg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.exception_getdata));
                }
            }
        });
    }

}
