/*
 * Wipes every auth record, first in this app's own AuthDataStore and then in each trusted app
 * through SsoUtils with the "v1/cleanDatabase" table. The companion's clearAllData schedules this
 * class through DataJobLauncher with the fixed data string "data". None of the hooks here reads
 * that string, so it only fills the slot the launcher expects. Collaborators come lazily from the
 * Koin root scope, exactly as in AuthDomainChangedService.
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

public final class CleanDatabaseService extends CallSelfAndTrustedAppsJobService {

    /**
     * Static instance through which callers start the wipe.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Nothing to prepare before deleting, so this hook is empty.
     */
    @Override
    public void onActionStarted(String data) {
    }

    @Override
    public boolean shouldRunAction(String data) {
        // Always allows the run, since wiping everything does not depend on the job data.
        return true;
    }

    @Override
    public void onActionRun(String data) {
        // remove all records
        AuthDataStore userInfoDbHelper = this.getUserInfoDbHelper();
        // Deletes every local row regardless of domain or tag. The returned count is only logged.
        int deleted = userInfoDbHelper.deleteAllRecords();
        CallSelfAndTrustedAppsJobService.DataJobLauncher.getLogger().info("CleanDatabaseService", "!@ deleted " + deleted + " for self");
    }

    @Override
    public void onActionCompleted(String data) {
        // Fetches trusted packages with the launcher's context. If the list is empty, only the
        // local wipe has happened.
        Iterator<String> iterator = this.getTrustedAppsProvider().getTrustedPackages(CallSelfAndTrustedAppsJobService.DataJobLauncher.getContext()).iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            // for each trusted app send a delete message as well
            int deleted = SsoUtils.deleteRows$default(getSsoUtils(), str, "v1/cleanDatabase", null, 4, null);
            // Each app's count is logged independently, so a zero for one package does not affect
            // the others.
            CallSelfAndTrustedAppsJobService.DataJobLauncher.getLogger().info("CleanDatabaseService", "!@ deleted " + deleted + " for app " + str);
        }
    }

    /**
     * Resolves CertHashUtils from Koin on first use and caches it inside the Lazy.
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
     * Uses the AuthDataStore registered under "userInfoDBHelperName", the same named binding used
     * by AuthDomainChangedService.
     */
    private final AuthDataStore getUserInfoDbHelper() {
        Lazy lazy = this.userInfoDbHelper;
        KProperty property = propertyRefs[2];
        return (AuthDataStore) lazy.getValue();
    }

    /**
     * Set only in the constructor, so at most one instance of each collaborator exists per
     * service.
     */
    private final Lazy trustedApps;
    private final Lazy ssoUtils;
    private final Lazy userInfoDbHelper;

    /**
     * Needs a running Koin at construction because the root scope is fetched right away. The
     * lookups themselves wait until the first getter call.
     */
    public CleanDatabaseService() {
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
     * Metadata for the three lazy getters: index 0 for trusted apps, 1 for SsoUtils and 2 for the
     * store, in the same order the getters read them.
     */
    static final KProperty[] propertyRefs = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CleanDatabaseService.class), "trustedAppsProvider", "getTrustedAppsProvider()Lcom/pelvaro/authmanagerlite/sso/CertHashUtils;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CleanDatabaseService.class), "ssoUtils", "getSsoUtils()Lcom/pelvaro/authmanagerlite/sso/SsoUtils;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CleanDatabaseService.class), "userInfoDbOperationHelper", "getUserInfoDbOperationHelper()Lcom/pelvaro/authmanagerlite/userinfo/contracts/AuthDataStore;"))};

    public static final class Companion implements AmlKoinComponent {
        private Companion() {
        }

        public final int clearAllData() {
            CallSelfAndTrustedAppsJobService.DataJobLauncher launcher = CallSelfAndTrustedAppsJobService.DataJobLauncher;
            String name = CleanDatabaseService.class.getName();
            // Schedules with "data" as placeholder job data and 4 as the second argument, which
            // differs from the 3 used by AuthDomainChangedService.
            return launcher.scheduleJobUsingJobInfo("data", 4, name);
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        @Override
        public org.koin.core.Koin getKoin() {
            // Resolves Koin through the shared helper used across the library.
            return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
        }
    }
}
