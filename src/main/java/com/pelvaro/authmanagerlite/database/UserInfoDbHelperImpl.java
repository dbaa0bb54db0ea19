package com.pelvaro.authmanagerlite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import citrix.android.content.ContentResolver;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.events.PlaceholderBuilder;
import com.pelvaro.authmanagerlite.sso.TokenContentProvider;
import com.pelvaro.authmanagerlite.storage.AuthDataStore;
import com.google.gson.Gson;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

/**
 * The user records of the token provider: which users (auth domain and user id) are signed in to
 * which stores, and the tokens kept for them. Every call goes through TokenContentProvider.
 */
public final class UserInfoDbHelperImpl implements AmlKoinComponent, AuthDataStore {
    private final Lazy<Context> context = inject(Context.class);
    private final Lazy<Gson> gson = inject(Gson.class);
    private final Lazy<PlaceholderBuilder> placeholders = inject(PlaceholderBuilder.class);

    private <T> Lazy<T> inject(Class<T> type) {
        return LazyKt.lazy(() -> getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(type), null, null));
    }

    private android.content.ContentResolver resolver() {
        return citrix.android.content.Context.getContentResolver(context.getValue());
    }

    private ArrayList<String> column(Uri uri, String column, String selection, String[] args) {
        ArrayList<String> values = new ArrayList<>();
        Cursor cursor = ContentResolver.query(resolver(), uri, new String[]{column}, selection, args, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(column);
                while (cursor.moveToNext()) {
                    values.add(cursor.getString(index < 0 ? 0 : index));
                }
            } finally {
                cursor.close();
            }
        }
        return values;
    }

    private String first(ArrayList<String> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    /** The id of the user record (auth domain, user id); -1 when that user has none. */
    @Override
    public int insertAuthRecord(String userId, String authDomain, String storeUrl) {
        String id = first(column(TokenContentProvider.Companion.getUSER_AUTH_DOMAIN_URI(), "_id",
                "authDomain=? AND userId=?", new String[]{authDomain, userId}));
        return id != null ? Integer.parseInt(id) : -1;
    }

    /** Signs the users of a store out: their records and tokens go. */
    @Override
    public int deleteByKey(String storeUrl) {
        return ContentResolver.delete(resolver(), TokenContentProvider.Companion.getLOGOUT_URI(), null, new String[]{storeUrl});
    }

    @Override
    public int deleteByAuthDomain(String authDomain) {
        return ContentResolver.delete(resolver(), TokenContentProvider.Companion.getAUTH_DOMAIN_CHANGED_URI(), null, new String[]{authDomain});
    }

    /** The auth domain of the active user, or null. */
    @Override
    public String getCurrentAuthDomain() {
        String userAuthId = first(column(TokenContentProvider.Companion.getUSER_INFO_URI(), "userAuthId", "isActiveUser=?", new String[]{"1"}));
        return userAuthId == null ? null : authDomainOf(userAuthId);
    }

    private String authDomainOf(String userAuthId) {
        return first(column(TokenContentProvider.Companion.getUSER_AUTH_DOMAIN_URI(), "authDomain", "_id=?", new String[]{userAuthId}));
    }

    /** The ids of the user records signed in to a store. */
    @Override
    public ArrayList<String> getAppIds(String storeUrl) {
        return column(TokenContentProvider.Companion.getUSER_INFO_URI(), "userAuthId", "storeUrl=?", new String[]{storeUrl});
    }

    /** The display name of the store's user. */
    @Override
    public String getUserName(String storeUrl) {
        return first(column(TokenContentProvider.Companion.getUSER_INFO_URI(), "displayName", "storeUrl=?", new String[]{storeUrl}));
    }

    /** The auth domain of the store's user, or null when nobody is signed in to it. */
    @Override
    public String getStoredToken(String storeUrl) {
        String userAuthId = first(getAppIds(storeUrl));
        return userAuthId == null ? null : authDomainOf(userAuthId);
    }

    /** The access token of the store user's OIDC token for this client and scope (the token whose signature is checked), or null. */
    @Override
    public String createAuthToken(String storeUrl, String clientId, String scope) {
        ArrayList<String> ids = getAppIds(storeUrl);
        if (ids.isEmpty()) {
            return null;
        }
        String[] args = new String[ids.size() + 2];
        args[0] = clientId;
        args[1] = scope;
        for (int i = 0; i < ids.size(); i++) {
            args[i + 2] = ids.get(i);
        }
        String data = first(column(TokenContentProvider.Companion.getOIDC_URI(), "data",
                "clientId=? AND scope=? AND userAuthId IN (" + placeholders.getValue().buildPlaceholders(ids.size()) + ")", args));
        OAuthToken token = data == null ? null : gson.getValue().fromJson(data, OAuthToken.class);
        return token == null ? null : token.getAccessToken();
    }

    /** The primary token kept for the store's user, or null. */
    @Override
    public RequestTokenResponse getTokenResponse(String storeUrl) {
        ArrayList<String> ids = getAppIds(storeUrl);
        if (ids.isEmpty()) {
            return null;
        }
        String data = first(column(TokenContentProvider.Companion.getTOKENS_URI(), "data",
                "userAuthId IN (" + placeholders.getValue().buildPlaceholders(ids.size()) + ")", ids.toArray(new String[0])));
        return data == null ? null : gson.getValue().fromJson(data, RequestTokenResponse.class);
    }

    /** Makes the store the active one (the provider marks every other store inactive). */
    @Override
    public void clearToken(String storeUrl) {
        ContentValues values = new ContentValues();
        values.put("isActiveStore", "1");
        ContentResolver.update(resolver(), TokenContentProvider.Companion.getUSER_INFO_UPDATE_ACTIVE_STORE_URI(), values, "storeUrl=?", new String[]{storeUrl});
    }

    @Override
    public int deleteAllRecords() {
        return ContentResolver.delete(resolver(), TokenContentProvider.Companion.getCLEAN_DATABASE_URI(), null, null);
    }
}
