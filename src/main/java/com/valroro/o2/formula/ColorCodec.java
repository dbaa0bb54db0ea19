package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.ScaledItem;

/**
 * The record a binary word-processing document keeps in its data stream for an inline picture
 * (DocumentText.insertPicture), given its type, scale, size in twips and image: built as
 * DocumentUtils.createPictureShapeFromRecord builds it for a picture item, the frame's blip being
 * the first after it.
 */
class ColorCodec {

    public static CompositeRecord2 createPictureShape(FormatConstants.ImageType imageType, short scaleX, short scaleY,
            char widthTwips, char heightTwips, ByteArrayData imageData, ShapeIdAllocator shapes, int shapeId) {
        ScaledItem item = new ScaledItem();
        item.itemType = imageType;
        item.scaleX = (char) scaleX;
        item.scaleY = (char) scaleY;
        item.width = (short) widthTwips;
        item.height = (short) heightTwips;
        item.setData(imageData);
        CompositeRecord2 picture = DocumentUtils.createPictureShapeFromRecord(item, shapeId, 1);
        item.release();
        return picture;
    }
}
