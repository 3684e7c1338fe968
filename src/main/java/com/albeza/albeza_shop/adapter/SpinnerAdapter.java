/*
 * Shows each string of a spinner as one text row built from the spinner_textview layout.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class SpinnerAdapter extends ABBaseAdapter<String> {

    private String selectStr;

    public SpinnerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.spinner_textview;
    }


    @Override
    public void convert(ABViewHolder helper, String str) {
        // The string is shown as given, with no formatting.
        helper.setText(R.id.tv_spinner, str);
    }

}
