/*
 * Builds the word viewer's "more" inline menu. setMoreInlineMenuItems picks button ids from the
 * object type that mObjectProc reports, and every type it lists calls addButtonRunHyperLink first.
 * That helper fetches the hyperlink info from HyperLinkAPI once, caches it in mHyperLinkInfo, and
 * picks buttons by the link's scheme. Excute hands every action to the parent class unchanged.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;

public class WordViewerMoreInlineMenu extends MoreInlineMenu {

	public WordViewerMoreInlineMenu(EvBaseViewerFragment evFragment, MainInlineMenu mainInlineMenu) {
		super(evFragment, mainInlineMenu);
	}

	@Override
	void setMoreInlineMenuItems(int menuMode) {

		int objectType = mObjectProc.getObjectType();

		// Types that are not listed fall to default and add no buttons, not even the hyperlink
		// ones.
		switch (objectType)
		{
		case 0:
			addButtonRunHyperLink();
			break;
		case 3:
		{
			addButtonRunHyperLink();
			String text = EditAPI.getInstance().getMarkingText();
			// The text buttons depend on a non-empty marked text; with null or "" only the
			// hyperlink buttons are added.
			if(  text != null && text.length() > 0) {

				// Button 29 is left out while find mode is active or when focus TTS is not
				// supported.
				if( mFragment.getActionMode() != PhBaseDefine.PhActionMode.FIND
						&& supportFocusTTS()) {
					AddButton(29);
				}

				AddButton(30);			// Find and More
				AddButton(81);			// Bookmark..
			}
			break;
		}
		case 5:
			addButtonRunHyperLink();
			AddButton(94);
			break;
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
		case 196:
			addButtonRunHyperLink();
			break;
		default:
			break;
		}

		return;
	}

	@Override
	protected boolean Excute(int action) {
		boolean bRet = false;

		switch (action)
		{
		default:
			bRet = super.Excute(action);
			break;
		}

		return bRet;
	}

	private void addButtonRunHyperLink(){

		// Nothing is added unless isHyperlink is already set; the info is fetched only while the
		// cache is empty, so later calls reuse it.
		if(isHyperlink)
		{
			if(mHyperLinkInfo == null) {
				mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
				isHyperlink = true;
			}

			if(mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed)
			{
				// The link is lowercased so prefix matching ignores case, e.g. "TEL:123" still
				// gets the three phone buttons 26, 27 and 28.
				String szHyperlink = mHyperLinkInfo.szHyperLink.toLowerCase();
				if(szHyperlink.startsWith("tel:"))
				{
					AddButton(26);
					AddButton(27);
					AddButton(28);
				}
				else if (szHyperlink.length() > 0 && (szHyperlink.startsWith("http:") || szHyperlink.startsWith("https:") ||  szHyperlink.startsWith( "file:") || szHyperlink.startsWith("mailto:")))
				{
					AddButton(23);
				}
				else if (szHyperlink.length() > 0)
				{
					// Any other non-empty link gets button 23 only when its link type is BOOKMARK;
					// an empty link adds nothing.
					if(mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.BOOKMARK) {
						AddButton(23);
					}
				}
			}
		}
	}

	protected void addButtonTTS() {
		// The TTS button needs both caret mode 1 and focus TTS support.
		if(mInterface.IGetBWPOpInfo_Editor().nCaretMode == 1) {
			if( supportFocusTTS() )
				AddButton(29);
		}
	}
	/**
	 * The empty override means this menu adds no text buttons through this hook.
	 */
	@Override
	protected void addButtonofText() {}
}
