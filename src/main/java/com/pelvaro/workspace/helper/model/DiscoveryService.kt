/*
 * Store entry returned by discovery, counted as valid only when fully populated and typed as a
 * store.
 */
package com.pelvaro.workspace.helper.model

data class DiscoveryService(
    var storeId: String = "",
    var storeName: String = "",
    var url: String = "",
    var type: String = "",
    var storeGuid: String = "",
    var customerId: String = ""
) {
    companion object {
        const val STORE_TYPE = "Store"
        const val STORE_NAME = "Store"
    }

    /**
     * A default-constructed instance fails, since its strings are empty and type is not "Store";
     * STORE_NAME plays no part in this check.
     */
    fun isValid(): Boolean {
        return storeId.isNotEmpty() &&
            storeName.isNotEmpty() &&
            url.isNotEmpty() &&
            storeGuid.isNotEmpty() &&
            customerId.isNotEmpty() &&
            type == STORE_TYPE
    }
}
