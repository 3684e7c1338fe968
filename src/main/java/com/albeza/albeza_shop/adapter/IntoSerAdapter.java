/*
 * Lists services by name and remark, each with a details link that opens IntoDetailsActivity. The
 * link passes the item's link, bp_id and bp_type, using request code 101. Rows are coloured by
 * position in a repeating red, blue, green cycle. Services with getIsApply true also show a tick
 * drawable in the matching colour.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.IntoDetailsActivity;
import com.albeza.albeza_shop.model.ServiceInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ScreenSwitch;

import java.util.HashMap;

public class IntoSerAdapter extends ABBaseAdapter<ServiceInfo.Body.Res.Content> {
    private HashMap<Integer,Boolean> mStates;

    public IntoSerAdapter(Context context) {
        super(context);
        mStates = new HashMap<Integer,Boolean>();
    }

    @Override
    public void convert(ABViewHolder holder, ServiceInfo.Body.Res.Content model) {
        holder.setText(R.id.tv_service_name,model.getBp_name());
        holder.setText(R.id.tv_service_remark,model.getRemark());
       // A final copy lets the anonymous click listener capture this row's model.
       final ServiceInfo.Body.Res.Content model1 = model;
        holder.setTvOnClick(R.id.tv_intoSer_details, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("url",model1.getLink());
                bundle.putString("bp_id",model1.getBp_id());
                bundle.putString("bp_type",model1.getBp_type());
                ScreenSwitch.switchActivity(mContext, IntoDetailsActivity.class,bundle,101);
            }
        });
        int colorId=0;
        int drawable=0;
        // Position modulo 3 picks the colour. For example, row 4 gives 1, so blue_3 and, if the
        // service is applied, blue_tick_img.
        switch (holder.getPosition()%3){
            case 0:
                colorId=R.color.red_text_color;
                if (model.getIsApply()){
                    drawable = R.drawable.red_tick_img;
                }
                break;
            case 1:
                colorId=R.color.blue_3;
                if (model.getIsApply()){
                    drawable = R.drawable.blue_tick_img;
                }
                break;
            case 2:
                colorId=R.color.green_2;
                if (model.getIsApply()){
                    drawable = R.drawable.green_tick_img;
                }
                break;
        }
        // colorId stays 0 only when the remainder matched no case, for example a negative one, and
        // then colouring is skipped.
        if (colorId != 0) {
            holder.setViewBackground(R.id.view_line,colorId);
            holder.setTextColor(R.id.tv_service_name,colorId);
        }
        // drawable stays 0 for a service that is not applied, and it is still passed, so every
        // bind sets the tick view.
        holder.setImageResource(R.id.iv_service_tick,drawable);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_into_service_listview;
    }

}
