package com.pelvaro.authmanagerlite;

/**
 * Interface for Koin component
 */
public interface AmlKoinComponent extends org.b.b.c_2 {
    /**
     * Get Koin instance from AmlKoinManager
     * If not initialised then fallback to use default Koin instance
     */
    @Override
    org.b.b.a_2 getKoin();

    // Helper functions for AmlKoinComponent
    final class AmlKoinHelper {

        /**
         * Resolves the Koin instance
         * @return the Koin instance of AmlKoinManager, else the default Koin instance
         */
        public static org.b.b.a_2 resolveKoin(AmlKoinComponent component) {
           // AmlKoinManager returns null before initWithModules has run; the helper then falls
           // back to the default Koin instance.
           org.b.b.a_2 koin = AmlKoinManager.INSTANCE.getKoin();

            return koin != null ? koin : org.b.b.c_2.a_2.a(component);
        }


        /**
         * Reads a Koin property
         **/
        public static <T> T get(AmlKoinComponent component, String key) {
            // Both helpers read properties through component.getKoin(), so the resolution rule
            // above applies to them.
            return component.getKoin().a(key);
        }

        /**
         * Reads a Koin property, with a default value
         **/
        public static <T> T getOrDefault(AmlKoinComponent component, String key, T defaultValue) {
            return component.getKoin().a(key, defaultValue);
        }

        /**
         * Sets a Koin property
         **/

        public static <T> void put(AmlKoinComponent component, String key, T value) {
            component.getKoin().b(key, value);
        }
    }
}
