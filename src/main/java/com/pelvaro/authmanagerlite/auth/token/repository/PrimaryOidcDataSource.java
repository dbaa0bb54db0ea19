package com.pelvaro.authmanagerlite.auth.token.repository;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.authmanagerlite.IAMLClientDependency;
import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.request.RequestBuilder;
import com.pelvaro.authmanagerlite.token.TokenApi;
import com.pelvaro.authmanagerlite.token.TokenStore;
import com.pelvaro.authmanagerlite.contracts.Logger2;
import com.pelvaro.authmanagerlite.exceptions.AuthCancelledException;
import com.pelvaro.authmanagerlite.exceptions.AuthStatusException;
import com.pelvaro.authmanagerlite.data.EventConstant;
import com.pelvaro.authmanagerlite.data.Result2;
import com.pelvaro.authmanagerlite.data.model.AuthChallenge;
import com.pelvaro.authmanagerlite.data.model.OIDCConfiguration;
import com.pelvaro.authmanagerlite.data.model.OIDCDiscoveryEndpoint;
import com.pelvaro.authmanagerlite.data.model.OIDCEndpointParams;
import com.pelvaro.authmanagerlite.data.model.RequestParamInternal;
import com.pelvaro.authmanagerlite.data.model.RequestTokenResponse;
import com.pelvaro.authmanagerlite.data.parser.RequestTokenResponseParser;
import com.pelvaro.authmanagerlite.network2.ApiClient;
import com.pelvaro.authmanagerlite.datasource.OidcDiscoveryRepository;
import com.pelvaro.authmanagerlite.sso.SaveTokenToTrustedAppsHelper;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.LazyKt;

import retrofit2.Response;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This class implements the network calls for primary token fetching
 */
public final class PrimaryOidcDataSource implements AmlKoinComponent, TokenApi {
    /**
     * Property metadata for the lazily resolved collaborators, indexed in the same order the
     * getters below read it: 0 logger, 1 dbOperationHelper, 2 dsAuthUtils, 3 networkTokenProvider,
     * 4 saveTokenToTrustedAppsHelper. Reordering entries breaks that mapping.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryOidcDataSource.class), "logger", "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryOidcDataSource.class), "dbOperationHelper", "getDbOperationHelper()Lcom/pelvaro/authmanagerlite/token/TokenStore;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryOidcDataSource.class), "dsAuthUtils", "getDsAuthUtils()Lcom/pelvaro/authmanagerlite/request/RequestBuilder;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryOidcDataSource.class), "networkTokenProvider", "getNetworkTokenProvider()Lcom/pelvaro/authmanagerlite/network2/ApiClient;")), (kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PrimaryOidcDataSource.class), "saveTokenToTrustedAppsHelper", "getSaveTokenToTrustedAppsHelper()Lcom/pelvaro/authmanagerlite/sso/SaveTokenToTrustedAppsHelper;"))};
    /**
     * Resolved lazily on first access, so building this object does no lookup yet; the
     * "primaryDBHelper" qualifier selects the primary token store binding rather than any other
     * TokenStore.
     */
    private final kotlin.Lazy dbOperationHelper = LazyKt.lazy((kotlin.jvm.functions.Function0) new DbOperationHelperProvider(getKoin().getRootScope(), (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("primaryDBHelper"), null));
    private final kotlin.Lazy dsAuthUtils = LazyKt.lazy((kotlin.jvm.functions.Function0) new DsAuthUtilsProvider(getKoin().getRootScope(), null, null));
    private final kotlin.Lazy logger = LazyKt.lazy((kotlin.jvm.functions.Function0) new LoggerProvider(getKoin().getRootScope(), null, null));
    private final String logTag = "PrimaryOidcNwDataSource";
    private final kotlin.Lazy networkTokenProvider = LazyKt.lazy((kotlin.jvm.functions.Function0) new NetworkTokenProviderProvider(getKoin().getRootScope(), null, null));
    private final kotlin.Lazy saveTokenToTrustedAppsHelper = LazyKt.lazy((kotlin.jvm.functions.Function0) new SaveTokenToTrustedAppsProvider(getKoin().getRootScope(), null, null));
    private final IAMLClientDependency clientWrapper;

    public PrimaryOidcDataSource() {
        // Unlike the lazy fields, the client dependency is resolved eagerly here, so construction
        // fails if the "amlClientDependencyWrapper" binding is absent.
        this.clientWrapper = (IAMLClientDependency) getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(IAMLClientDependency.class), (org.koin.core.qualifier.Qualifier) org.koin.core.qualifier.QualifierKt.named("amlClientDependencyWrapper"), (kotlin.jvm.functions.Function0) null);
    }

    private final Logger2 getLogger() {
        kotlin.Lazy logger = this.logger;
        kotlin.reflect.KProperty property = delegatedProperties[0];
        return (Logger2) logger.getValue();
    }

