package com.YS.newland.impl;

import android.content.Context;

import com.YS.newland.controller.DeviceController;
import com.YS.newland.controller.SwipCallback;
import com.newland.me.DeviceManager;
import com.newland.me.DeviceManager.DeviceConnState;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * DeviceController 经新大陆 DeviceManager 操作刷卡器。刷卡与 IC 卡交易在后台线程进行，结果交给 SwipCallback。
 */
public class DeviceControllerImpl implements DeviceController {

	private static DeviceControllerImpl instance;

	private final DeviceManager manager = DeviceManager.getInstance();
	private SwipCallback swipCallback;
	private SwipResult currentSwipResult;
	private EmvTransInfo qpbocInfo;
	private String stateCode = "00";

	public static synchronized DeviceController getInstance() {
		if (instance == null) {
			instance = new DeviceControllerImpl();
		}
		return instance;
	}

	private DeviceControllerImpl() {
	}

	@Override
	public void init(Context context, String driverName, DeviceConnParams params,
			DeviceEventListener<ConnectionCloseEvent> listener) {
		manager.init(context, driverName, params, listener);
	}

	@Override
	public void connect() throws Exception {
		manager.connect();
	}

	@Override
	public void disConnect() {
		manager.disconnect();
	}

	@Override
	public void destroy() {
		manager.destroy();
	}

	@Override
	public DeviceConnState getDeviceConnState() {
		return manager.getDeviceConnState();
	}

	@Override
	public DeviceConnParams getDeviceConnParams() {
		return manager.getDeviceConnParams();
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return manager.getDeviceInfo();
	}

	@Override
	public String getStatetCode() {
		return stateCode;
	}

	@Override
	public byte[] getParam(int tag) {
		return manager.getParam(tag);
	}

	@Override
	public void setParam(int tag, byte[] value) {
		manager.setParam(tag, value);
	}

	@Override
	public void updateWorkingKey(int keyIndex, WorkingKeyType type, byte[] key, byte[] checkValue) {
		manager.loadWorkingKey(keyIndex, type, key, checkValue);
	}

	/** 刷卡结果码：读到磁条卡 0，插入 IC 卡 1，挥卡 2，取消 4，超时 5 */
	private int swipe(long timeoutMillis) {
		SwipResult result = manager.swipe(timeoutMillis);
		SwipResultType type = result.getRsltType();
		if (type == SwipResultType.SUCCESS) {
			currentSwipResult = result;
			return 0;
		} else if (type == SwipResultType.IC_CARD_INSERTED) {
			return 1;
		} else if (type == SwipResultType.RF_CARD_TAPPED) {
			return 2;
		} else if (type == SwipResultType.TIMEOUT) {
			stateCode = "FFFFFF";
			return 5;
		}
		stateCode = "0E";
		return 4;
	}

	@Override
	public void swipCard(final String message, byte[] tdk, byte[] amount, final long timeout, final TimeUnit unit,
			final SwipCallback callback) {
		swipCallback = callback;
		currentSwipResult = null;
		manager.show(message);
		new Thread() {
			@Override
			public void run() {
				callback.SwipResultFunction(swipe(unit.toMillis(timeout)));
			}
		}.start();
	}

	/** 只读卡号：磁条卡 100，IC 卡 101 */
	@Override
	public void swipCardForPlain(final String message, final long timeout, final TimeUnit unit,
			final SwipCallback callback) {
		swipCallback = callback;
		manager.show(message);
		new Thread() {
			@Override
			public void run() {
				int code = swipe(unit.toMillis(timeout));
				callback.SwipResultFunction(code == 0 ? 100 : code == 1 ? 101 : code);
			}
		}.start();
	}

	@Override
	public SwipResult getCurrentSwipResult() {
		return currentSwipResult;
	}

	@Override
	public SwipResult getSwipResultforIC() {
		return manager.cardData();
	}

	@Override
	public String getCurrentICCardNo() {
		return manager.readChipCard().getCardNo();
	}

	@Override
	public EmvTransInfo getCurrentQpbocInfo() {
		return qpbocInfo;
	}

	@Override
	public void emvTransStart(String transType, String amount, int timeoutSeconds) {
		EmvTransInfo info = manager.readChipCard();
		currentSwipResult = manager.cardData();
		SwipResult card = currentSwipResult;
		swipCallback.emvTransFunction(0, 0, ISOUtils.hexString(info.getTrack_2_eqv_data()),
				ISOUtils.hexString(card.getKsn()), info.getCardNo(), card.getValidDate(), info.getCardSequenceNumber(),
				manager.chipData());
	}

	@Override
	public void emvSecondAuth(String field55) {
		swipCallback.emvTransFunction(1, 0, null, null, null, null, "00", ISOUtils.hex2byte(field55));
	}

	@Override
	public void emvStop() {
		manager.show("");
	}

	@Override
	public void qPBOCTransStart(String pan, String track2, String amount, String currencyCode, int timeoutSeconds) {
		qpbocInfo = manager.readChipCard();
		swipCallback.emvTransFunction(2, 0, null, null, qpbocInfo.getCardNo(), null, qpbocInfo.getCardSequenceNumber(),
				manager.chipData());
	}

	@Override
	public PinInputEvent startPininput(String account, int maxLength, String prompt, AccountInputType inputType) {
		return manager.inputPin(account, maxLength, prompt);
	}

	@Override
	public void startPininput(String account, int maxLength, String prompt, DeviceEventListener<PinInputEvent> listener) {
		listener.onEvent(manager.inputPin(account, maxLength, prompt), listener.getUIHandler());
	}

	@Override
	public byte[] caculateMac(byte[] data) {
		return manager.calculateMac(data);
	}

	@Override
	public byte[] encrypt(WorkingKey key, byte[] data) {
		return manager.encrypt(data);
	}

	@Override
	public boolean addAid(byte[] aid) {
		return manager.addAid(aid);
	}

	/** CAPK 各项依次拼成一条存入设备 */
	@Override
	public boolean addCapk(byte[] rid, byte[] module, byte[] checkCode, byte[] index, String expiryDate, int keyIndex) {
		ByteArrayOutputStream capk = new ByteArrayOutputStream();
		capk.write(rid, 0, rid.length);
		capk.write(keyIndex);
		capk.write(module, 0, module.length);
		capk.write(checkCode, 0, checkCode.length);
		capk.write(index, 0, index.length);
		byte[] date = expiryDate.getBytes();
		capk.write(date, 0, date.length);
		return manager.addCapk(capk.toByteArray());
	}

	@Override
	public Map<ICCardSlot, ICCardSlotState> checkSlotsState() {
		return manager.checkSlots();
	}

	@Override
	public void cancelCurrentOperate() {
		manager.show("");
	}

	@Override
	public void clearScreen() {
		manager.show("");
	}

	@Override
	public void showMessageWithinTime(String message, int seconds) {
		manager.show(message);
	}

	@Override
	public PrinterStatus getPrintStatus() {
		return manager.getPrinterStatus();
	}

	@Override
	public void printString(String text) {
		manager.print(text);
	}

	@Override
	public void initRecord(String fileName, int count) {
		manager.initRecord(fileName, count);
	}

	@Override
	public void addRecord(String fileName, byte[] record) {
		manager.addRecord(fileName, record);
	}

	@Override
	public void UpdateRecord(String fileName, int recordNo, byte[] record) {
		manager.updateRecord(fileName, recordNo, record);
	}

	@Override
	public byte[] readRecord(String fileName, int recordNo) {
		return manager.readRecord(fileName, recordNo);
	}
}
