/*
 * Forwards sheet edits to a WorksheetFormat delegate instead of a SheetPart. Most calls cast the
 * delegate to Worksheet; the protection queries call it directly. Most overrides pass their
 * arguments straight through, some narrowing them to char or scaling sizes to twentieths.
 * setFormulaCell holds the main logic: it turns a Cell's resolved value into a worksheet cell
 * record of the matching kind, then attaches a SheetCellEntry linking the Cell to that record. The
 * delegate is retained in the constructor and released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.XlsEnums.BoolErrorValue;
import com.valroro.o2.formula.SpreadsheetStyles.ProtectionResult;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;

class ForwardingSheetWriter extends SheetHandler {
	public WorksheetFormat delegate;

	@Override
	public void onDealloc() {
		if (delegate != null)
			delegate.release();
		delegate = null;
	}

	public ForwardingSheetWriter(ConditionalFormatView model,
			CellGrid view, WorksheetFormat delegate) {
		super(model, view);
		// Keeps its own reference, which is matched by the release in onDealloc.
		this.delegate = (WorksheetFormat) ((delegate != null) ? delegate
				.retain() : null);
	}

	@Override
	public void clearSelection() {
		// Acts only when the owner is a ConditionalFormatView. It applies that view's model and
		// state to the edit session, at the position this view holds in that session.
		if (owner instanceof ConditionalFormatView) {
			ConditionalFormatView fm = (ConditionalFormatView) owner;
			int i = view.editSession.indexOf(view);
			ConditionalFormatHelper.apply(fm.model, fm.state,
					view.editSession, view, i);
		}
	}

	/**
	 * Both arguments are narrowed to char, so values outside 0 to 65535 are truncated.
	 */
	@Override
	public void selectCell(int y, int x) {
		((Worksheet) delegate).insertColumns((char) y, (char) x);
	}

	@Override
	public void setNumber(int x, int y, double value,
			TriState z) {
		// Scales by 20 and rounds half away from zero. For example, 8.43 gives 168.6, which rounds
		// to 169, and -1.26 gives -25.2, which rounds to -25. The result is then narrowed to
		// short.
		double f = value * 20.0;
		int v = (int) ((f < 0) ? (f - .5) : (f + .5));
		((Worksheet) delegate).setColumnsWidth(x, y, (short) v, z);
	}

	@Override
	public void setCellIndex(int y, int x, int c) {
		((Worksheet) delegate).setCellXf(y, x, (char) c);
	}

	@Override
	public void setCellRect(int y, int x, int height, int width) {
		((Worksheet) delegate).writeMergeRange(y, x, height, width);
	}

	@Override
	public void setRangeBorder(int ay, int ax, int by,
			int bx, int dx, int dy) {
		((Worksheet) delegate).moveRange(ay, ax, by, bx, dx, dy);
	}

	@Override
	public void setCellFormula(int y, int x, StyleRecord f)
			 {
		((Worksheet) delegate).setFormulaCell(y, x, f);
	}

	/**
	 * The first parameter is used as the row together with column x on every write path.
	 */
	@Override
	public void setFormulaCell(int getExtendedBooleanCell, int x,
			Cell formula) {
		Worksheet f = (Worksheet) delegate;
		CellRecord2 cell = null;
		ErrorValue ec = new ErrorValue();

		// Array-formula cells are stored as formula records. The formatted content text is set as
		// the tooltip of a fresh StyleRecord, and both temporaries are released after the write.
		if (formula != null && formula.hasArrayFormula()) {
			CellContent value = formula.getUpdatedContent();
			TextString b = value.getFormattedObject(false);
			StyleRecord sf = new StyleRecord(null);
			sf.setTooltip(b);
			cell = f.setFormulaCell(getExtendedBooleanCell,
					x, sf);
			sf.release();
			if (b != null)
				b.release();
		} else {
			// A null Cell is handled as empty.
			CellType type = (formula != null) ? formula
					.resolveValueType() : com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_empty;
			switch (type) {
			case _ct_text:
				// Text is read back from the view's value at the same position instead of being
				// evaluated from the Cell.
				TextString output = view.getValue(
						getExtendedBooleanCell, x);
				cell = f.setTextCell(getExtendedBooleanCell,
						x, output);
				if (output != null)
					output.release();
				break;
			case _ct_number:
				double number = formula
						.evaluateDecimalNow(ec);
				cell = f.setNumberCell(getExtendedBooleanCell,
						x, number);
				break;
			case _ct_logical:
				boolean bool = formula
						.evaluateBooleanNow(ec);
				cell = f.setBoolCell(getExtendedBooleanCell,
						x, bool);
				break;
			case _ct_empty:
				// An empty value still makes sure a cell record exists, so an entry can be
				// attached below.
				cell = f.getOrCreateCell(getExtendedBooleanCell, x);
				break;
			case _ct_error_value:
				ErrorCode er = formula.getErrorCode();
				BoolErrorValue br;
				// Each formula error code maps to the matching error record code; any code not
				// listed falls back to _boolerr_null.
				switch (er) {
				case _wse_div_by_zero:
					br = BoolErrorValue._boolerr_div0;
					break;
				case _wse_name:
					br = BoolErrorValue._boolerr_name;
					break;
				case _wse_n_a:
					br = BoolErrorValue._boolerr_na;
					break;
				case _wse_null:
					br = BoolErrorValue._boolerr_null;
					break;
				case _wse_invalid_number:
					br = BoolErrorValue._boolerr_num;
					break;
				case _wse_invalid_ref:
					br = BoolErrorValue._boolerr_ref;
					break;
				case _wse_invalid_value:
					br = BoolErrorValue._boolerr_value;
					break;
				case _wse_getting_data:
					br = BoolErrorValue._boolerr_getting_data;
					break;
				default:
					br = BoolErrorValue._boolerr_null;
					break;
				}
				cell = f.setCellType(getExtendedBooleanCell,
						x, br);
				break;

			case _ct_invalid:
				// An invalid type writes nothing, so cell stays null and no entry is attached.
				break;
			}
		}
		if (formula != null && cell != null) {
			// The entry gets its own retained reference to the record, and the local entry
			// reference is released once it is attached.
			SheetCellEntry entry = new SheetCellEntry(this,
					formula, (CellRecord2) ((cell != null) ? cell
							.retain() : null));
			formula.setArrayFormula(entry);
			entry.release();

		}

		// Released on every path, including the array-formula one, where it is never used.
		ec.release();
	}

	@Override
	public void setCellFlag(int f, int y, boolean value) {
		((Worksheet) delegate).setColumnsVisible(f, y, value);
	}

	@Override
	public void setTextValue(TextString text) {
		((Worksheet) delegate).setName(text);
	}

	@Override
	public void setStyle(SelectionSet selection) {
		((Worksheet) delegate).setSelections(selection);
	}

	@Override
	public void setCellArray(int[] areas, int dx, int sy,
			int tx, int ty) {
		((Worksheet) delegate).shiftColumns(areas, dx, sy, tx, ty);
	}

	@Override
	public void flush() {
		((Worksheet) delegate).removeStaleRecords();
	}

	@Override
	public void moveCell(int dx, int dy) {
		((Worksheet) delegate).deleteColumns((char) dx, (char) dy);
	}

	@Override
	public void setRatio(int f, int y, double value,
			TriState z) {
		// Row sizes use the same twentieths rounding as setNumber; for example, 15.0 becomes 300.
		double factor = 20.0;
		double d = value * factor;
		int h = (int) (d < 0 ? d - 0.5 : d + 0.5); // round
		((Worksheet) delegate).setRowsFormat(f, y, (short) h, z);
	}

	@Override
	public void setFlagAt(int f, int y, boolean hidden) {
		((Worksheet) delegate).setColumnsHidden(f, y, hidden);
	}

	@Override
	public void clearRect(int f, int y, int width, int height) {
		((Worksheet) delegate).setFrozenPane(f, y, width, height);
	}

	@Override
	public void clearCellArray(int[] areas, int dx, int sy,
			int tx, int ty) {
		((Worksheet) delegate).moveColumns(areas, dx, sy, tx, ty);
	}

	@Override
	public void scrollTo(int dx, int dy) {
		((Worksheet) delegate).deleteRows((char) dx, (char) dy);
	}

	@Override
	public void copyRect(int f, int x, int width, int height) {
		((Worksheet) delegate).setBoundsRecord(f, x, f + width, x + height,
				true);
	}

	@Override
	public ObjectVector getEditor() {
		// This writer exposes no editor.
		return null;
	}

	@Override
	public ProtectionResult getActionState(int getExtendedBooleanCell,
			int f, int tx, int ty) {
		return delegate.checkFormat(getExtendedBooleanCell, f, tx,
				ty);
	}

	@Override
	public void onBeginEdit(int z, int f) {
		((Worksheet) delegate).clearRows((char) z, (char) f);
	}

	@Override
	public ProtectionResult getRowActionState(
			int f, int getExtendedBooleanCell, int tx, int ty) {
		return delegate.checkStyle(f, getExtendedBooleanCell, tx, ty);
	}

	@Override
	public void onEndEdit(int z, int f) {
		// Clears the third char only if a cell already exists at z, f; otherwise nothing changes.
		CellRecord2 cell = ((Worksheet) delegate).getCell(z, f);
		if (cell != null)
			cell.setThirdChar('\0');

	}

	@Override
	public void onFocus(int z, int f) {
		((Worksheet) delegate).setColumnStyle(z, (char) f);
	}

	@Override
	public void onSelect(int x, int y) {
		((Worksheet) delegate).setRowStyle(x, (char) y);
	}

	@Override
	public void onHover(int z, int f) {
		((Worksheet) delegate).removeMergedCellRecords();
		// Existing merge records are removed first. Then one bounds record is added for each
		// clipboard entry except the one starting at z, f. For example, an entry at 3,1 with spans
		// 2 and 4 gives 3,1 to 5,5.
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
					((Worksheet) delegate).setBoundsRecord(y1, x1, y2, x2, false);
				}
			}
		}
	}

	@Override
	public StyleRecord getFormulaAt(int z, int f) {
		return ((Worksheet) delegate).getCellOrNull(z, f);
	}

	@Override
	public void onScroll(int width, int f) {
		((Worksheet) delegate).removeValidation(width, f);
	}

	@Override
	public void onResize(int f, int y) {
		((Worksheet) delegate).selectCell(f, y);
	}

	@Override
	public ProtectionResult getWriteState(int f, int y) {
		// This and getReadState pass the call to the delegate without casting it to Worksheet.
		return delegate.checkFormat(f, y);
	}

	@Override
	public ProtectionResult getReadState(int x, int y) {
		return delegate.checkStyle(x, y);
	}

}
