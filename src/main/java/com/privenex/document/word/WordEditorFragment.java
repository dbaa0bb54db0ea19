/*
 * Runs the word-processor editing screen. It inflates the layout, sets up the ruler, memo and
 * tracked-change panels, and routes action-bar, inline-menu, activity-result, engine and dialog
 * events either to local handlers or to the shared edit-function object and the base editor
 * fragment. Draw callbacks from the engine refresh the ruler and re-read edit-status bits to
 * update the undo/redo and action-bar state. Dialog results come back through a weakly held
 * Handler and are applied in wordEditorDlgHandleMessage, which also saves the ruler choice to
 * shared preferences; that choice is read again when the first engine bitmap syncs and when edit
 * mode is left. Header/footer option edits are staged in a cached object until an apply call sends
 * them, and text-to-speech is created on first use and stopped on back press, stop and destroy.
 */
package com.privenex.document.word;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.UserName;
import com.privenex.common.event.OfficeRootFrameLayout;
import com.privenex.common.panel.TextContentPanel;
import com.privenex.common.widget.CommonNotificationPopupWindow;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.baseframe.gesture.PhGestureEditCtrl;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine.ActionBarCmd;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.function.PhDocEditFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.word.functions.WordMemoManager;
import com.privenex.document.word.functions.WordTTSManager;
import com.privenex.document.word.functions.WordTraceManager;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.pagelayout.PageLayoutAPI;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.engine.api.trace.TraceAPI;
import com.privenex.engine.api.trace.TraceAPI.TRACE_MODE;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhBaseDefine.CmdFunction;
import com.privenex.office.PhBaseDefine.CmdType;
import com.privenex.office.PhBaseDefine.PhActionMode;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.object.PhObjectDefine.OBJECT_INFO;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.office.util.FragmentInflatorFactory;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.WordEditorMainInlineMenu;
import com.privenex.polarisoffice6.common.RulerView;
import com.privenex.polarisoffice6.common.SpellCheckManager;
import com.privenex.polarisoffice6.common.ViewSettEventDlg;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Word editor fragment that adds ruler, memo, trace, TTS and layout dialogs on top of the base
 * editor; setEngineListener registers it with the engine as the word listener, and
 * setEngineClearListener removes it.
 */
