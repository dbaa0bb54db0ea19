/*
 * Represents a w:tbl element as rows, a grid and table properties, each loaded lazily from the
 * element in relationship. ensureRows fills rows through parseTable, which walks the table's
 * children, descending into the sdtContent of sdt children, and wraps each w:tr in a TableRow2.
 * loadTableProperties reads tblPr once into a TableProperties. Editing methods change the XML and
 * the in-memory lists together, inserting or removing cells, rows and grid columns in both.
 * Column-width changes end in recalculateTableWidth, which rewrites w:tblW from the grid when its
 * type is not auto. createChild, getLastCellContent and applyRowWidth read rows directly, so
 * ensureRows must have run before them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class DocxTable extends DocNode {
    public TableProperties tableProperties = null;
    public TableGrid grid = null;
    public ObjectVector rows = null;
    public boolean rowsParsed = false;

    public DocxTable(BodyContainer parent) {
        super(parent);
        this.tableProperties = null;
        this.grid = null;
        this.rows = null;
        this.rowsParsed = false;
    }

    // Looks in the rows after the anchor (all rows if none); falls back to the parent
    @Override
    public NumberedParagraph createChild(RelationPart anchor, IntHolder next) {
        // every starts true when anchor is null; otherwise it turns true on reaching the anchor
        // row, so only later rows are asked. For example, with rows r0, r1, r2 and anchor r1, only
        // r2 is asked.
        boolean every;
        every = anchor == null;
        int count = BinaryIo.sizeOf((ObjectList)this.rows);
        NumberedParagraph para =  null;

        // The loop ends at the first row that yields a paragraph.
        for(int i = 0; i < count && para == null; ++i) {
            TableRow2 row = (TableRow2)BinaryIo.elementAt(this.rows, i);
            if(every) {
                para = row.createChild(null, next);
            } else if(row == anchor) {
                every = true;
            }
        }

        // When no later row yields one, the search moves to the parent, with this table as the
        // anchor.
        if(para ==  null) {
            para = this.parent.createChild(this, next);
        }

        return para;
    }

    /**
     * Adds a w:tc at index in the row's XML and the TableCell at the same index in row.cells,
     * creating that vector on first use.
     */
    public TableCell createCell(TableRow2 row, int index, boolean addEmptyPara) {
        TableCell cell = new TableCell(row);
        cell.relationship = row.relationship.addChildAtPosition("w:tc", index, com.valroro.o2.xml.FormatConstants.TagInsertPosition._new_tag_at_end);
        ObjectVector cells;
        if(row.cells == null) {
            cells = new ObjectVector();
        } else {
            cells = row.cells;
        }

        row.cells = cells;
        BinaryIo.insertItem(cells, cell, index, false);
        TextString autoType = new TextString("auto");
        // Every new cell gets a w:tcPr holding a w:tcW whose w:type is "auto".
        cell.relationship.addChild("w:tcPr", false).addChildAt("w:tcW", false, index).addAttribute("w:type", autoType);
        // addEmptyPara adds an empty w:p, and ensureLoaded then runs on the completed cell
        // element.
        if(addEmptyPara) {
            cell.relationship.addChild("w:p", false);
        }

        cell.ensureLoaded();
        return cell;
    }

    /**
     * Rows are parsed first, and the index is resolved through itemAt.
     */
    public TableRow2 getRow(int row) {
        this.ensureRows();
        return (TableRow2)BinaryIo.itemAt((ObjectList)this.rows, row);
    }

    public TableRow2 insertRowWithCells(int index, int cellCount, boolean debugBorders) {
        // A w:tr is looked up by index; when one is found its child position becomes the insert
        // position, otherwise 2147483647 (Integer.MAX_VALUE) is passed.
        XmlElement prev = this.relationship.findChild("w:tr", index);
        int after;
        if(prev != null) {
            after = this.relationship.indexOfChild(prev);
        } else {
            after = 2147483647;
        }

        TableRow2 row = new TableRow2(this);
        row.relationship = this.relationship.addChildAt("w:tr", false, after);
        row.cells = row.cells == null ? new ObjectVector() : row.cells;

        // Each cell is created at position 0, so it goes in front of the one before; debugBorders
        // is passed as the addEmptyPara flag.
        for(int i = 0; i < cellCount; ++i) {
            this.createCell(row, 0, debugBorders);
        }

        // rows is used directly here; insertRow reaches this only after getColumnCount has run
        // ensureRows.
        BinaryIo.insertItem(this.rows, row, index, false);
        return row;
    }

    /**
     * The cell count comes from the grid, which is 0 when there is no grid, giving a row with no
     * cells.
     */
    public TableRow2 insertRow(int rowIndex, boolean debugBorders) {
        return this.insertRowWithCells(rowIndex, this.getColumnCount(), debugBorders);
    }

    /**
     * Inserts a new w:gridCol at column, writes the width through formatPadded(width, 0), inserts
     * the same element into gridCols at the same index, and then recomputes tblW.
     */
    public void setGridColumnWidth(int column, int width) {
        XmlElement col = this.grid.gridElement.addChildAt("w:gridCol", false, column);
        TextString w = BinaryIo.formatPadded(width, 0);
        col.addAttribute("w:w", w);
        if(w != null) {
            w.release();
        }

        BinaryIo.insertItem(this.grid.gridCols, col, column, false);
        this.recalculateTableWidth();
    }

    /**
     * Children are matched under the content-type prefix. tblPr is skipped here because
     * loadTableProperties reads it. Each tblGrid makes a new TableGrid, replacing any earlier one.
     * An sdt is followed into its first sdtContent, so rows inside it join the same list. rows
     * must already exist, which ensureRows arranges.
     */
    public void parseTable(XmlElement table) {
        TextString prefix = this.getContentType();
        ObjectVector children = table.getChildren();
        int count = BinaryIo.countOf((ObjectList)children);

        for(int i = 0; i < count; ++i) {
            XmlElement child = (XmlElement)BinaryIo.elementAt(children, i);
            if(((QualifiedName)child).matchesQualified(prefix, "tblGrid")) {
                this.grid = new TableGrid(this);
                this.grid.gridElement = child;
            } else if(((QualifiedName)child).matchesQualified(prefix, "tr")) {
                TableRow2 row = new TableRow2(this);
                row.relationship = child;
                BinaryIo.insertItem(this.rows, row, false);
            } else if(!((QualifiedName)child).matchesQualified(prefix, "tblPr")) {
                if(((QualifiedName)child).matchesQualified(prefix, "sdt")) {
                    XmlElement content = child.findChildNamespaced(prefix, "sdtContent", 0);
                    if(content != null) {
                        this.parseTable(content);
                    }
                }
            }
        }

    }

    public void setTableLeftIndent(short points) {
        TableProperties props = this.getTableProperties();
        TextString t = BinaryIo.formatPadded(points, 0);
        props.setLeft(t);
        if(t != null) {
            t.release();
        }

    }

    @Override
    public DocxStyle getRunSettings(IntHolder offset) {
        // dirty marks the lookup as done, so it runs at most once, and settings stays null when no
        // style is found.
        if(this.settings == null && !this.dirty) {
            TextString styleId = this.getTableProperties().getStyleName();
            // A blank style name skips the lookup; otherwise the style is looked up through the
            // root section's styles, when that section has any.
            if(!BinaryIo.isBlank(styleId)) {
                SectionHolder section = this.getRoot();
                if(section.styles != null) {
                    this.settings = (DocxStyle)section.styles.getNoteFactory().findStyle(styleId);
                }
            }

            this.dirty = true;
        }

        return this.settings;
    }

    /**
     * The cell is placed at cellIndex in the given row and always gets an empty paragraph.
     */
    public TableCell appendCell(int rowIndex, int cellIndex) {
        this.ensureRows();
        TableRow2 row = this.getRow(rowIndex);
        return this.createCell(row, cellIndex, true);
    }

    /**
     * Removes the column from gridCols and from the tblGrid element's children at the same index;
     * only the grid changes here, and then tblW is recomputed.
     */
    public void removeColumn(int column) {
        BinaryIo.removeAt(this.grid.gridCols, column, false);
        BinaryIo.removeAt(this.grid.gridElement.children, column, true);
        this.recalculateTableWidth();
    }

    public void setTableRightIndent(short points) {
        TableProperties props = this.getTableProperties();
        TextString t = BinaryIo.formatPadded(points, 0);
        props.setRight(t);
        if(t != null) {
            t.release();
        }

    }

    /**
     * When the properties have no tblPr element yet, one is created with tblStyle "TableGrid",
     * tblLook "04A0" and tblW of type auto. Each is added at position 0, so later ones come before
     * earlier ones in the XML.
     */
    public boolean buildTable(int at, int columnCount, boolean debugBorders) {
        this.ensureRows();
        TableProperties props = this.getTableProperties();
        TextString text;
        if(this.tableProperties.parent == null) {
            props.parent = this.relationship.addChildAt("w:tblPr", false, 0);
            props.styleElement = props.parent.addChildAt("w:tblStyle", false, 0);
            text = new TextString("TableGrid");
            props.styleElement.addAttribute("w:val", text);
            props.positionElement = props.parent.addChildAt("w:tblLook", false, 0);
            text = new TextString("04A0");
            props.positionElement.addAttribute("w:val", text);
            props.tableWidth = new TableWidth();
            props.tableWidth.element = props.parent.addChildAt("w:tblW", false, 0);
            props.tableWidth.element.addAttribute("w:w", BinaryIo.constantText(1));
            props.tableWidth.element.addAttribute("w:type", new TextString("auto"));
        }

        // A missing grid is created at child position 1, after tblPr.
        if(this.grid == null) {
            this.grid = new TableGrid(this);
            this.grid.gridElement = this.relationship.addChildAt("w:tblGrid", false, 1);
        }

        this.grid.ensureGridCols();
        int index = at;

        // Adds columnCount columns starting at at, each with a gridCol of width 2310 and a cell at
        // the same index in every existing row. For example, at=1 and columnCount=2 add columns 1
        // and 2. The method always returns true.
        for(int i = 0; i < columnCount; ++i) {
            this.setGridColumnWidth(index, 2310);
            int count = BinaryIo.countOf((ObjectList)this.rows);

            for(int j = 0; j < count; ++j) {
                TableRow2 row = (TableRow2)BinaryIo.elementAt(this.rows, j);
                this.createCell(row, index, debugBorders);
            }

            ++index;
        }

        return true;
    }

    /**
     * Removes the row's element from the table XML and the row from rows; an index that itemAt
     * does not resolve changes nothing, and true is returned either way.
     */
    public boolean removeRow(int row) {
        this.ensureRows();
        TableRow2 tableRow = (TableRow2)BinaryIo.itemAt((ObjectList)this.rows, row);
        if(tableRow != null) {
            int index = tableRow.table.relationship.indexOfChild(tableRow.relationship);
            BinaryIo.removeAt(tableRow.table.relationship.children, index, true);
            BinaryIo.removeAt(this.rows, row, true);
        }

        return true;
    }

    public boolean removeCell(int row, int cell) {
        TableRow2 tableRow = this.getRow(row);
        return tableRow.deleteCell(cell);
    }

    /**
     * Sums getTotalGridColumns over every row, so a table with no rows gives 0.
     */
    @Override
    public int getLength() {
        this.ensureRows();
        int n = this.getRowCount();
        int height = 0;

        for(int i = 0; i < n; ++i) {
            height += this.getRow(i).getTotalGridColumns();
        }

        return height;
    }

    /**
     * Passes the same width to setCellIndex on every row.
     */
    public void applyRowWidth(int width) {
        int count = BinaryIo.countOf((ObjectList)this.rows);

        for(int i = 0; i < count; ++i) {
            TableRow2 row = (TableRow2)BinaryIo.elementAt(this.rows, i);
            row.setCellIndex(width);
        }

    }

    /**
     * A missing grid is created at child position 1 with its gridCols set up before the width is
     * set; tblW is then recomputed.
     */
    public void setColumnWidth(int column, int width) {
        if(this.grid == null) {
            this.grid = new TableGrid(this);
            this.grid.gridElement = this.relationship.addChildAt("w:tblGrid", false, 1);
            this.grid.ensureGridCols();
        }

        this.grid.setColumnWidth(column, width);
        this.recalculateTableWidth();
    }

    /**
     * A non-null rows marks the table as parsed, so parseTable fills it only once.
     */
    public void ensureRows() {
        if(this.rows == null) {
            this.rows = BinaryIo.createCleared();
            this.parseTable(this.relationship);
        }

    }

    /**
     * initialize(false) runs on every call, after loadTableProperties makes sure the object
     * exists.
     */
    public TableProperties getTableProperties() {
        this.loadTableProperties();
        this.tableProperties.initialize(false);
        return this.tableProperties;
    }

    public void loadTableProperties() {
        // Created only once. When there is no tblPr, parent stays null, and buildTable and
        // recalculateTableWidth check that to create the element.
        if(this.tableProperties == null) {
            this.tableProperties = new TableProperties(this);
            TextString prefix = this.getContentType();
            XmlElement props = this.relationship.findChildNamespaced(prefix, "tblPr", 0);
            if(props != null) {
                ObjectVector children = props.getChildren();
                RecordRef attr = new RecordRef();
                int count = BinaryIo.countOf((ObjectList)children);
                int i = 0;

                while(true) {
                    if(i >= count) {
                        // parent is set only after every child has been read, and the RecordRef is
                        // released with it.
                        this.tableProperties.parent = props;
                        attr.release();
                        break;
                    }

                    XmlElement child = (XmlElement)BinaryIo.elementAt(children, i);
                    // pStyle is ignored. ind gives the hanging, firstLine, left and right indents,
                    // bidiVisual is kept as an element, and tblStyle gives the style name and
                    // node. Other children are ignored. attr is cleared between reads so that
                    // values from different attributes stay apart.
                    if(!((QualifiedName)child).matchesQualified(prefix, "pStyle")) {
                        if(((QualifiedName)child).matchesQualified(prefix, "ind")) {
                            child.getAttribute(prefix, "hanging", attr);
                            this.tableProperties.setHanging(attr.getText());
                            attr.clear();
                            child.getAttribute(prefix, "firstLine", attr);
                            this.tableProperties.setFirstLine(attr.getText());
                            attr.clear();
                            child.getAttribute(prefix, "left", attr);
                            this.tableProperties.setLeft(attr.getText());
                            attr.clear();
                            child.getAttribute(prefix, "right", attr);
                            this.tableProperties.setRight(attr.getText());
                            attr.clear();
                            this.tableProperties.setIndNode(child);
                        } else if(((QualifiedName)child).matchesQualified(prefix, "bidiVisual")) {
                            this.tableProperties.bidi = child;
                        } else if(((QualifiedName)child).matchesQualified(prefix, "tblStyle")) {
                            child.getAttribute(prefix, "val", attr);
                            this.tableProperties.setStyleName(attr.getText());
                            attr.clear();
                            this.tableProperties.setStyleNode(child);
                        }
                    }

                    ++i;
                }
            }
        }

    }

    public int getRowCount() {
        this.ensureRows();
        return BinaryIo.countOf((ObjectList)this.rows);
    }

    public int getColumnCount() {
        this.ensureRows();
        // Returns 0 when the table has no grid.
        return this.grid != null ? this.grid.getColumnCount() : 0;
    }

    /**
     * Takes the last cell of the last row, so rows must hold at least one row that has cells.
     */
    public NumberedParagraph getLastCellContent() {
        int rowCount = BinaryIo.sizeOf((ObjectList)this.rows);
        TableRow2 row = (TableRow2)BinaryIo.elementAt(this.rows, rowCount - 1);
        int cellCount = BinaryIo.sizeOf((ObjectList)row.cells);
        TableCell cell = (TableCell)BinaryIo.itemAt((ObjectList)row.cells, cellCount - 1);
        return cell.getLastParagraph();
    }

    public void clearLeftIndent() {
        this.getTableProperties().setLeft(null);
    }

    @Override
    public void onDealloc() {
        if(this.tableProperties != null) {
            this.tableProperties.release();
            this.tableProperties = null;
        }

        if(this.grid != null) {
            this.grid.release();
            this.grid = null;
        }

        // rows is emptied with clearAll before the vector itself is released.
        BinaryIo.clearAll(this.rows);
        if(this.rows != null) {
            this.rows.release();
            this.rows = null;
        }

    }

    public void clearRightIndent() {
        this.getTableProperties().setRight(null);
    }

    /**
     * Creates tblPr when it is missing. When w:tblW exists with a type other than auto, the type
     * is set to dxa and w:w to the sum of the grid's column widths. For example, two columns of
     * 2310 give 4620. A tblW with type auto or no type is left as it is.
     */
    public void recalculateTableWidth() {
        TableProperties props = this.getTableProperties();
        if(props.parent == null) {
            props.parent = this.relationship.addChildAt("w:tblPr", false, 0);
        }

        XmlElement width = props.parent.findChild("w:tblW", 0);
        if(width != null) {
            RecordRef attr = new RecordRef();
            width.getAttribute("w:type", attr);
            TextString type = attr.getText();
            if(type != null && !BinaryIo.matchesText(type, "auto")) {
                width.setAttribute("w:type", new TextString("dxa"));
                int columnCount = this.getColumnCount();
                int total = 0;

                for(int i = 0; i < columnCount; ++i) {
                    int columnWidth = this.grid.getColumnWidth(i);
                    total += columnWidth;
                }

                TextString value = BinaryIo.formatPadded(total, 0);
                width.setAttribute("w:w", value);
                if(value != null) {
                    value.release();
                }
            }

            attr.clear();
            attr.release();
        }

    }
}
