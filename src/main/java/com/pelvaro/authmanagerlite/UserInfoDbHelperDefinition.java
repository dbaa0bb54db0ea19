/*
 * Koin definition function that builds a UserInfoDbHelperImpl. UserInfoRepositoryModule registers
 * it as a Single under userInfoDBHelperName, bound to AuthDataStore. Koin therefore calls it at
 * most once per container and reuses the result.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.database.UserInfoDbHelperImpl;

final class UserInfoDbHelperDefinition extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {

    public static final UserInfoDbHelperDefinition INSTANCE = new UserInfoDbHelperDefinition();

    UserInfoDbHelperDefinition() {
        super(2);
    }

    public final UserInfoDbHelperImpl createUserInfoDbHelper(org.koin.core.scope.Scope receiver,
                                                             org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        // Takes no constructor arguments. The scope and parameters serve only the null checks
        // above.
        return new UserInfoDbHelperImpl();
    }

    @Override
    public Object invoke(Object scope, Object parameters) {
        return createUserInfoDbHelper((org.koin.core.scope.Scope) scope, (org.koin.core.parameter.DefinitionParameters) parameters);
    }
}
