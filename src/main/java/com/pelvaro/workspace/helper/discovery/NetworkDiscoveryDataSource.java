/*
 * Fetches discovery data over HTTP with OkHttp and exposes each fetch as a cold RxJava Observable.
 * getUrl chains two GETs. First it gets a DiscoveryService, either from an account-records request
 * parsed by AccountRecordsParser or by wrapping the params url. flatMap then requests the
 * discovery document from that service's url and parses it with DiscoveryDocumentParser.
 * getUrlHeader makes a single GET and emits an instance-id response header. The logger and the
 * HTTP client provider come from Koin through lazies. The anonymous subscribe callbacks reach
 * them, the header name and the log tag through the static access$ helpers.
 */
package com.pelvaro.workspace.helper.discovery;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import citrix.okhttp3.Request$Builder;

import com.pelvaro.workspace.helper.KoinAware;
import com.pelvaro.workspace.helper.common.ErrorType;
import com.pelvaro.workspace.helper.common.HttpException2;
import com.pelvaro.workspace.helper.common.HttpResponse2;
import com.pelvaro.workspace.helper.common.Logger2;
import com.pelvaro.workspace.helper.common.ResponseCategory;
import com.pelvaro.workspace.helper.model.CtxStoreDiscoveryDocument;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentParams;
import com.pelvaro.workspace.helper.model.DiscoveryDocumentResult;
import com.pelvaro.workspace.helper.model.DiscoveryService;
import com.pelvaro.workspace.helper.model.IDiscoveryDataSource;
import com.pelvaro.workspace.helper.model.IHttpClientProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

public final class NetworkDiscoveryDataSource implements KoinAware, IDiscoveryDataSource
{
    /**
     * Property references indexed 0 for logger and 1 for httpClientProvider; getLogger and
     * getHttpClientProvider each read their own slot.
     */
    static final kotlin.reflect.KProperty[] $$delegatedProperties;
    private final Lazy httpClientProvider;
    /**
     * Read by requestUrlHeader, which fails without this header, and by requestDiscoveryDocument,
     * which stores its value even when it is absent.
     */
    private final String instanceIdHeader;
    private final Lazy logger;
    /**
     * Tag passed with every log line this class writes, including the lines written from the
     * subscribe callbacks.
     */
    private final String logTag;
    
