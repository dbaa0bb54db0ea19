/*
 * Holds the inputs for one enrollment run, read by the enrollment task from start to completion.
 */
package com.pelvaro.sdk.mamservices.internal;

import android.content.Context;

import com.pelvaro.sdk.mamservices.api.MAMServicesCallback;

public class EnrollmentArgs
{
    public String token;
    public String deviceToken;
    public MAMServicesCallback callback;
    public Context context;

    @Override
    public String toString()
    {
        // The token is masked as "{...}" whenever it is set, so logging this string never shows
        // its value.
        return "EnrollmentArgs: "
                + "token=" + (null == token ? "null, " : "{...}, ")
                + "deviceToken=" + deviceToken;
    }
}
