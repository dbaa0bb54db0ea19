/*
 * Runs the slide editor's thumbnail strip and its slide-show and add-slide popups. The strip is a
 * horizontal list in portrait and a vertical list in landscape, and getVisibleSlideList picks
 * whichever one is showing. Scroll-state changes restart the normal or master thumbnail requester.
 * canRequestThumbnail, getVisibleSlideImage and getInvisibleSlideImage report whether a refresh
 * may run now and which 1-based page needs drawing next. The two popups are kept in mPopupMenu and
 * mPopupLayout: a second tap on the button dismisses the popup, and each dismiss listener nulls
 * its field and sets mbDismissPopup. Engine page numbers are list positions plus one.
 */
package com.privenex.document.slide;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.base.CMLog;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.slide.dualview.ExternalDisplayManager;
import com.privenex.engine.api.APIDef;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.SymbolGridView;
import com.privenex.util.ImmManager;
import com.privenex.util.Utils;
import java.util.ArrayList;
import java.util.List;

public class PPTMainFragment extends EvBaseEditorFragment implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener , BTKeypadEventController.onBTKeyListener, PhCommonEditActionBar.onChangeEditListener, PPTMainFunction, APIDef.VIDEO_STATUS, E.EV_MOVE_TYPE, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, EvListener.PptEditorListener
{
    /**
     * Passed as the quality argument of ISlideObjStartEx in canRequestThumbnail; it is static and
     * not final, so one change affects every instance.
     */
    public static float THUMBNAIL_QUALITY = 0.4f;
    
    ///////////////////////////////////////////
    ////////////// properties /////////////////
    ///////////////////////////////////////////    
    
    // view properties
    private List<ImageAdapter> mMasterViewAdapterList;
    protected ExternalDisplayManager mExternalDisplayManager;
    
    // portrait module view
    private LinearLayout    mPSlideManageLayout;
    
    // landscape module view
    private View            mLSlideManage;

    /**
     * Portrait strip, used only while mPSlideManageLayout is visible.
     */
    private HorizontalListView mPSlideList;
    /**
     * Landscape strip, used only while mLSlideManage is visible and the list is a
     * SlideDragNDropListView.
     */
    private ListView        mLSlideList;

    /**
     * While this is null canRequestThumbnail returns false, and its isChangedDataSet gates both
     * page-count queries.
     */
    private SlideDragNDropAdapter mSlideDragNDropAdapter;

    //add slide
    private PopupWindow mPopupMenu;
    /**
     * The add-slide layout popup; it is non-null only between creation and dismissal.
     */
    private PopupWindow mPopupLayout;

    protected Button startFirstPage;
    protected Button startCurrentPage;
    protected Button startAllocatePage;   

    //slide master
    private boolean mIsSlideMasterMode;
    
    /**
     * Checked by the switch in canRequestThumbnail to block or redirect a thumbnail request.
     */
    private int mCallPPTBackID;

    /**
     * Together with the height, this is the render size passed to ISlideObjStartEx.
     */
    private int mSlideImageWidth;
    private int mSlideImageHeight;
    
    /**
     * If either this or mbFlicking is true, canRequestThumbnail refuses.
     */
    private boolean mbScrolling;
    private boolean mbFlicking;
    /**
     * Resume position for getHaveToDrawingPageCount's scan; it is reset to 0 when the scan finds
     * nothing.
     */
    private int     mLatestModifyCheckPageIndex;
    /**
     * Last state reported by onScrollStateChanged; any non-idle value blocks thumbnail requests
     * unless the layout popup is visible.
     */
    private int     mListScrollState;
    
    /**
     * Set to true whenever either popup is dismissed, by a tap or by its listener.
     */
    private boolean mbDismissPopup;

    private ImageView mSlideShowBtn_portrait;
    private ImageView mAddSlideBtn_portrait;
    private ImageView mSlideShowBtn_landscape;
    private ImageView mAddSlideBtn_landscape;

    /**
     * The eleven template views are enabled or disabled together by setEnabledLayout, and each may
     * be null.
     */
    private SlideLayoutImageView templete_1;
    private SlideLayoutImageView templete_2;
    private SlideLayoutImageView templete_3;
    private SlideLayoutImageView templete_4;
    private SlideLayoutImageView templete_5;
    private SlideLayoutImageView templete_6;
    private SlideLayoutImageView templete_7;
    private SlideLayoutImageView templete_8;
    private SlideLayoutImageView templete_9;
    private SlideLayoutImageView templete_10;
    private SlideLayoutImageView templete_11;

