/*
 * Keeps one process-wide hub for the card reader. It builds the reader driver chosen by a numeric
 * type and registers a broadcast receiver on the application context for Bluetooth discovery,
 * Bluetooth disconnects and headset-jack plugs. It forwards these as event codes to registered
 * UINotifyListeners. startListening must run before any scan result or jack event can arrive, and
 * stopListening undoes it and stops a running scan. The connected flag lives in the current
 * driver, and both the receiver and the driver's own events set it through setDeviceConnected,
 * which does nothing while no driver exists.
 */
package com.albeza.box.alipay;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷卡器管理：按机具类型创建对应的 PayManger，并监听蓝牙搜索、蓝牙断开和耳机口插拔。
 * 通知码：200 搜索到设备（obj 为 BluetoothDevice），204 搜索结束，206 蓝牙断开，208 插入音频机具。
 */
public class PayMangerUtil {

	public static final int DEVICE_FOUND = 200;
	public static final int DISCOVERY_FINISHED = 204;
	public static final int DEVICE_DISCONNECTED = 206;
	public static final int AUDIO_PLUGGED = 208;

	private static PayMangerUtil instance;

	private PayManger payManger;
	private boolean audioDeviceConnected;
	private Context listening; // the application the receiver is registered with
	private final List<UINotifyListener> listeners = new ArrayList<UINotifyListener>();

	/**
	 * Synchronized so that two threads calling this for the first time at once still share one
	 * instance.
	 */
	public static synchronized PayMangerUtil getInstance() {
		if (instance == null) {
			instance = new PayMangerUtil();
		}
		return instance;
	}

