/*
 * Reads and writes plain-text files as word-processor documents. readTextFile builds a document
 * using the device page setup and zero-margin, single-spaced paragraphs. It decodes the bytes
 * using the locale, splits them into lines, and inserts the lines at one cursor with "\r" breaks
 * between them. writeTextFile extracts the text and encodes it using the locale, falling back to
 * ISO-8859-1.
 */
package com.valroro.o2.editor;

import android.content.Context;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.formula.DocumentBuilder;
import com.valroro.o2.formula.EmptyFormatRecord;
import com.valroro.o2.formula.Paragraph2;
import com.valroro.o2.formula.ShapeRunQueue;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.formula.TextDocument;
import com.valroro.utils.TextCodec;
import com.valroro.wordprocessor.WordprocessorView;

import java.io.UnsupportedEncodingException;
import java.text.Bidi;
import java.util.Locale;

public class TextFileReaderWriter {

	private static String TAG = "TextFileReaderWriter";

	/**
	 * Returns null when neither encoding is supported, and resets the document after the bytes are
	 * built when manualSave is set.
	 */
	public static ByteArrayData writeTextFile(Context context, TextDocument markupRoot, EmptyFormatRecord f) {
		EditableString output = new EditableString();
		markupRoot.getStore().appendText(output, false);
		String strData = output.toString();
		ByteArrayData data = null;
		try {
			String encoding = TextCodec.getEncoding(citrix.android.content.Context.getResources(context).getConfiguration().locale);
			O2Log.d(TAG, "Writing TXT file with encoding: " + encoding);
			data = new ByteArrayData().setBytes(TextCodec.encode(strData, encoding));
		}
		catch(UnsupportedEncodingException e) {
			try {
				O2Log.d(TAG, "Falling back to encoding: ISO-8859-1");
				data = new ByteArrayData().setBytes(TextCodec.encode(strData, "ISO-8859-1"));
			}
			catch(UnsupportedEncodingException ee) {
				// Give up
			}	
		}		
		if (f.manualSave)
			markupRoot.reset(true);
		return data;
	}

	public static TextDocument createEmptyDocument(Context context) {
		TextDocument markupRoot;
		markupRoot = DocumentBuilder.newDocument(WordprocessorView.createDocumentSettings(WordprocessorView.getPageSetup(context)));
		return markupRoot;
	}

	public static TextDocument readTextFile(Context context, ByteArrayData data) {
		TextDocument markupRoot;
		markupRoot = DocumentBuilder.newDocument(WordprocessorView.createDocumentSettings(WordprocessorView.getPageSetup(context)));
		markupRoot.getStore().ensureNonEmpty();
		ShapeRunQueue queue = markupRoot.getRunQueue();

		// Suspend run queue events while the text is loaded
		queue.setEnabled(false);
		TextCursor cursor = markupRoot.getFirstCursor();

		// Format for use by default
		Paragraph2 para = markupRoot.newAttributes();
		para.ensureBorder().setLeftMargin(0);
		para.ensureBorder().setRightMargin(0);
		para.ensureLineSpacing().setMultiplier(1.0, 0.0); // 1x spacing

		markupRoot.setParagraphFormat(cursor, cursor, para);

		boolean doRtlCheck = ActivationPolicyHandler.isRtl(context);

		Locale locale = citrix.android.content.Context.getResources(context).getConfiguration().locale;
		String strData = TextCodec.decode(data.getBytes(), 0, data.getLength(), locale);
		// Undecodable data returns null, discarding the document built above.
		if (strData == null) {
			markupRoot = null;
		}
		else {
			// Matches \r optionally followed by \n, or \n optionally followed by \r; the -1 limit
			// keeps trailing empty strings, so "a\r\nb\n" splits into a, b and an empty string.
			String pat = "\\r\\n?|\\n\\r?";
			String[] lines = strData.split(pat, -1);
			int numLines = lines.length;
			// Drop a single trailing empty line if it exists
			if (numLines > 0) {
				// Only one trailing empty string is removed: "a\n\n" still yields a and one empty
				// line. Empty input gives zero lines and inserts nothing.
				if (lines[numLines-1].length() == 0)
					numLines--;
			}

			// Add _all_ the lines of text to the document.
			String newLineStr = "\r";
			TextString newLine = new TextString(newLineStr);
			EditableString lineBuf = new EditableString();

			for(int n=0; n<numLines; n++) {
				String line = lines[n];
				// N lines receive N-1 breaks, so the text never ends in an extra empty paragraph.
				if (n > 0) {
					// need to add a newline after the first line
					markupRoot.insertText(cursor, newLine);
				}
				if (doRtlCheck) {
					// Set after the break and before the line's text, from a Bidi check of that
					// line, only when ActivationPolicyHandler.isRtl reports true.
					cursor.getCachedRun().setState(isRightToLeft(line));
				}
				lineBuf.set(line);
				markupRoot.insertText(cursor, lineBuf);
			}

			// Re-enables the run queue suspended above, now that every line is in place.
			markupRoot.getRunQueue().setEnabled(true);
			markupRoot.reset(true);
		}
		return markupRoot;
	}

	/**
	 * With a right-to-left default, any line that is not entirely left-to-right counts as RTL,
	 * including a mixed line or one with no strong characters such as "123". Plain Latin text
	 * gives false.
	 */
	private static boolean isRightToLeft(String line) {
		boolean rtl = false;
		Bidi bidi = new Bidi(line, Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);
		rtl = !bidi.isLeftToRight();
		return rtl;
	}
}
