/*
 * Decodes a photo file at reduced size and then rotates it upright, using the orientation recorded
 * in its EXIF data.
 */
package com.albeza.albeza_shop.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 读取拍摄的照片：按采样率缩小解码，并按 EXIF 方向摆正。
 */
public class PhotoProcess {

	/**
	 * @param options    解码参数，null 时用默认参数
	 * @param path       图片文件路径
	 * @param sampleSize 采样率，1 为原尺寸
	 * @throws IOException 文件不存在或不是图片
	 */
	public static Bitmap getPhoto(BitmapFactory.Options options, String path, int sampleSize) throws IOException {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		// Values below 1, such as 0 or negative numbers, are raised to 1. A value of 4 decodes at
		// a quarter of the width and height. The caller's options object is changed in place.
		options.inSampleSize = Math.max(1, sampleSize);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			// A missing or unreadable image makes decodeFile return null, which becomes a
			// FileNotFoundException, a subtype of the declared IOException.
			throw new FileNotFoundException("cannot decode " + path);
		}
		int degree = 0;
		// Flipped and transposed orientations fall through with degree 0, so only the three pure
		// rotations are corrected.
		switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
		}
		// When a rotation applies, the decoded bitmap is recycled and a new one is returned.
		return ImageUtils.rotateBitmap(degree, bitmap);
	}
}
