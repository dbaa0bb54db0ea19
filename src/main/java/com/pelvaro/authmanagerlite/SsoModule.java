/*
 * Configuration lambda that adds a single unqualified TrustedPackageSet definition, built by
 * SsoHandlerFactory, to a Koin module.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.sso.TrustedPackageSet;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class SsoModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public static final SsoModule instance;

   public final void registerSsoDependencies(org.koin.core.module.Module module) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(module, "receiver$0");
      kotlin.jvm.functions.Function2 definition = (kotlin.jvm.functions.Function2)SsoHandlerFactory.trustedPackageSets;
      // With a null name qualifier and a null scope qualifier, the bean is found by type alone at
      // root level.
      org.koin.core.qualifier.Qualifier qualifier = (org.koin.core.qualifier.Qualifier)null;
      org.koin.core.definition.DefinitionFactory scope = org.koin.core.definition.DefinitionFactory.INSTANCE;
      // Kind.Factory, unlike the Single kind used in ClientDependencyModule and KeyStoreModule,
      // makes Koin run the definition on every lookup. Each consumer therefore gets its own
      // TrustedPackageSet.
      org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Factory;
      org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition<>(qualifier, qualifier, Reflection.getOrCreateKotlinClass(TrustedPackageSet.class));
      beanDefinition.setDefinition(definition);
      beanDefinition.setKind(kind);
      // Options(createdAtStart = false, override = false). Nothing is built at startup, and this
      // definition may not replace another unqualified TrustedPackageSet definition.
      org.koin.core.definition.Options options = new org.koin.core.definition.Options(false, false);
      module.declareDefinition(beanDefinition, options);
   }

   @Override
   public Object invoke(Object o) {
      registerSsoDependencies((org.koin.core.module.Module)o);
      return Unit.INSTANCE;
   }

   SsoModule() {
      super(1);
   }

   static {
      instance = new SsoModule();
   }
}
