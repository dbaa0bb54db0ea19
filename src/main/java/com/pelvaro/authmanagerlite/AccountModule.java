package com.pelvaro.authmanagerlite;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

/**
 * Registers AuthManager as one unnamed Single entry keyed by its type.
 */
final class AccountModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final AccountModule instance = new AccountModule();

    AccountModule() {
        super(1);
    }

    public final void register(org.koin.core.module.Module receiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AuthManager> instance = (kotlin.jvm.functions.Function2) AccountFactory.instance;
        org.koin.core.qualifier.Qualifier noName = null;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
        // With no name, a second unnamed AuthManager entry in this module would collide with
        // this one.
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(AuthManager.class));
        beanDefinition.setDefinition(instance);
        beanDefinition.setKind(kind);
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        register((org.koin.core.module.Module) receiver);
        // Returns Unit.INSTANCE as invoke's Object result.
        return Unit.INSTANCE;
    }
}
