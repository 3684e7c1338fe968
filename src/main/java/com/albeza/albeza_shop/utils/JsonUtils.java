/*
 * Parses server JSON into app models and stores advertisement lists as JSON strings in
 * preferences. getMerType reads a "body" array of industries with org.json and hands each
 * sub-industry array to Gson. setDataList and getDataList form a pair that write and read one JSON
 * string under a preference key.
 */
package com.albeza.albeza_shop.utils;

import android.text.TextUtils;
import android.util.Log;

import com.albeza.albeza_shop.model.MerNewType;
import com.albeza.albeza_shop.model.PubADVInfo;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 提取动态密码
	 */
	public static String getDynamicPassword(String pwd, int leng) {
		String dynamicPassword = "";
		// Matches maximal runs of digits and dots; the loop keeps the last run whose length equals
		// leng. For "code 1234 ref 567890" and leng 6 the result is "567890"; with no such run it
		// stays "".
		Matcher m = Pattern.compile("[0-9\\.]+").matcher(pwd);
		while (m.find()) {
			if (m.group().length() == leng) {
				dynamicPassword = m.group();
			}
		}
		return dynamicPassword;
	}

	/**
	 * 获取商户一级分类和二级分类
	 * 
	 * @param result
	 * @return
	 */
	public static List<MerNewType> getMerType(String result) {
		// Each call fills and returns a new list, so a list returned earlier does not change.
		List<MerNewType> merTypeList = new ArrayList<MerNewType>();
		try {
			// A JSONException anywhere, such as a missing "body" or "mcc", ends parsing and
			// returns the entries added before it.
			JSONObject obj = new JSONObject(result);
			JSONArray arr = obj.getJSONArray("body");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject object = (JSONObject) arr.get(i);
				MerNewType merType = new MerNewType(object.getString("mcc"),
						object.getString("industryName"));
				JSONArray jsonarray = object
						.getJSONArray("subIndustryMccList");
				Type type=new TypeToken<List<MerNewType.InduType>>(){}.getType();
				List<MerNewType.InduType> mylist = new Gson().fromJson(jsonarray.toString(),type);
				merType.setSubIndustryMccList(mylist);
				merTypeList.add(merType);
				Log.d("saki","list.size(): "+mylist.size());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return merTypeList;
	}


	public static void setDataList(String tag,List<PubADVInfo> dataList){
		// A null or empty list writes nothing, so whatever was stored under tag stays.
		if(null==dataList||dataList.size()<=0) return;

		Gson gson = new Gson();
		//转换成json数据，再保存
		String strJson = gson.toJson(dataList);
		PreferenceUtils.saveParam(tag, strJson);
	}
	/**
	 * @param tag			SharedPreferences的key值
	 * @return 根据key值从SharedPreferences里查询对象
	 **/
	public static List<PubADVInfo> getDataList(String tag){
		List<PubADVInfo> datalist=new ArrayList<PubADVInfo>();
		String strJson = PreferenceUtils.getStringParam(tag, "");
		// A missing key reads back as "" and yields an empty list; otherwise the list comes from
		// Gson.
		if(TextUtils.isEmpty(strJson)) return datalist;
		Gson gson = new Gson();
		datalist = gson.fromJson(strJson
				, new TypeToken<List<PubADVInfo>>() {
				}.getType());
		return datalist;
	}

}
