/*
 * Koin definition function that builds a StoreRepositoryImpl. UserInfoDataSourceModule registers
 * it as a factory under userInfoDbDataSourceName, so it runs on every lookup of that name.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.database.StoreRepositoryImpl;

final class UserInfoDbDefinition extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {

    public static final UserInfoDbDefinition INSTANCE = new UserInfoDbDefinition();

    UserInfoDbDefinition() {
        super(2);
    }

    public final StoreRepositoryImpl createUserInfoDb(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Neither the scope nor the parameters are used beyond the null checks, and the object
        // takes no injected arguments.
        return new StoreRepositoryImpl();
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return createUserInfoDb((org.koin.core.scope.Scope) scope, (org.koin.core.parameter.DefinitionParameters) parameters);
    }
}
