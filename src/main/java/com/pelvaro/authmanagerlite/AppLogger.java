package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.contracts.Logger2;
import e.f.b.q;
import e.i_2;

/**
 * Holds the shared Logger2, resolved from the dependency container on first use.
 */
public final class AppLogger implements AmlKoinComponent {
    /**
     * Property metadata for the lazy logger delegate; only index 0 is present.
     */
    static final e.i.e_2[] delegatedProperties = {(e.i.e_2) q.a(new e.f.b.o(q.b(AppLogger.class), "logger",
            "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;"))};
    public static final AppLogger INSTANCE = new AppLogger();
    private static final e.h_2 loggerDelegate;

    static {
        org.b.b.h.a_2 qualifier = (org.b.b.h.a_2) null;
        e.f.a.a_2 parameters = (e.f.a.a_2) null;
        // The root scope is fetched during class initialization, so the container must be started
        // before this class loads.
        org.b.b.j.a_2 rootScope = INSTANCE.getKoin().b();
        // Resolves the logger lazily from the Koin root scope
        final class LoggerProvider extends e.f.b.k implements e.f.a.a_2 {
            public LoggerProvider() {
                super(0);
            }

            @Override
            public final Object invoke() {
                org.b.b.j.a_2 scope = rootScope;
                org.b.b.h.a_2 loggerQualifier = qualifier;
                e.f.a.a_2 loggerParameters = parameters;
                return scope.a(q.b(Logger2.class), loggerQualifier, loggerParameters);
            }
        }
        // The lookup runs once, on the first getLogger call, not at class load.
        loggerDelegate = i_2.a((e.f.a.a_2) new LoggerProvider());
    }

    private AppLogger() {}

    /**
     * Static accessor that gives other classes in this package access to the private logger
     * getter.
     */
    public static final Logger2 loggerOf(AppLogger appLogger) {
        return appLogger.getLogger();
    }

    private final Logger2 getLogger() {
        e.h_2 delegate = loggerDelegate;
        e.i.e_2 property = delegatedProperties[0];
        return (Logger2) delegate.a();
    }

    /**
     * Installs RxErrorHandler as the global handler for otherwise undeliverable errors.
     */
    public final void registerRxErrorHandler() {
        c.a.g.a_2.a((c.a.d.e_2) RxErrorHandler.INSTANCE);
    }

    @Override
    public org.b.b.a_2 getKoin() {
        return AmlKoinComponent.DefaultImpls.getKoin(this);
    }
}
