/*
 * Feeds an ExpandableListView with merchants grouped by status. Each group is a SuperMerInfo whose
 * title is shown in its header and whose merStatus is the key into data for that group's children.
 * getChildView inflates a new row for every child and picks the layout from the child's merStatus.
 * "CREATE" rows show the name, the masked phone and a MM-dd creation date. "CHECK_IN" rows show
 * the masked phone inside a label, plus the date.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SuperMerInfo;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.albeza_shop.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerListAdapter extends BaseExpandableListAdapter{
	/**
	 * Holds the child bound last. getChildView overwrites it only when the group's list is
	 * non-empty, so otherwise the previous child is used again.
	 */
	SuperMerInfo merInfo=null;
	private Context mContext;
	/**
	 * Keys are the merStatus values of the group entries, not their titles.
	 */
	private Map<String, List<SuperMerInfo>> data;
	private List<SuperMerInfo> childList;
	private List<SuperMerInfo> groupList;

	private LayoutInflater inflater;

	public MerListAdapter(Context context) {
		mContext = context;
		data = new HashMap<String, List<SuperMerInfo>>();
		childList = new ArrayList<SuperMerInfo>();
		groupList = new ArrayList<SuperMerInfo>();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The group's merStatus selects its child list, so two groups with the same status show
		// the same children.
		return data.get(groupList.get(groupPosition).getMerStatus()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupList.get(groupPosition).getMerStatus()).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder gh;
		if (convertView != null) {
			gh = (GroupHolder) convertView.getTag();
		} else {
			// Group headers reuse the income title layout with its date text and arrow.
			convertView = inflater.inflate(R.layout.item_income_title, null);
			gh = new GroupHolder();
			gh.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
			gh.icon = (TextView) convertView.findViewById(R.id.tv_arrow);
			convertView.setTag(gh);
		}
		gh.dateTv.setText(groupList.get(groupPosition).getTitle());
		if(isExpanded){
			gh.icon.setBackgroundResource(R.drawable.dropdown);
		}else{
			gh.icon.setBackgroundResource(R.drawable.pullarrow);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder ch =null;

		// Looked up on every call because consecutive calls may belong to different groups.
		childList = data.get(groupList.get(groupPosition).getMerStatus());
		if (null!=childList&&childList.size()>0){
			merInfo = childList.get(childPosition);
		}
		// convertView is not reused; a layout is inflated on every call because the two statuses
		// use different layouts. A status matching neither case leaves ch null and returns the
		// convertView passed in.
		switch (merInfo.getMerStatus()){
			case  "CREATE" :
				//=========商户创建========
				convertView = inflater.inflate(R.layout.item_my_merchant, null);
				// Rows get a fixed height of 180 pixels across the full parent width.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,180);
				convertView.setLayoutParams(lp);
				ch = new ChildHolder();
				ch.fromTv = (TextView) convertView.findViewById(R.id.tv_name);
				ch.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
				ch.phoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
				convertView.setTag(ch);
				break;
			case "CHECK_IN":
				//========商户创建后升级入驻========
				convertView = inflater.inflate(R.layout.item_mer_list_create, null);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,180);
				convertView.setLayoutParams(lp2);
				ch = new ChildHolder();
				ch.creatNameTv=(TextView)convertView.findViewById(R.id.tv_superMer_name);
				ch.creatDateTv=(TextView)convertView.findViewById(R.id.tv_superMer_date);
				convertView.setTag(ch);
				break;
		}

		// This second switch fills the holder built just above. Each field is set only when its
		// value is non-empty, so a blank value leaves the layout's default text.
		switch (merInfo.getMerStatus()){
			case  "CREATE" :
				//=========商户创建========


				if (!TextUtils.isEmpty(merInfo.getMerchantName())){
					ch.fromTv.setText(merInfo.getMerchantName());
				}
				if (!TextUtils.isEmpty(merInfo.getPhone())){
					ch.phoneTv.setText(Util.getHideText(merInfo.getPhone()));
				}
				if (!TextUtils.isEmpty(merInfo.getCreateTime())){
					// TimeUtil.dateStrToString reformats the creation time string to month-day.
					ch.dateTv.setText(TimeUtil.dateStrToString(merInfo.getCreateTime(),"MM-dd"));
				}
				break;
			case "CHECK_IN":
				//========商户创建后升级入驻========
				if (!TextUtils.isEmpty(merInfo.getPhone())){
					// The masked phone is wrapped in a merchant label with full-width parentheses.
					ch.creatNameTv.setText("商户（" +Util.getHideText(merInfo.getPhone())+")");
				}
				if (!TextUtils.isEmpty(merInfo.getCreateTime())){
					ch.creatDateTv.setText(TimeUtil.dateStrToString(merInfo.getCreateTime(),"MM-dd"));
				}
				break;
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		TextView dateTv,icon;
	}

	class ChildHolder {
		TextView phoneTv, fromTv, addTv, dateTv;
		TextView creatNameTv, creatDateTv;
	}

	/**
	 * Merges lists by status key and leaves groupList untouched, so matching group entries must be
	 * added separately.
	 */
	public void addData(Map<String, List<SuperMerInfo>> data) {
		this.data.putAll(data);
		notifyDataSetChanged();
	}

	public void setData(Map<String, List<SuperMerInfo>> data) {
		this.data.clear();
		this.data.putAll(data);
		notifyDataSetChanged();
	}

	public void setGroupList(List<SuperMerInfo> groupList) {
		this.groupList.clear();
		this.groupList.addAll(groupList);
		notifyDataSetChanged();
	}

	public void addAllGroup(List<SuperMerInfo> groupList) {
		this.groupList.addAll(groupList);
		notifyDataSetChanged();
	}

	/**
	 * The added entry needs a list in data under its merStatus before the group is drawn.
	 */
	public void addGroup(SuperMerInfo title) {
		this.groupList.add(title);
		notifyDataSetChanged();
	}

	public void removeAll() {
		this.groupList.clear();
		this.data.clear();
		notifyDataSetChanged();
	}


}
