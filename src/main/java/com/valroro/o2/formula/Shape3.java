/*
 * Holds a shape container's ref-counted properties (name, fill, shadow, action settings, text
 * links, text holder) together with a child Group, and routes every add, insert and remove through
 * that Group. Each mutating call ends with refresh, which marks the shared TextBody4 context
 * dirty. Several mutators first call enableUpdates(true) and later pass its returned value back to
 * it. Fill and shadow lookups climb the parent chain until a shape has its own value or is hidden.
 * Copying rebuilds children through the target's own add methods, so a subclass that overrides
 * them sees every copied shape, and onDealloc releases each owned reference and nulls the field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.FormatConstants;

public class Shape3 extends com.valroro.collect.RefCounted {

    public TextString name;
    public boolean hidden;
    public Fill fill;
    public RecolorSettings shadow;
    /**
     * Used by getInheritedFill and getShadow to fall back to the enclosing shape's values, and by
     * getOwner, which skips one LayoutNode4 level.
     */
    public Shape3 parent;
    public TextBody4 context;
    /**
     * Created in the constructor with this shape as owner, so it is not null after construction;
     * every add method here delegates to it.
     */
    public Group children;
    public EntryList actionSettings;
    public ObjectVector textLinks;
    public SlideContainerBase picture;
    public NotesContainer2 properties;
    public int index;
    public BlipRecord animation;
    public PresentationPart2 shapeData;
    public SlideHolder textRun;

    /**
     * refresh uses context without a null check, while enableUpdates accepts null, so a shape
     * built with a null context fails on its first add or remove.
     */
    public Shape3(TextBody4 context) {
        name = null;
        hidden = false;
        fill = null;
        shadow = null;
        parent = null;
        textRun = new SlideHolder(this);
        this.context = context;
        children = new Group(this, true);
        actionSettings = null;
        textLinks = null;
        picture = null;
        properties = null;
        index = 0;
        animation = null;
        shapeData = null;
    }

    /**
     * Creates the list on first request; getActionSettings returns null until then.
     */
    public EntryList getOrCreateActionSettings() {
        if (actionSettings == null) {
            actionSettings = new EntryList();
        }
        return actionSettings;
    }
    public EntryList getActionSettings() {
        return actionSettings;
    }

    /**
     * The existing shadow is released before a new one is created, so repeated calls do not leave
     * two shadows held by this shape.
     */
    public RecolorSettings createShadow() {
        if (shadow != null) {
            shadow.release();
            shadow = null;
        }
        shadow = new RecolorSettings(this);
        return shadow;
    }

    /**
     * Maps the side count to a preset name: 4 gives diamond, 5 pentagon, 6 hexagon, 8 octagon. Any
     * other count, such as 3 or the 0 used by copyChildShapes, leaves the name null and still
     * passes it on with the count.
     */
    public RegularPolygon addRegularPolygon(double offsetX, double offsetY, double width, double height, int sides) {
        TextString type = null;
        switch (sides) {
            case 4:
                type = new TextString("diamond");
                break;
            case 5:
                type = new TextString("pentagon");
                break;
            case 6:
                type = new TextString("hexagon");
                break;
            case 8:
                type = new TextString("octagon");
                break;
        }
        RegularPolygon polygon = this.addPolygonOf(type, offsetX, offsetY, width, height, sides);
        this.refresh();
        return polygon;
    }

    /**
     * Adds without calling refresh; addRegularPolygon refreshes afterwards.
     */
    public RegularPolygon addPolygonOf(TextString polygonType, double offsetX, double offsetY, double width, double height, int sides) {
        RegularPolygon polygon = children.addArc(polygonType, offsetX, offsetY, width, height, sides);
        return polygon;
    }

    /**
     * addNamedRect already refreshes, so the context is marked dirty twice by this call.
     */
    public RoundRect addRect(double x, double y, double width, double height) {
        RoundRect roundRect = addNamedRect(new TextString("rect"), x, y, width, height);
        this.refresh();
        return roundRect;
    }

    /**
     * Puts the rectangle into the first Group found among the direct children and stops there. If
     * no child is a Group, addRect is called, which a subclass may override to also record the
     * shape in its backing store. Either way the placeholder type is then set on the result and
     * the context refreshed.
     */
    public RoundRect addPlaceholderRect(double x, double y, double width, double height, PresentationTypes.PlaceholderType placeholderType) {
        RoundRect rect = null;
        for (int i = 0, count = BinaryIo.countOf((ObjectList) children.children); i < count; ++i) {
            ShapeNode3 shapeNode = (ShapeNode3) BinaryIo.itemAt2(children.children, i);
            if (shapeNode instanceof Group) {
                Group gShapeNode = (Group) shapeNode;
                rect = gShapeNode.addBezier(new TextString("rect"), x, y, width, height);
                break;
            }
        }
        if (rect == null) {
            rect = addRect(x, y, width, height);
        }
        rect.setStyleTypeOnly(placeholderType);
        refresh();
        return rect;
    }

    public RoundRect addNamedRect(TextString rectName, double x, double y, double width, double height) {
        RoundRect roundRect = children.addBezier(rectName, x, y, width, height);
        this.refresh();
        return roundRect;
    }

    public Triangle addTriangle(double offsetX, double offsetY, double width, double height, boolean flag) {
        Triangle rect = children.addTriangle(offsetX, offsetY, width, height, flag);
        this.refresh();
        return rect;
    }

    public FreeformShape addFreeform(double x, double y, double width, double height, TextString rectName) {
        FreeformShape rect = children.addRectangle(x, y, width, height, rectName);
        this.refresh();
        return rect;
    }

    public PictureShape addPicture(double offsetX, double offsetY, double width, double height, ByteArrayData data, FormatConstants.ImageType type) {
        FormatConstants.ImageType defaultType = FormatConstants.ImageType._it_unknown;
        return null;
    }

    /**
     * Creates the line through addTextBox. addLine calls this with a straight connector, and
     * copyChildShapes calls it with the source line's connector type.
     */
    public LineShape addTextShape(PresentationTypes.ConnectorType type, double x, double y, double width, double height) {
        LineShape lineShape = addTextBox(type, x, y, width, height);
        this.refresh();
        return lineShape;
    }

    /**
     * Removes the child with updates enabled, then restores the earlier state from the value
     * enableUpdates returned.
     */
    public void removeShape(ShapeNode3 shapeNode) {
        boolean bool = enableUpdates(true);
        children.removeChild(shapeNode);
        refresh();
        enableUpdates(bool);
    }

    /**
     * replaceChild puts the node at shapeIndex; ShapeGroup4 calls this as the last step of its
     * reordering methods.
     */
    public void insertShape(ShapeNode3 shapeNode, int shapeIndex) {
        children.replaceChild(shapeNode, shapeIndex);
        refresh();
    }

    /**
     * Each child is recreated through owner's add methods, so an owner with a backing store
     * mirrors the copies, and copyTo then carries the properties across. Nested groups are added
     * to to (the target group), and recurse into that new group.
     */
    public void copyChildShapes(Group from, Group to, Shape3 owner) {
        for (int i = 0, count = from.childCount(); i < count; ++i) {
            ShapeNode3 childShapeNode = from.getChild(i);
            // Stays null for Group, PaddedNode and Parallelogram children, so those get no copyTo
            // call, and the last two are not copied at all.
            FreeformShape freeformShape = null;
            // The order of these tests matters: each specific kind is assigned to a FreeformShape
            // variable, so they are FreeformShape subtypes, and the plain FreeformShape test must
            // stay last or those children would be recreated as generic freeforms.
            if (childShapeNode instanceof Group) {
                Group group = to.addGroup();
                copyChildShapes((Group) childShapeNode, group, owner);
            }
            else if (childShapeNode instanceof PaddedNode) {}
            else if (childShapeNode instanceof LineShape) {
                LineShape lineShape = (LineShape) childShapeNode;
                // Created at zero position and size; the child's copyTo at the end of the loop is
                // what fills in the new shape.
                freeformShape = owner.addTextShape(lineShape.getTextType(), 0, 0, 0, 0);
            } else if (childShapeNode instanceof EllipseShape) {
                freeformShape = owner.addEllipse(0, 0, 0, 0);
            } else if (childShapeNode instanceof Triangle) {
                freeformShape = owner.addIsoTriangle(0, 0, 0, 0);
            } else if (childShapeNode instanceof RoundRect) {
                freeformShape = owner.addRect(0, 0, 0, 0);
            } else if (childShapeNode instanceof RegularPolygon) {
                // A count of 0 makes addRegularPolygon pass a null preset name.
                freeformShape = owner.addRegularPolygon(0, 0, 0, 0, 0);
            } else if (childShapeNode instanceof Parallelogram) {}
            else if (childShapeNode instanceof PictureShape) {
                PictureShape pictureShape = (PictureShape) childShapeNode;
                DoubleHolder xStart = new DoubleHolder(0);
                DoubleHolder yStart = new DoubleHolder(0);
                DoubleHolder xEnd = new DoubleHolder(0);
                DoubleHolder yEnd = new DoubleHolder(0);
                // The bounds are corners; width and height come from their differences, so
                // xStart 2 and xEnd 7 give width 5.
                pictureShape.getBoundingRect(xStart, yStart, xEnd, yEnd);
                // Unlike the other kinds, a picture is recreated at its real position and size and
                // takes the source image bytes and type.
                ByteArrayData data = pictureShape.image.getData();
                freeformShape = owner.addPicture(xStart .getValue(), yStart .getValue(), xEnd.getValue() - xStart.getValue(), yEnd.getValue() - yStart.getValue(), data, pictureShape.image.itemType);
            } else if (childShapeNode instanceof PositionedShape) {
                PositionedShape posShape = (PositionedShape) childShapeNode;
                // The name from getBounds2 becomes the preset name of the new shape.
                freeformShape = owner.addEllipseRect(0, 0, 0, 0, posShape.getBounds2());
            } else if (childShapeNode instanceof FreeformShape) {
                FreeformShape fShape = (FreeformShape) childShapeNode;
                freeformShape = owner.addFreeform(0, 0, 0, 0, fShape.getBounds2());
            }
            if (freeformShape != null) {
                childShapeNode.copyTo(freeformShape);
            }
        }
    }

    /**
     * The fill copied is the inherited one, so a shape without its own fill gives the target a
     * copy of the nearest ancestor's fill; if none is found, the target's fill is left as it is.
     */
    public void copyTo(Shape3 shape3) {
        shape3.setFlipped(hidden);
        Fill fillFrom = getInheritedFill();
        if (fillFrom != null) {
            Fill fillTo = shape3.getOrCreateFill();
            fillFrom.copyTo(fillTo);
        }
        // Children are recreated through shape3's add methods, so they land in shape3's group and
        // in any backing store it keeps.
        copyChildShapes(children, shape3.children, shape3);
        // For the two group types, notes are created on the target first; the target then takes
        // its own retained reference to the same sheet-shape format, or null.
        if (textRun.getNotesSheet() != null) {
            if (shape3 instanceof ShapeGroup)
                SlideTools.getOrCreateMasterNotes((ShapeGroup) shape3);
            else if (shape3 instanceof ShapeGroup4)
                SlideTools.getOrCreateNotes((ShapeGroup4) shape3);
            ParagraphBulletFormat replace = textRun.getSheetShapes();
            shape3.textRun.setSheetShapes(replace != null ? (ParagraphBulletFormat) replace.retain() : null);
        }
    }

    /**
     * Sets the hidden flag and mirrors it into whichever store is present, testing picture before
     * shapeData, so at most one is updated.
     */
    public void setFlipped(boolean visible) {
        boolean bool = enableUpdates(true);
        setHidden(visible);
        if (picture != null) {
            ShapeHelper2.setShapeHidden((SlideContainer2) picture, visible, context.theme);
        } else if (shapeData != null) {
            PresentationPartFactory.setShowMasterSpAttribute(shapeData, visible);
        }
        refresh();
        enableUpdates(bool);
    }

    /**
     * Returns null here; ShapeGroup4 overrides this and getBackground to ask its owner.
     */
    public TextString getForeground() {
        return null;
    }

    public TextString getBackground() {
        return null;
    }

    public EllipseShape addEllipse(double offsetX, double offsetY, double width, double height) {
        EllipseShape shape = children.addEllipse(offsetX, offsetY, width, height);
        refresh();
        return shape;
    }

    public PositionedShape addEllipseRect(double x0, double y0, double x1, double y1, TextString textString) {
        PositionedShape shape = children.addEllipseRect(x0, y0, x1, y1, textString);
        refresh();
        return shape;
    }

    public LineShape addTextBox(PresentationTypes.ConnectorType connectorType, double x, double y, double width, double height) {
        LineShape lineShape = children.addConnector(connectorType, x, y, width, height);
        refresh();
        return lineShape;
    }

    public Triangle addIsoTriangle(double x, double y, double width, double height) {
        Triangle shape = children.addArcAt(new TextString("triangle"), x, y, width, height);
        refresh();
        return shape;

    }

    public PictureShape addPictureBox(double x, double y, double width, double height) {
        PictureShape shape = children.addRect(x, y, width, height);
        refresh();
        return shape;
    }

    public LineShape addLine(double offsetX, double offsetY, double width, double height) {
        return addTextShape(PresentationTypes.ConnectorType._ct_straight, offsetX, offsetY, width, height);
    }

    /**
     * Builds a fresh shape list, retains the entry at depth, then clears and releases the list, so
     * the returned view carries its own reference for the caller. A missing list or entry gives
     * null.
     */
    public TextBodyView getViewAt(int depth) {
        TextBodyView view = null;
        ObjectVector shapeList = SlideTools.buildShapeList(this);
        if (shapeList != null) {
            RefCounted item = BinaryIo.itemAt2(shapeList, depth);
            view = (TextBodyView) (item != null ? item.retain() : null);
            BinaryIo.clearAll(shapeList);
            if (shapeList != null) {
                shapeList.release();
            }
        }
        return view;
    }

    public void setHidden(boolean flag) {
        hidden = flag;
    }

    /**
     * Searches nested groups as well; ShapeGroup4 treats -1 as not found.
     */
    public int indexOf(ShapeNode3 shapeNode) {
        return children.indexOfDeep(shapeNode);
    }

    /**
     * Adds a new group to children on each call and refreshes, so two calls produce two groups.
     */
    public Group getChildGroup() {
        Group group = children.addGroup();
        refresh();
        return group;
    }

    public TextString getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * A LayoutNode4 parent is replaced by its own owner; only that one hop is taken here.
     */
    public Shape3 getOwner() {
        Shape3 p = parent;
        if (p instanceof LayoutNode4) {
            LayoutNode4 gst = (LayoutNode4) p;
            p = gst.getOwner();
        }
        return p;
    }

    /**
     * Releases and nulls each owned reference; textLinks is emptied of its items before the vector
     * itself is released.
     */
    @Override
    public void onDealloc() {
        TextString textString = name;
        if (textString != null) {
            (textString).release();
            name = null;
        }
        Fill fill = this.fill;
        if (fill != null) {
            (fill).release();
            this.fill = null;
        }
        RecolorSettings shadow = this.shadow;
        if (shadow != null) {
            (shadow).release();
            this.shadow = null;
        }
        children.removeChild(this);
        SlideHolder holder = this.textRun;
        if (holder != null) {
            (holder).release();
            textRun = null;
        }
        EntryList actionSettings = this.actionSettings;
        if (actionSettings != null) {
            (actionSettings).release();
            this.actionSettings = null;
        }
        BinaryIo.clearAll(textLinks);
        ObjectVector v = textLinks;
        if (v != null) {
            (v).release();
            textLinks = null;
        }
    }

    public Shape3 getParent() {
        return parent;
    }

    /**
     * Replaces the fill with a fresh one of empty type, so the previous colour is dropped, not
     * just hidden.
     */
    public void clearFill() {
        boolean bool = enableUpdates(true);
        resetFill().setFillType(PresentationTypes.FillType._ft_empty);
        refresh();
        enableUpdates(bool);
    }

    public SlideHolder getTextRun() {
        return textRun;
    }

    /**
     * Does not return null: a missing fill is created on demand.
     */
    public Fill getFill() {
        return getOrCreateFill();
    }

    /**
     * Marks the shared context dirty; every shape built with the same context affects the same
     * state.
     */
    public void refresh() {
        context.markDirty();
    }

    /**
     * The old fill is released before the new one is made, so a caller holding the old Fill
     * without retaining it must not use it afterwards.
     */
    public Fill resetFill() {
        Fill fill = this.fill;
        if (fill != null) {
            (fill).release();
            this.fill = null;
        }
        this.fill = new Fill(this);
        return this.fill;
    }

    /**
     * Sets colour and type directly, without the ifRenderArgbRotate conversion, enableUpdates
     * bracket or refresh that setSolidFill performs.
     */
    public void setArgbFill(int value) {
        Fill fill = resetFill();
        fill.setArgb(value);
        fill.setFillTypeRaw(PresentationTypes.FillType._ft_solid);
    }

    /**
     * The colour first goes through ColorUtils.ifRenderArgbRotate; if the result equals -256, no
     * colour is applied and the fill type becomes empty, otherwise the colour is applied and the
     * type is solid.
     */
    public void setSolidFill(int value) {
        boolean bool = enableUpdates(true);
        value = ColorUtils.ifRenderArgbRotate(value);
        Fill fill = resetFill();
        PresentationTypes.FillType fillType;
        if (value != -256) {
            fill.applyColor(value);
            fillType = PresentationTypes.FillType._ft_solid;
        } else {
            fillType = PresentationTypes.FillType._ft_empty;
        }
        fill.setFillType(fillType);
        refresh();
        enableUpdates(bool);
    }

    /**
     * Once created, the fill stays with this shape until resetFill or onDealloc replaces or
     * releases it.
     */
    public Fill getOrCreateFill() {
        if (fill == null) {
            fill = new Fill(this);
            Fill inherited = getInheritedFill();
            if (inherited == null) {
                inherited = context.getTemplate();
            }
            if (inherited != null) {
                inherited.copyTo(fill);
                refresh();
            }
        }
        return fill;
    }

    /**
     * Walks up parents while no fill is set here and this shape is not hidden. Example: a shape
     * without fill whose parent has one returns the parent's; a hidden shape returns its own null
     * even when the parent has a fill.
     */
    public Fill getInheritedFill() {
        Fill f = fill;
        if (f == null && parent != null && !isHidden())
            f = parent.getInheritedFill();
        return f;
    }

    /**
     * Resolves the shadow by the same parent walk as getInheritedFill, stopping at a hidden shape.
     */
    public RecolorSettings getShadow() {
        RecolorSettings s = shadow;
        if (s == null && parent != null && !isHidden())
            s = parent.getShadow();
        return s;
    }

    /**
     * With no context there is nothing to lock, and true is returned; callers pass the returned
     * value back later.
     */
    public boolean enableUpdates(boolean value) {
        return context != null ? context.setLocked(value) : true;
    }

    public void setName(TextString name) {
        TextString retained = name != null ? (TextString) name.retain() : null;
        if (this.name != null && this.name != null) {
            this.name.release();
            this.name = null;
        }
        // Retains the new name before releasing the old one, so passing the current name is safe.
        this.name = retained;
    }

    /**
     * Counts through SlideTools with its flag set to true, unlike countVisibleChildren, which
     * inspects the groups directly.
     */
    public int countChildren() {
        return SlideTools.countShapes(this, true);
    }

    /**
     * Descends through single-child groups that report isInherited and counts the children of the
     * first group that breaks the chain. Example: one inherited group holding three shapes gives
     * 3; one non-inherited group gives 1.
     */
    public int countVisibleChildren() {
        Group hshapeNode = children;
        while (hshapeNode.childCount() == 1) {
            ShapeNode3 shapeNode = hshapeNode.getChild(0);
            if (!(shapeNode instanceof Group))
                break;
            Group hst = (Group) shapeNode;
            if (!hst.isInherited())
                break;
            hshapeNode = hst;
        }
        return hshapeNode.childCount();
    }

    /**
     * Appends at the group's end; insertShape places a node at a given index instead.
     */
    public void addShape(ShapeNode3 shapeNode) {
        children.addChild(shapeNode);
        refresh();
    }
}
