/*
 * Builds the strings and OkHttp request bodies for a token exchange: base URLs, XML request and
 * destroy token bodies, a web-view form body, and Authorization header values. It also classifies
 * Retrofit responses by comparing their content-type header exactly. Every body is a template
 * filled by String.format with no escaping. The class keeps no state beyond constant fields, so
 * its methods can be called in any order.
 */
package com.pelvaro.authmanagerlite.request

import com.pelvaro.authmanagerlite.data.model.AuthChallenge
import retrofit2.Response
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import okhttp3.MediaType
import okhttp3.RequestBody

class RequestBuilder {

    /**
     * The first %s takes the realm and the second takes the service root hint, as filled in
     * buildRequestTokenBody.
     */
    private var requestTokenTemplate: String = """<requesttoken xmlns="http://vendor.example/delivery-services/1-0/auth/requesttoken">
                                             <for-service>%s</for-service>
                                             <for-service-url>%s</for-service-url>
                                             <reqtokentemplate />
                                             <requested-lifetime>1.00:00:00</requested-lifetime>
                                        </requesttoken>"""

    private var destroyTokenTemplate: String = """<destroytoken xmlns="http://vendor.example/delivery-services/1-0/auth/destroytoken">
                                                <token>%s</token>
                                            </destroytoken>"""

    private val requestTokenContentType: String = "application/vnd.citrix.requesttoken+xml; charset=utf-8"

    /**
     * StateContext is sent empty, and the token goes into webviewResponseId without URL-encoding.
     */
    private val webViewFormTemplate: String = "StateContext=&webviewResponseId=%s"

    private val headerContentTypeName: String = "content-type"

    private val formContentType: String = "application/x-www-form-urlencoded"

    private val httpScheme: String = "http:"

    private val httpsScheme: String = "https:"

    private fun buildBaseUrl(uri: URI): String {
        return String.format("%s://%s%s", uri.scheme, uri.host, buildPortSuffix(uri))
    }

    fun buildUrl(uri: URI, appendUrl: String): String {
        val baseUrl = buildBaseUrl(uri)
        return String.format("%s%s", baseUrl, appendUrl)
    }

    fun toBaseUrl(url: URL): String {

        try {
            val uri = url.toURI()
            return buildBaseUrl(uri)
        } catch (e: URISyntaxException) {
            // if the provided url is bad, we'll just fallback to a default value here.
            val defaultUri = URL("https://www.vendor.example").toURI()
            return buildBaseUrl(defaultUri)
        }
    }

    /**
     * A new mutable map is created on each call, holding client_id, token and token_type_hint,
     * with the hint defaulting to refresh_token.
     */
    fun buildTokenRequestFields(refreshToken: String, clientId: String, tokenTypeHint: String = "refresh_token"): HashMap<String, String> {
        return hashMapOf(Pair("client_id", clientId), Pair("token", refreshToken), Pair("token_type_hint", tokenTypeHint))
    }

    fun buildRequestTokenBody(authChallenge: AuthChallenge): RequestBody {
        val body: String = String.format(requestTokenTemplate, authChallenge.realm, authChallenge.servicerootHint)
        return RequestBody.create(MediaType.parse(requestTokenContentType), body)
    }

    fun buildDestroyTokenBody(token: String): RequestBody {
        val body: String = String.format(destroyTokenTemplate, token)
        return RequestBody.create(MediaType.parse(requestTokenContentType), body)
    }

    fun isRequestTokenResponse(responseBody: Response<String>): Boolean {
        // OkHttp header lookup ignores case, but the value must match exactly, so a value carrying
        // "; charset=utf-8" returns false.
        return responseBody.headers()[headerContentTypeName] == "application/vnd.citrix.requesttokenresponse+xml"
    }

    fun buildCitrixAuthorization(token: String): String {
        return "CitrixAuth $token"
    }

    fun isAuthenticateResponse(responseBody: Response<String>): Boolean {
        return responseBody.headers()[headerContentTypeName] == "application/vnd.citrix.authenticateresponse-1+xml"
    }

    fun buildBearerAuthorization(token: String): String {
        return "Bearer $token"
    }

    /**
     * Splits on "=", drops trailing empty pieces, and takes the second piece. "id=abc" gives "abc"
     * and "a=b=c" gives "b". Both "id=" and "abc" leave one piece, so indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    fun extractTokenValue(token: String): String {
        return token.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
    }

    fun formatWebViewToken(token: String): String {
        return String.format(webViewFormTemplate, token)
    }

    /**
     * For example, "id=abc" becomes the payload "StateContext=&webviewResponseId=abc".
     */
    fun buildWebViewFormBody(webViewToken: String): RequestBody {
        val trimmedToken = extractTokenValue(webViewToken)
        val payload = formatWebViewToken(trimmedToken)
        return RequestBody.create(MediaType.parse(formContentType), payload)
    }

    /**
     * The check is case-sensitive, so "HTTP:" does not match.
     */
    fun startsWithHttp(serviceHintUrl: String): Boolean {
        return serviceHintUrl.startsWith(httpScheme)
    }

    fun replaceHttpWithHttps(serviceHintUrl: String): String {
        return serviceHintUrl.replace(httpScheme, httpsScheme)
    }

    /**
     * Omits :80 for http, :443 for https and an unset port (-1). Any other port is kept, so https
     * on 8443 gives ":8443" and http on 443 gives ":443".
     */
    private fun buildPortSuffix(uri: URI): String {
        val scheme: String? = uri.scheme
        val port: Int = uri.port
        return if (scheme == "http" && port == 80) {
            ""
        } else if (scheme == "https" && port == 443) {
            ""
        } else if (port == -1) {
            ""
        } else {
            ":$port"
        }
    }

    companion object
}
