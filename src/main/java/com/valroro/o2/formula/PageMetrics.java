package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.DocFormatTypes.SnapToGridType;

/**
 * Snap grid kind and indents held by a {@link PageLayout PageLayout}.
 * 
 * @see PageLayout
 */

public class PageMetrics extends RefCounted {

    /**
     * Contains the current snap grid kind.
     */
    protected SnapToGridType kind = SnapToGridType._sgt_none;

    /**
     * Contains the left indent.
     */
    protected double leftIndent = 0.0;

    /**
     * Contains the right indent.
     */
    protected double rightIndent = 0.0;

    /**
     * Default constructor.
     */
    public PageMetrics() {
        this.kind = SnapToGridType._sgt_none;
        this.leftIndent = (0);
        this.rightIndent = (0);
    }

    /**
     * Creates a copy of the current PageMetrics object.
     */
    public PageMetrics copy() {
        // The copy is a new object with a fresh reference count, so changing it leaves the
        // original unchanged.
        PageMetrics metricsCopy = new PageMetrics();

        metricsCopy.kind = (this.kind);
        metricsCopy.leftIndent = (this.leftIndent);
        metricsCopy.rightIndent = (this.rightIndent);

        return metricsCopy;
    }

    /**
     * Sets the left indent.
     */
    public void setLeftIndent(double indentSize) {
        this.leftIndent = (indentSize);
    }

    /**
     * Sets the snap grid kind.
     */
    public void setKind(SnapToGridType newKind) {
        this.kind = (newKind);
    }

    /**
     * Sets the right indent.
     */
    public void setRightIndent(double indentSize) {
        this.rightIndent = (indentSize);
    }

    /**
     * The metrics hold only enums and doubles, so there are no references to release.
     */
    @Override
    public void onDealloc() {
    }
}
