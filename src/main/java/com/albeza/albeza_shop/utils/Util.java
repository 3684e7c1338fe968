/*
 * Static string and environment helpers with no shared fields. They cover masking a value, pulling
 * fixed-length digit runs out of text, and plain substring tag extraction that getAllMap builds on
 * to turn regex matches into key/value maps. Other helpers check installed packages, convert a
 * color resource to six hex digits and split a query string into a map. Three URL choosers read
 * the "change_key" preference to pick production, "zhun" or test endpoint constants for a numeric
 * flag.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    /**
     * 保留前3位和后4位，中间用****隐藏
     *
     * @param value
     * @return
     */

    public static String getHideText(String value) {
        String text = "";
        // Null or empty input returns "". Otherwise the first 3 and last 4 characters are kept, so
        // "13812345678" gives "138****5678". Input under 4 characters throws, and with fewer than
        // 7 the kept parts overlap.
        if (TextUtils.isEmpty(value)) {

        } else {
            text = value.substring(0, 3) + "****" + value.substring(value.length() - 4, value.length());
        }

        return text;
    }

    /**
     * Scans for runs of digits and dots and keeps the last run exactly n characters long, or ""
     * when none matches. With n = 6, "code 123456, retry 3" gives "123456". Dots count toward the
     * length, so "12.345" is also a 6-character run.
     */
    public static String getDynamicPassword(String content, int n) {
        Pattern p = Pattern.compile("[0-9\\.]+");
        Matcher m = p.matcher(content);
        String s = "";
        while (m.find()) {
            if (m.group().length() == n) {
                s = m.group();
            }
        }
        return s;
    }

    /**
     * 取出字符串中的节点
     *
     * @param xml
     * @param name
     * @return 节点内容
     */
    public static String getNodeText(String xml, String name) {
        // This is a plain string search, not an XML parser. The tag must appear exactly as <name>
        // with no attributes or spaces, and the first pair wins, so getNodeText("<key>id</key>",
        // "key") returns "id".
        if (null == xml || null == name) {
            return null;
        }
        String nodeA = getMiddleText(xml, "<" + name + ">", "</" + name + ">");
        return nodeA;
    }

    /**
     * 获取两字符串之间的内容
     *
     * @param content
     * @param a       起始字符串
     * @param b       结束字符串
     * @return
     */
    public static String getMiddleText(String content, String a, String b) {
        if (null == content) {
            return null;
        }
        // If either marker is absent, the result is null.
        if (content.indexOf(a) == -1 || content.indexOf(b) == -1) {
            return null;
        }
        // indexOf(b, from) is -1 when b occurs only before the end of a, and -1 is below the
        // non-negative index of a, so this returns null. For example "]x[" with a = "[" and b =
        // "]" gives null.
        if (content.indexOf(b, content.indexOf(a) + a.length()) < content.indexOf(a)) {
            return null;
        }
        // The slice starts right after the first a and ends at the first b after it, so nested or
        // repeated markers are not paired.
        String nodeA = content.substring(content.indexOf(a) + a.length(),
                content.indexOf(b, content.indexOf(a) + a.length()));

        return nodeA;
    }

    /**
     * 取出字符串中的节点
     *
     * @param str    xml字符串
     * @param regex  正则表达式，第1组为节点内容
     * @return 返回的map
     */
    public static Map<String, String> getAllMap(String str, String regex) {
        if (null == str || null == regex) {
            return null;
        }
        // Each match's group 1 is searched for <key> and <value> tags. A missing tag yields a null
        // key or value, which HashMap accepts, and a repeated key overwrites the earlier entry.
        // The regex needs at least one capturing group, or group(1) throws.
        Map<String, String> map = new HashMap<String, String>();
        Pattern p = Pattern.compile(regex);// 正则表达式
        Matcher m = p.matcher(str);
        while (m.find()) {
            String info = m.group(1);
            //数据的key值
            String key = Util.getNodeText(info, "key");
            String value = Util.getNodeText(info, "value");
            map.put(key, value);
        }
        return map;
    }

    public static boolean isMobile_spExist(Context context, String app) {
        // Compares each installed package name to app ignoring case and returns on the first
        // match.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(app))
                return true;
        }
        return false;
    }


    /**
     * @return
     * @Description: 将颜色资源转换成16进制颜色码
     * @param context
     * @param eeepayblue 颜色
     */
    public static String changeColor(Context context, int eeepayblue) {
        StringBuffer sb = new StringBuffer();
        // getColor yields an ARGB int, and masking drops the alpha byte. So 0xFF3366CC gives r =
        // 0x33, g = 0x66, b = 0xCC and the result "3366cc", in lower case with no '#'.
        int color = context.getResources().getColor(eeepayblue);
        int r = (color & 0xff0000) >> 16;
        int g = (color & 0xff00) >> 8;
        int b = color & 0xff;
        sb.append(toHexString(r));
        sb.append(toHexString(g));
        sb.append(toHexString(b));
        LogUtils.d("changecolor=" + sb.toString());
        return sb.toString();
    }

    private static String toHexString(int values) {
        String rValue = null;
        // Pads single hex digits so each channel is two characters wide: 5 becomes "05" and 200
        // becomes "c8".
        if (values < 16) {
            rValue = "0" + Integer.toHexString(values);
        } else {
            rValue = Integer.toHexString(values);
        }
        return rValue;
    }

    public static Map<String, String> spliteURL(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        // Expects only the query part, so a full "path?a=1&b=2" produces the key "path?a". Pieces
        // that do not split into exactly two parts are dropped, so "b", "c=" and "c=x=y" are
        // skipped, and a repeated key keeps its last value.
        String[] params = url.split("&");
        for (String p : params) {
            String[] p2 = p.split("=");
            if (p2.length == 2) {
                map.put(p2[0], p2[1]);
            }

        }
        return map;
    }

    /**
     * 根据key获取广告接口
     */
    public static String changeADVURL(int flag) {
        String url = "";
        // change_key selects the environment: -1 (the default passed here) and 0 map to the online
        // URLs, 1 to the zhun URLs and 2 to the test URLs. Only flags 1 to 5 are mapped, so any
        // other flag, or a key outside -1..2, returns "".
        int changeKey = PreferenceUtils.getIntParam("change_key", -1);
        switch (changeKey) {
            case -1://初始情况,应该是生产线
                if (flag == 1) {
                    url = ApiUtil.adQuery_sign_online_url;
                } else if (flag == 2) {
                    url = ApiUtil.adQuery_online_url;
                } else if (flag == 3) {
                    url = ApiUtil.adQuery_confirm_online_url;
                } else if (flag == 4) {
                    url = ApiUtil.adQuery_swpier_fail_online_url;
                } else if (flag == 5) {
                    url = ApiUtil.adQuery_transFailBanner_online_url;
                }
                break;
            case 0:    //生产
                if (flag == 1) {
                    url = ApiUtil.adQuery_sign_online_url;
                } else if (flag == 2) {
                    url = ApiUtil.adQuery_online_url;
                } else if (flag == 3) {
                    url = ApiUtil.adQuery_confirm_online_url;
                } else if (flag == 4) {
                    url = ApiUtil.adQuery_swpier_fail_online_url;
                } else if (flag == 5) {
                    url = ApiUtil.adQuery_transFailBanner_online_url;
                }
                break;
            case 1: //准生产
                if (flag == 1) {
                    url = ApiUtil.adQuery_sign_zhun_url;
                } else if (flag == 2) {
                    url = ApiUtil.adQuery_zhun_url;
                } else if (flag == 3) {
                    url = ApiUtil.adQuery_confirm_zhun_url;
                } else if (flag == 4) {
                    url = ApiUtil.adQuery_swpier_fail_zhun_url;
                } else if (flag == 5) {
                    url = ApiUtil.adQuery_transFailBanner_zhun_url;
                }
                break;
            case 2: //测试
                if (flag == 1) {
                    url = ApiUtil.adQuery_sign_test_url;
                } else if (flag == 2) {
                    url = ApiUtil.adQuery_test_url;
                } else if (flag == 3) {
                    url = ApiUtil.adQuery_confirm_test_url;
                } else if (flag == 4) {
                    url = ApiUtil.adQuery_swpier_fail_test_url;
                } else if (flag == 5) {
                    url = ApiUtil.adQuery_transFailBanner_test_url;
                }
                break;
        }
        return url;
    }

    //获取其他广告接口地址
    public static String changeOtherADVURL(int flag) {
        String url = "";
        // Any flag other than 2 falls back to the launch-screen URL, and a change_key outside
        // -1..2 goes through the default branch to the online set. Every path assigns a URL.
        int changeKey = PreferenceUtils.getIntParam("change_key", -1);
        switch (changeKey) {
            case -1://初始情况,应该是生产线
                if (flag == 1) {    //启动页广告接口
                    url = ConstantsDiff.advert_LancherSp_online_url;
                } else if (flag == 2) { //登录或者注册声明广告接口
                    url = ConstantsDiff.advert_loginOrRegist_online_url;
                } else {
                    url = ConstantsDiff.advert_LancherSp_online_url;
                }
                break;
            case 0:    //生产
                if (flag == 1) {    //启动页广告接口
                    url = ConstantsDiff.advert_LancherSp_online_url;
                } else if (flag == 2) { //登录或者注册声明广告接口
                    url = ConstantsDiff.advert_loginOrRegist_online_url;
                } else {
                    url = ConstantsDiff.advert_LancherSp_online_url;
                }
                break;
            case 1: //准生产
                if (flag == 1) {    //启动页广告接口
                    url = ConstantsDiff.advert_LancherSp_zhun_url;
                } else if (flag == 2) { //登录或者注册声明广告接口
                    url = ConstantsDiff.advert_loginOrRegist_zhun_url;
                } else {
                    url = ConstantsDiff.advert_LancherSp_zhun_url;
                }
                break;
            case 2: //测试
                if (flag == 1) {    //启动页广告接口
                    url = ConstantsDiff.advert_LancherSp_test_url;
                } else if (flag == 2) { //登录或者注册声明广告接口
                    url = ConstantsDiff.advert_loginOrRegist_test_url;
                } else {
                    url = ConstantsDiff.advert_LancherSp_test_url;
                }
                break;
            default:
                if (flag == 1) {
                    url = ConstantsDiff.advert_LancherSp_online_url;
                } else if (flag == 2) {
                    url = ConstantsDiff.advert_loginOrRegist_online_url;
                } else {
                    url = ConstantsDiff.advert_LancherSp_online_url;
                }
                break;
        }
        return url;
    }
    public static String changeBannerADVURL(int flag) {
        String url = "";
        // Flag 1 picks the first home banner, and every other flag, 3 included, picks the banner3
        // URL. Unknown keys fall back to the online set.
        int changeKey = PreferenceUtils.getIntParam("change_key", -1);
        switch (changeKey) {
            case -1://初始情况,应该是生产线
                if (flag == 1) {    //首页banner接口
                    url = ConstantsDiff.adQuery_homeBanner1_online_url;
                } else if (flag == 3) {
                    url = ConstantsDiff.adQuery_homeBanner3_online_url;
                } else{
                    url = ConstantsDiff.adQuery_homeBanner3_online_url;
                }
                break;
            case 0:    //生产
                if (flag == 1) {    //首页banner接口
                    url = ConstantsDiff.adQuery_homeBanner1_online_url;
                } else if (flag == 3) {
                    url = ConstantsDiff.adQuery_homeBanner3_online_url;
                } else{
                    url = ConstantsDiff.adQuery_homeBanner3_online_url;
                }
                break;
            case 1: //准生产
                if (flag == 1) {    //首页banner接口
                    url = ConstantsDiff.adQuery_homeBanner1_zhun_url;
                } else if (flag == 3) {
                    url = ConstantsDiff.adQuery_homeBanner3_zhun_url;
                }else{
                    url = ConstantsDiff.adQuery_homeBanner3_zhun_url;
                }
                break;
            case 2: //测试
                if (flag == 1) {    //首页banner接口
                    url = ConstantsDiff.adQuery_homeBanner1_test_url;
                } else if (flag == 3) {
                    url = ConstantsDiff.adQuery_homeBanner3_test_url;
                }else{
                    url = ConstantsDiff.adQuery_homeBanner3_test_url;
                }
                break;
            default:
                if (flag == 1) {
                    url = ConstantsDiff.adQuery_homeBanner1_online_url;
                } else if (flag == 3) {
                    url = ConstantsDiff.adQuery_homeBanner3_online_url;
                } else{
                    url = ConstantsDiff.adQuery_homeBanner3_online_url;
                }
                break;
        }
        return url;
    }
}
