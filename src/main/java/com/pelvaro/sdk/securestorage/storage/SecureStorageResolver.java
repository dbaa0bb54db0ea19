/*
 * Static wrappers that read, write and delete named byte blobs and notification registrations
 * through a ContentResolver. Flag bit 2 chooses between this app's provider authority and a shared
 * one. Each call builds a content URI from the authority and a path segment: "nv" for value calls,
 * "nn" for notification calls and "sl" for the log query. The name is passed as the selection, and
 * a fixed marker is passed as the selection argument when flag bit 1 is set. If a shared-authority
 * call fails and SecureStorageHelper.isSharedProvider() is false, most calls repeat once against
 * the local authority. Two helpers convert resource lists to and from JSON.
 */
package com.pelvaro.sdk.securestorage.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.apputils.model.Resource;
import com.pelvaro.sdk.logging.api.Logger;

import java.util.ArrayList;

/**
 * Flag bit 1 marks a non-persistent entry, flag bit 2 selects the shared provider.
 */
public class SecureStorageResolver {
    private final static Logger logger = Logger.getLogger("SecureStorage");

    /**
     * One-element array passed as selection args whenever flag bit 1 is set. It is filled once in
     * the static block and reused by every call.
     */
    private static String[] noPersistArgs = new String[1];

    static {
        noPersistArgs[0] = "do-not-persist";
    }

    /**
     * Puts the data into ContentValues keyed by the name itself and also passes the name as the
     * selection. Returns the provider's count, or -1 if the first call threw and no retry ran; any
     * result of 0 or less is logged as a failure.
     */
    public static int update(@NonNull Context context, @NonNull String name, @NonNull byte[] data, int flags) {
        String[] selectionArgs = selectionArgs(flags);
        int toReturn = -1;
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        ContentValues values = new ContentValues(1);
        values.put(name,data );


        try {
            Uri updateURI = buildUri(context, "nv", flags);
            toReturn = citrix.android.content.ContentResolver.update(resolver, updateURI,
                    values, name, selectionArgs);
        } catch (IllegalArgumentException e) {
            // Only exceptions from the local authority are logged here; a shared-authority failure
            // goes straight to the fallback check.
            if ((flags & 2) == 0) {
                logIllegalArgument("update", name, e);
            }
        }
        if (toReturn <= 0 ) {
            // The retry clears bit 2 with flags & ~2, so flags 3 becomes 1 and keeps the marker
            // while targeting the local authority. An exception from the retry is not caught and
            // reaches the caller.
            if (! SecureStorageHelper.isSharedProvider() && (flags & 2) != 0) {
                warnFallback("update", name);
                toReturn = citrix.android.content.ContentResolver.update(resolver,
                        buildUri(context, "nv", flags & ~2),
                        values, name, selectionArgs);
            }
            if (toReturn <= 0 ) {
                logger.warning("Failed to update " + name);
            }
        }
        logger.exit("update", name, toReturn);
        return toReturn;
    }


    /**
     * Returns the provider's cursor for a fixed selection string, or null if the call threw. There
     * is no local retry here, and the caller must close the cursor.
     */
    public static Cursor queryLog(Context context, int flags) {
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        Cursor toRet = null;
        try {
            toRet = citrix.android.content.ContentResolver.query(resolver,
                    buildUri(context, "sl", flags),
                    null,
                    "__SecureStorageLog__",
                    null,
                    null);
        } catch (IllegalArgumentException e) {
            logIllegalArgument("query", "log", e);
        }
        logger.exit("getSecureStorageLog");
        return toRet;
    }


    /**
     * Wraps the list under the key resourceList; any exception yields null instead of propagating.
     */
    public static String serializeResources(ArrayList<Resource> resources) {
        String toRet = null;
        try {
            ExtJsonObject extJson = new ExtJsonObject();
            extJson.putListOfResources("resourceList", resources);
            toRet = extJson.toString();
        } catch (Exception ignored) {

        }
        return toRet;
    }

    /**
     * If parsing throws, the empty list created above is returned; otherwise whatever
     * optListOfResources gives is returned unchanged.
     */
    public static ArrayList<Resource> deserializeResources(String json) {
        ArrayList<Resource> toRet = new ArrayList<>();
        try {
            ExtJsonObject extJson = new ExtJsonObject(json);
            toRet = extJson.optListOfResources("resourceList");
        } catch (Exception ignored) {
        }
        return toRet;
    }



    private static void warnFallback(String operation, String name) {
        logger.warning("Shared Storage " + operation + " failed for " + name + ", trying locally");
    }

    private static void logIllegalArgument(String operation, String name, Exception e) {
        logger.critical("IllegalArgumentException thrown from " + operation + " for " + name, e);
    }

    /**
     * Returns the single column of the first row as bytes, or null when no cursor came back, the
     * cursor is empty or it has more than one column.
     */
    @Nullable
    public static byte[] query(@NonNull Context context, @NonNull String name, int flags) {
        String[] selectionArgs = selectionArgs(flags);
        Cursor cursor = null;
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        try {
            Uri uri = buildUri(context, "nv", flags);
            cursor = citrix.android.content.ContentResolver.query(resolver, uri, null, name, selectionArgs, null);
        } catch (IllegalArgumentException e) {
            if ((flags & 2) == 0) {
                logIllegalArgument("query", name, e);
            }
        }
        // Retry against the local provider when the shared one gave nothing
        if (cursor == null && ! SecureStorageHelper.isSharedProvider()
                && (flags & 2) != 0) {
            // Unlike update and delete, the retry happens only on a null cursor; an empty cursor
            // from the shared authority is accepted and read.
            warnFallback("query", name);
            cursor = citrix.android.content.ContentResolver.query(resolver,
                    buildUri(context, "nv", flags & ~2),
                    null, name, selectionArgs, null);
        }
        byte[] returnedResult = null;

        if (cursor != null) {
            returnedResult = readBlob(name, cursor);
        } else {
            logger.warning("Query got null cursor for '" + name + "'");
        }
        logger.exit("query", name, returnedResult);
        return returnedResult;
    }

