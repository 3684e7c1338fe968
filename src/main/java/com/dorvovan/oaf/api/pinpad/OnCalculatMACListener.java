package com.dorvovan.oaf.api.pinpad;

public interface OnCalculatMACListener {
    void onCalculatMACSuccess(CalculationMacEntity entity);
    void onCalculationMacFail(CaclMacFailEnum reason);
}
