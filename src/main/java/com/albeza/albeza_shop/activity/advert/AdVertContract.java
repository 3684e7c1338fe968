/*
 * Splits the launch-ad feature into a View that shows messages, a progress dialog and query
 * failures, and a Presenter that queries the ad and fetches its video.
 */
package com.albeza.albeza_shop.activity.advert;

import android.app.Activity;

import com.albeza.albeza_shop.model.AdQueryRsBean;

/**
 * 启动广告的界面与逻辑之间的约定：MainActivity 实现 View，AdvertPresenter 实现 Presenter。
 */
public interface AdVertContract {

	interface View {
		void showBVMsg(String msg);

		void showBVProgressDialog();

		void dismissBVProgressDialog();

		/** 查询广告失败 */
		void AdQueryDataFiled(String msg);
	}

	interface Presenter {
		/** 查询广告，可用且需要更新时下载其图片或视频 */
		void AdQueryData(Activity context);

		void toDownVideoData(AdQueryRsBean.DataBean dataBean);
	}
}
