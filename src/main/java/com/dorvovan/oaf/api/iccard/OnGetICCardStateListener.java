package com.dorvovan.oaf.api.iccard;

public interface OnGetICCardStateListener {
    void onIcCardState(CardStateEntity.ICCardStateEnum state);
}
