/*
 * Holds ad-query URLs for three environments, each built by appending an ad code to a shared base.
 */
package com.albeza.albeza_shop.utils;

/**
 * 各环境的广告接口地址（Util.changeOtherADVURL / changeBannerADVURL 按 change_key 选用）。
 * 都是 ApiUtil.API_HOST_URL 下的路径，环境的服务器地址由 OkHttpClientManager.changeUrl 换成保存的 core_url。
 */
public class ConstantsDiff {
	/**
	 * Example: advert_LancherSp_online_url is this base followed by lancherSp. All three variants
	 * of each ad build the same string, so only the host replacement described above tells the
	 * environments apart.
	 */
	private static final String AD_QUERY = ApiUtil.API_HOST_URL + "advAuth/adQuery?code=";

	/** 启动页广告 */
	public static String advert_LancherSp_online_url = AD_QUERY + "lancherSp";
	/**
	 * These fields are public and not final, so other code may reassign them at run time.
	 */
	public static String advert_LancherSp_zhun_url = AD_QUERY + "lancherSp";
	public static String advert_LancherSp_test_url = AD_QUERY + "lancherSp";

	/** 登录或注册声明广告 */
	public static String advert_loginOrRegist_online_url = AD_QUERY + "loginOrRegist";
	public static String advert_loginOrRegist_zhun_url = AD_QUERY + "loginOrRegist";
	public static String advert_loginOrRegist_test_url = AD_QUERY + "loginOrRegist";

	/** 首页 banner 1 */
	public static String adQuery_homeBanner1_online_url = AD_QUERY + "homeBanner1";
	public static String adQuery_homeBanner1_zhun_url = AD_QUERY + "homeBanner1";
	public static String adQuery_homeBanner1_test_url = AD_QUERY + "homeBanner1";

	/** 首页 banner 3 */
	public static String adQuery_homeBanner3_online_url = AD_QUERY + "homeBanner3";
	public static String adQuery_homeBanner3_zhun_url = AD_QUERY + "homeBanner3";
	public static String adQuery_homeBanner3_test_url = AD_QUERY + "homeBanner3";
}
