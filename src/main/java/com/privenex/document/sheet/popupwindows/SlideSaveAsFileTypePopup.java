/*
 * Supplies slide-specific button drawables and picks the save-as formats offered for a slide
 * document from the extension type passed to the constructor.
 */
package com.privenex.document.sheet.popupwindows;

import android.content.Context;

import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.popupwindow.SaveAsFileTypePopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlideSaveAsFileTypePopup extends SaveAsFileTypePopup {

	/**
	 * Codes for the extType argument; each one selects a distinct list of formats in
	 * onSaveTypeList().
	 */
	public static interface SlideSaveAsType {
		public static final int SLIDE_PPT = 1;
		public static final int SLIDE_PPTX = 2;
	}
	
	private int mExtType;
	
	public SlideSaveAsFileTypePopup(Context context, int extType) {
		super(context);
		
		mExtType = extType;
		
		mBtnMultiLeftRes = R.drawable.btn_multi_left_selector_slide;
		mBtnMultiRightRes = R.drawable.btn_multi_right_selector_slide;
		mBtnMultiCenterRes = R.drawable.btn_multi_center_selector_slide;
	}
	
	
	
	 @Override
	 public ArrayList<String> onSaveTypeList(){
			
			String[] strFileType;
			
			// For example, mExtType 2 returns ["pdf", "ppsx"], and any value other than 1 or 2
			// returns null rather than an empty list.
			switch ( mExtType )
			{
			case SlideSaveAsType.SLIDE_PPT:
				strFileType = new String[]{ "pdf", "pps" };
				break;
			case SlideSaveAsType.SLIDE_PPTX:
				strFileType = new String[]{ "pdf", "ppsx" };
				break;
			default:
				return null;
			}
			
			List<String> listFileType = Arrays.asList(strFileType);
			// Copied because Arrays.asList returns a fixed-size list, while the returned ArrayList
			// can be resized by callers.
			return new ArrayList<String>(listFileType);
		 }
}
