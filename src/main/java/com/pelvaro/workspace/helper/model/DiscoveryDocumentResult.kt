/*
 * Mutable discovery outcome: a store entry that defaults to an empty one, plus a nullable document
 * and storeFrontInstance.
 */
package com.pelvaro.workspace.helper.model

data class DiscoveryDocumentResult(
    var discoveryService: DiscoveryService = DiscoveryService(),
    var ctxStoreDiscoveryDocument: CtxStoreDiscoveryDocument? = null,
    var storeFrontInstance: String? = null
)
