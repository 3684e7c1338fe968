/*
 * Holds the two bitmaps of one liveness result image, a thumbnail and the larger image shown when
 * it is opened. Both are null until set.
 */
package com.albeza.albeza_shop.utils.lfutils.LF.LFLiveness.data;

import android.graphics.Bitmap;

/**
 * 活体检测结果页的一张图：缩略图与点开后显示的大图。
 */
public class LFResultShowBean {
	private Bitmap thumBitmap;
	private Bitmap playBitmap;

	public Bitmap getThumBitmap() {
		return thumBitmap;
	}

	public void setThumBitmap(Bitmap thumBitmap) {
		this.thumBitmap = thumBitmap;
	}

	public void setPlayBitmap(Bitmap playBitmap) {
		this.playBitmap = playBitmap;
	}
}
