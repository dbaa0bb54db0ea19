/*
 * Pairs a store URL with an auth domain that may be null.
 */
package com.pelvaro.authmanagerlite.data.model

data class StoreInfo(val storeUrl: String, val authDomain: String?)
