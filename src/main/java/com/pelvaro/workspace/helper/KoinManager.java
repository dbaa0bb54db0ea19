package com.pelvaro.workspace.helper;

import android.content.Context;

import java.util.List;

/**
 * The store-discovery helper's own Koin application (used when the host app does not load the
 * helper's modules into its global Koin): built once from KoinConfigLambda, null before init.
 */
public final class KoinManager {
    public static final Companion Companion = new Companion();

    private static org.koin.core.Koin koin;

    private KoinManager() {
    }

    public static final class Companion {
        private Companion() {
        }

        public synchronized void init(Context context, List<org.koin.core.module.Module> modules) {
            if (koin == null) {
                koin = org.koin.dsl.KoinApplicationKt.koinApplication(new KoinConfigLambda(context, modules)).getKoin();
            }
        }

        public org.koin.core.Koin getKoin() {
            return koin;
        }
    }
}
