/*
 * Holds one process-wide Koin container for the helper package. init builds the container from an
 * Android context and a module list and stores it in a static wrapper, and getKoin reads that
 * wrapper, returning null until init has run. Once a container exists, later calls to init are
 * ignored, even with other modules.
 */
package com.pelvaro.workspace.helper;

import android.content.Context;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ActivationPolicyHandler {

   /**
    * Shared entry point; the private constructor leaves this as the only instance.
    */
   public static final ActivationPolicyHandler instance = new ActivationPolicyHandler();

   private static KoinWrapper wrapper = null;

   private ActivationPolicyHandler() {
   }

   /**
    * Equality and hash code both follow the wrapped container, so two wrappers around the same
    * Koin compare equal.
    */
   public static final class KoinWrapper {
      private final org.koin.core.Koin koin;

      public KoinWrapper(org.koin.core.Koin koin) {
         Intrinsics.checkParameterIsNotNull(koin, "koin");
         this.koin = koin;
      }

      public final org.koin.core.Koin getKoin() {
         return this.koin;
      }

      @Override
      public boolean equals(Object other) {
         if (this != other) {
            if (other instanceof KoinWrapper) {
               KoinWrapper other1 = (KoinWrapper)other;
               if (Intrinsics.areEqual(this.koin, other1.koin)) {
                  return true;
               }
            }

            return false;
         } else {
            return true;
         }
      }

      @Override
      public int hashCode() {
         org.koin.core.Koin current = this.koin;
         return current != null ? current.hashCode() : 0;
      }

      @Override
      public String toString() {
         return "WHKoinWrapper(koin=" + this.koin + ")";
      }
   }

    /**
     * Synchronized so two threads calling at once cannot build two containers; KoinConfigLambda
     * applies the logger, context and modules to the new application.
     */
    public final synchronized void init(Context context, List<org.koin.core.module.Module> modules) {
       Intrinsics.checkParameterIsNotNull(context, "context");
       Intrinsics.checkParameterIsNotNull(modules, "modules");
       if (wrapper == null) {
          org.koin.core.Koin koin = org.koin.dsl.KoinApplicationKt.koinApplication((Function1)(new KoinConfigLambda(context, modules))).getKoin();
          wrapper = new KoinWrapper(koin);
       }

    }

   /**
    * Not synchronized, and it returns null before init, so callers must run init first.
    */
   public final org.koin.core.Koin getKoin() {
      KoinWrapper current = wrapper;
      return current != null ? current.getKoin() : null;
   }
}
