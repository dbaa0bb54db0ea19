/*
 * Koin definition block that supplies the RxAndroid main-thread scheduler to SchedulerModule,
 * which binds it to Scheduler under "defaultAndroidMainThread". invoke is the Function2 entry
 * point that casts its arguments and forwards them to create.
 */
package com.pelvaro.workspace.helper;

import io.reactivex.Scheduler;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SchedulerModule$2 extends Lambda implements Function2 {
   public static final SchedulerModule$2 instance = new SchedulerModule$2();

   SchedulerModule$2() {
      super(2);
   }

   /**
    * Returns the scheduler from io.reactivex.android.schedulers.AndroidSchedulers.a(). The arguments are checked for null only.
    */
   public final Scheduler create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      Intrinsics.checkNotNullParameter(it, "it");
      // mainThread() yields a scheduler that runs work on the Android main looper, so work
      // observed on it can update UI state.
      return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
   }

   @Override
   public Object invoke(Object first, Object second) {
      return this.create((org.koin.core.scope.Scope)first, (org.koin.core.parameter.DefinitionParameters)second);
   }
}
