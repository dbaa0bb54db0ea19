/*
 * Reads, writes and sizes a rule record made of a range, two border records, a fill format, a run
 * of 16-bit flag fields, a rule type and two texts whose counts are written ahead of them.
 * parseBytes and writeBytes walk these parts in the same fixed order and stop at the first failing
 * part. length adds up the same parts. computeBounds turns the range into four edge values and
 * trims one of them using the next type-241 cell record. The four check methods compare those
 * edges with a requested position or area to decide whether an action is refused. onDealloc drops
 * the parts and releases both texts.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Conditional formatting attribute rule.
 */
class ConditionalFormattingRule extends FormatRule {

    public char getCharsetFlag() { 
		return charsetFlag; 
	}

    public char getSchemeFlag() { 
		return schemeFlag; 
	}

    public char getNumberFormatFlag() {
		return numberFormatFlag; 
	}

    public char getSizeFlag() { 
		return sizeFlag; 
	}

    public TextString getFormulaText() { 
		return formulaText; 
	}

    public TextString getFormulaTextAlt() { 
		return formulaTextAlt; 
	}

	@Override
	public int length(FormatChar context) {
		// Sums the same parts writeBytes emits: the four sub-parts' estimated sizes, then 30 fixed
		// bytes for the flags, ruleType and the two text counts, then both texts.
		int total = 0;
		total += getRange().estimateSize();
		total += getPrimaryBorder().estimateSize();
		total += getSecondaryBorder().estimateSize();
		total += getFillFormat().estimateSize();

		total += 10 * 2;
		total += 5 * 2;

		char charValue = context.getValue();

		// Context values of 1536 and up select the wide-character text form, while 1535 or below
		// keeps the narrow one. parseBytes and writeBytes use the same test, so the size agrees
		// with what is written.
		boolean useWideChars = (charValue >= 1536);

		total += ShapeConverter.recordLengthFlagged(useWideChars, getFormulaText(), false);

		total += ShapeConverter.recordLengthFlagged(useWideChars, getFormulaTextAlt(), false);

		return total;
	}

    public FloatQuadBounds getRange() { 
		return range; 
	}

    @Override
    public SpreadsheetStyles.ProtectionResult checkAction(CellBlock block, int myRef, char action, int column, int depth) {
        SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        CharHolder colFirst = new CharHolder((char)0);
        CharHolder colNext = new CharHolder((char)0);
        CharHolder rowFirst = new CharHolder((char)0);
        CharHolder rowLast = new CharHolder((char)0);

        // All four holders are filled, and colNext already carries any trim from the next type-241
        // record.
        this.computeBounds (block, myRef, colFirst, colNext, rowFirst, rowLast);
        // Refused only when column lies above colFirst and at most rowFirst. With colFirst 2 and
        // rowFirst 5, column 3, 4 or 5 is refused, while 2 and 6 are allowed.
        if ((colFirst.getValue() < column) && (column <= rowFirst.getValue())) {
            result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_pivot_table;
        }
        return result;
    }

    @Override
    public SpreadsheetStyles.ProtectionResult checkAction(CellBlock block, int myRef, char action, int column, int outer, int depth, int another) {
        SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        CharHolder colFirst = new CharHolder((char)0);
        CharHolder colNext = new CharHolder((char)0);
        CharHolder rowFirst = new CharHolder((char)0);
        CharHolder rowLast = new CharHolder((char)0);

        this.computeBounds (block, myRef, colFirst, colNext, rowFirst, rowLast);
        // Refused when colFirst..rowFirst overlaps column..depth and colNext..rowLast overlaps
        // outer..another. With edges 2..5 and 10..12 and a request of 4..8 by 11..20, both pairs
        // overlap, so the action is refused.
        if ((colFirst.getValue() <= depth) && (rowFirst.getValue() >= column) &&
            (colNext.getValue() <= another) && (rowLast.getValue() >= outer)) {
            result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_pivot_table;
        }
        return result;
    }

    public char getPatternFlag() { 
		return patternFlag; 
	}

    public char getColorFlag() { 
		return colorFlag; 
	}

    public char getFontWeightFlag() { 
		return fontWeightFlag; 
	}

    public char getItalicFlag() { 
		return italicFlag; 
	}

    public char getUnderlineFlag() { 
		return underlineFlag; 
	}

    public char getStrikeFlag() { 
		return strikeFlag; 
	}

    public char getEscapementFlag() { 
		return escapementFlag; 
	}

    public char getFamilyFlag() { 
		return familyFlag; 
	}


