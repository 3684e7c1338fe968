/*
 * Fills each upload-photo grid cell from a PhotoInfo.Body. The caption is the item name, the
 * sample image is chosen by item id, and if a file path is present a 140 by 140 compressed bitmap
 * of that file replaces the sample. The cell layout is item_upload_photos_gv, the same one
 * PhotoServerAdapter uses.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.Bimp;

public class PhotoAdapter extends ABBaseAdapter<PhotoInfo.Body> {
    public PhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, PhotoInfo.Body data) {
        // A null name skips setText, so no caption is written for that item.
        if(data.getItem_name()!=null){
            holder.setText(R.id.tv_photo_name,data.getItem_name());
        }

        // The item id alone picks the sample drawable. Id 16 carries no label, and every id not
        // listed falls to the default, which passes resource id 0.
        switch (data.getItem_id()){
            case 14://店内照
                holder.setImageResource(R.id.iv_demand,R.drawable.dnz);
                break;
            case 13://门头照
                holder.setImageResource(R.id.iv_demand,R.drawable.mtz);
                break;
            case 8://手持身份证
                holder.setImageResource(R.id.iv_demand,R.drawable.scsfz);
                break;
            case 9://身份证正面
                holder.setImageResource(R.id.iv_demand,R.drawable.sfzzm);
                break;
            case 10://身份证反面
                holder.setImageResource(R.id.iv_demand,R.drawable.sfzfm);
                break;
            case 11://银行卡正面
                holder.setImageResource(R.id.iv_demand,R.drawable.yhkzm);
                break;
            case 12://营业执照
                holder.setImageResource(R.id.iv_demand,R.drawable.yyzz);
                break;
            case 16:
                holder.setImageResource(R.id.iv_demand,R.drawable.icon_auth_shoushi0);
                break;
            default:
                holder.setImageResource(R.id.iv_demand,0);
                break;

        }
        // This runs after the switch and targets the same view. A present file path therefore
        // always overrides the sample image chosen above.
        if(data.getFilaPath() != null){
            holder.setBitmap(R.id.iv_demand,  Bimp.compressBitmap(data.getFilaPath(), 140, 140));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_upload_photos_gv;
    }
}
