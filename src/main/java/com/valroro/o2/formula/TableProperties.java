/*
 * Holds a table's w:tblPr element (parent) and wraps its width, cell spacing, cell margin and look
 * children. onInitialize looks these up under the element's own prefix and creates the wrappers.
 * The getters only return the fields and never trigger initialization, so each stays null until
 * onInitialize has run, or when its child is absent. onDealloc releases every wrapper.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class TableProperties extends ParagraphProperties {
    public XmlElement styleElement = null;
    public XmlElement positionElement = null;

    public TableWidth tableWidth = null;
    public TableWidth cellSpacing = null;
    public CellMargins cellMargins = null;
    public TableLook look = null;

    public TableProperties(DocxTable table) {
        super(table);
        styleElement = null;
        positionElement = null;
        this.tableWidth = null;
        this.cellSpacing = null;
        this.cellMargins = null;
        this.look = null;
    }

    @Override
    public void onInitialize() {
        // Only the first match of each child is used, and the prefix text is released once all
        // four lookups are done.
        TextString namespace = this.parent.getPrefix();
        XmlElement tableWidthElement = this.parent.findChildNamespaced(namespace, "tblW", 0);

        XmlElement cellSpacingElement;
        if (tableWidthElement != null) {
            // tblW and tblCellSpacing share the TableWidth wrapper, which only receives the
            // element here.
            this.tableWidth = new TableWidth();
            this.tableWidth.element = tableWidthElement;
        }

        cellSpacingElement = this.parent.findChildNamespaced(namespace, "tblCellSpacing", 0);

        if (cellSpacingElement != null) {
            this.cellSpacing = new TableWidth();
            this.cellSpacing.element = cellSpacingElement;
        }

        XmlElement cellMarginsElement = this.parent.findChildNamespaced(namespace, "tblCellMar", 0);
        if (cellMarginsElement != null) {
            this.cellMargins = new CellMargins(cellMarginsElement);
        }

        XmlElement lookElement = this.parent.findChildNamespaced(namespace, "tblLook", 0);
        if (lookElement != null) {
            this.look = new TableLook(lookElement);
        }

        if (namespace != null) {
            namespace.release();
        }
    }

    public TableWidth getTableWidth() {
        return this.tableWidth;
    }

    public TableWidth getCellSpacing() {
        return this.cellSpacing;
    }

    @Override
    public void onDealloc() {
        if (this.tableWidth != null) {
            this.tableWidth.release();
            this.tableWidth = null;
        }

        if (this.cellSpacing != null) {
            this.cellSpacing.release();
            this.cellSpacing = null;
        }

        if (this.cellMargins != null) {
            this.cellMargins.release();
            this.cellMargins = null;
        }

        if (this.look != null) {
            this.look.release();
            this.look = null;
        }
    }

    @Override
    public void onReset() {
        // When no tblPr element is attached yet, the first w:tblPr child of the owner's element is
        // reused, or one is created at position 0.
        if (this.parent == null) {
            this.parent = this.owner.relationship.getOrAddChildAt("w:tblPr", false, 0);
        }
    }

    public CellMargins getCellMargins() {
        return this.cellMargins;
    }

    public TableLook getLook() {
        return this.look;
    }
}
