/*
 * Koin module body that registers two named definitions with different lifetimes. The first, named
 * userInfoDBHelperName, is a Single bound to AuthDataStore, so everyone requesting that name
 * shares one UserInfoDbHelperImpl. The second, named userInfoRepositoryName, is a factory bound to
 * StoreRepository, so each lookup builds a new UserInfoRepository. Lookups must use the matching
 * type and name, because neither definition is registered without a qualifier.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.storage.AuthDataStore;
import com.pelvaro.authmanagerlite.storage.StoreRepository;
import com.pelvaro.authmanagerlite.database.UserInfoDbHelperImpl;
import com.pelvaro.authmanagerlite.database.UserInfoRepository;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class UserInfoRepositoryModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public static final UserInfoRepositoryModule INSTANCE = new UserInfoRepositoryModule();

    UserInfoRepositoryModule() {
        super(1);
    }

    public final void invoke(org.koin.core.module.Module receiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        org.koin.core.qualifier.Qualifier dbHelperQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("userInfoDBHelperName");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, UserInfoDbHelperImpl> createDbHelperFunction = (kotlin.jvm.functions.Function2) UserInfoDbHelperDefinition.INSTANCE;
        org.koin.core.definition.DefinitionFactory defaultScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.qualifier.Qualifier noQualifier = (org.koin.core.qualifier.Qualifier) null;
        // With the Single kind, the helper is built on the first lookup and the same instance is
        // returned afterwards.
        org.koin.core.definition.Kind singleKind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition dbHelperDefinition = new org.koin.core.definition.BeanDefinition<>(dbHelperQualifier, noQualifier, Reflection.getOrCreateKotlinClass(AuthDataStore.class));
        dbHelperDefinition.setDefinition(createDbHelperFunction);
        dbHelperDefinition.setKind(singleKind);
        // Koin's Options takes (createdAtStart, override). Here the helper is built lazily, and it
        // is not allowed to replace an existing definition with the same type and name.
        receiver.declareDefinition(dbHelperDefinition, new org.koin.core.definition.Options(false, false));
        org.koin.core.qualifier.Qualifier repositoryQualifier = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("userInfoRepositoryName");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, UserInfoRepository> createRepositoryFunction = (kotlin.jvm.functions.Function2) UserInfoRepositoryDefinition.INSTANCE;
        org.koin.core.definition.DefinitionFactory repositoryScope = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // Unlike the helper above, the Factory kind means each repository lookup creates a new
        // object.
        org.koin.core.definition.Kind factoryKind = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition repositoryDefinition = new org.koin.core.definition.BeanDefinition<>(
            repositoryQualifier, noQualifier, Reflection.getOrCreateKotlinClass(StoreRepository.class));
        repositoryDefinition.setDefinition(createRepositoryFunction);
        repositoryDefinition.setKind(factoryKind);
        // The same Options flags apply here, so a second StoreRepository definition with this name
        // cannot override this one.
        receiver.declareDefinition(repositoryDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object module) {
        // Function1 bridge that Koin calls with the module being built. It returns Unit.
        invoke((org.koin.core.module.Module) module);
        return Unit.INSTANCE;
    }
}
