package com.pelvaro.sdk.mamservices.api;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.pelvaro.sdk.apputils.model.AppState;
import com.pelvaro.sdk.mamservices.accounts.AccountsXmlParser;
import com.pelvaro.sdk.mamservices.internal.AccountListFragment;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;
import com.pelvaro.sdk.mamservices.model.NetworkServicesClient;

import java.io.InputStream;
import java.net.URL;

import okhttp3.OkHttpClient;

/*
 * The interface to the MAMServices related functionality.
 */
@SuppressWarnings("UnusedDeclaration")
public interface MAMServices {
    /**
     * Name under which this client identifies itself.
     */
    String MAM_CLIENT_NAME = "MAMServices";

    /**
     * State of the device; unknown names or out-of-range values map to UNKNOWN.
     */
    public enum DeviceState {
        /**
         * The order of the constants is part of the contract, because fromInt maps each index to a
         * constant: 0 is UNKNOWN, 1 is OK, 2 is WIPE and 3 is LOCK. Reordering them or inserting a
         * new one changes how stored or received integers are read.
         */
        UNKNOWN, OK, WIPE, LOCK;

        /**
         * Negative values and values of 4 or more return UNKNOWN instead of throwing. For example,
         * fromInt(-1) and fromInt(7) both yield UNKNOWN.
         */
        public static DeviceState fromInt(int ds) {
            return ds < 0 || ds >= values().length ? UNKNOWN : values()[ds];
        }

        /**
         * The match is exact and case-sensitive against the constant names, so "ok" returns
         * UNKNOWN while "OK" returns OK. A null text matches nothing and also returns UNKNOWN.
         */
        public static DeviceState fromString(String text) {
            for (DeviceState value : values()) {
                if (value.name().equals(text)) {
                    return value;
                }
            }

            return UNKNOWN;
        }
    }

    /**
     * Discards the current MAMServices instance.
     */
    static void discardInstance(Context context) {
        AccountListFragment.discardInstance(context);
    }

    /**
     * Parses an accounts document from the given stream.
     *
     * @return the parsed accounts doc, or null if parsing failed.
     */
    static AccountsDoc getAccountsDoc(InputStream accountDoc) {
        // Stays null unless parsing finishes; callers have to check for null.
        AccountsDoc accDoc = null;
        // Every exception thrown by the parser is swallowed, so a malformed, empty or unreadable
        // stream gives null with no error reported. The stream is not closed here.
        try {
            accDoc = AccountsXmlParser.parse(accountDoc);
        } catch (Exception e) {
        }

        return accDoc;
    }

    /**
     * Provides the MAMServices instance.
     *
     * @param context The Android context.
     *
     * @return The mamservices instance.
     */
    static MAMServices getInstance(@NonNull Context context, String mamVersion) throws MAMServicesException {
        // Creating or looking up the instance is delegated, and any failure surfaces as
        // MAMServicesException.
        return AccountListFragment.getInstance(context, mamVersion);
    }

    /**
     * Gets the version of this MAM Services build.
     **/
    static String getVersionInfo() {
        // A fixed build label, returned unchanged on every call.
        return "Release_21.3.5-4 (release)";
    }

    /**
     * Sets the MAMServices instance.
     *
     * @param mamServicesInternal The service instance.
     */
    static void setInstance(MAMServices mamServicesInternal) {
        // Replaces the instance that later getInstance calls delegate to.
        AccountListFragment.setInstance(mamServicesInternal);
    }

    /**
     * Enrolls a user.
     *
     * @param context                  Application context.
     * @param username                 User domain.
     * @param password                 User password.
     * @param callback                 Callback to asynchronously report results of the enroll.
     */
    MAMServicesResponse enroll(@NonNull Context context,
                               @NonNull String username,
                               @NonNull String password,
                               MAMServicesCallback callback);

