/*
 * Binds each quota entry of a service to a row of six key/value views: service name, card type,
 * holiday mark, per-transaction amount cap, daily amount cap and per-card daily count. The two
 * amounts get the yuan character appended as text, and the count is shown as a bare number.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ServerPhotoInfo;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ServerLimitAdapter extends ABBaseAdapter<ServerPhotoInfo.BodyBean.QuotaListBean> {

    public ServerLimitAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.server_limit_item;
    }

    @Override
    public void convert(ABViewHolder helper, ServerPhotoInfo.BodyBean.QuotaListBean item) {
        KeyValueView name = (KeyValueView) helper.getView(R.id.limit_name);
        KeyValueView cardtype = (KeyValueView) helper.getView(R.id.limit_cardtype);
        KeyValueView transTime = (KeyValueView) helper.getView(R.id.limit_transtime);
        KeyValueView onemaxamount = (KeyValueView) helper.getView(R.id.limit_server_onemaxamount);
        KeyValueView daymaxnumber = (KeyValueView) helper.getView(R.id.limit_server_daymaxamount);
        KeyValueView onedayonecardmaxnumber = (KeyValueView) helper.getView(R.id.limit_server_onedayonecardmaxamountno);

        name.setTextValue(item.getService_name());
        cardtype.setTextValue(item.getCard_type());
        transTime.setTextValue(item.getHolidays_mark());
        // Values become strings by concatenation, so 5000 shows as "5000元" and a null shows as
        // "null元".
        onemaxamount.setTextValue(item.getSingle_count_amount()+"元");
        daymaxnumber.setTextValue(item.getSingle_day_amount()+"元");
        // Appending the empty string only turns the count into a String.
        onedayonecardmaxnumber.setTextValue(item.getSingle_daycard_count()+"");
    }
}
