/*
 * Builds the text that is MAC-encrypted for a card read. Each field is cleaned by formateString.
 * The amount is first passed through MoneyTools.changeY2F and then left-padded to 12 digits by
 * getFormatMoney. forYsMacString joins the fields in a fixed order that depends on codeType.
 */
package com.albeza.box.alipay;

import android.text.TextUtils;

/*
 * 描述 云闪付刷卡时使用的Mac需要将取出的真实数据进行格式化处理
 */
public class DeviceUtil {
	/**
	 * PIN value treated as absent: when cardPIN equals it, ignoring case, the PIN field is left
	 * out of the MAC string.
	 */
	public static final String defaultPd="FFFFFFFFFFFFFFFF";
	
	public static String getFormatMoney(String src){
		if(TextUtils.isEmpty(src)){
			return "";
		}
		// Left-pads with zeros to 12 characters, e.g. "1050" becomes "000000001050"; input of 12
		// or more characters gives a count of zero or less and comes back unchanged.
		int s = 12-src.length();
		for(int i=0;i<s;i++){
			src="0"+src;
		}
		return src;
	}
	
	/**
	 * 将字符串转成16进制aschii
	 * @param str
	 * @return
	 */
	public static String convertStringToHex(String str){
		char[] chars = str.toCharArray();
		StringBuffer hex = new StringBuffer();
		for(int i = 0;i<chars.length;i++){
			// Each char is converted without zero padding: 'A' gives "41", but a char below 0x10
			// gives a single hex digit.
			hex.append(Integer.toHexString((int)chars[i]));
		}
		return hex.toString().toUpperCase();
	}
	
	/**
	 * 格式化字符串
	 * @param str
	 * @return
	 */
	public static String formateString(String str){
		// Null, empty, or "null" in any letter case yields nothing; any other value gets a
		// trailing space, so the joined fields are space-separated and end with a space.
		if(TextUtils.isEmpty(str)|| TextUtils.equals(str.toUpperCase(), "NULL")){
			return "";
		}else{
			return str+" ";
		}
	}
	/**
	 * 云闪付刷卡信息格式处理（MAC加密使用）
	 * @param FormatID
	 * @param amount
	 * @param ksnNum
	 * @param bankName
	 * @param cardNameC
	 * @param cardNum
	 * @param serialNumberS
	 * @param macEnd
	 * @param cardPIN
	 * @param field63
	 * @param codeType
	 * @return
	 */
	public static String forYsMacString(String FormatID,
			String amount,
			String ksnNum,
			String bankName,
			String cardNameC,
			String cardNum,
			String serialNumberS,
			String macEnd,
			String cardPIN,
			String field63,
			String codeType){
		StringBuffer sb = new StringBuffer();
		// Code type "01" leaves out bankName and field63; any other value includes both, with
		// field63 always last.
		if(TextUtils.equals("01", codeType)){
			sb.append(formateString(FormatID));
			sb.append(formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(amount))));
			sb.append(formateString(ksnNum));
			sb.append(formateString(cardNameC));
			sb.append(formateString(serialNumberS));
			sb.append(formateString(macEnd));
			if(!TextUtils.equals(cardPIN.toUpperCase(), defaultPd)){
				sb.append(formateString(cardPIN));
			}
		}else{
			sb.append(formateString(FormatID));
			sb.append(formateString(DeviceUtil.getFormatMoney(MoneyTools.changeY2F(amount))));
			sb.append(formateString(ksnNum));
			sb.append(formateString(bankName));
			sb.append(formateString(cardNameC));
			sb.append(formateString(serialNumberS));
			sb.append(formateString(macEnd));
			if(TextUtils.equals(cardPIN.toUpperCase(), defaultPd)){
				sb.append(formateString(field63));
			}else{
				sb.append(formateString(cardPIN));
				sb.append(formateString(field63));
			}
		}
		
		LogUtils.d("组装MAC数据 length="+sb.length());
		return sb.toString();
	}
	
}
