/*
 * Runs the chip or contactless follow-up read on its own thread. It calls swipeCard with the
 * caller's mode and with the extraData that CardSwipeThread left in pos.swipeExtraData. For card
 * type "01" it collects the card number, sequence number, track 2, IC data and expiry. The PIN,
 * batch-flow and MAC steps mirror CardSwipeThread and share pos.enteredPin and
 * pos.pinInputCancelled with whichever thread supplies the PIN. Success is reported via
 * YSonReceiveEMVStartResult and clears pos.swipeExtraData; generic failures use code "21".
 */
package com.cylalix.yifubao.api.impl;

import android.annotation.SuppressLint;

import com.cylalix.yifubao.api.utils.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

class EmvStartThread extends Thread {
	final RequestPos pos;
	final String amount;
	/**
	 * Used only together with time; if either one is null, the current time formatted as
	 * yyMMddHHmmss is used instead.
	 */
	final String date;
	final String time;
	/**
	 * Passed to swipeCard as a single byte.
	 */
	final int swipMode;
	final int timeout;

	EmvStartThread(RequestPos requestPos, String amount, String date, String time, int swipMode,
			int timeout) {
		pos = requestPos;
		this.amount = amount;
		this.date = date;
		this.time = time;
		this.swipMode = swipMode;
		this.timeout = timeout;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void run() {
		try {
			// This local variable shadows the time field, which is why the field is read as
			// this.time below.
			long time = System.currentTimeMillis();
			String tranAmount = pos.conversionAmount(amount);
			String tranTime;
			if (date!=null && this.time!=null) {
				// The two parts are joined as given, with no check of their format.
				tranTime=date+this.time;
			}else {
				tranTime = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault())
					.format(new Date());
			}
			String pn = pos.device.getDevicePN();
			if (pn==null) {
				if (pos.callback!=null) {
					pos.callback.YSonReceiveError("21", 9, "IC卡交易失败");
				}
				return;
			}
			pn = ConvertUtils.parseDevicePn(pn);
			String cardTrack2Value = null;
			String pinKeyValue = null;
			String encRandomValue = null;
			String userCardNumValue = null;
			String expireDate = null;
			String sendICData = null;
			String cardSeqNum = null;
			
			// Cleared before the swipe; this path never sets it again.
			pos.needInsertCard=false;
			HashMap<String, Object> swipRes = pos.device.swipeCard(tranAmount, tranTime, (byte) swipMode,
					(byte) timeout, pos.swipeExtraData);

			if (null != swipRes && "9000".equals(swipRes.get("errorCode"))) {

				if ("01".equals(swipRes.get("cardType"))) {
					userCardNumValue = (String) swipRes.get("cardNumber");
					cardSeqNum = (String) swipRes.get("cardSeqNum");
					// A "0" is prefixed, so a device value of "01" is reported as "001".
					cardSeqNum = "0" + cardSeqNum;
					cardTrack2Value = (String) swipRes.get("encTrack2Ex");
					if (cardTrack2Value != null) {
						cardTrack2Value = cardTrack2Value.toUpperCase();
					}
					sendICData = (String) swipRes.get("icData");
					if (sendICData != null) {
						sendICData = sendICData.toUpperCase();
					}
					expireDate = (String) swipRes.get("expiryDate");
					// Only the first four characters of the expiry value are kept.
					expireDate = expireDate.substring(0, 4);
					// Built the same way as in the swipe path, using the extraData stored in
					// pos.swipeExtraData.
					encRandomValue = (String) swipRes.get("randomNum")+ConvertUtils.bytesToHexString(pos.swipeExtraData);
					if (encRandomValue != null) {
						encRandomValue = encRandomValue.toUpperCase();
					}
				}

				// Card types other than "01" still go through the PIN and MAC steps, with null
				// card fields.
				long currentTime = System.currentTimeMillis();
				// Seconds left for PIN entry; for example, a timeout of 60 minus 7 whole seconds
				// already elapsed leaves 53.
				int inputPinTimeout = timeout - (int) ((currentTime - time) / 1000);
				System.out.println("emvStart输密的超时时间： "+inputPinTimeout);
				
				HashMap<String,Object> JSONsdk=pos.getDeviceInfo();
				
				// Same choice of PIN source as the swipe path: device info, then the PN suffix,
				// then isKeyboard.
				if (JSONsdk==null) {
					if (pn.endsWith("71249") || pn.endsWith("12481")) {
						HashMap<String, String> pin = pos.device.getEncPinblock(null, (byte) 0, (byte) inputPinTimeout);
					if (pin == null) {
						if (pos.callback!=null) {
							pos.callback.YSonReceiveTransCancel(true);
						}
						return ;
					}else if("9000".equals(pin.get("pinErrorCode"))){
						pinKeyValue = pin.get("encPinblock");
						if ("".equals(pinKeyValue)) {
							pinKeyValue = "FFFFFFFFFFFFFFFF";
						}
						if (pinKeyValue!=null) {
							pinKeyValue=pinKeyValue.toUpperCase();
						}			
					}else if ("8005".equals(pin.get("pinErrorCode"))||"0021".equals(pin.get("pinErrorCode"))) {
						if (pos.callback!=null) {
							pos.callback.YSonReceiveError("FF", 14, "取消输入密码");
						}
						return;
					}else {
						pos.callback.YSonReceiveError("FF", 4, "获取密码失败");
						return;
					}							
					}else {
						// Polls every 50 ms for pos.enteredPin or pos.pinInputCancelled, with the
						// timeout measured from waittime.
						long waittime=System.currentTimeMillis() ;
						// A stale cancel flag is cleared so it does not end the wait immediately.
						if (pos.pinInputCancelled) {
							pos.pinInputCancelled = false;
						}
						if (pos.callback!=null) {
							pos.callback.YSonGetPassword(true, userCardNumValue);
						}
						// Wait for the PIN to be supplied, a cancel request or the timeout
						while (true) {
							if (pos.enteredPin!=null) {
								pinKeyValue=pos.enteredPin.toUpperCase();
								// Reset after use so a later request does not reuse this PIN.
								pos.enteredPin=null;
								break;
							}else if (pos.pinInputCancelled) {
								pos.pinInputCancelled=false;
								pos.device.confirmTransaction(null);
								if (pos.callback!=null) {
									pos.callback.YSonReceiveTransCancel(true);
								}								
								return;
							}else {
								try {
									Thread.sleep(50);
									if (System.currentTimeMillis()-waittime>inputPinTimeout*1000) {
										pos.device.confirmTransaction(null);
										if (pos.callback!=null) {
											pos.callback.YSonReceiveError("FF", 9, "输入pin超时");
										}
										return;
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}else if ("1".equals(JSONsdk.get("isKeyboard"))) {
					HashMap<String, String> pin = pos.device.getEncPinblock(null, (byte) 0, (byte) inputPinTimeout);
				if (pin == null) {
					if (pos.callback!=null) {
						pos.callback.YSonReceiveTransCancel(true);
					}
					return ;
				}else if("9000".equals(pin.get("pinErrorCode"))){
					pinKeyValue = pin.get("encPinblock");
					if ("".equals(pinKeyValue)) {
						pinKeyValue = "FFFFFFFFFFFFFFFF";
					}
					if (pinKeyValue!=null) {
						pinKeyValue=pinKeyValue.toUpperCase();
					}			
				}else if ("8005".equals(pin.get("pinErrorCode")) || "0021".equals(pin.get("pinErrorCode"))) {
					pos.callback.YSonReceiveError("FF", 14, "取消输入密码");
					return;
				}else {
					pos.callback.YSonReceiveError("FF", 4, "获取密码失败");
					return;
				}							
				}else {
					// Same app-side PIN wait as in the branch above.
					long waittime=System.currentTimeMillis() ;
					if (pos.pinInputCancelled) {
						pos.pinInputCancelled = false;
					}
					if (pos.callback!=null) {
						pos.callback.YSonGetPassword(true, userCardNumValue);
					}
					while (true) {
						if (pos.enteredPin!=null) {
							pinKeyValue=pos.enteredPin.toUpperCase();
							pos.enteredPin=null;
							break;
						}else if (pos.pinInputCancelled) {
							pos.pinInputCancelled=false;
							pos.device.confirmTransaction(null);
							if (pos.callback!=null) {
								pos.callback.YSonReceiveTransCancel(true);
							}								
							return;
						}else {
							try {
								Thread.sleep(50);
								if (System.currentTimeMillis()-waittime>inputPinTimeout*1000) {
									pos.device.confirmTransaction(null);
									if (pos.callback!=null) {
										pos.callback.YSonReceiveError("FF", 9, "输入pin超时");
									}
									return;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}					
							
						
				HashMap<String, String> posNum = pos.device.getMerTerNum();
				String posNumValue = null;
				if(null != posNum){
					posNumValue = posNum.get("terminalNum");
					if (posNumValue != null) {
						posNumValue = posNumValue.toUpperCase();
					}
				}
				
				String prevBatchFlow = pos.device.getBatchFlowNum();
				String serialAdd=null;
				if (prevBatchFlow!=null) {
				// The first six characters are kept; for example, "000001000123" yields serialAdd
				// "000123" and stores "000001" + updateFlowNum("000123").
				serialAdd = prevBatchFlow.substring(6);
				String newSerialAdd = pos.updateFlowNum(serialAdd);
				pos.device.updateBatchFlowNum(prevBatchFlow.substring(0, 6) + newSerialAdd);
				}
							
					// Track 3 is passed as null because this path reads no track 3.
					String macData = pos.getMacData(encRandomValue,posNumValue,userCardNumValue,pos.paddingLeft(tranAmount),serialAdd,cardTrack2Value,null,pinKeyValue);
				byte[] macBytes = ConvertUtils.hexStringToBytes(ConvertUtils.formatMacData(macData));
				byte macAlgorithm = 0;
				// Input of 256 bytes or more selects algorithm byte 0x80; anything shorter selects
				// 0.
				if (macBytes.length>=256) {
					macAlgorithm=(byte) 0x80;
				}	
					HashMap<String, String> macRes = pos.device
						.calculateMac(macBytes, macAlgorithm);

				    String mac = null;
				if(null != macRes){
					mac = macRes.get("resultMac");
					if (mac != null) {
						mac = mac.toUpperCase();
					}
				}
					// Cleared only on this success path; the cancel, timeout and failure outcomes
					// leave it set.
					pos.swipeExtraData=null;
					if (pos.callback!=null) {	
						pos.callback.YSonReceiveEMVStartResult(
						null, posNumValue, cardTrack2Value, pinKeyValue,
						encRandomValue, userCardNumValue, expireDate, cardSeqNum, sendICData, serialAdd,
						mac);
					}
				} else if (null != swipRes && ("8005".equals(swipRes.get("errorCode")) || "0011".equals(swipRes.get("errorCode")))) {
					if (pos.callback!=null) {
						pos.callback.YSonReceiveTransCancel(true);
					}
				} else if (null != swipRes && "8004".equals(swipRes.get("errorCode"))) {
					if (pos.callback!=null) {
						System.out.println("刷卡接口errorCode为："+swipRes.get("errorCode"));
						pos.callback.YSonReceiveError("FFFFFF", 4, "等待刷卡超时");
					}
			} else {
				if (pos.callback!=null) {
				pos.callback.YSonReceiveError("21", 9, "IC卡交易失败");
				}
			}
		} catch (Exception e) {
			// Any exception is reported with the same "21" failure as a failed swipe.
			e.printStackTrace();
			if (pos.callback!=null) {
				pos.callback.YSonReceiveError("21", 9, "IC卡交易失败");
			}
		}
	}
}
