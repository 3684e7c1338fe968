/*
 * RecyclerView adapter listing quick-arrival fee options as name chips with a single highlighted
 * entry. It holds the list and draws the entry whose index equals selectItem in white on a blue
 * shape, and the rest gray. Taps and long presses are reported by index to an optional
 * OnRecyclerViewListener. setSelectItem does not trigger a refresh, so a caller must notify the
 * adapter afterwards to see the new highlight.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.QuickFeeChoseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速到账adapter
 */
public class QuickFeeAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private List<QuickFeeChoseInfo.BodyBean> datas;
    /**
     * Index of the highlighted entry, starting at 0 so the first option is highlighted once data
     * arrives. No bound check is made, so an index past the list highlights nothing.
     */
    private int selectItem = 0;

    public QuickFeeAdapter(Context mContext) {
        this.mContext = mContext;
        this.datas = new ArrayList<>();
    }


    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }


    public int getSelectItem() {
        return selectItem;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.listener = onRecyclerViewListener;
    }


    public void setList(List<QuickFeeChoseInfo.BodyBean> list){

        // The caller's list is held by reference, so later changes to it appear here. Passing null
        // makes getItemCount throw a NullPointerException.
        this.datas = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list is current, which after setList is the caller's own list. An
     * unmodifiable list throws here.
     */
    public void addDatas(QuickFeeChoseInfo.BodyBean tmp){
        datas.add(tmp);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public QuickFeeChoseInfo.BodyBean getItem(int position){
        return datas.get(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.d("TAG", "onCreateViewHolder, i: " + i);
        // Inflated with no parent, so the root's layout params from XML are dropped. The next line
        // sets wrap-content params by hand.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chose_quick_fee, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        Log.d("TAG", "onBindViewHolder, i: " + i + ", viewHolder: " + viewHolder);
        MyViewHolder holder = (MyViewHolder)viewHolder;
        // The bound index is stored on the holder so the click handlers report it.
        holder.position = i;

        holder.tv_name.setText(datas.get(i).getRateName());
        // Each bind sets both text colour and background in either branch. A recycled holder
        // therefore never keeps the previous entry's highlight.
        if (selectItem == i) {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_name.setBackgroundResource(R.drawable.blue_shape_bg);
        } else {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.gray_text_color_3));
            holder.tv_name.setBackgroundResource(R.drawable.gray_shape_bg);
        }




    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private OnRecyclerViewListener listener;

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener{
        public TextView tv_name;
        public ImageView iv;
        public View rootView;
        public int position;
        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            rootView = view.findViewById(R.id.recycler_view_item_view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // Reports the index saved at the last bind; nothing happens when no listener is
                // set.
                listener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(listener != null){
                listener.onItemLongClick(position);
            }
            // Returning false leaves the long press unconsumed, so releasing the finger can still
            // trigger onClick and onItemClick.
            return false;
        }
    }


    /**
     * Callbacks receive adapter indices as stored at the last bind of the clicked row.
     */
    public interface OnRecyclerViewListener{
        void onItemClick(int position);
        void onItemLongClick(int position);
    }
}
