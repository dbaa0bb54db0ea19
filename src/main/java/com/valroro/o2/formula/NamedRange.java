package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * A workbook's defined name: its name, its formula text (with the leading '=' of cell formulas)
 * and the index of the sheet it is local to, -1 for a name of the whole workbook. The formula is
 * parsed on first use and kept.
 */
class NamedRange extends RefCounted {
	public TextString name = null;
	public TextString formula = null;
	public int localSheetId = -1;
	public CellContent content = null;

	public NamedRange(TextString name, TextString formula, int localSheetId) {
		this.name = (name != null) ? (TextString) name.retain() : null;
		this.formula = (formula != null) ? (TextString) formula.retain() : null;
		this.localSheetId = localSheetId;
	}

	/**
	 * True for the same name (compared without case, as sheet formulas do) when the name belongs
	 * to the whole workbook or to the sheet at the given index.
	 */
	public boolean matches(TextString other, int sheetIndex) {
		return BinaryIo.namesEqual(name, other) && (localSheetId == -1 || localSheetId == sheetIndex);
	}

	/**
	 * The parsed formula, read in the context of the evaluating sheet; null when there is no
	 * formula or it cannot be parsed.
	 */
	public CellContent evaluate(CellAddress address) {
		if (content == null && address != null && address.owner != null && !BinaryIo.isBlank(formula)) {
			Cell parsed = FormulaGrammar.parseCellFormula(address.owner, formula, null, true);
			if (parsed != null) {
				content = parsed.detachContent();
				parsed.release();
			}
		}
		return content;
	}

	@Override
	public void onDealloc() {
		if (name != null) {
			name.release();
			name = null;
		}
		if (formula != null) {
			formula.release();
			formula = null;
		}
		if (content != null) {
			content.release();
			content = null;
		}
	}
}
