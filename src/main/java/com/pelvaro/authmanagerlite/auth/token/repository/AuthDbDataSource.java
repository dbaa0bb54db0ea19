/*
 * Caches authentication challenges and tokens in a content provider and serves them back as RxJava
 * observables. The context, Gson, logger, user-auth store, placeholder builder and client
 * dependency are resolved lazily from the Koin root scope through the nested factory classes.
 * storeSession saves a challenge under its service URL. fetchDiscovery reads it back by exact
 * match, and requestTokenWithParams can widen that to a prefix match. storeToken inserts a token
 * row with its user, store, service and realm, and fetchToken and clearToken look rows up by user
 * auth id, service root hint and realm. Every miss, parse failure or expired token ends as an
 * AuthUnknownException, and fetchToken reports its outcome to the client dependency.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import citrix.android.content.ContentResolver;

import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.events.PlaceholderBuilder;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthRequestException;
import com.pelvaro.authmanagerlite.exceptions.AuthUnknownException;
import com.pelvaro.authmanagerlite.data.EventConstant;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.TokenRequestParams;
import com.pelvaro.authmanagerlite.data.model.UrlChallengeParamInternal;
import com.pelvaro.authmanagerlite.data.parser.AuthChallengeJsonParser;
import com.pelvaro.authmanagerlite.sso.TokenContentProvider;
import com.pelvaro.authmanagerlite.token.TokenManager;
import com.pelvaro.authmanagerlite.storage.AuthDataStore;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

import java.io.Closeable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

/**
 * DataSource implementation for persisting tokens in DB.
 * In this data store we persist tokens and auth challenges to DB for future transactions.
 * A token read from DB is returned only if it is still valid; otherwise an error is emitted.
 */
public class AuthDbDataSource implements TokenManager, AmlKoinComponent {

    /**
     * Log tag passed to every logger call in this class and in its anonymous subscribers.
     */
    private final String tag = "DSAuthDBDataSource";
    /**
     * Each delegate is a kotlin Lazy over one of the nested factories, so its Koin lookup runs on
     * the first getter call, not in the constructor. A missing Koin definition therefore fails at
     * first use, not at construction.
     */
    private final Lazy context$delegate;
    private final Lazy gson$delegate;
    private final Lazy logger$delegate;
    private final Lazy userInfoDbOperationHelper$delegate;
    private final Lazy tokenContentUtils$delegate;
    private final Lazy amlClientDependency$delegate;

    public AuthDbDataSource() {
        // Null qualifier and parameters request the default, unnamed Koin definitions for the
        // context, Gson, logger and placeholder builder.
        Qualifier qualifier = (Qualifier) null;
        Function0 parameters = (Function0) null;
        // getKoin() is called here during construction, so the Koin instance must already be
        // resolvable when an AuthDbDataSource is created, even though the dependencies themselves
        // are fetched later.
        this.context$delegate = LazyKt.lazy(new ContextFactory(getKoin().getRootScope(), qualifier, parameters));
        this.gson$delegate = LazyKt.lazy(new GsonFactory(getKoin().getRootScope(), qualifier, parameters));
        this.logger$delegate = LazyKt.lazy(new LoggerFactory(getKoin().getRootScope(), qualifier, parameters));
        // The user auth store is requested under a named qualifier, so the Koin module needs a
        // definition with that name; an unnamed AuthDataStore binding is not used here.
        Qualifier userInfoQualifier = (Qualifier) QualifierKt.named("userInfoDBHelperName");
        this.userInfoDbOperationHelper$delegate = LazyKt.lazy(new UserInfoDbOperationHelperFactory(getKoin().getRootScope(), userInfoQualifier, parameters));
        this.tokenContentUtils$delegate = LazyKt.lazy(new TokenContentUtilsFactory(getKoin().getRootScope(), qualifier, parameters));
        // The client dependency is likewise looked up under its own named qualifier.
        Qualifier amlClientDependencyQualifier = (Qualifier) QualifierKt.named("amlClientDependencyWrapper");
        this.amlClientDependency$delegate = LazyKt.lazy(new AmlClientDependencyFactory(getKoin().getRootScope(), amlClientDependencyQualifier, parameters));
    }

