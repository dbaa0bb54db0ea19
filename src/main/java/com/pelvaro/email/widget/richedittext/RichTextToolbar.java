/*
 * Connects a row of formatting buttons to two kinds of editor: a RichEditText, where styles are
 * applied as spans, and an optional WebView, where the same actions run as document.execCommand
 * scripts. Each action checks isWebEditorActive first. That is true when the WebView exists and
 * either has focus or a one-shot suppress flag was set. The toolbar is only usable while the
 * RichEditText has focus and no IME composition is in progress. When the cursor is collapsed, a
 * chosen style is held in ToolbarFormatState as pending, and the text watcher applies it to the
 * next text typed at that position.
 */
package com.pelvaro.email.widget.richedittext;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import org.json.JSONObject;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.email.javascript.JavascriptHelper;
import com.pelvaro.email.javascript.JsResultWaiter;
import com.pelvaro.email.widget.richedittext.colorpickerdialog.ColorPickerDialog;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Toolbar that works with {@link RichEditText}
 *
 */
public class RichTextToolbar {

    private Activity activity;

    /**
     * Interface for toolbar callback
     */
    public interface ToolbarListener {
        /**
         * Called from the RichEditText's focus listener after the toolbar has been enabled or
         * disabled for the new focus state.
         */
        void onFocusChange(View editor, boolean hasFocus);

        /**
         * Called when the picture button is pressed and the email policy allows external
         * attachments; the caller then supplies the image through insertImage.
         */
        void onImageRequested();
    }

    /**
     * Set on the RichEditText by attachEditText; it compares each new selection with the IME
     * composing span to decide whether the toolbar is enabled.
     */
    private RichEditText.ComposeChangeListener composeListener;
    /**
     * Holds the pending style for a collapsed cursor: bold, italic, underline, size, colors, an
     * active flag, and the position where the next typed text must start for the style to apply
     * (-1 when none).
     */
    private ToolbarFormatState formatState;
    private TextWatcher textWatcher;

    private ToggleButton boldButton;
    private ToggleButton italicButton;
    private ToggleButton underlineButton;
    private ImageButton linkButton;
    private ImageButton sizeButton;
    private ImageButton fgColorButton;
    private ImageButton bgColorButton;
    private ImageButton pictureButton;

    private LinearLayout editorContainer;
    private LinearLayout toolbarLayout;

    private View.OnFocusChangeListener focusListener;
    private ToolbarListener toolbarListener;

    private RichEditText editText;
    /**
     * True while the editable has an IME composing span; applyStyleState also reads it to decide
     * whether a pending underline is applied.
     */
    private boolean composing;
    /**
     * Set only around setContent's setText, so that replacing the whole text never applies a
     * pending style.
     */
    private boolean ignoreTextChange;
    /**
     * Range [composeStart, composeEnd) of the text most recently inserted, as recorded by
     * onTextChanged and used by afterTextChanged.
     */
    private int composeStart;
    private int composeEnd;

    private ColorPickerDialog colorPickerDialog;
    private LinkDialog linkDialog;

    /**
     * Last nonzero colors chosen in the pickers; each one is passed as the old color when its
     * dialog opens again.
     */
    private int backgroundColor;
    private int foregroundColor;

    private FontSizeDialog fontSizeDialog;
    private WebView webView;          // if not null,  we're working with HTML.
    private JavascriptHelper javascriptHelper;
    /**
     * One-shot flag that makes the next isWebEditorActive call report true even if the WebView has
     * lost focus, for example to a dialog; that call always clears it.
     */
    private boolean suppressNextCheck = false;

    /**
     * @param viewContainer: The view containing the toolbar's views
     */
    public RichTextToolbar(Activity activity, View viewContainer,
                           RichEditText editText, ToolbarListener toolbarListener) {
        // Looks up every toolbar view inside viewContainer instead of the whole activity, so
        // several toolbars can exist in one layout; each required view must be present.
        this.activity = activity;
        this.editText = editText;
        this.ignoreTextChange = false;

        this.toolbarListener = toolbarListener;

        this.boldButton = (ToggleButton) ViewUtils.findRequiredViewIn(viewContainer, R.id.bold);
        this.italicButton = (ToggleButton) ViewUtils.findRequiredViewIn(viewContainer, R.id.italic);
        this.underlineButton = (ToggleButton) ViewUtils.findRequiredViewIn(viewContainer, R.id.underline);

        this.linkButton = (ImageButton) ViewUtils.findRequiredViewIn(viewContainer, R.id.link);
        this.sizeButton = (ImageButton) ViewUtils.findRequiredViewIn(viewContainer, R.id.size);
        this.fgColorButton = (ImageButton) ViewUtils.findRequiredViewIn(viewContainer, R.id.fgColor);
        this.bgColorButton = (ImageButton) ViewUtils.findRequiredViewIn(viewContainer, R.id.bgColor);
        this.pictureButton = (ImageButton) ViewUtils.findRequiredViewIn(viewContainer, R.id.picture);

        this.editorContainer = (LinearLayout) ViewUtils.findRequiredViewIn(viewContainer, R.id.rte_container);
        this.toolbarLayout = (LinearLayout) ViewUtils.findRequiredViewIn(viewContainer, R.id.toolbar);

        initialize(toolbarListener);
    }

