/*
 * Provides the shared base for document viewer fragments. It takes the single EvInterface engine
 * at construction and wires the screen view, action bar and slide animations once the activity
 * exists. It closes the engine at most once, through either finish() or onDestroy():
 * mbFinishCalled is the shared state that stops the second path from closing it again, and
 * mEvInterface is nulled after teardown. Handle switching lets viewers share one engine by
 * pointing it at this viewer's native handle. When the resume option is on, a timer polls the
 * office activity count and posts pause/resume callbacks to the SDK interface.
 */
package com.privenex.office.baseframe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.privenex.PolarisApplication;
import com.privenex.base.CMLog;
import com.privenex.common.dialog.ConfigurationChangeNotifier;
import com.privenex.define.CMDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.baseframe.gesture.PhGestureEditCtrlFunction;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhBaseActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBarFunction;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewExtInfo;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.EvBaseViewerFunction;
import com.privenex.office.docview.view.EvGestureCallback;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.PhExternalClassUtil;
import com.privenex.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * EvBaseViewerFragment
 * Document Base Fragment
 * 
 */
abstract public class EvBaseViewerFragment extends DocumentFragment implements EvBaseViewerFunction, EvGestureCallback
{
    private final String LOG_CAT = "EvBaseViewerFragment";

	protected static final String dialogId = "DIALOG_ID";
	protected static final int HANDLE_MODE_CLOSE_DIALOG = 3;
	protected static final int HANDLE_MODE_PASSWORD_OPEN = 6;


	/**
	 * Public readiness flag for inserting a freeform shape, read back through
	 * isInsertFreeformShapeReady(); nothing in this class sets it.
	 */
	public boolean mbInsertFreeformShapeReady = false;
	/**
	 * Engine facade from EvInterface.getInterface(); finish() and onDestroy() set it to null after
	 * closing the document, so every later use must null-check it.
	 */
	public EvInterface mEvInterface = null;
	protected EvBaseView mView = null;
	protected MainLinearLayout mMainLinearLayout = null;
	
	/**
	 * Id of the InterfaceManager SDK interface captured in onCreate, left 0 when the app-type
	 * check there skips it. It is saved in the instance state and compared in onDestroy so that
	 * only the owning viewer releases the manager.
	 */
	private long	mSdkInterfaceId = 0;
	/**
	 * Bound to the Looper of the thread that builds the fragment; the timer thread posts its SDK
	 * callbacks through it.
	 */
	private Handler mHandler = new Handler();
	private TimerTask mForeTimer = null;
	private Timer mForeTimerThread = null;
	/**
	 * Last state reported to the SDK resume listener, so onOfficePause and onOfficeResume fire
	 * only when the state flips, not on every timer tick.
	 */
	private boolean mBackground = false;
	/**
	 * Set by finish() before the engine is closed; onDestroy reads it to skip a second engine
	 * teardown and recent-file reset.
	 */
	protected boolean mbFinishCalled = false;
	private boolean mbScroll = true;
    protected MainInlineMenu     mViewerInlineMenu   = null;
	/**
	 * Region set by callers for motion events; stays null until setMotionEventRect is called.
	 */
	private Rect  mRect = null;

	/* Configuration OBServer */
	public ConfigurationChangeNotifier mConfigurationChangeNotifier = null;
	
	/* Panel Animation */
	protected TranslateAnimation	mPanelShowAnimation	= null;
	/**
	 * Hide animation mirrors the show one; both are built in onActivityCreated, so they are null
	 * before then.
	 */
	protected TranslateAnimation	mPanelHideAnimation	= null;
	/**
	 * Duration in milliseconds shared by both panel animations.
	 */
	protected final int				SHOW_ANIMATION_DURATION = 300;	
	
	/**
	 * Constructor
	 */
	public EvBaseViewerFragment()
	{
        // Engine and notifier exist from construction, before any lifecycle call, so observers can
        // register early.
        this.mEvInterface = EvInterface.getInterface();
        this.mConfigurationChangeNotifier = new ConfigurationChangeNotifier();
	}
	
	@Override
	public void onPause()
	{
		// Stops a pending switch toast so it is not shown over another screen; getMainActionBar()
		// is null for non-edit action bars.
		if( getMainActionBar() != null )
			getMainActionBar().cancelSwitchToast();
		super.onPause();
	}
	
