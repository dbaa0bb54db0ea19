package com.pelvaro.authmanagerlite;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

/**
 * Registers AccountManager as one unnamed Single entry keyed by its type.
 */
final class AccountModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final AccountModule instance = new AccountModule();

    AccountModule() {
        super(1);
    }

    public final void register(org.koin.core.module.Module receiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AccountManager> instance = (kotlin.jvm.functions.Function2) AccountFactory.instance;
        org.koin.core.qualifier.Qualifier noName = null;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
        // With no name, a second unnamed AccountManager entry in this module would collide with
        // this one.
        org.koin.core.definition.BeanDefinition organizationData = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(AccountManager.class));
        organizationData.a(instance);
        organizationData.setKind(kind);
        receiver.declareDefinition(organizationData, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        register((org.koin.core.module.Module) receiver);
        // Returns u.a as invoke's Object result.
        return Unit.INSTANCE;
    }
}
