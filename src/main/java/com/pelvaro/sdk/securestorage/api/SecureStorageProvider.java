/*
 * Implements the secure-storage content provider. ctx_onCreate maps each single-segment path (nv,
 * nn, sl, rl, pn, ae, ap) under the resolved authority to a match code, and query, insert, update
 * and delete then branch on that code, with the selection string carrying the value's name. Each
 * data call first opens the database lazily through ensureInitialized and then turns away any
 * caller that isCallerAllowed refuses. Named values are encrypted or decrypted through
 * SecureStorageHelper, and notification registrations are stored per calling package. Analytics
 * JSON is handed to the analytics helper. pushResourceList sends a serialized resource list
 * through the content resolver to the rl path, where ctx_update stores it in a static field that
 * isCallerAllowed later consults.
 */
package com.pelvaro.sdk.securestorage.api;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import draleVel.android.content.ContentProvider;

import com.pelvaro.sdk.analytics.api.SecureStorageAnalyticsHelper;
import com.pelvaro.sdk.apputils.api.AppUtils;
import com.pelvaro.sdk.apputils.api.SignatureUtils;
import com.pelvaro.sdk.apputils.model.ExtJsonObject;
import com.pelvaro.sdk.apputils.model.Resource;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.securestorage.storage.SecureStorageDatabase;
import com.pelvaro.sdk.securestorage.storage.SecureStorageHelper;
import com.pelvaro.sdk.securestorage.storage.SecureStorageResolver;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ExportedContentProvider")
public class SecureStorageProvider extends ContentProvider
{
    public static final String SECURE_STORAGE_LOG = "__SecureStorageLog__";
    /**
     * This is the ContentValues key under which pushResourceList sends the serialized list, and it
     * is also the selection it passes with the list.
     */
    public static final String SECURE_STORAGE_RESOURCE_LIST = "__SecureStorageResourceList__";
    /**
     * ctx_onCreate maps these path segments to match codes 1 through 7, in the order they are
     * declared here.
     */
    public static final String PATH_NAMED_VALUE = "nv";
    public static final String PATH_NOTIFY_NAME = "nn";
    public static final String PATH_SECURE_LOG = "sl";
    public static final String PATH_RESOURCE_LIST = "rl";
    public static final String PATH_PACKAGE_NAME = "pn";
    public static final String PATH_ANALYTIC_EVENT = "ae";
    public static final String PATH_ANALYTIC_USER_PROPERTY = "ap";

    private static final Logger logger = Logger.getLogger("SecureStorageProvider");
    /**
     * The field is static, so a list received by any provider instance through ctx_update is seen
     * by every instance in the process. It is null until the first push and is overwritten by each
     * later push, even when deserialization returns null.
     */
    private static List<Resource> resourceList;
    private UriMatcher uriMatcher;

    /**
     * Both fields are filled lazily. context is normally set already in ctx_onCreate, and storage
     * is set on the first data call.
     */
    private Context context = null;
    private SecureStorageDatabase storage = null;

    /**
     * Ensure that the Database instance is defined.
     */
    private void ensureInitialized()
    {
        // Only storage is tested. context is fetched here only if ctx_onCreate has not set it, so
        // the first query, insert, update or delete is the call that opens SecureStorageDatabase.
        if (storage == null)
        {
            if (context == null)
            {
                context = citrix.android.content.ContentProvider.getContext(this);
            }
            storage = SecureStorageDatabase.getInstance(context);
        }
    }

    /**
     * get the content Uri for the SecureStorage resource list. Not externally visible to anything
     * but other SecureStorageProvider instances.
     *
     * @param context Android context
     * @return the Uri to access the list string value
     */
    private static Uri buildResourceListUri(Context context)
    {
        String authority = SecureStorageHelper.getAuthority(context);

        return new Uri.Builder().authority(authority).scheme("content").appendPath(PATH_RESOURCE_LIST).build();
    }

    /**
     * Update `values` for `selection`.
     *
     * @param values    ContentValues containing the data
     * @param selection the name of the value
     * @param args      selection arguments, may be null
     * @return 1 if updated, -1 otherwise.
     */
    private int updateBlob(ContentValues values, String selection, String[] args)
    {
        // The blob must be stored in values under a key equal to selection. A null map, a missing
        // key, or a null or empty byte array each returns -1 before anything is written.
        if (values == null)
        {
            logger.critical("update: passed null ContentValues for " + selection);
            return -1;
        }

        if (!values.containsKey(selection))
        {
            logger.critical("update: ContentValues missing data for " + selection);
            return -1;
        }

        byte[] data = values.getAsByteArray(selection);
        if ((data == null) || (data.length == 0))
        {
            logger.critical("update: could not get byte[] data from ContentValues for " + selection);
            return -1;
        }

        // A null args array becomes true for the helper's boolean flag, and any non-null args
        // array, even an empty one, becomes false. Encryption and the database write both happen
        // inside the helper.
        if (SecureStorageHelper.writeBlobToStorage(context, storage, selection, data, args == null))
            return 1;

        logger.critical("Failed to write data to storage for " + selection);
        return -1;
    }

