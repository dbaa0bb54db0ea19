package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.util.AttributeSet;

public class CommonPanelColor extends android.widget.LinearLayout {

	public CommonPanelColor(Context context) {
		super(context);
	}

	public CommonPanelColor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
