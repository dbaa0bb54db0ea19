/*
 * Computes a SUM-style total over a variable list of formula arguments and caches it as this
 * function's result. onStart walks the arguments in order, copies each one and branches on what
 * the copy is: a single cell reference, a cell range, an inline array or any other expression.
 * Numbers go into one running double. The first argument that yields an error code stops the walk,
 * and that code becomes the cached result. copyFormat is called on its own and picks a display
 * format from the arguments.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_empty;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_error_value;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_invalid;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_logical;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_number;
import static com.valroro.o2.formula.SpreadsheetStyles.CellType._ct_text;
import static com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory._dt_general;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_invalid_value;
import static com.valroro.o2.formula.FormulaConstants.ErrorCode._wse_no_error;
import static com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode._faes_use;
import static com.valroro.o2.formula.FormulaConstants.FunctionGroup._fng_mathematics;
import static com.valroro.o2.formula.FormulaConstants.FunctionId._fn_sum;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.xml.BinaryIo;

public class SumFunction2 extends FormulaFunction {
    public SumFunction2() {
        // Accepts from 1 up to Integer.MAX_VALUE arguments. The result type starts as _ct_invalid
        // here; valueType is set from the cached result at the end of onStart.
        super(_fng_mathematics, _fn_sum, new TextString("SUM"), _ct_invalid, _dt_general, 1, Integer.MAX_VALUE, new TextString("The SUM() function adds all the numbers in a range of cells."));
        this.dirty = true;
        this.referenceMode = _faes_use;
    }

    @Override
    public FormulaFunction createBlank() {
        return new SumFunction2();
    }

    @Override
    public DateFormat2 copyFormat(ObjectList ref, CellAddress range) {
        // Returns the format of the first argument whose format for range is not _dt_general, and
        // hands that object to the caller without releasing it. General formats that are skipped
        // are released. With arguments A1 (general) and B1 (a currency format), the B1 format is
        // returned. If every argument is general or null, the result is null.
        int numArgs = BinaryIo.countOf(ref);
        int argNum;
        for (argNum = 0; argNum < numArgs; ++argNum) {
            CellContent arg = (CellContent) BinaryIo.itemAt2(ref, argNum);
            if (arg != null) {
                DateFormat2 format = arg.getRangeRef(range);
                if ((format != null) && (format.getType() != _dt_general)) return format;
                if (format != null) format.release();
            }
        }
        return null;
    }

    @Override
    public void onStart(CellAddress range, ObjectList ref, ObjectVector sharedVars) {
        ErrorCode errorCode = _wse_no_error;
        double value = 0;
        ErrorValue error = new ErrorValue();
        int numArgs = BinaryIo.countOf(ref);
        for (int argNum = 0; argNum < numArgs; ++argNum) {
            CellContent arg = (CellContent) BinaryIo.itemAt2(ref, argNum);
            // Records whether the argument was a cell reference before copying. If such an
            // argument's copy reaches the final branch, only a number from it is added, and
            // logical and text values are ignored; literal arguments get those values counted.
            boolean noCopy = arg instanceof CellReference;
            CellContent finalArg = arg != null ? arg.copy(range, sharedVars) : null;
            if (finalArg instanceof CellReference) {
                // A lone referenced cell adds its number. An error cell records its code, and the
                // check after the release then ends the whole argument loop.
                Cell cell = ((CellReference) finalArg).findArea(range, error);
                CellType cellType = cell != null ? cell.getValueType(sharedVars) : _ct_empty;
                if (cellType == _ct_number) {
                    double tempValue = cell.evaluateNumber(sharedVars, error);
                    value += tempValue;
                } else if (cellType == _ct_error_value)
                    errorCode = cell.evaluateError(sharedVars);
            } else if (finalArg instanceof RangeNode) {
                int numValues = finalArg.getCellCount(range);
                for (int valueNum = 0; valueNum < numValues; ++valueNum) {
                    // Within a range, text, logical and empty cells are skipped. The first error
                    // cell stops the range scan, so its code is the one reported.
                    Cell cell = ((RangeNode) finalArg).cellAtIndex(valueNum, range, error);
                    CellType cellType = cell != null ? cell.getValueType(sharedVars) : _ct_empty;
                    if (cellType == _ct_number) {
                        double tempValue = cell.evaluateNumber(sharedVars, error);
                        value += tempValue;
                    } else if (cellType == _ct_error_value) {
                        errorCode = cell.evaluateError(sharedVars);
                        break;
                    }
                }
            } else if (finalArg instanceof ArrayNode) {
                int numValues = finalArg.getCellCount(range);
                for (int valueNum = 0; valueNum < numValues; ++valueNum) {
                    // Inside an inline array, text and logical elements are ignored. An error
                    // element records its code without leaving the loop, so when several elements
                    // are errors the last one wins.
                    CellContent curArg = finalArg.getSubexpressionAtIndex(valueNum, range, error);
                    CellType cellType = curArg != null ? curArg.getValueType(range, sharedVars) : _ct_empty;
                    if (cellType == _ct_number) {
                        value += CellCalculator.getNumericValue(curArg, range, sharedVars, error);
                    } else if ((cellType != _ct_text) && (cellType != _ct_logical)) {
                        if (cellType == _ct_error_value) {
                            errorCode = curArg.getErrorCode(range, sharedVars);
                        }
                    }
                }
            } else {
                // For a plain value, text must convert to a number, or the argument sets
                // _wse_invalid_value. For example, if A1:A3 holds 1, "x" and 3, SUM(A1:A3, "2")
                // adds 1 + 3 from the range, plus 2 if "2" converts, for a total of 6.
                CellType cellType = finalArg != null ? finalArg.getValueType(range, sharedVars) : _ct_empty;
                if (cellType == _ct_number) {
                    value += CellCalculator.getNumericValue(finalArg, range, sharedVars, error);
                } else if (!noCopy) {
                    {
                        if (cellType == _ct_logical) {
                            value += CellCalculator.getNumericValue(finalArg, range, sharedVars, error);
                        } else if (cellType == _ct_text) {
                            if (CellCalculator.canConvertToNumber(finalArg, range, false, sharedVars, error)) {
                                value += CellCalculator.getNumericValue(finalArg, range, sharedVars, error);
                            } else {
                                errorCode = _wse_invalid_value;
                            }
                        }
                    }
                }
            }
            // The per-argument copy is released on every pass, before the possible break, so no
            // copy outlives its argument.
            if (finalArg != null) finalArg.release();
            if (errorCode != _wse_no_error) {
                break;
            }
        }
        // A number is stored only when no argument set an error code; otherwise the partial sum is
        // discarded.
        this.cachedResult = errorCode == _wse_no_error ? new NumberContent(null, value, false) : new ErrorContent(null, errorCode);
        this.valueType = this.cachedResult.getValueType(range, sharedVars);
        error.release();
    }
}
