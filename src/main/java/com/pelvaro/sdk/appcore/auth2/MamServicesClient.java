/*
 * Implements the MAM client on top of a MAMServices connection, and uses AuthSDK to answer server
 * auth challenges. Each enrolled operation first checks for a device id, then builds a
 * MAMServicesCallback from two mappers and issues its service call with the cached authToken. If
 * the response carries an exception with an auth challenge header, AuthSDK is asked for a token
 * asynchronously. The first mapper then stores that token and repeats the call with a null
 * callback, and the second mapper turns the returned response into MamSdkResults for the caller.
 * One instance lives in a static field, gateway authentication runs on a thread pool under
 * gatewayLock, and tunnel configuration is kept in secure storage.
 */
package com.pelvaro.sdk.appcore.auth2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import citrix.java.net.URL;

import com.pelvaro.sdk.analytics.api.AnalyticsHelper;
import com.pelvaro.sdk.analytics.api.AnalyticsProvider;
import com.pelvaro.sdk.appcore.api.MamSdk;
import com.pelvaro.sdk.appcore.api.MamSdkArgs;
import com.pelvaro.sdk.appcore.api.MamSdkCallback;
import com.pelvaro.sdk.appcore.api.MamSdkResults;
import com.pelvaro.sdk.appcore.exception.MamSdkException;
import com.pelvaro.sdk.appcore.gateway.GatewayUtils;
import com.pelvaro.sdk.appcore.implementation.MamClientAuthActivity;
import com.pelvaro.sdk.appcore.model.IMamClient;
import com.pelvaro.sdk.appcore.model.MamState;
import com.pelvaro.sdk.appcore.model.TunnelConfiguration;
import com.pelvaro.sdk.apputils.api.AppUtils;
import com.pelvaro.sdk.apputils.model.AppState;
import com.pelvaro.sdk.apputils.model.Resource;
import com.pelvaro.sdk.auth.api.AuthSDK;
import com.pelvaro.sdk.auth.exception.AuthenticationException;
import com.pelvaro.sdk.auth.model.AuthRequest;
import com.pelvaro.sdk.auth.model.AuthResult;
import com.pelvaro.sdk.config.api.ConfigAPI;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.sdk.mamservices.api.MAMServices;
import com.pelvaro.sdk.mamservices.api.MAMServicesCallback;
import com.pelvaro.sdk.mamservices.api.MAMServicesResponse;
import com.pelvaro.sdk.mamservices.exception.MAMServicesException;
import com.pelvaro.sdk.mamservices.model.EnrollmentConfig;
import com.pelvaro.sdk.securestorage.api.SecureStorageAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implementation of {@link IMamClient} that uses MAMServices and AuthSDK to perform the tasks
 * required of the MAM client
 */

public class MamServicesClient implements IMamClient {

    private static final Logger log = Logger.getLogger("CEMMamClient");
    /**
     * Used only by authenticateToGateway, so gateway authentication runs off the calling thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final MAMServices mamServices;
    private final Context appContext;
    /**
     * Singleton set by getInstance and cleared by discardInstance; both are synchronized on the
     * class, so creation and discard do not interleave.
     */
    private static MamServicesClient instance;
    /**
     * Non-null only while authenticateWithGateway is inside gatewayLock; volatile so a read from
     * authenticateToGateway on another thread sees the latest write.
     */
    private volatile MamSdkResults lastResults;
    /**
     * Serializes gateway runs, so reading the previous gatewayAuthToken and storing the new one
     * happen as one step per run.
     */
    private final Object gatewayLock = new Object();
    /**
     * Token returned by the previous gateway authentication and passed into the next one; null
     * before the first run.
     */
    private String gatewayAuthToken;
    /**
     * Each get*Response mapper overwrites this with the auth response's data object before
     * checking it for null; every first attempt of a service call sends the current value, so it
     * is null until a challenge has been answered.
     */
    private String authToken;
    /**
     * Device token taken from MamSdkArgs; it is the default for enroll and is what
     * refreshSTATicket sends on its first attempt.
     */
    private String deviceToken;
    /**
     * Set by enroll before its first request, so an auth-challenge retry can reuse the same value.
     */
    private String enrollDeviceToken;

