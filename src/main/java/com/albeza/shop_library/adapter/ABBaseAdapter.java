package com.albeza.shop_library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.albeza.shop_library.utils.ScreenSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: each row is the layout of {@link #getLayoutId()}, bound by
 * {@link #convert(ABViewHolder, Object)} through a view holder that the row keeps.
 */
public abstract class ABBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> list = new ArrayList<T>();

    /** Position of the chosen row in a single-choice list, -1 for none. */
    private int selectItem = -1;

    public ABBaseAdapter(Context context) {
        this.mContext = context;
    }

    public abstract void convert(ABViewHolder holder, T item);

    public abstract int getLayoutId();

    /**
     * Shows the given rows instead of the current ones.
     */
    public void setList(List<T> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends rows after the current ones (the next page of a list).
     */
    public void addAll(List<T> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    public void add(T data) {
        list.add(data);
        notifyDataSetChanged();
    }

    public void removeAll() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * @return the shown rows themselves
     */
    public List<T> getDatas() {
        return list;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ABViewHolder holder = ABViewHolder.get(mContext, convertView, parent, getLayoutId(), position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    protected void goActivity(Class<?> target) {
        ScreenSwitch.switchActivity(mContext, target, null, -1);
    }
}
