/*
 * Loads http and https image requests through a Downloader and turns each response into a Result.
 * The Result carries either a ready bitmap or a raw stream, tagged as coming from the disk cache
 * or the network. Bytes fetched from the network are recorded in DownloadStats. The handler
 * reports a retry count of 2, supports replay, and allows a retry when connectivity is unknown or
 * connected.
 */
package com.image.loader;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

class NetworkRequestHandler extends RequestHandler {
  private final Downloader downloader;
  private final DownloadStats stats;

  public NetworkRequestHandler(Downloader downloader, DownloadStats stats) {
    this.downloader = downloader;
    this.stats = stats;
  }

  @Override int getRetryCount() {
    return 2;
  }

  @Override public boolean canHandle(RequestData data) {
    String scheme = data.uri.getScheme();
    // The scheme match is exact and case-sensitive, so "http" and "https" are handled while "ftp"
    // or a null scheme return false.
    return ("http".equals(scheme) || "https".equals(scheme));
  }

  @Override public Result load(RequestData data, int networkPolicy) throws IOException {
    Downloader.Response2 Response = downloader.load(data.uri, data.networkPolicy);
    // A null downloader response yields a null Result rather than an exception.
    if (Response == null) {
      return null;
    }

    Loading.Source source = Response.cached ? Loading.Source.DISK : Loading.Source.NETWORK;

    // A bitmap already decoded by the downloader takes priority, so the stream is only read when
    // no bitmap is present.
    Bitmap bitmap = Response.getBitmap();
    if (bitmap != null) {
      return new Result(bitmap, source);
    }

    InputStream is = Response.getInputStream();
    if (is == null) {
      return null;
    }
    // A disk-cached response that reports zero content length is treated as a failure.
    if (source == Loading.Source.DISK && Response.getContentLength() == 0) {
      // The stream is closed before throwing so that a rejected empty response does not hold the
      // connection open.
      Utils2.closeQuietly(is);
      throw new EmptyResponseException("Received response with 0 content-length header.");
    }
    // OkHttpDownloader passes the body's contentLength, which OkHttp reports as -1 when unknown,
    // so only network responses with a known positive size are counted.
    if (source == Loading.Source.NETWORK && Response.getContentLength() > 0) {
      stats.trackDownload(Response.getContentLength());
    }
    return new Result(is, source);
  }

  @Override boolean supportsReplay() {
    return true;
  }

  @Override boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
    // A null NetworkInfo means connectivity is unknown, and it still allows a retry.
    return info == null || info.isConnected();
  }

  static class EmptyResponseException extends IOException {
    public EmptyResponseException(String message) {
      super(message);
    }
  }
}
