/*
 * Koin definition function that builds a UserInfoIpcDataSource. UserInfoDataSourceModule registers
 * it as a factory of StoreProvider under userInfoIpcDataSourceName, so each lookup gets a new
 * instance.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.database.UserInfoIpcDataSource;

final class UserInfoIpcDefinition extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {

    public static final UserInfoIpcDefinition INSTANCE = new UserInfoIpcDefinition();

    UserInfoIpcDefinition() {
        super(2);
    }

    public final UserInfoIpcDataSource createUserInfoIpc(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Neither the scope nor the parameters feed the construction.
        return new UserInfoIpcDataSource();
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return createUserInfoIpc((org.koin.core.scope.Scope) scope, (org.koin.core.parameter.DefinitionParameters) parameters);
    }
}
