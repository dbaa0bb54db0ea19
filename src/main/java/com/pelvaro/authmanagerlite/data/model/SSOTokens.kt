/*
 * Bundles the strings of one SSO sign-in, from domain and user to challenge and tokens, as
 * read-only data.
 */
package com.pelvaro.authmanagerlite.data.model

data class SSOTokens(
    val authDomain: String,
    val userId: String,
    val storeUrl: String,
    val displayName: String,
    val realm: String,
    val serviceUrl: String,
    val challenge: String,
    val primaryToken: String,
    val clientId: String,
    val scope: String,
    val oauthToken: String
)
