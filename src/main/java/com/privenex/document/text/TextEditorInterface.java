/*
 * Declares the editing-side contract layered over the viewing one: text-to-speech playback and its
 * toolbar, the edit controller, find, replace and format icon states, action bar and toolbar
 * focus, scroll and display-position handling, and popup menus. The interface holds no state, and
 * implementations supply every behavior.
 */
package com.privenex.document.text;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.manager.TTSManager;

/**
 * Extends TextViewInterface, so an editor implementation must also provide every view-side method,
 * such as display size, buffer paths and the charset list.
 */
public interface TextEditorInterface extends TextViewInterface {

    View getTTSToolbar();
    EditCtrl getEditCtrl();
	void optionPopupItemEvent( int nResId, View anchor );
	
	void onCloseOpenLoadingProgress();
	void onTTSDone();
	void onPlayPauseTTSButton();
	void ttsButtonImageChange( boolean bPlay );
	TTSManager getTTSManager();
	void insertThumbnail();
	
	void actionBarVisible(boolean bFlag);
	void setFindOptionIconSelected(boolean bFlag);
	void setReplaceOptionIconSelected(boolean bFlag);
	
	void setShowMode(int nShowMode);
	void setTitleText();
	void setScrollThumbTimer();
	void setLastDisplayPosition();
	void returnLastDisplayPosition();
	void setActionbarFocus( boolean bFocus );
	void setToolbarFocus();
	void dismissPopup();
	ImageView getMenuBtn();
	void setMenuButtonSelected(boolean bFlag);
	void setUserMenuButtonSelected(boolean bFlag);
	
	void setFormatIconSelected(boolean bFlag);
	void undoredoStateChange();
	void setTTSMode( int nMode );
	
	void adjustEditScroll( int nType );
	
	RelativeLayout getTextEditorActionBar();
}
