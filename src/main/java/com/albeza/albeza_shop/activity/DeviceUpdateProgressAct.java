/*
 * Runs a firmware update on the connected device through the application's shared PayManger and
 * shows its progress. initView registers the listener, copies the firmware asset to external
 * storage and starts the update; from then on the listener drives the screen. Code 19 carries a
 * percentage for the bar and label, and 20 ends with a success toast. Any other code shows obj as
 * a message. Both ending branches unregister the listener, stop the device connection and close
 * the screen, and onDestroy also unregisters in case the screen closes some other way.
 */
package com.albeza.albeza_shop.activity;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeza.box.alipay.PayManger;
import com.albeza.box.alipay.UINotifyListener;
import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.app.MyApplication;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.ABFileUtil;

import java.io.File;

public class DeviceUpdateProgressAct extends BaseActivity {
    PayManger payManger;
    ProgressBar progress;
    TextView txtMsg;
    /**
     * The listener is a field so the same instance can be removed later.
     */
    UINotifyListener listener=new UINotifyListener() {
        @Override
        public void onUINotify(int what, Object obj) {
            LogUtils.d("what="+what + "obj="+obj);
            if(what==19)
            {
                // For code 19, obj must be a boxed Long; any other type throws ClassCastException
                // here.
                long message=(long)obj;
                progress.setProgress((int) message);
                txtMsg.setText((int) message+"%");
            } else if(what==20)
            {
                showToast("升级成功，请重新连接设备");
                payManger.removeUINotifyListener(listener);
                payManger.stopConnectionDevice();
                finish();
            }else
            {
                // Any code other than 19 or 20 expects obj to be a String message.
                showToast((String)obj);
                payManger.removeUINotifyListener(listener);
                payManger.stopConnectionDevice();
                finish();
            }
        }
    };
    @Override
    protected void initView() {
        progress=(ProgressBar)getViewById(R.id.progress);
        txtMsg=(TextView)getViewById(R.id.tv_progress);

        payManger = MyApplication.getInstance().getPayMangerUtil().getPayManger();
        // Registering before the update starts lets the listener receive that update's
        // notifications.
        payManger.addUINotifyListener(listener);

        // The target is a fixed file name inside a folder under ABFileUtil.SD_CARD_PATH, the same
        // name as the bundled asset.
        String firmwarePath = ABFileUtil.SD_CARD_PATH+ File.separator+"albeza_shop"+File.separator+"D755EEEPMPOSx01_010201_20180720.uns";
        try
        {
            // updateFirmware takes a file path, so the bundled asset is first copied to external
            // storage. If the copy throws, no update starts and the screen is closed.
            FileUtil.copy(mContext,"D755EEEPMPOSx01_010201_20180720.uns",firmwarePath);
            updateFirmware(firmwarePath);
        }catch ( Exception e)
        {
            e.printStackTrace();
            LogUtils.d("拷贝 asset 文件异常");
            showToast("升级文件拷贝失败");
            finish();
        }

    }

    @Override
    protected void eventOnClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_update_progress;
    }

    @Override
    protected void onDestroy() {
        if (payManger != null) {
            payManger.removeUINotifyListener(listener);
        }
        super.onDestroy();
    }

    public void updateFirmware(String firmwarePath) {

        if (payManger != null) {
            payManger.updateFirmware(firmwarePath);

        }

    }

}
