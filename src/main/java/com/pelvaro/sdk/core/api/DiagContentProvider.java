/*
 * Exposes the app's logging diagnostics through a content provider. Callers can read and change
 * logging settings, stream a freshly built zip of the logs, clear log files and reset settings.
 * Each of query, update, delete, insert, openFile and getType first checks that the calling UID
 * belongs to this package or passes a signature check. It then clears the Binder identity for the
 * work and restores it in a finally block. ctx_onCreate registers the URI paths; openFile builds a
 * zip through the core SDK and streams it through a pipe that writeDataToPipe fills on another
 * thread, remembering the zip in pendingLogFile so a later open or delete can remove it.
 */
package com.pelvaro.sdk.core.api;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import citrix.android.content.Context;
import citrix.android.content.pm.PackageManager;

import draleVel.android.content.ContentProvider;

import com.pelvaro.sdk.apputils.api.SignatureUtils;
import com.pelvaro.sdk.config.logging.LoggingParams;
import com.pelvaro.sdk.logging.api.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Content Provider class for diagnostics functionality.
 * Provides the following functions:
 * <ul>
 * <li>Querying logging parameters</li>
 * <li>Update logging parameters</li>
 * <li>Getting the compressed log file</li>
 * <li>Clearing all individual log files</li>
 * <li>Resetting the logging parameters</li>
 * <li>Delete the compressed log file</li>
 * </ul>
 * <p>
 *     Typical consumer usage would be:
 *     <ul>
 *         <li>
 *             Retrieve all the current logging parameters using query(Uri contentLoggingParamsProviderUri, null, null, null, null)
 *         </li>
 *         <li>
 *             Update the logging parameters; the new configuration is stored and applied to the core sdk logging
 *         </li>
 *         <li>
 *             Retrieve the logs using openAssetFileDescriptor(Uri compressedLogFileUri, "r");
 *         </li>
 *     </ul>
 * </p>
 * <p>
 *     Only the application itself or callers passing the signature check are allowed access.
 * </p>
 */
@SuppressLint("ExportedContentProvider") //Content provider can be exposed publicly
public class DiagContentProvider extends ContentProvider implements android.content.ContentProvider.PipeDataWriter<InputStream> {

    /**
     * Codes returned by uriMatcher for the paths below; each path is registered with its code in
     * ctx_onCreate, and an unmatched URI gives NO_MATCH (-1), which falls to the default branches.
     */
    private static final int COMPRESSED_LOGS_ID = 1;
    private static final int LOG_FILES_ID = 2;
    private static final int LOGGING_PARAMS_ID = 3;
    private static final int LOG_TEST_DATA = 4;

    private static final String COMPRESSED_LOGS_PATH = "compressedLogs";
    private static final String LOG_FILES_PATH = "logFiles";
    private static final String LOGGING_PARAMS_PATH = "loggingParams";
    private static final String LOG_TEST_PATH = "logTest";

    /**
     * Static, so it is shared by all instances; it is empty until ctx_onCreate adds the paths, and
     * before that every match returns NO_MATCH.
     */
    private static final UriMatcher uriMatcher;

    private Logger logger;
    private CoreSdk coreSdk;
    /**
     * Zip most recently handed to a caller, kept so the next open or a delete on compressedLogs
     * can remove it from disk.
     */
    private File pendingLogFile;
    /**
     * Set in ctx_onCreate and read by waitForThrottle to hold back log requests made shortly after
     * creation.
     */
    private long startTimeMillis = 0;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    /**
     * Returns the number of recognised keys present in cv with an integer value, not the number of
     * values that actually differ. The params are saved and re-applied even when that count is 0.
     * A key whose value is not an integer is skipped and not counted.
     */
    private int applyLoggingValues(ContentValues cv) {
        int changedValues = 0;
        LoggingParams loggingParams = LoggingParams.getInstance(citrix.android.content.ContentProvider.getContext(this));

        if (cv.getAsInteger("DefaultLoggerLevel") != null) {
            int level = cv.getAsInteger("DefaultLoggerLevel");
            loggingParams.setLevel(level);
            changedValues++;

        }
        if (cv.getAsInteger("DefaultLoggerOutput") != null) {
            int mode = cv.getAsInteger("DefaultLoggerOutput");
            loggingParams.setMode(mode);
            changedValues++;

        }
        if (cv.getAsInteger("MaxLogFiles") != null) {
            int maxFiles = cv.getAsInteger("MaxLogFiles");
            loggingParams.setMaxFiles(maxFiles);
            changedValues++;

        }
        if (cv.getAsInteger("MaxLogFileSize") != null) {
            int maxFileSize = cv.getAsInteger("MaxLogFileSize");
            loggingParams.setMaxFileSize(maxFileSize);
            changedValues++;

        }

        // Persist first, then push the same object into the core SDK through configureLogging.
        loggingParams.save(citrix.android.content.ContentProvider.getContext(this));
        configureLogging(loggingParams);
        return changedValues;
    }

