/*
 * Declares the HTTP calls behind the auth flows as a Retrofit interface in which every method
 * takes its target as a full @Url, so the base URL given to ApiClient matters only for relative
 * values. Token calls return the body as a String, which the scalars converter in ApiClient
 * supplies. The generic verb methods hand back the raw ResponseBody for the caller to read and
 * close. DefaultImpls lets callers omit header maps, query maps or bodies by filling in empty
 * values before delegating to the interface.
 */
package com.pelvaro.authmanagerlite.network2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.OPTIONS;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface AuthApi {
    /**
     * Sends the session value as a cookie header, asks for token-response XML only, and lists the
     * accepted label types in a custom header.
     */
    @Headers({
        "Accept: application/vnd.citrix.requesttokenresponse+xml",
        "x-citrix-am-labeltypes: confirmation,error,heading,information,none,plain,warning"
    })
    @POST
    Call<String> requestToken(
        @Header("cookie") String at, @Url String url,
        @Body RequestBody body
    );

    @GET
    Call<ResponseBody> getRequest(
        @Url String url,
        @HeaderMap Map<String, String> headers
    );

    @DELETE
    Call<ResponseBody> deleteRequest(
        @Url String url, @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> queryString
    );

    @POST
    Call<ResponseBody> postRequest(
        @Url String url, @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> queryString, @Body RequestBody body
    );

    /**
     * This overload sends no cookie. It accepts either a token response or a list of token
     * choices, and advertises only the none and webview credential types.
     */
    @Headers({
        "Accept: application/vnd.citrix.requesttokenresponse+xml,application/vnd.citrix.requesttokenchoices+xml",
        "x-citrix-am-credentialtypes: none, webview"
    })
    @POST
    Call<String> requestToken(
        @Url String url,
        @Body RequestBody body
    );

    /**
     * The Authorization value is sent verbatim, so the caller supplies any scheme prefix.
     */
    @Headers({
        "Content-Type: application/vnd.citrix.destroytoken+xml",
        "Accept: application/vnd.citrix.destroytokenresponse+xml"
    })
    @POST
    Call<String> destroyToken(
        @Url String url, @Body RequestBody body,
        @Header("Authorization") String at
    );

    /**
     * Uses the same Accept pair as the cookie-less requestToken, but authenticates with an
     * Authorization header and sends no credential-type header.
     */
    @Headers("Accept: application/vnd.citrix.requesttokenresponse+xml,application/vnd.citrix.requesttokenchoices+xml")
    @POST
    Call<String> requestTokenAuthorized(
        @Header("Authorization") String at, @Url String url,
        @Body RequestBody body
    );

    /**
     * The result is Void because HEAD responses carry no body; status and headers are read from
     * the Response.
     */
    @HEAD
    Call<Void> headRequest(
        @Url String url,
        @HeaderMap Map<String, String> headers
    );

    @OPTIONS
    Call<ResponseBody> optionsRequest(
        @Url String url, @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> queryString
    );

    @PUT
    Call<ResponseBody> putRequest(
        @Url String url, @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> queryString, @Body RequestBody body
    );

    @FormUrlEncoded
    @POST
    Call<String> submitForm(@Url String url, @FieldMap Map<String, String> fields);

    @PATCH
    Call<ResponseBody> patchRequest(
        @Url String url, @HeaderMap Map<String, String> headers,
        @QueryMap Map<String, String> queryString, @Body RequestBody body
    );

    // Default arguments: bit 2 = headers, bit 4 = query map, bit 8 = body.
    final class DefaultImpls {
        @GET
        public static Call getRequest$default(AuthApi api, String url, Map headers, int mask, Object marker) {
            // A non-null marker signals a super call, which these helpers do not support, so
            // callers pass null.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRequest");
            }
            // For example, a mask of 2 replaces headers with a new empty HashMap whatever value
            // was passed.
            return api.getRequest(url, (mask & 2) != 0 ? new HashMap() : headers);
        }

        @DELETE
        public static Call deleteRequest$default(AuthApi api, String url, Map headers, Map queryString, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deleteRequest");
            }
            // A mask of 6 sets both bits, so the call goes out with no extra headers and no query
            // parameters.
            return api.deleteRequest(url, (mask & 2) != 0 ? new HashMap() : headers, (mask & 4) != 0 ? new HashMap() : queryString);
        }

        @POST
        public static Call postRequest$default(AuthApi api, String url, Map headers, Map queryString, RequestBody body, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postRequest");
            }
            if ((mask & 2) != 0) {
                headers = new HashMap<>();
            }
            if ((mask & 4) != 0) {
                queryString = new HashMap<>();
            }
            if ((mask & 8) != 0) {
                // An empty byte array with no media type gives a zero-length body, since Retrofit
                // rejects a null @Body.
                body = RequestBody.create(null, new byte[0]);
            }
            return api.postRequest(url, headers, queryString, body);
        }

        @OPTIONS
        public static Call optionsRequest$default(AuthApi api, String url, Map headers, Map queryString, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: optionsRequest");
            }
            return api.optionsRequest(url, (mask & 2) != 0 ? new HashMap() : headers, (mask & 4) != 0 ? new HashMap() : queryString);
        }

        @PUT
        public static Call putRequest$default(AuthApi api, String url, Map headers, Map queryString, RequestBody body, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: putRequest");
            }
            if ((mask & 2) != 0) {
                headers = new HashMap<>();
            }
            if ((mask & 4) != 0) {
                queryString = new HashMap<>();
            }
            if ((mask & 8) != 0) {
                body = RequestBody.create(null, new byte[0]);
            }
            return api.putRequest(url, headers, queryString, body);
        }

        @PATCH
        public static Call patchRequest$default(AuthApi api, String url, Map headers, Map queryString, RequestBody body, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: patchRequest");
            }
            if ((mask & 2) != 0) {
                headers = new HashMap<>();
            }
            if ((mask & 4) != 0) {
                queryString = new HashMap<>();
            }
            if ((mask & 8) != 0) {
                body = RequestBody.create(null, new byte[0]);
            }
            return api.patchRequest(url, headers, queryString, body);
        }
    }
}
