/*
 * Holds six fixed event-name strings and exposes each one through two equal paths: a static getter
 * on the class and an instance getter on the Companion object. Both paths read the same private
 * static fields. No code here assigns those fields after they are initialised, so both paths
 * return the initial strings.
 */
package com.pelvaro.authmanagerlite.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EventConstant {
  private static String PRIMARY_TOKEN_OBTAINED = "Primary_Token_Obtained";

  private static String PRIMARY_TOKEN_NOT_OBTAINED = "Primary_Token_NotObtained";

  private static String SECONDARY_TOKEN_OBTAINED = "Secondary_Token_Obtained";

  private static String SECONDARY_TOKEN_NOT_OBTAINED = "Secondary_Token_NotObtained";

  private static String CONTROL_SWITCH_AUTHTO_SSP = "ControlSwitch_AuthToSSP";

  private static String ONLINE_AUTH_SUCCEEDED = "Online_Auth_Succeeded";

  @Keep
  public static final class Companion {
    private Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final String getPRIMARY_TOKEN_OBTAINED() {
      return PRIMARY_TOKEN_OBTAINED;
    }

    public final String getPRIMARY_TOKEN_NOT_OBTAINED() {
      return PRIMARY_TOKEN_NOT_OBTAINED;
    }

    public final String getSECONDARY_TOKEN_OBTAINED() {
      return SECONDARY_TOKEN_OBTAINED;
    }

    public final String getSECONDARY_TOKEN_NOT_OBTAINED() {
      return SECONDARY_TOKEN_NOT_OBTAINED;
    }

    public final String getCONTROL_SWITCH_AUTHTO_SSP() {
      return CONTROL_SWITCH_AUTHTO_SSP;
    }

    public final String getONLINE_AUTH_SUCCEEDED() {
      return ONLINE_AUTH_SUCCEEDED;
    }
  }

  /**
   * This is the single instance through which companion-style callers reach the getters; the
   * marker argument is only passed on to the private constructor.
   */
  public static final Companion Companion = new Companion(null);

  public static final String getPrimaryTokenObtained() {
    return PRIMARY_TOKEN_OBTAINED;
  }

  public static final String getPrimaryTokenNotObtained() {
    return PRIMARY_TOKEN_NOT_OBTAINED;
  }

  public static final String getSecondaryTokenObtained() {
    return SECONDARY_TOKEN_OBTAINED;
  }

  public static final String getSecondaryTokenNotObtained() {
    return SECONDARY_TOKEN_NOT_OBTAINED;
  }

  public static final String getControlSwitchAuthToSsp() {
    return CONTROL_SWITCH_AUTHTO_SSP;
  }

  public static final String getOnlineAuthSucceeded() {
    return ONLINE_AUTH_SUCCEEDED;
  }
}