    /**
     * The SDK id is read before super.onCreate so it is already set if the base class saves or
     * restores state during creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// blackberry 예외 처리
    	if( B2BConfig.isBlackBerryApp() == false )
    		mSdkInterfaceId = InterfaceManager.getInstance().getSdkInterfaceId();    	
    	super.onCreate(savedInstanceState);

        // Registers this fragment as the active viewer; finish() and onDestroy() clear it again.
        ActFragManager.getInstance().setCurrentViewer(this);

    	// The resume callback fires only when the office-resume option is on and the build targets
    	// the matching company branch.
    	if( B2BConfig.USE_OfficeResume() && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.IBM )
    	{
    		if( InterfaceManager.getInstance().getSdkInterface().mIOfficeResume != null )
    			InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficeResume();
    	}
    		
    }
    
    public boolean isMbFinishCalled()
    {
    	return mbFinishCalled;
    }
    
    /**
     * Returns the edit action bar's main bar, or null when mActionBar does not implement
     * PhEditActionBarFunction.
     */
    public PhBaseActionBar getMainActionBar()
    {
    	if( mActionBar instanceof PhEditActionBarFunction )
    		return ((PhEditActionBarFunction)mActionBar).getMainActionBar();
    	else return null;
    }

    public boolean isInsertFreeformShapeReady()
    {
        return mbInsertFreeformShapeReady;
    }
    
    /**
     * Stores open path, open type and SDK id so a recreated fragment can reopen the same document;
     * path and type are skipped when no document info exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	if( mDocInfo != null )
    	{
    		outState.putString( "key_filename", mDocInfo.getOpenPath() );
    		outState.putInt( "INTCMD", mDocInfo.getOpenType() );
    	}
    	outState.putLong( "bundle_key_Isdk_id", mSdkInterfaceId );
    	
        super.onSaveInstanceState( outState );
    }

	/**
	 * Requires mView to be non-null by now, since it is given this fragment as its open-info
	 * interface.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated( savedInstanceState );
		
		mMainLinearLayout = (MainLinearLayout)findViewById( R.id.mainLayout );

		// The show slide starts one own-height below its rest position (Y from 1.0 to 0 relative
		// to self) and ends in place; X does not move.
		mPanelShowAnimation = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0 );

		// The hide slide runs the reverse path, from rest to one own-height down.
		mPanelHideAnimation = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f );

		mPanelShowAnimation.setDuration( SHOW_ANIMATION_DURATION );
		mPanelHideAnimation.setDuration( SHOW_ANIMATION_DURATION );
		mView.setOpenInfoInterface( this );
	}

	/**
	 * Gives the document command handler the action bar and print helper, which it needs before it
	 * runs any command.
	 */
	@Override
	protected void initDocFunction()
	{
		// Doc Command Listener 설정
		mDocFunction.setExtActionBar( mActionBar );
		mDocFunction.setPrintListener( mPrintHelper );
	}
	
	/**
	 * Every link in the chain is null-checked because a locale change can arrive before the view
	 * or gesture processor exists.
	 */
	@Override
	protected void onLocaleChanged(int type)
	{
		// Close Popup Menu
		if( getScreenView() != null &&
			getScreenView().getGestureProc() != null &&
			getScreenView().getGestureProc().getPopupMenuWindow() != null &&
			getScreenView().getGestureProc().getPopupMenuWindow().isShowing() == true )
		{
			getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
		}
		super.onLocaleChanged( type );
	}
	
	public void setFocus()
	{
		mView.requestFocus();
	}
	
	@Override
	public EvBaseView getScreenView()
    {
        return mView;
    }
	
