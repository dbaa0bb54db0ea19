/*
 * Runs a full-screen slide show, either over a presentation already loaded in the shared engine or
 * over a slide-show file that it opens itself when launched with key_pps_file. Slides are drawn on
 * two stacked surfaces. The GL surface's renderer plays transition effects and calls back into
 * this activity, while the plain surface receives engine drawing after an effect ends, and
 * setViewMode switches between them. Buttons, keys, gestures and the preview seek bar all lead
 * into onClickPlayNext, onClickPlayPrev or onClickPlayPage, which call SlideAPI and then refresh
 * the seek bar through a weak-reference handler. onChangeMode holds the UI state machine and sets
 * control visibility from SlideShowStatus rows, while onFinish tears down once and hands pen
 * settings back to the caller in the result intent.
 */
package com.privenex.document.slide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import citrix.android.app.Activity;

import com.privenex.PolarisApplication;
import com.privenex.base.CMLog;
import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.common.dooray.DoorayHelper;
import com.privenex.common.progress.ProgressViewType;
import com.privenex.common.widget.marker.MarkerColorImageView;
import com.privenex.common.widget.marker.MarkerModeImageView;
import com.privenex.common.widget.marker.PenDrawOptionsView;
import com.privenex.component.PasswordDialog;
import com.privenex.database.ThumbnailManager;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.function.save.SaveAsEditActivity;
import com.privenex.document.slide.dualview.ExternalDisplayManager;
import com.privenex.document.slide.dualview.SlideShowEmptyPresentation;
import com.privenex.document.slide.dualview.SlideShowExternalSurfaceView;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.BaseAPI;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.docview.view.PointerDrawView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.sdk.ILoadFail;
import com.privenex.sdk.IUserCustomActivity;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Stack;
import java.util.TimerTask;

/**
 * Implements the engine draw, view and editor listener interfaces; many of the editor callbacks at
 * the bottom are left empty and only the slide-show related ones do work.
 */
