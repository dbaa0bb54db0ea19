/*
 * Singleton that gives the workspace helper a ClientDependency and holds the CookieSessionStore
 * that those dependencies read their cookie jar from. The store is resolved from the Koin root
 * scope on first access, through a lazy wrapper created when the class is initialised.
 * ClientDependency reaches the store through the static accessor.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.network.CookieSessionStore;
import com.pelvaro.workspace.helper.model.IWHClientDependency;
import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

public final class CookieClientDependencyProvider implements AmlKoinComponent, IWHGetClientDependency
{
  static final kotlin.reflect.KProperty[] $$delegatedProperties = {(kotlin.reflect.KProperty) Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CookieClientDependencyProvider.class), "cookieJarProviderWrapper",
      "getCookieJarProviderWrapper()Lcom/pelvaro/authmanagerlite/network/CookieSessionStore;"))};
  /**
   * Declared before the static block, so the instance already exists when that block calls its
   * getKoin.
   */
  public static final CookieClientDependencyProvider instance = new CookieClientDependencyProvider();
  private static final kotlin.Lazy cookieJarProviderWrapperLazy;

  static
  {
    org.koin.core.qualifier.Qualifier noQualifier = (org.koin.core.qualifier.Qualifier) null;
    kotlin.jvm.functions.Function0 noParameters = (kotlin.jvm.functions.Function0) null;
    org.koin.core.scope.Scope scope = instance.getKoin().getRootScope();
    // Koin is asked for the CookieSessionStore only when the lazy is first read, not here.
    cookieJarProviderWrapperLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) new CookieJarProviderWrapperFactory(scope, noQualifier, noParameters));
  }

  private CookieClientDependencyProvider() {}

  private final CookieSessionStore getCookieJarProviderWrapper()
  {
    kotlin.reflect.KProperty property = $$delegatedProperties[0];
    return (CookieSessionStore) cookieJarProviderWrapperLazy.getValue();
  }

  public static final CookieSessionStore access$getCookieJarProviderWrapper(CookieClientDependencyProvider provider)
  {
    return provider.getCookieJarProviderWrapper();
  }

  @Override
  public org.koin.core.Koin getKoin()
  {
    return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
  }

  @Override
  public IWHClientDependency getWHGetClientDependency()
  {
    // Each call returns a new ClientDependency, and all of them share the one lazily resolved
    // cookie store.
    return (IWHClientDependency) new ClientDependency();
  }
}
