/*
 * Table shape that keeps its rows as ElementGroup items holding cell shapes, an array of column
 * widths, and six LineFormat2 property objects created on first request. layoutCells works out
 * each cell's rectangle from the column widths, row heights and span counts. setSize and
 * setLocation capture the table bounds before calling the Shape versions, then rescale or shift
 * every cell rectangle to match. Reading, validation and serialized size are passed straight to
 * Shape.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class TableShape extends Shape {
    /**
     * Indexed by cell position within a row; layoutCells reads entries up to the last column that
     * a spanning cell covers.
     */
    public double[] columnWidths;
    public int columnCount;
    public ObjectVector rows;
    public LineFormat2 fillProperties;
    public LineFormat2 lineProperties;
    public LineFormat2 shadowProperties;
    public LineFormat2 effectProperties;
    public LineFormat2 threeDProperties;
    public LineFormat2 textProperties;

    public TableShape(RefCounted parent) {
        super(parent);
        columnWidths = null;
        columnCount = 0;
        // columnWidths stays null until it is set elsewhere, and layoutCells indexes it for every
        // row that has cells.
        rows = BinaryIo.createCleared();
        fillProperties = null;
        lineProperties = null;
        shadowProperties = null;
        effectProperties = null;
        threeDProperties = null;
        textProperties = null;
    }

    // Places every cell from the column widths, row heights and cell spans.
    public void layoutCells() {
        int rowCount = BinaryIo.countOf(rows);
        for (int i = 0; i < rowCount; i++) {
            ElementGroup row = (ElementGroup)BinaryIo.itemAt2(rows, i);
            int cellCount = BinaryIo.countOf(row.children);
            // The offset restarts at zero for each row and grows by the width of each flagC cell
            // met so far.
            double offset = 0.0d;
            for (int j = 0; j < cellCount; j++) {
                RectShape cell = (RectShape)BinaryIo.itemAt2(row.children, j);
                // Example: with widths 2, 3 and 4, a flagC first cell adds 2, and the next placed
                // cell moves right by 2.
                if (cell.flagC) {
                    offset += columnWidths[j];
                }
                // Only cells with neither flagE nor flagC get new bounds; the others keep their
                // rectangles.
                if (!cell.flagE && !cell.flagC) {
                    RoundRect placement = cell.getRect();
                    DoubleHolder x1 = new DoubleHolder(0.0d);
                    DoubleHolder y1 = new DoubleHolder(0.0d);
                    DoubleHolder x2 = new DoubleHolder(0.0d);
                    DoubleHolder y2 = new DoubleHolder(0.0d);
                    placement.getBoundsWithOffset(x1, y1, x2, y2);
                    if (offset > 0.0d) {
                        x1.setValue(x1.getValue() + offset);
                        x2.setValue(x2.getValue() + offset);
                    }
                    // Example: at j = 1 with indexB 2 and widths 2, 3 and 4, the summed width is
                    // 7, so x2 becomes x1 + 7.
                    if (cell.indexB > 1) {
                        double width = 0.0d;
                        for (int k = 0; k < cell.indexB; k++) {
                            width += columnWidths[j + k];
                        }
                        x2.setValue(x1.getValue() + width);
                    }
                    // A vertical span sums offsetX over this row and the next indexD - 1 rows,
                    // using it as each row's height, and measures y2 from y1.
                    if (cell.indexD > 1) {
                        double height = 0.0d;
                        for (int k2 = 0; k2 < cell.indexD; k2++) {
                            height += ((ElementGroup)BinaryIo.itemAt2(rows, i + k2)).offsetX;
                        }
                        y2.setValue(y1.getValue() + height);
                    }
                    placement.setBoundsAbsolute(x1.getValue(), y1.getValue(), x2.getValue(), y2.getValue());
                }
            }
        }
    }

    @Override
    public ShapeNode3 createInstance() {
        // Creates an empty table under the same parent; no rows or widths are carried over.
        return new TableShape(this.parent);
    }

    public ElementGroup getRow(int index) {
        return (ElementGroup)BinaryIo.itemAt(this.rows, index);
    }

    @Override
    public void copyFrom(Shape copyFrom, int sourceFlags) {
        super.copyFrom(copyFrom, sourceFlags);
        boolean isTable = copyFrom instanceof TableShape;
    }

    @Override
    public boolean read(LittleEndianReader reader, DocumentState state) {
        return super.read(reader, state);
    }

    @Override
    public boolean validate(PaddingWriter writer, DocumentState state) {
        return super.validate(writer, state);
    }

    @Override
    public int getSerializedSize() {
        return super.getSerializedSize();
    }

    @Override
    public void copyTo(ShapeNode3 shape) {
        // The cast throws ClassCastException when the argument is not a TableShape, and the same
        // holds in copyPropertiesMirrored.
        super.copyTo((TableShape)shape);
    }

    @Override
    public void copyPropertiesMirrored(ShapeNode3 shape) {
        super.copyPropertiesMirrored((TableShape)shape);
    }

    /**
     * Appends a new row owned by this table and returns it for the caller to fill.
     */
    public ElementGroup addRow() {
        ElementGroup row = new ElementGroup(this);
        BinaryIo.insertItem(this.rows, row, false);
        return row;
    }

    @Override
    public void setSize(double width, double height) {
        DoubleHolder x1 = new DoubleHolder(0.0d);
        DoubleHolder y1 = new DoubleHolder(0.0d);
        DoubleHolder x2 = new DoubleHolder(0.0d);
        DoubleHolder y2 = new DoubleHolder(0.0d);
        // The old bounds are read before super.setSize changes them, because the scale factors
        // compare the old extent with the new one.
        getBoundsWithOffset(x1, y1, x2, y2);
        super.setSize(width, height);
        // Example: old x1 of 1 and x2 of 5 with width 9 give xScale 2, so a cell spanning 2 to 3
        // becomes 3 to 5. Equal old edges make this division give infinity or NaN.
        double xScale = (width - x1.getValue()) / (x2.getValue() - x1.getValue());
        double yScale = (height - y1.getValue()) / (y2.getValue() - y1.getValue());
        int rows = getRowCount();
        for (int i = 0; i < rows; i++) {
            ElementGroup row = getRow(i);
            int childCount = row.getChildCount();
            for (int j = 0; j < childCount; j++) {
                RoundRect round = row.getChild(j).getRect();
                // Cells without a rectangle are left unchanged.
                if (round != null) {
                    DoubleHolder cx1 = new DoubleHolder(0.0d);
                    DoubleHolder cy1 = new DoubleHolder(0.0d);
                    DoubleHolder cx2 = new DoubleHolder(0.0d);
                    DoubleHolder cy2 = new DoubleHolder(0.0d);
                    round.getBoundsWithOffset(cx1, cy1, cx2, cy2);
                    round.setBoundsAbsolute((((cx1.getValue() - x1.getValue()) * xScale) + x1.getValue()), (((cy1.getValue() - y1.getValue()) * yScale) + y1.getValue()), (((cx2.getValue() - x1.getValue()) * xScale) + x1.getValue()), (((cy2.getValue() - y1.getValue()) * yScale) + y1.getValue()));
                }
            }
        }
    }

    public int getRowCount() {
        return BinaryIo.sizeOf(this.rows);
    }

    @Override
    public void setLocation(double x, double y) {
        DoubleHolder x1 = new DoubleHolder(0.0d);
        DoubleHolder y1 = new DoubleHolder(0.0d);
        DoubleHolder x2 = new DoubleHolder(0.0d);
        DoubleHolder y2 = new DoubleHolder(0.0d);
        // The bounds are captured before the move, so the offsets measure the shift from the old
        // origin.
        getBoundsWithOffset(x1, y1, x2, y2);
        super.setLocation(x, y);
        // Example: an old x1 of 1 moved to x = 4 gives xOffset 3, which is applied to the table's
        // far corner and to every cell.
        double xOffset = x - x1.getValue();
        double yOffset = y - y1.getValue();
        super.setSize(x2.getValue() + xOffset, y2.getValue() + yOffset);
        int rows = getRowCount();
        for (int i = 0; i < rows; i++) {
            ElementGroup row = getRow(i);
            int childCount = row.getChildCount();
            for (int j = 0; j < childCount; j++) {
                RoundRect round = row.getChild(j).getRect();
                if (round != null) {
                    DoubleHolder cx1 = new DoubleHolder(0.0d);
                    DoubleHolder cy1 = new DoubleHolder(0.0d);
                    DoubleHolder cx2 = new DoubleHolder(0.0d);
                    DoubleHolder cy2 = new DoubleHolder(0.0d);
                    round.getBoundsWithOffset(cx1, cy1, cx2, cy2);
                    // Each cell moves by the same offsets: setLocation gets the shifted near
                    // corner and setSize the shifted far corner.
                    round.setLocation(cx1.getValue() + xOffset, cy1.getValue() + yOffset);
                    round.setSize(cx2.getValue() + xOffset, cy2.getValue() + yOffset);
                }
            }
        }
    }

    /**
     * Created on first request with this table as owner; later calls return the same object until
     * onDealloc releases it, as with the other property getters.
     */
    public LineFormat2 getFillProperties() {
        if (this.fillProperties == null) {
            this.fillProperties = new LineFormat2(this);
        }
        return this.fillProperties;
    }

    public LineFormat2 getLineProperties() {
        if (this.lineProperties == null) {
            this.lineProperties = new LineFormat2(this);
        }
        return this.lineProperties;
    }

    @Override
    public void onDealloc() {
        // The rows are cleared and their list released, then each property object that was created
        // is released and its field nulled.
        this.columnWidths = null;
        BinaryIo.clearAll(this.rows);
        ObjectVector objectVector = this.rows;
        if (objectVector != null) {
            objectVector.release();
            this.rows = null;
        }
        LineFormat2 fill = this.fillProperties;
        if (fill != null) {
            fill.release();
            this.fillProperties = null;
        }
        LineFormat2 line = this.lineProperties;
        if (line != null) {
            line.release();
            this.lineProperties = null;
        }
        LineFormat2 shadow = this.shadowProperties;
        if (shadow != null) {
            shadow.release();
            this.shadowProperties = null;
        }
        LineFormat2 effect = this.effectProperties;
        if (effect != null) {
            effect.release();
            this.effectProperties = null;
        }
        LineFormat2 threeD = this.threeDProperties;
        if (threeD != null) {
            threeD.release();
            this.threeDProperties = null;
        }
        LineFormat2 text = this.textProperties;
        if (text != null) {
            text.release();
            this.textProperties = null;
        }
    }

    public LineFormat2 getShadowProperties() {
        if (this.shadowProperties == null) {
            this.shadowProperties = new LineFormat2(this);
        }
        return this.shadowProperties;
    }

    public LineFormat2 getEffectProperties() {
        if (this.effectProperties == null) {
            this.effectProperties = new LineFormat2(this);
        }
        return this.effectProperties;
    }

    public LineFormat2 getThreeDProperties() {
        if (this.threeDProperties == null) {
            this.threeDProperties = new LineFormat2(this);
        }
        return this.threeDProperties;
    }

    public LineFormat2 getTextProperties() {
        if (this.textProperties == null) {
            this.textProperties = new LineFormat2(this);
        }
        return this.textProperties;
    }
}
