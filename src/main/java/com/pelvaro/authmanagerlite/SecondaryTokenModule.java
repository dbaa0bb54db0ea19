/*
 * Declares one Factory definition bound to TokenManager, tagged with the name
 * secondaryTokenNwkDataSourceName and built by SecondaryTokenFactory, so each resolution produces
 * a new DSAuthNetworkDataSource.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.token.TokenManager;
import com.pelvaro.authmanagerlite.auth.token.repository.DSAuthNetworkDataSource;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class SecondaryTokenModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final SecondaryTokenModule instance = new SecondaryTokenModule();

    SecondaryTokenModule() {
        super(1);
    }

    public final void register(org.koin.core.module.Module receiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        // The name goes into the first BeanDefinition argument. Renaming the string changes this
        // entry's identity for anything that refers to it by that text.
        org.koin.core.qualifier.Qualifier secondaryTokenNwkDataSourceName = (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("secondaryTokenNwkDataSourceName");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, DSAuthNetworkDataSource> instance = (kotlin.jvm.functions.Function2) SecondaryTokenFactory.instance;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.qualifier.Qualifier noName = null;
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Factory;
        // The bound type is TokenManager, not DSAuthNetworkDataSource, so this entry answers
        // requests for TokenManager.
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition<>(secondaryTokenNwkDataSourceName, noName, Reflection.getOrCreateKotlinClass(TokenManager.class));
        beanDefinition.setDefinition(instance);
        beanDefinition.setKind(kind);
        // Options(false, false) keeps this entry from being created at start and from overriding
        // an existing entry with the same key.
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        register((org.koin.core.module.Module) receiver);
        // Returns Unit.INSTANCE as invoke's Object result.
        return Unit.INSTANCE;
    }
}
