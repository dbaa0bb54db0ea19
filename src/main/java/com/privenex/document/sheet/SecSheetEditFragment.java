/*
 * Sheet editor fragment that plugs Sec-prefixed pieces into the inherited editor. onCreateBase
 * builds the document function, gesture controller and print helper; other overrides supply the
 * popups, inline menu, action bar and the intent for SecSheetCFActivity. Showing the keypad
 * adjusts the function buttons, hides the main action bar on phones, sets edit mode 4 and focuses
 * the function input. The popups and inline menu are built on first use and reused afterwards.
 */
package com.privenex.document.sheet;

import android.content.Intent;
import android.view.View;

import com.privenex.document.baseframe.gesture.SecGestureEditCtrl;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extention.actionbar.SecPhEditActionBar;
import com.privenex.document.function.SecDocEditFunction;
import com.privenex.document.function.print.SecPrintHelper;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.sheet.popupwindows.SecSheetFunctionListPopupWindow;
import com.privenex.document.sheet.popupwindows.SecSheetFunctionPopupWindow;
import com.privenex.office.docview.EvBaseView;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.SecSheetEditorMainInlineMenu;
import com.privenex.util.ImmManager;
import com.privenex.util.Utils;

public class SecSheetEditFragment extends SheetEditorFragment {

	@Override
	protected void onCreateBase() {
		// One view is stored in both mSurfaceView and mView, and both are set before
		// onCreateBaseExt and the helpers below are created.
		mSurfaceView = (EvBaseView)findViewById(R.id.EvBaseView);
		mView = (EvBaseView)mSurfaceView;
		
		onCreateBaseExt();
		
		mDocFunction = new SecDocEditFunction(this);
		mGestureCtrl = new SecGestureEditCtrl(this);
		mPrintHelper = new SecPrintHelper(this);
	}
	
	@Override
	public void onShowKeypad() {
		// While function input is active, the save button is hidden, the save-OK button is shown,
		// and message 256 goes to the event handler.
		if(	GetFunctionStatus() )	{
			mFunctionSaveButton.setVisibility(View.GONE);
			mFunctionSaveOkButton.setVisibility(View.VISIBLE);
			mEventHandler.sendEmptyMessage(256);
		}
        
		if( Utils.isPhone( getActivity() ) ) {
 			getMainActionBar().hide(false); 
		}		
		setVisibilityFunctionMenu(View.VISIBLE);
		setEditMode(4);
		// Focus and the keyboard are requested in a posted Runnable, so they run on a later pass
		// of the view's thread, after the visibility and mode changes above.
		mMainFunctionEditText.post( new Runnable()	{
        	public void run()	{
     	        if( !mMainFunctionEditText.isFocused() )
     	        	mMainFunctionEditText.requestFocus();
     	       	ImmManager.showDisposableIme(getActivity());
    		} 
        });
	}
	
	/**
     * method description : Function popup 생성 및 Dialog 설정.
     * function : makeFunctionPopup, setOnFunctionPopupWindowListener, show
     */
	@Override
    public void makeFunctionPopup()
    {
        // The popup is built, wired to its listeners and marks the function button selected only
        // on the first call; later calls just show the same instance.
        if( mFunctionPopup == null ) 
        {
        	mFunctionPopup = new SecSheetFunctionPopupWindow( this, mFunctionButton );
        	mFunctionPopup.setOnFunctionPopupWindowListener(mFunctionPopupListener);
        	mFunctionPopup.setOnDismissListener(mDismissListener);
        	mFunctionButton.setSelected(true);
        }
        mFunctionPopup.show();
    }
	
    @Override
    public void makeSelectedFunctionPopup( int nType )
    {
        // nType is used only when the list popup is first built; a later call with a different
        // nType shows the existing popup unchanged.
        if ( mFunctionListPopup == null )
        {
            mFunctionListPopup = new SecSheetFunctionListPopupWindow( getActivity(), mFunctionButton, nType );
            mFunctionListPopup.setOnFunctionListPopupWindowListener(mFunctionListPopupListener);
            mFunctionListPopup.setOnDismissListener(mDismissListener);
        }
        mFunctionListPopup.show();
    }
    
	@Override
	public MainInlineMenu getInlineMenu() {
		if(mEditorInlineMenu == null)
		{
			mEditorInlineMenu = new SecSheetEditorMainInlineMenu(this, mView);
		}
		return mEditorInlineMenu;
	}

	@Override
	protected Intent getSheetCFIntent() {
		return citrix.android.content.Intent.createObject(getActivity(), SecSheetCFActivity.class);
	}
	
	@Override
	protected PhEditActionBar getPhEditActionbar() {
		// The action bar gets this fragment and the path the document was opened from, read from
		// mDocInfo.
		return new SecPhEditActionBar( this, mDocInfo.getOpenPath() );
	}
}
