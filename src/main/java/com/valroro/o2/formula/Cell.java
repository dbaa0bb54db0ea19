/*
 * Models one reference-counted spreadsheet cell: it holds a parsed content tree and builds from
 * it, on demand, a value type, an evaluated result, display text, formula text and a format
 * snapshot, each cached in a field. invalidate drops these caches, and the next read rebuilds
 * them. Evaluation runs getUpdatedContent, which first syncs the array-formula group, then
 * getResultFor and getResult. getResult pushes this cell onto a tracking vector to catch cycles
 * and evaluates the active content, which is a relocated copy for offset array members. The typed
 * evaluate methods then read the CachedResult; each "Now" variant wraps one call in a scratch
 * vector it creates, clears and releases. Content setters replace the tree, invalidate and set
 * dirty, while style setters go through the sheet's editSession table and store the resulting
 * format index in row or column.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

/**
 * Each RefCounted field is an owned reference: it is released when replaced and again in
 * onDealloc. Getters that call retain, such as getCachedValue, getFormulaText and getMergedStyle,
 * hand the caller a reference that the caller must release.
 */
public class Cell extends RefCounted {

    /**
     * Owning sheet
     */
    public CellGrid sheet;
    /**
     * Value kind
     */
    public SpreadsheetStyles.CellType valueType;
    /**
     * Formula marker: '=' prefix unless invalid, braces when true
     */
    public FormatConstants.TriState boolFlag;
    /**
     * Parsed tree
     */
    public CellContent content;
    /**
     * Copy of the content resolved at this address
     */
    public CellContent compiledContent;
    /**
     * Computed outcome
     */
    public CachedResult cachedResult;
    /**
     * Rendered outcome as text
     */
    public TextString cachedValue;
    /**
     * Formatted text buffer
     */
    public TokenBuffer text;
    /**
     * Cached formula string
     */
    public TextString formulaText;
    /**
     * Resolved format snapshot
     */
    public SheetCellFormat cellFormat;
    /**
     * Only carried over by retain in the copy constructor and released in onDealloc; nothing else
     * here reads it.
     */
    public TextString cachedDisplayValue;
    /**
     * cachedStart and cachedEnd are reset to -1 by initialize and invalidate.
     */
    public int cachedStart;
    public int cachedEnd;
    /**
     * Not copied by the copy constructor and not released in onDealloc.
     */
    public Object userData;
    /**
     * Parent array-formula group
     */
    public FormulaCellBase arrayFormula;
    /**
     * Cell address
     */
    public CellAddress address;

    /**
     * Format indices rather than grid coordinates: column indexes getNamedFormat and row indexes
     * getFormat in the style table, and -1 means unset; setRow and setColumn each clear the other.
     */
    public int row, column;

    /**
     * Set by every content setter. refreshArrayFormula reads it to choose between applyFormula and
     * applyValue, and hasArrayFormula returns false while it is set unless boolFlag is.
     */
    protected boolean dirty;
    /**
     * Owned reference, retained by setAnnotation and released in onDealloc.
     */
    protected HyperlinkedShape annotation;

    /**
     * The field assignments below are followed by initialize, which stores the sheet and sets the
     * row, column and cached range indices to -1.
     */
    public Cell(CellGrid sheet) {
        this.sheet = null;
        this.valueType = SpreadsheetStyles.CellType._ct_invalid;
        this.boolFlag = FormatConstants.TriState._invalid_bool;
        this.content = null;
        this.compiledContent = null;
        this.cachedResult = null;
        this.cachedValue = null;
        this.text = null;
        this.formulaText = null;
        this.cellFormat = null;
        this.cachedDisplayValue = null;
        this.cachedStart = 0;
        this.cachedEnd = 0;
        this.userData = null;
        this.arrayFormula = null;
        this.address = null;
        this.row = 0;
        this.column = 0;
        this.dirty = false;
        this.annotation = null;

        this.initialize(sheet);
    }

    /**
     * Tree-shaped members (content, compiled content, cached result) are rebuilt with this cell as
     * parent, while text members are shared through retain. cellFormat, address, userData and
     * annotation start empty. Without preserveAddress, row and column become -1.
     */
    public Cell(CellGrid sheet, Cell source, boolean preserveAddress) {
        this.sheet = null;
        this.valueType = SpreadsheetStyles.CellType._ct_invalid;
        this.boolFlag = FormatConstants.TriState._invalid_bool;
        this.content = null;
        this.compiledContent = null;
        this.cachedResult = null;
        this.cachedValue = null;
        this.text = null;
        this.formulaText = null;
        this.cellFormat = null;
        this.cachedDisplayValue = null;
        this.cachedStart = 0;
        this.cachedEnd = 0;
        this.userData = null;
        this.arrayFormula = null;
        this.dirty = false;
        this.address = null;
        this.row = 0;
        this.column = 0;
        this.annotation = null;

        this.initialize(sheet);
        this.valueType = source.valueType;
        this.boolFlag = source.boolFlag;
        // createWithParent gives the new node this cell as parent, so the copy's tree does not
        // point back at the source cell.
        content = source.content == null ? null : source.content.createWithParent(this);
        compiledContent = source.compiledContent == null ? null : source.compiledContent.createWithParent(this);
        cachedResult = source.cachedResult == null ? null : (CachedResult) source.cachedResult.createWithParent(this);
        cachedValue = source.cachedValue == null ? null : (TextString) source.cachedValue.retain();
        text = source.text == null ? null : (TokenBuffer) source.text.retain();
        formulaText = source.formulaText == null ? null : (TextString) source.formulaText.retain();
        if (preserveAddress) {
            this.row = source.row;
            this.column = source.column;
        } else {
            this.row = -1;
            this.column = -1;
        }

        // Left null so that getCellFormat creates it lazily once this cell has an address.
        this.cellFormat = null;
        cachedDisplayValue = source.cachedDisplayValue == null ? null : (TextString) source.cachedDisplayValue.retain();
        cachedStart = -1;
        cachedEnd = -1;
        userData = null;
        // copyWithFormula binds the group copy to this cell.
        arrayFormula = source.arrayFormula == null ? null : source.arrayFormula.copyWithFormula(this);
        dirty = source.dirty;
        address = null;
    }