	private PayMangerUtil() {
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 只上报有名称的设备，机具类型靠名称判断
				if (device != null && !TextUtils.isEmpty(device.getName())) {
					notifyListeners(DEVICE_FOUND, device);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				notifyListeners(DISCOVERY_FINISHED, null);
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// 只处理刷卡器本身的断开（连接页按用户记下的机具地址），其他蓝牙设备如耳机断开不影响机具
				String readerAddress = PreferenceUtils.getStringParam("bluetooth_address" + PreferenceUtils.getStringParam("phone"));
				// A disconnect counts as the reader's when the event has no device, when no
				// address is saved for the current phone, or when the addresses are equal.
				if (device == null || TextUtils.isEmpty(readerAddress) || readerAddress.equals(device.getAddress())) {
					setDeviceConnected(false);
					notifyListeners(DEVICE_DISCONNECTED, device);
				}
			} else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				// A "state" of 1 means plugged. Any other value, including a missing extra read as
				// 0, clears the flag, and only plugging is reported.
				audioDeviceConnected = intent.getIntExtra("state", 0) == 1;
				if (audioDeviceConnected) {
					notifyListeners(AUDIO_PLUGGED, null);
				}
			}
		}
	};

	/** 应用启动时调用（每个应用实例注册一次） */
	public void startListening() {
		Context context = CustomApplcation.getInstance();
		// The identity check stops the receiver from being registered twice with the same
		// application. A null context registers nothing and leaves listening unchanged.
		if (listening == context || context == null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		context.registerReceiver(receiver, filter);
		listening = context;
	}

	public void stopListening() {
		if (listening != null) {
			// Clearing listening lets a later startListening register again, and a second
			// stopListening won't unregister twice.
			listening.unregisterReceiver(receiver);
			listening = null;
		}
		// The scan is cancelled even when no receiver was registered.
		cancelDiscovery();
	}

	/**
	 * 按机具类型创建驱动：1/2 音频机具，其余为蓝牙名称对应的 PayManger.Tag_* 值（见 ConnectDeviceActivity）。
	 * 未知类型保留当前驱动。
	 */
	public void createPayManger(int type) {
		PayManger created;
		switch (type) {
			case PayManger.Tag_1:
				created = CJS_PayManger.getInstance();
				break;
			case PayManger.Tag_2:
				created = CJS2_Itron_PayManger.getInstance();
				break;
			case PayManger.Tag_3:
				created = bbposBluetooth("M188");
				break;
			case PayManger.Tag_4:
				created = CJS3_TY_PayManger.getInstance("TY63250");
				break;
			case PayManger.Tag_5:
				created = CJS3_Newland_PayManger.getInstance("ME15");
				break;
			case PayManger.Tag_6:
				created = CJS3_SaiFu_PayManger.getInstance("P27");
				break;
			case PayManger.Tag_7:
				created = bbposBluetooth("M198");
				break;
			case PayManger.Tag_8:
				created = YLST_TY_PayManger.getInstance();
				break;
			case PayManger.Tag_9:
				created = YLST_Newland_PayManger.getInstance("ME30");
				break;
			case PayManger.Tag_10:
				created = bbposBluetooth("M368");
				break;
			case PayManger.Tag_11:
				created = CJS3_SaiFu_PayManger.getInstance("P84");
				break;
			case PayManger.Tag_12:
				created = CJS3_TY_PayManger.getInstance("TY633");
				break;
			case PayManger.Tag_13:
				created = ANFPOS_PayManger.getInstance("ANF_01");
				break;
			case PayManger.Tag_14:
				created = ANFPOS_PayManger.getInstance("G30");
				break;
			case PayManger.Tag_15:
				created = XGDPOS_PayManger.getInstance("K205");
				break;
			case PayManger.Tag_16:
				created = ITRON_M7_PayManager.getInstance("M7");
				break;
			case PayManger.Tag_17:
				created = CJS3_SaiFu_PayManger.getInstance("WM31");
				break;
			case PayManger.Tag_18:
				created = LIANDI_PayManger.getInstance("M35");
				break;
			case PayManger.Tag_19:
				created = YLST_Newland_PayManger.getInstance("ME32");
				break;
			default:
				// An unknown type returns before payManger is touched, so the previous driver and
				// its listener stay in place.
				return;
		}
		payManger = created;
		// Each successful call adds connectionListener to whatever getInstance returned, so that
		// driver's connect and disconnect events update the flag.
		payManger.addUINotifyListener(connectionListener);
	}

	/**
	 * 机具返回 KSN（6）即视为已连接，驱动报告断开（12）即视为断开；刷卡前各驱动据此判断 deviceConnected
	 */
	private final UINotifyListener connectionListener = new UINotifyListener() {
		@Override
		public void onUINotify(int type, Object obj) {
			// An event code equal to PayManger.Tag_6 marks the reader connected and 12 marks it
			// disconnected. Every other code is ignored here.
			if (type == PayManger.Tag_6) {
				setDeviceConnected(true);
			} else if (type == 12) {
				setDeviceConnected(false);
			}
		}
	};

	private PayManger bbposBluetooth(String deviceName) {
		CJS3_PayManger manger = CJS3_PayManger.getInstance();
		// init runs before the name is set. Tag_3, Tag_7 and Tag_10 differ only in the name passed
		// here.
		manger.init();
		manger.setDeviceName(deviceName);
		return manger;
	}

	/** 当前驱动，未创建时为 null */
	public PayManger getPayManger() {
		return payManger;
	}

	public void registerListener(UINotifyListener listener) {
		// Null and a listener already in the list are ignored, so a listener is called at most
		// once per event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(UINotifyListener listener) {
		listeners.remove(listener);
	}

	private void notifyListeners(int type, Object obj) {
		// The loop runs over a copy, so a listener may register or unregister inside its callback
		// without a ConcurrentModificationException.
		for (UINotifyListener l : new ArrayList<UINotifyListener>(listeners)) {
			l.onUINotify(type, obj);
		}
	}

	/** 开始搜索蓝牙设备，结果以 200/204 通知 */
	public void startDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// 蓝牙未开启时由界面请求打开（ACTION_REQUEST_ENABLE）
		if (adapter == null || !adapter.isEnabled()) {
			return;
		}
		if (adapter.isDiscovering()) {
			// A scan already running is cancelled first, so the new scan starts from scratch.
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
	}

	public void cancelDiscovery() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	public boolean isDeviceConnected() {
		// Returns false while no driver has been created.
		return payManger != null && payManger.isDeviceConnected();
	}

	public void setDeviceConnected(boolean connected) {
		if (payManger != null) {
			payManger.setDeviceConnected(connected);
		}
	}

	/** 耳机口是否插着音频机具 */
	public boolean isAudioDeviceConnected() {
		return audioDeviceConnected;
	}
}
