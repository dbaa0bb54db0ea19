/*
 * Builds the action bars for each document editor or viewer. Each document-type constructor first
 * calls the parent constructor and then fills the inherited main, find and move bar fields. It
 * also adds an optional free-write, free-draw or annotation toolbar, mostly through protected
 * factory methods that subclasses can override. The activity constructors instead go through the
 * setCommonInstance overrides, which install a title edit bar with its listener. Toolbar,
 * orientation, locale, command and hide events deal with the free-draw and annotation toolbars
 * here and then usually fall through to the parent class. Which fields stay null depends on the
 * constructor used, so most handlers test for null first.
 */
package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.privenex.base.BaseListActivity;
import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.hwp.HwpEditActionBar;
import com.privenex.document.hwp.HwpEditorFragment;
import com.privenex.document.pdf.PdfEditActionBar;
import com.privenex.document.pdf.PdfEditorFragment;
import com.privenex.document.pdf.PdfFindActionBar;
import com.privenex.document.pdf.PdfMoveActionBar;
import com.privenex.document.sheet.SheetEditActionBar;
import com.privenex.document.sheet.SheetFindActionBar;
import com.privenex.document.sheet.SheetFreeDrawToolBar;
import com.privenex.document.sheet.SheetFreeWriteToolBar;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.sheet.functions.SheetMoveActionBar;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.document.slide.SlideEditActionBar;
import com.privenex.document.slide.SlideFindActionBar;
import com.privenex.document.slide.SlideFreeDrawToolBar;
import com.privenex.document.slide.SlideFreeWriteToolBar;
import com.privenex.document.slide.SlideMoveActionBar;
import com.privenex.document.viewer.ImageViewerActionBar;
import com.privenex.document.viewer.ImageViewerFragment;
import com.privenex.document.viewer.RtfViewerActionBar;
import com.privenex.document.viewer.RtfViewerFragment;
import com.privenex.document.word.WordEditActionBar;
import com.privenex.document.word.WordEditorFragment;
import com.privenex.document.word.WordFindActionBar;
import com.privenex.document.word.WordMoveActionBar;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.ole.OleViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;
import com.privenex.sdk.UIMenu;

public class PhEditActionBar extends PhViewActionBar implements PhEditActionBarFunction
{
	/**
	 * Set only by the PDF constructor, so it is null for every other host.
	 */
	private PhAnnotationToolBar			mAnnotationToolBar;
	/**
	 * Set by the Word, slide, sheet and HWP constructors and null for all others; callers such as
	 * IsFreeDrawShowing rely on that null.
	 */
	private PhFreeDrawToolBar				mFreeDrawToolBar;	
	
	public PhEditActionBar(WordEditorFragment fragment, String strFileName)
	{
		// The factory calls below run inside a constructor, so an override in a subclass runs
		// before that subclass's own fields are initialized and must not depend on them.
		super(fragment, strFileName);
		
		mBaseActionBar = getWordEditActionBar(fragment, strFileName);
		mFindActionBar = getWordFindActionBar(fragment);
		mFreeWriteToolBar = new PhFreeWriteToolBar(fragment);
		mFreeDrawToolBar = getPhFreeDrawToolBar(fragment);
		mMoveActionBar = new WordMoveActionBar(fragment);
	}
	
	public PhEditActionBar(PPTMainFragment fragment, String strFileName)
	{
		super(fragment, strFileName);
		
		mBaseActionBar = getSlideEditActionBar(fragment, strFileName);
		mFindActionBar = getSlideFindActionBar(fragment);
		mFreeWriteToolBar = getSlideFreeWriteToolBar(fragment);
		mFreeDrawToolBar = getSlideFreeDrawToolBar(fragment);
		mMoveActionBar = new SlideMoveActionBar(fragment);
	}
	
	public PhEditActionBar(SheetEditorFragment fragment, String strFileName)
	{
		super(fragment, strFileName);

		mBaseActionBar = getSheetEditActionBar(fragment, strFileName);
		mFindActionBar = getSheetFindActionBar(fragment);
		mFreeWriteToolBar = getSheetFreeWriteToolBar(fragment);
		mFreeDrawToolBar = getSheetFreeDrawToolBar(fragment);		
		mMoveActionBar = new SheetMoveActionBar(fragment);
	}
	
