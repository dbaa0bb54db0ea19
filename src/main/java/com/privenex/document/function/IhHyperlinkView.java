/*
 * Runs a hyperlink that the editing engine reports for the current object. onStart reads the
 * object type, document type and extension type from its arguments, fetches the link info from
 * HyperLinkAPI and dispatches on document type. Slide documents either move to another page
 * through EditAPI or pass the link text, with its scheme lower-cased, to runHyperlinkCallManager.
 * The word and sheet handlers are empty here; they are protected, so a subclass can supply them.
 */
package com.privenex.document.function;

import android.content.Intent;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.util.Utils;

public class IhHyperlinkView implements PhFuntionable, E.EV_EDIT_CURSOR_MODE, E.EV_EDIT_OBJECT_TYPE {

	protected DocumentFragment mFragment;
	protected EvInterface mInterface;
	protected HyperLinkAPI.HyperLinkInfo mHyperLinkInfo;
	
	protected int mode;
	protected int mObjType;
	protected int mDocType;
	protected int mDocExtType;
	
	public IhHyperlinkView(DocumentFragment fragment) {
		mFragment = fragment;
		mInterface = EvInterface.getInterface();
	}
	
	@Override
	public boolean onStart(Object... params) {
		// params must hold at least three Integer values in this order; fewer values, or values of
		// another type, throw at the cast or index.
		mObjType = (Integer) params[0];
		mDocType = (Integer) params[1];
		mDocExtType = (Integer) params[2];
		mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
		
		// Type 3 goes to the slide handler, 1 to the word handler and 2 to the sheet handler; any
		// other type runs nothing, yet onStart still returns true.
		if( mDocType == 3 ) {
			runSlideHyperLink();
		} else if( mDocType == 1 ) {
			runWordHyperLink();
		} else if( mDocType == 2 ) {
			runSheetHyperLink();
		}
		
		return true;
	}
	
	protected void runWordHyperLink() {
	}
	
	protected void runSheetHyperLink() {
	}
	
	protected void runSlideHyperLink() {
		// Page-navigation link types move within the document; every other link type is treated as
		// an external address.
		if( isSlideLink() ) {
			
			if( mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.SLIDE_GOTO_PAGE ) {
				// Only a go-to-page link carries a target, so nPageNum is passed here; the first,
				// last, next and previous moves pass 0 as the page argument.
				EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, mHyperLinkInfo.nPageNum);
			} else if( mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.FIRST_PAGE ) {
				EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.FIRST, 0);
			} else if( mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.LAST_PAGE ) {
				EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.LAST, 0);
			} else if( mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.NEXT_PAGE ) {
				EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.NEXT, 0);
			} else if( mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.PREV_PAGE ) {
				EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.PREV, 0);
			}
		} else {
			runExternalHyperLink();
		}
	}

	protected void runExternalHyperLink() {
		
		// szHyperLink must be non-null here, because toLowerCase is called on it.
		final String szHyperLink = mHyperLinkInfo.szHyperLink;
		final String LowerLink = szHyperLink.toLowerCase();

		String newString = null;
		// normalize the scheme to lower case
		if( LowerLink.startsWith("http:") ) {
			newString = "http";
			newString += szHyperLink.substring(4);
			runHyperlinkCallManager(newString);
		} else if( LowerLink.startsWith("https:") ) {
			newString = "https";
			newString += szHyperLink.substring(5);
			runHyperlinkCallManager(newString);
		} else if( LowerLink.startsWith("mailto://") ) {
			newString = "mailto:";
			newString += szHyperLink.substring(9);
			runHyperlinkCallManager(newString);
		} else if( LowerLink.startsWith("mailto:") ) {
			newString = "mailto";
			newString += szHyperLink.substring(6);
			runHyperlinkCallManager(newString);
		} else if( LowerLink.startsWith("file:") ) {
			// file URLs are not opened on Android N and above
			if(Utils.isAboveN()) {
				return;
			}
			newString = "file";
			newString += szHyperLink.substring(4);
			runHyperlinkCallManager(newString);
		}else {
			// Unrecognised schemes are passed on unchanged, case included.
			runHyperlinkCallManager(szHyperLink);
		}
	}
	
	public void runHyperlinkCallManager(String szHyperLink) {
		// The fragment's activity is the context from which the link is opened.
		HyperLinkAPI.getInstance().runHyperlink(mFragment.getActivity(), szHyperLink);
	}
	

	private void excuteWordHyperlink() {
		if(mHyperLinkInfo == null)
			return;
		if( mHyperLinkInfo.bHLinkUsed )
		{
			String szHyperLink = mHyperLinkInfo.szHyperLink;
			if( szHyperLink == null )
			{
				return;
			}
			String lowerLink = szHyperLink.toLowerCase();
			// The http prefix also matches https. These schemes are opened directly, bookmark
			// links go to the engine's bookmark editor with mode 1 and the link text, and anything
			// else is ignored.
			if (lowerLink.startsWith("http") ||
				lowerLink.startsWith("mailto:") ||
				lowerLink.startsWith("sms:")||
				lowerLink.startsWith("smsto:") ||
				lowerLink.startsWith("tel:") ||
				lowerLink.startsWith("telto:") )
			{
				HyperLinkAPI.getInstance().runHyperlink(mFragment.getActivity(), szHyperLink);
			} else if( mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.BOOKMARK )
			{
				EvInterface.getInterface().IBookmarkEditor( 1, szHyperLink );
			} 
 		}
	}

	@Override
	public void onResult(Intent intent) {
	}

	@Override
	public void onFinalize() {
	}

	private boolean isSlideLink() {
		return mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.FIRST_PAGE 
			|| mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.LAST_PAGE 
			|| mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.NEXT_PAGE 
			|| mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.PREV_PAGE 
			|| mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.SLIDE_GOTO_PAGE ;
	}
}
