/*
 * Splits the apps that can open a web link by whether the link's host is on the SecureWebDomains
 * policy list. filterSecureWebResolves checks the host once through isSecureWebDomain. It then
 * keeps only managed packages with the isCitrixBrowserPackage prefix for listed hosts, and only
 * the other packages for unlisted ones. isWebViewIntent and getSecureWebDomains help decide when
 * to apply it.
 */
package com.pelvaro.mdx.intercept;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.mdx.plugins.Logging;

import java.util.ArrayList;
import java.util.List;

class SecureWebDomainFilter {
  /**
   * A null list, or an intent without a host, counts as secure and is routed to managed browsers.
   * Entries that are empty after normalizing are skipped.
   */
  private static boolean isSecureWebDomain(Intent intent, String[] secureWebDomains) {
    if (secureWebDomains == null) {
      Logging.getPlugin().Error("MDX-SecureWebDomains", "isSecureWebDomain called with invalid secureWebDomains: " + null);
      return true;
    }
    if (intent == null || intent.getData() == null || intent.getData().getHost() == null) {
      Logging.getPlugin().Error("MDX-SecureWebDomains", "isSecureWebDomain called with invalid intent: " + intent);
      return true;
    }
    String host = intent.getData().getHost().toLowerCase();
    for (String domain : secureWebDomains) {
      String norm = normalizeDomain(domain);
      if (!norm.isEmpty() && hostMatchesDomain(host, norm)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Matches the exact host or a dot-bounded suffix: mail.example.com matches example.com, but
   * badexample.com does not. A leading dot, as in .example.com, matches subdomains only.
   */
  private static boolean hostMatchesDomain(String host, String domain) {
    return host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain);
  }

  private static String normalizeDomain(String domain) {
    String dom = domain.trim().toLowerCase();
    if (dom.startsWith("*.")) {
      dom = dom.substring(2);
    }
    return dom;
  }

  // Secure web domains go only to managed Citrix browsers, all others only to other apps.
  static List<ResolveInfo> filterSecureWebResolves(List<ResolveInfo> resolves, Intent intent, String[] secureWebDomains) {
    List<ResolveInfo> filteredResolves = new ArrayList<ResolveInfo>();
    List<String> managedPackages = OpenInAppChooser.getManagedPackages();
    boolean isSecureWeb = isSecureWebDomain(intent, secureWebDomains);
    for (ResolveInfo resolve : resolves) {
      String pkg = resolve.activityInfo.packageName;
      // A package with the browser prefix that is missing from the managed list counts as a
      // non-browser, so it is kept only for unlisted hosts.
      boolean isCitrixBrowser = (isCitrixBrowserPackage(pkg) && managedPackages.contains(pkg));
      boolean eligible = (isSecureWeb && isCitrixBrowser) || (!isSecureWeb && !isCitrixBrowser);
      if (eligible) {
        filteredResolves.add(resolve);
      }
    }
    return filteredResolves;
  }

  static boolean isCitrixBrowserPackage(String pkg) {
    return pkg != null && pkg.startsWith("com.pelvaro.browser");
  }

  static boolean isWebViewIntent(Intent intent) {
    // The scheme comparison is case-sensitive.
    if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null || intent.getData().getHost() == null) {
      return false;
    }
    String scheme = intent.getScheme();
    return "http".equals(scheme) || "https".equals(scheme);
  }

  static String[] getSecureWebDomains() {
    return PolicyManager.getPolicyValues("SecureWebDomains", ",");
  }
}
