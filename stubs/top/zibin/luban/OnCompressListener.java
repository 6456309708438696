/*
 * Replacement for the image compressor Luban (top.zibin.luban), which is not served: written from
 * the app's calls alone.
 */
package top.zibin.luban;

import java.io.File;

/**
 * Hears how one compression goes. Every call comes on the main thread.
 */
public interface OnCompressListener {

    /**
     * Compression starts.
     */
    void onStart();

    /**
     * Compression is done.
     *
     * @param file the compressed copy, or the loaded file itself when it was left as it is
     */
    void onSuccess(File file);

    /**
     * The image could not be read or written.
     */
    void onError(Throwable e);
}
