/*
 * Holds a discovery document's endpoints and service list; isValid passes only when both endpoint
 * strings are non-empty.
 */
package com.pelvaro.workspace.helper.model

data class CtxStoreDiscoveryDocument(
    var endPoint: String = "",
    var authEndpoint: String = "",
    var listOfServices: List<DiscoveryDocumentService> = emptyList()
) {
    fun isValid(): Boolean {
        return endPoint.isNotEmpty() &&
            authEndpoint.isNotEmpty()
    }
}
