/*
 * Models one node of a shape tree: an optional position record, a rotation kept in radians, flip
 * flags, a z-order, a lock flag and a watermark, tied to a reference-counted parent. createShape
 * turns a legacy shape type into a concrete subclass, and typeOf maps an instance back to a type.
 * Two lazily filled caches hold the measured extent (getGeometry through measureWithFlag) and the
 * offset (getOffset through measure). Setters that move or resize clear these caches through
 * invalidateCache, and setters that change visible geometry also call invalidateParents so the
 * enclosing container refreshes. read and validate handle the bounds flag and record, the rotation
 * and both flip flags in the same order, and getSerializedSize gives that record's length. Lock
 * state, flips, absolute rotation, root and text format are all found by walking the parent chain.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.Angles;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/**
 * Subclasses supply createInstance, measure, measureWithFlag and resizeTo. The base versions
 * return null or leave their output holders untouched, so cloning and measuring rely on an
 * override.
 */
public class ShapeNode3 extends RefCounted {
    /**
     * The owning container, which may be another ShapeNode3, a Group, RectShape, ShapeGroup4,
     * LayoutNode4, FloatingShape, ShapeObject or Shape3. The parent walks below branch on these
     * types.
     */
    public RefCounted parent;
    /**
     * Position record, of which only x and y are used here. It stays null until read() or
     * getBounds() creates it, and onDealloc releases it and sets it back to null.
     */
    public Point2 bounds;
    /**
     * applyRotation normalizes this through Angles.normalizeRadians, while read() stores the
     * decoded value unchanged.
     */
    public double rotation;
    public boolean flipHorizontal;
    public boolean flipVertical;
    /**
     * Counts as connected only when it is a PlaceholderAtom whose placeholderId is not -1 and the
     * root is a PlaceholderShapeBase.
     */
    public RefCounted connectedNode;
    public int zOrder;
    /**
     * This node's own flag; isLocked lets a ShapeNode3 parent's answer override it.
     */
    public boolean locked;
    /**
     * When true, cachedX and cachedY hold the last result of measureWithFlag(..., false).
     * invalidateCache clears it.
     */
    protected boolean geometryCached;
    protected double cachedX;
    protected double cachedY;
    /**
     * When true, cachedOffsetX and cachedOffsetY hold the last result of measure().
     * invalidateCache clears it.
     */
    protected boolean offsetCached;
    protected double cachedOffsetX;
    protected double cachedOffsetY;
    protected PresentationTypes.WatermarkType watermark;

    /**
     * Sets every field to its default and stores the given parent. No bounds record is created
     * here; getBounds makes one when first needed.
     */
    public ShapeNode3(RefCounted parent) {
        this.parent = null;
        this.bounds = null;
        this.rotation = 0.0;
        this.flipHorizontal = false;
        this.flipVertical = false;
        this.connectedNode = null;
        this.zOrder = 0;
        this.locked = false;
        this.geometryCached = false;
        this.cachedX = 0.0;
        this.cachedY = 0.0;
        this.offsetCached = false;
        this.cachedOffsetX = 0.0;
        this.cachedOffsetY = 0.0;
        this.watermark = PresentationTypes.WatermarkType._watermark_none;
        this.parent = parent;
        this.bounds = null;
        this.rotation = 0.0;
        this.flipHorizontal = false;
        this.flipVertical = false;
        this.connectedNode = null;
        this.zOrder = 0;
        this.locked = false;
        this.watermark = PresentationTypes.WatermarkType._watermark_none;
        this.geometryCached = false;
        this.cachedX = 0.0;
        this.cachedY = 0.0;
        this.offsetCached = false;
        this.cachedOffsetX = 0.0;
        this.cachedOffsetY = 0.0;
    }

