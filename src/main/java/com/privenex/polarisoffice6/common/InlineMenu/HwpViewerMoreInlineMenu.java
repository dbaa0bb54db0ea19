/*
 * Viewer-mode "more" inline popup. Excute passes every id straight to the parent, and
 * addButtonofText is overridden to add nothing. setMoreInlineMenuItems picks buttons by the object
 * type from mObjectProc, adding viewer hyperlink buttons and memo popup items, plus text-only
 * buttons for type 3.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.EV;

public class HwpViewerMoreInlineMenu extends MoreInlineMenu
{
	public HwpViewerMoreInlineMenu(EvBaseViewerFragment fragment, MainInlineMenu mainMenu){	
		super(fragment, mainMenu);
	}
	
	@Override
	protected boolean Excute(int id)
	{
		boolean nRet = super.Excute(id);

		return	nRet;
	}
	
	/**
	 * The info is fetched once when isHyperlink is set and none is cached. "tel:" links add 26, 27
	 * and 28 and are checked before the length test. Other non-empty links add 23 for the http:,
	 * https:, file: and mailto: schemes or for bookmark links, and anything else adds nothing.
	 */
	private void insertWordViewerHyperLink(){
		if( isHyperlink ){
			if( mHyperLinkInfo == null ){
				mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
				isHyperlink = true;
			}
			if( mHyperLinkInfo != null ){
				if( mHyperLinkInfo.bHLinkUsed ){
					String strHyperLink = mHyperLinkInfo.szHyperLink.toLowerCase();
					if( strHyperLink.startsWith("tel:")){
						AddButton(26);
						AddButton(27);
						AddButton(28);
					}
					else if(strHyperLink.length() > 0)
					{
						if(	strHyperLink.startsWith("http:") || 
							strHyperLink.startsWith("https:") ||
							strHyperLink.startsWith("file:") ||
							strHyperLink.startsWith("mailto:") ){
							AddButton(23);
						}else if(mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.BOOKMARK){
							AddButton(23);
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void addButtonofText() {
	}
	
	/**
	 * Adds 29 only when the editor caret mode is 1 and supportFocusTTS allows it.
	 */
	protected void addButtonTTS()
	{
		EV.BWP_OP_INFO opInfo = mInterface.IGetBWPOpInfo_Editor();
		if( opInfo.nCaretMode == 1 && supportFocusTTS()) 
			AddButton(29);
	}
	
	/**
	 * Listed object types get hyperlink and memo buttons. Type 5 also gets 94, and types without a
	 * case get nothing.
	 */
	@Override
	void setMoreInlineMenuItems(int inlineSelectedType)
	{
        int objectType = mObjectProc.getObjectType();
        
        switch (objectType)
		{
			case 1:
			case 2:
			case 4:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 18:
			case 96:
			case 113:
				insertWordViewerHyperLink();
				insertWordMemoPopup(); 
				break;
				
			case 3:
				insertWordViewerHyperLink();
				
				int nStatusOP = mInterface.IGetBWPOpInfo_Editor().nStatusOP;
				// 80 needs reflow text off, op-status bit 0x40000 and no find mode. For example,
				// nStatusOP 0x40000 outside find mode adds it.
				if (!mFragment.isReflowText() && (nStatusOP & 0x40000) == 0x40000
						&& mFragment.getActionMode() != PhBaseDefine.PhActionMode.FIND)
					AddButton(80);
				
				if (MemoAPI.getInstance().isMemoEditable()
						&& mFragment.getActionMode() != PhBaseDefine.PhActionMode.FIND)
					AddButton(22);
				
				String markingText = EditAPI.getInstance().getMarkingText();
				if (markingText != null && markingText.length() > 0)
				{
					// With marked text, 30 and 81 are added even in find mode, but 29 only outside
					// find mode.
					if (mFragment.getActionMode() != PhBaseDefine.PhActionMode.FIND && supportFocusTTS())
						AddButton(29);
					AddButton(30);
					AddButton(81);
				}
				break;
				
			case 5:
				insertWordViewerHyperLink();
				insertWordMemoPopup();
				AddButton(94);
				break;
		}
	}
}
