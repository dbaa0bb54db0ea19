/*
 * Declares three Factory definitions that all bind TokenRepository: a network, a database and an
 * IPC data source. The only thing that sets the three entries apart is a named value built from a
 * string, so those strings must stay distinct. Each entry pairs its name with its own builder
 * object, and Factory kind means every resolution builds a fresh data source.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.tokenrepository.TokenRepository;
import com.pelvaro.authmanagerlite.datasource.AccessTokenDbDataSource;
import com.pelvaro.authmanagerlite.datasource.OAuthTokenNetworkDataSource;
import com.pelvaro.authmanagerlite.datasource.PrimaryIpcDataSource;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class OAuthTokenDataModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final OAuthTokenDataModule instance = new OAuthTokenDataModule();

    OAuthTokenDataModule() {
        super(1);
    }

    public final void register(org.koin.core.module.Module receiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        // named wraps the string in a Qualifier. Changing the text changes how this entry is
        // identified, so any code that refers to it by that string must change with it.
        org.koin.core.qualifier.Qualifier oAuthTokenNwkDataSourceName = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("oAuthTokenNetworkDataSourceName");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, OAuthTokenNetworkDataSource> instance = (kotlin.jvm.functions.Function2) OAuthTokenNetworkDataSourceFactory.INSTANCE;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.qualifier.Qualifier noName = null;
        // Factory kind: nothing from these entries is cached, so each request constructs a new
        // data source.
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Factory;
        // The named value goes in the first constructor argument and the second stays null. The
        // bound type is TokenRepository, not the class the builder creates.
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition<>(oAuthTokenNwkDataSourceName, noName, Reflection.getOrCreateKotlinClass(TokenRepository.class));
        beanDefinition.setDefinition(instance);
        beanDefinition.setKind(kind);
        // Overriding is off, so if the three named values were not distinct, the later
        // declarations would clash.
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
        // This follows the same pattern as above for the database data source; only the name and
        // the builder differ.
        org.koin.core.qualifier.Qualifier oAuthTokenDbDataSourceName = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("oAuthTokenDbDataSourceName");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AccessTokenDbDataSource> instance2 = (kotlin.jvm.functions.Function2) AccessTokenDbDataSourceFactory.INSTANCE;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory2 = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind2 = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition beanDefinition2 = new org.koin.core.definition.BeanDefinition<>(oAuthTokenDbDataSourceName, noName, Reflection.getOrCreateKotlinClass(TokenRepository.class));
        beanDefinition2.setDefinition(instance2);
        beanDefinition2.setKind(kind2);
        receiver.declareDefinition(beanDefinition2, new org.koin.core.definition.Options(false, false));
        // The IPC entry uses OAuthTokenIpcFactory, which returns a PrimaryIpcDataSource.
        org.koin.core.qualifier.Qualifier oAuthTokenIPCDataSourceName = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("oAuthTokenIPCDataSourceName");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, PrimaryIpcDataSource> instance3 = (kotlin.jvm.functions.Function2) OAuthTokenIpcFactory.instance;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory3 = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind3 = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition beanDefinition3 = new org.koin.core.definition.BeanDefinition<>(oAuthTokenIPCDataSourceName, noName, Reflection.getOrCreateKotlinClass(TokenRepository.class));
        beanDefinition3.setDefinition(instance3);
        beanDefinition3.setKind(kind3);
        receiver.declareDefinition(beanDefinition3, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        // An argument that is not a Module fails the cast here, before any of the three
        // declarations happen.
        register((org.koin.core.module.Module) receiver);
        // Returns Unit.INSTANCE because the caller receives an Object from invoke.
        return Unit.INSTANCE;
    }
}
