package com.YS.newland.controller;

import android.content.Context;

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

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 新大陆 ME3x 刷卡器操作：连接、参数、刷卡、IC 卡交易、密码、MAC、打印与记录
 */
public interface DeviceController {

	void init(Context context, String driverName, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);

	void connect() throws Exception;

	void disConnect();

	void destroy();

	DeviceConnState getDeviceConnState();

	DeviceConnParams getDeviceConnParams();

	DeviceInfo getDeviceInfo();

	/** 最近一次失败的状态码 */
	String getStatetCode();

	byte[] getParam(int tag);

	void setParam(int tag, byte[] value);

	void updateWorkingKey(int keyIndex, WorkingKeyType type, byte[] key, byte[] checkValue);

	void swipCard(String message, byte[] tdk, byte[] amount, long timeout, TimeUnit unit, SwipCallback callback);

	void swipCardForPlain(String message, long timeout, TimeUnit unit, SwipCallback callback);

	SwipResult getCurrentSwipResult();

	SwipResult getSwipResultforIC();

	String getCurrentICCardNo();

	EmvTransInfo getCurrentQpbocInfo();

	void emvTransStart(String transType, String amount, int timeoutSeconds);

	void emvSecondAuth(String field55);

	void emvStop();

	void qPBOCTransStart(String pan, String track2, String amount, String currencyCode, int timeoutSeconds);

	PinInputEvent startPininput(String account, int maxLength, String prompt, AccountInputType inputType);

	void startPininput(String account, int maxLength, String prompt, DeviceEventListener<PinInputEvent> listener);

	byte[] caculateMac(byte[] data);

	byte[] encrypt(WorkingKey key, byte[] data);

	boolean addAid(byte[] aid);

	boolean addCapk(byte[] rid, byte[] module, byte[] checkCode, byte[] index, String expiryDate, int keyIndex);

	Map<ICCardSlot, ICCardSlotState> checkSlotsState();

	void cancelCurrentOperate();

	void clearScreen();

	void showMessageWithinTime(String message, int seconds);

	PrinterStatus getPrintStatus();

	void printString(String text);

	void initRecord(String fileName, int count);

	void addRecord(String fileName, byte[] record);

	void UpdateRecord(String fileName, int recordNo, byte[] record);

	byte[] readRecord(String fileName, int recordNo);
}
