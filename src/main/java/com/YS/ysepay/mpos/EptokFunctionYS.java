/*
 * Drives a card-payment terminal through the shared DeviceController singleton. It opens an audio
 * or Bluetooth connection, reads device data, runs magnetic-stripe, contact-chip and contactless
 * reads, takes PINs, computes MACs, loads working keys, prints and manages record files. Every
 * result goes back through the ICallBackPosIntefaceYS set by setCallBackFunction, so that must be
 * set before any other call. Card results arrive asynchronously in SwipResultFunction and
 * emvTransFunction. These read instance fields written earlier by getSwipCard and getMEDeviceSN,
 * and write fields that requestSetPassword reads later. The terminal's trace counter, parameter
 * 40801, is advanced when a card result arrives, and each transaction reports the value read
 * before that advance.
 */
package com.YS.ysepay.mpos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.YS.newland.common.ByteUtils;
import com.YS.newland.controller.DeviceController;
import com.YS.newland.controller.SwipCallback;
import com.YS.newland.impl.DeviceControllerImpl;
import com.newland.me.DeviceManager.DeviceConnState;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.conn.DeviceConnType;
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
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One object per process is handed out by getInstance. It passes itself as the SwipCallback, so
 * the controller reports swipe and EMV outcomes back to this same object and its shared fields.
 */
@SuppressLint("DefaultLocale")
public class EptokFunctionYS implements SwipCallback {
	/**
	 * Null until setCallBackFunction runs. Only the error branch of emvTransFunction checks for
	 * null before using it.
	 */
	private ICallBackPosIntefaceYS ICallBack;
	/**
	 * Every device operation in this class goes through this one controller, so connection state
	 * is shared by all methods.
	 */
	private DeviceController controller = DeviceControllerImpl.getInstance();
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static EptokFunctionYS instance = null;
	private Context sysContext;
	private String deviceToConnect;
	/**
	 * Holds the last terminal-side PIN entry result from doPinInput.
	 */
	private PinInputEvent pininputevent = null;
	/**
	 * getMEDeviceInfo and getSwipCard set this to sixteen zeros, and getSwipCard copies it into
	 * strChipCode.
	 */
	String strSerialNo = "";
	String strTerminalNum = "";
	String strChipCode = "";
	/**
	 * Amount string as passed to getSwipCard, forced to "0" when empty. The PIN prompt later
	 * reuses it through doPinInput.
	 */
	String strSysTradeCash = "";
	/**
	 * Set to the hex of the tdk given to getSwipCard. Card-result handlers then prefix it with the
	 * KSN hex.
	 */
	String strTDK = "";
	/**
	 * Twelve-digit, zero-padded amount in hundredths, used as one field of every MAC input.
	 */
	String strAmount = "";
	/**
	 * Appended as the last field of each MAC input. Null is stored as an empty string.
	 */
	String strSysSensitiveData = "";
	/**
	 * Product id from getMEDeviceSN. It stays empty until that runs, so every "ME15" branch is
	 * skipped before then.
	 */
	String deviceType = "";
	String strPan = "";
	/* 1,2,3 Track */
	String strEncTracks1 = null;
	String strEncTracks2 = null;
	String strEncTracks3 = null;
	/**
	 * Trace reported for the current swipe, captured before the stored counter is advanced.
	 */
	String strTrace = "";
	/**
	 * "s" after a stripe read and "c" once EMV starts. requestSetPassword picks its MAC layout and
	 * callback from this value.
	 */
	String transType = "s";
	/**
	 * True when the device app version starts with "EPTOK". In that case updateParam reports
	 * success without loading anything.
	 */
	boolean isNewDevice = false;
	/**
	 * Chip-card values saved by emvTransFunction for ME15 devices, for requestSetPassword to read
	 * later.
	 */
	byte[] icData;
	String icPan = "";
	/**
	 * Expiry from the swipe result. For ME15 chip cards it holds the icPanSquence value instead.
	 */
	String validDate = "";
	String icStrSerNO = "";
	
	private static final String ME3X_DRIVER_NAME = "com.newland.me.ME3xDriver";
	private static final String K21_DRIVER_NAME = "com.newland.me.K21Driver";
	/**
	 * Latest swipe or chip result. A card result must set it before doPinInput or
	 * requestSetPassword runs.
	 */
	private SwipResult swipRslt;

	/**
	 * getInstance keeps the context from its first call, so later contexts are ignored.
	 */
	public EptokFunctionYS(Context c) {
		sysContext = c;
	}

	/**
	 * Returns the cached object on every call after the first.
	 */
	public static EptokFunctionYS getInstance(Context sysContext) {
		if (instance == null)
			instance = new EptokFunctionYS(sysContext);
		return instance;
	}

