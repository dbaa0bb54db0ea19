/*
 * Word editor fragment that wires Sec variants of the document edit functions, gesture control,
 * print helper and inline menu onto the shared EvBaseView.
 */
package com.privenex.document.word;

import com.privenex.document.baseframe.gesture.SecGestureEditCtrl;
import com.privenex.document.function.SecDocEditFunction;
import com.privenex.document.function.print.SecPrintHelper;
import com.privenex.office.docview.EvBaseView;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.SecWordEditorMainInlineMenu;

public class SecWordEditFragment extends WordEditorFragment {

    @Override
    protected void onCreateBase() {
        // mSurfaceView and mView refer to the same EvBaseView, and both are set before
        // onCreateBaseExt and the helpers below are created.
        mSurfaceView = (EvBaseView)findViewById(R.id.EvBaseView);
        mView = (EvBaseView)mSurfaceView;
        onCreateBaseExt();
        mDocFunction = new SecDocEditFunction( this );
        mGestureCtrl = new SecGestureEditCtrl(this);
        mPrintHelper = new SecPrintHelper(this);
    }
    
    @Override
    public MainInlineMenu getInlineMenu() {
        // Created once, on first request, and reused afterwards.
        if( mEditorInlineMenu == null ) {
            mEditorInlineMenu = new SecWordEditorMainInlineMenu(this , mView);
        }
        return mEditorInlineMenu;
    }
}
