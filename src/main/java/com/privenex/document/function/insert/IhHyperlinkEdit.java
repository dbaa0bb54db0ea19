/*
 * Builds the launch intent for the hyperlink editor and starts it, as a full activity on phones or
 * as a dialog on tablets, both under request code 20. onStart records the object type, document
 * type and extension type from the caller and then calls OnInsertHyperlinkActivity. That method
 * reads the engine's current hyperlink info and picks extras by document type, object type and,
 * for text objects, caret state. A link already present usually yields mode 3 or 4 with its
 * target; otherwise mode 0 or 1 is sent with the text to show.
 */
package com.privenex.document.function.insert;

import android.content.Intent;
import android.text.TextUtils;

import citrix.android.app.Activity;

import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.InsertHyperlinkDialog;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.IhHyperlinkView;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.hyperlink.InsertHyperlinkActivity;
import com.privenex.util.Utils;

public class IhHyperlinkEdit extends IhHyperlinkView {
	
	public IhHyperlinkEdit(DocumentFragment baseActivity) {
		super(baseActivity);
	}

	/**
	 * Expects at least three Integer arguments in the order object type, document type, extension
	 * type; fewer, or other types, fail at the casts. Because mode is set to 24 just before the
	 * check, the editor is launched on every call, and true is returned regardless.
	 */
	@Override
	public boolean onStart(Object... arg) {
		mode = 24;
		mObjType = (Integer)arg[0];
		mDocType = (Integer)arg[1];
		mDocExtType = (Integer)arg[2];

		
		// Kept on the inherited field; OnInsertHyperlinkActivity fetches its own copy from the API
		// and does not read this one.
		mHyperLinkInfo = com.privenex.engine.api.hyperlink.HyperLinkAPI.getInstance().getHyperLinkInfo();
		if (mode == 24) {
			OnInsertHyperlinkActivity();		
		}		
		return true;		
	}

	@Override
	public void onFinalize() {
	}
	
	@Override
	public void onResult(Intent data) {		
	}
	