    /**
     * Returns null for any type without a case, st_unknown for one, so callers must check the
     * result. A null shapeType throws NullPointerException at the switch, and st_documentobject
     * casts parent to Shape, so that type needs a Shape parent.
     */
    public static ShapeNode3 createShape(PresentationTypes.LegacyShapeType shapeType, TextString styleId, RefCounted parent) {
        ShapeNode3 shapeNode3 = null;
        switch (shapeType) {
            case st_documentobject:
                shapeNode3 = new PaddedNode((Shape) parent);
                break;
            case st_objectgroup:
                shapeNode3 = new Group(parent, false);
                break;
            case st_line:
                shapeNode3 = new LineShape(parent);
                break;
            case st_elbow_connector:
                // The connector subtype is taken from styleId through
                // AnimationBase.connectorTypeOf.
                shapeNode3 = new LineShape(parent, AnimationBase.connectorTypeOf(styleId));
                break;
            case st_curved_connector: {
                PresentationTypes.ConnectorType ct;
                // Only st_curved_connector reaches this block, so ct resolves to _ct_curved.
                if (shapeType == PresentationTypes.LegacyShapeType.st_elbow_connector) {
                    ct = PresentationTypes.ConnectorType._ct_elbow;
                } else if (shapeType == PresentationTypes.LegacyShapeType.st_curved_connector) {
                    ct = PresentationTypes.ConnectorType._ct_curved;
                } else {
                    ct = PresentationTypes.ConnectorType._ct_straight;
                }
                shapeNode3 = new LineShape(parent, ct);
                break;
            }
            case st_ellipse:
                shapeNode3 = new EllipseShape(parent, new TextString("ellipse"));
                break;
            case st_triangle:
                shapeNode3 = new Triangle(parent, styleId);
                break;
            case st_diamond:
            case st_pentagon:
            case st_hexagon:
            case st_octagon: {
                // The polygon is created first, then applySides gives it the side count chosen
                // below. For example, st_hexagon gives 6, and the final else, reached by
                // st_octagon, gives 8.
                shapeNode3 = new RegularPolygon(parent, styleId);
                int sides = 4;
                if (shapeType == PresentationTypes.LegacyShapeType.st_diamond) {
                    sides = 4;
                } else if (shapeType == PresentationTypes.LegacyShapeType.st_pentagon) {
                    sides = 5;
                } else if (shapeType == PresentationTypes.LegacyShapeType.st_hexagon) {
                    sides = 6;
                } else {
                    sides = 8;
                }
                ((RegularPolygon) shapeNode3).applySides(sides);
                break;
            }
            case st_rectangle:
                // Plain rectangles become RoundRect nodes, and typeOf maps RoundRect back to
                // st_rectangle.
                shapeNode3 = new RoundRect(parent, styleId);
                break;
            case st_image:
                shapeNode3 = new PictureShape(parent, styleId);
                break;
            case st_border_callout_1:
            case st_border_callout_2:
            case st_border_callout_3:
            case st_accent_border_callout_1:
            case st_accent_border_callout_2:
            case st_accent_border_callout_3:
            case st_accent_callout_1:
            case st_accent_callout_2:
            case st_accent_callout_3:
            case st_callout_1:
            case st_callout_2:
            case st_callout_3:
                shapeNode3 = new CalloutShape(parent, styleId);
                break;
            // All of these preset outlines share FreeformShape; typeOf recovers the specific type
            // from the freeform's geometry through AnimationBase.shapeTypeOf.
            case st_complex_shape:
            case st_right_arrow:
            case st_up_arrow:
            case st_lr_arrow:
            case st_curved_left_arrow:
            case st_curved_right_arrow:
            case st_chevron:
            case st_block_arrow_left:
            case st_right_chiseled_arrow:
            case st_block_arrow_up:
            case st_callout_elipse:
            case st_lightning:
            case st_sun:
            case st_donut:
            case st_plus:
            case st_left_arrow:
            case st_down_arrow:
            case st_up_down_arrow:
            case st_bent_arrow:
            case st_striped_right_arrow:
            case st_u_turn_arrow:
            case st_parallelogram:
            case st_flow_chart_decision:
            case st_flow_chart_predefined_process:
            case st_flow_chart_document:
            case st_flow_chart_multidocument:
            case st_flow_chart_preparation:
            case st_flow_chart_manual_input:
            case st_flow_chart_punched_tape:
            case st_flow_chart_magnetic_disk:
            case st_flow_chart_display:
            case st_flow_chart_delay:
            case st_flow_chart_input_output:
            case st_flow_chart_punched_card:
            case st_flow_chart_online_storage:
            case st_flow_chart_magnetic_tape:
            case st_flow_chart_process:
            case st_flow_chart_offpage_connector:
            case st_picture_frame:
                shapeNode3 = new FreeformShape(parent, styleId);
                break;
        }
        return shapeNode3;
    }

