/*
 * Rotates bitmaps by a Matrix and releases the source once a rotated copy exists.
 */
package com.albeza.albeza_shop.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片处理。
 */
public class ImageUtils {

	/** 把图片顺时针旋转 degree 度，返回新图（角度为 0 时原样返回）。 */
	public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
		// Any multiple of 360, such as 0, 360 or -720, returns the input bitmap itself.
		if (bitmap == null || degree % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can hand back the same instance. Recycling only a distinct original means
		// callers must stop using the argument whenever a new bitmap comes back.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
