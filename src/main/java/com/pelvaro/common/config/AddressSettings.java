package com.pelvaro.common.config;

/**
 * Address display settings of the build. "Name &lt;address&gt;" forms are not rewritten: no setting in
 * this build turns that on.
 */
public final class AddressSettings {
    private AddressSettings() {
    }

    public static boolean isNameAddressAllowed() {
        return false;
    }
}