    public void setPatternFlag(char flag) {
        this.patternFlag = flag;
    }

    /**
     * The previous text is released and nulled before the incoming one is passed through toOperand
     * and stored.
     */
    public void setFormulaText(TextString text) {
        if (this.formulaText != null) {
            this.formulaText.release();
            this.formulaText = null;
        }
        this.formulaText = BinaryIo.toOperand(text, true, FormatConstants.TriState._invalid_bool);
    }

    /**
     * Writes the range's third, first, fourth and second point values into the holders in that
     * order. Any null holder is skipped, so callers may ask for only some edges.
     */
    public void computeBounds(CellBlock block, int myRef, CharHolder rangeLenA, CharHolder rangeColA, CharHolder rangeLenB, CharHolder rangeColB) {
        FloatQuadBounds quadBounds = this.getRange();

        char colFirst = quadBounds.thirdPoint.value;
        char colNext = quadBounds.firstPoint.value;
        char rowFirst = quadBounds.fourthPoint.value;
        char rowLast = quadBounds.secondPoint.value;

        // Searches from the record after myRef, with the widest int bound, for the next cell
        // record of type 241. Its handler is cast to ConditionRecord, so such a record must carry
        // one.
        CellRecord3 next = block.findCellFrom((char)241, (myRef + 1), 0x7FFFFFFF);
        if (next != null) {
            // adjusted by the following record of type 0xF1
            ConditionRecord nextRule = (ConditionRecord) next.getHandler();
            // A positive sixth code moves colNext back by the code plus one, so firstPoint 10 with
            // code 3 gives 6. A code of 0 leaves it unchanged.
            if (nextRule.getSixthCode() > 0) {
                colNext -= (char)(nextRule.getSixthCode() + 1);
            }
        }

        if (rangeLenA != null) {
            rangeLenA.setValue (colFirst);
        }
        if (rangeColA != null) {
            rangeColA.setValue(colNext);
        }
        if (rangeLenB != null) {
            rangeLenB.setValue(rowFirst);
        }
        if (rangeColB != null) {
            rangeColB.setValue(rowLast);
        }

        return;
    }

    @Override
    public boolean accepts(CharRange range) {
		// Inactive ranges are ignored. Otherwise the range and the three sub-parts each receive
		// it, and the method returns true either way.
		if (range.isActive()) {
			this.range.accepts(range);

			this.primaryBorder.accepts(range);

			this.secondaryBorder.accepts(range);

			this.fillFormat.accepts(range);
		}

        return true;
    }

    @Override
    public boolean parseBytes(FormatChar context, LittleEndianReader scan, int length) {
        boolean validData = true;

        // Parts are read in the order writeBytes emits them. Once one fails, the && short-circuits
        // and no later part is read.
        if (validData && this.getRange().isWithin(scan)) {
            // ok
        } else {
            validData = false;
        }

        if (validData && this.getPrimaryBorder().readValue(scan)) {
            // ok
        } else {
            validData = false;
        }

        if (validData && this.getSecondaryBorder().readValue(scan)) {
            // ok
        } else {
            validData = false;
        }

        if (validData && this.getFillFormat().readValue(scan)) {
            // ok
        } else {
            validData = false;
        }

        // The fixed fields are read only when all four parts succeeded. Their order must match
        // writeBytes exactly, or every later field is misread.
        if (validData) {
        this.setPatternFlag(BinaryIo.readChar2(scan));
        this.setColorFlag(BinaryIo.readChar2(scan));
        this.setFontWeightFlag(BinaryIo.readChar2(scan));
        this.setItalicFlag(BinaryIo.readChar2(scan));
        this.setUnderlineFlag(BinaryIo.readChar2(scan));
        this.setStrikeFlag(BinaryIo.readChar2(scan));
        this.setEscapementFlag(BinaryIo.readChar2(scan));
        this.setFamilyFlag(BinaryIo.readChar2(scan));
        this.setCharsetFlag(BinaryIo.readChar2(scan));
        this.setSchemeFlag(BinaryIo.readChar2(scan));
        this.setNumberFormatFlag(BinaryIo.readChar2(scan));
        // ruleType is read with cursorChar rather than readChar2, pairing with the writeCharAlt
        // call that writes it.
        this.ruleType = BinaryIo.cursorChar(scan);
        this.setSizeFlag(BinaryIo.readChar2(scan));

        // Both counts come before either text, so both are read first and each text is then read
        // with its own count.
        char lenFormula = BinaryIo.readChar2(scan);
        char lenFormula2 = BinaryIo.readChar2(scan);

        boolean useWideChars = (context.getValue() >= 1536);
        // The handle returned by the reader is released once the setter has stored the text, and a
        // null handle is skipped.
        TextString handle = ShapeConverter.readStringWithCount(useWideChars, lenFormula, scan);
        this.setFormulaText(handle);
        if (handle != null) {
            handle.release();
        }

        handle = ShapeConverter.readStringWithCount(useWideChars, lenFormula2, scan);
        this.setFormulaTextAlt(handle);
        if (handle != null) {
            handle.release();
        }
        }

        return validData;
    }

