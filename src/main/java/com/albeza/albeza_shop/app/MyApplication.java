/*
 * Application start-up that wires the app's shared services: preferences, image loading, the chat
 * library with its server URLs, a process-wide crash handler, push, a web-view preload service and
 * the card OCR and liveness SDKs. A ReceiverListener is started with the application context, and
 * three listeners copy what it reports into fields that callers read through getters or the static
 * deviceBluestate. The listener add/remove methods delegate to that receiver, so they only work
 * once onCreate has created it.
 */
package com.albeza.albeza_shop.app;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import chat.icloudsoft.userwebchatlib.utils.AppUtil;

import cn.jpush.android.api.JPushInterface;
import cn.linkface.LFLivenessSDK;
import cn.linkface.ocr.LFCardOcr;

import com.albeza.box.alipay.CustomApplcation;
import com.albeza.box.alipay.PayMangerUtil;
import com.albeza.albeza_shop.receiver.ReceiverListener;
import com.albeza.albeza_shop.utils.AppException;
import com.albeza.albeza_shop.view.WebViewPreLoadService;
import com.albeza.shop_library.utils.ABAppUtil;
import com.albeza.shop_library.utils.ImageLoaderUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

public class MyApplication extends CustomApplcation {

	/**
	 * Static so code without the Application instance can read the latest Bluetooth state; only
	 * deviceBlueStateListener writes it.
	 */
	public static boolean deviceBluestate = false;
	public static String publicKey = "";
	public static String riskVpnMsg = "";

	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_SECRET = "YOUR_APP_SECRET";
	/**
	 * Handed to AppUtil.init in onCreate together with the download and upload URLs below.
	 */
	public static final String BASE_URL = "ws://u.im-cc.com:17998/httpif";
	public static final String DOWNLOAD_URL = "http://uccfile.im-cc.com/download/";
	public static final String UPLOAD_URL = "http://uccfile.im-cc.com/";
	/**
	 * One credential pair, used to initialise both LFCardOcr and LFLivenessSDK.
	 */
	private static final String LF_APP_ID = "YOUR_APP_ID";
	private static final String LF_APP_SECRET = "YOUR_APP_SECRET";

	private ReceiverListener mReceiverListener;

	/**
	 * Stays 0 until onCreate reads the current network; later netTypeListener callbacks overwrite
	 * it.
	 */
	private int netType = 0;
	private boolean devocestate = false;

	/**
	 * Routes every reported type through setNetType, so getNetType always returns the latest
	 * callback value.
	 */
	private ReceiverListener.NetTypeListener netTypeListener = new ReceiverListener.NetTypeListener() {
		@Override
		public void getNetType(int netType) {
			setNetType(netType);
		}
	};
	/**
	 * Stored per instance and exposed through isDevocestate, unlike the Bluetooth state, which is
	 * static.
	 */
	private ReceiverListener.DeviceStateListener deviceStateListener = new ReceiverListener.DeviceStateListener() {
		@Override
		public void getDeviceState(boolean state) {
			devocestate = state;
		}
	};

	private ReceiverListener.DeviceBlueStateListener deviceBlueStateListener = new ReceiverListener.DeviceBlueStateListener() {
		@Override
		public void getDeviceBlueState(boolean state) {
			deviceBluestate = state;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Set before startListening and getNetworkType, which both receive mContext.
		mContext = this;

		PreferenceUtils.getInstance(getInstance());
		ImageLoaderUtils.initImageLoader(getInstance());
		AppUtil.init(getApplicationContext(), BASE_URL, DOWNLOAD_URL, UPLOAD_URL);
		// The default exception handler is installed before the receiver, push and SDK set-up, so
		// uncaught crashes in those later steps also reach it.
		isAllException();

		// Must come before the add*Listener calls below, which dereference mReceiverListener and
		// would throw NullPointerException while it is null.
		mReceiverListener = new ReceiverListener();
		mReceiverListener.startListening(mContext);
		addNetTypeListener(netTypeListener);
		addDeviceStateListener(deviceStateListener);
		addDeviceBlueStateListener(deviceBlueStateListener);
		// Reads the current network once, so getNetType has a real value before any listener
		// callback arrives.
		netType = ABAppUtil.getNetworkType(mContext);
		// 设置是否开启日志 true 打开日志
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		isAllowLog();

		initTbsSDK();
		initLinkFaceSdk();

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so classes in secondary dex files can already load during
		// start-up.
		MultiDex.install(this);
	}

	@Override
	public void onTerminate() {
		
		super.onTerminate();
		
		payMangerUtil.stopListening();
	}

	/**
	 * Each add/remove pair forwards to the receiver created in onCreate; a call made before that
	 * throws NullPointerException.
	 */
	public void addNetTypeListener(ReceiverListener.NetTypeListener listener) {
		mReceiverListener.registerNetTypeListener(listener);
	}

	public void removeNetTypeListener(ReceiverListener.NetTypeListener listener) {
		mReceiverListener.unregisterNetTypeListener(listener);
	}

	public void addDeviceStateListener(ReceiverListener.DeviceStateListener listener) {
		mReceiverListener.registerDeviceStateListener(listener);
	}

	public void removeDeviceStateListener(ReceiverListener.DeviceStateListener listener) {
		mReceiverListener.unregisterDeviceStateListener(listener);
	}

	public void addDeviceBlueStateListener(ReceiverListener.DeviceBlueStateListener listener) {
		mReceiverListener.registerDeviceBlueStateListener(listener);
	}

	public void removeDeviceBlueStateListener(ReceiverListener.DeviceBlueStateListener listener) {
		mReceiverListener.unregisterDeviceBlueStateListener(listener);
	}


	public int getNetType() {
		return netType;
	}

	public boolean isDevocestate() {
		return devocestate;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	@Override
	public PayMangerUtil getPayMangerUtil() {
		return payMangerUtil;
	}

	private void isAllException() {
		// Replaces the JVM-wide default, so it catches exceptions on every thread that has no
		// handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(getApplicationContext()));
	}
	/**
	 * 初始化tbssdk
	 */
	private void initTbsSDK() {
		//开启预加载
		Intent intent = new Intent(getApplicationContext(), WebViewPreLoadService.class);
		// Starts the preload service once per process start, independent of any activity.
		startService(intent);
	}

	/**
	 * 初始化LinkFace相关
	 */
	private void initLinkFaceSdk() {
		//LFCardOcr初始化函数
		LFCardOcr.init(getApplicationContext(), LF_APP_ID, LF_APP_SECRET);
		//LFLivenessSDK初始化函数
		LFLivenessSDK.getInstance(this).init(LF_APP_ID, LF_APP_SECRET);
	}

}
