/*
 * Answers every token request with the access token held in the static
 * IntuneAgent.enrollmentAdalInfo, ignoring authority, resource and client id; returns null while
 * no info is stored.
 */
package com.pelvaro.mdx.agent;

import android.content.Context;

import com.pelvaro.mdx.lib.IntuneUtils;

class IntuneTokenCallback implements IntuneUtils.MamServiceAuthenticationCallback
 {
    final IntuneAgent agent;

    IntuneTokenCallback(IntuneAgent agent)
    {
        this.agent = agent;
    }

    @Override
    public String acquireToken(Context context, String authority, String resource, String clientId)
    {
        return (IntuneAgent.enrollmentAdalInfo != null) ? IntuneAgent.enrollmentAdalInfo.accessToken : null;
    }
}
