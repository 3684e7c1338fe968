/*
 * Lists Bluetooth devices in a dialog row layout, one row per device, showing each name after
 * AllUtils.getShowDeviceName has processed it.
 */
package com.albeza.albeza_shop.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.utils.AllUtils;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class BlueAdapter extends ABBaseAdapter<BluetoothDevice> {
    public BlueAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, BluetoothDevice device) {
        // text1 is the platform id, so device_list_item_dialog must contain a view with
        // android.R.id.text1.
        holder.setText(android.R.id.text1, AllUtils.getShowDeviceName(device.getName()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_list_item_dialog;
    }
}
