package com.pelvaro.mdx.lib;

/** Data protection's file check through the encryption hooks: the file's encryption code as the engine reads it. */
public class EDPHelper {

    /** True when the engine reports the file encrypted (code 0, see MDXTransparentFileEnc.getFileEncFromCode). */
    public static boolean isFileEncrypted(String path) {
        return MDXTransparentFileEnc.getEncryptionInfo(path) == 0;
    }
}
