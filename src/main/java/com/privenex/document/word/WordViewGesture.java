/*
 * Word view gestures that use the shared edit gesture handling but raise the minimum zoom in
 * reflow text mode.
 */
package com.privenex.document.word;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.docview.view.PhSurfaceView;

public class WordViewGesture extends EvEditGestureProc {

    public WordViewGesture(DocumentFragment frag, PhSurfaceView view) {
        super(frag, view);
    }
    
    @Override
    protected int getMinzoom() {
        
        int minzoom = super.getMinzoom();
        // reflow text mode keeps a higher minimum zoom
        if( mDocumentFragment.isReflowText() && minzoom < 1000 )
            minzoom = 1000;
        
        return minzoom;
    }

}
