package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

/**
 * Lookups inside a DrawingML picture (pic:pic).
 */
class PictureSupport {
    private PictureSupport() {
    }

    /**
     * The transform of a picture (pic:spPr/a:xfrm), which carries its rotation (rot) and flips
     * (flipH, flipV); null when the picture has none.
     */
    public static XmlElement findPictureData(XmlElement picture) {
        XmlElement shapeProperties = picture.findChild("pic:spPr", 0);
        return shapeProperties != null ? shapeProperties.findChild("a:xfrm", 0) : null;
    }
}
