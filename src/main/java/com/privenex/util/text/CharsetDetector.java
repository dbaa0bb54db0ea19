package com.privenex.util.text;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Guesses the encoding of a text file's bytes: a byte-order mark names it; bytes that decode as
 * UTF-8 are UTF-8; plain ASCII is US-ASCII; anything else takes the legacy encoding of the
 * language set with setDefaultLanguage (Korean EUC-KR, Japanese Shift_JIS, Chinese GBK, else
 * windows-1252).
 */
public class CharsetDetector {

	private static final String[] DETECTABLE = {
		"UTF-8", "UTF-16BE", "UTF-16LE", "UTF-32BE", "UTF-32LE", "US-ASCII",
		"EUC-KR", "Shift_JIS", "GBK", "windows-1252"
	};

	/** The answer of detect: the charset's name. */
	public static class CharsetMatch {
		private final String mName;

		CharsetMatch(String name) {
			mName = name;
		}

		public String getName() {
			return mName;
		}
	}

	private byte[] mText = new byte[0];
	private String mLanguage = "";

	public static String[] getAllDetectableCharsets() {
		return DETECTABLE.clone();
	}

	public CharsetDetector setText(byte[] text) {
		mText = text == null ? new byte[0] : text;
		return this;
	}

	public void setDefaultLanguage(String language) {
		mLanguage = language == null ? "" : language;
	}

	public CharsetMatch detect() {
		byte[] b = mText;
		if (b.length >= 4 && b[0] == 0 && b[1] == 0 && (b[2] & 0xff) == 0xfe && (b[3] & 0xff) == 0xff)
			return new CharsetMatch("UTF-32BE");
		if (b.length >= 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe && b[2] == 0 && b[3] == 0)
			return new CharsetMatch("UTF-32LE");
		if (b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf)
			return new CharsetMatch("UTF-8");
		if (b.length >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff)
			return new CharsetMatch("UTF-16BE");
		if (b.length >= 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe)
			return new CharsetMatch("UTF-16LE");
		boolean ascii = true;
		for (byte x : b) {
			if ((x & 0x80) != 0) {
				ascii = false;
				break;
			}
		}
		if (ascii)
			return new CharsetMatch("US-ASCII");
		if (decodes(b, "UTF-8"))
			return new CharsetMatch("UTF-8");
		if (mLanguage.startsWith("ko"))
			return new CharsetMatch("EUC-KR");
		if (mLanguage.startsWith("ja"))
			return new CharsetMatch("Shift_JIS");
		if (mLanguage.startsWith("zh"))
			return new CharsetMatch("GBK");
		return new CharsetMatch("windows-1252");
	}

	private static boolean decodes(byte[] bytes, String charset) {
		try {
			Charset.forName(charset).newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes));
			return true;
		} catch (CharacterCodingException e) {
			return false;
		}
	}
}
