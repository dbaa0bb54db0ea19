/*
 * Holds one dial-in phone number with its extension, a toll-free flag, a country name, a display
 * description, a number type and a cached flag telling whether its country is in the user's list.
 * Instances come from a libphonenumber PhoneNumber, from already parsed strings, or from a Bundle
 * written by toBundle. equals treats two numbers as the same when their digits agree or
 * libphonenumber reports a national significant number match, and it also compares every other
 * field. The user-country flag is recomputed only by the constructors, updateFromNumber,
 * setCountry and refreshUserCountryFlag.
 */
package com.pelvaro.calendar.virtualconference.dialin;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import citrix.android.content.Context;

import com.pelvaro.email.Email;
import com.pelvaro.mail.droid.cigna.R;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * compareTo only tells equal (0) from unequal (1), so it gives no ordering.
 */
public class DialInNumber implements Comparable {

    private String dialInNumber;
    private String extension;
    private boolean tollFree = false;
    private String country;
    private String countryDescription;
    /**
     * Stays 0 unless set through setPhoneNumberType or read from a Bundle; equals and hashCode
     * both include it.
     */
    private int phoneNumberType = 0;

    private boolean numberInUserCountry;
    /**
     * Upper-case two-letter region codes, which let isCountryKnown accept a country given as a
     * code.
     */
    private static final Set<String> ISO_COUNTRIES = new HashSet<>(Arrays.asList(Locale.getISOCountries()));

    private DialInNumber() {

    }

    public DialInNumber(Phonenumber.PhoneNumber phoneNumber, String[] userCountries) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumberOfflineGeocoder geoCoder = PhoneNumberOfflineGeocoder.getInstance();

        dialInNumber = formatNumber(phoneNumber);
        extension = phoneNumber.hasExtension() ? phoneNumber.getExtension() : "";
        tollFree = phoneUtil.getNumberType(phoneNumber) == PhoneNumberUtil.PhoneNumberType.TOLL_FREE;

        // The region code can be null for an unknown region, which leaves the country empty.
        String regionCode = phoneUtil.getRegionCodeForNumber(phoneNumber);
        Locale dialInLocal = new Locale("", regionCode != null ? regionCode : "");
        country = dialInLocal.getDisplayCountry();
        // The geocoder description is added only under an English default language. A London
        // number gives "London, United Kingdom", while a description equal to the country name,
        // ignoring case, gives just the country.
        if (Locale.getDefault().getLanguage().compareTo("en") == 0) {
            String geoLocation = geoCoder.getDescriptionForNumber(phoneNumber, Locale.US);
            if (geoLocation.compareToIgnoreCase(country) != 0) {
                countryDescription = geoLocation + ", " + country;
            } else {
                countryDescription = country;
            }
        } else {
            countryDescription = country;
        }

