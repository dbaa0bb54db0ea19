/*
 * Koin definition function that builds a UserInfoRepository. UserInfoRepositoryModule registers it
 * as a factory of StoreRepository under userInfoRepositoryName, so every lookup gets a separate
 * instance.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.database.UserInfoRepository;

final class UserInfoRepositoryDefinition extends kotlin.jvm.internal.Lambda implements
        kotlin.jvm.functions.Function2 {

    public static final UserInfoRepositoryDefinition INSTANCE = new UserInfoRepositoryDefinition();

    UserInfoRepositoryDefinition() {
        super(2);
    }

    public final UserInfoRepository createUserInfoRepository(org.koin.core.scope.Scope receiver,
                                                             org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Takes no constructor arguments. The scope and parameters serve only the null checks
        // above.
        return new UserInfoRepository();
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return createUserInfoRepository((org.koin.core.scope.Scope) scope, (org.koin.core.parameter.DefinitionParameters) parameters);
    }
}
