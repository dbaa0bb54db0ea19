/*
 * Evaluates MROUND by rounding the first operand to the nearest multiple of the second and storing
 * the number, or an error, in cachedResult. Range operands are rejected, and error operands pass
 * their own code on.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class MRoundFunction extends FormulaFunction {
    public MRoundFunction() {
        super(FormulaConstants.FunctionGroup._fng_mathematics,
                FormulaConstants.FunctionId._fn_mround,
                new TextString("MROUND"),
                SpreadsheetStyles.CellType._ct_number,
                SpreadsheetStyles.NumberFormatCategory._dt_general, 2, 2,
                new TextString("The MROUND() function returns a number rounded to the desired multiple."));
        this.dirty = true;
        this.setSuppressed(true);
    }

    @Override
    public FormulaFunction createBlank() {
        return new MRoundFunction();
    }

    @Override
    public void onStart(CellAddress cellAddress, ObjectList inArgs, ObjectVector calcEngine) {
        CellContent operand1 = (CellContent)BinaryIo.itemAt2(inArgs, 0);
        CellContent operand2 = (CellContent)BinaryIo.itemAt2(inArgs, 1);
        ErrorValue errorValue = new ErrorValue();
        if (operand1 instanceof RangeNode || operand2 instanceof RangeNode) {
            this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
            errorValue.release();
            return;
        }

            // Both values must be numbers; otherwise the first operand's problem is reported
            // before the second's.
            SpreadsheetStyles.CellType ct1 = operand1.getValueType(cellAddress, calcEngine);
            SpreadsheetStyles.CellType ct2 = operand2.getValueType(cellAddress, calcEngine);
            if (ct1 == SpreadsheetStyles.CellType._ct_number && ct2 == SpreadsheetStyles.CellType._ct_number) {
                double vy = CellCalculator.getNumericValue(operand1, cellAddress, calcEngine, errorValue);
                double vx = CellCalculator.getNumericValue(operand2, cellAddress, calcEngine, errorValue);
                double m;
                // A multiple of 0 gives 0. Otherwise the operands must not have opposite signs, so
                // a value of 0 works with either sign, but 5 with -2 gives an invalid-number
                // error.
                if (vx != 0.0) {
                    if (!(vy < 0.0 && vx > 0.0 || vy > 0.0 && vx < 0.0)) {
                        // Adding 0.5 before flooring rounds halves up in units of vx. 7 with 3
                        // gives floor(2.83) = 2, so 6, and 7.5 with 3 gives floor(3.0) = 3, so 9;
                        // with both negative, -7 and -3 give floor(2.83) * -3 = -6.
                        m = MathUtil.floor(vy / vx + 0.5) * vx;
                        this.cachedResult = new NumberContent(null, m, false);
                    } else {
                        this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_number);
                    }
                } else {
                    m = 0.0;
                    this.cachedResult = new NumberContent(null, m, false);
                }

            } else if (ct1 == SpreadsheetStyles.CellType._ct_error_value) {
                this.cachedResult = new ErrorContent(null, operand1.getErrorCode(cellAddress, calcEngine));
            } else if (ct1 != SpreadsheetStyles.CellType._ct_number) {
                this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
            } else {
                if (ct2 == SpreadsheetStyles.CellType._ct_error_value) {
                    this.cachedResult = new ErrorContent(null, operand2.getErrorCode(cellAddress, calcEngine));
                } else if (ct2 != SpreadsheetStyles.CellType._ct_number) {
                    this.cachedResult = new ErrorContent(null, FormulaConstants.ErrorCode._wse_invalid_value);
                }

            }
            errorValue.release();
        }
    }