public class SlideShowActivity extends CommonActivity 
	implements EvBaseE.BaseActivityEventType, EvBaseE.PopupDialogEventType, EngineListener.EngineDrawListener,
			EngineListener.EngineViewExtListener, E.EV_ERROR_CODE, E.EV_MOVE_TYPE, E.EV_PEN_MODE,
			E.EV_SLIDESHOW_PLAY_TYPE, EvListener.PptEditorListener
{
	/**
	 * Pen alpha sent by onChangeMarker: engine pen mode 5 gets 128 out of 255, every other mode
	 * gets 255.
	 */
	private static final int HIGHLIGHTER_TRANSPARENCY = 128;
	private static final int PEN_TRANSPARENCY = 255;

	protected final String LOG_CAT = "SlideShowActivity";
    private RelativeLayout mSlideShowMain = null;
	/**
	 * Message codes for mHandler; handleMessage always runs MSG_FINISH but drops the others while
	 * the end-of-show screen is up.
	 */
	public final static int MSG_SHOW_NORMAL_VIEW = 1;
	public final static int MSG_SHOW_GL_VIEW = 2;
	public final static int MSG_NORMAL_VIEW_MODE = 3;
	public final static int MSG_GL_VIEW_MODE = 4;
	public final static int MSG_SET_ERASE = 5;
	public final static int MSG_NEXT_PLAY = 6;
	public final static int MSG_CHANGE_MODE = 7;
	public final static int MSG_SLIDE_END = 8;
	public final static int MSG_THUMBNAIL_PAGE = 9;
	public final static int MSG_CLOSE = 10;
	public final static int MSG_FINISH = 11;

	private ExternalDisplayManager mExternalDisplayManager;
	private SlideShowEmptyPresentation mPresentation;

	protected EvInterface mEvInterface = null;
	private SlideShowGestureProc mGestureProc = null;
	private SlideShowGestureProc mGLGestureProc = null;

	/**
	 * True while the GL surface is the active view; setViewMode flips it, and the draw callbacks
	 * use it to pick the surface to paint.
	 */
	private boolean m_bIsUseGLES = true;
	protected SlideShowSurfaceView mSlideImage = null;
	protected SlideShowGLSurfaceView mSlideGLImage = null;

	private PointerDrawView mPointerDraw = null;
	private LinearLayout mShowModeLayout = null;
	private MarkerModeImageView mShowMode = null;
	private LinearLayout mOptionCtrl = null;
	private ImageView mSettings = null;
	private ImageView mEraserAllMode = null;
	private ImageView mEraserMode = null;
	private SeekBar mPreviewSeekBar = null;
	private SlideDragNDropAdapter mSlideDragNDropAdapter = null;
	/**
	 * Pages passed while dragging the preview seek bar, newest on top, kept to at most ten entries
	 * by saveSeekBarHistroy.
	 */
	private Stack<Integer> mSeekBarMoveHistory = null;
	private ImageView mNextPage = null;
	private ImageView mPrevPage = null;
	private ImageView mClose = null;
	private LinearLayout mModeOption = null;
	private FrameLayout mInkOnOffModeView = null;
	private ImageView mSlideMode = null;
	private ImageView mPointerMode = null;
	private ImageView mMarkerMode = null;
	private ImageView mInkOnOffMode = null;
	private ImageView mInkOnOffPoint = null;
	private LinearLayout mPointerOption = null;
	private MarkerColorImageView mPointerColor01 = null;
	private MarkerColorImageView mPointerColor02 = null;
	private MarkerColorImageView mPointerColor03 = null;
	private MarkerColorImageView mPointerColor04 = null;
	private MarkerColorImageView mPointerColor05 = null;
	private PenDrawOptionsView mMarkerOption = null;
	private AlertDialog mConformMsgPopup = null;

	/**
	 * Current pointer colour, followed by the colour last picked in the pointer panel; onClickMode
	 * restores mPointerColor from mLastPointerColor whenever pointer mode is chosen again.
	 */
	private int mPointerColor = 0;
	private int mLastPointerColor = 0;
	/**
	 * Current SlideShowMode value. onChangeMode returns early when asked for this same value, so
	 * callers that need a forced refresh overwrite it first.
	 */
	private int mSlideShowMode = 0;

	protected String mFilePath = null;
	private String mTempPath = null;

	/**
	 * Set from the key_pps_file extra: the activity then opens, owns and later closes the document
	 * itself instead of using the caller's engine state.
	 */
	private boolean mbPPSFile = false;
	/**
	 * Set when the GL renderer reports onStart; until then getBitmap returns null and onDrawBitmap
	 * draws nothing.
	 */
	private boolean mbSlideShow = false;

	/**
	 * Native interface handle. When the launch intent carries none, onCreate creates one, and
	 * getInterfaceHandle reads it from here only when mCmdType is -1.
	 */
	private long mInterfaceHandleAddress = 0;
	private int	mCmdType = 0;

	/** 발표자 시작 종료페이지를 위한 추가 DATA */
	private int mTotalPageNum = 0;		//	실제보여줘야 하는 총 화면 수
	/**
	 * First and last page of the show range, 1-based; mSlideShowStartingPage is the page the show
	 * opens on. An end page of 0 means the range runs to the last page, and onLoadComplete fills
	 * it in.
	 */
	private int mSlideShowStartPage = 0;
	private int mSlideShowEndPage = 0;
	private int mSlideShowStartingPage = 0;

	private LinearLayout mLayoutImageMode = null;
	private ImageView mImageSettings = null;
	private ImageView mImageEraser = null;
	private ImageView mImageEraseAll = null;

	/** Use Remotecontrol */
	private TextView mPageNumberView = null;

	private String mSaveFilePath = null;
	private boolean mbSaveAndFinish = false;
	/**
	 * Decides in onFinish whether the pen strokes drawn during the show are deleted from the
	 * engine.
	 */
	private boolean mbDeletePenData = false;
	/**
	 * Set by the first onFinish call; after that, onFinish's guarded part, onChangeMode and the
	 * plain surface callbacks return early.
	 */
	protected boolean mbFinish = false;
	private boolean mIsBitmapReady = false;
	private boolean mIsPasswordDoc = false;
	/**
	 * True from ACTION_DOWN on the seek bar until the matching up or cancel, so only a real drag
	 * jumps to a page on release.
	 */
	private boolean m_bIsSeekbarDragging = false;

	private ImageView mVideoBtn = null;
	private VideoView mVideo = null;
	private String mThumbnailPath = "";
	private String mThumbnailFileName = "thumb_img001.png";
	private boolean m_OrientationPortrait = false;

	/**
	 * Set when a surface is resized and cleared by changeScreenForSlideShow once the GL sync state
	 * has been sent to the engine; volatile so writes from the surface callbacks are seen by the
	 * play methods.
	 */
	protected volatile boolean m_bChangeScreenForSlideShow = false;
	
	/**
	 * Page number typed on the keyboard, built one digit at a time in ctx_onKeyDown and used up by
	 * Enter or Space.
	 */
	private int mnPageJump = 0;
	private SurfaceView mLastSlideImage = null;
	private TextView mSlideShowFinished = null;
	/**
	 * setLastSlideVisibility sets this and setSlideVisibility clears it; while it is true,
	 * handleMessage ignores every message except MSG_FINISH.
	 */
	private boolean m_bIsLastSlide = false;
	/**
	 * Mode in effect when the end screen appeared; setSlideVisibility restores it when the user
	 * goes back.
	 */
	private int m_bSlideModeState = 0;
	/**
	 * Armed by onCoreNotify, so the MSG_SLIDE_END it posts switches to the end screen only once.
	 */
	private boolean m_bDoubleCheckLastSlide = false;
	/**
	 * Lets ctx_onDestroy know whether ctx_finish already cleared the current slide-show and
	 * open-info registrations.
	 */
	private boolean mbFinishCalled = false;
	private boolean m_bByMultipleLauncher = false;
	private int mInternalCmdType = 0;
	private int mDlgId = 0;
	private int mOrientation = 0;

	private final int ACTIVITY_TYPE_SLIDE_SHOW = 0x2;
	private TimerTask mForeTimer = null;
	
	/**
	 * Set by onTerminate; ctx_finish then returns RESULT_CANCELED with need_terminate in the
	 * result intent.
	 */
	private boolean mNeedTerminate = false;
	/**
	 * Upload state kept across the save, upload and encrypted-save sequence driven from onSaveDoc.
	 */
	private boolean mIsEncryptionSaved = false;
	private boolean mDoorayUploadFailed = false;
	private String mDoorayFailMessage = "";
	
	/**
	 * True while a SlideShowTask runs playSlideShowAsync. When USE_SlideShowProgress is on, the
	 * touch, gesture and renderer play handlers ignore input during that time.
	 */
	private boolean mIsPlaySlideShow = false;
	private boolean mInkOn = true;
	
	private boolean m_bUseRemotCtrl = false;
	private RelativeLayout mRemoteCtrlView = null;
	private LinearLayout mCloseLayout = null;
	/**
	 * Offset between the remote-control view origin and the finger, taken on ACTION_DOWN so that
	 * dragging keeps the grab point under the finger.
	 */
	float dX;
	float dY;
	
	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity alive; once the
	 * activity has been collected, its messages are dropped.
	 */
	protected static final class WeakRefHandler extends Handler {
		private final WeakReference<SlideShowActivity> ref;
		public WeakRefHandler(SlideShowActivity activity) {
			ref = new WeakReference<SlideShowActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final SlideShowActivity activity = ref.get();
			if (activity != null) 
				activity.handleMessage(msg);
		}
	}
	
	protected WeakRefHandler mHandler = new WeakRefHandler(this);	
	
	/** SELECT 모드에서 일정 시간 후 SLIDE 모드로 복귀 */
	private CountDownTimer timer = new CountDownTimer(3000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
		}
		// Runs three seconds after the last start and returns to slide mode with bStop false, so a
		// running transition effect is not stopped.
		@Override
		public void onFinish() {
			timer.cancel();
			onChangeMode(SlideShowMode.SLIDE_MODE, false, false);
		}	
	};
	
	/**
	 * A long press on a toolbar button shows a tooltip; the settings tooltip appears only in
	 * pointer or marker mode. Returning true keeps the long press from also counting as a click.
	 */
	private View.OnLongClickListener onLongTouchListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (v == mSettings) {
				if (mSlideShowMode == SlideShowMode.POINTER_MODE || mSlideShowMode == SlideShowMode.MARKER_MODE)
					TooltipUtil.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mSettings,
							R.string.slide_show_tooltip_pen_setting, m_OrientationPortrait);
			} else if (v == mShowMode)
				TooltipUtil.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, mShowMode,
						R.string.slide_show_tooltip_change_mode, m_OrientationPortrait);
			else if ( v == mEraserMode) {
				TooltipUtil.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, ((ImageView) mEraserMode),
						R.string.cm_action_bar_pendraw_erase, m_OrientationPortrait);
			} else if (v == mEraserAllMode ) {
				TooltipUtil.slideshowToolTip(SlideShowActivity.this, mSlideShowMain, ((ImageView) mEraserAllMode),
						R.string.cm_action_bar_pendraw_eraseall, m_OrientationPortrait);					
			}
			return true;
		}
	};

	/**
	 * Runs messages from mHandler, which was created on the activity's thread, so view changes
	 * asked for by engine or GL callbacks happen there.
	 */
	public void handleMessage(Message msg) {
		// MSG_FINISH is checked before the last-slide guard so the show can still close from the
		// end screen.
		if(msg.what == MSG_FINISH) {
			onFinish();
			return;
		}
		
		if(m_bIsLastSlide)
		{
			return;
		}

		switch(msg.what) {
		case MSG_SHOW_NORMAL_VIEW:
			CMLog.d(LOG_CAT, "handleMessage MSG_SHOW_NORMAL_VIEW m_bChangeScreenForSlideShow =" + m_bChangeScreenForSlideShow);
			mSlideImage.setVisibility(View.VISIBLE);
			break;
			
		case MSG_SHOW_GL_VIEW:
			mSlideGLImage.setVisibility(View.VISIBLE);
			break;
			
		case MSG_SET_ERASE:
			setEnableEraser();
			break;
			
		case MSG_NORMAL_VIEW_MODE:
		{
			CMLog.d(LOG_CAT, "handleMessage MSG_NORMAL_VIEW_MODE m_bChangeScreenForSlideShow =" + m_bChangeScreenForSlideShow);
			setViewMode(false);
			break;
		}
		case MSG_GL_VIEW_MODE:
		{
			setViewMode(true);
			break;
		}
		case MSG_NEXT_PLAY:
			onClickPlayNext();
			break;
			
		case MSG_CHANGE_MODE:
		{
			// Clearing mSlideShowMode first defeats the same-mode check in onChangeMode, so the
			// current mode's setup runs again.
			int mode = mSlideShowMode;
			mSlideShowMode = 0;
			onChangeMode(mode);
			break;
		}
			
		// Closes and finalizes the engine document directly, without the rest of the cleanup in
		// onFinish.
		case MSG_CLOSE:
			mEvInterface.IClose();
			mEvInterface.IFinalize();
			break;
			
		case MSG_SLIDE_END:
			// Acts once per onCoreNotify; any later MSG_SLIDE_END finds the flag cleared and does
			// nothing.
			if(m_bDoubleCheckLastSlide) {
				setLastSlideVisibility();
				m_bDoubleCheckLastSlide = false;
			} 
			break;

		default:
			break;
		}
	}
	
	/**
	 * Static lock and flag shared by every instance. The flag is set and cleared inside the lock,
	 * so it only turns away a nested call on the same thread; calls from other threads wait on the
	 * lock.
	 */
	final static private Object mClickLock = new Object();
	private static boolean mIsClicking = false;

	/**
	 * Advances one step, passing nCurCenterPage as the page and play type 2 for the forward
	 * direction. If the step has no effect and the GL view shows with the engine not waiting,
	 * stopSlideEffect(NEXT_WAITING) ends the effect in progress; otherwise the engine plays it
	 * directly. If the step has an effect, a waiting engine with no further effect plays it with
	 * the effect flag set; otherwise the GL renderer plays it.
	 */
	public synchronized void onClickPlayNext() {
		synchronized (mClickLock) {
			if (mIsClicking) return;
			mIsClicking = true;

			stopVideo();
			int nNext = mEvInterface.IGetConfig().nCurCenterPage;
			if (isAvailableSlideShowEffect()) {
				if (SlideAPI.getInstance().isNoneEffect(
						SlideAPI.SLIDE_SHOW_PLAY_TYPE.NEXT, nNext)) {
					if(mEvInterface.IIsWaitingStatus() == false && mSlideGLImage.getVisibility() == View.VISIBLE) {
						SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NEXT_WAITING);
					} else {
						// Sends any pending GL sync change before the engine draws, because a
						// resize may have happened since the last play.
						changeScreenForSlideShow(false);

						// With USE_SlideShowProgress, the play runs in a SlideShowTask behind a
						// progress dialog. The four Integer params are type, page, -1 and the
						// effect flag as 0 or 1.
						if (B2BConfig.USE_SlideShowProgress()) {
							new SlideShowTask(this).execute(2, nNext, -1, 0);
						} 
						else
							SlideAPI.getInstance().playSlideShow(2, nNext, -1, false);
						// Asks the seek-bar handler to move the thumb to the page the engine now
						// reports.
						updateSeekBarPosHandler.sendEmptyMessage(0);
					}
				} 
				else {
					if (mEvInterface.IIsWaitingStatus() && mEvInterface.IIsNextEffect() == false) {
						changeScreenForSlideShow(false);
						if (B2BConfig.USE_SlideShowProgress())
							new SlideShowTask(this).execute(2, nNext, -1, 1);
						else
							SlideAPI.getInstance().playSlideShow(2, nNext, -1, true);
						updateSeekBarPosHandler.sendEmptyMessage(0);
					} else {
						// The renderer takes over here and reaches onPlay in
						// mSlideShowGLRendererListener, which calls playSlideShow itself; showing
						// the GL view and requesting a render starts that path.
						mSlideGLImage.myRenderer.onPlaySlideShow(2, nNext);
						setViewMode(true);
						mSlideGLImage.requestRender();
					}
				}
			} else {
				if (B2BConfig.USE_SlideShowProgress()) {
					new SlideShowTask(this).execute(2, nNext, -1, 0);
				} 
				else
					SlideAPI.getInstance().playSlideShow(2, nNext, -1, false);
				updateSeekBarPosHandler.sendEmptyMessage(0);
			}
			mIsClicking = false;
		}
	}

	/**
	 * Mirror of onClickPlayNext for going back, using play type 1 and stop type PREV_WAITING with
	 * the same branches and locking.
	 */
	public synchronized void onClickPlayPrev() {
		synchronized (mClickLock) {
			if (mIsClicking) return;
			mIsClicking = true;

			stopVideo();
			final int nPrev = mEvInterface.IGetConfig().nCurCenterPage;
			if (isAvailableSlideShowEffect()) {
				if (SlideAPI.getInstance()
						.isNoneEffect(SlideAPI.SLIDE_SHOW_PLAY_TYPE.PREV, nPrev)) {
					if(mEvInterface.IIsWaitingStatus() == false && mSlideGLImage.getVisibility() == View.VISIBLE) {
						SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.PREV_WAITING);
					} else {
						changeScreenForSlideShow(false);

						if (B2BConfig.USE_SlideShowProgress()) {
							new SlideShowTask(this).execute(1, nPrev, -1, 0);
						} 
						else
							SlideAPI.getInstance().playSlideShow(1, nPrev, -1, false);
						updateSeekBarPosHandler.sendEmptyMessage(0);
					}
				} else {
					if (mEvInterface.IIsWaitingStatus() && mEvInterface.IIsNextEffect() == false) {
						changeScreenForSlideShow(false);

						if (B2BConfig.USE_SlideShowProgress()) {
							new SlideShowTask(this).execute(1, nPrev, -1, 1);
						} else
							SlideAPI.getInstance().playSlideShow(1, nPrev, -1, true);
						updateSeekBarPosHandler.sendEmptyMessage(0);
					} else {
						mSlideGLImage.myRenderer.onPlaySlideShow(1, nPrev);
						setViewMode(true);
						mSlideGLImage.requestRender();
					}
				}
			} else {

				if (B2BConfig.USE_SlideShowProgress()) {
					new SlideShowTask(this).execute(1, nPrev, -1, 0);
				} 
				else
					SlideAPI.getInstance().playSlideShow(1, nPrev, -1, false);
				updateSeekBarPosHandler.sendEmptyMessage(0);
			}
			mIsClicking = false;
		}
	}

	/**
	 * Jumps to nGoPage with play type 5. Unlike next and prev, it takes no lock and has no
	 * waiting-status branch: a page without an effect plays at once, otherwise the GL renderer
	 * plays it and reports through onPlay.
	 */
	public void onClickPlayPage(final int nGoPage) {
		if (B2BConfig.USE_SlideShowProgress() && mIsPlaySlideShow) {
			return;
		}
		stopVideo();
		
		if (isAvailableSlideShowEffect()) {
			if (SlideAPI.getInstance().isNoneEffect(
					SlideAPI.SLIDE_SHOW_PLAY_TYPE.PAGE, nGoPage)) {
				changeScreenForSlideShow(false);

				SlideAPI.getInstance().playSlideShow(5, nGoPage, -1, false);
				updateSeekBarPosHandler.sendEmptyMessage(0);
			} else {
				CMLog.d(LOG_CAT, "onClickPlayPage 1 ");
				mSlideGLImage.myRenderer.onPlaySlideShow(5, nGoPage);
				setViewMode(true);
				mSlideGLImage.requestRender();
			}
		} else {
			CMLog.d(LOG_CAT, "onClickPlayPage no Support 1 ");
			
			SlideAPI.getInstance().playSlideShow(5, nGoPage, -1, false);
			updateSeekBarPosHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Touch handler for the prev and next buttons. While one is held the other is disabled so both
	 * cannot fire, and onClickPage re-enables both on release.
	 */
	private View.OnTouchListener mOnClickListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false while an async play runs makes the buttons do nothing.
			if (B2BConfig.USE_SlideShowProgress() && mIsPlaySlideShow) {
				return false;
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				final int id = v.getId();
				if (id == R.id.slide_show_page_next) {
					mNextPage.setPressed(true);
					mPrevPage.setEnabled(false);
				} else if (id == R.id.slide_show_page_prev) {
					mPrevPage.setPressed(true);
					mNextPage.setEnabled(false);
				}
				return true;
			case MotionEvent.ACTION_UP:
				mPrevPage.setPressed(false);
				mNextPage.setPressed(false);
				onClickPage(v);
				return true;
			}
			return false;
		}
	};
	/**
	 * Callbacks from the plain surface. Creation switches to normal view mode through the handler.
	 * A resize marks the GL sync state as stale and, when neither the GL view nor a show is
	 * active, sends the new size to the engine with type 1.
	 */
	protected SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener() {
		@Override
		public void onWindowFocusChanged() {
		}
		@Override
		public void onSurfaceCreated(int width, int height) {
			CMLog.d(LOG_CAT, "SlideShowSurfaceViewListener::onSurfaceCreated() width = " + width + "height = " + height);
			if (mbFinish) return;
			mHandler.sendEmptyMessage(MSG_NORMAL_VIEW_MODE);
		}
		
		@Override
		public void onSurfaceChanged(int width, int height) {
			CMLog.d(LOG_CAT, "SlideShowSurfaceViewListener::onSurfaceChanged() width = " + width + "height = " + height);
			if(mbFinish) return;
			
			m_bChangeScreenForSlideShow = true;
			
			if( mSlideGLImage.getVisibility() != View.VISIBLE && !SlideAPI.getInstance().isSlideShow(false) )
			{
				evChangeScreen( 1, width, height );
			}
		}

	};
	
	/**
	 * Callbacks from the GL surface. Creation reports the size to the engine and starts the
	 * renderer, whose onStart then begins the engine show; a resize sends the size again and marks
	 * the sync state as stale.
	 */
	private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener() {
		
		@Override
		public void onSurfaceCreated(int width, int height) {
			CMLog.d(LOG_CAT, "SlideShowGLSurfaceViewListener::onSurfaceCreated() width = " + width + "height = " + height);
			evChangeScreen(1, width, height);
			mSlideGLImage.myRenderer.onStartSlideShow(width, height);
			mSlideGLImage.requestRender();
		}

		@Override
		public void onSurfaceChanged(int width, int height) {
			CMLog.d(LOG_CAT, "SlideShowGLSurfaceViewListener::onSurfaceChanged()");
			m_bChangeScreenForSlideShow = true;
			evChangeScreen(1, width, height);
		}

		@Override
		public void onSurfaceDestroyed() {
		}
		
	};
	
	/**
	 * Callbacks from the GL renderer: onStart begins the engine slide show, and onPlay carries out
	 * plays that the play methods handed to the renderer.
	 */
	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener() {
		@Override
		public void onStart(int nWidth, int nHeight) {
			CMLog.d(LOG_CAT, "SlideShowGLRendererListener::onStart() width = " + nWidth + "height = " + nHeight);
			mbSlideShow = true;		
			
			// The hidden-slide check needs a page of at least 1, so a starting page of 0 is
			// checked as page 1; the show itself still gets mSlideShowStartingPage.
			int nLastPage = mSlideShowStartingPage;
			if (nLastPage < 1) {
				nLastPage = 1;
			}
			
			if (mEvInterface.IGetIsSlideHide(nLastPage)) {
				// Posted through mHandler so the toast is shown on the activity's thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SlideShowActivity.this,
								R.string.toastpopup_slide_hide_warning, Toast.LENGTH_SHORT).show();
					}
				});
			}

          // Describes the start to the engine: surface size, starting page, no dual view and no
          // preview, with bExternalGL set.
          SlideAPI.SlideShowData data = SlideAPI.getInstance().getEmptySlideShowData();
          data.nWidth = nWidth;
          data.nHeight = nHeight;
          data.nStartPage = mSlideShowStartingPage;
          data.nDualViewWidth = 0;
          data.nDualViewHeight = 0;
          data.nPreview = 0;
          data.bExternalGL = true;
			
			SlideAPI.getInstance().slideShowStart(data);
    } 
		
		@Override
		public void onPlay(int nTypePlay, int nNextPage) {
			// Plays asked for by the renderer are dropped while an async play is running.
			if (B2BConfig.USE_SlideShowProgress() && mIsPlaySlideShow) {
				return;
			}
	
			// Types 1 and 2 are the prev and next plays sent from onClickPlayPrev and
			// onClickPlayNext. changeScreenForSlideShow(true) sends GL sync on before the engine
			// draws, and the engine is called only when the GL surface is enabled.
			if( nTypePlay == 1 )
			{
				changeScreenForSlideShow(true);
				
			    if(isEnableGLSurfaceView())
			    {
			    	SlideAPI.getInstance().playSlideShow(1, nNextPage, -1, false);
			    }
			   
			    updateSeekBarPosHandler.sendEmptyMessage(0);
			}
			else if ( nTypePlay == 2 )
			{
				changeScreenForSlideShow(true);
				
			    if(isEnableGLSurfaceView())
			    {
			    	SlideAPI.getInstance().playSlideShow(2, nNextPage, -1, false); 
			    }
			   
			    updateSeekBarPosHandler.sendEmptyMessage(0);
			} 
			else if(nTypePlay == 5) {
				// A page jump to the page already shown is ignored.
				if(mEvInterface.IGetConfig().nCurPage == nNextPage)
					return;

				changeScreenForSlideShow(true);

				if(isEnableGLSurfaceView())
				{
					SlideAPI.getInstance().playSlideShow(5, nNextPage, -1, false);
				}
			}
		}
		@Override
		public void onContinue() {
			SlideAPI.getInstance().continueSlideShow();
		}
		
		@Override
		public void onUpdateSeekBar() {
			updateSeekBarPosHandler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Gesture callbacks: swipes step through the show, and a double tap on a video area asks the
	 * engine for the video at that point.
	 */
	private SlideShowGestureProc.SlideShowGestureProcListener mSlideShowGestureProcListener = new SlideShowGestureProc.SlideShowGestureProcListener() {

		@Override
		public void onDoubleTapConfirmed() {
		}

		@Override
		public void onTouchPlayPrev() {
			if (B2BConfig.USE_SlideShowProgress() && mIsPlaySlideShow) {
				return;
			}
			onClickPlayPrev();
		}

		@Override
		public void onTouchPlayNext() {
			if (B2BConfig.USE_SlideShowProgress() && mIsPlaySlideShow) {
				return;
			}
			onClickPlayNext();
		}

		@Override
		public String onGetVideoInfo(int x, int y, Rect videoRect) {
			if (B2BConfig.USE_SlideShowProgress() && mIsPlaySlideShow) {
				return null;
			}
			// Under the GL view no video info is returned; otherwise the last argument tells the
			// engine whether USE_VideoPlayInMemoryOpen is on.
			if (isEnableGLSurfaceView())
				return null;
			else {
				/** Video 텍스쳐 영역 더블탭으로 전체화면 재생 */
				if (B2BConfig.USE_VideoPlayInMemoryOpen())
					return mEvInterface.IGetSlideShowVideoInfo(x, y, videoRect, true);
				else
					return mEvInterface.IGetSlideShowVideoInfo(x, y, videoRect, false);				
			}
		}
		
	};
	
	/**
	 * Separate weak-reference handler; each of its messages recomputes the seek-bar position, and
	 * callers send an empty message with what 0.
	 */
	private WeakRefUpdateSeekBarHandler updateSeekBarPosHandler = new WeakRefUpdateSeekBarHandler(this);  
	
	private static final class WeakRefUpdateSeekBarHandler extends Handler {
		private final WeakReference<SlideShowActivity> ref;
		public WeakRefUpdateSeekBarHandler(SlideShowActivity activity) {
			ref = new WeakReference<SlideShowActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			final SlideShowActivity activity = ref.get();
			if (activity != null)
				activity.updateSeekBarHandleMessage(msg);
		}
	}

	public boolean isUseGLES() {
		return m_bIsUseGLES;
	}
	
	/**
	 * Switches the active surface. Going to normal view shows the plain surface, sends pending GL
	 * sync off, draws its content, and only then hides the GL surface, so the plain surface
	 * already has a picture when the GL one disappears.
	 */
	protected void setViewMode(final boolean glMode) {
		if(m_bIsUseGLES == glMode) return;
		m_bIsUseGLES = glMode;
		CMLog.d(LOG_CAT, "setViewMode::m_bIsUseGLES = " + m_bIsUseGLES);
		
		if(m_bIsUseGLES)
		{
			mSlideGLImage.setVisibility(View.VISIBLE);
		} else {
			mSlideImage.setVisibility(View.VISIBLE);
			CMLog.d(LOG_CAT, "setViewMode::mSlideImage.getWidth() = " + mSlideImage.getWidth() + "mSlideImage.getHeight() =" + mSlideImage.getHeight());
			
			changeScreenForSlideShow(false);

			mSlideImage.drawAllContents();
			
			mSlideGLImage.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Keyboard control: arrows and page keys step, digits build a page number, Enter or Space
	 * jumps to it, Escape finishes, and Home or End move to the first or last page through
	 * EditAPI.
	 */
	@Override
	public boolean ctx_onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// On the end screen, left returns to the slide view, unless the GL view is active
				// and the engine is still waiting, in which case the key does nothing.
				if(mSlideShowMode == SlideShowMode.SHOW_END_MODE) {
					mClose.setFocusable(false);
					mClose.clearFocus();
					/** 마지막 메시지인 경우 엔진에서 고려하지 않기 때문에 Activity에서 처리한다. */
					if(m_bIsUseGLES && mEvInterface.IIsWaiting()) {
					} else {
						setSlideVisibility(false);
					}
				}else onClickPage(mPrevPage);
				break;
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				{
					onClickPage(mNextPage);
					
					/** 마지막 슬라이드이면 포커싱 설정 */
					if(mSlideShowMode == SlideShowMode.SHOW_END_MODE && mClose != null && mClose.getVisibility() == View.VISIBLE) {
						mClose.setFocusable(true);
						mClose.requestFocus();
					}
				}
				break;
			
			// KEYCODE_0 is 7 and KEYCODE_1 to KEYCODE_9 follow as 8 to 16, so keyCode - 7 is the
			// digit; typing 1 then 2 gives 0*10+1 = 1, then 1*10+2 = 12.
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
				mnPageJump *= 10;
				mnPageJump += keyCode - 7;
				break;
			case KeyEvent.KEYCODE_ESCAPE:
				onFinish();
				break;
			case KeyEvent.KEYCODE_PAGE_DOWN:
				onClickPage(mNextPage);
				break;
			case KeyEvent.KEYCODE_PAGE_UP:
				onClickPage(mPrevPage);
				break;
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_ENTER:
				// With no digits typed, Enter or Space advances one slide and skips the jump
				// below.
				if( (mnPageJump == 0) ){
					onClickPage(mNextPage);
					break;
				}
				else {
					// A typed number past the range is clamped; with 20 slides, typing 35 jumps to
					// 20.
					if (mnPageJump > mTotalPageNum)
					{
						mnPageJump = mTotalPageNum;
					}
				}
				
				if(SlideAPI.getInstance().isNoneEffect(SlideAPI.SLIDE_SHOW_PLAY_TYPE.PAGE,
						mnPageJump)) {
					changeScreenForSlideShow(false);
					SlideAPI.getInstance().playSlideShow(5, mnPageJump, -1, false);
					updateSeekBarPosHandler.sendEmptyMessage(0);
				} else {
					mSlideGLImage.myRenderer.onPlaySlideShow(5, mnPageJump);
					setViewMode(true);
					mSlideGLImage.requestRender();
				}
				// Reset after every jump so the next digits start a new number.
				mnPageJump = 0;
				break;
			// Home and End return true at once and skip the base class handling.
			case KeyEvent.KEYCODE_MOVE_HOME:
				EditAPI.getInstance().setMovePage( EditAPI.PAGE_MOVE_TYPE.FIRST, 0);
				return true;
			case KeyEvent.KEYCODE_MOVE_END:
				EditAPI.getInstance().setMovePage( EditAPI.PAGE_MOVE_TYPE.LAST, 0);
				return true;
		}
		return super.ctx_onKeyDown(keyCode, event);
	}

	/**
	 * Builds the show. It reads the launch extras, sets up the engine interface handle and
	 * listeners, finds the views and wires their listeners, and restores pen options. For a
	 * slide-show file it also opens the document itself, and it finally enters slide mode.
	 */
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before the content view is set, so this call comes
		// before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.slide_show);
		
		CMLog.d(LOG_CAT, "onCreate");

		m_bUseRemotCtrl = false;
		
		mSlideShowMain = (RelativeLayout)findViewById(R.id.slide_show_main);
		// Adds the external presentation view only when the platform has
		// android.view.ExternalSurfaceView; index 0 puts it beneath every other child. A missing
		// class is logged and ignored.
		try {
			Class.forName("android.view.ExternalSurfaceView");
			
			SlideShowExternalSurfaceView presentationView = new SlideShowExternalSurfaceView(this);
			presentationView.setVisibility(View.GONE);
			mSlideShowMain.addView(presentationView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}	
		catch( ClassNotFoundException | NullPointerException ignore ){
			CMLog.trace(ignore.getStackTrace());
		}
		setPresentationDisplay(true);

		/** Get Device Orientation*/
		mOrientation = Activity.getResources(this).getConfiguration().orientation;

		/** Get Interface Instance */
		mEvInterface = EvInterface.getInterface();
		// Without an engine interface there is nothing to show, so the activity closes at once.
		if (mEvInterface == null) {
			finish(); 
			return;
		}
		
		Intent intent = getIntent();
		mbPPSFile = citrix.android.content.Intent.getBooleanExtra(intent, "key_pps_file", false);
		mFilePath = citrix.android.content.Intent.getStringExtra(intent, "PPT_FILEPATH");
		mInterfaceHandleAddress = citrix.android.content.Intent.getLongExtra(intent, "InterfaceHandleAddress", 0L);
		mSlideShowStartPage = citrix.android.content.Intent.getIntExtra(intent, "START_PAGE_NUM", 0);
		mSlideShowStartingPage = citrix.android.content.Intent.getIntExtra(intent, "START_CURRENT_PAGE", 0);
		// With no START_PAGE_NUM extra, the show starts and opens on page 1.
		if(mSlideShowStartPage == 0)
		{
			mSlideShowStartPage = 1;
			mSlideShowStartingPage = 1;
		}
		mSlideShowEndPage = citrix.android.content.Intent.getIntExtra(intent, "LAST_PAGE_NUM", 0);
		// mTotalPageNum is still 0 here, so a missing LAST_PAGE_NUM leaves the end page at 0 until
		// onLoadComplete sets it.
		if(mSlideShowEndPage == 0) mSlideShowEndPage = mTotalPageNum;
		mIsPasswordDoc = citrix.android.content.Intent.getBooleanExtra(intent, "PASSWORD_DOCUMENT", false);
		mInternalCmdType =  citrix.android.content.Intent.getIntExtra(intent, "INTCMD", -1);
		
		// Landscape runs full screen; portrait keeps the status bar.
		if(Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			m_OrientationPortrait = true;
		} else {
			m_OrientationPortrait = false;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		CMLog.d(LOG_CAT, "onCreate m_OrientationPortrait = " + m_OrientationPortrait);
		
		mCmdType = citrix.android.content.Intent.getIntExtra(intent, "INTCMD", -1);
		// When the caller passed no handle, a new one is made. With no INTCMD extra (-1) it is
		// kept in mInterfaceHandleAddress, otherwise it is stored on the native interface,
		// matching where getInterfaceHandle looks.
		if( mInterfaceHandleAddress == 0 ){
			long interfaceHandle = mEvInterface.IInitInterfaceHandleAddress();
			if (mCmdType == -1) {
				mInterfaceHandleAddress = interfaceHandle;
			} else {
				mEvInterface.setNativeInterfaceHandle(interfaceHandle);
			}
		}
		/** InterfaceHandle 값을 Engine에 설정 */
		mEvInterface.SetInterfaceHandleAddress(getInterfaceHandle());
		
		// Slide count of the range; for example, start 3 and end 7 give 7 - 3 + 1 = 5. A zero end
		// page takes the engine's total instead.
		if(mSlideShowEndPage != 0)
		{
			mTotalPageNum = mSlideShowEndPage - mSlideShowStartPage + 1;
		} else {
			mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;
		}
		
		// A shared document needs a current page; a slide-show file is opened further down, so the
		// check skips it.
		if ( mEvInterface.IGetConfig().nCurPage <= 0 && !mbPPSFile) {
			finish(); 
		}

		mSlideDragNDropAdapter = SlideDragNDropAdapter.getInstance(this);
		
		// Registers this activity for engine draw and editor callbacks; ctx_onResume registers it
		// with ISetListener again when the activity returns to the front.
		EvInterface.getInterface().ISetEngineListener(null, this, this );
		EvInterface.getInterface().ISetListener(null,this, null);
	
		mSlideGLImage = (SlideShowGLSurfaceView)findViewById(R.id.slide_show_gl_image);
		mSlideGLImage.setZOrderMediaOverlay(true);
		mSlideImage = (SlideShowSurfaceView)findViewById(R.id.slide_show_image);
		
		if(m_bUseRemotCtrl)
		{
			getLayoutInflater().inflate(R.layout.slide_show_remote_ctrl, mSlideShowMain, true);
			mRemoteCtrlView = (RelativeLayout)findViewById(R.id.slide_show_remote_ctrl_root);
			mRemoteCtrlView.setOnTouchListener(mRemoteControlTouchListener);
		}
		
		mPointerDraw = (PointerDrawView) findViewById(R.id.slide_show_pointer_draw);

		mShowModeLayout = (LinearLayout)findViewById(R.id.slide_show_mode_layout);
		mShowMode = (MarkerModeImageView)findViewById(R.id.slide_show_mode);
		
		if(m_bUseRemotCtrl)
		{
			mShowMode.setVisibility(View.INVISIBLE);
			mShowMode = (MarkerModeImageView)findViewById(R.id.slide_show_remote_ctrl_mode);
		}
		
		mPrevPage = (ImageView)findViewById(R.id.slide_show_page_prev);
		mPreviewSeekBar = (SeekBar)findViewById(R.id.slide_show_preview_seekbar);
		mPreviewSeekBar.setOnTouchListener(mPreviewSeekbarTouchListener);
		mPreviewSeekBar.setOnSeekBarChangeListener(mPreviewSeekbarChangeListener);
		mNextPage = (ImageView)findViewById(R.id.slide_show_page_next);
		mClose = (ImageView)findViewById(R.id.slide_show_close);
		
		if(m_bUseRemotCtrl)
		{
			mClose.setVisibility(View.GONE);
			mClose = (ImageView)findViewById(R.id.slide_show_remote_ctrl_close);
			
			mCloseLayout = (LinearLayout)findViewById(R.id.slide_show_close_layout);
			
			LinearLayout pageView = (LinearLayout)findViewById(R.id.slide_show_page_move_layout);
			pageView.removeView(mPreviewSeekBar);
			pageView.setGravity(Gravity.CENTER);
			
			mPageNumberView = citrix.android.widget.TextView.createObject(this);
			ViewGroup.LayoutParams textParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPageNumberView.setLayoutParams(textParam);
			mPageNumberView.setTextColor(Color.BLACK);
			if(pageView.getChildCount() > 1) pageView.addView(mPageNumberView, 1);
		}
		
		mPrevPage.setOnTouchListener(mOnClickListener);
		mNextPage.setOnTouchListener(mOnClickListener);
		mPrevPage.setEnabled(true);
		mNextPage.setEnabled(true);
		
		mOptionCtrl = (LinearLayout)findViewById(R.id.slide_show_option_ctrl_layout);
		mSettings = (ImageView)findViewById(R.id.slide_show_settings);
		mEraserMode = (ImageView)findViewById(R.id.slide_show_eraser);
		mEraserAllMode = (ImageView)findViewById(R.id.slide_show_eraserall);
		
		if(m_bUseRemotCtrl)
		{
			mSettings.setVisibility(View.INVISIBLE);
			mEraserMode.setVisibility(View.INVISIBLE);
			mEraserAllMode.setVisibility(View.INVISIBLE);
			
			mSettings = (ImageView)findViewById(R.id.slide_show_remote_ctrl_settings);
			mEraserMode = (ImageView)findViewById(R.id.slide_show_remote_ctrl_eraser);
			mEraserAllMode = (ImageView)findViewById(R.id.slide_show_remote_ctrl_eraserall);
		}
		
		mVideoBtn = (ImageView)findViewById(R.id.slide_video_btn);
		mVideo = (VideoView)findViewById(R.id.videoview);
		mVideo.setZOrderOnTop(true);
		// Two gesture processors share the same views and listener but differ in the last
		// constructor flag; onChangeMode passes every mode change to both.
		mGestureProc = new SlideShowGestureProc(this, mSlideShowGestureProcListener, mSlideGLImage, mSlideImage, mPointerDraw, true);
		mSlideGLImage.setSlideShowSurfaceViewListener(mSlideShowGLSurfaceViewListener);
		mGLGestureProc = new SlideShowGestureProc(this, mSlideShowGestureProcListener, mSlideGLImage, mSlideImage, mPointerDraw, false);
		mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);
		mSlideGLImage.myRenderer.setSlideShowGLRendererListener(mSlideShowGLRendererListener);
		mLastSlideImage = (SurfaceView)findViewById(R.id.last_slide_show_image);
		mSlideShowFinished = (TextView)findViewById(R.id.slide_show_finished);
		mLastSlideImage.setOnTouchListener(onLastSlideTouchListener);

		/** Page 이동을 위한 Stack 생성 */
		mSeekBarMoveHistory = new Stack<Integer>();

		// Tooltip
		mShowMode.setOnLongClickListener(onLongTouchListener);
		mSettings.setOnLongClickListener(onLongTouchListener);
		mEraserMode.setOnLongClickListener(onLongTouchListener);
		mEraserAllMode.setOnLongClickListener(onLongTouchListener);
		// Lays out the settings and eraser buttons for the current orientation.
		setChangeScreenBtn();

		/** PointerOption Layout Initialize */
		onInitPointerOption();
		/** MarkerOption Layout Initialize */
		onInitMarkerOption();
		// Must follow onInitMarkerOption, which finds mMarkerOption.
		restoreSlideShowPenOption();
		// Places the seek-bar thumb for the starting page before any slide is drawn.
		initSeekBarPos();
		
		// For a slide-show file, the GL view stays hidden until onTotalLoadComplete posts
		// MSG_SHOW_GL_VIEW, and the file is opened here into this activity's own temp folder.
		if (mbPPSFile) {
			mSlideGLImage.setVisibility(View.GONE);
			
			int appLocale = Utils.getCurrentLocaleType(Activity.getResources(this));
			mFilePath = citrix.android.content.Intent.getStringExtra(intent, "key_pps_file_path");
			
			/** Get TempPath */
			if(CMModelDefine.CUSTOM_TEMP_PATH.length() > 0) {
				mTempPath = FileUtils.makeDirectory(CMModelDefine.CUSTOM_TEMP_PATH, true, this);
			}
			
			// Temp folder fallbacks, in order: the custom path, TEMP_DIR_NAME, TEMP_PATH, and
			// finally the SD root when none of them can be made.
			if( mTempPath == null && (mTempPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.TEMP_DIR_NAME, false, this)) == null ) {
				if( (mTempPath = FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.TEMP_PATH, true, this)) == null ) {				
					mTempPath = CMDefine.OfficeDefaultPath.SDROOT_PATH;
				}			
			}			
			mTempPath = FileUtils.addPathDelemeter(mTempPath);
			// Appends the interface handle as a subfolder, so each handle gets its own temp
			// directory, which onFinish deletes.
			mTempPath = mTempPath + getInterfaceHandle() + "/";
			FileUtils.makeDirectory(mTempPath, true, this);

			/** DisplaySize Load */
			Point point = new Point();		
			((WindowManager)Activity.getSystemService(this, Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
			
			// Engine setup uses the display size; load results for the open call below arrive in
			// onLoadComplete, onTotalLoadComplete or onLoadFail.
			mEvInterface.IInitialize(point.x, point.y, 200);
			// For the company build checked here, the file first goes through the helper's
			// cryptoDocument call; any exception closes every activity.
			if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY) {
				try {
					DoorayHelper.getInstance(this).cryptoDocument(mFilePath);
				} catch (Exception e) {
					ActFragManager.getInstance().finishAllActivity();
				}
			}
			mEvInterface.IOpen(mFilePath, point.x, point.y, 32, appLocale, 1, mTempPath, null);
		}
		
		// The mode buttons must exist before setPenShowOption and onChangeMode touch them;
		// onChangeMode then applies the SLIDE_STATUS visibility to every control.
		onInitModeOption();
		setPenShowOption(mInkOn);
		onChangeMode(SlideShowMode.SLIDE_MODE);

		if( !(B2BConfig.isLibraryMode) && mbPPSFile)
			((PolarisApplication)Activity.getApplication(this)).setOpeninfoItem(this, getInterfaceHandle(), mInternalCmdType);	
		
		// PEN_SHOW is read with itself as the fallback, so the net default is false.
		mEvInterface.ISetInfraPenShow(citrix.android.content.Intent.getBooleanExtra(intent, "PEN_SHOW",
				citrix.android.content.Intent.getBooleanExtra(intent, "PEN_SHOW", false)));
		
		if (mbPPSFile)
		{ActFragManager.getInstance().setCurrentSlideShow(this);}
		
		if(InterfaceManager.getInstance().useUserWaterMark())
			this.findViewById(R.id.userWaterMarkImageView).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Re-applies localized text to whichever confirm dialog onCreateDialog last built, chosen by
	 * mDlgId.
	 */
	@Override
	protected void onLocaleChanged(int nLocaleType) {
		switch (mDlgId) {
		case 37:
			mConformMsgPopup.setTitle(R.string.dm_slide_show_marker_annotation);
			mConformMsgPopup.setMessage(Activity.getString(this, R.string.dm_slide_show_draw_conform));
			mConformMsgPopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			mConformMsgPopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
			break;

		case 38:
			mConformMsgPopup.setMessage(Activity.getString(this, R.string.dm_slide_show_draw_conform));
			mConformMsgPopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			mConformMsgPopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
			break;
		}
	}

	/**
	 * Unless model config hides the indicator bar, portrait shows the status bar and any other
	 * orientation goes full screen.
	 */
	@Override
	public void onOrientationChanged(int orientation) {
		if (CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			return;
		}

		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * Marks the activity for termination and, 100 ms later on a fresh handler, shows the
	 * ERROR_EXIT dialog with the cm_not_enough_memory text; ctx_finish then reports need_terminate
	 * to the caller.
	 */
	@Override
	public void onTerminate() {
		mNeedTerminate = true;
		
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onDialog(DialogViewType.ERROR_EXIT, R.string.cm_not_enough_memory);
			}
		} , 100);

	}

	/**
	 * Returns the local handle when INTCMD was absent (-1), otherwise the one held by the native
	 * interface; onCreate stored the new handle on the matching side.
	 */
	protected long getInterfaceHandle() {
		if (mCmdType == -1) {
			return mInterfaceHandleAddress;
		}
		return mEvInterface.getNativeInterfaceHandle();
	}

	/**
	 * On a real orientation change, cancels a touch in progress. It then resets button state,
	 * stops video, and lays out the option panels and toolbar again for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mOrientation != Activity.getResources(this).getConfiguration().orientation) {
			mOrientation = Activity.getResources(this).getConfiguration().orientation;
			mGestureProc.setTouchCancel();
		}
		mNextPage.setSelected(false);
		mPrevPage.setSelected(false);
		mPrevPage.setEnabled(true);
		mNextPage.setEnabled(true);
		mSlideShowFinished.setText(R.string.dm_slideshow_finished);
		stopVideo();
		super.onConfigurationChanged(newConfig);
		CMLog.d(LOG_CAT, "onConfigurationChanged m_OrientationPortrait = " + m_OrientationPortrait);
		CMLog.d(LOG_CAT, "onConfigurationChanged getResources().getConfiguration().orientation = "
				+ Activity.getResources(this).getConfiguration().orientation);
		if (Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			m_OrientationPortrait = true;
		} else {
			m_OrientationPortrait = false;
			// In landscape multi-window mode on API 24 and later, the root gets 80 px of top
			// padding; otherwise it gets none.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (isInMultiWindowMode()) {
					mSlideShowMain.setPadding(0, 80, 0, 0);
				} else {
					mSlideShowMain.setPadding(0, 0, 0, 0);
				}
			}
		}
		setOptionPosition(mModeOption);
		setOptionPosition(mPointerOption);
		setOptionPosition(mMarkerOption);
		setChangeScreenBtn();
	}
	
	/**
	 * Swipe handler on the end screen: horizontal travel of more than 40 px to the right goes back
	 * to the slides, and more than 40 px to the left closes the show. For example, down at x=300
	 * and up at x=250 gives -50 and closes. Returning false leaves the touch to other handlers.
	 */
	private View.OnTouchListener onLastSlideTouchListener = new View.OnTouchListener() {
		private float x, direction;
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			mClose.setFocusable(false);
			mClose.clearFocus();

			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				x = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				direction = event.getX() - x;
				// While the GL view is active and the engine waits, going back runs with glSync
				// true and only from the end screen, and closing is skipped.
				if (direction > 40.0) {
					/** 뒤로 이동 */
					if(m_bIsUseGLES && mEvInterface.IIsWaiting()) {
						if(m_bIsLastSlide) setSlideVisibility(true);
					}
					else setSlideVisibility(false);
				} else if (direction < -40.0) {
					/** 앞으로 이동 */
					if(!(m_bIsUseGLES && mEvInterface.IIsWaiting()))
						onCloseSlideShow(false);
				}
				break;
			}
			return false;
		}
	};
	
	/**
	 * Leaves the end screen. It shows the plain surface and restores the mode saved by
	 * setLastSlideVisibility. When the previous step has an effect, it replays the current page
	 * with type 5, and glSync also stops the GL effect with PREV_WAITING.
	 */
	private void setSlideVisibility(boolean glSync) {
		mSlideImage.setVisibility(View.VISIBLE);
		mSlideShowFinished.setVisibility(View.GONE);
		mLastSlideImage.setVisibility(View.GONE);
		onChangeMode(m_bSlideModeState);
		m_bIsLastSlide = false;
		if(SlideAPI.getInstance().isNoneEffect(SlideAPI.SLIDE_SHOW_PLAY_TYPE.PREV, 0) == false) {
			changeScreenForSlideShow(false);
			SlideAPI.getInstance().playSlideShow(5, mEvInterface.IGetConfig().nCurPage, -1,false);
			if(glSync)	SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.PREV_WAITING);
		}
	}
	
	/**
	 * Shows the end screen, saving the current mode first because onChangeMode(SHOW_END_MODE)
	 * overwrites mSlideShowMode.
	 */
	private void setLastSlideVisibility() {
		mSlideImage.setVisibility(View.GONE);
		mSlideShowFinished.setVisibility(View.VISIBLE);
		mLastSlideImage.setVisibility(View.VISIBLE);
		m_bSlideModeState = mSlideShowMode;
		onChangeMode(SlideShowMode.SHOW_END_MODE);
		m_bIsLastSlide = true;
	}

	/** PointerOption Layout Initialize */
	private void onInitPointerOption() {
		mPointerOption = (LinearLayout)findViewById(R.id.slide_show_pointer_option);
		
		// With a remote control, the panel is placed next to it on the first layout pass in which
		// it is visible, after which the listener removes itself.
		if(m_bUseRemotCtrl)
		{
			ViewTreeObserver vto = mPointerOption.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	
				@Override
				public void onGlobalLayout() {
					if (mPointerOption.getVisibility() == View.VISIBLE) {
						setRemoteCtrlOptionPosition(mPointerOption);
						mPointerOption.getViewTreeObserver().removeOnGlobalLayoutListener(this);    
					}			
				}
			});
		}
		
		mPointerColor01 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color01);
		mPointerColor02 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color02);
		mPointerColor03 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color03);
		mPointerColor04 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color04);
		mPointerColor05 = (MarkerColorImageView)findViewById(R.id.slide_show_pointer_color05);
		
		/** Color 값 초기화 */
		mPointerColor01.initResource(Activity.getResources(this).getColor(R.color.slideshow_pointer_color01));
		mPointerColor02.initResource(Activity.getResources(this).getColor(R.color.slideshow_pointer_color02));
		mPointerColor03.initResource(Activity.getResources(this).getColor(R.color.slideshow_pointer_color03));
		mPointerColor04.initResource(Activity.getResources(this).getColor(R.color.slideshow_pointer_color04));
		mPointerColor05.initResource(Activity.getResources(this).getColor(R.color.slideshow_pointer_color05));
		
		/** Pointer Color 값 설정 */
		mPointerColor = citrix.android.content.Intent.getExtras(getIntent()).getInt("POINTER_COLOR", Activity.getResources(this).getColor(R.color.slideshow_pointer_color01));
		// Seeds the last colour too, so the first return to pointer mode keeps the launch colour.
		mLastPointerColor = mPointerColor;
		// onGetPointerColor returns null when POINTER_COLOR matches none of the five swatch
		// colours.
		onGetPointerColor().setSelected(true);		
		setOptionPosition(mPointerOption);
	}
	
	/** MarkerOption Layout Initialize */
	private void onInitMarkerOption() {		
		mMarkerOption = (PenDrawOptionsView)findViewById(R.id.slide_show_marker_option);
		
		if(m_bUseRemotCtrl)
		{
			ViewTreeObserver vto = mMarkerOption.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	
				@Override
				public void onGlobalLayout() {
					if (mMarkerOption.getVisibility() == View.VISIBLE) {
						setRemoteCtrlOptionPosition(mMarkerOption);
						mMarkerOption.getViewTreeObserver().removeOnGlobalLayoutListener(this);    
					}			
				}
			});
		}
		
		mMarkerOption.setStyleType(GUIStyleInfo.StyleType.eSlide);

		/** Initialize Marker */
		Bundle extras = citrix.android.content.Intent.getExtras(getIntent());
		// Marker type and thickness come from the caller's extras, as onFinish wrote them at the
		// end of the previous show; the defaults are type 0 and thickness 10.
		int nMarkerType = extras.getInt("MARKER_TYPE", 0);
		int nMarkerThick = extras.getInt("MARKER_THICKNESS", 10);
		extras.getInt("MARKER_COLOR", Activity.getResources(this).getColor(R.color.color_black));
		
		mMarkerOption.initOptions(nMarkerType, nMarkerThick);
		setOptionPosition(mMarkerOption);
	}
	
	/**
	 * Restores the thickness slots 0, 1 and 3 from the extras that onFinish returns, defaulting to
	 * 5, 31 and 5.
	 */
	private void restoreSlideShowPenOption()
	{
		Bundle extras = citrix.android.content.Intent.getExtras(getIntent());
		mMarkerOption.inputsavedOptions(0, extras.getInt("PEN_THICKNESS", 5));
		mMarkerOption.inputsavedOptions(1, extras.getInt("HIGHLIGHT_THICKNESS", 31));
		mMarkerOption.inputsavedOptions(3, extras.getInt("RULER_THICKNESS", 5));
	}

	/** Pointer/Marker Option 위치 설정 */
	private void setOptionPosition(Object object) {
		
		// Remote-control layouts are placed by setRemoteCtrlOptionPosition instead.
		if(m_bUseRemotCtrl)
		{
			return;
		}

		// Only the pointer and marker panels are placed; any other object, such as mModeOption,
		// keeps its layout. Portrait puts the panel 44 dp down at the left edge. Landscape puts it
		// 61 dp from the left, with top margins of 35.33 dp for the pointer panel and 0 for the
		// marker panel.
		if (object instanceof LinearLayout && mPointerOption == (LinearLayout)object) {
			RelativeLayout.LayoutParams pointerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(m_OrientationPortrait) {
				pointerParams.topMargin = Utils.dipToPixel(this, 44);
				pointerParams.leftMargin = Utils.dipToPixel(this, 0);
			} else {
				pointerParams.topMargin = Utils.dipToPixel(this, 35.33f);
				pointerParams.leftMargin = Utils.dipToPixel(this, 61);
			}
			mPointerOption.setLayoutParams(pointerParams);
		} else if (object instanceof PenDrawOptionsView && mMarkerOption == (PenDrawOptionsView)object) {
			RelativeLayout.LayoutParams markerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(m_OrientationPortrait) {
				markerParams.topMargin = Utils.dipToPixel(this, 44);
				markerParams.leftMargin = Utils.dipToPixel(this, 0);
			} else {
				markerParams.topMargin = Utils.dipToPixel(this, 0);
				markerParams.leftMargin = Utils.dipToPixel(this, 61);
			}
			mMarkerOption.setLayoutParams(markerParams);
		}
	}

	/** SlideShow ModeOption View */
	private void onInitModeOption() {
		mModeOption = (LinearLayout)findViewById(R.id.slide_show_mode_option);
		mSlideMode = (ImageView)findViewById(R.id.slide_show_mode_slide);
		mPointerMode = (ImageView)findViewById(R.id.slide_show_mode_pointer);
		mMarkerMode = (ImageView)findViewById(R.id.slide_show_mode_marker);
		mInkOnOffModeView = (FrameLayout) findViewById(R.id.broadcast_mode_ink_view);
		mInkOnOffMode = (ImageView)findViewById(R.id.slide_show_mode_ink);
		mInkOnOffPoint = (ImageView)findViewById(R.id.slide_show_mode_ink_onoff);
		mInkOnOffPoint.setVisibility(View.GONE);
		
		if(m_bUseRemotCtrl)
		{
			mModeOption.setVisibility(View.INVISIBLE);
			mModeOption = (LinearLayout)findViewById(R.id.slide_show_mode_ctrl_layout);
			mSlideMode = (ImageView)findViewById(R.id.slide_show_remote_ctrl_mode_slide);
			mPointerMode = (ImageView)findViewById(R.id.slide_show_remote_ctrl_mode_pointer);
			mMarkerMode = (ImageView)findViewById(R.id.slide_show_remote_ctrl_mode_marker);
			
			mInkOnOffModeView = (FrameLayout)findViewById(R.id.broadcast_mode_ink_view2);
			mInkOnOffMode = (ImageView)findViewById(R.id.slide_show_mode_ink2);
		}
		
		// Without annotation support, the marker mode button is hidden.
		if (!B2BConfig.USE_Annotation()) {
			mMarkerMode.setVisibility(View.GONE);
		}
		
		// Each long press cancels the three-second return timer so select mode stays while the
		// tooltip shows; onModeTouchupListener starts the timer again when the finger lifts.
		mSlideMode.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				timer.cancel();
				TooltipUtil.slideshowToolTip(SlideShowActivity.this, mSlideShowMain,
						((ImageView) mSlideMode), R.string.string_free_drawing_scroll_mode, m_OrientationPortrait);
				return true;
			}
		});
		
		mMarkerMode.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				timer.cancel();
				TooltipUtil.slideshowToolTip(SlideShowActivity.this, mSlideShowMain,
						((ImageView) mMarkerMode), R.string.freedraw_mode_pen, m_OrientationPortrait);
				return true;
			}
		});
		
		mPointerMode.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				timer.cancel();
				TooltipUtil.slideshowToolTip(SlideShowActivity.this, mSlideShowMain,
						((ImageView) mPointerMode), R.string.string_free_drawing_pointer, m_OrientationPortrait);
				return true;
			}
		});
		mInkOnOffMode.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				timer.cancel();
				TooltipUtil.slideshowToolTip(SlideShowActivity.this, mSlideShowMain,
						((ImageView) mInkOnOffMode), R.string.slide_show_tooltip_ink_onoff, m_OrientationPortrait);
				return true;
			}
		});
		
		mSlideMode.setOnTouchListener(onModeTouchupListener);
		mMarkerMode.setOnTouchListener(onModeTouchupListener);
		mPointerMode.setOnTouchListener(onModeTouchupListener);
		mInkOnOffMode.setOnTouchListener(onModeTouchupListener);
		setOptionPosition(mModeOption);
	}

	/** Pointer Color */
	private MarkerColorImageView onGetPointerColor() {
		// Compares mPointerColor with the five swatches in order and returns the first equal one,
		// or null when none matches.
		if (	mPointerColor == mPointerColor01.getColor()) return mPointerColor01;
		else if(mPointerColor == mPointerColor02.getColor()) return mPointerColor02;
		else if(mPointerColor == mPointerColor03.getColor()) return mPointerColor03;
		else if(mPointerColor == mPointerColor04.getColor()) return mPointerColor04;
		else if(mPointerColor == mPointerColor05.getColor()) return mPointerColor05;
		else  return null;
	}

	/** 선택된 pointer Color로 ModeButton Icon Update */
	private void showModeButtonUpdate() {
		// Picks the mode icon for the pointer colour; swatch 1 and any unmatched colour both use
		// the red icon.
		if (mPointerColor == mPointerColor02.getColor()) 
			mShowMode.setImageResource(R.drawable.slideshow_pointer_yellow_selector);
		else if (mPointerColor == mPointerColor03.getColor()) 
			mShowMode.setImageResource(R.drawable.slideshow_pointer_green_selector);
		else if (mPointerColor == mPointerColor04.getColor()) 
			mShowMode.setImageResource(R.drawable.slideshow_pointer_blue_selector);
		else if (mPointerColor == mPointerColor05.getColor()) 
			mShowMode.setImageResource(R.drawable.slideshow_pointer_violet_selector);
		else 
			mShowMode.setImageResource(R.drawable.slideshow_pointer_red_selector);
			
	}

	/** Draw/Point Mode 상태 변경 */
	private void onChangeShowMode(int nMode) {
		// Sets the mode button icon for nMode. Slide mode gets the general icon, pointer modes get
		// a pointer icon for the chosen swatch, and marker and eraser modes get the pen icon
		// tinted with the marker colour. Other modes leave the icon unchanged.
		switch(nMode) {
			case SlideShowMode.SLIDE_MODE:
				mShowMode.setImageResource(R.drawable.show_ico_general_n);
				break;
			case SlideShowMode.POINTER_MODE:
			case SlideShowMode.POINTER_OPTION_MODE:
				mShowMode.setImageResource(R.drawable.show_ico_pointer_red_n);
				showModeButtonUpdate();
				break;
			case SlideShowMode.MARKER_MODE:
			case SlideShowMode.MARKER_OPTION_MODE:
			case SlideShowMode.ERASER_MODE:
				mShowMode.setColor(mMarkerOption.getColor());
				mShowMode.setImageResource(R.drawable.slideshow_pen_selector);
				break;
		}
	}

	/** Engine Marker 값 설정 */
	private void onChangeMarker(int nMode, int nSize, int nColor, int nTransparency) {
		// Sends the marker settings to the engine in this order: pen draw mode on, pen mode, size,
		// colour and alpha, followed by a redraw of the page bitmap.
		mEvInterface.ISetInfraPenDrawMode(1);
		mEvInterface.ISetPenMode(nMode, true);
		mEvInterface.ISetPenSize(nSize);
		mEvInterface.ISetPenColor(nColor);
		if (nMode == 5)
			mEvInterface.ISetPenTransparency(HIGHLIGHTER_TRANSPARENCY);
		else
			mEvInterface.ISetPenTransparency(PEN_TRANSPARENCY);
		mEvInterface.IEditPageRedrawBitmap();
	}
	
	/** 옵션 뷰의 마커 종류를 엔진 펜 모드로 변환 */
	private int getMarkerMode() {
		// Maps the option view's marker type to the engine pen mode: 0 to 2, 1 to 5, 2 to 1 and 3
		// to 8; any other type gives 0.
		int mode = 0;
		switch (mMarkerOption.getType()) {
		case 0:
			mode = 2;
			break;
		case 1:
			mode = 5;
			break;
		case 2:
			mode = 1;
			break;
		case 3:
			mode = 8;
			break;
		}
		return mode;
	}
	
	/**
	 * Public entry point that also stops a running GL effect (bStop true).
	 */
	public void onChangeMode(int nMode) {
		onChangeMode(nMode, false, true);
	}
	
	/**
	 * Applies a mode, returning at once for the current mode or after finish. Otherwise it clears
	 * settings and eraser selection, updates the mode icon, optionally stops a running GL effect,
	 * and runs the mode's setup. It then sets every control's visibility from the chosen
	 * SlideShowStatus row. mSlideShowMode is assigned only after the switch, so the SELECT_MODE
	 * case can still see the mode being left.
	 */
	private void onChangeMode(int nMode, boolean bEffect, boolean bStop) {
		if(mSlideShowMode == nMode) return;

		if (mbFinish) return;

		mSettings.setSelected(false);
		mEraserMode.setSelected(false);

		onChangeShowMode(nMode);
			
		if (mShowModeLayout != null)
			mShowModeLayout.setVisibility(View.VISIBLE);
		
		if (mOptionCtrl != null)
			mOptionCtrl.setVisibility(View.VISIBLE);

		if(bStop && mSlideGLImage.getVisibility() == View.VISIBLE && SlideAPI.getInstance().isSlideShow(false)) {
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
		}

		// Modes without a case, such as NONE_MODE, keep this SLIDE_STATUS row.
		int nResIds [] = SlideShowStatus.SLIDE_STATUS; 
		switch (nMode) {
		case SlideShowMode.SLIDE_MODE:
			nResIds = SlideShowStatus.SLIDE_STATUS;
			if (mOptionCtrl != null)
				mOptionCtrl.setVisibility(View.GONE);
			break;

		case SlideShowMode.POINTER_MODE:
			nResIds = SlideShowStatus.POINTER_STATUS;
			mSettings.setContentDescription(Activity.getString(this, R.string.slide_show_tooltip_pen_setting));
			mPointerDraw.setColor(mPointerColor);			
			break;

		case SlideShowMode.POINTER_OPTION_MODE:
			nResIds = SlideShowStatus.POINTER_OPTION_STATUS;
			mSettings.setSelected(true);
			break;
		
		case SlideShowMode.MARKER_MODE:
			
			boolean bEnable = false;
			// The erasers are enabled only when the current page already has slide-show pen data.
			int nCurPage = mEvInterface.IGetConfig().nCurPage;
			if (mEvInterface.IIsPenDataForSlideShow(nCurPage) > 0)
				bEnable = true;
			mEraserMode.setEnabled(bEnable);
			mEraserAllMode.setEnabled(bEnable);
			
			nResIds = SlideShowStatus.MARKER_STATUS;
			mSettings.setContentDescription(Activity.getString(this, R.string.slide_show_tooltip_pen_setting));
			// Thickness is scaled by 72/10 in integer math: thickness 10 gives 72 and thickness 5
			// gives 36.
			onChangeMarker(getMarkerMode(),
				mMarkerOption.getThickness() * 72 / 10,
				mMarkerOption.getColor(), 
				mMarkerOption.getTransparency()
				);
			// Turns stroke display on if it is off, so new marker strokes are visible.
			if(!mEvInterface.IsPenDrawFrameShow()) {
				mEvInterface.ISetInfraPenShow(true);
			}
			break;

		case SlideShowMode.MARKER_OPTION_MODE:
			nResIds = SlideShowStatus.MARKER_OPTION_STATUS;
			mSettings.setSelected(true);
			break;
			
		case SlideShowMode.ERASER_MODE:
			nResIds = SlideShowStatus.ERASER_STATUS;
			mEraserMode.setSelected(true);
			mEvInterface.ISetPenMode( 10, true);
			break;
			
		case SlideShowMode.SELECT_MODE:
			// Select mode arms the three-second timer that falls back to slide mode.
			this.timer.start();

			nResIds = SlideShowStatus.SELECT_STATUS;
			mSlideMode.setSelected(false);
			mPointerMode.setSelected(false);
			mMarkerMode.setSelected(false);
			// Highlights the button of the mode being left, which mSlideShowMode still holds at
			// this point.
			if (mSlideShowMode == SlideShowMode.SLIDE_MODE)
				mSlideMode.setSelected(true);
			else if (mSlideShowMode == SlideShowMode.POINTER_MODE)
				mPointerMode.setSelected(true);
			else if (mSlideShowMode == SlideShowMode.MARKER_MODE || mSlideShowMode == SlideShowMode.ERASER_MODE)
				mMarkerMode.setSelected(true);
			// Password-protected documents lose the marker and ink buttons, and the pointer button
			// takes the right-end background.
			if (mIsPasswordDoc) {
				if (mMarkerMode.getVisibility() == View.VISIBLE || mInkOnOffModeView.getVisibility() == View.VISIBLE) {
					mMarkerMode.setVisibility(View.GONE);
					mInkOnOffModeView.setVisibility(View.GONE);
					mPointerMode.setBackgroundResource(R.drawable.btn_multi_right_selector_slide);
				}
			}
			break;
		case SlideShowMode.SHOW_END_MODE:
			this.timer.cancel();
			nResIds = SlideShowStatus.SHOW_END_STATUS;
		}

		// Set State Value
		setCloseLayoutState(nMode);
		// Both gesture processors get the new mode so swipes and drawing follow it.
		mSlideShowMode = nMode;
		mGestureProc.setSlideShowMode(mSlideShowMode);
		mGLGestureProc.setSlideShowMode(mSlideShowMode);
		// Row indexes, as listed above SlideShowStatus: 0 mode button and close, 1 settings, 2
		// erasers, 3 page buttons, 4 mode panel, 5 pointer panel, 6 marker panel.
		mShowMode.setVisibility(nResIds[0]);
		mClose.setVisibility(nResIds[0]);
		mSettings.setVisibility(nResIds[1]);
		mEraserAllMode.setVisibility(nResIds[2]);
		mEraserMode.setVisibility(nResIds[2]);
		mPrevPage.setVisibility(nResIds[3]);
		mNextPage.setVisibility(nResIds[3]);
		/** Use Remotecontrol */
		if (mPageNumberView != null)
			mPageNumberView.setVisibility(nResIds[3]);

		mModeOption.setVisibility(nResIds[4]);
		mPointerOption.setVisibility(nResIds[5]);
		mMarkerOption.setVisibility(nResIds[6]);
		
		// Select mode leaves the pointer layer as it was, so pointer strokes stay visible while a
		// mode is being picked.
		if (mSlideShowMode == SlideShowMode.POINTER_MODE || mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE)
			mPointerDraw.setVisibility(View.VISIBLE);
		else if(mSlideShowMode != SlideShowMode.SELECT_MODE)
			mPointerDraw.setVisibility(View.GONE);

		// The end screen shows only the close button; slide mode hides the seek bar and close;
		// every other mode shows the seek bar.
		if(mSlideShowMode == SlideShowMode.SHOW_END_MODE) {
			mClose.setVisibility(View.VISIBLE);
			mPreviewSeekBar.setVisibility(View.INVISIBLE);

			if (mShowModeLayout != null)
				mShowModeLayout.setVisibility(View.GONE);

			if (mOptionCtrl != null)
				mOptionCtrl.setVisibility(View.GONE);
		} else if(mSlideShowMode == SlideShowMode.SLIDE_MODE) {
			mPreviewSeekBar.setVisibility(View.INVISIBLE);
			mClose.setVisibility(View.GONE);
		} else {
			mPreviewSeekBar.setVisibility(View.VISIBLE);
		}
	}
	
	/** 각 모드별 뷰 Visibility: 모드버튼/닫기, 설정, 지우개, 페이지 이동, 모드 옵션, 포인터 옵션, 마커 옵션 */
	public static class SlideShowStatus{
		public final static int SLIDE_STATUS[] = 			{View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE};
		public final static int POINTER_STATUS[] = 			{View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE};
		public final static int POINTER_OPTION_STATUS[] = 	{View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE};
		public final static int MARKER_STATUS[] =			{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE};
		public final static int MARKER_OPTION_STATUS[] =	{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
		public final static int ERASER_STATUS[] =			{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE};
		public final static int SELECT_STATUS[] =			{View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
		/**
		 * Every control starts invisible on the end screen, and onChangeMode then shows the close
		 * button explicitly.
		 */
		public final static int SHOW_END_STATUS[] =			{View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE};
	}

	/** SlideShow Mode */
	public class SlideShowMode{
		/**
		 * mSlideShowMode starts at 0, equal to NONE_MODE, so the first onChangeMode(SLIDE_MODE) in
		 * onCreate passes the same-mode check; onSaveDocument also uses NONE_MODE to leave the
		 * current mode.
		 */
		public final static int NONE_MODE = 0;
		public final static int SLIDE_MODE = 1;
		public final static int POINTER_MODE = 2;
		public final static int POINTER_OPTION_MODE = 3;
		public final static int MARKER_MODE = 4;
		public final static int MARKER_OPTION_MODE = 5;
		public final static int ERASER_MODE = 6;
		public final static int SELECT_MODE = 7;
		public final static int SHOW_END_MODE = 8;
		public final static int SINGLE_MODE = 9;
	}
	
	/**
	 * Click handler for the mode bar. The mode button opens select mode, and settings opens the
	 * current mode's option panel (from eraser mode it returns to marker mode). The eraser toggles
	 * eraser mode, the mode buttons choose a mode, and ink toggles stroke display before returning
	 * to slide mode.
	 */
	public void onClickMode(View v) {
		stopVideo();
		// Any click cancels a pending return to slide mode.
		timer.cancel();
		if (v == mShowMode)
			onChangeMode(SlideShowMode.SELECT_MODE);
		else if (v == mSettings) {
			if (mSlideShowMode == SlideShowMode.SLIDE_MODE)
				onChangeMode(SlideShowMode.SELECT_MODE);
			else if (mSlideShowMode == SlideShowMode.POINTER_MODE)
				onChangeMode(SlideShowMode.POINTER_OPTION_MODE);
			else if (mSlideShowMode == SlideShowMode.MARKER_MODE)
				onChangeMode(SlideShowMode.MARKER_OPTION_MODE);
			else if (mSlideShowMode == SlideShowMode.ERASER_MODE)
				onChangeMode(SlideShowMode.MARKER_MODE);
			// The panels are placed again on every settings click, so they match the current
			// orientation.
			setOptionPosition(mModeOption);
			setOptionPosition(mPointerOption);
			setOptionPosition(mMarkerOption);
			
			if(m_bUseRemotCtrl)
			{
				setRemoteCtrlOptionPosition(mPointerOption);
				setRemoteCtrlOptionPosition(mMarkerOption);
			}
			
		}
		else if(v == mEraserMode) {
			if (!mEraserMode.isSelected())
				onChangeMode(SlideShowMode.ERASER_MODE);
			else
				onChangeMode(SlideShowMode.MARKER_MODE);
		}
		else if (v == mSlideMode)
			onChangeMode(SlideShowMode.SLIDE_MODE);
		else if (v == mPointerMode) {
			// Restores the last picked colour and selects its swatch again before entering pointer
			// mode.
			mPointerColor = mLastPointerColor;
			clearPointColorSelected();
			onGetPointerColor().setSelected(true);
			onChangeMode(SlideShowMode.POINTER_MODE);
		} else if (v == mMarkerMode)
			onChangeMode(SlideShowMode.MARKER_MODE);
		else if (v == mInkOnOffMode) {
			setPenShowOption(!mInkOn);
			onChangeMode(SlideShowMode.SLIDE_MODE);
		}
	}
	
	private void clearPointColorSelected() {
		mPointerColor01.setSelected(false);
		mPointerColor02.setSelected(false);
		mPointerColor03.setSelected(false);
		mPointerColor04.setSelected(false);
		mPointerColor05.setSelected(false);
	}
		
	/**
	 * Same choices as onClickMode, but for the image-mode controls; the erase-all branch matches
	 * onClickEraserAll.
	 */
	public void onButtonClick(View v) {
		stopVideo();
			
		if (v == mLayoutImageMode)
			onChangeMode(SlideShowMode.SELECT_MODE);
		else if (v == mImageSettings) {
			if (mSlideShowMode == SlideShowMode.SLIDE_MODE)
				onChangeMode(SlideShowMode.SELECT_MODE);
			else if (mSlideShowMode == SlideShowMode.POINTER_MODE)
				onChangeMode(SlideShowMode.POINTER_OPTION_MODE);
			else if (mSlideShowMode == SlideShowMode.MARKER_MODE)
				onChangeMode(SlideShowMode.MARKER_OPTION_MODE);
			else if (mSlideShowMode == SlideShowMode.ERASER_MODE)
				onChangeMode(SlideShowMode.MARKER_MODE);

		} else if(v == mImageEraser) {
			if (mImageEraser.isSelected())
				onChangeMode(SlideShowMode.MARKER_MODE);
			else
				onChangeMode(SlideShowMode.ERASER_MODE);
		} else if(v == mImageEraseAll) {
			if(mImageEraser != null) mImageEraser.setSelected(false);
			mEvInterface.IInfraPenAllErase(false);
			mSlideShowMode = SlideShowMode.ERASER_MODE;
			onChangeMode(SlideShowMode.MARKER_MODE);
		}
	}
	
	/** 전체 지우기 */
	public void onClickEraserAll(View v) {
		// Erases all strokes, then sets mSlideShowMode to ERASER_MODE so the same-mode check
		// cannot skip the call below. Entering marker mode again re-checks pen data for the eraser
		// buttons and sends the marker settings again.
		if(mEraserMode != null) mEraserMode.setSelected(false);
		mEvInterface.IInfraPenAllErase(false);
		mSlideShowMode = SlideShowMode.ERASER_MODE;
		onChangeMode(SlideShowMode.MARKER_MODE);
	}	

	/** Prev/Next */
	public void onClickPage(View v) {
		// Each step restarts the three-second timer in select mode and cancels it otherwise; in
		// pointer mode, the pointer trail is cleared after the step.
		timer.cancel();
		
		if (mSlideShowMode == SlideShowMode.SELECT_MODE)
			timer.start();
		
		if (v == mPrevPage)
			onClickPlayPrev();
		else if (v == mNextPage)
			onClickPlayNext();
		
		if (mSlideShowMode == SlideShowMode.POINTER_MODE)
			mPointerDraw.onClear();
		
		mPrevPage.setEnabled(true);
		mNextPage.setEnabled(true);			
	}

	/**
	 * Cancels engine work, stops a running GL effect, and enters the close flow without a save
	 * flag.
	 */
	public void onClickClose(View v) {
		mEvInterface.ICancel();
		timer.cancel();
		
		if (mSlideGLImage.getVisibility() == View.VISIBLE && SlideAPI.getInstance().isSlideShow(false))
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
		
		onCloseSlideShow(false);
	}

	/**
	 * Pointer colour swatch click: the old swatch is looked up before mPointerColor changes, so
	 * its selection can be cleared afterwards.
	 */
	public void onClickColor(View v) {
		View color = onGetPointerColor();
		mPointerColor = ((MarkerColorImageView)v).getColor();
		mLastPointerColor = mPointerColor;
		showModeButtonUpdate();
		onChangeMode(SlideShowMode.POINTER_MODE);
		color.setSelected(false);
		v.setSelected(true);
	}

	public void setEnablePage(boolean enable) {
		mPrevPage.setEnabled(enable);
		mNextPage.setEnabled(enable);
	}

	/**
	 * Called after draws through MSG_SET_ERASE. In marker or eraser mode it enables the erasers
	 * only if the page has pen data, and it drops from eraser to marker mode when none is left.
	 */
	public void setEnableEraser() {
		if (mSlideShowMode == SlideShowMode.MARKER_MODE || mSlideShowMode == SlideShowMode.ERASER_MODE) {
	    	int pageNum = mEvInterface.IGetConfig().nCurPage;
			boolean bEnable = false;
			if (mEvInterface.IIsPenDataForSlideShow(pageNum) > 0)
				bEnable = true;
			mEraserMode.setEnabled(bEnable);
			mEraserAllMode.setEnabled(bEnable);
			if(mSlideShowMode == SlideShowMode.ERASER_MODE && !bEnable) onChangeMode(SlideShowMode.MARKER_MODE);
		}
	}

	/**
	 * Result of the save-as screen: OK saves to the new name, and anything else cancels a pending
	 * save-and-finish.
	 */
	public void onSaveResult(int nResult, int nSyncServiceType, String sNewFileName) {
		switch (nResult) {
			case RESULT_OK:
				onSaveDocument(sNewFileName);
				break;
			default:
				mbSaveAndFinish = false;
				break;
		}
	}
	
	/**
	 * Request codes: 21 returns a custom marker colour, 12 the save-as result, and 30 the password
	 * entry.
	 */
	@Override
	protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
		super.ctx_onActivityResult(requestCode, resultCode, data);
		if (requestCode == 21) {
			if (resultCode == RESULT_OK) {
				int nOtherColor = citrix.android.content.Intent.getIntExtra(data, "color_value", Activity.getResources(this).getColor(R.color.marker_color01));
				mMarkerOption.setOtherColor(nOtherColor);
			}
		} else if (requestCode == 12) {
			if (resultCode == RESULT_OK) {
				onSaveResult(resultCode, citrix.android.content.Intent.getIntExtra(data, "key_sync_service_type", -1), citrix.android.content.Intent.getStringExtra(data, "key_new_file"));
			}
		}
		else if(requestCode == 30)
		{
				if (resultCode == RESULT_OK) {
					onResultPassWordActivity(data);
				} 
		}		
	}	
	
	/**
	 * The password screen returns the string exit to give up, which closes the show; any other
	 * value reopens the file with that password.
	 */
	private void onResultPassWordActivity(Intent data) {
		String sPasswordPPS = citrix.android.content.Intent.getStringExtra(data, "key_open_password");
		if(TextUtils.equals(sPasswordPPS, "exit")) {
			finish();
			return;
		}
		mEvInterface.IOpenEx(mFilePath, sPasswordPPS, null, 3, mTempPath, false, false);
	}
	
	/**
	 * Saves to sNewFileName. It prepares view-together pen data, shows progress, leaves the
	 * current mode through NONE_MODE and starts the engine save, and onSaveDoc completes the work.
	 * When the name changed, the old path is removed from the opened-file list.
	 */
	public void onSaveDocument(String sNewFileName) {
		onBeforeSave(PhBaseDefine.SaveType.SAVE);
		onProgress(ProgressViewType.SAVE, false);
		mSaveFilePath = sNewFileName;
		onChangeMode(SlideShowMode.NONE_MODE, true, true);
		
		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY) { setEncryptZipPassword(false); }
		mEvInterface.ISaveDocument(mSaveFilePath, 0);
		if(!mSaveFilePath.equals(mFilePath)) {
			mEvInterface.DeleteOpenedFileList(mFilePath);
		}
	}
	
	/**
	 * Saves the same file again with save flag 8; it is called from the upload listener in
	 * onSaveDoc, and shows progress only when USE_SaveProgress is on.
	 */
	public void onSaveDocumentWithEncryption() {
		if (B2BConfig.USE_SaveProgress()) {
			onBeforeSave(PhBaseDefine.SaveType.SAVE);
			onProgress(ProgressViewType.SAVE, false);
		}
		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY) { setEncryptZipPassword(true); }
		mEvInterface.ISaveDocument(mFilePath, 8);
	}
	
	private int getDicExtType(){
		int nExtType = BaseAPI.getInstance().getDocExtensionType(mFilePath);	
			return nExtType;
	}
	
	/**
	 * A touch that lands outside the open pointer or marker panel closes the panel back to its
	 * base mode and is consumed, so it does not also reach the slide.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Rect rect = new Rect();
			View v = null;
			if (mPointerOption != null && mPointerOption.getVisibility() == View.VISIBLE)
				v = mPointerOption;
			else if (mModeOption != null && mMarkerOption.getVisibility() == View.VISIBLE)
				v = mMarkerOption;
			
			if (v != null) {
				v.getGlobalVisibleRect(rect);
				if (!rect.contains((int)ev.getX(), (int)ev.getY())) {
					if (mSlideShowMode == SlideShowMode.POINTER_OPTION_MODE)
						onChangeMode(SlideShowMode.POINTER_MODE);
					else if (mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE)
						onChangeMode(SlideShowMode.MARKER_MODE);
					return true;
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Sets the engine zip password from a key fetched by reflection from an agent class loaded by
	 * name. Encrypting passes the key as the new password and decrypting passes it as the old one.
	 * Formats where isZipFormat is true are skipped, and any reflection failure closes every
	 * activity.
	 */
	private void setEncryptZipPassword(Boolean encrypt) {

		if (isZipFormat()) {
			CMLog.d("Dooray", "setEncryptZipPassword() skip encrypt/decrypt");
			return;
		}

		CMLog.d("Dooray", "setEncryptZipPassword() isEncrypt=" + encrypt);
		try {
			Class<?> cls = Class.forName("com.privenex.dooray.DoorayAgent");
			
			Method getInstance = cls.getDeclaredMethod("getInstance", new Class[] { Context.class });
			Object doorayAgent = getInstance.invoke(null, new Object[] {this});
			
			Method getCryptKey = cls.getMethod("getCryptKey", new Class[] {});
			String cryptKey = (String) getCryptKey.invoke(doorayAgent, new Object[] {});
			
			if (encrypt)
				EvInterface.getInterface().ISetZipPassword(null, cryptKey);
			else
				EvInterface.getInterface().ISetZipPassword(cryptKey, null);
		} catch (Exception e) {
			ActFragManager.getInstance().finishAllActivity();
		}
	}
	
	/**
	 * True for document extension types 2, 4, 6 and 14.
	 */
	private boolean isZipFormat()
	{
		boolean isSupport = false;

		switch (getDicExtType()) {
		case 2:
		case 4:
		case 6:
		case 14:
			isSupport =  true;
			break;

		default:
			isSupport =  false;
			break;
		}
		return isSupport;
	}
	
	public boolean isAvailableSlideShowEffect() {
		return true;
	}
	
	/**
	 * Saves in place when custom saving is off and the file's folder is savable; otherwise opens
	 * the save-as flow.
	 */
	public void onSave() {
			if(!B2BConfig.USE_UserCustomSave() && FileUtils.isSavableDirectory(mFilePath)){
				onSaveDocument(mFilePath);
			}
			else 
			{
				onSaveAsActivity();
		}
	}
	
	/**
	 * Builds the save-as request. The suggested name is the preference folder (key 15, defaulting
	 * to external storage or the configured document folder) plus the current file name, and a
	 * custom SDK activity is used when configured. Phones and custom activities start it for
	 * result 12; other devices show it as a dialog whose result comes back through
	 * onActivityResultByDialog.
	 */
	public void onSaveAsActivity() {
		int nExtType = getDicExtType();
		int nContentMode = CheckSaveDocType(nExtType);
		String currentFilePath = Environment.getExternalStorageDirectory().toString();
		String saveDir = B2BConfig.isBlackBerryApp() ? CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER : currentFilePath;
		String nameDir = RuntimeConfig.getInstance().getStringPreference(this, 15, saveDir);
		nameDir += "/" + FileUtils.getFileName(mFilePath);
		
		Intent intent = null;
		if(B2BConfig.USE_UserCustomSave() && !FileUtils.isSavableDirectory(mFilePath)){
			intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(IUserCustomActivity.CUSTOM_TYPE.SAVE);
		}
		else if(B2BConfig.USE_UserCustomSaveAs())
			intent = InterfaceManager.getInstance().getSdkInterface().mIUserCustomActivity.getCustomActivity(IUserCustomActivity.CUSTOM_TYPE.SAVEAS);
		
		if(intent == null)
			intent = getSaveAsIntent();
		citrix.android.content.Intent.putExtra(intent, "key_filename", nExtType);
		citrix.android.content.Intent.putExtra(intent, "key_current_file", nameDir);
		citrix.android.content.Intent.putExtra(intent, "key_content_mode", nContentMode);
		citrix.android.content.Intent.putExtra(intent, "key_save_menu", 0);
		citrix.android.content.Intent.putExtra(intent, "INTCMD", mInternalCmdType);
		
		if (Utils.isPhone(Activity.getApplicationContext(this)) || B2BConfig.USE_UserCustomSave() || B2BConfig.USE_UserCustomSaveAs()) {
			Activity.startActivityForResult(this, intent, 12);
		} else {
			onDialogWithIntent( DialogViewType.SAVE_AS_EDIT, intent, 12, "save_as_edit" );
		}
	}
	
	/**
	 * Close flow. If slide-show pen data exists and saving is allowed, it asks whether to keep the
	 * strokes (dialog 37) or, for a slide-show file, whether to save (dialog 38); otherwise it
	 * finishes and deletes the pen data.
	 */
	public void onCloseSlideShow(boolean bSave) {
		
		// For extension type 13 when not on page 1, the thread waits 500 ms before deciding.
		if (mEvInterface.IGetConfig().nCurPage != 1 && getDicExtType() == 13) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if (isDocModified() &&
				!mIsPasswordDoc &&
				B2BConfig.USE_SaveMenu() && !B2BConfig.USE_ReadOnly()
				&& getDicExtType() != 31) {
			if (mbPPSFile)
				showDialog(38);
			else
				showDialog(37);
		} else {
			mbDeletePenData = true;
			onFinish();
		}
	}
	
	/**
	 * Single teardown path. Stopping the effect and resetting the pen draw mode happen on every
	 * call, the rest only on the first. Slide-show files delete their temp folder and close the
	 * engine, while shared documents return their pen settings in the result intent, where
	 * onCreate reads them the next time.
	 */
	private void onFinish() {

		CMLog.d(LOG_CAT, "onFinish");
		SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
		mEvInterface.ISetInfraPenDrawMode(0);
		
		if (mbFinish) return;
		mbFinish = true;
		mSlideGLImage.setFinish();
		if (mVideo != null && mVideo.isPlaying()) mVideo.stopPlayback();
		mVideo = null;
		
		if (mbDeletePenData) {
			EvInterface.getInterface().IDeletePenDataForSlideShow();
		}
		
		mEvInterface.ISetPenMode( 0, false);
		if (mbPPSFile) {
			// The temp folder is not deleted when it resolved to the office root path.
			if (!mTempPath.equals(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH)) {
				FileUtils.deleteDirectory(mTempPath, true);
			}
			mEvInterface.DeleteOpenedFileList(mFilePath);
			mEvInterface.IClose();
			mEvInterface.IFinalize();
		}
		
		if (!mbPPSFile) {
			Intent intent = getIntent();
			citrix.android.content.Intent.putExtra(intent, "POINTER_COLOR", mPointerColor);
			citrix.android.content.Intent.putExtra(intent, "MARKER_TYPE", mMarkerOption.getType());
			citrix.android.content.Intent.putExtra(intent, "MARKER_THICKNESS", mMarkerOption.getThickness());
			citrix.android.content.Intent.putExtra(intent, "MARKER_COLOR", mMarkerOption.getColor());
			citrix.android.content.Intent.putExtra(intent, "PEN_THICKNESS", mMarkerOption.getPencleThickness());
			citrix.android.content.Intent.putExtra(intent, "HIGHLIGHT_THICKNESS", mMarkerOption.getHighlighterThickness());
			citrix.android.content.Intent.putExtra(intent, "RULER_THICKNESS", mMarkerOption.getRulerThickness());
			setResult(RESULT_OK, intent);
		}
		System.gc();
		finish();
	}

	/**
	 * Drops the cached confirm dialog each time it is prepared, so a later showDialog builds a
	 * fresh one through onCreateDialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);		
		switch (id) {
		case 37:
		case 38:
			removeDialog(id);
			break;
		}
	}

	/**
	 * Builds the confirm dialogs and records the id for onLocaleChanged. Dialog 37 asks whether to
	 * keep the strokes: Done keeps them, Cancel deletes them, and both finish. Dialog 38 asks
	 * whether to save a slide-show file.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle arg) {
		mDlgId = id;
		switch (id) {
			case 37:
				mConformMsgPopup = DlgFactory.getInstance().createSimpleAlertDlg( this, R.string.dm_slide_show_marker_annotation,
						R.string.dm_slide_show_draw_conform);
				mConformMsgPopup.setButton(AlertDialog.BUTTON_POSITIVE,
												Activity.getResources(this).getString(R.string.cm_btn_done),
												new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which) {
						mbDeletePenData = false;
						onFinish();
					}
				} );
				mConformMsgPopup.setButton(AlertDialog.BUTTON_NEGATIVE,
												Activity.getResources(this).getString(R.string.cm_btn_cancel),
												new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which) {
						mbDeletePenData = true;
						onFinish();
					}
				} );
				mConformMsgPopup.setOnCancelListener( new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				} );
				mConformMsgPopup.setCanceledOnTouchOutside(false);
				return mConformMsgPopup;
			case 38:
				mConformMsgPopup = DlgFactory.getInstance().createSimpleAlertDlg( this, R.string.dm_save, R.string.dm_slide_show_draw_conform);
				mConformMsgPopup.setButton( AlertDialog.BUTTON_POSITIVE,
												Activity.getResources(this).getString(R.string.cm_btn_ok),
												new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which) {
						// The company build checked here asks about upload first; otherwise the
						// button saves and sets mbSaveAndFinish, so onSaveDoc closes the show once
						// saving ends.
						if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY) {
							onDialog(DialogViewType.DOORAY_UPLOAD, mDoorayUploadClickListener);
						} else {
							onSave();
							mbSaveAndFinish = true;
						}
					}
				} );
				mConformMsgPopup.setButton(AlertDialog.BUTTON_NEGATIVE,
												Activity.getResources(this).getString(R.string.cm_btn_cancel),
												new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which) {
						// Cancel closes without saving, and mbDeletePenData keeps whatever value
						// it already had.
						onFinish();
					}
				});
				mConformMsgPopup.setCanceledOnTouchOutside(false);
				mConformMsgPopup.setCancelable(true);
				return mConformMsgPopup;
		}
		return super.onCreateDialog(id, arg);
	}
	
	/**
	 * Sets the thumb for the starting page. Without an end page, page 1 gives 0 and any other
	 * start goes through getProgressFromPage. With an end page the current page decides: the start
	 * gives 0 and the end gives 100.
	 */
	public void initSeekBarPos() {
		int nProgress = 100;
		if( mSlideShowEndPage == 0 ) {
			if( mSlideShowStartPage == 1 ) nProgress = 0;
			else if( mTotalPageNum == 0) nProgress = 0;
			else if(mSlideShowStartPage == mTotalPageNum) nProgress = 100;
			else {
				nProgress = getProgressFromPage(mSlideShowStartPage);
			}
		} else {
			// The check on the last page compares the current page against the end page.
			if( mEvInterface.IGetConfig().nCurPage == mSlideShowStartPage ) nProgress = 0;
			else if (mTotalPageNum == 0) nProgress = 0;
			else if(mEvInterface.IGetConfig().nCurPage == mSlideShowEndPage) nProgress = 100;
			else nProgress = getProgressFromPage(mSlideShowStartPage);
		}
		mPreviewSeekBar.setProgress(nProgress);
	}
	
	/**
	 * Moves the seek bar to the engine's current page, or with a remote control writes it as
	 * current/total; for example, page 4 in a range of 1 to 10 gives progress 33.
	 */
	public void updateSeekBarHandleMessage(Message msg) {
		int curPage = mEvInterface.IGetConfig().nCurPage;
		int nProgress = 100;
		
		if (m_bUseRemotCtrl) {
			if( mPageNumberView != null ) mPageNumberView.setText(curPage + "/" + mTotalPageNum);
		} 
		else {
			
			if( mSlideShowEndPage == 0 ) {
				if( curPage == 1) nProgress = 0;
				else if( curPage == mTotalPageNum ) nProgress = 100 ;
				else  nProgress = getProgressFromPage(curPage);
				
				mPreviewSeekBar.setProgress(nProgress);
			} else {
				if( curPage == mSlideShowStartPage) nProgress = 0;
				else if (mTotalPageNum == 0) nProgress = 0;
				else nProgress = getProgressFromPage(curPage);				
					
				mPreviewSeekBar.setProgress(nProgress);
			}
		}
	}
	
	/**
	 * Maps the touch to a slide index: on ACTION_DOWN from the finger's x over the track width,
	 * otherwise from the bar's progress. With progress 50, 20 pages and max 100, the index is 50 *
	 * 20 / 100 = 10, shown as page 11. The result is clamped to 0 through total - 1.
	 */
	public void addViewToPreviewIamgeLayout(MotionEvent event) {
		int totalPage = mEvInterface.IGetConfig().nTotalPages;
		
		int selectI = 0;
		int progress;
		
		int unitWidth = 0;		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Track width is the bar width minus its padding, minus half the progress drawable's
			// width, plus twice the thumb offset.
			int seekBarWidth = mPreviewSeekBar.getWidth() - mPreviewSeekBar.getPaddingLeft() - mPreviewSeekBar.getPaddingRight();
			int barWidth = seekBarWidth - mPreviewSeekBar.getProgressDrawable().getIntrinsicWidth()/2 + (mPreviewSeekBar.getThumbOffset()*2);
			unitWidth = barWidth;				

			progress = (int)(event.getX() / unitWidth * mPreviewSeekBar.getScaleX() * 100);
		} else {
			progress = mPreviewSeekBar.getProgress();
		}

		selectI = progress * totalPage / mPreviewSeekBar.getMax();
		
		if (selectI >= totalPage) {
			selectI = totalPage-1;
		} else if (selectI < 0) {
			selectI = 0;
		}

		SlideDragNDropListItem item = mSlideDragNDropAdapter.getItem(selectI);
		View v = getLayoutInflater().inflate(
				R.layout.slideshow_preview_popover, null);
		TextView pageNumView = (TextView) citrix.android.view.View.findViewById(v, R.id.tv_preview_page_num);
		pageNumView.setText(String.valueOf(selectI + 1));
		ImageView thubImage =  (ImageView) citrix.android.view.View.findViewById(v, R.id.iv_preview_thumb);
		thubImage.setImageBitmap(item.getImage());
	}
	/**
	 * Converts a page to progress from 0 to 100 across the range. The interval is 100 / (end -
	 * start); with start 1 and end 10 it is 11.11, so page 4 gives 11.11 * (9 - 6) = 33.3,
	 * truncated to 33. With no end page the result is interval * (page - 1).
	 */
	public int getProgressFromPage(int page) {
		float interval = (100 / (float) (mSlideShowEndPage - mSlideShowStartPage));
		int p = 0;
		if( mSlideShowEndPage == 0 )p = (int) (interval * (page - 1));
		else p = (int) (interval * ((mSlideShowEndPage - mSlideShowStartPage) - (mSlideShowEndPage - page)));
		
		return p;

	}

	/**
	 * Inverse of getProgressFromPage for the bar's current progress. With start 1, end 10 and
	 * progress 33, (int)(9 * 0.33) = 2, plus start plus 1, gives page 4. Progress 0 gives the
	 * start page, and results are clamped to the range, so progress 100 gives 10 rather than 11.
	 */
	public int getPageFromCurrentProgress() {
		float interval = (mPreviewSeekBar.getProgress() / 100f);
		int p = (int) ((mSlideShowEndPage - mSlideShowStartPage) * interval) + mSlideShowStartPage+1;
	
		if (interval <= 0) {
			p = p - 1;
		}
		
		if( p < mSlideShowStartPage ) 
			return mSlideShowStartPage;
		else if( p > mSlideShowEndPage) 
			return mSlideShowEndPage;
		
		return p;

	}
	
	/**
	 * Same calculation as getPageFromCurrentProgress, for a given progress value.
	 */
	public int getPageFromProgress(int progress) {
		float interval = (progress / 100f);
		int p = (int) ((mSlideShowEndPage - mSlideShowStartPage) * interval) + mSlideShowStartPage+1;
	
		if (interval <= 0) {
			p = p - 1;
		}
		
		if( p < mSlideShowStartPage ) 
			return mSlideShowStartPage;
		else if( p > mSlideShowEndPage) 
			return mSlideShowEndPage;
		
		return p;

	}
	
	/**
	 * Restarts the three-second return timer when the finger leaves a mode button; returning false
	 * lets the click go ahead.
	 */
	private View.OnTouchListener onModeTouchupListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction(); 
			if (action == MotionEvent.ACTION_UP)
				timer.start();
			
			return false;
		}
	};
	
	/**
	 * On release, the thumb snaps to the exact position of the chosen page, or back to the current
	 * page when the chosen page is hidden; mPreviewSeekbarTouchListener plays the page itself.
	 */
	private SeekBar.OnSeekBarChangeListener mPreviewSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// No timer is started on the end screen, so it does not switch back to slide mode.
			if( !m_bIsLastSlide )
				timer.start();
			
			int CurPage = mEvInterface.IGetConfig().nCurPage;
			int newPage = getPageFromCurrentProgress();
			if(mEvInterface.IGetIsSlideHide(newPage))
			{
				int pos = getProgressFromPage(CurPage);
				mPreviewSeekBar.setProgress(pos);
				
			} else {
				if(CurPage != newPage)
				{
					int pos = getProgressFromPage(newPage);
					mPreviewSeekBar.setProgress(pos);
				} 
			}
		}
	};
	
	/**
	 * Touch handler on the seek bar. Down starts a drag, moves update the preview index and the
	 * history, and the release after a drag plays the chosen page unless it is hidden. While
	 * either page button is disabled, meaning the other is being pressed, other touches are
	 * consumed.
	 */
	private View.OnTouchListener mPreviewSeekbarTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			timer.cancel();
			int newPage = getPageFromCurrentProgress();
			boolean isHideSlideCurPage =  mEvInterface.IGetIsSlideHide(newPage);
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				CMLog.d(LOG_CAT, "mPreviewSeekbarListener MotionEvent.ACTION_UP or ACTION_CANCEL Start");
				if (m_bIsSeekbarDragging) {
					m_bIsSeekbarDragging = false;
					if(!isHideSlideCurPage) onClickPlayPage(newPage);
					
					saveSeekBarHistroy();
					return false;
				}
				break;
			
			default:
				break;
			}
			if (mPrevPage.isEnabled() == false
					|| mNextPage.isEnabled() == false)
				return true;

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				CMLog.d(LOG_CAT, "mPreviewSeekbarListener MotionEvent.ACTION_DOWN Start");
				m_bIsSeekbarDragging = true;
				addViewToPreviewIamgeLayout(event);

				saveSeekBarHistroy();
				break;
			case MotionEvent.ACTION_MOVE:
				CMLog.d(LOG_CAT, "mPreviewSeekbarListener MotionEvent.ACTION_MOVE Start");
				if(!isHideSlideCurPage) addViewToPreviewIamgeLayout(event);

				saveSeekBarHistroy();
				break;
			}
			return false;
		}
	};
	
	/**
	 * Keeps a most-recent-first history of dragged pages without duplicates; a page already
	 * present moves to the top. Past ten entries the oldest, at index 0 of the Stack, is removed;
	 * for example, after pages 1 to 10, a drag to 11 drops page 1.
	 */
	public void saveSeekBarHistroy() {

		int pos = this.getPageFromCurrentProgress();
		if (mSeekBarMoveHistory.isEmpty()) {
			// first save
			mSeekBarMoveHistory.push(pos);
		} else if (mSeekBarMoveHistory.contains(pos)) {
			mSeekBarMoveHistory.remove(Integer.valueOf(pos));
			mSeekBarMoveHistory.push(pos);
		} else {
			mSeekBarMoveHistory.push(pos);
		}

		if (mSeekBarMoveHistory.size() > 10) {
			mSeekBarMoveHistory.remove(0);
		}
	}

	/**
	 * Sends the GL sync flag to the engine only after a surface change set
	 * m_bChangeScreenForSlideShow, then clears the flag so later plays skip the call. The lock is
	 * the one the play methods already hold, and Java monitors are reentrant, so calling this from
	 * inside them does not block.
	 */
	private void changeScreenForSlideShow(boolean glSync) {
		CMLog.d(LOG_CAT, "changeScreenForSlideShow()");
		if(m_bChangeScreenForSlideShow) {
			
			synchronized(mClickLock)
			{
				mEvInterface.ISetPPTSlideGLSync(glSync);
				
				m_bChangeScreenForSlideShow = false;
			}
		}
	}
	
	/**
	 * Removes the video view through the GL gesture processor when a video or its play button is
	 * showing; it does nothing once onFinish has cleared mVideo.
	 */
	private void stopVideo() {
		if (mVideo == null) return;
		
		if (mVideo.getVisibility() == View.VISIBLE || mVideoBtn.getVisibility() == View.VISIBLE)
			mGLGestureProc.removeVideoView();
	}
	
	/**
	 * This screen gives the engine an empty page list.
	 */
	@Override
	public int[] GetPageList(){
		int list[] = {};
		return list;
	}
	
	@Override
	public int GetPageListCount(){
		int listcount = 0;
		return listcount;
	}
	
	/**
	 * Engine request for a slide picture, where listIdx is 1-based into the adapter and a zero
	 * width or height returns null. The adapter's bitmap is reused when its size matches;
	 * otherwise it is recycled and replaced by a new RGB_565 bitmap. The bitmap is stored back
	 * with the hidden flag (slideIdx non-zero) and returned.
	 */
	@Override
    public Bitmap OnPptGetSlidesBitmap( int slideIdx, int listIdx, int width, int height, boolean isThumbnail, String str_imagepath ) {
		if( width == 0 || height == 0) return null;

    	if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
        	Bitmap bitmap = null;
        	CMLog.d(LOG_CAT, "OnPptGetSlidesBitmap pageNum:" + listIdx);
        	bitmap = mSlideDragNDropAdapter.getItemImage(listIdx-1);
        	if (bitmap == null ||
        		bitmap.getWidth() != width || 
        		bitmap.getHeight() != height) {
        		
        		if(bitmap != null)
        			bitmap.recycle();

        		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);		
        	}
        	
        	boolean bHide = (slideIdx != 0);
        	mSlideDragNDropAdapter.changeListItems(listIdx-1 , Boolean.valueOf(bHide), bitmap, isThumbnail );
        	return bitmap;
    	} else {
    		return null;
    	}
	}
    
    @Override
	public void OnPptInsertchart(int nIdx) {
	}
	@Override
	public void OnPPTMasterFuncEvent(int nEvent, boolean bValue) {
	}
	@Override
	public void OnPPTSlideHideCheck(boolean bHide) {
	}
	@Override
	public void OnPptSlideDelete() {
	}
	@Override
	public void OnPptSlideMoveNext() {
	}
	@Override
	public void OnPptSlideMovePrev() {
	}
	@Override
	public void OnPptSlideexInsert() {
	}
	@Override
	public void OnPptSlideAnimationPreview() {
	}
	@Override
	public void OnSpuitColor(int type, long color) {
	}
 	@Override
 	public void OnSpellCheck(String string,
 							 int move,
 							 int score,
 							 int insertionLeft,
 							 int insertionRight,
 							 int index,
 							 int top,
 							 int right,
 							 int bottom) {
 	}
    
	/**
	 * For a slide-show file, resets the adapter and adds one empty item per page, so
	 * OnPptGetSlidesBitmap can fill them by index, and places the seek bar for the loaded page
	 * count. An unset end page becomes the total page count.
	 */
	@Override
    public void onLoadComplete( int nTotalPage ){
    	if (mbPPSFile) {
    		mSlideDragNDropAdapter.onClear();  		
    		if( mEvInterface == null )
    			mEvInterface = EvInterface.getInterface();

			mTotalPageNum = mEvInterface.IGetConfig().nTotalPages;
			initSeekBarPos();
				
			long EvInterfaceHandle = mEvInterface.getJNIInterfaceHandleValue();
			mSlideDragNDropAdapter.initResources(EvInterfaceHandle, R.layout.slide_listitem, 
												new int[] { R.id.slide_listitem_view, R.id.slide_listitem_image, R.id.slide_listitem_pagenum, R.id.slide_listitem_ishidepage });
			for(int pageNum = 0; pageNum < mTotalPageNum; ++pageNum) {		
				mSlideDragNDropAdapter.onAdd(new SlideDragNDropListItem(false, (Bitmap)null));
			}
    	}
    	
		if(mSlideShowEndPage == 0)
		{
			if(mTotalPageNum > 0)
				mSlideShowEndPage = mTotalPageNum;
		}
    }
	/**
	 * Requests a first-page thumbnail into the document's thumbnail folder 100 ms later, at 212 dp
	 * square; onDrawGetPageThumbnail reads the resulting file back.
	 */
	public void getPageThumbnail() {
		if ( !B2BConfig.USE_ThumbnailDB() ) return; 
		
		mThumbnailPath = FileUtils.makeThumbnailDir( this, getInterfaceHandle());
		CMLog.d(LOG_CAT, "getPageThumbnail() :: mThumbnailPath = " + mThumbnailPath);
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEvInterface.IGetPageThumbnail(1, 1, Utils.dipToPixel(SlideShowActivity.this, getThumbnailSize()), Utils.dipToPixel(SlideShowActivity.this, getThumbnailSize()), mThumbnailPath);

			}
		}, 100);
	}
	/**
	 * For a slide-show file, shows the GL view 300 ms after loading ends, and makes a thumbnail
	 * when the file's folder is savable.
	 */
	@Override
	public void onTotalLoadComplete() {
		if ( mbPPSFile ) {
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_GL_VIEW, 300);
			if (FileUtils.isSavableDirectory(mFilePath))
				getPageThumbnail();
		}
	}
	/**
	 * Maps the engine's load result to a message and a load-fail type. Codes -22 and -40 open the
	 * password screen as a failed attempt, and -5 and -39 open it as a first request, both without
	 * a message. Other listed codes pick their message, and unlisted ones keep the generic open
	 * error with type ETC. The SDK listener is told unless the type is NONE, and then an error
	 * dialog closes the show.
	 */
	@Override
	public void onLoadFail(int result) {
		/** 슬라이드가 Wait 상태일 때 화면이 꺼지도록 타이머 종료 */
		timer.cancel();

		int dialogMessageId = R.string.dm_file_open_err;
		ILoadFail.LOADFAIL_TYPE type = ILoadFail.LOADFAIL_TYPE.ETC;
		switch (result) {
			case -3:
			case -2:
				dialogMessageId = R.string.dm_file_open_err_unsupport_file;
				type = ILoadFail.LOADFAIL_TYPE.UNSUPPORTED_FILE;
				break;
			case -22:
			case -40:
				onPassWordActivity(true);
				return;
			case -5:
			case -39:
				onPassWordActivity(false);
				return;
			case -7:
				dialogMessageId = R.string.dm_document_edit_protect;
				type = ILoadFail.LOADFAIL_TYPE.NONE;
				break;
				
			case 32:
			case -4:
			case -1:
			case 0:
				dialogMessageId = R.string.dm_file_open_err;
				type = ILoadFail.LOADFAIL_TYPE.OPEN_FAIL;
				break;
			case -33:
				dialogMessageId = R.string.po_already_open;
				type = ILoadFail.LOADFAIL_TYPE.ALREADY_OPEN;
				break;
		}
		if(B2BConfig.USE_LoadFail() && (type!= ILoadFail.LOADFAIL_TYPE.NONE))
		{
			ILoadFail iLoadFail = InterfaceManager.getInstance().getSdkInterface().mILoadFail;
			if(iLoadFail != null)
				iLoadFail.onLoadFail(type);
		}
		showErrorAndCloseDlg(dialogMessageId);
	}
	
	/**
	 * Error dialog whose OK and cancel both finish the show; the search key is swallowed and
	 * touches outside the dialog are ignored.
	 */
	private void showErrorAndCloseDlg(int msgId) {
		AlertDialog.Builder errorDialogBuilder = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme());
		errorDialogBuilder.setMessage(Activity.getResources(this).getString(msgId));
		errorDialogBuilder.setCancelable(true);
		errorDialogBuilder.setPositiveButton(Activity.getResources(this).getString(R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onFinish();
			}
		});
		errorDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onFinish();
			}
		});
		errorDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) return true;
				return false;
			}
		});
		AlertDialog errorDialog = errorDialogBuilder.show();
		errorDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Marks the document as password protected, which hides the marker controls in select mode and
	 * skips the pen-data prompt on close, and opens the password dialog.
	 */
	private void onPassWordActivity(boolean authFailed) {
		
		mIsPasswordDoc = true;
		
		if(authFailed && B2BConfig.USE_LoadFail())
		{
			ILoadFail iLoadFail = InterfaceManager.getInstance().getSdkInterface().mILoadFail;
			if(iLoadFail != null)
				iLoadFail.onLoadFail(ILoadFail.LOADFAIL_TYPE.PASSWORD_DIFF);
		}
		
		Intent intent = citrix.android.content.Intent.createObject(this, PasswordDialog.class);
		citrix.android.content.Intent.putExtra(intent, "key_auth_fail", authFailed);
		
		{
			onDialogWithIntentNoRequstCode( DialogViewType.PASSWORD, intent, "password" );
		}

	}
	/**
	 * 슬라이드 쇼 Effect 완료 이벤트
	 */
	@Override
	public void OnPptSlideShowEffectEnd( int bIsFinish ){
		
		CMLog.d(LOG_CAT, "OnPptSlideShowEffectEnd  = " + mSlideImage.getVisibility());
		
		// A value of 0 switches back to the plain surface: when it is already visible, normal view
		// mode is applied at once; otherwise the surface is made visible 150 ms later. The eraser
		// state is refreshed either way.
		if( bIsFinish == 0 ) {
			if (mSlideImage.getVisibility() == View.VISIBLE) {
				mHandler.sendEmptyMessage(MSG_NORMAL_VIEW_MODE);	
			} else {
				mHandler.sendEmptyMessageDelayed(MSG_SHOW_NORMAL_VIEW, 150);
			}
			
			mHandler.sendEmptyMessage(MSG_SET_ERASE);
		}
	}
	
	/**
	 * Gives the engine the plain surface's bitmap, but only after the renderer's onStart; before
	 * that it returns null. mIsBitmapReady is set on the first call, or with USE_SPL on the first
	 * non-flush call.
	 */
	@Override
	public Bitmap getBitmap(int nWidth, int nHeight, boolean bFlush) {
		if (CMModelDefine.B.USE_SPL()) {
			if (!bFlush && !mIsBitmapReady){
				mIsBitmapReady = true;				
			}
		} else {
			if (!mIsBitmapReady){
				mIsBitmapReady = true;
			}
		}
			
		Bitmap returnData = null;

		if (mbSlideShow)
			returnData = mSlideImage.getBitmap(nWidth, nHeight);

		return returnData;
	}

	/**
	 * Engine draw notice: refreshes the seek bar and, once the show has started, marks the GL view
	 * ready, redraws whichever surface is active, and re-checks the erasers.
	 */
	@Override
	public void onDrawBitmap(int nValue, int nX, int nY, int nOption, int[] values) {

		CMLog.d(LOG_CAT, "OnDrawBitmap = " + nValue 
				+ " mbSlideShow = " + mbSlideShow 
				+ " m_bIsUseGLES = " + m_bIsUseGLES);
		updateSeekBarPosHandler.sendEmptyMessage(0);

		if (mbSlideShow) {

				mSlideGLImage.setSlideShowReadyFromEngine();
				if (m_bIsUseGLES)
					mSlideGLImage.drawAllContents();
					else
						mSlideImage.drawAllContents();

				mHandler.sendEmptyMessage(MSG_SET_ERASE);
		}

		if (B2BConfig.USE_UserInteraction_Notification())
			B2BConfig.notifyUserInteraction();
	}
	/**
	 * Reads the thumbnail file written for getPageThumbnail fully into memory and stores it with
	 * the document's summary data in the thumbnail database. Any open or read failure is logged
	 * and returns early, closing the stream first.
	 */
	@Override
	public void onDrawGetPageThumbnail(int pageno) {
		CMLog.d(LOG_CAT, "OnDrawGetPageThumbnail()");
		if (mThumbnailPath == null || mThumbnailPath.length() == 0) return;
		
		PLFileInputStream file = null;
		try {
			file = new PLFileInputStream(mThumbnailPath + "/" + mThumbnailFileName);
		} 
		catch (FileNotFoundException e1) {
			CMLog.trace(new Throwable().getStackTrace());
			CMLog.w(LOG_CAT, "Tried to get a thumbnail from \"" + mThumbnailPath + "\"");
			return;
		}
		
		byte buffer[] = {};
		try {
			// available() sizes the buffer so the whole file is taken in one read.
			buffer = new byte[file.available()];
		} 
		catch (IOException e1) {
			CMLog.trace(new Throwable().getStackTrace());
			try {
				file.close();
			} catch (IOException e) {
				CMLog.trace(new Throwable().getStackTrace());
			}
			return;
		}
		
		try {
			file.read(buffer);
		} 
		catch (IOException e) {
			CMLog.trace(new Throwable().getStackTrace());
			try {
				file.close();
			} catch (IOException e1) {
				CMLog.trace(new Throwable().getStackTrace());
			}
			return;
		}
		
		try {
			file.close();
		} 
		catch (IOException e) {
			CMLog.trace(new Throwable().getStackTrace());
		}
		
		EV.SUMMARY_DATA m_SummaryData = mEvInterface.IGetSummaryData();
		String szTitle = m_SummaryData.szTitle;
		String szAuthor = m_SummaryData.szAuthor;
		String szModifiedBy = m_SummaryData.szModifiedBy;
		int Pages = m_SummaryData.nPage;
		int Words = m_SummaryData.nWords;
		ThumbnailManager.getInstance(Activity.getApplicationContext(this)).InsertFileInfoToDB( mFilePath, buffer, szTitle, szAuthor, szModifiedBy, Pages, Words);
	}
	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int width, int height) {
		return null;
	}
	
	@Override
	public void OnPptSlideShowDrawBitmap() {
    }
	@Override
	public Bitmap OnPptSlideShowGetBitmap(int index, int type) {
		return null;
	}
	@Override
	public Bitmap OnPptGetMasterLayoutBitmap(boolean isguide, int width,
			int height, int dpi, int templateidx, int layoutidx, boolean flush,
			String filepath) {
		return null;
	}
	@Override
	public void OnPptDrawMasterLayoutBitmap(int width, int height) {
    }
	@Override
	public void OnPptSlidenoteStart() {
    }
	
	@Override
	public void OnPptOnDrawSlidenote(int xy) {
    }

	/**
	 * Save finished. Stops progress, adopts a new file path and records it in recent files, runs
	 * the upload sequence for the company build checked below, and finishes when mbSaveAndFinish
	 * was set.
	 */
	@Override
	public void onSaveDoc(int result) {
		CMLog.e(LOG_CAT, "OnSaveDoc - POPUP_DIALOG_SAVE_PROGRESS");
		onAfterSaved(result);
		onStopProgress(ProgressViewType.SAVE);
		if(mSaveFilePath != null && !mSaveFilePath.equals(mFilePath)) {
			mFilePath = mSaveFilePath;
			RecentFileManager.getInstance().InsertFileInfoToDB( this, mFilePath );
		}
		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.DOORAY) {
			CMLog.d("Dooray", "onSaveDoc() bOk=" + result + ", mIsEncryptionSaved=" + mIsEncryptionSaved);
			// Upload sequence: a plain save with result 1 starts the upload. For documents without
			// a password, the upload result triggers onSaveDocumentWithEncryption, whose own
			// onSaveDoc lands in this branch with mIsEncryptionSaved set and reports success or
			// failure. A failed upload forces the document to count as modified.
			if (result == 1 && mIsEncryptionSaved) {
				if (mDoorayUploadFailed) {
					EvInterface.getInterface().ISetForceDocumentModified(true);
					
					if(mDoorayFailMessage.contentEquals("user cancel"))
						Toast.makeText(this, R.string.IDS_MSG_DOORAY_UPLOAD_CANCEL, Toast.LENGTH_LONG).show();
					else
						onDialog(DialogViewType.DOORAY_UPLOAD_FAIL, mDoorayUploadClickListener);
					
				} else {
					onDialog(DialogViewType.DOORAY_UPLOAD_SUCCESS, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mHandler.sendEmptyMessage(MSG_FINISH);
						}
					});
				}
			} else if (result == 1) {
					final DoorayHelper.DoorayHelperUploadResultListener uploadListener = new DoorayHelper.DoorayHelperUploadResultListener() {
						@Override
						public void OnUploadResult(boolean bResult, String reason) {
							CMLog.d("Dooray", "OnUploadResult() result=" + bResult + ", reason=" + reason);
							
							mDoorayUploadFailed = !bResult;
							mDoorayFailMessage = reason;
							mIsEncryptionSaved = true;

							if (!mIsPasswordDoc) {
								mIsEncryptionSaved = true;
								onSaveDocumentWithEncryption();
							} else {
								if (mDoorayUploadFailed) {
									if(mDoorayFailMessage.contentEquals("user cancel"))
										Toast.makeText(SlideShowActivity.this, R.string.IDS_MSG_DOORAY_UPLOAD_CANCEL, Toast.LENGTH_LONG).show();
									else
										onDialog(DialogViewType.DOORAY_UPLOAD_FAIL, mDoorayUploadClickListener);
								} else {
									onDialog(DialogViewType.DOORAY_UPLOAD_SUCCESS);
								}
							}
						}
					};
				try {
					DoorayHelper.getInstance(this).uploadToDooray(uploadListener);
				} catch (Exception e) {
					CMLog.trace(e.getStackTrace());
					// An exception from the upload call is reported to the same listener as a
					// failure, with its message as the reason.
					uploadListener.OnUploadResult(false, String.valueOf(e.getMessage()));
				}
			}
		}
		
		if (mbSaveAndFinish) mHandler.sendEmptyMessage(MSG_FINISH);
	}
	/** 
	 * 마지막 슬라이드 도달 알림 시 Slide 화면을 변경함. */
	@Override
	public void onCoreNotify(int notifyType) {
		// Notice 14 is the only one handled: it arms the end-screen check, stops waiting effects
		// and posts MSG_SLIDE_END.
		if (notifyType == 14) {
			m_bDoubleCheckLastSlide = true;
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
			mHandler.sendEmptyMessage(MSG_SLIDE_END);
		}
	}
	
	@Override
	public void OnPptDrawSlidesBitmap(int width, int height) {
		CMLog.d(LOG_CAT, "notifyDataSetChanged");
		mSlideDragNDropAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Finish hook. It removes the app files folder when config asks and the close did not come
	 * from a multiple launcher, clears the slide-show and open-info registrations, ends the GL
	 * show, and sets the result for termination or the configured build.
	 */
	@Override
	public void ctx_finish() {
		mbFinishCalled = true;
		
		if( !m_bByMultipleLauncher ){
			if(B2BConfig.Delete_TempFolder() && !B2BConfig.isLibraryMode)
			{
				if(!(B2BConfig.USE_NotDeleteTmpSlide()))
				{
					FileUtils.deleteDirectory(new PLFile(Activity.getFilesDir(this).getAbsolutePath()), false);
				}
			}	
		}

		if (mbPPSFile)
			ActFragManager.getInstance().setCurrentSlideShow(null);

		if( !(B2BConfig.isLibraryMode))
			((PolarisApplication)Activity.getApplication(this)).setOpeninfoItem(null, 0, mInternalCmdType);	
		
		mSlideImage.EnableEndMode();
		releaseSlideGL();
		
		if (B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE == B2BConfig.COMPANY && mbPPSFile) {
			setResult(RESULT_FIRST_USER);
		}
		
		if(mNeedTerminate) {
			Intent intent = getIntent();
			citrix.android.content.Intent.putExtra(intent, "need_terminate", mNeedTerminate);
			setResult(RESULT_CANCELED, intent);
		}
		
		super.ctx_finish();
	}

	/**
	 * Close requested by another launch. For shared documents it broadcasts the CLOSE action with
	 * the command type, then finishes with mbSaveAndFinish set and skips the temp-folder cleanup.
	 */
	public void fisnishbyMultipleLauncher(int nCmdType) {
		if (!mbPPSFile) {
			Intent intent = citrix.android.content.Intent.createObject();
			citrix.android.content.Intent.setAction(intent, "com.privenex.polarisoffice7.CLOSE");
			citrix.android.content.Intent.putExtra(intent, "INTCMD", nCmdType);
			Activity.sendBroadcast(this, intent);
		}
		m_bByMultipleLauncher = true;
		mbSaveAndFinish = true;
		onFinish();
	}

	/**
	 * On pause, a running GL effect is stopped unless the activity is already finishing.
	 */
	@Override
	protected void ctx_onPause() {
		if (!mbFinish) {
			if (mSlideGLImage.getVisibility() == View.VISIBLE &&
					SlideAPI.getInstance().isSlideShow(false)) {
				SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
			}
		}
		
		setPresentationDisplay(false);
		super.ctx_onPause();
	}
	/**
	 * On resume, points the shared engine back at this activity's handle and listener, and applies
	 * the orientation layout again.
	 */
	@Override
	protected void ctx_onResume() {
		setPresentationDisplay(true);
		super.ctx_onResume();
		
		mEvInterface.SetInterfaceHandleAddress(getInterfaceHandle());
		mEvInterface.ISetListener(null, this, null);
		
		if(Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			m_OrientationPortrait = true;
		else
		{
			m_OrientationPortrait = false;
			
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				if(isInMultiWindowMode()){
					int top = 80;
					mSlideShowMain.setPadding(0, top, 0, 0);
				}
				else{
					mSlideShowMain.setPadding(0, 0, 0, 0);
				}
			}
		}
		
		setChangeScreenBtn();

		mGestureProc.stopOnlineVideo();
		
		CMLog.d(LOG_CAT, "onResume m_OrientationPortrait = " + m_OrientationPortrait);
	}
	/**
	 * GL sync is off while the activity is started and on while it is stopped; ctx_onStop also
	 * stops any waiting effect.
	 */
	@Override
	protected void ctx_onStart() {
		mSlideGLImage.myRenderer.setGlsync(false);
		super.ctx_onStart();
	}
	
	@Override
	protected void ctx_onStop() {
		mSlideGLImage.myRenderer.setGlsync(true);
		SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
		super.ctx_onStop();
	}

	/**
	 * Final cleanup. A slide-show file releases its adapter, engine document and interface handle
	 * here, and removes the opened-file entry only when CheckOpenedFileList returns false.
	 */
	@Override
	protected void ctx_onDestroy() {

		CMLog.d(LOG_CAT, "onDestory");

		setPresentationDisplay(false);

		if( timer != null ) {
			timer.cancel();
		}
		if( m_bIsUseGLES ) {
			if(mSlideGLImage != null)
				mSlideGLImage.setOnTouchListener(null);
		} else
			if(mSlideImage != null)
				mSlideImage.setOnTouchListener(null);
		mVideo = null;
		
		if(mbPPSFile && !mbFinishCalled)
			ActFragManager.getInstance().setCurrentSlideShow(null);
			
		if (mbPPSFile) {
			mSlideDragNDropAdapter.onClear();
			mSlideDragNDropAdapter = null;
			mEvInterface.IClose();
			mEvInterface.IFinalize();
			if(!(mEvInterface.CheckOpenedFileList(mFilePath))){
				mEvInterface.DeleteOpenedFileList(mFilePath);
			}	
			if (mInterfaceHandleAddress != 0L) {
				mEvInterface.deleteInterfaceHandle(mInterfaceHandleAddress);
				mInterfaceHandleAddress = 0L;
			}
			mEvInterface = null;
		}
		
		if(mSlideGLImage != null)
			Utils.unbindDrawables(mSlideGLImage.getRootView());
		
		if( !(B2BConfig.isLibraryMode) && mbFinishCalled == false)
			((PolarisApplication)Activity.getApplication(this)).setOpeninfoItem(null, 0, mInternalCmdType);	

		mMarkerOption.setNormalPenMode();
		
		if (B2BConfig.isBlackBerryApp()) {
			B2BConfig.setICCEvent();
		}
		if (B2BConfig.USE_OfficeResume() && mForeTimer != null)  {
			mForeTimer.cancel();
		}
		super.ctx_onDestroy();
	}
	
	/**
	 * Sends the screen size again with type 0 on restart, using the plain surface's size when it
	 * is laid out and the display size otherwise.
	 */
	@Override
	protected void ctx_onRestart() {
		CMLog.d(LOG_CAT, "onRestart");		
		if(mSlideImage != null && mSlideImage.getWidth() > 0 && mSlideImage.getHeight() > 0)
			evChangeScreen(0, mSlideImage.getWidth(), mSlideImage.getHeight());
		else
		{
			Point point = new Point();
			((WindowManager) Activity.getSystemService(this, Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
			evChangeScreen(0, point.x, point.y );
		}
		super.ctx_onRestart();
	}
	
	/**
	 * Back key: cancels engine work and running effects, then steps back one level. Select mode
	 * returns to the highlighted mode, or closes when none is highlighted. An option panel returns
	 * to its mode. Anything else enters the close flow, with save-and-finish set except in the
	 * company build checked there.
	 */
	@Override
	public void ctx_onBackPressed() {
		mEvInterface.ICancel();
		if (SlideAPI.getInstance().isSlideShow(false)) {
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
		}
		
		if( mSlideShowMode == SlideShowMode.SELECT_MODE) {
			if (mEraserMode.isSelected())
				onChangeMode(SlideShowMode.ERASER_MODE);
			else if (mSlideMode.isSelected())
				onChangeMode(SlideShowMode.SLIDE_MODE);
			else if (mPointerMode.isSelected())
				onChangeMode(SlideShowMode.POINTER_MODE);
			else if (mMarkerMode.isSelected())
				onChangeMode(SlideShowMode.MARKER_MODE);
			else
				onCloseSlideShow(false);
		} else if( mSlideShowMode== SlideShowMode.POINTER_OPTION_MODE)
			onChangeMode(SlideShowMode.POINTER_MODE);
		else if(mSlideShowMode == SlideShowMode.MARKER_OPTION_MODE)
			onChangeMode(SlideShowMode.MARKER_MODE);
		else {
			if (B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.DOORAY)
				mbSaveAndFinish = true;
			onCloseSlideShow(false);
		}
	}

	protected Intent getSaveAsIntent() {
		return citrix.android.content.Intent.createObject(this, SaveAsEditActivity.class);
	}

	/**
	 * Syncs stroke display with the engine only when it differs, updates the ink icon, and enables
	 * marker mode only while ink is on.
	 */
	private void setPenShowOption(boolean bInkOn) {
		if (EvInterface.getInterface().IsPenDrawFrameShow() != bInkOn)
			mEvInterface.ISetInfraPenShow(bInkOn);
			
		mInkOn = bInkOn;
		mInkOnOffMode.setImageResource(mInkOn ?
				R.drawable.slideshow_mode_btn_inkon_selector : R.drawable.slideshow_mode_btn_inkoff_selector);
		mMarkerMode.setEnabled(mInkOn);
	}
	

	private void setEnableGesture(boolean enable)
	{
		if (mGestureProc != null) {
			mGestureProc.setEnableGesture(enable);	
		}
		
		if (mGLGestureProc != null) {			
			mGLGestureProc.setEnableGesture(enable);
		}
	}
	
	protected void evChangeScreen(int nType, int width, int height) {
		mEvInterface.IChangeScreen(nType, width, height);
	}

	/**
	 * Queues slideShowEnd on the GL thread with the surface size and start page 0, then puts the
	 * calling thread to sleep for 500 ms.
	 */
	private void releaseSlideGL() {
		if (mSlideGLImage != null) {
			mSlideGLImage.queueEvent(new Runnable() {
				@Override
				public void run() {
					SlideAPI.SlideShowData data = SlideAPI.getInstance().getEmptySlideShowData();
					data.nWidth = mSlideGLImage.getWidth();
					data.nHeight = mSlideGLImage.getHeight();
					data.nStartPage = 0;
					data.nDualViewWidth = 0;
					data.nDualViewHeight = 0;
					data.nPreview = 0;
					data.bExternalGL = true;
						
					SlideAPI.getInstance().slideShowEnd(data);
				}
			});
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Before a temporary save, view-together pen data forces the document to count as modified;
	 * before other saves, that pen data leads to ISetViewTogether(false, true).
	 */
	protected void onBeforeSave(PhBaseDefine.SaveType saveType) {
		if (saveType == PhBaseDefine.SaveType.SAVE_TEMP) {
			if (mEvInterface.IGetViewTogetherMode() && mEvInterface.IExistPenDataForViewTogether())
				mEvInterface.ISetForceDocumentModified(true);
		} else {
			if (mEvInterface.IGetViewTogetherMode() && mEvInterface.IExistPenDataForViewTogether() )
				mEvInterface.ISetViewTogether(false, true);
		}
	}
		
	/**
	 * The document counts as modified when pen data exists: the view-together check in that mode,
	 * and otherwise a slide-show pen data result equal to 1.
	 */
	private boolean isDocModified() {
		if (mEvInterface.IGetViewTogetherMode())
			return mEvInterface.IExistPenDataForViewTogether();
		else
			return mEvInterface.IIsPenDataForSlideShow() == 1;
	}
	
	/**
	 * Shows a dialog fragment that carries the intent and request code; its result comes back in
	 * onActivityResultByDialog.
	 */
	public void onDialogWithIntent(PhDialogFactory.DialogType dialogType, Intent extra, int requestCode, Object...args) {
		mDialog = PhDialogFactory.newInstance(dialogType, args);
		mDialog.show(getFragmentManager(), dialogType.getString());
		mDialog.setIntent(extra);
		mDialog.setRequestCode(requestCode);
	}
	
	private void onDialogWithIntentNoRequstCode( PhDialogFactory.DialogType dialogType, Intent extra, Object...args) {
		mDialog = PhDialogFactory.newInstance(dialogType, args);
		mDialog.show(getFragmentManager(), dialogType.getString());
		mDialog.setIntent(extra);
	}
	
	/**
	 * Dialog results: only OK is handled, with code 12 treated as save-as and 30 as password.
	 */
	@Override
	public void  onActivityResultByDialog(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) return;
		switch(requestCode) {
		case 12:
			onSaveResult(resultCode, citrix.android.content.Intent.getIntExtra(data, "key_sync_service_type", -1), citrix.android.content.Intent.getStringExtra(data, "key_new_file"));
			break;
		case 30:
			onResultPassWordActivity(data);
			break;
		}
	}
	
	private boolean isEnableGLSurfaceView(){			
		return mSlideGLImage.isEnableGLSurfaceView();	
	}
	
	private DialogInterface.OnClickListener mDoorayUploadClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					mIsEncryptionSaved = false;
					onSave();	
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					ActFragManager.getInstance().finishAllActivity();
					break;
			}
		}
	};
	
	/**
	 * Runs one play off the UI thread behind a non-cancellable progress dialog; mIsPlaySlideShow
	 * is true for the whole call, which blocks the input handlers when USE_SlideShowProgress is
	 * on.
	 */
	private class SlideShowTask extends AsyncTask<Integer, Void, Void> {
		private ProgressDialog mPd;
		private android.app.Activity mAct;
		SlideShowTask(android.app.Activity act) {
			mAct = act;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPd = new ProgressDialog(mAct, CMModelDefine.I.DIALOG_THEME());
			mPd.setCancelable(false);
			mPd.setCanceledOnTouchOutside(false);
			mPd.setMessage(Activity.getResources(mAct).getString(R.string.dm_progress_loading));
			mPd.show();
		}
		@Override
		protected Void doInBackground(Integer... params) {
			mIsPlaySlideShow = true;
			// The params are type, page and -1, followed by 1 for the effect flag or 0 without it.
			SlideAPI.getInstance().playSlideShowAsync(params[0], params[1], params[2], params[3] == 0 ? false : true);
			mIsPlaySlideShow = false;
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			mPd.dismiss();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Drags the remote-control view: ACTION_DOWN stores the offset from the raw finger point, and
	 * ACTION_MOVE places the view at the finger plus that offset. Other actions return false.
	 */
	private View.OnTouchListener mRemoteControlTouchListener = new View.OnTouchListener() {
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				dX = v.getX() - event.getRawX();
				dY = v.getY() - event.getRawY();
				break;
	
			case MotionEvent.ACTION_MOVE:
				v.setY(event.getRawY() + dY);
				v.setX(event.getRawX() + dX);
				mRemoteCtrlView.requestLayout();
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				return false;
			}
			return true;
		}
	};
	
	/**
	 * Places settings, eraser and erase-all after the mode button: in a row in portrait with 44x40
	 * dp buttons, and in a column in landscape with 56x40 dp buttons. Each button is anchored to
	 * the one before it.
	 */
	private void setChangeScreenBtn() {	
		if(m_bUseRemotCtrl)
		{
			return;
		}
		
		if(m_OrientationPortrait == true)
		{
			int size = Utils.dipToPixel(this, 44f);
			int size2 = Utils.dipToPixel(this, 40f);
			int margintop = Utils.dipToPixel(this, 2.67f);
			int marginleft = Utils.dipToPixel(this, 4f);
			RelativeLayout.LayoutParams slideparams = new RelativeLayout.LayoutParams(size, size2);
			RelativeLayout.LayoutParams pageparams = new RelativeLayout.LayoutParams(size, size2);
			RelativeLayout.LayoutParams eraseparams = new RelativeLayout.LayoutParams(size, size2);
			
			slideparams.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_mode);
			slideparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_mode);
	        slideparams.topMargin = margintop;
	        slideparams.leftMargin = marginleft;
	        pageparams.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_settings);
	        pageparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_settings);
	        pageparams.topMargin = margintop;
	        pageparams.leftMargin = marginleft;
	        eraseparams.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_eraser);
	        eraseparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.slide_show_eraser);
	        eraseparams.topMargin = margintop;
	        eraseparams.leftMargin = marginleft;
			mSettings.setLayoutParams(slideparams);
			mEraserMode.setLayoutParams(pageparams);
			mEraserAllMode.setLayoutParams(eraseparams);	
		}
		else
		{
			int size = Utils.dipToPixel(this, 56f);
			int size2 = Utils.dipToPixel(this, 40f);
			int margintop = Utils.dipToPixel(this, 3.33f);
			int marginleft = Utils.dipToPixel(this, 3f);
			RelativeLayout.LayoutParams slideparams = new RelativeLayout.LayoutParams(size, size2);
			RelativeLayout.LayoutParams pageparams = new RelativeLayout.LayoutParams(size, size2);
			RelativeLayout.LayoutParams eraseparams = new RelativeLayout.LayoutParams(size, size2);
			
			slideparams.addRule(RelativeLayout.BELOW, R.id.slide_show_mode);
			slideparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_mode);
	        slideparams.topMargin = margintop;
	        slideparams.leftMargin = marginleft;
	        pageparams.addRule(RelativeLayout.BELOW, R.id.slide_show_settings);
	        pageparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_settings);
	        pageparams.topMargin = margintop;
	        pageparams.leftMargin = marginleft;
	        eraseparams.addRule(RelativeLayout.BELOW, R.id.slide_show_eraser);
	        eraseparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, R.id.slide_show_eraser);
	        eraseparams.topMargin = margintop;
	        eraseparams.leftMargin = marginleft;
			mSettings.setLayoutParams(slideparams);
			mEraserMode.setLayoutParams(pageparams);
			mEraserAllMode.setLayoutParams(eraseparams);
		}
		
		mSettings.requestLayout();
		mEraserMode.requestLayout();
		mEraserAllMode.requestLayout();
	}
	
	/**
	 * Thumbnail edge in dp, converted to pixels in getPageThumbnail.
	 */
	private float getThumbnailSize(){
		return (float) 212;
	}
	
	private void setPresentationDisplay(boolean bEnable) {
	}
	
	/**
	 * Places a panel beside the draggable remote control. X is the control's right edge minus the
	 * toolbar and close widths minus two 5 dp margins, clamped to 0 and to screenWidth minus the
	 * panel width; for example, right edge 900, toolbar widths 300 and margin 10 give x 580. The
	 * pointer panel goes below the control when there is room, and above it otherwise.
	 */
	private void setRemoteCtrlOptionPosition(Object object)
	{
		
		Display display = ((WindowManager)Activity.getSystemService(this, Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point screenSize = new Point();
		display.getSize(screenSize);
		int screenWidth = screenSize.x;
		int screenHeight = screenSize.y;
		
		float remoteCtrlX = mRemoteCtrlView.getX(); 
		float remoteCtrlY = mRemoteCtrlView.getY(); 
		
		float remoteCtrlRightX = mRemoteCtrlView.getX() + mRemoteCtrlView.getWidth(); 
		float remoteCtrlBottomY = mRemoteCtrlView.getY() + mRemoteCtrlView.getHeight();
		
		int freeWidth = mOptionCtrl.getWidth() + mCloseLayout.getWidth();
		int margin = Utils.dipToPixel(this, 5f);
		
		if (object instanceof LinearLayout && mPointerOption == (LinearLayout)object) {  
			
			mPointerOption.measure(0, 0); 
			int viewWidth = mPointerOption.getMeasuredWidth();	
			int viewHeight = mPointerOption.getMeasuredHeight();	
			
			float spaceWidth = remoteCtrlRightX - freeWidth - (margin * 2);		
			
			if(spaceWidth <= 0)
			{
				mPointerOption.setX(0);
			}
			else if(spaceWidth + viewWidth >= screenWidth)
			{
				mPointerOption.setX(screenWidth - viewWidth);
			}
			else
				mPointerOption.setX(spaceWidth);
			
			if((screenHeight - remoteCtrlBottomY) >= viewHeight)
				mPointerOption.setY(remoteCtrlBottomY - margin);
			else
				mPointerOption.setY((remoteCtrlY - viewHeight) + margin);
			
		} else {
			
			// The marker panel tries below the control, then above it; if neither fits, it goes
			// beside the control at the bottom of the screen and is brought to the front.
			if (object instanceof PenDrawOptionsView && mMarkerOption == (PenDrawOptionsView)object) {
				
				mMarkerOption.measure(0, 0); 
				int viewWidth = mMarkerOption.getMeasuredWidth();	
				int viewHeight = mMarkerOption.getMeasuredHeight();	
			
				float spaceWidth = remoteCtrlRightX - freeWidth - (margin * 2);		
				float spaceHeight = remoteCtrlY - viewHeight + margin;
				float spaceHeight2 = remoteCtrlBottomY + viewHeight - margin;
				if(spaceWidth <= 0)
				{
					mMarkerOption.setX(0);
				}
				else if(spaceWidth + viewWidth >= screenWidth)
				{
					mMarkerOption.setX(screenWidth - viewWidth);
				}
				else
					mMarkerOption.setX(spaceWidth);
		
				if(spaceHeight2 <= screenHeight)
					mMarkerOption.setY(remoteCtrlBottomY - margin);
				else if(spaceHeight >= 0)
					mMarkerOption.setY(spaceHeight);
				else
				{
					if((screenWidth - remoteCtrlRightX) >= viewWidth)
						mMarkerOption.setX(remoteCtrlRightX);
					else if(remoteCtrlX >= viewWidth)
						mMarkerOption.setX(remoteCtrlX - viewWidth);
					else
						mMarkerOption.setX(screenWidth - viewWidth);
					
					mMarkerOption.setY(screenHeight - viewHeight - margin);
					mMarkerOption.bringToFront();
				}
				
			}
		}
	}

	/**
	 * With a remote control, the close button sits to the right of the mode bar in select mode and
	 * to the right of the option bar in the drawing modes; it is hidden in slide and end modes.
	 */
	private void setCloseLayoutState(int nMode) {
		if (mCloseLayout != null) {
			if (nMode != SlideShowMode.SLIDE_MODE && nMode != SlideShowMode.SHOW_END_MODE) {
				mCloseLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloseLayout.getLayoutParams();
				layoutParams.removeRule(RelativeLayout.RIGHT_OF);
				if (nMode == SlideShowMode.SELECT_MODE) {
					layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_mode_ctrl_layout);
				} else {
					layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.slide_show_option_ctrl_layout);
				}
				mCloseLayout.setLayoutParams(layoutParams);
			} else {
				mCloseLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Maps a document extension type to a save content mode: 1 to 1, 2 to 4, 3 to 3, 4 to 6, 5 to
	 * 2, 6 to 5, 13 to 12 and 14 to 13; any other type gives 0.
	 */
	public int CheckSaveDocType(int nDocType) {
		int nRet = 0;
		switch (nDocType) {
		case 1: 
			nRet = 1; 
			break;
		case 2: 
			nRet = 4; 
			break;
		case 3: 
			nRet = 3; 
			break;
		case 4: 
			nRet = 6; 
			break;
		case 5: 
			nRet = 2; 
			break;
		case 6: 
			nRet = 5; 
			break;
		case 13: 
			nRet = 12; 
			break;
		case 14: 
			nRet = 13; 
			break;
		default:
			break;
		}
		return nRet;
	}
	
	/**
	 * Hook run from onSaveDoc; it is empty here and protected, so a subclass can override it.
	 */
	protected void onAfterSaved(int nResult) {
	}

	@Override
	@Deprecated
	public void onCloseDoc() {
	}

	@Override
	@Deprecated
	public void onEditCopyCut(int nType, int nMode, int nLength, String strText, String strHtml, int nFlag) {
	}

	@Deprecated
	public void onEditCopyCut(int nType, int nMode, String strText, String strHtml, int nFlag) {
	}

	@Override
	@Deprecated
	public void onObjectPoints(EV.EDITOR_OBJECT_POINTARRAY pointArray) {
	}

	@Override
	@Deprecated
	public void onPageMove(int nCurrentPage, int nTotalPage, int nErrorCode) {
	}

	@Override
	@Deprecated
	public void onSearchMode(int nType, int nCurrentPage, int nTotalPage, int nReplaceCount) {
	}
}
