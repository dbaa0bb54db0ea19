/*
 * Activity for a slide show on an external display that swaps the shared controller layout for its
 * own button row and handles those buttons and the note toggle. Each navigation button calls
 * SlideAPI.playSlideShow with its own first argument. It then updates mPageMoveCount from mPageNum
 * and the engine's page config, and refreshes the note text. The TV-out button toggles
 * mbPauseTVOut and whether the external image view is connected.
 */
package com.privenex.document.slide.dualview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import citrix.android.app.Activity;

import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.polarisoffice6.R;

/**
 * @brief 
 * SlideShow External Display Activity
 * 	Sec version
 */
public class SecSlideShowExternalDisplayActivity extends SlideShowExternalDisplayActivity
{

	private LinearLayout		mControllerLayout		= null;
	private RelativeLayout		mCommonControllerLayout = null;
	private ImageView			mControllerFirst		= null;
	private ImageView			mControllerLast			= null;
	private ImageView			mControllerPrev			= null;
	private ImageView			mControllerNext			= null;
	private ImageView			mControllerTVOut		= null;
	private ImageView			mNoteOnOff				= null;
	
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		super.ctx_onCreate(savedInstanceState);
		
		mCommonControllerLayout	= (RelativeLayout) findViewById(R.id.slide_show_controller);
		mControllerLayout 		= (LinearLayout) findViewById(R.id.sec_slide_show_controller);
		mControllerFirst 		= (ImageView) findViewById(R.id.sec_slide_show_controller_first);
		mControllerLast 		= (ImageView) findViewById(R.id.sec_slide_show_controller_last);
		mControllerPrev 		= (ImageView) findViewById(R.id.sec_slide_show_controller_previous);
		mControllerNext 		= (ImageView) findViewById(R.id.sec_slide_show_controller_next);
		mControllerTVOut 		= (ImageView) findViewById(R.id.sec_slide_show_controller_tvout);
		mNoteOnOff 				= (ImageView) findViewById(R.id.sec_slide_show_note_close);
		
		// Only this class's controller row stays visible; the common controller is hidden.
		mControllerLayout.setVisibility(View.VISIBLE);
		mCommonControllerLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClickController(View v)
	{
		// Always true, so every playSlideShow call below passes false as its last argument.
		final boolean bLikeClick = true;
		if( v == mControllerTVOut )
		{
			// Resuming shows the pause icon, reconnects and redraws at once; pausing disconnects
			// without a redraw.
			if( mbPauseTVOut )
			{
				mbPauseTVOut = false;
				mControllerTVOut.setImageResource(R.drawable.slideshow_divice_control_tvpause);
				mSlideExternalImage.setConnected(true);
				mSlideExternalImage.drawAllContents();
			}
			else
			{
				mbPauseTVOut = true;
				mControllerTVOut.setImageResource(R.drawable.slideshow_divice_control_tvresume);
				mSlideExternalImage.setConnected(false);
			}
		}
		else if( v == mControllerPrev )
		{
			// 왼쪽 버튼
			SlideAPI.getInstance().playSlideShow(1, 1, -1, !bLikeClick);
			// The count moves only when not on page 1; at page 1 the engine call still happens but
			// the count is unchanged.
			if( mPageNum > 1 )
				mPageMoveCount--;
		}
		else if( v == mControllerNext )
		{
			// 오른쪽 버튼
			SlideAPI.getInstance().playSlideShow(2, 1, -1, !bLikeClick);
			// Upper bound is nTotalPages from the engine config.
			if( mPageNum < mEvInterface.IGetConfig().nTotalPages )
				mPageMoveCount++;
		}
		else if( v == mControllerFirst )
		{
			// 처음으로 버튼
			SlideAPI.getInstance().playSlideShow(3, 1, -1, !bLikeClick);
			// Sets the count to the offset from the current page to the start page, e.g. start 1
			// and current 5 gives -4.
			if( mPageNum > 1 )
				mPageMoveCount = mEvInterface.IGetSlideShowSetting().nStartPage - mEvInterface.IGetConfig().nCurPage;
		}
		else if( v == mControllerLast )
		{
			// 마지막으로 버튼
			SlideAPI.getInstance().playSlideShow(4, 1, -1, !bLikeClick);
			// Offset to the end page, e.g. end 10 and current 5 gives 5.
			if( mPageNum < mEvInterface.IGetConfig().nTotalPages )
				mPageMoveCount = mEvInterface.IGetSlideShowSetting().nEndpage - mEvInterface.IGetConfig().nCurPage;
		}
		
		// Runs after every click, including clicks on a view that matched none of the branches.
		getSlideNoteString();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClickNote(View v)
	{
		// Hides the note and shows the open image, or shows it, shows the close image and reloads
		// the note text.
		if( mNote.getVisibility() == View.VISIBLE )
		{
			mNote.setVisibility(View.GONE);
			mNoteOnOff.setBackground(Activity.getResources(this).getDrawable(R.drawable.slideshow_controller_open_selector));
		}
		else
		{	
			mNote.setVisibility(View.VISIBLE);	
			mNoteOnOff.setBackground(Activity.getResources(this).getDrawable(R.drawable.slideshow_controller_close_selector));
			getSlideNoteString();
		}
	}

}
