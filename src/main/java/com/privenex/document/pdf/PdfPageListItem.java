/*
 * Holds one page-list entry: a bitmap that may be null and a separate flag for whether an image
 * exists, both set in the constructor and replaceable through setters.
 */
package com.privenex.document.pdf;

import android.graphics.Bitmap;

public class PdfPageListItem {
    
    private boolean mbExistImage = false;
    private Bitmap mImage = null;
    
    public PdfPageListItem(boolean bExistImage, Bitmap bitmap) {
        mbExistImage = bExistImage;
        mImage = bitmap;
    }
    
    public Bitmap getImage()   {
        return mImage;
    }
    
    
    public void setImage(Bitmap image)   {
        mImage = image;
    }
    
    
    public boolean getExistImage() {
        return mbExistImage;
    }
    
    
    public void setExistImage(boolean bExistImage) {
        mbExistImage = bExistImage;
    }
}
