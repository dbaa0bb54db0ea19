/*
 * Registers seven Koin definitions for the token layer: a shared TokenRepository, three TokenApi
 * network sources told apart by name, an authorization response parser, a shared cookie store and
 * a logout handler. invoke casts its argument to Module and hands it to declare. For each binding,
 * declare builds a lambda that calls a no-argument constructor, wraps it in a BeanDefinition keyed
 * by the requested type and an optional name, sets Single or Factory, and adds it to the module.
 * None of the lambdas read the scope or parameters, so no binding here pulls another one from the
 * container.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.network.CookieSessionStore;
import com.pelvaro.authmanagerlite.network.impl.AmlCookieJarWrapper;
import com.pelvaro.authmanagerlite.data.parser.AuthorizationResponseParser;
import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;
import com.pelvaro.authmanagerlite.oauth.impl.TokenRepositoryImpl;
import com.pelvaro.authmanagerlite.token.LogoutHandler;
import com.pelvaro.authmanagerlite.token.TokenApi;
import com.pelvaro.authmanagerlite.auth.token.repository.DsAuthNetworkDataSource;
import com.pelvaro.authmanagerlite.auth.token.repository.WebLogoutImpl;
import com.pelvaro.authmanagerlite.auth.token.repository.PrimaryIpcDataSource;
import com.pelvaro.authmanagerlite.auth.token.repository.PrimaryOidcDataSource;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.DefinitionFactory;
import org.koin.core.definition.Kind;
import org.koin.core.definition.Options;
import org.koin.core.module.Module;
import org.koin.core.parameter.DefinitionParameters;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

final class DataSourceModule2 extends Lambda implements Function1 {
    /**
     * Stateless, so one shared instance serves every module setup.
     */
    public static final DataSourceModule2 INSTANCE = new DataSourceModule2();

    DataSourceModule2() {
        // Arity 1, because the module lambda takes only the Module being filled.
        super(1);
    }

    public final void declare(Module receiver) {
        // Throws if the module is null, before any definition is added.
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Function2<Scope, DefinitionParameters, TokenRepositoryImpl> anonymousClass1 = new Function2<Scope, DefinitionParameters, TokenRepositoryImpl>() {
            public TokenRepositoryImpl invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Built without any dependencies from the scope, so this definition gives the
                // repository no injected collaborators.
                return new TokenRepositoryImpl();
            }
        };
        // A null qualifier means a binding is found by its type alone; this same null is reused
        // for every unnamed binding below.
        Qualifier noQualifier = (Qualifier) null;
        DefinitionFactory unscoped = DefinitionFactory.INSTANCE;
        // Single: Koin builds one TokenRepositoryImpl on the first lookup and returns that same
        // object afterwards, so any repository state is shared by all callers.
        Kind kind = Kind.Single;
        // Keyed by the TokenRepository interface, so callers must ask for TokenRepository; the
        // implementation class itself is not registered as a key.
        BeanDefinition beanDefinition = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(TokenRepository.class));
        beanDefinition.setDefinition((Function2) anonymousClass1);
        beanDefinition.setKind(kind);
        // Options(false, false): the object is not created when the container starts, and a second
        // definition with the same type and name is rejected instead of overriding this one.
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        // Three TokenApi bindings follow. They share one type, so only these distinct names keep
        // them apart, and a lookup must supply one of the names to pick a variant.
        Qualifier primaryTokenAthenaNwkQualifier = (Qualifier) QualifierKt.named("primaryTokenAthenaNwkDataSourceName");
        Function2<Scope, DefinitionParameters, DsAuthNetworkDataSource> anonymousClass2 = new Function2<Scope, DefinitionParameters, DsAuthNetworkDataSource>() {
            public DsAuthNetworkDataSource invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new DsAuthNetworkDataSource();
            }
        };
        DefinitionFactory unscoped2 = DefinitionFactory.INSTANCE;
        // Factory: every lookup under this name gets a new DsAuthNetworkDataSource.
        Kind kind2 = Kind.Factory;
        BeanDefinition beanDefinition2 = new BeanDefinition(primaryTokenAthenaNwkQualifier, noQualifier, Reflection.getOrCreateKotlinClass(TokenApi.class));
        beanDefinition2.setDefinition((Function2) anonymousClass2);
        beanDefinition2.setKind(kind2);
        receiver.declareDefinition(beanDefinition2, new Options(false, false));
        Qualifier primaryTokenOidcNwkQualifier = (Qualifier) QualifierKt.named("primaryTokenOidcNwkDataSourceName");
        Function2<Scope, DefinitionParameters, PrimaryOidcDataSource> anonymousClass3 = new Function2<Scope, DefinitionParameters, PrimaryOidcDataSource>() {
            public PrimaryOidcDataSource invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new PrimaryOidcDataSource();
            }
        };
        DefinitionFactory unscoped3 = DefinitionFactory.INSTANCE;
        Kind kind3 = Kind.Factory;
        // Same type as the previous binding and only the name differs; reusing a name would clash,
        // because override is disabled.
        BeanDefinition beanDefinition3 = new BeanDefinition(primaryTokenOidcNwkQualifier, noQualifier, Reflection.getOrCreateKotlinClass(TokenApi.class));
        beanDefinition3.setDefinition((Function2) anonymousClass3);
        beanDefinition3.setKind(kind3);
        receiver.declareDefinition(beanDefinition3, new Options(false, false));
        Qualifier primaryTokenIPCQualifier = (Qualifier) QualifierKt.named("primaryTokenIPCDataSourceName");
        Function2<Scope, DefinitionParameters, PrimaryIpcDataSource> anonymousClass4 = new Function2<Scope, DefinitionParameters, PrimaryIpcDataSource>() {
            public PrimaryIpcDataSource invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new PrimaryIpcDataSource();
            }
        };
        DefinitionFactory unscoped4 = DefinitionFactory.INSTANCE;
        Kind kind4 = Kind.Factory;
        // IPC variant of TokenApi, selected by its own name and rebuilt on each lookup.
        BeanDefinition beanDefinition4 = new BeanDefinition(primaryTokenIPCQualifier, noQualifier, Reflection.getOrCreateKotlinClass(TokenApi.class));
        beanDefinition4.setDefinition((Function2) anonymousClass4);
        beanDefinition4.setKind(kind4);
        receiver.declareDefinition(beanDefinition4, new Options(false, false));
        Function2<Scope, DefinitionParameters, com.pelvaro.authmanagerlite.data.parser.AuthorizationResponseParser> anonymousClass5 = new Function2<Scope, DefinitionParameters, com.pelvaro.authmanagerlite.data.parser.AuthorizationResponseParser>() {
            public com.pelvaro.authmanagerlite.data.parser.AuthorizationResponseParser invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new AuthorizationResponseParser();
            }
        };
        DefinitionFactory unscoped5 = DefinitionFactory.INSTANCE;
        // Factory with no name: each AuthorizationResponseParser request gets a new parser, so
        // parsers are never shared between callers.
        Kind kind5 = Kind.Factory;
        BeanDefinition beanDefinition5 = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(com.pelvaro.authmanagerlite.data.parser.AuthorizationResponseParser.class));
        beanDefinition5.setDefinition((Function2) anonymousClass5);
        beanDefinition5.setKind(kind5);
        receiver.declareDefinition(beanDefinition5, new Options(false, false));
        Function2<Scope, DefinitionParameters, AmlCookieJarWrapper> anonymousClass6 = new Function2<Scope, DefinitionParameters, AmlCookieJarWrapper>() {
            public AmlCookieJarWrapper invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new AmlCookieJarWrapper();
            }
        };
        DefinitionFactory unscoped6 = DefinitionFactory.INSTANCE;
        // Single: all callers of CookieSessionStore share one AmlCookieJarWrapper, so any state it
        // keeps is common to all of them.
        Kind kind6 = Kind.Single;
        // Bound under the CookieSessionStore type, not the wrapper class, so lookups must use that
        // type.
        BeanDefinition beanDefinition6 = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(CookieSessionStore.class));
        beanDefinition6.setDefinition((Function2) anonymousClass6);
        beanDefinition6.setKind(kind6);
        receiver.declareDefinition(beanDefinition6, new Options(false, false));
        Function2<Scope, DefinitionParameters, WebLogoutImpl> anonymousClass7 = new Function2<Scope, DefinitionParameters, WebLogoutImpl>() {
            public final WebLogoutImpl invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new WebLogoutImpl();
            }
        };
        DefinitionFactory unscoped7 = DefinitionFactory.INSTANCE;
        Kind kind7 = Kind.Factory;
        // Factory kind: each LogoutHandler lookup gets a new WebLogoutImpl.
        BeanDefinition beanDefinition7 = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(LogoutHandler.class));
        beanDefinition7.setDefinition((Function2) anonymousClass7);
        beanDefinition7.setKind(kind7);
        // Last binding added; no lambda here resolves another binding, so the order of declaration
        // does not affect construction.
        receiver.declareDefinition(beanDefinition7, new Options(false, false));
    }

    @Override
    public Object invoke(Object o) {
        // The cast throws ClassCastException if given anything but a Module.
        declare((Module) o);
        // Unit is returned to meet Function1's object result; declare works only through its side
        // effects on the module.
        return Unit.INSTANCE;
    }
}
