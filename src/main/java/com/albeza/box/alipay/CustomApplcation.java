/*
 * Application subclass that stores itself in a static field for global access, starts
 * PayMangerUtil listening on create and stops it on terminate.
 */
package com.albeza.box.alipay;

import android.app.Application;

public class CustomApplcation extends Application {
    public static CustomApplcation mContext;
    protected PayMangerUtil payMangerUtil;

    public static CustomApplcation getInstance() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = CustomApplcation.this;
        payMangerUtil = PayMangerUtil.getInstance();
        payMangerUtil.startListening();
        isAllowLog();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        payMangerUtil.stopListening();
    }

    public PayMangerUtil getPayMangerUtil() {
        return payMangerUtil;
    }


    /**
     * Clears the static PayManger.ShowTag flag on every start; subclasses can override this.
     */
    protected void isAllowLog() {
        PayManger.ShowTag = false;
    }


}
