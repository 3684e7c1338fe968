/*
 * Chooses a camera resolution from the sizes a device reports, for picture, preview or video use.
 * The public getCameraSize overloads map a use-type constant onto getCameraSizeThree. That method
 * keeps only sizes inside a pixel-count window and prefers sizes whose height-to-width ratio is
 * exactly 3:4. Failing that, it takes the nearest ratio, and among equal candidates it picks the
 * largest area. The six-argument overload also records its sn value in a static field shared by
 * all callers. The deprecated private helpers pick sizes by width or by screen aspect ratio
 * instead.
 */
package com.albeza.albeza_shop.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CameraSizeUtils {

    /**
     * Use-type codes. Any other value makes getCameraSize return null and makes getCameraSizeThree
     * apply no pixel limits.
     */
    public static final int GET_VIDEO_SIZE = -1;
    public static final int GET_PICTURE_SIZE = 0;
    public static final int GET_PREVIEW_SIZE = 1;

    /**
     * Holds the last sn passed to the six-argument getCameraSize. It is static, so it is shared by
     * every caller, and it stays -1 until that overload runs.
     */
    private static int sn = -1;

    /**
     * Delegates to getCameraSizeThree with sn -1. The result is null when getType is not one of
     * the three constants.
     */
    public static Camera.Size getCameraSize(List<Camera.Size> sizes, Camera.Size size, String deviceName, Context context, Integer getType) {
        Camera.Size type = null;
        switch (getType) {
            case GET_PICTURE_SIZE:
                type = getCameraSizeThree(sizes,size,GET_PICTURE_SIZE,-1);
                break;
            case GET_PREVIEW_SIZE:
                type = getCameraSizeThree(sizes,size,GET_PREVIEW_SIZE,-1);
                break;
            case GET_VIDEO_SIZE:
                type = getCameraSizeThree(sizes,size,GET_VIDEO_SIZE,-1);
                break;
        }
        return type;
    }

    public static Camera.Size getCameraSize(List<Camera.Size> sizes, Camera.Size size, String deviceName, Context context, Integer getType,int sn) {
        Camera.Size type = null;
        // Stored before the lookup, so the static field keeps the latest caller's value after this
        // returns.
        CameraSizeUtils.sn = sn;
        switch (getType) {
            case GET_PICTURE_SIZE:
                type = getCameraSizeThree(sizes,size,GET_PICTURE_SIZE,CameraSizeUtils.sn);
                break;
            case GET_PREVIEW_SIZE:
                type = getCameraSizeThree(sizes,size,GET_PREVIEW_SIZE,CameraSizeUtils.sn);
                break;
            case GET_VIDEO_SIZE:
                type = getCameraSizeThree(sizes,size,GET_VIDEO_SIZE,CameraSizeUtils.sn);
                break;
        }
        return type;
    }



    /**
     * Sorts the caller's list in place, widest first. It returns the last size whose width is at
     * least 2560 when the next one is narrower. If no such boundary exists, or the list has one
     * entry, it returns the widest size. An empty list throws.
     */
    @Deprecated
    private static Camera.Size getPictureOne(List<Camera.Size> sizes){
        Collections.sort(sizes, new CameraSizeComparator());
        int mPictureSize = -1;
        if (sizes.size() > 1) {
            String[] picSize = "2560x1920".split("x");
            for (int i = 1; i < sizes.size(); i++) {
                if (sizes.get(i - 1).width - Integer.parseInt(picSize[0]) >= 0
                        && sizes.get(i).width - Integer.parseInt(picSize[0]) < 0) {
                    mPictureSize = i - 1;
                    break;
                }
            }
        }

        try {
            List<String> sizeList = new ArrayList<String>();
            for (Camera.Size size : sizes) {
                sizeList.add(size.width + "x" + size.height);
            }
            sizeList.add("索引：" + mPictureSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sizes.get(mPictureSize < 0 ? 0 : mPictureSize);
    }

    /**
     * Targets the screen's width divided by its height scaled by 1440/1080, with integer divisions
     * truncating before the float conversion. For a 1080x1920 screen the target is 1080000/2560 =
     * 421. Only sizes from 1,500,000 to 4,915,200 pixels count, and the nearest width*1000/height
     * wins. The winner's dimensions are written into the passed size object, which is also
     * returned, unchanged if nothing qualifies.
     */
    @Deprecated
    private static Camera.Size getPictureSizeTwo(List<Camera.Size> supportedPictureSizes, Camera.Size size,Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        float standardh_w = metrics.widthPixels * 1000 / (metrics.heightPixels * 1440 / 1080);
        float h_w = 5000;
        Camera.Size mCameraSize = size;
        for (Camera.Size mSupportedPictureSize : supportedPictureSizes) {
            if (mSupportedPictureSize.width * mSupportedPictureSize.height > 2560 * 1920 || mSupportedPictureSize.width * mSupportedPictureSize.height < 750 * 1000 * 2) {
                continue;
            }
            float tem = mSupportedPictureSize.width * 1000 / mSupportedPictureSize.height;
            if (Math.abs(tem - standardh_w) < Math.abs(h_w - standardh_w)) {
                h_w = tem;
                mCameraSize.width = mSupportedPictureSize.width;
                mCameraSize.height = mSupportedPictureSize.height;
            }
        }
        return mCameraSize;
    }

    /**
     * Uses the same ratio targeting as getPictureSizeTwo, but only the 1,500,000-pixel lower bound
     * applies. The chosen width and height are copied into size, which is returned unchanged if no
     * entry qualifies.
     */
    @Deprecated
    private static Camera.Size getPreviewSizeTwo(List<Camera.Size> whSize, Camera.Size size,Context context) {
        Iterator<Camera.Size> itos = whSize.iterator();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        float standardh_w = metrics.widthPixels * 1000 / (metrics.heightPixels * 1440 / 1080);
        float h_w = 5000;
        Camera.Size mCameraSize = size;
        while (itos.hasNext()) {
            Camera.Size s = itos.next();
            if (s.width * s.height < 750 * 1000 * 2) {
                continue;
            }
            float tem = s.width * 1000 / s.height;
            if (Math.abs(tem - standardh_w) < Math.abs(h_w - standardh_w)) {
                h_w = tem;
                mCameraSize.width = s.width;
                mCameraSize.height = s.height;
            }
        }
        return mCameraSize;
    }

    /**
     *  height / width 比例，即标准 3/4
     * @param supportedSizes 要找寻适合的集合
     * @param defaultSize 若最终未找寻到则返回本参数
     * @param useType 要将其作为哪些控件使用，默认为拍照获拍视频录制；摄像头预览效果
     * @return 最佳的支持的尺寸
     */
    public static Camera.Size getCameraSizeThree(List<Camera.Size> supportedSizes, Camera.Size defaultSize, int useType ,int sn) {
        // Any exception during selection, such as a null list, ends in returning defaultSize.
        try {
            Camera.Size exactSize = null;
            Camera.Size fuzzySize = null;

            List<Camera.Size> exactSizeArray = new ArrayList<Camera.Size>();
            List<Camera.Size> fuzzySizeArray = new ArrayList<Camera.Size>();
            // Best fuzzy ratio so far, on the same height*1000/width scale. Starting at 5000 means
            // the first in-range, non-exact size with a ratio below 5000 replaces it, since its
            // distance from 750 is under 4250.
            int h_w = 5000;
            // 未知类型不限制像素范围
            int maxSize = Integer.MAX_VALUE;
            int minSize = Integer.MIN_VALUE;
            // Pictures keep sizes from 500,000 to 4,915,200 pixels. Video and preview are only
            // capped at 4,915,200 pixels.
            if (useType == GET_PICTURE_SIZE) {
                // 50万-2560x1920像素，精确找寻3:4，获取最大像素。
                if(sn == 1 || sn == 2){
                    maxSize = 2560 * 1920;
                    minSize = 5 * 100 * 1000;
                }else{
                    maxSize = 2560 * 1920;
                    minSize = 5 * 100 * 1000;
                }
            } else if(useType == GET_VIDEO_SIZE){
                // 不超过2560x1920像素，精确找寻3:4，获取最大像素。
                maxSize = 2560 * 1920;
            } else if(useType == GET_PREVIEW_SIZE){
                // 不超过2560x1920像素，精确找寻3:4，获取最大像素。
                if(sn == 1 || sn == 2){
                    maxSize = 2560 * 1920;
                }else{
                    maxSize = 2560 * 1920;
                }
            }

            // Both bounds are inclusive, and width*height is computed in int arithmetic.
            for (Camera.Size size : supportedSizes) {
                // 不在像素范围，不考虑
                if (!((size.width * size.height) <= maxSize && (size.width * size.height) >= minSize)) continue;

                // 宽高比相近，高比宽
                int s_ratio = size.height * 1000 / size.width;
                // A 3:4 height-to-width ratio on this integer scale is 750. For example, 640x480
                // gives 480000/640 = 750 and goes to the exact list, while 1280x720 gives 562, a
                // distance of 188.
                int _3to4ratio = 3 * 1000 / 4;
                int i = s_ratio - _3to4ratio;
                int dg_w = Math.abs(i);

                if (dg_w != 0) {
                    int dg_h = Math.abs(i);
                    // best is the distance of the current fuzzy ratio. A strictly closer size
                    // restarts the fuzzy list and an equally close one joins it, so the list holds
                    // only the sizes tied for the nearest ratio.
                    int best = Math.abs(h_w - _3to4ratio);
                    if(dg_h < best){
                        // 精确比例暂无 ，更新模糊比例为更优者，同时，更新模糊集合
                        h_w = s_ratio;
                        fuzzySizeArray.clear();
                        fuzzySizeArray.add(size);
                    }else if(dg_h == best){
                        // 同等优者，存入模糊集合
                        fuzzySizeArray.add(size);
                    }

                } else {
                    // 精确比例，存入精确集合
                    exactSizeArray.add(size);
                }
            }

            // 若精确比例集合大小为 0 ，采用模糊比例集合，亦为0采用默认（指定摄像头）比例
            if (exactSizeArray.size() == 0) {
                // 集合只有一个则取之；多个则找寻宽高乘积最大者。
                if (fuzzySizeArray.size() == 1) {
                    fuzzySize = fuzzySizeArray.get(0);
                } else if(fuzzySizeArray.size() >1){
                    // Among ties, the first size with the strictly largest width*height wins, so
                    // earlier entries win on equal area.
                    for (Camera.Size fuzzy : fuzzySizeArray) {
                        if( null == fuzzySize || (fuzzySize.width *  fuzzySize.height) <  (fuzzy.width*fuzzy.height) )
                            fuzzySize = fuzzy;
                    }
                }
                // defaultSize results here only when no in-range size was collected at all.
                return (null ==fuzzySize)?defaultSize:fuzzySize;
            }

            // 精确比例集合
            if(exactSizeArray.size() == 1){
                // 集合只有一个则取之；多个则找寻宽高乘积最大者。
                exactSize = exactSizeArray.get(0);
            } else if (exactSizeArray.size() >1){
                // Any exact 3:4 size beats every fuzzy one. Given 640x480 and 2048x1536, this
                // returns 2048x1536 because its 3,145,728 pixels are the larger area.
                for (Camera.Size fuzzy  : exactSizeArray) {
                    if( null ==exactSize || (exactSize.width *  exactSize.height) <  (fuzzy.width*fuzzy.height) )
                        exactSize = fuzzy;
                }
            }
            return (null ==exactSize)?defaultSize:exactSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultSize;
    }


    /**
     * Orders sizes by descending width. Sizes of equal width compare as equal whatever their
     * heights, so the stable Collections.sort keeps their input order.
     */
    public static class CameraSizeComparator implements Comparator<Camera.Size> {
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            }
            else if (lhs.width < rhs.width) {
                return 1;
            }
            else {
                return -1;
            }
        }

    }
}
