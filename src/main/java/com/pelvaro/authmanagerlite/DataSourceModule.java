/*
 * Declares the scheduling, request, token storage, network, logging and job bindings of a Koin
 * module in one fixed sequence. Each binding takes a factory object defined elsewhere and casts it
 * to the two-argument definition function. It wraps that function in a BeanDefinition keyed by a
 * type and an optional name, sets Single or Factory kind and passes it to
 * Module.declareDefinition. In several places the key type differs from the type named by the
 * factory variable, so lookups must use the key type together with the exact qualifier string.
 * Every definition is Single except PostTokenUtils, and only the Logger2 definition may override.
 */
package com.pelvaro.authmanagerlite;

import io.reactivex.Scheduler;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class DataSourceModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    /**
     * Holds no state, so this one object can be handed to any module builder that expects a
     * one-argument definition function.
     */
    public static final DataSourceModule INSTANCE = new DataSourceModule();

    DataSourceModule() {
        // Arity 1 matches the single Module argument that invoke accepts.
        super(1);
    }

    public final void define(org.koin.core.module.Module receiver) {
        // Throws before any definition is declared, so a null module leaves nothing
        // half-registered.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        // named turns the string into a qualifier. A lookup finds this Scheduler only when it asks
        // for Scheduler together with schedulerIO, and an unnamed Scheduler lookup does not match
        // it.
        org.koin.core.qualifier.Qualifier schedulerQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("schedulerIO");
        // The cast only checks that the object is a Function2. The return type is not checked
        // here, so a mismatch appears only where a consumer uses the result.
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, Scheduler> schedulerFactory = (kotlin.jvm.functions.Function2) DefaultSchedulerFactory.instance;
        org.koin.core.definition.DefinitionFactory schedulerScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // This null serves as the scope name of every definition below and as the qualifier of the
        // unnamed ones.
        org.koin.core.qualifier.Qualifier noQualifier = (org.koin.core.qualifier.Qualifier) null;
        org.koin.core.definition.Kind schedulerKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition schedulerDefinition = new org.koin.core.definition.BeanDefinition<>(schedulerQualifier, noQualifier, Reflection.getOrCreateKotlinClass(Scheduler.class));
        schedulerDefinition.setDefinition(schedulerFactory);
        schedulerDefinition.setKind(schedulerKind);
        // Options(false, false) means the Scheduler is built on first lookup rather than at start.
        // A second definition with the same type and qualifier is refused instead of replacing
        // this one.
        receiver.declareDefinition(schedulerDefinition, new org.koin.core.definition.Options(false, false));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.request.RequestBuilder> requestBuilderFactory = (kotlin.jvm.functions.Function2) PolicyHandlerFactory.instance;
        org.koin.core.definition.DefinitionFactory requestBuilderScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind requestBuilderKind = org.koin.core.definition.Kind.Single;
        // RequestBuilder is bound without a name, so it is what a plain RequestBuilder lookup
        // returns.
        org.koin.core.definition.BeanDefinition requestBuilderDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.request.RequestBuilder.class));
        requestBuilderDefinition.setDefinition(requestBuilderFactory);
        requestBuilderDefinition.setKind(requestBuilderKind);
        receiver.declareDefinition(requestBuilderDefinition, new org.koin.core.definition.Options(false, false));
        org.koin.core.qualifier.Qualifier secondaryDbQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("secondaryDbDataSourceName");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.auth.token.repository.AuthDbDataSource> authDbFactory = (kotlin.jvm.functions.Function2) PolicyRuleFactory.instance;
        org.koin.core.definition.DefinitionFactory authDbScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind authDbKind = org.koin.core.definition.Kind.Single;
        // The factory variable names AuthDbDataSource, but the key is TokenManager with the
        // secondaryDbDataSourceName qualifier, so consumers must ask for TokenManager under that
        // name.
        org.koin.core.definition.BeanDefinition authDbDefinition = new org.koin.core.definition.BeanDefinition<>(secondaryDbQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.token.TokenManager.class));
        authDbDefinition.setDefinition(authDbFactory);
        authDbDefinition.setKind(authDbKind);
        receiver.declareDefinition(authDbDefinition, new org.koin.core.definition.Options(false, false));
        org.koin.core.qualifier.Qualifier primaryDbQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("primaryDbDataSourceName");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.auth.token.repository.TokenStatusNotifier> tokenStatusFactory = (kotlin.jvm.functions.Function2) PolicyValidatorFactory.instance;
        org.koin.core.definition.DefinitionFactory tokenStatusScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind tokenStatusKind = org.koin.core.definition.Kind.Single;
        // This has the same TokenManager key as the previous definition, and only the qualifier
        // primaryDbDataSourceName keeps the two apart. If the two strings became equal, the second
        // declaration would be refused.
        org.koin.core.definition.BeanDefinition tokenStatusDefinition = new org.koin.core.definition.BeanDefinition<>(primaryDbQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.token.TokenManager.class));
        tokenStatusDefinition.setDefinition(tokenStatusFactory);
        tokenStatusDefinition.setKind(tokenStatusKind);
        receiver.declareDefinition(tokenStatusDefinition, new org.koin.core.definition.Options(false, false));
        org.koin.core.qualifier.Qualifier secondaryHelperQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("secondaryDbHelper");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.auth.token.repository.SecondaryTokenRepository> secondaryRepoFactory = (kotlin.jvm.functions.Function2) PolicyEvaluatorFactory.instance;
        org.koin.core.definition.DefinitionFactory secondaryRepoScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind secondaryRepoKind = org.koin.core.definition.Kind.Single;
        // TokenStore is keyed with secondaryDbHelper here, and another TokenStore follows under a
        // different name, so each lookup has to name the store it wants.
        org.koin.core.definition.BeanDefinition secondaryRepoDefinition = new org.koin.core.definition.BeanDefinition<>(secondaryHelperQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.token.TokenStore.class));
        secondaryRepoDefinition.setDefinition(secondaryRepoFactory);
        secondaryRepoDefinition.setKind(secondaryRepoKind);
        receiver.declareDefinition(secondaryRepoDefinition, new org.koin.core.definition.Options(false, false));
        // The capital DB in primaryDBHelper differs from the Db in secondaryDbHelper. Qualifier
        // strings are compared exactly, so lookups must repeat this spelling.
        org.koin.core.qualifier.Qualifier primaryHelperQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("primaryDBHelper");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.auth.token.repository.PrimaryTokenSource> primarySourceFactory = (kotlin.jvm.functions.Function2) NetworkComponentFactory.instance;
        org.koin.core.definition.DefinitionFactory primarySourceScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind primarySourceKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition primarySourceDefinition = new org.koin.core.definition.BeanDefinition<>(primaryHelperQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.token.TokenStore.class));
        primarySourceDefinition.setDefinition(primarySourceFactory);
        primarySourceDefinition.setKind(primarySourceKind);
        receiver.declareDefinition(primarySourceDefinition, new org.koin.core.definition.Options(false, false));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.network2.ApiClient> apiClientFactory = (kotlin.jvm.functions.Function2) RetrofitClientFactory.instance;
        org.koin.core.definition.DefinitionFactory apiClientScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind apiClientKind = org.koin.core.definition.Kind.Single;
        // ApiClient is keyed by its own type with no name and is Single, so one client object is
        // shared by every consumer.
        org.koin.core.definition.BeanDefinition apiClientDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.network2.ApiClient.class));
        apiClientDefinition.setDefinition(apiClientFactory);
        apiClientDefinition.setKind(apiClientKind);
        receiver.declareDefinition(apiClientDefinition, new org.koin.core.definition.Options(false, false));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.sso.PostTokenUtils> recordMapperFactory = (kotlin.jvm.functions.Function2) SsoSessionStoreFactory.instance;
        org.koin.core.definition.DefinitionFactory recordMapperScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // Factory kind runs the factory again on every request for PostTokenUtils and returns a
        // new object, unlike the Single bindings around it.
        org.koin.core.definition.Kind recordMapperKind = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition recordMapperDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.sso.PostTokenUtils.class));
        recordMapperDefinition.setDefinition(recordMapperFactory);
        recordMapperDefinition.setKind(recordMapperKind);
        receiver.declareDefinition(recordMapperDefinition, new org.koin.core.definition.Options(false, false));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.logging.AndroidLogger> loggerFactory = (kotlin.jvm.functions.Function2) BaseRepositoryFactory.instance;
        org.koin.core.definition.DefinitionFactory loggerScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind loggerKind = org.koin.core.definition.Kind.Single;
        // The factory variable names AndroidLogger, but the key is the Logger2 contract type, so
        // consumers depend on Logger2 and not on the concrete logger.
        org.koin.core.definition.BeanDefinition loggerDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.contracts.Logger2.class));
        loggerDefinition.setDefinition(loggerFactory);
        loggerDefinition.setKind(loggerKind);
        // The second Options flag is true only here, so this definition replaces an earlier
        // unnamed Logger2 definition instead of being refused.
        receiver.declareDefinition(loggerDefinition, new org.koin.core.definition.Options(false, true));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.events.PlaceholderBuilder> placeholderFactory = (kotlin.jvm.functions.Function2) DataRepositoryFactory.instance;
        org.koin.core.definition.DefinitionFactory placeholderScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind placeholderKind = org.koin.core.definition.Kind.Single;
        // PlaceholderBuilder is keyed by its own class with no qualifier, and a single shared
        // instance is built on first lookup.
        org.koin.core.definition.BeanDefinition placeholderDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.events.PlaceholderBuilder.class));
        placeholderDefinition.setDefinition(placeholderFactory);
        placeholderDefinition.setKind(placeholderKind);
        receiver.declareDefinition(placeholderDefinition, new org.koin.core.definition.Options(false, false));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.network.impl.AmlOkHttpClientProvider> httpClientFactory = (kotlin.jvm.functions.Function2) AccountStoreFactory.instance;
        org.koin.core.definition.DefinitionFactory httpClientScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind httpClientKind = org.koin.core.definition.Kind.Single;
        // The factory variable names AmlOkHttpClientProvider, but the key is the
        // HttpClientProvider interface, so consumers resolve the interface.
        org.koin.core.definition.BeanDefinition httpClientDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.network.HttpClientProvider.class));
        httpClientDefinition.setDefinition(httpClientFactory);
        httpClientDefinition.setKind(httpClientKind);
        receiver.declareDefinition(httpClientDefinition, new org.koin.core.definition.Options(false, false));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.network.impl.DefaultCookieJarProvider> cookieHolderFactory = (kotlin.jvm.functions.Function2) AccountCacheFactory.instance;
        org.koin.core.definition.DefinitionFactory cookieHolderScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind cookieHolderKind = org.koin.core.definition.Kind.Single;
        // The factory variable names DefaultCookieJarProvider, but the key is the CookieHolder
        // interface, so consumers resolve CookieHolder.
        org.koin.core.definition.BeanDefinition cookieHolderDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.network.CookieHolder.class));
        cookieHolderDefinition.setDefinition(cookieHolderFactory);
        cookieHolderDefinition.setKind(cookieHolderKind);
        receiver.declareDefinition(cookieHolderDefinition, new org.koin.core.definition.Options(false, false));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, com.pelvaro.authmanagerlite.logging.JobSchedulerHelper> schedulerHelperFactory = (kotlin.jvm.functions.Function2) SessionRepositoryFactory.instance;
        org.koin.core.definition.DefinitionFactory schedulerHelperScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind schedulerHelperKind = org.koin.core.definition.Kind.Single;
        // The factory variable names JobSchedulerHelper, but the key is JobScheduler2, so
        // consumers depend on that contract type.
        org.koin.core.definition.BeanDefinition schedulerHelperDefinition = new org.koin.core.definition.BeanDefinition<>(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.contracts.JobScheduler2.class));
        schedulerHelperDefinition.setDefinition(schedulerHelperFactory);
        schedulerHelperDefinition.setKind(schedulerHelperKind);
        // With isCreatedAtStart false on every definition, nothing is built during declaration.
        // Order here matters only when two definitions share a key.
        receiver.declareDefinition(schedulerHelperDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object o) {
        // The cast throws ClassCastException for anything that is not a Module. Unit is returned
        // because the Function1 contract needs a value.
        define((org.koin.core.module.Module) o);
        return Unit.INSTANCE;
    }
}
