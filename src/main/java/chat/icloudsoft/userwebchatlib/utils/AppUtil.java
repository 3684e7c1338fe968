package chat.icloudsoft.userwebchatlib.utils;

import android.content.Context;

/**
 * Settings of the online-chat service, kept from the host app's start: its context, the IM
 * server address and the file download and upload addresses.
 */
public class AppUtil {
    private static Context context;
    private static String baseUrl;
    private static String downloadUrl;
    private static String uploadUrl;

    public static void init(Context ctx, String base, String download, String upload) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        baseUrl = base;
        downloadUrl = download;
        uploadUrl = upload;
    }

    public static Context getContext() {
        return context;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    public static String getUploadUrl() {
        return uploadUrl;
    }
}
