/*
 * Small helpers: a random UUID without dashes, a check for a configured HTTP proxy, and a way to
 * turn a picked content Uri into a file system path by querying the providers' DATA column.
 * getPath chooses its route from the Uri. Storage-access documents are routed by provider
 * authority, plain content Uris go through getDataColumn, and file Uris return their path
 * directly. Every case that cannot be resolved gives null.
 */
package com.albeza.albeza_shop.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 杂项：唯一标识、代理检测、由 Uri 取文件路径。
 */
public class Utils {

	/** 32 位不带横线的随机 UUID。 */
	public static String getUUID() {
		// The 36-character UUID text minus its 4 dashes leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 当前网络是否设置了代理（主机和端口都有）。 */
	@SuppressLint("NewApi")
	public static boolean isWifiProxy(Activity activity) {
		String host;
		int port;
		ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// From Android M, when a ConnectivityManager is available, the proxy of the default
		// network is read. Otherwise, including when the manager is null, the JVM properties
		// http.proxyHost and http.proxyPort are used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && cm != null) {
			ProxyInfo proxy = cm.getDefaultProxy();
			host = proxy == null ? null : proxy.getHost();
			port = proxy == null ? -1 : proxy.getPort();
		} else {
			host = System.getProperty("http.proxyHost");
			try {
				// A missing port property falls back to "-1", and a non-numeric one falls back to
				// -1; both count as no proxy.
				port = Integer.parseInt(System.getProperty("http.proxyPort", "-1"));
			} catch (NumberFormatException e) {
				port = -1;
			}
		}
		// A proxy counts only if it has a non-empty host and a positive port.
		return !TextUtils.isEmpty(host) && port > 0;
	}

	/** 相册等返回的 Uri 对应的文件路径；取不到时返回 null。 */
	@SuppressLint("NewApi")
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// External storage ids look like "primary:DCIM/a.jpg". Only the primary volume is
				// mapped, to the external storage root plus the part after the colon. Other
				// volumes fall through to the final return null.
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// A Downloads document id is expected to be a numeric row id, which is
					// appended to the public downloads Uri. A non-numeric id gives null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// Media ids look like "image:42". The prefix chooses the images, video or audio
				// table, and the number is matched against _id.
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// An unknown prefix, or an id with nothing after the colon, gives null.
				if (contentUri == null || split.length < 2) {
					return null;
				}
				return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		// Only the DATA column is requested, and its value is taken from the first row. An empty
		// result, a missing column or any query error gives null.
		String column = MediaStore.MediaColumns.DATA;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				// The cursor is closed on every path, including both returns inside the try.
				cursor.close();
			}
		}
		return null;
	}
}
