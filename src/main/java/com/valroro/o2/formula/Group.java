/*
 * Models a shape group that owns an ordered child list, a child coordinate frame given by origin
 * and extent, and a cached per-axis scale. The add helpers build a shape, give it absolute bounds
 * from two corners and append it through addChild. addChild, removeChild, setOrigin, setExtent,
 * translate and resizeTo call invalidateCache, which clears the valid flag through the whole
 * subtree so the next getScaleX or getScaleY recomputes it. validate writes the child count, then
 * a two-byte type tag plus the child's data for each child, then the inherited flag.
 * getSerializedSize counts that same layout, and read rebuilds children in the same tag-then-data
 * order and reads the flag last.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class Group extends Shape {
    /**
     * Owned by this group and released in onDealloc. Insertion order is the order used when
     * reading, writing, measuring and searching.
     */
    public ObjectVector children = null;
    /**
     * When set, this group's scale is skipped by descendants in measureWithFlag. isInherited may
     * report the parent's value instead.
     */
    public boolean inherited = false;
    /**
     * origin and extent are the two corners of the child coordinate frame. computeScale divides
     * the group's own span by extent minus origin.
     */
    public Point2 origin = null;
    public Point2 extent = null;
    /**
     * Cache flag for scaleX and scaleY: false means computeScale must recompute them before they
     * are read.
     */
    public boolean valid = false;
    public double scaleX = 0.0;
    public double scaleY = 0.0;

    /**
     * A group that is the only child of a parent group reports the parent's answer, recursing up
     * through any chain of single-child groups. For example, a lone child with inherited false
     * under an inherited parent returns true.
     */
    public boolean isInherited() {
        boolean result = this.inherited;
        if (this.parent instanceof Group && 1 == BinaryIo.sizeOf((ObjectList)((Group)this.parent).children)) {
            result = ((Group)this.parent).isInherited();
        }

        return result;
    }

    /**
     * The inherited argument is what remains set. Origin and extent start as fresh points, and the
     * scale cache starts invalid, so the first scale request computes it.
     */
    public Group(RefCounted owner, boolean inherited) {
        super(owner);
        this.children = BinaryIo.createCleared();
        this.inherited = false;
        this.origin = null;
        this.extent = null;
        this.valid = false;
        this.scaleX = 0.0;
        this.scaleY = 0.0;
        this.inherited = inherited;
        this.origin = new Point2();
        this.extent = new Point2();
        this.valid = false;
        this.scaleX = 0.0;
        this.scaleY = 0.0;
    }

    /**
     * Both scale getters refresh the cache first, so the value they return reflects the current
     * origin, extent, bounds and offset.
     */
    public double getScaleX() {
        this.computeScale();
        return this.scaleX;
    }

    public double getScaleY() {
        this.computeScale();
        return this.scaleY;
    }

    @Override
    public void invalidateCache() {
        // Recursing into every child means each nested group also drops its cached scale.
        // Descendants read ancestor scales during measureWithFlag.
        this.valid = false;
        super.invalidateCache();
        int count = BinaryIo.countOf((ObjectList)this.children);

        for(int i = 0; i < count; ++i) {
            ((ShapeNode3)BinaryIo.itemAt2(this.children, i)).invalidateCache();
        }

    }

    /**
     * Every add helper follows the same order: construct the shape with this group as parent, set
     * its absolute bounds, then append it through addChild, which invalidates the cache.
     */
    public RegularPolygon addArc(TextString name, double x1, double y1, double x2, double y2, int sides) {
        RegularPolygon shape = new RegularPolygon(this, sides, name);
        shape.setBoundsAbsolute(x1, y1, x2, y2);
        this.addChild(shape);
        return shape;
    }

    public RoundRect addBezier(TextString name, double x1, double y1, double x2, double y2) {
        RoundRect shape = new RoundRect(this, name);
        shape.setBoundsAbsolute(x1, y1, x2, y2);
        this.addChild(shape);
        return shape;
    }

    public Triangle addTriangle(double x1, double y1, double x2, double y2, boolean flat) {
        // The two corners are normalized first. For example, x1=10 and x2=4 give left 4 and right
        // 10, and a non-flat triangle then gets adjustment 6, the full width; a flat one gets 0.
        double left = MathUtil.min(x1, x2);
        double top = MathUtil.min(y1, y2);
        double right = MathUtil.max(x1, x2);
        double bottom = MathUtil.max(y1, y2);
        double adjustment = flat ? 0.0 : right - left;
        return this.addTriangleAt(new TextString("rtTriangle"), left, top, right, bottom, adjustment);
    }

    public Triangle addTriangleAt(TextString name, double x1, double y1, double x2, double y2, double adjustment) {
        Triangle shape = new Triangle(this, name);
        shape.setBoundsAbsolute(x1, y1, x2, y2);
        shape.setAdjustmentRatio(adjustment);
        this.addChild(shape);
        return shape;
    }

    /**
     * Width and height are turned into the second corner, so x=10 with width=5 gives bounds from
     * 10 to 15. addEllipseRect, addPill and addRect do the same.
     */
    public FreeformShape addRectangle(double x, double y, double width, double height, TextString name) {
        FreeformShape shape = new FreeformShape(this, name);
        shape.setBoundsAbsolute(x, y, x + width, y + height);
        this.addChild(shape);
        return shape;
    }

    public LineShape addConnector(PresentationTypes.ConnectorType connectorType, double x1, double y1, double x2, double y2) {
        LineShape shape = new LineShape(this, connectorType);
        shape.setBoundsAbsolute(x1, y1, x2, y2);
        this.addChild(shape);
        return shape;
    }

    @Override
    public ShapeNode3 createInstance() {
        return new Group(this.parent, this.inherited);
    }

    public ShapeNode3 getChild(int index) {
        return (ShapeNode3)BinaryIo.itemAt((ObjectList)this.children, index);
    }

    @Override
    public void measure(DoubleHolder width, DoubleHolder height) {
        // Each child is placed at its own offset and folded into one running box by
        // ShapeLayout.layoutConnectedShape; the shared first flag marks the initial child. The
        // result is the span of that box, 0 by 0 with no children, and no group scale is applied.
        // Null holders are skipped.
        DoubleHolder minX = new DoubleHolder(0.0);
        DoubleHolder minY = new DoubleHolder(0.0);
        DoubleHolder maxX = new DoubleHolder(0.0);
        DoubleHolder maxY = new DoubleHolder(0.0);
        BooleanHolder first = new BooleanHolder(true);
        int count = BinaryIo.countOf((ObjectList)this.children);

        for(int i = 0; i < count; ++i) {
            ShapeNode3 child = (ShapeNode3)BinaryIo.itemAt2(this.children, i);
            ShapeLayout.layoutConnectedShape(first, child.getOffsetX(), child.getOffsetY(), child, minX, minY, maxX, maxY);
        }

        if (null != width) {
            width.setValue(maxX.getValue() - minX.getValue());
        }

        if (null != height) {
            height.setValue(maxY.getValue() - minY.getValue());
        }

    }

    // Scales the children's extent by each non-inheriting ancestor group; stops after the first ancestor when nearestOnly is set.
    @Override
    public void measureWithFlag(DoubleHolder width, DoubleHolder height, boolean nearestOnly) {
        DoubleHolder minX = new DoubleHolder(0.0);
        DoubleHolder minY = new DoubleHolder(0.0);
        DoubleHolder maxX = new DoubleHolder(0.0);
        DoubleHolder maxY = new DoubleHolder(0.0);
        BooleanHolder first = new BooleanHolder(true);
        int count = BinaryIo.countOf((ObjectList)this.children);

        for(int i = 0; i < count; ++i) {
            ShapeNode3 child = (ShapeNode3)BinaryIo.itemAt2(this.children, i);
            // Unlike measure, each child is placed by the position getPosition reports rather than
            // by its offset.
            DoubleHolder childX = new DoubleHolder(0.0);
            DoubleHolder childY = new DoubleHolder(0.0);
            child.getPosition(childX, childY);
            ShapeLayout.layoutConnectedShape(first, childX.getValue(), childY.getValue(), child, minX, minY, maxX, maxY);
        }

        double scaledWidth = maxX.getValue() - minX.getValue();
        double scaledHeight = maxY.getValue() - minY.getValue();

        Group group;
        // The walk continues only while the parent is a Group. An inherited ancestor adds no scale
        // but still counts as the nearest one when nearestOnly ends the walk.
        for(RefCounted ancestor = this.getParent(); null != ancestor && ancestor instanceof Group; ancestor = group.getParent()) {
            group = (Group)ancestor;
            if (!group.isInherited()) {
                double groupScaleX = group.getScaleX();
                double groupScaleY = group.getScaleY();
                // For a vertically rotated shape the axes swap. With a 40 by 20 span and ancestor
                // scales 0.5 and 2, the result is 80 by 10 instead of 20 by 40.
                if (ShapeLayout.isRotatedVertical(this)) {
                    scaledWidth *= groupScaleY;
                    scaledHeight *= groupScaleX;
                } else {
                    scaledWidth *= groupScaleX;
                    scaledHeight *= groupScaleY;
                }
            }

            if (nearestOnly) {
                break;
            }
        }

        if (null != width) {
            width.setValue(scaledWidth);
        }

        if (null != height) {
            height.setValue(scaledHeight);
        }

    }

    @Override
    public void copyFrom(Shape source, int index) {
        // Copies are appended after any children already present. A Shape child is rebuilt by type
        // through createShape and filled by copyFrom with index -1. A FreeformShape passes its
        // getBounds2 value as the name and other shapes pass null. Other nodes are duplicated.
        super.copyFrom(source, index);
        if (source instanceof Group) {
            Group sourceGroup = (Group)source;
            int count = BinaryIo.countOf((ObjectList)sourceGroup.children);

            for(int i = 0; i < count; ++i) {
                ShapeNode3 child = (ShapeNode3)BinaryIo.itemAt2(sourceGroup.children, i);
                if (child instanceof Shape) {
                    Shape childShape = (Shape)child;
                    TextString name = null;
                    if (childShape instanceof FreeformShape) {
                        FreeformShape freeform = (FreeformShape)childShape;
                        name = freeform.getBounds2();
                    }

                    Shape copy = (Shape)ShapeNode3.createShape(childShape.getType(), name, this);
                    copy.copyFrom(childShape, -1);
                    this.addChild(copy);
                } else {
                    ShapeNode3 copy = child.duplicate();
                    this.addChild(copy);
                }
            }
        }

    }

    @Override
    public void copyTo(ShapeNode3 target) {
        // The cast runs before super.copyTo, so a target that is not a Group throws first.
        // Duplicates are inserted straight into the target list rather than through addChild.
        Group targetGroup = (Group)target;
        super.copyTo(target);
        int count = this.childCount();

        for(int i = 0; i < count; ++i) {
            ShapeNode3 copy = this.getChild(i).duplicate();
            BinaryIo.insertItem(targetGroup.children, copy, false);
        }

    }

    @Override
    public boolean read(LittleEndianReader reader, DocumentState state) {
        // Base data is read first. The child loop then runs BinaryIo.cursorPosition(reader) times;
        // each pass reads a two-byte type tag, creates a default-named shape of that type and lets
        // it read itself.
        boolean ok = super.read(reader, state);
        int count = BinaryIo.cursorPosition(reader);

        for(int i = 0; i < count; ++i) {
            PresentationTypes.LegacyShapeType type = PresentationTypes.LegacyShapeType.fromValue(BinaryIo.readChar2(reader));
            ShapeNode3 child = ShapeNode3.createShape(type, AnimationBase.defaultName(type), this);
            // A failed read, here or in the base, makes the result false, but the loop goes on and
            // the child is still added.
            if (!child.read(reader, state) || !ok) {
                ok = false;
            }

            this.addChild(child);
        }

        // The flag comes last because validate writes it after all children.
        this.inherited = BinaryIo.hasCursorData(reader);
        return ok;
    }

    @Override
    public boolean validate(PaddingWriter writer, DocumentState state) {
        // Every step is chained with ok &&, so nothing more is written after the first failure.
        // The order (count, tag and data per child, then inherited) must stay aligned with read
        // and getSerializedSize.
        boolean ok = super.validate(writer, state);
        ok = ok && BinaryIo.writeInt(writer, BinaryIo.sizeOf((ObjectList)this.children));
        int count = BinaryIo.countOf((ObjectList)this.children);

        for(int i = 0; i < count; ++i) {
            ShapeNode3 child = (ShapeNode3)BinaryIo.itemAt2(this.children, i);
            PresentationTypes.LegacyShapeType type = ShapeNode3.typeOf(child);
            ok = ok && BinaryIo.writeChar2(writer, (char)type.getValue());
            ok = ok && child.validate(writer, state);
        }

        ok = ok && BinaryIo.writeBoolean(writer, this.inherited);
        return ok;
    }

    /**
     * Moves child to newIndex within whichever group holds it. Entries are checked in order, and
     * subgroups are searched depth-first before later siblings. Returns false when no group in the
     * tree holds child.
     */
    public boolean replaceChild(ShapeNode3 child, int newIndex) {
        int count = BinaryIo.countOf((ObjectList)this.children);

        for(int i = 0; i < count; ++i) {
            ShapeNode3 current = (ShapeNode3)BinaryIo.itemAt2(this.children, i);
            if (current == child) {
                BinaryIo.moveElement(this.children, i, newIndex);
                return true;
            }

            if (current instanceof Group && ((Group)current).replaceChild(child, newIndex)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getSerializedSize() {
        // The 4 bytes are the child count, each child adds its own size plus 2 for its type tag,
        // and the final byte is the inherited flag. For example, children of sizes 10 and 20 give
        // base + 4 + 12 + 22 + 1, which is base + 39.
        int size = super.getSerializedSize() + 4;
        int count = BinaryIo.countOf((ObjectList)this.children);

        for(int i = 0; i < count; ++i) {
            ShapeNode3 child = (ShapeNode3)BinaryIo.itemAt2(this.children, i);
            size += child.getSerializedSize() + 2;
        }

        ++size;
        return size;
    }

    public Triangle addArcAt(TextString name, double x1, double y1, double x2, double y2) {
        double left = MathUtil.min(x1, x2);
        double top = MathUtil.min(y1, y2);
        double right = MathUtil.max(x1, x2);
        double bottom = MathUtil.max(y1, y2);
        // The adjustment is half the normalized width, so corners at x 2 and 8 give 3.
        double adjustment = (right - left) / 2.0;
        return this.addTriangleAt(name, left, top, right, bottom, adjustment);
    }

    public PositionedShape addEllipseRect(double x, double y, double width, double height, TextString name) {
        PositionedShape shape = new PositionedShape(this, name);
        shape.setBoundsAbsolute(x, y, x + width, y + height);
        this.addChild(shape);
        return shape;
    }

    @Override
    public void resizeTo(double x, double y) {
        // Only the offset corner moves while bounds stay put, so the span changes and the scale is
        // recomputed on the next request.
        this.getOffset().setXY(x, y);
        this.invalidateCache();
    }

    @Override
    public void copyPropertiesMirrored(ShapeNode3 target) {
        Group targetGroup = (Group)target;
        super.copyPropertiesMirrored(target);
        int count = this.childCount();

        // Each child is cloned through cloneMirrored with the target group passed in, and the
        // clone is appended directly to the target's list.
        for(int i = 0; i < count; ++i) {
            ShapeNode3 copy = this.getChild(i).cloneMirrored((RefCounted)targetGroup);
            BinaryIo.insertItem(targetGroup.children, copy, false);
        }

    }

    public CalloutShape addPill(double x, double y, double width, double height, TextString name) {
        CalloutShape shape = new CalloutShape(this, name);
        shape.setBoundsAbsolute(x, y, x + width, y + height);
        this.addChild(shape);
        return shape;
    }

    public int indexOf(ShapeNode3 child) {
        // indexOfDeep treats -1 from here as not found in this group's own list.
        return BinaryIo.indexOfItem(this.children, child);
    }

    @Override
    public void applyBounds(double x1, double y1, double x2, double y2) {
        // ShapeLayout.moveGroupedShape runs only when ShapeLayout.resizeShape returns false.
        if (!ShapeLayout.resizeShape(this, x1, y1, x2, y2)) {
            ShapeLayout.moveGroupedShape(this, x1, y1, x2, y2);
        }

    }

    /**
     * The index returned is relative to whichever group holds child, not to this group. -1 means
     * no group in the tree holds it.
     */
    public int indexOfDeep(ShapeNode3 child) {
        int index = this.indexOf(child);
        if (-1 == index) {
            int count = BinaryIo.countOf((ObjectList)this.children);

            for(int i = 0; i < count; ++i) {
                ShapeNode3 current = (ShapeNode3)BinaryIo.itemAt2(this.children, i);
                if (current instanceof Group) {
                    Group subGroup = (Group)current;
                    index = subGroup.indexOfDeep(child);
                    if (-1 != index) {
                        return index;
                    }
                }
            }
        }

        return index;
    }

    public EllipseShape addEllipse(double x1, double y1, double x2, double y2) {
        EllipseShape shape = new EllipseShape(this, new TextString("ellipse"));
        shape.setBoundsAbsolute(x1, y1, x2, y2);
        this.addChild(shape);
        return shape;
    }

    public Point2 getOrigin() {
        return this.origin;
    }

    public PictureShape addRect(double x, double y, double width, double height) {
        PictureShape shape = new PictureShape(this, new TextString("rect"));
        shape.setBoundsAbsolute(x, y, x + width, y + height);
        this.addChild(shape);
        return shape;
    }

    /**
     * Appends at the end and invalidates the cache, so scales and measurements are recomputed.
     */
    public void addChild(ShapeNode3 child) {
        BinaryIo.insertItem(this.children, child, false);
        this.invalidateCache();
    }

    public Point2 getExtent() {
        return this.extent;
    }

    /**
     * Entries that are groups are searched recursively rather than compared with child, and the
     * first subgroup that removes it ends the search. A direct match is removed at its index, and
     * this group's cache is invalidated.
     */
    public boolean removeChild(ShapeNode3 child) {
        int i = 0;

        for(int count = BinaryIo.countOf((ObjectList)this.children); i < count; ++i) {
            ShapeNode3 current = (ShapeNode3)BinaryIo.itemAt2(this.children, i);
            if (current instanceof Group) {
                Group subGroup = (Group)current;
                if (subGroup.removeChild(child)) {
                    return true;
                }
            } else if (current == child) {
                BinaryIo.removeAt(this.children, i, true);
                this.invalidateCache();
                return true;
            }
        }

        return false;
    }

    public void onChildRemoved(ShapeNode3 child) {
        this.bringForward();
    }

    @Override
    public void setFlipHorizontal(boolean flip) {
        // The base setter runs only when the value changes, so a repeated call with the same value
        // does nothing. setFlipVertical below works the same way.
        if (this.flipHorizontal != flip) {
            super.setFlipHorizontal(flip);
        }

    }

    public void onChildAdded(ShapeNode3 child) {
        this.sendBackward();
    }

    public ObjectList getChildren() {
        return this.children;
    }

    public void setOrigin(double x, double y) {
        this.origin.setXY(x, y);
        this.invalidateCache();
    }

    public void onChildMoved(ShapeNode3 child) {
        this.bringToFront();
    }

    @Override
    public void setFlipVertical(boolean flip) {
        if (this.flipVertical != flip) {
            super.setFlipVertical(flip);
        }

    }

    public ObjectVector getChildList() {
        return this.children;
    }

    public void setExtent(double x, double y) {
        this.extent.setXY(x, y);
        this.invalidateCache();
    }

    public void onChildResized(ShapeNode3 child) {
        this.sendToBack();
    }

    public void translate(double x, double y) {
        // Moves bounds to (x, y) and shifts offset by the same delta, so the span is unchanged.
        // For example, bounds (0,0), offset (100,50) and translate(10,5) give offset (110,55).
        Point2 bounds = this.getBounds();
        Point2 offset = this.getOffset();
        double oldX = bounds.getX();
        double oldY = bounds.getY();
        double offsetX = offset.getX();
        double offsetY = offset.getY();
        bounds.setXY(x, y);
        offset.setXY(offsetX + (x - oldX), offsetY + (y - oldY));
        this.invalidateCache();
    }

    @Override
    public void onDealloc() {
        int count = BinaryIo.countOf((ObjectList)this.children);

        // Children are detached before the list itself is released.
        for(int i = 0; i < count; ++i) {
            ShapeNode3 child = (ShapeNode3)BinaryIo.itemAt2(this.children, i);
            if (child.parent == this.parent) {
                child.removeChild(this.parent);
            } else {
                child.removeChild(this);
            }
        }

        // Each member is nulled after release, so a repeated call skips it.
        if (null != this.children) {
            this.children.release();
            this.children = null;
        }

        if (null != this.origin) {
            this.origin.release();
            this.origin = null;
        }

        if (null != this.extent) {
            this.extent.release();
            this.extent = null;
        }

    }

    public int childCount() {
        return BinaryIo.sizeOf((ObjectList)this.children);
    }

    public Group addGroup() {
        // A nested group starts with inherited false, so its scale counts for its descendants.
        Group group = new Group(this, false);
        this.addChild(group);
        return group;
    }

    // Ratio of the group's offset span to its child coordinate span; 1 when that span is empty.
    public void computeScale() {
        if (!this.valid) {
            Point2 childOrigin = this.getOrigin();
            Point2 childExtent = this.getExtent();
            Point2 bounds = this.getBounds();
            Point2 offset = this.getOffset();
            double width = offset.getX() - bounds.getX();
            double height = offset.getY() - bounds.getY();
            double childWidth = childExtent.getX() - childOrigin.getX();
            double childHeight = childExtent.getY() - childOrigin.getY();
            // A zero or negative child span falls back to 1 instead of dividing by it.
            double zero = 0.0;
            // For example, bounds (0,0), offset (100,50), origin (0,0) and extent (200,0) give
            // scaleX 100/200 = 0.5 and scaleY 1, because the child height is 0.
            if (zero < childWidth) {
                this.scaleX = width / childWidth;
            } else {
                this.scaleX = 1.0;
            }

            if (zero < childHeight) {
                this.scaleY = height / childHeight;
            } else {
                this.scaleY = 1.0;
            }

            this.valid = true;
        }

    }

    /** The group element a converted word-processing group was read from (not retained). */
    public com.valroro.o2.xml.XmlElement shapeNode = null;
}
