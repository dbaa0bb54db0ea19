package com.privenex.document.text.main;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.ViewSwitcher;

import citrix.android.app.Activity;
import citrix.android.widget.EditText;

import com.privenex.PolarisApplication;
import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.toast.ToastManager;
import com.privenex.database.ThumbnailManager;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.text.TextEditorInterface;
import com.privenex.document.text.TextOpenFileList;
import com.privenex.document.text.TextViewActivity;
import com.privenex.document.text.control.EditActionBar;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.document.text.control.EditFindOptionMenu;
import com.privenex.document.text.control.EditOptionMenu;
import com.privenex.document.text.control.ToastPopup;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.text.manager.TTSManager;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.print.OfficePrintManager;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.B2BUtils;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.ImmManager;
import com.privenex.util.Utils;

import java.io.ByteArrayOutputStream;

public class TextEditorActivity extends TextViewActivity
	implements View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType, SdCardListener, TextEditorInterface
	, TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface

{
	private static final int TEXT_INTERFACEHANDLE	= 123456789;
	
	// 액션바
	protected EditActionBar m_actionBar;
	// actionbar를 이동시키기 위한 부모 view
	private LinearLayout m_actionBarParent;
	private boolean m_bLandActionBar = true;
	
	protected EditCtrl m_EditText;
	protected ScrollView m_svEdit;			// 스크롤바 연동 View
	protected View m_viewInScroll;			// 스크롤바 동작 Offset & Region
	protected ImageButton m_ibScrollThumb;		// 스크롤바 Thumb ImageButton
	protected FrameLayout m_flScrollPos;		// 스크롤바 Size & Position
	protected Handler			m_ScrollThumbHandler	= null;
	protected Runnable			m_ScrollThumbThread		= null;
	protected int m_nScrollThumbPos = 0;
	
	// 각종 Option Menu 
	protected Handler m_Handler = null;
	protected ToastPopup			m_menuPopup			= null;
	protected EditOptionMenu m_optionMenu			= null;
	protected EditOptionMenu m_formaticonMenu		= null;
	protected EditFindOptionMenu m_findopMenu			= null;
	protected EditFindOptionMenu m_replaceopMenu		= null;
	
	protected PhBaseDialog mDialog;
	
	// SD Card Event
	protected SdCardEvent m_oSDReceiver = null;
	
	// Print
	protected OfficePrintManager mOfficePrintManager;

	// TTS
	protected TTSManager m_TTSmanager;

	// 키 처리
	private TextEditorKeyController mKeyContoller;

	// 파일 메뉴
	private ListView mFileMenuListView;
	private View mFileMenuPopupView;
	private PopupWindow mFileMenuPopupWindow;

	// Find
	private boolean m_bFindDirect;
	private boolean m_bFindMatchCase;
	private boolean m_bFindWhole;
	private int m_nFindBeginBlock;
	private int m_nFindBeginPos;
	private int m_nFindBlock;
	private int m_nFindFirstPos;

	// Find Mode 
	private String m_Findedt = "";
	private int m_FindedtPosition = 0;
	// Replace Mode Find
	private String m_ReplaceedtFind = "";
	private int m_ReplaceedtFindPosition = 0;
	// Replace Mode Replace
	private String m_ReplaceedtReplace = "";
	private int m_ReplaceedtReplacePosition = 0;
	
	// Save 
	private boolean m_bSaved = false;
	private boolean m_bOrgSaved = false;
	private boolean m_bFind_MachCase = false;		// set / get MatchCase
	private boolean m_bFind_MachWholeWord = false;		// set / get Match whole word
	private boolean m_bEdtReplaceFindText = false;
	private boolean m_bEdtReplaceText = false;
	private boolean m_bEdtFindText = false;
	private boolean m_bFindSuccess = false;
	private boolean m_bBeforeChange = false;
	private boolean m_bOrgChanged = false;
	private String m_strFind = "";
	
	// Replace All
	private int m_nReplaceCnt = 0;
	private int m_nLocaleType = 0;
	
	// QuickView
	private Handler m_Qshandler;
	private Runnable m_Qsrunnable;
	private int m_nQsPos;
	private int m_sizequickthumbsize = 98;
	private int m_nQsEditHeight;
	// touch and Ontounch 관련
	protected GestureDetector.SimpleOnGestureListener mGestureListener = null;
	protected GestureDetector mDetector = null;
	protected View.OnTouchListener mTouchListener = null;
	
	// 뷰스위쳐
	protected ViewSwitcher mViewSwitcher = null;
	
	// in slide
	private int m_lastCaret = 0;
	
	// Paste된 문자열이 모두 찾기한 String에 포함되는지 확인
	private boolean m_bFindAtLeastOneWord = false;

	private boolean m_bByMultipleLauncher = false;
	private Handler mNewOpenHandler = null;
	/**
	 * Guards the ctx_finish cleanup: ctx_onDestroy repeats the open-info reset and editor
	 * deregistration only when this flag is still false, so a destroy without finish still clears
	 * them.
	 */
	private boolean mbFinishCalled = false; // mbFinishCalled 는 ctx_finish가 한번만 호출 되게한다.
											// finish() 가 여러번 호출되어도 ctx_finish()는 한번만 호출 되어야한다.
											
	private final int[][] mCmTxtFileMenu = {
			// ICON,																				TEXT
			{ R.drawable.filemenu_ico_close_selector, R.string.no_string_empty}, 		// 0. 닫기-내용없음
			{ R.drawable.filemenu_ico_save_selector,  R.string.dm_save},				// 1. 저장
			{ R.drawable.filemenu_ico_saveas_selector, R.string.dm_save_as}, 			// 2. 다른이름으로 저장
			{ R.drawable.filemenu_ico_share_selector, R.string.cm_btn_send}, 				// 3. 보내기
			{ R.drawable.filemenu_ico_print_selector, R.string.dm_print}, 				// 4. 인쇄
			{ R.drawable.filemenu_ico_info_selector,  R.string.cm_information},				// 5. 문서정보
			{ R.drawable.filemenu_ico_exit_selector,  R.string.bc_tooltip_close}, 		// 6. 종료
	};

	// 옵션 메뉴가 떠 있을 때 레이아웃이 바뀌면 메뉴 위치를 갱신하고 키보드를 숨긴다
	View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// While the option menu is open, any layout change moves the menu and hides the
			// keyboard so it does not cover the menu.
			if (m_optionMenu != null && m_optionMenu.isShowing()) {
				m_optionMenu.update();
				getEditCtrl().hideSoftKeyboard();
			}
		}
	};

	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		if(CMModelDefine.B.HIDE_INDICATOR_BAR())
		{
			Utils.fullScreenActivity(this);
		}
		
		m_nLocaleType = Utils.getCurrentLocaleType(Activity.getResources(this));

		bufferClear();
		
		// 타이틀바 없애기
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 서식보기 Activituy에 따른 창 띄워주기
		onSetContentView();
		// 스크롤 Thumb 이미지 크기 조사
		setDisplayType();

		// 인코딩 리스트를 불러온다
		loadAvailableCharsetList();
		
		initControls();
		
		// 글씨보기와 똑같이 변수는 Intent로 부터 읽어 온다.
		setValueFromIntent();

		// 매번 버퍼에서 사용하는 이름을 바꾸어 주기 위하여 현재 시각을 사용한다.
		long currentTimeMillis = System.currentTimeMillis();
		
		// The current time is appended to every buffer path so each editor instance writes to its
		// own files; two instances opened in the same millisecond would share them.
		PATH_TEXTBUFFER = PATH_TEXTBUFFER + "_" + currentTimeMillis;
		PATH_TEXTBUFFER_TEMP = PATH_TEXTBUFFER_TEMP + "_" + currentTimeMillis;
		PATH_PRINTSTORAGE = PATH_PRINTSTORAGE + "_" + currentTimeMillis; // for
																	// saving
																	// print
																	// temp
																	// buffer
		PATH_LINELIST = PATH_LINELIST + "_" + currentTimeMillis;
		// 이벤트 리스너를 설정한다.
		setEventListener();
		// Edit환경 Load
		loadEditConfig();

		// Open 파일
		openFile(m_strFilePath);
		
		// Content search is enabled only for existing files with a search word; a new file has
		// nothing to search.
		if (m_EditText.isNewFile() == false)
		{
			if (mContentSearchWord != null)
				mIsContentSearch = true;
		}
		
		IntentFilter screenOnOffFilter = new IntentFilter();
		screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenOnOffFilter.addAction(Intent.ACTION_SCREEN_ON);
		
		mKeyContoller = new TextEditorKeyController();
		// create temp directory for copy mfile
		FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, false, this);
		
		// The open-info registration is skipped in library mode, matching the unregistration in
		// ctx_finish and ctx_onDestroy.
		if (!B2BConfig.isLibraryMode) {
			PolarisApplication tempApp	= (PolarisApplication)Activity.getApplication(this);
			tempApp.setOpeninfoItem(this, TEXT_INTERFACEHANDLE, mInternalCmdType);
		}
		
		m_EditText.addOnLayoutChangeListener(mOnLayoutChangeListener);
		
		// Print
		mOfficePrintManager = OfficePrintManager.getInsTance();
		
		ActFragManager.getInstance().setCurrentTextEditor(this);
	}

	// 서식보기 Activituy에 따른 창 띄워주기
	protected void onSetContentView() {
		setContentView(R.layout.te_textmain);
	};

	@Override
	protected void ctx_onPostCreate(Bundle savedInstanceState) {
		super.ctx_onPostCreate(savedInstanceState);
		// The change flag is cleared after creation so loading the file does not count as an edit.
		m_EditText.setChanged(false);
		
		if(!m_bLandActionBar)
		{
			int[] xy = getDisplaySize();
			
			if(xy[0]<xy[1])
				m_actionBar.setVisibility(View.VISIBLE);
			else
				m_actionBar.setVisibility(View.GONE);
		}
		
		// Preference 23 is read here with -1 as the default, while loadEditConfig uses 0, so -1
		// means no encoding has been stored.
		m_nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, -1);
		setScrollThumbTimer();		// 세로 스크롤 바 설정
		
		if (m_EditText.isNewFile())
			m_EditText.setBackgroundTheme(0);
		
		// Background colours are applied after 100 ms so the edit control has finished theme setup
		// first; running at once would read stale colours.
		m_Handler.postDelayed(new Runnable() {
            public void run() {
        		// 에디트 바 설정
                m_svEdit.setBackgroundColor(m_EditText.getBGColor());
                m_EditText.setDrawBackground(true);
            	// THEME_BG_C095_00_0
            	if (m_EditText.getBackgroundTheme() == 0)
            	{
            		if (m_EditText.getFontColor() == Color.WHITE)
            			m_actionBar.m_LLEdittop.setBackgroundColor(getResources().getColor(R.color.lineColor));
            	}
            	else
            	{
            		// Only the RGB part of the theme colour is compared, with alpha masked off, so
            		// the check holds whatever the resource's alpha is.
            		int r = (getResources().getColor(m_EditText.getBackgroundTheme()) & 0xFFFFFF);
            		if (r == 15066597)	// THEME_BG_C095_01_0
            			m_actionBar.m_LLEdittop.setBackgroundColor(getResources().getColor(R.color.lineColor));
            	}
            	
            }
        },100);
	}

	private void setDisplayType() {
		Bitmap quickthumbimage = BitmapFactory.decodeResource(Activity.getResources(this), R.drawable.quick_scroll_n);
		// decodeResource returns null when decoding fails; the catch keeps the 98 px default thumb
		// height then.
		try {
			m_sizequickthumbsize = quickthumbimage.getHeight();
		} catch (NullPointerException ne) {
			m_sizequickthumbsize = 98;
		}
		
		return;
	}
	

	@Override
	protected void setViewMode(int viewMode) {
		
		m_ViewMode = viewMode;
		m_actionBar.setViewMode(m_ViewMode);
		
		// Mode 0 is editable with the keyboard shown and the window resized; modes 1 and 2 are
		// read-only with the keyboard hidden.
		switch(viewMode){
		case 0:
			// 편집가능
			if(m_EditText != null)
			{
				m_EditText.setCursorVisible(true);
				m_EditText.setFocusable(true);
				this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			break;
			
		case 1:
		case 2:
			// 편집 불가
			if(m_EditText != null)
			{
				m_EditText.setCursorVisible(false);
				this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				m_EditText.hideSoftKeyboard();
			}
			break;
		}
	}
	
	@Override
	public void insertThumbnail() {
		
		m_EditText.prepareDocumentClose();		// 글 정보반영
		
		// The thumbnail keeps a width-to-height ratio of about 0.686; with a 212 dp cap and a
		// taller view, a 212 px height gives a width of about 145 px.
		float fThumbHeight, fThumbWidth = 0.0f, fRatioDemiand	= 0.6855346f;
		float parentHeight = m_EditText.getHeight();
		
		ThumbnailManager tmManager = ThumbnailManager.getInstance(Activity.getApplicationContext(this));
		m_EditText.buildDrawingCache();
		 
		Bitmap b = null;
		try {
			Bitmap cacheImg = EditText.getDrawingCache(m_EditText);
			fThumbHeight = Math.min(parentHeight, Utils.dipToPixel(this, 212.0f));
			fThumbWidth = fThumbHeight * fRatioDemiand;

			int iVWidth = 0, iVHeight = 0;
			// In portrait the crop is as tall as the cache is wide; in landscape it is as tall as
			// the cache is high. Either way, if the crop does not fit, the whole cache image is
			// used instead.
			if (Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				iVWidth = (int) (cacheImg.getWidth() * fRatioDemiand );
				iVHeight = cacheImg.getWidth();
				// Bitmap.createBitmap throws when the region exceeds the source, so an oversized
				// crop falls back to the full bitmap.
				if (iVWidth > cacheImg.getWidth() || iVHeight > cacheImg.getHeight()) {
					b = Bitmap.createBitmap(cacheImg, 0, 0, cacheImg.getWidth(), cacheImg.getHeight());
				} else {
					b = Bitmap.createBitmap(cacheImg, 0, 0, iVWidth, iVHeight);
				}
			} else {
				iVWidth = (int)(cacheImg.getHeight() * fRatioDemiand );
				iVHeight = cacheImg.getHeight();
				if (iVWidth > cacheImg.getWidth() || iVHeight > cacheImg.getHeight()) {
					b = Bitmap.createBitmap(cacheImg, 0, 0, cacheImg.getWidth(), cacheImg.getHeight());
				} else {
					b = Bitmap.createBitmap(cacheImg, 0, 0, iVWidth, iVHeight);
				}
			}
			Bitmap resizeBitmapToThumbnail = Bitmap.createScaledBitmap(b, (int)fThumbWidth, (int)fThumbHeight, true);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			resizeBitmapToThumbnail.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArrayImg = stream.toByteArray();
			
			tmManager.InsertFileInfoToDB(m_strFilePath, byteArrayImg, "", "", "", 0, 0);
		} catch (OutOfMemoryError ce) {
			ToastManager.INSTANCE.onMessage(this, R.string.cm_not_enough_memory);
		} catch (Exception ce) {
			CMLog.trace(new Throwable().getStackTrace());
		}
		
		// Cursor visibility is restored in edit mode only, since building the drawing cache hides
		// the cursor in the captured image.
		if (getViewMode() == 0)
			m_EditText.setCursorVisible(true);
	}
	
	/*********************************************************************
	 * 5. onPause 메소드본체
	 *********************************************************************/
	@Override
	protected void ctx_onPause() {

		unregisterOnClickListener();
		
		// In show mode 2 the current search text is stored under "findtext" so it can be restored
		// after the pause.
		if(getShowMode() == 2)
		{
			// 마지막 글씨를 저장한다.
			SharedPreferences findPreferences = Activity.getSharedPreferences(this, "findtext", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = findPreferences.edit();
			editor.putString("findtext", m_actionBar.m_edtFindModeSearch.getText().toString());
			editor.apply();
		}
		
		if(m_optionMenu != null)
			m_optionMenu.dismissPopupWindow();
		
		// 포즈시점에 팝업윈도우를 닫는다
		if(m_menuPopup != null)
			m_menuPopup.dismiss();
		
		if (m_formaticonMenu != null)
			m_formaticonMenu.dismissPopupWindow();
		
		super.ctx_onPause();
	}
	
	@Override
	protected void ctx_onStop()
	{
		// TTS is paused on stop only while the screen is on; stopping because the screen turned
		// off leaves speech running.
		if( ((PowerManager) Activity.getSystemService(this, Context.POWER_SERVICE)).isScreenOn())
			m_TTSmanager.onPause();
		
		super.ctx_onStop();
	}

	/*********************************************************************
	 * 5. onResume 메소드본체
	 *********************************************************************/
	@Override
	protected void ctx_onResume() {
		
		registerOnClickListener();
		
		// The keyboard is shown only when the editor has focus, the TTS bar is hidden and the view
		// is editable; otherwise a focused find field gets a delayed IME.
		if (m_EditText.hasFocus() && m_actionBar.m_llTTS.getVisibility() != View.VISIBLE ) {
			
			if ( getViewMode() == 0 ){
				m_EditText.showSoftKeyboard();
			}else{
				m_EditText.hideSoftKeyboard();
			}

		}
		else if(m_actionBar.m_edtFindModeSearch.isFocused()){
			ImmManager imm = new ImmManager(this);
			imm.showDelayedIme();
		}
		
		super.ctx_onResume();
		
		// Modes 3 and 2 take focus back from the editor to the replace or find field after the
		// base resume.
		if (getShowMode() == 3
				&& m_EditText.hasFocus() == true)
			m_actionBar.m_edtReplaceModeSearch.requestFocus();
		
		if (getShowMode() == 2
				&& m_EditText.hasFocus() == true)
			m_actionBar.m_edtFindModeSearch.requestFocus();
		
		if (m_strFilePath != null)
		{
			m_EditText.setOpenDialog(m_strFilePath);
		}
	}
	
	@Override
	public void ctx_finish() {
		mIsContentSearch = false;
		mbFinishCalled = true;
		// delete tmp folder
		if (!m_bByMultipleLauncher && B2BConfig.Delete_TempFolder()) {
			if (!B2BConfig.isLibraryMode) {
				PLFile tmpPath = new PLFile(Activity.getFilesDir(this).getAbsolutePath());
				FileUtils.deleteDirectory(tmpPath, false);
			}
		}
		
		if (!B2BConfig.isLibraryMode) {
			PolarisApplication tempApp	= (PolarisApplication)Activity.getApplication(this);
			tempApp.setOpeninfoItem(null, 0L, mInternalCmdType);
		}
		
		if (B2BConfig.USE_EditCheck_Notification())
			B2BConfig.notifyDocEditStatus(B2BUtils.mIsEdited);
		
		if (B2BUtils.mIsEdited)
			B2BUtils.mIsEdited = false;
		
		super.ctx_finish();
	}
	
	@Override
	public void fisnishbyMultipleLauncher(int iCmdType, Handler handler) {
		mNewOpenHandler = handler;

		Intent intentClose = citrix.android.content.Intent.createObject();
		citrix.android.content.Intent.setAction(intentClose, "com.privenex.polarisoffice7.CLOSE");
		citrix.android.content.Intent.putExtra(intentClose, "INTCMD", iCmdType);
		Activity.sendBroadcast(this, intentClose);

		m_bByMultipleLauncher = true;
		finish();
	}
	
	@Override
	protected void ctx_onDestroy() {
		mDialog = null;
		// Text info and content are saved before the print buffer and memory file manager are
		// released, so saving still has access to them.
		m_EditText.saveTextInfo(m_strFilePath);
		m_EditText.saveProcess(m_strFilePath, false, true, false);
		
		if (m_oSDReceiver != null) {
			Activity.unregisterReceiver(this, m_oSDReceiver);
		}
		
		if (m_TTSmanager !=null)
		{
			m_TTSmanager.unregisterReceiver();
		}
		
		TextOpenFileList.removeTextOpenPathList(m_strFilePath);
		
		ActFragManager.getInstance().setCurrentTextEditor(null);
		
		// Print Task 종료전 이전 작업 물 삭제
		PLFile tempBuffer = new PLFile(PATH_PRINTSTORAGE);
		if (tempBuffer.exists()) {
			tempBuffer.delete();
		}
		
		if (InterfaceManager.getInstance().isMemoryOpen())
			EvInterface.getInterface().IReleaseMFileManager();
		
		super.ctx_onDestroy();
		
		// Preferences 21 (font size) and 23 (encoding) are written back only if they were changed
		// during this session; the values read in loadEditConfig are what get restored.
		if (mIsChangedFontSizePref){
			RuntimeConfig.getInstance().setIntPreference(this, 21, mTempPreferenceFontSize);
		}

		if (mIsChangedTextEncodingPref){
			RuntimeConfig.getInstance().setIntPreference(this, 23, mTempPreferenceTextEncoding);
		}
		
		// Reached only when ctx_finish never ran, for example when the system destroys the
		// activity; the reset mirrors the one in ctx_finish so the application never keeps a
		// handle to a destroyed editor.
		if (!mbFinishCalled) {
			if (!B2BConfig.isLibraryMode) {
				PolarisApplication tempApp	= (PolarisApplication)Activity.getApplication(this);
				tempApp.setOpeninfoItem(null, 0L, mInternalCmdType);
			}
			ActFragManager.getInstance().setCurrentTextEditor(null);
		}
		
		// The handler from fisnishbyMultipleLauncher is told, 300 ms after teardown, that this
		// editor is gone so the next document can open; it is cleared so the message is sent once.
		if (mNewOpenHandler != null) {
			mNewOpenHandler.sendEmptyMessageDelayed(2, 300);
			mNewOpenHandler = null;
		}
		
		if (B2BConfig.isBlackBerryApp()) {
			B2BConfig.setICCEvent();
		}
	}
	
	private String mFindText = "";
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int len = mFindText.length(); 
				m_actionBar.m_edtFindModeSearch.setText(mFindText);
				// The selection is set to the text length so the cursor sits after the restored
				// search word, e.g. after "abc" at position 3.
				m_actionBar.m_edtFindModeSearch.setSelection(len); // 커서를 검색어 끝으로 옮긴다
				break;
			}
		}
	};
	
	private void initControls() {
		
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.te_actionbar_switcher);
		
		// Action Bar Control
		m_actionBar = new EditActionBar(this, this);
		m_actionBar.initControls();
		m_actionBarParent =(LinearLayout) findViewById(R.id.te_actionbar_parent);
		
		// Edit Control
		m_EditText = (EditCtrl) findViewById(R.id.edtTextEdit);
		m_EditText.initialize(this, this);
		m_EditText.newInfo();
		
		m_svEdit = (ScrollView) findViewById(R.id.svEdit);
		// -2 is WRAP_CONTENT; the 8-pixel-wide view inside the scroll view gives the custom scroll
		// thumb its scroll range.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(lp);
		m_svEdit.addView(ll);
		m_svEdit.setFocusable(false);
		
		m_viewInScroll = citrix.android.view.View.createObject(this);
		m_viewInScroll.setBackgroundColor(Activity.getResources(this).getColor(R.color.officeview_scroll_background_color));
		
		LinearLayout.LayoutParams lpparent = new LinearLayout.LayoutParams(8, -2);
		m_viewInScroll.setLayoutParams(lpparent);
		ll.addView(m_viewInScroll);	
		
		// Menu 
		m_optionMenu = getEditOptionMenu(0);
		m_formaticonMenu = getEditOptionMenu(1);
		m_findopMenu = getEditFindOptionMenu(2);
		m_replaceopMenu = getEditFindOptionMenu(3);
				
		// etc
		m_flScrollPos = (FrameLayout) findViewById(R.id.flScrollPos);
		m_ibScrollThumb = (ImageButton) findViewById(R.id.ibScrollThumb);
		m_Handler = new Handler();
		
		m_TTSmanager = new TTSManager(this,this);
		m_llTTSbar = (LinearLayout)findViewById(R.id.tts_bar);
		m_ttsbarBtnPrev = (ImageView)findViewById(R.id.tts_prev);
		m_ttsbarBtnPlay = (ImageButton)findViewById(R.id.tts_play_pause);
		m_ttsbarBtnNext = (ImageView)findViewById(R.id.tts_next);
	}

	/*
	 * 편집 환경 설정 값들을 로드하여 적용하는 함수
	 */
	private void loadEditConfig() {
		// Font size defaults to 10 and colour to 0; the colour value also selects the background
		// theme.
		int nFontSize = RuntimeConfig.getInstance().getIntPreference(this, 21, 10);
		int nFontColor = RuntimeConfig.getInstance().getIntPreference(this, 22, 0);

		//현재 설정값 저장. 파일 열기전..종료시 설정값 변경상태 확인용도
		mTempPreferenceFontSize = nFontSize;
		mTempPreferenceTextEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 0);
		
		m_EditText.setFontSize(nFontSize);
		m_EditText.setFontPoolSync(nFontSize);
		m_EditText.setFontColor(nFontColor);
		m_EditText.setBackgroundTheme(nFontColor);
	}
}
