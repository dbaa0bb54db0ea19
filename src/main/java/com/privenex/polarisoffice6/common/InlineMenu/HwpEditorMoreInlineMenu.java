/*
 * Builds and runs the editing-mode "more" inline popup, reusing the viewer menu whenever the
 * fragment is in view mode. setMoreInlineMenuItems reads the object type from mObjectProc and adds
 * buttons from engine status bits, hyperlink info, spell-check and trace state, through helpers
 * such as addButtonofText, addHyperLink and addButtonTrackReview. Excute handles ids 23 and 80
 * itself and passes every other id to the viewer menu. Every id except 35 first leaves
 * multi-select mode, and a locally handled id closes this menu and mPopupMenu.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.define.CMModelDefine.B;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.engine.api.trace.TraceAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class HwpEditorMoreInlineMenu extends HwpViewerMoreInlineMenu
{
	public HwpEditorMoreInlineMenu(EvBaseViewerFragment fragment, MainInlineMenu mainMenu)
	{
		super(fragment, mainMenu);
	}

	/**
	 * Any id other than 35 ends shape multi-selection and returns the action mode to NORMAL before
	 * the action runs, but only when mActivity is set. Id 35 keeps multi-select active.
	 */
	@Override
	protected boolean Excute(int id)
	{
		boolean isExceuted = false;
		if(mActivity != null) {
			if (mFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT && id != 35) {
                ShapeAPI.getInstance().setMultiSelection(false);
                mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
            }
        }
		switch (id)
		{
			case 23:
				// Id 23 counts as handled even when there is no hyperlink or no activity, so the
				// menu still closes and the parent never receives id 23.
				if (isHyperlink && mActivity != null)
				{
					excuteHyperlink();
				}
				isExceuted = true;
				break;
			case 80:
				// Inserts a memo with a null second argument, then reports message 15 with 80 as
				// the last argument to the callback listener.
				MemoAPI.getInstance().insertMemo(mActivity,null);
				mCallbackListener.onActivityMsgProc(15,0,0,0,0,80);
				isExceuted = true;
				break;
			default:
				break;
		}

		// Only ids not handled above reach the parent, and its return value becomes this method's
		// result.
		if (!isExceuted) {
			isExceuted = super.Excute(id);
		}
		else {
			// InitItem runs before this menu is dismissed. mPopupMenu is dismissed only if it is
			// still showing, so calling it twice is avoided.
			InitItem();
			super.dismiss();
			if (mPopupMenu.isShowing()) {
				mPopupMenu.dismiss();
			}
		}

		return isExceuted;
	}

	/**
	 * Acts only when the link is marked as used and its URL is non-null. The prefix test runs on a
	 * lowercased copy, but the original strUrl is passed on. For example, "Tel:123" matches "tel:"
	 * and runHyperlink receives "Tel:123". The bare "http" prefix covers both http: and https:. A
	 * URL matching no listed scheme is opened through IBookmarkEditor only when the link type is
	 * BOOKMARK; otherwise nothing happens.
	 */
	private void excuteHyperlink()
	{
		 if(mHyperLinkInfo != null)
        {
            if(mHyperLinkInfo.bHLinkUsed)
            {
            	String strUrl;
                String strHyperLink;
                
                strUrl = mHyperLinkInfo.szHyperLink;
                
                if(strUrl != null)
                {
                	strHyperLink = strUrl.toLowerCase();
                    if(	strHyperLink.startsWith("http") || 
                		strHyperLink.startsWith("mailto:") || 
						strHyperLink.startsWith("sms:") ||
						strHyperLink.startsWith("smsto:") ||
						strHyperLink.startsWith("tel:") ||
						strHyperLink.startsWith("telto:")	)
                    {
                    	HyperLinkAPI.getInstance().runHyperlink(mActivity, strUrl);
                    }
                    else if (mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.BOOKMARK) {
                    	EvInterface.getInterface().IBookmarkEditor(1, strUrl);
					}
                }
            }
        }
	}

	/**
	 * Buttons come from cell-status bit 0x20 and op-status bits 0x8000, 0x10000 and 0x40000. For
	 * example, nStatusOP 0x18000 outside view mode adds 20, 21 and 19 in that order. Bit 0x8000
	 * gates both 20 and 19, and only outside view mode. Button 80 also needs reflow text off, and
	 * 22 depends only on memo editability.
	 */
	@Override
	protected void addButtonofText() {

		EV.BWP_OP_INFO opInfo = mInterface.IGetBWPOpInfo_Editor();
		
		if ((mInterface.IGetBWPCellStatusInfo() & 0x20) != 0) {
			AddButton(87);
		}

		if ( (opInfo.nStatusOP & 0x8000) == 0x8000 && !mFragment.isViewMode()) {
			AddButton(20);
		}
		
		if ( (opInfo.nStatusOP & 0x10000) == 0x10000) {
			AddButton(21);
		}
		
		if ( (opInfo.nStatusOP & 0x8000) == 0x8000 && !mFragment.isViewMode()) {
			AddButton(19);
		}

		if(!mFragment.isReflowText() && (opInfo.nStatusOP & 0x40000) == 0x40000) {
			AddButton(80);
		}
		
		if (MemoAPI.getInstance().isMemoEditable()) {
			AddButton(22);
		}
	}
	
	/**
	 * Adds 95 only when the trace mode is ALL_MARKUP and getChangeData(true) returns non-null
	 * change data. Either failed check returns with nothing added.
	 */
	private void addButtonTrackReview() {
		if (TraceAPI.getInstance().getTraceMode() != TraceAPI.TRACE_MODE.ALL_MARKUP){
			return;
		}
		
		if (TraceAPI.getInstance().getChangeData(true) == null) {
			return;
		}
		
		AddButton(95);
	}
	
	/**
	 * When isHyperlink is set but no info is cached, the info is fetched once and kept in
	 * mHyperLinkInfo. The http:, https:, file: and mailto: schemes add 23, plus 24 unless the link
	 * is automatic. ftp: adds only 24, and only for non-automatic links. Any other non-empty
	 * bookmark link adds both 23 and 24. An empty link adds nothing.
	 */
	private void addHyperLink() { 
		if(isHyperlink){
			if(mHyperLinkInfo == null){
				mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
				isHyperlink = true;
			}
			
			if(mHyperLinkInfo != null){
				if(mHyperLinkInfo.bHLinkUsed){
					
					String strHyperLink = mHyperLinkInfo.szHyperLink.toLowerCase();
					
					if(strHyperLink.length() > 0)
					{
						if(	strHyperLink.startsWith("http:") || 
							strHyperLink.startsWith("https:") ||
							strHyperLink.startsWith("file:") ||
							strHyperLink.startsWith("mailto:") )
						{
							AddButton(23);
							
							if(!mHyperLinkInfo.bAutoHyper)
								AddButton(24);
						}
						else if(strHyperLink.startsWith("ftp:"))
						{
							if(!mHyperLinkInfo.bAutoHyper)
								AddButton(24);
						}
						else if( mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.BOOKMARK)
						{
							AddButton(23);
							AddButton(24);
						}
					}
				}
			}
		}
	}
	
	/**
	 * In view mode the viewer menu's item list is used unchanged. Otherwise the buttons depend on
	 * the object type, and types without a case add nothing.
	 */
	@Override
	void setMoreInlineMenuItems(int inlineSelectedType)
	{
		if(isViewMode()){
			super.setMoreInlineMenuItems(inlineSelectedType);
			
		}else{
			EV.BWP_GRAP_ATTR_INFO grapAttrInfo = mInterface.IGetBWPGrapAttrInfo_Editor();
            int objectType = mObjectProc.getObjectType();
            
            EV.BWP_OP_INFO opInfo = EvInterface.getInterface().IGetBWPOpInfo_Editor();
	    	EV.CARET_INFO caretInfo = EvInterface.getInterface().IGetCaretInfo_Editor();
	    	// Caret mode 6 with a visible caret is treated as object type 0, which overrides the
	    	// type reported by mObjectProc.
	    	if( opInfo.nCaretMode == 6 && caretInfo.bCaret == 1 )
	    		objectType = 0; 
         
			switch (objectType)
			{
				case 13:
                    AddButton(34);
					break;
					
				// Nothing is added unless cell-status bit 0x20 is set. When it is, 40 and 41 are
				// always added. Bits 0x20000000, 0x40000000 and 0x400 add 42, 43 and 39. Document
				// types 1 and 6 get the memo popup and all others get button 80.
				case 1:
    		        int nState = mInterface.IGetBWPCellStatusInfo();
                    if( (nState & 0x20) != 0 ) 
        			{
                        AddButton(40);
                        AddButton(41);
                        
                        if( (nState & 0x20000000) != 0 )
                            AddButton(42);
                        
                        if( (nState & 0x40000000) != 0 )
                            AddButton(43);
                        
                        if( (nState & 0x400) != 0 )
                            AddButton(39);
                        
                        if ( mDocType == 1 || mDocType == 6 ) {
                        	insertWordMemoPopup();
                        }else {
                            AddButton(80);
                        }
        			}

					break;
					
				case 2:
					
                    // View-only documents get only the 42, 43 and 39 checks on the cell-status
                    // bits, then leave the switch.
                    if( isOnlyView(mDocType) == true) {
        		        nState = mInterface.IGetBWPCellStatusInfo();
                        if( (nState & 0x20000000) != 0 )
                            AddButton(42);
                        
                        if( (nState & 0x40000000) != 0 )
                            AddButton(43);
                        
                        if( (nState & 0x400) != 0 )
                            AddButton(39);
                        
                        break;
                    }
					
					// Editable case: 0x2000 adds 38, 0x4000 adds 37, 40 is always added, 0x100
					// picks 44 over 41, and 0x80 and 0x40 add 85 and 86. The shared 42/43/39
					// checks and the memo popup follow. For example, nState 0x2100 adds 38, 40, 44
					// and then the memo popup items.
					nState = mInterface.IGetBWPCellStatusInfo();
					
					if ((nState & 0x2000) != 0) 
						AddButton(38);

					if ((nState & 0x4000) != 0) 
						AddButton(37);
                    
					 AddButton(40);
	                 
	                 if ((nState & 0x100) != 0) 
				 		AddButton(44);
				     else
                         AddButton(41);

		             if ((nState & 0x80) != 0) 
				 		AddButton(85);

				     if ((nState & 0x40) != 0)
				        AddButton(86);
				        
				     if ((nState & 0x20000000) != 0)
                         AddButton(42);
                     
                     if ((nState & 0x40000000) != 0)
                         AddButton(43);
                     
                     if ((nState & 0x400) != 0)
                         AddButton(39);
                     
                     insertWordMemoPopup();
					break;
					
				case 3:

					// In find mode only 30, 81 and possibly 68 are added. Both breaks leave the
					// switch, so the text helpers below are skipped.
					if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND){	
						AddButton(30);
						AddButton(81);
						
						if (B.USE_SPELL_CHECK())
                        {
                            // The spell check uses the top-left corner of the last motion event
                            // rect. The result is kept in mWrongSpell, and 68 is added only when a
                            // misspelling is found there.
                            motionEventRect = mFragment.getMotionEventRect();
                            if (motionEventRect != null)
                            {
                                mWrongSpell = ExternalAPI.getInstance().getWrongSpell(motionEventRect.left, motionEventRect.top);
                                if (mWrongSpell != null)
                                {
                                    AddButton(68);
                                    break;
                                }
                            }
                        }
                        break;
					}
					
					addButtonofText();
					addHyperLink();
					addButtonTTS();
					
					// 30 and 81 need non-empty marked text, and 29 additionally needs
					// supportFocusTTS.
					String markingText = EditAPI.getInstance().getMarkingText();
					if (markingText != null && markingText.length() > 0)
					{
						if (supportFocusTTS())
							AddButton(29);
						AddButton(30);
						AddButton(81);
					}
					
					if (B.USE_SPELL_CHECK())
					{
						motionEventRect = mFragment.getMotionEventRect();
						if (motionEventRect != null)
						{
							mWrongSpell = ExternalAPI.getInstance().getWrongSpell(motionEventRect.left, motionEventRect.top);
							if (mWrongSpell != null)
								AddButton(68);
						}
					}
					
					addButtonTrackReview();
					break;
					
				case 0:
					
					// Uses the same helpers as case 3 but without the marked-text buttons. The
					// spell check runs before the hyperlink, TTS and trace buttons are added.
					addButtonofText();
					
					mObjectProc.getRectInfo();
					
					if (B.USE_SPELL_CHECK())
					{
						motionEventRect = mFragment.getMotionEventRect();
						if (motionEventRect != null)
						{
							mWrongSpell = ExternalAPI.getInstance().getWrongSpell(motionEventRect.left, motionEventRect.top);
							if (mWrongSpell != null)
								AddButton(68);
						}
					}
					
					addHyperLink();
					addButtonTTS();
					addButtonTrackReview();
					break;
				
				case 4:
					
					// Adds 34 only for editable document types, and 39 when cell-status bit 0x400
					// is set.
					if (!isOnlyView(mDocType))
						AddButton(34);
					
					if ((mInterface.IGetBWPCellStatusInfo() & 0x400) != 0)
						AddButton(39);
					
					insertWordMemoPopup();
					break;
				
				case 5:
					
					// 60 needs both no multi-select and a text wrap type other than 1. 33 needs
					// replacement allowed and an editable document type, and 35 needs rotation
					// enabled. 34, 36 and 94 are always added.
					if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT
							&& mInterface.IGetTextWrapType() != 1)
						AddButton(60);
					
					insertWordMemoPopup();
					
					addHyperLink();
					
					if (grapAttrInfo.bReplacementAllowed != 0 && !isOnlyView(mDocType))
						AddButton(33);
					
					AddButton(34);
					
					if(mObjectProc.getRectInfo().bRotationEnabled !=0)
						AddButton(35);
					
					AddButton(36);
					AddButton(94);
					
					break;
				
				case 10:
                    // Outside multi-select with wrap type not 1, 60 is added, plus 46 when the
                    // object is a group or a group inside a multi-selection.
                    if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT)
                    {	
                    	if( mInterface.IGetTextWrapType() != 1)
                    		AddButton(60);
                    	
                    	if (mInterface.IGetTextWrapType() != 1)
                    	{
	                    	if (mObjectProc.isGroupInMulti())
	                    		AddButton(46);
	                    	else if (mObjectProc.isGroup())
	                    		AddButton(46);
                    	}
	                }
					
					if(mObjectProc.isRotatable())
						AddButton(35);
					
					addHyperLink();
					
					insertWordMemoPopup();
					break;
					
				case 15:
					// Same wrap and multi-select rule for 60 as in case 5. 34 is unconditional and
					// 35 needs rotation enabled.
					if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT
							&& mInterface.IGetTextWrapType() != 1)
						AddButton(60);
					AddButton(34);
					if(mObjectProc.getRectInfo().bRotationEnabled !=0)
						AddButton(35);
					break;
				
				case 16:
					AddButton(60);
					AddButton(34);
					break;
					
				case 8:
					// This case reads the wrap type through EvInterface directly and ignores the
					// action mode.
					if( EvInterface.getInterface().IGetTextWrapType() != 1)
						AddButton(60);
					AddButton(70);
					insertWordMemoPopup();
					AddButton(34);
					break;
					
				case 6:
				case 7:
				case 9:
				case 18:
				case 96:
					if(mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT
							&& mInterface.IGetTextWrapType() != 1)
						AddButton(60);
					
					insertWordMemoPopup();
					
					addHyperLink();
					
					// 34 is left out only when the screen view's object control type is 9.
					if (mFragment.getScreenView().GetObjCtrlType() != 9) {
						AddButton(34);
					}
					
					if(mObjectProc.getRectInfo().bRotationEnabled !=0)
						AddButton(35);
					
					break;
					
				case 113:
					// Adds only the memo popup items and, for rotatable objects, 35.
					insertWordMemoPopup();
					if(mObjectProc.isRotatable())
						AddButton(35);
					break;
			}
		}
	}
}
