/*
 * Provides an address chip field whose validator rejects null text and otherwise defers to
 * whatever validator callers set. The constructor installs one DelegatingValidator in the parent,
 * and the overridden setValidator only swaps that validator's delegate, so the null check stays in
 * place.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.pelvaro.chips.widget.ChipsEditTextView;

public class ChipsAddressTextView extends ChipsEditTextView {

    private final DelegatingValidator validator = new DelegatingValidator();

    public ChipsAddressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setValidator(validator);
    }

    @Override
    public void setValidator(AutoCompleteTextView.Validator validator) {
        this.validator.setDelegate(validator);
    }

    private class DelegatingValidator implements AutoCompleteTextView.Validator {

        private AutoCompleteTextView.Validator delegate = null;

        @Override
        public boolean isValid(CharSequence text) {
            // With no delegate, any non-null text is valid.
            return (text != null && (delegate == null || delegate.isValid(text)));
        }

        public void setDelegate(AutoCompleteTextView.Validator delegate) {
            this.delegate = delegate;
        }

        @Override
        public CharSequence fixText(CharSequence invalidText) {
            // Returns the text unchanged without consulting the delegate.
            return invalidText;
        }
    }
}
