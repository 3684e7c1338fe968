/*
 * Runs one magnetic-stripe swipe request on its own thread against the device held by a
 * RequestPos, and reports each outcome through pos.callback. It reads the device PN and sends
 * swipeCard. On a "9000" result with card type "00" it collects the encrypted tracks, then gets a
 * PIN from the device keypad or from the app via pos.enteredPin, which another thread sets while
 * this one polls. It then advances the device batch/flow number, builds MAC input with
 * pos.getMacData and has the device compute the MAC. Results "9001" and "9002" only store
 * extraData in pos.swipeExtraData, which EmvStartThread reads.
 */
package com.cylalix.yifubao.api.impl;

import com.cylalix.yifubao.api.utils.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

class CardSwipeThread extends Thread {
	/**
	 * Shared session object that supplies the device and callback, plus the flags that this thread
	 * and its caller both read and write.
	 */
	final RequestPos pos;
	final String amount;
	/**
	 * Seconds; sent to the device as one byte, and also the budget for the whole swipe-plus-PIN
	 * flow.
	 */
	final int timeout;
	/**
	 * Appended as hex to the device random number, and kept for a follow-up chip read.
	 */
	final byte[] extraData;

	CardSwipeThread(RequestPos requestPos, String amount, int timeout, byte[] extraData) {
		pos=requestPos;
		this.amount=amount;
		this.timeout=timeout;
		this.extraData=extraData;
	}

