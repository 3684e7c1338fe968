/*
 * Binds each blacklist risk notice to a row showing its message, its reply status and its creation
 * time.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.NewestanswerBean;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.view.LeftRightText;

/**
 * 黑名单管理
 */
public class HMDManageAdapter extends ABBaseAdapter<NewestanswerBean.BodyBean.AnswersBean> {
    public HMDManageAdapter(Context c) {
        super(c);
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_hmdmanage_layout;
    }

    @Override
    public void convert(ABViewHolder holder, NewestanswerBean.BodyBean.AnswersBean entity) {
        //详情
        holder.setText(R.id.txt_content, entity.getRiskDealMsg());
        // The status and date rows are LeftRightText views. Only their right-hand text is set
        // here, and the labels come from the layout.
        LeftRightText lrtxt_status = (LeftRightText) holder.getView(R.id.lrtxt_status);
        LeftRightText lrtxt_date = (LeftRightText) holder.getView(R.id.lrtxt_date);

        //是否回复：状态为0或1时视为未回复
        if (TextUtils.equals(entity.getMerStatus(), "0") || TextUtils.equals(entity.getMerStatus(), "1")) {
            lrtxt_status.setRightText("未回复");
            lrtxt_status.setRightTextColor(R.color.red);
        } else {
            lrtxt_status.setRightText("已回复");
            lrtxt_status.setRightTextColor(R.color.right_text_color);
        }
        // The creation time is reformatted by DateUtils with its FORMAT_YMDHMS2 pattern before
        // display.
        lrtxt_date.setRightText(DateUtils.getFormatDate(entity.getCreateTime(), DateUtils.FORMAT_YMDHMS2));
    }
}
