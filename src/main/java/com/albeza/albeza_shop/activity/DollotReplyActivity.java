/*
 * Screen on which a merchant answers one order: it collects a reply form and up to six files, then
 * sends them in one multipart upload to ApiUtil.dallot_submitSurveyRelay, with every form field
 * percent-encoded in the query string. When the bundle carries an earlier reply, the form is
 * prefilled and the earlier files are downloaded; submitting stays blocked through isCommit until
 * posMessage has counted every entry. Images go through a path of permission check, popup, album
 * (request 23) or camera (request 24), Luban compression and then addFilesLayout. The reply-result
 * options are fetched at start and picked in DallotSelectViewActivity (request 106), and the city
 * comes from an AreaSelectView popup. filePaths (image thumbnails) and mAppendixList (downloaded
 * non-image attachments) share the limit of six files.
 */
package com.albeza.albeza_shop.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.NetResultBean;
import com.albeza.albeza_shop.model.ReplyRecordInfo;
import com.albeza.albeza_shop.model.SelectBySyskeyInfo;
import com.albeza.albeza_shop.model.SelectSearchParamsRsBean;
import com.albeza.albeza_shop.model.SelectSurveyOrderDetailRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ImageFileter;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.AreaSelectView;
import com.albeza.albeza_shop.view.DeleteImageView;
import com.albeza.albeza_shop.view.FlowLayout;
import com.albeza.albeza_shop.view.OrientionEditText;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ABFileUtil;
import com.albeza.shop_library.utils.ABRegUtil;
import com.albeza.shop_library.view.HorizontalItemView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * 调单回复
 */
public class DollotReplyActivity extends ABPhotoActivity implements View.OnTouchListener, View.OnClickListener, DeleteImageView.OnDeleteClickListener {

