/*
 * Builds the PDF editor's action bar on PhBaseActionBar: the constructor sets up an annotation
 * button and a presentation button, and the menu and command hooks send user choices to
 * PdfEditorFragment. A tap on the presentation button opens a popup with three presentation
 * entries. The right-hand menu reads its checked and enabled states from the fragment each time it
 * is built. Reflow text mode disables the annotation button and the annotation menu items, and
 * bits of the edit engine's status decide whether undo and redo are available.
 */
package com.privenex.document.pdf;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhBaseActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBarMenu;
import com.privenex.document.extension.actionbar.PhViewActionBarMenu;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomizingAPI;
import com.privenex.util.FileUtils;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;

public class PdfEditActionBar extends PhBaseActionBar {

    /**
     * Fragment this bar works against; menu actions, reflow state, page mode and the thumbnail
     * flag are all read from or applied to it.
     */
    private PdfEditorFragment mPdfFragment;
    private Activity	mActivity;
    
    /**
     * Annotation button, enabled only while reflow text is off and visible only when annotations
     * are configured.
     */
    ImageButton mIbAnnotation;
    ImageButton mIbPresentation;
    
    public PdfEditActionBar(PdfEditorFragment fragment, ActionBarDefine.onActionBarListener listener, String strFileName) {
        super(fragment, listener, strFileName);
        
        mPdfFragment = fragment;
        mActivity = mPdfFragment.getActivity();
        // Default left-menu icon; the two config checks at the end of the constructor may replace
        // it, and the back icon wins when both apply.
        mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_pdf_selector);
        mIbAnnotation = (ImageButton)mLlActionBar.findViewById(R.id.actionbar_draw1);
        mIbAnnotation.setOnLongClickListener(this);
        mIbAnnotation.setOnClickListener(mActionToolbarListener);

        // On phones the annotation button shows the sticky-note icon and add-annotation label
        // instead of the layout's default.
        if( Utils.isPhone(mBaseActivity))
        {
            mIbAnnotation.setImageDrawable(citrix.android.app.Activity.getResources(mActivity).getDrawable(R.drawable.title_ico_sticky));
            mIbAnnotation.setContentDescription(citrix.android.app.Activity.getResources(mActivity).getString(R.string.cm_action_bar_add_annot));
        }
        mIbAnnotation.setVisibility(B2BConfig.USE_Annotation()? View.VISIBLE:View.GONE);

        mIbPresentation = (ImageButton)mLlActionBar.findViewById(R.id.actionbar_full);
        mIbPresentation.setContentDescription(citrix.android.app.Activity.getResources(mActivity).getString(R.string.cm_actionbar_presentation) );
        mIbPresentation.setImageDrawable(citrix.android.app.Activity.getResources(mActivity).getDrawable(R.drawable.title_ico_presentation));
        mIbPresentation.setVisibility(View.VISIBLE);
        
        mIbPresentation.setLongClickable(true);
        mIbPresentation.setOnLongClickListener(this);
        mIbPresentation.setOnClickListener(mActionbarPresentationListener); 

        // Must run after mIbAnnotation is looked up, because it dereferences that button.
        updateReflow();
        mLlActionBar.requestLayout();			

        // Runs after the default icons are set, so the white-theme icons override them.
        if(B2BConfig.USE_CustomizingUI())
        {
            setPDFCustomUI();
        }