    /**
     * The getters cast the lazily resolved value, so a binding of the wrong type shows up as a
     * ClassCastException on the first call.
     */
    private final Context getContext() {
        return (Context) this.context$delegate.getValue();
    }

    private final Gson getGson() {
        return (Gson) this.gson$delegate.getValue();
    }

    private final Logger2 getLogger() {
        return (Logger2) this.logger$delegate.getValue();
    }

    private final AuthDataStore getUserInfoDbOperationHelper() {
        return (AuthDataStore) this.userInfoDbOperationHelper$delegate.getValue();
    }

    private final PlaceholderBuilder getTokenContentUtils() {
        return (PlaceholderBuilder) this.tokenContentUtils$delegate.getValue();
    }

    /**
     * Protected so subclasses can reach the same client dependency that onTokenObtained and
     * onTokenNotObtained update.
     */
    protected final IAMLClientDependency getAmlClientDependency() {
        return (IAMLClientDependency) this.amlClientDependency$delegate.getValue();
    }

    /**
     * Builds a cold observable that, on each subscription, strips the query string from url and
     * looks for a stored challenge whose service URL starts with the rest. It emits one
     * AuthChallenge and completes. It fails with AuthUnknownException when url has no query, is
     * malformed, matches no row, or the row cannot be parsed.
     */
    private final Observable<AuthChallenge> resolveAuthChallengeForUrlUsingLikelyApproach(final String url) {
        // Runs at assembly time, when the observable is built, not when it is subscribed.
        getLogger().debug(this.tag, "Inside resolveAuthChallengeForUrlUsingLikelyApproach, Url : " + url);
        Observable observable = Observable.create((ObservableOnSubscribe) (new ObservableOnSubscribe() {
            @Override
            public final void subscribe(ObservableEmitter emitter) {
                // The outer try hands any other throwable to rethrow, so it leaves subscribe
                // unchanged and Observable.create routes it to the subscriber's onError.
                try {
                    try {
                        URL part1 = citrix.java.net.URL.createObject(url);
                        if (citrix.java.net.URL.getQuery(part1) == null) {
                            AuthDbDataSource.this.getLogger().debug(AuthDbDataSource.this.tag, "!@Returning NoDataError() from resolveAuthChallenge with likely approach as query NULL for  Url : " + url);
                            emitter.tryOnError((Throwable) (new AuthUnknownException()));
                        } else {
                            String part2 = citrix.java.net.URL.getProtocol(part1);
                            String part3 = citrix.java.net.URL.getAuthority(part1);
                            String part4 = citrix.java.net.URL.getPath(part1);
                            String guessUrl = "";
                            // With a null path only the scheme and authority are joined, so the
                            // pattern then matches every stored service URL on that host.
                            if (part4 != null) {
                                guessUrl = part2 + "://" + part3 + part4;
                            } else {
                                guessUrl = part2 + "://" + part3;
                            }

                            // Prefix match on the stored service URLs, newest entry first
                            String[] authChal_sel_args = new String[]{guessUrl + "%"};
                            String authChal_sel = "serviceUrl LIKE ? ";
                            // The URL pattern is a bound selection argument, not spliced into the
                            // SQL text. The null projection asks the provider for its full column
                            // set.
                            Closeable closeable = (Closeable) ContentResolver.query(citrix.android.content.Context.getContentResolver(AuthDbDataSource.this.getContext()), TokenContentProvider.Companion.getURL_CHALLENGE_URI(), (String[]) null, authChal_sel, authChal_sel_args, "_id DESC");
                            // closeCause records a failure from the block so closeFinally can
                            // attach a close error to it instead of hiding the original one.
                            Throwable closeCause = (Throwable) null;

                            try {
                                Cursor cursor = (Cursor) closeable;
                                // The labelled block lets the miss path break straight to the
                                // finally clause, so the cursor is closed on every path.
                                readChallenge:
                                {
                                    // A null cursor is handled the same as an empty result.
                                    if (cursor == null || !cursor.moveToFirst()) {
                                        AuthDbDataSource.this.getLogger().info(AuthDbDataSource.this.tag, "!@ Auth Challenge not found in db using likely approach");
                                        emitter.tryOnError((Throwable) (new AuthUnknownException()));
                                        break readChallenge;
                                    }

                                    try {
                                        // Lets the parser's AuthRequestException be caught below
                                        if (false) {
                                            throw (AuthRequestException) null;
                                        }
                                        // Only the first row is read; with "_id DESC" that is the
                                        // match with the highest id, and any other matches are
                                        // ignored. Index 0 relies on the provider's column order.
                                        String authenticatedChallGenerated = cursor.getString(0);
                                        // The parser can throw JsonSyntaxException or
                                        // AuthRequestException. Both are mapped below to
                                        // AuthUnknownException, so callers see one error type for
                                        // every failure.
                                        AuthChallenge routeCheckEnabled = (AuthChallenge) (new AuthChallengeJsonParser(authenticatedChallGenerated)).parse();
                                        AuthDbDataSource.this.getLogger().info(AuthDbDataSource.this.tag, "!@Auth Challenge found in db using likely approach");
                                        // onNext followed by onComplete, so a successful lookup
                                        // emits exactly one challenge.
                                        emitter.onNext(routeCheckEnabled);
                                        emitter.onComplete();
                                    } catch (com.google.gson.JsonSyntaxException parseError) {
                                        AuthDbDataSource.this.getLogger().error(AuthDbDataSource.this.tag, "!@ Parsing authchallenge from db failed using likely approach");
                                        emitter.tryOnError((Throwable) (new AuthUnknownException()));
                                    } catch (AuthRequestException invalidChallenge) {
                                        AuthDbDataSource.this.getLogger().error(AuthDbDataSource.this.tag, "!@ Auth challenge not valid using likely approach");
                                        emitter.tryOnError((Throwable) (new AuthUnknownException()));
                                    }
                                }
                            } catch (Throwable error) {
                                // Stored and rethrown so closeFinally knows the block failed while
                                // the original throwable keeps propagating.
                                closeCause = error;
                                throw error;
                            } finally {
                                CloseableKt.closeFinally(closeable, closeCause);
                            }

                        }
                    } catch (MalformedURLException malformed) {
                        // Thrown when createObject cannot build a URL from the string; it ends as
                        // the same AuthUnknownException as a miss.
                        AuthDbDataSource.this.getLogger().info(AuthDbDataSource.this.tag, "!@ Got MalformedURLException while making URL");
                        emitter.tryOnError((Throwable) (new AuthUnknownException()));
                    }

                } catch (Throwable thrown) {
                    // See rethrow below: the throwable leaves subscribe without being wrapped.
                    throw rethrow(thrown);
                }
            }

            // The cast to T is erased at runtime, so the original throwable is thrown as is,
            // checked or not, without declaring or wrapping it. The RuntimeException return type
            // only lets callers write "throw rethrow(...)"; the method never returns.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }));
        return observable;
    }

    /**
     * Tries the exact stored service URL first and falls back to the prefix search when the
     * request allows it. The result is still a single challenge or an error.
     */
    @Override
    public Observable<AuthChallenge> requestTokenWithParams(final TokenRequestParams tokenRequest) {
        // The same URL string drives both the exact lookup and the prefix fallback.
        final String url = citrix.java.net.URL.toString(tokenRequest.getUrl());
        // fetchDiscovery also maps parse failures to AuthUnknownException, so a corrupt
        // exact-match row triggers the fallback too when getUseLikelyToken() is true. Any other
        // error type, or a false flag, is re-emitted unchanged through Observable.error.
        Observable observable = fetchDiscovery(url).onErrorResumeNext((Function) (new Function() {
            @Override
            public Object apply(Object error) {
                // Fall back to the prefix lookup only when nothing was stored for the exact URL
                return error instanceof AuthUnknownException && tokenRequest.getUseLikelyToken()
                        ? AuthDbDataSource.this.resolveAuthChallengeForUrlUsingLikelyApproach(url)
                        : Observable.error((Throwable) error);
            }
        }));
        return observable;
    }

    /**
     * On subscription, finds the user auth id for the request, reads the matching token row and
     * emits it wrapped in Result2.Success if it is still valid. An expired row is deleted. Every
     * failure path calls onTokenNotObtained and ends with AuthUnknownException.
     */
    @Override
    public Observable<Result2<RequestTokenResponse>> fetchToken(final RequestParamInternal requestParamsInternal) {
        Observable observable = Observable.create((ObservableOnSubscribe) (new ObservableOnSubscribe() {
            @Override
            public final void subscribe(ObservableEmitter emitter) {
                try {
                    AuthChallenge authChallenge = requestParamsInternal.getAuthChallenge();
                    AuthDataStore user = AuthDbDataSource.this.getUserInfoDbOperationHelper();
                    String realm = authChallenge.getRealmTenant();
                    String userInfo = requestParamsInternal.getUserInfo();
                    // The id comes from insertAuthRecord for the user info, realm tenant and store
                    // URL; -1 is treated as no associated user.
                    int userAuthId = user.insertAuthRecord(userInfo, realm, requestParamsInternal.getStoreUrl());
                    if (userAuthId != -1) {
                        // Argument order matches the placeholders: user auth id, service root
                        // hint, realm. For example an id of 7 is bound as the string "7".
                        String[] serviceName = new String[]{String.valueOf(userAuthId), authChallenge.getServicerootHint(), authChallenge.getRealm()};
                        String wa_serviceName = "userAuthId=? AND service=? AND realm=?";
                        // No sort order is given, so if several rows match, the provider's default
                        // order decides which row is read.
                        Closeable closeable = (Closeable) ContentResolver.query(citrix.android.content.Context.getContentResolver(AuthDbDataSource.this.getContext()), TokenContentProvider.Companion.getTOKENS_URI(), (String[]) null, wa_serviceName, serviceName, (String) null);
                        Throwable closeCause = (Throwable) null;

                        try {
                            Cursor cursor = (Cursor) closeable;
                            readToken:
                            {
                                // onTokenNotObtained runs before the error is emitted, so the
                                // client dependency is updated before the subscriber sees the
                                // failure.
                                if (cursor == null || !cursor.moveToFirst()) {
                                    AuthDbDataSource.this.getLogger().info(AuthDbDataSource.this.tag, "!@ No token in db...");
                                    AuthDbDataSource.this.onTokenNotObtained();
                                    emitter.tryOnError((Throwable) (new AuthUnknownException()));
                                    break readToken;
                                }

                                String json = cursor.getString(0);
                                // The stored JSON is the Gson form written by storeToken, read
                                // back from the first column.
                                RequestTokenResponse requestTokenResponse = (RequestTokenResponse) AuthDbDataSource.this.getGson().fromJson(json, RequestTokenResponse.class);
                                // Whether a token is still usable is decided only by
                                // RequestTokenResponse.isTokenValid().
                                if (requestTokenResponse.isTokenValid()) {
                                    AuthDbDataSource.this.getLogger().info(AuthDbDataSource.this.tag, "!@ Found valid token in db ...");
                                    // onNext comes before onTokenObtained, so on a synchronous
                                    // chain the subscriber handles the token before the client
                                    // dependency is updated.
                                    emitter.onNext(new Result2.Success(requestTokenResponse));
                                    AuthDbDataSource.this.onTokenObtained();
                                    emitter.onComplete();
                                } else {
                                    AuthDbDataSource.this.getLogger().info(AuthDbDataSource.this.tag, "!@ db token expired, invalidating cache for key " + authChallenge.getRealm() + " ");
                                    // Deleting the expired row means the next fetch misses cleanly
                                    // instead of finding the same stale token. clearToken repeats
                                    // the same user-id lookup and key.
                                    AuthDbDataSource.this.clearToken(requestParamsInternal);
                                    AuthDbDataSource.this.onTokenNotObtained();
                                    emitter.tryOnError((Throwable) (new AuthUnknownException()));
                                }
                            }
                        } catch (Throwable error) {
                            // Recorded for closeFinally, then rethrown so it reaches the outer
                            // rethrow and the subscriber.
                            closeCause = error;
                            throw error;
                        } finally {
                            CloseableKt.closeFinally(closeable, closeCause);
                        }
                    } else {
                        // Reached when the user-id lookup returned -1; no token query is made.
                        AuthDbDataSource.this.getLogger().info(AuthDbDataSource.this.tag, "!@ No user associated in db...");
                        AuthDbDataSource.this.onTokenNotObtained();
                        emitter.tryOnError((Throwable) (new AuthUnknownException()));
                    }
                } catch (Throwable thrown) {
                    // See rethrow below: the throwable leaves subscribe without being wrapped.
                    throw rethrow(thrown);
                }
            }

            // Erased generic cast rethrows the throwable unchanged; the method never returns.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }));
        return observable;
    }

    @Override
    public void storeToken(RequestParamInternal requestParamsInternal, RequestTokenResponse requestTokenResponse) {
        ContentValues contentValues = new ContentValues();
        String tokenJson = this.getGson().toJson(requestTokenResponse);
        AuthChallenge authChallenge = requestParamsInternal.getAuthChallenge();
        String challengeJson = this.getGson().toJson(authChallenge);
        contentValues.put("userId", requestParamsInternal.getUserInfo());
        contentValues.put("authDomain", requestParamsInternal.getAuthChallenge().getRealmTenant());
        contentValues.put("storeUrl", requestParamsInternal.getStoreUrl());
        // Both active flags are written as the string "1".
        contentValues.put("isActiveUser", "1");
        contentValues.put("isActiveStore", "1");
        contentValues.put("service", authChallenge.getServicerootHint());
        AuthChallenge oldAuthChallenge = requestParamsInternal.getOldAuthChallenge();
        // oldAuthDomain is stored as null when the request has no previous challenge.
        contentValues.put("oldAuthDomain", oldAuthChallenge != null ? oldAuthChallenge.getRealmTenant() : null);
        // The token type is stored as its value, not as the enum or object itself.
        contentValues.put("tokenType", requestParamsInternal.getTokenType().getValue());
        contentValues.put("realm", authChallenge.getRealm());
        // The challenge JSON is stored beside the token JSON, so the row carries the challenge it
        // was issued for.
        contentValues.put("challenge", challengeJson);
        contentValues.put("data", tokenJson);
        // The last segment of the URI returned by insert is logged as the saved row's path.
        Uri uri = ContentResolver.insert(citrix.android.content.Context.getContentResolver(this.getContext()), TokenContentProvider.Companion.getTOKENS_URI(), contentValues);
        String path = uri.getLastPathSegment();
        this.getLogger().info(this.tag, "!@ saved token for " + authChallenge.getRealm() + " path " + path + " ");
    }

    @Override
    public void storeSession(UrlChallengeParamInternal urlChallengeParamInternal) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("serviceUrl", urlChallengeParamInternal.getServiceUrl());
        contentValues.put("challenge", this.getGson().toJson(urlChallengeParamInternal.getAuthChallenge()));
        String path = null;
        android.content.ContentResolver cr = citrix.android.content.Context.getContentResolver(this.getContext());
        // If no resolver is available, nothing is inserted and no error is raised; only the log
        // line, with a null path, shows it.
        Uri uri = cr != null ? ContentResolver.insert(cr, TokenContentProvider.Companion.getURL_CHALLENGE_URI(), contentValues) : null;
        if (uri != null) {
            path = uri.getLastPathSegment();
        }

        this.getLogger().info(this.tag, "!@ saved authChallenge, path " + path + " ");
    }

    @Override
    public void clearSession(String storeUrl) {
        Uri uri = TokenContentProvider.Companion.getTOKENS_URI();
        // Ids come from the user auth store for this store URL; their count sets both the
        // placeholders and the arguments.
        ArrayList appIds = this.getUserInfoDbOperationHelper().getAppIds(storeUrl);
        // buildPlaceholders gets the id count, so the IN list is sized to the argument array built
        // from the same list on the next line.
        String tokenSelection = "userAuthId IN (" + this.getTokenContentUtils().buildPlaceholders(appIds.size()) + ")";
        // Copies each id from the list into a String[] so they can be passed as bound selection
        // arguments.
        String[] tokenSelectionArgs = (String[]) ArraysKt.plus(new String[0], (Collection) appIds);
        // With no ids the delete is skipped, so an empty IN list never reaches the provider.
        if (appIds.size() > 0) {
            int rowsDeleted = ContentResolver.delete(citrix.android.content.Context.getContentResolver(this.getContext()), uri, tokenSelection, tokenSelectionArgs);
            this.getLogger().info(this.tag, "!@ discarded tokens for " + storeUrl + " deleted rows " + rowsDeleted + " ");
        } else {
            this.getLogger().info(this.tag, "!@ no valid entry found for  " + storeUrl);
        }

    }

    @Override
    public Observable<AuthChallenge> fetchDiscovery(final String serviceUrl) {
        // Captured when the observable is built; every subscription queries the same URL.
        final String[] selArgs = new String[]{serviceUrl};
        Observable observable = Observable.create((ObservableOnSubscribe) (new ObservableOnSubscribe() {
            @Override
            public final void subscribe(ObservableEmitter emitter) {
                try {
                    String authChallengeSelection = "serviceUrl = ? ";
                    // Equality selection with no sort order, so with duplicate service URLs the
                    // provider's default order picks the row.
                    Closeable closeable = (Closeable) ContentResolver.query(citrix.android.content.Context.getContentResolver(AuthDbDataSource.this.getContext()), TokenContentProvider.Companion.getURL_CHALLENGE_URI(), (String[]) null, authChallengeSelection, selArgs, (String) null);
                    Throwable closeCause = (Throwable) null;

                    try {
                        Cursor cursor = (Cursor) closeable;
                        readChallenge:
                        {
                            // A null cursor is handled the same as an empty result.
                            if (cursor == null || !cursor.moveToFirst()) {
                                AuthDbDataSource.this.getLogger().info(AuthDbDataSource.this.tag, "!@ Auth Challenge not found in db");
                                emitter.tryOnError((Throwable) (new AuthUnknownException()));
                                break readChallenge;
                            }

                            try {
                                // Lets the parser's AuthRequestException be caught below
                                if (false) {
                                    throw (AuthRequestException) null;
                                }
                                // Reads the first column of the first row only; other matching
                                // rows are ignored.
                                String authenticatedChallGenerated = cursor.getString(0);
                                // Parse errors are caught below and both become
                                // AuthUnknownException, which requestTokenWithParams uses to
                                // decide on the fallback.
                                AuthChallenge authChallenge = (AuthChallenge) (new AuthChallengeJsonParser(authenticatedChallGenerated)).parse();
                                AuthDbDataSource.this.getLogger().info(AuthDbDataSource.this.tag, "!@ Auth Challenge found in db");
                                emitter.onNext(authChallenge);
                                emitter.onComplete();
                            } catch (com.google.gson.JsonSyntaxException parseError) {
                                AuthDbDataSource.this.getLogger().error(AuthDbDataSource.this.tag, "!@ Parsing authchallenge from db failed");
                                emitter.tryOnError((Throwable) (new AuthUnknownException()));
                            } catch (AuthRequestException invalidChallenge) {
                                AuthDbDataSource.this.getLogger().error(AuthDbDataSource.this.tag, "!@ Auth challenge not valid");
                                emitter.tryOnError((Throwable) (new AuthUnknownException()));
                            }
                        }
                    } catch (Throwable error) {
                        // Stored for closeFinally so a close failure does not replace this error,
                        // then rethrown.
                        closeCause = error;
                        throw error;
                    } finally {
                        CloseableKt.closeFinally(closeable, closeCause);
                    }

                } catch (Throwable thrown) {
                    // See rethrow below: the throwable leaves subscribe without being wrapped.
                    throw rethrow(thrown);
                }
            }

            // Erased generic cast rethrows the throwable unchanged; the method never returns.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }));
        return observable;
    }

    @Override
    public void clearToken(RequestParamInternal requestParamsInternal) {
        AuthChallenge authChallenge = requestParamsInternal.getAuthChallenge();
        AuthDataStore user = this.getUserInfoDbOperationHelper();
        String realm = authChallenge.getRealmTenant();
        String userInfo = requestParamsInternal.getUserInfo();
        // Uses the same lookup as fetchToken, so the delete targets exactly the rows fetchToken
        // would read.
        int userAuthId = user.insertAuthRecord(userInfo, realm, requestParamsInternal.getStoreUrl());
        int rowsDeletedFromDetails = 0;
        if (userAuthId != -1) {
            String[] serviceName = new String[]{String.valueOf(userAuthId), authChallenge.getServicerootHint(), authChallenge.getRealm()};
            String wa_serviceName = "userAuthId=? AND service=? AND realm=?";
            rowsDeletedFromDetails = ContentResolver.delete(citrix.android.content.Context.getContentResolver(this.getContext()), TokenContentProvider.Companion.getTOKENS_URI(), wa_serviceName, serviceName);
        }

        // The count stays 0 when the user-id lookup returned -1 and no delete ran.
        this.getLogger().info(this.tag, "!@ discarded token for " + authChallenge.getRealm() + " deleted rows " + rowsDeletedFromDetails + " ");
    }

    /**
     * Passes the token-obtained event constant to setLegacyAuthDomain. fetchToken calls it only
     * after emitting a valid token.
     */
    public void onTokenObtained() {
        this.getAmlClientDependency().setLegacyAuthDomain(EventConstant.Companion.getSECONDARY_TOKEN_OBTAINED());
    }

    /**
     * Passes the token-not-obtained event constant. fetchToken calls it on each of its three
     * failure paths: no user, no row, expired token.
     */
    public void onTokenNotObtained() {
        this.getAmlClientDependency().setLegacyAuthDomain(EventConstant.Companion.getSECONDARY_TOKEN_NOT_OBTAINED());
    }

    /**
     * Resolves the Koin instance through the shared helper. The constructor calls it once for each
     * of the six lazy dependencies.
     */
    @Override
    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

    /**
     * Holds a scope, a qualifier and parameters and fetches the client dependency from that scope
     * only when invoke runs. The lazy delegate calls invoke once, on first access.
     */
    public static final class AmlClientDependencyFactory extends Lambda implements Function0 {
        final Scope scope;
        final Qualifier qualifier;
        final Function0 parameters;

        public AmlClientDependencyFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
            // Arity 0 matches Function0, since invoke takes no arguments.
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            Scope scope = this.scope;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            // Looks the type up by its Kotlin class under the qualifier given at construction;
            // here that is the named client-dependency qualifier.
            return scope.get(Reflection.getOrCreateKotlinClass(IAMLClientDependency.class), qualifier, parameters);
        }
    }

    /**
     * Same pattern as the factory above, for the PlaceholderBuilder used by clearSession.
     */
    public static final class TokenContentUtilsFactory extends Lambda implements Function0 {
        final Scope scope;
        final Qualifier qualifier;
        final Function0 parameters;

        public TokenContentUtilsFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            Scope scope = this.scope;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            // Resolved with the default qualifier, since the constructor passes null here.
            return scope.get(Reflection.getOrCreateKotlinClass(PlaceholderBuilder.class), qualifier, parameters);
        }
    }

    /**
     * Same pattern, for the AuthDataStore that supplies user auth ids and app ids.
     */
    public static final class UserInfoDbOperationHelperFactory extends Lambda implements Function0 {
        final Scope scope;
        final Qualifier qualifier;
        final Function0 parameters;

        public UserInfoDbOperationHelperFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            Scope scope = this.scope;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            // Resolved under the named user-info qualifier given by the constructor.
            return scope.get(Reflection.getOrCreateKotlinClass(AuthDataStore.class), qualifier, parameters);
        }
    }

    /**
     * Same pattern, for the Logger2 used by every method here.
     */
    public static final class LoggerFactory extends Lambda implements Function0 {
        final Scope scope;
        final Qualifier qualifier;
        final Function0 parameters;

        public LoggerFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            Scope scope = this.scope;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            return scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), qualifier, parameters);
        }
    }

    /**
     * Same pattern, for the Gson instance that serializes tokens and challenges.
     */
    public static final class GsonFactory extends Lambda implements Function0 {
        final Scope scope;
        final Qualifier qualifier;
        final Function0 parameters;

        public GsonFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            Scope scope = this.scope;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            return scope.get(Reflection.getOrCreateKotlinClass(Gson.class), qualifier, parameters);
        }
    }

    /**
     * Same pattern, for the Context whose content resolver every query, insert and delete uses.
     */
    public static final class ContextFactory extends Lambda implements Function0 {
        final Scope scope;
        final Qualifier qualifier;
        final Function0 parameters;

        public ContextFactory(Scope scope, Qualifier qualifier, Function0 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            Scope scope = this.scope;
            Qualifier qualifier = this.qualifier;
            Function0 parameters = this.parameters;
            // Resolved with the default qualifier, so the Koin module must bind a Context.
            return scope.get(Reflection.getOrCreateKotlinClass(Context.class), qualifier, parameters);
        }
    }
}
