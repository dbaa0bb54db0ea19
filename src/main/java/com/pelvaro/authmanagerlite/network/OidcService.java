package com.pelvaro.authmanagerlite.network;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

/**
 * Retrofit service for the OIDC discovery document (the provider's configuration with its
 * authorization and token endpoints).
 */
public interface OidcService {
    @GET
    Call<ResponseBody> fetchDiscoveryDocument(@Url String url, @HeaderMap Map<String, String> headers);

    final class DefaultImpls {
        /** Kotlin default-argument form: bit 2 of mask leaves the headers empty. */
        public static Call<ResponseBody> fetchDiscoveryDocument$default(OidcService service, String url, Map<String, String> headers, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchDiscoveryDocument");
            }
            return service.fetchDiscoveryDocument(url, (mask & 2) != 0 ? new HashMap<>() : headers);
        }
    }
}
