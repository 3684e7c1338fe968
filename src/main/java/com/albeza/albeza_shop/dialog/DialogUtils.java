/*
 * Two static helpers that build and show dialogs: show builds a CustomDialog whose positive button
 * switches to a given activity with extras, and dialogMerAppShow builds an AlertDialog from a
 * layout holding a title, a message and a confirm button. Each call stores its dialog in static
 * fields, replacing the reference from the previous call.
 */
package com.albeza.albeza_shop.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.utils.ScreenSwitch;

public class DialogUtils {

	public static AlertDialog.Builder builder;
	public static AlertDialog dialog;
	private static CustomDialog mCustonDialog;
	
	public static void show(final Context mContext,final Class<?> zClass ,String ponetTitle,int contentResId ,String  content,String negStr,String posStr,final Bundle extras){
		mCustonDialog=new CustomDialog(mContext);
		mCustonDialog.setCancelable(true);
		mCustonDialog.setCanceledOnTouchOutside(false);
		mCustonDialog.setTitles(ponetTitle, contentResId);
		mCustonDialog.setMessage(content);
		// The negative button's listener does nothing here itself.
		mCustonDialog.setNegativeButton(negStr, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mCustonDialog.setPositiveButton(posStr, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the class, extras and -1 unchanged to ScreenSwitch.switchActivity.
				ScreenSwitch.switchActivity(mContext, zClass, extras,-1);
			}
		});
		mCustonDialog.show();
	}

	public static void dialogMerAppShow(Context mContext1, String text1, String text2) {
		builder = new AlertDialog.Builder(mContext1, R.style.AlertDialogStyle);
		LayoutInflater inflater = LayoutInflater.from(mContext1);
		View actView = inflater.inflate(R.layout.into_photo_dialog, null);
		TextView tv_title = (TextView) actView.findViewById(R.id.tv_title);
		TextView tv_content1 = (TextView) actView.findViewById(R.id.tv_content1);
		Button btn_screen_confirm = (Button) actView.findViewById(R.id.btn_screen_confirm);
		tv_title.setText(text1);
		tv_content1.setText(text2);
		DialogUtils.builder.setView(actView);
		// The local copy lets the button close this very dialog even if a later call replaces the
		// static field.
		final AlertDialog currentDialog = dialog = DialogUtils.builder.create();
		dialog.getWindow().setContentView(actView);
		dialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager m = (WindowManager) mContext1.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		int width = d.getWidth();
		int height = d.getHeight();
		Window window = dialog.getWindow();
		android.view.WindowManager.LayoutParams params = window.getAttributes();  //获取对话框当前的参数值
		window.setGravity(Gravity.CENTER);
		// Sized from the display: 80% of the width and 40% of the height, e.g. 1080 x 1920 gives
		// 864 x 768.
		params.width =  (int) (width * 0.8);
		params.height =  (int) (height * 0.4);
		window.setAttributes(params);
		// Not cancelable, so only the confirm button closes it.
		dialog.setCancelable(false);
		btn_screen_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentDialog.dismiss();
			}
		});
		dialog.show();
	}

}
