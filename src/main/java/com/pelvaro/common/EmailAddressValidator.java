package com.pelvaro.common;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.widget.AutoCompleteTextView;

import com.pelvaro.emailcommon.utility.CommonUtils;

import java.util.regex.Pattern;

/***
 * Corrects common mistakes of email addresses like missing domains or using
 * illegal characters.
 * It also parses and returns a comma-separated list of email addresses.
 * It uses regex to validate email addresses.
 */
public class EmailAddressValidator implements AutoCompleteTextView.Validator {
	// part that cannot contain spaces or @
	// second part forces a TLD with at least 2 characters
    private static final Pattern EMAIL_PATTERN = Pattern.compile("[^\\s@]+@([^\\s@\\.]+\\.)+[a-zA-Z][a-zA-Z][a-zA-Z]*");
    /**
     * Domain appended to bare local parts in fixText. When it is null, addresses without a domain
     * are left as they are.
     */
    private String defaultDomain;
    /**
     * This is never set to true in this class, so the strict branch in fixText does not run.
     */
    private boolean strictValidation = false;

    public EmailAddressValidator(String defaultDomain) {
        this.defaultDomain = defaultDomain;
    }

    @Override
	public boolean isValid(CharSequence text) {
        Rfc822Token[] tokens = CommonUtils.parseRfc822Addresses(text);
        if (tokens.length != 1) return false;
        // Exactly one parsed address is required. The pattern needs something before the '@', at
        // least one dot-terminated label, and a final label of 2 or more letters.
        return EMAIL_PATTERN.matcher(tokens[0].getAddress()).matches();
	}

	/**
	 * Keeps printable ASCII from 33 to 126 and removes the RFC 822 specials and '@'. Spaces and
	 * all non-ASCII characters are dropped, so "jo hn" becomes "john".
	 */
	private String stripInvalidChars(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0, len = s.length(); i < len; i++) {
			char c = s.charAt(i);
            if (c > 32 && c <= 126 &&  // printable
                    c != '(' && c != ')' && c != '<' && c != '>' && c != '@'
                    && c != ',' && c != ';' && c != ':' && c != '\\' && c != '\"'
                    && c != '[' && c != ']') {
                b.append(c);
			}
		}
		return b.toString();
	}

    @Override
	public CharSequence fixText(CharSequence invalidText) {
        // Blank or whitespace-only input becomes an empty string.
        if (TextUtils.getTrimmedLength(invalidText) == 0) return "";

        // it simply filters out invalid characters.
        Rfc822Token[] tokens = CommonUtils.parseRfc822Addresses(invalidText);
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < tokens.length; i++) {
            String address = tokens[i].getAddress();
            if (strictValidation) {
                if (!isValid(address)) {
                    continue;
                }
            }

            int indexAt = address.indexOf('@');
            if (indexAt < 0) {
                // With no '@', the default domain is appended, for example "bob" becomes
                // "bob@corp". When defaultDomain is null, the token is kept unchanged.
                if (defaultDomain != null) tokens[i].setAddress(stripInvalidChars(address) + "@" + defaultDomain);
            } else {
                String pre = stripInvalidChars(address.substring(0, indexAt));
                if (!TextUtils.isEmpty(pre)) {
                    String domain = stripInvalidChars(address.substring(indexAt + 1));
                    boolean badDomain = domain.length() == 0;
                    // An empty domain is replaced by defaultDomain. If that is also null, the
                    // original address is left as it is.
                    if (!badDomain || defaultDomain != null) {
                        tokens[i].setAddress(pre + "@" + (badDomain ? defaultDomain : domain));
                    }
                } else {
                    // A token whose local part is empty after stripping is dropped.
                    continue;
                }
            }
            // The separator is added before every kept token except the first.
            if (b.length() > 0) {
                b.append(", ");
            }
            b.append(tokens[i].toString());
        }
        return b;
	}
}
