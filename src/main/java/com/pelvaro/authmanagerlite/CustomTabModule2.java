package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.customtab.AuthWebViewSchemeProvider;
import com.pelvaro.authmanagerlite.datasource.RefreshTokenRepository;
import com.pelvaro.authmanagerlite.sso.SaveTokenToTrustedAppsHelper;
import com.pelvaro.authmanagerlite.token.api.AuthLauncher;
import e.f.b.q;
import e.u;

/**
 * Registers five unnamed entries, each keyed only by its declared type. A second unnamed entry of
 * the same type here would collide with the one already registered.
 */
final class CustomTabModule2 extends e.f.b.k implements e.f.a.b_2 {
    public static final CustomTabModule2 instance = new CustomTabModule2();

    CustomTabModule2() {
        super(1);
    }

    public final void register(org.b.b.f.a_2 receiver) {
        e.f.b.j.c(receiver, "receiver$0");
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, AuthLauncher> instance = (e.f.a.m) CustomTabProviderFactory.instance;
        org.b.b.h.a_2 noName = null;
        org.b.b.b.c_2 singleInstanceFactory = org.b.b.b.c_2.a;
        // The first three entries use kind Single. RefreshTokenRepository and BackgroundChecker
        // further down use kind Factory with the four-argument e_2 constructor.
        org.b.b.b.d_2 kind = org.b.b.b.d_2.Single;
        // The declared type AuthLauncher hides the concrete CustomTabAuthLauncher from callers.
        org.b.b.b.a_2 organizationData = new org.b.b.b.a_2<>(noName, noName, q.b(AuthLauncher.class));
        organizationData.a(instance);
        organizationData.a(kind);
        receiver.a(organizationData, new org.b.b.b.e_2(false, false));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, AuthWebViewSchemeProvider> instance2 = (e.f.a.m) CustomTabFactory.instance;
        org.b.b.b.c_2 singleInstanceFactory2 = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind2 = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 organizationData2 = new org.b.b.b.a_2<>(noName, noName, q.b(AuthWebViewSchemeProvider.class));
        organizationData2.a(instance2);
        organizationData2.a(kind2);
        receiver.a(organizationData2, new org.b.b.b.e_2(false, false));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, SaveTokenToTrustedAppsHelper> instance3 = (e.f.a.m) SsoFactory.instance;
        org.b.b.b.c_2 singleInstanceFactory3 = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind3 = org.b.b.b.d_2.Single;
        org.b.b.b.a_2 organizationData3 = new org.b.b.b.a_2<>(noName, noName, q.b(SaveTokenToTrustedAppsHelper.class));
        organizationData3.a(instance3);
        organizationData3.a(kind3);
        receiver.a(organizationData3, new org.b.b.b.e_2(false, false));
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, RefreshTokenRepository> instance4 = (e.f.a.m) AuthCoordinatorFactory.instance;
        org.b.b.b.c_2 singleInstanceFactory4 = org.b.b.b.c_2.a;
        // Kind Factory here, unlike the Single entries above.
        org.b.b.b.d_2 kind4 = org.b.b.b.d_2.Factory;
        org.b.b.b.a_2 organizationData4 = new org.b.b.b.a_2<>(noName, noName, q.b(RefreshTokenRepository.class));
        organizationData4.a(instance4);
        organizationData4.a(kind4);
        receiver.a(organizationData4, new org.b.b.b.e_2(false, false, 1, null));
        // Declared as BackgroundChecker, while ServiceFactory actually returns a
        // ForegroundDetector.
        e.f.a.m<org.b.b.j.a_2, org.b.b.g.a_2, BackgroundChecker> instance5 = (e.f.a.m) ServiceFactory.instance;
        org.b.b.b.c_2 singleInstanceFactory5 = org.b.b.b.c_2.a;
        org.b.b.b.d_2 kind5 = org.b.b.b.d_2.Factory;
        org.b.b.b.a_2 organizationData5 = new org.b.b.b.a_2<>(noName, noName, q.b(BackgroundChecker.class));
        organizationData5.a(instance5);
        organizationData5.a(kind5);
        receiver.a(organizationData5, new org.b.b.b.e_2(false, false, 1, null));
    }

    @Override
    public Object invoke(Object receiver) {
        register((org.b.b.f.a_2) receiver);
        // Returns u.a to satisfy the Object return type of invoke.
        return u.a;
    }
}
