/*
 * One class serves as two builders, chosen by a flag fixed at construction: invoke calls
 * createTrustedPackageSet when the flag is true and create otherwise. Both methods null-check
 * their arguments and return a new object, so the two static instances differ only in what they
 * build.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.TrustedPackageSet;

/**
 * Stateless factory; each call returns a new CtxStoreAuthHelper (instance) or, for the SSO
 * module's definition, a new TrustedPackageSet (trustedPackageSets).
 */
final class SsoHandlerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SsoHandlerFactory instance = new SsoHandlerFactory(false);
    public static final SsoHandlerFactory trustedPackageSets = new SsoHandlerFactory(true);

    /**
     * The flag is final and set once in the constructor, so an instance never switches the type it
     * builds.
     */
    private final boolean buildsTrustedPackageSet;

    SsoHandlerFactory(boolean buildsTrustedPackageSet) {
        super(2);
        this.buildsTrustedPackageSet = buildsTrustedPackageSet;
    }

    public final CtxStoreAuthHelper create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new CtxStoreAuthHelper();
    }

    public final TrustedPackageSet createTrustedPackageSet(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new TrustedPackageSet();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // The result type depends on this flag, so whoever registers an instance must bind it to
        // the type that this branch returns.
        if (buildsTrustedPackageSet) {
            return createTrustedPackageSet((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
        }
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
