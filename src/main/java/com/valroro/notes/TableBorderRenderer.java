/*
 * Draws a table's border lines on top of a TableView: first each cell's top, bottom, left, right
 * and two diagonal borders, then the table's four outer edges. Every line becomes a one-segment
 * path drawn by a ShapeStyleRenderer with its LineFormat2; null or invisible formats are skipped.
 * Where two cells share an edge the line is drawn once, using the lower or right-hand cell's
 * format when that format is visible. Cell positions come from the TableView, so its child cell
 * views must be laid out before draw is called.
 */
package com.valroro.notes;

import android.graphics.Canvas;
import android.graphics.Path;

import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.ElementGroup;
import com.valroro.o2.formula.LineFormat2;
import com.valroro.o2.formula.RectShape;
import com.valroro.o2.model.RenderShape;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.TableShape;
import com.valroro.o2.xml.FormatConstants.CompoundLineType;

public class TableBorderRenderer
{
    /**
     * Source of cell bounds, frame size, the model and the logical-to-pixel conversion.
     */
    private TableView tableView;

    public TableBorderRenderer(TableView tableView)
    {
        this.tableView = tableView;
    }

    private void drawCellBorders(TableShape table, Canvas dc, FloatRectHelper boundsInTable)
    {
        final int rowCount = table.getRowCount();
        for (int row = 0; row < rowCount; row++) {
            ElementGroup rowFrame = table.getRow(row);

            // Looked up once per row, before the cell loop. When it is null, every bottom border
            // in this row is drawn.
            ElementGroup nextRow = table.getRow(row + 1);

            final int cellCount = rowFrame.getChildCount();
            for (int cell = 0; cell < cellCount; cell++) {
                RectShape cellFrame = rowFrame.getChild(cell);
                // A cell whose view cannot be found has no bounds and draws no borders at all.
                FloatRectHelper cellInTable = tableView.getCellBounds(cellFrame);
                if (cellInTable == null)
                    continue;

                // top
                drawBorderLine(cellInTable.left, 
                               cellInTable.top, 
                               cellInTable.right, 
                               cellInTable.top, 
                               cellFrame.getHandleE(), 
                               dc, 
                               boundsInTable);

                // bottom, unless the cell below draws its own top border
                RectShape nextCell;
                // Neighbours are matched by child index, not by position: the cell below is the
                // child with the same index in the next row. Example: if that cell's top format
                // (handle E) is visible, this cell's bottom (handle F) is skipped and the shared
                // line uses the lower cell's format.
                if (nextRow != null)
                    nextCell = nextRow.getChild(cell);
                else
                    nextCell = null;
                LineFormat2 format;
                if (nextCell != null)
                    format = nextCell.getHandleE();
                else
                    format = null;
                if (format == null || !format.isVisible()) {
                    drawBorderLine(cellInTable.left, 
                                   cellInTable.bottom, 
                                   cellInTable.right, 
                                   cellInTable.bottom, 
                                   cellFrame.getHandleF(), 
                                   dc, 
                                   boundsInTable);
                }

                // left
                drawBorderLine(cellInTable.left, 
                               cellInTable.top, 
                               cellInTable.left, 
                               cellInTable.bottom, 
                               cellFrame.getHandleB(), 
                               dc, 
                               boundsInTable);

                // slash
                drawBorderLine(cellInTable.left, 
                               cellInTable.bottom, 
                               cellInTable.right, 
                               cellInTable.top, 
                               cellFrame.getHandleH(), 
                               dc, 
                               boundsInTable);

                // backslash
                drawBorderLine(cellInTable.left, 
                               cellInTable.top, 
                               cellInTable.right, 
                               cellInTable.bottom, 
                               cellFrame.getHandleG(), 
                               dc, 
                               boundsInTable);

                // right, unless the next cell draws its own left border
                RectShape nextFrame = rowFrame.getChild(cell + 1);
                LineFormat2 nextShape;
                // The same rule applies sideways: the next child in the row takes the shared edge
                // if its left format (handle B) is visible. For the last cell there is no
                // neighbour, so the right border (handle D) is drawn.
                if (nextFrame != null)
                    nextShape = nextFrame.getHandleB();
                else
                    nextShape = null;
                if (nextShape == null || !nextShape.isVisible()) {
                    drawBorderLine(cellInTable.right, 
                                   cellInTable.top, 
                                   cellInTable.right, 
                                   cellInTable.bottom, 
                                   cellFrame.getHandleD(), 
                                   dc, 
                                   boundsInTable);
                }
            }
        }
    }

