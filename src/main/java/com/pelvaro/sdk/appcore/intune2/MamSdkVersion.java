/*
 * Reads the Intune SDK's major, minor and patch version constants by reflection when constructed,
 * and formats them for logging.
 */
package com.pelvaro.sdk.appcore.intune2;

import com.pelvaro.sdk.logging.api.Logger;

/**
 *  This class can load MAMSDKVersion class and get major, minor and patch version
 *  of Microsoft's intune SDK.
 */
class MamSdkVersion {
    private static final Logger LOG = Logger.getLogger("IntuneMamSdkVersion");

    private int major;
    private int minor;
    private int patch;

    public MamSdkVersion() {
        try {
            final Class<?> componentsClass = Class.forName("com.microsoft.intune.mam.client.MAMSDKVersion");
            major = componentsClass.getField("VER_MAJOR").getInt(null);
            minor = componentsClass.getField("VER_MINOR").getInt(null);
            patch = componentsClass.getField("VER_PATCH").getInt(null);
        } catch (Exception e) {
            LOG.warning("Failed to get Intune SDK Version: " + "com.microsoft.intune.mam.client.MAMSDKVersion", e);
        }
    }

    @Override
    public String toString() {
        return "IntuneMamSdkVersion{"
                + "major=" + major
                + ", minor=" + minor
                + ", patch=" + patch
                + '}';
    }
}
