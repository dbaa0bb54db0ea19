/*
 * Carries a rendered off-screen view and its slide wrapper from the background task to the UI
 * thread, where updateSlideObject captures the bitmap.
 */
package com.valroro.presentation;

import com.valroro.o2.formula.ShapeGroup4;

class ThumbnailResult {
    final SingleSlideView view;
    final Slide slideObject;
    final ShapeGroup4 slide;

    public ThumbnailResult(SingleSlideView view, Slide slideObject, ShapeGroup4 slide) {
        this.view = view;
        this.slideObject = slideObject;
        this.slide = slide;
    }

    public void updateSlideObject() {
        slideObject.updateThumbnailFromView(view);
    }
}
