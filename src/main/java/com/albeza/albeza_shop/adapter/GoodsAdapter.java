/*
 * Lists goods with plus and minus buttons and keeps one running cart total and item count for the
 * whole screen. The running count and price live in the adapter and are shown in two views the
 * caller passes in. Each press changes the row's amount on its model, then adjusts both running
 * values and rewrites the two views. getTotalPrice and getSum read the result back for checkout.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.GoodsInfo;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.ImageLoaderUtils;

public class GoodsAdapter extends ABBaseAdapter<GoodsInfo> {
	private int amount = 0;
	private double totalPrice = 0;
	private TextView totalTv;
	private TextView settleTv;
	private int sum = 0;

	public GoodsAdapter(Context c, TextView totalTv, TextView settleTv) {
		super(c);
		this.totalTv = totalTv;
		this.settleTv = settleTv;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_shop_index_listview;
	}

	@Override
	public void convert(final ABViewHolder holder, final GoodsInfo model) {
		holder.setText(R.id.tv_goods_name, model.getName());
		holder.setText(R.id.tv_goods_price, model.getShop_price());
		holder.setText(R.id.tv_goods_amount, String.valueOf(model.getAmount()));
		ImageView imageView = (ImageView) holder.getView(R.id.iv_goods_image);
		ImageLoaderUtils.loadBitmap(model.getGoods_img(), imageView);
		holder.setBtnOnClick(R.id.btn_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current count is parsed back from the row's text, which convert set from the
				// model. The bound caps one item at 999.
				amount = Integer.parseInt(holder.getText(R.id.tv_goods_amount));
				if (amount < 999) {
					model.setAmount(amount + 1);
					holder.setText(R.id.tv_goods_amount,
							String.valueOf(model.getAmount()));
					// Example: at price "12.50", two presses from zero give a total of 25 and a
					// sum of 2. The settle button then reads 结算(2) and is enabled.
					totalPrice = totalPrice
							+ Double.parseDouble(model.getShop_price());
					totalTv.setText(MathUtil.twoNumber(totalPrice));
					sum = sum + 1;
					settleTv.setText("结算(" + sum + ")");
					if (sum > 0) {
						settleTv.setEnabled(true);
					}
				}
			}

		});

		holder.setBtnOnClick(R.id.btn_minus, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				amount = Integer.parseInt(holder.getText(R.id.tv_goods_amount));
				if (amount > 0) {
					model.setAmount(amount - 1);
					holder.setText(R.id.tv_goods_amount,
							String.valueOf(model.getAmount()));
					totalPrice = totalPrice
							- Double.parseDouble(model.getShop_price());
					Log.d("totalPrice", " totalPrice: " + totalPrice
							+ "||  model.getShop_price() "
							+ model.getShop_price());
					totalTv.setText(MathUtil.twoNumber(totalPrice));
					sum = sum - 1;
					settleTv.setText("结算(" + sum + ")");
					// The settle button is disabled again only when the count across all rows
					// drops back to zero.
					if (sum == 0) {
						settleTv.setEnabled(false);
					}
				}
			}
		});

	}

	/**
	 * Returns the text last written to the total view, so it holds the formatted figure rather
	 * than a number.
	 */
	public String getTotalPrice() {
		return totalTv.getText().toString();
	}

	public int getSum() {
		return sum;
	}

}
