package com.albeza.albeza_shop.activity.advert;

import android.app.Activity;
import android.text.TextUtils;

import com.albeza.albeza_shop.model.AdQueryRsBean;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.utils.GsonUtil;
import com.albeza.albeza_shop.utils.MathUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.utils.Util;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.squareup.okhttp.Request;

import java.io.File;

public class AdvertPresenter implements AdVertContract.Presenter {
    private static final String TAG = "AdvertPresenter";
    private AdVertContract.View mView;
    private static final String fileName_ad = "addata";
    /**
     * Computed once when the class loads; every advert is stored under the same file name in this
     * folder, so a new download overwrites the old one.
     */
    private static final String downFileDir = FileUtil.getDownFileDir() + "/ad/";
    private static final String downAbPath = downFileDir + fileName_ad;
    public AdvertPresenter(AdVertContract.View view){
        mView = view;
    }
    @Override
    public void AdQueryData(final Activity context) {
        //获取广告数据的地址
        String url = Util.changeOtherADVURL(1);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "===getActivityVipList:Exception e " + e.toString());
                // On a network failure the stored advert is left untouched; the view only gets the
                // error and its progress dialog closed.
                mView.AdQueryDataFiled("查询广告数据异常");
                mView.dismissBVProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                mView.dismissBVProgressDialog();
                LogUtils.d(TAG, "===getActivityVipList:" + response);
                // An empty body is handled like a failed request, with the same message as the
                // error callback.
                if (response==null || TextUtils.isEmpty(response)){//网络中断或异常 提示网络错误
                    mView.AdQueryDataFiled("查询广告数据异常");
                    return;
                }else{
                    //将json字符串转成对象
                    try {
                        AdQueryRsBean result = GsonUtil.GsonToBean(response, AdQueryRsBean.class);
                        if (result != null) {
                            // A false status means no advert should be shown, so stored data and
                            // the file are cleared.
                            if (result.isStatus()) {
                                // 判断广告是否可用，如果可用，查看是否需要下载；如果广告不可用，清除所有存储数据
                                if (null!=result.getData()){
                                    if (isNormalAdData(result.getData().getType())){
                                        // Downloads only when the server's indexNumber differs
                                        // from the one saved by the last completed download.
                                        if (checkIsLoad(result.getData())){//判断是否要更新
                                            toDownVideoData(result.getData());
                                        }
                                    }else {//不可用，清除页面所有所需数据
                                        deleteParamsData();
                                    }
                                }
                            } else {
                                deleteParamsData();
                            }
                        }else{
                            mView.AdQueryDataFiled("查询广告数据异常");
                        }
                    }catch (Exception e){
                        mView.AdQueryDataFiled("查询广告数据异常");
                    }
                }
            }
        }, url);
    }

    @Override
    public void toDownVideoData(final AdQueryRsBean.DataBean dataBean) {
        File file = null;
        String url = "";
        // Only the "video" type reads the video URL; "gif" and "pic" both download from the img
        // URL.
        if ("video".equals(dataBean.getType())){
            url = dataBean.getVideo();
        }else {
            url = dataBean.getImg();
        }
        file = new File(downFileDir);
        if (!file.exists()){
            // mkdir creates only the last folder level, and its result is not checked; the
            // download callback's existence check covers a failed write.
            file.mkdir();
        }
        final String allfileName = downAbPath;
        OkHttpClientManager.downloadAsyn(url,
                                        downFileDir,
                                        fileName_ad,
                                        new OkHttpClientManager.ResultCallback<String>()
                {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d(TAG, "===downloadAsyn ---onError");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.d(TAG, "===downloadAsyn ---onError");
                // Metadata is saved only when the file is really on disk, so the stored keys never
                // point at a missing download; a failed download leaves the previous advert's keys
                // in place.
                if (FileUtil.fileIsExists(allfileName)){
                    saveParamsData(dataBean,allfileName);
                }
            }
        }, url);
    }
    /**
     * 下载完成后存储相关数据
     * @param dataBean
     * @param filePath
     */
    public void saveParamsData(AdQueryRsBean.DataBean dataBean , String filePath){
        // Numbers are stored as strings via +"", and checkIsLoad reads advert_indexNumber back the
        // same way.
        PreferenceUtils.saveParam("link_value", dataBean.getLink());
        PreferenceUtils.saveParam("secondTtype_value", dataBean.getSecondTtype());
        PreferenceUtils.saveParam("type_value", dataBean.getType());//类型：gif/pic/video
        if ("video".equals(dataBean.getType())){
            PreferenceUtils.saveParam("advert_url_value" , dataBean.getVideo());//视频或图片的下载地址
        }else {
            PreferenceUtils.saveParam("advert_url_value" , dataBean.getImg());//视频或图片的下载地址
        }
        PreferenceUtils.saveParam("advert_path", filePath);//视频或图片的本地路径
        PreferenceUtils.saveParam("advert_title", dataBean.getTitle());//主标题
        PreferenceUtils.saveParam("advert_indexNumber", dataBean.getIndexNumber()+"");
        PreferenceUtils.saveParam("advert_effNumber", dataBean.getEffNumber()+"");
        PreferenceUtils.saveParam("advert_timeNumber", dataBean.getTimeNumber()+"");
    }

    /**
     * 删除所需参数数据
     */
    public void deleteParamsData(){
        // Keys are overwritten with empty strings rather than removed, so after a clear
        // advert_indexNumber reads as "" and not the "0" default used by checkIsLoad.
        PreferenceUtils.saveParam("link_value", "");
        PreferenceUtils.saveParam("secondTtype_value", "");
        PreferenceUtils.saveParam("type_value", "");//类型：gif/pic/video
        PreferenceUtils.saveParam("advert_url_value" , "");//视频或图片的下载地址
        PreferenceUtils.saveParam("advert_path", "");//视频或图片的本地路径
        PreferenceUtils.saveParam("advert_title", "");//主标题
        PreferenceUtils.saveParam("advert_indexNumber", "");
        PreferenceUtils.saveParam("advert_effNumber", "");
        PreferenceUtils.saveParam("advert_timeNumber", "");
        FileUtil.deleteFiles(downAbPath);
    }
    /**
     * @param type
     * 可用：
     * gif/pic/video
     */
    private boolean isNormalAdData(String type){
        // TextUtils.equals accepts null, so a missing type counts as unusable and leads to
        // deleteParamsData.
        if (TextUtils.equals(type , "video")
                || TextUtils.equals(type,"gif")
                || TextUtils.equals(type,"pic")){
            return true;
        }
        return false;
    }

    /**
     * 本地未存过或与已存的indexNumber不同时需要重新下载
     * @param dataBean
     * @return
     */
    public boolean checkIsLoad(AdQueryRsBean.DataBean dataBean){
        boolean isLoad = false;
        String indexNumber = dataBean.getIndexNumber()+"";
        //每次下载都会存入得
        String indexNumber_tmp = PreferenceUtils.getStringParam("advert_indexNumber", "0");
        // Example: stored "5" and server 5 gives false (no download); server 6 gives true. A
        // stored value of 0 always forces a download, including the "0" default when nothing was
        // saved yet.
        if (MathUtil.StringToInt(indexNumber_tmp)==0 || MathUtil.StringToInt(indexNumber)!=MathUtil.StringToInt(indexNumber_tmp)){
            isLoad = true;
        }
        return isLoad;
    }

}