public class WordEditorFragment extends EvBaseEditorFragment
                                implements EvBaseE.EV_ETC_TYPE, PhCommonEditActionBar.onChangeEditListener, EngineListener.EngineWordListener, E.EV_BOOKMARK_EDITOR_MODE, E.EV_CORENOTIFY2 {

    /**
     * Name of the SharedPreferences file that holds the "RULER" flag. It is written only when a
     * view-settings result arrives outside view mode, and read after the engine bitmap syncs and
     * when edit mode is left.
     */
    private final String PREF_WORD_VIEWMODE = "WORD_VIEW_MODE";
    
    /**
     * Shown after a full load when the engine's bookmark info reports a last-opened page above
     * zero; onDestroy dismisses it and nulls it.
     */
    private CommonNotificationPopupWindow mNotifiacationPopup;
    private RulerView mRulerView;
    /**
     * Mirrors the engine's no-margin view. onNomarginMode flips it, and onOpenViewDlg resets it
     * from the engine's view option. While it is true, onShowRulerBar will not show the ruler.
     */
    private boolean mbNoMargin = false;
    /**
     * Set once the soft-input mode has been changed for a newly created document, so activity
     * message 5 applies that change only once.
     */
    private boolean mShowImeOfNewDocument = false;
    private TextContentPanel mTextContentPanel = null;

    /**
     * Both managers are built in onActivityCreated and stay null before then (or for good if base
     * init failed), so most callers check them for null first.
     */
    public WordMemoManager mMemoManager = null;
    public WordTraceManager mTraceManager  = null;

    /**
     * True when the most recent onDrawBitmap query was 26. onDrawBlockBitmap reads it to decide
     * whether a block draw belongs to a scroll.
     */
    private boolean mbScrolling = false;
    /**
     * Given to the layout, break and view-settings dialogs as their event handler; it holds this
     * fragment only through a weak reference.
     */
    private WeakRefWordEditorDlgHandler mDlgHandler = new WeakRefWordEditorDlgHandler(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be an OfficeRootFrameLayout because touch dispatch is routed back to this
        // fragment through it. Any other root view fails at once with IllegalArgumentException.
        View root = FragmentInflatorFactory.inflatorFor(inflater, this).inflate(R.layout.main_word, container, false);
        
        if (!(root instanceof OfficeRootFrameLayout))
            throw new IllegalArgumentException("Office Root View is not OfficeRootFrameLayout.");
        
        OfficeRootFrameLayout root_frameLaout = (OfficeRootFrameLayout)root;
        // Registering the fragment lets it see touch events at the root before child views handle
        // them.
        root_frameLaout.setOnDispatchTouchEvent(this);

        return root;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // If the base fragment cannot initialise the document it throws InitException. The
        // fragment then finishes and returns, so the ruler, memo and trace objects below are never
        // created.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (DocumentFragment.InitException e) {
            finish();
            return;
        }

        mRulerView = (RulerView) findViewById(R.id.ruler_view);
        // The ruler is tied to the document screen view, which the base setup has created by this
        // point.
        mRulerView.Init(getActivity(), getScreenView());

        mTextContentPanel = (TextContentPanel) findViewById(R.id.text_content_view);
        // The memo and trace managers are created only after the base has built the document view;
        // both receive this fragment.
        mMemoManager = new WordMemoManager(WordEditorFragment.this);
        mTraceManager = new WordTraceManager(WordEditorFragment.this);
        
        // When mMainLinearLayout is null, the memo panel is not attached and small-panel layout is
        // not applied for low-density screens.
        if(mMainLinearLayout != null) {
	        mMainLinearLayout.setMemoView(getActivity(), mTextContentPanel);
	        
	        if (Utils.isBelowHdpiDensity(this)) {
	        	mMainLinearLayout.setSmallPanel();
            }
        }
        
        // The current orientation is passed in right away, so the memo panel is laid out correctly
        // before any configuration change arrives.
        mMemoManager.onConfigurationChanged(getResources().getConfiguration().orientation);
        
        // Focus goes to the document view so that key and IME input reach the editor first.
        mView.requestFocus();
        mView.requestFocusFromTouch();
        
        // open type 1: treat loading as already complete
        if(((PhDocEditInfo)mDocInfo).getOpenType() == 1) {
    		// With this flag set, the view-settings dialog enables its reflow item right away
    		// instead of waiting for onTotalLoadComplete.
    		mIsTotalLoadComplete = true;    		
        }
    }
    
    @Override
    public void onDestroy() {
        // Panels and views are released before the base destroy runs. Each reference is nulled, so
        // later null checks (for example in onGetRulerBarBitmap) see it as gone.
        if (mTextContentPanel != null) {
            mTextContentPanel.finallizeView();
            mTextContentPanel = null;
        }
        
        if (mRulerView != null) {
        	mRulerView.RulerViewFinalize();
            mRulerView = null;
        }

        if(mNotifiacationPopup != null){
        	mNotifiacationPopup.dismiss();
        	mNotifiacationPopup = null;
        }
        
        // mTTSManager exists only after initTTS has run, so there is nothing to stop if TTS was
        // never used.
        if (mTTSManager != null) {
        	mTTSManager.exitTTS();
        }

        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
        // Back is consumed by the first case that applies: leave TTS, then close the gesture popup
        // menu, then hide the memo or trace panel. Only when none applies does the base handle it.
        // In TTS mode with no manager, handling falls through to the later checks.
        if (getActionMode() == PhActionMode.TTS) {
            if (mTTSManager != null) {
            	mTTSManager.exitTTS();
                return;
            }
        }
        
        if(getScreenView().getGestureProc().getPopupMenuWindow().isShowing()){
    		getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
    		return;
        }
        
        if (onClearTextContentPanel())
        	return;
        
        super.onBackPressed();
    }
    
    @Override
    public void onStop() {
        // In TTS mode, speech is ended only when the screen is still on; with the screen off,
        // nothing is ended here before the base onStop.
        if (getActionMode() == PhActionMode.TTS) {
        	// check screen status
            if(((PowerManager)getSystemService(Context.POWER_SERVICE)).isScreenOn() && mTTSManager != null) {
            	mTTSManager.endTextToSpeech();
            }
        }
        
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The base sees every result first; cancelled or failed results stop here.
        if (resultCode != Activity.RESULT_OK)
            return;

        // The first group of request codes is handled by the edit-function object. Bookmark (8),
        // header/footer (39) and trace-settings (64) results are applied locally, and any other
        // code is ignored.
        switch (requestCode) {
        case 5:
        case 17:
        case 18:
        case 21:
        case 23:
        case 26:
        case 29:
        case 63:
        case 67:
            mDocFunction.onCommand(CmdType.ACTIVITY_RESULT, requestCode, resultCode, data);
            break;
        case 8 :
            onResultInsertBookmarkActivity(data);
            break;
        case 39 :
            onResultHeaderFooter(data);
            break;
        case 64 :
            onResultTraceSetting(data);
            break;
        default:
            break;
        }
    }

    @Override
    public String onGetResId(int resId) {
        // Turns engine string ids into localized text. Ids 4 and 350–353 map to chart and input
        // labels, and 521–527 map to the break and section marker labels. Any other id is passed
        // to the base class.
        switch (resId) {
        case 4:
            return getResources().getString(R.string.dm_text_input);
        case 350:
            return getResources().getString(R.string.dm_chart_layout_title);
        case 351:
            return getResources().getString(R.string.dm_chart_layout_axis_title);
        case 352:
            return getResources().getString(R.string.string_chart_data_ver_column);
        case 353:
            return getResources().getString(R.string.dm_etc);
        case 521: // 페이지 나누기
            return getResources().getString(R.string.str_word_pagebreak);
        case 522: // 단 나누기
            return getResources().getString(R.string.str_word_columbreak);
        case 523:
            return getResources().getString(R.string.str_word_sectionbreak_nextpage);
        case 524: // 이어지는 구역 나누기
            return getResources().getString(R.string.str_word_sectionbreak_continuous);
        case 525: // 짝수 페이지에서 시작
            return getResources().getString(R.string.str_word_sectionbreak_evenpage);
        case 526: // 홀수 페이지에서 시작
            return getResources().getString(R.string.str_word_sectionbreak_oddpage);
        case 527: // 섹션 끝
            return getResources().getString(R.string.str_word_end_of_section);
        default:
            return super.onGetResId(resId);
        }
    }

    @Override
    protected void onCreateBase() {
        // mSurfaceView and mView hold the same EvBaseView. onCreateBaseExt runs before the
        // edit-function, gesture and print helpers are built.
        mSurfaceView = (EvBaseView) findViewById(R.id.EvBaseView);
        mView = (EvBaseView) mSurfaceView;
        onCreateBaseExt();

        // Other methods cast mDocFunction to PhDocEditFunction, which only works because this
        // assignment creates that type.
        mDocFunction = new PhDocEditFunction(this);
        mGestureCtrl = new PhGestureEditCtrl(this);
        mPrintHelper = new PrintHelper(this);
    }

    @Override
    protected void onCreateExtension() {
        // getPanelMain comes from the edit function, so onCreateBase must already have run.
        mActionBar = new PhEditActionBar(this, mDocInfo.getOpenPath());
        mPanelEditMain = ((PhDocEditFunction) mDocFunction).getPanelMain();
    }

    @Override
    public void setEngineListener() {
        // This fragment is registered as both engine listeners, and the edit-function object also
        // receives word callbacks; the clear method below passes nulls to detach all three.
        EvInterface.getInterface().ISetWordListener(this, this, mDocFunction);
    }

    @Override
    protected void setEngineClearListener() {
        EvInterface.getInterface().ISetWordListener(null, null, null);
    }

    @Override
    protected void onLocaleChanged(int nLocale) {
        super.onLocaleChanged(nLocale);

        // Only panels that are currently visible are told to reload their localized text.
        if (mMemoManager != null && mMemoManager.isShown()) {
            mMemoManager.onLocaleChanged();
        }
        if (mTraceManager != null && mTraceManager.isShown()) {
            mTraceManager.onLocaleChanged();
        }
    }

    @Override
    public void onActivityEvent(PhBaseDefine.ActivityMsg msg, int nParam1, int nParam2, int nParam3, int nParam4, Object... params) {
        // Panel messages become DOC_PANEL_* commands, passing the first parameter where one is
        // needed. The two ruler messages act only while ruler mode is on, so a ruler the user
        // switched off is never shown again here.
        switch (msg) {
        case eOnTemplateDocument:
            setDeviceResolution();
            break;
        case eOnHideEditPanel:
            mDocFunction.onCommand(CmdFunction.DOC_PANEL_HIDE, nParam1);
            break;
        case eOnHideComponentEditPanel:
            mDocFunction.onCommand(CmdFunction.DOC_PANEL_HIDE_COMPONENT, nParam1);
            break;
        case eOnShowEditPanel:
            mDocFunction.onCommand(CmdFunction.DOC_PANEL_SHOW, nParam1);
            break;
        case eOnLocaleChangedEditPanel:
            mDocFunction.onCommand(CmdFunction.DOC_PANEL_ONOCALECHANGED);
            break;
        case eOnSetFontStyleEditPanel:
            mDocFunction.onCommand(CmdFunction.DOC_PANEL_SETFONTSTYLE, nParam1, nParam2);
            break;
        case eOnSetFontSizeEditPanel:
            mDocFunction.onCommand(CmdFunction.DOC_PANEL_SETFONTSIZE, nParam1);
            break;
        case eOnSetPAlignEditPanel:
            mDocFunction.onCommand(CmdFunction.DOC_PANEL_SETPALIGN, nParam1);
            break;
        case eOnHidePPTCheckEditPanel:
            mDocFunction.onCommand(CmdFunction.DOC_PANEL_HIDE_PPT_CHECK);
            break;
        case eOnNeedToCursorDraw:
            // A cursor redraw happens only when the surface has focus; otherwise the request is
            // dropped.
            if (mSurfaceView.isFocused()) {
                mSurfaceView.drawAllContents();
            }
            break;
        case ON_HIDE_RULER:
            if (mRulerView.isRulerMode()) {
                mRulerView.hide();
            }
            break;
        case ON_SHOW_RULER_RESTORE:
            if (mRulerView.isRulerMode()) {
                mRulerView.show();
            }
            break;
        case ON_LOAD_COMPLETE:
            onLoadComplete(nParam1);
            break;
        default:
            super.onActivityEvent(msg, nParam1, nParam2, nParam3, nParam4, params);
            break;
        }
    }
    
    //------------------------------------------------------------------------//
    // S : onChangeEditListener
    //------------------------------------------------------------------------//
    @Override
    public void onClickActionBarMenu(boolean isKeyboard) {
        // Opening an action-bar menu closes any memo or trace panel. When it comes from the
        // keyboard, a visible edit panel is also hidden. Crop mode is then left by setting the
        // action mode to NORMAL and sending setImgCropMode(0, 1), the same pair used in
        // onChangeEditMode and for event 132.
        super.onClickActionBarMenu(isKeyboard);

        onClearTextContentPanel();
        onHideMemoView();

        if (isKeyboard) {
            if ( ((PhDocEditFunction)mDocFunction).getPanelMain().isShown() )
                ( (PhDocEditFunction) mDocFunction).getPanelMain().hidePanel();
        }
        
        if (getActionMode() == PhActionMode.CROP) {
        	setActionMode(PhActionMode.NORMAL);
            ImageAPI.getInstance().setImgCropMode(0, 1);
        }
    }
    
    @Override
    public void onClickActionBarUndoRedo() {
        // Undo or redo closes the text panels and any visible edit panel, so they never show
        // content the undo has made stale.
        super.onClickActionBarUndoRedo();
        
        onClearTextContentPanel();

        if ( ((PhDocEditFunction)mDocFunction).getPanelMain().isShown() )
            ( (PhDocEditFunction) mDocFunction).getPanelMain().hidePanel();
    }
    //------------------------------------------------------------------------//
    // E : onChangeEditListener
    //------------------------------------------------------------------------//
    
    @Override
    public void onActionBarEvent(int nEventID) {
        // Action-bar ids handled locally; any other id goes to the base. Event 6 sets engine view
        // mode 1, and events 18, 19 and 329 go to the edit function with a false flag.
        switch (nEventID) {
        case 121:
            onOpenViewDlg();
            break;

        case 133:
            onOpenLayoutDlg();
            break;

        case 352:
            onOpenBreakDlg();
            break;
        case 8 :
            onSetMemoSetting();
            break;
        case 6:
            mEvInterface.ISetViewMode(1);
            break;
        case 7:
            // While a TalkBack service is active, event 7 does not start TTS at all; otherwise TTS
            // starts without the selected-text button bar.
            if (Utils.isUsingTalkBackService(getApplicationContext())) {
                break;
            }
            initTTS(false);
            break;
        case 18:
        case 19:
        case 329:
            mDocFunction.onCommand(CmdType.ACTIONBAR_EVENT, nEventID, false);
            break;
        case 132: // 입력 영역 해제
            // Event 132 leaves image crop in the engine if it is active, then disables text input;
            // event 292 turns text input back on.
            if (getActionMode() == PhActionMode.CROP) {
                ImageAPI.getInstance().setImgCropMode(0, 1);
            }
            mInputProc.setDisableTextInput(true);
            break;

        case 292: // 입력 영역 적용
            mInputProc.setDisableTextInput(false);
            break;

        case 9: // 페이지 레이아웃
            onPageLayoutActivity();
            break;
            
        case 98: // 눈금자
            onShowRulerBar();
            break;

        case 16:
        	// The hyperlink screen opens only when the model allows hyperlinks; otherwise event 16
        	// does nothing.
        	if (CMModelDefine.B.USE_HYPERLINK()) {
        		OnInsertHyperlinkActivity();
        	}
        	break;
        	
    	case 53:
            onInsertBookmarkActivity();
            break;
            
    	case 322:
            onTraceSettingsActivity();
    		break;
    	
    	case 320:
    		onTraceStart();
    		break;
    		
    	case 321:
    		onTraceEnd();
    		break;
    	case 66:
    		// Event 66 ends current speech but does not leave the TTS action mode here.
    		if(mTTSManager != null){
    			mTTSManager.endTextToSpeech();
    		}
    		break;
        default:
            super.onActionBarEvent(nEventID);
            break;
        }
    }
    
    @Override
    public void onInlineMenuEvent(int itemId) {
        switch(itemId) {
        case 4:
            mDocFunction.onCommand(CmdType.INLINEMENU_EVENT, itemId);
            break;
        case 33:
        	mDocFunction.onCommand(CmdType.INLINEMENU_EVENT, itemId);
            break;
        case 95:
            onShowTraceView();
            break;
        case 24:
        	mDocFunction.onCommand(CmdType.INLINEMENU_EVENT, itemId, getScreenView().GetObjCtrlType(), 1, mDocInfo.getDocExtType());
            break;

        default:
            super.onInlineMenuEvent(itemId);
            break;
        }
    }
    
    @Override
    public void onDrawBitmap(int nQuery, int nIsFromInvalidate, int nPageW, int nPageH, int[] nRectInfo) {
        // The first draw for query 2 records its time in the FPS tracker, which uses
        // m_bIsFirstOnDraw to guard against later draws.
        if (nQuery == 2 && mSurfaceView.getFPS().m_bIsFirstOnDraw ) {
            mSurfaceView.getFPS().setFirstOnDrawTime(System.currentTimeMillis());
        }

        // The ruler is refreshed from the engine only for draws that did not come from an
        // invalidate, and only while the ruler is visible.
        if (nIsFromInvalidate == 0 && mRulerView != null && mRulerView.isShown()) {
        	mRulerView.updateFromEngine();
        }
        
        // Only query 26 counts as scrolling; any other query clears the flag before the next block
        // draw.
        mbScrolling = (nQuery == 26);
        
        super.onDrawBitmap(nQuery, nIsFromInvalidate, nPageW, nPageH, nRectInfo);
        
        // The edit-status word is read after the base draw. Bits 0x1, 0x2 or 0x10 refresh the
        // undo/redo buttons, and bits 0x4000000 or 0x8000000 refresh the whole action bar. Both
        // can fire for one draw: a status of 0x4000002 runs both commands.
        long nEditStatus = EditAPI.getInstance().getEditStauts();
        
        if( ((nEditStatus & 2L) == 2L) ||
                ((nEditStatus & 1L) == 1L) ||
                ((nEditStatus & 0x10L) != 0L) ){
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR_UNDOREDO);
        }
        if ( ((nEditStatus & 0x4000000L) == 0x4000000L) ||
                ((nEditStatus & 0x8000000L) == 0x8000000L) ) {
            mActionBar.onCommand(ActionBarCmd.UPDATE_ACTIONBAR);
        }
    }
    @Override
    public void onDrawBlockBitmap(int nDrawType) {
        // Block draws of type 27 or 61 show the quick-scroll bar, sized to the surface height,
        // only while scrolling and while the action bar is showing.
        if ( (nDrawType == 27 || nDrawType == 61) && mbScrolling ) {
            if (mActionBar.isShowing())
                mQuickScrollView.show(mSurfaceView.getHeight());
        }
        
    	super.onDrawBlockBitmap(nDrawType);
    }
    
    @Override
    protected void onTotalLoadComplete() {
    	// After a full load, a view dialog that is already open gets its reflow item enabled, and
    	// the last-opened page from the engine's bookmark info decides whether the popup is shown.
    	super.onTotalLoadComplete();
        
        onUpdateViewDlg();
        
        mLastOpenPageNuminfo = EvInterface.getInterface().IBookmarkInfo().nPage;
        if(mLastOpenPageNuminfo > 0) {
	        String path = citrix.android.content.Intent.getStringExtra(getIntent(), "key_filename");

	        // The popup sits below the status bar, the action bar and a fixed margin. For example,
	        // 24 + 56 + 8 gives a top offset of 88 pixels.
	        int margin_top = Utils.getStatusBarHeight(getWindow()) + mActionBar.getHeight() +
	        		getResources().getDimensionPixelSize(R.dimen.common_notification_top_margin);
	        mNotifiacationPopup = new CommonNotificationPopupWindow(getActivity(), path, margin_top,  getDocInfo().getDocType());
	        mNotifiacationPopup.show();
        }
    }
    
    @Override
    protected void onSyncEngineBitmap() {
        // After the first bitmap sync, new documents (open type 1) are put into engine view mode 1
        // and page thumbnails are requested. The navigation screen is shown unless the document is
        // original-keep or password-protected.
        super.onSyncEngineBitmap();
        
        if(((PhDocEditInfo) mDocInfo).getOpenType() == 1){
            EvInterface.getInterface().ISetViewMode(1);
        }

        mDocFunction.onCommand(CmdFunction.GET_PAGE_THUMBNAIL);

        if(!((PhDocEditInfo) mDocInfo).isOriginalKeep() && !mDocInfo.isPassword()) {
        	mActionBar.onCommand(ActionBarCmd.NAVI_SCREEN);
        }
        
        // The first-screen change and the ruler restore are posted, so they run after this
        // callback returns and in the order they were posted.
        mDocHandler.post(new Runnable() {
			@Override
			public void run() {
				mActionBar.onCommand(ActionBarCmd.CHANGE_SCREEN_FIRST);
			}
        });
        
        // The saved ruler flag is read now but acted on later in the posted task, and only if the
        // fragment is not in view mode at that point. Event 98 toggles the ruler, so this assumes
        // the ruler is hidden when the task runs.
        final SharedPreferences spf = getSharedPreferences(PREF_WORD_VIEWMODE, Context.MODE_PRIVATE);
        final boolean isRuler = spf.getBoolean("RULER", false);
        
        mDocHandler.post(new Runnable() {
			@Override
			public void run() {
				if(isRuler && !isViewMode()) {
	    			onActionBarEvent(98);
	    		}
			}
        });
    }
    
    @Override
    public boolean onChangeEditMode(boolean bEdit) {
        // Returns false with no side effects when edit is requested on a password document, on any
        // original-keep document, or while the main edit panel is visible.
        if (mDocInfo.isPassword() && bEdit) {
            return false;
        }
        if (((PhDocEditInfo)mDocInfo).isOriginalKeep()) {
        	return false;
        }
        if (mPanelEditMain != null && mPanelEditMain.isShown()) {
            return false;
        }
    	// With bEdit false, the saved ruler flag is applied on a later loop turn, using the view
    	// mode at that time. With bEdit true, a ruler in ruler mode is hidden and ruler mode is
    	// cleared, so it is not restored by orientation changes.
    	if(!bEdit) {
    		final SharedPreferences spf = getSharedPreferences(PREF_WORD_VIEWMODE, Context.MODE_PRIVATE);
    		final boolean isRuler = spf.getBoolean("RULER", false);
    		
    		mDocHandler.post(new Runnable() {
    			@Override
    			public void run() {
    				if(isRuler && !isViewMode()) {
    	    			onActionBarEvent(98);
    	    		}
    			}
            });
        } else {
            if (mRulerView.isRulerMode()) {
                mRulerView.hide();
                mRulerView.setRulerMode(false);
            }
        }
        
        if (getActionMode() == PhActionMode.CROP) {
            setActionMode(PhActionMode.NORMAL);
            ImageAPI.getInstance().setImgCropMode(0, 1);
        }
        
        // Every accepted switch closes the memo or trace panel and returns true.
        onClearTextContentPanel();
        
        return true;
    }
    
    public boolean hasClipboardData() {
        return ((PhDocEditFunction)mDocFunction).hasClipboardData();
    }

    private void OnRefNote(int nType) {
        // The layout dialog passes note types 0 and 3, and onRefNote reacts to those same two
        // values by showing the keyboard.
        mEvInterface.ISetRefNote(nType, 0);
    }
    
    public void onHeaderFooter() {
        // The header/footer screen receives the open type, and its result comes back as request 39
        // to onResultHeaderFooter.
        int nOpenType = ((PhDocEditInfo)mDocInfo).getOpenType();
        Intent headerfooterActivity = citrix.android.content.Intent.createObject(getActivity(), HeaderFooterActivity.class);
        citrix.android.content.Intent.putExtra(headerfooterActivity, "INTCMD", nOpenType);
        startActivityForResult(headerfooterActivity, 39 );
    }
    
    /**
     * Header & Footer 설정값 얻어서 엔진에 적용한다.
     */
    private void onResultHeaderFooter(Intent data) {
        // Any missing extra defaults to 0. If reflow text is on, DOC_REFLOW is sent before the
        // template is applied to the engine.
        final int nHFType       = citrix.android.content.Intent.getIntExtra(data, "HF_TYPE", 0);
        final int nHFAction     = citrix.android.content.Intent.getIntExtra(data, "HF_ACTION", 0);
        final int nHFTemplateID = citrix.android.content.Intent.getIntExtra(data, "HF_TEMPLATE_NUM", 0);
        if( mDocFunction.isReflowText() ){
        	mDocFunction.onCommand(CmdFunction.DOC_REFLOW);
        }
        EvInterface.getInterface().ISetHeaderFooterTemplate(nHFType, nHFAction, nHFTemplateID);
        
        EV.CARET_INFO caretInfo = mEvInterface.IGetCaretInfo_Editor();
        // For caret states 1 or 2 in edit mode, the keyboard is reopened after 100 ms. The null
        // check covers the view being gone by the time the task runs.
        if ((caretInfo.bCaret == 1 || caretInfo.bCaret == 2) && !isViewMode()) {
       		mDocHandler.postDelayed(new Runnable() {
    				@Override
    				public void run() {
    					if(mView != null)
    						EvUtil.showIme(mView);
    				}
        	}, 100);
        }
    }
    
    /**
     * Review 설정값 얻어서 엔진에 적용한다.
     */
    private void onResultTraceSetting(Intent data) {
    	// The review mode extra (default 0) is used directly as a TRACE_MODE ordinal, and the view
    	// mode is set only when it differs from the current one. The memo and change-display flags
    	// default to false and are always applied.
    	int nReviewMode = citrix.android.content.Intent.getIntExtra(data, "REVIEW_MODE", 0);
    	
    	TraceAPI traceApi =TraceAPI.getInstance();
    	if (traceApi.getTraceMode().ordinal() != nReviewMode) {
        	traceApi.setViewMode(TRACE_MODE.values()[nReviewMode]);
    	}
    	
    	boolean isMemo = citrix.android.content.Intent.getBooleanExtra(data, "MEMO_SHOW", false);
    	boolean isChange = citrix.android.content.Intent.getBooleanExtra(data, "INSERT_AND_DELETE", false);
    	traceApi.setViewType(isMemo, isChange);
    }
    
    private void onInsertBookmarkActivity() {
        // The flag sent to the bookmark screen stays false in view mode or when no engine
        // interface exists; otherwise it tells whether the caret lies in the visible area.
        boolean bookmarkState = false;
        if (mEvInterface != null && !isViewMode()) {
            bookmarkState = isBookmarkInsertStatus();
        }

        int openType = ((PhDocEditInfo) mDocInfo).getOpenType();
        Intent intent = citrix.android.content.Intent.createObject(getActivity(), BookmarkActivity.class);
        citrix.android.content.Intent.putExtra(intent, "bookmarkState", bookmarkState);
        citrix.android.content.Intent.putExtra(intent, "INTCMD", openType);
        startActivityForResult(intent, 8);
    }
    
    /**
     * 북마크 추가 가능 영역인지 여부 판단.
     */
    private boolean isBookmarkInsertStatus() {
        // 스크린 영역 그대로 위치시킨다.
        Rect screenRect = new Rect();
        // Only the size of the visible rectangle is kept, with its origin moved to 0,0, and the
        // caret point or object band is tested against that box.
        mView.getGlobalVisibleRect(screenRect);
        screenRect.offsetTo(0, 0);
        
        EV.CARET_INFO caretInfo = mEvInterface.IGetCaretInfo_Editor();
        // Caret state 1 passes when the caret point falls inside the box. State 2 passes only when
        // the object control type is 3 and the object's vertical range overlaps the box. Any other
        // state returns false.
        if (caretInfo.bCaret == 1) {
            // in Text Editing 
            return screenRect.contains(caretInfo.nX, caretInfo.nY);
        } else if (caretInfo.bCaret == 2 && mView.GetObjCtrlType() == 3) {
            // in Text OBJ Selecting
            OBJECT_INFO objectInfo = mView.GetObjectInfo();
            // The band spans the full visible width from the object's start y to its end y. For a
            // 1080x1800 box and an object at y 1700–2100, the two overlap and intersect returns
            // true; intersect also shrinks the local screenRect.
            Rect textOBJRect = new Rect(0, objectInfo.startRangePoint.y, screenRect.right, objectInfo.endRangePoint.y);
            return screenRect.intersect(textOBJRect);
        }
        
        return false;
    }

    private void onPageLayoutActivity() {
    	int openType = ((PhDocEditInfo) mDocInfo).getOpenType();
    	// The page layout screen receives the open type and the document extension type under
    	// request code 33.
    	Intent intent = citrix.android.content.Intent.createObject(getActivity(), PageLayoutActivity.class);
    	citrix.android.content.Intent.putExtra(intent, "INTCMD", openType);
    	citrix.android.content.Intent.putExtra(intent, "docexttype", ((PhDocEditInfo) mDocInfo).getDocExtType());
    	startActivityForResult(intent, 33);
    }
    
    private void onResultInsertBookmarkActivity(Intent data) {
        // Only bookmark command 1 is passed to the engine with its name. A missing BOOKMARKMODE
        // extra yields -1, so nothing happens.
        int nCommand = citrix.android.content.Intent.getIntExtra(data, "BOOKMARKMODE", -1);
        String szBookmarkName = citrix.android.content.Intent.getStringExtra(data, "BOOKMAKRNAME");
        if (nCommand == 1) {
            mEvInterface.IBookmarkEditor(nCommand, szBookmarkName);
        }
    }
    
    private void onNomarginMode() {
        // The local flag is flipped before the engine call. INoMarginView takes no argument, so
        // this flag has to stay in step with the engine's own state; onOpenViewDlg re-reads the
        // engine's view option to realign it.
        mbNoMargin = !mbNoMargin;
        
        // In ruler mode the ruler is hidden while no-margin is on and shown again when it is
        // turned off; ruler mode itself is left unchanged.
        if (mRulerView != null && mRulerView.isRulerMode()) {
            if (mbNoMargin) {
                mRulerView.hide();
            } else {
                mRulerView.show();
            }       
        }
        
        EvInterface.getInterface().INoMarginView();
    }

    private void onSetMemoSetting() {
        MemoAPI.getInstance().setMemoSetting();
    }
    
    private void onShowMemoView(final int memoType) {
        onClearTextContentPanel();

        // An active memo id of -1 means there is no memo, so nothing is shown. Otherwise the panel
        // opens after 300 ms, once the inline menu has been dismissed.
        final int memoId = MemoAPI.getInstance().getActiveMemoId();
        if (memoId == -1) {
            return;
        }
        
        mDocHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getInlineMenu().dismissAll();
                mMemoManager.show();
                mMemoManager.setActiveMemoId(memoId, memoType);
                // The memo text is editable, and the keyboard is shown, only outside view mode;
                // both checks use the mode at the time the task runs.
                mMemoManager.setTextEnabled(isViewMode() == false);
                if (isViewMode() == false) {
                    EvUtil.showIme(mTextContentPanel, getScreenView());
                }
            }
        }, 300);
    }

    private boolean onHideMemoView() {
        if (mMemoManager != null && mMemoManager.isShown()) {
            mMemoManager.hide();
            return true;
        }
        return false;
    }

    private void onShowTraceView() {
        onClearTextContentPanel();
        
        mTraceManager.show();
        // The trace panel is always opened read-only.
        mTraceManager.setTextEnabled(false);
    }
    
    private boolean onHideTraceView() {
        if (mTraceManager != null && mTraceManager.isShown()) {
            mTraceManager.hide();
            return true;
        }
        return false;
    }
    
    private boolean onClearTextContentPanel() {
        // The memo panel is tried first, and the trace panel is hidden only if no memo was
        // visible. If both are visible, each call hides only the memo, and true means one panel
        // was closed.
        if (onHideMemoView() || onHideTraceView()) {
            return true;
        }
        return false;
    }
    
    // TTS
    private WordTTSManager mTTSManager;
    
    /**
     * Engine text for TTS is spoken only once initTTS has created the manager; earlier calls are
     * dropped.
     */
    @Override
    public void onTextToSpeechString(String strReadString) {
        if (mTTSManager != null) {
        	mTTSManager.speakTextToSpeech(strReadString);
        }
    }
    
    @Override
	public int onActivityMsgProc(int nSubID, int nParam1, int nParam2, int nParam3, int nParam4, Object param) {
        // Message 9: when an action bar exists, the edit panel is hidden, the keyboard-to-panel
        // switch is flagged and a visible inline menu is dismissed before the base handles the
        // message.
        switch (nSubID) {
        case 9:
            if (mActionBar != null) {
            	mPanelEditMain.hidePanel();
                getScreenView().setChangekeyboradtoPanel(true);

                if(getInlineMenu().isShowing()){
                    getInlineMenu().dismissAll();
                }
            }
            super.onActivityMsgProc(nSubID, nParam1, nParam2, nParam3, nParam4, param);
            break;
        case 12:
            // In reflowed TTS, speech ends when the two parameter pairs compare differently. For
            // example, 800 > 600 is true and 600 > 800 is false, so speech stops; equal
            // comparisons leave it running.
            if (getActionMode() == PhActionMode.TTS && isReflowText()
                    && (nParam1 > nParam2) != (nParam3 > nParam4) ) {
                if (mTTSManager != null) {
                    mTTSManager.endTextToSpeech();
                }
            }
            super.onActivityMsgProc(nSubID, nParam1, nParam2, nParam3, nParam4, param);
            break;
        case 5:
        	// For a new document, the visible window frame is compared with the display height.
        	// When the bottoms differ (say 1200 against 1920), soft-input mode 531 is set once and
        	// mShowImeOfNewDocument stops it being repeated.
        	if(((PhDocEditInfo)mDocInfo).getOpenType() == 1 && !mShowImeOfNewDocument) {
        		Rect r = new Rect();
        		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        		Point point = new Point();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getSize(point);
                
                if(r.bottom != point.y) {
	                mShowImeOfNewDocument = true;
	                getWindow().setSoftInputMode(531);
	           }
        	}
        	// In TTS mode without reflow, engine view mode 1 is set again on this message.
        	if(getActionMode() == PhActionMode.TTS && !isReflowText()) {
    			EvInterface.getInterface().ISetViewMode(1);
        	}
        	super.onActivityMsgProc(nSubID, nParam1, nParam2, nParam3, nParam4, param);
        	break;
        case 41:
            // Message 41 reaches the base only when nParam1 is 0; otherwise it is swallowed and 1
            // is returned.
            if (nParam1 == 0) {
                super.onActivityMsgProc(nSubID, nParam1, nParam2, nParam3, nParam4, param);
            }
        	break;
        case 49: {
            // Outside landscape, the view is relaid and loses focus in pen modes, and in other
            // modes unless FIND is active or no action bar exists. The base never sees message 49.
            if (getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
                if (getActionMode() == PhActionMode.PEN_DRAW || 
                        getActionMode() == PhActionMode.PEN_HIGHLIGHT ||
                        getActionMode() == PhActionMode.PEN_RULER) {
                    mView.requestLayout();
                    mView.clearFocus();
                } else if (getActionMode() != PhActionMode.FIND && mActionBar != null) {
                    mView.requestLayout();
                    mView.clearFocus();
                }
            }
            break;
        }
            
        case 15:{
                // param must be an Integer memo type; a null param would fail when unboxed.
                onShowMemoView((Integer) param);
            }
            break;
            
        case 54:
        	onHideMemoView();
            break;
            
        case 42:
        	// Message 42 hides the keyboard in edit mode, closes a visible memo panel, then starts
        	// TTS with the selection button bar unless TalkBack is in use.
        	if (!isViewMode()) {
        		getScreenView().onShowIme(false);
        	}
            if (mMemoManager != null && mMemoManager.isShown()) {
                onClearTextContentPanel();
            }

            if (Utils.isUsingTalkBackService(getApplicationContext())) {
                break;
            }
            initTTS(true);
            break;
        default:
            return super.onActivityMsgProc(nSubID, nParam1, nParam2, nParam3, nParam4, param);
        }
        // Handled cases return 1 whatever the base returned; only the default case passes on the
        // base's value.
        return 1;
    }
    
    @Override
    public void onPaperLayoutMode() {
        // Progress dialog 44 is dismissed 700 ms after the paper-layout notice.
        mDocHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DlgFactory.getInstance().dismisProgress(WordEditorFragment.this, 44);
            }
        }, 700);
    }
    
    private boolean checkEnable(int type){
        // Item 2 needs a non-zero caret state, hyperlink support, and no B2B override. Item 3
        // needs either an existing bookmark or a caret in state 1 or 2 inside the visible area.
        // Items 0, 4 and 5 need edit-status bit 0x10000000 and caret state 1 or 2. Any other item
        // is false.
        EV.CARET_INFO caretInfo = mEvInterface.IGetCaretInfo_Editor();
        boolean ret = false;
        switch (type) {
        case 2:
            if( caretInfo.bCaret != 0 && CMModelDefine.B.USE_HYPERLINK() ){
            	if (B2BConfig.USE_DisableHyperLinkMenu()) {
            		ret = false;
            	} else {
            		ret = true;
            	}
            }
            break;
        case 3:
            // Since && binds tighter than ||, a non-zero bookmark count enables item 3 on its own,
            // without checking the caret.
            if ( (mEvInterface.IGetBookmarkCount_Editor() != 0 || (caretInfo.bCaret == 1 || caretInfo.bCaret == 2) && isBookmarkInsertStatus()) ) {
                ret = true;
            }
            break;
        case 0:
        case 4:
        case 5:
            if ((mEvInterface.IGetEditStauts_Editor()&(0x10000000L)) != 0 && (caretInfo.bCaret == 1 || caretInfo.bCaret == 2)  ) {
                ret = true;
            }
            break;
        default:
            break;
        }
        return ret;
    }

    private ViewSettEventDlg mDialog;
    
    /**
     * Layout 정보 설정 및 Controller 다이얼로그 표시.
     */
    private void onOpenLayoutDlg() {
        // The six flags are indexed 0–5 to match the layout dialog's arg1 values handled in
        // wordEditorDlgHandleMessage; item 1 (header/footer) is always enabled. Results come back
        // as message 49.
        ArrayList<Boolean> aEnabled = new ArrayList<Boolean>(6);
        aEnabled.add(0, checkEnable(0));
        aEnabled.add(1, true);
        aEnabled.add(2, checkEnable(2));
        aEnabled.add(3, checkEnable(3));
        aEnabled.add(4, checkEnable(4));
        aEnabled.add(5, checkEnable(5));
        
        // Layout 선택 다이얼로그 
        DlgFactory.getInstance().createLayoutDlg(this, 49, aEnabled)
        .setEventHandler(mDlgHandler)
        .show();
    }
    
    /*
     * Break 선택 다이얼로그 
     **/
    private void onOpenBreakDlg() {
    	 // The break dialog reports its choice as message 70, with the PAGE_DIVDING value in the
    	 // data bundle.
    	 DlgFactory.getInstance().createPageBreakDlg(this, 70)
         .setEventHandler(mDlgHandler)
         .show();
    }
    
    /**
     * View Section 설정 및 Controller 다이얼로그 표시. 
     */
    private void onOpenViewDlg() {
                
        // The dialog starts from the live state. The reflow item is enabled only after a full
        // load, and the no-margin flag is first reset from engine view option 4 so that later
        // toggles start from the engine's real state.
        mDialog = DlgFactory.getInstance().createViewSettDlg(this, 47);
        mDialog.setDefaultChecked("MEMO", MemoAPI.getInstance().isShowMemo());
        mDialog.setDefaultEnable("REFLOW_TEXT", mIsTotalLoadComplete);
        
        mbNoMargin = (mEvInterface.IGetViewOption() == 4);
        mDialog.setDefaultChecked("NO_MARGIN_VIEW", mbNoMargin);
        mDialog.setDefaultChecked("REFLOW_TEXT", isReflowText());
        mDialog.setDefaultChecked("SPELL_CHECK", mbSpellCheck);
        mDialog.setDefaultChecked("RULER", mRulerView.isShown());
        mDialog.setEventHandler(mDlgHandler);
        mDialog.show();
    }

    private void onUpdateViewDlg() { // 로딩이 완료후 View 설정 다이얼로그 상태 업데이트 
        // mDialog keeps the last view dialog created, so this only matters for a dialog opened
        // before loading finished.
        if(mDialog != null) {
            mDialog.setEnableItem("REFLOW_TEXT");
        }
    }
    
    public void wordEditorDlgHandleMessage(Message msg) {
        // Message 47 compares each returned flag with the current state and acts only on a
        // difference, because onNomarginMode and event 98 flip state rather than set it. A missing
        // key comes back as null and is skipped.
        switch(msg.what) {
        case 47:
            Bundle bundle = msg.getData();
            Boolean memo = (Boolean)bundle.get("MEMO");
            Boolean ruler = (Boolean)bundle.get("RULER");
            Boolean nospellCheck = (Boolean)bundle.get("SPELL_CHECK");
            Boolean nonamrgin = (Boolean)bundle.get("NO_MARGIN_VIEW");
            Boolean reflow = (Boolean)bundle.get("REFLOW_TEXT");
            
            if(memo != null && MemoAPI.getInstance().isShowMemo() != memo) {
                onActionBarEvent(8);
            }
            // No-margin and reflow are kept apart: turning no-margin on first sends DOC_REFLOW if
            // reflow is on, and turning reflow on first switches no-margin off.
            if(nonamrgin != null && mbNoMargin != nonamrgin) {
                if(nonamrgin && isReflowText()){
                	mDocFunction.onCommand(CmdFunction.DOC_REFLOW);
                }
                onNomarginMode();
            }
            
            if(ruler != null && mRulerView.isShown() != ruler) {
                onActionBarEvent(98);
            }
            
            if(reflow != null && isReflowText() != reflow) {
            	if(reflow && mbNoMargin)
            		onNomarginMode();
        		// The ruler check comes after the ruler change above. When the ruler is still
        		// visible, the reflow command runs after 500 ms instead of at once.
        		if(mRulerView.isShown()) {
        			mDocHandler.postDelayed(new Runnable() {            			
						@Override
						public void run() {
							mDocFunction.onCommand(CmdFunction.DOC_REFLOW);
						}
        			}, 500);
        		}
        		else
        			mDocFunction.onCommand(CmdFunction.DOC_REFLOW);
            }
            
            if(nospellCheck != null && mbSpellCheck != nospellCheck) {
                onSpellCheck();
            }

            if (!isViewMode()) {
	            final SharedPreferences spf = getSharedPreferences(PREF_WORD_VIEWMODE, Context.MODE_PRIVATE);
	            final SharedPreferences.Editor edit = spf.edit();
	            // RULER must be present in the bundle here, since the Boolean is unboxed by
	            // putBoolean; in view mode the saved flag is left unchanged.
	            edit.putBoolean("RULER", ruler);
	            edit.apply();
            }
            break;
        case 49:
            switch (msg.arg1) {
            // The arg1 values match the enable list: 0 sends page-break event 8, 1 opens
            // header/footer, 2 opens a hyperlink, 3 opens a bookmark, and 4 or 5 insert a note of
            // type 0 or 3. After a note, the caret position is refreshed and, 350 ms later, moved
            // with command 5.
            case 0:
                PageLayoutAPI.getInstance().setPageBreakEvent(8);
                break;
            case 1:
                onHeaderFooter();
                break;
            case 2:
                if (CMModelDefine.B.USE_HYPERLINK()) {
                    onActionBarEvent(16);
                }
                break;
            case 3:
                onInsertBookmarkActivity();
                break;
            case 4:
                OnRefNote(0);
                getScreenView().getIMEProc().updateCaretPos();
                mDocHandler.postDelayed(new Runnable() {
                    @Override  
                    public void run() {
                        int y = mEvInterface.IGetCaretInfo_Editor().nY;
                        mEvInterface.ICaretMove(5, 0);
                    }
                }, 350);
                break;
            case 5:
                OnRefNote(3);
                getScreenView().getIMEProc().updateCaretPos();
                mDocHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int y = mEvInterface.IGetCaretInfo_Editor().nY;
                        mEvInterface.ICaretMove(5, 0);
                    }
                }, 350);
                break;
            default:
                break;
            }
            // falls through: the layout dialog may also carry a page break
        case 70:
            // A missing PAGE_DIVDING value reads as 0, which means no break; this check also runs
            // when message 49 falls into this case.
            int value = msg.getData().getInt("PAGE_DIVDING", 0);
            if (value != 0) {
                PageLayoutAPI.getInstance().setPageBreakEvent(value);
            }
            break;
            
        default:
            break;
        }
    }
    
    @Override
    public Bitmap onGetRulerBarBitmap( int nPageW, int nPageH){
        // Returns null once the ruler has been released or if it was never created.
        Bitmap retBmp = null;
        if( mRulerView != null ){
            retBmp = mRulerView.OnGetRulerbarBitmap( nPageW, nPageH);
        }
        return retBmp;
    }

    
    private void onShowRulerBar() {
    	if (mRulerView == null) {
    		return;
    	}
		
        // Toggles the ruler. Showing is blocked in no-margin mode. Ruler mode records the user's
        // choice apart from visibility, so temporary hides such as ON_HIDE_RULER can be undone
        // later.
        if (mRulerView.isShown()) {
            mRulerView.hide();
            mRulerView.setRulerMode(false);
        } else if( !mbNoMargin ){
            mRulerView.show();
            mRulerView.setRulerMode(true);
        }
    }
    
    @Override
    protected void onOrientationChanged(int nNewOrientation) {
        // In ruler mode, portrait always shows the ruler; landscape hides it only while the main
        // edit panel is visible.
        if (mRulerView != null && mRulerView.isRulerMode()) {
            if (nNewOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mRulerView.show();
            } else if (mPanelEditMain.isShown()) {
                mRulerView.hide();
            } else {
                mRulerView.show();
            }
        }
        super.onOrientationChanged(nNewOrientation);
    }
    
    @Override
    public void onRefNote(int nCmd) {
        // After note commands 0 or 3, the keyboard is shown 200 ms later.
        if (nCmd == 0 || nCmd == 3) { 
            mDocHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.onShowIme(true);
                }
            }, 200);
        }
    }
    
    /**
     * Holds staged header/footer option edits; null means nothing is pending.
     */
    EV.HEADER_FOOTER_OPTION mHeaderFooterOption = null;
    
    public void OnHeaderFooterOption(int nCmd, boolean bChecked) {
        // Options are fetched on the first edit after an apply and cached; later edits change this
        // cached copy until apply sends it.
        if( mHeaderFooterOption == null ){
            // Commands other than 288–291 still trigger the first fetch but change no field.
            mHeaderFooterOption = mEvInterface.IGetHeaderFooterOption(0);
        }
        switch(nCmd) {
        case 288:
            mHeaderFooterOption.bOptionDifferentFirstPage = bChecked;
            break;
        case 289:
            mHeaderFooterOption.bOptionDifferentOddEvenPage = bChecked;
            break;
        case 290:
            mHeaderFooterOption.bHeaderLinkedToPreviousSection = bChecked;
            break;
        case 291:
            mHeaderFooterOption.bFooterLinkedToPreviousSection = bChecked;
            break;
        }
    }
    
    public void OnHeaderFooterOptionApply() {
    	if( mHeaderFooterOption == null ){
    		return;
    	}
        // The options are sent and then cleared, so the next edit fetches fresh values; applying
        // with no edits does nothing.
        mEvInterface.ISetHeaderFooterOption(mHeaderFooterOption);
        mHeaderFooterOption = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getMainActionBar() != null) {
            // Only while the memo or trace panel is visible: the action bar shows in portrait and
            // hides in landscape. The memo manager is then given the resource orientation before
            // the base runs.
            boolean isPortraitMode = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT? true : false;
            if (mTextContentPanel != null && mTextContentPanel.isShown()) {
                if (isPortraitMode)
                    getMainActionBar().show();
                else 
                    getMainActionBar().hide(false);
            }
        }
        mMemoManager.onConfigurationChanged(getResources().getConfiguration().orientation);
        super.onConfigurationChanged(newConfig);
    }
   
    private void onTraceSettingsActivity() {
        // Trace settings come back as request 64 to onResultTraceSetting.
        Intent intent = citrix.android.content.Intent.createObject(getActivity(), TraceSettingsActivity.class);
        startActivityForResult(intent, 64 );
	}

	private void onTraceStart() {
		// Turning tracking on changes the view from SOURCE or NO_MARKUP to ALL_MARKUP; any other
		// current mode is kept as it is.
		TRACE_MODE reviewMode = TraceAPI.getInstance().getTraceMode();
		if (reviewMode == TRACE_MODE.SOURCE || reviewMode == TRACE_MODE.NO_MARKUP) {
			reviewMode = TRACE_MODE.ALL_MARKUP;
		}
		TraceAPI.getInstance().setTraceOnOff(true);
		TraceAPI.getInstance().setViewMode(reviewMode);
	}
	
	private void onTraceEnd() {
		TraceAPI.getInstance().setTraceOnOff(false);
	}
    
    @Override
    public MainInlineMenu getInlineMenu() {
        // Built on first use with the document view and reused afterwards.
        if( mEditorInlineMenu == null ) {
            mEditorInlineMenu = new WordEditorMainInlineMenu(this, mView);
		}	
        return mEditorInlineMenu;
    }

	@Override
	public void onTrackReviewModeInfo(int reviewMode) {
		TraceAPI.getInstance().onTrackReviewModeInfo(reviewMode);
    }
	
    @Override
	protected boolean shouldQuickScrollShow() {
        // The quick-scroll bar never appears while the memo panel is showing.
        if (mMemoManager != null && mMemoManager.isShown()) {
            return false;
        }
		return super.shouldQuickScrollShow();
	}

	@Override
    public void OnReadEmbedChart(int nPage, int nWidth, int nHeight, boolean bInCell) {
    }
	
    @Override
	public void setViewMode(boolean bViewMode) {
        // Extension types 7 and 8 are always put in view mode, whatever the argument.
        if (mDocInfo.getDocExtType() == 7 || 
            mDocInfo.getDocExtType() == 8) {
            super.setViewMode(true);
        } else {
            super.setViewMode(bViewMode);
        }
    }

	@Override
    public void onSpellCheck(String strWord, int nParam2, int nParam3, int nParam4, int nParam5, int nParam6, int nParam7, int nParam8, int nParam9){
        // Words are passed on only while spell check is enabled; the last argument is sent as 0 in
        // place of nParam9.
        if(mbSpellCheck){
            mSpellCheckMgr = SpellCheckManager.getInstance();
            mSpellCheckMgr.setActivity(getActivity());
            mSpellCheckMgr.setWord(strWord, nParam2, nParam3, nParam4, nParam5, nParam6, nParam7, nParam8, 0);
        }
    }

    @Override
	public void onCoreNotify2(int nNotifyID, int nParam) {
        // Notify 1 updates the simple memo only. Notify 12 also opens the memo panel with type 0,
        // which still depends on an active memo id existing.
        switch (nNotifyID) {
        case 1:
            mMemoManager.updateSimpleMemo(nParam);
            break;
        case 12:
            mMemoManager.updateSimpleMemo(nParam);
            onShowMemoView(0);
            break;
        default:
            break;
        }
	}
	
	private void onLoadComplete(int nOpenType) {
		// Changing DocAuthor for B2B only
		if (B2BConfig.USE_ChangeDocAuthor()) {
			// In B2B builds, the SDK's configured author is saved first, so the engine then
			// receives that author; otherwise it receives the stored author. The load time is
			// logged from mStartTime.
			String docAuthorForIntent = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strDocAuthor;
	        UserName.setDocAuthor(getActivity(), docAuthorForIntent);
		}
		EvInterface.getInterface().ISetDocAuthor(UserName.getDocAuthor(getActivity()));
		CMLog.endTimeTrace("onLoadComplete", mStartTime );
	}
	
	private void initTTS(boolean bShowBtn) {
		
        // The manager is created once and reused. When speech ends, the action bar reverts through
        // command 66 and the view returns to NORMAL; when the toolbar hides, focus goes back to
        // the screen view.
        if (mTTSManager == null) {
        	mTTSManager = new WordTTSManager(getApplicationContext(), findViewById(R.id.tts_bar), new WordTTSManager.OnTTSListener() {
        		
                @Override
                public void onEndTextToSpeech() {
                	mActionBar.onCommand(ActionBarDefine.ActionBarCmd.CHANGE_ACTIONBAR, 66);
                	mView.setActionModeDeprecated(PhActionMode.NORMAL);
            	}
        		@Override
            	public void onHideTTSToolbar() {
        			getScreenView().requestFocus();
        			getScreenView().requestFocusFromTouch();
        		}
        		@Override
                public void onActionBarFocus() {
        			getMainActionBar().onCommand(ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
        		}
                @Override
                public PhActionMode onGetMode() {
                	return getActionMode();
                }
            });
        }
        
    	// bShowBtn is true for message 42 and false for action event 7. It selects the title
    	// string and the action-bar layout (343 or 7), and the mode is set to TTS last.
    	mTTSManager.initTextToSpeech(bShowBtn);
    	
        mActionBar.onCommand( ActionBarCmd.UPDATE_ACTIONBAR_TITLE,
                                bShowBtn ? R.string.te_tts_title_selected : R.string.dm_tts_speech);
        
        if( mActionBar.isChildShowing() )
        	mActionBar.hideChild();
        
        mActionBar.onCommand(ActionBarCmd.CHANGE_ACTIONBAR, bShowBtn ? 343 : 7);
        
		mView.setActionModeDeprecated(PhActionMode.TTS);
	}

    // Forwards dialog results to the fragment without keeping it alive.
    private static class WeakRefWordEditorDlgHandler extends Handler {
        /**
         * Pending dialog messages do not keep a destroyed fragment reachable; once it has been
         * collected, each message is dropped.
         */
        private final WeakReference<WordEditorFragment> ref;

        private WeakRefWordEditorDlgHandler(WordEditorFragment fragment) {
            ref = new WeakReference<WordEditorFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WordEditorFragment fragment = ref.get();
            if (fragment != null) {
                fragment.wordEditorDlgHandleMessage(msg);
            }
        }
    }
	
}
