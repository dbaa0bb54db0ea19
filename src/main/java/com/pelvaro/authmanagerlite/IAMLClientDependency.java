package com.pelvaro.authmanagerlite;

import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.network.CookieHolder;

import okhttp3.OkHttpClient;

/**
 * Configuration interface implemented by clients of the AML APIs.
 * The client passes an instance to the Auth module during its initialization.
 * Auth module will use this instance to get server configuration and required params
 */
public interface IAMLClientDependency {

    /**
     * Get Authentication domain of the store
     *
     * @return String holding value of auth domain
     */
    String getAuthDomain();

    /**
     * Set AuthDomain for auth component of the store
     *
     * @param authDomain String holding value of auth domain
     */
    void setAuthDomain(String authDomain);

    /**
     * Get UMC(SSO) related configuration tokens
     * @param storeUrl store for which the OIDC config is queried
     */
    OIDCConfiguration getOidcConfiguration(String storeUrl);

    /**
     * Get http client which holds sso cookies and used as transport layer for token requests
     */
    CookieHolder getConfigProvider();

    /**
     * Get OkHttpClientBuilder which will be used as http stack for network calls
     */
    OkHttpClient.Builder getOkHttpClientBuilder();
    /**
     * User agent for the token requests; null lets the network layer build its own
     */
    default String getUserAgent() {
        return null;
    }

    /**
     * Sets legacy auth domain for the store
     * @param url auth domain value for the store
     */
    void setLegacyAuthDomain(String url);

    /**
     * Returns if the SSO is enabled for Auth SDK
     *
     * @return true is SSO is enabled else false
     */
    Boolean isSsoEnabled();
}