    /**
     * Builds a one-row cursor from the live values reported by coreSdk rather than from stored
     * LoggingParams, so it shows what the logger is actually using.
     */
    private Cursor buildLoggingParamsCursor(String[] requestedColumns) {
        // A null projection means all five known columns.
        if (requestedColumns == null) {
            requestedColumns = new String[]{
                    "BlockLogs",
                    "DefaultLoggerLevel",
                    "DefaultLoggerOutput",
                    "MaxLogFiles",
                    "MaxLogFileSize"
            };

        }

        MatrixCursor cursor = new MatrixCursor(requestedColumns);

        // Cells are placed by the cursor's column index, so the row follows the caller's column
        // order; a requested name outside the five cases keeps a null cell.
        Object[] data = new Object[requestedColumns.length];
        for (String key: requestedColumns) {
            switch (key) {
                case "BlockLogs":
                    // BlockLogs is the inverse of the enabled flag: logging enabled gives 0,
                    // disabled gives 1.
                    boolean logsBlocked = !coreSdk.loggingGetIsEnabled();
                    data[cursor.getColumnIndex(key)] = (logsBlocked ? 1 : 0);
                    break;
                case "DefaultLoggerLevel":
                    Logger.LoggerLevel level = coreSdk.loggingGetLevel();
                    // The level is reported as its enum ordinal, with INFO used when the SDK
                    // returns no level.
                    data[cursor.getColumnIndex(key)] = (level != null ? level : Logger.LoggerLevel.INFO).ordinal();
                    break;
                case "DefaultLoggerOutput":
                    data[cursor.getColumnIndex(key)] = coreSdk.loggingGetTargets();
                    break;
                case "MaxLogFiles":
                    data[cursor.getColumnIndex(key)] = coreSdk.loggingGetMaxFileCount();
                    break;
                case "MaxLogFileSize":
                    data[cursor.getColumnIndex(key)] = coreSdk.loggingGetMaxFileSize();
                    break;
            }
        }

        cursor.addRow(data);
        return cursor;
    }

    /**
     * Asks coreSdk for a zip of the logs and returns the read end of a pipe; openPipeHelper runs
     * writeDataToPipe on a background thread that copies the zip into the write end. Returns null
     * when the zip is null or any step throws; errors are logged, not rethrown.
     */
    private ParcelFileDescriptor openCompressedLogFile(Uri uri) {
        logger.enter("getCompressedLogFilePfd", uri);
        //open pfd for reading from caller
        //start up a new thread to receive data from this pfd and write it with a new pipe
        ParcelFileDescriptor fd = null;
        try {
            File logFile = coreSdk.loggingGetSupportBundleZip();
            if (logFile == null ) {
                logger.error("zipLogFiles returned null.");
            } else {
                logger.detail("Calling openPipeHelper");
                // The earlier zip is deleted before its reference in pendingLogFile is replaced,
                // so it is not left behind untracked.
                deletePendingLogFile();
                this.pendingLogFile = logFile;
                // The FileInputStream becomes the source argument of writeDataToPipe, which closes
                // it when copying ends.
                fd = openPipeHelper(uri, null, null, new FileInputStream(logFile), this);
            }
        } catch (FileNotFoundException fnfe) {
            logger.error("Logging zip file not found: " + fnfe);
        } catch (Exception ex) {
            logger.error("error processing getCompressedLogFilePfd: " + ex);
        }

        logger.exit("getCompressedLogFilePfd", fd);
        return fd;
    }

