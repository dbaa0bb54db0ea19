package com.pelvaro.authmanagerlite;

/**
 * Interface for Koin component
 */
public interface AmlKoinComponent extends org.koin.core.KoinComponent {
    /**
     * Get Koin instance from AmlKoinManager
     * If not initialised then fallback to use default Koin instance
     */
    @Override
    default org.koin.core.Koin getKoin() {
        return AmlKoinHelper.resolveKoin(this);
    }

    // Helper functions for AmlKoinComponent
    final class AmlKoinHelper {

        /**
         * Resolves the Koin instance
         * @return the Koin instance of AmlKoinManager, else the default Koin instance
         */
        public static org.koin.core.Koin resolveKoin(AmlKoinComponent component) {
           // AmlKoinManager returns null before initWithModules has run; the helper then falls
           // back to the default Koin instance.
           org.koin.core.Koin koin = AmlKoinManager.INSTANCE.getKoin();

            return koin != null ? koin : org.koin.core.KoinComponent.DefaultImpls.getKoin(component);
        }


        /**
         * Reads a Koin property
         **/
        public static <T> T get(AmlKoinComponent component, String key) {
            // Both helpers read properties through component.getKoin(), so the resolution rule
            // above applies to them.
            return component.getKoin().getProperty(key);
        }

        /**
         * Reads a Koin property, with a default value
         **/
        public static <T> T getOrDefault(AmlKoinComponent component, String key, T defaultValue) {
            return component.getKoin().getProperty(key, defaultValue);
        }

        /**
         * Sets a Koin property
         **/

        public static <T> void put(AmlKoinComponent component, String key, T value) {
            component.getKoin().setProperty(key, value);
        }
    }
}
