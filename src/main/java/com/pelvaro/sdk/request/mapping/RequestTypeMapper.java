/*
 * Converts the auth SDK's AuthRequest.RequestType into the RequestType of the authmanagerlite data
 * model, one constant at a time.
 */
package com.pelvaro.sdk.request.mapping;

import com.pelvaro.authmanagerlite.data.model.RequestType;
import com.pelvaro.sdk.auth.model.AuthRequest;

public class RequestTypeMapper {

    public static RequestType toRequestType(AuthRequest.RequestType requestType) {
        RequestType httpRequestType;
        switch(requestType) {

            case HEAD:
                httpRequestType = RequestType.HEAD;
                break;
            case DELETE:
                httpRequestType = RequestType.DELETE;
                break;

            case POST:
                httpRequestType = RequestType.POST;
                break;

            case PUT:
                httpRequestType = RequestType.PUT;
                break;

            case PATCH:
                httpRequestType = RequestType.PATCH;
                break;

            case OPTIONS:
                httpRequestType = RequestType.OPTIONS;
                break;

            // GET, and any constant not listed above, map to GET; a null argument throws
            // NullPointerException at the switch.
            default:
                httpRequestType = RequestType.GET;
                break;
        }

        return httpRequestType;
    }
}
