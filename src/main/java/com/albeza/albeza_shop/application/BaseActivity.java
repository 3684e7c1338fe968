/*
 * Serves as the abstract base for the app's activities: a fixed onCreate sequence, plus shared
 * helpers for progress dialogs, toasts, navigation and Baidu location. onCreate tints the status
 * bar and sets the layout from getLayoutId. It then binds ButterKnife, stores the intent extras in
 * bundle, and only then runs the subclass's initView and eventOnClick. The activity also registers
 * with ExitUtils and starts the X5 preload service. Subclasses share mContext, bundle,
 * progressDialog and the most recent toast.
 */
package com.albeza.albeza_shop.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.utils.ExitUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.utils.ScreenSwitch;
import com.tencent.smtt.sdk.QbSdk;

public abstract class BaseActivity extends ABBaseActivity {

	protected CustomDialog progressDialog;
	private Toast mToast;
	protected Activity mContext;
	protected Bundle bundle;
	/**
	 * Kept so that a dialog created later by showProgressDialog picks up a setting made before the
	 * dialog existed.
	 */
	private boolean cancelable = true;
	private Unbinder unbinder;

	public void setCancelable(boolean cancelable) {
		if (progressDialog != null) {
			progressDialog.setCancelable(cancelable);
		}
		this.cancelable = cancelable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is set before initView runs, because subclasses use it there to build views.
		mContext = this;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);

