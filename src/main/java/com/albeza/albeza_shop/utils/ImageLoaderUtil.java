/*
 * Starts Glide requests that load an image source into an ImageView, each with different cache,
 * placeholder and transformation settings. Each call binds the request to the given Context
 * through Glide.with and returns at once. The image arrives later, either on the view or, for the
 * bitmap variant, in a callback that sets it. The three rounded variants share one pipeline: a
 * center crop, then GlideRoundTransform. The URL and file variants also turn caching off.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.albeza.albeza_shop.R;

import java.io.File;

/**
 * ImageLoaderUtil
 */

public class ImageLoaderUtil {

    /**
     * 加载图片
     *
     * @param context   MainActivity.this
     * @param imageUrl  图片url  可以换成 图片文件/图片资源
     * @param imageView 图片控件
     */
    public static void LoadImage(Context context, Object imageUrl, ImageView imageView) {
        // 启动 Glide 可加载网络图片，Url类型，Uri类型，图片文件类型 ，图片资源类型，byte[] 例如:
        Glide.with(context).load(imageUrl).error(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher).into(imageView);
    }

    /**
     * 加载图片时添加相应的缓存模式
     *
     * @param context
     * @param imageUrl
     * @param imageView
     */

    public static void LoadImageByNoCach(Context context, Object imageUrl, ImageView imageView) {
        // Both the memory cache and the disk cache are skipped, so each call loads the source
        // again and a changed image at the same address shows up.
        Glide.with(context).load(imageUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * bitmap的异步加载
     *
     * @param mContext
     * @param url
     * @param imageView
     */

    public static void LoadImageByAnsy(Context mContext, Object url, final ImageView imageView) {
        // asBitmap with a SimpleTarget delivers the decoded bitmap to this callback instead of to
        // the view. No placeholder or error image is set, and the view is made visible only when
        // loading succeeds.
        Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(resource);
            }
        });
    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param imageUrl
     * @param imageView
     * @param placeholderResId 占位及出错时显示的图片资源
     */
    public static void LoadImageByNetUrl(Context context, Object imageUrl, ImageView imageView, int placeholderResId) {
        // Transforms run in the order given, so the image is first cropped to fill the view and
        // then passed to GlideRoundTransform. The same resource id serves as both the placeholder
        // and the error image.
        Glide.with(context).load(imageUrl).transform(new CenterCrop(context),
                new GlideRoundTransform(context, 8)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholderResId).error(placeholderResId).into(imageView);
    }

    /**
     * 加载本地圆角图片
     *
     * @param context
     * @param paths
     * @param imageView
     * @param placeholderResId 占位及出错时显示的图片资源
     */
    public static void LoadImageByLocalFile(Context context, String paths, ImageView imageView, int placeholderResId) {
        // The path is wrapped in a file Uri so Glide reads it from local storage; otherwise this
        // matches LoadImageByNetUrl.
        Glide.with(context).load(Uri.fromFile(new File(paths))).transform(new CenterCrop(context),
                new GlideRoundTransform(context, 8)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholderResId).error(placeholderResId).into(imageView);
    }

    /**
     * 加载圆角图片资源
     *
     * @param context
     * @param imageView
     * @param resId 图片资源
     */
    public static void LoadImageRes(Context context, ImageView imageView, int resId) {
        // Integer.valueOf makes Glide treat the int as a drawable resource id. Unlike the other
        // rounded variants, default caching stays on and no placeholder is set.
        Glide.with(context).load(Integer.valueOf(resId)).transform(new CenterCrop(context),
                new GlideRoundTransform(context, 8)).into(imageView);
    }
}
