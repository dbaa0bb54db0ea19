/*
 * Supplies the workspace helper with a cookie jar. The jar comes from the CookieSessionStore held
 * by the CookieClientDependencyProvider singleton. No client builder or user agent is supplied.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.workspace.helper.model.IWHClientDependency;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public final class ClientDependency
  implements IWHClientDependency
{
  ClientDependency() {}

  @Override
  public CookieJar getCookieJar()
  {
    return CookieClientDependencyProvider.access$getCookieJarProviderWrapper(CookieClientDependencyProvider.instance).getCookieSource().getCookieJar();
  }

  @Override
  public OkHttpClient.Builder getOkHttpClientBuilder()
  {
    return null;
  }

  @Override
  public String getUserAgent()
  {
    return null;
  }
}