	@Override
	public void run() {
		try {
			String tranAmount = pos.conversionAmount(amount);
			String tranTime = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault())
					.format(new Date());
			// Start of the whole flow; time spent swiping is later subtracted from the PIN
			// timeout.
			long time = System.currentTimeMillis();
			String pn = pos.device.getDevicePN();
			if (pn==null) {
				System.out.println("没有获取到pn号");
				if (pos.callback!=null) {
					pos.callback.YSonReceiveError("01", 4, "交易失败");
				}
				return;
			}
			pn = ConvertUtils.parseDevicePn(pn);
			HashMap<String, Object> hashMap = pos.device.swipeCard(tranAmount, tranTime, (byte)0, (byte) timeout, extraData);
			
			System.out.println("刷卡指令已发送");
			// Cleared before the result is examined, so it ends up true only when the service-code
			// check below fires and a callback is present.
			pos.needInsertCard=false;
			
			String cardKeyValue = null;
			String cardTrack2Value = null;
			String cardTrack3Value = null;
			String pinKeyValue = null;
			String encRandomValue = null;
			String userCardNumValue = null;
			String expireDate = null;
			if(null != hashMap && "9000".equals(hashMap.get("errorCode"))){
				System.out.println("刷卡/插卡操作完成，得到卡片数据");
				// Other card types fall through and report empty card data with a MAC
				if ("00".equals(hashMap.get("cardType"))) {
					String serviceCode = (String) hashMap.get("serviceCode");
					// Service codes starting with 2 or 6 mark chip cards that must be inserted
					if (serviceCode!=null && (serviceCode.startsWith("2") || serviceCode.startsWith("6"))) {
						if (pos.callback!=null) {
							pos.needInsertCard=true;
							pos.callback.YSonReceiveError("FFF", 4, "此卡为IC卡请插卡使用");
						}
						// confirmTransaction(null) closes the device session before returning; the
						// cancel and timeout exits of the PIN wait do the same.
						pos.device.confirmTransaction(null);
						return;
					}
					cardKeyValue = "MaCard";
									
					userCardNumValue = (String) hashMap.get("cardNumber");
			
					cardTrack2Value = (String) hashMap.get("encTrack2Ex");
					if (cardTrack2Value != null) {
						cardTrack2Value = cardTrack2Value.toUpperCase();
					}
					cardTrack3Value = (String) hashMap.get("encTrack3Ex");
					if (cardTrack3Value != null) {
						cardTrack3Value = cardTrack3Value.toUpperCase();
					}
					expireDate=(String) hashMap.get("expiryDate");
					// randomNum followed by the hex of extraData; for example "a1b2" and bytes
					// {0x0C} give "A1B20C" after upper-casing.
					encRandomValue = (String) hashMap.get("randomNum")+ConvertUtils.bytesToHexString(extraData);
					if (encRandomValue != null) {
						encRandomValue = encRandomValue.toUpperCase();
					}
					
					long currentTime = System.currentTimeMillis();
					// Remaining PIN time in seconds: with a timeout of 60 and 12,500 ms already
					// spent, this gives 60 - 12 = 48.
					int inputPinTimeout = timeout
							- (int) ((currentTime - time) / 1000);
					
					System.out.println("requestCardSwiper输密的超时时间： "+inputPinTimeout);
					
					// Device info picks where the PIN comes from. When it is null, the PN suffix
					// decides; when isKeyboard is "1", the device pin pad is used; anything else
					// asks the app.
					HashMap<String,Object> JSONsdk=pos.getDeviceInfo();
					if (JSONsdk==null) {
						if (pn.endsWith("71249") || pn.endsWith("12481")) {
							// A null result is reported as a cancel rather than an error.
							HashMap<String, String> pin = pos.device.getEncPinblock(null, (byte) 0, (byte) inputPinTimeout);
							if (pin == null) {
								if (pos.callback!=null) {
									pos.callback.YSonReceiveTransCancel(true);
								}
								return ;
							}
								
							if("9000".equals(pin.get("pinErrorCode"))){
								pinKeyValue = pin.get("encPinblock");
								// An empty pin block is passed on as sixteen F characters.
								if ("".equals(pinKeyValue)) {
									pinKeyValue = "FFFFFFFFFFFFFFFF";
								}
								if (pinKeyValue != null) {
									pinKeyValue = pinKeyValue.toUpperCase();
								}
							}else if ("8005".equals(pin.get("pinErrorCode")) || "0021".equals(pin.get("pinErrorCode"))) {
								pos.callback.YSonReceiveError("FF", 14, "取消输入密码");
								return;
							}else {
								pos.callback.YSonReceiveError("FF", 4, "获取密码失败"); 		
								return;
							}
						}else {
							// The wait below polls every 50 ms and measures inputPinTimeout from
							// waittime, not from the start of the swipe. The PIN or the cancel
							// flag must come from another thread.
							long waittime=System.currentTimeMillis() ;
							// A cancel flag left over from an earlier request is cleared so it
							// cannot end this wait at once.
							if (pos.pinInputCancelled) {
								pos.pinInputCancelled=false;
							}
							if (pos.callback!=null) {
								pos.callback.YSonGetPassword(true, userCardNumValue);
							}
							// Wait for the PIN to be supplied, a cancel request or the timeout
							while (true) {
								if (pos.enteredPin!=null) {
									pinKeyValue=pos.enteredPin.toUpperCase();
									// Reset after use so the next request does not pick up the
									// same PIN.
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
										// An interrupt is only printed, and the loop keeps
										// waiting.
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
						}
							
						if("9000".equals(pin.get("pinErrorCode"))){
							pinKeyValue = pin.get("encPinblock");
							if ("".equals(pinKeyValue)) {
								pinKeyValue = "FFFFFFFFFFFFFFFF";
							}
							if (pinKeyValue != null) {
								pinKeyValue = pinKeyValue.toUpperCase();
							}
						}else if ("8005".equals(pin.get("pinErrorCode")) || "0021".equals(pin.get("pinErrorCode"))) {
							pos.callback.YSonReceiveError("FF", 14, "取消输入密码");
							return;
						}else {
							pos.callback.YSonReceiveError("FF", 4, "获取密码失败"); 		
							return;
						}
					}else {
						// Same app-side PIN wait as the no-device-info branch above.
						long waittime=System.currentTimeMillis() ;
						if (pos.pinInputCancelled) {
							pos.pinInputCancelled=false;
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
				}
					
				// Reached for every "9000" result, whichever card type was read.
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
					// The first six characters are kept and the rest is the flow number. For
					// "000001000123", serialAdd is "000123" and the device stores "000001" +
					// updateFlowNum("000123").
					serialAdd=prevBatchFlow.substring(6);
					String newSerialAdd = pos.updateFlowNum(serialAdd);
					pos.device.updateBatchFlowNum(prevBatchFlow.substring(0, 6) + newSerialAdd);
				}
				
				String macData = pos.getMacData(encRandomValue,posNumValue,userCardNumValue,pos.paddingLeft(tranAmount),serialAdd,cardTrack2Value,cardTrack3Value,pinKeyValue);
				byte[] macBytes = ConvertUtils.hexStringToBytes(ConvertUtils.formatMacData(macData));
				byte macAlgorithm = 0;
				// Input of 256 bytes or more switches the algorithm byte to 0x80; for example, 300
				// bytes gives 0x80 and 64 bytes gives 0.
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
				if (pos.callback!=null) {	
					// The serialAdd reported is the flow number read before the device was
					// updated.
					pos.callback.YSonReceiveCardInfo(
						cardKeyValue, null, posNumValue, null,
						cardTrack2Value, cardTrack3Value, pinKeyValue, encRandomValue,
						userCardNumValue, expireDate, "", serialAdd, mac);
				}
			}else if(null == hashMap){
				if (pos.callback!=null) {
					pos.callback.YSonReceiveError("01", 4, "交易失败");
				}
			}else if("9001".equals(hashMap.get("errorCode"))){
				System.out.println("当前为IC卡交易");
				// Saved so that EmvStartThread can pass it to its own swipeCard call.
				pos.swipeExtraData=extraData;
				if (pos.callback!=null) {
					pos.callback.YSonReceiveCardInfo("ICCard", null, null, null, null, null, null, null, null, null, null, null, null);	
				}
			}else if("9002".equals(hashMap.get("errorCode"))){
				System.out.println("当前为非接卡交易");	
				pos.swipeExtraData=extraData;
				if (pos.callback!=null) {
					pos.callback.YSonReceiveCardInfo("RFCard", null, null, null, null, null, null, null, null, null, null, null, null);	
				}
					
			}else if ("8005".equals(hashMap.get("errorCode")) || "0011".equals(hashMap.get("errorCode"))) {
				if (pos.callback!=null) {
					// "8005" and "0011" are reported as a cancel, and "8004" below as a
					// swipe-timeout error.
					System.out.println("调用onReceiveTransCancel，errorCode为："+hashMap.get("errorCode"));
					pos.callback.YSonReceiveTransCancel(true);
				}
			} else if ("8004".equals(hashMap.get("errorCode"))) {
				if (pos.callback!=null) {
					System.out.println("刷卡接口errorCode为："+hashMap.get("errorCode"));
					pos.callback.YSonReceiveError("FFFFFF", 4, "等待刷卡超时");
				}
				
			} else {	
				if (pos.callback!=null) {
					System.out.println("刷卡接口errorCode为："+hashMap.get("errorCode"));
				pos.callback.YSonReceiveError("01", 4, "交易失败");
				}
			}	
		} catch (Exception e) {
			// Any exception, including one thrown by a device call, is reported as the generic
			// failure.
			e.printStackTrace();
			if (pos.callback!=null) {
				pos.callback.YSonReceiveError("01", 4, "交易失败");
			}
		} 
	}
}