    @Override
    public boolean writeBytes(FormatChar context, PaddingWriter writer) {
        boolean validData = true;

        // Each step runs only while validData is still true, so the first failing write stops all
        // later output and the method returns false.
        if (validData && this.getRange().isWithin(writer)) {
            // ok
        } else {
            validData = false;
        }

        if (validData && this.getPrimaryBorder().writeValue(writer)) {
            // ok
        } else {
            validData = false;
        }

        if (validData && this.getSecondaryBorder().writeValue(writer)) {
            // ok
        } else {
            validData = false;
        }

        if (validData && this.getFillFormat().writeValue(writer)) {
            // ok
        } else {
            validData = false;
        }

        if (validData) {

            if (validData && BinaryIo.writeChar2(writer, this.getPatternFlag())) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, this.getColorFlag())) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, this.getFontWeightFlag())) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, this.getItalicFlag())) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, this.getUnderlineFlag())) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, this.getStrikeFlag())) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, this.getEscapementFlag())) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, this.getFamilyFlag())) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, this.getCharsetFlag())) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, this.getSchemeFlag())) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, this.getNumberFormatFlag())) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeCharAlt(writer, this.ruleType)) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, this.getSizeFlag())) {
                // ok
            } else {
                validData = false;
            }

            // The text lengths are narrowed to char so they take the same 16-bit slots that
            // parseBytes reads back as counts.
            if (validData && BinaryIo.writeChar2(writer, (char)BinaryIo.lengthOf2(this.getFormulaText()))) {
                // ok
            } else {
                validData = false;
            }

            if (validData && BinaryIo.writeChar2(writer, (char)BinaryIo.lengthOf2(this.getFormulaTextAlt()))) {
                // ok
            } else {
                validData = false;
            }

            boolean useWideChars = (context.getValue() >= 1536);

            // The texts follow both counts and use the same wide-or-narrow choice as length and
            // parseBytes.
            if (validData && ShapeConverter.matchesWithFlag(useWideChars, this.getFormulaText(), false, writer)) {
                // ok
            } else {
                validData = false;
            }

            if (validData && ShapeConverter.matchesWithFlag(useWideChars, this.getFormulaTextAlt(), false, writer)) {
                // ok
            } else {
                validData = false;
            }
        }

        return validData;
    }

    @Override
    public SpreadsheetStyles.ProtectionResult checkAlt(CellBlock block, int myRef, char action, int column, int outer) {
        SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        CharHolder colFirst = new CharHolder((char)0);
        CharHolder colNext = new CharHolder((char)0);
        CharHolder rowFirst = new CharHolder((char)0);
        CharHolder rowLast = new CharHolder((char)0);

        this.computeBounds (block, myRef, colFirst, colNext, rowFirst, rowLast);
        // Applies the single-position test to the other pair of edges. With colNext 10 and rowLast
        // 12, column 11 or 12 is refused, while 10 is allowed.
        if ((colNext.getValue() < column) && (column <= rowLast.getValue())) {
            result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_pivot_table;
        }
        return result;
    }

    @Override
    public SpreadsheetStyles.ProtectionResult checkAlt(CellBlock block, int myRef, char action, int column, int outer, int depth, int another) {
        SpreadsheetStyles.ProtectionResult result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_allowed;
        CharHolder colFirst = new CharHolder((char)0);
        CharHolder colNext = new CharHolder((char)0);
        CharHolder rowFirst = new CharHolder((char)0);
        CharHolder rowLast = new CharHolder((char)0);

        // With edges 2..5 and 10..12, a request of 1..8 by 9..20 contains the rule, so the action
        // is allowed. A request of 3..8 by 9..20 still overlaps, but colFirst 2 is below column 3,
        // so the action is refused.
        this.computeBounds (block, myRef, colFirst, colNext, rowFirst, rowLast);
        // Overlapping the given area without lying completely inside it
        if (((colFirst.getValue() < column) || (rowFirst.getValue() > depth) ||
             (colNext.getValue() < outer) || (rowLast.getValue() > another)) &&
            (colFirst.getValue() <= depth) && (rowFirst.getValue() >= column) &&
            (colNext.getValue() <= another) && (rowLast.getValue() >= outer)) {
            result = SpreadsheetStyles.ProtectionResult._spreadsheet_action_not_allowed_pivot_table;
        }
        return result;
    }

    /**
     * Leaves range null; length, parseBytes, writeBytes, accepts and computeBounds would then
     * throw, so this is meant only for onDealloc().
     */
    public void clearRange() {
        this.range = null;
    }

    public void setFormulaTextAlt(TextString text) {
        if (this.formulaTextAlt != null) {
            this.formulaTextAlt.release();
            this.formulaTextAlt = null;
        }
        this.formulaTextAlt = BinaryIo.toOperand(text, true, FormatConstants.TriState._invalid_bool);
    }
    public void setColorFlag(char flag) {
        this.colorFlag = flag;
    }
    /**
     * Returns the live part, which is null only after onDealloc has cleared it.
     */
    public CharValueRecord getPrimaryBorder() { 
        return primaryBorder; 
    }

    public void setFontWeightFlag(char flag) {
        this.fontWeightFlag = flag;
    }

    /**
     * Drops the reference without calling release on it, unlike the two texts, which onDealloc
     * releases.
     */
    public void clearPrimaryBorder() {
        this.primaryBorder = null;
    }

    public void setItalicFlag(char flag) {
        this.italicFlag = flag;
    }

    public void setUnderlineFlag(char flag) {
        this.underlineFlag = flag;
    }

    public void setStrikeFlag(char flag) {
        this.strikeFlag = flag;
    }

    public CharValueRecord getSecondaryBorder() { 
        return secondaryBorder; 
    }

    public void setEscapementFlag(char flag) {
        this.escapementFlag = flag;
    }
    public void clearSecondaryBorder() {
        this.secondaryBorder = null;
    }

    public CharValueField getFillFormat() { 
        return fillFormat; 
    }

    public void setFamilyFlag(char flag) {
        this.familyFlag = flag;
    }
    public void clearFillFormat() {
        this.fillFormat = null;
    }
    public void setCharsetFlag(char flag) {
        this.charsetFlag = flag;
    }

    public void setSchemeFlag(char flag) {
        this.schemeFlag = flag;
    }


    public void setNumberFormatFlag(char flag) {
        this.numberFormatFlag = flag;
    }
    public void setSizeFlag(char flag) {
        this.sizeFlag = flag;
    }
    @Override
    public void onDealloc() {
        // The parts are dropped first. Each text is then released and nulled, so a second call
        // skips it.
        this.clearRange();
        this.clearPrimaryBorder();
        this.clearSecondaryBorder();
        this.clearFillFormat();

        if (this.formulaText != null) {
            this.formulaText.release();
            this.formulaText = null;
        }

        if (this.formulaTextAlt != null) {
            this.formulaTextAlt.release();
            this.formulaTextAlt = null;
        }
        return;
    }

    /**
     * ruleType is public and uses cursorChar and writeCharAlt, unlike the protected flag fields,
     * which go through readChar2 and writeChar2.
     */
    public char ruleType = (char) 0;

    /**
     * The parts are built eagerly, so their getters return non-null objects until onDealloc clears
     * them.
     */
    protected FloatQuadBounds range = new FloatQuadBounds();

    protected CharValueRecord primaryBorder = new CharValueRecord();
    protected CharValueRecord secondaryBorder = new CharValueRecord();
    protected CharValueField fillFormat = new CharValueField();

	/**
	 * Each flag holds one 16-bit field of the fixed block, in the order read and written, except
	 * that ruleType sits between numberFormatFlag and sizeFlag.
	 */
	protected char patternFlag = 0;
	protected char colorFlag = 0;
	protected char fontWeightFlag = 0;
	protected char italicFlag = 0;
	protected char underlineFlag = 0;
	protected char strikeFlag = 0;
	protected char escapementFlag = 0;
	protected char familyFlag = 0;
	protected char charsetFlag = 0;
	protected char schemeFlag = 0;
	protected char numberFormatFlag = 0;
	protected char sizeFlag = 0;

	/**
	 * Both texts start as empty strings rather than null, so length and writeBytes have a value to
	 * measure before any parse.
	 */
	protected TextString formulaText = new TextString("");

	protected TextString formulaTextAlt = new TextString("");
}
