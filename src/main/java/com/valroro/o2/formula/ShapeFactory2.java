/*
 * Extends the base shape builder so that each shape it adds is also recorded in one of two
 * outputs: the properties target through ShapeHelper2, kept as the shape's extraData, or the
 * shapeData element through PresentationPartFactory, kept as fillOverride. properties wins when
 * both are set, and nothing extra happens when neither is. Creation builds the record, and
 * addShape and insertShape then finish or append it before the base class takes the node.
 * Foreground and background come from the owner.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.TextString;

import com.valroro.collect.ObjectHolder;
import com.valroro.o2.xml.XmlElement;

/**
 * Shape factory that also records each shape in the shape properties or the shape data
 */
public class ShapeFactory2 extends Shape3 {
    public ShapeFactory2(TextBody4 host)
    {
        super(host);
    }

    @Override
    public RegularPolygon addRegularPolygon(double d1, double d2, double d3, double d4, int i) {
        RegularPolygon regularpolygon = super.addRegularPolygon(d1, d2, d3, d4, i);
        // The add methods follow this pattern: create the shape, then check properties before
        // shapeData, so only one of extraData or fillOverride is set.
        if (properties != null)
            regularpolygon.extraData = ShapeHelper2.writeRegularPolygon(properties, d1, d2, d3, d4, i, context.theme);
        else
        if (shapeData != null) {
            regularpolygon.fillOverride = PresentationPartFactory.createRegularPolygon(shapeData, d1, d2, d3, d4, i);
        }
        return regularpolygon;
    }

    @Override
    public RoundRect addRect(double d1, double d2, double d3, double d4) {
        RoundRect roundrect = super.addRect(d1, d2, d3, d4);
        if (properties != null)
            roundrect.extraData = ShapeHelper2.writeRoundRect(properties, d1, d2, d3, d4, context.theme);
        else
        if (shapeData != null)
            roundrect.fillOverride = PresentationPartFactory.createRoundRect(shapeData, d1, d2, d3, d4);
        return roundrect;
    }

    /**
     * Not an override: it wraps addPlaceholderRect and passes the extra number i only to the
     * properties path; the shapeData path records a plain round rectangle without the placeholder
     * type or number.
     */
    public RoundRect addNumberedPlaceholderRect(double d1, double d2, double d3, double d4, PresentationTypes.PlaceholderType object, int i) {
        RoundRect roundrect = super.addPlaceholderRect(d1, d2, d3, d4, object);
        if (properties != null) {
            roundrect.extraData = ShapeHelper2.writePlaceholderRect(properties, d1, d2, d3, d4, object, i, context.theme);
        } else
        if (shapeData != null) {
            roundrect.fillOverride = PresentationPartFactory.createRoundRect(shapeData, d1, d2, d3, d4);
        }
        return roundrect;
    }

    @Override
    public Triangle addTriangle(double d1, double d2, double d3, double d4, boolean flag) {
        Triangle triangle = super.addTriangle(d1, d2, d3, d4, flag);
        if (properties != null) {
            triangle.extraData = ShapeHelper2.writeTriangle(properties, d1, d2, d3, d4, context.theme, true);
        } else
        if (shapeData != null) {
            triangle.fillOverride = PresentationPartFactory.createTriangle(shapeData, d1, d2, d3, d4, true);
            // The shapeData path encodes the flag as an adjust value, where true gives 0 and false
            // gives 1; the properties path passes true to writeTriangle whatever the flag is.
            PresentationPartFactory.setAdjustValue(triangle.fillOverride, ((flag) ? (double) 0 : (double) 1));
        }
        return triangle;
    }

    @Override
    public FreeformShape addFreeform(double d1, double d2, double d3, double d4, TextString object) {
        FreeformShape freeformshape = super.addFreeform(d1, d2, d3, d4, object);
        applyCustomGeometry(freeformshape, d1, d2, d3, d4, object);
        return freeformshape;
    }

    @Override
    public PictureShape addPicture(double d1, double d2, double d3, double d4, ByteArrayData data, com.valroro.o2.xml.FormatConstants.ImageType imagetype) {
        PictureShape pictureshape = super.addPictureBox(d1, d2, d3, d4);

        // The records take corners rather than a size: for (10, 20, 30, 40) the right and bottom
        // edges are 40 and 60.
        double d5 = d1 + d3;
        double d6 = d2 + d4;
        if (properties != null) {
            // The holder receives the BlipRecord made by writePicture; it is kept as linkMap so
            // that addShape can pass it to finishShape.
            ObjectHolder holder = new ObjectHolder();
            pictureshape.extraData = ShapeHelper2.writePicture(properties, d1, d2, d5, d6, context.theme, holder);
            pictureshape.linkMap = (BlipRecord) holder.getValue();
            pictureshape.setImageData(data, imagetype);
        } else if (shapeData != null) {
            // The image must be loaded before createPicture, which reads pictureshape.image.
            pictureshape.loadImageData(data, imagetype);
            pictureshape.fillOverride = PresentationPartFactory.createPicture(shapeData, d1, d2, d5, d6, pictureshape.image);
        }
        return pictureshape;
    }