	/**
	 * Runs on a new thread. Mode 0 uses the audio port, and mode 1 builds Bluetooth parameters
	 * from strParamValue. Mode 2 is refused. Any other mode skips init and goes straight to
	 * connectDevice with whatever the controller already holds.
	 */
	public void openDevice(final int intCommunicationMode,
			final String strParamValue, int timeOut) {// communicationMode
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					switch (intCommunicationMode) {
					case 0:
						// audio
						Log.d("test", "requestOpenDevice");
						initMe3xDeviceController(new AudioPortV100ConnParams());
						break;
					case 1:
						Log.d("test", "requestOpenDevice BlutTooth");
						Log.d("test", strParamValue);
						BlueToothV100ConnParams btConnParams = new BlueToothV100ConnParams(
								strParamValue);
						initMe3xDeviceController(btConnParams);
						break;
					case 2:
						// Reports failure and returns before any connection is attempted.
						ICallBack.onReceiveOpenDevice(false);
						ICallBack.onReceiveError("F6", 4, "\u4e0d\u652f\u6301\u7684\u901a\u8baf\u7c7b\u578b");
						return;
					}
					// connectDevice reports success or failure itself, so nothing further is sent
					// here.
					connectDevice();
				} catch (Exception e) {
					ICallBack.onReceiveOpenDevice(false);
					ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00" );
				}
			}
		}).start();
	}

	/**
	 * Initialises the controller and registers the device disconnect listener.
	 */
	public void initMe3xDeviceController(DeviceConnParams connectParams4Me3x) {
		// The listener reports a connection close as error "FFFF" only when the close event
		// failed. Successful closes are only logged.
		controller.init(sysContext.getApplicationContext(), ME3X_DRIVER_NAME,
				connectParams4Me3x,
				new DeviceEventListener<ConnectionCloseEvent>() {

					@Override
					public void onEvent(ConnectionCloseEvent event, Handler handler) {
						if (event.isSuccess()) {
							Log.d("test", "ConnectionCloseEvent isSuccess");
						}
						if (event.isFailed()) {
							Log.d("test", "ConnectionCloseEvent isFailed");
							ICallBack.onReceiveError("FFFF", 4, "disconnected");
						}
					}

					@Override
					public Handler getUIHandler() {
						return null;
					}

				});
	}

	/**
	 * An existing connection is disconnected and destroyed first, then connect is retried. True is
	 * reported only when connect returns without an exception.
	 */
	public void connectDevice() {
		try {
			if (DeviceConnState.CONNECTED == controller.getDeviceConnState()) {
				controller.disConnect();
				controller.destroy();
			}
			controller.connect();
		} catch (Exception e) {
			e.printStackTrace();
			ICallBack.onReceiveOpenDevice(false);
			ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u8fde\u63a5\u5931\u8d25");
			return;
		}
		ICallBack.onReceiveOpenDevice(true);
	}

	/**
	 * disConnect runs only while connected, but destroy runs in every case.
	 */
	public void destroyDeviceController() {
		if (DeviceConnState.CONNECTED == controller.getDeviceConnState()) {
			Log.d("test", "getDeviceConnState error");
			controller.disConnect();
		}
		Log.d("test", "destroyDeviceController");
		controller.destroy();
	}

	/**
	 * The serial reported is always sixteen zeros. The terminal number is parameter 40802, decoded
	 * as GB2312.
	 */
	public void getMEDeviceInfo() {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
				return;
			}
			strSerialNo = "0000000000000000";

			strTerminalNum = new String(controller.getParam(40802), "GB2312");
			byte[] strTemp = new byte[8];
			System.arraycopy(strSerialNo.getBytes(), 4, strTemp, 0, 8);
			String strSNo = strSerialNo;

			ICallBack.onReceiveDeviceInfo(strSNo, strTerminalNum);
		} catch (Exception e) {
			e.printStackTrace();
			ICallBack.onReceiveError("01", 2, "\u83b7\u53d6\u7ec8\u7aef\u4fe1\u606f\u5931\u8d25");
			Log.d("test", "get deviceInfo error");
		}
	}
	
	/**
	 * Reads the terminal trace number, initialising it to 000001 if empty.
	 */
	public void getMEDeviceTrace() {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
				return;
			}
			String strTrace = "";
			// A failed read is ignored and leaves the empty string, which then triggers the
			// counter initialisation below.
			try {
				strTrace = new String(controller.getParam(40801), "GB2312");
			} catch (Exception e) {
			}

			if (strTrace.equals("")) {
				// Formats as "000001" and writes it back, so the next card result advances from 1.
				strTrace = String.format("%06d", 1);
				controller.setParam(40801, strTrace.getBytes());
			}
			ICallBack.onReceiveDeviceTrace(strTrace);
		} catch (Exception e) {
			e.printStackTrace();
			ICallBack.onReceiveError("01", 2, "\u83b7\u53d6\u7ec8\u7aef\u6d41\u6c34\u53f7\u5931\u8d25");
		}
	}

	/**
	 * Also sets deviceType and isNewDevice, which card, record and parameter methods read later.
	 * Call this first after connecting.
	 */
	public void getMEDeviceSN() {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
				return;
			}
			DeviceInfo deviceInfo = controller.getDeviceInfo();
			String appVer = deviceInfo.getAppVer();
			String strTemp = deviceInfo.getSN();
			// The SN is prefixed with "00000303"; for example, SN "ABC" is reported as
			// "00000303ABC".
			strTemp = "00000303" + strTemp;
			String vid = deviceInfo.getVID();
			String pid = deviceInfo.getPID().toString();
			boolean isMK = deviceInfo.isWorkingkeyLoaded();
			deviceType = pid;
			if (deviceType.equals("ME15"))
				appVer = "YS4.31_BCM";
			isNewDevice = deviceInfo.getAppVer().startsWith("EPTOK");
			ICallBack.onReceiveDeviceSN(strTemp, "1234567890", isMK, appVer, vid, pid);
		} catch (Exception e) {
			e.printStackTrace();
			ICallBack.onReceiveError("01", 2, "\u83b7\u53d6\u7ec8\u7aef\u786c\u4ef6SN\u3001PN\u5931\u8d25");
			Log.d("test", "get deviceInfo error");
		}

	}

	/**
	 * Requires a live connection. Stores the terminal number, sensitive data, amount and TDK for
	 * the later SwipResultFunction call, then starts the read.
	 */
	public void getSwipCard(byte[] tdk, String sysTradeCash, int intTimeOut,
			String strSysSensitiveData) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
				return;
			}
			strSerialNo = "0000000000000000";
			strTerminalNum = new String(controller.getParam(40802), "GB2312");
			strChipCode = strSerialNo;
			if (strSysSensitiveData == null)
				this.strSysSensitiveData = "";
			else
				this.strSysSensitiveData = strSysSensitiveData;
			String cardTypeInfo = "";
			if (deviceType.equals("ME15"))
				ICallBack.onGetProgressMessage("\u8bf7\u5237\u5361/\u63d2\u5361");
			strSysTradeCash = sysTradeCash;
			byte[] bAmount = null;
			double nTransAmount;
			BigDecimal amount;
			// Zero or empty means no amount: twelve zero digits and a prompt without an amount.
			if (strSysTradeCash.equals("0") || strSysTradeCash.equals("")) {
				strSysTradeCash = "0";
				strAmount = "000000000000";
				bAmount = ISOUtils.hex2byte(strAmount + "0000");
				cardTypeInfo = "\n\u8bf7\u5237\u5361/\u63d2\u5361--->";
			} else {
				cardTypeInfo = "\u4ea4\u6613\u91d1\u989d:" + strSysTradeCash + "\u5143"
						+ "\n\u8bf7\u5237\u5361/\u63d2\u5361--->";
				// Example: "12.345" rounds to 12.35, times 100 gives 1235, padded to
				// "000000001235". "00000000123500000" would be wrong; the device gets
				// "0000000012350000" as 8 bytes. A value over twelve digits makes the pad length
				// negative, and the exception is caught below.
				amount = new BigDecimal(strSysTradeCash);
				amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
				nTransAmount = amount.doubleValue();
				amount = new BigDecimal(nTransAmount * 100);
				amount = amount.setScale(0, BigDecimal.ROUND_HALF_UP);
				String strTransAmount = amount.toString();
				char[] aaa = { '0', '0', '0', '0', '0', '0', '0', '0', '0',
						'0', '0', '0' };
				strAmount = new String(aaa, 0, 12 - strTransAmount.length())
						+ strTransAmount;
				bAmount = ISOUtils.hex2byte(strAmount + "0000");
			}
			// Rebuilt on every call, so the KSN prefix added by the result handlers always applies
			// to this call's TDK.
			strTDK = ISOUtils.hexString(tdk);

			// Seconds are converted to milliseconds. The outcome arrives later in
			// SwipResultFunction on this object.
			controller.swipCard(cardTypeInfo, tdk, bAmount, intTimeOut * 1000,
					TimeUnit.MILLISECONDS, this);

		} catch (Exception e) {
			// Failures are reported with the controller's own state code.
			Log.d("test", ">>>>Exception:" + e.getMessage());
			ICallBack.onReceiveError(controller.getStatetCode(), 4,
					"\u5237\u5361\u5931\u8d25");
		}
	}

	/**
	 * Result 0 is a full stripe read with PIN and MAC. Results 1 and 2 only announce a chip or
	 * contactless card, and results 100 and 101 report just the card number. -2, 4 and 5 end the
	 * read, and all other codes are errors.
	 */
	@Override
	public void SwipResultFunction(int nSwipResult) {
		Log.d("test", "SwipResultFunction\uff1a" + nSwipResult);
		try {
			switch (nSwipResult) {
			case 0:
			case 1:
			case 2:
			case 100:
			case 101:
				if (nSwipResult == 0) {
					transType = "s";
					swipRslt = controller.getCurrentSwipResult();
					if (swipRslt == null) {
						ICallBack.onReceiveError("0E", 4, "\u5237\u5361\u5f02\u5e38");
						return;
					}
					strPan = swipRslt.getAccount().getAcctNo();
					if (strPan == null) {
						ICallBack.onReceiveError("81", 4, "\u8bfb\u53d6\u5361\u53f7\u5931\u8d25");
						return;
					}
					byte[] track12 = null;
					byte[] track22 = null;
					byte[] track32 = null;
					// The first 8 KSN bytes are copied. A shorter KSN throws, and the catch below
					// reports it.
					byte[] strKSN = new byte[8];
					track12 = swipRslt.getFirstTrackData();
					track22 = swipRslt.getSecondTrackData();
					track32 = swipRslt.getThirdTrackData();
					validDate = swipRslt.getValidDate();
					if(validDate == null)
						validDate = "";
					swipRslt.getServiceCode();
					byte[] ksn = swipRslt.getKsn();
					if (ksn == null) {
						ICallBack.onReceiveError("F4", 4, "");
						return;
					}
					System.arraycopy(ksn, 0, strKSN, 0, 8);
					// The TDK becomes 16 hex KSN digits followed by the TDK hex, and that combined
					// value is both MACed and reported.
					strTDK = ISOUtils.hexString(strKSN) + strTDK;
					if (track12 != null)
						strEncTracks1 = new String(track12, "GB2312");
					else
						strEncTracks1 = "";
					if (track22 != null)
						strEncTracks2 = new String(track22, "GB2312");
					else
						strEncTracks2 = "";
					if (track32 != null)
						strEncTracks3 = new String(track32, "GB2312");
					else
						strEncTracks3 = "";
					// the stored trace is advanced; this transaction keeps the current one
					strTrace = new String(controller.getParam(40801), "GB2312");
					// Example: stored "000123" keeps strTrace "000123" and writes "000124". Stored
					// "999999" writes "000001", because 1000000 wraps to 1.
					int n = Integer.parseInt(strTrace);
					String strNextTrace = String.format("%06d", (++n) == 1000000 ? 1 : n);
					controller.setParam(40801, strNextTrace.getBytes());
					// ME15 takes the PIN on the host. The host must then call requestSetPassword,
					// which steps the counter back to recover this trace.
					if ("ME15".equals(deviceType)) {
						ICallBack.onGetPassword(true, swipRslt.getAccount().getAcctNo());
						return;
					}
					// Other devices take the PIN on the terminal. The call blocks until entry
					// ends, and null or cancel is reported as a cardholder cancel.
					pininputevent = doPinInput(strSysTradeCash);
					if (pininputevent == null || pininputevent.isUserCanceled()) {
						ICallBack.onReceiveError("0E", 4, "\u6301\u5361\u4eba\u6309\u4e86\u53d6\u6d88");
						return;
					}
					pininputevent.getEncrypPin();
					String strEncPin = ISOUtils.hexString(pininputevent
							.getEncrypPin());
					// An all-zero PIN block is replaced by sixteen F's, the same marker
					// requestSetPassword uses for no PIN.
					if (strEncPin.equals("0000000000000000"))
						strEncPin = "FFFFFFFFFFFFFFFF";
					// Fields are joined with '~' in a fixed order, and track 1 is left out.
					String strMACData = strTDK + "~" + strTerminalNum + "~"
							+ strPan + "~" + strAmount + "~" + strTrace + "~"
							+ strEncTracks2 + "~" + strEncTracks3 + "~"
							+ strEncPin + "~" + strSysSensitiveData;
					byte[] strMAC = controller.caculateMac(strMACData
							.getBytes());
					String strMACValue = ISOUtils.hexString(strMAC);
					// An empty first argument marks a stripe result. Results 1 and 2 send "ICCard"
					// or "RFCard" with every other field empty.
					ICallBack.onReceiveCardInfo("", strChipCode, strTerminalNum,
							strEncTracks1, strEncTracks2, strEncTracks3,
							strEncPin, strTDK, strPan,
							validDate, "", strTrace,
							strMACValue);
				} else {
					if (nSwipResult == 1) {
						ICallBack.onReceiveCardInfo("ICCard", "", "", "", "", "", "", "", "", "", "","","");
					} else if (nSwipResult == 2) {
						ICallBack.onReceiveCardInfo("RFCard", "", "", "", "", "", "", "", "", "", "","","");
					} else if (nSwipResult == 100) {
						swipRslt = controller.getCurrentSwipResult();
						if (swipRslt == null) {
							ICallBack.onReceiveError("0E", 4, "\u5237\u5361\u5f02\u5e38");
							return;
						}
						String pan = swipRslt.getAccount().getAcctNo();
						// A null account number throws here, and the catch reports it with the
						// controller state code.
						if (pan.length() > 0) {
							ICallBack.onReceiveCardCode(pan);
						} else {
							ICallBack.onReceiveError("81", 4, "\u83b7\u53d6\u5361\u53f7\u5931\u8d25");
						}
					} else if(nSwipResult == 101){
						String icpan = controller.getCurrentICCardNo();
						ICallBack.onReceiveCardCode(icpan);
					}
				}
				break;
			// Reported as a cancel rather than an error.
			case -2:
				ICallBack.onReceiveTransCancel(true);
				break;
			case 4:
				ICallBack.onReceiveError("0E", 4, "\u5237\u5361\u53d6\u6d88");
				break;
			case 5:
				ICallBack.onReceiveError("FFFFFF", 4, "\u7b49\u5f85\u5237\u5361\u8d85\u65f6");
				break;
			default:
				ICallBack.onReceiveError("0E", 4, "\u5237\u5361\u5f02\u5e38");
				break;
			}
		} catch (Exception e) {
			Log.d("test", ">>>>Exception:" + e.getMessage());
			ICallBack.onReceiveError(controller.getStatetCode(), 4,
					"\u5237\u5361\u5931\u8d25");
		}

	}
	
	/**
	 * Encrypts the plaintext PIN entered on the host and reports the card result.
	 * @param strEncPin plaintext PIN; empty or null means no PIN
	 */
