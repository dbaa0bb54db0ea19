/*
 * Extends the HWP viewer's inline menu for editing. In view mode both isShowEnabled and
 * setMainInlineMenuItem defer to the superclass. In edit mode buttons are chosen from the caret
 * mode, status bit flags and whether the HWP fragment holds clipboard data. doCut only refreshes
 * the caret position, and doSelectAll selects everything and shows the menu again.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.view.View;

import com.privenex.document.hwp.HwpEditorFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class HwpEditorMainInlineMenu extends HwpViewerMainInlineMenu{
	/**
	 * The casts in both constructors require the fragment to be an HwpEditorFragment, or
	 * construction throws ClassCastException.
	 */
	private HwpEditorFragment mHwpFragment;
	public HwpEditorMainInlineMenu(EvBaseViewerFragment fragment, View v) {
		super(fragment, v);
		
		mPopupMore = new HwpEditorMoreInlineMenu(fragment, this);
		mHwpFragment = (HwpEditorFragment)fragment;
	}

	/**
	 * This constructor does not create mPopupMore, unlike the one above.
	 */
	public HwpEditorMainInlineMenu(EvBaseViewerFragment fragment, View v, BaseObjectProc objectproc) {
		super(fragment, v, objectproc);
		
		mHwpFragment = (HwpEditorFragment)fragment;
	}
	
	@Override
	public boolean isShowEnabled() {
		if( !isViewMode() ) {
			// While editing inside a textbox outside FIND, the menu is hidden and
			// mIsMemoAndHyperlink is cleared.
			if( mFragment.getActionMode() != PhBaseDefine.PhActionMode.FIND && mFragment.IsEditInTextboxMode() ) {
				mIsMemoAndHyperlink = false;
				return false;
			}
		}
		else {
			return super.isShowEnabled();
		}
		
		return true;
	}
	
	@Override
	protected void setMainInlineMenuItem()
	{
		if( isViewMode() ){
			super.setMainInlineMenuItem();
			return;
		}
		
		// Edit mode reads op info through EvInterface rather than EditAPI.
		EV.BWP_OP_INFO bwpOpInfo = EvInterface.getInterface().IGetBWPOpInfo_Editor();
		int nCaretMode = bwpOpInfo.nCaretMode;

		if ( nCaretMode == 1 )
		{
			if( (bwpOpInfo.nStatusOP & 0x400) != 0 &&
					(bwpOpInfo.nStatusOPEx & 1) != 1) {
				AddButton(16);
			}
			if( (bwpOpInfo.nStatusOP & 0x800000) != 0 ) {
				AddButton(2);
			}
			if( (bwpOpInfo.nStatusOP & 0x400000) != 0 ) {
				AddButton(1);
			}
			// Button 4 needs both bit 0x200 and clipboard data held by the HWP fragment.
			if( (bwpOpInfo.nStatusOP & 0x200) != 0  && mHwpFragment.hasClipboardData() ) {
				AddButton(4);
			}
		}
		else if ( nCaretMode == 2 )
		{
		  	// In FIND, button 1 is always added. Buttons 2 and 4 also depend on the fragment's own
		  	// isViewMode, which is checked separately from this menu's.
		  	if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND ){
		  		if( !mFragment.isViewMode() ){
					if ((bwpOpInfo.nStatusOP & 0x800000) != 0) {
						AddButton(2);
					}
		    	}
				AddButton(1);
				if(!mFragment.isViewMode() ){
					if( (bwpOpInfo.nStatusOP & 0x200) != 0  && mHwpFragment.hasClipboardData() ) {
						AddButton(4);
					}
		    	}
			}
			else{
				if( (bwpOpInfo.nStatusOP & 0x400) != 0 &&
						(bwpOpInfo.nStatusOPEx & 1) != 1) {
					AddButton(16);
				}				
				// Outside FIND, a selection always gets buttons 2 and 1 without checking status
				// bits.
				AddButton(2);
				AddButton(1);
				if( (bwpOpInfo.nStatusOP & 0x200) != 0  && mHwpFragment.hasClipboardData() ) {
					AddButton(4);
				}
			}
		}
		else if ( nCaretMode == 4 )
		{
			if( (bwpOpInfo.nStatusOP & 0x800000) != 0 ) {
				AddButton(2);
			}
			if( (bwpOpInfo.nStatusOP & 0x400000) != 0 ) {
				AddButton(1);
			}
			
			AddButton(3);
		}
		else if (mObjectProc.getObjectType() == 2)
		{
			if( (bwpOpInfo.nStatusOP & 0x800000) != 0 ) {
				AddButton(2);
			}
			if( (bwpOpInfo.nStatusOP & 0x400000) != 0 ) {
				AddButton(1);
			}
			// For object type 2, button 4 depends only on clipboard data, not on bit 0x200.
			if( mHwpFragment.hasClipboardData() )
				AddButton(4);
			
			AddButton(3);
		}
		else if( nCaretMode == 6 )
		{
			int objType = mObjectProc.getObjectType();
			
			EV.CARET_INFO caretInfo = EvInterface.getInterface().IGetCaretInfo_Editor();
			
			// When a caret is shown in object mode, only button 4 can be added, and the
			// more-window flag is left unchanged.
			if( caretInfo.bCaret == 1 )
			{
				if( mHwpFragment.hasClipboardData() )
				{
					AddButton(4);
				}
			}
			else
			{
				// cleared when a multi selection contains an object of type 14 or 19
				boolean isInclude = true;
				if( objType == 0 || objType == 6 || objType == 113 )
				{
					if( (bwpOpInfo.nStatusOP & 0x400) != 0 && (bwpOpInfo.nStatusOPEx & 1) != 1 ) {
						AddButton(16);
					}
					if( objType == 113 )
					{
						int cnt =  mObjectProc.getMultiInfo().nObjectCount;
						for (int i = 0; i < cnt; i++) {
							int objtype = mObjectProc.getMultiInfo().mMultiItems[i].mObjectType;
							// One type 14 or 19 item in the multi selection is enough to deny
							// buttons 2 and 1.
							if( objtype == 14 || objtype == 19 ){
								isInclude = false;
								break;
							}
						}
					}
				}
				
				int statusOP = bwpOpInfo.nStatusOP;
				if( objType != 14 && objType != 19 )
				{
					if( isInclude ) {
						if( (statusOP & 0x800000) != 0 ) {
							AddButton(2);
						}
						if( (statusOP & 0x400000) != 0 ) {
							AddButton(1);
						}
					}
					
					// Button 4 also needs a parent view, bit 0x200, and a type other than 6, 15, 9
					// or 96.
					if( mHwpFragment.hasClipboardData() && mParentView != null &&
							objType != 6 && objType != 15 && objType != 9 && objType != 96 &&
							(statusOP & 0x200) != 0 )
					{
						AddButton(4);
					}
				}
				
				// Button 3 is added for every object type except 0, including types 14 and 19.
				if( objType != 0 ) AddButton(3);
				
				// The early returns match the viewer's, so types 0, 8 and 17, and type 10 when
				// wrap type is 1 and rotation is disabled, skip the password check.
				switch(objType){
				case 0:
				case 8:
				case 17:
					return;
				case 10:
					if(EvInterface.getInterface().IGetTextWrapType() == 1 ){
						PhObjectDefine.OBJECT_RECT_INFO rectInfo = mObjectProc.getRectInfo();
						if(rectInfo.bRotationEnabled == 0)
							return;
					}
				}
				if(mFragment.getDocInfo().isPassword() ) mIsShowMoreWindow = false;
			}
		}
	}
	@Override
	protected void doCut() {
		// The input key processor may be absent, in which case the caret position is not
		// refreshed.
		if( mFragment.getScreenView().getInputOnKeyProc() !=null) {
			mFragment.getScreenView().getInputOnKeyProc().updateCaretPos( true, true);
		}
	}
	
	@Override
	protected void doSelectAll()
	{
		// The frame set is cleared before selecting all, and show() then redisplays the menu for
		// the new selection.
		EvInterface.getInterface().IClearFrameSet();
		EvInterface.getInterface().ISelectAll();
		this.show();
	}
}
