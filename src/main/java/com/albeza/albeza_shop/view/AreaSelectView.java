/*
 * Builds its layout in code: a bar with 取消, a title and 确定 sits above two ScrollerNumberPicker
 * wheels, provinces on the left and cities on the right. The constructor first loads and filters
 * the area data into areas and provinces, then fills the province wheel. Choosing a province
 * refills the city wheel from areas. 确定 reads the selected text of both wheels, while 取消 dismisses
 * the popup.
 */
package com.albeza.albeza_shop.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The province and city picker that rises from the bottom of a screen. Its list is
 * R.string.area_select_data; when the saved address limit ("add_all") is not "all", only the
 * provinces and cities named in "add_province" and "add_ci_ty" (comma separated) are offered,
 * where those are saved. 确定 reports "省 市" (or the province alone after setShowArea(false)).
 */
public class AreaSelectView extends PopupWindow {
    /**
     * Maps each province name to its allowed cities, in data order. Only provinces with at least
     * one allowed city are stored.
     */
    private final Map<String, List<String>> areas = new LinkedHashMap<>();
    /**
     * The keys of areas in the same order, used as the list on the province wheel.
     */
    private final List<String> provinces = new ArrayList<>();
    private final ScrollerNumberPicker provincePicker;
    private final ScrollerNumberPicker cityPicker;
    /**
     * When true, 确定 reports the province and city joined by one space. When false, it reports the
     * province alone.
     */
    private boolean showArea = true;
    private OnAreaSelectedListener onAreaSelectedListener;

    public AreaSelectView(Activity activity) {
        super(activity);
        loadAreas(activity.getString(R.string.area_select_data));
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = button(activity, "取消", pad);
        TextView title = button(activity, "选择地区", pad);
        title.setTextColor(Color.parseColor("#333333"));
        TextView confirm = button(activity, "确定", pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(activity);
        provincePicker = new ScrollerNumberPicker(activity);
        cityPicker = new ScrollerNumberPicker(activity);
        wheels.addView(provincePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        provincePicker.setData(provinces);
        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                // When a province is settled on, the city wheel is refilled with that province's
                // list from areas.
                cityPicker.setData(areas.get(text));
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        provincePicker.setDefault(0);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAreaSelectedListener != null) {
                    // Only the listener is told; 确定 does not call dismiss here.
                    onAreaSelectedListener.onSelected(showArea ? getProvinceSelected() + " " + getCitySelected() : getProvinceSelected());
                }
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the popup or the back key close
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Shared styling for the three bar labels: blue 16sp text, centered, with equal padding on all
     * sides. The title overrides the color afterwards.
     */
    static TextView button(Activity activity, String text, int pad) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#3F8EF5"));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void loadAreas(String data) {
        // Filtering is turned off when the saved "add_all" value, read with "all" as its fallback,
        // equals "all".
        boolean all = TextUtils.equals("all", PreferenceUtils.getStringParam("add_all", "all"));
        List<String> allowedProvinces = split(PreferenceUtils.getStringParam("add_province", ""));
        List<String> allowedCities = split(PreferenceUtils.getStringParam("add_ci_ty", ""));
        // The data is read as entries separated by ";", each of the form "province:city,city,...".
        // For example, with the limit on, add_province set to "A,B" and add_ci_ty empty, only
        // provinces A and B are kept, each with all its cities.
        for (String entry : data.split(";")) {
            String[] parts = entry.split(":");
            // An empty province list does not filter provinces, and an empty city list does not
            // filter cities.
            if (!all && !allowedProvinces.isEmpty() && !allowedProvinces.contains(parts[0])) {
                continue;
            }
            List<String> cities = new ArrayList<>();
            for (String city : parts[1].split(",")) {
                if (all || allowedCities.isEmpty() || allowedCities.contains(city)) {
                    cities.add(city);
                }
            }
            // A province whose cities were all filtered out is left off both wheels.
            if (!cities.isEmpty()) {
                areas.put(parts[0], cities);
                provinces.add(parts[0]);
            }
        }
    }

    /**
     * Splits a comma-separated list, trims each item and drops blank ones, so " A, ,B " gives [A,
     * B].
     */
    private static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (String s : Arrays.asList(list.split(","))) {
                if (!TextUtils.isEmpty(s.trim())) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /**
     * false: 确定 reports only the province; the city is read with getCitySelected.
     */
    public void setShowArea(boolean showArea) {
        this.showArea = showArea;
    }

    public String getProvinceSelected() {
        return provincePicker.getSelectedText();
    }

    public String getCitySelected() {
        return cityPicker.getSelectedText();
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.onAreaSelectedListener = listener;
    }

    public interface OnAreaSelectedListener {
        void onSelected(String area);
    }
}
