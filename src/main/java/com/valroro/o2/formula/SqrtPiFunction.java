/*
 * Computes SQRTPI for one argument. The first argument is resolved to a single value, converted to
 * a number, multiplied by pi and square-rooted. The number, or an error, is stored in
 * cachedResult, and valueType is taken from it. createBlank returns a new instance, and the
 * constructor passes the group, id, name, result type and description to FormulaFunction.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class SqrtPiFunction extends FormulaFunction {

  @Override
  public FormulaFunction createBlank() {
    return new SqrtPiFunction();
  }

  @Override
  public void onStart(CellAddress fi, ObjectList f, ObjectVector eval_settings) {

    // This error stays for a range, a logical value or a value that cannot be converted; only a
    // negative number changes it.
    FormulaConstants.ErrorCode err = FormulaConstants.ErrorCode._wse_invalid_value;

    CellContent content_holder = (CellContent)
      BinaryIo.get(f, 0);
    if(!CellCalculator.isMultiCellRange(content_holder, fi)) {
      CellContent ci = CellCalculator.resolveSingleValue(content_holder, fi);

      ErrorValue er = new ErrorValue();
      SpreadsheetStyles.CellType evaluated_result_type = ci != null ?
        ci.getValueType(fi, eval_settings) :
        SpreadsheetStyles.CellType._ct_empty;
      if(evaluated_result_type != SpreadsheetStyles.CellType._ct_logical //is not logical
        && CellCalculator.canConvertToNumber(ci, fi, true, eval_settings, er)) {

        double d = CellCalculator.getNumericValue(ci, fi, eval_settings, er);
        // For example, 4 gives sqrt(4 × 3.14159…) = sqrt(12.566) ≈ 3.545, and 0 gives 0.
        if(d >= 0.0) {
          d *= 3.14159265358979;
          d = MathUtil.sqrt(d);
          this.cachedResult = new NumberContent(null, d, false);
        } else { err = FormulaConstants.ErrorCode._wse_invalid_number; }
      }
      er.release();
    }
    // Any path that stored no number falls back to an ErrorContent carrying err.
    if(this.cachedResult == null) {
      this.cachedResult = new ErrorContent(null, err);
    }

    valueType = this.cachedResult.getValueType(fi, eval_settings);
  }

  public SqrtPiFunction() {
    super(FormulaConstants.FunctionGroup._fng_mathematics
      , FormulaConstants.FunctionId._fn_sqrtpi
      , new TextString("SQRTPI")
      , SpreadsheetStyles.CellType._ct_number
      , SpreadsheetStyles.NumberFormatCategory._dt_general
      , 1, 1
      , new TextString(
        "The SQRTPI() function returns the square root of (number * PI)."
      ));

    this.dirty = true;
  }
}
