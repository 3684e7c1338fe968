/*
 * Runs one card-read transaction on its own thread for a RequestPos owner. It sends a swipe
 * command to owner.posDevice, branches on the returned errorCode, and reports each outcome through
 * owner.callback. For a magnetic-stripe card it collects the encrypted tracks and gets a PIN,
 * either from the device keypad or by polling owner.inputPin, which is set from outside. It then
 * reads the terminal number, advances the batch flow number stored on the device, and asks the
 * device for a MAC over the assembled fields. State is shared through owner fields (inputPin,
 * pinInputCancelled, needInsertIcCard, cancelRequested), which other code reads or writes while
 * this thread runs.
 */
package com.cylalix.yifubao.api.impl;

import com.cylalix.yifubao.api.utils.DataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

class CardSwipeTask extends Thread {
	final RequestPos owner;
	/**
	 * Bounds the wait for a card and also the PIN entry, which gets whatever remains after the
	 * time the swipe took.
	 */
	final int timeoutSeconds;
	final String amount;
	/**
	 * Appended as hex to the device random number to form termRand; on chip or contactless results
	 * it is stored in owner.pendingCardInfo.
	 */
	final byte[] cardInfo;
	final byte[] swipeKey;

	CardSwipeTask(RequestPos owner, String amount, int timeoutSeconds, byte[] swipeKey, byte[] cardInfo) {
		this.owner = owner;
		this.amount = amount;
		this.timeoutSeconds = timeoutSeconds;
		this.swipeKey = swipeKey;
		this.cardInfo = cardInfo;
	}

