package com.pelvaro.sdk.mamservices.internal.network;

import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.api.MAMServices;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;
import com.pelvaro.sdk.mamservices.model.NetworkServicesClient;
import com.pelvaro.sdk.mamservices.model.NetworkServicesRequest;

import java.io.IOException;
import java.net.URL;

import lombok.NonNull;

import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared request flow for network services; subclasses customise the body and the final URL.
 */
public class BaseService {
    protected Logger log;
    protected String serviceName;

    public BaseService(final String serviceName) {
        log = Logger.getLogger(serviceName);
        this.serviceName = serviceName;
    }

    /**
     * Build final URL to be used to invoke the service.
     * Classes that extend BaseService can override this
     * method for services that require modifications
     * to final URL.
     */
    protected URL buildCompleteUrl(final MAMServices mamServices,
                                   final NetworkServicesRequest request) {
        URL requestUrl = request.getUrl();
        log.exit("getCompleteUrl", requestUrl);
        return requestUrl;
    }

    /**
     * Subclasses operating on network services requests providing a
     * body may use this to create and return the appropriate
     * RequestBody object.  Otherwise, null is fine.
     */
    protected RequestBody createRequestBody() {
        return null;
    }


    /**
     * Perform the service operation and return the response
     */
    @NonNull
    public Response execute(final MAMServices mamServices,
                            final NetworkServicesClient networkServicesClient,
                            final NetworkServicesRequest request) {
        // Defaults fill only fields the caller left unset, so a preset body or service URL is
        // kept.
        log.enter(_getService, request);
        if (request.getRequestBody() == null) {
            request.setRequestBody(createRequestBody());
        }

        if (request.getServiceUrl() == null) {
            request.setServiceUrl(request.getUrl());
        }

        // Must come after the service URL is set, since an override may build on it.
        request.setCompleteUrl(buildCompleteUrl(mamServices, request));
        Response response;
        try {
            response = networkServicesClient.getResponse(request);
        } catch (IOException e) {
            String msg = "IOException thrown: " + e.getMessage();
            log.error(msg, e);
            // IO failures are rethrown as the SDK exception so callers handle a single exception
            // type; the message keeps the cause text.
            throw new MAMServicesException(msg, e);
        }
        log.exit(_getService, response);
        return response;
    }


    private static final String _getService = "getService";
}
