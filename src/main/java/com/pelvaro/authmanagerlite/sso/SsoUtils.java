/*
 * Reads and writes SSO tokens, user records and store details kept in the content providers of
 * other apps, using one ContentProviderClient per call. Each operation builds a content Uri,
 * either on the authority "<packageName>.tokenprovider" or on a fixed provider authority. It then
 * acquires a client, runs one query, insert, update or delete, and hands the client to
 * releaseClient in a finally block. Cached token lookups take two steps: findAuthDomainId turns
 * the store url, user id and auth domain into a row id, and that id then filters the token rows. A
 * RemoteException is logged and turned into null, 0 or an empty result.
 */
package com.pelvaro.authmanagerlite.sso;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import citrix.android.content.Context;
import citrix.android.util.Log;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.events.BuildUtils;
import com.pelvaro.authmanagerlite.events.PlaceholderBuilder;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.data.model.OIDCRequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.StoreInfo;
import com.google.gson.Gson;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class SsoUtils implements AmlKoinComponent {
    /**
     * Each of the six delegates resolves its dependency from the Koin root scope on the first
     * getValue. Kotlin's default lazy is synchronized, so concurrent first reads resolve once and
     * later reads share the instance.
     */
    private final kotlin.Lazy contextLazy;
    private final kotlin.Lazy loggerLazy;
    private final kotlin.Lazy buildUtilsLazy;
    private final kotlin.Lazy trustedAppsProviderLazy;
    private final kotlin.Lazy tokenContentUtilsLazy;
    private final kotlin.Lazy gsonLazy;
    private final String logTag = "SsoUtils";
    /**
     * buildUriWithFormat fills this with the package name, so "com.example.app" yields the
     * authority "com.example.app.tokenprovider".
     */
    private final String authorityFormat = "%s.tokenprovider";

    public SsoUtils() {
        // A null qualifier and a null parameter supplier make every lookup by type alone.
        org.koin.core.qualifier.Qualifier qualifier = (org.koin.core.qualifier.Qualifier) null;
        kotlin.jvm.functions.Function0 parameters = (kotlin.jvm.functions.Function0) null;
        // The root scope is fetched here, so getKoin must already work when SsoUtils is
        // constructed. Each dependency itself is only resolved later, through its lazy.
        org.koin.core.scope.Scope contextScope = getKoin().getRootScope();
        contextLazy = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) new ContextFactory(contextScope, qualifier, parameters));
        org.koin.core.scope.Scope loggerScope = getKoin().getRootScope();
        loggerLazy = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) new LoggerFactory(loggerScope, qualifier, parameters));
        org.koin.core.scope.Scope buildUtilsScope = getKoin().getRootScope();
        buildUtilsLazy = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) new BuildUtilsFactory(buildUtilsScope, qualifier, parameters));
        org.koin.core.scope.Scope trustedAppsProviderScope = getKoin().getRootScope();
        trustedAppsProviderLazy = kotlin.LazyKt.lazy(
                (kotlin.jvm.functions.Function0) new TrustedAppsProviderFactory(trustedAppsProviderScope, qualifier, parameters));
        org.koin.core.scope.Scope tokenContentUtilsScope = getKoin().getRootScope();
        tokenContentUtilsLazy = kotlin.LazyKt.lazy(
                (kotlin.jvm.functions.Function0) new TokenContentUtilsFactory(tokenContentUtilsScope, qualifier, parameters));
        org.koin.core.scope.Scope gsonScope = getKoin().getRootScope();
        gsonLazy = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0) new GsonFactory(gsonScope, qualifier, parameters));
    }

    /**
     * Each private getter below forces its lazy and casts the result, so a Koin binding of another
     * type would fail with ClassCastException at first use.
     */
    private final Logger2 getLogger() {
        kotlin.Lazy lazy = this.loggerLazy;
        return (Logger2) lazy.getValue();
    }

    private final BuildUtils getBuildUtils() {
        kotlin.Lazy lazy = this.buildUtilsLazy;
        return (BuildUtils) lazy.getValue();
    }

    private final CertHashUtils getTrustedAppsProvider() {
        kotlin.Lazy lazy = this.trustedAppsProviderLazy;
        return (CertHashUtils) lazy.getValue();
    }

    private final PlaceholderBuilder getTokenContentUtils() {
        kotlin.Lazy lazy = this.tokenContentUtilsLazy;
        return (PlaceholderBuilder) lazy.getValue();
    }

    private final Gson getGson() {
        kotlin.Lazy lazy = this.gsonLazy;
        return (Gson) lazy.getValue();
    }

    /**
     * Returns Success only for a token whose isTokenValid is true. A missing user, an unavailable
     * provider, an empty result, an expired token and a RemoteException all give null rather than
     * a failure value, so callers must check for null.
     */
    public final Result2<RequestTokenResponse> getCachedToken(
            RequestParamInternal requestParamInternal,
            String packageName,
            String path) {
        Uri uri = buildUriWithFormat(packageName, path, this.authorityFormat);
        // Starts as null so the finally block can pass whatever was acquired to releaseClient,
        // which ignores null.
        ContentProviderClient contentProviderClient = (ContentProviderClient) null;
        // The auth domain id is resolved before the token client is acquired, so a miss returns
        // early without a second client. findAuthDomainId uses -1 as its miss value.
        int authDomainId = findAuthDomainId(
                packageName,
                requestParamInternal.getStoreUrl(),
                requestParamInternal.getUserInfo(), requestParamInternal.getAuthChallenge().getRealmTenant());
        if (authDomainId == -1) {
            getLogger().info(this.logTag, "!@ No user data in db...");
            return null;
        }
        Cursor cursor = (Cursor) null;
        try {
            contentProviderClient = Context.getContentResolver(getContext()).acquireContentProviderClient(uri);
            if (!isClientAcquired(contentProviderClient)) {
                getLogger().info(this.logTag, "!@ Not able to acquire client...");
                return null;
            }
            // The argument order (realm, then service root hint, then auth domain id) must match
            // the three placeholders of the selection below.
            String[] selectionArgs = new String[3];
            selectionArgs[0] = requestParamInternal.getAuthChallenge().getRealm();
            selectionArgs[1] = requestParamInternal.getAuthChallenge().getServicerootHint();
            selectionArgs[2] = String.valueOf(authDomainId);
            getLogger().debug(this.logTag, "!@ realm ..." + requestParamInternal.getAuthChallenge().getRealm());
            cursor = contentProviderClient.query(uri,
                    null,
                    "realm=? AND service=? AND userAuthId=?",
                    selectionArgs,
                    null);
            if (cursor == null || !cursor.moveToFirst()) {
                getLogger().info(this.logTag, "!@ No data in db...");
                return null;
            }
            // Column 0 of the first matching row holds the token as JSON; any further rows are
            // ignored.
            RequestTokenResponse requestTokenResponse = (RequestTokenResponse) getGson().fromJson(cursor.getString(0),
                    (Class) RequestTokenResponse.class);
            // An expired token is logged and reported as null, the same as no row at all.
            if (requestTokenResponse.isTokenValid()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("!@ Found valid data in db ...");
                getLogger().info(this.logTag, stringBuilder.toString());
                return new Result2.Success(requestTokenResponse);
            }
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("!@ db data expired for realm ");
            stringBuilder2.append(requestParamInternal.getAuthChallenge().getRealm());
            stringBuilder2.append(" ");
            getLogger().info(this.logTag, stringBuilder2.toString());
            return null;
        } catch (RemoteException e) {
            getLogger().error(this.logTag, "!@ query failed for uri for " + packageName + " " + e);
            return null;
        } finally {
            // The cursor is closed before its client is released. Both run on every path through
            // the try, including the early returns inside it.
            if (cursor != null) {
                cursor.close();
            }
            releaseClient(contentProviderClient);
        }
    }

    public final int deleteByStoreUrl(String packageName, String path, String storeUrl) {
        // Always passes the store url, so unlike the default entry point the provider receives one
        // selection argument.
        return deleteRows(packageName, path, storeUrl);
    }

    // Default-argument entry point: bit 4 of the mask leaves the store url out.
    public static int deleteRows$default(
            SsoUtils ssoUtils, String packageName, String path, String storeUrl, int mask, Object marker) {
        // Example: mask 4 sets storeUrl to null, so the delete carries no arguments; mask 0 keeps
        // the caller's value.
        if ((mask & 4) != 0) {
            storeUrl = null;
        }
        return ssoUtils.deleteRows(packageName, path, storeUrl);
    }

    /**
     * Returns the row count the provider reports, or 0 when no client is acquired or a
     * RemoteException occurs.
     */
    public final int deleteRows(
            String packageName,
            String path,
            String storeUrl) {
        Uri uri = buildUriWithFormat(packageName, path, this.authorityFormat);
        ContentProviderClient contentProviderClient = (ContentProviderClient) null;
        try {
            contentProviderClient = Context.getContentResolver(getContext()).acquireContentProviderClient(uri);
            if (!isClientAcquired(contentProviderClient)) {
                return 0;
            }
            // The selection string is null in both branches, so the provider itself decides how
            // the single store url argument narrows the delete.
            if (storeUrl != null) {
                return contentProviderClient.delete(uri, null, new String[]{storeUrl});
            }
            return contentProviderClient.delete(uri, null, null);
        } catch (RemoteException e) {
            getLogger().error(this.logTag, "!@ deletion failed for uri for " + packageName + " " + e);
            return 0;
        } finally {
            releaseClient(contentProviderClient);
        }
    }

    /**
     * Sends the token to a provider at a fixed authority rather than one built from a package
     * name. Returns the Uri the provider reports for the new row.
     */
    public final Uri insertSsoToken(
            RequestParamInternal requestParamInternal, RequestTokenResponse amlToken) {
        Uri uri = buildUri("com.pelvaro.client.Receiver.workspaceSSO.SSOLibDataProvider", "setSSOTokenFromAML");
        // The trust check runs before any values are built. An untrusted provider is logged, and
        // the method returns null without acquiring a client.
        if (getTrustedAppsProvider().isProviderTrusted(getContext(), uri)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("authDomain", requestParamInternal.getAuthChallenge().getRealmTenant());
            // The whole token is stored as one Gson JSON string under amlToken.
            contentValues.put("amlToken", getGson().toJson((Object) amlToken));
            contentValues.put("serviceUrl", requestParamInternal.getAuthChallenge().getServicerootHint());
            contentValues.put("storeUrl", requestParamInternal.getStoreUrl());
            ContentProviderClient contentProviderClient = (ContentProviderClient) null;
            try {
                contentProviderClient = Context.getContentResolver(getContext()).acquireContentProviderClient(uri);
                if (isClientAcquired(contentProviderClient)) {
                    return contentProviderClient.insert(uri, contentValues);
                }
            } catch (RemoteException e) {
                getLogger().error(this.logTag, "!@ insertion failed " + e);
            } finally {
                releaseClient(contentProviderClient);
            }
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("!@ provider not trusted...");
            getLogger().info(this.logTag, stringBuilder.toString());
        }
        // Reached when the provider is untrusted, no client is acquired, or insert throws
        // RemoteException.
        return null;
    }

    private final boolean isClientAcquired(ContentProviderClient contentProviderClient) {
        // This is only a null check; the outcome is logged at error level whether or not the
        // client was acquired.
        boolean acquired = contentProviderClient != null;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("!@ ContentProviderClient acquired ? ");
        stringBuilder.append(acquired);
        getLogger().error(this.logTag, stringBuilder.toString());
        return acquired;
    }

    // Newer platforms close the client, older ones release it.
    private final void releaseClient(ContentProviderClient contentProviderClient) {
        // Tolerates null, so every finally block can call it even when acquisition failed or
        // threw.
        if (getBuildUtils().isAtLeastNougat()) {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        } else if (contentProviderClient != null) {
            contentProviderClient.release();
        }
    }

    /**
     * Returns the column1 value of the first row at the uri, or null when there is no client, the
     * cursor is empty, or any exception occurs. It logs through Log directly rather than through
     * the injected logger.
     */
    private final String queryColumnFromUri(Uri uri) {
        String value = (String) null;
        ContentProviderClient contentProviderClient = (ContentProviderClient) null;
        try {
            contentProviderClient = Context.getContentResolver(getContext()).acquireContentProviderClient(uri);
            if (contentProviderClient == null) {
                Log.w(this.logTag, "Failed to get ContentProviderClient for " + uri);
                return null;
            }
            // The cursor is handled as a Closeable so closeFinally closes it on every exit. When a
            // throwable is already propagating, a failure in close does not replace it.
            Closeable closeable = (Closeable) contentProviderClient.query(uri, null, null, null, null);
            Throwable cause = (Throwable) null;
            try {
                Cursor cursor = (Cursor) closeable;
                if (cursor == null || !cursor.moveToFirst()) {
                    Integer.valueOf(Log.w(this.logTag, "Got empty cursor for " + uri));
                } else {
                    // The column is looked up by name, not position, so it may sit anywhere in the
                    // provider's projection.
                    value = cursor.getString(cursor.getColumnIndex("column1"));
                }
            } catch (Throwable throwable) {
                cause = throwable;
                // Rethrown so the outer handlers log it and the method returns what value holds.
                throw throwable;
            } finally {
                kotlin.io.CloseableKt.closeFinally(closeable, cause);
            }
            return value;
        } catch (RemoteException e) {
            Log.e(this.logTag, "Received RemoteException while fetching uri: " + uri, e);
            return value;
        } catch (Exception e2) {
            Log.e(this.logTag, "Received Exception while fetching uri: " + uri, e2);
            return value;
        } finally {
            releaseClient(contentProviderClient);
        }
    }

    /**
     * Collects, as strings, the userAuthId of every row for the store whose isActiveUser equals
     * the active flag and whose store is active. Returns an empty list when there is no client,
     * the cursor is null, or a RemoteException occurs.
     */
    private final ArrayList<String> queryUserIds(String storeUrl, boolean active, String packageName) {
        ArrayList<String> arrayList = new ArrayList<>();
        Uri uri = buildUriWithFormat(packageName, "v1/userdetail", this.authorityFormat);
        ContentProviderClient contentProviderClient = (ContentProviderClient) null;

        try {
            contentProviderClient = Context.getContentResolver(getContext()).acquireContentProviderClient(uri);
            if (!isClientAcquired(contentProviderClient)) {
                return arrayList;
            }
            Closeable closeable = (Closeable) contentProviderClient.query(
                    uri, new String[]{"userAuthId"}, "storeUrl=? AND isActiveUser=? AND isActiveStore=?", new String[]{storeUrl, active ? "1" : "0", "1"}, null);
            Throwable cause = (Throwable) null;
            try {
                Cursor cursor = (Cursor) closeable;
                while (cursor != null && cursor.moveToNext()) {
                    int userAuthId = cursor.getInt(0);
                    // Example: rows with ids 7 and 12 give the list ["7", "12"], ready to use as
                    // selection arguments.
                    arrayList.add(String.valueOf(userAuthId));
                }
            } catch (Throwable throwable) {
                cause = throwable;
                throw throwable;
            } finally {
                kotlin.io.CloseableKt.closeFinally(closeable, cause);
            }
        } catch (RemoteException e) {
            getLogger().error(this.logTag, "!@ query failed for uri for " + packageName + " " + e);
        } finally {
            releaseClient(contentProviderClient);
        }
        return arrayList;
    }

    /**
     * Works like getCachedToken but filters by scope, client id and auth domain id. It returns the
     * token directly with no validity check, and null covers every miss.
     */
    public final OAuthToken getCachedOidcToken(
            OIDCRequestParamInternal oidcRequestParamInternal, String packageName,
            String path) {
        Uri uri = buildUriWithFormat(packageName, path, this.authorityFormat);
        OAuthToken oAuthToken = null;
        ContentProviderClient contentProviderClient = (ContentProviderClient) null;
        int authDomainId = findAuthDomainId(
                packageName,
                oidcRequestParamInternal.getStoreUrl(),
                oidcRequestParamInternal.getUserInfo(), oidcRequestParamInternal.getAuthDomain());

        if (authDomainId == -1) {
            getLogger().info(this.logTag, "!@ No user data in db...");
            return null;
        }

        Cursor cursor = (Cursor) null;
        try {
            contentProviderClient = Context.getContentResolver(getContext()).acquireContentProviderClient(uri);
            if (isClientAcquired(contentProviderClient)) {
                // The order (scope, then client id, then id) matches the placeholders of the
                // selection.
                String[] selectionArgs = new String[]{oidcRequestParamInternal.getScope(), oidcRequestParamInternal.getClientId(), String.valueOf(authDomainId)};
                getLogger().debug(this.logTag, "!@ authDomain ..." + oidcRequestParamInternal.getAuthDomain());
                cursor = contentProviderClient.query(
                        uri,
                        null,
                        "scope=? AND clientId=? AND userAuthId=?",
                        selectionArgs,
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    oAuthToken = (OAuthToken) getGson().fromJson(cursor.getString(0),
                            (Class) OAuthToken.class);
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("!@ Found valid data in db ...");
                    getLogger().info(this.logTag, stringBuilder2.toString());
                    // Returning inside the try still runs the finally, which closes the cursor and
                    // releases the client.
                    return oAuthToken;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("!@ No data in db...");
                getLogger().info(this.logTag, stringBuilder.toString());
            } else {
                getLogger().info(this.logTag, "!@ Not able to acquire client...");
            }
        } catch (RemoteException e) {
            getLogger().error(this.logTag, "!@ query failed for uri for " + packageName + " " + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseClient(contentProviderClient);
        }
        // Reached only when there was no row or no client, so oAuthToken is still null here.
        return oAuthToken;
    }

    /**
     * Returns column 0 of the first row marked isActiveStore=1 when that value is non-empty. A
     * null or empty value, no row, no client or a RemoteException all give null.
     */
    public final String getActiveStoreUrl(String packageName, String path) {
        Uri uri = buildUriWithFormat(packageName, path, this.authorityFormat);
        String activeStoreUrl = null;
        ContentProviderClient contentProviderClient = (ContentProviderClient) null;
        Cursor cursor = (Cursor) null;
        try {
            contentProviderClient = Context.getContentResolver(getContext()).acquireContentProviderClient(uri);
            if (isClientAcquired(contentProviderClient)) {
                cursor = contentProviderClient.query(
                        uri, null, "isActiveStore=?", new String[]{"1"}, null);
                StringBuilder stringBuilder;
                if (cursor == null || !cursor.moveToFirst()) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("!@ No data in db...");
                    getLogger().info(this.logTag, stringBuilder.toString());
                } else {
                    String string = cursor.getString(0);
                    CharSequence charSequence = string;
                    if (!(charSequence == null || charSequence.length() == 0)) {
                        getLogger().info(this.logTag, "!@ Found valid store url in db ...");
                        activeStoreUrl = string;
                    } else {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("!@ Invalid store url found in db ... ");
                        getLogger().info(this.logTag, stringBuilder.toString());
                    }
                }
                // Returned inside the try whenever a client was acquired; it is null unless a
                // non-empty url was read.
                return activeStoreUrl;
            }
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("!@ Not able to acquire client...");
            getLogger().info(this.logTag, stringBuilder2.toString());
        } catch (RemoteException e) {
            getLogger().error(this.logTag, "!@ query failed for uri for " + packageName + " " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseClient(contentProviderClient);
        }
        // Reached after a failed acquisition or a RemoteException.
        return null;
    }

    /**
     * The Uri returned by insert is discarded, and a missing client or a RemoteException is only
     * logged.
     */
    public final void insertRow(String packageName, String path, ContentValues contentValues) {
        Uri uri = buildUriWithFormat(packageName, path, this.authorityFormat);
        ContentProviderClient contentProviderClient = (ContentProviderClient) null;
        try {
            contentProviderClient = Context.getContentResolver(getContext()).acquireContentProviderClient(uri);
            if (isClientAcquired(contentProviderClient)) {
                contentProviderClient.insert(uri, contentValues);
            }
        } catch (RemoteException e) {
            getLogger().error(this.logTag, "!@ insertion failed for uri for " + packageName + " " + e);
        } finally {
            releaseClient(contentProviderClient);
        }
    }

    /**
     * As in insertRow, the updated row count is discarded and failures are only logged. The
     * selection and selectionArgs are passed to the provider as given.
     */
    public final void updateRows(
            String packageName,
            String path,
            ContentValues contentValues,
            String selection,
            String[] selectionArgs) {
        Uri uri = buildUriWithFormat(packageName, path, this.authorityFormat);
        ContentProviderClient contentProviderClient = (ContentProviderClient) null;
        try {
            contentProviderClient = Context.getContentResolver(getContext()).acquireContentProviderClient(uri);
            if (isClientAcquired(contentProviderClient)) {
                contentProviderClient.update(uri, contentValues, selection, selectionArgs);
            }
        } catch (RemoteException e) {
            getLogger().error(this.logTag, "!@ insertion failed for uri for " + packageName + " " + e);
        } finally {
            releaseClient(contentProviderClient);
        }
    }

    /**
     * Builds a StoreInfo only when both the active store url and the auth domain of its first
     * active user are non-empty; otherwise it returns null.
     */
    public final StoreInfo fetchActiveStoreInfo(String packageName, String path) {
        String activeStoreUrl = getActiveStoreUrl(packageName, path);
        CharSequence charSequence = activeStoreUrl;
        StoreInfo storeInfo = null;
        if (!(charSequence == null || charSequence.length() == 0)) {
            getLogger().info(this.logTag, "!@ fetchActiveStoreInfoFromApp found valid store url in db ...");
            // A second lookup keyed by the url just read, so an empty or null auth domain here
            // leaves storeInfo null even though a url exists.
            String authDomain = findAuthDomainById(activeStoreUrl, packageName);
            CharSequence charSequence2 = authDomain;
            if (!(charSequence2 == null || charSequence2.length() == 0)) {
                storeInfo = new StoreInfo(activeStoreUrl, authDomain);
            }
        }

        return storeInfo;
    }

    private final String findAuthDomainById(String storeUrl, String packageName) {
        String authDomain = null;
        // Only the first active user id is used. With no active users, no provider is queried and
        // null is returned.
        ArrayList<String> userIds = queryUserIds(storeUrl, true, packageName);
        if (userIds.size() > 0) {
            String[] selectionArgs = new String[]{userIds.get(0)};
            Uri uri = buildUriWithFormat(packageName, "v1/userauthdomain", this.authorityFormat);
            ContentProviderClient contentProviderClient = (ContentProviderClient) null;
            try {
                contentProviderClient = Context.getContentResolver(getContext()).acquireContentProviderClient(uri);
                Closeable closeable = (Closeable) contentProviderClient.query(
                        uri, null, "_id =? ", selectionArgs, null);
                Throwable cause = (Throwable) null;
                try {
                    Cursor cursor = (Cursor) closeable;
                    // If several rows match, the authDomain of the last row read wins.
                    while (cursor != null && cursor.moveToNext()) {
                        authDomain = cursor.getString(cursor.getColumnIndex("authDomain"));
                    }
                } catch (Throwable throwable) {
                    cause = throwable;
                    throw throwable;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(closeable, cause);
                }
            } catch (RemoteException e) {
                getLogger().error(this.logTag, "!@ query failed for uri for " + packageName + " " + e);
            } finally {
                releaseClient(contentProviderClient);
            }

        }
        return authDomain;
    }

    /**
     * Reads the store address and the auth domain from a fixed provider. Only the address is
     * checked, so unlike fetchActiveStoreInfo the StoreInfo may carry a null or empty auth domain.
     */
    public final StoreInfo getActiveStoreInfo() {
        StoreInfo storeInfo = null;
        String storeAddress = queryColumnFromUri(buildUri(
                "com.pelvaro.client.Receiver.workspaceSSO.SSOLibDataProvider",
                "getActiveWorkspaceStoreAddress"));
        CharSequence charSequence = storeAddress;
        if (!(charSequence == null || charSequence.length() == 0)) {
            String authDomain = queryColumnFromUri(
                    buildUri("com.pelvaro.client.Receiver.workspaceSSO.SSOLibDataProvider",
                            "getAthenaAuthDomain"));
            storeInfo = new StoreInfo(storeAddress, authDomain);
        }

        return storeInfo;
    }

    private final Uri buildUri(String authority, String path) {
        // Builds a content-scheme Uri whose authority and path are taken exactly as given, with no
        // encoding or validation here.
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(authority);
        builder.path(path);
        return builder.build();
    }

    private final Uri buildUriWithFormat(String packageName, String path, String format) {
        Object[] formatArgs = new Object[]{packageName};
        // The format receives the package name as its only argument, so any format string with one
        // %s works.
        String authority = String.format(format, Arrays.copyOf(formatArgs, formatArgs.length));
        return buildUri(authority, path);
    }

    private final android.content.Context getContext() {
        kotlin.Lazy lazy = this.contextLazy;
        return (android.content.Context) lazy.getValue();
    }

    /**
     * Returns the integer in column 0 of the first matching row. It returns -1 when nothing
     * matches, the stored id is itself -1, no client is acquired, or a RemoteException occurs.
     */
    private final int findAuthDomainId(String packageName, String storeUrl, String userId,
            String authDomain) {
        String selection;
        String[] selectionArgs;
        String path;
        // Without a user id, match the auth domain among the active user ids of the store.
        if (userId == null || kotlin.text.StringsKt.isBlank((CharSequence) userId)) {
            ArrayList<String> userIds = queryUserIds(storeUrl, true, packageName);
            // One placeholder is requested per active user id, since those ids follow the auth
            // domain in the arguments.
            selection = "authDomain =? AND _id IN (" + getTokenContentUtils().buildPlaceholders(userIds.size()) + ")";
            // The auth domain comes first to match the first ?, followed by each id; ids ["7",
            // "12"] give [authDomain, "7", "12"].
            selectionArgs = (String[]) kotlin.collections.ArraysKt.plus(new String[]{authDomain}, (Collection) userIds);
            path = "v1/userauthdomain/nouserinfo";
        } else {
            // The order (userId, then authDomain) matches the selection set just below.
            selectionArgs = new String[]{userId, authDomain};
            path = "v1/userauthdomain";
            selection = "userId=? AND authDomain =?";
        }
        Uri uri = buildUriWithFormat(packageName, path, this.authorityFormat);
        ContentProviderClient contentProviderClient = (ContentProviderClient) null;
        Cursor cursor = (Cursor) null;
        int authDomainId = -1;
        try {
            contentProviderClient = Context.getContentResolver(getContext()).acquireContentProviderClient(uri);
            if (!isClientAcquired(contentProviderClient)) {
                return -1;
            }
            getLogger().debug(this.logTag, "!@ domain ..." + authDomain);
            cursor = contentProviderClient.query(uri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(0);
                // A stored id of -1 counts as expired and leaves the result at -1.
                if (id != -1) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("!@ Found valid data in db ...");
                    getLogger().info(this.logTag, stringBuilder.toString());
                    authDomainId = id;
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("!@ db data expired for authDomain ");
                    stringBuilder2.append(authDomain);
                    stringBuilder2.append(" ");
                    getLogger().info(this.logTag, stringBuilder2.toString());
                }
            } else {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("!@ No data in db...");
                getLogger().info(this.logTag, stringBuilder3.toString());
            }
        } catch (RemoteException e) {
            getLogger().error(this.logTag, "!@ query failed for uri for " + packageName + " " + e);
            authDomainId = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            releaseClient(contentProviderClient);
        }
        return authDomainId;
    }

    @Override
    public org.koin.core.Koin getKoin() {
        // Called from the constructor, so the helper must be able to resolve a Koin instance
        // before any SsoUtils exists.
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
