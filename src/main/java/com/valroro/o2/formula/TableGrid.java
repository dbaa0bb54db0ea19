/*
 * Gives indexed access to the w:gridCol children of a table's grid element and to their w:w
 * widths. ensureGridCols collects those children once into gridCols, and the getters and
 * setColumnWidth all build on that cached list. gridElement must therefore be set before any of
 * them is called. When setColumnWidth appends a column, it keeps the XML and the cache in step.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class TableGrid extends RefCounted {
    public DocxTable table = null;
    public XmlElement gridElement = null;
    public ObjectVector gridCols = null;

    public TableGrid(DocxTable table) {
        this.table = table;
        this.gridElement = null;
        this.gridCols = null;
    }

    public int getColumnWidth(int index) {
        ensureGridCols();

        // The index is used as given. The width is read through the RecordRef, whose text is
        // detached and later released along with the ref.
        XmlElement gridCol = (XmlElement) BinaryIo.itemAt((ObjectList) gridCols, index);
        RecordRef ref = new RecordRef();
        gridCol.getAttribute("w:w", ref);

        TextString widthText = ref.detachText();
        // A missing attribute leaves widthText null, which takes the -1 path and so reaches the
        // fallback below.
        int width = widthText != null ? widthText.intValue() : -1;
        // Fall back to one inch (1440 twips) when no usable width is set.
        if (width < 0) {
            width = 1440;
        }

        if (widthText != null) {
            widthText.release();
        }

        ref.release();
        return width;
    }

    public void ensureGridCols() {
        // The list is built once, so later changes to gridElement made outside setColumnWidth are
        // not picked up. Only children whose qualified name matches the w prefix and gridCol are
        // kept, in document order.
        if (this.gridCols == null) {
            this.gridCols = BinaryIo.createCleared();

            TextString wPrefix = new TextString("w");
            ObjectVector children = this.gridElement.getChildren();
            int count = BinaryIo.countOf((ObjectList) children);
            for (int i = 0; i < count; i++) {
                XmlElement gridCol = (XmlElement) BinaryIo.itemAt2(children, i);

                if (((QualifiedName) gridCol).matchesQualified(wPrefix, "gridCol")) {
                    BinaryIo.insertItem(this.gridCols, gridCol, false);
                }
            }
        }
    }

    public void setColumnWidth(int index, int width) {
        XmlElement gridCol;
        // Builds gridCols through ensureGridCols when it is not built yet. An index equal
        // to the size appends one column; larger indexes are ignored.
        ensureGridCols();
        if (index < BinaryIo.sizeOf((ObjectList) this.gridCols)) {
            gridCol = (XmlElement) BinaryIo.itemAt2(this.gridCols, index);
        } else if (index == BinaryIo.sizeOf((ObjectList) this.gridCols)) {
            gridCol = this.gridElement.addChildAt("w:gridCol", false, index);
            BinaryIo.insertItem(this.gridCols, gridCol, index, false);
        } else {
            gridCol = null;
        }

        if (gridCol != null) {
            // The width is written as text from formatPadded, and the local text is released
            // afterwards.
            TextString widthText = BinaryIo.formatPadded(width, 0);
            gridCol.setAttribute("w:w", widthText);
            if (widthText != null) {
                widthText.release();
            }
        }
    }

    public int getColumnCount() {
        ensureGridCols();
        return BinaryIo.countOf((ObjectList) this.gridCols);
    }

    @Override
    public void onDealloc() {
        if (this.gridCols != null) {
            this.gridCols.release();
            this.gridCols = null;
        }
    }
}
