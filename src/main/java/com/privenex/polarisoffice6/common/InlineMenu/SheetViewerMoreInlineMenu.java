/*
 * Builds the extra ("more") inline menu for a spreadsheet viewer and runs a sheet hyperlink when
 * one is chosen. setMoreInlineMenuItems picks hyperlink and memo buttons from the selected
 * object's type. addSheetHyperlinkButton fetches the hyperlink info once and caches it in
 * mHyperLinkInfo. addSheetMemoButton chooses among buttons 88, 22 and 80 from view mode, sheet
 * protection and whether memo text exists. Excute handles IDs 23 and 62 itself and passes every
 * other ID to the parent.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.define.CMModelDefine;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;

public class SheetViewerMoreInlineMenu extends MoreInlineMenu {
	
	protected SheetEditorFragment mSheetFragment = null;

	public SheetViewerMoreInlineMenu(EvBaseViewerFragment fragment,	MainInlineMenu parent) {
		super(fragment, parent);
		
		// The cast throws ClassCastException unless the fragment is a SheetEditorFragment.
		mSheetFragment = (SheetEditorFragment)fragment;
	}

	@Override
	void setMoreInlineMenuItems(int nSelectionType) {
		
		int nObjectType = mObjectProc.getObjectType();
		
		switch ( nObjectType ) {
		case 0:
			
			// For object type 0, buttons are added only while the fragment is in FIND action mode.
			if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND ) {
				if( isHyperlink )
					addSheetHyperlinkButton(true);

				addSheetMemoButton();
			}
			
			break;
			
		case 1:
		case 2:
			
			if( isHyperlink )
				addSheetHyperlinkButton(true);
			
			addSheetMemoButton();
			break;
			
		// These object types get at most the hyperlink button and never a memo button.
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 18:
		case 96:
		case 196:
			if(isHyperlink)
				addSheetHyperlinkButton(true);
			
			break;
		}
		
	}

	/** 
	 * 스프레드시트 하이퍼링크 버튼 추가.
	 * @param bHLText : 단축메뉴에서 사용할지 여부. 
	 */
	protected void addSheetHyperlinkButton(boolean bHLText) {
		
		// The info is fetched only on the first call and then reused, and isHyperlink is forced
		// true once it is fetched.
		if( mHyperLinkInfo == null ) {
			mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
			isHyperlink = true;
		}
		
		if( mHyperLinkInfo.oSheetLinkType == HyperLinkAPI.SHEET_LINKTYPE.NONE )
			return;
		
		AddButton(23);
		
		// 단축메뉴가 아닌 상태에서만...
		if (bHLText == false) {
			// Button 24 needs bHLText false and both configuration checks. Both calls in this
			// class pass true, so only button 23 is added here.
			if(CMModelDefine.B.USE_HYPERLINK() && B2BConfig.USE_DisableHyperLinkMenu() == false) {
				AddButton(24);
			}
		}
	}
	
	protected void addSheetMemoButton() {
		
		// Documents whose extension type is 17 get no memo button.
		if( mSheetFragment.getDocInfo().getDocExtType() == 17 )
			return;

	
		// Existing memo: button 88 in view mode or on a protected sheet, otherwise 22. No memo:
		// button 80 only when editing an unprotected sheet.
		if( mSheetFragment.isViewMode() && isMemo() ) {
			AddButton(88);
		}else if( isMemo() ) {
			if( mSheetFragment.IsProtectSheet() )
				AddButton(88);
			else
				AddButton(22);
		} else {
			if( !mSheetFragment.isViewMode() && !mSheetFragment.IsProtectSheet() ) {
				AddButton(80);
			}
		}
	}
	
	protected boolean isMemo() {
		String szText = MemoAPI.getInstance().getMemo();
		if( szText != null && szText.length() > 0 )
			return true;
		
		return false;
	}
	
	@Override
	protected void addButtonofText () {

	}


	@Override
	protected boolean Excute(int nButtonID) {
		boolean bRet = false;
		
		switch (nButtonID) {
		case 23:
			// ID 23 counts as handled even when the link is not run, so the menu still closes.
			if( isHyperlink && mActivity != null )
				excuteSheetHyperlink();
			
			bRet = true;
			break;
			
		case 62:
			// bRet stays false here, so after the link runs, ID 62 is also passed to the parent's
			// Excute.
			excuteSheetHyperlink();
			break;
		}
		
		if( !bRet )
			bRet = super.Excute(nButtonID);
		else {
			InitItem();
			super.dismiss();
			
			if( mPopupMenu.isShowing() )
				mPopupMenu.dismiss();
		}
		return bRet;
	}
	
	protected void excuteSheetHyperlink() {

		HyperLinkAPI.HyperLinkInfo sInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
		
		if(Utils.isAboveN() && sInfo != null && sInfo.szHyperLink.toLowerCase().startsWith("file:")){
			return;
		}
		
		if( sInfo != null && sInfo.oSheetLinkType != HyperLinkAPI.SHEET_LINKTYPE.NONE ) {
			switch( sInfo.oSheetLinkType ) {
			case URL:
				HyperLinkAPI.getInstance().runHyperlink(mActivity, sInfo.szHyperLink);
				break;
			case MAIL:
				ExternalAPI.getInstance().runEmail(mActivity, sInfo.szHyperLink);
				break;
			case PHONE:
				ExternalAPI.getInstance().runSMS(mActivity, sInfo.szHyperLink);
				break;
			case SHEETCELL:
				HyperLinkAPI.getInstance().runHyperLinkInSheetCell();
				// The tab bar is refreshed after the in-book cell jump.
				mSheetFragment.onSheetTabBarEvent( SheetTabBarDefine.SheetTabBarCmd.REFRESH );				
				break;
			case CURBOOK:
				// Same-book links are passed to the activity callback as message 46, carrying the
				// whole info object.
				mCallbackListener.onActivityMsgProc( 46, 0, 0, 0, 0, sInfo );
				break;
			case NONE:
				break;
			
			}
		}
	
	}
	
	
}
