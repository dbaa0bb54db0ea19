/*
 * Koin module body that registers two factory definitions. Both are bound to the StoreProvider
 * type and are told apart only by the names userInfoDbDataSourceName and
 * userInfoIpcDataSourceName. The database definition builds a StoreRepositoryImpl through
 * UserInfoDbDefinition, and the IPC definition builds a UserInfoIpcDataSource through
 * UserInfoIpcDefinition. Neither is registered without a name, so callers must request
 * StoreProvider with the matching qualifier.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.storage.StoreProvider;
import com.pelvaro.authmanagerlite.database.StoreRepositoryImpl;
import com.pelvaro.authmanagerlite.database.UserInfoIpcDataSource;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class UserInfoDataSourceModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public static final UserInfoDataSourceModule INSTANCE = new UserInfoDataSourceModule();

    UserInfoDataSourceModule() {
        super(1);
    }

    public final void invoke(org.koin.core.module.Module receiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        org.koin.core.qualifier.Qualifier dbDataSourceQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("userInfoDbDataSourceName");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, StoreRepositoryImpl> createDbFunction = (kotlin.jvm.functions.Function2) UserInfoDbDefinition.INSTANCE;
        org.koin.core.definition.DefinitionFactory defaultScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.qualifier.Qualifier noQualifier = (org.koin.core.qualifier.Qualifier) null;
        // With the Factory kind, every lookup runs the definition again and returns a new
        // StoreRepositoryImpl.
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition dbDefinition = new org.koin.core.definition.BeanDefinition<>(dbDataSourceQualifier, noQualifier, Reflection.getOrCreateKotlinClass(StoreProvider.class));
        dbDefinition.setDefinition(createDbFunction);
        dbDefinition.setKind(kind);
        // Koin's Options takes (createdAtStart, override). This definition is not built eagerly,
        // and it may replace an existing definition with the same type and name.
        receiver.declareDefinition(dbDefinition, new org.koin.core.definition.Options(false, true));
        org.koin.core.qualifier.Qualifier ipcDataSourceQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("userInfoIpcDataSourceName");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, UserInfoIpcDataSource> createIpcFunction = (kotlin.jvm.functions.Function2) UserInfoIpcDefinition.INSTANCE;
        org.koin.core.definition.DefinitionFactory ipcScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind ipcKind = org.koin.core.definition.Kind.Factory;
        // This is the same bound type as the database definition, so only the qualifier keeps the
        // two apart.
        org.koin.core.definition.BeanDefinition ipcDefinition = new org.koin.core.definition.BeanDefinition<>(ipcDataSourceQualifier, noQualifier, Reflection.getOrCreateKotlinClass(StoreProvider.class));
        ipcDefinition.setDefinition(createIpcFunction);
        ipcDefinition.setKind(ipcKind);
        receiver.declareDefinition(ipcDefinition, new org.koin.core.definition.Options(false, true));
    }

    @Override
    public Object invoke(Object module) {
        // Function1 bridge that Koin calls with the module being built. It returns Unit.
        invoke((org.koin.core.module.Module) module);
        return Unit.INSTANCE;
    }
}
