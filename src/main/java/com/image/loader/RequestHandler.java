package com.image.loader;

import android.graphics.Bitmap;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

/** Loads the image of a request from one kind of source (here, the network). */
public abstract class RequestHandler {
  public abstract boolean canHandle(RequestData data);

  public abstract Result load(RequestData data, int networkPolicy) throws IOException;

  int getRetryCount() {
    return 0;
  }

  boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
    return false;
  }

  boolean supportsReplay() {
    return false;
  }

  /** A loaded image, decoded or as a stream, and where it came from. */
  public static final class Result {
    private final Bitmap bitmap;
    private final InputStream stream;
    private final Loading.Source source;

    public Result(Bitmap bitmap, Loading.Source source) {
      this.bitmap = bitmap;
      this.stream = null;
      this.source = source;
    }

    public Result(InputStream stream, Loading.Source source) {
      this.bitmap = null;
      this.stream = stream;
      this.source = source;
    }

    public Bitmap getBitmap() {
      return bitmap;
    }

    public InputStream getStream() {
      return stream;
    }

    public Loading.Source getSource() {
      return source;
    }
  }
}
