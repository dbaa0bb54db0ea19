/*
 * Overlay that hands each draw callback to the PhDocViewFunction it was built with, which shades
 * the canvas yellow and writes a DEBUG_MODE label on it.
 */
package com.privenex.document.function;

import android.graphics.Canvas;

import com.privenex.office.docview.view.PhViewListener;

class DebugModeOverlay implements PhViewListener.OverlayDrawable
{
    final PhDocViewFunction docView;
    
    DebugModeOverlay( PhDocViewFunction docView )
    {
        this.docView = docView;
    }

    @Override
    public void onDraw( Canvas canvas )
    {
        docView.drawDebugMode( canvas );
    }
}
