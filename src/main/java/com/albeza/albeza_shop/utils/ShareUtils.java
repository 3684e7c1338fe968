/*
 * Builds QR code bitmaps with ZXing and writes bitmaps as JPEG files into the shared Pictures
 * folder. createNormalQrImg returns null instead of throwing. saveImageToGallery turns a null
 * bitmap into a 保存失败 toast, so the result of the first method can be passed straight to the
 * second.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 收款码图片：生成二维码，保存到相册。
 */
public class ShareUtils {

	/** 生成 size×size 的黑白二维码；内容为空或生成失败时返回 null。 */
	public static Bitmap createNormalQrImg(String content, int size) {
		if (content == null || content.isEmpty() || size <= 0) {
			return null;
		}
		// Hints: UTF-8 so non-ASCII content is encoded as such, error correction level H so the
		// code still reads with about 30% of it damaged, and a quiet border one module wide.
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, 1);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			// The matrix is copied row by row into ARGB pixels at index y * size + x. For size 300
			// that is 90,000 ints, each black where the module bit is set and white elsewhere.
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			return bitmap;
		} catch (WriterException e) {
			// Encoding failures, such as content too long for level H, end here as null.
			return null;
		}
	}

	/** 存为 JPEG 到外部存储的 Pictures 目录，并通知相册。 */
	public static void saveImageToGallery(Activity activity, Bitmap bitmap) {
		if (bitmap == null) {
			Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The millisecond timestamp in the name keeps saves made at different moments from
		// overwriting each other.
		File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting, and the flush pushes all bytes out before
			// the stream is closed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
			}
		}
		// The media-scanner broadcast asks the system to index the new file so gallery apps list
		// it. It runs only after a successful write.
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		Toast.makeText(activity, "已保存到相册", Toast.LENGTH_SHORT).show();
	}
}
