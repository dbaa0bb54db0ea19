/*
 * Sheet main inline popup: it decides whether the popup may show, picks its one button from the
 * selected object type, positions it, and handles copy, cut and hyperlinks. It holds the copy and
 * format-copy flags that the secondary menu reads to offer paste buttons, and both flags are
 * cleared when the popup window is finalized.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.view.View;

import com.privenex.document.sheet.SheetEditGesture;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;

public class SheetViewerMainInlineMenu extends MainInlineMenu {

    public SheetViewerMainInlineMenu(EvBaseViewerFragment fragment, View view ) 
    {
        super( fragment, view );
        // The secondary menu receives this instance as its main menu, which lets it read the copy
        // flags.
        mPopupMore = new SheetViewerMoreInlineMenu(fragment, this);
    }
    
    /**
     * This constructor does not create a secondary menu here.
     */
    public SheetViewerMainInlineMenu(EvBaseViewerFragment fragment, View view, BaseObjectProc objProc )
    {super(fragment, view, objProc);}
    
    private boolean mIsCopied;
    private boolean mIsFormatCopied;
    
    public boolean isCopied() { return mIsCopied; }
    public boolean isFormatCopied() { return mIsFormatCopied; }
    public void setFormatCopied(boolean isCopied) { mIsFormatCopied = isCopied; }
    
    @Override
    public void finalizePopupMenuWindow() {
    	// Clearing the flags keeps a later popup from offering paste or format-paste left over
    	// from an earlier one.
    	mIsCopied = false;
    	mIsFormatCopied = false;
    	super.finalizePopupMenuWindow();
    }
    
    @Override
    public boolean isShowEnabled() {
    	// edit 중에는 노출 안시킨다.
    	if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.FIND && mFragment.IsEditInTextboxMode() ) {
    		// Clearing this flag stops updateSelectRect from taking its memo-and-hyperlink branch
    		// later.
    		mIsMemoAndHyperlink = false;
    		return false;
    	}
    	return true;
    }
    
    @Override
    protected void setMainInlineMenuItem() {
    	SheetEditorFragment mFragment = (SheetEditorFragment)this.mFragment;
    	int objectType = mObjectProc.getObjectType();
    	
		// The keypad is hidden before the button is chosen.
		mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHEET_HIDE_KEYPAD, 0, 0, 0, 0, 0);
		
		// false when a multi-selection contains an object of type 14 or 19
		boolean isFindImageOrShapes = true; 
		
		// The scan stops at the first multi-selected item of type 14 or 19.
		if(objectType == 113) {
			int count = mObjectProc.getMultiInfo().nObjectCount;
			for(int i = 0 ; i < count ; i++) {
				int type = mObjectProc.getMultiInfo().mMultiItems[i].mObjectType;
				if(type == 14 || 
				   type == 19) {
					isFindImageOrShapes = false;
					break;
				}
			}
		}
		
		// A single object of type 14 or 19 gets no button. With protection or a pivot table,
		// button 1 also needs a base type other than 1. Otherwise it needs only that no 14/19 item
		// was found.
		if(objectType == 14 || objectType == 19 ) {
			return;
		} else {
			if( mFragment.IsProtectSheet() || mFragment.IsPivotTableInDoc() ) {
				if(mObjectProc.getObjectInfo().mBaseType != 1 && isFindImageOrShapes) {
	    			AddButton(1);
	    		}
			} else if(isFindImageOrShapes) {
				AddButton(1);
			}
		}
    }
    
	@Override
	protected void doCopy() {
		// Only object type 1 sets the flag, and it stays set until finalizePopupMenuWindow clears
		// it.
		if(mObjectProc.getObjectType() == 1) {
			mIsCopied = true;
		}
	}
	
	@Override
	protected void doCut() {
		// no op
	}
	
	@Override
	protected void doRunHyperlink() {
		HyperLinkAPI.HyperLinkInfo info = HyperLinkAPI.getInstance().getHyperLinkInfo();
		
		if( info != null ) {
			// NONE returns at once. URL, MAIL and PHONE pass the link string to an outside
			// handler, and CURBOOK sends message 46 with the whole info object.
			if( info.oSheetLinkType == HyperLinkAPI.SHEET_LINKTYPE.NONE )
				return;
			
		    switch( info.oSheetLinkType )
	        {
	            case URL:
	            	HyperLinkAPI.getInstance().runHyperlink(mActivity, info.szHyperLink);
	            	break;
	            case MAIL:
	            	ExternalAPI.getInstance().runEmail(mActivity, info.szHyperLink);
	            	break;
	            case PHONE:
	            	ExternalAPI.getInstance().runSMS(mActivity, info.szHyperLink);
	            	break;
	            case CURBOOK:
					( (SheetEditorFragment)mFragment ).onActivityMsgProc( 46, 0, 0, 0, 0, info);
	            	break;
	            // The sheet tab bar is refreshed after the engine follows an in-sheet link.
	            case SHEETCELL:
	            	HyperLinkAPI.getInstance().runHyperLinkInSheetCell();
	            	((SheetEditorFragment)mFragment).onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.REFRESH);
	            	break;
	            default:
	            	break;
	        }
		}
	}

	@Override
	protected boolean updateSelectRect() {
		boolean isUpdate = false;
		
		// The memo/hyperlink range is used for one update only, then the flag is cleared.
		if(mIsMemoAndHyperlink) {
			PhObjectDefine.OBJECT_INFO objInfo = mObjectProc.getObjectInfo();
			isUpdate = setRect(objInfo.startRangePoint.x, objInfo.startRangePoint.y , objInfo.endRangePoint.x, objInfo.endRangePoint.y);
			mIsMemoAndHyperlink = false;
		} else {
			PhObjectDefine.OBJECT_INFO objInfo = mObjectProc.getObjectInfo();
			// Types 11 and 12 anchor a zero-size rect at the last gesture point.
			if(objInfo.mObjectType == 11 || objInfo.mObjectType == 12  ) {
				int x = ((SheetEditGesture)mFragment.getScreenView().getGestureProc()).getXforPopup();
				int y = ((SheetEditGesture)mFragment.getScreenView().getGestureProc()).getYforPopup();
				isUpdate = setRect(x, y , x, y);
			} else {
				// In find mode the popup sits below the active range, centred by integer division.
				// For example, nLeft 100 and nRight 301 give x 200, with y at nBottom.
				if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND) {
					int x = (((SheetEditorFragment)mFragment).getCellInfo().tActiveRange.nLeft + ((SheetEditorFragment)mFragment).getCellInfo().tActiveRange.nRight) / 2;
					int y = ((SheetEditorFragment)mFragment).getCellInfo().tActiveRange.nBottom;	
					isUpdate = setRect(x, y , x, y);
				} else {
					if(setRect(objInfo.startRangePoint.x, objInfo.startRangePoint.y , objInfo.endRangePoint.x, objInfo.endRangePoint.y))
						isUpdate = true;
				}
			}
		}
		return isUpdate;
	}
	@Override
	protected void disableMultiSelectionMode() {
		// This is the same step Excute in the editor's secondary menu runs before dispatching a
		// command.
		if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT) {
			ShapeAPI.getInstance().setMultiSelection(false);
			mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
		}
	}
}
