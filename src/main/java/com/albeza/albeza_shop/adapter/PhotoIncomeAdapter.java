/*
 * Binds each PhotoInfo.Body to an income-upload grid cell. A placeholder icon is chosen from the
 * item id, and Glide loads either the local file or that icon into iv_demand, center-cropped with
 * rounded corners. Two buttons in each cell pass the item and its bound position to an
 * OnIncomePhotoListener. The click handlers call the listener without a null check, so
 * setOnIncomePhotoListener must be called before any button can be tapped.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.PhotoInfo;
import com.albeza.albeza_shop.utils.GlideRoundTransform;
import com.albeza.albeza_shop.utils.StringUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.io.File;

public class PhotoIncomeAdapter extends ABBaseAdapter<PhotoInfo.Body> {
    /**
     * Context passed to Glide.with for every load in convert.
     */
    private Context mContext;
    private OnIncomePhotoListener listener;

    public PhotoIncomeAdapter(Context context) {
        super(context);
        mContext = context;


    }

    public void setOnIncomePhotoListener(OnIncomePhotoListener listener){
        this.listener = listener;
    }

    @Override
    public void convert(ABViewHolder holder, PhotoInfo.Body model) {
        // Stays 0 for ids not listed below, such as 12. Those items then get resource 0 as
        // placeholder, error and fallback image.
        int resId = 0;//默认值
        switch (model.getItem_id()){
            case 9://身份证正面
                resId = R.mipmap.icon_income_idcard_front;
                break;
            case 10://身份证反面
                resId = R.mipmap.icon_income_idcard_back;
                break;
            case 8://手持身份证
                resId = R.mipmap.icon_income_idcard_hander;
                break;
            case 27://店内收银台
                resId = R.mipmap.income_dnsyt_default;
                break;
            case 11://银行卡正面
                resId = R.mipmap.icon_income_bankcard_front;
                break;
            case 16:
                resId = R.mipmap.icon_income_huotiz ;
                break;
            case 13://门头照
                resId = R.mipmap.mtz;
                break;
            case 14://店内照
                resId = R.mipmap.dnz;
                break;
            default:break;

        }
        holder.setText(R.id.tv_phone_desc,model.getItem_name());
        // A non-empty path is loaded as a file Uri; otherwise the id icon itself is loaded.
        if(StringUtils.isNoEmpty(model.getFilaPath())){
            // Both memory and disk caches are skipped, so a changed file at the same path is
            // decoded again rather than served from cache. The id icon shows while loading and if
            // decoding fails, and corners get radius 8 after center-crop.
            Glide.with(mContext).load(Uri.fromFile(new File(model.getFilaPath())))
                    .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext, 8)})
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(resId).error(resId)
                    .into((ImageView)holder.getView(R.id.iv_demand));
        }else{
             // With no file, the icon is loaded with the smaller corner radius 4 and Glide's
             // default caching.
             Glide.with(mContext).load(Integer.valueOf(resId))
                     .transform(new BitmapTransformation[]{new CenterCrop(mContext), new GlideRoundTransform(mContext, 4)})
                     .into((ImageView)holder.getView(R.id.iv_demand));
        }

        // Captured once per bind, so each click reports the position the cell had when it was last
        // bound.
        final int getPosition = holder.getPosition();

        holder.getView(R.id.iv_income_photo_quest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoQuestItemClick(model,getPosition);
            }
        });
        holder.getView(R.id.iv_income_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoAddItemClick(model,getPosition);
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.item_income_upload_photos_newgv;
    }



    //照片点击回调
    public interface OnIncomePhotoListener{
        /**
         * Called when iv_income_photo_quest in a cell is clicked, with that cell's item and bound
         * position.
         */
        public void onPhotoQuestItemClick(PhotoInfo.Body model,int position);
        /**
         * Called when iv_income_add in a cell is clicked, with that cell's item and bound
         * position.
         */
        public void onPhotoAddItemClick(PhotoInfo.Body model,int position);

    }
}
