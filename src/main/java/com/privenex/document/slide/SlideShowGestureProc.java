/*
 * Turns touch gestures on a slide-show view into engine pen input, pointer drawing, page
 * navigation, hyperlink actions and embedded video playback. The constructor attaches a
 * SlideShowGestureDetector to either the GL view or the plain view, and the detector calls back
 * into the touch, tap and fling methods here. The shared mGestureMode gates those callbacks: a
 * down sets single-tap, moves act only while single-tap holds, and an up resets it unless a fling
 * happened. The pen arrays keep the last points sent to the engine so setTouchCancel can close an
 * unfinished stroke. Successive taps on a video move isPlay from button shown, to playing, to
 * paused or resumed.
 */
package com.privenex.document.slide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.docview.view.PointerDrawView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

public class SlideShowGestureProc implements SlideShowGestureDetector.SlideShowGestureDetectorListener, E.EV_HID_ACTION, E.EV_SLIDESHOW_PLAY_TYPE
{
	private final String LOG_CAT = "SlideShowGestureProc";
	
	// Attribute
	private boolean					m_bIsUseGLES			= false;
	private SlideShowGestureDetector		mGestureDetector		= null;
	private SlideShowGestureProcListener	mListener				= null;
	private View							mSlideGLImage			= null;
	private View							mSlideImage				= null;
	private PointerDrawView					mPointerDraw			= null;
	/**
	 * Chooses the handling in each callback: 4 and 6 send pen input, 2 forwards events to the
	 * pointer view, 1 and 9 navigate on tap or fling, and 7 switches the activity to mode 1.
	 */
	private int								mSlideShowMode			= 0;
	/**
	 * Read and written by every gesture callback, so a change here affects which later callbacks
	 * act.
	 */
	private int								mGestureMode			= GestureMode.GESTURE_NONE;
	private SlideShowActivity				mActivity;
	
	// Pen
	private int[]	mPenDragX		= new int[256];
	private int[]	mPenDragY		= new int[256];
	private int[]	mPenDragTime	= new int[256];
	private int[]	mPenPressure	= new int[256];
	/**
	 * Index of the last point sent to the engine; setTouchCancel replays the point at this index.
	 */
	private int		mPenLastIdx		= 0;
	
	// video
	private RelativeLayout mVideoFrame = null;
	private ImageView mVideoBtn = null;
	private String prevVideoPath = null;
	private VideoView mVideo = null;
	/**
	 * Holds VIDEO_NONE, VIDEO_START or VIDEO_PLAYING and drives the switch in runVideo.
	 */
	private int isPlay = 0;
	private ExSlideInterface exEvInterface = new ExSlideInterface();
	private boolean mRepeat = false;
	/**
	 * Set by setTouchCancel and cleared on the next down in mode 4.
	 */
	private boolean isTouchCancel = false;
	/**
	 * True from a pen down in mode 4 or 6 until the matching up, so a cancel knows a stroke is
	 * still open.
	 */
	private boolean isPenDownNoUp = false;
	
	private static final int VIDEO_NONE = 0;
	private static final int VIDEO_START = 1;
	private static final int VIDEO_PLAYING = 2;
	
	private EvInterface mEvInterface = EvInterface.getInterface();
	
	/*****************************************************************************************************/
	// Implementation
	/*****************************************************************************************************/
	SlideShowGestureProc(Activity activity, SlideShowGestureProcListener mListener, View mSlideGLImage, View mSlideImage, PointerDrawView mPointerDraw, boolean isGL ) {
		mGestureDetector = new SlideShowGestureDetector( activity, this, false );
		
		mActivity = (SlideShowActivity)activity;
		this.mListener = mListener;
		this.m_bIsUseGLES		= isGL;
		this.mSlideGLImage		= mSlideGLImage;
		this.mSlideImage		= mSlideImage;
		if( m_bIsUseGLES ) {
			this.mSlideGLImage.setOnTouchListener(mGestureDetector);
		} else {
			this.mSlideImage.setOnTouchListener(mGestureDetector);
		}
		this.mPointerDraw = mPointerDraw;
	}
	
