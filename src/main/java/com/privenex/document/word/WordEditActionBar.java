/*
 * Builds and drives the word-processor action bar. It extends the shared base bar, creates a
 * PhCommonEditActionBar for the edit-mode toolbar, and forwards most state and listener wiring to
 * it. Commands from the editor arrive through onCommand, and button presses through onActionMenu,
 * onToolbar and onCreateActionPopup; these end in popover menus filled with addMenu and shown by
 * runActionBarMenu. Whether each menu item is enabled is decided by checkPopoverItemEnable, from
 * engine status bits, load completion and configuration flags. Header and footer editing is
 * tracked through getOnEdit, whose value changeBodyHeaderFooter sets from the engine status word;
 * that value switches the title, button icons, menus and undo behaviour across the class.
 */
package com.privenex.document.word;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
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

import com.privenex.common.dialog.DialogViewType;
import com.privenex.component.PasswordFragment;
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
import com.privenex.engine.api.trace.TraceAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomizingAPI;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.util.Locale;

/**
 * Also serves as the action-mode listener, so onChangeActionMode is called from outside and also
 * from onChangeActionModeByMenu and the encrypted-document command.
 */
public class WordEditActionBar extends PhBaseActionBar implements ActionBarDefine.onActionModeListener
{
    private Activity mWordActivity;
    private ImageButton mlbViewMode;

    private ImageButton mIbEditLeftMenu, mIbEditRightMenu;
    private ImageButton mIbFreeDraw;
    private WordEditorFragment mWordFragment;

    private TextView mTvEditTitle;
    /**
     * Top undo entry recorded by changeBodyHeaderFooter when header or footer editing starts from
     * the body; changeUndoRedoLayout keeps undo off while the engine's top undo entry still equals
     * it.
     */
    private int mOldUndoDataForHeaderFooter = 0;
    /**
     * Matching snapshot of the top redo entry; updateMainActionBar compares both snapshots to
     * decide when to stop holding the header/footer title.
     */
    private int mOldRedoDataForHeaderFooter = 0;
	
	/**
	 * Set by SHOW_ACTIONBAR_FILENAME; while true, updateMainActionBar only applies the
	 * header/footer state, and it clears the flag once status bit 0x10 appears.
	 */
	protected boolean mFileNameShow = false;

	/**
	 * True from entering header/footer editing until the top undo or redo entry changes or the
	 * body is edited again; while true, updateMainActionBar skips undo/redo layout refreshes.
	 */
	private boolean mbShowHeaderFooterEditTitle = false;
	
	public WordEditActionBar(WordEditorFragment baseFragment, ActionBarDefine.onActionBarListener actionListener, String strTitle)
	{
		super(baseFragment, actionListener, strTitle);
		
		mWordFragment = baseFragment;
		mWordActivity = mWordFragment.getActivity();
		
		// Default icons are the docx set; the checks below replace them for type 29 (odt icons in
		// both bars) and type 32 (only the view-bar icon changes, the edit bar keeps the docx
		// one).
		mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_docx_selector);
		// The common edit bar must exist before the listener calls below, which all go to it;
		// since this factory runs in the constructor, an override runs before any subclass's own
		// field initializers.
		mCommonEditActionbar = getPhCommonEditActionBar(mWordFragment);
		mCommonEditActionbar.setTitle(mStrTitle);
		mCommonEditActionbar.setTitleResource( R.drawable.title_ico_edit_docx_selector);
		
