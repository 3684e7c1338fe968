/*
 * Sends form posts to server endpoints and relays the results to caller callbacks. Each request
 * method calls OkHttpClientManager.postAsyn with an endpoint from ApiUtil, the caller's parameters
 * and an adapter. The adapter forwards onResponse with the raw body, and onError with the
 * request's string form and the exception. NetCallback records its own type argument when a
 * subclass instance is created. getInstance hands out one shared NetUtil, and its request methods
 * keep no state of their own.
 */
package com.albeza.albeza_shop.utils;

import com.albeza.shop_library.log.LogUtils;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public class NetUtil {
    private static final String TAG = "NetUtil";

    /**
     * Creates the instance on the first call and returns the same object afterwards. mNetUtil is
     * public, so code that assigns it changes what later calls return.
     */
    public static NetUtil getInstance() {
        if (mNetUtil == null)
            mNetUtil = new NetUtil();

        return mNetUtil;
    }

    public static NetUtil mNetUtil;

    public abstract static class NetCallback<T> {
        Type mType;

        public NetCallback() {
            // getClass() is the concrete subclass, so a callback must be a subclass with a real
            // type argument. For example, new NetCallback<String>() {...} stores String here.
            mType = getSuperclassTypeParameter(getClass());
        }

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            // A subclass declared without a type argument has a plain Class as its superclass, and
            // it is rejected here.
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // canonicalize converts the reflected type argument into Gson's own Type form so Gson
            // can compare and use it.
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        public abstract void onResponse(T response);

        /**
         * In the methods below T is String, and this argument carries request.toString() rather
         * than a server body.
         */
        public abstract void onError(T response, Exception e);
    }

    /**
     * http 请求注册信息返回短信
     *
     * @param mapParams
     */

    public void getMsgCodeHttp(final Map<String, String> mapParams, final NetCallback<String> callback) {

        // Asynchronous: the method returns before any response, and the adapter methods run later
        // from OkHttpClientManager. The endpoint constant is passed again as the last argument.
        OkHttpClientManager.postAsyn(ApiUtil.card_newcreatemobilecode_url,
                mapParams, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String response) {

                        callback.onResponse(response);
                    }
                }, ApiUtil.card_newcreatemobilecode_url);
    }

    /**
     * http 请求注册信息返回短信
     *
     * @param mapParams
     */

    public void registerApiHttp(final Map<String, String> mapParams, final NetCallback<String> callback) {

        OkHttpClientManager.postAsyn(ApiUtil.exam_captcha_url,
                mapParams, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String response) {

                        callback.onResponse(response);
                    }
                }, ApiUtil.exam_captcha_url);
    }

    /**
     * 交易地址
     *
     * @param mapParams
     */

    public void getAddressHttp(final Map<String, String> mapParams, final NetCallback<String> callback) {

        OkHttpClientManager.postAsyn(ApiUtil.getAddressLimit_url,
                mapParams, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String response) {

                        callback.onResponse(response);
                    }
                }, ApiUtil.getAddressLimit_url);
    }

    /**
     * 交易地址，缺乏查询余额，消费参数
     *
     * @param mapParams
     */

    public void getBusAddressHttp(final Map<String, String> mapParams, final NetCallback<String> callback) {

        OkHttpClientManager.postAsyn(ApiUtil.getAddressLimit2_url,
                mapParams, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String response) {

                        callback.onResponse(response);
                    }
                }, ApiUtil.getAddressLimit_url);
    }

    /**
     * 获取指定城市的通道
     *
     * @param mapParams
     */

    public void getAutoChannel(final Map<String, String> mapParams, final NetCallback<String> callback) {

        OkHttpClientManager.postAsyn(ApiUtil.getAutoMbpChannel_url,
                mapParams, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        callback.onError(request.toString(), e);
                    }

                    @Override
                    public void onResponse(String response) {

                        callback.onResponse(response);
                    }
                }, ApiUtil.getAutoMbpChannel_url);
    }

    /**
     * 服务器上传图片
     *
     * @param params
     * @param filePath
     * @param fileKey  fileKey 与服务器端参数一致 如 bankFilePath
     * @param callback
     */
    public void UpLoadPicToNet(final Map<String, String> params, String filePath, String fileKey, final NetCallback<String> callback) {
        // Logs the form parameters, serialized to JSON through GsonUtil, before the upload starts.
        LogUtils.d(TAG, "===============UpLoadPicToNet:params:" + GsonUtil.GsonString(params));
        try {
            // Only wraps the path; nothing here checks that the file exists before postAsyn
            // receives it under fileKey along with params.
            File file = new File(filePath);
            OkHttpClientManager.postAsyn(ApiUtil.uploadImage, file, fileKey, params, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    callback.onError(request.toString(), e);
                }

                @Override
                public void onResponse(String response) {
                    LogUtils.d(TAG, "===============UpLoadPicToNet:response:" + response);
                    callback.onResponse(response);
                }
            }, ApiUtil.uploadImage);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException thrown while starting the upload goes down the same onError path,
            // with e.toString() as the response value, so callers handle both kinds of failure in
            // one place.
            callback.onError(e.toString(), e);
        }
    }


}
