package com.valroro.o2.formula;

import static com.valroro.o2.formula.SpreadsheetStyles.CellType.*;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory.*;
import static com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode.*;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode.*;
import static com.valroro.o2.formula.FormulaConstants.FunctionGroup.*;
import static com.valroro.o2.formula.FormulaConstants.FunctionId.*;
import static com.valroro.o2.formula.CellCalculator.*;
import static com.valroro.o2.xml.BinaryIo.*;
import static com.valroro.o2.xml.FormatConstants.TriState._invalid_bool;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;

/**
 * <p>This is the MATCH function.</p>
 * <blockquote><p>The MATCH function returns the item number pointing to the cell in 
 * <code>&lt;data-range&gt;</code> that matches the parameter <code>&lt;data&gt;</code>. 
 * <code>&lt;data-range&gt;</code> has to be a single row or column. 
 * Operation of this function is governed by <code>&lt;match-type&gt;</code> and proceeds as follows:</p>
 * <p><code>&lt;match-type&gt; = -1</code></p>
 * <p>Look for the last of the leading items in <code>&lt;data-range&gt;</code> that are equal to or greater than 
 * parameter <code>&lt;data&gt;</code>. <code>&lt;data-range&gt;</code> should be sorted in descending order.</p>
 * <p><code>&lt;match-type&gt; = 0</code></p>
 * <p>Look for the first item that exactly matches the parameter <code>&lt;data&gt;</code>. 
 * <code>&lt;data-range&gt;</code> may be in any order.</p>
 * <p><code>&lt;match-type&gt; = 1</code></p>
 * <p>Look for the last of the leading items in <code>&lt;data-range&gt;</code> that are equal to or less than 
 * parameter <code>&lt;data&gt;</code>. <code>&lt;data-range&gt;</code> should be sorted in ascending order.</p>
 * <p>If no item is found, the result is N/A.</p></blockquote>
 */
public class MatchFunction extends FormulaFunction {

    /**
     * <p>Function constructor:
     * set technical properties according to function signatures described in the specification.</p>
     */
    public MatchFunction() {
        super(
            _fng_general,
            _fn_match,
            new TextString("MATCH"),
            _ct_number,
            _dt_general,
            2,
            3,
            new TextString("The MATCH() function returns the relative position of an item " +
                "in an array that matches a specified value in a specified order."));
        dirty = true;
        referenceMode = _faes_lookup_strict;
        suppressed = true;
    }