    /**
     * @noinspection TryFinallyCanBeTryWithResources
     */
    private static byte[] readBlob(String name, Cursor cursor) {
        byte[] returnedResult;
        // The cursor is closed in finally on every path, including when getBlob throws, so callers
        // must not use it afterwards.
        try {
            if (cursor.moveToFirst()) {
                if (cursor.getColumnCount() == 1) {
                    returnedResult = cursor.getBlob(0);
                } else {
                    returnedResult = null;
                    logger.warning("Query got non-empty cursor with wrong # of columns for '" + name + "'");
                }
            } else {
                returnedResult = null;
                logger.warning("Query got empty cursor for '" + name + "'");
            }
        } finally {
            cursor.close();
        }
        return returnedResult;
    }

    /**
     * Bit 1 selects the shared marker array and anything else gives null; for example, flags 2
     * gives null and flags 3 gives the marker.
     */
    private static String[] selectionArgs(int flags) {
        String[] selectionArgs = null;
        if ((flags & 1) != 0) {
            selectionArgs = noPersistArgs;
        }
        return selectionArgs;
    }

    /**
     * Returns the provider's delete count, or -1 if the first call threw; the local retry runs
     * whenever that result is 0 or less.
     */
    public static int delete(@NonNull Context context, @NonNull String name, int flags) {
        String[] selectionArgs = selectionArgs(flags);
        int toReturn = -1;
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        try {
            Uri uri = buildUri(context, "nv", flags);
            toReturn = citrix.android.content.ContentResolver.delete(resolver, uri, name, selectionArgs);
        } catch (IllegalArgumentException e) {
            if ((flags & 2) == 0) {
                logIllegalArgument("delete", name, e);
            }
        }
        if (!SecureStorageHelper.isSharedProvider() && toReturn <= 0 && (flags & 2) != 0) {
            warnFallback("delete", name);
            toReturn = citrix.android.content.ContentResolver.delete(resolver,
                    buildUri(context, "nv", flags & ~2),
                    name, selectionArgs);
        }
        logger.exit("delete", name, toReturn);
        return toReturn;
    }

    /**
     * Registers the name through an update on the "nn" URI, using the name as the single value and
     * as the selection. Returns the count, or -1 if the call threw and no retry ran.
     */
    public static int addNotification(@NonNull Context context, @NonNull String name, int flags) {
        String[] selectionArgs = selectionArgs(flags);
        int toReturn = -1;
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        ContentValues values = new ContentValues(1);
        values.put("name", name);
        try {
            Uri uri = buildUri(context, "nn", flags);
            toReturn = citrix.android.content.ContentResolver.update(resolver,
                    uri, values, name, selectionArgs);
        } catch (IllegalArgumentException e) {
            if ((flags & 2) == 0) {
                logIllegalArgument("add notification", name, e);
            }
        }
        // On failure retry against the local provider
        if (toReturn <= 0) {
            if (! SecureStorageHelper.isSharedProvider() && (flags & 2) != 0) {
                warnFallback("update", name);
                toReturn = citrix.android.content.ContentResolver.update(resolver,
                        buildUri(context, "nn", flags & ~2),
                        values, name, selectionArgs);
            }
            if (toReturn <= 0) {
                logger.warning("Failed to addNotification for " + name);
            }
        }
        logger.exit("addNotification", name, toReturn);
        return toReturn;
    }

    /**
     * Mirrors delete on the "nn" URI: the result becomes -1 when the first call throws, and a
     * result of 0 or less triggers the local retry.
     */
    public static int removeNotification(@NonNull Context context, @NonNull String name,
                                         int flags) {
        String[] selectionArgs = selectionArgs(flags);
        int toReturn;
        ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);
        try {
            toReturn = citrix.android.content.ContentResolver.delete(resolver,
                    buildUri(context, "nn", flags), name, selectionArgs);
        } catch (IllegalArgumentException e) {
            toReturn = -1;
            if ((flags & 2) == 0) {
                logIllegalArgument("remove notification", name, e);
            }
        }

        // On failure retry against the local provider
        if (!SecureStorageHelper.isSharedProvider() && toReturn <= 0 && (flags & 2) != 0) {
            warnFallback("remove notification", name);
            toReturn = citrix.android.content.ContentResolver.delete(resolver,
                    buildUri(context, "nn", flags & ~2),
                    name, selectionArgs);
        }
        logger.exit("removeNotification", name, toReturn);

        return toReturn;
    }

    @NonNull
    private static synchronized Uri buildUri(@NonNull Context context,
                                             @NonNull String segment, int flags) {
        Uri.Builder builder = new Uri.Builder();
        String authority = (flags & 2) != 0 ?
                SecureStorageHelper.getSharedAuthority(context) :
                SecureStorageHelper.getAuthority(context);
        builder.authority(authority);
        builder.scheme("content");
        builder.appendPath(segment);
        return builder.build();
    }

}
