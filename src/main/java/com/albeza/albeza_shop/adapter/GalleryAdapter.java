/*
 * Shows a row of merchant types, each an icon with a name whose colour shows whether that entry is
 * selected. The adapter holds the caller's list itself rather than a copy, so selection changes
 * made on the entries appear at the next bind. Taps and long presses are handled by each view
 * holder, which reports the position stored at bind time to the single listener set through
 * setOnRecyclerViewListener.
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
import com.albeza.albeza_shop.model.AcqMerTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明： GalleryRecyclerView适配器
 */
public class GalleryAdapter extends RecyclerView.Adapter {
    private List<AcqMerTypeEntity> datas;
    private OnRecyclerViewListener listener;
    private Context mContext;

    public GalleryAdapter(Context context) {
        this.mContext = context;
        datas = new ArrayList<>();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    public List<AcqMerTypeEntity> getDatas() {
        return datas;
    }

    /**
     * Swaps the list without notifying, unlike setList, so the screen shows the new data only
     * after a later notify call.
     */
    public void setDatas(List<AcqMerTypeEntity> datas) {
        this.datas = datas;
    }

    public void setList(List<AcqMerTypeEntity> list) {
        datas = list;
        notifyDataSetChanged();
    }

    public void addDatas(AcqMerTypeEntity bean) {
        datas.add(bean);
        notifyDataSetChanged();
    }

    public AcqMerTypeEntity getItem(int positon){
        return datas.get(positon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.d("TAG", "onCreateViewHolder, i: " + i);
        // Inflating without a parent drops the layout's own root parameters, so wrap-content
        // parameters are set by hand on the next line.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_one_text_one_img, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Log.d("TAG", "onBindViewHolder, i: " + i + ", viewHolder: " + viewHolder);
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        // Stores the bound position on the holder so that the click handlers report the row this
        // holder currently shows.
        myViewHolder.position = i;
        myViewHolder.tv_name.setText(datas.get(i).getSys_name());
        if (datas.get(i).isSelected()){
            myViewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blue));
        }else {
            myViewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.gray_text_color_3));
        }
        myViewHolder.iv.setImageResource(datas.get(i).getResId());


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView tv_name;
        public ImageView iv;
        public int position;
        public View rootView;
        public MyViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv = (ImageView) view.findViewById(R.id.iv);
            rootView = view.findViewById(R.id.recycler_view_item_view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (listener != null) {
                listener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(position);
            }
            // Returning false leaves the long press unconsumed, so the normal click can also fire
            // when the finger lifts.
            return false;
        }
    }


    /**
     * 自定义点击事件接口
     */
    public interface OnRecyclerViewListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