    /**
     * <p>Cycle through the given array and apply comparison logic to find the result.</p>
     *
     * @param ctxRng [in] context range for applying the function
     * @param valueContent [in] the first argument that holds the data
     * @param valueType [in] the data type that should be used for comparisons
     * @param rangeContent [in] the second argument in the form of an array
     * @param vertical [in] orientation of the array
     * @param matchType [in] comparison logic to apply
     * @param scratch [in] working memory for intermediate calculations
     * @param error [out] general error storage
     * @return the row/column number in the 1-based system that is found to be the result 
     *      or zero if no matching row/column was found
     */
    public int findInArray(
            CellAddress ctxRng,
            CellContent valueContent,
            CellType valueType,
            ArrayNode rangeContent,
            boolean vertical,
            int matchType,
            ObjectVector scratch,
            ErrorValue error) {
        int i;
        int length;
        double testNum = 0.0;
        TextString testText = null;
        boolean testBool = false;
        // --- Get the first operand
        if (valueType == _ct_number) {
            testNum = valueContent.getNumber(ctxRng, scratch, error);
        } else if (valueType == _ct_text) {
            testText = evaluateText(valueContent, ctxRng, _invalid_bool, scratch, error);
        } else if (valueType == _ct_logical) {
            testBool = valueContent.getLogicalValue(ctxRng, scratch, error);
        }
        // --- Now loop over all elements
        int result = 0;
        length = vertical
            ? rangeContent.getRowCount(ctxRng)
            : rangeContent.getColumnCount(ctxRng);
        // The loop stops as soon as the shared error object reports a failure; with a null error
        // it runs over every item.
        for (i = 0; (i < length) && ((error == null) || !error.hasError()); i++) {
            // --- Fetch the cell content of the current item
            CellContent value = rangeContent.getSubexpressionAt(
                vertical ? 0 : i, vertical ? i : 0, ctxRng, error);
            if ((error == null) || !error.hasError()) {
                CellType op2Type;
                if (value != null) {
                    op2Type = value.getValueType(ctxRng, scratch);
                } else {
                    op2Type = _ct_empty;
                }
                // --- Check for compatible types
                if ((op2Type != _ct_number) && (op2Type != _ct_text) && (op2Type != _ct_logical)) {
                    continue;
                }
                // --- Apply the comparison logic 
                int rc = -1;
                if (valueType == _ct_number) {
                    if (op2Type == _ct_number) {
                        rc = compareNumbers(testNum,
                            value.getNumber(ctxRng, scratch, error));
                    } else {
                        // --- Compatible types, incompatible values
                        if (matchType == 1) {
                            error.setNaError();
                        }
                    }
                } else if (valueType == _ct_text) {
                    if (op2Type == _ct_text) {
                        TextString testText2 = evaluateText(
                            value, ctxRng, _invalid_bool, scratch, error);
                        rc = compareValues(testText, testText2);
                        if (testText2 != null) {
                            testText2.release();
                        }
                    } else {
                        // --- Compatible types, incompatible values
                        if (((matchType == 1) && (op2Type != _ct_number))
                                || ((matchType != 1) && (op2Type == _ct_number))) {
                            error.setNaError();
                        }
                    }
                } else if (valueType == _ct_logical) {
                    if (op2Type == _ct_logical) {
                        rc = compareBooleans(testBool,
                            value.getLogicalValue(ctxRng, scratch, error));
                    } else if (matchType == -1) {
                        // --- Compatible types, incompatible values
                        error.setNaError();
                    }
                }
                // --- Look at the comparison result
                if (!(error != null && error.hasError())) {
                    if (rc == 0) {
                        // --- Check for an exact match
                        result = i + 1;
                        // An exact match ends the search for exact and descending modes; ascending
                        // mode keeps going to find the last item that is not greater.
                        if (matchType <= 0) {
                            break;
                        }
                    } else if (rc > 0) {
                        // --- Decide by the match type
                        if (matchType <= 0) {
                            if (matchType < 0) {
                                break;
                            }
                            continue;
                        }
                        // In ascending mode an item smaller than the value is a candidate; later
                        // candidates overwrite it, so the last one before a larger item wins.
                        result = i + 1;
                    } else {
                        // rc < 0, i.e. op1 < operand[i]
                        if (matchType > 0) {
                            break;
                        }
                        if (matchType >= 0) {
                            continue;
                        }
                        // In descending mode an item larger than the value is the newest
                        // candidate, e.g. 3 in {9,5,3,1} searched for 4 gives position 3.
                        if (op2Type != valueType) {
                            continue;
                        }
                        result = i + 1;
                    }
                }
            }
        }
        // --- Clean up
        if (testText != null) {
            testText.release();
        }
        // Zero means nothing matched; the caller turns a zero into N/A.
        return result;
    }

