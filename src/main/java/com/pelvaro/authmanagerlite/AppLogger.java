/*
 * Supplies the library with one shared Logger2 from the Koin root scope, and installs the global
 * RxJava error handler. The root scope is captured when the class initializes. The Logger2 lookup
 * waits until the first loggerOf call, and the lazy delegate returns that same instance on every
 * later call.
 */
package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.contracts.Logger2;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

/**
 * Holds the shared Logger2, resolved from the dependency container on first use.
 */
public final class AppLogger implements AmlKoinComponent {
    static final kotlin.reflect.KProperty[] delegatedProperties = {(kotlin.reflect.KProperty) Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AppLogger.class), "logger",
            "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;"))};
    /**
     * Must stay above the static block, which calls getKoin() on INSTANCE. Static initializers run
     * in text order, so moving this below the block would leave INSTANCE null there.
     */
    public static final AppLogger INSTANCE = new AppLogger();
    private static final kotlin.Lazy loggerDelegate;

    static {
        org.koin.core.qualifier.Qualifier qualifier = (org.koin.core.qualifier.Qualifier) null;
        kotlin.jvm.functions.Function0 parameters = (kotlin.jvm.functions.Function0) null;
        org.koin.core.scope.Scope rootScope = INSTANCE.getKoin().getRootScope();
        // Resolves the logger lazily from the Koin root scope
        final class LoggerProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
            public LoggerProvider() {
                super(0);
            }

            @Override
            public final Object invoke() {
                org.koin.core.scope.Scope scope = rootScope;
                org.koin.core.qualifier.Qualifier loggerQualifier = qualifier;
                kotlin.jvm.functions.Function0 loggerParameters = parameters;
                // Runs only on the first getValue of the delegate. Both the qualifier and the
                // parameters are null, so this resolves the unnamed Logger2 definition.
                return scope.get(Reflection.getOrCreateKotlinClass(Logger2.class), loggerQualifier, loggerParameters);
            }
        }
        // Kotlin's lazy defaults to synchronized mode, so concurrent first calls still resolve
        // Logger2 once.
        loggerDelegate = LazyKt.lazy((kotlin.jvm.functions.Function0) new LoggerProvider());
    }

    private AppLogger() {}

    public static final Logger2 loggerOf(AppLogger appLogger) {
        return appLogger.getLogger();
    }

    private final Logger2 getLogger() {
        kotlin.Lazy delegate = loggerDelegate;
        kotlin.reflect.KProperty property = delegatedProperties[0];
        return (Logger2) delegate.getValue();
    }

    /**
     * Makes RxErrorHandler receive the errors that RxJava cannot deliver to a subscriber.
     */
    public final void registerRxErrorHandler() {
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler((io.reactivex.functions.Consumer) RxErrorHandler.INSTANCE);
    }

    @Override
    public org.koin.core.Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
