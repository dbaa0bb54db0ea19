/*
 * Configures a Koin application for ActivationPolicyHandler.init by turning on Android logging at
 * DEBUG level, registering the Android context and loading the given modules.
 */
package com.pelvaro.workspace.helper;

import android.content.Context;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class KoinConfigLambda extends Lambda implements Function1 {
   final Context context;
   final List modules;

   KoinConfigLambda(Context context, List modules) {
      super(1);
      this.context = context;
      this.modules = modules;
   }

   public final void configure(org.koin.core.KoinApplication receiver) {
      Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
      org.koin.android.ext.koin.KoinExtKt.androidLogger(receiver, org.koin.core.logger.Level.DEBUG);
      org.koin.android.ext.koin.KoinExtKt.androidContext(receiver, this.context);
      receiver.modules(this.modules);
   }

   /**
    * This is the Function1 entry point Koin calls with the application as receiver. The cast fails
    * on any other argument type, and Unit is returned.
    */
   @Override
   public Object invoke(Object receiver) {
      this.configure((org.koin.core.KoinApplication)receiver);
      return Unit.INSTANCE;
   }
}
