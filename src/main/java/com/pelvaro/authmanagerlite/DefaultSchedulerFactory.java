package com.pelvaro.authmanagerlite;

import io.reactivex.Scheduler;

final class DefaultSchedulerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final DefaultSchedulerFactory instance;

   /**
    * Returns the scheduler from Schedulers.io(). Neither argument is used, so the result does not
    * depend on where it is resolved from.
    */
   public final Scheduler invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return io.reactivex.schedulers.Schedulers.io();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   DefaultSchedulerFactory() {
      super(2);
   }

   static {
      instance = new DefaultSchedulerFactory();
   }
}
