/*
 * Shows a dialog where the user enters display text and a link address, then hands both and a
 * character range to a listener. Callers set the selection, link text, initial url, editable flag
 * and listener before the dialog resumes. onMAMCreateView inflates the views and restores saved
 * values. onMAMResume then fills the fields, wires a validity watcher and the button handlers. On
 * OK with a valid address, the input is cleared and the values go to LinkDialogListener.onLinkify.
 * onMAMSaveInstanceState writes the same keys that onMAMCreateView reads back.
 */
package com.pelvaro.email.widget.richedittext;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

public class LinkDialog extends MAMDialogFragment {

    private TextView textToDisplay;
    private EditText inputText;
    private EditText inputAddress;
    private Button cancelButton;
    private Button okButton;
    private TextWatcher textWatcher;
    private LinkDialogListener linkifyListener;
    private String urlString;
    /**
     * The selection offsets index into this string, so it must be non-null and contain the range
     * whenever the start and end differ at resume.
     */
    private String linkString;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Set in onMAMResume from linkString. It is compared with the input on OK to tell whether the
     * user changed the text.
     */
    private String selectedText = null;
    private boolean linkStringEditable;

    /**
     * The start and end may come in either order. For example, setSelection(7, 3) becomes 3..7 in
     * onMAMResume.
     */
    public void setSelection(int start, int end) {
        selectionStart = start;
        selectionEnd = end;
    }

    public void setLinkifyListener(LinkDialogListener linkifyListener) {
        this.linkifyListener = linkifyListener;
    }

    public void setLinkString(String linkString) {
        this.linkString = linkString;
    }

