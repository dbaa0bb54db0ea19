/*
 * Defines the base expression node of a formula tree, which lazily evaluates itself and keeps each
 * kind of result in its own field until reset. Subclasses supply the evaluation hooks
 * (determineValueType, evaluateToObject, evaluateNumber, checkCondition, evaluateError,
 * makeObject, createInstance), and the caching getters call each hook at most once.
 * evaluateCached, getNumericValue and isTrueCached convert a number, text, logical or error into
 * the other representations. Nodes link upward through parent until a Cell is reached, and that
 * Cell supplies the sheet. Text results are reference counted: the node holds one reference to
 * each cached text, and the getters hand out retained references that the caller must release.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DateTime;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants.TriState;

/**
 * Base class for expression nodes.
 * <p>
 * Caches the node's value type and its evaluated text, number, logical and
 * error results.
 */
public class CellContent extends RefCounted {
    /** Parent cell or expression node. */
    public RefCounted parent = null;
    /** Whether the formatted text of this node is wrapped in parentheses. */
    public boolean parenthesized = false;
    /** Cached value type for this expression node. */
    public CellType valueType = CellType._ct_invalid;
    /** Cached textual representation of this node's value. */
    public TextString cachedObject = null;
    /** Flag indicating whether this node's numeric value has been evaluated. */
    public boolean numericEvaluated = false;
    /** Cached numeric value (if applicable). */
    public double numericValue = 0.0d;
    /** Cached tri-state logical flag. */
    public TriState logicalState = TriState._invalid_bool;
    /** Whether this node's result has been computed. */
    public boolean computed = false;
    /** Text result stored after computation. */
    public TextString textResult = null;
    /** Numeric result stored after computation. */
    public double numericResult = 0.0d;
    /** Logical result stored after computation. */
    public boolean logicalResult = false;
    /** Error code stored after computation. */
    public ErrorCode errorCode = ErrorCode._wse_no_error;

    /**
     * Returns every cache to its unevaluated state and releases the node's references to the two
     * cached texts, so the next getter call evaluates again. parent and parenthesized are kept.
     */
    public void reset() {
        valueType = CellType._ct_invalid;
        if (null != cachedObject) {
            cachedObject.release();
            cachedObject = null;
        }
        numericEvaluated = false;
        numericValue = 0.0;
        logicalState = TriState._invalid_bool;
        computed = false;
        if (null != textResult) {
            textResult.release();
            textResult = null;
        }
        numericResult = 0.0;
        logicalResult = false;
        errorCode = ErrorCode._wse_no_error;
    }

    /**
     * Starts with all caches unevaluated and stores parentNode as the parent; no retain call is
     * made on it here.
     */
    public CellContent(RefCounted parentNode) {
        this.parent = null;
        this.parenthesized = false;
        this.valueType = CellType._ct_invalid;
        this.cachedObject = null;
        this.numericEvaluated = false;
        this.numericValue = 0.0;
        this.logicalState = TriState._invalid_bool;
        this.computed = false;
        this.textResult = null;
        this.numericResult = 0.0;
        this.logicalResult = false;
        this.errorCode = ErrorCode._wse_no_error;
        this.parent = parentNode;
        this.parenthesized = false;
        this.valueType = CellType._ct_invalid;
        this.cachedObject = null;
        this.numericEvaluated = false;
        this.numericValue = 0.0;
        this.logicalState = TriState._invalid_bool;
        this.computed = false;
        this.textResult = null;
        this.numericResult = 0.0;
        this.logicalResult = false;
        this.errorCode = ErrorCode._wse_no_error;
    }

