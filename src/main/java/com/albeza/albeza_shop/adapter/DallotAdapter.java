/*
 * Binds one order record from the query response to a row of label-value views, one view per
 * field, and masks the card number before showing it.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.QuerySureryOrderRsBean;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class DallotAdapter extends ABBaseAdapter<QuerySureryOrderRsBean.BodyBean> {
    public DallotAdapter(Context c) {
        super(c);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dallot2;
    }

    @Override
    public void convert(ABViewHolder holder, QuerySureryOrderRsBean.BodyBean info) {
        //订单号
        holder.setText(R.id.lrt_order_no, info.getTrans_order_no());
        //订单类型
        holder.setText(R.id.lrt_order_type, info.getOrder_type_code_name());
        //系统参考号
        holder.setText(R.id.lrt_system_no, info.getAcq_reference_no());
        //回复状态
        holder.setText(R.id.lrt_replystatus, info.getReply_status_name());
        // Both status rows are painted red on every bind, whatever status text they hold.
        holder.setTextColor(R.id.lrt_replystatus,R.color.text_status_red_color);
        //处理状态
        holder.setText(R.id.lrt_processingstatus, info.getDeal_status_name());
        holder.setTextColor(R.id.lrt_processingstatus,R.color.text_status_red_color);
        //商户号
        holder.setText(R.id.lrt_agent_no, info.getMerchant_no());
        //交易卡号
        holder.setText(R.id.lrt_card_num, CardTools.hideCardNumWithStar(info.getTrans_account_no()));
        //交易状态
        holder.setText(R.id.lrt_tradestatus, info.getTrans_status_name());
        //发起时间
        holder.setText(R.id.lrt_senddate, info.getCreate_time());
        //回复截止时间
        holder.setText(R.id.lrt_end_date,info.getReply_end_time());
    }


}
