/*
 * Manages the slide editor's portrait and landscape slide-list panels, fills and refreshes slide
 * and master-layout thumbnails for the document engine, and launches the slide show, transition,
 * animation and page-range screens. onBeforeSurfaceChanged and onSurfaceChanged run as a pair
 * around each size change. The first records in surfaceBackUp that it hid an open panel, and the
 * second reopens that panel after a 300 ms delay unless a hide clears mbWaitingPSlideManageShow
 * first. The engine's thumbnail callbacks reuse bitmaps cached in the adapter or the master items
 * and tell the two requesters when to ask for more. setSlideShowRange stores the range that
 * onSlideShowActivity later reads.
 */
package com.privenex.document.slide;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.privenex.base.CMLog;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.slide.dualview.ExternalDisplayManager;
import com.privenex.document.slide.dualview.SlideShowExternalDisplayActivity;
import com.privenex.engine.api.APIDef;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;
import java.util.ArrayList;

public class PPTMainFragment extends EvBaseEditorFragment implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener, BTKeypadEventController.onBTKeyListener, PhCommonEditActionBar.onChangeEditListener, PPTMainFunction, APIDef.VIDEO_STATUS, E.EV_MOVE_TYPE, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, EvListener.PptEditorListener
{
    /**
     * Weak-reference handler: message 5 is sent when the portrait list is shown, message 6 after a
     * delay for the landscape list, and message 1 is dropped before a slide show starts.
     */
    private WeakRefPPTMainHandler       mHandler;

    // ivars for SlideList
    protected ExternalDisplayManager    mExternalDisplayManager;
    /**
     * Whether the portrait panel should be open; it can stay true while the layout is GONE, so it
     * is tracked apart from the layout's visibility.
     */
    protected boolean                   mbPSlideMangeOpen;
    /**
     * Used only for the KB_VIEWER company setting: set when either panel is shown, cleared when
     * the portrait panel is hidden in portrait, and it gates the delayed reopen in
     * onSurfaceChanged.
     */
    public boolean                      mbPSlideMangeOpenOption;
    protected ImageButton               mSlideManageOpenCloseBtn;
    /**
     * Set when a delayed reopen is queued; onHidePSlideManage clears it, so a hide during the wait
     * cancels the pending show.
     */
    protected boolean                   mbWaitingPSlideManageShow;
    private LinearLayout                mPSlideManageLayout;
    private View                        mLSlideManage;
    private HorizontalListView          mPSlideList;
    private ListView                    mLSlideList;
    private SlideDragNDropAdapter       mSlideDragNDropAdapter;
    private PopupWindow                 mPopupMenu;
    /**
     * Slide thumbnail size sent to the slide show activity as extras.
     */
    private int                         mSlideImageWidth, mSlideImageHeight;
    protected int                       mHDMIResolution;
    protected int                       mWIFIDisplayResolution;
    /**
     * While true, finished thumbnail batches only set an update flag on the requester instead of
     * refreshing the list.
     */
    private boolean                     mbStartAnimation;
    /**
     * Holds the engine's continuous-page-view value, saved each time a slide show, transition or
     * animation screen is started.
     */
    protected int                       mbeforeSlideShowForScreenMode;
    //Master
    private boolean                     mIsSlideMasterMode;
    /**
     * Master layout items; outside master mode their bitmaps act as the thumbnail cache for
     * OnPptGetMasterLayoutBitmap.
     */
    private ArrayList<MasterPageItem>   m_oSlideMasterItems;
    /**
     * Range read by onSlideShowActivity; only setSlideShowRange writes it, so before that call
     * both stay at the int default of 0.
     */
    private int                         m_nStartPage;
    private int                         m_nEndPage;
    /**
     * Engine range last seen: written by a partial-range setSlideShowRange and by
     * onPageAllocateActivity on phones.
     */
    private int                         m_nPreSettedStartPage;
    private int                         m_nPreSettedEndPage;

    /**
     * Attached to the hide animation so the panel's final state is handled when the animation
     * ends.
     */
    private Animation.AnimationListener mSlidePManageHideListener;

