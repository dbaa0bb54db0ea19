package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.formula.PresentationTypes.PlaceholderType;
import com.valroro.o2.xml.BinaryIo;

/**
 * Base for shapes in placeholder lists; placeholder starts true.
 */
public class PlaceholderShapeBase extends Shape3
{
    public boolean placeholder = false;

    public PlaceholderShapeBase(Presentation2 presentation) {
        super(presentation);
        placeholder = true;
    }

    @Override
    public RegularPolygon createRectShape(double x, double y, double width, double height, int bounds) {
        return super.createRectShape(x, y, width, height, bounds);
    }

    @Override
    public RoundRect createBox(double x, double y, double width, double height) {
        return super.createBox(x, y, width, height);
    }

    public RoundRect createTextShape(double x, double y, double width, double height, PlaceholderType placeholderType, int showAdvance) {
        // Picture takes precedence over shapeData; with neither, the shape gets no extra part.
        RoundRect shape = super.createPlaceholderShape(x, y, width, height, placeholderType);
        if (picture != null) {
            shape.extraData = ShapeHelper2.addNotesShapeOfKind(picture, x, y, width, height, placeholderType, showAdvance, context.settings);
            // The new notes shape's handle is turned off yet marked active and primary.
            shape.extraData.handleC.enabled = false;
            shape.extraData.handleC.active = true;
            shape.extraData.handleC.primary = true;
        } else {
            if (shapeData != null) {
                shape.fillOverride = PresentationPartFactory.addRectShape(shapeData, x, y, width, height);
            }
        }
        return shape;
    }

    @Override
    public Triangle createFlaggedShape(double posX, double posY, double width, double height, boolean flag) {
        return super.createFlaggedShape(posX, posY, width, height, flag);
    }

    @Override
    public FreeformShape createOwnedShape(double x, double y, double width, double height, TextString ownerName) {
        FreeformShape shape = super.createOwnedShape(x, y, width, height, ownerName);
        applyFormatting(shape, x, y, width, height, ownerName);
        return shape;
    }

    /**
     * Hook with no effect here, called after owned-shape creation.
     */
    public void applyFormatting(FreeformShape shape, double x, double y, double width, double height, TextString ownerName) {
    }

    @Override
    public LineShape createLinkedShape(ConnectorType connectorType, double x, double y, double width, double height) {
        return super.createLinkedShape(connectorType, x, y, width, height);
    }

    @Override
    public void addChildShape(ShapeNode3 shape) {
        if (picture != null) {
			boolean isPlaceholderChild = (shape instanceof Shape);
        } else if (shapeData != null) {

        }
        super.addChildShape(shape);
    }

    @Override
    public void insertChildShape(ShapeNode3 shape, int holderIndex) {
        if (picture != null) {
			boolean isPlaceholderChild = (shape instanceof Shape);
        } else if (shapeData != null) {

        }
        super.insertChildShape(shape, holderIndex);
    }

    @Override
    public void addChildGroup(Shape3 child) {
        super.addChildGroup(child);
    }

    public void setPlaceholder(boolean flag) {
        placeholder = flag;
    }

    @Override
    public EllipseShape createGroupBox(double x, double y, double width, double height) {
        EllipseShape shape = children.addEllipse(x, y, width, height);
        // Refreshed so the new ellipse is reflected at once.
        this.refresh();
        return shape;
    }

    @Override
    public PositionedShape createGroupOwnedShape(double x, double y, double width, double height, TextString ownerName) {
        PositionedShape shape = super.createGroupOwnedShape(x, y, width, height, ownerName);
        applyFormatting(shape, x, y, width, height, ownerName);
        return shape;
    }

    @Override
    public Triangle createCallout(double x, double y, double width, double height) {
        return super.createCallout(x, y, width, height);
    }

    @Override
    public PictureShape createConnector(double x, double y, double width, double height) {
        return super.createConnector(x, y, width, height);
    }

    /**
     * Every item must be a PlaceholderShapeBase or the cast throws.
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

    public static PlaceholderShapeBase getPlaceholder(ObjectList shapes, int index) {
        int nCount = BinaryIo.countOf(shapes);
        int nRem = index;
        for (int i = 0; i < nCount; i++) {
            PlaceholderShapeBase shape = (PlaceholderShapeBase) BinaryIo.itemAt(shapes, i);
            if (shape.isPlaceholder()) {
                // Returns the index-th placeholder, counting from 0; null if the index is negative
                // or there are too few.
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
