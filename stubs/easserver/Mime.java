/*
 * Part of the easserver stub (stand-in for an Exchange server in tests): reads the headers and
 * the text of a MIME message the client sends, and writes a message's MIME form for a client
 * that asks for MIME bodies.
 */
package easserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a message by splitting the head from the body at the first blank line, joining folded
 * header lines, and storing the header names in lower case. A multipart body is split at its
 * boundary and each part is parsed the same way. Parts with a file name become attachments, and
 * the first plain-text part, or the text of a nested multipart, becomes the message text. compose
 * writes only From, To, Subject and a plain-text body.
 */
final class Mime {
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    String text = "";
    /** Attached files: {name, content type, content}. */
    final List<Object[]> attachments = new ArrayList<Object[]>();
    private String rawBody = "";

    String header(String name) {
        return headers.get(name.toLowerCase(Locale.US));
    }

    static Mime parse(byte[] source) {
        String s = new String(source, StandardCharsets.UTF_8).replace("\r\n", "\n");
        Mime m = new Mime();
        int split = s.indexOf("\n\n");
        String head = split < 0 ? s : s.substring(0, split);
        String body = split < 0 ? "" : s.substring(split + 2);
        m.rawBody = body;
        String last = null;
        for (String line : head.split("\n")) {
            if ((line.startsWith(" ") || line.startsWith("\t")) && last != null) {
                m.headers.put(last, m.headers.get(last) + " " + line.trim());
            } else {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    last = line.substring(0, colon).trim().toLowerCase(Locale.US);
                    m.headers.put(last, line.substring(colon + 1).trim());
                }
            }
        }
        String type = m.header("Content-Type");
        Matcher boundary = type == null ? null
                : Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(type);
        if (boundary != null && type.toLowerCase(Locale.US).startsWith("multipart/") && boundary.find()) {
            // the first plain text part is the text; named parts are attachments
            boolean haveText = false;
            for (String part : body.split("\n--" + Pattern.quote(boundary.group(1)))) {
                Mime p = parse(part.replaceFirst("^--.*?\n|^\n", "").getBytes(StandardCharsets.UTF_8));
                if (p.headers.isEmpty()) {
                    continue;
                }
                String pt = p.header("Content-Type");
                String name = p.fileName();
                if (name != null) {
                    m.attachments.add(new Object[] {name, pt == null ? "application/octet-stream" : pt.split(";")[0].trim(), p.content()});
                } else if (pt != null && pt.toLowerCase(Locale.US).startsWith("multipart/")) {
                    if (!haveText) {
                        m.text = p.text;
                        haveText = true;
                    }
                    m.attachments.addAll(p.attachments);
                } else if (!haveText && (pt == null || pt.toLowerCase(Locale.US).startsWith("text/plain"))) {
                    m.text = p.text;
                    haveText = true;
                }
            }
        } else {
            m.text = body.trim();
        }
        return m;
    }

    /** The file name of a part (Content-Disposition filename or Content-Type name), or null. */
    String fileName() {
        for (String h : new String[] {header("Content-Disposition"), header("Content-Type")}) {
            if (h != null) {
                Matcher n = Pattern.compile("(?:file)?name=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(h);
                if (n.find()) {
                    return n.group(1);
                }
            }
        }
        return null;
    }

    /** The part's content, decoded from Base64 when so encoded. */
    byte[] content() {
        String encoding = header("Content-Transfer-Encoding");
        if (encoding != null && encoding.trim().equalsIgnoreCase("base64")) {
            return java.util.Base64.getMimeDecoder().decode(rawBody.trim());
        }
        return rawBody.getBytes(StandardCharsets.UTF_8);
    }

    /** The addresses of an address header ("Name" <a@b>, c@d). */
    static List<String> addresses(String header) {
        List<String> out = new ArrayList<String>();
        if (header != null) {
            Matcher a = Pattern.compile("[^\\s<>,\"]+@[^\\s<>,\"]+").matcher(header);
            while (a.find()) {
                out.add(a.group());
            }
        }
        return out;
    }

    static String compose(MailStore.Item item) {
        StringBuilder b = new StringBuilder();
        b.append("From: ").append(item.get(Tags.EMAIL_FROM)).append("\r\n");
        b.append("To: ").append(item.get(Tags.EMAIL_TO)).append("\r\n");
        b.append("Subject: ").append(item.get(Tags.EMAIL_SUBJECT)).append("\r\n");
        b.append("MIME-Version: 1.0\r\n");
        b.append("Content-Type: text/plain; charset=utf-8\r\n\r\n");
        for (Wbxml.Node n : item.data) {
            if (n.tag == Tags.BASE_BODY) {
                b.append(n.value(Tags.BASE_DATA));
            }
        }
        return b.toString();
    }
}
