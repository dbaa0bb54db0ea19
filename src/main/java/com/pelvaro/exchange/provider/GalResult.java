package com.pelvaro.exchange.provider;

/** Entries of the global address list (GAL) found on the Exchange server. */
public class GalResult {

    /** One GAL entry, named by the row id the directory provider gives it. */
    public static class GalData {
        /** Whether id names a GAL entry: a positive row id. */
        public static boolean isValidId(String id) {
            if (id == null || id.isEmpty()) {
                return false;
            }
            try {
                return Long.parseLong(id) > 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }
}
