/*
 * Registers three unnamed Factory definitions in a Koin module: OidcDiscoveryDataSource,
 * PKCECodeVerifierUtil and OidcDiscoveryRepository, each bound under its own class. invoke casts
 * the argument to Module and passes it to declare. For each type, declare builds a lambda that
 * calls the no-argument constructor, wraps it in a BeanDefinition, marks it Factory and adds it
 * with default options. The lambdas never read the scope, so these definitions do not hand the
 * repository its data source.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.oidc.PKCECodeVerifierUtil;
import com.pelvaro.authmanagerlite.datasource.OidcDiscoveryDataSource;
import com.pelvaro.authmanagerlite.datasource.OidcDiscoveryRepository;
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
import org.koin.core.scope.Scope;

final class RepositoryModule extends Lambda implements Function1 {
    /**
     * Stateless, so this one shared instance is reused.
     */
    public static final RepositoryModule INSTANCE = new RepositoryModule();

    RepositoryModule() {
        super(1);
    }

    public final void declare(Module receiver) {
        // A null module fails here, before anything is declared.
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Function2<Scope, DefinitionParameters, OidcDiscoveryDataSource> anonymousClass1 = new Function2<Scope, DefinitionParameters, OidcDiscoveryDataSource>() {
            public OidcDiscoveryDataSource invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new OidcDiscoveryDataSource();
            }
        };
        // A null qualifier is reused for all three bindings, so each is found by its class alone,
        // and a second unnamed definition of the same class would clash.
        Qualifier noQualifier = (Qualifier) null;
        DefinitionFactory unscoped = DefinitionFactory.INSTANCE;
        // Factory: each lookup builds a new OidcDiscoveryDataSource, so the container shares no
        // discovery state between callers.
        Kind kind = Kind.Factory;
        BeanDefinition beanDefinition = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(OidcDiscoveryDataSource.class));
        beanDefinition.setDefinition((Function2) anonymousClass1);
        beanDefinition.setKind(kind);
        // Options(false, false): the object is created on demand, and redefining the same class
        // without a name elsewhere is rejected.
        receiver.declareDefinition(beanDefinition, new Options(false, false));
        Function2<Scope, DefinitionParameters, PKCECodeVerifierUtil> anonymousClass2 = new Function2<Scope, DefinitionParameters, PKCECodeVerifierUtil>() {
            public PKCECodeVerifierUtil invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new PKCECodeVerifierUtil();
            }
        };
        DefinitionFactory unscoped2 = DefinitionFactory.INSTANCE;
        // A new PKCECodeVerifierUtil is built per lookup, so separate resolutions never share one
        // helper object.
        Kind kind2 = Kind.Factory;
        BeanDefinition beanDefinition2 = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(PKCECodeVerifierUtil.class));
        beanDefinition2.setDefinition((Function2) anonymousClass2);
        beanDefinition2.setKind(kind2);
        receiver.declareDefinition(beanDefinition2, new Options(false, false));
        Function2<Scope, DefinitionParameters, OidcDiscoveryRepository> anonymousClass3 = new Function2<Scope, DefinitionParameters, OidcDiscoveryRepository>() {
            public OidcDiscoveryRepository invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new OidcDiscoveryRepository();
            }
        };
        DefinitionFactory unscoped3 = DefinitionFactory.INSTANCE;
        // Factory as well, so each resolution returns a distinct repository.
        Kind kind3 = Kind.Factory;
        BeanDefinition beanDefinition3 = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(OidcDiscoveryRepository.class));
        beanDefinition3.setDefinition((Function2) anonymousClass3);
        beanDefinition3.setKind(kind3);
        receiver.declareDefinition(beanDefinition3, new Options(false, false));
    }

    @Override
    public Object invoke(Object o) {
        // Throws ClassCastException if not passed a Module.
        declare((Module) o);
        // Unit satisfies Function1; the real result is the side effect on the module.
        return Unit.INSTANCE;
    }
}
