/*
 * Deletes stored records for an outdated auth domain, first in this app's own AuthDataStore and
 * then in each trusted app through SsoUtils with the "v1/authDomainChanged" table. The companion's
 * deleteForAuthDomain schedules this class through the shared DataJobLauncher and passes the old
 * domain as the job data. That same string reaches each overridden hook of
 * CallSelfAndTrustedAppsJobService. Its three collaborators come lazily from the Koin root scope,
 * so none is resolved until a hook first uses it.
 */
package com.pelvaro.authmanagerlite.sso;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.storage.AuthDataStore;

import java.util.Iterator;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Deletes the persisted records of an outdated auth domain,
 * locally and in every trusted app.
 */
public final class AuthDomainChangedService extends CallSelfAndTrustedAppsJobService {

    /**
     * Single static instance that carries the scheduling entry point and its own Koin access.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * No preparation is needed before the delete, so the start hook is empty.
     */
    @Override
    public void onActionStarted(String oldAuthDomain) {
    }

    @Override
    public boolean shouldRunAction(String oldAuthDomain) {
        // Returns true for any input, including null or empty, so this class never filters which
        // domain gets deleted.
        return true;
    }

    @Override
    public void onActionRun(String oldAuthDomain) {
        // remove user info for the outdated auth domain
        AuthDataStore userInfoDbHelper = getUserInfoDbHelper();
        // Removes local rows whose domain matches the old one. The count is only logged, so zero
        // matches is not treated as an error.
        int deleted = userInfoDbHelper.deleteByAuthDomain(oldAuthDomain);
        CallSelfAndTrustedAppsJobService.DataJobLauncher.getLogger().info("AuthDomainChangedService", "!@ deleted " + deleted + " for self");
    }

    @Override
    public void onActionCompleted(String oldAuthDomain) {
        // Reads the trusted package list with the launcher's shared context each time this runs.
        // An empty list simply means no remote deletes.
        Iterator<String> iterator = getTrustedAppsProvider().getTrustedPackages(CallSelfAndTrustedAppsJobService.DataJobLauncher.getContext()).iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            // for each trusted app send a delete message as well
            int deleted = getSsoUtils().deleteRows(str, "v1/authDomainChanged", oldAuthDomain);
            // Logs the count that deleteRows returned for this package without checking it, so one
            // app's result does not stop the loop.
            CallSelfAndTrustedAppsJobService.DataJobLauncher.getLogger().info("AuthDomainChangedService", "!@ deleted " + deleted + " for app " + str);
        }
    }

    /**
     * The first call resolves CertHashUtils from Koin and later calls return the same cached
     * instance.
     */
    private final CertHashUtils getTrustedAppsProvider() {
        Lazy lazy = this.trustedApps;
        KProperty property = propertyRefs[0];
        return (CertHashUtils) lazy.getValue();
    }

    private final SsoUtils getSsoUtils() {
        Lazy lazy = this.ssoUtils;
        KProperty property = propertyRefs[1];
        return (SsoUtils) lazy.getValue();
    }

    /**
     * Resolves the AuthDataStore bound under the name "userInfoDBHelperName" rather than an
     * unqualified binding of that type.
     */
    private final AuthDataStore getUserInfoDbHelper() {
        Lazy lazy = this.userInfoDbHelper;
        KProperty property = propertyRefs[2];
        return (AuthDataStore) lazy.getValue();
    }

    /**
     * Assigned once in the constructor and never reassigned, so each collaborator is created at
     * most once per service instance.
     */
    private final Lazy trustedApps;
    private final Lazy ssoUtils;
    private final Lazy userInfoDbHelper;

    /**
     * Reads the Koin root scope eagerly here, so Koin must already be started when the service is
     * built. The actual get is deferred into each lazy. A null qualifier and null parameters
     * select the default binding.
     */
    public AuthDomainChangedService() {
        org.koin.core.qualifier.Qualifier qualifier = null;
        Function0 function0 = null;
        org.koin.core.scope.Scope tempScope = getKoin().getRootScope();
        this.trustedApps = LazyKt.lazy(() -> {
            return tempScope.get(Reflection.getOrCreateKotlinClass(CertHashUtils.class), qualifier, function0);
        });

        org.koin.core.scope.Scope ssoUtilsScope = getKoin().getRootScope();
        this.ssoUtils = LazyKt.lazy(() -> {
            return ssoUtilsScope.get(Reflection.getOrCreateKotlinClass(SsoUtils.class), qualifier, function0);
        });

        org.koin.core.qualifier.Qualifier userInfoQualifier = org.koin.core.qualifier.QualifierKt.named("userInfoDBHelperName");
        org.koin.core.scope.Scope userInfoScope = getKoin().getRootScope();

        this.userInfoDbHelper = LazyKt.lazy(() -> {
            return userInfoScope.get(Reflection.getOrCreateKotlinClass(AuthDataStore.class), userInfoQualifier, function0);
        });
    }

    /**
     * Property metadata for the three lazy getters, indexed 0 for trusted apps, 1 for SsoUtils and
     * 2 for the user info store, matching the indexes the getters read.
     */
    static final KProperty[] propertyRefs = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AuthDomainChangedService.class), "trustedAppsProvider", "getTrustedAppsProvider()Lcom/pelvaro/authmanagerlite/sso/CertHashUtils;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AuthDomainChangedService.class), "ssoUtils", "getSsoUtils()Lcom/pelvaro/authmanagerlite/sso/SsoUtils;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AuthDomainChangedService.class), "userInfoDbOperationHelper", "getUserInfoDbOperationHelper()Lcom/pelvaro/authmanagerlite/userinfo/contracts/AuthDataStore;"))};

    public static final class Companion implements AmlKoinComponent {
        private Companion() {
        }

        /**
         * Passes the old domain as the job data, 3 as the second argument and this class's name so
         * the launcher knows which service to run. It returns the launcher's own result unchanged.
         */
        public final int deleteForAuthDomain(String oldAuthDomain) {
            CallSelfAndTrustedAppsJobService.DataJobLauncher launcher = CallSelfAndTrustedAppsJobService.DataJobLauncher;
            String name = AuthDomainChangedService.class.getName();
            return launcher.scheduleJobUsingJobInfo(oldAuthDomain, 3, name);
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        @Override
        public org.koin.core.Koin getKoin() {
            // Delegates to the shared helper so the companion uses the same Koin instance as the
            // rest of the library.
            return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
        }
    }
}
