package com.privenex.document.text.control;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;
import android.widget.TextView;

/**
 * The text editor's input connection: the input method edits the view's own editable text.
 */
public class EditableInputConnection extends BaseInputConnection {

	private final TextView mTextView;

	public EditableInputConnection(TextView textView) {
		super(textView, true);
		mTextView = textView;
	}

	@Override
	public Editable getEditable() {
		return mTextView.getEditableText();
	}
}
