/*
 * Binds reply records into list rows. Each record's fields fill label/value rows, and its
 * attachment list becomes a stack of clickable rows built on the fly inside a container. The
 * adapter itself is the click listener for every attachment row: the URL travels in the clicked
 * view's tag and the file name in its text. A click is checked first, then the network status and
 * FileUtil.checkResult decide whether the download request goes straight to the registered
 * listener or through a confirm dialog. The listener must be set through
 * seItemContentClickListener before any attachment is clicked, because both paths call it.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SelectReplyRecordRsBean;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.view.LeftRightText;

import java.util.List;

public class ReplyRecordAdapter extends ABBaseAdapter<SelectReplyRecordRsBean.BodyBean> implements View.OnClickListener {

    /**
     * Receives the url, target folder and file name of each accepted download; both the direct
     * path and the dialog's confirm button call it.
     */
    private OnItemContentClickListener mOnItemContentClickListener;
    public Context mContext;

    public ReplyRecordAdapter(Context context) {
        super(context);
        this.mContext =context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_replyrecord;
    }

    @Override
    public void convert(ABViewHolder helper, SelectReplyRecordRsBean.BodyBean bodyBean) {
        // A null item returns early and leaves the recycled row showing whatever it held before.
        if (bodyBean == null) {
            return;
        }
        helper.setRightText(R.id.lrt_reply_result,bodyBean.getReply_result_name());
        helper.setRightText(R.id.lrt_agent_name,bodyBean.getMer_name());
        helper.setRightText(R.id.lrt_scardholder_name,bodyBean.getCard_person_name());
        helper.setRightText(R.id.lrt_cardholder_phone,bodyBean.getCard_person_mobile());
        helper.setRightText(R.id.lrt_agent_realname,bodyBean.getReal_name());
        // Province and city are joined with a hyphen, so "A" and "B" show as "A-B"; by string
        // concatenation a null part shows as the text "null".
        helper.setRightText(R.id.lrt_city,bodyBean.getProvince()+"-"+bodyBean.getCity());
        helper.setRightText(R.id.lrt_agent_phone,bodyBean.getMer_mobile());
        helper.setRightText(R.id.lrt_replyremarks,bodyBean.getReply_remark());
        // Appending "" turns the creation time into text whatever its type.
        helper.setRightText(R.id.lrt_replytime,bodyBean.getCreate_time()+"");

        helper.setText(R.id.mtv_replyrecord_text,bodyBean.getReply_remark());
        helper.setText(R.id.mtv_detail_text,bodyBean.getTrans_address());

        final LinearLayout ll = (LinearLayout) helper.getView(R.id.ll);
        List<SelectReplyRecordRsBean.BodyBean.PicsListBean> picsList = bodyBean.getPicsList();
        if (picsList != null && !picsList.isEmpty()) {
            // Rows are recycled, so the container is emptied before refilling; otherwise
            // attachments of an earlier record would pile up under this one.
            ll.removeAllViews();
            ll.setVisibility(View.VISIBLE);
            for (int i = 0; i < picsList.size(); i++) {
                SelectReplyRecordRsBean.BodyBean.PicsListBean picsListBean = picsList.get(i);
                String url = picsListBean.getUrl();
                String name = picsListBean.getName();

                LeftRightText lrt_child = new LeftRightText(mContext);
                lrt_child.setRightTextClick(this);
                // Labels count from 1, so the attachment at index 2 gets the suffix 3.
                lrt_child.setLeftText("附件"+(i+1));
                // The URL is stored as the tag of the right-hand text view, and onClick reads it
                // back from the clicked view, so the click must arrive on that same view.
                lrt_child.getRighTextView().setTag(url);
                lrt_child.setRightTextColor(name,R.color.unify_blue);
                ll.addView(lrt_child);
            }
        } else {
            // Emptied here too, so a reused row does not keep another record's attachments while
            // hidden.
            ll.removeAllViews();
            ll.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The cast assumes the clicked view is the right-hand text view of an attachment row.
        TextView tv = (TextView) v;
        String downloadUrl = (String) tv.getTag();
        String Fname = tv.getText().toString().trim();
        String downFileDir = FileUtil.getDownFileDir();
        // Clicks with no url, no name, or a url that is not http or https are ignored.
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(Fname) || !URLUtil.isNetworkUrl(downloadUrl)) {
            return;
        }
            int networkStatus = ABAppUtil.getNetWorkStatus(mContext);
            // A status of 0 ends the click with nothing done.
            if (networkStatus == 0) {
                return;
            }

            boolean containFile=FileUtil.checkResult(Fname);
            boolean containWIFI;
            // Status 1 or a true result from FileUtil.checkResult on the name skips the prompt;
            // any other status without a match goes to the dialog.
            if(1==networkStatus||containFile){
                containWIFI=true;
            }else{
                containWIFI=false;
            }
            if (containWIFI) {
                mOnItemContentClickListener.OnContentClick(downloadUrl,downFileDir,Fname);
            } else {
                showContinueTipDialog(downloadUrl,downFileDir,Fname);
            }
    }

    /**
     * Shows a two-button dialog whose confirm button forwards the same three values to the
     * listener; only that button gets a handler here.
     */
    private void showContinueTipDialog(final String downloadUrl,final String downFileDir,final String Fname) {
        CustomDialog customDialog = DialogUtil.getDoubleCustomDialog(mContext, "温馨提示",
                "您正在使用手机网络，\n是否继续下载文件？",
                "取消", "继续", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemContentClickListener.OnContentClick(downloadUrl,downFileDir,Fname);
                    }
                });
        if (customDialog != null) {
            // The dialog is shown only when it is not already showing, so repeated taps do not
            // stack it.
            if(mContext!=null && !customDialog.isShowing()){
                customDialog.show();
            }

        }
    }



    public void seItemContentClickListener(OnItemContentClickListener listener) {
        this.mOnItemContentClickListener = listener;
    }
    public interface OnItemContentClickListener {
        public void OnContentClick(String mUrl,String downFileDir,String Fname);
    }
}