    /**
     * Copies other's flags and cached results, taking a new reference on each cached text so that
     * both nodes own one and can release it independently. A null other yields the same
     * unevaluated state as the one-argument constructor.
     */
    public CellContent(RefCounted parentNode, CellContent other) {
        this.parent = null;
        this.parenthesized = false;
        this.valueType = CellType._ct_invalid;
        this.cachedObject = null;
        this.numericEvaluated = false;
        this.numericValue = 0.0;
        this.logicalState = TriState._invalid_bool;
        this.computed = false;
        this.textResult = null;
        this.numericResult = 0.0;
        this.logicalResult = false;
        this.errorCode = ErrorCode._wse_no_error;
        this.parent = parentNode;
        this.parenthesized = (other != null) ? other.parenthesized : false;
        this.valueType = (other != null) ? other.valueType : CellType._ct_invalid;
        this.cachedObject = (TextString)((other == null || other.cachedObject == null) ? null : other.cachedObject.retain());
        this.numericEvaluated = (other != null) ? other.numericEvaluated : false;
        this.numericValue = (other != null) ? other.numericValue : 0.0;
        this.logicalState = (other != null) ? other.logicalState : TriState._invalid_bool;
        this.computed = (other != null) ? other.computed : false;
        TextString textString = null;
        if (other != null && other.textResult != null) {
            textString = (TextString)other.textResult.retain();
        }
        this.textResult = textString;
        this.numericResult = (other != null) ? other.numericResult : 0.0;
        this.logicalResult = ((other != null) && other.logicalResult);
        this.errorCode = (other != null) ? other.errorCode : ErrorCode._wse_no_error;
    }

    /**
     * A base node counts as one row by one column, and getCellCount and getSubexpressionAtIndex
     * build on that.
     */
    public int getRowCount(CellAddress address) {
        return 1;
    }

    @Override
    public void onDealloc() {
        if (null != cachedObject) {
            cachedObject.release();
            cachedObject = null;
        }
        if (null != this.textResult) {
            this.textResult.release();
            this.textResult = null;
        }
    }

    public TextString evaluateToObject(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        return null;
    }

    /**
     * Produces this node's value as text and caches it in cachedObject. Empty gives the scratch
     * buffer, numbers are formatted through appendDoubleDefault, text comes from getTextValue
     * (already retained, so the cache owns that reference), and logicals and errors go through
     * CellCalculator. Any other type leaves the cache null, so it is retried on each call.
     */
    public TextString evaluateCached(CellAddress address, TriState boolState, ObjectVector stack, ErrorValue errorValue) {
        if (null == cachedObject) {
            CellType cellType = getValueType(address, stack);
            switch (cellType) {
                case _ct_empty: {
                    this.cachedObject = BinaryIo.getScratchBuffer();
                    break;
                }
                case _ct_number: {
                    double value = getNumber(address, stack, errorValue);
                    EditableString editableString = BinaryIo.newTextBuilder();
                    cachedObject = editableString;
                    // The last argument is true when boolState is _true or still _invalid_bool,
                    // and false only for _false.
                    BinaryIo.appendDoubleDefault(editableString, value, boolState == TriState._invalid_bool || boolState == TriState._true);
                    break;
                }
                case _ct_text: {
                    cachedObject = getTextValue(address, stack, errorValue);
                    break;
                }
                case _ct_logical: {
                    boolean flag = getLogicalValue(address, stack, errorValue);
                    cachedObject = CellCalculator.booleanToText(flag);
                    break;
                }
                case _ct_error_value: {
                    ErrorCode errorCodeValue = getErrorCode(address, stack);
                    cachedObject = CellCalculator.errorToText(errorCodeValue);
                    break;
                }
            }
        }
        // Hands back an extra reference, so the caller releases it while the cache keeps its own.
        return (TextString)((null == cachedObject) ? null : cachedObject.retain());
    }

    public TextString makeObject(boolean flag) {
        return null;
    }

    public CellType determineValueType(CellAddress address, ObjectVector stack) {
        return CellType._ct_invalid;
    }

    /**
     * Returns true for empty and number values, for logicals, and for text that is blank or that
     * parseNumber accepts. Error and invalid types give false. When flag is false and the node is
     * volatile, text and logical values give false without being read.
     */
    public boolean isEmptyValue(CellAddress address, boolean flag, ObjectVector stack, ErrorValue errorValue) {
        boolean isEmpty = true;
        boolean result = false;
        CellType cellType = getValueType(address, stack);
        switch (cellType) {
            case _ct_empty: {
                result = isEmpty;
                break;
            }
            case _ct_text: {
                if (!flag && isVolatile()) {
                    break;
                }
                TextString textString = getTextValue(address, stack, errorValue);
                DoubleHolder doubleHolder = new DoubleHolder(0.0);
                // Blank text keeps isEmpty true without parsing; other text counts only when
                // parseNumber reports success.
                if (!BinaryIo.isBlank(textString)) {
                    isEmpty = CellCalculator.parseNumber(textString, doubleHolder);
                }
                result = isEmpty;
                if (textString != null) {
                    textString.release();
                }
                break;
            }
            case _ct_number: {
                result = isEmpty;
                break;
            }
            case _ct_logical: {
                if (!flag && isVolatile()) {
                    break;
                }
                result = isEmpty;
                break;
            }
        }
        return result;
    }

