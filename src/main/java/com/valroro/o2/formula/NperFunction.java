/*
 * Computes NPER, the number of periods for an investment, from the rate, payment, present value,
 * optional future value and optional type flag. onStart only validates the arguments and sets an
 * error result when one fails. createNode supplies a NumericArgument that stores the values across
 * calls. evaluateNumber receives the arguments by index and saves each one into a field of that
 * NumericArgument. When the index equals count - 1 it computes the result into the nper holder, or
 * flags the problem on errorState.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.FormulaConstants.ErrorCode;

import com.valroro.o2.formula.SpreadsheetStyles.CellType;

import com.valroro.o2.formula.FormulaConstants.FunctionGroup;

import com.valroro.o2.formula.FormulaConstants.FunctionId;

import com.valroro.o2.formula.SpreadsheetStyles.NumberFormatCategory;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class NperFunction extends FormulaFunction {
    public NperFunction() {
        // The function accepts three to five arguments.
        super(FunctionGroup._fng_finantial, FunctionId._fn_nper, new TextString("NPER"), CellType._ct_number, NumberFormatCategory._dt_general, 3, 5, new TextString("The NPER() function returns the number of periods for an investment based on periodic constant payments and a constant interest rate."));
        dirty = true;
    }

    @Override
    public FormulaFunction createBlank() {
        return new NperFunction();
    }

    @Override
    public ChartObjectBase createNode(CellAddress cellAddress, ObjectList nodeList, int index) {
        // The returned NumericArgument is the delegate that evaluateNumber casts back to read and
        // store the arguments.
        return new NumericArgument(this, nodeList);
    }

    @Override
    public void onStart(CellAddress cellAddress, ObjectList nodeList, ObjectVector currentSpreadsheet) {
        ErrorValue errorState = new ErrorValue();
        valueType = CellType._ct_number;
        ErrorCode errorValue = ErrorCode._wse_invalid_value;
        int count = BinaryIo.countOf(nodeList);
        int index = 0;
        // Every argument must be a single value; text is only accepted when it converts.
        while (index < count) {
            CellContent currentExpression = (CellContent) BinaryIo.itemAt2(nodeList, index);
            // A range argument skips straight to the error below, as does text that cannot be
            // converted.
            if (!CellCalculator.isMultiCellRange(currentExpression, cellAddress)) {
                CellContent nthElement = CellCalculator.resolveSingleValue(currentExpression, cellAddress);
                if (CellCalculator.expressionType(nthElement, cellAddress, currentSpreadsheet) != CellType._ct_text || CellCalculator.canConvertToNumber(nthElement, cellAddress, true, currentSpreadsheet, errorState)) {
                    index++;
                    continue;
                }
            }
            valueType = CellType._ct_error_value;
            break;
        }
        // When the arguments pass, onStart leaves cachedResult unchanged.
        if (valueType == CellType._ct_error_value) {
            cachedResult = new ErrorContent(null, errorValue);
        }
        errorState.release();
    }

    @Override
    public void evaluateNumber(CellAddress cellAddress, CellContent nthElement, DoubleHolder nper, int index, int count, ChartObjectBase delegate, ObjectVector currentSpreadsheet, ErrorValue errorState) {
        NumericArgument nodeArguments = (NumericArgument) delegate;
        CellContent argument = CellCalculator.resolveSingleValue(nthElement, cellAddress);
        if (argument != null) {
            double numericValue = CellCalculator.getNumericValue(argument, cellAddress, currentSpreadsheet, errorState);
            // n is the payment-timing factor: it stays 1 only when the fifth argument is exactly
            // 1, otherwise it becomes 0 below.
            int n = 1;
            if (index == 0) {
                nodeArguments.posX = numericValue;
            } else if (index == 1) {
                // A rate and a payment that are both zero are flagged as a division by zero; the
                // payment is still stored.
                if (nodeArguments.posX == 0.0d && numericValue == 0.0d) {
                    errorState.setDivByZero();
                }
                nodeArguments.posY = numericValue;
            } else if (index == 2) {
                nodeArguments.width = numericValue;
            } else if (index == 3) {
                nodeArguments.height = numericValue;
            } else if (index == 4) {
                nodeArguments.flipped = numericValue == 1.0d;
            }
            // The computation runs at the last argument given. With fewer than five, the height
            // and flipped fields keep whatever the NumericArgument already holds.
            if (index == count - 1) {
                double rate = nodeArguments.posX;
                double payment = nodeArguments.posY;
                double presentValue = nodeArguments.width;
                double futureValue = nodeArguments.height;
                if (!nodeArguments.flipped) {
                    n = 0;
                }
                if (rate > -1.0d && rate != 0.0d) {
                    // The result is nper = ln((pmt(1 + n·r) − fv·r) / (pv·r + pmt(1 + n·r))) /
                    // ln(1 + r). For example, with r = 0.1, pmt = −100, pv = 500, fv = 0 and n =
                    // 0, the numerator is −100 and the denominator is −50. The ratio is 2, and ln
                    // 2 / ln 1.1 ≈ 7.27.
                    double expTerm = payment * (n * rate + 1.0d);
                    double numerator = expTerm - futureValue * rate;
                    double denominator = presentValue * rate + expTerm;
                    if (denominator == 0.0d) {
                        errorState.setDivByZero();
                        return;
                    }
                    // The logarithm needs a positive, non-zero ratio.
                    if (numerator != 0.0d && !(denominator < 0.0d && numerator > 0.0d) && !(denominator > 0.0d && numerator < 0.0d)) {
                        if (nper != null) {
                            nper.setValue(MathUtil.log(numerator / denominator) / MathUtil.log(rate + 1.0d));
                        }
                        return;
                    }
                } else if (rate == 0.0d) {
                    if (nper != null) {
                        nper.setValue((-presentValue - futureValue) / payment);
                    }
                    return;
                }
                // This is reached for a rate of −1 or below, a zero numerator, or a numerator and
                // denominator of opposite signs.
                errorState.setInvalidNumber();
            }
        }
    }
}
