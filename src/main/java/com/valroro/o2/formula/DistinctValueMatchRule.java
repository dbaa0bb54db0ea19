/*
 * Tests a single cell against the repeated values gathered by its DistinctValuesRule. Text results
 * are looked up in the rule's string cache and numeric results in its number array, and the rule's
 * inverted flag flips the outcome.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class DistinctValueMatchRule extends CellEvaluatorBase {

  @Override
  public boolean test(CellGrid series, int row, int col) {
    boolean valid = false;
    Cell cell = series.getCellEntry(row, col);
    CellAddress ptr = new CellAddress(series, row, col);

    ErrorValue err = new ErrorValue();
    DistinctValuesRule rule = (DistinctValuesRule)getRule();
    // Empty or missing cells are never matched, so they yield false, or true when the rule is
    // inverted.
    if (cell != null && cell.resolveValueType() != SpreadsheetStyles.CellType._ct_empty) {
      TextString pVal = cell.evaluateNow(err);
      if (!err.hasError() && pVal != null) {
        for (int i = 0,_to = BinaryIo.countOf(rule.getCache()); i < _to; i++) {
          if (pVal.compareOther((TextString)BinaryIo.itemAt2(rule.getCache(), i)) == 0) {
            valid = true;
            break;
          }
        }
        pVal.release();
        pVal = null;
      }
      else {
        // Reached when evaluation as text failed or gave null. The error is cleared so the numeric
        // evaluation starts clean, and only number cells are compared against the values array.
        err.clearError();
        SpreadsheetStyles.CellType vt = cell.resolveValueType();

        ObjectVector scratch = BinaryIo.createCleared();
        if (vt == SpreadsheetStyles.CellType._ct_number) {
          double x = cell.evaluateNumberNow(err);
          if (!err.hasError()) {
            for (int i = 0; i < rule.getValueCount(); i++) {
              if (x == rule.getValues()[i]) {
                valid = true;
                break;
              }
            }
          }
        }
        BinaryIo.clearAll(scratch);
        if (scratch != null) scratch.release();

      }
    }
    err.release();
    ptr.release();
    if (rule.isInverted())
      return !valid;
    else
      return valid;
  }

  @Override
  public void onDealloc() {
  }

  public DistinctValueMatchRule(DistinctValuesRule rule) {
    super(rule);
  }

}
