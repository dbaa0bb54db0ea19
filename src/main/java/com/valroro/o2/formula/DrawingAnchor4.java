/*
 * Places a drawing on a cell grid in one of three ways: at an absolute position with a size, by a
 * start cell marker plus a size, or by start and end cell markers. The constructor picks the
 * anchor type from the concrete kind of source anchor and builds the matching markers or offsets,
 * and the getters branch on that type. Positions come from columnsExtent and rowsExtent, which sum
 * per-index sizes from the owning CellGrid divided by 72 and then add a marker's offset.
 * assignMarker runs the reverse: it turns a target position back into an index and a remainder and
 * writes them to the marker's source.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.FormulaConstants.CellReferenceCategory;
import com.valroro.o2.xml.BinaryIo;

public class DrawingAnchor4 extends OwnedChildLink
{
    public MetricsEntry fromMarker = null;
    public MetricsEntry toMarker = null;
    public PointOffset absolutePos = null;
    public PointOffset extent = null;
    /**
     * Stays _cat_invalid when the constructor gets a source anchor of none of the three handled
     * kinds. In that case getX, getY, getWidth, getHeight, getToX and getToY all return 0.
     */
    public FormulaConstants.CellReferenceCategory anchorType = FormulaConstants.CellReferenceCategory._cat_invalid;
    /**
     * Set only for two-cell sources, from their editAs text. When it is absolute, marker offsets
     * are not capped by the size at their index. For end-marker offsets, a one-cell value also
     * lifts the cap.
     */
    public FormulaConstants.CellReferenceCategory secondaryAnchorType = FormulaConstants.CellReferenceCategory._cat_invalid;

    /**
     * Adds getRowHeight(index)/72 for each index below i that hasColumnFormat does not flag, then
     * adds the given offset; with i of 0 the result is just the offset. Example: heights 36 and 18
     * at indices 0 and 1, neither flagged, with i=2 and offset 0.1, give 0.5 + 0.25 + 0.1 = 0.85.
     * The loop runs i times, and assignMarker calls this repeatedly.
     */
    public double columnsExtent(final int i, final double getCoord)
    {
        int index = 0;
        final CellGrid cellGrid = (CellGrid)this.owner;
        double n = 0.0;
        while (index < i) {
            if (!cellGrid.hasColumnFormat(index)) {
                n += cellGrid.getRowHeight(index) / 72.0;
            }
            ++index;
        }
        return n + getCoord;
    }

    /**
     * Same sum as columnsExtent, but over getColumnWidth for the indices that isColumnHidden does
     * not flag. getY, getFromY and getToY feed it marker tops and height offsets.
     */
    public double rowsExtent(final int n, final double getColumnMargin) {
        int index = 0;
        final CellGrid cellGrid = (CellGrid)this.owner;
        double n2 = 0.0;
        while (index < n) {
            if (!cellGrid.isColumnHidden(index)) {
                n2 += cellGrid.getColumnWidth(index) / 72.0;
            }
            ++index;
        }
        return n2 + getColumnMargin;
    }

    /**
     * Detaches from the linked child before releasing the markers and offsets. Each field is
     * nulled so a repeated call releases nothing twice.
     */
    @Override
    public void onDealloc() {
        if (this.child != null) {
            this.child.removeChild(this);
        }
        if (this.fromMarker != null) {
            this.fromMarker.release();
            this.fromMarker = null;
        }
        if (this.toMarker != null) {
            this.toMarker.release();
            this.toMarker = null;
        }
        if (this.absolutePos != null) {
            this.absolutePos.release();
            this.absolutePos = null;
        }
        if (this.extent != null) {
            this.extent.release();
            this.extent = null;
        }
    }

    /**
     * One-cell and two-cell anchors measure from the grid origin to the start marker through
     * columnsExtent. Absolute anchors read absolutePos directly, and an invalid type gives 0.
     */
    public double getX() {
        double n = 0.0;
        CellReferenceCategory _cat_one_cell = this.anchorType;
        if (CellReferenceCategory._cat_one_cell != _cat_one_cell && CellReferenceCategory._cat_two_cell != _cat_one_cell) {
            final CellReferenceCategory cellReferenceCategory = CellReferenceCategory._cat_absolute;
            if (cellReferenceCategory == _cat_one_cell) {
                n = this.absolutePos.offsetX;
            }
        }
        else {
            n = this.columnsExtent(this.getFromCol(), this.getFromColOffset());
        }
        return n;
    }

    /**
     * Vertical counterpart of getX: it uses rowsExtent with the start row for cell anchors and
     * absolutePos.offsetY for absolute ones.
     */
    public double getY() {
        double n = 0.0;
        CellReferenceCategory _cat_one_cell = this.anchorType;
        if (CellReferenceCategory._cat_one_cell != _cat_one_cell && CellReferenceCategory._cat_two_cell != _cat_one_cell) {
            final CellReferenceCategory cellReferenceCategory = CellReferenceCategory._cat_absolute;
            if (cellReferenceCategory == _cat_one_cell) {
                n = this.absolutePos.offsetY;
            }
        }
        else {
            n = this.rowsExtent(this.getFromRow(), this.getFromRowOffset());
        }
        return n;
    }

    /**
     * Only the branch matching the source's concrete type fills fields. An absolute anchor gets no
     * markers, and a one-cell anchor gets no toMarker or absolutePos, so the getters check
     * anchorType before reading them.
     */
    public DrawingAnchor4(final CellGrid child, final DrawingAnchorBase drawingAnchorBase) {
        super(child);
        this.fromMarker = null;
        this.toMarker = null;
        this.absolutePos = null;
        this.extent = null;
        if (drawingAnchorBase instanceof DrawingAnchor2) {
            this.anchorType = CellReferenceCategory._cat_absolute;
            final DrawingAnchor2 drawingAnchor2 = (DrawingAnchor2)drawingAnchorBase;
            this.absolutePos = new PointOffset(drawingAnchor2.position, false, drawingAnchor2.position.source);
            this.extent = new PointOffset(drawingAnchor2.extension, drawingAnchor2.extension.source);
        }
        else if (drawingAnchorBase instanceof DrawingAnchor3) {
            this.anchorType = CellReferenceCategory._cat_one_cell;
            final DrawingAnchor3 drawingAnchor3 = (DrawingAnchor3)drawingAnchorBase;
            this.fromMarker = new MetricsEntry(drawingAnchor3.anchorFrom.column, drawingAnchor3.anchorFrom.row, drawingAnchor3.anchorFrom.columnOffset, drawingAnchor3.anchorFrom.rowOffset, drawingAnchor3.anchorFrom.source);
            this.extent = new PointOffset(drawingAnchor3.extent, drawingAnchor3.extent.source);
        }
        else if (drawingAnchorBase instanceof TwoCellAnchor) {
            this.anchorType = CellReferenceCategory._cat_two_cell;
            final TwoCellAnchor twoCellAnchor = (TwoCellAnchor)drawingAnchorBase;
            // An editAs text matching none of the three words leaves secondaryAnchorType at
            // _cat_invalid, which keeps the offset caps in force.
            if (BinaryIo.matchesText(twoCellAnchor.editAs, "twoCell")) {
                this.secondaryAnchorType = CellReferenceCategory._cat_two_cell;
            }
            else if (BinaryIo.matchesText(twoCellAnchor.editAs, "oneCell")) {
                this.secondaryAnchorType = CellReferenceCategory._cat_one_cell;
            }
            else if (BinaryIo.matchesText(twoCellAnchor.editAs, "absolute")) {
                this.secondaryAnchorType = CellReferenceCategory._cat_absolute;
            }
            this.fromMarker = new MetricsEntry(twoCellAnchor.from.column, twoCellAnchor.from.row, twoCellAnchor.from.columnOffset, twoCellAnchor.from.rowOffset, twoCellAnchor.from.source);
            this.toMarker = new MetricsEntry(twoCellAnchor.to.column, twoCellAnchor.to.row, twoCellAnchor.to.columnOffset, twoCellAnchor.to.rowOffset, twoCellAnchor.to.source);
        }
    }

    public PointOffset getAbsolutePos() {
        return this.absolutePos;
    }

    public PointOffset getExtent() {
        return this.extent;
    }

    public CellReferenceCategory getAnchorType() {
        return this.anchorType;
    }

    /**
     * Only one-cell and two-cell anchors are moved; for an absolute or invalid type the call
     * changes nothing. The old start position is read before setFromPosition so that the
     * difference can be applied afterwards.
     */
    public void setPosition(final double n, final double n2) {
        final CellReferenceCategory anchorType = this.getAnchorType();
        final CellReferenceCategory cellReferenceCategory = CellReferenceCategory._cat_one_cell;
        final CellReferenceCategory cellReferenceCategory2 = CellReferenceCategory._cat_two_cell;
        if (cellReferenceCategory != anchorType && cellReferenceCategory2 != anchorType) {
            final CellReferenceCategory cellReferenceCategory3 = CellReferenceCategory._cat_absolute;
        }
        else {
            final double n3 = this.getFromX();
            final double n4 = this.getFromY();
            this.setFromPosition(n, n2);
            // shift the end marker by the distance the start marker moved
            if (cellReferenceCategory2 == anchorType) {
                // getToX is evaluated before setToPosition, so it still reflects the old end.
                // Example: the start moves from 1.0 to 1.5 with the end at 3.0, so the end goes to
                // 3.0 + 1.5 - 1.0 = 3.5. The new start is read back through getFromX, so any
                // offset cap applies to the delta.
                this.setToPosition(this.getToX() + this.getFromX() - n3, this.getToY() + this.getFromY() - n4);
            }
        }
    }

    /**
     * Converts positions n and n2 into an index plus a remainder for the given marker. The first
     * guess scales the marker's current index by the ratio of the target to its current position.
     * The forward loop then steps until an index starts at or past the target, and the backward
     * loop steps back while the target lies before that start, stopping at 0. Example, with every
     * size 72 and none flagged: a target of 2.5 sees starts of 3.0 at index 3 and 2.0 at index 2,
     * so the marker becomes index 2 with remainder 0.5.
     */
    public void assignMarker(final MetricsEntry metricsEntry, final double n, final double n2) {
        final double columnsExtent = this.columnsExtent(metricsEntry.left, metricsEntry.width);
        final double rowsExtent = this.rowsExtent(metricsEntry.top, metricsEntry.height);
        int n3 = (int)(metricsEntry.left * (n / columnsExtent));
        final int n4 = (int)(metricsEntry.top * (n2 / rowsExtent));
        while (this.columnsExtent(n3, 0.0) < n) {
            ++n3;
        }
        while (n3 > 0 && n < this.columnsExtent(n3, 0.0)) {
            --n3;
        }
        metricsEntry.left = n3;
        metricsEntry.width = n - this.columnsExtent(n3, 0.0);
        int n6 = n4;
        while (this.rowsExtent(n6, 0.0) < n2) {
            ++n6;
        }
        while (n6 > 0 && n2 < this.rowsExtent(n6, 0.0)) {
            --n6;
        }
        metricsEntry.top = n6;
        metricsEntry.height = n2 - this.rowsExtent(n6, 0.0);
        // The new index and remainder are written back to the marker's source before the owner
        // grid is refreshed.
        SheetLoader.writeAnchor(metricsEntry.getSource(), metricsEntry.left, metricsEntry.width, metricsEntry.top, metricsEntry.height);
        ((CellGrid)this.owner).refreshOwner();
    }

    /**
     * Returns 0 for absolute and invalid anchors, which have no start marker.
     */
    public int getFromCol() {
        int left = 0;
        final CellReferenceCategory anchorType = this.anchorType;
        final CellReferenceCategory _cat_one_cell = CellReferenceCategory._cat_one_cell;
        if (_cat_one_cell == anchorType || CellReferenceCategory._cat_two_cell == anchorType) {
            left = this.fromMarker.left;
        }
        return left;
    }

    public void setFromPosition(final double n, final double n2) {
        this.assignMarker(this.getFromMarker(), n, n2);
    }

    public void setToPosition(final double n, final double n2) {
        this.assignMarker(this.getToMarker(), n, n2);
    }

    public int getFromRow() {
        int top = 0;
        final CellReferenceCategory anchorType = this.anchorType;
        final CellReferenceCategory _cat_one_cell = CellReferenceCategory._cat_one_cell;
        if (_cat_one_cell == anchorType || CellReferenceCategory._cat_two_cell == anchorType) {
            top = this.fromMarker.top;
        }
        return top;
    }

    /**
     * Only two-cell anchors have an end marker; any other type gives 0.
     */
    public int getToCol() {
        int left = 0;
        final CellReferenceCategory _cat_two_cell = CellReferenceCategory._cat_two_cell;
        if (_cat_two_cell == this.anchorType) {
            left = this.toMarker.left;
        }
        return left;
    }

    public int getToRow() {
        int top = 0;
        final CellReferenceCategory _cat_two_cell = CellReferenceCategory._cat_two_cell;
        if (_cat_two_cell == this.anchorType) {
            top = this.toMarker.top;
        }
        return top;
    }

    /**
     * The stored width is capped at getRowHeight of the start index divided by 72, unless the edit
     * mode is absolute. Example: a width of 0.8 with a size of 36 at that index gives min(0.8,
     * 0.5) = 0.5. One-cell anchors keep secondaryAnchorType at _cat_invalid, so they are always
     * capped.
     */
    public double getFromColOffset() {
        double n = 0.0;
        final CellReferenceCategory anchorType = this.anchorType;
        final CellReferenceCategory _cat_one_cell = CellReferenceCategory._cat_one_cell;
        if (_cat_one_cell == anchorType || CellReferenceCategory._cat_two_cell == anchorType) {
            n = this.fromMarker.width;
            if (CellReferenceCategory._cat_absolute != this.secondaryAnchorType) {
                final double n2 = ((CellGrid)this.owner).getRowHeight(this.fromMarker.left) / 72.0;
                if (n > n2) {
                    n = n2;
                }
            }
        }
        return n;
    }

    /**
     * Same cap as getFromColOffset, using getColumnWidth of the start marker's top index.
     */
    public double getFromRowOffset() {
        double n = 0.0;
        final CellReferenceCategory anchorType = this.anchorType;
        final CellReferenceCategory _cat_one_cell = CellReferenceCategory._cat_one_cell;
        if (_cat_one_cell == anchorType || CellReferenceCategory._cat_two_cell == anchorType) {
            n = this.fromMarker.height;
            if (CellReferenceCategory._cat_absolute != this.secondaryAnchorType) {
                final double n2 = ((CellGrid)this.owner).getColumnWidth(this.fromMarker.top) / 72.0;
                if (n > n2) {
                    n = n2;
                }
            }
        }
        return n;
    }

    /**
     * End-marker offsets skip the cap for both the absolute and the one-cell edit modes.
     * Start-marker offsets skip it only for absolute.
     */
    public double getToColOffset() {
        double n = 0.0;
        if (CellReferenceCategory._cat_two_cell == this.anchorType) {
            n = this.toMarker.width;
            if (CellReferenceCategory._cat_absolute != this.secondaryAnchorType && CellReferenceCategory._cat_one_cell != this.secondaryAnchorType) {
                final double n2 = ((CellGrid)this.owner).getRowHeight(this.toMarker.left) / 72.0;
                if (n > n2) {
                    n = n2;
                }
            }
        }
        return n;
    }

    /**
     * Height counterpart of getToColOffset, capped by getColumnWidth of the end marker's top
     * index.
     */
    public double getToRowOffset() {
        double n = 0.0;
        final CellReferenceCategory anchorType = this.anchorType;
        final CellReferenceCategory _cat_two_cell = CellReferenceCategory._cat_two_cell;
        if (_cat_two_cell == anchorType) {
            n = this.toMarker.height;
            if (CellReferenceCategory._cat_absolute != this.secondaryAnchorType && CellReferenceCategory._cat_one_cell != this.secondaryAnchorType) {
                final double n2 = ((CellGrid)this.owner).getColumnWidth(this.toMarker.top) / 72.0;
                if (n > n2) {
                    n = n2;
                }
            }
        }
        return n;
    }

    /**
     * Same as getX for cell anchors, but 0 for absolute ones. setPosition compares its value
     * before and after the start moves.
     */
    public double getFromX() {
        double columnsExtent = 0.0;
        final CellReferenceCategory anchorType = this.anchorType;
        final CellReferenceCategory _cat_one_cell = CellReferenceCategory._cat_one_cell;
        if (_cat_one_cell == anchorType || CellReferenceCategory._cat_two_cell == anchorType) {
            columnsExtent = this.columnsExtent(this.getFromCol(), this.getFromColOffset());
        }
        return columnsExtent;
    }

    public double getFromY() {
        double rowsExtent = 0.0;
        final CellReferenceCategory anchorType = this.anchorType;
        final CellReferenceCategory _cat_one_cell = CellReferenceCategory._cat_one_cell;
        if (_cat_one_cell == anchorType || CellReferenceCategory._cat_two_cell == anchorType) {
            rowsExtent = this.rowsExtent(this.getFromRow(), this.getFromRowOffset());
        }
        return rowsExtent;
    }

    /**
     * Two-cell anchors measure to the end marker. One-cell anchors add getWidth, which is the
     * stored extent, to the start. getWidth calls back here only for two-cell anchors, and this
     * branch does not call getWidth, so the two never recurse.
     */
    public double getToX() {
        double n = 0.0;
        if (CellReferenceCategory._cat_two_cell == this.anchorType) {
            n = this.columnsExtent(this.getToCol(), this.getToColOffset());
        }
        else if (CellReferenceCategory._cat_one_cell == this.anchorType) {
            n = this.getFromX() + this.getWidth();
        }
        return n;
    }

    public double getToY() {
        double n = 0.0;
        if (CellReferenceCategory._cat_two_cell == this.anchorType) {
            n = this.rowsExtent(this.getToRow(), this.getToRowOffset());
        }
        else if (CellReferenceCategory._cat_one_cell == this.anchorType) {
            n = this.getFromY() + this.getHeight();
        }
        return n;
    }

    /**
     * One-cell and absolute anchors return the stored extent's offsetX. Two-cell anchors derive
     * the width as end minus start position, and an invalid type gives 0.
     */
    public double getWidth() {
        final CellReferenceCategory _cat_one_cell = CellReferenceCategory._cat_one_cell;
        final CellReferenceCategory anchorType = this.anchorType;
        double n = 0.0;
        if (_cat_one_cell != anchorType) {
            final CellReferenceCategory cellReferenceCategory = CellReferenceCategory._cat_absolute;
            if (cellReferenceCategory != anchorType) {
                if (CellReferenceCategory._cat_two_cell == anchorType) {
                    n = this.getToX() - this.getFromX();
                }
            }
            else {
                n = 0.0 + this.extent.offsetX;
            }
        }
        else {
            n = 0.0 + this.extent.offsetX;
        }
        return n;
    }

    /**
     * cellReferenceCategory2 is one-cell when the anchor is one-cell and absolute otherwise, so
     * both of those types read extent.offsetY. Two-cell anchors give end minus start, and an
     * invalid type gives 0.
     */
    public double getHeight() {
        double n = 0.0;
        final CellReferenceCategory cellReferenceCategory = CellReferenceCategory._cat_one_cell;
        final double top = 0.0;
        CellReferenceCategory cellReferenceCategory2;
        if (cellReferenceCategory != this.anchorType) {
            cellReferenceCategory2 = CellReferenceCategory._cat_absolute;
        }
        else {
            n = top;
            cellReferenceCategory2 = cellReferenceCategory;
        }
        if (cellReferenceCategory2 == this.anchorType) {
            n = top + this.extent.offsetY;
        }
        else if (CellReferenceCategory._cat_two_cell == this.anchorType) {
            n = this.getToY() - this.getFromY();
        }
        return n;
    }

    public MetricsEntry getFromMarker() {
        return this.fromMarker;
    }

    public MetricsEntry getToMarker() {
        return this.toMarker;
    }
}
