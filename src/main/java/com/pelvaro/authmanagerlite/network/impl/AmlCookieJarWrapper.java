/*
 * Clears the cookies stored for a URI, using whichever cookie holder is active, and exposes that
 * holder to other code through getCookieSource. The class needs three dependencies: the client
 * dependency registered under a named qualifier, a default CookieHolder and a logger. Each one is
 * wrapped in a Kotlin lazy delegate that looks it up in Koin's root scope the first time its
 * getter runs. The constructor only needs getKoin to work; no dependency is looked up until
 * getCookieSource, clearCookies or a getter is called. clearCookies finds its holder through
 * getCookieSource, so clearing always acts on the same holder that getCookieSource would return at
 * that moment.
 */
package com.pelvaro.authmanagerlite.network.impl;

import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.network.CookieHolder;
import com.pelvaro.authmanagerlite.network.CookieSessionStore;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.reflect.KProperty;
import kotlin.LazyKt;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Iterator;
import java.util.List;

/**
 * Implements CookieSessionStore so other code can get the current cookie holder and clear a URI's
 * cookies without knowing which holder is in use.
 */
public final class AmlCookieJarWrapper implements AmlKoinComponent, CookieSessionStore
{
    // Property references for the lazily injected dependencies, in delegate order.
    static final KProperty[] properties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AmlCookieJarWrapper.class), "clientDependency", "getClientDependency()Lcom/pelvaro/authmanagerlite/IAMLClientDependency;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AmlCookieJarWrapper.class), "amlCookieJarProvider", "getAmlCookieJarProvider()Lcom/pelvaro/authmanagerlite/network/contracts/IHttpAMLCookieJarProvider;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AmlCookieJarWrapper.class), "logger", "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;"))};

    /**
     * Passed as the tag on every log message this class writes.
     */
    private final String tag;
    /**
     * Resolves IAMLClientDependency under the "amlClientDependencyWrapper" qualifier when
     * getClientDependency is first called.
     */
    private final Lazy clientDependency$delegate;
    /**
     * Resolves the unqualified CookieHolder binding, which is used only when the client dependency
     * supplies no holder.
     */
    private final Lazy cookieJarProvider$delegate;
    private final Lazy logger$delegate;

    @Override
    public CookieHolder getCookieSource() {
        // Prefers the cookie holder supplied by the client, else the built-in one.
        CookieHolder provider = this.getClientDependency().getConfigProvider();
        // The client dependency is asked again on every call, so this method does not cache which
        // holder it picked.
        return provider != null ? provider : this.getAmlCookieJarProvider();
    }

    @Override
    public void clearCookies(URI uri) {
        // Rejects a null uri before any store lookup takes place.
        Intrinsics.checkNotNullParameter(uri, "uri");
        CookieHolder cookieHolder = this.getCookieSource();
        CookieManager manager = cookieHolder.getCookieManager();
        CookieStore cookieStore = manager.getCookieStore();
        URI target = uri;
        // Only cookies that the store matches to this URI are removed, and all other cookies in
        // the store stay.
        List cookies = cookieStore.get(uri);
        String tag = this.tag;
        Logger2 logger = this.getLogger();
        // For example, three matched cookies produce "!@ removing 3 cookies...". With an empty
        // list the message shows 0, the loop below does not run, and nothing else happens.
        String message = "!@ removing " + cookies.size() + " cookies...";
        logger.info(tag, message);
        Iterator iterator = cookies.iterator();

        while(iterator.hasNext()) {
            HttpCookie cookie = (HttpCookie)iterator.next();
            // The store is fetched from the manager again on each pass, and every removal is keyed
            // on the URI that was passed in.
            cookieStore = manager.getCookieStore();
            // The boolean result of remove is ignored, so a cookie the store fails to remove does
            // not stop the loop or raise an error.
            cookieStore.remove(target, cookie);
        }

    }

    /**
     * On the first call this runs ClientDependencyResolver. Later calls return the cached
     * instance.
     */
    private final IAMLClientDependency getClientDependency() {
        Lazy delegate = this.clientDependency$delegate;
        KProperty property = properties[0];
        return (IAMLClientDependency)delegate.getValue();
    }

    private final CookieHolder getAmlCookieJarProvider() {
        Lazy delegate = this.cookieJarProvider$delegate;
        KProperty property = properties[1];
        return (CookieHolder)delegate.getValue();
    }

    private final Logger2 getLogger() {
        Lazy delegate = this.logger$delegate;
        KProperty property = properties[2];
        return (Logger2)delegate.getValue();
    }

    @Override
    public org.koin.core.Koin getKoin() {
        // The constructor calls this three times to reach the root scope, so the helper must be
        // able to resolve a Koin instance before this class is created.
        return AmlKoinComponent.AmlKoinHelper.resolveKoin((AmlKoinComponent)this);
    }

    public AmlCookieJarWrapper() {
        this.tag = "CookieJarProviderWrapper";
        // The named qualifier picks one particular IAMLClientDependency registration instead of
        // the default one.
        org.koin.core.qualifier.Qualifier dependencyQualifier = org.koin.core.qualifier.QualifierKt.named("amlClientDependencyWrapper");
        // A null parameters function means no definition parameters are passed to Koin.
        kotlin.jvm.functions.Function0 parameters = (kotlin.jvm.functions.Function0)null;
        org.koin.core.scope.Scope scope = this.getKoin().getRootScope();
        // Kotlin's lazy with no mode argument is synchronized, so the resolver runs at most once
        // even when several threads call the getter.
        this.clientDependency$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0)new ClientDependencyResolver(scope, dependencyQualifier, parameters));
        org.koin.core.qualifier.Qualifier noQualifier = (org.koin.core.qualifier.Qualifier)null;
        scope = this.getKoin().getRootScope();
        // A null qualifier asks for the default CookieHolder binding.
        this.cookieJarProvider$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0)new CookieJarProviderResolver(scope, noQualifier, parameters));
        scope = this.getKoin().getRootScope();
        this.logger$delegate = LazyKt.lazy((kotlin.jvm.functions.Function0)new LoggerResolver(scope, noQualifier, parameters));
    }

    /**
     * Captures a scope, qualifier and parameters so that the Koin lookup can be deferred until the
     * lazy delegate first needs the value.
     */
    public static final class ClientDependencyResolver extends Lambda implements kotlin.jvm.functions.Function0
    {
        final org.koin.core.scope.Scope scope;
        final org.koin.core.qualifier.Qualifier qualifier;
        final kotlin.jvm.functions.Function0 parameters;

        public ClientDependencyResolver(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.koin.core.scope.Scope receiver = this.scope;
            // Koin throws if no matching definition exists. That failure shows up on the first
            // getter call, not during construction.
            return receiver.get(Reflection.getOrCreateKotlinClass(IAMLClientDependency.class), this.qualifier, this.parameters);
        }
    }

    /**
     * Has the same shape as ClientDependencyResolver but looks up CookieHolder.
     */
    public static final class CookieJarProviderResolver extends Lambda implements kotlin.jvm.functions.Function0
    {
        final org.koin.core.scope.Scope scope;
        final org.koin.core.qualifier.Qualifier qualifier;
        final kotlin.jvm.functions.Function0 parameters;

        public CookieJarProviderResolver(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.koin.core.scope.Scope receiver = this.scope;
            return receiver.get(Reflection.getOrCreateKotlinClass(CookieHolder.class), this.qualifier, this.parameters);
        }
    }

    /**
     * Has the same shape as ClientDependencyResolver but looks up Logger2.
     */
    public static final class LoggerResolver extends Lambda implements kotlin.jvm.functions.Function0
    {
        final org.koin.core.scope.Scope scope;
        final org.koin.core.qualifier.Qualifier qualifier;
        final kotlin.jvm.functions.Function0 parameters;

        public LoggerResolver(org.koin.core.scope.Scope scope, org.koin.core.qualifier.Qualifier qualifier, kotlin.jvm.functions.Function0 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.koin.core.scope.Scope receiver = this.scope;
            return receiver.get(Reflection.getOrCreateKotlinClass(Logger2.class), this.qualifier, this.parameters);
        }
    }
}
