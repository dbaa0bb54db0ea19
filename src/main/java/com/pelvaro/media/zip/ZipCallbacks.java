/*
 * Declares the callback pair a zip operation uses to report success or failure.
 */
package com.pelvaro.media.zip;

public class ZipCallbacks {

    public interface ZipListener {
        void onZipSuccess(String zipFilename, String zipPath);
        void onZipFailure(String zipFilename, String errorMessage);
    }

}