	/**
	 * Returns false for hosts that never create a free-draw toolbar, such as PDF,
	 * RTF, OLE and image.
	 */
	public boolean IsFreeDrawShowing()
	{
		return mFreeDrawToolBar != null && mFreeDrawToolBar.isShowing();
	}
	
	public PhEditActionBar(PdfEditorFragment fragment, String strFileName)
	{
		super(fragment, strFileName);
		// PDF gets an annotation toolbar in place of free-write and free-draw toolbars.
		mBaseActionBar = getPdfEditActionBar(fragment, strFileName);
		mFindActionBar = getPdfFindActionBar(fragment);
		mAnnotationToolBar = getPhAnnotationToolBar(fragment);		
		mMoveActionBar = new PdfMoveActionBar(fragment);
	}
	
	public PhEditActionBar(HwpEditorFragment fragment, String strFileName)
	{
		super(fragment, strFileName);
		
		mBaseActionBar =  getHwpEditActionBar(fragment, strFileName);
		// HWP reuses the Word find and move bars and has no free-write toolbar.
		mFindActionBar = getWordFindActionBar(fragment);
		mFreeDrawToolBar = getPhFreeDrawToolBar(fragment);
		mMoveActionBar = new WordMoveActionBar(fragment);
	}
	
	public PhEditActionBar(RtfViewerFragment fragment, String strFileName)
	{
		super(fragment, strFileName);
		
		mBaseActionBar =  getRtfViewerActionBar(fragment, strFileName);
		mFindActionBar = getWordFindActionBar(fragment);
		mMoveActionBar = new WordMoveActionBar(fragment);
	}
	
	// OLE = RTF  ActionBar
	public PhEditActionBar(OleViewerFragment fragment, String strFileName)
	{
		super(fragment, strFileName);
		
		// Built directly rather than through getRtfViewerActionBar, so overriding that factory
		// does not change the OLE bar.
		mBaseActionBar =  new RtfViewerActionBar(fragment, this, strFileName);
		mFindActionBar = getWordFindActionBar(fragment);
		mMoveActionBar = new WordMoveActionBar(fragment);
	}
	
	public PhEditActionBar(ImageViewerFragment fragment, String strFileName)
	{
		super(fragment, strFileName);
		
		// No find bar is created here, so mFindActionBar is not assigned by this constructor, and
		// hideChild's find step depends on that field being null.
		mBaseActionBar = getImageViewerActionBar(fragment, strFileName);
		mMoveActionBar = new WordMoveActionBar(fragment);
	}
	
	public PhEditActionBar(DocumentFragment fragment, int type, String title) {
		super(fragment, title);
		// A generic document host gets only a plain base bar and a free-write toolbar; the type
		// argument is not read here.
		mBaseActionBar = new PhBaseActionBar(fragment, this, title);
		mFreeWriteToolBar = new PhFreeWriteToolBar(fragment);
	}
	
	public PhEditActionBar(CommonActivity baseActivity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type)
	{
		super(baseActivity, l, type);
	}
	
	public PhEditActionBar(BaseListActivity baseActivity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type)
	{
		super(baseActivity, l, type);
	}
	
	public PhEditActionBar(Activity activity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type)
	{
		super(activity, l, type);
	}
	
	public PhEditActionBar(CommonActivity baseActivity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type, GUIStyleInfo.StyleType styleType)
	{
		super(baseActivity, l, type, styleType);
	}
	
	public PhEditActionBar(Activity activity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type, GUIStyleInfo.StyleType styleType)
	{
		super(activity, l, type, styleType);
	}
	
	
	@Override
	protected void setCommonInstance(CommonActivity baseActivity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type)
	{
		// The main bar is replaced by a title edit bar, and the listener is attached through a
		// cast to that concrete class.
		mBaseActionBar = new PhTitleEditActionBar(baseActivity, type);
		((PhTitleEditActionBar)mBaseActionBar).setActionItemListener(l);
	}
	
	@Override
	protected void setCommonInstance(Activity activity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type)
	{
		mBaseActionBar = new PhTitleEditActionBar(activity, type);
		((PhTitleEditActionBar)mBaseActionBar).setActionItemListener(l);
	}
	
