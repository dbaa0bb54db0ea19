/*
 * Answers slide show queries about transitions, animation, click-to-advance and video looping by
 * reading the engine through EvInterface and SlideAPI. It also tallies animation order numbers:
 * loadAnimationInfo feeds each positive order into an AnimationOrderManager, which keeps one entry
 * per distinct order, counted, in the order first seen. The getters then read those entries by
 * position.
 */
package com.privenex.document.slide;

import android.webkit.URLUtil;

import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;

import java.util.ArrayList;

public class ExSlideInterface implements IHSlideInterface{

	public interface SLIDEANIMATION_LAYOUT_VALUE
	{
		int ANIMATION_ORDER_RIGHT_MARGIN = 6;
		int ANIMATION_NUMBERING_BOX_SIZE = 25;
		int ANIMATION_NUMBERING_FONT_SIZE = 12;
	}

	/**
	 * No method here clears it, so each loadAnimationInfo call adds to earlier counts.
	 */
	private AnimationOrderManager manager = new AnimationOrderManager();

	// slide transition yes or no
	@Override
	public boolean isUseSlideTransitionEffect(int i){
		// An effect type of 0 means the slide has no transition.
		if(getEvInterface().IGetSlideShowEffect(i).nEffectType == 0){
			return false;
		}else{
			return true;
		}
	}

	// slide animation yes or no
	@Override
	public boolean isUseSlideAnimationEffect(int i){
		int hasAni = getEvInterface().IIsSlideAnimation(i);
		return (hasAni != 0);
	}

	// repeat video housekeeping
	@Override
	public void setVideoRepeatValue(boolean bRepeatValue) {
		// Reads the engine's media info, changes the loop flag and writes the whole struct back.
		EV.MEDIA_INFO mediaInfo = getEvInterface().IGetMediaInfo();

		mediaInfo.bLoop = bRepeatValue;
		getEvInterface().ISetMediaInfo(mediaInfo);
	}

	// repeat video housekeeping
	@Override
	public boolean getVideoRepeatValue() {
		EV.MEDIA_INFO mediaInfo = getEvInterface().IGetMediaInfo();

		return mediaInfo.bLoop;
	}

	@Override
	public boolean isOnlineVideoContent() {
		// The config flag is passed to the engine's path lookup, and only the returned path is
		// checked for a network URL scheme.
		boolean videoPlayWithByteArray = B2BConfig.USE_VideoPlayInMemoryOpen();
		String videoUrl = getEvInterface().IGetVideoPath(videoPlayWithByteArray);
		return URLUtil.isNetworkUrl(videoUrl);
	}

	@Override
	public boolean isOnlineVideoContent(String videoUrl) {
		if(videoUrl == null)
			return false;

		return URLUtil.isNetworkUrl(videoUrl);
	}

	/**
	 * 슬라이드 애니메이션 적용여부를 리턴
	 * @return 애니메이션 적용 yes or no
	 */
	@Override
	public boolean isAnimationApplied() {
		return SlideAPI.getInstance().getSlideAnimationCount(SlideAPI.ANIMATION_COUNT_TYPE.FRAME, 0) > 0;
	}

	/**
	 * 애니메이션 정보를 로딩한다.
	 */
	public void loadAnimationInfo(int[] nOrder) {
		// Zero and negative orders are skipped, and repeats are counted; [1, 1, 2, 0] gives
		// entries for 1 (count 2) and 2 (count 1).
		for(int od : nOrder) {
			if(od > 0) {
				manager.setOrder(od);
			}
		}
	}

	/**
	 * 애니메이션 정보의 개수를 리턴
	 */
	public int getAnimationCount() {
		if(manager != null) {
			return manager.getAnimationCount();
		}

		return 0;
	}

	/**
	 * 애니메이션 오더를 리턴
	 */
	public int getAnimationOrder(int nPos) {
		if(manager != null) {
			return manager.getOrder(nPos);
		}

		return -1;
	}

	/**
	 * 애니메이션 순서가 여러개인지를 리턴
	 */
	public boolean isAnimationMultibox(int nPos) {
		if(manager != null && manager.getCount(nPos) > 1) {
			return true;
		}

		return false;
	}

	/**
	 * 애니메이션 순서가 여러개일 경우 배수만큼 리턴
	 */
	public int getAnimationMultibox(int nPos) {
		if(manager != null) {
			// A position past the end has a count of 0, which is reported as 1.
			if(manager.getCount(nPos) == 0) {
				return 1;
			} else {
				return manager.getCount(nPos);
			}
		}

		return 0;
	}

	/**
	 * 변화시 마우스 클릭으로 전환되는지 판단
	 */
	@Override
	public boolean isTrasitionMovePageByClick(int pagePos) {
		// Only a value of exactly 1 counts as advancing by click.
		if(getEvInterface().IGetSlideShowEffect(pagePos).bAdvClick == 1) {
			return true;
		}

		return false;
	}

	public class AnimationOrderManager {
		private ArrayList<Animation_Order> mList = null;

		AnimationOrderManager() {
			mList = new ArrayList<Animation_Order>();
		}

		public void setOrder(int order) {
			// A linear search; a matching order raises its count instead of adding an entry.
			for(int i=0; i<mList.size(); i++) {
				if(mList.get(i).getOrder() == order) {
					mList.get(i).raiseCount();
					return;
				}
			}

			Animation_Order affect = new Animation_Order();
			affect.setOrder(order);
			mList.add(affect);
		}

		public int getAnimationCount() {
			return mList.size();
		}

		public int getOrder(int pos) {
			// Positions past the end give 0; pos must not be negative.
			if(mList != null && mList.size() > pos) {
				return mList.get(pos).getOrder();
			}

			return 0;
		}

		public int getCount(int pos) {
			if(mList != null && mList.size() > pos) {
				return mList.get(pos).getCount();
			}

			return 0;
		}

		private class Animation_Order {
			private int mOrder = 0;
			private int mCount = 0;

			/**
			 * Counts the first occurrence, so a new entry starts at 1.
			 */
			public void setOrder(int order) {
				mOrder = order;
				raiseCount();
			}

			public int getOrder() {
				return mOrder;
			}

			public void raiseCount() {
				mCount++;
			}

			public int getCount() {
				return mCount;
			}
		}
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// -------------------------------------------------------------------------
	// Evengine getInterface
	// -------------------------------------------------------------------------
	private EvInterface getEvInterface()
	{
		return EvInterface.getInterface();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

}
