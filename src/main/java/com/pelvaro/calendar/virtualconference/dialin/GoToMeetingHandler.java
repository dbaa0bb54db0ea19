/*
 * Recognizes GoToMeeting details in an event description and turns them into a meeting ID, a join
 * URL and dial-in codes, then joins through the app, the browser or a phone call. applyCountry
 * drives the flow. extractMeetingInfo scans the text with the class patterns and may query the
 * gotomeet.me profile API for a short link. When the description yields no dial-in numbers of its
 * own, fetchDialInNumbers asks the meeting API for them. meetingId, joinUrl and canLaunchApp are
 * instance state filled by that scan and later read by isSupported, showDialer and dialNumber, so
 * applyCountry must run before those.
 */
package com.pelvaro.calendar.virtualconference.dialin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.calendar.providers.AuthTokenStore;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.Email;
import com.pelvaro.email.activity.ActivityInitializer;
import com.pelvaro.emailcommon.utility.TunnelSocketFactories;
import com.pelvaro.mvpn.TunnelledUrlConnection;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for GoToMeeting dial-in numbers
 */
public class GoToMeetingHandler extends DialInHelper {

	private static final String TAG = "com.pelvaro.calendar.virtualconference.b.e";

	private static final Pattern JOIN_URL_PATTERN = Pattern.compile("http(s)?://[^ /]*\\.gotomeeting\\.com([^ ]*)?/join/[0-9]{9}");
    /**
     * Matches a G, T-or-2, M prefix in either case with an optional colon or dash, then nine
     * digits in groups of three separated by spaces, dashes or dots, ending at a non-digit or the
     * end of the text; in "GTM: 123-456-789 (US)" it matches "GTM: 123-456-789 ".
     */
    private static final Pattern DIAL_IN_PATTERN = Pattern.compile("(G|g)((T|t)|2)(M|m)[\\s]*[:\\-]?[\\s]*([0-9]{3})[\\s\\-\\.]*([0-9]{3})[\\s\\-\\.]*([0-9]{3})($|[\\D])");
    private static final Pattern SHORT_LINK_PATTERN = Pattern.compile("gotomeet.me/[\\w]*", Pattern.CASE_INSENSITIVE);
    private static final Pattern ACCESS_CODE_PATTERN = Pattern.compile("Access Code: ([0-9]{3}[-][0-9]{3}[-][0-9]{3})");
	private static final Pattern MEETING_ID_PATTERN = Pattern.compile("Meeting ID: ([0-9]{3}[-][0-9]{3}[-][0-9]{3})");
    private static final Pattern GOTO_MEETING_ID_PATTERN = Pattern.compile("GoToMeeting - ([0-9]{3}[-][0-9]{3}[-][0-9]{3})");
    private static final Pattern DASHED_NUMBER_PATTERN = Pattern.compile("([0-9]{3}[-][0-9]{3}[-][0-9]{3})");
    /**
     * The profile response is matched as plain text rather than parsed, e.g.
     * "meetingId":"123456789".
     */
    private static final Pattern JSON_MEETING_ID_PATTERN = Pattern.compile("\"meetingId\":(\"[0-9]{3}[0-9]{3}[0-9]{3}\")");
	
	/**
	 * Null means no meeting was recognized, which makes isSupported false.
	 */
	private String meetingId = null;
	private boolean canLaunchApp = true;
	private String joinUrl = null;
	
	/**
	 * Constructor
	 * @param regions Regions supported by GoToMeeting
	 */
	public GoToMeetingHandler(String[] regions) {
		super(regions);
	
		meetingId = null;
	}
	
	/**
	 * Checks if the text contains any GoToMeeting join information
	 * @param text Description text. May be null
	 * @return true If text contains GoToMeeting information, false otherwise
	 */
	public static boolean matchesMeetingText(String text) {
		if (org.apache.commons.lang3.StringUtils.isNotBlank(text)) {
			// Any one of the three patterns suffices; this only detects and sets no state.
			return JOIN_URL_PATTERN.matcher(text).find() || DIAL_IN_PATTERN.matcher(text).find() || SHORT_LINK_PATTERN.matcher(text).find();
		} else {
			return false;
		}
	}