    static {
        $$delegatedProperties = new kotlin.reflect.KProperty[] { (kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(NetworkDiscoveryDataSource.class), "logger", "getLogger()Lcom/pelvaro/workspace/helper/common/ILogger;")), (kotlin.reflect.KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(NetworkDiscoveryDataSource.class), "httpClientProvider", "getHttpClientProvider()Lcom/pelvaro/workspace/helper/model/IHttpClientProvider;")) };
    }
    
    /**
     * getKoin runs during construction, so the Koin container must already be available when this
     * object is created, even though the logger and client lookups wait.
     */
    public NetworkDiscoveryDataSource() {
        final kotlin.jvm.functions.Function0 parameters = null;
        this.logger = LazyKt.lazy((kotlin.jvm.functions.Function0)new NetworkDiscoveryDataSource$DataSourceLoggerResolver(this.getKoin().getRootScope(), (org.koin.core.qualifier.Qualifier)null, parameters));
        this.logTag = "NetworkDiscoveryDataSource";
        // Response header carrying the StoreFront instance id
        this.instanceIdHeader = "X-StoreFront-InstanceId";
        // Unnamed definition; it is first read inside getUrl or getUrlHeader, when they need a
        // client.
        this.httpClientProvider = LazyKt.lazy((kotlin.jvm.functions.Function0)new NetworkDiscoveryDataSource$HttpClientProviderResolver(this.getKoin().getRootScope(), (org.koin.core.qualifier.Qualifier)null, parameters));
    }
    
    private final Logger2 getLogger() {
        final Lazy logger = this.logger;
        final kotlin.reflect.KProperty property = NetworkDiscoveryDataSource.$$delegatedProperties[0];
        return (Logger2)logger.getValue();
    }
    
    /**
     * Static bridges that let the anonymous ObservableOnSubscribe classes read this instance's
     * private state.
     */
    public static final String access$getInstanceIdHeader$p(final NetworkDiscoveryDataSource networkDiscoveryDataSource) {
        return networkDiscoveryDataSource.instanceIdHeader;
    }
    
    /**
     * This accessor goes through getLogger, so a callback can be the first code to trigger the
     * lazy Koin lookup for the logger.
     */
    public static final Logger2 access$getLogger$p(final NetworkDiscoveryDataSource networkDiscoveryDataSource) {
        return networkDiscoveryDataSource.getLogger();
    }
    
    public static final String access$getLogTag$p(final NetworkDiscoveryDataSource networkDiscoveryDataSource) {
        return networkDiscoveryDataSource.logTag;
    }
    
    private final IHttpClientProvider getHttpClientProvider() {
        final Lazy httpClientProvider = this.httpClientProvider;
        final kotlin.reflect.KProperty property = NetworkDiscoveryDataSource.$$delegatedProperties[1];
        return (IHttpClientProvider)httpClientProvider.getValue();
    }
    
    /**
     * Returns a cold Observable. Each subscription makes a blocking GET to url with the given
     * client on the subscribing thread, emits the instance-id header value once and completes. The
     * debug line below is written when the Observable is built, not per request.
     */
    public final Observable<String> requestUrlHeader(final OkHttpClient okHttpClient, final String url) {
        Intrinsics.checkNotNullParameter(okHttpClient, "client");
        Intrinsics.checkNotNullParameter(url, "url");
        this.getLogger().debug(this.logTag, "Getting url header");
        return Observable.create((ObservableOnSubscribe)new ObservableOnSubscribe() {
            @Override
            public final void subscribe(final ObservableEmitter it) {
                Intrinsics.checkNotNullParameter(it, "it");
                Response response = null;
                try {
                    // Exceptions other than IOException thrown in subscribe are not caught here.
                    // Observable.create still delivers them as onError, after the finally block
                    // has closed the response.
                    final Request request = Request$Builder.build(Request$Builder.createObject().url(url));
                    response = citrix.okhttp3.OkHttpClient.newCall(okHttpClient, request).execute();
                    // The status code is never checked. A 500 response that carries the header
                    // still emits its value and completes.
                    if (response != null) {
                        // OkHttp header lookup ignores case and returns null when the header is
                        // missing.
                        final String header = response.headers().get(NetworkDiscoveryDataSource.access$getInstanceIdHeader$p(NetworkDiscoveryDataSource.this));
                        if (header != null) {
                            it.onNext(header);
                            it.onComplete();
                        }
                        else {
                            final ErrorType header_NOT_FOUND = ErrorType.HEADER_NOT_FOUND;
                            // HEADER_NOT_FOUND carries no cause and no response details, so the
                            // subscriber learns only that the header was absent.
                            it.onError((Throwable)new HttpException2(null, null, header_NOT_FOUND));
                        }
                    }
                    else {
                        // A null response is logged and reported as HEADER_RESPONSE_ERROR with no
                        // cause.
                        NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).info(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), "Empty response from server.");
                        final ErrorType header_RESPONSE_ERROR = ErrorType.HEADER_RESPONSE_ERROR;
                        it.onError((Throwable)new HttpException2(null, null, header_RESPONSE_ERROR));
                    }
                }
                catch (IOException ex) {
                    NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).info(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), "IOException while getting url header: " + ex.getMessage());
                    final ErrorType header_RESPONSE_ERROR2 = ErrorType.HEADER_RESPONSE_ERROR;
                    // Same ErrorType as the null-response case, but here the IOException is kept
                    // as the cause, which is how a caller can tell the two apart.
                    it.onError((Throwable)new HttpException2((Throwable)ex, null, header_RESPONSE_ERROR2));
                }
                finally {
                    // Runs on every path, including after onComplete. That is harmless because the
                    // emitted value is a String that does not depend on the open response.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }
    
    /**
     * Cold Observable that GETs url, parses the body with AccountRecordsParser into a
     * DiscoveryService and, if that service is valid, emits a DiscoveryDocumentResult holding only
     * the service. getUrl uses it as the first stage when the params ask to fetch the account.
     */
    public final Observable<DiscoveryDocumentResult> requestAccountRecords(final OkHttpClient okHttpClient, final String url) {
        Intrinsics.checkNotNullParameter(okHttpClient, "client");
        Intrinsics.checkNotNullParameter(url, "url");
        this.getLogger().debug(this.logTag, "getting account records");
        return Observable.create((ObservableOnSubscribe)new ObservableOnSubscribe() {
            @Override
            public final void subscribe(final ObservableEmitter it) throws XmlPullParserException {
                Intrinsics.checkNotNullParameter(it, "it");
                // The request is built before the try. A failure while building it therefore skips
                // the logging and the ACCOUNT_RECORD_NOT_FOUND wrapping, and reaches the
                // subscriber as the raw exception.
                final Request request = Request$Builder.build(Request$Builder.createObject().url(url));
                // Stays null when there is no response, so the error details then carry null
                // headers.
                Map<String, List<String>> multimap = null;
                Response response = null;
                try {
                    response = citrix.okhttp3.OkHttpClient.newCall(okHttpClient, request).execute();
                    NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).debug(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), "making network request for account records");
                    // isSuccessful means a status from 200 to 299. Anything else, or a null
                    // response, takes the server-error branch.
                    if (response != null && response.isSuccessful()) {
                        final ResponseBody body = response.body();
                        // body.string() reads the whole body once and cannot be read again. The
                        // text is kept in string so the invalid-record error below can still
                        // include it.
                        final String string = (body != null) ? body.string() : null;
                        // A missing body is parsed as an empty string rather than skipped, so it
                        // fails through isValid or through a parser exception.
                        final AccountRecordsParser accountRecordsParser = new AccountRecordsParser((string != null) ? string : "");
                        // A parse failure that throws XmlPullParserException is not caught by the
                        // IOException handler. Observable.create delivers it unwrapped as onError,
                        // and the response is still closed.
                        final DiscoveryService discoveryService = accountRecordsParser.parse();
                        if (discoveryService.isValid()) {
                            NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).debug(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), "getting account records success");
                            final DiscoveryDocumentResult discoveryDocumentResult = new DiscoveryDocumentResult();
                            discoveryDocumentResult.setDiscoveryService(discoveryService);
                            // Completion follows the single result, so the flatMap in getUrl emits
                            // its inner document and then completes.
                            it.onNext(discoveryDocumentResult);
                            it.onComplete();
                        }
                        else {
                            NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).info(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), "getting account records, record is invalid: " + response.message());
                            // Reported as ACCOUNT_RECORD_NOT_FOUND with category XML_PARSING_ERROR
                            // and the full status, body, message and headers. Callers can
                            // therefore separate bad content from an HTTP failure while checking a
                            // single ErrorType.
                            final Throwable t = (Throwable)new HttpException2(null, new HttpResponse2(response.code(), string, response.message(), response.headers().toMultimap(), ResponseCategory.XML_PARSING_ERROR), ErrorType.ACCOUNT_RECORD_NOT_FOUND);
                            it.onError(t);
                        }
                    }
                    else {
                        // When response is null, the appended message is null and the line reads
                        // "error while getting account records: null".
                        NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).info(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), new StringBuilder().append("error while getting account records: ").append((response != null) ? response.message() : null).toString());
                        // 0 stands for no response. For example, a 404 reply becomes code 404 with
                        // its body text and the category SERVER_ERROR.
                        final int code = (response != null) ? response.code() : 0;
                        ResponseBody body;
                        String s;
                        if (response != null && (body = response.body()) != null) {
                            // If reading this body throws IOException, the catch below replaces
                            // these server-error details with an HttpException2 that wraps the
                            // IOException.
                            s = body.string();
                        }
                        else {
                            s = null;
                        }
                        final String s2 = (response != null) ? response.message() : null;
                        if (response != null) {
                            final Headers headers = response.headers();
                            if (headers != null) {
                                multimap = headers.toMultimap();
                            }
                        }
                        final Throwable t = (Throwable)new HttpException2(null, new HttpResponse2(code, s, s2, multimap, ResponseCategory.SERVER_ERROR), ErrorType.ACCOUNT_RECORD_NOT_FOUND);
                        it.onError(t);
                    }
                }
                catch (IOException ex) {
                    NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).info(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), "IOException while getting account records: " + ex.getMessage());
                    // No HttpResponse2 is attached because the exchange failed before a usable
                    // response existed; the IOException is kept as the cause.
                    final Throwable t = (Throwable)new HttpException2((Throwable)ex, null, ErrorType.ACCOUNT_RECORD_NOT_FOUND);
                    it.onError(t);
                }
                finally {
                    // Closing in finally releases the connection on every path, including after
                    // the body has already been consumed.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }
    
    /**
     * Cold Observable that GETs url, parses the body with DiscoveryDocumentParser and emits one
     * DiscoveryDocumentResult with the parsed document, the optional discoveryService and the
     * instance-id header. Failures use the same pattern as requestAccountRecords, but with
     * DISCOVERY_DOC_NOT_FOUND.
     */
    public final Observable<DiscoveryDocumentResult> requestDiscoveryDocument(final OkHttpClient okHttpClient, final String url, final DiscoveryService discoveryService) {
        Intrinsics.checkNotNullParameter(okHttpClient, "client");
        Intrinsics.checkNotNullParameter(url, "url");
        this.getLogger().debug(this.logTag, "Getting discovery document");
        return Observable.create((ObservableOnSubscribe)new ObservableOnSubscribe() {
            @Override
            public final void subscribe(final ObservableEmitter it) throws XmlPullParserException {
                Intrinsics.checkNotNullParameter(it, "it");
                // Left null when no response arrives, so the server-error details then carry null
                // headers.
                Map<String, List<String>> multimap = null;
                Response response = null;
                try {
                    final Request request = Request$Builder.build(Request$Builder.createObject().url(url));
                    NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).debug(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), "Making request for discovery document");
                    response = citrix.okhttp3.OkHttpClient.newCall(okHttpClient, request).execute();
                    if (response != null && response.isSuccessful()) {
                        final ResponseBody body = response.body();
                        // Read once and kept, so the invalid-document error below can include the
                        // raw body text.
                        final String string = (body != null) ? body.string() : null;
                        // Headers are captured before the finally block closes the response. They
                        // are read only on the valid-document path.
                        final Headers headers = response.headers();
                        // A null body is parsed as an empty string. A parser exception escapes the
                        // IOException handler and reaches the subscriber unwrapped through
                        // Observable.create.
                        final DiscoveryDocumentParser discoveryDocumentParser = new DiscoveryDocumentParser((string != null) ? string : "");
                        final CtxStoreDiscoveryDocument parse = discoveryDocumentParser.parse();
                        final DiscoveryDocumentResult discoveryDocumentResult = new DiscoveryDocumentResult();
                        if (parse.isValid()) {
                            NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).debug(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), "getting discovery doc success");
                            discoveryDocumentResult.setCtxStoreDiscoveryDocument(parse);
                            // A null service is allowed. This code then leaves the result's
                            // service unset instead of storing null.
                            if (discoveryService != null) {
                                discoveryDocumentResult.setDiscoveryService(discoveryService);
                            }
                            // Stores null when the response lacks the instance-id header. Unlike
                            // requestUrlHeader, a missing header does not fail this request.
                            discoveryDocumentResult.setStoreFrontInstance(headers.get(NetworkDiscoveryDataSource.access$getInstanceIdHeader$p(NetworkDiscoveryDataSource.this)));
                            it.onNext(discoveryDocumentResult);
                            it.onComplete();
                        }
                        else {
                            NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).info(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), "getting discovery doc, doc is invalid");
                            // The status code still reflects a successful HTTP reply here. The
                            // category XML_PARSING_ERROR, not the code, marks the document as
                            // unusable.
                            final int code2 = response.code();
                            final String message = response.message();
                            final Map<String, List<String>> headers2 = response.headers().toMultimap();
                            final ResponseCategory responseCategory = ResponseCategory.XML_PARSING_ERROR;
                            final Throwable t2 = (Throwable)new HttpException2(null, new HttpResponse2(code2, string, message, headers2, responseCategory), ErrorType.DISCOVERY_DOC_NOT_FOUND);
                            it.onError(t2);
                        }
                    }
                    else {
                        NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).info(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), new StringBuilder().append("error while getting discovery doc: ").append((response != null) ? response.message() : null).toString());
                        // 0 means no response was received. Otherwise the real code, message, body
                        // and headers are attached with the category SERVER_ERROR.
                        final int code = (response != null) ? response.code() : 0;
                        ResponseBody body;
                        String s;
                        if (response != null && (body = response.body()) != null) {
                            // An IOException while reading this error body falls through to the
                            // catch, which wraps it instead of reporting the server error.
                            s = body.string();
                        }
                        else {
                            s = null;
                        }
                        final String s2 = (response != null) ? response.message() : null;
                        if (response != null) {
                            final Headers headers = response.headers();
                            if (headers != null) {
                                multimap = headers.toMultimap();
                            }
                        }
                        final Throwable t = (Throwable)new HttpException2(null, new HttpResponse2(code, s, s2, multimap, ResponseCategory.SERVER_ERROR), ErrorType.DISCOVERY_DOC_NOT_FOUND);
                        it.onError(t);
                    }
                }
                catch (IOException ex) {
                    NetworkDiscoveryDataSource.access$getLogger$p(NetworkDiscoveryDataSource.this).info(NetworkDiscoveryDataSource.access$getLogTag$p(NetworkDiscoveryDataSource.this), "IOException while getting discovery doc: " + ex.getMessage());
                    // Same ErrorType as the other document failures; only the cause and the
                    // missing HttpResponse2 mark it as a transport failure.
                    final Throwable t3 = (Throwable)new HttpException2((Throwable)ex, null, ErrorType.DISCOVERY_DOC_NOT_FOUND);
                    it.onError(t3);
                }
                finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }
    
    @Override
    public org.koin.core.Koin getKoin() {
        return KoinAware.KoinAccessor.resolveKoin((KoinAware)this);
    }
    
    /**
     * Builds the two-stage discovery Observable without doing any network work itself; the
     * requests run only when it is subscribed.
     */
    @Override
    public Observable<DiscoveryDocumentResult> getUrl(final DiscoveryDocumentParams discoveryDocumentParams) {
        Intrinsics.checkNotNullParameter(discoveryDocumentParams, "discoveryDocumentParams");
        // Logged at build time, once per getUrl call, not once per subscription.
        this.getLogger().info(this.logTag, "Starting Discovery flow");
        // The client is fetched once, at build time, and shared by both the account-records
        // request and the document request.
        final OkHttpClient httpClient = this.getHttpClientProvider().getHttpClient();
        Observable<DiscoveryDocumentResult> resultSingle;
        // When fetchAccount is true, the params url is treated as the account-records endpoint,
        // and the document url comes from the parsed service.
        if (discoveryDocumentParams.getFetchAccount()) {
            resultSingle = this.requestAccountRecords(httpClient, discoveryDocumentParams.getUrl());
        }
        else {
            // Skips the account-records request by wrapping the params url in a DiscoveryService
            // whose other fields are empty strings. The document is then requested from that url
            // directly.
            resultSingle = Observable.just(new DiscoveryDocumentResult(new DiscoveryService("", "", discoveryDocumentParams.getUrl(), "", "", ""), null, null));
            Intrinsics.checkNotNullExpressionValue(resultSingle, "Observable.just(Discover\u2026veryDocumentParams.url)))");
        }
        // Fetch the discovery document from the url of the resolved discovery service
        return resultSingle.flatMap((io.reactivex.functions.Function)new io.reactivex.functions.Function() {
            public final Observable fetchDiscoveryDocument(final DiscoveryDocumentResult discoveryDocumentResult) {
                Intrinsics.checkNotNullParameter(discoveryDocumentResult, "it");
                // Passing the service along makes the final result carry it next to the parsed
                // document. An error from the first stage ends the chain without a document
                // request.
                return NetworkDiscoveryDataSource.this.requestDiscoveryDocument(httpClient, discoveryDocumentResult.getDiscoveryService().getUrl(), discoveryDocumentResult.getDiscoveryService());
            }
            
            @Override
            public Object apply(final Object o) {
                return this.fetchDiscoveryDocument((DiscoveryDocumentResult)o);
            }
        });
    }
    
    @Override
    public Observable<String> getUrlHeader(final String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // There is no account stage here: the provider is read now, and the header request uses
        // that client when subscribed.
        this.getLogger().info(this.logTag, "Starting getting header flow");
        return this.requestUrlHeader(this.getHttpClientProvider().getHttpClient(), url);
    }
}
