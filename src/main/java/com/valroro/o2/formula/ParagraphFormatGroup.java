package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.NumberValue;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Format rule made of paragraph settings followed by run settings; both are read and written in
 * that order.
 */
class ParagraphFormatGroup extends FormatRule {

	// Paragraph rule settings.
	protected ParagraphIndentSettings paragraphSettings;

	// Character formatting rule settings.
	protected RowCriteriaList runSettings;

	// Constructor.
	public ParagraphFormatGroup() {
		paragraphSettings = new ParagraphIndentSettings();
		runSettings = new RowCriteriaList();
	}

	// Computes the estimated size of the paragraph format and character format rules.
	//
	// @param cr current character.
	// @return the estimated size of the paragraph format and character format rules.
	@Override
	public int length(FormatChar cr) {
		return getParagraphSettings().estimateSize() + getRunSettings().estimateSize();
	}

	// If the given length is too large, returns a new length.
	//
	// @param cr current character.
	// @param i_length given length.
	// @return the new length.
	@Override
	public int maskValue(FormatChar cr, int i_length) {
		int i_result = i_length;
		// Lengths over 0x2020 are cut to the paragraph part plus 2, then whole run entries that
		// fit, e.g. start 10 and entry size 8 give 10 + 8190/8*8 = 8194.
		if (i_result > 0x2020)
		{
			int i_start = getParagraphSettings().estimateSize() + 2;
			int i_count = IntQuadBounds.getSize();
			i_result = i_start + (0x2020 - i_start) / i_count * i_count;
		}
		return i_result;
	}

	// Splits a length into chunks that are whole multiples of the entry size.
	//
	// @param cr current character.
	// @param i_end end position.
	// @param i_start start position.
	// @param i_res limit passed on for each chunk.
	// @return a list of the chunk sizes.
	@Override
	public ObjectVector expandList(FormatChar cr, int i_end, int i_start, int i_res) {
		// Result.
		ObjectVector oList_result;
		oList_result = BinaryIo.createCleared();

		int i_resultRem = 0;
		int i_resultCount = 0;
		int i_index = i_end - i_start;
		int i_char = IntQuadBounds.getSize();
		// Loop until the whole length has been split.
		while (i_index > 0)
		{
			// Get the size of the next chunk.
			i_resultRem = MathUtil.clampNonNegative(i_res, i_index);
			// Round it down to whole entries.
			i_resultCount = (i_resultRem / i_char) * i_char;
			// If no whole entry fits, the rest goes in one last chunk.
			if (i_resultCount <= 0)
				i_resultCount = i_index;
			// Add the chunk size to the result.
			BinaryIo.insertItem(oList_result, NumberValue.of(i_resultCount), true);
			// Get the length not yet split.
			i_index -= i_resultCount;
		}

		return oList_result;
	}

	// Gets the paragraph restrictions.
	//
	// @return the paragraph restrictions.
	public ParagraphIndentSettings getParagraphSettings() {
		return paragraphSettings;
	}

	// Gets the format rule.
	//
	// @return the format rule.
	public RowCriteriaList getRunSettings() {
		return runSettings;
	}

	// Gets the default char.
	//
	// @return the default char.
	@Override
	public char getDefaultChar() {
		return 0x003C;
	}

	@Override
	public void onDealloc() {
		clearParagraphSettings();
		clearRunSettings();
	}

	// Clears the paragraph settings.
	public void clearParagraphSettings() {
		paragraphSettings = null;
	}

	// Clears the run settings.
	public void clearRunSettings() {
		runSettings = null;
	}

	// Reads the paragraph and run settings.
	@Override
	public boolean parseBytes(FormatChar cr, LittleEndianReader in,
			int i_length) {
		return getParagraphSettings().applyFrom(in) && getRunSettings().read(in);
	}

	@Override
	public boolean accepts(CharRange range) {
		// The run settings' answer is ignored; every range is accepted.
		getRunSettings().accepts(range);
		return true;
	}

	// Writes the paragraph and run settings.
	@Override
	public boolean writeBytes(FormatChar cr, PaddingWriter out) {
		return getParagraphSettings().matchesBits(out) && getRunSettings().evaluate(out);
	}

}
