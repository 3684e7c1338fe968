/*
 * Drives IC card slots by turning requests into RequestData commands posted on the default
 * EventBus, and turning result entities that arrive back on the bus into listener callbacks. Each
 * request method stores its listener in a field and then posts a command carrying slot and
 * parameter bytes. The matching onEventMainThread handler later reads that field, so each result
 * goes to whichever listener was stored last. The constructor registers the instance with the bus,
 * which must happen before any result can be received. Power off stores no listener and reports
 * nothing back.
 */
package com.dorvovan.oaf.api;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.iccard.ApduResultEntity;
import com.dorvovan.oaf.api.iccard.CardSlotTypeEnum;
import com.dorvovan.oaf.api.iccard.CardStateEntity;
import com.dorvovan.oaf.api.iccard.CardTypeEnum;
import com.dorvovan.oaf.api.iccard.ICCardHandler;
import com.dorvovan.oaf.api.iccard.ICCardStateEntity;
import com.dorvovan.oaf.api.iccard.OnGetICCardStateListener;
import com.dorvovan.oaf.api.iccard.OnPowerOnListener;
import com.dorvovan.oaf.api.iccard.OnSendApduListener;
import com.dorvovan.oaf.api.iccard.PowerOnFailEnum;
import com.dorvovan.oaf.api.iccard.PowerOnResultEntity;
import com.dorvovan.oaf.api.iccard.SendApduFailEnum;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

public class ICCardImpl implements ICCardHandler {
    /**
     * Each field holds only the latest caller's callback, so a second request made before the
     * first result arrives replaces it, and the earlier caller is never called back.
     */
    private OnGetICCardStateListener stateListener;
    private OnPowerOnListener powerOnListener;
    private OnSendApduListener apduListener;

