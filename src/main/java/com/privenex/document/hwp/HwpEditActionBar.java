/*
 * Builds and drives the action bar for the HWP document screen. It pairs the inherited view-mode
 * bar with a PhCommonEditActionBar that this class creates and wires to the base class's
 * listeners. Commands from onCommand, popover clicks from onActionMenu and toolbar taps from
 * onToolbar go to the edit bar, to the fragment, or up to the base class. Editor status bits from
 * EvInterface decide whether the edit bar shows the body title or a header/footer editing title,
 * and which undo, redo and menu items are enabled. The header/footer state lives in the edit bar's
 * onEdit value, read back through getOnEdit, alongside the undo and redo tops saved here when that
 * editing starts.
 */
package com.privenex.document.hwp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextServicesManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhBaseActionBar;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBarMenu;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.document.extension.actionbar.PopoverMenuItem;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.util.Locale;

/**
 * Implements onActionModeListener so the fragment can ask this bar to switch between its view and
 * edit layouts through onChangeActionMode.
 */
public class HwpEditActionBar extends PhBaseActionBar implements ActionBarDefine.onActionModeListener {

    // ======================================================
    // Members
    // ======================================================
    private Activity mHwpActivity;
    /**
     * Kept with its concrete HwpEditorFragment type so HWP-specific calls such as getScreenView,
     * OnHeaderFooterOption and isReflowText need no cast.
     */
    private HwpEditorFragment mHwpFragment;

    /**
     * Title text inside the edit bar's root layout; changeBodyHeaderFooter swaps it between the
     * document title and a header or footer caption, with a different size and left padding for
     * each.
     */
    private TextView mTvEditTitle;

    /**
     * Edit-bar buttons found in the constructor; the left one is hidden during header/footer
     * editing and the right one then shows a check icon instead of the menu icon.
     */
    private ImageButton mIbEditLeftMenu;
    private ImageButton mIbEditRightMenu;
    /**
     * Draw button; onToolbar passes the inverse of its selected state to the listener, and
     * changeBodyHeaderFooter gives it a settings icon during header/footer editing.
     */
    private ImageButton mIbFreeDraw;

    /**
     * Top undo and redo entries captured when header or footer editing begins from the body; later
     * compared with the current tops to tell whether anything changed since entry.
     */
    private int mOldUndoDataForHeaderFooter = 0;
    private int mOldRedoDataForHeaderFooter = 0;

    // ======================================================
    // Private Variables
    // ======================================================

    protected boolean mFileNameShow = false;
    /**
     * Set on entering header/footer editing and cleared once the undo or redo top moves away from
     * the saved values; while set, updateMainActionBar skips the undo/redo refresh.
     */
    private boolean mbShowHeaderFooterEditTitle = false;

 // ======================================================
    // Constructor
    // ======================================================

    public HwpEditActionBar(HwpEditorFragment baseFragment, ActionBarDefine.onActionBarListener baseListener, String strTitle) {
        // The super call must come first: it supplies the inherited mIbViewLeftMenu, mLlActionBar
        // and mStrTitle that the rest of the constructor uses.
        super(baseFragment, baseListener, strTitle);

        mHwpFragment = baseFragment;
        mHwpActivity = mHwpFragment.getActivity();

        mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_hwp_selector);

        // Edit Action Bar
        mCommonEditActionbar = getPhCommonEditActionBar(mHwpFragment);

        // The edit bar is given the same base-class listeners as the view bar, so its title,
        // toolbar, popover, undo, redo, properties and key events reach this class's handlers.
        mCommonEditActionbar.setTitle(mStrTitle);
        mCommonEditActionbar.setTitleResource(R.drawable.title_ico_edit_hwp_selector);
        mCommonEditActionbar.setActionBarListener(baseListener);
        mCommonEditActionbar.setActionToolbarListener(mActionToolbarListener);
        mCommonEditActionbar.setPopoverListener(mPopoverListener);
        mCommonEditActionbar.setActionPopupListener(mActionPopupListener);
        mCommonEditActionbar.setUndoListener(mActionBarUndoListener);
        mCommonEditActionbar.setRedoListener(mActionBarRedoListener);
        mCommonEditActionbar.setPropertiesListener(mActionBarPropertiesListener);
        mCommonEditActionbar.setKeyListener(mKeyListener);

        // Edit-bar widgets are looked up under the edit root inside mLlActionBar after the edit
        // bar is built; these references are what changeBodyHeaderFooter restyles later.
        RelativeLayout layoutRoot = (RelativeLayout) mLlActionBar.findViewById(R.id.actionbar_edit_root);
        mTvEditTitle = (TextView) layoutRoot.findViewById(R.id.actionbar_title);
        mIbEditLeftMenu = (ImageButton) layoutRoot.findViewById(R.id.actionbar_save);
        mIbEditRightMenu = (ImageButton) layoutRoot.findViewById(R.id.actionbar_menu);
        mIbFreeDraw = (ImageButton) layoutRoot.findViewById(R.id.actionbar_draw2);

