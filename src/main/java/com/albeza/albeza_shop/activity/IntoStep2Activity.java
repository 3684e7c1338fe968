/*
 * Reuses IncomeMerchantCerAct for the recommended-intake path: it fills in a default merchant type
 * and sends the settlement-card step to IntoPhotoActivity instead.
 */
package com.albeza.albeza_shop.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.albeza.albeza_shop.activity.income.IncomeMerchantCerAct;
import com.albeza.albeza_shop.activity.income.IncomeSettlementCerAct;
import com.albeza.albeza_shop.model.IntoInfo;
import com.albeza.albeza_shop.utils.SPUtils;

/**
 * 进件第 2 步：商户资料。推荐进件（AllUtils 取得 get_require_item 后，extras: prayerList）用的是这一步的旧名字，
 * 它和 IntoRegActivity 进入的 IncomeMerchantCerAct 是同一个界面（同样读 prayerList 和 ariList）；
 * 之后走旧流程的第 3 步 IntoPhotoActivity（补齐资料照片，真人认证，提交），而不是新版的结算卡页。
 */
public class IntoStep2Activity extends IncomeMerchantCerAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 推荐进件不经过 IntoRegActivity 选商户类型：缓存的进件资料还没有类型时，按它的默认（小微商户 1）
		IntoInfo info = SPUtils.getIntoInfo();
		// Only a cached info with no type is changed; a null cache is left as it is.
		if (info != null && TextUtils.isEmpty(info.getMerchantType())) {
			info.setMerchantType("1");
			SPUtils.saveIntoInfo(info);
		}
		// Runs after the default is saved, so anything the parent reads while it is created
		// already has the type.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void goActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		// Every other target passes through unchanged.
		super.goActivityForResult(cls == IncomeSettlementCerAct.class ? IntoPhotoActivity.class : cls, bundle,
				requestCode);
	}
}
