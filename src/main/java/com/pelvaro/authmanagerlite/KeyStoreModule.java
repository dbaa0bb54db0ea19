/*
 * Configuration lambda that registers two unqualified singletons in a Koin module: a KeyStore from
 * KeyStoreFactory and a KeyGenerator from KeyGeneratorFactory. Both have the Single kind, so each
 * provider call happens once, on first lookup, and that object is then shared by every consumer.
 */
package com.pelvaro.authmanagerlite;

import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;

final class KeyStoreModule extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public static final KeyStoreModule instance;

   public final void registerKeyStoreDependencies(org.koin.core.module.Module module) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(module, "receiver$0");
      kotlin.jvm.functions.Function2 definition = (kotlin.jvm.functions.Function2)KeyStoreFactory.instance;
      // One null value serves as both the name qualifier and the scope qualifier of both beans, so
      // each bean is found by its type alone.
      org.koin.core.qualifier.Qualifier qualifier = (org.koin.core.qualifier.Qualifier)null;
      org.koin.core.definition.DefinitionFactory scope = org.koin.core.definition.DefinitionFactory.INSTANCE;
      org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
      org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition<>(qualifier, qualifier, Reflection.getOrCreateKotlinClass(KeyStore.class));
      beanDefinition.setDefinition(definition);
      beanDefinition.setKind(kind);
      // Options(createdAtStart = false, override = false). The store is built lazily, and this
      // definition may not replace another unqualified KeyStore definition.
      org.koin.core.definition.Options options = new org.koin.core.definition.Options(false, false);
      module.declareDefinition(beanDefinition, options);
      kotlin.jvm.functions.Function2 definition2 = (kotlin.jvm.functions.Function2)KeyGeneratorFactory.instance;
      org.koin.core.definition.DefinitionFactory scope2 = org.koin.core.definition.DefinitionFactory.INSTANCE;
      org.koin.core.definition.Kind kind2 = org.koin.core.definition.Kind.Single;
      // Reuses the same null qualifier. Only the bound class, KeyGenerator rather than KeyStore,
      // keeps the two beans apart.
      org.koin.core.definition.BeanDefinition beanDefinition2 = new org.koin.core.definition.BeanDefinition<>(qualifier, qualifier, Reflection.getOrCreateKotlinClass(KeyGenerator.class));
      beanDefinition2.setDefinition(definition2);
      beanDefinition2.setKind(kind2);
      // Same flags: lazy creation, and no override.
      org.koin.core.definition.Options options2 = new org.koin.core.definition.Options(false, false);
      module.declareDefinition(beanDefinition2, options2);
   }

   @Override
   public Object invoke(Object o) {
      // Koin passes in the module being built. Casting anything else throws ClassCastException.
      registerKeyStoreDependencies((org.koin.core.module.Module)o);
      return Unit.INSTANCE;
   }

   KeyStoreModule() {
      super(1);
   }

   static {
      instance = new KeyStoreModule();
   }
}
