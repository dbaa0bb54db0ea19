/*
 * Gathers numeric statistics over the cells of a conditional-format rule's ranges and answers
 * percentile queries on them. collectValues scans every cell and tracks the minimum and maximum,
 * and when asked it also fills and sorts an array of the numbers. percentile then interpolates
 * within that sorted array using count. evaluateFormula separately evaluates a formula text as if
 * it sat in a given cell.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class PercentileStats extends CfRule {

  /// <summary>
  /// The maximum value in the range
  /// </summary>
  protected double maximum = 0.0;
  protected double minimum = 0.0;
  protected int count = 0;
  protected double[] sortedValues = null;

  /**
   * Prepends '=' so the parser treats the text as a formula and gives the parsed cell the target
   * address. It returns the cell's decimal value only when the cell resolves to a number, and 0
   * otherwise.
   */
  public double evaluateFormula(CellGrid series, int row, int col, TextString formula, ErrorValue err) {
    double result = 0;
    boolean primed = series.setLocked(true);
    EditableString text = BinaryIo.wrapObjectOrNull(formula, false);
    BinaryIo.prependChar(text,'=');
    Cell cell = FormulaGrammar.parseCellFormula(series, text, null, true);
    cell.setAddress(new CellAddress(series, row,col));
    if (cell.resolveValueType() == SpreadsheetStyles.CellType._ct_number)
      result = cell.evaluateDecimalNow(err);
    if (text != null)
      text.release();
    if (cell != null)
      cell.release();
    series.setLocked(primed);
    return result;
  }

  /**
   * includeCache decides whether the numbers are stored, sorted and counted. Without it, count
   * becomes 0 and sortedValues becomes null when the rule has ranges, since cellValues is never
   * allocated. minimum and maximum are set in both cases and stay 0 when no numeric cell exists.
   */
  public void collectValues(CellGrid series, boolean includeCache, boolean cache) {
    double[] cellValues = null;
    if (!cache)
      sortedValues = null;
    if (BinaryIo.countOf(getFormula()) > 0) {
      int total = 0;
      if (includeCache) {
        total = 0;
        for (int i = 0,_to = BinaryIo.countOf(getFormula()); i < _to; i++) {
          CellRange2 rref = (CellRange2)BinaryIo.itemAt2(getFormula(), i);
          total += (rref.getRight() - rref.getLeft() + 1) * (rref.getBottom() - rref.getTop() + 1);
        }
        cellValues = new double[total];
      }
      ErrorValue err = new ErrorValue();
      boolean primed = series.setLocked(true);

      ObjectVector scratch = BinaryIo.createCleared();
      double max = 0;
      double min = 0;
      boolean firstItem = true;
      int idx = 0;
      int elements = BinaryIo.countOf(getFormula());
      for (int i = 0; i < elements; i++) {
        CellRange2 rref = (CellRange2)BinaryIo.itemAt2(getFormula(), i);
        for (int ci = rref.getLeft(); ci <= rref.getRight(); ci++)
          for (int ri = rref.getTop(); ri <= rref.getBottom(); ri++) {
            Cell c = series.getCellEntry(ci, ri);
            CellAddress ptr = new CellAddress(series, ci, ri);
            if (c != null && c.resolveValueType() != SpreadsheetStyles.CellType._ct_empty)
              if (c.resolveValueType() == SpreadsheetStyles.CellType._ct_number) {
                double x = c.evaluateNumberNow(err);
                if (!err.hasError()) {
                  // The first number seeds both bounds; each later one can raise max or lower min,
                  // never both.
                  if (firstItem) {
                    firstItem = false;
                    max = x;
                    min = max;
                  }
                  else if (x > max) {
                    max = x;
                  }
                  else if (x < min) {
                    min = x;
                  }
                  if (includeCache) {
                    cellValues[idx] = (x);
                    idx++;
                  }
                }
                else {
                  // total starts as the cell count and drops for each cell without a usable
                  // number, so it ends equal to idx.
                  if (includeCache) {
                    total--;
                  }
                  err.clearError();
                }
              }
              else {
                if (includeCache) {
                  total--;
                }
              }
            else {
              if (includeCache) {
                total--;
              }
            }
            ptr.release();
          }
      }
      BinaryIo.clearAll(scratch);
      if (scratch != null) scratch.release();

      series.setLocked(primed);
      if (includeCache && total > 0)
        BinaryIo.sortDoubles(cellValues, 0, total - 1);
      err.release();
      setMinimum(min);
      setMaximum(max);
      setCount(total);
      setSortedValues(cellValues);
    }
  }

  /**
   * Needs collectValues with includeCache first, since it indexes sortedValues, and reads pValue
   * on a 0 to 100 scale. For count 5 and pValue 30, i is 120, whole is 1 and fraction is 0.2. The
   * result is therefore sorted[1] plus 0.2 of the gap to sorted[2].
   */
  public double percentile(double pValue) {
    double i = pValue * (getCount() - 1);
    double whole = MathUtil.floor(i / 100d);
    double fraction = MathUtil.mod((i - (whole * 100)) / 100d, 1);
    double r = 0;
    // Returns the last value when whole is the last index, and 0 when whole is past the end.
    if ((whole >= 0d) && ((whole + 1) < getCount()))
      r = getSortedValues()[(int)whole] + fraction * (getSortedValues()[(int)(whole + 1)] -
          getSortedValues()[(int)whole]);
    else if ((whole >= 0d) && (whole < getCount()))
      r = getSortedValues()[(int)whole];
    return r;
  }

  public void setSortedValues(double[] value) {
    sortedValues = value;
  }

  public double[] getSortedValues() {
    return sortedValues;
  }

  public double getMaximum() {
    return maximum;
  }

  public void setMaximum(double value) {
    maximum = value;
  }

  public double getMinimum() {
    return minimum;
  }

  public void setMinimum(double value) {
    minimum = value;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int value) {
    count = value;
  }

  /**
   * Drops the sorted array; the scalar statistics keep their values.
   */
  @Override
  public void onDealloc() {
    sortedValues = null;
  }

}
