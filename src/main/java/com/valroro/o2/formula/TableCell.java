/*
 * Models a table cell backed by its w:tc element, which is kept in relationship and belongs to a
 * row. appendNode creates the cell properties from a w:tcPr child when it meets one; otherwise
 * ensureCellProperties creates them on demand. The shading, width and format methods all go
 * through that properties object. During layout traversal, control passes back to the owning row,
 * which continues with the next cell.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

public class TableCell extends BodyContainer {
    /** Writes the cell's w:tcPr/w:gridSpan: the number of grid columns the cell spans. */
    public void setGridSpan(int columnSpan) {
        XmlElement cellProps = this.relationship.getOrAddChild("w:tcPr", false);
        XmlElement gridSpan = cellProps.getOrAddChildAt("w:gridSpan", false, Integer.MAX_VALUE);
        gridSpan.setAttribute("w:val", columnSpan);
    }

    public TableRow2 rows = null;
    public TableCellProperties cellProperties = null;

    public TableCell(TableRow2 rows) {
        this.rows = rows;
        this.cellProperties = null;
    }

    @Override
    public NumberedParagraph createLayoutPart(IntHolder counter) {
        // Passing this cell as previous makes the row resume with the cells after this one, and
        // then with the table.
        return rows.createChild(this, counter);
    }

    public void applyShading(int foreground, int background, boolean foregroundAuto, boolean backgroundAuto, FormatEnums.PatternType pattern) {
        getCellProperties().setShading(foreground, background, foregroundAuto, backgroundAuto, pattern);
    }

    @Override
    public boolean appendNode(XmlElement element) {
        TextString contentType = getContentType();
        boolean handled = super.appendNode(element);
        boolean result = true;

        // Only elements the base class does not handle are checked here. The first tcPr creates
        // the properties, so a second tcPr is accepted but ignored. The result is false only for
        // an unhandled element that is not a tcPr.
        if (!handled) {
            if (((QualifiedName) element).matchesQualified(contentType, "tcPr")) {
                if (this.cellProperties == null) {
                    this.cellProperties = new TableCellProperties(this);
                    this.cellProperties.parent = element;
                }
            } else {
                result = false;
            }
        }

        return result;
    }

    @Override
    public int totalLength() {
        int length = super.totalLength();
        // An empty cell still counts as one, so 0 becomes 1 while 3 stays 3.
        if (length == 0) {
            length++;
        }
        return length;
    }

    public TableCellProperties getCellProperties() {
        ensureCellProperties();
        return this.cellProperties;
    }

    public void ensureCellProperties() {
        // ensureLoaded runs before the null check, and a new instance is made only if none exists
        // afterwards. initialize(false) then runs on every call.
        ensureLoaded();

        if (this.cellProperties == null) {
            this.cellProperties = new TableCellProperties(this);
        }

        this.cellProperties.initialize(false);
    }

    public void clearShading() {
        getCellProperties().clearShading();
    }

    public CellFormat getProperties() {
        ensureCellProperties();
        return this.cellProperties != null ? this.cellProperties.buildProperties() : null;
    }

    @Override
    public void onDealloc() {
        if (this.cellProperties != null) {
            this.cellProperties.release();
            this.cellProperties = null;
        }
    }

    /** Drops the cell's own width (w:tcW), so the table grid decides it again. */
    public void resetWidth() {
        TableCellProperties props = getCellProperties();
        if (props.parent != null) {
            props.parent.removeChildByName("w:tcW");
        }
        if (props.width != null) {
            props.width.release();
            props.width = null;
        }
    }
}
