package com.privenex.document.slide;

/**
 * What the slide screens ask about a presentation's slide show: transitions, animations and
 * video content.
 */
public interface IHSlideInterface {
	public boolean isUseSlideTransitionEffect(int i);
	public boolean isUseSlideAnimationEffect(int i);
	public void setVideoRepeatValue(boolean bRepeatValue);
	public boolean getVideoRepeatValue();
	public boolean isOnlineVideoContent();
	public boolean isOnlineVideoContent(String videoUrl);
	public boolean isAnimationApplied();
	public boolean isTrasitionMovePageByClick(int pagePos);
}