    /**
     * <p>Cycle through the given range and apply comparison logic to find the result.</p>
     *
     * @param ctxRng [in] context range for applying the function
     * @param valueContent [in] the first argument that holds the data
     * @param valueType [in] the data type that should be used for comparisons
     * @param rangeContent [in] the second argument in the form of a range of cells
     * @param vertical [in] orientation of the range
     * @param matchType [in] comparison logic to apply
     * @param scratch [in] working memory for intermediate calculations
     * @param error [out] general error storage
     * @return the row/column number in the 1-based system that is found to be the result 
     *      or zero if no matching row/column was found
     */
    public int findInRange(
            CellAddress ctxRng,
            CellContent valueContent,
            CellType valueType,
            RangeNode rangeContent,
            boolean vertical,
            int matchType,
            ObjectVector scratch,
            ErrorValue error) {
        int i;
        int length;
        double testNum = 0.0;
        TextString testText = null;
        boolean testBool = false;
        // --- Get the first operand
        if (valueType == _ct_number) {
            testNum = valueContent.getNumber(ctxRng, scratch, error);
        } else if (valueType == _ct_text) {
            testText = evaluateText(valueContent, ctxRng, _invalid_bool, scratch, error);
        } else if (valueType == _ct_logical) {
            testBool = valueContent.getLogicalValue(ctxRng, scratch, error);
        }
        // --- Now loop over all elements
        // --- Calculate range bounds
        CellGrid searchGrid = rangeContent.getArea();
        int startCol = rangeContent.resolveColumn(ctxRng);
        int endCol = rangeContent.resolveColumnRef(ctxRng);
        int startRow = rangeContent.resolveRow(ctxRng);
        int endRow = rangeContent.resolveRowRef(ctxRng);
        int result = 0;
        // The range is inclusive at both ends, so rows 4 to 6 give a length of 3.
        length = 1 + (vertical ? (endRow - startRow) : (endCol - startCol));
        for (i = 0; (i < length) && ((error == null) || !error.hasError()); i++) {
            // Cells absent from the grid come back null and are skipped like empty cells.
            Cell value = searchGrid.getCellEntry(startCol + (vertical ? 0 : i),
                startRow + (vertical ? i : 0));
            if (value != null) {
                // --- Fetch the cell content of the current item
                ErrorValue error2 = new ErrorValue();
                CellType op2Type = value.getValueType(scratch);
                // --- Check for error
                boolean cont = !error2.hasError() && (op2Type != _ct_error_value);
                error2.release();
                if (!cont) {
                    continue;
                }
                // Unlike the array search, non-empty cells of any type are compared by converting
                // them to the searched value's type.
                if (op2Type != _ct_empty) {
                    // --- Apply the comparison logic 
                    int rc = 0;
                    if (valueType == _ct_number) {
                        rc = compareNumbers(testNum, value.evaluateDecimalNow(error));
                    } else if (valueType == _ct_text) {
                        TextString testText2 = value.evaluateTextNow(error);
                        rc = compareValues(testText, testText2);
                        if (testText2 != null) {
                            testText2.release();
                        }
                    } else if (valueType == _ct_logical) {
                        rc = compareBooleans(testBool, value.evaluateBooleanNow(error));
                    }
                    // --- Look at the comparison result
                    if (!(error != null && error.hasError())) {
                        if (rc == 0) {
                            // --- Check for an exact match
                            result = i + 1;
                            if (matchType <= 0) {
                                break;
                            }
                        } else if (rc > 0) {
                            // --- Decide by the match type
                            if (matchType <= 0) {
                                if (matchType < 0) {
                                    break;
                                }
                                continue;
                            }
                            result = i + 1;
                        } else {
                            // rc < 0, i.e. op1 < operand[i]
                            if (matchType > 0) {
                                break;
                            }
                            if (matchType >= 0) {
                                continue;
                            }
                            result = i + 1;
                        }
                    }
                }
            }
        }
        // --- Clean up
        if (testText != null) {
            testText.release();
        }
        return result;
    }

