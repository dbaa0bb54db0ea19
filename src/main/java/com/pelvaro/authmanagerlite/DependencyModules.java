package com.pelvaro.authmanagerlite;

import java.util.ArrayList;

public final class DependencyModules {
   private static final org.b.b.f.a_2 coreModule;
   private static final org.b.b.f.a_2 pluginModule;
   private static final org.b.b.f.a_2 sessionModule;
   private static final org.b.b.f.a_2 storageModule;
   private static final org.b.b.f.a_2 loggingModule;
   private static final org.b.b.f.a_2 authModule;
   private static final org.b.b.f.a_2 cryptoModule;
   private static final org.b.b.f.a_2 retrofitModule;
   private static final org.b.b.f.a_2 configModule;
   private static final org.b.b.f.a_2 tokenModule;
   private static final org.b.b.f.a_2 sessionStoreModule;
   private static final org.b.b.f.a_2 networkStateModule;
   private static final org.b.b.f.a_2 clientDependencyModule;
   private static final org.b.b.f.a_2 keyStoreModule;
   private static final org.b.b.f.a_2 preferencesModule;
   private static final org.b.b.f.a_2 ssoModule;
   private static final org.b.b.f.a_2 cacheModule;
   private static final org.b.b.f.a_2 httpModule;
   private static final org.b.b.f.a_2 dispatcherModule;
   private static final ArrayList<org.b.b.f.a_2> modules;

   /**
    * Returns the shared list itself. A caller that changes it changes the module set that every
    * later caller sees.
    */
   public static final ArrayList<org.b.b.f.a_2> getModules() {
      return modules;
   }

   static {
      // Every module is built with the same two false flags and the mask 3. The mask marks the two
      // boolean parameters as defaulted, so the false values passed here are placeholders.
      coreModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)DataSourceModule.INSTANCE, 3, null);
      pluginModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)AccountModule.instance, 3, null);
      sessionModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)SsoModule4.instance, 3, null);
      storageModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)SecondaryTokenModule.instance, 3, null);
      loggingModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)DataSourceModule2.INSTANCE, 3, null);
      authModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)DataSourceModule3.instance, 3, null);
      cryptoModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)CustomTabModule2.instance, 3, null);
      retrofitModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)CustomTabModule.INSTANCE, 3, null);
      configModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)SsoModule2.INSTANCE, 3, null);
      tokenModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)UserInfoRepositoryModule.INSTANCE, 3, null);
      sessionStoreModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)UserInfoDataSourceModule.INSTANCE, 3, null);
      networkStateModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)SsoModule3.INSTANCE, 3, null);
      clientDependencyModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)ClientDependencyModule.instance, 3, null);
      keyStoreModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)KeyStoreModule.instance, 3, null);
      preferencesModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)ModelModule.INSTANCE, 3, null);
      ssoModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)SsoModule.instance, 3, null);
      cacheModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)SsoEventModule.instance, 3, null);
      httpModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)RepositoryModule.INSTANCE, 3, null);
      dispatcherModule = org.b.c.b_2.a(false, false, (e.f.a.b_2)OAuthTokenDataModule.instance, 3, null);
      // The list order differs from the field order: clientDependencyModule sits third, and
      // sessionStoreModule and tokenModule come last. Keep this order when adding modules, because
      // the consumer of getModules receives them in this sequence.
      modules = e.a.i.b(new org.b.b.f.a_2[]{coreModule, pluginModule, clientDependencyModule, sessionModule, storageModule, loggingModule, authModule, cryptoModule, retrofitModule, configModule, keyStoreModule, preferencesModule, ssoModule, networkStateModule, cacheModule, httpModule, dispatcherModule, sessionStoreModule, tokenModule});
   }
}
