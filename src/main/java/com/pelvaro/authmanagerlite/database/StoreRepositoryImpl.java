/*
 * Implements StoreProvider over an AuthDataStore and a Logger2 taken from the Koin root scope.
 * Each dependency is looked up on first use and then reused. The Observable methods read nothing
 * until subscribed. observeStoreInfo chains on observeAuthDomains: the current domain read from
 * the store becomes the key for getStoredToken, and the two values are emitted together as a
 * StoreInfo. Either step signals AuthUnknownException instead of emitting when its value is
 * missing.
 */
package com.pelvaro.authmanagerlite.database;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthUnknownException;
import com.pelvaro.authmanagerlite.data.model.StoreInfo;
import com.pelvaro.authmanagerlite.storage.AuthDataStore;
import com.pelvaro.authmanagerlite.storage.StoreProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;

/**
 * Concrete data source for data related to user info.
 */
public final class StoreRepositoryImpl implements AmlKoinComponent, StoreProvider {
    /**
     * getKoin runs during construction, so Koin must already be resolvable when this object is
     * created; the helper itself is not fetched until getUserInfoDbHelper is first called.
     */
    private final Lazy userInfoDbHelper = LazyKt.lazy((Function0)new UserInfoDbHelperLookup(getKoin().getRootScope(),(Qualifier)QualifierKt.named("userInfoDBHelperName"),(Function0)null));
    private final Lazy logger = LazyKt.lazy((Function0)new LoggerLookup(getKoin().getRootScope(),null,null));;
    /**
     * Tag sent with every log message from this class.
     */
    private final String tag = "UserInfoDbSource";

    private AuthDataStore getUserInfoDbHelper() {
        Lazy lazy = this.userInfoDbHelper;
        return (AuthDataStore)lazy.getValue();
    }

    private Logger2 getLogger() {
        Lazy lazy = this.logger;
        return (Logger2)lazy.getValue();
    }

    // region StoreProvider implementation
    public String lookupAuthDomain(String storeUrl) {
        // The value from getUserName is returned unchanged, with no check on it.
        return this.getUserInfoDbHelper().getUserName(storeUrl);
    }

    // Emits the active store URL kept in the database, or fails when none is stored.
    public Observable<String> observeAuthDomains() {
        Observable observable = Observable.create((ObservableOnSubscribe)(new ObservableOnSubscribe() {
            public final void subscribe(ObservableEmitter it) {
                String authDomain;
                String activeDomain = authDomain = StoreRepositoryImpl.this.getUserInfoDbHelper().getCurrentAuthDomain();
                CharSequence text = (CharSequence) authDomain;
                // status is true for a missing or empty value: null or "" takes the error branch,
                // while "shop" is emitted once and then followed by completion.
                boolean status = (text != null && text.length() != 0) ? false : true;
                if(!status) {
                    StoreRepositoryImpl.this.getLogger().info(StoreRepositoryImpl.this.tag, "!@ Found active store in db ...");
                    it.onNext(activeDomain);
                    it.onComplete();
                } else {
                    StoreRepositoryImpl.this.getLogger().debug(StoreRepositoryImpl.this.tag,"!@ No active store in db ...");
                    it.onError((Throwable)(new AuthUnknownException()));
                }
            }
        }));
        return observable;
    }

    public void setAuthDomain(String url) {
        // Forwards the url straight to the store's clearToken.
        this.getUserInfoDbHelper().clearToken(url);
    }

    public StoreInfo getStoreInfo() {
        // Always throws, so store info can only be obtained through observeStoreInfo.
        throw new UnsupportedOperationException("Not supported...");
    }

    // Resolves the active store URL together with its stored auth domain.
    public Observable<StoreInfo> observeStoreInfo() {
        // flatMap runs only after the first step emits; if that step fails, the lookup below never
        // runs and its AuthUnknownException reaches the subscriber.
        Observable observable = this.observeAuthDomains().flatMap((Function)(new Function() {
            public final Observable lookupStoreInfo(String storeUrl) {
                return Observable.create((ObservableOnSubscribe)(new ObservableOnSubscribe() {
                    public final void subscribe(ObservableEmitter it) {
                        AuthDataStore dbHelper = StoreRepositoryImpl.this.getUserInfoDbHelper();
                        String requestedUrl = storeUrl;
                        String authDomain = dbHelper.getStoredToken(requestedUrl);
                        // Only null counts as missing here, so an empty stored value still yields
                        // a StoreInfo, unlike the empty check in observeAuthDomains.
                        if(authDomain != null) {
                            String resultUrl = storeUrl;
                            it.onNext(new StoreInfo(resultUrl, authDomain));
                            it.onComplete();
                        } else {
                            StoreRepositoryImpl.this.getLogger().debug(StoreRepositoryImpl.this.tag,"!@ No active store with auth domain in db ...");
                            it.onError((Throwable)(new AuthUnknownException()));
                        }

                    }
                }));
            }

            // RxJava calls this untyped entry point; the cast relies on the upstream emitting
            // Strings, which observeAuthDomains does.
            public Object apply(Object value) {
                return this.lookupStoreInfo((String)value);
            }
        }));
        return observable;
    }
    // endregion StoreProvider implementation

    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
