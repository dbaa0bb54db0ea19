/*
 * Moves a stored binary cell record into an editable Cell. applyValue switches on the record's
 * type and writes a boolean, error, text, blank or number into the target cell. It passes formula
 * records on to applyFormula. applyFormula either rebuilds a shared formula from its anchor cell
 * or parses the record's own formula text. The handler must be a ForwardingSheetWriter whose
 * delegate is a Worksheet, because applyFormula casts to both.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class SheetCellEntry extends FormulaCellBase {
    public SheetCellEntry(ForwardingSheetWriter parent, Cell formula, CellRecord2 value) {
        super(parent, formula);
        this.cell = null;
        this.formatIndex = 0;
        this.cell = value;
        // The starting format index is 65535, and copyWithFormula carries it over to copies.
        this.formatIndex = 65535;
        // Must run after cell is set: the position is the record's formula size, or 0 when there
        // is no record.
        this.position = this.getIndex();
    }

    @Override
    public FormulaCellBase copyWithFormula(Cell formula) {
        SheetCellEntry copy;
        // A null argument keeps this entry's own target cell. Either way the record is retained,
        // so both entries own a reference to it.
        if (null != formula) {
            copy = new SheetCellEntry((ForwardingSheetWriter) this.sheetHandler, formula, null == this.cell ? null
                    : (CellRecord2) this.cell.retain());
        } else {
            copy = new SheetCellEntry((ForwardingSheetWriter) this.sheetHandler, this.formula, null == this.cell ? null
                    : (CellRecord2) this.cell.retain());
        }
        copy.formatIndex = this.formatIndex;
        return copy;
    }

    @Override
    public boolean isFormulaCell() {
        // Needs a non-null record, unlike getIndex.
        return this.cell.getCellType() == XlsEnums.CellType._xls_cell_formula;
    }

    @Override
    public StyleRecord getSharedFormula() {
        return this.cell.getFormulaResult();
    }

    @Override
    public int getIndex() {
        return null != this.cell ? this.cell.getFormulaSize() : 0;
    }

    @Override
    public void applyValue() {
        switch (this.cell.getCellType()) {
            case _xls_cell_formula:
                this.applyFormula();
                break;
            case _xls_cell_boolerr:
                // When getBoolValue is true the cell gets the boolean from isError. Otherwise the
                // record's error value is mapped to a formula error code.
                if (this.cell.getBoolValue()) {
                    this.formula.setBoolean(this.cell.isError());
                } else {
                    // An error value not listed below leaves _wse_no_error, which is still passed
                    // to setError.
                    FormulaConstants.ErrorCode error = FormulaConstants.ErrorCode._wse_no_error;
                    switch (this.cell.getErrorValue()) {
                        case _boolerr_div0:
                            error = FormulaConstants.ErrorCode._wse_div_by_zero;
                            break;
                        case _boolerr_getting_data:
                            error = FormulaConstants.ErrorCode._wse_getting_data;
                            break;
                        case _boolerr_na:
                            error = FormulaConstants.ErrorCode._wse_n_a;
                            break;
                        case _boolerr_name:
                            error = FormulaConstants.ErrorCode._wse_name;
                            break;
                        case _boolerr_null:
                            error = FormulaConstants.ErrorCode._wse_null;
                            break;
                        case _boolerr_num:
                            error = FormulaConstants.ErrorCode._wse_invalid_number;
                            break;
                        case _boolerr_ref:
                            error = FormulaConstants.ErrorCode._wse_invalid_ref;
                            break;
                        case _boolerr_value:
                            error = FormulaConstants.ErrorCode._wse_invalid_value;
                    }
                    this.formula.setError(error);
                }
                break;
            case _xls_cell_label: {
                TextString text = this.cell.getLabel();
                // The text is set with text type and general format, and the local reference is
                // released afterwards.
                this.formula.setParsedValue(text, null, SpreadsheetStyles.CellType._ct_text,
                        SpreadsheetStyles.NumberFormatCategory._dt_general);
                if (null != text) {
                    text.release();
                    text = null;
                }
                break;
            }
            case _xls_cell_blank:
                this.formula.clearToEmpty();
                break;
            case _xls_cell_rk:
            case _xls_cell_number: {
                double value = this.cell.getNumber();
                // The number takes the category of the cell's current number format, or general
                // when there is no style or format, so a date-formatted cell keeps its date
                // category.
                Style style = this.formula.getDisplayStyle();
                DateFormat2 format = null;
                if (null != style) {
                    format = style.getNumberFormat();
                }
                SpreadsheetStyles.NumberFormatCategory dateType = null != format ? format.getType() : SpreadsheetStyles.NumberFormatCategory._dt_general;
                this.formula.setNumber(value, SpreadsheetStyles.CellType._ct_number, dateType);
            }
                break;
        }
    }

    @Override
    public void applyFormula() {
        CellGrid view = this.sheetHandler.view;
        Worksheet doc = (Worksheet) ((ForwardingSheetWriter) this.sheetHandler).delegate;
        // With no result record nothing is applied.
        StyleRecord result = this.cell.getFormulaResult();
        if (null != result) {
            TextString tooltip = result.getTooltip();
            if (result.getStyleType() == SpreadsheetStyles.FormulaType._formula_type_shared
                    && BinaryIo.isBlank(tooltip)) {
                // shared formula: copy the anchor cell's formula, shifted by this cell's offset
                if (doc.getCellOrNull(result.getDepth(), result.getIndex()) != null) {
                    // Example: second char 7 with anchor depth 3 gives a depthOffset of 4, and
                    // first char 5 with anchor index 2 gives an indexOffset of 3.
                    int depthOffset = this.cell.getSecondChar() - result.getDepth();
                    int indexOffset = this.cell.getFirstChar() - result.getIndex();
                    Cell formula = this.sheetHandler.view.getCellEntry(result.getDepth(), result.getIndex());
                    // Only anchors with an array formula are copied; otherwise the target cell is
                    // left as it was.
                    if (formula.hasArrayFormula()) {
                        // Working on a copy leaves the anchor cell's content unchanged while the
                        // transfer rewrites its references.
                        Cell copy = new Cell(view, formula, true);
                        CellContent current = copy.getUpdatedContent();
                        BoxBounds trans = new BoxBounds();
                        trans.setKind(FormulaConstants.CellTransferKind._st_copy_cells);
                        trans.setLeftInset(depthOffset);
                        trans.setRightInset(indexOffset);
                        trans.setStart(view);
                        // The visitor applies both offsets as a copy-cells transfer to the copied
                        // content before it is moved into this entry's cell.
                        current.visit(trans);
                        this.formula.setContentFrom(copy);
                        trans.release();
                        copy.release();
                    }
                }
            } else if (!BinaryIo.isBlank(tooltip)) {
                // If wrapping gives null, an empty string is used instead, so the text parsed is
                // just '='.
                EditableString str = BinaryIo.wrapObjectOrNull(tooltip, true);
                if (null == str) {
                    str = new EditableString();
                }
                // Example: stored text SUM(A1:A2) is parsed as =SUM(A1:A2).
                BinaryIo.prependChar(str, '=');
                Cell formula2;
                Style style = this.formula.getDisplayStyle();
                // The cell's current number format goes to the parser, or null when the cell has
                // no style.
                DateFormat2 format = null != style ? style.getNumberFormat() : null;
                formula2 = FormulaGrammar.parseCellFormula(view, str, format, false);
                if (null != str) {
                    str.release();
                    str = null;
                }
                // setContentFrom is called even when parsing returned null.
                this.formula.setContentFrom(formula2);
                if (null != formula2) {
                    formula2.release();
                    formula2 = null;
                }
            }
        }
    }

    @Override
    public void onDealloc() {
        if (this.cell != null) {
            this.cell.release();
            this.cell = null;
        }
    }

    public CellRecord2 cell;
    public int formatIndex;
};
