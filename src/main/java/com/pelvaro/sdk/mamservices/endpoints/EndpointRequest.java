package com.pelvaro.sdk.mamservices.endpoints;

import com.pelvaro.sdk.mamservices.internal.network.BaseService;
import com.pelvaro.sdk.mamservices.api.MAMServices;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;
import com.pelvaro.sdk.mamservices.model.NetworkServicesClient;
import com.pelvaro.sdk.mamservices.model.NetworkServicesRequest;

import java.io.IOException;
import java.net.URL;

import okhttp3.Response;

/**
 * EndpointRequest executes a request against one of the endpoint locations.
 * The endpointLocation string names the service endpoint whose URL is looked up
 * in the MAMServices instance.
 */
public class EndpointRequest extends BaseService  {
    /**
     * endpointLocation is stored as serviceName and used as the key for the endpoint URL lookup.
     */
    public EndpointRequest(String endpointLocation) {
        super(endpointLocation);
    }

    @Override
    protected URL buildCompleteUrl(MAMServices services, NetworkServicesRequest request) {
        return buildServiceUrl(services, request);
    }

    @Override
    public Response execute(MAMServices services, NetworkServicesClient client, NetworkServicesRequest request) {
        // Throws MAMServicesException when the endpoint is unknown, before the request is touched.
        URL url = buildCompleteUrl(services, request);

        // A URL the caller already set on the request is kept as is. The complete URL and service
        // URL are still always overwritten with the endpoint.
        if (request.getUrl() == null) {
            // use the endpoint URL if the request doesn't specify one
            request.setUrl(url);
        }

        request.setCompleteUrl(url);
        // This looks the endpoint up a second time and gets the same URL as above.
        request.setServiceUrl(buildServiceUrl(services, request));

        return super.execute(services, client, request);
    }

    protected URL buildServiceUrl(MAMServices services, NetworkServicesRequest request) {
        URL endpoint = services.getServiceEndpointURL(serviceName);
        if (endpoint != null) {
            return endpoint;
        }

        log.error("Service Not Available");
        throw new MAMServicesException(new IOException("Service Endpoint '" + serviceName + "' is not available"));
    }
}
