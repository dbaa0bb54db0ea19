package com.privenex.document.word.fragment;

import android.graphics.Rect;

import com.privenex.document.word.PageBackgroundActivity;
import com.privenex.engine.api.pagelayout.PageBackgroundAPI;

/**
 * The page border tab of the page background screen, applied on Done.
 */
public class PageBackgroundPageOutline extends PageBackgroundOutline implements PageBackgroundActivity.OnGetDataInterface {

	@Override
	public PageBackgroundAPI.OUTLINE_TYPE getOutLineDataSelector() {
		return PageBackgroundAPI.OUTLINE_TYPE.PAGE;
	}

	@Override
	protected Rect getDefaultOptionValue() {
		// left, top, right, bottom spacing in points
		return new Rect(24, 24, 24, 24);
	}

	@Override
	public void onSettingData() {
		if (mOutLineData != null)
			PageBackgroundAPI.getInstance().setOutline(mOutLineData);
	}
}
