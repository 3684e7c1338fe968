package com.albeza.shop_library.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on the external storage. Paths given to these methods are relative to
 * {@link #SD_CARD_PATH}, e.g. "/SfastBox/".
 */
public class ABFileUtil {

    public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Creates the directory SD_CARD_PATH + dirName and its parents.
     */
    public static File creatSDDir(String dirName) {
        File dir = new File(SD_CARD_PATH + dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isFileExist(String fileName) {
        return new File(SD_CARD_PATH + fileName).exists();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * @return the file path behind a file:// or content:// uri, or null if it has none
     */
    public static String getUriToFilePath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Saves the bitmap as a JPEG of at most capacityKb kilobytes (lowering the quality until it
     * fits) to SD_CARD_PATH + dirName + fileName, then recycles the bitmap.
     */
    public static void saveBitmap2SDWithCapacity(String dirName, String fileName, Bitmap bitmap, int capacityKb) {
        saveBitmap2SDWithCapacityNoRecycle(dirName, fileName, bitmap, capacityKb);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * As {@link #saveBitmap2SDWithCapacity} but the bitmap stays usable.
     */
    public static void saveBitmap2SDWithCapacityNoRecycle(String dirName, String fileName, Bitmap bitmap, int capacityKb) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() / 1024 > capacityKb && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File dir = creatSDDir(dirName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            bytes.writeTo(out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
