/*
 * Runs an abstract document screen that binds the native document engine to a surface view, an
 * action bar and a quick-scroll bar. onActivityCreated calls the abstract hooks in a fixed order
 * (onCreateBase, onCreateExtension, initDocFunction, setEngineListener), and mDocFunction then
 * receives most save, clipboard and timer commands. Engine callbacks (getBitmap, onDrawBitmap, the
 * block and ext bitmap methods, onActivityMsgProc, onActivityEvent) pass bitmaps to mSurfaceView
 * and route messages to the action bar, saving and hyperlinks. Resume, focus and activity results
 * re-bind the engine handle and listener, and onDestroy finalizes each component. The back key and
 * action-bar commands choose between saving, custom dialogs and finishing, using shared flags such
 * as mIsBackPressSave and mIsSaveAndFinish.
 */
package com.privenex.document.baseframe;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import citrix.android.app.Activity;
import citrix.android.content.Intent;
import citrix.android.content.pm.PackageManager;

import com.privenex.base.CMLog;
import com.privenex.base.CommonFragment;
import com.privenex.common.DeviceConfig;
import com.privenex.common.UserName;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.toast.ToastManager;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.component.PasswordFragment;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.gesture.PhGestureViewCtrl;
import com.privenex.document.extension.actionbar.ActionBarDefine.ActionBarCmd;
import com.privenex.document.function.PhDocViewFunction;
import com.privenex.document.function.clipboard.PhClipboardManager;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.uistate.UiStateObserver;
import com.privenex.document.uistate.onUiStateListener;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.BaseAPI;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.infrapen.InfraPenAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhBaseDefine.ActivityMsg;
import com.privenex.office.PhBaseDefine.CmdFunction;
import com.privenex.office.PhBaseDefine.CmdType;
import com.privenex.office.PhBaseDefine.PhActionMode;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.docview.view.EvGestureCallback;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.docview.view.QuickScrollView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.viewer.DocumentFunction;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.api.OfficeView;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.B2BUtils;
import com.privenex.porting.PLFile;
import com.privenex.sdk.IPageInfo;
import com.privenex.sdk.IUserCustomActivity;
import com.privenex.sdk.IUserCustomDialog;
import com.privenex.sdk.IUserCustomMenu;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;
import com.privenex.sdk.UIMenu;
import com.privenex.util.FileUtils;
import com.privenex.util.PhImmUtil;
import com.privenex.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The engine calls back into this fragment through the implemented listener interfaces for
 * bitmaps, draw events and messages. mSurfaceView, mDocFunction and mGestureCtrl are never
 * assigned in this class, so the abstract creation hooks must assign them before onActivityCreated
 * uses them. onCreateBaseExt shows one way to fill mDocInfo.
 */
public abstract class DocumentFragment extends CommonFragment implements EngineListener.EngineBaseListener, EngineListener.EngineSPLDrawListener, PolarisOfficeOpenInfoInterface.OpenInfoInterface, EvGestureCallback, DocumentFunction {

    private final String LOG_CAT = "DocumentFragment";

    /**
     * Set when the engine reports ON_CLOSE_DOC; from then on, redraw and cursor-draw events in
     * onActivityEvent return without touching the surface.
     */
    protected boolean mIsDocClosed = false;
    /**
     * Written by onBeforeSave: it is true only while the current save is of type SAVE_TEMP. While
     * true, callback 262 in onDrawBitmap does not issue the DOC_BITMAP command.
     */
    boolean isTempSave = false;
    /**
     * Only setClose and isClose touch this flag here; nothing in this class acts on it.
     */
    boolean bClose = false;

    /**
     * Message code that setSurfaceViewBackgroundChanged posts with a 500 ms delay;
     * documentHandleMessage clears the surface background when it arrives.
     */
    private final int MSG_SURFACEVIEW_BG_CHANGED = 2;

    /**
     * Filled from the "key_open_start_time" intent extra, or 0 when that extra is absent. Both
     * CMLog.endTimeTrace calls measure from this value.
     */
    protected long mStartTime = 0;

    protected PhDocViewInfo mDocInfo;
    protected PhDocViewFunction mDocFunction;
    protected PhSurfaceView mSurfaceView;
    protected PrintHelper mPrintHelper;
    protected PhGestureViewCtrl mGestureCtrl;
    protected QuickScrollView mQuickScrollView;
    /**
     * Shared with callers through getUiObserver; this class never replaces it.
     */
    protected onUiStateListener mUiObserver = new UiStateObserver();

    /**
     * Holds every bitmap handed out by getChartThumbnailBitmap(int, int, int), so that the
     * no-argument overload can return them all later. Created lazily and emptied by
     * initChartThumbnailArray.
     */
    private ArrayList<Bitmap> mThumbnailChartTemp;

    /**
     * Becomes true in onTotalLoadComplete and is never reset here. shouldSave returns false until
     * it is set, so a back press during loading finishes without asking to save.
     */
    protected boolean mIsTotalLoadComplete;
    /**
     * Makes the first getBitmap call run onSyncEngineBitmap once; ON_CLOSE_DOC resets it so the
     * next opened document syncs again.
     */
    protected boolean mIsBitmapReady;
    /**
     * Set when onCreateBase or onCreateExtension threw a NullPointerException; onDestroy then
     * skips all global cleanup after resetting the password read-only flag.
     */
    protected boolean mIsNotDocInfoInit;
    /**
     * Set by every back-key save or exit path and by the save dialogs' buttons; other code reads
     * it through isBackPressSave to tell a back-key save from a menu save.
     */
    protected boolean mIsBackPressSave;
    /**
     * Set together with mIsBackPressSave when a save is started that should close the screen
     * afterwards; exposed through isSaveAndFinish.
     */
    protected boolean mIsSaveAndFinish;
    /**
     * True when the launch intent carried "search-key". While true, onSyncEngineBitmap keeps the
     * open progress showing and onTotalLoadComplete starts the content search. finish clears it.
     */
    protected boolean mIsContentSearch;
    /**
     * Last focus state given to onWindowFocusChanged after the surface had a size; stays false
     * until then.
     */
    protected boolean mIsOfficeFocus;

    /** Last page reported to the page info listener */
    private int mCurrentPage = 0;
    /** User option menu waiting to be run after saving */
    private String mSelectedUserOptionMenu = null;
    protected int mLastOpenPageNuminfo;

    /**
     * Holds the fragment only weakly, so messages still queued after the fragment is released are
     * dropped by handleMessage. onDestroy removes pending messages and then sets this field to
     * null.
     */
    protected WeakRefDocHandler mDocHandler = new WeakRefDocHandler(this);
    /**
     * Forwards each message to documentHandleMessage for as long as the fragment is still
     * reachable.
     */
    public static class WeakRefDocHandler extends Handler {
        private final WeakReference<DocumentFragment> ref;
        private WeakRefDocHandler(DocumentFragment fragment) {
            ref = new WeakReference<DocumentFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // 더이상 Fragment 참조가 되지 않으면 조용히 버린다.
            DocumentFragment fragment = ref.get();
            if (fragment != null) {
                fragment.documentHandleMessage(msg);
            }
        }
    }

