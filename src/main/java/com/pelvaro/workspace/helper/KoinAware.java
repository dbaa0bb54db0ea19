package com.pelvaro.workspace.helper;

public interface KoinAware extends org.b.b.c_2 {

    public final static class KoinAccessor {
        /**
         * Uses the instance held by KoinManager, and calls c_2.a_2.a only when that is null.
         */
        public static org.b.b.a_2 resolveKoin(KoinAware koinComponentAware) {
            org.b.b.a_2 koin = KoinManager.Companion.getKoin();
            if (koin == null) {
                return org.b.b.c_2.a_2.a(koinComponentAware);
            }
            return koin;
        }
    }

}
