/*
 * Decides whether one numeric cell passes the TopBottomRule bound returned by getRank. The value
 * must be at or above the bound when the rule's settings are inactive, and at or below it when
 * they are active.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class ThresholdRule extends CellEvaluatorBase {

  @Override
  public boolean test(CellGrid series, int row, int col) {
    boolean valid = false;
    CellAddress ptr = new CellAddress(series, row, col);
    ErrorValue err = new ErrorValue();
    Cell cell = series.getCellEntry(row, col);
    // Empty, non-numeric or failing cells never pass. A value equal to the bound passes either
    // way; e.g. bound 10 and value 10.
    if (cell != null && cell.resolveValueType() != SpreadsheetStyles.CellType._ct_empty) {
      SpreadsheetStyles.CellType vt = cell.resolveValueType();

      ObjectVector scratch = BinaryIo.createCleared();
      if (vt == SpreadsheetStyles.CellType._ct_number) {
        double x = cell.evaluateNumberNow(err);
        if (!err.hasError()) {
          TopBottomRule rule = (TopBottomRule)getRule();
          if ((x >= rule.getRank() && !rule.getSettings().isActive()) ||
              (x <= rule.getRank() && rule.getSettings().isActive()))
            valid = true;
        }
      }
      BinaryIo.clearAll(scratch);
      if (scratch != null) scratch.release();
    }
    ptr.release();
    err.release();
    return valid;

  }

  @Override
  public void onDealloc() {
  }

  public ThresholdRule(TopBottomRule rule) {
    super(rule);
  }

}
