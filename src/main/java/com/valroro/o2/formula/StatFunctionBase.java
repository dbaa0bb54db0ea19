/*
 * Shared evaluation for statistical functions that reduce a set of numbers to one result.
 * evaluateArguments walks all arguments twice: the first pass counts the values matchesValue
 * accepts, and createNode receives that count and returns the DoubleArrayNode that the second pass
 * fills. defaultResultType then turns the filled node into the result. evaluateCriteria checks
 * argument 1, runs the same two passes over argument 0 only, and appends argument 1 as a count.
 * Both methods leave their outcome in cachedResult and valueType, and their error codes come from
 * getParseError, getEvalError and getErrorCode, which subclasses can override.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SpreadsheetStyles.CellType;
import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;
import com.valroro.o2.formula.FormulaConstants.ErrorCode;
import com.valroro.o2.formula.FormulaConstants.FunctionGroup;
import com.valroro.o2.formula.FormulaConstants.FunctionId;

public class StatFunctionBase extends FormulaFunction {
    public StatFunctionBase(FunctionGroup functionGroup, FunctionId functionCode, TextString name,
                            CellType valueType, NumberFormatCategory dataType, int minArgs, int maxArgs,
                            TextString localName) {
        super(functionGroup, functionCode, name, valueType, dataType,
                minArgs, maxArgs, localName);
    }

    /** Error for an argument given directly that is not a usable value; subclasses choose their own. */
    public ErrorCode getParseError() {
        return ErrorCode._wse_invalid_value;
    }

    /** Error for a referenced cell that holds no value; subclasses choose their own. */
    public ErrorCode getEvalError() {
        return ErrorCode._wse_invalid_value;
    }

    /**
     * Range cells and array elements that matchesValue rejects, and range cells without a result,
     * are left out silently. A rejected or empty lone cell reference or direct value marks the
     * result as an error. Example: STDEV(A1:A3, 5) with A1:A3 holding 1, 2 and 3, if matchesValue
     * accepts all four values, gives argCount 4 in pass 0 and adds 1, 2, 3 and 5 in pass 1.
     */
    public void evaluateArguments(CellAddress location, ObjectList arguments, ObjectVector cycleCounter) {
        DoubleArrayNode args = null;
        // If nothing is accepted or rejected, the type stays invalid rather than error, so
        // defaultResultType still runs on an empty node; for STDEV over only empty cells this
        // yields divide-by-zero.
        CellType resultCode = CellType._ct_invalid;
        int argCount = 0;
        ErrorCode errorCode = ErrorCode._wse_invalid_value;

        // Pass 0 (i == 0) only counts and pass 1 only collects. The pass-0 count given to
        // createNode matches what pass 1 adds only as long as matchesValue answers alike in both
        // passes.
        for (int i = 0; i < 2; ++i) {

            if (i == 1) {
                // args is null throughout pass 0, which is why every add sits behind an i != 0
                // test or the else of an i == 0 test.
                args = (DoubleArrayNode) createNode(location, arguments, argCount);
            }

            int count = BinaryIo.countOf(arguments);

            for (int j = 0; j < count; ++j) {
                // Each argument is handled by its kind: a range is expanded cell by cell, an array
                // element by element, a single cell reference is resolved, and anything else is
                // tested as a value itself.
                CellContent arg = (CellContent) BinaryIo.itemAt2(arguments, j);

                // If the argument is a range
                if (arg instanceof RangeNode) {
                    // Get the cell count of all cells in the range
                    int cellCount = arg.getCellCount(location);

                    // Iterate through each cell, and count or collect
                    // each matching cell value
                    for (int k = 0; k < cellCount; ++k) {
                        // A missing cell, or a cell without a cached result, is skipped here
                        // without error, whereas a lone reference in the same state is an error.
                        Cell cell = ((RangeNode) arg).cellAtIndex(k, location, null);
                        CachedResult result = null;
                        result = (cell != null) ? cell.getResultFor(cycleCounter) : result;
                        CellAddress resultLocation = (cell != null) ? cell.getAddress() : null;

                        // If the test expression matches the value expression, count or collect the value
                        if (result != null && matchesValue(arg, result, resultLocation, cycleCounter, null)) {
                            if (i == 0)
                                ++argCount;
                            else {
                                // Range values are converted with the cell's own address as the
                                // location, while array elements and direct values use the
                                // formula's location.
                                args.add(CellCalculator.getNumericValue(result, resultLocation, cycleCounter, null));
                                resultCode = CellType._ct_number;
                            }
                        }
                    }
                }
                // Else if the test expression is an array formula
                else if (arg instanceof ArrayNode) {
                    // Step through all of the nodes in the array formula
                    ArrayNode af = (ArrayNode) arg;
                    int rowCount = af.getRowCount(location);
                    int colCount = af.getColumnCount(location);

                    for (int k = 0; k < rowCount; ++k)
                        for (int l = 0; l < colCount; ++l) {
                            CellContent result = arg.getSubexpressionAt(l, k, location, null);
                            if (matchesValue(arg, result, location, cycleCounter, null)) {
                                if (i == 0)
                                    ++argCount;
                                else {
                                    args.add(CellCalculator.getNumericValue(result, location, cycleCounter, null));
                                    resultCode = CellType._ct_number;
                                }
                            }
                        }
                }
                // Else the formula is not a range and is not an array formula
                else {
                    if (arg instanceof CellReference) {
                        Cell cell = ((CellReference) arg).findArea(location, (ErrorValue) null);
                        CachedResult result = null;
                        result = (cell != null) ? cell.getResultFor(cycleCounter) : result;
                        CellAddress resultLocation = (cell != null) ? cell.getAddress() : null;

                        // A reference whose cell is missing or holds no result records an error
                        // with the getEvalError code and skips to the next argument, in both
                        // passes.
                        if (result == null) {
                            resultCode = CellType._ct_error_value;
                            errorCode = getEvalError();
                            continue;
                        }

                        // Otherwise, if the value expression is valid,
                        if (!matchesValue(arg, result, resultLocation, cycleCounter, null)) {
                            // A resolved value that matchesValue rejects uses the getErrorCode
                            // code instead and likewise skips the argument.
                            resultCode = CellType._ct_error_value;
                            errorCode = getErrorCode();
                            continue;
                        } else if (i != 0) {
                            // In pass 1 the accepted value is added and continue skips the
                            // ++argCount below; in pass 0 control falls through to that increment.
                            args.add(CellCalculator.getNumericValue(result, resultLocation, cycleCounter, null));
                            resultCode = CellType._ct_number;
                            continue;
                        }
                    } else {
                        // Any other argument, such as a literal, is tested as its own value, and a
                        // rejection uses getParseError.
                        if (!matchesValue(arg, arg, location, cycleCounter, null)) {
                            resultCode = CellType._ct_error_value;
                            errorCode = getParseError();
                            continue;
                        } else if (i != 0) {
                            args.add(CellCalculator.getNumericValue(arg, location, cycleCounter, null));
                            resultCode = CellType._ct_number;
                            continue;
                        }
                    }
                    ++argCount;
                }
            }
        }

        // defaultResultType computes the result only when no error was recorded, and it may still
        // return the error type itself. Otherwise cachedResult becomes an error carrying the last
        // recorded code.
        if (resultCode != CellType._ct_error_value) {
            resultCode = defaultResultType(args);
        } else {
            cachedResult = new ErrorContent(null, errorCode);
        }

        if (args != null)
            args.release();

        valueType = resultCode;
    }

    /**
     * Collects the accepted values of argument 0, then appends argument 1 as a count that must lie
     * between 1 and the number of values. Unlike evaluateArguments, every conversion uses the
     * formula's location, and one errorHandler is passed through all calls.
     */
    public void evaluateCriteria(CellAddress location, ObjectList arguments, ObjectVector cycleCounter) {
        ErrorValue errorHandler = new ErrorValue();
        // argCount starts at 1 rather than 0, so the value createNode receives is the number of
        // matches plus one, which equals the final item count once the count is appended.
        int argCount = 1;
        int i, j;
        DoubleArrayNode args = null;
        // resultCode starts as the error type and becomes number only when a value is added, so an
        // argument 0 with no accepted value ends as an error.
        CellType resultCode = CellType._ct_error_value;
        ErrorCode errorCode = ErrorCode._wse_no_error;

        CellContent valueExpr = (CellContent) BinaryIo.itemAt2(arguments, 1);

        // Argument 1 is checked first, against itself. A rejected range gives invalid-value and
        // any other rejection gives invalid-number, and in either case no values are collected.
        if (!matchesValue(valueExpr, valueExpr, location, cycleCounter, errorHandler)) {
            if (valueExpr instanceof RangeNode)
                errorCode = ErrorCode._wse_invalid_value;
            else
                errorCode = ErrorCode._wse_invalid_number;
            resultCode = CellType._ct_error_value;
        } else {
            for (i = 0; i < 2; ++i) {
                if (i == 1) {
                    args = (DoubleArrayNode) createNode(location, arguments, argCount);
                }

                CellContent testExpr = (CellContent) BinaryIo.itemAt2(arguments, 0);

                // If the test expression is a range
                if (testExpr instanceof RangeNode) {
                    // Get the cell count of all cells in the range
                    int cellCount = testExpr.getCellCount(location);

                    // Iterate through each cell, and count or collect
                    // each matching cell value
                    for (j = 0; j < cellCount; ++j) {
                        Cell cell = ((RangeNode) testExpr).cellAtIndex(j, location, errorHandler);
                        CachedResult result = null;
                        result = (cell != null) ? cell.getResultFor(cycleCounter) : result;

                        // If the test expression matches the value expression, count or collect the value
                        if (result != null && matchesValue(testExpr, result, location, cycleCounter, errorHandler)) {
                            if (i == 0)
                                ++argCount;
                            else {
                                args.add(CellCalculator.getNumericValue(result, location, cycleCounter, errorHandler));
                                resultCode = CellType._ct_number;
                            }
                        }
                    }
                }
                // Else if the test expression is an array formula
                else if (testExpr instanceof ArrayNode) {
                    // Step through all of the nodes in the array formula
                    ArrayNode af = (ArrayNode) testExpr;
                    int rowCount = af.getRowCount(location);
                    int colCount = af.getColumnCount(location);

                    for (j = 0; j < rowCount; ++j)
                        for (int k = 0; k < colCount; ++k) {
                            CellContent testNode = af.getSubexpressionAt(k, j, location, errorHandler);
                            if (matchesValue(testExpr, testNode, location, cycleCounter, errorHandler)) {
                                if (i == 0)
                                    ++argCount;
                                else {
                                    args.add(CellCalculator.getNumericValue(testNode, location, cycleCounter, errorHandler));
                                    resultCode = CellType._ct_number;
                                }
                            }
                        }
                }
                // Else the formula is not a range and is not an array formula
                else {
                    if (testExpr instanceof CellReference) {
                        // A lone reference counts as one value when accepted; a missing result
                        // uses getEvalError and a rejected value uses getErrorCode.
                        Cell cell = ((CellReference) testExpr).findArea(location, errorHandler);
                        CachedResult result = null;
                        result = (cell != null) ? cell.getResultFor(cycleCounter) : result;
                        if (result != null) {
                            // If the result matches the value expression, count or collect it
                            if (matchesValue(testExpr, result, location, cycleCounter, errorHandler)) {
                                if (i == 0)
                                    ++argCount;
                                else {
                                    args.add(CellCalculator.getNumericValue(result, location, cycleCounter,
                                            errorHandler));
                                    resultCode = CellType._ct_number;
                                }
                            } else {
                                resultCode = CellType._ct_error_value;
                                errorCode = getErrorCode();
                            }
                        } else {
                            resultCode = CellType._ct_error_value;
                            errorCode = getEvalError();
                        }
                    }
                    // Otherwise, if the value expression is valid,
                    else if (matchesValue(testExpr, testExpr, location, cycleCounter, errorHandler)) {
                        if (i == 0)
                            ++argCount;
                        else {
                            args.add(CellCalculator.getNumericValue(testExpr, location, cycleCounter, errorHandler));
                            resultCode = CellType._ct_number;
                        }
                    } else {
                        resultCode = CellType._ct_error_value;
                        errorCode = getParseError();
                    }
                }
            }
            // Once at least one value is collected, argument 1 is truncated to an int, checked
            // against 1 to the number of collected values, and appended as the last item. Example:
            // values 4, 8 and 6 with a count of 2.7 give count 2, which is within 1 to 3, so args
            // holds 4, 8, 6, 2; a count of 0 or 4 gives the invalid-number error.
            if (resultCode == CellType._ct_number) {
                int count = (int) valueExpr.getNumber(location, cycleCounter, errorHandler);
                if (count > 0 && count <= args.position)
                    args.add(count);
                else {
                    errorCode = ErrorCode._wse_invalid_number;
                    resultCode = CellType._ct_error_value;
                }
            }
        }

        // defaultResultType therefore sees the appended count as the last item of args.
        if (resultCode != CellType._ct_error_value)
            resultCode = defaultResultType(args);

        // An error is stored only while cachedResult is still null. A code left at no-error
        // becomes invalid-number, which happens when argument 0 has no accepted values.
        if (cachedResult == null) {
            if (errorCode == ErrorCode._wse_no_error)
                errorCode = ErrorCode._wse_invalid_number;
            cachedResult = new ErrorContent(null, errorCode);
        }

        if (args != null)
            args.release();

        valueType = resultCode;
        errorHandler.release();
    }


}
