/*
 * Reports whether a link's host is on the UrlExclusionList policy, but only for a VIEW of an http
 * or https URL under a RESTRICTED data transfer level. In every other case it returns false.
 */
package com.pelvaro.mdx.intercept;

import android.content.Intent;

import com.pelvaro.APIContainment.policies.PolicyProviderConstants;
import com.pelvaro.mdx.managers.PolicyManager;

public class UrlExclusionFilter {

  public static boolean shouldExcludeUrl(Intent intent, PolicyProviderConstants.PolicyLevel dataTransferLevel) {
    // The policy is read on every call, before any intent check.
    String[] urlExclusionList = PolicyManager.getPolicyValues("UrlExclusionList", ",");
    if (intent == null ||
        !Intent.ACTION_VIEW.equals(intent.getAction()) ||
        urlExclusionList == null ||
        !isHttpViewIntent(intent) ||
        dataTransferLevel != PolicyProviderConstants.PolicyLevel.RESTRICTED) {
      return false;
    }
    String host = intent.getData().getHost();
    if (host == null) {
      return false;
    }
    host = host.toLowerCase();
    for (String domain : urlExclusionList) {
      String exclusion = normalizeExclusionHost(domain);
      // Entries that are empty after trimming and removing a leading "*." are skipped, so they
      // never match every host.
      if (!exclusion.isEmpty() && hostMatchesDomain(host, exclusion)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Matches the exact host or a dot-bounded suffix, so a.example.com matches both example.com and
   * *.example.com.
   */
  private static boolean hostMatchesDomain(String host, String domain) {
    return host.equals(domain) || host.endsWith(domain.startsWith(".") ? domain : "." + domain);
  }

  private static boolean isHttpViewIntent(Intent intent) {
    if (intent.getData() == null || intent.getData().getScheme() == null) {
      return false;
    }
    String scheme = intent.getData().getScheme();
    return scheme.equals("http") || scheme.equals("https");
  }

  private static String normalizeExclusionHost(String domain) {
    String dom = domain.trim();
    if (dom.startsWith("*.")) {
      dom = dom.substring(2);
    }
    return dom.toLowerCase();
  }
}
