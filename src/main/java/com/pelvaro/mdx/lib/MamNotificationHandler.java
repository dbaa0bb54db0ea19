/*
 * Answers calls on a reflection proxy that receives management notifications, passing them to a
 * MamNotificationResultCallback together with the stored Context. The branch taken inside
 * onReceive depends on the action string fixed at construction, not on anything read from the
 * notification, so each handler serves one notification kind. For an enrollment result, the result
 * is fetched from the notification through the reflective IntuneUtils.enrollmentResultMethod and
 * converted by IntuneUtils.getEnrollmentResult before it reaches the callback. hashCode and equals
 * are based on proxy identity.
 */
package com.pelvaro.mdx.lib;

import android.content.Context;

import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class MamNotificationHandler implements InvocationHandler {


  /**
   * Selects the onReceive branch; any value other than the two handled ones is accepted but
   * forwards nothing.
   */
  final String action;
  final IntuneUtils.MamNotificationResultCallback callback;
  final Context context;

  MamNotificationHandler( String action1, IntuneUtils.MamNotificationResultCallback callback1, Context context1 ) {
    super();
    action   = action1;
    callback = callback1;
    context  = context1;
  }//MamNotificationHandler

  


  public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable {
     if ( method != null ) {
        String methodName = method.getName();

        //Callback -- onReceive(Notification)
        // Implementations should check the notification action and process it accordingly.
        if ( "onReceive".equals(methodName) ) {
           if ( args == null || args.length < 1 ) {
              Logging.getPlugin().Critical( "MDX-IntuneUtils", methodName + " Unexpected arguments from onReceive callback" );
              // false reports that the notification was not handled.
              return false;
           } else {
              //notification.getType() == Notification.Type.MAM_ENROLLMENT_RESULT
              if ( "MAM_ENROLLMENT_RESULT".equals(action) ) {
                 Object info = args[0];
                 IntuneUtils.Result result = IntuneUtils.getEnrollmentResult( IntuneUtils.enrollmentResultMethod.invoke(info) );
                 if ( callback != null ) {
                    callback.onReceiveMAMEnrollmentResult(result, context, "MAM_ENROLLMENT_RESULT" );
                 }
              }//MAM_ENROLLMENT_RESULT
  
              //notification.getType() == Notification.Type.REFRESH_APP_CONFIG
              else if ( "REFRESH_APP_CONFIG".equals(action) ) {
                 if ( callback != null ) {
                    callback.onReceiveAppConfig( context, "REFRESH_APP_CONFIG" );
                 }
              }//REFRESH_APP_CONFIG
  
              // true is returned whenever an argument was present, even if the action matched no
              // branch or the callback is null.
              return true;
           }
        }

        //Callback -- Object.hashCode()
        else if ( "hashCode".equals(methodName) ) {
           // Identity hash of the proxy, consistent with the identity-based equals below.
           return System.identityHashCode(proxy);
        }

        //Callback -- Object.equals(Object)
        else if ( "equals".equals(methodName) ) {
           return proxy == args[0];
        }
     }
     
     // Any other method, or a null method, yields null.
     return null;
  }
  
}
