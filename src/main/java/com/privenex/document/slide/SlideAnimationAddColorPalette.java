package com.privenex.document.slide;

import android.content.Context;
import android.util.AttributeSet;

import com.privenex.base.CommonInterface;
import com.privenex.polarisoffice6.panel.kit.CommonPanelColor;

/**
 * The colour palette of the slide animation screen: the panel colour swatches, set from the
 * screen without telling the change handler; a user pick tells it.
 */
public class SlideAnimationAddColorPalette extends CommonPanelColor {

	private CommonInterface mCommonInterface;

	public SlideAnimationAddColorPalette(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCommonInterface(CommonInterface commonInterface) {
		mCommonInterface = commonInterface;
	}

	public void setColor(int color) {
		setColor(color, false);
	}
}
