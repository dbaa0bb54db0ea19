/*
 * Logs a store out locally and in trusted apps as a job-service task that Companion.schedule
 * queues with the store URL. The CallSelfAndTrustedAppsJobService hooks clear session cookies,
 * check the stored ID token and a freshly created token, delete the local record, and ask each
 * trusted package to delete its record. The store URL is the key passed to every hook. Five
 * collaborators come lazily from the Koin root scope, and the two TokenApi bindings are told apart
 * by name.
 */
package com.pelvaro.authmanagerlite.sso;

import android.webkit.CookieManager;

import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.token.TokenApi;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.storage.AuthDataStore;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.qualifier.QualifierKt;
import org.koin.core.scope.Scope;

import java.io.IOException;

/**
 * A class used to provide remote operation for logout.
 */
public class LogoutService extends CallSelfAndTrustedAppsJobService {

    public static final Companion Companion = new Companion(null);

    private final Lazy ssoUtils;

    private final Lazy trustedAppsProvider;

    private final Lazy dsAuthNetwork;

    private final Lazy oidcNetwork;

    private final Lazy userInfoDbOperationHelper;

    /**
     * The root scope is fetched here, so Koin must be resolvable when the service is built. Each
     * instance is fetched only on its first getter call and then kept by the Lazy. A null
     * qualifier picks the unnamed binding, so the Athena and OIDC fields each pass their own name.
     */
    public LogoutService() {
        Qualifier qualifier = null;
        Function0 parameters = null;
        Scope ssoUtilsScope = getKoin().getRootScope();
        ssoUtils = LazyKt.lazy(new SsoUtilsFactory(ssoUtilsScope, qualifier, parameters));
        Scope trustedAppsScope = getKoin().getRootScope();
        trustedAppsProvider = LazyKt.lazy(new TrustedAppsProviderFactory(trustedAppsScope, qualifier, parameters));
        Qualifier athenaQualifier = QualifierKt.named("primaryTokenAthenaNwkDataSourceName");
        Scope athenaScope = getKoin().getRootScope();
        dsAuthNetwork = LazyKt.lazy(new DsAuthNetworkFactory(athenaScope, athenaQualifier, parameters));
        Qualifier oidcQualifier = QualifierKt.named("primaryTokenOidcNwkDataSourceName");
        Scope oidcScope = getKoin().getRootScope();
        oidcNetwork = LazyKt.lazy(new OidcNetworkFactory(oidcScope, oidcQualifier, parameters));
        Qualifier userInfoQualifier = QualifierKt.named("userInfoDBHelperName");
        Scope userInfoScope = getKoin().getRootScope();
        userInfoDbOperationHelper = LazyKt.lazy(new UserInfoDbHelperFactory(userInfoScope, userInfoQualifier, parameters));
    }

    private final SsoUtils getSsoUtils() {
        return (SsoUtils) ssoUtils.getValue();
    }

    private final CertHashUtils getTrustedAppsProvider() {
        return (CertHashUtils) trustedAppsProvider.getValue();
    }

    private final TokenApi getDsAuthNetwork() {
        return (TokenApi) dsAuthNetwork.getValue();
    }

    private final TokenApi getOidcNetwork() {
        return (TokenApi) oidcNetwork.getValue();
    }

    private final AuthDataStore getUserInfoDbOperationHelper() {
        return (AuthDataStore) userInfoDbOperationHelper.getValue();
    }

    /**
     * Passing null as the callback removes session cookies without waiting for a result, and
     * persistent cookies stay in place.
     */
    @Override
    public void onActionStarted(String data) {
        // Removes all the session cookies
        CookieManager.getInstance().removeSessionCookies(null);
    }

    /**
     * Both flags start true, so a missing stored token, a missing OIDC configuration or a null
     * created token each count as passing. Only a false from verifyIdToken or verifySignature
     * stops the action. For example, no stored token and a failed signature gives true && false,
     * which is false.
     */
    @Override
    public boolean shouldRunAction(String storeUrl) throws IOException {
        boolean isTokenVerified = true;

        RequestTokenResponse dbTokenResponse = getUserInfoDbOperationHelper().getTokenResponse(storeUrl);

        if (dbTokenResponse != null) {
            isTokenVerified = getDsAuthNetwork().verifyIdToken(dbTokenResponse, storeUrl);
        }

        Qualifier amlQualifier = QualifierKt.named("amlClientDependencyWrapper");
        Function0 parameters = null;
        // The client dependency is looked up on every call, not kept in a field.
        IAMLClientDependency amlClientDependency = (IAMLClientDependency) getKoin().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(IAMLClientDependency.class), amlQualifier, parameters);

        OIDCConfiguration oidcConfig = amlClientDependency.getOidcConfiguration(storeUrl);
        boolean isSignatureVerified = true;
        if (oidcConfig != null) {
            // The token built from the configured Athena client ID and scope is what the OIDC
            // network checks, not the stored response.
            String idToken = getUserInfoDbOperationHelper().createAuthToken(
                    storeUrl,
                    oidcConfig.getAthenaClientID(),
                    oidcConfig.getScope()
            );
            if (idToken != null) {
                isSignatureVerified = getOidcNetwork().verifySignature(idToken, storeUrl);
            }
        }

        return isSignatureVerified && isTokenVerified;
    }

    @Override
    public void onActionRun(String storeUrl) {
        // The deleted-row count is only logged, and zero is not treated as an error.
        int response = getUserInfoDbOperationHelper().deleteByKey(storeUrl);
        CallSelfAndTrustedAppsJobService.DataJobLauncher.getLogger().debug("LogoutService", "!@ deleted " + response + " for self");
    }

    @Override
    public void onActionCompleted(String storeUrl) {
        // Each trusted package gets its own delete at the v1/logout path keyed by the store URL.
        // An empty list does nothing, and results are only logged.
        for (String trustedApp : getTrustedAppsProvider().getTrustedPackages(CallSelfAndTrustedAppsJobService.DataJobLauncher.getContext())) {
            int response = getSsoUtils().deleteByStoreUrl(trustedApp, "v1/logout", storeUrl);
            CallSelfAndTrustedAppsJobService.DataJobLauncher.getLogger().debug("LogoutService", "!@ deleted " + response + " for app " + trustedApp);
        }
    }

    public static final class Companion implements AmlKoinComponent {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Schedules the logout task for the given store.
         *
         * @param storeUrl The store url to carry over to the task.
         */
        public final int schedule(String storeUrl) {
            CallSelfAndTrustedAppsJobService.DataJobLauncher launcher = CallSelfAndTrustedAppsJobService.DataJobLauncher;
            String name = LogoutService.class.getName();
            // Passes 1 with this class's name, while OfflineLogoutService passes 2.
            return launcher.scheduleJobUsingJobInfo(storeUrl, 1, name);
        }

        @Override
        public Koin getKoin() {
            return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
        }
    }
}
