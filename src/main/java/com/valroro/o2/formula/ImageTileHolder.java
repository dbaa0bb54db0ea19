/*
 * Keeps a width, a height and a retained image vector, and gives the image back when the holder is
 * deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class ImageTileHolder extends RefCounted {

    public ImageTileHolder(int iWidth, int iHeight, ObjectVector oImage) {
        this.width = iWidth;
        this.height = iHeight;
        this.image = (ObjectVector) (oImage != null ? oImage.retain() : null);
    }

    @Override
    public void onDealloc() {
        // clearAll runs before the null check and release, so it is passed null when no image was
        // given.
        BinaryIo.clearAll(this.image);
        if (this.image != null) {
            this.image.release();
            this.image = null;
        }
    }

    public int width;
    public int height;
    public ObjectVector image;
}
