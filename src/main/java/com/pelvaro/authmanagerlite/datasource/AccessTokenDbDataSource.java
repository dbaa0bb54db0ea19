/*
 * Stores and reads OAuth tokens through a content provider at the OIDC URI, as the TokenRepository
 * implementation. saveOidcData turns a token into JSON and inserts it with user, domain, client id
 * and scope columns. requestRefreshToken returns a deferred Observable that looks the token back
 * up by auth record id, scope and client id. discardStoreTokens deletes every row whose userAuthId
 * belongs to a store URL. Context, Gson, logger, AuthDataStore and PlaceholderBuilder come from
 * the Koin root scope and are resolved on first use; the anonymous subscriber reaches them through
 * the static get...Of accessors.
 */
package com.pelvaro.authmanagerlite.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import citrix.android.content.ContentResolver;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.events.PlaceholderBuilder;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthUnknownException;
import com.pelvaro.authmanagerlite.data.model.OAuthToken;
import com.pelvaro.authmanagerlite.oidc.OIDCDbDataParams;
import com.pelvaro.authmanagerlite.oidc.TokenEndpointRefreshQueryParams;
import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;
import com.pelvaro.authmanagerlite.sso.TokenContentProvider;
import com.pelvaro.authmanagerlite.storage.AuthDataStore;
import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

import java.io.Closeable;
import java.util.ArrayList;

public final class AccessTokenDbDataSource implements AmlKoinComponent, TokenRepository {
    /**
     * Each Lazy resolves its dependency from the Koin root scope on the first getValue and keeps
     * it; the typed getters below cast the result.
     */
    private final Lazy contextLazy;
    private final Lazy gsonLazy;
    private final Lazy loggerLazy;
    private final Lazy userInfoDbHelperLazy;
    private final Lazy tokenContentUtilsLazy;
    private final String tag;

    /**
     * Inserts one row per call. The store URL, the token and both of its token strings must be
     * non-null, because their lengths are read.
     */
    @Override
    public void saveOidcData(OIDCDbDataParams oidcDbParam) {
        ContentValues values = new ContentValues();
        String data = getGson().toJson(oidcDbParam.getOAuthToken());

        values.put("userId", (oidcDbParam.getUserId()));
        values.put("authDomain", (oidcDbParam.getAuthDomain()));

        // An empty store URL leaves storeUrl, isActiveUser and isActiveStore out of the values; a
        // non-empty one also sets both active flags to 1.
        if (oidcDbParam.getStoreUrl().length() > 0) {
            values.put("storeUrl", oidcDbParam.getStoreUrl());
            values.put("isActiveUser", 1);
            values.put("isActiveStore", 1);
        }

        // data holds the whole OAuthToken as Gson JSON; queryToken reads column 0 of its result
        // and parses it back into an OAuthToken.
        values.put("data", data);
        values.put("clientId", oidcDbParam.getClientId());
        values.put("scope", oidcDbParam.getScope());

        Uri uri = ContentResolver.insert(citrix.android.content.Context.getContentResolver(getContext()), TokenContentProvider.Companion.getOIDC_URI(), values);
        // insert may return null, in which case the logged path is null.
        String path = uri != null ? uri.getLastPathSegment() : null;

        // Only the lengths of the access and refresh tokens are logged, not their values.
        getLogger().info(tag, "!@ saved data for " + oidcDbParam.getAuthDomain() + " path " + path + " with size a: " + oidcDbParam.getOAuthToken().getAccessToken().length() + ", r: " + oidcDbParam.getOAuthToken().getRefreshToken().length());
    }


