package com.privenex.document.slide;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

/**
 * Full-screen slide show preview that switches between a GL surface, used while an effect is
 * running, and a plain surface that holds the finished slide.
 */
public class SlidePreviewActivity extends CommonActivity implements EngineListener.EngineDrawListener, E.EV_SLIDESHOW_PLAY_TYPE, EvListener.PptEditorListener {

	public static final int MSG_NORMAL_VIEW_MODE = 1;
	public static final int MSG_GL_VIEW_MODE = 2;
	public static final int MSG_START_SLIDE_SHOW = 3;
	public static final int MSG_END_SLIDE_SHOW = 4;
	public static final int MSG_NEXT_SLIDE_SHOW = 5;
	
	private final String LOG_CAT = "SlidePreviewActivity";
	private EvInterface mEvInterface = null;
	private SlideShowSurfaceView mSlideImage = null;
	private SlideShowGLSurfaceView mSlideGLImage = null;
	private int mStartPage = 1;
	private boolean m_bIsUseGLES = true;
	private boolean mbSlideShow = false;
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_NORMAL_VIEW_MODE:
				setViewMode(false);
				break;
			case MSG_GL_VIEW_MODE:
				setViewMode(true);
				break;
			case MSG_START_SLIDE_SHOW:
				mSlideGLImage.setVisibility(View.VISIBLE);
				break;
			case MSG_END_SLIDE_SHOW:
				finish();
				break;
			case MSG_NEXT_SLIDE_SHOW:
				// Plays the next step and returns to the GL view; setViewMode(false) cleared the
				// flag, so this call does switch.
				mSlideGLImage.myRenderer.onPlaySlideShow(2, 0);
				setViewMode(true);
				mSlideGLImage.requestRender();
				break;
			}
		}
	};
	
	private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener() {
		
		@Override
		public void onSurfaceCreated(int width, int height) {
			// The engine screen is resized to the GL surface before the renderer starts the show
			// at that size.
			mEvInterface.IChangeScreen(1, width, height, 0);
			mSlideGLImage.myRenderer.onStartSlideShow(width, height);
		}
		
		@Override
		public void onSurfaceDestroyed() {
		}
		
		@Override
		public void onSurfaceChanged(int width, int height) {
		}
	};
	
	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener() {
		
		@Override
		public void onWindowFocusChanged() {
		}
		
		@Override
		public void onSurfaceCreated(int width, int height) {
			mSlideGLImage.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onSurfaceChanged(int width, int height) {
			mEvInterface.IChangeScreen(1, width, height, 0);
		}
	};
	
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.slide_preview);
		mEvInterface = EvInterface.getInterface();
		mEvInterface.ISetListener(null, this, null);
		Intent intent = getIntent();
		// The start page defaults to 1 when the extra is absent.
		mStartPage = citrix.android.content.Intent.getIntExtra(intent, "START_PAGE_NUM", 1);
		mSlideGLImage = (SlideShowGLSurfaceView) findViewById(R.id.slide_preview_gl_image);
		mSlideImage = (SlideShowSurfaceView) findViewById(R.id.slide_preview_image);
		
		// In portrait the GL view stays laid out but invisible; in any other orientation it is
		// GONE until the plain surface is created.
		if(citrix.android.content.Intent.getIntExtra(intent, "ORIENTATION", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT)
			mSlideGLImage.setVisibility(View.INVISIBLE);
		else
			mSlideGLImage.setVisibility(View.GONE);
		
		mSlideGLImage.setSlideShowSurfaceViewListener(mSlideShowGLSurfaceViewListener);
		mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);
		mSlideGLImage.myRenderer.setSlideShowGLRendererListener(mSlideShowGLRendererListener);
	}

	@Override
	protected void ctx_onDestroy() {
		if (mSlideGLImage != null)
			Utils.unbindDrawables(mSlideGLImage.getRootView());
		super.ctx_onDestroy();
	}

	/**
	 * Does nothing when the mode is unchanged, so repeated messages cause no extra draws or extra
	 * end or next posts.
	 */
	protected void setViewMode(boolean bIsUseGLES)
	{
		if (m_bIsUseGLES == bIsUseGLES)
			return;
		
		m_bIsUseGLES = bIsUseGLES;
		if (m_bIsUseGLES) {
			mSlideGLImage.setVisibility(View.VISIBLE);
		} else {
			// The plain surface is drawn before the GL view is hidden, so the slide stays on
			// screen through the switch.
			mSlideImage.drawAllContents();
			mSlideGLImage.setVisibility(View.INVISIBLE);
			
			// After the last slide the activity closes after 500 ms so the final slide can be
			// seen; otherwise the next slide plays at once.
			if (mEvInterface.IIsLastSlideShow(true) == 1)
				mHandler.sendEmptyMessageDelayed(MSG_END_SLIDE_SHOW, 500);
			else
				mHandler.sendEmptyMessage(MSG_NEXT_SLIDE_SHOW);
		}
	}
	
	@Override
	protected void ctx_onResume() {
		super.ctx_onResume();
		// Listener is registered again on resume, since the shared engine interface may have been
		// pointed at another screen while this one was paused.
		mEvInterface.ISetListener(null, this, null);
	}

	@Override
	protected void ctx_onRestart() {
		
		Point point = new Point(); 
		
		WindowManager wm = (WindowManager) Activity.getSystemService(this, Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		display.getSize(point);
		
		// On return the engine is resized to the full display before the base restart runs.
		mEvInterface.IChangeScreen(0, point.x, point.y, 0);
		
		super.ctx_onRestart();
    }
	
	@Override
	public Bitmap getBitmap(int width, int height, boolean bTransparent) {
		
		// Until onStart has set mbSlideShow, the engine gets no bitmap and draw calls are ignored.
		if (mbSlideShow)
			return mSlideImage.getBitmap(width, height);
		else
			return null;
	}

	@Override
	public void onDrawBitmap(int x, int y, int width, int height, int[] bitmap) {
		if (mbSlideShow)
		{
			if (m_bIsUseGLES)
                mSlideGLImage.drawAllContents();
			else
				mSlideImage.drawAllContents();
		}
	}

	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener() {
		
		@Override
		public void onUpdateSeekBar() {
		}
		
		@Override
		public void onStart(int nWidth, int nHeight) {
			mbSlideShow = true;
			SlideAPI.SlideShowData vftData = SlideAPI.getInstance().getEmptySlideShowData();
			vftData.nWidth = nWidth;
			vftData.nHeight = nHeight;
			vftData.nStartPage = mStartPage;
			vftData.nDualViewWidth = 0;
			vftData.nDualViewHeight = 0;
			vftData.nPreview = 2;
			vftData.bExternalGL = true;
			SlideAPI.getInstance().slideShowStart(vftData);
		}
		
		@Override
		public void onPlay(int nPlayType, int nData) {
			if(nPlayType == 2)
				SlideAPI.getInstance().playSlideShow(
						2, 1, -1, false);
		}
		
		@Override
		public void onContinue() {
			SlideAPI.getInstance().continueSlideShow();
		}
	};
	
	@Override
	public void OnSpuitColor(int Result, long RGB) {}
	@Override
	public void OnPPTSlideHideCheck(boolean slideHide) {}
	@Override
	public Bitmap OnPptSlideShowGetBitmap(int nScreenWidth, int nScreenHeight) { return null; }
	@Override
	public void OnPptSlideShowDrawBitmap() {}
	@Override
	public void OnSpellCheck(String szCheckStr, int nLenth, int nRecmmand,
			int x, int y, int width, int height, int listIndex, int listCount) {
	}
	@Override
	public Bitmap OnPptGetSlidesBitmap(int width, int height, int index,
			int drawMode, boolean bGet, String name) {
		return null;
	}
	@Override
	public Bitmap OnPptGetMasterLayoutBitmap(boolean bMaster, int index,
			int slidesIndex, int width, int height, int drawMode, boolean bGet,
			String name) {
		return null;
	}
	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int width, int height) {
		return null;
	}
	@Override
	public void OnPptDrawSlidesBitmap(int index, int drawMode) {
	}
	@Override
	public void OnPptDrawMasterLayoutBitmap(int index, int drawMode) {
	}
	@Override
	public void OnPptSlidenoteStart() {
	}
	@Override
	public void OnPptOnDrawSlidenote(int index) {
	}
	@Override
	public void OnPptSlideAnimationPreview() {
	}
	@Override
	public void OnPptSlideShowEffectEnd(int dSlideIndex) {
		if(dSlideIndex == 0)
			mHandler.sendEmptyMessage(MSG_NORMAL_VIEW_MODE);	
	}
	@Override
	public void OnPptSlideexInsert() {
	}
	@Override
	public void OnPptSlideDelete() {
	}

	@Override
	public void OnPPTMasterFuncEvent(int nFuncType, boolean result) {
	}

	@Override
	public void OnPptInsertchart(int reserved) {	
	}

	@Override
	public void OnPptSlideMoveNext() {
	}

	@Override
	public void OnPptSlideMovePrev() {
	}

	@Override
	public int[] GetPageList() {
		return new int[0];
	}

	@Override
	public int GetPageListCount() {
		return 0;
	}
}
