/*
 * Supplies the builder for CustomTabModule2's Single SaveTokenToTrustedAppsHelper entry. invoke
 * narrows the untyped arguments, and create returns a fresh helper, which the container then
 * keeps.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.SaveTokenToTrustedAppsHelper;

final class SsoFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SsoFactory instance = new SsoFactory();

    SsoFactory() {
        super(2);
    }

    public final SaveTokenToTrustedAppsHelper create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Nothing from the scope or the parameters reaches the helper, because its no-argument
        // constructor is used.
        return new SaveTokenToTrustedAppsHelper();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
