package com.valroro.iphone;

import android.graphics.Point;

/**
 * Zoom observers get notified when the zoom state changes.
 */

public interface ZoomListener
{
    /**
     * Called to notify that the zoom state changes.
     * @param zoomLevel The current zoom level of the calling zoom scroller.
     */
    void onZoomEnd( FullScrollView scrollView , float zoomLevel );

    /**
     * Paired with onZoomEnd, which receives the final zoom level; onZoomStep gets the intermediate
     * levels.
     */
    void onZoomStart( FullScrollView scrollView );

    void onZoomStep( FullScrollView scrollView , float zoomLevel );

    void onViewportChanged( int componentWidth, int componentHeight, int centerX, int centerY );

    void onScrollOffset( Point offset );

    /**
     * The listener supplies the scale factor used while zooming.
     */
    float getScaleFactorForZooming();

}
