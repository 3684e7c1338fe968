/*
 * Fills a grid of finance entries, each with an icon and a title, and makes every cell open a page
 * in WebViewActivity. The page address comes from the entry's remark. When the remark is empty the
 * feature counts as not yet open, and a tap only shows a toast.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.albeza_shop.model.FinanceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ScreenSwitch;

/**
 * 功能说明：金融adapter
 */
public class FinanceAdapter extends ABBaseAdapter<FinanceInfo>{


    public FinanceAdapter(Context c) {
        super(c);
    }

    @Override
    public int getLayoutId() {
        return R.layout.finance_grid_item;
    }

    @Override
    public void convert(ABViewHolder holder, final FinanceInfo info) {
        holder.setImageResource(R.id.iv_item, info.getResID());
        holder.setText(R.id.tv_item, info.getSys_value());
        holder.getView(R.id.rlayout_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = info.getRemark();
                // TextUtils.isEmpty treats a null remark the same as an empty one, so both lead to
                // the toast.
                if (TextUtils.isEmpty(url)){
                    Toast.makeText(mContext,"该功能尚未开放，敬请期待",Toast.LENGTH_SHORT).show();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", info.getSys_value());
                    // The entry with this exact title ignores its remark and gets an address built
                    // from the signed-in user's merchant number instead.
                    if ("一号夺宝".equals(info.getSys_value())){
                        bundle.putString("url", "http://m.partner.example/index.html?uid=V2" + UserData.getUserDataInSP().getMerchantNo()+"&publicKey=" + "YOUR_PUBLIC_KEY");
                    }else {
                        bundle.putString("url", url);
                    }
                    ScreenSwitch.switchActivity(mContext, WebViewActivity.class,bundle,-1);
                }
            }
        });
    }
}
