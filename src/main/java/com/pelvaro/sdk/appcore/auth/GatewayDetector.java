package com.pelvaro.sdk.appcore.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import citrix.java.net.URL;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Provides a method of retrieving the type of gateway at a defined url.
 * This class does not cache gateway type data, the user is encouraged to do so.
 *
 */
public class GatewayDetector {

    public static enum GatewayType {
        UNKNOWN,
        NOT_CONFIGURED,
        NSG,
        NGS
    }

    /**
     * Queries a potential gateway URL and returns whether no gateway is configured, if the type is NSG, or if the type is NGS.
     */
    public static GatewayType detectGatewayType(String baseUrl) throws IOException {
        // test login 404 means Gateway not configured
        HttpsURLConnection con = ConnectionFactory.createConnection(URL.createObject(baseUrl + "/cgi/login?probe"));

        return detectFromConnection(con);
    }

    @VisibleForTesting
    static GatewayType detectFromConnection(@NonNull HttpsURLConnection con) throws IOException {
        citrix.javax.net.ssl.HttpsURLConnection.setRequestMethod(con, "GET");
        try {
            citrix.javax.net.ssl.HttpsURLConnection.connect(con);

            int responseCode = citrix.javax.net.ssl.HttpsURLConnection.getResponseCode(con);
            // A 404 on the probe means no gateway is configured at this URL.
            if (responseCode == 404) {
                return GatewayType.NOT_CONFIGURED;
            }

            // test for OAuth challenge
            if (responseCode == 401) {
                String authenHeader = citrix.javax.net.ssl.HttpsURLConnection.getHeaderField(con, "WWW-Authenticate");
                if (!TextUtils.isEmpty(authenHeader)) {
                    return GatewayType.NGS;
                }
            }

            // any other response is treated as NSG
            return GatewayType.NSG;
        } catch (UnknownHostException ex) {
            return GatewayType.UNKNOWN;
        } finally {
            // The connection is disconnected on every path, including the early returns and the
            // UnknownHostException catch.
            citrix.javax.net.ssl.HttpsURLConnection.disconnect(con);
        }
    }
}
