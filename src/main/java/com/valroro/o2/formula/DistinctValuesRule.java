/*
 * Builds the lookup data for a rule that marks values occurring more than once across its ranges.
 * applyTo walks every cell of each range and sorts the text results and the numeric results
 * separately. It keeps one entry per run of equal neighbours: strings go into cache, and numbers
 * go into values with valueCount. DistinctValueMatchRule, created by createRenderer, reads these
 * through the getters when testing cells, and inverted is passed through to flip its result.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class DistinctValuesRule extends RuleBase {

  protected OwnerHolder rule = null;
  protected ObjectVector cache = null;
  protected double[] values = null;
  protected int valueCount = 0;
  public boolean inverted = false;

  @Override
  public void applyTo(CellGrid series, int row, int col, boolean keepExisting) {
    // With keepExisting false the old cache and numbers are dropped first; otherwise they survive
    // until replaced below.
    if (!keepExisting) {
      BinaryIo.clearAll(cache);
      if (cache != null) {
        cache.release();
        cache = null;
      }
      values = null;
      valueCount = 0;
    }
    if (BinaryIo.countOf(getFormula()) > 0) {
      int elements = BinaryIo.countOf(getFormula());
      int total = 0;
      // Sizes the number buffer for the worst case of every cell being numeric; e.g. a 2-column by
      // 3-row range adds 6.
      for (int i = 0; i < elements; i++) {
        CellRange2 rref = (CellRange2)BinaryIo.itemAt2(getFormula(), i);
        total += (rref.getRight() - rref.getLeft() + 1) * (rref.getBottom() - rref.getTop() + 1);
      }
      double[] numbers = new double[total];
      ObjectVector target = BinaryIo.createCleared();
      // setLocked returns the previous lock state, which is restored after the scan.
      boolean primed = series.setLocked(true);

      ObjectVector scratch = BinaryIo.createCleared();
      int idx = 0;
      elements = BinaryIo.countOf(getFormula());
      for (int i = 0; i < elements; i++) {
        CellRange2 rref = (CellRange2) BinaryIo.itemAt2(getFormula(), i);
        for (int ci = rref.getLeft(); ci <= rref.getRight(); ci++)
          for (int ri = rref.getTop(); ri <= rref.getBottom(); ri++) {
            Cell c = series.getCellEntry(ci, ri);
            CellAddress ptr = new CellAddress(series, ci, ri);
            ErrorValue err = new ErrorValue();
            // total is decremented for every cell that does not yield a number, so after the scan
            // it equals idx, the count of filled slots in numbers.
            if (c != null && c.resolveValueType() != SpreadsheetStyles.CellType._ct_empty) {
              TextString pVal = c.evaluateNow(err);
              if (pVal != null) {
                BinaryIo.insertItem(target, pVal, true);
                total--;
                pVal.release();
                pVal = null;
              }
              else {
                err.clearError();
                if (c.resolveValueType() == SpreadsheetStyles.CellType._ct_number) {
                  double x = c.evaluateNumberNow(err);
                  if (!err.hasError()) {
                    numbers[idx] = x;
                    idx++;
                  }
                  else {
                    total--;

                    err.clearError();
                  }
                }
                else {
                  total--;
                }
              }
            }
            else
              total--;
            ptr.release();
            err.release();
          }
      }
      BinaryIo.clearAll(scratch);
      if (scratch != null) scratch.release();

      series.setLocked(primed);
      // When no numbers were found, values and valueCount keep whatever they held before.
      if (total > 0) {

        int e1 = total - 1;

        BinaryIo.sortDoubles(numbers, 0, e1);

        // Each repeated number needs at least two slots, so ceil(total/2) entries always suffice;
        // e.g. total 5 gives 3.
        double duplicates[] = new double[(int) MathUtil.ceil(total / 2d)];
        setValueCount(0);

        // record each repeated number once, then skip the rest of its run
        int i = 0;
        // Trace for sorted [1,1,2,3,3,3]: 1 is recorded and i skips to the last 1, then 2 is
        // passed, then 3 is recorded and i stops at the end. This gives values [1,3] and count 2.
        while (i < e1) {
          if (numbers[i] == numbers[i + 1]) {
            duplicates[getValueCount()] = (numbers[i]);
            setValueCount(getValueCount() + 1);
            while (i < e1) {
              if (numbers[i] != numbers[i + 1])
                break;
              i++;
            }
          }
          else {
            i++;
          }
        }
        double[] found = new double[getValueCount()];
        for (int j = 0; j < getValueCount(); j++) {
          found[j] = duplicates[j];
        }
        setValues(found);
      }
      TextComparator comparator = new TextComparator();
      // Sorting with TextComparator puts equal strings next to each other, so the loop below adds
      // each repeated string to vec once, using the same run-skipping as the numbers.
      BinaryIo.sortByComparator(target, comparator);
      comparator.release();
      ObjectVector vec =BinaryIo.createCleared();
      if (BinaryIo.countOf(target) > 0) {
        int i = 0;
        while (i < BinaryIo.sizeOf(target) - 1) {
          TextString s1 = (TextString)BinaryIo.itemAt2(target, i);
          if (s1.compareOther((TextString)BinaryIo.itemAt2(target, i + 1)) == 0) {
            BinaryIo.insertItem(vec, BinaryIo.itemAt2(target, i), true);
            while (i < BinaryIo.sizeOf(target) - 1) {
              s1 =(TextString)BinaryIo.itemAt2(target, i);
              if (s1.compareOther((TextString)BinaryIo.itemAt2(target, i + 1)) != 0)
                break;
              i++;
            }
          }
          else {
            i++;
          }
        }
      }
      // The previous cache is released and replaced by vec even when vec is empty.
      BinaryIo.clearAll(cache);
      if (cache != null) cache.release();
      setCache(vec);
      BinaryIo.clearAll(target);
      if (target != null) target.release();
    }
  }

  public void clearRule() {
    rule = null;
  }

  public void setRule(OwnerHolder value) {
    rule = value;
  }

  public OwnerHolder getRule() {
    return rule;
  }

  public void setValueCount(int value) {
    valueCount = value;
  }

  public void setCache(ObjectVector value) {
    cache = value;
  }

  @Override
  public CompositeRecord getCellStyle() {
    return getRule().getOwner();
  }

  @Override
  public CfRuleRenderer createRenderer() {
    // Stores the new renderer in the inherited renderer field as well as returning it.
    renderer = new DistinctValueMatchRule(this);
    return renderer;
  }

  @Override
  public void onDealloc() {
    clearRule();
    BinaryIo.clearAll(cache);
    if (cache != null) {
      cache.release();
      cache = null;
    }
    values = null;
  }

  public double[] getValues() {
    return values;
  }

  public void setValues(double[] value) {
    values = value;
  }

  public int getValueCount() {
    return valueCount;
  }

  public ObjectVector getCache() {
    return cache;
  }

  public boolean isInverted() {
    return inverted;
  }

  public DistinctValuesRule(boolean shouldInvert) {
    super();
    this.inverted = shouldInvert;
  }

}
