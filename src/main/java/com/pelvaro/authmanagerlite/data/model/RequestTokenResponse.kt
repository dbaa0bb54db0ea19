package com.pelvaro.authmanagerlite.data.model

import com.pelvaro.authmanagerlite.AmlKoinComponent
import com.pelvaro.authmanagerlite.contracts.Logger2
import com.pelvaro.authmanagerlite.exceptions.AuthConfigException
import org.koin.core.inject

/**
 * This class represents a request token response.
 */


data class RequestTokenResponse(

    /**
     * The URL of the service the token is for.
     */
    val tokenForService: String,

    /**
     * The time at which access was granted.
     */
    val tokenIssuedDate: String,

    /**
     * The date and time associated with the token expiry.
     */
    val tokenExpiryDate: String,

    /**
     * The lifetime of the token.
     */
    val tokenLifeTime: String,

    /**
     * The token corresponding to the access request.
     */
    val token: String,

    /**
     * The millsecond time at which token will be expired in UTC
     */
    val tokenExpiryUTCMillis: Long,

    /**
     * Default weblogoff URL associated with the token.
     */
    val webLogoffUrl: String? = null,

    /**
     * The service hint URL.
     */
    val serviceHintUrl: String? = null
) : AmlKoinComponent {

    /**
     * Marked transient so serializers that honour the modifier skip the tag and keep only the
     * token fields.
     */
    @Transient
    private val TAG: String = "RequestTokenResponse"

    /**
     * The delegate itself is transient, so a deserialized instance resolves the logger lazily
     * through Koin on first use instead of carrying it.
     */
    @delegate:Transient
    private val logger: Logger2 by inject()

    /**
     * Empty instance: blank strings and zero expiry, so isTokenValid returns false and validate
     * throws.
     */
    constructor() :
        this("", "", "", "", "", 0.toLong(), null, null)

    /**
     * Copies every field except serviceHintUrl, which is replaced by the given value.
     */
    constructor(requestTokenResponse: RequestTokenResponse, serviceHintUrl: String) :
        this(
            requestTokenResponse.tokenForService,
            requestTokenResponse.tokenIssuedDate,
            requestTokenResponse.tokenExpiryDate,
            requestTokenResponse.tokenLifeTime,
            requestTokenResponse.token,
            requestTokenResponse.tokenExpiryUTCMillis,
            requestTokenResponse.webLogoffUrl,
            serviceHintUrl
        )

    private fun isTokenExpired(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Strict comparison: a token whose expiry equals the current millisecond still counts as
        // unexpired.
        val isExpired = this.tokenExpiryUTCMillis < currentTime
        logger.info(TAG, "!@ is token expired ? $isExpired  ")

        return isExpired
    }

    fun isTokenValid(): Boolean {
        // Checks emptiness first so an empty token never reaches the expiry check or its log line.
        return token.isNotEmpty() && !isTokenExpired()
    }

    internal fun validate() {
        // Checks run in order and only the first blank field is reported; tokenExpiryUTCMillis and
        // the optional URLs are not checked.
        val errorMessage = when {
            tokenForService.isBlank() -> "For service url empty"
            tokenIssuedDate.isBlank() -> "Token issued date empty"
            tokenExpiryDate.isBlank() -> "Token expiry empty"
            tokenLifeTime.isBlank() -> "Token lifetime empty"
            token.isBlank() -> "Empty Token received"
            else -> ""
        }
        if (errorMessage.isNotEmpty()) throw AuthConfigException(errorMessage)
    }
}
