/*
 * Binds each answer record to a row showing a merchant reply with its time, a risk-control
 * handling note with its time, and a nested grid of reply images. On every bind, convert builds a
 * fresh HmdPicGirdAdapter and fills it with one ShopInfo per image URL, storing the URL as the
 * name. It then attaches a click listener that holds that same grid adapter. Tapping an image
 * reads the URL back from the grid adapter and opens ShowImageAct with it under the key "text",
 * using request code 100. Both times are formatted through DateUtils with FORMAT_YMDHMS2.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.ShowImageAct;
import com.albeza.albeza_shop.model.HistoryanswerBean;
import com.albeza.albeza_shop.model.ShopInfo;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.albeza.shop_library.view.LeftRightText;

import java.util.ArrayList;
import java.util.List;

public class HMDMoreMsgAdapter extends ABBaseAdapter<HistoryanswerBean.BodyBean.AnswersBean> {

    /**
     * This field is overwritten on every convert call, so it only refers to the grid adapter of
     * the row bound most recently. Each row's clicks use the copy passed into OnItemClick instead.
     */
    HmdPicGirdAdapter hmdPicGirdAdapter;

    public HMDMoreMsgAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(final ABViewHolder holder, final HistoryanswerBean.BodyBean.AnswersBean shopListInfo) {
        // 商户回复信息
        holder.setText(R.id.txt_sh_content, shopListInfo.getReplyRemark());
        LeftRightText lrDealTime = (LeftRightText)holder.getView(R.id.lrtxt_sh_date);
        lrDealTime.setRightText(DateUtils.getFormatDate(shopListInfo.getRepayTime(),DateUtils.FORMAT_YMDHMS2));

        //风控处理信息
        holder.setText(R.id.txt_fk_content, shopListInfo.getRiskDealMsg() );
        LeftRightText lrFKDate = (LeftRightText)holder.getView(R.id.lrtxt_fk_date);
        lrFKDate.setRightText(DateUtils.getFormatDate(shopListInfo.getRiskTime(),DateUtils.FORMAT_YMDHMS2));

        //商户回复图片列表
        ScrollGridView sgv =(ScrollGridView)holder.getView(R.id.gv_pic);
        // A new grid adapter is made on each bind, so images from the row this view showed before
        // are not carried over.
        hmdPicGirdAdapter = new HmdPicGirdAdapter(mContext);
        sgv.setAdapter(hmdPicGirdAdapter);

        String[] strs = shopListInfo.getReplyFilesUrl();
        int lengths=strs.length;

        // With an empty array, setList is skipped and the grid keeps the new adapter's initial
        // contents.
        if(lengths>0){
            List<ShopInfo>listInfos=new ArrayList<ShopInfo>();
            for(int i = 0; i < lengths; i++){
                ShopInfo shopInfo=new ShopInfo();
                // The URL goes into ShopInfo's name field, where HmdPicGirdAdapter loads it from
                // and OnItemClick reads it back.
                shopInfo.setName(strs[i]);
                listInfos.add(shopInfo);
            }
            hmdPicGirdAdapter.setList(listInfos);
        }

        // The listener gets this row's adapter rather than reading the field, which by click time
        // may belong to another row.
        sgv.setOnItemClickListener(new OnItemClick(hmdPicGirdAdapter));

    }

    private class  OnItemClick implements android.widget.AdapterView.OnItemClickListener {
        private  HmdPicGirdAdapter hmdPicGirdAdapter;

        public OnItemClick(HmdPicGirdAdapter hmdPicGirdAdapter) {
            this.hmdPicGirdAdapter = hmdPicGirdAdapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes this grid's adapter, so it maps straight to the tapped image's URL.
            ShopInfo sl = hmdPicGirdAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("text",sl.getName());
            ScreenSwitch.switchActivity(mContext, ShowImageAct.class,bundle,100);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_hmdmoredetail_layout;
    }

}
