/*
 * Renders withdrawal records as an amount, a time and a status label. The label's text and colour
 * come from the settle status and, for status "3", from the correction value. The time is parsed
 * in one of two ways, chosen by the flag passed to the constructor.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.TXInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class TXRecordAdapter extends ABBaseAdapter<TXInfo> {
    /**
     * With this flag the creation time is read as a date string; with any other flag it is parsed
     * with Long.parseLong as a number.
     */
    public static final int MER_TX_RECORD_FLAG = 1;
    private int txRecordFlag = 0;
    /**
     * Holds the label convert builds for the current row before it is written into the view.
     */
    String status = "";
    public TXRecordAdapter(Context context,int txRecordFlag) {
        super(context);
        this.txRecordFlag = txRecordFlag;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_tx_record_new;
    }

    @Override
    public void convert(ABViewHolder helper, TXInfo item) {
        helper.setText(R.id.tv_item_record_amount, "提现金额：￥"+item.getSettle_amount());
        if(txRecordFlag==MER_TX_RECORD_FLAG){
            helper.setText(R.id.tv_item_record_time,TimeUtil.dateStrToString(item.getCreate_time(), "yyyy-MM-dd HH:mm"));
        }else {
            helper.setText(R.id.tv_item_record_time,TimeUtil.longToString(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd HH:mm"));
        }
        // The colour is reset to the default before the switch, so recycled rows lose the red or
        // green of a previous item; branches that set no colour keep this default.
        helper.setTextColor(R.id.tv_item_record_state, R.color.anhei);
        switch (item.getSettle_status()){
            // An empty status is treated the same as "0".
            case "":
            case "0":
                status = "未结算";
                helper.setTextColor(R.id.tv_item_record_state, R.color.red);
                break;
            case "1":
                status = "已结算";
                break;
            case "2":
                status = "结算中";
                break;
            case "3":
                // For status "3", a non-empty correction value picks one of the two correction
                // labels, and an empty one shows a settlement failure in red.
                if(!TextUtils.isEmpty(item.getCorrection())){
                    switch (item.getCorrection()){
                        case "0":
                            status = "未冲正 ";
                            helper.setTextColor(R.id.tv_item_record_state, R.color.red);
                            break;
                        case "1":
                            status = "已冲正 ";
                            break;
                    }
                }else{
                    status = "结算失败";
                    helper.setTextColor(R.id.tv_item_record_state, R.color.red);
                }
                break;
            // A status that already holds display text is shown as is: this exact value in green,
            // and any other unmatched value in red.
            case "提现成功":
                helper.setTextColor(R.id.tv_item_record_state, R.color.green);
                status = item.getSettle_status();
                break;
            default:
                helper.setTextColor(R.id.tv_item_record_state, R.color.red);
                status = item.getSettle_status();
                break;
        }
        helper.setText(R.id.tv_item_record_state, "状态："+status);
    }
}
