/*
 * Converts between CSV bytes and the spreadsheet model. readCsv decodes the bytes using the
 * locale, picks a delimiter, and hands the text to CsvImporter to fill one new CellGrid named
 * after the file. writeCsv serialises the selected grid with the system list separator, then
 * encodes the result using the locale, falling back to ISO-8859-1.
 */
package com.valroro.o2.editor;

import android.content.Context;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.TextString;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.formula.CellGrid;
import com.valroro.o2.formula.CsvImporter;
import com.valroro.o2.formula.EmptyFormatRecord;
import com.valroro.o2.formula.SheetLoader;
import com.valroro.o2.formula.TableModel;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.utils.TextCodec;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class CsvReaderWriter {

	/**
	 * Counts the preferred separator, the alternative one and tabs within the first 500
	 * characters, skipping quoted runs. Tabs win when they outnumber both others. The alternative
	 * wins only when it is more than twice as frequent as the preferred one; for example, 3 commas
	 * and 7 semicolons with comma preferred gives 6 < 7, so ';'. Otherwise the preferred separator
	 * stays.
	 */
	private static char detectDelimiter(String input, char separator, char otherSeparator) {
		char delimiter = separator;
		int charMax = Math.min(input.length(), 500);
		int numSeps = 0;
		int numOtherSeps = 0;
		int numTabs = 0;
		for(int n=0; n<charMax; n++) {
			char c = input.charAt(n);
			if (c == separator)
				numSeps++;
			if (c == otherSeparator)
				numOtherSeps++;
			if (c == '\t')
				numTabs++;

			// Ignore sequences on quoted characters
			if (c == '"') {
				// Inside quotes, a doubled "" is stepped over as an escape; the closing quote ends
				// the scan, and an unclosed quote swallows the rest of the sample.
				for (++n; n<charMax; n++) {
					if (input.charAt(n) == '"') {
						if (n+1 < charMax && input.charAt(n+1) == '"')
							n++; // Escaped quote, keep going
						else
							break; // Closing quote, return to main loop
					}
				}
			}
		}

		// Don't use separators unless it is 2x or more frequent than the other
		if ((numTabs > numSeps) && (numTabs > numOtherSeps))
			delimiter = '\t';
		else if (numSeps*2 < numOtherSeps) 
			delimiter = otherSeparator;
		return delimiter;
	}

	public static ByteArrayData writeCsv(Context context, TableModel columns, EmptyFormatRecord format) {
		// Falls back to grid 0 when the selected index yields none.
		CellGrid activeColumn = columns.getColumn(columns.getSelectedIndex());
		if (activeColumn == null)
			activeColumn = columns.getColumn(0);
		char listSeparator = BinaryIo.getListSeparator();
		StringBuilder builder = new StringBuilder();
		appendCsvRows(activeColumn, listSeparator, builder);
		String csv = builder.toString();
		ByteArrayData data = null;
		
		try {
			String encoding = TextCodec.getEncoding(citrix.android.content.Context.getResources(context).getConfiguration().locale);
			O2Log.d("CSVReaderWriter", "Writing CSV file with encoding: " + encoding);
			data = new ByteArrayData().setBytes(TextCodec.encode(csv, encoding));
		}
		catch(UnsupportedEncodingException e) {
			// If the locale's encoding is unsupported, ISO-8859-1 is tried; if that fails too,
			// data stays null and null is returned.
			try {
				O2Log.d("CSVReaderWriter", "Falling back to encoding: ISO-8859-1");
				data = new ByteArrayData().setBytes(TextCodec.encode(csv, "ISO-8859-1"));
			}
			catch(UnsupportedEncodingException ee) {
				// Give up
			}	
		}
		// The model is reset only when the format record's manualSave is set, after the bytes are
		// built.
		if (format.manualSave)
			columns.reset(true);
		return data;
	}

	public static TableModel readCsv(Context context, ByteArrayData data, String name) {
		Locale locale = citrix.android.content.Context.getResources(context).getConfiguration().locale;
		// An empty buffer decodes as an empty array instead of reading its bytes.
		byte[] bytes = data.getLength() == 0 ? new byte[0] : data.getBytes();
		String strData = TextCodec.decode(bytes, 0, bytes.length, locale);
		// For Chinese locales the yen sign U+00A5 becomes the fullwidth form U+FFE5.
		if (locale.getLanguage().equalsIgnoreCase("zh"))
			strData = strData.replace('\u00a5', '\uffe5');

		char fileSeparator = BinaryIo.getListSeparator();
		// The alternative is ';' when the list separator is ',' and ',' otherwise.
		char otherSeparator = fileSeparator == ',' ? ';' : ',';

		char separator = detectDelimiter(strData, fileSeparator, otherSeparator);
		// A first line such as "sep=;" overrides detection: character 4 becomes the separator and
		// six characters are dropped. The length check keeps charAt(5) in range. With a CRLF line
		// ending, index 5 is '\r' and the leftover '\n' is removed below.
		if (strData.length() >= 6 && strData.substring(0, 4).equalsIgnoreCase("sep=") &&
			(strData.charAt(5) == '\r' || strData.charAt(5) == '\n')) {

			separator = strData.charAt(4);
			strData = strData.substring(6); // skip separator line and new line terminator
			if (strData.startsWith("\n")) {
				// Some parsers don't recognise \r as a record separator, so remove the optional \n
				strData = strData.substring(1);
			}
		}

		TableModel columns = new TableModel();
		CellGrid column = columns.createColumn(new TextString(name));
		// A failed import makes readCsv return null rather than a partial model.
		if (CsvImporter.importCsv(column, new TextString(strData), separator))
			columns.reset(true);
		else
			columns = null;

		return columns;
	}

	/**
	 * Unlike readCsv, this path skips delimiter detection and builds the model through
	 * SheetLoader.createWorkbook.
	 */
	public static TableModel parseCsv(String strData) {
		TextString root = new TextString(strData);
		TableModel columns = SheetLoader.createWorkbook(root);
		return columns;
	}

	/**
	 * Writes rows 0 to getUsedRowCount()-1 across getColumnCount() columns, each row ending in
	 * CRLF. A value with positive lengthOf2 is quoted with inner quotes doubled; a missing or
	 * empty cell writes nothing. For example, a and say "hi" with ',' give "a","say ""hi""".
	 */
	public static void appendCsvRows(CellGrid sheet, char listSeparator, StringBuilder output) {
		int sheetHeight = sheet.getUsedRowCount();
		int sheetWidth = sheet.getColumnCount();

		for (int y = 0; y < sheetHeight; y++) {
			for (int x = 0; x < sheetWidth; x++) {

				if (sheet.getCellEntry(x, y) != null) {
					TextString textVal = sheet.getValue(x, y);
					if (BinaryIo.lengthOf2(textVal) > 0) {
						// Do some simple quote escaping
						TextString escapedVal = BinaryIo.replaceTokens(textVal, "\"", "\"\"", true);
						output.append('"').append(escapedVal.toString()).append('"');
					}
				}
				// The separator goes between cells only, so a row 3 wide always holds two, even
				// when the cells are empty.
				if (x < sheetWidth-1)
					output.append(listSeparator);
			}
			output.append("\r\n");
		}
	}

}
