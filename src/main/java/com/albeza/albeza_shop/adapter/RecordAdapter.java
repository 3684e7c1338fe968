/*
 * Lists transaction records grouped under heading rows, using each RecordInfo's flag to choose the
 * row kind. A heading row (flag 1) shows the date and the T0 and T1 totals. A record row (flag 2)
 * shows an icon, a settlement label, the time, the amount, a remark and a marker. The adapter owns
 * its list: add, addAll, remove, setList and removeAll change it and refresh the view. getDatas
 * hands out the same list, so changes made through it are not shown until a refresh.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class RecordAdapter extends BaseAdapter {

	private List<RecordInfo> list;
	private Context mContext;

	public RecordAdapter(Context mContext) {
		this.mContext = mContext;
		list = new ArrayList<RecordInfo>();
	}

	/**
	 * Cached views of a record row, stored as the row's tag.
	 */
	class ViewHold {
		private ImageView iv;

		private TextView tv_name;

		private TextView tv_date;

		private TextView tv_money;
		
		private TextView tv_remark;
		
		private ImageView iv_insurance_flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold holder = null;
		ViewHoldTitle holdTitle = null;
		// Inflates and caches views only for flags 1 and 2. A recycled row is passed back for the
		// same view type, so its tag is cast to the matching holder.
		if (convertView == null) {
			switch (getItemViewType(position)) {
			case 1:
				holdTitle = new ViewHoldTitle();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, null);
				holdTitle.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holdTitle.tv_t0 = (TextView) convertView.findViewById(R.id.tv_t0);
				holdTitle.tv_t1 = (TextView) convertView.findViewById(R.id.tv_t1);
				convertView.setTag(holdTitle);
				break;
			case 2:
				holder = new ViewHold();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_head);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_record_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_item_record_time);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_item_record_amount);
				holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_item_record_dealsources); 
				holder.iv_insurance_flag=(ImageView)convertView.findViewById(R.id.iv_insurance_flag);
				convertView.setTag(holder);
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case 1:
				holdTitle = (ViewHoldTitle) convertView.getTag();
				break;

			case 2:
				holder = (ViewHold) convertView.getTag();
				break;
			}
		}
		// Only flags 1 and 2 are bound here.
		switch (getItemViewType(position)) {
		case 1:
			holdTitle.tv_date.setText(list.get(position).getTrans_date());
			// T1Money must parse as a number. A zero total hides the T1 line with GONE so it takes
			// no space, yet its text is still set.
			if (Double.parseDouble(list.get(position).getT1Money()) == 0) {
				holdTitle.tv_t1.setVisibility(View.GONE);
			} else {
				holdTitle.tv_t1.setVisibility(View.VISIBLE);
			}
			holdTitle.tv_t1.setText("T1收款￥" + MathUtil.twoNumber(list.get(position).getT1Money()));
			holdTitle.tv_t0.setText("T0收款￥" + MathUtil.twoNumber(list.get(position).getT0Money()));
			break;
		case 2:
			// Pay method codes "1" to "5" each pick their own icon; any other value, including
			// null, uses the default image.
			if ("1".equals(list.get(position).getPay_method())) {
				holder.iv.setImageResource(R.drawable.shuaka_big_img);
			} else if ("3".equals(list.get(position).getPay_method())) {
				holder.iv.setImageResource(R.drawable.weixin_big_img);
			} else if ("4".equals(list.get(position).getPay_method())) {
				holder.iv.setImageResource(R.drawable.quick_img);
			} else if ("2".equals(list.get(position).getPay_method())) {
				holder.iv.setImageResource(R.drawable.alipay_120x120_icon);
			} else if ("5".equals(list.get(position).getPay_method())){
				holder.iv.setImageResource(R.drawable.yl_big_img);
			}else {
				holder.iv.setImageResource(R.drawable.default_img);
			}
			holder.tv_name.setText(getMethod(list.get(position).getSettlement_method(), list.get(position).getSettle_status_n()));
			// Trans_time must be a whole-number string; it is parsed to a long and formatted with
			// the pattern "yyyy-MM-dd HH:mm".
			holder.tv_date.setText(TimeUtil.longToString(Long.parseLong(list.get(position).getTrans_time()), "yyyy-MM-dd HH:mm"));
			holder.tv_money.setText("￥"+MathUtil.twoNumber(list.get(position).getTrans_amount()));
			// The remark line is shown only for a non-empty remark and is removed from the layout
			// otherwise.
			if(!TextUtils.isEmpty(list.get(position).getRemark())){
				holder.tv_remark.setVisibility(View.VISIBLE);
				holder.tv_remark.setText(list.get(position).getRemark());
			}else{
				holder.tv_remark.setVisibility(View.GONE);
			}

			// The flag image shows only when isZJX is "1".
			if("1".equals(list.get(position).getIsZJX())){
				holder.iv_insurance_flag.setVisibility(View.VISIBLE);
			}else{
				holder.iv_insurance_flag.setVisibility(View.GONE);
			}
			break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// The record's flag is the view type, so every flag must be within 0..2 to fit
		// getViewTypeCount.
		return list.get(position).getFlag();
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void add(RecordInfo info) {
		this.list.add(info);
		notifyDataSetChanged();
	}

	public void addAll(List<RecordInfo> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public List<RecordInfo> getDatas() {
		return list;
	}

	/**
	 * Throws when position is outside the list.
	 */
	public void remove(int position) {
		this.list.remove(position);
		notifyDataSetChanged();
	}

	public void setList(List<RecordInfo> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void removeAll() {
		list.clear();
		notifyDataSetChanged();
	}

	class ViewHoldTitle {
		// title
		private TextView tv_date;

		private TextView tv_t0;

		private TextView tv_t1;
	}

	/**
	 * Builds the settlement label: "T0-" for method "0", "T1-" for "1" and no prefix for other
	 * values, followed by the status text. Example: "1" and "done" give "T1-done"; a null status
	 * appends "null".
	 */
	private String getMethod(String d, String m) {
		String method = "";
		if ("0".equals(d)) {
			method = method + "T0-";
		} else if ("1".equals(d)) {
			method = method + "T1-";
		}
		method = method + m;
		return method;
	}
}
