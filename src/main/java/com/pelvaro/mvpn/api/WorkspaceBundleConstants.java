/*
 * Defines string key constants and an enum that maps split tunnel modes to fixed integer codes and
 * back.
 */
package com.pelvaro.mvpn.api;

public class WorkspaceBundleConstants {

    public static final String AG_ADDRESS = "agAddress";

    public static final String USER_AGENT = "userAgent";

    public static final String INTRANET_APPS_LIST = "intranetAppsList";

    public static final String SPLIT_TUNNEL_MODE = "splitTunnelMode";

    public static final String AAAC_COOKIE = "aaacCookie";

    public enum SplitTunnelMode {
        OFF(0), ON(1), REVERSE(2);

        /**
         * Package-private, so fromValue and other code in this package read the code directly.
         */
        int value;

        SplitTunnelMode(int value) {
            this.value = value;
        }

        // Unknown values fall back to OFF
        public static SplitTunnelMode fromValue(int value) {
            // Linear scan over the three constants: fromValue(2) returns REVERSE, while
            // fromValue(5) matches none and reaches the final return.
            for (SplitTunnelMode stm : SplitTunnelMode.values()) {
                if (stm.value == value) {
                    return stm;
                }
            }
            return OFF;
        }
    }
}
