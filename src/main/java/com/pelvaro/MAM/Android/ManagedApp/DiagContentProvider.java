/*
 * Exposes an app's diagnostic logs and logging settings to a few caller packages through a content
 * provider whose URIs are matched under an authority built from the host package name. Each of
 * query, getType, insert, delete, update and openFile first checks the caller with
 * isPermittedPackageCalling. Except in insert, each then clears the Binder calling identity for
 * its work and restores it in a finally block. openFile writes diagnostics, zips the log files and
 * streams the archive through a pipe whose writer deletes the zip afterwards. query, update and
 * delete read, change or reset the Logging plugin settings, and update also stores them in
 * AppPreferences. Caller checks hash the first signer certificate of a package and look the hash
 * up in a fixed list.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.provider.OpenableColumns;
import android.util.Log;

import com.pelvaro.mdx.annotation.proguard.KeepPublicClass;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Logging.LoggingParams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as its own PipeDataWriter, so openPipeHelper can hand the zip stream back to
 * writeDataToPipe on a background thread while openFile returns the read end of the pipe to the
 * caller.
 */
@KeepPublicClass
public class DiagContentProvider extends ContentProvider implements ContentProvider.PipeDataWriter<InputStream>
{
    /**
     * Path segments appended to the authority; onCreate maps each one to the CODE_ constant of the
     * same kind, and the switch statements below dispatch on those codes.
     */
    public static final String PATH_ZIP_FILE = "compressedLogs";
    public static final String PATH_LOG_FILES = "logFiles";
    public static final String PATH_LOGGING_PARAMS = "loggingParams";
    public static final String PATH_LOG_TEST = "logTest";
    public static final String KEY_ERROR_MSG = "errorMsg";
    public static final String AUTHORITIES = ".com.pelvaro.managedApp.Diag";
    public static final String SHARED_PROVIDER_AUTHORITY = "com.pelvaro.sdk.shared.SecureStorageProvider";

    protected static final String LOG_TAG = "LogCfg";

    private static final String TAG = "MDX-DiagContentProvider";
    private static int loggingLevel = -1;
    private static int loggingMode = 0;
    private static long loggingMaxFileCount = 2;
    private static long loggingMaxFileSize = 0;

    private static final int WORXHOME_PRODUCTION_HASH = -165073;
    private static final int CWA_PRODUCTION_HASH = 6409724;
    private static final int COMMON_DEV_SIGNING_CERT_HASH = 3149260;
    private static final int COMMON_DEV_SIGNING_CERT_HASH2 = 1187513;
    private static final int COMMON_DEV_SIGNING_CERT_HASH3 = 749826;

    /*
     * This array contains a list of known signing key hash values. This list is used if a specific certificate check
     * is not done
     */
    protected static final int[] knownSignatures =
    {
            WORXHOME_PRODUCTION_HASH,
            CWA_PRODUCTION_HASH,
            COMMON_DEV_SIGNING_CERT_HASH,
            COMMON_DEV_SIGNING_CERT_HASH2,
            COMMON_DEV_SIGNING_CERT_HASH3
    };

    /**
     * Match codes returned by mURIMatcher; a URI that matches none of them yields
     * UriMatcher.NO_MATCH and falls into the default branch of each switch.
     */
    public static final int CODE_ZIP_FILE = 1;
    public static final int CODE_LOG_FILES = 2;
    public static final int CODE_LOGGING_PARAMS = 3;
    public static final int CODE_LOG_TEST = 4;

