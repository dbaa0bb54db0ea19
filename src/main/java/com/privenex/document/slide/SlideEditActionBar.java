/*
 * Builds and drives the slide editor's action bar. It wires a shared edit bar, a slide-master bar
 * and a presentation button into the base bar, then routes commands, menu picks, toolbar taps,
 * undo/redo and keys to the slide fragment and the engine. Each popup menu is created fresh by
 * onCreateActionPopup, filled by setActionbarRightMenu, setPopoverItemInsert or
 * setActionbarPresentationMenu, then run, and checkPopoverItemEnable decides per id whether an
 * entry is enabled. Mode switches go through onChangeActionMode, which changes the fragment first
 * and the common edit bar second. After undo or redo in edit mode, onCheckMasterMode brings the
 * master bar in line with the engine's master-mode flag.
 */
package com.privenex.document.slide;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.privenex.common.dialog.DialogViewType;
import com.privenex.component.PasswordFragment;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhBaseActionBar;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBarMenu;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomizingAPI;
import com.privenex.util.FileUtils;
import com.privenex.util.TooltipUtil;

public class SlideEditActionBar extends PhBaseActionBar implements ActionBarDefine.onActionModeListener
{
    /**
     * Set by the SHOW_ACTIONBAR_FILENAME command. While true, updateMainActionBar skips its
     * property and undo/redo refresh; it is cleared there once engine status bit 0x10 is set.
     */
    protected boolean mFileNameShow = false;

    private PPTMainFragment mSlideFragment;
    private SlideMasterActionBar mSlideMasterActionBar;
    private Activity mActivity;
    private ImageButton mIbPresentation;

