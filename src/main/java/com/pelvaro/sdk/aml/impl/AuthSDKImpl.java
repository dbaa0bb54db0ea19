/*
 * Implements AuthSDK by passing each call to a static AmlFacade method. The four token methods
 * copy an AuthRequest into TokenRequestParams and call the facade, either synchronously or with a
 * completion lambda. They send the returned Result2 through handleAuthResult, which turns it into
 * an AuthResult and, on the async paths, delivers it to the caller's AuthCallback. Any exception
 * from building the parameters or calling the facade is logged and rethrown as
 * AuthenticationException. Null arguments are rejected with IllegalArgumentException before that
 * point.
 */
package com.pelvaro.sdk.aml.impl;

import io.reactivex.Observable;

import com.pelvaro.authmanagerlite.AmlFacade;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.model.StoreInfo;
import com.pelvaro.authmanagerlite.data.model.TokenRequestParams;
import com.pelvaro.authmanagerlite.storage.ResultListener;
import com.pelvaro.sdk.request.mapping.RequestTypeMapper;
import com.pelvaro.sdk.auth.api.AuthSDK;
import com.pelvaro.sdk.auth.exception.AuthenticationException;
import com.pelvaro.sdk.auth.model.AuthCallback;
import com.pelvaro.sdk.auth.model.AuthRequest;
import com.pelvaro.sdk.auth.model.AuthResult;
import com.pelvaro.sdk.auth.model.SecondaryToken;
import com.pelvaro.sdk.logging.api.Logger;
import com.pelvaro.workspace.helper.model.CtxStoreAuthTypeCallback;

public class AuthSDKImpl extends AuthSDK {

    /**
     * One static logger traces entry to and exit from the token methods and handleAuthResult.
     */
    private static final Logger logger = Logger.getLogger("AuthSDKImpl");

    /**
     * Both deliver helpers only forward to handleAuthResult; deliverOfflineResult serves the
     * refresh path and deliverAsyncResult serves the request path.
     */
    private static void deliverOfflineResult(AuthCallback callback, Result2<RequestTokenResponse> callableResult){
        handleAuthResult(callableResult, callback);
    }

    private static void deliverAsyncResult(AuthCallback callback, Result2<RequestTokenResponse> callableResult){
        handleAuthResult(callableResult, callback);
    }

    @Override
    public void cleanDatabaseImpl() {
        AmlFacade.clearSession();
    }

    @Override
    public String getAMLStoreTypeImpl(String storeURL) {
        return AmlFacade.resolveStoreUrl(storeURL);
    }

    @Override
    public StoreInfo getActiveStoreInfoFromCWALegacyImpl() {
        return AmlFacade.getStoreInfo();
    }

    @Override
    public Observable<StoreInfo> getActiveStoreInfoImpl() {
        return AmlFacade.getStoreInfoObservable();
    }

    @Override
    public void getActiveStoreUrlAsyncImpl(final ResultListener callback) {
        AmlFacade.addActiveStoreCallback(callback);
    }

    @Override
    public String getActiveStoreUrlSyncImpl() {
        return AmlFacade.getAccessToken();
    }

    @Override
    public void getAuthTypeForStoreUrlAsyncImpl(String storeUrlString, CtxStoreAuthTypeCallback storeAuthTypeCallback) {
        AmlFacade.getStoreAuthType(storeUrlString, storeAuthTypeCallback);
    }

    @Override
    public String getAuthTypeForStoreUrlImpl(String storeUrlString) {
        return AmlFacade.resolveStoreUrl(storeUrlString);
    }

    @Override
    public String getSSOTokensImpl(String storeUrlString) {
        return AmlFacade.getStoreSettings(storeUrlString);
    }

    @Override
    public void getTokenAsyncImpl(AuthRequest authRequest, AuthCallback authCallback) throws AuthenticationException {
        // Entry is logged before the null check, so a call with a null request is still traced.
        logger.enter("getTokenAsync", authRequest);

        // Checked outside the try, so the IllegalArgumentException reaches the caller as it is
        // instead of being wrapped in AuthenticationException.
        if (authRequest == null || authCallback == null) {
            throw new IllegalArgumentException("AuthRequest or AuthCallback cannot be null.");
        }

        try {
            // Only the request type is converted, by RequestTypeMapper; every other field is
            // copied from authRequest unchanged.
            TokenRequestParams params = new TokenRequestParams(
                    authRequest.getEndpointURL(),
                    RequestTypeMapper.toRequestType(authRequest.getRequestType()),
                    authRequest.getStoreURLString(),
                    authRequest.getHeadersMap(),
                    authRequest.getAuthChallengeHeaderString(),
                    authRequest.getUserID(),
                    authRequest.getBody(),
                    authRequest.isUseLikelyToken()
            );

            // The lambda runs when the facade supplies a Result2, and handleAuthResult then builds
            // the AuthResult and passes it to authCallback. Only exceptions thrown before this
            // call returns reach the catch below.
            AmlFacade.requestTokenAsync(params, callableResult -> deliverAsyncResult(authCallback, callableResult));
        } catch (Exception e) {
            logger.error("Exception thrown from getTokenAsync.", e);
            throw new AuthenticationException("Failed to authenticateAsync with AuthManLite", e);
        } finally {
            // Runs on success and on failure, so every entry log is matched by an exit log.
            logger.exit("getTokenAsync");
        }
    }