	@Override
	protected void setCommonInstance(CommonActivity baseActivity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type, GUIStyleInfo.StyleType styleType)
	{
		mBaseActionBar = new PhTitleEditActionBar(baseActivity, type, styleType);
		((PhTitleEditActionBar)mBaseActionBar).setActionItemListener(l);
	}
	
	@Override
	protected void setCommonInstance(Activity activity, PhTitleViewActionBar.ActionItemListener l, ActionBarDefine.ActionBarType type, GUIStyleInfo.StyleType styleType)
	{
		mBaseActionBar = new PhTitleEditActionBar(activity, type, styleType);
		((PhTitleEditActionBar)mBaseActionBar).setActionItemListener(l);
	}
	
	@Override
	public void onOrientationChanged(int orientation)
	{
		// Only ORIENTATION_LANDSCAPE counts as landscape; portrait and undefined both give false.
		boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? true : false;
		
		if( mAnnotationToolBar != null )
		{
			mAnnotationToolBar.changeToolbarHeight(true == isLandscape);
			// The annotation toolbar also closes its open child panel before re-laying out, which
			// the free-draw toolbar below does not do.
			mAnnotationToolBar.hideChild();
			mAnnotationToolBar.onScreenChanged();
		}
		
		if( mFreeDrawToolBar != null )
		{
			mFreeDrawToolBar.changeToolbarHeight(true == isLandscape);
			mFreeDrawToolBar.onScreenChanged();
		}
		// The parent's orientation handling runs only after both toolbars have been resized.
		super.onOrientationChanged(orientation);
	}
	
