package com.pelvaro.workspace.helper;

import android.app.Application;
import android.content.Context;

import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import e.f.b.k;
import e.u;

public final class WHModule {
    public static final WHModule INSTANCE = new WHModule();

    private static boolean initialized;

    private WHModule() {
    }

    private final void checkContext(Context context) {
        // Checked before anything is registered, so a bad context leaves initialized false.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("WHModule should be initialized with application context");
        }
    }

    /**
     * Synchronized and guarded, so later calls are ignored even when they pass a different
     * dependency. The flag is set only at the end, so a call that throws can be retried.
     */
    public static final synchronized void initialize(final Context context, boolean loadModules, IWHGetClientDependency getClientDependency) {
        if (!initialized) {
            INSTANCE.checkContext(context);
            // Both branches register the same WorkspaceServices module list.
            if (loadModules) {
                // Registers the application context and the helper's modules on the new Koin application
                final class KoinSetup extends k implements e.f.a.b_2 {
                    KoinSetup() {
                        super(1);
                    }

                    public final void invoke(org.b.b.b_2 receiver) {
                        org.b.a.a.a.a_2.a(receiver, context);
                        receiver.a(WorkspaceServices.INSTANCE.getServices());
                    }

                    @Override
                    public Object invoke(Object receiver) {
                        invoke((org.b.b.b_2) receiver);
                        // The untyped invoke forwards to the typed one and returns u.a as its
                        // result.
                        return u.a;
                    }
                }
                org.b.b.a.b_2.a((e.f.a.b_2) new KoinSetup());
            } else {
                KoinManager.Companion.init(context, WorkspaceServices.INSTANCE.getServices());
            }
            org.b.b.a_2 koin = KoinManager.Companion.getKoin();
            // Runs after either branch, so getClientDependency is always registered under this
            // name.
            koin.b("whGetClientDependencyProperty", getClientDependency);
            initialized = true;
        }
    }
}