    @Override
    public void getTokenOfflineAsyncImpl(AuthRequest authRequest, AuthCallback authCallback) throws AuthenticationException {
        logger.enter("getTokenOfflineAsync", authRequest);

        if (authRequest == null || authCallback == null) {
            throw new IllegalArgumentException("Context or auth request or auth callback cannot be null.");
        }

        try {
            TokenRequestParams params = new TokenRequestParams(
                    authRequest.getEndpointURL(),
                    RequestTypeMapper.toRequestType(authRequest.getRequestType()),
                    authRequest.getStoreURLString(),
                    authRequest.getHeadersMap(),
                    authRequest.getAuthChallengeHeaderString(),
                    authRequest.getUserID(),
                    authRequest.getBody(),
                    authRequest.isUseLikelyToken()
            );

            // Same flow as getTokenAsyncImpl, except that the facade's refresh call is used and
            // the result goes through deliverOfflineResult.
            AmlFacade.refreshTokenAsync(params, callableResult -> deliverOfflineResult(authCallback, callableResult));
        } catch (Exception e) {
            logger.error("Exception thrown from getTokenOfflineAsync.", e);
            throw new AuthenticationException("Failed to authenticateOfflineAsync with AuthManLite", e);
        } finally {
            logger.exit("getTokenOfflineAsync");
        }
    }

    @Override
    public AuthResult getTokenSyncImpl(AuthRequest authRequest) throws AuthenticationException {
        logger.enter("getTokenSync", authRequest);
        // Stays null if anything throws, so the exit log then records a null result.
        AuthResult authResultFinal = null;

        if (authRequest == null) {
            throw new IllegalArgumentException("AuthRequest cannot be null.");
        }else{

            try {
                TokenRequestParams params = new TokenRequestParams(
                        authRequest.getEndpointURL(),
                        RequestTypeMapper.toRequestType(authRequest.getRequestType()),
                        authRequest.getStoreURLString(),
                        authRequest.getHeadersMap(),
                        authRequest.getAuthChallengeHeaderString(),
                        authRequest.getUserID(),
                        authRequest.getBody(),
                        authRequest.isUseLikelyToken()
                );

                // Passing a null callback makes handleAuthResult only build and return the result.
                authResultFinal = handleAuthResult(AmlFacade.requestToken(params),null);

            } catch (Exception e) {
                logger.error("Exception thrown from getTokenSync.", e);
                throw new AuthenticationException("Failed to getTokenSync with AuthManLite", e);
            } finally {
                logger.exit("getTokenSync", authRequest, authResultFinal);
            }
        }
        return authResultFinal;
    }

    @Override
    public AuthResult getTokenSyncWithSanitizedAuthChallengeImpl(AuthRequest authRequest) throws AuthenticationException {
        logger.enter("getTokenSyncWithSanitizedAuthChallengeImpl", authRequest);
        AuthResult authResultFinal = null;

        if (authRequest == null) {
            throw new IllegalArgumentException("AuthRequest cannot be null.");
        }else{

            try {
                TokenRequestParams params = new TokenRequestParams(
                        authRequest.getEndpointURL(),
                        RequestTypeMapper.toRequestType(authRequest.getRequestType()),
                        authRequest.getStoreURLString(),
                        authRequest.getHeadersMap(),
                        authRequest.getAuthChallengeHeaderString(),
                        authRequest.getUserID(),
                        authRequest.getBody(),
                        authRequest.isUseLikelyToken()
                );

                // Same as getTokenSyncImpl, except that the facade's refreshToken is called.
                authResultFinal = handleAuthResult(AmlFacade.refreshToken(params),null);

            } catch (Exception e) {
                logger.error("Exception thrown from getTokenForRequestWithSanitizedAuthChallengeSync.", e);
                throw new AuthenticationException("Failed to getTokenSyncWithSanitizedAuthChallengeImpl with AuthManLite", e);
            } finally {
                logger.exit("getTokenSyncWithSanitizedAuthChallengeImpl", authRequest, authResultFinal);
            }
        }
        return authResultFinal;
    }

    @Override
    public boolean isAMLSupportedForStoreUrlImpl(String storeUrlString) {
        // The store URL is first resolved to an auth type, and support is judged on that type.
        String authType = AmlFacade.resolveStoreUrl(storeUrlString);
        return AmlFacade.isAuthTypeSupported(authType);
    }

