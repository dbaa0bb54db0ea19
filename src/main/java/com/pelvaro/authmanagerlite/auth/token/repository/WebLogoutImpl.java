/*
 * Starts CCTabDSAuthLogoutActivity with an intent built for a logout URL, but only after the
 * CustomTabsHelper reports a package name. The application context, the CustomTabsHelper and the
 * Logger2 are each looked up by type from the Koin root scope on first use. Their lazy delegates
 * then cache them, so repeated calls to logout reuse the same instances. logout resolves the
 * package name, logs it, checks it, and only then builds and starts the intent.
 */
package com.pelvaro.authmanagerlite.auth.token.repository;

import android.content.Context;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.token.LogoutHandler;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.customtab.CCTabDSAuthLogoutActivity;
import com.pelvaro.authmanagerlite.customtab.CustomTabsHelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

public final class WebLogoutImpl implements LogoutHandler, AmlKoinComponent {
    /**
     * Property references for the three delegated values, in the order context, custom tabs
     * helper, logger; the getters read indexes 0, 1 and 2 of this array in that order.
     */
    static final kotlin.reflect.KProperty[] $$delegatedProperties;
    private final kotlin.Lazy applicationContext$delegate;

    private final kotlin.Lazy customTabsHelper$delegate;

    private final kotlin.Lazy logger$delegate;

    private final String tag;

    static {
        kotlin.reflect.KProperty contextProperty = (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WebLogoutImpl.class), "applicationContext", "getApplicationContext()Landroid/content/Context;"));
        kotlin.reflect.KProperty customTabsHelperProperty = (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WebLogoutImpl.class), "customTabsHelper", "getCustomTabsHelper()Lcom/pelvaro/authmanagerlite/customtab/CustomTabsHelper;"));
        kotlin.reflect.KProperty loggerProperty = (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WebLogoutImpl.class), "logger", "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;"));
        $$delegatedProperties = new kotlin.reflect.KProperty[]{contextProperty, customTabsHelperProperty, loggerProperty};
    }

    public WebLogoutImpl() {
        final org.koin.core.qualifier.Qualifier qualifier = null;
        final kotlin.jvm.functions.Function0 parameters = null;
        // Each lazy block captures the root scope fetched here, with a null qualifier and null
        // parameters, so the lookup is by type alone; getKoin runs now during construction, but
        // the scope's get runs only on the first access through a getter.
        final org.koin.core.scope.Scope contextScope = getKoin().getRootScope();
        this.applicationContext$delegate = LazyKt.lazy(new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                return contextScope.get(Reflection.getOrCreateKotlinClass(Context.class), qualifier, parameters);
            }
        });
        final org.koin.core.scope.Scope customTabsScope = getKoin().getRootScope();
        this.customTabsHelper$delegate = LazyKt.lazy(new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                return customTabsScope.get(Reflection.getOrCreateKotlinClass(CustomTabsHelper.class), qualifier, parameters);
            }
        });
        final org.koin.core.scope.Scope loggerScope = getKoin().getRootScope();
        this.logger$delegate = LazyKt.lazy(new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                return loggerScope.get(Reflection.getOrCreateKotlinClass(Logger2.class), qualifier, parameters);
            }
        });
        // Tag passed to Logger2.info when logout reports the package name.
        this.tag = "WebLogoutImpl";
    }

    private final Context getApplicationContext() {
        kotlin.Lazy delegate = this.applicationContext$delegate;
        kotlin.reflect.KProperty property = $$delegatedProperties[0];
        return (Context) delegate.getValue();
    }

    private final CustomTabsHelper getCustomTabsHelper() {
        kotlin.Lazy delegate = this.customTabsHelper$delegate;
        kotlin.reflect.KProperty property = $$delegatedProperties[1];
        return (CustomTabsHelper) delegate.getValue();
    }

    private final Logger2 getLogger() {
        kotlin.Lazy delegate = this.logger$delegate;
        kotlin.reflect.KProperty property = $$delegatedProperties[2];
        return (Logger2) delegate.getValue();
    }

    @Override
    public void logout(String logoutUrl) {
        // A null logoutUrl throws here, before the helper or the context is touched.
        Intrinsics.checkNotNullParameter(logoutUrl, "logoutUrl");
        // The helper may return null or an empty string, and the check below treats both as no
        // package; logging comes first, so a null result still shows up in the log, as the text
        // null.
        String packageName = getCustomTabsHelper().getPackageNameToUse(getApplicationContext());
        getLogger().info(this.tag, "!@ package name for cc tabs " + packageName);
        // The logout page is only opened when a custom tabs package was found
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        // The same cached application context is used both to create the intent and to start it,
        // and the intent carries logoutUrl to CCTabDSAuthLogoutActivity.
        citrix.android.content.Context.startActivity(getApplicationContext(), CCTabDSAuthLogoutActivity.companion.createIntent(getApplicationContext(), logoutUrl));
    }

    @Override
    public org.koin.core.Koin getKoin() {
        // The Koin instance is resolved through AmlKoinHelper for this component; the constructor
        // needs it to reach the root scope for all three lookups.
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
