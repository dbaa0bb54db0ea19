package com.image.loader;

import android.content.Context;
import android.net.Uri;

import citrix.okhttp3.Request$Builder;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** A {@link Downloader} which uses OkHttp to download images. */
public final class OkHttpDownloader implements Downloader {
  private final Call.Factory callFactory;
  private final Cache cache;

  /**
   * Create new downloader that uses OkHttp, with a cache in the default cache directory
   * derived from the given context.
   */
  public OkHttpDownloader(final Context context) {
    this(Utils2.createDefaultCacheDir(context));
  }

  /**
   * Create a new downloader that uses OkHttp, with a cache in the given directory.
   *
   * @param cacheDir The directory in which the cache should be stored
   */
  public OkHttpDownloader(final File cacheDir) {
    this(cacheDir, Utils2.calculateDiskCacheSize(cacheDir));
  }

  /**
   * Create a new downloader that uses OkHttp, with a cache in the given directory.
   *
   * @param cacheDir The directory in which the cache should be stored
   * @param maxSize The size limit for the cache.
   */
  public OkHttpDownloader(final File cacheDir, final long maxSize) {
    this(new OkHttpClient.Builder().cache(new Cache(cacheDir, maxSize)).build());
  }

  /**
   * Create a new downloader that uses the specified OkHttp instance. A response cache will not be
   * automatically configured.
   */
  public OkHttpDownloader(OkHttpClient client) {
    this.callFactory = client;
    this.cache = client.cache();
  }

  /**
   * A policy of 0 sends no cache directive, so OkHttp's default caching applies.
   */
  @Override public Response2 load(Uri uri, int networkPolicy) throws IOException {
    CacheControl cacheControl = null;
    if (networkPolicy != 0) {
      // Offline-only takes precedence and skips the read/write flags entirely.
      if (CacheFlags.isOfflineOnly(networkPolicy)) {
        cacheControl = CacheControl.FORCE_CACHE;
      } else {
        CacheControl.Builder builder = new CacheControl.Builder();
        if (!CacheFlags.shouldReadCache(networkPolicy)) {
          builder.noCache();
        }
        if (!CacheFlags.shouldWriteCache(networkPolicy)) {
          builder.noStore();
        }
        cacheControl = builder.build();
      }
    }

    // The URI is passed as a string, so OkHttp re-parses it.
    Request.Builder builder = Request$Builder.createObject().url(uri.toString());
    if (cacheControl != null) {
      builder.cacheControl(cacheControl);
    }

    Response response = callFactory.newCall(Request$Builder.build(builder)).execute();
    int responseCode = response.code();
    // Redirects OkHttp did not follow and all error codes are failures; the body is closed first
    // so the connection can be released.
    if (responseCode >= 300) {
      response.body().close();
      throw new ResponseCodeException(responseCode + " " + response.message(), networkPolicy,
          responseCode);
    }

    // Any cache response, including one revalidated against the network, counts as from cache.
    boolean fromCache = response.cacheResponse() != null;

    ResponseBody responseBody = response.body();
    // The caller owns the returned stream and must close it; content length is -1 when unknown.
    return new Response2(responseBody.byteStream(), fromCache, responseBody.contentLength());
  }
}