	/**
	 * The dashed meeting ID ("123-456-789") that the text gives after "Meeting ID: " or
	 * "GoToMeeting - ", or null when it gives none.
	 */
	public static String parseMeetingId(String text) {
		if (text == null) {
			return null;
		}
		// MEETING_ID_PATTERN is tried first, so "Meeting ID: " wins when the text has both labels;
		// group 1 is the dashed ID without its label.
		for (Pattern pattern : new Pattern[] {MEETING_ID_PATTERN, GOTO_MEETING_ID_PATTERN}) {
			Matcher matcher = pattern.matcher(text);
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return null;
	}

	@Override
	public boolean isSupported() {
		return meetingId != null;
	}

	/**
	 * Extracts meeting information from meeting text
	 * @param description Meeting description
	 * @return true If meeting information was found, otherwise false
	 */
	private boolean extractMeetingInfo(String description) {
        // The four scans run in order and each can overwrite meetingId. An access code is kept
        // over a join URL ID, a GTM dial-in ID replaces either, and a short link clears it and
        // relies on the profile API. meetingId is not reset here, so a value left by an earlier
        // call also blocks the join URL ID.
        boolean matched = false;

        Matcher accessCodeMatcher = ACCESS_CODE_PATTERN.matcher(description);
        while (accessCodeMatcher.find()) {
            String accessCode = accessCodeMatcher.group();
            if (accessCode != null) {
                // group() includes the label; removing non-digits turns "Access Code: 123-456-789"
                // into "123456789".
                meetingId = accessCode.replaceAll("[^\\d]", "");

                // Once its two %s slots are filled as dialNumber does, with a number and then this
                // ID, the template gives e.g. "+1 555 0100,,,,123456789#,,,,#", where each comma
                // is a dialer pause.
                addCode(meetingId, "%s,,,,%s#,,,,#");
                matched = true;
            }
        }

		Matcher joinUrlMatcher = JOIN_URL_PATTERN.matcher(description);
		while (joinUrlMatcher.find()) {
            // We have join URL as part of description
            canLaunchApp = true;
            joinUrl = joinUrlMatcher.group();

            // Taken only when no access code set meetingId; for .../join/123456789 the text after
            // the last slash gives 123456789.
            if (meetingId == null) {
                meetingId = joinUrl.substring(joinUrl.lastIndexOf("/") + 1).trim();
            }

            // We have a meeting ID
            addCode(meetingId, "%s,,,,%s#,,,,#");

            matched = true;
        }

		Matcher gotoMeetingMatcher = DIAL_IN_PATTERN.matcher(description);
		while (gotoMeetingMatcher.find()) {
            canLaunchApp = true;
			String idString = gotoMeetingMatcher.group();
			// Strips the prefix and then every non-digit, so "GTM: 123-456-789 " becomes
			// "123456789", including the trailing character the pattern consumed.
			meetingId = idString.replaceAll("(G|g)((T|t)|2)(M|m)[\\s]*[:\\-]?[\\s]*", "").replaceAll("[^\\d]", "");

            // We have a meeting ID
            addCode(meetingId, "%s,,,,%s#,,,,#");

            // A join URL found earlier in the text is kept.
            if (joinUrl == null) {
                // Construct URL from meeting ID
                joinUrl = String.format("https://www1.gotomeeting.com/join/%s", meetingId);
            }

            matched = true;
		}

        Matcher gotomeetMatcher = SHORT_LINK_PATTERN.matcher(description);
        // Only the first short link is used. If the profile response yields no ID, meetingId stays
        // null and isSupported is false, even though matched may already be true.
        if (gotomeetMatcher.find()) {
            canLaunchApp = true;
            meetingId = null;
            // Construct URL from short link
            joinUrl = String.format("https://www.%s", gotomeetMatcher.group());

            String profileId = joinUrl.substring(joinUrl.lastIndexOf("/") + 1);
            String profileApiUrl = "https://api.gotomeet.me/api/profiles/"+ profileId;

            HttpURLConnection connection = null;

            try {
                // Create URL
                Context context = Email.getAppContext();
                URL url = citrix.java.net.URL.createObject(profileApiUrl);

                // Create connection
                TunnelledUrlConnection requestTunnel = new TunnelledUrlConnection(context, url);
                URLConnection clientConnection = requestTunnel.openConnection2();
                if (clientConnection instanceof HttpURLConnection) {
                    connection = (HttpURLConnection) clientConnection;
                } else {
                    // Report error
                    LogHelper.error(TAG, "UrlConnection not an instance of HttpConnection");
                }

                if (FeatureFlags.isSecureNetworkConnections()) {
                    if (connection instanceof javax.net.ssl.HttpsURLConnection) {
                        javax.net.ssl.HttpsURLConnection sslConn = (HttpsURLConnection) connection;
                        citrix.javax.net.ssl.HttpsURLConnection.setSSLSocketFactory(sslConn, TunnelSocketFactories.getSocketFactory());
                    }
                }

                // Get the response stream containing the profile
                InputStream numberStream = citrix.java.net.HttpURLConnection.getInputStream(connection);
                String responseString = org.apache.commons.io.IOUtils.toString(new BufferedInputStream(numberStream), "UTF-8");
                Matcher jsonQueryMatcher = JSON_MEETING_ID_PATTERN.matcher(responseString);
                // Each match overwrites meetingId and adds a code, so the last ID in the response
                // wins.
                while (jsonQueryMatcher.find()) {
                    String accessCode = jsonQueryMatcher.group();
                    if (accessCode != null) {
                        meetingId = accessCode.replaceAll("[^\\d]", "");
                        matched = true;

                        addCode(meetingId, "%s,,,,%s#,,,,#");
                        matched = true;
                    }
                }

            } catch (ClientProtocolException e) {
                LogHelper.error(TAG, "Invalid request or response " + e.toString());
            } catch (IOException e) {
                LogHelper.error(TAG, "Invalid request or response" + e.toString());
            } finally {
                if (connection != null) {
                    // Close connection
                    citrix.java.net.HttpURLConnection.disconnect(connection);
                }
            }


        }


		return matched;
	}


	@Override
	public void applyCountry(String description) {
		// First try to extract the meeting ID
		if (extractMeetingInfo(description)) {
			// Only when the description is recognized; the meeting API is queried only if
			// parseDialInText returns false.
			if (!parseDialInText(description, false)) {				
				// We have a meeting ID. Lookup dial-in numbers via API
				fetchDialInNumbers();
			}
		}
	}
	
	/**
	 * Fetches dial in numbers from GoToMeeting API
	 */
	private void fetchDialInNumbers() {
		// meetingId can be null after a short link whose profile gave no ID, and the guard below
		// then skips the request.
		String meetingId = getMeetingId();
        String oauth_header = (AuthTokenStore.restoreGTMAuthToken().getGTMOauth().getAccessToken());

        // Endpoint depends on whether an OAuth token is available
		String requestUrl = oauth_header.isEmpty() ?
                "https://apiglobal.gotomeeting.com/rest/2/meetings/" + meetingId :
                "https://api.getgo.com/G2M/rest/v2/meetings/" + meetingId;

		HttpURLConnection connection = null;

		if (meetingId != null) {
			try {
				// Create URL
                Context context = Email.getAppContext();
                URL url = citrix.java.net.URL.createObject(requestUrl);

				// Create connection
                TunnelledUrlConnection requestTunnel = new TunnelledUrlConnection(context, url);
                URLConnection clientConnection = requestTunnel.openConnection2();
                if (clientConnection instanceof HttpURLConnection) {
					connection = (HttpURLConnection) clientConnection;
				} else {
					// Report error
					LogHelper.error(TAG, "UrlConnection not an instance of HttpConnection");
				}

                if (FeatureFlags.isSecureNetworkConnections()) {
                    if (connection instanceof javax.net.ssl.HttpsURLConnection) {
                        HttpsURLConnection sslConn = (HttpsURLConnection) connection;
                        citrix.javax.net.ssl.HttpsURLConnection.setSSLSocketFactory(sslConn, TunnelSocketFactories.getSocketFactory());
                    }
                }

                // The token goes into the Authorization header only when it is non-empty.
                if (!oauth_header.isEmpty()) citrix.java.net.HttpURLConnection.setRequestProperty(connection, "Authorization", oauth_header);

				// Get the response stream containing the phone numbers
				InputStream numberStream = citrix.java.net.HttpURLConnection.getInputStream(connection);

				String responseString = org.apache.commons.io.IOUtils.toString(new BufferedInputStream(numberStream), "UTF-8");
                try {
                    // Expects {"audio":{"phoneNumbers":[{"country", "displayNumber",
                    // "tollFree"}]}}. A missing key throws JSONException, which is only logged,
                    // and numbers added before it stay in dialInNumbers.
                    JSONObject responseObject = new JSONObject(responseString);

                    JSONArray phoneNumbersJSON = responseObject.getJSONObject("audio").getJSONArray("phoneNumbers");

                    for(int i = 0; i< phoneNumbersJSON.length(); i++){

                        String countryName = phoneNumbersJSON.getJSONObject(i).getString("country");
                        String number = phoneNumbersJSON.getJSONObject(i).getString("displayNumber");
                        String isTollFree = phoneNumbersJSON.getJSONObject(i).getString("tollFree");

                        // For example, "+44 (0)20 1234 5678" becomes "+44 20 1234 5678".
                        if (number.contains("(0)")) {
                            number = number.replace("(0)", "");
                        }
                        // The number counts as toll-free only when tollFree equals "true",
                        // ignoring case.
                        DialInNumber dialInNo = new DialInNumber(number, "", countryName, isTollFree.equalsIgnoreCase("true"), regions);
                        dialInNumbers.add(dialInNo);
                    }
                } catch (JSONException e) {
                    LogHelper.error(TAG, "Could not parse JSON response " + responseString);
                }
			} catch (MalformedURLException e) {
				LogHelper.error(TAG, "Could not create URL for " + requestUrl);
			} catch (IOException e1) {
				LogHelper.error(TAG, "Could not get response for " + requestUrl);
			} finally {
				if (connection != null) {
					// Close connection
					citrix.java.net.HttpURLConnection.disconnect(connection);
				}
			}
		}
	}

	@Override
	public void showDialer(Activity context) {
        Intent intent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.setFlags(intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        citrix.android.content.Intent.setAction(intent, Intent.ACTION_VIEW);
        citrix.android.content.Intent.setData(intent, Uri.parse(String.format("col-g2m-2://BRLaunch?MeetingID=%s&Product=g2m", meetingId)));

        // If canLaunchApp is false or no app resolves the URI, the stored join URL opens instead.
        if (canLaunchApp && ActivityInitializer.isIntentAvailable(context, intent)) {
			// GoToMeeting app installed
            citrix.android.app.Activity.startActivity(context, intent);

		} else {
			// Not installed. Prompt user for installation
            ActivityInitializer.openUrl(context, joinUrl);
		}
	}

	@Override
	public void dialNumber(Activity context, DialInNumber helper, LabeledNumber labeledNumber) {
		Intent intent = citrix.android.content.Intent.createObject();

		String accessCode = "";

		// With a null code or an empty label, the bare trimmed number is dialed; otherwise
		// labeledNumber.getNumber() is the template, filled with the trimmed number and then the
		// code.
		if(labeledNumber != null) {
            accessCode = labeledNumber.getLabel();
		}

		citrix.android.content.Intent.setAction(intent, Intent.ACTION_CALL);
		citrix.android.content.Intent.setData(intent, Uri.fromParts("tel", (TextUtils.isEmpty(accessCode) ? helper.getDialInNumber().trim() : String.format(labeledNumber.getNumber(), helper.getDialInNumber().trim(), accessCode)), null));
		   
		citrix.android.app.Activity.startActivity(context, intent);
	}
	
	/**
	 * @return Fetches the  Meeting ID for this entry
	 */
	String getMeetingId() {
		return meetingId;
	}
	


}
