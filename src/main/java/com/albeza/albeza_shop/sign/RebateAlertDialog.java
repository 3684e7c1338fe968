/*
 * Shows a fixed alert dialog from dialog_rebatealert that the back key and outside taps cannot
 * close, sized to 80% of the screen width, which closes only through its OK button.
 */
package com.albeza.albeza_shop.sign;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.albeza.albeza_shop.R;

public class RebateAlertDialog extends Dialog {
	protected View _view;
	Button btnOk;
	public RebateAlertDialog(Context context) {
		super(context,R.style.dialog_sign_style);
		// Inflated in the constructor with no parent, so the OK button can be looked up before
		// onCreate attaches the view.
		_view = LayoutInflater.from(context).inflate(R.layout.dialog_rebatealert, null);
		btnOk = (Button) _view.findViewById(R.id.dialogok);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(_view);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		Window dialogWindow = getWindow();
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕宽、高用
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The width comes from the display metrics scaled by 0.8, so a 1080 px wide screen gives
		// an 864 px dialog; the height stays as the layout parameters already hold it.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// 设置宽度
		p.width = (int) (width * 0.8F);
		getWindow().setAttributes(p);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
