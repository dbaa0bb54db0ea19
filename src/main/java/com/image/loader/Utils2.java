/*
 * Helpers for the image loader's disk cache: where it lives, how large it may grow, and closing
 * streams without throwing.
 */
package com.image.loader;

import android.content.Context;
import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/** The loader's disk cache place and size, and quiet closing. */
final class Utils2 {
  private static final String CACHE_DIR = "image-loader-cache";
  private static final long MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
  private static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

  private Utils2() {
  }

  static File createDefaultCacheDir(Context context) {
    // Placed under the application context's cache directory, which is created with its parents
    // when missing.
    File cache = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
    if (!cache.exists()) {
      cache.mkdirs();
    }
    return cache;
  }

  /** 2% of the disk the directory is on, kept between 5 and 50 MB. */
  static long calculateDiskCacheSize(File dir) {
    long size = MIN_DISK_CACHE_SIZE;
    try {
      StatFs statFs = new StatFs(dir.getAbsolutePath());
      // For example, a 64 GB volume gives about 1.3 GB, which is cut to 50 MB, and a 100 MB volume
      // gives 2 MB, which is raised to 5 MB. If StatFs throws, size keeps its 5 MB start.
      size = statFs.getTotalBytes() / 50;
    } catch (IllegalArgumentException ignored) {
    }
    return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
  }

  static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException ignored) {
    }
  }
}
