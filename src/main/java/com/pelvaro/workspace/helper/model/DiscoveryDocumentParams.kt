/*
 * Immutable inputs for a discovery request; every field defaults to an empty string or false.
 */
package com.pelvaro.workspace.helper.model

data class DiscoveryDocumentParams(
    val url: String = "",
    val serviceName: String = "",
    val fetchAccount: Boolean = false,
    val discoveryServiceUrl: String = ""
)
