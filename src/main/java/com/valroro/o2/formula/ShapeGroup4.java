/*
 * Extends the shape container so that shapes added, removed or reordered are also recorded in one
 * of two backing stores: a SlideContainer2 in picture, through ShapeHelper2, with the result kept
 * in extraData, or a PresentationPart2 in shapeData, through PresentationPartFactory, with the
 * result kept in fillOverride. Every method tests picture first, so with both set only picture is
 * updated, and with neither only the in-memory tree changes. Most add overrides call the base
 * method to make the tree node and then attach the store entry; removal works in the reverse
 * order. The z-order methods compute a target index and go through insertShape.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.Guid;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

public class ShapeGroup4 extends Shape3 {

    /**
     * Set by setLocked and applyHidden; copyTo hands it to the target through applyHidden.
     */
    public boolean locked;
    public EvalSettings textBody;
    /**
     * A random Guid is generated per instance in the constructor and released in onDealloc.
     */
    protected Guid styleSheet;

    public ShapeGroup4(TextBody4 textBody) {
        super(textBody);
        locked = false;
        this.textBody = null;
        styleSheet = new Guid();
        styleSheet.generateRandom();
    }

    public Guid getStyleSheet() {
        return this.styleSheet;
    }

    /**
     * With picture, a pattern grid is built from the document alone and shape is not used; with
     * shapeData, which must then be a SlideContext2 or the cast fails, the render tree is built
     * from it; with neither, null is returned.
     */
    public TextRunHolder getRenderTree(Shape shape, TextDocument documentInstance) {
        TextRunHolder renderTree = null;
        if (picture != null) {
            renderTree = AnimationConverter.buildPatternGrid(documentInstance);
        } else if (shapeData != null) {
            renderTree = AnimationEffectTable.buildRenderTree((SlideContext2) shapeData, shape, documentInstance);
        }
        return renderTree;
    }

    @Override
    public RegularPolygon addRegularPolygon(double offsetX, double offsetY, double width, double height, int depth) {
        RegularPolygon polygon = super.addRegularPolygon(offsetX, offsetY, width, height, depth);
        if (picture != null) {
            polygon.extraData = ShapeHelper2.addSlidePrimitive((SlideContainer2) picture, offsetX, offsetY, width, height, depth, context.theme);
        } else if (shapeData != null) {
            polygon.fillOverride = PresentationPartFactory.createRegularPolygon(shapeData, offsetX, offsetY, width, height, depth);
        }
        return polygon;
    }

    @Override
    public RoundRect addRect(double offsetX, double offsetY, double width, double height) {
        RoundRect roundRect = super.addRect(offsetX, offsetY, width, height);
        if (picture != null) {
             roundRect.extraData = ShapeHelper2.createSizedGraphic((SlideContainer2) this.picture, offsetX, offsetY, width, height, context.theme);
        } else if (shapeData != null) {
             roundRect.fillOverride = PresentationPartFactory.createRoundRect(shapeData, offsetX, offsetY, width, height);
        }
        return roundRect;
    }

    /**
     * In the picture branch the new entry's handleC is set enabled, locked and not hidden; the
     * shapeData branch creates a plain round rect without the placeholder type.
     */
    public RoundRect addPlaceholderRectAt(double offsetX, double offsetY, double width, double height, PresentationTypes.PlaceholderType placeholderType, int depth) {
        RoundRect roundRect = super.addPlaceholderRect(offsetX, offsetY, width, height, placeholderType);
        if (picture != null) {
            roundRect.extraData = ShapeHelper2.addSlideElementShape(picture, offsetX, offsetY, width, height, placeholderType, depth, context.theme);
            roundRect.extraData.handleC.enabled = true;
            roundRect.extraData.handleC.locked = true;
            roundRect.extraData.handleC.hidden = false;
        } else if (shapeData != null) {
            roundRect.fillOverride = PresentationPartFactory.createRoundRect(shapeData, offsetX, offsetY, width, height);
        }
        return roundRect;
    }

    @Override
    public Triangle addTriangle(double offsetX, double offsetY, double width, double height, boolean flag) {
        Triangle triangle = super.addTriangle(offsetX, offsetY, width, height, flag);
        if (picture != null) {
            triangle.extraData = ShapeHelper2.addSlideFlaggedShape((SlideContainer2) picture, offsetX, offsetY, width, height, context.theme, true);
        } else if (shapeData != null) {
            triangle.fillOverride = PresentationPartFactory.createTriangle(shapeData, offsetX, offsetY, width, height, true);
        }
        return triangle;
    }

    @Override
    public FreeformShape addFreeform(double offsetX, double offsetY, double width, double length, TextString textString) {
        FreeformShape freeformShape = super.addFreeform(offsetX, offsetY, width, length, textString);
        applyFreeform(freeformShape, offsetX, offsetY, width, length, textString);
        return freeformShape;
    }

    /**
     * Shared by addFreeform and addEllipseRect. Both stores take corner coordinates, so right and
     * bottom are offset plus size: offsetX 10 with width 30 gives 40. For picture, the preset fill
     * is disabled first and the name is resolved into a shape type value that starts as
     * msosptNotPrimitive.
     */
    public void applyFreeform(FreeformShape shape, double offsetX, double offsetY, double width, double length, TextString textShapeType) {
        if (picture != null) {
            ShapeLayout.disableNonPresetFill(shape);
            ShapeTypes.ShapeTypeValue shapeTypeValue = new ShapeTypes.ShapeTypeValue(ShapeTypes.MsoShapeType.msosptNotPrimitive);
            ShapeUtil.resolveShapeName(textShapeType, shapeTypeValue);
            shape.extraData = ShapeHelper2.addSlideShapeOfType((SlideContainer2) picture, offsetX, offsetY, offsetX + width, offsetY + length, shapeTypeValue.getValue(), context.theme);
        } else if (shapeData != null) {
            shape.fillOverride = PresentationPartFactory.createCustomShape(shapeData, offsetX, offsetY, offsetX + width, offsetY + length, textShapeType);
        }
    }

    @Override
    public PictureShape addPicture(double offsetX, double offsetY, double width, double height, ByteArrayData imageData, FormatConstants.ImageType imageTypeData) {
        PictureShape pictureShape = super.addPictureBox(offsetX, offsetY, width, height);
        double right = offsetX + width;
        double bottom = offsetY + height;
        if (picture != null) {
            RecordRef recordRef = new RecordRef();
            pictureShape.extraData = ShapeHelper2.addSlideShapeUsing((SlideContainer2) this.picture, offsetX, offsetY, right, bottom, context.theme, recordRef);
            pictureShape.linkMap = (BlipRecord) recordRef.takeRecord();
            pictureShape.setImageData(imageData, imageTypeData);
        } else if (shapeData != null) {
            pictureShape.loadImageData(imageData, imageTypeData);
            pictureShape.fillOverride = PresentationPartFactory.createPicture(shapeData, offsetX, offsetY, right, bottom, pictureShape.image);
        }
        return pictureShape;
    }

    @Override
    public LineShape addTextShape(PresentationTypes.ConnectorType connectorType, double offsetX, double offsetY, double width, double height) {
        LineShape lineShape = super.addTextShape(connectorType, offsetX, offsetY, width, height);
        if (picture != null) {
            lineShape.extraData = ShapeHelper2.addSlideTextShape((SlideContainer2) picture, offsetX, offsetY, width, height, context.theme);
        } else if (shapeData != null) {
            lineShape.fillOverride = PresentationPartFactory.createLine(shapeData, offsetX, offsetY, width, height);
        }
        return lineShape;
    }

    @Override
    public void removeShape(ShapeNode3 shape) {
        if (picture != null) {
            if (shape instanceof Shape) {
                BlipRecord blipRecord = shape instanceof PictureShape ? ((PictureShape) shape).linkMap : null;
                SlideContainer2 slideContainer = (SlideContainer2) picture;
                Shape shapeNode = (Shape) shape;
                ShapeHelper2.removeShape(slideContainer, shapeNode.extraData, blipRecord, context.theme);
                shapeNode.extraData = null;
            }
        } else if (shapeData != null && shape instanceof Shape) {
            Shape shapeNode = (Shape) shape;
            XmlElement shapeInfo = shapeNode.fillPaint != null ? shapeNode.fillPaint : shapeNode.fillOverride;
            if (shapeInfo != null)
                PresentationPartFactory.removeShape(shapeData, shapeInfo);
            shapeNode.fillPaint = null;
            shapeNode.fillOverride = null;
        }
        super.removeShape(shape);
    }

    @Override
    public void insertShape(ShapeNode3 shape, int index) {
        if (picture != null) {
            if (shape instanceof Group) {
                SlideContainer2 slideContainer = (SlideContainer2) picture;
                ShapeContainer2 shapeContainer = ((Group) shape).extraData;
                ShapeHelper2.reorderShape(slideContainer, shapeContainer, index, context.theme);
            } else if (shape instanceof Shape) {
                SlideContainer2 slideContainer = (SlideContainer2) picture;
                ShapeContainer2 shapeContainer = ((Shape) shape).extraData;
                ShapeHelper2.reorderShape(slideContainer, shapeContainer, index, context.theme);
            }
        } else if (shapeData != null) {
            if (shape instanceof Group) {
                PresentationPart2 presentationPart = shapeData;
                XmlElement shapeInfo = ((Group) shape).fillOverride;
                PresentationPartFactory.appendElementAt(presentationPart, shapeInfo, index);
            } else if (shape instanceof Shape) {
                PresentationPart2 presentationPart = shapeData;
                XmlElement shapeInfo = ((Shape) shape).fillOverride;
                PresentationPartFactory.appendElementAt(presentationPart, shapeInfo, index);
            }
        }
        super.insertShape(shape, index);
    }

    @Override
    public void copyTo(Shape3 shape3) {
        ShapeGroup4 shapeGroup = (ShapeGroup4) shape3;
        super.copyTo(shapeGroup);
        shapeGroup.applyHidden(locked);
    }

    /**
     * Comparing first keeps an unchanged value from being released before it would be retained
     * again.
     */
    public void setTextBody(EvalSettings textBody) {
        if (textBody != this.textBody) {
            if (this.textBody != null) {
                this.textBody.release();
                this.textBody = null;
            }
            this.textBody = textBody != null ? (EvalSettings) textBody.retain() : null;
        }
    }

    /**
     * Sets locked and mirrors it as the show attribute in the store, while setFlipped drives
     * hidden and the master-shape attribute.
     */
    public void applyHidden(boolean visible) {
        setLocked(visible);
        if (picture != null) {
            ShapeHelper2.applyShapeHidden((SlideContainer2) picture, visible, context.theme);
        } else if (shapeData != null) {
            PresentationPartFactory.setShowAttribute(shapeData, visible);
        }
        refresh();
    }

    @Override
    public TextString getForeground() {
        return getOwner().getForeground();
    }

    @Override
    public TextString getBackground() {
        return getOwner().getBackground();
    }

    @Override
    public EllipseShape addEllipse(double x, double y, double width, double height) {
        EllipseShape shape = children.addEllipse(x, y, width, height);
        if (picture != null) {
            shape.extraData = ShapeHelper2.createPositionedTextGroup((SlideContainer2) picture, x, y, width, height, context.theme);
        } else if (shapeData != null) {
             shape.fillOverride = PresentationPartFactory.createEllipse(shapeData, x, y, width, height);
        }
        refresh();
        return shape;
    }

    @Override
    public PositionedShape addEllipseRect(double x, double y, double width, double height, TextString rect) {
        PositionedShape shape = super.addEllipseRect(x, y, width, height, rect);
        applyFreeform(shape, x, y, width, height, rect);
        return shape;
    }

    @Override
    public Triangle addIsoTriangle(double x, double y, double width, double height) {
        Triangle shape = super.addIsoTriangle(x, y, width, height);
        if (picture != null) {
            shape.extraData = ShapeHelper2.addSlideFlaggedShape((SlideContainer2) picture, x, y, width, height, context.theme, false);
        } else if (shapeData != null) {
            shape.fillOverride = PresentationPartFactory.createTriangle(shapeData, x, y, width, height, false);
        }
        return shape;
    }

    @Override
    public PictureShape addPictureBox(double offsetX, double offsetY, double width, double height) {
        PictureShape shape = super.addPictureBox(offsetX, offsetY, width, height);
        double right = offsetX + width;
        double bottom = offsetY + height;
        if (picture != null) {
            RecordRef recordRef = new RecordRef();
            shape.extraData = ShapeHelper2.addSlideShapeUsing((SlideContainer2) picture, offsetX, offsetY, right, bottom, context.theme, recordRef);
            shape.linkMap = (BlipRecord) recordRef.takeRecord();
        } else {
            PresentationPart2 presentationPart = shapeData;
        }
        return shape;
    }

    /**
     * Moves one step forward. Example: index 2 of 4 children becomes 3; index 3 would become 4,
     * which fails the bound, so nothing happens. An index of -1 means not found.
     */
    public void moveForward(ShapeNode3 shape) {
        int newDepth = super.indexOf(shape);
        if (newDepth != -1 && ++newDepth < super.countVisibleChildren()) {
            insertShape(shape, newDepth);
        }
    }

    public void setLocked(boolean visible) {
        this.locked = visible;
    }

    /**
     * Index 0 or not found leaves the order as it is; otherwise the shape moves to its index minus
     * one.
     */
    public void moveBackward(ShapeNode3 shape) {
        int newDepth = super.indexOf(shape);
        if (newDepth != -1 && --newDepth >= 0) {
            insertShape(shape, newDepth);
        }
    }

    /**
     * Moves to the last index unless the shape is already there: at index 1 of 4 children it moves
     * to 3.
     */
    public void bringToFront(ShapeNode3 shape) {
        int newDepth = super.indexOf(shape);
        if (newDepth != -1 && ++newDepth < super.countVisibleChildren()) {
            insertShape(shape, super.countVisibleChildren() - 1);
        }
    }

    /**
     * Moves to index 0 unless the shape is already first or not found.
     */
    public void sendToBack(ShapeNode3 shape) {
        int newDepth = super.indexOf(shape);
        if (newDepth != -1 && --newDepth >= 0) {
            insertShape(shape, 0);
        }
    }

    public EvalSettings getTextBody() {
        return textBody;
    }

    @Override
    public Group getChildGroup() {
        return super.getChildGroup();
    }

    /**
     * The resources owned here are released first, then super.onDealloc() releases the base
     * class's name, fill and children.
     */
    @Override
    public void onDealloc() {
        EvalSettings textBody = this.textBody;
        if (textBody != null) {
            textBody.release();
            this.textBody = null;
        }

        Guid styleSheet = this.styleSheet;
        if (styleSheet != null) {
            styleSheet.release();
            this.styleSheet = null;
        }
        super.onDealloc();
    }

    /** The slide's entry in its presentation while the slide has no part of its own (shapeData null). */
    public SlideContext2 slideContext = null;
}
