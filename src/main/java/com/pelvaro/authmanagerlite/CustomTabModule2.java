/*
 * Declares five unnamed Koin definitions on the module it receives, using one pattern per type:
 * take a shared factory object, wrap it in a BeanDefinition keyed by type, set its kind, then
 * declare it with default options. Declaring only records how to build each object. The factory
 * objects run later, when the container resolves the type. Because every entry is unnamed, a
 * second unnamed definition of any of these five types would clash with the one here.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.customtab.AuthWebViewSchemeProvider;
import com.pelvaro.authmanagerlite.datasource.OidcDbStore;
import com.pelvaro.authmanagerlite.sso.SaveTokenToTrustedAppsHelper;
import com.pelvaro.authmanagerlite.token.api.AuthLauncher;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class CustomTabModule2 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final CustomTabModule2 instance = new CustomTabModule2();

    CustomTabModule2() {
        super(1);
    }

    public final void register(org.koin.core.module.Module receiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        // AuthLauncher is the type callers request, but CustomTabProviderFactory builds a
        // CustomTabAuthLauncher, so callers depend only on the AuthLauncher type.
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AuthLauncher> instance = (kotlin.jvm.functions.Function2) CustomTabProviderFactory.instance;
        // One null name serves all five definitions, so each one is keyed by its class alone.
        org.koin.core.qualifier.Qualifier noName = null;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // The first three entries use kind Single. OidcDbStore and BackgroundChecker
        // further down use kind Factory.
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(AuthLauncher.class));
        beanDefinition.setDefinition(instance);
        beanDefinition.setKind(kind);
        // Options(false, false) turns off both creation at start and overriding, so this Single is
        // built on first request and a clashing declaration is refused.
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, AuthWebViewSchemeProvider> instance2 = (kotlin.jvm.functions.Function2) CustomTabFactory.instance;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory2 = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind2 = org.koin.core.definition.Kind.Single;
        // This entry is registered under its concrete class, since CustomTabFactory returns that
        // same type.
        org.koin.core.definition.BeanDefinition beanDefinition2 = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(AuthWebViewSchemeProvider.class));
        beanDefinition2.setDefinition(instance2);
        beanDefinition2.setKind(kind2);
        receiver.declareDefinition(beanDefinition2, new org.koin.core.definition.Options(false, false));
        // SsoFactory supplies this one, and it also returns the concrete class.
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, SaveTokenToTrustedAppsHelper> instance3 = (kotlin.jvm.functions.Function2) SsoFactory.instance;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory3 = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind3 = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition beanDefinition3 = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(SaveTokenToTrustedAppsHelper.class));
        beanDefinition3.setDefinition(instance3);
        beanDefinition3.setKind(kind3);
        receiver.declareDefinition(beanDefinition3, new org.koin.core.definition.Options(false, false));
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, OidcDbStore> instance4 = (kotlin.jvm.functions.Function2) AuthCoordinatorFactory.instance;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory4 = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // Factory kind: each get of OidcDbStore calls AuthCoordinatorFactory again and receives a
        // separate store, so callers share no state through the container.
        org.koin.core.definition.Kind kind4 = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition beanDefinition4 = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(OidcDbStore.class));
        beanDefinition4.setDefinition(instance4);
        beanDefinition4.setKind(kind4);
        receiver.declareDefinition(beanDefinition4, new org.koin.core.definition.Options(false, false));
        // ServiceFactory builds a ForegroundDetector, so a request for BackgroundChecker yields
        // that subtype, and a new one each time because the kind is Factory.
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, BackgroundChecker> instance5 = (kotlin.jvm.functions.Function2) ServiceFactory.instance;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory5 = org.koin.core.definition.DefinitionFactory.INSTANCE;
        org.koin.core.definition.Kind kind5 = org.koin.core.definition.Kind.Factory;
        org.koin.core.definition.BeanDefinition beanDefinition5 = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(BackgroundChecker.class));
        beanDefinition5.setDefinition(instance5);
        beanDefinition5.setKind(kind5);
        // The order of declarations here does not set the order of creation, because each function
        // runs only when its type is resolved.
        receiver.declareDefinition(beanDefinition5, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        // The cast means a receiver that is not a Module fails with ClassCastException before any
        // definition is declared.
        register((org.koin.core.module.Module) receiver);
        // Returns Unit.INSTANCE to satisfy the Object return type of invoke.
        return Unit.INSTANCE;
    }
}
