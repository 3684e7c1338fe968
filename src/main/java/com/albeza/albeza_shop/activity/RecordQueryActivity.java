/*
 * Builds a filter for the record lists. It shows either the settlement or the trade filter group
 * depending on the incoming tag and binds date pickers to the start and end fields. On confirm it
 * returns RESULT_OK with one extra per visible radio group plus both dates, then closes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.BaseCons;
import com.albeza.albeza_shop.utils.DateUtils;

/**
 * 记录筛选（RecordActivity 标题栏“筛选”，请求码 107，结果交给当前页的 fragment）：extras tag "settle" 为结算页
 * （RecordGetFragment：dz_type），否则为收款页（RecordFragment：trans_type、payment_type、payment_status、
 * ZJX_QUERY_FLAG_KEY）；两页都返回 startDate、endDate（yyyy-MM-dd，未选为空）。每项的值是所选按钮的 tag。
 */
public class RecordQueryActivity extends BaseActivity {
	private boolean settle;
	private TextView tvStart, tvEnd;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_query;
	}

	@Override
	protected void initView() {
		// Any tag other than "settle", including no tag at all, selects the trade filter layout.
		settle = "settle".equals(bundle.getString("tag"));
		getViewById(R.id.layout_record).setVisibility(settle ? View.GONE : View.VISIBLE);
		getViewById(R.id.layout_settle).setVisibility(settle ? View.VISIBLE : View.GONE);
		tvStart = getViewById(R.id.tv_start_time);
		tvEnd = getViewById(R.id.tv_end_time);
	}

	@Override
	protected void eventOnClick() {
		// Each picker writes the chosen date into its text view, which is what confirm later
		// reads.
		DateUtils.newDateTimePicker(mContext, tvStart, 0);
		DateUtils.newDateTimePicker(mContext, tvEnd, 0);
		setViewOnclickListener(R.id.btn_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				if (settle) {
					data.putExtra(BaseCons.DZ_TYPE, checked(R.id.rg_dz_type));
				} else {
					data.putExtra("trans_type", checked(R.id.rg_trans_type));
					data.putExtra(BaseCons.PAYMENT_TYPE, checked(R.id.rg_payment_type));
					data.putExtra(BaseCons.PAYMENT_STATUS, checked(R.id.rg_payment_status));
					data.putExtra("ZJX_QUERY_FLAG_KEY", checked(R.id.rg_zjx));
				}
				data.putExtra("startDate", tvStart.getText().toString());
				data.putExtra("endDate", tvEnd.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Finds the checked button of the given RadioGroup and returns that button's view tag as the
	 * filter value. The tags set on the buttons therefore decide what is sent, and a checked
	 * button is expected in every group.
	 */
	private String checked(int group) {
		return (String) findViewById(((RadioGroup) getViewById(group)).getCheckedRadioButtonId()).getTag();
	}
}
