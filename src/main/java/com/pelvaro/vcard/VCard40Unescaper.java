/*
 * Decodes vCard 4.0 text for the shared codec base. A backslash is dropped and the character after
 * it is kept, except that n or N becomes a newline.
 */
package com.pelvaro.vcard;

import java.util.Set;

class VCard40Unescaper extends VCardBaseCodec {
    public VCard40Unescaper() {
    }

    @Override
    protected String decode(String str) {
        return unescape(str);
    }

    public static String unescape(final String str) {
        final StringBuilder sb = new StringBuilder();
        int i = 0;

        for (final int len = str.length(); i < len; i++) {
            char c = str.charAt(i);
            // A final lone backslash has no character after it, so it is appended as is. For
            // example, a\,b\n yields "a,b" followed by a newline.
            if (c == '\\' && i < len - 1) {
                c = str.charAt(++i);
                if (c != 'n' && c != 'N') {
                    sb.append(c);
                } else {
                    sb.append("\n");
                }
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    public static String unescapeChar(final char ch) {
        // Gives the same result for one escaped character as the loop in unescape.
        return (ch != 'n' && ch != 'N') ? String.valueOf(ch) : "\n";
    }

    @Override
    protected Set<String> getTypes() {
        return VCardConstants.TYPES_V40;
    }

    @Override
    protected int getVersionIndex() {
        return 2;
    }

    @Override
    protected String getVersion() {
        return "4.0";
    }
}
