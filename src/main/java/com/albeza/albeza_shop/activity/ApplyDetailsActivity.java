/*
 * Shows one apply record, passed in the launching bundle under "apply_record", as a vertical list
 * of label/value rows. initView reads the record and calls initData only when a bundle exists.
 * initData maps each record field to a fixed label and adds one KeyValueView per label to the
 * content layout. Without a bundle, the screen shows an error toast and no rows.
 */
package com.albeza.albeza_shop.activity;

import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.ApplyRecordInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.view.KeyValueView;
import com.albeza.shop_library.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyDetailsActivity extends BaseActivity {
    private TitleBar title_bar;
    private LinearLayout layout_content;
    private ApplyRecordInfo info;
    String status = "";

    @Override
    protected void initView() {
        title_bar = getViewById(R.id.title_bar);
        title_bar.setTitleText(mContext.getResources().getString(R.string.apply_device_details));
        layout_content = getViewById(R.id.record_detail_content);

        if (bundle != null) {
            // Reads the key that ApplyRecordActivity writes with putSerializable; the cast
            // requires the stored object to be an ApplyRecordInfo.
            info = (ApplyRecordInfo) bundle.get("apply_record");
            initData();
        } else {
            showToast(getString(R.string.exception_getdata));
        }

    }

    private void initData() {
        // This list fixes the row order, because the HashMap below is only used for lookups and
        // does not iterate in insertion order.
        List<String> keyList = new ArrayList<>();
        keyList.add("商户名称:");
        keyList.add("商户编号:");
        keyList.add("商户手机号:");
        keyList.add("代理商:");
        keyList.add("状态:");
        keyList.add("申请产品类型:");
        keyList.add("申请时间:");
        keyList.add("商户地址:");
        keyList.add("备注:");

        Map<String, String> countMap = new HashMap<>();
        countMap.put("商户名称:", info.getMerchant_name());
        countMap.put("商户编号:", info.getMerchant_no());
        countMap.put("商户手机号:", info.getMobilephone());
        countMap.put("代理商:", info.getAgent_name());
        // Status codes "0", "1" and "2" become localized texts. Any other code leaves status at
        // its initial empty string, so that row shows blank.
        switch (info.getStatus()) {
            case "0":
                status =  mContext.getResources().getString(R.string.waitting_process);
                break;
            case "1":
                status =  mContext.getResources().getString(R.string.finish_processing);
                break;
            case "2":
                status = mContext.getResources().getString(R.string.processing);
                break;
            default:
        }
        countMap.put("状态:", status);
        countMap.put("申请产品类型:", info.getHp_name());
        // create_time is parsed as a long and formatted by TimeUtil with the given pattern; text
        // that is not a whole number makes parseLong throw NumberFormatException.
        countMap.put("申请时间:", TimeUtil.longToString(Long.parseLong(info.getCreate_time()), "yyyy-MM-dd HH:mm:ss"));
        countMap.put("商户地址:", info.getAddress());
        countMap.put("备注:", info.getRemark());


        // Nine labels give nine rows, each pairing a label with its mapped value in the same gray
        // value color.
        for (int i = 0, len = keyList.size(); i < len; i++) {
            KeyValueView keyValueView = new KeyValueView(mContext, 1);
            keyValueView.setTextValueColor(mContext.getResources().getColor(R.color.gray_text_color_3));
            keyValueView.setTextKey(keyList.get(i));
            keyValueView.setTextValue(countMap.get(keyList.get(i)));
            layout_content.addView(keyValueView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixian_details;
    }

    @Override
    protected void eventOnClick() {

    }

}
