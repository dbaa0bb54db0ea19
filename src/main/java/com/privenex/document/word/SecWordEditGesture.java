/*
 * Word edit gesture handling that checks the engine before touches are processed and before
 * surface changes reach it. A touch down first asks the fragment to check and switch the engine,
 * then closes the edit panel on phones, then continues with WordEditGesture's handling.
 */
package com.privenex.document.word;

import android.view.MotionEvent;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.util.Utils;

public class SecWordEditGesture extends WordEditGesture {
    final private String LOG_CAT = "SecWordEditGesture";

    public SecWordEditGesture(DocumentFragment frag, PhSurfaceView view) {
        super(frag, view);
    }
    
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }
    
    @Override
    protected void onShowImeOnSingleTapConfirmed(boolean isCursorMode) {
        super.onShowImeOnSingleTapConfirmed(isCursorMode);
    }
    
    @Override
    public void OnSurfaceChanged(int format, int width, int height, int bpp) {
        super.OnSurfaceChanged(format, width, height, bpp);
    }
    
    @Override
    protected void doEngineProcessOnSurfaceChanged(int format, int width, int height) {
        // Surface changes reach the engine only while the fragment reports it occupied; otherwise
        // the resize is dropped here.
        if( ((EvBaseViewerFragment)mDocumentFragment).isEngineOccupied() ) {
            super.doEngineProcessOnSurfaceChanged(format, width, height);
        }
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        ((EvBaseViewerFragment)mDocumentFragment).checkAndSwitchEngine();
        
        if( Utils.isPhone( mDocumentFragment.getActivity() ) ) {
            mDocumentFragment.onActivityEvent( PhBaseDefine.ActivityMsg.eOnHideEditPanel, 0, 0, 0, 0, 0 );
        }
        
        return super.onTouchDown(event);
    }
}