    /**
     * Order matters here: the common edit bar must exist before its listeners are attached, and
     * the config branches at the end run last so their icons replace the ones set earlier. When
     * both left-menu flags are on, the back icon from USE_LeftMenuAsExit wins because it is
     * applied after the disabled-menu icon.
     */
    public SlideEditActionBar(PPTMainFragment fragment, ActionBarDefine.onActionBarListener commonActionBarListener, String fileName)
    {
        super(fragment, commonActionBarListener, fileName);

        mSlideFragment = fragment;
        mActivity = mSlideFragment.getActivity();
        mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_ppt_selector);
        mCommonEditActionbar = getPhCommonEditActionBar(fragment);
        mCommonEditActionbar.setTitle(mStrTitle);
        mCommonEditActionbar.setTitleResource(R.drawable.title_ico_edit_ppt_selector);
        // Document type 31 gets its own view-menu icon, while the edit title icon stays the one
        // set above.
        if( mDocExtType == 31 )
            mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_pptm_selector);

        mCommonEditActionbar.setActionBarListener(commonActionBarListener);
        mCommonEditActionbar.setActionToolbarListener(mActionToolbarListener);
        mCommonEditActionbar.setPopoverListener(mPopoverListener);
        mCommonEditActionbar.setActionPopupListener(mActionPopupListener);
        mCommonEditActionbar.setUndoListener(mActionBarUndoListener);
        mCommonEditActionbar.setRedoListener(mActionBarRedoListener);
        mCommonEditActionbar.setPropertiesListener(mActionBarPropertiesListener);
        mCommonEditActionbar.setKeyListener(mKeyListener);

        mSlideMasterActionBar = new SlideMasterActionBar(fragment);
        mSlideMasterActionBar.setSlideMasterMenuListener(mSlideMasterActionBarPropertiesListener);
        mSlideMasterActionBar.setPropertiesListener(mActionBarPropertiesListener);

        // Presentation Button
        mIbPresentation = (ImageButton)mLlActionBar.findViewById(R.id.actionbar_full);
        mIbPresentation.setContentDescription(fragment.getResources().getString(R.string.dm_slide_show));
        mIbPresentation.setImageResource(R.drawable.title_ico_presentation_n);
        mIbPresentation.setVisibility(View.VISIBLE);
        mIbPresentation.setLongClickable(true);
        mIbPresentation.setOnLongClickListener(this);
        mIbPresentation.setOnClickListener(mActionbarPresentationListener);
        // Re-measures the bar now that the presentation button is visible.
        mLlActionBar.requestLayout();
        
        if(B2BConfig.USE_CustomizingUI())
        {
            setSlideCustomUI();

        }
        
        if(!B2BConfig.USE_LeftMenu())
        {
            // 리버스 버튼이벤트 반응하지 않도록
            mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_pptx_more_n);
            mIbViewLeftMenu.setEnabled(false);
            mIbViewLeftMenu.setLongClickable(false);
            mCommonEditActionbar.setTitleResource(R.drawable.title_ico_edit_pptx_more_n);
        }
        if(B2BConfig.USE_LeftMenuAsExit())
        {
            mIbViewLeftMenu.setImageResource(R.drawable.title_ico_back);
            mCommonEditActionbar.setTitleResource(R.drawable.title_ico_back);
        }
    }

    /**
     * Handles slide-specific commands first and then passes every command, including unmatched
     * ones, to super.onCommand, so base handling always runs after the local one. The arguments
     * are cast without checks: callers must pass Boolean, View or String in object[0] (and a
     * second Boolean for CHANGE_MODE) as each case expects.
     */
    @Override
    public void onCommand(ActionBarDefine.ActionBarCmd actionBarCmd, Object... object)
    {
        switch( actionBarCmd )
        {
            case CHANGE_SCREEN_FIRST:
            {
                // For document types 11 and 12 the bar mode is not toggled; only the ignore-touch
                // disable flag is cleared.
                if(mBaseFragment.getDocInfo().getDocExtType() != 11 && mBaseFragment.getDocInfo().getDocExtType() != 12 )
                    mCommonEditActionbar.changeActionbarMode();
                else
                    mCommonEditActionbar.setIgonerTouchDisable(false);
            }
            break;

            case HIDE_SLIDEMASTER:
                offMasterMode();
                break;

            case ACTION_PRE_RUN_EDIT_TOOLBAR:
                PreRunEditToolbar();
                break;

            case SET_ACTIONBAR_FOCUS:
                setActionBarFocus((Boolean)object[0]);
                break;

            case CHANGE_MODE:
                if( (mBaseFragment.getDocInfo().getDocExtType() != 11 && mBaseFragment.getDocInfo().getDocExtType() != 12 ))
                    mCommonEditActionbar.changeActionbarMode(((Boolean)object[0]).booleanValue(),((Boolean)object[1]).booleanValue());
                break;

            case SHOW_ACTIONBAR_FILENAME:
                mFileNameShow = ((Boolean)object[0]);
                break;

            case CLICK_RIGHT_MENU:
                mBaseFragment.onClickActionBarMenu(true);
                onCreateActionPopup((View)object[0]);
                break;

            case NAVI_SCREEN:
                mCommonEditActionbar.onCommand(actionBarCmd);
                break;
            
            case UPDATE_ACTIONBAR_EDIT_ENCRYPTED_DOCUMENT:
                {
                    updateNormalMode();
                    onChangeActionMode(true, false);
                }
                break;
                
            case UPDATE_ACTIONBAR_EDITREDOUNDOSTATE:
                mCommonEditActionbar.showRedoUndoLayout((Boolean)object[0]);
                break;

            case UPDATE_ACTIONBAR_NAME:
                setTitle(FileUtils.getFileName((String)object[0]));
                break;

            default:
                break;
        }

        super.onCommand(actionBarCmd, object);
    }

    /**
     * Id 338 switches to the slide-master bar. The open menu is dismissed first so it is closed
     * before the master bar is shown.
     */
    @Override
    protected void onChangeActionbar(int nParentMenuId)
    {
        switch (nParentMenuId)
        {
            case 338:
                dismissMenu();
                mSlideMasterActionBar.show();
                break;

            default:
                super.onChangeActionbar(nParentMenuId);
        }
    }

    /**
     * In edit mode any multi-selection is cancelled before the menu action runs. The common edit
     * bar gets the first chance at the id; if it consumes it, the menu closes and nothing else
     * runs. Otherwise slide ids are handled here, the rest go to super.onActionMenu, and the menu
     * is dismissed at the end.
     */
    @Override
    protected void onActionMenu(View v)
    {
        if( !mSlideFragment.isViewMode() )
            disableMultiSelectionMode();

        if(mCommonEditActionbar.onActionMenu(v))
        {
            dismissMenu();
            return;
        }

        switch (v.getId())
        {
            case 4:
                mSlideFragment.onHidePSlideManage();
                onChangeActionbar(R.id.actionbar_find);
                break;

            case 281:
                onChangeActionModeByMenu();
                break;

            // Id 512 flips the thumbnail option through setPageThumbnailOpen, then shows or hides
            // the landscape or portrait slide manager to match the new value.
            case 512:
                if (mSlideFragment.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
                {
                    if(setPageThumbnailOpen())
                        mSlideFragment.onShowLSlideManage();
                    else
                        mSlideFragment.onHideLSlideManage();
                }
                else
                {
                    if(setPageThumbnailOpen())
                        mSlideFragment.onShowPSlideManage();
                    else
                        mSlideFragment.onHidePSlideManage(false, false);
                }
                break;

            case 341:
                mSlideFragment.onPageAllocateActivity();
                break;

            case 338:
                onChangeActionbar(v.getId());
                mSlideFragment.onActionBarEvent(v.getId());
                break;

            // Ids 339 and 344 both reset the slide-show range with (-1, -1) and differ only in the
            // start page: 339 starts at page 0, 344 at the engine's nCurPage. With an external
            // display, the settings dialog opens at that page instead of the show starting
            // directly.
            case 339:
                if (mSlideFragment.mExternalDisplayManager.hasExternalDisplay())
                {
                    mSlideFragment.setSlideShowRange(-1, -1);
                    mSlideFragment.showSlideShowSettingsDialog(0);
                }
                else
                {
                    mSlideFragment.setSlideShowRange(-1, -1);
                    mSlideFragment.onSlideShowStart(0);
                }
                break;

            case 344:
                if (mSlideFragment.mExternalDisplayManager.hasExternalDisplay())
                {
                    mSlideFragment.setSlideShowRange(-1, -1);
                    int iCurPageNum = EvInterface.getInterface().IGetConfig().nCurPage;
                    mSlideFragment.showSlideShowSettingsDialog(iCurPageNum);
                }
                else
                {
                    mSlideFragment.setSlideShowRange(-1, -1);
                    int iCurPageNum = EvInterface.getInterface().IGetConfig().nCurPage;
                    mSlideFragment.onSlideShowStart(iCurPageNum);
                }
                break;

            case 324:
                onChangeActionbar(v.getId());
                break;

            default:
                super.onActionMenu(v);
        }

        dismissMenu();
    }

    /**
     * Toggles the fragment's mbPSlideMangeOpenOption and returns the new value: true becomes false
     * and returns false, false becomes true and returns true.
     */
    private boolean setPageThumbnailOpen()
    {
        if(mSlideFragment.mbPSlideMangeOpenOption)
        {
            mSlideFragment.mbPSlideMangeOpenOption = false;
            return false;
        }
        else
        {
            mSlideFragment.mbPSlideMangeOpenOption = true;
            return true;
        }
    }

    /**
     * The draw2 path first leaves multi-selection and crop mode, hides the IME and soft keyboard,
     * and closes the edit panel and gesture popups. Only then does it toggle the tool. Returns
     * true for every id.
     */
    @Override
    protected boolean onToolbar(int id)
    {
        if(id == R.id.actionbar_draw2)
        {
            if( !mBaseFragment.isViewMode() )
                disableMultiSelectionMode();

            if( mSlideFragment.getActionMode() == PhBaseDefine.PhActionMode.CROP )
            {
                mSlideFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
                // Leaving crop: the fragment goes back to NORMAL and the engine's crop mode is set
                // with (0, 1).
                ImageAPI.getInstance().setImgCropMode(0, 1);
            }

            mSlideFragment.getScreenView().onShowIme(false);
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            
            mCommonEditActionbar.hideEditPanel(false);
            if(mSlideFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
                mSlideFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
            
            ImageButton button = (ImageButton)mLlActionBar.findViewById(R.id.actionbar_draw2);
            // The target state is the inverse of the button's current selected flag. For example,
            // a selected button gives enable == false, and the listener turns the tool off.
            boolean enable = !button.isSelected();
            mActionBarListener.onToolbar(id, enable);
            if(B2BConfig.USE_CustomizingUI())
            {
                CustomizingAPI capiInstance = CustomizingAPI.getInstance();
                button.setBackground(capiInstance.getCustomButtonBackgroundColorSelector(false));
                if (capiInstance.getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE )
                {
                    button.setImageResource(R.drawable.actionbar_write_whitetheme);
                }
            }

        // Only when the tool is switched on are thumbnails refreshed after a delay and focus moved
        // to the button.
        if( enable )
        {
            mSlideFragment.invalidateThumbnailDelayed();
            button.requestFocus();
        }
        } else if(id == R.id.actionbar_draw1)
        {
            // draw1 reads the selected state of mIbFreeWrite instead of looking the button up in
            // the layout.
            boolean enable = !mIbFreeWrite.isSelected();
            mActionBarListener.onToolbar(id, enable);
            if( enable )
                mSlideFragment.invalidateThumbnailDelayed();
        }
        return true;
    }

    @Override
    public boolean onLongClick(View v)
    {
        int id = v.getId();
        if(id == R.id.actionbar_full)
        {
            TooltipUtil.showActionBarToolTip(mBaseActivity, mLlActionBar, mIbFullView, R.string.dm_slide_show);
        }
        else return super.onLongClick(v);

        return true;
    }

    @Override
    protected void setActionbarRightMenu()
    {
        if(B2BConfig.USE_LeftMenuAsExit())
        {
            if(B2BConfig.USE_SaveMenu() && !B2BConfig.USE_ReadOnly())
                mActionBarMenu.addMenu(1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1));
            
            if(B2BConfig.USE_SaveAsMenu())
                mActionBarMenu.addMenu(3, R.drawable.popover_ico_saveas, false, checkPopoverItemEnable(3));

            if(B2BConfig.USE_ExportPdfMenu())
                mActionBarMenu.addMenu(2, R.drawable.popover_ico_export, false, checkPopoverItemEnable(2));

            if(B2BConfig.USE_ShareMenu())
                mActionBarMenu.addMenu(326, R.drawable.popover_ico_send, false, checkPopoverItemEnable(326));

            if(B2BConfig.USE_PrintSDK())
                mActionBarMenu.addMenu(81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81));

            if(B2BConfig.USE_InfoMenu())
            	mActionBarMenu.addMenu(87, R.drawable.popover_icon_info_n, false, checkPopoverItemEnable(87));
        }

        if (!mBaseFragment.isViewMode())
        {
            mActionBarMenu.addMenu(281,R.drawable.menu_icon_viewmode, false, checkPopoverItemEnable(281));
            // The pen entry 337 appears only when the engine reports pen data, and its toggle
            // mirrors whether the pen drawing frame is shown.
            if (EvInterface.getInterface().IIsPenDataForFreeDraw() != 0)
            	mActionBarMenu.addMenu(337,R.drawable.popover_ico_showpen, EvInterface.getInterface().IsPenDrawFrameShow(), checkPopoverItemEnable(337));
        	mActionBarMenu.addMenu(49,R.drawable.menu_icon_slidenote, false, checkPopoverItemEnable(49));
            mActionBarMenu.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));

            if (CMModelDefine.B.USE_SLIDE_ANIMATION())
                mActionBarMenu.addMenu(117, R.drawable.menu_icon_screentransition, false, checkPopoverItemEnable(117));

            // The slide-manager entry 41 shows as on only when it is enabled (portrait only, per
            // checkPopoverItemEnable) and the portrait manager is open.
            mActionBarMenu.addMenu(41, R.drawable.menu_icon_slidemanager,(checkPopoverItemEnable(41) && mSlideFragment.isPSlideMangeOpen()), checkPopoverItemEnable(41));
            if (EvInterface.getInterface().IGetConfig().nTotalPages > 1)
            { // 해당 기능은 1Page일때는 동작하지 않기 때문에 해당 버튼 Disable 처리.
                mActionBarMenu.addMenu(0x144, R.drawable.menu_icon_slide_move, false, true);
            }
            else
                mActionBarMenu.addMenu(0x144, R.drawable.menu_icon_slide_move, false, false);

            // The master entry 338 is offered only for document type 6.
            if (mSlideFragment.getDocInfo().getDocExtType() == 6){
                mActionBarMenu.addMenu(338, R.drawable.menu_icon_slidemarster, false, true);
            }

            mActionBarMenu.addMenu(121, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(121));
        }
        else
        {
            PhDocViewInfo docInfo = mSlideFragment.getDocInfo();
            // The extension is the text after the last dot, for example "/docs/deck.ppt" gives
            // "ppt". With no dot, lastIndexOf returns -1 and the whole path is used.
            String extension = docInfo.getOpenPath().substring(docInfo.getOpenPath().lastIndexOf(".") + 1);
            // The edit-mode entry needs all of these: the document is not marked original-keep, an
            // editor exists, and either the document has no password or the platform check holds
            // together with a binary extension.
            if (!((PhDocEditInfo) docInfo).isOriginalKeep() &&
                    (((B2BConfig.isBlackBerryApp() && CMModelDefine.B.isBinaryDoc(extension)) || !docInfo.isPassword()) && CMModelDefine.B.HAS_EDITOR()))
            {
                mActionBarMenu.addMenu(281,R.drawable.menu_icon_editmode, false, checkPopoverItemEnable(281));
            }

            if (EvInterface.getInterface().IIsPenDataForFreeDraw() != 0)
                mActionBarMenu.addMenu(337,R.drawable.popover_ico_showpen, EvInterface.getInterface().IsPenDrawFrameShow(), checkPopoverItemEnable(337));

        	mActionBarMenu.addMenu(49,R.drawable.menu_icon_slidenote, false, checkPopoverItemEnable(49));

            if (EvInterface.getInterface().IGetConfig().nTotalPages > 1)
            { // 해당 기능은 1Page일때는 동작하지 않기 때문에 해당 버튼 Disable 처리.
                mActionBarMenu.addMenu(0x144, R.drawable.menu_icon_slide_move, false, true);
            }
            else
                mActionBarMenu.addMenu(0x144, R.drawable.menu_icon_slide_move, false, false);

            mActionBarMenu.addMenu(121, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(121));

            // The thumbnail toggle 512 is added only for this one configured COMPANY value. Its
            // state is the fragment's current open option, which onActionMenu flips.
            if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
            {
                boolean isPSlideMangeOpen = mSlideFragment.mbPSlideMangeOpenOption;
                mActionBarMenu.addMenu(512, R.drawable.menu_icon_thumbnail, isPSlideMangeOpen, checkPopoverItemEnable(512));
            }
        }

        super.setActionbarRightMenu();

        // Runs after super.setActionbarRightMenu so that entry 281 is removed last, whichever
        // branch added it.
        if(B2BConfig.USE_ViewModeChangeOnActionBarButton())
        {
        	mActionBarMenu.deleteMenu(281);
        }
    }

    /**
     * Fills the insert menu only in edit mode; in view mode nothing is added. Most entries are
     * always enabled; only symbol 96 and hyperlink 16 consult checkPopoverItemEnable.
     */
    protected void setPopoverItemInsert()
    {

        if (!mBaseFragment.isViewMode())
        {
            if(CMModelDefine.B.USE_Gallery())
                mActionBarMenu.addMenu(23, R.drawable.popover_ico_image, false, true);

            if(CMModelDefine.B.USE_Camera())
                mActionBarMenu.addMenu(24, R.drawable.popover_ico_camera, false, true);

            // The video entry 118 is skipped for document type 5 and when media support is off.
            if (mSlideFragment.getDocInfo().getDocExtType() != 5 && CMModelDefine.B.USE_Media())
                mActionBarMenu.addMenu(118, R.drawable.popover_ico_video, false, true);

            // 온라인 비디오
            mActionBarMenu.addMenu(295, R.drawable.popover_ico_onlinevideo, false, true);

            mActionBarMenu.addMenu(119, R.drawable.popover_ico_textbox, false, true);
            mActionBarMenu.addMenu(120, R.drawable.popover_ico_textbox_vertical, false, true);
            mActionBarMenu.addMenu(17, R.drawable.popover_ico_shape, false, true);
            mActionBarMenu.addMenu(18, R.drawable.popover_ico_table, false, true);
            mActionBarMenu.addMenu(19, R.drawable.popover_ico_chart, false, true);
            mActionBarMenu.addMenu(96, R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(96));
            
            if(CMModelDefine.B.USE_HYPERLINK() && !B2BConfig.USE_DisableHyperLinkMenu())
            	mActionBarMenu.addMenu(16, R.drawable.popover_ico_hyperlink, false, checkPopoverItemEnable(16));
        }
    }

    @Override
    protected void updatePasswordMode()
    {
        super.updatePasswordMode();
        mCommonEditActionbar.updatePasswordMode();
    }

    @Override
    protected void updateNormalMode()
    {
        super.updateNormalMode();
        mCommonEditActionbar.updateNormalMode();
    }

    @Override
    protected void setTitle(String title)
    {
        super.setTitle(title);
        // Passes mStrTitle, the field super.setTitle just updated, rather than the raw argument.
        mCommonEditActionbar.setTitle(mStrTitle);
    }

    @Override
    protected void showTitle(boolean bShow)
    {
        super.showTitle(bShow);
        mCommonEditActionbar.showTitle(bShow);
    }

    @Override
    public boolean onChangeActionMode(boolean bEdit, boolean bIgonerTouch)
    {
        if(B2BConfig.USE_ChangeModeInTotalLoadComplete())
        {
            if(!mBaseFragment.isTotalLoadComplete())
                return true;
        }

        if(((PhDocEditInfo)mSlideFragment.getDocInfo()).isPassword() && mSlideFragment.isViewMode())
            return true;

        if(((PhDocEditInfo)mSlideFragment.getDocInfo()).isOriginalKeep() && mSlideFragment.isViewMode())
            return true;
        
        // The fragment is switched first, the notification is sent next, and the bar is updated
        // last.
        if( bEdit )
            mSlideFragment.onChangeEditorMode();
        else
            mSlideFragment.onChangeViewerMode();

        if (B2BConfig.USE_ModeChange_Notification())
            B2BConfig.notifyModeChange(!bEdit);

        // In ignore-touch mode the bar is updated right away, and the menu dismiss and
        // multi-selection cleanup below are skipped.
        if( bIgonerTouch )
        {
            mCommonEditActionbar.changeActionbarMode(bEdit, bIgonerTouch);
            return true;
        }

        if (!bEdit)
            disableMultiSelectionMode();

        dismissMenu();

        mCommonEditActionbar.changeActionbarMode(bEdit, bIgonerTouch);

        return true;
    }

    /**
     * The encrypted binary document case opens a dialog instead of switching mode. Otherwise the
     * current edit state is passed to the fragment's onChangeEditMode, and a false return aborts
     * the switch. The target mode is then the opposite of the fragment's view state, with
     * mIsRightFling set to false when going to edit and true when going to view, before
     * onChangeActionMode runs.
     */
    private void onChangeActionModeByMenu()
    {
        PhDocViewInfo docInfo = mSlideFragment.getDocInfo();
        String extension = docInfo.getOpenPath().substring(docInfo.getOpenPath().lastIndexOf(".") + 1);
        if (B2BConfig.isBlackBerryApp() && docInfo.isPassword() && CMModelDefine.B.isBinaryDoc(extension)) {
            mSlideFragment.onDialog(DialogViewType.EDIT_ENCRYPTED_DOCUMENT, mSlideFragment.getDialogEventListener());
        } else {
        boolean bEdit = !mBaseFragment.isViewMode();
        if (!mSlideFragment.onChangeEditMode(bEdit))
            return;

        if (mSlideFragment.isViewMode())
        {
            mCommonEditActionbar.mIsRightFling = false;
            onChangeActionMode(true, false);
        }
        else
        {
            mCommonEditActionbar.mIsRightFling = true;
            onChangeActionMode(false, false);
        }
    }
    }

    @Override
    protected void changeUndoRedoLayout()
    {
        if( mSlideFragment.isViewMode() ) {
            super.changeUndoRedoLayout();
        } else {
            if(mSlideMasterActionBar != null && mSlideMasterActionBar.isshow()
                    && (canActivateUndo() || canActivateRedo()) ) {
                if(mSlideFragment.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
                    mSlideMasterActionBar.setmastertitlewidth(LinearLayout.LayoutParams.WRAP_CONTENT);
                else
                    mSlideMasterActionBar.setmastertitlewidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            mCommonEditActionbar.changeUndoRedoLayout();
            if(mSlideMasterActionBar.isshow())
                mCommonEditActionbar.showTitle(false);
        }
    }

    @Override
    protected boolean canActivateUndo()
    {
        if (mSlideFragment.isViewMode())
        {
            if ((EditAPI.getInstance().getEditStauts() & 2L) != 2L)
                return false;
        }
        else if ((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 2) != 2)
            return false;

        return true;
    }

    @Override
    protected boolean canActivateRedo()
    {
        if (mSlideFragment.isViewMode())
        {
            if ((EditAPI.getInstance().getEditStauts() & 1L) != 1L)
                return false;
        }
        else if ((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 1) != 1)
            return false;

        return true;
    }

    /**
     * When status bit 0x10 is set, the file-name flag is cleared first, so the refresh below still
     * runs in the same call. Object control type 14 turns the property button off; any other type
     * turns it on.
     */
    public void updateMainActionBar()
    {
        EV.BWP_OP_INFO tUIInfo = EvInterface.getInterface().IGetBWPOpInfo_Editor();
        if (mFileNameShow && (tUIInfo.nStatusOP & 0x10) != 0)
            mFileNameShow = false;

        if (!mFileNameShow)
        {
            if (mSlideFragment.getScreenView().GetObjCtrlType() == 14)
                PropertyBtnEnabled(false);
            else
                PropertyBtnEnabled(true);

            if ((tUIInfo.nStatusOP & 2) == 2 ||
                    (tUIInfo.nStatusOP & 1) == 1)
                changeUndoRedoLayout();

            if ((tUIInfo.nStatusOP & 0x10) != 0)
                changeUndoRedoLayout();
        }
    }

    @Override
    protected boolean checkPopoverItemEnable(int nID)
    {
        switch( nID )
        {
        // Save needs status bit 0x10 and a complete load, and is off for document types 11 and 12
        // and for editable encrypted documents under the platform check.
        case 1:
            if ((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 0x10) != 0x10
                    || (B2BConfig.isBlackBerryApp() && mBaseFragment.getDocInfo().IsEditableEncryptedDoc()))
                return false;

            if( !mBaseFragment.isTotalLoadComplete() )
                return false;

            if(mSlideFragment.getDocInfo().getDocExtType() == 11 ||
                    mSlideFragment.getDocInfo().getDocExtType() == 12)
                return false;
            break;
        case 3:
            // When macro saving is configured, document type 31 is enabled here before any other
            // check. Password documents are disabled unless the password screen is in read-only
            // mode.
            if (B2BConfig.USE_SaveMacroDocument() && mDocExtType == 31)
                return true;
            if( mSlideFragment.getDocInfo().isPassword() && !PasswordFragment.bIsReadOnlyMode)
                return false;
            if( !mBaseFragment.isTotalLoadComplete() )
                return false;
            if ((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 4) != 4)
                if( !mBaseFragment.isTotalLoadComplete() )
                    return false;

            break;
        case 2:
            if( !mBaseFragment.isTotalLoadComplete() )
                return false;
            if ((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 4) != 4)
                if( !mBaseFragment.isTotalLoadComplete() )
                    return false;
            break;
        case 6:
            if (EvInterface.getInterface().IsWebMode() == 1)
                return false;
            break;
        case 8:
            if (mSlideFragment.isReflowText())
                return false;
            break;
        case 9:
            if (mSlideFragment.getDocInfo().isPassword())
                return false;
            if (mSlideFragment.isReflowText())
                return false;
            break;
        case 16:
        case 53:
        {
            if (nID == 16 && !CMModelDefine.B.USE_HYPERLINK() || B2BConfig.USE_DisableHyperLinkMenu()) {
                return false;
            }
            int nCtrlType = mSlideFragment.getScreenView().GetObjCtrlType();
            // Control types 0 and 3 go on to the caret check below (type 3 only if hyperlink info
            // is enabled). Types 5, 6, 7, 8, 18 and 25 are enabled outright, and any other type is
            // disabled.
            switch( nCtrlType )
            {
            case 0:
                break;
            case 3:
                if( !HyperLinkAPI.getInstance().getHyperLinkInfo_Enable() )
                    return false;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 18:
            case 25:
                return true;
            default:
                return false;
            }
            // Enabled only when the caret state is 1 or 2.
            int nCaret = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret;
            return nCaret == 1 || nCaret == 2;
        }
        case 17:
        case 25:
        case 119:
        case 120:
            if ((EditAPI.getInstance().getEditStauts() & ~0x7fffffffL) == 0L)
                return false;
            break;

        case 96:
        {
            int nCaret = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret;
            if (nCaret == 1 || nCaret == 2)
                return true;
            else
                return false;
        }
        // Printing is enabled only when print support is reported.
        case 81:
            if(!PrintHelper.isSupportPrint())
                return false;
            break;

        // Ids 48 and 41 are enabled only while the activity's configuration is portrait.
        case 48:
            if (citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                return false;
            break;

        case 41:
            if (citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                return false;
            break;
        default:
            break;
        }

        return true;
    }

    public boolean actionBarPopupWindow(ActionBarDefine.ActionBarItem item, View v)
    {
        mCommonEditActionbar.mSwitchToast.cancel();

        if (mActionBarMenu != null && mActionBarMenu.isShowing())
        {
            dismissMenu();
            return false;
        }

        if (v == null)
            return false;

        mActionBarMenu = mCommonEditActionbar.createActionBarMenu(v);
        if( mActionBarMenu != null)
            runActionBarMenu();
        else
            return true;

        return true;
    }

    @Override
    protected void onUndo(View v)
    {
        mSlideFragment.onClickActionBarUndoRedo();
        mSlideFragment.onStopVideo();

        if( !mSlideFragment.isViewMode() )
        {
            disableMultiSelectionMode();
            mSlideFragment.onCancelThumnailrequest();
        }

        EvInterface.getInterface().IRedoUndo(1);

        if( !mSlideFragment.isViewMode() )
            onCheckMasterMode();
    }

    @Override
    protected void onRedo(View v)
    {
        mSlideFragment.onClickActionBarUndoRedo();
        mSlideFragment.onStopVideo();

        if( !mSlideFragment.isViewMode() )
        {
            disableMultiSelectionMode();
            mSlideFragment.onCancelThumnailrequest();
        }

        EvInterface.getInterface().IRedoUndo(0);

        if( !mSlideFragment.isViewMode() )
            onCheckMasterMode();
    }

    @Override
    protected void onProperties(View v)
    {
        dismissMenu();

        if (!mBaseFragment.isViewMode())
        {
            mCommonEditActionbar.hideComponentEditPanel(true);
            mCommonEditActionbar.showEditPanel(0);
        }

        if (!mBaseFragment.isViewMode())
        {
            mCommonEditActionbar.hideComponentEditPanel(true);
            mCommonEditActionbar.showEditPanel(0);
        }

        if(mSlideFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
            mSlideFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismiss();
    }

    @Override
    protected void onFind(View v)
    {
        // The portrait slide manager is hidden before the base find runs.
        mSlideFragment.onHidePSlideManage();
        super.onFind(v);
    }

    /**
     * Sets the selected state, not the enabled state, of mIbProperty and applies the same value to
     * the common edit bar.
     */
    public void PropertyBtnEnabled(boolean bEnable)
    {
        mIbProperty.setSelected(bEnable);
        mCommonEditActionbar.PropertyBtnEnabled(bEnable);

    }

    public void setActionBarFocus(boolean bFocused)
    {
        if( bFocused )
        {
            if( mIbViewRightMenu.isShown() )
            {
                setActionBarRightMenuFocus(true);
                mCommonEditActionbar.setActionBarRightEditMenuFocus(false);
            }
            else if( mCommonEditActionbar.isRightEditMenuShown())
            {
                setActionBarRightMenuFocus(false);
                mCommonEditActionbar.setActionBarRightEditMenuFocus(true);
            }
        }
    }

    @Override
    public void onLocaleChanged(int nLocale)
    {
        super.onLocaleChanged(nLocale);
        mCommonEditActionbar.onLocaleChanged();
        if(mSlideMasterActionBar != null)
            mSlideMasterActionBar.onLocaleChanged();
    }

    public void onClickActionBarMenu(View v)
    {
        mSlideFragment.getScreenView().onShowIme(false);
        
        if (null != mCommonEditActionbar)
            mCommonEditActionbar.hideEditPanel(false);

        if(mSlideFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
            mSlideFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
    }

    @Override
    public void cancelSwitchToast()
    {
        if (mCommonEditActionbar != null)
            mCommonEditActionbar.mSwitchToast.cancel();
    }

    public void PreRunEditToolbar()
    {
        if (mCommonEditActionbar != null)
            mCommonEditActionbar.mSwitchToast.cancel();
    }

    @Override
    public void show()
    {
        super.show();

        if(mCommonEditActionbar != null)
            mCommonEditActionbar.setMenuEnabled(true);
    }

    protected void disableMultiSelectionMode()
    {
        if( mSlideFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT )
        {
            ShapeAPI.getInstance().setMultiSelection(false);
            mSlideFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
        }
    }

    @Override
    protected PhViewActionBarMenu getActionBarMenu(View v)
    {
        return new PhEditActionBarMenu(mBaseFragment, v, mActionBarMenuListener);
    }

    @Override
    public boolean onKeyAction(View v, int keyCode, KeyEvent event)
    {
        mSlideFragment.onStopVideo();

        if( event.getAction() != KeyEvent.ACTION_DOWN )
            return false;

        switch (keyCode)
        {
        case KeyEvent.KEYCODE_SOFT_RIGHT:
            break;
        // TAB and BACK move focus from the right menus back to the slide view without consuming
        // the key.
        case KeyEvent.KEYCODE_TAB:
            mIbViewRightMenu.clearFocus();
            mCommonEditActionbar.viewRightMenuClearFocus();
            mSlideFragment.setFocus();
            return false;
        case KeyEvent.KEYCODE_BACK:
            mIbViewRightMenu.clearFocus();
            mCommonEditActionbar.viewRightMenuClearFocus();
            mSlideFragment.setFocus();
            return false;
        // ESC is consumed only when it closes an open menu; with no menu showing it passes on.
        case KeyEvent.KEYCODE_ESCAPE:
            if (mActionBarMenu != null && mActionBarMenu.isShowing())
            {
                mActionBarMenu.dismiss();
                mIbViewRightMenu.clearFocus();
                mCommonEditActionbar.viewRightMenuClearFocus();
                mSlideFragment.setFocus();
                return true;
            }
            break;
        case KeyEvent.KEYCODE_ENTER:
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return false;
        // Left on the save button is consumed so focus stays put; right on it moves focus through
        // setSaveBtnFocus.
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (mActionBarMenu != null && mActionBarMenu.isShowing())
                mActionBarMenu.dismiss();
            if (v.getId() == R.id.actionbar_save)
                return true;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (mActionBarMenu != null && mActionBarMenu.isShowing())
                mActionBarMenu.dismiss();
            if (v.getId() == R.id.actionbar_save)
            {
                setSaveBtnFocus();
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            break;
        // Key code 0x84 returns focus to the slide view and is not consumed.
        case 0x00000084:
            mSlideFragment.setFocus();
            break;
        default:
            return true;
        }
        return false;
    }

    @Override
    protected void onCreateActionPopup(View v)
    {
        onPreOnClick();
        dismissMenu();
        if( mActionBarMenu != null && mActionBarMenu.isButtonSelected() == true )
            mActionBarMenu.onButtonSelectDisable();

        mActionBarMenu = mCommonEditActionbar.createActionBarMenu(v);
        int nID = v.getId();

        if( nID == R.id.actionbar_menu ) // view Menu.
        {
            setActionbarRightMenu();
        }
        else if(nID == R.id.actionbar_insert ) // 입력메뉴.
        {
            mSlideFragment.getScreenView().onShowIme(false);
            mCommonEditActionbar.hideEditPanel(false);
            if(mSlideFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
                mSlideFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismiss();
            setPopoverItemInsert();
        }
        runActionBarMenu();

        // For the presentation button the new menu is retyped, filled with the presentation
        // entries and run a second time, and the button is shown as selected.
        if( v == mIbPresentation )// presentation메뉴.
        {
            mActionBarMenu.setMenuType(ActionBarDefine.ActionBarItem.INSERT_MENU, v);
            mIbPresentation.setSelected(true);
            setActionbarPresentationMenu();
            runActionBarMenu();
        }
    }
    
    protected void setActionbarPresentationMenu()
    {
        mActionBarMenu.addMenu(339, 0, false, true);
        mActionBarMenu.addMenu(344, 0, false, true);
        mActionBarMenu.addMenu(0x155, 0, false, true);
    }

    protected void onPreOnClick()
    {
        if( mCommonEditActionbar != null )
            mCommonEditActionbar.mSwitchToast.cancel();

        if( mSlideFragment.getPopupmenu() != null && mSlideFragment.getPopupmenu().isShowing())
        {
            mSlideFragment.getPopupmenu().dismiss();
        }
    }

    /**
     * A tap notifies the fragment and then opens the presentation menu through
     * onCreateActionPopup.
     */
    private final View.OnClickListener mActionbarPresentationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            mBaseFragment.onClickActionBarMenu(true);
            onCreateActionPopup(v);
        }
    };

    protected View.OnClickListener mSlideMasterActionBarPropertiesListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final int id = view.getId();

            mBaseFragment.onClickActionBarMenu(true);

            if( R.id.actionbar_marster_insert == id)
                mSlideFragment.insertMaster();
            else if( R.id.actionbar_layout_insert == id )
                mSlideFragment.insertMasterLayout();
            else if (R.id.actionbar_master_done == id)
                offMasterMode();
        }
    };

    /**
     * Shows the master bar only; the fragment's master flag is set by the caller,
     * onCheckMasterMode.
     */
    private void onMasterMode()
    {
        dismissMenu();
        mSlideMasterActionBar.show();
    }

    /**
     * Hides the master bar and clears the fragment's master flag.
     */
    private void offMasterMode()
    {
        mSlideMasterActionBar.hide();
        mSlideFragment.setSlideMasterMode(false);
    }

    /**
     * Compares the fragment's master flag with the engine's. On entering master mode it shows the
     * bar, loads the master data and sets the flag, in that order. On leaving it calls
     * offMasterMode. If both are already in master mode only the master thumbnail is refreshed,
     * and if neither is, nothing happens.
     */
    private void onCheckMasterMode()
    {
        boolean isMaster = EvInterface.getInterface().IIsPPTMasterMode();

        if (mSlideFragment.isMasterMode() != isMaster)
        {
            if (isMaster) {
                onMasterMode();
                mSlideFragment.getSlideMasterPreData();
                mSlideFragment.setSlideMasterMode(true);
            }
            else
                offMasterMode();
        }
        else if(isMaster)
            mSlideFragment.updateMasterThumbnail();
    }

    /**
     * Public entry to the same check for callers outside this class.
     */
    public void onExtCheckMasterMode()
    {
        onCheckMasterMode();
    }

    private void setSaveBtnFocus()
    {
        if (mSlideFragment.isViewMode())
            setSaveBtnLeftFocus();
        else
            mCommonEditActionbar.setSaveBtnLeftFocus();

    }

    /**
     * Factory for the shared edit bar, called once in the constructor. The fragment is passed for
     * both of the first two parameters and this bar as the third.
     */
    protected PhCommonEditActionBar getPhCommonEditActionBar(PPTMainFragment fragment)
    {
        return new PhCommonEditActionBar(fragment, fragment, this);
    }

    public void setSlideCustomUI()
    {
        CustomizingAPI capiInstance = CustomizingAPI.getInstance();
        mIbPresentation.setBackground(capiInstance.getCustomButtonBackgroundColorSelector(false));
        if (capiInstance.getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE )
        {
            mIbPresentation.setImageResource(R.drawable.title_ico_presentation_n_whitetheme);
        }
    }

}
