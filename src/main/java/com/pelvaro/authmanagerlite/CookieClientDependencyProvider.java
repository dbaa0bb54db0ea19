package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.network.contracts.ICookieJarProviderWrapper;
import com.pelvaro.workspace.helper.model.IWHClientDependency;
import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import e.f.b.q;
import e.i_2;

public final class CookieClientDependencyProvider implements AmlKoinComponent, IWHGetClientDependency
{
  static final e.i.e_2[] $$delegatedProperties = {(e.i.e_2) q.a(new e.f.b.o(q.b(CookieClientDependencyProvider.class), "cookieJarProviderWrapper",
      "getCookieJarProviderWrapper()Lcom/pelvaro/authmanagerlite/network/contracts/ICookieJarProviderWrapper;"))};
  /**
   * This must come before the static block, because that block uses instance to reach Koin.
   */
  public static final CookieClientDependencyProvider instance = new CookieClientDependencyProvider();
  private static final e.h_2 cookieJarProviderWrapperLazy;

  static
  {
    org.b.b.h.a_2 noQualifier = (org.b.b.h.a_2) null;
    e.f.a.a_2 noParameters = (e.f.a.a_2) null;
    // Koin has to be available when this class loads, since the scope is read here at class
    // initialization.
    org.b.b.j.a_2 scope = instance.getKoin().b();
    cookieJarProviderWrapperLazy = i_2.a((e.f.a.a_2) new CookieJarProviderWrapperFactory(scope, noQualifier, noParameters));
  }

  private CookieClientDependencyProvider() {}

  private final ICookieJarProviderWrapper getCookieJarProviderWrapper()
  {
    e.i.e_2 property = $$delegatedProperties[0];
    return (ICookieJarProviderWrapper) cookieJarProviderWrapperLazy.a();
  }

  public static final ICookieJarProviderWrapper access$getCookieJarProviderWrapper(CookieClientDependencyProvider provider)
  {
    return provider.getCookieJarProviderWrapper();
  }

  @Override
  public org.b.b.a_2 getKoin()
  {
    return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
  }

  @Override
  public IWHClientDependency getWHGetClientDependency()
  {
    // A new ClientDependency is made per call, but each one reads the cookie jar from the one
    // shared wrapper.
    return (IWHClientDependency) new ClientDependency();
  }
}
