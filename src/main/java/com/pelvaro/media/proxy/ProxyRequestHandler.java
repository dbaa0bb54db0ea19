/*
 * Turns each proxied request into a file response. The text after "&ticket=" selects a
 * FileDescriptorOpener entry, the entry's uri is opened as a ParcelFileDescriptor, and the
 * descriptor's stream becomes the response entity. The entity's size comes from the descriptor's
 * stat size and an optional byte range.
 */
package com.pelvaro.media.proxy;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Serves the local files that UrlRewriter registered to the loopback proxy: the request path
 * "/<hash>&ticket=<ticket hash>" names the entry by its ticket hash. A "Range: bytes=a-[b]" header
 * gets a 206 with that part, as media players ask for. Whether the connection is kept alive is
 * left in the context's "keepalive" attribute for HttpRequestServer.
 */
class ProxyRequestHandler implements HttpRequestHandler {
    private final ConnectionReuseStrategy reuseStrategy;
    private final Context context;

    ProxyRequestHandler(ConnectionReuseStrategy reuseStrategy, Context context) {
        this.reuseStrategy = reuseStrategy;
        this.context = context;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext)
            throws HttpException, IOException {
        String target = request.getRequestLine().getUri();
        // A target without "&ticket=" finds no entry. Everything after the marker, to the end of
        // the target, is the lookup key.
        int ticketAt = target.indexOf("&ticket=");
        FileDescriptorOpener.UriEntry entry = (ticketAt < 0) ? null
                : FileDescriptorOpener.entries.get(target.substring(ticketAt + "&ticket=".length()));
        ParcelFileDescriptor descriptor = (entry == null) ? null
                : FileDescriptorOpener.openFileDescriptor(entry.uri, context);
        // An unknown ticket and a uri that fails to open both get 404 with no body.
        if (descriptor == null) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
        } else {
            long length = descriptor.getStatSize();
            long start = 0;
            long end = length - 1;
            Header range = request.getFirstHeader("Range");
            // A range is honoured only for a non-empty file. With length 0, end is -1 and the
            // plain 200 branch is taken.
            if (range != null && range.getValue().startsWith("bytes=") && length > 0) {
                // The limit -1 keeps trailing empty strings. So "bytes=200-" gives bounds ["200",
                // ""], and the end stays at length - 1.
                String[] bounds = range.getValue().substring(6).split("-", -1);
                try {
                    start = Long.parseLong(bounds[0].trim());
                    if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                        // The end is capped at the last byte. For a 1000-byte file, "bytes=0-1499"
                        // gives end 999.
                        end = Math.min(end, Long.parseLong(bounds[1].trim()));
                    }
                } catch (NumberFormatException e) {
                    // A start that is not a number, as in the suffix form "bytes=-500", falls back
                    // to the whole file. The response is still marked 206, with a Content-Range of
                    // 0 to length - 1.
                    start = 0;
                    end = length - 1;
                }
                response.setStatusCode(HttpStatus.SC_PARTIAL_CONTENT);
                response.setHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
            } else {
                response.setStatusCode(HttpStatus.SC_OK);
            }
            FileInputStream in = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
            if (start > 0) {
                // Moving the channel position skips the bytes before the range, so the stream
                // starts at start without reading them.
                in.getChannel().position(start);
            }
            response.setHeader("Accept-Ranges", "bytes");
            // The entity length is end - start + 1. For example, "bytes=200-" on a 1000-byte file
            // gives Content-Range bytes 200-999/1000 and 800 bytes. A start past the end clamps to
            // 0.
            response.setEntity(new InputStreamEntity(in, Math.max(0, end - start + 1)));
        }
        // The keep-alive decision runs on the finished response in every case, including 404, so
        // the server reading this attribute always finds it set.
        httpContext.setAttribute("keepalive", reuseStrategy.keepAlive(response, httpContext));
    }
}
