package com.pelvaro.workspace.helper;

import e.a.i;

import java.util.ArrayList;

// Dependency modules of the workspace helper, in registration order.
public final class WorkspaceModules {

    /**
     * Each module is built once, when this class loads, from the singleton definition block of the
     * matching module class.
     */
    private static final org.b.b.f.a_2 dataSourceModule = org.b.c.b_2.a(false, false, (e.f.a.b_2) DiscoveryDataSourceModule.instance, 3, null);

    private static final org.b.b.f.a_2 whClientDependencyModule = org.b.c.b_2.a(false, false, (e.f.a.b_2) WHClientDependencyModule.instance, 3, null);

    private static final org.b.b.f.a_2 discoveryRepositoryModule = org.b.c.b_2.a(false, false, (e.f.a.b_2) DiscoveryRepositoryModule.instance, 3, null);

    private static final org.b.b.f.a_2 discoveryUseCaseModule = org.b.c.b_2.a(false, false, (e.f.a.b_2) DiscoveryUseCaseModule.instance, 3, null);

    private static final org.b.b.f.a_2 whProviderModule = org.b.c.b_2.a(false, false, (e.f.a.b_2) WHProviderModule.instance, 3, null);

    private static final org.b.b.f.a_2 httpClientModule = org.b.c.b_2.a(false, false, (e.f.a.b_2) HttpClientModule.instance, 3, null);

    private static final org.b.b.f.a_2 schedulerModule = org.b.c.b_2.a(false, false, (e.f.a.b_2) SchedulerModule.instance, 3, null);

    /**
     * This list sets registration order: the HTTP client module first and the scheduler module
     * last. Keep it in step with the module fields above, because a field left out of this list is
     * never registered.
     */
    private static final ArrayList<org.b.b.f.a_2> modules = i.b(new org.b.b.f.a_2[]{httpClientModule, dataSourceModule, discoveryRepositoryModule, discoveryUseCaseModule, whProviderModule, whClientDependencyModule, schedulerModule});

    /**
     * Returns the shared list itself, so any caller that changes it changes what later callers
     * receive.
     */
    public static final ArrayList<org.b.b.f.a_2> getModules() {
        return modules;
    }
}