			tintManager.setStatusBarTintResource(R.color.titlebar_bg_color);

		}
		setContentView(getLayoutId());
		// Binding must follow setContentView so that the annotated views can be found.
		unbinder = ButterKnife.bind(this);
		// getExtras returns null when the intent has no extras, and subclasses that read bundle in
		// initView then fail.
		bundle = getIntent().getExtras();
		initView();
		eventOnClick();
		ExitUtils.getInstance().addActivity(this);
		preinitX5WebCore();
		// This runs on every activity creation. A second startService on a running service does
		// not re-run its onCreate, so initX5 runs once per service lifetime.
		Intent intent = new Intent(this, AdvanceLoadX5Service.class);
		startService(intent);

		
	}
		private void preinitX5WebCore() {
		if (!QbSdk.isTbsCoreInited()) {
		// 预加载X5内核
		QbSdk.preInit(getApplicationContext(), null);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// The translucent-status bit is set or cleared without touching the window's other
			// flags.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away; a dialog still showing at that
		// point would be reported as a leaked window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		unbinder.unbind();
		ExitUtils.getInstance().removeActivity(this);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int resId) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// caller's assignment, not here.
		return (T) findViewById(resId);
	}

	protected abstract void initView();

	protected abstract void eventOnClick();

	protected abstract int getLayoutId();

	/**
	 * 显示一个加载中的对话框
	 */
	public void showProgressDialog() {
		// No dialog is shown once the activity is finishing, because its window can no longer host
		// one.
		if (!isToShowDiaog()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = DialogUtil.getHorizontalProgressDialog(mContext);
			progressDialog.setCancelable(cancelable);
			progressDialog.setOwnerActivity(this);
		}
		progressDialog.show();
	}

	/**
	 * 显示一个加载中的对话框
	 *
	 * @param msg
	 *            : 显示的消息
	 */
	public void showProgressDialog(String msg) {
		if (!isToShowDiaog()) {
			return;
		}
		// The message is used only when the dialog is first created. Later calls reuse the
		// existing dialog and ignore their msg.
		if (progressDialog == null) {
			progressDialog = DialogUtil.getHorizontalProgressDialog(mContext,
					msg);
			progressDialog.setCancelable(cancelable);
			progressDialog.setOwnerActivity(this);
		}
		progressDialog.show();
	}

	private boolean isToShowDiaog() {
		return mContext != null && !mContext.isFinishing();
	}

	/**
	 * 隐藏加载中的对话框
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			Activity activity = progressDialog.getOwnerActivity();
			// The dismiss is skipped when the owner is gone or finishing, and onDestroy then
			// handles the open dialog.
			if (activity == null || activity.isFinishing()) {
				return;
			} else {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 显示toast
	 *
	 * @param content
	 *            : 显示的内容
	 */
	public void showToast(final String content) {
		// Posting to the UI thread lets background threads call this. The application context is
		// used so the toast does not hold the activity. Only the newest toast is kept for
		// cancelToast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast = Toast.makeText(MyApplication.getInstance(), content,
						Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	/**
	 * 通过 id 显示toast
	 */
	public void showToast(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast = Toast
						.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	/**
	 * 显示toast
	 *
	 * @param content
	 *            : 显示的内容
	 */
	public void showCenterToast(final String content) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast = Toast
						.makeText(MyApplication.getInstance(), content, Toast.LENGTH_SHORT);
				mToast.setGravity(Gravity.CENTER, 0, 0);
				mToast.show();
			}
		});
	}

	/**
	 * 根据资源 id 获取颜色值
	 *
	 * @param resid
	 *            : 资源值
	 * @return int : 颜色值
	 */
	public int getResColor(int resid) {
		return mContext.getResources().getColor(resid);
	}

	/**
	 * 取消Toast
	 */
	public void cancelToast() {
		// Only the most recently shown toast can be cancelled; earlier ones keep their full
		// duration.
		if (null != mToast) {
			mToast.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		// 点击退出的时候取消 Toast 显示
		cancelToast();
		super.onBackPressed();
	}

	public void goActivityForResult(Class<?> cls, int requestCode) {
		ScreenSwitch.switchActivity(mContext, cls, null, requestCode);
	}

	public void goActivityForResult(Class<?> cls, Bundle bundle,
			int requestCode) {
		ScreenSwitch.switchActivity(mContext, cls, bundle, requestCode);
	}

	public void goActivity(Class<?> cls, Bundle bundle) {
		// A request code of -1 is passed for plain navigation without a result.
		goActivityForResult(cls, bundle, -1);
	}

	public void goActivity(Class<?> cls) {
		goActivity(cls, null);
	}

	/**
	 * 设置TextView的text
	 *
	 * @param id
	 * @param content
	 */
	public void setText(int id, String content) {
		((TextView) getViewById(id)).setText(content);
	}

	/**
	 * 设置TextView的text
	 *
	 * @param id
	 * @param content
	 */
	public void setText(int id, Spanned content) {
		((TextView) getViewById(id)).setText(content);
	}

	/**
	 * 获取TextView 的值
	 *
	 * @param id
	 *            :TextView的Id
	 * @return String: 值
	 */
	protected String getTextContent(int id) {
		return ((TextView) getViewById(id)).getText().toString().trim();
	}

	protected void setViewOnclickListener(int id, View.OnClickListener listener) {
		getViewById(id).setOnClickListener(listener);
	}

	public Drawable getResDrawable(int id) {
		return mContext.getResources().getDrawable(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The JPush resume and pause calls are paired with the activity's own lifecycle in every
		// subclass.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/* 百度定义的内容 */
	public LocationClient baseLocationClient = null;
	private MyLocationListener myListener = new MyLocationListener();

	/**
	 * 初始化定位信息
	 */
	public void initBaseLocation() {
		// This only creates and configures the client; nothing in this method starts a location
		// request.
		baseLocationClient = new LocationClient(getApplicationContext());
		baseLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);// 需要返回地址信息
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setOpenGps(true);

		option.setLocationNotify(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		// 5 × 60 × 1000 = 300,000 ms, so the Wi-Fi cache timeout is five minutes.
		option.setWifiCacheTimeOut(5 * 60 * 1000);
		option.setEnableSimulateGps(false);
		baseLocationClient.setLocOption(option);
	}

	class MyLocationListener extends BDAbstractLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location) {
			//纬度
			double la = location.getLatitude();
			//经度
			double lo = location.getLongitude();
			// 判断经纬度数否合法
			if (("" + la).contains("E") || ("" + lo).contains("E")) {
				PreferenceUtils.saveParam("Latitude", "0.0");
				PreferenceUtils.saveParam("Longitude", "0.0");
			} else {
				PreferenceUtils.saveParam("Latitude", "" + la);
				PreferenceUtils.saveParam("Longitude", "" + lo);
			}

			// The address parts are read into locals only and are not saved or returned.
			String addr = location.getAddrStr();
			String country = location.getCountry();
			String province = location.getProvince();
			String cityStr = location.getCity();
			String District = location.getDistrict();
			String street = location.getStreet();
		}
	}

	/**
	 * Unbound background service whose creation starts X5 environment initialisation outside the
	 * activity.
	 */
	public static class AdvanceLoadX5Service extends Service {

		@Nullable
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		@Override
		public void onCreate() {
			super.onCreate();
			initX5();
		}

		private void initX5() {
			QbSdk.initX5Environment(getApplicationContext(), callback);
		}

		/**
		 * Both callbacks are empty, so the completion of the X5 core or view setup is not observed
		 * anywhere here.
		 */
		QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean isX5Core) {
			}

			@Override
			public void onCoreInitFinished() {
			}
		};

	}
}
