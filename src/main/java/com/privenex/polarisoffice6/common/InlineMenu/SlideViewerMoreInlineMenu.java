/*
 * More inline menu for the slide viewer, which adds link and marking buttons for object types 5
 * and 3 only. Excute handles id 80 by dismissing, inserting a memo and sending message 15. It then
 * resets the items and closes both menus, and any other id goes to MoreInlineMenu. isSlideLink,
 * which the editor subclass also uses, tests whether a link targets a slide.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;

public class SlideViewerMoreInlineMenu extends MoreInlineMenu {
	
	public SlideViewerMoreInlineMenu( EvBaseViewerFragment fragment, MainInlineMenu menu)
	{
		super(fragment, menu);
	}

	@Override
	void setMoreInlineMenuItems(int nId) {
		
		int mObjectType = mObjectProc.getObjectType();
		switch( mObjectType )
		{
			case 5:
				 if( isHyperlink )
			      {
			         if(mHyperLinkInfo == null)
			         {
			            mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
			            
			            isHyperlink = true;
			         }
			         
			         if(mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed)
			         {
			         	// Unlike the type-3 test, this one is case-sensitive except for three
			         	// spellings of http, and the http prefix also matches https links.
			         	if (mHyperLinkInfo.szHyperLink.startsWith("http") || mHyperLinkInfo.szHyperLink.startsWith("Http") || mHyperLinkInfo.szHyperLink.startsWith("HTTP") || mHyperLinkInfo.szHyperLink.startsWith("mailto:")) {
			               AddButton(23);            		
			            } else {
			            	if(isSlideLink())
			            		AddButton(23);
			            }
			         }
			      }
				 
				 // Button 94 is added for every type-5 object, whether or not it has a link.
				 AddButton(94);
				
				 break;
				
			case 3:
		    	
		    	 if( isHyperlink )
			      {
			         if(mHyperLinkInfo == null)
			         {
			            mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
			            
			            isHyperlink = true;
			         }
			         
			         if(mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed)
			         {
			        	String szTemp = mHyperLinkInfo.szHyperLink.toLowerCase();
			        	// tel: links get 26, 27 and 28 and skip the other scheme checks.
			        	if (szTemp.startsWith("tel:")) { //핸드폰 번호 일때
			        		AddButton(26);
			        		AddButton(27);
			        		AddButton(28);
			        	}
			        	else if( szTemp.length() > 0 )
			        	{
			        		if (szTemp.startsWith("http:") || szTemp.startsWith("https:") || szTemp.startsWith("file:") || szTemp.startsWith("mailto:") ) {
			        			AddButton(23);
			        		}
			        	} else {
			        		if(isSlideLink())
			            		AddButton(23);
			        	}				        	
			         }
		    	 }
		    
		         // Buttons 30 and 81 depend on marked text, whether or not a link was found.
		         String szMarking = EditAPI.getInstance().getMarkingText();
		         if( null != szMarking && szMarking.length() > 0 )
		         {
		        	AddButton(30);
		        	AddButton(81);
		         }
		         break;
		         
			default:
				break;
		}
	}
	
	/**
	 * The empty body means calls through this class add no text buttons.
	 */
	@Override
	protected void addButtonofText()
	{

	}

	@Override
	protected boolean Excute(int nId) {
		boolean bret = false;
		switch(nId) {
		case 80:
			dismiss();
			MemoAPI.getInstance().insertMemo(mActivity, null);
			mCallbackListener.onActivityMsgProc(15, 0, 0, 0, 0, 0);
			bret = true;
		}
		
		if( !bret )
		{
			bret = super.Excute( nId );
		}
		else
		{
			InitItem();
			super.dismiss();
			
			if( mPopupMenu.isShowing() )
				mPopupMenu.dismiss();
		}
		
		return bret;
	}
	
	/**
	 * Reads mHyperLinkInfo without a null check, so callers must load it first. Returns true for
	 * first, last, next, previous and goto-page link types.
	 */
	protected boolean isSlideLink() {
		return mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.FIRST_PAGE ||
				mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.LAST_PAGE ||
				mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.NEXT_PAGE ||
				mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.PREV_PAGE ||
				mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.SLIDE_GOTO_PAGE;
	}
}
