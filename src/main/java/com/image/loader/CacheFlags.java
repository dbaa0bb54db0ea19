package com.image.loader;

/** The bits of a network policy: skip reading the cache, skip writing it, use the cache only. */
public final class CacheFlags {
  public static final int NO_CACHE = 1;
  public static final int NO_STORE = 1 << 1;
  public static final int OFFLINE = 1 << 2;

  private CacheFlags() {
  }

  public static boolean shouldReadCache(int networkPolicy) {
    return (networkPolicy & NO_CACHE) == 0;
  }

  public static boolean shouldWriteCache(int networkPolicy) {
    return (networkPolicy & NO_STORE) == 0;
  }

  public static boolean isOfflineOnly(int networkPolicy) {
    return (networkPolicy & OFFLINE) != 0;
  }
}