    public void setLinkStringEditable(boolean linkStringEditable) {
        this.linkStringEditable = linkStringEditable;
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState) {
        // Empty fields are not stored, and onMAMCreateView only restores non-empty strings, so
        // empty fields fall back to the prefill logic in onMAMResume.
        if (!TextUtils.isEmpty(inputText.getText())) {
            outState.putString("Input_Text", inputText.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(inputAddress.getText())) {
            outState.putString("Input_Address", inputAddress.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(linkString)) {
            outState.putString("Link_String", linkString);
        }

        if (!TextUtils.isEmpty(urlString)) {
            outState.putString("Url_String", urlString);
        }

        outState.putInt("Selection_Start", selectionStart);
        outState.putInt("Selection_End", selectionEnd);

        outState.putBoolean("Link_String_Editable", linkStringEditable);
        super.onMAMSaveInstanceState(outState);
    }

    @Override
    public void onMAMResume() {
        // For example, linkString "hello world" with selection 6..11 gives selectedText "world".
        // An empty selection leaves selectedText unchanged.
        if (selectionStart != selectionEnd) {
            if (selectionStart > selectionEnd) {
                int temp = selectionEnd;
                selectionEnd = selectionStart;
                selectionStart = temp;
            }
            selectedText = linkString.substring(selectionStart, selectionEnd);
        }
        // The display-text field and its label are hidden together when the link text is not
        // editable.
        inputText.setVisibility(linkStringEditable ? View.VISIBLE : View.GONE);
        textToDisplay.setVisibility(linkStringEditable ? View.VISIBLE : View.GONE);

        // Prefill happens only into an empty field, so restored or already typed text is kept.
        if (TextUtils.isEmpty(inputText.getText().toString()) && selectedText != null) {
            inputText.setText(selectedText);
            inputText.setSelection(selectedText.length());
        }

        // This first check only looks at the text field. Later edits also require a valid address
        // through isInputValid.
        if (inputText.getText().length() != 0)
            okButton.setEnabled(true);
        else
            okButton.setEnabled(false);

        //
        // Add a listener to the edit text contents and enable the OK button only if the input is valid
        //
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                okButton.setEnabled(isInputValid());
            }
        };

        // Both fields share one watcher, so an edit in either one re-evaluates the OK button.
        inputText.addTextChangedListener(textWatcher);
        inputAddress.addTextChangedListener(textWatcher);

        // The address comes from the field's existing content first, then urlString, then the
        // prefix string resource.
        if (!TextUtils.isEmpty(urlString) && TextUtils.isEmpty(inputAddress.getText().toString())) {
            inputAddress.setText(urlString);
        }

        if (TextUtils.isEmpty(inputAddress.getText().toString())) {
            inputAddress.setText(getResources().getString(R.string.hyperlink_dialog_prefix));
        }

        cancelButton.setOnClickListener(v -> {
            com.pelvaro.analytics3.UserActionTracker.trackViewClick(v);
            // Clearing before dismissing drops the selected text and url, so they are not carried
            // into the next show.
            clearInput();
            dismiss();
        });

        //
        // Call the callback on OK
        //
        okButton.setOnClickListener(v -> {
            com.pelvaro.analytics3.UserActionTracker.trackViewClick(v);
            String address = inputAddress.getText().toString().trim();

            // An invalid address leaves the dialog open with an error on the address field.
            if(CommonUtils.isValidUri(address)) {

                // For example, selection 6..11 with unchanged text "world" gives textToLinkify
                // null and range 6..6. New text "planet" gives 6..12.
                String textToLinkify = getInputText();
                if(textToLinkify.equals(getSelectedText())) {
                    textToLinkify = null;
                }

                //
                // If the text was not changed, the range collapses to the selection start;
                // otherwise it spans the new text
                //
                if(textToLinkify == null) {
                    selectionEnd = selectionStart;
                } else {
                    selectionEnd = selectionStart + textToLinkify.length();
                }

                String textToInsert = getInputText();

                // linkify does not dismiss the dialog. The listener receives the dialog itself
                // along with the values captured here.
                linkify(textToInsert, address, selectionStart, selectionEnd);

            } //endif
            else {
                inputAddress.requestFocus();
                inputAddress.setError(getString(R.string.hyperlink_dialog_error_message));
            }
        });

        super.onMAMResume();
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.setTitle(getResources().getString(R.string.hyperlink_dialog_title));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View v = inflater.inflate(R.layout.rich_text_editor_hyperlink_dialog, null);
        textToDisplay = (TextView) citrix.android.view.View.findViewById(v, R.id.textToDisplay);
        inputText = (EditText) citrix.android.view.View.findViewById(v, R.id.inputText);
        inputAddress = (EditText) citrix.android.view.View.findViewById(v, R.id.inputAddress);
        cancelButton = (Button) citrix.android.view.View.findViewById(v, R.id.cancelButton);
        okButton = (Button) citrix.android.view.View.findViewById(v, R.id.okButton);

        // Restored values override anything set through the setters. Missing selection keys
        // default to 0.
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString("Input_Text"))) {
                inputText.setText(savedInstanceState.getString("Input_Text"));
            }

            if (!TextUtils.isEmpty(savedInstanceState.getString("Input_Address"))) {
                inputAddress.setText(savedInstanceState.getString("Input_Address"));
            }

            if (!TextUtils.isEmpty(savedInstanceState.getString("Link_String"))) {
                linkString = savedInstanceState.getString("Link_String");
            }

            if (!TextUtils.isEmpty(savedInstanceState.getString("Url_String"))) {
                urlString = savedInstanceState.getString("Url_String");
            }

            selectionStart = savedInstanceState.getInt("Selection_Start", 0);
            selectionEnd = savedInstanceState.getInt("Selection_End", 0);
            linkStringEditable = savedInstanceState.getBoolean("Link_String_Editable");
        }

        return v;
    }

    protected String getSelectedText() {
        return selectedText;
    }

    protected String getInputText() {
        // Input is trimmed, so "  world " matches a selection "world". isInputValid checks the
        // untrimmed text, though, so whitespace alone counts as non-empty there.
        return inputText.getText().toString().trim();
    }

    protected boolean isInputValid() {
        // The address is checked untrimmed here, while the OK handler trims it before validating.
        return !TextUtils.isEmpty(inputText.getText().toString())
                && CommonUtils.isValidUri(inputAddress.getText().toString());
    }

    private void linkify(String text, String address, int index, int endIdx) {
        // Clearing first empties both fields; once the watcher is attached, this disables OK
        // before the listener runs.
        clearInput();
        linkifyListener.onLinkify(this, text, address, index, endIdx);
    }

    private void clearInput() {
        selectedText = null;
        urlString = null;
        inputText.setText("");
        inputAddress.setText("");
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public interface LinkDialogListener {
        /**
         * index and endIdx are the range computed in the OK handler, and text is the trimmed
         * display text.
         */
        void onLinkify(LinkDialog dialog, String text, String address, int index, int endIdx);
    }
}
