/*
 * Holds the function that DataSourceModule3 stores for TimeParser. When the container resolves
 * TimeParser, invoke forwards to create, which null-checks both arguments and returns a parser
 * built without them.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.data.parser.TimeParser;

final class DataSourceFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    /**
     * One shared instance is enough because the object keeps no state.
     */
    public static final DataSourceFactory instance = new DataSourceFactory();

    DataSourceFactory() {
        super(2);
    }

    public final TimeParser create(org.koin.core.scope.Scope receiver, org.koin.core.parameter.DefinitionParameters it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(receiver, "receiver$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return new TimeParser();
    }

    @Override
    public Object invoke(Object receiver, Object it) {
        return create((org.koin.core.scope.Scope) receiver, (org.koin.core.parameter.DefinitionParameters) it);
    }
}