    /**
     * update the list string with the given list of Resources.
     * NOTE: List<String> cannot be set on a ContentValue.
     *
     * @param context       android context
     * @param resourceList2 the new list
     * @return true if the list has been updated.
     */
    public static boolean pushResourceList(Context context, ArrayList<Resource> resourceList2)
    {
        // For a null list nothing is sent, and success stays false but is still logged.
        boolean success = false;

        if (resourceList2 != null)
        {
            // The list is flattened to a single string because ContentValues cannot hold a List.
            String listString = SecureStorageResolver.serializeResources(resourceList2);

            ContentResolver contentResolver = citrix.android.content.Context.getContentResolver(context);
            ContentValues element = new ContentValues(1);

            element.put(SECURE_STORAGE_RESOURCE_LIST, listString);
            int rows = -1;
            try
            {
                // The update goes through the content resolver, so it reaches whichever provider
                // the authority resolves to and passes that provider's caller checks. A caught
                // IllegalArgumentException leaves rows at -1, which is reported as failure.
                rows = citrix.android.content.ContentResolver.update(contentResolver, buildResourceListUri(context), element, SECURE_STORAGE_RESOURCE_LIST, null);
            }
            catch (IllegalArgumentException ex)
            {
                logger.critical("IllegalArgException", ex);
            }

            // Any positive count is taken as success. ctx_update returns 1 for this path only when
            // deserialization produced a non-null list.
            if (rows > 0)
            {
                success = true;
            }
            else
            {
                logger.warning("Failed to update Resource List");
            }
        }

        logger.exit("pushResourceList", SECURE_STORAGE_RESOURCE_LIST, success);
        return success;
    }


    @Override
    public boolean ctx_onCreate()
    {
        String authority = SecureStorageHelper.getAuthority(citrix.android.content.ContentProvider.getContext(this));

        // The switch statements below test codes 1 to 7. An unmatched uri gives
        // UriMatcher.NO_MATCH (-1), which lands in a default branch or, where there is none, in no
        // case.
        final UriMatcher um = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher = um;
        um.addURI(authority, PATH_NAMED_VALUE, 1);
        um.addURI(authority, PATH_NOTIFY_NAME, 2);
        um.addURI(authority, PATH_SECURE_LOG, 3);
        um.addURI(authority, PATH_RESOURCE_LIST, 4);
        um.addURI(authority, PATH_PACKAGE_NAME, 5);
        um.addURI(authority, PATH_ANALYTIC_EVENT, 6);
        um.addURI(authority, PATH_ANALYTIC_USER_PROPERTY, 7);

        // Because context is captured here, ensureInitialized normally only has to open the
        // database.
        context = citrix.android.content.ContentProvider.getContext(this);
        return true;
    }

    @Override
    public void shutdown()
    {
        // The field is read into a local before the null check. If no data call ever ran, storage
        // is still null and nothing is closed.
        SQLiteOpenHelper _store = storage;
        if (_store != null)
            _store.close();

        logger.exit("shutdown");
    }

    @Override
    public Cursor ctx_query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        logger.entering("query", selection);
        // The database is opened before the caller is checked, so a refused caller still triggers
        // initialization. A refused query gets null rather than an empty cursor.
        ensureInitialized();

        if (!isCallerAllowed())
        {
            logger.error("Caller is not permitted");
            return null;
        }