	@Override
	public void run() {
		String amountOfTrans = null, terminalNum = null, comBom = null;
		String encTrack2 = null, encTrack3 = null, orderID = null;
		long curTime = 0, lastTime = 0;
		String timeStr = "";
		String termRand = "";
		String strTimeout = "";

		StringBuffer strBuff = new StringBuffer();

		try {
			// 转换交易金额
			amountOfTrans = owner.conversionAmount(amount);

			// 获取刷卡时间
			Date curDate = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
			timeStr = sdf.format(curDate);

			// Start of the timeout window; the PIN timeout later subtracts the whole seconds
			// elapsed since here.
			lastTime = System.currentTimeMillis();

			String pn=owner.posDevice.getDevicePN();
			// Without a PN the swipe command is never sent and a generic failure is reported.
			if(pn==null){
				System.out.println("没有获取到pn号");
				if (owner.callback != null) {
					owner.callback.YSonReceiveError("01", 4, "交易失败");
				}
				return;
			}
		 	String  keyHex=DataUtils.formatPn(pn);

			HashMap<String, Object> mapCardInfo = owner.posDevice.swipeCard(amountOfTrans, timeStr, (byte)0x00,
					(byte) timeoutSeconds, swipeKey);

			System.out.println("刷卡指令已发送");
			// Cleared before any result is inspected, so it can only be true again if this run
			// reaches the service-code check below.
			owner.needInsertIcCard = false;

			if (mapCardInfo == null) {
				if (owner.callback != null)
					owner.callback.YSonReceiveError("01", 4, "交易失败");
				return;
			}

			// With errorCode 9000 the MAC path runs; track, card number and PIN fields are filled
			// only when cardType is 00, otherwise they stay null but flow number and MAC are still
			// produced.
			if ((mapCardInfo != null) && ("9000".equals((String) mapCardInfo.get("errorCode")))) {
				System.out.println("刷卡/插卡操作完成，得到卡片数据");

				String cardType = null;
				String cardNumber = null;
				String pinBlock = null;
				String secondExpiry = null; // 卡过期时间

				if ("00".equals(mapCardInfo.get("cardType"))) { // 磁条卡
					cardType = "MaCard";
					// 判断刷卡类型
					String serviceCode = (String) mapCardInfo.get("serviceCode");

					// A service code starting with 2 or 6 aborts the swipe and sets
					// needInsertIcCard so the caller can ask for the card to be inserted; the flag
					// is set only when a callback exists.
					if (serviceCode != null && (serviceCode.startsWith("2") || serviceCode.startsWith("6"))) {
						if (owner.callback != null) {
							owner.needInsertIcCard = true;
							owner.callback.YSonReceiveError("FFF", 4, "此卡为IC卡请插卡使用");
						}
						return;
					}
					encTrack2 = (String) mapCardInfo.get("encTrack2Ex");
					if (encTrack2 != null) {
						encTrack2 = encTrack2.toUpperCase();
					}
					encTrack3 = (String) mapCardInfo.get("encTrack3Ex");
					if (encTrack3 != null) {
						encTrack3 = encTrack3.toUpperCase();
					}

					cardNumber = (String) mapCardInfo.get("cardNumber");
					secondExpiry = (String) mapCardInfo.get("expiryDate");

					// termRand joins the device random number with the hex of cardInfo, is
					// upper-cased, and becomes the first MAC field.
					termRand = (String) mapCardInfo.get("randomNum") + DataUtils.bytesToHex(cardInfo);

					if (termRand != null) {
						termRand = termRand.toUpperCase();
					}
					curTime = System.currentTimeMillis();
					int timeRemain = (int) ((curTime - lastTime) / 1000);
					// Example: timeoutSeconds 60 and a swipe that returned after 12.8 s give
					// timeRemain 12 (integer division) and pinTimeout 48.
					int pinTimeout = timeoutSeconds - timeRemain;

					System.out.println("requestCardSwiper输密的超时时间： " + pinTimeout);

					// 获取设备信息
					HashMap<String, String> mapDeviceInfo = owner.getDeviceInfo();
					// 判断是否有键盘
					if (mapDeviceInfo == null) {
						// When no device info is available the formatted PN decides: PNs ending in
						// neither suffix take the PIN from outside, the others read it on the
						// device keypad.
						if (!keyHex.endsWith("71249")&&!keyHex.endsWith("12481")) {
							lastTime = System.currentTimeMillis();
							if (owner.pinInputCancelled) {
								owner.pinInputCancelled = false;
							}
							if (owner.callback != null)
								owner.callback.YSonGetPassword(true, cardNumber);

							// Polls every 50 ms; an outside caller supplies the PIN by setting
							// owner.inputPin, which is consumed and cleared, or cancels through
							// pinInputCancelled. The window restarts just before YSonGetPassword,
							// so it runs pinTimeout seconds from that callback.
							while (true) {
								try {
									if (owner.inputPin != null) {
										pinBlock = owner.inputPin.toUpperCase();
										owner.inputPin = null;
										break;
									}
									// 是否取消输入密码
									if (owner.pinInputCancelled) {
										owner.pinInputCancelled = false;
										// 确认交易
										owner.posDevice.confirmTransaction(null);

										if (owner.callback != null) {
											owner.callback.YSonReceiveTransCancel(true);
										}
										return;
									}
									Thread.sleep(50);

									// 输密是否超时
									curTime = System.currentTimeMillis();
									// Example: pinTimeout 48 ends the wait once more than 48000 ms
									// have passed since lastTime was reset.
									if ((curTime - lastTime) > (pinTimeout * 1000)) {
										// 取消输入
										owner.posDevice.confirmTransaction(null);

										if (owner.callback != null) {
											owner.callback.YSonReceiveError("FF", 9, "输入pin超时");
										}
										return;
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						} else {
							HashMap<String, String> mapPin = owner.posDevice.getEncPinblock(null, (byte) 0x00,
									(byte) pinTimeout);
							if (mapPin == null) {
								// 通知主线程返回交易取消
								if (owner.callback != null) {
									owner.callback.YSonReceiveTransCancel(true);
								}
								return;
							} else {
								strTimeout = (String) mapPin.get("pinErrorCode");
								if (!"9000".equals(strTimeout)) {
									// 未正常返回操作码
									if ("8005".equals(strTimeout) || "0021".equals(strTimeout)) {
										owner.callback.YSonReceiveError("FF", 14, "取消输入密码");
									} else {
										owner.callback.YSonReceiveError("FF", 4, "获取密码失败");
									}
									return;
								}
								pinBlock = (String) mapPin.get("encPinblock");
								// An empty PIN block is sent on as sixteen F characters.
								if ("".equals(pinBlock)) {
									pinBlock = "FFFFFFFFFFFFFFFF";
								}

								if (pinBlock != null) {
									pinBlock = pinBlock.toUpperCase();
								}
							}
						}
					} else {
						// With device info present, isKeyboard 1 reads the PIN on the device; any
						// other value uses the outside polling loop as above.
						if ("1".equals(mapDeviceInfo.get("isKeyboard"))) {
							// 输密
							HashMap<String, String> mapPin = owner.posDevice.getEncPinblock(null, (byte) 0x00,
									(byte) pinTimeout);
							if (mapPin == null) {
								// 通知主线程返回交易取消
								if (owner.callback != null) {
									owner.callback.YSonReceiveTransCancel(true);
								}
								return;
							} else {
								strTimeout = (String) mapPin.get("pinErrorCode");
								if (!"9000".equals(strTimeout)) {
									// 未正常返回操作码
									if ("8005".equals(strTimeout) || "0021".equals(strTimeout)) {
										owner.callback.YSonReceiveError("FF", 14, "取消输入密码");
									} else {
										owner.callback.YSonReceiveError("FF", 4, "获取密码失败");
									}
									return;
								}
								pinBlock = (String) mapPin.get("encPinblock");
								if ("".equals(pinBlock)) {
									pinBlock = "FFFFFFFFFFFFFFFF";
								}

								if (pinBlock != null) {
									pinBlock = pinBlock.toUpperCase();
								}
							}
						} else {
							lastTime = System.currentTimeMillis();
							if (owner.pinInputCancelled) {
								owner.pinInputCancelled = false;
							}
							if (owner.callback != null)
								owner.callback.YSonGetPassword(true, cardNumber);

							while (true) {
								try {
									if (owner.inputPin != null) {
										pinBlock = owner.inputPin.toUpperCase();
										owner.inputPin = null;
										break;
									}
									// 是否取消输入密码
									if (owner.pinInputCancelled) {
										owner.pinInputCancelled = false;
										// 确认交易
										owner.posDevice.confirmTransaction(null);

										if (owner.callback != null) {
											owner.callback.YSonReceiveTransCancel(true);
										}
										return;
									}
									Thread.sleep(50);

									// 输密是否超时
									curTime = System.currentTimeMillis();
									if ((curTime - lastTime) > (pinTimeout * 1000)) {
										// 取消输入
										owner.posDevice.confirmTransaction(null);

										if (owner.callback != null) {
											owner.callback.YSonReceiveError("FF", 9, "输入pin超时");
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

				// 第一次获取参数
				HashMap<String, String> mapMerTerNum = owner.posDevice.getMerTerNum();

				if (mapMerTerNum != null) {
					terminalNum = (String) mapMerTerNum.get("terminalNum");
					if (terminalNum != null) {
						terminalNum = terminalNum.toUpperCase();
					}
				}

				// The batch flow number keeps its first six characters and treats the rest as the
				// flow number. Example: 000001000123 gives flow 000123, which becomes orderID,
				// while the result of owner.updateFlowNum is appended to 000001 and written back
				// to the device.
				String batchFlowNum = owner.posDevice.getBatchFlowNum();

				if (batchFlowNum != null) {
					strBuff.setLength(0);
					strBuff.append(batchFlowNum.substring(6)); // 流水号

					String updatedFlowStr = owner.updateFlowNum(strBuff.toString());
					// updateFlowNum receives a String and cannot change strBuff, so orderID is the
					// flow number read before the update.
					orderID = strBuff.toString();

					String updatedBatchFlowNum = batchFlowNum.substring(0, 6) + updatedFlowStr;
					owner.posDevice.updateBatchFlowNum(updatedBatchFlowNum);
				}

				// 计算MAC，转换参数格式
				String[] arrDatas = new String[8];
				arrDatas[0] = termRand; // 随机数
				arrDatas[1] = terminalNum; // 终端号
				arrDatas[2] = cardNumber; // 银行卡账号
				arrDatas[3] = owner.paddingLeft(amountOfTrans); // 交易金额填充
				arrDatas[4] = orderID; // 流水号
				arrDatas[5] = encTrack2; // 磁道2加密数据
				arrDatas[6] = encTrack3; // 磁道3加密数据
				arrDatas[7] = pinBlock; // PINblock

				// 转换MAC所需数据格式
				comBom = owner.getMacData(arrDatas);
				String macStr = DataUtils.toMacHexString(comBom);
				byte[] macByte = DataUtils.hexToBytes(macStr);
				byte[] desKeyParam = null;
				// The one-byte mode passed to calculateMac depends only on the length of the MAC
				// input: 300 bytes gives 0x80, 200 bytes gives 0x00.
				if (macByte.length >= 256) {
					desKeyParam = new byte[1];
					desKeyParam[0] = (byte) 0x80;
				} else {
					desKeyParam = new byte[1];
					desKeyParam[0] = (byte) 0x00;
				}

				HashMap<String, String> mapMac = owner.posDevice.calculateMac(macByte, desKeyParam[0]);

				// 获取MAC值
				String mac = null;

				// If the device returns no MAC map, mac stays null and is still reported.
				if (mapMac != null) {
					mac = (String) mapMac.get("resultMac");
					if (mac != null) {
						mac = mac.toUpperCase();
					}
				}

				if (owner.callback != null) {
					owner.callback.YSonReceiveCardInfo(cardType, null, terminalNum, null, encTrack2, encTrack3,
							pinBlock, termRand, cardNumber, secondExpiry, "", orderID, mac);
				}
			} else if ((mapCardInfo != null) && "9001".equals((String) mapCardInfo.get("errorCode"))) {
				System.out.println("当前为IC卡交易");

				// For chip and contactless results cardInfo is stored on the owner and only the
				// card kind is reported; no PIN, flow number or MAC is produced here.
				owner.pendingCardInfo = cardInfo;

				if (owner.callback != null) {
					owner.callback.YSonReceiveCardInfo("ICCard", null, null, null, null, null, null, null, null, null, null,
							null, null);
				}
			} else if ((mapCardInfo != null) && "9002".equals((String) mapCardInfo.get("errorCode"))) {
				System.out.println("当前为非接卡交易");

				owner.pendingCardInfo = cardInfo;

				if (owner.callback != null) {
					owner.callback.YSonReceiveCardInfo("RFCard", null, null, null, null, null, null, null, null, null, null,
							null, null);
				}
			} else {
				// mapCardInfo is non-null here because the null case returned earlier. 8005 and
				// 0011 count as cancellations and are reported only while owner.cancelRequested is
				// false; 8004 is reported as a swipe timeout and any other code as a generic
				// failure.
				if (("8005".equals((String) mapCardInfo.get("errorCode"))
						|| "0011".equals((String) mapCardInfo.get("errorCode")))) {
					if ((owner.cancelRequested == false) && (owner.callback != null)) {
						System.out.println("调用onReceiveTransCancel，errorCode为："
								+ (String) mapCardInfo.get("errorCode"));
						owner.callback.YSonReceiveTransCancel(true);
					}
				} else if (("8004".equals((String) mapCardInfo.get("errorCode")))) {
					if (owner.callback == null)
						return;
					System.out.println("刷卡接口errorCode为：" + (String) mapCardInfo.get("errorCode"));
					owner.callback.YSonReceiveError("FFFFFF", 4, "等待刷卡超时");
				} else {
					if (owner.callback == null)
						return;
					System.out.println("刷卡接口errorCode为：" + (String) mapCardInfo.get("errorCode"));
					owner.callback.YSonReceiveError("01", 4, "交易失败");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (owner.callback != null) {
				owner.callback.YSonReceiveError("01", 4, "交易失败");
			}
		}
	}

}
