/*
 * Drives a PIN pad device by turning each API call into a command code plus a packed byte payload,
 * posting it as a RequestData on the default EventBus, and later turning the device's typed result
 * events into listener callbacks. Each request method first stores its listener in a field, and
 * the onEventMainThread handler for the matching result type reads that field. Only one listener
 * of each kind is held, so a second call made before the first reply arrives replaces the first
 * caller's listener. The three key-loading calls share pinPadListener, and both encryption calls
 * share encryptionListener. Replies are matched only by event type and instruction code, never by
 * request.
 */
package com.dorvovan.oaf.api;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.Des;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.common.APIResultEntity;
import com.dorvovan.oaf.api.display.DisplayModeEnum;
import com.dorvovan.oaf.api.pinpad.CaclMacFailEnum;
import com.dorvovan.oaf.api.pinpad.CalculationMacEntity;
import com.dorvovan.oaf.api.pinpad.DeviceTwentyOneEntity;
import com.dorvovan.oaf.api.pinpad.EncryptionEntity;
import com.dorvovan.oaf.api.pinpad.EncryptionFailEnum;
import com.dorvovan.oaf.api.pinpad.InputAmountEntity;
import com.dorvovan.oaf.api.pinpad.InputAmountFailEnum;
import com.dorvovan.oaf.api.pinpad.InputPinEntity;
import com.dorvovan.oaf.api.pinpad.InputPinFailEnum;
import com.dorvovan.oaf.api.pinpad.MacTypeEnum;
import com.dorvovan.oaf.api.pinpad.MasterKeyEntity;
import com.dorvovan.oaf.api.pinpad.MasterKeyInner;
import com.dorvovan.oaf.api.pinpad.OnCalculatMACListener;
import com.dorvovan.oaf.api.pinpad.OnEncryptionListener;
import com.dorvovan.oaf.api.pinpad.OnGetDeviceKSNListener;
import com.dorvovan.oaf.api.pinpad.OnInputAmountListener;
import com.dorvovan.oaf.api.pinpad.OnInputPinListener;
import com.dorvovan.oaf.api.pinpad.OnLoadKeyResultEnum;
import com.dorvovan.oaf.api.pinpad.OnPinPadListener;
import com.dorvovan.oaf.api.pinpad.PinPad;
import com.dorvovan.oaf.api.pinpad.PinPadByteUtil;
import com.dorvovan.oaf.api.pinpad.PinPadEntity;
import com.dorvovan.oaf.api.pinpad.WorkingKeyEntity;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

public class PinPadImpl implements PinPad {
    /**
     * Set by loadMasterKey, loadEncMasterKey and loadWorkingKey, and read by the
     * UPDATE_MASTER_KEY, UPDATE_ENC_MASTER_KEY and UPDATE_WORKING_KEY branches of the
     * APIResultEntity handler.
     */
    private OnPinPadListener pinPadListener;
    /**
     * Shared by encryptByMKey and desByWKey; the instruction code in the reply decides which
     * callback it gets.
     */
    private OnEncryptionListener encryptionListener;
    private OnCalculatMACListener macListener;
    private OnInputPinListener inputPinListener;
    private OnInputAmountListener inputAmountListener;
    private OnGetDeviceKSNListener ksnListener;

