package com.pelvaro.workspace.helper;

public interface KoinAware extends org.koin.core.KoinComponent {

    public final static class KoinAccessor {
        /**
         * Uses the instance held by KoinManager, and calls KoinComponent.DefaultImpls.getKoin only when that is null.
         */
        public static org.koin.core.Koin resolveKoin(KoinAware koinComponentAware) {
            org.koin.core.Koin koin = KoinManager.Companion.getKoin();
            if (koin == null) {
                return org.koin.core.KoinComponent.DefaultImpls.getKoin(koinComponentAware);
            }
            return koin;
        }
    }

}
