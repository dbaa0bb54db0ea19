package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.Guid;

/**
 * Builds the picture that a binary word-processing document keeps in its data stream for an inline
 * picture (DocumentText.insertPicture): the picture descriptor (size in twips, scale), then the
 * picture as an inline drawing shape (a picture frame whose fill is the first blip after it) and
 * that blip, holding the image.
 */
class ColorCodec {

    public static CompositeRecord2 createPictureShape(FormatConstants.ImageType imageType, short scaleX, short scaleY,
            char widthTwips, char heightTwips, ByteArrayData imageData, ShapeIdAllocator shapes, int shapeId) {
        CompositeRecord2 picture = new CompositeRecord2();
        // 'd': the picture is a drawing shape (no file name comes before it)
        picture.header.info.code = 'd';
        picture.header.packed.code1 = widthTwips;
        picture.header.packed.code2 = heightTwips;
        picture.header.packed.code3 = (char) scaleX;
        picture.header.packed.code4 = (char) scaleY;

        ShapeContainer2 frame = new ShapeContainer2();
        frame.childAnchor = new FlagsRecord4(ShapeTypes.MsoShapeType.msosptPictureFrame);
        frame.childAnchor.shapeId = shapeId;
        frame.childAnchor.hasAnchor = true;
        frame.childAnchor.hasSpt = true;
        frame.clientAnchor = new EndRecord();
        // the frame's blip is the first one after it
        frame.clientAnchor.addEntryWithFlags('\u0104', true, false, 1);
        picture.body.header = frame;

        ShapeTypes.BlipType blipType = ShapeUtil.toBlipType(imageType);
        Guid tag = new Guid();
        tag.generateRandom();
        BlipRecord entry = new BlipRecord(blipType);
        tag.toBytes(entry.blipProps.bytes);
        entry.marker = '\u00ff';
        entry.sizeHeight = 1;
        entry.blipData = newBlip(blipType);
        if (entry.blipData != null) {
            tag.toBytes(entry.blipData.fixedProperties.bytes);
            entry.blipData.propertyCount = -1;
            entry.blipData.complexData = imageData != null ? (ByteArrayData) imageData.retain() : null;
            entry.sizeWidth = entry.blipData.getTotalSize();
        }
        tag.release();
        BinaryIo.insertItem(picture.body.children, entry, false);
        return picture;
    }

    /** The blip record of the image's type (as DocumentText.importBlip makes them); null for types it has none for. */
    private static ShapeProperties2 newBlip(ShapeTypes.BlipType blipType) {
        switch (blipType) {
            case msoblipEMF:
                return new ConnectorShapeProperties();
            case msoblipWMF:
                return new LineShapeProperties();
            case msoblipPICT:
                return new PolygonShapeProperties();
            case msoblipJPEG:
            case msoblipCMYKJPEG:
                return new PictureShapeProperties();
            case msoblipPNG:
                return new ShapeIdProperties();
            case msoblipDIB:
                return new GradientShapeProperties();
            case msoblipTIFF:
                return new TextShapeProperties();
            default:
                return null;
        }
    }
}
