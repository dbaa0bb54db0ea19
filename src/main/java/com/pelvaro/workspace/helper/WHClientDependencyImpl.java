/*
 * Adapts the IWHGetClientDependency that Koin registers under the name whGetClientDependencyName
 * into the IWHClientDependency interface. The constructor creates a lazy lookup in the root scope,
 * forces it at once, and keeps the object it hands back. The three getters then forward to that
 * stored object. Building an instance therefore needs Koin to be set up and that named definition
 * to resolve.
 */
package com.pelvaro.workspace.helper;

import com.pelvaro.workspace.helper.model.IWHClientDependency;
import com.pelvaro.workspace.helper.model.IWHGetClientDependency;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public final class WHClientDependencyImpl implements KoinAware, IWHClientDependency {
    private final kotlin.Lazy whGetClientDependency$delegate;

    static final kotlin.reflect.KProperty[] delegatedProperties = { (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(WHClientDependencyImpl.class),
            "whGetClientDependency", "getWhGetClientDependency()Lcom/pelvaro/workspace/helper/model/IWHGetClientDependency;"))
    };
    
    private final IWHGetClientDependency getWhGetClientDependency() {
        kotlin.Lazy lazy = whGetClientDependency$delegate;
        kotlin.reflect.KProperty property = delegatedProperties[0];
        return (IWHGetClientDependency) lazy.getValue();
    }

    private final IWHClientDependency clientDependency;

    @Override
    public org.koin.core.Koin getKoin() {
        return KoinAware.KoinAccessor.resolveKoin(this);
    }

    public WHClientDependencyImpl() {
        // The lazy must be assigned before the next line reads it through
        // getWhGetClientDependency. Otherwise the field would still be null and the read would
        // fail.
        this.whGetClientDependency$delegate = LazyKt.lazy(
                (kotlin.jvm.functions.Function0)(new WhGetClientDependencyInit(getKoin().getRootScope()
                , (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("whGetClientDependencyName"), (kotlin.jvm.functions.Function0) null)));
        // The returned object is kept, so every getter below uses this one instance and never asks
        // Koin again.
        this.clientDependency = getWhGetClientDependency().getWHGetClientDependency();
    }


    @Override
    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return this.clientDependency.getOkHttpClientBuilder();
    }

    @Override
    public String getUserAgent() {
        return this.clientDependency.getUserAgent();
    }

    @Override
    public CookieJar getCookieJar() {
        return this.clientDependency.getCookieJar();
    }
}