public void requestSetPassword(String strEncPin) {
	byte[] pwdBlock = null;
	try {
		// If no card result has been stored, swipRslt is null. The exception is then reported by
		// the catch as a PIN encryption failure.
		if (swipRslt.getAccount().getAcctNo() == null) {
			ICallBack.onReceiveError(controller.getStatetCode(), 4, "\u5361\u53f7\u4e3a\u7a7a");
			return;
		}
		// Null or empty means no PIN, marked by sixteen F's as in the terminal-side paths.
		if (strEncPin == null || strEncPin.equals("")) {
			strEncPin = "FFFFFFFFFFFFFFFF";
		} else {
			Log.d("test", "\u8ba1\u7b97pinblock");
			// The PIN block is combined by ByteUtils with a block built from the card number, then
			// encrypted on the terminal with WorkingKey(9).
			pwdBlock = ByteUtils.getPinBlock(strEncPin);
			byte[] panBlock = ByteUtils.getPanInfo(swipRslt.getAccount()
					.getAcctNo());
			pwdBlock = ByteUtils.process(pwdBlock, panBlock);
			WorkingKey wkPin = new WorkingKey(9);
			byte[] encPin = controller.encrypt(wkPin, pwdBlock);
			strEncPin = ISOUtils.hexString(encPin);
		}
		// the stored trace was already advanced; step back to this transaction's trace
		strTrace = new String(controller.getParam(40801), "GB2312");
		int n = Integer.parseInt(strTrace);
		// Undoes the advance made by the card handlers. For example, stored "000124" gives
		// "000123", and stored "000001" gives "999999", mirroring their wrap.
		n = (n == 1) ? 999999 : n - 1;
		strTrace = String.format("%06d", n);
		// The chip layout uses icPan and the stored track 2, with an empty track 3 slot. It
		// reports through onReceiveEMVStartResult, where validDate holds the saved icPanSquence.
		if (transType.equals("c")) {
			String strMACData = strTDK + "~" + strTerminalNum + "~" + icPan
					+ "~" + strAmount + "~" + strTrace + "~" + strEncTracks2
					+ "~" + "~" + strEncPin + "~" + strSysSensitiveData;
			byte[] strMAC = controller.caculateMac(strMACData.getBytes());
			String strMACValue = ISOUtils.hexString(strMAC);
			Log.d("test", "onReceiveEMVStartResult");
			ICallBack.onReceiveEMVStartResult(strChipCode, strTerminalNum,
					strEncTracks2, strEncPin, strTDK, icPan, validDate,
					icStrSerNO, ISOUtils.hexString(icData), strTrace,
					strMACValue);
		} else {
			String strMACData = strTDK + "~" + strTerminalNum + "~" + strPan
					+ "~" + strAmount + "~" + strTrace + "~" + strEncTracks2
					+ "~" + strEncTracks3 + "~" + strEncPin + "~"
					+ strSysSensitiveData;
			byte[] strMAC = controller.caculateMac(strMACData.getBytes());
			String strMACValue = ISOUtils.hexString(strMAC);
			// The stripe layout re-reads the expiry from the swipe result before reporting.
			validDate = swipRslt.getValidDate();
			if(validDate == null)
				validDate = "";
			ICallBack.onReceiveCardInfo("", strChipCode, strTerminalNum,
					strEncTracks1, strEncTracks2, strEncTracks3, strEncPin,
					strTDK, strPan, validDate, "", strTrace, strMACValue);
		}
	} catch (Exception e) {
		ICallBack.onReceiveError(controller.getStatetCode(), 4,
				"pin \u52a0\u5bc6\u5931\u8d25");
	}
}
    
	/**
	 * Returns null when there are no connection parameters or the connection type is
	 * IM81CONNECTOR_V100, and callers treat null as a cancel. Example: "5" formats to "5.00",
	 * while "0" formats to ".00", which equals zero and gives the prompt without an amount.
	 */
	private PinInputEvent doPinInput(String amount) throws Exception {
		DeviceConnParams connParams = controller.getDeviceConnParams();
		if (connParams == null) {
			return null;
		}
		double nTransAmount = Double.valueOf(amount);
		DecimalFormat df = new DecimalFormat("#.00");
		amount = df.format(nTransAmount);
		PinInputEvent event = null;
		if (DeviceConnType.IM81CONNECTOR_V100 != connParams.getConnectType()) {
			if ((event = inputPwd(swipRslt.getAccount().getAcctHashId(),
					new BigDecimal(amount), swipRslt, null,
					AccountInputType.USE_ACCT_HASH)) == null) {
				return null;
			}
		}
		return event;
	}

	/**
	 * Same as the one-argument form, but passMode is passed as the account with USE_ACCOUNT
	 * instead of the card's account hash.
	 */
	private PinInputEvent doPinInput(String amount, String passMode)
			throws Exception {
		DeviceConnParams connParams = controller.getDeviceConnParams();
		if (connParams == null) {
			return null;
		}
		double nTransAmount = Double.valueOf(amount);
		DecimalFormat df = new DecimalFormat("#.00");
		amount = df.format(nTransAmount);
		PinInputEvent event = null;
		if (DeviceConnType.IM81CONNECTOR_V100 != connParams.getConnectType()) {
			if ((event = inputPwd(passMode, new BigDecimal(amount), swipRslt,
					null, AccountInputType.USE_ACCOUNT)) == null) {
				return null;
			}
		}
		return event;
	}

	/**
	 * With no listener the entry blocks and the event is returned. With a listener the entry
	 * starts and null is returned, so every caller here passes null.
	 */
	private PinInputEvent inputPwd(String acctHashOrPlain,
			BigDecimal transAmount, final SwipResult swipResult,
			DeviceEventListener<PinInputEvent> listener, AccountInputType inputType)
			throws Exception {

		String promptMsg;
		// compareTo ignores scale, so 0.00 counts as zero and omits the amount line.
		if ((transAmount.compareTo(BigDecimal.ZERO)) == 0) {
			promptMsg = "\n\u8bf7\u8f93\u5165\u5bc6\u7801:";
		} else {
			promptMsg = "\u4ea4\u6613\u91d1\u989d:" + transAmount.toString() + "\u5143\n\u8bf7\u8f93\u5165\u5bc6\u7801:";
		}
		PinInputEvent event = null;
		if (listener == null) {
			event = controller.startPininput(acctHashOrPlain, 6, promptMsg,
					inputType);
		} else {
			controller.startPininput(acctHashOrPlain, 6, promptMsg, listener);
		}
		return event;
	}

	/**
	 * Loads the PIN and MAC working keys.
	 * @param nKeyIndex key index used for both keys
	 * @param keyData hex: PIN key (16 bytes) + check value (3 bytes)
	 * + MAC key (16 bytes) + check value (3 bytes)
	 */
	public void loadWorkKey(final int nKeyIndex, final String keyData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// keyData must decode to at least 38 bytes (76 hex digits); shorter input
					// throws and is reported as a sign-up failure. The PIN key is loaded before
					// the MAC key, so if the MAC load fails the PIN key is already updated.
					byte[] key = ISOUtils.hex2byte(keyData);
					byte[] pinKey = new byte[16];
					byte[] macKey = new byte[16];
					byte[] pinChecode = new byte[3];
					byte[] macChecode = new byte[3];
					System.arraycopy(key, 0, pinKey, 0, 16);
					System.arraycopy(key, 16, pinChecode, 0, 3);
					System.arraycopy(key, 19, macKey, 0, 16);
					System.arraycopy(key, 35, macChecode, 0, 3);
					controller.updateWorkingKey(nKeyIndex, WorkingKeyType.PININPUT,
							pinKey, pinChecode);
					controller.updateWorkingKey(nKeyIndex, WorkingKeyType.MAC,
							macKey, macChecode);
					ICallBack.onReceiveSignUp(true);
				} catch (Exception e) {
					ICallBack.onReceiveSignUp(false);
					ICallBack.onReceiveError(controller.getStatetCode(), 3,
							"\u5bc6\u94a5\u88c5\u8f7d\u5931\u8d25");
				}
			}
		}).start();
	}

	/**
	 * The read result arrives in SwipResultFunction. A failure to start is reported with code 5
	 * and an empty message.
	 */
	public void getPlainCard(int intTimeOut) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
				return;
			}
			controller.clearScreen();
			String strDisp = "\n\u8bf7\u5237\u5361/\u63d2\u5361--->";
			controller.swipCardForPlain(strDisp, intTimeOut * 1000,
					TimeUnit.MILLISECONDS, this);
		} catch (Exception e) {
			ICallBack.onReceiveError(controller.getStatetCode(), 5, "");
		}
	}

	/**
	 * Runs on a new thread and fails early for a busy, out-of-paper or overheated printer, showing
	 * a message on the terminal. In each line the first character places the text, the second
	 * picks a copy, and the text starts at index 2.
	 */
	public void printStrdata(final String[] strText) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (DeviceConnState.CONNECTED != controller
							.getDeviceConnState()) {
						ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
						return;
					}
					PrinterStatus prstat = controller.getPrintStatus();
					if (prstat.equals(PrinterStatus.BUSY)) {
						controller.clearScreen();
						controller.showMessageWithinTime("\u6253\u5370\u673a\u5fd9", 0);
						ICallBack.onReceivePrintOver(false);
						return;
					}
					if (prstat.equals(PrinterStatus.OUTOF_PAPER)) {
						controller.clearScreen();
						controller.showMessageWithinTime("\u6253\u5370\u673a\u7f3a\u7eb8", 0);
						ICallBack.onReceivePrintOver(false);
						return;
					}
					if (prstat.equals(PrinterStatus.HEAT_LIMITED)) {
						controller.clearScreen();
						controller.showMessageWithinTime("\u6253\u5370\u673a\u6e29\u5ea6\u8fc7\u9ad8", 0);
						ICallBack.onReceivePrintOver(false);
						return;
					}
					String strFinal = "";
					String strCustom = "";
					String strBank = "";

					// build the customer, bank and final copies
					int customCount = 0;
					int bankCount = 0;
					int finalCount = 0;
					// Lines whose first character is '0' go into all three copies. For example,
					// "00Shop" lands in each and nothing else, because '0' selects no copy below.
					for (int i = 0; i < strText.length; i++) {
						if (strText[i].charAt(0) == '0') {
							strFinal += strText[i].substring(2) + "\n";
							strCustom += strText[i].substring(2) + "\n";
							strBank += strText[i].substring(2) + "\n";
						}
					}
					// Second character '1', '2' or '3' selects the customer, bank or final copy.
					// First character '1' puts the line at the top, anything else appends it. For
					// example, "12Title" heads the bank copy, and "23Sign" is appended to the
					// final copy only.
					for (int i = 0; i < strText.length; i++) {
						if (strText[i].charAt(1) == '1') {
							if (strText[i].charAt(0) == '1') {
								strCustom = strText[i].substring(2) + "\n"
										+ strCustom;
								customCount = 1;
							} else {
								strCustom += strText[i].substring(2) + "\n";
								customCount = 1;
							}
						} else if (strText[i].charAt(1) == '2') {
							if (strText[i].charAt(0) == '1') {
								strBank = strText[i].substring(2) + "\n"
										+ strBank;
								bankCount = 1;
							} else {
								strBank += strText[i].substring(2) + "\n";
								bankCount = 1;
							}
						} else if (strText[i].charAt(1) == '3') {
							if (strText[i].charAt(0) == '1') {
								strFinal = strText[i].substring(2) + "\n"
										+ strFinal;
								finalCount = 1;
							} else {
								strFinal += strText[i].substring(2) + "\n";
								finalCount = 1;
							}
						}
					}
					// A copy is printed only if at least one line selected it, so shared lines
					// alone print nothing. Copies print in customer, bank, final order. Lines
					// shorter than two characters throw, and the job is reported as failed.
					if (strCustom.length() > 0 && customCount == 1)
						controller.printString(strCustom);
					if (strBank.length() > 0 && bankCount == 1)
						controller.printString(strBank);
					if (strFinal.length() > 0 && finalCount == 1)
						controller.printString(strFinal);
					ICallBack.onReceivePrintOver(true);
				} catch (Exception e) {
					ICallBack.onReceivePrintOver(false);
				}
			}
		}).start();
	}

	/**
	 * Computes the MAC of the given data on the terminal.
	 * 
	 * @param strMacData mac data
	 */
	public void doMacDataEnc(final byte[] strMacData) {
		// Computes the MAC on a new thread and reports it as hex, or reports an error and returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] mac = new byte[8];
				try {
					mac = controller.caculateMac(strMacData);
				} catch (Exception e) {
					ICallBack.onReceiveError("01", 8, "MAC\u8ba1\u7b97\u5931\u8d25");
					return;
				}
				ICallBack.onReceiveMacDataEnc(ISOUtils.hexString(mac));
			}
		}).start();
	}

	public void doDataEnc(final byte[] strDataSource) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] data = new byte[8];
				try {
					// Encrypts with WorkingKey(8) on a new thread and reports the result as hex.
					WorkingKey wkPin = new WorkingKey(8);
					data = controller.encrypt(wkPin, strDataSource);
				} catch (Exception e) {
					ICallBack.onReceiveError("01", 8, "MAC\u8ba1\u7b97\u5931\u8d25");
					return;
				}
				ICallBack.onReceiveDataEnc(ISOUtils.hexString(data));
			}
		}).start();
	}

	public void emvStart(final int channelNo, final int EMVFlg,
			final String strAuthorizedAmount, final String strCardCashAmount,
			final String strCurrencyCode, final String strTransactionDate,
			final boolean bForceOnline, final int intTimeOut) {
		// Marks the transaction as chip, then starts EMV with the authorised amount and timeout.
		// The outcome arrives in emvTransFunction.
		new Thread(new Runnable() {
			@Override
			public void run() {

				transType = "c";
				controller.emvTransStart("", strAuthorizedAmount, intTimeOut);
			}
		}).start();
	}

	public void emvOnlineDataProcess(final int channelNo,
			final String strField55, final int nCmd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Passes field 55 to the controller's second authorisation on a new thread.
				controller.emvSecondAuth(strField55);
			}
		}).start();
	}

	public void emvStop() {
		controller.emvStop();
	}

	public void updateParam(int nType, byte[] strData) {
		// New-version and ME15 devices report success without loading anything.
		if (isNewDevice) {
			ICallBack.onReceiveEmvUpdateParam(true);
			return;
		}
		if (deviceType.equals("ME15")) {
			ICallBack.onReceiveEmvUpdateParam(true);
			return;
		}
		// Type 0 adds the data as an AID. Any other type is read as TLV CAPK data.
		if (nType == 0) {
			if (controller.addAid(strData))
				ICallBack.onReceiveEmvUpdateParam(true);
			else
				ICallBack.onReceiveEmvUpdateParam(false);
		} else {
			byte[] rid = getByteByTag(new byte[] { (byte) 0x9f, 6 }, strData);
			byte[] capkIndex = getByteByTag(new byte[] { (byte) 0x9f, 34 },
					strData);
			byte[] date = getByteByTag(new byte[] { (byte) 0xDF, 5 }, strData);
			byte[] module = getByteByTag(new byte[] { (byte) 0xDF, 2 }, strData);
			byte[] index = getByteByTag(new byte[] { (byte) 0xDF, 4 }, strData);
			byte[] checkCode = getByteByTag(new byte[] { (byte) 0xDF, 3 },
					strData);
			String strDate = "";
			// Four bytes become eight hex digits, and any other length is decoded as GB2312 text.
			// A decode failure leaves the empty string.
			if (date.length == 4) {
				strDate = ISOUtils.hexString(date);
			} else {
				try {
					strDate = new String(date, "GB2312");
				} catch (Exception e) {
				}
			}
			// Read as unsigned. A missing 9F22 tag gives an empty array, so this throws to the
			// caller.
			int keyIndex = capkIndex[0] & 0xFF;
			if (controller.addCapk(rid, module, checkCode, index, strDate,
					keyIndex))
				ICallBack.onReceiveEmvUpdateParam(true);
			else
				ICallBack.onReceiveEmvUpdateParam(false);
		}

	}

	/**
	 * Walks tag-length-value items and returns the value of the first matching tag, or an empty
	 * array when none matches. Truncated input throws.
	 */
	private byte[] getByteByTag(byte[] bTag, byte[] Input) {

		int offset = 0;
		byte[] tag = new byte[2];
		byte[] len_hex = new byte[3];
		int value_len = 0;
		while (offset < Input.length) {
			tag[0] = Input[offset++];
			// A first tag byte whose low nibble is F, such as 9F or DF, is followed by a second
			// tag byte. Otherwise the second byte is taken as 0.
			if ((tag[0] & 0x0F) == 0x0F) {
				tag[1] = Input[offset++];
			} else
				tag[1] = 0;
			len_hex[0] = Input[offset++];
			// Short form is one length byte. Long form 0x8N is followed by N length bytes, read
			// big-endian; for example, 81 B0 gives 176.
			if ((len_hex[0] & 0x80) != 0) {
				// long form: the low nibble gives the number of length bytes
				int lenBytes = len_hex[0] & 0x0F;
				int i = 0;
				value_len = 0;
				while (i < lenBytes) {
					len_hex[i] = Input[offset++];
					Log.d("test", ISOUtils.hexString(len_hex));
					value_len = value_len * 256 + (len_hex[i] & 0xFF);
					i++;
				}
			} else {
				value_len = len_hex[0] & 0xFF;
			}
			byte[] value = new byte[value_len];

			System.arraycopy(Input, offset, value, 0, value_len);
			offset += value_len;
			// A one-byte tag to search for matches on the first byte only.
			if (bTag.length == 2) {
				if (tag[0] == bTag[0] && tag[1] == bTag[1]) {
					return value;
				}
			} else {
				if (tag[0] == bTag[0]) {
					return value;
				}
			}
		}
		return new byte[0];
	}

	/**
	 * With errorCode 0, isSuccess 0 is a contact EMV result, 1 is the online-processing result,
	 * and 2 is a contactless result. Each of the card paths advances the trace counter and reports
	 * the value read before the advance.
	 */
	@Override
	public void emvTransFunction(int isSuccess, int errorCode,
			String strEncTracks2, String strKSN, String icPan,
			String icPanSquence, String icStrSerNO, byte[] icData) {

		if (errorCode == 0) {
			if (isSuccess == 0) {
				try {
					transType = "c";
					// the stored trace is advanced; this transaction keeps the current one
					String strCurTrace = new String(controller.getParam(40801), "GB2312");
					int n = Integer.parseInt(strCurTrace);
					String strNextTrace = String.format("%06d", (++n) == 1000000 ? 1 : n);
					controller.setParam(40801, strNextTrace.getBytes());
					// Here the KSN arrives already as a string and is prefixed to the TDK
					// unchanged.
					strTDK = strKSN + strTDK;
					swipRslt = controller.getCurrentSwipResult();
					if (swipRslt == null) {
						ICallBack.onReceiveError("0E", 4, "\u8bfb\u5361\u5931\u8d25");
						return;
					}
					// ME15 saves the chip values for the chip branch of requestSetPassword and
					// asks the host for the PIN.
					if (deviceType.equals("ME15")) {
						this.icPan = icPan;
						this.validDate = icPanSquence;
						this.icStrSerNO = icStrSerNO;
						this.icData = icData;
						this.strEncTracks2 = strEncTracks2;
						ICallBack.onGetPassword(true, swipRslt.getAccount()
								.getAcctNo());
						return;
					}
					pininputevent = doPinInput(strSysTradeCash);
					if (pininputevent == null || pininputevent.isUserCanceled()) {
						ICallBack.onReceiveError("0E", 4, "\u6301\u5361\u4eba\u6309\u4e86\u53d6\u6d88");
						return;
					}
					pininputevent.getEncrypPin();
					String strEncPin = ISOUtils.hexString(pininputevent
							.getEncrypPin());
					if (strEncPin.equals("0000000000000000"))
						strEncPin = "FFFFFFFFFFFFFFFF";
					// Chip MAC input leaves the track 3 slot empty between two '~' separators.
					String strMACData = strTDK + "~" + strTerminalNum + "~"
							+ icPan + "~" + strAmount + "~" + strCurTrace + "~"
							+ strEncTracks2 + "~" + "~" + strEncPin + "~"
							+ strSysSensitiveData;
					byte[] strMAC = controller.caculateMac(strMACData
							.getBytes());
					String strMACValue = ISOUtils.hexString(strMAC);
					ICallBack.onReceiveEMVStartResult(strChipCode,
							strTerminalNum, strEncTracks2, strEncPin, strTDK,
							icPan, icPanSquence, icStrSerNO,
							ISOUtils.hexString(icData), strCurTrace, strMACValue);

				} catch (Exception e) {
					ICallBack.onReceiveError("01", 10, "\u4ea4\u6613\u5931\u8d25");
				}
			} else if (isSuccess == 1) {
				// Reports the chip data as hex, with no PIN or MAC.
				String emv_hex = ISOUtils.hexString(icData);
				ICallBack.onReceiveEMVOnlineDataProcessResult(emv_hex,
						icStrSerNO);
			} else if (isSuccess == 2) {
				try {
					EmvTransInfo info = controller.getCurrentQpbocInfo();
					// The contactless track 2 equivalent, in hex, is used only to find the expiry
					// date below.
					byte[] sEncTrack2 = info.getTrack_2_eqv_data();
					String strEncTrack2 = null;
					if (sEncTrack2 != null) {
						strEncTrack2 = ISOUtils.hexString(sEncTrack2);
					}
					swipRslt = controller.getSwipResultforIC();
					String strTrack2 = null;
					String strKSNStr = null;
					// Track 2 is taken from the swipe result only when its type is SUCCESS.
					// Otherwise strTrack2 stays null, and the concatenation below writes it as the
					// text "null".
					if (swipRslt != null && swipRslt.getRsltType() == SwipResultType.SUCCESS) {
						byte[] track22 = swipRslt.getSecondTrackData();
						if (track22 != null)
							strTrack2 = new String(track22, "GB2312");
						else
							strTrack2 = "";
					}
					byte[] bKSN = new byte[8];
					// With no KSN the TDK gets an empty prefix.
					byte[] KSNTemp = swipRslt == null ? null : swipRslt.getKsn();
					if (KSNTemp != null) {
						System.arraycopy(KSNTemp, 0, bKSN, 0, 8);
						strKSNStr = ISOUtils.hexString(bKSN);
					} else {
						strKSNStr = "";
					}
					strTDK = strKSNStr + strTDK;

					String strCurTrace = new String(controller.getParam(40801), "GB2312");
					int n = Integer.parseInt(strCurTrace);
					String strNextTrace = String.format("%06d", (++n) == 1000000 ? 1 : n);
					// The counter is advanced before the null check below, so a missing swipe
					// result still moves it on.
					controller.setParam(40801, strNextTrace.getBytes());
					if (swipRslt == null) {
						ICallBack.onReceiveError("0E", 4, "\u8bfb\u5361\u5931\u8d25");
						return;
					}
					pininputevent = doPinInput(strSysTradeCash);
					if (pininputevent == null || pininputevent.isUserCanceled()) {
						ICallBack.onReceiveError("0E", 4, "\u6301\u5361\u4eba\u6309\u4e86\u53d6\u6d88");
						return;
					}

					String strEncPin = ISOUtils.hexString(pininputevent.getEncrypPin());

					if (strEncPin.equals("0000000000000000"))
						strEncPin = "FFFFFFFFFFFFFFFF";
					String strMACData = strTDK + "~" + strTerminalNum + "~"
							+ icPan + "~" + strAmount + "~" + strCurTrace + "~"
							+ strTrack2 + "~" + "~" + strEncPin + "~"
							+ strSysSensitiveData;
					byte[] strMAC = controller.caculateMac(strMACData
							.getBytes());
					String strMACValue = ISOUtils.hexString(strMAC);
					// expiry date follows the 'D' separator in the track 2 equivalent data
					String strExpDate = null;
					// The expiry is the four characters after the first 'D'. For example,
					// "1234D5678..." gives "5678". A 'D' at index 0 is ignored.
					if (strEncTrack2 != null && strEncTrack2.indexOf("D") > 0) {
						strExpDate = strEncTrack2.substring(
								strEncTrack2.indexOf("D") + 1,
								strEncTrack2.indexOf("D") + 5);
					}
					// Pads the card sequence number to three digits, so "1" becomes "001". More
					// than three digits throws and is reported by the catch.
					char[] aaa = { '0', '0', '0' };
					String strCardSeq = new String(aaa, 0, 3 - info
							.getCardSequenceNumber().length())
							+ info.getCardSequenceNumber();
					ICallBack.onReceiveRFCardResult(strChipCode, strTerminalNum,
							strTrack2, strEncPin, strTDK,
							info.getCardNo(), strExpDate, strCardSeq,
							ISOUtils.hexString(icData), strCurTrace,
							strMACValue);
				} catch (Exception e) {
					ICallBack.onReceiveError("01", 10, "\u4ea4\u6613\u5931\u8d25");
				}
			}

		} else {
			if(ICallBack == null)
			{
				return;
			}
			// Only isSuccess 0 and 1 are reported on error. Code 14 becomes a cardholder cancel
			// and 33 is sent as "21". Others pass errorCode through, with icPan as the message.
			if (isSuccess == 0 || isSuccess == 1) {
				if (errorCode == 14)
					ICallBack.onReceiveError("0E", 10, "\u6301\u5361\u4eba\u6309\u4e86\u53d6\u6d88");
				else if (errorCode == 33)
					ICallBack.onReceiveError("21", 10, icPan);
				else
					ICallBack.onReceiveError("01", errorCode, icPan);
			}
		}
	}

	public void initRecord(final String filename, final int count) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
				return;
			}
			// ME15 reports success without touching the device. The argument to
			// onReceiveFileOperSucc identifies the operation: 1 create, 2 add, 3 update.
			if (deviceType.equals("ME15")) {
				ICallBack.onReceiveFileOperSucc(1);
				return;
			}
			controller.initRecord(filename, count);
			ICallBack.onReceiveFileOperSucc(1);
		} catch (Exception e) {
			ICallBack.onReceiveError("20", 13, "\u521b\u5efa\u8bb0\u5f55\u6587\u4ef6\u5931\u8d25");
		}
	}

	public void addRecord(final String filename, final byte[] src) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
				return;
			}
			if (deviceType.equals("ME15")) {
				ICallBack.onReceiveFileOperSucc(2);
				return;
			}
			controller.addRecord(filename, src);
			ICallBack.onReceiveFileOperSucc(2);
		} catch (Exception e) {
			ICallBack.onReceiveError("20", 14, "\u589e\u52a0\u8bb0\u5f55\u6587\u4ef6\u5931\u8d25");
		}
	}

	public void UpdateRecord(final String filename, final int recordNo,
			final byte[] dest) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
				return;
			}
			if (deviceType.equals("ME15")) {
				ICallBack.onReceiveFileOperSucc(3);
				return;
			}
			controller.UpdateRecord(filename, recordNo, dest);
			ICallBack.onReceiveFileOperSucc(3);
		} catch (Exception e) {
			ICallBack.onReceiveError("20", 15, "\u66f4\u65b0\u8bb0\u5f55\u6587\u4ef6\u5931\u8d25");
		}
	}

	public void readRecord(final String filename, final int recordNo) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
				return;
			}
			// ME15 and every failure report null, so the caller cannot tell them apart.
			if (deviceType.equals("ME15")) {
				ICallBack.onReceiveReadRecord(null);
				return;
			}
			byte[] ret = controller.readRecord(filename, recordNo);
			ICallBack.onReceiveReadRecord(ret);
		} catch (Exception e) {
			ICallBack.onReceiveReadRecord(null);
		}
	}

	/**
	 * Cancels the current operation on the device.
	 */
	public void transCancel() {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
				return;
			}
			// Cancel is reported as soon as cancelCurrentOperate returns.
			controller.cancelCurrentOperate();
			ICallBack.onReceiveTransCancel(true);
		} catch (Exception e) {
			ICallBack.onReceiveError("05", 4, "\u53d6\u6d88\u4ea4\u6613\u5f02\u5e38");
		}
	}

	public void NOContactStart(final int channelNo, final String pan,
			final String track2, final String amount,
			final String currencyCode, final int timeOut) {
		try {
			if (DeviceConnState.CONNECTED != controller.getDeviceConnState()) {
				ICallBack.onReceiveError("05", 4, "\u8bbe\u5907\u5df2\u65ad\u5f00");
				return;
			}
			// Only a failure to start is reported here.
			controller.qPBOCTransStart(pan, track2, amount, currencyCode,
					timeOut);
		} catch (Exception e) {
			ICallBack.onReceiveError("05", 4, "\u53d6\u6d88\u4ea4\u6613\u5f02\u5e38");
		}
	}

	/**
	 * Shows the transaction details on the device screen.
	 * 
	 * @param strTransDetail
	 *            lines to show; the second line is right-aligned to 20 columns
	 * @param nTimeOut
	 *            display time
	 */
	public void requestShowCash(ArrayList<String> strTransDetail, int nTimeOut) {
		// ME15 acknowledges at once without showing anything.
		if (deviceType.equals("ME15")) {
			ICallBack.onRequestShowCashResult();
			return;
		}
		String strTempShow = "";
		int i = 0;
		for (i = 0; i < strTransDetail.size(); i++) {
			String strSingle = strTransDetail.get(i);
			if (i == 0) {
				strTempShow += strSingle;
				strTempShow += "\n";
			} else if (i == 1) {
				if (strSingle.length() > 20) {
					strTempShow += strSingle;
					strTempShow += "\n";
				} else {
					char[] aaa = { ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
							' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
							' ', ' ', ' ' };
					// Example: "12.00" has 5 characters, so 15 spaces are added before it.
					String strPrintSpace = new String(aaa, 0,
							20 - strSingle.length());
					strTempShow += strPrintSpace;
					strTempShow += strSingle;
					strTempShow += "\n";
				}
			} else {
				strTempShow += strSingle;
				strTempShow += "\n";
			}
		}
		// An empty list returns without calling back.
		if (i == 0)
			return;
		controller.clearScreen();
		controller.showMessageWithinTime(strTempShow, nTimeOut);
		ICallBack.onRequestShowCashResult();
	}
	
	/**
	 * Checks whether an IC card is present in slot IC1.
	 */
	public void requestICCardISExist() {
		Map<ICCardSlot, ICCardSlotState> rslt = controller.checkSlotsState();
		// An empty map gives no callback. A non-empty map without IC1 makes the switch throw on
		// null, and other states give no callback.
		if(!rslt.isEmpty()) {
			switch(rslt.get(ICCardSlot.IC1)) {
			case NO_CARD:
				ICallBack.onGetICCardISExist(false);
				break;
			case CARD_INSERTED:
				ICallBack.onGetICCardISExist(true);
				break;
			case CARD_POWERED:
				ICallBack.onGetICCardISExist(true);
				break;
			}
		}
	}

	public void requestDeleteRecord(int isEcbEnable) {
		
	}
	
	public void requestRecord(int i) {
		
	}
	
	public void requestAllRecords() {
		
	}

	/**
	 * Sets the callback that receives device results.
	 */
	public void setCallBackFunction(ICallBackPosIntefaceYS callback) {
		ICallBack = callback;
	}

}