	/**
	 * Clears every reference and detaches the listener from the view chosen in the constructor, so
	 * no other method of this object may run afterwards.
	 */
	@Deprecated
	public void Gesturefinalize() {
		
		if (mGestureDetector != null)
			mGestureDetector.GestureDetectorFinalize();
		mEvInterface = null;
		mGestureDetector = null;
		mListener = null;
		if( m_bIsUseGLES ) {
			mSlideGLImage.setOnTouchListener(null);
			mSlideGLImage = null;
		} else {
			mSlideImage.setOnTouchListener(null);
			mSlideImage = null;
		}
		mPointerDraw = null;
		mVideoFrame = null;
		mVideoBtn = null;
		mVideo = null;
	}
	
	void setSlideShowMode( int mode )
	{
		mSlideShowMode = mode;
		// The detector's move-region flag is switched on only for mode 4.
		mGestureDetector.SetAlwaysInMoveRegion( mSlideShowMode == 4 );
	}
	
	@Override
	public boolean onTouchDown( MotionEvent event )
	{
		CMLog.d( LOG_CAT, "onTouchDown" );
		// After a cancel in mode 4, a leftover single-tap state would make the early return below
		// swallow the next down.
		if( isTouchCancel && mSlideShowMode == 4 ){
			isTouchCancel = false;
			if( mGestureMode == GestureMode.GESTURE_SINGLE_TAP ){
				mGestureMode = GestureMode.GESTURE_NONE;
			}
		}
		
		// A down during another gesture is ignored; fling is let through because onTouchUp leaves
		// it set.
		if ( mGestureMode != GestureMode.GESTURE_NONE && mGestureMode != GestureMode.GESTURE_FLING) {
			return true;
		}
		
		mGestureMode = GestureMode.GESTURE_SINGLE_TAP;
		switch( mSlideShowMode )
		{
		
			case 4:
			case 6: {
				// The pen type is swapped to match the tool: a stylus turns type 2 into mode 1 and
				// 5 into 4, a finger turns 1 into 2 and 4 into 5.
				int penType = mEvInterface.IGetPenType();
				int toolType = event.getToolType(0);
				if( toolType == MotionEvent.TOOL_TYPE_STYLUS ){
					if( penType == 2 )	{	mEvInterface.ISetPenMode( 1, true ); }
					else if( penType == 5 ) { mEvInterface.ISetPenMode( 4, true ); }
				}else{
					if( penType == 1 ) { mEvInterface.ISetPenMode( 2, true ); }
					else if( penType == 4 ) { mEvInterface.ISetPenMode( 5, true ); }
				}
				// Page changes stay off until the up, and any slide effect is stopped before the
				// pen down (action 0) is sent.
				mActivity.setEnablePage(false);
				mEvInterface.IStopSlideEffect();
				onHIDAction( 0, ( int )event.getX(), ( int )event.getY(), ( int )event.getEventTime(), Utils.getPressure(event, -1));
				isPenDownNoUp = true;
				break;
			}
			
			case 2: {
				mActivity.setEnablePage(false);
				mPointerDraw.onTouch( event );
				break;
			}
			default:
				break;
		}
		
		return true;
	}

	@Override
	public boolean onTouchUp( MotionEvent event )
	{
		CMLog.d( LOG_CAT, "onTouchUp" );
		// A stroke is ended only if the down started it; during a double tap or fling nothing is
		// sent.
		if( mGestureMode == GestureMode.GESTURE_SINGLE_TAP )
		{
			switch( mSlideShowMode )
			{
				case 4:
				case 6:{
					mActivity.setEnablePage(true);
					onHIDAction( 2, ( int )event.getX(), ( int )event.getY(), ( int )event.getEventTime(), Utils.getPressure(event, -1) );
					isPenDownNoUp = false;
					break;
				}
				case 2: {
					mActivity.setEnablePage( true );
					mPointerDraw.onTouch( event );
					break;
				}
				default:
					break;
			}
		}

		// Fling is kept so the pending onSingleTapConfirmed can see it and skip navigation.
		if( mGestureMode != GestureMode.GESTURE_FLING ){
			mGestureMode = GestureMode.GESTURE_NONE;
		}
		return true;
	}