    /**
     * Undoes createShape with instanceof checks run in order, so the first matching test decides.
     * A null node or an unmatched class gives st_unknown.
     */
    public static PresentationTypes.LegacyShapeType typeOf(ShapeNode3 node) {
        PresentationTypes.LegacyShapeType shapeType = PresentationTypes.LegacyShapeType.st_unknown;
        if (node instanceof PaddedNode) {
            shapeType = PresentationTypes.LegacyShapeType.st_documentobject;
        } else if (node instanceof Group) {
            shapeType = PresentationTypes.LegacyShapeType.st_objectgroup;
        } else if (node instanceof LineShape) {
            LineShape lineShape = (LineShape) node;
            PresentationTypes.ConnectorType ct = lineShape.getTextType();
            // Each of the five curved variants maps to st_curved_connector and each of the five
            // bent or elbow variants to st_elbow_connector. Every other connector type, straight
            // included, is reported as a plain line.
            if (ct == PresentationTypes.ConnectorType._ct_curved || ct == PresentationTypes.ConnectorType._ct_curved_2 || ct == PresentationTypes.ConnectorType._ct_curved_3 || ct == PresentationTypes.ConnectorType._ct_curved_4 || ct == PresentationTypes.ConnectorType._ct_curved_5) {
                shapeType = PresentationTypes.LegacyShapeType.st_curved_connector;
            } else if (ct == PresentationTypes.ConnectorType._ct_elbow || ct == PresentationTypes.ConnectorType._ct_bent_2 || ct == PresentationTypes.ConnectorType._ct_bent_3 || ct == PresentationTypes.ConnectorType._ct_bent_4 || ct == PresentationTypes.ConnectorType._ct_bent_5) {
                shapeType = PresentationTypes.LegacyShapeType.st_elbow_connector;
            } else {
                shapeType = PresentationTypes.LegacyShapeType.st_line;
            }
        } else if (node instanceof EllipseShape) {
            shapeType = PresentationTypes.LegacyShapeType.st_ellipse;
        } else if (node instanceof Triangle) {
            shapeType = PresentationTypes.LegacyShapeType.st_triangle;
        } else if (node instanceof RoundRect) {
            shapeType = PresentationTypes.LegacyShapeType.st_rectangle;
        } else if (node instanceof RegularPolygon) {
            // Side counts 4, 5 and 6 map back exactly. Any other count, whether 8 or not, is
            // reported as st_octagon.
            int sides = ((RegularPolygon) node).getSides();
            switch (sides) {
                default:
                    shapeType = PresentationTypes.LegacyShapeType.st_octagon;
                    break;
                case 4:
                    shapeType = PresentationTypes.LegacyShapeType.st_diamond;
                    break;
                case 5:
                    shapeType = PresentationTypes.LegacyShapeType.st_pentagon;
                    break;
                case 6:
                    shapeType = PresentationTypes.LegacyShapeType.st_hexagon;
                    break;
            }
        } else if (node instanceof Parallelogram) {
            shapeType = PresentationTypes.LegacyShapeType.st_parallelogram;
        } else if (node instanceof PictureShape) {
            shapeType = PresentationTypes.LegacyShapeType.st_image;
        } else if (node instanceof FreeformShape) {
            FreeformShape freeformShape = (FreeformShape) node;
            shapeType = AnimationBase.shapeTypeOf(freeformShape.getBounds2());
        }
        return shapeType;
    }

    /**
     * Returns the first measured extent from the geometry cache, which getBoundingRect treats as a
     * width, rather than the bounds position.
     */
    public double getX() {
        return getCachedX();
    }

    /**
     * Clears both caches on this node, then recurses upward while the ShapeNode3 parent still has
     * its offset cached. The walk stops at a non-ShapeNode3 parent or at a parent whose offset is
     * already stale. Only the offset flag controls the walk, so such a stale parent keeps any
     * geometry cache it holds.
     */
    public void invalidateCache() {
        this.geometryCached = false;
        this.offsetCached = false;
        RefCounted parent = getParent();
        if (parent instanceof ShapeNode3) {
            ShapeNode3 shapeNode3 = (ShapeNode3) parent;
            if (shapeNode3.isOffsetCached()) {
                shapeNode3.invalidateCache();
            }
        }
    }

    /**
     * The base returns null. cloneWithParent and cloneMirrored assign the result's parent right
     * away, so they need an override that returns a new node.
     */
    public ShapeNode3 createInstance() {
        return null;
    }

    /**
     * Writes straight into the bounds record, creating it if absent, without clearing caches or
     * refreshing parents; setLocation adds the cache clear.
     */
    public void moveTo(double x, double y) {
        getBounds().setXY(x, y);
    }

    /**
     * Normalizes a corner pair: the smaller coordinates become the position and the larger ones
     * are passed to setPositionRelative. A reversed pair turns on the matching flip through
     * flipHorizontal or flipVertical, which also refresh parents. For left 10 and right 2, x
     * becomes 2 and the horizontal flip is set; an ordered pair leaves the existing flip flags as
     * they are.
     */
    public void setBounds(double left, double top, double right, double bottom) {
        double x = MathUtil.min(left, right);
        double y = MathUtil.min(top, bottom);
        double width = MathUtil.max(left, right);
        double height = MathUtil.max(top, bottom);
        setPosition(x, y);
        setPositionRelative(width, height);
        if (left > right) {
            flipHorizontal(true);
        }
        if (top > bottom) {
            flipVertical(true);
        }
    }

    /**
     * Detaches only when the argument is this node's current parent, then drops one reference on
     * this node in every case.
     */
    public void removeChild(RefCounted child) {
        if (child == this.parent) {
            this.parent = null;
        }
        release();
    }

    /**
     * Hook that fills the offset for getOffset. The base leaves the holders untouched, so the
     * cache keeps whatever values the caller passed in, 0.0 for the internal getters.
     */
    public void measure(DoubleHolder outX, DoubleHolder outY) {
    }

    /**
     * Hook that fills the measured extent. getGeometry calls it with ignoreParent false and
     * getPosition with true.
     */
    public void measureWithFlag(DoubleHolder outX, DoubleHolder outY, boolean ignoreParent) {
    }

