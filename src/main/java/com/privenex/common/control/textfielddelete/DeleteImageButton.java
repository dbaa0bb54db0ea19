/*
 * Does nothing on its own until init binds it to an EditText. After that, the field's watcher
 * drives the button's visibility and the button's click drives the field.
 */
package com.privenex.common.control.textfielddelete;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * The clear button of a text field: shown while the field holds text, and a tap empties it.
 */
public class DeleteImageButton extends ImageButton {

	public DeleteImageButton(Context context) {
		super(context);
	}

	public DeleteImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call once per field: each call adds another watcher and replaces the click listener.
	 * INVISIBLE, unlike GONE, keeps the button's space in the layout.
	 */
	public void init(final EditText editText) {
		setVisibility(editText.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Also runs after the click's setText(""), which hides the button again.
				setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
				editText.requestFocus();
			}
		});
	}
}
