/*
 * Lists swipe devices and ticks the one the current user saved as chosen. The constructor reads
 * the saved device name, serial and bp name from preferences once, using the user's phone number
 * plus a suffix as each key. convert compares each row against those three values, so a choice
 * saved later appears only in a new adapter.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.SwipeDeviceInfo;
import com.albeza.albeza_shop.model.UserData;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;
import com.albeza.shop_library.utils.PreferenceUtils;

public class DeviceListAdapter extends ABBaseAdapter<SwipeDeviceInfo> {

	private String deviceName ;
	private String bpName ;
	private String ksn ;

	public DeviceListAdapter(Context c) {
		super(c);
		deviceName = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "device_name");
		ksn = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "ksn");
		bpName = PreferenceUtils.getStringParam(UserData.getUserDataInSP().getPhone() + "bp_name");
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_device_list;
	}

	@Override
	public void convert(ABViewHolder holder, SwipeDeviceInfo info) {
		holder.setText(R.id.tv_device_name,info.getType_name()+": "+info.getSN());
		holder.setText(R.id.tv_serve_name, info.getBp_name());
		ImageView iv_tick = (ImageView) holder.getView(R.id.iv_tick);
		// The tick needs all three fields to match. A device with the same serial under another bp
		// name stays unticked.
		if (info.getType_name().equals(deviceName) && info.getSN().equals(ksn) && info.getBp_name().equals(bpName)){
			iv_tick.setSelected(true);
		}else {
			iv_tick.setSelected(false);
		}

	}
}
