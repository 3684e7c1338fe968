/*
 * Wraps one dynamically registered BroadcastReceiver that turns connectivity and Wi-Fi state
 * changes, wired-headset plug events and an app-defined Bluetooth broadcast into callbacks on
 * three listener lists. startListening registers the receiver on the given context and
 * stopListening unregisters it from that same context. isListening_ keeps either from running
 * twice in a row. Listeners can be added or removed at any time, and each event reaches every
 * listener in the matching list in registration order.
 */
package com.albeza.albeza_shop.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABAppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 监听网络类型改变 监听设备状态改变
 *
 */
public class ReceiverListener{

	/**
	 * 当前网络类型改变的监听接口
	 *
	 */
	public interface NetTypeListener {

		/**
		 * 当前网络类型改变后的回调
		 * @param netType 当前网络工作类型
		 */
		 void getNetType(int netType);
	}

	public interface DeviceStateListener {

		/**
		 * 当前设备状态改变后的回调
		 * @param devType 当前设备接入状态
		 */
		 void getDeviceState(boolean devType);
	}

	public interface DeviceBlueStateListener {

		/**
		 * 当前设备状态改变后的回调
		 * @param devBlueType 当前蓝牙接入状态
		 */
		void getDeviceBlueState(boolean devBlueType);
	}

	/**
	 * One receiver instance is reused across start and stop cycles, so the object unregistered is
	 * the same one that was registered.
	 */
	private ConnectivityBroadcastReceiver receiver_ = new ConnectivityBroadcastReceiver();
	/**
	 * Set only while listening; stopListening needs it to unregister and then clears it.
	 */
	private Context context_;
	private boolean isListening_;
	/**
	 * The lists allow duplicates: a listener registered twice gets each event twice, and
	 * unregistering removes every copy of it.
	 */
	private List<NetTypeListener> net_listeners =new ArrayList<>();
	private List<DeviceStateListener> device_listeners=new ArrayList<>();
	private List<DeviceBlueStateListener> deviceblue_listeners = new ArrayList<>();

	/**
	 * 通知所有注册的网络监听接口，网络发生改变了
	 */
	private void NotifyEvent(int netType) {
		for (NetTypeListener l :net_listeners) {
			//接口实现类，执行将外部传进来的消息体处理
			l.getNetType(netType);
		}
	}

	/**
	 * 通知所有注册的设备状态监听接口
	 */
	private void NotifyEvent(boolean devType) {
		for (DeviceStateListener l :device_listeners) {
			//接口实现类，执行将外部传进来的消息体处理
			l.getDeviceState(devType);
		}
	}

	/**
	 * 通知所有注册的设备状态监听接口
	 */
	private void NotifyBlueEvent(boolean devBlueType) {
		for (DeviceBlueStateListener l :deviceblue_listeners) {
			//接口实现类，执行将外部传进来的消息体处理
			l.getDeviceBlueState(devBlueType);
		}
	}

	/**
	 * 开始监听当前的网络状态
	 * @param context
	 */
	public synchronized void startListening(Context context) {
		// Calls made while already listening are ignored and keep the first context.
		if (!isListening_) {
			context_ = context;
			IntentFilter filter = new IntentFilter();
			//网络改变的监听
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction("com.cn.albeza.device.blue");
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			// The connectivity and headset-plug broadcasts are sticky, so registering typically
			// delivers their last value at once and listeners may be called right after this call.
			context.registerReceiver(receiver_, filter);
			isListening_ = true;
		}
	}

	/**
	 * 停止监听当前的网络状态
	 */
	public synchronized void stopListening() {
		if (isListening_) {
			context_.unregisterReceiver(receiver_);
			context_ = null;
			isListening_ = false;
		}
	}

	/**
	 * 向监听列表中添加监听接口。
	 * @param listener NetTypeListener实例
	 */
	public void registerNetTypeListener(NetTypeListener listener) {
		net_listeners.add(listener);
	}

	/**
	 * 向监听列表中删除一个监听接口。
	 * @param listener NetTypeListener实例
	 */
	public void unregisterNetTypeListener(NetTypeListener listener) {
		// Matches by reference (==), not equals, and removes through the iterator so the list is
		// not changed under a for-each loop.
		for (Iterator it = net_listeners.iterator(); it.hasNext();) {
			NetTypeListener l =(NetTypeListener)it.next();
			if (listener == l) {
				it.remove();
			}
		}
	}

	/**
	 * 向监听列表中添加监听接口。
	 * @param listener DeviceStateListener实例
	 */
	public void registerDeviceStateListener(DeviceStateListener listener) {
		device_listeners.add(listener);
	}

	/**
	 * 向监听列表中删除一个监听接口。
	 * @param listener DeviceStateListener实例
	 */
	public void unregisterDeviceStateListener(DeviceStateListener listener) {
		for (Iterator it = device_listeners.iterator(); it.hasNext();) {
			DeviceStateListener l =(DeviceStateListener)it.next();
			if (listener == l) {
				it.remove();
			}
		}
	}

	/**
	 * 向监听列表中添加监听接口。
	 * @param listener DeviceBlueStateListener实例
	 */
	public void registerDeviceBlueStateListener(DeviceBlueStateListener listener) {
		deviceblue_listeners.add(listener);
	}

	/**
	 * 向监听列表中删除一个监听接口。
	 * @param listener DeviceBlueStateListener实例
	 */
	public void unregisterDeviceBlueStateListener(DeviceBlueStateListener listener) {
		for (Iterator it = deviceblue_listeners.iterator(); it.hasNext();) {
			DeviceBlueStateListener l = (DeviceBlueStateListener)it.next();
			if (listener == l) {
				it.remove();
			}
		}
	}

	//接收网络、耳机插拔和蓝牙连接状态的广播
	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Broadcasts still in flight after stopListening are dropped by this check.
			if (isListening_) {

				if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)||action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
				{
					int netType = 0;
					// Both network actions lead to one fresh read of the current network status,
					// so a single change can notify listeners more than once with the same value.
					netType = ABAppUtil.getNetWorkStatus(context);
					NotifyEvent(netType);
				}else if(action.equals(Intent.ACTION_HEADSET_PLUG)){
					int state = intent.getIntExtra("state", 0);
					// The headset broadcast's state extra is 1 when plugged in; any other value,
					// including a missing extra read as 0, is reported as false.
					boolean devType = state == 1;
					NotifyEvent(devType);
				}else if(action.equals("com.cn.albeza.device.blue")){
					// A missing "state" extra is reported to the listeners as false.
					boolean state = intent.getBooleanExtra("state", false);
					NotifyBlueEvent(state);
					LogUtils.d("收到蓝牙连接状态改变广播="+state);
				}
			}
		}

	}
}