    /**
     * Delays the caller until 7 seconds have passed since ctx_onCreate. For example, a request 2 s
     * after creation sleeps 7000 - 2000 = 5000 ms, while one 10 s after returns at once. The sleep
     * blocks the binder thread serving openFile.
     */
    private void waitForThrottle() {
        long now = System.currentTimeMillis();
        if (now - startTimeMillis < TimeUnit.SECONDS.toMillis(7)) {
            try {
                long sleepTime = TimeUnit.SECONDS.toMillis(7) - (now - startTimeMillis);
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so code higher up can still see it; the request then
                // goes on without the full wait.
                Thread.currentThread().interrupt();
            }
        }

    }

    /**
     * A failed delete, whether a false return or an exception, only logs a warning; the field is
     * left as is for the caller to overwrite.
     */
    private void deletePendingLogFile() {
        if (pendingLogFile != null) {
            try {
                if (!pendingLogFile.delete()) {
                    logger.warning("Failed to delete old log file handle");
                }
            } catch (Exception e) {
                logger.warning("Failed to delete old log file handle");
            }
        }
    }

    /**
     * Uses the app label when the application sets a label resource, otherwise the package name.
     * For example, package org.sample.app with no label resource gives org.sample.app.zip.
     */
    private String getZipDisplayName() {
        int nameRes = Context.getApplicationInfo(citrix.android.content.ContentProvider.getContext(this)).labelRes;
        String fileName = Context.getPackageName(citrix.android.content.ContentProvider.getContext(this));
        if (nameRes != 0) {
            fileName = Context.getString(citrix.android.content.ContentProvider.getContext(this), nameRes);
        }

        fileName += ".zip";

        return fileName;
    }

    /**
     * Order matters: the stored values are cleared, then the params are fetched again and pushed
     * to the core SDK through configureLogging.
     */
    private void resetLoggingParams() {
        logger.info("Resetting LoggingParams");
        LoggingParams.clearStored(citrix.android.content.ContentProvider.getContext(this));
        LoggingParams params = LoggingParams.getInstance(citrix.android.content.ContentProvider.getContext(this));
        configureLogging(params);
    }

    /**
     * Reads the Binder calling UID, so it must run before clearCallingIdentity, as each entry
     * point here does. Access is allowed when the UID's package name equals this app's package or
     * passes SignatureUtils.verifyCallingPackageSignature.
     */
    private boolean isCallerAllowed() {
        int callingPkgUid = Binder.getCallingUid();
        String callingPkgName = PackageManager.getNameForUid(Context.getPackageManager(citrix.android.content.ContentProvider.getContext(this)), callingPkgUid);

        return (Context.getPackageName(citrix.android.content.ContentProvider.getContext(this)).equals(callingPkgName) ||
                SignatureUtils.verifyCallingPackageSignature(citrix.android.content.ContentProvider.getContext(this), callingPkgName));

    }

    /**
     * Configure Core Sdk logging with a LoggingParams object
     * @param loggingParams LoggingParams object to use for configuration
     */
    public void configureLogging(LoggingParams loggingParams) {
        logger.info("configure logging: " + loggingParams.toString());
        // A reset flag wipes the SDK settings first, so the four values below are applied to a
        // fresh state.
        if (loggingParams.isReset()) {
            coreSdk.loggingResetSettings();
        }
        coreSdk.loggingSetEnabled(true); //hardcoding to make sure that block logs setting is removed

        coreSdk.loggingSetLevel(loggingParams.getLevel());
        coreSdk.loggingSetTargets(loggingParams.getMode());
        coreSdk.loggingSetMaxFileSize(loggingParams.getMaxFileSize());
        coreSdk.loggingSetMaxFileCount(loggingParams.getMaxFiles());
    }

