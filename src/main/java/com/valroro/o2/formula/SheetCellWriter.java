/*
 * Writes edits straight into a SheetPart. Most overrides forward to a single sheet method, some
 * scaling sizes to twentieths or turning range sizes into end coordinates. setFormulaCell turns a
 * Cell's resolved value into a sheet cell of the matching kind and attaches a FormulaFillAction
 * tying the Cell to the stored CellFormula. It then updates the conditional formatting rules,
 * including those held in the sheet's extension list. The sheet field is null after construction
 * and has to be assigned before any forwarding call; onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.FormatPropertyFlags;
import com.valroro.o2.formula.SpreadsheetStyles.ProtectionResult;
import com.valroro.o2.formula.SpreadsheetStyles.RuleTypeHolder;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;
import com.valroro.o2.xml.RecordRef;

class SheetCellWriter extends SheetHandler {

	public SheetPart sheet;

	public SheetCellWriter(
			TableStyleProvider sheet, CellGrid inflater) {
		super(sheet, inflater);
		// The sheet passed in goes only to the superclass; this field is set separately.
		this.sheet = null;
	}

	@Override
	public int findStyleIndex(CellStyle style,
			boolean fill) {
		WorkbookPart m;
		// The lookup goes through the workbook owner reached from the sheet, so sheet.workbook has
		// to be set.
		m = sheet.workbook.owner;
		return SheetLoader.toArgb(style, m, fill);
	}

	@Override
	public void clearSelection() {
		SheetLoader.readSheet(view, sheet);
	}

	@Override
	public void setActiveSheet(int sheetIndex) {
		sheet.clearFormulaFlag(sheetIndex);
	}

	@Override
	public void selectCell(int y, int x) {
		sheet.insertRowsInSheet(y, x);
	}

	@Override
	public void setNumber(int x, int y, double value,
			TriState z) {
		double f = value * 20.0;
		// Scales by 20 and rounds half away from zero; for example, 8.43 becomes 169.
		int v = (int) ((f < 0) ? (f - .5) : (f + .5));
		sheet.setColumnWidth(x, y, (short) v, z);
	}

	@Override
	public void setCellIndex(int y, int x, int c) {
		sheet.setCellStyleId(y, x, c);
	}

	@Override
	public void setCellRect(int y, int x, int height, int width) {
		sheet.removeTablePartsInRange(y, x, height, width);
	}

	@Override
	public void setRangeBorder(int ay, int ax, int by,
			int bx, int dx, int dy) {
		sheet.shiftCellRange(ay, ax, by, bx, dx, dy);
	}

	@Override
	public void setCellFormula(int y, int x, StyleRecord f) {
		sheet.setFormulaCell(y, x, f);
	}

	/**
	 * Sets index 2 on every rule once for each fragment of the range, so a range with no fragments
	 * leaves the rules unchanged.
	 */
	public void touchCells(int y, int x, FormulaFragments range,
			ObjectList rule) {

		int i, count;
		for (i = 0; i < range.getFragmentCount(); i++) {
			count = BinaryIo.countOf(rule);
			for (int j = 0; j < count; j++) {
				ConditionalFormatRule r = (ConditionalFormatRule) BinaryIo
						.itemAt2(rule, j);
				r.setIndex(2);
			}
		}
	}

	@SuppressWarnings("null")
	@Override
	public void setFormulaCell(int y, int x, Cell formula) {
		CellFormula result = null;

		// Array-formula cells store their formatted content text as the tooltip of a temporary
		// StyleRecord, which is written as the formula and then released.
		if (formula != null && formula.hasArrayFormula()) {
			CellContent value = formula.getUpdatedContent();
			TextString b = value.getFormattedObject(false);
			StyleRecord sf = new StyleRecord(null);
			sf.setTooltip(b);
			result = sheet.setFormulaCell(y, x, sf);
			sf.release();
			if (b != null)
				b.release();
		} else {
			ErrorValue ec = new ErrorValue();
			// The value type comes from CellCalculator.valueType rather than from the Cell itself.
			CellType type = CellCalculator.valueType(formula);
			switch (type) {
			case _ct_text:
				// Text is evaluated from the Cell and stored as a shared-string cell.
				TextString text = formula.evaluateTextNow(ec);
				result = sheet.setSharedStringCell(y, x,text);
				if (text != null)
					text.release();
				break;
			case _ct_number:
				double number = formula
						.evaluateDecimalNow(ec);
				result = sheet.setNumericCell(y, x, number);
				break;
			case _ct_logical:
				boolean bool = formula
						.evaluateBooleanNow(ec);
				// The boolean write result is captured so an entry is attached for logical
				// cells.
				result = sheet.setCellBoolean(y, x, bool);
				break;
			case _ct_empty:
				// An empty value removes the cell, and whatever removeCell returns becomes the
				// result.
				result = sheet.removeCell(y, x);
				break;
			case _ct_error_value:
				// Error values are stored as a string cell holding the view's text at that
				// position.
				TextString value = view.getValue(y, x);
				result = sheet.setCellStringAt(y, x, value);
				if (value != null)
					value.release();
				break;
			case _ct_invalid:
				// An invalid type writes nothing, so no action is attached.
				break;
			}
			ec.release();
		}

		if (formula != null && result != null) {
			// The action gets its own retained reference to the stored record, and the local
			// reference is released once it is attached.
			FormulaFillAction entry = new FormulaFillAction(this,
					formula, (CellFormula) ((result != null) ? result
							.retain() : null));
			formula.setArrayFormula(entry);
			entry.release();

			if (sheet != null) {
				int count = BinaryIo.countOf((ObjectList) sheet.conditionalFormattingList);
				for (int i = 0; i < count; i++) {
					ConditionalFormatting2 cf = (ConditionalFormatting2) BinaryIo
							.itemAt2(sheet.conditionalFormattingList, i);
					// Each conditional formatting on the sheet is updated using its own range and
					// all of its rules.
					touchCells(y, x, cf.getRange(), cf.getAllRules());
				}

				ExtensionList2 ext = sheet.getExtensionList();

				if (ext != null) {
					count = BinaryIo.countOf( ext.getExtensions());
					ExtConditionalFormattings c;

					for (int i = 0; i < count; i++) {
						Extension ex = (Extension) BinaryIo.itemAt2(
								ext.getExtensions(), i);
						// Only conditional-formatting extensions are visited, each item passing
						// its getPivotCache fragments as the range.
						if (ex instanceof ExtConditionalFormattings) {
							c = (ExtConditionalFormattings) ex;
							ConditionalFormattingList g = c.getConditionalFormattings();
							for (int j = 0; j < BinaryIo.countOf(g.getFormattings()); j++) {
								ConditionalFormatting3 item = (ConditionalFormatting3) BinaryIo
										.itemAt2(g.getFormattings(), j);
								touchCells(y, x, item.getPivotCache(),
										item.getRules());
							}
						}
					}
				}
			}

		}

	}

	@Override
	public void setCellFlag(int f, int y, boolean value) {
		sheet.setColumnHidden(f, y, value);
	}

	@Override
	public void setTextValue(TextString text) {
		sheet.setName(text);
	}

	@Override
	public void setStyle(SelectionSet selection) {
		sheet.writeSelection(selection);
	}

	@Override
	public void setCellArray(int[] areas, int dx, int sy,
			int tx, int ty) {
		sheet.moveColumns(areas, dx, sy, tx, ty);
	}

	@Override
	public boolean tryMerge(int f, int x, int width, FormatPropertyFlags flags,
			int index, IntHolder removedIndex, IntHolder mergedIndex) {
		return sheet.findConditionalFormatCell(f, x, width, flags, index,
				removedIndex, mergedIndex);
	}

	@Override
	public boolean canPaste(int mode, RecordRef record,
			RuleTypeHolder type, RecordRef target, BooleanHolder touched) {
		return sheet.writeCellsWithFormat(mode, record, type, target,
				touched);
	}

	@Override
	public void flush() {
		sheet.resetPaneAndSelection();
	}

	@Override
	public void moveCell(int dx, int dy) {
		sheet.insertColumnsInSheet(dx, dy);
	}

	@Override
	public void setRatio(int f, int y, double value,
			TriState z) {
		double factor = 20.0;
		double d = value * factor;
		// Row heights are also stored in twentieths; for example, 12.75 becomes 255.
		int h = (int) (d < 0 ? d - 0.5 : d + 0.5); // round
		sheet.setRowHeight(f, y, (short) h, z);
	}

	@Override
	public void setFlagAt(int f, int y, boolean hidden) {
		sheet.setRowHidden(f, y, hidden);
	}

	@Override
	public void clearRect(int f, int y, int width, int height) {
		sheet.setSplitPane(f, y, width, height);
	}

	@Override
	public void clearCellArray(int[] areas, int dx, int sy,
			int tx, int ty) {
		sheet.moveRows(areas, dx, sy, tx, ty);
	}

	@Override
	public void scrollTo(int dx, int dy) {
		sheet.deleteColumnsInSheet(dx, dy);
	}

	@Override
	public void copyRect(int f, int x, int width, int height) {
		// Width and height become end coordinates, so f 2, x 4, width 3 and height 1 add a merge
		// from 2,4 to 5,5.
		sheet.addMergeCell(f, x, f + width, x + height, true);
	}

	@Override
	public ObjectVector getEditor() {
		return sheet.getCellRanges();
	}

	@Override
	public ProtectionResult getActionState(int getExtendedBooleanCell,
			int f, int tx, int ty) {
		return sheet.checkRangeConflict(getExtendedBooleanCell, f, tx, ty);
	}

	@Override
	public void onBeginEdit(int z, int f) {
		sheet.deleteRowsInSheet(z, f);
	}

	@Override
	public ProtectionResult getRowActionState(
			int f, int getExtendedBooleanCell, int tx, int ty) {
		return sheet.checkMovedRange(f, getExtendedBooleanCell, tx, ty);
	}

	@Override
	public void onEndEdit(int z, int f) {
		// A style id of -1 is written here instead of a real style index.
		sheet.setCellStyleId(z, f, -1);
	}

	@Override
	public void onFocus(int z, int f) {
		sheet.setColumnOutlineLevel(z, f);
	}

	@Override
	public void onSelect(int x, int y) {
		sheet.setRowAttribute(x, y);
	}

	@Override
	public void onHover(int z, int f) {
		// All merge cells are cleared, then re-added from the clipboard, skipping the entry that
		// starts at z, f. The merge count is updated only when the clipboard was not empty.
		sheet.clearMergeCells();
		ObjectVector clipboard = view
				.getClipboard();
		if (!BinaryIo.isEmpty((ObjectList) clipboard)) {
			int count = BinaryIo.countOf((ObjectList) clipboard);
			for (int i = 0; i < count; i++) {
				FormatEntry ms = (FormatEntry) BinaryIo.itemAt2(clipboard, i);
				int y1 = ms.row;
				int x1 = ms.column;
				if (y1 != z || x1 != f) {
					int y2 = y1 + ms.rowSpan;
					int x2 = x1 + ms.columnSpan;
					sheet.addMergeCell(y1, x1, y2, x2, false);
				}
			}
			sheet.updateMergeCount();
		}
	}

	@Override
	public StyleRecord getFormulaAt(int z, int f) {
		return sheet.getFormulaAt(z, f);
	}

	@Override
	public void onScroll(int width, int f) {
		sheet.onSelectionChanged(width, f);
	}

	@Override
	public void onResize(int f, int y) {
		sheet.setActiveCell(f, y);
	}

	@Override
	public ProtectionResult getWriteState(int f, int y) {
		return sheet.checkArrayConflictBefore(f, y);
	}

	@Override
	public ProtectionResult getReadState(int x, int y) {
		return sheet.checkArrayConflictAfter(x, y);
	}

	@Override
	public void onDealloc() {
		// Releases the one reference to the sheet and clears the field.
		if (sheet != null)
			sheet.release();
		sheet = null;
	}

}
