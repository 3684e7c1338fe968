package com.dorvovan.oaf.api.iccard;

public interface OnPowerOnListener {
    void onPowerOnSuccess(PowerOnResultEntity entity);
    void onPowerOnFail(PowerOnFailEnum reason);
}