    /**
     * Deletes the OIDC rows whose userAuthId is one of the app ids that AuthDataStore returns for
     * the store URL.
     */
    @Override
    public void discardStoreTokens(String storeUrl) {
        Uri uri = TokenContentProvider.Companion.getOIDC_URI();
        ArrayList<String> appIds = getUserInfoDbOperationHelperImpl().getAppIds(storeUrl);
        // The placeholder string is built for appIds.size() entries and must yield one bind slot
        // per id, because selectionArgs supplies exactly that many values.
        String whereClause = "userAuthId IN (" + getTokenContentUtils().buildPlaceholders(appIds.size()) + ")";
        // Converts the id list to a String[] by appending its elements to an empty array.
        String[] selectionArgs = ArraysKt.plus(new String[0], appIds);

        // With no ids, no delete is issued and only a log line is written.
        if (appIds.size() > 0) {
            int deleted = ContentResolver.delete(citrix.android.content.Context.getContentResolver(getContext()), uri, whereClause, selectionArgs);
            getLogger().info(tag, "!@ discarded tokens for " + storeUrl + " deleted rows " + deleted + " in oidc ");
        } else {
            getLogger().info(tag, "!@ no valid entry found for  " + storeUrl + " in oidc");
        }
    }

    /**
     * Answers a refresh request from local storage: the Observable emits the token already saved
     * in the provider.
     */
    @Override
    public Observable<OAuthToken> requestRefreshToken(TokenEndpointRefreshQueryParams tokenEndpointRefreshQueryParams) {
        return queryToken(tokenEndpointRefreshQueryParams);
    }

    /**
     * This source does not support the call; it throws UnsupportedOperationException at once, not
     * through an Observable.
     */
    @Override
    public Observable<String> requestAccessToken(TokenEndpointRefreshQueryParams tokenEndpointRefreshQueryParams) {
        throw new UnsupportedOperationException();
    }

    /**
     * Nothing runs until a subscriber attaches, and each subscription repeats the lookup. The
     * Observable emits one token and completes, or signals AuthUnknownException when no row
     * matches.
     */
    private final Observable<OAuthToken> queryToken(TokenEndpointRefreshQueryParams params) {
        Observable<OAuthToken> result = Observable.create(new ObservableOnSubscribe<OAuthToken>() {
            @Override
            public final void subscribe(ObservableEmitter<OAuthToken> emitter) {
                // userAuthId is the stringified return value of insertAuthRecord for the user,
                // auth domain and store URL. Scope and client id come from the OIDC configuration,
                // the same values createOidcDbParam stores through saveOidcData.
                String[] selectionArgs = {
                        String.valueOf(getUserInfoHelper(AccessTokenDbDataSource.this).insertAuthRecord(params.getUserId(), params.getCtxAuthDomain(), params.getStoreUrl())),
                        params.getOidcConfiguration().getScope(),
                        params.getOidcConfiguration().getAthenaClientID()
                };

                Closeable closeable = (Closeable) ContentResolver.query(citrix.android.content.Context.getContentResolver(getContextOf(AccessTokenDbDataSource.this)), TokenContentProvider.Companion.getOIDC_URI(),
                        null, "userAuthId=? AND scope=? AND clientId =?", selectionArgs, null);
                Throwable throwable = null;
                try {
                    Cursor cursor = (Cursor) closeable;
                    // Only the first matching row is used. A null cursor and an empty result both
                    // take the error branch.
                    if ((cursor != null) && cursor.moveToFirst()) {
                        String tokenJsonStr = cursor.getString(0);
                        OAuthToken usableToken = getGsonOf(AccessTokenDbDataSource.this).fromJson(tokenJsonStr, OAuthToken.class);
                        getLoggerOf(AccessTokenDbDataSource.this).info(getTagOf(AccessTokenDbDataSource.this), "!@ Found data in db size: a: " + usableToken.getAccessToken().length() + ", r: " + usableToken.getRefreshToken().length());
                        emitter.onNext(usableToken);
                        emitter.onComplete();
                        Unit unit = Unit.INSTANCE;
                    } else {
                        getLoggerOf(AccessTokenDbDataSource.this).info(getTagOf(AccessTokenDbDataSource.this), "!@ No data in db...");
                        // tryOnError does not deliver the error if the subscriber has already
                        // disposed.
                        emitter.tryOnError(new AuthUnknownException());
                    }
                } catch (Throwable e) {
                    // The failure is kept so that closeFinally can attach any close exception to
                    // it. Rethrowing lets Observable.create pass the failure, for example a JSON
                    // parse error, to onError.
                    throwable = e;
                    throw e;
                } finally {
                    // The cursor is closed on both the success path and the failure path.
                    CloseableKt.closeFinally(closeable, throwable);
                }
            }
        });
        return result;
    }
    private final Context getContext() {
        Lazy context = this.contextLazy;
        return (Context) context.getValue();
    }

