/*
 * Declares TimeParser as one unnamed Single definition on the module it is given, with
 * DataSourceFactory as the builder. The container keeps the first parser it builds and hands that
 * same parser to every later lookup.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.data.parser.TimeParser;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

final class DataSourceModule3 extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final DataSourceModule3 instance = new DataSourceModule3();

    DataSourceModule3() {
        super(1);
    }

    public final void register(org.koin.core.module.Module receiver) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.functions.Function2<org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters, TimeParser> instance = (kotlin.jvm.functions.Function2) DataSourceFactory.instance;
        // A null name keys the entry by TimeParser's class alone, so another unnamed TimeParser
        // declaration would collide with it.
        org.koin.core.qualifier.Qualifier noName = null;
        org.koin.core.definition.DefinitionFactory singleInstanceFactory = org.koin.core.definition.DefinitionFactory.INSTANCE;
        // Kind Single, so this entry uses the two-argument Options form like the other Single entries.
        org.koin.core.definition.Kind kind = org.koin.core.definition.Kind.Single;
        org.koin.core.definition.BeanDefinition beanDefinition = new org.koin.core.definition.BeanDefinition<>(noName, noName, Reflection.getOrCreateKotlinClass(TimeParser.class));
        beanDefinition.setDefinition(instance);
        beanDefinition.setKind(kind);
        // Overriding is off in Options, so declaring TimeParser again fails instead of replacing
        // this entry.
        receiver.declareDefinition(beanDefinition, new org.koin.core.definition.Options(false, false));
    }

    @Override
    public Object invoke(Object receiver) {
        // The module builder calls this through invoke, and the cast fails for any argument that
        // is not a Module.
        register((org.koin.core.module.Module) receiver);
        // Unit.INSTANCE is returned only to satisfy invoke's Object result.
        return Unit.INSTANCE;
    }
}
