package com.pelvaro.authmanagerlite.auth.token.repository;

import android.content.Context;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.token.LogoutHandler;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.customtab.CCTabDSAuthLogoutActivity;
import com.pelvaro.authmanagerlite.customtab.CustomTabsHelper;

import e.f.b.j;
import e.f.b.o;
import e.f.b.q;
import e.i_2;

/**
 * Logout handler that opens the logout URL in a custom tab; dependencies are resolved lazily from
 * the shared Koin container.
 */
public final class WebLogoutImpl implements LogoutHandler, AmlKoinComponent {
    static final e.i.e_2[] $$delegatedProperties;
    private final e.h_2 applicationContext$delegate;

    private final e.h_2 customTabsHelper$delegate;

    private final e.h_2 logger$delegate;

    private final String tag;

    static {
        // Property descriptors for the three lazy delegates, indexed 0 to 2 in the order the
        // getters read them.
        e.i.e_2 contextProperty = (e.i.e_2) q.a(new o(q.b(WebLogoutImpl.class), "applicationContext", "getApplicationContext()Landroid/content/Context;"));
        e.i.e_2 customTabsHelperProperty = (e.i.e_2) q.a(new o(q.b(WebLogoutImpl.class), "customTabsHelper", "getCustomTabsHelper()Lcom/pelvaro/authmanagerlite/customtab/CustomTabsHelper;"));
        e.i.e_2 loggerProperty = (e.i.e_2) q.a(new o(q.b(WebLogoutImpl.class), "logger", "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;"));
        $$delegatedProperties = new e.i.e_2[]{contextProperty, customTabsHelperProperty, loggerProperty};
    }

    public WebLogoutImpl() {
        final org.b.b.h.a_2 qualifier = null;
        final e.f.a.a_2 parameters = null;
        // Each lookup runs only on first access of its property, so constructing this class never
        // touches the container.
        final org.b.b.j.a_2 contextScope = getKoin().b();
        this.applicationContext$delegate = i_2.a(new e.f.a.a_2() {
            @Override
            public Object invoke() {
                return contextScope.a(q.b(Context.class), qualifier, parameters);
            }
        });
        final org.b.b.j.a_2 customTabsScope = getKoin().b();
        this.customTabsHelper$delegate = i_2.a(new e.f.a.a_2() {
            @Override
            public Object invoke() {
                return customTabsScope.a(q.b(CustomTabsHelper.class), qualifier, parameters);
            }
        });
        final org.b.b.j.a_2 loggerScope = getKoin().b();
        this.logger$delegate = i_2.a(new e.f.a.a_2() {
            @Override
            public Object invoke() {
                return loggerScope.a(q.b(Logger2.class), qualifier, parameters);
            }
        });
        this.tag = "WebLogoutImpl";
    }

    private final Context getApplicationContext() {
        e.h_2 delegate = this.applicationContext$delegate;
        e.i.e_2 property = $$delegatedProperties[0];
        return (Context) delegate.a();
    }

    private final CustomTabsHelper getCustomTabsHelper() {
        e.h_2 delegate = this.customTabsHelper$delegate;
        e.i.e_2 property = $$delegatedProperties[1];
        return (CustomTabsHelper) delegate.a();
    }

    private final Logger2 getLogger() {
        e.h_2 delegate = this.logger$delegate;
        e.i.e_2 property = $$delegatedProperties[2];
        return (Logger2) delegate.a();
    }

    @Override
    public void logout(String logoutUrl) {
        j.c(logoutUrl, "logoutUrl");
        // A null or empty package name means no custom tabs provider was found on the device.
        String packageName = getCustomTabsHelper().getPackageNameToUse(getApplicationContext());
        getLogger().info(this.tag, "!@ package name for cc tabs " + packageName);
        // The logout page is only opened when a custom tabs package was found
        if (packageName == null || packageName.length() == 0) {
            return;
        }
        // Started from the application context, not an activity, so the intent created by the
        // logout activity's companion is what carries any launch flags it needs.
        citrix.android.content.Context.startActivity(getApplicationContext(), CCTabDSAuthLogoutActivity.Companion.createIntent(getApplicationContext(), logoutUrl));
    }

    @Override
    public org.b.b.a_2 getKoin() {
        return AmlKoinComponent.DefaultImpls.getKoin(this);
    }
}
