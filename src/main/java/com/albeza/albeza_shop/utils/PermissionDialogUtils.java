/*
 * Shows a modal dialog asking the user to accept the user agreement and privacy policy. The
 * message is built as styled text in which the two agreement names open a web page. The caller's
 * callback learns which of the two buttons was pressed.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.activity.WebViewActivity;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.utils.ScreenSwitch;

/**
 * 用户协议与隐私政策的确认弹框：协议名可点开查看，"同意"/"不同意"分别回调 onSucess/onFailure。
 */
public class PermissionDialogUtils {

	public static void showPrivacyAuthorityDialog(final Activity activity, final IResultCallBack callBack) {
		// Puts the app's display name into the first sentence of the message.
		String intro = String.format("感谢您使用%s！我们依据最新的法律要求，更新了", activity.getString(R.string.lib_app_name));
		int normal = activity.getResources().getColor(R.color.huise);
		int link = activity.getResources().getColor(R.color.huise_blue);
		// Each agreement string is followed by its openPage span and the link colour, while the
		// surrounding text uses the grey colour.
		CharSequence message = new SpanUtils()
				.append(intro).setForegroundColor(normal)
				.append(activity.getString(R.string.agreement_text))
				.setSpans(openPage(activity, R.string.useragreement, "用户服务协议")).setForegroundColor(link)
				.append("和").setForegroundColor(normal)
				.append(activity.getString(R.string.agreement_text2))
				.setSpans(openPage(activity, R.string.privacyagreement, "隐私政策")).setForegroundColor(link)
				.append("。我们会申请电话、存储、位置和相机权限，用于收款安全校验、保存凭证和扫码。请您阅读并同意后使用。")
				.setForegroundColor(normal)
				.create();
		CustomDialog dialog = new CustomDialog(activity);
		dialog.setTitles("用户协议与隐私政策")
				.setMessage(message)
				.setNegativeButton("不同意", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.onFailure(v);
					}
				})
				.setPositiveButton("同意", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callBack.onSucess(v);
					}
				});
		// Back presses and taps outside do nothing, so the dialog can only be answered through one
		// of its two buttons.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Each span captures its own string resource and title. The page address is read from
	 * resources only when the link is tapped.
	 */
	private static ClickableSpan openPage(final Activity activity, final int urlRes, final String title) {
		return new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Bundle bundle = new Bundle();
				// WebViewActivity receives the page address under "url" and the heading under
				// "title".
				bundle.putString("url", activity.getString(urlRes));
				bundle.putString("title", title);
				ScreenSwitch.switchActivity(activity, WebViewActivity.class, bundle, -1);
			}
		};
	}

	/**
	 * onSucess is called for "同意" and onFailure for "不同意". Each receives the clicked button view.
	 */
	public interface IResultCallBack {
		void onSucess(View view);

		void onFailure(View view);
	}
}
