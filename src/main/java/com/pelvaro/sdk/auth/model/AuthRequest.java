/*
 * Describes one HTTP request that needs authentication. builder() returns an AuthRequestBuilder
 * whose setters each store one value and return the builder for chaining, and build() passes the
 * eight stored values to the package-private constructor. Outside this package the builder is the
 * only way to create a request, and the getters are the only way to read one.
 */
package com.pelvaro.sdk.auth.model;

import java.net.URL;
import java.util.Map;

import okhttp3.RequestBody;

public class AuthRequest {

    /**
     * Fields are package-private and have no setters, so only code in this package can change them
     * after build.
     */
    RequestType requestType;
    URL endpointURL;
    String storeURLString;
    Map<String, String> headersMap;
    String authChallengeHeaderString;
    String userID;
    RequestBody body;
    boolean useLikelyToken;


    /**
     * Performs no checks: every value, including null, is stored as given.
     */
    AuthRequest(RequestType requestType, URL endpointURL, String storeURLString, Map<String, String> headersMap, String authChallengeHeaderString, String userID,
                boolean useLikelyToken, RequestBody body) {
        this.requestType = requestType;
        this.endpointURL = endpointURL;
        this.storeURLString = storeURLString;
        this.headersMap = headersMap;
        this.authChallengeHeaderString = authChallengeHeaderString;
        this.userID = userID;
        this.useLikelyToken = useLikelyToken;
        this.body = body;
    }

    public String getAuthChallengeHeaderString() {
        return authChallengeHeaderString;
    }

    public RequestBody getBody() {
        return body;
    }

    public URL getEndpointURL() {
        return endpointURL;
    }

    public Map<String, String> getHeadersMap() {
        return headersMap;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getStoreURLString() {
        return storeURLString;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isUseLikelyToken() {
        return useLikelyToken;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AuthRequest: ").append("url=").append(endpointURL);
        // A null requestType prints as GET, although getRequestType still returns null; headers,
        // body and userID are left out here, while the builder's toString includes them.
        builder.append(", type=").append((requestType != null ? requestType : RequestType.GET).name());
        builder.append(", store=").append(storeURLString).append(", auth=").append(authChallengeHeaderString);

        return builder.toString();
    }

    public static AuthRequestBuilder builder() {
        return new AuthRequestBuilder();
    }

    public static class AuthRequestBuilder {
        private RequestType requestType;
        private URL endpointURL;
        private String storeURLString;
        private Map<String, String> headersMap;
        private String authChallengeHeaderString;
        private String userID;
        private boolean useLikelyToken;
        private RequestBody body;

        /**
         * Package-private, so code outside the package must go through AuthRequest.builder().
         */
        AuthRequestBuilder() {
        }

        public AuthRequestBuilder authChallengeHeaderString(String authChallengeHeaderString) {
            this.authChallengeHeaderString = authChallengeHeaderString;
            return this;
        }

        public AuthRequestBuilder body(RequestBody body) {
            this.body = body;
            return this;
        }

        /**
         * Unset fields stay null and useLikelyToken stays false. The headers map is passed by
         * reference, so changing the map after build changes the request's headers. Each call
         * builds a new AuthRequest from the builder's current values.
         */
        public AuthRequest build() {
            return new AuthRequest(this.requestType, this.endpointURL, this.storeURLString, this.headersMap, this.authChallengeHeaderString, this.userID, this.useLikelyToken, this.body);
        }

        public AuthRequestBuilder endpointURL(URL endpointURL) {
            this.endpointURL = endpointURL;
            return this;
        }

        public AuthRequestBuilder headersMap(Map<String, String> headersMap) {
            this.headersMap = headersMap;
            return this;
        }

        public AuthRequestBuilder requestType(RequestType requestType) {
            this.requestType = requestType;
            return this;
        }

        public AuthRequestBuilder storeURLString(String storeURLString) {
            this.storeURLString = storeURLString;
            return this;
        }

        public String toString() {
            return "AuthRequest.AuthRequestBuilder(requestType=" + this.requestType + ", endpointURL=" + this.endpointURL + ", storeURLString=" + this.storeURLString + ", headersMap=" + this.headersMap + ", authChallengeHeaderString=" + this.authChallengeHeaderString + ", userID=" + this.userID + ", useLikelyToken=" + this.useLikelyToken + ", body=" + this.body + ")";
        }

        public AuthRequestBuilder useLikelyToken(boolean useLikelyToken) {
            this.useLikelyToken = useLikelyToken;
            return this;
        }

        public AuthRequestBuilder userID(String userID) {
            this.userID = userID;
            return this;
        }
    }

    /**
     * Verb of the request; toString reports GET when none is set.
     */
    public enum RequestType {
        GET,
        POST,
        HEAD,
        PUT,
        DELETE,
        OPTIONS,
        PATCH
    }
}