    /**
     * Goes through dest's public setters, so dest's caches are cleared, its parents refreshed and
     * its rotation normalized. Size is not copied.
     */
    public void copyTo(ShapeNode3 dest) {
        Point2 bounds = getBounds();
        dest.setPosition(bounds.x, bounds.y);
        dest.setRotation(this.rotation);
        dest.flipHorizontal(this.flipHorizontal);
        dest.flipVertical(this.flipVertical);
        dest.setWatermark(this.watermark);
    }

    public void setWatermark(PresentationTypes.WatermarkType watermark) {
        this.watermark = watermark;
    }

    // Reads the optional bounds record, then rotation and both flip flags.
    public boolean read(LittleEndianReader reader, DocumentState documentState) {
        // The result depends only on the bounds record. A failed bounds read still goes on to read
        // the rotation and flags, and the new bounds object is kept.
        boolean success = true;
        if (BinaryIo.hasCursorData(reader)) {
            this.bounds = new Point2();
            if (!this.bounds.readFrom(reader, documentState)) {
                success = false;
            }
        }
        // Stored as decoded, without the normalization applyRotation applies.
        this.rotation = BinaryIo.cursorDouble(reader);
        this.flipHorizontal = BinaryIo.hasCursorData(reader);
        this.flipVertical = BinaryIo.hasCursorData(reader);
        return success;
    }

    // Writes the same layout that read() expects.
    public boolean validate(PaddingWriter writer, DocumentState documentState) {
        // Each write is chained with &&, so the first failed write skips every later one and the
        // method returns false. The presence flag is written even when bounds is null, matching
        // the optional record that read() checks for.
        boolean hasBounds = BinaryIo.writeBoolean(writer, this.bounds != null);
        if (hasBounds && this.bounds != null) {
            hasBounds = hasBounds && this.bounds.writeTo(writer, documentState);
        }
        boolean success2 = hasBounds && BinaryIo.writeDouble(writer, this.rotation);
        boolean success3 = success2 && BinaryIo.writeBoolean(writer, this.flipHorizontal);
        return success3 && BinaryIo.writeBoolean(writer, this.flipVertical);
    }

    /**
     * Serves cachedY while the cache is valid; otherwise getGeometry measures, fills the cache and
     * returns the fresh value.
     */
    public double getCachedY() {
        if (this.geometryCached) {
            return this.cachedY;
        }
        DoubleHolder outX = new DoubleHolder(0.0);
        DoubleHolder outY = new DoubleHolder(0.0);
        getGeometry(outX, outY);
        return outY.getValue();
    }

    public double getCachedX() {
        if (this.geometryCached) {
            return this.cachedX;
        }
        DoubleHolder outX = new DoubleHolder(0.0);
        DoubleHolder outY = new DoubleHolder(0.0);
        getGeometry(outX, outY);
        return outX.getValue();
    }

    /**
     * Same pattern as the geometry getters, but backed by getOffset and measure().
     */
    public double getOffsetX() {
        if (this.offsetCached) {
            return this.cachedOffsetX;
        }
        DoubleHolder outX = new DoubleHolder(0.0);
        DoubleHolder outY = new DoubleHolder(0.0);
        getOffset(outX, outY);
        return outX.getValue();
    }

    public double getOffsetY() {
        if (this.offsetCached) {
            return this.cachedOffsetY;
        }
        DoubleHolder outX = new DoubleHolder(0.0);
        DoubleHolder outY = new DoubleHolder(0.0);
        getOffset(outX, outY);
        return outY.getValue();
    }

    /**
     * Creates the record on first use, so this getter never returns null. The field itself can
     * still be null, which is why getBoundsWithOffset and getSerializedSize test it directly.
     */
    public Point2 getBounds() {
        if (this.bounds == null) {
            this.bounds = new Point2();
        }
        return this.bounds;
    }

    public boolean isOffsetCached() {
        return this.offsetCached;
    }

    /**
     * Recurses through ShapeNode3 ancestors to the first container that is not a shape node and
     * refreshes it if it is a RectShape, ShapeGroup4 or LayoutNode4; other containers are left
     * alone. Caches on the nodes passed through are not cleared here.
     */
    public void invalidateParents() {
        RefCounted parent = this.parent;
        if (parent != null) {
            if (parent instanceof ShapeNode3) {
                ((ShapeNode3) parent).invalidateParents();
            } else if (parent instanceof RectShape) {
                ((RectShape) parent).refresh();
            } else if (parent instanceof ShapeGroup4) {
                ((ShapeGroup4) parent).refresh();
            } else if (parent instanceof LayoutNode4) {
                ((LayoutNode4) parent).refresh();
            }
        }
    }

    public double getRotation() {
        return this.rotation;
    }

    public boolean isFlipHorizontal() {
        return this.flipHorizontal;
    }

    public boolean isFlipVertical() {
        return this.flipVertical;
    }

    public PresentationTypes.WatermarkType getWatermark() {
        return this.watermark;
    }