    @Override
    public LineShape addTextShape(PresentationTypes.ConnectorType connector, double d1, double d2, double d3, double d4) {
        LineShape lineshape = super.addTextShape(connector, d1, d2, d3, d4);
        if (properties != null)
            lineshape.extraData = ShapeHelper2.writeLine(properties, d1, d2, d3, d4, context.theme);
        else if (shapeData != null)
            lineshape.fillOverride = PresentationPartFactory.createLine(shapeData, d1, d2, d3, d4);
        return lineshape;
    }

    public void applyCustomGeometry(FreeformShape freeformshape, double d1, double d2, double d3, double d4, TextString object) {
        if (properties != null) {
            // The shape type starts as msosptNotPrimitive before resolveShapeName is given the
            // name, while the shapeData path passes the name itself; both paths turn the size into
            // right and bottom edges, as addPicture does.
            ShapeTypes.ShapeTypeValue shapeinfo = new ShapeTypes.ShapeTypeValue(ShapeTypes.MsoShapeType.msosptNotPrimitive);
            ShapeUtil.resolveShapeName(object, shapeinfo);
            freeformshape.extraData = ShapeHelper2.writeCustomShape(properties, d1, d2, d1 + d3, d2 + d4, shapeinfo.getValue(), context.theme);
        } else if (shapeData != null) {
            freeformshape.fillOverride = PresentationPartFactory.createCustomShape(shapeData, d1, d2, d1 + d3, d2 + d4, object);
        }
    }

    @Override
    public void addShape(ShapeNode3 node) {

        // The record is finished or appended before super.addShape runs; on the properties path
        // only pictures contribute a linkMap, and other shapes pass null.
        if (properties != null) {
            if (node instanceof Shape) {
                BlipRecord linkmap = null;
                if (node instanceof PictureShape)
                    linkmap = ((PictureShape) node).linkMap;
                ShapeHelper2.finishShape(properties, ((Shape) node).extraData, linkmap, context.theme);
            }
        } else
        if (shapeData != null && node instanceof Shape) {
            XmlElement shapematrixxml = null;
            // fillPaint takes precedence over the fillOverride made at creation; a shape with
            // neither adds nothing to shapeData.
            if (((Shape) node).fillPaint != null)
                shapematrixxml = ((Shape) node).fillPaint;
            else
                shapematrixxml = ((Shape) node).fillOverride;
            if (shapematrixxml != null)
                PresentationPartFactory.appendElement(shapeData, shapematrixxml);
        }
        super.addShape(node);
    }

    @Override
    public void insertShape(ShapeNode3 node, int i) {
        if (properties != null) {
            if (node instanceof Shape) {
                // Works like addShape but places the record at index i; unlike addShape, no
                // linkMap is passed for pictures.
                ShapeHelper2.finishShapeAt(properties, ((Shape) node).extraData, i, context.theme);
            }
        } else if (shapeData != null && node instanceof Shape) {
            XmlElement shapematrixxml = ((Shape) node).fillPaint != null ? ((Shape) node).fillPaint : ((Shape) node).fillOverride;
            if (shapematrixxml != null)
                PresentationPartFactory.appendElementAt(shapeData, shapematrixxml, i);
        }
        super.insertShape(node, i);
    }

    @Override
    public void copyTo(Shape3 other) {
        // The cast throws ClassCastException unless other is a ShapeFactory2.
        super.copyTo((ShapeFactory2) other);
    }

    @Override
    public TextString getForeground() {
        // Colors are not stored here but taken from the owner on each call; ShapeHolder overrides
        // both to return its own values.
        return getOwner().getForeground();
    }

    @Override
    public EllipseShape addEllipse(double d1, double d2, double d3, double d4) {
        // The ellipse is built through children directly, and refresh is called after its record
        // is made.
        EllipseShape ellipseshape = children.addEllipse(d1, d2, d3, d4);
        if (properties != null)
            ellipseshape.extraData = ShapeHelper2.writeEllipse(properties, d1, d2, d3, d4, context.theme);
        else
        if (shapeData != null)
            ellipseshape.fillOverride = PresentationPartFactory.createEllipse(shapeData, d1, d2, d3, d4);
        refresh();
        return ellipseshape;
    }

    @Override
    public PositionedShape addEllipseRect(double d1, double d2, double d3, double d4, TextString object) {
        // Reuses the custom-geometry path of addFreeform, so the name given here decides the
        // recorded shape type.
        PositionedShape positionalshape = super.addEllipseRect(d1, d2, d3, d4, object);
        applyCustomGeometry(positionalshape, d1, d2, d3, d4, object);
        return positionalshape;
    }

    @Override
    public Triangle addIsoTriangle(double d1, double d2, double d3, double d4) {
        Triangle triangle = super.addIsoTriangle(d1, d2, d3, d4);
        if (properties != null)
            triangle.extraData = ShapeHelper2.writeTriangle(properties, d1, d2, d3, d4, context.theme, false);
        else if (shapeData != null)
            triangle.fillOverride = PresentationPartFactory.createTriangle(shapeData, d1, d2, d3, d4, false);
        return triangle;
    }

    @Override
    public TextString getBackground() {
        return getOwner().getBackground();
    }

    @Override
    public Group getChildGroup() {
        return super.getChildGroup();
    }

    @Override
    public void onDealloc() {
        super.onDealloc();
    }
}
