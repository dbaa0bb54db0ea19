/*
 * Models a table row over its w:tr element (relationship) and the TableCell objects for its w:tc
 * children. ensureCells builds the cell list once through parseCells, which also picks up the row
 * properties, so the accessors that need cells or row properties call it first. During layout,
 * createChild walks the cells in order and hands over to the table when the row is used up. This
 * is how TableCell.createLayoutPart moves on to the next cell.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TableRow2 extends RelationPart {
    public DocxTable table = null;
    public TableRowProperties rowProperties = null;
    public ObjectVector cells = null;

    public TableRow2(DocxTable table) {
        this.table = table;
        this.cells = null;
        this.rowProperties = null;
    }

    @Override
    public NumberedParagraph createChild(RelationPart previous, IntHolder counter) {
        // Look in the cells after the previous one; otherwise continue with the table.
        boolean started = previous == null;
        int size = BinaryIo.sizeOf((ObjectList) this.cells);
        NumberedParagraph result = null;

        for (int i = 0; i < size && result == null; i++) {
            TableCell cell = (TableCell) BinaryIo.itemAt2(this.cells, i);
            if (started) {
                result = cell.createChild(null, counter);
            } else if (cell == previous) {
                started = true;
            }
        }

        // When no cell after previous yields a paragraph, counter goes up by one and the table
        // continues from this row. For cells A, B and C with previous B, A is skipped, B only sets
        // started, and C is asked with null; if C yields nothing, the table takes over.
        if (result == null) {
            if (counter != null) {
                counter.setValue(counter.getValue() + 1);
            }

            result = this.table.createChild(this, counter);
        }

        return result;
    }

    public TableCell getCell(int index) {
        ensureCells();
        return (TableCell) BinaryIo.itemAt((ObjectList) this.cells, index);
    }

    public void parseCells(XmlElement element) {
        TextString namespace = this.table.getContentType();
        ObjectVector children = element.getChildren();
        int count = BinaryIo.countOf((ObjectList) children);
        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
            // Children are matched against the table's content type namespace, and w:tc children
            // become cells in document order. A structured block's sdtContent is searched with the
            // same rules, so its cells land between their neighbours.
            if (((QualifiedName) child).matchesQualified(namespace, "tc")) {
                TableCell cell = new TableCell(this);
                cell.relationship = child;
                BinaryIo.insertItem(this.cells, cell, false);
            } else if (((QualifiedName) child).matchesQualified(namespace, "trPr")) {
                this.rowProperties = new TableRowProperties(this);
                this.rowProperties.parent = child;
            } else if (((QualifiedName) child).matchesQualified(namespace, "tblPrEx")) {
                // Table property exceptions are skipped.
            } else if (((QualifiedName) child).matchesQualified(namespace, "sdt")) {
                XmlElement sdtContent = child.findChildNamespaced(namespace, "sdtContent", 0);
                if (sdtContent != null) {
                    parseCells(sdtContent);
                }
            }
        }
    }

    /**
     * Removes the cell's element from the row's XML children and its entry from cells. The cell is
     * found through getCell.
     */
    public boolean deleteCell(int index) {
        TableCell cell = getCell(index);
        if (cell != null) {
            int relIndex = this.relationship.indexOfChild(cell.relationship);
            BinaryIo.removeAt(this.relationship.children, relIndex, true);
            BinaryIo.removeAt(this.cells, index, true);
        }

        return true;
    }

    /**
     * Passes index to removeBookmark on each cell currently listed, without calling ensureCells
     * first.
     */
    public void setCellIndex(int index) {
        int count = BinaryIo.countOf((ObjectList) this.cells);
        for (int i = 0; i < count; i++) {
            TableCell cell = (TableCell) BinaryIo.itemAt2(this.cells, i);
            cell.removeBookmark(index);
        }
    }

    public void ensureCells() {
        if (this.cells == null) {
            this.cells = BinaryIo.createCleared();
            parseCells(this.relationship);
        }
    }

    public int getCellCount() {
        ensureCells();
        return BinaryIo.countOf((ObjectList) this.cells);
    }

    public int getTotalGridColumns() {
        ensureCells();

        int total = 0;
        int cellCount = getCellCount();
        for (int i = 0; i < cellCount; i++) {
            TableCell cell = getCell(i);
            total += cell.totalLength();
        }

        // Sums each cell's totalLength and adds one. For three cells of lengths 1, 2 and 0 the
        // result is 1 + 2 + 1 + 1 = 5, because an empty cell counts as one.
        return total + 1;
    }

    public FlaggedRecord getRowProperties() {
        // Cells are parsed first because rowProperties is only set while parsing; a null result
        // means the row has no trPr.
        ensureCells();

        return this.rowProperties != null ? this.rowProperties.build() : null;
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(this.cells);
        if (this.cells != null) {
            this.cells.release();
            this.cells = null;
        }

        if (rowProperties != null) {
            this.rowProperties.release();
            this.rowProperties = null;
        }
    }
}
