/*
 * A popup that parses the JSON once into four parallel lists: industry names and codes, plus a
 * list of category names and codes for each industry, all sharing industry indices. The left wheel
 * shows industries, and its endSelect reloads the right wheel with that industry's categories.
 * setDefault(0) triggers that once to fill the right wheel at start. 确定 reads both wheel indices
 * and reports a category, and 取消 dismisses; 确定 itself does not dismiss the popup.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The business-category picker: industries on the left wheel, their categories on the right,
 * read from the industryMcc answer
 * {"body":[{"induName":…,"induMcc":…,"mccList":[{"mccName":…,"merMcc":…}]}]}.
 * 确定 reports the category's name, its merMcc and its industry's induMcc.
 */
public class TypeSelectView extends PopupWindow {
    /**
     * All four lists grow together in parse, so an index into industryNames is valid for the other
     * three.
     */
    private final List<String> industryNames = new ArrayList<>();
    private final List<String> industryCodes = new ArrayList<>();
    private final List<List<String>> mccNames = new ArrayList<>();
    private final List<List<String>> mccCodes = new ArrayList<>();
    private final ScrollerNumberPicker industryPicker;
    private final ScrollerNumberPicker mccPicker;
    private OnTypeSelectedListener onTypeSelectedListener;

    public TypeSelectView(Activity activity, String json) {
        super(activity);
        // Parsing happens before the wheels are built. On a parse error the lists keep only the
        // industries read before it.
        parse(json);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = AreaSelectView.button(activity, "取消", pad);
        TextView title = AreaSelectView.button(activity, "经营类目", pad);
        title.setTextColor(Color.parseColor("#333333"));
        TextView confirm = AreaSelectView.button(activity, "确定", pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout wheels = new LinearLayout(activity);
        industryPicker = new ScrollerNumberPicker(activity);
        mccPicker = new ScrollerNumberPicker(activity);
        wheels.addView(industryPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(mccPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        industryPicker.setData(industryNames);
        industryPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // Runs only when a drag of the left wheel ends, or from setDefault. While
                // dragging, the right wheel keeps the old industry's categories, and setData
                // resets it to the first category.
                mccPicker.setData(mccNames.get(id));
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        // With no industries this index is out of range, so nothing is called and the right wheel
        // stays empty.
        industryPicker.setDefault(0);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int industry = industryPicker.getSelected();
                int mcc = mccPicker.getSelected();
                // getSelected returns 0 on empty wheels, so these checks skip the callback when
                // there are no industries or the chosen industry has no categories. The && order
                // makes sure mccCodes.get(industry) runs only after the industry index is known to
                // be valid.
                if (onTypeSelectedListener != null && industry < industryNames.size() && mcc < mccCodes.get(industry).size()) {
                    // The first argument is the category name, even though the interface calls it
                    // cityDes.
                    onTypeSelectedListener.onSelected(mccNames.get(industry).get(mcc), mccCodes.get(industry).get(mcc),
                            industryCodes.get(industry));
                }
            }
        });
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // With focusable, outside-touchable and a background drawable all set, a touch outside the
        // popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private void parse(String json) {
        try {
            // Invalid JSON or a missing "body" throws here, which the catch below absorbs, leaving
            // the lists empty.
            JSONArray body = new JSONObject(json).getJSONArray("body");
            for (int i = 0; i < body.length(); i++) {
                JSONObject industry = body.getJSONObject(i);
                JSONArray list = industry.optJSONArray("mccList");
                List<String> names = new ArrayList<>();
                List<String> codes = new ArrayList<>();
                // A missing mccList leaves both lists empty, so the industry still appears with no
                // categories.
                for (int j = 0; list != null && j < list.length(); j++) {
                    // optString gives "" for a missing name or code instead of throwing.
                    names.add(list.getJSONObject(j).optString("mccName"));
                    codes.add(list.getJSONObject(j).optString("merMcc"));
                }
                // The industry is added only after all of its categories are read, so a bad
                // category entry drops the whole industry and the four lists stay aligned.
                industryNames.add(industry.optString("induName"));
                industryCodes.add(industry.optString("induMcc"));
                mccNames.add(names);
                mccCodes.add(codes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnAreaSelectedListener(OnTypeSelectedListener listener) {
        this.onTypeSelectedListener = listener;
    }

    public interface OnTypeSelectedListener {
        void onSelected(String cityDes, String merMcc, String induMcc);
    }
}