    /**
     * Same setup as the container constructor, but views are looked up in the activity's whole
     * view hierarchy.
     */
    public RichTextToolbar(Activity activity, RichEditText editText, ToolbarListener toolbarListener) {
        this.activity = activity;
        this.editText = editText;
        this.ignoreTextChange = false;

        this.toolbarListener = toolbarListener;

        this.boldButton = (ToggleButton) ViewUtils.findRequiredView(activity, R.id.bold);
        this.italicButton = (ToggleButton) ViewUtils.findRequiredView(activity, R.id.italic);
        this.underlineButton = (ToggleButton) ViewUtils.findRequiredView(activity, R.id.underline);

        this.linkButton = (ImageButton) ViewUtils.findRequiredView(activity, R.id.link);
        this.sizeButton = (ImageButton) ViewUtils.findRequiredView(activity, R.id.size);
        this.fgColorButton = (ImageButton) ViewUtils.findRequiredView(activity, R.id.fgColor);
        this.bgColorButton = (ImageButton) ViewUtils.findRequiredView(activity, R.id.bgColor);
        this.pictureButton = (ImageButton) ViewUtils.findRequiredView(activity, R.id.picture);

        this.editorContainer = (LinearLayout) ViewUtils.findRequiredView(activity, R.id.rte_container);
        this.toolbarLayout = (LinearLayout) ViewUtils.findRequiredView(activity, R.id.toolbar);

        initialize(toolbarListener);
    }

    /**
     * initialize runs inside this(...) before webView is assigned. This works because every
     * listener reads webView and javascriptHelper only when it fires, not when it is created.
     */
    public RichTextToolbar(Activity activity, RichEditText editText, ToolbarListener toolbarListener,
                           WebView webView, JavascriptHelper javascriptHelper) {
        this(activity, editText, toolbarListener);
        this.webView = webView;
        this.javascriptHelper = javascriptHelper;
    }

