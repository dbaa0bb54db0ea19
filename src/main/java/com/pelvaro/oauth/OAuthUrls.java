/*
 * Holds the authorize URL template, whose three %s slots take login host, client id and state, in
 * that order.
 */
package com.pelvaro.oauth;

import com.pelvaro.email.EmailPolicyManager;

public interface OAuthUrls {
    /**
     * The resource value is read from EmailPolicyManager once, when this interface is initialized.
     */
    String AUTHORIZE_URL_FORMAT = "https://%s/common/oauth2/authorize?response_type=code&client_id=%s&redirect_uri=ctxmailoauth://mail.example&resource=" + EmailPolicyManager.getResourceUri() + "&state=%s";
}
