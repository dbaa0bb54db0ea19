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

public class TextEditorFragment extends TextViewFragment implements TEConstant.Flag, EvBaseE.PopupDialogEventType, View.OnClickListener, View.OnTouchListener,
		TEConstant.Size,SdCardListener, TEConstant.Path, TEConstant.StringReference, PolarisOfficeOpenInfoInterface.TextOpenInfoInterface, TextEditorInterface {

	private static final int TEXT_INTERFACEHANDLE = 123456789;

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

	protected Handler m_ScrollThumbHandler = null;
	protected Runnable m_ScrollThumbThread = null;
	protected int m_nScrollThumbPos = 0;
	protected Handler m_Handler = null;
	protected ToastPopup m_menuPopup = null;
	protected EditOptionMenu m_optionMenu = null;
	protected EditOptionMenu m_formaticonMenu = null;
	protected EditOptionMenu m_UserOptionMenu = null;
	protected EditFindOptionMenu m_findopMenu = null;
	protected EditFindOptionMenu m_replaceopMenu = null;
	protected SdCardEvent m_oSDReceiver = null;

	private TimerTask mForeTimer = null;
	private boolean mBackground=false;

	private boolean m_bLandActionBar = true;

	private boolean m_bSaved = false;
	private boolean m_bOrgSaved = false;
	private String strOriginalFileFullPath;
	private String strOriginalFileName;

	private boolean m_bBeforeChange = false;
	private boolean m_bOrgChanged = false;

	private TextEditorKeyController mKeyContoller;
	protected TTSManager m_TTSmanager;

	private int m_nLocaleType = 0;
	private int m_sizequickthumbsize = 98;

	private Context mContext = null;

	/*
	 * gesture
	 */
	protected GestureDetector.SimpleOnGestureListener mGestureListener = null;
	protected GestureDetector mDetector = null;
	protected View.OnTouchListener mTouchListener = null;
	protected ViewSwitcher mViewSwitcher = null;

	private int m_lastCaret = 0;
	private boolean m_bFindAtLeastOneWord = false;
	private boolean m_backKeyCustomSave = false;

	private boolean m_bByMultipleLauncher = false;
	private Handler mNewOpenHandler=null;
	private boolean mbFinishCalled = false;

	private Handler m_Qshandler;
	private Runnable m_Qsrunnable;
	private int m_nQsPos;
	private int m_nQsEditHeight;

	private int m_nFindFirstPos;

	private boolean m_bFind_MachCase = false;
	private boolean m_bFind_MachWholeWord = false;

	private boolean m_bFindDirect;

	private boolean m_bEdtReplaceFindText = false;
	private boolean m_bEdtReplaceText = false;
	private boolean m_bEdtFindText = false;

	// Find
	private String m_Findedt = "";
	private int m_FindedtPosition = 0;
	// Replace
	private String m_ReplaceedtFind = "";
	private int m_ReplaceedtFindPosition = 0;
	private String m_ReplaceedtReplace = "";
	private int m_ReplaceedtReplacePosition = 0;

	private boolean m_bFindSuccess = false;
	private String m_strFind = "";
	private String mFindText = "";

	private int m_nReplaceCnt = 0;
	private int m_nFindBeginBlock;
	private int m_nFindBeginPos;
	private int m_nFindBlock;

	private final int[][] mCmTxtFileMenu = {
			{R.drawable.filemenu_ico_close_selector, R.string.no_string_empty},
			{R.drawable.filemenu_ico_save_selector, R.string.dm_save},
			{R.drawable.filemenu_ico_saveas_selector, R.string.dm_save_as},
			{R.drawable.filemenu_ico_share_selector, R.string.cm_btn_send},
			{R.drawable.filemenu_ico_print_selector, R.string.dm_print},
			{R.drawable.filemenu_ico_info_selector, R.string.cm_information},
			{R.drawable.filemenu_ico_exit_selector, R.string.bc_tooltip_close},
	};

	private PopupWindow mFileMenuPopupWindow;

	private View mFileMenuPopupView;
	private ListView mFileMenuListView;
	private boolean isDoneSaveProcess = false;

	private String GDServiceID = null;
	private long mSdkInterfaceId = 0L;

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

	private String mSelectedUserOptionMenu = null;

	private PhBaseDialog.DialogResultIntentListener mDialogResultIntentListener = new PhBaseDialog.DialogResultIntentListener() {
		@Override
		public void onDialogResult(int requestCode, int resultCode, Intent intent) {
			// Only request 12 with result -1, which is Activity.RESULT_OK, is treated as a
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

	private void checkForeground(){
		if (mForeTimer == null) {
			// The null check makes sure only one polling task is scheduled, even if this method is
			// called more than once.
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
			// run on its thread, not on the timer thread. The Timer itself is never kept, so
			// onDestroy can only cancel the task.
			new Timer().schedule(mForeTimer, 500, 1000);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {

		if (!B2BConfig.isBlackBerryApp()) { // BB
			// The SDK interface id is captured before super.onCreate. onDestroy compares against
			// it so that, in library mode, the shared InterfaceManager is released only by the
			// editor that created it.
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

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState )
	{
		return inflater.inflate(R.layout.te_textmain, container, false);
	}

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
		if( m_EditText.isNewFile() == false && mContentSearchWord != null ) {
			mIsContentSearch = true;
		}

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction( Intent.ACTION_SCREEN_OFF );
		iFilter.addAction( Intent.ACTION_SCREEN_ON );

		mKeyContoller = new TextEditorKeyController();

		FileUtils.makeDirectory( CMDefine.OfficeDefaultPath.TEMP_PATH, false,getActivity() );

		if( !B2BConfig.isLibraryMode ) {
			((PolarisApplication) getApplication()).setOpeninfoItem(this, TEXT_INTERFACEHANDLE, mInternalCmdType);
		}
		m_EditText.addOnLayoutChangeListener( mOnLayoutChangeListener );
		mOfficePrintManager = OfficePrintManager.getInsTance();

        // onPostCreate is called by hand here, after the file is opened and the controls exist,
        // because it needs m_EditText, m_actionBar and m_Handler.
        onPostCreate(savedInstanceState);
	}

    protected void onPostCreate(Bundle savedInstanceState) {
        // The change flag is reset after loading, so the content just opened does not count as an
        // unsaved edit.
        m_EditText.setChanged( false );

        if( !m_bLandActionBar ) {
            int[] displaySize = getDisplaySize();
            // When the action bar is not kept in landscape, it is shown only while the display is
            // taller than it is wide.
            if( displaySize[0] < displaySize[1] )
                m_actionBar.setVisibility( View.VISIBLE );
            else
                m_actionBar.setVisibility( View.GONE );
        }

        m_nEncoding = RuntimeConfig.getInstance().getIntPreference(getActivity(), 23, -1);

        // Thumb position Thread
        setScrollThumbTimer();

        if( m_EditText.isNewFile() )
            m_EditText.setBackgroundTheme(0);

        // The switch to the editing view is delayed 100 ms and happens only when the file is
        // within the 5 MB limit, read-only mode is off and the model has an editor. scrollBy(0, 1)
        // nudges the view so it refreshes before taking focus.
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

	@Override
	protected void setViewMode(int nViewMode) {

		m_ViewMode = nViewMode;
		m_actionBar.setViewMode(m_ViewMode);

		// Mode 0 is editing, with the cursor and soft keyboard shown. Modes 1 and 2 hide both. Any
		// other value only updates the action bar.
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

	private void setDisplayType() {
		final Bitmap quickThumbnailBmp = BitmapFactory.decodeResource( getResources(), R.drawable.quick_scroll_n );
		// If the thumb drawable cannot be decoded, the bitmap is null and getHeight throws. The
		// size then falls back to the default of 98 px.
		try {
			int nQuickHeight = quickThumbnailBmp.getHeight();
			m_sizequickthumbsize = nQuickHeight;
		} catch( NullPointerException e ) {
			m_sizequickthumbsize = 98;
		}
	}

	@Override
	public void insertThumbnail() {

		if( !B2BConfig.USE_ThumbnailDB() ) {
			return;
		}

		// Closing the document state prepares the view before its drawing cache is captured. The
		// cursor is turned back on at the end, but only in edit mode.
		m_EditText.prepareDocumentClose();
		float nThumbHeight;
		float nThumbWidth;

		ThumbnailManager manager = null;
		if( CMModelDefine.B.USE_FRAGMENT() ) {
			// In fragment mode, the application context is cached in mContext and reused when the
			// activity is gone. If no context is ever found, the manager stays null and the
			// database insert is skipped.
			if(getActivity() != null && Activity.getApplicationContext(getActivity()) != null) {
				mContext = Activity.getApplicationContext(getActivity());
			}
			if(mContext != null) {
				manager = ThumbnailManager.getInstance(mContext);
			}
		} else {
			manager = ThumbnailManager.getInstance(Activity.getApplicationContext(getActivity()));
		}

				float nEditHeight = m_EditText.getHeight();

				m_EditText.buildDrawingCache();

				try {
					Bitmap cacheBmp = EditText.getDrawingCache(m_EditText);
					nThumbHeight = Math.min(nEditHeight, Utils.dipToPixel(this, 212.0f));
					// 0.6855346 is the width-to-height ratio of the thumbnail. For example, a
					// height of 212 px gives a width of about 145 px. The height is capped at 212
					// dip or the editor's own height.
					nThumbWidth = nThumbHeight * 0.6855346f;

					int orientation = getResources().getConfiguration().orientation;
					Bitmap cropBmp;

					// The crop is a strip taken from the top-left corner, using the same ratio. In
					// portrait, the crop height is the bitmap's width. In landscape, it is the
					// bitmap's height. If the crop would fall outside the bitmap, the whole bitmap
					// is used instead.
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
					ToastManager.INSTANCE.onMessage(this, R.string.cm_not_enough_memory);
				}
				catch( Exception e ) {
					CMLog.trace( new Throwable().getStackTrace() );
				}
		if( getViewMode() == 0 )
			m_EditText.setCursorVisible( true );
	}

	@Override
	public void finish() {
		mIsContentSearch = false;
		mbFinishCalled = true;

		// Temp files are removed only on a plain close. A close started by the multiple launcher
		// keeps them, because another document is about to open.
		if(!m_bByMultipleLauncher && B2BConfig.Delete_TempFolder() && !B2BConfig.isLibraryMode) {
			FileUtils.deleteDirectory(getFilesDir(), false );
		}

		if( !B2BConfig.isLibraryMode ) {
			((PolarisApplication) getApplication()).setOpeninfoItem(null, 0, mInternalCmdType);
		}

		if( B2BConfig.USE_EditCheck_Notification() ) {
			B2BConfig.notifyDocEditStatus(B2BUtils.mIsEdited);
		}

		// The edited flag is static, so it is reset here for the next document once it has been
		// reported.
		if( B2BUtils.mIsEdited ) {
			B2BUtils.mIsEdited = false;
		}

		super.finish();
	}

	@Override
	public void fisnishbyMultipleLauncher(int nextINTCMD, Handler handler) {
		mNewOpenHandler = handler;
		// A CLOSE broadcast carrying the next command is sent first. The flag is set before
		// finish() so that finish keeps the temp folder.
		Intent intent = citrix.android.content.Intent.createObject();
		citrix.android.content.Intent.setAction(intent, "com.privenex.polarisoffice7.CLOSE");
		citrix.android.content.Intent.putExtra(intent, "INTCMD", nextINTCMD);
		sendBroadcast(intent);
		m_bByMultipleLauncher = true;
		finish();
	}

	@Override
	public void onDestroy() {

		mDialog = null;
		// Text info and content are saved first, while m_EditText and the file path are still
		// valid, before any receivers or native handles are released.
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


		if( InterfaceManager.getInstance().isMemoryOpen() ) {
			EvInterface.getInterface().IReleaseMFileManager();

			EvInterface ev = EvInterface.getInterface();
			long handle = ev.getNativeInterfaceHandle();
			// A handle of 0 means there is no native interface. It is zeroed after deletion so it
			// is never freed twice.
			if( handle != 0 ) {
				ev.deleteInterfaceHandle(handle);
				ev.setNativeInterfaceHandle(0);
			}
		}

		if(B2BConfig.USE_OfficeResume()){
			if (mForeTimer != null)
				mForeTimer.cancel();
		}
		if (B2BConfig.isLibraryMode) {
			long sdk_interfaceId = InterfaceManager.getInstance().getSdkInterfaceId();
			if (mSdkInterfaceId == sdk_interfaceId) {
				InterfaceManager.releaseInstance();
			}
		}

		super.onDestroy();

		// Font size and encoding preferences are written only if they changed. This uses the same
		// keys, 21 and 23, that are read elsewhere.
		if( mIsChangedFontSizePref ) {
			RuntimeConfig.getInstance().setIntPreference(getActivity(), 21, mTempPreferenceFontSize);
		}

		if( mIsChangedTextEncodingPref ) {
			RuntimeConfig.getInstance().setIntPreference(getActivity(), 23, mTempPreferenceTextEncoding);
		}

		// If finish() already cleared the open info, it is not cleared a second time.
		if( !B2BConfig.isLibraryMode && !mbFinishCalled ) {
			((PolarisApplication) getApplication()).setOpeninfoItem( null, 0, mInternalCmdType );
		}

		if( mNewOpenHandler != null ) {
			// The launcher that asked for this close gets message 2 after 300 ms, to open the next
			// document. The handler is cleared so it is sent only once.
			mNewOpenHandler.sendEmptyMessageDelayed( 2, 300 );
			mNewOpenHandler	= null;
		}

		if( B2BConfig.isBlackBerryApp() ) {
			B2BConfig.setICCEvent();
		}

        // This editor is unregistered last, so the manager holds no reference to a destroyed
        // fragment.
        ActFragManager.getInstance().setCurrentTextEditor(null);
	}

}
