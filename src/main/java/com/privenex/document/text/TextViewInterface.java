/*
 * Declares what text viewing code needs from its host activity: the view and show modes, TTS
 * toolbar enablement, the 5 MB size flag and its warning, display size, font and encoding changes,
 * the working file paths, the charset list and the ASC flag.
 */
package com.privenex.document.text;

import com.privenex.common.event.BTKeyEventListener;

import java.util.ArrayList;

public interface TextViewInterface {
	int getViewMode();
	void setTTSToolbarEnable( boolean bEnable );
	boolean isTTSToolbarEnable();
	int getShowMode();
	void setOver5mb( boolean bOver );
	boolean isOver5mb();
	BTKeyEventListener getBTKeyEventListener();
	int[] getDisplaySize();
	void showOver5mbMsg();
	void onFontSizeChanged(int fontSize);
	String getPrintStoragePath();
	String getTextBufferPath();
	String getTextBufferTempPath();
	String getLineListPath();
	void setChangeEndocing( int nTextEncode);
	ArrayList<String> getCharsetList();
	boolean isASCFile();

}
