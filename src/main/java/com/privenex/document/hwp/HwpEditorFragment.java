/*
 * Runs the document editor screen: it builds the view tree and wires the ruler, the memo and trace
 * text panel, text-to-speech and the header/footer option cache around the engine view. Engine
 * callbacks, action-bar IDs, inline-menu IDs, activity results and dialog messages all arrive as
 * plain numbers, and switch statements route them to helpers or to the base editor. The helpers
 * share a few flags: the no-margin toggle, the ruler mode and the stored ruler preference, the
 * scrolling flag and the current action mode. That shared state is why the order of hide, show and
 * toggle calls matters.
 */
package com.privenex.document.hwp;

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
import android.view.Window;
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
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.function.PhDocEditFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.word.BookmarkActivity;
import com.privenex.document.word.PageLayoutActivity;
import com.privenex.document.word.TraceSettingsActivity;
import com.privenex.document.word.functions.WordMemoManager;
import com.privenex.document.word.functions.WordTTSManager;
import com.privenex.document.word.functions.WordTraceManager;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.pagelayout.PageLayoutAPI;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.engine.api.trace.TraceAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.office.util.FragmentInflatorFactory;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.polarisoffice6.common.InlineMenu.HwpEditorMainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.RulerView;
import com.privenex.polarisoffice6.common.SpellCheckManager;
import com.privenex.polarisoffice6.common.ViewSettEventDlg;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class HwpEditorFragment extends EvBaseEditorFragment implements
		EvBaseE.EV_ETC_TYPE, PhCommonEditActionBar.onChangeEditListener, EngineListener.EngineWordListener,
		E.EV_BOOKMARK_EDITOR_MODE, E.EV_CORENOTIFY2 {
	/**
	 * Preferences file that holds the ruler choice under the key "RULER". It is read when the
	 * bitmap syncs and when the edit mode changes, and it is written by the view-settings handler
	 * only outside view mode.
	 */
	private final String PREF_WORD_VIEWMODE = "WORD_VIEW_MODE";

	/**
	 * Created lazily by initTTS, so it stays null until speech is first requested, and every other
	 * user checks it for null.
	 */
	private WordTTSManager mTTSManager;
	/**
	 * Flipped only by onNomarginMode. onOpenViewDlg overwrites it from the engine view option
	 * before filling the dialog, and while it is true onShowRulerBar will not show the ruler.
	 */
	private boolean mbNoMargin = false;
	/**
	 * Set once the soft-input mode has been changed for a new document, so that change happens at
	 * most once.
	 */
	private boolean mShowImeOfNewDocument = false;
	private TextContentPanel mTextContentPanel = null;
	private RulerView mRulerView;
	public WordMemoManager mMemoManager = null;
	public WordTraceManager mTraceManager = null;
    /**
     * Created only after a load that reports a bookmarked page above zero, and dismissed and
     * released in onDestroy.
     */
    private CommonNotificationPopupWindow mNotifiacationPopup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		FragmentInflatorFactory factory = FragmentInflatorFactory
				.inflatorFor(inflater, this);
		View root = factory.inflate(R.layout.main_viewer, container, false);

		// AOS Root View에 Inflater를 선택할 수 있는 View클래스가
		// OfficeRootFrameLayout을 상속 받았어야 하는데, 아닐 경우 처리.
		if (!(root instanceof OfficeRootFrameLayout)) {
			throw new IllegalArgumentException(
					"Office Root View is not OfficeRootFrameLayout.");
		}

		// Root View에 Touch Event Dispatch Interface를 set.
		OfficeRootFrameLayout rootView = (OfficeRootFrameLayout) root;
		// The root forwards its touch events to this fragment.
		rootView.setOnDispatchTouchEvent(this);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// If the base reports an init failure, the fragment finishes and returns before any view
		// lookup, so the ruler, panel and managers stay null; onDestroy checks each of them before
		// releasing it.
		try {
			super.onActivityCreated(savedInstanceState);
		} catch (DocumentFragment.InitException e) {
			finish();
			return;
		}
		mRulerView = (RulerView) findViewById(R.id.ruler_view);
		mRulerView.Init(getActivity(), getScreenView());

		mTextContentPanel = (TextContentPanel) findViewById(R.id.text_content_view);

		mMemoManager = new WordMemoManager(this);
		mTraceManager = new WordTraceManager(this);

		if( mMainLinearLayout != null ) {
			mMainLinearLayout.setMemoView(getActivity(), mTextContentPanel);
			if( Utils.isBelowHdpiDensity(this)){
				mMainLinearLayout.setSmallPanel();
			}
		}
		// Gives the memo manager the starting orientation; onConfigurationChanged repeats the same
		// call on every rotation.
		mMemoManager.onConfigurationChanged(getResources().getConfiguration().orientation);

		mView.requestFocus();
		mView.requestFocusFromTouch();

		// Setting this flag early also enables the REFLOW_TEXT item when the view-settings dialog
		// is built, since that item's enabled state is read from this field.
		if (((PhDocEditInfo) mDocInfo).getOpenType() == 1) {
			mIsTotalLoadComplete = true; // 새문서 편집 시작 플래그 설정.
		}
	}

	@Override
	public void onDestroy() {
		// Each view is finalized and then nulled, so later null checks in callbacks skip the
		// released views.
		if (mTextContentPanel != null) {
			mTextContentPanel.finallizeView();
			mTextContentPanel = null;
		}
		if (mRulerView != null) {
			mRulerView.RulerViewFinalize();
			mRulerView = null;
		}
        if (mNotifiacationPopup != null) {
            mNotifiacationPopup.dismiss();
            mNotifiacationPopup = null;
		}

		// Speech stops before the base tears down, because the manager's bar view belongs to this
		// layout.
		if(mTTSManager != null ) {
			mTTSManager.exitTTS();
		}

		super.onDestroy();
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Life Cycle
	//
	// ////////////////////////////////////////////////////////////////////////////

	@Override
	public void onBackPressed() {
		// Back is consumed in priority order: exit TTS first, then close the popup menu, then
		// close the memo or trace panel. Only when none of these applies does the base handle it.
		if(getActionMode() == PhBaseDefine.PhActionMode.TTS){
			if (mTTSManager != null) {
				mTTSManager.exitTTS();
				return;
			}
		}

		if (getScreenView().getGestureProc().getPopupMenuWindow().isShowing()) {
			getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
			return;
		}

		if (onClearTextContentPanel()) {
			return;
		}

		super.onBackPressed();
	}

	@Override
	public void onStop() {
		// Speech is ended only while the screen is on, so a stop that happens with the screen off
		// leaves TTS running.
		if (getActionMode() == PhBaseDefine.PhActionMode.TTS) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (powerManager.isScreenOn()) {
				if (mTTSManager != null) {
					mTTSManager.endTextToSpeech();
				}

			}
		}

		super.onStop();
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Activity Result
	//
	// ////////////////////////////////////////////////////////////////////////////

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored here, after the base has already seen them.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {

		// These request codes go to the document function unchanged, together with the result code
		// and data.
		case 5:
		case 17:
		case 18:
		case 21:
		case 23:
		case 26:
		case 29:
		case 63:
		case 67: {
			mDocFunction.onCommand(PhBaseDefine.CmdType.ACTIVITY_RESULT, requestCode,
					resultCode, data);
			break;
		}
		// Code 8 matches the request sent by onInsertBookmarkActivity, and code 64 matches the one
		// sent by onTraceSettingsActivity.
		case 8: {
			onResultInsertBookmarkActivity(data);
			break;
		}
		case 39: {
			onResultHeaderFooter(data);
			break;
		}
		case 64: {
			onResultTraceSetting(data);
			break;
		}
		}
	}

	@Override
	public String onGetResId(int nResId) {
		// Maps engine string IDs to localized text; any ID not listed falls through to the base
		// mapping.
		switch (nResId) {
		case 4:
			return getResources().getString(R.string.dm_text_input);
		case 521:
			return getResources().getString(R.string.str_word_pagebreak);
		case 522:
			return getResources().getString(R.string.str_word_columbreak);
		case 523:
			return getResources().getString(
					R.string.str_word_sectionbreak_nextpage);
		case 524:
			return getResources().getString(
					R.string.str_word_sectionbreak_continuous);
		case 525:
			return getResources().getString(
					R.string.str_word_sectionbreak_evenpage);
		case 526:
			return getResources().getString(
					R.string.str_word_sectionbreak_oddpage);
		case 527:
			return getResources().getString(R.string.str_word_end_of_section);
		case 350:
			return getResources().getString(R.string.dm_chart_layout_title);
		case 351:
			return getResources().getString(R.string.dm_chart_layout_axis_title);
		case 352:
			return getResources().getString(
					R.string.string_chart_data_ver_column);
		case 353:
			return getResources().getString(R.string.dm_etc);
		default:
			return super.onGetResId(nResId);
		}
	}

	@Override
	protected void onCreateBase() {
		// The same view object is kept both as the surface and as the editing view.
		mSurfaceView = (EvBaseView) findViewById(R.id.EvBaseView);
		mView = (EvBaseView) mSurfaceView;

		onCreateBaseExt();
		// onCreateExtension casts mDocFunction to PhDocEditFunction to get the main panel, so it
		// relies on the object created here.
		mDocFunction = new PhDocEditFunction(this);
		mGestureCtrl = new PhGestureEditCtrl(this);

		mPrintHelper = new PrintHelper(this);
	}

	@Override
	protected void onCreateExtension() {
		mActionBar = new PhEditActionBar(this, mDocInfo.getOpenPath());
		mPanelEditMain = ((PhDocEditFunction) mDocFunction).getPanelMain();
	}

	@Override
	public void setEngineListener() {
		// Registers this fragment and the document function for the engine's callbacks;
		// setEngineClearListener undoes this by passing nulls.
		EvInterface.getInterface().ISetWordListener(this, this, mDocFunction);
	}

	@Override
	protected void setEngineClearListener() {
		EvInterface.getInterface().ISetWordListener(null, null, null);
	}

	@Override
	protected void onLocaleChanged(int nNewLocale) {
		super.onLocaleChanged(nNewLocale);

		// Only panels that are currently visible are re-localized.
		if (mMemoManager != null && mMemoManager.isShown()) {
			mMemoManager.onLocaleChanged();
		}

		if (mTraceManager != null && mTraceManager.isShown()) {
			mTraceManager.onLocaleChanged();
		}
	}

	@Override
	public void onActivityEvent(PhBaseDefine.ActivityMsg msg, int param1, int param2,
			int param3, int param4, Object... data) {
		switch (msg) {
		case eOnTemplateDocument:
			setDeviceResolution(); // 새문서에 대해서 Word An App Flow control에 맞춰서
									// 동작
			break;
		case eOnHideEditPanel:
			mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_PANEL_HIDE, param1);
			break;
		case eOnHideComponentEditPanel:
			mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_PANEL_HIDE_COMPONENT, param1);
			break;

		case eOnShowEditPanel:
			mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_PANEL_SHOW, param1);
			break;

		case eOnLocaleChangedEditPanel:
			mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_PANEL_ONOCALECHANGED);
			break;
		case eOnSetFontStyleEditPanel:
			mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_PANEL_SETFONTSTYLE, param1,
					param2);
			break;
		case eOnSetFontSizeEditPanel:
			mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_PANEL_SETFONTSIZE, param1);
			break;
		case eOnSetPAlignEditPanel:
			mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_PANEL_SETPALIGN, param1);
			break;
		case eOnHidePPTCheckEditPanel:
			mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_PANEL_HIDE_PPT_CHECK);
			break;
		// Redraws the cursor only while the surface has focus.
		case eOnNeedToCursorDraw : 
			if (mSurfaceView.isFocused()) {
				mSurfaceView.drawAllContents();
			}
			break;
		// Both ruler events act only in ruler mode, so a ruler the user switched off is never
		// shown again here.
		case ON_HIDE_RULER:
			if(mRulerView.isRulerMode()) {
				mRulerView.hide();
			}
			break;
		case ON_SHOW_RULER_RESTORE:
			if(mRulerView.isRulerMode()) {
				mRulerView.show();
			}
			break;
		case ON_LOAD_COMPLETE:
			onLoadComplete(param1);
			break;
		default:
			super.onActivityEvent(msg, param1, param2, param3, param4, data);
			break;
		}
	}

    @Override
	public void onClickActionBarMenu(boolean bCanUseFullScreen) {
		super.onClickActionBarMenu(bCanUseFullScreen);

		// Opening the menu closes any memo or trace panel, hides the edit panel when full screen
		// is allowed, and leaves crop mode.
		onClearTextContentPanel();
		onHideMemoView();
		if (bCanUseFullScreen
				&& ((PhDocEditFunction) mDocFunction).getPanelMain()
						.isShown()) {
			((PhDocEditFunction) mDocFunction).getPanelMain().hidePanel();
		}

		// Leaving crop takes two calls: the action mode goes back to NORMAL, and the engine's crop
		// mode is reset with the same call used elsewhere in this class.
		if (getActionMode() == PhBaseDefine.PhActionMode.CROP) {
			setActionMode(PhBaseDefine.PhActionMode.NORMAL);
			ImageAPI.getInstance().setImgCropMode(0, 1);
		}
	}

	@Override
	public void onClickActionBarUndoRedo() {
		super.onClickActionBarUndoRedo();

		onClearTextContentPanel();
		if (((PhDocEditFunction) mDocFunction).getPanelMain().isShown()) {
			((PhDocEditFunction) mDocFunction).getPanelMain().hidePanel();
		}
	}

	@Override
	public void onActionBarEvent(int actionbarId) {
		switch (actionbarId) {
		case 6:
			mEvInterface.ISetViewMode(1);
			break;
		case 18:
		case 19:
			// IDs 18 and 19 are forwarded with a false flag; ID 329 below is forwarded without
			// one.
			mDocFunction.onCommand(PhBaseDefine.CmdType.ACTIONBAR_EVENT, actionbarId, false);
			break;
        case 16:
			if (CMModelDefine.B.USE_HYPERLINK())
				OnInsertHyperlinkActivity();
			break;
		case 53:
			onInsertBookmarkActivity();
			break;
		case 8:
			onSetMemoSetting();
			break;
		case 9:
			onPageLayoutActivity();
			break;
		case 7:
			// While the accessibility reader is active, speech is not started and the event is
			// consumed.
			if (Utils.isUsingTalkBackService(getApplicationContext()))
				return;

			initTTS(false);

			break;
		case 66:
			if (mTTSManager != null) {
				mTTSManager.endTextToSpeech();
			}
			break;
		case 98:
			onShowRulerBar();
			break;
		case 329:
			mDocFunction.onCommand(PhBaseDefine.CmdType.ACTIONBAR_EVENT, actionbarId);
			break;
		case 320:
			onTraceStart();
			break;			
		case 321:
			onTraceEnd();
			break;
		case 322:
			onTraceSettingsActivity();
			break;
		case 121:
			onOpenViewDlg();
			break;
		case 133:
			onOpenLayoutDlg();
			break;
		case 352:
			onOpenBreakDlg();
			break;
		case 132:
			// ID 132 also resets the engine's crop mode while crop is active before disabling text
			// input; ID 292 re-enables text input.
			if (getActionMode() == PhBaseDefine.PhActionMode.CROP) {
				ImageAPI.getInstance().setImgCropMode(0,
						1);
			}
			mInputProc.setDisableTextInput(true);
			break;
		case 292:
			mInputProc.setDisableTextInput(false);
			break;
		default:
			super.onActionBarEvent(actionbarId);
			break;
		}
	}

	@Override
	public void onInlineMenuEvent(int menuId) {
		switch (menuId) {
		case 4:
		case 33:
			mDocFunction.onCommand(PhBaseDefine.CmdType.INLINEMENU_EVENT, menuId);
			break;
		case 24: {
			// ID 24 additionally passes the current object control type, the constant 1 and the
			// document extension type.
			mDocFunction.onCommand(PhBaseDefine.CmdType.INLINEMENU_EVENT, menuId,
					getScreenView().GetObjCtrlType(), 1,
					mDocInfo.getDocExtType());
		}
			break;
		case 95:
			onShowTraceView();
			break;
		default:
			super.onInlineMenuEvent(menuId);
			break;
		}
	}

	@Override
	public void onDrawBitmap(int drawType, int nTotalPage, int nCurrentPage,
			int nActivateIndex, int[] dirtyrect) {
		// Records the first-draw time only while the FPS helper still flags the first draw.
		if (drawType == 2) {
			if (mSurfaceView.getFPS().m_bIsFirstOnDraw) {
				mSurfaceView.getFPS().setFirstOnDrawTime(
						System.currentTimeMillis());
			}
		}

		// A callback that reports zero total pages triggers a ruler refresh, but only when the
		// ruler is visible.
		if (nTotalPage == 0) {
			if (mRulerView != null && mRulerView.isShown() == true) {
				mRulerView.updateFromEngine();
			}
		}

		// Remembered for onDrawBlockBitmap, which shows the quick-scroll bar only during
		// scrolling.
		mbScrolling = (drawType == 26) ? true
				: false;

		super.onDrawBitmap(drawType, nTotalPage, nCurrentPage, nActivateIndex,
				dirtyrect);

		// Reads the engine edit-status bitmask. Any of bits 0x1, 0x2 or 0x10 refreshes undo/redo,
		// for example a status of 0x12 does. Bits 0x4000000 or 0x8000000 refresh the whole action
		// bar, and both checks can fire on one draw.
		long editstatus = EditAPI.getInstance().getEditStauts();
		if (((editstatus & 0x2L) == 0x2L)
				|| ((editstatus & 0x1L) == 0x1L)
				|| ((editstatus & 0x10L) != 0L)) {
			mActionBar
					.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_UNDOREDO);
		}

		if ((editstatus & 0x4000000L) == 0x4000000L
				|| (editstatus & 0x8000000L) == 0x8000000L) {
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR);
		}
	}

	@Override
	public void onDrawBlockBitmap(int drawType) {
		// The quick-scroll bar appears only for block draw types 27 and 61, and only while
		// scrolling with the action bar showing.
		if ((drawType == 27 || drawType == 61)
				&& mbScrolling && mActionBar.isShowing()) {
			mQuickScrollView.show(mSurfaceView.getHeight());
		}
		super.onDrawBlockBitmap(drawType);
	}

	@Override
	protected void onTotalLoadComplete() {
		super.onTotalLoadComplete();
		onUpdateViewDlg();

		// A bookmarked page above zero shows a notice below the status bar, the action bar and a
		// margin. For example, 24 + 56 + 8 places it at y = 88 px.
		mLastOpenPageNuminfo = EvInterface.getInterface().IBookmarkInfo().nPage;
		if (mLastOpenPageNuminfo > 0) {
			String filename = citrix.android.content.Intent.getStringExtra(getIntent(), "key_filename");
			int y = Utils.getStatusBarHeight(getWindow())
					+ mActionBar.getHeight()
					+ getResources().getDimensionPixelSize(
							R.dimen.common_notification_top_margin);
			mNotifiacationPopup = new CommonNotificationPopupWindow(
					getActivity(), filename, y, getDocInfo().getDocType());
			mNotifiacationPopup.show();
		}
	}

	@Override
	protected void onSyncEngineBitmap() {
		super.onSyncEngineBitmap();

		// New documents are switched to view mode 1, the same call that action-bar event 6 makes.
		if (((PhDocEditInfo)mDocInfo).getOpenType() == 1) {
			EvInterface.getInterface().ISetViewMode(1);
		}

		mDocFunction.onCommand(PhBaseDefine.CmdFunction.GET_PAGE_THUMBNAIL);

		// The navigation screen is shown only for documents that are neither kept as original nor
		// password-protected.
		if (!((PhDocEditInfo) mDocInfo).isOriginalKeep() && !mDocInfo.isPassword()) {
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.NAVI_SCREEN);
		}
		// Both tasks are posted to the same handler, so CHANGE_SCREEN_FIRST runs before the ruler
		// restore, and both run after this method returns.
		mDocHandler.post(new Runnable() {
			@Override
			public void run() {
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.CHANGE_SCREEN_FIRST);
			}
		});

		// The preference is read now, but isViewMode is checked when the posted task runs.
		final boolean isRuler = getSharedPreferences(PREF_WORD_VIEWMODE,
				Context.MODE_PRIVATE).getBoolean("RULER", false);
		mDocHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isRuler && !isViewMode()) {
					onActionBarEvent(98);
				}
			}
		});
	}

	@Override
	public boolean onChangeEditMode(boolean isEditMode) {

		// Entering edit mode is refused for password documents, and any change is refused when the
		// original is kept or the edit panel is visible. A false return leaves every state
		// untouched.
		if (mDocInfo.isPassword() && isEditMode) {
			return false;
		}

		if (((PhDocEditInfo) mDocInfo).isOriginalKeep()) {
			return false;
		}

		if (mPanelEditMain != null && mPanelEditMain.isShown())
			return false;

		// When isEditMode is false, the saved ruler preference is restored later. When it is true,
		// the ruler is hidden and ruler mode is cleared so that orientation changes will not bring
		// it back.
		if (!isEditMode) {
			final boolean isRuler = getSharedPreferences(PREF_WORD_VIEWMODE,
					Context.MODE_PRIVATE).getBoolean("RULER", false);
			mDocHandler.post(new Runnable() {
				@Override
				public void run() {
					if (isRuler && !isViewMode()) {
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

		if (getActionMode() == PhBaseDefine.PhActionMode.CROP) {
			setActionMode(PhBaseDefine.PhActionMode.NORMAL);
			ImageAPI.getInstance().setImgCropMode(0, 1);
		}

		onClearTextContentPanel();
		return true;
	}

	public boolean hasClipboardData() {
		return ((PhDocEditFunction) mDocFunction).hasClipboardData();
	}

	@Override
	public void OnReadEmbedChart(int img_WIndex, int img_Count, int RtfPos,
			boolean charttype) {
		// not use
	}

	private void OnRefNote(int key) {
		// The second argument is always 0; the dialog handler calls this with keys 0 and 3.
		mEvInterface.ISetRefNote(key, 0);
	}

	private void onResultHeaderFooter(Intent data) {
		// Missing extras default to 0. Reflow is turned off first, using the same DOC_REFLOW call
		// the view-settings handler uses before applying no-margin.
		int hfType = citrix.android.content.Intent.getIntExtra(data, "HF_TYPE", 0);
		int hfAction = citrix.android.content.Intent.getIntExtra(data, "HF_ACTION", 0);
		int hfTemplateNum = citrix.android.content.Intent.getIntExtra(data, "HF_TEMPLATE_NUM", 0);

		if (mDocFunction.isReflowText())
			mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_REFLOW);

		EvInterface.getInterface().ISetHeaderFooterTemplate(hfType, hfAction,
				hfTemplateNum);

		EV.CARET_INFO info = mEvInterface.IGetCaretInfo_Editor();
		// For caret types 1 or 2 in edit mode, the keyboard opens 100 ms later; the view is
		// re-checked because it may have been released in the meantime.
		if (info.bCaret == 1
				|| info.bCaret == 2) {
			if (isViewMode() == false) {
				mDocHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mView != null)
							EvUtil.showIme(mView);
					}
				}, 100);
			}
		}
	}

	private void onResultTraceSetting(Intent data) {
		// REVIEW_MODE is treated as a TRACE_MODE ordinal and is applied only when it differs from
		// the current mode. Missing data gives 0, which is the first constant.
		int selectedMode = citrix.android.content.Intent.getIntExtra(data, "REVIEW_MODE", 0);
		int curMode = TraceAPI.getInstance().getTraceMode().ordinal();
		if(curMode != selectedMode){
			TraceAPI.getInstance().setViewMode(TraceAPI.TRACE_MODE.values()[selectedMode]);
		}

		boolean isMemoShow = citrix.android.content.Intent.getBooleanExtra(data,
				"MEMO_SHOW", false);
		boolean isInsertDeleteShow = citrix.android.content.Intent.getBooleanExtra(data, 
				"INSERT_AND_DELETE", false);
		// The view type is always set; when the extras are missing, both flags are false.
		TraceAPI.getInstance().setViewType( isMemoShow, isInsertDeleteShow );
	}

	private void onInsertBookmarkActivity() {
		boolean bookmarkState = false;

		// In view mode, or without an engine interface, the caret is not checked and the state
		// stays false.
		if (mEvInterface != null && !isViewMode()) {
			// 북마크 상태 다시 체크하기
			bookmarkState = isBookmarkInsertStatus();
		}
		int openType = ((PhDocEditInfo) mDocInfo).getOpenType();

		Intent intent = citrix.android.content.Intent.createObject(getActivity(),
				BookmarkActivity.class);

		citrix.android.content.Intent.putExtra(intent, "bookmarkState", bookmarkState);
		citrix.android.content.Intent.putExtra(intent, "INTCMD", openType);

		// The result comes back as request 8 and is handled by onResultInsertBookmarkActivity.
		startActivityForResult(intent, 8);
	}

	private boolean isBookmarkInsertStatus() {
		// The visible rectangle is moved to the origin so it can be compared with caret
		// coordinates in the view's own space. For example, a 1080x1500 view shown at y=120
		// becomes (0,0,1080,1500), and a caret at (50,1600) falls outside it.
		Rect rect = new Rect();
		mView.getGlobalVisibleRect(rect);
		rect.offsetTo(0, 0);

		EV.CARET_INFO info = mEvInterface.IGetCaretInfo_Editor();
		if (info.bCaret == 1) {
			return rect.contains(info.nX, info.nY);
		}

		else if (info.bCaret == 2) {
			// For a selection on object control type 3, a full-width band from the selection's
			// start y to its end y is tested for overlap. intersect changes only the local
			// rectangle.
			if (mView.GetObjCtrlType() == 3) {
				PhObjectDefine.OBJECT_INFO obj_info = mView.GetObjectInfo();

				Rect objectRect = new Rect(0, obj_info.startRangePoint.y,
						rect.right, obj_info.endRangePoint.y);

				if (rect.intersect(objectRect)) {
					return true;
				} else {
					return false;
				}
			}
		}

		return false;
	}

	private void onPageLayoutActivity() {
		int openType = ((PhDocEditInfo) mDocInfo).getOpenType();

		Intent intent = citrix.android.content.Intent.createObject(getActivity(),
				PageLayoutActivity.class);

		citrix.android.content.Intent.putExtra(intent, "INTCMD", openType);
		citrix.android.content.Intent.putExtra(intent, "key_filename",
				((PhDocEditInfo) mDocInfo).getDocType());

		startActivityForResult(intent, 33);
	}

	private void onResultInsertBookmarkActivity(Intent data) {
		// The mode defaults to -1 when missing, and only mode 1 is sent to the engine.
		int bookmarkMode = citrix.android.content.Intent.getIntExtra(data, "BOOKMARKMODE", -1);

		String strBookmarkName = citrix.android.content.Intent.getStringExtra(data, "BOOKMAKRNAME");

		if (bookmarkMode == 1) {
			mEvInterface.IBookmarkEditor(bookmarkMode, strBookmarkName);
		}

	}

	private void onNomarginMode() {
		// Toggles the flag. In ruler mode, the ruler hides while no-margin is on and shows again
		// when it is off. The engine call then toggles its own view, so the flag and the engine
		// must be flipped together.
		mbNoMargin = !mbNoMargin;
		if (mRulerView != null && mRulerView.isRulerMode()) {
			if (mbNoMargin)
				mRulerView.hide();
			else
				mRulerView.show();
		}
		EvInterface.getInterface().INoMarginView();
	}

	private void onSetMemoSetting() {
		MemoAPI.getInstance().setMemoSetting();
	}

	private void onShowMemoView(int option) {

		onClearTextContentPanel();

		// When the engine returns -1 (no active memo), nothing is shown, but the panel has already
		// been cleared.
		final int memoId = MemoAPI.getInstance().getActiveMemoId();
		if (memoId == -1)
			return;

		final int memoType = option;

		// After 300 ms the inline menu is dismissed and the memo is shown. It is editable and gets
		// the keyboard only outside view mode.
		mDocHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getInlineMenu().dismissAll();
				mMemoManager.show();

				mMemoManager.setActiveMemoId(memoId, memoType);
				mMemoManager.setTextEnabled(!isViewMode());
				// Show kbd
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
		// The trace panel is always read-only.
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
		// Short-circuits: if the memo panel was hidden, the trace panel is not checked, so one
		// call closes at most one panel. Returns true when a panel was closed.
		return onHideMemoView() || onHideTraceView();
	}

	@Override
	public void onTextToSpeechString(String sText) {
		if (mTTSManager != null) {
			mTTSManager.speakTextToSpeech(sText);
		}
	}

	@Override
	public int onActivityMsgProc(int actMsg, int param1, int param2, int param3,
			int param4, Object data) {
		switch (actMsg) {
		case 5:
			// Only once per new document: when the window's visible frame ends above the display
			// bottom (say 1100 versus 1920), the soft-input mode is changed.
			if (((PhDocEditInfo) mDocInfo).getOpenType() == 1
					&& mShowImeOfNewDocument == false) {
				Rect r = new Rect();
				Window window = getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(r);

				Point realSize = new Point();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getSize(realSize);
				if (r.bottom != realSize.y) {
					mShowImeOfNewDocument = true;
					getWindow()
							.setSoftInputMode(531);
				}
			}

			// While TTS runs without reflow, the engine is put into view mode 1 before the base
			// handles the message.
			if (getActionMode() == PhBaseDefine.PhActionMode.TTS
					&& isReflowText() == false) {
				EvInterface.getInterface().ISetViewMode(1);
			}

			super.onActivityMsgProc(actMsg, param1, param2, param3, param4,
					data);
			break;
		case 9: {
			// 스크린 키보드가 펼쳐진 경우 편집 패널을 숨긴다.
			if (mActionBar != null) {
				// When the keyboard opens, the edit panel is hidden, the screen view is told the
				// keyboard replaced the panel, and any popup menu is dismissed.
				mPanelEditMain.hidePanel();
				getScreenView().setChangekeyboradtoPanel(true);
				if (getScreenView().getGestureProc().getPopupMenuWindow()
						.isShowing())
					getScreenView().getGestureProc().getPopupMenuWindow()
							.dismissAll();
			}

			super.onActivityMsgProc(actMsg, param1, param2, param3, param4,
					data);
			break;
		}
		case 12: {
			// TTS ends when the ordering of the first pair differs from that of the second. For
			// example, 800,600,600,800 gives true versus false, so speech ends.
			if (getActionMode() == PhBaseDefine.PhActionMode.TTS // TTS실행도중 Reflow on,off 인경우 TTS인터페이스 튜닝.. Context->source,  Source->context변할때..(강제로 Default Init)
					&& isReflowText()
					&& (param1 > param2) != (param3 > param4)) {
				if (mTTSManager != null) {
					mTTSManager.endTextToSpeech();
				}
			}
			super.onActivityMsgProc(actMsg, param1, param2, param3, param4, data);
			break;
		}
		case 49:
			// Only in portrait: pen modes always relayout and drop focus, while other modes do so
			// only outside FIND and when an action bar exists.
			if (getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
				if (getActionMode() != PhBaseDefine.PhActionMode.PEN_DRAW
						&& getActionMode() != PhBaseDefine.PhActionMode.PEN_HIGHLIGHT
						&& getActionMode() != PhBaseDefine.PhActionMode.PEN_RULER) {
					if (getActionMode() != PhBaseDefine.PhActionMode.FIND
							&& mActionBar != null) {
						mView.requestLayout();
						mView.clearFocus();
					}
				} else {
					mView.requestLayout();
					mView.clearFocus();
				}
			}
			break;
		case 54:
			onHideMemoView(); // 이전 메모가 편집되어 있을수 있기때문에 처리
			break;
		case 15:
			// The data must be an Integer, because the cast unboxes it; it becomes the memo type.
			onShowMemoView((Integer) data);
			break;
		case 41:
			// The base sees this message only when param1 is 0; otherwise it is swallowed and
			// still reports 1.
			if (param1 == 0) {
				super.onActivityMsgProc(actMsg, param1, param2, param3, param4,
						data);
			}
			break;
		case 42:
			// Selection speech: hides the keyboard in edit mode, closes a visible memo panel, then
			// starts TTS for the selection unless the accessibility reader is active.
			if (!isViewMode()) {
				getScreenView().onShowIme(false);
			}
			if (mMemoManager != null && mMemoManager.isShown()) {
				onClearTextContentPanel();
			}
			if (Utils.isUsingTalkBackService(getApplicationContext()))
				break;

			initTTS(true);
			break;
		default:
			return super.onActivityMsgProc(actMsg, param1, param2, param3,
					param4, data);
		}
		// Every handled case returns 1; only the default case returns the base result.
		return 1;
	}

	@Override
	public void onPaperLayoutMode() {
		// Dismisses progress dialog 44 after 700 ms.
		mDocHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				DlgFactory.getInstance().dismisProgress(HwpEditorFragment.this,
						44);
			}
		}, 700);
	}

	/**
	 * Computes whether a layout-dialog item is enabled; nType is the item index. Items 0, 4 and 5
	 * need edit-status bit 0x10000000 and caret type 1 or 2. Item 2 needs any caret and the
	 * hyperlink options. Item 3 is enabled when any bookmark exists or the caret is inside the
	 * view. Other indexes return false.
	 */
	private boolean checkEnable(int nType) {
		EV.CARET_INFO info = mEvInterface.IGetCaretInfo_Editor();
		switch (nType) {
		case 0:
			if ((mEvInterface.IGetEditStauts_Editor() & 0x10000000L) != 0L
					&& (info.bCaret == 1 || info.bCaret == 2))
				return true;
			return false;
		case 2:
			if (info.bCaret != 0
					&& CMModelDefine.B.USE_HYPERLINK()
					&& !B2BConfig.USE_DisableHyperLinkMenu())
				return true;
			return false;
		case 3: {
			if (mEvInterface.IGetBookmarkCount_Editor() != 0)
				return true;

			if (info.bCaret == 1
					|| info.bCaret == 2)
				return isBookmarkInsertStatus();

			return false;
		}
		case 4:
		case 5:
			if ((mEvInterface.IGetEditStauts_Editor() & 0x10000000L) != 0L
					&& (info.bCaret == 1 || info.bCaret == 2))
				return true;
			return false;
		}
		return false;
	}

	private void onOpenLayoutDlg() {
		// Item 1 is always disabled. The dialog reports back through message 49, with the chosen
		// index in arg1.
		ArrayList<Boolean> menu_items = new ArrayList<Boolean>(6);

		menu_items.add(0, checkEnable(0));
		menu_items.add(1, false);
		menu_items.add(2, checkEnable(2));
		menu_items.add(3, checkEnable(3));
		menu_items.add(4, checkEnable(4));
		menu_items.add(5, checkEnable(5));

		DlgFactory.getInstance().createLayoutDlg(this,
				49, menu_items).setEventHandler(mDlgHandler).show();
	}

	private void onOpenBreakDlg() {
		DlgFactory.getInstance().createPageBreakDlg(this,
				70).setEventHandler(mDlgHandler).show();
	}

	private ViewSettEventDlg mDialog = null;

	private void onOpenViewDlg() {
		// Kept in a field so onUpdateViewDlg can enable reflow once loading completes.
		mDialog = DlgFactory.getInstance().createViewSettDlg(this,
				47);

		mDialog.setDefaultChecked("MEMO", MemoAPI.getInstance().isShowMemo());
		mDialog.setDefaultEnable("REFLOW_TEXT", mIsTotalLoadComplete);
		mbNoMargin = mEvInterface.IGetViewOption() == 4 ? true
				: false; // 엔진 때문에 다이얼로그에 데이터 주입전에 Set 필요
		mDialog.setDefaultChecked("NO_MARGIN_VIEW", mbNoMargin);
		mDialog.setDefaultChecked("REFLOW_TEXT", isReflowText());
		mDialog.setDefaultChecked("SPELL_CHECK", mbSpellCheck);
		mDialog.setDefaultChecked("RULER", mRulerView.isShown());
		mDialog.setEventHandler(mDlgHandler);
		mDialog.show();
	}

	/**
	 * Has no effect if the view dialog was never opened.
	 */
	private void onUpdateViewDlg() { // LoadComplete 시점에 Reflow 모드 설정가능하게
										// 하기
		if (mDialog != null) {
			mDialog.setEnableItem("REFLOW_TEXT");
		}
	}

	/**
	 * Receives messages from the three dialogs; msg.what equals the ID given to each create call:
	 * 49 for layout, 70 for break, 47 for view settings.
	 */
	private Handler mDlgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 49:
				switch (msg.arg1) {
				case 0:
					// Layout item 0 issues page-break event 8.
					PageLayoutAPI.getInstance().setPageBreakEvent(8);
					break;
				case 2:
					if (CMModelDefine.B.USE_HYPERLINK())
						onActionBarEvent(16);

					break;
				case 3:
					onInsertBookmarkActivity();
					break;
				case 4:
					OnRefNote(0);
					getScreenView().getIMEProc().updateCaretPos();
					break;
				case 5:
					OnRefNote(3);
					getScreenView().getIMEProc().updateCaretPos();
					break;
				}
				// 레이아웃 다이얼로그도 페이지 나누기 값을 함께 처리한다.
			case 70:
				// A value of 0, also the default when the key is absent, means no break is
				// requested.
				final int nPageBreak = msg.getData().getInt("PAGE_DIVDING", 0);
				if (nPageBreak != 0) {
					PageLayoutAPI.getInstance().setPageBreakEvent(nPageBreak);
				}
				break;
			case 47:
				Bundle data = msg.getData();
				// Any missing key yields null, and the matching step is skipped.
				Boolean isMemoShow = (Boolean) data.get("MEMO");
				Boolean isShowRuler = (Boolean) data.get("RULER");
				Boolean isSpellCheck = (Boolean) data.get("SPELL_CHECK");
				Boolean isNoMarginView = (Boolean) data.get("NO_MARGIN_VIEW");
				Boolean bReflow = (Boolean) data.get("REFLOW_TEXT");

				if (isMemoShow != null
						&& MemoAPI.getInstance().isShowMemo() != isMemoShow)
					onActionBarEvent(8);
				// No-margin and reflow are kept exclusive: turning one on first turns the other
				// off. For example, with no-margin on and the dialog asking for both, the
				// no-margin step is skipped as unchanged, and the reflow step switches no-margin
				// off before enabling reflow.
				if (isNoMarginView != null && mbNoMargin != isNoMarginView) {
				    if(isNoMarginView && isReflowText()){
				    	mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_REFLOW);
				    }
				    onNomarginMode();
				}
				if (bReflow != null && isReflowText() != bReflow){
					if( bReflow && mbNoMargin == true ){
						onNomarginMode();
				    }
					mDocFunction.onCommand(PhBaseDefine.CmdFunction.DOC_REFLOW);
				}
				if (isSpellCheck != null && mbSpellCheck != isSpellCheck)
					onSpellCheck(); 

				// Event 98 toggles the ruler through onShowRulerBar.
				if (isShowRuler != null
						&& mRulerView.isShown() != isShowRuler) {
						onActionBarEvent(98);
				}

				// The ruler choice is saved only in edit mode, where it is restored after the
				// bitmap syncs.
				if (!isViewMode()) {
					SharedPreferences pref = getSharedPreferences(
							PREF_WORD_VIEWMODE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("RULER", isShowRuler);
					editor.apply();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public Bitmap onGetRulerBarBitmap(int drawtype, int option) {
		// Returns null once the ruler view has been released.
		if (mRulerView != null)
			return mRulerView.OnGetRulerbarBitmap(drawtype, option);
		return null;
	}

	private void onShowRulerBar() {
		if (mRulerView == null)
			return;

		// When no-margin is on, the show branch does nothing, so ruler mode stays false.
		if (mRulerView.isShown()) {
			mRulerView.hide();
			mRulerView.setRulerMode(false);
		} else {
			if( !mbNoMargin ){ //noMarginView가 On일때는 호출하지 않는다.
				mRulerView.show();
				mRulerView.setRulerMode(true);
			}			
		}
	}

	@Override
	protected void onOrientationChanged(int mode) {
		// Only in ruler mode: portrait always shows the ruler, while landscape shows it only when
		// the edit panel is hidden.
		if (mRulerView != null && mRulerView.isRulerMode()) {
			if (mode == Configuration.ORIENTATION_PORTRAIT)
				mRulerView.show();
			else {
				if (mPanelEditMain.isShown()) {
					mRulerView.hide();
				} else {
					mRulerView.show();
				}
			}
		}
		super.onOrientationChanged(mode);
	}

	@Override
	public void onRefNote(int nState) {
		// States 0 and 3, the same keys OnRefNote sends, open the keyboard after 200 ms.
		if (nState == 0 || nState == 3) {
			mDocHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mView.onShowIme(true);
				}
			}, 200);
		}
	}

	/**
	 * Null means no edits are pending; see OnHeaderFooterOption.
	 */
	EV.HEADER_FOOTER_OPTION mHeaderFooterOption = null;

	public void OnHeaderFooterOption(int option, boolean check) {
		// The header/footer option is read from the engine on the first edit after an apply. Later
		// edits change this cached object, and nothing is sent until OnHeaderFooterOptionApply runs.
		if (mHeaderFooterOption == null) {
			mHeaderFooterOption = mEvInterface
					.IGetHeaderFooterOption(0);
		}

		// Options 288 to 291 set the four flags; any other value changes nothing, although the
		// cache is still loaded.
		switch (option) {
		case 288:
			mHeaderFooterOption.bOptionDifferentFirstPage = check;
			break;
		case 289:
			mHeaderFooterOption.bOptionDifferentOddEvenPage = check;
			break;
		case 290:
			mHeaderFooterOption.bHeaderLinkedToPreviousSection = check;
			break;
		case 291:
			mHeaderFooterOption.bFooterLinkedToPreviousSection = check;
			break;
		default:
			break;
		}
	}

	public void OnHeaderFooterOptionApply() {
		// Does nothing without pending edits. Clearing the cache makes the next edit re-read the
		// option from the engine.
		if (mHeaderFooterOption == null)
			return;

		mEvInterface.ISetHeaderFooterOption(mHeaderFooterOption);
		mHeaderFooterOption = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (getMainActionBar() != null) {
			// Only while the text panel is shown: portrait shows the main action bar and landscape
			// hides it.
			boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? true
					: false;
			if (mTextContentPanel != null && mTextContentPanel.isShown()) {
				if (isPortrait) {
					getMainActionBar().show();
				} else {
					getMainActionBar().hide(false);
				}
			}
		}

		// Reads the orientation from the resources, not from newConfig.
		mMemoManager.onConfigurationChanged(getResources().getConfiguration().orientation);

		super.onConfigurationChanged(newConfig);
	}

	private void onTraceSettingsActivity() {
		Intent intent = citrix.android.content.Intent.createObject(getActivity(),
				TraceSettingsActivity.class);
		// The result returns as request 64 and is applied by onResultTraceSetting.
		startActivityForResult(intent, 64);
	}

	/**
	 * Written by onDrawBitmap and read by onDrawBlockBitmap.
	 */
	private boolean mbScrolling = false;

	private void onTraceStart() {
		TraceAPI.TRACE_MODE eMode = TraceAPI.getInstance().getTraceMode();
		// SOURCE and NO_MARKUP are replaced by ALL_MARKUP when tracking starts; any other mode is
		// kept.
		TraceAPI.TRACE_MODE exeMode = 
				(eMode == TraceAPI.TRACE_MODE.SOURCE || eMode == TraceAPI.TRACE_MODE.NO_MARKUP) ?
						  TraceAPI.TRACE_MODE.ALL_MARKUP : eMode;
						  
		TraceAPI.getInstance().setTraceOnOff(true);
		TraceAPI.getInstance().setViewMode(exeMode);
	}

	private void onTraceEnd() {
		TraceAPI.getInstance().setTraceOnOff(false);
	}

	@Override
	public MainInlineMenu getInlineMenu() {
		// Created on first use and then reused.
		if (mEditorInlineMenu == null) {
			mEditorInlineMenu = new HwpEditorMainInlineMenu(this, mView);
		}
		return mEditorInlineMenu;
	}

	private void onLoadComplete(int nResult) {
		// When configured, the stored author is first replaced by the author from the SDK user
		// config. The stored author is then always sent to the engine.
		if (B2BConfig.USE_ChangeDocAuthor()) {
			String docAuthor = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strDocAuthor;
			UserName.setDocAuthor(getActivity(), docAuthor);
		}
		EvInterface.getInterface()
				.ISetDocAuthor(UserName.getDocAuthor(getActivity()));

		CMLog.endTimeTrace("onLoadComplete", mStartTime);
	}

	@Override
	public void onTrackReviewModeInfo(int trackMode) {
		TraceAPI.getInstance().onTrackReviewModeInfo(trackMode);
	}

	@Override
	protected boolean shouldQuickScrollShow() {
		boolean ret = true;
		// The quick-scroll bar is suppressed while the memo panel is shown.
		if (mMemoManager != null && mMemoManager.isShown())
			ret = false;

		return ret && super.shouldQuickScrollShow();
	}

    @Override
    public void onSpellCheck(String text, int nState, int left, int right,
            int page, int line, int xmin, int ymin, int xmax) {
		// Word information reaches the manager only while spell check is on; the manager is a
		// shared instance bound to this activity on each call.
		if( mbSpellCheck )
		{
	        mSpellCheckMgr = SpellCheckManager.getInstance();
	        mSpellCheckMgr.setActivity(getActivity());
	        mSpellCheckMgr.setWord(text, nState, left, right, page, line, xmin, ymin, 0);
        }
    }

    @Override
    public void onCoreNotify2(int type, int direction) {
        switch (type) {
        // Type 1 only updates the memo in the given direction; type 12 also opens the memo view
        // with option 0.
        case 1: {
            mMemoManager.updateSimpleMemo(direction);
            break;
        }
        case 12: {
            mMemoManager.updateSimpleMemo(direction);
            onShowMemoView(0);
            break;
        }
        default:
            break;
        }

    }

	private void initTTS(final boolean isSelection) {
		// The manager is built once. Its listener restores action bar 66 and NORMAL mode when
		// speech ends, and returns focus to the screen view when the toolbar hides.
		if (mTTSManager == null) {
			mTTSManager = new WordTTSManager(getApplicationContext(),
					findViewById(R.id.tts_bar),
					new WordTTSManager.OnTTSListener() {

						@Override
						public void onEndTextToSpeech() {
							mActionBar.onCommand(
									ActionBarDefine.ActionBarCmd.CHANGE_ACTIONBAR,
									66);
							mView.setActionModeDeprecated(PhBaseDefine.PhActionMode.NORMAL);
						}

						@Override
						public PhBaseDefine.PhActionMode onGetMode() {
							return getActionMode();
						}

						@Override
						public void onHideTTSToolbar() {
							getScreenView().requestFocus();
							getScreenView().requestFocusFromTouch();
						}

                    @Override
                    public void onActionBarFocus() {
                        getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
                    }

					});
		}

		// Every call re-initializes speech, sets the title for selection or whole text, hides any
		// child bar and switches the action bar. The view enters TTS mode last.
		mTTSManager.initTextToSpeech(isSelection);

		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE,
				isSelection ? R.string.te_tts_title_selected
						: R.string.dm_tts_speech);

		if (mActionBar.isChildShowing())
			mActionBar.hideChild();

		if (isSelection) {
			mActionBar.onCommand(
					ActionBarDefine.ActionBarCmd.CHANGE_ACTIONBAR,
					343);
		} else {
			mActionBar.onCommand(
					ActionBarDefine.ActionBarCmd.CHANGE_ACTIONBAR,
					7);
		}

		mView.setActionModeDeprecated(PhBaseDefine.PhActionMode.TTS);
	}
}
