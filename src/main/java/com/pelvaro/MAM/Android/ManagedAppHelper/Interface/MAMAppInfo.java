/*
 * Defines the app, device, subscription, network-location and sign-in result states; the first
 * three turn a stored int back into a constant through one bounds-checked ordinal lookup.
 */
package com.pelvaro.MAM.Android.ManagedAppHelper.Interface;

/**
 * The states the managing agent reports about this app and the device, stored by their ordinal.
 */
public final class MAMAppInfo {

    private MAMAppInfo() {
    }

    /**
     * Out-of-range input gives the fallback instead of throwing: AppState.fromInt(2) gives
     * ServicesDisabled, while -1 or 4 give Enable.
     */
    private static <E extends Enum<E>> E byOrdinal(E[] values, int ordinal, E fallback) {
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : fallback;
    }

    public enum AppState {
        /**
         * Values are stored as ordinals, so inserting or reordering constants changes what
         * existing ints decode to.
         */
        Enable, Disabled, ServicesDisabled, NotFound;

        public static AppState fromInt(int value) {
            return byOrdinal(values(), value, Enable);
        }
    }

    public enum DeviceState {
        Unknown, Managed, Unmanaged, Wiped;

        public static DeviceState fromInt(int value) {
            return byOrdinal(values(), value, Unknown);
        }
    }

    public enum SubscriptionState {
        UNKNOWN, SUBSCRIBED, AVAILABLE;

        public static SubscriptionState fromInt(int value) {
            return byOrdinal(values(), value, UNKNOWN);
        }
    }

    public enum NetworkLocation {
        Unknown, Inside, Outside, Paywall, Found
    }

    public enum AuthResult {
        SUCCESSFUL, CANCELLED, CREDENTIAL_ERROR, STOREFRONT_ERROR, GATEWAY_ERROR, NETWORK_UNREACHABLE,
        NETWORK_LOCATION_ERROR, NETWORK_UNAVAILABLE, NOT_AUTHENTICATED, PROFILE_MISSING, PROFILE_INVALID,
        APPLICATION_INVALID
    }
}