    /**
     * Non-empty values in mamSdkArgs override the device token and server FQDN. For example, a
     * state FQDN "a" with an args FQDN of "" stays "a", while an args FQDN "b" wins. The chosen
     * FQDN selects the MAMServices connection, which is also shared with DefaultMamSdkArgs.
     */
    private MamServicesClient(@NonNull Context context, @NonNull MamState mamState, @Nullable MamSdkArgs mamSdkArgs) throws MamSdkException {
        // Stores an application-level context, because the instance is held in a static field
        // beyond any single activity.
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = citrix.android.content.Context.getApplicationContext(context);
        }
        String cemServerFQDN = mamState.cemServerFQDN;
        if (mamSdkArgs != null) {
            if (mamSdkArgs.deviceToken != null && mamSdkArgs.deviceToken.length() > 0) {
                deviceToken = mamSdkArgs.deviceToken;
            }
            if (mamSdkArgs.cemServerFQDN != null && mamSdkArgs.cemServerFQDN.length() > 0) {
                cemServerFQDN = mamSdkArgs.cemServerFQDN;
            }
        }
        mamServices = MAMServices.getInstance(context, cemServerFQDN);
        // Runs even without args, in which case it passes a null device token to the enrollment
        // config.
        mamServices.getEnrollmentConfig().setDeviceToken(deviceToken);
        DefaultMamSdkArgs.setServices(mamServices);
        AnalyticsHelper.setInstance(context, AnalyticsProvider.FIREBASE);
    }

    /**
     * Lazily creates the singleton. mamState and mamSdkArgs take effect only on the call that
     * creates it; later calls return the existing instance unchanged until discardInstance runs.
     */
    public static synchronized IMamClient getInstance(@NonNull Context context, @NonNull MamState mamState, @Nullable MamSdkArgs mamSdkArgs) {
        log.enter("getInstance");
        if(instance == null) instance = new MamServicesClient(context, mamState, mamSdkArgs);
        return instance;
    }

    /**
     * Builds the callback that receives the AuthSDK outcome. It is handed to
     * completeAuthChallenge, which runs the retry mapper and then reports to the caller.
     */
    private static MAMServicesCallback getAuthChallengeMAMServicesCallback(
            @NonNull ResponseMapper<MAMServicesResponse> responseMapper,
            @NonNull ResponseMapper<MamSdkResults> resultMapper,
            @NonNull MamSdkCallback mamSdkCallback) {
        log.enter("getAuthChallengeMAMServicesCallback");
        return (response -> completeAuthChallenge(responseMapper, resultMapper, mamSdkCallback, response));
    }

    /**
     * Builds the callback for the first service call. It captures both mappers and the context so
     * that an auth challenge in the response can be followed by a retry.
     */
    private static MAMServicesCallback getMAMServicesCallback(
            @NonNull Context context,
            @NonNull String label,
            @NonNull ResponseMapper<MAMServicesResponse> responseMapper,
            @NonNull ResponseMapper<MamSdkResults> resultMapper,
            @NonNull MamSdkCallback mamSdkCallback) {
        log.enter("getMAMServicesCallback");
        return (response -> handleMAMServicesResponse(
                label,
                resultMapper,
                mamSdkCallback,
                responseMapper,
                context,
                response));
    }

    /**
     * Retry step for refreshResources. With a token it fetches the resources document
     * synchronously (null callback) for the enrolled device id; without one it returns a response
     * that is guaranteed to fail.
     */
    private MAMServicesResponse onGetResources(@NonNull MAMServicesResponse response) {
        log.enter("onGetResources");
        MAMServicesResponse result;
        authToken = (String) response.getDataObject();
        if (authToken != null) {
            result = mamServices.getResourcesDoc(authToken, mamServices.getEnrollmentConfig().getDeviceId(), null);
        } else {
            log.warning("Failed auth attempt");
            result = ensureFailedResponse(response);
        }
        return result;
    }

    /**
     * Discards the MAMServices connection and clears the singleton, so the next getInstance builds
     * a new client from fresh state and args.
     */
    public static synchronized void discardInstance(@NonNull Context context){
        log.enter("discardInstance");
        MAMServices.discardInstance(context);
        instance = null;
    }

    /**
     * Builds a GET AuthRequest from the challenge header, store URL and service URL of the failed
     * call, with an empty user id. AuthSDK reports back through handleAuthResult. If getTokenAsync
     * throws instead, the same callback is completed with the exception, so the chain still ends
     * in the caller's callback.
     */
    private static void handleAuthChallenge(@NonNull Context context, @NonNull MAMServicesException mamServicesException, @NonNull MAMServicesCallback mamServicesCallback) {
        log.enter("handleAuthChallenge");
        AuthRequest authRequest = AuthRequest.builder()
                .authChallengeHeaderString(mamServicesException.getAuthChallengeHeaderString())
                .storeURLString(URL.toString(mamServicesException.getStoreUrl()))
                .endpointURL(mamServicesException.getServiceUrl())
                .requestType(AuthRequest.RequestType.GET)
                .userID("").build();
        try {
            AuthSDK.getTokenAsync(authRequest, authResult -> handleAuthResult(mamServicesCallback, authResult));
        } catch (AuthenticationException e) {
            log.warning("AuthException thrown", e);
            mamServicesCallback.onComplete(new MAMServicesResponse(e));
        }
    }

    /**
     * Applies the retry mapper, which issues the repeated service call, and maps its response. A
     * retry that fails, even with another auth challenge header, is not followed again; it is
     * reported through onFailure wrapped in a MamSdkException.
     */
    private static void completeAuthChallenge(ResponseMapper responseMapper, ResponseMapper resultMapper, MamSdkCallback mamSdkCallback, MAMServicesResponse response) {
        MAMServicesResponse newResponse = (MAMServicesResponse) responseMapper.map(response);
        if (newResponse.getMamServicesException() == null) {
            log.debug3("AuthChallengeMAMServicesCallback: Success");
            mamSdkCallback.onSuccess((MamSdkResults) resultMapper.map(newResponse));
        } else {
            MamSdkResults results = new MamSdkResults();
            results.mamSdkException = new MamSdkException(newResponse.getMamServicesException());
            log.warning("AuthChallengeMAMServicesCallback: Failed!", results.mamSdkException);
            mamSdkCallback.onFailure(results);
        }
    }

    /**
     * Refreshes policies through the MamSdk instance and forwards the outcome to the auth activity
     * via sendResult. If MamSdk.getInstance returns null, no result is sent.
     */
    public static void startAuthSdkAuth(@NonNull MamClientAuthActivity mamClientAuthActivity) throws MamSdkException {
        log.enter("startAuthSdkAuth");
        MamSdk mamSdk = MamSdk.getInstance(mamClientAuthActivity, null);
        if (mamSdk != null) {
            mamSdk.refreshPolicies(mamClientAuthActivity, new Handler(), new MamSdkCallback() {
                @Override
                public void onFailure(MamSdkResults mamSdkResults) {
                    log.warning("startAuthSdkAuth: failure");
                    // request code 49425, result code 1 on failure
                    mamClientAuthActivity.sendResult(49425, 1, null);
                }

                @Override
                public void onSuccess(MamSdkResults mamSdkResults) {
                    log.debug3("startAuthSdkAuth: success");
                    // request code 49425, result code -1 on success
                    mamClientAuthActivity.sendResult(49425, -1, null);
                }
            });
        }
    }

    /**
     * Converts an AuthResult into a MAMServicesResponse. A token becomes the data object, with a
     * null exception. Otherwise the response carries the auth result's exception, or null when
     * there was no result at all. In that last case both data and exception are null, so the
     * mapper sees a null token and ensureFailedResponse supplies the failure.
     */
    private static void handleAuthResult(MAMServicesCallback mamServicesCallback, AuthResult authResult) {
        String token = null;
        if (authResult != null) {
            if (authResult.getToken() != null) {
                log.debug1("Auth success!");
                token = authResult.getToken().toString();
            } else {
                log.warning("Failed to get result from auth attempt");
            }
        } else {
            log.warning("Failed to get response from auth attempt");
        }
        MAMServicesResponse response;
        if (token != null) {
            response = new MAMServicesResponse(null);
            response.setDataObject(token);
        } else {
            response = new MAMServicesResponse(authResult != null ? authResult.getException() : null);
        }
        mamServicesCallback.onComplete(response);
    }

    /**
     * Three outcomes: no exception goes to onSuccess through the result mapper; an exception with
     * a challenge header starts the auth-and-retry path and reports later; any other exception
     * goes straight to onFailure.
     */
    private static void handleMAMServicesResponse(String label, ResponseMapper resultMapper, MamSdkCallback mamSdkCallback, ResponseMapper responseMapper, Context context, MAMServicesResponse response) {
        if (response.getMamServicesException() == null) {
            log.info(label + ": Success!");
            mamSdkCallback.onSuccess((MamSdkResults) resultMapper.map(response));
        } else {
            if (response.getMamServicesException().getAuthChallengeHeaderString() != null) {
                log.warning(label +": auth challenge");
                MAMServicesCallback mamServicesCallback = getAuthChallengeMAMServicesCallback(responseMapper, resultMapper, mamSdkCallback);
                handleAuthChallenge(context, response.getMamServicesException(), mamServicesCallback);
            } else {
                log.error(label +": Unexpected Exception", response.getMamServicesException());
                MamSdkResults results = new MamSdkResults();
                results.mamSdkException = new MamSdkException(response.getMamServicesException());
                mamSdkCallback.onFailure(results);
            }
        }
    }

    /**
     * Runs on an executor thread. The previous gatewayAuthToken goes into GatewayUtils and the
     * returned token replaces it. lastResults is set before the callbacks and cleared after them,
     * all under the lock, so concurrent requests run one after another.
     */
    private void authenticateWithGateway(final String appcUrlString, final String athenaAuthDomain, final java.net.URL citrixStoreURL, final MamSdkCallback mamSdkCallback) {
        synchronized (gatewayLock) {
            lastResults = GatewayUtils.authenticate(appcUrlString, athenaAuthDomain, URL.toString(citrixStoreURL), gatewayAuthToken);
            gatewayAuthToken = lastResults.gatewayAuthToken;
            String aaacCookie = lastResults.aaacCookie;
            log.exit("authenticateToGateway");
            if (lastResults.mamSdkException == null) {
                mamSdkCallback.onSuccess(lastResults);
            } else {
                mamSdkCallback.onFailure(lastResults);
            }
            lastResults = null;
        }
    }

    /**
     * The return value is inverted: true means not enrolled (no device id) and onFailure has
     * already been called, so the caller must simply return; false means proceed.
     */
    private boolean checkEnrolled(String api, MamSdkCallback mamSdkCallback) {
        log.enter(api);
        if (mamServices.getEnrollmentConfig().getDeviceId() == null) {
            MamSdkResults results = new MamSdkResults();
            results.mamSdkException = new MamSdkException(new IllegalStateException(api + ": Not MAM enrolled"));
            log.exit(api + ": not enrolled");
            mamSdkCallback.onFailure(results);
            return true;
        }
        return false;
    }

    /**
     * Policies are filled in only when the resources document contains a resource whose id matches
     * the app's resource id; otherwise only resources are returned.
     */
    private MamSdkResults toResourcesResults(@NonNull MAMServicesResponse response) {
        log.enter("onResourcesSuccess");
        MamSdkResults results = new MamSdkResults();
        results.resources = response.getResourcesDoc();
        AppState appState = mamServices.getAppState();
        Resource appResource = results.resources.getResourceById(appState.getAppResourceId());
        if (appResource != null) {
            results.policies = appResource.getPolicies();
        }
        return results;
    }

    /**
     * Retry step for refreshPolicies: with a token it fetches the policies document synchronously
     * for the enrolled device id; without one it returns a failing response.
     */
    private MAMServicesResponse getPoliciesResponse(@NonNull MAMServicesResponse response) {
        log.enter("onGetPolicies");
        MAMServicesResponse result;
        authToken = (String) response.getDataObject();
        if (authToken != null) {
            result = mamServices.getPoliciesDoc(authToken, mamServices.getEnrollmentConfig().getDeviceId(), null, null);
        } else {
            log.warning("Failed auth attempt");
            result = ensureFailedResponse(response);
        }
        return result;
    }

    /**
     * Non-null policies are also written through ConfigAPI, so the freshly fetched policies are
     * stored as well as returned.
     */
    private MamSdkResults toPoliciesResults(@NonNull MAMServicesResponse response) {
        log.enter("onPoliciesSuccess");
        MamSdkResults results = new MamSdkResults();
        results.policies = response.getPoliciesDoc();
        if (results.policies != null) {
            ConfigAPI.getInstance().putPolicies(appContext, results.policies);
        }
        return results;
    }

    /**
     * Retry step for refreshDeviceState: with a token it repeats the device check synchronously;
     * without one it returns a failing response.
     */
    private MAMServicesResponse getDeviceCheckResponse(@NonNull MAMServicesResponse response) {
        log.enter("onGetDeviceCheck");
        MAMServicesResponse result;
        authToken = (String) response.getDataObject();
        if (authToken != null) {
            result = mamServices.getDeviceCheck(authToken, mamServices.getEnrollmentConfig().getDeviceId(), null, null);
        } else {
            log.warning("Failed auth attempt");
            result = ensureFailedResponse(response);
        }
        return result;
    }

    /**
     * Returns empty results: the outcome of a device check is carried only by whether onSuccess or
     * onFailure is called.
     */
    private MamSdkResults toDeviceCheckResults(@NonNull MAMServicesResponse response) {
        log.enter("onDeviceCheckSuccess");
        return new MamSdkResults();
    }

    /**
     * Retry step for refreshSTATicket. Unlike the first attempt, it sends the obtained token and
     * the enrolled device id.
     */
    private MAMServicesResponse getSTATicketResponse(@NonNull MAMServicesResponse response) {
        log.enter("onGetSTATicket");
        MAMServicesResponse result;
        authToken = (String) response.getDataObject();
        if (authToken != null) {
            result = mamServices.getSTATicket(authToken, mamServices.getEnrollmentConfig().getDeviceId(), null, null);
        } else {
            log.warning("Failed auth attempt");
            result = ensureFailedResponse(response);
        }
        return result;
    }

    /**
     * A missing ticket document still counts as success, with staTicket left null.
     */
    private MamSdkResults toSTATicketResults(@NonNull MAMServicesResponse response) {
        log.enter("onSTATicketSuccess");
        MamSdkResults results = new MamSdkResults();
        if (response.getSTATicketDoc() != null) {
            results.staTicket = response.getSTATicketDoc().staTicket;
        } else {
            log.warning("onSTATicketSuccess: but got null ticket");
        }
        return results;
    }

    /**
     * Retry step for enroll: with a token it repeats enrollment synchronously; without one it
     * returns a failing response.
     */
    private MAMServicesResponse getEnrollmentResponse(@NonNull MAMServicesResponse response) {
        log.enter("onGetEnrollment");
        MAMServicesResponse result;
        authToken = (String) response.getDataObject();
        if (authToken != null) {
            // The retry uses the same device token as the first enroll attempt.
            result = mamServices.enroll(appContext, authToken, enrollDeviceToken, null);
        } else {
            log.warning("Failed auth attempt");
            result = ensureFailedResponse(response);
        }
        return result;
    }

    /**
     * Tags the returned enrollment config with the MAM_SERVICES client name; when the response has
     * no config, results carry none.
     */
    private MamSdkResults toEnrollmentResults(@NonNull MAMServicesResponse response) {
        log.enter("onEnrollmentSuccess");
        MamSdkResults results = new MamSdkResults();
        if (response.getEnrollmentConfig() != null) {
            results.enrollmentConfig = response.getEnrollmentConfig();
            results.enrollmentConfig.setMamClientName(MamState.MAMClientType.MAM_SERVICES.name());
        }
        return results;

    }

    /**
     * Guarantees a failed response: when auth produced neither a token nor an exception, it
     * creates one wrapping an AuthenticationException, so the handlers take their failure branch
     * instead of mapping empty data.
     */
    private MAMServicesResponse ensureFailedResponse(@NonNull MAMServicesResponse response) {
        MAMServicesResponse result = response;
        if (response.getMamServicesException() == null) {
            result = new MAMServicesResponse(new MAMServicesException(new AuthenticationException("Failed AuthChallenge")));
        }
        return result;
    }

    /**
     * Retry step for unenroll: with a token it repeats unenrollment synchronously for the enrolled
     * device id; without one it returns a failing response.
     */
    private MAMServicesResponse getUnenrollResponse(@NonNull MAMServicesResponse response) {
        log.enter("onGetUnenroll");
        MAMServicesResponse result;
        authToken = (String) response.getDataObject();
        if (authToken != null) {
            result = mamServices.unenroll(appContext, authToken, mamServices.getEnrollmentConfig().getDeviceId(), null);
        } else {
            log.warning("Failed auth attempt");
            result = ensureFailedResponse(response);
        }
        return result;
    }

    /**
     * Ignores the response content. It resets the local enrollment config through onUnenroll and
     * returns that config tagged with the MAM_SERVICES client name.
     */
    private MamSdkResults toUnenrollResults(@NonNull MAMServicesResponse response) {
        MamSdkResults results = new MamSdkResults();
        mamServices.getEnrollmentConfig().onUnenroll();
        results.enrollmentConfig = mamServices.getEnrollmentConfig();
        results.enrollmentConfig.setMamClientName(MamState.MAMClientType.MAM_SERVICES.name());
        return results;
    }

    /**
     * Reads the gateway parameters from the enrollment config on the caller's thread, submits the
     * work and returns lastResults at once. The actual outcome arrives through mamSdkCallback, and
     * lastResults is non-null only while a gateway run is inside its lock.
     */
    @Override
    public synchronized MamSdkResults authenticateToGateway(@NonNull Context context, @NonNull MamSdkCallback mamSdkCallback) {
        log.enter("authenticateToGateway");
        final String appcUrlString = mamServices.getEnrollmentConfig().getAppcUrlString();
        final String athenaAuthDomain = mamServices.getEnrollmentConfig().getAthenaAuthDomain();
        final java.net.URL citrixStoreURL = mamServices.getEnrollmentConfig().getCitrixStoreURL();
        this.executor.submit(() -> authenticateWithGateway(appcUrlString, athenaAuthDomain, citrixStoreURL, mamSdkCallback));
        log.exit("authenticateToGateway");
        return lastResults;
    }

    /**
     * An explicit deviceToken wins; otherwise the token from construction is used, and the choice
     * is kept for a challenge retry. The first request sends the cached authToken, which is null
     * before any challenge has been answered.
     */
    @Override
    public void enroll(@NonNull Context context, @Nullable Handler handler, @Nullable String deviceToken, @NonNull MamSdkCallback mamSdkCallback) throws MamSdkException {
        log.enter("Enrollment");
        final String label = "Enrollment";
        MAMServicesCallback mamServicesCallback = getMAMServicesCallback(
                context,
                label,
                response -> getEnrollmentResponse(response),
                response -> toEnrollmentResults(response),
                mamSdkCallback);
        enrollDeviceToken = deviceToken == null ? this.deviceToken : deviceToken;
        mamServices.enroll(context, authToken, enrollDeviceToken, mamServicesCallback);
    }

    @Override
    public List<String> getAGFQDNList(@NonNull Context context) {
        log.warning("getAGFQDNList not implemented!");
        return new ArrayList<>();
    }

    @Override
    public Bundle getCert(@NonNull Context context, boolean b) {
        log.warning("getCert not implemented!");
        return new Bundle();
    }

    @Override
    public Map<String, String> getClientProperties() {
        log.enter("getClientProperties");
        return mamServices.getEnrollmentConfig().getClientProperties();
    }

    @Override
    public MamState.MAMClientType getClientType() {
        return MamState.MAMClientType.MAM_SERVICES;
    }

    @Override
    public EnrollmentConfig getEnrollmentConfig(@NonNull Context context) throws MamSdkException {
        log.enter("getEnrollmentConfig");
        return mamServices.getEnrollmentConfig();
    }

    @Override
    public Bundle getTranslatedUrl(@NonNull Context context, @NonNull String s, boolean b, boolean b1) {
        log.warning("getTranslatedUrl not implemented!");
        return new Bundle();
    }

    @Override
    public com.pelvaro.sdk.appcore.model.TunnelConfiguration getTunnelConfiguration(@NonNull Context context) throws MamSdkException {

        return CemTunnelConfiguration.getInstance(context);
    }

    @Override
    public boolean isPublishedApp() {
        log.enter("isPublishedApp");
        AppState appState = mamServices.getAppState();
        boolean ret = appState.getAppResourceId() != null && appState.getAppResourceId().length() > 0;
        log.exit("isPublishedApp", ret);
        return ret;
    }

    @Override
    public com.pelvaro.sdk.appcore.model.TunnelConfiguration loadTunnelConfiguration(@NonNull Context context) {
        log.enter("loadTunnelConfiguration");
        return SecureStorageAPI.getInstance().getJsonObject(context, CemTunnelConfiguration.creator, TunnelConfiguration.KEY_TUNNEL_CONFIGURATION, 0);
    }

    /**
     * This method only shows auth activity if app is in foreground
     */
    @Override
    public void login(@NonNull Context context, @NonNull Messenger messenger) throws MamSdkException {
        // The Messenger is handed to the auth activity for its reply; in the background nothing is
        // started, so the messenger receives nothing from here.
        log.enter("login");
        if (AppUtils.isAppInForeground()) {
            MamClientAuthActivity.startAuthSdkActivity(context, messenger);
        }
    }

    @Override
    public void onEnrolled(MamState mamState) {
        mamState.cemServerFQDN = mamServices.getEnrollmentConfig().getServerFQDN();
        mamState.mamClientType = MamState.MAMClientType.MAM_SERVICES;
    }

    @Override
    public void refreshDeviceState(@NonNull Context context, @NonNull MamSdkCallback mamSdkCallback) {
        if (checkEnrolled("refreshDeviceState", mamSdkCallback)) return;
        final String label = "refreshDeviceState";
        MAMServicesCallback mamServicesCallback = getMAMServicesCallback(
                context,
                label,
                response -> getDeviceCheckResponse(response),
                response -> toDeviceCheckResults(response),
                mamSdkCallback);
        mamServices.getDeviceCheck(authToken, mamServices.getEnrollmentConfig().getDeviceId(), null, mamServicesCallback);
    }

    @Override
    public void refreshPolicies(@NonNull Context context, @NonNull MamSdkCallback mamSdkCallback) throws MamSdkException {
        if (checkEnrolled("refreshPolicies", mamSdkCallback)) return;
        final String label = "refreshPolicies";
        MAMServicesCallback mamServicesCallback = getMAMServicesCallback(
                context,
                label,
                response -> getPoliciesResponse(response),
                response -> toPoliciesResults(response),
                mamSdkCallback);
        mamServices.getPoliciesDoc(authToken, mamServices.getEnrollmentConfig().getDeviceId(), null, mamServicesCallback);
    }

    @Override
    public void refreshResources(@NonNull Context context, @NonNull MamSdkCallback mamSdkCallback) throws MamSdkException {
        if (checkEnrolled("refreshResources", mamSdkCallback)) return;
        final String label = "refreshResources";
        MAMServicesCallback mamServicesCallback = getMAMServicesCallback(
                context,
                label,
                response -> onGetResources(response),
                response -> toResourcesResults(response),
                mamSdkCallback);
        mamServices.getResourcesDoc(authToken, mamServices.getEnrollmentConfig().getDeviceId(), mamServicesCallback);
    }

    @Override
    public void refreshSTATicket(@NonNull Context context, @NonNull MamSdkCallback mamSdkCallback) {
        if (checkEnrolled("refreshSTATicket", mamSdkCallback)) return;
        final String label = "refreshSTATicket";
        MAMServicesCallback mamServicesCallback = getMAMServicesCallback(
                context,
                label,
                response -> getSTATicketResponse(response),
                response -> toSTATicketResults(response),
                mamSdkCallback);
        mamServices.getSTATicket(null, deviceToken, null, mamServicesCallback);
    }

    @Override
    public com.pelvaro.sdk.appcore.model.TunnelConfiguration refreshTunnelConfiguration(@NonNull Context context) throws MamSdkException {
        log.enter("refreshTunnelConfiguration");
        return CemTunnelConfiguration.getInstance(context).refreshTunnelConfiguration(context);
    }

    @Override
    public Bundle revokeCert(@NonNull Context context, boolean b, String s) {
        log.warning("revokeCert not implemented!");
        return new Bundle();
    }

    @Override
    public void saveTunnelConfiguration(@NonNull Context context, @NonNull com.pelvaro.sdk.appcore.model.TunnelConfiguration tunnelConfiguration) {
        log.enter("saveTunnelConfiguration");
        SecureStorageAPI.getInstance().putJsonObject(context, TunnelConfiguration.KEY_TUNNEL_CONFIGURATION, tunnelConfiguration, 0);
    }

    /**
     * For MAMServices the callback will come from the refreshSTATicket method.
     * This method only shows staTicket activity if app is in foreground
     * @param activity activity that starts the STA ticket activity
     * @param resultCode passed on to the STA ticket activity
     * @return true if the app is in foreground and the ticket refresh was started
     */
    @Override
    public boolean startSTATicketActivityForResult(@NonNull Activity activity, int resultCode) {
        // The STA ticket activity is started in both outcomes: with the fetched ticket on success
        // and with an empty string on failure. The return value reports only that the refresh was
        // started, not whether a ticket was obtained.
        log.enter("startSTATicketActivityForResult");
        boolean result = false;
        if (AppUtils.isAppInForeground()){
            refreshSTATicket(activity, new MamSdkCallback(){
                @Override
                public void onSuccess(MamSdkResults mamSdkResults) {
                    MamClientAuthActivity.startCemStaTicketActivity(activity, resultCode, mamSdkResults.staTicket);
                }

                @Override
                public void onFailure(MamSdkResults mamSdkResults) {
                    MamClientAuthActivity.startCemStaTicketActivity(activity, resultCode, "");
                }
            });
            result = true;
        }
        log.exit("startSTATicketActivityForResult", result);
        return result;
    }

    @Override
    public boolean syncState(@NonNull Context context) {
        log.enter("syncState");
        return mamServices.syncState(context);
    }

    @Override
    public void unenroll(@NonNull Context context, @Nullable Handler handler, @NonNull MamSdkCallback mamSdkCallback) {
        if (checkEnrolled("Unenroll", mamSdkCallback)) return;
        final String label = "Unenroll";
        MAMServicesCallback mamServicesCallback = getMAMServicesCallback(
                context,
                label,
                response -> getUnenrollResponse(response),
                response -> toUnenrollResults(response),
                mamSdkCallback);
        mamServices.unenroll(context, authToken, mamServices.getEnrollmentConfig().getDeviceId(), mamServicesCallback);
    }

    /**
     * One step of the request pipeline: mapping a MAMServicesResponse either to a retried response
     * or to the caller's results. The static helpers take it as a raw type and cast the value it
     * returns.
     */
    public interface ResponseMapper<V> {
        V map(MAMServicesResponse response);
    }

}
