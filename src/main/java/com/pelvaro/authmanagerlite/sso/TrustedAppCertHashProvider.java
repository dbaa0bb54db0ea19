/*
 * Holds three fixed integer hashes that CertHashUtils treats as trusted signing certificates.
 */
package com.pelvaro.authmanagerlite.sso;

import kotlin.collections.SetsKt;

import java.util.Set;

public final class TrustedAppCertHashProvider {
  private final int firstHash = -165073;

  private final int secondHash = 6409724;

  private final int thirdHash = 1769105;

  private final Set<Integer> trustedHashes = SetsKt.setOf(new Integer[] { firstHash, secondHash, thirdHash });

  /**
   * Returns a new mutable copy on each call, so changes made by callers never reach the stored
   * set.
   */
  public final Set<Integer> getHashes() {
    return kotlin.collections.CollectionsKt.toMutableSet((Iterable)this.trustedHashes);
  }
}