    @Override
    public boolean isAuthTypeSupportedImpl(String authType) {
        return AmlFacade.isAuthTypeSupported(authType);
    }

    @Override
    public void logoutImpl(String storeUrlString) {
        AmlFacade.setActiveStore(storeUrlString);
    }

    @Override
    public void offlineLogoutImpl(String storeUrlString) {
        AmlFacade.removeStore(storeUrlString);
    }

    @Override
    public void onAuthDomainChangedImpl(String redirectUrl) {
        AmlFacade.clearLegacyAuthDomain(redirectUrl);
    }

    @Override
    public void setActiveStoreUrlImpl(String storeUrlString) {
        AmlFacade.deleteStoreSession(storeUrlString);
    }

    @Override
    public boolean setSSOTokensImpl(String storeUrlString) {
        return AmlFacade.hasSsoTokens(storeUrlString);
    }


    /**
     * Converts a facade Result2 into an AuthResult according to its subtype. Success yields
     * SUCCESS with the response token wrapped in a SecondaryToken. Failure, Cancelled and
     * CancelledAppInBackground carry their throwable wrapped in an AuthenticationException.
     * FailureResponse builds the result from the response, response body and error body. Any other
     * subtype yields FAILURE with an exception naming its class. The result goes to authCallback
     * when one is given, and it is returned in every case.
     */
    public static AuthResult handleAuthResult(Result2<RequestTokenResponse> auth, AuthCallback authCallback) {

        logger.enter("handleResult", auth);

        // token stays null in every branch except Success.
        SecondaryToken token = null;
        Throwable excep = null;
        AuthResult.AuthResultStatus status = AuthResult.AuthResultStatus.FAILURE;
        AuthResult resultFinal = null;
        // A null auth fails every instanceof test and reaches the final else, where
        // auth.getClass() throws NullPointerException.
        if (auth instanceof Result2.Success) {
            Result2.Success<RequestTokenResponse> aS = (Result2.Success<RequestTokenResponse>) auth;
            token = new SecondaryToken(aS.getData().getToken());
            status = AuthResult.AuthResultStatus.SUCCESS;
        } else if (auth instanceof Result2.Failure) {
            Result2.Failure<RequestTokenResponse> aF = (Result2.Failure<RequestTokenResponse>) auth;
            status = AuthResult.AuthResultStatus.FAILURE;
            excep = aF.getThrowable();
        } else if (auth instanceof Result2.Cancelled) {
            Result2.Cancelled<RequestTokenResponse> aC = (Result2.Cancelled<RequestTokenResponse>) auth;
            status = AuthResult.AuthResultStatus.CANCELLED;
            excep = aC.getThrowable();
        } else if (auth instanceof Result2.CancelledAppInBackground) {
            Result2.CancelledAppInBackground<RequestTokenResponse> aCIB = (Result2.CancelledAppInBackground<RequestTokenResponse>) auth;
            status = AuthResult.AuthResultStatus.CANCELLED_APP_IN_BACKGROUND;
            excep = aCIB.getThrowable();
        } else if (auth instanceof Result2.FailureResponse) {
            Result2.FailureResponse<RequestTokenResponse> aFR = (Result2.FailureResponse<RequestTokenResponse>) auth;
            status = AuthResult.AuthResultStatus.FAILURE_RESPONSE;
            // resultFinal is set here, so the generic construction below is skipped, and the
            // status and exception variables go unused on this path.
            resultFinal = new AuthResult(aFR.getResponse(), aFR.getResponseBody(), aFR.getErrorBody());
        } else {
            logger.critical("handleResult: Unknown result type!!!");
            status = AuthResult.AuthResultStatus.FAILURE;
            // The built result carries no token, and its exception names the class of the unknown
            // subtype.
            resultFinal = new AuthResult(AuthResult.AuthResultStatus.FAILURE,null, new AuthenticationException(new Throwable("Unhandled response type = " + auth.getClass().getCanonicalName())));
        }
        AuthenticationException authenticationException = null;
        // A branch whose throwable is null leaves no exception. For example, Cancelled with
        // throwable t gives status CANCELLED and an AuthenticationException wrapping t, while
        // Success leaves excep null.
        if (excep != null) {
            authenticationException = new AuthenticationException(excep);
        }
        // Only the Success, Failure and the two Cancelled branches reach this construction.
        if(resultFinal == null){
            resultFinal = new AuthResult(status,token, authenticationException);
        }
        // The callback runs on the calling thread before the result is returned; the sync callers
        // pass null and get no callback.
        if (authCallback != null){
            authCallback.callback(resultFinal);
        }
        logger.exit("handleResult", resultFinal.toString());
        return resultFinal;
    }
}
