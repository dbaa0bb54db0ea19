/*
 * Koin definition block that supplies RxJava's IO scheduler to SchedulerModule, which binds it to
 * Scheduler under the name "defaultIOScheduler". invoke casts Koin's untyped arguments and
 * forwards them to create.
 */
package com.pelvaro.workspace.helper;

import io.reactivex.Scheduler;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SchedulerModule$1 extends Lambda implements Function2 {
   public static final SchedulerModule$1 instance = new SchedulerModule$1();

   SchedulerModule$1() {
      super(2);
   }

   /**
    * Returns the scheduler from Schedulers.io() and does not create a new one.
    */
   public final Scheduler create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
      // The arguments are used only by these null checks, because the scheduler does not depend on
      // the scope or the parameters.
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      Intrinsics.checkNotNullParameter(it, "it");
      return io.reactivex.schedulers.Schedulers.io();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.koin.core.scope.Scope)first, (org.koin.core.parameter.DefinitionParameters)second);
   }
}