	@Override
	public boolean onTouchMove( MotionEvent motionEvent, MotionEvent moveEvent, float distanceX, float distanceY )
	{ 
		CMLog.d( LOG_CAT, "onTouchMove" );
		if ( mGestureMode!= GestureMode.GESTURE_SINGLE_TAP ) {
			return true;
		}
		
		switch( mSlideShowMode )
		{
			case 4: {
				
				// Mode 4 sends all batched samples at once; with historySize 3, indices 0 to 2
				// hold history, index 3 the current point, and the count sent is 4.
				final int historySize = moveEvent.getHistorySize();
				
				if( 0 < historySize && historySize < 100) {
					for( int i = 0; i < historySize; i++ ) {
						mPenDragX[i] = (int)moveEvent.getHistoricalX(i);
						mPenDragY[i] = (int)moveEvent.getHistoricalY(i);
						mPenDragTime[i] = (int)moveEvent.getHistoricalEventTime(i);
						mPenPressure[i] = Utils.getPressure(moveEvent, i);
					}
					// The historical samples are sent followed by the current coordinates of
					// moveEvent.
					mPenDragX[historySize] = (int)moveEvent.getX();
					mPenDragY[historySize] = (int)moveEvent.getY();
					mPenDragTime[historySize] = (int)moveEvent.getEventTime();
					mPenPressure[historySize] = Utils.getPressure(moveEvent, -1);
					onSetPenPosition( mPenDragX, mPenDragY, mPenDragTime, mPenPressure, historySize + 1 );
				}
				else if (historySize == 0)	{
					mPenDragX[0] = (int)moveEvent.getX();
					mPenDragY[0] = (int)moveEvent.getY();
					mPenDragTime[0] = (int)moveEvent.getEventTime();
					mPenPressure[0] = Utils.getPressure(moveEvent, -1);
					onSetPenPosition( mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1 );
				}
				else{
					mPenDragX[0] = (int)moveEvent.getX();
					mPenDragY[0] = (int)moveEvent.getY();
					mPenDragTime[0] = (int)moveEvent.getEventTime();
					mPenPressure[0] = Utils.getPressure(moveEvent, -1);
					onSetPenPosition( mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1 );
				}
				break;
			}
			case 6: {
				// Mode 6 sends only the current point, as action 1.
				onHIDAction( 1, ( int )moveEvent.getX(), ( int )moveEvent.getY(), ( int )moveEvent.getEventTime(), Utils.getPressure(moveEvent, -1));
				break;
			}
			case 2: {
				mPointerDraw.onTouch( moveEvent );
				break;
			}
			default:
				break;
		}
		
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed( MotionEvent event )
	{
		CMLog.d( LOG_CAT, "onSingleTapConfirmed" );
		// The fling already changed the page, so the tap is consumed without a second move.
		if( mGestureMode == GestureMode.GESTURE_FLING )
		{
			mGestureMode = GestureMode.GESTURE_NONE;
			return false;
		}
		
		switch( mSlideShowMode )
		{
			case 1:			// fall through
			case 9: {

				// A hyperlink wins over a video, and a video wins over page advance; any open
				// video is closed before advancing.
				if (runHyperLink((int) event.getX(), (int) event.getY())) {
					return false;
				}
				if ( runVideo( (int)event.getX(), (int)event.getY()) ) {
					return false;
				}
				
				if( mVideo != null ) removeVideoView();

				
				// The page advances only when the engine allows click transitions on the current
				// page.
				if( exEvInterface.isTrasitionMovePageByClick( mEvInterface.IGetConfig().nCurPage )) {
					mListener.onTouchPlayNext();
				}
				break;
			}
			case 7:{
				mActivity.onChangeMode( 1 );
				mGestureMode = GestureMode.GESTURE_NONE;
				return false;
			}
			default:
				break;
		}
		
		mGestureMode = GestureMode.GESTURE_NONE;
		return false;
	}

	@Override
	public boolean onDoubleTap( MotionEvent event )
	{
		CMLog.d( LOG_CAT, "onDoubleTap" );
		// Until the next up resets it, this mode makes onTouchDown ignore new downs.
		mGestureMode = GestureMode.GESTURE_DOUBLE_TAP;
		return false;
	}
	
	@Override
	public boolean onDoubleTapConfirmed( MotionEvent event )
	{
		CMLog.d( LOG_CAT, "onDoubleTapConfirmed" );
		mListener.onDoubleTapConfirmed();
		return false;
	}

	/**
	 * FLING 플리킹 모션에 대한 제스쳐를 처리한다 
	 */
	@Override
	public boolean onFling( MotionEvent event, MotionEvent event2, float velocityX, float velocityY )
	{
		CMLog.d( LOG_CAT, "onFling" );
		switch( mSlideShowMode )
		{
			case 1:			// fall through
			case 9: {
				// Horizontal flings navigate; for velocityX 1200 and velocityY 300 the positive X
				// goes to the previous slide, a negative X to the next.
				if( Math.abs( velocityX ) > Math.abs( velocityY ) )
				{
					mGestureMode = GestureMode.GESTURE_FLING;
					
					if( mVideo != null ) removeVideoView();
					
					if( exEvInterface.isTrasitionMovePageByClick( mEvInterface.IGetConfig().nCurPage ) ) {
						if( velocityX > 0 ) {
							mListener.onTouchPlayPrev();
						}
						else {
							mListener.onTouchPlayNext();
						}
					}
				}
				else if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER) {
					
					if( Math.abs( velocityX ) < Math.abs( velocityY ) ) {
						mGestureMode = GestureMode.GESTURE_FLING;
						
						if( exEvInterface.isTrasitionMovePageByClick( mEvInterface.IGetConfig().nCurPage ) ) {
							if( velocityY > 0 ) {
								mListener.onTouchPlayPrev();
							}
							else {
								mListener.onTouchPlayNext();
							}
						}
					}
				}
				break;
			}
			case 7: {
				mActivity.onChangeMode( 1 );
				break;
			}
			default:
				break;
		}
		
		return true;
	}

