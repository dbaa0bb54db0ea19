/*
 * Parses text made of brace-delimited rule blocks and answers whether an intent or package matches
 * any of them. The constructor splits the text into lowercased blocks with extractFilterStrings,
 * and parseFilterRules turns each block into a map of action, scheme and package values.
 * matchesIntent accepts an intent when every key present in some rule agrees with it;
 * matchesPackage tests a package name alone.
 */
package com.pelvaro.mdx.intercept;

import android.content.Intent;

import com.pelvaro.mdx.plugins.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class OpenInFilter {

  private static String ACTION_KEY = "action";
  private static String PACKAGE_KEY = "package";
  private static String SCHEME_KEY = "scheme";

  private List<Map<String, String>> filterRules;

  public OpenInFilter(String contents) {
    List<String> filters = extractFilterStrings(contents);
    filterRules = parseFilterRules(filters);
  }

  private List<Map<String, String>> parseFilterRules(List<String> filterStrings) {
    List<Map<String, String>> rules = new ArrayList<Map<String, String>>();

    for (String filterString : filterStrings) {
      Map<String, String> filterProperties = new HashMap<String, String>();

      // Values run up to the next whitespace, and a repeated key keeps its last value. A block
      // with no recognized key yields an empty map, which matches every intent.
      Pattern p = Pattern.compile("\\s*(action|scheme|package)\\s*=\\s*(\\S+)");
      Matcher m = p.matcher(filterString);

      while (m.find()) {
        filterProperties.put(m.group(1), m.group(2));
        Logging.getPlugin().Debug("OpenInFilter", m.group(1) + "=" + m.group(2));
      }

      rules.add(filterProperties);
    }

    return rules;

  }

  // Splits "{...}{...}" blocks; steps back one char so the next block's '{' is matched again.
  private List<String> extractFilterStrings(String filterContents) {
    // Example: "{action=view}{package=com.x}" first matches the first alternative with group 3
    // "action=view" and end 14, and start steps back to 13. The next find hits the second
    // alternative at end of input with group 5 "package=com.x", and the loop stops. Text without
    // braces gives an empty list.
    Pattern p = Pattern.compile("((\\{(.*?)\\}\\s*\\{)|(\\{(.*)\\}\\s*$))");
    Matcher m = p.matcher(filterContents);
    List<String> result = new ArrayList<String>();

    if (m == null) return result;
    int start = 0;

    while (m.find(start)) {
      start = m.end();
      String opener = m.group(1);
      if (opener != null && m.group(2) != null) {
        if (m.group(3) != null)
          result.add(m.group(3).toLowerCase());
        start--;
        continue;
      }
      if (m.group(5) != null) {
        result.add(m.group(5).toLowerCase());
        break;
      }
    }
    return result;
  }

  /**
   * The probe intent has no action or scheme, so only rules that set neither key can match it.
   */
  public boolean matchesPackage(String pkg) {
    if (filterRules == null || filterRules.isEmpty()) {
      return false;
    }

    Intent intent = new Intent();
    intent.setPackage(pkg);

    return matchesIntent(intent);
  }

  public boolean matchesIntent(Intent intent) {
    if (filterRules == null || filterRules.isEmpty()) {
      return false;
    }
    // Rules are alternatives: the first rule whose present keys all agree wins, and a missing key
    // acts as a wildcard.
    for (Map<String, String> rule : filterRules) {
      String filterAction = rule.get(ACTION_KEY);
      String intentAction = intent.getAction();
      if (!(filterAction == null || filterAction.equalsIgnoreCase(intentAction)))
        continue;

      String filterScheme = rule.get(SCHEME_KEY);
      String intentScheme = intent.getScheme();
      if (!(filterScheme == null || filterScheme.equalsIgnoreCase(intentScheme)))
        continue;

      String filterPackage = rule.get(PACKAGE_KEY);
      String intentPackage = intent.getPackage();
      // An intent that names only a component is compared by that component's package.
      if (intentPackage == null && intent.getComponent() != null)
        intentPackage = intent.getComponent().getPackageName();

      if (!(filterPackage == null || filterPackage.equalsIgnoreCase(intentPackage)
          || (intentPackage != null && packagePatternFinds(filterPackage, intentPackage))))
        continue;

      return true;
    }

    return false;
  }

  /**
   * The rule value is also tried as an unanchored regex, so "mail" finds com.example.mail.app.
   * Rule text was lowercased, and an invalid pattern counts as no match.
   */
  private static boolean packagePatternFinds(String filterPackage, String intentPackage) {
    try {
      return Pattern.compile(filterPackage).matcher(intentPackage).find();
    } catch (PatternSyntaxException e) {
      return false;
    }
  }
}
