/*
 * Answers calls made on a reflection proxy by dispatching on the method's name. onSuccess and
 * onError go to the stored AdalCallbacks, each with the stored ActivityHost, while hashCode and
 * equals are answered locally from handler and proxy state.
 */
package com.pelvaro.mdx.lib;

import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.policy.ActivityHost;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class AdalCallbackHandler implements InvocationHandler {
   final AdalUtils.AdalCallbacks callbacks;
   final ActivityHost state;
   int hashCodeValue;
   
   AdalCallbackHandler(AdalUtils.AdalCallbacks paramAdalCallbacks, ActivityHost paramActivityHost) {
      super();
      this.callbacks = paramAdalCallbacks;
      this.state = paramActivityHost;
      // Copied once from AdalUtils.callbackHashCode, so later changes to that field do not change
      // the hash code this handler reports.
      this.hashCodeValue = AdalUtils.callbackHashCode;
   }
   
   public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      if (method != null) {
         String methodName = method.getName();
         if ("onSuccess".equals(methodName)) {
            // With no argument nothing is forwarded and the call is only logged; with one, the
            // first argument is converted by AdalUtils.toAdalInfo before onAdalSuccess receives
            // it.
            if (args != null && args.length > 0) {
               AdalUtils.AdalInfo info = AdalUtils.toAdalInfo(args[0]);
               this.callbacks.onAdalSuccess(this.state, info);
            } else {
               Logging.getPlugin().Critical("MDX-AdalUtils", "ADAL:AuthenticationContext.acquireToken() Unexpected arguments from onSuccess callback");
            }
         } else if ("onError".equals(methodName)) {
            // With no arguments onAdalError is still called, with a null error.
            Exception error = null;
            if (args != null && args.length > 0) {
               error = (Exception)args[0];
            }
            
            this.callbacks.onAdalError(this.state, error);
         } else if ("hashCode".equals(methodName)) {
            return this.hashCodeValue;
         } else if ("equals".equals(methodName)) {
            // Identity comparison: only the proxy itself is equal to the proxy.
            return args != null && args.length > 0 && proxy == args[0];
         } else {
            // Any other method name is logged and the call returns null.
            Logging.getPlugin().Critical("MDX-AdalUtils", "ADAL:AuthenticationContext.acquireToken() Unimplemented method = " + proxy.getClass().getCanonicalName() + "." + methodName);
         }
      }
      
      return null;
   }
}
