/*
 * Keeps an off-screen document image and paints it onto the surface: callers fill a single bitmap
 * from getBitmap, eight block bitmaps from getBlockBitmap or three extended bitmaps from
 * getExtBitmap, then call drawAllContents or drawContentsDirty, which lock the holder's canvas and
 * run onDraw. onDraw picks block, extended or single-bitmap drawing from two mode flags and an
 * optional padded dirty rect, draws the overlay on top, then removes the default background color.
 * Surface callbacks track the size and pass old and new sizes to the overridable onSurfaceChanged
 * hook. mSyncObject guards every recycle, creation and draw of these bitmaps. Document info,
 * gesture callback and action modes are passed through to a SurfaceExtCode helper.
 */
package com.privenex.office.docview.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

import java.util.LinkedList;

/** 
 * @brief   : 각 문서별로 공통적인 내용을 정의한 Base View
 */

public class PhSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private final String LOG_CAT = "PhSurfaceView";

	/**
	 * Static, so it counts block bitmap creations across all instances; getBlockBitmap increments
	 * and logs it.
	 */
	static int alloc1 =0;
	static int free1  =0;
	
	private final boolean USE_RENDER_THREAD = false;

	/**
	 * Held whenever a bitmap is recycled, recreated or drawn, so a draw never reads a bitmap while
	 * another thread swaps it. Being public, code outside the class can take the same lock.
	 */
	public final Object mSyncObject = new Object();
	/**
	 * Also used as the lock around lockCanvas in drawAllContents, drawContentsDirty and the
	 * Renderer loop.
	 */
	private SurfaceHolder	mSurfaceHolder	= null;

	/**
	 * Single RGB_565 document image, recreated by getBitmap whenever the requested size changes.
	 */
	protected Bitmap		mBitmap;

	/**
	 * Current surface size: read from the view in surfaceCreated, replaced in surfaceChanged and
	 * returned by getBitmapWidth and getBitmapHeight.
	 */
	protected int mWidth;
	protected int mHeight;
	/**
	 * Size before the latest change, passed as the old size to onSurfaceChanged.
	 */
	private int mOldWidth;
	private int mOldHeight;
	/**
	 * When true, surfaceChanged still stores the new size but shows no background and fires no
	 * onSurfaceChanged, so that change is never reported later.
	 */
	private boolean mIsLockSurfaceChange;
	/**
	 * Set in surfaceCreated for sheet documents so the next surfaceChanged notifies even when the
	 * size is unchanged.
	 */
	private boolean mShouldNotifySurfaceChanged;

	/**
	 * Must be set before the first surfaceChanged, which calls onSurfaceReady on it without a null
	 * check.
	 */
	private PhViewListener.onSurfaceListener mSurfcaeListener;
	private boolean mIsSurfaceCreated;	// 생성자에서 초기화되고 첫 surfaceChanged호출 시 true

	/**
	 * Dirty area for partial draws; null means the whole surface. drawAllContents and initClipRect
	 * reset it.
	 */
	private Rect mClipRect;
	private FPS mFPS = null;
	/**
	 * In dp; setClipRect multiplies it by mDensity to get pixels.
	 */
	private int CLIP_RECT_PADDING = 50;	// dirty rect 여백 (dp)
	private float mDensity = 0.0F;

	/**
	 * Mode flags read by onDraw: block frames take priority over extended bitmaps.
	 */
	private boolean mIsUseBlockFrame;
	private boolean mIsUseExtBitmap;

	public static final int SPLBLOCK_NUM = 8;
	/**
	 * Index 1 (SPLDefines_MIDDLESIDE) is the block onDraw checks before drawing and the one
	 * freeBlockBitmaps keeps.
	 */
	private SPL_BlockBitmap[] mSPLBlock = new SPL_BlockBitmap[SPLBLOCK_NUM];	// docs Block bitmap

	public static final int EXTBITMAP_NUM = 3;
	/**
	 * Sized by EXTBITMAP_NUM; onDraw requires entry 0 to exist when extended mode is on.
	 */
	private SPL_ExtBitmap[] mExtBitmap = new SPL_ExtBitmap[3];

	/**
	 * Zoom rects for the single bitmap; drawLoadingSpace falls back to mZoomScreenRect when given
	 * null.
	 */
	private Rect mZoomBitmapRect;
	private Rect mZoomScreenRect;

	/**
	 * Tiled fill for uncovered screen areas, built once on first use in drawLoadingSpace.
	 */
	protected Paint fillPaint = null;
	/**
	 * Index of the middle block in mSPLBlock.
	 */
	public static final int SPLDefines_MIDDLESIDE = 1;

	private Renderer mRenderThread;

	/** m_bSurfaceAlived는 surface 생성이 완료된 시점부터
	 *  true가 되고 surfaceDestroyed에서 false가 된다.
	 */
	protected boolean m_bSurfaceAlived = false;

	public int mCallBackID = 0xFFFF;		// GestureListener에 Documtnt Callback 설정
	public int mUpdateActionType = 0;		// Chart Draw Update 방식 결정 : Font, Figure, PenColor, BrushColor, etc..
	/**
	 * One-shot request: the next onDraw ignores mClipRect and resets this flag on its full-draw
	 * path.
	 */
	private boolean mFullScreenUpdate = false;

	// Update Action Type : "기타(FULL) 0, 글꼴 1, 개체 2" 캐시값
	private int m_nUpdateActionType = 0;

	// bitmap 크기가 surface 크기와 다를 때 onSurfaceChanged를 호출하는 Handler
	private Handler mScreenHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){

			// The no-argument Handler runs on the looper of the thread that built the view, so
			// this check runs after getBitmap has returned and compares the new bitmap with the
			// current surface size.
			if(mWidth == 0 || mHeight == 0 || mBitmap == null)
				return;

			// Rebuilds when either width or height differs from the bitmap.
			if(mWidth != mBitmap.getWidth() || mHeight != mBitmap.getHeight())
			{
				try {
					CMLog.d(LOG_CAT, "Oops!! bitmap sizes are different mWidth="+mWidth+
								" mHeight="+mHeight+
								" bitmapW="+mBitmap.getWidth()+
								" bitmapH="+ mBitmap.getHeight());
				}
				catch(NullPointerException e) {}
				// msg.arg1 and msg.arg2 carry the requested bitmap size from getBitmap, so that
				// size is passed in the old-size slots and the current surface size in the
				// new-size slots.
				onSurfaceChanged(msg.arg1, msg.arg2, mWidth, mHeight);
			}

		}
	};

	private boolean mDefaultBackgroundShowing;
	private SurfaceExtCode mExtInfo;

	/**
	 * Loop that locks the whole canvas, runs onDraw, posts the frame and sleeps while the running
	 * flag stays true.
	 */
	private class Renderer extends Thread
	{
		private SurfaceHolder mRendererSurfaceHolder;
		private PhSurfaceView mSurefaceView;
		private boolean mIsRunnig;
		Renderer(SurfaceHolder sh, PhSurfaceView surfaceView)
		{
			mRendererSurfaceHolder = sh;
			mSurefaceView = surfaceView;
		}
		public void setRunning(boolean run)
		{
			mIsRunnig = run;
		}
		@SuppressLint("WrongCall")
		@Override
		public void run()
		{
			Canvas c;
			while(mIsRunnig)
			{
				c = null;
				try
				{
					c = mRendererSurfaceHolder.lockCanvas(null);
					// Same lock that drawAllContents and drawContentsDirty take, so frames from
					// both paths do not interleave.
					synchronized (mRendererSurfaceHolder)
					{
						mSurefaceView.onDraw(c);
					}
				}
				finally
				{
					if(c != null)
					{
						mRendererSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
				try
				{
					// Pause of 10 ms between frames, capping the loop below 100 frames per second.
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					CMLog.trace(new Throwable().getStackTrace());
				}
			}
		}
	}

	/**
	 * Counts frames in one-second windows, keeps the last four readings, and holds timestamps for
	 * the document-open timing text.
	 */
	public class FPS
	{
		public long CREATE_TIME;
		private final boolean SHOW_FPS = false;

		private long mLastTime = 0;
		private int fps = 0;
		private int ifps = 0;
		private LinkedList<String> history = new LinkedList<String>();

		// Open Time 측정을 위한 변수
		private long m_nOpenTime = 0;
		private long m_nFirstOnDrawTime = 0;
		public boolean m_bIsFirstOnDraw = true;

		/**
		 * Call once per frame. When more than 1000 ms have passed, the reading from the previous
		 * window goes to history before the new count is published, so history lags one window
		 * behind fps.
		 */
		public void measureFPS()
		{
			// Get the current time
			long now = System.currentTimeMillis();

			// Increment the rendered frame count
			ifps++;
			//Check if a sec passed
			if (now > mLastTime + 1000)
			{
				// Reset and continue
				mLastTime = now;
				// addHistory caps the list at four entries.
				addHistory("fps:" + Integer.toString(fps));
				fps = ifps;
				ifps = 0;
			}
		}
		/**
		 * Current fps is drawn at (100, 250); history goes below it in gray, oldest lowest.
		 */
		public void drawFPS(Canvas c)
		{
			int x = 100;

			int y = 250;
			int y_step = 70;

			int f = fps;
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setTextSize(50.0f);
			String fps_str = "fps:" + Integer.toString(f);

			c.drawText(fps_str, x, y, p);

			p.setColor(Color.GRAY);
			p.setTextSize(40.0f);
			// i counts down from the list size, so with four entries the oldest is drawn at y 530
			// and the newest at y 320.
			int i = history.size();
			for(String s : history)
			{
				c.drawText(s, x, y+y_step*i, p);
				i--;
			}
		}
		public void setOpenTime(long opentime)
		{
			m_nOpenTime = opentime;
		}

		/**
		 * Clears m_bIsFirstOnDraw so callers that check it record the first draw only once.
		 */
		public void setFirstOnDrawTime(long a_nDrawTime)
		{
			m_nFirstOnDrawTime = a_nDrawTime;
			m_bIsFirstOnDraw = false;
		}

		/**
		 * Shows two intervals: CREATE_TIME to open, and open to first draw, in whatever units the
		 * callers supplied.
		 */
		private void drawOpenTime(Canvas a_oCanvas)
		{
			Paint p = new Paint();
			p.setColor(Color.BLACK);
			p.setTextSize(25.0f);

			long a1 = m_nOpenTime - CREATE_TIME;
			String s1 = "Activity - IOpen() = " + a1;

			long a2 = m_nFirstOnDrawTime - m_nOpenTime;
			String s2 = "IOpen() - onDraw() = " + a2;

			a_oCanvas.drawText(s1, 20, 150, p);
			a_oCanvas.drawText(s2, 20, 175, p);
		}

		/**
		 * Keeps at most four entries, dropping the oldest.
		 */
		private void addHistory(String s)
		{
			history.add(s);
			if(history.size() > 4)
				history.removeFirst();
		}
	}

	public FPS getFPS()
	{
		return mFPS;
	}

	/**
	 * One block bitmap with up to two source-to-screen mappings; an offset y of -1 marks a mapping
	 * as unused in drawBlockBitmap.
	 */
	public class SPL_BlockBitmap implements Cloneable{
		public Bitmap	mBitmap;
		public Rect		mScreen1	= new Rect(-1, -1, -1, -1);
		public Point	mOffset1	= new Point(0, 0);
		public Rect		mScreen2	= new Rect(-1, -1, -1, -1);
		public Point	mOffset2	= new Point(-1, -1);
		public int		mWidht		= 0;
		public int		mHeight		= 0;
	}

	/**
	 * mZoomBitmapRect and mZoomScreenRect are set by setExtZoomRect and used by drawNormalBitmap
	 * to scale this bitmap.
	 */
	public class SPL_ExtBitmap implements Cloneable{
		public Bitmap	mBitmap;
		public Rect		mScreen		= new Rect(-1, -1, -1, -1);
		public int		mWidht		= 0;
		public int		mHeight		= 0;
		Rect mZoomBitmapRect = null;
		Rect mZoomScreenRect = null;
	}

	/**
	 * Both short constructors delegate to the three-argument one, then each assigns a new FPS of
	 * its own.
	 */
	public PhSurfaceView(Context context) {
		this(context, null);

		mFPS = new FPS();
	}

	public PhSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mFPS = new FPS();
	}

	/**
	 * Marks the surface secure when the capture switch disallows it, so its content stays out of
	 * screenshots. The context must be an Activity because SurfaceExtCode.init casts it.
	 */
	public PhSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 보안 플래그 설정.
		if(!B2BConfig.USE_ScreenCapture())
			this.setSecure(true);

		mFPS = new FPS();

		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);

		// Flipped to true by the first surfaceChanged, which reports readiness instead of a size
		// change.
		mIsSurfaceCreated = false;

		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		setLongClickable(true);

		// Only the holder objects are built here; their bitmaps are allocated on demand by
		// getExtBitmap and getBlockBitmap.
		int i=0;
		for(i=0; i<EXTBITMAP_NUM; i++){
			mExtBitmap[i] = new SPL_ExtBitmap();
		}

		for(i=0; i<SPLBLOCK_NUM; i++){
			mSPLBlock[i] = new SPL_BlockBitmap();
		}

		// Metrics 정보 가져오기
		mDensity = getResources().getDisplayMetrics().density;

		// 각 코드별 공통 컴포너트 초기화
		mExtInfo = new SurfaceExtCode();
		mExtInfo.init((Activity)context);
	}

	/**
	 * Set by setFirstDocDrawForSheet; no method in this class clears it.
	 */
	private boolean mbFirstDocDrawForSheet = false;

	public void setFirstDocDrawForSheet() {
		mbFirstDocDrawForSheet = true;
	}

	public boolean getFirstDocDrawForSheet() {
		return mbFirstDocDrawForSheet;
	}

	public PhDocViewInfo getDocInfo(){
		return mExtInfo.getDocViewInfo();
	}

	public void setDocInfo( PhDocViewInfo viewInfo ){
		mExtInfo.setDocInfo(viewInfo);
	}

	public void setGestureCallback( EvGestureCallback callback ) {
		mExtInfo.setGestureCallback( callback );
	}

	public EvGestureCallback getGestureCallback() {
		return mExtInfo.getGestureCallback();
	}

	/**
	 * Recycles the single bitmap under the lock so a running draw cannot use it mid-recycle. Block
	 * and extended bitmaps are left to freeBlockBitmaps and ReleaseExtBitmap.
	 */
	public void onFinalize() {
		synchronized (mSyncObject) {
			if(mBitmap!=null){
				mBitmap.recycle();
				mBitmap=null;
			}
		}
		setOnTouchListener(null);
		setOnKeyListener(null);

		// Drops pending resize messages so the handler cannot call onSurfaceChanged after
		// teardown.
		mScreenHandler.removeCallbacksAndMessages(null);

		if(mSurfaceOverlay != null) {
			mSurfaceOverlay.killPageInfoTimer();
			mSurfaceOverlay.onFinalize();
			mSurfaceOverlay = null;
		}
	}

	/**
	 * Created in surfaceCreated through setSurfaceOverlay unless already set; onDraw and several
	 * setters use it without a null check.
	 */
	protected PhSurfaceViewOverlay mSurfaceOverlay;

	/**
	 * Must be set before surfaceCreated, which reads its document type and passes it to the
	 * overlay.
	 */
	protected PolarisOfficeOpenInfoInterface.OpenInfoInterface openInfoInterface;

	/**
	 * Order of work: skip the frame if the active mode's key bitmap is missing, draw the content
	 * for the mode, draw the overlay on top, then drop the default background.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The middle block and extended bitmap 0 act as readiness markers; if either is absent in
		// its mode, nothing is drawn this frame.
		if( (getUseBlockFrame() && ( mSPLBlock[1].mBitmap == null || mSPLBlock[1].mBitmap.isRecycled()) ) ||
			(getExtBitmapFlag() && (mExtBitmap[0].mBitmap == null || mExtBitmap[0].mBitmap.isRecycled())) )
		{
			return;		// Thread와 Block간 Sync.가 안맞을 때
		}

		// 1. Block or Bitmap이 validate 체크한다.
		if(	(!getUseBlockFrame() && !getUseBlockFrame())
		&&	( mBitmap == null || mBitmap.isRecycled()) )
			return;

		if(CMModelDefine.B.USE_SPL())
		{
			// 2. Draw Block or SurfaceBitmap
			if(getUseBlockFrame()){
				// Blocks are drawn in array order, so a later block paints over an earlier one
				// where they overlap.
				for(SPL_BlockBitmap block : mSPLBlock) drawBlockBitmap(canvas, block);
			}else{
				// The whole bitmap is drawn at 0,0, but the clip limits painted pixels to the
				// padded dirty rect.
				if(mClipRect != null && !mFullScreenUpdate){
					canvas.save();
					canvas.clipRect(mClipRect.left, mClipRect.top, mClipRect.right, mClipRect.bottom);
					synchronized (mSyncObject) {
						if(mBitmap != null && !mBitmap.isRecycled())
							canvas.drawBitmap(mBitmap, 0, 0, null);
					}
					canvas.restore();
				}else{
					// Consumes the full-update request so following partial draws clip again.
					mFullScreenUpdate = false;
					drawNormalBitmap(canvas);
				}
			}

			// 3. Overlay Draw
			mSurfaceOverlay.onDraw(canvas);
		}
		else
		{
			// A NullPointerException, such as from an overlay not yet created, is swallowed and
			// the frame keeps what was already drawn.
			try {
				synchronized (mSyncObject)
				{
					if(mBitmap != null && !mBitmap.isRecycled()) {
						if(mClipRect != null && !mFullScreenUpdate) {
							canvas.save();
							canvas.clipRect(mClipRect.left, mClipRect.top, mClipRect.right, mClipRect.bottom);
							canvas.drawBitmap(mBitmap, 0, 0, null);						// Rect clip 적용전 상태
							canvas.restore();
						} else {
							mFullScreenUpdate = false;
							canvas.drawBitmap(mBitmap, 0, 0, null);
						}
					}
				}

				// 3. Overlay Draw
				mSurfaceOverlay.onDraw(canvas);
			}
			catch(NullPointerException e){}
		}

		// Runs after each draw that gets past the early returns; the flag inside makes repeated
		// calls cheap.
		clearDefaultBackground();
	}


	/**
	 * Takes the size from the view because surfaceChanged does not update it on its first call.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mWidth = getWidth();
		mHeight = getHeight();
		m_bSurfaceAlived = true;

		if( mSurfaceOverlay == null )
		{
			setSurfaceOverlay();
		}

		mSurfaceOverlay.init();

		// Excel Frame Layout ReSize를 위해 (doc type 2 = sheet)
		if(openInfoInterface.getDocInfo().getDocType() == 2) {
			// Doc type 2 is a sheet; forces the next surfaceChanged to notify even with the same
			// size.
			mShouldNotifySurfaceChanged = true;
		}

		showDefaultBackground();
	}

	/**
	 * First call only reports readiness. Later calls act on a size change: going from 1080x1920 to
	 * 1920x1080 stores the old size and calls onSurfaceChanged(1080, 1920, 1920, 1080). Every call
	 * ends with a full redraw.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		if (!mIsSurfaceCreated) {
			mIsSurfaceCreated = true;
			mSurfcaeListener.onSurfaceReady(width, height);
		} else if (mShouldNotifySurfaceChanged || mWidth != width || mHeight != height) {
			mShouldNotifySurfaceChanged = false;
			mOldWidth = mWidth;
			mOldHeight = mHeight;
			mWidth = width;
			mHeight = height;

			// IPhoneView가 Lock 상태일 때는 Event발생 시키지 않는다.
			if (!mIsLockSurfaceChange) {
				// Shows the background color again until the redraw after the resize clears it.
				showDefaultBackground();
				onSurfaceChanged(mOldWidth, mOldHeight, width, height);
			}
		}

		// Runs on every call, including the first and unchanged-size calls.
		drawAllContents();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 페이지 정보 Control Timer 중지
		if(mSurfaceOverlay != null) {
			mSurfaceOverlay.killPageInfoTimer();
		}

		// drawContentsDirty checks this and skips onDraw once the surface is gone.
		m_bSurfaceAlived = false;
	}

	// Draw all contents on screen
	@SuppressLint("WrongCall")
	public void drawAllContents()
	{
		Canvas canvas = null;
		// A null clip rect sends onDraw down its full-surface path.
		mClipRect = null;

		try {
			// lockCanvas returns null when the surface is not available; the canvas is then
			// neither drawn nor posted.
			synchronized (mSurfaceHolder) {
				canvas = mSurfaceHolder.lockCanvas();
				if (canvas != null) {
					onDraw(canvas);
				}
			}
		} catch(NullPointerException e) {
		} finally {
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	// Draw dirty contents on screen using Rect clip
	@SuppressLint("WrongCall")
	public void drawContentsDirty() {
		// With a dirty rect only that region is locked, otherwise the whole surface; the canvas is
		// always posted in finally once locked.
		Canvas canvas = null;
		try {
			synchronized (mSurfaceHolder) {
				if(mClipRect != null && !mFullScreenUpdate) {
					canvas = mSurfaceHolder.lockCanvas(mClipRect);
				} else {
					canvas = mSurfaceHolder.lockCanvas();
				}

				// 해당 lock Canvas 가 음수인 값들을 받을 경우도 있어서 Exception 처리가 필요할 때가 있습니다.
				if (canvas != null && m_bSurfaceAlived) {
					// Drawing only while the surface is alive; a canvas locked after
					// surfaceDestroyed is posted without drawing.
					onDraw(canvas);
				}
			}
		}
		catch(NullPointerException|IllegalArgumentException  e)
		{
			CMLog.trace(e.getStackTrace());
		}
		finally {
			if (canvas != null) {
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Hook for subclasses: called from surfaceChanged and from the resize handler with the
	 * previous and new sizes.
	 */
	protected void onSurfaceChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
	}

	/**
	 * Returns surface bitmap size width and height has to be changed.
	 * @param width Width has to be changed.
	 * @param height Height has to be changed.
	 * @param isCaptureMode Whether available to capture or not.
	 */
	public Bitmap getBitmap(int width, int height, boolean isCaptureMode) {
		synchronized(mSyncObject) {
			// A bitmap is reused only when it already has exactly the requested size.
			if( null == mBitmap
					|| mBitmap.getWidth() != width
					|| mBitmap.getHeight() != height ) {
				// A request that differs from the surface size posts a message carrying that size.
				// For a 1080x1920 surface and a 1920x1080 request, the handler later sees the
				// mismatch and calls onSurfaceChanged(1920, 1080, 1080, 1920).
				if( mWidth != width || mHeight != height ) {
					Message msg = mScreenHandler.obtainMessage();
					msg.arg1 = width;
					msg.arg2 = height;
					mScreenHandler.sendMessage(msg);
				}

				// Recycling before creating frees the old pixels before the new allocation;
				// mBitmap stays null in between, under the lock.
				if( null != mBitmap ) {
					mBitmap.recycle();
					mBitmap = null;
				}

				try {
					// RGB_565 uses 2 bytes per pixel, so 1080x1920 needs 4,147,200 bytes. Zero or
					// negative sizes throw IllegalArgumentException, caught below.
					mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				} catch(OutOfMemoryError | IllegalArgumentException e) {
					CMLog.trace(e.getStackTrace());
					mBitmap = null;
				} finally {
					// On failure a low-memory toast is shown and null is returned, so callers must
					// handle null.
					if( null == mBitmap ) {
						ToastManager.INSTANCE.onMessage(getContext(), R.string.cm_not_enough_memory);
					}
				}
			}
		}

		return mBitmap;
	}

	/**
	 * Overridable factory for the overlay; the context must be an Activity.
	 */
	protected void setSurfaceOverlay() {
		mSurfaceOverlay = new PhSurfaceViewOverlay((Activity)getContext(), openInfoInterface);
	}

	/**
	 * Null is rejected because surfaceChanged calls the listener without checking.
	 */
	public void setSurfaceListener(PhViewListener.onSurfaceListener surfcaeListener) {
		if( null == surfcaeListener ) {
			throw new IllegalArgumentException();
		}

		mSurfcaeListener = surfcaeListener;
	}

	/**
	 * SurfaceView의 상태를 변경하지 못하도록 Lock한다.
	 */
	public void lockSurfaceChange(boolean lock) {
		mIsLockSurfaceChange = lock;
	}

	public boolean isLockSurfaceChange() {
		return mIsLockSurfaceChange;
	}

	/**
	 * Returns the field as is: no lock, no allocation, possibly null or recycled.
	 */
	public Bitmap getPrivateBitmap() {
		return mBitmap;
	}

	/**
	 * Sends arg1 and arg2 as 0, so a mismatch found by the handler is reported as
	 * onSurfaceChanged(0, 0, mWidth, mHeight).
	 */
	public void onHanlderScreen() {
		mScreenHandler.sendEmptyMessage(0);
	}

	public void addOverlayDrawable( PhViewListener.OverlayDrawable drawable ){
		mSurfaceOverlay.addDrawable( drawable );
	}

	public void setGuiCallback(int surfaceGuiMode) {

		if(mSurfaceOverlay != null)
			mSurfaceOverlay.setGuiCallback(surfaceGuiMode);
	}

	public void dismissPageInfo() {
		if(mSurfaceOverlay != null)
			mSurfaceOverlay.dismissPageInfoTimer();
	}

	/**
	 * The source rect starts at the offset and takes the screen rect's size, so pixels are copied
	 * without scaling. Screen1 (0,100,1080,600) with offset1 (0,300) gives source
	 * (0,300,1080,800).
	 */
	private void drawBlockBitmap(Canvas canvas, SPL_BlockBitmap block){

		synchronized (mSyncObject) {
			if(block.mBitmap != null && !block.mBitmap.isRecycled()){

				if(block.mOffset1.y != -1){
					int img_width = block.mScreen1.right - block.mScreen1.left;
					int img_height = block.mScreen1.bottom - block.mScreen1.top;

					Rect rectSrc = new Rect(block.mOffset1.x ,  block.mOffset1.y , block.mOffset1.x +img_width, block.mOffset1.y + img_height);
					canvas.drawBitmap(block.mBitmap, rectSrc, block.mScreen1, null);
				}
				if(block.mOffset2.y != -1){
					int img_width = block.mScreen2.right - block.mScreen2.left;
					int img_height = block.mScreen2.bottom - block.mScreen2.top;

					Rect rectSrc = new Rect(block.mOffset2.x ,  block.mOffset2.y , block.mOffset2.x +img_width, block.mOffset2.y + img_height);
					canvas.drawBitmap(block.mBitmap, rectSrc, block.mScreen2, null);
				}
			}
		}
	}

	/**
	 * Fills every area outside screenRect, or outside mZoomScreenRect when null, with the tiled
	 * pattern.
	 */
	private void drawLoadingSpace(Canvas canvas, Rect screenRect){

		if(fillPaint == null){
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_none);
			bitmap.getHeight();
			bitmap.getWidth();

			CMLog.d(LOG_CAT, "h : "+bitmap.getHeight() + "w : " + bitmap.getWidth());

			// Drops a 4-pixel strip from the left and top edges; a 16x16 resource yields a 12x12
			// tile starting at (4,4).
			Bitmap drawableBitmap = Bitmap.createBitmap(bitmap, 4, 4, bitmap.getWidth()-4, bitmap.getHeight()-4);
			BitmapShader fillBMPshader = new BitmapShader(drawableBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

			fillPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
			fillPaint.setShader(fillBMPshader);
		}

		canvas.save();
		if(screenRect == null){
			// XOR against the full canvas clip leaves only the area outside the rect; if the rect
			// covers the canvas the clip is empty and the fill below is skipped.
			canvas.clipRect(mZoomScreenRect, Region.Op.XOR);
		}
		else{
			canvas.clipRect(screenRect, Region.Op.XOR);
		}

		// 공백이 없는 경우 배경색을 안 그리게 합니다.
		if(!canvas.getClipBounds().isEmpty()){

			canvas.drawPaint(fillPaint);
		}

		canvas.restore();
	}


	/**
	 * In extended mode mBitmap is only checked, not drawn; each extended bitmap is scaled from its
	 * zoom bitmap rect into its zoom screen rect after filling the area around it.
	 */
	private void drawNormalBitmap(Canvas canvas){

		int i=0;
		try{
			CMLog.d(LOG_CAT, "SHRYU::ONDRAW");
			synchronized (mSyncObject) {
				if(mBitmap != null && !mBitmap.isRecycled()) {
					// Same rect for source and destination, so the top-left mWidth x mHeight area
					// is copied 1:1.
					Rect rect = new Rect(0, 0, mWidth, mHeight);
					if(!getExtBitmapFlag()){
						canvas.drawBitmap(mBitmap, rect, rect, null);
					}
					else{
						for(i=0; i<EXTBITMAP_NUM; i++){
							SPL_ExtBitmap bitmap = mExtBitmap[i];
							if(bitmap.mBitmap!=null){

								// Extend Bitmap면 백그라운드 색을 그리도록 합니다.
								drawLoadingSpace(canvas, bitmap.mZoomScreenRect);
								// Each extended bitmap is drawn in index order after its
								// surrounding fill.
								canvas.drawBitmap(bitmap.mBitmap, bitmap.mZoomBitmapRect, bitmap.mZoomScreenRect, null);
							}
						}
					}
				}
			}
		}
		catch(NullPointerException e){
			e.printStackTrace();
		}
	}

	/**
	 * Read by onDraw on the next draw; no redraw is triggered here.
	 */
	public void setBlockFrameFlag(boolean flag){
		mIsUseBlockFrame = flag;
	}

	public void setExtBitmapFlag(boolean flag){
		mIsUseExtBitmap = flag;
	}

	/**
	 * Index 1 keeps its bitmap and mappings; other blocks are recycled and their offsets and
	 * screen rects reset to -1, which drawBlockBitmap treats as unused.
	 */
	public void freeBlockBitmaps(){
		for(int i=0;i<SPLBLOCK_NUM;i++){
			if(i==SPLDefines_MIDDLESIDE) continue;			// middle block is kept
			if(mSPLBlock[i].mBitmap != null){
				mSPLBlock[i].mBitmap.recycle();
				mSPLBlock[i].mBitmap  = null;
			}

			// Offset y of -1 is what disables a mapping in drawBlockBitmap.
			mSPLBlock[i].mOffset1.set(-1,-1);
			mSPLBlock[i].mOffset2.set(-1,-1);

			mSPLBlock[i].mScreen1.set(-1,-1, -1,-1);
			mSPLBlock[i].mScreen2.set(-1,-1, -1,-1);
		}
	}

	public boolean getUseBlockFrame(){
		return mIsUseBlockFrame;
	}

	public boolean getExtBitmapFlag(){
		return mIsUseExtBitmap;
	}

	/**
	 * Returns false for an index outside 0..7 or a block with no bitmap yet, so getBlockBitmap
	 * must run first.
	 */
	public boolean UpdateBlockOffset(int blocknum, Point offset1, Point offset2, Rect screen1, Rect screen2){
		if(blocknum<0 || blocknum>=SPLBLOCK_NUM) return false;

		if(mSPLBlock[blocknum].mBitmap == null){
			return false;
		}

		// Values are copied into the block's own objects, so callers may reuse their Point and
		// Rect instances.
		mSPLBlock[blocknum].mOffset1.set(offset1.x, offset1.y);
		mSPLBlock[blocknum].mOffset2.set(offset2.x, offset2.y);

		mSPLBlock[blocknum].mScreen1.set(screen1);
		mSPLBlock[blocknum].mScreen2.set(screen2);
		return true;
	}

	// Returns the extended bitmap at idx, recreated when its size changes
	public Bitmap getExtBitmap(int width, int height, int idx) {

		// The index check happens before the lock; bad indexes return null without touching any
		// slot.
		if(idx<0 || idx>=EXTBITMAP_NUM){
			return null;
		}

		synchronized (mSyncObject) {

			// Same reuse rule as getBitmap, but a failed allocation returns null without a toast.
			if(mExtBitmap[idx].mBitmap == null || mExtBitmap[idx].mBitmap.getWidth() != width || mExtBitmap[idx].mBitmap.getHeight() != height){

				if(mExtBitmap[idx].mBitmap != null){
					mExtBitmap[idx].mBitmap.recycle();
					mExtBitmap[idx].mBitmap = null;
				}

				try{
					mExtBitmap[idx].mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				}
				catch(OutOfMemoryError e){
					CMLog.trace(e.getStackTrace());
					mExtBitmap[idx].mBitmap = null;
				}
				catch(IllegalArgumentException e){
					CMLog.trace(e.getStackTrace());
					mExtBitmap[idx].mBitmap = null;
				}
			}
		}
		return mExtBitmap[idx].mBitmap;
	}

	// exact release extend bitmap
	public void ReleaseExtBitmap(){
		// Zoom rects are kept; only bitmaps and mScreen are reset.
		for(int i=0;i<EXTBITMAP_NUM;i++){

			if(mExtBitmap[i].mBitmap!=null){
				mExtBitmap[i].mBitmap.recycle();
				mExtBitmap[i].mBitmap = null;
			}

			mExtBitmap[i].mScreen.set(-1,-1, -1,-1);
		}
	}


	/**
	 * Returns null for an index outside 0..7 or when allocation fails; an existing bitmap is
	 * reused only at exactly the requested size.
	 */
	public Bitmap getBlockBitmap(int blocknum, int width, int height) {

		if(blocknum<0 || blocknum>=SPLBLOCK_NUM) return null;

		SPL_BlockBitmap block = mSPLBlock[blocknum];
		synchronized (mSyncObject) {

			if(block.mBitmap == null || block.mBitmap.getWidth() != width || block.mBitmap.getHeight() != height){
				try{
					// Block Bitmap 메모리 해제
					if(block.mBitmap != null){
						block.mBitmap.recycle();
						block.mBitmap  = null;
					}

					block.mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
					// Counted only after a successful creation.
					alloc1++;
					CMLog.v("bitmap test", "  create on EvBaseView ==" + alloc1);
				}
				catch(OutOfMemoryError e){
					CMLog.trace(e.getStackTrace());
					block.mBitmap = null;
				}
				catch(IllegalArgumentException e){
					CMLog.trace(e.getStackTrace());
					block.mBitmap = null;
				}
			}
		}
		return block.mBitmap;
	}

	/**
	 * Copies into rects this view owns, allocating them on first use, so callers may reuse their
	 * arguments.
	 */
	public void setZoomRect(Rect bitmapRect, Rect screenRect){

		if(mZoomBitmapRect == null){
			mZoomBitmapRect = new Rect(bitmapRect);
		}
		else{
			mZoomBitmapRect.set(bitmapRect);
		}

		if(mZoomScreenRect == null){
			mZoomScreenRect = new Rect(screenRect);
		}
		else{
			mZoomScreenRect.set(screenRect);
		}
	}

	/**
	 * index must be 0..2; it indexes mExtBitmap without a range check.
	 */
	public void setExtZoomRect(Rect bitmapRect, Rect screenRect, int index){

		if(mExtBitmap[index].mZoomBitmapRect == null){
			mExtBitmap[index].mZoomBitmapRect = new Rect(bitmapRect);
		}
		else{
			mExtBitmap[index].mZoomBitmapRect.set(bitmapRect);
		}

		if(mExtBitmap[index].mZoomScreenRect == null){
			mExtBitmap[index].mZoomScreenRect = new Rect(screenRect);
		}
		else{
			mExtBitmap[index].mZoomScreenRect.set(screenRect);
		}
	}


	/**
	 * Returns the surface width from the callbacks, not the bitmap's own width.
	 */
	public int getBitmapWidth() {
		return mWidth;
	}

	public int getBitmapHeight() {
		return mHeight;
	}

	/**
	 * Stored in m_nUpdateActionType, separate from the public mUpdateActionType field.
	 */
	public void setUpdateActionType(int nUpdateActionType){
		m_nUpdateActionType = nUpdateActionType;
	}

	public int getUpdateActionType(){
		return m_nUpdateActionType;
	}

	public void setPageInfoObjectMove(boolean object) {
		mSurfaceOverlay.setPageInfoObjectMove(object);
	}

	public void setPageInfoMemoMove(boolean memo) {
		mSurfaceOverlay.setPageInfoMemoMove(memo);
	}

	public void initClipRect(){
		mClipRect = null;
	}

	/**
	 * Pads each side by 50 dp converted to pixels. At density 3.0 the padding is 150, so
	 * (200,300,400,500) becomes (50,150,550,650); edges can go negative, a case drawContentsDirty
	 * catches.
	 */
	public void setClipRect(int left, int top, int right, int bottom){
		int padding = (int)( CLIP_RECT_PADDING * mDensity );
		mClipRect = new Rect( left-padding, top-padding, right+padding, bottom+padding );
	}

	/**
	 * @brief
	 * 전체 화면 업데이트 요청 : 다음 draw에서 clip 없이 전체 화면을 그린다.
	 */
	public void setFullScreenUpdate() {
		mFullScreenUpdate = true;
	}

	/**
	 * 문서 정보를 추가합니다. (PageInfo Control에서 사용합니다.)
	 */
	public void setOpenInfoInterface( PolarisOfficeOpenInfoInterface.OpenInfoInterface openInfoInterface ) {
		this.openInfoInterface = openInfoInterface;
	}

	/**
	 * Action Mode를 가져옵니다.
	 */
	public PhBaseDefine.PhActionMode getActionMode() {
		return mExtInfo.getActionMode();
	}

	/**
	 * Action Mode를 설정합니다.
	 * @param mode
	 */
	public void setActionMode(PhBaseDefine.PhActionMode mode) {
		mExtInfo.setActionMode( mode );
	}

	/**
	 * Action Sub Mode를 가져옵니다.
	 */
	public PhBaseDefine.ActionSubMode getActionSubMode() {
		return mExtInfo.getActionSubMode();
	}

	/**
	 * Action Sub Mode를 설정합니다.
	 * @param mode
	 */
	public void setActionSubMode(PhBaseDefine.ActionSubMode mode) {
		mExtInfo.setActionSubMode( mode );
	}

	/**
	 * QuickScroll View를 등록합니다.
	 */
	public void setQuickScroll( QuickScrollView quickScroll ) {
		mExtInfo.setQuickScroll( quickScroll );
	}

	/**
	 * QuickScroll View를 반환합니다.
	 */
	public QuickScrollView getQuickScroll() {
		return mExtInfo.getQuickScroll();
	}

	/**
	 * default background를 보여준다.
	 * Surface가 생성되거나 크기가 변경될 때 호출됨.
	 */
	public void showDefaultBackground() {
		CMLog.d(LOG_CAT, "[showDefaultBackground]");
		// The flag lets clearDefaultBackground act only once per show.
		setBackgroundResource(R.color.doc_bg_color);
		mDefaultBackgroundShowing = true;
	}

	/**
	 * surface에 처음 draw가 일어날 때 background를 null로 초기화 한다.
	 * 구조적으로 이 함수는 멈추지 않고 호출될 수 있음. 이를 해결하기 위해서
	 * flag를 사용
	 */
	private void clearDefaultBackground(){
		CMLog.d(LOG_CAT, "[clearDefaultBackground]");
		if(!mDefaultBackgroundShowing)
			return;

		setBackground(null);
		mDefaultBackgroundShowing = false;
	}


}
