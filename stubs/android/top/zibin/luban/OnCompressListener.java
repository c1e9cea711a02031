// Stand-in for Luban 1.1.8 (top.zibin.luban), which no registry here serves.
package top.zibin.luban;

import java.io.File;

/** Called on the main thread: onStart, then onSuccess or onError, once per input file. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
