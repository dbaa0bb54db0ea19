/*
 * Registers six Single definitions in a Koin module, covering package resolution, crypto,
 * certificate hashing, build checks, logging and package signature hashing. Each object is built
 * with a no-argument constructor. invoke casts its argument to Module and calls declare, which
 * wraps each constructor lambda in a BeanDefinition keyed by a type, marks it Single and adds it
 * with options that allow overriding. Because override is on, a later definition of the same type
 * and name replaces these instead of failing. Only AppPackageResolver is also flagged to be
 * created when the container starts.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.crypto.CryptoProvider;
import com.pelvaro.authmanagerlite.sso.AppPackageResolver;
import com.pelvaro.authmanagerlite.sso.CertHashUtils;
import com.pelvaro.authmanagerlite.sso.PackageSignatureHasher;
import com.pelvaro.authmanagerlite.events.BuildUtils;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.logging.AndroidLogger;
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

final class SsoModule3 extends Lambda implements Function1 {
    /**
     * Holds no state, so one instance is reused.
     */
    public static final SsoModule3 INSTANCE = new SsoModule3();

    SsoModule3() {
        // Arity 1 for the Module argument.
        super(1);
    }

    public final void declare(Module receiver) {
        // A null module throws before any binding is added.
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Function2<Scope, DefinitionParameters, AppPackageResolver> anonymousClass1 = new Function2<Scope, DefinitionParameters, AppPackageResolver>() {
            public final AppPackageResolver invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new AppPackageResolver();
            }
        };
        // Null qualifier: every binding here is unnamed and resolved by its type alone.
        Qualifier noQualifier = (Qualifier) null;
        DefinitionFactory unscoped = DefinitionFactory.INSTANCE;
        // Single: one AppPackageResolver per container, reused for every lookup.
        Kind kind = Kind.Single;
        BeanDefinition beanDefinition = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(AppPackageResolver.class));
        beanDefinition.setDefinition((Function2) anonymousClass1);
        beanDefinition.setKind(kind);
        // Options(true, true): built eagerly when the container starts rather than on the first
        // lookup, and another definition with the same type may override it. Because creation
        // happens at start, a failure in its constructor surfaces during startup rather than at
        // first use.
        receiver.declareDefinition(beanDefinition, new Options(true, true));
        Function2<Scope, DefinitionParameters, CryptoProvider> anonymousClass2 = new Function2<Scope, DefinitionParameters, CryptoProvider>() {
            public CryptoProvider invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new CryptoProvider();
            }
        };
        DefinitionFactory unscoped2 = DefinitionFactory.INSTANCE;
        Kind kind2 = Kind.Single;
        BeanDefinition beanDefinition2 = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(CryptoProvider.class));
        beanDefinition2.setDefinition((Function2) anonymousClass2);
        beanDefinition2.setKind(kind2);
        // Options(false, true): created lazily on the first lookup. Overriding is permitted, so a
        // later definition of CryptoProvider replaces this one instead of raising a conflict.
        receiver.declareDefinition(beanDefinition2, new Options(false, true));
        Function2<Scope, DefinitionParameters, CertHashUtils> anonymousClass3 = new Function2<Scope, DefinitionParameters, CertHashUtils>() {
            public CertHashUtils invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new CertHashUtils();
            }
        };
        DefinitionFactory unscoped3 = DefinitionFactory.INSTANCE;
        Kind kind3 = Kind.Single;
        // Keyed by CertHashUtils itself, so lookups by that class all get this one shared
        // instance.
        BeanDefinition beanDefinition3 = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(CertHashUtils.class));
        beanDefinition3.setDefinition((Function2) anonymousClass3);
        beanDefinition3.setKind(kind3);
        receiver.declareDefinition(beanDefinition3, new Options(false, true));
        Function2<Scope, DefinitionParameters, BuildUtils> anonymousClass4 = new Function2<Scope, DefinitionParameters, BuildUtils>() {
            public BuildUtils invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new BuildUtils();
            }
        };
        DefinitionFactory unscoped4 = DefinitionFactory.INSTANCE;
        Kind kind4 = Kind.Single;
        // BuildUtils is a shared singleton, built lazily, with override allowed like the bindings
        // around it.
        BeanDefinition beanDefinition4 = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(BuildUtils.class));
        beanDefinition4.setDefinition((Function2) anonymousClass4);
        beanDefinition4.setKind(kind4);
        receiver.declareDefinition(beanDefinition4, new Options(false, true));
        Function2<Scope, DefinitionParameters, AndroidLogger> anonymousClass5 = new Function2<Scope, DefinitionParameters, AndroidLogger>() {
            public AndroidLogger invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new AndroidLogger();
            }
        };
        DefinitionFactory unscoped5 = DefinitionFactory.INSTANCE;
        Kind kind5 = Kind.Single;
        // Bound under the Logger2 type, not AndroidLogger: callers ask for Logger2 and all receive
        // the same AndroidLogger.
        BeanDefinition beanDefinition5 = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(Logger2.class));
        beanDefinition5.setDefinition((Function2) anonymousClass5);
        beanDefinition5.setKind(kind5);
        receiver.declareDefinition(beanDefinition5, new Options(false, true));
        Function2<Scope, DefinitionParameters, PackageSignatureHasher> anonymousClass6 = new Function2<Scope, DefinitionParameters, PackageSignatureHasher>() {
            public final PackageSignatureHasher invoke(Scope receiver, DefinitionParameters it) {
                Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                Intrinsics.checkParameterIsNotNull(it, "it");
                return new PackageSignatureHasher();
            }
        };
        DefinitionFactory unscoped6 = DefinitionFactory.INSTANCE;
        Kind kind6 = Kind.Single;
        // Last of the six bindings; none of the lambdas read the scope, so the order of
        // declaration does not affect construction.
        BeanDefinition beanDefinition6 = new BeanDefinition(noQualifier, noQualifier, Reflection.getOrCreateKotlinClass(PackageSignatureHasher.class));
        beanDefinition6.setDefinition((Function2) anonymousClass6);
        beanDefinition6.setKind(kind6);
        receiver.declareDefinition(beanDefinition6, new Options(false, true));
    }

    @Override
    public Object invoke(Object o) {
        // Throws ClassCastException if the argument is not a Module.
        declare((Module) o);
        // Unit is returned only to satisfy Function1; declare's effect is on the module.
        return Unit.INSTANCE;
    }
}