    /**
     * Climbs past Group parents whose isInherited is true to reach the first container that is not
     * inherited. A ShapeGroup4 there moves this node one step forward; a Group there is notified
     * through its child callback instead.
     */
    public void bringForward() {
        RefCounted parent;
        RefCounted parent2 = this.parent;
        while (true) {
            parent = parent2;
            if (!(parent instanceof Group) || !((Group) parent).isInherited()) {
                break;
            }
            parent2 = ((Group) parent).parent;
        }
        if (parent instanceof ShapeGroup4) {
            ((ShapeGroup4) parent).moveForward(this);
        } else if (parent instanceof Group) {
            ((Group) parent).onChildRemoved(this);
        }
    }

    /**
     * Same upward climb as bringForward. A ShapeGroup4 moves the node one step back; a Group is
     * notified instead.
     */
    public void sendBackward() {
        RefCounted parent;
        RefCounted parent2 = this.parent;
        while (true) {
            parent = parent2;
            if (!(parent instanceof Group) || !((Group) parent).isInherited()) {
                break;
            }
            parent2 = ((Group) parent).parent;
        }
        if (parent instanceof ShapeGroup4) {
            ((ShapeGroup4) parent).moveBackward(this);
        } else if (parent instanceof Group) {
            ((Group) parent).onChildAdded(this);
        }
    }

    /**
     * Same upward climb as bringForward. A ShapeGroup4 moves the node to the front; a Group is
     * notified instead.
     */
    public void bringToFront() {
        RefCounted parent;
        RefCounted parent2 = this.parent;
        while (true) {
            parent = parent2;
            if (!(parent instanceof Group) || !((Group) parent).isInherited()) {
                break;
            }
            parent2 = ((Group) parent).parent;
        }
        if (parent instanceof ShapeGroup4) {
            ((ShapeGroup4) parent).bringToFront(this);
        } else if (parent instanceof Group) {
            ((Group) parent).onChildMoved(this);
        }
    }

    /**
     * Same upward climb as bringForward. A ShapeGroup4 moves the node to the back; a Group is
     * notified instead.
     */
    public void sendToBack() {
        RefCounted parent;
        RefCounted parent2 = this.parent;
        while (true) {
            parent = parent2;
            if (!(parent instanceof Group) || !((Group) parent).isInherited()) {
                break;
            }
            parent2 = ((Group) parent).parent;
        }
        if (parent instanceof ShapeGroup4) {
            ((ShapeGroup4) parent).sendToBack(this);
        } else if (parent instanceof Group) {
            ((Group) parent).onChildResized(this);
        }
    }

    public int getZOrder() {
        return this.zOrder;
    }

    /**
     * Starts from this node's own flag, but a ShapeNode3 parent's isLocked result replaces it. As
     * a result, the last node in an unbroken chain of ShapeNode3 parents decides the answer.
     */
    public boolean isLocked() {
        boolean locked = this.locked;
        RefCounted parent = getParent();
        if (parent instanceof ShapeNode3) {
            locked = ((ShapeNode3) parent).isLocked();
        }
        return locked;
    }

    public boolean isConnected() {
        return this.connectedNode != null && (this.connectedNode instanceof PlaceholderAtom) && (getRoot() instanceof PlaceholderShapeBase) && ((PlaceholderAtom) this.connectedNode).placeholderId != -1;
    }

    public RefCounted getParent() {
        return this.parent;
    }

    /**
     * Follows ShapeNode3 parents upward. A RectShape is swapped for its shape without climbing
     * further, and any other parent type is returned as it is. Returns null when the topmost node
     * has no parent.
     */
    public RefCounted getRoot() {
        RefCounted parent = this.parent;
        if (parent != null) {
            if (parent instanceof ShapeNode3) {
                parent = ((ShapeNode3) parent).getRoot();
            } else if (parent instanceof RectShape) {
                parent = ((RectShape) parent).getShape();
            }
        }
        return parent;
    }

    /**
     * Chooses the format source by the type of the root. A FloatingShape uses its parent's staff
     * selection cache, a ShapeObject its own staff selection cache, and a Shape3 its context
     * theme. Any other root, or a missing staff, gives null.
     */
    public ShapeWriter2 getTextFormat() {
        ShapeWriter2 ShapeWriter2 = null;
        RefCounted root = getRoot();
        if (root instanceof FloatingShape) {
            FloatingShape shape = (FloatingShape) root;
            TextDocument textDocument = shape.getParent().getStaff();
            if (textDocument != null) {
                ShapeWriter2 = textDocument.selectionCache;
            }
        } else if (root instanceof ShapeObject) {
            ShapeObject shape2 = (ShapeObject) root;
            TextDocument textDocument2 = shape2.getStaff();
            if (textDocument2 != null) {
                ShapeWriter2 = textDocument2.selectionCache;
            }
        } else if (root instanceof Shape3) {
            Shape3 shape3 = (Shape3) root;
            ShapeWriter2 = shape3.context.theme;
        }
        return ShapeWriter2;
    }

