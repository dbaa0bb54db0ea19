/*
 * Turns the free text of a meeting invitation into a sorted set of dial-in numbers and a sorted
 * set of conference codes, then dials a chosen pair through subclass hooks. The static create
 * factory picks the subclass by testing the body against each meeting type's matcher in a fixed
 * order, with ConferenceDialer as the fallback. parseDialInText chains several extractors over one
 * StringBuilder and cuts out what each pass used, so later, looser passes do not read it again.
 * parseMeetingInfo is a separate path for WebEx-style bodies. Both parsers clear dialInNumbers
 * first but let dialInCodes build up; selectAndDial and dial then choose a number and code for the
 * abstract dialNumber.
 */
package com.pelvaro.calendar.virtualconference.dialin;

import android.app.Activity;
import android.text.TextUtils;

import citrix.android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.email.Email;
import com.pelvaro.mail.droid.cigna.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is the base class that is to be used by any meeting type to sub-class from.
 * Sub-classes must implement:
 * {@link #dialNumber(Activity, DialInNumber, LabeledNumber)}
 * {@link #showDialer(Activity)}
 * {@link #applyCountry(String)}
 * {@link #isSupported()}
 */
public abstract class DialInHelper {

    /**
     * Enum used to distinctly represent the different meeting types we support in the code.
     */
    public enum MeetingType {
        /**
         * Holds the type field until setType is called; create always replaces it with one of the
         * other constants.
         */
        TYPE_NONE,
        TYPE_GOTOMEETING,
        TYPE_WEBEX,
        TYPE_SFB,
        TYPE_MS_TEAMS,
        TYPE_GENERIC;

        @Override
        public String toString() {
            // Enum's own toString, so each constant prints its declared name, such as
            // "TYPE_WEBEX".
            return super.toString();
        }
    }

    /**
     * Case-insensitive, so removeTelPrefixes also strips "TEL:" and "Tel:".
     */
    private static final Pattern telPattern = Pattern.compile("tel:", Pattern.CASE_INSENSITIVE); // Tel link
    private static final String logTag = com.pelvaro.calendar.virtualconference.dialin.DialInHelper.class.getName();
    /**
     * Each entry is a label followed by one or more runs of 1 to 10 digits, with tabs or spaces
     * before each run and an optional hyphen after it, so "Passcode 123 456-789" is one code.
     * Possessive quantifiers (*+, ++) never give back what they consumed. The entries are joined
     * into one alternation, which at each start position tries them left to right, so an earlier
     * entry wins at the same place. The last entry reads one or more commas followed by digits, as
     * in ",,,123456".
     */
    private static final String[] keywordPatterns = {
            "(Passcode)\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+", // Passcode
            "(HC)\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",  // HC
            "(PC)\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",  // PC
            "(Conference\\s*+(Code|ID)?\\s*+(:?))\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(ext\\s*+:)\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(ext\\s*+.)\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(;\\s*+ext\\s*+=)\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(extn)\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(xtn)\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(xt)\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(x)\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(Participant\\s*+/\\s*+Guest\\s*+(Code|PIN)?\\s*+(:?))\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(Participant\\s*+(Code|PIN)?\\s*+(:?))\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(Guest\\s*+(Code|PIN)?\\s*+(:?))\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(Chairperson\\s*+(Code|PIN)?\\s*+(:?))\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(Chair\\s*+(Code|PIN)?\\s*+(:?))\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(Host\\s*+(PIN)?\\s*+(:?))\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(PIN\\s*+(:?))\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(Access\\s*+(Code)?\\s*+(:?))\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(Meeting\\s*+(ID)\\s*+(:?))\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            "(Code\\s*+(:?))\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+",
            ",++\\s*+(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+"
    };

    /**
     * All keywordPatterns joined with "|". The static block that sets it must stay above
     * phoneNumberRegex and keywordPattern, which concatenate it; placed below them, they would
     * read it while it is still null.
     */
    private static final String combinedKeywords;

    static {
        StringBuilder keywordBuilder = new StringBuilder(300);
        for (String keyword : keywordPatterns) {
            keywordBuilder.append(keyword).append("|");
        }
        // Drops the trailing "|" left by the loop. An empty last alternative would match the empty
        // string at every position.
        keywordBuilder.deleteCharAt(keywordBuilder.length() - 1);
        combinedKeywords = keywordBuilder.toString();
    }

    /**
     * A phone-like run (optional "+", digit groups of 1 to 10 with optional "(", ")", "-" or "."
     * around them), optional whitespace, then one keyword and code. For example, "555-123-4567 x
     * 1234" matches as a whole: the digit groups take "555-123-4567", \s*+ takes the space, and
     * the "(x)" entry takes "x 1234".
     */
    private static final String phoneNumberRegex = "\\+?(\\(?[\\t ]*+\\p{Nd}{1,10}(-|\\)|\\.|\\()*+)++\\s*+(" + combinedKeywords + ")";
    /**
     * The phone-like prefix of phoneNumberRegex on its own, used to split the number from the
     * keyword part of a match.
     */
    private static final Pattern digitsPattern = Pattern.compile("\\+?(\\(?[\\t ]*+\\p{Nd}{1,10}(-|\\)|\\.|\\()*+)++");
    private static final Pattern phoneWithKeywordPattern;
    /**
     * Looser shape for extractLooseNumbers: an optional "+" and up to three digits with a
     * separator, then one or two groups of three digits each followed by a space, "." or "-", then
     * four digits. "555-123-4567" and "+44 123 456 7890" both match.
     */
    private static final Pattern numberPattern = Pattern.compile("(?>\\+?[0-9]{0,3}+[ \\.-]?+)?+(?>[0-9]{3}[ \\.-]){1,2}+[0-9]{4}");
    /**
     * Used only anchored to the text right after a loose number (extractLooseNumbers checks
     * start() == 0). The ",*+" alternative can match nothing, so plain whitespace followed by
     * digits, such as " 1234", also counts as an extension.
     */
    private static final Pattern extensionPattern = Pattern.compile("\\s*+(x|HC|PC|passcode|Conference\\s*+(Code|Id)?\\s*+(:?)|Participant\\s*+(Code|PIN)?\\s*+(:?)|Guest\\s*+(Code|PIN)?\\s*+(:?)|Participant\\s*+/\\s*+Guest\\s*+(Code|PIN)?\\s*+(:?)|Chair\\s*+(Code|PIN)?\\s*+(:?)|Chairperson\\s*+(Code|PIN)?\\s*+(:?)|Host\\s*+(PIN)?\\s*+(:?)|PIN\\s*+(:?)\\s*+|Access\\s*+(Code)?\\s*+(:?)|Code\\s*+(:?)|ext:|ext.|;ext=|extn|xtn|xt|,*+)(([\\t ]*+\\p{Nd}){1,10}[\\t ]*+-?)+", Pattern.CASE_INSENSITIVE);
    private static final Pattern xtPattern = Pattern.compile("xt", Pattern.CASE_INSENSITIVE);
    /**
     * Matches any single keyword plus code. Callers strip every non-digit from the match, so "PIN:
     * 98 76" yields "9876".
     */
    public static final Pattern keywordPattern = Pattern.compile(combinedKeywords, Pattern.CASE_INSENSITIVE);

    static {
        // Compiled here because phoneNumberRegex depends on combinedKeywords, which the static
        // block above has already set.
        phoneWithKeywordPattern = Pattern.compile(phoneNumberRegex, Pattern.CASE_INSENSITIVE);
    }

    /**
     * Words, a colon and a space, then "+" and digits, an optional parenthesised digit group, and
     * either a hyphenated pair or space-separated digit groups. "United Kingdom: +44 20 1234 5678"
     * matches, and the words before the colon become the country label.
     */
    private static final Pattern labelledNumberPattern = Pattern.compile("([A-Za-z]+[\\s])*[A-Za-z]+[:][\\s](\\+[0-9]+)(\\s\\([0-9]+\\))?((\\s[0-9]+[-][0-9]+)|(\\s[0-9]+)+)");
    /**
     * Words followed by "(toll free)", "(toll-free)" or "(tollfree)" in any case, a colon, and
     * space-separated digits, as in "United States (Toll Free): 1 800 555 0100".
     */
    private static final Pattern tollFreePattern = Pattern.compile("([A-Za-z]+[\\s])*[A-Za-z]+[\\s][\\(](toll)[-\\s]?(free)[\\)][:](\\s[0-9]+)+", Pattern.CASE_INSENSITIVE);
    /**
     * Words, a colon, and space-separated digits with no "+", as in "US: 1 800 555 0100".
     * parseDialInText uses the label as a libphonenumber region.
     */
    private static final Pattern labelledDigitsPattern = Pattern.compile("([A-Za-z]+[\\s])*[A-Za-z]+[:](\\s[0-9]+)+");
    /**
     * The access-code, meeting-ID and GoToMeeting patterns below are case-sensitive and need
     * exactly the form ddd-ddd-ddd after their label.
     */
    private static final Pattern accessCodePattern = Pattern.compile("Access Code: ([0-9]{3}[-][0-9]{3}[-][0-9]{3})");
    private static final Pattern meetingIdPattern = Pattern.compile("Meeting ID: ([0-9]{3}[-][0-9]{3}[-][0-9]{3})");
    private static final Pattern goToMeetingPattern = Pattern.compile("GoToMeeting - ([0-9]{3}[-][0-9]{3}[-][0-9]{3})");
    private static final Pattern threeGroupNumberPattern = Pattern.compile("([0-9]{3}[-][0-9]{3}[-][0-9]{3})");
    /**
     * "Code" in any case, a colon, then up to three groups of 1 to 4 digits split by spaces or
     * hyphens. The whole match keeps the label, but callers keep only its digits: "Access code:
     * 1234 567 89" gives "123456789".
     */
    private static final Pattern codePattern = Pattern.compile("Code\\s*:\\s*([0-9]{1,4}[\\s -]*[0-9]{1,4}[\\s -]*[0-9]{1,4})", Pattern.CASE_INSENSITIVE);
    /**
     * "Meeting Number", an optional "(access code)", a colon, then three groups of three digits
     * that may be split by whitespace.
     */
    private static final Pattern meetingNumberPattern = Pattern.compile("Meeting Number\\s*(\\(access code\\))?\\s*:[\\s]*([\\d]{3}[\\s]*[\\d]{3}[\\s]*[\\d]{3})", Pattern.CASE_INSENSITIVE);
    /**
     * A webex.com https URL, read up to the first whitespace.
     */
    private static final Pattern webExUrlPattern = Pattern.compile("https://[\\S]*\\.webex\\.com/[\\S]*", Pattern.CASE_INSENSITIVE);
    /**
     * One parenthesised run of letters and whitespace, such as "(United States)".
     */
    private static final Pattern parenthesisCountryPattern = Pattern.compile("\\(([a-zA-Z]+[\\s]*)++\\)", Pattern.CASE_INSENSITIVE);
    /**
     * A phone-like run followed by two parenthesised words, with optional letters, commas and
     * spaces between them, as in "+1 555 123 4567 (World) (US)". A number with only one
     * parenthesised country does not match.
     */
    private static final Pattern phoneCountryPattern = Pattern.compile("\\+?(\\(?[\\t ]*+\\p{Nd}{1,10}(-|\\)|\\.|\\()*+)++\\s*+\\(([a-zA-Z]+[\\s]*)++\\)[\\t ]*+[a-zA-z,\\s]*[\\t ]*+\\(([a-zA-Z]+[\\s]*)++\\)", Pattern.CASE_INSENSITIVE);

    /**
     * TreeSet with natural ordering: DialInNumber elements must be Comparable, and any two that
     * compare equal are kept as one entry. Iteration order is the order that getPreferredNumber
     * and hasMultiplePreferred walk.
     */
    protected TreeSet<DialInNumber> dialInNumbers = new TreeSet<>();

    /**
     * Conference codes, also ordered and de-duplicated by compareTo. dial offers a chooser when
     * the set holds more than one code, and codes.first() when it holds exactly one.
     */
    protected TreeSet<LabeledNumber> dialInCodes = new TreeSet<>();

    private MeetingType type = MeetingType.TYPE_NONE;

    /**
     * Set by parseMeetingInfo to the first WebEx URL in the body. When a later body has no URL,
     * the earlier value stays.
     */
    String meetingUrl;

    /**
     * Set by {@link #parseMeetingInfo(String, String)}.
     */
    String accessCode;
    /**
     * Reset to null by parseMeetingInfo, then set to the digits of the last meeting number found.
     */
    String meetingNumber;
    /**
     * regions[1] is the default region for libphonenumber, so parseText and extractCountryNumbers
     * do nothing unless the array has at least two entries. The array is also passed to every
     * DialInNumber built here.
     */
    protected String[] regions;

    protected DialInHelper(String[] regions) {
        // Stores the caller's array reference without copying it.
        this.regions = regions;
    }

    /**
     * Called by the factory method of this class.
     *
     * @param type to be set.
     */
    protected void setType(MeetingType type) {
        this.type = type;
    }

    /**
     * @return returns the MeetingType of this helper.
     */
    public MeetingType getType() {
        return type;
    }

    /**
     * Factory method to create a sub-class of DialInHelper based on the type of meeting being parsed. Arguments
     * are passed down to the constructor of each sub-class. If your sub-class has additional constructor
     * parameters then those need to be added to the signature here.
     *
     * @param body the meeting text
     * @param regions
     * @param country only used for logging
     * @return appropriate dial in helper based on meeting type, ConferenceDialer otherwise.
     */
    public static DialInHelper create(String body, String[] regions, String country) {
        DialInHelper dialInHelper;

        // The tests run in this order, and the first that matches decides the type. Teams and
        // Skype for Business are each gated by a feature flag; for Skype for Business the body
        // test runs before the flag check. Logging happens only when Email.sendAccountsCheck is
        // set.
        if (FeatureFlags.isMsTeamsJoinMeeting()&& TeamsMeetingHelper.matchesBody(body) ) {
            dialInHelper = new TeamsMeetingHelper(regions);
            dialInHelper.setType(MeetingType.TYPE_MS_TEAMS);
            if (Email.sendAccountsCheck) {
                LogHelper.debug(logTag, "Creating MSTeamsMeetingHelper object with country: " + country);
            }
        } else if (GoToMeetingHandler.matchesMeetingText(body)) {
            dialInHelper = new GoToMeetingHandler(regions);
            dialInHelper.setType(MeetingType.TYPE_GOTOMEETING);
            if (Email.sendAccountsCheck) {
                LogHelper.debug(logTag, "Creating GoToMeetingHelper object with country: " + country);
            }
        } else if (WebExJoinHandler.matchesWebexText(body)) {
            dialInHelper = new WebExJoinHandler(regions);
            dialInHelper.setType(MeetingType.TYPE_WEBEX);
            if (Email.sendAccountsCheck) {
                LogHelper.debug(logTag, "Creating WebExHelper object with country: " + country);
            }
        } else if (LyncJoinHandler.matchesLyncText(body) && FeatureFlags.isSfbJoinMeeting()) {
            dialInHelper = new LyncJoinHandler(regions);
            dialInHelper.setType(MeetingType.TYPE_SFB);
            if (Email.sendAccountsCheck) {
                LogHelper.debug(logTag, "Creating SFBMeetingHelper object with country: " + country);
            }
        } else {
            dialInHelper = new ConferenceDialer(regions);
            dialInHelper.setType(MeetingType.TYPE_GENERIC);
            if (Email.sendAccountsCheck) {
                LogHelper.debug(logTag, "Creating GenericConferenceHelper object with country: " + country);
            }
        }
        return dialInHelper;
    }

    public TreeSet<DialInNumber> getDialInNumbers() {
        return dialInNumbers;
    }

    public TreeSet<LabeledNumber> getDialInCodes() {
        return dialInCodes;
    }

    public boolean hasMultiplePreferred() {
        // The loop has no body: each next() call consumes a number. Numbers outside the user's
        // country pass the first test and are skipped without counting. The first in-country
        // number makes count 1 and the loop goes on; a second one makes count 2, the test fails,
        // and the loop stops early. For example, [foreign, home, home] returns true.
        int count = 0;
        Iterator<DialInNumber> iterator = dialInNumbers.iterator();
        while (iterator.hasNext() && (!iterator.next().isNumberInUserCountry() || ++count <= 1)) {
        }
        return count > 1;
    }

    public void setRegions(String[] regions) {
        // Only refreshes the user-country flag of numbers already stored; the regions field is not
        // replaced, so later parsing still uses the array given to the constructor.
        for (DialInNumber number : dialInNumbers) {
            number.refreshUserCountryFlag(regions);
        }
    }

    protected void removeTelPrefixes(StringBuilder body) {
        // The matcher runs on a snapshot string while the builder shrinks, so each hit is found
        // again in the builder by its text with indexOf, not by match.start().
        Matcher match = telPattern.matcher(body.toString());
        while (match.find()) {
            int start = body.indexOf(match.group());
            if (start != -1) {
                body.replace(start, start + match.group().length(), "");
            }
        }
    }

    protected void addCode(String conference, String label) {
        // A null code is ignored; any other value is added through LabeledNumber.create with the
        // given label.
        if (conference != null) {
            dialInCodes.add(LabeledNumber.create(conference, label));
        }
    }

    /***
     * Extracts phone numbers that are followed by a conference keyword and code out of body.
     * The codes are added as dialInCodes and the matched text is removed from body.
     *
     * @param body
     */
    private void extractPhoneNumbers(StringBuilder body) {
        // Non-breaking spaces are deleted, not turned into spaces, so digits separated only by one
        // run together.
        removeNonBreakingSpaces(body);
        Matcher phoneNumberAndTypeMatcher = phoneWithKeywordPattern.matcher(body.toString());
        while (phoneNumberAndTypeMatcher.find()) {
            String phoneAndType = phoneNumberAndTypeMatcher.group();
            // \s*+ can cross a line break. The first match that spans one ends the whole loop, not
            // just that match; the keyword sweep after the loop still runs on what is left.
            if (phoneAndType.contains("\n")) {
                break;
            }
            StringBuilder number = new StringBuilder(phoneAndType);
            com.google.i18n.phonenumbers.PhoneNumberUtil phoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            Matcher phoneNumberMatcher = digitsPattern.matcher(phoneAndType);
            if (phoneNumberMatcher.find()) {

                // Only the first number that libphonenumber finds in the digit prefix is used,
                // validated at VALID leniency for region regions[1].
                Iterable<com.google.i18n.phonenumbers.PhoneNumberMatch> phoneNumbers = phoneNumberUtil.findNumbers(phoneNumberMatcher.group(), regions[1], com.google.i18n.phonenumbers.PhoneNumberUtil.Leniency.VALID, 1000);
                com.google.i18n.phonenumbers.PhoneNumberMatch phoneNumber = null;
                if (phoneNumbers.iterator().hasNext()) {
                    phoneNumber = phoneNumbers.iterator().next();
                }
                // Removes the digit prefix and then the first remaining space, so the keyword text
                // comes to the front: "555-123-4567 x 1234" becomes " x 1234" and then "x 1234".
                int delAt = number.indexOf(phoneNumberMatcher.group());
                if (delAt != -1) {
                    number.replace(delAt, delAt + phoneNumberMatcher.group().length(), "");
                }
                delAt = number.indexOf(" ");
                if (delAt != -1) {
                    number.replace(delAt, delAt + 1, "");
                }
                Matcher conferenceMatcher = keywordPattern.matcher(number);
                if (conferenceMatcher.find()) {
                    // Keeps only the digits of the keyword match, such as "1234".
                    String extension = conferenceMatcher.group().replaceAll("[^\\d]", "");
                    if (phoneNumber != null) {
                        // Stores the code as the extension on the matched number and also records
                        // it as a dial-in code with the two-slot "%s,,,%s#,,,,#" template.
                        phoneNumber.number().setExtension(extension);
                        if (extension != null) {
                            LabeledNumber codeFromPhonePlusCode =
                                    new LabeledNumber(extension, "%s,,,%s#,,,,#");
                            dialInCodes.add(codeFromPhonePlusCode);
                        }
                        dialInNumbers.add(new DialInNumber(phoneNumber.number(), regions));
                    } else {
                        // libphonenumber found no valid number, so the raw digit text and
                        // extension are kept, with the localized "other" country name as the
                        // country.
                        dialInNumbers.add(new DialInNumber(phoneNumberMatcher.group(), extension,
                                Context.getString(Email.getAppContext(), R.string.calendar_country_name_other), false, regions));
                    }
                    // The phone-and-keyword text is cut from the body only when a keyword was
                    // found in the remainder; otherwise it stays for the later passes.
                    int index = body.indexOf(phoneAndType);
                    if (index != -1) {
                        body.replace(index, index + phoneAndType.length(), "");
                    }
                }
            }
        }

        // Second sweep: every keyword-and-code left in the body, including codes not attached to a
        // number and those after a line-break stop above, becomes a code and is cut out.
        Matcher matcher = keywordPattern.matcher(body.toString());
        while (matcher.find()) {
            String group = matcher.group();
            int index = body.indexOf(group);
            if (index != -1) {
                body.replace(index, index + group.length(), "");
            }
            // Keeps digits only, so ",,,123456#" becomes "123456".
            group = group.replaceAll("[^\\d]", "");
            dialInCodes.add(LabeledNumber.create(group, "%s,,,%s#,,,,#"));
        }
    }

    protected boolean parseText(String body, boolean extractLooseNumbers) {
        // Stage one cuts number-and-code pairs out of a copy of the body; stage two runs
        // libphonenumber over what remains. Both need at least two regions and a non-empty body.
        // The result counts every number stored so far, including those from earlier passes.
        if (regions.length > 1 && !TextUtils.isEmpty(body)) {
            StringBuilder tmp = new StringBuilder(body);
            extractPhoneNumbers(tmp);
            body = tmp.toString();
        }
        if (regions.length > 1 && !TextUtils.isEmpty(body)) {
            StringBuilder builder = new StringBuilder(body);
            // When earlier passes already stored numbers, a new one is added only if isSameNumber
            // matches none of them, which goes beyond the TreeSet's own compareTo check.
            boolean existing = dialInNumbers.size() > 0;
            com.google.i18n.phonenumbers.PhoneNumberUtil phoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            Set<Integer> startIndices = new HashSet<>();
            Iterable<com.google.i18n.phonenumbers.PhoneNumberMatch> s = phoneNumberUtil.findNumbers(body, regions[1], com.google.i18n.phonenumbers.PhoneNumberUtil.Leniency.VALID, 1000);
            for (com.google.i18n.phonenumbers.PhoneNumberMatch match : s) {
                // builder is a copy of body and is not changed in this loop, so the offset is 0
                // and the stored starts are positions in builder that extractLooseNumbers compares
                // against.
                int offset = Math.abs(body.length() - builder.length());
                startIndices.add(match.start() - offset);
                DialInNumber number = new DialInNumber(match.number(), regions);
                if (!existing || (existing && !containsNumber(number))) {
                    dialInNumbers.add(number);
                }
            }
            // The loose pattern runs only when requested, after libphonenumber has marked its
            // start positions.
            if (extractLooseNumbers && org.apache.commons.lang3.StringUtils.isNotBlank(body)) {
                // Fall back to the looser pattern when it was requested
                extractLooseNumbers(builder, startIndices, existing);
            }
        }
        return !dialInNumbers.isEmpty();
    }

    /**
     * Slightly less strict pattern matching than the one from PhoneNumberUtil, used to pick up numbers it
     * did not find.
     *
     * @param builder the message body
     * @param startIndices the offset of numbers already found by the default extractor
     * @param existing whether numbers had already been found before the default extractor ran
     */
    private void extractLooseNumbers(StringBuilder builder, Set<Integer> startIndices, boolean existing) {
        Matcher matcher = numberPattern.matcher(builder);
        // find(i) resets the matcher and searches from i, so the scan can jump past an extension
        // that was already used instead of reading its digits as another number.
        int i = 0;
        while (matcher.find(i)) {
            i = matcher.end();
            // First ensure that this is a valid number and doesn't intersect with any already found
            if (!startIndices.contains(matcher.start()) && !isDuplicate(matcher)) {
                // Next search for a valid extension and if present add that too
                Matcher extensionMatcher = extensionPattern.matcher(builder.substring(matcher.end()));
                // Reading the extension: it must begin right after the number (start() == 0),
                // though leading whitespace is allowed by the pattern. For " x 1234" the digits
                // kept are "1234".
                String extension = "";
                boolean extensionFound = false;
                if (extensionMatcher.find() && extensionMatcher.start() == 0) {
                    extensionFound = true;
                    extension = extensionMatcher.group().replaceAll("[^\\d]", "");
                }
                if (!extensionFound && extension == null) {
                    extension = "";
                }
                // Loose numbers always get the localized "other" country name and are not marked
                // toll free.
                DialInNumber number = new DialInNumber(matcher.group(), extension,
                        Context.getString(Email.getAppContext(), R.string.calendar_country_name_other), false, regions);
                if (!existing || (existing && !containsNumber(number))) {
                    dialInNumbers.add(number);
                }
                // Advances past the extension only when the number was accepted; a rejected match
                // skips just the number itself.
                i += extensionFound ? extensionMatcher.group().length() : 0;
            }
        }
    }

    private boolean isDuplicate(Matcher matcher) {
        // The match reduced to digits is compared with each stored number's extension, so a code
        // already taken as an extension, such as "123 456 7890", is not added again as a number.
        String locatorKey = matcher.group().replaceAll("[^\\d]", "");
        if (locatorKey != null) {
            for (DialInNumber number : dialInNumbers) {
                if (locatorKey.equals(number.getExtension())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean containsNumber(DialInNumber number) {
        // A linear scan using isSameNumber rather than the TreeSet's ordering, so two entries that
        // compare as different can still count as the same number.
        for (DialInNumber dialInNumber : dialInNumbers) {
            if (dialInNumber.isSameNumber(number)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasNumbers() {
        return !dialInNumbers.isEmpty();
    }

    protected boolean hasPreferred() {
        // True only for a number that is both in the user's country and toll free.
        for (DialInNumber number : dialInNumbers) {
            if (number.isNumberInUserCountry() && number.isTollFree()) {
                return true;
            }
        }
        return false;
    }

    protected DialInNumber getPreferredNumber() {
        // Takes the first in-country number in set order, but the first in-country toll-free
        // number replaces it and ends the loop. For [home paid, foreign, home toll-free] it
        // returns the toll-free one. Returns null when no number is in the user's country.
        DialInNumber preferred = null;
        for (DialInNumber number : dialInNumbers) {
            if (number.isNumberInUserCountry()) {
                if (preferred == null) {
                    preferred = number;
                }
                if (number.isTollFree()) {
                    preferred = number;
                    break;
                }
            }
        }
        return preferred;
    }

    /**
     * Dials the number, letting the user choose a conference code first when several were found.
     *
     * @param number
     */
    public void dial(Activity activity, DialInNumber number, boolean dialMajorPrefix) {
        TreeSet<LabeledNumber> codes = getDialInCodes();
        // Reports the multiple-codes event whenever there is more than one code, before any branch
        // runs.
        if (codes.size() > 1) {
            AnalyticsReporter.sendEvent("DialInEventsCategory", "DialIn-Multiple conference codes found", null, -1, activity);
        }
        // Without an extension and with several codes, the user picks a code. dialMajorPrefix
        // chooses between a plain chooser and one that is also given the number.
        if (!number.hasExtension() && codes.size() > 1) {
            if (dialMajorPrefix) {
                PasscodeChooserDialog.show(activity, activity.getFragmentManager(), codes);
            } else {
                PasscodeChooserDialog.showWithSelection(activity, activity.getFragmentManager(), codes, number);
            }
        } else if (number.hasExtension()) {
            // A number's own extension overrides every stored code and is dialed with the same
            // two-slot template used for codes found beside a number.
            LabeledNumber extensionCode = new LabeledNumber(number.getExtension(), "%s,,,%s#,,,,#");
            if (codes.size() > 1) {
                AnalyticsReporter.sendEvent("DialInEventsCategory", "DialIn-Multiple conference codes displayed and dialed", null, -1, activity);
            } else {
                AnalyticsReporter.sendEvent("DialInEventsCategory", "DialIn-Single conference code found and dialed", null, -1, activity);
            }
            dialNumber(activity, number, extensionCode);
        } else if (codes.size() == 1) {
            dialNumber(activity, number, codes.first());
            AnalyticsReporter.sendEvent("DialInEventsCategory", "DialIn-Single conference code found and dialed", null, -1, activity);
        } else {
            // No extension and no codes: dials the bare number with a null code, which dialNumber
            // must accept.
            dialNumber(activity, number, null);
        }
    }

    /**
     * Receives either a stored code, one built from the number's extension, or null.
     */
    public abstract void dialNumber(Activity activity, DialInNumber number, LabeledNumber code);

    public void selectAndDial(Activity activity) {
        // Does nothing when no numbers were parsed. With no in-country number the user picks from
        // the full set; otherwise the preferred number is dialed without the major-prefix flag.
        if (!dialInNumbers.isEmpty()) {
            DialInNumber number = getPreferredNumber();
            if (number == null) {
                DialInChooserDialog.show(activity, activity.getFragmentManager(), dialInNumbers, false);
            } else {
                dial(activity, number, false);
            }
        }
    }

    public abstract void showDialer(Activity activity);

    public abstract void applyCountry(String country);

    /**
     * Hook designed to be overridden by sub-classes. Could be used for releasing resources.
     */
    public void onDismiss() {
    }

    /**
     * Hook for sub-classes to prepare pending data.
     *
     * @param context the activity
     */
    public void prepare(Activity context) {
    }

    /**
     * Used to extract access codes for meetings based on the body text of the email.
     *
     * @param body
     * @return
     */
    public static String extractAccessCode(String body) {
        // Static and case-sensitive. The code is returned with its hyphens kept, such as
        // "123-456-789", unlike the other extractors, which keep digits only. Returns null when
        // none of the three labels is found.
        Matcher accessMatch = accessCodePattern.matcher(body);
        Matcher meetingIdMatch = meetingIdPattern.matcher(body);
        Matcher goTo = goToMeetingPattern.matcher(body);
        // The first labelled form found, in this order, supplies the "ddd-ddd-ddd" code returned.
        Matcher labelled = goTo.find() ? goTo : accessMatch.find() ? accessMatch : meetingIdMatch.find() ? meetingIdMatch : null;
        if (labelled != null) {
            // Re-matching the labelled text drops the label and keeps only the ddd-ddd-ddd part.
            Matcher accessCodeMatch = threeGroupNumberPattern.matcher(labelled.group());
            if (accessCodeMatch.find()) {
                return accessCodeMatch.group();
            }
        }
        return null;
    }

    /**
     * Extracts and adds the conference code from the body text of the email.
     *
     * @param body
     * @return
     */
    public String extractConferenceCode(String body, String label) {
        // Every match is added as a code with the given label; the digits of the last match are
        // returned, or null when nothing matches.
        Matcher match = codePattern.matcher(body);
        String conference = null;
        while (match.find()) {
            conference = match.group().replaceAll("[^\\d]", "");
            addCode(conference, label);
        }
        return conference;
    }

    /**
     * Extracts and adds the meeting number from the body text of the email.
     *
     * @param body
     * @return
     */
    public String extractMeetingNumber(String body) {
        // Each meeting number is added as a code with the "%s,,,,%s#" template, and the digits of
        // the last one are returned.
        Matcher match = meetingNumberPattern.matcher(body);
        String meetingNumber = null;
        while (match.find()) {
            String number = match.group();
            if (number != null) {
                meetingNumber = number.replaceAll("[^\\d]", "");
                addCode(meetingNumber, "%s,,,,%s#");
            }
        }
        return meetingNumber;
    }

    /**
     * Parses keyword codes from the string and adds them to the list of dial in codes.
     *
     * @param phoneNumberStringWithLabel
     * @param conferenceCodeLabel
     */
    public void addPhoneNumbers(String phoneNumberStringWithLabel, String conferenceCodeLabel) {
        // Adds only codes, no phone numbers. Codes of three digits or fewer are dropped, so "x 12"
        // is ignored while "PIN 1234" is kept.
        Matcher matcher = keywordPattern.matcher(phoneNumberStringWithLabel);
        while (matcher.find()) {
            String s = matcher.group();
            s = s.replaceAll("[^\\d]", "");
            if (s.length() > 3) {
                LabeledNumber conference = LabeledNumber.create(s, conferenceCodeLabel);
                dialInCodes.add(conference);
            }
        }
    }

    /**
     * Finds numbers from string based on country, and adds them to the list of dial in numbers.
     *
     * @param phoneNumberExpectedLabel
     * @param isTollFree               - set if number is toll free.
     * @param phoneNumberStringWithLabel
     * @param phoneUtil
     */
    public void addCountryNumbers(String phoneNumberExpectedLabel, int isTollFree, String phoneNumberStringWithLabel,
                                  com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil) {
        Pattern p;
        // The template's %s becomes a run-of-words regex before compiling. Any other "%" in a
        // template would be read by String.format, and an invalid result makes Pattern.compile
        // throw.
        p = Pattern.compile(String.format(phoneNumberExpectedLabel, "([A-Za-z]+[\\s])*[A-Za-z]+"), Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(phoneNumberStringWithLabel);
        if (matcher != null) {
            while (matcher.find()) {
                String phoneNumberString = matcher.group();
                // The region is fixed to "US" here rather than taken from regions. Every valid
                // number found is stored with the caller's integer type, without any isSameNumber
                // check.
                Iterable<com.google.i18n.phonenumbers.PhoneNumberMatch> phoneNumbers =
                        phoneUtil.findNumbers(phoneNumberString, "US", com.google.i18n.phonenumbers.PhoneNumberUtil.Leniency.VALID, 1000);
                for (com.google.i18n.phonenumbers.PhoneNumberMatch phonenumber : phoneNumbers) {
                    DialInNumber number = new DialInNumber(phonenumber.number(), regions);
                    number.setPhoneNumberType(isTollFree);
                    dialInNumbers.add(number);
                }
            }
        }
    }

    /**
     * Removes non-breaking spaces from text so that it can be parsed consistently with regular spaces.
     *
     * @param body
     */
    public void removeNonBreakingSpaces(StringBuilder body) {
        // Searches from the start again after each deletion until none remain.
        int delAt = body.indexOf("\u00a0");
        while (delAt != -1) {
            body.replace(delAt, delAt + 1, "");
            delAt = body.indexOf("\u00a0");
        }
    }

    /**
     * Extracts phone numbers based on a country, and adds them to the list of dial in numbers.
     *
     * @param body
     */
    public void extractCountryNumbers(StringBuilder body) {
        // The first parenthesised word is read as the country. An unknown country that is not
        // "world" becomes "other". A "world" country uses the second parenthesised word instead
        // and falls back to "other" when that is unknown. A known country re-parses the digits
        // with that country's code at POSSIBLE leniency.
        if (regions.length > 1 && !TextUtils.isEmpty(body)) {
            removeNonBreakingSpaces(body);
            Matcher phoneAndCountryMatcher = phoneCountryPattern.matcher(body.toString());
            while (phoneAndCountryMatcher.find()) {
                Matcher phoneNumberMatcher = digitsPattern.matcher(phoneAndCountryMatcher.group());
                if (phoneNumberMatcher.find()) {
                    String phone = phoneNumberMatcher.group();
                    Matcher countryMatcher = parenthesisCountryPattern.matcher(phoneAndCountryMatcher.group());
                    if (countryMatcher.find()) {
                        // "(United States)" becomes "United States".
                        String country = countryMatcher.group().replace("(", "").replace(")", "");
                        DialInNumber phoneNumberObject = new DialInNumber(phone, "", country, false, regions);
                        com.google.i18n.phonenumbers.PhoneNumberUtil phoneNumberUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
                        // Any country containing "world" in any case, such as "Worldwide", takes
                        // the world branch.
                        if (!phoneNumberObject.isCountryKnown() && !country.toLowerCase(Locale.getDefault()).contains("world")) {
                            phoneNumberObject.setCountry(Context.getString(Email.getAppContext(), R.string.calendar_country_name_other), regions);
                        } else if (country.toLowerCase(Locale.getDefault()).contains("world")) {
                            // World numbers may carry a second country in parentheses; use it if present,
                            // otherwise fall back to the "other" country.
                            if (countryMatcher.find()) {
                                // countryMatcher continues after the first group, so this is the
                                // second parenthesised word, such as "US" in "(World) (US)".
                                String alphaCountry = countryMatcher.group().replace("(", "").replace(")", "");
                                phoneNumberObject.setCountry(alphaCountry, regions);
                                if (!phoneNumberObject.isCountryKnown()) {
                                    phoneNumberObject.setCountry(Context.getString(Email.getAppContext(), R.string.calendar_country_name_other), regions);
                                } else {
                                    Iterable<com.google.i18n.phonenumbers.PhoneNumberMatch> phoneNumbers =
                                            phoneNumberUtil.findNumbers(phoneNumberObject.getDialInNumber(), phoneNumberObject.getCountryCode(), com.google.i18n.phonenumbers.PhoneNumberUtil.Leniency.POSSIBLE, 1000);
                                    if (phoneNumbers.iterator().hasNext()) {
                                        phoneNumberObject.updateFromNumber(phoneNumbers.iterator().next().number(), regions);
                                    }
                                }
                            } else {
                                phoneNumberObject.setCountry(Context.getString(Email.getAppContext(), R.string.calendar_country_name_other), regions);
                            }
                        } else {
                            Iterable<com.google.i18n.phonenumbers.PhoneNumberMatch> phoneNumbers =
                                    phoneNumberUtil.findNumbers(phoneNumberObject.getDialInNumber(), phoneNumberObject.getCountryCode(), com.google.i18n.phonenumbers.PhoneNumberUtil.Leniency.POSSIBLE, 1000);
                            if (phoneNumbers.iterator().hasNext()) {
                                phoneNumberObject.updateFromNumber(phoneNumbers.iterator().next().number(), regions);
                            }
                        }
                        dialInNumbers.add(phoneNumberObject);
                    } else {
                        // Fallback when the match holds no parenthesised country: the raw digits
                        // are kept with the "other" country.
                        DialInNumber number = new DialInNumber(phone, "", Context.getString(Email.getAppContext(), R.string.calendar_country_name_other), false, regions);
                        dialInNumbers.add(number);
                    }
                }

                // Matching runs on a snapshot of the builder, so removing the text here does not
                // disturb later matches.
                int delAt = body.indexOf(phoneAndCountryMatcher.group());
                if (delAt != -1) {
                    body.replace(delAt, delAt + phoneAndCountryMatcher.group().length(), "");
                }
            }
        }
    }

    /**
     * Extracts dial-in numbers for the body.
     *
     * @param body
     * @param extractLoose - if true will attempt to extract all phone numbers from text, else extract specified types.
     * @return
     */
    public boolean parseDialInText(String body, boolean extractLoose) {
        // Pass order: "Label: +digits" lines, "(toll free)" lines, region-labelled digits, numbers
        // followed by parenthesised countries, then parseText on whatever text is left.
        // dialInCodes is not cleared.
        StringBuilder text = new StringBuilder(body);
        if (dialInNumbers == null) {
            dialInNumbers = new TreeSet<>();
        } else {
            dialInNumbers.clear();
        }
        Matcher labelledNumbersMatcher = labelledNumberPattern.matcher(body);
        while (labelledNumbersMatcher.find()) {
            String labelledNumbersMatched = labelledNumbersMatcher.group();
            // The pattern allows exactly one colon, so the split yields the label (used as the
            // country name) and the number.
            String[] numberParts = labelledNumbersMatched.split(":");
            String label = numberParts[0].trim();
            String phone = numberParts[1].trim();
            DialInNumber numberObj = new DialInNumber(phone, "", label, false, regions);
            this.dialInNumbers.add(numberObj);

            int start = text.indexOf(labelledNumbersMatched);
            if (start != -1) {
                text.replace(start, start + labelledNumbersMatched.length(), "");
            }
        }

        //Match toll free numbers
        Matcher tollFreeMatcher = tollFreePattern.matcher(text.toString());
        while (tollFreeMatcher.find()) {
            String tollFreeNumbersMatched = tollFreeMatcher.group();
            String[] numberParts = tollFreeNumbersMatched.split(":");
            // The label is the text before "(", so "United States (Toll Free)" gives "United
            // States", and the number is flagged toll free.
            String label = (numberParts[0].substring(0, numberParts[0].indexOf("("))).trim();
            String phone = numberParts[1].trim();
            DialInNumber numberObj = new DialInNumber(phone, "", label, true, regions);
            this.dialInNumbers.add(numberObj);

            int start = text.indexOf(tollFreeNumbersMatched);
            if (start != -1) {
                text.replace(start, start + tollFreeNumbersMatched.length(), "");
            }
        }

        //Match country Numbers
        if (!hasPreferred()) {
            com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
            Matcher m = labelledDigitsPattern.matcher(text.toString());
            while (m.find()) {
                String phoneNumberMatched = m.group();
                String[] numberParts = phoneNumberMatched.split(":");
                if (numberParts.length != 2) {
                    break;
                }
                // Left untrimmed for the region lookup. A label that is not a region code makes
                // parsing fail, since these numbers have no leading "+"; that case is logged in
                // the catch block.
                String label = numberParts[0];
                String phone = numberParts[1].trim();
                DialInNumber numberObj = new DialInNumber(phone, "", label, false, regions);
                try {
                    com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumberProto =
                            phoneUtil.parseAndKeepRawInput(phone, label);
                    // Only a valid number that libphonenumber classes as toll free is rebuilt with
                    // the toll-free flag and added here.
                    if (phoneUtil.isValidNumber(phoneNumberProto) && com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType.TOLL_FREE == phoneUtil.getNumberType(phoneNumberProto)) {
                        numberObj = new DialInNumber(phone, "", label, true, regions);
                        this.dialInNumbers.add(numberObj);
                    }
                } catch (com.google.i18n.phonenumbers.NumberParseException e) {
                    LogHelper.warn(logTag, "Could not parse phone number." + phone + " " + label);
                } finally {
                    // This runs even after a parse failure; only a number that passed the
                    // toll-free check is flagged toll free. A toll-free number is added a second
                    // time, which the TreeSet absorbs only if its ordering treats the two as equal.
                    if (numberObj.isCountryKnown()) {
                        this.dialInNumbers.add(numberObj);
                        int start = text.indexOf(phoneNumberMatched);
                        if (start != -1) {
                            text.replace(start, start + phoneNumberMatched.length(), "");
                        }
                    }
                }
            }
        }

        //Match numbers followed by a country in parentheses
        extractCountryNumbers(text);

        // Its return value is ignored; the result is computed again from the set.
        parseText(text.toString(), extractLoose);
        return !this.dialInNumbers.isEmpty();
    }

    /**
     * Extracts dial in numbers from meeting invite.
     *
     * @param body
     * @param country
     */
    public void parseMeetingInfo(String body, String country) {
        // Order: WebEx URL, meeting number, conference code, then three label templates for
        // numbers. The country string becomes the label of every conference code found. Codes from
        // earlier calls stay, since dialInCodes is not cleared.
        com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        Matcher fullCheck = webExUrlPattern.matcher(body);
        if (dialInNumbers == null) {
            dialInNumbers = new TreeSet<>();
        } else {
            dialInNumbers.clear();
        }
        if (fullCheck.find()) {
            meetingUrl = fullCheck.group();
        }

        meetingNumber = null;

        String meeting = extractMeetingNumber(body);
        if (!TextUtils.isEmpty(meeting)) {
            meetingNumber = meeting;
        }

        // The access code is kept only when it has more than five digits, so "12345" is stored as
        // a code but not as accessCode.
        accessCode = null;
        String conference = extractConferenceCode(body, country);
        if (!TextUtils.isEmpty(conference) && conference.length() > 5) {
            accessCode = conference;
        }

        // Its top-level "|" splits this template into three alternatives: a call-in or dial-in
        // number line with the label in parentheses, digits followed by "Call-in … number", or a
        // "Toll-free" line. Matches are stored with type 1.
        addCountryNumbers("(Call|Dial)-in[\\s][-\\w]*[\\s]?number[^:]*:[\\s]*[-0-9\\+\\(\\)\\s]*[\\s]*\\(%s\\)|[\\s]*[-0-9\\+\\(\\)\\s]*[\\s]* (Call-in[\\s][-\\w]*[\\s]?number)|Toll-free(\\w| |-)*+(\\([\\w\\. -]*+\\))?[\\s]*+:[\\s]*+[-0-9\\+\\(\\)\\s]*+", 1,
                body, phoneUtil);

        // The label, a colon, an optional country or area prefix, then 7 to 15 digits that may
        // contain hyphens; stored with type 1.
        addCountryNumbers("%s[:]([\\+][0-9]{1,3}\\s{0,10}\\*|[0-9]+\\s{0,10}-\\s{0,10})?(?:\\-?[0-9]){7,15}", 1,
                body, phoneUtil);
        // "Audio Connection", digits, the label and an optional "TOLL"; stored with type 2.
        addCountryNumbers("(Audio Connection)[\\s]*[-0-9\\+]+[\\s]*%s[\\s]*(TOLL)?", 2,
                body, phoneUtil);
    }

    /**
     * Checks if the meeting type of this helper is supported.
     *
     * @return true if the meeting type is supported.
     */
    public abstract boolean isSupported();
}
