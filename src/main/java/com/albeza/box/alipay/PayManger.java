/*
 * Shared base for card-reader managers. Subclasses implement the device operations and report
 * results through callback, which posts each code and payload to the main thread for every
 * registered UINotifyListener. It also holds state common to readers: the ksn, key sign, Bluetooth
 * name and connection flag, and getKsn hides the ksn while not connected.
 */
package com.albeza.box.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设备管理类
 */
public abstract  class PayManger{

	public static final String TAG = "Pay";
	public static final int Tag_1 = 1;
	public static final int Tag_2 = 2;
	public static final int Tag_3 = 3;
	public static final int Tag_4 = 4;
	public static final int Tag_5 = 5;
	public static final int Tag_6 = 6;
	public static final int Tag_7 = 7;
	public static final int Tag_8 = 8;
	public static final int Tag_9 = 9;
	/**
	 * From here the values break from the names: Tag_10 is 16, rising by one up to Tag_19 at 25.
	 */
	public static final int Tag_10 = 16;
	public static final int Tag_11 = 17;
	public static final int Tag_12 = 18;
	public static final int Tag_13 = 19;
	public static final int Tag_14 = 20;//固件升级成功
	public static final int Tag_15 = 21;
	public static final int Tag_16 = 22;
	public static final int Tag_17 = 23;
	public static final int Tag_18 = 24;
	public static final int Tag_19 = 25;

	public static  boolean ShowTag = true;
	protected Context mContext;
	protected String ksn;
	protected String tempBlueName;//蓝牙名
	/**
	 * Registered UI listeners; add skips a listener already present by equals, while remove drops
	 * matches by identity.
	 */
	private List<UINotifyListener> listeners = new ArrayList<UINotifyListener>();


	protected String keySign;

	protected boolean deviceConnected = false;// 连接状态

	public String getTempBlueName() {
		return tempBlueName;
	}
	public void setDeviceName(String mDeviceName) {
	}
	
	public String getKsn() {
		// Returns null while deviceConnected is false, even if a ksn is stored.
		return deviceConnected ? ksn : null;
	}

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}

	public void setKeySign(String keySign) {
		this.keySign = keySign;
	}
	
	public String getKeySign() {
		return keySign;
	}
	
	protected void printLog(String msg){
		LogUtils.d(msg);
	}
	
	public void addUINotifyListener(UINotifyListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUINotifyListener(UINotifyListener listener) {
		Iterator<UINotifyListener> it = listeners.iterator();
		while (it.hasNext()) {
			if (listener == it.next()) {
				it.remove();
			}
		}
	}

	public boolean isDeviceConnected() {
		return deviceConnected;
	}
	
	public void setDeviceConnected(boolean deviceConnected){
		this.deviceConnected = deviceConnected;
	}

	private MainHandler mainHandler;
	/**
	 * Bound to the main looper, so onUINotify runs on the UI thread whatever thread called
	 * callback.
	 */
	private class MainHandler extends Handler {
		public MainHandler() {
			super(Looper.getMainLooper());
		}
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			int what = msg.what;
			// A copy is walked: screens remove their listener inside onUINotify when a swipe or an
			// update ends.
			for (UINotifyListener l : new ArrayList<UINotifyListener>(listeners)) {
				if (l != null) {
					l.onUINotify(what, obj);
				}
			}
		}
	}
	protected void callback(int what, Object obj) {
		// With no listener registered, the message is dropped rather than queued for a later
		// listener.
		if (listeners.isEmpty()) {
			return;
		}
		// The handler is created lazily on the first delivered callback.
		initHandle();
		Message message = new Message();
		message.what = what;
		message.obj = obj;
		mainHandler.sendMessage(message);
	}

	private void initHandle() {
		if (mainHandler == null) {
			mainHandler = new MainHandler();
		}
	}
	
	public abstract void init();
	public abstract String getDeviceNames();
	public abstract void autoConnectionDevice(String blueName,String blueAddress);//免配对连接
	public abstract void connectionDevice(Object e);//需要配对连接
	public abstract void stopConnectionDevice();
	public abstract void swiperCard(HashMap<String, String> payParams);
	public abstract void cancelswiperCard();
	public abstract void getSKN();
	public abstract void destroy();
	public abstract void requestPosSignUp(int type, int beginBranch,
			String beginMerchant, String beginDate, int timeout);
	
	public abstract void requestPosSignUpYinSheng(Map<String, String> signMap);
	public abstract void getMacPin(Map<String, String> mMap);
	
	//展示二维码
	public abstract void showQRCode(String code,String tag);
	//升级固件
	public void updateFirmware(String firmPath){}
	
	/**
	 * 获取交易时间
	 * 
	 * @return
	 */
	protected String getTradeTime() {
		// Minute precision in yyyy-MM-dd HH:mm, unlike the yyMMddHHmmss tradeTime built in
		// LIANDI_PayManger.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(new Date());
	}
}
