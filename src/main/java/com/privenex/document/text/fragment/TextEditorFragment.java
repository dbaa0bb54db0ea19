/*
 * Hosts a plain-text editor in an Android fragment. It opens a text file, either from storage or
 * through the native memory-file interface, and picks a charset from its first bytes. The user can
 * then edit, search, replace, read aloud, print, share and save the text. Lifecycle methods build
 * the views and listeners in a fixed order and open the file; onDestroy saves editor state and
 * releases receivers and native handles. Find and replace run on worker threads that call the
 * synchronized search methods, share the m_nFind and m_bFind fields as search state, and post
 * selection changes to m_Handler. Saving goes through onSave, which picks a SaveProgress type from
 * getAfterSave(); SaveProgress writes on its own thread, then updates path, title, view mode and
 * SDK callbacks on the UI thread.
 */
package com.privenex.document.text.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.ViewSwitcher;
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
import com.privenex.sdk.IProgressCallback;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;
import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import com.privenex.util.ImmManager;
import com.privenex.util.TooltipUtil;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Surface;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.FileInfoEditDialog;
import com.privenex.component.FileInfoEditActivity;
import com.privenex.document.text.main.PreferencesActivity;
import com.privenex.util.PhExternalClassUtil;
import java.util.StringTokenizer;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.porting.PLFileInputStream;
import com.privenex.sdk.IUserCustomActivity;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;
import android.app.ProgressDialog;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import androidx.core.content.FileProvider;
import citrix.android.content.pm.PackageManager;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.sdk.IUserCustomMenu;
import java.util.ArrayList;
import java.util.List;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.document.function.save.SaveAsEditActivity;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.common.ActionbarFileMenuAdapter;
import com.privenex.sdk.IUserCustomMenuLeft;
import android.view.KeyCharacterMap;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import com.privenex.sdk.ISecureCallBack;

/**
 * Adds editing to the text viewer base. View mode 0 is editing and modes 1 and 2 are viewing. Show
 * mode picks the action bar layout: 1 main, 2 find, 3 replace, 4 speech, 5 hidden. The implemented
 * interfaces are how the action bar, option menus, dialogs and speech manager call back into this
 * fragment.
 */
public class TextEditorFragment extends TextViewFragment implements TEConstant.Flag, EvBaseE.PopupDialogEventType, View.OnClickListener, View.OnTouchListener, TEConstant.Size, SdCardListener, TEConstant.Path, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface, TextEditorInterface {
	/** The title shown instead of the file name; "TextEditor" (the default) shows the file name. */
	public static String DOCUMENT_TITLENAME = "TextEditor";


	/**
	 * Handle passed with this fragment to the application's open-info registry in
	 * onActivityCreated; finish and onDestroy clear that registration by passing null and 0.
	 */
	private static final int TEXT_INTERFACEHANDLE = 123456789;

	/**
	 * Set by the send-file flow when the document has unsaved changes or is an empty new file, so
	 * a temporary copy is saved first; the flow later restores the path and name from
	 * strOriginalFileFullPath and strOriginalFileName.
	 */
	private boolean bIsNotSaved;
	protected PhBaseDialog mDialog;
	private OfficePrintManager mOfficePrintManager;
	protected EditCtrl m_EditText;
	protected EditActionBar m_actionBar;
	private LinearLayout m_actionBarParent;
	private boolean m_bFindMatchCase;
	private boolean m_bFindWhole;
	protected FrameLayout m_flScrollPos;
	protected ImageButton m_ibScrollThumb;
	protected ScrollView m_svEdit;
	protected View m_viewInScroll;

	/**
	 * Handler and runnable that hide the scroll thumb two seconds after setScrollThumbTimer last
	 * ran; the runnable is created once and reused so earlier posts can be removed.
	 */
	protected Handler m_ScrollThumbHandler = null;
	protected Runnable m_ScrollThumbThread = null;
	/**
	 * Finger offset inside the thumb at touch down, subtracted while dragging so the thumb keeps
	 * the point where it was grabbed instead of jumping its top to the finger.
	 */
	protected int m_nScrollThumbPos = 0;
	/**
	 * UI-thread handler created in initControls; worker threads post their results to it, so it
	 * must exist before any of them start.
	 */
	protected Handler m_Handler = null;
	protected ToastPopup m_menuPopup = null;
	protected EditOptionMenu m_optionMenu = null;
	protected EditOptionMenu m_formaticonMenu = null;
	protected EditOptionMenu m_UserOptionMenu = null;
	protected EditFindOptionMenu m_findopMenu = null;
	protected EditFindOptionMenu m_replaceopMenu = null;
	protected SdCardEvent m_oSDReceiver = null;

	private TimerTask mForeTimer = null;
	private Timer mForeTimerThread = null;
	private boolean mBackground=false;

	private boolean m_bLandActionBar = true;

	/**
	 * True once the document is backed by a file on disk, set after a successful open or save;
	 * onSave uses it to choose between saving in place and asking for a location through
	 * showSaveActivity.
	 */
	private boolean m_bSaved = false;
	private boolean m_bOrgSaved = false;
	private String strOriginalFileFullPath;
	private String strOriginalFileName;

	/**
	 * Set by beforeTextChanged when it has already reported removed characters to the edit
	 * control, so the following onTextChanged does not report the same removal a second time.
	 */
	private boolean m_bBeforeChange = false;
	private boolean m_bOrgChanged = false;

	/**
	 * Created in onActivityCreated only after initControls, because its constructor attaches key
	 * listeners to the action bar buttons and search boxes.
	 */
	private TextEditorKeyController mKeyContoller;
	protected TTSManager m_TTSmanager;

	/**
	 * Locale type seen at creation; onConfigurationChanged compares the new locale type with it
	 * and runs onLocaleChange only when they differ.
	 */
	private int m_nLocaleType = 0;
	/**
	 * Height in pixels of the quick-scroll thumb; setDisplayType replaces this default with the
	 * drawable's real height. Dragging and moveThumbByScroll subtract it so the thumb stays inside
	 * the edit view.
	 */
	private int m_sizequickthumbsize = 98;

	private Context mContext = null;

	/*
	 * gesture
	 */
	protected GestureDetector.SimpleOnGestureListener mGestureListener = null;
	protected GestureDetector mDetector = null;
	protected View.OnTouchListener mTouchListener = null;
	protected ViewSwitcher mViewSwitcher = null;

	/**
	 * Caret end stored by showPreferences just before the preferences screen opens.
	 */
	private int m_lastCaret = 0;
	/**
	 * Set once any forward search has selected a match, so findNextViewProcess can tell a search
	 * that never found anything from an automatic search that has run out of further matches.
	 */
	private boolean m_bFindAtLeastOneWord = false;
	/**
	 * Set when the save dialog's Save button starts a custom save screen; the result for request
	 * 12 then uses after-save mode 1, so the editor closes after saving.
	 */
	private boolean m_backKeyCustomSave = false;

	/**
	 * Set by fisnishbyMultipleLauncher so finish skips deleting the files directory.
	 */
	private boolean m_bByMultipleLauncher = false;
	/**
	 * Handler of a caller waiting on this editor: a finished save sends it message 1, and
	 * onDestroy sends message 2 after 300 ms and then clears it.
	 */
	private Handler mNewOpenHandler	= null;
	/**
	 * Lets onDestroy skip clearing the open-info registration when finish has already cleared it.
	 */
	private boolean mbFinishCalled = false;

	/**
	 * Quick-scroll state. m_Qshandler runs m_Qsrunnable to scroll the text while the thumb is
	 * held. m_nQsPos is the thumb's top offset in pixels, and m_nQsEditHeight is the edit view
	 * height used to map that offset onto the text.
	 */
	private Handler m_Qshandler;
	private Runnable m_Qsrunnable;
	private int m_nQsPos;
	private int m_nQsEditHeight;

	/**
	 * File offset of the first match in the current search, or -1 before one is found; a later
	 * match at the same offset means the search has gone all the way round the document.
	 */
	private int m_nFindFirstPos;

	/**
	 * Match-case and whole-word options as chosen in the find and replace option menus. The
	 * separate m_bFindMatchCase and m_bFindWhole pair holds the options of the last search
	 * instead, used to detect that a new search has started.
	 */
	private boolean m_bFind_MachCase = false;
	private boolean m_bFind_MachWholeWord = false;

	/**
	 * Direction of the last search, true from findNextText and false from findPreText; a change of
	 * direction resets the search start like a new search word does.
	 */
	private boolean m_bFindDirect;

	/**
	 * m_bEdtReplaceFindText and m_bEdtFindText record whether the replace search box and the find
	 * box hold text; onTextChanged sets them and afterTextChanged reads them to enable the
	 * matching buttons.
	 */
	private boolean m_bEdtReplaceFindText = false;
	private boolean m_bEdtReplaceText = false;
	private boolean m_bEdtFindText = false;

	// Find
	private String m_Findedt = "";
	/**
	 * Text and caret position of the find and replace boxes, copied in onConfigurationChanged
	 * before the new configuration is applied and written back afterwards.
	 */
	private int m_FindedtPosition = 0;
	// Replace
	private String m_ReplaceedtFind = "";
	private int m_ReplaceedtFindPosition = 0;
	private String m_ReplaceedtReplace = "";
	private int m_ReplaceedtReplacePosition = 0;

	/**
	 * True while the last search step selected a match; cleared when a step finds nothing or when
	 * a wrapped search restarts from its start position.
	 */
	private boolean m_bFindSuccess = false;
	/**
	 * Search word of the last search, compared with the next one to tell a repeated search from a
	 * new one.
	 */
	private String m_strFind = "";
	/**
	 * Stored find text that mHandler writes into the find box on message 0.
	 */
	private String mFindText = "";

	/**
	 * Replacements made by the last replace-all, capped at 100. A run that reached the cap leaves
	 * its stop position in place, so the next run continues from there instead of from the top.
	 */
	private int m_nReplaceCnt = 0;
	/**
	 * m_nFindBeginBlock and m_nFindBeginPos are where the current search began and where the caret
	 * returns when a search finds nothing or wraps; m_nFindBlock is the block of the latest match.
	 */
	private int m_nFindBeginBlock;
	private int			m_nFindBeginPos ;
	private int m_nFindBlock;

	/**
	 * Icon and label resource pairs of the file menu, in display order. setActionbarFileListView
	 * picks rows by index, and its click handler identifies an item by comparing its label with
	 * the labels here.
	 */
	private final int[][] mCmTxtFileMenu = {
			{R.drawable.filemenu_ico_close_selector, R.string.no_string_empty},
			{R.drawable.filemenu_ico_save_selector, R.string.dm_save},
			{R.drawable.filemenu_ico_saveas_selector, R.string.dm_save_as},
			{R.drawable.filemenu_ico_share_selector, R.string.cm_btn_send},
			{R.drawable.filemenu_ico_print_selector, R.string.dm_print},
			{R.drawable.filemenu_ico_info_selector, R.string.cm_information},
			{R.drawable.filemenu_ico_exit_selector, R.string.bc_tooltip_close},
	};

	/**
	 * File menu popup, its content view and its list, built anew each time the format icon opens
	 * the menu.
	 */
	private PopupWindow mFileMenuPopupWindow;

	private View mFileMenuPopupView;
	private ListView mFileMenuListView;
	/**
	 * False when the send-file flow starts; the temporary save's onPostExecute sets it true before
	 * calling the flow again, so that second call sends the copy and restores the original path.
	 */
	private boolean isDoneSaveProcess = false;

	/**
	 * Service id kept from the first call of the send-file flow, because the second call passes
	 * null; cleared once the file is sent.
	 */
	private String GDServiceID = null;
	/**
	 * SDK interface id captured in onCreate before super.onCreate; in library mode onDestroy
	 * releases the InterfaceManager only while its current id still equals this one.
	 */
	private long mSdkInterfaceId = 0L;

	/**
	 * Each layout change of the edit view re-positions the option menu when it is showing and
	 * keeps the soft keyboard hidden beneath it.
	 */
	View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

