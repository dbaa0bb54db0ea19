/*
 * Parses a header or footer string into up to three section lists, switching section on the &L, &C
 * and &R codes. Along the way it collects plain text, field tokens and font changes. Ordinary
 * characters build up in pending, field codes go to fieldList with their offset into pending, and
 * flushText turns both into a HeaderFooterSegment appended to currentFormat. A flush happens
 * before each section switch and each font change, so every segment carries the font that was
 * active while its text was read. parseHeader builds a parser, runs parse once and releases the
 * parser, returning an AnchorGroup of the three lists; any of the lists may be null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.TextBuilder;

public class HeaderFooterParser extends RefCounted {
	protected TextString text = null;
	protected ObjectVector numberFormat = null;
	protected ObjectVector pageFormat = null;
	protected ObjectVector dateFormat = null;
	/**
	 * The section list that flushText appends to. It stays null until the first section code or
	 * the first flush.
	 */
	protected ObjectVector currentFormat = null;
	protected NumberStyle locale = null;
	protected NumberStyle arialFont = null;
	protected NumberStyle defaultFont = null;
	protected NumberStyle timeFont = null;
	/**
	 * Refers to one of the three per-section styles, so font codes change that section's style
	 * object. The change lasts for later segments in the section until another code changes it.
	 */
	protected NumberStyle activeFont = null;
	/**
	 * Text gathered since the last flush; null when nothing is pending.
	 */
	protected TextBuilder pending = null;
	/**
	 * Fields gathered since the last flush. The list is handed to the new segment in flushText and
	 * then dropped here.
	 */
	protected ObjectVector fieldList = null;
	
	// Splits the text on '&' codes into left, center and right sections with their fonts and fields.
	public AnchorGroup parse(TableModel grid) {
		int count = BinaryIo.lengthOf2(this.text);
		// After each '&' code, i jumps to j, so the loop's own increment moves past the last
		// character that the code consumed.
		for (int i = 0; i < count; i++) {
			char ch = BinaryIo.charAt2(this.text, i);
			// A '&' that is the last character fails this test and is kept as literal text.
			if (ch == '&' && i + 1 < count) {
				int j = i + 1;
				char next = BinaryIo.charAt2(this.text, j);
				switch (next) {
				case 'P':
					this.addField(FormulaConstants.HeaderFooterToken._hfot_page_number);
					break;
				// These codes are consumed with no effect, so only the '&' and the letter are
				// skipped.
				case 'S':
				case 'U':
					break;
				case 'K':
					break;
				case 'Z':
					this.addField(FormulaConstants.HeaderFooterToken._hfot_file_path);
					break;
				case 'F':
					this.addField(FormulaConstants.HeaderFooterToken._hfot_file_name);
					break;
				case 'A':
					this.addField(FormulaConstants.HeaderFooterToken._hfot_sheet_tab_name);
					break;
				case 'D':
					this.addField(FormulaConstants.HeaderFooterToken._hfot_date);
					break;
				case 'T':
					this.addField(FormulaConstants.HeaderFooterToken._hfot_time);
					break;
				case 'G':
				case 'H':
				case 'I':
					break;
				case 'N':
					this.addField(FormulaConstants.HeaderFooterToken._hfot_total_pages);
					break;
				case 'L':
					// Section lists are created on first use, so a section that is never named
					// stays null in the result.
					if (this.numberFormat == null) {
						this.numberFormat = BinaryIo.createCleared();
					}
					// Switching section first flushes what was gathered in the previous one.
					// Repeating the code of the current section does nothing, so its text
					// continues in the same segment.
					if (this.currentFormat != this.numberFormat) {
						this.flushText();
						this.activeFont = this.arialFont;
						this.currentFormat = this.numberFormat;
					}
					break;
				case 'C':
					if (this.pageFormat == null) {
						this.pageFormat = BinaryIo.createCleared();
					}
					if (this.currentFormat != this.pageFormat) {
						this.flushText();
						this.activeFont = this.defaultFont;
						this.currentFormat = this.pageFormat;
					}
					break;
				case 'E':
					break;
				case 'R':
					if (this.dateFormat == null) {
						this.dateFormat = BinaryIo.createCleared();
					}
					if (this.currentFormat != this.dateFormat) {
						this.flushText();
						this.activeFont = this.timeFont;
						this.currentFormat = this.dateFormat;
					}
					break;
				case '+':
					this.addField(FormulaConstants.HeaderFooterToken._hfot_add_to_page);
					break;
				case '-':
					this.addField(FormulaConstants.HeaderFooterToken._hfot_subtract_from_page);
					break;
				default:
					// A character after '&' that is neither a quote nor a digit is dropped
					// together with the '&'.
					if (next == '"') {
						// Quoted font description: name and style, separated by commas.
						j++;
						this.flushText();
						TextBuilder text2 = new TextBuilder();
						// Reads up to the closing quote and leaves j on it, so i = j skips the
						// quote. Without a closing quote, the description runs to the end of the
						// text.
						while (j < count) {
							next = BinaryIo.charAt2(this.text, j);
							if (next == '"') {
								break;
							}
							text2.append(next);
							j++;
						}
						TextString text = text2.toValue(false);
						ObjectVector prefix = BinaryIo.createCleared();
						// Each comma-separated part is tested against the listed words. For
						// example, "Arial,Bold" sets the font name and turns bold on, and parts
						// that match none of the words have no effect.
						BinaryIo.splitIntoList(text, ',', prefix);
						
						int currentSize = BinaryIo.countOf((ObjectList)prefix);
						for (int xi = 0; xi < currentSize; xi++) {
							TextString currentFont = (TextString)BinaryIo.itemAt2(prefix, xi);
							if (BinaryIo.matchesText(currentFont, "Arial")) {
								this.activeFont.setFontName(currentFont);
							}
							else if (BinaryIo.matchesText(currentFont, "-")) {
								// '-' restores the font name of the edit session's default style.
								this.activeFont.setFontName(this.locale.getFontName());
							}
							else if (BinaryIo.matchesText(currentFont, "Bold")) {
								this.activeFont.setBold(true);
							}
							else if (BinaryIo.matchesText(currentFont, "Italic")) {
								this.activeFont.setItalic(true);
							}
							else if (BinaryIo.matchesText(currentFont, "Regular")) {
								this.activeFont.setBold(false);
								this.activeFont.setItalic(false);
							}
						}
						BinaryIo.clearAll(prefix);
						if (prefix != null) {
							prefix.release();
						}
						text2.release();
					}
					else if (Character.isDigit(next)) {
						// Font size given as digits.
						this.flushText();
						// Digits are read starting at the character after '&', and j then steps
						// back to the last digit so that i = j plus i++ resumes at the first
						// non-digit. For "&12Title", size 12 is applied and 'T' is read next as
						// text.
						TextBuilder text = new TextBuilder();
						
						do {
							next = BinaryIo.charAt2(this.text, j);
							if (!Character.isDigit(next)) {
								break;
							}
							text.append(next);
							
							j++;
						} while (j < count);
						j--;
						
						TextString prefix = text.toValue(false);
						this.activeFont.setFontSize((double)prefix.intValue());
						text.release();
					}
				}
				i = j;
			}
			else {
				// The buffer is created only when there is literal text, and flushText relies on
				// that null check to see whether anything is pending.
				if (this.pending == null) {
					this.pending = new TextBuilder();
				}
				this.pending.append(ch);
			}
		}
		// Flushes the tail so that text after the last code is kept.
		this.flushText();
		AnchorGroup result = new AnchorGroup(this.numberFormat, this.pageFormat, this.dateFormat);
		return result;
	}

	/**
	 * Builds three styles from the edit session's default style, one per section. defaultFont is
	 * active until a section code changes it.
	 */
	public HeaderFooterParser(CellGrid grid, TextString text) {
		this.text = text;
		this.numberFormat = null;
		this.pageFormat = null;
		this.dateFormat = null;
		this.currentFormat = null;
		this.locale = grid.editSession.getDefaultStyle();
		this.arialFont = new NumberStyle(this.locale);
		this.defaultFont = new NumberStyle(this.locale);
		this.timeFont = new NumberStyle(this.locale);
		this.activeFont = this.defaultFont;
		this.pending = null;
		this.fieldList = null;
	}
	
	/**
	 * Returns null when header is null. Otherwise the parser is released right after parsing,
	 * which releases its three styles, while the section lists live on in the returned group.
	 */
	public static AnchorGroup parseHeader(ValueHolder2 header, CellGrid grid) {
		AnchorGroup fi = null;
		if (header != null) {
			HeaderFooterParser p = new HeaderFooterParser(grid, header.getValue());
			fi = p.parse(grid.editSession);
			p.release();
		}
		return fi;
	}

	// Adds the pending text and fields as a segment of the current section; defaults to the center section.
	public void flushText() {
		// Does nothing when neither text nor fields are pending, so back-to-back section or font
		// codes create no empty segments.
		if (this.pending != null || this.fieldList != null) {
			// currentFormat is null only before any section code has been seen, so pageFormat is
			// still null when it is created here.
			if (this.currentFormat == null) {
				this.pageFormat = BinaryIo.createCleared();
				this.currentFormat = this.pageFormat;
				this.activeFont = this.defaultFont;
			}
			TextString text = null;
			if (this.pending != null) {
				text = this.pending.toValue(true);
			}
			HeaderFooterSegment item = new HeaderFooterSegment(this.activeFont, text, this.fieldList);
			BinaryIo.insertItem(this.currentFormat, item, false);
			if (this.pending != null) {
				this.pending.release();
				this.pending = null;
			}
			// fieldList is not released here because the segment now holds it and releases it in
			// its own onDealloc.
			this.fieldList = null;
		}
	}
	
	public void addField(FormulaConstants.HeaderFooterToken field) {
		if (this.fieldList == null) {
			this.fieldList = BinaryIo.createCleared();
		}
		// count is the length of the text gathered so far in this segment, which places the field
		// within that text. For example, "Page &P" stores offset 5.
		int count = 0;
		if (this.pending != null) {
			count = BinaryIo.lengthOf2(this.pending.toValue(false));
		}
		HeaderFooterField item = new HeaderFooterField(field, count);
		BinaryIo.insertItem(this.fieldList, item, false);
	}

	@Override
	public void onDealloc() {
		if (this.arialFont != null) {
			this.arialFont.release();
			this.arialFont = null;
		}
		if (this.defaultFont != null) {
			this.defaultFont.release();
			this.defaultFont = null;
		}
		if (this.timeFont != null) {
			this.timeFont.release();
			this.timeFont = null;
		}
	}
}
