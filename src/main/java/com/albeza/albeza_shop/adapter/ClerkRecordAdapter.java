/*
 * Shows transaction records in a list that mixes two row kinds, chosen by each record's flag. Flag
 * 1 is a date title row with a total, and flag 2 is one transaction with a pay method icon, a
 * confirmation label, a time and an amount. It extends BaseAdapter directly and keeps its own
 * list. Each mutator changes that list and then calls notifyDataSetChanged so the ListView
 * redraws. getView inflates a holder for each row kind on first use, stores it in the view's tag,
 * and reads it back from recycled views.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.RecordInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ClerkRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<RecordInfo> list;
    public ClerkRecordAdapter(Context context) {
        mContext = context;
        list = new ArrayList<RecordInfo>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int postion) {
        return list.get(postion);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Android requires getItemViewType to return values from 0 up to this count minus one, so
        // flags must be 0, 1 or 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The record's flag is used directly as the view type, and the view type also decides
        // which recycled views getView is given.
        return list.get(position).getFlag();
    }
    /**
     * 添加一个元素
     */
    public void add(RecordInfo data) {
        list.add(data);
        notifyDataSetChanged();
    }

    public void addAll(List<RecordInfo> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }
    /**
     * Returns the live backing list, not a copy, so changing it directly skips
     * notifyDataSetChanged.
     */
    public List<RecordInfo> getDatas(){
        return list;
    }

    /**
     * 移除特定位置的元素
     */
    public void remove(int position) {
        // position must lie in 0..size-1, or ArrayList.remove throws IndexOutOfBoundsException.
        list.remove(position);
        notifyDataSetChanged();
    }
    public void setList(List<RecordInfo> data) {
        // The list is cleared before copying, so afterwards it holds only data's elements.
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }
    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold holder = null;
        ViewHoldTitle holder1 = null;
        // ListView passes in a convertView only from a row of the same view type, so the tag cast
        // in the else branch matches the holder created here.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case 1:
                    holder1 = new ViewHoldTitle();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, null);
                    convertView.setTag(holder1);
                    holder1.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    holder1.tv_t0 = (TextView) convertView.findViewById(R.id.tv_t0);
                    holder1.tv_t1 = (TextView) convertView.findViewById(R.id.tv_t1);
                    break;
                case 2:
                    holder = new ViewHold();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
                    convertView.setTag(holder);
                    holder.iv = (ImageView) convertView.findViewById(R.id.iv_head);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_record_name);
                    holder.tv_date = (TextView) convertView.findViewById(R.id.tv_item_record_time);
                    holder.tv_money = (TextView) convertView.findViewById(R.id.tv_item_record_amount);
                    break;
            }
        } else {
            switch (getItemViewType(position)) {
                case 1:
                    holder1 = (ViewHoldTitle) convertView.getTag();
                    break;
                case 2:
                    holder = (ViewHold) convertView.getTag();
                    break;
            }
        }
        // Every field is filled again on each call, because a recycled row still shows the
        // previous record's values.
        switch (getItemViewType(position)) {
            case 1:
                holder1.tv_date.setText(list.get(position).getTrans_date());
                // The title row always hides the second total and shows only the T0 money total.
                holder1.tv_t1.setVisibility(View.GONE);
                holder1.tv_t0.setText("总收款： ￥" + MathUtil.twoNumber(list.get(position).getT0Money()));
                break;
            case 2:
                // Only pay methods 1, 3 and 4 set an icon; other methods get the default icon.
                if ("1".equals(list.get(position).getPay_method())) {
                    holder.iv.setImageResource(R.drawable.shuaka_big_img);
                } else if ("3".equals(list.get(position).getPay_method())) {
                    holder.iv.setImageResource(R.drawable.weixin_big_img);
                } else if ("4".equals(list.get(position).getPay_method())) {
                    holder.iv.setImageResource(R.drawable.quick_img);
                } else {
                    holder.iv.setImageResource(R.drawable.default_img);
                }
                holder.tv_name.setText(list.get(position).getPay_method_n() + " - 确认码:" + list.get(position).getNonce_str());
                // trans_time must be a decimal long, or Long.parseLong throws
                // NumberFormatException out of getView.
                holder.tv_date.setText(TimeUtil.longToString(Long.parseLong(list.get(position).getTrans_time()), "yyyy-MM-dd HH:mm"));
                holder.tv_money.setText("￥" + MathUtil.twoNumber(list.get(position).getTrans_amount()));
                break;
        }
        return convertView;
    }

    /**
     * Holds the title row's views in the row's tag, so findViewById runs only once for each
     * inflated view.
     */
    class ViewHoldTitle {
        private TextView tv_date, tv_t1, tv_t0;
    }

    /**
     * Holds the transaction row's views and is reused the same way as the title holder.
     */
    class ViewHold {
        private ImageView iv;
        private TextView tv_name, tv_date, tv_money;
    }

    /**
     * Adds the prefix T0- for type "0" and T1- for type "1", and no prefix otherwise. ("1","card")
     * gives "T1-card", and ("5","card") gives "card".
     */
    private String getMethod(String type, String method) {
        String method_name = "";
        if ("0".equals(type)) {
            method_name += ("T0-");
        } else if ("1".equals(type)) {
            method_name += ("T1-");
        }
        method_name += method;
        return method_name;
    }
}
