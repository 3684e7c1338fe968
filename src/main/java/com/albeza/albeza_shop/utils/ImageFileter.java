package com.albeza.albeza_shop.utils;

/**
 * Decides by file name suffix only, ignoring case. File contents are never examined.
 */
public final class ImageFileter {
    /**
     * gif
     *
     * @param f_name
     * @return
     */
    private static boolean isGif(String f_name) {
        return f_name.toLowerCase().endsWith(".gif");
    }

    /**
     * jpg
     *
     * @param f_name
     * @return
     */
    private static boolean isJpg(String f_name) {
        return f_name.toLowerCase().endsWith(".jpg");
    }

    /**
     * png
     *
     * @param f_name
     * @return
     */
    private static boolean isPng(String f_name) {
        return f_name.toLowerCase().endsWith(".png");
    }

    /**
     * bmp
     *
     * @param f_name
     * @return
     */
    private static boolean isBmp(String f_name) {
        return f_name.toLowerCase().endsWith(".bmp");
    }

    /**
     * jpeg
     *
     * @param f_name
     * @return
     */
    private static boolean isJpeg(String f_name) {
        return f_name.toLowerCase().endsWith(".jpeg");
    }

    /**
     * 判断文件是否图片
     *
     * @param f_name 文件名称
     * @return 是：true；否：false.
     */
    public static boolean checkImage(String f_name) {
        // Only .gif, .jpg, .png, .bmp and .jpeg count: "A.JPG" passes and "a.webp" fails. A null
        // name throws from toLowerCase.
        return isGif(f_name) || isJpg(f_name) || isPng(f_name) || isBmp(f_name) || isJpeg(f_name);
    }

    /**
     * 获取后缀名
     *
     * @param f_name
     * @return
     */
    private static String getLastFileName(String f_name) {
        // With no dot, lastIndexOf gives -1, so the whole name is returned. "a.b.png" gives "png".
        return f_name.substring(f_name.lastIndexOf(".") + 1);
    }
}