    private MasterThumbnailHandler mMasterThumbnailRequester;
    private ThumbnailHandler mThumbnailRequester;
    
    private WeakRefPPTMainHandler mHandler;

    private ScrollView scrollview;
    
    /**
     * When true, onClickAdd reloads the master data and list before building the popup, then
     * clears it.
     */
    private boolean mChangedInMasterMode;
    
    /*************************************************************************
    *
    *   TODO: overridden/implemented functions..
    *   
    *************************************************************************/  
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) 
    {
        CMLog.d("PPTMainFragment", "onScrollStateChanged scrollState:" + scrollState);
        
        mListScrollState = scrollState;
        
        // Thumbnail work restarts only once scrolling settles. Clearing pending messages first
        // leaves a single queued request. The normal requester gets 250 as its argument, the
        // master requester none.
        if(mListScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            if(isMasterMode())
            {
                mMasterThumbnailRequester.removeAllMessage();
                mMasterThumbnailRequester.request();
            }
            else
            {
                mThumbnailRequester.removeAllMessage();
                mThumbnailRequester.request(250);
            }
        }
    }

    /**
     * Checks the portrait container first. Returns null when neither container is visible or the
     * landscape list is not a drag-and-drop list, and callers then report no page to draw.
     */
    private AdapterView<ListAdapter> getVisibleSlideList()
    {
        AdapterView<ListAdapter> slideList = null;
        if(mPSlideManageLayout.getVisibility() == View.VISIBLE)
        {
            slideList = mPSlideList;
        }
        else if(mLSlideManage.getVisibility() == View.VISIBLE)
        {
            if(mLSlideList instanceof SlideDragNDropListView)
                slideList = mLSlideList;
        }
        
        return slideList;
    }
    
    /**
     * Scans every item, not only visible rows, starting from the saved index, for the first one
     * with no image or whose page the engine reports as modified. For example, if the saved index
     * is 3, item 3 has an unmodified image and item 4 has none, it stores 4 and returns 5. Earlier
     * items are not rechecked until the index falls back to 0.
     */
    private int getHaveToDrawingPageCount()
    {
        AdapterView<ListAdapter> slideList = getVisibleSlideList();
        
        if(slideList != null)
        {
            int i = mLatestModifyCheckPageIndex;
            while(i < slideList.getCount())
            {
                SlideDragNDropListItem listItem = (SlideDragNDropListItem)slideList.getItemAtPosition(i);
                if(listItem != null)
                {
                    if(listItem.getExistImage() == false)
                    {
                        mLatestModifyCheckPageIndex = i;
                        return i + 1;
                    }
                    
                    // The engine numbers pages from 1, hence i + 1.
                    if(mEvInterface.IPageModified_Editor(i + 1))
                    {
                        mLatestModifyCheckPageIndex = i;
                        return i + 1;
                    }                
                }
                ++i;
            }
        }        
        mLatestModifyCheckPageIndex = 0;
        return 0;
    }
    
    /**
     * Looks only at the rows on screen and keeps no resume index. Returns the 1-based page of the
     * first row needing a redraw, or 0 if none does.
     */
    private int getHaveToDrawingPageCountInViewRect()
    {
        AdapterView<ListAdapter> slideList = getVisibleSlideList();
        if(slideList != null)
        {
            int listStartIndex = slideList.getFirstVisiblePosition();
            int listEndIndex = slideList.getLastVisiblePosition();
                
            for(int i = listStartIndex; i <= listEndIndex; ++i)
            {
                SlideDragNDropListItem listItem = (SlideDragNDropListItem)slideList.getItemAtPosition(i);
                // Outside master mode a row qualifies when it has no image or its page is
                // modified. In master mode the master-layout test is grouped outside the null
                // check, so it runs even when listItem is null.
                if((listItem != null && ((listItem.getExistImage() == false) 
                        || (mIsSlideMasterMode == false && mEvInterface.IPageModified_Editor(i + 1))))
                        || (mIsSlideMasterMode == true && mEvInterface.IIsMasterLayoutPageModified(getMasterIndex(i),getMasterLayoutIndex(i)) == true))
                    
                {
                    return i + 1;
                }
            }
        }
        return 0;        
    }
    
    public boolean canRequestThumbnail()
    {        
        // The guards run in order: no adapter or crop mode, then an active gesture, scroll or
        // fling, then list scrolling.
        if(mSlideDragNDropAdapter == null || getActionMode() == PhBaseDefine.PhActionMode.CROP)
            return false;
        
        if(mView.getGestureProc().getGestureEvent() != CommonGesture.GestureEvent.NONE || mbScrolling || mbFlicking)
            return false;        
        
        if(mListScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            if(isSlideLayoutPopupVisible() == false)
                return false;
        }
        //16進数
        CMLog.d("SLIDE_THUMB", "mView.mCallBackID " + mCallPPTBackID + " HexString = " + Integer.toHexString(mCallPPTBackID));
        // The listed callback IDs refuse the request outright.
        switch(mCallPPTBackID)            
        {
        case 276:           
        case 277:
        case 278:
        case 279:
            
            return false;
            
        // For these two IDs the engine is told to render the current page at thumbnail size and
        // quality. The method still returns false, so the caller does not queue a second request.
        case 538:
        case 542:
            
            if(mEvInterface != null)
                mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, THUMBNAIL_QUALITY, mEvInterface.IGetConfig().nCurPage);
            return false;
            
        default:
            // Any other ID allows the request unless a content search is running.
            return !mIsContentSearch;
        }
    }
    
    /**
     * Both queries return 0 unless the adapter reports a changed data set; this one is limited to
     * visible rows.
     */
    public int getVisibleSlideImage()
    {
        if(mSlideDragNDropAdapter.isChangedDataSet())
        {
            return getHaveToDrawingPageCountInViewRect();            
        }
        return 0;
    }
    
    public int getInvisibleSlideImage()
    {
        if(mSlideDragNDropAdapter.isChangedDataSet())
        {
            return getHaveToDrawingPageCount();
        }
        return 0;        
    }  
    
    /**
     * Toggles the portrait slide panel. When hiding it, the engine screen is first grown by the
     * panel height: a bitmap height of 1000 and a panel height of 200 send 1200. The orientation
     * flag is 1 for landscape and 0 otherwise.
     */
    public void onClickSlideManageOpenCloseBtn(View v)
    {
        onStopVideo();
        if(mPSlideManageLayout.getVisibility() == View.VISIBLE)
        {
            CMLog.i("PPTMainFragment", "***onClickSlideManageOpenCloseBtn calling onShowPSlideManage(true)");
            
            int config = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
            int mLastScreenViewWidth = getScreenView().getBitmapWidth();
            int mLastScreenViewHeight = getScreenView().getBitmapHeight() + mPSlideManageLayout.getHeight();
            mEvInterface.IChangeScreen( config, mLastScreenViewWidth, mLastScreenViewHeight,0);
            onHidePSlideManage(true, true);
        }
        else
        {
            CMLog.i("PPTMainFragment", "***OnActionBarEvent calling onShowPSlideManage()");
            if ( mPanelEditMain.isShown() == true) {
                mPanelEditMain.hidePanel();
            }
			// The current view bitmap is copied under mView.mSyncObject, skipping it if it is null
			// or recycled, and the copy is shown in a dummy image view over the document.
			ImageView dummyImg = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
			
			Bitmap postBitmap = null;
			Bitmap tempBitmap = null;
			synchronized(mView.mSyncObject)
			{
				tempBitmap = mView.getPrivateBitmap();
				if(tempBitmap != null && !tempBitmap.isRecycled())
				{
					postBitmap = Bitmap.createBitmap(tempBitmap);
				}
			}
			
			if(postBitmap != null)
			{
				dummyImg.setImageBitmap(postBitmap);
				dummyImg.setScaleType(ImageView.ScaleType.MATRIX);
				dummyImg.setVisibility(View.VISIBLE);
			}
			
			final Bitmap postBitmap2 = postBitmap;
            // The panel is shown on a later handler pass. The same runnable then hides the dummy
            // view and recycles the copy, which is why the copy is captured in a final variable.
            mHandler.post(new Runnable()
            {                
                @Override
                public void run()
                {
					onShowPSlideManage();
					
					ImageView dummyImg = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
					if(dummyImg != null)
						dummyImg.setVisibility(View.GONE);
					
					if(postBitmap2 != null)
						postBitmap2.recycle();
                }
            });
        }
    }

    /**
     * A tap while the popup is showing only dismisses it; otherwise a new popup is built and
     * shown.
     */
    public void onClickSlideShow(View v)
    {
        if(mActionBar.isChildShowing())
            mActionBar.hideChild();
        
        onStopVideo();
        
        if ( mPopupMenu != null && mPopupMenu.isShowing() )
        {
            mPopupMenu.dismiss();
            mPopupMenu = null;
            mbDismissPopup = true;
        }
        else
        {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
            View popupView = inflater.inflate( R.layout.slide_show_start_page_popup, null );
            mPopupMenu =  new PopupWindow( popupView );
            mPopupMenu.setBackgroundDrawable( getResources().getDrawable(R.drawable.popover_bg) );
            mPopupMenu.setOutsideTouchable(true);
            // Dismissal by any route clears both slide-show buttons' selected state and drops the
            // popup reference.
            mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mSlideShowBtn_landscape.setSelected(false);
                    mSlideShowBtn_portrait.setSelected(false);

                    mPopupMenu = null;
                    mbDismissPopup = true;
                }
            });

            startFirstPage = (Button)citrix.android.view.View.findViewById(popupView, R.id.slide_show_start_first_page);
            startCurrentPage = (Button)citrix.android.view.View.findViewById(popupView, R.id.slide_show_start_current_page);
            startAllocatePage = (Button)citrix.android.view.View.findViewById(popupView, R.id.slide_show_start_allocate_page);
            startFirstPage.setSingleLine();
            startCurrentPage.setSingleLine();
            startAllocatePage.setSingleLine();
            
            // The content is measured unconstrained, and the popup size adds the background
            // padding. For example, a width of 300 with 10 padding on each side gives 320.
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = popupView.getMeasuredWidth();
            int h = popupView.getMeasuredHeight();
            
            Rect padding = new Rect();
            mPopupMenu.getBackground().getPadding(padding);
            
            final int xOffset = padding.left + w + padding.right;
            final int yOffset = padding.top + h + padding.bottom;
            
            mPopupMenu.setWidth(xOffset);
            mPopupMenu.setHeight(yOffset);

            // The first-page and current-page buttons both reset the range to (-1, -1). With an
            // external display they open the settings dialog for the start page; otherwise they
            // start the show directly.
            startFirstPage.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v)
                {
                    mPopupMenu.dismiss();
                    
                    if(mExternalDisplayManager.hasExternalDisplay())
                    {                        
                        setSlideShowRange(-1, -1);
                        showSlideShowSettingsDialog(0);
                    }
                    else
                    {
                        setSlideShowRange(-1, -1);
                        onSlideShowStart(0);
                    }
                }
            });
            
            startCurrentPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    mPopupMenu.dismiss();
                    
                    if(mExternalDisplayManager.hasExternalDisplay())
                    {
                        setSlideShowRange(-1, -1);
                        showSlideShowSettingsDialog(mEvInterface.IGetConfig().nCurPage);
                    }
                    else
                    {
                        setSlideShowRange(-1, -1);
                        onSlideShowStart(mEvInterface.IGetConfig().nCurPage);
                    }      
                }
            });
            
            // This button skips the range reset and opens the page-allocation activity.
            startAllocatePage.setOnClickListener( new View.OnClickListener()
            {
                
                @Override
                public void onClick( View v )
                {
                    mPopupMenu.dismiss();
                    onPageAllocateActivity();
                }
            } );
            
            int[] location = new int[2];
            v.getLocationInWindow(location);
            
            // In portrait the content's right edge lines up with the button's right edge and sits
            // h plus 10dp above it: a button at x = 500 with width 100 and w = 300 gives x = 300.
            // In landscape the popup opens to the button's right, with its bottom level with the
            // button's bottom.
            if(this.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
            {                
                mPopupMenu.showAtLocation(popupView, Gravity.TOP|Gravity.LEFT, 
                        location[0] + v.getWidth() - w, location[1] - h - Utils.dipToPixel(PPTMainFragment.this, 10.0f));    
                mSlideShowBtn_portrait.setSelected(true);
            }
            else
            {                
                mPopupMenu.showAtLocation(popupView, Gravity.TOP|Gravity.LEFT, 
                        location[0] + v.getWidth(), location[1] + v.getHeight() - h);
                mSlideShowBtn_landscape.setSelected(true);
            }
            
            if(isHoveringOn())
                setOnHover();
        }
    }   
    
    /**
     * Acts as a toggle. A popup that exists but is not showing makes the call return without
     * rebuilding it. Only document types 6 and 5 continue, password-protected documents get a
     * toast, and the popup is built only when slide masters are enabled.
     */
    public void onClickAdd()
    {        
        ImmManager.hideDisposableIme(getActivity());
        
        onStopVideo();
        
        if ( mPopupLayout != null && mPopupLayout.isShowing() )
        {
            mPopupLayout.dismiss();
            mPopupLayout = null;
            mbDismissPopup = true;
            return;
        }
        
        if(mPopupLayout != null)
            return;           
        
        boolean pptFile = (mDocInfo.getDocExtType() == 6);
        boolean ppsFile = (mDocInfo.getDocExtType() == 5);

        if(pptFile == false && ppsFile == false)
            return;

        if(mDocInfo.isPassword() == true)
        {
            Toast.makeText(getActivity(), getString(R.string.pn_protect_document_information), Toast.LENGTH_SHORT).show();
            return ;
        }
        ArrayList<MasterPageItem> layoutIcon = new ArrayList<MasterPageItem>();;
        
        if(CMModelDefine.B.USE_SLIDE_MASTER())
        {
            // Pending slide-thumbnail messages are dropped before the master data is possibly
            // reloaded.
            mThumbnailRequester.removeAllMessage();
            if(!isInitializedMasterLayoutList() || mChangedInMasterMode)
            {
                getSlideMasterPreData();
                updateSlideMasterList();
                mChangedInMasterMode = false;
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate( R.layout.slide_layout_popup, null );
            LinearLayout view_attach = (LinearLayout) citrix.android.view.View.findViewById(popupView,R.id.view_attach_layout);
            scrollview   = (ScrollView) citrix.android.view.View.findViewById(popupView,R.id.scrollview);

            // Each master gets a titled grid section: master 0 uses the office-theme name, and
            // master i uses the user-design name followed by i.
            final int iMasterCount = getPPTMasterCount();

            for(int i = 0; i < iMasterCount; i++){
                View masterpopupView = inflater.inflate( R.layout.slide_layout_popup_gridview_item, null );
                SymbolGridView gridview = (SymbolGridView) citrix.android.view.View.findViewById(masterpopupView,R.id.gridview);
                TextView tv_title = (TextView)citrix.android.view.View.findViewById(masterpopupView,R.id.layout_title);

                gridview.setHorizontalSpacing(Utils.dipToPixel(this, 1.33f));
                gridview.setVerticalSpacing(Utils.dipToPixel(this, 1.33f));
                gridview.setExpanded(true);

                tv_title.setText(i == 0 ? getString(R.string.string_slide_master_name_office_theme) : (getString(R.string.string_slide_master_name_user_design) + " " + i));
                tv_title.setPadding(Utils.dipToPixel(getApplicationContext(), 6.67f), 0, 0, 0);
                layoutIcon = new ArrayList<MasterPageItem>();
                getLayoutItems(i, layoutIcon);
                mMasterViewAdapterList.add(i, new ImageAdapter(this.getActivity(), layoutIcon));

                gridview.setAdapter(mMasterViewAdapterList.get(i));
                // The clicked grid's adapter is mapped back to its master index and its position
                // is the layout index; a result of -1 is ignored.
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                    {
                        ImageAdapter source = (ImageAdapter)parent.getAdapter();
                        int curSelectedIndex = findAdapter(source);
                        if(curSelectedIndex > -1){
                            addLayout(curSelectedIndex, position);
                        }
                    }
                });
                view_attach.addView(masterpopupView);
            }

            // Every branch uses a width of 290dp. The height is 309.33dp when the last master's
            // item list, still held in layoutIcon after the loop, has more than 10 entries.
            // Otherwise it wraps content, except in portrait for types other than 5 with a screen
            // view no taller than 406.67dp, where it takes the screen view height.
            if ( this.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {

                if ( mDocInfo.getDocExtType() == 5 ) {

                    mPopupLayout = new PopupWindow
                    (
                        popupView,
                        Utils.dipToPixel(this, 290.0f),
                        layoutIcon.size() > 10 ? Utils.dipToPixel(this, 309.33f) : ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                } else {
                    mPopupLayout = new PopupWindow
                            (
                                    popupView,
                                    Utils.dipToPixel(this, 290.0f),
                                    layoutIcon.size() > 10 ? Utils.dipToPixel(this, 309.33f) : ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                }

            } else {
                if ( mDocInfo.getDocExtType() == 5 ) {
                    mPopupLayout = new PopupWindow
                    (
                        popupView,
                        Utils.dipToPixel(this, 290.0f),
                        layoutIcon.size() > 10 ? Utils.dipToPixel(this, 309.33f) : ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                }
                else
                {
                    if( getScreenView().getHeight() > Utils.dipToPixel(this, 406.67f) )
                    {
                        mPopupLayout = new PopupWindow
                        (
                            popupView,
                            Utils.dipToPixel(this, 290.0f),
                            layoutIcon.size() > 10 ? Utils.dipToPixel(this, 309.33f) : ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                    }
                    else
                    {
                        mPopupLayout = new PopupWindow
                        (
                            popupView,
                            Utils.dipToPixel(this, 290.0f),
                            layoutIcon.size() > 10 ? Utils.dipToPixel(this, 309.33f) : getScreenView().getHeight()
                        );
                    }
                }
            }
            // A null-bitmap background is set together with outside touch and focus for the popup.
            mPopupLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
            mPopupLayout.setOutsideTouchable(true);
            mPopupLayout.setFocusable(true);
            // Dismissal clears both add-slide buttons' selected state and nulls mPopupLayout,
            // letting the next tap build a new popup.
            mPopupLayout.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mAddSlideBtn_landscape.setSelected(false);
                    mAddSlideBtn_portrait.setSelected(false);

                    mPopupLayout = null;
                    mbDismissPopup = true;
                }
            });

            // Landscape anchors the popup bottom-left, 64dp in from the edge; portrait anchors it
            // bottom-right, 100dp up.
            if(this.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
            {
                mPopupLayout.showAtLocation(popupView, Gravity.BOTTOM | Gravity.LEFT, Utils.dipToPixel(this, 64.0f), Utils.dipToPixel(this, 0.0F) );
                mAddSlideBtn_landscape.setSelected(true);
            }
            else
            {
                mPopupLayout.showAtLocation(popupView, Gravity.BOTTOM | Gravity.RIGHT, Utils.dipToPixel(this, 0.0F),  Utils.dipToPixel(this, 100.0f));
                mAddSlideBtn_portrait.setSelected(true);
            }
            
            // The scroll to the top is posted so it runs after the popup content has been laid
            // out.
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.pageScroll(View.FOCUS_UP);
                }
            });

        }
    }
    
    /**
     * The adapter's onDuplicate runs before the engine call. The inserted index is the grid
     * position plus 1 for type 5 and plus 2 otherwise, so position 0 gives 1 or 2. The new slide
     * goes after the selected slide's 1-based page, and then the thumbnail list is refreshed and
     * the popup closed.
     */
    private void addLayout(int MasterIndex, int layoutIndex){
        mSlideDragNDropAdapter.onDuplicate();

        int insertIndex = (mDocInfo.getDocExtType() == 5 ? layoutIndex+1 : layoutIndex+2);
        EV.PPTSLIDE_PAGE_LIST pptslidePageList = mEvInterface.EV().getPptslidePageList();
        mEvInterface.ISlideManage(1, mSlideDragNDropAdapter.getSelectedPosition()+1, 0, MasterIndex, insertIndex, pptslidePageList);          
        updateSlideThumbList();

        dismissPopup();
    }

    /**
     * Applies one enabled flag to each template view that exists, skipping null ones.
     */
    private void setEnabledLayout(boolean isEnable) {
        if(templete_1 != null)
            templete_1.setEnable(isEnable);
        if(templete_2 != null)
            templete_2.setEnable(isEnable);
        if(templete_3 != null)
            templete_3.setEnable(isEnable);
        if(templete_4 != null)
            templete_4.setEnable(isEnable);
        if(templete_5 != null)
            templete_5.setEnable(isEnable);
        if(templete_6 != null)
            templete_6.setEnable(isEnable);
        if(templete_7 != null)
            templete_7.setEnable(isEnable);
        if(templete_8 != null)
            templete_8.setEnable(isEnable);
        if(templete_9 != null)
            templete_9.setEnable(isEnable);
        if(templete_10 != null)
            templete_10.setEnable(isEnable);
        if(templete_11 != null)
            templete_11.setEnable(isEnable);
    }


}
