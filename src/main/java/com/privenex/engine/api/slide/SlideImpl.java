/*
 * Implements SlideAPI as the single object returned by SlideAPI.getInstance. Animation and
 * slide-show calls go to an AnimationDelegate, transition calls go to a TransitionDelegate, and
 * note and effect queries go directly to mEvInterface. Both delegates are created once in the
 * constructor and live as long as the singleton. The getters create the empty holder objects here
 * and pass them to the delegates to fill.
 */
package com.privenex.engine.api.slide;

import com.privenex.define.CMModelDefine;
import com.privenex.office.evengine.E;

class SlideImpl extends SlideAPI implements E
{
	private AnimationDelegate mAniDelegate;
	
	private TransitionDelegate mTransDelegate;
	
	SlideImpl()
	{
		mAniDelegate = new AnimationDelegate();
		mTransDelegate = new TransitionDelegate();
	}
	
	@Override
    public void addAnimationInfo(AnimationInfo oAniInfo, boolean bTrigger)
	{
		mAniDelegate.addAnimationInfo(oAniInfo, bTrigger);
	}

	@Override
    public void previewAnimationInfo(AnimationInfo oAniInfo)
	{
		mAniDelegate.previewAnimationInfo(oAniInfo);
	}

	@Override
    public AnimationInfo getAnimationInfo(int page)
	{
		// Page 0 returns a blank holder without asking the delegate, so every enum field is null
		// and every number is 0.
		if (page == 0) {
			return new AnimationInfo();
		}
		
		if(CMModelDefine.B.USE_ANIMATION_COMPONENT())
		{
			// The fresh holder is built here, not in the delegate, because AnimationInfo needs
			// this SlideAPI as its enclosing instance.
			return mAniDelegate.getAnimationInfo(page, new AnimationInfo());			
		}
		else
		{
			return mAniDelegate.getAnimationInfo(page, new AnimationInfo());
		}
	}	
	
	@Override
    public void slideShowStart(SlideShowData oSlideInfo)
	{
		mAniDelegate.slideShowStart(oSlideInfo);
	}

	@Override
    public void slideShowEnd(SlideShowData oSlideInfo)
	{
		mAniDelegate.slideShowEnd(oSlideInfo);
	}

	@Override
    public SlideShowData getEmptySlideShowData()
	{
		return new SlideShowData();
	}
	
	@Override
    public void playSlideShow(int nPage, int nEffectIndex, int nType, boolean bPrev)
	{
		mAniDelegate.playSlideShow(nPage, nEffectIndex, nType, bPrev);
	}
	
	@Override
    public void playSlideShowAsync(int nPage, int nEffectIndex, int nType, boolean bPrev)
	{
		mAniDelegate.playSlideShowAsync(nPage, nEffectIndex, nType, bPrev);
	}
	
	@Override
    public void stopSlideEffect(SLIDE_EFFECT_STOP_TYPE oType)
	{
		mAniDelegate.stopSlideEffect(oType);
	}

	@Override
    public boolean isSlideShow(boolean bCheckThread)
	{
		return mAniDelegate.isSlideShow(bCheckThread);
	}

	@Override
    public void continueSlideShow()
	{
		mAniDelegate.continueSlideShow();
	}

	@Override
    public int getSlideAnimationCount(ANIMATION_COUNT_TYPE eType, int nSelect)
	{
		return mAniDelegate.getSlideAnimationCount(eType, nSelect);
	}

	@Override
    public void setSlideAnimationFrameSelect(int nFrame)
	{
		mAniDelegate.setSlideAnimationFrameSelect(nFrame);
	}

	@Override
    public TransitionInfo getTransitionInfo(int index)
	{
		// Same pattern as for animations: an empty TransitionInfo is created here and handed to
		// the delegate to fill for slide index.
		return mTransDelegate.getTransitionInfo(index, new TransitionInfo());
	}

	@Override
    public void setTransitionInfo(int index, TransitionInfo oTransision)
	{
		mTransDelegate.setTransitionInfo(index, oTransision);
	}

	@Override
	public void setSlideNoteString(String string) {
		// The null check comes first so that length() is never called on null. A null or empty
		// note is sent to the current page as an empty string, with 1 as the length argument.
		if(string == null || string.equals(""))
		{
			mEvInterface.ISlideNoteInput(mEvInterface.IGetConfig().nCurPage, "", 1);
			return;
		}
		
		// Notes always go to the current page from the engine config, with the Java char count as
		// the length. For example, "Intro" is sent with length 5.
		mEvInterface.ISlideNoteInput(mEvInterface.IGetConfig().nCurPage, string, string.length());	
	}

	@Override
	public String getSlideNoteString(int nPage) 
	{
		// 0 stands for the current page, which is read from the engine config before the lookup.
		if(nPage == 0)
			nPage = mEvInterface.IGetConfig().nCurPage; 	
		
		return mEvInterface.IGetSlideNoteString_Editor(nPage);
	}
	
	@Override
    public boolean isNoneEffect(SLIDE_SHOW_PLAY_TYPE eType, int nPage)
	{
		// Maps the enum to the engine's integer code: PREV is 1, NEXT 2, FIRST 3, LAST 4 and PAGE
		// 5. For example, NEXT with page 3 asks IIsNoneEffect(2, 3). All five values have cases,
		// so the default is reached by no non-null value, and a null eType throws a
		// NullPointerException at the switch.
		int nPlayType = 0;
		switch(eType)
		{
		case PREV  : nPlayType= 1;
					 break;
		case NEXT  : nPlayType= 2;
					 break;
		case FIRST : nPlayType= 3;
					 break;
		case LAST  : nPlayType= 4;
					 break;
		case PAGE  : nPlayType= 5;
					 break;
		default    : nPlayType= 0;
		}
		
		return mEvInterface.IIsNoneEffect(nPlayType, nPage);
	}

	@Override
    public boolean isNextEffect()
	{
		return mEvInterface.IIsNextEffect();
	}
}
