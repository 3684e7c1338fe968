/*
 * Binds each rate entry to a row of four key/value views: service name, card type, holiday mark
 * and rate.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ServerRateAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.RateListBean> {

    public ServerRateAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.server_rate_item;
    }

    @Override
    public void convert(ABViewHolder helper, ServerPhotoInfo.BodyBean.RateListBean item) {
        KeyValueView name = (KeyValueView) helper.getView(R.id.rate_name);
        KeyValueView cardtype = (KeyValueView) helper.getView(R.id.rate_cardtype);
        KeyValueView transTime = (KeyValueView) helper.getView(R.id.rate_transtime);
        KeyValueView rate = (KeyValueView) helper.getView(R.id.rate_server_rate);
        name.setTextValue(item.getService_name());
        cardtype.setTextValue(item.getCard_type());
        transTime.setTextValue(item.getHolidays_mark());

        // mContext comes from the base adapter. The rate is drawn in the red colour resource on
        // every bind, and its string is shown as given with no unit added.
        rate.setTextValueColor(mContext.getResources().getColor((R.color.red)));
        rate.setTextValue(item.getRate());
    }
}
