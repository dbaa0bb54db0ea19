/*
 * Registers TrustedAppCertHashProvider as one unnamed Single definition built by SsoEventFactory.
 * The container creates it on first request and shares it afterwards.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.TrustedAppCertHashProvider;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class SsoEventModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final SsoEventModule instance = new SsoEventModule();

    SsoEventModule() {
        super(1);
    }

    public final void register(org.koin.core.module.Module receiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        // Generic types are not checked at runtime on this raw cast, so what callers get is
        // whatever the builder actually returns.
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TrustedAppCertHashProvider> instance = (kotlin.jvm.functions.Function2) SsoEventFactory.instance;
        org.koin.core.qualifier.Qualifier noName = null;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
        // Both name arguments are null, so the entry is keyed by the class alone.
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(TrustedAppCertHashProvider.class));
        beanDefinition.setDefinition(instance);
        beanDefinition.setKind(kind);
        // Overriding is off, so another unnamed TrustedAppCertHashProvider declaration would clash
        // with this one.
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        register((org.koin.core.module.Module) receiver);
        // Returns Unit.INSTANCE to satisfy invoke's Object return type.
        return Unit.INSTANCE;
    }
}
