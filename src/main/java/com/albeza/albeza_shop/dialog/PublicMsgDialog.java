/*
 * Shows a list of notices one at a time in a popup that ignores back presses and outside taps.
 * showNextContent renders the notice at the 1-based position i and records it in preferences keyed
 * by the user's phone. Next advances i and calls it again, details opens the notice's link or the
 * message list, and the close icon marks every later notice as seen before dismissing. contentList
 * must be non-null and non-empty before show(), since onCreate reads its size and renders the
 * first entry at once.
 */
package com.albeza.albeza_shop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.MessageActivity;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.JsonUtils;
import com.albeza.albeza_shop.view.CommonWebView;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.List;

public class PublicMsgDialog extends Dialog {

    protected View _view;
    private Context mContext;
    CommonWebView tv_content;
    TextView tv_content_link;
    TextView btn_revise_dialog_cancle;
    TextView btn_revise_dialog_confirm;
    TextView tv_title;
    ImageView ivewClose;
    ImageView ivewTitleBg;
    List<MerMessage.Content> contentList;
    int size = 0;
    /**
     * 1-based position of the notice on screen, so the current entry is contentList.get(i-1); it
     * only grows, from 1 to size, and size stays 0 until onCreate sets it.
     */
    int i = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(_view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (width * 0.8f);
        // A 1080x1920 screen, for example, gives an 864x960 window.
        lp.height = (int) (height * 0.5f);
        getWindow().setAttributes(lp);
        size = contentList.size();
        showNextContent();

        btn_revise_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last notice this closes the dialog and then still opens the details; on
                // earlier notices the dialog stays open behind the opened screen.
                if(i==size){
                    dismiss();
                }
                // With no link the generic message screen opens, which needs mContext to be an
                // Activity for the cast; otherwise the link loads in WebViewActivity under the url
                // and title extras.
                if(TextUtils.isEmpty(contentList.get(i-1).getLink())){
                    Intent intent = new Intent(mContext,MessageActivity.class);
                    ((Activity)mContext).startActivity(intent);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url",contentList.get(i-1).getLink());
                    bundle.putString("title","消息详情");
                    Intent intent = new Intent(mContext,WebViewActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        btn_revise_dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next is hidden on the last notice, so this dismiss is a guard; otherwise i moves
                // on and the new notice is rendered and recorded.
                if(i==size){
                    dismiss();
                }else{
                    i++;
                    showNextContent();
                }
            }
        });
        ivewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from notice i writes the IDs of all notices after it into the same
                // preference string that showNextContent uses for status 1.
                passContent(i);
                dismiss();
            }
        });
    }

    /**
     * Records and renders the notice at i. Status "1" appends nt_id and "|" to a per-phone string,
     * so IDs 12 and then 15 read "12|15|"; status "2" adds its ID with today's date to a per-phone
     * JSON list; any other status records nothing. It then sets the buttons, the title and the web
     * view body.
     */
    private void showNextContent(){
        if(TextUtils.equals("1",contentList.get(i-1).getShow_status())){
            String pub_msg_str = PreferenceUtils.getStringParam("pub_msg"+UserData.getUserDataInSP().getPhone(), "");
            PreferenceUtils.saveParam("pub_msg"+UserData.getUserDataInSP().getPhone(), pub_msg_str+contentList.get(i-1).getNt_id()+"|");

        }else if(TextUtils.equals("2",contentList.get(i-1).getShow_status())){
            List<PubADVInfo> dataList = JsonUtils.getDataList("pub_oneday_msg"+UserData.getUserDataInSP().getPhone());
            String curDateStr = DateUtils.getCurDateStr(DateUtils.FORMAT_YMD);
            String id = contentList.get(i-1).getNt_id()+"";
            PubADVInfo info = new PubADVInfo();
            info.setId(id);
            info.setValidDate(curDateStr);
            dataList.add(info);
            JsonUtils.setDataList("pub_oneday_msg"+UserData.getUserDataInSP().getPhone(),dataList);
        }
        if(size==i){
            btn_revise_dialog_cancle.setText("查看详情");
            btn_revise_dialog_confirm.setVisibility(View.GONE);
        }else{
            // The next label carries a grey counter of the current position, so the first of three
            // notices shows (1/3).
            String html = "<font color=\"#1d1e21\">下一条</font><font color=\"#999999\">("+i+"/"+size+")</font>";
            btn_revise_dialog_confirm.setText(Html.fromHtml(html));
        }
        if(TextUtils.isEmpty(contentList.get(i-1).getTitle_img())){
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(contentList.get(i-1).getTitle());
            ivewTitleBg.setVisibility(View.GONE);
        }else{
            tv_title.setVisibility(View.GONE);
            ivewTitleBg.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadBitmap(contentList.get(i-1).getTitle_img(),ivewTitleBg);
        }

        // An empty body clears the previous notice's HTML from the web view.
        if(!TextUtils.isEmpty(contentList.get(i-1).getContent())){
            tv_content.loadDataWithBaseURL(null, contentList.get(i-1).getContent(), "text/html",
                    "utf-8", null);
        }else{
            tv_content.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }

    }

    /**
     * Appends nt_id plus "|" for every entry from zero-based index start to size-1, re-reading the
     * preference on each pass so the appends accumulate. Called with i, it skips the on-screen
     * entry at i-1: with size 3 and i 1 it adds indexes 1 and 2, whatever their show_status.
     */
    private void passContent(int start){
        for(int j=start;j<size;j++){
            String pub_msg_str = PreferenceUtils.getStringParam("pub_msg"+UserData.getUserDataInSP().getPhone(), "");
            PreferenceUtils.saveParam("pub_msg"+UserData.getUserDataInSP().getPhone(), pub_msg_str+contentList.get(j).getNt_id()+"|");
        }
    }

    public PublicMsgDialog(Context context, List<MerMessage.Content> contentList){
        super(context, R.style.dialog_sign_style);
        this.mContext = context;
        this.contentList = contentList;
        _view = LayoutInflater.from(context).inflate(R.layout.dialog_public_msg_layout, null);
        ivewClose = (ImageView)_view.findViewById(R.id.ivew_close);
        ivewTitleBg = (ImageView)_view.findViewById(R.id.ivew_title_bg);
        tv_title = (TextView)_view.findViewById(R.id.title);
        tv_content = (CommonWebView)_view.findViewById(R.id.content);
        tv_content_link =(TextView)_view.findViewById(R.id.link_message);
        btn_revise_dialog_cancle = (TextView)_view.findViewById(R.id.btn_revise_dialog_cancle);
        btn_revise_dialog_confirm = (TextView)_view.findViewById(R.id.btn_revise_dialog_confirm);
    }

}
