/*
 * A LinearLayout root that watches its own size to resize a memo panel and to guess whether the
 * soft keyboard is showing. setMemoView must be called first; until then onSizeChanged and
 * onMeasure do nothing beyond the base call and a log line. onSizeChanged posts a delayed runnable
 * that sets the panel height from dimension resources. onMeasure compares the measured height with
 * a cached full-screen height per orientation to update mIsKeyboardShown. finalizeMainLinearLayout
 * drops the references and any pending runnables.
 */
package com.privenex.office.baseframe;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.privenex.base.CMLog;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class MainLinearLayout extends LinearLayout
{
	private View mTextContentPanel = null;
	Runnable mMemoLargerRunnable = null;
	Runnable mMemoSmallerRunnable = null;
	Activity mActivity = null;
	/**
	 * Set by setSmallPanel and never cleared. It makes mMemoLargerRunnable use the small portrait
	 * height.
	 */
	private boolean mSmallSizePanel = false;
	
	/**
	 * Pixel margin below the full screen height that counts as a keyboard. The default of 150 is
	 * replaced in setMemoView by 100.5dp converted to pixels.
	 */
	int mKeyboardGap = 150;
	private boolean mIsKeyboardShown = false;
	/**
	 * -1 until the first onMeasure after setMemoView; after that it holds the last seen
	 * Configuration orientation.
	 */
	private int mScreenOrientation = -1;
	/**
	 * Display heights per orientation, each read once from the default display and -1 until then.
	 */
	private int mScreenHeightPortrait = -1;
	private int mScreenHeightLandscape = -1;
	/**
	 * Reused buffer that Display.getSize writes into.
	 */
	private Point mDisplaySize = new Point();
	
	public MainLinearLayout(Context context)
	{
		super(context);
	}

	public MainLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MainLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setMemoView(Activity activity, View panel)
	{
		mActivity = activity;
		mTextContentPanel = panel;
		mKeyboardGap = Utils.dipToPixel( getContext(), 100.5f);
	}

	public void finalizeMainLinearLayout()
	{
		mActivity = null;
		mTextContentPanel = null;
		// Both runnables are removed before being nulled, so a queued resize cannot run against
		// the cleared panel.
		removeCallbacks(mMemoSmallerRunnable);
		removeCallbacks(mMemoLargerRunnable);
		mMemoSmallerRunnable = null;
		mMemoLargerRunnable = null;
		
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		CMLog.v("[MainLinearLayout]", "[onSizeChanged]" + oldh + "->" + h);
		// Zero heights and unchanged heights are ignored.
		if( h <= 0 || h == oldh )
			return;
		
		if( mTextContentPanel == null )
			return;

		// A hidden panel is left alone. In landscape, a panel taller than 150.5dp is reset to
		// memo_layout_height; in portrait, a panel shorter than 150.5dp is reset.
		if( mTextContentPanel.isShown() ) { 
			int ctHeight = mTextContentPanel.getHeight();
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				if(ctHeight > Utils.dipToPixel( getContext(), 150.5f))
				{
					// Created once and reused, so removeCallbacks can match the same instance
					// later.
					if(mMemoSmallerRunnable == null)
					{
						mMemoSmallerRunnable = new Runnable()
						{
							public void run()
							{
								LinearLayout.LayoutParams panelLp = (LinearLayout.LayoutParams) mTextContentPanel.getLayoutParams();
								panelLp.height = getResources().getDimensionPixelSize( R.dimen.memo_layout_height);
								mTextContentPanel.setLayoutParams(panelLp);
							}
						};
					}
					// Both pending runnables are removed before posting, so a burst of size
					// changes leaves only the last one to run, 100 ms after the final change.
					removeCallbacks( mMemoSmallerRunnable);
					removeCallbacks( mMemoLargerRunnable);
					postDelayed( mMemoSmallerRunnable, 100);
				}
			}
			else
			{
				if(ctHeight < Utils.dipToPixel( getContext(), 150.5f))
				{
					if(mMemoLargerRunnable == null)
					{
						mMemoLargerRunnable = new Runnable()
						{
							public void run()
							{
								LinearLayout.LayoutParams panelLp = (LinearLayout.LayoutParams) mTextContentPanel.getLayoutParams();
								if (mSmallSizePanel) {
									// 핸드폰 세로 작은 메모 생성시
									panelLp.height = getResources().getDimensionPixelSize( R.dimen.memo_small_layout_portrait_height);
								} else {
									panelLp.height = getResources().getDimensionPixelSize( R.dimen.memo_layout_height);
								}
								mTextContentPanel.setLayoutParams(panelLp);
							}
						};
					}
					removeCallbacks( mMemoSmallerRunnable);
					removeCallbacks( mMemoLargerRunnable);
					int delay = 100;
					postDelayed( mMemoLargerRunnable, delay);
				}
			}
		}
	}
	
	
	public boolean isKeyboardShown()
	{
		return mIsKeyboardShown;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if( mActivity == null )
		{
			return;
		}
		
		Configuration config = getResources().getConfiguration();
		if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// Each orientation's height is captured on the first measure in that orientation and
			// reused afterwards.
			if( mScreenHeightPortrait == -1 )
			{
				Display d = null; 
				WindowManager wm = mActivity.getWindowManager();	
				if( wm != null )
				{
					d = wm.getDefaultDisplay();
					if( d != null )
					{
						d.getSize(mDisplaySize); 
						mScreenHeightPortrait = mDisplaySize.y;
					}
				}
			}
		}
		else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if( mScreenHeightLandscape == -1 )
			{
				Display d = null; 
				WindowManager wm = mActivity.getWindowManager();
				if( wm != null )
				{
					d = wm.getDefaultDisplay();
					if( d != null )
					{
						d.getSize(mDisplaySize);
						mScreenHeightLandscape = mDisplaySize.y;
					}
				}
			}			
		}
		
		// The first measure, and the first measure after a rotation, only record the orientation.
		// This keeps the height jump from a rotation from being read as the keyboard appearing.
		if(mScreenOrientation == -1)
		{
			mScreenOrientation = config.orientation;
			return;
		}
		else if(mScreenOrientation != config.orientation)
		{
			mScreenOrientation = config.orientation;
			return;
		}
		
		// 회전제외, 이전 측정된 값이 아닐경우에만 처리되도록 한다.
		mScreenOrientation = config.orientation;
		// New measured height versus current laid-out height; equal heights leave the flag
		// unchanged. For example, with a 2000 pixel portrait height and a 201 pixel gap, a new
		// height of 1200 sets mIsKeyboardShown to true, and 1900 sets it to false.
		int nHeight = MeasureSpec.getSize(heightMeasureSpec);
		int nPrevHeight = getHeight();
		
		if(nPrevHeight > nHeight)
		{
			if(mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE)
				mIsKeyboardShown = (nHeight < (mScreenHeightLandscape-mKeyboardGap))?true:false;
			else if(mScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
				mIsKeyboardShown = (nHeight < (mScreenHeightPortrait-mKeyboardGap))?true:false;	
		}
		else if(nPrevHeight < nHeight)
		{
			if(mScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
				mIsKeyboardShown = (nHeight < (mScreenHeightPortrait-mKeyboardGap))?true:false;
			else if(mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE)
				mIsKeyboardShown = (nHeight < (mScreenHeightLandscape-mKeyboardGap))?true:false;
		}
	}
	// 핸드폰 세로 작은 메모 생성시
	public void setSmallPanel() {
		// Takes effect the next time mMemoLargerRunnable runs.
		mSmallSizePanel = true;
	}
}
