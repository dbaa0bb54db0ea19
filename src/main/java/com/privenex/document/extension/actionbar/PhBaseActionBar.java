/*
 * Builds and runs the top action bar of a document screen. It inflates the bar into the activity's
 * main_actionbar_layout, wires each image button to click, long-click (tooltip) and key listeners,
 * and passes user choices on to the owning DocumentFragment and the onActionBarListener. There are
 * two popups: a sliding file-menu PopupWindow that is created once and refilled on each open, and
 * a PhViewActionBarMenu that is rebuilt on each open and set to null by its dismiss listener.
 * Showing, hiding and opening menus are posted to handlers, and the posted code checks
 * mLlActionBar for null because onFinalize clears it. B2BConfig flags decide which buttons and
 * file-menu rows exist, and subclasses change behaviour through hooks such as canActivateUndo,
 * onKeyAction and onProperties.
 */
package com.privenex.document.extension.actionbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.common.event.BTKeyEventListener.onBTKeyListener;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine.ActionBarCmd;
import com.privenex.document.extension.actionbar.ActionBarDefine.ActionBarItem;
import com.privenex.document.extension.actionbar.ActionBarDefine.PhActionBarable;
import com.privenex.document.extension.actionbar.ActionBarDefine.onActionBarListener;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.pdf.PdfEditorFragment;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine.ActivityMsg;
import com.privenex.office.PhBaseDefine.PhActionMode;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ActionbarFileMenuAdapter;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomMenu.CustomMenuInfo;
import com.privenex.sdk.IUserCustomMenuLeft.CustomMenuLeftInfo;
import com.privenex.sdk.IUserCustomizingAPI.ICON_THEME;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.PhImmUtil;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;

import java.util.ArrayList;

/**
 * Implements View.OnLongClickListener so every button made by makeImageButton shows a tooltip on
 * long press. Implements onBTKeyListener so the key listener built in the constructor sends key
 * events back to onBTKey. Implements PhActionBarable for the command, show, hide and query calls
 * made by the fragment.
 */
public class PhBaseActionBar implements View.OnLongClickListener, onBTKeyListener, PhActionBarable{
	// Fragment
	protected DocumentFragment mBaseFragment;
		
	// Activity
	protected Activity mBaseActivity;
	
	// Listener
	protected onActionBarListener mActionBarListener;
	
	/**
	 * Used only by onFind to delay the switch to the find bar. It is cleared before each new post
	 * and again in onFinalize, so repeated taps leave one pending switch at most.
	 */
	private Handler mFindHandler;
	
	// flag
	protected int mDocType;
	/**
	 * Document type and extension type are read once in the constructor. Menu building, background
	 * choice and undo/redo visibility compare them against fixed numeric values.
	 */
	protected int mDocExtType;
	/**
	 * Starts as the document's relative open path and is replaced by setTitle. When the user
	 * option menu flag is on, the text view shows an image instead of this string.
	 */
	protected String mStrTitle;
	
	/**
	 * After construction this is the same object as the main_actionbar_layout container (see the
	 * constructor), so show, hide and isShowing act on the whole container.
	 */
	protected LinearLayout 	mLlActionBar;
	 protected RelativeLayout	 mRlViewActionBar;
 	   protected TextView  			mTvViewTitle;
 	   protected ImageButton 		mIbViewLeftMenu;
 	   protected ImageButton 		mIbViewRightMenu;
 	   protected ImageButton 		mIbFind;
 	   protected ImageButton 		mIbFreeWrite;
	  	   protected ImageButton 		mIbFullView;
	  	   protected ImageButton 		mIbProperty;
  	   protected ImageButton 		mIbUndo;
 	   protected ImageButton 		mIbRedo;

	   /**
	    * Assigned only when B2BConfig.USE_UserOptionMenu() is true, and stays null otherwise.
	    */
	   protected ImageButton 		mIbViewUserOptionMenu;
	   /**
	    * Holds the undo and redo buttons. changeUndoRedoLayout and showTitleUndoRedo toggle its
	    * visibility as one unit.
	    */
	   private LinearLayout  	mLlUndoRedo;
	   
	   // Sub Action Bar
	   protected PhViewActionBarMenu 	mActionBarMenu;
	   /**
	    * This class only hides this bar and drops the reference, when onChangeActionbar receives
	    * id 0.
	    */
	   protected PhTitleViewActionBar 	mTitleActionbar;
	/**
	 * This class never assigns it. When it is non-null, it supplies the user option menu instead
	 * of the default menu, and cancelSwitchToast cancels its toast.
	 */
	protected PhCommonEditActionBar			mCommonEditActionbar;

	/**
	 * Every popup, toolbar, find, full-view and change listener runs its body while holding this
	 * lock, so two handlers never interleave their menu state changes.
	 */
	private Object mPopupShowLock = new Object();
	
	/**
	 * The file-menu popup is created in intiActionbarFileButton and reused. Its list view and
	 * adapter are rebuilt by setActionbarFileListView each time the left button opens it.
	 */
	protected View				mFileMenuPopupView;
	protected ListView			mFileMenuListView;
	protected PopupWindow		mFileMenuPopupWindow;
	/**
	 * Each row is {icon drawable, label string}. The row index decides which config flag gates the
	 * row in setActionbarFileListView. The click handler finds the row again by comparing label
	 * text, so the label column must stay distinct between rows.
	 */
	private final int mCmDocumentFileMenu[][] = {
			{ R.drawable.filemenu_ico_close_selector, R.string.no_string_empty},
			{ R.drawable.filemenu_ico_save_selector, R.string.dm_save},
			{ R.drawable.filemenu_ico_saveas_selector, R.string.dm_save_as},
			{ R.drawable.filemenu_ico_export_selector, R.string.dm_actionbar_export},
			{ R.drawable.filemenu_ico_share_selector, R.string.cm_btn_send},
			{ R.drawable.filemenu_ico_print_selector, R.string.dm_print},
			{ R.drawable.filemenu_ico_info_selector, R.string.cm_information},
			{ R.drawable.filemenu_ico_exit_selector, R.string.bc_tooltip_close}
			};
	/**
	 * Viewer variant with six rows, chosen for document types 7 and 0 or when
	 * B2BConfig.isViewerApp() is true. Row 5 closes the screen through onBackPressed.
	 */
	private final int mCmViewerFileMenu[][] = {
			{ R.drawable.filemenu_ico_close_selector, R.string.no_string_empty},
			{ R.drawable.filemenu_ico_saveas_selector, R.string.dm_save_as},
			{ R.drawable.filemenu_ico_share_selector, R.string.cm_btn_send},
			{ R.drawable.filemenu_ico_print_selector, R.string.dm_print},
			{ R.drawable.filemenu_ico_info_selector, R.string.cm_information},
			{ R.drawable.filemenu_ico_exit_selector, R.string.bc_tooltip_close}
			};
	
	// Key Listener
	protected OnKeyListener mKeyListener = null;

