/*
 * Writes, reads and deletes device records by posting command frames over the default EventBus and
 * reporting device replies to one stored OnStorageListener, which each request replaces. Deleting
 * a single record is sent as a write with zero-length data, so the isDeleting flag tells the
 * write-result handler whether to report a write result or a delete result. Only writeRecord and
 * deleteOneRecord set that flag. deleteAllRecord uses its own command and its replies come back as
 * DeleteRecordEntity.
 */
package com.dorvovan.oaf.api;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import com.dorvovan.oaf.api.storage.DeleteRecordEntity;
import com.dorvovan.oaf.api.storage.DeleteRecordResultEnum;
import com.dorvovan.oaf.api.storage.OnStorageListener;
import com.dorvovan.oaf.api.storage.ResultRecordEntity;
import com.dorvovan.oaf.api.storage.Storage;
import com.dorvovan.oaf.api.storage.WriteRecordEntity;
import com.dorvovan.oaf.api.storage.WriteRecordResultEnum;

import de.greenrobot.event.EventBus;

import oaf.datahub.protocol.PackageUtils;
import oaf.datahub.protocol.RequestData;

public class StorageImpl implements Storage {

    private OnStorageListener storageListener = null;
    /**
     * Must be set before each write-command request, because the write and delete-one replies
     * share WriteRecordEntity.
     */
    private boolean isDeleting = false;
    /**
     * Width of the record-id field in the write and read frames.
     */
    private final int maxRecordLength = 16;
    /**
     * Used both as the first byte of write and delete frames and as the offset of the id field
     * that follows it.
     */
    private final int recordFlagA = 0x01;
    private final int recordFlagB = 0x02;
    /**
     * Offset of the id field in the read frame, after its one leading byte.
     */
    private final int recordFlagC = 0x01;

