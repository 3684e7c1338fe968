/*
 * Filter screen that another activity starts for a result, with the mode given by the "tag" extra.
 * In "withdrawals" mode the level buttons stand for withdrawal states. "my_merchant" and any
 * unknown tag show the status group and the phone field. "profit" hides the status group and keeps
 * the fourth level. Choices in the radio groups are kept as level and status codes. Confirm checks
 * the date order and the phone format, then returns startDate, endDate, level, status and
 * mobilephone through setResult(RESULT_OK) and closes.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.DateUtils;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.utils.ABRegUtil;

/**
 * 商户、交易记录筛选
 */

public class MerAndTradeQuery extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView backTv, startTv, endTv, labelTv, titleTV;
	private EditText phoneEt;
	private View statusLayout;
	private Button clearBtn, confirmBtn;
	private RadioGroup levelRgp, statusRgp;
	private RadioButton level1Rbtn, level2Rbtn, level3Rbtn, level4Rbtn;
	/**
	 * Mode from the "tag" extra and the codes chosen in the radio groups; both codes stay empty
	 * until a button is checked.
	 */
	private String flag, level = "", status = "";
	/**
	 * Epoch values filled in by checkDate from the date fields; they are read only after checkDate
	 * has run on confirm.
	 */
	private long longStartTime, longEndTime;

	@Override
	protected void initView() {
		backTv = getViewById(R.id.tv_back);
		phoneEt = getViewById(R.id.et_query_phone);
		startTv = getViewById(R.id.tv_start_time);
		endTv = getViewById(R.id.tv_end_time);
		labelTv = getViewById(R.id.tv_level_label);
		titleTV = getViewById(R.id.tv_title);
		levelRgp = getViewById(R.id.rgp_merchant_level);
		statusRgp = getViewById(R.id.rgp_merchant_status);
		statusLayout = getViewById(R.id.layout_status);
		clearBtn = getViewById(R.id.btn_clear_all);
		confirmBtn = getViewById(R.id.btn_confirm);
		level1Rbtn = getViewById(R.id.rbtn_level1);
		level2Rbtn = getViewById(R.id.rbtn_level2);
		level3Rbtn = getViewById(R.id.rbtn_level3);
		level4Rbtn = getViewById(R.id.rbtn_level4);

		flag = getIntent().getStringExtra("tag");
		// Withdrawals mode reuses the level group for withdrawal states and hides the phone field,
		// so the caller reads the chosen state from the "level" extra.
		if ("withdrawals".equals(flag)) {
			level1Rbtn.setBackgroundResource(R.drawable.btn_tx_succeed_selector);
			level2Rbtn.setBackgroundResource(R.drawable.btn_cz_selector);
			level3Rbtn.setBackgroundResource(R.drawable.btn_tx_failed_selector);
			// The fourth level button is hidden in every mode except "profit", so "invitePrizes"
			// can only be chosen there.
			level4Rbtn.setVisibility(View.GONE);
			labelTv.setText(mContext.getResources().getString(R.string.withdrawals_status));
			phoneEt.setVisibility(View.GONE);
			titleTV.setVisibility(View.VISIBLE);
		} else if ("my_merchant".equals(flag)) {
			level4Rbtn.setVisibility(View.GONE);
			statusLayout.setVisibility(View.VISIBLE);
			titleTV.setVisibility(View.GONE);
			phoneEt.setVisibility(View.VISIBLE);
		} else if ("profit".equals(flag)) {
			statusLayout.setVisibility(View.GONE);
			labelTv.setText(mContext.getResources().getString(R.string.shouyi_level));
			titleTV.setVisibility(View.GONE);
			phoneEt.setVisibility(View.VISIBLE);
		} else {
			level4Rbtn.setVisibility(View.GONE);
			statusLayout.setVisibility(View.VISIBLE);
			titleTV.setVisibility(View.GONE);
			phoneEt.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void eventOnClick() {
		backTv.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		levelRgp.setOnCheckedChangeListener(this);
		statusRgp.setOnCheckedChangeListener(this);
		// Each date field is handed to a date-time picker helper with the same option value of 0.
		DateUtils.newDateTimePicker(mContext, startTv, 0);
		DateUtils.newDateTimePicker(mContext, endTv, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;
			// Clearing resets the codes before clearCheck; clearCheck reports an id of -1, which
			// matches no case in onCheckedChanged and leaves them empty.
			case R.id.btn_clear_all:
				phoneEt.setText("");
				startTv.setText("");
				endTv.setText("");
				level = "";
				status = "";
				levelRgp.clearCheck();
				statusRgp.clearCheck();
				break;
			case R.id.btn_confirm:
				// The date order is checked before the phone number, so an invalid range reports
				// the date error even when the phone is also wrong.
				if (checkDate()) {
					Intent intent = new Intent();
					// An empty phone field is allowed; a filled one must be 11 digits beginning
					// with 1, or the screen stays open.
					if (!TextUtils.isEmpty(phoneEt.getText().toString()) && !ABRegUtil.isRegiest(phoneEt.getText().toString(), "^[1][0-9]\\d{9}$")) {
						showToast("不是正确的手机号");
						return;
					}
					// An empty date is returned as an empty string rather than 0, so the caller
					// can tell that no bound was set.
					if (TextUtils.isEmpty(startTv.getText().toString())) {
						intent.putExtra("startDate", "");
					} else {
						intent.putExtra("startDate", longStartTime + "");
					}
					if (TextUtils.isEmpty(endTv.getText().toString())) {
						intent.putExtra("endDate", "");
					} else {
						intent.putExtra("endDate", longEndTime + "");
					}
					intent.putExtra("level", level);
					intent.putExtra("status", status);
					// The phone text goes out unchanged, including an empty string when the field
					// is blank or hidden.
					intent.putExtra("mobilephone", phoneEt.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast("开始时间不能大于结束时间");
				}
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkID) {
		switch (radioGroup.getId()) {
			case R.id.rgp_merchant_level:
				// Level ids map to "1", "2", "3" and "invitePrizes"; any other id leaves the
				// previous level unchanged.
				switch (checkID) {
					case R.id.rbtn_level1:
						level = "1";
						break;
					case R.id.rbtn_level2:
						level = "2";
						break;
					case R.id.rbtn_level3:
						level = "3";
						break;
					case R.id.rbtn_level4:
						level = "invitePrizes";
						break;
				}
				break;
			case R.id.rgp_merchant_status:
				// Only two status buttons are mapped, to "CREATE" and "CHECK_IN".
				switch (checkID) {
					case R.id.rbtn_status_normal:
						status = "CREATE";
						break;
					case R.id.rbtn_waitting:
						status = "CHECK_IN";
						break;
				}
				break;
		}
	}

	/**
	 * Parses both dates as yyyy-MM-dd into the fields used for the extras. Empty fields count as
	 * 0, and an empty end date places no upper bound on the start date.
	 */
	private boolean checkDate() {
		String startTime = startTv.getText().toString().trim();
		String endTime = endTv.getText().toString().trim();
		if (TextUtils.isEmpty(startTime)) {
			longStartTime = 0;
		} else {
			longStartTime = TimeUtil.stringToLong(startTime, "yyyy-MM-dd");
		}
		if (TextUtils.isEmpty(endTime)) {
			longEndTime = 0;
		} else {
			longEndTime = TimeUtil.stringToLong(endTime, "yyyy-MM-dd");
		}

		return TextUtils.isEmpty(endTime) || longStartTime <= longEndTime;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.activity_merchant_trade_query;
	}

}