        Cursor result = null;
        int match = uriMatcher.match(uri);
        switch (match)
        {
            case 1:  // PATH_NAMED_VALUE
            case 4:  // PATH_RESOURCE_LIST
                // Named values and the resource list share this read path: selection is the
                // storage key, and a null selectionArgs selects the true flag. The result is a
                // one-row cursor whose single column is named after selection, and the cell holds
                // the decrypted bytes or null.
                byte[] data = SecureStorageHelper.readBlobFromStorage(context, storage, selection, selectionArgs == null);
                MatrixCursor cursor = new MatrixCursor(new String[]{selection});
                result = cursor;
                cursor.addRow(new Object[]{data});
                break;

            case 2:  // PATH_NOTIFY_NAME
                result = storage.queryNotifications(selection);
                break;

            case 3:  // PATH_SECURE_LOG
                // Selection is ignored here, and the cursor comes straight from
                // storage.listEntries.
                result = storage.listEntries();
                logger.exit("query", selection);
                break;

            case 5: // PATH_PACKAGE_NAME
                MatrixCursor pnCursor = new MatrixCursor(new String[]{selection});
                result = pnCursor;
                // The row holds this provider's own package name, so a client can learn which app
                // hosts the authority it resolved.
                pnCursor.addRow(new Object[]{citrix.android.content.Context.getPackageName(citrix.android.content.ContentProvider.getContext(this))});
                break;

            default:
                logger.warning("Unhandled uri = " + uri);
                break;
        }