    /**
     * A clone with no parent, made through cloneWithParent and copyTo.
     */
    public ShapeNode3 duplicate() {
        return cloneWithParent(null);
    }

    public ShapeNode3 duplicateMirrored() {
        return cloneMirrored(null);
    }

    public PresentationTypes.LegacyShapeType getType() {
        return typeOf(this);
    }

    /**
     * Takes the child extent from the layout and the shape's rotation, then shifts the origin by
     * the offset that the rotated size produces. Only the top-left corner is returned.
     */
    public Point2 getBoundingBox() {
        DoubleHolder shapeX = new DoubleHolder(0.0);
        DoubleHolder shapeY = new DoubleHolder(0.0);
        DoubleHolder shapeW = new DoubleHolder(0.0);
        DoubleHolder shapeH = new DoubleHolder(0.0);
        ObjectHolder shapeRotation = new ObjectHolder(null);
        // Fills the position and size holders. The rotation holder is not read again afterwards.
        ShapeLayout.computeChildExtent(this, shapeX, shapeY, shapeW, shapeH, shapeRotation);
        DoubleHolder centerX = new DoubleHolder(0.0);
        DoubleHolder centerY = new DoubleHolder(0.0);
        ShapeLayout.adjustRotatedBounds(getRotation(), centerX, centerY, shapeW, shapeH);
        // For example, an extent at (100, 50) with a shift of (-10, 5) gives the corner (90, 55).
        double boundingX = shapeX.getValue() + centerX.getValue();
        double boundingY = shapeY.getValue() + centerY.getValue();
        Point2 boundingBox = new Point2();
        boundingBox.setPosition(boundingX, boundingY);
        return boundingBox;
    }

    // Size of the record written by validate(): bounds flag/record, rotation, two flags.
    public int getSerializedSize() {
        // With a bounds record size of 16 the total is 16 + 1 flag byte, plus 8 for the rotation
        // double, plus 2 flag bytes, which is 27. Without bounds it is 1 + 8 + 2 = 11.
        int serializedSize = 1;
        if (this.bounds != null) {
            serializedSize = this.bounds.getRecordSize() + 1;
        }
        serializedSize += 8;
        return serializedSize + 1 + 1;
    }

    /**
     * A FloatingShape parent adopts the clone before copyTo runs. The clone's size is left to
     * whatever createInstance produced.
     */
    public ShapeNode3 cloneWithParent(RefCounted parent) {
        ShapeNode3 result = createInstance();
        result.parent = parent;
        if (parent instanceof FloatingShape) {
            ((FloatingShape) parent).setShape(result);
        }
        copyTo(result);
        return result;
    }

    public void resizeTo(double width, double height) {
    }

    /**
     * Same corner normalization as setBounds, but through setLocation, setSize and the plain flip
     * setters. Caches are cleared and parents are not refreshed.
     */
    public void setBoundsAbsolute(double left, double top, double right, double bottom) {
        double x = MathUtil.min(left, right);
        double y = MathUtil.min(top, bottom);
        double width = MathUtil.max(left, right);
        double height = MathUtil.max(top, bottom);
        setLocation(x, y);
        setSize(width, height);
        if (left > right) {
            setFlipHorizontal(true);
        }
        if (top > bottom) {
            setFlipVertical(true);
        }
    }

    /**
     * On a cache miss the caller's holders are handed to measure() and then read back, so both
     * must be non-null. On a hit, a null holder is simply skipped.
     */
    public void getOffset(DoubleHolder outOffsetX, DoubleHolder outOffsetY) {
        if (!this.offsetCached) {
            measure(outOffsetX, outOffsetY);
            this.cachedOffsetX = outOffsetX.getValue();
            this.cachedOffsetY = outOffsetY.getValue();
            this.offsetCached = true;
            return;
        }
        if (outOffsetX != null) {
            outOffsetX.setValue(this.cachedOffsetX);
        }
        if (outOffsetY != null) {
            outOffsetY.setValue(this.cachedOffsetY);
        }
    }

    /**
     * Right and bottom are computed from the left and top holders, so asking for right needs left
     * to be passed as well, and bottom needs top. The temporary corner point is released before
     * returning.
     */
    public void getBoundingRect(DoubleHolder outLeft, DoubleHolder outTop, DoubleHolder outRight, DoubleHolder outBottom) {
        Point2 topLeft = getBoundingBox();
        double width = getCachedX();
        double height = getCachedY();
        if (outLeft != null) {
            outLeft.setValue(topLeft.getX());
        }
        if (outTop != null) {
            outTop.setValue(topLeft.getY());
        }
        if (outRight != null) {
            outRight.setValue(outLeft.getValue() + width);
        }
        if (outBottom != null) {
            outBottom.setValue(outTop.getValue() + height);
        }
        if (topLeft != null) {
            topLeft.release();
        }
    }

