// Stand-in for Luban's OnCompressListener (top.zibin:Luban, not served by any registry).
package top.zibin.luban;

import java.io.File;

/** Luban's callbacks, all on the main thread: before each file, with its result, or with its error. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
