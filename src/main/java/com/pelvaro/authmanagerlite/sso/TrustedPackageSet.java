/*
 * Holds a fixed set of package names and hands out copies of it.
 */
package com.pelvaro.authmanagerlite.sso;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import java.util.HashSet;

public final class TrustedPackageSet {

    /**
     * Filled once at construction; as a hash set it keeps no order and drops duplicates.
     */
    private final HashSet<String> trustedPackages = SetsKt.hashSetOf(
                    "com.pelvaro.authmanlitetestapp2",
                    "com.pelvaro.mail.droid",
                    "com.pelvaro.Receiver",
                    "com.pelvaro.Receiver.chrome.beta",
                    "com.pelvaro.intelligent_workspace",
                    "com.pelvaro.authmanlitetestapp",
                    "com.pelvaro.CitrixVPN",
                    "com.pelvaro.sharefile",
                    "com.pelvaro.sharefile.stetho",
                    "com.sharefile.xenmobile",
                    "com.pelvaro.worxedit.xenmobile",
                    "com.pelvaro.sharefile.cigna");

    /**
     * Returns a fresh HashSet on each call, so a caller that adds or removes entries leaves the
     * stored set unchanged.
     */
    public final HashSet<String> getTrustedPackages() {
        return CollectionsKt.toHashSet(trustedPackages);
    }
}