    /**
     * Overwrites every field without releasing what it held, so the constructors call it before
     * any reference has been taken. Positions and cached ranges become -1.
     */
    public void initialize(CellGrid sheet) {
        this.sheet = sheet;
        this.valueType = SpreadsheetStyles.CellType._ct_invalid;
        this.boolFlag = FormatConstants.TriState._invalid_bool;
        this.content = null;
        this.compiledContent = null;
        this.cachedResult = null;
        this.cachedValue = null;
        this.text = null;
        this.formulaText = null;
        this.cellFormat = null;
        this.cachedDisplayValue = null;
        this.cachedStart = -1;
        this.cachedEnd = -1;
        this.userData = null;
        this.arrayFormula = null;
        this.dirty = false;
        this.address = null;
        this.row = -1;
        this.column = -1;
        this.annotation = null;
    }

    /**
     * Releases each owned reference once and nulls it. sheet and userData are not owned, so they
     * are left as they are.
     */
    @Override
    public void onDealloc() {
        if (content != null) {
            content.release();
            content = null;
        }
        if (compiledContent != null) {
            compiledContent.release();
            compiledContent = null;
        }
        if (cachedResult != null) {
            cachedResult.release();
            cachedResult = null;
        }
        if (cachedValue != null) {
            cachedValue.release();
            cachedValue = null;
        }
        if (formulaText != null) {
            formulaText.release();
            formulaText = null;
        }
        if (text != null) {
            text.release();
            text = null;
        }
        if (cellFormat != null) {
            cellFormat.release();
            cellFormat = null;
        }
        if (cachedDisplayValue != null) {
            cachedDisplayValue.release();
            cachedDisplayValue = null;
        }
        if (address != null) {
            address.release();
            address = null;
        }
        if (annotation != null) {
            annotation.release();
            annotation = null;
        }
        if (arrayFormula != null) {
            arrayFormula.release();
            arrayFormula = null;
        }
    }

