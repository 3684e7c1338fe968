/*
 * Binds each clerk to a row showing the clerk's name and mobile phone, with an icon whose colour
 * cycles through three drawables by row position.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ClerkInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ClerkManageAdapter extends ABBaseAdapter<ClerkInfo.Content> {
    public ClerkManageAdapter(Context context) {
        super(context);
    }


    @Override
    public void convert(ABViewHolder holder, ClerkInfo.Content content) {
        int temp = 0;

        // Position mod 3 picks the colour: 0 keeps blue, 1 gives red and 2 gives yellow. Position
        // 4 gives 1 and a red icon, so the colour follows the row, not the clerk.
        temp = holder.getPosition() % 3;
        int res = R.drawable.clerk_blue;
        switch (temp) {
            case 1:
                res = R.drawable.clerk_red;
                break;
            case 2:
                res = R.drawable.clerk_yellow;
                break;
        }

        holder.setImageResource(R.id.iv_clerk_icon, res);
        holder.setText(R.id.tv_clerk_name, content.getUser_name());
        holder.setText(R.id.tv_clerk_id, content.getMobilephone());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clerk_manger_listview;
    }

}
