/*
 * Carries what a token request needs: URL, method, store URL, optional headers, body, challenge
 * string and user id. It is made by a constructor or by the chaining Builder, whose build() checks
 * storeUrl first; only useLikelyToken can change afterwards, and the builder leaves it false.
 */
package com.pelvaro.authmanagerlite.data.model

import com.pelvaro.authmanagerlite.exceptions.AuthNetworkException
import java.net.URL
import okhttp3.RequestBody

data class TokenRequestParams @JvmOverloads constructor(
    val url: URL,
    val requestType: RequestType = RequestType.GET,
    val storeUrl: String,
    val headersMap: Map<String, String>? = null,
    val authChallengeHeaderString: String? = null, //raw string response collected for auth
    val userId: String = "",
    val requestBody: RequestBody?,
    var useLikelyToken: Boolean = false

) {

    // Request without headers or body
    constructor(url: URL, requestType: RequestType = RequestType.GET, storeUrl: String) :
            this(url, requestType, storeUrl, null, null, "", null)

    /**
     * All fields start null, so setters can run in any order before build().
     */
    data class Builder(
        var url: URL? = null,
        var requestType: RequestType? = null,
        var storeUrl: String? = null,
        var headersMap: Map<String, String>? = null,
        var authChallengeHeaderString: String? = null,
        var userId: String? = null,
        var requestBody: RequestBody? = null
    ) {
        fun storeUrl(storeUrl: String) = apply { this.storeUrl = storeUrl }

        fun headersMap(headersMap: Map<String, String>?) = apply { this.headersMap = headersMap }

        fun responseBody(authChallengeHeaderString: String?) = apply { this.authChallengeHeaderString = authChallengeHeaderString }

        fun requestType(requestType: RequestType) = apply { this.requestType = requestType }

        fun requestBody(requestBody: RequestBody) = apply { this.requestBody = requestBody }

        fun userId(userId: String?) = apply { this.userId = userId }

        fun url(url: URL) = apply { this.url = url }

        // A null userId is passed as "", and useLikelyToken stays false.
        fun build(): TokenRequestParams {
            // Runs first, so a null storeUrl throws NullPointerException and a blank one throws
            // AuthNetworkException before any other field is read.
            validate()
            // An unset url or requestType throws NullPointerException here; for example, building
            // with only storeUrl("x") fails at url!!.
            return TokenRequestParams(
                url = url!!,
                requestType = requestType!!,
                storeUrl = storeUrl!!,
                headersMap = headersMap,
                authChallengeHeaderString = authChallengeHeaderString,
                userId = userId ?: "",
                requestBody = requestBody,
            )
        }

        fun validate() {
            // Whitespace-only values such as " " also count as blank.
            if (storeUrl!!.isBlank())
                throw AuthNetworkException("Mandatory attribute is empty ")
        }

    }
}