    /**
     * The outer edges are drawn after all cell borders, so they paint over cell lines on the
     * table's rim; each edge takes its LineFormat2 from a different table accessor.
     */
    private void drawTableBorders(TableShape table, Canvas dc, FloatRectHelper boundsInTable)
    {
        // top
        drawBorderLine(boundsInTable.left, 
                       boundsInTable.top, 
                       boundsInTable.right, 
                       boundsInTable.top, 
                       table.getFillProperties(), 
                       dc, 
                       boundsInTable);

        // bottom
        drawBorderLine(boundsInTable.left, 
                       boundsInTable.bottom, 
                       boundsInTable.right, 
                       boundsInTable.bottom, 
                       table.getLineProperties(), 
                       dc, 
                       boundsInTable);

        // left
        drawBorderLine(boundsInTable.left, 
                       boundsInTable.top, 
                       boundsInTable.left, 
                       boundsInTable.bottom, 
                       table.getShadowProperties(), 
                       dc, 
                       boundsInTable);

        // right
        drawBorderLine(boundsInTable.right, 
                       boundsInTable.top, 
                       boundsInTable.right, 
                       boundsInTable.bottom, 
                       table.getEffectProperties(), 
                       dc, 
                       boundsInTable);
    }

    /**
     * Coordinates are view pixels relative to the table; boundsInTable is passed to the renderer
     * as the whole table area for every line.
     */
    private void drawBorderLine(
        float beginX, 
        float beginY,
        float endX, 
        float endY,
        LineFormat2 lineFormat,
        Canvas dc,
        FloatRectHelper boundsInTable)
    {
        if (lineFormat == null || !lineFormat.isVisible())
            return;

        // Converted to pixels and passed to every ShapeStyleRenderer created here.
        final double DibSize = 0.013888888992369175;

        // Doubling applies only to horizontal or vertical lines; a diagonal with a double compound
        // type falls through to the single-line branch.
        if (lineFormat.getCompoundType() == CompoundLineType._clt_double
            && (beginX == endX || beginY == endY)) {
            // draw two thinner parallel lines instead of one
            double originalTransparency = lineFormat.getTransparency();
            // The shared format is changed in place for this draw and set back at the end of the
            // branch, so later lines that use it see the original value. Example: a transparency
            // of 6 becomes 2 while drawing, and the offset is logicalToPixels(2 / 72.0).
            lineFormat.setTransparency(originalTransparency / 3.0);
            double transparentOffset = originalTransparency / 3.0;
            float offset = tableView.logicalToPixels(transparentOffset / 72.0);
            ShapeStyleRenderer r = new ShapeStyleRenderer(null, lineFormat, 
                true,
                boundsInTable, 
                tableView.logicalToPixels(DibSize));

            RenderShape shape = new RenderShape();
            shape.setIsVisible(true);

            Path path = ActivationPolicyHandler.obtainPath();
            // A vertical line (equal x) is split to the left and right of x; otherwise the split
            // is above and below y. A zero-length line counts as vertical.
            if (beginX == endX) {
                path.moveTo(beginX - offset, beginY);
                path.lineTo(endX - offset, endY);
                path.moveTo(beginX + offset, beginY);
                path.lineTo(endX + offset, endY);
            } else {
                path.moveTo(beginX, beginY - offset);
                path.lineTo(endX, endY - offset);
                path.moveTo(beginX, beginY + offset);
                path.lineTo(endX, endY + offset);
            }
            // Both segments are in one path, so a single drawShapeStyle call strokes them.
            r.drawShapeStyle(shape, path, dc);

            lineFormat.setTransparency(originalTransparency);
        } else {
            ShapeStyleRenderer r = new ShapeStyleRenderer(null, lineFormat, true, 
                boundsInTable, tableView.logicalToPixels(DibSize));

            RenderShape shape = new RenderShape();
            shape.setIsVisible(true);

            Path path = ActivationPolicyHandler.obtainPath();
            path.moveTo(beginX, beginY);
            path.lineTo(endX, endY);

            r.drawShapeStyle(shape, path, dc);
        }
    }

    public void draw(Canvas dc)
    {
        ShapeNode3 obj = tableView.getModel();
        // A table view without a model draws no borders; any model that is present is cast to
        // TableShape.
        if (obj == null)
            return;
        TableShape table = (TableShape) obj;
        // Origin 0,0 with the frame's width and height, matching the table-relative cell bounds
        // that getCellBounds returns.
        FloatRectHelper boundsInTable = new FloatRectHelper(0, 0, tableView.getFrame().width(), tableView.getFrame().height());
        drawCellBorders(table, dc, boundsInTable);
        drawTableBorders(table, dc, boundsInTable);
    }
}
