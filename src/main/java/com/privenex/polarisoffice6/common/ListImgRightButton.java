/*
 * An ImageButton that adds nothing; its two constructors allow creation in code or inflation from
 * layout XML.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.util.AttributeSet;

public class ListImgRightButton extends android.widget.ImageButton {

	public ListImgRightButton(Context context) {
		super(context);
	}

	public ListImgRightButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