    public StorageImpl() {
        LogUtils.debug("StorageImpl().");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void sendRequest(byte[] instr,byte[] data){
        RequestData requestData = new RequestData(instr,data);
        EventBus.getDefault().post(requestData);
    }

    /**
     * The frame is one byte of 1, a 16-byte id field, a two-byte BCD data length, then the data.
     * preLength is 19, so 4 data bytes give a 23-byte frame with data starting at offset 19. data
     * must be non-null.
     */
    @Override
    public void writeRecord(int recordId, byte[] data, OnStorageListener listener) {
        storageListener = listener;
        isDeleting = false;
        byte[] INSTR = PackageUtils.CMD_RECORD_WRITE_RECORD;
        int preLength = 1 + maxRecordLength + 2;
        byte[] bytes = new byte[data.length + preLength];
        bytes[0] = (byte) recordFlagA;
        // Only one byte of the id is kept, so ids above 255 wrap; the other 15 bytes of the id
        // field stay zero.
        byte[] recordBytes = new byte[]{(byte) recordId};
        System.arraycopy(recordBytes, 0, bytes, recordFlagA, Math.min(maxRecordLength, recordBytes.length));
        byte[] lenBytes = ByteUtils.int2BCDByteArray(data.length);
        bytes[recordFlagA + maxRecordLength] = lenBytes[0];
        bytes[recordFlagA + maxRecordLength + 1] = lenBytes[1];
        System.arraycopy(data, 0, bytes, preLength, data.length);
        sendRequest(INSTR, bytes);
    }

    /**
     * Sends a 17-byte frame: the byte 4, then the 16-byte id field with the id in its first byte.
     * The isDeleting flag is left unchanged.
     */
    @Override
    public void readRecord(int recordId, OnStorageListener listener) {
        storageListener = listener;
        byte[] INSTR = PackageUtils.CMD_RECORD_GET_RECORD;
        byte[] recordBytes = new byte[maxRecordLength];
        byte[] recordIdBytes = new byte[]{(byte) recordId};
        System.arraycopy(recordIdBytes,0,recordBytes,0,Math.min(maxRecordLength,recordIdBytes.length));
        byte[] bytes = new byte[recordFlagC+maxRecordLength];
        bytes[0] = (byte) 4;
        System.arraycopy(recordBytes,0,bytes,recordFlagC,recordBytes.length);
        sendRequest(INSTR, bytes);
    }

    /**
     * A single byte of 1 is the whole payload.
     */
    @Override
    public void deleteAllRecord(OnStorageListener listener) {
        storageListener = listener;
        byte[] INSTR = PackageUtils.CMD_RECORD_DELETE_RECRD;
        byte[] bytes = new byte[]{(byte) recordFlagA};
        sendRequest(INSTR, bytes);
    }

    /**
     * Builds the same frame as writeRecord with zero data bytes: 19 bytes, with the length field
     * encoding 0.
     */
    @Override
    public void deleteOneRecord(int recordId, OnStorageListener listener) {
        storageListener = listener;
        isDeleting = true;
        byte[] INSTR = PackageUtils.CMD_RECORD_WRITE_RECORD;
        byte[] data = new byte[0];
        int preLength = 1 + maxRecordLength + 2;
        byte[] bytes = new byte[data.length + preLength];
        bytes[0] = (byte) recordFlagA;
        byte[] recordBytes = new byte[]{(byte) recordId};
        System.arraycopy(recordBytes, 0, bytes, recordFlagA, Math.min(maxRecordLength, recordBytes.length));
        byte[] lenBytes = ByteUtils.int2BCDByteArray(data.length);
        bytes[recordFlagA + maxRecordLength] = lenBytes[0];
        bytes[recordFlagA + maxRecordLength + 1] = lenBytes[1];
        System.arraycopy(data, 0, bytes, preLength, data.length);
        sendRequest(INSTR, bytes);
    }


    /**
     * The record is passed on without checking any state field; entity must be non-null.
     */
    public void onEventMainThread(ResultRecordEntity entity) {
        LogUtils.debug("onReceive ResultRecord result");
        if(storageListener!=null)
            storageListener.onReadRecordResult(entity.getRecord());
    }

    /**
     * Reports a write result or a delete result depending on isDeleting. In write mode, only
     * states 0 to 3 produce a callback, while in delete mode every nonzero state is reported as
     * OTHER_ERROR.
     */
    public void onEventMainThread(WriteRecordEntity entity) {
        LogUtils.debug("onReceive ResultRecord result");
        if(!isDeleting){
            switch (entity.getState()) {
                case 0:
                    if(storageListener!=null)
                        storageListener.onWriteRecordResult(WriteRecordResultEnum.SUCCESS);
                    break;
                case 1:
                    if(storageListener!=null)
                        storageListener.onWriteRecordResult(WriteRecordResultEnum.SPACE_NOT_ENOUGH);
                    break;
                case 2:
                    if(storageListener!=null)
                        storageListener.onWriteRecordResult(WriteRecordResultEnum.RECORD_OUTOF_LENGTH);
                    break;
                case 3:
                    if(storageListener!=null)
                        storageListener.onWriteRecordResult(WriteRecordResultEnum.OTHER_ERROR);
                    break;
            }
        }else{
            if (entity.getState() == 0) {
                if(storageListener!=null)
                    storageListener.onDeleteRecordResult(DeleteRecordResultEnum.SUCCESS);
            } else if (storageListener!=null) {
                storageListener.onDeleteRecordResult(DeleteRecordResultEnum.OTHER_ERROR);
            }
        }
    }

    /**
     * Reply to deleteAllRecord. Any nonzero state is reported as OTHER_ERROR.
     */
    public void onEventMainThread(DeleteRecordEntity entity) {
        LogUtils.debug("onReceive deRecordResult");
        if(entity.getState()==0){
            if(storageListener!=null)
                storageListener.onDeleteRecordResult(DeleteRecordResultEnum.SUCCESS);
        }else if(storageListener!=null){
            storageListener.onDeleteRecordResult(DeleteRecordResultEnum.OTHER_ERROR);
        }

    }

}