	/**
	 * Dismisses the gesture popup before notifying observers. Unlike onLocaleChanged, this assumes
	 * the screen view and gesture processor exist.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
    {
		super.onConfigurationChanged( newConfig );

		// Close Popup Menu
		if( getScreenView().getGestureProc().getPopupMenuWindow() != null &&
			getScreenView().getGestureProc().getPopupMenuWindow().isShowing() == true )
		{
			getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
		}

		// Close Popup Menu In MainActionBar
		if( mActionBar != null &&
			mActionBar.isShowing() == true &&
			getScreenView().getGestureProc().getPopupMenuWindow() != null &&
			getScreenView().getGestureProc().getPopupMenuWindow().isShowing() == true )
		{
			getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
		}
		
		if( mConfigurationChangeNotifier != null ) {
			mConfigurationChangeNotifier.notifyObserver( newConfig );
		}

    }
	
	/**
	 * Closes the document and cleans up, then ends the host. When document info was never set up,
	 * it only calls super.finish().
	 */
	@Override
	public void finish()
	{
		CMLog.d( LOG_CAT, "Called finish" );
       	// close the document
       	if( mIsNotDocInfoInit )
   		{
   			super.finish();
   			return;
   		}
       	
        // The guard makes the engine teardown run once; a repeated call skips to the recent-file
        // reset and host finish.
        if( mbFinishCalled == false && mEvInterface != null )
        {
	       	mbFinishCalled = true;
	       	// DRM MODULE에서 FinishCalled 상태 확인을 위하여 InterfaceManager 클래스의 FinishCalled 변수를 설정한다.
	       	InterfaceManager.getInstance().setFinishCalled(mbFinishCalled);
	       	
			// A save-and-finish pass clears the load-fail mark and its own flag instead of taking
			// a thumbnail.
			if( mIsSaveAndFinish )
			{
				mDocInfo.setLoadFail( false );
				mIsSaveAndFinish = false;
			}
			else if(mDocInfo != null &&
					    FileUtils.isSavableDirectory(mDocInfo.getOpenPath()) &&
					    false == EditAPI.getInstance().isModifiedDocument() &&
					    !mDocInfo.isPassword() &&
				        !mDocInfo.isAutoSaveTest()) 
			{
				// The thumbnail is taken only for an unmodified, unprotected file in a savable
				// folder outside the auto-save test, while the engine still has the document open.
				mDocFunction.onCommand( PhBaseDefine.CmdFunction.GET_PAGE_THUMBNAIL_WITH_PEN );
			}
			
			// 하기 함수에서 EvInterface 인스턴스가 NULL이 될 수 있다.
			if (mEvInterface != null) {
				// Teardown order: mark closed, close and finalize the engine, drop the path from
				// the opened-file list, delete the engine handle, then release the reference.
				super.setClose(true);
				mEvInterface.IClose();
				mEvInterface.IFinalize();
				if( mDocInfo.getOpenPath() != null )
					mEvInterface.DeleteOpenedFileList( mDocInfo.getOpenPath() );
				mDocFunction.onCommand( PhBaseDefine.CmdFunction.DELETE_ENGINE_HANDLE );
				mEvInterface = null;
			}
			

	       	// Temp cleanup runs only when the temp-folder option is on; the temp folder is wiped
	       	// only when it is the default office root and no user temp path is set.
	       	if ( B2BConfig.Delete_TempFolder() )
	       	{
		   		if( mDocInfo.getTempPath().equals( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH) && 
		   			InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath == null )
		   		{
		   			FileUtils.deleteAllFilesInDirectory( mDocInfo.getTempPath() );
		   		}
		
		   		/* TempFile Delete *****************/
		   		if( InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strUserTempPath == null )
	            {
		   			// The app files folder is kept in library mode; share and print folders are
		   			// cleared whenever no user temp path is set.
		   			if( B2BConfig.isLibraryMode == false ) 
		   				FileUtils.deleteDirectory( getFilesDir(), false );
		   			FileUtils.deleteDirectory( mDocInfo.getSharePath(), true );
		   			FileUtils.deleteDirectory( mDocInfo.getPrintPath(), false ); 
		   			// Print, Share cache image data delete
		   			if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU )
		   			{
		   				// Temp 와 Share 와 Print 관련 Cache Path 폴더 전체 삭제.
		   				FileUtils.deleteDirectory( CMDefine.OfficeDefaultPath.BOOKMARK_PATH, true );
		   				FileUtils.deleteDirectory( CMDefine.OfficeDefaultPath.TEMP_PATH, true );
		   				FileUtils.deleteDirectory( CMDefine.OfficeDefaultPath.PRINT_PATH, true );
		   				FileUtils.deleteDirectory( CMDefine.OfficeDefaultPath.SHARE_PATH, true );
		   				FileUtils.deleteDirectory( CMDefine.OfficeDefaultPath.IMAGE_SHARE_PATH, true );
		   			}
	            }
	            /******** TempFile Delete(Except Application Install Path) **/
			   	
		   		/* Sync 문서의 Temp 폴더 삭제 */
		   		if( B2BConfig.isLibraryMode == false &&
		   			mDocInfo instanceof PhDocViewExtInfo &&
		   			((PhDocViewExtInfo)mDocInfo).getSyncFileServiceType() != -1 )
		   		{
		   			// The cloud temp folder is removed only for documents opened from a sync
		   			// service (service type other than -1) outside library mode.
		   			FileUtils.deleteDirectory( CMDefine.OfficeDefaultPath.CLOUD_TEMP_PATH, true );
		   		}
		   	}

	       	// Clipboard 삭제
	       	if( B2BConfig.USE_DeleteClipboard() )
	       	{
	       		// Clipboard data goes through the user store interface when that option is on,
	       		// else the clipboard folder is deleted.
	       		if( B2BConfig.USE_UserStoreData() )
	       			InterfaceManager.getInstance().getSdkInterface().mIUserStoreData.deleteFile( mDocInfo.getClipboardPath() );
	       		else
	       			FileUtils.deleteDirectory( mDocInfo.getClipboardPath(), true );
	       	}
        }