    /**
     * Get AccountsDoc from server endpoint.
     *
     * @param serverFQDN  server endpoint.
     * @param callback    Callback to asynchronously report results.
     */
    MAMServicesResponse getAccountsDoc(String serverFQDN,
                                  final MAMServicesCallback callback);

    /**
     * Provides the AppState instance associated with the application.
     *
     * @return The app states.
     */
    AppState getAppState();

    /**
     * Checks whether the user can proceed further into the app with the username and password.
     *
     * @param discoveryServerFQDN The discovery server FQDN used to validate the device.
     * @param username The authentication username.
     * @param password The authentication password.
     * @param callback Callback to asynchronously report results.
     */
    MAMServicesResponse getDeviceCheck(@NonNull String discoveryServerFQDN,
                                  @NonNull String username,
                                  @NonNull String password,
                                  MAMServicesCallback callback);

    /**
     * Gets the current status of the authenticated user's device.
     *
     * @return The runtime known state of the device.
     */
    DeviceState getDeviceState();

    /**
     * Gets the discovery document.
     *
     * @param discoveryServerFQDN DNS Fully Qualified Domain Name accessible from the device.
     * @param callback  Callback to asynchronously report results of calling this method.
     */
    MAMServicesResponse getDiscoveryDoc(@NonNull String discoveryServerFQDN, final MAMServicesCallback callback);

    /**
     * Gets the endpoints document.
     *
     * @param discoveryServerFQDN DNS Fully Qualified Domain Name accessible from the device.
     * @param callback            Callback to asynchronously report results of calling this method.
     */
    MAMServicesResponse getEndpointsDoc(@NonNull String discoveryServerFQDN,
                                   final MAMServicesCallback callback);

    /**
     * Gets the enrollment configuration for this application.
     *
     * @return The enrollment configuration.
     */
    EnrollmentConfig getEnrollmentConfig();

    /**
     * Gets the internal handler.
     *
     * @return the handler to be used
     */
    Handler getHandler();

    /**
     * Gets the last device check time.
     */
    long getLastDeviceCheckTime();

    /**
     * Gets the Network Services configured client.
     *
     * @return the configured client
     */
    NetworkServicesClient getNetworkServicesClient();

    /**
     * Gets the OkHttp client instance associated with this instance.
     *
     * @return The okhttp client
     */
    OkHttpClient getOkHttpClient();

    /**
     * Gets the policies document.
     *
     * @param discoveryServerFQDN DNS Fully Qualified Domain Name accessible from the device.
     * @param filters             policies doc filters.
     * @param caps                policies doc caps.
     * @param callback            Callback to asynchronously report results of calling this method.
     */
    MAMServicesResponse getPoliciesDoc(@NonNull String discoveryServerFQDN,
                                  final String filters,
                                  String caps,
                                  final MAMServicesCallback callback);

    /**
     * Gets the resources document.
     *
     * @param discoveryServerFQDN DNS Fully Qualified Domain Name accessible from the device.
     * @param caps                Capabilities the client supports.
     * @param callback            Callback to asynchronously report results of calling this method.
     */
    MAMServicesResponse getResourcesDoc(@NonNull String discoveryServerFQDN, String caps, final MAMServicesCallback callback);

    /**
     * Get an STA ticket for the specified Web Application.
     *
     * @param discoveryServerFQDN discover server Fully Qualified Domain Name (FQDN)
     * @param staURL         The access URL to the STA Ticketing service.
     * @param webApplication The web application name you want a ticket for.
     * @param callback     Callback to asynchronously report results.
     */
    MAMServicesResponse getSTATicket(@NonNull String discoveryServerFQDN,
                                      @NonNull String staURL,
                                      @NonNull String webApplication,
                                      final MAMServicesCallback callback);

    /**
     * Gets the server info document.
     *
     * @param discoveryServerFQDN DNS Fully Qualified Domain Name accessible from the device.
     * @param callback            Callback to asynchronously report results of calling this method.
     */
    MAMServicesResponse getServerInfoDoc(@NonNull String discoveryServerFQDN,
                                    final MAMServicesCallback callback);

