/*
 * Reuses every LogoutService step except verification, which it replaces with an unconditional
 * true. It schedules itself through its own Companion.
 */
package com.pelvaro.authmanagerlite.sso;

import com.pelvaro.authmanagerlite.AmlKoinComponent;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.koin.core.Koin;

public final class OfflineLogoutService extends LogoutService {

    public static final Companion Companion = new Companion(null);

    /**
     * Skips the stored-token lookup and both network checks, so nothing here can stop the logout.
     */
    @Override
    public boolean shouldRunAction(String storeUrl) {
        return true;
    }

    public static final class Companion implements AmlKoinComponent {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Schedules the offline logout task for the given store.
         *
         * @param storeUrl The store url to carry over to the task.
         */
        public final int schedule(String storeUrl) {
            CallSelfAndTrustedAppsJobService.DataJobLauncher launcher = CallSelfAndTrustedAppsJobService.DataJobLauncher;
            String name = OfflineLogoutService.class.getName();
            // Passes 2 rather than LogoutService's 1, along with this class's name.
            return launcher.scheduleJobUsingJobInfo(storeUrl, 2, name);
        }

        @Override
        public Koin getKoin() {
            return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
        }
    }

}
