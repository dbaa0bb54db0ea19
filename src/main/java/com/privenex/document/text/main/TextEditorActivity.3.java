/*
 * Runs a text editor on top of the text viewer it extends, switching among show modes that the
 * code reads as 1 for edit, 2 for find, 3 for replace, 4 for TTS and 5. Around a configuration
 * change it saves the find and replace fields and the selection, then writes them back, and on a
 * locale change it reloads the localized hints and popups. The preferences screen is launched with
 * request code 1; its result comes back through ctx_onActivityResult to setPreferences and may
 * reload the file in a new encoding. The caret position is kept per file path in the "textinfo"
 * preferences as "offset|block": setLastDisplayPosition writes it and returnLastDisplayPosition
 * reads it back. The back key first closes popups and leaves modes, in a fixed order, before it
 * offers to save.
 */
package com.privenex.document.text.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import citrix.android.app.Activity;
import citrix.android.content.Context;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.FileInfoEditDialog;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.component.FileInfoEditActivity;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.TextViewActivity;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.EditFindOptionMenu;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.control.ToastPopup;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;
import java.util.StringTokenizer;

/**
 * The configuration, preference, result and key handlers below all share the editor view, the
 * popups and the saved find and replace state.
 */
public class TextEditorActivity extends TextViewActivity implements View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType, SdCardListener,
														TextEditorInterface, TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface {

		
	/**
	 * The editor view holding the loaded block, the selection and the changed flag; most handlers
	 * use it without a null check.
	 */
	protected EditCtrl m_EditText;
	protected TTSManager m_TTSmanager;
    protected EditActionBar m_actionBar;
    /**
     * Starts as true; in landscape the back key hides the action bar on leaving find or replace
     * only when this is false.
     */
    private boolean m_bLandActionBar = true;
	/**
	 * setPreferences posts to this handler, so it must be assigned before a preferences result
	 * arrives.
	 */
	protected Handler m_Handler = null;
	
	protected ToastPopup m_menuPopup = null;
	protected EditOptionMenu m_optionMenu = null;
	protected EditOptionMenu m_formaticonMenu = null;
	protected EditFindOptionMenu m_findopMenu = null;
	protected EditFindOptionMenu m_replaceopMenu = null;
		
	/**
	 * Snapshot of the find field's text and caret, taken before the superclass handles a
	 * configuration change and written back afterwards.
	 */
	private String m_Findedt = "";
	private int m_FindedtPosition = 0;
	/**
	 * The same snapshot for the two replace-mode fields: search text and replace text, each with
	 * its caret.
	 */
	private String m_ReplaceedtFind = "";
	private int m_ReplaceedtFindPosition = 0;
	private String m_ReplaceedtReplace = "";
	private int m_ReplaceedtReplacePosition = 0;
	
	/**
	 * Holds a non-empty find text read from the "findtext" preferences before mHandler is sent
	 * message 0.
	 */
	private String mFindText = "";
	
	/**
	 * The last locale type seen; it starts at 0, so the first change to any other type runs
	 * onLocaleChange.
	 */
	private int m_nLocaleType = 0;
	
	/**
	 * The selection end captured when preferences open; returnLastDisplayPosition moves the caret
	 * back here after the stored offset is applied.
	 */
	private int m_lastCaret = 0;
			
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{		
		// Show modes: 1 = edit, 2 = find, 3 = replace
		if(getShowMode() == 2) {
			m_Findedt = m_actionBar.m_edtFindModeSearch.getText().toString();
			m_FindedtPosition = m_actionBar.m_edtFindModeSearch.getSelectionEnd();
		}
		
		if(getShowMode() == 3) {
			m_ReplaceedtFind = m_actionBar.m_edtReplaceModeSearch.getText().toString();
			m_ReplaceedtFindPosition = m_actionBar.m_edtReplaceModeSearch.getSelectionEnd();
			m_ReplaceedtReplace = m_actionBar.m_edtReplaceModeReplaceWord.getText().toString();
			m_ReplaceedtReplacePosition = m_actionBar.m_edtReplaceModeReplaceWord.getSelectionEnd();
		}
		
		// The editor selection is saved only in find or replace mode, and it is reapplied after
		// the superclass runs.
		int selectBegin = 0x00;
		int selectEnd = 0x00;
		boolean bChanged = false;
		if( getShowMode() == 2 || getShowMode() == 3 )
		{
			selectBegin = m_EditText.getSelectBegin();
			selectEnd = m_EditText.getSelectEnd();
			
			// Only a real range is restored; for example 4..9 sets bChanged, while a collapsed
			// caret at 4..4 does not.
			if( selectBegin != selectEnd )
				bChanged = true;
		}
		
		
		int nLocaleType = Utils.getLocaleType(newConfig.locale);
		if(m_nLocaleType != nLocaleType)
		{
			// Language changed: refresh the localized UI
			m_nLocaleType = nLocaleType;
			
			onLocaleChange();
			// In view mode 0 the editor gets focus and the keyboard again after the localized UI
			// is rebuilt.
			if( getViewMode() == 0 )
			{
				m_EditText.requestFocus();
				m_EditText.showSoftKeyboard();
			}
		}
		
		super.onConfigurationChanged(newConfig);
		
		// When the font scale is unchanged, the three search fields get the list-item text
		// appearance again and black text; when the scale changed, this step is skipped.
		if( newConfig.fontScale == Activity.getResources(this).getConfiguration().fontScale && (getShowMode() == 3 || getShowMode() == 2 ) )
		{
			Resources.Theme theme = Activity.getTheme(this);
			TypedValue value = new TypedValue();
			if( theme.resolveAttribute( android.R.attr.textAppearanceListItemSmall, value, true ) )
			{
				m_actionBar.m_edtReplaceModeSearch.setTextAppearance(this, value.resourceId);
				m_actionBar.m_edtReplaceModeSearch.setTextColor(Color.BLACK);
				m_actionBar.m_edtReplaceModeReplaceWord.setTextAppearance(this, value.resourceId);
				m_actionBar.m_edtReplaceModeReplaceWord.setTextColor(Color.BLACK);
				m_actionBar.m_edtFindModeSearch.setTextAppearance(this, value.resourceId);
				m_actionBar.m_edtFindModeSearch.setTextColor(Color.BLACK);
			}
		}

		// These two popups are dismissed without a null check, so both must already exist; the
		// other popups are checked first.
		m_findopMenu.dismissPopupWindow();
		m_replaceopMenu.dismissPopupWindow();

		if( m_menuPopup != null )
			m_menuPopup.dismiss();
		
		if( m_optionMenu != null )
			m_optionMenu.dismissPopupWindow();
		
		if( m_formaticonMenu != null )
			m_formaticonMenu.dismissPopupWindow();
		
		// Writes back the text and caret saved before the superclass call; the positions index
		// into that same saved text.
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

		if( ( getShowMode() == 3 || getShowMode() == 2 ) && bChanged )
		{
			m_EditText.setSelection(selectBegin, selectEnd);
		}
		
		if( m_EditText != null )
		{
			m_EditText.dismissPopupNotHideKeyboard();
		}		
			
		// In edit mode a selected range collapses to its end, so a selection of 3..8 leaves the
		// caret at 8.
		if(getShowMode() == 1) {
			m_EditText.setFlingFlag( false );
			
			if(m_EditText.getSelectionEnd() - m_EditText.getSelectionStart() > 0){
				m_EditText.setSelection(m_EditText.getSelectionEnd());
			}
			
			if(Utils.isPhone(this))
			{
				// Display rotations 0 and 2 are the upright and upside-down orientations and 1 and
				// 3 are the sideways ones. On phones the title stays visible sideways, while
				// upright it is hidden whenever the text has unsaved changes.
				int rotation = getWindowManager().getDefaultDisplay().getRotation();
				switch (rotation)
				{
					case 0:
					case 2:{
						if(m_EditText.isChanged()){
							m_actionBar.m_tvTitle.setVisibility(View.GONE);
						}
						else
							m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);
					}
					break;
					case 1:
					case 3:{
						m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Rebuilds strings that depend on the language. In find mode it restores a saved find text, or
	 * falls back to the hint when the "findtext" preference is empty or missing.
	 */
	public void onLocaleChange()
	{
		if(getShowMode() == 2){
			SharedPreferences findtext = Activity.getSharedPreferences(this,"findtext",0);
			// A missing key reads as empty, so the find hint is shown.
			String text = findtext.getString("findtext","");
			if(text.length() != 0){
				mFindText = text;
				mHandler.sendEmptyMessage(0);						
			}
			else
				m_actionBar.m_edtFindModeSearch.setHint(Activity.getResources(this).getString(R.string.cm_action_bar_find));
		}
		
		// Open option menus are rebuilt so they take the new strings, while open find and replace
		// option popups are only closed.
		if(m_optionMenu.isShowing())
			m_optionMenu.optionPopupwindow();
		if(m_formaticonMenu.isShowing())
			m_formaticonMenu.optionPopupwindow();
		if(m_findopMenu.isShowing())
			m_findopMenu.dismissPopupWindow();
		if(m_replaceopMenu.isShowing())
			m_replaceopMenu.dismissPopupWindow();
				
		if(m_actionBar.m_edtFindModeSearch != null)
			m_actionBar.m_edtFindModeSearch.setHint(Activity.getResources(this).getString(R.string.cm_action_bar_find));
		if(m_actionBar.m_edtReplaceModeSearch != null)
			m_actionBar.m_edtReplaceModeSearch.setHint(Activity.getResources(this).getString(R.string.cm_action_bar_find));
		if(m_actionBar.m_edtReplaceModeReplaceWord != null)
			m_actionBar.m_edtReplaceModeReplaceWord.setHint(Activity.getResources(this).getString(R.string.dm_replace));
		if(m_actionBar.m_tvTTSTitle != null)
			m_actionBar.m_tvTTSTitle.setText(Activity.getResources(this).getString(R.string.dm_tts));
		// A save prompt that is showing is closed and shown again, so its text appears in the new
		// language.
		if(m_needSaveAlertDialog != null)
		{
			m_needSaveAlertDialog.dismiss();
			showNeedSaveFileMsg();			
		}
			
		m_EditText.dismissPopup();

	}
	
	/**
	 * Opens the file information editor: a full activity on phones, otherwise a dialog through
	 * onDialogWithIntentForFileInfo. Both get the same extras: the current path, the open-info
	 * flag and the internal command type.
	 */
	private void fileOperationInfo() {
		
		Intent intent;
		
		if(Utils.isPhone(Activity.getApplicationContext(this))){
			intent = citrix.android.content.Intent.createObject( this, FileInfoEditActivity.class );
		}
		else{
			intent = citrix.android.content.Intent.createObject( this, FileInfoEditDialog.class );
		}
		
		citrix.android.content.Intent.putExtra(intent, "key_current_file", m_strFilePath);
		citrix.android.content.Intent.putExtra(intent, "key_doc_open_info", true);
		citrix.android.content.Intent.putExtra(intent, "INTCMD", mInternalCmdType);
				
		if(Utils.isPhone(Activity.getApplicationContext(this)))
			Activity.startActivity(this, intent);
		else
			onDialogWithIntentForFileInfo(DialogViewType.FILE_INFO_EDIT, intent, "fileinfoedit");
	}

	public void onSetting() {
		m_EditText.setShowSoftKeyBoard(false);	// Flag to keep the edit view from showing the keyboard
	}
	
	/**
	 * Hides the keyboard and starts the preferences screen with request code 1. It passes the
	 * pending font size and encoding, the theme from integer preference 22, a "UTF-8" extra for
	 * ASC files and a "changed" flag for unsaved text.
	 */
	private void showPreferences()
	{
		m_EditText.hideSoftKeyboard();
		
		Intent i = citrix.android.content.Intent.createObject( Activity.getBaseContext(this), PreferencesActivity.class );
		int fontSize = mTempPreferenceFontSize;
		int theme = RuntimeConfig.getInstance().getIntPreference(this, 22, 0);
		int encoding = mTempPreferenceTextEncoding;
		
		citrix.android.content.Intent.putExtra(i, "FontSize", fontSize);
		citrix.android.content.Intent.putExtra(i, "Theme", theme);
		citrix.android.content.Intent.putExtra(i, "Encoding", encoding);

		if(isASCFile())
			citrix.android.content.Intent.putExtra(i, "UTF-8", "UTF-8");

		// The position is stored before leaving, so the editor can return to it when the result
		// applies the new settings.
		setLastDisplayPosition();
		if( m_EditText.isChanged() )
		{
			citrix.android.content.Intent.putExtra(i, "changed", true);
		}
		// Captured after the position is stored; returnLastDisplayPosition applies it last.
		m_lastCaret = m_EditText.getSelectEnd();
		citrix.android.content.Intent.putExtra(i, "INTCMD", mInternalCmdType);
		Activity.startActivityForResult(this, i, 1);
	}
	
	@Override
	public void setLastDisplayPosition() {
		int nCurBlock = m_EditText.getCurBlock();
		int nSelectStartInBlock = m_EditText.getSelectBegin();
		
		SharedPreferences.Editor editor = Context.getSharedPreferences(Activity.getApplicationContext(this), "textinfo", 0).edit();
		String szPosition = nSelectStartInBlock+"|"+nCurBlock;
		editor.putString(m_strFilePath, szPosition);
		editor.apply();
	}
	
	@Override
	public void returnLastDisplayPosition() {
		int nBlockNumber = 0x00;
		int nBlockOffset = 0x00;
		int nCurrentBlockNumber = 0x00;
		
		SharedPreferences editor = Context.getSharedPreferences(Activity.getApplicationContext(this), "textinfo", 0);
		
		// A missing key reads as the literal "null", which the next check turns into an early
		// return before any token is read.
		StringTokenizer st = new StringTokenizer(editor.getString(m_strFilePath, "null"), "|");
		if(editor.getString(m_strFilePath, "null").equals("null"))
			return;
		
		String strBlockOffset = st.nextToken();
		String strBlock = st.nextToken();
		
		nBlockOffset = Integer.parseInt(strBlockOffset);
		nBlockNumber = Integer.parseInt(strBlock);
		
		// An offset of -1 means no position, so nothing is restored.
		if(nBlockOffset == -1)
			return;
		
		// The block must be a valid index below getBlockCount(), so -1 or a stale number past the
		// end returns without moving; another block is loaded only when it differs from the
		// current one.
		if(nBlockNumber != -1 && nBlockNumber < m_EditText.getBlockCount())
		{
			nCurrentBlockNumber = m_EditText.getCurBlock();
			if( nBlockNumber != nCurrentBlockNumber )
			{
				m_EditText.loadBlock(nBlockNumber, true);
			}			
		}
		else
			return;
		
		// If the caret already sits at the stored offset, the method returns, and m_lastCaret is
		// not applied either.
		if(nBlockOffset == m_EditText.getSelectionStart())
			return;
			
		try
		{
			// The stored offset is set first and m_lastCaret second, so the caret ends at
			// m_lastCaret; an index out of range for the loaded block goes to block 0, offset 0.
			m_EditText.setSelection(nBlockOffset);
			m_EditText.setSelection(m_lastCaret);
		}
		catch( IndexOutOfBoundsException e )
		{
			// Fall back to the start of the file
			m_EditText.loadBlock(0, true);
			m_EditText.setSelection(0);
		}
	}
	
	/**
	 * When the function was changed in the preferences setting.
	 * 
	 * @param i - Intent data including preferences value 
	 */
	private void setPreferences( Intent i ) {
		// Missing extras default to font size 10, theme 0 and encoding 0.
		int fontSize = citrix.android.content.Intent.getIntExtra(i, "FontSize", 10 );		
		int theme = citrix.android.content.Intent.getIntExtra(i, "Theme", 0);
		int encoding = citrix.android.content.Intent.getIntExtra(i, "Encoding", 0 );
		
		// if changed font size, notify changed font size.
		onFontSizeChanged(fontSize);
		RuntimeConfig.getInstance().setIntPreference(this, 22, theme);
		// if changed text Encoding, notify changed encoding .
		onTextEncodeChanged(encoding);
		m_EditText.setFontSize(fontSize);
		m_EditText.setFontPoolSync(fontSize);
		m_EditText.setBackgroundTheme(theme);
		
		// The position is restored only when the encoding is unchanged, and it is posted so it
		// runs on a later turn of the handler after this result handling returns; an encoding
		// change resets the position in directChangeEncoding.
		if(m_nEncoding == encoding) {
			m_Handler.post(new Runnable() {
				@Override
				public void run() {
					returnLastDisplayPosition();
				}
				
			});
			
		}
	}

	@Override
	protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The SD-card unmount flag is acted on whatever the result or request code.
		super.ctx_onActivityResult(requestCode, resultCode, data);
		if(data != null && citrix.android.content.Intent.getBooleanExtra(data, "SdCardUnMounted", false) == true)
			isSdCardAction(android.content.Intent.ACTION_MEDIA_UNMOUNTED);					

		// -1 is Activity.RESULT_OK. Request 1 is the preferences screen, 12 passes data on to
		// setResultSaves and 15 prints.
		if( resultCode == -1 )
		{ 
			if( requestCode == 1 ) {
			
				setPreferences( data );				
				setShowMode(1);				
				// After preferences the editor returns to edit mode, and in landscape the action
				// bar is hidden.
				if(Activity.getResources(this).getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
						actionBarVisible(false);
				}
				insertThumbnail();
					
				// The encoding is switched in place only for an unchanged, already existing file;
				// otherwise it is left as it is.
				if( !m_EditText.isChanged() && !m_EditText.isNewFile() ){
					
					directChangeEncoding(data);
				}
						
				return;
			}
			else if(requestCode == 12){
				setResultSaves(data,null);
			}else if(requestCode == 15) {
				fileMenuPrint();
			}
		}
		else if (requestCode == 50)
		{
			resultWebStorage( resultCode, data );
		}
	}
	
	/**
	 * When the requested encoding differs, it moves to block 0, offset 0 and stores that as the
	 * last position (so "0|0" is saved). It then saves the encoding as integer preference 23,
	 * resets the buffer and reloads: encoding 0 through openFile, any other through directReload.
	 */
	private void directChangeEncoding(Intent data) {
		
		int encoding = citrix.android.content.Intent.getIntExtra(data, "Encoding", 0 );
		
		if(m_nEncoding != encoding) {
				
			m_nEncoding = encoding;
			
			m_EditText.setCurBlock(0);
			m_EditText.setSelection(0x00);
			m_EditText.invalidate();
			
			setLastDisplayPosition();
			
			// now putting this encoding as pref
			RuntimeConfig.getInstance().setIntPreference(this, 23, m_nEncoding);
	
			m_EditText.setBufferManagerReset();
			
			if(m_nEncoding == 0) {
				openFile(m_strFilePath);
			}
			else {
				m_EditText.directReload(m_strFilePath, encoding);
			}
		}
	}
	
	/**
	 * Result 4098 copies the sync metadata from the intent into the web fields and records the
	 * file in the recent-file database; 4099 and 4100 pick a toast message. Any other code does
	 * neither, and resId stays 0, so no toast is shown.
	 */
	private void resultWebStorage( int resultCode, Intent data )
	{
		int resId = 0;
		switch( resultCode )
		{
		case 4098:
			m_webAbsolutePath = citrix.android.content.Intent.getStringExtra(data, "key_sync_current_file");
			m_webFilepath = citrix.android.content.Intent.getStringExtra(data, "key_sync_file_path");
			m_webTargetId = citrix.android.content.Intent.getStringExtra(data, "key_sync_target_id");
			m_webFileId = citrix.android.content.Intent.getStringExtra(data, "key_sync_file_id");
			m_webStorageId = citrix.android.content.Intent.getStringExtra(data, "key_sync_storage_id");
			m_webContenetSrc = citrix.android.content.Intent.getStringExtra(data, "key_contentsrc");
			m_webServicetype = citrix.android.content.Intent.getIntExtra(data, "key_sync_service_type", -1);
			m_webFileUpdatTime = citrix.android.content.Intent.getLongExtra(data, "key_sync_updatetime", 0L);
			m_webFileSize = citrix.android.content.Intent.getLongExtra(data, "key_sync_size", 0L);
			RecentFileManager.getInstance().InsertFileInfoToDB(this, m_webAbsolutePath, m_webFileSize, m_webFileUpdatTime,
					m_webServicetype, m_webStorageId, m_webFileId, m_webTargetId, m_webContenetSrc);
			break;

		case 4099:
			resId = R.string.fm_err_canceled_by_user;
			break;
	
		case 4100:
			resId = R.string.fm_err_unknown;
			break;
		}
		
		if(resId > 0)
			ToastManager.INSTANCE.onMessage( this, resId);
	}

	/* Keystroke handling method */
	@Override
	public boolean ctx_onKeyDown(int keyCode, KeyEvent event) {
		
		// True when Ctrl is among the held meta keys, so Ctrl+A can be told apart from a plain A.
		boolean control = (( event.getMetaState() & KeyEvent.META_CTRL_ON ) == KeyEvent.META_CTRL_ON) ? true : false;
		
		switch( keyCode ) 
		{
			// Each back press handles only the first of these that applies and consumes the key.
			// The order is: menu popup, mode 5, format menu, option menu, find and replace option
			// menus, editor popups, find or replace mode, then TTS mode.
			case KeyEvent.KEYCODE_BACK:
				
				if( m_menuPopup != null && m_menuPopup.isShowing() ) {
					m_menuPopup.dismiss();
					return true;
				}
				
				if( getShowMode() == 5 ) {	
					setShowMode(1);
					return true;
				}
				
				
				if(m_formaticonMenu != null && m_formaticonMenu.isShowing() ) {
					m_formaticonMenu.dismissPopupWindow();
					return true;
				}
				
				if( m_optionMenu != null && m_optionMenu.isShowing() ) {
					m_optionMenu.dismissPopupWindow();
					return true;
				}
				
				if( m_findopMenu != null && m_findopMenu.isShowing() ) {
					m_findopMenu.dismissPopupWindow();
					return true;
				}
				
				if( m_replaceopMenu != null && m_replaceopMenu.isShowing() ) {
					m_replaceopMenu.dismissPopupWindow();
					return true;
				}
				
				if( m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing() ){
					m_EditText.dismissPopup();
					return true;
				}
				
				if( m_nShowMode == 2 || m_nShowMode == 3 ) {
					setShowMode(1);
						if( Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !m_bLandActionBar )
							m_actionBar.setVisibility(View.GONE);						
						return true;
				}

				// TTS mode
				if( m_nShowMode == 4 ) {
					m_TTSmanager.doneTTS();
					return true;
				}
				
				// Without any of those, unsaved edits in view mode 0 bring up the save dialog, or
				// else an open keyboard is hidden; either way the key still goes on to the
				// superclass.
				if( m_EditText.isChanged() && getViewMode() == 0)
					showSaveDialog();				
				else if( m_EditText.isShowSoftKey() )
					m_EditText.hideSoftKeyboard();
				
				break;
			case KeyEvent.KEYCODE_A:
				// Swallow Ctrl+A when select-all is not supported
				if(control && !m_EditText.isSelectAllSupport())
					return true;				
				break;
		}
		return super.ctx_onKeyDown ( keyCode, event );		
	}
	
	/**
	 * Offers Save, Discard or Cancel, and a touch outside the dialog does not close it. Save sets
	 * after-save action 1 before onSave, and Discard calls saveProcess with the path and flags,
	 * then finishes the activity.
	 */
	private void showSaveDialog()
	{
		new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme() )
		.setTitle( Activity.getResources(this).getString(R.string.dm_save) )
		.setMessage(R.string.dm_save_changes_confirm)
		.setPositiveButton(R.string.dm_save, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setAfterSave( 1 );
				onSave(null);
			}
		} ).setNeutralButton( R.string.dm_discard, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_EditText.saveProcess(m_strFilePath, false, true, false);
				finish();
			}
		}).setNegativeButton( R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show().setCanceledOnTouchOutside(false);
	}
	
	/**
	 * A message dialog whose only way out is Done, because it can neither be cancelled nor closed
	 * by an outside touch. Done keeps the soft keyboard hidden and hides the editor cursor.
	 */
	private void showDialogForOpeningFileAsReadOnly(){
		
		AlertDialog.Builder builder = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme());
        String msg = Activity.getResources(this).getString(R.string.string_indicate_write_doc_password);
        builder.setMessage(msg);
		builder.setPositiveButton(Activity.getResources(this).getString(R.string.cm_btn_done),
							new DialogInterface.OnClickListener(){
            @Override 
            public void onClick(DialogInterface arg0, int arg1) {
            	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            	m_EditText.setCursorVisible(false);
            }
		});
        AlertDialog mDlg = builder.show();
        mDlg.setCancelable(false);
        mDlg.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * True only when the launching intent's INTCMD extra equals 1; a missing extra reads as 0,
	 * which gives false.
	 */
	public boolean isNewFile() {
		return citrix.android.content.Intent.getIntExtra(getIntent(), "INTCMD", 0) == 1;
	}
}
