package com.image.loader;

/** Where a loaded image came from. */
public final class Loading {
  private Loading() {
  }

  public enum Source {
    DISK,
    NETWORK
  }
}
