/*
 * Builds and drives the spreadsheet editor's action bar on top of PhBaseActionBar. The constructor
 * finds the insert, menu, property and draw buttons and wires a PhCommonEditActionBar, which holds
 * the edit-mode title, undo/redo and panels. Commands come in through onCommand. Menu clicks go
 * through onCreateActionPopup, which fills the popup, and then onActionMenu, which maps the chosen
 * IDs to fragment or engine calls. checkPopoverItemEnable gates each item from the sheet state and
 * the engine edit status. mStopUndoRedoCheck and mFileNameShow gate updateMainActionBar, and every
 * view/edit switch passes through onChangeActionMode.
 */
package com.privenex.document.sheet;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.component.PasswordFragment;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhBaseActionBar;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBarMenu;
import com.privenex.document.extension.actionbar.PhTitleEditActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomizingAPI;
import com.privenex.util.FileUtils;

/**
 * Most methods assume mCommonEditActionbar is non-null once the constructor has run. Only show,
 * cancelSwitchToast, PreRunEditToolbar, onPreOnClick and onClickActionBarMenu check it first.
 */
public class SheetEditActionBar extends PhBaseActionBar implements ActionBarDefine.onActionModeListener
{
	/**
	 * Holds the same fragment as the constructor argument, typed as SheetEditorFragment so that
	 * sheet-only calls need no cast.
	 */
	private SheetEditorFragment	mSheetFragment;

	/**
	 * These four buttons are looked up under actionbar_edit_root in the constructor.
	 * SET_BTN_ENABLE re-enables all four together.
	 */
	private ImageButton mIbInsert;
	private ImageButton mIbEditRightMenu;
	private ImageButton mIbProperty;
	private ImageButton mIbFreeDraw;
	/**
	 * Assigned only when B2BConfig.USE_LeftMenu() is false; otherwise it stays null.
	 */
	private ImageButton mIbEditLeftMenu;

	/**
	 * While true, updateMainActionBar returns at once. It is changed only through
	 * setUndoRedoCheck.
	 */
	private boolean mStopUndoRedoCheck = false;
	/**
	 * Set by SHOW_ACTIONBAR_FILENAME. While it is true, updateMainActionBar skips the property and
	 * undo/redo refresh. It is cleared there once the edit status has bit 0x10 set.
	 */
	protected boolean mFileNameShow = false;

	private Activity mActivity;
	
	/**
	 * The meaning of the varargs depends on cmd: CHANGE_MODE reads two Booleans, CLICK_RIGHT_MENU
	 * reads a View, and so on. A wrong type fails at the cast. Every handled case ends by
	 * forwarding to super.onCommand, except the early return in CLICK_RIGHT_MENU.
	 */
	@Override
	public void onCommand(ActionBarDefine.ActionBarCmd cmd, Object... object)
	{
		switch (cmd)
		{
		case UPDATE_ACTIONBAR_EDITREDOUNDOSTATE: mCommonEditActionbar.showRedoUndoLayout((Boolean)object[0]); break;
		case UPDATE_ACTIONBAR_NAME: setTitle(FileUtils.getFileName((String)object[0])); break;

		// The mode request is dropped for CSV documents and for documents that contain a pivot
		// table, so the bar keeps its current layout.
		case CHANGE_MODE:
			// 17: CSV document
			if (mBaseFragment.getDocInfo().getDocExtType() != 17 && 
					((SheetEditorFragment)mBaseFragment).IsPivotTableInDoc() == false)
				mCommonEditActionbar.changeActionbarMode((Boolean)object[0], (Boolean)object[1]); 
			break;
		case CHANGE_SCREEN_FIRST: 			mCommonEditActionbar.changeActionbarMode(); break;
		case CHANGE_ACTIONBAR:				onChangeActionbar((Integer)object[0]); break;
		case SET_BTN_ENABLE:
			mIbInsert.setEnabled(true);
			mIbEditRightMenu.setEnabled(true);
			mIbProperty.setEnabled(true);
			mIbFreeDraw.setEnabled(true);
			break;
		case CHANGE_ACTIONBAR_UNDOREDO_LAYOUT:	changeUndoRedoLayout(); break;
		case CANCEL_SWITCH_TOAST: cancelSwitchToast(); break;

		// The Boolean chooses the button state: true disables the free-write and property buttons
		// through sheetProtect, false restores them through sheetUnProtect.
		case SET_SHEET_PROTECT_STATUS:
			if( (Boolean)object[0] )
				sheetProtect();
			else
				sheetUnProtect();
			break;

		case UPDATE_ACTIONBAR:							updateMainActionBar();											break;
		// The bar is reset to normal mode first. Then edit mode is entered with bNotify false, so
		// the full path runs: menu dismissal and undo/redo refresh.
		case UPDATE_ACTIONBAR_EDIT_ENCRYPTED_DOCUMENT:
			updateNormalMode();
			onChangeActionMode( true, false );											break;

		case ACTION_PRE_RUN_EDIT_TOOLBAR:				PreRunEditToolbar();											break;
		case SHOW_ACTIONBAR_FILENAME:					mFileNameShow = (Boolean)object[0];								break;
		case CLICK_RIGHT_MENU:
		{
			// While a title edit bar such as chart range or resize table is showing, the
			// right-menu click is ignored. Because this returns, super.onCommand is not reached
			// either.
			if( mTitleActionbar != null && mTitleActionbar.isShowing() )
				return;

			mBaseFragment.onClickActionBarMenu(true);
			onCreateActionPopup((View)object[0]);
			break;
		}

		case SET_ACTIONBAR_FOCUS:						setActionBarFocus((Boolean)object[0]);	break;
		case NAVI_SCREEN:								mCommonEditActionbar.onCommand(cmd); 	break;
		default: break;
		}

		super.onCommand(cmd, object);
	}

