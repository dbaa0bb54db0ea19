/*
 * Zero-argument function that, when invoked, looks up the IDiscoveryRepository definition in the
 * captured Koin scope under the captured qualifier. DiscoveryDocumentUseCase wraps it in a lazy,
 * so the lookup runs on the first repository access rather than at construction.
 */
package com.pelvaro.workspace.helper.discovery;

import com.pelvaro.workspace.helper.model.IDiscoveryRepository;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

// Lazily resolves the discovery repository from the Koin scope.
public final class DiscoveryDocumentUseCase$RepositoryResolver extends Lambda implements kotlin.jvm.functions.Function0
{
    final org.koin.core.scope.Scope scope;
    final org.koin.core.qualifier.Qualifier qualifier;
    final kotlin.jvm.functions.Function0 parameters;
    
    /**
     * super(0) records that the function takes no arguments; a null qualifier or null parameters
     * are passed straight through to the scope lookup.
     */
    public DiscoveryDocumentUseCase$RepositoryResolver(final org.koin.core.scope.Scope scope, final org.koin.core.qualifier.Qualifier qualifier, final kotlin.jvm.functions.Function0 parameters) {
        super(0);
        this.scope = scope;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
    
    @Override
    public final Object invoke() {
        return this.scope.get(Reflection.getOrCreateKotlinClass(IDiscoveryRepository.class), this.qualifier, this.parameters);
    }
}
