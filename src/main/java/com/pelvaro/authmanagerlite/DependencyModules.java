/*
 * Builds every Koin module for the library once, during static initialization of the class, and
 * exposes them as one list for starting Koin. Each module is created by passing a configuration
 * lambda's shared instance to Koin's module builder. getModules returns the one list object that
 * the static block fills.
 */
package com.pelvaro.authmanagerlite;

import java.util.ArrayList;

public final class DependencyModules {
   private static final org.koin.core.module.Module coreModule;
   private static final org.koin.core.module.Module pluginModule;
   private static final org.koin.core.module.Module sessionModule;
   private static final org.koin.core.module.Module storageModule;
   private static final org.koin.core.module.Module loggingModule;
   private static final org.koin.core.module.Module authModule;
   private static final org.koin.core.module.Module cryptoModule;
   private static final org.koin.core.module.Module retrofitModule;
   private static final org.koin.core.module.Module configModule;
   private static final org.koin.core.module.Module tokenModule;
   private static final org.koin.core.module.Module sessionStoreModule;
   private static final org.koin.core.module.Module networkStateModule;
   private static final org.koin.core.module.Module clientDependencyModule;
   private static final org.koin.core.module.Module keyStoreModule;
   private static final org.koin.core.module.Module preferencesModule;
   private static final org.koin.core.module.Module ssoModule;
   private static final org.koin.core.module.Module cacheModule;
   private static final org.koin.core.module.Module httpModule;
   private static final org.koin.core.module.Module dispatcherModule;
   /**
    * Holds the 19 modules in load order. That order differs from the field order:
    * clientDependencyModule is third and tokenModule is last.
    */
   private static final ArrayList<org.koin.core.module.Module> modules;

   public static final ArrayList<org.koin.core.module.Module> getModules() {
      // Returns the shared mutable list itself, not a copy. A caller that adds or removes entries
      // changes what every later caller sees.
      return modules;
   }

   static {
      // module(false, false, lambda) sets createdAtStart = false and override = false for the
      // module as a whole. Each lambda then declares its own definitions with their own options,
      // such as the override flag that ClientDependencyModule sets.
      coreModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)DataSourceModule.INSTANCE);
      pluginModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)AccountModule.instance);
      sessionModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)SsoModule4.instance);
      storageModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)SecondaryTokenModule.instance);
      loggingModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)DataSourceModule2.INSTANCE);
      authModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)DataSourceModule3.instance);
      cryptoModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)CustomTabModule2.instance);
      retrofitModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)CustomTabModule.INSTANCE);
      configModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)SsoModule2.INSTANCE);
      tokenModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)UserInfoRepositoryModule.INSTANCE);
      sessionStoreModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)UserInfoDataSourceModule.INSTANCE);
      networkStateModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)SsoModule3.INSTANCE);
      // This module binds two IAMLClientDependency singletons that differ only by name, so any
      // lookup of that type must pass a named qualifier.
      clientDependencyModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)ClientDependencyModule.instance);
      // Supplies the AndroidKeyStore KeyStore and the AES KeyGenerator as unqualified singletons.
      keyStoreModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)KeyStoreModule.instance);
      preferencesModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)ModelModule.INSTANCE);
      // Supplies TrustedPackageSet with the Factory kind, so each lookup gets a fresh object.
      ssoModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)SsoModule.instance);
      cacheModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)SsoEventModule.instance);
      httpModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)RepositoryModule.INSTANCE);
      dispatcherModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1)OAuthTokenDataModule.instance);
      // Each of the 19 modules built above is listed exactly once. A module added as a field must
      // also be added here, or Koin never sees its definitions.
      modules = kotlin.collections.CollectionsKt.arrayListOf(new org.koin.core.module.Module[]{coreModule, pluginModule, clientDependencyModule, sessionModule, storageModule, loggingModule, authModule, cryptoModule, retrofitModule, configModule, keyStoreModule, preferencesModule, ssoModule, networkStateModule, cacheModule, httpModule, dispatcherModule, sessionStoreModule, tokenModule});
   }
}
