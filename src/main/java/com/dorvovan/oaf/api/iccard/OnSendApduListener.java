package com.dorvovan.oaf.api.iccard;

public interface OnSendApduListener {
    void onSendApduSuccess(ApduResultEntity entity);
    void onSendApduFail(SendApduFailEnum reason);
}