    private final Gson getGson() {
        Lazy gson = this.gsonLazy;
        return (Gson) gson.getValue();
    }

    private final Logger2 getLogger() {
        Lazy logger = this.loggerLazy;
        return (Logger2) logger.getValue();
    }

    private final AuthDataStore getUserInfoDbOperationHelperImpl() {
        Lazy userInfoDbHelper = this.userInfoDbHelperLazy;
        return (AuthDataStore) userInfoDbHelper.getValue();
    }

    private final PlaceholderBuilder getTokenContentUtils() {
        Lazy tokenContentUtils = this.tokenContentUtilsLazy;
        return (PlaceholderBuilder) tokenContentUtils.getValue();
    }

    /**
     * These static accessors let the anonymous subscriber in queryToken reach private members of
     * the enclosing instance.
     */
    public static final AuthDataStore getUserInfoHelper(AccessTokenDbDataSource accessTokenDbDataSource) {
        return accessTokenDbDataSource.getUserInfoDbOperationHelperImpl();
    }

    public static final Context getContextOf(AccessTokenDbDataSource accessTokenDbDataSource) {
        return accessTokenDbDataSource.getContext();
    }


    public static final Gson getGsonOf(AccessTokenDbDataSource accessTokenDbDataSource) {
        return accessTokenDbDataSource.getGson();
    }

    public static final Logger2 getLoggerOf(AccessTokenDbDataSource accessTokenDbDataSource) {
        return accessTokenDbDataSource.getLogger();
    }

    public static final String getTagOf(AccessTokenDbDataSource accessTokenDbDataSource) {
        return accessTokenDbDataSource.tag;
    }

    /**
     * Delegates to AmlKoinHelper to find the Koin instance used for every lookup.
     */
    @Override
    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    /**
     * The constructor calls getKoin and takes the root scope eagerly, so Koin must be resolvable
     * at construction. The dependencies themselves are fetched only on first use, by type, with no
     * parameters.
     */
    public AccessTokenDbDataSource() {
        this.tag = "AccessTokenDbDataSource";
        final Qualifier qualifier = null;
        final Function0 parameters = null;
        final Scope contextScope = this.getKoin().getRootScope();
        this.contextLazy = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return contextScope.get(Reflection.getOrCreateKotlinClass(Context.class), qualifier, parameters);
            }
        });
        final Scope gsonScope = this.getKoin().getRootScope();
        this.gsonLazy = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return gsonScope.get(Reflection.getOrCreateKotlinClass(Gson.class), qualifier, parameters);
            }
        });
        final Scope loggerScope = this.getKoin().getRootScope();
        this.loggerLazy = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return loggerScope.get(Reflection.getOrCreateKotlinClass(Logger2.class), qualifier, parameters);
            }
        });
        // AuthDataStore is the one binding looked up by a name, so it must be registered under
        // userInfoDBHelperName.
        final Qualifier userInfoQualifier = QualifierKt.named("userInfoDBHelperName");
        final Scope userInfoScope = this.getKoin().getRootScope();
        this.userInfoDbHelperLazy = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return userInfoScope.get(Reflection.getOrCreateKotlinClass(AuthDataStore.class), userInfoQualifier, parameters);
            }
        });
        final Scope tokenContentUtilsScope = this.getKoin().getRootScope();
        this.tokenContentUtilsLazy = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return tokenContentUtilsScope.get(Reflection.getOrCreateKotlinClass(PlaceholderBuilder.class), qualifier, parameters);
            }
        });
    }
}
