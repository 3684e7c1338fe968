/*
 * Binds merchant messages to rows with a title, an optional image, an optional HTML body in a
 * WebView, an optional link and a time. Each optional part is shown when its value is non-empty
 * and hidden otherwise. Both branches set visibility, so a recycled row does not keep the previous
 * message's state. A link makes the next text open WebViewActivity with the URL and a fixed title.
 * The time shown is issued_time, falling back to create_time when issued_time is 0, formatted as
 * yyyy-MM-dd HH:mm by TimeUtil.longToString.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.MerMessage;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ImageLoaderUtils;

public class MessageAdapter extends ABBaseAdapter<MerMessage.Content>{

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, final MerMessage.Content model) {
        holder.setText(R.id.message_key,model.getTitle());
        // The image view is hidden when there is no image URL; otherwise it is made visible and
        // ImageLoaderUtils loads the URL into it.
        ImageView myImage = (ImageView) holder.getView(R.id.iv_img);
        if (TextUtils.isEmpty(model.getMessage_img())){
            myImage.setVisibility(View.GONE);
        }else {
            myImage.setVisibility(View.VISIBLE);
            ImageLoaderUtils.loadBitmap(model.getMessage_img(),myImage);
        }
        WebView wbContent = (WebView) holder.getView(R.id.tv_content);
        if (!TextUtils.isEmpty(model.getContent())){
            wbContent.setVisibility(View.VISIBLE);
            // The HTML string is rendered with a null base URL and no history URL, as text/html in
            // utf-8.
            wbContent.loadDataWithBaseURL(null,model.getContent(), "text/html", "utf-8", null);
        }else {
            wbContent.setVisibility(View.GONE);
        }
        TextView textNext = (TextView) holder.getView(R.id.tv_next);
        TextView tvArrow = (TextView) holder.getView(R.id.tv_right_arrow);
        // Arrow and next text are shown or hidden together, driven only by whether the link is
        // empty.
        if (TextUtils.isEmpty(model.getLink())){
            textNext.setVisibility(View.GONE);
            tvArrow.setVisibility(View.GONE);
        }else {
            tvArrow.setVisibility(View.VISIBLE);
            textNext.setVisibility(View.VISIBLE);
            // model is final, so the listener opens this row's link even after the view is
            // recycled for another bind that sets a new listener.
            textNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle= new Bundle();
                    bundle.putString("url",model.getLink());
                    bundle.putString("title","消息详情");
                    // The activity is started with a plain Intent from the adapter's context, so
                    // unlike the other adapters no request code is used.
                    Intent intent=new Intent(mContext, WebViewActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
        // For example, an issued_time of 0 with a non-zero create_time shows the create time
        // instead.
        if (model.getIssued_time() == 0) {
            holder.setText(R.id.tv_time, TimeUtil.longToString(model.getCreate_time(), "yyyy-MM-dd HH:mm"));
        } else {
            holder.setText(R.id.tv_time, TimeUtil.longToString(model.getIssued_time(), "yyyy-MM-dd HH:mm"));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.message_item;
    }
}
