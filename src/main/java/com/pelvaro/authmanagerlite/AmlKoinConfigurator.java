package com.pelvaro.authmanagerlite;

import android.content.Context;

import kotlin.Unit;

import java.util.List;

/**
 * Builder callback handed to the Koin setup in AmlKoinManager.initWithModules.
 */
final class AmlKoinConfigurator extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final Context context;
    final List modules;

    AmlKoinConfigurator(Context context, List modules) {
        super(1);
        this.context = context;
        this.modules = modules;
    }

    // Sets the error log level, the context and the modules on the Koin application
    public final void configure(org.koin.core.KoinApplication receiver) {
        org.koin.android.ext.koin.KoinExtKt.androidLogger(receiver, org.koin.core.logger.Level.ERROR);
        org.koin.android.ext.koin.KoinExtKt.androidContext(receiver, context);
        receiver.modules(modules);
    }

    @Override
    public Object invoke(Object o) {
        // Returns Unit.INSTANCE, because the callback interface expects an object result.
        this.configure((org.koin.core.KoinApplication) o);
        return Unit.INSTANCE;
    }
}