		if(mDocExtType == 29)
		{
			mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_odt_selector);
			mCommonEditActionbar.setTitleResource( R.drawable.title_ico_edit_odt_selector);
		}
		else if ( mDocExtType == 32 )// macro file icon
		{
			mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_docm_selector);
		}

		mCommonEditActionbar.setActionBarListener(actionListener);
		mCommonEditActionbar.setActionToolbarListener(mActionToolbarListener);
		mCommonEditActionbar.setPopoverListener(mPopoverListener);
		mCommonEditActionbar.setActionPopupListener(mActionPopupListener);
		mCommonEditActionbar.setUndoListener(mActionBarUndoListener);
		mCommonEditActionbar.setRedoListener(mActionBarRedoListener);
		mCommonEditActionbar.setPropertiesListener(mActionBarPropertiesListener);
		mCommonEditActionbar.setKeyListener(mKeyListener);
		
		// Edit-mode buttons are looked up in the actionbar_edit_root layout inside mLlActionBar,
		// which the base constructor already provides.
		RelativeLayout layActionBar = (RelativeLayout) mLlActionBar.findViewById( R.id.actionbar_edit_root );
		
		mTvEditTitle = (TextView)layActionBar.findViewById( R.id.actionbar_title );
		mIbEditLeftMenu = (ImageButton)layActionBar.findViewById( R.id.actionbar_save );
		mIbEditRightMenu = (ImageButton)layActionBar.findViewById( R.id.actionbar_menu );
		mIbFreeDraw = (ImageButton)layActionBar.findViewById( R.id.actionbar_draw2 );
		
		mLlActionBar.requestLayout();		
		
		// Custom theming runs after the button lookups, since setWordCustomUI writes to
		// mIbEditLeftMenu, mIbEditRightMenu, mIbFreeDraw and mTvEditTitle.
		if (B2BConfig.USE_CustomizingUI()) 
		{
			setWordCustomUI(layActionBar);
		}	
		
		mlbViewMode = (ImageButton)layActionBar.findViewById( R.id.actionbar_view_mode );
		if (B2BConfig.USE_ViewModeChangeOnActionBarButton()) {
			mlbViewMode.setVisibility(View.VISIBLE);
			mlbViewMode.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// If a child panel of the action bar is open, it is closed first and the mode
					// switch is posted 500 ms later on a Handler bound to the calling thread's
					// looper; otherwise the switch happens at once.
					if(mWordFragment.isActionbarChildShowinig()) {
						mWordFragment.onClickActionBarMenu(true);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								onChangeActionModeByMenu();
							}
						}, 500);
					} else {	
						onChangeActionModeByMenu();
					}
				}
			});
			
			// Read-only configuration hides the button again, even though it was just made visible
			// and given a listener.
			if (B2BConfig.USE_ReadOnly()) {
				mlbViewMode.setVisibility(View.GONE);
			}
		}

		
		// Without a left menu, both left buttons get the plain "more" icon and stop reacting to
		// taps and long presses.
		if(!B2BConfig.USE_LeftMenu()) {
			mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_docx_more_n);
			mIbViewLeftMenu.setEnabled(false);
			mIbViewLeftMenu.setLongClickable(false);
			mIbEditLeftMenu.setImageResource(R.drawable.title_ico_edit_docx_more_n);
			mIbEditLeftMenu.setEnabled(false);
			mIbEditLeftMenu.setLongClickable(false);
		}
		
		// Runs after the block above, so when both flags are set the buttons show the back icon
		// but stay disabled if USE_LeftMenu is off.
		if (B2BConfig.USE_LeftMenuAsExit()) {
			mIbViewLeftMenu.setImageResource(R.drawable.title_ico_back);
			mIbEditLeftMenu.setImageResource(R.drawable.title_ico_back);
		}

	}
	
	/**
	 * Handles the Word-specific commands and then always passes the same command to
	 * super.onCommand, including the ones already handled here. Arguments are cast without checks,
	 * so arg[0] (and arg[1] for CHANGE_MODE) must be present and of the expected Boolean, String
	 * or View type, or the cast or index fails.
	 */
	@Override
	public void onCommand( ActionBarDefine.ActionBarCmd cmd, Object... arg )
	{
		switch( cmd )
		{
		case UPDATE_ACTIONBAR_EDITREDOUNDOSTATE:
			{
                mCommonEditActionbar.showRedoUndoLayout((Boolean)arg[0]);
				break;
			}
		case UPDATE_ACTIONBAR_NAME:
			setTitle( FileUtils.getFileName( (String)arg[0] ) );
			break;
		case CHANGE_MODE:
			// Document types 7 and 8 never switch bar mode here; for them, CHANGE_SCREEN_FIRST
			// only clears the ignore-touch state.
			if ( mBaseFragment.getDocInfo().getDocExtType() != 7 && mBaseFragment.getDocInfo().getDocExtType() != 8 )
				mCommonEditActionbar.changeActionbarMode( (Boolean)arg[0], (Boolean)arg[1] );
			break;
		case CHANGE_SCREEN_FIRST:
			if ( mBaseFragment.getDocInfo().getDocExtType() != 7 && mBaseFragment.getDocInfo().getDocExtType() != 8 )
				mCommonEditActionbar.changeActionbarMode();
			else
				mCommonEditActionbar.setIgonerTouchDisable( false );
			break;
		case UPDATE_ACTIONBAR:
			updateMainActionBar();
			break;
		// Restores the normal, non-password bar state and then forces the edit layout through
		// onChangeActionMode.
		case UPDATE_ACTIONBAR_EDIT_ENCRYPTED_DOCUMENT:
		{
			updateNormalMode();
			onChangeActionMode( true, false );
			break;
		}
		case ACTION_PRE_RUN_EDIT_TOOLBAR:
			PreRunEditToolbar();
			break;
            case SHOW_ACTIONBAR_FILENAME:
                mFileNameShow = (Boolean)arg[0];
                break;
		// Marks the action bar menu as clicked on the fragment before building the popup anchored
		// at the given view.
		case CLICK_RIGHT_MENU:
			mBaseFragment.onClickActionBarMenu(true);
			onCreateActionPopup((View)arg[0]);
			break;
		case SET_ACTIONBAR_FOCUS:
			setActionBarFocus((Boolean) arg[0]);
			break;
		case NAVI_SCREEN:
			mCommonEditActionbar.onCommand(cmd);
			break;
		default:
			break;
		}
		
		super.onCommand( cmd, arg );
	}	

	/**
	 * Ids 7 and 343 hide the main bar and show a new title bar of TTS or MORE_TTS type; id 66
	 * tears that title bar down and shows the main bar again. All other ids go to the base class.
	 */
	@Override
	protected void onChangeActionbar( int resId )
	{
		switch ( resId )
		{
		case 66:
			// mTitleActionbar is nulled afterwards, so setActionBarFocus no longer targets the
			// hidden bar.
			if ( mTitleActionbar != null )
				mTitleActionbar.hide( true );
			mTitleActionbar = null;
			mLlActionBar.setVisibility( View.VISIBLE );
			break;
		case 7:
			// TTS
			mLlActionBar.setVisibility( View.GONE );
			mTitleActionbar = new PhTitleViewActionBar( mBaseFragment, ActionBarDefine.ActionBarType.TTS );
			mTitleActionbar.show();
			break;
		case 343:
			// More TTS
			mLlActionBar.setVisibility( View.GONE );
			mTitleActionbar = new PhTitleViewActionBar( mBaseFragment, ActionBarDefine.ActionBarType.MORE_TTS );
			mTitleActionbar.show();
			break;
		default:
			super.onChangeActionbar( resId );
			break;
		}
		
	}	
	
	/**
	 * The common edit bar gets the first chance at the tapped menu item; only items it does not
	 * consume are handled here or in the base class. The menu is dismissed after handling in every
	 * case.
	 */
	@Override
    protected void onActionMenu(View v)
    {
		// Any menu action taken in edit mode ends multi-selection first.
		if (!mWordFragment.isViewMode())
	        disableMultiSelectionMode();
		
        if ( !mCommonEditActionbar.onActionMenu( v ) )
        {
            int resId = v.getId();
            switch ( resId )
            {
            case 4:
                onChangeActionbar( R.id.actionbar_find );
                break;
            case 297:
                onChangeActionbar( 297 );
                break;
            case 281:	// View/edit change
                onChangeActionModeByMenu();
                break;
            default:
                // Ids 288 to 291 are the header/footer option items built by
                // setPopoverItemSettingHeaderFooter; the checked state of the tapped item is
                // stored and then applied at once. A view in that range that is not a
                // PopoverMenuItem is ignored.
                if (resId >= 288 && resId <= 291)
                {
                    // header/footer option items
                    if (v instanceof PopoverMenuItem)
                    {
                        PopoverMenuItem  item = (PopoverMenuItem)v;
                        mWordFragment.OnHeaderFooterOption(resId, item.isChecked());
                        mWordFragment.OnHeaderFooterOptionApply();
                    }
                }
                else
                    super.onActionMenu(v);
                break;
            }
        }
		
		dismissMenu();
    }
	
	/**
	 * Only the draw button is handled here; other ids go to the base class. While editing the
	 * body, the same button toggles free drawing; while editing a header or footer, it opens the
	 * header/footer settings popover, matching the setting icon that changeBodyHeaderFooter gives
	 * it.
	 */
	@Override
	protected boolean onToolbar( int resId )
	{
		if ( resId == R.id.actionbar_draw2 )
		{
		    if (!mBaseFragment.isViewMode())
		        disableMultiSelectionMode();
			
			mWordFragment.getScreenView().onShowIme(false);
			
			if ( getOnEdit() == 0 )	// Normal Case
			{
				mWordActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mCommonEditActionbar.hideEditPanel(false);
				if(mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
					mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
				
				// The requested state is the opposite of the button's current selection, so each
				// tap toggles free draw.
				boolean bEnable = !mIbFreeDraw.isSelected();
				mActionBarListener.onToolbar( resId, bEnable );
			}
			else	// HeaderFooter Case
			{
				mCommonEditActionbar.hideEditPanel(false);
				if(mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
					mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismiss();
				// Returns false on this path, unlike the body path, which returns true.
				actionBarPopupWindow( ActionBarDefine.ActionBarItem.SETTING_HEADERFOOTER, mIbFreeDraw );
				return false;
			}
		}
		else
			return super.onToolbar(resId);
		
		return true;
	}
	
	/**
	 * Fills mActionBarMenu with the right-hand menu items. Each addMenu call takes an id, an icon,
	 * a checked state and an enabled state, and the enabled state mostly comes from
	 * checkPopoverItemEnable. Items differ between edit mode and view mode; the base class then
	 * adds its own, and id 281 is removed last when the mode switch has its own button.
	 */
	@Override
	protected void setActionbarRightMenu()
	{
		// File items are added here only when the left menu acts as exit.
		if(B2BConfig.USE_LeftMenuAsExit()) {
			if(B2BConfig.USE_SaveMenu() && !B2BConfig.USE_ReadOnly()) {
				mActionBarMenu.addMenu( 1, R.drawable.popover_ico_save, false, checkPopoverItemEnable(1) );
			}
			if(B2BConfig.USE_SaveAsMenu()) {
				mActionBarMenu.addMenu( 3, R.drawable.popover_ico_saveas,  false, checkPopoverItemEnable(3) );
			}
			if(B2BConfig.USE_ExportPdfMenu()) {
				mActionBarMenu.addMenu( 2, R.drawable.popover_ico_export, false, checkPopoverItemEnable(2) );
			}
			if(B2BConfig.USE_ShareMenu()) {
				mActionBarMenu.addMenu( 326, R.drawable.popover_ico_send,  false, checkPopoverItemEnable(326) );
			}
			if(B2BConfig.USE_PrintSDK()) {
				mActionBarMenu.addMenu( 81, R.drawable.popover_ico_print, false, checkPopoverItemEnable(81) );
			}
			if(B2BConfig.USE_InfoMenu()) {
				mActionBarMenu.addMenu( 87, R.drawable.popover_icon_info_n, false, checkPopoverItemEnable(87) );
			}
 		}
		
		if (mBaseFragment.isViewMode() == false )
		{
			mActionBarMenu.addMenu( 281, R.drawable.menu_icon_viewmode, false, checkPopoverItemEnable(281) );

			// The pen frame item appears only when the engine reports free-draw pen data; its
			// checked state mirrors whether the pen frame is shown.
			if(EvInterface.getInterface().IIsPenDataForFreeDraw() != 0 && mDocExtType != 29){// odt는 펜등록 미지원
				mActionBarMenu.addMenu(337, R.drawable.popover_ico_showpen, EvInterface.getInterface().IsPenDrawFrameShow(), checkPopoverItemEnable(337));
			}
			
			mActionBarMenu.addMenu( 4, R.drawable.menu_icon_findreplace, false, checkPopoverItemEnable(4) );

			mActionBarMenu.addMenu( 9, R.drawable.menu_icon_pagelayout, false, checkPopoverItemEnable(9));
			mActionBarMenu.addMenu( 352, R.drawable.menu_icon_pagebreak, false, true);
			mActionBarMenu.addMenu( 329, R.drawable.menu_icon_pagebackground, false, true);
			
			mActionBarMenu.addMenu( 7, R.drawable.menu_icon_tts, false, checkPopoverItemEnable(7) );
			
			// Item 320 or 321 is chosen by whether tracing is on, so only one of them is ever
			// present; track-change settings item 322 follows.
			if (B2BConfig.USE_TrackChange() && mDocExtType != 29)
			{
				if (!TraceAPI.getInstance().isTraceEnabled())
				{
					mActionBarMenu.addMenu( 320, R.drawable.menu_icon_trace, false, true);
				}
				else
				{
					mActionBarMenu.addMenu( 321, R.drawable.menu_icon_trace, false, true);
				}
				mActionBarMenu.addMenu( 322, R.drawable.menu_icon_trace_setting, false, true);
			}
			
			mActionBarMenu.addMenu( 297, R.drawable.menu_icon_pagemove, false, checkPopoverItemEnable(297) );
			mActionBarMenu.addMenu( 121, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(121) );
		}
		else
		{
        	// Cleared only for type 29 documents when no spell checker session can be created,
        	// which drops view setting item 121.
        	boolean isSupportHwr = true;

        	// Type 18 documents get only view setting item 121 in view mode.
        	if (mDocExtType == 18)
        	{
        		mActionBarMenu.addMenu( 121, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(121));
        	}
        	else
        	{
    			PhDocViewInfo docInfo = mWordFragment.getDocInfo();
    			// The extension is the text after the last dot; with no dot, lastIndexOf gives -1,
    			// so the whole path is used.
    			String szExtention = docInfo.getOpenPath().substring( docInfo.getOpenPath().lastIndexOf( "." ) +1 );
    			
        		// Edit-mode item 281 is offered only when all of these hold: the document is not
        		// kept as original; it is not password protected (the app-variant check also
        		// admits encrypted binary documents); an editor exists; and, for type 29,
        		// ODT_SUPPORT_MODE is 1.
        		if ( !(( PhDocEditInfo )docInfo).isOriginalKeep() && ( ( B2BConfig.isBlackBerryApp() && CMModelDefine.B.isBinaryDoc(szExtention) ) || !docInfo.isPassword() ) 
        					&& CMModelDefine.B.HAS_EDITOR() && ( mDocExtType != 29 || ( mDocExtType == 29 && CMModelDefine.B.ODT_SUPPORT_MODE() == 1) ) )
        		{
        			mActionBarMenu.addMenu( 281, R.drawable.menu_icon_editmode, false, checkPopoverItemEnable(281) );
        		}
        		
    			if(EvInterface.getInterface().IIsPenDataForFreeDraw() != 0 && mDocExtType != 29){// odt는 펜등록 미지원
    				mActionBarMenu.addMenu(337, R.drawable.popover_ico_showpen, EvInterface.getInterface().IsPenDrawFrameShow(), checkPopoverItemEnable(337));
    			}
        		
        		mActionBarMenu.addMenu(53, R.drawable.menu_icon_bookmark, false, checkPopoverItemEnable(53) );
        		mActionBarMenu.addMenu( 297, R.drawable.menu_icon_pagemove, false, checkPopoverItemEnable(297) );
        		
        		// The session is opened only to test whether an English spell checker is
        		// available, and it is closed right away, so the empty listener never needs
        		// results.
        		if (mDocExtType == 29 && CMModelDefine.B.USE_SPELL_CHECK() ) {
        			TextServicesManager textServicesManager = (TextServicesManager) mWordFragment.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
        			SpellCheckerSession.SpellCheckerSessionListener listener = new SpellCheckerSession.SpellCheckerSessionListener(){
						@Override
						public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] arg0) {							
						}
						@Override
						public void onGetSuggestions(SuggestionsInfo[] arg0) {
						}
        			};        			
       				SpellCheckerSession mSpellCheckerSession = textServicesManager.newSpellCheckerSession(null, Locale.ENGLISH, listener, false);
       				if (mSpellCheckerSession == null)
       					isSupportHwr = false;
       				else
       					mSpellCheckerSession.close();
        		}
        		
        		if(isSupportHwr)
        			mActionBarMenu.addMenu( 121, R.drawable.menu_icon_viewsetting, false, checkPopoverItemEnable(121));
        	}
        }
		
		// Base-class items are appended after the Word items.
		super.setActionbarRightMenu();

		// Done after super, so item 281 is removed whichever branch added it.
		if (B2BConfig.USE_ViewModeChangeOnActionBarButton()) {
			mActionBarMenu.deleteMenu(281);
		}
	}
	
	
	/**
	 * Builds the insert popover. Gallery and camera depend on model flags. Body editing (getOnEdit
	 * 0) gets text boxes, shape, table, chart (except for type 29), symbol and the "more" entry,
	 * while header/footer editing gets only symbol.
	 */
	protected void setPopoverItemInsert()
	{
		if(CMModelDefine.B.USE_Gallery())
			mActionBarMenu.addMenu( 23, R.drawable.popover_ico_image, false, true);
		
		if(CMModelDefine.B.USE_Camera())
			mActionBarMenu.addMenu( 24, R.drawable.popover_ico_camera, false, true);	
		
		if ( getOnEdit() == 0 )
		{
			mActionBarMenu.addMenu( 119, R.drawable.popover_ico_textbox, false, checkPopoverItemEnable(119));
			mActionBarMenu.addMenu( 120, R.drawable.popover_ico_textbox_vertical, false, checkPopoverItemEnable(120));
			mActionBarMenu.addMenu( 17, R.drawable.popover_ico_shape, false, checkPopoverItemEnable(17));
			mActionBarMenu.addMenu( 18, R.drawable.popover_ico_table, false, true);
			if(!(mDocExtType == 29))// odt는 차트를 없애야 함
				mActionBarMenu.addMenu( 19, R.drawable.popover_ico_chart, false, true );
			mActionBarMenu.addMenu( 96, R.drawable.popover_ico_symbol, false, checkPopoverItemEnable(96));
			mActionBarMenu.addMenu( 133, R.drawable.popover_ico_etc, false, true);
		}
		else
		{
			mActionBarMenu.addMenu( 96, R.drawable.popover_ico_symbol, false,checkPopoverItemEnable(96));
		}
	}
	
	/**
	 * This method and the overrides below first update the base bar and then mirror the same
	 * change on the common edit bar, so both layouts stay in step.
	 */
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
	
	/**
	 * The common bar receives mStrTitle as left by super.setTitle, not the raw argument.
	 */
	@Override
	protected void setTitle( String strTitle )
	{
		super.setTitle( strTitle );
		mCommonEditActionbar.setTitle( mStrTitle );
	}
	
	@Override
	protected void showTitle( boolean bShow )
	{
		super.showTitle( bShow );
		mCommonEditActionbar.showTitle( bShow );
	}
	
	/**
	 * Always returns true; the checks only decide whether the bar actually switches. The switch is
	 * skipped while the document is still loading (when that gate is configured), while a password
	 * document is in view mode, and while a header or footer is being edited in edit mode. For
	 * example, with isViewMode false and getOnEdit 67108864, engineState and viewState are both
	 * true, so nothing changes.
	 */
	@Override
	public boolean onChangeActionMode( boolean bViewMode, boolean bFromReadingViewMode )
	{
		if ( B2BConfig.USE_ChangeModeInTotalLoadComplete() && mBaseFragment.isTotalLoadComplete() == false )
			return true;
		
		boolean engineState = !mWordFragment.isViewMode();
		boolean viewState = getOnEdit() != 0;
		
		if (((PhDocEditInfo) mWordFragment.getDocInfo()).isPassword() && mWordFragment.isViewMode())
			return true;
		
		if ( engineState && viewState)
			return true;
			
		// The notification carries the new edit state, the inverse of bViewMode, before the bar
		// changes.
		if ( B2BConfig.USE_ModeChange_Notification() ) {
			B2BConfig.notifyModeChange(!bViewMode);
		}

		// Coming from reading view, the bar switches without ending multi-selection or closing
		// menus.
		if ( bFromReadingViewMode )
		{
			mCommonEditActionbar.changeActionbarMode( bViewMode, bFromReadingViewMode );
			return true;
		}
		
		
		// Multi-selection is ended when entering the edit layout.
		if ( !bViewMode )
			disableMultiSelectionMode();
		
		dismissMenu();
		mCommonEditActionbar.changeActionbarMode( bViewMode, bFromReadingViewMode );
		return true;
	}


	/**
	 * Toggles between view and edit for the menu item and the view-mode button. When the
	 * app-variant check passes for an encrypted binary document, a dialog is shown instead.
	 * Otherwise the fragment performs the change, and only on success does the bar follow the
	 * fragment's mode as read after the change, with the fling direction set to match.
	 */
	private void onChangeActionModeByMenu() {
			
		PhDocViewInfo docInfo = mWordFragment.getDocInfo();
		// Same dot-based extension extraction as in setActionbarRightMenu.
		String szExtention = docInfo.getOpenPath().substring( docInfo.getOpenPath().lastIndexOf( "." )+1 );						
		
		if ( B2BConfig.isBlackBerryApp() && docInfo.isPassword() && CMModelDefine.B.isBinaryDoc( szExtention ) )
			mWordFragment.onDialog( DialogViewType.EDIT_ENCRYPTED_DOCUMENT, mWordFragment.getDialogEventListener() );
		else
		{
			boolean bEdit = !mBaseFragment.isViewMode();

			if ( mWordFragment.onChangeEditMode(bEdit) )
			{
				if( mWordFragment.isViewMode() == true ) {
					mCommonEditActionbar.mIsRightFling = false;
					onChangeActionMode(true, false);
				} else {
					mCommonEditActionbar.mIsRightFling = true;
					onChangeActionMode(false, false);
				}
			}
		}
	}
	
	
	/**
	 * In view mode the base class handles the layout. In edit mode, the undo and redo buttons
	 * follow canActivateUndo and canActivateRedo. During header/footer editing, undo is turned off
	 * again while the top undo entry still equals the snapshot taken on entry, and the title
	 * undo/redo group hides when both buttons are off.
	 */
	@Override
	protected void changeUndoRedoLayout()
	{
		if(mWordFragment.isViewMode() == true)
		{
			super.changeUndoRedoLayout();
		}
		else
		{
			if ( canActivateUndo() )
			{
				mCommonEditActionbar.setUndoActivate(true);
			}
			else
			{
				mCommonEditActionbar.setUndoActivate(false);
			}
			if ( canActivateRedo() )
			{
				mCommonEditActionbar.setRedoActivate(true);
			}
			else
			{
				mCommonEditActionbar.setRedoActivate(false);
			}
			
			// header or footer edit mode
			if( getOnEdit() == 67108864 ||
				getOnEdit() == 134217728)
			{
				// Example: entering header editing records undo entry X; until an edit inside the
				// header pushes a different top entry, undo stays off even if the engine reports
				// undo available.
				int nData = EvInterface.getInterface().IGetTopUndoDataInfo();
				
				if(mCommonEditActionbar.isUndoEnable() == true &&
					nData == mOldUndoDataForHeaderFooter)
					mCommonEditActionbar.setUndoActivate(false);
			}

			
			if(mCommonEditActionbar.getUndoRedoBothDisabled())
			{
				mCommonEditActionbar.showTitleUndoRedo(false);
			}
			else
			{
				mCommonEditActionbar.showTitleUndoRedo(true);
			}
		}
	}
	
	/**
	 * Undo is bit 2 of the status word and redo (below) is bit 1; view mode reads the status from
	 * EditAPI, and edit mode reads it from the engine's operation info.
	 */
	@Override
	protected boolean canActivateUndo()
	{
		if(mWordFragment.isViewMode() == true)
		{
			return ( EditAPI.getInstance().getEditStauts() & 2L ) == 2L;
		}
		else
		{
			return ( EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 2 ) == 2;
		}
	}

	@Override
	protected boolean canActivateRedo()
	{
		if(mWordFragment.isViewMode() == true)
		{
			return ( EditAPI.getInstance().getEditStauts() & 1L ) == 1L;
		}
		else
		{
			return ( EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 1 ) == 1;
		}
	}

	/**
	 * Refreshes the bar from the engine operation info. changeBodyHeaderFooter can run twice in
	 * one call: once while mFileNameShow holds, and again when status bit 0x10 has just cleared
	 * that flag.
	 */
	public void updateMainActionBar()
	{
		EV.BWP_OP_INFO info = EvInterface.getInterface().IGetBWPOpInfo_Editor();
		
        if ( mFileNameShow )
		{
			changeBodyHeaderFooter(info.nStatusOP );
			if((info.nStatusOP&0x10)!=0)
				mFileNameShow = false;
		}

        if ( !mFileNameShow )
        {
        	// Selection type 14 turns the property button state off; any other type turns it on.
        	if ( mWordFragment.getScreenView().GetObjCtrlType() == 14 )
				PropertyBtnEnabled(false);
        	else
				PropertyBtnEnabled(true);
			changeBodyHeaderFooter(info.nStatusOP );
			
			if(getOnEdit() == 67108864 ||
					getOnEdit() == 134217728)
			{
				// The header/footer title is held until the top undo or top redo entry differs
				// from the snapshot taken on entry.
				if(mbShowHeaderFooterEditTitle)
				{
					int nUndoData = EvInterface.getInterface().IGetTopUndoDataInfo();
					int nRedoData = EvInterface.getInterface().IGetTopRedoDataInfo();
					
					if(nUndoData != mOldUndoDataForHeaderFooter ||
						nRedoData != mOldRedoDataForHeaderFooter)
					{
						mbShowHeaderFooterEditTitle = false;
					}
				}
			}
			else
			{
				mbShowHeaderFooterEditTitle = false;
			}
			
			// The undo/redo layout is refreshed only when the undo bit, the redo bit or bit 0x10
			// is set in the status word; both checks can pass, refreshing it twice.
			if(!mbShowHeaderFooterEditTitle)
			{
				if(( info.nStatusOP & 2 ) == 2
					|| ( info.nStatusOP & 1 ) == 1 )
					changeUndoRedoLayout();
				if((info.nStatusOP & 0x10) != 0)
					changeUndoRedoLayout();
			}
        }
	}
	
	/**
	 * Returns whether a popover item is enabled. Any id not listed is enabled, and so is any
	 * listed id that passes its checks.
	 */
	@Override
	protected boolean checkPopoverItemEnable(int menuId) {
		
		switch(menuId) {
		// For items 2 and 326 the net result is that they are disabled whenever the document is
		// not fully loaded, whatever status bit 4 holds.
		case 2:
			if ((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP&4)!=4 && mBaseFragment.isTotalLoadComplete() == false )
				return false;
			else if ( mBaseFragment.isTotalLoadComplete() == false)
				return false;
			break;
		case 326:
			if ((EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP&4)!=4 && mBaseFragment.isTotalLoadComplete() == false )
				return false;
			else if ( mBaseFragment.isTotalLoadComplete() == false)
				return false;
			break;
		case 3:
			// For item 3, macro documents under USE_SaveMacroDocument are always enabled, password
			// documents outside read-only mode need protect status bit 0x20, and all other
			// documents need the full load.
			if ( B2BConfig.USE_SaveMacroDocument() && mDocExtType == 32 ) // macro document save
				return true;
			if( mWordFragment.getDocInfo().isPassword() && !PasswordFragment.bIsReadOnlyMode ) {
				if ( ( EvInterface.getInterface().IGetBWPProtectStatusInfo() & 0x20 ) != 0x20 )
					return false;
			}
			else
			{
				if ( (EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP&4)!=4 && mBaseFragment.isTotalLoadComplete() == false )
					return false;
				else if ( mBaseFragment.isTotalLoadComplete() == false )
					return false;
			}
			break;
		case 1:
			// Item 1 needs status bit 0x10 and a full load, is off for editable encrypted
			// documents in the app variant, and is always off for document types 7 and 8.
			if ( ( EvInterface.getInterface().IGetBWPOpInfo_Editor().nStatusOP & 0x10 ) !=  0x10 
					|| !mBaseFragment.isTotalLoadComplete() ||( B2BConfig.isBlackBerryApp() && mBaseFragment.getDocInfo().IsEditableEncryptedDoc()) )
				return false;
			
			if( mWordFragment.getDocInfo().getDocExtType() == 7 ||  mWordFragment.getDocInfo().getDocExtType() == 8 )
				return false;
			if( mBaseFragment.isTotalLoadComplete() == false )
				return false;
			
			break;
		case 6:
			if ( EvInterface.getInterface().IsWebMode() == 1 )
				return false;
			break;
		case 7:
			// Item 7, the TTS entry, is disabled when the summary reports zero words.
			if ( EvInterface.getInterface().IGetSummaryData().nWords == 0 )
				return false;
			
			break;
		case 53:
			// Enabled only when at least one bookmark exists.
			return EvInterface.getInterface().IGetBookmarkCount_Editor() != 0;
		case 17:
		case 25:
		case 119:
		case 120:
			// The mask keeps only bits 31 and above of the edit status, so these items are enabled
			// only when some bit in that range is set.
			if ( ( EditAPI.getInstance().getEditStauts() & ~0x7fffffffL ) == 0L ) {
				return false;
			}
			break;
		case 8:
			if(mWordFragment.isReflowText() == true)
				return false;
			break;
		case 297:
			// Only a total of exactly one page disables item 297.
			if ( EvInterface.getInterface().IGetConfig().nTotalPages == 1 )
				return false;
			break;
		case 96:
			// Enabled only for caret types 1 and 2.
			int nCaretType = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret;
			if (nCaretType != 1 && nCaretType != 2)
				return false;
			break;
			
		case 9:
			
			if(mWordFragment.getDocInfo().isPassword())
				return false;
			if(mWordFragment.isReflowText())
				return false;
			break;
		case 81:
			if(PrintHelper.isSupportPrint() != true)
				return false;
			else
				return true;
		case 41:
			// Items 41 and 48 are enabled only in portrait orientation.
			if(citrix.android.app.Activity.getResources(mWordActivity).getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
				return false;
			else
				return true;
		case 48:
			if(citrix.android.app.Activity.getResources(mWordActivity).getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
				return false;
			else
				return true;
		case 16:
			
			// The hyperlink item is first gated by model and configuration, then by selection
			// type. Types 5, 6, 7, 8 and 18 enable it at once. Type 3 needs hyperlink info to be
			// enabled; types 0 and 3 then need caret type 1 or 2. Any other type disables it.
			if(!CMModelDefine.B.USE_HYPERLINK() || B2BConfig.USE_DisableHyperLinkMenu())
				return false;
			
			int nCurrentSelectionType = mWordFragment.getScreenView().GetObjCtrlType();
			switch ( nCurrentSelectionType )
			{
				case 5:
				case 6:
				case 7:
				case 8:
				case 18:
					return true;
				case 3:
					if(!HyperLinkAPI.getInstance().getHyperLinkInfo_Enable())
						return false;
					break;
				case 0:
					break;
				default:
					return false;
			}
			int bCaret = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret;
			if ( ( bCaret == 1 || bCaret == 2 ))
				return true;
			else
				return false;
		case 259:
			// Enabled only if an English spell checker session can be created; a created session
			// is closed immediately.
			TextServicesManager textServicesManager = (TextServicesManager) citrix.android.app.Activity.getSystemService(mWordActivity,Context.TEXT_SERVICES_MANAGER_SERVICE);
			SpellCheckerSession.SpellCheckerSessionListener listener = new SpellCheckerSession.SpellCheckerSessionListener(){
				@Override
				public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] arg0) {							
				}
				@Override
				public void onGetSuggestions(SuggestionsInfo[] arg0) {
				}
			};        			
			SpellCheckerSession mSpellCheckerSession = textServicesManager.newSpellCheckerSession(null, Locale.ENGLISH, listener, false);
			if (mSpellCheckerSession == null)
				return false;
			mSpellCheckerSession.close();
			break;
		default:
			break;
		}
		
		return true;
	}

	/**
	 * Acts as a toggle: if a menu is showing, it is dismissed and false is returned. Otherwise the
	 * popover for the item is built, anchored at anchorView, and shown. A null anchor returns
	 * false; a null menu returns true without showing anything.
	 */
	public boolean actionBarPopupWindow( ActionBarDefine.ActionBarItem eActionBarItem, View anchorView )
	{
		mCommonEditActionbar.mSwitchToast.cancel();
		
		if ( mActionBarMenu != null && mActionBarMenu.isShowing() )
		{
			dismissMenu();
			return false;
		}
		
		if ( anchorView == null )
			return false;
		
		switch ( eActionBarItem )
		{
		case SETTING_HEADERFOOTER:
		
			anchorView.getId();
			// Header/footer settings use a PhEditActionBarMenu from getActionBarMenu; other items
			// use the common bar's menu, with no items added here.
			mActionBarMenu = getActionBarMenu( anchorView );
			mActionBarMenu.setMenuType( eActionBarItem, anchorView );
			mActionBarMenu.setOutsideTouchable(true);
			
			setPopoverItemSettingHeaderFooter();
			break;

		default:
			mActionBarMenu = mCommonEditActionbar.createActionBarMenu(anchorView);
			break;
		}
		
		if ( mActionBarMenu == null )
			return true;
		
		runActionBarMenu();
		
		return true;
	}
	
	/**
	 * Adds the header/footer options with their current checked states. Different first page (288)
	 * and odd/even pages (289) are always enabled. The link-to-previous item is 290 while editing
	 * a header and 291 while editing a footer; neither is added otherwise.
	 */
	private void setPopoverItemSettingHeaderFooter()
	{
		EV.CONFIG_INFO info = EvInterface.getInterface().IGetConfig();
		EV.SECTION_INFO secInfo = EvInterface.getInterface().IGetSectionInfo(info.nCurPage);		
		// Options are read with index 0, while section info is read for the current page.
		EV.HEADER_FOOTER_OPTION stHeaderFooterOption = EvInterface.getInterface().IGetHeaderFooterOption(0);
		
		// Enables the link-to-previous item. It is true only when the document has more than one
		// section and the current page's section number is above 1; for example, 3 sections with
		// section 1 gives false, and section 2 gives true.
		boolean bHasOptionDifferentOddEvenPage;		
		
		// linking to the previous section needs a preceding section
		if ( secInfo.nTotalSectionNum > 1 && secInfo.nSectionNum > 1 )
			bHasOptionDifferentOddEvenPage = true;
		else
			bHasOptionDifferentOddEvenPage = false;
				
		mActionBarMenu.addMenu( 288, 0, stHeaderFooterOption.bOptionDifferentFirstPage, true );
		mActionBarMenu.addMenu( 289, 0, stHeaderFooterOption.bOptionDifferentOddEvenPage, true );
		
		if( getOnEdit() == 67108864 )
       		mActionBarMenu.addMenu( 290, 0, stHeaderFooterOption.bHeaderLinkedToPreviousSection, bHasOptionDifferentOddEvenPage );
		else if( getOnEdit() == 134217728 )
			mActionBarMenu.addMenu( 291, 0, stHeaderFooterOption.bFooterLinkedToPreviousSection, bHasOptionDifferentOddEvenPage );	
	}
	
	/**
	 * Notifies the fragment, ends multi-selection in edit mode, then asks the engine to undo with
	 * IRedoUndo(1); onRedo below passes 0.
	 */
	@Override
	protected void onUndo( View v )
	{
		mWordFragment.onClickActionBarUndoRedo();
		
		if (!mWordFragment.isViewMode())
	        disableMultiSelectionMode();
		
		EvInterface.getInterface().IRedoUndo(1);
	}
	
	@Override
	protected void onRedo( View v )
	{
		mWordFragment.onClickActionBarUndoRedo();
		
		if (!mWordFragment.isViewMode())
	        disableMultiSelectionMode();
		
		EvInterface.getInterface().IRedoUndo(0);
	}
	
	/**
	 * Closes any menu, ends multi-selection, opens edit panel 0 in edit mode and dismisses the
	 * gesture popup if it is showing.
	 */
	@Override
	protected void onProperties( View v )
	{
		dismissMenu();
		
		if (!mWordFragment.isViewMode())
        	disableMultiSelectionMode();
		
		if( mBaseFragment.isViewMode() == false)
		{
			mCommonEditActionbar.showEditPanel( 0 );
		}
		
    	if(mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
    		mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismiss();
		
	}
	
	/**
	 * Sets the selected state, not the enabled state, on both the base property button and the
	 * common bar's button.
	 */
	public void PropertyBtnEnabled(boolean b)
	{
		mIbProperty.setSelected(b);
		mCommonEditActionbar.PropertyBtnEnabled(b);
	}
	
	
	/**
	 * Gives focus to the first visible target in this order: view right menu, edit right menu,
	 * then the title bar's done button. Passing false does nothing.
	 */
	public void setActionBarFocus( boolean bEnable )
	{
		if ( bEnable )
		{
			if ( mIbViewRightMenu.isShown() )
			{
				setActionBarRightMenuFocus( true );
				mCommonEditActionbar.setActionBarRightEditMenuFocus( false );
			}
			else if ( mCommonEditActionbar.isRightEditMenuShown() )
			{
				setActionBarRightMenuFocus( false );
				mCommonEditActionbar.setActionBarRightEditMenuFocus( true );
			}
			else if ( mTitleActionbar != null && mTitleActionbar.isBtnDoneShowing() )
				mTitleActionbar.setBtnDoneFocus( true );
		}
	}
	
	@Override
	public void onLocaleChanged( int nLocaleType )
	{
		super.onLocaleChanged( nLocaleType );
		mCommonEditActionbar.onLocaleChanged();
	}
	
	/**
	 * The edit target is stored in the common bar: 0 for the body, 67108864 for a header and
	 * 134217728 for a footer, as set by changeBodyHeaderFooter.
	 */
	@Override
	public int getOnEdit()
	{
		return mCommonEditActionbar.getOnEdit();
	}
	
	public void setOnEdit( int nOnEdit )
	{
		mCommonEditActionbar.setOnEdit( nOnEdit );
	}
	
	/**
	 * Hides the keyboard, edit panel and gesture popup. During header/footer editing it also
	 * deselects both right menus, applies the header/footer options and sends navigation value 2
	 * to the engine.
	 */
	public void onClickActionBarMenu( View v )
	{
        mWordFragment.getScreenView().onShowIme(false);
		if(mCommonEditActionbar != null)
		    mCommonEditActionbar.hideEditPanel(false);
		if(mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
			mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
		
		if(getOnEdit() != 0  )
		{
			mCommonEditActionbar.setEditRightMenuSelected( false );
			mIbViewRightMenu.setSelected( false );
			mWordFragment.OnHeaderFooterOptionApply();
			EvInterface.getInterface().ISetHeaderFooterNavigation(2);
		}
	}
	
	/**
	 * cancelSwitchToast, PreRunEditToolbar and onPreOnClick each just cancel the common bar's
	 * switch toast, and skip that when the bar does not exist yet.
	 */
	@Override
	public void cancelSwitchToast()
	{
        if(mCommonEditActionbar != null)
            mCommonEditActionbar.mSwitchToast.cancel();
	}
	
	public void PreRunEditToolbar()
	{
        if(mCommonEditActionbar != null)
            mCommonEditActionbar.mSwitchToast.cancel();
	}
	
	
	@Override
	public void show()
	{
		// The common bar's menu is re-enabled every time the bar is shown.
		super.show();
        if(mCommonEditActionbar != null)
            mCommonEditActionbar.setMenuEnabled(true);
	}
	
	/**
	 * Leaves multi-selection only when it is active, turning off shape multi-selection in the
	 * engine before setting the fragment back to NORMAL.
	 */
	protected void disableMultiSelectionMode() {
	    if (mWordFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT) {
	        ShapeAPI.getInstance().setMultiSelection(false);
	        mWordFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
	    }
	}
	
	
	/**
	 * A new menu object is created on each call.
	 */
	@Override
	protected PhViewActionBarMenu getActionBarMenu(View anchorView) {
		
		return new PhEditActionBarMenu(mBaseFragment, anchorView, mActionBarMenuListener);
	}
	
	/**
	 * Returns false for the listed keys that should continue normally, and true for any key not
	 * listed. TAB and BACK move focus from the right menus back to the document.
	 */
	@Override
	public boolean onKeyAction(View v, int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_SOFT_RIGHT:
			return false;
		case KeyEvent.KEYCODE_TAB:
			mIbViewRightMenu.clearFocus();
			mCommonEditActionbar.viewRightMenuClearFocus();
			mWordFragment.setFocus();
			return false;
		case KeyEvent.KEYCODE_BACK:
			mIbViewRightMenu.clearFocus();
			mCommonEditActionbar.viewRightMenuClearFocus();
			mWordFragment.setFocus();
			return false;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_UP:
			return false;
		// Left and right close any open menu, then fall through to the return false shared with
		// center and enter.
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (mActionBarMenu != null && mActionBarMenu.isShowing()) 
				mActionBarMenu.dismiss();			
			
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return false;
		// Escape is consumed only when it closes an open menu.
		case KeyEvent.KEYCODE_ESCAPE:
			if (mActionBarMenu != null && mActionBarMenu.isShowing()) 
			{
				mActionBarMenu.dismiss();
				mIbViewRightMenu.clearFocus();
				mCommonEditActionbar.viewRightMenuClearFocus();
				mWordFragment.setFocus();
				return true;
			}
			return false;
		case KeyEvent.KEYCODE_F2:
			mWordFragment.setFocus();
			return false;
			
		default:
			break;
		}
		
		return true;
	}
	
	/**
	 * Builds and shows the popover for a tapped bar button. The previous menu is dismissed and its
	 * button selection cleared before a new common-bar menu replaces it. In body editing the menu
	 * button lists the right menu; during header/footer editing it acts as confirm, applying the
	 * options and sending navigation value 2. The insert button first hides the keyboard, edit
	 * panel and gesture popup.
	 */
	@Override
    protected void onCreateActionPopup(View v)
    {
        onPreOnClick();

        dismissMenu();

        if ( mActionBarMenu != null && mActionBarMenu.isButtonSelected() )
            mActionBarMenu.onButtonSelectDisable();

        mActionBarMenu = mCommonEditActionbar.createActionBarMenu(v);      
        
        int resId = v.getId();
        if ( resId == R.id.actionbar_menu )
        {
            if ( getOnEdit() == 0 )
                setActionbarRightMenu();
            else
            {
                v.setSelected(false);
                mWordFragment.OnHeaderFooterOptionApply();
                EvInterface.getInterface().ISetHeaderFooterNavigation(2);
            }
        }
        else if ( resId == R.id.actionbar_insert )
        {
            mWordFragment.getScreenView().onShowIme(false);
            mCommonEditActionbar.hideEditPanel(false);
            if(mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
                mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismiss();

            setPopoverItemInsert();
        }

        // runActionBarMenu runs even in the header/footer branch, where no items were added.
        runActionBarMenu();
    }
	
	/**
	 * Takes the same steps as onCreateActionPopup, for the sliding popup.
	 */
	protected void onCreateSlidingPopup(View v) 
	{
        onPreOnClick();

        dismissMenu();

        if ( mActionBarMenu != null && mActionBarMenu.isButtonSelected() )
            mActionBarMenu.onButtonSelectDisable();

        mActionBarMenu = mCommonEditActionbar.createActionBarMenu(v);      
        
        int resId = v.getId();
        if ( resId == R.id.actionbar_menu )
        {
            if ( getOnEdit() == 0 )
                setActionbarRightMenu();
            else
            {
                v.setSelected(false);
                mWordFragment.OnHeaderFooterOptionApply();
                EvInterface.getInterface().ISetHeaderFooterNavigation(2);
            }
        }
        else if ( resId == R.id.actionbar_insert )
        {
            mWordFragment.getScreenView().onShowIme(false);
            mCommonEditActionbar.hideEditPanel(false);
            if(mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
                mWordFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismiss();

            setPopoverItemInsert();
        }

        runActionBarMenu(); 
	    
	}	
	
	protected void onPreOnClick()
	{
	    if(mCommonEditActionbar != null)
	        mCommonEditActionbar.mSwitchToast.cancel();
	}
    
	/**
	 * Sets the edit target from the status word and restyles the bar to match. Bit 0x4000000
	 * (67108864) means header and is checked first, so it wins if both bits are set; bit 0x8000000
	 * (134217728) means footer; neither bit means body.
	 */
	public void changeBodyHeaderFooter(long statusOP)
	{
		if ( ( statusOP & 0x4000000L ) == 67108864L )	// header edit
		{
			// The snapshots and the title hold are taken only on entry from the body, so repeated
			// calls while already in a header or footer keep the first snapshot.
			if( getOnEdit() == 0 )
			{
				showTitle(true);
				mOldUndoDataForHeaderFooter = EvInterface.getInterface().IGetTopUndoDataInfo();
				mOldRedoDataForHeaderFooter = EvInterface.getInterface().IGetTopRedoDataInfo();
				mbShowHeaderFooterEditTitle = true;
			}
				
			setOnEdit( 67108864 );
			
			mIbEditLeftMenu.setVisibility( View.GONE );
			
			// Header/footer titles use 18 dip text with 13 dip left padding; the body branch
			// restores 14 dip text and zero left padding.
			mTvEditTitle.setText( R.string.dm_page_header_edit );
			mTvEditTitle.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 18 );
			mTvEditTitle.setPadding( Utils.dipToPixel( mWordActivity, 13.0f ), mTvEditTitle.getPaddingTop(), mTvEditTitle.getPaddingRight(), mTvEditTitle.getPaddingBottom() );

			// The draw button shows the setting icon and the menu button a check icon, matching
			// their header/footer roles in onToolbar and onCreateActionPopup.
			mIbFreeDraw.setImageDrawable( citrix.android.app.Activity.getResources(mWordActivity).getDrawable( R.drawable.title_ico_setting ) );
			
			mIbEditRightMenu.setImageDrawable( citrix.android.app.Activity.getResources(mWordActivity).getDrawable( R.drawable.actionbar_ico_check ) );
		}
		else if ( ( statusOP & 0x8000000L ) == 134217728L )	// footer edit
		{   
            if( getOnEdit() == 0 )
			{
				showTitle(true);
				mOldUndoDataForHeaderFooter = EvInterface.getInterface().IGetTopUndoDataInfo();
				mOldRedoDataForHeaderFooter = EvInterface.getInterface().IGetTopRedoDataInfo();
				mbShowHeaderFooterEditTitle = true;
			}
				
			setOnEdit( 134217728 );
			
			mIbEditLeftMenu.setVisibility( View.GONE );
			
			mTvEditTitle.setText( R.string.dm_page_footer_edit );
			mTvEditTitle.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 18 );
			mTvEditTitle.setPadding( Utils.dipToPixel( mWordActivity, 13.0f ), mTvEditTitle.getPaddingTop(), mTvEditTitle.getPaddingRight(), mTvEditTitle.getPaddingBottom() );

			mIbFreeDraw.setImageDrawable( citrix.android.app.Activity.getResources(mWordActivity).getDrawable( R.drawable.title_ico_setting ) );

			
			mIbEditRightMenu.setImageDrawable( citrix.android.app.Activity.getResources(mWordActivity).getDrawable( R.drawable.actionbar_ico_check ) );
		}
		else
		{
			setOnEdit( 0 );
			mIbEditLeftMenu.setVisibility( View.VISIBLE );
			
			mTvEditTitle.setText( mStrTitle );
			mTvEditTitle.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 14 );
			mTvEditTitle.setPadding( 0, mTvEditTitle.getPaddingTop(), mTvEditTitle.getPaddingRight(), mTvEditTitle.getPaddingBottom() );
			
			mIbFreeDraw.setImageDrawable( citrix.android.app.Activity.getResources(mWordActivity).getDrawable( R.drawable.actionbar_write ) );

			mIbEditRightMenu.setImageDrawable( citrix.android.app.Activity.getResources(mWordActivity).getDrawable( R.drawable.title_ico_menu_selector ) );
		}
		
		// The screen view, when it exists, is given the new edit target.
		EvBaseView baseview = mWordFragment.getScreenView();
        if ( baseview != null )
        {
        	baseview.setHedaerFooterEditMode( getOnEdit() );
        }
	}
	
	protected PhCommonEditActionBar getPhCommonEditActionBar(WordEditorFragment wordEditorFragment) {
		
		return new PhCommonEditActionBar( wordEditorFragment, wordEditorFragment, this );
	}

	/**
	 * Applies the customizing colors to the edit-bar buttons, title and background;
	 * Color.parseColor throws IllegalArgumentException if a configured string cannot be parsed.
	 * The white icon theme swaps the menu and draw icons.
	 */
	public void setWordCustomUI(RelativeLayout layActionBar) 
	{
		CustomizingAPI customAPI = CustomizingAPI.getInstance();
		mIbEditLeftMenu.setBackground(customAPI.getCustomButtonBackgroundColorSelector(false));
		mIbEditRightMenu.setBackground(customAPI.getCustomButtonBackgroundColorSelector(false));
		mIbFreeDraw.setBackground(customAPI.getCustomButtonBackgroundColorSelector(false));		
		
		mTvEditTitle.setTextColor(Color.parseColor(customAPI.getActionbarFontColor()));
		layActionBar.setBackgroundColor(Color.parseColor(customAPI.getActionbarBackgroundColor()));
		
		if (customAPI.getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE) {
			mIbEditRightMenu.setImageResource(R.drawable.title_ico_menu_selector_whitetheme);
			mIbFreeDraw.setImageResource(R.drawable.actionbar_write_whitetheme);
		}	
	}

}
