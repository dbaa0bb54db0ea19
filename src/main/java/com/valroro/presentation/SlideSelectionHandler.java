/*
 * Receives a slide wrapper whenever its thumbnail or hidden state changes.
 */
package com.valroro.presentation;

public interface SlideSelectionHandler {
    void onSlideChanged(Slide slideObject);
}
