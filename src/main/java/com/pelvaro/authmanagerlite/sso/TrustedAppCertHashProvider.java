package com.pelvaro.authmanagerlite.sso;

import e.a.af;

import java.util.Set;

public final class TrustedAppCertHashProvider {
  private final int firstHash = -165073;

  private final int secondHash = 6409724;

  private final int thirdHash = 1769105;

  private final Set<Integer> trustedHashes = af.a(new Integer[] { firstHash, secondHash, thirdHash });

  public final Set<Integer> getHashes() {
    return e.a.i.g((Iterable)this.trustedHashes);
  }
}
