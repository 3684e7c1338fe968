/*
 * Base for the sign-in dialogs. The constructor inflates the layout named by getLayoutId, finds
 * the shared cancel icon and OK button, and calls init so a subclass can fill its views before
 * showing. onCreate makes the dialog non-cancelable and sets it to 80% of the screen width. It
 * then wires cancel to dismiss, and OK to onClickOk followed by the listener passed in.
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
import android.widget.ImageView;

import com.albeza.albeza_shop.R;

public abstract class SignMainDialog extends Dialog {
	Context mContext = null;
	protected View _view;
	View.OnClickListener _listener;
	ImageView ivCancel;
	Button btnOk;

	public SignMainDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.dialog_sign_style);
		this.mContext = context;
		this._listener = listener;
		// getLayoutId and init run inside this constructor, before any subclass field
		// initializers, so they may rely only on _view, ivCancel and btnOk. Every layout must
		// contain dialogcancel and dialogok.
		_view = LayoutInflater.from(context).inflate(getLayoutId(), null);
		ivCancel = (ImageView) _view.findViewById(R.id.dialogcancel);
		btnOk = (Button) _view.findViewById(R.id.dialogok);
		init();
	}

	public abstract int getLayoutId();

	public abstract void init();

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
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// 设置宽度
		p.width = (int) (width * 0.8F);
		getWindow().setAttributes(p);

		ivCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickOk();
				_listener.onClick(v);
			}
		});
	}

	// do nothing
	public void doResult() {

	}

	public abstract void onClickOk();

}