    /**
     * Requested together under request code 100; the outcome comes back to the methods annotated
     * with that same code.
     */
    private static final String[] PERMISSIONS = new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };//所需的全部权限


    private TitleBar title_bar;

    private HorizontalItemView hiv_reply_result,hiv_city;
    private LabelEditText let_agent_name,let_scardholder_name,let_cardholder_phone,let_agent_realname,
            let_address,let_agent_phone,let_replyremarks;
    private TextView rl_reply_remarks_lefttext,rl_address_title,it_add_image;
    private OrientionEditText oet_replyrecord_edittext,oet_address_edittext;
    private FlowLayout fLayout_img;
    private RelativeLayout rl_addImage;
    private Button btn_confirm;

    private View popupView;
    private PopupWindow popupWindow;
    private TranslateAnimation animation;

    private ReplyRecordInfo replyRecordInfo;
    /**
     * Earlier reply passed in the bundle, or null for a new reply; it decides whether inintData
     * prefills the form and whether initFile downloads files.
     */
    private SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean mReplyDetail;// 回复信息

    private SelectSearchParamsRsBean.BodyBean mBodyBean;
    /**
     * Options handed to the selection screen; set from the search-params response and read again
     * from mSelectSearchParamsRsBean on each click.
     */
    private List<SelectSearchParamsRsBean.BodyBean.SelectSearchBean> replyResults;

    private SelectSearchParamsRsBean mSelectSearchParamsRsBean;

    private int i;
    /**
     * Pieces of the "province-city" text, split in toCommit.
     */
    private String[] strs;
    private String province;
    private String city;
    /**
     * Local folder of downloaded files; built from the same FileUtil call as downFileDir, so
     * downloads land in the folder that onDelete is allowed to clean up.
     */
    private String dirName = FileUtil.getDownFileDir();
    private String orderNo;//订单号
    private boolean continueCommit = false;

    private AreaSelectView areaPopView;
    private List<SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean> picsLists;
    /**
     * Absolute paths of downloaded files that are not images; they get no thumbnail but still use
     * up slots of the six-file limit.
     */
    private List<String> mAppendixList = new ArrayList<>(6);

    /**
     * Absolute paths of the images shown as thumbnails; each thumbnail is tagged with its path so
     * that onDelete can find both.
     */
    private List<String> filePaths;




    /**
     * Scratch copies of the form values, filled first by checkIsNull and again by toCommit.
     */
    private String replyResult = "";
    private String merName = "";
    private String cardPersonName = "";
    private String cardPersonMobile = "";
    private String realName = "";
    private String provinceCity = "";
    private String transAddress = "";
    private String merMobile = "";
    private String replyRemark = "";
    private String formatUrlParams = "";
    private String url = "";
    private String fileName = "";
    /**
     * Number of download entries already finished, failed or skipped; compared with
     * picsLists.size() in posMessage.
     */
    private int ToNetQueen = 0;
    /**
     * Gate for the confirm button; it is false only while initFile's downloads are still being
     * counted.
     */
    private boolean isCommit = true;

    /**
     * Folder passed to downloadAsyn and used as the boundary for isInsideDir.
     */
    private String downFileDir= FileUtil.getDownFileDir();


    @Override
    protected String getPhotoPath() {
        return "albeza";
    }

    @Override
    protected void initView() {
        // The bundle is read before inintData because the prefill depends on mReplyDetail.
        if(bundle != null){
            mReplyDetail = (SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean)bundle.getSerializable("ReplyDetail");
            orderNo = bundle.getString("orderNo","");
        }

        // Created before initFile, because download callbacks add paths to it.
        filePaths = new ArrayList<String>(6);

        title_bar = getViewById(R.id.title_bar);

        inintData();
        fLayout_img = getViewById(R.id.layout_image);
        rl_addImage = getViewById(R.id.rl_add_image);
        btn_confirm = getViewById(R.id.btn_confirm);

        // Runs after fLayout_img and rl_addImage are bound, since download callbacks add
        // thumbnails to them through addFilesLayout.
        initFile();
    }

    private void inintData() {

        hiv_reply_result = getViewById(R.id.hiv_reply_result);
        hiv_city = getViewById(R.id.hiv_city);

        let_agent_name = getViewById(R.id.let_agent_name);
        let_scardholder_name = getViewById(R.id.let_scardholder_name);
        let_cardholder_phone = getViewById(R.id.let_cardholder_phone);
        let_agent_realname = getViewById(R.id.let_agent_realname);
        let_address = getViewById(R.id.let_address);
        let_agent_phone = getViewById(R.id.let_agent_phone);
        let_replyremarks = getViewById(R.id.let_replyremarks);
        // The touch listener lets a long remark scroll inside its field; see onTouch.
        let_replyremarks.getEditText().setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });// 设置最大输入100个字符
        let_replyremarks.getEditText().setOnTouchListener(this);

        oet_replyrecord_edittext = getViewById(R.id.oet_replyrecord_edittext);
        rl_reply_remarks_lefttext = getViewById(R.id.rl_reply_remarks_lefttext);
        rl_address_title = getViewById(R.id.rl_address_title);
        oet_address_edittext = getViewById(R.id.oet_address_edittext);


        it_add_image = getViewById(R.id.it_add_image);



        // Each label gets a red asterisk in front of gray text to mark the field as required.
        hiv_reply_result.setLeftText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>回复结果</font>"));
        let_agent_name.setLeftLabelText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>商户姓名</font>"));
        hiv_city.setLeftText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>归属城市</font>"));
        let_address.setLeftLabelText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>真实交易地址</font>"));
        rl_address_title.setText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>真实交易地址</font>"));
        let_agent_phone.setLeftLabelText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>商户电话</font>"));
        let_replyremarks.setLeftLabelText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>回复说明</font>"));
        rl_reply_remarks_lefttext.setText(Html.fromHtml("<font color='#FC3D3D'>*</font><font color='#666666'>回复说明</font>"));

        // For a new reply the pickers keep the hint color, the phone field is limited to 11
        // characters, and the method returns before any prefill.
        if (mReplyDetail == null) {
            hiv_reply_result.setRightTextColor(getResources().getColor(R.color.labelTextColor_hint_gray));
            hiv_city.setRightTextColor(getResources().getColor(R.color.labelTextColor_hint_gray));
            let_agent_phone.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            return;
        }else{
            hiv_reply_result.setRightTextColor(getResources().getColor(R.color.labelTextColor_edittext_gray));
            hiv_city.setRightTextColor(getResources().getColor(R.color.labelTextColor_edittext_gray));
        }

        hiv_reply_result.setRightText(mReplyDetail.getReply_result_name());
        // The display name goes into the text and the result code into the tag; checkIsNull and
        // toCommit read the tag.
        hiv_reply_result.getRightTv().setTag(mReplyDetail.getReply_result());
        let_agent_name.setEditContent(mReplyDetail.getMer_name());
        let_scardholder_name.setEditContent(mReplyDetail.getCard_person_name());
        let_cardholder_phone.setEditContent(mReplyDetail.getCard_person_mobile());
        let_agent_realname.setEditContent(mReplyDetail.getReal_name());
        oet_address_edittext.setText(mReplyDetail.getTrans_address());
        let_agent_phone.setEditContent(mReplyDetail.getMer_mobile());
        let_agent_phone.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        let_replyremarks.setEditContent(mReplyDetail.getReply_remark());
        // Joined with "-" so that toCommit can split it back; for example "A-B" gives province A
        // and city B.
        hiv_city.setRightText(mReplyDetail.getProvince()+"-"+mReplyDetail.getCity());
        // The remark is written both to let_replyremarks and to oet_replyrecord_edittext; only the
        // latter is read on submit.
        oet_replyrecord_edittext.setText(mReplyDetail.getReply_remark());


    }

    @Override
    protected void eventOnClick() {

        // Fetches the reply-result options up front so that the first click on hiv_reply_result
        // can use them.
        GetSelectSearchParams();

        title_bar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                showExitTipDialog();
            }
        });

        rl_addImage.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        hiv_city.setOnClickListener(this);
        hiv_reply_result.setOnClickListener(this);

        // The listener ignores provinceID and reads the selected province and city, then writes
        // them in the same "province-city" form that toCommit splits.
        areaPopView = new AreaSelectView(mContext);
        areaPopView.setShowArea(false);
        areaPopView.setOnAreaSelectedListener(new AreaSelectView.OnAreaSelectedListener() {
            @Override
            public void onSelected(String provinceID) {
                province = areaPopView.getProvinceSelected();
                city = areaPopView.getCitySelected();
                hiv_city.setRightText(String.format("%s-%s", province, city));
                hiv_city.setRightTextColor(getResources().getColor(R.color.labelTextColor_edittext_gray));
                areaPopView.dismiss();
            }
        });


    }

    /**
     * 退出调单提示弹窗
     */
    private void showExitTipDialog() {
        // The confirm action finishes the screen without saving anything that was entered.
        CustomDialog exitTipDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示", "是否放弃回复调单？\n放弃后本次回复不会保存!", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shown only while the activity is not finishing and the dialog is not already visible.
        if (exitTipDialog != null && !DollotReplyActivity.this.isFinishing() && !exitTipDialog.isShowing()) {
            exitTipDialog.show();
        }
    }

    @Override
    protected void selectPhotoPathResult(File imgFile) {
        // Called after compression; once the images plus the attachments reach six, the new image
        // is dropped with no message, for example with 4 images and 2 attachments.
        if(mAppendixList.size() + filePaths.size() < 6){
            addFilesLayout(imgFile);
        }

    }

    /**
     * 添加选择图片的文件缩略图
     *
     * @param imgFile
     */
    private void addFilesLayout(File imgFile) {
        LogUtils.d("addFilesLayout","=====imgFile::"+imgFile+"=====imgFile.getAbsolutePath():"+imgFile.getAbsolutePath());

       rl_addImage.setVisibility(View.VISIBLE);

        // The path is both stored and used as the view tag, which is the key that onDelete removes
        // by.
        filePaths.add(imgFile.getAbsolutePath());

        DeleteImageView mChatFlowImageView = new DeleteImageView(mContext);
        mChatFlowImageView.setOnDeleteClickListener(this);
        mChatFlowImageView.setTag(imgFile.getAbsolutePath());
        // Borrows the layout params of the add tile so that each thumbnail has the same size.
        mChatFlowImageView.setLayoutParams(rl_addImage.getLayoutParams());
        mChatFlowImageView.setImageViewUri(Uri.fromFile(imgFile));
        // Index 0 places the newest thumbnail first.
        fLayout_img.addView(mChatFlowImageView, 0);

        updataContentDesc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The options come from the latest search-params bean when there is one, otherwise
            // from the list stored earlier; with none, a toast is shown and nothing opens. The
            // result returns under request code 106.
            case R.id.hiv_reply_result:
                Bundle bundle = new Bundle();
                bundle.putString("select_title", "回复结果");
                bundle.putString("select_key", "ORDER_REPLY_RESULT");
                bundle.putString("intent_flag","ORDER_REPLY_RESULT");
                if (mSelectSearchParamsRsBean != null && mSelectSearchParamsRsBean.getBody() != null) {
                    replyResults = mSelectSearchParamsRsBean.getBody().getReplyResult();
                }
                if (replyResults == null || replyResults.size() == 0) {
                    showToast("回复状态数据异常");
                    return;
                }
                bundle.putSerializable("select_search_params", (Serializable) replyResults);
                goActivityForResult(DallotSelectViewActivity.class,bundle,106);
                break;

            case R.id.hiv_city:
                // Hides the keyboard before the city popup opens at the bottom.
                ABAppUtil.hideSoftInput(this);
                if (areaPopView == null) {
                    areaPopView = new AreaSelectView(mContext);
                }
                areaPopView.showAtLocation(hiv_city, Gravity.BOTTOM, 0, 0);

                break;
            case R.id.rl_add_image:
                // The message shows the limit left after attachments: with 2 attachments it reads
                // "no more than 4".
                if (this.mAppendixList.size() + filePaths.size() >= 6) {
                    showToast("图片总数不能大于" + (6 - this.mAppendixList.size()));
                    return;
                } else {
                    setPermission();
                }
                break;
            // These ids belong to the album, camera and close entries of the photo popup built in
            // showPopupWindow.
            case R.id.tv_photo:
                getPic();//选择照片
                break;
            case R.id.tv_camera:
                takePic();//拍照
                break;
            case R.id.tv_close:
                closePopupWindow();//关闭选择窗口
                break;

            case R.id.btn_confirm:
                // Blocks submitting while downloads of the earlier reply are still being counted.
                if (!isCommit) {
                    showToast("图片未加载完成，请稍等");
                    return;
                }
                if(!checkIsNull()){
                    return;
                }
                // A status of 0 returns with no message, 1 submits at once, and any other value
                // submits at once only when filePaths is empty; otherwise the user is asked first.
                int netWorkStatus = ABAppUtil.getNetWorkStatus(mContext);
                if (netWorkStatus == 0) {
                    return;
                } else if (netWorkStatus == 1) {
                    confirm();
                } else if (filePaths.isEmpty()) {
                    confirm();
                } else {
                    // 非WiFi网络上传文件前先询问
                    showContinueTipDialog();
                }

                break;

            default:
                break;

        }
    }

    /**
     * Asks before uploading files over a non-Wi-Fi connection; "continue" runs confirm.
     */
    private void showContinueTipDialog() {
        CustomDialog exitTipDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示", "您正在使用手机网络，\n是否继续上传文件？", "取消", "继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        if (exitTipDialog != null && mContext != null && !exitTipDialog.isShowing()) {
            exitTipDialog.show();
        }
    }

    /**
     * 选择popViewItem的點擊事件
     *
     * @param isCarme
     */
    private void selectPopupItem(boolean isCarme) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        setNowPath(UserData.getUserDataInSP().getMerchantNo() + "_" + String.valueOf(System.currentTimeMillis()));
        if (isCarme) {
            selectCamera();
        } else {
            selectAlbum();
        }
    }

    /**
     * The progress dialog is shown here and dismissed in submmit's callbacks.
     */
    private void confirm() {
        showProgressDialog();
        toCommit();
    }

    /**
     * 提交数据
     */
    private void toCommit(){

        // Reads the form again, since the continue dialog may have been open between validation
        // and this call.
        replyResult = (String) hiv_reply_result.getRightTv().getTag();
        merName = let_agent_name.getEditContent();
        cardPersonName = let_scardholder_name.getEditContent();
        cardPersonMobile = let_cardholder_phone.getEditContent();
        realName = let_agent_realname.getEditContent();
        provinceCity = hiv_city.getRightText();
        transAddress = oet_address_edittext.getText().toString().trim();
        merMobile = let_agent_phone.getEditContent();
        replyRemark = oet_replyrecord_edittext.getText().toString();

        // Expects the "province-city" text written by inintData or the area listener; index 0 is
        // the province and index 1 the city.
        strs = provinceCity.split("-");
        province = strs[0];
        city = strs[1];

        // Every field is passed through Uri.encode into the query string, so the request body
        // carries only the files.
        formatUrlParams = "?order_no="+ Uri.encode(orderNo) +"&merchant_no=" + Uri.encode(UserData.getUserDataInSP().getMerchantNo())+ "&reply_result="+ Uri.encode(replyResult) +
                "&mer_name="+ Uri.encode(merName) +"&card_person_name="+ Uri.encode(cardPersonName) +"&card_person_mobile=" + Uri.encode(cardPersonMobile)
                +"&real_name="+ Uri.encode(realName) + "&province=" + Uri.encode(province) + "&city=" + Uri.encode(city) + "&trans_address="+ Uri.encode(transAddress) + "&mer_mobile="+ Uri.encode(merMobile)
                +"&reply_remark="+ Uri.encode(replyRemark);
        url = ApiUtil.dallot_submitSurveyRelay + formatUrlParams;

        // Attachments are added to filePaths for a moment, so that images and attachments go into
        // one File array with matching keys.
        if ( mAppendixList!= null && !mAppendixList.isEmpty()) {
            this.filePaths.addAll(mAppendixList);
        }

        File[] file;
        String[] fileKeys;
        String FileName;

        if ( filePaths!= null && filePaths.size() > 0) {
            file = new File[this.filePaths.size()];
            fileKeys = new String[this.filePaths.size()];
            for (int i = 0; i < filePaths.size(); i++) {
                fileName = filePaths.get(i);
                file[i] = new File(fileName);
                // Images are keyed "index.jpg", other files "index.extension"; for example
                // ".../report.pdf" at index 2 gets "2.pdf".
                if(ImageFileter.checkImage(fileName)){
                    fileKeys[i] =  i+".jpg";
                }else{
                    FileName = getLastFileName(fileName);
                    fileKeys[i] =  i+"."+ FileName ;
                }
                LogUtils.d("toCommit","=====fileName::" + fileName + "============keys[i]::"+ fileKeys[i]);
            }

        } else {
            file = new File[0];
            fileKeys = new String[0];
        }

        // Brings filePaths back to images only, so the thumbnail count and the limit stay correct
        // if the upload fails and is sent again.
        this.filePaths.removeAll(mAppendixList);

        LogUtils.d("toCommit","=====url::"  + url );

        submmit(file,fileKeys);

    }

    /**
     * Posts the files with their keys and the shared parameters. A success header, or a failure
     * with error "0", shows a dialog that leads to the list; any other failure shows its message
     * as a toast, and a response that cannot be parsed shows the data-exception toast.
     */
    private void submmit(File[] file, String[] fileKeys){
        try {
            OkHttpClientManager.postAsyn(url, file, fileKeys,ApiUtil.getParams(), new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissProgressDialog();
                    LogUtils.d("toCommit","=====Exception e::" + e.toString());
                    showToast(getString(R.string.network_err));
                }

                @Override
                public void onResponse(String response) {
                    dismissProgressDialog();
                    LogUtils.d("toCommit","=====response::" + response);
                    if (response == null || TextUtils.isEmpty(response)) {
                        //数据异常
                        showToast(getString(R.string.data_exception));
                    } else {
                        try {
                            NetResultBean bean = new Gson().fromJson(response, NetResultBean.class);
                            if (bean.getHeader().isSucceed()) {
                                showOneAgentTipDialog("提交成功");
                            }else{
                                // Error code "0" is handled like success: its message is shown in
                                // the dialog that returns to the list.
                                if(bean.getHeader().getError() != null && "0".equals(bean.getHeader().getError())){
                                    showOneAgentTipDialog(bean.getHeader().getErrMsg());
                                }else{
                                    showToast(""+bean.getHeader().getErrMsg());
                                }

                            }
                        } catch (Exception e) {
                            //数据异常
                            e.printStackTrace();
                            showToast(getString(R.string.data_exception));
                        }
                    }

                }
            },url);
        } catch (IOException e) {
            e.printStackTrace();
            // postAsyn can throw IOException itself, separately from the onError callback.
            showToast(getString(R.string.data_exception));
        }
    }

    /**
     * 提示弹窗，确认后返回调单列表
     */

    private void showOneAgentTipDialog(String msg) {
        CustomDialog oneAgentTipDialog = DialogUtil.getSingleOneCustomDialog(mContext, "温馨提示",msg, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDollotListActivity();
            }
        });
        if (oneAgentTipDialog != null && !DollotReplyActivity.this.isFinishing() && !oneAgentTipDialog.isShowing()) {
            oneAgentTipDialog.show();
        }
    }

    /**
     * Every filter field is set to an empty string before the list screen opens; this screen is
     * then finished.
     */
    private void toDollotListActivity() {
        SelectBySyskeyInfo selectBySyskeyInfo = new SelectBySyskeyInfo();
        selectBySyskeyInfo.setOrder_no("");
        selectBySyskeyInfo.setAcq_reference_no("");
        selectBySyskeyInfo.setTrans_account_no("");
        selectBySyskeyInfo.setReply_status("");
        selectBySyskeyInfo.setAgent_issue_deal_status("");
        selectBySyskeyInfo.setPay_method("");
        selectBySyskeyInfo.setTrans_status("");
        selectBySyskeyInfo.setCreate_time_start("");
        selectBySyskeyInfo.setCreate_time_end("");
        selectBySyskeyInfo.setReply_end_time_start("");
        selectBySyskeyInfo.setReply_end_time_end("");
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("selectBySyskeyInfo",selectBySyskeyInfo);
        goActivity(DallotListActivity.class, mBundle);
        finish();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dollot_reply;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


            // Any result other than OK returns here, before the 106 branch, so a cancelled
            // selection leaves the reply result unchanged.
            if (resultCode != RESULT_OK) {
                return;
            } else {
                // The album URI is turned into a file path and compressed; the original picture is
                // kept.
                if (requestCode == 23 && resultCode == RESULT_OK) { //返回相册选择的图片
                    if (data != null) {
                        Uri uri = data.getData();
                        String filePath = ABFileUtil.getUriToFilePath(mContext, uri);
                        compressPicString(filePath,false);
                    }
                } else if (requestCode == 24 && resultCode == RESULT_OK) {
                    // The camera path comes from the "filePath" extra; isPZ true makes the
                    // compression step delete that original afterwards.
                    String photos = data.getStringExtra("filePath");
                    compressPicString(photos,true);
                }

            }
        // The chosen name is shown and the value becomes the tag that submit reads.
        if(requestCode == 106){
            String select_title = data.getStringExtra("select_title");
            String sys_Name = data.getStringExtra("sys_Name");
            String sys_Value = data.getStringExtra("sys_Value");

            hiv_reply_result.setRightText(sys_Name);
            hiv_reply_result.getRightTv().setTag(sys_Value);
            hiv_reply_result.setRightTextColor(getResources().getColor(R.color.labelTextColor_edittext_gray));
        }



    }

    /**
     * Checks the fields in screen order; the first failing rule shows its toast and returns false,
     * and only when all pass does it return true.
     */
    private boolean checkIsNull(){

        boolean isCan = false;

        replyResult = (String) hiv_reply_result.getRightTv().getTag();
        merName = let_agent_name.getEditContent();
        cardPersonName = let_scardholder_name.getEditContent();
        cardPersonMobile = let_cardholder_phone.getEditContent();
        realName = let_agent_realname.getEditContent();
        provinceCity = hiv_city.getRightText();
        transAddress = oet_address_edittext.getText().toString().trim();
        merMobile = let_agent_phone.getEditContent();
        replyRemark = oet_replyrecord_edittext.getText().toString();


        // The placeholder prompt text counts as empty, as well as a missing tag.
        if (TextUtils.isEmpty(replyResult) || TextUtils.equals("请选择回复结果",replyResult)) {
            showToast("请选择回复结果");
        }else if(TextUtils.isEmpty(merName)){
            showToast("请填写商户姓名");
        }else if(TextUtils.isEmpty(provinceCity) || TextUtils.equals("请选择省市",provinceCity)){
            showToast("请选择省市");
        }else if(TextUtils.isEmpty(transAddress)){
            showToast("请填写真实交易地址");
        }else if(!ABRegUtil.isRegiest(merMobile, "^[1][0-9]\\d{9}$")){
            showToast("请填写有效的商户电话");
        }else if(TextUtils.isEmpty(replyRemark)){
            showToast("请填写回复说明");
        }else if(filePaths != null && filePaths.size()>6){
            showToast("相片最多能上传6张");
        }else{
            isCan=true;
        }
        return isCan;

    }

    @Override
    public void onDelete(String key) {
        // A copy in the app's photo or download folder is deleted from disk as well, once no other
        // entry uses it. This also applies to images downloaded from the earlier reply, since they
        // enter filePaths through addFilesLayout.
        fLayout_img.removeView(fLayout_img.findViewWithTag(key));
        // Removes a single occurrence of the path; if the same path was added twice, the remaining
        // entry keeps the file on disk.
        filePaths.remove(key);

        File temp = new File(key);
        if (temp.exists() && !filePaths.contains(key) && (fileCamera.equals(temp.getParentFile())
                || new File(dirName).equals(temp.getParentFile()))) {
            temp.delete();
        }
        // Refreshes the "count/limit" text after the removal.
        updataContentDesc();
    }

    /**
     * Downloads happen only for a prefilled reply with a non-empty pictures list; otherwise
     * isCommit stays true.
     */
    private void initFile(){
        if (mReplyDetail == null) {
            return;
        }else{
           picsLists = mReplyDetail.getPicsList();
            if (picsLists == null || picsLists.size() == 0) {
                return;
            }

            LogUtils.d("initFile():::downFileDir::"+ downFileDir + "========dirName::"+ dirName);

            // Submitting stays blocked from here until posMessage has counted one finished or
            // skipped download per entry of picsLists.
            ToNetQueen = 0;
            isCommit = false;


            for(int i = 0; i < picsLists.size(); i++) {
                SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean mListBean = picsLists.get(i);
                String fileName = mListBean.getName();
                String downloadUrl = mListBean.getUrl();

                if(TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(fileName)){
                    posMessage();
                    // URLUtil.isNetworkUrl accepts only http and https addresses.
                    continue;
                }else if (URLUtil.isNetworkUrl(downloadUrl)) {
                } else {
                    posMessage();
                    continue;
                }

                // A rejected entry (empty name or URL, non-network URL, or a name leaving the
                // download directory) is counted and skipped. Downloads for the other
                // entries still run.
                if (!isInsideDir(downFileDir, fileName)) {
                    posMessage();
                    continue;
                }

                // The file name decides the path: images become thumbnails, and other files go to
                // mAppendixList.
                if(ImageFileter.checkImage(fileName)) {
                    toDownFileData(downloadUrl, downFileDir, fileName, true);
                }else{
                    toDownFileData(downloadUrl, downFileDir, fileName, false);
                }
            }


        }

    }
    /**
     * 下载文件
     */
    private void toDownFileData(String downloadUrl,String downFileDir,String fileName,boolean isImage){
        LogUtils.d("toDownFileData","====downloadUrl::" + downloadUrl+
        "========downFileDir::" + downFileDir+ "====fileName::" + fileName);
        showProgressDialog();

        OkHttpClientManager.downloadAsyn(downloadUrl, downFileDir,
                fileName, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        LogUtils.d("toDownFileData","====Exception e::" + e.toString());
                        showToast(getString(R.string.network_err));
                        posMessage();
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        LogUtils.d("toDownFileData","====toDownFileData::" + response);
                        posMessage();
                        if(isImage) {
                            // Goes straight to addFilesLayout, so the six-file check in
                            // selectPhotoPathResult does not apply to downloaded images.
                            addFilesLayout(new File(dirName, fileName));
                        }else{
                            // Built from dirName, the same folder as downFileDir, so the path
                            // points to the file just saved.
                            mAppendixList.add(new File(dirName, fileName).getAbsolutePath());
                            updataContentDesc();
                        }
                    }
                }, downloadUrl);
    }

    /**
     * 统计已下载的文件数，全部下载完成后允许提交
     */
    private void posMessage() {

        // Each finished, failed or skipped download reaches this counter. With three attachments,
        // the third one brings it to 3 >= 3, which resets it to 0 and re-enables submit.
        ToNetQueen++;
        // initFile returns early for an empty list, so this is only reached with a total of one or
        // more.
        if(picsLists != null && ToNetQueen >= picsLists.size()){
            ToNetQueen = 0;
            isCommit = true;
        }

    }

    /**
     * The popup is built lazily, dims the window to 0.6 alpha and slides in from the bottom over
     * 200 ms; closePopupWindow sets it to null, so each opening builds it again.
     */
    private void showPopupWindow() {

        if(popupWindow == null){

            popupView = LayoutInflater.from(DollotReplyActivity.this).inflate(R.layout.item_popupview, null);
            TextView tv_photo = (TextView) popupView.findViewById(R.id.tv_photo);
            TextView tv_camera = (TextView) popupView.findViewById(R.id.tv_camera);
            TextView tv_close = (TextView) popupView.findViewById(R.id.tv_close);

            tv_photo.setOnClickListener(this);
            tv_camera.setOnClickListener(this);
            tv_close.setOnClickListener(this);


            getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 0.6f;
            mContext.getWindow().setAttributes(lp);


            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background together with focusable and outside-touchable lets a tap outside close
            // the popup, which then calls closePopupWindow through the dismiss listener.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    closePopupWindow();
                }
            });

            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f
            );
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(rl_addImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupView.startAnimation(animation);

    }

    /**
     * Brings the window alpha back to 1 and drops the popup reference.
     */
    private void closePopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1f;
            mContext.getWindow().setAttributes(lp);
        }
    }

    /**
     * When the remark text can scroll, the parent is told not to take the touch, so the text
     * scrolls inside the field; this is released on ACTION_UP. Returning false keeps normal touch
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {//多行文本区域滑动
        switch (v.getId()) {
            case R.id.et_input:
                if (canVerticalScroll(let_replyremarks.getEditText())) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 判断EditText是否要滑动
     *
     * @param editText
     * @return
     */

    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // Content 300 px high in a 200 px view gives a difference of 100 and returns true; content
        // 150 px in a 200 px view gives -50, and with scrollY 0 the result is false.
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Stores the whole response bean and its reply-result list; the reply-result click reads both.
     */
    private void GetSelectSearchParams() {
        showProgressDialog();
        OkHttpClientManager.getAsyn(ApiUtil.dallot_selectSearchParams,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissProgressDialog();
                        showToast(getString(R.string.network_err));

                    }

                    @Override
                    public void onResponse(String response) {
                        dismissProgressDialog();
                        if (response == null || TextUtils.isEmpty(response)) {
                                //数据异常
                                showToast(getString(R.string.data_exception));
                        } else {
                            try {
                                mSelectSearchParamsRsBean = new Gson().fromJson(response, SelectSearchParamsRsBean .class);
                                if (mSelectSearchParamsRsBean.getHeader().isSucceed()) {
                                    mBodyBean = mSelectSearchParamsRsBean.getBody();
                                    if (mBodyBean != null) {

                                        replyResults = mBodyBean.getReplyResult();

                                    }
                                } else {
                                    showToast(mSelectSearchParamsRsBean.getHeader().getErrMsg());
                                }
                            } catch (Exception e) {
                                //数据异常
                                e.printStackTrace();
                                showToast(getString(R.string.data_exception));
                            }
                        }
                    }
                }, ApiUtil.dallot_selectSearchParams);
    }

    /**
     * Returns the text after the last dot: "a/report.pdf" gives "pdf"; with no dot, lastIndexOf
     * gives -1, so "notes" returns "notes".
     */
    private String getLastFileName(String filePath){
        return filePath.substring(filePath.lastIndexOf(".") + 1);
    }

    /**
     * Both paths are made canonical, then the target's parents are walked up to the base:
     * "sub/x.jpg" passes, "../x.jpg" fails, and a name that resolves to the base itself also
     * fails; an IOException counts as outside.
     */
    private boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            File parent = target.getParentFile();
            while (parent != null) {
                if (parent.equals(base)) {
                    return true;
                }
                parent = parent.getParentFile();
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows images over the slots left after attachments: 3 images and 2 attachments give "3/4".
     */
    private void updataContentDesc() {

        it_add_image.setText(filePaths.size() + "/" + (6 - this.mAppendixList.size()));
    }

    private void setPermission() {
        PermissionGen.needPermission(DollotReplyActivity.this, 100, PERMISSIONS);
    }

    /**
     * Runs when every permission under request code 100 is granted, and opens the photo popup.
     */
    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        showPopupWindow();
    }

    /**
     * The dialog cannot be cancelled; its settings button opens the system app-details screen for
     * a fixed package name.
     */
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        final CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCancelable(false);
        dialog.setTitles(getString(R.string.permission_title));
        dialog.setMessage(getString(R.string.permission_denied));
        dialog.setPositiveButton(getString(R.string.permission_setting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", "com.albeza.albeza_shop_ylstczb", null));
                DollotReplyActivity.this.startActivity(intent);
            }
        })
                .setNegativeButton(getString(R.string.permission_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the results to PermissionGen, which calls the method annotated for the request
        // code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //压缩图片
    private void compressPicString(final String photos,final boolean isPZ){
        if(TextUtils.isEmpty(photos)){
            showToast("获取图片路径出错");
            return ;
        }
        Luban.with(this)
                .load(photos)
                .ignoreBy(150)
                .setTargetDir(getPath())
                .setFocusAlpha(false)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setRenameListener(new OnRenameListener() {
                    @Override
                    public String rename(String filePath) {
                        try {
                            MessageDigest md = MessageDigest.getInstance("MD5");
                            md.update(filePath.getBytes());
                            return new BigInteger(1, md.digest()).toString(32)+".jpg";
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                        return "";
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        LogUtils.d("存储后的图片路径："+file.getAbsolutePath());
                        selectPhotoPathResult(file);
                        if(isPZ){//拍照图片删除
                            FileUtil.deleteSingleFile(photos);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    /**
     * Folder under the external storage root, named the same as getPhotoPath's value.
     */
    private String getPath() {
        String path = ABFileUtil.SD_CARD_PATH + File.separator + "albeza";
        return path;
    }

    /**
     * 激活手机系统相册选择图片
     */
    private void getPic() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");
        startActivityForResult(intent, 23);
    }


    /**
     * Opens CameraActivity with a timestamp id; its "filePath" extra comes back as request 24.
     */
    private void takePic() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Bundle bundle = new Bundle();
        bundle.putString("itemId", System.currentTimeMillis() + "");
        goActivityForResult(CameraActivity.class, bundle, 24);
    }

}
