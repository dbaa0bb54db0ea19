/*
 * Buffers numbers for two operands. The constructor sizes firstValues and a presence array from
 * the first operand's cell count and secondValues from the second's, ignoring any further
 * operands. append fills the arrays in order through two write indexes, and clearAt marks a
 * first-operand position as absent.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.o2.xml.BinaryIo;

public class ValueBuffer extends ChartObjectBase {
  public double[] firstValues;
  public double[] secondValues;
  public boolean[] presence;
  public int doubleWriteIndex = 0;
  public int firstSize = 0;
  public int otherWriteIndex = 0;
  public int secondSize = 0;

  /**
   * true writes to firstValues and false to secondValues. Indexes are not range-checked, so more
   * appends than an operand's cell count throw ArrayIndexOutOfBoundsException, and with only one
   * operand secondValues stays null.
   */
  public void append(boolean toSecond, double v) {
    if (!toSecond) {
      secondValues[this.otherWriteIndex++] = v;
    } else {
      firstValues[this.doubleWriteIndex++] = v;
    }
  }

  public ValueBuffer(FormulaFunction f, ObjectList x, int y, CellAddress c) {
    super(f, x);
    int cellCount = BinaryIo.countOf(x);
    this.doubleWriteIndex = 0;
    this.otherWriteIndex = 0;
    this.firstSize = 0;
    this.secondSize = 0;
    this.presence = null;
    this.firstValues = null;
    this.secondValues = null;

    for (int aIndex = 0; aIndex < cellCount; ++aIndex) {
      CellContent operand = (CellContent) BinaryIo.itemAt(x, aIndex);
      int operandSize = 0;
      // A null operand counts as zero cells.
      if (operand != null) {
        operandSize = operand.getCellCount(c);
      }

      if (aIndex == 0) {
        // Every position starts as present until clearAt marks it otherwise.
        this.presence = new boolean[operandSize];

        for (int sIndex = 0; sIndex < operandSize; ++sIndex) {
          this.presence[sIndex] = true;
        }

        this.firstValues = new double[operandSize];
        this.firstSize = operandSize;
      } else if (aIndex == 1) {
        this.secondValues = new double[operandSize];
        this.secondSize = operandSize;
      }
    }
  }

  public void clearAt(int lIndex) {
    this.presence[lIndex] = false;
  }

  @Override
  public void onDealloc() {
    this.firstValues = null;
    this.secondValues = null;
    this.presence = null;
  }
}
