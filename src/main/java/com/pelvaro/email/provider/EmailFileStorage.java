package com.pelvaro.email.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Where the app keeps its own files (per account: public certificates of senders, imported
 * credentials), and the content uris that hand them out through the app's file provider.
 */
public class EmailFileStorage {
    public static final String AUTHORITY = "com.pelvaro.mail.emailfileprovider";
    private static final String PUB_CERTS_DIR = "pubcerts";
    private static final String CREDENTIALS_DIR = "credentials";

    private static File accountDir(Context context, String kind, long accountId) {
        File dir = new File(new File(context.getFilesDir(), kind), Long.toString(accountId));
        dir.mkdirs();
        return dir;
    }

    public static File getAccountPubCertsDir(Context context, long accountId) {
        return accountDir(context, PUB_CERTS_DIR, accountId);
    }

    public static File getPubCertFile(Context context, long accountId, long certificateId) {
        return new File(getAccountPubCertsDir(context, accountId), Long.toString(certificateId));
    }

    public static Uri getPubCertFileUri(Context context, long accountId, long certificateId) {
        return FileProvider.getUriForFile(context, AUTHORITY, getPubCertFile(context, accountId, certificateId));
    }

    public static Uri getCredentialFileUri(Context context, long accountId, long credentialId) {
        File file = new File(accountDir(context, CREDENTIALS_DIR, accountId), Long.toString(credentialId));
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /** A uri this storage handed out. */
    public static boolean isProviderUri(String uri) {
        return uri != null && uri.startsWith("content://" + AUTHORITY + "/");
    }

    /** The file behind a uri this storage handed out, or null. */
    public static File getFile(Context context, String uri) {
        if (!isProviderUri(uri)) {
            return null;
        }
        Uri parsed = Uri.parse(uri);
        java.util.List<String> segments = parsed.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        // the first segment names the root of the provider's paths (the files folder)
        File file = context.getFilesDir();
        for (String segment : segments.subList(1, segments.size())) {
            file = new File(file, segment);
        }
        return file;
    }

    /** Deletes file, and everything under it when it is a folder; true when all went. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteRecursively(child);
            }
        }
        return file.delete() && ok;
    }
}
