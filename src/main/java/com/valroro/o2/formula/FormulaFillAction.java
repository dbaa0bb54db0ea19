/*
 * Links a sheet's CellFormula record to a formula Cell and fills that Cell's content from the
 * record. applyValue calls applyFormula when the record has a formula. Otherwise it reads the
 * cached value through SheetLoader and either parses it or stores it as a typed value.
 * applyFormula covers three cases: hidden array parts take their text from the next record,
 * text-less shared formulas copy and shift the anchor cell's content, and any other non-blank text
 * is parsed as a new formula. The action holds one reference to the CellFormula, which callers
 * pass in already retained, and onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellTypeHolder;
import com.valroro.o2.formula.SpreadsheetStyles.FormulaType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.CellTransferKind;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;

class FormulaFillAction extends FormulaCellBase {

	public CellFormula formulaCell;

	public FormulaFillAction(SheetCellWriter handler, Cell formula,
			CellFormula cell) {
		super(handler, formula);
		formulaCell = cell;
		// formulaCell has to be assigned first, because getIndex reads its getRefCount2 to give
		// the position.
		position = this.getIndex();
	}

	@Override
	public FormulaCellBase copyWithFormula(Cell formula) {
		// Either branch gives the copy its own retained reference to the same CellFormula; a null
		// argument keeps this action's current Cell.
		if(formula != null)
			return new FormulaFillAction((SheetCellWriter) sheetHandler,
					formula, (CellFormula) ((formulaCell != null) ? formulaCell.retain() : null));
		else
			return new FormulaFillAction((SheetCellWriter) sheetHandler,
					this.formula, (CellFormula) ((formulaCell != null) ? formulaCell.retain() : null));
	}

	@Override
	public boolean isFormulaCell() {
		return formulaCell.getFormulaOrLoad() != null;
	}

	@Override
	public StyleRecord getSharedFormula() {
		return formulaCell.getFormulaOrLoad();
	}

	@Override
	public int getIndex() {
		return (formulaCell != null) ? formulaCell.getRefCount2() : 0;
	}

	@Override
	public void applyValue() {
		SheetPart sh = ((SheetCellWriter) sheetHandler).sheet;
		CellGrid view = sheetHandler.view;
		if (formulaCell.getFormulaOrLoad() != null) {
			applyFormula();
		} else {
			// The holder starts as _ct_invalid. If readCellValue leaves it unchanged, the cached
			// text is parsed as a formula rather than stored as a typed value.
			CellTypeHolder typeHolder = new CellTypeHolder(com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_invalid);
			TextString cachedText = SheetLoader.readCellValue(sh, view,
					formulaCell, typeHolder);
			if (cachedText != null) {
				Style cfm = formula.getDisplayStyle();
				DateFormat2 format = (cfm != null) ? cfm.getNumberFormat()
						: null;
				if (typeHolder.getCellType() == com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_invalid) {
					Cell cm = FormulaGrammar.parseCellFormula(view,
							cachedText, format, false);
					formula.setContentFrom(cm);
					if (cm != null)
						cm.release();
				} else {

					// With no display style or number format, the category falls back to general.
					NumberFormatCategory category = (format != null) ? format.getType()
							: NumberFormatCategory._dt_general;

					ErrorValue error = new ErrorValue();
					// Number cells hold their cached text as a decimal string that is turned into
					// a double. All other types go through setParsedValue. The ErrorValue is
					// released right afterwards either way.
					if (typeHolder.getCellType() != com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number) {
						formula.setParsedValue(cachedText, error,
								typeHolder.getCellType(), category);
					} else {
						double cv = BinaryIo.parseDouble(cachedText);
						formula.setNumber(cv, typeHolder.getCellType(),
								category);
					}
					error.release();
				}
				if (cachedText != null)
					cachedText.release();
			}
		}
	}

	@Override
	public void applyFormula() {
		Cell cm, original;
		BoxBounds transfer;
		CellContent fm;

		CellGrid view = sheetHandler.view;
		SheetPart sh = ((SheetCellWriter) sheetHandler).sheet;

		// 1) load this cell formula

		StyleRecord si = formulaCell.getFormulaOrLoad();
		TextString ft = si.getTooltip();

		// a hidden array formula part takes its text from the next record
		if (si.getStyleType() == FormulaType._formula_type_array && !si.isVisible()) {
			ft = si.getNext().getTooltip();
		}
		// 2) if this cell is a shared formula without own text:
		if (si.getStyleType() == FormulaType._formula_type_shared
				&& BinaryIo.isBlank(ft)) {
			// Works only when the sheet still holds a formula at the shared formula's anchor, at
			// row getDepth and column getIndex.
			if (sh.getFormulaAt(si.getDepth(), si.getIndex()) != null) {
				int rt, ct;

				// Offsets from the anchor to this cell; for example, an anchor at 2,1 and this
				// cell at 5,3 give rt 3 and ct 2.
				rt = formulaCell.getRowRef() - si.getDepth();
				ct = formulaCell.getOwnerLimit() - si.getIndex();

				original = view.getCellEntry(si.getDepth(), si
						.getIndex());
				if (original.hasArrayFormula()) {
					// The anchor's content is copied, then visited by a _st_copy_cells transfer
					// that carries rt and ct as insets, before it is moved into this formula. An
					// anchor without an array formula leaves this formula unchanged.
					cm = new Cell(view, original, true);

					fm = cm.getUpdatedContent();
					transfer = new BoxBounds();
					transfer
							.setKind(com.valroro.o2.formula.FormulaConstants.CellTransferKind._st_copy_cells);
					transfer.setLeftInset(rt);
					transfer.setRightInset(ct);
					transfer.setStart(view);
					fm.visit(transfer);

					formula.setContentFrom(cm);

					transfer.release();
					cm.release();
				}
			}
			// 3) else, parse its text as a new formula cell
		} else if (!BinaryIo.isBlank(ft)) {
			// If wrapping gives null, parsing starts from an empty string. The '=' is added so the
			// text is parsed as a formula; for example, "SUM(A1:A3)" becomes "=SUM(A1:A3)".
			EditableString filter = BinaryIo.wrapObjectOrNull(ft,true);
			if (filter == null)
				filter = new EditableString();
			BinaryIo.prependChar(filter, '=');
			Style cfm = formula.getDisplayStyle();
			cm = FormulaGrammar.parseCellFormula(view, filter,
					(cfm != null) ? cfm.getNumberFormat() : null,
					false);
			// Only array formulas get boolFlag set on the parsed cell.
			if (si.getStyleType() == FormulaType._formula_type_array)
				cm.boolFlag = TriState._true;
			formula.setContentFrom(cm);
			if (cm != null)
				cm.release();
			if (filter != null)
filter.release();
		}
	}

	@Override
	public void onDealloc() {
		if (formulaCell != null)
			formulaCell.release();
		formulaCell = null;
	}

}
