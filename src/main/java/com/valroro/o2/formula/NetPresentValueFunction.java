/*
 * Evaluates the NPV and XNPV spreadsheet functions, choosing between them by the function code
 * given to the constructor. The constructor sets the name, the description text and the argument
 * count; the defaults are 2 to 255 arguments. onStart walks the argument nodes and stores either
 * an ErrorContent or a NumberContent in cachedResult. It uses a scratch ErrorValue for conversions
 * and releases it at the end. NPV takes the first numeric value as the rate and discounts each
 * later value by (1 + rate) raised to its position. XNPV takes one rate, then pairs value and date
 * cells and discounts each value by the years elapsed since the first date.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.FormulaConstants.ErrorCode;

import com.valroro.o2.formula.SpreadsheetStyles.NegativeStyle;

import com.valroro.o2.formula.FormulaConstants.FunctionGroup;

import com.valroro.o2.formula.FormulaConstants.FormulaAutoEvalMode;

import com.valroro.o2.formula.FormulaConstants.FunctionId;

import com.valroro.o2.formula.SpreadsheetStyles.CellType;

import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

public class NetPresentValueFunction extends FormulaFunction {
    public NetPresentValueFunction(FunctionId functionCode) {
        // The base receives the XNPV text for both codes. Each case below then sets its own name
        // and longer text, while a code matching neither case keeps only what the base was given.
        super(FunctionGroup._fng_finantial, functionCode, null, CellType._ct_number, NumberFormatCategory._dt_general, 2, 255, new TextString("The XNPV() function returns the net present value for a schedule of cash flows."));
        switch (functionCode) {
            case _fn_npv:
                setName(new TextString("NPV"));
                setLocalName(new TextString("The NPV() function returns the net present value of an investment based on a discount rate and a series of future payments (negative values) and income (positive values)."));
                // NPV results get a currency format with two decimals and a minus sign for
                // negative values.
                format = DateFormat2.currencyFormat(2, FormatConstants.LocaleId.currency_locale_specific, NegativeStyle._nfns_minus);
                break;
            case _fn_xnpv:
                setName(new TextString("XNPV"));
                setLocalName(new TextString("The XNPV() function returns the net present value for a schedule of cash flows."));
                // XNPV takes exactly three arguments: the rate, the values and the dates.
                minArgs = 3;
                maxArgs = 3;
                break;
            default:
                break;
        }
        dirty = true;
        referenceMode = FormulaAutoEvalMode._faes_lookup_strict;
    }

    @Override
    public FormulaFunction createBlank() {
        // The blank copy is built from the same function code, so it evaluates the same variant.
        return new NetPresentValueFunction(functionCode);
    }

    @Override
    public void onStart(CellAddress cellAddress, ObjectList nodeList, ObjectVector currentSpreadsheet) {
        ErrorValue errorState = new ErrorValue();
        // valueType starts as a number and any failing check switches it to an error value.
        // errorValue keeps the invalid-value code unless a branch picks another one.
        valueType = CellType._ct_number;
        ErrorCode errorValue = ErrorCode._wse_invalid_value;
        double cumulatedValue;
        if (functionCode == FunctionId._fn_npv) {
            int argumentCount = BinaryIo.countOf(nodeList);
            // The first usable value is the discount rate, every later one a cash flow.
            boolean isFirst = true;
            double rate = 0.0d;
            double period = 0.0d;
            cumulatedValue = 0.0d;
            double cashFlow = 0.0d;
            // For example, NPV(0.1, 100, 110) takes 0.1 as the rate and adds 100/1.1 = 90.909 and
            // 110/1.21 = 90.909, giving about 181.82.
            for (int index = 0; index < argumentCount; index++) {
                CellContent currentExpression = (CellContent) BinaryIo.itemAt2(nodeList, index);
                if (CellCalculator.isMultiCellRange(currentExpression, cellAddress)) {
                    int numberCount = currentExpression.getCellCount(cellAddress);
                    for (int counter = 0; counter < numberCount; counter++) {
                        CellContent nthElement = CellCalculator.elementAt(currentExpression, counter, cellAddress);
                        CellType expressionType;
                        if (nthElement != null) {
                            expressionType = nthElement.getValueType(cellAddress, currentSpreadsheet);
                        } else {
                            expressionType = CellType._ct_empty;
                        }
                        // Inside a range, only numbers and text that converts to a number are
                        // used. Empty, logical, error and non-numeric text cells are skipped
                        // without raising an error.
                        if (expressionType == CellType._ct_text && CellCalculator.canConvertToNumber(nthElement, cellAddress, true, currentSpreadsheet, errorState) || expressionType == CellType._ct_number) {
                            if (isFirst) {
                                rate = CellCalculator.getNumericValue(nthElement, cellAddress, currentSpreadsheet, errorState);
                                isFirst = false;
                            } else {
                                cashFlow = CellCalculator.getNumericValue(nthElement, cellAddress, currentSpreadsheet, errorState);
                                period += 1.0d;
                                cumulatedValue += cashFlow / MathUtil.pow(rate + 1.0d, period);
                            }
                        }
                    }
                } else {
                    CellContent nthElement = CellCalculator.resolveSingleValue(currentExpression, cellAddress);
                    CellType expressionType = CellCalculator.expressionType(nthElement, cellAddress, currentSpreadsheet);
                    // A single argument fails if it is not a number, logical or empty value and is
                    // not convertible text. It also fails if it is text coming from a
                    // CellReference, even when that text would convert. Logical and empty values
                    // pass this check and are read through getNumericValue like numbers.
                    if (((expressionType != CellType._ct_text || !CellCalculator.canConvertToNumber(nthElement, cellAddress, true, currentSpreadsheet, errorState)) && expressionType != CellType._ct_number && expressionType != CellType._ct_logical && expressionType != CellType._ct_empty) || (expressionType == CellType._ct_text && (nthElement instanceof CellReference))) {
                        valueType = CellType._ct_error_value;
                        errorValue = ErrorCode._wse_invalid_value;
                        // The break leaves the argument loop, so later arguments are not examined;
                        // the partial sum is discarded because the result becomes an error.
                        break;
                    }
                    if (isFirst) {
                        rate = CellCalculator.getNumericValue(nthElement, cellAddress, currentSpreadsheet, errorState);
                        isFirst = false;
                    } else {
                        cashFlow = CellCalculator.getNumericValue(nthElement, cellAddress, currentSpreadsheet, errorState);
                        period += 1.0d;
                        cumulatedValue += cashFlow / MathUtil.pow(rate + 1.0d, period);
                    }
                }
            }
        } else {
            CellContent currentExpression = (CellContent) BinaryIo.itemAt2(nodeList, 0);
            double rate;
            // The XNPV rate must be a single value; a range makes the whole result an error.
            if (CellCalculator.isMultiCellRange(currentExpression, cellAddress)) {
                valueType = CellType._ct_error_value;
                rate = 0.0d;
            } else {
                CellContent nthElement = CellCalculator.resolveSingleValue(currentExpression, cellAddress);
                CellType expressionType;
                if (nthElement != null) {
                    expressionType = nthElement.getValueType(cellAddress, currentSpreadsheet);
                } else {
                    expressionType = CellType._ct_empty;
                }
                if ((expressionType == CellType._ct_text && CellCalculator.canConvertToNumber(nthElement, cellAddress, true, currentSpreadsheet, errorState)) || expressionType == CellType._ct_number) {
                    if (expressionType == CellType._ct_text && (nthElement instanceof CellReference)) {
                        valueType = CellType._ct_error_value;
                        errorValue = ErrorCode._wse_invalid_value;
                        rate = 0.0d;
                    } else {
                        rate = CellCalculator.getNumericValue(nthElement, cellAddress, currentSpreadsheet, errorState);
                    }
                } else if (expressionType != CellType._ct_text) {
                    if (expressionType != CellType._ct_logical) {
                        // An empty rate gives the invalid-number code, and an error rate passes
                        // its own code on. A logical rate, or text that does not convert, fails
                        // with the default invalid-value code.
                        if (expressionType == CellType._ct_empty) {
                            valueType = CellType._ct_error_value;
                            errorValue = ErrorCode._wse_invalid_number;
                        } else if (expressionType == CellType._ct_error_value) {
                            valueType = CellType._ct_error_value;
                            errorValue = nthElement.getErrorCode(cellAddress, currentSpreadsheet);
                        }
                        rate = 0.0d;
                    } else {
                        valueType = CellType._ct_error_value;
                        rate = 0.0d;
                    }
                } else {
                    rate = 0.0d;
                    valueType = CellType._ct_error_value;
                }
            }
            // Values and dates are looked at only when the rate was accepted.
            if (valueType != CellType._ct_error_value) {
                CellContent valueArgument = (CellContent) BinaryIo.itemAt2(nodeList, 1);
                CellType valuesType = valueArgument.getValueType(cellAddress, currentSpreadsheet);
                CellContent dateArgument = (CellContent) BinaryIo.itemAt2(nodeList, 2);
                CellType datesType = dateArgument.getValueType(cellAddress, currentSpreadsheet);
                int cellCount = valueArgument.getCellCount(cellAddress);
                // The value and date arguments must hold the same number of cells; for example,
                // three values with two dates give the invalid-number error.
                if (cellCount == dateArgument.getCellCount(cellAddress)) {
                    // The first date is the base against which every payment is discounted.
                    CellContent firstDate = CellCalculator.resolveSingleValue(dateArgument, cellAddress);
                    CellType firstDateType = firstDate != null ? firstDate.getValueType(cellAddress, currentSpreadsheet) : CellType._ct_empty;
                    double startDate;
                    if ((firstDateType == CellType._ct_text && CellCalculator.canConvertToNumber(firstDate, cellAddress, true, currentSpreadsheet, errorState)) || firstDateType == CellType._ct_number) {
                        if (valuesType != CellType._ct_text || !(valueArgument instanceof CellReference)) {
                            // Flooring drops any time-of-day fraction, so a first date of 45000.75
                            // counts as 45000. A values argument that is text coming from a
                            // reference fails here with the invalid-value code instead.
                            startDate = MathUtil.floor(CellCalculator.getNumericValue(firstDate, cellAddress, currentSpreadsheet, errorState));
                        } else {
                            valueType = CellType._ct_error_value;
                            errorValue = ErrorCode._wse_invalid_value;
                            startDate = 0.0d;
                        }
                    } else {
                        // A first date that is neither a number nor convertible text gives an
                        // error with the default invalid-value code.
                        valueType = CellType._ct_error_value;
                        startDate = 0.0d;
                    }
                    cumulatedValue = 0.0d;
                    double cashFlow = 0.0d;
                    for (int index = 0; index < cellCount; index++) {
                        CellContent valueElement = CellCalculator.elementAt(valueArgument, index, cellAddress);
                        CellType valueElementType = valueElement != null ? valueElement.getValueType(cellAddress, currentSpreadsheet) : CellType._ct_empty;
                        CellContent dateElement = CellCalculator.elementAt(dateArgument, index, cellAddress);
                        CellType dateElementType = dateElement != null ? dateElement.getValueType(cellAddress, currentSpreadsheet) : CellType._ct_empty;
                        // A pair is used only when both the value cell and the date cell are
                        // numeric or convertible text; any other pair is skipped.
                        if ((valueElementType == CellType._ct_text && CellCalculator.canConvertToNumber(valueElement, cellAddress, true, currentSpreadsheet, errorState) || valueElementType == CellType._ct_number)
                                && (dateElementType == CellType._ct_text && CellCalculator.canConvertToNumber(dateElement, cellAddress, true, currentSpreadsheet, errorState) || dateElementType == CellType._ct_number)) {
                            if (datesType == CellType._ct_text && dateArgument instanceof CellReference) {
                                valueType = CellType._ct_error_value;
                                errorValue = ErrorCode._wse_invalid_value;
                            } else {
                                cashFlow = CellCalculator.getNumericValue(valueElement, cellAddress, currentSpreadsheet, errorState);
                            }
                            // The exponent is the number of whole days since the first date
                            // divided by 365. With a rate of 0.1, a payment of 1100 dated 365 days
                            // after the first date adds 1100/1.1 = 1000. A payment on the first
                            // date has exponent 0 and counts at full value.
                            cumulatedValue += cashFlow / MathUtil.pow(rate + 1.0d, (MathUtil.floor(CellCalculator.getNumericValue(dateElement, cellAddress, currentSpreadsheet, errorState)) - startDate) / 365.0d);
                        }
                    }
                } else {
                    cumulatedValue = 0.0d;
                    valueType = CellType._ct_error_value;
                    errorValue = ErrorCode._wse_invalid_number;
                }
            } else {
                cumulatedValue = 0.0d;
            }
        }
        // The error code comes only from errorValue as set above; errorState is not consulted when
        // choosing it.
        if (valueType == CellType._ct_error_value) {
            cachedResult = new ErrorContent(null, errorValue);
        } else {
            cachedResult = new NumberContent(null, cumulatedValue, false);
        }
        errorState.release();
    }
}
