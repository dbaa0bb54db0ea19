/*
 * Base activity for screens that open Custom Tabs. Its constructor sets up lazy Koin root-scope
 * lookups for CustomTabActivityHelper, Logger2 and CustomTabsHelper. ctx_onCreate resolves the
 * browser package and registers the activity as the helper's connection listener, and
 * ctx_onDestroy clears that registration. The connection callbacks only log. Subclasses must call
 * super.ctx_onCreate before relying on getCustomTabPackageName.
 */
package com.pelvaro.authmanagerlite.customtab;

import android.content.Intent;
import android.os.Bundle;



import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.scope.Scope;

public class CCTabsLauncherBaseActivity extends draleVel.android.app.Activity implements CustomTabSessionListener, AmlKoinComponent {

    private final Lazy<CustomTabActivityHelper> customTabActivityHelperLazy;
    private final Lazy<Logger2> loggerLazy;
    private final Lazy<CustomTabsHelper> customTabsHelperLazy;

    /**
     * This is null until ctx_onCreate runs resolveCustomTabPackage, and it stays null if
     * findCustomTabsPackage returns null.
     */
    private String customTabPackageName;
    private final String logTag = "CCTabsLauncherBaseActivity";

    public CCTabsLauncherBaseActivity() {
        // Only the scopes are captured here; the helpers themselves are resolved on first use.
        Scope helperScope = getKoin().getRootScope();
        customTabActivityHelperLazy = LazyKt.lazy(() -> helperScope.get(Reflection.getOrCreateKotlinClass(CustomTabActivityHelper.class), null, null));
        Scope loggerScope = getKoin().getRootScope();
        loggerLazy = LazyKt.lazy(() -> loggerScope.get(Reflection.getOrCreateKotlinClass(Logger2.class), null, null));
        Scope tabsHelperScope = getKoin().getRootScope();
        customTabsHelperLazy = LazyKt.lazy(() -> tabsHelperScope.get(Reflection.getOrCreateKotlinClass(CustomTabsHelper.class), null, null));
    }

    private CustomTabsHelper getCustomTabsHelper() {
        return customTabsHelperLazy.getValue();
    }

    protected final CustomTabActivityHelper getCustomTabActivityHelper() {
        return customTabActivityHelperLazy.getValue();
    }

    protected final Logger2 getLogger() {
        return loggerLazy.getValue();
    }

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);
        resolveCustomTabPackage();
        getCustomTabActivityHelper().setConnectionListener(this);
    }

    @Override
    protected void ctx_onDestroy() {
        super.ctx_onDestroy();
        // Clearing the listener stops the helper from calling back into, or keeping a reference
        // to, this destroyed activity.
        getCustomTabActivityHelper().setConnectionListener(null);
    }

    @Override
    protected void ctx_onNewIntent(Intent intent) {
        super.ctx_onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // first created the activity.
        setIntent(intent);
    }

    protected final String getCustomTabPackageName() {
        return customTabPackageName;
    }

    @Override
    public void onCustomTabsConnected() {
        getLogger().debug(logTag," onCustomTabsConnected ");
    }

    @Override
    public void onCustomTabsDisconnected() {
        getLogger().debug(logTag," onCustomTabsDisconnected ");
    }

    protected void resolveCustomTabPackage() {
        customTabPackageName = getCustomTabsHelper().findCustomTabsPackage(this);
    }

    @Override
    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
