/*
 * Sets up an HWP editor fragment that replaces the parent's base setup. It binds the document view
 * and uses Sec variants of the document function, gesture control and print helper. It also builds
 * a Sec inline menu on demand.
 */
package com.privenex.document.hwp;

import com.privenex.document.baseframe.gesture.SecGestureEditCtrl;
import com.privenex.document.function.SecDocEditFunction;
import com.privenex.document.function.print.SecPrintHelper;
import com.privenex.office.docview.EvBaseView;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.SecHwpEditorMainInlineMenu;

public class SecHwpEditFragment extends HwpEditorFragment{	

	@Override
	protected void onCreateBase()
	{
		// SurfaceView
		mSurfaceView = (EvBaseView)findViewById( R.id.EvBaseView );
		// One view object is held under both fields. onCreateBaseExt runs only after both are set.
		mView = (EvBaseView)mSurfaceView;
		onCreateBaseExt();	
				
		mDocFunction = new SecDocEditFunction( this );
		mGestureCtrl = new SecGestureEditCtrl( this );
		mPrintHelper = new SecPrintHelper( this );
	}	
	
	@Override
	public MainInlineMenu getInlineMenu() {
		// Built on the first request and reused on every later call.
		if ( mEditorInlineMenu == null ){
			mEditorInlineMenu = new SecHwpEditorMainInlineMenu( this, mView );
		}
		return mEditorInlineMenu;
	}
}
