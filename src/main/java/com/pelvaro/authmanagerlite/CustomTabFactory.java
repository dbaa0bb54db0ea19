/*
 * Provides the definition function for the Single AuthWebViewSchemeProvider entry in
 * CustomTabModule2. Koin runs it through invoke, which narrows both Object arguments and hands
 * them to create.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.customtab.AuthWebViewSchemeProvider;

final class CustomTabFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final CustomTabFactory instance = new CustomTabFactory();

    CustomTabFactory() {
        super(2);
    }

    public final AuthWebViewSchemeProvider create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        // Both arguments are null-checked and then ignored, because the new provider needs nothing
        // from the scope or the parameters.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new AuthWebViewSchemeProvider();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