			if( m_optionMenu != null && m_optionMenu.isShowing() ) {
				m_optionMenu.update();
				getEditCtrl().hideSoftKeyboard();
			}
		}

	};

	// Puts the search text back into the find box and moves the cursor to its end
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage( Message msg )
		{
			if( msg.what == 0 ) {
				int length = mFindText.length();
				m_actionBar.m_edtFindModeSearch.setText(mFindText);
				m_actionBar.m_edtFindModeSearch.setSelection( length );
			}
		}
	};

	/**
	 * Title of a user option menu waiting for a save; SaveProgress runs that menu once the save
	 * finishes and then clears this field.
	 */
	private String mSelectedUserOptionMenu = null;

	private PhBaseDialog.DialogResultIntentListener mDialogResultIntentListener = new PhBaseDialog.DialogResultIntentListener() {
		@Override
		public void onDialogResult(int requestCode, int resultCode, Intent intent) {
			// Only request 12 with result -1, which is citrix.android.app.Activity.RESULT_OK, is treated as a
			// finished save.
			if( resultCode == -1 && requestCode == 12 ) {
				setResultSaves(intent, null);
				if( B2BConfig.isBlackBerryApp() ) {
					B2BConfig.setICCEvent();
					B2BConfig.setSaveBack(false);
				}
			}
		}
	};

	/**
	 * Starts, once per fragment, a timer that reports the office going to the background or coming
	 * back to the SDK's resume listener.
	 */
	private void checkForeground(){
		if (mForeTimer == null) {
			mForeTimer = new TimerTask() {
				@Override
				public void run() {
					if(ActFragManager.getInstance().getOfficeActivityCount() >=1 ){
						if(mBackground){
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (InterfaceManager.getInstance().getSdkInterface().mIOfficeResume != null) {
										InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficeResume();
									}
								}
							});
							mBackground = false;
						}
					}
					else{
						if(!mBackground){
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if (InterfaceManager.getInstance().getSdkInterface().mIOfficeResume != null) {
										InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficePause();
									}
								}
							});
							mBackground = true;
						}
					}
				}
			};
			// Polls every second, starting after 500 ms, whether any office activity is still
			// counted. Pause and resume are reported only on a change of state, and mBackground
			// remembers the last state sent. The SDK callbacks are posted to mHandler so that they
			// run on its thread, not on the timer thread. The Timer is kept so that onDestroy
			// can cancel it together with the task.
			mForeTimerThread = new Timer();
			mForeTimerThread.schedule(mForeTimer, 500, 1000);
		}
	}

	/**
	 * The SDK interface id is read before super.onCreate; then this fragment is registered as the
	 * current text editor and the text buffer is cleared. With the progress callback enabled, the
	 * SDK gets an OPEN progress callback with false.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {

		if (!B2BConfig.isBlackBerryApp()) { // BB
			mSdkInterfaceId = InterfaceManager.getInstance().getSdkInterfaceId();
		}

        super.onCreate(savedInstanceState);

		if(B2BConfig.USE_OfficeResume()){
			checkForeground();
		}
		m_nLocaleType = Utils.getCurrentLocaleType(getResources());
        ActFragManager.getInstance().setCurrentTextEditor(this);

        bufferClear();

		if(B2BConfig.USE_ProgressCallback()){
			InterfaceManager.getInstance().getSdkInterface().mIProgressCallback.onProgressCallback(IProgressCallback.CALLBACK_PROGRESS_TYPE.OPEN,false);
		}
	}

	/**
	 * Only inflates the layout; its controls are looked up later, in initControls.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState )
	{
		return inflater.inflate(R.layout.te_textmain, container, false);
	}

	/**
	 * The order below matters: initControls must build the action bar before the key controller
	 * and setEventListener use it, and loadEditConfig must run before openFile, which reads the
	 * encoding loadEditConfig stores in mTempPreferenceTextEncoding.
	 */
	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated(savedInstanceState);

		setDisplayType();
		// Charset List parsing
		loadAvailableCharsetList();

		initControls();
		setValueFromIntent();


		long now = System.currentTimeMillis();
		// Make the temporary file paths unique per instance
		PATH_TEXTBUFFER = PATH_TEXTBUFFER + '_' + now;
		PATH_TEXTBUFFER_TEMP = PATH_TEXTBUFFER_TEMP + '_' + now;
		PATH_PRINTSTORAGE = PATH_PRINTSTORAGE + '_' + now;
		PATH_LINELIST = PATH_LINELIST + '_' + now;


		setEventListener ();
		loadEditConfig();
		openFile ( m_strFilePath );
		// A search word passed at open applies only to existing files; onCloseOpenLoadingProgress
		// runs that search once loading has ended.
		if( m_EditText.isNewFile() == false && mContentSearchWord != null ) {
			mIsContentSearch = true;
		}

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction( Intent.ACTION_SCREEN_OFF );
		iFilter.addAction( Intent.ACTION_SCREEN_ON );

		mKeyContoller = new TextEditorKeyController();

		FileUtils.makeDirectory( CMDefine.OfficeDefaultPath.TEMP_PATH, false,getActivity() );

		// Registers this editor for the internal command type unless running as a library; finish
		// or onDestroy removes the registration again.
		if( !B2BConfig.isLibraryMode ) {
			((PolarisApplication) getApplication()).setOpeninfoItem(this, TEXT_INTERFACEHANDLE, mInternalCmdType);
		}
		m_EditText.addOnLayoutChangeListener( mOnLayoutChangeListener );
		mOfficePrintManager = OfficePrintManager.getInsTance();

        // Called directly because a fragment has no onPostCreate callback of its own.
        onPostCreate(savedInstanceState);
	}

    /**
     * Finishes setup once the file is open: clears the changed flag, sets action bar visibility by
     * orientation when it is not kept in landscape, reads the stored encoding, arms the scroll
     * thumb timer, and gives a new file theme 0.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        m_EditText.setChanged( false );

        if( !m_bLandActionBar ) {
            int[] displaySize = getDisplaySize();
            if( displaySize[0] < displaySize[1] )
                m_actionBar.setVisibility( View.VISIBLE );
            else
                m_actionBar.setVisibility( View.GONE );
        }

        m_nEncoding = RuntimeConfig.getInstance().getIntPreference(getActivity(), 23, 0);

        // Thumb position Thread
        setScrollThumbTimer();

        if( m_EditText.isNewFile() )
            m_EditText.setBackgroundTheme(0);

        // After 100 ms the switcher shows its next child and the text gets focus, unless the file
        // is over the size limit, the build is read-only, or it has no editor; the text also
        // scrolls by one pixel.
        m_Handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                if( !isOver5mb ()&& !B2BConfig.USE_ReadOnly() && CMModelDefine.B.HAS_EDITOR())
                {
                    mViewSwitcher.showNext();
                    m_EditText.scrollBy(0, 1);
                    m_EditText.requestFocus();
                }
            }
        }, 100 );

    }

	/**
	 * Mode 0 makes the caret visible, the view focusable and the keyboard always shown with
	 * resizing. Modes 1 and 2 hide the caret and the keyboard. Any other value only updates the
	 * stored mode and the action bar. With mode-change notification on, B2BConfig gets false for
	 * mode 0 and true for modes 1 and 2.
	 */
	@Override
	protected void setViewMode(int nViewMode) {

		m_ViewMode = nViewMode;
		m_actionBar.setViewMode(m_ViewMode);

		switch ( m_ViewMode ) {
			case 0:
				if( m_EditText != null ) {
					m_EditText.setCursorVisible( true );
					m_EditText.setFocusable( true );
					getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
				}
				if( B2BConfig.USE_ModeChange_Notification() ) {
					B2BConfig.notifyModeChange( false );
				}
				break;
			case 1:
			case 2:
				if( m_EditText != null ) {
					m_EditText.setCursorVisible( false );
					getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
					m_EditText.hideSoftKeyboard();
				}
				if( B2BConfig.USE_ModeChange_Notification() ) {
					B2BConfig.notifyModeChange( true );
				}
				break;
		}
	}

	/**
	 * Takes the thumb height from the quick-scroll drawable; if decoding returns null, the
	 * NullPointerException path keeps the default of 98.
	 */
	private void setDisplayType() {
		final Bitmap quickThumbnailBmp = BitmapFactory.decodeResource( getResources(), R.drawable.quick_scroll_n );
		try {
			int nQuickHeight = quickThumbnailBmp.getHeight();
			m_sizequickthumbsize = nQuickHeight;
		} catch( NullPointerException e ) {
			m_sizequickthumbsize = 98;
		}
	}

	/**
	 * Only with the thumbnail database enabled: draws the edit view into its drawing cache, crops
	 * a region from the top-left corner, scales it and stores it as PNG under the file path. The
	 * thumbnail height is the smaller of the view height and 212 dp, and its width is that height
	 * times 0.6855346.
	 */
	@Override
	public void insertThumbnail() {

		if( !B2BConfig.USE_ThumbnailDB() ) {
			return;
		}

		m_EditText.prepareDocumentClose();
		float nThumbHeight;
		float nThumbWidth;

		ThumbnailManager manager = null;
		if( CMModelDefine.B.USE_FRAGMENT() ) {
			if(getActivity() != null && citrix.android.app.Activity.getApplicationContext(getActivity()) != null) {
				mContext = citrix.android.app.Activity.getApplicationContext(getActivity());
			}
			if(mContext != null) {
				manager = ThumbnailManager.getInstance(mContext);
			}
		} else {
			manager = ThumbnailManager.getInstance(citrix.android.app.Activity.getApplicationContext(getActivity()));
		}

				float nEditHeight = m_EditText.getHeight();

				m_EditText.buildDrawingCache();

				try {
					Bitmap cacheBmp = EditText.getDrawingCache(m_EditText);
					nThumbHeight = Math.min(nEditHeight, Utils.dipToPixel(this, 212.0f));
					nThumbWidth = nThumbHeight * 0.6855346f;

					int orientation = getResources().getConfiguration().orientation;
					Bitmap cropBmp;

					// Portrait crops from the bitmap width, landscape from its height. Example: a
					// 720-pixel-wide portrait cache gives a crop 493 wide and 720 high; if the
					// cache is less than 720 pixels high, the whole bitmap is used instead.
					if(orientation == 1) { // 1 : portrait
						int cropWidth = (int)(cacheBmp.getWidth() * 0.6855346f);
						int cropHeight = cacheBmp.getWidth();
						if(cropWidth > cacheBmp.getWidth() || cropHeight > cacheBmp.getHeight() ) {
							cropBmp = Bitmap.createBitmap(cacheBmp, 0, 0, cacheBmp.getWidth(), cacheBmp.getHeight() );
						} else {
							cropBmp = Bitmap.createBitmap(cacheBmp, 0, 0, cropWidth, cropHeight );
						}
					} else {
						int cropWidth = (int)(cacheBmp.getHeight() * 0.6855346f);
						int cropHeight = cacheBmp.getHeight();
						if(cropWidth > cacheBmp.getWidth() || cropHeight > cacheBmp.getHeight() ) {
							cropBmp = Bitmap.createBitmap(cacheBmp, 0, 0, cacheBmp.getWidth(), cacheBmp.getHeight() );
						} else {
							cropBmp = Bitmap.createBitmap(cacheBmp, 0, 0, cropWidth, cropHeight );
						}
					}
					Bitmap copyBmp = Bitmap.createScaledBitmap(cropBmp, (int)nThumbWidth, (int)nThumbHeight, true);

					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					copyBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
					byte[] thumbData = outputStream.toByteArray();

					// File information update.
					if(manager != null) {
						manager.InsertFileInfoToDB(m_strFilePath, thumbData, "", "", "", 0, 0);
					}

				}
				catch( OutOfMemoryError e) {
					// Running out of memory while building the bitmaps only shows a message; no
					// thumbnail is stored.
					ToastManager.INSTANCE.onMessage(this, R.string.cm_not_enough_memory);
				}
				catch( Exception e ) {
					CMLog.trace( new Throwable().getStackTrace() );
				}
		// In edit mode the caret is made visible again after the capture.
		if( getViewMode() == 0 )
			m_EditText.setCursorVisible( true );
	}

	/**
	 * Clears content-search state, marks finish as called for onDestroy, deletes the files
	 * directory when configured (not when closing for another launcher or in library mode),
	 * removes the open-info registration, reports the edit status and resets the shared edited
	 * flag before the superclass finishes.
	 */
	@Override
	public void finish() {
		mIsContentSearch = false;
		mbFinishCalled = true;

		if(!m_bByMultipleLauncher && B2BConfig.Delete_TempFolder() && !B2BConfig.isLibraryMode) {
			FileUtils.deleteDirectory(getFilesDir(), false );
		}

		if( !B2BConfig.isLibraryMode ) {
			((PolarisApplication) getApplication()).setOpeninfoItem(null, 0, mInternalCmdType);
		}

		if( B2BConfig.USE_EditCheck_Notification() ) {
			B2BConfig.notifyDocEditStatus(B2BUtils.mIsEdited);
		}

		if( B2BUtils.mIsEdited ) {
			B2BUtils.mIsEdited = false;
		}

		super.finish();
	}

	/**
	 * Broadcasts a close action carrying the next internal command, keeps the caller's handler so
	 * onDestroy can signal it, and finishes without deleting the files directory.
	 */
	@Override
	public void fisnishbyMultipleLauncher(int nextINTCMD, Handler handler) {
		mNewOpenHandler = handler;
		Intent intent = citrix.android.content.Intent.createObject();
		citrix.android.content.Intent.setAction(intent, "com.privenex.polarisoffice7.CLOSE");
		citrix.android.content.Intent.putExtra(intent, "INTCMD", nextINTCMD);
		sendBroadcast(intent);
		m_bByMultipleLauncher = true;
		finish();
	}

	/**
	 * Saves the text info and runs saveProcess with its third flag set before anything is
	 * released, then unregisters both receivers, drops the path from the open-file list and
	 * deletes the temporary print file.
	 */
	@Override
	public void onDestroy() {

		mDialog = null;
		m_EditText.saveTextInfo( m_strFilePath );
	    m_EditText.saveProcess( m_strFilePath, false, true, false );

		if( m_oSDReceiver != null ) {
			unregisterReceiver( m_oSDReceiver );
		}

		if( m_TTSmanager != null ) {
		     m_TTSmanager.unregisterReceiver();
		}
		TextOpenFileList.removeTextOpenPathList( m_strFilePath );

		// Remove the temporary print file
		PLFile file = new PLFile( PATH_PRINTSTORAGE );
		if( file.exists() )
			file.delete();


		// With memory open, releases the native memory-file manager and deletes the interface
		// handle, resetting it to 0 so a later openFile creates a fresh one.
		if( InterfaceManager.getInstance().isMemoryOpen() ) {
			EvInterface.getInterface().IReleaseMFileManager();

			EvInterface ev = EvInterface.getInterface();
			long handle = ev.getNativeInterfaceHandle();
			if( handle != 0 ) {
				ev.deleteInterfaceHandle(handle);
				ev.setNativeInterfaceHandle(0);
			}
		}

		// Stops the foreground polling task and its timer, both started in checkForeground.
		if(B2BConfig.USE_OfficeResume()){
			if (mForeTimer != null)
				mForeTimer.cancel();
			if (mForeTimerThread != null)
				mForeTimerThread.cancel();
		}
		if (B2BConfig.isLibraryMode) {
			long sdk_interfaceId = InterfaceManager.getInstance().getSdkInterfaceId();
			if (mSdkInterfaceId == sdk_interfaceId) {
				InterfaceManager.releaseInstance();
			}
		}

		super.onDestroy();

		// Font size and encoding chosen in preferences are only held in temporary fields while
		// editing; they are written to the stored preferences here, after the superclass is
		// destroyed.
		if( mIsChangedFontSizePref ) {
			RuntimeConfig.getInstance().setIntPreference(getActivity(), 21, mTempPreferenceFontSize);
		}

		if( mIsChangedTextEncodingPref ) {
			RuntimeConfig.getInstance().setIntPreference(getActivity(), 23, mTempPreferenceTextEncoding);
		}

		if( !B2BConfig.isLibraryMode && !mbFinishCalled ) {
			((PolarisApplication) getApplication()).setOpeninfoItem( null, 0, mInternalCmdType );
		}

		// Tells a waiting caller, 300 ms later, that this editor is gone by sending message 2.
		if( mNewOpenHandler != null ) {
			mNewOpenHandler.sendEmptyMessageDelayed( 2, 300 );
			mNewOpenHandler	= null;
		}

		if( B2BConfig.isBlackBerryApp() ) {
			B2BConfig.setICCEvent();
		}

        ActFragManager.getInstance().setCurrentTextEditor(null);
	}

    ///////////////////////////////////////////////////////////////////////////
    // Life Cycle
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onPause() {
        // Unless external copy and paste is allowed, the editor's clipboard is cleared on pause
        // and restored in onResume. Click listeners are removed here as well and attached again in
        // onResume, so clicks are ignored while paused.
        if( !B2BConfig.USE_ExternalCopyPaste() ) {
            m_EditText.clearClipboard();
        }

        // base
        this.unregisterOnClickListener();

        // In find mode the search text is kept in the findtext preferences, where onLocaleChange
        // reads it back after a locale change.
        if(getShowMode() == 2){
            SharedPreferences.Editor editor = getSharedPreferences("findtext", 0).edit();
            editor.putString("findtext", m_actionBar.m_edtFindModeSearch.getText().toString());
            editor.apply();
        }

        // release option menus
        if(m_optionMenu != null)
            m_optionMenu.dismissPopupWindow();
        if(m_menuPopup != null)
            m_menuPopup.dismiss();
        if(m_formaticonMenu != null)
            m_formaticonMenu.dismissPopupWindow();

        super.onPause();
    }

    @Override
    public void onStop() {
        // Speech is paused only when the screen is still on, so turning the screen off leaves it
        // running.
        PowerManager pManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pManager.isScreenOn();
        if(isScreenOn) {
            m_TTSmanager.onPause();
        }

        super.onStop();
    }

    @Override
    public void onResume() {
        // Restores the keyboard state: shown when the text has focus in edit mode, hidden in view
        // mode, delayed for the find box. While the speech bar is visible the text's keyboard is
        // left alone.
        if( !B2BConfig.USE_ExternalCopyPaste() ) {
            m_EditText.restoreClipboard();
        }

        // base
        this.registerOnClickListener();

        if(m_EditText.hasFocus() && m_actionBar.m_llTTS.getVisibility() != View.VISIBLE) {
            if(getViewMode() == 0) {
                    m_EditText.showSoftKeyboard();
            }else {
                m_EditText.hideSoftKeyboard();
            }
        }
        else if(m_actionBar.m_edtFindModeSearch.isFocused()){
            new ImmManager(getActivity()).showDelayedIme();
        }
        super.onResume();

        // In replace or find mode the search box takes focus back from the text.
        if(getShowMode() == 3 && m_EditText.hasFocus())
            m_actionBar.m_edtReplaceModeSearch.requestFocus();

        if(getShowMode() == 2 && m_EditText.hasFocus())
            m_actionBar.m_edtFindModeSearch.requestFocus();

        if ( m_strFilePath != null )
            m_EditText.setOpenDialog( m_strFilePath );
    }

    /**
     * Builds the views in dependency order: the action bar, the edit control with an emoji input
     * filter, the scroll view's single child holding an 8-pixel strip whose height
     * adjustEditScroll sets to the text's scroll height, the option menus, the quick-scroll thumb
     * and the speech bar.
     */
    private void initControls() {
        // init TopBar
        mViewSwitcher = (ViewSwitcher)findViewById(R.id.te_actionbar_switcher);
        android.app.Activity ctx = getActivity();

        m_actionBar = new EditActionBar(ctx, this);
        m_actionBar.initControls();

        m_actionBarParent = (LinearLayout) findViewById(R.id.te_actionbar_parent);

        //----------------------------------------------------------------------------
        // CREATE - TextView
        //----------------------------------------------------------------------------
        m_EditText = (EditCtrl)this.findViewById(R.id.edtTextEdit);
        m_EditText.initialize( this.getActivity(), this );
        m_EditText.newInfo();
         m_EditText.setFilters(new InputFilter[]{Utils.getEmojiFilter()});

        m_svEdit = (ScrollView)this.findViewById(R.id.svEdit);
        FrameLayout.LayoutParams lpContent = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        android.app.Activity ctxind = this.getActivity();
        LinearLayout ll = new LinearLayout(ctxind);
        ll.setLayoutParams(lpContent);
        m_svEdit.addView(ll);
        m_svEdit.setFocusable(false);

        // edit Text
        m_viewInScroll = citrix.android.view.View.createObject(this.getActivity());
        m_viewInScroll.setBackgroundColor(citrix.android.app.Activity.getResources(this.getActivity()).getColor(R.color.officeview_scroll_background_color));
        LinearLayout.LayoutParams lpViewInScroll = new LinearLayout.LayoutParams( 8, LinearLayout.LayoutParams.WRAP_CONTENT );

        m_viewInScroll.setLayoutParams(lpViewInScroll);
        ll.addView(m_viewInScroll);

        // Option menus are told apart by the id passed in: 0 main menu, 1 file menu of the format
        // icon, 2 find options, 3 replace options, 4 user menu.
        m_optionMenu = this.getEditOptionMenu(0);

        m_formaticonMenu = this.getEditOptionMenu(1);
        m_findopMenu = this.getEditFindOptionMenu(2);
        m_replaceopMenu = this.getEditFindOptionMenu(3);
        if(B2BConfig.USE_UserOptionMenu())
            m_UserOptionMenu = this.getEditOptionMenu(4);

        m_flScrollPos = (FrameLayout)this.findViewById(R.id.flScrollPos);
        m_ibScrollThumb = (ImageButton)this.findViewById(R.id.ibScrollThumb);

        m_Handler = new Handler();

        //----------------------------------------------------------------------------
        // CREATE - TTSbar
        //----------------------------------------------------------------------------
        m_TTSmanager = new TTSManager(getActivity(), this);

        m_llTTSbar = (LinearLayout)findViewById(R.id.tts_bar);
        m_ttsbarBtnPrev = (ImageView)findViewById(R.id.tts_prev);
        m_ttsbarBtnPlay = (ImageButton)findViewById(R.id.tts_play_pause);
        m_ttsbarBtnNext = (ImageView)findViewById(R.id.tts_next);
    }

    /**
     * Reads font size (default 10), colour and encoding from stored preferences. Font size and
     * encoding go into the temporary fields that showPreferences passes on and onDestroy writes
     * back; the colour value sets both the font colour and the background theme.
     */
    private void loadEditConfig() {
        // Font Size
        int iFont = RuntimeConfig.getInstance().getIntPreference(getActivity(), 21, 10);
        int iColor = RuntimeConfig.getInstance().getIntPreference(getActivity(), 22, 0);

        mTempPreferenceFontSize = iFont;
        mTempPreferenceTextEncoding = RuntimeConfig.getInstance().getIntPreference(getActivity(), 23, 0);

        //Font size
        m_EditText.setFontSize(iFont);
        m_EditText.setFontPoolSync(iFont);

        //Font Color
        m_EditText.setFontColor(iColor);

        //BackgroundTheme == Color
        m_EditText.setBackgroundTheme(iColor);
    }

    private void setEventListener() {
        // set EditorActionBar listener
        m_actionBar.setEventListener();

        if(B2BConfig.USE_UserOptionMenu())
            m_actionBar.m_btnUserMenu.setOnClickListener(this);

        // Reports every edit to the edit control through changedText; a
        // StringIndexOutOfBoundsException is only logged and skips the user-interaction
        // notification.
        m_EditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // When beforeTextChanged has already reported the removal, the count passed on is
                // 0 unless an IME composition is running. Example: with three characters selected,
                // typing one gives beforeTextChanged count 3 and after 1, which reports the
                // removal, then onTextChanged before 3 and count 1, which reports only the
                // inserted character.
                if(m_bBeforeChange){
                    try
                    {
                        int dltCount = before;
                        if (m_EditText.getComposingFlag() == false) {
                            dltCount = 0;
                        }

                        m_EditText.changedText(s, start, dltCount, count);
                    }
                    catch (StringIndexOutOfBoundsException e)
                    {
                        CMLog.trace(new Throwable().getStackTrace());
                        return;
                    } finally {
                        m_bBeforeChange = false;
                    }
                }else {
                    try {
                        m_EditText.changedText(s, start, before, count);
                    } catch (StringIndexOutOfBoundsException e) {
                        CMLog.trace(new Throwable().getStackTrace());
                        return;
                    }
                }
                if (B2BConfig.USE_UserInteraction_Notification())
                {
                    B2BConfig.notifyUserInteraction();
                }
            }

            // Reports a removal ahead of time only outside IME composition, with insert enabled,
            // and when at least as many characters go as come; pure insertions are reported by
            // onTextChanged alone.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                if(m_EditText.getComposingFlag() == true){
                    return;
                }

                if(m_EditText.getEnableInsert()){
                    if(count >= after){
                        m_bBeforeChange = true;
                        m_EditText.changedText(s, start, count, 0);
                    }
                }
            }

            // Each edit refreshes the enabled state of the undo and redo buttons.
            @Override
            public void afterTextChanged(Editable s)
            {
                undoredoStateChange();
            }
        });

        // Replace, replace-all and replace-next are enabled only while the replace search box
        // holds text.
        m_actionBar.m_edtReplaceModeSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                m_bEdtReplaceFindText = (s.length() != 0) ? true : false;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            @Override
            public void afterTextChanged(Editable s)
            {
                if(m_bEdtReplaceFindText)
                {
                    m_actionBar.m_btnReplace.setEnabled(true);
                    m_actionBar.m_btnReplaceAll.setEnabled(true);
                    m_actionBar.m_btnReplaceNextFind.setEnabled(true);
                }else {
                    m_actionBar.m_btnReplace.setEnabled(false);
                    m_actionBar.m_btnReplaceAll.setEnabled(false);
                    m_actionBar.m_btnReplaceNextFind.setEnabled(false);
                }
            }
        });

        // Find previous and find next are enabled and focusable only while the find box holds
        // text, so key navigation skips them when there is nothing to search.
        m_actionBar.m_edtFindModeSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                m_bEdtFindText = (s.length() != 0) ? true : false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void afterTextChanged(Editable s)
            {
                if(m_bEdtFindText)
                {
                    m_actionBar.m_btnFindPrevFind.setEnabled(true);
                    m_actionBar.m_btnFindPrevFind.setFocusable(true);
                    m_actionBar.m_btnFindNextFind.setEnabled(true);
                    m_actionBar.m_btnFindNextFind.setFocusable(true);
                }else {
                    m_actionBar.m_btnFindPrevFind.setEnabled(false);
                    m_actionBar.m_btnFindPrevFind.setFocusable(false);
                    m_actionBar.m_btnFindNextFind.setEnabled(false);
                    m_actionBar.m_btnFindNextFind.setFocusable(false);
                }
            }});

        // From either search box, the IME search action starts a forward search with
        // FindProgress(0), and the next action moves focus to the replacement box.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    new FindProgress(0).start();
                    return true;
                }

                if(actionId == EditorInfo.IME_ACTION_NEXT)
                {
                    m_actionBar.m_edtReplaceModeReplaceWord.requestFocus();

                    return true;
                }

                return false;
            }
        };

        m_actionBar.m_edtFindModeSearch.setOnEditorActionListener(editorActionListener);
        m_actionBar.m_edtReplaceModeSearch.setOnEditorActionListener(editorActionListener);

        m_ibScrollThumb.setOnTouchListener(this);

        // gesture listener
        this.setGestureListener();

        this.setViewchangeListener();

        // register OnBroadcast Listener
        m_oSDReceiver = new SdCardEvent();
        m_oSDReceiver.setSdListener(this);
        TextEditorFragment.this.registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

        // A gesture recognised by the detector consumes the touch. Otherwise, when undo or redo
        // history exists, the changed flag is cleared and a one-shot timer sets it again after two
        // seconds, on the UI thread through m_Handler.
        m_actionBar.m_llActionBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mDetector.onTouchEvent(event)) {
                    return true;
                }

                if(m_EditText.hasAnyUndoRedo()) {
                    m_EditText.setChanged(false);

                    // restore the changed flag after two seconds
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask(){

                        @Override
                        public void run(){
                            timer.cancel();
                            m_Handler.post(new Runnable(){
                                @Override
                                public void run() {
                                    m_EditText.setChanged(true);
                                }
                            });
                        }
                    },2000);
                }

                return false;
            }
        });

        // Press state for the speech button: a pressed background on down; on up the background is
        // cleared and changeTTSIcon switches between whole-text and selected-text reading. Every
        // touch is consumed.
        m_actionBar.m_btnTTS.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        m_actionBar.m_btnTTS.setBackgroundResource(R.drawable.bg_pressed);
                    }break;
                    case MotionEvent.ACTION_UP:{
                        m_actionBar.m_btnTTS.setBackgroundColor(getResources().getColor(R.color.officeview_transparent));
                        changeTTSIcon();}break;
                }
                return true;
            }
        });

        // A long press on an action bar, find, replace or speech bar button shows a tooltip with
        // that button's label, anchored to the bar that holds it; the play button's label follows
        // whether speech is playing.
        View.OnLongClickListener editlistener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                int nStrID = -1;
                int nId = v.getId();
                if(nId == R.id.tvFormatIcon )
                {
                    nStrID = R.string.dm_file;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnUndo )
                {
                    nStrID = R.string.dm_undo;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnRedo )
                {
                    nStrID = R.string.dm_redo;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnFind )
                {
                    nStrID = R.string.cm_action_bar_find_replace;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnFull )
                {
                    nStrID = R.string.cm_action_bar_fullview;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnProperties )
                {
                    nStrID = R.string.te_preferences;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnMenu )
                {
                    nStrID = R.string.cm_action_bar_menu;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llActionBar, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnFindOption )
                {
                    nStrID = R.string.find_match_button;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llFind, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnReplaceOption )
                {
                    nStrID = R.string.dm_word_pagebackground_outline_applies_to_options;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llFind, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnFindNextFind )
                {
                    nStrID = R.string.cm_action_bar_next_find;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llFind, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnFindPrevFind )
                {
                    nStrID = R.string.cm_action_bar_prev_find;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llFind, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnReplaceNextFind )
                {
                    nStrID = R.string.cm_action_bar_next_find;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llReplace, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnReplace )
                {
                    nStrID = R.string.dm_replace;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llReplace, v, nStrID);
                    return true;
                }
                else if(nId == R.id.btnReplaceAll )
                {
                    nStrID = R.string.dm_replaceall;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_llReplace, v, nStrID);
                    return true;
                }
                else if( nId == R.id.btnDone ){
                    nStrID = R.string.cm_btn_done;
                    TooltipUtil.showActionBarToolTip(getActivity(), m_actionBar.m_btnDone, v, nStrID);
                    return true;
                }
                else if( nId == R.id.tts_prev ){
                    nStrID = R.string.cm_btn_tts_previous;
                    TooltipUtil.showTTSbarToolTip(getActivity(), m_llTTSbar, v, nStrID);
                    return true;
                }
                else if( nId == R.id.tts_play_pause ){
                    boolean isPlay = m_TTSmanager.isPlay();
                    if(isPlay)
                        nStrID = R.string.cm_btn_tts_pause;
                    else
                        nStrID = R.string.cm_btn_tts_start;
                    TooltipUtil.showTTSbarToolTip(getActivity(), m_llTTSbar, v, nStrID);
                    return true;
                }
                else if( nId == R.id.tts_next ){
                    nStrID = R.string.cm_btn_tts_next;
                    TooltipUtil.showTTSbarToolTip(getActivity(), m_llTTSbar, v, nStrID);
                    return true;
                }
                return false;
            }
        };

        m_actionBar.m_btnReplaceOption.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFindOption.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFormatIcon.setOnLongClickListener(editlistener);
        m_actionBar.m_btnUndo.setOnLongClickListener(editlistener);
        m_actionBar.m_btnRedo.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFind.setOnLongClickListener(editlistener);
        m_actionBar.m_btnProperties.setOnLongClickListener(editlistener);
        m_actionBar.m_btnMenu.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFindNextFind.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFindPrevFind.setOnLongClickListener(editlistener);
        m_actionBar.m_btnReplaceNextFind.setOnLongClickListener(editlistener);
        m_actionBar.m_btnReplace.setOnLongClickListener(editlistener);
        m_actionBar.m_btnReplaceAll.setOnLongClickListener(editlistener);
        m_actionBar.m_btnDone.setOnLongClickListener(editlistener);
        m_actionBar.m_btnFull.setOnLongClickListener(editlistener);
        m_ttsbarBtnPrev.setOnLongClickListener(editlistener);
        m_ttsbarBtnPlay.setOnLongClickListener(editlistener);
        m_ttsbarBtnNext.setOnLongClickListener(editlistener);

        // Without the left menu the format icon gets no long-press tooltip.
        if( B2BConfig.USE_LeftMenu() == false ){
            m_actionBar.m_btnFormatIcon.setLongClickable(false);
        }
    }
	
	/**
	 * Attaches this fragment as click listener to every action bar and speech bar button.
	 * unregisterOnClickListener detaches exactly the same set. The completion buttons may be
	 * absent from a layout and are checked for null.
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
	 * From speech mode 1 it switches to 2 and shows a notice; from 2 it returns to 1. Other modes
	 * are left as they are.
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
	
	/**
	 * Views whose description contains textview always consume the touch after feeding the
	 * detector; other views report whatever the detector returns. Long press is turned off in the
	 * detector.
	 */
	private void setGestureListener() {
		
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
			
			// A fling changes the view mode only in editable builds, when the view mode is -99 and
			// the file is under the size limit, and only if both its horizontal speed and distance
			// exceed 50. The event is never consumed.
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) { 
				
				if(B2BConfig.USE_ReadOnly()) {
					return false;
				}
				
				if (getViewMode() != -99) {
					return false;
				}
				
				if (isOver5mb()) {
					return false;
				}
				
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
		
		mDetector.setIsLongpressEnabled(false);
	}
	
	/**
	 * Puts the gesture touch listener on the action bar and its main buttons so flings on them
	 * reach mDetector.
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
	 * Buttons follow the edit control's undo and redo history; invalidate redraws them at once.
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
	 * Find and replace box text, their caret positions and the text selection are copied first,
	 * then written back after super.onConfigurationChanged and the popup dismissals, so a rotation
	 * or locale change in find or replace mode keeps what was typed and selected.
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

		if(getShowMode() == 2 || getShowMode() == 3 ) {

			start = m_EditText.getSelectBegin();
			end = m_EditText.getSelectEnd();
			isSelectWord = (start != end)? true : false;
		}
		
		// Locale 관련 추가
		int nLocaleType = Utils.getLocaleType(newConfig.locale);
		// A locale change reloads the localized texts through onLocaleChange and, in edit mode,
		// gives focus and the keyboard back to the text.
		if(m_nLocaleType != nLocaleType)
		{
		    m_nLocaleType = nLocaleType;
		    onLocaleChange();
		    
		    if( 0 == getViewMode() ) {
			    m_EditText.requestFocus();
			    m_EditText.showSoftKeyboard();
		    }
		}
		super.onConfigurationChanged(newConfig);

		// When the font scale did not change, the search boxes get the theme's small list-item
		// text appearance again, in black.
		if (newConfig.fontScale == getResources().getConfiguration().fontScale) {
			
			if(getShowMode() == 3 || getShowMode() == 2) {
				Resources.Theme theme = citrix.android.app.Activity.getTheme(getActivity());
				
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
		
		if(m_EditText != null) {
			m_EditText.dismissPopupNotHideKeyboard();
		}
			
		// In main mode the fling flag is reset and any selection collapses to its end. On phones
		// the title is hidden in portrait rotations while the document has changes, and shown in
		// landscape ones.
		if(getShowMode() == 1)
		{
		    m_EditText.setFlingFlag(false);
		    if(m_EditText.getSelectionEnd() - m_EditText.getSelectionStart() > 0) {
		        m_EditText.setSelection(m_EditText.getSelectionEnd());
		    }
		    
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
	 * Refreshes locale-dependent UI: dismisses the file menu, reopens showing option menus, closes
	 * the find and replace option menus, relabels the action bar, shows the need-save dialog again
	 * and dismisses the edit popups.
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
        
        if(m_needSaveAlertDialog != null)
        {
            m_needSaveAlertDialog.dismiss();
            showNeedSaveFileMsg();
        }
        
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
		// Both the activity and the dialog get the file path, a flag marking an open document and
		// the internal command type.
		citrix.android.content.Intent.putExtra(intent, "key_current_file", m_strFilePath);
		citrix.android.content.Intent.putExtra(intent, "key_doc_open_info", true);
		citrix.android.content.Intent.putExtra(intent, "INTCMD", mInternalCmdType);
		
		if (Utils.isPhone(getApplicationContext()))
			startActivity(intent);
		else {
			onDialogWithIntentForFileInfo(DialogViewType.FILE_INFO_EDIT, intent,
                    "fileinfoedit");
		}
	}
	
	/**
	 * Opens the file manager's settings activity in internal mode, found by class name at run
	 * time, with request code 4117.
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
        
        m_EditText.hideSoftKeyboard();
        
        Intent preferencesIntent = citrix.android.content.Intent.createObject(
                					citrix.android.app.Activity.getBaseContext(getActivity()), PreferencesActivity.class);
        
        // The preferences screen gets the pending font size and encoding, which are not yet
        // written to stored preferences, and the stored theme; an extra UTF-8 value is added for
        // ASC files.
        int nFontSize = mTempPreferenceFontSize;
        int nBackground = RuntimeConfig.getInstance().getIntPreference(getActivity(), 22, 0);
        int nEncode = mTempPreferenceTextEncoding;

        citrix.android.content.Intent.putExtra(preferencesIntent, "FontSize", nFontSize);
        citrix.android.content.Intent.putExtra(preferencesIntent, "Theme", nBackground);
        citrix.android.content.Intent.putExtra(preferencesIntent, "Encoding", nEncode);
        
        if(isASCFile()) {
        	citrix.android.content.Intent.putExtra(preferencesIntent, "UTF-8", "UTF-8");
        }
        
        // 마지막 위치 기억
        setLastDisplayPosition();
        
        // The changed flag tells the preferences screen that the text has unsaved edits.
        if (m_EditText.isChanged())
            citrix.android.content.Intent.putExtra(preferencesIntent, "changed", true);
        
        // setLastDisplayPosition is called first so the block and caret are saved before leaving;
        // returnLastDisplayPosition puts them back.
        m_lastCaret = m_EditText.getSelectEnd();
        citrix.android.content.Intent.putExtra(preferencesIntent, "INTCMD", mInternalCmdType);
        startActivityForResult(preferencesIntent, 1);
    }
	
	/**
	 * Stores caret and block as caret|block in the textinfo preferences, keyed by the Base64 form
	 * of the path's SHA string, so each file keeps its own position. Example: caret 152 in block 3
	 * is stored as 152|3.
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
	 * Reads the entry written by setLastDisplayPosition; the string null, the default, means there
	 * is none. A caret of -1, a block of -1 or a block at or past the block count is ignored. The
	 * block is loaded before the caret is set, and an out-of-range caret falls back to block 0,
	 * offset 0.
	 */
	@Override
    public void returnLastDisplayPosition() {
	    
    	SharedPreferences pref = citrix.android.content.Context.getSharedPreferences(getApplicationContext(), "textinfo", 0);
    	String lastInfo = pref.getString(Base64.encodeToString(Utils.encryptSHA(m_strFilePath).getBytes(), 0), "null");
    	
    	if( lastInfo.equals("null")) return;
    	
    	StringTokenizer token = new StringTokenizer(lastInfo, "|");
    	
    	int caret = Integer.parseInt(token.nextToken());
    	int block = Integer.parseInt(token.nextToken());
    	
    	if(caret == -1) return;
    	
    	if(block == -1 || block >= m_EditText.getBlockCount()) return;	
    	
    	if(block != m_EditText.getCurBlock()) {
    		m_EditText.loadBlock(block, true);
    	}
    	
    	if(caret != m_EditText.getSelectionStart())
    	try {
    		m_EditText.setSelection(caret);
    		
    	} catch (IndexOutOfBoundsException e) {
    		m_EditText.loadBlock(0, true);
    		m_EditText.setSelection(0);
    	}
    }	
    	
    /**
     * Applies the result of the preferences screen to the change handlers and the edit control.
     * The saved position is restored on the next UI pass only when m_nEncoding equals the returned
     * encoding; a different encoding may instead reload the text through directChangeEncoding.
     */
    private void setPreferences(Intent data) {
        
        int nFontSize = citrix.android.content.Intent.getIntExtra(data, "FontSize", 10);
        int nBackground = citrix.android.content.Intent.getIntExtra(data, "Theme", 0);
        int nEncoding = citrix.android.content.Intent.getIntExtra(data, "Encoding", 0);

        // 환경설정 정보 갱신
        onFontSizeChanged(nFontSize);
        RuntimeConfig.getInstance().setIntPreference(getActivity(), 22, nBackground);
        
        onTextEncodeChanged(nEncoding);
        
        // 화면 갱신
        m_EditText.setFontSize(nFontSize);
        m_EditText.setFontPoolSync(nFontSize);
        m_EditText.setBackgroundTheme(nBackground);
        if(m_nEncoding == nEncoding) {
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    returnLastDisplayPosition();
                }
            });
        }
    }
	
	/**
	 * A result flagged SdCardUnMounted is handled as a media unmount first. Request 1 is the
	 * preferences screen, 12 a save or save-as screen, 15 a print request. Request 50, the web
	 * storage sync, reports through its own result codes and so is handled only when the result is
	 * not OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);	
		
		if( data != null && citrix.android.content.Intent.getBooleanExtra(data, "SdCardUnMounted", false))
		{
			isSdCardAction(Intent.ACTION_MEDIA_UNMOUNTED);
		}			
		
		if(resultCode == Activity.RESULT_OK){
			
			switch(requestCode){
			case 1:
				setPreferences( data );
				// After the preferences screen: back to the main bar, hide it in landscape,
				// refresh the thumbnail, and reload with the new encoding only for an unchanged
				// existing file.
				setShowMode( 1 );
				if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
					actionBarVisible( false );
				}
				insertThumbnail();
				
				if (!m_EditText.isChanged() && !m_EditText.isNewFile())
				{
					directChangeEncoding(data);
				}
				
				break;
			case 12:
			{
				// A save started from the back-key dialog closes the editor afterwards (after-save
				// 1); other saves keep it open (0).
				if (m_backKeyCustomSave)
				{
					m_backKeyCustomSave = false;
					setAfterSave(1);
				} else {
					setAfterSave(0);
				}
				setResultSaves(data, null);
				break;
			}
				
			case 15:
				fileMenuPrint();
				break;
			}
		}else{
			switch(requestCode){
				case 50:
					resultWebStorage(resultCode, data);
					
					break;
			}
		}			
	}

	/**
	 * Reloads the document in a new encoding when it differs from m_nEncoding: moves to block 0,
	 * offset 0, stores that position, saves the encoding preference and resets the block buffer.
	 * Encoding 0 reopens through openFile; any other value goes to directReload.
	 */
	private void directChangeEncoding (Intent data)
	{
		int nEnc = citrix.android.content.Intent.getIntExtra(data, "Encoding", 0);
		if (m_nEncoding != nEnc)
		{
			m_nEncoding = nEnc;
			m_EditText.setCurBlock(0);
			//Caret 0,0 Setting
			m_EditText.setSelection(0);
			m_EditText.invalidate();
			
			this.setLastDisplayPosition();
			RuntimeConfig.getInstance().setIntPreference(getActivity(), 23,
					nEnc);
			m_EditText.setBufferManagerReset();
			
			if (nEnc == 0)
				openFile(m_strFilePath);
			else
			{
				m_EditText.directReload(m_strFilePath, nEnc);
			}
		}
	}
	
	/**
	 * Result 4098 stores the synced file's path, ids, service type, update time and size in the
	 * recent-file database; 4099 and 4100 show the cancelled and unknown-error messages. Other
	 * codes do nothing.
	 */
	private void resultWebStorage(int resultCode, Intent data){
		
		int nMsgID = 0;
		
		switch(resultCode){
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
				RecentFileManager.getInstance().InsertFileInfoToDB(getActivity(), m_webAbsolutePath, m_webFileSize, m_webFileUpdatTime, m_webServicetype, m_webStorageId, m_webFileId, m_webTargetId, m_webContenetSrc);
				break;
			case 4099:
				nMsgID = R.string.fm_err_canceled_by_user;					
				break;
			case 4100:
				nMsgID = R.string.fm_err_unknown;
				break;
		}
		
		if(nMsgID > 0){
			ToastManager.INSTANCE.onMessage(this,nMsgID);
		}	
	}

	/**
	 * Back closes the topmost open element first, in this order: menu popup, hidden action bar,
	 * format, option, find option, replace option and user menus, edit popups, find or replace
	 * bar, speech bar. Only then are unsaved changes in edit mode handled. Returning false leaves
	 * the event unconsumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(B2BConfig.USE_UserInteraction_Notification())
		{
			B2BConfig.notifyUserInteraction();
		}

		boolean bCtrl;
		bCtrl = (( event.getMetaState() &  KeyEvent.META_CTRL_ON) == KeyEvent.META_CTRL_ON);
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			if(m_menuPopup != null && m_menuPopup.isShowing()){
				m_menuPopup.dismiss();					
				
				return true;		
			}
			
			if(getShowMode() == 5){
				setShowMode(1);
				return true;
			}
			if(m_formaticonMenu != null && this.m_formaticonMenu.isShowing()){
				this.m_formaticonMenu.dismissPopupWindow();
				return true;
			}
			if(m_optionMenu != null && this.m_optionMenu.isShowing()){
				this.m_optionMenu.dismissPopupWindow();
				return true;
			}
			if(m_findopMenu != null && this.m_findopMenu.isShowing()){
				this.m_findopMenu.dismissPopupWindow();
				return true;
			}
			if(m_replaceopMenu != null && this.m_replaceopMenu.isShowing()){
				this.m_replaceopMenu.dismissPopupWindow();
				return true;
			}	
			if(B2BConfig.USE_UserOptionMenu() == true)
			{
				if(m_UserOptionMenu != null && this.m_UserOptionMenu.isShowing()){
					this.m_UserOptionMenu.dismissPopupWindow();
					return true;
				}
			}
			if(m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing()){
				m_EditText.dismissPopup();
				return true;
			}
			if(m_nShowMode == 2 || m_nShowMode == 3){
				setShowMode(1);
				if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !m_bLandActionBar)
					m_actionBar.setVisibility(View.GONE);
				return true;
			}
			if(m_nShowMode == 4) {
				m_TTSmanager.doneTTS();
				return true;
			}
			if (m_EditText.isChanged() && getViewMode() == 0) {
				
				// With unsaved edits, back either saves and closes at once (back-key notification
				// accepted or auto-save on exit), starts a custom back activity for request 12, or
				// asks through the save dialog when the save menu is enabled.
				if( ( B2BConfig.USE_BackKey_Notification() && B2BConfig.notifyBackKeyStatus())
					||B2BConfig.USE_AutoSaveInExit())
				{
					setAfterSave(1);
					onSave(null);
				} 						
				else {
					if(B2BConfig.USE_UserCustomBackActivity()) {
						Intent intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(IUserCustomActivity.CUSTOM_TYPE.BACK);
						if(intent != null)
						{
							if(!Utils.isPhone(getApplicationContext()) && !B2BConfig.USE_UserCustomBackActivity())
								return false;
							startActivityForResult(intent, 12);
							return false;
						}
					} 
					if(B2BConfig.USE_SaveMenu())
					{
						showSaveDialog();
					}
				}
			} else if (m_EditText.isShowSoftKey() == true) {
				m_EditText.hideSoftKeyboard();
			}
			return false;
		// Ctrl+A is let through only when the edit control supports select all; otherwise it is
		// swallowed.
		case KeyEvent.KEYCODE_A:
			if( bCtrl ) { //Select All
				if (m_EditText.isSelectAllSupport()) {
					return false;
				} else {
					// Prevent key event.
					return true;
				}
			}
			break;
		}
		return false;
	}
	
	/**
	 * Changes count only in edit mode; in view mode this is always false.
	 */
	public boolean isDocModified()
	{
		if(m_EditText.isChanged() && getViewMode() == 0)
			return true;
		else
			return false;
	}
	/**
	 * Save either starts a custom save screen, whose request-12 result then closes the editor, or
	 * saves with after-save 1, which finishes once the save succeeds. Discard runs saveProcess
	 * with the same flags as onDestroy and finishes. Touches outside the dialog are ignored.
	 */
	public void showSaveDialog(){
		PhAlertDialog.Builder builder = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());
		AlertDialog alert = builder.setTitle( getResources().getString( R.string.dm_save ) )
			.setMessage( R.string.dm_save_changes_confirm)
			
			.setPositiveButton(R.string.dm_save, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					if( B2BConfig.USE_BackKey_UserCustomSave() )
					{
						if( m_EditText.isChanged() )
						{
							B2BUtils.mIsEdited = true;
						}
						m_backKeyCustomSave = true;
						showSaveActivity(0);
					}
					else {												
						setAfterSave(1);
						onSave(null);
					}
					
				}
			})
			.setNeutralButton(R.string.dm_discard, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					m_EditText.saveProcess(m_strFilePath, false, true, false);
					finish();
				}
			})
			.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			}).show();
			alert.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * OK finishes without saving; Cancel only closes the dialog.
	 */
	public void showCustomSaveDialog() {
		final AlertDialog.Builder alert_toast = new AlertDialog.Builder(getActivity());
		
		alert_toast.setMessage(R.string.str_custom_save_message)
			.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			})
			.setNeutralButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show().setCanceledOnTouchOutside(false);
	}	

	/**
	 * Shown when the file cannot be written; Done hides the keyboard and the caret. The dialog
	 * cannot be cancelled or closed by touching outside it.
	 */
	private void showDialogForOpeningFileAsReadOnly() {
		PhAlertDialog.Builder alert_input = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());
		
		alert_input.setMessage(getResources().getString(R.string.string_indicate_write_doc_password));
		alert_input.setPositiveButton(
				getResources().getString(R.string.cm_btn_done), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
						m_EditText.setCursorVisible(false);
					}
				}
			);
		
		AlertDialog alert = alert_input.show();
		alert.setCancelable(false);
		alert.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * A new document is one opened with internal command 1.
	 */
	public boolean isNewFile() {
		Intent intent = getIntent();
		int nCmd = citrix.android.content.Intent.getIntExtra(intent, "INTCMD", 0);

		return nCmd == 1;
	}

	/**
	 * A new file only takes its name from the key_new_file extra. Otherwise at most the first 9000
	 * bytes are read, from storage or the native memory file, to choose a charset through
	 * getCharset, and the edit control is given the path and charset through setReadInfo. Any
	 * failure shows a not-found or cannot-read message.
	 */
	private void openFile( String strPath ) {
		PLFile file = null;
		InputStream inputStream = null;
		byte buffer[] = null;
		String strEncoding;
	    int enc;
		// new file일 경우, file name을 가져와 set해준다.
		if( isNewFile() ) {		
			m_EditText.setIsNewFile(true);
			m_strFile = FileUtils.getFileName(citrix.android.content.Intent.getStringExtra(getIntent(), "key_new_file"));
			if(m_strFile!=null) {
				this.setTitleText();
			}
			m_EditText.requestFocus();
		} else {				
			try {
				enc = mTempPreferenceTextEncoding;
				file = new PLFile( strPath );
				
				// Secure document opening from memory
				if(!InterfaceManager.getInstance().isMemoryOpen())
				{
					// A directory, a length beyond int range or an unreadable file fails the open,
					// and the finally block closes the stream; a readable file that cannot be
					// written opens in view mode 2 with a notice.
					inputStream = new PLFileInputStream( file );
					
					// 폴더인 경우 예외 추가
					if(file.isDirectory()) {
						inputStream.close();
						throw new IOException();
					}
					
					// int형으로 지원되는 한도 안에서 메모리에 문서 데이터를 읽는다.
					if (file.length() > Integer.MAX_VALUE) {
						inputStream.close();
						throw new Exception();
					}
					
					// 권한에 대한 확인.
					boolean bCanRead = file.canRead(), bCanWrite = file.canWrite();
					if(bCanRead == false) {
						throw new IOException();
					}else if(bCanWrite == false) {
						setViewMode(2);
						showDialogForOpeningFileAsReadOnly();
					}
					
					// buffer의 충분한 크기를 마련해 준다.
					buffer = new byte[(int) (file.length() <= 9000 ?  file.length() : 9000)];
					
					// 끝까지 파일을 읽어들인다.
					int nRead = 0;
					// read may return fewer bytes than asked, hence the loop; -1 ends it early,
					// which is then reported as an incomplete read.
					while(nRead < buffer.length) {
						int nTemp = inputStream.read(buffer, nRead, (int) (buffer.length - nRead));
						if(nTemp < 0) {
							break;
						} else {
							nRead += nTemp;
						}				
					}
					
					// 만약 끝까지 읽지 않았다면 IOException을 발생시킨다.
					if(nRead < buffer.length) {
						inputStream.close();
						throw new IOException("Could not completely read file " + file.getName());
					}
					
					// 입력 스트림을 닫는다.
					inputStream.close();
				}
				else
				{
					// Memory-open path: the native interface handle is created once and reused,
					// the engine is initialised with the screen size, a temp path is set (the
					// user's when configured), and the first bytes are read from the memory file.
					// Here the encoding comes from the stored preference.
					inputStream = null;
					EvInterface iEvInterface = EvInterface.getInterface();
					long nInterfaceHandle = 0;
					nInterfaceHandle = iEvInterface.getNativeInterfaceHandle();
					if(iEvInterface.getNativeInterfaceHandle() == 0) { 
						nInterfaceHandle = iEvInterface.IInitInterfaceHandleAddress();
						iEvInterface.setNativeInterfaceHandle(nInterfaceHandle);
						iEvInterface.SetInterfaceHandleAddress(iEvInterface.getNativeInterfaceHandle());
					}
					
					Point point = new Point();
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					wm.getDefaultDisplay().getSize(point);
					iEvInterface.IInitialize(point.x, point.y, 200);
					
					String tempPath = null;
					if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath != null)
						tempPath = FileUtils.createCustomPath(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath, CMDefine.OfficeDefaultPath.TEMP_PATH, CMDefine.OfficeDefaultPath.TEMP_PATH, mContext);
					else 
						tempPath = FileUtils.createCustomPath(CMDefine.OfficeDefaultPath.TEMP_PATH, CMDefine.OfficeDefaultPath.TEMP_PATH, CMDefine.OfficeDefaultPath.TEMP_PATH, mContext);
					iEvInterface.ISetTempPath(tempPath, nInterfaceHandle);
					iEvInterface.ILoadMFileData(strPath);
					long nFileID = iEvInterface.IOpenMFile(strPath, "r");
					int nBufSize = iEvInterface.IGetLengthMFile(nFileID);
					
					buffer = new byte[nBufSize > 9000 ?  9000 : nBufSize];
					iEvInterface.IReadMFile(nFileID, buffer);
					enc = RuntimeConfig.getInstance().getIntPreference(getActivity(), 23, 0);
					iEvInterface.ICloseMFile(nFileID);
					
					// Notify the secure file callback for protected documents
					if( B2BConfig.USE_ProtectedDocCallback() ){
						InterfaceManager.getInstance().getSdkInterface().mISecureFile.onError("normal");
					}
				}
				
				if (buffer.length == 0)
					strEncoding = getCharset(buffer, enc);
				else {
					// Fill a 9000-byte header by repeating the read data, for charset detection
					byte[] header = new byte[9000];
					// Example: 4000 read bytes are copied to positions 0 to 3999 and 4000 to 7999,
					// then their first 1000 bytes fill 8000 to 8999.
					for(int i = 0; i < 9000;) {
						System.arraycopy(buffer, 0, header, i, buffer.length < 9000-i ? buffer.length : 9000-i);
						i += buffer.length < 9000-i ? buffer.length : 9000-i; 
					}
					strEncoding = getCharset(header, enc);					
				}
				
				// Only after setReadInfo succeeds are the path, name and saved state recorded, the
				// changed flag cleared and the title updated.
				m_EditText.setReadInfo( strPath, strEncoding);		
					
				m_EditText.requestFocus();				
				m_strFilePath	= strPath;
				m_strFile		= file.getName();
				m_bSaved		= true;
				m_EditText.setChanged(false);
				this.setTitleText();
			} catch (FileNotFoundException e) {
				String strFormat = "%s%s";
				String strTemp = String.format( strFormat, m_strFile, "cannot found.");
				ToastManager.INSTANCE.onMessage( getActivity(), strTemp );
			} catch (Exception e) {
				String strFormat = "%s%s";
				String strTemp = String.format( strFormat, m_strFile, "cannot Read.");
				ToastManager.INSTANCE.onMessage( getActivity(), strTemp );
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						CMLog.trace(new Throwable().getStackTrace());
					}
				}
			}
		}
	}


    /**
     * Called after saveProcess, or before the temporary save of the send flow, to update path,
     * name and saved flags and post title and focus updates to the UI thread. It goes ahead for
     * memory-open documents, existing writable files, or new files whose parent folder is
     * writable; otherwise an access-denied message is shown. After-save mode 3 leaves the
     * document's own path state untouched.
     */
    private void saveFile( String m_strFilePath )
    {
        final String filePath = m_strFilePath;

        try {
            PLFile plFile = new PLFile( filePath );
            if( InterfaceManager.getInstance().isMemoryOpen()
                    || ( plFile.exists() && plFile.canWrite() )          // 파일이 존재하고 쓰기 권한이 있거나
                    || ( !plFile.exists() && plFile.getParentFile().canWrite() ) ) { // 파일명이 없고 상위 경로에 쓰기권한이 있을때

                if( getAfterSave() != 3 ) {
                    m_EditText.saveTextInfo( m_strFilePath );
                    m_strOrgFilePath = this.m_strFilePath;

                    this.m_strFilePath = filePath;
                    m_strFile = plFile.getName();

                    // The previous saved and changed states are kept in the Org fields before this
                    // save overwrites them.
                    m_bOrgSaved = m_bSaved;
                    m_bSaved = true;

                    m_bOrgChanged = m_EditText.isChanged();

                    if( !B2BConfig.USE_UndoRedoAfterSave() )
                        m_EditText.setChanged( false );// This function is related to Undo/Redo button in Action bar, disable button if this is set false

                    getActivity().runOnUiThread( new Runnable() {
                        @Override
                        public void run()
                        {
                            setTitleText();
                        }
                    } );
                }
            } else {
                // The message depends on the path: one starting with the default-path string gets
                // the SD card message, any other path the general one.
                if( m_strFilePath.indexOf( getString(R.string.te_dlgDefaultPath) ) != 0 ) {
                    getActivity().runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.INSTANCE.onMessage(getActivity(), R.string.te_dlgAccessDenied);
                        }
                    } );
                } else {
                    getActivity().runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.INSTANCE.onMessage(getActivity(), R.string.te_dlgAccessDeniedSDcard);
                        }
                    } );
                }
            }
        } catch( Exception e ) {
            // An exception makes the same choice, except that the one company setting checked here
            // always gets the general message.
            if ( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE || m_strFilePath.indexOf( getString( R.string.te_dlgDefaultPath ) ) != 0 ) {
                // 업무용에서는 접근 권한에 대한 정책에 따른다.
                getActivity().runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.INSTANCE.onMessage( getActivity(), R.string.te_dlgAccessDenied );
                    }
                } );
            } else {
                getActivity().runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.INSTANCE.onMessage( getActivity(), R.string.te_dlgAccessDeniedSDcard );
                    }
                } );
            }
        }

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run()
            {
                m_EditText.requestFocus();
            }
        });
    }

    /**
     * Shows the file name unless DOCUMENT_TITLENAME was changed from its default. With the user
     * option menu the text is cleared and replaced by the configured title image on a fixed-size
     * view. Each call also re-arms the scroll thumb timer.
     */
    @Override
    public void setTitleText()
    {
        String title = m_strFile;
        setScrollThumbTimer();
        if( !DOCUMENT_TITLENAME.equals( "TextEditor" ) ) {
            // 재지정된 TitleName 저장 예외처리.
            title = DOCUMENT_TITLENAME;
        }
        m_actionBar.m_tvTitle.setText( title );

        if( B2BConfig.USE_UserOptionMenu() ) {
            m_actionBar.m_tvTitle.setText( "" );
            setParam( m_actionBar.m_tvTitle );
            B2BConfig.setUserTitleImage( m_actionBar.m_tvTitle );
        }
    }


    /**
     * Gives the title view a fixed 75 dp width, full height, 5 dp left margin and no weight, on a
     * grey-red background.
     */
    private void setParam( View v )
    {
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)v.getLayoutParams();

        layoutParam.width = Utils.dipToPixel( getActivity(), 75 );
        layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.leftMargin = Utils.dipToPixel( getActivity(), 5 );
        layoutParam.weight = 0;
        v.setLayoutParams( layoutParam );

        v.setBackgroundColor( Color.rgb( 0xAA, 0x88, 0x88 ) );
    }
    /**
     * Runs a search requested at open once loading has ended: opens the find bar with the word and
     * searches forward once.
     */
    @Override
    public void onCloseOpenLoadingProgress() {
        if (mIsContentSearch) {
            setShowMode(2);
            m_actionBar.m_edtFindModeSearch.setText(mContentSearchWord);
            mIsContentSearch = false;
            new FindProgress(0).start();
        }
    }
    /**
     * Each switch first dismisses edit popups and pending popup callbacks. The new mode is stored
     * only at the end, so the cases can still compare with the previous mode through getShowMode
     * and m_nShowMode.
     */
    @Override
    public void setShowMode( int ShowMode )
    {
        if( m_EditText.isToastpopupShowing() || m_EditText.isMorepopupShowing() ) {
            m_EditText.dismissPopup();
        }
        m_EditText.removePopupCallback();
        switch( ShowMode ) {
            case 1 : // main action bar

                if( m_menuPopup != null && m_menuPopup.isShowing() ) {
                    m_menuPopup.dismiss();
                }

                // Leaving mode 5 makes the hidden action bar visible again.
                if( getShowMode() == 5 ) {
                    m_actionBarParent.setVisibility( View.VISIBLE );
                }

                if( getViewMode() == 0 ) {
                    m_EditText.setCursorVisible( true );

                } else {
                    m_EditText.setCursorVisible( false );
                }

                m_actionBar.m_edtFindModeSearch.setText( "" );

                m_Findedt = "";

                if( !m_bLandActionBar && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                    m_actionBar.m_llActionBar.setVisibility( View.GONE );
                    m_actionBar.m_llFind.setVisibility( View.GONE );
                    m_actionBar.m_llReplace.setVisibility( View.GONE );
                    m_actionBar.m_llTTS.setVisibility( View.GONE );
                } else {
                    m_actionBar.m_llActionBar.setVisibility( View.VISIBLE );
                    m_actionBar.m_llFind.setVisibility( View.GONE );
                    m_actionBar.m_llReplace.setVisibility( View.GONE );

                    m_actionBar.m_tvTitle.setVisibility( View.VISIBLE );
                    m_actionBar.m_btnUndo.setVisibility( View.GONE );
                    m_actionBar.m_btnRedo.setVisibility( View.GONE );
                    m_actionBar.m_llTTS.setVisibility( View.GONE);
                    m_llTTSbar.setVisibility( View.GONE );

                    // Coming back from find or replace collapses the match selection to its end.
                    if( m_nShowMode == 2 || m_nShowMode == 3 ) {
                        m_EditText.setSelection( m_EditText.getSelectEnd() );
                    }

                    // In edit mode with changes, undo and redo are shown; on phones the title is
                    // hidden in the 0 and 180 degree rotations and shown in the 90 and 270 degree
                    // ones.
                    if( ( getViewMode() != 1 && getViewMode() != 2 ) && m_EditText.isChanged() ) {
                        if( Utils.isPhone( getActivity() ) ) {
                            switch (getWindowManager().getDefaultDisplay().getRotation()) {
                                case Surface.ROTATION_0: // 세로 형태
                                    m_actionBar.m_tvTitle.setVisibility(View.GONE);
                                    break;
                                case Surface.ROTATION_90:
                                    m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);
                                    break;
                                case Surface.ROTATION_180: //회전 형태
                                    m_actionBar.m_tvTitle.setVisibility(View.GONE);
                                    break;
                                case Surface.ROTATION_270:
                                    m_actionBar.m_tvTitle.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }

                        m_actionBar.m_btnUndo.setVisibility( View.VISIBLE );
                        m_actionBar.m_btnRedo.setVisibility( View.VISIBLE );

                        m_actionBar.m_llTTS.setVisibility( View.GONE );
                        m_llTTSbar.setVisibility( View.GONE );
                    }
                }

                break;

            case 2 : // find bar

                m_EditText.setCursorVisible( false );

                m_actionBar.m_llActionBar.setVisibility( View.GONE );
                m_actionBar.m_llFind.setVisibility( View.VISIBLE );
                m_actionBar.m_llReplace.setVisibility( View.GONE );
                m_actionBar.m_llTTS.setVisibility( View.GONE );
                m_llTTSbar.setVisibility( View.GONE );

                // Hide Keyboard
                m_EditText.hideSoftKeyboard();

                // Any selection collapses to its end before the find box takes focus and the
                // keyboard opens for it.
                m_EditText.setSelection( m_EditText.getSelectEnd() );

                m_actionBar.m_edtFindModeSearch.requestFocus();
                m_EditText.showSoftKeyboard();

                break;

            case 3 : // replace bar

                m_EditText.setCursorVisible( false );

                m_actionBar.m_llActionBar.setVisibility( View.GONE );
                m_actionBar.m_llFind.setVisibility( View.GONE );
                m_actionBar.m_llReplace.setVisibility( View.VISIBLE );
                m_actionBar.m_llTTS.setVisibility( View.GONE );

                m_llTTSbar.setVisibility( View.GONE );

                // Hide Keyboard
                m_EditText.hideSoftKeyboard();

                // The replace bar starts with the find box's text as its search word, an empty
                // replacement and a replace count of 0.
                if( m_actionBar.m_edtReplaceModeSearch != null ) {
                    m_actionBar.m_edtReplaceModeSearch.setText( m_actionBar.m_edtFindModeSearch.getText() );
                }
                if( m_actionBar.m_edtReplaceModeReplaceWord != null ) {
                    m_actionBar.m_edtReplaceModeReplaceWord.setText( "" );
                }
                m_nReplaceCnt = 0;

                m_actionBar.m_edtReplaceModeSearch.requestFocus();
                m_actionBar.m_edtReplaceModeSearch.setSelection( m_actionBar.m_edtReplaceModeSearch.getText().length() );

                m_EditText.showSoftKeyboard();

                break;

            case 4 : // TTS bar
                // Hide Keyboard
                m_EditText.hideSoftKeyboard();

                m_EditText.setCursorVisible( false );

                m_actionBar.m_llActionBar.setVisibility( View.GONE );
                m_actionBar.m_llFind.setVisibility( View.GONE );
                m_actionBar.m_llReplace.setVisibility( View.GONE );

                m_actionBar.m_llTTS.setVisibility( View.VISIBLE );
                m_llTTSbar.setVisibility( View.VISIBLE );

                if( getCurrentFocus() == null ) {
                    m_actionBar.m_llTTS.requestFocus();
                }

                // Speech mode starts with the speech toolbar disabled.
                setTTSToolbarEnable( false );
                break;

            case 5: // hide the action bar
                m_actionBarParent.setVisibility( View.GONE );
                break;
        }
        m_nShowMode = ShowMode;
    }

	/**
	 * Stores the mode, sets the bar title for modes 1 and 2 and passes the mode on to the speech
	 * manager.
	 */
	@Override
    public void setTTSMode( int filterMode )
    {
        m_ttsMode = filterMode;

        switch( filterMode ) {
            case 1 : // whole text
                m_actionBar.m_tvTTSTitle.setText( R.string.te_tts_title_whole );
                break;
            case 2 : // selected text
                m_actionBar.m_tvTTSTitle.setText( R.string.te_tts_title_selected );
                break;
        }

        m_TTSmanager.setTTSMode( filterMode );
    }

    // Find Word
    public synchronized int findNextText( String strFind, boolean bFindMatchCase, boolean bFindWhole, boolean bFindDirect )
	{
		// Searches forward from the selection and returns the match offset within block
		// m_nFindBlock, or -1. The search starts at the selection end, or at its start when the
		// selection is other text. A new word, new options or a new direction resets the search
		// start and the first-match marker. Missing blocks are searched in turn, wrapping to block
		// 0, until the start block comes round or the search is cancelled.
		String strBuffer  = null;
	    int nBeginPos 	  = 0;
	    int nIndex 		  = -1;		
		int nBlockIndex   = -1;	

        try {
            strBuffer = m_EditText.getText().toString();
            // An empty document with a single block has nothing to search.
            if( strBuffer.length() <= 0 && m_EditText.getBlockCount() == 1 ) {
                m_nFindBlock = 0;
                m_bFindSuccess = false;
                return nIndex;
            }

            nBeginPos = m_EditText.getSelectEnd();

            String strSelChar = strBuffer.substring( m_EditText.getSelectBegin(), m_EditText.getSelectEnd() );
            if( strSelChar.length() != 0 && strSelChar.compareToIgnoreCase( strFind ) != 0 ) {
                nBeginPos = m_EditText.getSelectBegin();
            }

            if( strFind.compareTo( m_strFind ) != 0 || bFindMatchCase != m_bFindMatchCase ||
                    bFindWhole != m_bFindWhole || m_bFindDirect != bFindDirect ) {
                m_bFindDirect = bFindDirect;
                m_strFind = strFind;
                m_bFindMatchCase = bFindMatchCase;
                m_bFindWhole = bFindWhole;

                m_nFindBeginPos = nBeginPos;

                m_nFindBeginBlock = m_EditText.getCurBlock();
                m_nFindFirstPos = -1;
            }
            String strFindBuffer = strFind;

            if( !bFindMatchCase ) {
                strFindBuffer = strFindBuffer.toLowerCase();
                strBuffer = strBuffer.toLowerCase();
            }

            nBlockIndex = m_EditText.getCurBlock();
            nIndex = strBuffer.indexOf( strFindBuffer, nBeginPos );

            if( bFindWhole ) {
                nIndex = findWholeWordIndex( strBuffer, strFindBuffer, nBeginPos );
            }

            // Not found in the current block: search the following blocks, wrapping around to the first one
            while (nIndex == -1) {

                if (getFindStopflag())
                {
                    nIndex = -1;
                    setFindStopflag(false);
                    break;
                }

                if( nBlockIndex == (m_EditText.getBlockCount() - 1)){
                    nBlockIndex = 0;
                    strBuffer = m_EditText.getBlockBufferText( nBlockIndex );
                }
                else{
                    strBuffer = m_EditText.getBlockBufferText( ++nBlockIndex );
                }
                // The search in block n skips its first getBlockCharCount(n - 1) characters; the
                // offset mapping below counts those characters as block n - 1's part of the
                // buffer.
                nBeginPos = ( nBlockIndex == 0 ) ? 0 : m_EditText.getBlockCharCount(nBlockIndex - 1);

                if( !bFindMatchCase ) {
                    strBuffer = strBuffer.toLowerCase();
                    strFind = strFind.toLowerCase();
                }

                nIndex = strBuffer.indexOf(strFind, nBeginPos);

                if( bFindWhole ) {
                    nIndex = findWholeWordIndex( strBuffer, strFind, nBeginPos );
                }

                if( m_nFindBeginBlock == nBlockIndex ) {
                    break;
                }
            }

            // Maps the hit to a block: past getBlockCharCount(n - 1) plus getBlockCharCount(n) it
            // belongs to block n + 1, otherwise past getBlockCharCount(n - 1) it is an offset in
            // block n. Example with 1000-character blocks in block 2: a hit at 1500 becomes offset
            // 500 in block 2, and a hit at 2100 becomes offset 100 in block 3.
            if( nBlockIndex == 0 ) {
                if( nIndex > m_EditText.getBlockCharCount( nBlockIndex ) ) {
                    nIndex -= m_EditText.getBlockCharCount( nBlockIndex );
                    nBlockIndex++;
                }
            } else {
                if( nIndex > m_EditText.getBlockCharCount( nBlockIndex - 1 ) + m_EditText.getBlockCharCount( nBlockIndex ) ) {
                    nIndex -= m_EditText.getBlockCharCount( nBlockIndex - 1 ) + m_EditText.getBlockCharCount( nBlockIndex );
                    nBlockIndex++;
                } else {
                    if( nIndex >= m_EditText.getBlockCharCount( nBlockIndex - 1 ) ) {
                        nIndex -= m_EditText.getBlockCharCount( nBlockIndex - 1 );
                    }
                }
            }

            if( nIndex == -1 ) {
                m_bFindSuccess = false;
            }

            m_nFindBlock = nBlockIndex;

        } catch (Throwable err) {
            // Any error ends the search; nIndex keeps its last value.
            err.printStackTrace();
        }

	    return nIndex;
	}

    /**
     * UI side of a forward search. A miss shows a not-found message if nothing was found yet
     * (during auto search also after earlier finds, then resetting that flag) and returns the
     * caret to the search start, clamped to the text length. A hit at the first match's file
     * offset means the search went round: the caret returns to the start and the search runs
     * again, selecting that match anew.
     */
    public synchronized void findNextViewProcess(int nBtn, String strFind, int nIndex, boolean bAutoFind) {

        final int textLength = m_EditText.getText().toString().length();

        if( nIndex == -1 ) {
            if(!m_bFindSuccess && !m_bFindAtLeastOneWord) {
                ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);
            } else {
                if (bAutoFind) {
                    ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);
                    m_bFindAtLeastOneWord = false;
                }
            }

            if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
                m_EditText.loadBlock( m_nFindBeginBlock, false );
            }

            if(m_nFindBeginPos < textLength){
                m_EditText.setSelection(m_nFindBeginPos);
            } else {
                m_EditText.setSelection( textLength );
            }

            m_bFindSuccess = false;

        } else {

            int nCurPos = m_EditText.getBlockOffsetInFile( m_EditText.getCurBlock() ) + nIndex;

            if( m_bFindSuccess && nCurPos == m_nFindFirstPos && bAutoFind ) {
                if (m_EditText.getCurBlock() != m_nFindBeginBlock) {
                    m_EditText.loadBlock( m_nFindBeginBlock, false );
                }

                if(m_nFindBeginPos < textLength){
                    m_EditText.setSelection(m_nFindBeginPos);
                } else {
                    m_EditText.setSelection( textLength );
                }

                m_bFindSuccess = false;

                String str = "";
                if (nBtn == 0) {
                    str = m_actionBar.m_edtFindModeSearch.getText().toString();
                } else if (nBtn == 2) {
                    str = m_actionBar.m_edtReplaceModeSearch.getText().toString();
                }

                // nBtn picks the source box: 0 the find box, 2 the replace search box.
                findNextViewProcess(nBtn, str, findNextText(str, m_bFind_MachCase, m_bFind_MachWholeWord, true), true );

            } else {

                int nSelStart = 0;

                if( m_nFindFirstPos == -1 ) {
                    // first position는 검색되는 첫 번째 단어로 결정
                    m_nFindFirstPos = nCurPos;
                }

                try {
                    // The offset within the block plus the block's start offset in the edit text
                    // gives the selection; an out-of-range result puts the caret at 0.
                    nSelStart = nIndex + m_EditText.getBlockStartOffset();

                    m_EditText.setSelection(nSelStart, nSelStart + strFind.length());
                } catch ( IndexOutOfBoundsException e ) {
                    m_EditText.setSelection(0);
                }

                m_bFindSuccess = true;
                m_bFindAtLeastOneWord = true;
            }
        }
    }
	
	/**
	 * Backward counterpart of findNextText: searches with lastIndexOf from just before the
	 * selection start (or from the selection end when the selection is other text), then through
	 * earlier blocks, wrapping from block 0 to the last block, until the start block comes round
	 * or the search is cancelled. Returns the offset within m_nFindBlock, or -1.
	 */
	public synchronized int findPreText( String strFind , boolean bMatchCase, boolean bWhole , boolean bFindDirect )
	{
		int nEnd = -1;
		try	{
			String orgStr = null;
			if( m_EditText.getText().toString().length() <= 0 && m_EditText.getBlockCount() == 1 ) {
				m_nFindBlock = 0;
				m_bFindSuccess = false;
				return -1;
			}
			else
				orgStr = m_EditText.getText().toString();
				
			int nEndPos = 	m_EditText.getSelectBegin() - 1;
			String selStr = orgStr.substring( m_EditText.getSelectBegin(), m_EditText.getSelectEnd());
			
			// 선택된 문자열이 있는 경우에와 없는 경우에 begin position처리 해야 함.
			if( selStr.length() != 0 && selStr.compareToIgnoreCase( strFind ) != 0 )
			{
				nEndPos = m_EditText.getSelectEnd();
			}
			if( strFind.compareTo( m_strFind ) != 0
					|| bMatchCase != m_bFindMatchCase
					|| bWhole != m_bFindWhole
					|| m_bFindDirect != bFindDirect )
			{
				m_bFindDirect = bFindDirect;
				m_strFind = strFind;
				m_bFindMatchCase = bMatchCase;
				m_bFindWhole = bWhole;
				m_nFindBeginPos = nEndPos + 1;
				m_nFindBeginBlock = m_EditText.getCurBlock();
				m_nFindFirstPos = -1;				
			}
			if( bMatchCase  == false ) {
				strFind = strFind.toLowerCase();
				orgStr = orgStr.toLowerCase();
			}
	
			nEnd = orgStr.lastIndexOf( strFind, nEndPos );
			if( m_bFindWhole == true && nEnd!= -1 ) {
				nEnd = findWholeWordLastIndex(orgStr, strFind, nEnd, nEndPos );
			}
			
			String orgBlkStrBuffer = null;
		
			int nFindBlock = m_EditText.getCurBlock();
			while( nEnd == -1 )
			{
				// 현재 block에서 찾지 못하면 이전 block부터 이어서 찾는다.
				if(getFindStopflag() == true ) {
					setFindStopflag(false);
					nEnd = -1;
					break;
				}
				
				if( nFindBlock !=0 ) {
					nFindBlock--;
					orgBlkStrBuffer = m_EditText.getBlockBufferText(nFindBlock);
				}
				else {
					// 첫 block이면 마지막 block부터 다시 찾는다.
					nFindBlock = m_EditText.getBlockCount()- 1;
					orgBlkStrBuffer = m_EditText.getBlockBufferText(nFindBlock);
				}
					
				// The backward limit in a block spans that block and the next one, except in the
				// last block, where the whole buffer is searched.
				int toBlockLength = m_EditText.getBlockCharCount(nFindBlock) + m_EditText.getBlockCharCount(nFindBlock + 1); 
				if( nFindBlock == m_EditText.getBlockCount()- 1 ){
					toBlockLength = orgBlkStrBuffer.length();
				}
				
				if( bMatchCase  == false ) {
					strFind = strFind.toLowerCase();
					orgBlkStrBuffer = orgBlkStrBuffer.toLowerCase();
				}
				nEnd = orgBlkStrBuffer.lastIndexOf( strFind, toBlockLength );
				if( m_bFindWhole == true ) {
					nEnd = findWholeWordLastIndex(orgBlkStrBuffer, strFind, nEnd, toBlockLength );
				}

				if( m_nFindBeginBlock == nFindBlock )
					break;
			}
			
			// The hit is placed by where it ends: within the first getBlockCharCount(n - 1)
			// characters it moves to block n - 1, within the next getBlockCharCount(n) it becomes
			// an offset in block n, beyond that it moves to block n + 1. Example with
			// 1000-character blocks: a 5-character hit at 1200 ends at 1205 and becomes offset 200
			// in block n.
			if( nFindBlock!=0 && nEnd!= -1 ) {
				int lengthWithoutAddBlock = m_EditText.getBlockCharCount(nFindBlock -1) ;
				int lengthWithAddedBlock = m_EditText.getBlockCharCount(nFindBlock -1) + m_EditText.getBlockCharCount(nFindBlock); 
					
				if( ( nEnd + strFind.length() ) <= lengthWithoutAddBlock ) {
					nFindBlock--;	// 앞선 블럭으로
				}
				else if( ( nEnd + strFind.length() ) <= lengthWithAddedBlock ){
					nEnd -= lengthWithoutAddBlock;
				}
				else {
					nFindBlock++;
					nEnd -= lengthWithAddedBlock;
				}
			}
			else if( nEnd == -1 ) {
				m_bFindSuccess = false;
			}
						
			if( nEnd != -1 )
				m_nFindBlock = nFindBlock;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		return nEnd;
	}
	
	/**
	 * UI side of a backward search, with the same wrap handling as findNextViewProcess: a miss
	 * returns to the search start, a hit at the first match's file offset restarts from the start,
	 * and any other hit is selected. The restart always reads the find box.
	 */
	public synchronized void findPrevViewProcess( String strFind , int nFindPos )
	{
		if( nFindPos == -1 ) {
			if( m_bFindSuccess == false )
				ToastManager.INSTANCE.onMessage(this, R.string.dm_result_search_fail);
			
			if(  m_EditText.getCurBlock() != m_nFindBeginBlock )
				m_EditText.loadBlock( m_nFindBeginBlock, false );

			try {
				m_EditText.setSelection( m_nFindBeginPos );
			} catch (IndexOutOfBoundsException e) {
				m_EditText.setSelection( 0 );
			}
			
			m_bFindSuccess = false;
			
		}
		else
		{			
			int nBlockOffset = m_EditText.getBlockOffsetInFile( m_EditText.getCurBlock() );
			nBlockOffset += nFindPos;
			
			if( m_bFindSuccess == true && nBlockOffset == m_nFindFirstPos ) {
				if(  m_EditText.getCurBlock() !=  m_nFindBeginBlock )
					m_EditText.loadBlock( m_nFindBeginBlock, false );

				try {
					m_EditText.setSelection( m_nFindBeginPos );
				} catch (IndexOutOfBoundsException e) {
					m_EditText.setSelection( 0 );
				}
				
				m_bFindSuccess = false;
				
				String strFindText = m_actionBar.m_edtFindModeSearch.getText().toString();
				int nFindPosition = findPreText( strFindText , m_bFind_MachCase, m_bFind_MachWholeWord, false );
				findPrevViewProcess( strFindText , nFindPosition );
			}
			else
			{
				if( m_nFindFirstPos == -1 )
					m_nFindFirstPos = nBlockOffset;
				
				int nPosition= m_EditText.getBlockStartOffset() + nFindPos;
				int nEndPrsition = nPosition + strFind.length();
				m_EditText.setSelection( nPosition, nEndPrsition );
				m_bFindSuccess = true;
			}
				
		}
	}
	
	/**
	 * Replaces the selection only if it equals the search word, ignoring case unless match case is
	 * set; the delete and insert are grouped as one undo action. Returns whether a replacement was
	 * made.
	 */
	public synchronized boolean replaceText( String strFind , String strReplace , boolean bMatchCase, boolean bWhole )
	{
		int nSelFirst = m_EditText.getSelectBegin();
		int nSelEnd = m_EditText.getSelectEnd();
		
		String selStr = m_EditText.getText().toString().substring( nSelFirst, nSelEnd );
		if( bMatchCase == false )
		{
			strFind = strFind.toLowerCase(); 
			selStr = selStr.toLowerCase();
		}
		if( selStr.equals( strFind ))
		{
			m_EditText.setUndoOneAction(true);
			m_EditText.getText().delete(nSelFirst, nSelEnd);
			m_EditText.getText().insert( nSelFirst, strReplace);
			m_EditText.setUndoOneAction(false);
			m_EditText.setChanged(true);
			return true;
		}
		
		return false;
	}
	
	/**
	 * After a replace, a found offset selects the next match. On a miss, unless the last step had
	 * found a match, a message shows the end of the search (bShowMessage) or that nothing was
	 * found, and the caret goes back to the search start through setPreSelection.
	 */
	public synchronized void replaceViewProcess( String strFind , int nFindPos, boolean bReplaceNext, boolean bShowMessage )
	{
		if( nFindPos == -1 ) {
			m_actionBar.m_btnReplaceNextFind.setEnabled(  false  );
			if( m_bFindSuccess == true ) {
				if( bReplaceNext == true ) {
					m_actionBar.m_btnReplaceNextFind.setEnabled( true );
				}
			}else {
				if( bShowMessage == true )
					Toast.makeText(  getActivity() , R.string.dm_result_search_end , Toast.LENGTH_SHORT ).show();
				else
					Toast.makeText(  getActivity() , R.string.dm_result_search_fail , Toast.LENGTH_SHORT ).show();
				m_actionBar.m_btnReplaceNextFind.setEnabled( true  );
			}
			
			setPreSelection( m_nFindBeginBlock, m_nFindBeginPos );
			
			m_bFindSuccess = false;
		}
		else
		{			
			int nPosition= m_EditText.getBlockStartOffset() + nFindPos;
			int nEndPrsition = nPosition + strFind.length();
			m_EditText.setSelection( nPosition, nEndPrsition );
			m_bFindSuccess = true;
		}
	}
	
	/**
	 * Restores the caret with clamping: a block past the end selects the end of the last block,
	 * and a position past the text selects its end.
	 */
	private void setPreSelection(int nBeginBlock, int nBeginPos) {
		if(nBeginBlock >= m_EditText.getBlockCount()) {
			m_EditText.loadBlock( m_EditText.getBlockCount() - 1, false );
			m_EditText.setSelection( m_EditText.length() );
		} else {
			if( m_EditText.getCurBlock() != nBeginBlock )
				m_EditText.loadBlock( nBeginBlock, false );
			
			if(nBeginPos > m_EditText.length()) {
				m_EditText.setSelection( m_EditText.length());
			} else {
				m_EditText.setSelection( nBeginPos );
			}
		}
	}
	

	/**
	 * Forward search for replace-all starting at m_nFindBeginPos, a file offset first turned into
	 * a block index and an offset inside that block. It does not wrap: reaching the last block
	 * without a hit returns -1. A hit is mapped to a block the same way as in findNextText.
	 */
	public synchronized int replaceFindText(  String strFindString , boolean bMatchCase, boolean bWhole )
	{
		// begin pos로부터 찾을 block과 block 안의 위치를 다시 구한다.
		int tempBlock = m_EditText.getBlockIndexFromOffset( m_nFindBeginPos );
		
		if( tempBlock != m_nFindBlock ) {
			m_nFindBlock = tempBlock;
		}
		
		String orgStr = m_EditText.getBlockBufferText( m_nFindBlock );
		tempBlock = m_EditText.getBlockIndexFromOffset( m_nFindBeginPos );
		if( tempBlock != m_nFindBlock ) {
			m_nFindBlock = tempBlock;				
			orgStr = m_EditText.getBlockBufferText( m_nFindBlock );
		}
		m_nFindBeginPos = m_EditText.getBlockOffsetFromOffset( m_nFindBeginPos );
		
		if( orgStr.length() <= 0 && m_EditText.getBlockCount() == 1  ) {
			m_nFindBlock = 0;
			return -1;
		}
		
		int nEndPos = m_nFindBeginPos;		
		if (m_nFindBlock > 0 )
			nEndPos += m_EditText.getBlockCharCount(m_nFindBlock -1);

		if( bMatchCase  == false ) {
			strFindString = strFindString.toLowerCase();
			orgStr = orgStr.toLowerCase();
		}
		int nFirst = orgStr.indexOf( strFindString, nEndPos );
		if( bWhole == true ) {
			nFirst = findWholeWordIndex(orgStr, strFindString, nEndPos);
		}
		
		int nFindBlock = m_nFindBlock;
		while( nFirst == -1 )
		{
			// 현재 block에서 찾지 못하면 다음 block부터 이어서 찾는다.
			if( nFindBlock != m_EditText.getBlockCount() -1  ) {
			
				nFindBlock++;
				orgStr = m_EditText.getBlockBufferText(nFindBlock);
				nEndPos = m_EditText.getBlockCharCount( nFindBlock -1 );
				
				if( bMatchCase  == false ) {
					strFindString = strFindString.toLowerCase();
					orgStr = orgStr.toLowerCase();
				}
				nFirst = orgStr.indexOf( strFindString, nEndPos );
				
				if( bWhole == true  ) {
					nFirst = findWholeWordIndex(orgStr, strFindString, nEndPos);
				}
			}
			else {					
				break;
			}
		}
		
		if( nFindBlock == 0) {
			if( nFirst > m_EditText.getBlockCharCount(nFindBlock) ) {
				nFirst -= m_EditText.getBlockCharCount(nFindBlock);
				nFindBlock++;	// first 계산 할때에 현재 블럭 길이를 이상으로 삼은 경우 다음블럭으로 
			}
		}
		else {
			int lengthWithoutAddBlock = m_EditText.getBlockCharCount(nFindBlock -1) ;
			int lengthWithAddedBlock = m_EditText.getBlockCharCount(nFindBlock -1) + m_EditText.getBlockCharCount(nFindBlock); 
				
			if( nFirst >= lengthWithAddedBlock  ) {
				nFindBlock ++;	// first 계산 할때에 현재 블럭 길이를 이상으로 삼은 경우 다음블럭으로 
				nFirst -= lengthWithAddedBlock;
			}
			else if( nFirst >= lengthWithoutAddBlock){
				nFirst -= lengthWithoutAddBlock;
			}					
		}
		
		m_nFindBlock = nFindBlock;
		
		return nFirst;
	}
	
	/**
	 * Replaces at most 100 matches per call, all as one undo action. After each replacement the
	 * next search starts in the file just past the inserted text, so a replacement containing the
	 * search word is not matched again. Example: replacing at offset 40 in a block starting at
	 * 1000 with a 6-character word continues from 1046.
	 */
	public synchronized void replaceAllText( String strFind , String strReplace , boolean bMatchCase, boolean bWhole )
	{
		// A run that hit the cap keeps its stop position so this one continues from there;
		// otherwise the search starts from the top.
		if( m_nReplaceCnt < 100 ) {
			m_nFindBlock = 0;
			m_nFindBeginPos = 0;
		}
		
		m_nReplaceCnt = 0;
		m_EditText.setUndoOneAction(true);
				
		while(true)
		{
			int nFirst = replaceFindText( strFind , bMatchCase , bWhole );
			if( nFirst == -1 ) 
				break;
			if( m_nReplaceCnt >= 100 ) {
				break;
			}
			
			m_nReplaceCnt++;
			m_EditText.replaceSubBuffer( m_nFindBlock, nFirst, nFirst +  strFind.length(), strReplace );
			m_nFindBeginPos = m_EditText.getBlockStartOffsetInFile( m_nFindBlock ) + nFirst + strReplace.length();			
		}
		
		m_EditText.setUndoOneAction(false);
	}
	

	
//------------------------------------------------------------------------------------------------------------
//
//		Save Region
//
//------------------------------------------------------------------------------------------------------------
	
	public void showSaveActivity( int nSaveMode )
	{	
		// Mode 0 is save, 1 save as. The SDK's custom save or save-as activity is used when
		// configured, otherwise SaveAsEditActivity. When the current folder is not savable and the
		// check is on, the suggested path is the stored default folder (or external storage) plus
		// the file name. Tablets without custom screens get a dialog answered through
		// mDialogResultIntentListener; otherwise the result arrives as request 12.
		Intent intent = null;
		if(nSaveMode == 0 && B2BConfig.USE_UserCustomSave() ) {
			intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity( IUserCustomActivity.CUSTOM_TYPE.SAVE );
		}
		else if ( B2BConfig.USE_UserCustomSaveAs() ) {
			intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity( IUserCustomActivity.CUSTOM_TYPE.SAVEAS );
		}
		if ( intent == null ) {
			intent = getSaveAsIntent();
		}
		
		String filepath = m_strFilePath;	
		if ( !FileUtils.isSavableDirectory( m_strFilePath ) && B2BConfig.USE_CheckSaveAsPath() ) {
			String STORAGE = Environment.getExternalStorageDirectory().toString();
			String defaultPath = STORAGE ;
			
    		if (B2BConfig.isBlackBerryApp()){
				defaultPath = CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
    		}
    		
			defaultPath = RuntimeConfig.getInstance().getStringPreference( getActivity(), 15, defaultPath );
			filepath = defaultPath + "/" +  FileUtils.getFileName(m_strFilePath) ;
	    	
		}
		
		citrix.android.content.Intent.putExtra( intent, "key_filename", 19 );
		citrix.android.content.Intent.putExtra( intent, "key_current_file", filepath );
		citrix.android.content.Intent.putExtra( intent, "key_content_mode", 8 );
		citrix.android.content.Intent.putExtra( intent, "key_save_mode", nSaveMode );
		citrix.android.content.Intent.putExtra( intent, "INTCMD", mInternalCmdType );
		if (intent != null){
			if ( !Utils.isPhone( getApplicationContext() ) && !B2BConfig.USE_UserCustomSave() && !B2BConfig.USE_UserCustomSaveAs() ) {
				onDialogWithIntent( DialogViewType.SAVE_AS_EDIT, intent, 12, "save_as_edit", mDialogResultIntentListener);
			}else {
				startActivityForResult( intent, 12 );
			}
		}
	}
	// WebStorage의 save 액션을 이용해서 파일을 업로드를 한다.
	private void saveAtWebStorage( String filePath ){
		// The sync activity is looked up by class name and given the local file with the stored
		// web path and ids; its result arrives as request 50 in resultWebStorage.
		Class<?> cls = PhExternalClassUtil.getActivityClass("com.privenex.filemanager.dialog.FileSyncActivity");
		Intent intent = citrix.android.content.Intent.createObject( getActivity(), cls );
		citrix.android.content.Intent.putExtra( intent, "key_current_file", filePath );
		citrix.android.content.Intent.putExtra( intent, "key_sync_file_path", m_webFilepath );
		citrix.android.content.Intent.putExtra( intent, "key_sync_file_id", m_webFileId );
		citrix.android.content.Intent.putExtra( intent, "key_sync_target_id", m_webTargetId );
		citrix.android.content.Intent.putExtra( intent, "key_sync_storage_id", m_webStorageId );
		citrix.android.content.Intent.putExtra( intent, "key_sync_service_type", m_webServicetype );
		startActivityForResult( intent , 50 );
	}
	
	/**
	 * With a saved file in a savable place (or on SD card, or a web account), after-save 0 saves
	 * in place through the send-back flow, the memory save with its overwrite prompt or
	 * SaveProgress(0); after-save 1 saves and closes; other values do nothing. A document without
	 * a saved file asks for a location through showSaveActivity(0).
	 */
	public void onSave(Handler _handler) {
		mNewOpenHandler	= _handler;
		if( m_EditText.isChanged() == true ) {
			B2BUtils.mIsEdited = true;
		}
		
		if( m_bSaved == true && ( FileUtils.isSavableDirectory( m_strFilePath ) || FileUtils.isSdcard() || m_bIsWebAccount ) ) {
			switch( getAfterSave() )
			{
			case 0:
				if(B2BConfig.isBlackBerryApp() && B2BConfig.isSaveBack()) {
					isDoneSaveProcess = false;
					onSendFileToGood(B2BConfig.getEditServiceId());
					break;
					}
				else if(B2BConfig.USE_MemorySave() && B2BConfig.USE_MemoryOpen() ) {
					memoryOverwriteSave();
				} else {
					new SaveProgress( 0 ).start();
				}
				
				break;
			case 1:
				new SaveProgress( 1 ).start();
				break;
			default:
				break;
			}
		}
		else {
			showSaveActivity( 0 );
		}				
	}
	
	/**
	 * Asks before overwriting when the SDK's save handler reports the file exists; the save starts
	 * only when the dialog runs the callback.
	 */
	private void memoryOverwriteSave() {
		if( InterfaceManager.getInstance().getSdkInterface().mISaveFile.isFileExist( m_strFilePath ) ) {

			B2BUtils.showOverwriteDlg( getActivity() , m_strFilePath, new Runnable() {
				
				@Override
				public void run() {
					new SaveProgress( 0 ).start();			
				}
			});
		}
		else {
			new SaveProgress( 0 ).start();			
		}
	}

	/**
	 * Two-pass send flow. The first pass keeps the original path and name. An unchanged document
	 * is registered and sent at once; a changed or empty new one sets bIsNotSaved, moves its path
	 * to a copy under /cache, registers it, and saves it with TempSaveForTransferFileService in
	 * after-save mode 3. That task's onPostExecute sets isDoneSaveProcess and calls this again
	 * with null, which sends the copy and restores the path and name.
	 */
	private void onSendFileToGood(String GDServiceID)
	{
		if(TextUtils.isEmpty(this.GDServiceID) && !TextUtils.isEmpty(GDServiceID))
			this.GDServiceID = GDServiceID;
		
		if(!isDoneSaveProcess) {

			//save temp file for send Mail or send Good
			bIsNotSaved = false;
			strOriginalFileFullPath = m_strFilePath; 
			strOriginalFileName = m_strFile; 
			if(!m_EditText.isChanged() && (!m_EditText.isNewFile() || !m_EditText.getText().toString().equals(""))) {
				B2BConfig.setSendFileInfo(m_strFilePath, this.GDServiceID); 
			} else {
				//실제 저장하는 파일
				bIsNotSaved = true;
			}
		}
		
		if(bIsNotSaved&&!isDoneSaveProcess) {
			FileUtils.makeDirectory("office" , true, citrix.android.app.Activity.getApplicationContext(getActivity()));			
			//temp 저장할 폴더 생성.
			PLFile f = new PLFile("/cache");
			if(!f.exists())
				f.mkdir();
			m_strFilePath = f.getAbsolutePath();
			if(!m_strFilePath.endsWith("/"))
				m_strFilePath += "/";
			m_strFilePath += m_strFile;
			setAfterSave(3);
			B2BConfig.setSendFileInfo(m_strFilePath, this.GDServiceID); 
			// temp로 저장
			new TempSaveForTransferFileService().execute();
		} else {
			if(B2BConfig.isBlackBerryApp()) {
				B2BConfig.sendFile(this.getActivity());
			}
			if(bIsNotSaved) {
				m_strFile = strOriginalFileName;
				m_strFilePath = strOriginalFileFullPath;
			}
			this.GDServiceID = null;
		}
	}

    /**
     * Loads the editor's pending buffer on a worker thread behind a non-cancellable dialog created
     * on the UI thread by the constructor; the loading flag stops the scroll thumb from starting
     * another load until the dialog is dismissed.
     */
    private class BufferProgress extends Thread {
        private ProgressDialog pd = null;

        BufferProgress() {
            pd = DlgFactory.getInstance().createSimpleProgressDlg( getActivity(), 0, R.string.dm_progress_loading );
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            m_EditText.setLoadingProgress(true);
        }

        @Override
        public void run() {
            m_EditText.loadBuffer();
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            });
        }
    }

    /**
     * Dispatches clicks by view id. Undo, redo, find, replace and replace-all run on worker
     * threads behind progress dialogs; the main menu opens only when the speech mode is 0. An id
     * not listed is treated as the user option menu button.
     */
    @Override
    public void onClick( View v ) {
        int viewId = v.getId();

        if( viewId == R.id.btnUndo ) { // for Undo
            new UndoRedoProgress(true).start();

        } else if( viewId == R.id.btnRedo ) { // for Redo
            new UndoRedoProgress(false).start();

        } else if( viewId == R.id.btnFind ) { // Find & Replace
            setShowMode(2);

        } else if( viewId == R.id.btnFull ) { // Magnifying Window
            setShowMode( 5 );
            m_EditText.hideSoftKeyboard();

        } else if( viewId == R.id.btnProperties ) { // preferences
            showPreferences();

        } else if( viewId == R.id.btnMenu ) { // option menu
            if( m_TTSmanager.getTTSMode() == 0 ) {
                getEditCtrl().hideSoftKeyboard();
                getEditCtrl().removePopupCallback();
                m_actionBar.m_btnMenu.setSelected(true);
                m_optionMenu.optionPopupwindow();
            }

        } else if( viewId == R.id.btnFindOption ) { // find option menu
            dismissPopup();

            getEditCtrl().hideSoftKeyboard();
            getEditCtrl().removePopupCallback();
            m_actionBar.m_btnFindOption.setSelected(true);
            m_findopMenu.optionPopupwindow(v);
            m_findopMenu.setCheckMatchCase(m_bFind_MachCase);
            m_findopMenu.setCheckWholeWord(m_bFind_MachWholeWord);

        } else if( viewId == R.id.btnFindPrevFind ) { // find - previous find
            new FindProgress( 1 ).start();

        } else if( viewId == R.id.btnFindNextFind ) { // find - next find
            new FindProgress( 0 ).start();

        } else if( viewId == R.id.btnReplaceOption ) { // replace option menu
            getEditCtrl().hideSoftKeyboard();
            getEditCtrl().removePopupCallback();
            m_actionBar.m_btnReplaceOption.setSelected(true);
            m_replaceopMenu.optionPopupwindow(v);
            m_replaceopMenu.setCheckMatchCase(m_bFind_MachCase);
            m_replaceopMenu.setCheckWholeWord(m_bFind_MachWholeWord);

        } else if( viewId == R.id.btnReplaceNextFind ) { // replace - next find
            new FindProgress( 2 ).start();

        } else if( viewId == R.id.btnReplace ) { // replace 1
            new ReplaceProgress().start();
                
        } else if( viewId == R.id.btnReplaceAll ) { // replace all
            new ReplaceAllProgress().start();
                
        } else if( viewId == R.id.btnTTS ) { // tts bar
            // do nothing
        } else if( viewId == R.id.btnDone ) { // tts - done
            m_TTSmanager.doneTTS();

        } else if( viewId == R.id.tts_prev ) { // tts - previous
            m_TTSmanager.rewind();
            ttsButtonImageChange(false);
        } else if( viewId == R.id.tts_play_pause ) { // tts - play & pause
            onPlayPauseTTSButton();
        } else if( viewId == R.id.tts_next ) { // tts - next
            m_TTSmanager.forward();
            ttsButtonImageChange(false);
        } else if( viewId == R.id.tvFormatIcon ) { // tv format icon
            // The format icon either acts as exit, asking to save when there are edits, or opens
            // the file menu; the popup is shown 50 ms later, dropped over the action bar by the
            // bar's height.
            if(!B2BConfig.USE_LeftMenu())
                return;
            if(B2BConfig.USE_LeftMenuAsExit()) {
                if(m_EditText.isChanged() && getViewMode() == 0) {
                    showSaveDialog();
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
                return;
            }
            getEditCtrl().hideSoftKeyboard();
            getEditCtrl().removePopupCallback();
            m_actionBar.m_btnFormatIcon.setSelected(true);
            m_formaticonMenu.optionPopupwindow();
            intiActionbarFileButton();
            setActionbarFileListView();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mFileMenuPopupWindow != null)
                        mFileMenuPopupWindow.showAsDropDown(v, 0, -m_actionBar.m_llActionBar.getHeight());
                }
            }, 50);
        } else if(viewId == R.id.find_completion || viewId == R.id.replace_completion) {
            // Closing find or replace returns to the main bar and hides the action bar in
            // landscape when it is not kept there.
            getEditCtrl().hideSoftKeyboard();
            getEditCtrl().removePopupCallback();
            setShowMode(1);
            if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
                if( !m_bLandActionBar ) {
                    m_actionBar.setVisibility(View.GONE);
                }    
            }
        } else {
            if(B2BConfig.USE_UserOptionMenu()) {
                getEditCtrl().hideSoftKeyboard();
                getEditCtrl().removePopupCallback();
                m_actionBar.m_btnUserMenu.setSelected(true);
                m_UserOptionMenu.optionPopupwindow();
            }
        }
        
    }

    /**
     * Only in speech mode: toggles between playing and paused, with the button image switched to
     * match.
     */
    @Override
    public void onPlayPauseTTSButton() {
        if(m_nShowMode == 4) {
            if( m_TTSmanager.isPlay() ) {
                ttsButtonImageChange(true);
                m_TTSmanager.pause();
            }
            else {
                ttsButtonImageChange(false);
                m_TTSmanager.play();
            }
        }
    }

    /**
     * true shows the play image and marks speech as not playing; false shows the pause image and
     * marks it playing.
     */
    @Override
    public void ttsButtonImageChange( boolean bSoft ) {
        int nImage;
        if( bSoft )
            nImage = R.drawable.btn_tts_play;
        else
            nImage = R.drawable.btn_tts_pause;

        m_ttsbarBtnPlay.setImageResource(nImage);
        m_TTSmanager.setIsPlay(!bSoft);
    }

    /**
     * Keeps the scroll view in step with the text: the strip inside it gets the computed scroll
     * height, then the scroll view moves to the position computed for nDocY unless that is -1, and
     * the thumb follows.
     */
    @Override
    public void adjustEditScroll(int nDocY) {
        LinearLayout.LayoutParams layoutInScroll = (LinearLayout.LayoutParams)m_viewInScroll.getLayoutParams();
        m_EditText.calcScrollHeight();
        layoutInScroll.height = m_EditText.getScrollHeight();
        m_viewInScroll.setLayoutParams(layoutInScroll);

        m_EditText.calcScrollPos(nDocY);
        int nCalcScrollPos = m_EditText.getScrollPos(); 
        if( nCalcScrollPos != -1) { 
            m_svEdit.scrollTo(0, nCalcScrollPos);
            moveThumbByScroll();
        }
    }
    /**
     * Hiding takes effect only when the action bar is not kept in landscape.
     */
    @Override
    public void actionBarVisible( boolean bVisible ) {
        if( bVisible ) {
            m_actionBar.m_llActionBar.setVisibility(View.VISIBLE);
        } else {
            if( !m_bLandActionBar )
                m_actionBar.m_llActionBar.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the option menus, then handles the chosen item. Match case and whole word each toggle
     * one shared flag, so find and replace use the same options. Items 4096 to 4128 index the
     * SDK's user option menu list and 1280 to 1296 its custom menu list, each counted from 0.
     */
    @Override
    public void optionPopupItemEvent( int eventType, View v ) {
        m_optionMenu.dismissPopupWindow();
        m_formaticonMenu.dismissPopupWindow();

        if(B2BConfig.USE_UserOptionMenu() && m_UserOptionMenu != null)
            m_UserOptionMenu.dismissPopupWindow();
        
        switch( eventType ) {
            case 0 : // save
                setAfterSave(0);
                onSave(null);
                break;
            case 1 : // save as
                showSaveActivity( 1 );
                break;
            // Speech starts over the whole text from the selection start, dropping any selection.
            case 2 : // text to Speech
                if( m_EditText.getSelectEnd() - m_EditText.getSelectBegin() != 0 )
                    m_EditText.setSelection(m_EditText.getSelectBegin());
                setTTSMode(1);
                m_EditText.dismissPopup();
                m_TTSmanager.onTTS();
                break;
            case 3 : // print
                fileMenuPrint();
                break;
            case 15 : // send as e-mail
                onSendEmail();
                break;
            case 8 : // file info
                fileOperationInfo();
                break;
            case 5 :
            case 6 :
               break;
            case 9 : // find - case sensitive
            case 10 : // replace - case sensitive
                m_bFind_MachCase = !m_bFind_MachCase;
                if( 9 == eventType )
                    m_findopMenu.setCheckMatchCase(m_bFind_MachCase);
                else
                    m_replaceopMenu.setCheckMatchCase(m_bFind_MachCase);
                Utils.setCheckBoxAccessibility( v );
                break;
            case 11 : // find - whole word
            case 12 : // replace - whole word
                m_bFind_MachWholeWord = !m_bFind_MachWholeWord;
                if( 11 == eventType )
                    m_findopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
                else
                    m_replaceopMenu.setCheckWholeWord(m_bFind_MachWholeWord);
                Utils.setCheckBoxAccessibility( v );
                break;
            case 13 : // find - switch to replace
                m_findopMenu.dismissPopupWindow();
                setShowMode(3);
                break;
            case 14 : // replace - switch to find
                m_replaceopMenu.dismissPopupWindow();
                setShowMode(2);
                break; 
            default:
                if(B2BConfig.USE_UserOptionMenu()) {
                    if(eventType >= 4096 && eventType <= 4128) {
                        List mOptionMenu = InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getOptionMenuList();
                        processUserOptionMenu((String)mOptionMenu.get(eventType - 4096));
                    }
                }
                if(B2BConfig.USE_CustomMoreMenu()) {
                    if(eventType >= 1280 && eventType <= 1296) {
                        List mMenuList = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu.getMenuList();
                        String strMenuName = ((IUserCustomMenu.CustomMenuInfo)mMenuList.get(eventType - 1280)).getMenuName();
                        InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu.onClickMenu(getActivity(), strMenuName);
                    }
                }
                break;
        }
    }

    /**
     * With unsaved changes the user menu either saves first on its own or asks;
     * mSelectedUserOptionMenu carries the title to SaveProgress, which runs the menu after the
     * save. Declining runs the menu without saving.
     */
    private void processUserOptionMenu(final String strTitle) {
        if(m_EditText.isChanged()) {
            if(InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getAutoSaveFlag()) {
                mSelectedUserOptionMenu = strTitle;
                onSave(null);
            } else {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder( getActivity() );
                alert_confirm.setMessage( InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getSaveConfirmMessage(strTitle) );
                alert_confirm.setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedUserOptionMenu = strTitle;
                        dialog.dismiss();
                        onSave(null);
                    }
                });
                alert_confirm.setNegativeButton( R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        runUserOptionMenu(strTitle);
                    }
                });
                AlertDialog alert = alert_confirm.create();
                alert.show();
            }
        } else {
            runUserOptionMenu(strTitle);
        }
    }
    public void runUserOptionMenu(String title) {
        InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.onClickOptionMenu(getActivity(), title, m_strFilePath);
    }
    /**
     * Shares the file by URI with a MIME type from its extension. A four-letter extension ending
     * in x is looked up by its first three letters (docx as doc), and an unknown type becomes
     * application/ plus the extension. The app-specific build sends through the two-pass send flow
     * instead.
     */
    private void onSendFilePath() {
        String temppath = m_strFilePath;
        Uri uri = Uri.fromFile(new PLFile(temppath));
        int extIndex = m_strFilePath.lastIndexOf( '.' );
        String strExt = m_strFilePath.substring(extIndex+1);

        Intent intent = citrix.android.content.Intent.createObject( Intent.ACTION_SEND);
        citrix.android.content.Intent.setFlags(intent, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String strMimeType ="";
        strExt = strExt.toLowerCase();
        if(strExt.length() == 4 && strExt.charAt(3) == 'x' ) {
            strMimeType = FileUtils.getMimeTypeFromExtension(strExt.substring(0, 3)); //doc,ppt,xls
        } else {
            strMimeType = FileUtils.getMimeTypeFromExtension(strExt);
        }
        if(strMimeType == null)
            strMimeType = "application/" + strExt.toLowerCase();
        
        citrix.android.content.Intent.setType(intent, strMimeType);
        citrix.android.content.Intent.putExtra(intent, Intent.EXTRA_STREAM, uri);
        String strSendFile = getString( R.string.dm_send_file );
        if(B2BConfig.isBlackBerryApp()) {
            isDoneSaveProcess=false;
            this.onSendFileToGood(B2BConfig.getTransferServiceId());
        } else {
            startActivity(citrix.android.content.Intent.createChooser(intent, strSendFile));
        }
    }
    
    /**
     * Shares a saved copy. When the text has changes (an empty new file counts) or a send callback
     * is set, the tempsave folder is emptied or created and the document saved there in mode 3.
     * The copy then goes to the SDK callback or to a chooser, and the original path and name are
     * restored.
     */
    private void onSendEmail() {
        if(B2BConfig.isBlackBerryApp()) {
            onSendFilePath();
        } else {
            String strPath = m_strFilePath; // backup orign file path
            String strFile = m_strFile; // backup orign file name
            boolean bChanged = m_EditText.isChanged();

            // New 파일일 경우 modify field의 값이 false가 되기때문에 modify field의 값을 true로 변경
            if(m_EditText.isNewFile() == true && m_EditText.getText().toString().equals("")) 
                bChanged = true;

            if(bChanged || B2BConfig.USE_SendDocumentCallBack()) {
                String strTempPath = CMDefine.OfficeDefaultPath.TEMP_PATH + "/tempsave";
                PLFile saveFolder = new PLFile(strTempPath);

                if (saveFolder.exists()) {
                    String fileList[] = saveFolder.list();

                    // Only the entries listed directly in the folder are deleted.
                    for (int i = 0, len = fileList.length; i < len; ++i) {
                        String tempFile = strTempPath + "/" + fileList[i];
                        PLFile temp = new PLFile(tempFile);
                        temp.delete();
                    }
                } else {
                    saveFolder.mkdirs();
                }

                // file path setting 
                m_strFilePath = CMDefine.OfficeDefaultPath.TEMP_PATH + "/tempsave/" + m_strFile;
                if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath != null)
                    m_strFilePath = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath + "/" + m_strFile;
                setAfterSave(3);
                // The save runs on its own thread and is waited for, so the temp file is fully
                // written before it is shared and before the path is restored.
                SaveProgress saveProgress = new SaveProgress(3);
                saveProgress.start();
                try {
                    saveProgress.join();
                } catch (InterruptedException e) {
                    CMLog.trace(new Throwable().getStackTrace());
                }
                if(B2BConfig.USE_SendDocumentCallBack()) {
                    InterfaceManager.getInstance().getSdkInterface().mISendDocument.onClickSendDocument(m_strFilePath);
                    m_strFile = strFile;
                    m_strFilePath = strPath;
                }
            }

            if(!B2BConfig.USE_SendDocumentCallBack()) {
                PLFile file = new PLFile(m_strFilePath);

                Uri uri = FileProvider.getUriForFile(getActivity(), citrix.android.app.Activity.getPackageName(getActivity()) + ".fileprovider", file);
                Intent intent;

                String m_PassedFile= m_strFilePath;
                int extIndex = m_PassedFile.lastIndexOf( '.' );
                String strExt = m_PassedFile.substring(extIndex+1).toLowerCase();
                String mimeType = FileUtils.getMimeTypeFromExtension(strExt);

                List<Intent> targetIntentList = new ArrayList<Intent>();

                intent = citrix.android.content.Intent.createObject( Intent.ACTION_SEND );
                citrix.android.content.Intent.setType( intent, "message/rfc822");
                citrix.android.content.Intent.putExtra(intent, Intent.EXTRA_STREAM, uri);


                // Each activity that accepts a mail send becomes a direct intent with the file's
                // own MIME type, except packages whose name contains the excluded word; the first
                // becomes the chooser's main intent and the rest its initial intents. With no
                // matching activity nothing is started.
                List<ResolveInfo> resInfos = PackageManager.queryIntentActivities(citrix.android.app.Activity.getPackageManager(getActivity()), intent, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
                if(!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;

                        if (packageName.contains("evernote")) {
                            // Do not add
                        } else {
                            intent = citrix.android.content.Intent.createObject(Intent.ACTION_SEND);
                            citrix.android.content.Intent.setType(intent, mimeType);
                            citrix.android.content.Intent.putExtra(intent, Intent.EXTRA_STREAM, uri);
                            citrix.android.content.Intent.setPackage(intent, packageName);
                            targetIntentList.add(intent);
                        }
                    }

                    Intent chooserIntent = citrix.android.content.Intent.createChooser(targetIntentList.remove(0), null);
                    citrix.android.content.Intent.putExtra(chooserIntent, Intent.EXTRA_INITIAL_INTENTS, targetIntentList.toArray(new Parcelable[]{}));
                    citrix.android.content.Intent.setFlags(chooserIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(chooserIntent);
                }

                if(bChanged) {
                    m_strFile = strFile;
                    m_strFilePath = strPath;
                }
            }

        }
    }

    /**
     * Drags the quick-scroll thumb. A changed buffer is loaded in the background first and the
     * touch ignored. Down records the finger's offset in the thumb; move sets the spacer above the
     * thumb to the new top, clamped to the view; up scrolls the text there and re-arms the hide
     * timer. Example: in a 1000-pixel view with a 98-pixel thumb, a drag to 950 is clamped to 902.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int nDocY = (int)event.getY();
        
        if( v.getId() == R.id.ibScrollThumb ) {
            // pre-loading
            if( m_EditText.getBufferChanged() ) {
                if( !m_EditText.getLoadingProgress() )
                    new BufferProgress().start();
                return false;
            }
            switch( event.getAction() ) {
                case MotionEvent.ACTION_DOWN:
                    asyncLoading();
                    v.setPressed( true );
                    m_nScrollThumbPos = nDocY;
                    break;

                case MotionEvent.ACTION_UP:
                    m_nQsEditHeight = m_EditText.getHeight();

                    // scroll by Thumb
                    m_EditText.scrollByThumb(m_nQsPos, m_nQsEditHeight - m_sizequickthumbsize);
                    // restart thumb timer
                    setScrollThumbTimer();                       
                    break;

                case MotionEvent.ACTION_MOVE:
                    asyncLoading();
                    // save scroll thumb position
                    if( !v.isPressed() )
                        v.setPressed( true );

                    m_nQsPos = (v.getTop() + (int)nDocY) - m_nScrollThumbPos;                         
                    if( m_nQsPos < 0 )
                        m_nQsPos = 0;

                    // get height editView
                    m_nQsEditHeight = m_EditText.getHeight();

                    // check limited position scrollThumb
                    if( m_nQsPos + m_sizequickthumbsize > m_nQsEditHeight ) {
                        m_nQsPos = m_nQsEditHeight - m_sizequickthumbsize;
                    }
                    LinearLayout.LayoutParams layoutScrollPos = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
                    layoutScrollPos.height = m_nQsPos;
                    m_flScrollPos.setLayoutParams( layoutScrollPos );
                    break;
            }
        }
        return false;
    }

    /**
     * Shows the thumb and posts one scroll step for the latest thumb position, first removing any
     * step still queued, so quick moves do not pile up.
     */
    private void asyncLoading()
    {
        if(m_Qsrunnable == null)
        {
            m_Qsrunnable = new Runnable()
            {
                @Override
                public void run() { 
                   if( m_ibScrollThumb.isPressed() )
                    {
                        m_EditText.scrollByThumb(m_nQsPos, (m_nQsEditHeight - m_sizequickthumbsize));
                    }
                }
            };
        }
        
        if(m_Qshandler == null){
            m_Qshandler = new Handler();    
        }else{
            m_Qshandler.removeCallbacks(m_Qsrunnable);
        }
    	showScrollThumb();
        m_Qshandler.post(m_Qsrunnable);
    }
    
    /**
     * Places the thumb in proportion to the scroll position, capped at the bottom. Example: a
     * 1000-pixel view over a 5000-pixel scroll height at scroll 2000 gives a rate of 0.5 and a
     * thumb top of (1000 - 98) * 0.5 = 451.
     */
    private void moveThumbByScroll()
    {
    	int nHeight = m_EditText.getHeight();
    	
    	float scrollHeightRate = (float)m_EditText.getScrollPos()/(float)(m_EditText.getScrollHeight() - nHeight);
    	scrollHeightRate = scrollHeightRate > 1f ? 1f : scrollHeightRate;
    	m_nQsPos = (int) ((nHeight - m_sizequickthumbsize)*(scrollHeightRate));    	

    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)m_flScrollPos.getLayoutParams();
    	lp.height = m_nQsPos;
    	m_flScrollPos.setLayoutParams(lp);
    }
    
    /**
     * Shows the thumb when scrolling is possible and hides it two seconds later unless it is held;
     * each call removes the pending hide, so the two seconds start over.
     */
    @Override
    public void setScrollThumbTimer()
    {
        if (m_ScrollThumbThread == null)
        {
            m_ScrollThumbThread = new Runnable()
            {
                @Override
                public void run()
                {
                    if (!m_ibScrollThumb.isPressed())
                    	hideScrollThumb();
                }
            };
        }

        if (m_ScrollThumbHandler == null)
            m_ScrollThumbHandler = new Handler();
        else
        	m_ScrollThumbHandler.removeCallbacks(m_ScrollThumbThread);

        if(m_EditText.isEnableScroll())
        	showScrollThumb();
        
        m_ScrollThumbHandler.postDelayed(m_ScrollThumbThread, 2000);
    }

    /**
     * The thumb stays hidden when the text fits the view, for a new file of at most one line, and
     * in speech mode.
     */
    public void showScrollThumb()
    {		
    	if( m_EditText.getHeight() >= m_EditText.getScrollHeight() ){
    		return;
    	}
    	else if ( m_EditText.isNewFile() && m_EditText.getLineCount() <= 1 )
    	{
    		return;
    	}
    	else if (getShowMode() == 4){
    		return;
    	}

        m_flScrollPos.setVisibility(View.VISIBLE);    
        m_ibScrollThumb.setVisibility(View.VISIBLE);
    }
    
    public void hideScrollThumb()
    {
        m_flScrollPos.setVisibility(View.GONE);    	
    	m_ibScrollThumb.setVisibility(View.GONE);
    }

	@Override
	public void setMenuButtonSelected(boolean on)
	{
		m_actionBar.m_btnMenu.setSelected(on);
	}
	
	@Override
	public void setUserMenuButtonSelected(boolean on)
	{
		if(B2BConfig.USE_UserOptionMenu())
		    m_actionBar.m_btnUserMenu.setSelected(on);
	}

	@Override
	public void setFormatIconSelected(boolean on)
	{
		m_actionBar.m_btnFormatIcon.setSelected(on);
	}
	
	@Override
	public void setFindOptionIconSelected(boolean on) 
	{	m_actionBar.m_btnFindOption.setSelected(on);}
	
	@Override
	public void setReplaceOptionIconSelected(boolean on) 
	{	m_actionBar.m_btnReplaceOption.setSelected(on);}

    @Override
    public EditCtrl getEditCtrl() { return m_EditText; }

    @Override
    public LinearLayout getTTSToolbar() { return m_llTTSbar; }

	@Override
	public void setToolbarFocus() { m_ttsbarBtnPlay.requestFocus(); }
	
	@Override
	public TTSManager getTTSManager() { return m_TTSmanager; }

    
	/**
	 * When the backup preference is on and the file exists, copies it beside itself. An extension
	 * of one to four characters gets _backup before it; anything else gets .bak appended.
	 * Examples: a.txt becomes a_backup.txt, a.markdown becomes a.markdown.bak, and a path ending
	 * in a dot gets .bak.
	 */
	private void makeBackupFile()
	{
		if( RuntimeConfig.getInstance().getBooleanPreference(getActivity(), 12, false) == false )
			return;
		
		PLFile pSourceFile = new PLFile(m_strFilePath);
		
		if(pSourceFile.exists() == false)
		{
			return;
		}
		
		String strBakFile = null;
		int pos = m_strFilePath.lastIndexOf('.');
		if(0 < pos && pos > (m_strFilePath.length()-6) && pos != (m_strFilePath.length()-1))
		{	// short extension: insert "_backup" before it, otherwise append ".bak"
			strBakFile = m_strFilePath.substring(0, pos) + "_backup." + m_strFilePath.substring(pos+1);
		}
		else
		{
			strBakFile = m_strFilePath + ".bak";
		}
		PLFile pBackupFile = new PLFile(strBakFile);
		
		copyFile(pSourceFile, pBackupFile);
	}

	@Override
	public String getMarkedString() {
		return m_EditText.getMarkedString();
	}

	/**
	 * Moves key focus between action bar and text; outside touch mode the menu button takes focus.
	 */
	@Override
	public void setActionbarFocus(boolean isFocused) 
	{
		mKeyContoller.setActionBarFocus(isFocused);
		if (isFocused && !m_actionBar.m_btnMenu.isInTouchMode())
			m_actionBar.m_btnMenu.requestFocusFromTouch();
	}
	@Override
	public ImageView getMenuBtn() {
		return m_actionBar.m_btnMenu;
	}
	
	public ImageView getFormatIconBtn(){
		return m_actionBar.m_btnFormatIcon;
	}
	public void ShowIme(){
		EvUtil.showIme(m_EditText);
	}

	@Override
	public void dismissPopup() {
		if(m_optionMenu != null)
		    m_optionMenu.dismissPopupWindow();
		if(B2BConfig.USE_UserOptionMenu()){
		    
		    if(m_UserOptionMenu != null)
		        m_UserOptionMenu.dismissPopupWindow();
		}
	}
    
	/**
	 * Applies a save-as result: the new path replaces the old one in the open-file list, web sync
	 * fields are taken from the result or cleared, the file is recorded as recent, and the text is
	 * written by SaveProgress, type 1 (close afterwards) only for a new file with after-save 1.
	 */
	@Override
	public void setResultSaves(Intent i, Handler newOpenHandler) {

		mNewOpenHandler = newOpenHandler;
		String strOldPath = m_strFilePath;
		m_strFilePath = citrix.android.content.Intent.getStringExtra(i, "key_new_file");
		TextOpenFileList.updateTextOpenPathList(strOldPath, m_strFilePath);
		if(citrix.android.content.Intent.getStringExtra(i, "key_sync_file_path") != null )
		{				
		    m_webFilepath = citrix.android.content.Intent.getStringExtra(i, "key_sync_file_path");
		    m_webTargetId = citrix.android.content.Intent.getStringExtra(i, "key_sync_target_id");
		    m_webStorageId = citrix.android.content.Intent.getStringExtra(i, "key_sync_storage_id"); 
		    m_webServicetype = citrix.android.content.Intent.getIntExtra(i, "key_sync_service_type", -1);
		    m_bIsWebAccount = true;
		}
		else
		{
		    m_webAbsolutePath 	= null;
		    m_webFilepath 	= null;
		    m_webTargetId 	= null;
		    m_webFileId 		= null;
		    m_webStorageId 	= null;		
		    m_webContenetSrc= null;
		    m_webServicetype= 1;
		    m_bIsWebAccount = false;
		}

		if(m_webServicetype == -1)
            RecentFileManager.getInstance().InsertFileInfoToDB(getActivity(), m_strFilePath );	
		RecentFileManager.getInstance().InsertFileInfoToDB(getActivity(), m_strFilePath );
		
        if(m_EditText.isNewFile() && getAfterSave() == 1)
        {
            SaveProgress saveProgress = new SaveProgress(1);
            saveProgress.start();
        }
        else 
        {
            SaveProgress saveProgress = new SaveProgress(0);
            saveProgress.start();
        }
	}
	 
	@Override
	public RelativeLayout getTextEditorActionBar()
	{
		return m_actionBar.m_llActionBar;
	}
	
	protected Intent getSaveAsIntent() {
        return citrix.android.content.Intent.createObject( getActivity(), SaveAsEditActivity.class );
	}

	
	protected EditFindOptionMenu getEditFindOptionMenu(int buttonId) {
		EditFindOptionMenu findOptionMenu = null;
		findOptionMenu = new EditFindOptionMenu(getActivity(), this, buttonId);
		return findOptionMenu;
	}

    protected EditOptionMenu getEditOptionMenu(int buttonId) {
    	EditOptionMenu optionMenu = null;
    	optionMenu = new EditOptionMenu(getActivity(), this, buttonId);
    	return optionMenu;
    }

	/**
	 * values go to the dialog factory; the intent and request code are handed to the dialog after
	 * it is shown.
	 */
	public void onDialogWithIntent(PhDialogFactory.DialogType type, Intent i, int rc, Object... values)
    {
        mDialog = PhDialogFactory.newInstance(type, values);
        mDialog.show(getFragmentManager(), type.getString());
        mDialog.setIntent(i);
        mDialog.setRequestCode(rc);
    }
	
    public void onDialogWithIntentForFileInfo(PhDialogFactory.DialogType type, Intent i, Object... values)
    {
        mDialog = PhDialogFactory.newInstance(type, values);
        mDialog.show(getFragmentManager(), type.getString());
        mDialog.setIntent(i);
    }
    
    /**
     * Copies the display density into the resource metrics, then builds a fixed-width, full-height
     * sliding popup that takes focus and closes on outside touches; it is given an empty bitmap
     * background drawable.
     */
    protected void intiActionbarFileButton() {
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        Resources res = getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        metrics.density = dm.density;
        
        int width = (int) getResources().getDimensionPixelSize(R.dimen.actionbar_file_sliding_menu_width);
        mFileMenuPopupView = getActivity().getLayoutInflater().inflate(R.layout.actionbar_file_popupwindow, null);
        
     
        mFileMenuPopupWindow = new PopupWindow(mFileMenuPopupView,
            width, ViewGroup.LayoutParams.MATCH_PARENT);
        mFileMenuPopupWindow.setOutsideTouchable(true);
        mFileMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mFileMenuPopupWindow.setFocusable(true);
        mFileMenuPopupWindow.setAnimationStyle(R.style.sliding_animation);
        
    }
    
    /**
     * Builds three parallel lists (icons, labels, enabled flags) from mCmTxtFileMenu: row 0
     * always, rows 1 to 5 only with their feature on, and any custom left-menu entries just before
     * the last row. Enabled states come from the format icon menu's items, with save always
     * enabled for memory save.
     */
    protected void setActionbarFileListView() {
        ArrayList<Integer> imagesArray = new ArrayList<Integer>();
        ArrayList<String> textsArray = new ArrayList<String>();
        ArrayList<Boolean> menuEnabled = new ArrayList<Boolean>();
		for (int i = 0; i < mCmTxtFileMenu.length; i++) {
			if (i == 0) {
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				menuEnabled.add(true);
			} else if (i == 1 && (B2BConfig.USE_SaveMenu()) && (!B2BConfig.USE_ReadOnly()) && (CMModelDefine.B.HAS_EDITOR() == true)) {
				if (B2BConfig.isBlackBerryApp() && B2BConfig.isSaveBack())
					textsArray.add(getResources().getString(R.string.dm_save_back));
				else
					textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				menuEnabled.add(((B2BConfig.USE_MemorySave() && B2BConfig.USE_MemoryOpen()) || m_formaticonMenu.mSaveItem.isEnable()) ? true : false );
				continue;
			} else if (i == 2 && (B2BConfig.USE_SaveAsMenu()) && (CMModelDefine.B.HAS_EDITOR() == true)) {
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				menuEnabled.add(m_formaticonMenu.mSaveasItem.isEnable());
				continue;
			} else if (i == 3 && (B2BConfig.USE_SendDocument())) {
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				if(B2BConfig.isBlackBerryApp() && B2BConfig.getServiceListCount(getApplicationContext()) < 1)
					menuEnabled.add(false);
				else
					menuEnabled.add(m_formaticonMenu.mShareItem.isEnable());
				continue;
			} else if (i == 4 && (CMModelDefine.B.USE_PRINT())) {
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				menuEnabled.add(m_formaticonMenu.mPrintItem.isEnable());
				continue;
			} else if ( i == 5 && (B2BConfig.USE_InfoMenu())){
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
				imagesArray.add(mCmTxtFileMenu[i][0]);
				menuEnabled.add(true);
			} else if (i == 6){
                if(B2BConfig.USE_CustomMoreMenuLeft())
                {
    				ArrayList<IUserCustomMenuLeft.CustomMenuLeftInfo> clickMenuList = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenuLeft.getMenuList();
    			
                	if(clickMenuList != null)
                	{
                		for(IUserCustomMenuLeft.CustomMenuLeftInfo customMenuLeftInfo : clickMenuList)
                		{
                			textsArray.add(customMenuLeftInfo.getMenuName());
                			imagesArray.add(customMenuLeftInfo.getResId());
                			menuEnabled.add(true);
                		}
                	}
                }
                
				textsArray.add(getResources().getString(mCmTxtFileMenu[i][1]));
                imagesArray.add(mCmTxtFileMenu[i][0]);
                menuEnabled.add(true);
				continue;
			 }			
		}
        mFileMenuListView = (ListView) citrix.android.view.View.findViewById(mFileMenuPopupView,R.id.actionbar_file_listview);
        mFileMenuListView.setDividerHeight(0);
        mFileMenuListView.setFadingEdgeLength(0);
        
        ActionbarFileMenuAdapter adapter = new ActionbarFileMenuAdapter(getActivity(), imagesArray, textsArray, menuEnabled);
        mFileMenuListView.setAdapter(adapter);
        mFileMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Disabled entries ignore clicks. The action is chosen by label text, so entries
                // sharing a label run the same action.
                String strItem = mFileMenuListView.getItemAtPosition(position).toString();
                if(!menuEnabled.get(position))
                    return;
                if (mFileMenuPopupWindow != null)
                    mFileMenuPopupWindow.dismiss();

                if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[1][1]))
                        || (B2BConfig.isBlackBerryApp() && B2BConfig.isSaveBack()
                            && strItem.equalsIgnoreCase(getResources().getString(R.string.dm_save_back)))) {
                	setAfterSave(0);
                	onSave(null);
				}
				else if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[2][1])))
					showSaveActivity(1);
                else if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[3][1])))
                	onSendEmail();
                else if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[4][1])))
                    fileMenuPrint();
                else if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[5][1])))
                	fileOperationInfo();
			    else if (strItem.equalsIgnoreCase(getResources().getString(mCmTxtFileMenu[6][1]))){
			        // Exit: with edits in edit mode it saves and closes at once or asks, as the
			        // back key does; otherwise it finishes.
			        if(m_EditText.isChanged() && getViewMode() == 0)
			        {
			            if(mFileMenuPopupWindow != null)
                			mFileMenuPopupWindow.dismiss();

                		if((B2BConfig.USE_BackKey_Notification() && B2BConfig.notifyBackKeyStatus()) ||
                                B2BConfig.USE_AutoSaveInExit())
			            {
			                setAfterSave(1);
			                onSave(null);
			            }
			            else
			            	showSaveDialog();
			        }
			        else
			            finish();
                }
                
                if(B2BConfig.USE_CustomMoreMenuLeft())
                {
					ArrayList<IUserCustomMenuLeft.CustomMenuLeftInfo> clickMenuList = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenuLeft.getMenuList();
				
                	if(clickMenuList != null)
                	{
                		for(IUserCustomMenuLeft.CustomMenuLeftInfo customMenuLeftInfo : clickMenuList)
                		{
                			if(strItem.equalsIgnoreCase(customMenuLeftInfo.getMenuName()))
                			{
                		        InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenuLeft.onClickMenu(getActivity(), customMenuLeftInfo.getMenuName());
                			
                				break;
                			}
                		}
                	}
                }
            }
        });
	}

	/**
	 * Closes open menus, then prints through the print manager when that printing is enabled.
	 */
	void fileMenuPrint() {
		if (m_optionMenu != null) {
			if (m_optionMenu.isShowing())
				m_optionMenu.dismissPopupWindow();
		}
		if (m_formaticonMenu != null) {
			if (m_formaticonMenu.isShowing())
				m_formaticonMenu.dismissPopupWindow();
		}
		if (CMModelDefine.B.USE_GOOGLE_PRINT()) {
			mOfficePrintManager.print(getActivity(), m_EditText, m_strFilePath);
		}
	}

	/**
	 * When speech ends the main bar returns; if the action bar had been hidden, mode 5 hides it
	 * again.
	 */
	@Override
	public void onTTSDone() {
		setShowMode(1);
        if(m_actionBarParent.getVisibility()!=View.VISIBLE)
			setShowMode(5);
	}

    public IntentFilter getSdcardIntentFilter() {

        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        f.addDataScheme("file");
        return f;
    }

	public void setClipBoardData(String str) {
		m_EditText.setClipboardText(str);
	}

	/**
	 * Saves to the given path on a SaveProgress thread; the changed flag is cleared at once on the
	 * calling thread, before the save finishes.
	 */
	public void saveDocumentForOfficeAPI(String strFilePath) {
		m_strFilePath = strFilePath;
		new SaveProgress(0).start();
		m_EditText.setChanged(false);
	}

	public boolean getLandActionBar() {
		return m_bLandActionBar;
	}

	public EditActionBar getActionbar() {
		return m_actionBar;

	}

	// Hardware Key Event
	private class TextEditorKeyController {

		/**
		 * Routes hardware keys on the action bar to a small handler picked by the focused view's
		 * id; the handler's methods move focus along the bar. Returning true consumes the key, and
		 * false lets the default focus search run.
		 */
		private final int LEGACY_KEY_CTRL = 2;
		private final int METAKEY_CTRL_ON = 4096;

		private KeyEventable mKeyEventable;

		/**
		 * Attaches the one shared key listener to the bar's buttons and search boxes.
		 */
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
		 * Makes the bar buttons focusable and the text not (or the reverse), so D-pad keys move
		 * between buttons; the caret hides while the bar holds focus.
		 */
		public void setActionBarFocus ( boolean bFocus ) {
			m_actionBar.m_btnFind.setFocusable(bFocus);
			m_actionBar.m_btnProperties.setFocusable(bFocus);
			m_actionBar.m_btnFull.setFocusable(bFocus);
			m_actionBar.m_btnMenu.setFocusable(bFocus);
			m_actionBar.m_btnFindOption.setFocusable(bFocus);
			m_actionBar.m_btnFindPrevFind.setFocusable(bFocus);
			m_actionBar.m_btnFindNextFind.setFocusable(bFocus);
			m_actionBar.m_btnUndo.setFocusable(bFocus);
			m_actionBar.m_btnRedo.setFocusable(bFocus);
			m_actionBar.m_btnFormatIcon.setFocusable(bFocus);

			if(bFocus) {
				m_EditText.setCursorVisible(false);
				m_EditText.setFocusable(false);
			} else {
				m_EditText.setCursorVisible(true);
				m_EditText.setFocusable(true);
			}
		}

		/**
		 * True when any of the bar's main buttons holds focus; the search boxes and replace
		 * buttons are not checked.
		 */
		public boolean isActionBarFocused () {
			return m_actionBar.m_btnFind.isFocused() ||
					m_actionBar.m_btnProperties.isFocused() ||
					m_actionBar.m_btnFull.isFocused() ||
					m_actionBar.m_btnMenu.isFocused() ||
					m_actionBar.m_btnFindOption.isFocused() ||
					m_actionBar.m_btnFindPrevFind.isFocused() ||
					m_actionBar.m_btnFindNextFind.isFocused() ||
					m_actionBar.m_btnUndo.isFocused() ||
					m_actionBar.m_btnRedo.isFocused() ||
					m_actionBar.m_btnFormatIcon.isFocused();

		}


		/**
		 * Splits key events into down and up handling; other actions are not consumed.
		 */
		private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event)
			{

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					return onKeyDown(v, keyCode, event);
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					return onKeyUp(v, keyCode, event);
				}

				return false;
			}

			private boolean onKeyDown(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Ctrl is detected by comparing the masked meta state with 4096, the value of
				// META_CTRL_ON.
				boolean ctrl = ((event.getMetaState() & KeyEvent.META_CTRL_ON) == METAKEY_CTRL_ON);

				setKeyEventOwner (v);


				switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						result = mKeyEventable.onKeyCode(keyCode, event.getAction());
						break;

					// Down from the bar: with Ctrl or on a built-in keyboard the bar only releases
					// focus; otherwise a focused bar hands focus to the text, and other views ask
					// their handler.
					case KeyEvent.KEYCODE_DPAD_DOWN:
						boolean isBuiltIn = (event.getDeviceId() == KeyCharacterMap.BUILT_IN_KEYBOARD);

						if(ctrl || isBuiltIn) {
							setActionBarFocus(false);
							result = true;
						} else {
							if(isActionBarFocused()) {
								setActionBarFocus(false);
								m_EditText.requestFocus();
								result = true;
							} else {
								result = mKeyEventable.onKeyDown();
							}
						}
						break;

					case KeyEvent.KEYCODE_DPAD_LEFT:
							result = mKeyEventable.onKeyLeft();
						break;

					case KeyEvent.KEYCODE_DPAD_RIGHT:
							result = mKeyEventable.onKeyRight();
						break;

					case KeyEvent.KEYCODE_DPAD_UP:
							result = mKeyEventable.onKeyUp();
						break;

					case KeyEvent.KEYCODE_ALT_LEFT:
					case KeyEvent.KEYCODE_ALT_RIGHT:
						setActionBarFocus(false);
						break;
					default:
						break;
				}

				return result;
			}

		};

		/**
		 * Picks the handler for the view that got the key; for an id not listed the previous
		 * handler stays.
		 */
		private void setKeyEventOwner(View v) {

			final int ID = v.getId();

			if(ID == R.id.btnUndo)
				mKeyEventable = new UndoKeyEvent();
			else if(ID == R.id.btnRedo)
				mKeyEventable = new RedoKeyEvent();
			else if(ID == R.id.btnFind)
				mKeyEventable = new FindKeyEvent();
			else if(ID == R.id.btnProperties)
				mKeyEventable = new PropertiesKeyEvent();
			else if(ID == R.id.btnFull)
				mKeyEventable = new FullKeyEvent();
			else if(ID == R.id.btnMenu)
				mKeyEventable = new MenuKeyEvent();
			else if(ID == R.id.tvFormatIcon)
				mKeyEventable = new KeyEventable();
			else if(ID == R.id.btnFindOption)
				mKeyEventable = new FindOptionKeyEvent();
			else if(ID == R.id.edtFind)
				mKeyEventable = new FindEditKeyEvent();
			else if(ID == R.id.btnFindNextFind)
				mKeyEventable = new FindNextKeyEvent();
			else if(ID == R.id.btnReplaceOption)
				mKeyEventable = new ReplaceOptionKeyEvent();
			else if(ID == R.id.edtReplaceFind)
				mKeyEventable = new ReplaceFindEditKeyEvent();
			else if(ID == R.id.btnReplaceNextFind)
				mKeyEventable = new ReplaceNextKeyEventable();
			else if(ID == R.id.btnReplace)
				mKeyEventable = new ReplaceKeyEventable();
			else if(ID == R.id.edtReplace)
				mKeyEventable = new ReplaceEditKeyEvent();
			else if(ID == R.id.btnReplaceAll)
				mKeyEventable = new ReplaceAllKeyEventable();
		}

		/**
		 * Shortcuts fire on key up: Ctrl+Z and Ctrl+Y undo and redo when enabled, Ctrl or Shift
		 * with comma or period scale the text, Ctrl+S saves when changed, Ctrl+P prints, Ctrl+C,
		 * X, A and V copy, cut, select all and paste, Ctrl+F and Ctrl+H open find and replace, F10
		 * shows the edit popup at the origin and F12 opens Save As.
		 */
		private boolean onKeyUp(View v, int keyCode, KeyEvent event) {

			boolean result = false;
			boolean shift = (event.getMetaState() & KeyEvent.META_SHIFT_ON) == KeyEvent.META_SHIFT_ON;
			boolean ctrl = ((event.getMetaState() & KeyEvent.META_CTRL_ON) == METAKEY_CTRL_ON);

			setKeyEventOwner(v);

			switch (keyCode) {
				case KeyEvent.KEYCODE_Y:
					if(ctrl && m_actionBar.m_btnRedo.isEnabled())
						new UndoRedoProgress( false ).start();	// Redo
					break;

				case KeyEvent.KEYCODE_Z:
					if(ctrl && m_actionBar.m_btnUndo.isEnabled())
						new UndoRedoProgress( true ).start();		// Undo
					break;

				case KeyEvent.KEYCODE_COMMA:
					if(ctrl || shift)
						m_EditText.scaleEvent(false);
					break;

				case KeyEvent.KEYCODE_PERIOD:
					if(ctrl || shift)
						m_EditText.scaleEvent(true);
					break;

				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					result = mKeyEventable.onKeyCode(keyCode, event.getAction());
					break;

				case KeyEvent.KEYCODE_S:
					if(ctrl && m_EditText.isChanged())
						onSave( null );
					break;

				case KeyEvent.KEYCODE_P:
					if(ctrl) fileMenuPrint();
					break;

				case KeyEvent.KEYCODE_C:
					if(ctrl && m_EditText.isTextSelection()) m_EditText.onCopy();
					break;

				case KeyEvent.KEYCODE_X:
					if(ctrl && m_EditText.isTextSelection()) m_EditText.onCut();
					break;

				case KeyEvent.KEYCODE_A:
					if(ctrl && m_EditText.isSelectAllSupport())
						m_EditText.setSelection(0, m_EditText.getText().length());
					break;

				case KeyEvent.KEYCODE_F:
					if(ctrl) setShowMode(2);
					break;

				case KeyEvent.KEYCODE_H:
					if(ctrl) setShowMode(3);
					break;

				case KeyEvent.KEYCODE_V:
					if(ctrl) m_EditText.doPaste();
					break;

				case KeyEvent.KEYCODE_F10:
					m_EditText.showToastPopup(0.0f, 0.0f);
					break;

				case KeyEvent.KEYCODE_F12:
					showSaveActivity(1);
					break;

			}

			return result;
		}

		/**
		 * Default handler: left and right are not consumed, so the system moves focus; up and down
		 * are consumed, keeping focus inside the bar; enter is not consumed.
		 */
		private class KeyEventable {

			protected boolean onKeyRight() {
				return false;
			}

			protected boolean onKeyLeft() {
				return false;
			}

			protected boolean onKeyDown() {
				return true;
			}

			protected boolean onKeyUp() {
				return true;
			}

			protected boolean onKeyCode(int keyCode, int action) {
				return false;
			}
		}

		/**
		 * Left from the menu button goes to the full-screen button.
		 */
		private class MenuKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnFull.requestFocus();
				return true;
			}
		}

		/**
		 * The full-screen button sits between properties on the left and the menu on the right.
		 */
		private class FullKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnProperties.requestFocus();
				return true;
			}

			@Override
			protected boolean onKeyRight() {
				m_actionBar.m_btnMenu.requestFocus();
				return true;
			}
		}

		/**
		 * Properties sits between find on the left and full screen on the right.
		 */
		private class PropertiesKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				m_actionBar.m_btnFind.requestFocus();
				return true;
			}

			@Override
			protected boolean onKeyRight() {
				m_actionBar.m_btnFull.requestFocus();
				return true;
			}
		}

		/**
		 * Left from find goes to undo, or to the format icon when neither undo nor redo is
		 * enabled; when redo is enabled the default search picks the target.
		 */
		private class FindKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				if(m_actionBar.m_btnRedo.isEnabled() || m_actionBar.m_btnUndo.isEnabled()) {
					if(m_actionBar.m_btnRedo.isEnabled()) {
						return false;
					} else if(m_actionBar.m_btnUndo.isEnabled()) {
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
		 * Right from undo goes to find unless redo is enabled, in which case the default search
		 * runs.
		 */
		private class UndoKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyRight() {
				if(m_actionBar.m_btnRedo.isEnabled()) {
					return false;
				} else {
					m_actionBar.m_btnFind.requestFocus();
				}
				return true;
			}
		}

		/**
		 * Left from redo goes to the default search only when undo is enabled; otherwise it is
		 * swallowed.
		 */
		private class RedoKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				if(m_actionBar.m_btnUndo.isEnabled()) {
					return false;
				}
				return true;
			}
		}

		private class FindOptionKeyEvent extends KeyEventable {}

		/**
		 * Right from find next is swallowed.
		 */
		private class FindNextKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyRight() {
				return true;
			}
		}

		/**
		 * Down is consumed only while the replace button is disabled, so the default search moves
		 * down only when that button is usable.
		 */
		private class ReplaceOptionKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyDown() {
				return !m_actionBar.m_btnReplace.isEnabled();
			}
		}

		/**
		 * Left is swallowed; up goes to the default search.
		 */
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

		/**
		 * Down goes to the default search only when replace-all is enabled; right is swallowed.
		 */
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

		/**
		 * Right is swallowed; up goes to the default search.
		 */
		private class ReplaceAllKeyEventable extends KeyEventable {

			@Override
			protected boolean onKeyRight() {
				return true;
			}

			@Override
			protected boolean onKeyUp() {
				return false;
			}
		}

		/**
		 * Right from the find box goes to find previous by the default search when it is enabled,
		 * else to find next, else nowhere; enter and center are consumed.
		 */
		private class FindEditKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyRight() {

				if(m_actionBar.m_btnFindPrevFind.isEnabled()) {
					return false;
				} else {
					if(m_actionBar.m_btnFindNextFind.isEnabled())
						m_actionBar.m_btnFindNextFind.requestFocus();
					else
						return true;
				}
				return true;
			}

			@Override
			protected boolean onKeyCode(int keyCode, int action) {
				return true;
			}
		}

		/**
		 * Right goes to the default search only when replace-next is enabled; down is not consumed
		 * and enter is.
		 */
		private class ReplaceFindEditKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyRight() {
					return !m_actionBar.m_btnReplaceNextFind.isEnabled();
			}

			@Override
			protected boolean onKeyCode(int keyCode, int action) {
				return true;
			}

			@Override
			protected boolean onKeyDown() {
				return false;
			}
		}

		/**
		 * Left and right go to the default search only when replace and replace-all are enabled;
		 * up is not consumed and enter is.
		 */
		private class ReplaceEditKeyEvent extends KeyEventable {

			@Override
			protected boolean onKeyLeft() {
				return !m_actionBar.m_btnReplace.isEnabled();
			}

			@Override
			protected boolean onKeyRight() {
				return !m_actionBar.m_btnReplaceAll.isEnabled();
			}

			@Override
			protected boolean onKeyCode(int keyCode, int action) {
				return true;
			}

			@Override
			protected boolean onKeyUp() {
				return false;
			}
		}


	}


    /**
     * The constructor runs on the caller's thread: it shows the saving dialog, whose dismissal
     * refreshes the thumbnail, and when configured broadcasts the path to the media database,
     * directly in fragment builds or after 300 ms otherwise. run writes the text, updates path
     * state through saveFile, then finishes on the UI thread.
     */
    private class SaveProgress extends Thread{
        private ProgressDialog pd = null;
        /**
         * 1 closes the editor after a successful save, 3 keeps the current bar, any other value
         * returns to the main bar.
         */
        private int type = 0;
        SaveProgress(int t){
            type= t;

            if(B2BConfig.USE_SaveProgress())
            {
                pd =DlgFactory.getInstance().createSimpleProgressDlg(TextEditorFragment.this.getActivity(), 0,R.string.dm_progress_saving);
                pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    	insertThumbnail();
                    }
                });
                pd.setCancelable(false);
                pd.setCanceledOnTouchOutside(false);
                pd.show();
            }

            if(B2BConfig.USE_MediaDBBroadCast())
            {
                if(CMModelDefine.B.USE_FRAGMENT())
                {
                    onMediaDBBroadCast(m_strFilePath);
                }
                else
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onMediaDBBroadCast(m_strFilePath);
                        }
                    }, 300);
                }
            }

            if(B2BConfig.USE_SaveProgress())
            {
                m_EditText.setLoadingProgress(true);
            }
        }

        public void run(){
            boolean result = true;
            int afterSave = getAfterSave();

            // After-save 0 and 2 save normally, 1 saves with the third flag set and 3 with the
            // fourth; other values write nothing and leave result true, so saveFile still runs.
            switch(afterSave)
            {
            case 0:
            case 2:
                result = m_EditText.saveProcess(m_strFilePath, true, false, false);
                break;
            case 1:
                result = m_EditText.saveProcess(m_strFilePath, true, true, false);
                break;
            case 3:
                result = m_EditText.saveProcess(m_strFilePath, true, false, true);
                break;
            default:
                break;
            }

            if(result)
                TextEditorFragment.this.saveFile(m_strFilePath);

            final boolean saveResult = result;

            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    if(B2BConfig.USE_SaveProgress())
                        pd.dismiss();
                    if(type!=3)
                        setShowMode(1);

                    if(B2BConfig.USE_SaveProgress())
                        m_EditText.setLoadingProgress(false);

                    // The backup, caller notification and size checks run after every save,
                    // whether it succeeded or not.
                    makeBackupFile();

                    if(saveResult && type==1){
                        if(B2BConfig.isBlackBerryApp()){
                            B2BConfig.setICCEvent();
                        }
                        finish();
                    }

                    if(mNewOpenHandler != null) {
                        mNewOpenHandler.sendEmptyMessage(1);
                    }

                    if(!m_EditText.isNewFile() && mInternalCmdType == 1)
                    {
                        mInternalCmdType = 0;
                    }

                    // Files at or above the size limit (5 MB unless configured) switch to view mode
                    PLFile file = new PLFile(m_strFilePath);
                    if(file.exists())
                    {
                        int configMaxSize = B2BConfig.USE_TxtSizeLimit();
                        if(configMaxSize==-1)
                            configMaxSize = 5;
                        if(file.length()>=configMaxSize*1024*1024)
                        {
                            setViewMode(2);
                            setOver5mb(true);
                        }
                        else if(B2BConfig.USE_ReadOnly())
                        {
                            setViewMode(2);
                        }
                    }

                    // A user option menu waiting on this save runs now.
                    if(B2BConfig.USE_UserOptionMenu()&&mSelectedUserOptionMenu!=null)
                    {
                        TextEditorFragment.this.runUserOptionMenu(mSelectedUserOptionMenu);
                        mSelectedUserOptionMenu=null;
                    }
                }
            });

            // SDK save and secure callbacks are posted to mHandler; the secure callback reports
            // OPEN_IN for a temporary save (after-save 3) and SAVE for any other.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
		    if(B2BConfig.USE_SaveCallBack())
            {
                InterfaceManager.getInstance().getSdkInterface().mISaveCallBack.OnSave(m_strFilePath);
            }
            if(B2BConfig.USE_ISecureCallBack()){
                if(TextEditorFragment.this.getAfterSave()==3)
                {
                    InterfaceManager.getInstance().getSdkInterface().mISecureCallBack.callISecure(ISecureCallBack.CALLBACK_TYPE.OPEN_IN);
                }
                else
                {
                    InterfaceManager.getInstance().getSdkInterface().mISecureCallBack.callISecure(ISecureCallBack.CALLBACK_TYPE.SAVE);
                }
            }
                }
            });
        }
    }

    /**
     * Runs one undo or redo step off the UI thread. The caret end before the step and the position
     * it returns (-1 for none) let undoRedoViewProcess place the caret; the buttons are refreshed
     * afterwards.
     */
    private class UndoRedoProgress extends Thread{
        private ProgressDialog pd = null;
        private int pos;
        private int startPos;
        private boolean undo;
        UndoRedoProgress(boolean undo){
            this.undo = undo;

            pd =DlgFactory.getInstance().createSimpleProgressDlg(TextEditorFragment.this.getActivity(), 0, R.string.dm_undo);
            pd.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            if(undo) pd.setMessage(getResources().getString(R.string.dm_undo));
            else     pd.setMessage(getResources().getString(R.string.dm_redo));
            pd.show();
            m_EditText.setLoadingProgress(true);
        }

        public void run(){

            startPos=m_EditText.getSelectEnd();

            if(undo) pos=m_EditText.undo();
            else pos=m_EditText.redo();
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    if(pos!=-1)
                        m_EditText.undoRedoViewProcess(startPos, pos);
                    undoredoStateChange();
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            });

        }
    }

    /**
     * Replace-all on a worker thread. A run that hit the 100 cap shows the block and position
     * where it stopped with a limit message; otherwise block 0 is shown with the replacement
     * count, or a not-found message when the count is 0.
     */
    private class ReplaceAllProgress extends Thread{
        private ProgressDialog pd = null;

        ReplaceAllProgress(){

            pd =DlgFactory.getInstance().createSimpleProgressDlg(TextEditorFragment.this.getActivity(), 0,R.string.dm_replace);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            m_EditText.setLoadingProgress(true);
            m_EditText.requestFocus();
            m_EditText.hideSoftKeyboard();
        }

        public void run(){
            replaceAllText(m_actionBar.m_edtReplaceModeSearch.getText().toString(), m_actionBar.m_edtReplaceModeReplaceWord.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord);

            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    if(m_nReplaceCnt>=100){
                        m_EditText.loadBlock(m_nFindBlock, false);
                        m_EditText.setSelection(m_nFindBeginPos);
                        ToastManager.INSTANCE.onMessage(TextEditorFragment.this.getActivity(), R.string.dm_replaceall_limit);
                    }else{
                        m_EditText.loadBlock(0, false);
                        if(m_nReplaceCnt==0)
                        {
                            ToastManager.INSTANCE.onMessage(TextEditorFragment.this.getActivity(), R.string.dm_result_search_fail);
                        }
                        else
                        {
                            String strMsg = String.format(getResources().getString(com.privenex.polarisoffice6.R.string.te_replacementcompleted), m_nReplaceCnt);
                            ToastManager.INSTANCE.onMessage(TextEditorFragment.this.getActivity(), strMsg);
                        }
                    }
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            });
        }
    }

    /**
     * The constructor replaces the current match on the UI thread, then run looks for the next
     * one. mFindEnd stays true only when a replacement happened and no further match exists, which
     * makes replaceViewProcess show the end-of-search message.
     */
    private class ReplaceProgress extends Thread{
        private ProgressDialog pd = null;
        private int nOffset = -1;
        private boolean mFindEnd = false;

        ReplaceProgress(){

            pd =DlgFactory.getInstance().createSimpleProgressDlg(TextEditorFragment.this.getActivity(), 0,R.string.dm_replace);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            m_EditText.requestFocus();
            m_EditText.hideSoftKeyboard();
            mFindEnd = replaceText(m_actionBar.m_edtReplaceModeSearch.getText().toString(),
            		 			   m_actionBar.m_edtReplaceModeReplaceWord.getText().toString(),
                                   m_bFind_MachCase,
                                   m_bFind_MachWholeWord);
            m_EditText.setLoadingProgress(true);
        }

        public void run(){
            nOffset = findNextText(m_actionBar.m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);

            if (mFindEnd && nOffset != -1) {
                mFindEnd = false;
            }

            m_Handler.post(new Runnable() {

                @Override
                public void run() {
                    // A match in another block is turned into a file offset, the buffer around
                    // that block is loaded, and the offset is mapped back to the block that holds
                    // it before that block is loaded.
                    if(m_EditText.getCurBlock()!=m_nFindBlock)
                    {
                        nOffset = m_EditText.getBlockOffsetInFile(m_nFindBlock) + nOffset;
                        m_EditText.setCurBlock(m_nFindBlock);
                        m_EditText.loadBuffer();
                        int index = m_EditText.getBlockIndexFromOffset(nOffset);
                        if (index != m_nFindBlock)
                            m_nFindBlock = index;
                        nOffset = m_EditText.getBlockOffsetFromOffset(nOffset);
                        m_EditText.loadBlock(m_nFindBlock, false);
                    }

                    if(B2BConfig.USE_UserInteraction_Notification()){
                        B2BConfig.notifyUserInteraction();
                    }
                }
            });

            m_Handler.post(new Runnable() {

                @Override
                public void run() {
                    replaceViewProcess(m_actionBar.m_edtReplaceModeSearch.getText().toString(), nOffset, false, mFindEnd);
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            });
        }
    }

    /**
     * Mode 0 searches forward with the find box, 1 backward, 2 forward with the replace search
     * box. Cancelling the dialog sets the stop flag that ends the block loops, and a word with
     * special characters turns whole-word matching off. The match block is loaded first; the
     * selection is applied 500 ms later on the UI thread.
     */
    private class FindProgress extends Thread{
        private ProgressDialog pd = null;
        private int nOffset = -1;
        private int nMode=0;

        FindProgress(int mode){
            nMode=mode;
            pd =DlgFactory.getInstance().createSimpleProgressDlg(TextEditorFragment.this.getActivity(), 0,R.string.dm_progress_searching);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            m_EditText.setFlingFlag(false);
            m_EditText.loadBuffer();
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    setFindStopflag(true);
                }
            });
            m_EditText.setLoadingProgress(true);
            m_EditText.requestFocus();
            m_EditText.hideSoftKeyboard();
        }

        public void run(){
            if(hasSpecialCharacter(m_actionBar.m_edtFindModeSearch.getText().toString()))
            {
                m_bFind_MachWholeWord = false;
            }

            switch(nMode)
            {
            case 0:
                nOffset = findNextText(m_actionBar.m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
                break;
            case 1:
                nOffset = findPreText(m_actionBar.m_edtFindModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, false);
                break;
            case 2:
                nOffset = findNextText(m_actionBar.m_edtReplaceModeSearch.getText().toString(), m_bFind_MachCase, m_bFind_MachWholeWord, true);
                break;
            }

            m_Handler.post(new Runnable() {

                @Override
                public void run() {
                    if(m_EditText.getCurBlock()!=m_nFindBlock)
                        m_EditText.loadBlock(m_nFindBlock, false);

                    if(B2BConfig.USE_UserInteraction_Notification()){
                        B2BConfig.notifyUserInteraction();
                    }
                }
            });

            m_Handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch(nMode)
                    {
                    case 0:
                        findNextViewProcess(nMode, m_actionBar.m_edtFindModeSearch.getText().toString(), nOffset, true);
                        break;
                    case 1:
                        findPrevViewProcess(m_actionBar.m_edtFindModeSearch.getText().toString(), nOffset);
                        break;

                    case 2:
                        findNextViewProcess(nMode, m_actionBar.m_edtReplaceModeSearch.getText().toString(), nOffset, true);
                        break;
                    }
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                }
            }, 500);
        }
    }

    /**
     * Temporary save for the send flow: onPreExecute shows the dialog and updates path state
     * through saveFile on the UI thread, doInBackground writes the copy with the fourth flag set,
     * and onPostExecute marks the save done, re-enters the send flow and applies the same
     * post-save checks as SaveProgress.
     */
    private class TempSaveForTransferFileService extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pd = null;

        @Override
        protected void onPreExecute(){
            pd =new ProgressDialog(TextEditorFragment.this.getActivity(), CMModelDefine.I.DIALOG_THEME());
            pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                	insertThumbnail();
                }
            });
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage(getResources().getString(R.string.dm_progress_saving));
            pd.show();
            saveFile(m_strFilePath);
            m_EditText.setLoadingProgress(true);
            super.onPreExecute();
        }
        @SuppressLint("WrongThread")
        @Override
        protected Void doInBackground(Void... params) {
            m_EditText.saveProcess(m_strFilePath, true, false, true);
            return null;
        }

        protected void onPostExecute(Void unused) {
            isDoneSaveProcess = true;
            onSendFileToGood(null);

            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    pd.dismiss();
                    m_EditText.setLoadingProgress(false);
                    makeBackupFile();

                    if(mNewOpenHandler != null) {
                        mNewOpenHandler.sendEmptyMessage(1);
                    }
                    if(!m_EditText.isNewFile() && mInternalCmdType == 1)
                    {
                        mInternalCmdType = 0;
                    }

                    PLFile file = new PLFile(m_strFilePath);
                    int configMaxSize = B2BConfig.USE_TxtSizeLimit();
                    if(configMaxSize==-1){
                        configMaxSize = 5;
                    }
                    // Like the save thread and the open check, a file of exactly the limit
                    // (5242880 bytes at the default 5) switches to view mode.
                    if(file.exists() && file.length()>=configMaxSize*1024*1024)
                    {
                        setViewMode(2);
                        setOver5mb(true);
                        showOver5mbMsg();
                    }
                    else if(B2BConfig.USE_ReadOnly())
                    {
                        setViewMode(2);
                    }
                }
            });
            super.onPostExecute(unused);
        }
    }
}
