package com.pelvaro.authmanagerlite;

import c.a.p;

import e.f.b.q;
import e.u;

/**
 * Registers this module's bindings when invoked with the module receiver; each binding is built as
 * definition, factory, kind, then added with its options.
 */
final class DataSourceModule extends e.f.b.k implements e.f.a.b_2 {
    public static final DataSourceModule INSTANCE = new DataSourceModule();

    DataSourceModule() {
        super(1);
    }

    public final void define(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        // Bindings that share a type are told apart only by these qualifier strings, so a consumer
        // must ask with the same string or it gets no match.
        org.b.b.h.a_2 schedulerQualifier = (org.b.b.h.a_2) org.b.b.h.b_2.a("schedulerIO");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, p> schedulerFactory = (e.f.a.m) DefaultSchedulerFactory.instance;
        org.b.b.b.c_2 schedulerScope = org.b.b.b.c_2.a;
        org.b.b.h.a_2 noQualifier = (org.b.b.h.a_2) null;
        org.b.b.b.d_2 schedulerKind = org.b.b.b.d_2.Single;
        // The second qualifier slot is null for every binding in this module.
        org.b.b.b.a_2 schedulerDefinition = new org.b.b.b.a_2<>(schedulerQualifier, noQualifier, q.b(p.class));
        schedulerDefinition.a(schedulerFactory);
        schedulerDefinition.a(schedulerKind);
        receiver.a(schedulerDefinition, new org.b.b.b.e_2(false, false));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.request.RequestBuilder> requestBuilderFactory = (e.f.a.m) PolicyHandlerFactory.instance;
        org.b.b.b.c_2 requestBuilderScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 requestBuilderKind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 requestBuilderDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.request.RequestBuilder.class));
        requestBuilderDefinition.a(requestBuilderFactory);
        requestBuilderDefinition.a(requestBuilderKind);
        receiver.a(requestBuilderDefinition, new org.b.b.b.e_2(false, false));
        org.b.b.h.a_2 secondaryDbQualifier = (org.b.b.h.a_2) org.b.b.h.b_2.a("secondaryDbDataSourceName");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.auth.token.repository.AuthDbDataSource> authDbFactory = (e.f.a.m) PolicyRuleFactory.instance;
        org.b.b.b.c_2 authDbScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 authDbKind = org.b.b.b.d_2.Single;
        // This binding and the one under "primaryDbDataSourceName" both register TokenManager, so
        // the qualifier is the only thing keeping them from clashing.
        org.b.b.b.a_2 authDbDefinition = new org.b.b.b.a_2<>(secondaryDbQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.token.TokenManager.class));
        authDbDefinition.a(authDbFactory);
        authDbDefinition.a(authDbKind);
        receiver.a(authDbDefinition, new org.b.b.b.e_2(false, false));
        org.b.b.h.a_2 primaryDbQualifier = (org.b.b.h.a_2) org.b.b.h.b_2.a("primaryDbDataSourceName");
        // The declared result type differs from the registered TokenManager type; the factory's
        // result must be assignable to TokenManager for lookups to cast.
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.auth.token.repository.TokenStatusNotifier> tokenStatusFactory = (e.f.a.m) PolicyValidatorFactory.instance;
        org.b.b.b.c_2 tokenStatusScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 tokenStatusKind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 tokenStatusDefinition = new org.b.b.b.a_2<>(primaryDbQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.token.TokenManager.class));
        tokenStatusDefinition.a(tokenStatusFactory);
        tokenStatusDefinition.a(tokenStatusKind);
        receiver.a(tokenStatusDefinition, new org.b.b.b.e_2(false, false));
        org.b.b.h.a_2 secondaryHelperQualifier = (org.b.b.h.a_2) org.b.b.h.b_2.a("secondaryDbHelper");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.auth.token.repository.SecondaryTokenRepository> secondaryRepoFactory = (e.f.a.m) PolicyEvaluatorFactory.instance;
        org.b.b.b.c_2 secondaryRepoScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 secondaryRepoKind = org.b.b.b.d_2.Single;
        // Two TokenStore bindings follow, keyed by "secondaryDbHelper" and "primaryDBHelper"; note
        // the differing capitalisation of "DB", which must match at lookup exactly.
        org.b.b.b.a_2 secondaryRepoDefinition = new org.b.b.b.a_2<>(secondaryHelperQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.token.TokenStore.class));
        secondaryRepoDefinition.a(secondaryRepoFactory);
        secondaryRepoDefinition.a(secondaryRepoKind);
        receiver.a(secondaryRepoDefinition, new org.b.b.b.e_2(false, false));
        org.b.b.h.a_2 primaryHelperQualifier = (org.b.b.h.a_2) org.b.b.h.b_2.a("primaryDBHelper");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.auth.token.repository.PrimaryTokenSource> primarySourceFactory = (e.f.a.m) NetworkComponentFactory.instance;
        org.b.b.b.c_2 primarySourceScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 primarySourceKind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 primarySourceDefinition = new org.b.b.b.a_2<>(primaryHelperQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.token.TokenStore.class));
        primarySourceDefinition.a(primarySourceFactory);
        primarySourceDefinition.a(primarySourceKind);
        receiver.a(primarySourceDefinition, new org.b.b.b.e_2(false, false));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.network2.ApiClient> apiClientFactory = (e.f.a.m) RetrofitClientFactory.instance;
        org.b.b.b.c_2 apiClientScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 apiClientKind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 apiClientDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.network2.ApiClient.class));
        apiClientDefinition.a(apiClientFactory);
        apiClientDefinition.a(apiClientKind);
        receiver.a(apiClientDefinition, new org.b.b.b.e_2(false, false));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.sso.TokenRecordMapper> recordMapperFactory = (e.f.a.m) SsoSessionStoreFactory.instance;
        org.b.b.b.c_2 recordMapperScope = org.b.b.b.c_2.a;
        // Kind Factory rather than Single, so each request gets a new TokenRecordMapper instead of
        // a shared one.
        org.b.b.b.d_2 recordMapperKind = org.b.b.b.d_2.Factory;
        org.b.b.b.a_2 recordMapperDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.sso.TokenRecordMapper.class));
        recordMapperDefinition.a(recordMapperFactory);
        recordMapperDefinition.a(recordMapperKind);
        // Uses the four-argument options constructor, unlike the Single bindings; this keeps the
        // Factory binding's options apart from the two-flag form.
        receiver.a(recordMapperDefinition, new org.b.b.b.e_2(false, false, 1, null));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.events.logging.DefaultLogger> loggerFactory = (e.f.a.m) BaseRepositoryFactory.instance;
        org.b.b.b.c_2 loggerScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 loggerKind = org.b.b.b.d_2.Single;
        // Registered under the Logger2 contract, not DefaultLogger, so callers must ask for
        // Logger2.
        org.b.b.b.a_2 loggerDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.contracts.Logger2.class));
        loggerDefinition.a(loggerFactory);
        loggerDefinition.a(loggerKind);
        // Second option flag is true only here among this module's bindings, setting this logger
        // apart from the rest.
        receiver.a(loggerDefinition, new org.b.b.b.e_2(false, true));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.events.PlaceholderBuilder> placeholderFactory = (e.f.a.m) DataRepositoryFactory.instance;
        org.b.b.b.c_2 placeholderScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 placeholderKind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 placeholderDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.events.PlaceholderBuilder.class));
        placeholderDefinition.a(placeholderFactory);
        placeholderDefinition.a(placeholderKind);
        receiver.a(placeholderDefinition, new org.b.b.b.e_2(false, false));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.network.impl.AmlOkHttpClientProvider> httpClientFactory = (e.f.a.m) AccountStoreFactory.instance;
        org.b.b.b.c_2 httpClientScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 httpClientKind = org.b.b.b.d_2.Single;
        // Bound to the HttpClientProvider interface; a lookup by AmlOkHttpClientProvider itself
        // finds nothing here.
        org.b.b.b.a_2 httpClientDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.network.HttpClientProvider.class));
        httpClientDefinition.a(httpClientFactory);
        httpClientDefinition.a(httpClientKind);
        receiver.a(httpClientDefinition, new org.b.b.b.e_2(false, false));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.network.impl.DefaultCookieJarProvider> cookieHolderFactory = (e.f.a.m) AccountCacheFactory.instance;
        org.b.b.b.c_2 cookieHolderScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 cookieHolderKind = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 cookieHolderDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.network.CookieHolder.class));
        cookieHolderDefinition.a(cookieHolderFactory);
        cookieHolderDefinition.a(cookieHolderKind);
        receiver.a(cookieHolderDefinition, new org.b.b.b.e_2(false, false));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, com.pelvaro.authmanagerlite.logging.JobSchedulerHelper> schedulerHelperFactory = (e.f.a.m) SessionRepositoryFactory.instance;
        org.b.b.b.c_2 schedulerHelperScope = org.b.b.b.c_2.a;
        org.b.b.b.d_2 schedulerHelperKind = org.b.b.b.d_2.Single;
        // Bound to JobScheduler2, not JobSchedulerHelper, so lookups must use the contract type.
        org.b.b.b.a_2 schedulerHelperDefinition = new org.b.b.b.a_2<>(noQualifier, noQualifier, q.b(com.pelvaro.authmanagerlite.contracts.JobScheduler2.class));
        schedulerHelperDefinition.a(schedulerHelperFactory);
        schedulerHelperDefinition.a(schedulerHelperKind);
        receiver.a(schedulerHelperDefinition, new org.b.b.b.e_2(false, false));
    }

    @Override
    public Object invoke(Object o) {
        define((org.b.b.f.a_2) o);
        // Returns the unit value because the registration has no result.
        return u.a;
    }
}
