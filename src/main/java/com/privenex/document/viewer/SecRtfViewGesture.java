/*
 * RTF gesture handler that adds the same engine checks as SecDefaultViewGesture. Size changes are
 * forwarded to the engine only while the fragment reports it as occupied. Each touch-down first
 * calls checkAndSwitchEngine and then runs the base handling.
 */
package com.privenex.document.viewer;

import android.view.MotionEvent;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.view.PhSurfaceView;

public class SecRtfViewGesture extends RtfViewGesture {

    public SecRtfViewGesture(DocumentFragment documentFragment, PhSurfaceView phSurfaceView) {
        super(documentFragment, phSurfaceView);
    }

    @Override
    public void OnSurfaceChanged(int nWidth, int nHeight, int nRotation, int nBarVisible) {
        super.OnSurfaceChanged(nWidth, nHeight, nRotation, nBarVisible);
    }

    @Override
    protected void doEngineProcessOnSurfaceChanged(int nWidth, int nHeight, int nRotation) {
        // mDocumentFragment must be an EvBaseViewerFragment, or the cast throws.
        if(((EvBaseViewerFragment)mDocumentFragment).isEngineOccupied()) {
            super.doEngineProcessOnSurfaceChanged(nWidth, nHeight, nRotation);
        }
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        ((EvBaseViewerFragment)mDocumentFragment).checkAndSwitchEngine();
        return super.onTouchDown(event);
    }
}
