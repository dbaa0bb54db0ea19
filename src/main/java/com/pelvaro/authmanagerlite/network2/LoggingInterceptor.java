/*
 * An OkHttp interceptor that writes a summary of each call to a Logger2 resolved lazily from
 * Koin's root scope, all under one tag. It logs the request line before proceeding, then the
 * response status, URL, elapsed time, size and every response header, with credential and cookie
 * values masked. Body text is read from a buffered copy, so the caller still receives the full
 * body. Request headers and bodies are not logged.
 */
package com.pelvaro.authmanagerlite.network2;

import com.pelvaro.authmanagerlite.AmlKoinComponent;
import com.pelvaro.authmanagerlite.contracts.Logger2;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.koin.core.Koin;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class LoggingInterceptor implements AmlKoinComponent, Interceptor {
    static final KProperty[] propertyRefs = {(KProperty) Reflection.property1(new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(LoggingInterceptor.class), "logger",
            "getLogger()Lcom/pelvaro/authmanagerlite/contracts/Logger2;"))};

    private static final String tag = "AMLHttpLogInterceptor";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String SET_COOKIE_HEADER = "Set-Cookie";
    private static final String COOKIE_HEADER = "Cookie";

    private final Lazy loggerLazy;

    /**
     * Only the Lazy is created here; Logger2 is looked up on the first log call, so construction
     * does not need a logger binding yet.
     */
    public LoggingInterceptor() {
        Qualifier qualifier = null;
        Function0 parameters = null;
        Scope scope = getKoin().getRootScope();
        loggerLazy = LazyKt.lazy(new LoggerProvider(scope, qualifier, parameters));
    }

    private final Logger2 getLogger() {
        Lazy lazy = loggerLazy;
        KProperty property = propertyRefs[0];
        return (Logger2) lazy.getValue();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        logRequest(request, chain);

        // Timing covers only chain.proceed, so request logging is excluded. If proceed throws, the
        // exception propagates and no response line is written.
        long startTime = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);

        logResponse(response, tookMs);

        return response;
    }

    private final void logRequest(Request request, Interceptor.Chain chain) {
        Connection connection = chain.connection();
        // The protocol is appended only when the chain has a connection, which OkHttp provides to
        // network interceptors but not to application ones.
        String requestStartMessage =
                "--> " + request.method() + " " + request.url() + (connection != null ? " " + connection.protocol() : "");
        getLogger().info(tag, requestStartMessage);

        getLogger().info(tag, "--> END " + request.method());
    }

    // Bodies are logged only for non-200 responses that are not content-encoded.
    private final void logResponse(Response response, long tookMs) throws IOException {
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return;
        }

        long contentLength = responseBody.contentLength();
        // contentLength returns -1 when the length is unknown, for example on a chunked response
        // without Content-Length.
        String bodySize = contentLength != -1L ? contentLength + "-byte" : "unknown-length";

        String message = response.message();
        String responseStartMessage =
                "<-- " + response.code() + (message.length() == 0 ? "" : " " + response.message()) + " "
                        + response.request().url() + " (" + tookMs + "ms " + bodySize + " body)";
        getLogger().info(tag, responseStartMessage);

        logHeaders(response);

        // Encoding is checked before status, so an error response with, for example, gzip encoding
        // still has its body omitted.
        if (hasEncodedBody(response.headers())) {
            getLogger().info(tag, "<-- END HTTP (encoded body omitted)");
        } else if (response.code() != 200) {
            logResponseBody(responseBody);
        } else {
            getLogger().info(tag, "<-- END HTTP (body omitted)");
        }
    }

    // Credentials and cookies are masked, only their length is logged.
    private final void logHeaders(Response response) {
        Headers headers = response.headers();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            String name = headers.name(i);
            String value =
                    isSensitiveHeader(name) ? "***" + headers.value(i).length() + "***" : headers.value(i);
            getLogger().info(tag, name + ": " + value);
        }
    }

    // Logging response body.
    private final void logResponseBody(ResponseBody responseBody) throws IOException {
        long contentLength = responseBody.contentLength();

        BufferedSource source = responseBody.source();
        // Requesting Long.MAX_VALUE makes the source pull the entire body into memory before
        // anything is logged.
        source.request(Long.MAX_VALUE);

        // This is the source's own buffer, so the text is read from a clone below and the
        // downstream reader still gets every byte.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;

        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }

        if (!isPlaintext(buffer)) {
            getLogger().info(tag, "");
            getLogger().info(tag, "<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
            return;
        }

        // A declared length of 0 prints no text, while -1 (unknown) still prints whatever was
        // buffered.
        if (contentLength != 0L) {
            getLogger().info(tag, "");
            if (charset == null) {
                Intrinsics.throwNpe();
            }
            getLogger().info(tag, buffer.clone().readString(charset));
        }

        getLogger().info(tag, "<-- END HTTP (" + buffer.size() + "-byte body)");
    }

    // Treats the body as text when its first code points contain no control characters.
    private final boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies at most 64 bytes and checks at most 16 code points. For example,
            // "\n{\"a\":1}" passes because newline counts as whitespace, while a leading 0x01 byte
            // fails.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64L;
            buffer.copyTo(prefix, 0L, byteCount);
            for (int i = 0; i <= 15 && !prefix.exhausted(); i++) {
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false;
        }
    }

    private final boolean isSensitiveHeader(String headerName) {
        // The match ignores case, so a header "set-cookie: abc=1" is logged as "set-cookie:
        // ***5***".
        return StringsKt.equals(AUTHORIZATION_HEADER, headerName, true)
                || StringsKt.equals(SET_COOKIE_HEADER, headerName, true)
                || StringsKt.equals(COOKIE_HEADER, headerName, true);
    }

    private final boolean hasEncodedBody(Headers headers) {
        String encoding = headers.get("Content-Encoding");
        // A missing header or any casing of "identity" counts as unencoded, while "gzip" or "br"
        // counts as encoded.
        return encoding != null && !StringsKt.equals(encoding, "identity", true);
    }

    @Override
    public Koin getKoin() {
        return AmlKoinComponent.AmlKoinHelper.resolveKoin(this);
    }
}
