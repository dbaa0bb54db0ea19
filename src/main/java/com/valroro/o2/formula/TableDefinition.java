/*
 * Models one spreadsheet table: its XML declaration, the ref range, a list of TableColumn objects
 * that mirrors the tableColumns children, the tableStyleInfo settings and the sort state.
 * initialize must run before any other method, since they all use the elements and lists it sets
 * up. shiftRange handles sheet edits: for shifts that span whole columns it first deletes or
 * inserts table columns against the unshifted ref, then moves the ref and each column's totals
 * formula through RangeRef.covers. Column edits keep columnList, the XML children and the count
 * attribute in step, and insertColumn sends each new header name to the SheetPart observer.
 */
package com.valroro.o2.formula;

import com.valroro.collect.EditableString;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class TableDefinition extends RefCounted {
  protected XmlDeclaration table;
  protected TextString tableName;
  protected XmlElement tableElement;
  protected XmlElement columnsElement;
  /**
   * Holds TableColumn objects in the same order as the tableColumn children, so index 0 is the
   * ref's leftmost column.
   */
  protected ObjectVector columnList;
  protected RangeRef rangeRef;
  /**
   * Receives the header text for every inserted column, written to the matching sheet cell.
   */
  protected SheetPart columnObserver;
  protected TextString displayName;
  protected XmlElement styleInfoElement;
  protected TextString styleName;
  protected boolean showColumnStripes;
  protected boolean showFirstColumn;
  protected boolean showLastColumn;
  protected boolean showRowStripes;
  protected XmlElement sortStateElement;
  protected TextBodyState sortState;

  /* constructors */
  public TableDefinition() {
    table = null;
    tableName = null;
    tableElement = null;
    columnsElement = null;
    columnList = null;
    rangeRef = null;
    columnObserver = null;
    displayName = null;
    styleInfoElement = null;
    styleName = null;
    showColumnStripes = false;
    showFirstColumn = false;
    showLastColumn = false;
    showRowStripes = false;
    sortStateElement = null;
    sortState = null;
  }

  public XmlDeclaration getTable() {
    return table;
  }

  /**
   * Removes the sheet columns from firstColumn up to firstColumn + columnCount - 1 that fall
   * inside the first fragment of the table ref, turning sheet columns into list indices relative
   * to the ref's left column.
   */
  public void deleteColumns(int firstColumn, int columnCount) {
    FormulaFragments fragments = rangeRef.getRefRange();
    if (fragments != null) {
      CellRange2 range = fragments.getFragment(0);
      if (range != null) {
        int leftColumn = range.getLeft();
        int rightColumn = range.getRight();
        // itemFrom is the first list index to delete; for example, ref left 3 and firstColumn 5
        // give 2, and a firstColumn left of the ref gives 0.
        int itemFrom = MathUtil.max(leftColumn, firstColumn) - leftColumn;
        int lastItem = MathUtil.clampNonNegative(rightColumn + 1, firstColumn + columnCount) - leftColumn;
        int itemTo = MathUtil.clampNonNegative(BinaryIo.countOf((ObjectList) columnList), lastItem);
        // The pre-decrement makes itemTo an exclusive end, and walking from the end down means
        // removeAt never shifts an index still to be visited.
        while (--itemTo >= itemFrom) {
          TableColumn column = (TableColumn) BinaryIo.getItem(columnList, itemTo);
          columnsElement.removeChild(column.element);
          BinaryIo.removeAt(columnList, itemTo, true);
        }
        // Rewrites the XML count so it equals the number of columns left in the list.
        DrawingUtils.setIntAttribute(columnsElement, "count", BinaryIo.countOf((ObjectList) columnList));
      }
    }
  }

  /**
   * Adds one tableColumn element at position before among the columns children, and a TableColumn
   * at the same list index, so the XML and the list stay aligned; when no tableColumns element was
   * found, nothing happens.
   */
  public void insertColumn(int to, int from, int before, TextString name) {
    XmlElement columnsElement = this.columnsElement;
    if (columnsElement != null) {
      XmlElement element = columnsElement
          .addChildAt("tableColumn", false, before);
      // The new id is one more than the column count before insertion; for example, 4 existing
      // columns give id 5.
      DrawingUtils.setIntAttribute(element,
          "id", BinaryIo.countOf((ObjectList) columnList) + 1);
      // Set before the TableColumn is built, because its constructor reads the name attribute from
      // this element.
      element.setAttribute("name", name);
      TableColumn column = new TableColumn(element);
      BinaryIo.insertItem(columnList, column, before, false);
      // insertColumns passes the sheet column of the new column and the ref's top row here, so the
      // name lands in the header cell.
      columnObserver.setSharedStringCell(to, from, name);
    }
  }

  /**
   * Retains tableName and displayName but stores table and columnObserver as given; onDealloc
   * later releases table, so this object holds one reference to it.
   */
  public void initialize(XmlDeclaration table, TextString tableName, SheetPart columnObserver,
                         TextString displayName) {
    this.table = table;
    this.tableName = tableName == null ? null : (TextString) tableName.retain();
    tableElement = table.encodingDecl;
    this.columnObserver = columnObserver;
    this.displayName =
        displayName != null ? (TextString) displayName.retain() : null;
    // The table's extent comes from the root element's ref attribute, which deleteColumns,
    // insertColumns and shiftRange all read.
    rangeRef = new RangeRef(tableElement, new TextString("ref"));
    columnList = BinaryIo.createCleared();
    columnsElement = tableElement.findChild("tableColumns", 0);
    if (columnsElement != null) {
      ObjectVector list = columnsElement.getChildren();
      int count = BinaryIo.countOf((ObjectList) list);
      // Only tableColumn children are wrapped and other names are skipped, so list positions
      // follow tableColumn order alone.
      for (int idx = 0; idx < count; idx++) {
        XmlElement child = (XmlElement) BinaryIo.getItem(list, idx);
        if (child.equalsName("tableColumn")) {
          TableColumn column = new TableColumn(child);
          BinaryIo.addItem(columnList, column, false);
        }
      }
    }
    // When tableStyleInfo is absent, styleName stays null and the four flags stay false.
    styleInfoElement =
        tableElement.findChild("tableStyleInfo", 0);
    if (styleInfoElement != null) {
      styleName = styleInfoElement.getAttributeValue("name");
      showColumnStripes =
          styleInfoElement.getBooleanAttribute("showColumnStripes", false);
      showFirstColumn =
          styleInfoElement.getBooleanAttribute("showFirstColumn", false);
      showLastColumn =
          styleInfoElement.getBooleanAttribute("showLastColumn", false);
      showRowStripes =
          styleInfoElement.getBooleanAttribute("showRowStripes", false);
    }
    sortStateElement = tableElement.findChild("sortState", 0);
    if (sortStateElement != null) {
      sortState = new TextBodyState(sortStateElement);
    }
  }

  /**
   * Returns what covers reports for the table ref; any column deletion or insertion happens before
   * the ref is moved, so those steps use the unshifted bounds.
   */
  public boolean shiftRange(
      int from, int to, int before, int after,
      int columnOffset, int rowOffset) {
    // Columns are only added or removed when every nonzero offset comes with its full-span bounds:
    // a column offset needs to == 0 and after == Integer.MAX_VALUE, and a row offset needs from ==
    // 0 and before == Integer.MAX_VALUE.
    if (((columnOffset == 0) || ((to == 0) && (after == Integer.MAX_VALUE))) && ((rowOffset == 0) || ((from == 0) && (before == Integer.MAX_VALUE)))) {
      if (columnOffset < 0) {
        // A negative offset deletes the -columnOffset columns just left of from; for example, from
        // 10 with offset -2 deletes sheet columns 8 and 9.
        deleteColumns(from + columnOffset, -columnOffset);
      } else if (columnOffset > 0) {
        insertColumns(from, columnOffset);
      }
    }
    // The boolean from covers is what the caller gets back, and it also decides whether the sort
    // and filter attributes are dropped and the column formulas are moved.
    boolean bRet = rangeRef
        .covers(from, to, before, after, columnOffset, rowOffset, true,
            null);
    if (bRet) {
      // Once the ref has moved, the root's sortState and autoFilter attributes are removed rather
      // than kept for the old extent.
      tableElement.removeAttribute("sortState");
      tableElement.removeAttribute("autoFilter");
      int nCount = BinaryIo.countOf((ObjectList) columnList);
      for (int idx = 0; idx < nCount; idx++) {
        TableColumn column =
            (TableColumn) BinaryIo.getItem(columnList, idx);
        RangeRef formula = column.getTotalsFormula();
        if (formula != null) {
          // Each totals formula gets the same shift as the table ref; its own result is ignored.
          formula.covers(from, to, before, after, columnOffset, rowOffset, true, null);
        }
      }
    }
    return bRet;
  }

  public TextString getTableName() {
    return tableName;
  }

  /**
   * Inserts columnCount new columns starting at sheet column from, naming each after the column
   * just before the insertion point with a number added to keep names unique.
   */
  public void insertColumns(int from, int columnCount) {
    FormulaFragments fragments = rangeRef.getRefRange();
    if (fragments != null) {
      CellRange2 range = fragments.getFragment(0);
      if (range != null) {
        int at = range.getTop();
        int topLeft = range.getLeft();
        int topRight = range.getRight();
        // A from equal to the left column is rejected, so inserting at the ref's first column adds
        // no table column; with left 2 and right 6, from values 3 to 6 are accepted.
        if ((from > topLeft) && (from <= topRight)) {
          // With left 2 and from 5, the first new column goes to list index 3 and the column at
          // index 2 gives the base name.
          int insertColumn = from - topLeft;
          EditableString previousColumnName = new EditableString();
          TableColumn prevColumn = (TableColumn) BinaryIo.itemAt((ObjectList) columnList, insertColumn - 1);
          if (prevColumn != null && !BinaryIo.isBlank(prevColumn.getName())) {
            previousColumnName.append(prevColumn.getName());
          }
          // When there is no previous column or its name is blank, the base becomes Column.
          if (BinaryIo.isBlank((TextString) previousColumnName)) {
            previousColumnName.append(new TextString("Column"));
          }
          // Adding %d turns the base into a format pattern such as Price%d, which
          // TextString.format fills with columnIdx.
          previousColumnName.append(new TextString("%d"));
          int columnIdx = 0;
          int idx = 0;
          TextString columnName = null;
          // columnIdx is not reset between insertions, so numbering continues across new columns;
          // with base Price and Price1 already present, the new names are Price2 and then Price3.
          while (idx < columnCount) {
            // count up until the formatted name is not used by any column
            boolean foundUniqueName;
            do {
              columnIdx++;
              foundUniqueName = true;
              columnName =
                  TextString.format(previousColumnName,
                      columnIdx);
              int count = BinaryIo.countOf((ObjectList) columnList);
              for (int it = 0; it < count; it++) {
                if (BinaryIo.isEqual(columnName,
                    ((TableColumn) BinaryIo.getItem(columnList, it)).getName())) {
                  foundUniqueName = false;
                  break;
                }
              }
            } while (!foundUniqueName);
            // Each new column goes one position further right, both in the list and in the sheet,
            // and its name is written to the ref's top row.
            insertColumn(from + idx, at, insertColumn + idx, columnName);
            idx++;
          }
          previousColumnName.release();
        }
      }
      // Runs whenever the ref has a fragment list, even when from was out of range and nothing was
      // inserted.
      DrawingUtils.setIntAttribute(columnsElement, "count", BinaryIo.countOf((ObjectList) columnList));
    }
  }

  public XmlElement getTableElement() {
    return tableElement;
  }

  public RangeRef getRangeRef() {
    return rangeRef;
  }

  public TextString getDisplayName() {
    return displayName;
  }

  public TextString getStyleName() {
    return styleName;
  }

  public boolean getShowColumnStripes() {
    return showColumnStripes;
  }

  public boolean getShowFirstColumn() {
    return showFirstColumn;
  }

  public boolean getShowLastColumn() {
    return showLastColumn;
  }

  public boolean getShowRowStripes() {
    return showRowStripes;
  }

  /* virtual */
  @Override
  public void onDealloc() {
    if (table != null) {
      table.release();
      table = null;
    }
    if (tableName != null) {
      tableName.release();
      tableName = null;
    }
    BinaryIo.clearAll(columnList);
    if (columnList != null) {
      columnList.release();
      columnList = null;
    }
    if (rangeRef != null) {
      rangeRef.release();
      rangeRef = null;
    }
    if (displayName != null) {
      displayName.release();
      displayName = null;
    }
    if (styleName != null) {
      styleName.release();
      styleName = null;
    }
    if (sortState != null) {
      sortState.release();
      sortState = null;
    }
  }
}
