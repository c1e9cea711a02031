// Stand-in for Luban 1.1.8 (top.zibin.luban), which no registry here serves.
package top.zibin.luban;

import java.io.File;

/** Hears, on the main thread and for each file in turn: onStart, then onSuccess or onError. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
