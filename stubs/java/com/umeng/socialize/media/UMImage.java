// Stand-in for Umeng share's UMImage (com.umeng.umsdk share, not served by any registry): the image
// of a share, either a bitmap (saved as a JPEG in the app's cache to be handed on) or a web address.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UMImage {
    private final Context context;
    private final Bitmap bitmap;
    private final String url;

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.context = context;
        this.bitmap = null;
        this.url = url;
    }

    /** The web address of the image, or null for a bitmap. */
    public String getUrl() {
        return url;
    }

    /** Writes the bitmap to a JPEG file in the cache and returns it; null for an image given by address. */
    public File toFile() throws IOException {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "umeng_share");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建目录: " + dir);
        }
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file;
    }
}
