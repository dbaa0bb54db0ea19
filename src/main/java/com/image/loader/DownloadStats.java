package com.image.loader;

/** Adds up the bytes of the images downloaded from the network. */
public class DownloadStats {
  private long totalDownloadSize;

  public synchronized void trackDownload(long size) {
    totalDownloadSize += size;
  }

  public synchronized long getTotalDownloadSize() {
    return totalDownloadSize;
  }
}
