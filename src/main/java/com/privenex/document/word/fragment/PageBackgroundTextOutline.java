package com.privenex.document.word.fragment;

import android.graphics.Rect;

import com.privenex.document.word.PageBackgroundActivity;
import com.privenex.engine.api.pagelayout.PageBackgroundAPI;

/**
 * The border tab of the page background screen: the text or paragraph border, applied on Done.
 */
public class PageBackgroundTextOutline extends PageBackgroundOutline implements PageBackgroundActivity.OnGetDataInterface {

	@Override
	public PageBackgroundAPI.OUTLINE_TYPE getOutLineDataSelector() {
		return PageBackgroundAPI.OUTLINE_TYPE.TEXT;
	}

	@Override
	protected Rect getDefaultOptionValue() {
		// left, top, right, bottom spacing in points
		return new Rect(4, 1, 4, 1);
	}

	@Override
	public void onSettingData() {
		if (mOutLineData != null)
			PageBackgroundAPI.getInstance().setOutline(mOutLineData);
	}
}
