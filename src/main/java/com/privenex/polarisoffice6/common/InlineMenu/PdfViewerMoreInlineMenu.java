/*
 * Builds the PDF viewer's "more" popup from the selected object type and the edit mode, then runs
 * the commands picked from it. setMoreInlineMenuItems reads the object type from mObjectProc and
 * adds spell-check, hyperlink and share buttons by ID through AddButton. It then appends the print
 * and annotation buttons chosen by editmode. Excute handles the share, search, print and
 * annotation IDs itself by casting mFragment to PdfEditorFragment, and passes every other ID to
 * the superclass. The hyperlink data in mHyperLinkInfo and the isHyperlink flag are shared fields:
 * they are fetched lazily once and then reused by the type cases.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.define.CMModelDefine;
import com.privenex.document.pdf.PdfEditorFragment;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.porting.B2BConfig;

public class PdfViewerMoreInlineMenu extends MoreInlineMenu
{
	public PdfViewerMoreInlineMenu(EvBaseViewerFragment viewer, MainInlineMenu main)
	{
		super(viewer, main);
	}
	
	@Override
	void setMoreInlineMenuItems(int editmode)
	{
		// Only object types 0, 3 and 5 add buttons here; any other type gets only the edit-mode
		// buttons added after this switch.
		int nObjectType = mObjectProc.getObjectType();
		switch(nObjectType){
			case 0:
			mObjectProc.getRectInfo();
			
			// spell check
			if(CMModelDefine.B.USE_SPELL_CHECK())
			{
				// Spell check looks up the word at the last touch position, so the engine lookup
				// runs only when a motion rect exists, and button 68 is added only when it returns
				// a word.
				motionEventRect = mFragment.getMotionEventRect();
			
				if (motionEventRect != null)
				{
					mWrongSpell = ExternalAPI.getInstance().getWrongSpell(motionEventRect.left, motionEventRect.top);		
					if (mWrongSpell != null)
						AddButton(68);	// "Spell Check"
				}
			}
				
			// 하이퍼 링크 메뉴
			if (mHyperLinkInfo == null) {
				// The hyperlink info is cached in mHyperLinkInfo. isHyperlink is set even when the
				// fetch returns null, and that flag is what lets cases 3 and 5 enter their
				// hyperlink branches later.
				mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
				isHyperlink = true;
			}
					
			if(mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed == true) {
				if (mHyperLinkInfo.szHyperLink != null && mHyperLinkInfo.szHyperLink.length() > 0) {
					if(mHyperLinkInfo.szHyperLink.startsWith("http") || mHyperLinkInfo.szHyperLink.startsWith("Http") || mHyperLinkInfo.szHyperLink.startsWith("HTTP") || mHyperLinkInfo.szHyperLink.startsWith("mailto:")) {
						AddButton(23);
						if (mFragment.isViewMode() == false && mHyperLinkInfo.bAutoHyper == false)
							AddButton(24);
							
					} else if(mHyperLinkInfo.szHyperLink.startsWith("tel:")) {
						// A "tel:" link gets the three buttons 26 to 28 instead of the web or mail
						// buttons.
						AddButton(26);
						AddButton(27);
						AddButton(28);
					}
				}
			}
			break;
			
			case 3:
				// In find mode a text selection gets only the two share buttons, and BlackBerry
				// builds get none.
				if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND) {
					if (!B2BConfig.isBlackBerryApp()) {
						AddButton(30);			// "Share"
						AddButton(81);
					}
				} else {
					
					// 하이퍼 링크 메뉴
					if (isHyperlink) {
						if (mHyperLinkInfo == null) {
							mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
							isHyperlink = true;
						}
						
						if(mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed == true) {
							// The link is lowercased before the tests, so "HTTP:" and "Tel:" match
							// here, unlike in case 0.
							String temp = mHyperLinkInfo.szHyperLink.toLowerCase();
							if(temp.startsWith("tel:")) {
								AddButton(26);
								AddButton(27);
								AddButton(28);
							} else if (temp.length() > 0) {
								// This branch also accepts "file:" links. Button 24 is added for
								// any non-empty, non-tel link when editable, not auto-detected and
								// mDocType is not 5, even if button 23 was not added.
								if(temp.startsWith("http:") || temp.startsWith("https:") || temp.startsWith("file:") || temp.startsWith("mailto:")) {
									AddButton(23);
								}
								
								if (mFragment.isViewMode() == false && mHyperLinkInfo.bAutoHyper == false && mDocType != 5)
									AddButton(24);
							}
						}
					}

					if (!B2BConfig.isBlackBerryApp()) {
						// 블랙베리는 제거
						AddButton(30);			// "Share"
						AddButton(81);
					}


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
				if (isHyperlink) {
					if (mHyperLinkInfo == null) {
						mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
						isHyperlink = true;
					}
					
					if(mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed == true) {
						// For object type 5 only web and mail links add buttons; tel links add
						// nothing.
						if(mHyperLinkInfo.szHyperLink.startsWith("http") || mHyperLinkInfo.szHyperLink.startsWith("Http") || mHyperLinkInfo.szHyperLink.startsWith("HTTP") || mHyperLinkInfo.szHyperLink.startsWith("mailto:")) {
							AddButton(23);
							if (mFragment.isViewMode() == false && mHyperLinkInfo.bAutoHyper == false)
								AddButton(24);
						}
					}
				}
				break;
		}
		
		// editmode 1 adds print; 2 adds print, plus annotation properties on editor builds; 3 adds
		// only annotation properties. Any other value adds nothing.
		switch (editmode) {
		case 1:
			AddButton(83);		// "print"
			break;
			
		case 2:
			AddButton(83);		// "print"
			if(CMModelDefine.B.HAS_EDITOR())
				AddButton(84);	// "Annot Properties"
			break;
		case 3:
			AddButton(84);	// "Annot Properties"
			break;
		}
	}
	
	@Override
	protected void addButtonofText()
	{		
	}

	@Override
	protected boolean Excute(int itemID)
	{
		boolean ret = false;
		switch( itemID )
		{
			case 30:
				// The share and search actions run only when mActivity is set, but ret is true
				// either way, so the popups still close.
				if (mActivity != null)
			    	((PdfEditorFragment) mFragment).runShare();
				ret = true;
				break;
				
			case 31:
				if (mActivity != null)
			    	((PdfEditorFragment) mFragment).runGoogleSearch();
				ret = true;
				break;
				
			case 32:
				if (mActivity != null)
			    	((PdfEditorFragment) mFragment).runWikipediaSearch();
				ret = true;
				break;
		
			case 83:
				// These two IDs close this menu before calling into the fragment, and the common
				// close path below then runs as well.
				dismiss();
				((PdfEditorFragment)mFragment).printAnnot(false);  
				ret = true;
				break;
			case 84:
				dismiss();
				((PdfEditorFragment)mFragment).annotProperties();
				ret = true;
				break;
			default:
				ret = false;
				break;
			
		}
		
		// An ID not handled here returns the superclass result without running this close path. A
		// handled ID clears the items, dismisses this menu and closes mPopupMenu if it is still
		// showing.
		if(ret == false)
			ret = super.Excute(itemID);
		else {
			InitItem();
			
			super.dismiss();
			
			if( mPopupMenu.isShowing() == true )
			{
				mPopupMenu.dismiss();
			}
		}
		return ret;
	}
}
