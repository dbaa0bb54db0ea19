package com.pelvaro.authmanagerlite;

import android.content.Context;

import java.util.List;

/**
 * Koin manager class for Authentication module
 * Handles getting (singleton) Koin instance and initialising it.
 */
public final class AmlKoinManager {

    /**
     * Written only inside the synchronized init methods, so the wrapper is created at most once.
     */
    private static AMLKoinWrapper instance = null;

    public static final AmlKoinManager INSTANCE = new AmlKoinManager();

    private AmlKoinManager() {}

    /**
     * Returns instance of Koin if exists else null
     * @return Koin instance, if not initialized returns null.
     */
    public final org.koin.core.Koin getKoin() {
        AMLKoinWrapper amlKoinWrapper = instance;
        return amlKoinWrapper != null ? amlKoinWrapper.getKoin() : null;
    }

    public synchronized final void init(Context context) {
        List<org.koin.core.module.Module> modules = AmlModuleProvider.INSTANCE.getModules();
        this.initWithModules(context, modules);
    }

    /**
     * Init Koin instance if not available.
     * @param context context for the Android module
     * @param modules list of modules to be loaded by Koin
     */
    public synchronized final void initWithModules(Context context, List<org.koin.core.module.Module> modules) {
        // Later calls are ignored, even when they pass a different context or module list.
        if (instance == null) {
            // Configure Koin using call back function
            org.koin.core.Koin koin = org.koin.dsl.KoinApplicationKt.koinApplication((kotlin.jvm.functions.Function1) new AmlKoinConfigurator(context, modules)).getKoin();

            instance = new AMLKoinWrapper(koin);
        }
    }

    public static final class AMLKoinWrapper {
        private final org.koin.core.Koin koin;

        public AMLKoinWrapper(org.koin.core.Koin koin) {
            this.koin = koin;
        }

        public final org.koin.core.Koin getKoin() {
            return koin;
        }

        /**
         * Two wrappers are equal when they hold the same Koin by the kotlin.jvm.internal.Intrinsics.a comparison;
         * hashCode stays consistent with this by hashing the same field.
         */
        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof AMLKoinWrapper) {
                    AMLKoinWrapper other = (AMLKoinWrapper) o;
                    if (kotlin.jvm.internal.Intrinsics.areEqual(this.koin, other.koin)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            org.koin.core.Koin wrappedKoin = this.koin;
            return wrappedKoin != null ? wrappedKoin.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "AMLKoinWrapper(koin=" + this.koin + ")";
        }
    }
}
