/*
 * Shows a coupon list built from two buckets: the add methods put usable coupons into ef_list and
 * expired ones into in_list. setAllList then merges them into the displayed list, with usable
 * coupons first, then a divider row, then the expired ones. getView builds each row itself by item
 * type (0 usable, 1 expired, 2 divider) and reuses a type-specific holder stored as the row's tag.
 * Callers fill the buckets and then call setAllList, because the add and clear methods do not
 * refresh the view.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CouponsMoney;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CouponsAdapter extends ABBaseAdapter<CouponsMoney> {

    private ArrayList<CouponsMoney> ef_list = new ArrayList<>();//可用列表
    private ArrayList<CouponsMoney> in_list = new ArrayList<>();//已到期列表
    private LayoutInflater inflater = null;//填充器

    public CouponsAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(mContext);
    }

    /*
    * 设置列表
    * */
    @Override
    public void setList(List<CouponsMoney> list) {
        // Replaces the displayed list directly without touching ef_list or in_list, so a later
        // setAllList rebuilds from the buckets and drops these items.
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /*
    * 添加可用优惠劵
    * */
    public void addEf_List(List<CouponsMoney> list) {
        // Appends without deduplication or refresh; passing the same items twice lists them twice
        // after setAllList unless clearALL runs in between.
        this.ef_list.addAll(list);
    }
    /*
    * 添加已到期优惠劵
    * */
    public void addIn_List(List<CouponsMoney> list) {
        this.in_list.addAll(list);
    }

    /*
    * 清空所有
    * */
    public void clearALL(){
        // Empties both buckets and the displayed list without notifyDataSetChanged, so the view
        // changes only on the next setList or setAllList.
        ef_list.clear();
        in_list.clear();
        list.clear();
    }

    /*
    * 合并列表，有已到期项时加入分割栏
    * */
    public void setAllList(){
        list.clear();
        list.addAll(ef_list);
        // For example, 3 usable and 2 expired coupons give 6 rows with the divider at position 3,
        // while 3 usable and none expired give 3 rows and no divider.
        if(in_list.size()>0){
            // The divider is a blank CouponsMoney whose only set field is item type 2, which
            // getView and isEnabled use to recognise it.
            CouponsMoney couponsMoney = new CouponsMoney();
            couponsMoney.setItemType(2);
            list.add(couponsMoney);
        }
        list.addAll(in_list);

        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Item types must lie in 0 to 2, since ListView requires getItemViewType to be below this
        // count.
        return 3;//分类数
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    public boolean isEnabled(int position) {
        // The divider row is disabled so it does not respond to clicks or selection the way coupon
        // rows do.
        return (getItem(position).getItemType() != 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CouponsMoney bean = getItem(position);
        int type = getItemViewType(position);

        // ListView only hands back a convertView from a row of the same type, so casting its tag
        // to that type's holder matches.
        switch (type) {
            case 0://可用
                Holder0 holder0 = null;
                if (convertView == null) {
                    holder0 = new Holder0();

                    view = inflater.inflate(R.layout.item_tebate_0, null);
                    holder0.iv_rebate_head = (ImageView) view.findViewById(R.id.iv_rebate_head);
                    holder0.tv_rebate_name = (TextView) view.findViewById(R.id.tv_rebate_name);
                    holder0.tv_rebate_price = (TextView) view.findViewById(R.id.tv_rebate_price);
                    holder0.tv_rebate_date = (TextView) view.findViewById(R.id.tv_rebate_date);
                    holder0.tv_rebate_bz = (TextView) view.findViewById(R.id.tv_rebate_bz);
                    view.setTag(holder0);
                } else {
                    view = convertView;
                    holder0 = (Holder0) view.getTag();
                }
                holder0.tv_rebate_name.setText(bean.getCouponName());
                holder0.iv_rebate_head.setImageResource(R.mipmap.icon_jfjyx_bg);
                holder0.tv_rebate_price.setText(bean.getBalance()+"");

                // substring(0, 10) keeps the first ten characters of each time string and throws
                // if a time is null or shorter than ten characters.
                String start=bean.getStartTime().substring(0,10);
                String end=bean.getEndTime().substring(0,10);
                holder0.tv_rebate_date.setText(start + "-" + end);

                // Equal face value and balance means nothing has been used, so the usage note is
                // hidden; otherwise it shows the used count and the remaining balance.
                if(bean.getFaceValue()==bean.getBalance()){
                    holder0.tv_rebate_bz.setVisibility(View.INVISIBLE);
                }else {
                    String s = "已用"+bean.getUsedCount()+",剩余"+bean.getBalance();
                    holder0.tv_rebate_bz.setText(s);
                    holder0.tv_rebate_bz.setVisibility(View.VISIBLE);
                }

                break;
            case 1://已过期
                Holder1 holder1 = null;
                if (convertView == null) {
                    holder1 = new Holder1();

                    view = inflater.inflate(R.layout.item_tebate_1, null);
                    holder1.iv_rebate_head = (ImageView) view.findViewById(R.id.iv_rebate_head);
                    holder1.tv_rebate_name = (TextView) view.findViewById(R.id.tv_rebate_name);
                    holder1.tv_rebate_price = (TextView) view.findViewById(R.id.tv_rebate_price);
                    holder1.tv_rebate_date = (TextView) view.findViewById(R.id.tv_rebate_date);
                    holder1.tv_rebate_bz = (TextView) view.findViewById(R.id.tv_rebate_bz);
                    view.setTag(holder1);
                } else {
                    view = convertView;
                    holder1 = (Holder1) view.getTag();
                }
                holder1.tv_rebate_name.setText(bean.getCouponName());
                holder1.iv_rebate_head.setImageResource(R.mipmap.icon_ygqwyj_bg);
                holder1.tv_rebate_price.setText(bean.getBalance()+"");

                String start1=bean.getStartTime().substring(0,10);
                String end1=bean.getEndTime().substring(0,10);

                holder1.tv_rebate_date.setText(start1 + "-" +end1);

                String tip="已过期";
                // A zero balance on an expired row reads as used up rather than expired.
                if(bean.getBalance()==0){
                    tip = "已用完";
                }
                holder1.tv_rebate_bz.setText(tip);
                holder1.tv_rebate_bz.setVisibility(View.VISIBLE);
                break;
            case 2://分割栏
                Holder2 holder2 = null;
                if (convertView == null) {
                    holder2 = new Holder2();

                    // The divider layout shows no data, so its holder holds no views and only
                    // fills the tag.
                    view = inflater.inflate(R.layout.item_tebate_2, null);
                    view.setTag(holder2);
                } else {
                    view = convertView;
                    holder2 = (Holder2) view.getTag();
                }
                break;
        }

        // For a type outside 0 to 2 no case matches and convertView is returned as given.
        return view;
    }

    @Override
    public void convert(ABViewHolder abViewHolder, CouponsMoney second) {
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    /**
     * Caches a usable row's views so that rebinding skips findViewById; Holder1 does the same for
     * expired rows.
     */
    public static class Holder0 {
        public ImageView iv_rebate_head;
        public TextView tv_rebate_name, tv_rebate_price, tv_rebate_date, tv_rebate_bz;
    }

    public static class Holder1 {
        public ImageView iv_rebate_head;
        public TextView tv_rebate_name, tv_rebate_price, tv_rebate_date, tv_rebate_bz;
    }

    public static class Holder2 {
    }
}