        // Without a left menu the button keeps a fixed icon and ignores taps and long presses.
        if (!B2BConfig.USE_LeftMenu())
        {
            mIbViewLeftMenu.setImageResource(R.drawable.title_ico_view_pdf_more_n);
            mIbViewLeftMenu.setEnabled(false);
            mIbViewLeftMenu.setLongClickable(false);
        }
        if(B2BConfig.USE_LeftMenuAsExit())
            mIbViewLeftMenu.setImageResource(R.drawable.title_ico_back);
    }
    
    @Override
    protected void onCreateActionPopup(View v) {
        super.onCreateActionPopup(v);
        
    	// Only the presentation button gets this popup. The button stays selected while it is
    	// open, and the three presentation entries are added before the menu runs.
    	if(v == mIbPresentation)
    	{
    	    mActionBarMenu.setMenuType(ActionBarDefine.ActionBarItem.INSERT_MENU, v);
    		mIbPresentation.setSelected(true);
    		this.setActionbarPresentationMenu();
    		runActionBarMenu();
    	}
    }

    @Override
    protected PhViewActionBarMenu getActionBarMenu(View v)
    {
        return new PhEditActionBarMenu(mBaseActivity, v, mActionBarMenuListener);
    }
    
    private View.OnClickListener mActionbarPresentationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			createActionPopup(v);
		}
	};
	
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		// Both buttons consume the long press with a tooltip; on phones the annotation tooltip
		// uses the add-annotation text to match its sticky icon.
		if (id == R.id.actionbar_draw1) {
			if( Utils.isPhone(mBaseActivity))
                TooltipUtil.showActionBarToolTip(mActivity, mLlActionBar, mIbAnnotation, R.string.cm_action_bar_add_annot);
            else
                TooltipUtil.showActionBarToolTip(mActivity, mLlActionBar, mIbAnnotation, R.string.cm_action_bar_draw);
			return true;
		} else if (id == R.id.actionbar_full) {
			TooltipUtil.showActionBarToolTip(mActivity, mLlActionBar, mIbPresentation, R.string.cm_actionbar_presentation);
			return true;
		}

		return super.onLongClick(v);
	}

	@Override
	public void onCommand(ActionBarDefine.ActionBarCmd command, Object... params) {
		// Each matched command is handled here, and then every command, matched or not, is also
		// passed to super.
		switch(command) {
		case UPDATE_ACTIONBAR_EDITREDOUNDOSTATE:
			changeUndoRedoLayout();
			break;
		case UPDATE_ACTIONBAR_NAME:
			// Only the file-name part of the path becomes the title; params[0] must be a String.
			setTitle(FileUtils.getFileName((String)params[0]));
			break;
		case UPDATE_ACTIONBAR_BTN:
			updateReflow();
			break;
		case ACTION_PRE_RUN_EDIT_TOOLBAR:
			PreRunEditToolbar();
			break;
		case CLICK_RIGHT_MENU:
			this.createActionPopup((View) params[0]);
		    break;
		case SET_ACTIONBAR_FOCUS:
			this.setActionBarFocus((Boolean) params[0]);
			break;
		case UPDATE_ACTIONBAR_TITLE:
		    this.setTitle((String)params[0]);
		    break;
		case CHANGE_ANOTATION_LAYOUT:
		    this.showAnnotationLayout((Boolean)params[0]);
		    break;
		default:
		    break;
		}
		
		super.onCommand(command, params);
	}

    @Override
	protected void setActionbarRightMenu() {
        // Page mode 2 checks the page-view item; the annotation and reflow items mirror the
        // fragment's current states.
        boolean bContinuousView =  mPdfFragment.getPageMode() == 2;
        boolean bAnnotation = mPdfFragment.getAnnotShow();
        boolean bReflow = mPdfFragment.isReflowText();
        
        boolean bPageThumbnailOpenOption = mPdfFragment.mbPageThumbnailOpenOption;

        // Menu ids: 152 page view, 54 annotation, 112 annotation list, 57 reflow,
        // 100 table of contents, 297 page move, 512 page thumbnails
        mActionBarMenu.addMenu(152, R.drawable.menu_icon_viewpage, bContinuousView, checkPopoverItemEnable(152));
        mActionBarMenu.addMenu(54, R.drawable.menu_icon_annotation, bAnnotation, checkPopoverItemEnable(54));
        mActionBarMenu.addMenu(112, R.drawable.menu_icon_annotationlist, false, checkPopoverItemEnable(112));

        // When the configuration turns reflow off, the reflow item is left out entirely rather
        // than shown disabled.
        if(!B2BConfig.USE_NoReFlowText())
            mActionBarMenu.addMenu(57, R.drawable.menu_icon_realignment, bReflow, checkPopoverItemEnable(57));

        mActionBarMenu.addMenu(100, R.drawable.menu_icon_toc, false, checkPopoverItemEnable(100));
        mActionBarMenu.addMenu(297, R.drawable.menu_icon_pagemove, false, checkPopoverItemEnable(297));
        // The thumbnail entry is added only for one company build and is checked while the
        // fragment's thumbnail flag is set.
        if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
            mActionBarMenu.addMenu(512, R.drawable.menu_icon_thumbnail, bPageThumbnailOpenOption, checkPopoverItemEnable(512));
        
        super.setActionbarRightMenu();
    }

    protected void setActionbarPresentationMenu() {
        // Entries have no icon and are always enabled and unchecked; onActionMenu maps 339 to a
        // presentation from page 1, 340 to one from the current page and 341 to the
        // page-allocation screen.
        mActionBarMenu.addMenu(339, 0, false, true);
        mActionBarMenu.addMenu(340, 0, false, true);
        mActionBarMenu.addMenu(341, 0, false, true);
    }
    
	@Override
	protected boolean checkPopoverItemEnable(int id) {
		
		switch (id) {
		// Item 1 is enabled only when the PDF has been updated and the engine allows adding notes;
		// otherwise false is returned without asking the base class.
		case 1:
			if(EvInterface.getInterface().IPDFUpdated())
    		{
	    		if (!EvInterface.getInterface().IIsPDFAddnoteAble())
	    		{
	    			return false;
	    		}
    		}
    		else
    		{
    			return false;
    		}
			
			break;
		// Annotation and annotation-list items are disabled in reflow mode, matching the disabled
		// annotation button in updateReflow.
		case 54:
		case 112:
            if( mPdfFragment.isReflowText() )
                return false;
            break;
		}
		return super.checkPopoverItemEnable(id);
	}

	@Override
	protected void onActionMenu(View view) {
	    switch (view.getId()) {
	        case 153:
	            // The soft keyboard is hidden before layout changes and before the table of
	            // contents opens.
	            mActivity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
	            mPdfFragment.onContinuousLayout();
	            break;
	        case 152:
	            mActivity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
	            // Page mode 2 applies the continuous layout; any other mode applies the single
	            // layout.
	            if(mPdfFragment.getPageMode() == 2)
	            {
	                mPdfFragment.onContinuousLayout();
	            }
	            else
	                mPdfFragment.onSingleLayout();
	            break;
            case 112:
	            mPdfFragment.hideAnnot(true);
	            mPdfFragment.OnAnnotationListEvent();
	            break;
	        case 54:
	            mPdfFragment.OnAnnotationEvent();
	            break;
	        case 100:
	            mActivity.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN );
	            mPdfFragment.onBookmarkMenu();
	            break;
	        case 340:
                // Starts the presentation at the engine's current page with the total page count,
                // while 339 passes 1 and 0.
                mPdfFragment.onPdfPresentationActivity(EvInterface.getInterface().IGetConfig().nCurPage, EvInterface.getInterface().IGetConfig().nTotalPages);        
	            break;
            case 339:
                mPdfFragment.onPdfPresentationActivity(1, 0);
                break;
            case 341:
                mPdfFragment.onPageAllocateActivity();
	            break;	            
	        case 297:
	            this.onChangeActionbar(297);
	            break;
	        case 512:
	            // The thumbnail flag is toggled, and its new value chooses show or hide for the
	            // list of the current orientation; e.g. a false flag in portrait becomes true and
	            // calls onShowPageListPort.
	            if(mPdfFragment.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
	            {
	                if(setPageThumbnailOpenOption())
	                {
	                    mPdfFragment.onShowPageListLand();
	                }
	                else
	                {
	                    mPdfFragment.onHidePageListLand();
	                }
	            }
	            else
	            {
	                if(setPageThumbnailOpenOption())
	                {
	                    mPdfFragment.onShowPageListPort();
	                }
	                else
	                {
	                    mPdfFragment.onHidePageListPort(false, false);
	                }
	            }
	            break;
            default:
                super.onActionMenu(view);
	    }
	    
	    // The menu is dismissed after every item, including those the base class handles.
	    dismissMenu();
	}
	
    /**
     * Flips the fragment's thumbnail flag and returns the new value, so true means the list should
     * now be shown.
     */
    private boolean setPageThumbnailOpenOption()
    {
        if(mPdfFragment.mbPageThumbnailOpenOption)
        {
            mPdfFragment.mbPageThumbnailOpenOption = false;
            return false;
        }
        else
        {
            mPdfFragment.mbPageThumbnailOpenOption = true;
            return true;
        }
    }
    

	private void updateReflow() {
		// Called from the constructor and on UPDATE_ACTIONBAR_BTN, so the button follows the
		// fragment's reflow state.
		mIbAnnotation.setEnabled(!mPdfFragment.isReflowText());
	}
	
	private void createActionPopup(View v) {
		mBaseFragment.onClickActionBarMenu(true);
		onCreateActionPopup(v);
	}
	
	private void showAnnotationLayout(boolean bShow) {
		// INVISIBLE rather than GONE keeps the button's space in the bar.
		mIbAnnotation.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override 
	protected void changeUndoRedoLayout() {
		// The undo and redo layout is refreshed only when the model has an editor.
		if( CMModelDefine.B.HAS_EDITOR() == true )
			super.changeUndoRedoLayout();
	}
	
	@Override
    protected boolean canActivateUndo() {
		long editStatus = EditAPI.getInstance().getEditStauts();
		// Bit value 2 of the edit status allows undo and bit value 1 allows redo; e.g. status 3
		// allows both, status 1 only redo.
		return (editStatus & 2L) == 2L;
    }
	
	@Override
	protected boolean canActivateRedo(){	
		long editStatus = EditAPI.getInstance().getEditStauts();
		return (editStatus & 1L) == 1L;
    }
	
	public void PreRunEditToolbar(){
	}
	
	/**
	 * 수정된 Undo, Redo 정보로 업데이트
	 */
	public void updateMainActionBar()
	{
		// 반드시 Property 모드로 변경해줌.
		PropertyBtnEnabled(true);
		
		// The layout is refreshed only when undo or redo is available.
		if (canActivateUndo() || canActivateRedo())
		{
			changeUndoRedoLayout();
		}
	}


	public boolean actionBarPopupWindow(ActionBarDefine.ActionBarItem nActionBarIndex, View view) {
		// Acts as a toggle: an open menu is dismissed and false is returned without reopening it.
		if( mActionBarMenu != null && mActionBarMenu.isShowing())
		{
			dismissMenu();
			return false;
		}
		
		if( view == null)
		{
		    return false;
		}
														
		// With a non-null view, true is returned even when there is no menu to run.
		if( mActionBarMenu != null)
		{
			runActionBarMenu();
		}
		
		return true;
	}
	
	
	public void PropertyBtnEnabled(boolean bEnabled) {
		mIbProperty.setSelected(bEnabled);
	}
	

	public void onClickActionBarMenu(View view) {
		// Hides the soft keyboard and closes any popup menus opened by the screen's gesture
		// handling.
		mPdfFragment.getScreenView().onShowIme( false );
		if( mPdfFragment.getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
		{
			mPdfFragment.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
		}
	}

	@Override
	public boolean onKeyAction(View v, int keyCode, KeyEvent event) {
		// Only key-down events are handled.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		
		switch (keyCode) {
		// Tab and Back move focus from the right menu button to the document but return false,
		// leaving the key unconsumed.
		case KeyEvent.KEYCODE_TAB:
			mIbViewRightMenu.clearFocus();
			mPdfFragment.setFocus();
			return false;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_ENTER:
			return false;
		case KeyEvent.KEYCODE_BACK:
			mIbViewRightMenu.clearFocus();
			mPdfFragment.setFocus();
			return false;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		    return false;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Left and right arrows close an open action-bar menu and are still left unconsumed.
			if( mActionBarMenu != null && mActionBarMenu.isShowing()) {
			    mActionBarMenu.dismiss();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			break;
		case KeyEvent.KEYCODE_F2:
			mPdfFragment.setFocus();
			break;
		case KeyEvent.KEYCODE_ESCAPE:
            // Escape is consumed only when it closes an open menu, after which focus returns to
            // the document.
            if( mActionBarMenu != null && mActionBarMenu.isShowing()) {
                mActionBarMenu.dismiss();
                mIbViewRightMenu.clearFocus();
                mPdfFragment.setFocus();
                return true;
            }
			break;
		default:
			// Keys not listed are consumed by returning true.
			return true;			
		}
		
		return false;
	}
	
	private void setActionBarFocus(boolean bFlag) {
	    // Only a true flag does anything, and only while the right menu button is shown.
	    if(bFlag) {
	        if(mIbViewRightMenu.isShown())
	            this.setActionBarRightMenuFocus(true);
	    }
	}
	
	private void setPDFCustomUI() {
	    // Only the white icon theme changes icons, and the annotation icon changes only on phones,
	    // as in the constructor.
	    if(CustomizingAPI.getInstance().getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE)
        {
            mIbPresentation.setImageResource(R.drawable.title_ico_presentation_n_whitetheme);
            if( Utils.isPhone(mBaseActivity))
            {
                mIbAnnotation.setImageDrawable(citrix.android.app.Activity.getResources(mActivity).getDrawable(R.drawable.title_ico_sticky_whitetheme));
            }
        }
	}
}
