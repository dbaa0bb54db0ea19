/*
 * IOException carrying a reason string; SessionExpiryInterceptor puts its login URL there.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.io.IOException;

public class RemoteErrorException extends IOException {
  private String reason;
  public RemoteErrorException (String reason) {
    this.reason = reason;
  }
  public String getReason() {
    return reason;
  }
}
