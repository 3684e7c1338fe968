/*
 * Downloads an image from an http or https URL through Glide, writes the bytes into a folder on
 * external storage, adds the file to MediaStore and reports the outcome as a message through
 * ResultCallBack. Instances come only from the chain with(context), setURL, setResultCallBack,
 * build, after which saveImageToGallery checks the fields and starts the asynchronous load. The
 * success or failure callback runs later, from Glide's target.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class WebViewImageLongSaveBuilder {

    private Context mContext;
    private ResultCallBack mResultCallBack;
    private String url;

    public static Builder with(Context context){
        return new Builder(context);
    }

    /**
     * The constructor is private, so instances come only from Builder.build(), and fields are
     * copied as set, without checks.
     */
    private WebViewImageLongSaveBuilder(Builder builder){
        this.mResultCallBack = builder.resultCallBack;
        this.mContext = builder.context;
        this.url = builder.url;
    }


    /**
     * 保存图片到相册
     */
    public void saveImageToGallery(){
        // Configuration errors are thrown right away, while download and write errors reach the
        // callback later. URLUtil.isNetworkUrl accepts only http and https addresses.
        if (mResultCallBack == null) throw new IllegalStateException("===ResultCallBack is null,you can must implement.===");
        if (mContext == null) throw new IllegalStateException("===mContext is null,you can must implement.===");
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) throw new IllegalStateException("===url is null or Illegal address");
        // The file name is the current time in milliseconds, so two saves started in the same
        // millisecond write the same file.
        savePicture(System.currentTimeMillis() + ".jpg", url);
    }

    /**
     * 利用Glide来保存图片
     */
    private void savePicture(final String fileName, String imgUrl) {
        // Glide decodes the image as a bitmap and re-encodes it to bytes, then hands them to
        // onResourceReady on the main thread, so the file write below runs there too.
        Glide.with(mContext).load(imgUrl).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    savaFileToSD(fileName,resource);
                } catch (Exception e) {
                    e.printStackTrace();
                    mResultCallBack.onFailure("图片保存失败，请稍后重试");
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                mResultCallBack.onFailure("图片保存失败，请稍后重试");
            }
        });
    }

    /**
     * 保存文件到SD卡
     */
    private void savaFileToSD(String fileName,byte[] bytes) throws Exception {

        // Storage must be mounted read-write, or else only the failure callback fires.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                String externalStoragePath = Environment.getExternalStorageDirectory().getCanonicalPath();
                String dirSrc = externalStoragePath + "/WebViewImageLongSave";
                File dirFile = new File(dirSrc);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // The folder is fixed under the external storage root, and the same path appears
                // in the success message.
                String filePath = dirSrc + "/" + fileName;

                fos = new FileOutputStream(filePath);
                fos.write(bytes);
                fos.flush();
                fos.close();

                // Adds the written file to MediaStore's image collection so gallery apps list it.
                // The returned value is ignored.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), filePath, fileName, null);

                mResultCallBack.onSucceed("图片已成功保存到"+dirSrc);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mResultCallBack.onFailure("图片保存失败，请稍后重试");
            }
        }else {
            mResultCallBack.onFailure("SD卡不存在或者不可读写");
        }

    }

    /**
     * 保存结果回调接口
     */
    public interface ResultCallBack{

        /**
         * 成功
         */
        void onSucceed(String msg);

        /**
         * 失败
         */
        void onFailure(String errorMsg);
    }


    /**
     * builder 用来管理回调接口，上下文环境，url链接
     */
    public static class Builder{

        private Context context;
        private ResultCallBack resultCallBack;
        private String url;

        public Builder(Context context){
            this.context = context;
        }

        /**
         * 保存图片需要的url地址
         */
        public Builder setURL(@NonNull String URL){
            // @NonNull is a lint annotation with no runtime check, so a null or non-network URL
            // fails later in saveImageToGallery.
            this.url = URL;
            return this;
        }

        public Builder setResultCallBack(@NonNull ResultCallBack resultCallBack){
            this.resultCallBack = resultCallBack;
            return this;
        }

        public WebViewImageLongSaveBuilder build(){
            return new WebViewImageLongSaveBuilder(this);
        }
    }
}
