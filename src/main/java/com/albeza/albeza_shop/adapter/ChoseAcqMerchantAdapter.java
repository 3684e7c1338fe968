/*
 * Binds merchant options in a single-choice list. The row at the base adapter's selected position
 * shows a checked icon and every other row shows an unchecked one. Each row also shows the
 * merchant name and a price, with the currency sign and the digits styled separately by two text
 * appearance styles.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.AcqMerTypeInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class ChoseAcqMerchantAdapter extends ABBaseAdapter<AcqMerTypeInfo.BodyEntity.DataEntity> {

    public ChoseAcqMerchantAdapter (Context context) {
        super(context);
    }


    @Override
    public void convert(ABViewHolder holder, AcqMerTypeInfo.BodyEntity.DataEntity item) {
        ImageView iv_merchant = (ImageView) holder.getView(R.id.item_ivew_acq_merchantname);
        // The comparison runs on each bind, so a change of selected item shows only after the rows
        // are bound again.
        if (holder.getPosition() == getSelectItem()) {
            iv_merchant.setImageResource(R.drawable.check_sel);
        } else {
            iv_merchant.setImageResource(R.drawable.check_nor);
        }
        String price = MathUtil.twoNumber(item.getPrice());
        // 控制字体大小
        SpannableString spannableStr = new SpannableString(("￥" + price));
        // The span end uses the formatted price length.
        int money_float_size = price.length();
        // Span [0,1) covers only the currency sign, and span [1, length+1) covers the whole price
        // text. For example, price "12.50" gives "￥12.50" with length 5, so the second span runs
        // 1..6, the end of the string.
        spannableStr.setSpan(new TextAppearanceSpan(mContext, R.style.txt_style0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStr.setSpan(new TextAppearanceSpan(mContext, R.style.txt_style1), 1, money_float_size + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv_amount = (TextView) holder.getView(R.id.tv_amount);
        tv_amount.setText(spannableStr, TextView.BufferType.SPANNABLE);
        // The name view is marked selected on every bind, whether or not this row is checked.
        holder.getView(R.id.item_tv_acq_merchantname).setSelected(true);
        holder.setText(R.id.item_tv_acq_merchantname, item.getAcqMerchantName());
    }



    @Override
    public int getLayoutId() {
        return R.layout.item_choose_merchant;
    }
}
