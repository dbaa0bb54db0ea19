package com.pelvaro.authmanagerlite.data.model

/**
 * Only scope has a default, so callers must always supply the client ID, redirect URI and
 * discovery URL.
 */
data class OIDCConfiguration(
    /**
     * Specifies the Athena client ID.
     */
    val athenaClientID: String,
    /**
     * Specifies the Athena redirect Url.
     */
    val oauthRedirectUri: String,
    /**
     * Specifies the Athena discovery Url.
     */

    val oauthDiscoveryEndpointUrl: String,
    /**
     * Specifies the scope.
     * By default set to "offline_access".
     */

    val scope: String = "offline_access"

)
