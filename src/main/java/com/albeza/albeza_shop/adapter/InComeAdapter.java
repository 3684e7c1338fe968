/*
 * Feeds an ExpandableListView with profit records grouped under title strings. groupList fixes the
 * group order, and each title is the key into data for that group's children, so every title in
 * groupList needs a list in data before the list is drawn. Group rows show the title and an arrow
 * drawable that follows the expanded state. Child rows show the mobile number masked by
 * Util.getHideText, the date, amounts formatted by MathUtil.twoNumber with a ￥ prefix, and a
 * status label. Callers fill the adapter through setData or addData together with setGroupList,
 * addAllGroup or addGroup, and empty it with removeAll.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SuperProfitInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InComeAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    /**
     * Maps each group title to its child records. Because addData uses putAll, a later map
     * replaces the lists under any titles it repeats.
     */
    private Map<String, List<SuperProfitInfo>> data;
    /**
     * A scratch reference to the group currently being drawn, reassigned in getChildView. The
     * count and getChild methods read data directly instead.
     */
    private List<SuperProfitInfo> childList;
    private List<String> groupList;

    private LayoutInflater inflater;

    public InComeAdapter(Context context) {
        mContext = context;
        data = new HashMap<>();
        childList = new ArrayList<>();
        groupList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Requires data to hold a list for this group's title.
        return data.get(groupList.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data.get(groupList.get(groupPosition)).get(childPosition);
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
            // Each view is inflated once and its holder stored as the tag, so a recycled
            // convertView skips the findViewById lookups.
            convertView = inflater.inflate(R.layout.item_income_title, null);
            gh = new GroupHolder();
            gh.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            gh.icon = (TextView) convertView.findViewById(R.id.tv_arrow);
            convertView.setTag(gh);
        }
        gh.dateTv.setText(groupList.get(groupPosition));
        if(isExpanded){
            gh.icon.setBackgroundResource(R.drawable.dropdown);
        }else{
            gh.icon.setBackgroundResource(R.drawable.pullarrow);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder ch;
        if (convertView != null) {

            ch = (ChildHolder) convertView.getTag();
        } else {

            convertView = inflater.inflate(R.layout.item_income_new, null);
            // Child rows get a fixed height of 180 pixels across the full parent width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,180);
            convertView.setLayoutParams(lp);
            ch = new ChildHolder();
            ch.addTv = (TextView) convertView.findViewById(R.id.tv_profit);
            ch.amountTv = (TextView) convertView.findViewById(R.id.tv_amount);
            ch.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            ch.phoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
            ch.stateTv = (TextView) convertView.findViewById(R.id.tv_state);
            ch.amountTitle = (TextView)convertView.findViewById(R.id.tv_amount_title);
            ch.profitTitle = (TextView)convertView.findViewById(R.id.tv_profit_title);
            // The layout's original title texts are saved in the views' own tags, so a recycled
            // row that last showed an invitation reward can restore them in the else branch.
            ch.amountTitle.setTag(ch.amountTitle.getText());
            ch.profitTitle.setTag(ch.profitTitle.getText());
            convertView.setTag(ch);
        }
        childList = data.get(groupList.get(groupPosition));
        String statusStr = childList.get(childPosition).getShareStatus();
        String isProfit = childList.get(childPosition).getIsProfit();
        // An isProfit of "0" marks an invitation reward: both titles are replaced, the amount is
        // blanked and only the profit is shown. Any other value, including null, takes the normal
        // branch.
        if ("0".equals(isProfit)){
            ch.amountTitle.setText("邀请好友奖励");
            ch.profitTitle.setText("金额：");
            ch.amountTv.setText("");
            ch.addTv.setText("￥"+MathUtil.twoNumber(childList.get(childPosition).getProfit()));
        }else {
            ch.amountTitle.setText((CharSequence) ch.amountTitle.getTag());
            ch.profitTitle.setText((CharSequence) ch.profitTitle.getTag());
            ch.amountTv.setText("￥"+ MathUtil.twoNumber(childList.get(childPosition).getTransAmount()));
            ch.addTv.setText("￥"+ MathUtil.twoNumber(childList.get(childPosition).getProfit()));
        }

        // Statuses "0" and "2" set text and colours. For "1", a reward changes the profit title
        // and clears the status text without setting colours, while other records show the
        // credited label in white on green. Any other status leaves stateTv as the recycled view
        // had it.
        if ("0".equals(statusStr)){
            ch.stateTv.setText("未入账");
            ch.stateTv.setTextColor(mContext.getResources().getColor(R.color.white));
            ch.stateTv.setBackgroundColor(mContext.getResources().getColor(R.color.green_2));

        }else if("1".equals(statusStr)){
            if ("0".equals(isProfit)){
                ch.profitTitle.setText("已入账：");
                ch.stateTv.setText("");
            }else {
                ch.stateTv.setText("入账");
                ch.stateTv.setTextColor(mContext.getResources().getColor(R.color.white));
                ch.stateTv.setBackgroundColor(mContext.getResources().getColor(R.color.green_2));
            }
        }else if ("2".equals(statusStr)){
            ch.stateTv.setText("入账失败");
            ch.stateTv.setTextColor(mContext.getResources().getColor(R.color.black));
            ch.stateTv.setBackgroundColor(mContext.getResources().getColor(R.color.huise));
        }

        ch.phoneTv.setText(Util.getHideText(childList.get(childPosition).getMobile()));
        ch.dateTv.setText(childList.get(childPosition).getDateStr());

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
        TextView phoneTv, stateTv, addTv, dateTv,amountTitle,profitTitle,amountTv;
    }

    /**
     * Merges child lists without touching groupList, so new groups also need addAllGroup or
     * addGroup to appear.
     */
    public void addData(Map<String, List<SuperProfitInfo>> data) {
        this.data.putAll(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces every child list but leaves groupList as is, so groupList must hold only titles
     * present in the new map.
     */
    public void setData(Map<String, List<SuperProfitInfo>> data) {
        this.data.clear();
        this.data.putAll(data);
        notifyDataSetChanged();
    }

    /**
     * Copies the titles into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter until another call.
     */
    public void setGroupList(List<String> groupList) {
        this.groupList.clear();
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    public void addAllGroup(List<String> groupList) {
        this.groupList.addAll(groupList);
        notifyDataSetChanged();
    }

    public void addGroup(String title) {
        this.groupList.add(title);
        notifyDataSetChanged();
    }

    /**
     * childList still refers to the last drawn group's list, which the caller's map may also hold,
     * so it is replaced rather than cleared.
     */
    public void removeAll() {
        this.groupList.clear();
        childList = new ArrayList<>();
        this.data.clear();
        notifyDataSetChanged();
    }

}
