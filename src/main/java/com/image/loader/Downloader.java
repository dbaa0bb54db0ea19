package com.image.loader;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Fetches an image's bytes for a URI, under a network policy of {@link CacheFlags}. */
public interface Downloader {
  Response2 load(Uri uri, int networkPolicy) throws IOException;

  /** A failed response: the status line's code and the policy it was asked under. */
  class ResponseCodeException extends IOException {
    final int networkPolicy;
    final int responseCode;

    public ResponseCodeException(String message, int networkPolicy, int responseCode) {
      super(message);
      this.networkPolicy = networkPolicy;
      this.responseCode = responseCode;
    }
  }

  /** A downloaded image as a stream; cached tells whether it came from the disk cache. */
  class Response2 {
    final InputStream stream;
    final boolean cached;
    final long contentLength;

    public Response2(InputStream stream, boolean loadedFromCache, long contentLength) {
      this.stream = stream;
      this.cached = loadedFromCache;
      this.contentLength = contentLength;
    }

    /** A response read from a stream holds no decoded bitmap. */
    public Bitmap getBitmap() {
      return null;
    }

    public InputStream getInputStream() {
      return stream;
    }

    /** -1 when the length is unknown. */
    public long getContentLength() {
      return contentLength;
    }
  }
}
