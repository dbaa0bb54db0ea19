/*
 * One service entry in CtxStoreDiscoveryDocument's list; every field defaults to empty.
 */
package com.pelvaro.workspace.helper.model

data class DiscoveryDocumentService(
    var srid: String = "",
    var name: String = "",
    var address: String = "",
    var storeType: String = ""
)
