/*
 * Configuration lambda that fills a Koin module with two IAMLClientDependency singletons. One is
 * bound to ClientDependencyResolver, which fetches the object from a Koin property. The other is
 * bound to ClientDependencyWrapperFactory, which builds an AmlClientDependencyProxy.
 * DependencyModules hands the shared instance to Koin's module builder, which passes the new
 * Module in as the argument.
 */
package com.pelvaro.authmanagerlite;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class ClientDependencyModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public static final ClientDependencyModule instance;

   /**
    * Registers two singletons of the same type, IAMLClientDependency. Only their qualifiers tell
    * them apart, so a lookup has to name either "amlClientDependency" or
    * "amlClientDependencyWrapper".
    */
   public final void registerClientDependencies(org.koin.core.module.Module module) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(module, "receiver$0");
      org.koin.core.qualifier.Qualifier qualifier = (org.koin.core.qualifier.Qualifier)org.koin.core.qualifier.QualifierKt.named("amlClientDependency");
      // ClientDependencyResolver reads the Koin property only when this bean is first resolved,
      // not at registration.
      kotlin.jvm.functions.Function2 definition = (kotlin.jvm.functions.Function2)ClientDependencyResolver.instance;
      org.koin.core.definition.DefinitionFactory scope = org.koin.core.definition.DefinitionFactory.INSTANCE;
      org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
      // The second constructor argument, the scope qualifier, is null, so the bean is declared at
      // root level. Only the name qualifier separates it from the wrapper bean that is bound to
      // the same class.
      org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition<>(qualifier, (org.koin.core.qualifier.Qualifier)null, Reflection.getOrCreateKotlinClass(IAMLClientDependency.class));
      beanDefinition.setDefinition(definition);
      beanDefinition.setKind(kind);
      // Options(createdAtStart = false, override = true). The bean is built on first lookup, and
      // this definition may replace an earlier one with the same type and qualifier instead of
      // failing.
      org.koin.core.definition.Options options = new org.koin.core.definition.Options(false, true);
      module.declareDefinition(beanDefinition, options);
      org.koin.core.qualifier.Qualifier qualifier2 = (org.koin.core.qualifier.Qualifier)org.koin.core.qualifier.QualifierKt.named("amlClientDependencyWrapper");
      // The wrapper's body builds a proxy object rather than reading a property, so it does not
      // depend on amlClientDependencyProperty being set.
      kotlin.jvm.functions.Function2 definition2 = (kotlin.jvm.functions.Function2)ClientDependencyWrapperFactory.instance;
      org.koin.core.definition.DefinitionFactory scope2 = org.koin.core.definition.DefinitionFactory.INSTANCE;
      org.koin.core.definition.Kind kind2 = org.koin.core.definition.Kind.Single;
      org.koin.core.definition.BeanDefinition beanDefinition2 = new org.koin.core.definition.BeanDefinition<>(qualifier2, (org.koin.core.qualifier.Qualifier)null, Reflection.getOrCreateKotlinClass(IAMLClientDependency.class));
      beanDefinition2.setDefinition(definition2);
      beanDefinition2.setKind(kind2);
      // Same flags as the first definition: built lazily, and allowed to override.
      org.koin.core.definition.Options options2 = new org.koin.core.definition.Options(false, true);
      module.declareDefinition(beanDefinition2, options2);
   }

   @Override
   public Object invoke(Object o) {
      // Runs as the module's configuration lambda. It returns Unit.INSTANCE because the
      // lambda interface expects a result.
      registerClientDependencies((org.koin.core.module.Module)o);
      return Unit.INSTANCE;
   }

   ClientDependencyModule() {
      super(1);
   }

   static {
      instance = new ClientDependencyModule();
   }
}
