/*
 * Holds a list of FieldValue criteria tied to a row and column index and answers lookups,
 * all-match tests, equality, copying and summed encoded size over that list. Each method walks the
 * criteria by index through BinaryIo. The list is created empty in the constructor and released in
 * onDealloc, after which criteria is null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.DataBlockWriter;

class ConditionSet extends RefCounted {
  public int rowIndex = 0;
  public int colIndex = 0;
  public ObjectVector criteria = null;
  public byte flags = 0;

  public ConditionSet (int x, int y)
  { rowIndex = x; colIndex = y;
    criteria = BinaryIo.createCleared();
    flags = 0;
  }

  /**
   * Returns the first criterion whose header equals targetCol, or null when none does or the list
   * is empty.
   */
  public FieldValue findCriterion (char targetCol)
  { int length = BinaryIo.countOf((ObjectList) (criteria));
    for (int k = 0; k < length; ++k) {
      FieldValue criterion = ((FieldValue) BinaryIo.itemAt2(criteria, k));
      if (criterion.header == targetCol) return criterion;
    }
    return null;
  }

  public void attachTo (ConditionSet target)
  {

  }

  public boolean matchesAll (DataBlockWriter registry)
  { int limit = BinaryIo.countOf((ObjectList) (criteria));
    boolean flag = true;
    // Once one criterion fails, the && skips matches on the rest and the result stays false; an
    // empty list gives true.
    for (int k = 0; k < limit; ++k) {
      FieldValue pick = ((FieldValue) BinaryIo.itemAt2(criteria, k));
      if (flag && pick.matches(registry)) flag = true;
      else flag = false;
    }
    return flag;
  }

  public boolean sameAs (ConditionSet target)
  { int magnitude = BinaryIo.sizeOf((ObjectList) (criteria));
    int magnitude2 = BinaryIo.sizeOf((ObjectList) (target.criteria));
    boolean equality = false;
    // Sizes are compared first; only with equal sizes are the entries walked pairwise, stopping at
    // the first pair whose sameValue is false.
    if (magnitude == magnitude2) {
      int levels = BinaryIo.countOf((ObjectList) (criteria));
      for (int j = 0; j < levels; ++j) {
        FieldValue rhs = ((FieldValue) BinaryIo.itemAt2(criteria, j));
        FieldValue rhs2 = ((FieldValue) BinaryIo.itemAt2(target.criteria, j));
        if (!rhs.sameValue(rhs2)) return equality;
      }
      return true;
    }
    return equality;
  }

  public void copyTo (ConditionSet target)
  { int endTable = BinaryIo.countOf((ObjectList) (criteria));
    for (int ci = 0; ci < endTable; ++ci) {
      FieldValue ref = ((FieldValue) BinaryIo.itemAt2(criteria, ci));
      // A copy of each criterion is inserted into target's list, which is not cleared first, so
      // earlier target criteria remain.
      FieldValue item = ref.copy();
      BinaryIo.insertItem(target.criteria, item, false);
    }
    attachTo(target);
  }

  public ConditionSet duplicate()
  { ConditionSet newOne = null;
    return newOne;
  }

  public int totalWeight()
  { int sum = 0;
    int lenmax = BinaryIo.countOf((ObjectList) (criteria));
    // Sums encodedSize over every criterion; for example, criteria of 5 and 7 bytes give 12, and
    // an empty list gives 0.
    for (int k = 0; k < lenmax; ++k) sum += ((FieldValue) BinaryIo.itemAt2(criteria, k)).encodedSize();
    return sum;
  }

  public void clearCriteria()
  { BinaryIo.clearAll(criteria);
  }

  @Override
  public void onDealloc()
  { BinaryIo.clearAll(criteria);
    // The field is set to null after release so a later call does not release the list a second
    // time.
    if (criteria != null) { criteria.release(); criteria = null; }
  }
}
