/*
 * Singleton that hands the module list from WorkspaceModules to Koin setup, cast to a raw List of
 * Koin modules.
 */
package com.pelvaro.workspace.helper;

import java.util.List;

public final class WorkspaceServices {
    public static final WorkspaceServices INSTANCE = new WorkspaceServices();

    private WorkspaceServices() {
    }

    public final List<org.koin.core.module.Module> getServices() {
        return (List) WorkspaceModules.getModules();
    }

}
