package com.pelvaro.calendar.virtualconference.dialin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.activity.ActivityInitializer;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements handling of Lync Meeting
 */
public class LyncJoinHandler extends ConferenceDialer {

    private static final String TAG = "i";

    // The generic pattern
    private static final Pattern JOIN_PATTERN = Pattern.compile("https://(?:(?:meet)|(?:lync))(?!\\.google\\.)([^\\s?\"<>]+)", Pattern.CASE_INSENSITIVE);

    // The specific pattern expected by SFB
    private static final Pattern LYNC_JOIN_PATTERN = Pattern.compile("https://(?:join).([^\\s?\"<>]+)" + "/meet/([^\\s?\"<>]+)", Pattern.CASE_INSENSITIVE);

    // Cache of patterns for user configured meeting domains
    private static final HashMap<String, Pattern> PATTERN_CACHE = new HashMap<>();
    private String URL_FORMAT = "lync://confjoin?url=%s";

    // Found URL
    private String joinUrl;

    protected LyncJoinHandler(String[] regions) {
        super(regions);
    }

    /**
     * Checks if the text contains any Skype meeting information
     * @param text Description text. May be null
     * @return true If text contains Skype information, false otherwise
     */
    public static boolean matchesLyncText(String text) {
        boolean find = false;
        if (org.apache.commons.lang3.StringUtils.isNotBlank(text)) {
            find =  JOIN_PATTERN.matcher(text).find() ;
            if (!find) {
                LogHelper.debug(TAG, " SFB generic pattern did not work, trying join pattern");
                find = LYNC_JOIN_PATTERN.matcher(text).find();
                if (!find) {
                    find = !(TextUtils.isEmpty(findJoinUrl(text)));
                }
            }
        }
        return find;
    }

    public static String findJoinUrl(String text) {
        String result = null;
        if (EmailPolicyManager.hasMeetingDomains()) {
            for (String d : EmailPolicyManager.getMeetingDomains()) {
                // Check if we have a pattern entry for this domain
                if (!PATTERN_CACHE.containsKey(d)) {
                    // Build and compile pattern for domain
                    PATTERN_CACHE.put(d, Pattern.compile("https?://(?:" + d.trim() + ")." + "([^\\s?\"<>]+)", Pattern.CASE_INSENSITIVE));
                }

                Matcher m = PATTERN_CACHE.get(d).matcher(text);

                if (m.find()) {
                    result = m.group().trim();
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isSupported() {
        return joinUrl != null;
    }

    @Override
    public void showDialer(Activity context) {
        if (joinUrl != null) {
            Intent intent = citrix.android.content.Intent.createObject();
            citrix.android.content.Intent.setAction(intent, Intent.ACTION_VIEW);
            citrix.android.content.Intent.setData(intent, Uri.parse(getJoinUrl()));
            if (ActivityInitializer.isIntentAvailable(context, intent)) {
                citrix.android.app.Activity.startActivity(context, intent);
            } else {
                // Not installed. Prompt user for installation
                ActivityInitializer.openUrl(context, joinUrl);
            }
        }
    }

    @Override
    public void applyCountry(String description) {
        // The superclass handles the description first. joinUrl is then set from the first check
        // that matches, and left unchanged when none does.
        super.applyCountry(description);

        // First, we try the generic join address
        String handleJoinUrl = null;
        boolean found = false ;

        Matcher m = JOIN_PATTERN.matcher(description);

        // OK - pattern did not work - we try the original SFB join address
        if (!m.find()) {
            LogHelper.debug(TAG, " SFB generic pattern did not work, trying join pattern");
            m = LYNC_JOIN_PATTERN.matcher(description);
            found = m.find();

            if (!found) {
                handleJoinUrl = findJoinUrl(description);
                found = !(TextUtils.isEmpty(handleJoinUrl));
            } else {
                handleJoinUrl = m.group().trim();
            }

        } else {
            handleJoinUrl = m.group().trim();
            found = true;
        }

        if (found) {
            if (!TextUtils.isEmpty(handleJoinUrl)) {
                joinUrl = handleJoinUrl;
            }
        } else {
            LogHelper.debug(TAG, " SFB Join pattern did not match...");
        }

    }

    public String getJoinUrl() {
        // Null until a link has been found.
        return (joinUrl == null) ? null : String.format(URL_FORMAT, joinUrl);
    }

    public static boolean isLyncAvailable(Activity context) {
        Intent intent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.setAction(intent, Intent.ACTION_VIEW);
        citrix.android.content.Intent.setData(intent, Uri.parse("lync://confjoin?url=dummy"));
        return ActivityInitializer.isIntentAvailable(context, intent);
    }
}
