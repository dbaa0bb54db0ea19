/*
 * Static entry point that looks up a store's authentication type for a URL, either synchronously
 * or through a callback. Both calls get an IWHProvider from the Koin root scope and delegate to
 * it. The lazy holder is built during class initialization, so a Koin instance must be reachable
 * when the class loads. The provider itself is fetched only on the first lookup.
 */
package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.CtxStoreAuthType;
import com.pelvaro.workspace.helper.model.CtxStoreAuthTypeCallback;
import com.pelvaro.workspace.helper.model.IWHProvider;
import com.pelvaro.workspace.helper.model.Result;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

public final class StoreAuthTypeProvider implements KoinAware {
    public static final StoreAuthTypeProvider INSTANCE = new StoreAuthTypeProvider();

    static final kotlin.reflect.KProperty[] delegatedProperties = new kotlin.reflect.KProperty[] {
        (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StoreAuthTypeProvider.class),
                "whProvider", "getWhProvider()Lcom/pelvaro/workspace/helper/model/IWHProvider;"))
    };

    /**
     * INSTANCE is declared above, so it already exists when this initializer calls getKoin. Moving
     * this field before INSTANCE would make INSTANCE null here and fail class initialization.
     */
    private static final kotlin.Lazy whProvider = LazyKt.lazy((kotlin.jvm.functions.Function0) new WhProviderInit(
            INSTANCE.getKoin().getRootScope(), (org.koin.core.qualifier.Qualifier) null, (kotlin.jvm.functions.Function0) null));

    private StoreAuthTypeProvider() {
    }

    @Override
    public org.koin.core.Koin getKoin() {
        // Prefers the instance held by KoinManager and falls back to the default component lookup.
        return KoinAware.KoinAccessor.resolveKoin(this);
    }

    public static final Result.Success<CtxStoreAuthType> getAuthType(String url) {
        return INSTANCE.getWhProvider2().authenticationTypeForStoreSync(url);
    }

    public static final void getAuthTypeAsync(String url, CtxStoreAuthTypeCallback ctxStoreAuthTypeCallback) {
        INSTANCE.getWhProvider2().authenticationTypeForStoreAsync(url, ctxStoreAuthTypeCallback);
    }

    /**
     * Kotlin's default lazy mode synchronizes the first access. The provider is resolved once, and
     * every later call returns that same object.
     */
    private final IWHProvider getWhProvider2() {
        kotlin.Lazy lazy = whProvider;
        kotlin.reflect.KProperty property = delegatedProperties[0];
        return (IWHProvider) lazy.getValue();
    }
}
