/*
 * Check-in dialog whose texts come from SignDialogUtil statics read once in init(). The button is
 * disabled in onClickOk() and re-enabled in doResult(), so each click must be followed by
 * doResult() or the button stays greyed.
 */
package com.albeza.albeza_shop.sign;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.utils.ImageLoaderUtils;

/**
 * 签到弹框：今日签到说明、剩余红包数和广告；点"签到"后按钮置灰直到接口返回（doResult 恢复）。
 */
public class SignInDialog extends SignMainDialog {
	TextView tv_sign_title;
	TextView tv_sign_remaining;
	TextView tv_sign_adv;
	ImageView iv_sign_adv;

	public SignInDialog(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@Override
	public void init() {
		tv_sign_title = (TextView) _view.findViewById(R.id.tv_sign_title);
		tv_sign_remaining = (TextView) _view.findViewById(R.id.tv_sign_remaining);
		tv_sign_adv = (TextView) _view.findViewById(R.id.tv_sign_adv);
		iv_sign_adv = (ImageView) _view.findViewById(R.id.iv_sign_adv);
		// An empty description keeps the title text from the layout.
		if (!TextUtils.isEmpty(SignDialogUtil.description)) {
			tv_sign_title.setText(SignDialogUtil.description);
		}
		// For example, remaining 5 shows 今日剩余签到红包5个; the value is concatenated as is, with no
		// check.
		tv_sign_remaining.setText("今日剩余签到红包" + SignDialogUtil.remaining + "个");
		// The advert text and image appear only when success is true and their value is non-empty;
		// otherwise they keep the visibility set in the layout.
		if (SignDialogUtil.success) {
			if (!TextUtils.isEmpty(SignDialogUtil.advertising)) {
				tv_sign_adv.setText(SignDialogUtil.advertising);
				tv_sign_adv.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(SignDialogUtil.adverImgurl)) {
				iv_sign_adv.setVisibility(View.VISIBLE);
				ImageLoaderUtils.loadBitmap(SignDialogUtil.adverImgurl, iv_sign_adv);
			}
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_sign_in;
	}

	@Override
	public void onClickOk() {
		// Disabling blocks a second submission while the request is pending.
		btnOk.setEnabled(false);
		btnOk.setText("签到中…");
	}

	@Override
	public void doResult() {
		btnOk.setEnabled(true);
		btnOk.setText("签到");
	}
}
