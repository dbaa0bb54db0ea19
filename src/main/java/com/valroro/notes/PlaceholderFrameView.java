package com.valroro.notes;

import android.content.Context;

import com.valroro.o2.formula.ParagraphBulletFormat;

/**
 * The view of a text shape (a rounded-rectangle text box or a slide's placeholder). Its content
 * is the shape's text editor; a placeholder shows the prompt text put into its text body.
 */
public class PlaceholderFrameView extends BaseSelectionView {

	public PlaceholderFrameView(Context context) {
		super(context);
	}

	public ShapeTextView getContentView() {
		return getEditor();
	}

	/**
	 * The text body now holds the placeholder's prompt: the view lays its editor out again.
	 */
	public void setPlaceholderDocument(ParagraphBulletFormat document) {
		requestLayout();
		invalidate();
	}
}
