/*
 * Extends Shape3 with a placeholder flag, which is true after construction, and two static helpers
 * that count and index the placeholder items of a shape list. createTextShape builds a placeholder
 * rectangle and attaches either picture-based extra data or a fill built from shapeData.
 * addFreeform and addEllipseRect pass each new shape to applyFormatting, a hook that does nothing
 * here, while the other add methods forward to Shape3 unchanged.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.formula.PresentationTypes.PlaceholderType;
import com.valroro.o2.xml.BinaryIo;

public class PlaceholderShapeBase extends Shape3
{
    public boolean placeholder = false;

    public PlaceholderShapeBase(TextBody4 presentation) {
        super(presentation);
        placeholder = true;
    }

    @Override
    public RegularPolygon addRegularPolygon(double x, double y, double width, double height, int bounds) {
        return super.addRegularPolygon(x, y, width, height, bounds);
    }

    @Override
    public RoundRect addRect(double x, double y, double width, double height) {
        return super.addRect(x, y, width, height);
    }

    /**
     * picture takes priority over shapeData. showAdvance and the theme are used only on the
     * picture branch, and with neither set the rectangle is returned as Shape3 made it.
     */
    public RoundRect createTextShape(double x, double y, double width, double height, PlaceholderType placeholderType, int showAdvance) {
        RoundRect shape = super.addPlaceholderRect(x, y, width, height, placeholderType);
        if (picture != null) {
            shape.extraData = ShapeHelper2.addNotesShapeOfKind(picture, x, y, width, height, placeholderType, showAdvance, context.theme);
            // The new extra data's handle is switched off but marked active and primary.
            shape.extraData.handleC.enabled = false;
            shape.extraData.handleC.active = true;
            shape.extraData.handleC.primary = true;
        } else {
            if (shapeData != null) {
                shape.fillOverride = PresentationPartFactory.createRoundRect(shapeData, x, y, width, height);
            }
        }
        return shape;
    }

    @Override
    public Triangle addTriangle(double posX, double posY, double width, double height, boolean flag) {
        return super.addTriangle(posX, posY, width, height, flag);
    }

    @Override
    public FreeformShape addFreeform(double x, double y, double width, double height, TextString ownerName) {
        FreeformShape shape = super.addFreeform(x, y, width, height, ownerName);
        applyFormatting(shape, x, y, width, height, ownerName);
        return shape;
    }

    /**
     * Empty hook run after a freeform or ellipse-rect shape is created, with the same position,
     * size and owner name; subclasses can override it to style the shape.
     */
    public void applyFormatting(FreeformShape shape, double x, double y, double width, double height, TextString ownerName) {
    }

    @Override
    public LineShape addTextShape(ConnectorType connectorType, double x, double y, double width, double height) {
        return super.addTextShape(connectorType, x, y, width, height);
    }

    @Override
    public void addShape(ShapeNode3 shape) {
        if (picture != null) {
			boolean isPlaceholderChild = (shape instanceof Shape);
        } else if (shapeData != null) {

        }
        super.addShape(shape);
    }

    @Override
    public void insertShape(ShapeNode3 shape, int holderIndex) {
        if (picture != null) {
			boolean isPlaceholderChild = (shape instanceof Shape);
        } else if (shapeData != null) {

        }
        super.insertShape(shape, holderIndex);
    }

    @Override
    public void copyTo(Shape3 child) {
        super.copyTo(child);
    }

    /**
     * Lets a caller clear the flag the constructor sets, so that countPlaceholders and
     * getPlaceholder skip this shape.
     */
    public void setPlaceholder(boolean flag) {
        placeholder = flag;
    }

    @Override
    public EllipseShape addEllipse(double x, double y, double width, double height) {
        // Unlike the other add methods, this goes straight to children and then calls refresh.
        EllipseShape shape = children.addEllipse(x, y, width, height);
        this.refresh();
        return shape;
    }

    @Override
    public PositionedShape addEllipseRect(double x, double y, double width, double height, TextString ownerName) {
        PositionedShape shape = super.addEllipseRect(x, y, width, height, ownerName);
        applyFormatting(shape, x, y, width, height, ownerName);
        return shape;
    }

    @Override
    public Triangle addIsoTriangle(double x, double y, double width, double height) {
        return super.addIsoTriangle(x, y, width, height);
    }

    @Override
    public PictureShape addPictureBox(double x, double y, double width, double height) {
        return super.addPictureBox(x, y, width, height);
    }

    /**
     * Every item must be a PlaceholderShapeBase, or the cast throws. Example: flags true, false,
     * true give 2, and an empty list gives 0.
     */
    public static int countPlaceholders(ObjectList shapes) {
        int nCount = BinaryIo.countOf(shapes);
        int count = 0;
        for (int i = 0; i < nCount; i++) {
            PlaceholderShapeBase shape = (PlaceholderShapeBase) BinaryIo.itemAt(shapes, i);
            if (shape.isPlaceholder()) {
                count++;
            }
        }
        return count;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    /**
     * index counts placeholders only, so with flags true, false, true an index of 1 returns the
     * third item. A negative index, or one at or past the placeholder count, returns null.
     */
    public static PlaceholderShapeBase getPlaceholder(ObjectList shapes, int index) {
        int nCount = BinaryIo.countOf(shapes);
        int nRem = index;
        for (int i = 0; i < nCount; i++) {
            PlaceholderShapeBase shape = (PlaceholderShapeBase) BinaryIo.itemAt(shapes, i);
            if (shape.isPlaceholder()) {
                // The post-decrement compares before counting down, so index 0 matches the first
                // placeholder.
                if (nRem-- == 0) {
                    return shape;
                }
            }
        }
        return null;
    }

    @Override
    public Group getChildGroup() {
        return super.getChildGroup();
    }

    @Override
    public void onDealloc() {
    }
}
