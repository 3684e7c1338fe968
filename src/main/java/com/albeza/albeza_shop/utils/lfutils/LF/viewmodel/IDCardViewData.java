/*
 * Carries the recognized fields of an ID card as strings for display. Because it is Serializable,
 * it can be put into an Intent or Bundle. Only strName and strID are read back through getters
 * here.
 */
package com.albeza.albeza_shop.utils.lfutils.LF.viewmodel;

import java.io.Serializable;

/**
 * 身份证识别结果的显示字段，都是字符串，未设置时为 null。
 */
public class IDCardViewData implements Serializable {
	private String strName;
	private String strSex;
	private String strNation;
	/**
	 * The date of birth is kept in three parts, year, month and day, and each part is set on its
	 * own.
	 */
	private String strYear;
	private String strMonth;
	private String strDay;
	private String strAddress;
	private String strID;
	private String strAuthority;
	private String strValidity;

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public void setStrSex(String strSex) {
		this.strSex = strSex;
	}

	public void setStrNation(String strNation) {
		this.strNation = strNation;
	}

	public void setStrYear(String strYear) {
		this.strYear = strYear;
	}

	public void setStrMonth(String strMonth) {
		this.strMonth = strMonth;
	}

	public void setStrDay(String strDay) {
		this.strDay = strDay;
	}

	public void setStrAddress(String strAddress) {
		this.strAddress = strAddress;
	}

	public String getStrID() {
		return strID;
	}

	public void setStrID(String strID) {
		this.strID = strID;
	}

	public void setStrAuthority(String strAuthority) {
		this.strAuthority = strAuthority;
	}

	public void setStrValidity(String strValidity) {
		this.strValidity = strValidity;
	}
}
