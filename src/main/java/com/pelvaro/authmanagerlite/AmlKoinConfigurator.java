package com.pelvaro.authmanagerlite;

import android.content.Context;

import e.u;

import java.util.List;

/**
 * Builder callback handed to the Koin setup in AmlKoinManager.initWithModules.
 */
final class AmlKoinConfigurator extends e.f.b.k implements e.f.a.b_2 {
    final Context context;
    final List modules;

    AmlKoinConfigurator(Context context, List modules) {
        super(1);
        this.context = context;
        this.modules = modules;
    }

    // Sets the error log level, the context and the modules on the Koin application
    public final void configure(org.b.b.b_2 receiver) {
        org.b.a.a.a.a_2.a(receiver, org.b.b.e.b_2.ERROR);
        org.b.a.a.a.a_2.a(receiver, context);
        receiver.a(modules);
    }

    @Override
    public Object invoke(Object o) {
        // Returns u.a, because the callback interface expects an object result.
        this.configure((org.b.b.b_2) o);
        return u.a;
    }
}