    /**
     * Registering makes EventBus deliver result events to the onEventMainThread methods; the
     * isRegistered check avoids registering the same instance twice, which greenrobot EventBus
     * rejects with an exception.
     */
    public PinPadImpl(){
        LogUtils.debug("PinPadImpl().");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Posting returns at once; the device's answer arrives later as a separate event, so callers
     * must not expect a result on return.
     */
    private void sendRequest(byte[] instr,byte[] data){
        RequestData requestData = new RequestData(instr,data);
        EventBus.getDefault().post(requestData);
    }

    @Override
    public void loadMasterKey(int keyIndex, int keyModeEnum, byte[] data, OnPinPadListener onPinPadListener) {
        pinPadListener = onPinPadListener;
        sendMasterKey(keyIndex, keyModeEnum, data);
    }

    /**
     * With keyModeEnum 1, the key bytes are encrypted locally before packing: 16 or more bytes use
     * triple DES with one fixed key, and shorter data uses single DES with another fixed key. Any
     * other mode sends the bytes unchanged. With mode 1, data must not be null.
     */
    private void sendMasterKey(int keyIndex, int keyModeEnum, byte[] data){
        byte[] INSTR = PackageUtils.CMD_DEVICE_UPDATE_MASTER_KEY;
        if(keyModeEnum ==1){
            if(data.length>=16){
                data = Des.trides_crypt(ByteUtils.hexString2ByteArray("TDES_KEY_HEX_PLACEHOLDER"), data);
            }else{
                data = Des.des_crypt(ByteUtils.hexString2ByteArray("DES_KEY_HEX_PLACEHOLDER"), data);
            }
        }
        sendRequest(INSTR, PinPadByteUtil.masterKeyToBytes(new MasterKeyInner(keyIndex, keyModeEnum, data)));
    }

    @Override
    public void loadEncMasterKey(MasterKeyEntity entity, OnPinPadListener onPinPadListener) {
        pinPadListener = onPinPadListener;
        byte[] INSTR = PackageUtils.CMD_DEVICE_UPDATE_ENC_MASTER_KEY;
        // A null entity sends nothing, so the stored listener is never called for this request.
        if(entity !=null){
            int encKey = 0;
            // DES maps to 1, while NONE and TDES both map to 0.
            switch(entity.getEncAlgorithmModeEnum()){
                case NONE:
                    encKey = 0;
                    break;
                case DES:
                    encKey = 1;
                    break;
                case TDES:
                    encKey = 0;
                    break;
            }
            // desKey starts from encKey, but each of the three listed modes overwrites it. DES
            // gives 1 and the other two give 0.
            int desKey = encKey;
            switch(entity.getDesAlgorithmModeEnum()){
                case NONE:
                    desKey = 0;
                    break;
                case DES:
                    desKey = 1;
                    break;
                case TDES:
                    desKey = 0;
                    break;
            }
            // Only desKey reaches the frame; the last constructor argument is always 0, and the
            // check value is appended separately by encMasterKeyToBytes.
            MasterKeyInner keyInner = new MasterKeyInner(entity.getmKeyIndex(),entity.getData(),entity.getKeyIndex(),desKey,0);
            sendRequest(INSTR, PinPadByteUtil.encMasterKeyToBytes(keyInner, entity.getCheckValue()));
        }

    }

    @Override
    public void loadWorkingKey(int keyIndex, List<WorkingKeyEntity> list, OnPinPadListener onPinPadListener) {
        pinPadListener = onPinPadListener;
        byte[] INSTR = PackageUtils.CMD_DEVICE_UPDATE_WORKING_KEY;
        // A null list sends nothing and produces no callback. An empty list is still sent.
        if(list!=null){
            sendRequest(INSTR,PinPadByteUtil.workingKeyToBytes(keyIndex, list));
        }

    }

    @Override
    public void encryptByMKey(EncryptionEntity entity, OnEncryptionListener encryptionListener) {
        this.encryptionListener = encryptionListener;
        byte[] INSTR = PackageUtils.CMD_DEVICE_DESBYTMSKEY;
        // A null entity sends nothing, so encryptionListener is stored but never called.
        if(entity !=null){
            sendRequest(INSTR,PinPadByteUtil.encryptByMKeyToBytes(entity));
        }
    }

    @Override
    public void desByWKey(EncryptionEntity entity, OnEncryptionListener encryptionListener) {
        this.encryptionListener = encryptionListener;
        byte[] INSTR = PackageUtils.CMD_DEVICE_DATA_ENCRYANDDECRYPT;
        if(entity !=null){
            sendRequest(INSTR,PinPadByteUtil.desByWKeyToBytes(entity));
        }

    }

    /**
     * Builds a frame of key index, MAC mode code, a zero byte, a two-byte BCD length and the data,
     * then sends it. Replies arrive as CalculationMacEntity, not as APIResultEntity.
     */
    @Override
    public void calculateMAC(int keyIndex, MacTypeEnum macTypeEnum, byte[] dataWithLrc, OnCalculatMACListener macListener) {
        this.macListener = macListener;
        byte[] INSTR = PackageUtils.CMD_DEVICE_CALCULATION_MAC;
        byte[] dataWithLrc0;

        // For these four types the data is sent as given, so dataWithLrc must be non-null here,
        // because its length is read when the frame is built.
        if(macTypeEnum == MacTypeEnum.X919 || macTypeEnum == MacTypeEnum.CBC || macTypeEnum == MacTypeEnum.MAC9606 || macTypeEnum == MacTypeEnum.ECB){
            dataWithLrc0 = dataWithLrc;
        }else{
            // Every other type, such as the two dispersed ones, reduces the data to one 8-byte
            // block. Null or empty input leaves eight zero bytes.
            dataWithLrc0 = new byte[8];
            if(dataWithLrc!=null && dataWithLrc.length>0){
                // The data is rounded up to whole 8-byte blocks and zero-padded. For example, 10
                // bytes gives (10+7)/8 = 2 blocks, a 16-byte buffer, and block 0 XOR block 1 as
                // the result.
                int length = (dataWithLrc.length+7)/8;
                byte[] tempBuffer = new byte[length*8];
                System.arraycopy(dataWithLrc, 0, tempBuffer, 0, dataWithLrc.length);
                int perCount = tempBuffer.length/8;
                for (int i = 0; i < perCount; i++) {
                    dataWithLrc0 = ByteUtils.xor8(dataWithLrc0, Arrays.copyOfRange(tempBuffer, i*8, i*8+8));
                }
            }
        }
        // 3 is also the ECB code, so any type not listed in the switch is sent with the ECB mode
        // code.
        int macKey = 3;
        switch(macTypeEnum){
            case DISPERSED_BY_MASTERKEY:
                macKey = 5;
                break;
            case DISPERSED_BY_MACKEY:
                macKey = 6;
                break;
            case X919:
                macKey = 2;
                break;
            case CBC:
                macKey = 1;
                break;
            case ECB:
                macKey = 3;
                break;
            case MAC9606:
                macKey = 4;
                break;

        }

        // The frame is 5 header bytes plus the data. Byte 2 is always 0, and only the first two
        // bytes of the BCD length are used, so the length must fit in two BCD bytes.
        byte[] bytes = new byte[3+dataWithLrc0.length+2];
        bytes[0] = (byte) keyIndex;
        bytes[1] = (byte) macKey;
        bytes[2] = (byte) 0;
        byte[] lenBytes = ByteUtils.int2BCDByteArray(dataWithLrc0.length);
        bytes[3] = lenBytes[0];
        bytes[4] = lenBytes[1];
        System.arraycopy(dataWithLrc0, 0, bytes, 5, dataWithLrc0.length);


        sendRequest(INSTR, bytes);
    }

    /**
     * Packs a 26-byte frame: a two-byte timeout, the display line, the type, a display-mode flag,
     * a 20-byte ASCII prompt and the TPK type. entity must be non-null.
     */
    @Override
    public void inputPin(PinPadEntity entity, int type, String text, OnInputPinListener inputPinListener) {
        LogUtils.debug("call inputPin()");
        this.inputPinListener = inputPinListener;
        byte[] INSTR = PackageUtils.CMD_PERIPHERAL_INPUT_PIN;
        byte[] bytes = new byte[26];
        // The timeout is cast to short first, so values above 32767 wrap before being split into
        // two bytes.
        byte[] timeaOut = ByteUtils.short2ByteArrayHigh((short) entity.getTimeOut());
        bytes[0] = timeaOut[0];
        bytes[1] = timeaOut[1];
        bytes[2] = (byte) entity.getLineNum();
        bytes[3] = (byte) type;
        // Reversed display is sent as 0; every other mode is sent as 1.
        if(entity.getDisplayModeEnum() == DisplayModeEnum.REVERSED_DISPLAY){
            bytes[4] = (byte) 0;
        }else{
            bytes[4] = (byte) 1;
        }
        byte[] first20Bytes = new byte[20];
        byte[] textBytes = ByteUtils.string2ASCIIByteArray(text);
        // Prompts longer than 20 bytes are cut to 20. Shorter prompts leave trailing zero bytes,
        // because first20Bytes starts zero-filled.
        System.arraycopy(textBytes, 0, first20Bytes, 0, Math.min(20, textBytes.length));
        System.arraycopy(first20Bytes, 0, bytes, 5, first20Bytes.length);
        LogUtils.info("inputPin send --->" + ByteUtils.getHexString(bytes, 0, bytes.length - 1));
        bytes[25] = (byte) entity.getTpkType();
        sendRequest(INSTR, bytes);
    }

    /**
     * Packs a 5-byte frame. Unlike inputPin, the type comes before the line number here (bytes 2
     * and 3), and no prompt text is sent.
     */
    @Override
    public void inputAmount(PinPadEntity entity, int type, OnInputAmountListener inputAmountListener) {
        LogUtils.debug("call inputAmount()");
        this.inputAmountListener = inputAmountListener;
        byte[] INSTR = PackageUtils.CMD_PERIPHERAL_INPUT_MONEY;
        byte[] bytes = new byte[5];
        byte[] timeaOut = ByteUtils.short2ByteArrayHigh((short) entity.getTimeOut());
        bytes[0] = timeaOut[0];
        bytes[1] = timeaOut[1];
        bytes[2] = (byte) type;
        bytes[3] = (byte) entity.getLineNum();

        if(entity.getDisplayModeEnum() == DisplayModeEnum.REVERSED_DISPLAY){
            bytes[4] = (byte) 0;
        }else{
            bytes[4] = (byte) 1;
        }
        LogUtils.info("msg send--->" + ByteUtils.getHexString(bytes, 0, bytes.length - 1));
        sendRequest(INSTR, bytes);
    }


    /**
     * The reply arrives as DeviceTwentyOneEntity and is handed to ksnListener unchanged.
     */
    @Override
    public void getDeviceTwentyOneInfo(String ksn, OnGetDeviceKSNListener ksnListener) {
        LogUtils.debug("call getDeviceTwentyOneInfo(). ksn:{}", ksn);
        this.ksnListener = ksnListener;
        byte[] INSTR = PackageUtils.CMD_GET_TWENTYONE_INFO;
        // A null or empty ksn is replaced with a fixed default, so a payload is always sent.
        if(TextUtils.isEmpty(ksn)){
            ksn = "123456";
        }
        // getBytes() uses the platform default charset, so non-ASCII characters may encode to more
        // than one byte each.
        byte[] ksnBytes = ksn.getBytes();

        // The payload is a leading byte of 1 followed by the KSN bytes. For example, a 6-character
        // ASCII KSN gives a 7-byte payload.
        byte[] bytes = new byte[ksnBytes.length+1];
        bytes[0] = 1;
        System.arraycopy(ksnBytes, 0, bytes, 1, ksnBytes.length);
        sendRequest(INSTR, bytes);
    }

    /**
     * Routes generic device results by instruction code. State 0 means success, and other known
     * states map to failure enums. For the three key-loading instructions, a state not listed
     * produces no callback, and instructions not listed are ignored.
     */
    public void onEventMainThread(APIResultEntity entity) {
        LogUtils.debug("PinPadImpl Instruction:{}",entity.getInstruction());
        if(entity !=null){
            switch (entity.getInstruction()) {
                case UPDATE_MASTER_KEY:  //loadMasterKey()
                    switch (entity.getState()) {
                        case 0:
                            if (pinPadListener != null)
                                pinPadListener.onLoadMasterKey(OnLoadKeyResultEnum.SUCCESS);
                            break;
                        case 1:
                            if (pinPadListener != null)
                                pinPadListener.onLoadMasterKey(OnLoadKeyResultEnum.ALGORITHM_NOTSUPPORT);
                            break;
                        case 2:
                            if (pinPadListener != null)
                                pinPadListener.onLoadMasterKey(OnLoadKeyResultEnum.KEY_NOT_EXIST);
                            break;
                        case 3:
                            if (pinPadListener != null)
                                pinPadListener.onLoadMasterKey(OnLoadKeyResultEnum.OTHER_ERROR);
                            break;
                    }
                    break;
                // Only states 0 and 1 are reported; any other state leaves pinPadListener
                // uncalled.
                case UPDATE_ENC_MASTER_KEY:
                    switch (entity.getState()) {
                        case 0:
                            if (pinPadListener != null)
                                pinPadListener.onLoadEncryptMKey(OnLoadKeyResultEnum.SUCCESS);
                            break;
                        case 1:
                            if (pinPadListener != null)
                                pinPadListener.onLoadEncryptMKey(OnLoadKeyResultEnum.PARAMETER_ERROR);
                            break;
                    }
                    break;
                case UPDATE_WORKING_KEY:
                    switch (entity.getState()) {
                        case 0:
                            if (pinPadListener != null)
                                pinPadListener.onLoadWorkingKey(OnLoadKeyResultEnum.SUCCESS);
                            break;
                        case 1:
                            if (pinPadListener != null)
                                pinPadListener.onLoadWorkingKey(OnLoadKeyResultEnum.ALGORITHM_NOTSUPPORT);
                            break;
                        case 2:
                            if (pinPadListener != null)
                                pinPadListener.onLoadWorkingKey(OnLoadKeyResultEnum.KEY_NOT_EXIST);
                            break;
                        case 3:
                            if (pinPadListener != null)
                                pinPadListener.onLoadWorkingKey(OnLoadKeyResultEnum.OTHER_ERROR);
                            break;
                    }
                    break;
                // Every nonzero state is reported as PARAMETER_ERROR, whatever the device's actual
                // code.
                case DEVICE_DESBYTMSKEY:
                    if(entity.getState() == 0){
                        if(encryptionListener != null)
                            encryptionListener.onEncryptByMKey(entity.getData());
                    }else if(encryptionListener != null)
                        encryptionListener.onDescryByMkeyFail(EncryptionFailEnum.PARAMETER_ERROR);
                    break;
                case DATA_ENCRY_AND_DECRYPT:
                    switch (entity.getState()) {
                        case 0:
                            if(encryptionListener != null)
                                encryptionListener.onDesByWKey(entity.getData());
                            break;
                        case 1:
                            if (encryptionListener != null)
                                encryptionListener.onDataEncryDescryFail(EncryptionFailEnum.ALGORITHM_NOTSUPPORT);
                            break;
                        case 2:
                            if (encryptionListener != null)
                                encryptionListener.onDataEncryDescryFail(EncryptionFailEnum.KEY_NOT_EXIST);
                            break;
                        case 3:
                            if(encryptionListener != null)
                                encryptionListener.onDataEncryDescryFail(EncryptionFailEnum.DATA_LENGTH_ERROR);
                            break;
                        // Unlike the key-loading branches, any unlisted state here still reports a
                        // failure, as OTHER_ERROR.
                        default:
                            if(encryptionListener != null)
                                encryptionListener.onDataEncryDescryFail(EncryptionFailEnum.OTHER_ERROR);

                    }
                    break;
                default:
                    break;
            }
        }

    }



    /**
     * On success, the whole entity is passed on so the listener can read the MAC itself. States
     * other than 0, 1 and 2 become OTHER_ERROR.
     */
    public void onEventMainThread(CalculationMacEntity entity) {
        if(entity !=null){
            switch (entity.getState()) {
                case 0:
                    if (macListener != null)
                        macListener.onCalculatMACSuccess(entity);
                    break;
                case 1:
                    if (macListener != null)
                        macListener.onCalculationMacFail(CaclMacFailEnum.ALGORITHM_NOTSUPPORT);
                    break;
                case 2:
                    if (macListener != null)
                        macListener.onCalculationMacFail(CaclMacFailEnum.KEY_NOT_EXIST);
                    break;
                default:
                    if (macListener != null)
                        macListener.onCalculationMacFail(CaclMacFailEnum.OTHER_ERROR);
                    break;
            }
        }

    }

    /**
     * Results 0 to 3 are mapped; any other value produces no callback. entity must be non-null,
     * because getResult is called without a check.
     */
    public void onEventMainThread(InputAmountEntity entity) {
        LogUtils.info("msg receive-- onEvent MoneyBack");
        switch (entity.getResult()) {
            case 0:
                if (inputAmountListener != null)
                    inputAmountListener.onInputAmountSuccess(entity);
                break;
            case 1:
                if (inputAmountListener != null)
                    inputAmountListener.onInputAmountFail(InputAmountFailEnum.CANCEL_INPUT);
                break;
            case 2:
                if (inputAmountListener != null)
                    inputAmountListener.onInputAmountFail(InputAmountFailEnum.INPUT_TIMEOUT);
                break;
            case 3:
                if (inputAmountListener != null)
                    inputAmountListener.onInputAmountFail(InputAmountFailEnum.OTHER_ERROR);
                break;
        }
    }

    /**
     * A result of -1 means the user bypassed PIN entry. Values outside -1 to 4 produce no
     * callback.
     */
    public void onEventMainThread(InputPinEntity entity) {
        LogUtils.info("msg receive-- onEvent PinBack:{}", entity.getResult());
        switch (entity.getResult()) {
            case 0:
                if (inputPinListener != null)
                    inputPinListener.onInputPinSuccess(entity);
                break;
            case -1:
                if (inputPinListener != null)
                    inputPinListener.onInputPinFail(InputPinFailEnum.ENTER_BYPASS);
                break;
            case 1:
                if (inputPinListener != null)
                    inputPinListener.onInputPinFail(InputPinFailEnum.CANCEL_INPUT);
                break;
            case 2:
                if (inputPinListener != null)
                    inputPinListener.onInputPinFail(InputPinFailEnum.INPUT_TIMEOUT);
                break;
            case 3:
                if (inputPinListener != null)
                    inputPinListener.onInputPinFail(InputPinFailEnum.OTHER_ERROR);
                break;
            case 4:
                if (inputPinListener != null)
                    inputPinListener.onInputPinFail(InputPinFailEnum.PINKEY_NOT_EXIST);
                break;
        }
    }

    /**
     * The entity is forwarded as-is, without any state check.
     */
    public void onEventMainThread(DeviceTwentyOneEntity entity) {
        if(ksnListener != null)
            ksnListener.onReceiveTwentyOneInfo(entity);

    }

}
