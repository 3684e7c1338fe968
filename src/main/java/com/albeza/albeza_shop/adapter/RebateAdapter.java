/*
 * Shows a list of GiveMoney entries that can come from two separately collected groups merged into
 * one, with a non-clickable divider row between them. Callers fill the groups with addEf_List and
 * addIn_List, then call setAllList, which rebuilds the shared list and refreshes it. setList
 * instead replaces the shown rows directly and leaves both groups untouched. getView picks one of
 * three row layouts by each item's own item type and caches its views in a per-type holder stored
 * as the row's tag, so a recycled row is only reused for the same type.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.GiveMoney;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RebateAdapter extends ABBaseAdapter<GiveMoney> {

	private ArrayList<GiveMoney> ef_list = new ArrayList<GiveMoney>();// 可用对象
	/**
	 * Second group, whose rows follow the divider. The divider exists only when this group is
	 * non-empty.
	 */
	private ArrayList<GiveMoney> in_list= new ArrayList<GiveMoney>();
	private LayoutInflater inflater = null;

	public RebateAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public void setList(List<GiveMoney> datas) {
		list.clear();
		list.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Appends without refreshing the view; the rows appear only after setAllList.
	 */
	public void addEf_List(List<GiveMoney> ef_list){
		this.ef_list.addAll(ef_list);
	}
	
	public void addIn_List(List<GiveMoney> in_list){
		this.in_list.addAll(in_list);
	}
	
	/**
	 * Empties both groups and the shown list but does not notify the view, so a refresh such as
	 * setAllList or setList must follow.
	 */
	public void clearALL(){
		ef_list.clear();
		in_list.clear();
		list.clear();
	}
	
	/**
	 * Rebuilds the rows in order: first group, optional divider, second group. Example: three
	 * first-group items and two second-group items give six rows with the divider at position 3;
	 * with no second-group items no divider is added.
	 */
	public void setAllList(){
		list.clear();
		list.addAll(ef_list);
		if(in_list.size() > 0){
			// divider row between the two groups
			GiveMoney gm = new GiveMoney();
			// Type 2 marks the divider, which getView draws with a layout that has no data bound
			// and which isEnabled reports as not clickable.
			gm.setItemType(2);
			list.add(gm);
		}
		list.addAll(in_list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
		// Item types must lie in 0..2, since the list view keeps its recycled views per type.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		GiveMoney item = getItem(position);
		return item.getItemType();
	}
	
	
	@Override
	public boolean isEnabled(int position) {
		GiveMoney item = getItem(position);
		if(item.getItemType() == 2){
			return false;
		}else{
			return true;
		}
	}
	
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		// Type 0 and type 1 rows differ in their icon set, in the amount shown in the price field
		// and in the label used for coupon code "1".
		GiveMoney item = getItem(position);
		int type = getItemViewType(position);
		switch (type) {
		case 0:{
			Holder0 holder = null;;
			if (convertView == null) {
				holder = new Holder0();
				convertView = inflater.inflate(R.layout.item_tebate_0,null);
				holder.iv_rebate_head = (ImageView) convertView.findViewById(R.id.iv_rebate_head);
				holder.tv_rebate_name = (TextView) convertView.findViewById(R.id.tv_rebate_name);
				holder.tv_rebate_price = (TextView) convertView.findViewById(R.id.tv_rebate_price);
				holder.tv_rebate_date = (TextView) convertView.findViewById(R.id.tv_rebate_date);
				holder.tv_rebate_bz = (TextView) convertView.findViewById(R.id.tv_rebate_bz);
				convertView.setTag(holder);
			}else{
				holder = (Holder0) convertView.getTag();
			}
			// Coupon codes "1" and "2" get fixed labels and icons. Any other code uses the item's
			// coupon name, with an empty label when it is null or empty.
			if ("1".equals(item.getCoupon_code())) {
				holder.tv_rebate_name.setText("注册送鼓励金");
				holder.iv_rebate_head.setImageResource(R.mipmap.icon_zcglj_hold);
			}else if("2".equals(item.getCoupon_code())){
				holder.tv_rebate_name.setText("签到送鼓励金");
				holder.iv_rebate_head.setImageResource(R.mipmap.icon_qdglj_hold);
			}else{
				String name = item.getCoupon_name();
				if (TextUtils.isEmpty(name)) {
					name = "";
				}
				holder.tv_rebate_name.setText(name);
				holder.iv_rebate_head.setImageResource(R.mipmap.topup);
			}
			holder.tv_rebate_price.setText(MathUtil.twoNumber(item.getBalance()));
			// Keeps the first ten characters of each time string, so both start and end time must
			// have at least ten characters or substring throws.
			String stTime = item.getStart_time().substring(0, 10);
			String edTime = item.getEnd_time().substring(0, 10);
			holder.tv_rebate_date.setText(stTime+"-"+edTime);
			// Only an exact 0.0 hides the note, and INVISIBLE keeps its space so the row layout
			// does not shift. Otherwise the note shows rem and the balance, both passed through
			// MathUtil.twoNumber.
			if (0.00d == item.getRem()) {
				holder.tv_rebate_bz.setVisibility(View.INVISIBLE);
			}else{
				String str = "已用"+MathUtil.twoNumber(item.getRem())+",剩余"+MathUtil.twoNumber(item.getBalance());
				holder.tv_rebate_bz.setText(str);
				holder.tv_rebate_bz.setVisibility(View.VISIBLE);
			}
			break;
		}
		case 1:{
			Holder1 holder = null;;
			if (convertView == null) {
				holder = new Holder1();
				convertView = inflater.inflate(R.layout.item_tebate_1,null);
				holder.iv_rebate_head = (ImageView) convertView.findViewById(R.id.iv_rebate_head);
				holder.tv_rebate_name = (TextView) convertView.findViewById(R.id.tv_rebate_name);
				holder.tv_rebate_price = (TextView) convertView.findViewById(R.id.tv_rebate_price);
				holder.tv_rebate_date = (TextView) convertView.findViewById(R.id.tv_rebate_date);
				holder.tv_rebate_bz = (TextView) convertView.findViewById(R.id.tv_rebate_bz);
				convertView.setTag(holder);
			}else{
				holder = (Holder1) convertView.getTag();
			}
			if ("1".equals(item.getCoupon_code())) {
				holder.tv_rebate_name.setText("注册鼓励金");
				holder.iv_rebate_head.setImageResource(R.mipmap.icon_zzglj_bg);
			}else if("2".equals(item.getCoupon_code())){
				holder.tv_rebate_name.setText("签到送鼓励金");
				holder.iv_rebate_head.setImageResource(R.mipmap.icon_qdglj_bg);
			}else{
				String name = item.getCoupon_name();
				if (TextUtils.isEmpty(name)) {
					name = "";
				}
				holder.tv_rebate_name.setText(name);
				holder.iv_rebate_head.setImageResource(R.mipmap.topupgray);
			}
			// Unlike type 0, the price field shows face value here, while the note still reports
			// the balance.
			holder.tv_rebate_price.setText(MathUtil.twoNumber(item.getFace_value()));
			String stTime = item.getStart_time().substring(0, 10);
			String edTime = item.getEnd_time().substring(0, 10);
			holder.tv_rebate_date.setText(stTime+"-"+edTime);
			if (0.00d == item.getRem()) {
				holder.tv_rebate_bz.setVisibility(View.INVISIBLE);
			}else{
				String str = "已用"+MathUtil.twoNumber(item.getRem())+",剩余"+MathUtil.twoNumber(item.getBalance());
				holder.tv_rebate_bz.setText(str);
				holder.tv_rebate_bz.setVisibility(View.VISIBLE);
			}
			break;
		}
		case 2:{
			Holder2 holder = null;
			if (convertView == null) {
				holder = new Holder2();
				convertView = inflater.inflate(R.layout.item_tebate_2,null);
				// The empty holder serves only as a tag; nothing is bound for the divider.
				convertView.setTag(holder);
			}else{
				holder = (Holder2) convertView.getTag();
			}
			break;
		}
	}
		 
		return convertView;
	}
	
	@Override
	public void convert(ABViewHolder holder, GiveMoney model) {
	}

	public static class Holder0{
		public ImageView iv_rebate_head;
		public TextView tv_rebate_name;
		public TextView tv_rebate_price;
		public TextView tv_rebate_date;
		public TextView tv_rebate_bz;
	}
	
	public static class Holder1{
		public ImageView iv_rebate_head;
		public TextView tv_rebate_name;
		public TextView tv_rebate_price;
		public TextView tv_rebate_date;
		public TextView tv_rebate_bz;
	}
	
	public static class Holder2{
		
	}
	
	@Override
	public int getLayoutId() {
		return -1;
	}

}
