/*
 * Shows a table shape. setModel builds one list of cell views per model row, and layoutRows stacks
 * those rows vertically, giving each row the larger of its minimum height and what its cells need.
 * A cell may cover several rows, counted by its columnIndex, and its height is the sum of those
 * rows' heights. onDraw paints the table fill behind the children, and dispatchDraw has
 * TableBorderRenderer draw the borders over them.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.formula.ElementGroup;
import com.valroro.o2.formula.Fill;
import com.valroro.o2.formula.RectShape;
import com.valroro.o2.formula.RoundRect;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.TableShape;

import java.util.ArrayList;

public class TableView extends ListenerHostView
{
    /**
     * The cell views that start in one row, plus that row's minimum height in pixels.
     */
    private class TableRow2
    {
        ArrayList<TableCellView> cells = new ArrayList<TableCellView>();
        double minHeight;

        TableRow2(double h)
        {
            minHeight = h;
        }
    }

    private ArrayList<TableRow2> rows = new ArrayList<TableRow2>();

    TableBorderRenderer borderRenderer;

    public TableView(Context context)
    {
        super(context);
        frameType = FrameView.FrameType._ft_dotted;
        setWillNotDraw(false);
        borderRenderer = new TableBorderRenderer(this);
    }

    private void layoutRows()
    {
        final int rowCount = rows.size();
        double[] heights = new double[rowCount];
        double[] bottoms = new double[rowCount];
        double rowTop = 0;
        // 1: compute row heights from the cells that end in each row
        for (int row = 0; row < rowCount; row++) {
            TableRow2 rl = rows.get(row);
            final int cellCount = rl.cells.size();
            for (int cell = 0; cell < cellCount; cell++) {
                TableCellView cellView = rl.cells.get(cell);
                double b = cellView.getSingleLineHeight();
                // columnIndex is used as the number of rows the cell covers, so this is the last
                // row it reaches. Example: with a minimum height of 20 in every row, a row-0 cell
                // of height 30 with columnIndex 1 gives bottoms[0] = 30 and a row-0 height of 30.
                // A row-0 cell of height 70 with columnIndex 2 sets bottoms[1] = 70, so row 1 gets
                // max(20, 70 - 30) = 40.
                int endRow = cellView.columnIndex + row - 1;
                bottoms[endRow] = Math.max(bottoms[endRow], b + rowTop);
            }
            // If no cell ends in a row, bottoms stays 0 for it, the difference is negative, and
            // minHeight is used.
            heights[row] = Math.max(rl.minHeight,
                bottoms[row] - rowTop);
            rowTop += heights[row];
        }
        // 2: layout each rows
        double y = 0;

        for (int row = 0; row < rowCount; row++) {
            TableRow2 rl = rows.get(row);

            // lay out TableCells in each TableRow
            final int cellCount = rl.cells.size();

            for (int cell = 0; cell < cellCount; cell++) {
                TableCellView cellView = rl.cells.get(cell);
                double height = 0;

                for (int r = row; r < cellView.columnIndex + row; r++) {
                    height += heights[r];
                }
                FloatRectHelper cellFrame = cellView.getInnerFrame();
                // The first cell's current top becomes the starting y, so the stack keeps its
                // vertical offset; if row 0 has no cells, y starts at 0.
                if (row == 0 && cell == 0)
                    y = cellFrame.top;
                // Only top and bottom are changed; left and right keep their values.
                cellFrame.top = (float) y;
                cellFrame.bottom = (float) (height + y);
                cellView.setModelBounds((ExtRectF) cellFrame);
            }
            y = heights[row] + y;
        }

        // 3: lay out this view
        FloatRectHelper thisFrame = getInnerFrame();
        // The table's top is kept, and its bottom is set to where the last row ends.
        thisFrame.bottom = (float) y;
        setModelBounds((ExtRectF) thisFrame);
    }

    @Override
    protected FrameView getTopLevelView()
    {
        return parentFrame;
    }

    public boolean isMovable()
    {
        return listener.isItemMovable(this);
    }

    @Override
    public FloatRectHelper getItemBounds(FrameView item)
    {
        FloatRectHelper rect = item.getInnerFrame(),
            thisFrame = getInnerFrame();

        // The item's frame is shifted into this view's coordinates by subtracting this view's own
        // top-left corner.
        return FloatRectHelper.create(rect.left - thisFrame.left,
            rect.top - thisFrame.top, rect.width(), rect.height());
    }

    public FloatRectHelper getCellBounds(RectShape cellFrame)
    {
        RoundRect cellShape = cellFrame.getRect();
        // Returns null when the cell has no shape or no child view for it; TableBorderRenderer
        // then skips that cell.
        if (cellShape != null) {
            FrameView cellView = findChildByModel((ShapeNode3) cellShape);
            if (cellView != null) {
                FloatRectHelper rect2 = cellView.getInnerFrame();
                return FloatRectHelper.create(rect2.left - frame.left,
                    rect2.top - frame.top, 
                    rect2.width(), 
                    rect2.height());
            }
        }
        return null;
    }

    @Override
    protected void applyFrame(ExtRectF newFrame)
    {
        // Runs after the base class has taken the new frame, so frame holds the new origin when
        // each child is reapplied.
        super.applyFrame(newFrame);
        final int n = childFrames.size();
        for (int i = 0; i < n; i++) {
            FrameView subview = childFrames.get(i);
            ExtRectF rect = subview.getInnerFrame();
            subview.applyFrame(ExtRectF.fromLtwh(
                rect.left - frame.left, 
                rect.top - frame.top, 
                rect.width(),
                rect.height()));
        }
    }

    @Override
    public void setModel(ShapeNode3 obj)
    {
        super.setModel(obj);
        this.listener2 = this.listener;
        TableShape table = (TableShape) getModel();

        // Rows are rebuilt from scratch. Cells whose getRect is null get no view, so a row list
        // can hold fewer entries than the model row.
        rows.clear();
        final int rowCount = table.getRowCount();
        for (int row = 0; row < rowCount; row++) {
            ElementGroup rowFrame = table.getRow(row);
            // The model row's offsetX, converted to pixels, is used as the row's minimum height.
            TableRow2 rl = new TableRow2(logicalToPixels(rowFrame.offsetX));
            rows.add(rl);
            final int cellCount = rowFrame.getChildCount();
            for (int cell = 0; cell < cellCount; cell++) {
                RectShape cellFrame = rowFrame.getChild(cell);
                RoundRect shape = cellFrame.getRect();
                if (shape != null) {
                    TableCellView cellView = new TableCellView(getContext(), cellFrame.indexD);
                    initShape(cellView, shape);
                    cellView.setEnabled(false);
                    rl.cells.add(cellView);
                }
            }
        }
        layoutRows();
    }

    @Override
    public void layoutChildren()
    {
        super.layoutChildren();
        // Row stacking runs after the base layout, so its vertical bounds are the ones that
        // remain.
        layoutRows();
    }

    @Override
    protected void dispatchDraw(Canvas dc)
    {
        super.dispatchDraw(dc);
        // Borders are drawn after the children so they lie on top. borderRenderer is set only
        // after the superclass constructor returns, which the null check covers.
        if (borderRenderer != null)
            borderRenderer.draw(dc);
    }

    @Override
    public boolean onClicked(View view)
    {
        return true;
    }

    @Override
    protected void onDraw(Canvas dc)
    {
        TableShape table = (TableShape) getModel();
        Fill fill = table.getFillProperties().getEffects();
        // With no fill, nothing is painted behind the cells.
        if (fill != null) {
            FloatRectHelper d = new FloatRectHelper(0, 0, getWidth(), getHeight());
            Path path = ActivationPolicyHandler.obtainPath();
            path.addRect(d, Path.Direction.CCW);

            ShapeStyleRenderer r = new ShapeStyleRenderer(getContext(), this.toTextPixels(1.0));
            r.rectSizeInBaseSpace = d;
            r.currentFill = fill;
            r.ignoreRotation = false;

            r.drawFill(dc, path, fill, d, 0.0F);
        }
    }
}