    /**
     * Builds all listeners and dialogs, attaches them to the edit text and buttons, and ends with
     * the toolbar disabled; focusListener enables it when the editor gains focus.
     */
    private void initialize(final ToolbarListener listener) {
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    enableToolbar();
                } else {
                    disableToolbar();
                }
                if (listener != null) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        };

        // One picker instance serves both color buttons; setType chooses foreground (1) or
        // background (2) before each show, and the callback receives that type back.
        colorPickerDialog = new ColorPickerDialog();
        ColorPickerDialog.ColorPickerCallback pickerCallback = new ColorPickerDialog.ColorPickerCallback() {

            @Override
            public void onColorSelected(final ColorPickerDialog dialog, final int type, final int color, int start, int end) {
                dialog.dismiss();
                if (isWebEditorActive()) {
                    // Runs after the script finishes, so the unselect and the error check come
                    // after the color command, not before it.
                    ValueCallback<String> callback = result -> applyColorResult(type, color, result);
                    switch (type) {
                        case 2:
                            if (color != 0) {
                                // Drops the alpha byte and formats 24-bit RGB; for example
                                // 0xFF3366CC becomes "#3366CC". A color of 0 instead resets the
                                // web background to white or the foreground to black.
                                String rgb = String.format("#%06X", (0xffffff & color));
                                javascriptHelper.evalJs(webView, "document.execCommand('backColor',false,'" + rgb + "');", callback);
                            } else {
                                javascriptHelper.evalJs(webView, "document.execCommand('backColor',false,'#FFFFFF');", callback);
                            }
                            break;
                        case 1:
                            if (color != 0) {
                                String rgb = String.format("#%06X", (0xffffff & color));
                                javascriptHelper.evalJs(webView, "document.execCommand('foreColor',false,'" + rgb + "');", callback);
                            } else {
                                javascriptHelper.evalJs(webView, "document.execCommand('foreColor',false,'#000000');", callback);
                            }
                            break;
                    }
                    return;
                }
                // On the native path, 0 resets the color through applyColorAtCursor. Only a
                // nonzero color is remembered as the next old color in the dialog.
                switch (type) {
                    case 1:
                        if (color != 0) {
                            applyColorToRange(1, color, start, end);
                            foregroundColor = color;
                        } else {
                            applyColorAtCursor(1, start, end);
                        }
                        break;
                    case 2:
                        if (color != 0) {
                            applyColorToRange(2, color, start, end);
                            backgroundColor = color;
                        } else {
                            applyColorAtCursor(2, start, end);
                        }
                        break;
                }
            }

            // Clears the web selection in every branch; the only difference between branches is
            // whether the chosen color is stored, which happens only when it is nonzero.
            private void applyColorResult(int type, int color, String result) {
                switch (type) {
                    case 1:
                        if (color != 0) {
                            JavascriptHelper.executeJs(webView, "document.execCommand('unselect');");
                            foregroundColor = color;
                        } else {
                            JavascriptHelper.executeJs(webView, "document.execCommand('unselect');");
                        }
                        break;
                    case 2:
                        if (color != 0) {
                            JavascriptHelper.executeJs(webView, "document.execCommand('unselect');");
                            backgroundColor = color;
                        } else {
                            JavascriptHelper.executeJs(webView, "document.execCommand('unselect');");
                        }
                        break;
                }
                // Shows the generic error toast when the script result is all digits or "false".
                checkJsResult(result);
            }

            @Override
            public void onCancelled(final ColorPickerDialog dialog) {
                dialog.dismiss();
            }

        };
        colorPickerDialog.setListener(pickerCallback);

        formatState = new ToolbarFormatState();

        fontSizeDialog = new FontSizeDialog();
        // Receives a point size and the selection recorded when the size button was pressed.
        FontSizeDialog.FontSizeListener fontSizeListener = (size, startSelection, endSelection) -> {
            if (isWebEditorActive()) {
                int htmlFontSize;
                // Maps point sizes onto the HTML fontSize scale 1 to 7; for example 16 gives 4 and
                // 36 gives 7. Both 12 and 14 give 3, and any size not listed, such as 13, gives 2.
                switch (size) {
                    case 8:
                    case 9:
                        htmlFontSize = 1;
                        break;
                    case 10:
                    case 11:
                        htmlFontSize = 2;
                        break;
                    case 12:
                        htmlFontSize = 3;
                        break;
                    case 14:
                        htmlFontSize = 3;
                        break;
                    case 16:
                    case 18:
                        htmlFontSize = 4;
                        break;
                    case 20:
                    case 22:
                        htmlFontSize = 5;
                        break;
                    case 24:
                    case 26:
                        htmlFontSize = 6;
                        break;
                    case 28:
                    case 36:
                        htmlFontSize = 7;
                        break;
                    default:
                        htmlFontSize = 2;
                        break;
                }
                javascriptHelper.evalJs(webView, "document.execCommand('fontSize',false,'" + htmlFontSize + "');", result -> {
                            // Clear the selection
                            JavascriptHelper.executeJs(webView, "document.execCommand('unselect');");
                            checkJsResult(result);
                        }
                );
                return;
            }
            // On the native path the size goes through applyColorToRange with type 3, which either
            // sets a span on the range or stores the size as pending.
            applyColorToRange(3, size, startSelection, endSelection);
        };
        fontSizeDialog.setListener(fontSizeListener);

        this.linkDialog = new LinkDialog();
        LinkDialog.LinkDialogListener linkDialogListener = (dialog, text, url, start, end) -> {
            dialog.dismiss();
            if (isWebEditorActive()) {
                // JSONObject.quote wraps the URL in double quotes and escapes it, so quotes inside
                // the URL cannot end the script's string argument.
                javascriptHelper.evalJs(webView, "document.execCommand('createLink',false," + JSONObject.quote(url) + ");", result -> {
                            JavascriptHelper.executeJs(webView, "document.execCommand('unselect');");
                            checkJsResult(result);
                        }
                );
                return;
            }
            // Uses the text and range returned by the dialog, which showLinkDialog may have
            // widened to cover an existing link.
            insertLink(text, url, start, end);
        };
        linkDialog.setLinkifyListener(linkDialogListener);

        // Text change listener
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Records the inserted range and updates the composing state on every change. This
            // also runs during setContent, which only skips afterTextChanged.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                composeStart = start;
                composeEnd = start + count;

                // getComposingSpanStart returns -1 when the text has no composing span, so the
                // toolbar is disabled only while the IME is composing.
                composing = BaseInputConnection.getComposingSpanStart(editText.getText())
                        != -1;
                if (editText.isFocused()) {
                    if (composing) {
                        disableToolbar();
                    } else {
                        enableToolbar();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Set only during setContent, so loading content never uses up a pending style.
                if (ignoreTextChange) {
                    return;
                }

                // A deletion has count 0, so composeEnd equals composeStart; the pending style
                // then stays waiting for real inserted text.
                if (composeEnd - composeStart > 0) {
                    // disable change listener
                    editText.removeTextChangedListener(this);

                    // The pending style applies only when the insertion begins exactly at the
                    // stored position. For example, bold is pending at 5 and the user types "a" at
                    // 5, so composeStart is 5 and composeEnd is 6: bold is applied to [5, 6) and
                    // the pending position is reset to -1.
                    if (formatState.getPendingPosition() != -1
                            && composeStart == formatState.getPendingPosition()) {
                        applyStyleState(composeStart, composeEnd);
                        formatState.setPendingPosition(-1);
                    }

                    // enable change listener
                    editText.addTextChangedListener(this);
                }
            }
        };
        // start and end are the new selection bounds; bingoStart and bingoEnd are the composing
        // span's bounds, or -1 when there is none.
        composeListener = (start, end) -> {
            int bingoStart = BaseInputConnection.getComposingSpanStart(editText.getText());
            int bingoEnd = BaseInputConnection.getComposingSpanEnd(editText.getText());

            // When there is no composing span, only the composing flag changes; the toolbar's
            // enabled state stays as it was.
            if (bingoStart == -1 || bingoEnd == -1) {
                composing = false;

            } else if (start != end) {
                // The composing span's end is exclusive, as is the selection's, so a selection
                // covering the whole span ends at the same position.
                if (start == bingoStart && end == bingoEnd) {
                    // Span select, composing
                    composing = true;
                    disableToolbar();

                } else {
                    // selection
                    composing = false;
                    enableToolbar();
                }

            } else {
                // A collapsed cursor counts as inside the composed word only when it sits at the
                // span's end; a cursor anywhere else, even inside the span, re-enables the
                // toolbar.
                if (end == bingoEnd) {
                    // Cursor in composing word
                    composing = true;
                    disableToolbar();
                } else {
                    // Cursor is out of compose span
                    composing = false;
                    enableToolbar();
                }
            }
        };

        // Attach listeners to the edit text and the buttons
        attachEditText(this.editText);
        bindClickListeners();

        // Starts disabled; focusListener enables the toolbar once the editor gains focus.
        disableToolbar();
    }

    /**
     * Protected so subclasses can replace how a link confirmed in the dialog is inserted on the
     * native path.
     */
    protected void insertLink(String text, String url, int start, int end) {
        editText.insertLink(text, url, start, end);
    }

    /**
     * Dims the row to half opacity and makes each button unclickable. setChecked calls made in
     * code still change the toggles.
     */
    public void disableToolbar() {
        toolbarLayout.setAlpha(.5f);
        boldButton.setClickable(false);
        italicButton.setClickable(false);
        underlineButton.setClickable(false);
        fgColorButton.setClickable(false);
        bgColorButton.setClickable(false);
        pictureButton.setClickable(false);
        sizeButton.setClickable(false);
        linkButton.setClickable(false);
    }

    public void enableToolbar() {
        toolbarLayout.setAlpha(1f);
        boldButton.setClickable(true);
        italicButton.setClickable(true);
        underlineButton.setClickable(true);
        fgColorButton.setClickable(true);
        bgColorButton.setClickable(true);
        pictureButton.setClickable(true);
        sizeButton.setClickable(true);
        linkButton.setClickable(true);
    }

    /**
     * Called from afterTextChanged with the freshly typed range. Bold, italic and underline use
     * the composing span when there is one, so the style covers the whole word being composed.
     * Size and colors always use the given range.
     */
    protected void applyStyleState(int start, int end) {
        int bingoStart = BaseInputConnection.getComposingSpanStart(editText.getText());
        int bingoEnd = BaseInputConnection.getComposingSpanEnd(editText.getText());

        // Without a composing span, the typed range [start, end) is used for bold, italic and
        // underline as well.
        if (bingoStart == -1 || bingoEnd == -1) {
            bingoStart = start;
            bingoEnd = end;
        }

        // A pending bold is applied and also shown on the button. Otherwise the button's own
        // checked state decides; with a collapsed cursor the toggle listener leaves the button
        // checked for exactly this reason.
        if (formatState.isBold()) {
            editText.applyStyle(RichEditText.BOLD, formatState.isBold(), bingoStart, bingoEnd);
            boldButton.setChecked(formatState.isBold());
        } else {
            editText.applyStyle(RichEditText.BOLD, boldButton.isChecked(), bingoStart, bingoEnd);
        }
        if (formatState.isItalic()) {
            editText.applyStyle(RichEditText.ITALIC, formatState.isItalic(), bingoStart, bingoEnd);
            italicButton.setChecked(formatState.isItalic());
        } else {
            editText.applyStyle(RichEditText.ITALIC, italicButton.isChecked(), bingoStart, bingoEnd);
        }
        // A pending underline is taken from the format state only when not composing; while
        // composing, the underline button's checked state is used instead.
        if (formatState.isUnderline() && !composing) {
            editText.applyStyle(RichEditText.UNDERLINE, formatState.isUnderline(), bingoStart,
                    bingoEnd);
            underlineButton.setChecked(formatState.isUnderline());
        } else {
            editText.applyStyle(RichEditText.UNDERLINE, underlineButton.isChecked(), bingoStart, bingoEnd);
        }
        // A size of 0 means no pending size, and then no size span is written.
        if (formatState.getFontSize() != 0) {
            editText.applyStyle(RichEditText.SIZE, formatState.getFontSize(), start, end);
        }
        // A color of 0 is passed on as null, which clears the foreground over the range instead of
        // leaving an older color there.
        if (formatState.getForeground() != 0) {
            editText.applyStyle(RichEditText.FOREGROUND, formatState.getForeground(), start, end);
        } else {
            // Need to reset when the style has not color
            editText.applyStyle(RichEditText.FOREGROUND, null, start, end);
        }
        if (formatState.getBackground() != 0) {
            editText.applyStyle(RichEditText.BACKGROUND, formatState.getBackground(), start, end);
        } else {
            // Need to reset when the style has not color
            editText.applyStyle(RichEditText.BACKGROUND, null, start, end);
        }
    }

    /**
     * Removes only the text watcher; the compose and focus listeners set by attachEditText stay on
     * that edit text.
     */
    public void detachEditText(RichEditText editText) {
        editText.removeTextChangedListener(textWatcher);
    }

    /**
     * Called by initialize for the constructor's edit text. Calling it again for another editor
     * adds the same watcher and listeners to that editor too.
     */
    public void attachEditText(RichEditText editText) {
        editText.addTextChangedListener(textWatcher);
        editText.setComposeChangeListener(this.composeListener);
        editText.setOnFocusChangeListener(focusListener);
    }

    /**
     * The dialog keeps the selection and returns it to fontSizeListener, so the range is the one
     * recorded when the button was pressed.
     */
    public void showFontSizeDialog(int startSelection, int endSelection) {
        FragmentManager fm = activity.getFragmentManager();
        fontSizeDialog.setSelection(startSelection, endSelection);
        fontSizeDialog.show(fm, "Fonts_Dialog");
    }

    public void showLinkDialog(int startSelection, int endSelection) {
        FragmentManager fm = activity.getFragmentManager();
        // This reads the suppress flag without clearing it, so the link listener's
        // isWebEditorActive call still sees it later. The web path uses a fixed one-space,
        // read-only placeholder, because createLink acts on the WebView's own selection.
        if (webView != null && (suppressNextCheck || webView.isFocused())) {
            linkDialog.setUrlString(null);
            linkDialog.setLinkString(" ");
            linkDialog.setLinkStringEditable(false);
            linkDialog.setSelection(0, 1);
            linkDialog.show(fm, "Hyperlink_Dialog");
            return;
        }
        String url = null;
        // If any link overlaps the selection, the first one found widens both the selection and
        // the dialog range to its span and provides the URL to edit.
        URLSpan[] urlSpans = this.editText.getText().getSpans(startSelection, endSelection, URLSpan.class);
        if (urlSpans.length > 0) {
            URLSpan urlSpan = urlSpans[0];
            startSelection = this.editText.getText().getSpanStart(urlSpan);
            endSelection = this.editText.getText().getSpanEnd(urlSpan);
            this.editText.setSelection(startSelection, endSelection);
            url = urlSpan.getURL();
        }
        linkDialog.setUrlString(url);
        // The link string is the editor's entire text; the selection range tells the dialog which
        // part of it becomes the link.
        linkDialog.setLinkString(editText.getText().toString());
        linkDialog.setLinkStringEditable(true);
        linkDialog.setSelection(startSelection, endSelection);
        linkDialog.show(fm, "Hyperlink_Dialog");
    }

    /**
     * The single picker is dismissed first if it is already showing, then shown again with the
     * foreground type and the last foreground color.
     */
    public void showFgColorDialog(int startSelection, int endSelection) {
        if (colorPickerDialog.isShowing()) {
            colorPickerDialog.dismiss();
        }
        FragmentManager fm = activity.getFragmentManager();
        colorPickerDialog.setOldColor(foregroundColor);
        colorPickerDialog.setType(1);
        colorPickerDialog.setSelection(startSelection, endSelection);
        colorPickerDialog.show(fm, "Custom_Dialog");
    }

    /**
     * Same as showFgColorDialog, but with type 2 and the last background color.
     */
    public void showBgColorDialog(int startSelection, int endSelection) {
        if (colorPickerDialog.isShowing()) {
            colorPickerDialog.dismiss();
        }
        FragmentManager fm = activity.getFragmentManager();
        colorPickerDialog.setOldColor(backgroundColor);
        colorPickerDialog.setType(2);
        colorPickerDialog.setSelection(startSelection, endSelection);
        colorPickerDialog.show(fm, "Custom_Dialog");
    }

    private void requestImage() {
        if (toolbarListener != null) {
            toolbarListener.onImageRequested();
        }
    }

    /**
     * Resets a color rather than setting one: the background becomes transparent and the
     * foreground black. With a collapsed cursor, the pending color is set to 0, which
     * applyStyleState later treats as a reset.
     */
    public void applyColorAtCursor(int colorType, int start, int end) {
        switch (colorType) {
            case 2:
                if (!formatState.isActive()) {
                    editText.applyStyle(RichEditText.BACKGROUND, Color.TRANSPARENT, start, end);
                } else {
                    formatState.setBackground(0);
                    formatState.setPendingPosition(end);
                }
                break;
            case 1:
                if (!formatState.isActive()) {
                    editText.applyStyle(RichEditText.FOREGROUND, Color.BLACK, start, end);
                } else {
                    formatState.setForeground(0);
                    formatState.setPendingPosition(end);
                }
                break;
        }
    }

    /**
     * colorType 1 is foreground, 2 is background and 3 is font size, in which case color holds the
     * point size. When the format state is active (collapsed cursor), the value is stored as
     * pending at end instead of being applied.
     */
    public void applyColorToRange(int colorType, int color, int start, int end) {
        switch (colorType) {
            case 2:
                if (!formatState.isActive()) {
                    editText.applyStyle(RichEditText.BACKGROUND, color, start, end);
                } else {
                    formatState.setBackground(color);
                    formatState.setPendingPosition(end);
                }
                break;
            case 1:
                if (!formatState.isActive()) {
                    editText.applyStyle(RichEditText.FOREGROUND, color, start, end);
                } else {
                    formatState.setForeground(color);
                    formatState.setPendingPosition(end);
                }
                break;
            case 3:
                if (!formatState.isActive()) {
                    editText.applyStyle(RichEditText.SIZE, color, start, end);
                } else {
                    formatState.setFontSize(color);
                    formatState.setPendingPosition(end);
                }
                break;
        }
    }

    // Cursor selection range
    private int selectionStart;
    /**
     * Set on every click of a non-toggle button; insertImage uses selectionStart as the insertion
     * point on the native path.
     */
    private int selectionEnd;

    /**
     * Toggle buttons use styleToggleListener, while link, size, color and picture share one click
     * listener that records and orders the selection before acting.
     */
    private void bindClickListeners() {

        View.OnClickListener clickListener = v -> {
            UserActionTracker.trackViewClick(v);
            // Get cursor selection range
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();

            // Reset on every click so that a non-empty selection applies styles directly; the next
            // check turns it back on only for a collapsed cursor.
            formatState.setActive(false);

            // Swap the values so that start is not greater than end
            if (selectionStart > selectionEnd) {
                int tempSelection = selectionStart;
                selectionStart = selectionEnd;
                selectionEnd = tempSelection;
            }

            // For a collapsed cursor the dialogs' results are stored as pending rather than
            // applied; applyColorToRange then sets the pending position to the cursor.
            if (selectionStart == selectionEnd) {
                // Don't select anything, make next enter text with pending style
                // and change pending style state
                formatState.setActive(true);
            }

            switch (v.getId()) {
                case R.id.size:
                    showFontSizeDialog(selectionStart, selectionEnd);
                    break;
                case R.id.link:
                    showLinkDialog(selectionStart, selectionEnd);
                    break;
                case R.id.fgColor:
                    showFgColorDialog(selectionStart, selectionEnd);
                    break;
                case R.id.bgColor:
                    showBgColorDialog(selectionStart, selectionEnd);
                    break;
                case R.id.picture:
                    // The policy is checked on each click. When attachments are blocked a toast is
                    // shown and the listener is never asked for an image.
                    if (EmailPolicyManager.isAllowExternalAttachments()) {
                        requestImage();
                    } else {
                        Toast.makeText(activity,
                                R.string.external_image_attachments_blocked, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        };

        // styleToggleListener is a field initializer, so it is already set when the constructor
        // calls initialize and reaches this line.
        CompoundButton.OnCheckedChangeListener checkedChangeListener =
                this.styleToggleListener;

        boldButton.setOnCheckedChangeListener(checkedChangeListener);
        italicButton.setOnCheckedChangeListener(checkedChangeListener);
        underlineButton.setOnCheckedChangeListener(checkedChangeListener);
        linkButton.setOnClickListener(clickListener);
        sizeButton.setOnClickListener(clickListener);
        fgColorButton.setOnClickListener(clickListener);
        bgColorButton.setOnClickListener(clickListener);
        pictureButton.setOnClickListener(clickListener);
    }

    /**
     * Handles bold, italic and underline. On the web path and for a native range, the button is
     * reset to unchecked right away, so it acts as a momentary button. For a native collapsed
     * cursor it stays checked, and that checked state becomes the pending style.
     */
    private CompoundButton.OnCheckedChangeListener styleToggleListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    UserActionTracker.trackToggle(compoundButton, isChecked);
                    // Each web command toggles the style on the WebView's own selection; the
                    // callback then unselects and checks the result.
                    if (isWebEditorActive()) {
                        ValueCallback<String> callback = result -> unselectAndCheck(result);
                    switch (compoundButton.getId()) {
                        case R.id.bold:
                            javascriptHelper.evalJs(webView, "document.execCommand('bold',false,null);", callback);
                            // Uncheck the button again without triggering this listener
                            boldButton.setOnCheckedChangeListener(null);
                            // Removing the listener first keeps setChecked(false) from calling
                            // this method again, which would run the web command a second time.
                            boldButton.setChecked(false);
                            boldButton.setOnCheckedChangeListener(styleToggleListener);
                            break;
                        case R.id.italic:
                            javascriptHelper.evalJs(webView, "document.execCommand('italic',false,null);", callback);
                            italicButton.setOnCheckedChangeListener(null);
                            italicButton.setChecked(false);
                            italicButton.setOnCheckedChangeListener(styleToggleListener);
                            break;
                        case R.id.underline:
                            javascriptHelper.evalJs(webView, "document.execCommand('underline',false,null);", callback);
                            underlineButton.setOnCheckedChangeListener(null);
                            underlineButton.setChecked(false);
                            underlineButton.setOnCheckedChangeListener(styleToggleListener);
                            break;
                     }
                    return;
                    }

                    // Normalize the selection
                    int normalizedStart = editText.getSelectionStart();
                    int normalizedEnd = editText.getSelectionEnd();
                    // Same ordering as the click listener, so the swap below leaves start no
                    // greater than end.
                    formatState.setActive(false);
                    if (normalizedStart > normalizedEnd) {
                        int tempSelection = normalizedStart;
                        normalizedStart = normalizedEnd;
                        normalizedEnd = tempSelection;
                    }
                    // With a collapsed cursor, nothing is changed now; the text watcher applies
                    // the button's checked state to text typed at this position.
                    if (normalizedStart == normalizedEnd) {
                        // Don't select anything, make next enter text with pending style
                        // and change pending style state
                        formatState.setPendingPosition(normalizedStart);
                        formatState.setActive(true);
                    } else {
                        // With a selected range, the edit text toggles the style on its current
                        // selection directly, and the button is then quietly reset to unchecked.
                        switch (compoundButton.getId()) {
                            case R.id.bold:
                                editText.toggleStyle(RichEditText.BOLD);
                                boldButton.setOnCheckedChangeListener(null);
                                boldButton.setChecked(false);
                                boldButton.setOnCheckedChangeListener(styleToggleListener);
                                break;
                            case R.id.italic:
                                editText.toggleStyle(RichEditText.ITALIC);
                                italicButton.setOnCheckedChangeListener(null);
                                italicButton.setChecked(false);
                                italicButton.setOnCheckedChangeListener(styleToggleListener);
                                break;
                            case R.id.underline:
                                editText.toggleStyle(RichEditText.UNDERLINE);
                                underlineButton.setOnCheckedChangeListener(null);
                                underlineButton.setChecked(false);
                                underlineButton.setOnCheckedChangeListener(styleToggleListener);
                                break;
                        }
                    }
                }

                // Shared by the three web toggle commands.
                private void unselectAndCheck(String result) {
                    JavascriptHelper.executeJs(webView, "document.execCommand('unselect');");
                    checkJsResult(result);
                }
            };

    /**
     * Passing true keeps the editor container at MATCH_PARENT height; passing false switches its
     * height to WRAP_CONTENT. The width is MATCH_PARENT either way.
     */
    public void setToolbarWrapHeight(boolean wrapContent) {
        // Set the editor container's height
        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (!wrapContent) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.editorContainer.setLayoutParams(params);
    }

    public void setContent(Spanned spanned) {
        // setText is synchronous, so the watcher sees the flag set during the replacement and
        // cleared again right after it.
        this.ignoreTextChange = true;
        this.editText.setText(spanned);
        this.ignoreTextChange = false;
    }


    /**
     * Inserts an image into the edit text.
     *
     * @param d        drawable
     * @param fullPath path of the image
     */
    public void insertImage(Drawable d, String fullPath, String contentId) {
        if (isWebEditorActive()) {
            // contentId is placed inside double quotes in the script as the image source; the
            // WebView's own selection decides where the image goes.
            javascriptHelper.evalJs(webView, "document.execCommand('insertImage',false,\"" + contentId + "\");",
                    result -> {
                        JavascriptHelper.executeJs(webView, "document.execCommand('unselect');");
                        checkJsResult(result);
                    }
            );
            return;
        }
        // Inserts at the selection start recorded by the last toolbar button click, normally the
        // picture button that asked for this image.
        this.editText.insertDrawable(d, fullPath, this.selectionStart);
    }

    /**
     * Unlike the formatting actions, this checks only that a WebView exists, not its focus.
     * Without one, the waiter receives null right away.
     */
    public void getPlainText(JsResultWaiter waiter) {
        if (webView != null) {
            javascriptHelper.evalJs(webView, "document.getElementById('citrixContentEditor').innerText", waiter);
        } else {
            waiter.setResult(null);
        }
    }

    /**
     * Same as getPlainText but returns the editor element's innerHTML.
     */
    public void getHtml(JsResultWaiter waiter) {
        if (webView != null) {
            javascriptHelper.evalJs(webView, "document.getElementById('citrixContentEditor').innerHTML", waiter);
        } else {
            waiter.setResult(null);
        }
    }

    /**
     * Called before something takes focus away from the WebView, so that the next toolbar action
     * still targets the web editor.
     */
    public void suppressNextCheck() {
        this.suppressNextCheck = true;
    }

    private boolean isWebEditorActive() {
        if (webView == null) {
            return false;
        }
        // The flag is cleared on every call, even when focus alone would have returned true, so it
        // covers exactly one check.
        boolean suppress = suppressNextCheck;
        suppressNextCheck = false;
        return suppress || webView.isFocused();
    }

    /**
     * The toggle listener stays attached, so any button that was checked fires styleToggleListener
     * as it is cleared.
     */
    public void clearToggles() {
        boldButton.setChecked(false);
        italicButton.setChecked(false);
        underlineButton.setChecked(false);
    }

    private void checkJsResult(String result) {
        // For example, a result of "false" or "0" shows the toast, while "true" does not.
        if (TextUtils.isDigitsOnly(result) || "false".equalsIgnoreCase(result)) {
            showGenericError();
        }
    }

    /**
     * One short toast is used for every failed web command.
     */
    private void showGenericError() {
        Toast.makeText(activity, R.string.web_view_editor_generic_error, Toast.LENGTH_SHORT).show();
    }
}