	/**
	 * Stores the point at index 0 and resets mPenLastIdx so setTouchCancel can replay it; the
	 * event time travels as the key flag and the pressure as the type.
	 */
	private void onHIDAction( int nAction, int x, int y, int nKeyFlag, int nType )
	{
		mPenDragX[0] = x;
		mPenDragY[0] = y;
		mPenDragTime[0] = nKeyFlag;
		mPenPressure[0] = nType;
		mPenLastIdx = 0;
		mEvInterface.IHIDAction( nAction, x, y, 0, nKeyFlag, nType);
		mActivity.setEnableEraser();
	}
	
	private void onSetPenPosition( int[] x, int[] y, int[] nKeyFlag, int[] nType, int nCount )
	{
		mEvInterface.ISetPenPosition( x, y, nKeyFlag, nType, nCount );
		// For a batch of 4 points this leaves mPenLastIdx at 3.
		mPenLastIdx = nCount - 1;
	}

	/**
	 * The first tap on a video places the frame over rect and shows the play button, then sets
	 * VIDEO_START; under the listed config with memory open it only shows a message and leaves
	 * isPlay unchanged.
	 */
	private void setVideoBtn(Rect rect, String rcPath){
		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.FASOO && InterfaceManager.getInstance().isMemoryOpen()) {
			ToastManager.INSTANCE.onMessage(mActivity, citrix.android.app.Activity.getString(mActivity, R.string.string_not_support_playing_video));
			return;
		}
		
		// video frame clear
		if( !exEvInterface.isOnlineVideoContent( rcPath ) ) {
			if( mVideo != null ) removeVideoView();
		}
		
		RelativeLayout.LayoutParams lPmms;
		mVideoFrame = (RelativeLayout)mActivity.findViewById(R.id.videoframelayout);
		mVideoBtn = (ImageView)mActivity.findViewById(R.id.slide_video_btn);
		
		lPmms = (RelativeLayout.LayoutParams)mVideoFrame.getLayoutParams();
		lPmms.width = rect.width();
		lPmms.height = rect.height();

		mVideoFrame.setX(rect.left);
		mVideoFrame.setY(rect.top);
		mVideoFrame.setBackgroundColor(Color.TRANSPARENT);
		mVideoFrame.requestLayout();
		
		mVideoFrame.setVisibility(View.VISIBLE);
		mVideoBtn.setVisibility(View.VISIBLE);

