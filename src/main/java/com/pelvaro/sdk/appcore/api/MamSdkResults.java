/*
 * Result container that MamSdk operations pass to MamSdkCallback; fields are public and set
 * directly, as rejectIfRestricted does when it fills only mamSdkException.
 */
package com.pelvaro.sdk.appcore.api;

import com.pelvaro.sdk.appcore.config.GatewaySession;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.apputils.model.Policies;
import com.pelvaro.sdk.mamservices.api.ResourcesDoc;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;

public class MamSdkResults {
    public String aaacCookie;
    public EnrollmentConfig enrollmentConfig;
    public String gatewayAuthToken;
    public MamSdkException mamSdkException;
    public GatewaySession mvpnConfiguration;
    public Policies policies;
    public ResourcesDoc resources;
    public String staTicket;

    public void copyFrom(MamSdkResults mamSdkResults) {
        // A null source leaves this object untouched; otherwise all eight fields are overwritten
        // by reference, including with nulls.
        if (mamSdkResults != null) {
            this.mamSdkException = mamSdkResults.mamSdkException;
            this.enrollmentConfig = mamSdkResults.enrollmentConfig;
            this.policies = mamSdkResults.policies;
            this.resources = mamSdkResults.resources;
            this.mvpnConfiguration = mamSdkResults.mvpnConfiguration;
            this.aaacCookie = mamSdkResults.aaacCookie;
            this.gatewayAuthToken = mamSdkResults.gatewayAuthToken;
            this.staTicket = mamSdkResults.staTicket;
        }
    }
}
