/*
 * Koin definition function that creates a JobSchedulerHelper. Nothing is taken from the scope or
 * the parameters.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.logging.JobSchedulerHelper;

final class SessionRepositoryFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final SessionRepositoryFactory instance;

   public final JobSchedulerHelper invoke(org.koin.core.scope.Scope scope, org.koin.core.parameter.DefinitionParameters it) {
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scope, "receiver$0");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
      return new JobSchedulerHelper();
   }

   @Override
   public Object invoke(Object scope, Object parameters) {
      // Koin's untyped call lands here. The arguments are cast and forwarded, so a wrong type
      // raises ClassCastException.
      return invoke((org.koin.core.scope.Scope)scope, (org.koin.core.parameter.DefinitionParameters)parameters);
   }

   SessionRepositoryFactory() {
      super(2);
   }

   static {
      instance = new SessionRepositoryFactory();
   }
}
