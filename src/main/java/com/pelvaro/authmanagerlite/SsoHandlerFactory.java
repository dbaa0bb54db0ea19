package com.pelvaro.authmanagerlite;

/**
 * Stateless factory; each call returns a new StoreAuthHelper.
 */
final class SsoHandlerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SsoHandlerFactory instance = new SsoHandlerFactory();

    SsoHandlerFactory() {
        super(2);
    }

    public final StoreAuthHelper create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new StoreAuthHelper();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        // Casts both arguments before delegating.
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
