/*
 * Resolves a formula reference to a single cell and forwards each kind of evaluation (boolean,
 * text, number, error, value type, array element, copy) to that cell. Every evaluator goes through
 * findArea, which checks validity and the sheet and then looks the cell up at the offsets computed
 * from the calling cell's address. makeObject renders the reference as text, adding a sheet prefix
 * for anchored references. visit rewrites column, row, sheet and validity when cells are copied,
 * moved, inserted or deleted. visitReference invalidates the reference when its sheet matches the
 * grid passed in.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.FormulaConstants.CellTransferKind;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.TextBuilder;

public class CellReference extends FormulaReference {
 
    public CellReference(RefCounted owner, CellGrid area, boolean anchored, int column, int row, boolean columnAbsolute, boolean rowAbsolute, boolean relative) {
        super(owner, area, anchored, column, row, columnAbsolute, rowAbsolute, relative);
    }
 
    public CellReference(RefCounted owner, CellReference other) {
        super(owner, other);
    }
 
    @Override
    public int getLevel() {
        return 1;
    }
 
    @Override
    public boolean checkCondition(CellAddress context, ObjectVector cachedResults, ErrorValue err) {
        // Returns false both for an invalid reference, which flags err, and for a lookup that
        // finds no cell.
        boolean result = false;
        if(isValid()) {
            Cell cll = findArea(context, err);
            if(cll!=null) {
                result = cll.evaluateBoolean(cachedResults, err);
            }
        }
        else {
            err.setInvalidRef();
        }
        return result;
    }
 
    @Override
    public TextString evaluateToObject(CellAddress address, ObjectVector cachedResults, ErrorValue err) {
        TextString result = null;
        if(isValid()) {
            Cell entries = findArea(address, err);
            if(entries!=null) {
                result = entries.evaluateText(cachedResults, err);
            }
            else {
                // A valid reference whose cell lookup returns null yields the operand built from a
                // null text rather than an error.
                result = BinaryIo.toOperand((TextString)null, true, FormatConstants.TriState._invalid_bool);
            }
        }
        else {
            err.setInvalidRef();
            // After err is set to an invalid-reference error, its own value becomes the text
            // result.
            result = err.toValue();
        }
        return result;
    }

    @Override
    public TextString makeObject(boolean compact) {
        TextBuilder builder = new TextBuilder();
        TextString text;
        if(isValid()) {
            // Passing a null address makes the offset methods return the stored column and row
            // unshifted, so the text shows the reference as written, not as resolved for a
            // particular cell.
            int col = columnOffset((CellAddress)null);
            int row = rowOffset((CellAddress)null);
            boolean colAbs = isColumnAbsolute();
            text = BuiltinFormatIds.buildCurrencyFormat(row, col, isRowAbsolute(), colAbs);
        }
        else {
            // An invalid reference renders as the reference-error text, still followed by any
            // sheet prefix added below.
            text = ErrorValue.refError();
        }
        builder.appendValue(text);
        CellGrid sheet = getArea();
        if(sheet!=null && isAnchored()) {
            // Anchored references get the sheet name and '!' placed in front; the sheet name is
            // prepended last, so it ends up first.
            // Anchored references are qualified with the sheet name and '!'.
            TextString sheetName = CellCalculator.quoteText(sheet.getName());
            builder.prepend('!');
            if(sheetName!=null) {
                builder.prependValue(sheetName);
                sheetName.release();
            }
        }
        return builder.toValue(true);
    }
 
    @Override
    public CachedResult evaluateArray(CellAddress context, ObjectVector cachedResults, ParseOptions options) {
        CachedResult result = null;
        Cell cll = findArea(context, (ErrorValue)null);
        if(cll!=null) {
            result = cll.getResultFor(cachedResults);
        }
        // The caller receives its own reference from retain and must release it; a missing cell or
        // missing result gives null.
        return (CachedResult)(result!=null ? result.retain() : null);
    }
 
    @Override
    public DateFormat2 getRangeRef(CellAddress address) {
        DateFormat2 fmt = null;
        Cell cll = findArea(address, (ErrorValue)null);
        if(cll!=null) {
            Style result = cll.getDisplayStyle();
            DateFormat2 srcFormat = result!=null ? result.getNumberFormat() : null;
            // A cell with no style, or a style with no number format, counts as general.
            NumberFormatCategory srcType = (srcFormat!=null) ? srcFormat.getType() : NumberFormatCategory._dt_general;
            // Only a non-general format is copied, so callers get null for general formats as well
            // as for missing cells.
            if(srcType != NumberFormatCategory._dt_general) {
                fmt = new DateFormat2(srcFormat);
            }
        }
        return fmt;
    }
 
    @Override
    public double evaluateNumber(CellAddress address, ObjectVector cachedResults, ErrorValue err) {
        // Stays 0 when the reference is invalid or the cell is not found.
        double val = 0;
        if(isValid()) {
            Cell cll = findArea(address, err);
            if(cll!=null) {
                val = cll.evaluateDecimal(cachedResults, err);
            }
        }
        else {
            err.setInvalidRef();
        }
        return val;
    }

    /**
     * Returns the cell at this reference's position relative to address, or null. err may be null,
     * and it is set only when the reference is invalid or has no sheet, so a valid lookup that
     * finds nothing leaves err unchanged.
     */
    public Cell findArea(CellAddress address, ErrorValue err) {
        CellGrid sheet = getArea();
        Cell cll = null;
        if(isValid() && sheet!=null) {
            int row = rowOffset(address);
            cll = sheet.getCellEntry(columnOffset(address), row);
        }
        else {
            if(err!=null) {
                err.setInvalidRef();
            }
        }
        return cll;
    }

    @Override
    public CellContent createInstance() {
        // The copy starts with a null owner and takes this reference's sheet, position and flags.
        return (CellContent)(new CellReference((RefCounted)null, this));
    }

    @Override
    public FormulaConstants.ErrorCode evaluateError(CellAddress context, ObjectVector cachedResults) {
        // A valid reference to a missing cell reports no error, whereas an invalid reference
        // reports an invalid-reference error.
        ErrorCode result = ErrorCode._wse_no_error;
        if(isValid()) {
            Cell cll = findArea(context, (ErrorValue)null);
            if(cll!=null) {
                result = cll.evaluateError(cachedResults);
            }
        }
        else {
            result = ErrorCode._wse_invalid_ref;
        }
        return result;
    }

    @Override
    public SpreadsheetStyles.CellType determineValueType(CellAddress address, ObjectVector cachedResults) {
        // _ct_invalid is never returned: valid references start at _ct_empty, so a missing cell
        // reads as empty, and invalid ones report _ct_error_value.
        CellType result = CellType._ct_invalid;
        if(isValid()) {
            result = CellType._ct_empty;
            Cell cll = findArea(address, (ErrorValue)null);
            if(cll!=null) {
                result = cll.getValueType(cachedResults);
            }
        }
        else {
            result = CellType._ct_error_value;
        }
        return result;
    }
 
    @Override
    public CellContent getSubexpressionAt(int row, int col, CellAddress address, ErrorValue err) {
        CellContent sub = null;
        // A single-cell reference only has the element at (0, 0); any other index flags an invalid
        // reference.
        if(row==0 && col==0) {
            Cell cll = findArea(address, err);
            if(cll!=null) {
                sub = cll.getUpdatedContent();
            }
        }
        else {
            if(err!=null) {
                err.setInvalidRef();
            }
        }
        return sub;
    }
 
    @Override
    public CachedResult getArrayElement(int row, int col, CellAddress context, ObjectVector cachedResults, ErrorValue err) {
        CachedResult result = null;
        if(row==0 && col==0) {
            Cell cll = findArea(context, err);
            if(cll!=null) {
                result = cll.getResultFor(cachedResults);
            }
        }
        else {
            if(err!=null) {
                err.setInvalidRef();
            }
        }
        return (CachedResult)(result==null?null:result.retain());
    }
 
    @Override
    public void collectReferences(ObjectVector results, CellAddress context, ObjectVector cachedResults, ErrorValue err) {
        Cell cll = findArea(context, err);
        if(cll!=null) {
            // The cell object itself is collected, not its value.
            BinaryIo.insertItem(results, cll, false);
        }
    }
 
    @Override
    public CellContent copy(CellAddress context, ObjectVector cachedResults) {
        CellContent result = null;
        Cell cll = findArea(context, (ErrorValue)null);
        if(cll!=null) {
            // The referenced cell's content is copied against that cell's own address rather than
            // context, so relative references inside the copied content resolve from the
            // referenced cell.
            result = cll.getUpdatedContent();
            CellAddress entryAddr = cll.getAddress();
            if(result!=null) {
                result = result.copy(entryAddr, cachedResults);
            }
        }
        return result;
    }
 
    @Override
    public void visit(BoxBounds bnds) {
        if(isValid()) {
            boolean colAbs;
            CellGrid ref = getArea();
            int col = columnOffset((CellAddress)null);
            int row = rowOffset((CellAddress)null);
            colAbs = isColumnAbsolute();
            boolean rowAbs = isRowAbsolute();
            // The bounds and insets are read once up front; row and column here are the stored
            // values, because the offsets get a null address.
            int minRow = bnds.getEffectiveLeft();
            int minCol = bnds.getEffectiveTop();
            int maxRow = bnds.getEffectiveRight();
            int maxCol = bnds.getEffectiveBottom();
            int insertCols = bnds.getLeftInset();
            int insertRows = bnds.getRightInset();
            CellTransferKind kind = bnds.getKind();
            // Copies shift only the relative parts by the insets: a relative row 2 copied with a
            // row inset of -5 becomes -3, which marks the reference invalid, yet the position is
            // still written at the end.
            switch (kind) {
                case _st_copy_cells: 
                case _st_copy_rows: 
                case _st_copy_cols: 
                    row += rowAbs?0:insertRows;
                    col += colAbs?0:insertCols;
                    if(row<0 || col<0) {
                        setValid(false);
                    }
                    break;
                default:
                    break;
            }
            // Moves, inserts and deletes only change references that point into the grid returned
            // by getStart.
            if(ref==bnds.getStart()) {
                switch (kind) {
                    case _st_move_cells: 
                    case _st_move_rows: 
                    case _st_move_cols: 
                    case _st_insert_rows: 
                    case _st_insert_cols: 
                        // Positions inside the affected block move by both insets, whether or not
                        // they are absolute.
                        if(CellCalculator.isInRange(row, col, minRow, minCol, maxRow, maxCol)) {
                            row += insertRows;
                            col += insertCols;
                        }
                        break;
                    case _st_delete_rows: 
                        // With getLeft 5 and a row inset of -3, minCol becomes 5+3-1 = 7. A
                        // reference inside the range checked by isInRange is invalidated;
                        // otherwise a row beyond 7, say 10, moves to 10-3 = 7.
                        minRow = bnds.getLeft();
                        minCol = minRow-insertRows-1;
                        if(CellCalculator.isInRange(row, col, minRow, minCol, maxRow, maxCol)) {
                            setValid(false);
                        }
                        else if(row>minCol) {
                            row += insertRows;
                        }
                        break;
                    case _st_delete_cols: 
                        // Column deletion mirrors the row case: with getRight 4 and a column inset
                        // of -2, maxCol becomes 4+2-1 = 5, and a column beyond it, say 9, becomes
                        // 7.
                        maxRow = bnds.getRight();
                        maxCol = maxRow-insertCols-1;
                        if(CellCalculator.isInRange(row, col, minRow, minCol, maxRow, maxCol)) {
                            setValid(false);
                        }
                        else if(col>maxCol) {
                            col += insertCols;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Unanchored references on the edited grid follow it to the grid from getEnd when
            // there is one, and remain unanchored.
            if(!isAnchored() && ref==bnds.getStart()) {
                if(bnds.getEnd()!=null) {
                    ref = bnds.getEnd();
                    setArea(ref, false);
                }
            }
            // Written back even when the reference was just invalidated, so the shifted position
            // is kept.
            setPosition(col, row, colAbs, rowAbs);
        }
    }
 
    @Override
    public void visitReference(CellGrid item) {
        // Invalidates and detaches the reference when item is its own grid object or another grid
        // with an equal name. Each getName result is released here, so the caller of getName owns
        // that reference.
        CellGrid ref1 = getArea();
        if(ref1==item) {
            setValid(false);
            setArea((CellGrid)null, false);
        }
        else if(ref1!=null && item!=null) {
            TextString n1 = ref1.getName();
            TextString n2 = item.getName();
            if(BinaryIo.isEqual(n1, n2)) {
                setValid(false);
                setArea((CellGrid)null, false);
            }
            if(n1!=null) {
                n1.release();
            }
            if(n2!=null) {
                n2.release();
            }
        }
    }

}
