/*
 * Stores a spreadsheet cell as one of six sub-records chosen by biffType: FORMULA (0x06), RK
 * (0x27E), LABELSST (0xFD), BLANK (0x201), NUMBER (0x203) or BOOLERR (0x205). Every char accessor,
 * readValue and writeValue switches on biffType and forwards to the matching field. That field
 * must exist before these calls: the constructor leaves all six null, and readValue, createValue
 * or a typed setter fills one in. The typed setters go through setCellType, which saves the three
 * shared chars, releases every sub-record and builds a new one of the requested kind.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/** a record for cell content, contents varies for cell type */
class CellRecord2 extends RefCounted {
	/**
	 * Sheet whose parent workbook setLabel and getLabel use to map label text to an index and
	 * back; it is also passed to the formula record.
	 */
	public Worksheet sheet = null;
	/**
	 * Record type code that picks the live sub-record field. For any code other than the six
	 * handled ones, the char getters return 0, the char setters do nothing, and readValue and
	 * writeValue return false.
	 */
	public char biffType = '\0';
	public TripleCharRule blankCell = null;
	public FlagsRecord7 boolErrCell = null;
	public IndexedRecord labelCell = null;
	public ScaleSetting numberCell = null;
	public NumberRecord rkCell = null;
	public FormulaCell formulaCell = null;
	/**
	 * Reported kind of the cell; setCellType compares against it to decide whether to rebuild, so
	 * it has to stay in step with biffType.
	 */
	public XlsEnums.CellType cellType = XlsEnums.CellType._xls_cell_blank;
	/**
	 * Reads the second of the three chars every sub-record carries; for a formula cell it comes
	 * from the formula's data record.
	 */
	public char getSecondChar()
	{
		char result = 0;
		switch (biffType)
		{
			case 0x06: // FORMULA
				result = formulaCell.getFormulaData().getSecondChar();
				break;
			case 0x27E: // RK
				result = rkCell.getSecondChar();
				break;
			case 0xFD: // LABELSST
				result = labelCell.getSecondChar();
				break;
			case 0x201: // BLANK
				result = blankCell.getSecondChar();
				break;
			case 0x203: // NUMBER
				result = numberCell.getSecondChar();
				break;
			case 0x205: // BOOLERR
				result = boolErrCell.getSecondChar();
				break;
		}
		return result;
	}
	public void setSecondChar(char b) {
		switch (biffType) {
		case 0x06:
			formulaCell.getFormulaData().setSecondChar(b);
			break;
		case 0x27E:
			rkCell.setSecondChar(b);
			break;
		case 0xFD:
			labelCell.setSecondChar(b);
			break;
		case 0x201:
			blankCell.setSecondChar(b);
			break;
		case 0x203:
			numberCell.setSecondChar(b);
			break;
		case 0x205:
			boolErrCell.setSecondChar(b);
			break;
		}
	}
	/**
	 * Builds a fresh sub-record for the current biffType and seeds its three chars. setCellType
	 * calls it only after releasing every sub-record. For an unknown biffType nothing is created.
	 */
	public void createValue(char a, char b, char c) {
		CharTripleRecord item = null;
		switch (biffType) {
		case 0x06:
			formulaCell = new FormulaCell();
			item = formulaCell.getFormulaData();
			break;
		case 0x27E:
			rkCell = new NumberRecord();
			item = rkCell;
			break;
		case 0xFD:
			labelCell = new IndexedRecord();
			item = labelCell;
			break;
		case 0x201:
			blankCell = new TripleCharRule();
			item = blankCell;
			break;
		case 0x203:
			numberCell = new ScaleSetting();
			item = numberCell;
			break;
		case 0x205:
			boolErrCell = new FlagsRecord7();
			item = boolErrCell;
			break;
		}
		if (item != null) {
			item.setFirstChar(a);
			item.setSecondChar(b);
			item.setThirdChar(c);
		}
	}
	/**
	 * The sub-record is rebuilt only if the kind changes; otherwise the existing ScaleSetting
	 * receives the value.
	 */
	public void setNumber(double value)
	{
		setCellType(XlsEnums.CellType._xls_cell_number);
		numberCell.setValue(value);
	}
	public void setLabel(TextString value) {
		setCellType(XlsEnums.CellType._xls_cell_label);
		// The label is stored as an index looked up through the workbook, not as text; getLabel
		// turns the index back into text.
		int index = sheet.getParent().findNameIndex(value);
		labelCell.setIndex(index);
	}
	/** sets this cell to a blank with the properties of the given ref */
	public void setFromCellRef(CharRangeRecord sref, char c) {
		char propsIndex = sref.getKey();
		// The xf index is the ref's first index plus the offset c; for example, first index 3 and
		// c = 2 give 5, cut to 16 bits by the char cast.
		char xf_idx = (char)(sref.getFirstIndex() + c);
		char fontIndex = sref.getValue(c);
		// biffType and cellType are left as they are, so the accessors see this blank only when
		// the cell was built with type 0x201.
		this.blankCell = new TripleCharRule();
		this.blankCell.setAll(propsIndex, xf_idx, fontIndex);
	}
	/** sets this cell to an RK with the properties of the given ref */
	public void setFromRkValue(ExtendedCharRangeRecord mrkref, char c) {
		char key = mrkref.getKey();
		// Same offset rule as setFromCellRef, and the RK value comes from the ref's entry at
		// position c; the cell's type fields are not changed.
		char xf_idx = (char)(mrkref.getFirstIndex() + c);
		char xf_rk = mrkref.getValue(c);
		PackedNumber rkItem = mrkref.getEntry(c);
		this.rkCell = new NumberRecord();
		this.rkCell.setValues(key, xf_idx, xf_rk, rkItem);
	}
	public void setBoolErr(XlsEnums.BoolErrorValue value) {
		setCellType(XlsEnums.CellType._xls_cell_boolerr);
		boolErrCell.setErrorValue(value);
	}
	/** forces cell value to a specific kind of content */
	public void setCellType(XlsEnums.CellType newType) {
		// Same kind: the current sub-record and its data are kept untouched.
		if (newType == cellType) {
			return;
		}
		cellType = newType;
		// The three chars are read before anything is released, because the getters read from the
		// live field; createValue copies them into the new record at the end. For example, a
		// NUMBER cell with chars (5, 2, 15) becomes a LABELSST cell with the same three chars.
		char a = getFirstChar();
		char b = getSecondChar();
		char c = getThirdChar();
		int newBiff = biffType;
		// Every field is released, not just the live one, so no stale sub-record survives the
		// switch.
		if (blankCell != null) {
			blankCell.release();
			blankCell = null;
		}
		if (boolErrCell != null) {
			boolErrCell.release();
			boolErrCell = null;
		}
		if (labelCell != null) {
			labelCell.release();
			labelCell = null;
		}
		if (numberCell != null) {
			numberCell.release();
			numberCell = null;
		}
		if (rkCell != null) {
			rkCell.release();
			rkCell = null;
		}
		if (formulaCell != null) {
			formulaCell.release();
			formulaCell = null;
		}
		switch (newType) {
		case _xls_cell_boolerr:
			newBiff = 0x205;
			break;
		case _xls_cell_number:
			newBiff = 0x203;
			break;
		case _xls_cell_label:
			newBiff = 0xFD;
			break;
		case _xls_cell_blank:
			newBiff = 0x201;
			break;
		case _xls_cell_rk:
			newBiff = 0x27E;
			break;
		case _xls_cell_formula:
			newBiff = 0x06;
			break;
		// A kind with no mapping keeps the old biffType, so createValue rebuilds the same record
		// type.
		default:
			break;
		}
		biffType = (char)newBiff;
		createValue(a, b, c);
	}
	public void setBool(boolean value) {
		setCellType(XlsEnums.CellType._xls_cell_boolerr);
		boolErrCell.setFlag(value);
	}
	/** sets the formula; if it cannot be stored, the cell falls back to
	a label with the formula's text. Returns whether the formula was stored */
	public boolean setFormula(StyleRecord value) {
		// Switching kind drops any earlier formula record. On failure, setLabel switches again, so
		// the formula record just made is released and the cell ends as LABELSST holding the
		// formula's tooltip text.
		setCellType(XlsEnums.CellType._xls_cell_formula);
		boolean done = formulaCell.updateFormula(sheet, value);
		if (!done) {
			setLabel(value.getTooltip());
		}
		return done;
	}
	/**
	 * Creates the sub-record that matches biffType and lets it parse length bytes from source;
	 * this is the path that fills in a cell built by the constructor. The parse result is
	 * returned.
	 */
	public boolean readValue(Worksheet sheet, FormatChar context, LittleEndianReader source, int length) {
		boolean result = false;
		switch (biffType) {
		case 0x06:
			formulaCell = new FormulaCell();
			result = formulaCell.readFormula(sheet, context, source, length);
			break;
		case 0x27E:
			rkCell = new NumberRecord();
			result = rkCell.parseBytes(context, source, length);
			break;
		case 0xFD:
			labelCell = new IndexedRecord();
			result = labelCell.parseBytes(context, source, length);
			break;
		case 0x201:
			blankCell = new TripleCharRule();
			result = blankCell.parseBytes(context, source, length);
			break;
		case 0x203:
			numberCell = new ScaleSetting();
			result = numberCell.parseBytes(context, source, length);
			break;
		case 0x205:
			boolErrCell = new FlagsRecord7();
			result = boolErrCell.parseBytes(context, source, length);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}
	public boolean writeValue(Worksheet sheet, FormatChar context, PaddingWriter output) {
		boolean result = false;
		switch (biffType) {
		case 0x06:
			// Formula cells are written through the formula record's recalculate; every other kind
			// writes itself via matchPrefix, with biffType passed as the record type.
			result = formulaCell.recalculate(sheet, context, output);
			break;
		case 0x27E:
			result = rkCell.matchPrefix(biffType, context, output);
			break;
		case 0xFD:
			result = labelCell.matchPrefix(biffType, context, output);
			break;
		case 0x201:
			result = blankCell.matchPrefix(biffType, context, output);
			break;
		case 0x203:
			result = numberCell.matchPrefix(biffType, context, output);
			break;
		case 0x205:
			result = boolErrCell.matchPrefix(biffType, context, output);
			break;
		}
		return result;
	}
	public char getFirstChar()
	{
		char result = 0;
		switch (biffType)
		{
			case 0x06:
				result = formulaCell.getFormulaData().getFirstChar();
				break;
			case 0x27E:
				result = rkCell.getFirstChar();
				break;
			case 0xFD:
				result = labelCell.getFirstChar();
				break;
			case 0x201:
				result = blankCell.getFirstChar();
				break;
			case 0x203:
				result = numberCell.getFirstChar();
				break;
			case 0x205:
				result = boolErrCell.getFirstChar();
				break;
		}
		return result;
	}
	public void setFirstChar(char b) {
		switch (biffType) {
		case 0x06:
			formulaCell.getFormulaData().setFirstChar(b);
			break;
		case 0x27E:
			rkCell.setFirstChar(b);
			break;
		case 0xFD:
			labelCell.setFirstChar(b);
			break;
		case 0x201:
			blankCell.setFirstChar(b);
			break;
		case 0x203:
			numberCell.setFirstChar(b);
			break;
		case 0x205:
			boolErrCell.setFirstChar(b);
			break;
		}
	}
	public void setThirdChar(char b) {
		switch (biffType) {
		case 0x06:
			formulaCell.getFormulaData().setThirdChar(b);
			break;
		case 0x27E:
			rkCell.setThirdChar(b);
			break;
		case 0xFD:
			labelCell.setThirdChar(b);
			break;
		case 0x201:
			blankCell.setThirdChar(b);
			break;
		case 0x203:
			numberCell.setThirdChar(b);
			break;
		case 0x205:
			boolErrCell.setThirdChar(b);
			break;
		}
	}
	public char getThirdChar()
	{
		char result = 0;
		switch (biffType)
		{
			case 0x06:
				result = formulaCell.getFormulaData().getThirdChar();
				break;
			case 0x27E:
				result = rkCell.getThirdChar();
				break;
			case 0xFD:
				result = labelCell.getThirdChar();
				break;
			case 0x201:
				result = blankCell.getThirdChar();
				break;
			case 0x203:
				result = numberCell.getThirdChar();
				break;
			case 0x205:
				result = boolErrCell.getThirdChar();
				break;
		}
		return result;
	}
	public double getNumber() {
		// Only NUMBER cells read the ScaleSetting; every other type is read as RK, so rkCell must
		// exist for them.
		if (biffType == 0x203) {
			return numberCell.getValue();
		}
		return rkCell.getNumber();
	}
	/**
	 * Looks up the stored index in the workbook's global records, the reverse of the findNameIndex
	 * lookup done by setLabel.
	 */
	public TextString getLabel() { return sheet.getParent().getGlobalRecords().readPageEntry(labelCell.getIndex()); }
	/** whether the BOOLERR cell holds a boolean (not an error), as SheetCellEntry reads it */
	public boolean getBoolValue() {
		return boolErrCell.isPlain();
	}
	/** the boolean the cell holds, read by SheetCellEntry when getBoolValue is set */
	public boolean isError() {
		return boolErrCell.isTrueFlag();
	}
	public XlsEnums.BoolErrorValue getErrorValue() {
		return boolErrCell.getErrorValue();
	}
	public void clearValue() {
		// Clearing means switching to BLANK, which keeps the three shared chars but drops the
		// value.
		setCellType(XlsEnums.CellType._xls_cell_blank);
	}
	public char getBiffType() { return biffType; }
	@Override
	public void onDealloc() {
		// Releases whichever sub-records exist, skipping null fields, and nulls each one so a
		// second call does nothing.
		if (blankCell != null) {
			blankCell.release();
			blankCell = null;
		}
		if (boolErrCell != null) {
			boolErrCell.release();
			boolErrCell = null;
		}
		if (labelCell != null) {
			labelCell.release();
			labelCell = null;
		}
		if (numberCell != null) {
			numberCell.release();
			numberCell = null;
		}
		if (rkCell != null) {
			rkCell.release();
			rkCell = null;
		}
		if (formulaCell != null) {
			formulaCell.release();
			formulaCell = null;
		}
	}
	public FormulaCell getFormulaCell() { return formulaCell; }
	/** returns null when the cell holds no formula */
	public StyleRecord getFormulaResult() {
		return formulaCell != null ? formulaCell.getFormulaValue(sheet) : null;
	}
	public int getFormulaSize() {
		// The formula record's revision is reported as the size, or 0 when there is no formula.
		return formulaCell != null ? formulaCell.getRevision() : 0;
	}
	public void refreshFormula() {
		if (formulaCell != null) {
			formulaCell.reset();
		}
	}
	public XlsEnums.CellType getCellType() { return cellType; }
	
	/**
	 * Maps the type code to a kind; 0x201 and any unknown code become blank. No sub-record is
	 * created here, so readValue, createValue or a typed setter must come before the accessors.
	 */
	public CellRecord2(Worksheet shee, char type) {
		super();
		sheet = shee;
		biffType = type;
		switch (biffType) {
		case 0x06:
			cellType = XlsEnums.CellType._xls_cell_formula;
			break;
		case 0x27E:
			cellType = XlsEnums.CellType._xls_cell_rk;
			break;
		case 0xFD:
			cellType = XlsEnums.CellType._xls_cell_label;
			break;
		case 0x203:
			cellType = XlsEnums.CellType._xls_cell_number;
			break;
		case 0x205:
			cellType = XlsEnums.CellType._xls_cell_boolerr;
			break;
		default:
			cellType = XlsEnums.CellType._xls_cell_blank;
			break;
		}
		blankCell = null;
		boolErrCell = null;
		labelCell = null;
		numberCell = null;
		rkCell = null;
		formulaCell = null;
	}
}
