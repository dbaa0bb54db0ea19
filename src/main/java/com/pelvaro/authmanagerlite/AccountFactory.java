/*
 * Supplies the Koin definition function for AuthManager. invoke casts its two Object arguments and
 * delegates to create, which checks both for null before building a fresh instance.
 */
package com.pelvaro.authmanagerlite;

/**
 * Stateless factory; each call returns a new AuthManager and uses neither argument.
 */
final class AccountFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final AccountFactory instance = new AccountFactory();

    AccountFactory() {
        // Arity 2 tells the Kotlin Lambda base that this object stands in for a two-argument
        // function.
        super(2);
    }

    public final AuthManager create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new AuthManager();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
