/*
 * Opens a read-only ParcelFileDescriptor for a Uri, through the content resolver for non-file
 * schemes or a FileInputStream for a file or missing scheme, with a last attempt that treats the
 * whole Uri string as a path. Also holds the static entries map that UrlRewriter fills, keyed by
 * the ticket hash.
 */
package com.pelvaro.media.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class FileDescriptorOpener {
    public static class UriEntry {
        public ParcelFileDescriptor descriptor;
        public String name;
        public Uri uri;
    }    
    /**
     * UrlRewriter.registerEntry clears this map once it holds more than 20 entries.
     */
    public static HashMap<String, UriEntry> entries = new HashMap<String, UriEntry>();   
    
    @SuppressLint("NewApi") 
    public static ParcelFileDescriptor openFileDescriptor(Uri uri, Context context)

    {
        ParcelFileDescriptor descriptor = null;
        FileInputStream stream = null;
        try {
            String scheme = uri.getScheme();
            if (scheme != null && !scheme.equals("file")) {
                AssetFileDescriptor afd = citrix.android.content.Context.getContentResolver(context).openAssetFileDescriptor(uri,
                        "r");
                if (afd != null) {
                    try {
                        // dup returns an independent descriptor, so closing afd in finally leaves
                        // the result open.
                        descriptor = ParcelFileDescriptor.dup(afd.getFileDescriptor());
                    } finally {
                        afd.close();
                    }
                }

            } else {
                stream = new FileInputStream(uri.getPath());
                descriptor = ParcelFileDescriptor.dup(stream.getFD());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
        // Reached when an earlier step threw or the resolver returned null; the method returns
        // null if this attempt also fails.
        if (descriptor == null) {
            try {
                stream = new FileInputStream(uri.toString());
                try {
                    descriptor = ParcelFileDescriptor.dup(stream.getFD());
                } finally {
                    stream.close();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return descriptor;
    }
}