        // Matches the region code, for example "GB", against the user's countries.
        numberInUserCountry = isInCountryList(regionCode, userCountries);
    }

    /**
     * Takes the country as parsed text, uses it as the description too, and matches it by name
     * against the user's countries.
     */
    DialInNumber(String number, String extension, String country, boolean isTollFree, String[] userCountries) {
        this.dialInNumber = number;
        this.extension = extension;
        this.country = country;
        this.tollFree = isTollFree;
        this.countryDescription = country;
        numberInUserCountry = isInCountryList(country, userCountries);
    }

    /**
     * The match ignores case. A null list, null entries or a null country never match, so each of
     * those gives false.
     */
    public static boolean isInCountryList(String country, String[] countries) {
        boolean isInCountry = false;
        if (countries != null) {
            for (String userCountry : countries) {
                if (userCountry != null) {
                    if (userCountry.equalsIgnoreCase(country)) {
                        isInCountry = true;
                        break;
                    }
                }
            }
        }
        return isInCountry;
    }

    /**
     * Refills this instance the way the constructor does. The difference is that a number with no
     * region gets the app's localized "other" country name and an empty code, which matches no
     * non-empty user country.
     */
    public void updateFromNumber(Phonenumber.PhoneNumber phoneNumber, String[] userCountries) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumberOfflineGeocoder geoCoder = PhoneNumberOfflineGeocoder.getInstance();
        Locale dialInLocal;
        String countryCode = "";

        dialInNumber = formatNumber(phoneNumber);
        extension = phoneNumber.hasExtension() ? phoneNumber.getExtension() : "";
        tollFree = phoneUtil.getNumberType(phoneNumber) == PhoneNumberUtil.PhoneNumberType.TOLL_FREE;

        String iso_country = phoneUtil.getRegionCodeForNumber(phoneNumber);
        if (iso_country != null) {
            dialInLocal = new Locale("", iso_country);
            country = dialInLocal.getDisplayCountry();
            countryCode = iso_country;
        } else {
            country = Context.getString(Email.getAppContext(), R.string.calendar_country_name_other);
        }

        if (Locale.getDefault().getLanguage().compareTo("en") == 0) {
            String geoLocation = geoCoder.getDescriptionForNumber(phoneNumber, Locale.US);
            if (geoLocation.compareToIgnoreCase(country) != 0) {
                countryDescription = geoLocation + ", " + country;
            } else {
                countryDescription = country;
            }
        } else {
            countryDescription = country;
        }
        // Matches the region code here, for example "GB", as the constructor does; the other
        // paths match country names.
        numberInUserCountry = isInCountryList(countryCode, userCountries);
    }

    public void setCountry(String country, String[] userCountries) {
        this.country = country;
        this.countryDescription = country;
        numberInUserCountry = isInCountryList(country, userCountries);
    }

    /**
     * Accepts the country as a two-letter ISO code in any case, or as the display name of any
     * available locale in the default language, such as "Germany" under English. country must be
     * non-null.
     */
    public boolean isCountryKnown() {
        boolean isCountan = ISO_COUNTRIES.contains(country.toUpperCase(Locale.getDefault()));
        if (!isCountan) {
            Locale[] list = Locale.getAvailableLocales();
            for (Locale value : list) {
                if (country.equalsIgnoreCase(value.getDisplayCountry())) {
                    isCountan = true;
                    break;
                }
            }

        }
        return isCountan;
    }

    /**
     * Maps a display name back to a region code by taking the first available locale whose country
     * name matches. For example, "Germany" gives "DE" under English, while a code such as "DE" or
     * an unknown name gives "".
     */
    public String getCountryCode() {
        String countryCode = "";
        Locale[] list = Locale.getAvailableLocales();
        for (Locale value : list) {
            if (country.equalsIgnoreCase(value.getDisplayCountry())) {
                countryCode = value.getCountry();
                break;
            }
        }

        return countryCode;
    }

    /**
     * Example: INTERNATIONAL formatting gives "+1 650-253-0000 ext. 123". Cutting at the last
     * "123" leaves "+1 650-253-0000 ext. ", and removing dots and the ASCII range A to z, then
     * trimming, yields "+1 650-253-0000". The extension is kept in its own field.
     */
    private String formatNumber(Phonenumber.PhoneNumber phoneNumber) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String number = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        String ext = (phoneNumber.hasExtension() ? phoneNumber.getExtension() : null);
        if (ext != null) {
            final int location = number.lastIndexOf(ext);
            if (location != -1) {
                number = number.substring(0, location);
            }
        }

        return number.replaceAll("[\\.A-z]", "").trim();
    }

    public String getDialInNumber() {
        return dialInNumber;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        // For example "+1 650-253-0000x123", or just the number when there is no extension.
        return getDialInNumber() + (!TextUtils.isEmpty(extension) ? "x" + getExtension() : "");
    }

    public boolean hasExtension() {
        return !TextUtils.isEmpty(extension);
    }

    public boolean isTollFree() {
        return tollFree;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("dialInNumber", dialInNumber);
        bundle.putString("extension", extension);
        bundle.putString("country", country);
        bundle.putString("countryDescription", countryDescription);
        bundle.putBoolean("isTollFree", tollFree);
        bundle.putInt("phoneNumberType", phoneNumberType);
        bundle.putBoolean("isNumberInUserCountry", numberInUserCountry);
        return bundle;
    }

    /**
     * Missing keys read as null strings, false and 0, which is what Bundle returns for absent
     * values.
     */
    public static DialInNumber fromBundle(Bundle bundle) {
        DialInNumber dialInNumber = new DialInNumber();
        dialInNumber.dialInNumber = bundle.getString("dialInNumber");
        dialInNumber.extension = bundle.getString("extension");
        dialInNumber.country = bundle.getString("country");
        dialInNumber.countryDescription = bundle.getString("countryDescription");
        dialInNumber.tollFree = bundle.getBoolean("isTollFree");
        dialInNumber.phoneNumberType = bundle.getInt("phoneNumberType");
        dialInNumber.numberInUserCountry = bundle.getBoolean("isNumberInUserCountry");
        return dialInNumber;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The number is left out: equals compares numbers loosely (see isSameNumber), so that no
        // hash of the number text could agree with it.
        result =
            prime * result + ((extension == null) ? 0 : extension.hashCode());
        result = prime * result + ((country == null) ? 0 : country.hashCode());
        result =
            prime * result +
                ((countryDescription == null) ? 0 : countryDescription.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses. numberInUserCountry is compared in
        // equals but not hashed, yet equal objects still hash alike because every hashed field is
        // compared.
        result = prime * result + (tollFree ? 1231 : 1237);
        result = prime * result + phoneNumberType;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DialInNumber)) {
            return false;
        }
        DialInNumber other = (DialInNumber) obj;
        // Number equality is loose (see isSameNumber), so hashCode leaves the number out.
        return isSameNumber(other) &&
            TextUtils.equals(extension, other.extension) &&
            TextUtils.equals(country, other.country) &&
            TextUtils.equals(countryDescription, other.countryDescription) &&
            tollFree == other.tollFree &&
            phoneNumberType == other.phoneNumberType &&
            numberInUserCountry == other.numberInUserCountry;
    }

    /**
     * Falls back to the country when the description is empty. This gives, for example, "London,
     * United Kingdom: +44 20 7946 0000", with the toll-free string placed just before the colon.
     */
    public String describe(android.content.Context context) {
        return (TextUtils.isEmpty(countryDescription) ? country : countryDescription) +
            (isTollFree() ? Context.getString(context, R.string.phone_number_toll_free) : "") +
            ": " +
            toString();
    }

    public boolean isNumberInUserCountry() {
        return numberInUserCountry;
    }

    /**
     * Compares the stored country value, name or code as it was set, against the new list.
     */
    public void refreshUserCountryFlag(String[] userCountries) {
        numberInUserCountry = isInCountryList(country, userCountries);
    }

    public int getPhoneNumberType() {
        return phoneNumberType;
    }

    public void setPhoneNumberType(int t) {
        phoneNumberType = t;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        int isSame = 1;
        if (equals(o)) {
            isSame = 0;
        }
        return isSame;
    }


    public boolean isSameNumber(DialInNumber otherNumber) {
        return isSameNumber(otherNumber.getDialInNumber());
    }

    /**
     * Digits are compared first, after removing each single digit in parentheses and then all
     * non-digits, so "+44 (0)20 7946 0000" and "+442079460000" agree. Failing that, only a
     * libphonenumber NSN_MATCH counts as the same number.
     */
    public boolean isSameNumber(String number) {
        boolean equal = TextUtils.equals(getDialInNumber().replaceAll("\\(\\d\\)|[^\\d]", ""), number.replaceAll("\\(\\d\\)|[^\\d]", ""));
        if (!equal) {
            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            equal = PhoneNumberUtil.MatchType.NSN_MATCH == phoneUtil.isNumberMatch(getDialInNumber(), number);
        }
        return equal;
    }
}
