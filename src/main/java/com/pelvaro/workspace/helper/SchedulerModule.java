/*
 * Registers two Koin singles of the same type, Scheduler: the IO scheduler from SchedulerModule$1,
 * named "defaultIOScheduler", and the main-thread scheduler from SchedulerModule$2, named
 * "defaultAndroidMainThread". Both bind Scheduler, so callers pick one by name. Koin's module
 * builder calls invoke, which forwards the Module to define.
 */
package com.pelvaro.workspace.helper;

import io.reactivex.Scheduler;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class SchedulerModule extends Lambda implements kotlin.jvm.functions.Function1 {
   public static final SchedulerModule instance = new SchedulerModule();

   SchedulerModule() {
      super(1);
   }

   public final void define(org.koin.core.module.Module receiver) {
      Intrinsics.checkNotNullParameter(receiver, "receiver$0");
      org.koin.core.qualifier.Qualifier qualifier = org.koin.core.qualifier.QualifierKt.named("defaultIOScheduler");
      Function2 definition = (Function2)SchedulerModule$1.instance;
      org.koin.core.definition.DefinitionFactory definitions = org.koin.core.definition.DefinitionFactory.INSTANCE;
      org.koin.core.qualifier.Qualifier scopeQualifier = (org.koin.core.qualifier.Qualifier)null;
      // Single caches the first result, so this block runs at most once per Koin container and
      // later lookups get that same Scheduler.
      org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
      org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition(qualifier, scopeQualifier, Reflection.getOrCreateKotlinClass(Scheduler.class));
      beanDefinition.setDefinition(definition);
      beanDefinition.setKind(kind);
      receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
      // The second declaration reuses scopeQualifier and changes only the name, the block and the
      // kind. The name is what keeps it apart from the IO definition, since both bind Scheduler.
      qualifier = org.koin.core.qualifier.QualifierKt.named("defaultAndroidMainThread");
      definition = (Function2)SchedulerModule$2.instance;
      definitions = org.koin.core.definition.DefinitionFactory.INSTANCE;
      kind = org.koin.core.definition.Kind.Single;
      beanDefinition = new org.koin.core.definition.BeanDefinition(qualifier, scopeQualifier, Reflection.getOrCreateKotlinClass(Scheduler.class));
      beanDefinition.setDefinition(definition);
      beanDefinition.setKind(kind);
      receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
   }

   @Override
   public Object invoke(Object arg) {
      this.define((org.koin.core.module.Module)arg);
      return Unit.INSTANCE;
   }
}
