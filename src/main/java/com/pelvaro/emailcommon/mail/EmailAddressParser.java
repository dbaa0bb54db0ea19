package com.pelvaro.emailcommon.mail;

import android.util.Pair;

import java.util.Locale;

/** Splits one attendee entry ("Name" &lt;address&gt; or a bare address) into its parts. */
public class EmailAddressParser {

    /** (address, name) of the first address in the text; (null, null) when it holds none. */
    public static Pair<String, String> parse(String text) {
        EmailAddress address = EmailAddress.parseFirst(text);
        if (address == null) {
            return new Pair<>(null, null);
        }
        return new Pair<>(address.getAddress(), address.getPersonal());
    }

    /** The address as attendees are stored: trimmed, lower case. */
    public static String format(String address) {
        return address == null ? null : address.trim().toLowerCase(Locale.ROOT);
    }
}