    public CellGrid getSheet() {
        return sheet;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    /**
     * The given grid is passed to the content's reference visitor, and then every cache is dropped
     * so later reads re-evaluate against the rebound references.
     */
    public void rebindSheet(CellGrid sheet) {
        CellContent content = getUpdatedContent();
        if (content != null) {
            content.visitReference(sheet);
        }
        invalidate();
    }

    /**
     * Storing a getFormat index clears column, because getRowOrColumnStyle checks column first and
     * would otherwise shadow this index.
     */
    public void setRow(int row) {
        this.row = row;
        this.column = -1;
        invalidate();
    }

    /**
     * The mirror of setRow: it stores a named-format index and clears row.
     */
    public void setColumn(int column) {
        this.row = -1;
        this.column = column;
        invalidate();
    }

    /**
     * Copies both indices. When syncEdit is set, row is not -1 and the cell has an address, the
     * owner is told the new row index at this cell's start position.
     */
    public void syncPosition(Cell cell, boolean syncEdit) {
        this.row = cell.row;
        this.column = cell.column;
        if (syncEdit && row != -1 && address != null) {
            address.owner.notifyActionHandler(address.startRow, address.startCol, row);
        }
    }

    /**
     * Built at most once and kept until dealloc; invalidate only restyles it. It stays null while
     * there is no display style or no address, so callers must handle null.
     */
    public SheetCellFormat getCellFormat() {
        if (cellFormat == null) {
            Style style = getDisplayStyle();
            if (style != null && address != null) {
                // The format is created lazily, and only when the cell has an address.
                cellFormat = new SheetCellFormat(address.owner, address.startRow, address.startCol, style, false);
            }
        }
        return cellFormat;
    }

    /**
     * Takes over the caller's reference without retaining it and releases the previous one. An
     * existing format snapshot is moved to the new start position.
     */
    public void setAddress(CellAddress address) {
        if (this.address != address) {
            if (this.address != null) {
                this.address.release();
                this.address = null;
            }
            this.address = address;
            if (cellFormat != null) {
                cellFormat.setPosition(address.startRow, address.startCol);
            }
        }
    }

    /**
     * Drops every derived cache but keeps content, which is only reset because it is the source
     * the caches are rebuilt from. The format snapshot is restyled in place so it keeps its
     * position. dirty and cachedDisplayValue are left untouched.
     */
    public void invalidate() {
        valueType = SpreadsheetStyles.CellType._ct_invalid;
        if (cachedValue != null) {
            cachedValue.release();
            cachedValue = null;
        }
        if (formulaText != null) {
            formulaText.release();
            formulaText = null;
        }
        if (content != null) {
            content.reset();
        }
        if (compiledContent != null) {
            compiledContent.release();
            compiledContent = null;
        }
        if (cachedResult != null) {
            cachedResult.release();
            cachedResult = null;
        }
        cachedStart = -1;
        cachedEnd = -1;
        if (cellFormat != null) {
            cellFormat.setStyle(getDisplayStyle());
        }
        if (text != null) {
            text.release();
            text = null;
        }
    }

    /**
     * Sets the address offset from the anchor of an array formula
     */
    public void adjustArrayRange() {
        // Only array-type shared formulas set an offset. A visible record gives offset (0,0);
        // otherwise the offset is this cell's start minus the next record's depth and index. For
        // example, a start of (7,3) against depth 5 and index 2 gives offset (2,1). address must
        // be non-null here.
        if (arrayFormula != null) {
            StyleRecord sharedFormula = arrayFormula.getSharedFormula();
            if (sharedFormula != null && sharedFormula.getStyleType() == SpreadsheetStyles.FormulaType._formula_type_array) {
                int rowDelta = 0, columnDelta = 0;
                if (sharedFormula.isVisible()) {
                } else {
                    StyleRecord next = sharedFormula.getNext();
                    rowDelta = address.startRow - next.getDepth();
                    columnDelta = address.startCol - next.getIndex();
                }
                address.setOffset(rowDelta, columnDelta);
            }
        }
    }

    /**
     * Evaluates first so that text is filled; an index outside 0..count-1, or no text, yields -1.
     */
    public int getCodeAt(int index) {
        ensureEvaluated();
        return text == null || index < 0 || index >= text.getCount() ? -1 : text.getIndices()[index];
    }

    /**
     * Same bounds rule as getCodeAt, with char 0 as the out-of-range result.
     */
    public char getCharAt(int index) {
        ensureEvaluated();
        return text == null || index < 0 || index >= text.getCount() ? (char) 0 : text.getChars()[index];
    }

    /**
     * vars is the cycle-tracking vector shared across a whole evaluation. When no result comes
     * back, errors is marked invalid and null is returned.
     */
    public TextString evaluateRaw(ObjectVector vars, ErrorValue errors) {
        CellContent content = getUpdatedContent();
        if (content != null) {
            CachedResult result = getResultFor(vars);
            if (result != null) {
                return result.evaluateCached(address, FormatConstants.TriState._invalid_bool, vars, errors);
            }
            errors.setInvalidValue();
        }
        return null;
    }

    /**
     * A fresh vector from createCleared isolates this top-level evaluation; it is cleared and
     * released before returning.
     */
    public TextString evaluateNow(ErrorValue errors) {
        CellContent content = getUpdatedContent();
        if (content != null) {
            ObjectVector localVars = BinaryIo.createCleared();
            TextString result = evaluateRaw(localVars, errors);
            BinaryIo.clearAll(localVars);
            if (localVars != null) {
                localVars.release();
            }
            return result;
        }
        return null;
    }

    /**
     * Reports no error for an empty cell and a circular reference when no result can be obtained;
     * otherwise the result supplies the code for this address.
     */
    public FormulaConstants.ErrorCode evaluateError(ObjectVector locations) {
        FormulaConstants.ErrorCode errorCode = FormulaConstants.ErrorCode._wse_no_error;

        CellContent content = getUpdatedContent();

        if (content != null) {
            CachedResult result = getResultFor(locations);
            errorCode = result == null ? FormulaConstants.ErrorCode._wse_circular_reference : result.getErrorCode(address, locations);
        }
        return errorCode;
    }

    public HyperlinkedShape getAnnotation() {
        return annotation;
    }

    /**
     * Cached in valueType until invalidate. A cell with no content is empty; otherwise
     * CellCalculator derives the type from the evaluated result.
     */
    public SpreadsheetStyles.CellType getValueType(ObjectVector localVars) {
        if (valueType == SpreadsheetStyles.CellType._ct_invalid) {
            CellContent content = getUpdatedContent();
            valueType = content == null ? SpreadsheetStyles.CellType._ct_empty :
                    CellCalculator.expressionType(getResultFor(localVars), address, localVars);
        }
        return valueType;
    }

    /**
     * With adjustArrays, refreshArrayFormula runs first, and it may invalidate this cell before
     * the content is returned.
     */
    public CellContent getContent(boolean adjustArrays) {
        if (adjustArrays) {
            refreshArrayFormula();
        }
        return content;
    }

    /**
     * The result is memoized in cachedResult. addCellIfAbsent fails when this cell is already on
     * the evaluation stack, and that case caches a circular-reference error. With trusted set,
     * dynamic-array evaluation is tried first, and evaluateReference is the fallback.
     */
    public CachedResult getResult(ObjectVector localVars, boolean trusted) {
        if (cachedResult == null) {
            if (getUpdatedContent() != null) {
                if (CellCalculator.addCellIfAbsent(localVars, this)) {
                    CellContent active = getActiveContent(localVars);
                    CachedResult result;
                    if (active != null) {
                        result = trusted ? active.evaluateDynamicArray(address, localVars) : null;
                        if (result == null) {
                            result = active.evaluateReference(address, localVars, null);
                            // A recursive call may already have cached a result here. If A1 reads
                            // B1 and B1 reads A1, the inner A1 call finds A1 on the stack and
                            // caches an error on A1; the outer call releases that error before
                            // storing its own result.
                            if (cachedResult != null) {
                                cachedResult.release();
                                cachedResult = null;
                            }
                        } else {
                            if (cachedResult != null) {
                                cachedResult.release();
                                cachedResult = null;
                            }
                        }
                    } else {
                        // With no active content (see getActiveContent), the cell is reported as a
                        // circular reference.
                        result = new ErrorContent(this, FormulaConstants.ErrorCode._wse_circular_reference);
                        if (cachedResult != null) {
                            cachedResult.release();
                            cachedResult = null;
                        }
                    }
                    cachedResult = result;
                    // Popping this cell lets later, non-nested reads of it through other
                    // references pass addCellIfAbsent.
                    CellCalculator.removeLastCell(localVars, this);
                } else {
                    ErrorContent error = new ErrorContent(this, FormulaConstants.ErrorCode._wse_circular_reference);
                    if (cachedResult != null) {
                        cachedResult.release();
                        cachedResult = null;
                    }
                    cachedResult = error;
                }
            }
        }
        return cachedResult;
    }

    /**
     * Always allows the dynamic-array path.
     */
    public CachedResult getResultFor(ObjectVector localVars) {
        return getResult(localVars, true);
    }

    /**
     * valueKind picks the node type. For a logical, any nonzero value is true; for an error, the
     * value is truncated to an int code. A number gets a percent flag for the percentage category.
     * For date and time, the flags come from the display format code, or from the category when
     * that code is blank: _dt_time with a blank code gives setDateTime(false, true).
     */
    public void setNumber(double value, SpreadsheetStyles.CellType valueKind, SpreadsheetStyles.NumberFormatCategory dataType) {
        if (content != null) {
            content.release();
            content = null;
        }

        if (valueKind == SpreadsheetStyles.CellType._ct_logical) {
            this.valueType = SpreadsheetStyles.CellType._ct_logical;
            this.content = new BoolContent(this, value != 0f, false);
        } else if (valueKind == SpreadsheetStyles.CellType._ct_error_value) {
            this.valueType = SpreadsheetStyles.CellType._ct_error_value;
            this.content = new ErrorContent(this, FormulaConstants.ErrorCode.fromCode((int) value));
        } else {
            this.valueType = SpreadsheetStyles.CellType._ct_number;
            this.content = new NumberContent(this, value, false);
            if (dataType == SpreadsheetStyles.NumberFormatCategory._dt_general) {
            } else if (dataType == SpreadsheetStyles.NumberFormatCategory._dt_percentage) {
                ((NumberContent) content).setPercent(true);
            } else if (dataType == SpreadsheetStyles.NumberFormatCategory._dt_date || dataType == SpreadsheetStyles.NumberFormatCategory._dt_time) {
                // Only the number format of the cell's display style is consulted here.
                DateFormat2 format2 = getDisplayStyle().getNumberFormat();
                if (format2 != null) {
                    TextString formatCode = format2.getFormatObject();
                    boolean shouldEditDate = BinaryIo.isBlank(formatCode) ? dataType == SpreadsheetStyles.NumberFormatCategory._dt_date : BinaryIo.isDatePattern(formatCode);
                    boolean shouldEditTime = BinaryIo.isBlank(formatCode) ? dataType == SpreadsheetStyles.NumberFormatCategory._dt_time : BinaryIo.isTimePattern(formatCode);
                    ((NumberContent) content).setDateTime(shouldEditDate, shouldEditTime);
                }
            }
        }
        // invalidate resets valueType to _ct_invalid, so the kind stored above is recomputed on
        // the next read.
        invalidate();
        dirty = true;
    }

    /**
     * The extra reference from retain belongs to the caller.
     */
    public TextString getCachedValue() {
        ensureEvaluated();
        return cachedValue == null ? null : (TextString) cachedValue.retain();
    }

    /**
     * Returns -1 when evaluation produced no text buffer, and the buffer's index otherwise.
     */
    public int getTextLength() {
        ensureEvaluated();
        return text == null ? -1 : text.getIndex();
    }

    /**
     * Returns char 0 when there is no text buffer.
     */
    public char getFirstCharacter() {
        ensureEvaluated();
        return text == null ? (char) 0 : text.getMarker();
    }

    public int getTextCount() {
        ensureEvaluated();
        return text == null ? 0 : text.getCount();
    }

    /**
     * Like evaluateRaw, but reads the text form of the result and leaves errors unchanged when no
     * result is found.
     */
    public TextString evaluateText(ObjectVector localVars, ErrorValue errors) {
        CellContent content = getUpdatedContent();
        if (content != null) {
            CachedResult result = getResultFor(localVars);
            if (result != null) {
                return result.getTextValue(address, localVars, errors);
            }
        }
        return null;
    }

    /**
     * Wraps evaluateText in a scratch vector that is cleared and released afterwards.
     */
    public TextString evaluateTextNow(ErrorValue errors) {
        if (content != null) {
            ObjectVector localVars = BinaryIo.createCleared();
            TextString result = evaluateText(localVars, errors);
            BinaryIo.clearAll(localVars);
            if (localVars != null) {
                localVars.release();
            }
            return result;
        }
        return null;
    }

    /**
     * Takes ownership of the passed buffer; an empty buffer is released instead of stored, which
     * leaves text null.
     */
    public void setText(TokenBuffer text) {
        if (this.text != null) {
            this.text.release();
            this.text = null;
        }

        if (!text.isEmpty()) {
            this.text = text;
        } else if (text != null) {
            text.release();
        }
    }

    /**
     * Unlike setAddress, this retains the group it is given.
     */
    public void setArrayFormula(FormulaCellBase formula) {
        if (arrayFormula != formula) {
            if (arrayFormula != null) {
                arrayFormula.release();
                arrayFormula = null;
            }
            arrayFormula = formula == null ? null : (FormulaCellBase) formula.retain();
        }
    }

    /**
     * The sheet's edit session is the table that every format lookup and insertion goes through.
     */
    public TableModel getStyleTable() {
        return sheet.editSession;
    }

    public void applyFormat(MutableCellStyle builder) {
        applyFormatAndSync(builder, true);
    }

    /**
     * A matching cell format stores its depth through setRow and, when notify is set and an
     * address exists, tells the owner. Otherwise the depth of a matching named format, or the
     * index of a newly added format, is stored through setColumn.
     */
    public void applyFormatAndSync(MutableCellStyle builder, boolean notify) {
        TableModel styles = getStyleTable();
        Style cellStyle = styles.findCellFormat(builder);
        if (cellStyle != null) {
            int row = cellStyle.getDepth();
            setRow(row);
            if (notify && address != null) {
                address.owner.notifyActionHandler(address.startRow, address.startCol, row);
            }
        } else {
            Style table = styles.findNamedFormat(builder);
            int column = table != null ? table.getDepth() : styles.addCellFormat(builder.buildStyle());
            setColumn(column);
        }
        invalidate();
    }

    /**
     * Retains the new annotation and releases the old one; passing the same object does nothing.
     */
    public void setAnnotation(HyperlinkedShape annotation) {
        if (this.annotation != annotation) {
            if (this.annotation != null) {
                this.annotation.release();
                this.annotation = null;
            }

            this.annotation = annotation == null ? null : (HyperlinkedShape) annotation.retain();
        }
    }

    /**
     * The action is applied to the content tree and the caches are dropped; dirty is not set.
     */
    public void applyEdit(BoxBounds action) {
        CellContent content = getUpdatedContent();
        if (content != null) {
            content.visit(action);
            invalidate();
        }
    }

    /**
     * Replaces the content with a function-call node built from the given function and vector.
     */
    public void setSpecialValue(FormulaConstants.FunctionId function, ObjectVector localVars) {
        invalidate();

        if (content != null) {
            content.release();
            content = null;
        }

        content = new FunctionCallNode(this, function, localVars);
        dirty = true;
    }

    /**
     * The builder starts from the display style with font, border, alignment, fill and protection
     * cleared, so mainly the number format carries over. For the leave-display-type option, that
     * format is reset as well.
     */
    public void setDisplayType(FormulaConstants.ClearFormatOption displayType) {
        Style displayStyle = getDisplayStyle();
        if (displayStyle != null) {
            MutableCellStyle builder = new MutableCellStyle(displayStyle);
            builder.setFont(null);
            builder.setBorder(null);
            builder.setAlignment(null);
            builder.setFill(null);
            builder.setProtection(null);

            if (displayType == FormulaConstants.ClearFormatOption._cct_leave_display_type__unsupported) {
                NumberFormatBuilder format = builder.numberFormatBuilder();
                format.reset();
            }

            applyFormat(builder);
            builder.release();
        }
    }

    /**
     * valueType is set after invalidate, so it stays _ct_error_value without being recomputed.
     */
    public void setError(FormulaConstants.ErrorCode code) {
        invalidate();

        if (content != null) {
            content.release();
            content = null;
        }

        content = new ErrorContent(this, code);
        valueType = SpreadsheetStyles.CellType._ct_error_value;
        dirty = true;
    }

    /**
     * Moves the content out of the other cell, which loses it through detachContent and has its
     * caches dropped, and reparents it here. boolFlag is copied in every case.
     */
    public void setContentFrom(Cell cell) {
        if (content != cell.content) {
            if (content != null) {
                content.release();
                content = null;
            }

            content = cell.detachContent();
            content.setParent(this);
        }
        boolFlag = cell.boolFlag;
        invalidate();
        dirty = true;
    }


    /**
     * Builds a new operator node from the two operands and the operator, and it becomes this
     * cell's content.
     */
    public void setOperation(CellContent left, FormulaConstants.OperatorType op, CellContent right) {
        invalidate();

        if (content != null) {
            content.release();
            content = null;
        }

        content = new OperatorExpression(this, left, op, right);
        dirty = true;
    }

    /**
     * Retains and reparents the new content. isArray sets boolFlag to _false, which gives an '='
     * prefix without braces in getFormulaText; otherwise no prefix is added. Passing the current
     * content object changes nothing, not even the flag.
     */
    public void setContentWithFlag(CellContent content, boolean isArray) {
        if (this.content != content) {
            if (this.content != null) {
                this.content.release();
                this.content = null;
            }
            this.content = content == null ? null : (CellContent) content.retain();
            boolFlag = isArray ? FormatConstants.TriState._false : FormatConstants.TriState._invalid_bool;
            if (this.content != null) {
                this.content.setParent(this);
            }
            invalidate();
            dirty = true;
        }
    }

    /**
     * Returns 0 when there is no content or no result.
     */
    public double evaluateDecimal(ObjectVector localVars, ErrorValue errors) {
        CellContent content = getUpdatedContent();
        if (content != null) {
            CachedResult result = getResultFor(localVars);
            if (result != null) {
                return result.getNumber(address, localVars, errors);
            }
        }
        return 0;
    }

    /**
     * Wraps evaluateDecimal in a scratch vector that is cleared and released afterwards.
     */
    public double evaluateDecimalNow(ErrorValue errors) {
        CellContent content = getUpdatedContent();
        if (content != null) {
            ObjectVector locations = BinaryIo.createCleared();
            double result = evaluateDecimal(locations, errors);
            BinaryIo.clearAll(locations);

            if (locations != null) {
                locations.release();
            }
            return result;
        }
        return 0;
    }

    /**
     * Requires an address and reports its end row.
     */
    public int getRowCount() {
        return address.getEndRow();
    }

    /**
     * Requires an address and reports its end column.
     */
    public int getColumnCount() {
        return address.getEndCol();
    }

    /**
     * A column index wins over a row index; null means neither is set.
     */
    public Style getRowOrColumnStyle() {
        return column != -1 ? getStyleTable().getNamedFormat(column) : (row != -1 ? getStyleTable().getFormat(row) : null);
    }

    /**
     * Without its own format index, the cell falls back to the style the owner resolves at its
     * start position, or to the sheet's host range when it has no address.
     */
    public Style getDisplayStyle() {
        Style style = getRowOrColumnStyle();
        if (style == null) {
            style = address == null ? sheet.getHostRange() : address.owner.resolveStyle(address.startRow, address.startCol);
        }
        return style;
    }

    public CellContent getUpdatedContent() {
        return getContent(true);
    }

    /**
     * The caller takes over the returned reference; the parent link and this cell's caches are
     * cleared.
     */
    public CellContent detachContent() {
        CellContent result = getUpdatedContent();
        if (result != null) {
            result.setParent(null);
            content = null;
            invalidate();
        }
        return result;
    }

    public CellAddress getAddress() {
        return address;
    }

    /**
     * A format of the cell's own returns its retained border. Otherwise the column fallback style
     * and the row style are combined. If only one of them has a border, that border is retained
     * and returned; if neither does, null is returned.
     */
    public QuadStyle getMergedStyle() {
        Style displayStyle = getRowOrColumnStyle();
        if (displayStyle != null) {
            QuadStyle border = displayStyle.getBorder();
            return border == null ? null : (QuadStyle) border.retain();
        }

        if (sheet == null) {
            return null;
        }

        if (address == null) {
            return null;
        }

        QuadStyle columnBorder = null;
        QuadStyle rowBorder = null;

        Style columnStyle = sheet.resolveFallbackStyle(address.startCol);
        if (columnStyle != null) {
            columnBorder = columnStyle.getBorder();
        }

        Style rowStyle = sheet.lookupStyle(address.startRow);
        if (rowStyle != null) {
            rowBorder = rowStyle.getBorder();
        }

        QuadStyle result;
        if (columnBorder == null || rowBorder == null) {
            if (columnBorder == null) {
                if (rowBorder == null) {
                    return null;
                }
                return rowBorder == null ? null : (QuadStyle) rowBorder.retain();
            }
            return columnBorder == null ? null : (QuadStyle) columnBorder.retain();
        }

        Border lt = columnBorder.getFirst(), rt = columnBorder.getSecond(), lb = columnBorder.getThird(), rb = columnBorder.getFourth();

        // column borders of kind 0 fall back to the row's
        lt = (lt == null || lt.getKind() == 0) ? rowBorder.getFirst() : lt;
        // For example, a right edge of kind 0 from the column with a kind 2 edge from the row
        // takes the row's edge.
        rt = (rt == null || rt.getKind() == 0) ? rowBorder.getSecond() : rt;
        lb = (lb == null || lb.getKind() == 0) ? rowBorder.getThird() : lb;
        rb = (rb == null || rb.getKind() == 0) ? rowBorder.getFourth() : rb;

        // The new QuadStyle is returned to the caller like the retained borders above.
        result = new QuadStyle(lt, rt, lb, rb);
        return result;
    }

    /**
     * Computes and caches the display text of the cell
     */
    public void ensureEvaluated() {
        // Runs only while cachedValue is null. The group is synced and the range offset set before
        // the type is resolved, because both affect which content gets evaluated.
        if (cachedValue == null) {
            refreshArrayFormula();
            adjustArrayRange();
            SpreadsheetStyles.CellType valueKind = resolveValueType();
            ErrorValue errors = new ErrorValue();
            if (valueKind == SpreadsheetStyles.CellType._ct_invalid) {
                // An unresolved type caches the text of an untouched error holder.
                cachedValue = errors.toValue();
            } else {
                switch (valueKind) {
                    case _ct_empty: {
                        cachedValue = BinaryIo.toOperand((TextString) null, true, FormatConstants.TriState._invalid_bool);
                        break;
                    }
                    case _ct_text: {
                        // The format is taken before evaluation; the formatted buffer becomes this
                        // cell's text, and the source string is released after use.
                        SheetCellFormat format = getCellFormat();
                        TextString source = evaluateTextNow(errors);
                        TokenBuffer buffer = new TokenBuffer();

                        cachedValue = CellCalculator.formatStringOrDefault(buffer, format, source);
                        setText(buffer);

                        if (source != null) {
                            source.release();
                        }

                        break;
                    }
                    case _ct_number: {
                        SheetCellFormat format = getCellFormat();
                        // Numbers are read through evaluateDecimalNow and formatted into a new
                        // buffer that setText stores.
                        double source = evaluateDecimalNow(errors);
                        TokenBuffer buffer = new TokenBuffer();

                        cachedValue = CellCalculator.formatDoubleOrDefault(buffer, format, source);
                        setText(buffer);
                        break;
                    }
                    case _ct_logical: {
                        boolean value = evaluateBooleanNow(errors);
                        // Logical values use the boolean-to-text conversion and set no text
                        // buffer.
                        cachedValue = CellCalculator.booleanToText(value);
                        break;
                    }
                    case _ct_error_value: {
                        FormulaConstants.ErrorCode source = getErrorCode();
                        // The error code is read through its own scratch vector in getErrorCode.
                        cachedValue = CellCalculator.errorToText(source);
                        break;
                    }
                }
            }
            errors.release();
        }
    }

    /**
     * Returns no error for a cell without content.
     */
    public FormulaConstants.ErrorCode getErrorCode() {
        FormulaConstants.ErrorCode result = FormulaConstants.ErrorCode._wse_no_error;
        if (getUpdatedContent() != null) {
            ObjectVector locations = BinaryIo.createCleared();
            result = evaluateError(locations);
            BinaryIo.clearAll(locations);

            if (locations != null) {
                locations.release();
            }
        }
        return result;
    }

    /**
     * Unlike evaluateDecimal, the number is read through CellCalculator.getNumericValue, and a
     * missing result marks errors invalid.
     */
    public double evaluateNumber(ObjectVector vars, ErrorValue errors) {
        if (getUpdatedContent() != null) {
            CachedResult currentResult = getResultFor(vars);
            if (currentResult != null) {
                return CellCalculator.getNumericValue(currentResult, address, vars, errors);
            }
            errors.setInvalidValue();
        }
        return 0;
    }

    /**
     * Wraps evaluateNumber in a scratch vector that is cleared and released afterwards.
     */
    public double evaluateNumberNow(ErrorValue errors) {
        double result = 0;
        if (getUpdatedContent() != null) {
            ObjectVector scratch = BinaryIo.createCleared();
            result = evaluateNumber(scratch, errors);
            BinaryIo.clearAll(scratch);

            if (scratch != null) {
                scratch.release();
            }
        }
        return result;
    }

    /**
     * Moves the address and the format snapshot without dropping any cache.
     */
    public void shiftReference(int startRow, int startCol) {
        if (address != null) {
            address.setStart(startRow, startCol);
        }
        if (cellFormat != null) {
            cellFormat.setPosition(startRow, startCol);
        }
    }

    /**
     * valueType is set after invalidate, so the cell reads as empty without evaluation.
     */
    public void clearToEmpty() {
        invalidate();
        if (content != null) {
            content.release();
            content = null;
        }

        boolFlag = FormatConstants.TriState._invalid_bool;
        valueType = SpreadsheetStyles.CellType._ct_empty;
        dirty = true;
    }

    /**
     * The string is cached in formulaText until invalidate. boolFlag _true wraps the text as
     * "{=X}", _false gives "=X", and the invalid value gives plain "X", where X is the content's
     * formatted text. Each append creates a builder when newTextBuilder returned null.
     */
    public TextString getFormulaText() {
        if (formulaText == null) {
            CellContent content = getUpdatedContent();
            EditableString buffer = BinaryIo.newTextBuilder();

            if (content != null) {
                if (boolFlag == FormatConstants.TriState._true) {
                    if (buffer == null) {
                        buffer = new EditableString();
                    }
                    BinaryIo.appendChar(buffer, '{');
                }
                if (boolFlag != FormatConstants.TriState._invalid_bool) {
                    if (buffer == null) {
                        buffer = new EditableString();
                    }
                    BinaryIo.appendChar(buffer, '=');
                }
                {
                    TextString string = content.getFormattedObject(true);
                    if (buffer == null) {
                        buffer = new EditableString();
                    }
                    BinaryIo.appendIfPresent(buffer, string);
                    if (string != null) {
                        string.release();
                    }
                }
                if (boolFlag == FormatConstants.TriState._true) {
                    if (buffer == null) {
                        buffer = new EditableString();
                    }
                    BinaryIo.appendChar(buffer, '}');
                }
            }

            // With no content, whatever newTextBuilder returned is cached as is.
            formulaText = buffer;
        }
        return formulaText == null ? null : (TextString) formulaText.retain();
    }

    /**
     * Replaces the content with a boolean node; valueType is set after invalidate, so it stays
     * logical.
     */
    public void setBoolean(boolean value) {
        invalidate();

        if (content != null) {
            content.release();
            content = null;
        }
        content = new BoolContent(this, value, false);
        valueType = SpreadsheetStyles.CellType._ct_logical;
        dirty = true;
    }

    /**
     * Returns false when there is no content or no result.
     */
    public boolean evaluateBoolean(ObjectVector locals, ErrorValue errors) {
        boolean result = false;
        CellContent content = getUpdatedContent();
        if (content != null) {
            CachedResult cachedResult = getResultFor(locals);
            if (cachedResult != null) {
                result = cachedResult.getLogicalValue(address, locals, errors);
            }
        }
        return result;
    }

    /**
     * Wraps evaluateBoolean in a scratch vector that is cleared and released afterwards.
     */
    public boolean evaluateBooleanNow(ErrorValue errors) {
        boolean result = false;
        CellContent content = getUpdatedContent();
        if (content != null) {
            ObjectVector locations = BinaryIo.createCleared();
            result = evaluateBoolean(locations, errors);
            BinaryIo.clearAll(locations);
            if (locations != null) {
                locations.release();
            }
        }
        return result;
    }

    /**
     * An array member with an offset evaluates compiledContent, a copy of content resolved at this
     * address and kept until invalidate. When resolving reports an error on the first build, the
     * result stays null, which getResult reports as a circular reference.
     */
    public CellContent getActiveContent(ObjectVector locations) {
        CellContent result = content;

        if (address != null) {
            adjustArrayRange();
            if (address.isOffsetSet()) {
                result = compiledContent;
                if (result == null) {
                    compiledContent = content.copyWithParent();
                    ErrorValue errors = new ErrorValue();
                    compiledContent = compiledContent.resolveSelf(address, locations, errors);
                    if (errors.hasError()) {
                    } else {
                        result = compiledContent;
                    }
                    errors.release();
                }
            }
        }
        return result;
    }

    /**
     * A set boolFlag decides on its own; while dirty, the answer is false; otherwise the group
     * decides.
     */
    public boolean hasArrayFormula() {
        boolean result = false;
        if (boolFlag != FormatConstants.TriState._invalid_bool) {
            result = true;
        } else if (dirty) {
        } else if (arrayFormula != null) {
            result = arrayFormula.isFormulaCell();
        }
        return result;
    }

    /**
     * Only the two literal words set a value; any other text leaves the cell unchanged and returns
     * false.
     */
    public boolean trySetLogical(TextString text) {
        boolean value = false;
        boolean status = true;
        if (BinaryIo.isEmptyOrEqual(text, "true")) {
            value = true;
        } else if (BinaryIo.isEmptyOrEqual(text, "false")) {
            value = false;
        } else {
            status = false;
        }
        if (status) {
            setBoolean(value);
        }
        return status;
    }

    /**
     * Each recognised error literal maps to one code, and a match is stored through setError.
     * Unrecognised text leaves the cell unchanged.
     */
    public boolean trySetError(TextString errorText) {
        FormulaConstants.ErrorCode code = FormulaConstants.ErrorCode._wse_no_error;
        boolean valid = true;
        if (BinaryIo.isEmptyOrEqual(errorText, "#NULL!")) {
            code = FormulaConstants.ErrorCode._wse_null;
        } else if (BinaryIo.isEmptyOrEqual(errorText, "#DIV/0!")) {
            code = FormulaConstants.ErrorCode._wse_div_by_zero;
        } else if (BinaryIo.isEmptyOrEqual(errorText, "#VALUE!")) {
            code = FormulaConstants.ErrorCode._wse_invalid_value;
        } else if (BinaryIo.isEmptyOrEqual(errorText, "#REF!")) {
            code = FormulaConstants.ErrorCode._wse_invalid_ref;
        } else if (BinaryIo.isEmptyOrEqual(errorText, "#NAME?")) {
            code = FormulaConstants.ErrorCode._wse_name;
        } else if (BinaryIo.isEmptyOrEqual(errorText, "#NUM!")) {
            code = FormulaConstants.ErrorCode._wse_invalid_number;
        } else if (BinaryIo.isEmptyOrEqual(errorText, "#N/A")) {
            code = FormulaConstants.ErrorCode._wse_n_a;
        } else if (BinaryIo.isEmptyOrEqual(errorText, "#GETTING_DATA")) {
            code = FormulaConstants.ErrorCode._wse_getting_data;
        } else {
            valid = false;
        }
        if (valid) {
            setError(code);
        }
        return valid;
    }

    /**
     * The content and its derived result are released up front, so a failed logical or error parse
     * leaves the cell without content. For numbers, currency or percent text is stripped according
     * to the category, parentheses are removed and the rest is parsed. With the percentage
     * category the number is divided by 100, so 50 becomes 0.5, and the node is flagged.
     */
    public boolean setParsedValue(TextString text, ErrorValue errors,
                                  SpreadsheetStyles.CellType valueKind,
                                  SpreadsheetStyles.NumberFormatCategory dataType) {
        boolFlag = FormatConstants.TriState._invalid_bool;
        if (content != null) {
            content.release();
            content = null;
        }
        if (compiledContent != null) {
            compiledContent.release();
            compiledContent = null;
        }
        if (cachedResult != null) {
            cachedResult.release();
            cachedResult = null;
        }

        boolean applied = false;
        switch (valueKind) {
            case _ct_empty:
                applied = true;
                break;
            case _ct_number: {
                TextString value = text == null ? null : (TextString) text.retain();

                if (dataType == SpreadsheetStyles.NumberFormatCategory._dt_currency) {
                    value = CellCalculator.removeCurrencySymbol(value);
                } else if (dataType == SpreadsheetStyles.NumberFormatCategory._dt_percentage) {
                    value = CellCalculator.removePercentSign(value);
                }

                value = CellCalculator.removeParentheses(value);

                // The holder starts at 0, which is what the content receives when parseNumber
                // writes nothing.
                DoubleHolder content = new DoubleHolder(0.f);
                CellCalculator.parseNumber(value, content);

                double result = content.getValue();
                applied = false;
                if (dataType == SpreadsheetStyles.NumberFormatCategory._dt_percentage) {
                    result /= 100;
                    applied = true;
                }

                if (value != null) {
                    value.release();
                    value = null;
                }
                this.content = new NumberContent(this, result, applied);
                applied = true;
                break;
            }
            case _ct_text:
                this.content = new TextContent(this, text, false);
                applied = true;
                break;
            case _ct_logical:
                if (trySetLogical(text)) {
                    applied = true;
                }
                break;
            case _ct_error_value: {
                if (trySetError(text)) {
                    applied = true;
                }
                break;
            }
        }

        // The category is written into a copy of the display style, and applyFormat stores the
        // resulting format index.
        if (dataType != SpreadsheetStyles.NumberFormatCategory._dt_general) { //@note even when failed
            MutableCellStyle builder = new MutableCellStyle(getDisplayStyle());

            NumberFormatBuilder format = builder.numberFormatBuilder();
            format.setCategory(dataType);

            applyFormat(builder);
            builder.release();
        }
        // valueType is set after invalidate so that the requested kind sticks.
        if (applied) {
            dirty = true;
            invalidate();
            this.valueType = valueKind;
        }
        return applied;
    }

    /**
     * Computes the type once with a scratch vector and caches it until invalidate.
     */
    public SpreadsheetStyles.CellType resolveValueType() {
        if (valueType == SpreadsheetStyles.CellType._ct_invalid) {
            ObjectVector localVars = BinaryIo.createCleared();
            valueType = getValueType(localVars);
            BinaryIo.clearAll(localVars);
            if (localVars != null) {
                localVars.release();
            }
        }
        return valueType;
    }

    /**
     * For a dirty cell, the group formula is reapplied only when the group index is nonzero and
     * has moved past the stored position; a clean cell always takes the group value. Either way,
     * dirty is set and the index recorded. With index 3 and position 2, applyFormula runs; an
     * immediate second call sees position 3 and changes nothing.
     */
    public void refreshArrayFormula() {
        if (arrayFormula != null) {
            int index = arrayFormula.getIndex();
            boolean changed = false;
            if (dirty) {
                if (index != 0 && index > arrayFormula.position) {
                    arrayFormula.applyFormula();
                    changed = true;
                }
            } else {
                arrayFormula.applyValue();
                changed = true;
            }
            dirty = true;
            arrayFormula.position = index;
            if (changed) {
                invalidate();
            }
        }
    }
}