        mLlActionBar.requestLayout();
        // When the configuration turns the left menu off, both left buttons get a static icon and
        // stop responding to taps and long presses.
        if(!B2BConfig.USE_LeftMenu()) {
            mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_hwp_more_n);
            mIbViewLeftMenu.setEnabled(false);
            mIbViewLeftMenu.setLongClickable(false);
            mIbEditLeftMenu.setImageResource(R.drawable.title_ico_edit_hwp_more_n);
            mIbEditLeftMenu.setEnabled(false);
            mIbEditLeftMenu.setLongClickable(false);
        }
        // Runs after the block above, so the back icon replaces the static icon when both
        // configuration flags are set; enabled state is not changed here.
        if(B2BConfig.USE_LeftMenuAsExit()) {
            mIbViewLeftMenu.setImageResource(R.drawable.title_ico_back);
            mIbEditLeftMenu.setImageResource(R.drawable.title_ico_back);
        }
    }

    // ======================================================
    // onCommand for onActionModeListener
    // ======================================================

    @Override
    public void onCommand(ActionBarDefine.ActionBarCmd cmd, Object... params) {
        // Handles the commands this bar knows and then forwards the same command to the base class
        // after the switch, so a case here adds to the inherited handling rather than replacing
        // it.
        switch (cmd) {

            case UPDATE_ACTIONBAR: {
                updateMainActionBar();
                break;
            }

            case UPDATE_ACTIONBAR_NAME:
                // params[0] must be a path string; only its file name part becomes the title, and
                // setTitle also copies it to the edit bar.
                setTitle(FileUtils.getFileName((String) params[0]));
                break;

            case ACTION_PRE_RUN_EDIT_TOOLBAR:
                PreRunEditToolbar();
                break;

            case SHOW_ACTIONBAR_FILENAME:
                // params[0] must be a Boolean; the flag is read by updateMainActionBar, which
                // clears it once the editor status carries mask 0x10.
                mFileNameShow = (Boolean) params[0];
                break;

            case CLICK_RIGHT_MENU: {
                // The fragment is told about the menu click before the popup is built, anchored at
                // the view passed as params[0].
                mBaseFragment.onClickActionBarMenu(true);
                onCreateActionPopup((View) params[0]);
                break;
            }

            case CHANGE_SCREEN_FIRST: {
                mCommonEditActionbar.changeActionbarMode();
                break;
            }

            case UPDATE_ACTIONBAR_EDITREDOUNDOSTATE: {
                mCommonEditActionbar.showRedoUndoLayout((Boolean) params[0]);
                break;
            }

            case NAVI_SCREEN: {
                mCommonEditActionbar.onCommand(cmd);
                break;
            }

            case CHANGE_MODE:
                // Both params must be Booleans: the target mode and whether to animate the change.
                mCommonEditActionbar.changeActionbarMode(((Boolean) params[0]).booleanValue(), ((Boolean) params[1]).booleanValue());
                break;

            case UPDATE_ACTIONBAR_EDIT_ENCRYPTED_DOCUMENT:
                // Normal-mode buttons are restored on both bars first, then the mode change runs
                // with mode true and no animation; onChangeActionMode can still return early on
                // its guards.
                updateNormalMode();
                onChangeActionMode(true, false);
                break;

            case SET_ACTIONBAR_FOCUS:
                setActionBarFocus((Boolean) params[0]);
                break;

            default:
                break;
        }
        super.onCommand(cmd, params);
    }

    @Override
    protected void onChangeActionbar(int menuId) {

        // Ids 7 and 343 replace the main bar with a title bar of type TTS or MORE_TTS, and id 66
        // hides that title bar and shows the main bar again; all other ids go to the base class.
        switch (menuId) {

            case 7: {
                // TTS
                mLlActionBar.setVisibility(View.GONE);

                // The main bar is hidden before the title bar is shown, so the two do not share
                // the title area.
                mTitleActionbar = new PhTitleViewActionBar(mBaseFragment,
                        ActionBarDefine.ActionBarType.TTS);
                mTitleActionbar.show();
            }
            break;

            case 66: {
                // Back to the main action bar
                if (mTitleActionbar != null) {
                    mTitleActionbar.hide(true);
                }
                mTitleActionbar = null;

                mLlActionBar.setVisibility(View.VISIBLE);
            }
            break;

            case 343: {
                mLlActionBar.setVisibility(View.GONE);

                mTitleActionbar = new PhTitleViewActionBar(mBaseFragment,
                        ActionBarDefine.ActionBarType.MORE_TTS);
                mTitleActionbar.show();
            }
            break;

            default: {
                super.onChangeActionbar(menuId);
            }
            break;
        }
    }

    @Override
    protected void onActionMenu(View v) {

        // In edit mode any popover action first leaves multi-selection, resetting both the
        // engine's shape multi-select and the fragment's action mode.
        if(mHwpFragment.isViewMode() == false) {
            disableMultiSelectionMode();
        }

        // The edit bar gets the click first; only ids it does not handle reach this switch, and
        // dismissMenu runs in both cases.
        if (!mCommonEditActionbar.onActionMenu(v)) {
            int menuId = v.getId();
            switch (menuId) {
                case 4: // Find & Replace
                    // Id 4 is routed through onChangeActionbar with the find bar's resource id,
                    // which falls to the base class handling.
                    onChangeActionbar(R.id.actionbar_find);
                    break;
                case 297: // Page move
                    onChangeActionbar(297);
                    break;
                case 281: // View option -> View mode
                    onChangeActionModeByMenu();
                    break;
                case 288:
                case 289:
                case 290:
                case 291:
                    // Header/Footer options
                    if (v instanceof PopoverMenuItem) {
                        PopoverMenuItem button = (PopoverMenuItem)v;
                        mHwpFragment.OnHeaderFooterOption(menuId, button.isChecked());
                        mHwpFragment.OnHeaderFooterOptionApply();
                    }
                    break;
                default:
                    super.onActionMenu(v);
                    break;
            }
        }
        dismissMenu();
    }

    @Override
    protected boolean onToolbar(int id) {

        switch (id) {
            case R.id.actionbar_draw2: //  Actionbar Write
                if(mBaseFragment.isViewMode() == false) {
                    disableMultiSelectionMode();
                }

                // The IME is closed through the screen view and the window's soft input mode is
                // also set to hidden, then the edit panel and any gesture popup are closed.
                mHwpFragment.getScreenView().onShowIme(false);

                mHwpActivity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                mCommonEditActionbar.hideEditPanel(false);

                if (mHwpFragment.getScreenView().getGestureProc()
                        .getPopupMenuWindow().isShowing()) {
                    mHwpFragment.getScreenView().getGestureProc()
                            .getPopupMenuWindow().dismissAll();
                }

                // The listener gets the inverse of the current selection; this method does not
                // change the selection itself. Example: button selected now → false is sent.
                boolean isSelected = !mIbFreeDraw.isSelected();
                mActionBarListener.onToolbar(id, isSelected);
                return true;
        }
        return super.onToolbar(id);
    }

    @Override
    protected void setActionbarRightMenu() {
        // Three layouts: edit mode, document type 18 (view settings only), and view mode, where
        // the mode-switch item appears only under the conditions below.
        if(mBaseFragment.isViewMode() == false) {
            mActionBarMenu.addMenu(281,
                    R.drawable.menu_icon_viewmode, false, checkPopoverItemEnable(281));

            // The pen item is added only when the engine reports pen data; its checked state
            // follows whether the pen frame is shown.
            if(EvInterface.getInterface().IIsPenDataForFreeDraw() != 0) {
                mActionBarMenu.addMenu(337,
                        R.drawable.popover_ico_showpen, EvInterface.getInterface().IsPenDrawFrameShow(), checkPopoverItemEnable(337));
            }

            mActionBarMenu.addMenu(4,
                    R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));
            mActionBarMenu.addMenu(9,
                    R.drawable.menu_icon_pagelayout, false, checkPopoverItemEnable(9));
            // Page break and page background are passed enabled=true directly instead of going
            // through checkPopoverItemEnable.
            mActionBarMenu.addMenu(352,
                    R.drawable.menu_icon_pagebreak, false, true);
            mActionBarMenu.addMenu(329,
                    R.drawable.menu_icon_pagebackground, false, true);
            mActionBarMenu.addMenu(7,
                    R.drawable.menu_icon_tts, false, checkPopoverItemEnable(7));
            mActionBarMenu.addMenu(297,
                    R.drawable.menu_icon_pagemove, false, checkPopoverItemEnable(297));

            mActionBarMenu.addMenu(121,
                    R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(121));
        }
        else if(mDocExtType == 18){
            mActionBarMenu.addMenu(121,
                    R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(121));
        }
        else {
             // The mode-switch item needs a document that is not original-keep, has no password,
             // an editor build and support mode 2; the same mode 2 gate is checked again in
             // onChangeActionMode.
             if(!((PhDocEditInfo) mHwpFragment.getDocInfo()).isOriginalKeep()
             && !mHwpFragment.getDocInfo().isPassword()
             && CMModelDefine.B.HAS_EDITOR()
             && CMModelDefine.B.HWP_SUPPORT_MODE() == 2) {
                mActionBarMenu.addMenu(281,
                        R.drawable.menu_icon_editmode, false, checkPopoverItemEnable(281));
             }

            if(EvInterface.getInterface().IIsPenDataForFreeDraw()!=0) {
                mActionBarMenu.addMenu(337,
                        R.drawable.popover_ico_showpen, EvInterface.getInterface().IsPenDrawFrameShow(), checkPopoverItemEnable(337));
            }

            mActionBarMenu.addMenu(53,
                    R.drawable.menu_icon_bookmark, false, checkPopoverItemEnable(53));
            mActionBarMenu.addMenu(297,
                    R.drawable.menu_icon_pagemove, false, checkPopoverItemEnable(297));
            mActionBarMenu.addMenu(121,
                    R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(121));
        }
    }

    // ======================================================
    // Actionbar Popover menu items
    // ======================================================
    protected void setPopoverItemInsert() {

        // Gallery and camera items depend on build feature flags; table and the last item are
        // passed enabled=true, the others are checked per id.
        if (CMModelDefine.B.USE_Gallery()) {
            mActionBarMenu.addMenu(23,
                    R.drawable.popover_ico_image, false, true);
        }
        if (CMModelDefine.B.USE_Camera()) {
            mActionBarMenu.addMenu(24,
                    R.drawable.popover_ico_camera, false, true);
        }

        mActionBarMenu.addMenu(119,
                R.drawable.popover_ico_textbox, false, checkPopoverItemEnable(119));

        mActionBarMenu.addMenu(120,
                R.drawable.popover_ico_textbox_vertical, false, checkPopoverItemEnable(120));

        mActionBarMenu.addMenu(17,
                R.drawable.popover_ico_shape, false, checkPopoverItemEnable(17));
        mActionBarMenu.addMenu(18,
                R.drawable.popover_ico_table, false, true);
        mActionBarMenu.addMenu(96,
                R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(96));
        mActionBarMenu.addMenu(133,
                R.drawable.popover_ico_etc, false, true);
    }

    // ======================================================
    // Overrided methods
    // ======================================================
    @Override
    protected void updatePasswordMode() {
        // Each of these overrides runs the base behavior and then repeats the change on the edit
        // bar so both bars show the same state.
        super.updatePasswordMode();
        mCommonEditActionbar.updatePasswordMode();
    }

    @Override
    protected void updateNormalMode() {
        super.updateNormalMode();
        mCommonEditActionbar.updateNormalMode();
    }

    @Override
    protected void setTitle(String strTitle) {
        super.setTitle(strTitle);
        // mStrTitle is read after super.setTitle, so the edit bar receives whatever value the base
        // class stored rather than the raw argument.
        mCommonEditActionbar.setTitle(mStrTitle);
    }

    @Override
    protected void showTitle(boolean bShow) {
        super.showTitle(bShow);
        mCommonEditActionbar.showTitle(bShow);
    }

    // ======================================================
    // ActionBar Internal Methods
    // ======================================================

    @Override
    public boolean onChangeActionMode(boolean mode, boolean isAni) {
        // Every path returns true. The request returns before touching the bars when configured to
        // wait for total load, when support mode is not 2, for a password document in view mode,
        // or when editing with a non-zero onEdit.
        if (B2BConfig.USE_ChangeModeInTotalLoadComplete() && !mBaseFragment.isTotalLoadComplete()){
            return true;
        }
        // isViewMode is true when the fragment is not in view mode.
        boolean isViewMode = !mHwpFragment.isViewMode();

        // changeBodyHeaderFooter sets onEdit to 0 for the body and to a non-zero value for header
        // or footer.
        boolean mIsOnEdit = getOnEdit() != 0 ? true : false;

        if (CMModelDefine.B.HWP_SUPPORT_MODE() != 2) {
            return true;

        } else if (((PhDocEditInfo)mHwpFragment.getDocInfo()).isPassword() && mHwpFragment.isViewMode()) {
            return true;
        } else if (isViewMode && mIsOnEdit) {
            return true;
        }

        // The notification receives the inverse of the requested mode.
        if(B2BConfig.USE_ModeChange_Notification()) {
            B2BConfig.notifyModeChange(!mode);
        }
        // Animated changes go straight to the edit bar; non-animated ones close any open menu
        // first, and with mode false also leave multi-selection.
        if (isAni == true) {
            mCommonEditActionbar.changeActionbarMode(mode, isAni);
        } else {
            if(mode == false) {

                disableMultiSelectionMode();
            }
            dismissMenu();
            mCommonEditActionbar.changeActionbarMode(mode, isAni);
        }

        return true;
    }

    private void onChangeActionModeByMenu() {

        // The fragment flips its own mode first and the bar is left as is if it refuses. The
        // fragment's resulting mode then picks the bar mode and the fling direction flag used for
        // the transition.
        boolean mode = !mBaseFragment.isViewMode();

        if (!mHwpFragment.onChangeEditMode(mode)) {
            return;
        }

        if (mHwpFragment.isViewMode()) {
            mCommonEditActionbar.mIsRightFling = false;
            onChangeActionMode(true, false);
        } else {
            mCommonEditActionbar.mIsRightFling = true;
            onChangeActionMode(false, false);
        }
    }

    @Override
    protected void changeUndoRedoLayout() {
        if (mHwpFragment.isViewMode()) {
            super.changeUndoRedoLayout();
        } else {
            if (canActivateUndo()) {
                mCommonEditActionbar.setUndoActivate(true);
            }
            else {
                mCommonEditActionbar.setUndoActivate(false);
            }

            if (canActivateRedo()) {
                mCommonEditActionbar.setRedoActivate(true);
            }
            else {
                mCommonEditActionbar.setRedoActivate(false);
            }

            // During header/footer editing undo is turned back off while the undo top still equals
            // the value saved on entry, so it stays disabled until that top changes.
            boolean isHeaderFooter = getOnEdit() == 67108864 || getOnEdit() == 134217728;
            if(isHeaderFooter == true) {
                int topUndo =  EvInterface.getInterface().IGetTopUndoDataInfo();
                if(mCommonEditActionbar.isUndoEnable() == true) {
                    if(topUndo == mOldUndoDataForHeaderFooter){
                        mCommonEditActionbar.setUndoActivate(false);
                    }
                }
            }

            if(mCommonEditActionbar.getUndoRedoBothDisabled())
                mCommonEditActionbar.showTitleUndoRedo(false);
            else
                mCommonEditActionbar.showTitleUndoRedo(true);
        }
    }

    @Override
    protected boolean canActivateUndo() {

        // Mask 2 of the status enables undo; view mode reads EditAPI's edit status and edit mode
        // reads nStatusOP from the editor op info. Example: status 3 enables both undo and redo.
        if (mHwpFragment.isViewMode()) {
            return (EditAPI.getInstance().getEditStauts()
                    & 2L) == 2L;
        }

        return (EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP
                & 2) == 2;
    }

    @Override
    protected boolean canActivateRedo() {

        // Same split as canActivateUndo, using mask 1 for redo.
        if (mHwpFragment.isViewMode()) {
            return (EditAPI.getInstance().getEditStauts()
                    & 1L) == 1L;
        }

        return (EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP
                & 1) == 1;
    }

    /**
     * Refreshes the action bar from the editor's current operation status.
     */
    public void updateMainActionBar() {

        // The op info is read once and its nStatusOP drives header/footer state, the properties
        // button and the undo/redo refresh.
        EV.BWP_OP_INFO info = EvInterface.getInterface().IGetBWPOpInfo_Editor();
        // While the file name is shown, header/footer state is still synced; once mask 0x10 is set
        // the flag clears and the full refresh below runs in this same call.
        if(mFileNameShow) {
           changeBodyHeaderFooter(info.nStatusOP);
           if((info.nStatusOP & 0x10) != 0) {
               mFileNameShow = false;
           }
       }

        if (!mFileNameShow) {
            // Object control type 14 turns the properties button off; any other type turns it on.
            if(mHwpFragment.getScreenView().GetObjCtrlType()== 14) {
                PropertyBtnEnabled(false);
            } else {
                PropertyBtnEnabled(true);
            }

            changeBodyHeaderFooter(info.nStatusOP);

            // Outside header/footer editing the fresh-title flag is reset; inside it, the flag is
            // cleared once either the undo or the redo top differs from the values saved on entry.
            boolean isHeaderFooter = getOnEdit() == 67108864 || getOnEdit() == 134217728;
            if(isHeaderFooter == false) {
                mbShowHeaderFooterEditTitle = false;
            } else {
                if(mbShowHeaderFooterEditTitle == true) {
                    int topUndo      =  EvInterface.getInterface().IGetTopUndoDataInfo();
                    int topRedo      =  EvInterface.getInterface().IGetTopRedoDataInfo();
                    if(topUndo != mOldUndoDataForHeaderFooter ||
                       topRedo != mOldRedoDataForHeaderFooter) {
                        mbShowHeaderFooterEditTitle = false;
                    }
                }
            }

            // The refresh runs when mask 2, 1 or 0x10 is set. Example: nStatusOP 0x12 matches both
            // tests, so changeUndoRedoLayout runs twice.
            if(mbShowHeaderFooterEditTitle == false) {
                // Update Undo/Redo enable
                if ((info.nStatusOP & 2) == 2 ||
                    (info.nStatusOP & 1) == 1 ) {
                    changeUndoRedoLayout();
                }

                if ((info.nStatusOP & 0x10) != 0) {
                    changeUndoRedoLayout();
                }
            }
        }
    }

    /**
     * Each case returns false early to disable an item; reaching the end returns true, so ids
     * without a case are enabled.
     */
    @Override
    protected boolean checkPopoverItemEnable(int menuId) {

        boolean bResult = true;
        int curPosition = 1;
        switch (menuId) {

            // Id 1 needs mask 0x10 in the editor status and total load complete; when the
            // configuration check and editable-encrypted state are both true it is disabled
            // regardless.
            case 1:
                if((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 0x10) == 0x10) {
                    if(!B2BConfig.isBlackBerryApp() || !mBaseFragment.getDocInfo().IsEditableEncryptedDoc() ) {
                        if (!mBaseFragment.isTotalLoadComplete()) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
                break;

            case 2:
            case 326:
                // For ids 2 and 326 the total-load check is applied whether or not mask 4 is set,
                // so load completion decides the result.
                if((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 4) != 4) {
                    if (!mBaseFragment.isTotalLoadComplete()) {
                        return false;
                    }
                }
                if (!mBaseFragment.isTotalLoadComplete()) {
                    return false;
                }
                break;

            case 3:
                // Id 3 adds a password check in front of the same load test.
                if(mHwpFragment.getDocInfo().isPassword()) {
                    return false;
                }
                if((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 4) != 4) {
                    if (!mBaseFragment.isTotalLoadComplete()) {
                        return false;
                    }
                }
                if (!mBaseFragment.isTotalLoadComplete()) {
                    return false;
                }
                break;

            case 6:
                // Id 6 is disabled while the engine reports web mode 1.
                if(EvInterface.getInterface().IsWebMode() == 1) {
                    return false;
                }
                break;

            case 7: // tts panel show

                // curPosition holds the summary word count; an empty document (0 words) disables
                // the item.
                curPosition = EvInterface.getInterface().IGetSummaryData().nWords;
                if( curPosition == 0){
                    return false;
                }
                break;

            case 8:
                // Ids 8 and 9 are disabled in reflow text mode, and id 9 also for password
                // documents.
                if(mHwpFragment.isReflowText()) {
                    return false;
                }
                break;

            case 9:

                if(mHwpFragment.getDocInfo().isPassword()) return false;
                if(mHwpFragment.isReflowText()) {
                    return false;
                }
                break;

            // Control types 5, 6, 7, 8 and 18 enable it at once; type 3 first needs hyperlink info
            // enabled and then falls into the caret test; type 0 needs bCaret 1 or 2; any other
            // type disables it.
            case 16: // hyperlink
                if (CMModelDefine.B.USE_HYPERLINK() == false ||
                        B2BConfig.USE_DisableHyperLinkMenu() == true) {
                    return false;
                } else {
                    int nCtrlType = mHwpFragment.getScreenView().GetObjCtrlType();
                    switch(nCtrlType) {
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 18: {
                            return true;
                        }

                        case 3: {
                            if(HyperLinkAPI.getInstance().getHyperLinkInfo_Enable() == false) {
                                return false;
                            }
                            // no break, the caret is checked as well
                        }
                        case 0: {
                            int bCaret = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret;
                            return bCaret == 1 || bCaret == 2;
                        }

                        default: {
                            return false;
                        }
                    }
                }

            case 17:
            case 25:
            case 119:
            case 120:
                // Masking with ~0x7fffffffL keeps only bits 31 and above of the edit status; the
                // items are disabled when none of those is set. Example: 0x80000000L passes,
                // 0x7fffffffL does not.
                if ((EditAPI.getInstance().getEditStauts()
                        & ~0x7fffffffL) == 0L) {
                    return false;
                }
                break;

            case 41:
                // Ids 41 and 48 are enabled only in portrait orientation, read from the activity's
                // resources.
                if(citrix.android.app.Activity.getResources(mHwpActivity).getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    return false;
                }
                break;

            case 48:
                if(citrix.android.app.Activity.getResources(mHwpActivity).getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    return false;
                }
                break;

            case 53: // bookmark
                // The bookmark item is disabled when the editor reports zero bookmarks.
                if(EvInterface.getInterface().IGetBookmarkCount_Editor() == 0) {
                    return false;
                }
                break;

            case 81:
                if(!PrintHelper.isSupportPrint()){
                    return false;
                }
                break;

            case 96: { // symbol
                int bCaret = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret;
                if(bCaret != 1 && bCaret != 2) {
                    return false;
                }
                break;
            }

            case 259: { // spell check
                // check the support spell check service
                TextServicesManager tsm = (TextServicesManager) citrix.android.app.Activity.getSystemService(mHwpActivity, Context.TEXT_SERVICES_MANAGER_SERVICE);
                SpellCheckerSession session = tsm.newSpellCheckerSession(null, Locale.ENGLISH, new SpellCheckerSession.SpellCheckerSessionListener() {
                    @Override
                    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] infos) {}

                    @Override
                    public void onGetSuggestions(SuggestionsInfo[] infos) {}
                }, false);

                if (session == null) {
                    return false;
                }
                session.close();
                break;
            }

            case 297: // page move
                // Page move is disabled for a one-page document.
                if(EvInterface.getInterface().IGetConfig().nTotalPages == 1) {
                    return false;
                }
                break;

            default:
                break;
        }
        return bResult;
    }

    public boolean actionBarPopupWindow(ActionBarDefine.ActionBarItem mode, View v) {
        // A call while a menu is showing closes it and returns false, so a second tap on the same
        // button closes the menu; a null anchor also returns false.
        mCommonEditActionbar.mSwitchToast.cancel();
        if (mActionBarMenu != null && mActionBarMenu.isShowing()) {
            dismissMenu();
            return false;
        }

        if (v == null) {
            return false;
        }
        switch(mode) {

            // The header/footer settings menu is built here and closes on an outside touch; other
            // modes take the edit bar's menu.
            case SETTING_HEADERFOOTER: {

                v.getId();
                mActionBarMenu = getActionBarMenu(v);
                mActionBarMenu.setMenuType(mode, v);
                mActionBarMenu.setOutsideTouchable(true);
                setPopoverItemSettingHeaderFooter();
                break;
            }

             default: {
                mActionBarMenu = mCommonEditActionbar.createActionBarMenu(v);
                break;
            }
        }

        // runActionBarMenu runs only when a menu was created; true is returned either way.
        if (mActionBarMenu != null) {
            runActionBarMenu();
        }
        return true;
    }

    private void setPopoverItemSettingHeaderFooter() {
        // Options are read for the section of the current page. Example: section 2 of 3 enables
        // the link item, section 1 of any total does not.
        EV.CONFIG_INFO conf = EvInterface.getInterface().IGetConfig();
        EV.SECTION_INFO sectionInfo = EvInterface.getInterface().IGetSectionInfo(conf.nCurPage);
        EV.HEADER_FOOTER_OPTION options = EvInterface.getInterface().IGetHeaderFooterOption(0);
        boolean bEnbleLinkSection = sectionInfo.nTotalSectionNum > 1 &&
                                    sectionInfo.nSectionNum > 1; // Section : 1 & total Section : 2 <- disable link to prev
        // The first two items appear for both header and footer; the header or footer link item is
        // chosen by the onEdit value, and neither is added when onEdit is 0.
        mActionBarMenu.addMenu(288,          0, options.bOptionDifferentFirstPage,   true            );
        mActionBarMenu.addMenu(289,      0, options.bOptionDifferentOddEvenPage, true            );
        if(getOnEdit() == 67108864) {
            mActionBarMenu.addMenu(290, 0, options.bHeaderLinkedToPreviousSection, bEnbleLinkSection);
        } else if(getOnEdit() == 134217728) {
            mActionBarMenu.addMenu(291, 0, options.bFooterLinkedToPreviousSection, bEnbleLinkSection);
        }
    }

    @Override
    protected void onUndo(View v) {
        // The fragment is told about the tap and multi-selection is left before the engine call
        // with argument 1; onRedo does the same with 0.
        mHwpFragment.onClickActionBarUndoRedo();
        if(mHwpFragment.isViewMode() == false) {
            disableMultiSelectionMode();
        }
        EvInterface.getInterface().IRedoUndo(1);
    }

    @Override
    protected void onRedo(View v) {
        mHwpFragment.onClickActionBarUndoRedo();
        if(mHwpFragment.isViewMode() == false) {
            disableMultiSelectionMode();
        }
        EvInterface.getInterface().IRedoUndo(0);
    }

    @Override
    protected void onProperties(View v) {
        // Edit panel 0 opens only outside view mode; a showing gesture popup is closed with
        // dismiss rather than the dismissAll used by onToolbar.
        dismissMenu();
        if(mHwpFragment.isViewMode() == false) {
            disableMultiSelectionMode();
        }
        if (!mBaseFragment.isViewMode()) {
            mCommonEditActionbar.showEditPanel(0);
        }
        if (mHwpFragment.getScreenView().getGestureProc()
                .getPopupMenuWindow().isShowing()) {
            mHwpFragment.getScreenView().getGestureProc()
                    .getPopupMenuWindow().dismiss();
        }
    }

    public void PropertyBtnEnabled(boolean enabled) {
        // The view-bar button's state is set through setSelected, and the same flag goes to the
        // edit bar's property button.
        mIbProperty.setSelected(enabled);
        mCommonEditActionbar.PropertyBtnEnabled(enabled);
    }

    public void setActionBarFocus(boolean isLeft) {
        // Only a left request does anything: focus goes to the first visible of the view-bar right
        // menu, the edit-bar right menu, or the title bar's done button; false is ignored.
        if (isLeft) {
            if(mIbViewRightMenu.isShown()){
                setActionBarRightMenuFocus(true);
                mCommonEditActionbar.setActionBarRightEditMenuFocus(false);
            }
            else if(mCommonEditActionbar.isRightEditMenuShown()){
                setActionBarRightMenuFocus(false);
                mCommonEditActionbar.setActionBarRightEditMenuFocus(true);
            }
            else if (mTitleActionbar != null){
                if(mTitleActionbar.isBtnDoneShowing())
                    mTitleActionbar.setBtnDoneFocus(true);
            }
        }
    }

    @Override
    public void onLocaleChanged(int newLocale) {
        super.onLocaleChanged(newLocale);
        mCommonEditActionbar.onLocaleChanged();
    }

    // Header/Footer
    @Override
    public int getOnEdit() {
        // onEdit is stored in the edit bar, so both bars share one header/footer state: 0 for body
        // and the values changeBodyHeaderFooter sets for header or footer.
        return mCommonEditActionbar.getOnEdit();
    }

    public void setOnEdit(int onEdit) {
        mCommonEditActionbar.setOnEdit(onEdit);
    }

    public void onClickActionBarMenu(View v) {

        mHwpFragment.getScreenView().onShowIme(false);
        if(mCommonEditActionbar != null) {
            mCommonEditActionbar.hideEditPanel(false);
        }
        if (mHwpFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing()) {
            mHwpFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
        }

        if(getOnEdit() != 0) {
            mCommonEditActionbar.setEditRightMenuSelected(false);
            mIbViewRightMenu.setSelected(false);
            mHwpFragment.OnHeaderFooterOptionApply();
            EvInterface.getInterface().ISetHeaderFooterNavigation(2);
        }
    }

    @Override
    public void cancelSwitchToast() {
        if(mCommonEditActionbar!= null ) {
            mCommonEditActionbar.mSwitchToast.cancel();
        }
    }

    public void PreRunEditToolbar() {
        // Cancels the edit bar's switch toast, the same work as onPreOnClick.
        if(mCommonEditActionbar!= null ) {
            mCommonEditActionbar.mSwitchToast.cancel();
        }
    }

    @Override
    public void show() {
        // The edit bar's menu is re-enabled after the base bar is shown.
        super.show();
        if(mCommonEditActionbar!= null)
            mCommonEditActionbar.setMenuEnabled(true);
    }

    protected void  disableMultiSelectionMode() {
        // Does nothing unless the fragment is in MULTI_SELECT; then the engine multi-selection is
        // turned off before the fragment returns to NORMAL.
        if(mHwpFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT) {
            ShapeAPI.getInstance().setMultiSelection(false);
            mHwpFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
        }
    }

    @Override
    protected PhViewActionBarMenu getActionBarMenu(View v) {
        // Menus built through the base class are of the edit type, tied to the HWP fragment and
        // the shared menu listener.
        return new PhEditActionBarMenu(mHwpFragment, v, mActionBarMenuListener);
    }

    @Override
    public boolean onKeyAction(View v, int keyCode, KeyEvent event) {

        // false lets the key continue and true consumes it. Back, tab and F2 return focus to the
        // document without consuming; left and right close an open menu; escape is consumed only
        // when it closes one; keys without a case are consumed.
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:{
                mIbViewRightMenu.clearFocus();
                mCommonEditActionbar.viewRightMenuClearFocus();
                mHwpFragment.setFocus();
                break;
            }

            case KeyEvent.KEYCODE_SOFT_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return false;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (mActionBarMenu != null && mActionBarMenu.isShowing()) {
                    mActionBarMenu.dismiss();
                }
                break;
            case KeyEvent.KEYCODE_TAB:
                mIbViewRightMenu.clearFocus();
                mCommonEditActionbar.viewRightMenuClearFocus();
                mHwpFragment.setFocus();
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                if (mActionBarMenu != null && mActionBarMenu.isShowing()) {
                    mActionBarMenu.dismiss();
                    mIbViewRightMenu.clearFocus();
                    mCommonEditActionbar.viewRightMenuClearFocus();
                    mHwpFragment.setFocus();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_F2:
                mHwpFragment.setFocus();
                break;
            default:
                return true;
        }

        return false;
    }

    @Override
    protected void onCreateActionPopup(View v)  {
        onPreOnClick();
        dismissMenu();
        if (mActionBarMenu != null && mActionBarMenu.isButtonSelected() == true){
            mActionBarMenu.onButtonSelectDisable();
        }

        mActionBarMenu = mCommonEditActionbar.createActionBarMenu(v);
        int menuId = v.getId();
        switch(menuId) {
            case R.id.actionbar_insert:
                mHwpFragment.getScreenView().onShowIme(false);
                mCommonEditActionbar.hideEditPanel(false);
                if (mHwpFragment.getScreenView().getGestureProc()
                        .getPopupMenuWindow().isShowing()) {
                    mHwpFragment.getScreenView().getGestureProc()
                            .getPopupMenuWindow().dismiss();
                }

                setPopoverItemInsert();
                break;
            case R.id.actionbar_menu:
                if(getOnEdit() == 0) {
                    setActionbarRightMenu();
                } else {
                    v.setSelected(false);

                    mHwpFragment.OnHeaderFooterOptionApply();
                    EvInterface.getInterface().ISetHeaderFooterNavigation(2);
                }
                break;
        }
        runActionBarMenu();
    }

    protected void onPreOnClick() {
        // Cancels the switch toast before a popup opens; the null check covers calls before the
        // edit bar exists.
        if(mCommonEditActionbar!= null ) {
            mCommonEditActionbar.mSwitchToast.cancel();
        }
    }

    public void changeBodyHeaderFooter(long doOpStatus) {
        // The header bit is tested before the footer bit, so a status with both set counts as
        // header. Example: 0x4000010 → header, 0x8000000 → footer, 0x10 → body. Entering from the
        // body (onEdit 0) shows the title and saves the undo/redo tops; repeat calls while already
        // editing keep the saved values.
        if(((doOpStatus & 0x4000000L) == 67108864L)) {
            // Header
            if(getOnEdit() == 0) {
                showTitle(true);
                mOldUndoDataForHeaderFooter = EvInterface.getInterface().IGetTopUndoDataInfo();
                mOldRedoDataForHeaderFooter = EvInterface.getInterface().IGetTopRedoDataInfo();
                mbShowHeaderFooterEditTitle = true;
            }
            // Header editing hides the left button, shows the header caption at 18dip with 13dip
            // left padding, and turns the draw and menu buttons into settings and check icons.
            setOnEdit(67108864);
            mIbEditLeftMenu.setVisibility(View.GONE);
            mTvEditTitle.setText(R.string.dm_page_header_edit);
            mTvEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            mTvEditTitle.setPadding(Utils.dipToPixel(mHwpActivity, 13.0f), mTvEditTitle.getPaddingTop(), mTvEditTitle.getPaddingRight(), mTvEditTitle.getPaddingBottom());
            mIbFreeDraw.setImageDrawable(citrix.android.app.Activity.getResources(mHwpActivity).getDrawable(R.drawable.title_ico_setting));
            mIbEditRightMenu.setImageDrawable(citrix.android.app.Activity.getResources(mHwpActivity).getDrawable(R.drawable.actionbar_ico_check));
        } else if((doOpStatus      & 0x8000000L) == 134217728L) {
            // Footer
            if(getOnEdit() == 0) {
                showTitle(true);
                mOldUndoDataForHeaderFooter = EvInterface.getInterface().IGetTopUndoDataInfo();
                mOldRedoDataForHeaderFooter = EvInterface.getInterface().IGetTopRedoDataInfo();
                mbShowHeaderFooterEditTitle = true;
            }
            // The footer branch applies the same layout as the header branch, with the footer
            // caption.
            setOnEdit(134217728);

            mIbEditLeftMenu.setVisibility(View.GONE);
            mTvEditTitle.setText(R.string.dm_page_footer_edit);
            mTvEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            mTvEditTitle.setPadding(Utils.dipToPixel(mHwpActivity, 13.0f), mTvEditTitle.getPaddingTop(), mTvEditTitle.getPaddingRight(), mTvEditTitle.getPaddingBottom());
            mIbFreeDraw.setImageDrawable(citrix.android.app.Activity.getResources(mHwpActivity).getDrawable(R.drawable.title_ico_setting));
            mIbEditRightMenu.setImageDrawable(citrix.android.app.Activity.getResources(mHwpActivity).getDrawable(R.drawable.actionbar_ico_check));
        } else {
            // Body
            setOnEdit(0);
            // The body restores the document title at 14dip with no left padding and the normal
            // icons; the saved undo/redo tops and fresh-title flag are left as they are.
            mIbEditLeftMenu.setVisibility(View.VISIBLE);
            mTvEditTitle.setText(mStrTitle);
            mTvEditTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTvEditTitle.setPadding(0, mTvEditTitle.getPaddingTop(), mTvEditTitle.getPaddingRight(), mTvEditTitle.getPaddingBottom());
            mIbFreeDraw.setImageDrawable(citrix.android.app.Activity.getResources(mHwpActivity).getDrawable(R.drawable.actionbar_write));
            mIbEditRightMenu.setImageDrawable(citrix.android.app.Activity.getResources(mHwpActivity).getDrawable(R.drawable.title_ico_menu_selector));
        }

        // The screen view receives the final onEdit value; a null view is skipped.
        EvBaseView tempView = mHwpFragment.getScreenView();
        if(tempView != null) {
            tempView.setHedaerFooterEditMode(getOnEdit());
        }
    }

    /**
     * Overridable factory for the edit bar; the fragment is passed twice and this bar as the third
     * argument.
     */
    protected PhCommonEditActionBar getPhCommonEditActionBar(HwpEditorFragment baseFragment) {
        return new PhCommonEditActionBar(baseFragment, baseFragment, this);
    }
}
