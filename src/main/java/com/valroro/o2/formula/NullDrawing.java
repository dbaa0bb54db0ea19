package com.valroro.o2.formula;

/**
 * Placeholder drawing: every query reports nothing found, not visible and not inside.
 */
public class NullDrawing extends ShapeAnchor
{
    public NullDrawing(final TableModel tableModel) {
        super(tableModel);
    }

    public int getOrder(final Style cellStyle2) {
        return 0;
    }

    public SheetHandler findElement(final CellGrid cellGrid) {
        return null;
    }

    public boolean isVisible(final int n) {
        return false;
    }

    public boolean isInside(final int n, final int n2) {
        return false;
    }

    /**
     * Returns false even though the drawing holds nothing.
     */
    public boolean isEmpty() {
        return false;
    }

    public boolean isHidden(final int n) {
        return false;
    }

    /**
     * Holds no references, so there is nothing to release.
     */
    @Override
    public void onDealloc() {
    }

    /** The kind of workbook bridge this drawing is; the placeholder is none (0). */
    /** The kind of drawing; each kind that handles a sheet's edits answers its own code. */
    public int getType() {
        return 0;
    }
}
