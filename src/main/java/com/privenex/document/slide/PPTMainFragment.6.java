/*
 * Runs the slide editor's side panels: the slide thumbnail manager, the slide note editor, the
 * slide show and add-slide buttons, and the screen mode, smart guide and animation path toggles.
 * One SlideDragNDropAdapter backs both thumbnail lists, a horizontal list in portrait and a
 * vertical list in landscape. Each list method picks an item layout from the device orientation
 * and mPaperLandMode, binds the list for the current orientation, and aligns its 0-based selection
 * with the engine's 1-based nCurPage. Thumbnail drawing is left to the two requester handlers.
 * Note text is read from SlideAPI into mSlideNoteEditText and written back only when it has
 * changed.
 */
package com.privenex.document.slide;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.InsertOnlineVideoDialog;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.porting.B2BConfig;
import com.privenex.util.ImmManager;
import com.privenex.util.Utils;

/**
 * The fields below are shared by the list, note and toggle methods, and many methods use them
 * without null checks, so views and handlers must be assigned before those methods run.
 */
public class PPTMainFragment extends EvBaseEditorFragment
        implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener, BTKeypadEventController.onBTKeyListener,
        PhCommonEditActionBar.onChangeEditListener, PPTMainFunction, APIDef.VIDEO_STATUS, E.EV_MOVE_TYPE, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, EvListener.PptEditorListener
{
  // file open option
    public boolean mbPSlideMangeOpenOption;

    // slide manage
	protected boolean mbPSlideMangeOpen;
	/**
	 * Cleared whenever the slide manager open button is hidden.
	 */
	protected boolean mbWaitingPSlideManageShow;
	/**
	 * Shown and hidden only through onShowSlideManageOpenButton and onHideSlideManageOpenButton,
	 * which both null-check it.
	 */
	protected ImageButton mSlideManageOpenCloseBtn;
    private LinearLayout mPSlideManageLayout;
    /**
     * Portrait thumbnail list; it is cast to SlideDragNDropHorizontalListView whenever the
     * selection is set.
     */
    private HorizontalListView mPSlideList;
    private View mLSlideManage;
    /**
     * Landscape thumbnail list; it is cast to SlideDragNDropListView whenever the selection is
     * set.
     */
    private ListView mLSlideList;
    
	/**
	 * Single adapter for both lists; initResources swaps its item layout between normal slide
	 * items and slide master items.
	 */
	private SlideDragNDropAdapter mSlideDragNDropAdapter;
	/**
	 * Chooses whether a page's modified state is checked through master and layout indices or
	 * through the editor page number.
	 */
	private boolean mIsSlideMasterMode;
	
	   // slide note
    private View mSlideNote;
    private ExEditText mSlideNoteEditText;
    /**
     * Note text as last loaded from the engine; setSlideNoteString compares the edit field against
     * it to decide whether to write back.
     */
    private String mSlideNoteString;
    /**
     * Its isKeyboardInput flag is false only while the note text is set from code.
     */
    SlideNoteTextWatcher mSlideNoteTextWatcher;
    private TextView mSlideNoteTextView;
    
	/**
	 * Meaningful only in portrait, where onChangeScreenMode flips it; getContinuMode reports false
	 * in landscape whatever its value.
	 */
	private boolean mbContinueMode;
    /**
     * Set when the note is shown in landscape or hidden, instead of changing the screen mode at
     * once.
     */
    private boolean mbScreenModeUpdate;
    
	/**
	 * Current smart guide state, pushed to the engine and saved as a preference on every toggle.
	 */
	private boolean mbSmartGuides;
	/**
	 * True when animation paths are shown; the engine receives the inverse as a hide flag.
	 */
	private boolean mbSlideAniPath;
	
	// slide play button 
    private ImageView mSlideShowBtn_portrait;
    private ImageView mAddSlideBtn_portrait;
    private ImageView mSlideShowBtn_landscape;
    private ImageView mAddSlideBtn_landscape;
    
    // the listener for Slide Note animation 
	private Animation.AnimationListener mSlideNoteHideListener;
	
	/**
	 * Set when a modified page is refreshed while in slide master mode.
	 */
	private boolean mChangedInMasterMode;
    
	// paper orientation of the slides
	private boolean mPaperLandMode; // true: landscape paper, false: portrait paper
	
    /**
     * Thumbnail request handlers; pending requests are dropped when the landscape manager hides.
     */
    private MasterThumbnailHandler mMasterThumbnailRequester;
    private ThumbnailHandler mThumbnailRequester;
    private WeakRefPPTMainHandler mHandler;
    
    
    
    // slide manage buttons are disabled while the find bar is open
    public void resetSlideManageButtonEnable()
    {
        // Buttons are disabled only in FIND action mode. Only the visible buttons for the current
        // orientation change, so hidden buttons keep their previous enabled state.
        boolean bEnable = getActionMode() != PhBaseDefine.PhActionMode.FIND;
        
        if( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
        {
            if( mSlideShowBtn_portrait != null && mSlideShowBtn_portrait.getVisibility() == View.VISIBLE )
                mSlideShowBtn_portrait.setEnabled(bEnable);
            if( mAddSlideBtn_portrait != null && mAddSlideBtn_portrait.getVisibility() == View.VISIBLE )
                mAddSlideBtn_portrait.setEnabled(bEnable);
        }
        else
        {
            if( mSlideShowBtn_landscape != null && mSlideShowBtn_landscape.getVisibility() == View.VISIBLE )
                mSlideShowBtn_landscape.setEnabled(bEnable);
            if( mAddSlideBtn_landscape != null && mAddSlideBtn_landscape.getVisibility() == View.VISIBLE )
                mAddSlideBtn_landscape.setEnabled(bEnable);
        }
    }
    
    /**
     * Drops pending thumbnail requests for both the slide and master lists before hiding the view,
     * so no drawing is queued for it. The parent is then laid out again without it.
     */
    public void onHideLSlideManage()
    {
        mThumbnailRequester.removeAllMessage();
        mMasterThumbnailRequester.removeAllMessage();
        mLSlideManage.setVisibility(View.GONE);
        mLSlideManage.getParent().requestLayout();
        
        // Under one build configuration the portrait open flag is reset to the value given at file
        // open.
        if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
            mbPSlideMangeOpen = mbPSlideMangeOpenOption;
    }
    
    /**
     * Clears the waiting flag even when the button is null or already hidden. Returns true only
     * when the button was visible and is now gone.
     */
    public boolean onHideSlideManageOpenButton()
    {
        mbWaitingPSlideManageShow = false;
        if( mSlideManageOpenCloseBtn != null && mSlideManageOpenCloseBtn.getVisibility() == View.VISIBLE )
        {
            mSlideManageOpenCloseBtn.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
    
    /**
     * Returns true only when the button existed and was not already visible.
     */
    public boolean onShowSlideManageOpenButton()
    {
        if( mSlideManageOpenCloseBtn != null && mSlideManageOpenCloseBtn.getVisibility() != View.VISIBLE )
        {
            mSlideManageOpenCloseBtn.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
    
    private void onCreateSlideList()
    {
    	// create slide list
        
    	if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
        {
    		// Starts from an empty list, so the placeholders added below are the only items.
    		mSlideDragNDropAdapter.onListClear();
    		mSlideDragNDropAdapter.setSlideView(true);   // true : slide PPT type
            
    		// item layout resources
    		long jniHandle = 0;
    		if( mEvInterface != null )
    			jniHandle = mEvInterface.getJNIInterfaceHandleValue();

    		// The same four view IDs, in the same order, are passed by onUpdateSlideList.
    		int layoutItemId[] = new int[] {R.id.slide_listitem_view, R.id.slide_listitem_image, R.id.slide_listitem_pagenum, R.id.slide_listitem_ishidepage};

            // Layout choice: portrait with landscape paper uses slide_listitem, portrait with
            // portrait paper uses slide_listitem_paper_port, and landscape uses the matching _land
            // variants.
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_paper_port, layoutItemId);
            }
            else
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_land, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_land_paper_port, layoutItemId);
            }
    		
    		// one empty item per page
    		for(int i=0; i<mEvInterface.IGetConfig().nTotalPages; i++)
    			mSlideDragNDropAdapter.onAdd(new SlideDragNDropListItem(false, null));
    
    		
            // An orientation that is neither landscape nor portrait binds no list.
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                onUpdateSlideListForShow(mLSlideList);
            else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
                onUpdateSlideListForShow(mPSlideList);
        }	
    }
    
    /**
     * Unlike onCreateSlideList, keeps the existing items. It only reapplies the item layout, for
     * example after an orientation or paper change, refreshes the views and restores the
     * selection.
     */
    private void onUpdateSlideList()
    {
    	
        if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
        {
    		long jniHandle = 0;
    		if( mEvInterface != null )
    			jniHandle = mEvInterface.getJNIInterfaceHandleValue();

            int layoutItemId[] = new int[] {R.id.slide_listitem_view, R.id.slide_listitem_image, R.id.slide_listitem_pagenum, R.id.slide_listitem_ishidepage};
            
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_paper_port, layoutItemId);
            }
            else
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_land, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_land_paper_port, layoutItemId);
            }
            
            mSlideDragNDropAdapter.notifyDataSetChanged();

            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
            {
                if( mLSlideList instanceof SlideDragNDropListView )
                {
                    // An adapter is attached only when the list has none, so an already bound list
                    // keeps its adapter.
                    if(mLSlideList.getAdapter() == null)
                        mLSlideList.setAdapter(mSlideDragNDropAdapter);
                    ((SlideDragNDropListView)mLSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
                }
            }
            else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                if( mPSlideList instanceof HorizontalListView )
                {
                    // HorizontalListView exposes its adapter as the mAdapter field rather than
                    // through getAdapter.
                    if(mPSlideList.mAdapter == null)
                        mPSlideList.setAdapter(mSlideDragNDropAdapter);
                    ((SlideDragNDropHorizontalListView)mPSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
                }
            }
        }
    }
    
    
    /**
     * Master variant of onUpdateSlideList. Its five view IDs include a layout view and layout
     * image and leave out the hidden-page marker.
     */
    private void onUpdateSlideMasterList()
    {
    	
        if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
        {
    		long jniHandle = 0;
    		if( mEvInterface != null )
    			jniHandle = mEvInterface.getJNIInterfaceHandleValue();

            int layoutItemId[] = new int[] {R.id.slide_listitem_master_view, R.id.slide_listitem_master_layout_view,
                                            R.id.slide_listitem_image, R.id.slide_listitem_layoutimage, R.id.slide_listitem_pagenum };
            
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slidemaster_listitem, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slidemaster_listitem_paper_port, layoutItemId);
            }
            else
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slidemaster_listitem_land, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slidemaster_listitem_land_paper_port, layoutItemId);
            }
            
            mSlideDragNDropAdapter.notifyDataSetChanged();

            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
            {
                if( mLSlideList instanceof SlideDragNDropListView )
                {
                    if(mLSlideList.getAdapter() == null)
                        mLSlideList.setAdapter(mSlideDragNDropAdapter);
                    ((SlideDragNDropListView)mLSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
                }
            }
            else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                if( mPSlideList instanceof HorizontalListView )
                {
                    if(mPSlideList.mAdapter == null)
                        mPSlideList.setAdapter(mSlideDragNDropAdapter);
                    ((SlideDragNDropHorizontalListView)mPSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
                }
            }
        }
    }
    
    /**
     * Returns quietly when the list, adapter, engine interface or handler is missing. Otherwise it
     * selects the engine's current page (nCurPage 3 becomes position 2), queues a thumbnail
     * request, and always attaches the adapter.
     */
    private void onUpdateSlideListForShow(AdapterView<ListAdapter> listView)
    {
    	if( listView == null ||  mSlideDragNDropAdapter == null || mEvInterface == null || mHandler == null )
    		return;
    	
    	if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
        {
           mSlideDragNDropAdapter.setSelectedPosition(mEvInterface.IGetConfig().nCurPage-1, false);
           
           
           mThumbnailRequester.setDrawAllThumbnail(false);
           mThumbnailRequester.request(250);
           
           listView.setAdapter(mSlideDragNDropAdapter);
           
           // Picks the selection call by list type; a HorizontalListView is assumed to be the
           // drag-and-drop subclass.
           if( listView instanceof SlideDragNDropListView )
                ((SlideDragNDropListView)listView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
           else if( listView instanceof HorizontalListView )
                ((SlideDragNDropHorizontalListView)listView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
        }
    }
    
    // attaches the slide master list to the given view
    private void onUpdateSlideMasterList(AdapterView<ListAdapter> listView)
    {
        // Same guards as onUpdateSlideListForShow, but no thumbnail request is made here.
        if( listView == null ||  mSlideDragNDropAdapter == null || mEvInterface == null || mHandler == null )
            return;
        
        if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
        {
           // Reapplies the adapter's own selection instead of taking it from the engine page, so
           // the master list keeps its position.
           mSlideDragNDropAdapter.setSelectedPosition(mSlideDragNDropAdapter.getSelectedPosition(), false);

           listView.setAdapter(mSlideDragNDropAdapter);
           
           if( listView instanceof SlideDragNDropListView )
                ((SlideDragNDropListView)listView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
           else if( listView instanceof HorizontalListView )
                ((SlideDragNDropHorizontalListView)listView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
        }
    }
    
    
    // for slide manage
    private void onUpdateSlideListForMovePage()
    {
    	// refresh the slide note text
    	if( mSlideNote.getVisibility() == View.VISIBLE )
    		getSlideNoteString();
    	
    	if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
    	{
    		// Turns the 0-based selection into a page number. For example, position 4 becomes 5,
    		// and if the engine is also on page 5 and that page is unmodified, nothing is updated.
    		int nSeletedPosition = mSlideDragNDropAdapter.getSelectedPosition() + 1;
    		int nCurPageIndex = mEvInterface.IGetConfig().nCurPage;
    		
    		if( nSeletedPosition == nCurPageIndex )
    		{
    			// In master mode, modification is checked for the page's master and layout
    			// indices, not for the page itself.
    			if( mIsSlideMasterMode )
    			{
    				// nothing to update when the page is unchanged
    				if( !mEvInterface.IIsMasterLayoutPageModified(getMasterIndex(nCurPageIndex -1), getMasterLayoutIndex(nCurPageIndex-1)) )
    					return;
    			}
    			else
    				if( !mEvInterface.IPageModified_Editor(nCurPageIndex))
    					return;
    		}
    		
    		// Runs when the page changed or the current page was modified, moving the selection to
    		// the engine's page.
    		mSlideDragNDropAdapter.setSelectedPosition(nCurPageIndex -1, true);
    		if( mLSlideManage.getVisibility() == View.VISIBLE )
    			((SlideDragNDropListView)mLSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
    		if( mPSlideManageLayout.getVisibility() == View.VISIBLE )
    		{
    			// The portrait selection is posted to the list's message queue and applied later
    			// on the UI thread, not immediately.
    			mPSlideList.post(new Runnable() {
					
					@Override
					public void run() {
						((SlideDragNDropHorizontalListView)mPSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
					}
				});
    		}
    		
    		// A changed but unmodified page only moves the selection. A modified page also sets
    		// the master flag and rebuilds the master list, or in normal mode redraws the
    		// thumbnails.
    		if( mIsSlideMasterMode )
    		{
    			// refresh only when the page was modified
    			if( mEvInterface.IIsMasterLayoutPageModified(getMasterIndex(nCurPageIndex -1), getMasterLayoutIndex(nCurPageIndex-1)) )
    			{
    				mChangedInMasterMode = true;
    				updateSlideMasterList();
    			}
    		}
    		else
    		{
		    	if( mEvInterface.IPageModified_Editor(nCurPageIndex))
		    	{
			    	mThumbnailRequester.setDrawAllThumbnail(false);
			    	mThumbnailRequester.request(0);
		    	}
    		}
    	}
    }
    
    // for slide note 
    private void getSlideNoteString()
    {
        // Engine note text for index 0 replaces the stored baseline each time this runs.
        mSlideNoteString = SlideAPI.getInstance().getSlideNoteString(0);

        int nInputType = mSlideNoteEditText.getInputType();
        mSlideNoteEditText.setInputType(nInputType | EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE );
        // The watcher flag is lowered around setText and restored right after, so only this
        // programmatic set runs with it false.
        mSlideNoteTextWatcher.isKeyboardInput = false;
        
        // Notes over 3000 characters are cut to 3000. In view mode "..." is appended, so a
        // 3500-character note is shown as 3003 characters.
        if(mSlideNoteString != null && mSlideNoteString.length() > 3000)
        {
            mSlideNoteString = mSlideNoteString.substring(0, 3000);
            if(isViewMode())
            	mSlideNoteString += "...";
        }
        
        mSlideNoteEditText.setText(mSlideNoteString);
        mSlideNoteTextWatcher.isKeyboardInput = true;
        // move the cursor to the end
        if( !TextUtils.isEmpty(mSlideNoteString))
        	mSlideNoteEditText.setSelection(mSlideNoteEditText.getText().length());
    } 
    
    // passes the note to the engine when it was changed
    private void setSlideNoteString()
    {
    	// A null baseline counts as empty, so an empty field on a page with no note sends nothing
    	// to the engine.
    	String str = mSlideNoteEditText.getText().toString();
    	if( mSlideNoteString == null )
    		mSlideNoteString = "";
    	
    	// modify check
    	if(mSlideNoteString.compareTo(str) != 0)
    	     SlideAPI.getInstance().setSlideNoteString(str);
    	
    	// move the cursor to the end
    	if( !TextUtils.isEmpty(str))
            mSlideNoteEditText.setSelection(str.length());
    }
    
    
    
    private void decideSlideNoteEditable()
    {
        if(!this.isViewMode())
        {
            // In edit mode the stored text is set under a length filter, the edit input type flags
            // are added, and the emoji filter is installed.
            mSlideNoteEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3001)});
            if(mSlideNoteString != null)
            	mSlideNoteEditText.setText(mSlideNoteString);
            
            int inputType = mSlideNoteEditText.getInputType();
            mSlideNoteEditText.setInputType(inputType | EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
            mSlideNoteEditText.setFilters(new InputFilter[]{Utils.getEmojiFilter()});
            	
        } 
        
        else
        {
        	// In view mode the limit is 3000, or the note's own length if it is longer. A
        	// 3003-character truncated note with "..." gets a limit of 3003, so the ellipsis is
        	// not cut.
        	int nMaxInput = 3000;
            if(mSlideNoteString != null && mSlideNoteString.length() > 3000)
                nMaxInput = mSlideNoteString.length(); 
            mSlideNoteEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nMaxInput),Utils.getEmojiFilter() });
        	// no key listener: read only
            mSlideNoteEditText.setKeyListener(null);
            mSlideNoteEditText.setText(mSlideNoteString);
        }
    }
    
    /**
     * Clears the way for the note first: the edit panel is hidden, any popup menu is closed, and
     * the slide manager and its button are hidden. After that the layout is resized and the text
     * is loaded. decideSlideNoteEditable must follow getSlideNoteString because it reuses the
     * string just loaded.
     */
    private void onShowSlideNote()
    {
        // memo view on tablet 
        if(Utils.isTablet(getActivity()))
            mSlideNoteTextView.setVisibility(View.GONE);
        
    	// hide edit panel
    	mPanelEditMain.hidePanel();
        // close popup menu
        if(mActionBar != null && getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
           getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
        
        // -- close slide manage
        CMLog.i("PPTMainFragment", "***eOnShowIme calling onShowPSlideManage(false)");
        // Closes the portrait slide manager so it does not share the screen with the note.
        onHidePSlideManage(false, false);
        onHideSlideManageOpenButton();

        Configuration nOri = getResources().getConfiguration();
        // Portrait changes the screen mode at once. Landscape only flags a later update.
        if( nOri.orientation == Configuration.ORIENTATION_PORTRAIT )
            mEvInterface.ISetScreenMode(293);
        else
            mbScreenModeUpdate = true;
        
        // modify background view size
        onActivityEvent(PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);
        
        // main body slide note height. 
        setSlideNoteBodyHeight(nOri.orientation);
        
        // Posts message 4 to this fragment's handler after the layout is resized.
        mHandler.sendEmptyMessage(4);
        
        getSlideNoteString();

        decideSlideNoteEditable();
    }    
    /**
     * Phones open a full activity. Other devices show a dialog through the DocumentFragment found
     * at R.id.fragment. Both paths use request code 65.
     */
    private void onInsertOnlineVideo()
    {
 	   if(Utils.isPhone(getApplicationContext())){
 	    Intent intent = citrix.android.content.Intent.createObject(getActivity(), InsertOnlineVideoActivity.class);
 	    startActivityForResult(intent, 65);
 	   }
 	   else  
 	   {
 	    //Launching Tablet Popup
 	    Intent intent = citrix.android.content.Intent.createObject(getActivity(), InsertOnlineVideoDialog.class);
 	    DocumentFragment docFragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment);
 	 
 	    docFragment.onDialogWithIntent(DialogViewType.INSERT_ONLINEVIDEO, intent, 65, "insert_online_video");
 	   } 
  }
    /**
     * Inserts the video as media, using the bundled video_thumbnail bitmap as its image and the
     * given path as its source. The drawable is cast to BitmapDrawable.
     */
    private void insertOnlineVideoToSlide(final String strFullPath)
  {
   Drawable viewResource = getResources().getDrawable(R.drawable.video_thumbnail);
   
   Bitmap bmpImage = (((BitmapDrawable)viewResource).getBitmap());
   
   mEvInterface.IMediaInsert(null, bmpImage, 0, 0, false, strFullPath, true, false);
  }
    
    private void onPlayOnlineVideo(final String strFullPath)
  { 
   Intent intent = citrix.android.content.Intent.createObject(Intent.ACTION_VIEW);
   
   citrix.android.content.Intent.setDataAndType(intent, Uri.parse(strFullPath), "video/*");
   
   startActivity(intent);
  }
    
    /**
     * Returns true only when the note was visible. The hide listener is set before the animation
     * starts, and the text is written back to the engine before the keyboard closes.
     */
    private boolean onHideSlideNote()
    {
        if(mSlideNote.getVisibility() == View.VISIBLE )
        {
            // To Fit Screen
            mbScreenModeUpdate = true;
            
            mPanelHideAnimation.setAnimationListener(mSlideNoteHideListener);
            mSlideNote.startAnimation(mPanelHideAnimation);
            
            // set slide note 
            setSlideNoteString();
            hideIme();
            return true;
        }
        
        return false;
    }

    private void hideIme()
    {
        // Creates a new ImmManager on each call and forces the keyboard closed.
        ImmManager imm = new ImmManager(getActivity());
        imm.hideForcedIme();
    }
    // ------------------------------------------------------------------------
    // PPTMainFunction
    // ------------------------------------------------------------------------


    @Override
    public boolean getContinuMode()
    {
        // Landscape always reports false; portrait reports the stored mode.
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? false : mbContinueMode;
    }
    
    @Override
    public void getSlideshowFocus()
    {
        // Gives focus to the slide show button for the current orientation; that button must not
        // be null.
        if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
            mSlideShowBtn_portrait.requestFocus();
        else
            mSlideShowBtn_landscape.requestFocus();
        
    }

    @Override
    public boolean getLastThumbnail()
    {
        // False when there is no adapter. Otherwise it is true when the selection is the last
        // item; for an empty adapter that means a selection of -1.
        return  mSlideDragNDropAdapter instanceof SlideDragNDropAdapter && 
                ( (mSlideDragNDropAdapter.getCount() - 1) == mSlideDragNDropAdapter.getSelectedPosition());
    }
    
    
    /**
     * Only portrait toggles, switching between engine modes 293 and 292 and flipping
     * mbContinueMode to match. Landscape does nothing.
     */
    private void onChangeScreenMode()
    {
        if( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
        {
            if(mbContinueMode)
            {
                mEvInterface.ISetScreenMode(293);
                mbContinueMode = false;
            }
            else
            {
                mEvInterface.ISetScreenMode(292);
                mbContinueMode =  true;
            }
        }
    }
    
    private void onSmartGuides()
    {
        // Flips the stored state, sends it to the engine, then saves it, so engine and preference
        // stay in step.
        mbSmartGuides = !mbSmartGuides;
        mEvInterface.ISetGuides(mbSmartGuides);
        
        // update smart guides preference
        setSmartGuidesPreference();
    }
    
    private void onAnimationPath()
    {
        mbSlideAniPath = !mbSlideAniPath;
        // Flips the stored state, then passes its inverse because the engine call takes a hide
        // flag.
        mEvInterface.ISetPathAnimationHide(!mbSlideAniPath, 0);
        
        // set animation path preference
        setAnimationPathPreference();
    }
    
    /**
     * Reapplies the stored smart guide state to the engine without flipping or saving it.
     */
    private void setSmartGuides()
    {
        mEvInterface.ISetGuides(mbSmartGuides);
    }
}