    private final TokenStore getDbOperationHelper() {
        kotlin.Lazy dbOperationHelper = this.dbOperationHelper;
        kotlin.reflect.KProperty property = delegatedProperties[1];
        return (TokenStore) dbOperationHelper.getValue();
    }

    private final RequestBuilder getDsAuthUtils() {
        kotlin.Lazy dsAuthUtils = this.dsAuthUtils;
        kotlin.reflect.KProperty property = delegatedProperties[2];
        return (RequestBuilder) dsAuthUtils.getValue();
    }

    private final ApiClient getNetworkTokenProvider() {
        kotlin.Lazy networkTokenProvider = this.networkTokenProvider;
        kotlin.reflect.KProperty property = delegatedProperties[3];
        return (ApiClient) networkTokenProvider.getValue();
    }

    private final SaveTokenToTrustedAppsHelper getSaveTokenToTrustedAppsHelper() {
        kotlin.Lazy saveTokenToTrustedAppsHelper = this.saveTokenToTrustedAppsHelper;
        kotlin.reflect.KProperty property = delegatedProperties[4];
        return (SaveTokenToTrustedAppsHelper) saveTokenToTrustedAppsHelper.getValue();
    }

    /**
     * Not supported by this data source; always throws UnsupportedOperationException.
     * @param requestParamInternal The model class to hold the request parameters
     * @param response The response object from the server
     */
    @Override
    public io.reactivex.Observable<Result2<RequestTokenResponse>> requestTokenWithState(
            RequestParamInternal requestParamInternal,
            Response<String> response) {
        // Callers must use requestTokenWithCode; this path is never valid for the primary source.
        throw new UnsupportedOperationException();
    }

    /**
     * This method is used to resolve the bearer token and persist the token response
     * @param requestParamInternal The model class to hold the request parameters
     * @param response The response object from the server
     * @param accessToken the access token received from the server
     * @return an observable emitting the token result
     */
    @Override
    public io.reactivex.Observable<Result2<RequestTokenResponse>> requestTokenWithCode(
            RequestParamInternal requestParamInternal,
            Response<String> response,
            String accessToken) {

        // The network call runs only when the returned observable is subscribed, on whatever
        // scheduler the subscriber chooses, not when this method is called.
        io.reactivex.ObservableOnSubscribe onSubscribe = new io.reactivex.ObservableOnSubscribe() {
            @Override
            public final void subscribe(io.reactivex.ObservableEmitter emitter) throws IOException, ParseException, XmlPullParserException {
                PrimaryOidcDataSource.resolveBearerTokenFor(PrimaryOidcDataSource.this, requestParamInternal, accessToken, emitter);
            }
        };
        return io.reactivex.Observable.create(onSubscribe);
    }

    /**
     * Static bridge so the anonymous subscriber can reach the private resolveBearerToken.
     */
    public static final void resolveBearerTokenFor(PrimaryOidcDataSource primaryOidcDataSource, RequestParamInternal requestParamInternal, String accessToken, io.reactivex.ObservableEmitter emitter) throws IOException, ParseException, XmlPullParserException {
        primaryOidcDataSource.resolveBearerToken(requestParamInternal, accessToken, emitter);
    }

    /**
     * This method is used resolve the bearer token and persist the token response
     * @param requestParamInternal The model class to hold the request parameters
     * @param accessToken the access token received from the server
     * @param emitter used to emit the @Result2 result to the caller
     */
    private final void resolveBearerToken(RequestParamInternal requestParamInternal, String accessToken, io.reactivex.ObservableEmitter<Result2<RequestTokenResponse>> emitter) throws IOException, ParseException, XmlPullParserException
    {
            // Requires a non-null auth challenge and access token; either being null throws before
            // any request is sent.
            AuthChallenge authChallenge = requestParamInternal.getAuthChallenge();
            getLogger().info(logTag, "!@ onTokenFetchResponse, resolve for realm  " + authChallenge.getRealm() + ' ');

            RequestBody body = getDsAuthUtils().buildRequestTokenBody(authChallenge);

            // Only the token length is logged, keeping the token itself out of the logs.
            getLogger().info(logTag, "!@ Sending post resolve bearer request with auth header length " + accessToken.length());

            String buildBearerAuthorization = getDsAuthUtils().buildBearerAuthorization(accessToken);
            String servicerootHint = authChallenge.getServicerootHint();
            // The call is executed synchronously on the subscribing thread; an IOException here
            // propagates out of subscribe.
            Response<String> response = getNetworkTokenProvider().getAuthApi().requestTokenAuthorized(buildBearerAuthorization, servicerootHint, body).execute();

            // Status handling and persistence are left to processTokenResponse so they can be
            // tested without a network call.
            processTokenResponse(requestParamInternal, response, emitter);
    }