    /**
     * Provides the server's fully qualified domain name
     *
     * @return The server's FQDN
     */
    String getServerFQDN();

    /**
     * @param enumName             Endpoint name to retrieve the URL from.
     *
     * @return the service endpoint URL
     */
    URL getServiceEndpointURL(String enumName) throws MAMServicesException;

    /**
     * Get ShareFile connector from server endpoint
     *
     * @param discoveryServerFQDN  discover doc server Fully Qualified Domain Name (FQDN)
     * @param staTicket            security ticket
     * @param subject              request subject
     * @param callback             Callback to asynchronously report results.
     */
    MAMServicesResponse getSharefileConnector(@NonNull String discoveryServerFQDN,
                                            @NonNull String staTicket,
                                            String subject,
                                            final MAMServicesCallback callback);

    /**
     * Get ShareFile token doc from server endpoint
     *
     * @param discoveryServerFQDN  discover doc server Fully Qualified Domain Name (FQDN)
     * @param staTicket            security ticket
     * @param callback             Callback to asynchronously report results.
     */
    MAMServicesResponse getSharefileToken(@NonNull String discoveryServerFQDN,
                                            @NonNull String staTicket,
                                            final MAMServicesCallback callback);

    /**
     * Gets the user agent header string used for http requests.
     *
     * @return The user agent string.
     */
    String getUserAgent();

    /**
     * Get the accounts doc that is applicable to this workspace.
     *
     * @param discoveryServerFQDN workspace discover doc server.
     * @param callback            Callback to asynchronously report results.
     */
    MAMServicesResponse getWorkspaceAccountsDoc(@NonNull String discoveryServerFQDN,
                                           final MAMServicesCallback callback);

    /**
     * Performs a post of the state.
     *
     * @param context the current context
     *
     * @return returns true if finished, false otherwise
     */
    boolean pushState(@NonNull Context context);

    /**
     * Registers a device and user.
     *
     * @param username            Username.
     * @param password            Password.
     * @param callback            Callback to asynchronously report results of the registration.
     */
    MAMServicesResponse registerDevice(@NonNull String username,
                                  @NonNull String password,
                                  final MAMServicesCallback callback);

    /**
     * Sets the user agent header string used for http requests.
     *
     * @param userAgent The user agent string.
     */
    void setUserAgent(String userAgent);

    /**
     * Sets the Network Services configured client.
     *
     * @param connectedNetworkServices configured client
     */
    void setNetworkServicesClient(NetworkServicesClient connectedNetworkServices);

    /**
     * Sets the okhttp client to use in this MAMServices instance.
     *
     * @param client The client to use.
     */
    void setOkHttpClient(OkHttpClient client);

    /**
     * Performs the synchronized pull to the local app state.
     *
     * @param context the current context
     *
     * @return returns true if finished, false otherwise
     */
    boolean syncState(@NonNull Context context);

    /**
     * Unenrolls a user.
     *
     * @param context             Application context.
     * @param userName            User domain.
     * @param password            User password.
     * @param callback            Callback to asynchronously report results.
     */
    MAMServicesResponse unenroll(@NonNull Context context,
                            @NonNull String userName,
                            @NonNull String password,
                            final MAMServicesCallback callback);

    /**
     * Unregisters device and user.
     *
     * @param username            User username.
     * @param password            User password.
     * @param callback            Callback to asynchronously report results.
     */
    MAMServicesResponse unregisterDevice(@NonNull String username,
                                    @NonNull String password,
                                    final MAMServicesCallback callback);

    /**
     * Waits for the asynchronous mode to be available.
     *
     * @param timeout the timeout
     *
     * @return true if allowed, false otherwise
     */
    boolean waitForAsyncAvailability(long timeout);
}
