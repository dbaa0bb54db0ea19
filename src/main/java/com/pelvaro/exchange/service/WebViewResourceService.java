/*
 * Fetches WebView resource requests through the app's own HTTP client when the URL is http or
 * https and its host passes EmailPolicyManager.isTicketMatchingHost. A 200 reply is read fully
 * into memory and returned as a WebResourceResponse. Its MIME type and charset come from splitting
 * the Content-Type header with CHARSET_PATTERN. Other schemes, other hosts, non-200 replies,
 * missing bodies and URL or I/O errors all yield null.
 */
package com.pelvaro.exchange.service;

import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import citrix.java.net.URL;

import com.pelvaro.LogHelper;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.http.ResponseBase;
import com.pelvaro.emailcommon.utility.HttpClientProvider;
import com.pelvaro.emailcommon.utility.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewResourceService {
    static final private String TAG = "WebViewResourceService";
    /**
     * Splits a Content-Type header: "text/html; charset=UTF-8" gives group 1 "text/html" and group
     * 2 "UTF-8"; a header without a charset does not match.
     */
    private final static Pattern CHARSET_PATTERN = Pattern.compile(
            "(\\S+\\/\\S+)\\s*;\\s*charset\\s*=\\s*([\\S]+)"
    );

    public WebResourceResponse shouldInterceptRequest(@NonNull WebResourceRequest request)
    {
        String resourceUrl;
        ByteArrayOutputStream byteStream = null;

        resourceUrl = request.getUrl().toString();
        // Only absolute http and https URLs are considered; anything else, including an empty URL,
        // falls through to null.
        if (!TextUtils.isEmpty(resourceUrl) &&
                (resourceUrl.startsWith("http://") || resourceUrl.startsWith("https://")))
        {
            HttpRequest2 httpRequest;
            ResponseBase handler = null;

            try {
                java.net.URL url = URL.createObject(resourceUrl);
                // Only hosts approved by the policy manager are fetched here; other hosts skip the
                // block and return null at the end.
                if (EmailPolicyManager.isTicketMatchingHost(URL.getHost(url)))
                {
                    // The WebView's method string is mapped to the client's method type; only the
                    // URL and method are passed on.
                    httpRequest = createRequest(
                            resourceUrl,
                            HttpRequest2.parseMethod(request.getMethod())
                    );

                    httpRequest.connect();
                    handler = httpRequest.send();

                    int responseCode = handler.getStatusCode();
                    String mimeType = handler.getContentType();
                    String contentEncoding = handler.getContentEncoding();
                    LogHelper.info(TAG, "shouldInterceptRequest(), Response code  : "
                            + responseCode + ", Content-Type : " + mimeType + ", Content-Encoding : " + contentEncoding);

                    // Any status other than 200, including redirects, returns null after logging.
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        // The charset is read before the MIME type is reduced, because
                        // extractMimeType drops the charset part.
                        String charset = extractCharset(mimeType);
                        mimeType = extractMimeType(mimeType);

                        InputStream httpInputStream = handler.getStream();
                        if (httpInputStream != null)
                        {
                            // The whole body is copied into memory because the finally block
                            // releases the response handler as this method returns, before the
                            // WebView reads the stream.
                            byteStream = new ByteArrayOutputStream();
                            StreamUtils.copy(httpInputStream, byteStream, null);

                            byte[] byteData = byteStream.toByteArray();
                            ByteArrayInputStream inputStream = new ByteArrayInputStream(byteData);

                            // Uses the charset from the Content-Type header as the WebResourceResponse
                            // encoding value.
                            return new WebResourceResponse(mimeType, charset, inputStream);
                        }
                        else
                            LogHelper.error(TAG,"Empty stream");
                    }
                    return null;
                }
            }
            catch (MalformedURLException e)
            {
                LogHelper.debug(TAG, "MalformedURLException occurred");
                return null;
            }
            catch (IOException exception)
            {
                LogHelper.error(TAG, "IOException occurred while loading the resource : " + exception);
                return null;
            }
            finally
            {
                // Runs on every exit, including the successful return; by then the bytes have
                // already been copied out of the handler's stream.
                if (handler != null)
                    handler.release();
                if (byteStream != null)
                {
                    try // ByteArrayOutputStream, memory leak should not occur.
                    {
                        byteStream.close();
                    }
                    catch (IOException e) {
                        LogHelper.error(TAG, "IOException occurred while closing the ByteArrayOutputStream");
                    }
                }
            }
        }
        return null;
    }

    public HttpRequest2 createRequest(String url, HttpRequest2.HttpMethod method) throws IOException
    {
        // Initializes the client provider on every call before building the request; failures
        // reach the caller as IOException.
        HttpClientProvider.initialize();
        return HttpClientProvider.newRequest(url, method);
    }

    @Nullable
    static String extractMimeType(@Nullable String contentType) {
        if (TextUtils.isEmpty(contentType))
            return null;

        Matcher matcher = CHARSET_PATTERN.matcher(contentType);
        if (matcher.find())
            return matcher.group(1);
        else
            return contentType;
    }

    @Nullable
    private static String extractCharset(@Nullable String contentType) {
        if (TextUtils.isEmpty(contentType))
            return null;

        Matcher matcher = CHARSET_PATTERN.matcher(contentType);
        return matcher.find() ? matcher.group(2) : null;
    }
}
