/*
 * Mutable bean filled through setters and handed to ICallBackPosInteface.onReceiveTwentyOneInfo;
 * each field stays null until its setter runs, and values are stored as given, with no checks.
 */
package com.jaltevo.pos;

/**
 * 终端 21 号文信息：序列号、类型、型号与加密密文
 */
public class DeviceTwentyOneEntity {
	private String deviceSerialNum;
	private String deviceType;
	private String deviceModel;
	/**
	 * Kept as an opaque string; nothing here decodes or checks it.
	 */
	private String deviceEncryptNum;

	public String getDeviceSerialNum() {
		return deviceSerialNum;
	}

	public void setDeviceSerialNum(String deviceSerialNum) {
		this.deviceSerialNum = deviceSerialNum;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceEncryptNum() {
		return deviceEncryptNum;
	}

	public void setDeviceEncryptNum(String deviceEncryptNum) {
		this.deviceEncryptNum = deviceEncryptNum;
	}
}
