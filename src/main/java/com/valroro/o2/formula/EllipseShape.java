package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * Ellipse shape node.
 * Extends {@link FreeformShape} with the "ellipse" path preset.
 *
 * @see FreeformShape
 */
public class EllipseShape extends FreeformShape {

    /**
     * Creates a new {@link EllipseShape} with the given
     * parent and text string.
     *
     * @param parent Parent reference counted object
     * @param bounds Text string passed to the base
     */
    public EllipseShape(RefCounted parent, TextString bounds) {
        super(parent, bounds);
    }

    /**
     * Creates a new {@link EllipseShape} with the same parent and
     * text string as this ellipse.
     *
     * @return New {@link EllipseShape} instance
     */
    @Override
    public ShapeNode3 createInstance() {
        // The new instance shares this shape's parent and bounds2 rather than copying them.
        return new EllipseShape(this.parent, this.bounds2);
    }

    /**
     * Copies data from another shape.
     *
     * @param other Source {@link Shape}
     * @param options Copy options
     */
    @Override
    public void copyFrom(Shape other, int options) {
        super.copyFrom(other, options);
        // The copy is done by the base; the instanceof result is not used.
        boolean isEllipse = other instanceof EllipseShape;
    }

    /**
     * Copies data to another shape node.
     *
     * @param dest Destination {@link ShapeNode3}
     */
    @Override
    public void copyTo(ShapeNode3 dest) {
        // dest must be an EllipseShape, or the cast throws ClassCastException.
        super.copyTo((EllipseShape) dest);
    }

    /**
     * Sets the path list rendered from the "ellipse" preset.
     *
     * @param enabled New enabled state
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        // The path list is rebuilt from the "ellipse" preset every time the enabled state changes.
        this.pathList = render(new TextString("ellipse"), enabled);
    }

    /**
     * Copies properties with mirroring from another shape node.
     *
     * @param other Source {@link ShapeNode3}
     */
    @Override
    public void copyPropertiesMirrored(ShapeNode3 other) {
        // other must be an EllipseShape, or the cast throws ClassCastException.
        super.copyPropertiesMirrored((EllipseShape) other);
    }

    /** Nothing to release. */
    @Override
    public void onDealloc() {
    }

}