	@Override
	public void onToolbar(int nResId, boolean isDrawble)
	{
		// SDK hosts may take over the draw buttons
		if(( nResId == R.id.actionbar_draw1 || nResId == R.id.actionbar_draw2 ) 
				&& B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU )
		{
			SdkInterface SDKInterface = InterfaceManager.getInstance().getSdkInterface();
			if( 
					SDKInterface != null && 
					SDKInterface.mUIMenuClickListener != null && 
					SDKInterface.mUIMenuClickListener.onMenuClick( UIMenu.FREE_DRAW ) == true )
			{
				return;
			}
		}
		
		
		// draw1 drives the PDF annotation toolbar and returns early; if there is no annotation
		// toolbar it falls through to the parent handler.
		if( nResId == R.id.actionbar_draw1 )
		{
			if( mAnnotationToolBar != null )
			{
				// The surface-background event is sent before the toolbar is shown or hidden.
				mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);
					
				if( isDrawble )
				{
					// Show later, posted to this thread's looper
					new Handler().post(new Runnable() {
						@Override
						public void run()
						{
							if( mAnnotationToolBar != null )
								mAnnotationToolBar.show();
						}});
					
					if( mBaseFragment instanceof PdfEditorFragment )
					{
						// Turning on annotation drawing also switches the PDF fragment's
						// annotation display on if it is off.
						if( !((PdfEditorFragment)mBaseFragment).isShowAnnotation() )
							((PdfEditorFragment)mBaseFragment).OnAnnotationEvent();
					}
				}
				else
				{
					mAnnotationToolBar.hide();	
				}
				return;
			}
		}
		else if( nResId == R.id.actionbar_draw2 )
		{
			// draw2 drives the free-draw toolbar and, unlike draw1, always continues to the parent
			// handler afterwards.
			if( mFreeDrawToolBar != null )
			{
				// Asks for the soft keyboard to be hidden before the drawing toolbar changes.
				mBaseActivity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);
				
				if( isDrawble )
					mFreeDrawToolBar.show();
				else
					mFreeDrawToolBar.hide();
			}
		}
		super.onToolbar(nResId, isDrawble);
	}
	
	@Override
	public void onCommand(ActionBarDefine.ActionBarCmd nCommand, Object... param)
	{
		switch (nCommand)
		{
			case UPDATE_ANNO_PEN_MODE:
				// Expects an Integer in param[0], and the annotation toolbar exists only for the
				// PDF host, so this command is meant for PDF only.
				mAnnotationToolBar.updatePen((Integer) param[0]);
				break;
				
			case SET_SHEET_PROTECT_STATUS:
				// param[0] is a Boolean protect flag; true hides the free-draw toolbar, and the
				// command still goes to the parent either way.
				if( mFreeDrawToolBar != null && (Boolean)param[0])
					mFreeDrawToolBar.hide();
				
				super.onCommand(nCommand, param);
				break;
				
			case UPDATE_ACTIONBAR_MASTER:
				((SlideEditActionBar)mBaseActionBar).onExtCheckMasterMode();
				break;
				
			default:
				super.onCommand(nCommand, param);
				break;
		}
	}
	
	@Override
	public boolean isChildShowing()
	{
		// Free-draw is checked first, then annotation, then whatever the parent tracks.
		if( mFreeDrawToolBar != null && mFreeDrawToolBar.isShowing() )
			return true;
		
		if( mAnnotationToolBar != null && mAnnotationToolBar.isShowing() )
			return true;
		
		return super.isChildShowing();
	}
	
	@Override
	public void hideChild()
	{
		// The background event is sent on every call, even when nothing ends up hidden.
		mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);
		
		// Stops at the first toolbar whose hide returns true: free-draw, then annotation, then
		// find, then the parent.
		if( mFreeDrawToolBar != null && mFreeDrawToolBar.hide() )
			return;
		
		if( mAnnotationToolBar != null && mAnnotationToolBar.hide() )
			return;
		
		if( mFindActionBar != null && mFindActionBar.hide(false) )
		{
			// Closing the find bar clears the fragment's search listener and brings back the main
			// bar.
			mBaseFragment.setSearchListener(null);
			mBaseActionBar.show();
			return;
		}
		super.hideChild();
	}
	
	@Override
	public void onLocaleChanged(int nLocaleID)
	{
		// The parent updates first, then the free-draw toolbar takes the new locale.
		super.onLocaleChanged(nLocaleID);
		
		if( mFreeDrawToolBar != null )
			mFreeDrawToolBar.onLocaleChanged(nLocaleID);
	}
	
	public void changeFindReplaceMode()
	{
		if( mFreeWriteToolBar != null && mFreeWriteToolBar.isShowing() )
		{
			// The free-write toolbar hides with a 20 delay instead of 200, and 200 is set again
			// right after, so later hides keep the usual delay.
			mFreeWriteToolBar.setDelayTime(20);
			mFreeWriteToolBar.hide();
			mFreeWriteToolBar.setDelayTime(200);
		}
    	
		// The search listener is set before the find bar is shown; the cast below needs
		// mFindActionBar to be a PhReplaceActionBar and non-null, and the image host has no find
		// bar.
		mBaseFragment.setSearchListener(mFindActionBar);
		mFindActionBar.show(true, false);
		((PhReplaceActionBar)mFindActionBar).changeFindReplaceMode();
	}

	public int getOnEdit()
	{
		// Like showTitle and PhBaseActionBarFinalize, this casts the main bar to PhBaseActionBar
		// and fails if another type was installed.
		return ((PhBaseActionBar)mBaseActionBar).getOnEdit();
	}
	
	public void showTitle(boolean bShow)
	{
		((PhBaseActionBar)mBaseActionBar).showTitle(bShow);
	}
	
	public LinearLayout getToolbarFreeDraw()
	{
		// Only the PDF host creates an annotation toolbar, so this needs that host.
		return mAnnotationToolBar.getToolbarFreeDraw();
	}

	public void PhBaseActionBarFinalize()
	{
		((PhBaseActionBar)mBaseActionBar).onFinalize();
	}

	@Override
	public boolean isShowing()
	{
		// Looks only at the main bar, not at any child toolbar; isChildShowing covers those.
		return mBaseActionBar.isShowing();
	}
	
	@Override
	public PhBaseActionBar getMainActionBar()
	{
		return (PhBaseActionBar) mBaseActionBar;
	}
	
	
	
	/***********************************************************************************************************/
	/**********************  method replacement by a derived classes for document editor ************************/
	/***********************************************************************************************************/
	
	
	// create editor main actionbar
	protected WordEditActionBar getWordEditActionBar(WordEditorFragment fragment, String strFileName)
	{
		// Word constructor's main bar; the bar gets this object as its owner.
		return new WordEditActionBar(fragment, this, strFileName);
	}
	
	// create editor main actionbar
	protected SlideEditActionBar getSlideEditActionBar(PPTMainFragment fragment, String strFileName)
	{
		return new SlideEditActionBar(fragment, this, strFileName);
	}
	
	// create editor main actionbar
	protected SheetEditActionBar getSheetEditActionBar(SheetEditorFragment fragment, String strFileName)
	{
		return new SheetEditActionBar(fragment, this, strFileName);
	}
	
	// create editor main actionbar
	protected PdfEditActionBar getPdfEditActionBar(PdfEditorFragment fragment, String strFileName)
	{
		// PDF constructor's main bar.
		return new PdfEditActionBar(fragment, this, strFileName);
	}
	
	// create editor main actionbar
	protected HwpEditActionBar getHwpEditActionBar(HwpEditorFragment fragment, String strFileName)
	{
		// HWP constructor's main bar.
		return new HwpEditActionBar(fragment, this, strFileName);
	}
	
	// create viewer main actionbar
	protected RtfViewerActionBar getRtfViewerActionBar(RtfViewerFragment fragment, String strFileName)
	{
		// RTF constructor's main bar; the OLE constructor does not call this.
		return new RtfViewerActionBar(fragment, this, strFileName);
	}
	
	// create viewer main actionbar
	protected ImageViewerActionBar getImageViewerActionBar(ImageViewerFragment fragment, String strFileName)
	{
		// Image constructor's main bar.
		return new ImageViewerActionBar(fragment, this, strFileName);
	}
		

	
	/*********************************************************************************/
	
	// PDF : create pdf annotation toolbar
	protected PhAnnotationToolBar getPhAnnotationToolBar(PdfEditorFragment fragment)
	{
		// Called only by the PDF constructor.
		return new PhAnnotationToolBar(fragment);
	}
	
	// create word find actionbar
	protected WordFindActionBar getWordFindActionBar(EvBaseViewerFragment fragment)
	{
		// Takes the shared base fragment type so the Word, HWP, RTF and OLE constructors can all
		// use it.
		return new WordFindActionBar(fragment);
	}
	
	// create slide find actionbar
	protected SlideFindActionBar getSlideFindActionBar(PPTMainFragment fragment)
	{
		// Slide constructor's find bar.
		return new SlideFindActionBar(fragment);
	}
	
	// create sheet find actionbar
	protected SheetFindActionBar getSheetFindActionBar(SheetEditorFragment fragment)
	{
		// Sheet constructor's find bar.
		return new SheetFindActionBar(fragment);
	}
	
	// create pdf find actionbar
	protected PdfFindActionBar getPdfFindActionBar(PdfEditorFragment fragment)
	{
		// PDF constructor's find bar.
		return new PdfFindActionBar(fragment);
	}
	
	// create free draw toolbar 
	protected PhFreeDrawToolBar getPhFreeDrawToolBar(DocumentFragment fragment)
	{
		// Used by the Word and HWP constructors.
		return new PhFreeDrawToolBar(fragment);
	}
	
	// create free draw toolbar 
	protected PhFreeDrawToolBar getSlideFreeDrawToolBar(DocumentFragment fragment)
	{
		// Returns the slide subtype typed as PhFreeDrawToolBar so it fits the shared field.
		return new SlideFreeDrawToolBar(fragment);
	}
	
	// create free draw toolbar 
	protected PhFreeDrawToolBar getSheetFreeDrawToolBar(DocumentFragment fragment)
	{
		// Returns the sheet subtype typed as PhFreeDrawToolBar so it fits the shared field.
		return new SheetFreeDrawToolBar(fragment);
	}
	
	// create free write toolbar 
	protected PhFreeWriteToolBar getSlideFreeWriteToolBar(DocumentFragment fragment)
	{
		// Slide constructor's free-write toolbar; the Word and generic constructors create
		// PhFreeWriteToolBar directly instead.
		return new SlideFreeWriteToolBar(fragment);
	}
		
	// create free write toolbar 
	protected PhFreeWriteToolBar getSheetFreeWriteToolBar(DocumentFragment fragment)
	{
		// Sheet constructor's free-write toolbar.
		return new SheetFreeWriteToolBar(fragment);
	}
		
}