    public ICCardImpl() {
        LogUtils.debug("ICCardImpl().");
        // The isRegistered check keeps the same instance from being registered twice. Registering
        // is what lets the onEventMainThread methods below receive result entities.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Wraps the command code and payload in a RequestData and posts it. Nothing waits for a reply
     * here, because results arrive later as separate events.
     */
    private void sendCommand(byte[] command, byte[] data) {
        EventBus.getDefault().post(new RequestData(command, data));
    }

    @Override
    public void getICCardState(OnGetICCardStateListener getICCardStateListener) {
        stateListener = getICCardStateListener;
        // The state query needs no payload, so an empty array is sent, and the reply comes back as
        // an ICCardStateEntity.
        sendCommand(PackageUtils.CMD_ICC_GET_STATE, new byte[0]);
    }

    @Override
    public void powerOnIcc(CardSlotTypeEnum slotTypeEnum, CardTypeEnum cardTypeEnum, OnPowerOnListener onPowerOnListener) {
        powerOnListener = onPowerOnListener;
        // Any slot constant not listed below keeps 0, the same number as ICC1.
        int slot = 0;
        switch (slotTypeEnum){
            case ICC1:
                slot = 0;
                break;
            case RF:
                slot = 4;
                break;
            case PSAM1:
                slot = 1;
                break;
            case PSAM2:
                slot = 2;
                break;
            case PSAM3:
                slot = 3;
                break;
        }

        // Card types are single bit values. Any type not listed keeps 1, the same value as CPU.
        int type = 1;
        switch (cardTypeEnum){
            case CPU:
                type = 1;
                break;
            case CARD_4428:
                type = 2;
                break;
            case CARD_4442:
                type = 4;
                break;
            case SAM:
                type = 8;
                break;
            case PSAM:
                type = 0x10;
                break;
        }

        byte[] cmd = PackageUtils.CMD_ICC_POWER_ON;
        // The type is printed as hex digits and then parsed as hex, so CARD_4442 (4) becomes
        // "00000004", which is the bytes 00 00 00 04.
        byte[] temp = ByteUtils.hexString2ByteArray(String.format("000000%02X", type));
        // The payload is six bytes: the slot, a zero byte, then the four type bytes, so PSAM2 with
        // SAM sends 02 00 00 00 00 08.
        byte[] data = new byte[2 + 4];
        data[0] = (byte) slot;
        data[1] = 0x00;
        System.arraycopy(temp, 0, data, 2, 4);
        sendCommand(cmd, data);
    }

    @Override
    public void powerOffIcc(CardSlotTypeEnum slotTypeEnum) {
        int slot = 0;
        byte[] cmd = PackageUtils.CMD_ICC_POWER_OFF;
        // Power off sends only the single slot byte, using the same slot numbers as power on.
        byte[] data = new byte[1];

        switch (slotTypeEnum) {
            case ICC1:
                slot = 0;
                break;
            case RF:
                slot = 4;
                break;
            case PSAM1:
                slot = 1;
                break;
            case PSAM2:
                slot = 2;
                break;
            case PSAM3:
                slot = 3;
                break;
        }

        data[0] = (byte) slot;
        sendCommand(cmd, data);
    }

    @Override
    public void sendApdu(CardSlotTypeEnum slotTypeEnum, byte[] apduSend, int apduLen, OnSendApduListener onSendApduListener) {

        apduListener = onSendApduListener;
        byte[] cmd = PackageUtils.CMD_ICC_SEND_APDU;

        // Slot numbers match power on: ICC1 0, PSAM1 to PSAM3 1 to 3, and RF 4. A null slot
        // throws NullPointerException at the switch.
        int slot = 0;
        switch (slotTypeEnum){
            case ICC1:
                slot = 0;
                break;
            case RF:
                slot = 4;
                break;
            case PSAM1:
                slot = 1;
                break;
            case PSAM2:
                slot = 2;
                break;
            case PSAM3:
                slot = 3;
                break;
        }

        // slot, two-byte BCD length, then the APDU itself
        byte[] data = new byte[1 + 2 + apduLen];
        // A negative apduLen already fails at the array allocation above. For a 5-byte APDU, data
        // is 8 bytes long.
        byte[] temp = ByteUtils.int2BCDByteArray(apduLen);
        data[0] = (byte) slot;
        data[1] = temp[0];
        data[2] = temp[1];
        // Only the first apduLen bytes of apduSend are copied. If apduSend holds fewer than
        // apduLen bytes, this throws IndexOutOfBoundsException.
        System.arraycopy(apduSend, 0, data, 3, apduLen);
        sendCommand(cmd, data);
    }

    /**
     * State 0 hands the whole entity to the success callback, and states 1 to 3 map to a failure
     * reason. A null entity or any other state produces no callback.
     */
    public void onEventMainThread(PowerOnResultEntity powerOnResultEntity) {
        if (powerOnResultEntity != null) {
            switch (powerOnResultEntity.getState()) {
                case 0x00:
                    if (powerOnListener != null)
                        powerOnListener.onPowerOnSuccess(powerOnResultEntity);
                    break;
                case 0x01:
                    if (powerOnListener != null)
                        powerOnListener.onPowerOnFail(PowerOnFailEnum.PARAMETER_ERROR);
                    break;
                case 0x02:
                    if (powerOnListener != null)
                        powerOnListener.onPowerOnFail(PowerOnFailEnum.CARD_TYPE_ERROR);
                    break;
                case 0x03:
                    if (powerOnListener != null)
                        powerOnListener.onPowerOnFail(PowerOnFailEnum.OTHER_ERROR);
                    break;
            }
        }
    }

    public void onEventMainThread(ApduResultEntity apduResultEntity) {

        // Without a stored listener, the result is dropped before its state is read.
        if(apduListener == null){
            return;
        }

        if (apduResultEntity != null) {
            // State 0 passes the entity on as success, while 1, 2 and 3 map to parameter error,
            // response cancel and other error. Any other value is ignored.
            switch (apduResultEntity.getState()) {
                case 0x00:
                    if (apduListener != null)
                        apduListener.onSendApduSuccess(apduResultEntity);
                    break;
                case 0x01:
                    if (apduListener != null)
                        apduListener.onSendApduFail(SendApduFailEnum.PARAMETER_ERROR);
                    break;
                case 0x02:
                    if (apduListener != null)
                        apduListener.onSendApduFail(SendApduFailEnum.RESPONSE_CANCEL);
                    break;
                case 0x03:
                    if (apduListener != null)
                        apduListener.onSendApduFail(SendApduFailEnum.OTHER_ERROR);
                    break;
            }
        }
    }

    /**
     * On success, only the first byte of the state array is read: 0 means not in position, 1 means
     * in position and 2 means already powered. Any other value produces no callback.
     */
    public void onEventMainThread(ICCardStateEntity state){
        if(state.hasSuccess()){
            switch (state.getState()[0]){
                case 0:
                    if (stateListener != null)
                        stateListener.onIcCardState(CardStateEntity.ICCardStateEnum.CARD_NOT_IN_POSITION);
                    break;
                case 1:
                    if (stateListener != null)
                        stateListener.onIcCardState(CardStateEntity.ICCardStateEnum.CARD_IN_POSITION);
                    break;
                case 2:
                    if (stateListener != null)
                        stateListener.onIcCardState(CardStateEntity.ICCardStateEnum.CARD_ALREADY_POWERED);
                    break;
            }
        }else {
            // When the reply does not report success, the listener is still told the card is in
            // position.
            if (stateListener != null)
                stateListener.onIcCardState(CardStateEntity.ICCardStateEnum.CARD_IN_POSITION);
        }
    }
}
