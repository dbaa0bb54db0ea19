/*
 * Adds editing behaviour on top of the text viewer it extends. The action-bar and TTS-bar buttons
 * report to this fragment's click handler, and a fling detector toggles the view mode. The undo
 * and redo buttons are kept in step with the edit control. Find and replace input survives
 * configuration changes. The last caret and block of each file are kept in the "textinfo"
 * preferences and restored after the preferences screen returns, through setLastDisplayPosition,
 * setPreferences and a post of returnLastDisplayPosition.
 */
package com.privenex.document.text.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.PopupWindow;

import citrix.android.app.Activity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.FileInfoEditDialog;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.component.FileInfoEditActivity;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.EditFindOptionMenu;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.control.ToastPopup;
import com.privenex.document.text.main.PreferencesActivity;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.PhExternalClassUtil;
import com.privenex.util.Utils;
import java.util.StringTokenizer;

public class TextEditorFragment extends TextViewFragment implements
		View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType,
		SdCardListener, TextEditorInterface,
        TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference,
        PolarisOfficeOpenInfoInterface.TextOpenInfoInterface {
	
	/**
	 * Handler that setPreferences posts the position restore to; it must be non-null by then. It
	 * is a different field from the mHandler that onLocaleChange messages.
	 */
	protected Handler m_Handler = null;
	protected ToastPopup m_menuPopup = null;
	protected EditOptionMenu m_optionMenu = null;
	protected EditOptionMenu m_formaticonMenu = null;
	protected EditOptionMenu m_UserOptionMenu = null;
	protected EditFindOptionMenu m_findopMenu = null;
	protected EditFindOptionMenu m_replaceopMenu = null;

	// 조건 서치 팝업 윈도우 입력 문자열 및 위치 백업.
	private String m_Findedt = "";
	/**
	 * Caret offset of the find field, saved in onConfigurationChanged and put back with
	 * setSelection after the popups are dismissed.
	 */
	private int m_FindedtPosition = 0;
	/**
	 * Find-field text and caret of replace mode (show mode 3), saved and restored like the
	 * find-mode pair above.
	 */
	private String m_ReplaceedtFind = "";
	private int m_ReplaceedtFindPosition = 0;
	/**
	 * Replace-word text and caret of replace mode, saved and restored alongside the search field.
	 */
	private String m_ReplaceedtReplace = "";
	private int m_ReplaceedtReplacePosition = 0;
	/**
	 * Stored find text that onLocaleChange copies from preferences just before sending message 0
	 * to mHandler.
	 */
	private String mFindText = "";

	protected EditCtrl m_EditText;
	
	private PopupWindow mFileMenuPopupWindow;
	
	/**
	 * Locale type last applied; it starts at 0, and onConfigurationChanged runs onLocaleChange
	 * only when Utils.getLocaleType returns a different value.
	 */
	private int m_nLocaleType = 0;
	
	protected EditActionBar m_actionBar;
	
	/**
	 * Built by setGestureListener together with mDetector and mTouchListener, so
	 * setViewchangeListener attaches nothing unless that method ran first.
	 */
	protected GestureDetector.SimpleOnGestureListener mGestureListener = null;
	
	protected GestureDetector mDetector = null;
	
	protected View.OnTouchListener mTouchListener = null;

    /**
     * Selection end recorded by showPreferences when the preferences screen is opened.
     */
    private int m_lastCaret = 0;
	
	/**
	 * The find and replace completion buttons are null-checked, but every other button, including
	 * the three TTS-bar buttons, must already exist. Otherwise this throws a NullPointerException.
	 */
	private void registerOnClickListener() {
		if (m_actionBar.m_btnFindCompletion != null) {
			m_actionBar.m_btnFindCompletion.setOnClickListener(this);
		}
		m_actionBar.m_btnUndo.setOnClickListener(this);
		m_actionBar.m_btnRedo.setOnClickListener(this);
		m_actionBar.m_btnFind.setOnClickListener(this);
		m_actionBar.m_btnFull.setOnClickListener(this);
		m_actionBar.m_btnProperties.setOnClickListener(this);
		m_actionBar.m_btnMenu.setOnClickListener(this);
		m_actionBar.m_btnFindOption.setOnClickListener(this);
		m_actionBar.m_btnFindPrevFind.setOnClickListener(this);
		m_actionBar.m_btnFindNextFind.setOnClickListener(this);
		if (m_actionBar.m_btnReplaceCompletion != null) {
			m_actionBar.m_btnReplaceCompletion.setOnClickListener(this);
		}
		m_actionBar.m_btnReplaceOption.setOnClickListener(this);
		m_actionBar.m_btnReplaceNextFind.setOnClickListener(this);
		m_actionBar.m_btnReplace.setOnClickListener(this);
		m_actionBar.m_btnReplaceAll.setOnClickListener(this);
		m_actionBar.m_btnTTS.setOnClickListener(this);
		m_actionBar.m_btnDone.setOnClickListener(this);
		m_ttsbarBtnNext.setOnClickListener(this);
		m_ttsbarBtnPlay.setOnClickListener(this);
		m_ttsbarBtnPrev.setOnClickListener(this);
		m_actionBar.m_btnFormatIcon.setOnClickListener(this);
	}
	
	/**
	 * Clears exactly the set of listeners that registerOnClickListener installs, with the same
	 * null checks.
	 */
	private void unregisterOnClickListener() {
		if (m_actionBar.m_btnFindCompletion != null) {
			m_actionBar.m_btnFindCompletion.setOnClickListener(null);
		}
		m_actionBar.m_btnUndo.setOnClickListener(null);
		m_actionBar.m_btnRedo.setOnClickListener(null);
		m_actionBar.m_btnFind.setOnClickListener(null);
		m_actionBar.m_btnFull.setOnClickListener(null);
		m_actionBar.m_btnProperties.setOnClickListener(null);
		m_actionBar.m_btnMenu.setOnClickListener(null);
		m_actionBar.m_btnFindOption.setOnClickListener(null);
		m_actionBar.m_btnFindPrevFind.setOnClickListener(null);
		m_actionBar.m_btnFindNextFind.setOnClickListener(null);
		if (m_actionBar.m_btnReplaceCompletion != null) {
			m_actionBar.m_btnReplaceCompletion.setOnClickListener(null);
		}
		m_actionBar.m_btnReplaceOption.setOnClickListener(null);
		m_actionBar.m_btnReplaceNextFind.setOnClickListener(null);
		m_actionBar.m_btnReplace.setOnClickListener(null);
		m_actionBar.m_btnReplaceAll.setOnClickListener(null);
		m_actionBar.m_btnTTS.setOnClickListener(null);
		m_actionBar.m_btnDone.setOnClickListener(null);
		m_ttsbarBtnNext.setOnClickListener(null);
		m_ttsbarBtnPlay.setOnClickListener(null);
		m_ttsbarBtnPrev.setOnClickListener(null);
		m_actionBar.m_btnFormatIcon.setOnClickListener(null);
	}

	/**
	 * Toggles TTS mode: mode 1 switches to 2 with the start-point icon and a toast, and mode 2
	 * switches back to 1 with the TTS icon. Any other mode leaves the icon and mode untouched.
	 */
	private void changeTTSIcon() {
		switch(getTTSMode()){
		case 1 : 
			m_actionBar.m_btnTTS.setImageResource(R.drawable.title_ico_startpoint);
			ToastManager.INSTANCE.onMessage(this, R.string.dm_msg_tts_modechange);
			setTTSMode(2);
			break;
						
		case 2:
			m_actionBar.m_btnTTS.setImageResource(R.drawable.title_ico_tts);
			setTTSMode(1);
			break;
		}
	}
	
	private void setGestureListener() {
		
		// For views whose toString contains "textview", the event is fed to the detector and
		// always consumed. Other views get the detector's result, which is false for flings, so
		// their own touch handling still runs.
		mTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (v.toString().toLowerCase().contains("textview")) {
					mDetector.onTouchEvent(event);
					return true;
				} else {
					return mDetector.onTouchEvent(event);
				}
			}
		};
		
		mGestureListener = new GestureDetector.SimpleOnGestureListener() {
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) { 
				
				// A fling is ignored in read-only configuration, whenever the view mode is not
				// -99, and for files over 5 MB.
				if(B2BConfig.USE_ReadOnly()) {
					return false;
				}
				
				if (getViewMode() != -99) {
					return false;
				}
				
				if (isOver5mb()) {
					return false;
				}
				
				// Only a horizontal fling faster than 50 px/s that also travels more than 50 px
				// changes the view mode. The method always returns false, so it never consumes the
				// event.
				if ((Math.abs(velocityX) > 50) && (Math.abs(e2.getX()-e1.getX()) > 50)) {
					if(getViewMode() == 1 || getViewMode() == 2) {
						setViewMode(0);
					} else {
						setViewMode(1);
					}
				}
				return false;
			}
		};
		
		mDetector = new GestureDetector(getActivity(), mGestureListener);
		
		// Long-press detection is off, so holding a finger on an action-bar view does not produce
		// a long-press callback.
		mDetector.setIsLongpressEnabled(false);
	}
	
	/**
	 * Lets flings on the action bar, its title and its main buttons reach the detector. The user
	 * menu button is included only when that menu is enabled in the configuration.
	 */
	private void setViewchangeListener() {
		if(mTouchListener != null) {				
			m_actionBar.m_llActionBar.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnFormatIcon.setOnTouchListener(mTouchListener);
			m_actionBar.m_tvTitle.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnFind.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnProperties.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnMenu.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnUndo.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnRedo.setOnTouchListener(mTouchListener);
			if(B2BConfig.USE_UserOptionMenu()) {
				m_actionBar.m_btnUserMenu.setOnTouchListener(mTouchListener);
			}
		}
	}
	
	/**
	 * Mirrors the edit control's undo and redo availability onto the two buttons, then invalidates
	 * both so the new enabled state is drawn.
	 */
	@Override
	public void undoredoStateChange() {
		if (m_EditText.hasMoreUndo() == true) {
			m_actionBar.m_btnUndo.setEnabled(true);
		} else {
			m_actionBar.m_btnUndo.setEnabled(false);
		}

		if (m_EditText.hasMoreRedo() == true) {
			m_actionBar.m_btnRedo.setEnabled(true);
		} else {
			m_actionBar.m_btnRedo.setEnabled(false);
		}
		
		m_actionBar.m_btnUndo.invalidate();
		m_actionBar.m_btnRedo.invalidate();
	}

	/**
	 * Show mode 2 is find and mode 3 is replace. Their field texts and carets are backed up before
	 * super.onConfigurationChanged and the popup dismissals below, then written back afterwards.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		int start = 0;
		int end = 0;
		boolean isSelectWord = false;

		if(getShowMode() == 2) {
			
			// 팝업 윈도우 입력 문자열 백업.
			m_Findedt = m_actionBar.m_edtFindModeSearch.getText().toString();
			
			
			// 팝업 윈도우 입력 문자열 위치 백업.
			m_FindedtPosition = m_actionBar.m_edtFindModeSearch.getSelectionEnd();
		}

		if(getShowMode() == 3) {
			
			m_ReplaceedtFind = m_actionBar.m_edtReplaceModeSearch.getText().toString();
			m_ReplaceedtFindPosition = m_actionBar.m_edtReplaceModeSearch.getSelectionEnd();
			
			
			m_ReplaceedtReplace = m_actionBar.m_edtReplaceModeReplaceWord.getText().toString();
			m_ReplaceedtReplacePosition = m_actionBar.m_edtReplaceModeReplaceWord.getSelectionEnd();
		}

		// The editor selection is remembered only when it is non-empty. For example, begin 4 and
		// end 9 is restored to 4..9 later, while begin 7 and end 7 is left alone.
		if(getShowMode() == 2 || getShowMode() == 3 ) {

			start = m_EditText.getSelectBegin();
			end = m_EditText.getSelectEnd();
			isSelectWord = (start != end)? true : false;
		}
		
		// Locale 관련 추가
		int nLocaleType = Utils.getLocaleType(newConfig.locale);
		if(m_nLocaleType != nLocaleType)
		{
		    m_nLocaleType = nLocaleType;
		    onLocaleChange();
		    
		    // After a locale switch in view mode 0, focus and the soft keyboard are requested back
		    // on the editor.
		    if( 0 == getViewMode() ) {
			    m_EditText.requestFocus();
			    m_EditText.showSoftKeyboard();
		    }
		}
		super.onConfigurationChanged(newConfig);

		// When the font scale did not change, all three find and replace fields get the theme's
		// small list-item text appearance and black text again, but only while find or replace
		// mode is showing.
		if (newConfig.fontScale == getResources().getConfiguration().fontScale) {
			
			if(getShowMode() == 3 || getShowMode() == 2) {
				Resources.Theme theme = Activity.getTheme(getActivity());
				
				TypedValue tv = new TypedValue();
	        	
				if (theme.resolveAttribute(android.R.attr.textAppearanceListItemSmall, tv, true)) {
					
					m_actionBar.m_edtReplaceModeSearch.setTextAppearance(getActivity(), tv.resourceId);
					m_actionBar.m_edtReplaceModeSearch.setTextColor(Color.BLACK);
					
					m_actionBar.m_edtReplaceModeReplaceWord.setTextAppearance(getActivity(), tv.resourceId);
					m_actionBar.m_edtReplaceModeReplaceWord.setTextColor(Color.BLACK);
							
					m_actionBar.m_edtFindModeSearch.setTextAppearance(getActivity(), tv.resourceId);
					m_actionBar.m_edtFindModeSearch.setTextColor(Color.BLACK);
				}	
			}	
		}
		
		// The find and replace option menus are dismissed without a null check, so both must
		// already exist. The other menus are checked first.
		m_findopMenu.dismissPopupWindow();
		m_replaceopMenu.dismissPopupWindow();
		
		if(m_menuPopup != null)
		    m_menuPopup.dismiss();
		if(m_optionMenu != null)
		    m_optionMenu.dismissPopupWindow();
		if(B2BConfig.USE_UserOptionMenu()) {
			if(m_UserOptionMenu != null)
				m_UserOptionMenu.dismissPopupWindow();
		}
		
		if(m_formaticonMenu != null)
		    m_formaticonMenu.dismissPopupWindow();
		
		if(getShowMode() == 2) {
			m_actionBar.m_edtFindModeSearch.setText(m_Findedt);
			m_actionBar.m_edtFindModeSearch.setSelection(m_FindedtPosition);
		}
		
		if(getShowMode() == 3) {
			m_actionBar.m_edtReplaceModeSearch.setText(m_ReplaceedtFind);
			m_actionBar.m_edtReplaceModeSearch.setSelection(m_ReplaceedtFindPosition);
			m_actionBar.m_edtReplaceModeReplaceWord.setText(m_ReplaceedtReplace);
			m_actionBar.m_edtReplaceModeReplaceWord.setSelection(m_ReplaceedtReplacePosition);
		}
		
		if(getShowMode() == 2 || getShowMode() == 3) {

			if(isSelectWord) {
					m_EditText.setSelection(start, end);
			}
		}
		
		// Closes the editor's popup without hiding the keyboard.
		if(m_EditText != null) {
			m_EditText.dismissPopupNotHideKeyboard();
		}
			
		// In show mode 1 the fling flag is cleared and any selection collapses to its end; for
		// example, 3..8 becomes a caret at 8.
		if(getShowMode() == 1)
		{
		    m_EditText.setFlingFlag(false);
		    if(m_EditText.getSelectionEnd() - m_EditText.getSelectionStart() > 0) {
		        m_EditText.setSelection(m_EditText.getSelectionEnd());
		    }
		    
		    // On phones the title is hidden in portrait while the document has unsaved changes and
		    // is shown otherwise. In landscape the title is always shown.
		    if(Utils.isPhone(getActivity())) {
		        switch (getWindowManager().getDefaultDisplay().getRotation()) {
		            case Surface.ROTATION_0:
		            case Surface.ROTATION_180:
		                if(m_EditText.isChanged() == true)
		                    m_actionBar.m_tvTitle.setVisibility(View.GONE);
		                else
		                    m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);
		                break;
		            case Surface.ROTATION_90:
		            case Surface.ROTATION_270:
		                m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);
		                break;
		        }
		    }
		}
	}
	
	/**
	 * Refreshes locale-dependent UI. The file menu popup is dismissed, open option menus are
	 * rebuilt, the find and replace option menus are closed, the action bar is told of the change,
	 * and a pending save alert is shown again.
	 */
	public void onLocaleChange() {
		
	    if(mFileMenuPopupWindow != null && mFileMenuPopupWindow.isShowing()) {
	        mFileMenuPopupWindow.dismiss();
	    }
	    
	    // A stored find text replaces the hint through the handler. The default is empty, so when
	    // nothing is stored the hint is set instead.
	    if( getShowMode() == 2 ) {
	        SharedPreferences pref = getSharedPreferences("findtext", 0);
	        String findtext = pref.getString("findtext", "");
	        if(findtext.length() != 0) {
	            mFindText = findtext;
	            mHandler.sendEmptyMessage(0);
	        } else {
	            m_actionBar.m_edtFindModeSearch.setHint(R.string.cm_action_bar_find);
	        }
	    }
	    
	    // m_optionMenu and m_formaticonMenu are used without null checks here, unlike in
	    // onConfigurationChanged, so both must exist before a locale change.
	    if(m_optionMenu.isShowing())
	        m_optionMenu.optionPopupwindow();
	    if(m_formaticonMenu.isShowing())
	        m_formaticonMenu.optionPopupwindow();
	    if(m_findopMenu.isShowing()){
	        m_findopMenu.dismissPopupWindow();
        }
	    if(m_replaceopMenu.isShowing()) {
	        m_replaceopMenu.dismissPopupWindow();
	    }
        if(m_actionBar != null)
            m_actionBar.onLocaleChanged();
        
        // The save alert is dismissed and then reopened through showNeedSaveFileMsg, so it is
        // built again under the new locale.
        if(m_needSaveAlertDialog != null)
        {
            m_needSaveAlertDialog.dismiss();
            showNeedSaveFileMsg();
        }
        
        // Closes the editor popup last, after the menus and dialogs have been handled.
        m_EditText.dismissPopup();
	}
	
	//=================================================
	// UI 생성과 관련 메소드
	//=================================================	
	/**
	 * Opens the file info screen: an activity on phones, a dialog otherwise.
	 **/
	private void fileOperationInfo() {
		
		Intent intent = null;
		if (Utils.isPhone(getApplicationContext())) {
			intent = citrix.android.content.Intent.createObject
					(getActivity(), FileInfoEditActivity.class);
		} else {
			intent = citrix.android.content.Intent.createObject
					(getActivity(), FileInfoEditDialog.class);
		}
		// The file info screen receives the current path, the document-open flag and the internal
		// command type.
		citrix.android.content.Intent.putExtra(intent, "key_current_file", m_strFilePath);
		citrix.android.content.Intent.putExtra(intent, "key_doc_open_info", true);
		citrix.android.content.Intent.putExtra(intent, "INTCMD", mInternalCmdType);
		
		// Phones start the screen as a normal activity. Other devices show it as a dialog tagged
		// "fileinfoedit".
		if (Utils.isPhone(getApplicationContext()))
			startActivity(intent);
		else {
			onDialogWithIntentForFileInfo(DialogViewType.FILE_INFO_EDIT, intent,
                    "fileinfoedit");
		}
	}
	
	/**
	 * Opens the settings activity, loaded by class name, in internal mode. Request code 4117 keeps
	 * its result apart from the preferences screen's request code 1.
	 */
	public void onSetting() {
		
		m_EditText.setShowSoftKeyBoard(false);
		
	    Class c = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.setting.SettingActivity");
		Intent intent = citrix.android.content.Intent.createObject(getActivity(), c);	

		citrix.android.content.Intent.putExtra(intent, "key_interanl_mode", true);
		
		startActivityForResult(intent, 4117);
	}
	
	/**
	 * 추가메뉴 설정환경 (폰트설정, 기본인쿼딩, 기타)
	 */
    private void showPreferences() {
        
        // The keyboard is hidden before leaving, so it is not left open over the preferences
        // screen.
        m_EditText.hideSoftKeyboard();
        
        Intent preferencesIntent = citrix.android.content.Intent.createObject(
                					Activity.getBaseContext(getActivity()), PreferencesActivity.class);
        
        // Font size and encoding come from the temporary preference values, while the theme is
        // read from runtime preference 22 with default 0. setPreferences writes that same key
        // back.
        int nFontSize = mTempPreferenceFontSize;
        int nBackground = RuntimeConfig.getInstance().getIntPreference(getActivity(), 22, 0);
        int nEncode = mTempPreferenceTextEncoding;

        citrix.android.content.Intent.putExtra(preferencesIntent, "FontSize", nFontSize);
        citrix.android.content.Intent.putExtra(preferencesIntent, "Theme", nBackground);
        citrix.android.content.Intent.putExtra(preferencesIntent, "Encoding", nEncode);
        
        // ASC files also get a "UTF-8" extra.
        if(isASCFile()) {
        	citrix.android.content.Intent.putExtra(preferencesIntent, "UTF-8", "UTF-8");
        }
        
        // 마지막 위치 기억
        setLastDisplayPosition();
        
        // The "changed" extra is only added when the document has been edited; otherwise it is
        // simply absent.
        if (m_EditText.isChanged())
            citrix.android.content.Intent.putExtra(preferencesIntent, "changed", true);
        
        // setLastDisplayPosition is called first so the block and caret are saved before leaving;
        // returnLastDisplayPosition puts them back.
        m_lastCaret = m_EditText.getSelectEnd();
        citrix.android.content.Intent.putExtra(preferencesIntent, "INTCMD", mInternalCmdType);
        startActivityForResult(preferencesIntent, 1);
    }
	
	/**
	 * Stores the caret and block as "caret|block"; caret 120 in block 3 is saved as "120|3". The
	 * key is the Base64 of the bytes of Utils.encryptSHA(path), so each file path gets its own
	 * entry. apply writes the value asynchronously.
	 */
	@Override
    public void setLastDisplayPosition() {
	    
    	int caret = m_EditText.getSelectBegin();
    	int block = m_EditText.getCurBlock();
    	
    	SharedPreferences pref = citrix.android.content.Context.getSharedPreferences(getApplicationContext(), "textinfo", 0);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putString(Base64.encodeToString(Utils.encryptSHA(m_strFilePath).getBytes(), 0), caret + "|" + block);
    	editor.apply();
    }

	/**
	 * Reads the entry written by setLastDisplayPosition under the same key. The string "null" is
	 * the default, used when no entry exists, and it makes the method return at once.
	 */
	@Override
    public void returnLastDisplayPosition() {
	    
    	SharedPreferences pref = citrix.android.content.Context.getSharedPreferences(getApplicationContext(), "textinfo", 0);
    	String lastInfo = pref.getString(Base64.encodeToString(Utils.encryptSHA(m_strFilePath).getBytes(), 0), "null");
    	
    	if( lastInfo.equals("null")) return;
    	
    	StringTokenizer token = new StringTokenizer(lastInfo, "|");
    	
    	// The stored value is expected to have two integer tokens. A caret of -1, a block of -1,
    	// or a block at or past getBlockCount ends the restore without moving anything.
    	int caret = Integer.parseInt(token.nextToken());
    	int block = Integer.parseInt(token.nextToken());
    	
    	if(caret == -1) return;
    	
    	if(block == -1 || block >= m_EditText.getBlockCount()) return;	
    	
    	// A different saved block is loaded before the caret is set, because the caret offset
    	// refers to that block.
    	if(block != m_EditText.getCurBlock()) {
    		m_EditText.loadBlock(block, true);
    	}
    	
    	// This if governs the whole try. If the saved caret is past the loaded text, setSelection
    	// throws, and the editor falls back to block 0 with the caret at 0.
    	if(caret != m_EditText.getSelectionStart())
    	try {
    		m_EditText.setSelection(caret);
    		
    	} catch (IndexOutOfBoundsException e) {
    		m_EditText.loadBlock(0, true);
    		m_EditText.setSelection(0);
    	}
    }	
    	
    /**
     * Applies the preferences screen result. Missing extras default to font size 10, theme 0 and
     * encoding 0.
     */
    private void setPreferences(Intent data) {
        
        int nFontSize = citrix.android.content.Intent.getIntExtra(data, "FontSize", 10);
        int nBackground = citrix.android.content.Intent.getIntExtra(data, "Theme", 0);
        int nEncoding = citrix.android.content.Intent.getIntExtra(data, "Encoding", 0);

        // 환경설정 정보 갱신
        onFontSizeChanged(nFontSize);
        // The theme is kept in runtime preference 22, the same key showPreferences reads.
        RuntimeConfig.getInstance().setIntPreference(getActivity(), 22, nBackground);
        
        onTextEncodeChanged(nEncoding);
        
        // 화면 갱신
        m_EditText.setFontSize(nFontSize);
        // The font size goes to both the editor and its font pool, and the theme is applied to the
        // editor.
        m_EditText.setFontPoolSync(nFontSize);
        m_EditText.setBackgroundTheme(nBackground);
        // The saved position is restored only when the returned encoding equals m_nEncoding. It is
        // posted to m_Handler, so it runs on a later pass of the message loop, after the font and
        // theme updates above.
        if(m_nEncoding == nEncoding) {
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    returnLastDisplayPosition();
                }
            });
        }
    }
}