    public double evaluateNumber(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        return 0.0;
    }

    public int getLevel() {
        return -1;
    }

    public int getColumnCount(CellAddress address) {
        return 1;
    }

    public ErrorCode evaluateError(CellAddress address, ObjectVector stack) {
        return ErrorCode._wse_no_error;
    }

    public void setParent(RefCounted parentNode) {
        parent = parentNode;
    }

    public void setParenthesized(boolean flag) {
        parenthesized = flag;
    }

    /**
     * Builds the display text with makeObject. When parenthesized is set, it turns that text into
     * an EditableString (a new empty one if the wrap yields null) and adds '(' before and ')'
     * after, e.g. A1+B1 becomes (A1+B1). The unwrapped object is then released, and the caller
     * owns whichever object is returned.
     */
    public TextString getFormattedObject(boolean flag) {
        TextString objectValue = makeObject(flag);
        if (parenthesized) {
            EditableString editableString = BinaryIo.wrapObjectOrNull(objectValue, false);
            if (editableString == null) {
                editableString = new EditableString();
            }
            BinaryIo.prependChar(editableString, '(');
            if (editableString == null) {
                editableString = new EditableString();
            }
            BinaryIo.appendChar(editableString, ')');
            if (objectValue != null) {
                objectValue.release();
            }
            objectValue = editableString;
        }
        return objectValue;
    }

    /**
     * Caches determineValueType in valueType. Because _ct_invalid marks "not yet known", a hook
     * that itself returns _ct_invalid is called again on every request.
     */
    public CellType getValueType(CellAddress address, ObjectVector stack) {
        if (valueType == CellType._ct_invalid) {
            valueType = determineValueType(address, stack);
        }
        return valueType;
    }

    public DateFormat2 getRangeRef(CellAddress address) {
        return null;
    }

    public boolean checkCondition(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        return false;
    }

    /**
     * Converts the value to a number once and caches it. Empty gives 0, numbers come from
     * getNumber, text gives the parsed value or 0 when parseNumber fails, and a logical gives 1.0
     * for true and 0.0 for false. Error and other types leave 0.0.
     */
    public double getNumericValue(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        if (!numericEvaluated) {
            numericValue = 0.0;
            CellType cellType = getValueType(address, stack);
            switch (cellType) {
                case _ct_empty: {
                    break;
                }
                case _ct_number: {
                    numericValue = getNumber(address, stack, errorValue);
                    break;
                }
                case _ct_text: {
                    TextString textString = getTextValue(address, stack, errorValue);
                    DoubleHolder doubleHolder = new DoubleHolder(0.0);
                    if (CellCalculator.parseNumber(textString, doubleHolder)) {
                        numericValue = doubleHolder.getValue();
                    }
                    if (textString != null) {
                        textString.release();
                    }
                    break;
                }
                case _ct_logical: {
                    boolean flag2 = getLogicalValue(address, stack, errorValue);
                    numericValue = (flag2 ? 1.0 : 0.0);
                    break;
                }
            }
            // The value is marked evaluated even when it is the 0 fallback, so a failed parse is
            // not retried until reset.
            numericEvaluated = true;
        }
        return numericValue;
    }

    /**
     * Multiplies the two counts in int arithmetic, e.g. 4 rows by 3 columns gives 12; a product
     * above Integer.MAX_VALUE wraps.
     */
    public int getCellCount(CellAddress address) {
        int rows = getRowCount(address);
        int cols = getColumnCount(address);
        return rows * cols;
    }

    /**
     * computed is one flag shared by getErrorCode, getTextValue, getNumber and getLogicalValue.
     * Only the first of them to run calls its evaluation hook; any later one returns its own
     * stored field as it stands.
     */
    public ErrorCode getErrorCode(CellAddress address, ObjectVector stack) {
        if (!computed) {
            errorCode = evaluateError(address, stack);
            computed = true;
        }
        return errorCode;
    }

