package com.pelvaro.authmanagerlite;

import android.app.Application;
import android.content.Context;

import com.pelvaro.authmanagerlite.exceptions.AuthException;
import com.pelvaro.authmanagerlite.sso.TokenContentProvider;
import com.pelvaro.workspace.helper.WHModule;
import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

/**
 * Initialise method for accessing the Authentication module.
 *
 */
public final class AmlInitializer {
    private static boolean initialized;
    public static final AmlInitializer INSTANCE = new AmlInitializer();

    private AmlInitializer() {
    }

    /**
     * The check throws AuthException unchecked through sneakyThrow, even though init does not
     * declare it.
     */
    private void checkApplicationContext(Context context) {
        // Only an Application context is accepted
        if (!(context instanceof Application))
            throw sneakyThrow(new AuthException("AML module must be initialized with application context"));
    }

    /**
     * Initializer for AML module.
     * Internally this will initialize Koin instance using AmlKoinManager.
     * Koin initializer will be invoked on the first time only even if init() invoked multiple time.
     *
     * @param context       context reference to be passed to AML module.
     * @param amlClientDependency an interface defined for other SDK to provide configurations.
     */
    public synchronized static void init (final Context context, IAMLClientDependency amlClientDependency) {
        // Check for Application context
        INSTANCE.checkApplicationContext(context);

        // The context is checked before this flag, so a repeat call with a non-Application context
        // still throws.
        if (initialized) {
            // Init is already done
            return;
        }

        // Koin[DI] initialization
        AmlKoinManager.INSTANCE.init(context);
        // Store amlClientDependency as a Koin property
        AmlKoinManager.INSTANCE.getKoin().setProperty("amlClientDependencyProperty", amlClientDependency);

        // Workspace helper init
        WHModule.initialize(context, false, (IWHGetClientDependency) CookieClientDependencyProvider.instance);

        // Initialise TokenContentProvider
        TokenContentProvider.Companion.initUris(context);

        AppLogger.INSTANCE.registerRxErrorHandler();

        // done initializing
        initialized = true;
    }

    // Throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause; the declared
        // return type exists only so callers can write "throw".
        throw (T) thrown;
    }

}
