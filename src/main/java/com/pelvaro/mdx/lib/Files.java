package com.pelvaro.mdx.lib;

import java.io.File;

/** File helpers of the managed-app layer. */
public class Files {

    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteRecursive(File file) {
        boolean ok = true;
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                ok &= deleteRecursive(child);
            }
        }
        return file.delete() && ok;
    }
}
