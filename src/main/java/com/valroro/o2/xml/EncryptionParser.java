package com.valroro.o2.xml;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;

/**
 * The engine's XML reader: it walks the characters of a part and reports tags, attributes and text
 * to a DeclarationHandler, which builds the XmlDeclaration tree over the same character buffer.
 * Also the entity escaping and unescaping of XML text.
 */
public class EncryptionParser {

	/**
	 * Parses text into a declaration tree. keepWhitespace also reports text made only of
	 * whitespace; strict gives null for a document whose tags do not nest or close. Null text
	 * gives null.
	 */
	public static XmlDeclaration parse(TextString text, boolean keepWhitespace, boolean strict) {
		if (text == null)
			return null;
		XmlDeclaration declaration = new XmlDeclaration(text);
		DeclarationHandler handler = new DeclarationHandler(declaration);
		boolean ok = read(declaration.buffer, declaration.bufferLength, handler, keepWhitespace);
		if (strict && (!ok || !BinaryIo.isEmptyCount(handler.output)))
			ok = false;
		handler.release();
		if (!ok && strict) {
			declaration.release();
			return null;
		}
		return declaration;
	}

	public static XmlDeclaration parseDeclaration(TextString text, boolean keepWhitespace, boolean strict) {
		return parse(text, keepWhitespace, strict);
	}

	/** True when element is null or has no child of that name. */
	public static boolean isChildMissing(XmlElement element, String name) {
		return element == null || element.findChild(name, 0) == null;
	}

	private static boolean isSpace(char c) {
		return c == ' ' || c == '\t' || c == '\r' || c == '\n';
	}

	private static boolean isNameEnd(char c) {
		return isSpace(c) || c == '>' || c == '/' || c == '?' || c == '=';
	}

	private static int indexOf(char[] buf, int length, String s, int from) {
		for (int i = from; i + s.length() <= length; i++) {
			if (buf[i] == s.charAt(0) && new String(buf, i, s.length()).equals(s))
				return i;
		}
		return -1;
	}

	/** Reports the tags of buf[0..length) to handler; false when a tag is cut off or rejected. */
	static boolean read(char[] buf, int length, DeclarationHandler handler, boolean keepWhitespace) {
		int i = 0;
		while (i < length) {
			if (buf[i] != '<') {
				int start = i;
				boolean blank = true;
				while (i < length && buf[i] != '<') {
					if (!isSpace(buf[i]))
						blank = false;
					i++;
				}
				if (!blank || keepWhitespace)
					handler.onText(new IntHolder(start), new IntHolder(i - start));
				continue;
			}
			if (indexOf(buf, Math.min(length, i + 4), "<!--", i) == i) {
				int end = indexOf(buf, length, "-->", i + 4);
				if (end < 0)
					return false;
				i = end + 3;
				continue;
			}
			if (indexOf(buf, Math.min(length, i + 9), "<![CDATA[", i) == i) {
				int end = indexOf(buf, length, "]]>", i + 9);
				if (end < 0)
					return false;
				handler.onText(new IntHolder(i + 9), new IntHolder(end - i - 9));
				i = end + 3;
				continue;
			}
			if (i + 1 < length && buf[i + 1] == '!') {
				// a DOCTYPE or other declaration: skipped
				while (i < length && buf[i] != '>')
					i++;
				i++;
				continue;
			}
			boolean closing = i + 1 < length && buf[i + 1] == '/';
			boolean instruction = i + 1 < length && buf[i + 1] == '?';
			int nameStart = i + ((closing || instruction) ? 2 : 1);
			int nameEnd = nameStart;
			while (nameEnd < length && !isNameEnd(buf[nameEnd]))
				nameEnd++;
			if (nameEnd >= length)
				return false;
			if (instruction && !(nameEnd - nameStart == 3 && new String(buf, nameStart, 3).equals("xml"))) {
				// a processing instruction other than the XML declaration: skipped
				int end = indexOf(buf, length, "?>", nameEnd);
				if (end < 0)
					return false;
				i = end + 2;
				continue;
			}
			if (!handler.onAttribute(new IntHolder(nameStart), new IntHolder(nameEnd - nameStart), closing, instruction))
				return false;
			i = nameEnd;
			boolean empty = false;
			while (true) {
				while (i < length && isSpace(buf[i]))
					i++;
				if (i >= length)
					return false;
				char c = buf[i];
				if (c == '>') {
					i++;
					break;
				}
				if ((c == '/' || c == '?') && i + 1 < length && buf[i + 1] == '>') {
					empty = c == '/';
					i += 2;
					break;
				}
				// an attribute: name = "value", the value slice keeping its quotes
				int attrStart = i;
				while (i < length && !isNameEnd(buf[i]))
					i++;
				int attrLength = i - attrStart;
				while (i < length && isSpace(buf[i]))
					i++;
				if (attrLength == 0 || i >= length || buf[i] != '=')
					return false;
				i++;
				while (i < length && isSpace(buf[i]))
					i++;
				if (i >= length || (buf[i] != '"' && buf[i] != '\''))
					return false;
				char quote = buf[i];
				int valueStart = i;
				i++;
				while (i < length && buf[i] != quote)
					i++;
				if (i >= length)
					return false;
				i++;
				if (!closing)
					handler.addAttribute(new IntHolder(attrStart), new IntHolder(attrLength), new IntHolder(valueStart), new IntHolder(i - valueStart), false);
			}
			handler.startElement(new BooleanHolder(closing || empty), new BooleanHolder(instruction));
		}
		return true;
	}

	/** The character an entity stands for: "&amp" or "amp" gives '&', "&#65" gives 'A'; 0 if unknown. */
	public static char decodeEntity(TextString entity) {
		if (entity == null)
			return 0;
		String name = entity.toString();
		if (name.startsWith("&"))
			name = name.substring(1);
		if (name.endsWith(";"))
			name = name.substring(0, name.length() - 1);
		switch (name) {
			case "amp": return '&';
			case "lt": return '<';
			case "gt": return '>';
			case "quot": return '"';
			case "apos": return '\'';
		}
		try {
			if (name.startsWith("#x") || name.startsWith("#X"))
				return (char) Integer.parseInt(name.substring(2), 16);
			if (name.startsWith("#"))
				return (char) Integer.parseInt(name.substring(1));
		} catch (NumberFormatException e) {
			// not a character reference
		}
		return 0;
	}

	/** text with its entity references replaced; unknown references stay as written. */
	public static TextString unescapeEntities(TextString text) {
		if (text == null || text.toString().indexOf('&') < 0)
			return text;
		String s = text.toString();
		StringBuilder out = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int end = c == '&' ? s.indexOf(';', i) : -1;
			char decoded = end > i ? decodeEntity(new TextString(s.substring(i, end))) : 0;
			if (decoded != 0) {
				out.append(decoded);
				i = end + 1;
			} else {
				out.append(c);
				i++;
			}
		}
		return new TextString(out.toString());
	}

	public static TextString unescapeXml(TextString text) {
		return unescapeEntities(text);
	}

	public static TextString escapeXml(TextString text) {
		return BinaryIo.escapeXml(text, false);
	}
}
