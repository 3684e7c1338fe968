/*
 * Dialog that shows the check-in reward rules, building its text from static SignDialogUtil values
 * when init() runs.
 */
package com.albeza.albeza_shop.sign;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_shop.R;

/**
 * 当天第一次签到前的说明弹框：签到奖励金额和有效期；确定后由 SignDialogUtil 打开签到弹框。
 */
public class SignAlertDialog extends SignMainDialog {
	TextView tv_sign_rule;

	public SignAlertDialog(Context context, View.OnClickListener listener) {
		super(context, listener);
	}

	@Override
	public void init() {
		tv_sign_rule = (TextView) _view.findViewById(R.id.tv_sign_rule);
		// Example: price 2, validity 7 and remaining 3 give three lines showing 2元, 7天 and 3个. An
		// empty price drops the amount, and an empty validity drops the second line.
		StringBuilder rule = new StringBuilder("每日签到可领取");
		rule.append(TextUtils.isEmpty(SignDialogUtil.sign_price) ? "" : SignDialogUtil.sign_price + "元").append("鼓励金，可抵扣刷卡交易手续费。");
		if (!TextUtils.isEmpty(SignDialogUtil.sign_time)) {
			rule.append("\n鼓励金有效期").append(SignDialogUtil.sign_time).append("天。");
		}
		rule.append("\n今日剩余签到红包：").append(SignDialogUtil.remaining).append("个。");
		tv_sign_rule.setText(rule);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_sign_alert;
	}

	@Override
	public void onClickOk() {
	}
}
