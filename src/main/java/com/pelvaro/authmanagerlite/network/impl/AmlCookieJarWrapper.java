package com.pelvaro.authmanagerlite.network.impl;

import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.network.CookieHolder;
import com.pelvaro.authmanagerlite.network.CookieSessionStore;

import e.f.b.j;
import e.f.b.k;
import e.f.b.o;
import e.f.b.q;
import e.h_2;
import e.i.e_2;
import e.i_2;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Iterator;
import java.util.List;

public final class AmlCookieJarWrapper implements AmlKoinComponent, CookieSessionStore
{
    // Property references for the lazily injected dependencies, in delegate order.
    static final e_2[] properties = {q.a(new o(q.b(AmlCookieJarWrapper.class), "clientDependency", "getClientDependency()Lcom/pelvaro/authmanagerlite/IAMLClientDependency;")), q.a(new o(q.b(AmlCookieJarWrapper.class), "amlCookieJarProvider", "getAmlCookieJarProvider()Lcom/pelvaro/authmanagerlite/network/contracts/IHttpAMLCookieJarProvider;")), q.a(new o(q.b(AmlCookieJarWrapper.class), "logger", "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;"))};

    private final String tag;
    private final h_2 clientDependency$delegate;
    private final h_2 cookieJarProvider$delegate;
    private final h_2 logger$delegate;

    @Override
    public CookieHolder getCookieSource() {
        // Prefers the cookie holder supplied by the client, else the built-in one.
        CookieHolder provider = this.getClientDependency().getConfigProvider();
        return provider != null ? provider : this.getAmlCookieJarProvider();
    }

    @Override
    public void clearCookies(URI uri) {
        j.c(uri, "uri");
        CookieHolder cookieHolder = this.getCookieSource();
        CookieManager manager = cookieHolder.getCookieManager();
        CookieStore cookieStore = manager.getCookieStore();
        URI target = uri;
        List cookies = cookieStore.get(uri);
        String tag = this.tag;
        Logger2 logger = this.getLogger();
        String message = "!@ removing " + cookies.size() + " cookies...";
        logger.info(tag, message);
        Iterator iterator = cookies.iterator();

        while(iterator.hasNext()) {
            HttpCookie cookie = (HttpCookie)iterator.next();
            cookieStore = manager.getCookieStore();
            cookieStore.remove(target, cookie);
        }

    }

    private final IAMLClientDependency getClientDependency() {
        h_2 delegate = this.clientDependency$delegate;
        e_2 property = properties[0];
        return (IAMLClientDependency)delegate.a();
    }

    private final CookieHolder getAmlCookieJarProvider() {
        h_2 delegate = this.cookieJarProvider$delegate;
        e_2 property = properties[1];
        return (CookieHolder)delegate.a();
    }

    private final Logger2 getLogger() {
        h_2 delegate = this.logger$delegate;
        e_2 property = properties[2];
        return (Logger2)delegate.a();
    }

    @Override
    public org.b.b.a_2 getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin((AmlKoinComponent)this);
    }

    public AmlCookieJarWrapper() {
        this.tag = "CookieJarProviderWrapper";
        org.b.b.h.a_2 dependencyQualifier = org.b.b.h.b_2.a("amlClientDependencyWrapper");
        e.f.a.a_2 parameters = (e.f.a.a_2)null;
        org.b.b.j.a_2 scope = this.getKoin().b();
        this.clientDependency$delegate = i_2.a((e.f.a.a_2)new ClientDependencyResolver(scope, dependencyQualifier, parameters));
        org.b.b.h.a_2 noQualifier = (org.b.b.h.a_2)null;
        scope = this.getKoin().b();
        this.cookieJarProvider$delegate = i_2.a((e.f.a.a_2)new CookieJarProviderResolver(scope, noQualifier, parameters));
        scope = this.getKoin().b();
        this.logger$delegate = i_2.a((e.f.a.a_2)new LoggerResolver(scope, noQualifier, parameters));
    }

    public static final class ClientDependencyResolver extends k implements e.f.a.a_2
    {
        final org.b.b.j.a_2 scope;
        final org.b.b.h.a_2 qualifier;
        final e.f.a.a_2 parameters;

        public ClientDependencyResolver(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.b.b.j.a_2 receiver = this.scope;
            return receiver.a(q.b(IAMLClientDependency.class), this.qualifier, this.parameters);
        }
    }

    public static final class CookieJarProviderResolver extends k implements e.f.a.a_2
    {
        final org.b.b.j.a_2 scope;
        final org.b.b.h.a_2 qualifier;
        final e.f.a.a_2 parameters;

        public CookieJarProviderResolver(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.b.b.j.a_2 receiver = this.scope;
            return receiver.a(q.b(CookieHolder.class), this.qualifier, this.parameters);
        }
    }

    public static final class LoggerResolver extends k implements e.f.a.a_2
    {
        final org.b.b.j.a_2 scope;
        final org.b.b.h.a_2 qualifier;
        final e.f.a.a_2 parameters;

        public LoggerResolver(org.b.b.j.a_2 scope, org.b.b.h.a_2 qualifier, e.f.a.a_2 parameters) {
            super(0);
            this.scope = scope;
            this.qualifier = qualifier;
            this.parameters = parameters;
        }

        @Override
        public final Object invoke() {
            org.b.b.j.a_2 receiver = this.scope;
            return receiver.a(q.b(Logger2.class), this.qualifier, this.parameters);
        }
    }
}