	// animation
		private TranslateAnimation mShowAnimation 	= new TranslateAnimation( TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		/**
		 * Both offsets are relative to the bar's own height. Show slides from -100% (just above)
		 * down to 0, and hide slides from 0 up to -100%. The constructor sets both to 300 ms and
		 * attaches the listener that makes the bar GONE when the hide animation ends.
		 */
		private TranslateAnimation mHideAnimation 	= new TranslateAnimation( TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);	
		
		/** Right To Left Language.. */
		protected boolean mIsRTL = false;
    
    /**
     * Requires a fragment attached to an activity whose layout holds main_actionbar_layout, and
     * document info that is already loaded. The order matters: the key listener must exist before
     * makeImageButton runs, and every button must be assigned before setCustomUI and supportRTL
     * touch them.
     */
    protected PhBaseActionBar(DocumentFragment fragment, onActionBarListener l, String fileName)
	{
		mBaseFragment = fragment;
		mBaseActivity = mBaseFragment.getActivity();
		mActionBarListener = l;
		mFindHandler = new Handler();		
		// Passing this as the onBTKeyListener routes key events from every view given mKeyListener
		// to onBTKey and then to the onKeyAction hook.
		mKeyListener = mBaseFragment.getBTKeyEventListener().getBTKeyOnKeyListener( this );
		mDocType	= mBaseFragment.getDocInfo().getDocType();
		mDocExtType	= mBaseFragment.getDocInfo().getDocExtType();
		mStrTitle   = mBaseFragment.getDocInfo().getRelativeOpenPath();
		
   	        // Inflating with a non-null root attaches the layout to that root and returns the root
   	        // itself, so mLlActionBar ends up referring to layoutActionBar, not to the inflated
   	        // child.
   	        LinearLayout layoutActionBar = (LinearLayout)mBaseActivity.findViewById( R.id.main_actionbar_layout );
   	        mLlActionBar = (LinearLayout) mBaseActivity.getLayoutInflater().inflate( R.layout.actionbar, layoutActionBar );
   	        // The remaining buttons and the title are looked up inside this child of the
   	        // container.
   	        LinearLayout viewAB = (LinearLayout)layoutActionBar.findViewById( R.id.actionbar_view_root );
   	        mRlViewActionBar = (RelativeLayout)mLlActionBar.findViewById(R.id.actionbar_view_actionbar);
           // Must run after mRlViewActionBar is assigned, because setViewActionBarBackground sets
           // that layout's background.
           setViewActionBarBackground();
           // title
           mTvViewTitle = (TextView) viewAB.findViewById( R.id.actionbar_title );
           mTvViewTitle.setText( mStrTitle );
           
           // With the user option menu on, the title text is cleared and the view gets a fixed
           // 75dp width and a config-supplied image. setTitle repeats the same three steps.
           if (B2BConfig.USE_UserOptionMenu())
           {
           	mTvViewTitle.setText("");
            	setParam(mTvViewTitle);
            	B2BConfig.setUserTitleImage(mTvViewTitle);
           }
           mTvViewTitle.setOnKeyListener( mKeyListener );
   	        
   	        // The left and right menu buttons share one listener, which picks its branch by the
   	        // clicked view's id.
   	        mIbViewLeftMenu 	= makeImageButton( viewAB, R.id.actionbar_save, mActionPopupListener );
   	        mIbViewRightMenu 	= makeImageButton( viewAB, R.id.actionbar_menu, mActionPopupListener );
   	        mIbFind 		  	= makeImageButton( viewAB, R.id.actionbar_find, mActionbarFindListener );
   	        mIbFreeWrite 		= makeImageButton( viewAB, R.id.actionbar_draw1, mActionToolbarListener );
   	        mIbFullView 	    = makeImageButton( viewAB, R.id.actionbar_full, mActionbarFullViewListener);
   	        mIbProperty 	    = makeImageButton( viewAB, R.id.actionbar_property, mActionBarPropertiesListener);
   	        // Undo and redo start disabled. changeUndoRedoLayout enables them once the hooks
   	        // report that an undo or redo step is available.
   	        mIbUndo 	    	= makeImageButton( viewAB, R.id.view_actionbar_undo, mActionBarUndoListener, false);
   	        mIbRedo 	    	= makeImageButton( viewAB, R.id.view_actionbar_redo, mActionBarRedoListener, false);
	        if (B2BConfig.USE_UserOptionMenu())
				{
					mIbViewUserOptionMenu= makeImageButton( viewAB, R.id.actionbar_user_menu, mActionPopupListener);
					mIbViewUserOptionMenu.setVisibility(View.VISIBLE);
				}
	
  	        // Free write is hidden when infrared pen drawing is off. It is also hidden for
  	        // extension types 1, 3 and 5 when 2003-format drawing is off.
  	        if (!B2BConfig.USE_DrawingInfraPen()) {
					mIbFreeWrite.setVisibility(View.GONE);
				}

			if ( !B2BConfig.USE_Drawing2003Format() ) {
				if ( mDocExtType == 1 || mDocExtType == 3 || mDocExtType == 5 ) {
					mIbFreeWrite.setVisibility(View.GONE);
				}
			}
   	        
   	        mLlUndoRedo  = (LinearLayout) viewAB.findViewById( R.id.veiw_actionbar_undoredolayout );
  	        mLlUndoRedo.setOnClickListener(new OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				// consume clicks on the undo/redo area
 			}
   	        });
	        // The undo/redo area gets the shared key listener so key presses on the area reach
	        // onBTKey, like those on the buttons.
	        mLlUndoRedo.setOnKeyListener(mKeyListener);

           // The bar becomes GONE only when the slide-up finishes, so the animation stays visible.
           // For those 300 ms isShowing still reports true.
           mHideAnimation.setAnimationListener( new AnimationListener(){
   			@Override
   			public void onAnimationEnd(Animation anim) 
   			{
   				if( mLlActionBar != null )
   					mLlActionBar.setVisibility( View.GONE );
   			}

   			@Override
   			public void onAnimationRepeat(Animation animation) 
   			{
   			}

   			@Override
   			public void onAnimationStart(Animation animation) 
   			{
   			}
           });

   	        mShowAnimation.setDuration(300);
           mHideAnimation.setDuration(300);
           
           // actionbar file popup menu
	        intiActionbarFileButton();
	   	     
           // Custom UI runs after every button exists, because setCustomUI restyles all of them
           // and the containers.
           if(B2BConfig.USE_CustomizingUI())
	   	    	setCustomUI(layoutActionBar, viewAB);
	   	    	
	       // supportRTL reverses child order, so it runs only for a right-to-left locale, when
	       // mirroring is needed. Otherwise only the flag is stored, because the inflated layout
	       // is already left-to-right.
	       boolean rtolLocale = Utils.isRtolLocaleType(citrix.android.app.Activity.getResources(mBaseActivity).getConfiguration().locale);
	       if(rtolLocale){
	    	   supportRTL(rtolLocale);
	       }else{
	    	   mIsRTL = rtolLocale;
	       }
	       
