package com.pelvaro.mdx.lib;

/** Client of the managing agent's MAM provider. */
public final class MAMProviderClient {

    /** Whether the agent manages only the device (MDM) and not the apps, as it last reported. */
    private static volatile boolean mdmOnly = false;

    private MAMProviderClient() {
    }

    public static boolean isMDMOnly() {
        return mdmOnly;
    }
}
