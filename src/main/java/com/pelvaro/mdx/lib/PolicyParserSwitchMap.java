/*
 * Holds lookup tables that map the ordinal of each constant in PolicyParser's MvpnSessionRequired
 * and MvpnNetworkAccessType enums to a fixed case number starting at 1. The tables are filled once
 * in the static initializer. Each array is sized by its enum's current values().length, so an
 * ordinal indexes it directly, and any constant not listed maps to 0.
 */
package com.pelvaro.mdx.lib;

class PolicyParserSwitchMap {
   /**
    * Indexed by MvpnSessionRequired ordinal: NO maps to 1, YES to 2 and USE_PREVIOUS_SETTINGS to
    * 3.
    */
   static final int[] $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnSessionRequired = new int[PolicyParser.MvpnSessionRequired.values().length];
   static final int[] $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnNetworkAccessType;

   static {
      // Each assignment sits in its own try, so a NoSuchFieldError for a constant missing from the
      // loaded enum skips only that entry and leaves the rest of the table filled.
      try {
         $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnSessionRequired[PolicyParser.MvpnSessionRequired.MVPN_SESSION_REQUIRED_NO.ordinal()] = 1;
      } catch ( NoSuchFieldError e ) {}
      try {
         $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnSessionRequired[PolicyParser.MvpnSessionRequired.MVPN_SESSION_REQUIRED_YES.ordinal()] = 2;
      } catch ( NoSuchFieldError e ) {}
      try {
         $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnSessionRequired[PolicyParser.MvpnSessionRequired.MVPN_SESSION_REQUIRED_USE_PREVIOUS_SETTINGS.ordinal()] = 3;
      } catch ( NoSuchFieldError e ) {}
      // Created here rather than at its declaration; the six listed constants receive the numbers
      // 1 through 6 in the order shown.
      $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnNetworkAccessType = new int[PolicyParser.MvpnNetworkAccessType.values().length];
      try {
         $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnNetworkAccessType[PolicyParser.MvpnNetworkAccessType.MVPN_ACCESS_BLOCKED.ordinal()] = 1;
      } catch ( NoSuchFieldError e ) {}
      try {
         $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnNetworkAccessType[PolicyParser.MvpnNetworkAccessType.MVPN_ACCESS_UNRESTRICTED.ordinal()] = 2;
      } catch ( NoSuchFieldError e ) {}
      try {
         $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnNetworkAccessType[PolicyParser.MvpnNetworkAccessType.MVPN_TUNNELED_FULLVPN.ordinal()] = 3;
      } catch ( NoSuchFieldError e ) {}
      try {
         $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnNetworkAccessType[PolicyParser.MvpnNetworkAccessType.MVPN_TUNNELED_WEBSSO.ordinal()] = 4;
      } catch ( NoSuchFieldError e ) {}
      try {
         $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnNetworkAccessType[PolicyParser.MvpnNetworkAccessType.MVPN_TUNNELED_FULLVPN_AND_WEBSSO.ordinal()] = 5;
      } catch ( NoSuchFieldError e ) {}
      try {
         $SwitchMap$com$citrix$mdx$lib$PolicyParser$MvpnNetworkAccessType[PolicyParser.MvpnNetworkAccessType.MPVN_ACCESS_USE_PREVIOUS_SETTINGS.ordinal()] = 6;
      } catch ( NoSuchFieldError e ) {}
   }
}