	       // The right menu button is hidden when the config disables it, whatever the other flags
	       // say.
	       if(B2BConfig.USE_RightMenu()==false){
				mIbViewRightMenu.setVisibility(View.GONE);
			}
	}	

	/**
	 * Looks the button up inside the given layout, so an id that layout lacks gives a null and a
	 * NullPointerException. The button's click goes to the given listener, its long click to
	 * onLongClick, and its keys to mKeyListener, which must already be set.
	 */
	public ImageButton makeImageButton( LinearLayout LL, int id, View.OnClickListener listener )
    {
    	ImageButton button = (ImageButton) LL.findViewById( id );
    	button.setOnClickListener( listener );
    	button.setLongClickable( true );
    	button.setOnLongClickListener( this );
    	button.setOnKeyListener(mKeyListener);
    	return button;
    }
    
    /**
     * Same wiring as the three-argument version, then sets the initial enabled state. The
     * constructor uses it for undo and redo, which start disabled.
     */
    public ImageButton makeImageButton( LinearLayout LL, int id, View.OnClickListener listener, boolean enable )
    {
    	ImageButton button = (ImageButton) LL.findViewById( id );
    	button.setOnClickListener( listener );
    	button.setLongClickable( true );
    	button.setOnLongClickListener( this );
    	button.setOnKeyListener(mKeyListener);
    	button.setEnabled(enable);
    	return button;
    }
   
    /**
     * Must be the last call. It cancels the delayed find switch, releases the bar's drawables and
     * clears the bar's pending posts. After this, methods that use mLlActionBar directly
     * (isShowing, getHeight, setVisibility with INVISIBLE) must not be called.
     */
    protected void onFinalize()
    {
    	mFindHandler.removeCallbacksAndMessages(null);
    	
    	Utils.unbindDrawables( mLlActionBar );
    	// Pending posts are removed before the bar reference is dropped; show and hide posts
    	// check for a null bar after finalizing.
    	mLlActionBar.getHandler().removeCallbacksAndMessages(null);
    	mLlActionBar = null;
    }

	/**
	 * Shows a tooltip anchored to the pressed button and returns true so the long press is
	 * consumed. Ids with no branch here, including the user option button, return false and the
	 * platform handles the press as usual.
	 */
	@Override
	public boolean onLongClick(View v) 
	{
		int id = v.getId();
		if( id == R.id.actionbar_save )
		{
			TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbViewLeftMenu, R.string.dm_file );
        	// When the left menu works as an exit button, a second tooltip with the close label is
        	// requested right after the file label.
        	if(B2BConfig.USE_LeftMenuAsExit())
        		TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbViewLeftMenu, R.string.bc_tooltip_close);
			return true;
		}
		else if( id == R.id.actionbar_find )
		{
			TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbFind, R.string.cm_action_bar_find );
			return true;
		}
		else if( id == R.id.actionbar_draw1 )
		{
			TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbFreeWrite, R.string.cm_action_bar_draw );
			return true;
		}
		else if( id == R.id.actionbar_menu )
		{
			TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbViewRightMenu, R.string.cm_action_bar_menu );
			return true;
		}
		else if( id == R.id.actionbar_full )
		{
			TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbFullView, R.string.cm_action_bar_fullview );
			return true;
		}
		else if( id == R.id.actionbar_property )
		{
			TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbProperty, R.string.po_menu_item_property );
			return true;
		}
		else if( id == R.id.view_actionbar_undo )
		{
			TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbUndo, R.string.dm_undo );
			return true;
		}
		else if( id == R.id.view_actionbar_redo )
		{
			TooltipUtil.showActionBarToolTip( mBaseActivity, mLlActionBar, mIbRedo, R.string.dm_redo );
			return true;
		}
		
		return false;
	}
   
	///////// PhActionBarable Api /////////
	    @Override
	public void onCommand( ActionBarCmd command, Object... args )
	{
	    	switch( command )
	    	{
	    		case CHANGE_ACTIONBAR:
	    			int newType = (Integer)(args[0]);
	    			onChangeActionbar( newType );
	    			break;
	    		case UPDATE_ACTIONBAR_PASSWORD:
	    			updatePasswordMode();
	    			break;
	    		case UPDATE_ACTIONBAR_UNDOREDO:
	    			changeUndoRedoLayout();
	    			break;
	    		case SHOW_ACTIONBAR_TITLE:
	    			showTitle( (Boolean)(args[0]));
	    			break;
	    		case CHANGE_SCREEN:
	    			// A screen change redraws the action menu only while it is open, and a closed
	    			// menu is left alone.
	    			if( mActionBarMenu != null && mActionBarMenu.isShowing() )
	    				mActionBarMenu.refresh();	    			
	    			break;
	    	}
	}
   	    
    ///////// Run Action Bar Menu /////////
	    protected void runActionBarLeftMenu()
	    {
 		    mActionBarMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));     
 		    // view action 	    	
 		    mActionBarMenu.setAnimationStyle(R.style.CustomLeftPopupAnimation);
			mLlActionBar.getHandler().removeCallbacks(mShowRunnable);
			mLlActionBar.post(mShowRunnable);				
	    }
	    
	    /**
	     * Shows whatever mActionBarMenu holds when it runs, not the menu present at post time.
	     * dismissMenu removes this runnable, so a dismiss before it runs cancels the show.
	     */
	    private final Runnable mShowRunnable = new Runnable()
		{
			@Override
			public void run() 
			{
			    mActionBarMenu.show();	
			    PhImmUtil.clearHandlerMessage();
			}
		};
		
		/**
		 * Runs 200 ms after onFind. It closes any menu, tells the listener to switch to the find
		 * bar, then hides this bar at once without the slide animation.
		 */
		private final Runnable mFindRunnable = new Runnable()
		{
			@Override
			public void run() 
			{
				dismissMenu();
				mActionBarListener.onChangeActionBar( R.id.actionbar_find );
				mLlActionBar.setVisibility( View.GONE );
			}
		};
		
		/**
		 * Posted 50 ms after toolbar and full-view clicks, so a menu opened by those taps is
		 * closed once the click has been handled.
		 */
		private final Runnable mDismissRunnable = new Runnable()
		{
			@Override
			public void run() 
			{
				dismissMenu();
			}
		};
		
	   /**
	    * Applies the right-side animation style, then shows the menu on the next pass of the bar's
	    * handler.
	    */
	   protected void runActionBarMenu()
	   {
  		    mActionBarMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));     
            	    // view action 	    	
            	    mActionBarMenu.setAnimationStyle(R.style.CustomRightPopupAnimation);
			mLlActionBar.getHandler().removeCallbacks(mShowRunnable);
			mLlActionBar.post(mShowRunnable);				
	    }

	    
	    /**
	     * Cancels a pending show first, so calling post-then-dismiss in the same frame shows
	     * nothing. Returns true only when a menu was open and got dismissed. That dismiss fires
	     * mActionBarMenuDismissListener, which sets mActionBarMenu to null.
	     */
	    public boolean dismissMenu()
	    {    
	    	if( mLlActionBar != null && mLlActionBar.getHandler() != null )
	    	mLlActionBar.getHandler().removeCallbacks(mShowRunnable);
	    	
	    		if( mActionBarMenu != null && mActionBarMenu.isShowing() )
	    		{
				mActionBarMenu.dismiss();
				return true;
	    		}
	    		return false;   	    	
	    }
	    
	    ///////// Create Action bar Menu /////////
	    protected void onCreateActionPopup( View view )
	    {
		    dismissMenu();
		    
		    if( mActionBarMenu != null && mActionBarMenu.isButtonSelected() )
		    	mActionBarMenu.onButtonSelectDisable();
		    
		    mActionBarMenu = getActionBarMenu( view );
		    mActionBarMenu.setOnDismissListener( mActionBarMenuDismissListener );		    
            mActionBarMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		    
	    	mActionBarMenu.setOutsideTouchable(true);    	
	    	
	    	int menutype = view.getId();    	    
		    if( menutype == R.id.actionbar_menu )
		    {
		    	// The right button stays selected until the dismiss listener clears it. Custom
		    	// items are added before the show is posted, so they are already in the menu when
		    	// it first appears.
		    	mActionBarMenu.setMenuType( ActionBarItem.RIGHT_MENU, view );		    	
				mIbViewRightMenu.setSelected( true );
				setActionbarRightMenu();
				runActionBarMenu();
		    }	    	
	    }
   
    ///////// Change Action Bar /////////	    
	    protected void onChangeActionbar( int id )
	    {
			if( id == R.id.actionbar_find )
			{
				mIbFind.setSelected( false );
				dismissMenu();
				mLlActionBar.setVisibility( View.GONE );
				mActionBarListener.onChangeActionBar( id );
			}
			else if( id == 0 )
			{
				mLlActionBar.setVisibility( View.VISIBLE );
				if( mTitleActionbar != null )
					mTitleActionbar.hide( true );
				mTitleActionbar = null;
			}
			else if( id == 297 )
			{
				dismissMenu();
				if(mBaseFragment instanceof PdfEditorFragment){
					((PdfEditorFragment)mBaseFragment).onHidePageListPort( false, false );
				}
				
				mActionBarListener.onChangeActionBar( id );
			}
			else if( id == 324 )
			{
				dismissMenu();
					if(mBaseFragment instanceof PdfEditorFragment){
						((PdfEditorFragment)mBaseFragment).onHidePageListPort( false, false );
					}
				
				mActionBarListener.onChangeActionBar( id );
			}
	    }
	    
	 // free write Button
	    protected boolean onToolbar( int id )
	    {
	    	if( id == R.id.actionbar_draw1 )
	    	{	    					
				boolean isSelected = !mIbFreeWrite.isSelected();
				mActionBarListener.onToolbar( id, isSelected );
	    	}
	    	
	    	return true;
	    }
	    
	    ///////// OnActionClickListener /////////	    
	    protected void onActionMenu( View view )
	    {    	
    		if( view instanceof PopoverMenuItem )
    		{
    			PopoverMenuItem item = (PopoverMenuItem)view;
    			item.setCheckBoxToggle();
    		}
    		
    		dismissMenu();
		mBaseFragment.onActionBarEvent( view.getId() );
	    }
    
		///////// OnTitleUndoListener /////////    
		protected final OnClickListener mActionBarUndoListener = new OnClickListener() {			
			@Override
			public void onClick(View v) {
				onUndo(v);
			}
		};
		
		protected final OnClickListener mActionBarRedoListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRedo(v);
			}
		};
		
		/**
		 * The fragment is told about the tap (with false) before the onProperties hook runs. The
		 * hook is empty in this class.
		 */
		protected OnClickListener mActionBarPropertiesListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaseFragment.onClickActionBarMenu(false);
				onProperties(v);
			}
		};
		
		/**
		 * Notifies the fragment first, then asks the engine to step back, passing 1 for undo.
		 * onRedo passes 0.
		 */
		protected void onUndo( View view )
		{
			mBaseFragment.onClickActionBarUndoRedo();
			EvInterface.getInterface().IRedoUndo(1);
		}

		protected void onRedo( View view )
		{
			mBaseFragment.onClickActionBarUndoRedo();

			EvInterface.getInterface().IRedoUndo(0);
		}
		
		/**
		 * Disables the left and right menu buttons until show() enables them again. The switch to
		 * the find bar waits 200 ms, and any earlier pending switch is removed so a double tap
		 * switches once.
		 */
		protected void onFind( View view )
		{
			mBaseFragment.onClickActionBarMenu(true);
			mIbFind.setSelected( false );
			mIbViewLeftMenu.setEnabled( false );
			mIbViewRightMenu.setEnabled( false );
			if(mBaseFragment instanceof PdfEditorFragment){
				((PdfEditorFragment)mBaseFragment).onHidePageListPort( false, false );
			}
			mFindHandler.removeCallbacksAndMessages(null);
			mFindHandler.postDelayed( mFindRunnable, getDelayTime() );
		}
				
    ///////// Update ActionBar Button /////////
		protected void updatePasswordMode()
		{
			// free write
			mIbFreeWrite.setEnabled( false );
			mIbFreeWrite.setFocusable( false );
		}

		protected void updateNormalMode()
		{
			// free write
			mIbFreeWrite.setEnabled( true );
			mIbFreeWrite.setFocusable( true );
		}
		
		/**
		 * Stores and shows the new title. With the user option menu on, the text is cleared again
		 * and the image is reapplied, as in the constructor.
		 */
		protected void setTitle( String title )
		{
			mStrTitle = title;
			mTvViewTitle.setText( mStrTitle );
			if (B2BConfig.USE_UserOptionMenu())
			{
				mTvViewTitle.setText("");
				setParam(mTvViewTitle);
            	B2BConfig.setUserTitleImage(mTvViewTitle);
			}
		}
	    
	    /**
	     * Expects the view to sit in a LinearLayout, otherwise the cast throws. Weight 0 keeps the
	     * width fixed at 75dp instead of sharing spare space, and the height fills the parent with
	     * a 5dp left margin. Example: at density 2.0 this gives 150px wide with a 10px margin.
	     */
	    private void setParam(View v) {
	    	
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v.getLayoutParams();
			
			params.width = Utils.dipToPixel(mBaseActivity, 75);

			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			params.leftMargin = Utils.dipToPixel(mBaseActivity, 5);
			params.weight = 0;
			v.setLayoutParams( params );
			v.setBackgroundColor(0xFFAA8888);
		}
	    
	    ///////// Set Action Bar Menu /////////
		    protected void setActionbarRightMenu()
		    {		    	
		    	if(B2BConfig.USE_CustomMoreMenu())
		    	{
		    		ArrayList<CustomMenuInfo> menuList = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenu.getMenuList();		    						    						    						
					for (int i = 0 ; i < menuList.size() ; i++)
					{
						int nBackResId = menuList.get(i).getBackResId();
						switch(menuList.get(i).getAddMode()) {
						case ALL:
							actionbarAddMenu(i + 1280, menuList.get(i).getResId(), nBackResId);
							break;
						case VIEW:
							if (mBaseFragment.isViewMode()) {
								actionbarAddMenu(i + 1280, menuList.get(i).getResId(), nBackResId);
							}
							break;
						
						case EDIT:
							if (mBaseFragment.isViewMode()==false) {
								actionbarAddMenu(i + 1280, menuList.get(i).getResId(), nBackResId);
							}
							break;
						}
					}					
		    	}
		    }
		    
		    /**
		     * A background resource id of 0 means no image, so the overload without an image is
		     * used.
		     */
		    private void actionbarAddMenu(int menuId, int stringId, int nImgResid ){
		    	if(nImgResid != 0){
		    		mActionBarMenu.addMenu(menuId, stringId, false, true, nImgResid);	    		
		    	}
		    	else{
		    		mActionBarMenu.addMenu(menuId, stringId, false, true);
		    	}
		    }

		    /**
		     * Adds one item per option string, with ids 4096, 4097 and so on. It passes 0 as the
		     * string resource, so only the list's size is used here.
		     */
		    protected void setActionbarUserOptionMenu()
		    {
		    	if(B2BConfig.USE_UserOptionMenu())
		    	{
		    		ArrayList<String> optionMenuList = InterfaceManager.getInstance().getSdkInterface().mIUserOptionMemu.getOptionMenuList();
		    		
		    		int localMenu = 4096;
					for (int i=0; i<optionMenuList.size(); i++)
					{						
						mActionBarMenu.addMenu(localMenu+i, 0, false, true);
					}
		    	}
		    }
		    
		    /**
		     * Subclasses may return their own menu. Callers attach the dismiss listener,
		     * background and outside-touch setting after creation.
		     */
		    protected PhViewActionBarMenu getActionBarMenu( View view )
		    {
		    	return new PhViewActionBarMenu( mBaseFragment, view, mActionBarMenuListener );
		    }
		    
	///////// Get Action bar Menu Dismiss Listener ///////hide///
    	private final OnDismissListener mActionBarMenuDismissListener = new OnDismissListener(){
    		@Override
    		public void onDismiss() 
    		{
			mIbViewLeftMenu.setSelected( false );
			mIbViewRightMenu.setSelected( false );
			mIbFind.setSelected( false );	
			mActionBarMenu = null;	   
    		}
    	};
			
	////@ Additional ActionBar Control @////
	    protected void setVisibility( int visibility )
	    {
		if( visibility == View.GONE )
			hide( true );
		else if( visibility == View.VISIBLE )
			show();
	    	else
	    		mLlActionBar.setVisibility( visibility );
	    }
	    
	    /**
	     * The popup and toolbar listeners read this to ignore clicks while the bar is not VISIBLE.
	     */
	    private int getVisibility()
	    {
	    	return mLlActionBar.getVisibility();
	    }
	    
	    /**
	     * True from the moment the bar is set VISIBLE, and still true during the hide animation,
	     * because GONE is set only when that animation ends.
	     */
	    @Override
	    public boolean isShowing()
	    {
	    	return mLlActionBar.getVisibility() == View.VISIBLE;
	    }
	    
	    /**
	     * Undo/redo follows the flag. On phones in portrait (rotation 0 or 180) the title and
	     * undo/redo replace each other. In landscape (90 or 270) the title is always shown. On
	     * other devices the title is left as it is.
	     */
	    protected void showTitleUndoRedo(boolean title)
	    {
	    	if( title )
	    		showRedoUndoLayout( true );
	    	else
	    		showRedoUndoLayout( false );

	    	if(Utils.isPhone(mBaseActivity))
	    	{
		    	switch( mBaseActivity.getWindowManager().getDefaultDisplay().getRotation() ){
		    	case Surface.ROTATION_0:
		    	case Surface.ROTATION_180:
			    	if( title )
			    		showTitle(false);
			    	else
			    		showTitle(true);
		    		break;
		    	case Surface.ROTATION_90:
		    	case Surface.ROTATION_270: 
		    		showTitle(true);
		    		break;
		    	}
	    	}
	    }
	    
	    protected boolean isTitle()
	    {
	    	return mTvViewTitle.getVisibility() == View.VISIBLE ? true : false;
	    }
	    
	    protected void showTitle(boolean show)
	    {
	    	if( show )
	    		mTvViewTitle.setVisibility( View.VISIBLE );
	    	else
	    		mTvViewTitle.setVisibility( View.GONE );
	    }
	    
	    protected boolean isRedoUndoLayout()
	    {
	    	return mLlUndoRedo.getVisibility() == View.VISIBLE ? true : false;
	    }
	    
	    protected void showRedoUndoLayout(boolean show)
	    {
	    	if( show )
	    		mLlUndoRedo.setVisibility( View.VISIBLE );
	    	else
	    		mLlUndoRedo.setVisibility( View.GONE );
	    }

	    /**
	     * Base defaults: with both false, changeUndoRedoLayout disables both buttons and hides the
	     * area. Subclasses override them to report what is available.
	     */
	    protected boolean canActivateUndo(){ return false; }
	    protected boolean canActivateRedo(){ return false; }
	    
	    /**
	     * Syncs each button's enabled and focusable state with its hook, then shows the area only
	     * when at least one button is enabled and the fragment is in edit mode or the document
	     * type is 5. Example: undo available, view mode, type 5 shows the area. The same in view
	     * mode with type 1 hides it.
	     */
	    protected void changeUndoRedoLayout()
	    {
	    	boolean bActivateUndo = canActivateUndo();
	    	if(  isUndoActivate() != bActivateUndo )
	    		setUndoActivate( bActivateUndo );
	    	
	    	boolean bActivateRedo = canActivateRedo();
	    	if( isRedoActivate() != bActivateRedo )
	    		setRedoActivate( bActivateRedo );
	    	
	    	if( !getUndoRedoBothDisabled() && ( !mBaseFragment.isViewMode() || mDocType == 5 )  )
	    		showTitleUndoRedo( true );
	    	else
	    		showTitleUndoRedo( false );
	    	
	    }
	    
	    /**
	     * Counts as active only when both enabled and focusable, so a half-set state differs from
	     * either hook value and gets rewritten.
	     */
	    protected boolean isUndoActivate()
	    {
	    	return mIbUndo.isEnabled() && mIbUndo.isFocusable();
	    }

	    /**
	     * Touches only the properties that differ from the requested state.
	     */
	    protected void setUndoActivate( boolean activate )
	    {
	    	if( mIbUndo.isEnabled() != activate )
	    		mIbUndo.setEnabled( activate );
	    	
	    	if( mIbUndo.isFocusable() != activate )
	    		mIbUndo.setFocusable( activate );
	    }
	    

	    protected boolean isRedoActivate()
	    {
	    	return mIbRedo.isEnabled() && mIbRedo.isFocusable();
	    }
	    
	    protected void setRedoActivate( boolean activate )
	    {
	    	if( mIbRedo.isEnabled() != activate )
	    		mIbRedo.setEnabled( activate );
	    	
	    	if( mIbRedo.isFocusable() != activate )
	    		mIbRedo.setFocusable( activate );
	    }
	    
	    /**
	     * Checks only the enabled state, not focus.
	     */
	    protected boolean getUndoRedoBothDisabled()
	    {
	    	return !mIbUndo.isEnabled() && !mIbRedo.isEnabled() ? true : false;
	    }
	    
	    protected void onProperties( View view )
    	{    
    	}
    	     
  	    /**
  	     * Posted, and acts only if the bar is GONE at run time, so an INVISIBLE or already visible
  	     * bar is left alone. It enables again the menu buttons that onFind disabled. The fragment
  	     * is notified before the bar becomes VISIBLE.
  	     */
  	    @Override
  	    public void show()
  	    {
  			new Handler().post( new Runnable()
  			{
  				@Override
  				public void run() 
  				{
  	  				if( mLlActionBar != null && mLlActionBar.getVisibility() == View.GONE )
  	  				{
  	  				 	mIbViewLeftMenu.setEnabled( true );
  	  				 	mIbViewRightMenu.setEnabled( true );
  	  				 	
  	  				 	mLlActionBar.startAnimation(mShowAnimation);
  	  				 	mBaseFragment.onActivityEvent( ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0, 0 );
  	  					if( mLlActionBar != null )
  	  						mLlActionBar.setVisibility( View.VISIBLE );
  	  				}
  				}
  			});			
  	    }

  	    /**
  	     * True animates the slide-up and false hides at once. Both close the action menu first.
  	     */
  	    @Override
  	    public void hide( boolean force )
  	    {
  	    	if(force)
  	    		hideWithAnimation();
			else
				hideWithoutAnimation();
  	    }
  	    
  	    /**
  	     * The menu is closed right away. The posted part checks the bar is VISIBLE, then starts
  	     * the hide animation, whose end listener sets GONE. A second call before it ends restarts
  	     * the animation, because the bar is still VISIBLE.
  	     */
  	    protected void hideWithAnimation()
  	    {
  	        dismissMenu();
  	    	
  	    	new Handler().post( new Runnable()
  			{
  				@Override
  				public void run() 
  				{
  	  				if( mLlActionBar != null && mLlActionBar.getVisibility() == View.VISIBLE )
  	  				{
  	  				 	mBaseFragment.onActivityEvent( ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0, 0 );
  	  					if( mLlActionBar != null )
  	  						mLlActionBar.startAnimation(mHideAnimation);
  	  				}
  				}
  			});
  	    }
  	    
  	    /**
  	     * Same check as the animated path, but sets GONE directly in the posted runnable.
  	     */
  	    protected void hideWithoutAnimation()
  	    {
  	        dismissMenu();
  	    	
		new Handler().post( new Runnable()
		{
			@Override
			public void run()
			{
  	  				if( mLlActionBar != null && mLlActionBar.getVisibility() == View.VISIBLE )
  	  				{
  	  				 	mBaseFragment.onActivityEvent( ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0, 0 );
  	  					if( mLlActionBar != null )
						mLlActionBar.setVisibility( View.GONE );
  	  				}
			}
		});
  	    }
  	    
	    /**
	     * requestFocusFromTouch also moves focus to the button when the device is in touch mode.
	     * With false, focus is only cleared and the focusable flag stays as it is.
	     */
	    protected void setActionBarRightMenuFocus( boolean bToolbar )
	    {
	    	if( bToolbar )
	    	{
	    		mIbViewRightMenu.setFocusable( true );
	    		mIbViewRightMenu.requestFocus();
	    		mIbViewRightMenu.requestFocusFromTouch();
	    	}
	    	else
	    	{
	    		mIbViewRightMenu.clearFocus();
	    	}
	    }

  	    /**
  	     * Height of the whole container, because mLlActionBar refers to the container itself.
  	     */
  	    @Override
  	    public int getHeight()
  	    {
  	    	return mLlActionBar.getHeight();
  	    }
	    
  	    /**
  	     * Closes only the action menu. The file popup is left open.
  	     */
  	    protected void showToolbar()
  	    {  			  
  	    	if( mActionBarMenu != null && mActionBarMenu.isShowing() )
  	    		mActionBarMenu.dismiss();
  	    }
  	  
  	  	/** LocaleChanged Event */
      @Override
      public void onLocaleChanged(int nLocaleType) {
    	  if(mBaseActivity!=null){    		  
    		  boolean rtolLocale = Utils.isRtolLocaleType(citrix.android.app.Activity.getResources(mBaseActivity).getConfiguration().locale);
    		  if(mIsRTL!=rtolLocale){    			  
    			  supportRTL(rtolLocale);
    			  if(mFileMenuPopupWindow!=null&&mFileMenuPopupWindow.isShowing()){
    				  mFileMenuPopupWindow.dismiss();
    			  }
    			  
    			  if(mActionBarMenu!=null && mActionBarMenu.isShowing()){
    				  mActionBarMenu.dismiss();
    			  }
    		  }
    	  }
      }
      
      /**
       * Reverses the children of the three button groups, then moves the right group to the
       * opposite side and places the left group next to it. removeRule needs API level 17, which
       * is why the NewApi lint check is suppressed. mIsRTL is stored last, and the next direction
       * check compares against it.
       */
      @SuppressLint("NewApi")
      private void supportRTL(boolean isRTL){
    	  if(mRlViewActionBar!=null){
    		  LinearLayout layoutRight = (LinearLayout)mRlViewActionBar.findViewById(R.id.actionbar_view_right_layout);
    		  LinearLayout layoutRightRight = (LinearLayout)mRlViewActionBar.findViewById(R.id.actionbar_rightlayout);
    		  LinearLayout layoutLeftLeft = (LinearLayout)mRlViewActionBar.findViewById(R.id.actionbar_view_left_layout);
    		  
    		  if(layoutRight!=null){
    			  removeAddView(layoutRight);
    		  }
    		  
    		  if(layoutRightRight!=null){
    			  removeAddView(layoutRightRight);
    		  }
    		  
    		  if(layoutLeftLeft!=null){
    			  removeAddView(layoutLeftLeft);
    		  }
    		  
    		  // The alignment rules change only when both groups exist. Otherwise only their child
    		  // order is reversed.
    		  if(layoutRight!=null&&layoutLeftLeft!=null){
    			  
    			  RelativeLayout.LayoutParams layoutParamsRight = (RelativeLayout.LayoutParams) layoutRight.getLayoutParams();
    			  RelativeLayout.LayoutParams layoutParamsLeft = (RelativeLayout.LayoutParams) layoutLeftLeft.getLayoutParams();
    			  
    			  if(isRTL){
    				  layoutParamsRight.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        			  layoutParamsRight.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			  
        			  layoutParamsLeft.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			  layoutParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        			  
        			  layoutParamsLeft.removeRule(RelativeLayout.LEFT_OF);
        			  layoutParamsLeft.addRule(RelativeLayout.RIGHT_OF,layoutRight.getId());
        		  }else{
        			  layoutParamsRight.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			  layoutParamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        			  
        			  layoutParamsLeft.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        			  layoutParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        			  
        			  layoutParamsLeft.removeRule(RelativeLayout.RIGHT_OF);
        			  layoutParamsLeft.addRule(RelativeLayout.LEFT_OF,layoutRight.getId());
        		  }
        		  
    			  layoutRight.setLayoutParams(layoutParamsRight);
    			  layoutLeftLeft.setLayoutParams(layoutParamsLeft);
    		  }
    	  }
    	  
    	  // Title gravity is set even when the relative layout is missing.
    	  if(isRTL){
    		  mTvViewTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    	  }else{
    		  mTvViewTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    	  }
    	  
    	  mIsRTL = isRTL;
      }
      
      /**
       * Collects the non-null children, removes them all, and adds them back in reverse. Example:
       * children A, B, C give the list [A, B, C]. Step 0 adds C at 0, step 1 adds B at 1 and step
       * 2 adds A at 2, so the result is C, B, A.
       */
      private void removeAddView(ViewGroup viewGroup){
    	  int viewCount = citrix.android.view.ViewGroup.getChildCount(viewGroup);
    	  ArrayList<View> arrView = new ArrayList<View>();
    	  
    	  for(int i=0;i<viewCount;i++){
    		  View v = citrix.android.view.ViewGroup.getChildAt(viewGroup,i);
    		  if(v!=null){
    			  arrView.add(v);
    		  }
    	  }
    	  
    	  citrix.android.view.ViewGroup.removeAllViews(viewGroup);
    	  viewCount = arrView.size();
    	  for(int i=0;i<viewCount;i++){
    		  View v = arrView.get((viewCount-1)-i);
    		  if(v!=null){
    			  citrix.android.view.ViewGroup.addView(viewGroup, v, i);
    		  }
    	  }
      }
      
  	  /** onScreenChanged Event */
      @Override
      public void onScreenChanged( int nScreenType )
      {
    	  if(mFileMenuPopupWindow != null && mFileMenuPopupWindow.isShowing())
    	  {
    		  new Handler().post(new Runnable() {
    			  @Override
    			  public void run() {
    				  mFileMenuPopupWindow.update( mIbViewLeftMenu, 0, -mIbViewLeftMenu.getHeight(), mFileMenuPopupWindow.getWidth(), mFileMenuPopupWindow.getHeight());
    			  }
    		  });
    	  }
    	  dismissMenu();
      }
	    
	    /**
	     * Returns the action menu only, which is null whenever none is open because the dismiss
	     * listener clears it.
	     */
	    public PopupWindow getPopupMenu( )
	    {
	    	return mActionBarMenu;
	    }
	    
	    //// OnActionClickListener ////
	    
	    protected boolean checkPopoverItemEnable(int id)
	    { 	
	    	if( id == 297 )
	    	{
	    		if( EvInterface.getInterface().IGetConfig().nTotalPages <= 1 )
	    			return false;
	    	}
	    	else if( id == 81 )
	    	{
	    		if( !PrintHelper.isSupportPrint() )
	    			return false;
	    		
	    		if( mDocType == 5 && !EvInterface.getInterface().IIsPDFPrintAble() )
	    			return false;

				if ( mDocType == 5 && mBaseFragment.getDocFunction().isOpenPasswordDoc() ){
					return false;
				}
	    	}
		    	
	    	return true;
	    }
	    
	    /**
	     * Delegates to onKeyAction, which returns false in this class, so key events are not
	     * consumed unless a subclass handles them.
	     */
	    @Override
	    public boolean onBTKey( View view, int keyCode, KeyEvent event )
	    {
	    	return onKeyAction( view, keyCode, event );
	    }
	    
	    protected boolean onKeyAction( View view, int keyCode, KeyEvent event )
	    {
	    	return false;
	    }

	    /**
	     * Focus goes to the first enabled of undo and redo, and otherwise to the free-write
	     * button.
	     */
	    protected void setSaveBtnLeftFocus()
	    {
	    	if( mIbUndo.isEnabled() )
	    		mIbUndo.requestFocus();
	    	else if( mIbRedo.isEnabled() )
	    		mIbRedo.requestFocus();
	    	else
	    		mIbFreeWrite.requestFocus();
	    }	
	    
	    /**
	     * Document type 5 gets its own drawable. Under one company build, types 1, 2 and 3 get
	     * theirs. Any other case keeps the layout's default background.
	     */
	    @SuppressLint("NewApi")
		private void setViewActionBarBackground()
	    {
	    	int docType = mBaseFragment.getDocInfo().getDocType();
			if(docType == 5)
				mRlViewActionBar.setBackground(citrix.android.app.Activity.getResources(mBaseActivity).getDrawable(R.drawable.title_bg_pdf));
			
	    	if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU)
			{
	    		switch ( docType ) {
				case 1:
					mRlViewActionBar.setBackground(citrix.android.app.Activity.getResources(mBaseActivity).getDrawable(R.drawable.title_bg_common));
					break;
				case 2:
					mRlViewActionBar.setBackground(citrix.android.app.Activity.getResources(mBaseActivity).getDrawable(R.drawable.title_bg_xlsx));
					break;
				case 3:
					mRlViewActionBar.setBackground(citrix.android.app.Activity.getResources(mBaseActivity).getDrawable(R.drawable.title_bg_pptx));
					break;
	    		}
			}
	    }
	    
	    ///////// ListView Action Bar Menu /////////
	    protected View.OnClickListener mPopoverListener = new View.OnClickListener() 
	    {        
	    	public void onClick( View v ) 
	    	{
			onActionMenu( v );
	        }
	    };
	    
	    /**
	     * The whole branch runs under the popup lock and ignores taps while the bar is not
	     * VISIBLE. The interaction notification comes after the lock, so it is skipped by the
	     * early returns in the left-button branch but still sent when the bar is hidden.
	     */
	    protected final OnClickListener mActionPopupListener = new OnClickListener() {  // left, right menu

			@Override
			public void onClick( final View view ) {
				
				synchronized( mPopupShowLock ) {

					if( PhBaseActionBar.this.getVisibility() == View.VISIBLE ) {
					
						int id = view.getId();
							
						// Taken only while the file popup exists and the bar has not been
						// finalized. The left button may be configured to do nothing, or to act as
						// back.
						if( id == R.id.actionbar_save && mFileMenuPopupWindow != null && mLlActionBar != null ) {
							if( B2BConfig.USE_LeftMenu() == false)
								return;

							if( B2BConfig.USE_LeftMenuAsExit() ) {
								mBaseFragment.onBackPressed();
								return;
							}

							mBaseFragment.onClickActionBarMenu(true);
							dismissMenu();
						
							if( mActionBarMenu != null && mActionBarMenu.isButtonSelected() )
								 mActionBarMenu.onButtonSelectDisable();
						
							// A new action menu is built and configured here, but the popup shown
							// 100 ms later is the file menu. The negative offset lays the file
							// menu over the button.
							mActionBarMenu = getActionBarMenu( view );
							mActionBarMenu.setOnDismissListener( mActionBarMenuDismissListener );		    
							mActionBarMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		    
							mActionBarMenu.setOutsideTouchable(true);
		
						 	setActionbarFileListView();
						 	
						 	new Handler().postDelayed( new Runnable() {
								@Override
								public void run() {
									mFileMenuPopupWindow.showAsDropDown( view, 0, -view.getHeight() );
								}
							},100L );
						}
						else if( id == R.id.actionbar_user_menu )
						{
							mBaseFragment.onClickActionBarMenu(true);

							if(B2BConfig.USE_UserOptionMenu())
							{
								dismissMenu();
							
								if( mActionBarMenu != null && mActionBarMenu.isButtonSelected() )
									 mActionBarMenu.onButtonSelectDisable();
							
								mActionBarMenu = getActionBarMenu( view );
								mActionBarMenu.setOnDismissListener( mActionBarMenuDismissListener );		    
								mActionBarMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		    
								mActionBarMenu.setOutsideTouchable(true);
						    	
								if (mCommonEditActionbar!=null)
									mActionBarMenu = mCommonEditActionbar.createActionBarMenu(view);
								else
									mActionBarMenu.setMenuType( ActionBarItem.USER_OPTION_MENU, view );
								setActionbarUserOptionMenu();
								runActionBarMenu();
							}
						}
						else 	{
						
							mBaseFragment.onClickActionBarMenu(true);
							PhBaseActionBar.this.onCreateActionPopup( view );
						}
					}
				}
				
				if(B2BConfig.USE_UserInteraction_Notification()) 
	    		{
	    			B2BConfig.notifyUserInteraction();
	    		}
			}
					
	    };
	    
	    /**
	     * Runs onChangeActionbar with the clicked view's id under the popup lock.
	     */
	    protected final OnClickListener mActionBarChangeListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				synchronized( mPopupShowLock ) {
					onChangeActionbar( id );
				}
			}
		};
	    
	    /**
	     * Ignored while the bar is not VISIBLE. Because onToolbar returns true in this class, a
	     * dismiss is always posted to the clicked view 50 ms later.
	     */
	    protected final OnClickListener mActionToolbarListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if( getVisibility() == View.VISIBLE ) {
				
					int id = v.getId();
					
					synchronized( mPopupShowLock ) {
					
						if( onToolbar( id ) ) {
							v.postDelayed( mDismissRunnable, getDismissShortDelay() );
						}
					}
				}
			}
		};
		
	    protected final OnClickListener mActionBarMenuListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				synchronized( mPopupShowLock ) {
					onActionMenu( view );
				}
			}
		};
	    
	    /**
	     * Hides the bar with the slide animation through setVisibility(GONE), then closes any menu
	     * 50 ms later.
	     */
	    private final OnClickListener mActionbarFullViewListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				synchronized( mPopupShowLock ) {
					mBaseFragment.onClickActionBarMenu(true);
					PhBaseActionBar.this.setVisibility( View.GONE );
					v.postDelayed( mDismissRunnable, getDismissShortDelay() );
				}
			}	    	
	    };
	    
	    /**
	     * Runs onFind under the popup lock.
	     */
	    private final OnClickListener mActionbarFindListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				synchronized( mPopupShowLock ) {
					onFind( v );
				}
			}	    	
	    };
	    /**
	     * 200 ms before switching to the find bar, and 50 ms before closing menus after toolbar
	     * and full-view taps.
	     */
	    private int getDelayTime() {
			return 200;
		}
	    
	    private int getDismissShortDelay() {
			return 50;
		}
    
	    
	    
		/**
		 * Copies the window's display density into the resource display metrics before the
		 * dimension is read, so the popup width is converted to pixels at that density. The height
		 * fills the parent. A focusable popup with a non-null background can be closed by touching
		 * outside it.
		 */
		private void intiActionbarFileButton(){
			
		    DisplayMetrics displaymetrics = new DisplayMetrics();
	        mBaseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	        float tmp = displaymetrics.density;
	        citrix.android.app.Activity.getResources(mBaseActivity).getDisplayMetrics().density = tmp;
		
			int nPopupWindowWidth = citrix.android.app.Activity.getResources(mBaseActivity).getDimensionPixelSize(R.dimen.actionbar_file_sliding_menu_width);
			
			mFileMenuPopupView 	  = mBaseActivity.getLayoutInflater().inflate( R.layout.actionbar_file_popupwindow,null );
			
			mFileMenuPopupWindow = new PopupWindow(mFileMenuPopupView, nPopupWindowWidth, ViewGroup.LayoutParams.MATCH_PARENT ); 
			mFileMenuPopupWindow.setOutsideTouchable(true);
			mFileMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable(citrix.android.app.Activity.getResources(mBaseActivity), (Bitmap)null));
			mFileMenuPopupWindow.setFocusable(true);
			mFileMenuPopupWindow.setAnimationStyle(R.style.sliding_animation); 
		}

		/**
		 * Builds three parallel lists (icon, label, enabled) that must stay index-aligned. Each
		 * row added pushes onto all three, and the click handler reads the enabled list by
		 * position. Row 0 is always added. The last (close) row is always added, after the custom
		 * left-menu items when that flag is on.
		 */
		protected void setActionbarFileListView(){
			
			ArrayList<Integer> arrCMResTotal = new ArrayList<Integer>();
			ArrayList<String> arrString = new ArrayList<String>();
			final ArrayList<Boolean> arrBool = new ArrayList<Boolean>();

			if(mDocType==7||mDocType==0||B2BConfig.isViewerApp()){
				for( int i = 0; i < mCmViewerFileMenu.length; i++ ){
					if( i == 0 ){
						arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[i][1]));
						arrCMResTotal.add(mCmViewerFileMenu[i][0]);
						arrBool.add(true);
					}
					else if( i == 1 && B2BConfig.USE_SaveAsMenu() ){
						// In the viewer table, save-as appears only when both the save-as and
						// RTF-save flags are on and the document type is 7.
						if(B2BConfig.USE_SaveRTF() && mDocType==7){
							arrString.add(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[i][1]));
							arrCMResTotal.add(mCmViewerFileMenu[i][0]);
							arrBool.add(true);
						}
					}
					else if(i == 2 && B2BConfig.USE_SendDocument() ) {
						// Under one company build, a password-protected type 2 document gets no
						// send row.
						if (B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE == B2BConfig.COMPANY && mDocType == 2 && mBaseFragment.getDocInfo().isPassword()) {
							// password-protected document: no send menu item
						}
						else {
							arrString.add(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[i][1]));
							arrCMResTotal.add(mCmViewerFileMenu[i][0]);
							arrBool.add(checkPopoverItemEnable(326));
						}
					}
					else if ( i == 3 && CMModelDefine.B.USE_PRINT() ) {
						arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[i][1]));
						arrCMResTotal.add(mCmViewerFileMenu[i][0]);
						arrBool.add(checkPopoverItemEnable(81));
					}
					else if( i == 4 && B2BConfig.USE_InfoMenu() ){
						arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[i][1]));
						arrCMResTotal.add(mCmViewerFileMenu[i][0]);
						arrBool.add(true);
					}
					else if( i == 5 ){
						if(B2BConfig.USE_CustomMoreMenuLeft()){
							addUserCustomMenu(arrString, arrCMResTotal, arrBool);
						}
						arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[i][1]));
						arrCMResTotal.add(mCmViewerFileMenu[i][0]);
						arrBool.add(true);
					}
				}
			}else{
				for( int i = 0; i < mCmDocumentFileMenu.length; i++ ){
					if( i == 0 ){
						arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[i][1]));
						arrCMResTotal.add(mCmDocumentFileMenu[i][0]);
						arrBool.add(true);
					}
					else if( i == 1
							&&B2BConfig.USE_SaveMenu()
							&& CMModelDefine.B.HAS_EDITOR() ){
						// Extension types 30, 31 and 32 get no save, export or print rows, even
						// when the flags allow them.
						if( mDocExtType == 30 ||
								mDocExtType == 31 ||
								mDocExtType == 32 ){
						}
						else{
							// The save row's label changes under two build configurations. The
							// click handler checks these alternate labels too, so they still map
							// to 1.
							if (B2BConfig.isBlackBerryApp() && B2BConfig.isSaveBack() == true) {
								arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(R.string.dm_save_back));
							}
							else if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY){
								arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(R.string.IDS_RBN_HOME_UPLOAD));
							}
							else{
								arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[i][1]));
							}
							arrCMResTotal.add(mCmDocumentFileMenu[i][0]);
							
							// Save is enabled when both memory save and memory open are
							// configured, or when checkPopoverItemEnable(1) allows it.
							boolean bEnabled = (B2BConfig.USE_MemorySave() && B2BConfig.USE_MemoryOpen())
									|| checkPopoverItemEnable(1);
							arrBool.add(bEnabled);
						}
					}
					else if( i == 2
							&&B2BConfig.USE_SaveAsMenu()
							&& CMModelDefine.B.HAS_EDITOR() ){
						arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[i][1]));
						arrCMResTotal.add(mCmDocumentFileMenu[i][0]);
						arrBool.add(checkPopoverItemEnable(3));
					}
					else if( i == 3
							&&B2BConfig.USE_ExportPdfMenu()
							&& CMModelDefine.B.HAS_EDITOR() ){
						if( mDocExtType == 30 ||
								mDocExtType == 31 ||
								mDocExtType == 32 ){
						}
						else{
							arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[i][1]));
							arrCMResTotal.add(mCmDocumentFileMenu[i][0]);
							arrBool.add(checkPopoverItemEnable(2));
						}
					}
					else if( i == 4&&B2BConfig.USE_SendDocument() ){
						boolean bEnabled = true;
						if(B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE == B2BConfig.COMPANY) {
							if (mDocType == 2 && mBaseFragment.getDocInfo().isPassword())
								bEnabled = false;
						}	
						if(bEnabled) {
							arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[i][1]));
							arrCMResTotal.add(mCmDocumentFileMenu[i][0]);
							boolean blackberry_status = true;							
							// Under one build, the send row is shown but disabled when no sharing
							// services are listed.
							if (B2BConfig.isBlackBerryApp() && (B2BConfig.getServiceListCount(mBaseActivity) < 1)) {
								blackberry_status = false;
							} else {
								blackberry_status = checkPopoverItemEnable(326);
							}
							arrBool.add(blackberry_status);
						}
					}
					else if ( i == 5
							&& CMModelDefine.B.USE_PRINT() ){
						if( mDocExtType == 30 ||
								mDocExtType == 31 ||
								mDocExtType == 32 ){
						}
						else{
							arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[i][1]));
							arrCMResTotal.add(mCmDocumentFileMenu[i][0]);
							arrBool.add(checkPopoverItemEnable(81));
						}
					}
					else if( i == 6 
							&&B2BConfig.USE_InfoMenu() ){
						arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[i][1]));
						arrCMResTotal.add(mCmDocumentFileMenu[i][0]);
						arrBool.add(true);
					}
					else if( i == 7 ){
						if(B2BConfig.USE_CustomMoreMenuLeft()){
							addUserCustomMenu(arrString, arrCMResTotal, arrBool);
						}
						arrString.add ( citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[i][1]));
						arrCMResTotal.add(mCmDocumentFileMenu[i][0]);
						arrBool.add(true);
					}
				}
			}

		   	mFileMenuListView = ( ListView) citrix.android.view.View.findViewById(mFileMenuPopupView, R.id.actionbar_file_listview);
		   	
			mFileMenuListView.setDivider( new ColorDrawable(Color.TRANSPARENT));
			mFileMenuListView.setDividerHeight(0);
			mFileMenuListView.setFadingEdgeLength(0);
			
			// Document type 2 moves focus back to the fragment's view before the popup opens.
			if( mDocType == 2 )
				mBaseFragment.getView().requestFocus();
			
			
			ActionbarFileMenuAdapter adapter = new ActionbarFileMenuAdapter( mBaseActivity, arrCMResTotal, arrString, arrBool);
			mFileMenuListView.setAdapter(adapter);

			// Rows are matched by label text, not position, so skipped optional rows do not shift
			// the mapping. A disabled row returns before the popup closes. A custom item whose
			// name matches a built-in label is taken by the built-in branch, since those are
			// checked first.
			if( mDocType == 7 || mDocType == 0 )
			{
				mFileMenuListView.setOnItemClickListener( new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View itemview, int position, long id ) {
						String itemName = mFileMenuListView.getItemAtPosition(position).toString();
						if(!arrBool.get(position)){
							return;
						}
						if(mFileMenuPopupWindow != null)
							mFileMenuPopupWindow.dismiss();
						
						// In the viewer handler, save-as sends 3 only for document type 7. Send,
						// print and info send 326, 81 and 87, and close goes back.
						if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[1][1]) ) ){
							if(mDocType==7){
								onSlidingMenu(3);
							}
						}
						else if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[2][1]) ) ){
							onSlidingMenu(326);
						}
						else if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[3][1]) ) ){
							onSlidingMenu(81);
						}
						else if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[4][1]) ) ){
							onSlidingMenu(87);
						}
						else if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmViewerFileMenu[5][1]) ) ){
							mBaseFragment.onBackPressed();
						}
						else {
							if(B2BConfig.USE_CustomMoreMenuLeft()){
							addUserCustomMenuOnClick(itemName);
							}	

						}

					}
				});
			}
			else
			{
				mFileMenuListView.setOnItemClickListener( new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View itemview, int position, long id ) {
						String itemName = mFileMenuListView.getItemAtPosition(position).toString();
						if(!arrBool.get(position)){
							return;
						}
						if(mFileMenuPopupWindow != null)
							mFileMenuPopupWindow.dismiss();

						// The standard save label and both alternate save labels all send 1.
						if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[1][1]) ) 
							||	itemName.equals( citrix.android.app.Activity.getResources(mBaseActivity).getString(R.string.dm_save_back) )
							|| 	itemName.equals( citrix.android.app.Activity.getResources(mBaseActivity).getString(R.string.IDS_RBN_HOME_UPLOAD) )) {
							onSlidingMenu(1);
						}
						else if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[2][1]) ) )
						{
							onSlidingMenu(3);
						}
						else if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[3][1]) ) )
						{
							onSlidingMenu(2);
						}
						else if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[4][1]) ) ){
							onSlidingMenu(326);
						}
						else if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[5][1]) ) ){
							onSlidingMenu(81);
						}
						else if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[6][1]) ) ){
							onSlidingMenu(87);
						}											
						else if( itemName.equalsIgnoreCase(citrix.android.app.Activity.getResources(mBaseActivity).getString(mCmDocumentFileMenu[7][1]) ) ){
							// Leaving while in multi-select first clears the engine's
							// multi-selection and resets the action mode, so the fragment is back
							// in normal mode before back is handled.
							if( mBaseFragment.getActionMode() == PhActionMode.MULTI_SELECT )
							{
								ShapeAPI.getInstance().setMultiSelection( false );
								mBaseFragment.setActionMode( PhActionMode.NORMAL );
							}
							mBaseFragment.onBackPressed();
						}					
						else {
							if(B2BConfig.USE_CustomMoreMenuLeft()){
								addUserCustomMenuOnClick(itemName);
							}	
						}
					}
		    			});
			}
		}
    	    /**
    	     * Passes the file-menu id to the fragment as an action bar event.
    	     */
    	    protected void onSlidingMenu(int id){
    	    	mBaseFragment.onActionBarEvent( id );
    	    }
    	    
     	   /**
     	    * A null list adds nothing. Each custom entry is added as an enabled row, using its
     	    * name as the label.
     	    */
     	   protected void addUserCustomMenu(ArrayList<String> arrString, ArrayList<Integer> arrCMResTotal, ArrayList<Boolean> arrBool)
    	   {
		   	ArrayList<CustomMenuLeftInfo> menuList = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenuLeft.getMenuList();
		    if(menuList == null) return;
		    for(CustomMenuLeftInfo info : menuList) {
		    	arrString.add(info.getMenuName());
		    	arrCMResTotal.add(info.getResId());
		    	arrBool.add(true);
		    }		
    	   }
    	   
    	   /**
    	    * Matches the name ignoring case, and calls the SDK for the first match only.
    	    */
    	   protected void addUserCustomMenuOnClick(String itemName)
    	   {
		   	ArrayList<CustomMenuLeftInfo> menuList = InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenuLeft.getMenuList();
		    if(menuList == null) return;
		    for(CustomMenuLeftInfo info : menuList) {
		    	if(itemName.equalsIgnoreCase(info.getMenuName())) {
		    		InterfaceManager.getInstance().getSdkInterface().mIUserCustomMenuLeft.onClickMenu(mBaseActivity, info.getMenuName());		    		
		    		break;
		    	}
		    }		
    	   }
    	   
    	   /**
    	    * Does nothing when no common edit bar is set.
    	    */
    	   public void cancelSwitchToast(){
		   if(mCommonEditActionbar!=null){
			   mCommonEditActionbar.mSwitchToast.cancel();
		   }
    	   }
		/**Custom UI*/
			public void setCustomUI(LinearLayout layoutActionBar, LinearLayout viewAB){
				CustomizingAPI customizingAPI = CustomizingAPI.getInstance();
				
				// Background Image [ Common ]
				mIbViewLeftMenu.setBackground(customizingAPI.getCustomButtonBackgroundColorSelector(false));
				mIbViewRightMenu.setBackground(customizingAPI.getCustomButtonBackgroundColorSelector(false));
	   
				mIbFind.setBackground(customizingAPI.getCustomButtonBackgroundColorSelector(false));
				mIbFreeWrite.setBackground(customizingAPI.getCustomButtonBackgroundColorSelector(false));
				mIbFullView.setBackground(customizingAPI.getCustomButtonBackgroundColorSelector(false));
				mIbProperty.setBackground(customizingAPI.getCustomButtonBackgroundColorSelector(false));
				
				mIbUndo.setBackground(customizingAPI.getCustomButtonBackgroundColorSelector(false));
				mIbRedo.setBackground(customizingAPI.getCustomButtonBackgroundColorSelector(false));
	   
			   //ActionBar Color
			   mTvViewTitle.setTextColor(Color.parseColor(customizingAPI.getActionbarFontColor()));			   
			   mLlUndoRedo.setBackgroundColor(Color.parseColor(customizingAPI.getActionbarBackgroundColor()));
			   mLlActionBar.setBackgroundColor(Color.parseColor(customizingAPI.getActionbarBackgroundColor()));
	   
			   mRlViewActionBar.setBackgroundColor(Color.parseColor(customizingAPI.getActionbarBackgroundColor()));
			   layoutActionBar.setBackgroundColor(Color.parseColor(customizingAPI.getActionbarBackgroundColor()));
			   viewAB.setBackgroundColor(Color.parseColor(customizingAPI.getActionbarBackgroundColor()));
	   
			   
			   if(customizingAPI.getIconTheme() == ICON_THEME.WHITE){
				   
				   //Actionbar Icon
				   mIbViewRightMenu.setImageResource(R.drawable.title_ico_menu_selector_whitetheme);		   
				   mIbFind.setImageResource(R.drawable.actionbar_ico_find_selector_common_whitetheme);
				   mIbFreeWrite.setImageResource(R.drawable.toolbar_freewrite_whitetheme);		  	  
				   mIbFullView.setImageResource(R.drawable.title_ico_full_whitetheme);				   
				   mIbProperty.setImageResource(R.drawable.actionbar_property_whitetheme);
				   mIbUndo.setImageResource(R.drawable.actionbar_undo_whitetheme);
				   mIbRedo.setImageResource(R.drawable.actionbar_redo_whitetheme);
			   }
		}
		public void closeFileMenuPopup() {
			
			if( mFileMenuPopupWindow != null)
				mFileMenuPopupWindow.dismiss();
		}
		
		/**
		 * Base defaults: 0 for the edit state, and false for both button queries.
		 */
		public int getOnEdit()
		{
			return 0;
		}
		
		@Override
		public boolean isBtnEnabled()
		{
			return false;
		}
		
		@Override
		public boolean isBtnSelected()
		{
			return false;
		}
}