    /**
     * This method is used to save the token response to local database
     * @param requestParamInternal The model class to hold the request parameters
     * @param requestTokenResponse the model class to hold the token response from server
     */
    public void saveTokenResponse(
            RequestParamInternal requestParamInternal,
            RequestTokenResponse requestTokenResponse) {
        getDbOperationHelper().saveToken(requestParamInternal, requestTokenResponse);
    }

    /**
     * This method is used to process the token response
     * @param requestParamInternal The model class to hold the request parameters
     * @param response The response object from the server
     * @param emitter used to emit the @Result2 result to the caller
     */
    @VisibleForTesting
    public final void processTokenResponse(
            RequestParamInternal requestParamInternal,
            Response<String> response,
            io.reactivex.ObservableEmitter<Result2<RequestTokenResponse>> emitter) throws IOException, ParseException, XmlPullParserException {
        int responseCode = response.code();
        getLogger().info(logTag, "!@ processResponse response code " + responseCode);
        // Any status other than exactly 200, including other 2xx codes, is reported as an
        // AuthStatusException carrying that code, and nothing is parsed or saved.
        if (responseCode != 200) {
            getLogger().info(logTag, "!@ unexpected response code " + responseCode);
            emitter.onError(new AuthStatusException(response.code()));
            return;
        }
        // String.valueOf turns a null body into the text "null", so the parser always receives a
        // string.
        String contentResp = String.valueOf(response.body());
        RequestTokenResponse parseRequestTokenResponse = new RequestTokenResponseParser(contentResp, requestParamInternal.getAuthChallenge().getServicerootHint()).parse();
        // A parsed but invalid token is reported as a cancellation, not as a status error, and
        // nothing is stored.
        if (parseRequestTokenResponse.isTokenValid()) {
            // The token is saved locally before the trusted-apps save is scheduled and before
            // success is emitted, so subscribers see it already persisted.
            saveTokenResponse(requestParamInternal, parseRequestTokenResponse);
            SaveTokenToTrustedAppsHelper saveTokenToTrustedAppsHelper = getSaveTokenToTrustedAppsHelper();
            saveTokenToTrustedAppsHelper.scheduleDsAuthSave(requestParamInternal.getUserInfo(), requestParamInternal.getAuthChallenge(), requestParamInternal.getStoreUrl(), requestParamInternal.getOldAuthChallenge(), parseRequestTokenResponse);
            this.clientWrapper.setLegacyAuthDomain(EventConstant.Companion.getONLINE_AUTH_SUCCEEDED());
            emitter.onNext(new Result2.Success(parseRequestTokenResponse));
            // Completes the stream after the single success value; no further items follow.
            emitter.onComplete();
            return;
        }
        emitter.onError(new AuthCancelledException());
    }

    /**
     * Not supported by this data source; always throws UnsupportedOperationException.
     * @param requestTokenResponse The model class to hold the token response
     * @param servicerootHint the service root hint
     */
    @Override
    public boolean verifyIdToken(
            RequestTokenResponse requestTokenResponse,
            String servicerootHint) {
        throw new UnsupportedOperationException();
    }


    /**
     * Revokes the given token at the revocation endpoint of the store's OIDC configuration,
     * if the store has one.
     * @param token the token to revoke
     * @param storeUrl the store url
     * @return always true
     */
    @Override
    public boolean verifySignature(
            String token,
            String storeUrl
    ) throws IOException {

        OIDCConfiguration oidcConfig = clientWrapper.getOidcConfiguration(storeUrl);
        if (oidcConfig != null) {
            String oauthDiscoveryEndpointUrl = oidcConfig.getOauthDiscoveryEndpointUrl();
            // Blocks until endpoint discovery yields its value, so this method must not run on a
            // thread that cannot block.
            OIDCDiscoveryEndpoint oidcDicoveryEndpoint =  (OIDCDiscoveryEndpoint) ((OidcDiscoveryRepository) getKoin().getRootScope().get(Reflection.getOrCreateKotlinClass(OidcDiscoveryRepository.class), (org.koin.core.qualifier.Qualifier) null, (kotlin.jvm.functions.Function0) null)).discoverEndpoints(new OIDCEndpointParams(oauthDiscoveryEndpointUrl)).blockingFirst();

            // The trailing null, 4 and null are passed straight through to the generated
            // default-argument helper of RequestBuilder.
            HashMap queryParam = getDsAuthUtils().buildTokenRequestFields(token, oidcConfig.getAthenaClientID(), "refresh_token");

            String revocationEndPoint =  oidcDicoveryEndpoint.getRevocationEndpoint();
            Response response = getNetworkTokenProvider().getAuthApi().submitForm(revocationEndPoint, (Map) queryParam).execute();
            // The response status is only logged; a failed revocation still returns true.
            getLogger().info(logTag, "!@ logout from server ? " + response.code());

        }

        // Also returns true when the store has no OIDC configuration and nothing was revoked.
        return true;
    }

    @Override
    public org.koin.core.Koin getKoin() {
            // Every lazy lookup in this class goes through the container returned here.
            return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
        }
}
