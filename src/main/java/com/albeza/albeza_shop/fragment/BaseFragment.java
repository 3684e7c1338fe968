/*
 * Base for fragments. onCreateView inflates the subclass layout, stores the arguments, and then
 * calls initView followed by eventOnClick, so views exist before listeners and first requests are
 * set up. It also keeps one lazily built progress dialog and offers view lookup, toasts and
 * activity switching.
 */
package com.albeza.albeza_shop.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.shop_library.dialog.CustomDialog;
import com.albeza.shop_library.dialog.DialogUtil;
import com.albeza.shop_library.utils.ScreenSwitch;

/**
 * 页面碎片的基类，与 BaseActivity 相对应：onCreateView 加载 getLayoutId() 的布局，随后调用 initView、eventOnClick；
 * 提供查找视图、加载框、提示和跳转。
 */
public abstract class BaseFragment extends Fragment {
	protected Activity mContext;
	/** 创建时传入的参数（getArguments()），可能为 null */
	protected Bundle bundle;
	protected View rootView;
	private CustomDialog progressDialog;

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void eventOnClick();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Set only at attach, so mContext is null before onAttach; showProgressDialog checks for
		// that.
		mContext = getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		// Read before initView so that subclasses can use bundle while building their views.
		bundle = getArguments();
		initView();
		eventOnClick();
		return rootView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewById(int resId) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// caller's assignment. An unknown id yields null, which setViewOnclickListener would then
		// dereference.
		return (T) rootView.findViewById(resId);
	}

	protected void setViewOnclickListener(int id, View.OnClickListener listener) {
		getViewById(id).setOnClickListener(listener);
	}

	public void showProgressDialog() {
		if (mContext == null || mContext.isFinishing()) {
			return;
		}
		// The dialog is built once and reused, so repeated calls show the same dialog rather than
		// stacking new ones.
		if (progressDialog == null) {
			progressDialog = DialogUtil.getHorizontalProgressDialog(mContext);
			progressDialog.setOwnerActivity(mContext);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			Activity owner = progressDialog.getOwnerActivity();
			// Dismisses only while the owning activity is still running.
			if (owner != null && !owner.isFinishing()) {
				progressDialog.dismiss();
			}
		}
	}

	public void showToast(String content) {
		// Uses the application context, so a toast can still be shown after the fragment has left
		// its activity.
		Toast.makeText(MyApplication.getInstance(), content, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}

	public void goActivity(Class<?> cls) {
		goActivity(cls, null);
	}

	public void goActivity(Class<?> cls, Bundle bundle) {
		ScreenSwitch.switchActivity(mContext, cls, bundle, -1);
	}
}
