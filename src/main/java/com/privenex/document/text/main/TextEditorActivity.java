/*
 * Runs the plain-text editor: an EditCtrl holds the document and loads it block by block, and this
 * activity ties it to an action bar with edit, find, replace, read-aloud and full-screen modes.
 * ctx_onCreate builds the views, makes the work-file paths unique and opens the file after
 * sniffing its first bytes for a charset. Clicks, keys and menu items go through setShowMode or
 * start Thread subclasses that do find, replace, undo, save or buffer work off the UI thread and
 * post results to m_Handler. Find and replace share a search session kept in fields that restart
 * whenever the query or options change.
 */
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import com.privenex.util.TooltipUtil;
import java.util.Timer;
import java.util.TimerTask;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.TypedValue;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.FileInfoEditDialog;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.component.FileInfoEditActivity;
import com.privenex.filemanager.database.recent.RecentFileManager;
import java.util.StringTokenizer;
import android.view.Surface;
import com.privenex.porting.PLFileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;
import com.privenex.util.PhExternalClassUtil;
import android.app.ProgressDialog;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import citrix.android.content.pm.PackageManager;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.document.function.save.SaveAsEditActivity;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.common.DlgFactory;
import java.util.ArrayList;
import java.util.List;
import android.widget.AdapterView;
import com.privenex.polarisoffice6.common.ActionbarFileMenuAdapter;

/**
 * Implements the editor interface that EditCtrl, the option menus and TTSManager call back into,
 * and also handles its own clicks, thumb touches and SD-card events. Show modes 1 to 5 are edit,
 * find, replace, read-aloud and full screen. View mode 0 is editable, while 1 and 2 are read-only.
 */
public class TextEditorActivity extends TextViewActivity implements View.OnClickListener, View.OnTouchListener, EvBaseE.PopupDialogEventType, SdCardListener, TextEditorInterface, TEConstant.Flag, TEConstant.Path, TEConstant.Size, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface {
	/**
	 * Handle under which ctx_onCreate registers this activity in the application's open-info slot
	 * outside library mode; ctx_finish and ctx_onDestroy clear the slot again by passing null and
	 * 0.
	 */
	private static final int TEXT_INTERFACEHANDLE	= 123456789;
	
	// 액션바
	protected EditActionBar m_actionBar;
	// actionbar를 이동시키기 위한 부모 view
	private LinearLayout m_actionBarParent;
	/**
	 * When false, the action bar is hidden in landscape; ctx_onPostCreate, the back key,
	 * setShowMode(1), actionBarVisible and the find/replace completion buttons all test it.
	 */
	private boolean m_bLandActionBar = true;
	
	/**
	 * Block-based editor view holding the document; selection, block loading, undo, saving and
	 * scroll geometry are all queried through it.
	 */
	protected EditCtrl m_EditText;
	protected ScrollView m_svEdit;			// 스크롤바 연동 View
	protected View m_viewInScroll;			// 스크롤바 동작 Offset & Region
	protected ImageButton m_ibScrollThumb;		// 스크롤바 Thumb ImageButton
	protected FrameLayout m_flScrollPos;		// 스크롤바 Size & Position
	/**
	 * Hides the scroll thumb 2 seconds after the last setScrollThumbTimer call; both objects are
	 * created on first use and then reused, so a pending hide can be removed before a new one is
	 * posted.
	 */
	protected Handler			m_ScrollThumbHandler	= null;
	protected Runnable			m_ScrollThumbThread		= null;
	/**
	 * Y offset of the finger inside the thumb at ACTION_DOWN. It is subtracted while dragging, so
	 * the thumb keeps the same grip point instead of snapping its top edge to the finger.
	 */
	protected int m_nScrollThumbPos = 0;
	
	// 각종 Option Menu 
	protected Handler m_Handler = null;
	protected ToastPopup			m_menuPopup			= null;
	/**
	 * The two main option menus are built with modes 0 and 1, the find and replace option menus
	 * with modes 2 and 3; their item clicks come back through optionPopupItemEvent.
	 */
	protected EditOptionMenu m_optionMenu			= null;
	protected EditOptionMenu m_formaticonMenu		= null;
	protected EditFindOptionMenu m_findopMenu			= null;
	protected EditFindOptionMenu m_replaceopMenu		= null;
	
	/**
	 * Dialog fragment last shown by onDialogWithIntent or onDialogWithIntentForFileInfo; dropped
	 * in ctx_onDestroy.
	 */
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
	/**
	 * Sliding file menu, recreated by intiActionbarFileButton on every format-icon click and
	 * filled by setActionbarFileListView.
	 */
	private PopupWindow mFileMenuPopupWindow;

	// Find
	private boolean m_bFindDirect;
	/**
	 * Query, options and direction of the current search session. findNextText and findPreText
	 * compare their arguments with these, and any difference starts a new session by resetting the
	 * begin block, begin offset and first-hit fields.
	 */
	private boolean m_bFindMatchCase	= false;
	private boolean m_bFindWhole		= false;
	/**
	 * Block and offset where the session started; when nothing is found or a search wraps back to
	 * its first hit, the view-process methods reload this block and put the cursor back at this
	 * offset.
	 */
	private int m_nFindBeginBlock;
	private int m_nFindBeginPos;
	/**
	 * Block holding the latest hit. Offsets returned by the find methods are relative to it, so
	 * the UI runnables load this block before selecting.
	 */
	private int m_nFindBlock;
	/**
	 * File-absolute offset of the first hit selected in this session, -1 until one is selected;
	 * reaching it again while m_bFindSuccess is set means the search has gone all the way round.
	 */
	private int m_nFindFirstPos;

	// Find Mode 
	private String m_Findedt = "";
	/**
	 * Find-box text and cursor saved in onConfigurationChanged and written back after the base
	 * class handles the change; setShowMode(2) also refills the box from m_Findedt.
	 */
	private int m_FindedtPosition = 0;
	// Replace Mode Find
	private String m_ReplaceedtFind = "";
	private int m_ReplaceedtFindPosition = 0;
	// Replace Mode Replace
	private String m_ReplaceedtReplace = "";
	private int m_ReplaceedtReplacePosition = 0;
	
	// Save 
	private boolean m_bSaved = false;
	/**
	 * saveFile copies the previous saved flag, path and changed flag into these "Org" fields
	 * before overwriting the current ones.
	 */
	private boolean m_bOrgSaved = false;
	/**
	 * Match-case and whole-word options shared by find and replace. optionPopupItemEvent toggles
	 * them with ids 9 to 12, and FindProgress clears whole-word when the query has special
	 * characters.
	 */
	private boolean m_bFind_MachCase = false;		// set / get MatchCase
	private boolean m_bFind_MachWholeWord = false;		// set / get Match whole word
	/**
	 * Non-empty flags for the replace search box and the find box. Each TextWatcher sets its flag
	 * in onTextChanged and reads it in afterTextChanged, which Android calls afterwards, to enable
	 * or disable the matching buttons.
	 */
	private boolean m_bEdtReplaceFindText = false;
	private boolean m_bEdtReplaceText = false;
	private boolean m_bEdtFindText = false;
	/**
	 * True while the last find or replace step selected a hit; a failed step clears it.
	 * findNextViewProcess and findPrevViewProcess use it with m_nFindFirstPos to tell a full wrap
	 * from a new hit.
	 */
	private boolean m_bFindSuccess = false;
	/**
	 * Set by beforeTextChanged once it has already reported the removed characters, so the
	 * following onTextChanged reports only the inserted ones.
	 */
	private boolean m_bBeforeChange = false;
	private boolean m_bOrgChanged = false;
	private String m_strFind = "";
	
	// Replace All
	private int m_nReplaceCnt = 0;
	/**
	 * Locale type at creation; onConfigurationChanged compares the new configuration with it and
	 * refreshes the localized text only when it differs.
	 */
	private int m_nLocaleType = 0;
	
	// QuickView
	private Handler m_Qshandler;
	private Runnable m_Qsrunnable;
	private int m_nQsPos;
	/**
	 * Pixel height of the quick-scroll thumb image, measured in setDisplayType, with 98 as the
	 * fallback. Drag limits and thumb placement subtract it from the editor height.
	 */
	private int m_sizequickthumbsize = 98;
	/**
	 * Editor height captured during a thumb drag and used with m_nQsPos by the queued scroll
	 * runnable.
	 */
	private int m_nQsEditHeight;
	// touch and Ontounch 관련
	protected GestureDetector.SimpleOnGestureListener mGestureListener = null;
	/**
	 * Detects flings on the action bar views; setGestureListener turns long press off.
	 */
	protected GestureDetector mDetector = null;
	protected View.OnTouchListener mTouchListener = null;
	
	// 뷰스위쳐
	protected ViewSwitcher mViewSwitcher = null;
	
	// in slide
	private int m_lastCaret = 0;
	
	// Paste된 문자열이 모두 찾기한 String에 포함되는지 확인
	private boolean m_bFindAtLeastOneWord = false;

	/**
	 * Set by fisnishbyMultipleLauncher just before finish(), so ctx_finish leaves the temp folder
	 * in place.
	 */
	private boolean m_bByMultipleLauncher = false;
	/**
	 * Caller's handler waiting for a save or close: SaveProgress sends it message 1 when done, and
	 * ctx_onDestroy sends message 2 after 300 ms.
	 */
	private Handler mNewOpenHandler = null;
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
		
		// Stored so onConfigurationChanged can refresh the localized text only when the locale
		// type actually changes.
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
		
		// Must run before the intent values are read and listeners attached: setEventListener,
		// loadEditConfig and TextEditorKeyController all dereference the views it looks up.
		initControls();
		
		// 글씨보기와 똑같이 변수는 Intent로 부터 읽어 온다.
		setValueFromIntent();

		// 매번 버퍼에서 사용하는 이름을 바꾸어 주기 위하여 현재 시각을 사용한다.
		long currentTimeMillis = System.currentTimeMillis();
		
		// Every work path gets the same millisecond suffix, so editor instances opened at
		// different moments use separate buffer, temp, print and line-list files; ctx_onDestroy
		// deletes the print file through this suffixed path.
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
		
		// A content-search word from the intent only applies to an existing file;
		// onCloseOpenLoadingProgress consumes the flag once loading finishes.
		if (m_EditText.isNewFile() == false)
		{
			if (mContentSearchWord != null)
				mIsContentSearch = true;
		}
		
		IntentFilter screenOnOffFilter = new IntentFilter();
		screenOnOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenOnOffFilter.addAction(Intent.ACTION_SCREEN_ON);
		
