/*
 * Holds a literal array of cell expressions as a vector of rows, each row a list of CellContent
 * items, and evaluates one element at a time. Both constructors make this node the parent of every
 * cell they keep. All evaluation methods go through findCell, which turns the address offsets into
 * a row and column and yields null when nothing is there. makeObject writes the whole array back
 * as brace text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.RecordRef;

public class ArrayNode
  extends CachedResult
{
  /**
   * Rows may differ in length; the copy constructor can store null rows.
   */
  public ObjectVector rows = null;
  
  /**
   * With bRetain the caller's vector becomes this.rows itself; otherwise a new outer vector is
   * filled from it. Either way each non-null cell is reparented to this node.
   */
  public ArrayNode(RefCounted owner, ObjectVector rows, boolean bRetain)
  {
    super(owner);
    if (bRetain) {
      this.rows = rows;
    } else {
      this.rows = BinaryIo.createCleared();
      BinaryIo.appendAllItems(this.rows, rows, true);
    }
    int nRow = BinaryIo.countOf(this.rows);
    for (int iRow = 0; iRow < nRow; iRow++)
    {
      ObjectList row = (ObjectList)BinaryIo.itemAt(this.rows, iRow);
      int nCol = BinaryIo.countOf(row);
      for (int iCol = 0; iCol < nCol; iCol++)
      {
        CellContent val = (CellContent)BinaryIo.itemAt(row, iCol);
        if (val != null) {
          val.setParent(this);
        }
      }
    }
  }
  
  /**
   * Each cell is recreated with createWithParent(this), and a null row in other stays a null entry
   * so row indexes line up.
   */
  public ArrayNode(RefCounted owner, ArrayNode other)
  {
    super(owner, other);
    this.rows = BinaryIo.createCleared();
    int nRow = BinaryIo.countOf(other.rows);
    for (int iRow = 0; iRow < nRow; iRow++)
    {
      ObjectVector row = (ObjectVector)BinaryIo.itemAt(other.rows, iRow);
      ObjectVector newRow = null;
      if (row != null)
      {
        newRow = BinaryIo.createCleared();
        int nCol = BinaryIo.countOf(row);
        for (int iCol = 0; iCol < nCol; iCol++)
        {
          CellContent expr = (CellContent)BinaryIo.itemAt(row, iCol);
          expr = expr != null ? expr.createWithParent(this) : null;
          BinaryIo.insertItem(newRow, expr, false);
        }
      }
      BinaryIo.insertItem(this.rows, newRow, false);
    }
  }
  
  @Override
  public int getRowCount(CellAddress address)
  {
    return BinaryIo.sizeOf(this.rows);
  }
  
  public ObjectList getRow(int iRow)
  {
    return (ObjectList)BinaryIo.elementAt(this.rows, iRow);
  }
  
  @Override
  public TextString evaluateToObject(CellAddress where, ObjectVector thisAddress, ErrorValue handler)
  {
    TextString val = null;
    CellContent expr = findCell(where, handler);
    if (expr != null) {
      val = CellCalculator.evaluateText(expr, where, FormatConstants.TriState._invalid_bool, thisAddress, handler);
    }
    return val;
  }
  
  @Override
  public TextString makeObject(boolean local)
  {
    RecordRef txt = new RecordRef();
    
    // Rows are joined with ';' and cells with ',' inside braces, e.g. rows 1,2 and 3,4 give
    // {1,2;3,4}.
    BinaryIo.writeChar(txt, '{');
    int nRow = BinaryIo.countOf(this.rows);
    for (int row = 0; row < nRow; row++)
    {
      ObjectList cols = (ObjectList)BinaryIo.itemAt(this.rows, row);
      if (row > 0) {
        BinaryIo.writeChar(txt, ';');
      }
      int nCol = BinaryIo.countOf(cols);
      for (int col = 0; col < nCol; col++)
      {
        CellContent expr = (CellContent)BinaryIo.itemAt(cols, col);
        if (col > 0) {
          BinaryIo.writeChar(txt, ',');
        }
        TextString v = expr != null ? expr.getFormattedObject(local) : null;
        BinaryIo.appendValue(txt, v);
        if (v != null) {
          // Each formatted value is released right after it is appended, so only the record taken
          // at the end is kept.
          v.release();
        }
      }
    }
    BinaryIo.writeChar(txt, '}');
    
    TextString retval = (TextString)txt.takeRecord();
    return retval;
  }
  
  @Override
  public SpreadsheetStyles.CellType determineValueType(CellAddress where, ObjectVector thisAddress)
  {
    SpreadsheetStyles.CellType type = SpreadsheetStyles.CellType._ct_invalid;
    // No handler is passed, so a missing element sets no invalid reference and is reported as the
    // error-value type.
    CellContent expr = findCell(where, null);
    if (expr != null) {
      type = expr.getValueType(where, thisAddress);
    } else {
      type = SpreadsheetStyles.CellType._ct_error_value;
    }
    return type;
  }
  
  @Override
  public CellContent createInstance()
  {
    return new ArrayNode(null, this);
  }
  
  @Override
  public CellContent getSubexpressionAt(int col, int row, CellAddress where, ErrorValue handler)
  {
    CellContent retval = null;
    // Only upper bounds are checked; past either end the handler, if given, is told the reference
    // is invalid and null comes back.
    if (row < BinaryIo.sizeOf(this.rows))
    {
      ObjectList rw = (ObjectList)BinaryIo.itemAt(this.rows, row);
      if (col < BinaryIo.sizeOf(rw)) {
        retval = (CellContent)BinaryIo.itemAt(rw, col);
      } else if (handler != null) {
        handler.setInvalidRef();
      }
    }
    else
    {
      if (handler != null) {
        handler.setInvalidRef();
      }
    }
    return retval;
  }
  
  public CellContent findCell(CellAddress where, ErrorValue handler)
  {
    CellContent sub = null;
    // Without an offset, row 0, column 0 stands for the whole array.
    if (where.isOffsetSet())
    {
      int row = where.getRowOffset();
      int col = where.getColOffset();
      // A one-row array ignores the column offset and a one-column array ignores the row offset,
      // so a 1×1 array always gives its single cell; with two or more of each, offset row 1, col 2
      // of a 3×3 array reads that element.
      if (getRowCount(null) == 1) {
        col = 0;
      }
      if (getColumnCount(null) == 1) {
        row = 0;
      }
      sub = getSubexpressionAt(col, row, null, handler);
    }
    else
    {
      sub = getFirstCell();
    }
    return sub;
  }
  
  public void setRows(ObjectList r)
  {
    // Creates the outer vector on first use; each call appends r as one more row.
    if (this.rows == null) {
      this.rows = new ObjectVector();
    }
    BinaryIo.insertItem(this.rows, (RefCounted)r, true);
  }
  
  @Override
  public void visit(BoxBounds visitor) {}
  
  public boolean collectCells(ObjectVector cells, ErrorValue handler)
  {
    boolean retval = true;
    // Every row is walked up to the widest row's width, cells go out row by row, and the result is
    // always true.
    int nCols = getColumnCount(null);
    int nRows = BinaryIo.countOf(this.rows);
    for (int row = 0; row < nRows; row++)
    {
      ObjectList cols = (ObjectList)BinaryIo.itemAt(this.rows, row);
      for (int col = 0; col < nCols; col++)
      {
        CellContent expr = (CellContent)BinaryIo.elementAt(cols, col);
        BinaryIo.insertItem(cells, expr, true);
      }
    }
    return retval;
  }
  
  @Override
  public double evaluateNumber(CellAddress where, ObjectVector thisAddress, ErrorValue handler)
  {
    double val = 0.0D;
    CellContent expr = findCell(where, handler);
    if (expr != null) {
      val = expr.getNumber(where, thisAddress, handler);
    }
    return val;
  }
  
  @Override
  public int getLevel()
  {
    return 3;
  }
  
  @Override
  public int getColumnCount(CellAddress where)
  {
    int count = 0;
    // Rows of 2 and 3 cells give 3.
    int nRows = BinaryIo.countOf(this.rows);
    for (int r = 0; r < nRows; r++)
    {
      ObjectList row = (ObjectList)BinaryIo.itemAt(this.rows, r);
      count = MathUtil.max(count, BinaryIo.sizeOf(row));
    }
    return count;
  }
  
  @Override
  public FormulaConstants.ErrorCode evaluateError(CellAddress where, ObjectVector thisAddress)
  {
    FormulaConstants.ErrorCode retval = FormulaConstants.ErrorCode._wse_no_error;
    // A missing element reports the N/A code.
    CellContent expr = findCell(where, null);
    if (expr != null) {
      retval = expr.getErrorCode(where, thisAddress);
    } else {
      retval = FormulaConstants.ErrorCode._wse_n_a;
    }
    return retval;
  }
  
  @Override
  public boolean checkCondition(CellAddress where, ObjectVector thisAddress, ErrorValue handler)
  {
    boolean retval = false;
    CellContent expr = findCell(where, handler);
    if (expr != null) {
      retval = expr.checkCondition(where, thisAddress, handler);
    }
    return retval;
  }
  
  public ObjectList getRows()
  {
    return this.rows;
  }
  
  public CellContent getFirstCell()
  {
    return 
    
      (CellContent)BinaryIo.elementAt((ObjectList)BinaryIo.elementAt(this.rows, 0), 0);
  }
  
  @Override
  public void onDealloc()
  {
    // Each row is cleared while the outer vector still holds it; clearing the outer vector first
    // would leave the rows unreachable. Nulling rows keeps a second dealloc from releasing again.
    int nRows = BinaryIo.countOf(this.rows);
    for (int i = 0; i < nRows; i++)
    {
      ObjectVector row = (ObjectVector)BinaryIo.itemAt(this.rows, i);
      BinaryIo.clearAll(row);
    }
    BinaryIo.clearAll(this.rows);
    if (this.rows != null)
    {
      this.rows.release();
      this.rows = null;
    }
  }
}
