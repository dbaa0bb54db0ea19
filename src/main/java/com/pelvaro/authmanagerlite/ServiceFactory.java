/*
 * Provides the function behind CustomTabModule2's Factory entry for BackgroundChecker. Each
 * resolution calls invoke, and invoke calls create.
 */
package com.pelvaro.authmanagerlite;

final class ServiceFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final ServiceFactory instance = new ServiceFactory();

    ServiceFactory() {
        super(2);
    }

    public final BackgroundChecker create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // A ForegroundDetector is returned for the declared BackgroundChecker type, so resolving
        // BackgroundChecker yields that subtype.
        return new ForegroundDetector();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
