/*
 * Binds the app to a Custom Tabs browser service ahead of use. The single INSTANCE is the only
 * entry point. Its static initializer builds lazy handles to the Context, CustomTabActivityHelper,
 * CustomTabsHelper and Logger2 from the Koin root scope, so nothing is resolved until
 * bindCustomTabService first reads them. That call asks CustomTabsHelper for a browser package,
 * then passes the package name and the context to CustomTabActivityHelper to bind.
 */
package com.pelvaro.authmanagerlite.customtab;

import android.content.Context;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.scope.Scope;

public final class BindCustomTabService implements AmlKoinComponent {

    private static String TAG = "BindCustomTabService";

    public static final BindCustomTabService INSTANCE;

    private static final Lazy<Context> contextLazy;

    private static Context getContext() {
        return contextLazy.getValue();
    }

    private static final Lazy<CustomTabActivityHelper> customTabActivityHelperLazy;

    private static CustomTabActivityHelper getCustomTabActivityHelper() {
        return customTabActivityHelperLazy.getValue();
    }

    private static final Lazy<CustomTabsHelper> customTabsHelperLazy;

    private static CustomTabsHelper getCustomTabsHelper() {
        return customTabsHelperLazy.getValue();
    }

    private static final Lazy<Logger2> loggerLazy;

    private static Logger2 getLogger() {
        return loggerLazy.getValue();
    }

    static {
        // INSTANCE must be assigned before the lines below, because getKoin is an instance method
        // and every lookup scope is taken through it.
        INSTANCE = new BindCustomTabService();
        Scope contextScope = INSTANCE.getKoin().getRootScope();
        // Each LazyKt.lazy defers the root-scope lookup until the first getValue. Kotlin's default
        // lazy is synchronized, so concurrent first calls still resolve only once.
        contextLazy = LazyKt.lazy(() -> contextScope.get(Reflection.getOrCreateKotlinClass(Context.class), null, null));
        Scope helperScope = INSTANCE.getKoin().getRootScope();
        customTabActivityHelperLazy = LazyKt.lazy(() -> helperScope.get(Reflection.getOrCreateKotlinClass(CustomTabActivityHelper.class), null, null));
        Scope tabsHelperScope = INSTANCE.getKoin().getRootScope();
        customTabsHelperLazy = LazyKt.lazy(() -> tabsHelperScope.get(Reflection.getOrCreateKotlinClass(CustomTabsHelper.class), null, null));
        Scope loggerScope = INSTANCE.getKoin().getRootScope();
        loggerLazy = LazyKt.lazy(() -> loggerScope.get(Reflection.getOrCreateKotlinClass(Logger2.class), null, null));
    }

    private BindCustomTabService() {
    }

    public void bindCustomTabService() {
        String packageName = getCustomTabsHelper().findCustomTabsPackage(getContext());
        // When no browser package is found (null or empty), binding is skipped silently and
        // nothing is logged.
        if (packageName == null || packageName.isEmpty()) {
            return;
        }
        getLogger().info(TAG, "!@  packageName  " + packageName);
        getCustomTabActivityHelper().bindCustomTabsService(packageName, getContext());
    }

    @Override
    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }

}
