/*
 * Turns meeting text into dial-in data for DialInHelper and places calls. applyCountry passes the
 * text through removeTelPrefixes and strips https links. It then takes the digits after a
 * localized conference-id label as a code and rewrites that label to "Conference ID" before
 * calling parseMeetingInfo. If dialInNumbers is still empty, it looks for an access code and
 * parses the text as dial-in text; otherwise it adds phone numbers from it. dialNumber starts an
 * ACTION_CALL for the tel URI that formatDialNumber builds.
 */
package com.pelvaro.calendar.virtualconference.dialin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConferenceDialer extends DialInHelper {
    @Override public boolean isSupported() {return false;}

    /**
     * Each alternative is a conference-id label in one language, then a colon with optional
     * whitespace, then a digit followed by any run of digits, spaces, tabs, '?' and '-'. For
     * example, "Konferenzkennung: 123 456-7" matches whole.
     */
    private static final Pattern CONFERENCE_ID_PATTERN =
        Pattern.compile(
            "(?i)conference id[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)Konferans Kimliği[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)Идентификатор конференции[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)Id. de conferencia[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)Konferenzkennung[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)ID de conférence[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)電話会議 ID[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)전화 회의 ID[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)Møde-id[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)ID conferenza[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)Vergadering-id[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)ID da Conferência[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)Konferens-ID[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)מזהה שיחת ועידה[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)會議 ID[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)会议 ID[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)معرف المؤتمر[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*" +
                "|(?i)Identyfikator konferencji[\\s]*:[\\s]*[0-9][0-9 \\t?\\-?]*",
            Pattern.CASE_INSENSITIVE);

    /**
     * The match includes the one newline or space that ends the link, so removing it drops that
     * separator too; a link at the end of the text matches through $.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("https:\\/\\/\\S*(\\n| |$)", Pattern.CASE_INSENSITIVE);

    private String conferenceId;
    protected String accessCode2 = null;

    public ConferenceDialer(String[] userCountries) {
        super(userCountries);
    }

    @Override public void showDialer(Activity activity) {}

    @Override
    public void dialNumber(Activity activity, DialInNumber dialInNumber, LabeledNumber labeledNumber) {
        Intent intent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.setAction(intent, Intent.ACTION_CALL);
        citrix.android.content.Intent.setData(intent, Uri.fromParts("tel", formatDialNumber(dialInNumber, labeledNumber), null));
        citrix.android.app.Activity.startActivity(activity, intent);
    }

    /**
     * With a non-empty label, the labeled number's number is a format whose first %s takes the
     * dial-in number and whose second takes the label. For example, "%s,,%s#,,,,#" with "+1 555
     * 0100" and "123456" gives "+1 555 0100,,123456#,,,,#". Otherwise the dial-in number is
     * returned alone.
     */
    String formatDialNumber (DialInNumber dialInNumber, LabeledNumber labeledNumber) {
        String code = "";
        if (labeledNumber != null) {
            code = labeledNumber.getLabel();
        }
        return !TextUtils.isEmpty(code) ? String.format(labeledNumber.getNumber(), dialInNumber.getDialInNumber(), code) : dialInNumber.getDialInNumber();
    }

    @Override
    public void applyCountry(String country) {
        StringBuilder conferenceText = new StringBuilder(country);

        removeTelPrefixes(conferenceText);

        // Remove meeting URLs from the text
        Matcher urlMatch = URL_PATTERN.matcher(conferenceText.toString());
        while(urlMatch.find()) {
            // The matcher runs on a snapshot; each match is found again by text in the edited
            // buffer, because removing earlier URLs shifts the offsets.
            int location = conferenceText.indexOf(urlMatch.group());
            if (location != -1) {
                conferenceText.replace(location, location + urlMatch.group().length(), "");
            }
        }

        Matcher confIdMatch = CONFERENCE_ID_PATTERN.matcher(conferenceText);
        if (confIdMatch.find()) {
            final String confID = confIdMatch.group();
            if (confID != null) {
                // For "Konferenzkennung: 123 456", parts[0] is "Konferenzkennung" and conferenceId
                // becomes "123456" once non-digits are removed.
                String[] parts = confID.split(":");
                conferenceId = confID.replaceAll("[^\\d]", "");
                // The three formats in this method differ only in the commas before the code: two
                // here, three for meeting info and four for an access code.
                addCode(conferenceId, "%s,,%s#,,,,#");
                int location = conferenceText.indexOf(parts[0]);
                conferenceText.replace(location, location + parts[0].length(), "Conference ID");
            }
        }

        parseMeetingInfo(conferenceText.toString(), "%s,,,%s#,,,,#");
        if (dialInNumbers.isEmpty()) {
            // Cleared before each search so that a code found in earlier text does not remain.
            accessCode2 = null;
            String cc = extractAccessCode(conferenceText.toString());
            if (cc != null) {
                accessCode2 = cc.replaceAll("[^\\d]",  "");
                addCode(accessCode2, "%s,,,,%s#,,,,#");
            }
            parseDialInText(conferenceText.toString(), true);
        } else {
            addPhoneNumbers(conferenceText.toString(), "%s,,,%s#,,,,#");
        }
    }
}
