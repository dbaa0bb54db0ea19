/*
 * Hands AmlKoinManager.init the Koin modules it loads, taken from DependencyModules.
 */
package com.pelvaro.authmanagerlite;

import java.util.List;

public final class AmlModuleProvider {
    public static final AmlModuleProvider INSTANCE = new AmlModuleProvider();

    private AmlModuleProvider() {
    }

    public final List<org.koin.core.module.Module> getModules() {
        return DependencyModules.getModules();
    }
}
