/*
 * A search bar built from child views looked up after inflation: an input field, clear and cancel
 * buttons, and a search icon. Text edits go to OnQueryTextListener.onQueryTextChange, Enter or
 * Search key presses go to onQueryTextSubmit, and gaining focus shows cancel and calls
 * onEnterSearchMode. The ignoreTextChange flag, set by setQuery when submit is false, swallows the
 * next notification so programmatic text is not reported as a user edit. Children are found in
 * onFinishInflate, so methods touching them need the view inflated from a layout containing those
 * ids.
 */
package com.pelvaro.email;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.mail.droid.cigna.R;

public class SearchView extends RelativeLayout {

    public interface OnQueryTextListener {
        void onEnterSearchMode();

        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }

    public interface OnCloseListener {
        /**
         * The user is attempting to close the SearchView.
         */
        boolean onClose();
    }

    private ImageView clearButton;
    private ImageView searchIcon;
    private EditText searchInput;

    private TextView cancelButton;

    /**
     * One-shot flag: cleared by the first text change or Enter/Search press that sees it.
     */
    private boolean ignoreTextChange = false;

    private InputMethodManager inputMethodManager;

    private OnQueryTextListener queryTextListener;
    private OnCloseListener closeListener;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: setQuery("abc", false) sets the flag; its setText fires this method, which
            // clears the flag without calling the listener; the next keystroke is reported
            // normally.
            if (ignoreTextChange) {
                ignoreTextChange = false;
            } else {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }
            // Runs in both branches, so the clear button tracks the text even after programmatic
            // updates.
            clearButton.setVisibility(TextUtils.isEmpty(searchInput.getText().toString()) ? GONE : VISIBLE);
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                cancelButton.setVisibility(View.VISIBLE);
                if (queryTextListener != null) {
                    queryTextListener.onEnterSearchMode();
                }
            } else {
                // Losing focus only hides the keyboard; the cancel button stays as it was.
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        }
    };

    private void initInputMethodManager() {
        // Fetched once at construction and reused by every show and hide call below.
        inputMethodManager = (InputMethodManager) citrix.android.content.Context.getSystemService(getContext(), Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final SearchView self = this;

        this.clearButton = (ImageView) findViewById(R.id.clear_search);
        this.cancelButton = (TextView) findViewById(R.id.cancel_search);
        this.searchInput = (EditText) findViewById(R.id.search_input);
        this.searchIcon = (ImageView) findViewById(R.id.search_icon);

        searchInput.setOnFocusChangeListener(focusChangeListener);

        clearButton.setOnClickListener((view) -> {
            UserActionTracker.trackViewClick(view);
            // Clearing the text fires afterTextChanged, which reports an empty query (unless the
            // ignore flag is set) and hides the clear button.
            self.searchInput.setText(null);
        });

        cancelButton.setOnClickListener((view) -> {
            UserActionTracker.trackViewClick(view);
            // Order matters: clearing text reports the empty query, dropping focus triggers the
            // focus listener's keyboard hide, then cancel is hidden and closeListener is told;
            // onClose's return value is ignored.
            self.searchInput.setText(null);
            self.searchInput.clearFocus();
            self.cancelButton.setVisibility(GONE);
            self.inputMethodManager.hideSoftInputFromWindow(self.searchInput.getWindowToken(), 0);
            if (self.closeListener != null) {
                self.closeListener.onClose();
            }
        });

        searchInput.addTextChangedListener(textWatcher);

        // trap key board enter
        searchInput.setOnKeyListener((v, keyCode, event) -> {
            boolean result = false;

            // Only ACTION_DOWN counts, so one key press submits once rather than on both down and
            // up.
            if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                // A flag still set by setQuery is consumed by this press instead of submitting,
                // and the event is not marked handled.
                if (self.ignoreTextChange) {
                    self.ignoreTextChange = false;
                } else {
                    if (self.queryTextListener != null) {
                        self.queryTextListener.onQueryTextSubmit(self.searchInput.getText().toString());
                        self.searchInput.clearFocus();
                        self.inputMethodManager.hideSoftInputFromWindow(self.searchInput.getWindowToken(), 0);

                        // The event is consumed only when a listener received the submit;
                        // otherwise it propagates.
                        result = true;
                    }
                }
            }
            return result;
        });
    }

    public void setQueryHint(String queryHint) {
        searchInput.setHint(queryHint);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.queryTextListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setQuery(CharSequence query, boolean submit) {
        // With submit true the flag stays false, so setText is reported through onQueryTextChange;
        // onQueryTextSubmit is not called here.
        this.ignoreTextChange = !submit;
        searchInput.setText(query);
        if (query != null) {
            // Puts the cursor after the last character; skipped for null, where setText leaves the
            // field empty.
            searchInput.setSelection(query.length());
        }
    }

    public void setImeOptions(int options) {
        searchInput.setImeOptions(options);
    }

    public boolean requestSearchFocus() {
        return searchInput.requestFocus();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        this.searchInput.setEnabled(enabled);

        // Disabled input is drawn in the disabled-hint color.
        int textColor = enabled ? R.color.search_view_text_color : R.color.search_view_hint_disabled;
        searchInput.setTextColor(getResources().getColor(textColor));

        // With the listener removed, focus on a disabled field neither shows cancel nor calls
        // onEnterSearchMode.
        searchInput.setOnFocusChangeListener(enabled ? focusChangeListener : null);

        if (!enabled) {
            // Disabling forces cancel visible; re-enabling does not hide it again.
            cancelButton.setVisibility(View.VISIBLE);
        }

        clearButton.setEnabled(enabled);

        int imageResource = enabled ? R.drawable.search_cancel_selector : R.drawable.ico_m_close_grey_svg;
        clearButton.setImageResource(imageResource);
    }

    public CharSequence getQuery() {
        return searchInput.getText();
    }

    public void showKeyboard() {
        // When disabled, neither focus nor the keyboard is requested.
        if (isEnabled()) {
            searchInput.requestFocus();
            inputMethodManager.showSoftInput(searchInput, 0);
        }
    }

    public void setCancelVisibility(boolean show) {
        if (show) {
            cancelButton.setVisibility(View.VISIBLE);
            searchInput.requestFocus();
            inputMethodManager.showSoftInput(searchInput, 0);
        } else {
            cancelButton.setVisibility(View.GONE);
            searchInput.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    public SearchView(Context context) {
        super(context);
        initInputMethodManager();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInputMethodManager();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInputMethodManager();
    }

    /**
     * This method would help in unit tests.
     * @return current text entered in search view.
     */
    @VisibleForTesting
    public String getText() {
        // Returns null before inflation, when searchInput has not been found yet.
        return null != searchInput ? this.searchInput.getText().toString() : null;
    }
}
