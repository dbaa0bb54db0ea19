/*
 * An arrow line view that adds nothing to ArrowheadView beyond its constructor.
 */
package com.valroro.notes;

import android.content.Context;

public class ArrowLineView extends ArrowheadView {
	
	public ArrowLineView(Context context) {
		super(context);
	}
}