    /**
     * Returns 1 when work was done and 0 otherwise: compressedLogs deletes the last zip handed
     * out, logFiles clears the individual logs and loggingParams resets the settings.
     */
    @Override
    public int ctx_delete(Uri uri, String selection, String[] selectionArgs) {
        logger.enter("delete", uri);
        int ret = 0;
        if (!isCallerAllowed()) {
            logger.warning("Access not allowed for this App");
        } else {
            // Clearing the identity lets the SDK and file work run as this app rather than as the
            // caller; the finally puts the identity back even if the work throws.
            long currentCaller = Binder.clearCallingIdentity();
            try {
                switch (uriMatcher.match(uri)) {
                    case COMPRESSED_LOGS_ID:
                        //delete the compressed log file
                        if (pendingLogFile != null) {
                            // The zip counts as deleted only when delete() returns true. The field
                            // is cleared afterwards in every case, so a second delete returns 0.
                            try {
                                if (!pendingLogFile.delete()) {
                                    ret = 0;
                                } else {
                                    logger.detail("Deleted log file handle");
                                    ret = 1;
                                }
                            } catch (Exception e) {
                                logger.warning("Failed to delete old log file handle");
                                ret = 0;
                            }
                        }
                        pendingLogFile = null;
                        break;
                    case LOG_FILES_ID:
                        //clear individual log files
                        logger.detail("calling clearLogs()");
                        coreSdk.loggingClearLogs();
                        ret = 1;
                        break;
                    case LOGGING_PARAMS_ID:
                        //reset logging params
                        resetLoggingParams();
                        ret = 1;
                        break;
                    default:
                        logger.critical("Failed to query with unknown uri, " + uri);
                        break;
                }
            } finally { // in any case restore the caller identity
                Binder.restoreCallingIdentity(currentCaller);
            }
        }

        logger.exit("delete", ret);
        return ret;
    }

    /**
     * After the access check nothing is stored, and null is returned in every case.
     */
    @Override
    public Uri ctx_insert(Uri uri, ContentValues values) {
        logger.enter("insert", uri);
        if (!isCallerAllowed()) {
            logger.warning("Access not allowed for this App");
        } else {
            long currentCaller = Binder.clearCallingIdentity();
            try {
                //not needed
                logger.critical("Not implemented!");
            } finally { // in any case restore the caller identity
                Binder.restoreCallingIdentity(currentCaller);
            }
        }

        logger.exit("insert", (Object) null);
        return null;
    }

    /**
     * Records the start time used by the throttle, gets the core SDK instance and the logger that
     * the other methods use, and registers the four paths. URIs match a code only when their
     * authority is the package name followed by the fixed suffix below.
     */
    @Override
    public boolean ctx_onCreate() {

        startTimeMillis = System.currentTimeMillis();

        coreSdk = CoreSdk.getInstance(citrix.android.content.ContentProvider.getContext(this));
        logger = Logger.getLogger("DiagContentProvider");
        logger.enter("onCreate");
        String authority = Context.getPackageName(citrix.android.content.ContentProvider.getContext(this)) + ".com.pelvaro.managedApp.Diag";

        uriMatcher.addURI(authority, COMPRESSED_LOGS_PATH, COMPRESSED_LOGS_ID);
        uriMatcher.addURI(authority, LOG_FILES_PATH, LOG_FILES_ID);
        uriMatcher.addURI(authority, LOGGING_PARAMS_PATH, LOGGING_PARAMS_ID);
        uriMatcher.addURI(authority, LOG_TEST_PATH, LOG_TEST_DATA);
        logger.exit("onCreate");
        return true;
    }

    /**
     * Only compressedLogs can be opened, and the call first waits out the start-up throttle before
     * building the zip. A null return means access was refused, the URI did not match or the zip
     * could not be made.
     */
    @Override
    public ParcelFileDescriptor ctx_openFile(Uri uri, String mode) throws FileNotFoundException {
        logger.enter("openFile", uri, mode);
        ParcelFileDescriptor pfd = null;
        if (!isCallerAllowed()) {
            logger.warning("Access not allowed for this App");
        } else {
            long currentCaller = Binder.clearCallingIdentity();
            try {
                switch (uriMatcher.match(uri)) {
                    case COMPRESSED_LOGS_ID:
                        waitForThrottle();
                        pfd = openCompressedLogFile(uri);
                        break;
                    default:
                        logger.critical("Failed to open file with unknown uri, " + uri);
                        break;
                }
            } finally { // in any case restore the caller identity
                Binder.restoreCallingIdentity(currentCaller);
            }

        }
        logger.exit("openFile", pfd);
        return pfd;
    }

    /**
     * Three URIs give cursors: compressedLogs a one-row name and size description, loggingParams
     * the live settings, and logTest a single row whose result column holds Done.; other URIs
     * yield null.
     */
    @Override
    public Cursor ctx_query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        logger.enter("query", uri);
        int code = uriMatcher.match(uri);
        Cursor cursor = null;

