package com.pelvaro.emailcommon.mail;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One mail address with an optional display name. Address lists are stored packed (a JSON array of
 * {"address", "name"} objects, see {@link #pack(EmailAddress[])}); the parsers read both that form and
 * RFC 822 header text ("Name" &lt;a@b&gt;, c@d), with RFC 2047 encoded words in names decoded.
 */
public class EmailAddress {

    private static final Pattern ADDRESS = Pattern.compile("^[^\\s@<>\",;()]+@[^\\s@<>\",;()]+$");
    private static final Pattern ENCODED_WORD = Pattern.compile("=\\?([^?]+)\\?([bBqQ])\\?([^?]*)\\?=");
    private static final EmailAddress[] EMPTY = new EmailAddress[0];

    private String address;
    private String personal;

    public EmailAddress(String address, String personal) {
        this.address = address == null ? null : address.trim();
        setPersonal(personal);
    }

    public EmailAddress(String address) {
        this(address, null);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPersonal() {
        return personal;
    }

    public void setPersonal(String personal) {
        if (personal != null) {
            personal = decodeEncodedWords(personal.trim());
            if (personal.length() >= 2 && personal.startsWith("\"") && personal.endsWith("\"")) {
                personal = personal.substring(1, personal.length() - 1).trim();
            }
            if (personal.isEmpty()) {
                personal = null;
            }
        }
        this.personal = personal;
    }

    /** The display name, or the address when there is none. */
    public String getFriendlyName() {
        return TextUtils.isEmpty(personal) ? address : personal;
    }

    /** This address alone in packed form. */
    public String pack() {
        return pack(new EmailAddress[] {this});
    }

    /** RFC 822 form: "Name" &lt;address&gt;, or the bare address. */
    @Override
    public String toString() {
        if (TextUtils.isEmpty(personal)) {
            return address;
        }
        return quoteName(personal) + " <" + address + ">";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EmailAddress && address != null
                && address.equalsIgnoreCase(((EmailAddress) o).address);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.toLowerCase(Locale.ROOT).hashCode();
    }

    // ----- parsing

    /**
     * Parses a packed list or RFC 822 header text; entries without a valid address are left out.
     * Never null.
     */
    public static EmailAddress[] parse(String list) {
        if (TextUtils.isEmpty(list) || list.trim().isEmpty()) {
            return EMPTY;
        }
        String text = list.trim();
        if (text.startsWith("[")) {
            EmailAddress[] packed = unpack(text);
            if (packed != null) {
                return packed;
            }
        }
        List<EmailAddress> result = new ArrayList<>();
        for (String token : splitList(text)) {
            EmailAddress a = parseOne(token);
            if (a != null) {
                result.add(a);
            }
        }
        return result.toArray(EMPTY);
    }

    public static EmailAddress[] parseAll(String list) {
        return parse(list);
    }

    public static EmailAddress[] parseList(String list) {
        return parse(list);
    }

    public static EmailAddress[] parseAddresses(String list) {
        return parse(list);
    }

    public static EmailAddress[] parseAddressList(String list) {
        return parse(list);
    }

    public static EmailAddress[] fromHeader(String header) {
        return parse(header);
    }

    /** The first address of the list, or null. */
    public static EmailAddress parseFirst(String list) {
        EmailAddress[] all = parse(list);
        return all.length > 0 ? all[0] : null;
    }

    public static EmailAddress parseSingle(String text) {
        return parseFirst(text);
    }

    private static EmailAddress[] unpack(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<EmailAddress> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String addr = o.optString("address", null);
                if (addr != null && isBareAddress(addr)) {
                    result.add(new EmailAddress(addr, o.optString("name", null)));
                }
            }
            return result.toArray(EMPTY);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Splits on ',' and ';' outside quotes, angle brackets and comments. */
    private static List<String> splitList(String text) {
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        int angle = 0;
        int comment = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && quoted && i + 1 < text.length()) {
                current.append(c).append(text.charAt(++i));
                continue;
            }
            if (c == '"') {
                quoted = !quoted;
            } else if (!quoted) {
                if (c == '<') {
                    angle++;
                } else if (c == '>' && angle > 0) {
                    angle--;
                } else if (c == '(') {
                    comment++;
                } else if (c == ')' && comment > 0) {
                    comment--;
                } else if ((c == ',' || c == ';') && angle == 0 && comment == 0) {
                    tokens.add(current.toString());
                    current.setLength(0);
                    continue;
                }
            }
            current.append(c);
        }
        tokens.add(current.toString());
        return tokens;
    }

    private static EmailAddress parseOne(String token) {
        String t = token.trim();
        if (t.isEmpty()) {
            return null;
        }
        int lt = t.lastIndexOf('<');
        int gt = t.lastIndexOf('>');
        if (lt >= 0 && gt > lt) {
            String addr = t.substring(lt + 1, gt).trim();
            String name = (t.substring(0, lt) + t.substring(gt + 1)).trim();
            return isBareAddress(addr) ? new EmailAddress(addr, unescape(name)) : null;
        }
        // bare address, maybe followed by a "(name)" comment
        String name = null;
        int open = t.indexOf('(');
        int close = t.lastIndexOf(')');
        if (open >= 0 && close > open) {
            name = t.substring(open + 1, close);
            t = (t.substring(0, open) + t.substring(close + 1)).trim();
        }
        return isBareAddress(t) ? new EmailAddress(t, name) : null;
    }

    private static String unescape(String name) {
        if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        }
        return name;
    }

    // ----- validation

    /** True when the whole text parses to at least one address and no entry is invalid. */
    public static boolean isValid(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        int parsed = parse(text).length;
        if (text.trim().startsWith("[") && unpack(text.trim()) != null) {
            try {
                return parsed > 0 && parsed == new JSONArray(text.trim()).length();
            } catch (JSONException e) {
                return false;
            }
        }
        int entries = 0;
        for (String token : splitList(text.trim())) {
            if (!token.trim().isEmpty()) {
                entries++;
            }
        }
        return parsed > 0 && parsed == entries;
    }

    /**
     * True when each entry of the text is an address: one address, or the comma-separated list a
     * recipient field holds ("Name <a@b.c>" or a@b.c); an empty field holds none that fails.
     */
    public static boolean isValidAddress(String address) {
        if (address == null) {
            return false;
        }
        for (String token : splitList(address.trim())) {
            if (!token.trim().isEmpty() && parseOne(token) == null) {
                return false;
            }
        }
        return true;
    }

    /** True for one bare address such as a@b.c. */
    private static boolean isBareAddress(String address) {
        return address != null && ADDRESS.matcher(address.trim()).matches();
    }

    // ----- formatting

    /** Packed form of the list (a JSON array), or null when there is nothing to pack. */
    public static String pack(EmailAddress[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (EmailAddress a : addresses) {
                if (a == null || a.address == null) {
                    continue;
                }
                JSONObject o = new JSONObject();
                o.put("address", a.address);
                if (!TextUtils.isEmpty(a.personal)) {
                    o.put("name", a.personal);
                }
                array.put(o);
            }
        } catch (JSONException e) {
            return null;
        }
        return array.length() == 0 ? null : array.toString();
    }

    public static String packAddresses(EmailAddress[] addresses) {
        return pack(addresses);
    }

    /** RFC 822 header text of the list, entries joined with ", "; null for none. */
    public static String toHeader(EmailAddress[] addresses) {
        if (addresses == null || addresses.length == 0) {
            return null;
        }
        return join(addresses);
    }

    /** The entries in RFC 822 form joined with ", "; "" for none. */
    public static String join(EmailAddress[] addresses) {
        if (addresses == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (EmailAddress a : addresses) {
            if (a == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(a.toString());
        }
        return sb.toString();
    }

    /** The friendly names of a stored or header list, joined with ", "; null for none. */
    public static String toFriendly(String list) {
        EmailAddress[] addresses = parse(list);
        if (addresses.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (EmailAddress a : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(a.getFriendlyName());
        }
        return sb.toString();
    }

    /** As {@link #toFriendly(String)}, each name wrapped in right-to-left embedding marks. */
    public static String toRtlFriendly(String list) {
        EmailAddress[] addresses = parse(list);
        if (addresses.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (EmailAddress a : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append('\u202B').append(a.getFriendlyName()).append('\u202C');
        }
        return sb.toString();
    }

    /** One address in RFC 822 form; the text itself when it holds no valid address. */
    public static String normalize(String text) {
        return normalize(text, true);
    }

    /**
     * One address in RFC 822 form, or only its bare address when withName is false; "" for empty
     * text, and the trimmed text itself when it holds no valid address.
     */
    public static String normalize(String text, boolean withName) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        EmailAddress a = parseFirst(text);
        if (a == null) {
            return text.trim();
        }
        return withName ? a.toString() : a.getAddress();
    }

    /** A list in RFC 822 header form; "" when it holds no address. */
    public static String normalizeAddresses(String list) {
        return join(parse(list));
    }

    /** The part after '@' in lower case, or null. */
    public static String getDomain(String address) {
        if (address == null) {
            return null;
        }
        int at = address.lastIndexOf('@');
        if (at < 0 || at == address.length() - 1) {
            return null;
        }
        return address.substring(at + 1).trim().toLowerCase(Locale.ROOT);
    }

    public static String extractDomain(String address) {
        return getDomain(address);
    }

    /**
     * Up to two capital initials of the local part (or of the name, when the text has one), split at
     * '.', '_', '-' and spaces: "john.smith@x" gives "JS". "" when there are none.
     */
    public static String getInitials(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String source = text;
        EmailAddress a = parseFirst(text);
        if (a != null) {
            source = !TextUtils.isEmpty(a.personal) ? a.personal : a.address.substring(0, a.address.indexOf('@'));
        }
        StringBuilder sb = new StringBuilder();
        for (String part : source.split("[._\\-\\s]+")) {
            if (!part.isEmpty() && Character.isLetterOrDigit(part.charAt(0))) {
                sb.append(Character.toUpperCase(part.charAt(0)));
                if (sb.length() == 2) {
                    break;
                }
            }
        }
        return sb.toString();
    }

    /** The bare address of a postmark's sender, or the text itself when it holds none. */
    public static String formatOrigin(String from) {
        EmailAddress a = parseFirst(from);
        return a != null ? a.getAddress() : (from == null ? "" : from);
    }

    /** Decodes RFC 2047 encoded names of a header list and returns the list packed. */
    public static String decodeToJson(String list) {
        return pack(parse(list));
    }

    private static String quoteName(String name) {
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == '-' || c == '_' || c == '\'' || c > 127)) {
                return "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
        }
        return name;
    }

    /** Decodes =?charset?B|Q?text?= words; a word that cannot be decoded stays as it is. */
    static String decodeEncodedWords(String text) {
        if (text.indexOf("=?") < 0) {
            return text;
        }
        Matcher m = ENCODED_WORD.matcher(text);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            String between = text.substring(last, m.start());
            // whitespace between two encoded words is dropped
            if (!(last > 0 && between.trim().isEmpty())) {
                sb.append(between);
            }
            try {
                Charset cs = Charset.forName(m.group(1));
                byte[] bytes;
                if (m.group(2).equalsIgnoreCase("B")) {
                    bytes = Base64.decode(m.group(3), Base64.DEFAULT);
                } else {
                    bytes = decodeQ(m.group(3));
                }
                sb.append(new String(bytes, cs));
            } catch (RuntimeException e) {
                sb.append(m.group());
            }
            last = m.end();
        }
        sb.append(text.substring(last));
        return sb.toString();
    }

    private static byte[] decodeQ(String s) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '_') {
                out.write(' ');
            } else if (c == '=' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return out.toByteArray();
    }
}
