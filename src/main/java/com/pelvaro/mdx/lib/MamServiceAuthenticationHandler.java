/*
 * Answers calls on a reflection proxy acting as an authentication callback. acquireToken goes to
 * the stored MamServiceAuthenticationCallback, with the stored Context placed before its three
 * string arguments. hashCode and equals are based on proxy identity, and other methods return
 * null.
 */
package com.pelvaro.mdx.lib;

import android.content.Context;

import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class MamServiceAuthenticationHandler implements InvocationHandler {


  final IntuneUtils.MamServiceAuthenticationCallback callback;
  final Context context;

  MamServiceAuthenticationHandler( IntuneUtils.MamServiceAuthenticationCallback callback1, Context context1 ) {
    super();
    callback = callback1;
    context  = context1;
  }//MamServiceAuthenticationHandler


  


  public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable {
     if ( method != null ) {
        String eventName = method.getName();

        //Callback -- acquireToken(String, String, String)
        if ( "acquireToken".equals(eventName) ) {
           // Exactly three arguments are required; any other count is logged and yields a null
           // token without calling the callback.
           if ( args == null || args.length != 3 ) {
              Logging.getPlugin().Critical( "MDX-IntuneUtils", eventName + " Unexpected arguments from acquireToken callback" );
              return null;
           } else {
              // The callback's return value becomes the proxy's result unchanged.
              return callback.acquireToken( context, (String)args[0], (String)args[1], (String)args[2] );
           }
        }

        //Callback -- Object.hashCode()
        else if ( "hashCode".equals(eventName) ) {
           return System.identityHashCode(proxy);
        }

        //Callback -- Object.equals(Object)
        else if ( "equals".equals(eventName) ) {
           return proxy == args[0];
        }
     }
    
     return null;
  }//invoke
  
}