    /**
     * Requests master-layout thumbnails one at a time; each draw callback clears its busy flag and
     * asks for the next.
     */
    private MasterThumbnailHandler      mMasterThumbnailRequester;
    private ThumbnailHandler            mThumbnailRequester;


    // Screen orientation 변경 대응.
    protected boolean                   surfaceBackUp;
    /**
     * Set by every successful master function event, whatever its code.
     */
    private boolean 					mChangedInMasterMode;

    /**
     * In portrait, a height gain with unchanged width that exceeds the open button's height plus
     * 100 dp hides the button and the panel. With a 48 px button at density 2 the threshold is 48
     * + 200 = 248 px, so a 300 px gain qualifies.
     */
    protected void onBeforeSurfaceChanged(int nWidth, int nHeight, int nOldW, int nOldH)
    {
        // Reset on every call so onSurfaceChanged only reopens a panel that this call hid.
        surfaceBackUp = false;
        if( getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT )
        {
            /* 키보드가 올라올 때는 content view의 높이가 변한다. 이럴 때는 slide manage open button도 같이 숨겨줘야 한다. */
            if( nOldW == nWidth && nOldH < nHeight && nHeight - nOldH > ( mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel( this, 100.0f ) ) )
            {
                onHideSlideManageOpenButton();

                CMLog.i( "PPTMainFragment", "***onBeforeSurfaceChanged calling onShowPSlideManage(false)" );

                // onHidePSlideManage(true, ...) clears mbPSlideMangeOpen, so surfaceBackUp is the
                // only record that the panel was open.
                if( mbPSlideMangeOpen == true )
                {
                    surfaceBackUp = true;
                    onHidePSlideManage( true, false );
                }
                // Checked after the hide above, which clears this option in portrait when the
                // layout was visible, so this re-show only runs when the panel was not showing.
                if ( mbPSlideMangeOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
                {
                    onShowPSlideManage();
                }
                
            }

            /* 화면 회전에 의해 content view의 높이가 변할 수 있다. 이럴 때는 slide manage open button을 보여줘야 한다. */
            if( nOldW != nWidth )
            {
                // On a width change, the part hidden below the old content height is measured
                // against the display height. With a 1920 px display and an old height of 1800,
                // 120 px is under the 248 px threshold, so the button returns.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize( size );
                int nHiddenHeight = ( size.y - nOldH );
                int nHiddenMax = mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel( this, 100.0f );
                if( nHiddenHeight < nHiddenMax )
                {
                    onShowSlideManageOpenButton();
                    if( mbPSlideMangeOpen == true )
                    {
                    	CMLog.i( "PPTMainFragment", "***onBeforeSurfaceChanged calling onShowPSlideManage()" );
                    	onShowPSlideManage();
                    }
                }
            }
        }
    }

    protected void onSurfaceChanged(int nWidth, int nHeight, int nOldW, int nOldH)
    {
        // A height drop of exactly 100 dp is ignored and schedules nothing.
        if ((nOldH - nHeight) == Utils.dipToPixel(this, 100.0f))
        {
            return;
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Space below the content view is the window height minus the view's bottom edge, compared
        // with the same button-plus-100 dp threshold.
        int nWindowHeight = size.y;
        int nContentViewBottom = mView.getBottom();
        int nMinHiddenHeight = mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel(this, 100.0f);

        /* portrait 모드에서 너비가 그대로이고 화면 아래에 가려진 부분이 작으면 slide manage를 다시 보여준다. */
        if( getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && 
                   nOldW == nWidth && nWindowHeight - nContentViewBottom < nMinHiddenHeight ){
            // Raised before posting so that a hide during the delay can cancel the Runnable.
            mbWaitingPSlideManageShow = true;
            final long WAIT_DELAY = 300;
            /* 잠시 뒤에 보여준다. 그 사이 mbWaitingPSlideManageShow가 false가 되면 보여주지 않는다. */
            mSlideManageOpenCloseBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A hide since posting has cleared the flag, so nothing is shown.
                    if( mbWaitingPSlideManageShow == false )    return;

                    onShowSlideManageOpenButton();
                    // For KB_VIEWER without the open option, only the button comes back and the
                    // panel stays closed.
                    if(!mbPSlideMangeOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
                        return;

                    // onBeforeSurfaceChanged()에서 닫았던 사이드메뉴를 다시 열린 상태로 되돌린다.
                    if( surfaceBackUp && !mbPSlideMangeOpen )
                    {
                        // surfaceBackUp is consumed here so a later surface change does not reopen
                        // the panel again.
                        mbPSlideMangeOpen = true;
                        surfaceBackUp = false;
                    }

                    if( mbPSlideMangeOpen == true )
                    {
                        CMLog.i( "PPTMainFragment", "***onSurfaceChanged calling onShowPSlideManage()" );
                        // The panel is not shown over the edit panel, but the landscape list is
                        // hidden either way.
                        if(!mPanelEditMain.isShown()) {
                            onShowPSlideManage();
                        }
                        onHideLSlideManage();
                    }

                }
            }, WAIT_DELAY );
        }
    }

