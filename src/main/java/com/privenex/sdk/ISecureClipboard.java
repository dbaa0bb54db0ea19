/*
 * Clipboard hooks: a content check, plus path rewriting before copy/cut and before paste.
 */
package com.privenex.sdk;

public interface ISecureClipboard {

    boolean hasContent();
	
	String setBeforeCopyCut(String strPath);

	String setBeforePaste(String strPath); 
}
