package com.image.loader;

import android.net.Uri;

/** The image a request asks for and the network policy ({@link CacheFlags}) it is loaded under. */
public final class RequestData {
  public final Uri uri;
  public final int networkPolicy;

  public RequestData(Uri uri, int networkPolicy) {
    this.uri = uri;
    this.networkPolicy = networkPolicy;
  }
}