		// Clears the application's open-info entry for this open type; it runs even when the
		// engine teardown was skipped.
		if( B2BConfig.isLibraryMode == false ) {
			int openType = mDocInfo.getOpenType();
			((PolarisApplication)getApplication()).setOpeninfoItem( null,0,openType);
		}
		
		ActFragManager.getInstance().setCurrentViewer( null );
		
		super.finish();
	}
		
	/**
	 * Empties the temp folder if the temp-folder option is on, without the extra checks that
	 * finish() applies.
	 */
	public void deleteFilesInDirectory()
	{
	   	if ( B2BConfig.Delete_TempFolder() )
	   	{
	   		FileUtils.deleteAllFilesInDirectory( mDocInfo.getTempPath() );
	   	}
	}
	
	@Override
	public void onDestroy()
	{	  	
		// Action bar menus and toasts are dropped before super.onDestroy, while the views still
		// exist.
		if( getMainActionBar() != null )
		{
			getMainActionBar().cancelSwitchToast();
			getMainActionBar().dismissMenu();
		}
	
		mMainLinearLayout = null;

		super.onDestroy();
		
		// A viewer without document info has no engine work to undo, so the rest is skipped.
		if( mIsNotDocInfoInit )
   		{
   			return;
   		}
		
		CMLog.d( LOG_CAT, "onDestroy" );
		
		// Engine 정리
		if( mbFinishCalled == false && mEvInterface != null )
		{
			// Runs only when finish() did not close the engine. It also deletes the native session
			// handle and resets it to 0, so a stale handle is not reused.
			mEvInterface.IClose();
			mEvInterface.IFinalize();
			mEvInterface.DeleteOpenedFileList( mDocInfo.getOpenPath() );
			long sessionHandle = mEvInterface.getNativeInterfaceHandle();
			if( sessionHandle != 0 )
			{
				mEvInterface.deleteInterfaceHandle( sessionHandle );
				mEvInterface.setNativeInterfaceHandle( 0 );
			}
			mEvInterface = null;
		}

		// The task is cancelled only under the resume option, but the timer thread is cancelled
		// whenever one was created.
		if( B2BConfig.USE_OfficeResume() && mForeTimer != null )
			mForeTimer.cancel();
		if( mForeTimerThread != null )
			mForeTimerThread.cancel();
		
		// Recent File List Info 정리
		if( B2BConfig.isLibraryMode == false && mbFinishCalled == false )
		{
			int openType = mDocInfo.getOpenType();
			((PolarisApplication)getApplication()).setOpeninfoItem( null,0,openType);
		}

		if( mViewerInlineMenu != null )
		{
			mViewerInlineMenu.finalizePopupMenuWindow();
			mViewerInlineMenu = null;
		}
		
		// Pen mode preferences are cleared on every destroy, so the next viewer starts without
		// saved pen settings.
		if( getSharedPreferences( "PENMODE", 0 ) != null )
		{
			SharedPreferences.Editor editer = getSharedPreferences( "PENMODE", 0 ).edit();
			editer.clear();
			editer.apply();
		}
	    
		
		if( mbFinishCalled == false )
	    	ActFragManager.getInstance().setCurrentViewer( null );
	    
		// Release the shared InterfaceManager only if it still belongs to this viewer
		if( B2BConfig.isLibraryMode == true ) 
		{
			// Example: this viewer saved id 5, but a later viewer installed a manager with id 6,
			// so the ids differ and this viewer leaves the manager alone.
			long nSdkInterfaceId = InterfaceManager.getInstance().getSdkInterfaceId();
			if( mSdkInterfaceId == nSdkInterfaceId )
			{
				CMLog.d( LOG_CAT, "InterfaceManager release! mSdkInterfaceId:"+ mSdkInterfaceId + "  getSdkInterfaceId:"+nSdkInterfaceId );
				InterfaceManager.releaseInstance();
			}
		}
		
		// IBM Office Resume 정리
		// IBM에서는 Viewer가 종료될 시 정해진 사항을 수행함.
		if( B2BConfig.USE_OfficeResume() && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.IBM )
		{
			if( InterfaceManager.getInstance().getSdkInterface().mIOfficeResume != null )
				InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficePause();
		}
		
     	// blackbeery Field 정리(static는 Activity나 Fragment에서 정리를 해줘야 한다.)
    	if( B2BConfig.isBlackBerryApp() )
    		B2BConfig.setICCEvent();		
		// 강제로 GC 수행
        System.gc();
	}
	
	/**
	 * Utils.isButtonEnable debounces repeated presses; the button is disabled before any handling.
	 */
	@Override
	public void onBackPressed()
	{
		if( Utils.isButtonEnable() == false )
		    return;
		Utils.setButtonDisable();

		// Pop up window가 showing 상태면, 해당 화면만 방어후 return.
		if( mView.getGestureProc().getPopupMenuWindow() != null &&
			mView.getGestureProc().getPopupMenuWindow().isShowing() == true )
		{
			mView.getGestureProc().getPopupMenuWindow().dismissAll();
			return;
		}
		
		super.onBackPressed();
	}
	
	/**
	 * Shows the keyboard for the screen view unless the document is password-protected.
	 */
	public void ShowIme()
	{
		// 암호걸린상태면 키보드를 열리게 하지 않는다.
		if( mDocInfo.isPassword() == true )
			return;

		EvUtil.showIme( mView, this.getScreenView() );
	}
	
	/**
	 * Setter for the scroll flag returned by getScroll(); it starts true.
	 */
	public void isScroll(boolean value)
	{
		mbScroll = value;
	}
	
	public boolean getScroll()
	{
		return mbScroll;
	}
	
	/**
	 * Keeps the caller's Rect object itself, so later changes the caller makes show up through
	 * getMotionEventRect().
	 */
	public void setMotionEventRect(Rect rect)
	{
		mRect = new Rect();
		mRect = rect;
	}
	
	public Rect getMotionEventRect()
	{
		return mRect;
	}
	
	// 멀티 플리킹 처리
	public int getMulticount()
	{
		// Reads the object count from the gesture processor's multi-selection info; mView must be
		// set.
		return mView.getGestureProc().GetMultiInfo().nObjectCount;
	}
	
	public abstract MainInlineMenu getInlineMenu();

	/**
	 * Viewer-level defaults: no text edit mode, no spell popup, no sheet cell layout; edit
	 * subclasses override these.
	 */
	public boolean IsEditTextMode()
	{
		return false;
	}

	@Override
	public void showSpellPopup(Rect Rc, String strKey, String[] strWord) {
	}
	
	public boolean IsEditInTextboxMode()
	{
		return false;
	}

	public LinearLayout getSheetCellLayout()
	{
		return null;
	}

	public void SheetTextboxHide()
	{
		return;
	}
	
	/**
	 * Falls back to false when the main layout is not bound yet or has been released in onDestroy.
	 */
	public boolean isKeyboardShown()
	{
		if(mMainLinearLayout != null)
			return mMainLinearLayout.isKeyboardShown();
		return false;
	}
	
	/**
	 * True only when the shared engine currently points at this viewer's native interface handle.
	 */
	public boolean isEngineOccupied() {
		boolean result = false;
		if( mEvInterface != null ) {
			if (mEvInterface.getJNIInterfaceHandleValue() == getInterfaceHandle()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Example: the engine points at handle A while this viewer owns B, so it switches to B,
	 * re-registers listeners and returns true; it returns false if already on B or the engine is
	 * gone.
	 */
	public boolean checkAndSwitchEngine() {
		if (mEvInterface == null) {
			return false;
		}

		long nInterfaceHandle = getInterfaceHandle();
		if (mEvInterface.getJNIInterfaceHandleValue() != nInterfaceHandle) {
			mEvInterface.SetInterfaceHandleAddress(nInterfaceHandle);
			setEngineListener();
			return true;
		}

		return false;
	}

	@Override
	public void onResume()
	{
		// The action bar updates its IME state before super.onResume brings the fragment back.
		if( mActionBar != null )
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_IME );
		
		super.onResume();

    	if( B2BConfig.USE_OfficeResume() )
    		checkForeground();
	}

	@Override
	public void onUpdateGesture()
	{
		// Refreshes gesture settings only when the gesture controller supports editing.
		if( mGestureCtrl instanceof PhGestureEditCtrlFunction )
			((PhGestureEditCtrlFunction)mGestureCtrl).onUpdateGestureConfigInfo();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Returns early if the base class consumed the key.
		if( super.dispatchKeyEvent(event) == true )
			return true;

		int action = event.getAction();
		int keyCode = event.getKeyCode();
		if( action == KeyEvent.ACTION_UP )
		{
			// Releasing the Menu key opens the action bar's right menu at its button; this assumes
			// the edit action bar is present.
			if( keyCode == KeyEvent.KEYCODE_MENU )
			{
				ImageButton activityBarButton = (ImageButton)findViewById( R.id.actionbar_menu );
				getMainActionBar().onCommand( ActionBarDefine.ActionBarCmd.CLICK_RIGHT_MENU, activityBarButton );
				return true;
			}
		}
		else if ( action == KeyEvent.ACTION_DOWN && event.isCtrlPressed() && keyCode == KeyEvent.KEYCODE_DPAD_UP )
		{
			// Pressing Ctrl+Up moves focus to the action bar.
			getMainActionBar().onCommand( ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true );
			return true;
		}
		
		return false;
	}
	
	/**
	 * Schedules the poll only once; first run after 500 ms, then every 1000 ms on the Timer
	 * thread, which is why the callbacks are posted to mHandler.
	 */
	private void checkForeground()
	{
    	if( mForeTimer == null )
    	{
    		mForeTimer = new TimerTask()
    		{
    			@Override
    			public void run()
    			{
    				// Example: the count drops to 0, so onOfficePause is posted and mBackground
    				// becomes true; later ticks post nothing until the count is back to at least
    				// 1.
    				if( ActFragManager.getInstance().getOfficeActivityCount() >= 1 )
    				{
    					if( mBackground )
    					{
    						mHandler.post( new Runnable()
    						{
    							public void run()
    							{
    								if( InterfaceManager.getInstance().getSdkInterface().mIOfficeResume != null )
    									InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficeResume();
    							}
    						});
    						mBackground = false;
    					}
    				}
    				else
    				{
    					if( !mBackground )
    					{
    						mHandler.post( new Runnable()
    						{
    							public void run()
    							{
    								if( InterfaceManager.getInstance().getSdkInterface().mIOfficeResume != null )
    									InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficePause();
    							}
    						});
    						mBackground = true;
    					}
    				}
    			}
    		};
    		mForeTimerThread = new Timer();
    		mForeTimerThread.schedule( mForeTimer, 500, 1000 );
    	}	
	}
	
	/**
	 * Empty hooks for subclasses; the base class calls setEngineListener() after a handle switch.
	 */
	protected void onCreateBase()
	{
		// do NOT define anything
	}
	
	protected void onCreateExtension()
	{
		// do NOT define anything
	}
	
	protected void setEngineListener()
	{
		// do NOT define anything
	}
	
	protected void setEngineClearListener()
	{
		// do NOT define anything
	}
	
	/**
	 * Resolves the settings activity class by name, builds its intent through the wrapped Intent
	 * factory, marks internal mode and starts it for a result with request code 4117.
	 */
	public void onSetting()
	{
		Class cls = PhExternalClassUtil.getActivityClass( "com.privenex.filemanager.setting.SettingActivity" );
		
		Intent intent = citrix.android.content.Intent.createObject( getActivity(), cls );
		citrix.android.content.Intent.putExtra( intent,"key_interanl_mode", true);
		startActivityForResult( intent, 4117 );
	} 
}
