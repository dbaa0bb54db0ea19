/*
 * Fills the RTF viewer's more popup. A text selection (type 3) gets share, hyperlink and
 * spell-check buttons, type 5 gets only button 94, and other types get nothing. There is no Excute
 * override here, so picked items are run by MoreInlineMenu.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;

public class RtfViewerMoreInlineMenu extends MoreInlineMenu
{
	public RtfViewerMoreInlineMenu(EvBaseViewerFragment viewer, MainInlineMenu main)
	{
		super(viewer, main);
	}
	
	@Override
	void setMoreInlineMenuItems(int editmode)
	{
		mInterface.IGetBWPGrapAttrInfo_Editor();
		int nObjectType = mObjectProc.getObjectType();
		switch(nObjectType){			
			case 3:
				// In find mode only the share buttons 30 and 81 are added; unlike the PDF menu,
				// there is no BlackBerry check.
				if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND)
				{
					AddButton(30);		// Share
					AddButton(81);
				}
				else
				{
					addButtonofText();
					
					// 하이퍼 링크 메뉴
					if (isHyperlink) {
						if (mHyperLinkInfo == null) {
							mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
							isHyperlink = true;
						}
						
						if(mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed == true) {
							// The comparison is lowercase. A tel link adds 26 to 28, and an http,
							// https, file or mailto link adds 23; this menu never adds button 24.
							String temp = mHyperLinkInfo.szHyperLink.toLowerCase();
							if(temp.startsWith("tel:")) {
								AddButton(26);
								AddButton(27);
								AddButton(28);
							} else if (temp.length() > 0) {
								if(temp.startsWith("http:") || temp.startsWith("https:") || temp.startsWith("file:") || temp.startsWith("mailto:")) {
									AddButton(23);
								}
							}
						}
					}
					AddButton(30);			// Share

					AddButton(81);
					
					// spell check
					if(CMModelDefine.B.USE_SPELL_CHECK())
					{
						motionEventRect = mFragment.getMotionEventRect();
						if (motionEventRect != null)
						{
							mWrongSpell = ExternalAPI.getInstance().getWrongSpell(motionEventRect.left, motionEventRect.top);		
							if (mWrongSpell != null)
								AddButton(68);	// "Spell Check"
						}
					}
				}
				break;

			case 5:
				AddButton(94);
				break;
		}
	}


	@Override
	protected void addButtonofText()
	{		
	}
}
