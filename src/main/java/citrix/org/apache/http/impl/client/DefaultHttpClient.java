/*
 * Builds library DefaultHttpClient instances. When SecureBrowseAspect has an invocation handler
 * and hooks are enabled, it replaces each new client with the result of wrapClient before
 * returning it. The no-argument and HttpParams constructors go through an advice step; the
 * connection-manager constructor returns the new client unwrapped.
 */
package citrix.org.apache.http.impl.client;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Extends the wrapper AbstractHttpClient, so its static forwarding methods can also be reached
 * through this class name.
 */
@Deprecated
public class DefaultHttpClient extends AbstractHttpClient {

  private static final  Object createObjectAdvice1(HttpParams arg0,SecureBrowseAspect aspect,  AroundClosure ac) {
    HttpClient tmp = createObjectBody0(arg0); 

    // createObject casts a wrapped client to DefaultHttpClient, so wrapClient must return a
    // DefaultHttpClient or the caller gets ClassCastException.
    if( SecureBrowseAspect.getInvocationHandler() != null && com.pelvaro.mdx.hooks.HookSettings.disabled == false)
    {
      tmp = (HttpClient) SecureBrowseAspect.getInvocationHandler().wrapClient(tmp);
    }  
    return tmp;
  }

  private static final  org.apache.http.impl.client.DefaultHttpClient createObjectBody0(HttpParams params ) {
    return new org.apache.http.impl.client.DefaultHttpClient(params);
  }

  @InterceptMethod
  public static org.apache.http.impl.client.DefaultHttpClient createObject(HttpParams arg0) {
    return (org.apache.http.impl.client.DefaultHttpClient)createObjectAdvice1(arg0, SecureBrowseAspect.aspectOf(), null );
  }

  private static final  Object createObjectAdvice3(SecureBrowseAspect aspect,  AroundClosure ac) {
  HttpClient tmp = createObjectBody2(); 
  
  if( SecureBrowseAspect.getInvocationHandler() != null && com.pelvaro.mdx.hooks.HookSettings.disabled == false)
  {
    tmp = (HttpClient) SecureBrowseAspect.getInvocationHandler().wrapClient(tmp);
  }  
  return tmp;
}

private static final  org.apache.http.impl.client.DefaultHttpClient createObjectBody2() {
  return new org.apache.http.impl.client.DefaultHttpClient();
}

  @InterceptMethod
  public static org.apache.http.impl.client.DefaultHttpClient createObject() {
    return (org.apache.http.impl.client.DefaultHttpClient)createObjectAdvice3(SecureBrowseAspect.aspectOf(), null );
  }

  /**
   * Has no advice step, so clients built with a connection manager never reach wrapClient.
   */
  @InterceptMethod
  public static org.apache.http.impl.client.DefaultHttpClient createObject(ClientConnectionManager arg0, HttpParams arg1) {
    return new org.apache.http.impl.client.DefaultHttpClient(arg0, arg1);
  }

}
