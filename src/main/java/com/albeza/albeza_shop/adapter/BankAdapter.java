/*
 * Shows bank names in a list and filters them by substring. alllist holds the full set given
 * through setAllList. The Filter builds a matching subset from it in a background pass and then
 * replaces the shown rows through setList when it publishes. The shown list can shrink and grow
 * back while alllist stays whole.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.BankInfo;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends ABBaseAdapter<BankInfo.Body> implements Filterable {
    /**
     * This is the unfiltered source for every filter pass; setList changes only the shown rows,
     * never this list.
     */
    List<BankInfo.Body> alllist = new ArrayList<>();
    public BankAdapter(Context context) {
        super(context);
    }
    public void setAllList(List<BankInfo.Body> alllist) {
        // Appends instead of replacing, so calling it twice with the same banks keeps both copies,
        // and each matching name then shows twice.
        this.alllist.addAll(alllist);
    }
    @Override
    public void convert(ABViewHolder holder, BankInfo.Body bank) {
        holder.setText(R.id.tv_select_branch, bank.getBank_name());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_branch_listview;
    }
    @Override
    public Filter getFilter() {
        return new Filter() {

            /**
             * 自动运行在一个后台线程
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();  //创建一个FilterResults对象
                List<BankInfo.Body> list = new ArrayList<>();
                // A null or empty constraint copies the whole source list, which restores the
                // unfiltered view.
                if (TextUtils.isEmpty(constraint)) {
                    list.addAll(alllist);
                } else {
                    for (BankInfo.Body banks : alllist) {
                        // This is a case-sensitive substring match: "Bank" matches "China Bank"
                        // but "bank" does not. Every bank name must be non-null, or contains
                        // throws NullPointerException.
                        if (banks.getBank_name().contains(constraint.toString())) {
                            list.add(banks);
                        }
                    }
                }
                results.values = list;
                return results;
            }

            /**
             * 在主线程
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores a List<BankInfo.Body> in
                // values.
                setList((List<BankInfo.Body>) results.values);   //获得从performFiltering()方法中过滤后的数据
                notifyDataSetChanged();    //通知数据发生了改变
            }
        };
    }
}
