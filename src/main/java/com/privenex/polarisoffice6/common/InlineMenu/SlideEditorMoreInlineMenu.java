/*
 * Builds and runs the secondary inline menu for slide editing, and hands the work to the slide
 * viewer menu whenever the view is in view mode. setMoreInlineMenuItems reads the engine's
 * graphic, operation and caret state. It picks the selected object type, then adds button ids by
 * type and by bit flags from the cell status. addButtonofText, addSlideAnimationEditMenu and
 * addHyperlink each add a shared group of buttons. Excute leaves multi-selection first, then
 * handles ids 23, 80 and 100 here and closes the menu and the popup. Any other id goes to the
 * viewer class's Excute.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.engine.api.slide.SlideManagerAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;

public class SlideEditorMoreInlineMenu extends SlideViewerMoreInlineMenu {

	/**
	 * Sets the slide style after the base constructor runs, replacing any style type set there.
	 */
	public SlideEditorMoreInlineMenu( EvBaseViewerFragment fragment, MainInlineMenu menu )
	{
		super(fragment, menu);
		
		// 스타일 지정
		mStyleType = GUIStyleInfo.StyleType.eSlide;
	}
	
	/**
	 * obj is passed on only in view mode; the edit branch reads the selection from the engine
	 * instead.
	 */
	@Override
	void setMoreInlineMenuItems(final int obj) {
		
		if(isViewMode()) {
			super.setMoreInlineMenuItems(obj);
		} else {

			EV.BWP_GRAP_ATTR_INFO pGrapInfo = mInterface.IGetBWPGrapAttrInfo_Editor();
			int mObjectType = mObjectProc.getObjectType();
			EV.BWP_OP_INFO pAutoInfo = EvInterface.getInterface().IGetBWPOpInfo_Editor();
			EV.CARET_INFO nCaretInfo = EvInterface.getInterface().IGetCaretInfo_Editor();
			// a visible caret in caret mode 6 is handled like plain text
			if(pAutoInfo.nCaretMode == 6 && nCaretInfo.bCaret == 1)
			{
				mObjectType = 0;
			}

			// Types not listed below, such as 11 or 12, reach the default branch and add no
			// buttons here.
			switch( mObjectType )
			{
				case 0:
				{
					addButtonofText();
					mObjectProc.getRectInfo();
					// The caret mode is read again through EditAPI, not from pAutoInfo, and button
					// 80 is added only when it equals 1.
					int mCaretMode = EditAPI.getInstance().getBwpOpInfo().nCaretMode;
					if( mCaretMode == 1 )
						AddButton(80);
					addHyperlink();
									
					// A text selection resets multi-select to normal action mode while the menu is
					// built.
					if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT)
						mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
					break;
				}

				case 1:
				{
					// Every button in this case depends on bit 0x20. For status 0x20000420 the
					// case adds 40, 41, 42, 39 and 80, plus 100 when duplication is allowed and 19
					// for doc types 1 or 3.
					int nPropStatus = mInterface.IGetBWPCellStatusInfo();
					if( (nPropStatus & 0x20) != 0 )
					{
						if(SlideManagerAPI.getInstance().canDuplicate())
							AddButton(100);
						AddButton(40);
						AddButton(41);
						if( (nPropStatus & 0x20000000) != 0 )
							AddButton(42);
						if( (nPropStatus & 0x40000000) != 0 )
							AddButton(43);
						if( (nPropStatus & 0x400) != 0 )
							AddButton(39);
						if( mDocType == 1 || mDocType == 3 )
							AddButton(19);
						AddButton(80);
					}
					break;
				}

				case 2:
				{
					int nPropStatus;
					
					// In view-only documents only the status-driven buttons 42, 43 and 39 can
					// appear, and the break skips all edit buttons below.
					if(isOnlyView(mDocType)) {
						nPropStatus = mInterface.IGetBWPCellStatusInfo();
						if( (nPropStatus & 0x20000000) != 0 )
							AddButton(42);
						if( (nPropStatus & 0x40000000) != 0 )
							AddButton(43);
						if( (nPropStatus & 0x400) != 0 )
							AddButton(39);
						break;
					}
					
					if(SlideManagerAPI.getInstance().canDuplicate())
						AddButton(100);
					nPropStatus = mInterface.IGetBWPCellStatusInfo();
					if( (nPropStatus & 0x2000) != 0 )
						AddButton(38);
					if( (nPropStatus & 0x4000) != 0 )
						AddButton(37);
					AddButton(40);
					
					// Bit 0x100 picks 44 in place of 41, so exactly one of the two is added in
					// edit mode.
					if( (nPropStatus & 0x100) != 0 )
						AddButton(44);
					else
						AddButton(41);
					
					if( (nPropStatus & 0x80) != 0 )
						AddButton(85);
					if( (nPropStatus & 0x40) != 0 )
						AddButton(86);
					if( (nPropStatus & 0x20000000) != 0 )
						AddButton(42);
					if( (nPropStatus & 0x40000000) != 0 )
						AddButton(43);
					if( (nPropStatus & 0x400) != 0 )
						AddButton(39);
					
					AddButton(80);
					break;
				}

				case 3:
				{
					if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND) {
						AddButton(30);
						AddButton(81);
					} else {
						addButtonofText();
						AddButton(80);
						addHyperlink();
						
						// Buttons 30 and 81 need marked text; a null or empty marking adds
						// neither.
						String szMarking = EditAPI.getInstance().getMarkingText();
						if( null != szMarking && szMarking.length() > 0 )
						{
							AddButton(30);
							AddButton(81);
						}
					}
					
					// The spell button needs the model flag, a recorded touch rectangle and a
					// misspelled word at the rectangle's top-left corner. The rectangle and the
					// word are stored in the inherited fields.
					if(CMModelDefine.B.USE_SPELL_CHECK()) {
						motionEventRect = mFragment.getMotionEventRect();
						if(motionEventRect != null) {
							mWrongSpell = ExternalAPI.getInstance().getWrongSpell(motionEventRect.left, motionEventRect.top);
							if(mWrongSpell != null)
								AddButton(68);
						}
					}
					break;
				}

				// Types 4 and 27 share one list, and 60 and 34 are added only when isOnlyView does
				// not report the document as view-only.
				case 4:
				case 27:
				{
					if(SlideManagerAPI.getInstance().canDuplicate())
						AddButton(100);
					if(!isOnlyView(mDocType)) {
						AddButton(60);
						AddButton(34);
					}
					if( (mInterface.IGetBWPCellStatusInfo() & 0x400) != 0 )
						AddButton(39);
					AddButton(80);
					break;
				}

				case 5:
				case 25:
				{
					if(SlideManagerAPI.getInstance().canDuplicate())
						AddButton(100);
					if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT)
						AddButton(60);
					AddButton(71);
					addSlideAnimationEditMenu();
					addHyperlink();
					
					// Button 33 needs both the engine's replacement flag and a document that is
					// not view-only.
					if(pGrapInfo.bReplacementAllowed != 0 && !isOnlyView(mDocType))
						AddButton(33);
					AddButton(34);
					
					if(mObjectProc.getRectInfo().bRotationEnabled != 0)
						AddButton(35);
					AddButton(36);
					AddButton(80);
					AddButton(94);
					break;
				}
					
				case 6:
				case 7:
				case 9:
				case 18:
				case 96:
				case 196:
				{
					// Multi-select or a text wrap type of 1 skips button 60, and also 100, which
					// otherwise appears only for type 6.
					if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT 
						&& (!(mInterface.IGetTextWrapType() == 1)))
					{
						if(6 == mObjectProc.getObjectType() && SlideManagerAPI.getInstance().canDuplicate())
							AddButton(100);
						AddButton(60);
					}
					
					AddButton(71);
					addSlideAnimationEditMenu();
					AddButton(80);
					addHyperlink();
					
					// Button 34 is left out when the screen view's object control type is 9.
					if( mFragment.getScreenView().GetObjCtrlType() != 9 )
						AddButton(34);
					
					if( mObjectProc.getRectInfo().bRotationEnabled != 0 )
						AddButton(35);
					break;
				}

				case 8:
				{
					if(SlideManagerAPI.getInstance().canDuplicate())
						AddButton(100);
					if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT)
						AddButton(60);
					AddButton(71);
					addSlideAnimationEditMenu();
					AddButton(70);
					AddButton(80);
					addHyperlink();
					AddButton(34);
					break;
				}

				case 10:
				{
					if(SlideManagerAPI.getInstance().canDuplicate())
						AddButton(100);
					// Multi-select hides 60, the rotate button and the animation group, leaving
					// duplicate, grouping and 80.
					if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT) {
						AddButton(60);
						
						if( mObjectProc.isRotatable() )
							AddButton(35);
						AddButton(71);
						addSlideAnimationEditMenu();
					}
					
					if( mInterface.IGetTextWrapType() != 1 )
					{
						// Both branches add 46, so it appears for a group or for a group inside a
						// multi-selection.
						if(mObjectProc.isGroupInMulti()) {
							AddButton(46);
						} else if(mObjectProc.isGroup()) {
							AddButton(46);
						}
					}
					
					AddButton(80);
					break;
				}

				case 13:
				{
					AddButton(71);
					addSlideAnimationEditMenu();
					AddButton(80);
					AddButton(34);
					break;
				}

				case 14:
					AddButton(34);
					break;

				case 15:
				{
					if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT 
						&& (!(mInterface.IGetTextWrapType() == 1)))
						AddButton(60);
					
					AddButton(71);
					addSlideAnimationEditMenu();
					AddButton(34);
					
					if( mObjectProc.getRectInfo().bRotationEnabled != 0 )
						AddButton(35);
					break;
				}
					
				case 16:
				{
					if(SlideManagerAPI.getInstance().canDuplicate())
						AddButton(100);
					AddButton(60);
					AddButton(71);
					addSlideAnimationEditMenu();
					AddButton(34);
					AddButton(80);
					break;
				}

				// Grouping buttons: 45 needs isGroupEnable, and 46 follows the same group test as
				// type 10, without the wrap check.
				case 113:
				{
					if(SlideManagerAPI.getInstance().canDuplicate())
						AddButton(100);
					if(mObjectProc.isGroupEnable())
						AddButton(45);
					
					if(mObjectProc.isGroupInMulti()) {
						AddButton(46);
					} else if(mObjectProc.isGroup()) {
						AddButton(46);
					}
					
					AddButton(80);
					
					if( mObjectProc.isRotatable() )
						AddButton(35);
					break;
				}
				default:
					break;
			}
		}
	}
	
	/**
	 * Returns true when this class or a base class handled the id.
	 */
	@Override
	protected boolean Excute(int nId) {
		boolean bret = false;
		
		// Multi-select is turned off in both the shape engine and the fragment before any id runs,
		// including ids passed on to the base class.
		if ( null != mFragment && mFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT ){
			ShapeAPI.getInstance().setMultiSelection(false);
			mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
		}
		switch( nId )
		{
		case 23:
			mFragment.onInlineMenuEvent(nId);
			bret = true;
			break;
		case 80:
			MemoAPI.getInstance().insertMemo(mActivity, null);
			mCallbackListener.onActivityMsgProc(15, 0, 0, 0, 0, 0);
			bret = true;
			break;
		case 100:
			SlideManagerAPI.getInstance().doDuplicate();
			bret = true;
			break;
		}
		
		if( !bret )
		{
			bret = super.Excute( nId );
		}
		else
		{
			// After a local action the items are reset and both menus are dismissed. The isShowing
			// check avoids dismissing a popup that is already hidden.
			InitItem();
			super.dismiss();
			
			if( mPopupMenu.isShowing() )
				mPopupMenu.dismiss();
		}
		
		return bret;
	}

	/**
	 * In edit mode, adds buttons from bit 0x20 of the cell status and from bits of the operation
	 * status nStatusOP.
	 */
	@Override
	protected void addButtonofText() {
		if(isViewMode()) {
			super.addButtonofText();
		} else {
			int mOperationState = EditAPI.getInstance().getBwpOpInfo().nStatusOP;
			int nPropStatus = mInterface.IGetBWPCellStatusInfo();
			if( (nPropStatus & 0x20) != 0 )
				AddButton(87);
			
			// Bit 0x8000 controls both 20 and 19, and each of them also needs the fragment to be
			// out of view mode. For nStatusOP 0x18000 this adds 20, 21 and 19 in that order.
			int addButtonFlag = (mOperationState & 0x8000) ;
			if( addButtonFlag == 0x8000 && !mFragment.isViewMode() ) 
				AddButton(20);
			addButtonFlag = (mOperationState & 0x10000);
			if( addButtonFlag == 0x10000 )
				AddButton(21);
			addButtonFlag = (mOperationState & 0x8000);
			if( addButtonFlag == 0x8000 && !mFragment.isViewMode() )
				AddButton(19);
			// Button 80 depends on bit 0x40000 only when reflow text is off.
			if(!mFragment.isReflowText()) {
				addButtonFlag = (mOperationState & 0x40000);
				if( addButtonFlag == 0x40000 )
					AddButton(80);
			}
			
			if(MemoAPI.getInstance().isMemoEditable())
				AddButton(22);
		}
	}
	
	/**
	 * Adds 72 only when the FRAME animation count for index 0 is above zero.
	 */
	private void addSlideAnimationEditMenu() {
		if(SlideAPI.getInstance().getSlideAnimationCount(SlideAPI.ANIMATION_COUNT_TYPE.FRAME, 0) > 0) {
			AddButton(72);	
		}
		
	}
	
	/**
	 * Runs only when isHyperlink is already set. It loads the link info once and reuses the cached
	 * mHyperLinkInfo after that.
	 */
	private void addHyperlink() {
		if( isHyperlink ) {
			if(mHyperLinkInfo == null) {
				mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
				isHyperlink = true;
			}
			
			if(mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed ) {
				// Lower-casing makes the scheme tests case-insensitive. http, https, file and
				// mailto links get 23, and 24 as well when the link is not automatic.
				String szTemp = mHyperLinkInfo.szHyperLink.toLowerCase();
				
				if(szTemp.length() > 0) {
					if( szTemp.startsWith("http:") ||
						szTemp.startsWith("https:") ||
						szTemp.startsWith("file:") ||
						szTemp.startsWith("mailto:")) {
						
						AddButton(23);
						
						if (!mHyperLinkInfo.bAutoHyper) {
							AddButton(24);
						}
					} else if( szTemp.startsWith("ftp:")) {						
						if (!mHyperLinkInfo.bAutoHyper) {
							AddButton(24);
						}
					} else if(B2BConfig.USE_CustomScheme() && szTemp.contains("://")) {
						AddButton(23);
						
						if (!mHyperLinkInfo.bAutoHyper) {
							AddButton(24);
						}
					}
				} else if(isSlideLink()) {
					AddButton(23);
					if (!mHyperLinkInfo.bAutoHyper) {
						AddButton(24);
					}
				}	
			}
		}
	}
	
}
