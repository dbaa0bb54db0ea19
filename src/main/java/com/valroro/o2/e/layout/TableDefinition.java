/*
 * Table layout settings that reuse the inherited paragraph style fields as counters and formats,
 * plus cumulative cell edge positions that addCell appends.
 */
package com.valroro.o2.e.layout;

import com.valroro.wordprocessor.ParagraphStyle;

import java.util.ArrayList;

public class TableDefinition extends ParagraphStyle {
  public int tableWidth;
  public Integer rowHeight;
  public int cellCount;
  public int leftOffset;
  public int borderStyle;
  public int verticalAlign;
  public int alignment;
  public int padding;
  public int borderColor;

  // cumulative right-edge position of each cell
  public ArrayList<Integer> cellWidths = new ArrayList<Integer>();

  /**
   * Sum of the inherited spaceAfter, which addCell counts up, and the inherited firstLineIndent.
   */
  public int getTotal() {
    return this.spaceAfter + this.firstLineIndent;
  }

  /**
   * Each added cell bumps spaceAfter by one alongside the list entry, so the two stay in step.
   */
  public void addCell(int width) {
    this.spaceAfter++;
    this.cellWidths.add(width);
  }
}
