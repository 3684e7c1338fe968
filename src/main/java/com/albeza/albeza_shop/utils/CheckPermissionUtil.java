/*
 * Requests only the Android runtime permissions not yet granted and reports the outcome through
 * one static listener shared by all callers.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：checkPermission 申请尚未授予的权限，全部已有时直接回调成功；
 * 调用方在 onRequestPermissionsResult 中把结果交给 verifyPermissions，由它回调 listener。
 */
public class CheckPermissionUtil {
	/** 结果回调，调用 checkPermission 之前设置。 */
	public static onPermissionListener listener;

	/**
	 * @param view 不为 null 时，若有权限曾被拒绝，先提示申请的原因
	 */
	public static void checkPermission(Activity activity, String[] permissions, View view, int requestCode) {
		List<String> missing = new ArrayList<String>();
		boolean rationale = false;
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
				// True if any missing permission was denied before and not set to never ask again,
				// which is when the reason toast appears.
				rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
			}
		}
		// An empty permissions array also lands here and counts as success.
		if (missing.isEmpty()) {
			if (listener != null) {
				listener.onSuccess();
			}
			return;
		}
		if (view != null && rationale) {
			Toast.makeText(activity, "请允许所需权限，以便正常使用", Toast.LENGTH_SHORT).show();
		}
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
	}

	/** 全部授予时回调 onSuccess，否则 onFailure。 */
	public static boolean verifyPermissions(int[] grantResults) {
		// An empty result array, which comes when the request is interrupted, counts as denied.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		// The request code is not checked here, so the caller must match it before calling; a
		// listener replaced in between receives the result instead.
		if (listener != null) {
			if (granted) {
				listener.onSuccess();
			} else {
				listener.onFailure();
			}
		}
		return granted;
	}

	public interface onPermissionListener {
		void onSuccess();

		void onFailure();
	}
}
