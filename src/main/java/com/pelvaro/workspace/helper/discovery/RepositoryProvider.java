/*
 * Looks up an IDiscoveryRepository in a Koin scope with the qualifier and parameter supplier fixed
 * at construction. UrlHeaderFetcher builds it with the root scope and the name
 * "discoveryRepositoryName" inside a lazy, so the repository is fetched when the first observable
 * is created.
 */
package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.model.IDiscoveryRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

/**
 * Resolves the discovery repository from the given Koin scope.
 */

public final class RepositoryProvider extends Lambda implements Function0 {
    final Scope scope;
    final Qualifier qualifier;
    final Function0 parameters;

    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(IDiscoveryRepository.class), this.qualifier, this.parameters);
    }

    public RepositoryProvider(Scope scope, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