        logger.exit("query", selection);
        return result;
    }

    @Override
    public String getType(Uri uri)
    {
        return "vnd.android.cursor.item/securestorage.item";
    }

    @Override
    public Uri ctx_insert(Uri uri, ContentValues values)
    {
        // uriMatcher is read before ensureInitialized, so this call depends on ctx_onCreate having
        // already run.
        int match = uriMatcher.match(uri);

        ensureInitialized();
        Uri result = uri;

        // A refused insert returns null. Paths 2, 6 and 7 return the uri they were given, and
        // other paths return null.
        if (!isCallerAllowed())
        {
            logger.error("Caller is not permitted");
            return null;
        }

        switch (match)
        {
            case 2:  // PATH_NOTIFY_NAME
            {
                // A missing or empty name is logged and nothing is stored, but the uri is still
                // returned. Otherwise the pair of calling package and name is recorded.
                String name = values.getAsString("name");
                if ((name == null) || (name.length() == 0))
                {
                    logger.critical("insert: missing 'name' value");
                }
                else
                {
                    String packageName = AppUtils.getCallingPackage(citrix.android.content.ContentProvider.getContext(this));
                    storage.addNotification(packageName, name);
                }
                break;
            }

            // Paths 6 and 7 read a JSON string from the "json" key. Parse errors, including a null
            // string, are caught inside the handlers, so insert still returns the uri.
            case 6:
            {
                String json = values.getAsString("json");
                handleAnalyticEvent(json);
                break;
            }

            case 7:
            {
                String json = values.getAsString("json");
                handleAnalyticUserProperty(json);
                break;
            }

            default:
            {
                logger.critical("insert: SecureStorageProvider.insert() method is not implemented by-design");
                // Named values are never created through insert; they are written through
                // ctx_update on path 1.
                result = null;
            }
        }

        logger.exit("insert");
        return result;
    }

    private void handleAnalyticEvent(String json)
    {
        try
        {
            // The event is logged only when the JSON has a non-empty name. category and params are
            // read with the optional accessors, so they may be absent.
            ExtJsonObject jObj = new ExtJsonObject(json);
            String name = jObj.optString("name");
            if (!TextUtils.isEmpty(name))
            {
                String category = jObj.optString("category");
                SecureStorageAnalyticsHelper.logEvent(category, name, jObj.optBundle("params"));
            }
        }
        catch (Exception e)
        {
            logger.critical("Exception thrown handling Analytic Event: " + json, e);
        }
    }

    private void handleAnalyticUserProperty(String json)
    {
        try
        {
            ExtJsonObject jObj = new ExtJsonObject(json);
            String name = jObj.optString("name");
            if (!TextUtils.isEmpty(name))
            {
                // The property is set only when the name is non-empty. The value is read with
                // optString.
                SecureStorageAnalyticsHelper.setUserProperty(name, jObj.optString("value"));
            }
        }
        catch (Exception e)
        {
            logger.critical("Exception thrown handling Analytic User Property: " + json, e);
        }
    }

    @Override
    public int ctx_delete(Uri uri, String selection, String[] selectionArgs)
    {
        ensureInitialized();
        if (!isCallerAllowed())
        {
            logger.error("Caller is not permitted");
            return 0;
        }

        int match = uriMatcher.match(uri);
        int rows = 0;
        switch (match)
        {
            case 1:  // PATH_NAMED_VALUE
                // The count comes from removeBlob. A null selectionArgs selects the same flag that
                // was used when the value was written.
                rows = storage.removeBlob(context, selection, (selectionArgs == null));
                break;

            case 2:  // PATH_NOTIFY_NAME
                String pkgName = AppUtils.getCallingPackage(citrix.android.content.ContentProvider.getContext(this));
                // Only the calling package's registration for selection is removed, so other
                // packages watching the same name keep theirs.
                rows += storage.removeNotification(pkgName, selection);
                break;

            case 3:  // PATH_SECURE_LOG
            case 4:  // PATH_RESOURCE_LIST
                // Rows stays 0 here, just as it does for an unmatched uri, because this switch has
                // no default case.
                logger.critical(selection + " cannot be deleted");
                break;
        }

        logger.exit("delete", selection, rows);
        return rows;
    }

    @Override
    public int ctx_update(Uri uri, ContentValues aObject, String selection, String[] args)
    {
        ensureInitialized();
        if (!isCallerAllowed())
        {
            logger.error("Caller is not permitted");
            return 0;
        }

        int match = uriMatcher.match(uri);

        int rows = 0;
        switch (match)
        {
            case 2:  // PATH_NOTIFY_NAME
                String pkgName = AppUtils.getCallingPackage(citrix.android.content.ContentProvider.getContext(this));
                // Registering through update works like insert on the same path, keyed by calling
                // package and selection. The long that addNotification returns is narrowed to int.
                rows += (int) storage.addNotification(pkgName, selection);
                break;

            case 4: // PATH_RESOURCE_LIST
                String listCaller = AppUtils.getCallingPackage(citrix.android.content.ContentProvider.getContext(this));
                // Replacing the list also requires the caller to be this package or to pass the
                // signature check. A package that isCallerAllowed accepts only as a published app
                // cannot change the list that decides who counts as published.
                if (!citrix.android.content.Context.getPackageName(citrix.android.content.ContentProvider.getContext(this)).equals(listCaller)
                        && !SignatureUtils.verifyCallingPackageSignature(citrix.android.content.ContentProvider.getContext(this), listCaller))
                {
                    logger.error("Caller is not permitted to update " + SECURE_STORAGE_RESOURCE_LIST);
                    break;
                }
                String res = aObject.getAsString(SECURE_STORAGE_RESOURCE_LIST);
                // This replaces the static list for every instance. rows becomes 1 only when
                // deserialization returned a non-null list.
                resourceList = SecureStorageResolver.deserializeResources(res);

                if (resourceList != null)
                    rows = 1;
                break;

            case 1: // PATH_NAMED_VALUE
                // updateBlob's result, 1 or -1, is returned unchanged.
                rows = updateBlob(aObject, selection, args);
                break;

            case 3: // PATH_SECURE_LOG
                logger.critical("SecureStorageLog cannot be updated");
                break;
        }

        logger.exit("update", selection, rows);
        return rows;
    }

    /**
     * <pre>
     *  Extract the calling package name from the ContentProvider that is passed to this object's constructor.
     *  Determine if the caller is allowed.
     * </pre>
     *
     * @return true if the caller is allowed (the provider itself, a trusted signature, or a published app)
     */
    private boolean isCallerAllowed()
    {
        // The checks run in order: a null package is refused, then the same package, then the
        // signature check, then membership in the pushed resource list. The first one that passes
        // allows the call.
        String callerPackage = AppUtils.getCallingPackage(citrix.android.content.ContentProvider.getContext(this));
        if (null == callerPackage)
        {
            logger.detail("Caller is null, not allowed");
            return false;
        }

        String localPackage = citrix.android.content.Context.getPackageName(citrix.android.content.ContentProvider.getContext(this));

        if (callerPackage.equals(localPackage))
        {
            logger.detail("Caller is internal (" + callerPackage + "), allowed");
            return true;
        }

        if (SignatureUtils.verifyCallingPackageSignature(citrix.android.content.ContentProvider.getContext(this), callerPackage))
        {
            logger.detail("Caller is trusted (" + callerPackage + "), allowed");
            return true;
        }

        // This check uses the static resourceList, which is still null if no list has been pushed.
        if (AppUtils.isPublishedApp(citrix.android.content.ContentProvider.getContext(this), callerPackage, resourceList))
        {
            logger.detail("Caller is a published app (" + callerPackage + "), allowed");
            return true;
        }

        // The signature hash is computed only for this log message, on the refusal path.
        logger.detail("Caller is not recognized (" + callerPackage + ", cert hash="
                + SignatureUtils.getSignatureHashForPackage(citrix.android.content.ContentProvider.getContext(this), callerPackage) + ")"
                + ", not allowed");
        return false;
    }
}
