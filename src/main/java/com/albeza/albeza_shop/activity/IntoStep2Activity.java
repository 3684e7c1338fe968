package com.albeza.albeza_shop.activity;

import com.albeza.albeza_shop.activity.income.IncomeMerchantCerAct;

/**
 * 进件第 2 步：商户资料。推荐进件（AllUtils 取得 get_require_item 后，extras: prayerList）用的是这一步的旧名字，
 * 它和 IntoRegActivity 进入的 IncomeMerchantCerAct 是同一步（同样读 prayerList，后面同样是结算卡、活体、签名），
 * 所以就是那个界面。
 */
public class IntoStep2Activity extends IncomeMerchantCerAct {
}
