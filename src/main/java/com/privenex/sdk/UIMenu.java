package com.privenex.sdk;

/**
 * Menus the host can intercept through UIMenuClickListener.
 */
public enum UIMenu
{
	/** EXPORT_TO_PDF 		 */
	EXPORT,
	
	/** 특정폴더 SaveAs메뉴 */
	SAVE_AS,
	
	/** enable(ON)/disable(OFF) freedraw */
	FREE_DRAW

}
