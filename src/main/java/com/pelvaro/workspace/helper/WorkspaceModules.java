/*
 * Builds each Koin module once, at class initialization, by passing one of the Function1
 * singletons to Koin's module builder. The modules are collected into one list, which getModules
 * exposes.
 */
package com.pelvaro.workspace.helper;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

// Dependency modules of the workspace helper, in registration order.
public final class WorkspaceModules {

    /**
     * Static fields initialize from top to bottom, so every module exists before the list at the
     * end is built. The two false flags turn off eager creation and override at module level.
     */
    private static final org.koin.core.module.Module dataSourceModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1) DiscoveryDataSourceModule.instance);

    private static final org.koin.core.module.Module whClientDependencyModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1) WHClientDependencyModule.instance);

    private static final org.koin.core.module.Module discoveryRepositoryModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1) DiscoveryRepositoryModule.instance);

    private static final org.koin.core.module.Module discoveryUseCaseModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1) DiscoveryUseCaseModule.instance);

    private static final org.koin.core.module.Module whProviderModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1) WHProviderModule.instance);

    private static final org.koin.core.module.Module httpClientModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1) HttpClientModule.instance);

    private static final org.koin.core.module.Module schedulerModule = org.koin.dsl.ModuleKt.module(false, false, (kotlin.jvm.functions.Function1) SchedulerModule.instance);

    /**
     * The list order differs from the field order: it starts with the HTTP client module and ends
     * with the scheduler module.
     */
    private static final ArrayList<org.koin.core.module.Module> modules = CollectionsKt.arrayListOf(new org.koin.core.module.Module[]{httpClientModule, dataSourceModule, discoveryRepositoryModule, discoveryUseCaseModule, whProviderModule, whClientDependencyModule, schedulerModule});

    /**
     * Returns the same mutable ArrayList on every call, so a caller that adds or removes a module
     * changes the list for all later callers.
     */
    public static final ArrayList<org.koin.core.module.Module> getModules() {
        return modules;
    }
}
