/*
 * Manages files under external storage: it locates the download folder, tests, creates and deletes
 * paths, and copies assets out to disk.
 */
package com.albeza.albeza_shop.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.albeza.shop_library.utils.ABFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作。下载的文件放在外部存储的 acme 目录下。
 */
public class FileUtil {
	private static final String DOWN_DIR_NAME = "acme";

	/** 下载目录（不存在时建好）。 */
	public static String getDownFileDir() {
		File dir = new File(ABFileUtil.SD_CARD_PATH, DOWN_DIR_NAME);
		if (!dir.exists()) {
			// The mkdirs result is ignored, so the path is returned even if creation failed.
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/** 下载目录中是否已有这个文件。 */
	public static boolean checkResult(String fileName) {
		// A directory of that name counts as absent; calling this also creates the download
		// folder.
		return !TextUtils.isEmpty(fileName) && new File(getDownFileDir(), fileName).isFile();
	}

	public static boolean fileIsExists(String path) {
		// True for directories as well as files.
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/** 返回该路径的文件，上级目录不存在时先建好。 */
	public static File createFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// Only the parent folders are created; the file itself is not.
		return file;
	}

	/** 删除一个文件（目录不删）。 */
	public static void deleteSingleFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.isFile()) {
			file.delete();
		}
	}

	/** 删除文件，或连同内容删除目录。 */
	public static void deleteFiles(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		deleteRecursively(new File(path));
	}

	/**
	 * Children go first because a non-empty directory cannot be deleted; failures are ignored, so
	 * parts may remain.
	 */
	private static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	/** 把 assets 中的文件拷到 destPath。 */
	public static void copy(Activity activity, String assetName, String destPath) throws IOException {
		// Opened before the try, so a missing asset throws before any destination is opened; an
		// existing destination file is overwritten.
		InputStream in = activity.getAssets().open(assetName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(createFile(destPath));
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}
}