    /**
     * Shares this node instead of duplicating it: the caller receives the same object with one
     * more reference.
     */
    public CellContent copy(CellAddress address, ObjectVector stack) {
        return (CellContent)retain();
    }

    /**
     * Decides truthiness once and caches it in logicalState. A nonzero number is true (e.g. -0.5
     * gives true, 0 gives false). Text is true only when parseBooleanText succeeds and yields
     * true. A logical is taken as is. Empty, error and invalid types stay false.
     */
    public boolean isTrueCached(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        if (logicalState == TriState._invalid_bool) {
            // Set to _false before evaluating, so a nested call on this node during evaluation
            // sees a decided state and returns false instead of recursing.
            logicalState = TriState._false;
            CellType cellType = getValueType(address, stack);
            switch (cellType) {
                case _ct_empty: {
                    break;
                }
                case _ct_number: {
                    if (getNumber(address, stack, errorValue) == 0.0) {
                        logicalState = TriState._false;
                        break;
                    }
                    logicalState = TriState._true;
                    break;
                }
                case _ct_text: {
                    TextString textString = getTextValue(address, stack, errorValue);
                    BooleanHolder booleanHolder = new BooleanHolder(false);
                    if (CellCalculator.parseBooleanText(textString, booleanHolder)) {
                        logicalState = booleanHolder.getValue() ? TriState._true : TriState._false;
                    }
                    if (textString != null) {
                        textString.release();
                    }
                    break;
                }
                case _ct_logical: {
                    if (getLogicalValue(address, stack, errorValue)) {
                        logicalState = TriState._true;
                        break;
                    }
                    logicalState = TriState._false;
                    break;
                }
                default: break;
            }
        }
        return logicalState == TriState._true;
    }

    /**
     * Reads the number through getNumber and converts it as a date serial with serialToDate. The
     * flag passed along is the sheet's hasOwner result, or false when no sheet is reachable
     * through the parent chain.
     */
    public DateTime getDisplayResult(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        boolean use1904 = false;
        CellGrid sheet = this.getReference();
        if (sheet != null) {
            use1904 = sheet.hasOwner();
        }
        double serial = getNumber(address, stack, errorValue);
        DateTime date = BinaryIo.serialToDate(serial, use1904);
        return date;
    }

    /**
     * Evaluates the node as a list of cells through evaluateToArray. Without an error it asks each
     * cell for its result, last to first, and returns null; otherwise it returns a new
     * ErrorContent carrying the error code. Every list item must be a Cell or the cast throws. The
     * list and the local ErrorValue are released before returning.
     */
    public CachedResult evaluateDynamicArray(CellAddress address, ObjectVector stack) {
        ErrorContent errorContent = null;
        ErrorValue errorValue = new ErrorValue();
        ObjectList arrayValue = evaluateToArray(address, stack, errorValue);
        if (!errorValue.hasError()) {
            int count = BinaryIo.countOf(arrayValue);
            for (int i = count - 1; i >= 0; --i) {
                Cell cell = (Cell)BinaryIo.itemAt(arrayValue, i);
                cell.getResult(stack, false);
            }
            errorContent = null;
        } else {
            errorContent = new ErrorContent(this, errorValue.getErrorCode());
        }

        if (arrayValue != null) {
            arrayValue.release();
        }
        errorValue.release();
        return errorContent;
    }

    public boolean isVolatile() {
        return false;
    }

    public TextString getTextValue(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        if (!computed) {
            textResult = evaluateToObject(address, stack, errorValue);
            computed = true;
        }
        // Returns a retained reference, which callers such as isEmptyValue and getNumericValue
        // release after use.
        return (TextString)((null == textResult) ? null : textResult.retain());
    }

    /**
     * Delegates to createWithParent with this node's current parent.
     */
    public CellContent copyWithParent() {
        return createWithParent(parent);
    }

    public double getNumber(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        if (!computed) {
            numericResult = evaluateNumber(address, stack, errorValue);
            computed = true;
        }
        return numericResult;
    }

    /**
     * The sheet comes from the root Cell; the result is null when the chain ends without reaching
     * a Cell.
     */
    public CellGrid getReference() {
        Cell root = getRootNode();
        CellGrid sheet = null;
        if (root != null) {
            sheet = root.sheet;
        }
        return sheet;
    }