    /**
     * <p>Compare the two given values and return the result of the comparison.</p>
     *
     * @param ctxRng [in] context range for applying the function
     * @param op1Content [in] the first operand
     * @param op1Type [in] the data type of the operand that should be used for comparison
     * @param op2Content [in] the second operand
     * @param matchType [in] comparison logic to apply
     * @param scratch [in, out] working memory for intermediate calculations
     * @param error [out] general error storage
     * @return the result of the comparison:
     * <dl>
     *  <dt>0</dt><dd>the values do not match and should not be used for the return value</dd>
     *  <dt>1</dt><dd> otherwise</dd>
     * </dl>
     */
    public int compareOperands(
            CellAddress ctxRng,
            CellContent op1Content,
            CellType op1Type,
            CellReference op2Content,
            int matchType,
            ObjectVector scratch,
            ErrorValue error) {
        int rc = 0;
        if (op1Type == _ct_number) {
            rc = compareNumbers(
                op1Content.getNumber(ctxRng, scratch, error),
                op2Content.getNumber(ctxRng, scratch, error));
        } else if (op1Type == _ct_text) {
            TextString text1 = evaluateText(op1Content, ctxRng, _invalid_bool, scratch, error);
            TextString text2 = evaluateText(op2Content, ctxRng, _invalid_bool, scratch, error);
            rc = compareValues(text1, text2);
            if (text1 != null) {
                text1.release();
            }
            if (text2 != null) {
                text2.release();
            }
        } else if (op1Type == _ct_logical) {
            rc = compareBooleans(
                op1Content.getLogicalValue(ctxRng, scratch, error),
                op2Content.getLogicalValue(ctxRng, scratch, error));
        }
        // --- Apply the comparison logic 
        boolean result = false;
        // With the single-cell second argument, an unequal pair still counts as a hit when the
        // order fits the match type: smaller for descending, larger for ascending.
        if ((error == null) || !error.hasError()) {
            if (rc == 0) {
                // --- Check for an exact match
                result = true;
            } else {
                // --- Check whether the order fits the match type
                result = (rc <= 0) ? (matchType < 0) : (matchType > 0);
            }
            if (!result) {
                // This assumes a non-null error object whenever the comparison itself succeeded.
                error.setNaError();
            }
        }
        return result ? 1 : 0;
    }

    /**
     * <p>Create a new instance of the specific function implementation.</p>
     *
     * @return a reference to the new instance
     */
    @Override
    public FormulaFunction createBlank() {
        return new MatchFunction();
    }

    /**
     * <p>Create a function node from the template node.</p>
     *
     * @param childContext [in] the child context of the node being created
     * @param children [in] the child formula tree nodes
     * @param flags [in] some flags from the formula text stream
     * @return reference to the new function node
     */
    @Override
    public ChartObjectBase createNode(CellAddress childContext, ObjectList children, int flags) {
        return new DualFormatHolder(this,  children);
    }

    /**
     * <p>Return the AutoEval mode for a particular argument as defined in FormulaAutoEvalMode.</p>
     *
     * @param child [in] the index-th argument
     * @param index [in] the index of the argument
     * @return the AutoEval mode for the index-th argument
     */
    @Override
    public FormulaAutoEvalMode getReferenceMode(CellContent child, int index) {
        FormulaAutoEvalMode result = _faes_invalid;
        // Only the second argument, the lookup range, keeps its reference form; the others are
        // resolved strictly.
        result = (index == 1) ? _faes_use : _faes_lookup_strict;
        return result;
    }

