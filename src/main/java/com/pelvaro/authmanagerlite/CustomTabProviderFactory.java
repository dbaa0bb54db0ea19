/*
 * Supplies the function behind the Single AuthLauncher definition in CustomTabModule2 and answers
 * with a new CustomTabAuthLauncher. invoke unwraps the untyped arguments the container passes and
 * forwards them to create.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.customtab.CustomTabAuthLauncher;
import com.pelvaro.authmanagerlite.token.api.AuthLauncher;

final class CustomTabProviderFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final CustomTabProviderFactory instance = new CustomTabProviderFactory();

    CustomTabProviderFactory() {
        super(2);
    }

    /**
     * The declared return type is AuthLauncher, so callers of create see only that type and not
     * the concrete launcher.
     */
    public final AuthLauncher create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new CustomTabAuthLauncher();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
