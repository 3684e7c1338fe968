/*
 * Lazily created singleton that reads app configuration from string resources and package info and
 * caches a device identifier.
 */
package com.albeza.albeza_shop.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;

/**
 * 应用的配置：应用编号、类型和团队号取自资源（app_no、app_type、lib_team_id），版本名取自安装包，
 * imei 取自设备（没有权限或读不到时用 ANDROID_ID）。
 */
public class ConfigPorperties {
	private static ConfigPorperties instance;
	private final Context context;
	private String imei;

	private ConfigPorperties(Context context) {
		// Holds the application context, so the singleton does not keep an Activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized ConfigPorperties getInstance() {
		if (instance == null) {
			instance = new ConfigPorperties(MyApplication.getInstance());
		}
		return instance;
	}

	public String getAppNo() {
		return context.getString(R.string.app_no);
	}

	public String getAppType() {
		return context.getString(R.string.app_type);
	}

	public String getTeamId() {
		return context.getString(R.string.lib_team_id);
	}

	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string rather than null if the package lookup fails.
			return "";
		}
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String getImei() {
		// Cached after the first call, even when empty, so granting the phone permission later
		// does not change the result in this process.
		if (imei == null) {
			String id = null;
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					id = tm.getDeviceId();
				}
			} catch (SecurityException e) {
				id = null;
			}
			if (TextUtils.isEmpty(id)) {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			imei = id == null ? "" : id;
		}
		return imei;
	}
}