    /**
     * Unlike copyTo, this uses setLocation, applyRotation and the raw flip setters, so dest's
     * caches are cleared but its parents are not refreshed.
     */
    public void copyPropertiesMirrored(ShapeNode3 dest) {
        Point2 bounds = getBounds();
        dest.setLocation(bounds.x, bounds.y);
        dest.applyRotation(this.rotation);
        dest.setFlipHorizontal(this.flipHorizontal);
        dest.setFlipVertical(this.flipVertical);
        dest.setWatermark(this.watermark);
    }

    /**
     * Works like cloneWithParent but copies through copyPropertiesMirrored.
     */
    public ShapeNode3 cloneMirrored(RefCounted parent) {
        ShapeNode3 result = createInstance();
        result.parent = parent;
        if (parent instanceof FloatingShape) {
            ((FloatingShape) parent).setShape(result);
        }
        copyPropertiesMirrored(result);
        return result;
    }

    /**
     * Moves the node, clears its caches through setLocation, then refreshes the enclosing
     * container.
     */
    public void setPosition(double x, double y) {
        setLocation(x, y);
        invalidateParents();
    }

    public void setRectangle(double left, double top, double right, double bottom) {
        applyBounds(left, top, right, bottom);
    }

    /**
     * Measures with ignoreParent true into fresh local holders on every call, bypassing both
     * caches.
     */
    public void getPosition(DoubleHolder outX, DoubleHolder outY) {
        DoubleHolder x = new DoubleHolder(0.0);
        DoubleHolder y = new DoubleHolder(0.0);
        measureWithFlag(x, y, true);
        if (outX != null && outX != null) {
            outX.setValue(x.getValue());
        }
        if (outY != null && outY != null) {
            outY.setValue(y.getValue());
        }
    }

    /**
     * Left and top come from the bounds field, 0.0 when it is null, without creating a record.
     * Right and bottom add the cached offset and, as in getBoundingRect, need the left and top
     * holders. For example, bounds at (5, 7) with offset (20, 10) give 5, 7, 25, 17.
     */
    public void getBoundsWithOffset(DoubleHolder outLeft, DoubleHolder outTop, DoubleHolder outRight, DoubleHolder outBottom) {
        DoubleHolder width = new DoubleHolder(0.0);
        DoubleHolder height = new DoubleHolder(0.0);
        getOffset(width, height);
        if (outLeft != null) {
            outLeft.setValue(this.bounds != null ? this.bounds.x : 0.0);
        }
        if (outTop != null) {
            outTop.setValue(this.bounds != null ? this.bounds.y : 0.0);
        }
        if (outRight != null) {
            outRight.setValue(outLeft.getValue() + width.getValue());
        }
        if (outBottom != null) {
            outBottom.setValue(outTop.getValue() + height.getValue());
        }
    }

    /**
     * Resizes through the resizeTo hook, then clears caches; only setPositionRelative also
     * refreshes parents.
     */
    public void setSize(double width, double height) {
        resizeTo(width, height);
        invalidateCache();
    }

    public void setPositionRelative(double width, double height) {
        setSize(width, height);
        invalidateParents();
    }

    /**
     * ShapeLayout.resizeShape is tried first, and updateShapeBounds applies the rectangle only
     * when that call returns false.
     */
    public void applyBounds(double left, double top, double right, double bottom) {
        if (!ShapeLayout.resizeShape(this, left, top, right, bottom)) {
            ShapeLayout.updateShapeBounds(this, left, top, right, bottom);
        }
    }

    /**
     * Mirrors getOffset: on a miss the holders go to measureWithFlag(..., false) and must be
     * non-null; on a hit, null holders are skipped.
     */
    public void getGeometry(DoubleHolder outWidth, DoubleHolder outHeight) {
        if (!this.geometryCached) {
            measureWithFlag(outWidth, outHeight, false);
            this.cachedX = outWidth.getValue();
            this.cachedY = outHeight.getValue();
            this.geometryCached = true;
            return;
        }
        if (outWidth != null) {
            outWidth.setValue(this.cachedX);
        }
        if (outHeight != null) {
            outHeight.setValue(this.cachedY);
        }
    }

    public void flipHorizontal(boolean flip) {
        setFlipHorizontal(flip);
        invalidateParents();
    }

