/*
 * Shows the detail page for one survey order. On every resume it fetches the order by merchant
 * number and order number, parses the JSON with Gson and fills the order, reply and attachment
 * rows. Flags from the response set the confirm button and the two title-bar popup entries, which
 * open the reply or reply-record screens with the order number. Attachment rows share one click
 * listener that reads the URL from the row's tag and the file name from its text. Images open in a
 * zoom dialog; other files are downloaded, with a confirmation dialog first unless the network
 * status is 1, and then opened.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.LockPattern.util.LockPatternUtil;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.SelectSurveyOrderDetailRsBean;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.CallOtherOpeanFileUtils;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.ImageFileter;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.ManyTextView;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 抽单详情页面
 */
public class DollotDetailActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private LeftRightText lrt_order_no;
    private LeftRightText lrt_order_type;
    private LeftRightText lrt_businesstype;
    private LeftRightText lrt_system_no;
    private LeftRightText lrt_replystatus;
    private LeftRightText lrt_processingstatus;
    private LeftRightText lrt_agent_no;
    private LeftRightText lrt_card_num;
    private LeftRightText lrt_transactionamount;
    private LeftRightText lrt_settleamount;
    private LeftRightText lrt_Affiliateagent;
    private LeftRightText lrt_transactiontype;
    private LeftRightText lrt_transactionstatus;
    private LeftRightText lrt_senddate;
    private LeftRightText lrt_end_date;
    private LeftRightText lrt_processingstatus2;
    private LeftRightText lrt_remarks;
    private LinearLayout ll_replyrecord;
    private LinearLayout ll;
    private LinearLayout ll2;
    private LeftRightText lrt_reply_result;
    private LeftRightText lrt_agent_name;
    private LeftRightText lrt_scardholder_name;
    private LeftRightText lrt_cardholder_phone;
    private LeftRightText lrt_agent_realname;
    private LeftRightText lrt_city;
    private LeftRightText lrt_address;
    private LeftRightText lrt_agent_phone;
    private LeftRightText lrt_replyremarks;
    private RelativeLayout rl_new_remarks;
    private TextView rl_new_remarks_lefttext;
    private LeftRightText lrt_replytime;
    private Button btn_confirm;
    /**
     * Rebuilt on each title-bar tap by showPopupWindow and set back to null by closePopupWindow
     * when it is dismissed, so it is only non-null while a menu is up.
     */
    private PopupWindow popupWindow;
    private String ownStatus;
    /**
     * Reply count as text, built from the response in setDetailData and parsed by showMoreButton.
     */
    private String replyRecordCount;
    private ManyTextView mtv_replyrecord_text;
    private ManyTextView mtv_detail_text;
    /**
     * True only when the reply count is above 1; it controls the "more replies" popup entry and,
     * with isUpdateDollot, whether the title-bar right button shows at all.
     */
    private boolean isShowMore = false;
    /**
     * Copied from the response's update-reply flag on each load; it controls the "update reply"
     * popup entry.
     */
    private boolean isUpdateDollot = false;
    private String showReplyButton = "";
    private String orderNo;
    private View popupView;
    /**
     * Latest reply detail from the response, passed as a Serializable extra to
     * DollotReplyActivity; it keeps its previous value when a reload returns no reply detail.
     */
    private SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean mReplyDetail;
    private TextView tv_detail_lefttext;
    /**
     * Request URL of the last detail fetch, rebuilt on each sendHttpRequest and also passed as the
     * request tag.
     */
    private String url = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dollot_detail;
    }

    @Override
    protected void initView() {
        // Without a launch bundle orderNo is never assigned here, so the detail request is sent
        // with whatever orderNo holds.
        if(bundle != null){
            orderNo = bundle.getString("orderNo", "");
        }
        titleBar = getViewById(R.id.title_bar);
        lrt_order_no = getViewById(R.id.lrt_order_no);
        lrt_order_type = getViewById(R.id.lrt_order_type);
        lrt_businesstype = getViewById(R.id.lrt_businesstype);
        lrt_system_no = getViewById(R.id.lrt_system_no);
        lrt_replystatus = getViewById(R.id.lrt_replystatus);
        lrt_processingstatus = getViewById(R.id.lrt_processingstatus);
        lrt_agent_no = getViewById(R.id.lrt_agent_no);
        lrt_card_num = getViewById(R.id.lrt_card_num);
        lrt_transactionamount = getViewById(R.id.lrt_transactionamount);
        lrt_settleamount = getViewById(R.id.lrt_settleamount);
        lrt_Affiliateagent = getViewById(R.id.lrt_Affiliateagent);
        lrt_transactiontype = getViewById(R.id.lrt_transactiontype);
        lrt_transactionstatus = getViewById(R.id.lrt_transactionstatus);
        lrt_senddate = getViewById(R.id.lrt_senddate);
        lrt_end_date = getViewById(R.id.lrt_end_date);
        lrt_processingstatus2 = getViewById(R.id.lrt_processingstatus2);
        lrt_remarks = getViewById(R.id.lrt_remarks);
        ll_replyrecord = getViewById(R.id.ll_replyrecord);
        ll = getViewById(R.id.ll);
        ll2 = getViewById(R.id.ll2);
        lrt_reply_result = getViewById(R.id.lrt_reply_result);
        lrt_agent_name = getViewById(R.id.lrt_agent_name);
        lrt_scardholder_name = getViewById(R.id.lrt_scardholder_name);
        lrt_cardholder_phone = getViewById(R.id.lrt_cardholder_phone);
        lrt_agent_realname = getViewById(R.id.lrt_agent_realname);
        lrt_city = getViewById(R.id.lrt_city);
        lrt_address = getViewById(R.id.lrt_address);
        lrt_agent_phone = getViewById(R.id.lrt_agent_phone);
        lrt_replyremarks = getViewById(R.id.lrt_replyremarks);
        rl_new_remarks = getViewById(R.id.rl_new_remarks);
        rl_new_remarks_lefttext = getViewById(R.id.rl_new_remarks_lefttext);
        lrt_replytime = getViewById(R.id.lrt_replytime);
        btn_confirm = getViewById(R.id.btn_confirm);

        // The two ManyTextView widgets get the full address and reply remark, alongside the
        // single-line rows that show the same text.
        mtv_replyrecord_text = (ManyTextView) getViewById(R.id.mtv_replyrecord_text);
        mtv_detail_text = (ManyTextView) getViewById(R.id.mtv_detail_text);
        initTitleBar();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) getViewById(R.id.title_bar);
        // The right button starts visible; setDetailData hides it after a load when neither popup
        // entry applies.
        titleBar.setShowRight(View.VISIBLE);
        titleBar.setRightResource(R.drawable.listdallot);
    }

    @Override
    protected void eventOnClick() {
        // The title-bar button opens the action popup, while the confirm button goes through this
        // activity's shared onClick switch.
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        btn_confirm.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the reply screens, so edits made
        // there show up here without extra wiring.
        sendHttpRequest();
    }

    private void sendHttpRequest() {
        // Query parameters are joined as plain strings without URL encoding, so the merchant
        // number and order number are sent exactly as stored.
        url = ApiUtil.dallot_selectSurveyOrderDetail + "?" + "merchant_no=" + UserData.getUserDataInSP().getMerchantNo() + "&order_no=" + orderNo;
        showProgressDialog();
        // The progress dialog shown before the call is dismissed first in both callbacks, so an
        // error or a bad response never leaves it on screen.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                // An empty body, a null parse result and a header whose isSucceed() is false all
                // end in the same data-exception toast.
                if (response == null || TextUtils.isEmpty(response)) {
                    showToast(getString(R.string.data_exception));
                } else {
                    try {
                        // 数据使用Gson解析
                        SelectSurveyOrderDetailRsBean selectSurveyOrderDetailRsBean = new Gson().fromJson(response, SelectSurveyOrderDetailRsBean.class);
                        // A missing header or any exception thrown while filling the views, such
                        // as a non-numeric reply count in showMoreButton, is caught below and ends
                        // in the same data-exception toast.
                        if (selectSurveyOrderDetailRsBean != null && selectSurveyOrderDetailRsBean.getHeader().isSucceed()) {
                            // 处理接口的业务逻辑代码
                            SelectSurveyOrderDetailRsBean.BodyBean body = selectSurveyOrderDetailRsBean.getBody();
                            setDetailData(body);
                        } else {
                            showToast(getString(R.string.data_exception));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.data_exception));
                    }
                }
            }
        }, url);
    }

    /**
     * Fills the order section, then the reply section, then decides the title-bar button. The
     * order matters because the last step reads isShowMore and isUpdateDollot, which are set
     * earlier in this method.
     */
    private void setDetailData(SelectSurveyOrderDetailRsBean.BodyBean body) {
        SelectSurveyOrderDetailRsBean.BodyBean.SurveyOrderDetailBean surveyOrderDetail = body.getSurveyOrderDetail();
        if (body.isShowInsertReplyButton()) {
            btn_confirm.setVisibility(View.VISIBLE);
        } else {
            btn_confirm.setVisibility(View.GONE);
        }
        if(surveyOrderDetail != null) {
            lrt_order_no.setRightText(surveyOrderDetail.getTrans_order_no());
            lrt_order_type.setRightText(surveyOrderDetail.getOrder_type_code_name());
            lrt_businesstype.setRightText (surveyOrderDetail.getOrder_service_code_name());
            lrt_system_no.setRightText(surveyOrderDetail.getAcq_reference_no());
            lrt_replystatus.setRightText(surveyOrderDetail.getReply_status_name());
            // Both status values are drawn in the red status colour whatever their value.
            lrt_replystatus.setRightTextColor(R.color.text_status_red_color);
            lrt_processingstatus.setRightText(surveyOrderDetail.getDeal_status_name());
            lrt_processingstatus.setRightTextColor(R.color.text_status_red_color);
            lrt_agent_no.setRightText(surveyOrderDetail.getMerchant_no());
            // The card number is passed through CardTools.hideCardNumWithStar before it is shown,
            // so the raw number never reaches the view.
            lrt_card_num.setRightText(CardTools.hideCardNumWithStar(surveyOrderDetail.getTrans_account_no()));
            lrt_transactionamount.setRightText(surveyOrderDetail.getTrans_amount());
            lrt_settleamount.setRightText(surveyOrderDetail.getAmount());
            lrt_Affiliateagent.setRightText(surveyOrderDetail.getAgent_name());
            lrt_transactiontype.setRightText(surveyOrderDetail.getPay_method_name());
            lrt_transactionstatus.setRightText(surveyOrderDetail.getTrans_status_name());
            lrt_senddate.setRightText(surveyOrderDetail.getCreate_time());
            lrt_end_date.setRightText(surveyOrderDetail.getReply_end_time());
            // Order attachments go into ll2 and reply attachments into ll; showAppendix clears the
            // target first, so repeated loads don't stack rows.
            showAppendix(surveyOrderDetail.getPicsList(), ll2);
            String reply_status = surveyOrderDetail.getReply_status();
            String deal_status = surveyOrderDetail.getReply_status();

            String s = surveyOrderDetail.getDeal_status();
            String deal_status1 = surveyOrderDetail.getDeal_status();
            lrt_processingstatus2.setRightText(surveyOrderDetail.getDeal_status_name());
            lrt_processingstatus2.setRightTextColor(R.color.text_status_red_color);
            // The deal remark is shown only when the deal status code equals the string "8"; any
            // other code, or null, blanks the remarks row.
            boolean b = TextUtils.equals(deal_status1, "8");
            if (b) {
                lrt_remarks.setRightText(surveyOrderDetail.getDeal_remark());
            } else {
                lrt_remarks.setRightText("");
            }
        }
        // String concatenation turns the count into text such as "3"; showMoreButton then sets
        // isShowMore to true for it because 3 > 1.
        replyRecordCount = body.getReply_record_count() + "";
        SelectSurveyOrderDetailRsBean.BodyBean.ReplyDetailBean replyDetail = body.getReplyDetail();
        showMoreButton(replyRecordCount);
        isUpdateDollot = body.isShowUpdateReplyButton();

        // The reply block appears only when the response carries reply detail; otherwise the whole
        // section is hidden and mReplyDetail keeps its old value.
        if (replyDetail != null) {
            mReplyDetail = replyDetail;
            replyRecordCount = body.getReply_record_count() + "";
            ll_replyrecord.setVisibility(View.VISIBLE);
            lrt_reply_result.setRightText(replyDetail.getReply_result_name());
            lrt_agent_name.setRightText(replyDetail.getMer_name() );
            lrt_scardholder_name.setRightText(replyDetail.getCard_person_name() );
            lrt_cardholder_phone.setRightText(replyDetail.getCard_person_mobile() );
            lrt_agent_realname.setRightText(replyDetail.getReal_name() );
            lrt_city.setRightText(replyDetail.getProvince()+"-"+replyDetail.getCity());
            lrt_address.setRightText(replyDetail.getTrans_address());
            mtv_detail_text.setText(replyDetail.getTrans_address());
            lrt_agent_phone.setRightText(replyDetail.getMer_mobile());
            lrt_replyremarks.setRightText(replyDetail.getReply_remark());
            mtv_replyrecord_text.setText(replyDetail.getReply_remark());

            lrt_replytime.setRightText(replyDetail.getCreate_time()+"");
            showAppendix(replyDetail.getPicsList(), ll);
            // The "立即回复" label set here is what the btn_confirm branch in onClick compares
            // against, so this relabel is what lets a tap navigate.
            if (btn_confirm.getVisibility() == View.VISIBLE) {
                btn_confirm.setText("立即回复");
            }
        } else {
            ll_replyrecord.setVisibility(View.GONE);
        }
        // The right button is hidden only when both popup entries would be hidden, so the popup
        // never opens empty after a load.
        if (isUpdateDollot || isShowMore) {
            titleBar.setShowRight(View.VISIBLE);
        } else {
            titleBar.setShowRight(View.GONE);
        }

    }

    /**
     * 交易附件
     * @param disPutesOrder
     */
    private void showAppendix(List<SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean> disPutesOrder, @NonNull LinearLayout linearLayout) {
        // A null or empty list hides the container after clearing it, so stale rows from an
        // earlier load don't stay visible.
        if (disPutesOrder == null || disPutesOrder.isEmpty()) {
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.removeAllViews();
            linearLayout.setVisibility(View.VISIBLE);
            for (int index = 0; index < disPutesOrder.size(); index++) {
                final SelectSurveyOrderDetailRsBean.BodyBean.PicsListBean item = disPutesOrder.get(index);
                String trim = item.getUrl();
                String name = item.getName();
                final LeftRightText lrt = new LeftRightText(mContext);
                // Each row's right text view carries the attachment URL as its tag and the file
                // name as its text; the shared onClick reads both back from the tapped view.
                lrt.setRightTextClick(onClick);
                // Labels are numbered from 1, so the third item in the list is shown as "附件3".
                lrt.setLeftText("附件" + (index + 1));
                lrt.getRighTextView().setTag(trim);
                lrt.setRightTextColor(name, R.color.unify_blue);
                linearLayout.addView(lrt);
            }
        }
    }

    /**
     * Returns early with a toast when the status is 0, downloads at once when it is 1, and asks
     * for confirmation for any other value.
     */
    private void checkNetStatus(String downloadUrl, String downFileDir, String fileName) {
        int netWorkStatus = ABAppUtil.getNetWorkStatus(mContext);
        // 0: 无网络, 1: wifi
        if (netWorkStatus == 0) {
            showToast("网络异常!");
        } else {
            if (1 != netWorkStatus) {
                showContinueTipDialog(downloadUrl, downFileDir, fileName);
            } else {
                toDownFileData(downloadUrl, downFileDir, fileName);
            }
        }
    }

    /**
     * Downloads into downFileDir under fileName. On success it opens the file in another app only
     * when FileUtil.checkResult reports it and the name is not an image; the "下载完成" toast appears
     * either way.
     */
    private void toDownFileData(final String downloadUrl, final String downFileDir, final String fileName) {
        LogUtils.d("toDownFileData", "====downloadUrl::" + downloadUrl + "========downFileDir::" + downFileDir + "====fileName::" + fileName);
        showProgressDialog();
        OkHttpClientManager.downloadAsyn(downloadUrl, downFileDir, fileName, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====Exception e::" + e.toString());
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                LogUtils.d("toDownFileData", "====toDownFileData::" + response);
                // Images are never handed to another app here, so an image saved from the zoom
                // dialog only gets the completion toast.
                boolean fileExist = FileUtil.checkResult(fileName);
                boolean imgFile = ImageFileter.checkImage(fileName);
                if (fileExist && !imgFile) {
                    CallOtherOpeanFileUtils.openFile(mContext, new File(downFileDir, fileName));
                }
                showToast(fileName + "下载完成");
            }
        }, downloadUrl);
    }

    /**
     * Only the "继续" button starts the download; "取消" just dismisses the dialog.
     */
    private void showContinueTipDialog(final String downloadUrl, final String downFileDir, final String fileName) {
        CustomDialog mDoubleDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示", "您正在使用手机网络，\n是否继续下载文件？", "取消", "继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDownFileData(downloadUrl, downFileDir, fileName);
            }
        });
        // The dialog is shown only when the helper returned one, the activity is not finishing and
        // the dialog is not already showing.
        if (mDoubleDialog != null) {
            if (!isFinishing() && !mDoubleDialog.isShowing()) {
                mDoubleDialog.show();
            }
        }
    }
    /**
     * 点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The two popup ids come from showPopupWindow, which registers this activity as their
        // listener; btn_confirm is registered in eventOnClick.
        switch (view.getId()) {
            case R.id.tv_updatedollot:
                // The popup is dismissed before leaving, which also sets the field back to null
                // through its dismiss listener.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("ReplyDetail", mReplyDetail);
                bundle.putString("orderNo",orderNo);
                goActivity(DollotReplyActivity.class, bundle); //修改回复的页面
                break;
            case R.id.tv_morereplay: //更多回复
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                 bundle = new Bundle();
                bundle.putString("orderNo",orderNo);
                goActivity(ReplyRecordActivity.class, bundle); //回复记录
                break;
            case R.id.btn_confirm: // 立即回复
                // A tap only navigates when the button text is exactly "立即回复", which setDetailData
                // sets only when reply detail exists and the button is visible.
                if (TextUtils.equals(btn_confirm.getText().toString().trim(), "立即回复")) {//立即回复
                    bundle = new Bundle();
                    bundle.putSerializable("ReplyDetail", mReplyDetail);
                    bundle.putString("orderNo",orderNo);
                    goActivity(DollotReplyActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * 弹出popuwindow
     */
    private void showPopupWindow() {
        // A fresh view and window are built on each tap, so the entry visibility always reflects
        // the flags from the latest load.
        popupView = LayoutInflater.from(this).inflate(R.layout.item_popupview_detail, null);
        TextView tv_updatedollot = (TextView) popupView.findViewById(R.id.tv_updatedollot);
        TextView tv_morereplay = (TextView) popupView.findViewById(R.id.tv_morereplay);


        tv_updatedollot.setVisibility(isUpdateDollot ? View.VISIBLE : View.GONE);
        tv_morereplay.setVisibility(isShowMore ? View.VISIBLE : View.GONE);

        tv_updatedollot.setOnClickListener(this);
        tv_morereplay.setOnClickListener(this);


        // With both entries visible the height wraps its content; with one entry the height is
        // fixed at 45dp, converted through LockPatternUtil.dip2px.
        if (isUpdateDollot && isShowMore){
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, LockPatternUtil.dip2px(mContext,45));
        }
        // A background drawable together with focusable and outside-touchable makes a tap outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Each dismissal, from outside touch or from onClick, ends in closePopupWindow, which sets
        // the field back to null.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closePopupWindow();
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Anchored under the title bar's right view, which is the button that opened it.
        popupWindow.showAsDropDown(titleBar.getRightTextView());
    }

    private void closePopupWindow(){
        if (popupWindow != null){
            popupWindow.dismiss();
            popupWindow =null;
        }
    }

    /**
     * Ui上显示更多
     * @param replyRecordCount
     */
    private void showMoreButton(String replyRecordCount) {
        // An empty count gives false. Any value above 1 gives true, so "2" gives true and "1" or
        // "0" gives false. Non-numeric text throws NumberFormatException to the caller.
        if (!TextUtils.isEmpty(replyRecordCount) && (Integer.valueOf(replyRecordCount) > 1)) {
            isShowMore = true;
        } else {
            isShowMore = false;
        }
    }

    /**
     * 转换成秒数
     *
     * @param timestamp
     * @param dateFormat
     * @return
     */
    public static String date2TimeStamp(String timestamp, String dateFormat) {
        // Parses with the default locale and time zone, then divides milliseconds by 1000 with
        // integer division, so 1,500,999 ms becomes "1500". A bad pattern or unparseable text
        // returns "".
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            return String.valueOf(sdf.parse(timestamp).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Resolves both paths to canonical form and requires the target to lie strictly below the
     * base. With base /d, "a.pdf" gives /d/a.pdf and true, while "../a.pdf" resolves to /a.pdf and
     * gives false. A name that resolves to the base itself also fails because of the added
     * separator.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            File base = new File(dir == null ? "" : dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The trailing separator keeps a sibling such as /dx from passing as inside /d.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            // Any failure to resolve a path counts as outside, so the click is ignored.
            return false;
        }
    }

    // 图片放大
    public void imgMax(final String downloadUrl, final String downFileDir, final String fileName) {
        // Shows the image from downloadUrl through Picasso, with the launcher icon as placeholder,
        // in a borderless dialog. The save action downloads the same URL into downFileDir under
        // fileName.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photoview, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.large_image);
        TextView tv_save = (TextView) dialogView.findViewById(R.id.tv_save);
        // 此处去掉系统默认背景
        alertDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        Picasso.with(DollotDetailActivity.this).load(downloadUrl).placeholder(R.drawable.ic_launcher).priority(Picasso.Priority.HIGH).into(imageView);
        alertDialog.setView(dialogView);
        alertDialog.show();
        // A tap anywhere on the dialog content closes it, except on the save view, which has its
        // own listener.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When FileUtil.checkResult reports the name, only a toast is shown; otherwise it
                // runs the same network check and download as non-image attachments.
                boolean fileExist = FileUtil.checkResult(fileName);
                if (fileExist) {
                    showToast("已保存在acme文件下");
                } else {
                    checkNetStatus(downloadUrl, downFileDir, fileName);
                }
            }
        });
    }
    /**
     * Shared by every attachment row built in showAppendix. It must be attached to a TextView
     * whose tag is a String, because both casts below rely on that.
     */
    final View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            String tag = (String) tv.getTag();
            String downFileDir = FileUtil.getDownFileDir();
            String fileName = tv.getText().toString().trim();
            // Acts only when both the URL and the name are non-empty and the name resolves inside
            // the download directory; anything else is ignored silently.
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(fileName)
                    && isInsideDir(downFileDir, fileName)) {
                // Only http or https URLs go further; any other tag value, such as a relative
                // path, is ignored.
                boolean netotlUrlFlag = URLUtil.isNetworkUrl(tag);
                if (netotlUrlFlag) {
                    boolean imgFile = ImageFileter.checkImage(fileName);
                    // Image names open the zoom dialog, where saving is optional; any other file
                    // goes straight to the network check and download.
                    if (imgFile) {
                        imgMax(tag, downFileDir, fileName);
                    } else {
                        checkNetStatus(tag, downFileDir, fileName);
                    }
                }
            }

        }
    };
}