    public PopupWindow getPopupmenu()
    {
        return mPopupMenu;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        // Dialog 39 is removed right after preparing, so the next request for it builds a new
        // dialog.
        if (id == 39)
        {
            removeDialog(id);
        }
    }

    @Override
    public Bitmap OnPptGetSlidesBitmap(int nScreenWidth, int nPageNum, int nImgColor, int nImgType, boolean nOpaque, String strFmt)
    {
        // A zero in either size argument returns null and caches nothing.
        if (nImgColor == 0 || nImgType == 0)
        {
            CMLog.d( "PPTMainFragment", "OnPptGetSlidesBitmap 1" + nPageNum );
            return null;
        }
        CMLog.d( "PPTMainFragment", "OnPptGetSlidesBitmap pageNum:" + nPageNum );

        // 기존 비트맵 재사용처리
        Bitmap bitmap = mSlideDragNDropAdapter.getItemImage(nPageNum - 1);
        // A cached bitmap is reused only at the same size. With 160×120 cached and 200×150
        // requested, the old one is recycled and a new one is made.
        if (bitmap != null && (bitmap.getWidth() != nImgColor || bitmap.getHeight() != nImgType)) // 생성된 사이즈와 썸네일 사이즈가 변경되면 새로 생성한다.(화면 크기 변화)
        {
            bitmap.recycle();
            bitmap = null;
        }
        
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(nImgColor, nImgType, Config.RGB_565);
        
        // Storing the bitmap in the adapter lets the lookup above reuse it for this page on a
        // later call.
        mSlideDragNDropAdapter.changeListItems(nPageNum - 1, nScreenWidth != 0, bitmap, nOpaque);
        return bitmap;
    }

    @Override
    public void OnPptDrawSlidesBitmap(int nnPageNum, int nDrawLayoutItem)
    {        
        // A value of 1 ends a batch: the page resets to 0, the list refreshes (deferred during
        // animation), and requesting starts again from 0. Any other value reports one page and
        // sends message 2.
        if( nDrawLayoutItem == 1 )
        {
            mThumbnailRequester.setThumbnailPage(0);    // 初期化
            if( mbStartAnimation == true )
            {
                // 애니메이션 중에는 바로 notify하지 않고 썸네일 갱신 플래그만 설정한다.
                mThumbnailRequester.setUpdateThumbnail(true);
                CMLog.d( "PPTMainFragment", "OnPptDrawSlidesBitmap animation page " + nnPageNum );
            }
            else
            {
                mSlideDragNDropAdapter.notifyDataSetChanged();
                CMLog.d( "PPTMainFragment", "OnPptDrawSlidesBitmap notifyDataSetChanged = " + nnPageNum );
            }
            
            // Page 0 in a batch end means the engine cancelled thumbnail creation; the requester
            // is still reset and restarted below.
            if (nnPageNum == 0)
                CMLog.d("ThumbnailRequester", "OnPptDrawSlidesBitmap: ISlideObjStartEx() Event canceled (make thumbnail fail)");
            
            // The timer is stopped and the busy flag cleared before request(0); otherwise the
            // requester would still count a thumbnail as in progress.
            mThumbnailRequester.onFinalizeTimer();
            mThumbnailRequester.setMakingThumbnail(false);
            mThumbnailRequester.request(0);
        }
        else    // 변경된 썸네일을 수신해서 처리.
        {            
            mThumbnailRequester.setThumbnailPage(nnPageNum);
            mThumbnailRequester.onFinalizeTimer();
            mThumbnailRequester.setMakingThumbnail(false);
            mThumbnailRequester.sendEmptyMessage(2);
        }
        
        CMLog.d( "ThumbnailRequester", "ISlideObjStartEx() Callback : " + nnPageNum );
    }
    
