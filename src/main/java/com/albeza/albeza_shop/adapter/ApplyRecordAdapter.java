/*
 * Binds one application record to a row of item_apply_record. Each non-empty field of the
 * ApplyRecordInfo fills its own view, and a field left empty leaves that view untouched by this
 * call. The status code is turned into a string resource before it is shown, and the creation time
 * is parsed as a long and formatted.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.ApplyRecordInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ApplyRecordAdapter extends ABBaseAdapter<ApplyRecordInfo> {
    /**
     * Kept as a field; convert sets it again on every call that has a status code.
     */
    String status = "";
    public ApplyRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, ApplyRecordInfo info) {
        if (!TextUtils.isEmpty(info.getHp_name())) {
            // The machine type name gets a fixed label prefix, and the larger text size is applied
            // only together with it.
            holder.setText(R.id.tv_item_record_name,"机具类型："+info.getHp_name());
            holder.setTextSize(R.id.tv_item_record_name,20);
        }
        if (!TextUtils.isEmpty(info.getStatus())) {
            // Only codes 0, 1 and 2 set the text; any other code clears status.
            switch (info.getStatus()) {
                case "0":
                    status = mContext.getResources().getString(R.string.waitting_process);
                    break;
                case "1":
                    status = mContext.getResources().getString(R.string.finish_processing);
                    break;
                case "2":
                    status = mContext.getResources().getString(R.string.processing);
                    break;
                default:
                    status = "";
                    break;
            }
            // Known and unknown codes both reach this line, so an unknown code writes empty text
            // in the status colour instead of leaving the old text.
            holder.setTextAndColor(R.id.tv_item_record_status,status,R.color.share_tip_color);
        }
        if (!TextUtils.isEmpty(info.getRemark())) {
            holder.setTextAndColor(R.id.tv_item_record_mark,info.getRemark(),R.color.gray_text_color_3);
        }
        if (!TextUtils.isEmpty(info.getCreate_time())) {
            // create_time must hold only a decimal long: Long.parseLong throws
            // NumberFormatException for text such as "abc", and that exception would leave
            // convert.
            holder.setTextAndColor(R.id.tv_item_record_date,TimeUtil.longToString(Long.parseLong(info.getCreate_time()),"yyyy-MM-dd HH:mm:ss"),R.color.gray_text_color_3);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_apply_record;
    }

}