    /**
     * Walks up the parent chain recursively until a Cell is found. Every non-Cell parent on the
     * way must be a CellContent or the cast throws ClassCastException. A null parent ends the walk
     * with null.
     */
    public Cell getRootNode() {
        Cell root = null;
        if (parent instanceof Cell) {
            root = (Cell)parent;
        } else if (parent != null) {
            CellContent parentCell = (CellContent)parent;
            root = parentCell.getRootNode();
        }
        return root;
    }

    public boolean getLogicalValue(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        if (!computed) {
            logicalResult = checkCondition(address, stack, errorValue);
            computed = true;
        }
        return logicalResult;
    }

    /**
     * Returns a new vector filled by collectReferences. The base collectReferences adds nothing,
     * so base nodes give an empty list. The caller owns the result.
     */
    public ObjectList evaluateToArray(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        ObjectVector result = BinaryIo.createCleared();
        collectReferences(result, address, stack, errorValue);
        return result;
    }

    public RefCounted getParent() {
        return parent;
    }

    public boolean isParenthesized() {
        return parenthesized;
    }

    /**
     * Returns true for empty, number and logical values, and for text only when parseBooleanText
     * accepts it. Error and invalid types give false.
     */
    public boolean isNonBlankText(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        boolean isNonBlank = true;
        boolean result = false;
        CellType cellType = getValueType(address, stack);
        switch (cellType) {
            case _ct_empty: {
                result = isNonBlank;
                break;
            }
            case _ct_number: {
                result = isNonBlank;
                break;
            }
            case _ct_text: {
                TextString textString = getTextValue(address, stack, errorValue);
                boolean flag2 = CellCalculator.parseBooleanText(textString, new BooleanHolder(false));
                result = flag2;
                if (textString != null) {
                    textString.release();
                }
                break;
            }
            case _ct_logical: {
                result = isNonBlank;
                break;
            }
        }
        return result;
    }

    public CellContent resolveSelf(CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        return this;
    }

    public CellContent createInstance() {
        return null;
    }

    /**
     * Needs createInstance to return a node. The base createInstance returns null, so on a class
     * that does not override it, setParent throws NullPointerException.
     */
    public CellContent createWithParent(RefCounted parentNode) {
        CellContent copy = createInstance();
        copy.setParent(parentNode);
        return copy;
    }

    public void visit(BoxBounds box) {
    }

    public void visitReference(CellGrid grid) {
    }

    public void collectReferences(ObjectVector references, CellAddress address, ObjectVector stack, ErrorValue errorValue) {
    }

    /**
     * Delegates to evaluateArray, which returns null in this base class.
     */
    public CachedResult evaluateReference(CellAddress address, ObjectVector stack, ParseOptions options) {
        return evaluateArray(address, stack, options);
    }

    /**
     * Maps a flat row-major index to a position, e.g. with 3 columns index 7 gives row 2, column
     * 1. A column count of 0 would throw ArithmeticException.
     */
    public CellContent getSubexpressionAtIndex(int index, CellAddress address, ErrorValue errorValue) {
        int cols = getColumnCount(address);
        int row = index / cols;
        int col = index % cols;
        return getSubexpressionAt(col, row, address, errorValue);
    }

    /**
     * A base node is a 1×1 block: only (0,0) returns this node. Any other position flags an
     * invalid reference on errorValue, when one is given, and returns null.
     */
    public CellContent getSubexpressionAt(int column, int row, CellAddress address, ErrorValue errorValue) {
        CellContent result = null;
        if (column != 0 || row != 0) {
            if (errorValue != null) {
                errorValue.setInvalidRef();
            }
        } else {
            result = this;
        }
        return result;
    }

    /**
     * Casts the located node to CachedResult, so the node at that position must be one. It is
     * returned with an extra reference that the caller releases; null stays null.
     */
    public CachedResult getArrayElement(int column, int row, CellAddress address, ObjectVector stack, ErrorValue errorValue) {
        CachedResult result = (CachedResult)getSubexpressionAt(column, row, address, errorValue);
        return (CachedResult)((null == result) ? null : result.retain());
    }

    public CachedResult evaluateArray(CellAddress address, ObjectVector stack, ParseOptions options) {
        return null;
    }
}