    /**
     * Places the current measured extent at (x, y). For example, (3, 4) with a 10 by 6 extent
     * requests the rectangle 3, 4, 13, 10.
     */
    public void setExtents(double x, double y) {
        setRectangle(x, y, x + getCachedX(), y + getCachedY());
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public double getY() {
        return getCachedY();
    }

    /**
     * Updates the bounds record and clears this node's caches, and the caches of ancestors whose
     * offset is still cached, without refreshing the container.
     */
    public void setLocation(double x, double y) {
        moveTo(x, y);
        invalidateCache();
    }

    public void flipVertical(boolean flip) {
        setFlipVertical(flip);
        invalidateParents();
    }

    public void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    /**
     * Normalizes and stores the angle through applyRotation, then refreshes the enclosing
     * container.
     */
    public void setRotation(double rotation) {
        applyRotation(rotation);
        invalidateParents();
    }

    @Override
    public void onDealloc() {
        if (this.bounds != null) {
            this.bounds.release();
            this.bounds = null;
        }
    }

    /**
     * Passes the flag up to the first owner that is not a shape node, first swapping a RectShape
     * for its shape. That owner answers through acquireUpdateLock, isStaffActive or enableUpdates,
     * depending on its type. Returns false when there is no parent or the owner type is not
     * recognized.
     */
    public boolean resolveFlag(boolean enable) {
        RefCounted source = this.parent;
        if (source != null) {
            if (source instanceof RectShape) {
                source = ((RectShape) source).getShape();
            }
            if (source instanceof ShapeNode3) {
                return ((ShapeNode3) source).resolveFlag(enable);
            }
            if (source instanceof FloatingShape) {
                return ((FloatingShape) source).acquireUpdateLock(enable);
            }
            if (source instanceof ShapeObject) {
                return ((ShapeObject) source).isStaffActive(enable);
            }
            if (source instanceof Shape3) {
                return ((Shape3) source).enableUpdates(enable);
            }
            return false;
        }
        return false;
    }

    /**
     * Identity in this class; getAbsoluteRotation passes each rotation through it before combining
     * them.
     */
    public double transformValue(double v) {
        return v;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    // Accumulates rotation up the chain of enclosing shapes; a flipped parent mirrors the angle.
    public double getAbsoluteRotation() {
        double rotation = transformValue(getRotation());
        RefCounted parent = getParent();
        while (true) {
            RefCounted refCounted = parent;
            if (refCounted != null && (refCounted instanceof Shape)) {
                Shape shape = (Shape) refCounted;
                double rotation2 = shape.transformValue(shape.getRotation());
                // Only Shape ancestors are climbed. For a child at 0.3 under an unflipped Shape at
                // 0.5 the result is 0.8; under a Shape flipped horizontally it is 0.5 - 0.3 = 0.2.
                // With both flips the two subtractions give 0.5 - (0.5 - 0.3) = 0.3.
                if (shape.isFlipHorizontal() || shape.isFlipVertical()) {
                    if (shape.isFlipHorizontal()) {
                        rotation = rotation2 - rotation;
                    }
                    if (shape.isFlipVertical()) {
                        rotation = rotation2 - rotation;
                    }
                } else {
                    rotation += rotation2;
                }
                parent = shape.getParent();
            } else {
                // Normalized once, after every Shape ancestor has been folded in.
                return Angles.normalizeRadians(rotation, true);
            }
        }
    }

    /**
     * Makes the measured width equal to value while keeping the bounding corner and the current
     * measured height.
     */
    public void setX(double value) {
        Point2 topLeft = getBoundingBox();
        setRectangle(topLeft.getX(), topLeft.getY(), topLeft.getX() + value, topLeft.getY() + getCachedY());
    }

    /**
     * Makes the measured height equal to value while keeping the bounding corner and the current
     * measured width.
     */
    public void setY(double value) {
        Point2 topLeft = getBoundingBox();
        setRectangle(topLeft.getX(), topLeft.getY(), topLeft.getX() + getCachedX(), topLeft.getY() + value);
    }

    /**
     * Each horizontally flipped Shape ancestor toggles the result, so flips cancel in pairs. For
     * example, a flipped node under one flipped ancestor reports false.
     */
    public boolean isFlippedHorizontal() {
        boolean flipped = isFlipHorizontal();
        RefCounted parent = getParent();
        while (true) {
            RefCounted refCounted = parent;
            if (refCounted != null && (refCounted instanceof Shape)) {
                Shape shape = (Shape) refCounted;
                if (shape.isFlipHorizontal()) {
                    flipped = !flipped;
                }
                parent = shape.getParent();
            } else {
                return flipped;
            }
        }
    }

    /**
     * Stores the normalized angle only, with no cache clear or parent refresh; setRotation adds
     * the refresh.
     */
    public void applyRotation(double angle) {
        this.rotation = Angles.normalizeRadians(angle, true);
    }

    public boolean isFlippedVertical() {
        boolean flipped = isFlipVertical();
        RefCounted parent = getParent();
        while (true) {
            RefCounted refCounted = parent;
            if (refCounted != null && (refCounted instanceof Shape)) {
                Shape shape = (Shape) refCounted;
                if (shape.isFlipVertical()) {
                    flipped = !flipped;
                }
                parent = shape.getParent();
            } else {
                return flipped;
            }
        }
    }

    /** Shifts the node's position by the given deltas, keeping its size. */
    public void offsetBy(double deltaX, double deltaY) {
        // Reads the current position from the bounds record, creating it if absent, and goes
        // through setPosition so caches and the container are refreshed.
        Point2 position = getBounds();
        setPosition(position.getX() + deltaX, position.getY() + deltaY);
    }

    /** The drawing id of the shape, as the document numbers it; 0 until one is assigned. */
    public int shapeId;

    public int getShapeId() {
        return shapeId;
    }
}