    /** Save dialog on back key: neutral closes without saving, positive saves and finishes */
    private DialogInterface.OnClickListener mSaveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                mIsBackPressSave = true;
                finish();
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                mIsBackPressSave = true;
                mIsSaveAndFinish = true;
                // A plain save is used unless either the back-key custom save option or the
                // save-back option is on; in both of those cases the save goes through save-as.
                // Either way, mIsSaveAndFinish asks the save flow to close the screen afterwards.
                if (!B2BConfig.USE_BackKey_UserCustomSave() && !B2BConfig.isSaveBack()) {
                    mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVE);
                } else {
                    mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVEAS);
                }
            }
        }
    };

    /**
     * Listener for the custom save dialog. Neutral only marks a back-key save and keeps the
     * document open. Positive closes the screen and issues no save command here.
     */
    private DialogInterface.OnClickListener mCustomSaveClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                mIsBackPressSave = true;
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                mIsBackPressSave = true;
                finish();
            }
        }
    };

    /**
     * Listener for the custom save-as dialog. Neutral closes without saving; positive starts a
     * save-as and marks it to finish afterwards.
     */
    private DialogInterface.OnClickListener mCustomSaveAsClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEUTRAL) {
                mIsBackPressSave = true;
                finish();
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                mIsBackPressSave = true;
                mIsSaveAndFinish = true;
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVEAS);
            }
        }
    };


    /**
     * onActivityCreated calls onCreateBase first and onCreateExtension second, and treats a
     * NullPointerException from either as a failed open. initDocFunction runs after mSurfaceView
     * already has mDocFunction as its surface listener. setEngineListener is called again on
     * resume, on focus gain and on activity results. setEngineClearListener is called from
     * onDestroy and OnOLEFormatInfo.
     */
    protected abstract void onCreateBase();
    protected abstract void onCreateExtension();
    protected abstract void setEngineListener();
    protected abstract void setEngineClearListener();
    protected abstract void initDocFunction();

    /**
     * Called with the Integer from args[0] of the ON_SAVE_AFTER event. The base version ignores
     * the value.
     */
    protected void onAfterSaved(final int asyncReturnValue) {
        // Do nothing..
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // A NullPointerException from the creation hooks is logged, marks the fragment as not
        // initialized, shows the truncated-document toast and is rethrown as InitException, so the
        // remaining setup never runs.
        try {
            onCreateBase();

            // 라이브러리 모드에서는 Bundle 정보로 문서 경로를 보정한다.
            if (savedInstanceState != null) {
                // Only in library mode does a restored Bundle override the open path, taken from
                // the "key_filename" entry.
                if (B2BConfig.isLibraryMode == true) {
                    mDocInfo.setOpenPath(savedInstanceState.getString("key_filename"));
                }
            }

            // OnCreateBase 이후 , initQuickScrollView 이전 실행 필요
            onCreateExtension();
        } catch ( NullPointerException e) {
            e.printStackTrace();

            mIsNotDocInfoInit = true;
            ToastManager.INSTANCE.onMessage(this.getActivity(), R.string.dm_open_document_truncated);
            throw new InitException();
        }

        // An IllegalArgumentException while wiring the surface or the doc function closes the
        // screen and returns early. The quick-scroll bar, engine listener and open progress are
        // then never set up.
        try {
            // mDocFunction is passed here before initDocFunction runs, so the creation hooks must
            // already have created it.
            mSurfaceView.setOnCreateContextMenuListener(null);
            mSurfaceView.setSurfaceListener(mDocFunction);

            initDocFunction();
            mDocFunction.setObjectInfo(mGestureCtrl);
        } catch (IllegalArgumentException ae) {
            CMLog.e(LOG_CAT, "Lazy instance has the problem");
            finish();
            return;
        }

        // The display size is read only to be logged; nothing else uses it.
        Point size = new Point();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        CMLog.d(LOG_CAT, "getDefaultDisplay mWidth = " + size.x + "mHeight = " + size.y);

        // Needs the docViewLayout view to exist; the comment above onCreateExtension asks that it
        // run before this call.
        initQuickScrollView();

        // Every document starts in NORMAL action mode, which shouldSave requires before it allows
        // saving.
        mSurfaceView.setActionMode( PhActionMode.NORMAL);
        setEngineListener();
        mActionBar.show();

        // Only the presence of the extra matters here; its value is not read in this class.
        String searchKey = Intent.getStringExtra(getIntent(), "search-key");
        if (searchKey != null) {
            mIsContentSearch = true;
        }
        // The open progress stays visible until onSyncEngineBitmap removes it after the first
        // bitmap sync.
        this.onProgress(ProgressViewType.OPEN, mDocInfo.getRelativeOpenPath());
        setOnMouseRightButtonClickListener(mSurfaceView, this);

        // 시작 시간 측정을 위해 Open 시작 Time 값을 전달 받음
        mStartTime = Intent.getLongExtra(getIntent(), "key_open_start_time", 0);
        CMLog.endTimeTrace("onCreate", mStartTime);

        // user Watermark
        if (InterfaceManager.getInstance().useUserWaterMark()) {
            View userWaterMarkView = findViewById(R.id.userWaterMarkImageView);
            userWaterMarkView.setVisibility(View.VISIBLE);
        }
    }

    /** QuickScroll View Create */
    private void initQuickScrollView() {
        // The bar is as wide as QuickScrollView reports and as tall as the parent, pinned to the
        // top-right corner with a 10 px right margin. It is then handed to the surface view, which
        // drives it through getSurfaceView().setQuickScroll.
        mQuickScrollView = new QuickScrollView(getActivity());
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.docViewLayout);

        // QuickScroll View Position Update
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mQuickScrollView.getScrollWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = 10;
        layout.addView(mQuickScrollView , lp);

        getSurfaceView().setQuickScroll(mQuickScrollView);
    }

    public long getStartTime() {
        return this.mStartTime;
    }

    /**
     * Tears down in this order: the read-only password flag, the handler, the quick-scroll bar,
     * the clipboard and the doc function, the action bar, the surface (only when finishing), the
     * gesture control, the engine listener and then the drawables.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        // This reset runs before the early return below, so the static read-only flag is cleared
        // even when initialization failed.
        if (mDocInfo != null && mDocInfo.isPassword() == true) PasswordFragment.bIsReadOnlyMode = false;

        if (mIsNotDocInfoInit == true) return;  // 비정상 상태니 글로벌 Object Clear 안함

        // The shared number-input popup is finalized only when the memory-leak check model option
        // is on.
        if ( CMModelDefine.B.USE_CHECK_MEMORYLEAK() ) CommonNumberInputPopupWindow.finalizeCommonNumberInputPopupWindow();

        // Pending delayed messages are removed first, so the background-reset message cannot fire
        // on a destroyed view. Nulling the field also makes setSurfaceViewBackgroundChanged skip
        // posting.
        mDocHandler.removeCallbacksAndMessages(null);
        mDocHandler = null;

        if (mQuickScrollView != null) {
            mQuickScrollView.onFinalize();
            mQuickScrollView = null;
        }

        // When external copy-paste is off, the doc function's text is dropped if it mirrors the
        // office clipboard, and the office clipboard itself is cleared when OfficeView holds no
        // clipboard data.
        if (mDocFunction != null) {
            if(!B2BConfig.USE_ExternalCopyPaste()) {
                if (mDocFunction.isEqualToOfficeClipboard()) mDocFunction.setText(null);
                if( OfficeView.m_ClipBoardData == null) mDocFunction.clearOfficeClipboard();
            }

            mDocFunction.onFinalize();
            mDocFunction = null;
        }

        if (mActionBar != null) {
            mActionBar.onFinalize();
            mActionBar = null;
        }

        // The surface view is finalized only when isFinishing() is true; otherwise it is left as
        // it is.
        if (isFinishing() == true) mSurfaceView.onFinalize();

        if (mGestureCtrl != null) {
            mGestureCtrl.onFinalize();
            mGestureCtrl = null;
        }

        // 엔진과의 연결을 끊음
        setEngineClearListener();

        Utils.unbindDrawables(findViewById(R.id.root_view));
        System.gc();
    }

    /**
     * Thrown from onActivityCreated when a creation hook fails with a NullPointerException.
     */
    public class InitException extends RuntimeException { }

    /**
     * For a non-OLE document that has a temp file, the temp copy is deleted. Outside library mode,
     * the preference keyed by the temp path is set to null and the one keyed by the open path to
     * -1. The edit status is then reported and the edited flag reset before the screen closes.
     */
    @Override
    public void finish() {
        mIsContentSearch = false;

        if (mDocInfo != null && mDocInfo.isOLE() == false && mDocInfo.getTempPath() != null) {
            PLFile tmpFile = new PLFile(mDocInfo.getTempPath());
            if (tmpFile.exists()) {
                tmpFile.delete();

                if (!B2BConfig.isLibraryMode) {
                    RuntimeConfig.getInstance().setStringPreference(this.getActivity(), mDocInfo.getTempPath(), null);
                    RuntimeConfig.getInstance().setIntPreference(this.getActivity(), mDocInfo.getOpenPath(), -1);
                }
            }
        }

        if ( B2BConfig.USE_EditCheck_Notification() ){
            B2BConfig.notifyDocEditStatus(B2BUtils.mIsEdited );

        }
        // Reset so that the next document opened in this process does not start out as edited.
        if(B2BUtils.mIsEdited){
            B2BUtils.mIsEdited = false;
        }
        super.finish();
    }

    /**
     * Broadcasts a close action with the command in the "INTCMD" extra so that other instances can
     * react, then closes this one.
     */
    @Override
    public void finishByMultipleLauncher(int intCmd){
        android.content.Intent intentFinish = Intent.createObject();
        Intent.setAction(intentFinish, "com.privenex.polarisoffice7.CLOSE");
        Intent.putExtra(intentFinish, "INTCMD", intCmd);
        sendBroadcast(intentFinish);
        finish();
    }

    /**
     * Pauses the recovery timer before anything else, then drops clipboard data that should not
     * outlive this screen.
     */
    @Override
    public void onPause() {

        mDocFunction.onCommand( CmdType.ACTIVITY_EVENT, ActivityMsg.ON_RECOVERY_PAUSE_TIMER);

        // 기능 클립 보드 해제 (Local 용 기능 클립 보드가 공유 클립보드를 사용하고 있을 경우)
        if( !B2BConfig.USE_ExternalCopyPaste() ) {
            CMLog.e(B2BConfig.COMPANY.toString(), "onPause Not USE_ExternalCopyPaste");
            CMLog.e(B2BConfig.COMPANY.toString(), "onPause mDocFunction.isEqualToOfficeClipboard() : " + mDocFunction.isEqualToOfficeClipboard());
            CMLog.e(B2BConfig.COMPANY.toString(), "onPause m_ClipBoardData : " + OfficeView.m_ClipBoardData);

			// The doc function's text is cleared only when it mirrors the office clipboard and
			// OfficeView has no clipboard data of its own.
			if ( mDocFunction.isEqualToOfficeClipboard()  && OfficeView.m_ClipBoardData == null) {
				mDocFunction.setText(null);
				CMLog.e(B2BConfig.COMPANY.toString(), "onPause mDocFunction.setText(null)");
			}
        }

        PhClipboardManager clipboard = PhClipboardManager.getInstance( getApplicationContext() );
        // The shared clipboard manager is cleared only when system-string external copy is off and
        // the doc function holds a copied or cut object; in every other case it is left untouched.
        if (B2BConfig.USE_SystemStrExternalCopy() || !mDocFunction.isCopyCutObject()) {
            // nothing
        }else {
            clipboard.setText( null );
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Runs only when internal copy-paste is on and either external copy-paste is off, or
        // system-string external copy is off while a copied or cut object is held. A doc function
        // that already has text clears the office clipboard; otherwise it pulls its text from the
        // office clipboard.
        if (( !B2BConfig.USE_ExternalCopyPaste() || (!B2BConfig.USE_SystemStrExternalCopy() && mDocFunction.isCopyCutObject() ) )
        	&& B2BConfig.USE_InternalCopyPaste()
               ) {
            if (mDocFunction.hasText()) mDocFunction.clearOfficeClipboard();
            else mDocFunction.setTextFromOfficeClipboard();
        }



        // With internal copy-paste off, the manager's current text is reset to the value that its
        // own stored-text getter returns.
        if(!B2BConfig.USE_InternalCopyPaste()) {
            PhClipboardManager instance = PhClipboardManager.getInstance(this.getApplicationContext());
            instance.setText(instance.getPolarisText());
        }

        // Re-binds the engine handle and listener on every resume, as onWindowFocusChanged and
        // onActivityResult also do, so that engine callbacks reach this fragment again.
        mDocFunction.onCommand(CmdFunction.UDPATE_ENGINE_HANDLE);
        EvInterface.getInterface().setUseExtBitmap(false);
        setEngineListener();
        mSurfaceView.dismissPageInfo();

        // If the document path is no longer valid, an error dialog that exits the screen is shown.
        // The recovery timer below is resumed anyway.
        if (mDocFunction.isValidDocPath() == false) {
            onDialog( DialogViewType.ERROR_EXIT, R.string.fm_err_src_not_defined);
        }

        mDocFunction.onCommand( CmdType.ACTIVITY_EVENT, ActivityMsg.ON_RECOVERY_RESUME_TIMER);

        super.onResume();
    }

    /**
     * Returns before anything else while the surface has no size yet (for example width 0 before
     * layout). In that case mIsOfficeFocus also keeps its old value.
     */
    @Override
    public void onWindowFocusChanged (boolean hasFocus) {

        int width = mSurfaceView.getWidth();
        int height = mSurfaceView.getHeight();

        if ( width <= 0 || height <= 0 ) return;

        if (hasFocus == true) {

            mDocFunction.onCommand(CmdFunction.UDPATE_ENGINE_HANDLE);
            setEngineListener();
            // The engine's screen type is 1 for landscape and 0 for any other orientation, and is
            // passed with the current surface size.
            int type = (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0;

            // 아래 문서 확장자 타입은 화면 변경을 건너뜀
            switch ( mDocInfo.getDocExtType() ) {
                case 3 :
                case 4 :
                case 17 :    break;
                default :
                    EvInterface.getInterface().IChangeScreen( type, width, height,  0);
                    break;
            }
        }
        mIsOfficeFocus = hasFocus;
    }

    public boolean getIsOfficeFocused() {
        return mIsOfficeFocus;
    }

    public void onBackPressed() {
        // Called first, so the back-key status is queried on every press, even when one of the
        // early returns below is taken.
        boolean bBackInCaseOfCancel = B2BConfig.notifyBackKeyStatus();

        // Checks run in priority order: close an open child panel, bring back a hidden action bar,
        // stop a print in progress, then handle an unsaved document.
        if (mActionBar.isChildShowing()) {
            mActionBar.hideChild();
            return;
        }

        if (!mActionBar.isShowing()) {
            mActionBar.show();
            return;
        }

        if (mPrintHelper.isPrinting()) {
            mPrintHelper.onFailPrint();
            return;
        }

        // When shouldSave is false (loading, password document, non-normal mode, unmodified, no
        // editor, or ext type 31), the screen simply closes at the end.
        if (this.shouldSave()) {
            // Saves without asking when back-key notification is on and the back status returned
            // true, or when auto-save on exit is configured. The save flow then closes the screen
            // because mIsSaveAndFinish is set.
            if ((B2BConfig.USE_BackKey_Notification() && bBackInCaseOfCancel) || B2BConfig.USE_AutoSaveInExit()) {
                mIsBackPressSave = true;
                mIsSaveAndFinish = true;
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVE);
                return;
            }

            // When the SDK supplies a custom back activity it is started with request code 12, and
            // this method returns without closing. The result is handled in onActivityResult case
            // 12. A null intent falls through to the dialogs below.
            if (B2BConfig.USE_UserCustomBackActivity()) {
                android.content.Intent customIntent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(IUserCustomActivity.CUSTOM_TYPE.BACK);
                if (customIntent != null) {
                    if (Utils.isPhone(getApplicationContext()) || B2BConfig.USE_UserCustomBackActivity()) {
                        // request code 12: back activity
                        this.startActivityForResult(customIntent, 12);
                    }
                    return;
                }
            }

            // The custom save-as dialog is used only when the save menu is off and the save-as
            // menu is on.
            if( B2BConfig.USE_CustomSaveAs() == true && B2BConfig.USE_SaveMenu() == false && B2BConfig.USE_SaveAsMenu () == true){
                this.onDialog(DialogViewType.CUSTOM_SAVEAS, mCustomSaveAsClickListener);
                return;
            }

            if( B2BConfig.USE_CustomSaveMenu() == true && B2BConfig.USE_SaveMenu() == false){
                this.onDialog(DialogViewType.CUSTOM_SAVE, mCustomSaveClickListener);
                return;
            }

            // One company configuration hands the exit to a dedicated engine command instead of
            // showing a dialog.
            if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY) {
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_DOORAY_EXIT);
                return;
            }

            // If no configured branch above returns, the method falls through to finish() and the
            // unsaved changes are not saved.
            if( B2BConfig.USE_SaveMenu() ){
                this.onDialog(DialogViewType.SAVE, mSaveClickListener);
                return;
            }
        }

        finish();
    }

    /**
     * OutSideTouch listener - ActionBar 와 OC Window
     */
    private onOutsideTouchListener mOutsideTouchListener;
    /**
     * With no outside-touch listener registered this returns false. Otherwise the listener alone
     * decides, based on the action and the truncated x and y coordinates.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(mOutsideTouchListener != null )
            return mOutsideTouchListener.isOutSideTouch(ev.getAction(), (int) ev.getX(), (int) ev.getY());

        return false;
    }

    public interface onOutsideTouchListener{
        public boolean isOutSideTouch(int MotionAction, int x, int y);
    }

    /**
     * Mouse Wheel Zoom
     */
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only scroll actions are handled. Every path in this method returns false, so the event
        // is never reported as consumed.
        if( event.getAction() != MotionEvent.ACTION_SCROLL )    return false;
        int metaState = event.getMetaState();
        // Ctrl key held with the wheel zooms instead of scrolling
        boolean bCtl = metaState == 12288;
        boolean bAlt = metaState == 20480;
        float zoom = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        if (bCtl || bAlt) {

            // A positive vertical axis value zooms in one step, a negative one zooms out one step,
            // and 0 does nothing.
            if (zoom > 0.0f) {
                onMouseWheelZoomUp();
            } else if (zoom < 0.0f) {
                onMouseWheelZoomDown();
            }
        }else {
            int wheelAmount = 40;
            // Scroll speed scales with screen density: 40 × dpi / 240, rounded. At 480 dpi this is
            // 80; at 160 dpi it is 26.67, rounded to 27. A negative wheel value scrolls with
            // +speed, a positive one with -speed.
            int speed = Math.round((wheelAmount * Utils.getDensityDpi(getActivity()))/240f);
            EV.CONFIG_INFO info = EvInterface.getInterface().IGetConfig();
            int nPage = info.nCurPage;
            int nTotalPage = info.nTotalPages;

            if (mDocInfo.getDocType() == 2) { // PDF
                if ( zoom < 0.0f )
                    EvInterface.getInterface().IScroll(1, 40, 0, speed, 0);
                else
                    EvInterface.getInterface().IScroll(0, 40, 0, -speed, 0);
                return false;
            }

            // For slides, scrolling up at the top of the slide (nCurPosY ≤ 0) with a page before
            // it calls IMovePage(1, 0). Scrolling down at the bottom calls IMovePage(3, 0) when
            // there is a page after it. Bottom means nHeight ≤ surface height + nCurPosY, for
            // example 2000 ≤ 800 + 1200. In all other cases the normal scroll below runs.
            if (mDocInfo.getDocType()  == 3) { // PPT
                EV.PPT_SCROLLINFO_EDITOR info2 = EvInterface.getInterface().EV().getPPTScrollInfo();
                EvInterface.getInterface().IGetPPTScrollInfo_Editor(info2);
                if (info2.nCurPosY <= 0 && zoom > 0.0f) {
                    if (nPage > 1) {
                        EvInterface.getInterface().IMovePage(1, 0);
                        return false;
                    }
                } else if (info2.nHeight <= mSurfaceView.getHeight() + info2.nCurPosY && zoom < 0.0f) {
                    if (nPage < nTotalPage) {
                        EvInterface.getInterface().IMovePage(3, 0);
                        return false;
                    }
                }
            }

            // Used for every document type except the early PDF return, and for slides when no
            // page move happened.
            if ( zoom < 0.0f )
                EvInterface.getInterface().IScroll(6, wheelAmount, 0, speed, 0);
            else
                EvInterface.getInterface().IScroll(6, wheelAmount, 0, -speed, 0);
            return false;
        }
        return false;
    }

    /**
     * Forwards the new configuration to the number-input popup, the action bar and the doc
     * function, in that order.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonNumberInputPopupWindow.configurationChanged();
        mActionBar.onConfigurationChanged(newConfig);
        mDocFunction.onScreenChanged(newConfig);
    }

    /**
     * Re-binds the engine before looking at the result, as the existing comment says, and checks
     * for an unmounted SD card reported in the result data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 엔진 리소스를 재할당 및 재설정 한다.
        mDocFunction.onCommand(CmdFunction.UDPATE_ENGINE_HANDLE);
        setEngineListener();

        if (data != null && Intent.getBooleanExtra(data, "SdCardUnMounted", false) == true) isSdCardAction("android.intent.action.MEDIA_UNMOUNTED");

        // With resultCode -1, only request codes 12, 29 and 30 reach the doc function's
        // ACTIVITY_RESULT command. Code 15 finishes printing and any other code returns. With
        // other result codes, only 15 is acted on.
        if (resultCode == -1) {
            switch (requestCode) {
                case 12 : { // back activity
                    // After the back activity returns, a password document opened in read-only
                    // mode gets its open password set in the engine again.
                    if(mDocInfo.isPassword() && PasswordFragment.bIsReadOnlyMode ) {
                        EvInterface.getInterface().ISetDocumentPassword(PasswordFragment.getOpenPassword(), null);
                    }
                } break;

                case 15: // print activity
                    mPrintHelper.onFinishPrint();
                    return;

                case 29 :
                case 30 :
                    break;

                default:
                    return;
            }

            mDocFunction.onCommand(CmdType.ACTIVITY_RESULT, requestCode, resultCode, data);

            if(B2BConfig.isBlackBerryApp()) {   //Black Berry앱일 경우에만 설정되도록 한다.
                B2BConfig.setICCEvent();

                // The save-back flag is cleared only after the back activity (request 12) in that
                // variant, so a later back press does not take the save-as path.
                if( requestCode == 12 )
                    B2BConfig.setSaveBack(false);
            }
        }
        else {
            if ( requestCode == 15 ) {
                mPrintHelper.onFinishPrint();
                return;
            }
        }
    }


    /**
     * 문서를 열어 놓은 상태에서 문서가 저장되어 있는 SDCARD가 UNMOUNT되면 ERROR-EXIT 하도록 한다.
     */
    @Override
    public synchronized void isSdCardAction(String action) {

        // Acts only on unmount actions. Documents on the external SD card or a USB volume close
        // the engine and show an error-exit dialog, each with its own message; documents on other
        // storage are left open.
        if(!action.equals("android.intent.action.MEDIA_UNMOUNTED")) return;

        if( DeviceConfig.ExternalSD.isSdCardFile( mDocInfo.getOpenPath() ) == true ){
            EvInterface.getInterface().IClose();
            onDialog( DialogViewType.ERROR_EXIT, R.string.cm_msg_sdcard_unmonted);
        }else if( DeviceConfig.ExternalSD.isExternalUsbFile( mDocInfo.getOpenPath() ) == true  ) {
            EvInterface.getInterface().IClose();
            onDialog( DialogViewType.ERROR_EXIT, R.string.fm_err_src_not_defined);
        }
    }

    @Override
    protected void onLocaleChanged(int selectLocale) {
        super.onLocaleChanged(selectLocale);
        EvInterface.getInterface().ISetLocale(selectLocale);
    }

    /**
     * Chart Thumbnail 처리
     */
    @Override
    public Bitmap getChartThumbnailBitmap(int ZoomX, int ZoomY, int rotateDegree) {

        // A zero width or height gives null instead of an allocation. Otherwise an RGB_565 bitmap
        // is created, 2 bytes per pixel, so 100×50 takes 10,000 bytes, and it is kept in the list
        // so the no-argument overload can return it.
        if (ZoomX == 0 || ZoomY == 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(ZoomX, ZoomY, Bitmap.Config.RGB_565);
        if (mThumbnailChartTemp == null)
            mThumbnailChartTemp = new ArrayList<Bitmap>();

        mThumbnailChartTemp.add(bitmap);
        return bitmap;
    }

    /**
     * Empties the list when it exists, so that the next series of chart thumbnails starts from
     * index 0.
     */
    public void initChartThumbnailArray() {
        if (mThumbnailChartTemp == null)
            mThumbnailChartTemp = new ArrayList<Bitmap>();
        else
            mThumbnailChartTemp.clear();
    }

    /**
     * [Spliting Buffer]
     */
    @Override
    public Bitmap getBitmap(int width, int height, boolean bUpdateOnly) {
        // In split-buffer mode, block and ext bitmaps are released and the zoom rect is reset to
        // the full width × height. The sync runs once on the first call that is not update-only,
        // and the surface bitmap is always requested in non-update form. Without split buffering,
        // the first call syncs whatever bUpdateOnly is, and the flag is passed through.
        if (CMModelDefine.B.USE_SPL() == true) {
            releaseScreenBitBlock();
            releaseExtBitmap();

            Rect dsRc = new Rect(0, 0, width, height);
            mSurfaceView.setZoomRect(dsRc, new Rect(0, 0, width, height));

            if (!bUpdateOnly && !mIsBitmapReady) {
                mIsBitmapReady = true;
                onSyncEngineBitmap();
            }

            return mSurfaceView.getBitmap(width, height, false);
        }
        else {
            if(!mIsBitmapReady) {
                mIsBitmapReady = true;
                onSyncEngineBitmap();
            }

            return mSurfaceView.getBitmap(width, height, bUpdateOnly);
        }
    }

    @Override
    public void onDrawBitmap(int nID, int nPage, int eventType, int clipMode, int[] rtClip) {

        if (B2BConfig.USE_UserInteraction_Notification()) {
            B2BConfig.notifyUserInteraction();
        }

        // The callback id and event type are stored on the surface before drawing, so that its
        // drawing code can tell which engine event caused the redraw.
        mSurfaceView.mCallBackID = nID;
        mSurfaceView.mUpdateActionType = eventType;
        mSurfaceView.setUpdateActionType(eventType);
        // event types 1..4 redraw only the dirty (clipped) area
        if ( eventType == 1 ||
                eventType == 2 ||
                eventType == 3 ||
                eventType == 4) {

            if ( clipMode == 1 ) mSurfaceView.setClipRect(rtClip[0], rtClip[1], rtClip[2], rtClip[3]);
            else mSurfaceView.initClipRect();

            mSurfaceView.drawContentsDirty();
            mSurfaceView.initClipRect();

        }
        else {

            mSurfaceView.initClipRect();

            // Callbacks 27 and 61 show the quick-scroll bar at the surface height, unless a
            // subclass overrides shouldQuickScrollShow to return false.
            if (nID == 27 || nID == 61) {
                if (shouldQuickScrollShow() == true)
                    mQuickScrollView.show(mSurfaceView.getHeight());
            }

            // On callback 262 the DOC_BITMAP command is issued unless this is an auto-save test, a
            // temp save, or the document was already saved for sharing.
            if (nID == 262 && mDocInfo.isAutoSaveTest() == false && isTempSave == false) {
                if ( mDocFunction.savedForShare() == false )
                mDocFunction.onCommand(CmdFunction.DOC_BITMAP);
            }

            mSurfaceView.setGuiCallback(nID);
            mSurfaceView.drawAllContents();


            // Callback 44 asks the engine to redraw the edit page and returns, so no page-move
            // notification is sent for it.
            if (nID == 44) {
                EvInterface.getInterface().IEditPageRedrawBitmap();
                return;
            }
            // Under the surface's sync lock, a private bitmap whose size no longer matches the
            // surface makes the surface handle a screen change.
            if (nID == 262) {
                synchronized (mSurfaceView.mSyncObject) {
                    Bitmap privateBitmap = mSurfaceView.getPrivateBitmap();
                    if (privateBitmap != null && (mSurfaceView.getWidth() != privateBitmap.getWidth() || mSurfaceView.getHeight() != privateBitmap.getHeight())) {
                        mSurfaceView.onHanlderScreen();
                    }
                }
            }

            // Reached for every non-dirty event except callback 44.
            notifyPageMove();
        }
    }

    /**
     * Reports to the SDK page listener only when the engine's current page differs from the last
     * one reported. mCurrentPage starts at 0, so the first draw of page 1 is reported; repeated
     * draws of the same page are not.
     */
    private void notifyPageMove() {
        IPageInfo pageInfo = InterfaceManager.getInstance().getSdkInterface().mIPageInfo;
        if (pageInfo != null) {
            EV.CONFIG_INFO docInfo = EvInterface.getInterface().IGetConfig();
            if (mCurrentPage != docInfo.nCurPage) {

                mCurrentPage = docInfo.nCurPage;
                pageInfo.onPageMove(mCurrentPage, docInfo.nTotalPages);
            }
        }
    }


    /**
     * 엑셀 View Editor Row&Column Horizontal/Vertical ScrollBar
     */
    @Override
    public Bitmap getExtBitmap(int xZoom, int yZoom, int mode) {
        // Sizes of 0 or less give null. Getting an ext bitmap releases the block bitmaps and sets
        // the ext flag, while getBlockBitmap releases the ext bitmap and sets the block flag, so
        // only one of the two modes is active at a time.
        if (xZoom <= 0 || yZoom <= 0) return null;

        releaseScreenBitBlock();
        Rect dstRc = new Rect(0, 0, xZoom, yZoom);
        mSurfaceView.setExtZoomRect(dstRc, new Rect(0, 0, xZoom, yZoom), mode);

        mSurfaceView.setExtBitmapFlag(true);
        return mSurfaceView.getExtBitmap(xZoom, yZoom, mode);
    }

    @Override
    public Bitmap getBlockBitmap(int mode, int blockWidth, int blockHeight) {
        // Non-positive sizes give null before any bitmap is released.
        if(blockWidth <= 0 || blockHeight <= 0 )	return null;

        releaseExtBitmap();
        mSurfaceView.setBlockFrameFlag(true);
        mSurfaceView.setExtBitmapFlag(false);

        return mSurfaceView.getBlockBitmap(mode, blockWidth, blockHeight);
    }

    @Override
    public void onDrawExtBitmap(int nID, boolean bIsUpdate, Rect dstRc, Rect rtClip, int updateMode ) {
        // The callback id is always recorded; the zoom rect is updated and the surface redrawn
        // only when bIsUpdate is true.
        mSurfaceView.setGuiCallback(nID);
        if(bIsUpdate) {
            mSurfaceView.setExtZoomRect(dstRc, rtClip, updateMode);
            mSurfaceView.drawAllContents();
        }
    }

    @Override
    public void onDrawBlockBitmap(int nID) {
        mSurfaceView.setGuiCallback(nID);
        mSurfaceView.drawAllContents();

        // Same resize check as callback 262 in onDrawBitmap, done after the block draw.
        if (nID == 262) {
            synchronized (mSurfaceView.mSyncObject) {
                Bitmap privateBitmap = mSurfaceView.getPrivateBitmap();
                if (privateBitmap != null && (mSurfaceView.getWidth() != privateBitmap.getWidth() || mSurfaceView.getHeight() != privateBitmap.getHeight())) {
                    mSurfaceView.onHanlderScreen();
                }
            }
        }
    }

    @Override
    public void onDrawRectBitmap(int nID, boolean bIsUpdate, Rect dstRc, Rect rtClip) {
        // Like onDrawExtBitmap, but it sets the main zoom rect instead of the ext one.
        mSurfaceView.setGuiCallback(nID);
        if (bIsUpdate) {
            mSurfaceView.setZoomRect(dstRc, rtClip);
            mSurfaceView.drawAllContents();
        }
    }

    @Override
    public boolean updateBlockBitmap(int nID, Point pos, Point img, Rect dstRc, Rect rtClip ) {
        // Returns whatever the surface view reports for the offset update.
        return mSurfaceView.UpdateBlockOffset(nID, pos, img, dstRc, rtClip);
    }

    @Override
    // Engine Spannable Callback
    public void releaseScreenBitBlock() {
        // Frees the block bitmaps and clears the block-frame flag together, so the surface is not
        // left flagged for blocks it no longer has.
        mSurfaceView.freeBlockBitmaps();
        mSurfaceView.setBlockFrameFlag(false);
    }

    @Override
    // Engine Spannable Callback
    public void releaseExtBitmap() {
        // Releases the ext bitmap and clears its flag together, as getBlockBitmap expects.
        mSurfaceView.ReleaseExtBitmap();
        mSurfaceView.setExtBitmapFlag(false);
    }

    @Override
    public void onPrintMode(String last_page_num) {
        // Both print callbacks pass straight to mPrintHelper, which tracks the print in progress
        // that onBackPressed can cancel.
        mPrintHelper.onPrintMode(last_page_num);
    }

    @Override
    public void onPrintedCount(int page) {
        mPrintHelper.onPrintedCount(page);
    }

    @Override
    public int onActivityMsgProc(int eControl, int data_1, int data_2, int data_3, int data_4, Object data_st) {

        // Handles only controls 12, 62, 65 and 71 and ignores the rest. The return value is always
        // 0.
        switch (eControl) {
            case 12: // screen change
                mActionBar.onCommand( ActionBarCmd.CHANGE_SCREEN );
                break;

            case 62:
                mActionBar.onCommand( ActionBarCmd.SET_ACTIONBAR_FOCUS, true );
                break;

            case 65: // hyperlink
                // The hyperlink string is expected in data_st, which onActivityEvent reads as
                // args[0].
                onActivityEvent(ActivityMsg.eOnHyperLink, data_1, data_2, data_3, data_4, data_st);
                break;

            case 71: // mouse wheel
                // data_st must be a MotionEvent for this control, or the cast throws.
                onGenericMotionEvent((MotionEvent) data_st);
                break;
        }

        return 0;
    }

    @Override
    public void onActivityEvent(ActivityMsg msg, int data_1, int data_2, int data_3, int data_4, Object... args) {

        switch( msg ){

            case eOnNewDocument:
                // When the configuration allows it, the SDK's author name is stored first, so the
                // engine always receives the stored author.
                if (B2BConfig.USE_ChangeDocAuthor()) {
                    String strDocAuthor = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strDocAuthor;
                    UserName.setDocAuthor(this.getActivity(), strDocAuthor);
                }
                EvInterface.getInterface().ISetDocAuthor(UserName.getDocAuthor(this.getActivity()));
                break;

            case ON_CLOSE_DOC: {
                mIsBitmapReady = false;
                // Clearing mIsBitmapReady makes the next getBitmap sync the engine bitmap again.
                mIsDocClosed = true;
            } break;

            case ON_TOTOAL_LOAD_COMPLETE:
                onTotalLoadComplete();
                break;

            case ON_SAVE:
            case ON_SAVEAS:
                // Save and save-as are passed to the doc function together with their original
                // arguments.
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, msg, args);
                break;

            case ON_SAVE_BEFORE:
                // args[0] must be a SaveType for before-save and an Integer for after-save; any
                // other type throws ClassCastException.
                onBeforeSave((PhBaseDefine.SaveType) args[0]);
                break;

            case ON_SAVE_AFTER:
                onAfterSaved((Integer) args[0]);
                break;

            case ON_SAVE_MULTIINSTANCE:
                // The multi-instance cases expect a Handler in args[0], or an Intent in args[0]
                // and a Handler in args[1].
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, msg, (Handler) args[0]);
                break;

            case ON_SAVEAS_RESULT_MULTIINSTANCE:
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, msg, (android.content.Intent) args[0], (Handler) args[1]);
                break;

            case eOnNeedToRedraw:
            case eOnNeedToCursorDraw: {
                if (mIsDocClosed) return;
                mSurfaceView.drawAllContents();
            }
            break;

            case eOnHyperLink: {
                String uri = (String) args[0];
                try {
                    if (uri.contains("http://") == false && uri.contains("https://") == false) uri = "http://" + uri;

                    android.content.Intent intent = Intent.createObject("android.intent.action.VIEW", Uri.parse(uri));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastManager.INSTANCE.onMessage(getActivity(), R.string.dm_incorrect_hyperlink);
                }
            }
            break;


            case ON_ACTIONBAR_TITLE_RENAME:
                onTitleRename();
                break;

            case ON_ACTIONBAR_HIDE_CHILD: {
                if (mActionBar.isChildShowing()) {
                    mActionBar.hideChild();
                }
            }
            break;

            case ON_RECOVERY_RESET_TIMER:
            case ON_RECOVERY_PAUSE_TIMER:
            case ON_RECOVERY_RESUME_TIMER: {
                // All three recovery-timer events are forwarded unchanged to the doc function.
                mDocFunction.onCommand( CmdType.ACTIVITY_EVENT, msg );
            }
            break;


            case ON_SURFACE_VIEW_BACKGROUND_CHANGED: {
                setSurfaceViewBackgroundChanged();
            }
            break;

            default:
                break;
        }
    }


    /**
     * Save OR Save as시 Action Bar의 Title Name 변경
     */
        private void onTitleRename() {
        mActionBar.onCommand(ActionBarCmd.SHOW_ACTIONBAR_FILENAME, true);
        if (mDocInfo.getSaveAsPath() != null) {
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_NAME, FileUtils.getFileName(mDocInfo.getSaveAsPath()));
            // Reset Edit/Redo Button
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_EDITREDOUNDOSTATE, false);
            mDocInfo.setOpenPath(mDocInfo.getSaveAsPath());
            mDocInfo.setDocExtType(BaseAPI.getInstance().getDocExtensionType(mDocInfo.getSaveAsPath()));
            mActionBar.onCommand(ActionBarCmd.SHOW_ACTIONBAR_TITLE, true);

            mDocInfo.setSaveAsPath(null);
        }
        else if (!EditAPI.getInstance().isModifiedDocument()) {
            mActionBar.onCommand(ActionBarCmd.SHOW_ACTIONBAR_TITLE, true);
            // Reset Edit/Redo Button
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_EDITREDOUNDOSTATE, false);
        }
    }

    /** MenuInflateListener */
    public void onClickActionBarMenu(boolean showFormat) {
        // Closes any open child panel and hides the keyboard before a menu opens; the showFormat
        // argument is not used.
        mActionBar.hideChild();
        PhImmUtil.hideIme(getActivity(), mSurfaceView.getWindowToken());
    }

    public void onClickActionBarUndoRedo() {
        PhImmUtil.hideIme(this, mSurfaceView.getWindowToken());
    }

    public void onActionBarEvent(int commandId) {
        // In one company configuration, the SDK's menu listener sees export (2) and save-as (3)
        // first; if it returns true, the built-in handling is skipped.
        if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU){
            SdkInterface SDKinterface = InterfaceManager.getInstance().getSdkInterface();
            if(SDKinterface != null && SDKinterface.mUIMenuClickListener != null) {
                switch (commandId){
                    case 2:
                        if(SDKinterface.mUIMenuClickListener.onMenuClick(UIMenu.EXPORT)) return;
                        break;
                    case 3:
                        if(SDKinterface.mUIMenuClickListener.onMenuClick(UIMenu.SAVE_AS)) return;
                        break;
                }
            }
        }

        // print
        if (commandId == 81) {
            B2BConfig.notifyPrintSelected();

            // Doc type 1 in web mode cannot be printed; a toast is shown instead.
            if ( mDocInfo.getDocType() == 1 &&
                    EvInterface.getInterface().IsWebMode() == 1) {
                ToastManager.INSTANCE.onMessage(this, R.string.toastpopup_cannot_print_for_reflow_text);
                return;
            }

            // A custom print dialog starts printing only through its start callback, and its
            // cancel callback does nothing. If the SDK returns no dialog, the built-in print runs.
            if (B2BConfig.USE_UserPrintDialog()) {
                Runnable onStartPrint = new Runnable() {
                    @Override
                    public void run() {
                        mPrintHelper.onPrint();
                    }
                };
                Runnable onCancelPrint = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                Dialog printDialog = InterfaceManager.getInstance().getSdkInterface().mIUserCustomDialog.getCustomDialog(IUserCustomDialog.CUSTOM_DIALOG_TYPE.PRINT, getActivity(), onStartPrint, onCancelPrint);
                if (printDialog != null) {
                    printDialog.show();
                    return;
                }
            }
            mPrintHelper.onPrint();
            return;
        }

        // 1 saves and 3 saves as. 2, 24, 57, 87, 118 and 326 go to the doc function as action-bar
        // events, and 23 adds the two flags false and true. 4 switches to the find bar and hides
        // the action bar.
        switch (commandId) {
            case 1: {
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVE);
            }
            break;

            case 2: {
                mDocFunction.onCommand(CmdType.ACTIONBAR_EVENT, commandId);
            }
            break;

            case 3: {
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVEAS);
            }
            break;

            case 4: {
                mActionBar.onChangeActionBar(R.id.actionbar_find);    // Group ActionBar --> Find ActionBar
                if (mActionBar.isShowing() == true) mActionBar.hide();
            }
            break;

            case 23: {
                mDocFunction.onCommand(CmdType.ACTIONBAR_EVENT, commandId, false, true);
            }
            break;

            case 24:
            case 57:
            case 87:
            case 118:
            case 326: {
                mDocFunction.onCommand(CmdType.ACTIONBAR_EVENT, commandId);
            }
            break;

            case 337: { // toggle pen
                // Toggles the pen frame: it is hidden when the engine reports it showing, and
                // shown otherwise.
                if( EvInterface.getInterface().IsPenDrawFrameShow() )InfraPenAPI.getInstance().setInfraPenShow(false, true);
                else InfraPenAPI.getInstance().setInfraPenShow(true, true);
            }
            break;

            default: {
                // User option menu ids run from 4096 to 4127, and the list index is id - 4096, so
                // 4098 selects entry 2.
                if(B2BConfig.USE_UserOptionMenu() && commandId >= 4096 && commandId < 4128){
                    String itemName = (String)InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getOptionMenuList().get(commandId-4096);
                    processUserOptionMenu(itemName);
                }

                if ( B2BConfig.USE_CustomMoreMenu() ){
                    // Custom more-menu ids run from 1280 to 1296 inclusive, giving indexes 0 to
                    // 16; 1283 selects entry 3. The entry's name is passed back to the SDK's click
                    // handler.
                    if( commandId >= 1280 && commandId <= 1296) {
                        int idx = commandId-1280;
                        IUserCustomMenu menu = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu;
                        IUserCustomMenu.CustomMenuInfo item = (IUserCustomMenu.CustomMenuInfo) menu.getMenuList().get(idx);
                        String strItem = item.getMenuName();
                        InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu.onClickMenu(getActivity(), strItem);
                    }
                }
            }
            break;
        }
    }

    /** UerOption Menu Save Type Process */
    private void processUserOptionMenu(String item){
        // For a modified document, the item is remembered and a save is started when the SDK's
        // auto-save flag is on. Otherwise the user confirms: OK saves first, No runs the menu at
        // once. An unmodified document runs the menu at once.
        if(EvInterface.getInterface().IDocumentModified_Editor() == true) {
            if(InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getAutoSaveFlag() == true) {
                mSelectedUserOptionMenu = item;
                mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVE);
            }else {
                AlertDialog.Builder alert_confirm = new AlertDialog.Builder(getActivity());
                alert_confirm.setMessage(InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getSaveConfirmMessage(item));
                alert_confirm.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSelectedUserOptionMenu = item;
                        dialog.dismiss();
                        mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, ActivityMsg.ON_SAVE);
                    }
                });

                alert_confirm.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mSelectedUserOptionMenu = item;
                        runUserOptionMenu();
                    }
                });
                AlertDialog alert = alert_confirm.create();
                alert.show();
            }
        }else {
            mSelectedUserOptionMenu = item;
            runUserOptionMenu();
        }
    }

    public void runUserOptionMenu() {
        // Uses the item stored by processUserOptionMenu, so that field must be set before this
        // call; it is cleared afterwards so that a later save does not run the same menu again.
        InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.onClickOptionMenu(getActivity(), mSelectedUserOptionMenu, mDocInfo.getOpenPath());
        mSelectedUserOptionMenu = null;
    }

    /** Find Tool Bar Button Click */
    public void onInlineMenuEvent(int commandId) {
        // Only command 81 is handled, by opening the search menu dialog for the current document
        // type.
        if (commandId == 81) {
            onDialog(DialogViewType.SEARCH_MENU, mDocInfo.getDocType(), this);
        }
    }

    /** Function Menu Update Callback */
    public void onFunctionEvent(CmdFunction cmdFunction) {
        mDocFunction.onCommand(cmdFunction);
    }

    public void setOptionTouchListener(onOutsideTouchListener l) {
        // Passing null turns off touch interception in dispatchTouchEvent.
        mOutsideTouchListener = l;
    }

    /** Set : Search Listener */
    public void setSearchListener(onSearchListener l) {
        mDocFunction.setSearchListener(l);
    }

    public void setViewMode(boolean viewMode) {
        // Hides the keyboard before switching to view mode; switching to edit mode leaves the
        // keyboard as it is.
        if (viewMode) {
            if (this.getCurrentFocus() != null) {
                PhImmUtil.hideIme(this, this.getCurrentFocus().getWindowToken());
            }
            mDocFunction.onCommand(CmdFunction.CHANGE_VIEW_MODE);
        } else {
            mDocFunction.onCommand(CmdFunction.CHANGE_EDIT_MODE);
        }
    }

    public void setActionMode(PhActionMode eActionMode) {
        mSurfaceView.setActionMode(eActionMode);
    }

    @Override
    public PhActionMode getActionMode() {
        return mSurfaceView.getActionMode();
    }

    public void setActionSubMode(PhBaseDefine.ActionSubMode eActionSubMode) {
        mSurfaceView.setActionSubMode(eActionSubMode);
    }

    public PhBaseDefine.ActionSubMode getActionSubMode() {
        return mSurfaceView.getActionSubMode();
    }

    @Override
    public PhDocViewInfo getDocInfo() {
        return mDocInfo;
    }

    public PhSurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public boolean isTotalLoadComplete()         {
        return mIsTotalLoadComplete;
    }

    @Override
    public boolean isViewMode() {
        // Returns false when the doc function is null, as it is after onDestroy.
        return mDocFunction != null ? mDocFunction.isViewMode() : false;
    }

    @Override
    public boolean isReflowText() {
        return mDocFunction.isReflowText();
    }

    public boolean isContentSearch() {
        return mIsContentSearch;
    }

    public boolean isSaveAndFinish() {
        return mIsSaveAndFinish;
    }

    public void setContentSearch(boolean contentSearch) {
        mIsContentSearch = contentSearch;
    }

    public ArrayList<Bitmap> getChartThumbnailBitmap() {
        return mThumbnailChartTemp;
    }

    public QuickScrollView getQuickScroll() {
        return mQuickScrollView;
    }


    public boolean isBackPressSave() {
        return mIsBackPressSave;
    }

    public void setBackPressSave(boolean isBackPressSave) {
        mIsBackPressSave = isBackPressSave;
    }

    public boolean isDrawMode() {
        // Covers the same 14 pen and edit drawing modes as isPenDrawMode, so the two lists must
        // stay in step. This one reads the mode through getActionMode, which a subclass can
        // override.
        switch (getActionMode()) {
            case PEN_DRAW:
            case PEN_OPTION:
            case PEN_LASSO:
            case PEN_EREASE:
            case PEN_EREASE_ALL:
            case PEN_PANNING:
            case PEN_RULER:
            case PEN_HIGHLIGHT:
            case EDIT_DRAW_SHAPE:
            case EDIT_DRAW_TABLE:
            case EDIT_DELETE_TABLE:
            case EDIT_ALIGNMENT:
            case EDIT_LASSO:
            case EDIT_PANNING:
                return true;
            default:
        }
        return false;
    }

    protected long getInterfaceHandle() {
        return EvInterface.getInterface().getNativeInterfaceHandle();
    }

    /**
     * Always false here; subclasses may override it.
     */
    public boolean isFormulaSelection() 	{ return false;	}

    /**
     * Synchronize Engine Bitmap Complete.
     * <!--
     * - remove(off) open progress Dialog.
     * -->
     */
    protected void onSyncEngineBitmap() {

        // The protection check and the resolution setup run before the open progress is removed,
        // so a protection dialog can appear while the document is still opening.
        checkProtectDocument();
        setDeviceResolution();

        if(mIsContentSearch == false) {
            this.onStopProgress(ProgressViewType.OPEN);
        }
    }

    /**
     * Subclasses return false to keep callbacks 27 and 61 from showing the quick-scroll bar.
     */
    protected boolean shouldQuickScrollShow() {
        return true;
    }

    protected void onTotalLoadComplete() {

        // With the protected-document callback on, the SDK's secure-file hook receives "normal"
        // when loading completes.
        if(B2BConfig.USE_ProtectedDocCallback() ){
            InterfaceManager.getInstance().getSdkInterface().mISecureFile.onError("normal");
        }

        mIsTotalLoadComplete = true;

        CMLog.v("***", "setOnTotalLoadComplete:" + System.currentTimeMillis());
        // The content search starts only after the whole document has loaded, when the launch
        // intent asked for it.
        if (mIsContentSearch) {
            mActionBar.onCommand(ActionBarCmd.START_CONTENT_SEARCH);
        }

        CMLog.endTimeTrace("onTotalLoadComplete", mStartTime);
    }

    protected void setDeviceResolution() {
        {
            EV.FRAME_DETECTION_AREA area;
            area = EvInterface.getInterface().IGetFrameDetectionArea();
            // Engine margins are scaled by (pixels per dp) / 2. At 3 px per dp the ratio is 1.5,
            // so a margin of 20 becomes 30. The sheet detection margin is a fixed 20 dp. At 480
            // dpi the rotate box height is forced to 90.
            area.m_dDeviceDIP = Utils.dipToPx(this, 1);
            double dblRatio = area.m_dDeviceDIP / 2;
            area.m_nCtrlBoxMargin = (int) (area.m_nCtrlBoxMargin * dblRatio);
            area.m_nRotCtrlBoxHeight = (int) (area.m_nRotCtrlBoxHeight * dblRatio);

            area.m_nFrameDetectionMargin = (int) (area.m_nFrameDetectionMargin * dblRatio);
            area.m_nSheetDetectionMargin = (int) Utils.dipToPx(this, 20);

            area.m_nVMLShapeHandlePosMargin = (int) (area.m_nVMLShapeHandlePosMargin * dblRatio);
            area.m_nAdjustHandleDetectionMargin = (int) (area.m_nAdjustHandleDetectionMargin * dblRatio);

            if (Utils.getDensityDpi(this) == 480) {
                area.m_nRotCtrlBoxHeight = 90;
            }

            EvInterface.getInterface().ISetFrameDetectionArea(area);
        }
    }

    /** Save 가능 여부 */
    protected boolean shouldSave() {
        // All six conditions must hold: fully loaded, not a password document, NORMAL action mode,
        // modified, an editor model, and ext type other than 31.
        return mIsTotalLoadComplete &&
               !mDocInfo.isPassword() &&
                getActionMode() == PhActionMode.NORMAL &&                                     // Action 모드가 normal 일때만
                EditAPI.getInstance().isModifiedDocument() &&
                CMModelDefine.B.HAS_EDITOR() &&                                             // Editor 모델들에 대해서 처리한다.
                mDocInfo.getDocExtType() != 31;
    }

    /** Save 가능 여부 */
    public boolean isShouldSave() {
        // Public wrapper so that code outside the subclasses can ask the same question as
        // shouldSave.
        return shouldSave();
    }

    private void checkProtectDocument() {

        // A status of 0 means the engine reports no protection. The document is still marked as
        // password-protected, and the read-only dialog is shown if configured, when the file
        // exists but cannot be written.
        int BWPStatus = EvInterface.getInterface().IGetBWPProtectStatusInfo();

        if (BWPStatus == 0) {
            PLFile file = new PLFile(mDocInfo.getOpenPath());
            if (file.exists() && !file.canWrite()) {
                mDocInfo.setPassword(true);
                mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_PASSWORD);
                if (B2BConfig.USE_ReadOnlyPopup()) {
                    this.onDialog(DialogViewType.PROTECT_READ_ONLY);
                }
            }
            return;
        }

        DialogViewType dlgid = null;
        boolean bEncrypt = true;
        // The extension is the text after the last dot, so "docs/report.docx" gives "docx". A path
        // without a dot gives the whole path.
        String extension = mDocInfo.getOpenPath().substring( mDocInfo.getOpenPath().lastIndexOf(".")+1 );

        // For formats that can be edited while encrypted, the read-only dialog is chosen only when
        // the document was opened read-only; otherwise it is not treated as encrypted at all.
        if( CMModelDefine.B.USE_EDITOR_FOR_ENCRYPTED_DOC( extension ) == true ) {

            // Readonly 모드로 열린 상태에 대해서만 Option 선별 하도록 한다.
            if( PasswordFragment.bIsReadOnlyMode == true ) dlgid = DialogViewType.PROTECT_READ_ONLY;
            else bEncrypt = false;

        }else  if ((BWPStatus & 4) == 4 ||          // open password
                   (BWPStatus & 32) == 32) {        // DRM
            dlgid = DialogViewType.PROTECT_READ_ONLY;
            // The static read-only flag is cleared unless the modify-password bit 8 is also set.
            if ((BWPStatus & 8) != 8)
                PasswordFragment.bIsReadOnlyMode = false;

        }
        else if ((BWPStatus & 8) == 8) {            // modify password
            dlgid = DialogViewType.WRITE_PASSWORD_ONLY;
        }
        else if ((BWPStatus & 2) == 2) {            // read password
            dlgid = DialogViewType.READ_PASSWORD_ONLY;
        }

        // Every branch except an editable encrypted document opened normally marks the document as
        // password-protected, even when no dialog was chosen.
        if (bEncrypt) {
            mDocInfo.setPassword(true);
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_PASSWORD);
        }

        if(dlgid != null && B2BConfig.USE_ReadOnlyPopup()) {
            boolean isBlackBerry = B2BConfig.isBlackBerryApp();
            // Outside the app variant flagged by isBlackBerryApp, a chosen dialog is always shown.
            // Inside it, the dialog is shown only in read-only mode or for formats that are not
            // binary.
            if ( !isBlackBerry || PasswordFragment.bIsReadOnlyMode || !CMModelDefine.B.isBinaryDoc(extension)) {
                this.onDialog(dlgid);
            }
        }
    }

    /** MouseWheel zoom down */
    private void onMouseWheelZoomDown() {
        EV.CONFIG_INFO info = EvInterface.getInterface().IGetConfig();
        int zoom = 2500;
        // Steps down to the next level below the current ratio, for example 11000 gives 10000 and
        // 5000 gives 2500. A ratio of 2500 or less goes to nMinZoom. The result is clamped to
        // nMinZoom, and the engine is called only if the value changed.
        if (info.nZoomRatio > 30000)
            zoom = 30000;
        else if (info.nZoomRatio > 20000)
            zoom = 20000;
        else if (info.nZoomRatio > 12500)
            zoom = 12500;
        else if (info.nZoomRatio > 10000)
            zoom = 10000;
        else if (info.nZoomRatio > 7500)
            zoom = 7500;
        else if (info.nZoomRatio > 5000)
            zoom = 5000;
        else if (info.nZoomRatio > 2500)
            zoom = 2500;
        else
            zoom = info.nMinZoom;

        if (zoom < info.nMinZoom)
            zoom = info.nMinZoom;

        if (zoom != info.nZoomRatio)
            EvInterface.getInterface().ISetZoom(0, zoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /** MouseWheel zoom up */
    private void onMouseWheelZoomUp() {
        EV.CONFIG_INFO info = EvInterface.getInterface().IGetConfig();

        // Steps up to the next level above the current ratio, for example 11000 gives 12500. A
        // ratio of 40000 or more goes to nMaxZoom. The result is clamped to nMaxZoom, and the
        // engine is called only if the value changed.
        int zoom = 40000;
        if (info.nZoomRatio < 2500)
            zoom = 2500;
        else if (info.nZoomRatio < 5000)
            zoom = 5000;
        else if (info.nZoomRatio < 7500)
            zoom = 7500;
        else if (info.nZoomRatio < 10000)
            zoom = 10000;
        else if (info.nZoomRatio < 12500)
            zoom = 12500;
        else if (info.nZoomRatio < 20000)
            zoom = 20000;
        else if (info.nZoomRatio < 30000)
            zoom = 30000;
        else if (info.nZoomRatio < 40000)
            zoom = 40000;
        else
            zoom = info.nMaxZoom;

        if (zoom > info.nMaxZoom)
            zoom = info.nMaxZoom;

        if (zoom != info.nZoomRatio)
            EvInterface.getInterface().ISetZoom(0, zoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    public void documentHandleMessage(Message msg) {
        switch(msg.what) {
            case MSG_SURFACEVIEW_BG_CHANGED:
                // The surface view can already be null when the delayed message arrives, hence the
                // check before clearing its background.
                if (mSurfaceView != null) {
                    mSurfaceView.setBackground(null);
                }
                break;
        }
    }

    /**
     * Dialog OK button Event listener
     */
    public DialogInterface.OnClickListener getDialogEventListener(){
        // Dialog code gets the encrypted-document listener here, so its positive button can make
        // the document editable.
        return mAllowEditEncryptedDocListener;
    }

    private DialogInterface.OnClickListener mAllowEditEncryptedDocListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive button acts: it clears the password flag, marks the encrypted
            // document editable and updates the action bar. Other buttons change nothing.
            switch (which) {
                // Allow editing of the encrypted document
                case DialogInterface.BUTTON_POSITIVE:{
                    mDocInfo.setPassword( false );
                    mDocInfo.setEditableEncryptedDoc( true );
                    mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_EDIT_ENCRYPTED_DOCUMENT);


                } break;
            }
        }
    };


    protected void onCreateBaseExt() {
        // Takes the document info from the surface view and registers this fragment as its gesture
        // callback, so the surface must already exist when this runs.
        mDocInfo = this.getSurfaceView().getDocInfo();
        this.getSurfaceView().setGestureCallback(this);
    }

    public PhDocViewFunction getDocFunction() {
        return this.mDocFunction;
    }

    public boolean isPenDrawMode() {

        PhActionMode actionMode = mSurfaceView.getActionMode();
        return actionMode == PhActionMode.PEN_DRAW ||
                actionMode == PhActionMode.PEN_HIGHLIGHT || actionMode == PhActionMode.PEN_RULER || actionMode == PhActionMode.PEN_OPTION
                || actionMode == PhActionMode.PEN_LASSO || actionMode == PhActionMode.PEN_EREASE || actionMode == PhActionMode.PEN_EREASE_ALL
                || actionMode == PhActionMode.PEN_PANNING || actionMode == PhActionMode.EDIT_DRAW_SHAPE || actionMode == PhActionMode.EDIT_DRAW_TABLE
                || actionMode == PhActionMode.EDIT_DELETE_TABLE || actionMode == PhActionMode.EDIT_ALIGNMENT || actionMode == PhActionMode.EDIT_LASSO
                || actionMode == PhActionMode.EDIT_PANNING;
    }

    public boolean isShowingAnyDialogsToPreventAutosave() {
        // mDialog and mProgress are inherited. Either one being attached counts as a dialog that
        // should hold back auto-save.
        return (mDialog != null && mDialog.isAdded()) ||
                (mProgress != null && mProgress.isAdded());
    }

    private void setSurfaceViewBackgroundChanged() {
        // The document background colour is shown at once and removed 500 ms later by the handler
        // message. After onDestroy the handler is null, so no removal is scheduled.
        if (mSurfaceView != null) mSurfaceView.setBackgroundResource(R.color.doc_bg_color);

        if (mDocHandler != null) mDocHandler.sendEmptyMessageDelayed(MSG_SURFACEVIEW_BG_CHANGED, 500);
    }

    /**
     * This method and the three below are defaults that subclasses can override: false, false, an
     * empty string and 0.
     */
    public boolean IsEditViewMode() {
        return false;
    }

    public boolean IsPaintedCellRect() {
        return false;
    }

    public String getCellText() {
        return "";
    }

    public int getVisibilityFunctionMenu() {
        return 0;
    }

    public interface onSearchListener {
        void onSearchEvent(int nSearchType, int nTotal, int nCurPage, int nTotalPage);
    }

    protected void onBeforeSave(PhBaseDefine.SaveType type) {
        // Any save type other than SAVE_TEMP sets the flag back to false.
        isTempSave = type == PhBaseDefine.SaveType.SAVE_TEMP;
    }

    public void OnOLEFormatInfo( int formatType, String path ) {
        // Only detaches the engine listener; the format type and path are ignored.
        setEngineClearListener();
    }

    public void onUpdateGesture() 		{}

    /**
     * ActionBar 의 높이 받아오기
     */
    public int getActionbarHeight() {
        // Gives 0 when the action bar is null, as it is after onDestroy.
        if (mActionBar != null)
            return mActionBar.getHeight();

        return 0;
    }

    public onUiStateListener getUiObserver() {
        return mUiObserver;
    }

    public void setClipBoardData(String strText) {
        mDocFunction.setText(strText);
    }

    public void setClose( boolean isActivityClose ) {
        bClose = isActivityClose;
    }

    public boolean isClose() {
        return bClose;
    }

    @Override
    public String onGetResId(int id) {
        // Always returns an empty string, whatever the id.
        return "";
    }

    @SuppressLint("NewApi")
    public boolean checkPermission(String strPermission){
        // A result of 0 counts as granted; any other result gives false.
        int result = Activity.checkSelfPermission(this.getActivity(), strPermission);
        return result == 0;    // permission granted
    }


    private Runnable mGrantedRunnable;
    private Runnable mDeniedRunnable;
    @TargetApi(23)
    public void requestPermission(PhBaseDefine.PERMISSION_TYPE type, String[] permissions, Runnable onGranted, Runnable onDenied) {
        // The callbacks are stored before the request, because the result arrives later in
        // onRequestPermissionsResult. Camera uses request code 100 and gallery uses 200; any other
        // type stores the callbacks but requests nothing.
        mGrantedRunnable = onGranted;
        mDeniedRunnable = onDenied;
        if(type.equals(PhBaseDefine.PERMISSION_TYPE.CAMERA) ) {
            requestPermissions(permissions, 100);
        }else if(type.equals(PhBaseDefine.PERMISSION_TYPE.GALLERY) ){
            requestPermissions(permissions, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch(requestCode) {
            case 100:   // camera
                // A camera request with two results where the second is nonzero runs the denied
                // callback, so {0, -1} is a denial. Otherwise a first result of 0 runs the granted
                // callback. For gallery, a denial runs nothing.
                if (grantResults.length == 2 && grantResults[1] != 0) {    // permission_denied
                    mDeniedRunnable.run();
                    return;
                }
                if (grantResults.length > 0 && grantResults[0] == 0)  {  // permission granted
                    mGrantedRunnable.run();
                }
                break;
            case 200:   // gallery
                if( grantResults.length > 0 && grantResults[0] == 0){  // permission granted
                    mGrantedRunnable.run();
                }
                break;
        }
    }

    public boolean hasPermissionInManifest(Context context, String permissionName) {
        final String packageName = citrix.android.content.Context.getPackageName(context);
        try {
            // Scans the permissions that the package info lists as requested by this package. A
            // missing package or an empty list gives false.
            final PackageInfo packageInfo = PackageManager.getPackageInfo(citrix.android.content.Context.getPackageManager(context), packageName, 4096);
            final String[] declaredPermissions = packageInfo.requestedPermissions;
            if (declaredPermissions != null && declaredPermissions.length > 0) {
                for (String p : declaredPermissions) {
                    if (p.equals(permissionName)) {
                        return true;
                    }
                }
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) { }
        return false;
    }

    public void saveDocumentForOfficeAPI(String strPath) {
        String openPath = mDocInfo.getOpenPath();
        int oldDocType = BaseAPI.getInstance().getDocExtensionType(openPath);
        int newDocType = BaseAPI.getInstance().getDocExtensionType(strPath);
        // If the target path's extension type differs from the open document's, the method returns
        // silently without saving.
        if(oldDocType != newDocType) return;

        mDocInfo.setSaving( true );
        mDocInfo.setSaveAs( true );
        mDocInfo.setSaveAsPath( strPath );

        // binary documents are saved with type 0, others with type 2
        int SaveType = mDocInfo.isBinDocType() ?  0 : 2;
        EvInterface.getInterface().ISaveDocument(strPath, SaveType);


        // After the save call, the opened-file registration moves from the old path to the new
        // path, paired with the same temp path.
        EvInterface.getInterface().DeleteOpenedFileList( openPath );

        EvInterface.getInterface().AddOpendFileList( strPath, mDocInfo.getTempPath() );
    }

    public boolean exportPdfForOfficeAPI(String strPath) {
        if(mDocInfo == null) return false;
        if(mDocInfo.isPassword()) return false;
        if(mDocFunction != null && mDocFunction.isOpenPasswordDoc()) return false;
        // A path with no extension passes this check; any other extension except "pdf" is refused.
        if(FileUtils.getFileExt(strPath) != null && FileUtils.getFileExt(strPath).compareTo("pdf") != 0) return false;
        if(!isSupportExportPdf(mDocInfo.getOpenPath())) return false;

        mDocInfo.setSaving( true );
        mDocInfo.setExport( true );
        mDocInfo.setExportPath( strPath );

        // Returns true as soon as the export has started and the progress is shown; it does not
        // wait for the export to finish.
        this.onProgress( ProgressViewType.PDF_EXPORT, mDocInfo) ;
        int pageInfo[] = {0};

        EvInterface.getInterface().IExportPDF(strPath, 0, pageInfo, 2, 2);
        return true;
    }

    private boolean isSupportExportPdf(String strPath) {
        // Only doc, docx, ppt, pptx, xls and xlsx sources can be exported, compared
        // case-insensitively, so "DOCX" passes. A missing extension gives false.
        String strExt = FileUtils.getFileExt(strPath);
        if (TextUtils.isEmpty(strExt))
            return false;

        strExt = strExt.toLowerCase();

        if (strExt.compareTo("doc") == 0 ||
            strExt.compareTo("docx") == 0 ||
            strExt.compareTo("ppt") == 0 ||
            strExt.compareTo("pptx") == 0 ||
            strExt.compareTo("xls") == 0 ||
            strExt.compareTo("xlsx") == 0) {
            return true;
        }

        return false;
    }

    public boolean isEditSupportFormat() {
        // Editing is refused for doc type 6 unless HWP support mode is 2, and for ext type 29
        // unless ODT support mode is 1. It is always refused for ext types 30, 31, 32 and 17.
        // Spreadsheets with pivot tables are refused, and so are spreadsheets with custom XML
        // unless the configuration allows editing them.
        int nDocType = mDocInfo.getDocType();
        if((nDocType == 6) && (CMModelDefine.B.HWP_SUPPORT_MODE() != 2))
            return false;
        else if((mDocInfo.getDocExtType() == 29) && (CMModelDefine.B.ODT_SUPPORT_MODE() != 1))
            return false;
        else if(mDocInfo.getDocExtType() == 30)
            return false;
        else if(mDocInfo.getDocExtType() == 31)
            return false;
        else if(mDocInfo.getDocExtType() == 32)
            return false;
        else if(mDocInfo.getDocExtType() == 17)
            return false;
        else if (this instanceof SheetEditorFragment && ((SheetEditorFragment) this).IsPivotTableInDoc())
            return false;
        else if (this instanceof SheetEditorFragment && ((SheetEditorFragment) this).IsIncludeCustomXML()
        				&& !(B2BConfig.USE_EditModeInCustomXml()))
        	return false;
        return true;
    }

    public boolean isActionbarChildShowinig() {
        return mActionBar.isChildShowing();
    }

}