    @Override
    public void OnPPTMasterFuncEvent(int nCode, boolean bSuccess ) {
    	if( bSuccess == true )
            mChangedInMasterMode = true;
        
        // Codes 1, 6 and 8 rebuild the master list on success, in this order: read the master
        // data, create the list, then update it.
        if( nCode == 1 || nCode == 6 || nCode == 8 )
        {
            // 리스트를 업데이트 한다.
            if( bSuccess == true )
            {
                // 슬라이드 Master 관련 설정
            	getSlideMasterPreData();
            	onCreateSlideMasterList();
            	updateSlideMasterList();
            }
        }

        // Success shows nothing; only failure shows a toast.
        if( bSuccess == false ) 	// Currently, show toast message only fail action.
        	Toast.makeText( getActivity(), "failure" ,Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void OnPptDrawMasterLayoutBitmap(int nWidth, int nnPageNum) {
        // In master mode the adapter holds the thumbnails; otherwise they refresh the layout
        // popup, if it is visible, at the reported width.
        if (mIsSlideMasterMode)
        {
            mSlideDragNDropAdapter.notifyDataSetChanged();
            CMLog.d("PPTMainFragment", "OnPptDrawMasterLayoutBitmap notifyDataSetChanged = " + nnPageNum);
        }
        else if (isSlideLayoutPopupVisible())
        {
            updateSlideLayoutList(nWidth);
        }
        
        if (nnPageNum == 0)
            CMLog.d("MasterThumbnailRequester", "OnPptDrawMasterLayoutBitmap: ISlideObjStartEx() Event canceled (make thumbnail fail)");
        
        // The next master thumbnail is requested whether or not anything was redrawn.
        mMasterThumbnailRequester.setMakingThumbnail(false);
        mMasterThumbnailRequester.request( 0 );
        CMLog.d("MasterThumbnailRequester", "ISlideObjStartEx() Callback : " + nnPageNum);
    }
    
    @Override
    public Bitmap OnPptGetMasterLayoutBitmap(boolean bSelected, int nLayoutWidth, int nLayoutHeight, int nLayoutLineColor, int nLayoutLineType, int nDefaultPageNum, boolean nLayoutOpaque, String strFmt)
    {
        // A zero width or height returns null without touching either cache.
        if( nLayoutWidth == 0 || nLayoutHeight == 0 )   return null;

        // 기존 비트맵 재사용처리
        int indexNum = getMasterPositionInArray( nLayoutLineColor, nLayoutLineType );
        
        Bitmap bitmap = null;
        // The cache source depends on the mode: adapter items in master mode, m_oSlideMasterItems
        // otherwise. The size check guards both the read and the write at the end.
        if (mIsSlideMasterMode)
            bitmap = mSlideDragNDropAdapter.getItemImage(indexNum);
        else
        {
            if (m_oSlideMasterItems.size() > indexNum)
                bitmap = m_oSlideMasterItems.get(indexNum).getThumbnailBitmap();
        }
            
        // Same size rule as slide thumbnails: a size change recycles the old bitmap before a new
        // one is made.
        if (bitmap != null && (bitmap.getWidth() != nLayoutWidth || bitmap.getHeight() != nLayoutHeight)) // 생성된 사이즈와 썸네일 사이즈가 변경되면 새로 생성한다.(화면 크기 변화)
        {
            bitmap.recycle();
            bitmap = null;
        }
        
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(nLayoutWidth, nLayoutHeight, Config.RGB_565);
        
        // Writes the bitmap back to the cache it was read from, so the next call can reuse it.
        if (mIsSlideMasterMode)
        {
            mSlideDragNDropAdapter.changeListItems(indexNum, bSelected, bitmap);
            // A default page value of 1 marks the slot as a master page and passes line color + 1,
            // so line color 0 gives 1; any other value clears the mark with 0.
            if (nDefaultPageNum == 1)
                mSlideDragNDropAdapter.setMasterPage(indexNum, true, nLayoutLineColor + 1);     // change page
            else
                mSlideDragNDropAdapter.setMasterPage(indexNum, false, 0);
        } else if (m_oSlideMasterItems.size() > indexNum) {
            m_oSlideMasterItems.get(indexNum).setThumbnailBitmap(bitmap);
        }
        return bitmap;
    }
    
    protected void onSlideShowExternalDisplayActivity(int nStartPage)
    {
        Intent intent = citrix.android.content.Intent.createObject(getActivity(), SlideShowExternalDisplayActivity.class);
        // HDMI takes priority: when both resolutions are nonzero, only the HDMI flag is set to
        // true.
        if( mHDMIResolution != 0 )
        {
            citrix.android.content.Intent.putExtra(intent, "HDMI_RESOLUTION", true);
            citrix.android.content.Intent.putExtra(intent, "WIFIDISPLAY_RESOLUTION", false);
        }
        else if( mWIFIDisplayResolution != 0 )
        {
            citrix.android.content.Intent.putExtra(intent, "HDMI_RESOLUTION", false);
            citrix.android.content.Intent.putExtra(intent, "WIFIDISPLAY_RESOLUTION", true);

            Intent aIntent = citrix.android.content.Intent.createObject("android.intent.action.WIFI_DISPLAY_REQ");
            citrix.android.content.Intent.putExtra( aIntent, "res", mExternalDisplayManager.getExternalDisplayResolution() );
        }
        // Size and start page come from the external display manager and the caller; the result
        // returns under request code 11, the same as the normal slide show.
        citrix.android.content.Intent.putExtra(intent, "WIDTH", mExternalDisplayManager.getExternalDisplayWidth());
        citrix.android.content.Intent.putExtra(intent, "HEIGHT", mExternalDisplayManager.getExternalDisplayHeight());
        citrix.android.content.Intent.putExtra(intent, "START_PAGE_NUM", nStartPage);
        citrix.android.content.Intent.putExtra(intent, "PEN_SHOW", mEvInterface.IsPenDrawFrameShow());
        makeSlideShowPenOptions(intent);
        citrix.android.content.Intent.putExtra(intent, "INTCMD", ((PhDocEditInfo)mDocInfo).getOpenType() );
        
        startActivityForResult(intent, 11);
    }
    
    /**
     * Treats (-1, -1) and (1, total) as the full range. With 10 pages, calling (1, 10) while the
     * engine holds (-1, -1) writes nothing to the engine, but the local range still becomes 1..10.
     */
    public void setSlideShowRange(int npageFrom, int npageLast)
    {
        EV.SLIDE_SHOW_SETTING settings = mEvInterface.IGetSlideShowSetting();

        int nStartPage = settings.nStartPage;
        int nEndPage = settings.nEndpage;

        if ((npageFrom == -1 && npageLast == -1) || (npageFrom == 1 && npageLast == mEvInterface.IGetConfig().nTotalPages))
        { // 전체 범위
            // Writes to the engine only when it does not already hold either full-range form, so a
            // no-op request does not rewrite the settings.
            if (((nStartPage == -1 && nEndPage == -1) || (nStartPage == 1 && nEndPage == mEvInterface.IGetConfig().nTotalPages)) == false)
            {
                settings.nStartPage = npageFrom;
                settings.nEndpage = npageLast;
                mEvInterface.ISetSlideShowSetting(settings);
            }

            // The full-range path leaves the preset start and end pages unchanged.
            m_nStartPage = 1;
            m_nEndPage = mEvInterface.IGetConfig().nTotalPages;
        }
        else
        {
            // For a partial range, settings are updated only on change and the local range always;
            // the preset values always mirror what the engine now holds.
            if (settings.nStartPage != npageFrom || settings.nEndpage != npageLast)
            {
                settings.nStartPage = npageFrom;
                settings.nEndpage = npageLast;
                mEvInterface.ISetSlideShowSetting(settings);
            }

            m_nStartPage = npageFrom;
            m_nEndPage = npageLast;

            m_nPreSettedStartPage = settings.nStartPage;
            m_nPreSettedEndPage = settings.nEndpage;
        }
    }
    
    /**
     * Flicking, handler message 1 and every pending thumbnail request are stopped first, so none
     * of them run while the slide show activity starts.
     */
    private void onSlideShowActivity( int nPage )
    {
        mEvInterface.IStopFlicking();

        mHandler.removeMessages( 1 );

        mThumbnailRequester.removeAllMessage();
        mMasterThumbnailRequester.removeAllMessage();

        // Uses the range stored by setSlideShowRange, not a new read of the engine settings.
        int nStartPage = m_nStartPage;
        int nEndPage = m_nEndPage;

        
        Intent intent = getSlideShowIntent();
        makeSlideShowPenOptions(intent);
        citrix.android.content.Intent.putExtra( intent, "PPT_FILEPATH", mDocInfo.getOpenPath());
        // The same interface handle is sent under two keys, InterfaceHandleAddress and
        // INTERFACE_HANDLE.
        citrix.android.content.Intent.putExtra( intent, "InterfaceHandleAddress", getInterfaceHandle());
        citrix.android.content.Intent.putExtra( intent, "START_PAGE_NUM", nStartPage );
        citrix.android.content.Intent.putExtra( intent, "LAST_PAGE_NUM", nEndPage );
        citrix.android.content.Intent.putExtra( intent, "START_CURRENT_PAGE", nPage );
        citrix.android.content.Intent.putExtra( intent, "SLIDE_THUMBNAIL_IMAGE_WIDTH", mSlideImageWidth);
        citrix.android.content.Intent.putExtra( intent, "SLIDE_THUMBNAIL_IMAGE_HEIGHT", mSlideImageHeight);
        citrix.android.content.Intent.putExtra( intent, "ORIENTATION", getOrientation() );
        citrix.android.content.Intent.putExtra( intent, "INTERFACE_HANDLE", getInterfaceHandle());
        citrix.android.content.Intent.putExtra( intent, "PASSWORD_DOCUMENT", mDocInfo.isPassword() );
        citrix.android.content.Intent.putExtra( intent, "PEN_SHOW", mEvInterface.IsPenDrawFrameShow());
        // The view mode is saved before launch, like the transition and animation screens do.
        mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
        SlideDragNDropAdapter.keepInstance(mSlideDragNDropAdapter);
        citrix.android.content.Intent.putExtra( intent, "INTCMD", ((PhDocEditInfo)mDocInfo).getOpenType() );
        startActivityForResult(intent, 11);
    }
    
    /**
     * Retrieve a intent for slideshow function
     * @return Intent
     */
    protected Intent getSlideShowIntent()
    {
    	// onSlideShowActivity adds all its extras to whatever this returns, so an override only
    	// needs to change the target activity.
    	return citrix.android.content.Intent.createObject(getActivity(), SlideShowActivity.class);
    }

    /* Slide Transition Activity */
    protected void onSlideTransitionActivity()
    {
        // The zoom ratio is read through the static interface accessor rather than mEvInterface.
        EV.CONFIG_INFO localInfo = EvInterface.getInterface().IGetConfig();
        Intent intent = citrix.android.content.Intent.createObject(getActivity(), SlideTransitionActivity.class);
        mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
        citrix.android.content.Intent.putExtra(intent, "INTCMD", ((PhDocEditInfo)mDocInfo).getOpenType() );
        citrix.android.content.Intent.putExtra( intent, "ZOOM_RATIO", localInfo.nZoomRatio );
        startActivityForResult(intent, 41);
    }

    protected void onSlideAnimationActivity()
    {
        mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
        startActivity(citrix.android.content.Intent.createObject(getActivity(), SlideAnimationListActivity.class));        
    }

    protected void onSlideAnimationAddActivity()
    {
        mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
        // Starts the add screen with CREATE_MODE true under request code 43, while the list screen
        // above expects no result.
        Intent intent = citrix.android.content.Intent.createObject(getActivity(), SlideAnimationAddActivity.class);
        citrix.android.content.Intent.putExtra( intent, "CREATE_MODE", true );
        startActivityForResult(intent, 43);        
    }
    
    protected void onShowPSlideManage()
    {
        // Acts only when the layout is GONE, so repeated calls do not re-post messages or reload
        // the list.
        if (mPSlideManageLayout.getVisibility() == View.GONE) {

            onActivityEvent(PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);

            onUpdateSlideListForShow(mPSlideList);

            // A pending landscape message 6 is removed before message 5 is sent, so a queued
            // landscape show does not follow the portrait one.
            mHandler.removeMessages(6);
            mHandler.sendEmptyMessage(5);

            if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
                mbPSlideMangeOpenOption = true;
        }
    }
    
    public void onShowLSlideManage()
    {
        if( mLSlideManage.getVisibility() == View.GONE )
        {
            onActivityEvent( PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0 );
            
            onUpdateSlideListForShow(mLSlideList);
            
            // The landscape show uses a 250 ms delayed message 6, which onShowPSlideManage can
            // still cancel.
            mHandler.sendEmptyMessageDelayed( 6, 250 );
            if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
                mbPSlideMangeOpenOption = true;
        }
    }
    
    public boolean onHidePSlideManage(boolean ResetOpen, boolean aAnimation)
    {
        // Cancels any reopen queued by onSurfaceChanged, even when the layout is already hidden.
        mbWaitingPSlideManageShow = false;
        
        // PSlideManage가 숨겨지면 ThumbnailRequester도 중지시킨다.
        mThumbnailRequester.removeAllMessage();
        // Both requesters are stopped even when the method returns false.
        mMasterThumbnailRequester.removeAllMessage();
        
        if( mPSlideManageLayout.getVisibility() == View.VISIBLE )
        {
            // With animation, the layout stays visible until the hide listener runs; without it,
            // it becomes GONE at once.
            if( aAnimation == true )
            {
                mPanelHideAnimation.setAnimationListener( mSlidePManageHideListener );
                mPSlideManageLayout.startAnimation( mPanelHideAnimation );
            }
            else
            {
                mPSlideManageLayout.setVisibility( View.GONE );
            }

            // Passing false keeps the open flag, so the panel can later be restored as open.
            if( ResetOpen == true )
            {
                mbPSlideMangeOpen = false;
            }
            
            if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER && getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT )
            {
                mbPSlideMangeOpenOption = false;
            }
            
            // The button switches to its open image and label, since the panel is now closed.
            mSlideManageOpenCloseBtn.setImageDrawable( this.getResources().getDrawable( R.drawable.slidemanage_open_btn_image ) );
            mSlideManageOpenCloseBtn.setContentDescription(getString(R.string.slide_ani_menu_out));
            return true;
        }
        // Returns false when the layout was not visible, and then leaves the flags and button
        // unchanged.
        return false;
    }

    /**
     * hide slide manage
     */
    public void onHidePSlideManage()
    {
        if( mbPSlideMangeOpen == true )
        {
            onHidePSlideManage( true, false );
        }
        if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
        {
            onHidePSlideManage( true, false );
        }

    }

    public void onPageAllocateActivity()
    {
        // 폰에서는 Activity로, 그 외에는 다이얼로그로 슬라이드 쇼 범위를 설정한다.
        if( Utils.isPhone(getApplicationContext()) )
        {
            // The preset fields are refreshed from the engine before launch, so the page-range
            // screen starts from the stored range; the result comes back under request code 66.
            EV.SLIDE_SHOW_SETTING settings = mEvInterface.IGetSlideShowSetting();
            m_nPreSettedEndPage = settings.nEndpage;
            m_nPreSettedStartPage = settings.nStartPage;
            Intent intent = citrix.android.content.Intent.createObject(getActivity(), AllocatePageActivity.class);
            citrix.android.content.Intent.putExtra( intent, "START_PAGE", m_nPreSettedStartPage );
            citrix.android.content.Intent.putExtra( intent, "LAST_PAGE", m_nPreSettedEndPage );
            startActivityForResult(intent, 66);
        }
        else
        {
            onDialog(DialogViewType.ALLOCATE_PAGE, "");
        }
    }
}
