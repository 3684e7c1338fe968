/*
 * Shows the local order id when a scanned payment's outcome is still unknown. The back key and the
 * title bar's left button both return to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and close this
 * screen.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.shop_library.view.TitleBar;

public class CaptureWechatAliPayResultActivity extends BaseActivity {
	private TitleBar titleBar;
	private TextView payResultTv;
	private String orderId="";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_capture_result;
	}

	@Override
	protected void initView() {
		titleBar = (TitleBar) getViewById(R.id.titleBar);
		payResultTv = (TextView) getViewById(R.id.pay_result_tv);
		// The scan screen puts its local order UUID under "orderId".
		orderId = bundle.getString("orderId");
	}

	@Override
	protected void eventOnClick() {
		titleBar.setTitleText(mContext.getResources().getString(R.string.wechat_debit_code));
		titleBar.setShowRight(View.GONE);
		payResultTv.setText("订单号:"+orderId);
		titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnOnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,HomeActivity.class);
				// CLEAR_TOP removes the activities above an existing HomeActivity, so going back
				// ends on the home screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first key-down is handled; auto-repeats of a held back key fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(mContext,HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
