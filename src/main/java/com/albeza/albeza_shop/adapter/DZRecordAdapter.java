/*
 * Shows account-arrival records in a list that mixes two row kinds, chosen per item by its flag.
 * Flag 1 draws a date header with a day total. Flag 2 draws one settlement entry with an icon, a
 * label, a time and an amount. getView inflates a row and tags it with a holder the first time,
 * reuses the tagged holder when the list recycles the view, and then fills it from the item at
 * that position. Every mutator changes the one internal list and then calls notifyDataSetChanged.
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
import com.albeza.albeza_shop.model.AccountInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class DZRecordAdapter extends BaseAdapter {

	private Context mContext;
	private List<AccountInfo> list;

	public DZRecordAdapter(Context context) {
		this.mContext = context;
		list = new ArrayList<AccountInfo>();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHold viewHold = null;
		ViewHoldTitle viewTitle = null;
		if (view == null) {
			switch (getItemViewType(i)) {
			case 1:
				viewTitle = new ViewHoldTitle();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_record_title, null);
				viewTitle.tv_date = (TextView) view.findViewById(R.id.tv_date);
				viewTitle.tv_money = (TextView) view.findViewById(R.id.tv_t0);
				viewTitle.tv_t1 = (TextView) view.findViewById(R.id.tv_t1);
				view.setTag(viewTitle);
				break;

			case 2:
				viewHold = new ViewHold();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_record, null);
				viewHold.iv = (ImageView) view.findViewById(R.id.iv_head);
				viewHold.tv_name = (TextView) view.findViewById(R.id.tv_item_record_name);
				viewHold.tv_date = (TextView) view.findViewById(R.id.tv_item_record_time);
				viewHold.tv_money = (TextView) view.findViewById(R.id.tv_item_record_amount);
				view.setTag(viewHold);
				break;
			default:
				break;
			}
		} else {
			switch (getItemViewType(i)) {
			case 1:
				viewTitle = (ViewHoldTitle) view.getTag();
				break;
			case 2:
				viewHold = (ViewHold) view.getTag();
				break;
			default:
				break;
			}
		}

		switch (getItemViewType(i)) {
		case 1:
			viewTitle.tv_date.setText(list.get(i).getTrans_date());
			viewTitle.tv_t1.setVisibility(View.GONE);
			// Title rows use the view with id tv_t0 as the money field and hide tv_t1, so the
			// header shows the date and a single total.
			viewTitle.tv_money.setText("到账总额￥" + MathUtil.twoNumber(list.get(i).getMoney()));
			break;
		case 2:
			// Settle type "1" picks the T0 icon and label and "2" picks manual withdrawal. Any
			// other value, null included, falls to the T1 branch.
			if ("1".equals(list.get(i).getSettle_type())) {
				viewHold.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.t0_big_img));
				viewHold.tv_name.setText("T0到账");
			} else if ("2".equals(list.get(i).getSettle_type())) {
				viewHold.tv_name.setText("手工提现");
				viewHold.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.tx_big_img));
			}else {
				viewHold.tv_name.setText("T1到账");
				viewHold.iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.t1_big_img));
			}
			viewHold.tv_date.setText(TimeUtil.longToString(list.get(i).getCreate_time(), "yyyy-MM-dd HH:mm"));
			viewHold.tv_money.setText("￥" + MathUtil.twoNumber((list.get(i).getOut_amount())));
			break;
		default:
			break;
		}

		return view;
	}

	@Override
	public int getItemViewType(int i) {
		// The flag doubles as the view type, so it has to stay between 0 and 2 to fit the three
		// types declared below.
		return list.get(i).getFlag();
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

	public void add(AccountInfo info) {
		list.add(info);
		notifyDataSetChanged();
	}

	public void addAll(List<AccountInfo> infos) {
		list.addAll(infos);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live internal list, so direct edits skip notifyDataSetChanged and show only
	 * after a later mutator call.
	 */
	public List<AccountInfo> getDatas() {
		return list;
	}

	public void remove(int s) {
		list.remove(s);
		notifyDataSetChanged();
	}

	/**
	 * Copies the given items into the adapter's own list, so later changes to the caller's list do
	 * not reach this adapter.
	 */
	public void setList(List<AccountInfo> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void removeAll() {
		this.list.clear();
		notifyDataSetChanged();
	}

	class ViewHold {
		private TextView tv_date;
		private TextView tv_name;
		private TextView tv_money;
		private ImageView iv;
	}

	class ViewHoldTitle {
		private TextView tv_date;
		private TextView tv_money;
		private TextView tv_t1;
	}

	private String getMethod(String settleType, String accType) {
		String str = "";
		if ("0".equals(settleType)) {
			str = str + "T0-";
		} else if ("1".equals(settleType)) {
			str = str + "T1-";
		}
		str = str + accType;
		return str;
	}

}