		isPlay = VIDEO_START;
	}
	
	private void startPlayVideo(Rect rect, final String rcPath ){

		// The second tap hides the button; online content opens in an external viewer and resets
		// isPlay to VIDEO_NONE, so the next tap shows the button again.
		mVideoBtn.setVisibility(View.INVISIBLE);

		if( exEvInterface.isOnlineVideoContent( rcPath ) ) {
			isPlay = VIDEO_NONE;
			startPlayOnlineVideo(rcPath);
		}else {		
			mVideo = (VideoView)mActivity.findViewById(R.id.videoview);
			
			mVideo.setVideoPath( rcPath );
			mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
	
				@Override
				public void onCompletion(MediaPlayer mp) {
					
					// With looping on, the path is set again and playback restarted in a runnable
					// posted to the view; otherwise the view is removed.
					if(mRepeat){
						mVideo.post(new Runnable() {
			
							@Override
							public void run() {
								mVideo.setVideoPath( rcPath );
								mVideo.start();
							}
						});

					}else {
						removeVideoView();
					}
				}
			});
			
			ViewGroup.LayoutParams layoutParams = mVideo.getLayoutParams();
			layoutParams.width = rect.width();
			layoutParams.height = rect.height();
			
			mVideoFrame.setBackgroundColor(Color.BLACK);
			mVideoFrame.requestLayout();
	
			mVideo.setVisibility(View.VISIBLE);
			mVideo.start();
			
			isPlay = VIDEO_PLAYING;
		}
	}
	
	void removeVideoView(){
		
		// online videos are played externally, so only a local VideoView needs stopping
		if( !exEvInterface.isOnlineVideoContent( prevVideoPath ) ) {
			if( mVideo==null ) {
				return;
			}
			
			if(mVideo.isPlaying()){
				mVideo.stopPlayback();
			}
			mVideo.setOnCompletionListener(null);
			mVideo.setVisibility(View.GONE);
		}

		
		// Both views are hidden in every case, so setVideoBtn must have run before, or these
		// fields are null.
		mVideoFrame.setVisibility(View.GONE);
		mVideoBtn.setVisibility(View.GONE);
		isPlay = VIDEO_NONE;
	}

	void stopOnlineVideo() {
		// mVideoFrame and mVideoBtn are assigned together in setVideoBtn, so checking one covers
		// both.
		if( mVideoBtn != null ) {
			mVideoFrame.setVisibility(View.GONE);
			mVideoBtn.setVisibility(View.GONE);
		}

		isPlay = VIDEO_NONE;
	}
	
	private boolean checkExistVideoFile(String rcPath){
		
		// Online paths skip the file check; for a missing local file the message depends on
		// whether the document was opened from memory.
		if( exEvInterface.isOnlineVideoContent( rcPath ) ) { 
			return true;
		}
		else {
	        PLFile file = new PLFile(rcPath);
	        if( file.exists() )
	        	return true;
		}
		ToastManager.INSTANCE.onMessage(mActivity, InterfaceManager.getInstance().isMemoryOpen() ? 
				R.string.string_not_support_playing_video : R.string.string_video_cannot_find_file);
		
		return false;
	}
	/**
	 * Uses the same view choice as the constructor so the right listener is added or removed.
	 */
	void setEnableGesture(boolean isEnable)
	{
		if(isEnable){
			if( m_bIsUseGLES ) {
				mSlideGLImage.setOnTouchListener(mGestureDetector);
			} else {
				mSlideImage.setOnTouchListener(mGestureDetector);
			}
		}else{
			if( m_bIsUseGLES ) {
				mSlideGLImage.setOnTouchListener(null);
			} else {
				mSlideImage.setOnTouchListener(null);
			}
		}
	}
	
	void setTouchCancel(){
		isTouchCancel = true;
		// Closes an open stroke with an up (action 2) at the last point sent; after a move batch
		// of 4 that is index 3.
		if(isPenDownNoUp && (mSlideShowMode == 4 || mSlideShowMode == 6)){

			// These read the last point sent to the engine by onHIDAction or onSetPenPosition.
			final int idxX = mPenLastIdx;
			final int idxY = mPenLastIdx;
			final int idxTime = mPenLastIdx;
			final int idxPressure = mPenLastIdx;
			mActivity.setEnablePage(true);
			onHIDAction( 2, mPenDragX[idxX], mPenDragY[idxY], mPenDragTime[idxTime], mPenPressure[idxPressure] );
			isPenDownNoUp = false;
			mGestureMode = GestureMode.GESTURE_NONE;
		}
	}
	
	/**
	 * Values for mGestureMode.
	 */
	private class GestureMode {
		public static final int GESTURE_NONE			= 0;
		public static final int GESTURE_SINGLE_TAP		= 1;
		public static final int GESTURE_FLING			= 2;
		public static final int GESTURE_DOUBLE_TAP		= 3;
	}
	
	
	
	public interface SlideShowGestureProcListener {
		public void onTouchPlayNext();
		public void onTouchPlayPrev();
		public void onDoubleTapConfirmed();
		/**
		 * Returns the video path at x and y, or an empty value when none, and fills rect with the
		 * video's bounds.
		 */
		public String onGetVideoInfo(int x, int y, Rect rect);
	}
	
	private void startPlayOnlineVideo( String rcPath ) {
		// Hands the URI to an outside viewer as video content through the wrapper Intent and
		// Activity classes.
		Intent intent = citrix.android.content.Intent.createObject(android.content.Intent.ACTION_VIEW);
		citrix.android.content.Intent.setDataAndType(intent,Uri.parse(rcPath), "video/*");
		citrix.android.app.Activity.startActivity(mActivity, intent);
	}
	
	private boolean runHyperLink(int x, int y) {
		EV.HYPER_LINK_EDITOR hyperLink = mEvInterface.IGetHyperLinkInfo(true, x, y);
		
		// When links are blocked the tap still counts as handled, so neither video nor page
		// advance runs.
		if ( CMModelDefine.B.BLOCK_RUN_HYPERLINK() ) {
			
			return true;
		}
		
		if( hyperLink != null && hyperLink.bUse == true && !TextUtils.isEmpty(hyperLink.szHyperLink) ){
			citrix.android.app.Activity.startActivity(mActivity, citrix.android.content.Intent.createObject(Intent.ACTION_VIEW, Uri.parse(hyperLink.szHyperLink)));
			return true;
		}else if( hyperLink != null && hyperLink.bUse == true ){
			// Types 5 to 9 move to the first, last, next or previous page, or to nPageNum; other
			// types do nothing but still return true.
			switch( hyperLink.nLinkType ){
			case 5:
				EditAPI.getInstance().setMovePage( EditAPI.PAGE_MOVE_TYPE.FIRST, 0 );
				break;
			case 6:
				EditAPI.getInstance().setMovePage( EditAPI.PAGE_MOVE_TYPE.LAST, 0 );
				break;
			case 7:
				EditAPI.getInstance().setMovePage( EditAPI.PAGE_MOVE_TYPE.NEXT, 0);
				break;
			case 8:
				EditAPI.getInstance().setMovePage( EditAPI.PAGE_MOVE_TYPE.PREV, 0 );
				break;
			case 9:
				EditAPI.getInstance().setMovePage( EditAPI.PAGE_MOVE_TYPE.SETPAGE, hyperLink.nPageNum );
				break;
			}
			return true;
		}
		return false;
	}
	
	private boolean runVideo(int x, int y) {

		Rect rect = new Rect();

		String rcPath = null;
		if( mListener != null)
			rcPath = mListener.onGetVideoInfo(x, y, rect);

		if( TextUtils.isEmpty( rcPath ) ) {
			return false;
		}

		if( !checkExistVideoFile(rcPath) ){
			return false;
		}

		// A tap on a different video closes the old one and restarts its state at VIDEO_NONE, so
		// it first shows the button.
		if( !rcPath.equals( prevVideoPath ) ) {
			if(mVideo != null)
				removeVideoView();
			prevVideoPath = rcPath;
			isPlay = VIDEO_NONE;
		}
		
		// The loop flag is reread on each tap and used by the completion listener.
		mRepeat = mEvInterface.IGetSlideShowVideoInfo().bLoop;
		
		switch(isPlay){
		case VIDEO_NONE:
			setVideoBtn(rect, prevVideoPath);
			break;
		case VIDEO_START:
			startPlayVideo( rect, prevVideoPath );
			break;
		case VIDEO_PLAYING:
			if( exEvInterface.isOnlineVideoContent( prevVideoPath ) ) { 
				// Returning false lets onSingleTapConfirmed go on to page navigation.
				return false;
			}else{
				// A playing video pauses, a paused one resumes, and one that cannot pause is
				// closed.
				if(mVideo.isPlaying() && mVideo.canPause()){
					mVideo.pause();
				}else if(!mVideo.canPause()){
					removeVideoView();
				}else{
					mVideo.start();
				}
			}
			break;
		default:
			return false;
		}
		
		return true;
	}
}
