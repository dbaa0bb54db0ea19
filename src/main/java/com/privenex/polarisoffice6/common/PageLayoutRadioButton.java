/*
 * A RadioButton that adds nothing; its two constructors allow creation in code or inflation from
 * layout XML.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.util.AttributeSet;

public class PageLayoutRadioButton extends android.widget.RadioButton {

	public PageLayoutRadioButton(Context context) {
		super(context);
	}

	public PageLayoutRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