    /**
     * <p>Function:
     * returns the relative position of an item in an array that matches a specified value in a specified order</p>
     */
    @Override
    public void onStart(CellAddress ctxRng, ObjectList children, ObjectVector scratch) {
        int data;
        // Starts as invalid value so that a multi-cell first argument, which sets no error,
        // reports invalid value.
        ErrorCode error = _wse_invalid_value;
        int row;
        ErrorValue error2 = new ErrorValue();
        // --- Fetch operands
        CellContent arg1 = (CellContent) itemAt2(children, 0);
        CellContent arg2 = (CellContent) itemAt2(children, 1);
        // --- Check operands
        valueType = _ct_error_value;
        if ((arg1 == null) || (arg2 == null)) {
            data = 0;
            error = _wse_n_a;
        } else if (isMultiCellRange(arg1, ctxRng)) {
            data = 0;
        } else {
            CellContent data2 = resolveSingleValue(arg1, ctxRng);
            CellType dataType;
            if (data2 != null) {
                dataType = data2.getValueType(ctxRng, scratch);
            } else {
                dataType = _ct_empty;
            }
            if (dataType == _ct_error_value) {
                // An error value in the lookup value is passed on unchanged as the function
                // result.
                error = data2.getErrorCode(ctxRng, scratch);
                data = 0;
                // --- Pass the error through
            } else if (dataType == _ct_empty) {
                data = 0;
                error = _wse_n_a;
            } else {
                // --- Check the match type argument
                CellContent arg = (CellContent) itemAt(children, 2);
                // The match type must be a single value; a multi-cell range gives an invalid
                // reference error.
                if (isMultiCellRange(arg, ctxRng)) {
                    data = 0;
                    error = _wse_invalid_ref;
                } else {
                    CellContent split = resolveSingleValue(arg, ctxRng);
                    CellType splitType;
                    if (split != null) {
                        splitType = split.getValueType(ctxRng, scratch);
                    } else {
                        splitType = _ct_empty;
                    }
                    if (splitType == _ct_error_value) {
                        error = split.getErrorCode(ctxRng, scratch);
                        data = 0;
                        // --- Pass the error through
                    } else if (!canConvertToNumber(split, ctxRng, true, scratch, error2)) {
                        data = 0;
                    } else {
                        // --- Both arguments are valid, get the match type (1 if omitted)
                        int op3 = 1;
                        if (split != null) {
                            op3 = (int) split.getNumericValue(ctxRng, scratch, error2);
                        }
                        // --- If the second operand is a reference to a single cell, compare the two values directly
                        if (arg2 instanceof CellReference) {
                            CellReference op2Ref = (CellReference) arg2;
                            // A single cell of another type than the lookup value cannot match and
                            // gives N/A.
                            if (dataType != op2Ref.getValueType(ctxRng, scratch)) {
                                data = 0;
                                error = _wse_n_a;
                            } else {
                                // --- Compare the two values
                                data = compareOperands(ctxRng, data2, dataType, op2Ref, op3, scratch, error2);
                                valueType = _ct_number;
                            }
                            // --- If the second operand is a range node, search its cells
                        } else if (arg2 instanceof RangeNode) {
                            RangeNode op2Ref = (RangeNode) arg2;
                            int columnCount = op2Ref.getColumnCount(ctxRng);
                            int rowCount = op2Ref.getRowCount(ctxRng);
                            // A range that is neither one row nor one column is rejected; a
                            // one-cell range is searched vertically.
                            if ((columnCount != 1) && (rowCount != 1)) {
                                data = 0;
                                error = _wse_n_a;
                            } else {
                                // --- Start cycling over the range...
                                row = findInRange(ctxRng, data2, dataType, op2Ref,
                                    (columnCount == 1), op3, scratch, error2);
                                data = row;
                                valueType = _ct_number;
                            }
                            // --- Finally, if the second operand is an array, search its items
                        } else if (arg2 instanceof ArrayNode) {
                            ArrayNode op2Ref = (ArrayNode) arg2;
                            int columnCount = op2Ref.getColumnCount(ctxRng);
                            int rowCount = op2Ref.getRowCount(ctxRng);
                            if ((columnCount != 1) && (rowCount != 1)) {
                                data = 0;
                                error = _wse_n_a;
                            } else {
                                // --- Start cycling over the array...
                                row = findInArray(ctxRng, data2, dataType, op2Ref,
                                    (columnCount == 1), op3, scratch, error2);
                                data = error2.hasError() ? 0 : row;
                                valueType = _ct_number;
                            }
                        } else {
                            data = 0;
                            error = _wse_n_a;
                        }
                        // Every search returns 0 for no match, which must become N/A rather than
                        // the number 0.
                        if ((valueType == _ct_number)
                                && (data == 0)) {
                            valueType = _ct_error_value;
                            error = _wse_n_a;
                        }
                    }
                }
            }
        }
        // --- Save the result
        if (valueType == _ct_number) {
            cachedResult = new NumberContent(null, data, false);
        } else {
            cachedResult = new ErrorContent(null, error);
        }
        // The temporary error object is released on all paths, after all uses above.
        error2.release();
    }

}
