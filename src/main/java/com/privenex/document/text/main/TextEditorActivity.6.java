/*
 * Editor screen layer that routes option-menu picks (save, save as, read aloud, print, file info,
 * find and replace options, send file) and runs a draggable quick-scroll thumb beside the edit
 * control. A touch on the thumb either starts a background buffer load behind a blocking progress
 * dialog or, once the buffer is loaded, moves the thumb by resizing a spacer frame above it and
 * scrolls the editor. Two lazily built Handler and Runnable pairs are reused. One keeps
 * re-scrolling while the thumb is pressed, and the other hides the thumb two seconds after the
 * last scroll activity. Save results from the save dialog update the open-path list, the
 * web-account fields and the recent-file database, then start a save thread.
 */
package com.privenex.document.text.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import citrix.android.app.Activity;
import citrix.android.content.pm.PackageManager;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.common.event.SdCardListener;
import com.privenex.document.function.save.SaveAsEditActivity;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.TextOpenFileList;
import com.privenex.document.text.TextViewActivity;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.EditFindOptionMenu;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.porting.PLFile;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;
import java.util.ArrayList;
import java.util.List;

public class TextEditorActivity extends TextViewActivity implements View.OnClickListener,View.OnTouchListener,EvBaseE.PopupDialogEventType,
		SdCardListener,TextEditorInterface, TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface {

	protected EditCtrl m_EditText;

	protected EditActionBar m_actionBar;

	/**
	 * Built on first use by setScrollThumbTimer. The runnable hides the thumb only if it is no
	 * longer pressed, so a held thumb stays visible.
	 */
	protected Handler m_ScrollThumbHandler = null;
	protected Runnable m_ScrollThumbThread = null;
	/**
	 * Y offset inside the thumb where the finger went down. ACTION_MOVE subtracts it so the thumb
	 * keeps the same grip point instead of jumping its top to the finger.
	 */
	protected int m_nScrollThumbPos = 0;
	/**
	 * Spacer whose height is the thumb's top position. Its LayoutParams are cast to
	 * LinearLayout.LayoutParams, so it must sit in a LinearLayout.
	 */
	protected FrameLayout m_flScrollPos;
	protected ImageButton m_ibScrollThumb;

	protected EditOptionMenu m_optionMenu			= null;
	protected EditOptionMenu m_formaticonMenu		= null;
	protected EditFindOptionMenu m_findopMenu		= null;
	protected EditFindOptionMenu m_replaceopMenu	= null;

	/**
	 * Shared by both the find and the replace option menus: toggling from either flips the same
	 * flag, but only the menu that sent the event gets its checkbox redrawn.
	 */
	private boolean m_bFind_MachCase			= false;
	private boolean m_bFind_MachWholeWord		= false;

	protected TTSManager m_TTSmanager;


	/**
	 * Thumb height in pixels, used to bound the track; with an editor 1000 pixels high the thumb
	 * top ranges over 0 to 902.
	 */
	private int m_sizequickthumbsize = 98;

	protected PhBaseDialog mDialog;

	private View mFileMenuPopupView;
	private PopupWindow mFileMenuPopupWindow;

	/**
	 * Drives asyncLoading; m_Qsrunnable scrolls to m_nQsPos over a track of m_nQsEditHeight minus
	 * the thumb size, reading the latest values when it runs.
	 */
	private Handler m_Qshandler;

	private Runnable m_Qsrunnable;
	private int	m_nQsEditHeight;
	private int m_nQsPos;

	/**
	 * Handler that arrives with a save result; it is null when the result comes through
	 * onActivityResultByDialog.
	 */
	private Handler mNewOpenHandler = null;

	private TextEditorKeyController mKeyContoller;

	@Override
	public void optionPopupItemEvent(int nCtrlID, View v) {
		// Both menus are closed before dispatch, so they close even for ids that have no case
		// below.
		m_optionMenu.dismissPopupWindow();
		m_formaticonMenu.dismissPopupWindow();

		switch(nCtrlID)
		{
			case 0:		// save
				// After-save mode 0 here; setResultSaves later picks SaveProgress(1) only when
				// getAfterSave() returns 1 for a new file.
				setAfterSave(0);	// Save-As Activity로 보내기 전에 먼저 설정.
				onSave(null);
				break;
			case 1:		// save as
				showSaveActivity(1);
				break;
			case 2:		// TTS
				// collapse any selection to its start
				if( m_EditText.getSelectEnd() - m_EditText.getSelectBegin() != 0 )
				{
					m_EditText.setSelection( m_EditText.getSelectBegin() );
				}
				// Mode 1 is set and the edit popup closed before the TTS manager starts reading.
				setTTSMode(1);
				m_EditText.dismissPopup();
				m_TTSmanager.onTTS();
				break;
			case 3:		// print
				fileMenuPrint();
				break;
			case 8:		// file information
				fileOperationInfo();
				break;

			case 9:		// find: match case
			case 10:	// replace: match case
				m_bFind_MachCase = !m_bFind_MachCase;
				if (nCtrlID == 9)
					m_findopMenu.setCheckMatchCase(m_bFind_MachCase);
				else
					m_replaceopMenu.setCheckMatchCase(m_bFind_MachCase);
				Utils.setCheckBoxAccessibility(v);
				break;
			case 11:	// find: whole word
			case 12:	// replace: whole word
				m_bFind_MachWholeWord = !m_bFind_MachWholeWord;

				if (nCtrlID == 11)
					m_findopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
				else
					m_replaceopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
				Utils.setCheckBoxAccessibility(v);
				break;
			case 13:	// find
				m_findopMenu.dismissPopupWindow();
				// Find uses show mode 3 and replace uses mode 2; showScrollThumb refuses only mode
				// 4.
				setShowMode(3);
				break;
			case 14:	// replace
				m_replaceopMenu.dismissPopupWindow();
				setShowMode(2);
				break;
			case 15:	// send file path
				onSendFilePath();
				break;
		}
	}

	/**
	 * Shares the file through an ACTION_SEND chooser with the file Uri as EXTRA_STREAM. The
	 * extension is the text after the last dot; with no dot lastIndexOf gives -1, so the whole
	 * path is taken as the extension.
	 */
	private void onSendFilePath() {
		Uri uri = Uri.fromFile( new PLFile(m_strFilePath) );
		String extention = "", mimeType = "";

		int i = m_strFilePath.lastIndexOf('.');
		extention = m_strFilePath.substring(i+1);

		Intent it = citrix.android.content.Intent.createObject(Intent.ACTION_SEND);

		String lowerExtention = extention.toLowerCase();
		// A four-letter extension ending in x is cut to three letters for the MIME lookup, e.g.
		// "DOCX" becomes "docx" and then "doc".
		if( lowerExtention.length() == 4 && lowerExtention.charAt(3) == 'x')
		{
			lowerExtention = lowerExtention.substring(0, 3);
		}

		mimeType = FileUtils.getMimeTypeFromExtension(lowerExtention);

		// Fallback uses the untrimmed extension, e.g. "foo" gives "application/foo".
		if(mimeType == null){
			mimeType = "application/" + extention.toLowerCase();
		}

		citrix.android.content.Intent.setType(it, mimeType);
		citrix.android.content.Intent.putExtra(it, Intent.EXTRA_STREAM, uri);

		Activity.startActivity(this, citrix.android.content.Intent.createChooser(it, Activity.getString(this, R.string.dm_send_file)));
	}

	private void onSendEmail() {

		// Refuses to send with unsaved edits, or for a new file whose text is empty, showing the
		// save-first message instead.
		if( m_EditText.isChanged() ) {
			showNeedSaveFileMsg();
			return;
		}

		if(m_EditText.isNewFile() && m_EditText.getText().toString().equals("")){
			showNeedSaveFileMsg();
			return;
		}

		String mimeType = "";

		Uri uri = Uri.fromFile( new PLFile(m_strFilePath) );
		int i = m_strFilePath.lastIndexOf('.');
		String extention = m_strFilePath.substring(i+1);

		List<Intent> targetedShareIntents = new ArrayList<Intent>();

		//get send intent
		Intent emSendIntent = citrix.android.content.Intent.createObject(Intent.ACTION_SEND);
		citrix.android.content.Intent.setType(emSendIntent, "message/rfc822");
		citrix.android.content.Intent.putExtra(emSendIntent, Intent.EXTRA_STREAM, uri);
		// The rfc822 query only decides which apps get listed; each targeted intent below carries
		// the file's own MIME type, not rfc822.
		List<ResolveInfo> resInfo = PackageManager.queryIntentActivities(Activity.getPackageManager(this), emSendIntent, 0x00010000);

		if (!resInfo.isEmpty()){
			for (ResolveInfo info : resInfo) {
				String packageName = info.activityInfo.packageName;
				// Apps whose package name contains the excluded substring are left out of the
				// list.
				if(packageName.contains("evernote") == true)
					continue;

				Intent targetedShareIntent = citrix.android.content.Intent.createObject(Intent.ACTION_SEND);

				mimeType = FileUtils.getMimeTypeFromExtension(extention.toLowerCase());

				citrix.android.content.Intent.setType(targetedShareIntent, mimeType);
				citrix.android.content.Intent.putExtra(targetedShareIntent, Intent.EXTRA_STREAM, uri);
				citrix.android.content.Intent.setPackage(targetedShareIntent, packageName);

				targetedShareIntents.add(targetedShareIntent);
			}
			//get target chooser
			Intent chooserIntent = citrix.android.content.Intent.createChooser(targetedShareIntents.remove(0), null);
			// The first targeted intent becomes the chooser's base and the remaining ones are
			// offered as EXTRA_INITIAL_INTENTS.
			citrix.android.content.Intent.putExtra(chooserIntent, Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
			citrix.android.content.Intent.setFlags(chooserIntent,Intent.FLAG_ACTIVITY_NEW_TASK);

			Activity.startActivity(this, chooserIntent);

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false, so the touch also reaches the view's own handling; only the scroll
		// thumb id is acted on.
		int nheight = (int) event.getY();

		switch(v.getId()) {
			case R.id.ibScrollThumb :
				// While the buffer is not fully loaded, touches only start a load (once, guarded
				// by the loading flag) and the thumb does not move.
				if( m_EditText.getBufferChanged() ) {
					if( !m_EditText.getLoadingProgress() ) {
						BufferProgress mBufferProgress = new BufferProgress();
						mBufferProgress.start();
					}

				} else {
					switch(event.getAction()) {
						case MotionEvent.ACTION_DOWN :
							asyncLoading();
							v.setPressed(true);

							// Records where in the thumb the finger landed for the move math
							// below.
							m_nScrollThumbPos = nheight;
							break;

						case MotionEvent.ACTION_MOVE :
							asyncLoading();
							if( !v.isPressed() ) {
								v.setPressed(true);
							}

							// New top is the current top plus finger y minus the grip offset, e.g.
							// top 300, y 60, grip 40 gives 320, then it is clamped to 0 and to
							// editor height minus the thumb size.
							m_nQsPos = v.getTop() + nheight - m_nScrollThumbPos;
							if( m_nQsPos < 0){
								m_nQsPos = 0;
							}

							m_nQsEditHeight = m_EditText.getHeight();
							if((m_nQsPos + m_sizequickthumbsize) > m_nQsEditHeight){
								m_nQsPos = m_nQsEditHeight - m_sizequickthumbsize;
							}

							// Growing or shrinking the spacer is what moves the thumb down or up.
							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
							param.height = m_nQsPos;
							m_flScrollPos.setLayoutParams(param);
							break;

						case MotionEvent.ACTION_UP :
							m_nQsEditHeight = m_EditText.getHeight();
							// Final scroll on release, then the hide timer restarts so the thumb
							// fades two seconds later.
							m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);
							setScrollThumbTimer();
							break;
					}
				}
				break;
		}

		return false;
	}

	/**
	 * Each call drops any pending scroll, shows the thumb and posts one fresh scroll, so at most
	 * one is queued; the runnable does nothing once the thumb is released.
	 */
	private void asyncLoading() {
		if(m_Qsrunnable == null){
			m_Qsrunnable = new Runnable() {
				@Override
				public void run() {
					if(m_ibScrollThumb.isPressed() == true)
						m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);
				}
			};
		}

		if(m_Qshandler == null)
			m_Qshandler = new Handler();
		else
			m_Qshandler.removeCallbacks(m_Qsrunnable);

		showScrollThumb();
		m_Qshandler.post(m_Qsrunnable);
	}

	/**
	 * Places the thumb to match the editor's scroll: ratio is scroll position over scrollable
	 * range, capped at 1. Example: position 450, scroll height 2000, editor 1100 gives 0.5, and a
	 * 1002-pixel track puts the thumb at 501.
	 */
	private void moveThumbByScroll() {
		int editHeight = m_EditText.getHeight();
		float ratio = (float)m_EditText.getScrollPos() / (float)(m_EditText.getScrollHeight() - editHeight);

		ratio = (ratio > 1) ? 1 : ratio;
		m_nQsPos = (int) ((editHeight - m_sizequickthumbsize) * ratio);

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
		param.height = m_nQsPos;
		m_flScrollPos.setLayoutParams(param);
	}

	@Override
	public void setScrollThumbTimer() {
		// The runnable and handler are created once and reused. Each call cancels the pending hide
		// and posts a new one at 2000 ms, so steady scrolling keeps the thumb visible.
		if(m_ScrollThumbThread == null) {
			m_ScrollThumbThread = new Runnable() {
				@Override
				public void run() {
					if(m_ibScrollThumb.isPressed() == false)
						hideScrollThumb();
				}
			};
		}

		if(m_ScrollThumbHandler == null)
			m_ScrollThumbHandler = new Handler();
		else
			m_ScrollThumbHandler.removeCallbacks(m_ScrollThumbThread);

		// The thumb is shown only when scrolling is enabled, but the hide is scheduled either way.
		if( m_EditText.isEnableScroll()) {
			showScrollThumb();
		}

		m_ScrollThumbHandler.postDelayed(m_ScrollThumbThread, 2000);
	}

	public void showScrollThumb() {
		// Not shown when the content fits the editor, for a new file with at most one line, or in
		// show mode 4.
		if( m_EditText.getHeight() >= m_EditText.getScrollHeight() ) {
			return;
		}

		if( m_EditText.isNewFile() && m_EditText.getLineCount() <= 1) {
			return;
		}
		if( getShowMode() == 4 )
			return;

		m_flScrollPos.setVisibility(View.VISIBLE);
		m_ibScrollThumb.setVisibility(View.VISIBLE);
	}

	public void hideScrollThumb() {
		m_flScrollPos.setVisibility(View.GONE);
		m_ibScrollThumb.setVisibility(View.GONE);
	}

	@Override
	public void setMenuButtonSelected(boolean isSelect) {
		// Action bar accessors that let the menus and TTS manager drive button state and focus.
		m_actionBar.m_btnMenu.setSelected(isSelect);
	}
	@Override
	public void setFormatIconSelected(boolean isSelect) {
		m_actionBar.m_btnFormatIcon.setSelected(isSelect);
	}
	@Override
	public void setFindOptionIconSelected(boolean isSelect) {
		m_actionBar.m_btnFindOption.setSelected(isSelect);
	}
	@Override
	public void setReplaceOptionIconSelected(boolean isSelect) {
		m_actionBar.m_btnReplaceOption.setSelected(isSelect);
	}
	@Override
	public EditCtrl getEditCtrl() {
		return m_EditText;
	}
	@Override
	public LinearLayout getTTSToolbar() {
		return m_llTTSbar;
	}
	@Override
	public void setToolbarFocus() {
		m_ttsbarBtnPlay.requestFocus();
	}

	@Override
	public TTSManager getTTSManager() {
		return m_TTSmanager;
	}

	/**
	 * 파일의 Full-path를 확장자 이전에 "_backup" 접미사를 붙여서 이름을 변경하여 카피하거나
	 * full-path 문자열을 확장자가 아닌 끝에 ".bak"을 붙여서 카피한다.
	 */
	private void makeBackupFile() {
		// Backup runs only when boolean preference 12 is on (default off).
		boolean bBackFile = RuntimeConfig.getInstance().getBooleanPreference(this, 12, false);
		if( bBackFile ) {
			PLFile cpSrcFile = new PLFile( m_strFilePath );
			int lastDotIdx = m_strFilePath.lastIndexOf('.');
			String destPath;

			// Examples: "/a/note.txt" (dot 6, length 11) gives "/a/note_backup.txt"; "/a/archive"
			// (no dot) gives "/a/archive.bak"; "/a.b/readme" has its only dot far from the end, so
			// it also gets ".bak".
			if( lastDotIdx <= 0
					|| lastDotIdx <= m_strFilePath.length() - 6				// 확장자가 1 ~ 4자 이내라고 판단
					|| lastDotIdx == m_strFilePath.length() - 1 )			// 가장 끝에 "."이 있는 경우
			{
				destPath = m_strFilePath + ".bak";

			} else {
				destPath = 	m_strFilePath.substring(0, lastDotIdx) + "_backup" +
						"." + m_strFilePath.substring(lastDotIdx + 1);

			}

			PLFile cpDestFile = new PLFile( destPath );
			copyFile( cpSrcFile, cpDestFile );
		}
	}

	@Override
	public String getMarkedString() {
		return m_EditText.getMarkedString();
	}

	@Override
	public void setActionbarFocus(boolean isFocused) {
		// The key controller is told first; focus is pulled to the menu button only outside touch
		// mode.
		mKeyContoller.setActionBarFocus(isFocused);
		if(isFocused == true) {
			if( m_actionBar.m_btnMenu.isInTouchMode() == false ){
				m_actionBar.m_btnMenu.requestFocusFromTouch();
			}
		}
	}

	@Override
	public ImageView getMenuBtn() {
		return m_actionBar.m_btnMenu;
	}

	public ImageView getFormatIconBtn() {
		return m_actionBar.m_btnFormatIcon;
	}

	public void ShowIme() {
		EvUtil.showIme(m_EditText);
	}

	@Override
	public void dismissPopup() {
		// Null check because the option menu may not have been built yet.
		if( m_optionMenu != null )
			m_optionMenu.dismissPopupWindow();
	}

	/**
	 *  파일 저장 다이얼로그의 저장 팝업에서 확인 버튼 클릭시 호출된다.
	 */
	@Override
	public void setResultSaves(Intent data, Handler newOpenHandler) {
		// The new path comes from "key_new_file", and the open-path list maps old to new before
		// anything else changes.
		mNewOpenHandler = newOpenHandler;

		// 다른 이름 저장 시에도 최근 파일 목록을 갱신한다.
		String oldFilePath = m_strFilePath;
		m_strFilePath = citrix.android.content.Intent.getStringExtra(data, "key_new_file");
		TextOpenFileList.updateTextOpenPathList(oldFilePath, m_strFilePath);

		// A sync path marks a web-account save; a missing service type reads as -1. Otherwise all
		// web fields are cleared and the type is reset to 1.
		if(citrix.android.content.Intent.getStringExtra(data, "key_sync_file_path") != null){
				m_webFilepath = citrix.android.content.Intent.getStringExtra(data, "key_sync_file_path");
				m_webTargetId = citrix.android.content.Intent.getStringExtra(data, "key_sync_target_id");
				m_webStorageId = citrix.android.content.Intent.getStringExtra(data, "key_sync_storage_id");
				m_webServicetype = citrix.android.content.Intent.getIntExtra(data, "key_sync_service_type", -1);

				m_bIsWebAccount = true;
		}else{
			m_webAbsolutePath = null;
			m_webFilepath = null;
			m_webTargetId = null;
			m_webFileId = null;
			m_webStorageId = null;
			m_webContenetSrc = null;
			m_webServicetype = 1;

			m_bIsWebAccount = false;
		}

		if(m_webServicetype == -1){
			RecentFileManager.getInstance().InsertFileInfoToDB(this, m_strFilePath);
		}

		RecentFileManager.getInstance().InsertFileInfoToDB(this, m_strFilePath);

		// A new file saved with after-save mode 1 uses SaveProgress(1); every other save uses
		// SaveProgress(0).
		if (m_EditText.isNewFile() && getAfterSave() == 1 ) {
			SaveProgress SaveProgress = new SaveProgress(1);
			SaveProgress.start();
		} else {
			SaveProgress SaveProgress = new SaveProgress(0);
			SaveProgress.start();
		}
	}

	@Override
	public RelativeLayout getTextEditorActionBar() {
		return m_actionBar.m_llActionBar;
	}

	protected Intent getSaveAsIntent() {
		return citrix.android.content.Intent.createObject(this, SaveAsEditActivity.class);
	}

    protected EditFindOptionMenu getEditFindOptionMenu(int nOptionMode) {
        return new EditFindOptionMenu(this, this, nOptionMode);
    }

    protected EditOptionMenu getEditOptionMenu(int nOptionMode) {
        return new EditOptionMenu(this, this, nOptionMode);
    }

	/**
	 * 각 파일포맷(docx, pptx, xls, txt 등) 별 다이얼로그를 생성하고 인텐트, 값을 반환할 수 있는 다이얼로그를 위한 메소드
	 *
	 * @param type - 다이얼로그 타입
	 * @param intent - 다이얼로그에서 받을 데이터를 가지고 있는 인텐트
	 * @param requestCode - 다이얼로그 결과를 구분하기 위한 요청 코드
	 * @param params - 다이얼로그에 반영 할 데이터
	 */
	public void onDialogWithIntent(PhDialogFactory.DialogType type, Intent intent, int requestCode, Object... params){
		// The dialog is shown under the type's string tag, and then gets the intent and request
		// code that come back through onActivityResultByDialog.
		mDialog = PhDialogFactory.newInstance(type, params);
		mDialog.show(getFragmentManager(), type.getString());
		mDialog.setIntent(intent);
		mDialog.setRequestCode(requestCode);
	}

	/**
	 * 각 파일포맷(docx, pptx, xls, txt 등) 별 다이얼로그를 생성하고 fileinfo data를 반환할 수 있는 인텐트를 가지고 있는 다이얼로그를 위한 메소드
	 *
	 * @param type - 다이얼로그 타입
	 * @param intent - 다이얼로그에서 받을 데이터를 가지고 있는 인텐트
	 * @param params - 다이얼로그에 반영 할 데이터
	 */
	public void onDialogWithIntentForFileInfo(PhDialogFactory.DialogType type, Intent intent, Object... params){
		// Same as onDialogWithIntent but with no request code, for file-info dialogs.
		mDialog = PhDialogFactory.newInstance(type, params);
		mDialog.show(getFragmentManager(), type.getString());
		mDialog.setIntent(intent);
	}



	/**
	 * 각 파일포맷 다이얼로그에서 값을 가져오는 메소드
	 *
	 * @param requestCode - 다이얼로그를 불러온 리퀘스트 코드
	 * @param resultCode - 다이얼로그에서 되돌려 주는 데이터에 반영 확인 코드
	 * @param data - 다이얼로그에에서 되돌려지는 인텐트 데이터
	 */
	@Override
	public void onActivityResultByDialog(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are used, and only request code 12 (the save dialog) is handled,
		// passing no handler.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 12: // 저장 다이얼로그
				setResultSaves(data, null);
				break;
		}
	}

	protected void intiActionbarFileButton() {
		// The default display's density is copied into the resource metrics before the dimension
		// is read, so the popup width is computed with that density.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float dpWidth = metrics.density;
		Activity.getResources(this).getDisplayMetrics().density = dpWidth;
		int menuSlidingViewW = Activity.getResources(this).getDimensionPixelSize(R.dimen.actionbar_file_sliding_menu_width);

		mFileMenuPopupView =  getLayoutInflater().inflate(R.layout.actionbar_file_popupwindow, null);

		// Popup is the dimension's width by full height, focusable, and dismissable by outside
		// touch, with a non-null background drawable set alongside.
		mFileMenuPopupWindow = new PopupWindow(mFileMenuPopupView,menuSlidingViewW,ViewGroup.LayoutParams.MATCH_PARENT);
		mFileMenuPopupWindow.setOutsideTouchable(true);
		mFileMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable(Activity.getResources(this), (Bitmap) null));
		mFileMenuPopupWindow.setFocusable(true);
		mFileMenuPopupWindow.setAnimationStyle(R.style.sliding_animation);
	}

	/**
	 *  버퍼 로딩 진행상태 Progress Thread
	 */
	private class BufferProgress extends Thread {
		private ProgressDialog pd = null;

		/**
		 * Runs on the caller's thread: shows a non-cancelable progress dialog and sets the loading
		 * flag before the thread starts, so further thumb touches don't start a second load.
		 */
		BufferProgress () {
			pd = DlgFactory.getInstance().createSimpleProgressDlg(TextEditorActivity.this, 0, R.string.dm_progress_loading);
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

			m_EditText.setLoadingProgress(true);
		}
		/**
		 * Loads the buffer on the worker thread, then posts dismissal and the flag reset to
		 * m_Handler so they run on that handler's thread.
		 */
		public void run() {

			m_EditText.loadBuffer();
			m_Handler.post( new Runnable() {
				public void run() {
					pd.dismiss();
					m_EditText.setLoadingProgress(false);
				}
			});
		}
	}

}
