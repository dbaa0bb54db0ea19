/*
 * Sets up the helper's Koin dependencies once, under a lock, from an Application context. With
 * loadModules true it starts a global Koin application with the Android context and the workspace
 * modules. Otherwise it hands the context and modules to KoinManager. In both cases it then stores
 * the supplied client dependency as a Koin property. Later calls return without doing anything.
 */
package com.pelvaro.workspace.helper;

import android.app.Application;
import android.content.Context;

import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class WHModule {
    public static final WHModule INSTANCE = new WHModule();

    private static boolean initialized;

    private WHModule() {
    }

    private final void checkContext(Context context) {
        // Any other Context, such as an Activity, throws IllegalArgumentException before any Koin
        // setup is done.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("WHModule should be initialized with application context");
        }
    }

    public static final synchronized void initialize(final Context context, boolean loadModules, IWHGetClientDependency getClientDependency) {
        // The synchronized class lock keeps two concurrent callers from both running setup.
        if (!initialized) {
            INSTANCE.checkContext(context);
            if (loadModules) {
                // Registers the application context and the helper's modules on the new Koin application
                final class KoinSetup extends Lambda implements kotlin.jvm.functions.Function1 {
                    KoinSetup() {
                        super(1);
                    }

                    public final void invoke(org.koin.core.KoinApplication receiver) {
                        org.koin.android.ext.koin.KoinExtKt.androidContext(receiver, context);
                        receiver.modules(WorkspaceServices.INSTANCE.getServices());
                    }

                    @Override
                    public Object invoke(Object receiver) {
                        invoke((org.koin.core.KoinApplication) receiver);
                        // The untyped invoke forwards to the typed one and returns Unit.INSTANCE as its
                        // result.
                        return Unit.INSTANCE;
                    }
                }
                // startKoin runs KoinSetup with the new KoinApplication as its receiver, which
                // binds the context and registers the modules.
                org.koin.core.context.GlobalContextKt.startKoin((kotlin.jvm.functions.Function1) new KoinSetup());
            } else {
                KoinManager.Companion.init(context, WorkspaceServices.INSTANCE.getServices());
            }
            org.koin.core.Koin koin = KoinManager.Companion.getKoin();
            koin.setProperty("whGetClientDependencyProperty", getClientDependency);
            // Set only after the property is stored, so an exception above leaves this false and a
            // later call can try again.
            initialized = true;
        }
    }
}