	/**
	 * Reads inherited fields (mDocExtType, mStrTitle, mLlActionBar, mIbViewLeftMenu) right after
	 * super returns, so they must already be set by then.
	 */
	public SheetEditActionBar(SheetEditorFragment fragment, final ActionBarDefine.onActionBarListener actionBarListener, final String strFileName)
	{
		super(fragment, actionBarListener, strFileName);

		mSheetFragment = fragment;
		mActivity = fragment.getActivity();
		mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_sheet_selector);

		// 17: CSV document
		if(mDocExtType == 17)
		{
			// For CSV documents the free-write button is hidden and the find button is shown in
			// its place.
			mIbFreeWrite.setVisibility(View.GONE);
			mIbFind.setVisibility(View.VISIBLE);
		}

		// The bar is built through an overridable factory. Its title and icon are set before the
		// listeners attach, and for macro-enabled workbooks the icon is replaced just below.
		mCommonEditActionbar = getPhCommonEditActionBar(mSheetFragment);
		mCommonEditActionbar.setTitle(mStrTitle);
		mCommonEditActionbar.setTitleResource(R.drawable.title_ico_edit_sheet_selector);
		// 30: macro-enabled workbook
		if(mDocExtType == 30)
		{
			mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_xlsm_selector);
			mCommonEditActionbar.setTitleResource(R.drawable.title_ico_edit_xlsm_selector);
		}
		// listener
		mCommonEditActionbar.setActionBarListener(actionBarListener);
		mCommonEditActionbar.setActionToolbarListener(mActionToolbarListener);
		mCommonEditActionbar.setPopoverListener(mPopoverListener);
		mCommonEditActionbar.setActionPopupListener(mActionPopupListener);
		mCommonEditActionbar.setUndoListener(mActionBarUndoListener);
		mCommonEditActionbar.setRedoListener(mActionBarRedoListener);
		mCommonEditActionbar.setPropertiesListener(mActionBarPropertiesListener);
		mCommonEditActionbar.setKeyListener(mKeyListener);

		// The four buttons must be found before setSheetCustomUI runs, because it dereferences
		// each of them.
		RelativeLayout rlCustomUI = (RelativeLayout)mLlActionBar.findViewById(R.id.actionbar_edit_root);

		mIbInsert = (ImageButton) rlCustomUI.findViewById(R.id.actionbar_insert);
		mIbEditRightMenu  = (ImageButton) rlCustomUI.findViewById(R.id.actionbar_menu);
		mIbProperty = (ImageButton) rlCustomUI.findViewById(R.id.actionbar_property);
		mIbFreeDraw = (ImageButton) rlCustomUI.findViewById(R.id.actionbar_draw2);


		mLlActionBar.requestLayout();

		// Customizing
		if(B2BConfig.USE_CustomizingUI())
		{
			setSheetCustomUI(rlCustomUI);
		}

		// With the left menu disabled, the view and edit left buttons keep a fixed icon and cannot
		// be tapped or long-pressed.
		if(!B2BConfig.USE_LeftMenu())
		{
			ImageButton btn = mIbViewLeftMenu;
			btn.setImageResource(R.drawable.title_ico_view_xlsx_more_n);
			btn.setEnabled(false);
			btn.setLongClickable(false);


			mIbEditLeftMenu = (ImageButton) rlCustomUI.findViewById(R.id.actionbar_save);
			btn = mIbEditLeftMenu;
			btn.setImageResource(R.drawable.title_ico_edit_xlsx_more_n);
			btn.setEnabled(false);
			btn.setLongClickable(false);
		}
		// This runs after the earlier icon choices, so the back icon wins over them. It does not
		// re-enable a button that was disabled above.
		if(B2BConfig.USE_LeftMenuAsExit()){
			ImageButton btn = mIbViewLeftMenu;
			btn.setImageResource(R.drawable.title_ico_back);

			mCommonEditActionbar.setTitleResource(R.drawable.title_ico_back);
		}

	}

	@Override
	public void show()
	{
		// The common bar's menu is re-enabled every time the bar is shown.
		super.show();

		if( mCommonEditActionbar != null )
			mCommonEditActionbar.setMenuEnabled(true);
	}

	@Override
	protected void onChangeActionbar(int layoutType)
	{
		// Layouts 261 and 328 hide the main bar and replace it with a new PhTitleEditActionBar.
		// The CLICK_RIGHT_MENU guard checks that same mTitleActionbar. Every other layout type
		// goes to the base class.
		switch( layoutType )
		{
		case 261:	// chart data range
			mLlActionBar.setVisibility(View.GONE);
			mTitleActionbar = new PhTitleEditActionBar(
					mBaseFragment, ActionBarDefine.ActionBarType.SHEET_CHART_DATA_RANGE, GUIStyleInfo.StyleType.eSheet);
			mTitleActionbar.show();
			break;

		case 328:	// resize table
			mLlActionBar.setVisibility(View.GONE);
			mTitleActionbar = new PhTitleEditActionBar(
					mBaseFragment, ActionBarDefine.ActionBarType.SHEET_RESIZE_TABLE, GUIStyleInfo.StyleType.eSheet);
			mTitleActionbar.show();

			// The current table ID is recorded only after the resize-table title bar is up.
			mSheetFragment.setCurTableId();
			break;

		default:
			super.onChangeActionbar(layoutType);
			break;
		}
	}

	@Override
	protected void onActionMenu(View button)
	{
		// Any multi-selection is dropped first. The common bar then gets the first chance at the
		// button, and this switch runs only if it declines. The menu is dismissed at the end
		// either way.
		if(mSheetFragment.isViewMode() == false)
			disableMultiSelectionMode();
		if(!mCommonEditActionbar.onActionMenu(button))
		{
			int buttonID = button.getId();
			switch(buttonID)
			{
			case 22:	mSheetFragment.OnInsertDeleteCell(SheetEditorFragment.InsertDeleteCellMode.INSERT);		break;
			case 20:	mSheetFragment.OnEVSheetFuction(779, 1, 1);	break;
			case 21:	mSheetFragment.OnEVSheetFuction(778, 1, 1);	break;
			// The engine call toggles protection. For documents without a password, the buttons
			// are then synced from IsProtectSheet: a protected sheet disables free-write and
			// property, an unprotected one restores them. Password documents skip this sync.
			case 34:	/* protect worksheet */ mSheetFragment.OnEVSheetFuction(776, 0, 0); if(mSheetFragment.getDocInfo().isPassword() == false){ if(mSheetFragment.IsProtectSheet()){ sheetProtect(); } else { sheetUnProtect(); } } break;
			case 35:	/* freeze */			mSheetFragment.OnEVSheetFuction(774, 0, 0);	break;
			case 36:	/* recalculation */		mSheetFragment.OnEVSheetFuction(772, 0, 0);	break;
			case 37:	/* sort */				mSheetFragment.sheetSort();					break;
			case 38:	/* filter */			mSheetFragment.sheetFilter();				break;
			case 32:	mSheetFragment.OnEVSheetFuction(773, 0, 0);	break;

			// In edit mode the sheet tab bar's add button is disabled before the bar switches to
			// layout 297.
			case 293:	/* cell move */		if(mSheetFragment.isViewMode() == false)
												mSheetFragment.onSheetTabBarEvent( SheetTabBarDefine.SheetTabBarCmd.DISABLE_ADD_BUTTON );
											onChangeActionbar(297); break;

			case 281:	/* view/edit mode */	onChangeActionModeByMenu();					break;
			// A resource ID is passed as the layout type; onChangeActionbar has no case for it
			// here, so the base class handles it.
			case 4:		/* find/replace */		onChangeActionbar(R.id.actionbar_find);		break;
			case 294:	mSheetFragment.onActionBarEvent(button.getId()); break;
			// IDs 33 and 39 consume the click with no action, which keeps them away from
			// super.onActionMenu.
			case 33:
			case 39:	break;

			default: super.onActionMenu(button); break;
			}
		}

		dismissMenu();
	}

	@Override
	protected boolean onToolbar(int subId)
	{
		switch(subId)
		{
		case R.id.actionbar_draw2:
		{
			if(!mBaseFragment.isViewMode())
				disableMultiSelectionMode();
			// Image crop mode is left before drawing starts. The engine crop flag is reset along
			// with the action mode.
			if(mSheetFragment.getActionMode() == PhBaseDefine.PhActionMode.CROP)
			{
				mSheetFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
				ImageAPI.getInstance().setImgCropMode(0, 1);
			}
			mCommonEditActionbar.hideEditPanel(false);

			mSheetFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHEET_HIDE_KEYPAD, 0, 0, 0, 0, 0);
			if(mSheetFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
				mSheetFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();

			ImageButton btnFreeDraw = (ImageButton) mLlActionBar.findViewById(R.id.actionbar_draw2);
			// The new state is the opposite of the button's current selection. For example, an
			// unselected button gives bSelected true, the listener is told true, and the button
			// takes focus. Edit mode 1 is set in both directions.
			boolean	bSelected = !btnFreeDraw.isSelected();
			mActionBarListener.onToolbar(subId, bSelected);

			if(bSelected)
			{
				btnFreeDraw.requestFocus();
			}
			mSheetFragment.setEditMode(1);
		}
		break;

		default: return super.onToolbar(subId);
		}

		return true;
	}


	@Override
	protected void setActionbarRightMenu()
	{
		// When the left button acts as exit, file items (save, save as, export, share, print,
		// info) are listed first, each gated by its own B2BConfig flag. Save also needs a
		// non-read-only build.
		if(B2BConfig.USE_LeftMenuAsExit()){
			if(B2BConfig.USE_SaveMenu()  && !B2BConfig.USE_ReadOnly())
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

		if(mBaseFragment.isViewMode() == false)
		{
			mActionBarMenu.addMenu(281, R.drawable.menu_icon_viewmode, false, checkPopoverItemEnable(281));
			// The pen item appears only when the engine reports pen data. Its checked state
			// mirrors IsPenDrawFrameShow.
			if(EvInterface.getInterface().IIsPenDataForFreeDraw() != 0)
			{
				mActionBarMenu.addMenu(337, R.drawable.popover_ico_showpen, EvInterface.getInterface().IsPenDrawFrameShow(),
						checkPopoverItemEnable(337));
			}
			mActionBarMenu.addMenu(4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4));
			mActionBarMenu.addMenu(38, R.drawable.menu_icon_filter, false, checkPopoverItemEnable(38));
			mActionBarMenu.addMenu(37, R.drawable.menu_icon_range, false, checkPopoverItemEnable(37));
			mActionBarMenu.addMenu(34, R.drawable.menu_icon_protectworksheet, false, checkPopoverItemEnable(34));
			// Items 35 and 293 are always enabled, because true is passed directly instead of
			// going through checkPopoverItemEnable.
			mActionBarMenu.addMenu(35, R.drawable.menu_icon_freeze, false, true);
			mActionBarMenu.addMenu(36, R.drawable.menu_icon_recalculation, false, checkPopoverItemEnable(36));
			mActionBarMenu.addMenu(293, R.drawable.popover_ico_cellmove, false, true);
			mActionBarMenu.addMenu(294, R.drawable.popover_ico_defaultwidth, false, checkPopoverItemEnable(294));
		}
		else
		{
			PhDocViewInfo phDocViewInfo = mSheetFragment.getDocInfo();
			// The extension is the text after the last '.'. For example, ".../report.xls" gives
			// "xls". A path with no dot gives the whole path, because lastIndexOf returns -1.
			String extension = phDocViewInfo.getOpenPath().substring(phDocViewInfo.getOpenPath().lastIndexOf(".")+1 );
			// Switching to edit mode is offered only when all of these hold: the original is not
			// being kept, there is no pivot table, an editor exists, and the document either has
			// no password or passes the B2BConfig app check for a binary format. The cast assumes
			// the doc info is a PhDocEditInfo.
			if(!((PhDocEditInfo)phDocViewInfo).isOriginalKeep() && !mSheetFragment.IsPivotTableInDoc()
					&& ( (B2BConfig.isBlackBerryApp() && CMModelDefine.B.isBinaryDoc(extension)) || phDocViewInfo.isPassword() == false)
					&& CMModelDefine.B.HAS_EDITOR())
				mActionBarMenu.addMenu(281, R.drawable.menu_icon_editmode, false, checkPopoverItemEnable(281));
			if(EvInterface.getInterface().IIsPenDataForFreeDraw() != 0){
				mActionBarMenu.addMenu(337, R.drawable.popover_ico_showpen, EvInterface.getInterface().IsPenDrawFrameShow(),
						checkPopoverItemEnable(337));
			}
			mActionBarMenu.addMenu(35, R.drawable.menu_icon_freeze, false, true);
			mActionBarMenu.addMenu(293, R.drawable.popover_ico_cellmove, false, true);
		}

		// The base class appends its items after these. Item 281 is then removed when mode
		// switching lives on an action bar button instead.
		super.setActionbarRightMenu();
		if(B2BConfig.USE_ViewModeChangeOnActionBarButton()){
			mActionBarMenu.deleteMenu(281);
		}
	}

	protected void setPopoverItemInsert()
	{
		// Nothing is added in view mode. The vertical text box item is added only when
		// B2BConfig.COMPANY equals one particular COMPANY_LIST entry.
		if(!mBaseFragment.isViewMode())
		{
			if(CMModelDefine.B.USE_Gallery())
				mActionBarMenu.addMenu(23, R.drawable.popover_ico_image, false, true);
			if(CMModelDefine.B.USE_Camera())
				mActionBarMenu.addMenu(24, R.drawable.popover_ico_camera, false, true);
			mActionBarMenu.addMenu(119, R.drawable.popover_ico_textbox, false, true);
			if(B2BConfig.COMPANY_LIST.POLARIS_Office_TRIAL == B2BConfig.COMPANY)
				mActionBarMenu.addMenu(120, R.drawable.popover_ico_textbox_vertical, false, true);
			mActionBarMenu.addMenu(17, R.drawable.popover_ico_shape, false, true);
			mActionBarMenu.addMenu(18, R.drawable.popover_ico_table, false, checkPopoverItemEnable(18));
			mActionBarMenu.addMenu(19, R.drawable.popover_ico_chart, false, checkPopoverItemEnable(19));
			mActionBarMenu.addMenu(96, R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(96));
			if(CMModelDefine.B.USE_HYPERLINK() && !B2BConfig.USE_DisableHyperLinkMenu())
				mActionBarMenu.addMenu(16, R.drawable.popover_ico_hyperlink, false, checkPopoverItemEnable(16));
		}

	}

	@Override
	protected void updatePasswordMode()
	{
		// The base bar is updated first and the common edit bar second, so both show the same
		// mode.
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
		// The common bar receives mStrTitle rather than the argument, so it shows whatever
		// super.setTitle stored there.
		mCommonEditActionbar.setTitle(mStrTitle);
	}

	@Override
	protected void showTitle(boolean show)
	{
		super.showTitle(show);
		mCommonEditActionbar.showTitle(show);
	}

	/**
	 * Returns true on every path, including the ignored ones. The request is ignored while loading
	 * is incomplete, if that guard is configured, and for password documents in view mode, so
	 * those can never enter edit mode here.
	 */
	@Override
	public boolean onChangeActionMode(boolean isEdit, boolean bNotify)
	{
		if(B2BConfig.USE_ChangeModeInTotalLoadComplete()){
			if(mBaseFragment.isTotalLoadComplete() == false){ return true; }
		}

		// 암호화 문서에 대한 예외처리!
		if( ((PhDocEditInfo)mSheetFragment.getDocInfo()).isPassword() )
		{
			// Password 문서의 경우, ReadOnly 모드에서는 동작 하지 않도록 처리
			if ( mSheetFragment.isViewMode() )
				return true;
		}

		if(B2BConfig.USE_ModeChange_Notification())
			B2BConfig.notifyModeChange(!isEdit);
		
		//체인지 할모드에 맞는거만 바뀌도록
		if( bNotify )
		{
			mCommonEditActionbar.changeActionbarMode(isEdit, bNotify);
			return true;
		}

		// Leaving edit mode drops any multi-selection before the layout changes.
		if(!isEdit)
		{
			disableMultiSelectionMode();
		}

		dismissMenu();
		mCommonEditActionbar.changeActionbarMode(isEdit, bNotify);

		changeUndoRedoLayout();
		return true;
	}

	private void onChangeActionModeByMenu()
	{
		PhDocViewInfo phDocViewInfo = mSheetFragment.getDocInfo();
		String extension = phDocViewInfo.getOpenPath().substring(phDocViewInfo.getOpenPath().lastIndexOf(".")+1 );
		// In this configuration, encrypted binary documents show the encrypted-document dialog
		// instead of switching mode.
		if( (B2BConfig.isBlackBerryApp() && phDocViewInfo.isPassword() && CMModelDefine.B.isBinaryDoc(extension)) )
		{
			mSheetFragment.onDialog(DialogViewType.EDIT_ENCRYPTED_DOCUMENT, mSheetFragment.getDialogEventListener());
			return;
		}
		else
		{
			// The request passes the current edit state to the fragment. If the fragment refuses,
			// nothing changes.
			boolean isEditMode = !mBaseFragment.isViewMode();
			if( mSheetFragment.onChangeEditMode(isEditMode) == false )
				return;

			// The branch reads isViewMode as it stands after onChangeEditMode returns.
			// mIsRightFling is set before the bar switch runs.
			if(mSheetFragment.isViewMode())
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
		// Undo/Redo 버튼을 체크
		if (mSheetFragment.isViewMode())
		{
			super.changeUndoRedoLayout();
		}
		else
		{
			mCommonEditActionbar.setUndoActivate(canActivateUndo());
			mCommonEditActionbar.setRedoActivate(canActivateRedo());

			if(mCommonEditActionbar.getUndoRedoBothDisabled()){
				mCommonEditActionbar.showTitleUndoRedo(false);
			}
			else{
				mCommonEditActionbar.showTitleUndoRedo(true);
			}
		}
	}

	// edit status bit 2: undo available
	@Override
	protected boolean canActivateUndo()
	{
		// Example: a status of 3 gives 3 & 2 = 2, so undo is on; a status of 1 gives 0, so undo is
		// off. Both undo and redo read false while a text box is being edited.
		return ((EditAPI.getInstance().getEditStauts() & 2L) == 2L && !mSheetFragment.IsEditInTextboxMode());
	}
	// edit status bit 1: redo available
	@Override
	protected boolean canActivateRedo()
	{
		// Example: a status of 3 gives 3 & 1 = 1, so redo is on; a status of 2 gives 0, so redo is
		// off.
		return ((EditAPI.getInstance().getEditStauts() & 1L) == 1L && !mSheetFragment.IsEditInTextboxMode());
	}

	public void sheetProtect()
	{
		// The property button's selection is cleared as well as disabled, and the fragment's menu
		// is disabled too. The undo/redo check is not stopped here.
		mIbFreeWrite.setEnabled(false);
		mIbFreeWrite.setFocusable(false);

		mIbProperty.setSelected(false);
		mIbProperty.setEnabled(false);
		mIbProperty.setFocusable(false);

		mCommonEditActionbar.sheetProtect();
		mSheetFragment.menuDisable();
	}

	public void sheetUnProtect()
	{
		// Unlike sheetProtect, this ends by resuming the undo/redo check, which also runs
		// updateMainActionBar right away.
		mIbFreeWrite.setEnabled(true);
		mIbFreeWrite.setFocusable(true);

		mIbProperty.setEnabled(true);
		mIbProperty.setFocusable(true);

		mCommonEditActionbar.sheetUnProtect();
		mSheetFragment.menuEnable();

		setUndoRedoCheck(false);
	}

	protected void setUndoRedoCheck( boolean bStop )
	{
		// Stopping hides the title undo/redo area. Resuming refreshes the bar immediately through
		// updateMainActionBar.
		if( bStop )
		{
			mStopUndoRedoCheck = true;
			mCommonEditActionbar.showTitleUndoRedo(false);
		}
		else
		{
			mStopUndoRedoCheck = false;
			updateMainActionBar();
		}
	}

	public void updateMainActionBar()
	{
		if( mStopUndoRedoCheck == true )
			return;

		EditAPI.getInstance().getEditStauts();

		// Once the edit status has bit 0x10 set, the file name display is dropped and the normal
		// refresh goes ahead. Nothing here sets it back to true.
		if( mFileNameShow && (EditAPI.getInstance().getEditStauts() & 0x10L) != 0 )
			mFileNameShow = false;

		if( !mFileNameShow )
		{
			// Object control type 14 disables the property button; every other type enables it.
			if( mSheetFragment.getScreenView().GetObjCtrlType() == 14 )
				PropertyBtnEnabled(false);
			else
				PropertyBtnEnabled(true);

			// The undo/redo layout is refreshed only when at least one of the two is available.
			// When both are off, the layout is left as it was.
			if( canActivateUndo() || canActivateRedo() )
				changeUndoRedoLayout();
		}
	}

	@Override
	protected boolean checkPopoverItemEnable(int subID)
	{
		// Cases that break fall through to the final return true, and any ID not listed here is
		// enabled. Several cases return their answer directly instead.
		switch(subID)
		{
		case 16:	// hyperlink
			if (CMModelDefine.B.USE_HYPERLINK() && !B2BConfig.USE_DisableHyperLinkMenu())
			{
				// Only object types 1, 5, 6, 7, 8 and 18 enable the hyperlink item. Type 3 and all
				// other types give false, and so does a disabled hyperlink feature.
				int object = mSheetFragment.getScreenView().GetObjCtrlType();
				switch (object)
				{
				case 3:
					if(!HyperLinkAPI.getInstance().getHyperLinkInfo_Enable())
						return false;
					return false;
				case 1:
				case 5:
				case 6:
				case 7:
				case 8:
				case 18:
					return true;
				default:
					return false;
				}
			}
			return false;

		case 34:	// protect worksheet
			if(mSheetFragment.getDocInfo().isPassword())
				return false;
			if(mSheetFragment.IsPivotTableInDoc())
				return false;
			return true;

		case 20:
			// Item 20 is disabled when whole rows are selected, and item 21 when whole columns are
			// selected.
			if( mSheetFragment.IsWholeRows() )
				return false;
			return true;

		case 21:
			if( mSheetFragment.IsWholeCols() )
				return false;
			return true;

		case 36:	// recalculation
			if( mSheetFragment.IsProtectSheet() || mSheetFragment.getDocInfo().isPassword() || mSheetFragment.IsPivotTableInDoc() )
				return false;
			break;

		// Item 294 needs an unprotected sheet and a selected object whose base type is 1.
		case 294: if( mSheetFragment.IsProtectSheet() ){ return false; }
			if(mSheetFragment.getScreenView().getGestureProc().GetObjectInfo().mBaseType != 1 ){ return false; }
			break;

		// Item 39 simply reflects the engine's report of whether a command changed the filter
		// state.
		case 39: return EvInterface.getInterface().ISheetFilterStateIsChangedByCommand();

		case 38:	// filter
			if ( mSheetFragment.getScreenView().getGestureProc().GetObjectInfo().mBaseType != 1)
				return false;
			if( mSheetFragment.IsProtectSheet() || mSheetFragment.getDocInfo().isPassword() || mSheetFragment.IsPivotTableInDoc() )
				return false;
			break;

		case 37:	// sort
			if ( mSheetFragment.IsCanSort() )
				return true;
			return false;

		case 18: if( mSheetFragment.CanInsertTable() == false ) { return false; }							break;
		case 19: if( mSheetFragment.IsCellSelected() == false ) { return false; }						break;
		// Enabled only when the selected object type is 1 or 6.
		case 96: int nType = mSheetFragment.getScreenView().getGestureProc().GetObjectInfo().mObjectType;
																					return ((nType == 1) || (nType == 6));

		case 81:	// print
			if ( !PrintHelper.isSupportPrint() ) return false;

			if( mDocExtType == 17 )
				return false;

			break;
		
		case 1:		// save
			if( mSheetFragment.IsPivotTableInDoc() )
				return false;
			if( mSheetFragment.IsPossiblePivotTableInDoc() )
				return false;
			if( mSheetFragment.IsIncludeCustomXML() && !B2BConfig.USE_EditModeInCustomXml() )
				return false;
			if( !mBaseFragment.isTotalLoadComplete() )
				return false;
			// Save requires bit 0x10 in the edit status. For example, a status of 0x12 gives 0x10
			// and passes, while 0x02 gives 0 and disables save. Document types 9 and 10 are also
			// excluded.
			if( (EditAPI.getInstance().getEditStauts() & 0x10L) != 16L )
				return false;
			if( mSheetFragment.getDocInfo().isPassword() || ( B2BConfig.isBlackBerryApp() && mBaseFragment.getDocInfo().IsEditableEncryptedDoc() ) )
				return false;
			if( mSheetFragment.getDocInfo().getDocExtType() == 9
					|| mSheetFragment.getDocInfo().getDocExtType() == 10 )
				return false;
			break;

		case 2:		// export
			if( mSheetFragment.getDocInfo().getSaveDocType() == 0 ){ return false; }
			break;

		case 3:		// save as
			// The order of checks matters. A macro workbook with USE_SaveMacroDocument returns
			// true before any pivot, password or load check. A CSV file with USE_SaveCSV passes
			// those checks but skips the save-type test, so a save type of 0 does not block it.
			if(B2BConfig.USE_SaveMacroDocument() && mDocExtType == 30){ return true; }
			if( mSheetFragment.IsPivotTableInDoc() ){ return false; }
			if( mSheetFragment.IsPossiblePivotTableInDoc() ){ return false; }
			if( mSheetFragment.IsIncludeCustomXML() && !B2BConfig.USE_EditModeInCustomXml() ){ return false; }
			// A password document allows save-as only when PasswordFragment.bIsReadOnlyMode is
			// set.
			if( mSheetFragment.getDocInfo().isPassword() && PasswordFragment.bIsReadOnlyMode == false ){ return false; }
			if( mBaseFragment.isTotalLoadComplete() == false ){ return false; }
			if(B2BConfig.USE_SaveCSV() && mDocExtType == 17 ) {	return true;}
			if( mSheetFragment.getDocInfo().getSaveDocType() == 0 ){ return false; }
			break;
		}

		return true;
	}

	public boolean actionBarPopupWindow(ActionBarDefine.ActionBarItem item, View button)
	{
		// Works as a toggle. An open menu is dismissed and false is returned. A null button also
		// returns false. Otherwise a menu is created and run, and true is returned even if
		// creation gave null. No items are added here.
		mCommonEditActionbar.mSwitchToast.cancel();
		mSheetFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHEET_HIDE_KEYPAD, 0, 0, 0, 0, 0);

		if(mActionBarMenu != null && mActionBarMenu.isShowing())
		{
			dismissMenu();
			return false;
		}

		if(button == null) return false;

		mActionBarMenu = mCommonEditActionbar.createActionBarMenu(button);

		if(mActionBarMenu != null){
			runActionBarMenu();
		}

		return true;
	}


	@Override
	protected void onUndo(View view){
		// The engine call takes 1 for undo and 0 for redo. Multi-selection is cleared before it,
		// and autofilter undo support runs after it, both only in edit mode.
		mSheetFragment.onClickActionBarUndoRedo();

		if(mSheetFragment.isViewMode() == false)
			disableMultiSelectionMode();
		EvInterface.getInterface().IRedoUndo(1);
		if(mSheetFragment.isViewMode() == false)
			mSheetFragment.SupportUndoAutofilter();
	}

	@Override
	protected void onRedo(View view)
	{
		mSheetFragment.onClickActionBarUndoRedo();

		if(mSheetFragment.isViewMode() == false)
			disableMultiSelectionMode();
		EvInterface.getInterface().IRedoUndo(0);
		if(mSheetFragment.isViewMode() == false)
			mSheetFragment.SupportUndoAutofilter();
	}

	@Override
	protected void onProperties(View view)
	{
		// In edit mode, panel 0 is shown after the component panel is hidden. Pending text box
		// text is committed through SheetInputTextboxText before the text box hides. The popup
		// uses dismiss here, not dismissAll.
		dismissMenu();
		if( !mBaseFragment.isViewMode() )
			disableMultiSelectionMode();

		if (mSheetFragment.isShowMemo())
			mSheetFragment.HideMemo();

		if(!mBaseFragment.isViewMode())
		{
			mCommonEditActionbar.hideComponentEditPanel(true);
			mCommonEditActionbar.showEditPanel(0);
			if( mSheetFragment.IsEditInTextboxMode() )
			{
				mSheetFragment.SheetInputTextboxText();
				mSheetFragment.SheetTextboxHide();
			}
			else
			{
				mSheetFragment.SheetTextboxHide();
			}
		}


		if (mSheetFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
			mSheetFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismiss();
	}

	/**
	 * Called once from the constructor, before any listener is attached. A subclass can override
	 * it to supply a different common bar.
	 */
	protected PhCommonEditActionBar getPhCommonEditActionBar(SheetEditorFragment fragment)
	{
		return new PhCommonEditActionBar(fragment, fragment, this);
	}

	/**
	 * Keeps the main property button and the common bar's property button in the same enabled
	 * state.
	 */
	public void PropertyBtnEnabled(boolean en)
	{
		mIbProperty.setEnabled(en);
		mCommonEditActionbar.PropertyBtnEnabled(en);
	}

	public void setActionBarFocus(boolean focus)
	{
		// Focus goes to whichever right menu is visible, with the view menu checked first. Passing
		// false changes nothing.
		if(focus)
		{
			if(mIbViewRightMenu.isShown())
			{
				setActionBarRightMenuFocus(true);
				mCommonEditActionbar.setActionBarRightEditMenuFocus(false);
			}
			else if(mCommonEditActionbar.isRightEditMenuShown())
			{
				setActionBarRightMenuFocus(false);
				mCommonEditActionbar.setActionBarRightEditMenuFocus(true);
			}
		}
	}

	@Override
	public void onLocaleChanged(int locale)
	{
		super.onLocaleChanged(locale);
		mCommonEditActionbar.onLocaleChanged();
	}

	public void onClickActionBarMenu(View v)
	{
		// The keypad is hidden and panels and popups are closed before the menu opens.
		mSheetFragment.getScreenView().onShowIme(false);
		if(mCommonEditActionbar != null)
			mCommonEditActionbar.hideEditPanel(false);

		if(mSheetFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
			mSheetFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
	}

	@Override
	public void cancelSwitchToast()
	{
		if(mCommonEditActionbar != null){
			mCommonEditActionbar.mSwitchToast.cancel();
		}
	}

	/**
	 * Does the same cleanup as onPreOnClick, except that the sheet tab focus is not cleared.
	 */
	public void PreRunEditToolbar()
	{
		if( mCommonEditActionbar != null )
			mCommonEditActionbar.mSwitchToast.cancel();

		mSheetFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHEET_HIDE_KEYPAD, 0, 0, 0, 0, 0);
		if( mSheetFragment.IsEditInTextboxMode() )
		{
			mSheetFragment.SheetInputTextboxText();
			mSheetFragment.SheetTextboxHide();
		}
	}

	protected void disableMultiSelectionMode()
	{
		// Acts only in MULTI_SELECT mode. Engine multi-selection is switched off before the action
		// mode returns to NORMAL.
		if(mSheetFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT ){
			ShapeAPI.getInstance().setMultiSelection(false);
			mSheetFragment.setActionMode( PhBaseDefine.PhActionMode.NORMAL );
		}
	}

	@Override
	protected PhViewActionBarMenu getActionBarMenu(View anchor)
	{
		// The edit-flavoured menu is what both popup paths fill through addMenu.
		return new PhEditActionBarMenu(mBaseFragment, anchor, mActionBarMenuListener);
	}

	@Override
	public boolean onKeyAction(View v, int keyCode, KeyEvent event)
	{
		// Only ACTION_DOWN is handled, and a return of true means the key is consumed. Keys not
		// listed are consumed, so they go no further.
		if(event.getAction() != KeyEvent.ACTION_DOWN)
			return false;

		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			break;
		// Back, tab and F2 hand focus back to the sheet and return false, so the event keeps
		// propagating.
		case KeyEvent.KEYCODE_BACK:
			mIbViewRightMenu.clearFocus();
			mCommonEditActionbar.viewRightMenuClearFocus();
			mSheetFragment.setFocus();
			return false;
		case KeyEvent.KEYCODE_TAB:
			mIbViewRightMenu.clearFocus();
			mCommonEditActionbar.viewRightMenuClearFocus();
			mSheetFragment.setFocus();
			return false;
		// Escape is consumed only when it closes an open menu; otherwise it falls through to
		// false.
		case KeyEvent.KEYCODE_ESCAPE:
			if( mActionBarMenu != null && mActionBarMenu.isShowing() )
			{
				mActionBarMenu.dismiss();
				mIbViewRightMenu.clearFocus();
				mCommonEditActionbar.viewRightMenuClearFocus();
				mSheetFragment.setFocus();
				return true;
			}
			break;

		// Left and right close an open menu but do not consume the key.
		case KeyEvent.KEYCODE_DPAD_LEFT :
		case KeyEvent.KEYCODE_DPAD_RIGHT :
			if(mActionBarMenu != null && mActionBarMenu.isShowing())
			{
				mActionBarMenu.dismiss();
			}
			break;

		case KeyEvent.KEYCODE_F2 :
			mSheetFragment.setFocus();
			return false;

		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return false;

		default: return true;
		}
		return false;
	}

	@Override
	protected void onCreateActionPopup(View button)
	{
		// Pre-click cleanup runs first. The old menu is closed and its button deselected before
		// the new menu replaces it.
		onPreOnClick();
		dismissMenu();

		if( mActionBarMenu != null )
		{
			if(mActionBarMenu.isButtonSelected())
				mActionBarMenu.onButtonSelectDisable();
		}

		mActionBarMenu = mCommonEditActionbar.createActionBarMenu(button);

		// Items are added only for the menu and insert anchors. Any other anchor runs the menu
		// without adding items here.
		if( (button.getId() == R.id.actionbar_menu) )
		{
			setActionbarRightMenu();
		}
		else if( (button.getId() == R.id.actionbar_insert))
		{
			mSheetFragment.getScreenView().onShowIme(false);
			mCommonEditActionbar.hideEditPanel(false);

			if (mSheetFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
				mSheetFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismiss();

			setPopoverItemInsert();
		}

		runActionBarMenu();
	}

	/**
	 * Cancels the switch toast, hides the keypad and clears the sheet tab focus. Any text box edit
	 * is committed before the text box hides.
	 */
	protected void onPreOnClick()
	{
		if( mCommonEditActionbar != null )
			mCommonEditActionbar.mSwitchToast.cancel();

		mSheetFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHEET_HIDE_KEYPAD, 0, 0, 0, 0, 0);
		mSheetFragment.onSheetTabBarEvent( SheetTabBarDefine.SheetTabBarCmd.CLEAR_FOCUS_CURRENT_SHEET_TAB );

		if( mSheetFragment.IsEditInTextboxMode() )
		{
			mSheetFragment.SheetInputTextboxText();
			mSheetFragment.SheetTextboxHide();
		}
	}

	/**
	 * Needs the four buttons the constructor looked up. Color.parseColor throws
	 * IllegalArgumentException if the configured color string cannot be parsed.
	 */
	public void setSheetCustomUI(RelativeLayout rlCustomUI) {
		CustomizingAPI cus = CustomizingAPI.getInstance();

		mIbInsert.setBackground(cus.getCustomButtonBackgroundColorSelector(false));
		mIbEditRightMenu.setBackground(cus.getCustomButtonBackgroundColorSelector(false));
		mIbProperty.setBackground(cus.getCustomButtonBackgroundColorSelector(false));
		mIbFreeDraw.setBackground(cus.getCustomButtonBackgroundColorSelector(false));


		// relative outer background color
		rlCustomUI.setBackgroundColor( Color.parseColor(cus.getActionbarBackgroundColor()) );


		// icon theme

		if( cus.getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE ){

			// Icon
			mIbInsert.setImageResource(R.drawable.actionbar_insert_whitetheme);
			// Icons are swapped only for the WHITE theme; any other theme keeps the layout's
			// icons.
			mIbEditRightMenu.setImageResource(R.drawable.title_ico_menu_selector_whitetheme);
			mIbProperty.setImageResource(R.drawable.actionbar_property_whitetheme);
			mIbFreeDraw.setImageResource(R.drawable.actionbar_write_whitetheme);

		}
	}
}