    /*
     * For the provider to identify the log file type that are being queried
     */
    private static final UriMatcher mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);


    /**
     * Set only by checkIfCWAIsInstalledPart2 after a signature check passes, and shared by all
     * instances because it is static; getCWAPackageName returns null until that happens.
     */
    private static String cwaPackageName = null;

    /**
     * The zip produced by the latest getCompressedLogFilePfd call, kept so a delete on the
     * compressedLogs path can remove it; it may be null if zipping failed.
     */
    private File m_compressedLogsFile = null;

    /**
     * Links each stream given to openPipeHelper to the zip it reads, so writeDataToPipe can delete
     * the right file when copying ends. The map is synchronized because the writer runs on a
     * different thread from the binder thread that fills it.
     */
    private final Map<InputStream, File> m_pipeFiles = Collections.synchronizedMap(new HashMap<InputStream, File>());

    /**
     * Authority string built in onCreate from the package name followed by AUTHORITIES, so each
     * host app gets its own provider authority.
     */
    private String mAuthorities;

    /**
    * Name of the storage provider class
    */
    private static final String SECURESTORAGE_PROVIDER_NAME = ".SecureStorageProvider";

    /**
     * The Authority part of the shared provider uris
     */
    private static final String SHARED_PROVIDER_AUTHORITY_STUB = "com.pelvaro.sdk.shared";


    /**
     * Passes the provider and its ProviderInfo to CtxProxyApp before the platform attach runs,
     * which in turn leads to onCreate.
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        CtxProxyApp.attachInfo(this, info);
        super.attachInfo(context, info);
    }

    /**
     * Called when the provider is being started.
     * @return true if successfully loaded, false otherwise
     */
    @Override
    public boolean onCreate() {
        // The authority depends on the host package, so the URI patterns can only be registered
        // once a Context exists. mURIMatcher is static, so these patterns are shared by every
        // instance in the process.
        mAuthorities = getContext().getPackageName() + AUTHORITIES;
        mURIMatcher.addURI(mAuthorities, PATH_ZIP_FILE, CODE_ZIP_FILE);
        mURIMatcher.addURI(mAuthorities, PATH_LOG_FILES, CODE_LOG_FILES);
        mURIMatcher.addURI(mAuthorities, PATH_LOGGING_PARAMS, CODE_LOGGING_PARAMS);
        mURIMatcher.addURI(mAuthorities, PATH_LOG_TEST, CODE_LOG_TEST);
        return true;
    }

    /*
     * We will also use this method to populate the content provider
     * file names etc.
     */
    public Cursor query(Uri uri, String [] projection, String selection,
            String [] selectionArgs, String sortOrder) {

        // Shared entry sequence: log, reject callers that fail the package check by returning
        // null, then clear the calling identity so the work below runs as this app rather than as
        // the caller.
        Logging.getPlugin().Info(TAG, "query called for " + uri.toString());
        if (!isPermittedPackageCalling()) {
            Logging.getPlugin().Warning(TAG, "Access not allowed for this App");
            return null;
        }

        final long token = Binder.clearCallingIdentity();
        try {
            String[] columns;
            Cursor cursor;

            switch (mURIMatcher.match(uri)) {
                case CODE_ZIP_FILE: {
                    // Without a projection the cursor offers the two OpenableColumns a client
                    // needs to name a file.
                    if (projection == null) {
                        columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
                    } else {
                        columns = projection;
                    }
                    cursor = new MatrixCursor(columns);
                    // Builds exactly one row, filled in projection order with case-insensitive
                    // column matching. For example, the projection {"_display_name", "other"}
                    // gives the row {"<label>.zip", null}; the size and any unknown column stay
                    // null.
                    MatrixCursor.RowBuilder builder = ((MatrixCursor) cursor).newRow();
                    for (final String col : columns) {
                        if (col.equalsIgnoreCase(OpenableColumns.DISPLAY_NAME)) {
                            builder.add(getCompressedLogFileName());
                        } else if (col.equalsIgnoreCase(OpenableColumns.SIZE)) {
                            builder.add(null);
                        } else {
                            builder.add(null);
                        }
                    }
                    return cursor;

                }

                // Delegates to queryLoggingParams, which returns the live Logging plugin settings
                // as a single row.
                case CODE_LOGGING_PARAMS:
                {
                    return queryLoggingParams(projection, selection, selectionArgs, sortOrder);
                }

                // Emits one message at each plugin level from Critical down to Debug10, so the
                // caller can see in the log output which levels pass the current filter. It then
                // returns a one-column cursor holding "Done.".
                case CODE_LOG_TEST:
                {
                    Log.v(TAG, "LogTest query received.");

                    Logging.getPlugin().Critical(TAG, "LoggingTest: Critical message.");
                    Logging.getPlugin().Error(TAG, "LoggingTest: Error message.");
                    Logging.getPlugin().Warning(TAG, "LoggingTest: Warning message.");
                    Logging.getPlugin().Info(TAG, "LoggingTest: Info message.");
                    Logging.getPlugin().Detail(TAG, "LoggingTest: Detail message.");
                    Logging.getPlugin().Debug1(TAG, "LoggingTest: Debug1 message.");
                    Logging.getPlugin().Debug5(TAG, "LoggingTest: Debug5 message.");
                    Logging.getPlugin().Debug10(TAG, "LoggingTest: Debug10 message.");

                    Log.v(TAG, "LogTest complete.");

                    String[] results = new String[]{"result"};
                    MatrixCursor matrixCursor = new MatrixCursor(results);
                    matrixCursor.addRow(new Object[] {"Done."});
                    return matrixCursor;
                }

                // Unmatched URIs return null instead of throwing, so a client sees an empty
                // result, not an exception.
                default:
                    Logging.getPlugin().Critical(TAG, "Failed to query with unknown uri, " + uri);
                    return null;
            }
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    /**
     * Only the compressedLogs path has a MIME type; every other URI, and any rejected caller, gets
     * null.
     */
    public String getType(Uri uri) {
        Logging.getPlugin().Info(TAG, "getType called for " + uri.toString());
        if (!isPermittedPackageCalling()) {
            Logging.getPlugin().Warning(TAG, "Access not allowed for this App");
            return null;
        }

        final long token = Binder.clearCallingIdentity();
        try {
            switch (mURIMatcher.match(uri)) {
                case CODE_ZIP_FILE:
                    return "application/zip";

                default:
                    Logging.getPlugin().Critical(TAG, "Failed to get content type with unknown uri, " + uri);
                    return null;
            }
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logging.getPlugin().Info(TAG, "insert called for " + uri.toString());
        if (!isPermittedPackageCalling()) {
            Logging.getPlugin().Warning(TAG, "Access not allowed for this App");
            return null;
        }
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logging.getPlugin().Info(TAG, "delete called for " + uri.toString());
        if (!isPermittedPackageCalling()) {
            Logging.getPlugin().Warning(TAG, "Access not allowed for this App");
            return 0;
        }

        int result = 0;
        final long token = Binder.clearCallingIdentity();
        try {
            switch (mURIMatcher.match(uri)) {
                case CODE_ZIP_FILE: {
                    // Removes the zip left by the last openFile. The field is cleared even when
                    // File.delete fails, so a later delete call does not try again.
                    if (m_compressedLogsFile != null) {
                        if (m_compressedLogsFile.delete() == false) {
                            Logging.getPlugin().Error(TAG, "Failed to delete logs file, file exists = " + m_compressedLogsFile.exists());
                        }
                        m_compressedLogsFile = null;
                    }
                    result = 1;
                    break;
                }

                case CODE_LOG_FILES: {
                    Logging.getPlugin().Detail(TAG, "calling clearLogs()");
                    Logging.getPlugin().clearLogs();
                    result = 1;
                    break;
                }

                // Resets the plugin first and then drops the stored values, so the defaults are
                // not replaced by persisted settings at a later start.
                case CODE_LOGGING_PARAMS: {
                    Logging.getPlugin().Detail(TAG, "resetting logging params");
                    Logging.getPlugin().resetSettings();
                    removePersistentLoggingParams();
                    result = 1;
                    break;
                }

                default:
                    Logging.getPlugin().Critical(TAG, "Failed to query with unknown uri, " + uri);
                    break;
            }
        } finally {
            Binder.restoreCallingIdentity(token);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logging.getPlugin().Info(TAG, "update called for " + uri.toString());
        if (!isPermittedPackageCalling()) {
            Logging.getPlugin().Warning(TAG, "Access not allowed for this App");
            return 0;
        }

        final long token = Binder.clearCallingIdentity();
        try {
            switch (mURIMatcher.match(uri)) {
                case CODE_LOGGING_PARAMS: {
                    return updateLoggingParams(values, selection, selectionArgs);
                }

                default:
                    Logging.getPlugin().Critical(TAG, "Failed to update with unknown uri, " + uri);
                    return 0; // No columns updated
            }
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    /**
     * Clears the plugin's log files without the caller check or the identity handling used by
     * delete.
     */
    public void clearLogs() {
        Log.i(LOG_TAG, "clearing log files.");
        Logging.getPlugin().clearLogs();
    }

    public void removePersistentLoggingParams() {
        // Removes the same four keys that persistLoggingParams writes, with the list closing on a
        // null entry.
        AppPreferences.removeValues(getContext(),
            new String[] {"DefaultLoggerLevel", 
                          "DefaultLoggerOutput", 
                          "MaxLogFiles", 
                          "MaxLogFileSize",
                          null});
    }
    
    protected void persistLoggingParams(LoggingParams loggingParams) {
        // Key and value entries alternate in this array, and it closes with a null pair, just as
        // the removal list closes with a null key.
        AppPreferences.putValues(getContext(), new Object[] {
                "DefaultLoggerLevel",
                loggingParams.level,
                "DefaultLoggerOutput",
                loggingParams.mode,
                "MaxLogFiles",
                loggingParams.maxFiles,
                "MaxLogFileSize",
                loggingParams.maxFileSize,
                null,
                null});
    }

    /**
     * Each key that is present overwrites the matching LoggingParams field and adds one to the
     * count. Absent keys keep whatever new LoggingParams() sets. For example, values holding only
     * DefaultLoggerLevel=3 and MaxLogFiles=5 return 2. The full object, defaults included, is then
     * persisted and applied. selection and selectionArgs are ignored.
     */
    public int updateLoggingParams(ContentValues values, String selection, String [] selectionArgs) {
        int returnVal = 0;
        final LoggingParams loggingParams = new LoggingParams();

        if (values.getAsInteger("DefaultLoggerLevel") != null) {
            loggingParams.level = values.getAsInteger("DefaultLoggerLevel");
            ++returnVal;
        }

        if (values.getAsInteger("DefaultLoggerOutput") != null) {
            loggingParams.mode = values.getAsInteger("DefaultLoggerOutput");
            ++returnVal;
        }

        if (values.getAsInteger("MaxLogFiles") != null) {
            loggingParams.maxFiles = values.getAsInteger("MaxLogFiles");
            ++returnVal;
        }

        if (values.getAsInteger("MaxLogFileSize") != null) {
            loggingParams.maxFileSize = values.getAsInteger("MaxLogFileSize");
            ++returnVal;
        }

        persistLoggingParams(loggingParams);
        configureLogging(loggingParams);
        return returnVal;
    }

    /**
     * Order matters here. The optional reset runs first so the setters below are not undone by it.
     * Disabling also clears existing log files. The Encryption plugin is given the same level, so
     * both plugins filter alike.
     */
    public static void configureLogging(LoggingParams loggingParams) {
        if (loggingParams.bReset) {
            Logging.getPlugin().resetSettings();
        }

        if (loggingParams.bDisabled) {
            Logging.getPlugin().enable(false);
            Logging.getPlugin().clearLogs();
        } else {
            Logging.getPlugin().enable(true);
        }

        Logging.getPlugin().setLevel(loggingParams.level);
        Logging.getPlugin().setMode(loggingParams.mode);
        Logging.getPlugin().setMaxFileSize(loggingParams.maxFileSize);
        Logging.getPlugin().setMaxFiles(loggingParams.maxFiles);
        Encryption.getPlugin().setLogLevel(loggingParams.level);
    }

    /**
     * With no projection all five known columns are returned. Each known name gets its value at
     * the index MatrixCursor reports for it, and any other name stays null. getColumnIndex returns
     * the first matching column, so a name repeated in the projection is filled only once.
     * BlockLogs is 1 when the plugin is disabled and 0 when it is enabled.
     */
    protected Cursor queryLoggingParams(String[] projection, String selection, String [] selectionArgs, String sortOrder) {
        if (projection == null) {
            projection = new String[]{"BlockLogs", "DefaultLoggerLevel", "DefaultLoggerOutput", "MaxLogFiles", "MaxLogFileSize"};
        }

        MatrixCursor matrixCursor = new MatrixCursor(projection);
        Object[] projValues = new Object[projection.length];

        for (final String proj : projection) {
            if (proj.equals("BlockLogs")) {
                projValues[matrixCursor.getColumnIndex(proj)] = (Logging.getPlugin().getEnable() == false) ? 1 : 0;
            }

            if (proj.equals("DefaultLoggerLevel")) {
                projValues[matrixCursor.getColumnIndex(proj)] = Logging.getPlugin().getLevel();
            }

            if (proj.equals("DefaultLoggerOutput")) {
                projValues[matrixCursor.getColumnIndex(proj)] = Logging.getPlugin().getMode();
            }

            if (proj.equals("MaxLogFiles")) {
                projValues[matrixCursor.getColumnIndex(proj)] = Logging.getPlugin().getMaxFiles();
            }

            if (proj.equals("MaxLogFileSize")) {
                projValues[matrixCursor.getColumnIndex(proj)] = Logging.getPlugin().getMaxFileSize();
            }
        }

        matrixCursor.addRow(projValues);
        return matrixCursor;
    }

    /*
     * Streams the compressed log archive to the caller through a pipe.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Logging.getPlugin().Info(TAG, "openFile called for " + uri.toString());
        if (!isPermittedPackageCalling()) {
            Logging.getPlugin().Warning(TAG, "Access not allowed for this App");
            return null;
        }

        final long token = Binder.clearCallingIdentity();
        try {
            switch (mURIMatcher.match(uri)) {
                case CODE_ZIP_FILE: {
                    // Diagnostics are written before zipping so the archive includes them. Getting
                    // the descriptor may then wait up to seven seconds and zip the logs on this
                    // binder thread.
                    DiagnosticsWriter.writeDiagnostics(getContext());
                    return getCompressedLogFilePfd(uri);
                }

                default:
                    Logging.getPlugin().Critical(TAG, "Failed to open file with unknown uri, " + uri);
                    Logging.getPlugin().Warning(TAG, "calling default openFile() impl");
                    // ContentProvider's default openFile throws FileNotFoundException, so unknown
                    // URIs fail with that exception, while a rejected caller gets null.
                    return super.openFile(uri, mode);
            }
        } finally {
            Binder.restoreCallingIdentity(token);
        }
    }

    @Override
    public void writeDataToPipe(ParcelFileDescriptor output, Uri uri, String mimeType, Bundle opts, InputStream args) {
        byte[] buffer = new byte[4096];
        FileOutputStream fileOutputStream = new FileOutputStream(output.getFileDescriptor());

        try {
            int n = 0;
            while ((n = args.read(buffer)) >= 0) {
                fileOutputStream.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logging.getPlugin().Info(TAG, "Failed transferring compressed log file", e);
        } finally {
            // Both streams are closed quietly so that the temporary zip below is always looked up
            // and deleted, even after a failed copy.
            try {
                args.close();
            } catch (IOException e) {
            }

            try {
                fileOutputStream.close();
            } catch (IOException e) {
            }

            // remove both finds the file and drops the map entry, so each zip is deleted by
            // exactly one writer run.
            File zipFile = m_pipeFiles.remove(args);
            if (zipFile != null) {
                boolean deleted = zipFile.delete();
                Logging.getPlugin().Info(TAG, zipFile.getName() + " deleted " + deleted);
            }
        }
    }

    protected ParcelFileDescriptor getCompressedLogFilePfd(Uri uri) {
        try {
            // A start time of 0 is treated as now, so runTimeMs is 0 and the full wait applies.
            long startTimeMs = CtxProxyAppHelper.getProcessStartTime();
            if (startTimeMs == 0) {
                startTimeMs = System.currentTimeMillis();
            }

            long runTimeMs = System.currentTimeMillis() - startTimeMs;

            // Wait until the process has been running for at least 7 seconds.
            if (runTimeMs < 7000) {
                long sleepMs = 7000 - runTimeMs;
                Logging.getPlugin().Warning(TAG, "query: sleeping for " + sleepMs);

                try {
                    Thread.sleep(sleepMs);
                } catch (InterruptedException e) {
                    Logging.getPlugin().Error(TAG, "Failed to sleep for " + sleepMs, e);
                    Thread.currentThread().interrupt();
                }
            }

            final File zipFile = Logging.getPlugin().zipLogFiles();
            // Stored before the null check, so a failed zip also clears any earlier reference held
            // for delete.
            m_compressedLogsFile = zipFile;

            if (zipFile != null) {
                Logging.getPlugin().Detail(TAG, "Calling openPipeHelper");
                // The stream is registered in m_pipeFiles before the pipe is opened, so the writer
                // thread can always find the file to delete.
                final FileInputStream zipStream = new FileInputStream(zipFile);
                m_pipeFiles.put(zipStream, zipFile);
                return openPipeHelper(uri, null, null, zipStream, this);
            } else {
                Logging.getPlugin().Error(TAG, "zipLogFiles returned null.");
            }
        } catch (FileNotFoundException e) {
            Logging.getPlugin().Error(TAG, "Logging zip file not found: " + e);
        } catch (final Exception e) {
            Logging.getPlugin().Error(TAG, "Error processing getCompressedLogFilePfd: " + e);
        }

        Logging.getPlugin().Detail(TAG, "getCompressedLogFilePfd is returning null");

        // Reached after any failure, including a null zip, which openFile then passes to the
        // caller as null.
        return null;
    }

    /**
     * Uses the application label when one is set, otherwise the package name. For example, an app
     * with no label and package "com.example.app" yields "com.example.app.zip".
     */
    private String getCompressedLogFileName() {
        String appName = null;
        int labelResId = getContext().getApplicationInfo().labelRes;
        String packageName = getContext().getPackageName();
        if (labelResId != 0 ) {
            appName = getContext().getString(labelResId);
        } else {
            appName = packageName;
        }
        return appName + ".zip";
    }

    /**
     * Maps the Binder calling UID to a package name and accepts, in order: this app itself, the
     * package returned by MDXDiscovery.getProvider() when its first signer hash is in
     * knownSignatures, or the verified package reported by the shared provider. Any other caller
     * is refused.
     */
    public boolean isPermittedPackageCalling() {
        Context context = getContext();
        final PackageManager pm = context.getPackageManager();

        String pn = pm.getNameForUid(Binder.getCallingUid());
        String contextPN = context.getPackageName();

        if (contextPN.equals(pn)) {
            return true; // Can access its own providers
        }

        if (MDXDiscovery.getProvider().equals(pn) &&
            verifySignatureMatches(context, pn, 0)) {
            return true;
        }

        // isCWAAvailable must run first because it is what sets cwaPackageName. The &&
        // short-circuit ensures getCWAPackageName is only read after a successful check, and the
        // shared provider is queried again on every call.
        if (isCWAAvailable(context) && (pn.equals(getCWAPackageName()))) {
            return true; // CWA can access provider
        }

        return false;
    }

    public static boolean isCWAAvailable(Context context) {
        return checkIfCWAIsInstalled(context);
    }

    public static String getCWAPackageName() {
        return cwaPackageName;
    }

    /**
     * Asks the shared provider at the "pn" path which package it reports. No provider at that
     * authority gives a null client and false, and a RemoteException also gives false. The client
     * is closed on API 24 and up, where close exists, and released on older levels.
     */
    public static boolean checkIfCWAIsInstalled(final Context context) {
        boolean result = false;

        Uri uri = new Uri.Builder().scheme("content").
                authority(SHARED_PROVIDER_AUTHORITY).
                path("pn").build();

        ContentResolver resolver = context.getContentResolver();
        ContentProviderClient cpc  = resolver.acquireContentProviderClient(uri);

        if (cpc != null) {
            try {
                result = checkIfCWAIsInstalledPart2(context, cpc.query(uri, null, null, null, null));
            } catch (RemoteException e) {
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cpc.close();
            } else {
                cpc.release();
            }
        }

        return result;
    }

    /**
     * Reads column 0 of the first row as a package name and closes the cursor on both branches.
     * The static name is replaced only when the package passes the known-signature check, so a
     * failed check leaves any earlier value in place.
     */
    public static boolean checkIfCWAIsInstalledPart2(final Context context, final Cursor cursor) {
        boolean result = false;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String callingPackageName = cursor.getString(0);
                cursor.close();
                if (callingPackageName != null) {
                    if (verifySignatureMatches(context, callingPackageName, 0)) {
                        cwaPackageName = callingPackageName;
                        result = true;
                    }
                }
            } else {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Picks the API path by platform level: below API 28 it uses the legacy signatures field, and
     * from 28 on it uses SigningInfo. A signatureHash of 0 means the first signer hash must appear
     * in knownSignatures, and any other value must equal that hash.
     */
    public static boolean verifySignatureMatches(Context context, String pkgName, int signatureHash) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return verifySignatureMatches27(context, pkgName, signatureHash);
        } else {
            return verifySignatureMatches28(context, pkgName, signatureHash);
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static boolean verifySignatureMatches28(Context context, String pkgName, int signatureHash) {
        Signature[] signatures = getSignaturesForPackage28(context, pkgName);
        return verifySigs(signatures, signatureHash);
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static boolean verifyCallingPackageSignature28(Context context, String pkgName) {
        return verifySigs(getSignaturesForPackage28(context, pkgName), 0);
    }

    @TargetApi(Build.VERSION_CODES.P)
    @SuppressLint({"PackageManagerGetSignatures", "WrongConstant"})
    public static Signature[] getSignaturesForPackage28(Context context, String pkgName) {
        Signature[] signatures = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            PackageInfo packageInfo = null;

            try {
                int flags =PackageManager.GET_SIGNING_CERTIFICATES;
                // nosemgrep: android.android-packagemanager-get-signatures
                packageInfo = packageManager.getPackageInfo(pkgName, flags);
                if (packageInfo != null) {
                    SigningInfo signingInfo = packageInfo.signingInfo;
                    if (signingInfo != null) {
                        signatures = signingInfo.getApkContentsSigners();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return signatures;
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    @SuppressLint("PackageManagerGetSignatures")
    private static boolean verifySignatureMatches27(Context context, String pkgName, int signatureHash) {
        Signature[] signatures = getSignaturesForPackage27(context, pkgName);

        return verifySigs(signatures, signatureHash);
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    @SuppressLint("PackageManagerGetSignatures")
    private static boolean verifyCallingPackageSignature27(Context context, String pkgName) {
        return verifySigs(getSignaturesForPackage27(context, pkgName), 0);
    }

    @TargetApi(Build.VERSION_CODES.O_MR1)
    @SuppressLint("PackageManagerGetSignatures")
    private static Signature[] getSignaturesForPackage27(Context context, String pkgName) {
        Signature[] signatures = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                // nosemgrep: android.android-packagemanager-get-signatures
                PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                if (packageInfo != null) {
                    if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                        signatures = packageInfo.signatures;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return signatures;
    }

    /**
     * Only the first certificate that parses is compared. Further signers are hashed but ignored,
     * and an empty list, from null or unparseable signatures, always fails.
     */
    public static boolean verifySigs(Signature signatures[], int signatureHash) {
        boolean result = false;
        List<Integer> signatureHashList = getSignaturesHashes(signatures);

        if (!signatureHashList.isEmpty()) {
            Integer sigReceived = signatureHashList.get(0);

            if (signatureHash == 0) {
                result = checkKnownSignatures(sigReceived.intValue());
            } else {
                if (sigReceived.intValue() == signatureHash) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Linear search over knownSignatures that stops at the first equal entry.
     */
    public static boolean checkKnownSignatures(int sig) {
        boolean known = false;

        for (int knownSig : knownSignatures) {
            if (sig == knownSig) {
                known = true;
                break;
            }
        }
        return known;
    }

    /**
     * Util method to handle certificate factory errors
     */
    private static void getCertHash(CertificateFactory f, InputStream cis, List<Integer> signatureHashList) {
        try {
            X509Certificate cert = (X509Certificate) f.generateCertificate(cis);
            byte b[] = cert.getEncoded();
            int hash = 0;
            // Sums each signed byte times its index in int arithmetic, wrapping on overflow. For
            // example, the encoded bytes {3, -2, 5} give 0*3 + 1*(-2) + 2*5 = 8.
            for (int i = 0; i < b.length; i++) {
                hash += b[i] * i;
            }
            signatureHashList.add(Integer.valueOf(hash));
        } catch (CertificateException e) {
            // Something failed; too bad. Just keep going. We could finally return
            // an empty list to the caller if none of the certificates work out.
        }
    }
    /**
     * A null signatures array makes the loop throw, and the broad catch turns that into an empty
     * list. Certificates that fail to parse are skipped one by one in getCertHash, so the list may
     * be shorter than the input.
     */
    private static List<Integer> getSignaturesHashes(Signature[] signatures) {
        List<Integer> signatureHashList = new ArrayList<Integer>();

        try {
            CertificateFactory f = CertificateFactory.getInstance("X509");

            if (f != null) {
                for (final Signature signature : signatures) {
                    byte[] certificateBytes = signature.toByteArray();
                    getCertHash(f, new ByteArrayInputStream(certificateBytes), signatureHashList);
                }
            }
        } catch (Exception e) {
            // Something failed; too bad. Just keep going. We could finally return an empty list to the caller if none of the
            // certificates work out.
        }
        return signatureHashList;
    }

}
