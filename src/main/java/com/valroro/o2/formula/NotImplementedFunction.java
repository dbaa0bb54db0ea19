/*
 * A placeholder formula function. It registers under the not-implemented group with a caller-given
 * id and name, and accepts from zero to Integer.MAX_VALUE arguments. Each evaluate method shown
 * here reports a name error through the ErrorValue and never fills the result holder. createBlank
 * builds a fresh copy with the same id and name.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.EditableString;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;

public class NotImplementedFunction extends FormulaFunction {
  public NotImplementedFunction(FormulaConstants.FunctionId f, TextString name) {
    super(FormulaConstants.FunctionGroup._fng_not_implemented, f, name, SpreadsheetStyles.CellType._ct_invalid,
        SpreadsheetStyles.NumberFormatCategory._dt_general, 0, Integer.MAX_VALUE,
        new TextString("NOT IMPLEMENTED"));
  }

  @Override
  public FormulaFunction createBlank() {
    // Only the function code and name are carried over, and everything else comes from the
    // constructor's fixed arguments.
    return new NotImplementedFunction(functionCode, name);
  }

  @Override
  public void evaluateNumber(CellAddress range, CellContent formula, DoubleHolder result, int param,
      int fd, ChartObjectBase delegate, ObjectVector args, ErrorValue errorValue) {
    // The result holder is left untouched, so callers must read errorValue to see the failure.
    errorValue.setNameError();
  }

  @Override
  public void evaluateBool(CellAddress range, CellContent formula, BooleanHolder result, int param, int fd,
      ChartObjectBase delegate, ObjectVector args, ErrorValue errorValue) {
    errorValue.setNameError();
  }

  @Override
  public void evaluateFormatted(CellAddress range, CellContent formula, DateFormat2 cellFormat,
      EditableString result, int param, int fd, ChartObjectBase delegate, ObjectVector args,
      ErrorValue errorValue) {
    errorValue.setNameError();
  }

}
