/*
 * Shows each server-side photo item in an upload grid cell. The caption colour and the visibility
 * of the re-upload label and status mark follow the item's status string. The image then comes
 * from a local file, a content URL, or the bundled example. The type given at construction matters
 * only for status "2", where the value "fail" also reveals the status mark.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.Bimp;

public class PhotoServerAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.ItemPhotoBean> {
    /**
     * Compared with "fail" in convert; any other value, null included, keeps ivew_status hidden.
     */
    private String type;

    public PhotoServerAdapter(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public void convert(ABViewHolder holder, ServerPhotoInfo.BodyBean.ItemPhotoBean data) {
        if (data.getItem_name() != null) {
            holder.setText(R.id.tv_photo_name, data.getItem_name());
        }
        TextView tv_upload = (TextView) holder.getView(R.id.tv_upload);
        TextView tv_photo_name = (TextView) holder.getView(R.id.tv_photo_name);
        holder.getView(R.id.ivew_status).setVisibility(View.GONE);
        // Only "2" differs from the rest, showing tv_upload and turning the caption red. "0", "1",
        // null and any other value all hide tv_upload and leave the caption black.
        if ("0".equals(data.getStatus())) {//未上传， 不用显示上传错误的标签
            tv_upload.setVisibility(View.GONE);
            tv_photo_name.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if ("1".equals(data.getStatus())) {//审核中 不用显示
            tv_upload.setVisibility(View.GONE);
            tv_photo_name.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if ("2".equals(data.getStatus())) {//审核失败，需要显示
            // ivew_status is hidden before the branches and only ever made visible here.
            ImageView ivew_status = (ImageView) holder.getView(R.id.ivew_status);
            if("fail".equals(type)){
                ivew_status.setVisibility(View.VISIBLE);
            }
            tv_upload.setVisibility(View.VISIBLE);
            tv_photo_name.setTextColor(mContext.getResources().getColor(R.color.red_text_color));
        } else {//审核通过， 不用显示
            tv_upload.setVisibility(View.GONE);
            tv_photo_name.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // Image precedence: a non-empty file path wins. Next comes a non-empty content string,
        // loaded by URL with the example photo passed along. The example photo resource is used
        // only when both are empty.
        if (TextUtils.isEmpty(data.getFilaPath())) {
            if (TextUtils.isEmpty(data.getContent())) {
                holder.setImageResource(R.id.iv_demand, data.getExample_photo());
            } else {
                holder.setImageByUrl(R.id.iv_demand, data.getContent(),data.getExample_photo());
            }
        } else {
            // Local files are decoded at 140 by 140 through Bimp, as in PhotoAdapter.
            holder.setBitmap(R.id.iv_demand, Bimp.compressBitmap(data.getFilaPath(), 140, 140));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_photos_gv;
    }
}