	public void OnInsertHyperlinkActivity() {
		String dialogTag = "insert_hyperlink";
		
		Intent intent;
		// The same phone check decides both the target class here and the launch call at the end,
		// so the two must agree.
		if(Utils.isPhone(mFragment.getApplicationContext())) // Phone
			intent = citrix.android.content.Intent.createObject( mFragment.getActivity(), InsertHyperlinkActivity.class );		
		else //Tablet
		{
			intent = citrix.android.content.Intent.createObject(mFragment.getActivity(), InsertHyperlinkDialog.class);
		}
		
		// For document type 2 the link data comes from the sheet fields of the info, and a link
		// counts as present only when its sheet link type is not NONE.
		if (mDocType == 2) {
			HyperLinkAPI.HyperLinkInfo info = HyperLinkAPI.getInstance().getHyperLinkInfo();
			boolean bValidSheetLink = false;
			
			if ( info != null &&  info.oSheetLinkType != HyperLinkAPI.SHEET_LINKTYPE.NONE) {
				bValidSheetLink = true;
			}
			
			switch(mObjType) 
			{
				case 1:
					if (bValidSheetLink) {
						
						// Links to a sheet cell or the current book are sent as a sheet index plus
						// cell name; any other sheet link is sent as a URL.
						if ( info.oSheetLinkType == HyperLinkAPI.SHEET_LINKTYPE.SHEETCELL ||
								info.oSheetLinkType == HyperLinkAPI.SHEET_LINKTYPE.CURBOOK) 
						{
							citrix.android.content.Intent.putExtra( intent, "hyperlink_string_text", info.szHyperText);
							citrix.android.content.Intent.putExtra( intent, "hyperlink_int_bookmark_info_1", info.nSheet);
							citrix.android.content.Intent.putExtra( intent, "hyperlink_string_bookmark_info_2", getCellName(info.szHyperCell));
						} else {
							citrix.android.content.Intent.putExtra( intent, "hyperlink_string_text", info.szHyperText);
							citrix.android.content.Intent.putExtra( intent, "hyperlink_string_url", info.szHyperLink);
						}
						citrix.android.content.Intent.putExtra( intent, "hyperlink_int_mode", 3 );
					} else {
						// With no link, the current cell text is offered as the display text.
						citrix.android.content.Intent.putExtra( intent, "hyperlink_string_text", mFragment.getCellText());
						citrix.android.content.Intent.putExtra( intent, "hyperlink_int_mode", 0 );
					}
					break;
				case 5:
				case 6:
				case 7:
				case 8:
				case 18:
					if (bValidSheetLink) {
						
						if ( info.oSheetLinkType == HyperLinkAPI.SHEET_LINKTYPE.SHEETCELL ||
								info.oSheetLinkType == HyperLinkAPI.SHEET_LINKTYPE.CURBOOK) 
						{							
							citrix.android.content.Intent.putExtra( intent, "hyperlink_int_bookmark_info_1", info.nSheet);
							citrix.android.content.Intent.putExtra( intent, "hyperlink_string_bookmark_info_2", getCellName(info.szHyperCell));
						} else {
							citrix.android.content.Intent.putExtra( intent, "hyperlink_string_url", info.szHyperLink);
						}
						citrix.android.content.Intent.putExtra( intent, "hyperlink_int_mode", 4 );
					} else {						
						citrix.android.content.Intent.putExtra( intent, "hyperlink_int_mode", 1 );
					}					
					break;
				// Any other object type for this document type returns here without launching
				// anything.
				default:
					return;
			}			
		}
		else 
		{
			HyperLinkAPI.HyperLinkInfo HyberInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
			// For text objects (cases 0 and 3) only caret values 1 and 2 let the editor open.
			int bCaret = mInterface.IGetCaretInfo_Editor().bCaret;
		
			// other object types only get the common extras below
			switch(mObjType) 
			{ 
				case 5:
				case 6:
				case 7:
				case 8:
				case 10:
				case 18:
					// These object types get the URL, link type ordinal and page number of an
					// existing link, but no display text.
					if( HyberInfo != null && HyberInfo.bHLinkUsed )
					{						
						citrix.android.content.Intent.putExtra( intent, "hyperlink_string_url", HyberInfo.szHyperLink);
						citrix.android.content.Intent.putExtra( intent, "hyperlink_int_mode", 4 );
						citrix.android.content.Intent.putExtra( intent, "hyperlink_int_hyperlink_type", HyberInfo.oWSLinkType.ordinal() );
						citrix.android.content.Intent.putExtra( intent, "hyperlink_int_slide_num", HyberInfo.nPageNum );
					}
					else 
					{						
						citrix.android.content.Intent.putExtra( intent, "hyperlink_int_mode", 1 );
					}					
					break;
				case 0:
				case 3:
					if( bCaret != 1 && bCaret != 2 ) {
						return;
					}
					if( HyberInfo != null && HyberInfo.bHLinkUsed )
					{				
						String szHyperText = HyberInfo.szHyperText;
						String szHyperLink = HyberInfo.szHyperLink;
						
						// The lowercased copy is used only for prefix tests; the original string
						// is what gets sent.
						String szHyberLink_temp = null;
						if ( szHyperLink != null ) {
							szHyberLink_temp = szHyperLink.toLowerCase();
						}
						
						if ( szHyberLink_temp != null && szHyberLink_temp.length() > 0 && !szHyberLink_temp.startsWith("tel:") ) {
							
							if( szHyberLink_temp.startsWith("http") ||
									szHyberLink_temp.startsWith("mailto") ||
									szHyberLink_temp.startsWith("file") ||
									szHyberLink_temp.startsWith("ftp") ) {
								citrix.android.content.Intent.putExtra( intent, "hyperlink_string_url", szHyperLink);
							} else {
								citrix.android.content.Intent.putExtra( intent, "hyperlink_string_bookmark_info_2", szHyperLink);
							}
							
							citrix.android.content.Intent.putExtra( intent, "hyperlink_string_text", szHyperText);
							citrix.android.content.Intent.putExtra( intent, "hyperlink_int_mode", 3 );
							dialogTag = "edit_hyperlink";
							
							citrix.android.content.Intent.putExtra( intent, "hyperlink_int_hyperlink_type", HyberInfo.oWSLinkType.ordinal() );
							citrix.android.content.Intent.putExtra( intent, "hyperlink_int_slide_num", HyberInfo.nPageNum );
							if (HyberInfo.bAutoHyper) {
								citrix.android.content.Intent.putExtra(intent, "hyperlink_boolean_auto", true);
							}else {
								citrix.android.content.Intent.putExtra(intent, "hyperlink_boolean_auto", false);
							}
						} else if( HyberInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.SLIDE_GOTO_PAGE ||
									HyberInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.FIRST_PAGE ||
									HyberInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.LAST_PAGE ||
									HyberInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.NEXT_PAGE ||
									HyberInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.PREV_PAGE ){
							
							// Page-jump links are sent as link type ordinal, page number and text.
							// A link matching neither branch gets no mode extra and keeps the
							// insert tag.
							citrix.android.content.Intent.putExtra( intent, "hyperlink_int_hyperlink_type", HyberInfo.oWSLinkType.ordinal() );
							citrix.android.content.Intent.putExtra( intent, "hyperlink_int_slide_num", HyberInfo.nPageNum );
							citrix.android.content.Intent.putExtra( intent, "hyperlink_string_text", szHyperText);
							citrix.android.content.Intent.putExtra( intent, "hyperlink_int_mode", 3 );
						}
					}
					else 
					{
						String markingText;
						// When the caret state is 2 and the info has empty text, a placeholder
						// built from a localized string is shown instead of the marked text.
						if( bCaret == 2 && HyberInfo != null && TextUtils.isEmpty(HyberInfo.szHyperText) ) {								
							markingText = "<<" + Activity.getResources(mFragment.getActivity()).getString(R.string.dm_hyperlink_select_from_document) + ">>";
						} else {
							markingText = EditAPI.getInstance().getMarkingText();
						}
						citrix.android.content.Intent.putExtra( intent, "hyperlink_string_text", markingText);
						citrix.android.content.Intent.putExtra( intent, "hyperlink_int_mode", 0 );
						dialogTag = "insert_hyperlink";
					}
					
					break;		
			}
		}
		// Common extras, added on every path that reaches the launch.
		citrix.android.content.Intent.putExtra( intent, "hyperlink_int_doctype", mDocType);
		citrix.android.content.Intent.putExtra( intent, "hyperlink_int_object_type", mObjType);
		citrix.android.content.Intent.putExtra( intent, "hyperlink_int_exttype", mDocExtType);

		if(Utils.isPhone(mFragment.getApplicationContext())) // Phone
			mFragment.startActivityForResult(intent, 20);		
		else
			mFragment.onDialogWithIntent(DialogViewType.INSERT_HYPERLINK, intent, 20, dialogTag);		
	}	
	
	/**
	 * Returns the piece between the first and second '!' of a sheet!cell reference, so the input
	 * needs at least one '!'. Example: "Sheet1!B3" splits into ["Sheet1", "B3"] and yields "B3".
	 */
	private String getCellName(String szHyperCell) {
		
		String []temp = null;
		temp = szHyperCell.split("!");
		String oCellName = temp[0];
		oCellName = temp[1];
		
		return oCellName;
	}
}