        if (!isCallerAllowed()) {
            logger.warning("Access not allowed for this App");
            // A refused caller returns here directly, so no exit log is written in that case.
            return null;
        } else {
            long currentCaller = Binder.clearCallingIdentity();
            try {
                switch (code) {
                    case COMPRESSED_LOGS_ID:
                        // A null projection gives the OpenableColumns pair. SIZE is always null
                        // because the zip is produced only at open time, and unknown columns get
                        // a null cell in the row.
                        if (projection == null) {
                            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
                        }

                        cursor = new MatrixCursor(projection);
                        MatrixCursor.RowBuilder builder = ((MatrixCursor) cursor).newRow();

                        for (String column : projection) {
                            // Column names are compared without regard to case, so a column
                            // spelled in another case still gets the display name.
                            if (column.equalsIgnoreCase(OpenableColumns.DISPLAY_NAME)) {
                                builder.add(getZipDisplayName());
                            } else if (column.equalsIgnoreCase(OpenableColumns.SIZE)) {
                                builder.add(null);
                            } else {
                                builder.add(null);
                            }
                        }
                        break;
                    case LOGGING_PARAMS_ID:
                        cursor = buildLoggingParamsCursor(projection);
                        break;
                    case LOG_TEST_DATA:
                        cursor = new MatrixCursor(new String[]{"result"});
                        ((MatrixCursor)cursor).addRow(new Object[]{"Done."});
                        break;
                    default:
                        logger.critical("Failed to query with unknown uri, " + uri);
                        break;
                }
            } finally { // in any case restore the caller identity
                Binder.restoreCallingIdentity(currentCaller);
            }
        }

        logger.exit("query", cursor);
        return cursor;
    }

    /**
     * Only loggingParams accepts updates, and the count returned is the one from
     * applyLoggingValues. Other URIs, and refused callers, get 0 without any settings being
     * touched.
     */
    @Override
    public int ctx_update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        logger.enter("update", uri);
        int ret = 0;
        if (!isCallerAllowed()) {
            logger.warning("Access not allowed for this App");
        } else {
            long currentCaller = Binder.clearCallingIdentity();
            try {
                switch (uriMatcher.match(uri)) {
                    case LOGGING_PARAMS_ID:
                        ret = applyLoggingValues(values);
                        break;
                    default:
                        ret = 0;
                        logger.critical("Failed to update with unknown uri, " + uri);
                        break;
                }
            } finally { // in any case restore the caller identity
                Binder.restoreCallingIdentity(currentCaller);
            }
        }
        logger.exit("update", ret);
        return ret;
    }

    /**
     * Only compressedLogs has a MIME type; other URIs and refused callers get null.
     */
    @Override
    public String getType(Uri uri) {
        logger.enter("getType", uri);
        String type = null;
        if (!isCallerAllowed()) {
            logger.warning("Access not allowed for this App");
        } else {
            long currentCaller = Binder.clearCallingIdentity();
            try {
                switch (uriMatcher.match(uri)) {
                    case COMPRESSED_LOGS_ID:
                        //return zip mime type
                        type = "application/zip";
                        break;
                    default:
                        logger.critical("Failed to get content type with unknown uri, " + uri);
                        break;
                }
            } finally { // in any case restore the caller identity
                Binder.restoreCallingIdentity(currentCaller);
            }
        }

        logger.exit("getType", type);
        return type;
    }

    /**
     * Runs on the background thread started by openPipeHelper and copies the zip stream into the
     * pipe in 4096-byte chunks. A read or write failure ends the copy and is logged at info level.
     * The zip file itself stays on disk as pendingLogFile.
     */
    @Override
    public void writeDataToPipe(ParcelFileDescriptor output, Uri uri, String mimeType, Bundle opts, InputStream source) {
        logger.enter("writeDataToPipe", output, uri, mimeType, "...");
        byte[] buffer = new byte[4096];

        try (FileOutputStream fout = new FileOutputStream(output.getFileDescriptor()))
        {
            int size;
            // read returns -1 only at end of stream; any other count, including zero, is written
            // and the loop goes on.
            while ((size = source.read(buffer)) >= 0) {
                fout.write(buffer, 0, size);
            }
        } catch (IOException e) {
            logger.info("Failed transferring compressed log file", e);
        } finally {
            // The source is closed whatever happens, so the zip's file handle is released even
            // when the copy fails; an error while closing is ignored.
            try {
                source.close();
            } catch (IOException e) {
            }
        }

        logger.exit("writeDataToPipe");
    }
}
