/*
 * Holds a mutable rectangle of cells as a top-left row and column plus extents, with flags for a
 * whole-row or whole-column selection, and turns it into the formula layer's CellExtent. Instances
 * come only from create, with owner left null; all fields are public and may be changed
 * afterwards.
 */
package com.valroro.spreadsheet;

import com.valroro.o2.formula.CellExtent;
import com.valroro.o2.formula.CellGrid;
import com.valroro.o2.formula.FormulaConstants;

/**
 * A rectangular range of cells, optionally a whole row or column selection.
 */
public class CellRange2 {
  public int row;
  public int col;
  public int rowExtent;
  public int colExtent;
  public boolean rowSelected;
  public boolean colSelected;
  public CellGrid owner;

  private CellRange2(int row, int col, int rowExtent, int colExtent, boolean rowSelected,
      boolean colSelected) {
    this.row = row;
    this.col = col;
    this.rowExtent = rowExtent;
    this.colExtent = colExtent;
    this.rowSelected = rowSelected;
    this.colSelected = colSelected;
    this.owner = null;
  }

  public static CellRange2 create(int row, int col, int rowExtent, int colExtent,
      boolean rowSelected, boolean colSelected) {
    return new CellRange2(row, col, rowExtent, colExtent, rowSelected, colSelected);
  }

  /**
   * @return the last row of this range
   */
  public int lastRow() {
    // Extents count cells, so a range at row 3 with extent 2 ends at row 4; an extent of 0 gives a
    // last row just above the first.
    return row + rowExtent - 1;
  }

  public int lastCol() {
    return col + colExtent - 1;
  }

  // Return true if otherRange differs from this one
  public boolean differsFrom(CellRange2 otherRange) {
    boolean isDifferent = true;
    // A null argument counts as different, and owner is not compared.
    if (otherRange != null && otherRange.row == row && otherRange.col == col
        && otherRange.rowExtent == rowExtent && otherRange.colExtent == colExtent
        && otherRange.rowSelected == rowSelected && otherRange.colSelected == colSelected) {
      isDifferent = false;
    }
    return isDifferent;
  }

  public CellExtent toRange() {
    // The column flag wins when both flags are set. Only the case with neither flag passes both
    // origins and both extents, with column before row.
    return colSelected ? new CellExtent(col, colExtent, FormulaConstants.RangeAxis._wr_cols)
        : rowSelected ? new CellExtent(row, rowExtent, FormulaConstants.RangeAxis._wr_rows)
            : new CellExtent(col, row, colExtent, rowExtent, FormulaConstants.RangeBound._wr_extents);
  }

  @Override
  public String toString() {
    return new StringBuilder(getClass().getSimpleName()).append("::col=").append(col) //$NON-NLS-1$
        .append("::row=").append(row).append("::colExtent=").append(colExtent) //$NON-NLS-1$ //$NON-NLS-2$
        .append("::rowExtent=").append(rowExtent).append("::colSelected=").append(colSelected) //$NON-NLS-1$ //$NON-NLS-2$
        .append("::rowSelected=").append(rowSelected) //$NON-NLS-1$
        .toString();
  }
}
