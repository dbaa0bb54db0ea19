/*
 * Runs the slide editor screen. It keeps the smart-guide and animation-path view flags in shared
 * preferences and applies the view-settings dialog result by flipping only the options that
 * changed. It routes numbered activity messages to slide-list locking, memo, video and layout
 * handling, and checks a fixed order of steps on back press. Dialog results come back as handler
 * messages: view settings arrive as what 48 in pptDlgHandleMessage, and master object inserts
 * arrive as the chosen item index in pptMasterHandleMessage. The fields mbContinueMode,
 * mbSmartGuides, mbSlideAniPath, mbDismissPopup and mMemoId are shared across these paths.
 */
package com.privenex.document.slide;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenex.base.CMLog;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.common.panel.TextContentPanel;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.slide.dualview.ExternalDisplayManager;
import com.privenex.document.slide.dualview.SlideShowSettingsAdapter;
import com.privenex.document.slide.functions.SlideMemoManager;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.slide.SlideManagerAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.polarisoffice6.common.VideoFrameLayout;
import com.privenex.polarisoffice6.common.ViewSettEventDlg;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;

public class PPTMainFragment extends EvBaseEditorFragment
        implements View.OnClickListener, AbsListView.OnScrollListener, View.OnLongClickListener,
        PhCommonEditActionBar.onChangeEditListener, BTKeypadEventController.onBTKeyListener,
        PPTMainFunction, APIDef.VIDEO_STATUS, E.EV_SCREENMODE_TYPE, E.EV_MOVE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE,
        EvListener.PptEditorListener {

    /**
     * Used by the slide show settings dialog: its second choice starts the external-display show
     * only when this manager reports an external display.
     */
    protected ExternalDisplayManager mExternalDisplayManager;
    protected boolean mbPSlideMangeOpen;      // PageSlideManage UI Open 상태
    private LinearLayout mPSlideManageLayout;
    private HorizontalListView mPSlideList;           // Portrait Slide 목록 List

    private ListView mLSlideList;                     // Landscape  Slide 목록 List
    private SlideDragNDropAdapter mSlideDragNDropAdapter;                 // Slide Drag&Drop 사용을 위한 Adapter

    private PopupWindow mPopupMenu;
    private PopupWindow mPopupLayout;
    private View mSlideNote;
    /**
     * While true and mPopupMenu is showing, dispatchTouchEvent swallows one ACTION_DOWN and clears
     * the flag; back press also clears it when it dismisses a popup.
     */
    private boolean mbDismissPopup;

    /**
     * Read on portrait surface changes to pick screen mode 292 (true) or 293 (false), and compared
     * with the dialog result in pptDlgHandleMessage.
     */
    private boolean mbContinueMode;             // true - Continue / false - Slide by Slide
    /**
     * One-shot flag, consumed and reset to false on the next portrait surface change in message 5.
     */
    private boolean mbScreenModeUpdate;
    /**
     * Defaults to true when the preference key is absent.
     */
    private boolean mbSmartGuides;
    /**
     * Defaults to false; the engine receives its negation as a hide flag.
     */
    private boolean mbSlideAniPath;

    private ImageView mSlideShowBtn_portrait, mAddSlideBtn_portrait, mSlideShowBtn_landscape, mAddSlideBtn_landscape;

    private AlertDialog m_SlideShowSettingsDialog;


    private ExSlideInterface exEvInterface;
    public SlideMemoManager mMemoManager;
    private TextContentPanel mTextContentPanel;

    /**
     * When set and the edit panel is not shown, back press leaves slide master mode before
     * anything else.
     */
    private boolean mIsSlideMasterMode;

    /**
     * When true, the next slide show choice keeps the range already set instead of resetting it to
     * -1, -1; either choice clears it.
     */
    private boolean mIsSlideShowAllocatePage;
    private WeakRefPPTDlgHandler mDlgHandler;
    /**
     * Captured before the delayed landscape memo display so the runnable uses the id read at
     * request time; -1 means no memo is available.
     */
    private int mMemoId;
    /**
     * Receives the object insert dialog's item index as the message what.
     */
    protected WeakRefMasterHandler mMasterHandler;


    /**
     * Loads both view flags into fields; nothing is sent to the engine here.
     */
    private void getViewSettingPreference() {
        getSmartGuidesPreference();
        getAnimationPathPreference();
    }

    /**
     * Pushes only smart guides; the animation path reaches the engine separately through
     * setAnimationPath.
     */
    private void setViewSettingPreferenceToEngine() {
        setSmartGuides();            // Smart Guides
    }

    private void getSmartGuidesPreference() {
        SharedPreferences pref = getSharedPreferences("viewsetting_preferences", 0);
        mbSmartGuides = pref.getBoolean("preferences_smartguide", true);
    }

    /**
     * apply() writes the change asynchronously, so the field stays the source of truth for this
     * session.
     */
    private void setSmartGuidesPreference() {
        SharedPreferences pref = getSharedPreferences("viewsetting_preferences", 0);
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean("preferences_smartguide", mbSmartGuides);
        edit.apply();
    }

    private void getAnimationPathPreference() {
        SharedPreferences pref = getSharedPreferences("viewsetting_preferences", 0);
        mbSlideAniPath = pref.getBoolean("preferences_slide_path", false);
    }

    private void setAnimationPathPreference() {

        SharedPreferences pref = getSharedPreferences("viewsetting_preferences", 0);
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean("preferences_slide_path", mbSlideAniPath);
        edit.apply();
    }

    /**
     * The Handler binds to the calling thread's looper and runs 500 ms later; the interface is
     * rechecked inside run because it may be null by then. mbSlideAniPath true sends hide=false.
     */
    private void setAnimationPath() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mEvInterface != null)
                    mEvInterface.ISetPathAnimationHide(!mbSlideAniPath, 0);
            }
        }, 500);
    }

    private void onSetMemoSetting() {
        MemoAPI.getInstance().setMemoSetting();
    }


    /**
     * Id 48 matches the what that pptDlgHandleMessage handles; each checkbox starts from the
     * current state so the reply can be diffed against it.
     */
    private void onOpenViewDlg() {
        ViewSettEventDlg settingDlg = DlgFactory.getInstance().createViewSettDlg(this, 48);
        settingDlg.setDefaultChecked("MEMO", MemoAPI.getInstance().isShowMemo());
        settingDlg.setDefaultChecked("SMART_GUIDE", mbSmartGuides);
        settingDlg.setDefaultChecked("SPELL_CHECK", mbSpellCheck);
        settingDlg.setDefaultChecked("ANI_PATH", mbSlideAniPath);

        settingDlg.setEventHandler(this.mDlgHandler);

        settingDlg.show();
    }

    /**
     * Each returned flag is compared with the current state, and the matching toggle runs only
     * when they differ. Example: mbSmartGuides is true and SMART_GUIDE comes back false, so
     * onSmartGuides runs once. Absent keys read as false.
     */
    public void pptDlgHandleMessage(final Message msg) {

        if (msg.what == 48) {
            Bundle bundle = msg.getData();

            // Single slide view is the opposite of continue mode; if the key is absent,
            // bIsContinueMode stays false.
            Boolean bSingleSlideView = bundle.getBoolean("SINGLE_SLIDE_VIEW");
            boolean bIsContinueMode = false;
            if (bundle.containsKey("SINGLE_SLIDE_VIEW")) {
                bIsContinueMode = !bSingleSlideView;
            }

            Boolean bSmartGuideMode = bundle.getBoolean("SMART_GUIDE");
            Boolean bSpellCheckMode = bundle.getBoolean("SPELL_CHECK");
            Boolean bMemoVisible = bundle.getBoolean("MEMO");
            Boolean bAniPathMode = bundle.getBoolean("ANI_PATH");

            // Memo visibility is flipped through action bar event 8, not set directly.
            if(bMemoVisible != null && MemoAPI.getInstance().isShowMemo() != bMemoVisible) {
                onActionBarEvent(8);
            }

            if(null != bSingleSlideView && this.mbContinueMode != bIsContinueMode) {
                this.onChangeScreenMode();
            }

            if(null != bSmartGuideMode && this.mbSmartGuides != bSmartGuideMode) {
                this.onSmartGuides();
            }

            if(null != bSpellCheckMode && this.mbSpellCheck != bSpellCheckMode) {
                this.onSpellCheck();
            }

            if(null != bAniPathMode && this.mbSlideAniPath != bAniPathMode) {
                onAnimationPath();
            }
        }
    }

    /**
     * Cases that break return 1 at the end; cases 45, 67 and 68 may return other values; unlisted
     * ids return whatever the superclass returns.
     */
    @Override
    public int onActivityMsgProc(int msgId, int param1, int param2, int param3, int param4, Object obj) {
        switch (msgId) {
            case 5:
                onSurfaceChanged(param1, param2, param3, param4);
                // Example: with the slide note visible, mode 293 is used whatever mbContinueMode
                // is; otherwise true gives 292 and false gives 293.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        && mbScreenModeUpdate) {
                    mbScreenModeUpdate = false;
                    if (mSlideNote.getVisibility() == View.VISIBLE) {
                        mEvInterface.ISetScreenMode(293);
                    } else {
                        mEvInterface.ISetScreenMode(mbContinueMode ? 292 : 293);
                    }
                }
                super.onActivityMsgProc(msgId, param1, param2, param3, param4, obj);
                // The layout request is posted so it runs after the current message finishes
                // rather than inside it.
                if (mPSlideManageLayout.getVisibility() == View.VISIBLE) {
                    mPSlideManageLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mPSlideManageLayout.requestLayout();
                        }
                    });
                }
                break;

            // Hides the note, the edit panel and any gesture popup; the slide manager is also
            // hidden only in non-fragment builds.
            case 9:
                onHideSlideNote();
                if (!CMModelDefine.B.USE_FRAGMENT()) {
                    onHideSlideManageOnShowIme();
                }
                this.mPanelEditMain.hidePanel();

                if (this.mActionBar != null) {
                    this.getScreenView().setChangekeyboradtoPanel(true);

                    if (this.getScreenView().getGestureProc().getPopupMenuWindow().isShowing()) {
                        this.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
                    }
                }
                super.onActivityMsgProc(msgId, param1, param2, param3, param4, obj);
                break;

            case 12:
                onBeforeSurfaceChanged(param1, param2, param3, param4);
                super.onActivityMsgProc(msgId, param1, param2, param3, param4, obj);
                break;

            // obj must be an Integer memo type; unboxing a null here throws NullPointerException.
            case 15:
                onHideSlideNote();
                onShowMemoView((Integer) obj);
                break;

            case 41:
                // param1 0 disables drag, select and move on both lists plus the four buttons and
                // forwards to super; any other value re-enables them without forwarding. The casts
                // need both lists to be the drag-and-drop subclasses.
                if (param1 == 0) {
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setDragNDropEnable(false);
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setSlideSelectEnable(false);
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setSlideMoveEnable(false);
                    ((SlideDragNDropListView) this.mLSlideList).setDragNDropEnable(false);
                    ((SlideDragNDropListView) this.mLSlideList).setSlideSelectEnable(false);
                    ((SlideDragNDropListView) this.mLSlideList).setSlideMoveEnable(false);
                    mSlideShowBtn_portrait.setEnabled(false);
                    mAddSlideBtn_portrait.setEnabled(false);
                    mSlideShowBtn_landscape.setEnabled(false);
                    mAddSlideBtn_landscape.setEnabled(false);
                    super.onActivityMsgProc(msgId, param1, param2, param3, param4, obj);
                } else {
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setDragNDropEnable(true);
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setSlideSelectEnable(true);
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setSlideMoveEnable(true);
                    ((SlideDragNDropListView) this.mLSlideList).setDragNDropEnable(true);
                    ((SlideDragNDropListView) this.mLSlideList).setSlideSelectEnable(true);
                    ((SlideDragNDropListView) this.mLSlideList).setSlideMoveEnable(true);
                    mSlideShowBtn_portrait.setEnabled(true);
                    mAddSlideBtn_portrait.setEnabled(true);
                    mSlideShowBtn_landscape.setEnabled(true);
                    mAddSlideBtn_landscape.setEnabled(true);
                }
                break;

            // Returns 0 when the adapter reports an unchanged data set; a null adapter fails
            // instanceof and falls through to 1.
            case 45:
                if (this.mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                    if (!this.mSlideDragNDropAdapter.isChangedDataSet()) {
                        return 0;
                    }
                }
                break;

            // Outside landscape, pen modes always relayout and clear focus; other modes do so only
            // when not in FIND and an action bar exists.
            case 49:
                if (this.getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
                    if (this.getActionMode() != PhBaseDefine.PhActionMode.PEN_DRAW
                            && this.getActionMode() != PhBaseDefine.PhActionMode.PEN_HIGHLIGHT
                            && this.getActionMode() != PhBaseDefine.PhActionMode.PEN_RULER) {
                        if (this.getActionMode() != PhBaseDefine.PhActionMode.FIND && mActionBar != null) {
                            mView.requestLayout();
                            mView.clearFocus();
                        }
                    } else {
                        mView.requestLayout();
                        mView.clearFocus();
                    }
                }
                break;

            case 53:
                onSlideAnimationAddActivity();
                break;

            case 54:
                this.onHideMemoView();
                break;

            case 61:
                onSlideAnimationActivity();
                break;

            // Reports the video manager's status, or 0 when there is no manager.
            case 67:
                if (getVideoManager() != null) {
                    return getVideoManager().getVideoStatus();
                }
                return 0;

            // Maps onPlayVideo's boolean to 1 or 0.
            case 68: {
                return onPlayVideo(param1, param2) ? 1 : 0;
            }

            // obj must be an Integer status.
            case 69:
                if (getVideoManager() != null) {
                    getVideoManager().setVideoStatus((Integer) obj);
                }
                break;
            default:
                return super.onActivityMsgProc(msgId, param1, param2, param3, param4, obj);

        }

        return 1;
    }

    /**
     * Hides the open button first, then the portrait slide manager.
     */
    protected void onHideSlideManageOnShowIme() {
        this.onHideSlideManageOpenButton();              // SLIDE MANAGE 열기 Button 처리
        CMLog.i("PPTMainFragment", "***eOnShowIme calling onShowPSlideManage(false)");
        this.onHidePSlideManage(false, false);
    }

    /**
     * Portrait hides the slide manager, and any shown memo is hidden before the current memo id is
     * read. Landscape requests the IME to hide and shows the memo 300 ms later; portrait shows it
     * at once. Text editing and the IME are enabled only outside view mode.
     */
    private void onShowMemoView(final int memoType) {
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.onHidePSlideManage(false, false);
        }
        this.onClearTextContentPanel();
        this.mMemoId = MemoAPI.getInstance().getMemoId();
        if (this.mMemoId != -1) {

            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                EvUtil.hideIme(getActivity(), mView.getWindowToken());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMemoManager.show();
                        mMemoManager.setActiveMemoId(mMemoId, memoType);
                        mMemoManager.setTextEnabled(!isViewMode());
                        if(!isViewMode())EvUtil.showIme(mTextContentPanel, getScreenView());
                    }
                }, 300);
            } else {
                this.mMemoManager.show();
                this.mMemoManager.setActiveMemoId(this.mMemoId, memoType);
                this.mMemoManager.setTextEnabled(!isViewMode());
                if(!isViewMode())EvUtil.showIme(mTextContentPanel, getScreenView());
            }
        }
    }


    /**
     * Returns true only when a shown memo was hidden, which lets the back-press steps stop there.
     */
    private boolean onHideMemoView() {
        if (this.mMemoManager != null && this.mMemoManager.isShown()) {
            this.mMemoManager.hide();
            return true;
        } else {
            return false;
        }
    }

    private boolean onClearTextContentPanel() {
        return onHideMemoView();
    }

    /**
     * The first step that applies consumes the press; the superclass runs only when none did.
     */
    @Override
    public void onBackPressed() {
        if(mIsSlideMasterMode && !mPanelEditMain.isShown()) {
            this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.HIDE_SLIDEMASTER);
        } else if (this.onVideoBackPressed()) {

        } else if (this.mPopupMenu != null) {
            this.mPopupMenu.dismiss();
            this.mbDismissPopup = false;
        } else if (this.getScreenView().getGestureProc().getPopupMenuWindow().isShowing() == true) {
            this.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
        } else if (this.mPopupLayout != null) {
            this.mPopupLayout.dismiss();
            this.mbDismissPopup = false;
        } else if (this.onHideSlideNote()) {
            // close slide NOTE
            if (CMModelDefine.B.USE_FRAGMENT() && this.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                if (this.mbPSlideMangeOpen == true) {
                    this.onShowPSlideManage();
                }
            }
        } else if (this.onClearTextContentPanel()) {

        } else {
            super.onBackPressed();
        }

    }


    /**
     * Choice 0 starts the in-app show at nPage. Any other choice starts the external-display show
     * only if a display exists, else it just closes. Both reset the range unless one was preset.
     * -1 preselects no item.
     */
    public void showSlideShowSettingsDialog(final int nPage) {
        final SlideShowSettingsAdapter mAdapter = new SlideShowSettingsAdapter(getActivity());
        PhAlertDialog.Builder mAlertDialog_Main = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());

        mAlertDialog_Main.setTitle(R.string.dm_slide_show);
        mAlertDialog_Main.setSingleChoiceItems(mAdapter, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if(!mIsSlideShowAllocatePage)
                        setSlideShowRange(-1, -1);
                    mIsSlideShowAllocatePage = false;
                    onSlideShowStart(nPage);
                } else {
                    if(!mIsSlideShowAllocatePage)
                        setSlideShowRange(-1, -1);
                    mIsSlideShowAllocatePage = false;
                    if (mExternalDisplayManager.hasExternalDisplay()) {
                        onSlideShowExternalDisplayActivity(nPage);
                    }
                }
                m_SlideShowSettingsDialog.dismiss();
            }
        });

        mAlertDialog_Main.setNegativeButton(R.string.cm_btn_cancel, null);
        m_SlideShowSettingsDialog = mAlertDialog_Main.show();
        // Outside touches cannot cancel the dialog; only an item or Cancel closes it.
        m_SlideShowSettingsDialog.setCanceledOnTouchOutside(false);
    }

    private void showMasterLayoutDialog() {
        final CharSequence[] items =
                {getString(R.string.fm_property_item_title),
                        getString(R.string.dm_text),
                        getString(R.string.po_menu_item_sort_date),
                        getString(R.string.dm_slide_number),
                        getString(R.string.dm_page_footer)};

        // Bits map to items in order: 1 title, 2 text, 4 date, 8 slide number, 0x10 footer.
        // Example: 5 checks items 0 and 2.
        final int nPPTMasterPageElement = mEvInterface.IGetPPTMasterPageElement();
        final boolean checkedItems[] = new boolean[5];

        // one bit per master element, in the order of items
        if ((nPPTMasterPageElement & 1) == 1)
            checkedItems[0] = true;

        // Item 1, text, uses bit 2.
        if ((nPPTMasterPageElement & 2) == 2) checkedItems[1] = true;

        if ((nPPTMasterPageElement & 4) == 4)
            checkedItems[2] = true;

        if ((nPPTMasterPageElement & 8) == 8)
            checkedItems[3] = true;

        if ((nPPTMasterPageElement & 0x10) == 0x10)
            checkedItems[4] = true;

        final PhAlertDialog.Builder mAlertDialog_Main = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());

        mAlertDialog_Main.setTitle(R.string.dm_slide_master_layout);
        mAlertDialog_Main.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                // The whole mask is rebuilt from all five boxes and sent on every tick, before OK
                // or Cancel, so the engine always gets the full set.
                checkedItems[which] = isChecked;

                // Example: boxes 0 and 3 checked give 1 | 8 = 9.
                int nPPTMasterPageElement = 0;

                if (checkedItems[0])
                    nPPTMasterPageElement = nPPTMasterPageElement | 1;
                if (checkedItems[1]) nPPTMasterPageElement = nPPTMasterPageElement | 2;
                if (checkedItems[2]) nPPTMasterPageElement = nPPTMasterPageElement | 4;
                if (checkedItems[3])
                    nPPTMasterPageElement = nPPTMasterPageElement | 8;
                if (checkedItems[4]) nPPTMasterPageElement = nPPTMasterPageElement | 0x10;
                SlideManagerAPI.getInstance().masterSlideElementInsert(nPPTMasterPageElement);
            }
        });

        // Neither button has a listener; each just closes the dialog.
        mAlertDialog_Main.setPositiveButton(R.string.cm_btn_ok, null);
        mAlertDialog_Main.setNegativeButton(R.string.cm_btn_cancel, null);
        mAlertDialog_Main.show();
    }

    private void showObjectInsertDialog() {
        final CharSequence[] items =
                {
                        getString(R.string.dm_content),
                        getString(R.string.dm_content_port),
                        getString(R.string.dm_text),
                        getString(R.string.dm_text_port),
                        getString(R.string.slide_ani_frame_picture)
                };

        final PhAlertDialog.Builder mAlertDialog_Main = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());

        mAlertDialog_Main.setTitle(R.string.dm_slide_master_object_insert);
        mAlertDialog_Main.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item index 0 to 4 becomes the message what for pptMasterHandleMessage.
                mMasterHandler.sendEmptyMessage(which);
            }
        });

        mAlertDialog_Main.show();
    }

    /**
     * Only what values 0 to 4 are accepted and passed through as the placeholder type; others
     * return without inserting.
     */
    public void pptMasterHandleMessage(Message msg) {
        int type;

        switch (msg.what) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            default:
                return;
        }

        // A 200 by 200 placeholder is offset from the view centre. Example: a 1080x1920 view gives
        // x 540-100=440 and y 960-200=760.
        mEvInterface.ISetInsertPlaceHolderType(type, mView.getWidth()/2 - 100, mView.getHeight()/2 - 200, 200, 200);
    }

    /**
     * true means the request was handled: the blocked memory-open case shows a toast, and online
     * content is handed off. For local video the result is the frame layout's own result, or false
     * when its status is not 0.
     */
    public boolean onPlayVideo(int nPage, int nObjectId) {
        // This build-specific company setting, combined with a memory-opened document, refuses
        // playback.
        if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.FASOO &&
                InterfaceManager.getInstance().isMemoryOpen()) {
            ToastManager.INSTANCE.onMessage(getActivity(), getString(R.string.string_not_support_playing_video));
            return true;
        }

        if (exEvInterface.isOnlineVideoContent()) {
            // The config flag selects which video path the engine returns.
            boolean isUserWebVideo = B2BConfig.USE_VideoPlayInMemoryOpen();
            onPlayOnlineVideo(mEvInterface.IGetVideoPath(isUserWebVideo));
        } else {
            // Looked up lazily on first local playback and reused afterwards.
            if(mVideoFrameLayout == null){
                mVideoFrameLayout = (VideoFrameLayout) findViewById(R.id.video_framelayout);
            }
            mVideoFrameLayout.setFragment(this);
            boolean bRet = false;
            // Playback starts only from status 0; any other status leaves bRet false.
            if (mVideoFrameLayout.getVideoStatus() == 0) {
                mVideoFrameLayout.setRepeatition(exEvInterface.getVideoRepeatValue());
                bRet = mVideoFrameLayout.onPlayVideo(nPage, nObjectId);
            }

            return bRet;
        }

        return true;
    }

    /**
     * Returns false when there is no frame layout or its status is 0 or 1; otherwise it stops
     * playback and returns true.
     */
    @Override
    public boolean onStopVideo() {
        if(mVideoFrameLayout == null){
            return false;
        }
        CMLog.e("PPTMainFragment", "mVideoFrameLayout.getVideoStatus() " + mVideoFrameLayout.getVideoStatus() );
        if (mVideoFrameLayout.getVideoStatus() != 0 && mVideoFrameLayout.getVideoStatus() != 1) {
            mVideoFrameLayout.onStopVideo();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same status rule as onStopVideo, but calls the stop variant that keeps the controls.
     */
    public boolean onStopVideoWithOutRemoveCtrl(){
        if(mVideoFrameLayout == null){
            return false;
        }
        CMLog.e("PPTMainFragment", "mVideoFrameLayout.getVideoStatus() " + mVideoFrameLayout.getVideoStatus() );
        if (mVideoFrameLayout.getVideoStatus() != 0 && mVideoFrameLayout.getVideoStatus() != 1) {
            mVideoFrameLayout.onStopVideoWithOutRemoveCtrl();
            return true;
        } else {
            return false;
        }
    }

    /**
     * After a successful stop, mVideoFrameLayout is non-null, and its backed-up modified flag is
     * re-applied to the engine.
     */
    public boolean onVideoBackPressed() {
        if (this.onStopVideo()) {
            mEvInterface.ISetForceDocumentModified(mVideoFrameLayout.m_bBackupDocModifiedFlag);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Swallows one ACTION_DOWN while mbDismissPopup is set and the popup menu shows; every other
     * event goes to the superclass.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN && this.mbDismissPopup) {
            if (this.mPopupMenu != null && this.mPopupMenu.isShowing() == true) {
                this.mbDismissPopup = false;
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }

}
