/*
 * Declares three unnamed Single definitions on the module it receives: TokenProvider,
 * OidcTokenService and CtxStoreAuthHelper, each built by its own static factory object. The first
 * two are bound to types other than the classes their builders create, DSAuthTokenRepository and
 * PrimaryTokenRepository, so callers resolve them by the bound types. The container builds each
 * object on first request and returns the same one afterwards.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.token.OidcTokenService;
import com.pelvaro.authmanagerlite.token.TokenProvider;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class SsoModule4 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final SsoModule4 instance = new SsoModule4();

    SsoModule4() {
        super(1);
    }

    public final void register(org.koin.core.module.Module receiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        // SsoSessionFactory returns a DSAuthTokenRepository, which this entry exposes as
        // TokenProvider.
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TokenProvider> instance = (kotlin.jvm.functions.Function2) SsoSessionFactory.instance;
        // The shared null name leaves all three entries keyed by class alone, so a second unnamed
        // declaration of any of these types would clash.
        org.koin.core.qualifier.Qualifier noName = null;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(TokenProvider.class));
        beanDefinition.setDefinition(instance);
        beanDefinition.setKind(kind);
        // Options(false, false) keeps creation lazy and refuses overriding.
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
        // SsoStateFactory supplies a PrimaryTokenRepository, which this entry exposes as
        // OidcTokenService.
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, OidcTokenService> instance2 = (kotlin.jvm.functions.Function2) SsoStateFactory.instance;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory2 = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind2 = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition beanDefinition2 = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(OidcTokenService.class));
        beanDefinition2.setDefinition(instance2);
        beanDefinition2.setKind(kind2);
        receiver.declareDefinition(beanDefinition2, new org.koin.core.definition.Options(false, false));
        // CtxStoreAuthHelper is registered under its own concrete type.
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, CtxStoreAuthHelper> instance3 = (kotlin.jvm.functions.Function2) SsoHandlerFactory.instance;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory3 = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind3 = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition beanDefinition3 = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(CtxStoreAuthHelper.class));
        // SsoHandlerFactory.instance was built with its flag false, so invoke goes to create and
        // yields a CtxStoreAuthHelper, which matches the type bound here.
        beanDefinition3.setDefinition(instance3);
        beanDefinition3.setKind(kind3);
        receiver.declareDefinition(beanDefinition3, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        // The cast rejects an argument that is not a Module before any of the three definitions is
        // declared.
        register((org.koin.core.module.Module) receiver);
        // Returns Unit.INSTANCE to satisfy invoke's Object return type.
        return Unit.INSTANCE;
    }
}