		// Created after initControls because its constructor attaches key listeners to the action
		// bar views.
		mKeyContoller = new TextEditorKeyController();
		// create temp directory for copy mfile
		FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, false, this);
		
		// Outside library mode the application records this activity under TEXT_INTERFACEHANDLE
		// with the internal command type; ctx_finish or ctx_onDestroy clears the entry.
		if (!B2BConfig.isLibraryMode) {
			PolarisApplication tempApp	= (PolarisApplication)Activity.getApplication(this);
			tempApp.setOpeninfoItem(this, TEXT_INTERFACEHANDLE, mInternalCmdType);
		}
		
		// Keeps the main option menu positioned while it is open and the editor's layout changes.
		m_EditText.addOnLayoutChangeListener(mOnLayoutChangeListener);
		
		// Print
		mOfficePrintManager = OfficePrintManager.getInsTance();
		
		// Registered as the current text editor; ctx_onDestroy resets the pointer to null.
		ActFragManager.getInstance().setCurrentTextEditor(this);
	}

	// 서식보기 Activituy에 따른 창 띄워주기
	protected void onSetContentView() {
		// Protected hook; a subclass can inflate another layout here, before setDisplayType and
		// initControls look up the views.
		setContentView(R.layout.te_textmain);
	};

	/**
	 * After creation: marks the loaded document unchanged, applies the landscape action bar rule,
	 * reads the encoding preference, starts the thumb timer and, 100 ms later, carries the
	 * editor's colours over to the surrounding views.
	 */
	@Override
	protected void ctx_onPostCreate(Bundle savedInstanceState) {
		super.ctx_onPostCreate(savedInstanceState);
		// Starts the freshly opened document as unchanged, whatever the opening steps did to the
		// flag.
		m_EditText.setChanged(false);
		
		if(!m_bLandActionBar)
		{
			// With the landscape bar disabled, the bar is shown only when width is less than
			// height: 1080x1920 shows it, 1920x1080 hides it.
			int[] xy = getDisplaySize();
			
			if(xy[0]<xy[1])
				m_actionBar.setVisibility(View.VISIBLE);
			else
				m_actionBar.setVisibility(View.GONE);
		}
		
		// Preference 23 is the encoding that loadEditConfig and directChangeEncoding also use; -1
		// when it has never been set.
		m_nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, -1);
		setScrollThumbTimer();		// 세로 스크롤 바 설정
		
		if (m_EditText.isNewFile())
			m_EditText.setBackgroundTheme(0);
		
		// Runs 100 ms later on m_Handler: the scroll view takes the editor's background colour,
		// and the top edit bar gets the line colour either for theme 0 with white text or for a
		// theme whose colour, alpha removed, equals one fixed RGB value.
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
            		// Masking with 0xFFFFFF drops the alpha byte, so only the RGB part is
            		// compared.
            		int r = (getResources().getColor(m_EditText.getBackgroundTheme()) & 0xFFFFFF);
            		if (r == 15066597)	// THEME_BG_C095_01_0
            			m_actionBar.m_LLEdittop.setBackgroundColor(getResources().getColor(R.color.lineColor));
            	}
            	
            }
        },100);
	}

	/**
	 * Decodes the thumb drawable once to learn its pixel height; if decoding returns null,
	 * getHeight throws and the fallback of 98 is used.
	 */
	private void setDisplayType() {
		Bitmap quickthumbimage = BitmapFactory.decodeResource(Activity.getResources(this), R.drawable.quick_scroll_n);
		try {
			m_sizequickthumbsize = quickthumbimage.getHeight();
		} catch (NullPointerException ne) {
			m_sizequickthumbsize = 98;
		}
		
		return;
	}
	

	/**
	 * Records the view mode and applies it. Mode 0 shows the cursor, makes the editor focusable
	 * and asks for a visible soft keyboard with resize; modes 1 and 2 hide the cursor and keep the
	 * keyboard hidden. Other values only update the field and the action bar, and the editor steps
	 * are skipped while m_EditText is null.
	 */
	@Override
	protected void setViewMode(int viewMode) {
		
		m_ViewMode = viewMode;
		m_actionBar.setViewMode(m_ViewMode);
		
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
	
	/**
	 * Builds a PNG thumbnail of the editor and stores it for the file path. The drawing cache is
	 * cropped from its top-left corner to 0.6855346 times its width (portrait) or height
	 * (landscape) across and that full width or height down, keeping the whole cache if the crop
	 * would not fit, then scaled to min(view height, 212 dp) high and that height times the ratio
	 * wide. Example: a 1080x1920 portrait cache at density 3 is cropped to 740x1080 and scaled to
	 * 436x636.
	 */
	@Override
	public void insertThumbnail() {
		
		m_EditText.prepareDocumentClose();		// 글 정보반영
		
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
			if (Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				iVWidth = (int) (cacheImg.getWidth() * fRatioDemiand );
				iVHeight = cacheImg.getWidth();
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
			// Running out of memory while building the bitmaps ends in a toast; any other
			// exception is only logged, so callers never see an error from here.
			ToastManager.INSTANCE.onMessage(this, R.string.cm_not_enough_memory);
		} catch (Exception ce) {
			CMLog.trace(new Throwable().getStackTrace());
		}
		
		// In edit mode the cursor is made visible again at the end.
		if (getViewMode() == 0)
			m_EditText.setCursorVisible(true);
	}
	
	/*********************************************************************
	 * 5. onPause 메소드본체
	 *********************************************************************/
	@Override
	protected void ctx_onPause() {

		// Click listeners are detached while paused and reattached in ctx_onResume, so taps
		// arriving in between reach no handler.
		unregisterOnClickListener();
		
		// In find mode the search text is written to the findtext preferences, which
		// onLocaleChange reads back.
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
		// Read-aloud is paused only when the screen is still on, so a stop caused by switching the
		// screen off leaves it running.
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
		
		// With the editor focused outside read-aloud, the keyboard follows the view mode, shown
		// when editable and hidden otherwise; with the find box focused, the keyboard is shown
		// after a delay instead.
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
		
		// After the base resume, find and replace modes move focus from the editor back to their
		// search box.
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
		// mbFinishCalled tells ctx_onDestroy that the open-info slot has already been cleared
		// here.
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
		
		// Reports the shared edited flag when that notification is enabled, then resets the flag
		// for the next document.
		if (B2BConfig.USE_EditCheck_Notification())
			B2BConfig.notifyDocEditStatus(B2BUtils.mIsEdited);
		
		if (B2BUtils.mIsEdited)
			B2BUtils.mIsEdited = false;
		
		super.ctx_finish();
	}
	
	/**
	 * Closes this editor for another launch: broadcasts the close action with the command type,
	 * keeps the handler so ctx_onDestroy can send it message 2, and marks the finish so the temp
	 * folder survives.
	 */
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
		// Text info and the buffer are saved before anything is released; saveProcess gets the
		// same flags as the discard path of showSaveDialog.
		mDialog = null;
		m_EditText.saveTextInfo(m_strFilePath);
		m_EditText.saveProcess(m_strFilePath, false, true, false);
		
		if (m_oSDReceiver != null) {
			Activity.unregisterReceiver(this, m_oSDReceiver);
		}
		
		if (m_TTSmanager !=null)
		{
			m_TTSmanager.unregisterReceiver();
		}
		
		// Removes this path from the list of open text files.
		TextOpenFileList.removeTextOpenPathList(m_strFilePath);
		
		ActFragManager.getInstance().setCurrentTextEditor(null);
		
		// Print Task 종료전 이전 작업 물 삭제
		PLFile tempBuffer = new PLFile(PATH_PRINTSTORAGE);
		if (tempBuffer.exists()) {
			tempBuffer.delete();
		}
		
		// A memory-opened file was loaded into the engine's memory-file manager by openFile; that
		// manager is released here.
		if (InterfaceManager.getInstance().isMemoryOpen())
			EvInterface.getInterface().IReleaseMFileManager();
		
		super.ctx_onDestroy();
		
		// When their changed flags are set, preferences 21 (font size) and 23 (encoding) are
		// rewritten with the values loadEditConfig captured; this happens after
		// super.ctx_onDestroy.
		if (mIsChangedFontSizePref){
			RuntimeConfig.getInstance().setIntPreference(this, 21, mTempPreferenceFontSize);
		}

		if (mIsChangedTextEncodingPref){
			RuntimeConfig.getInstance().setIntPreference(this, 23, mTempPreferenceTextEncoding);
		}
		
		// When the activity is destroyed without ctx_finish having run, the open-info slot and
		// current-editor pointer are released here instead.
		if (!mbFinishCalled) {
			if (!B2BConfig.isLibraryMode) {
				PolarisApplication tempApp	= (PolarisApplication)Activity.getApplication(this);
				tempApp.setOpeninfoItem(null, 0L, mInternalCmdType);
			}
			ActFragManager.getInstance().setCurrentTextEditor(null);
		}
		
		// Tells the waiting caller 300 ms later that this editor is gone, then drops the handler.
		if (mNewOpenHandler != null) {
			mNewOpenHandler.sendEmptyMessageDelayed(2, 300);
			mNewOpenHandler = null;
		}
		
		if (B2BConfig.isBlackBerryApp()) {
			B2BConfig.setICCEvent();
		}
	}
	
	private String mFindText = "";
	/**
	 * Message 0 puts mFindText into the find box and moves the cursor after it; onLocaleChange
	 * sends it so the text is applied from the message queue.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int len = mFindText.length(); 
				m_actionBar.m_edtFindModeSearch.setText(mFindText);
				m_actionBar.m_edtFindModeSearch.setSelection(len); // 커서를 검색어 끝으로 옮긴다
				break;
			}
		}
	};
	
	/**
	 * Looks up or creates every view this activity uses. The ScrollView receives a LinearLayout
	 * holding a spacer view whose height adjustEditScroll later sets to the editor's scroll
	 * height, so scrolling the ScrollView mirrors the editor's position. The four option menus and
	 * the TTS bar views are prepared here too.
	 */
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
		// -2 is WRAP_CONTENT for both dimensions.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(lp);
		m_svEdit.addView(ll);
		// Made non-focusable so focus stays with the editor.
		m_svEdit.setFocusable(false);
		
		m_viewInScroll = citrix.android.view.View.createObject(this);
		m_viewInScroll.setBackgroundColor(Activity.getResources(this).getColor(R.color.officeview_scroll_background_color));
		
		// Eight pixels wide and WRAP_CONTENT high until adjustEditScroll sets the real height.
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
		// Must exist before any worker thread posts to it.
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
		// Applies stored preferences before the file opens: preference 21 is the font size
		// (default 10) and 22 the font colour, which also selects the background theme. The font
		// size and preference 23 encoding are remembered so ctx_onDestroy can write them back if
		// their changed flags are set.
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

	/**
	 * Attaches all listeners. The touch listener set on m_llActionBar near the end replaces the
	 * one setViewchangeListener put on that view, so the order of those two steps decides which
	 * runs.
	 */
	private void setEventListener()
	{
		m_actionBar.setEventListener();

		// Reports each document edit to changedText. Android passes beforeTextChanged the count
		// about to be replaced and the count replacing it; when insert tracking is on and the
		// replaced run is at least as long, the removal is reported first with 0 inserted, and
		// m_bBeforeChange makes onTextChanged report only the insertion. Example: typing x over a
		// selected abc at 5 reports (5, 3, 0) then (5, 0, 1). While composing, beforeTextChanged
		// does nothing and onTextChanged passes the original counts.
		m_EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit refreshes the undo and redo buttons.
				undoredoStateChange();
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {
				if(m_EditText.getComposingFlag())
					return;
				
				if(m_EditText.getEnableInsert())
				{
					if(before >= count)
					{
						m_bBeforeChange = true;
						m_EditText.changedText(s, start, before, 0);
					}
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(m_bBeforeChange)
				{
					try
					{
						before = m_EditText.getComposingFlag() ? before : 0;
						m_EditText.changedText(s, start, before, count);						
					}
					catch(StringIndexOutOfBoundsException ioobex)
					{
						// An out-of-range offset in changedText is logged, and finally still
						// clears the flag so the next edit starts clean.
						CMLog.trace( new Throwable().getStackTrace() );
					}
					finally
					{
						m_bBeforeChange = false;
					}
				}
				else
				{
					try {
						m_EditText.changedText(s, start, before, count);
					} catch (StringIndexOutOfBoundsException e) {
						CMLog.trace( new Throwable().getStackTrace() );
					}
				}
			}
		});

		// Replace, replace-all and replace-next are enabled only while the replace search box is
		// non-empty.
		m_actionBar.m_edtReplaceModeSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if(m_bEdtReplaceFindText)
				{
			 		m_actionBar.m_btnReplace.setEnabled(true);
			 		m_actionBar.m_btnReplaceAll.setEnabled(true);
			 		m_actionBar.m_btnReplaceNextFind.setEnabled(true);
				}
				else
				{
					m_actionBar.m_btnReplace.setEnabled(false);
					m_actionBar.m_btnReplaceAll.setEnabled(false);
					m_actionBar.m_btnReplaceNextFind.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				m_bEdtReplaceFindText = s.length() == 0 ? false : true;
			}
		});

		// Find previous and next are enabled and focusable only while the find box holds text.
		m_actionBar.m_edtFindModeSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if(m_bEdtFindText)
				{
					m_actionBar.m_btnFindPrevFind.setEnabled(true);
					m_actionBar.m_btnFindPrevFind.setFocusable(true);
					m_actionBar.m_btnFindNextFind.setEnabled(true);
					m_actionBar.m_btnFindNextFind.setFocusable(true);
				}
				else
				{
					m_actionBar.m_btnFindPrevFind.setEnabled(false);
					m_actionBar.m_btnFindPrevFind.setFocusable(false);
					m_actionBar.m_btnFindNextFind.setEnabled(false);
					m_actionBar.m_btnFindNextFind.setFocusable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				m_bEdtFindText = s.length() == 0 ? false : true;
			}
		});

		// Shared by the find box and the replace search box: the IME Search action starts a
		// forward find with FindProgress mode 0, which reads the find box; Next moves focus to the
		// replacement word; any other action is not consumed.
		TextView.OnEditorActionListener action = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if( actionId == EditorInfo.IME_ACTION_SEARCH )
				{
					FindProgress findProgress = new FindProgress(0);
					findProgress.start();
				}
				else if( actionId == EditorInfo.IME_ACTION_NEXT )
				{
					m_actionBar.m_edtReplaceModeReplaceWord.requestFocus();
				}
				else
				{
					return false;
				}
				return true;
			}
		};

		m_actionBar.m_edtFindModeSearch.setOnEditorActionListener(action);

		m_actionBar.m_edtReplaceModeSearch.setOnEditorActionListener(action);

		// Thumb drags are handled by onTouch.
		m_ibScrollThumb.setOnTouchListener(this);

		// The gesture detector and shared touch listener must exist before setViewchangeListener
		// hands the listener to the action bar views.
		setGestureListener();
		setViewchangeListener();

       	// Receives SD card events for this activity as SdCardListener; ctx_onDestroy unregisters
       	// it.
       	m_oSDReceiver = new SdCardEvent();
       	m_oSDReceiver.setSdListener(this);
       	Activity.registerReceiver(this, m_oSDReceiver, getSdcardIntentFilter());
       	
       	// Replaces the listener setViewchangeListener just put on this view. A recognised gesture
       	// consumes the event; otherwise, if any undo or redo history exists, the changed flag is
       	// cleared and reset to true 2 seconds later. The Timer runs on its own thread, so it
       	// cancels itself and posts the reset to m_Handler.
       	m_actionBar.m_llActionBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if( mDetector.onTouchEvent(event) )
					return true;
				
				if (m_EditText.hasAnyUndoRedo())
				{
					m_EditText.setChanged(false);
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run()
						{
							timer.cancel();
							m_Handler.post( new Runnable() 
							{
								public void run()
								{
									m_EditText.setChanged(true);
								}
							});
						};
	
					}, 2000 );
				}
				return false;
			}
		});
       	
       	// Shows the pressed background on touch down; on touch up it restores a transparent
       	// background and toggles the read-aloud mode through changeTTSIcon. Returning true
       	// consumes every event, so the view's own click handling does not run for this button.
       	m_actionBar.m_btnTTS.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:	// TTS Mode 변화 아이콘 pressed 이미지
                	m_actionBar.m_btnTTS.setBackgroundResource(R.drawable.bg_pressed);
                    break;
                
                case MotionEvent.ACTION_UP:		// TTS Mode 변화 아이콘 초기화 이미지
                    m_actionBar.m_btnTTS.setBackgroundColor(Activity.getResources(TextEditorActivity.this).getColor(R.color.officeview_transparent));   // 배경 초기화
                    changeTTSIcon();
                    break;
                }
                return true;
			}
		});  
       	
       	// Long press on an action bar, find bar, replace bar or TTS bar control shows its tooltip
       	// anchored to that bar; the play/pause tooltip depends on whether speech is playing.
       	// Unlisted ids return false so the long press is not consumed.
       	View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				int id = v.getId();
				if (id == R.id.tvFormatIcon) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.dm_file);
					return true;
				}
				if (id == R.id.btnUndo) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.dm_undo);
					return true;
				}
				if (id == R.id.btnRedo) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.dm_redo);
					return true;
				}
				if (id == R.id.btnFind) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.cm_action_bar_find_replace);
					return true;
				}
				if (id == R.id.btnFull) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.cm_action_bar_fullview);
					return true;
				}
				if (id == R.id.btnProperties) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.te_preferences);
					return true;
				}
				if (id == R.id.btnMenu) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llActionBar, v, R.string.cm_action_bar_menu);
					return true;
				}
				if (id == R.id.btnFindOption) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llFind, v, R.string.find_match_button);
					return true;
				}
				if (id == R.id.btnReplaceOption) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llFind, v, R.string.dm_word_pagebackground_outline_applies_to_options);
					return true;
				}
				if (id == R.id.btnFindNextFind) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llFind, v, R.string.cm_action_bar_next_find);
					return true;
				}
				if (id == R.id.btnFindPrevFind) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llFind, v, R.string.cm_action_bar_prev_find);
					return true;
				}
				if (id == R.id.btnReplaceNextFind) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llReplace, v, R.string.cm_action_bar_next_find);
					return true;
				}
				if (id == R.id.btnReplace) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llReplace, v, R.string.dm_replace);
					return true;
				}
				if (id == R.id.btnReplaceAll) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_llReplace, v, R.string.dm_replaceall);
					return true;
				}
				if (id == R.id.btnDone) {
					TooltipUtil.showActionBarToolTip(TextEditorActivity.this, m_actionBar.m_btnDone, v, R.string.cm_btn_done);
					return true;
				}
				if (id == R.id.tts_prev) {
					TooltipUtil.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_previous);
					return true;
				}
				if (id == R.id.tts_play_pause) {
					if(m_TTSmanager.isPlay()){
						TooltipUtil.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_pause);
					}else{
						TooltipUtil.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_start);
					}
					return true;
				}
				if (id == R.id.tts_next) {
					TooltipUtil.showTTSbarToolTip(TextEditorActivity.this, m_llTTSbar, v, R.string.cm_btn_tts_next);
					return true;
				}
				return false;
			}
		};
		
		m_actionBar.m_btnReplaceOption.setOnLongClickListener(longClickListener);		
		m_actionBar.m_btnFindOption.setOnLongClickListener(longClickListener);		
		m_actionBar.m_btnFormatIcon.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnUndo.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnRedo.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnFind.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnProperties.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnMenu.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnFindNextFind.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnFindPrevFind.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnReplaceNextFind.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnReplace.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnReplaceAll.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnDone.setOnLongClickListener(longClickListener);
		m_actionBar.m_btnFull.setOnLongClickListener(longClickListener);
		m_ttsbarBtnPrev.setOnLongClickListener(longClickListener);
		m_ttsbarBtnPlay.setOnLongClickListener(longClickListener);
		m_ttsbarBtnNext.setOnLongClickListener(longClickListener);
	}

	/**
	 * Routes every action bar and TTS bar button to onClick; the completion buttons may be absent
	 * from the layout and are skipped then. unregisterOnClickListener must clear exactly the same
	 * set.
	 */
	private void registerOnClickListener()
	{
		if(m_actionBar.m_btnFindCompletion != null)
			m_actionBar.m_btnFindCompletion.setOnClickListener(this);
		m_actionBar.m_btnUndo.setOnClickListener(this);
		m_actionBar.m_btnRedo.setOnClickListener(this);
		m_actionBar.m_btnFind.setOnClickListener(this);
		m_actionBar.m_btnFull.setOnClickListener(this);
		m_actionBar.m_btnProperties.setOnClickListener(this);
		m_actionBar.m_btnMenu.setOnClickListener(this);
		m_actionBar.m_btnFindOption.setOnClickListener(this);
		m_actionBar.m_btnFindPrevFind.setOnClickListener(this);
		m_actionBar.m_btnFindNextFind.setOnClickListener(this);
		if(m_actionBar.m_btnReplaceCompletion != null)
			m_actionBar.m_btnReplaceCompletion.setOnClickListener(this);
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

	private void unregisterOnClickListener()
	{
		if(m_actionBar.m_btnFindCompletion != null)
			m_actionBar.m_btnFindCompletion.setOnClickListener(null);
		m_actionBar.m_btnUndo.setOnClickListener(null);
		m_actionBar.m_btnRedo.setOnClickListener(null);
		m_actionBar.m_btnFind.setOnClickListener(null);
		m_actionBar.m_btnFull.setOnClickListener(null);
		m_actionBar.m_btnProperties.setOnClickListener(null);
		m_actionBar.m_btnMenu.setOnClickListener(null);
		m_actionBar.m_btnFindOption.setOnClickListener(null);
		m_actionBar.m_btnFindPrevFind.setOnClickListener(null);
		m_actionBar.m_btnFindNextFind.setOnClickListener(null);
		if(m_actionBar.m_btnReplaceCompletion != null)
			m_actionBar.m_btnReplaceCompletion.setOnClickListener(null);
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
	 * Toggles read-aloud mode: from 1 it shows the start-point icon, toasts the change and
	 * switches to 2; from 2 it restores the TTS icon and switches to 1. Other modes are left
	 * alone.
	 */
	private void changeTTSIcon()	// TTS Mode 변화에 따른 아이콘 변화
	{
		switch (getTTSMode()) 
		{
			case 1:
	    		m_actionBar.m_btnTTS.setImageResource(R.drawable.title_ico_startpoint);									
	    		ToastManager.INSTANCE.onMessage(this, R.string.dm_msg_tts_modechange);
	    		setTTSMode(2);
	
				break;
			case 2:
				m_actionBar.m_btnTTS.setImageResource(R.drawable.title_ico_tts);
				setTTSMode(1);
				
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the shared touch listener and the fling detector. A view whose toString contains
	 * textview always consumes the event after feeding the detector; other views consume it only
	 * when the detector does.
	 */
	private void setGestureListener() {
		mTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.toString().toLowerCase().contains("textview")) {
					mDetector.onTouchEvent(event);
					return true;
				}
				return mDetector.onTouchEvent(event);
			}

		};

		// mGestureListener를 등록한다.
		mGestureListener = new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {				

				// Acts only when getViewMode() returns -99 and the file is under the size limit; a
				// horizontal fling faster than 50 px/s over more than 50 px then sets view mode 1.
				// The event is never consumed.
				int viewMode = getViewMode();
				if (viewMode != -99)
					return false;
				
				if (isOver5mb())
					return false;
			
				if (Math.abs(velocityX) > 50 && Math.abs(e2.getX() - e1.getX()) > 50)
	            {
					if (viewMode == 1 || viewMode == 2) {
						setViewMode(0);
						return false;
					}
						
					setViewMode(1);
					return false;
				}
				
				return false;
			}
		};
		// OnGestureListener로 받을 수 있도록 하는 부분
		mDetector = new GestureDetector(this, mGestureListener);
		// false 롱클릭 사용안함
		mDetector.setIsLongpressEnabled(false);
	}

	/**
	 * Gives the action bar, format icon, title, find, properties, menu, undo and redo views the
	 * shared gesture listener; nothing is attached if setGestureListener has not run.
	 */
	private void setViewchangeListener() {
		if (mTouchListener == null)
			return;
		else {
			m_actionBar.m_llActionBar.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnFormatIcon.setOnTouchListener(mTouchListener);
			m_actionBar.m_tvTitle.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnFind.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnProperties.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnMenu.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnUndo.setOnTouchListener(mTouchListener);
			m_actionBar.m_btnRedo.setOnTouchListener(mTouchListener);
		}
	}

	@Override
	public void undoredoStateChange() {

		// Enables undo and redo from the editor's remaining history and redraws both buttons.
		if(m_EditText.hasMoreUndo())
			m_actionBar.m_btnUndo.setEnabled(true);
		else
			m_actionBar.m_btnUndo.setEnabled(false);

		if(m_EditText.hasMoreRedo())
			m_actionBar.m_btnRedo.setEnabled(true);
		else
			m_actionBar.m_btnRedo.setEnabled(false);

		m_actionBar.m_btnUndo.invalidate();
		m_actionBar.m_btnRedo.invalidate();
	}
			
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{		
		// Show modes: 1 = edit, 2 = find, 3 = replace
		if(getShowMode() == 2) {
			// Find and replace box texts and cursor positions are captured before
			// super.onConfigurationChanged and written back after it, so the user's words survive
			// whatever the base class does to the views.
			m_Findedt = m_actionBar.m_edtFindModeSearch.getText().toString();
			m_FindedtPosition = m_actionBar.m_edtFindModeSearch.getSelectionEnd();
		}
		
		if(getShowMode() == 3) {
			m_ReplaceedtFind = m_actionBar.m_edtReplaceModeSearch.getText().toString();
			m_ReplaceedtFindPosition = m_actionBar.m_edtReplaceModeSearch.getSelectionEnd();
			m_ReplaceedtReplace = m_actionBar.m_edtReplaceModeReplaceWord.getText().toString();
			m_ReplaceedtReplacePosition = m_actionBar.m_edtReplaceModeReplaceWord.getSelectionEnd();
		}
		
		int selectBegin = 0x00;
		int selectEnd = 0x00;
		boolean bChanged = false;
		// In find or replace mode a non-empty editor selection, such as the highlighted hit, is
		// remembered so it can be reselected after the change.
		if( getShowMode() == 2 || getShowMode() == 3 )
		{
			selectBegin = m_EditText.getSelectBegin();
			selectEnd = m_EditText.getSelectEnd();
			
			if( selectBegin != selectEnd )
				bChanged = true;
		}
		
		
		// A locale change refreshes the localized text first and, in edit mode, gives focus and
		// the keyboard back to the editor.
		int nLocaleType = Utils.getLocaleType(newConfig.locale);
		if(m_nLocaleType != nLocaleType)
		{
			// Language changed: refresh the localized UI
			m_nLocaleType = nLocaleType;
			
			onLocaleChange();
			if( getViewMode() == 0 )
			{
				m_EditText.requestFocus();
				m_EditText.showSoftKeyboard();
			}
		}
		
		super.onConfigurationChanged(newConfig);
		
		// When the font scale did not change, the three search and replace boxes get the theme's
		// small list-item text appearance and black text again.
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

		// Both find option popups are dismissed unconditionally, so they must already exist;
		// initControls creates them.
		m_findopMenu.dismissPopupWindow();
		m_replaceopMenu.dismissPopupWindow();

		if( m_menuPopup != null )
			m_menuPopup.dismiss();
		
		if( m_optionMenu != null )
			m_optionMenu.dismissPopupWindow();
		
		if( m_formaticonMenu != null )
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

		if( ( getShowMode() == 3 || getShowMode() == 2 ) && bChanged )
		{
			m_EditText.setSelection(selectBegin, selectEnd);
		}
		
		if( m_EditText != null )
		{
			m_EditText.dismissPopupNotHideKeyboard();
		}		
			
		// In edit mode a selection collapses to its end. On phones, rotations 0 and 2 hide the
		// title while the document is changed, and rotations 1 and 3 always show it.
		if(getShowMode() == 1) {
			m_EditText.setFlingFlag( false );
			
			if(m_EditText.getSelectionEnd() - m_EditText.getSelectionStart() > 0){
				m_EditText.setSelection(m_EditText.getSelectionEnd());
			}
			
			if(Utils.isPhone(this))
			{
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
	
	public void onLocaleChange()
	{
		// Refreshes locale-dependent text: in find mode the saved find text is put back through
		// mHandler, visible main option menus are reopened so they redraw, find and replace option
		// menus are closed, hints and the TTS title are reset, and an open save-needed dialog is
		// recreated.
		if(getShowMode() == 2){
			SharedPreferences findtext = Activity.getSharedPreferences(this,"findtext",0);
			// The findtext preference is written by ctx_onPause while in find mode.
			String text = findtext.getString("findtext","0");
			if(text.length() != 0){
				mFindText = text;
				mHandler.sendEmptyMessage(0);						
			}
			else
				m_actionBar.m_edtFindModeSearch.setHint(Activity.getResources(this).getString(R.string.cm_action_bar_find));
		}
		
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
		if(m_needSaveAlertDialog != null)
		{
			m_needSaveAlertDialog.dismiss();
			showNeedSaveFileMsg();			
		}
			
		m_EditText.dismissPopup();

	}
	
	private void fileOperationInfo() {
		
		Intent intent;
		
		// Document information opens as FileInfoEditActivity on phones and as a dialog fragment
		// carrying the same extras elsewhere.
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
	
	private void showPreferences()
	{
		// Opens preferences with request code 1, passing the font size, theme (preference 22),
		// encoding and whether the document is changed. The cursor position is saved first because
		// the result may reload the document; ctx_onActivityResult applies the choices through
		// setPreferences.
		m_EditText.hideSoftKeyboard();
		
		Intent i = citrix.android.content.Intent.createObject( Activity.getBaseContext(this), PreferencesActivity.class );
		int fontSize = mTempPreferenceFontSize;
		int theme = RuntimeConfig.getInstance().getIntPreference(this, 22, 0);
		int encoding = mTempPreferenceTextEncoding;
		
		citrix.android.content.Intent.putExtra(i, "FontSize", fontSize);
		citrix.android.content.Intent.putExtra(i, "Theme", theme);
		citrix.android.content.Intent.putExtra(i, "Encoding", encoding);

		// Files for which isASCFile is true also get a UTF-8 extra.
		if(isASCFile())
			citrix.android.content.Intent.putExtra(i, "UTF-8", "UTF-8");

		setLastDisplayPosition();
		if( m_EditText.isChanged() )
		{
			citrix.android.content.Intent.putExtra(i, "changed", true);
		}
		m_lastCaret = m_EditText.getSelectEnd();
		citrix.android.content.Intent.putExtra(i, "INTCMD", mInternalCmdType);
		Activity.startActivityForResult(this, i, 1);
	}
	
	@Override
	public void setLastDisplayPosition() {
		// Saves the cursor as "offset|block" under the file path in the textinfo preferences;
		// offset 120 in block 3 is stored as 120|3.
		int nCurBlock = m_EditText.getCurBlock();
		int nSelectStartInBlock = m_EditText.getSelectBegin();
		
		SharedPreferences.Editor editor = citrix.android.content.Context.getSharedPreferences(Activity.getApplicationContext(this), "textinfo", 0).edit();
		String szPosition = nSelectStartInBlock+"|"+nCurBlock;
		editor.putString(m_strFilePath, szPosition);
		editor.apply();
	}
	
	/**
	 * Restores what setLastDisplayPosition saved. "120|3" parses to offset 120 and block 3; a
	 * missing entry, an offset of -1, or a block of -1 or not below the block count returns early.
	 * Block 3 is loaded if not current, then the cursor goes to 120 and then to m_lastCaret; an
	 * out-of-range offset falls back to block 0, offset 0.
	 */
	@Override
	public void returnLastDisplayPosition() {
		int nBlockNumber = 0x00;
		int nBlockOffset = 0x00;
		int nCurrentBlockNumber = 0x00;
		
		SharedPreferences editor = citrix.android.content.Context.getSharedPreferences(Activity.getApplicationContext(this), "textinfo", 0);
		
		StringTokenizer st = new StringTokenizer(editor.getString(m_strFilePath, "null"), "|");
		// A missing entry yields the default string "null", so there is nothing to restore.
		if(editor.getString(m_strFilePath, "null").equals("null"))
			return;
		
		String strBlockOffset = st.nextToken();
		String strBlock = st.nextToken();
		
		nBlockOffset = Integer.parseInt(strBlockOffset);
		nBlockNumber = Integer.parseInt(strBlock);
		
		if(nBlockOffset == -1)
			return;
		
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
		
		// Nothing to do when the cursor already sits at the saved offset.
		if(nBlockOffset == m_EditText.getSelectionStart())
			return;
			
		try
		{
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
		// Applies the preferences result, with defaults 10, 0 and 0: reports font size and
		// encoding changes, stores the theme as preference 22 and updates the editor.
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
		
		// Only when the encoding stays the same is the saved cursor restored, posted to m_Handler
		// so it runs after the current work; a new encoding is handled by directChangeEncoding.
		if(m_nEncoding == encoding) {
			m_Handler.post(new Runnable() {
				@Override
				public void run() {
					returnLastDisplayPosition();
				}
				
			});
			
		}
	}

	/**
	 * An SD card unmount flag in the result is checked first for any request. With RESULT_OK (-1),
	 * code 1 applies preferences, returns to edit mode and refreshes the thumbnail, code 12
	 * completes Save As and code 15 prints. Code 50 from the sync screen is handled whatever its
	 * result code.
	 */
	@Override
	protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.ctx_onActivityResult(requestCode, resultCode, data);
		if(data != null && citrix.android.content.Intent.getBooleanExtra(data, "SdCardUnMounted", false) == true)
			isSdCardAction(android.content.Intent.ACTION_MEDIA_UNMOUNTED);					

		if( resultCode == -1 )
		{ 
			if( requestCode == 1 ) {
			
				setPreferences( data );				
				setShowMode(1);				
				if(Activity.getResources(this).getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
						// In landscape the action bar is hidden again after returning.
						actionBarVisible(false);
				}
				insertThumbnail();
					
				// The encoding is switched in place only for an existing, unchanged document,
				// because the file is reread from disk.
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
	
	private void directChangeEncoding(Intent data) {
		
		// Rereads the file when the chosen encoding differs from m_nEncoding: the cursor moves to
		// block 0, offset 0 and that position is saved, preference 23 and the buffer are reset,
		// then encoding 0 reopens through openFile, which detects the charset again, while any
		// other value reloads directly with that encoding.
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
	
	private void resultWebStorage( int resultCode, Intent data )
	{
		// Handles the sync screen result: 4098 copies the synced file's path, ids, service type,
		// update time and size into the web fields and records it as a recent file; 4099 and 4100
		// show the cancelled or unknown-error toast; other codes do nothing.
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
		
		// Back closes one layer per press, in this order: menu popup, full screen, file option
		// menu, main option menu, find options, replace options, editor popups, find or replace
		// mode, read-aloud. With nothing open, a changed editable document shows the save dialog,
		// otherwise a visible keyboard is hidden, and the key still goes on to the base class.
		boolean control = (( event.getMetaState() & KeyEvent.META_CTRL_ON ) == KeyEvent.META_CTRL_ON) ? true : false;
		
		switch( keyCode ) 
		{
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
	
	private void showSaveDialog()
	{
		// Save sets after-save mode 1, so SaveProgress finishes the activity after a successful
		// save. Discard calls saveProcess with the same flags ctx_onDestroy uses and finishes;
		// Cancel only closes the dialog, and outside touches do not dismiss it.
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
	
	private void showDialogForOpeningFileAsReadOnly(){
		
		// Tells the user the file opens read-only; confirming keeps the keyboard hidden and the
		// cursor invisible, and the dialog cannot be cancelled by back or outside touch.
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
	
	public boolean isNewFile() {
		// A new document is launched with INTCMD 1; any other or missing value means an existing
		// file.
		return citrix.android.content.Intent.getIntExtra(getIntent(), "INTCMD", 0) == 1;
	}

    private void openFile(String strFilePath) {
        // A new document only takes its title from key_new_file. An existing one has at most its
        // first 9000 bytes read to choose a charset: a 20000-byte file gives 9000 bytes, a
        // 500-byte file all 500. A directory, a file longer than Integer.MAX_VALUE bytes or an
        // unreadable file ends in the error toast; an unwritable one opens read-only in view mode
        // 2 with a notice.
        if (isNewFile()) {
            m_EditText.setIsNewFile(true);
            m_strFile = FileUtils.getFileName(citrix.android.content.Intent.getStringExtra(getIntent(), "key_new_file"));
            if (m_strFile != null) {
                setTitleText();
            }
        } else {
            InputStream stream = null;
            try {
                int nTextEncoding = this.mTempPreferenceTextEncoding;
                PLFile file = new PLFile(strFilePath);
                byte[] buffer;

                // 인코딩 판별을 위해 파일 앞부분만 읽는다
                if (InterfaceManager.getInstance().isMemoryOpen()) {
                    // Memory-opened files are read through the engine's memory-file API instead of
                    // the file system, with the encoding taken from preference 23.
                    EvInterface ei = EvInterface.getInterface();
                    ei.ILoadMFileData(strFilePath);
                    long hFile = ei.IOpenMFile(strFilePath, "r");
                    int nLength = ei.IGetLengthMFile(hFile);
                    buffer = new byte[nLength > 9000 ? 9000 : nLength];
                    ei.IReadMFile(hFile, buffer);
                    nTextEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 0);
                    ei.ICloseMFile(hFile);
                } else {
                    stream = new PLFileInputStream(file);

                    if (file.isDirectory()) {
                        stream.close();
                        throw new IOException();
                    }
                    if (file.length() > Integer.MAX_VALUE) {
                        stream.close();
                        throw new Exception();
                    }

                    boolean bCanRead = file.canRead();
                    boolean bCanWrite = file.canWrite();
                    if (!bCanRead) {
                        throw new IOException();
                    }
                    if (!bCanWrite) {
                        setViewMode(2);
                        showDialogForOpeningFileAsReadOnly();
                    }

                    buffer = new byte[(int) (file.length() <= 9000L ? file.length() : 9000L)];
                    int nOffset;
                    int nRead;
                    // read may return fewer bytes than requested, so it loops until the buffer is
                    // full or the stream ends; ending early is treated as an error.
                    for (nOffset = 0; nOffset < buffer.length; nOffset += nRead) {
                        nRead = stream.read(buffer, nOffset, buffer.length - nOffset);
                        if (nRead < 0) {
                            break;
                        }
                    }
                    if (nOffset < buffer.length) {
                        stream.close();
                        throw new IOException("Could not completely read file " + file.getName());
                    }
                    stream.close();
                }

                // The sniffed bytes and preferred encoding go to getCharset, whose result is given
                // to the editor with the path; then the document counts as saved and unchanged.
                String charset = getCharset(buffer, nTextEncoding);
                m_EditText.setReadInfo(strFilePath, charset);
                m_EditText.requestFocus();
                this.m_strFilePath = strFilePath;
                m_strFile = file.getName();
                m_bSaved = true;
                m_EditText.setChanged(false);
                setTitleText();
            } catch (FileNotFoundException e) {
                // FileNotFoundException gets the not-found toast and every other failure,
                // including the IOExceptions thrown above, the cannot-read toast; the stream is
                // closed in finally either way.
                String strMsg = String.format("%s%s", m_strFile, "cannot found.");
                ToastManager.INSTANCE.onMessage(this, strMsg);
            } catch (Exception e) {
                String strMsg = String.format("%s%s", m_strFile, "cannot Read.");
                ToastManager.INSTANCE.onMessage(this, strMsg);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        CMLog.trace(new Throwable().getStackTrace());
                    }
                }
            }
        }
    }

    private void saveFile(String strFilePath) {
        // Runs on the SaveProgress worker thread after a successful editor save, so its toasts and
        // title update go through runOnUiThread. A target that exists but is not writable, or does
        // not exist and whose parent is not writable, gets an access-denied toast, with SD-card
        // wording when the path begins with the default-path string. Otherwise, unless after-save
        // mode is 3, the old path, saved flag and changed flag move into the "Org" fields and the
        // new path becomes current and unchanged.
        try {
            PLFile file = new PLFile(strFilePath);
            // 쓰기 권한이 없으면 저장하지 않는다
            if (file.exists() && !file.canWrite() || !file.exists() && !file.getParentFile().canWrite()) {
                if (strFilePath.indexOf(Activity.getString(this, R.string.te_dlgDefaultPath)) == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.INSTANCE.onMessage(TextEditorActivity.this, R.string.te_dlgAccessDeniedSDcard);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.INSTANCE.onMessage(TextEditorActivity.this, R.string.te_dlgAccessDenied);
                        }
                    });
                }
                m_EditText.requestFocus();
                return;
            }

            if (getAfterSave() != 3) {
                m_EditText.saveTextInfo(strFilePath);
                m_strOrgFilePath = this.m_strFilePath;
                this.m_strFilePath = strFilePath;
                m_strFile = file.getName();
                m_bOrgSaved = m_bSaved;
                m_bSaved = true;
                m_bOrgChanged = m_EditText.isChanged();
                m_EditText.setChanged(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextEditorActivity.this.setTitleText();
                    }
                });
            }
        } catch (Exception e) {
            if (strFilePath.indexOf(Activity.getString(this, R.string.te_dlgDefaultPath)) == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.INSTANCE.onMessage(TextEditorActivity.this, R.string.te_dlgAccessDeniedSDcard);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.INSTANCE.onMessage(TextEditorActivity.this, R.string.te_dlgAccessDenied);
                    }
                });
            }
        }
        m_EditText.requestFocus();
    }

    @Override
    public void setTitleText() {

        // Shows m_strFile as the title and restarts the scroll thumb timer.
        String strTitle = this.m_strFile;

        setScrollThumbTimer();
        String val = "TextEditor";
        if(val.equals("TextEditor") == false)
            strTitle = val;

        m_actionBar.m_tvTitle.setText( strTitle );
    }

    @Override
    public void onCloseOpenLoadingProgress()
    {
        // When opened for a content search, switches to find mode, fills the find box with the
        // word and runs one forward find; clearing the flag keeps this from repeating.
        if(mIsContentSearch)
        {
            setShowMode(2);
            m_actionBar.m_edtFindModeSearch.setText(mContentSearchWord);
            mIsContentSearch = false;
            new FindProgress(0).start();
        }
    }


    @Override
    public void setShowMode(int mode)
    {
        // Every mode change first closes editor popups and removes pending popup callbacks.
        // m_nShowMode is assigned only at the end, so the branches can still test the mode being
        // left: leaving 5 shows the bar parent again, and leaving 2 or 3 collapses the selected
        // hit to its end.
        if (m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing()) {
            m_EditText.dismissPopup();
        }

        m_EditText.removePopupCallback();

        switch(mode){
            case 1: // 편집 모드

                if (m_menuPopup != null && m_menuPopup.isShowing()) {
                    m_menuPopup.dismiss();
                }

                // 전체화면 -> 편집 모드 전환시
                if ( getShowMode() == 5 ) {
                    m_actionBarParent.setVisibility(View.VISIBLE);
                }

                if (getViewMode() == 0) {
                    m_EditText.setCursorVisible(true);
                } else {
                    m_EditText.setCursorVisible(false);
                }

                // Returning to edit mode clears the find text and its saved copy.
                m_actionBar.m_edtFindModeSearch.setText("");
                m_Findedt = "";

                // With the landscape bar disabled, every bar row is hidden in landscape.
                if(m_bLandActionBar == false && (Activity.getResources(this).getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)) {
                    m_actionBar.m_llActionBar.setVisibility(View.GONE);
                    m_actionBar.m_llFind.setVisibility(View.GONE);
                    m_actionBar.m_llReplace.setVisibility(View.GONE);
                    m_actionBar.m_llTTS.setVisibility(View.GONE);
                } else {
                    m_actionBar.m_llActionBar.setVisibility(View.VISIBLE);
                    m_actionBar.m_llFind.setVisibility(View.GONE);
                    m_actionBar.m_llReplace.setVisibility(View.GONE);
                    m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);
                    m_actionBar.m_btnUndo.setVisibility(View.GONE);
                    m_actionBar.m_btnRedo.setVisibility(View.GONE);
                    m_actionBar.m_llTTS.setVisibility(View.GONE);
                    m_llTTSbar.setVisibility(View.GONE);
                    // 찾기/바꾸기 모드에서 편집 모드로 전환될 경우
                    // 선택된 영역을 빼기 위하여 Position 조정한다.
                    if ( m_nShowMode == 2 ||
                            m_nShowMode == 3 ) {
                        m_EditText.setSelection( m_EditText.getSelectEnd() );
                    }

                    // Undo and redo appear only for an editable, changed document; on phones the
                    // title is hidden at 0 and 180 degrees and shown at 90 and 270.
                    if(getViewMode() != 1 && getViewMode() != 2 && m_EditText.isChanged()) {
                        if(Utils.isPhone(this)) {
                            switch(getWindowManager().getDefaultDisplay().getRotation()) {
                                case Surface.ROTATION_0 : case Surface.ROTATION_180 :
                                    m_actionBar.m_tvTitle.setVisibility(View.GONE);    break;
                                case Surface.ROTATION_90 : case Surface.ROTATION_270 :
                                    m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);	break;
                            }
                        }
                        m_actionBar.m_btnUndo.setVisibility(View.VISIBLE);
                        m_actionBar.m_btnRedo.setVisibility(View.VISIBLE);
                        m_actionBar.m_llTTS.setVisibility(View.GONE);
                        m_llTTSbar.setVisibility(View.GONE);
                    }
                }
                break;

            case 2: // 찾기 모드
                m_EditText.setCursorVisible(false);
                m_actionBar.m_llActionBar.setVisibility(View.GONE);
                m_actionBar.m_llFind.setVisibility(View.VISIBLE);
                m_actionBar.m_llReplace.setVisibility(View.GONE);
                m_actionBar.m_llTTS.setVisibility(View.GONE);
                m_llTTSbar.setVisibility(View.GONE);

                m_EditText.hideSoftKeyboard();

                // Find mode starts with the text saved from the last find session or configuration
                // change.
                if(m_Findedt != null) {
                    m_actionBar.m_edtFindModeSearch.setText(m_Findedt);
                }
                // Collapses any selection to its end so the next search starts after it.
                m_EditText.setSelection(m_EditText.getSelectEnd());
                m_actionBar.m_edtFindModeSearch.requestFocus();
                m_EditText.showSoftKeyboard();
                break;

            case 3: // 바꾸기 모드
                m_EditText.setCursorVisible(false);
                m_actionBar.m_llActionBar.setVisibility(View.GONE);
                m_actionBar.m_llFind.setVisibility(View.GONE);
                m_actionBar.m_llReplace.setVisibility(View.VISIBLE);
                m_actionBar.m_llTTS.setVisibility(View.GONE);
                m_llTTSbar.setVisibility(View.GONE);

                m_EditText.hideSoftKeyboard();

                if(m_actionBar.m_edtReplaceModeSearch != null) {
                    // Replace mode starts with the find box's text as its search word and an empty
                    // replacement.
                    m_actionBar.m_edtReplaceModeSearch.setText(m_actionBar.m_edtFindModeSearch.getText());
                }

                if(m_actionBar.m_edtReplaceModeReplaceWord != null) {
                    m_actionBar.m_edtReplaceModeReplaceWord.setText("");
                }

                // Zero makes the next replace-all restart at the top of the document.
                m_nReplaceCnt = 0;

                m_actionBar.m_edtReplaceModeSearch.requestFocus();
                m_actionBar.m_edtReplaceModeSearch.setSelection( m_actionBar.m_edtReplaceModeSearch.getText().length());
                m_EditText.showSoftKeyboard();

                break;

            case 4: // TTS 모드

                m_EditText.hideSoftKeyboard();
                m_EditText.setCursorVisible(false);

                m_actionBar.m_llActionBar.setVisibility(View.GONE);
                m_actionBar.m_llFind.setVisibility(View.GONE);
                m_actionBar.m_llReplace.setVisibility(View.GONE);
                m_actionBar.m_llTTS.setVisibility(View.VISIBLE);
                m_llTTSbar.setVisibility(View.VISIBLE);

                // Focus goes to the TTS row only when nothing else holds focus; the TTS toolbar
                // starts disabled.
                if(getCurrentFocus() == null) {
                    m_actionBar.m_llTTS.requestFocus();
                }
                setTTSToolbarEnable(false);
                break;

            case 5: // 전체화면
                m_actionBarParent.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        this.m_nShowMode = mode;
    }

    @Override
    public void setTTSMode(int mode) {

        // Mode 1 reads the whole document and 2 the selection, matching the title each one shows;
        // other values only reach the manager.
        m_ttsMode = mode;

        switch(mode) {
            case 1 : // 전체 읽기
                m_actionBar.m_tvTTSTitle.setText(R.string.te_tts_title_whole);
                break;
            case 2 : // 선택 영역 읽기
                m_actionBar.m_tvTTSTitle.setText(R.string.te_tts_title_selected);
                break;
        }

        m_TTSmanager.setTTSMode(mode);
    }

    /**
     * Searches forward and returns the hit offset inside block m_nFindBlock, or -1. It starts at
     * the selection end, or at the selection start when the selection differs from the query
     * ignoring case; a changed query, option or direction starts a new session there. Without
     * match case both strings are lower-cased. If the current text has no hit, following blocks
     * are searched, wrapping from the last to block 0, until the begin block is searched again or
     * the progress dialog sets the stop flag.
     */
    public synchronized int findNextText(String strFind,boolean bFindMatchCase,boolean bFindWhole,boolean bFindDirect)
    {
        int nNextPos = -1;
        String strBuff = "";

        strBuff = m_EditText.getText().toString();
        // An empty single-block document has nothing to search.
        if(strBuff.length() <= 0 && m_EditText.getBlockCount() == 1) {
            m_nFindBlock = 0;
            m_bFindSuccess = false;
            return -1;
        }

        int nStartPos = m_EditText.getSelectEnd();

        // 선택된 부분이 찾기와 다르면 시작선택 위치로 변경후 다시 찾는다
        String strSelect = strBuff.substring( m_EditText.getSelectBegin(),m_EditText.getSelectEnd());
        if (strSelect.length() != 0 && strSelect.compareToIgnoreCase(strFind) != 0)
            nStartPos = m_EditText.getSelectBegin();

        // 챠이가 나면 찾기 정보르 재설정한다
        if(	strFind.compareTo(m_strFind) != 0 ||
                bFindMatchCase != m_bFindMatchCase ||
                bFindWhole != m_bFindWhole ||
                m_bFindDirect != bFindDirect) {

            m_bFindDirect = bFindDirect;
            m_strFind = strFind;
            m_bFindMatchCase = bFindMatchCase;
            m_bFindWhole = bFindWhole;

            m_nFindBeginPos = nStartPos;
            m_nFindBeginBlock = m_EditText.getCurBlock();
            m_nFindFirstPos = -1;
        }

        if (!bFindMatchCase) {
            strFind = strFind.toLowerCase();
            strBuff= strBuff.toLowerCase();
        }

        if(m_bFindWhole)
            nNextPos = findWholeWordIndex(strBuff, strFind, nStartPos);
        else
            nNextPos = strBuff.indexOf(strFind,nStartPos);

        int nBlock = m_EditText.getCurBlock();

        while (nNextPos == -1) {
            if(getFindStopflag()){
                setFindStopflag(false);
                nNextPos = -1;
                break;
            }
            // The searched text for block n is counted from the start of block n-1, so the search
            // starts at block n-1's character count; block 0 starts at 0.
            if(nBlock == m_EditText.getBlockCount()-1) {
                strBuff = m_EditText.getBlockBufferText(0);
                nBlock = 0;
            } else {
                strBuff = m_EditText.getBlockBufferText(++nBlock);
            }

            if(nBlock==0) {
                nStartPos = 0;
            }else {
                nStartPos=m_EditText.getBlockCharCount(nBlock-1);
            }

            if (!bFindMatchCase) {
                strFind = strFind.toLowerCase();
                strBuff= strBuff.toLowerCase();
            }
            nNextPos = strBuff.indexOf(strFind,nStartPos);
            if(m_bFindWhole)
                nNextPos = findWholeWordIndex(strBuff, strFind, nStartPos);

            // Stops after the begin block itself has been searched again, whether or not it
            // matched.
            if(m_nFindBeginBlock == nBlock ) {
                break;
            }
        }

        // Maps the offset back to a single block. With 1000 characters in block n-1 and 800 in
        // block n, a hit at 1200 becomes 200 in block n and a hit at 1900 becomes 100 in block
        // n+1; in block 0 an offset beyond its count moves to block 1.
        if(nBlock == 0) {
            if(nNextPos > m_EditText.getBlockCharCount(nBlock)) {
                nNextPos -= m_EditText.getBlockCharCount(nBlock);
                nBlock++;
            }
        } else {
            int TotalCount = m_EditText.getBlockCharCount(nBlock-1) + m_EditText.getBlockCharCount(nBlock);
            if(nNextPos >= TotalCount) {
                nNextPos -= TotalCount;
                nBlock++;
            } else if(nNextPos >= m_EditText.getBlockCharCount(nBlock-1)) {
                nNextPos -= m_EditText.getBlockCharCount(nBlock-1);
            }
        }
        if( nNextPos == -1 )
            m_bFindSuccess = false;

        // Block번호저장
        m_nFindBlock = nBlock;

        return nNextPos;
    }

    public synchronized void findNextViewProcess(int nFindMode, String szFind,int FindPos, boolean bRecur)
    {
        // Shows a forward search result on the UI thread. With -1 it toasts a failure when nothing
        // was found this session, or on a recursive pass, reloads the begin block and puts the
        // cursor at the begin offset clamped to the text length. A hit equal to the session's
        // first hit after a success, with bRecur set, means the search wrapped: the session
        // returns to its start and searches once more, recursing with the find box (mode 0) or
        // replace box (mode 2) text.
        String string = m_EditText.getText().toString();
        int length = string.length();
        if (FindPos == -1) {
            // 단어를 찾지 못했을 때...
            if(m_bFindSuccess == false && m_bFindAtLeastOneWord == false) {
                ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);
            } else if(bRecur == true) {
                ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);
                m_bFindAtLeastOneWord = false;
            }

            // 블럭이동
            if(m_EditText.getCurBlock() != m_nFindBeginBlock) {
                m_EditText.loadBlock(m_nFindBeginBlock,false);
            }

            // 처음 보던 위치로 돌아온다
            if(m_nFindBeginPos < length) {
                m_EditText.setSelection( m_nFindBeginPos);
            } else {
                m_EditText.setSelection(length);
            }

            m_bFindSuccess = false;
        } else {

            // 단어를 찾은 시점의 블럭의 시작과 현재 찾은 파일위치의 찾기 위치
            int CurFindBegin = m_EditText.getBlockOffsetInFile( m_EditText.getCurBlock()) + FindPos;

            // 처음 찾았던 단어의 위치와 이번에 찾은 단어의 위치가 일치하면 처음찾는 위치로 돌아온다
            // Loop를 선택했을때만...
            if( m_bFindSuccess  == true && CurFindBegin == m_nFindFirstPos &&
                    bRecur == true	) {
                // 블럭이동
                if(m_EditText.getCurBlock() != m_nFindBeginBlock) {
                    m_EditText.loadBlock(m_nFindBeginBlock,false);
                }

                // 처음 보던 위치로 돌아온다
                if(m_nFindBeginPos < length) {
                    m_EditText.setSelection(m_nFindBeginPos);
                } else {
                    m_EditText.setSelection(length);
                }

                m_bFindSuccess = false;

                String strWorld = "";
                if(nFindMode == 0){
                    strWorld = m_actionBar.m_edtFindModeSearch.getText().toString();
                }else if(nFindMode == 2){
                    strWorld = m_actionBar.m_edtReplaceModeSearch.getText().toString();
                }

                FindPos = findNextText(strWorld,m_bFind_MachCase,m_bFind_MachWholeWord,true);

                findNextViewProcess( nFindMode,strWorld,FindPos, true);

            } else {
                // Fisrt Find Position 을 저장
                if(m_nFindFirstPos == -1)
                    m_nFindFirstPos = CurFindBegin;

                // The hit is block-relative; adding getBlockStartOffset turns it into the editor's
                // text offset before query-length characters are selected, with a fall back to
                // offset 0 if that is out of range.
                try {
                    int offset = m_EditText.getBlockStartOffset();
                    FindPos  += offset;
                    m_EditText.setSelection( FindPos, FindPos + szFind.length());
                } catch (IndexOutOfBoundsException e) {
                    m_EditText.setSelection(0);
                }
                m_bFindSuccess = true;
                m_bFindAtLeastOneWord = true;
            }
        }
    }


	/**
	 * Search previous word
	 * @param Findbuf String to search
	 * @param matchCase Flag for Match case
	 * @param bWholeWord Flag for Whole word
	 * @param bNext Search direction flag
	 * @return -1 if it doesn't exist, position which it exists if it exist
	 */
	synchronized public int findPreText( String Findbuf, boolean matchCase, boolean bWholeWord, boolean bNext )
	{
		// Backward counterpart of findNextText. It searches the current text with lastIndexOf from
		// just before the selection start, or from the selection end when the selection differs
		// from the query, and a changed query, option or direction starts a session whose begin
		// offset is that start plus one. It then walks earlier blocks, wrapping from block 0 to
		// the last, until the begin block is searched or the stop flag is set, and returns the
		// offset inside m_nFindBlock or -1.
		String Textbuf;
		int findIndex = -1;


		Textbuf = m_EditText.getText().toString();		// Get total text

		// Nothing to search in an empty document
		if( Textbuf.length() <= 0 && m_EditText.getBlockCount() == 1 )
		{
			m_nFindBlock = 0;

			m_bFindSuccess = false;
			return findIndex;
		}

		// Get current cursor location
		int nStartBuf = m_EditText.getSelectBegin() - 1;

		// Start after a selection that doesn't match the search string
		String selectStr = Textbuf.substring(m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
		if( selectStr.length() != 0 && selectStr.compareToIgnoreCase(Findbuf) != 0 )
			nStartBuf = m_EditText.getSelectEnd();

		// Find condition changed
		if( Findbuf.compareTo(m_strFind) != 0 || matchCase != m_bFindMatchCase ||
			bWholeWord != m_bFindWhole || m_bFindDirect != bNext ) {
			m_bFindDirect	= bNext;
			m_strFind		= Findbuf;
			m_bFindMatchCase		= matchCase;
			m_bFindWhole	= bWholeWord;
			m_nFindBeginPos		= nStartBuf + 1;
			m_nFindBeginBlock = m_EditText.getCurBlock();
			m_nFindFirstPos = -1;
		}

		/* Mach case */
		if( !matchCase ) {
			Findbuf = Findbuf.toLowerCase();		// Convert to lowercase
			Textbuf = Textbuf.toLowerCase();		// Convert to lowercase
		}

        // With the cursor at 0 the start is -1, so lastIndexOf finds nothing here and the loop
        // moves to the previous block.
        findIndex = Textbuf.lastIndexOf(Findbuf, nStartBuf);		// Search previous string
        if( bWholeWord && findIndex != -1 ) {					// Find whole word
        	findIndex = findWholeWordLastIndex( Textbuf, Findbuf, findIndex, nStartBuf );
        }


		// Search the previous blocks, wrapping to the last one, until the begin block is reached
		int nFindBlock = m_EditText.getCurBlock();
		while ( findIndex == -1 ) {
			if( getFindStopflag() ) {
				setFindStopflag( false );
				findIndex = -1;
				break;
			}
			if( nFindBlock != 0 )
			{
				Textbuf = m_EditText.getBlockBufferText( --nFindBlock );
			}
			else
			{
				nFindBlock = m_EditText.getBlockCount() - 1;
				Textbuf = m_EditText.getBlockBufferText( nFindBlock );
			}
			// Each earlier block is searched from its own character count plus that of the next
			// block, or from the text length for the last block.
			nStartBuf = m_EditText.getBlockCharCount(nFindBlock)
					+ m_EditText.getBlockCharCount(nFindBlock + 1);
			if( nFindBlock ==  m_EditText.getBlockCount() - 1)
				nStartBuf = Textbuf.length();

			if( !matchCase ) {
				Findbuf = Findbuf.toLowerCase();		// Convert to lowercase
				Textbuf = Textbuf.toLowerCase();		// Convert to lowercase
			}

			findIndex = Textbuf.lastIndexOf(Findbuf, nStartBuf);		// Search previous string
			if( bWholeWord )						// Find whole word
			{
				findIndex = findWholeWordLastIndex( Textbuf, Findbuf, findIndex, nStartBuf );
			}

			if( m_nFindBeginBlock == nFindBlock )
				break;
		}

		// Maps back to a block by where the hit ends. With 1000 characters in block n-1, 800 in
		// block n and a 5-character query, a hit at 950 ends at 955 and stays 950 in block n-1; a
		// hit at 1100 becomes 100 in block n; a hit ending past 1800 moves to block n+1 after
		// subtracting 1800.
		if( nFindBlock != 0 && findIndex != -1 )
		{
			int nFindBlockLength = m_EditText.getBlockCharCount( nFindBlock-1 )
					+ m_EditText.getBlockCharCount( nFindBlock );
			if( findIndex+Findbuf.length() <= m_EditText.getBlockCharCount( nFindBlock-1 ) )
			{
				nFindBlock = nFindBlock - 1;
			}
			else if( findIndex+Findbuf.length() <= nFindBlockLength )
			{
				findIndex = findIndex - m_EditText.getBlockCharCount( nFindBlock-1 );
			}
			else
			{
				nFindBlock = nFindBlock + 1;
				findIndex = findIndex - nFindBlockLength;
			}
		}
		else if( findIndex == -1 )
			m_bFindSuccess = false;

		if( findIndex != -1 )
			m_nFindBlock = nFindBlock;

		return findIndex;
	}

	/**
	 * Act as previous button search handler
	 * @param findbuf String which the user wants to search
	 * @param curPos Starting position
	 */
	synchronized public void findPrevViewProcess( String findbuf, int curPos )
	{
		// With -1 it reports failure when the session never succeeded and returns to the begin
		// block and offset, falling back to 0 if that offset is out of range.
		if( curPos == -1 )
		{
			if( !m_bFindSuccess )
				ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);

			if( m_EditText.getCurBlock() != m_nFindBeginBlock ) {
				m_EditText.loadBlock( m_nFindBeginBlock, false );					// Load block data
			}
			try	{
				m_EditText.setSelection( m_nFindBeginPos );
			} catch( IndexOutOfBoundsException e ) {
				m_EditText.setSelection( 0 );
			}
			m_bFindSuccess = false;
		}
		else
		{
			// A hit equal to the session's first hit after a success means the backward search
			// went round: it returns to the begin position, searches backward once more with the
			// find box text and shows that result instead. Otherwise the first hit is recorded if
			// unset and the hit is selected at its block offset plus getBlockStartOffset.
			final int blockOffSet = m_EditText.getBlockOffsetInFile( m_EditText.getCurBlock() );

			// Back at the first match: restart from the begin position and search again
			if( m_bFindSuccess && (blockOffSet+curPos) == m_nFindFirstPos )
			{
				if( m_EditText.getCurBlock() != m_nFindBeginBlock ) {
					m_EditText.loadBlock( m_nFindBeginBlock, false );					// Load block data
				}
				try	{
					m_EditText.setSelection( m_nFindBeginPos );
				} catch( IndexOutOfBoundsException e ) {
					m_EditText.setSelection( 0 );
				}
				m_bFindSuccess = false;
				final int nInFindIndex = findPreText( m_actionBar.m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false );
				findPrevViewProcess( m_actionBar.m_edtFindModeSearch.getText().toString(), nInFindIndex );
				return;
			}
			else if( m_nFindFirstPos == -1 ) {
				m_nFindFirstPos = ( blockOffSet+curPos );
			}

			int startpos = curPos + m_EditText.getBlockStartOffset();

			m_EditText.setSelection( startpos, startpos+findbuf.length() );
			m_bFindSuccess = true;
		}
	}

	/**
	 * Replace handler
	 * @param FindBuf String which the user wants to find
	 * @param ReplaceBuf String which repalces the FindBuf
	 * @param matchCase Flag of Match Case
	 * @param bWholeWord Flag of Whole word
	 * @return whether it is succesfully replaced or not
	 */
	public synchronized boolean replaceText( String FindBuf, String ReplaceBuf, boolean matchCase, boolean bWholeWord )
	{
		// Replaces the current selection only when it equals the query, compared lower-cased if
		// match case is off; the delete and insert run between setUndoOneAction(true) and
		// setUndoOneAction(false) and mark the document changed. Nothing changes and false is
		// returned otherwise, for example when no hit is selected yet.
		final int nSelectBegin	= m_EditText.getSelectBegin();
		final int nSelectEnd	= m_EditText.getSelectEnd();
		String textBuf			= m_EditText.getText().toString();
		String selectedStr = textBuf.substring( nSelectBegin,nSelectEnd );
		String strFindBuf = FindBuf;

		if( !matchCase ) {
			strFindBuf = strFindBuf.toLowerCase();
			selectedStr = selectedStr.toLowerCase();
		}

		if( selectedStr.equals(strFindBuf) )
		{
			m_EditText.setUndoOneAction(true);
			m_EditText.getText().delete(
				nSelectBegin, nSelectEnd);
			m_EditText.getText().insert( nSelectBegin, ReplaceBuf );
			m_EditText.setUndoOneAction(false);
			m_EditText.setChanged( true );
			return true;
		}

		return false;
	}

	/**
	 * Show the result of Replace search
	 * @param findbuf String which the user wants to find
	 * @param curPos Starting position
	 * @param replaceNext Flag for the previous search between Replace and Replace All
	 * @param bFound Flag for find the next word or not
	 */
	synchronized public void replaceViewProcess( String findbuf, int curPos, boolean replaceNext, boolean bFound )
	{

		// No next hit: the next button is disabled, then re-enabled unless the session had
		// succeeded without replaceNext. After a failure it toasts search end when bFound (a
		// replacement was made and nothing follows) or search failed otherwise, and the cursor
		// returns to the session start. A hit is selected as in the find views.
		if( curPos == -1 )
		{
			m_actionBar.m_btnReplaceNextFind.setEnabled( false );
			if( m_bFindSuccess ) {
				if( replaceNext == true )
				{
					m_actionBar.m_btnReplaceNextFind.setEnabled( true );
				}
			}
			else {
				if ( bFound ) {
					Toast.makeText(this, R.string.dm_result_search_end, Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText( this, R.string.dm_result_search_fail, Toast.LENGTH_SHORT).show();
				}

				m_actionBar.m_btnReplaceNextFind.setEnabled( true );
			}

			setPreSelection( m_nFindBeginBlock, m_nFindBeginPos );
			m_bFindSuccess = false;
		}
		else
		{
			int startpos = curPos + m_EditText.getBlockStartOffset();
			m_EditText.setSelection( startpos, startpos+findbuf.length() );
			m_bFindSuccess = true;
		}
	}

	/**
	 * Set the cursor position
	 * @param nBlock Block Index
	 * @param nOffset Offset in the Block
	 */
	private void setPreSelection( int nBlock, int nOffset )	{
		// Puts the cursor at an offset in a block, clamping both: a block beyond the count loads
		// the block numbered getBlockCount() and moves to the end; an offset beyond the text moves
		// to the end.
		if( nBlock > m_EditText.getBlockCount() )	{
			m_EditText.loadBlock( m_EditText.getBlockCount(), false );
			m_EditText.setSelection(m_EditText.length());
		}
		else {
			if( m_EditText.getCurBlock() != nBlock ) {
				m_EditText.loadBlock( nBlock, false );
			}
			if( nOffset > m_EditText.length() )
				m_EditText.setSelection(m_EditText.length());
			else
				m_EditText.setSelection( nOffset );
		}
	}

	/**
	 * Find the next occurrence of Findbuf for replacing
	 * @param Findbuf String which the user wants to find
	 * @param matchCase Flag for Match Case
	 * @param bWholeWord Flag for Whole Word
	 * @return Location where it is found in its block, -1 if not found
	 */
	synchronized public int replaceFindText( String Findbuf, boolean matchCase, boolean bWholeWord )
	{
		// Forward search used by replace-all. On entry m_nFindBeginPos is a file offset; it is
		// turned into the block containing it and an offset inside that block, and the search
		// starts there. Unlike findNextText it does not wrap and stops after the last block; the
		// hit is mapped back to one block with the same rules and returned relative to
		// m_nFindBlock, or -1.
		int findIndex = -1;

		int nFindBlock = m_EditText.getBlockIndexFromOffset( m_nFindBeginPos );
		if( nFindBlock != m_nFindBlock )
			m_nFindBlock = nFindBlock;

		String Textbuf = m_EditText.getBlockBufferText( m_nFindBlock );
		nFindBlock = m_EditText.getBlockIndexFromOffset( m_nFindBeginPos );
		if( nFindBlock != m_nFindBlock ) {
			m_nFindBlock = nFindBlock;
			Textbuf = m_EditText.getBlockBufferText( m_nFindBlock );
		}

		m_nFindBeginPos = m_EditText.getBlockOffsetFromOffset( m_nFindBeginPos );

		// Nothing to search in an empty document
		if( Textbuf.length() <= 0 && m_EditText.getBlockCount() == 1 )
		{
			m_nFindBlock = 0;
			return findIndex;
		}

		int nStartBuf = m_nFindBeginPos;

		// Searched text is counted from the start of the previous block, so that block's length is
		// added to the start offset.
		if( m_nFindBlock > 0 )
			nStartBuf += m_EditText.getBlockCharCount( m_nFindBlock-1 );

		if( !matchCase ) {
			Findbuf = Findbuf.toLowerCase();		// Convert to lowercase
			Textbuf = Textbuf.toLowerCase();		// Convert to lowercase
		}

		// Find word
        findIndex = Textbuf.indexOf(Findbuf, nStartBuf);		// Search next string
        if( bWholeWord ) {
        	findIndex = findWholeWordIndex( Textbuf, Findbuf, nStartBuf );
        }

        nFindBlock = m_nFindBlock;
		while ( findIndex == -1 && nFindBlock != m_EditText.getBlockCount()-1 )
		{
			Textbuf = m_EditText.getBlockBufferText( ++nFindBlock );
			nStartBuf = m_EditText.getBlockCharCount( nFindBlock-1 );

			if( !matchCase ) {
				Findbuf = Findbuf.toLowerCase();		// Convert to lowercase
				Textbuf = Textbuf.toLowerCase();		// Convert to lowercase
			}

			findIndex = Textbuf.indexOf(Findbuf, nStartBuf);		// Search next string
			if( bWholeWord )	{
				findIndex = findWholeWordIndex( Textbuf, Findbuf, nStartBuf );
			}

		}

		if( nFindBlock == 0 ) {
			int bLastIndex = m_EditText.getBlockCharCount( nFindBlock );
			if( findIndex > bLastIndex ) {
				findIndex -= bLastIndex;
				nFindBlock += 1;
				}
		}
		else {
			int nFindBlockLength = m_EditText.getBlockCharCount( nFindBlock-1 )
					+ m_EditText.getBlockCharCount( nFindBlock );
			if( findIndex >= nFindBlockLength ) {
				findIndex -= nFindBlockLength;
				nFindBlock = nFindBlock + 1;
				}
			else if( findIndex >= m_EditText.getBlockCharCount( nFindBlock-1 ) )
				findIndex = findIndex - m_EditText.getBlockCharCount( nFindBlock-1 );
		}

		m_nFindBlock = nFindBlock;


		return findIndex;
	}

	/**
	 * Function for Replace All button
	 * @param Findbuf String which the user want to search
	 * @param ReplaceBuf String which replaces FindBuf
	 * @param matchCase Flag for Match Case
	 * @param bWholeWord Flag for Whole Word
	 */
	synchronized public void replaceAllText( String Findbuf, String ReplaceBuf, boolean matchCase, boolean bWholeWord )
	{
		// Replaces up to 100 hits per call. If the previous call stopped below the limit it
		// restarts at the top; after a call that reached the limit it resumes from
		// m_nFindBeginPos. Each next search starts just after the inserted text: replacing cat
		// with tiger at index 40 of a block starting at file offset 5000 resumes at 5045, so text
		// just inserted is not searched again.
		int findIndex = 0;

		if( m_nReplaceCnt < 100 )	{
			m_nFindBlock = 0;
			m_nFindBeginPos = 0;
		}

		m_nReplaceCnt	= 0;

		m_EditText.setUndoOneAction( true );
		// At most 100 replacements per call
		while( ((findIndex = replaceFindText( Findbuf, matchCase, bWholeWord )) != -1) ) {

			// A further hit is found but not replaced once 100 are done; the count stays 100, so
			// ReplaceAllProgress shows the limit message and the next call does not restart at the
			// top.
			if( m_nReplaceCnt >= 100 )
				break;
			m_nReplaceCnt++;

			m_EditText.replaceSubBuffer( m_nFindBlock, findIndex, findIndex+Findbuf.length(), ReplaceBuf );
			m_nFindBeginPos = m_EditText.getBlockStartOffsetInFile( m_nFindBlock ) + findIndex + ReplaceBuf.length();
		}
		m_EditText.setUndoOneAction( false );
	}


	/**
	 * Show the save as screen
	 * @param saveorsaveas Save mode passed to the save screen
	 */
	public void showSaveActivity( int saveorsaveas )
	{
		// Opens Save As with request code 12 and a proposed path. If the current folder cannot be
		// saved to, the proposal moves to the folder in preference 15 (external storage by
		// default, or a fixed office folder under one configuration) with the same file name; an
		// existing, savable user save folder from the SDK configuration overrides both. Phones get
		// an activity, other devices a dialog fragment.
		Intent intent = getSaveAsIntent();
		String strCurrentFile = m_strFilePath;

		if( !FileUtils.isSavableDirectory( m_strFilePath ) )	{
			final String strDefPath = Environment.getExternalStorageDirectory().toString();
			final String strDefSavePath = B2BConfig.isBlackBerryApp() ? CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER : strDefPath;
			final String strExternalSaveMode = RuntimeConfig.getInstance().getStringPreference( this, 15, strDefSavePath );
			strCurrentFile = strExternalSaveMode + "/" + FileUtils.getFileName( m_strFilePath );
		}

		String strUserPath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserSaveFolderPath;
		if( !TextUtils.isEmpty(strUserPath) && FileUtils.isDirectory(strUserPath) && FileUtils.isSavableDirectory( strUserPath )) {
			strCurrentFile = FileUtils.makeAbsolutePath( strUserPath, m_strFilePath );
		}

		citrix.android.content.Intent.putExtra( intent, "key_filename", 19 );
		citrix.android.content.Intent.putExtra( intent, "key_current_file", strCurrentFile );
		citrix.android.content.Intent.putExtra( intent, "key_content_mode", 8 );
		citrix.android.content.Intent.putExtra( intent, "key_save_mode", saveorsaveas );
		citrix.android.content.Intent.putExtra( intent, "INTCMD", mInternalCmdType );

		// Phones open the save screen as an activity, other devices as a dialog
		if( Utils.isPhone( Activity.getApplicationContext( this ) ) )
			Activity.startActivityForResult( this, intent, 12 );
		else
			onDialogWithIntent( DialogViewType.SAVE_AS_EDIT, intent, 12, "save_as_edit" );
	}

	private void saveAtWebStorage(String strCurrentFile) {

		// Starts the file sync screen for the current web file's path and ids with request code
		// 50; resultWebStorage handles the answer.
		Intent intent = citrix.android.content.Intent.createObject(this, PhExternalClassUtil.getActivityClass("com.privenex.filemanager.dialog.FileSyncActivity"));
		citrix.android.content.Intent.putExtra(intent, "key_current_file", strCurrentFile );

		citrix.android.content.Intent.putExtra(intent, "key_sync_file_path", m_webFilepath);
		citrix.android.content.Intent.putExtra(intent, "key_sync_file_id", m_webFileId);
		citrix.android.content.Intent.putExtra(intent, "key_sync_target_id", m_webTargetId);
		citrix.android.content.Intent.putExtra(intent, "key_sync_storage_id", m_webStorageId);
		citrix.android.content.Intent.putExtra(intent, "key_sync_service_type", m_webServicetype);

		Activity.startActivityForResult(this, intent, 50);
	}

	/**
	 * Called when Save menu or Save button in actionbar is clicked
	 */
	public void onSave(Handler newOpenHandler) {
		// Saves in place when the document was saved before and its folder is savable, an SD card
		// is present, or it belongs to a web account: after-save mode 0 keeps editing, 1 finishes
		// after saving, other modes do nothing. Otherwise Save As opens in mode 0. A changed
		// document also sets the shared edited flag reported on finish.
		mNewOpenHandler = newOpenHandler;

		if( m_EditText.isChanged() ) {
			B2BUtils.mIsEdited = true;
		}

		if( m_bSaved && (FileUtils.isSavableDirectory( m_strFilePath ) || FileUtils.isSdcard() || m_bIsWebAccount) ) {
			switch( getAfterSave() ) {
				case 0: new SaveProgress( 0 ).start();	break;
				case 1:	new SaveProgress( 1 ).start();	break;
				default: break;
			}
		}
		else {	// saveas
			showSaveActivity(0);
		}
	}

	/**
	 * Do the action of the clicked controller view
	 */
	@Override
	public void onClick(View v) {

		// Dispatches clicks by view id. Undo, redo, find and replace start their progress threads;
		// menu and option buttons hide the keyboard, cancel editor popup callbacks and mark
		// themselves selected before opening their popup, and the find and replace option popups
		// are then synced with the shared match-case and whole-word flags.
		int id = v.getId();
		if (id == R.id.btnUndo) {

			new UndoRedoProgress( true ).start();

		} else if (id == R.id.btnRedo) {

			new UndoRedoProgress( false ).start();

		} else if (id == R.id.btnFind) {

			setShowMode( 2 );

		} else if (id == R.id.btnFull) {

			setShowMode( 5 );
			m_EditText.hideSoftKeyboard();

		} else if (id == R.id.btnProperties) {

			showPreferences();

		} else if ( id == R.id.btnMenu ) {

			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_actionBar.m_btnMenu.setSelected(true);
			m_optionMenu.optionPopupwindow();

		} else if( id == R.id.btnFindOption ) {

			dismissPopup();
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_actionBar.m_btnFindOption.setSelected(true);
			m_findopMenu.optionPopupwindow(v);
			m_findopMenu.setCheckMatchCase( m_bFind_MachCase );
			m_findopMenu.setCheckWholeWord( m_bFind_MachWholeWord );

		} else if( id == R.id.btnFindPrevFind ) {

			// FindProgress mode 1 searches backward with the find box, mode 0 forward with the
			// find box, and mode 2 forward with the replace search box.
			new FindProgress( 1 ).start();

		} else if( id == R.id.btnFindNextFind ) {

			new FindProgress( 0 ).start();

		} else if( id == R.id.btnReplaceOption ) {

			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_actionBar.m_btnReplaceOption.setSelected(true);
			m_replaceopMenu.optionPopupwindow(v);
			m_replaceopMenu.setCheckMatchCase( m_bFind_MachCase );
			m_replaceopMenu.setCheckWholeWord( m_bFind_MachWholeWord );

		} else if( id == R.id.btnReplaceNextFind ) {

			new FindProgress( 2 ).start();

		} else if( id == R.id.btnReplace ) {

			new ReplaceProgress().start();

		} else if( id == R.id.btnReplaceAll ) {

			new ReplaceAllProgress().start();

		} else if (id == R.id.btnTTS) {

			// The TTS button needs no action here

		} else if( id == R.id.btnDone) {

			m_TTSmanager.doneTTS();

		} else if( id == R.id.tts_prev) {

			m_TTSmanager.rewind();
			ttsButtonImageChange( false );

		}	else if( id == R.id.tts_play_pause ) {

			onPlayPauseTTSButton();

		}	else if( id == R.id.tts_next) {

			m_TTSmanager.forward();
			ttsButtonImageChange( false );
		}
		else if ( id == R.id.tvFormatIcon ) {

			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			m_actionBar.m_btnFormatIcon.setSelected( true );
			m_formaticonMenu.optionPopupwindow();

			// The file menu popup is recreated and refilled on every click, then shown below the
			// icon shifted up by the action bar's height.
			intiActionbarFileButton();
			setActionbarFileListView();

			if( mFileMenuPopupWindow != null ) {
				mFileMenuPopupWindow.showAsDropDown( v, 0, -m_actionBar.m_llActionBar.getHeight() );
			}
		} else if( id == R.id.find_completion || id == R.id.replace_completion ) {

			// Leaving find or replace returns to edit mode; in landscape with the landscape bar
			// disabled the whole action bar is hidden.
			getEditCtrl().hideSoftKeyboard();
			getEditCtrl().removePopupCallback();
			setShowMode( 1 );

			if( Activity.getResources( this ).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
				if( !m_bLandActionBar ) {
					m_actionBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Function for tts button in actionbar
	 */
	@Override
	public void onPlayPauseTTSButton() {
		// Play and pause act only in read-aloud mode (4); the button image is switched before the
		// manager is told.
		if( m_nShowMode == 4 ) {
			if( m_TTSmanager.isPlay() ) {
				ttsButtonImageChange( true );
				m_TTSmanager.pause();
			}
			else {
				ttsButtonImageChange( false );
				m_TTSmanager.play();
			}
		}
	}

	/**
	 * Change button image for TTS and ActionBar
	 * @param isPlay Flag for Play button or Pause botton
	 */
	@Override
	public void ttsButtonImageChange( boolean isPlay ) {
		// true shows the play image and marks speech as not playing; false shows the pause image
		// and marks it playing.
		if( isPlay ) {
			m_ttsbarBtnPlay.setImageResource( R.drawable.btn_tts_play );
			m_TTSmanager.setIsPlay( false );
		}
		else {
			m_ttsbarBtnPlay.setImageResource( R.drawable.btn_tts_pause );
			m_TTSmanager.setIsPlay( true );
		}
	}

	@Override
	public void adjustEditScroll( int nScroll )	{
		// Keeps the side ScrollView in step with the editor: the spacer takes the editor's
		// computed scroll height, and unless the computed position for nScroll is -1 the
		// ScrollView jumps there and the thumb follows.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_viewInScroll.getLayoutParams( );

		m_EditText.calcScrollHeight();
		lp.height = m_EditText.getScrollHeight();
		m_viewInScroll.setLayoutParams( lp );

		m_EditText.calcScrollPos( nScroll );
		final int nTo = m_EditText.getScrollPos();
		if( nTo != -1 ) {
			m_svEdit.scrollTo( 0, nTo );
			moveThumbByScroll();
		}
	}

	@Override
	public void actionBarVisible( boolean show ) {
		// Showing always works; hiding happens only when the landscape bar is disabled.
		if( show )
			m_actionBar.m_llActionBar.setVisibility( View.VISIBLE );
		else {
			if( !m_bLandActionBar )
				m_actionBar.m_llActionBar.setVisibility( View.GONE );
		}
	}

	@Override
	public void optionPopupItemEvent(int nCtrlID, View v) {
		// Handles items from all four option menus after closing the two main ones: 0 saves in
		// place, 1 opens Save As, 2 reads aloud from the collapsed cursor, 3 prints, 8 shows file
		// information, 15 shares the file. Ids 9 to 12 toggle the match-case and whole-word flags
		// shared by find and replace and tick the menu that sent them; 13 switches to mode 3 and
		// 14 to mode 2.
		m_optionMenu.dismissPopupWindow();
		m_formaticonMenu.dismissPopupWindow();

		switch(nCtrlID)
		{
			case 0:		// save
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

	private void onSendFilePath() {
		Uri uri = Uri.fromFile( new PLFile(m_strFilePath) );
		String extention = "", mimeType = "";

		// The type comes from the text after the last dot, with a trailing x dropped from
		// four-letter extensions (docx becomes doc); an unknown type falls back to application/
		// plus the extension. With no dot the whole path is taken as the extension.
		int i = m_strFilePath.lastIndexOf('.');
		extention = m_strFilePath.substring(i+1);

		Intent it = citrix.android.content.Intent.createObject(Intent.ACTION_SEND);

		String lowerExtention = extention.toLowerCase();
		if( lowerExtention.length() == 4 && lowerExtention.charAt(3) == 'x')
		{
			lowerExtention = lowerExtention.substring(0, 3);
		}

		mimeType = FileUtils.getMimeTypeFromExtension(lowerExtention);

		if(mimeType == null){
			mimeType = "application/" + extention.toLowerCase();
		}

		citrix.android.content.Intent.setType(it, mimeType);
		citrix.android.content.Intent.putExtra(it, Intent.EXTRA_STREAM, uri);

		Activity.startActivity(this, citrix.android.content.Intent.createChooser(it, Activity.getString(this, R.string.dm_send_file)));
	}

	private void onSendEmail() {

		// A changed document, or a new empty one, gets the save-needed message instead of being
		// sent.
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

		// Every activity handling message/rfc822 gets its own send intent with the file's MIME
		// type, except packages whose name contains one fixed word; the first intent becomes the
		// chooser's base and the rest its initial intents.
		List<Intent> targetedShareIntents = new ArrayList<Intent>();

		//get send intent
		Intent emSendIntent = citrix.android.content.Intent.createObject(Intent.ACTION_SEND);
		citrix.android.content.Intent.setType(emSendIntent, "message/rfc822");
		citrix.android.content.Intent.putExtra(emSendIntent, Intent.EXTRA_STREAM, uri);
		List<ResolveInfo> resInfo = PackageManager.queryIntentActivities(Activity.getPackageManager(this), emSendIntent, 0x00010000);

		if (!resInfo.isEmpty()){
			for (ResolveInfo info : resInfo) {
				String packageName = info.activityInfo.packageName;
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
			citrix.android.content.Intent.putExtra(chooserIntent, Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
			citrix.android.content.Intent.setFlags(chooserIntent,Intent.FLAG_ACTIVITY_NEW_TASK);

			Activity.startActivity(this, chooserIntent);

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// If the buffer changed and no load is running, a BufferProgress reloads it and the touch
		// does nothing else. Otherwise down records the grip offset, move sets m_flScrollPos's
		// height to place the thumb, clamped between 0 and editor height minus thumb height, and
		// up scrolls the editor to match and restarts the hide timer. Example: thumb top 300, grip
		// 20, finger at 50 gives 330; a 1500-pixel editor and 98-pixel thumb cap it at 1402.
		int nheight = (int) event.getY();

		switch(v.getId()) {
			case R.id.ibScrollThumb :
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

							m_nScrollThumbPos = nheight;
							break;

						case MotionEvent.ACTION_MOVE :
							asyncLoading();
							if( !v.isPressed() ) {
								v.setPressed(true);
							}

							m_nQsPos = v.getTop() + nheight - m_nScrollThumbPos;
							if( m_nQsPos < 0){
								m_nQsPos = 0;
							}

							m_nQsEditHeight = m_EditText.getHeight();
							if((m_nQsPos + m_sizequickthumbsize) > m_nQsEditHeight){
								m_nQsPos = m_nQsEditHeight - m_sizequickthumbsize;
							}

							LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
							param.height = m_nQsPos;
							m_flScrollPos.setLayoutParams(param);
							break;

						case MotionEvent.ACTION_UP :
							m_nQsEditHeight = m_EditText.getHeight();
							m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);
							setScrollThumbTimer();
							break;
					}
				}
				break;
		}

		// Returns false so the thumb view still processes the touch itself.
		return false;
	}

	private void asyncLoading() {
		// One reusable runnable is posted and any pending copy removed first, so at most one
		// scroll step waits at a time; it scrolls only while the thumb is still pressed, and the
		// thumb is shown meanwhile.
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

	private void moveThumbByScroll() {
		// Places the thumb from the editor's scroll position: the ratio is position over scroll
		// height minus view height, capped at 1, times the free track. Scroll height 6000, view
		// 1500 and position 2250 give 0.5 and a thumb at (1500 - 98) × 0.5 = 701.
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
		// Shows the thumb when the editor can scroll and hides it 2 seconds later unless pressed;
		// removing the pending hide first means each call restarts the 2-second window.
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

		if( m_EditText.isEnableScroll()) {
			showScrollThumb();
		}

		m_ScrollThumbHandler.postDelayed(m_ScrollThumbThread, 2000);
	}

	public void showScrollThumb() {
		// The thumb stays hidden when the whole text fits in the view, for a new file with at most
		// one line, and in read-aloud mode.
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
		// With backup preference 12 on, copies the file next to itself. An extension of 1 to 4
		// characters gets _backup before it, so /a/notes.txt becomes /a/notes_backup.txt; no dot,
		// a dot at index 0, an extension of 5 or more characters, or a trailing dot append .bak,
		// so /a/readme becomes /a/readme.bak.
		boolean bBackFile = RuntimeConfig.getInstance().getBooleanPreference(this, 12, false);
		if( bBackFile ) {
			PLFile cpSrcFile = new PLFile( m_strFilePath );
			int lastDotIdx = m_strFilePath.lastIndexOf('.');
			String destPath;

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

	/**
	 * Moves key focus between action bar and editor through the key controller; on entering the
	 * bar outside touch mode, the menu button takes focus.
	 */
	@Override
	public void setActionbarFocus(boolean isFocused) {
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
		if( m_optionMenu != null )
			m_optionMenu.dismissPopupWindow();
	}

	/**
	 *  파일 저장 다이얼로그의 저장 팝업에서 확인 버튼 클릭시 호출된다.
	 */
	@Override
	public void setResultSaves(Intent data, Handler newOpenHandler) {
		// Completes Save As: the new path from key_new_file replaces the old one in the open-files
		// list, web-sync fields are taken from the result or cleared with service type 1, and the
		// file is added to recent files. SaveProgress(1) then runs for a new document in
		// after-save mode 1, finishing afterwards, and SaveProgress(0) otherwise; which
		// saveProcess flags are used is still chosen from getAfterSave().
		mNewOpenHandler = newOpenHandler;

		// 다른 이름 저장 시에도 최근 파일 목록을 갱신한다.
		String oldFilePath = m_strFilePath;
		m_strFilePath = citrix.android.content.Intent.getStringExtra(data, "key_new_file");
		TextOpenFileList.updateTextOpenPathList(oldFilePath, m_strFilePath);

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

	/**
	 * Protected factories, so a subclass can supply a different save screen or menu class.
	 */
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
		// Shows a dialog fragment and hands it the intent and request code; its result returns
		// through onActivityResultByDialog.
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
		// Same as onDialogWithIntent without a request code; used for document information on
		// non-phone devices.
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
		// Only successful results are used, and only request 12 (Save As), handled the same way
		// ctx_onActivityResult handles it.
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
		// The default display's density is written into the resources' metrics before the menu
		// width is read; the popup is full height, focusable, closes on outside touch and gets an
		// empty bitmap background.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float dpWidth = metrics.density;
		Activity.getResources(this).getDisplayMetrics().density = dpWidth;
		int menuSlidingViewW = Activity.getResources(this).getDimensionPixelSize(R.dimen.actionbar_file_sliding_menu_width);

		mFileMenuPopupView =  getLayoutInflater().inflate(R.layout.actionbar_file_popupwindow, null);

		mFileMenuPopupWindow = new PopupWindow(mFileMenuPopupView,menuSlidingViewW,ViewGroup.LayoutParams.MATCH_PARENT);
		mFileMenuPopupWindow.setOutsideTouchable(true);
		mFileMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable(Activity.getResources(this), (Bitmap) null));
		mFileMenuPopupWindow.setFocusable(true);
		mFileMenuPopupWindow.setAnimationStyle(R.style.sliding_animation);
	}
	
	
	/**
	 * Reloads the editor's buffer off the UI thread. The constructor runs on the UI thread from
	 * onTouch, shows a non-cancellable loading dialog and sets the loading flag that onTouch
	 * checks, so no second reload starts meanwhile; dismissal and clearing the flag are posted
	 * back through m_Handler.
	 */
	private class BufferProgress extends Thread
	{
		private ProgressDialog pd = null;

		BufferProgress( )
		{
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_progress_loading );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside( false );
			pd.show( );
			m_EditText.setLoadingProgress( true );
		}
		
		@Override
		public void run( )
		{
			m_EditText.loadBuffer( );
			m_Handler.post( new Runnable( )
			{
						
						
				@Override
				public void run( )
				{
					pd.dismiss( );
					m_EditText.setLoadingProgress( false );
					
				}
			} );
		}
	}

	protected void setActionbarFileListView() {
		// Fills the file menu from mCmTxtFileMenu; the enable list, titles and images must stay in
		// the same row order, because a click is matched by comparing the clicked row's item
		// string with each title in turn.
		ArrayList<Integer> arrImg = new ArrayList<Integer>();
		final ArrayList<String> strTitle = new ArrayList<String>();
		final ArrayList<Boolean> bEnable = new ArrayList<Boolean>();

		bEnable.add(true);	//open
		bEnable.add(m_formaticonMenu.mSaveItem.isEnable());	//save
		bEnable.add(m_formaticonMenu.mSaveasItem.isEnable());	//save as
		bEnable.add(m_formaticonMenu.mShareItem.isEnable());	//share
		bEnable.add(m_formaticonMenu.mPrintItem.isEnable());	//print
		bEnable.add(true);	//Information
		bEnable.add(true);	//Close

		for( int[] menu : mCmTxtFileMenu) {
			arrImg.add(menu[0]);
			strTitle.add( Activity.getResources(this).getString(menu[1]));
		}
		mFileMenuListView = (ListView)citrix.android.view.View.findViewById(mFileMenuPopupView, R.id.actionbar_file_listview);
		mFileMenuListView.setDividerHeight(1);
		mFileMenuListView.setFadingEdgeLength(0);
		ActionbarFileMenuAdapter oAdapter = new ActionbarFileMenuAdapter(this, arrImg, strTitle, bEnable);
		mFileMenuListView.setAdapter(oAdapter);

		mFileMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,	int idx, long arg3) {
				String action = mFileMenuListView.getItemAtPosition(idx).toString();

				// Rows disabled through the file option menu's items do nothing when tapped.
				if ( !bEnable.get(idx)) {
					return;
				}

				if ( mFileMenuPopupWindow != null ) {
					mFileMenuPopupWindow.dismiss();
				}

				if( strTitle.get(0).equalsIgnoreCase(action) ) { // Open
					// nothing to do here
				} else if( strTitle.get(1).equalsIgnoreCase(action) ) { // Save
					setAfterSave( 0 );
					onSave(null);
				} else if( strTitle.get(2).equalsIgnoreCase(action) ) { // Save As
					showSaveActivity( 1 );
				} else if( strTitle.get(3).equalsIgnoreCase(action) ) { // Share
					onSendFilePath();
				} else if( strTitle.get(4).equalsIgnoreCase(action) ) { // Print
					fileMenuPrint();
				} else if( strTitle.get(5).equalsIgnoreCase(action) ) { // Information
					fileOperationInfo();
				} else if( strTitle.get(6).equalsIgnoreCase(action) ) { // Close
					// Close asks to save a changed, editable document and otherwise finishes at
					// once.
					if( m_EditText.isChanged() && getViewMode() == 0 ) {
						if ( mFileMenuPopupWindow != null ) {
							mFileMenuPopupWindow.dismiss();
						}
						showSaveDialog();
					} else {
						finish();
					}
				}
			}
		});
	}

	void fileMenuPrint() {
		// Closes open option menus, then prints the editor's content through the print manager
		// only on models where printing is enabled.
		if(m_optionMenu != null) {
			if(m_optionMenu.isShowing()) {
				m_optionMenu.dismissPopupWindow();
			}
		}

		if(m_formaticonMenu != null) {
			if(m_formaticonMenu.isShowing()) {
				m_formaticonMenu.dismissPopupWindow();
			}
		}

		if( CMModelDefine.B.USE_GOOGLE_PRINT() ) {
			mOfficePrintManager.print( this, m_EditText, m_strFilePath );	
		}

	}

	/**
	 * Hardware-key handling for the action bar. Each key event picks a KeyEventable for the view
	 * that received it; for arrow keys true consumes the key, which stops the default focus move
	 * in that direction, and false lets focus move on. Ctrl shortcuts are handled on key-up.
	 */
	private class TextEditorKeyController {
		private KeyEventable mKeyEventable;
		private final int LEGACY_KEY_CTRL = 0x00000002;
		/**
		 * Same value as KeyEvent.META_CTRL_ON, so the Ctrl test is a plain mask comparison.
		 */
		private final int METAKEY_CTRL_ON = 0x00001000;
		public TextEditorKeyController() {
			m_actionBar.m_btnFormatIcon.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnUndo.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnRedo.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnFind.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnProperties.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnFull.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnMenu.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnFindOption.setOnKeyListener(onKeyListener);
			m_actionBar.m_edtFindModeSearch.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnFindNextFind.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnReplaceOption.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnReplaceNextFind.setOnKeyListener(onKeyListener);
			m_actionBar.m_edtReplaceModeSearch.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnReplace.setOnKeyListener(onKeyListener);
			m_actionBar.m_edtReplaceModeReplaceWord.setOnKeyListener(onKeyListener);
			m_actionBar.m_btnReplaceAll.setOnKeyListener(onKeyListener);
		}

		/**
		 * Makes the action bar buttons focusable and the editor unfocusable with a hidden cursor,
		 * or the reverse.
		 */
		public void setActionBarFocus(boolean isFocused) {
			m_actionBar.m_btnFind.setFocusable(isFocused);
			m_actionBar.m_btnProperties.setFocusable(isFocused);
			m_actionBar.m_btnFull.setFocusable(isFocused);
			m_actionBar.m_btnMenu.setFocusable(isFocused);
			m_actionBar.m_btnFindOption.setFocusable(isFocused);
			m_actionBar.m_btnFindPrevFind.setFocusable(isFocused);
			m_actionBar.m_btnFindNextFind.setFocusable(isFocused);
			m_actionBar.m_btnUndo.setFocusable(isFocused);
			m_actionBar.m_btnRedo.setFocusable(isFocused);
			m_actionBar.m_btnFormatIcon.setFocusable(isFocused);

			if (isFocused) {
				m_EditText.setCursorVisible(false);
				m_EditText.setFocusable(false);
			} else {
				m_EditText.setCursorVisible(true);
				m_EditText.setFocusable(true);
			}
		}

		public boolean isActionBarFocused() {
			return (m_actionBar.m_btnFind.isFocused() ||
					m_actionBar.m_btnProperties.isFocused() ||
					m_actionBar.m_btnFull.isFocused() ||
					m_actionBar.m_btnMenu.isFocused() ||
					m_actionBar.m_btnFindOption.isFocused() ||
					m_actionBar.m_btnFindPrevFind.isFocused() ||
					m_actionBar.m_btnFindNextFind.isFocused() ||
					m_actionBar.m_btnUndo.isFocused() ||
					m_actionBar.m_btnRedo.isFocused() ||
					m_actionBar.m_btnFormatIcon.isFocused());
		}

		private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					return onKeyDown(v, keyCode, event);
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					return onKeyUp(v, keyCode, event);
				} else {
					return false;
				}
			}

			// Down leaves the bar when Ctrl is held, the event's device id is 0, or a bar button
			// has focus, in which case the editor also takes focus back; otherwise the owner
			// decides. Alt drops bar focus without consuming, center and Enter go to the owner's
			// onKeyCode, and other keys are left alone.
			private boolean onKeyDown(View v, int keyCode, KeyEvent event) {
				boolean isEventConsumed = false;
				boolean isCtrl = (( event.getMetaState() & KeyEvent.META_CTRL_ON ) == METAKEY_CTRL_ON);

				setKeyEventOwner(v);

				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					return mKeyEventable.onKeyUp();
				case KeyEvent.KEYCODE_DPAD_DOWN:
					boolean isFromVDIClient = (event.getDeviceId() == 0) ? true
							: false;
					// leave the action bar if Ctrl is held or the event has no device
					if (isCtrl || isFromVDIClient) {
						setActionBarFocus(false);
						return true;
					}
					if (isActionBarFocused()) {
						setActionBarFocus(false);
						// give the focus back to the editor
						m_EditText.requestFocus();
						return true;
					} else {
						return mKeyEventable.onKeyDown();
					}
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					return mKeyEventable.onKeyRight();
				case KeyEvent.KEYCODE_DPAD_LEFT:
					return mKeyEventable.onKeyLeft();
				case KeyEvent.KEYCODE_ALT_LEFT:
				case KeyEvent.KEYCODE_ALT_RIGHT:
					setActionBarFocus(false);
					return isEventConsumed;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					break;
				default:
					return isEventConsumed;
				}
				isEventConsumed = mKeyEventable.onKeyCode(keyCode, event
						.getAction());
				return isEventConsumed;
			}
		};

		/**
		 * Chooses the handler object by view id; the format icon gets the default behaviour, and a
		 * view not listed keeps the previous owner.
		 */
		private void setKeyEventOwner(View view) {
			int viewId = view.getId();
			if (viewId == R.id.btnUndo) {
				mKeyEventable = new UndoKeyEvent();
			} else if (viewId == R.id.btnRedo) {
				mKeyEventable = new RedoKeyEvent();
			} else if (viewId == R.id.btnFind) {
				mKeyEventable = new FindKeyEvent();
			} else if (viewId == R.id.btnProperties) {
				mKeyEventable = new PropertiesKeyEvent();
			} else if (viewId == R.id.btnFull) {
				mKeyEventable = new FullKeyEvent();
			} else if (viewId == R.id.btnMenu) {
				mKeyEventable = new MenuKeyEvent();
			} else if (viewId == R.id.tvFormatIcon) {
				mKeyEventable = new KeyEventable();
			} else if (viewId == R.id.btnFindOption) {
				mKeyEventable = new FindOptionKeyEvent();
			} else if (viewId == R.id.edtFind) {
				mKeyEventable = new FindEditKeyEvent();
			} else if (viewId == R.id.btnFindNextFind) {
				mKeyEventable = new FindNextKeyEvent();
			} else if (viewId == R.id.btnReplaceOption) {
				mKeyEventable = new ReplaceOptionKeyEvent();
			} else if (viewId == R.id.edtReplaceFind) {
				mKeyEventable = new ReplaceFindEditKeyEvent();
			} else if (viewId == R.id.btnReplaceNextFind) {
				mKeyEventable = new ReplaceNextKeyEventable();
			} else if (viewId == R.id.btnReplace) {
				mKeyEventable = new ReplaceKeyEventable();
			} else if (viewId == R.id.edtReplace) {
				mKeyEventable = new ReplaceEditKeyEvent();
			} else if (viewId == R.id.btnReplaceAll) {
				mKeyEventable = new ReplaceAllKeyEventable();
			}
		}

		/**
		 * Ctrl shortcuts on key-up: A selects all, C copies and X cuts a selection, V pastes, S
		 * saves when changed, Z and Y undo or redo when their buttons are enabled, F finds, H
		 * replaces, P prints; comma and period with Ctrl or Shift scale the text; F10 shows the
		 * editor popup and F12 opens Save As. None of these consume the event.
		 */
		private boolean onKeyUp(View v, int keyCode, KeyEvent event) {
			boolean isCtrl = (( event.getMetaState() & KeyEvent.META_CTRL_ON ) == METAKEY_CTRL_ON);
			boolean isShift = (( event.getMetaState() & KeyEvent.META_SHIFT_ON ) == 1);
			boolean isEventConsumed = false;

			setKeyEventOwner(v);

			switch(keyCode) {
				case KeyEvent.KEYCODE_A:
					if(isCtrl && m_EditText.isSelectAllSupport()) {
						m_EditText.setSelection(0, m_EditText.getText().length());
					}

					break;

				case KeyEvent.KEYCODE_C:
					if(isCtrl && m_EditText.isTextSelection()) {
						m_EditText.onCopy();
					}

					break;

				case KeyEvent.KEYCODE_S:
					if(isCtrl && m_EditText.isChanged()) {
						onSave(null);
					}

					break;

				case KeyEvent.KEYCODE_X:
					if(isCtrl && m_EditText.isTextSelection()) {
						m_EditText.onCut();
					}
					break;

				case KeyEvent.KEYCODE_V:
					if(isCtrl) {
						m_EditText.doPaste();
					}
					break;
				case KeyEvent.KEYCODE_Z:
					if (isCtrl
							&& m_actionBar.m_btnUndo.isEnabled()) {
						(new UndoRedoProgress(true)).start();
					}
					break;
				case KeyEvent.KEYCODE_Y:
					if (isCtrl
							&& m_actionBar.m_btnRedo.isEnabled()) {
						(new UndoRedoProgress(false)).start();
					}
					break;
				case KeyEvent.KEYCODE_F10:
					// show toast popup.
					m_EditText.showToastPopup(0, 0);
					break;
				case KeyEvent.KEYCODE_F:
					if (isCtrl) {
						setShowMode(2);
					}
					break;
				case KeyEvent.KEYCODE_H:
					if(isCtrl) {
						setShowMode(3);
					}
					break;
				case KeyEvent.KEYCODE_COMMA :
					if(isCtrl || isShift) {
						m_EditText.scaleEvent(false);
					}
					break;
				case KeyEvent.KEYCODE_PERIOD :
					if(isCtrl || isShift) {
						m_EditText.scaleEvent(true);
					}
					break;
				case KeyEvent.KEYCODE_F12:
					showSaveActivity(1);
					break;
				case KeyEvent.KEYCODE_P:
					if (isCtrl) {
						fileMenuPrint();
					}
					break;
				default:
					break;
			}	// switch(keyCode) end...

			// Only center and Enter are passed to the owner, whose answer is returned.
			switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				isEventConsumed = mKeyEventable.onKeyCode(keyCode, event.getAction());
				break;
			}

			return isEventConsumed;
		}

		/**
		 * Default owner: up and down are consumed, so focus cannot leave vertically, while left,
		 * right and other keys are not.
		 */
		private class KeyEventable {
			protected boolean onKeyDown() {
				return true;
			}

			protected boolean onKeyUp() {
				return true;
			}

			protected boolean onKeyLeft() {
				return false;
			}

			protected boolean onKeyRight() {
				return false;
			}

			protected boolean onKeyCode(int keyCode, int state) {
				return false;
			}
		}

		/**
		 * Right moves normally to redo when it is enabled; otherwise focus jumps to find, skipping
		 * the disabled redo.
		 */
		private class UndoKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				if (m_actionBar.m_btnRedo.isEnabled()) {
					return false;
				} else {
					m_actionBar.m_btnFind.requestFocus();
					return true;
				}
			}
		}

		private class RedoKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyLeft() {
				// Left is blocked while undo is disabled.
				return !(m_actionBar.m_btnUndo.isEnabled()==true);
			}
		}

		private class FindKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyLeft() {
				// Left goes normally to redo when it is enabled, else to undo if that is enabled,
				// else to the format icon.
				if (m_actionBar.m_btnRedo.isEnabled()
						|| m_actionBar.m_btnUndo.isEnabled()) {
					if (m_actionBar.m_btnRedo.isEnabled()) {
						return false;
					}
					if (m_actionBar.m_btnUndo.isEnabled()) {
						m_actionBar.m_btnUndo.requestFocus();
					}
				} else {
					m_actionBar.m_btnFormatIcon.requestFocus();
				}
				return true;
			}

			@Override
			protected boolean onKeyRight() {
				m_actionBar.m_btnProperties.requestFocus();
				return true;
			}
		}

		/**
		 * Explicit left and right chain across find, properties, full screen and menu.
		 */
		private class PropertiesKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				m_actionBar.m_btnFull.requestFocus();
				return true;
			}

			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnFind.requestFocus();
				return true;
			}
		}

		private class FullKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				m_actionBar.m_btnMenu.requestFocus();
				return true;
			}

			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnProperties.requestFocus();
				return true;
			}
		}

		private class MenuKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnFull.requestFocus();
				return true;
			}
		}

		/**
		 * Find mode
		 */
		private class FindOptionKeyEvent extends KeyEventable {
		}

		private class FindEditKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				// Right goes normally to find-previous when enabled, else to find-next if enabled;
				// center and Enter are consumed.
				if (m_actionBar.m_btnFindPrevFind.isEnabled()) {
					return false;
				}
				if (m_actionBar.m_btnFindNextFind.isEnabled()) {
					m_actionBar.m_btnFindNextFind.requestFocus();
				}
				return true;
			}

			@Override
			protected boolean onKeyCode(int keyCode, int state) {
				return true;
			}
		}

		private class FindNextKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				return true;
			}
		}

		/**
		 * Replace mode
		 */
		private class ReplaceOptionKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyDown() {
				return !m_actionBar.m_btnReplace.isEnabled();
			}
		}

		private class ReplaceFindEditKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				return !m_actionBar.m_btnReplaceNextFind.isEnabled();
			}

			@Override
			protected boolean onKeyCode(int keyCode, int state) {
				return true;
			}

			@Override
			protected boolean onKeyDown() {
				return false;
			}
		}

		private class ReplaceNextKeyEventable extends KeyEventable {
			@Override
			protected boolean onKeyDown() {
				return !m_actionBar.m_btnReplaceAll.isEnabled();
			}

			@Override
			protected boolean onKeyRight() {
				return true;
			}
		}

		private class ReplaceKeyEventable extends KeyEventable {
			@Override
			protected boolean onKeyLeft() {
				return true;
			}

			@Override
			protected boolean onKeyUp() {
				return false;
			}
		}

		private class ReplaceEditKeyEvent extends KeyEventable {
			@Override
			protected boolean onKeyRight() {
				return !m_actionBar.m_btnReplaceAll.isEnabled();
			}

			@Override
			protected boolean onKeyLeft() {
				return !m_actionBar.m_btnReplace.isEnabled();
			}

			@Override
			protected boolean onKeyUp() {
				return false;
			}

			@Override
			protected boolean onKeyCode(int keyCode, int state) {
				return true;
			}
		}

		private class ReplaceAllKeyEventable extends KeyEventable {
			@Override
			protected boolean onKeyUp() {
				return false;
			}

			@Override
			protected boolean onKeyRight() {
				return true;
			}
		}
	}

	@Override
	public void onTTSDone() {
		// Ends read-aloud in edit mode; if the action bar parent is still hidden afterwards, full
		// screen is entered again.
		setShowMode(1);

		// hide again if the action bar is not visible
		if(m_actionBarParent.getVisibility() != View.VISIBLE) {
			setShowMode(5);
		}
	}

	@Override
	public void setUserMenuButtonSelected(boolean isSelect) {}
	
	/**
	 * Saves on a worker thread. The constructor shows a non-cancellable dialog whose dismissal
	 * refreshes the thumbnail, calls onMediaDBBroadCast for the path 300 ms later and sets the
	 * loading flag.
	 */
	private class SaveProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int type = 0;

		SaveProgress( int type )
		{
			this.type = type;
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_progress_saving );
			pd.setOnDismissListener( new DialogInterface.OnDismissListener( ) {

				@Override
				public void onDismiss(DialogInterface dialog) {
					insertThumbnail();
				}
			} );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside( false );
			pd.show( );

			new Handler( ).postDelayed( new Runnable( ) {

				public void run( )
				{	
					onMediaDBBroadCast( m_strFilePath );
					
				}
			}, 300 );

			m_EditText.setLoadingProgress( true );
		}
		
		@Override
		public void run( )
		{
			boolean result = true;
			
			// saveProcess flags come from getAfterSave(): 0 and 2 alike, 1 and 3 each their own;
			// on success saveFile updates the path and flags.
			switch( getAfterSave( ) )
			{
			case 0:
			case 2:
				result = m_EditText.saveProcess( m_strFilePath, true, false, false );
				break;
			case 1:
				result = m_EditText.saveProcess( m_strFilePath, true, true, false );
				break;
			case 3:
				result = m_EditText.saveProcess( m_strFilePath, true, false, true );
				break;
			default:
				break;
			}
			
			if( result )
				saveFile( m_strFilePath );
			
			final boolean finalResult = result;
			
			// On the UI thread: closes the dialog, returns to edit mode unless type is 3, makes
			// the backup copy, finishes for type 1 after a successful save and sends message 1 to
			// a waiting handler.
			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{
					pd.dismiss( );
					
					if (type != 3)
					{
						setShowMode( 1 );
					}
					m_EditText.setLoadingProgress( false );
					makeBackupFile();
					if(finalResult && type == 1)
					{
						finish();
					}
					if(mNewOpenHandler != null)
					{
						mNewOpenHandler.sendEmptyMessage(1);
					}
					
					// A saved document is no longer new, so command type 1 is cleared.
					if(!m_EditText.isNewFile() && mInternalCmdType == 1)
					{
						mInternalCmdType = 0;
					}
					
					// files of 5 MB or more are shown in view mode only
					PLFile file = new PLFile( m_strFilePath );
					// Files of 5242880 bytes or more are switched to read-only view mode 2 with a
					// notice.
					if(file.exists() &&  file.length( ) >= 5242880L )
					{
						setViewMode( 2 );
						setOver5mb( true );
						showOver5mbMsg();
					}
				}
			} );
				
		}
	}
	
	/**
	 * Undoes or redoes one step on a worker thread under a dialog titled for the action. The
	 * cursor end before the step and the position the editor returns go to undoRedoViewProcess on
	 * the UI thread unless that position is -1; the buttons are then refreshed and the loading
	 * flag cleared.
	 */
	private class UndoRedoProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int pos, startPos;
		private boolean undo;

		UndoRedoProgress( boolean undo )
		{
			this.undo = undo;
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_undo );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside( false );
			if( this.undo == true )
				pd.setMessage( Activity.getResources( TextEditorActivity.this ).getString( R.string.dm_undo ) );
			else
				pd.setMessage( Activity.getResources( TextEditorActivity.this ).getString( R.string.dm_redo ) );
			pd.show( );
			m_EditText.setLoadingProgress( true );
		}
		
		@Override
		public void run( )
		{
			startPos = m_EditText.getSelectEnd( );
			if(undo == true)
				pos = m_EditText.undo( );
			else
				pos = m_EditText.redo( );
			
			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{
					if( pos != -1 )
					{
						// position fix
						m_EditText.undoRedoViewProcess( startPos, pos );
					}
					
					undoredoStateChange( );
					
					pd.dismiss( );
					m_EditText.setLoadingProgress( false );
				}
			} );
		}
	}


	/**
	 * Runs replaceAllText with the replace boxes and shared options on a worker thread, with a
	 * non-cancellable dialog and the keyboard hidden.
	 */
	private class ReplaceAllProgress extends Thread
	{
		private ProgressDialog pd = null;

		ReplaceAllProgress( )
		{
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_replace );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside( false );			
			pd.show( );
			m_EditText.setLoadingProgress( true );
			m_EditText.requestFocus( );
			m_EditText.hideSoftKeyboard( );	
		}
		
		@Override
		public void run( )
		{
			replaceAllText( m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ),
								m_actionBar.m_edtReplaceModeReplaceWord.getText( ).toString( ), m_bFind_MachCase,
								m_bFind_MachWholeWord );
			
			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{
					// At the limit of 100 it loads the stopping block, places the cursor and shows
					// the limit toast; otherwise it returns to block 0 and shows the failure toast
					// for 0 or the completed message with the count.
					if( m_nReplaceCnt >= 100 )
					{
						m_EditText.loadBlock( m_nFindBlock, false );
						m_EditText.setSelection( m_nFindBeginPos );
						ToastManager.INSTANCE.onMessage( TextEditorActivity.this, R.string.dm_replaceall_limit );
					}
					else
					{
						m_EditText.loadBlock( 0, false );
						
						if(m_nReplaceCnt == 0)
						{
							ToastManager.INSTANCE.onMessage( TextEditorActivity.this, R.string.dm_result_search_fail );
						}
						else
						{
							String message = String.format( Activity.getResources( TextEditorActivity.this ).getString( R.string.te_replacementcompleted ), Integer.valueOf( m_nReplaceCnt ) );
							ToastManager.INSTANCE.onMessage( TextEditorActivity.this, message );
						}
					}
					
					pd.dismiss( );
					m_EditText.setLoadingProgress( false );
				}
			} );
		}
	}

	/**
	 * The constructor replaces the selected hit on the UI thread before the thread starts; run
	 * then searches for the next hit. mFindEnd stays true only when a replacement was made and no
	 * further hit exists, which replaceViewProcess reports as end of search.
	 */
	private class ReplaceProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int nOffset = -1;
		private boolean mFindEnd = false;

		ReplaceProgress( )
		{
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_replace, false );
			pd.setCancelable( false );
			pd.setCanceledOnTouchOutside( false );
			pd.show( );

			m_EditText.requestFocus( );
			m_EditText.hideSoftKeyboard( );

			mFindEnd = replaceText( m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ),
											m_actionBar.m_edtReplaceModeReplaceWord.getText( ).toString( ), m_bFind_MachCase,
											m_bFind_MachWholeWord );
			m_EditText.setLoadingProgress( true );
		}
		
		@Override
		public void run( )
		{
			nOffset = findNextText( m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ), m_bFind_MachCase,
										m_bFind_MachWholeWord, true );

			if( mFindEnd && nOffset != -1 )
				mFindEnd = false;
			
			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{	
					// A hit in another block is turned into a file offset; after the buffer
					// reloads, its block and in-block offset are recomputed from that file offset
					// and the block is loaded.
					if( m_EditText.getCurBlock( ) != m_nFindBlock )
					{
						nOffset = m_EditText.getBlockOffsetInFile( m_nFindBlock ) + nOffset;
						m_EditText.setCurBlock( m_nFindBlock );
						m_EditText.loadBuffer( );
						// Detect Changed Block
						int index = m_EditText.getBlockIndexFromOffset( nOffset );
						if( index != m_nFindBlock )
							m_nFindBlock = index;
						nOffset = m_EditText.getBlockOffsetFromOffset( nOffset );			
						m_EditText.loadBlock( m_nFindBlock, false );
					}
				}
			} );
					
			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{
					replaceViewProcess( m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ), nOffset, false, mFindEnd );
					pd.dismiss( );
					m_EditText.setLoadingProgress( false );
				}
			} );
		}
	}
	
	/**
	 * Runs one find step off the UI thread. The dialog is cancellable, and cancelling sets the
	 * stop flag the block loops in findNextText and findPreText check. Queries with special
	 * characters turn whole-word off. The UI first loads the hit's block, then 200 ms later shows
	 * the result and closes the dialog.
	 */
	private class FindProgress extends Thread
	{
		private ProgressDialog pd = null;
		private int nOffset = -1;
		private int nMode;
		
		 FindProgress( int nMode )
		{
			this.nMode = nMode;
			pd = DlgFactory.getInstance( ).createSimpleProgressDlg( TextEditorActivity.this, 0, R.string.dm_progress_searching, false );
			pd.setCancelable( true );
			pd.setCanceledOnTouchOutside( false );
			pd.show( );
			m_EditText.setFlingFlag( false );
			// block outof buffer... reload current Block
			m_EditText.loadBuffer( );
			pd.setOnCancelListener( new DialogInterface.OnCancelListener( )
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					setFindStopflag( true );
				}
			} );
			m_EditText.setLoadingProgress( true );
			m_EditText.requestFocus( );
			m_EditText.hideSoftKeyboard( );
		}
		
		@Override
		public void run( )
		{
			if (hasSpecialCharacter( m_actionBar.m_edtFindModeSearch.getText( ).toString( ) ) )
			{
				m_bFind_MachWholeWord = false;
			}
			
			switch( nMode )
			{
			case 0:
				nOffset = findNextText( m_actionBar.m_edtFindModeSearch.getText( ).toString( ), m_bFind_MachCase,
											m_bFind_MachWholeWord, true );
				break;
			case 1:
				nOffset = findPreText( m_actionBar.m_edtFindModeSearch.getText( ).toString( ), m_bFind_MachCase,
	    										m_bFind_MachWholeWord, false );
	    		break;
			case 2:
				nOffset = findNextText( m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ), m_bFind_MachCase,
					m_bFind_MachWholeWord, true );
	    		break;
			default:
				break;
			}

			m_Handler.post( new Runnable( )
			{
				@Override
				public void run( )
				{
					if( m_EditText.getCurBlock( ) != m_nFindBlock )
					{
						m_EditText.loadBlock( m_nFindBlock, false );
					}
				}
			});
			
			
			m_Handler.postDelayed( new Runnable( )
			{
				@Override
				public void run( )
				{
					switch( nMode )
					{
					case 0:
						findNextViewProcess( nMode, m_actionBar.m_edtFindModeSearch.getText( ).toString( ), nOffset, true );
						break;
					case 1:
						findPrevViewProcess( m_actionBar.m_edtFindModeSearch.getText( ).toString( ), nOffset );
						break;
					case 2:
						findNextViewProcess( nMode, m_actionBar.m_edtReplaceModeSearch.getText( ).toString( ), nOffset, true );
						break;
					default:
						break;
					}
					
					pd.dismiss( );
					m_EditText.setLoadingProgress( false );
				}
			}, 200);
		}
	}
}
