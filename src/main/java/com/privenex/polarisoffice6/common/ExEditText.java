/*
 * Extends an EditText so that its input setup, selection menu and clipboard commands follow
 * B2BConfig switches. Each constructor ends in init, which installs a single emoji input filter, a
 * selection action-mode callback that prunes share and assist items, an input-type mask and IME
 * options. Select-all, cut, copy and paste menu commands are routed to customMenu, which reads the
 * selection range and goes through PhClipboardManager, optionally through the SDK secure clipboard
 * and a clipboard-status notification. Paste adjusts spacing with prepareSpacesAroundPaste before
 * replacing the selection. Other menu ids reach the parent only when external copy-paste is
 * enabled.
 */
package com.privenex.polarisoffice6.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.TransformationMethod;
import android.text.style.SuggestionSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import draleVel.android.widget.EditText;

import com.privenex.document.function.clipboard.PhClipboardManager;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.IUserCustomValue;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

public class ExEditText extends EditText {

	/**
	 * Kept by init; customMenu refuses every command while it is null, and paste uses it to coerce
	 * clip items to text.
	 */
	private Context mContext;

	/**
	 * Framework menu ids that ctx_onTextContextMenuItem diverts to customMenu instead of the
	 * parent's handling.
	 */
	static final int ID_COPY = android.R.id.copy;
	static final int ID_CUT = android.R.id.cut;
	static final int ID_PASTE = android.R.id.paste;
	static final int ID_SELECT_ALL = android.R.id.selectAll;

	/**
	 * Private IME option string used while voice input is disabled by config; the
	 * setPrivateImeOptions override forces it for every caller in that case.
	 */
	private final String IME_OPTION_NO_MICROPHONE = "nm";

	protected OnKeyPreImeListener mOnKeyPreImeListener;

	/**
	 * Receives back and menu key-down events before the input method sees them; its return value
	 * decides whether the event is consumed.
	 */
	public interface OnKeyPreImeListener {
		public boolean onKeyPreIme(int keyCode, KeyEvent event);
	}

	public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
		mOnKeyPreImeListener = listener;
	}

	public ExEditText(Context context) {
		this(context, null);
	}

	public ExEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	/**
	 * Both shorter constructors end here with the platform editTextStyle default, so init runs
	 * once per instance.
	 */
	public ExEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@SuppressWarnings("unused")
	@SuppressLint("NewApi")
	public ExEditText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init(context);
	}

	private void init(Context context) {
		mContext = context;

		setEmojiFilter();
		setMenuFilter();

		setKeyInputType();

		// Disable Google Voice
		setDisableGoogleVoice();
	}

	private void setKeyInputType() {
		// Only when enabled, ORs the SDK-supplied custom input-type bits into the current type, so
		// existing flags are kept; the cast requires the custom value to be an Integer.
		if(B2BConfig.USE_KeyInputTypeInEditText()) {
			int nInputType = getInputType();
			nInputType |= (Integer)InterfaceManager.getInstance().getSdkInterface().mIUserCustomValue.onGetCustomValue(IUserCustomValue.VALUE_TYPE.TEXTEDIT_INPUTTYPE);
			setInputType(nInputType);
		}
	}

	/**
	 * Installs a one-element filter array, which replaces any filters set before, for example a
	 * maxLength given in XML.
	 */
	private void setEmojiFilter() {
		InputFilter[] filters = new InputFilter[1];
		filters[0] = Utils.getEmojiFilter();
		setFilters(filters);
	}

    /**
     * With the option on, adds a flag bit to the current IME options and sets the no-microphone
     * private option; otherwise clears private options. The overridden setters further down
     * re-apply the same values, so later calls by other code cannot drop them.
     */
    private void setDisableGoogleVoice() {
    	if(B2BConfig.USE_DisableGoogleVoice()) {
    		int imeOptions = getImeOptions();
        	setImeOptions(imeOptions | 0x1000000);
        	setPrivateImeOptions(IME_OPTION_NO_MICROPHONE);
    	} else {
    		setPrivateImeOptions(null);
    	}
    }

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only key-down of back or menu reaches the listener; all other events, and these keys
		// with no listener set, return false so normal dispatch continues.
		if ((keyCode == KeyEvent.KEYCODE_BACK ||keyCode==KeyEvent.KEYCODE_MENU)&&event.getAction()==KeyEvent.ACTION_DOWN) {
			if (mOnKeyPreImeListener != null) {
				return mOnKeyPreImeListener.onKeyPreIme(keyCode, event);
			}
		}
		return false;
	}

	/**
	 * Selection menu callback that adds no items and handles no clicks; it only prunes items.
	 * Returning true from onCreateActionMode lets the mode start.
	 */
	class ActionModeCallback implements ActionMode.Callback {

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// On M and later: with external copy-paste allowed, share and assist are removed only
			// when their own switches are off; with it disallowed both are removed. The findItem
			// checks skip items the menu does not have.
			if (Utils.isAboveM()) {
				int nShareTextId = getShareTextId();
				int nTextAssistId = getTextAssistId();
				if (B2BConfig.USE_ExternalCopyPaste()) {
					if (!B2BConfig.USE_ShareMenu()&&menu.findItem(nShareTextId)!=null) {
						menu.removeItem(nShareTextId);
					}
					if (!B2BConfig.USE_AssistMenu()&&menu.findItem(nTextAssistId)!=null) {
						menu.removeItem(nTextAssistId);
					}
				}else{
					if (menu.findItem(nShareTextId) != null) {
						menu.removeItem(nShareTextId);
					}
					if (menu.findItem(nTextAssistId) != null) {
						menu.removeItem(nTextAssistId);
					}
				}
			}
			return true;
		}
	}

	/**
	 * The id constants are compile-time values, so reading them does not fail on older releases;
	 * callers check Utils.isAboveM first.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private int getShareTextId() {
		return android.R.id.shareText;
	}

	@TargetApi(Build.VERSION_CODES.O)
	private int getTextAssistId() {
		return android.R.id.textAssist;
	}

	private void setMenuFilter() {
		// Attaches the callback through the wrapper's static helper rather than the view method.
		citrix.android.widget.EditText.setCustomSelectionActionModeCallback(this, new ActionModeCallback());
	}

	@Override
	public boolean ctx_onTextContextMenuItem(int id) {
		// For one company configuration with external copy-paste off, every context menu item is
		// refused, including select all, cut, copy and paste.
		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE && !B2BConfig.USE_ExternalCopyPaste()) {
			return false;
		}

		// 메뉴 아이템 제어가 필요하다면 onCreateActionMode, onPrepareActionMode 참고

		switch (id) {
			// The four edit commands never reach the parent, so their clipboard traffic follows
			// customMenu's rules.
			case ID_SELECT_ALL:
			case ID_CUT:
			case ID_COPY:
			case ID_PASTE: {
				return customMenu(id);
			}
		}

		// Any other item, such as share or assist, is refused unless external copy-paste is on.
		if (!B2BConfig.USE_ExternalCopyPaste()) {
			return false;
		}

		if (Utils.isAboveM()) {
			int shareTextId = getShareTextId();
			int textAssistId = getTextAssistId();
			if (id == shareTextId && !B2BConfig.USE_ShareMenu()) {
				return false;
			}
			if (id == textAssistId && !B2BConfig.USE_AssistMenu()) {
				return false;
			}
		}
		return super.ctx_onTextContextMenuItem(id);
	}

	/**
	 * True only for editable text with a key listener, a valid selection and a primary clip on the
	 * system clipboard.
	 */
	boolean canPaste() {
		return (getText() instanceof Editable &&
				getKeyListener() != null &&
				getSelectionStart() >= 0 &&
				getSelectionEnd() >= 0 &&
				citrix.android.content.ClipboardManager.hasPrimaryClip(
						(android.content.ClipboardManager)
								citrix.android.content.Context.getSystemService(getContext(), Context.CLIPBOARD_SERVICE)));
	}

	/**
	 * Returns the displayed form of the range start to end, so with a password transformation the
	 * masked characters are taken, with suggestion spans stripped.
	 */
	CharSequence getTransformedText(int start, int end) {
		TransformationMethod tm = getTransformationMethod();
		CharSequence text = (tm == null) ?
				getText() : tm.getTransformation(getText(), this);
		return removeSuggestionSpans(text.subSequence(start, end));
	}

	/**
	 * Spanned text that is not Spannable is copied into a new SpannableString before spans are
	 * removed, so the caller's object is left as is; a Spannable input is changed in place and
	 * plain strings pass through.
	 */
	CharSequence removeSuggestionSpans(CharSequence text) {
		if (text instanceof Spanned) {
			Spannable spannable;
			if (text instanceof Spannable) {
				spannable = (Spannable) text;
			} else {
				spannable = new SpannableString(text);
				text = spannable;
			}
			SuggestionSpan[] spans = spannable.getSpans(0, text.length(),
					SuggestionSpan.class);
			for (int i = 0; i < spans.length; i++) {
				spannable.removeSpan(spans[i]);
			}
		}
		return text;
	}

	@Override
	protected void replaceText_internal(int start, int end, CharSequence text) {
		getText().replace(start, end, text);
	}

	@Override
	protected void deleteText_internal(int start, int end) {
		getText().delete(start, end);
	}


	/**
	 * Adjusts single spaces at both edges of the range to be replaced, then packs the possibly
	 * shifted start into the high 32 bits and end into the low 32 bits. Example: text "ab cd",
	 * range 3 to 3, paste " x": the char before is a space and the paste starts with one, so the
	 * space at 2 is deleted and start and end both become 2. If neither side is a space or
	 * newline, a space is inserted and both indices grow by one.
	 */
	long prepareSpacesAroundPaste(int start, int end, CharSequence paste) {
		if (paste.length() > 0) {
			TransformationMethod tm = getTransformationMethod();
			CharSequence transformedText = tm == null ?
					getText() : tm.getTransformation(getText(), this);
			if (start > 0) {
				int siB = start-1;
				char charBefore = transformedText.charAt(siB);
				char charAfter = paste.charAt(0);
				if (Character.isSpaceChar(charBefore) && Character.isSpaceChar(charAfter)) {
					int originalLength = getText().length();
					deleteText_internal(siB, start);
					int newLength = getText().length();
					start += (newLength - originalLength);
					end += (newLength - originalLength);
				} else if (!Character.isSpaceChar(charBefore) && charBefore != '\n' &&
						!Character.isSpaceChar(charAfter) && charAfter != '\n') {
					int originalLength = getText().length();
					replaceText_internal(start, start, " ");
					int newLength = getText().length();
					start += (newLength - originalLength);
					end += (newLength - originalLength);
				}
			}
			// The trailing check compares the paste's last char with the char now at end; a space
			// deleted or inserted there lies at or after end, so end is not shifted.
			if (end < getText().length()) {
				char charAfter = paste.charAt(paste.length() - 1);
				char charBefore = transformedText.charAt(end);
				if (Character.isSpaceChar(charAfter) && Character.isSpaceChar(charBefore)) {
					deleteText_internal(end, end + 1);
				} else if (!Character.isSpaceChar(charAfter) && charAfter != '\n' &&
						!Character.isSpaceChar(charBefore) && charBefore != '\n') {
					replaceText_internal(end, end, " ");
				}
			}
		}
		return ((long) start << 32) | end;
	}

	/**
	 * Only the first non-null item replaces min to max after the spacing step, with the cursor
	 * moved to max first; each later item is inserted at the selection end after a newline. A null
	 * clip does nothing.
	 */
	private void paste(int min, int max, ClipData clip) {
		if (clip != null) {
			boolean afterFirst = false;
			for (int i = 0; i < clip.getItemCount(); i++) {
				CharSequence paste = clip.getItemAt(i).coerceToText(mContext);
				if (paste != null) {
					if (!afterFirst) {
						long minMax =
								prepareSpacesAroundPaste(min, max, paste);
						// Unpacks start from the high half and end from the low half of the packed
						// value.
						min = (int) (minMax >>> 32);
						max = (int) minMax;
						Selection.setSelection(getText(), max);
						((Editable) getText()).replace(min, max, paste);
						afterFirst = true;
					} else {
						((Editable) getText()).insert(getSelectionEnd(), "\n");
						((Editable) getText()).insert(getSelectionEnd(), paste);
					}
				}
			}
		}
	}

	/**
	 * Selects the whole text; the result is false for empty text, though customMenu ignores it.
	 */
	boolean selectAllText() {
		final int length = getText().length();
		Selection.setSelection(getText(), 0, length);
		return length > 0;
	}

	/**
	 * Without focus the range is the whole text; with focus it is the ordered selection bounds
	 * clamped at 0, so a selection of 7 to 3 gives min 3 and max 7. Returns true for the four
	 * handled ids even when nothing was pasted.
	 */
	boolean customMenu(int id) {
		if(mContext == null)
			return false;

		int selStart, selEnd;
		int min = 0;
		int max = getText().length();
		if (isFocused()) {
			final int selStart0 = getSelectionStart();
			final int selEnd0 = getSelectionEnd();
			min = Math.max(0, Math.min(selStart0, selEnd0));
			max = Math.max(0, Math.max(selStart0, selEnd0));
		}
		selStart = min;
		selEnd = max;

		switch (id) {
			case ID_SELECT_ALL:
				selectAllText();
				return true;

			case ID_PASTE: {
				PhClipboardManager clipboard = PhClipboardManager.getInstance(mContext);
				// This notification, sent before the paste, reports the primary clip's first item
				// text.
				if(B2BConfig.USE_Clipboard_Notification()) {
					B2BConfig.notifyClipboardStatus(false, 0, true, getClipText(clipboard.getPrimaryClip()));
				}
				// With the secure clipboard on for edit text, paste happens only when it reports
				// content, and the text pasted is whatever setBeforePaste returns for the
				// clipboard text or for null.
				if(B2BConfig.USE_SecureClipboardForEditText() && B2BConfig.USE_SecureClipboard()) {
					if(InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.hasContent()) {
						String strPasteData = null;
						if (citrix.android.text.ClipboardManager.getText(clipboard) != null) {
							strPasteData = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.setBeforePaste(citrix.android.text.ClipboardManager.getText(clipboard).toString());
							paste(min, max, ClipData.newPlainText(null, strPasteData));
						} else {
							strPasteData = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.setBeforePaste(null);
							paste(min, max, ClipData.newPlainText(null, strPasteData));
						}
					}
				} else {

					// Otherwise the system clip is pasted unchanged over the selection when it
					// holds text.
					if (citrix.android.text.ClipboardManager.hasText(clipboard)) {
						paste(selStart, selEnd, clipboard.getPrimaryClip());
					}
					// One company configuration also reports after the paste, with the third
					// argument false.
					if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.FASOO && B2BConfig.USE_Clipboard_Notification()) {
						B2BConfig.notifyClipboardStatus(false, 0, false, getClipText(clipboard.getPrimaryClip()));
					}
				}
				return true;
			}

			case ID_CUT: {
				PhClipboardManager clipboard = PhClipboardManager.getInstance(mContext);
				String strCutData = null;
				if(B2BConfig.USE_SecureClipboardForEditText() && B2BConfig.USE_SecureClipboard()) {
					// Cut and copy store the displayed selection text, passed through
					// setBeforeCopyCut when the secure clipboard is on; the notification reports
					// the text before that step.
					strCutData = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.setBeforeCopyCut(getTransformedText(min, max).toString());
					clipboard.setPrimaryClip(ClipData.newPlainText(null, strCutData));
				} else {
					clipboard.setPrimaryClip(ClipData.newPlainText(null, getTransformedText(min, max)));
				}

				if(B2BConfig.USE_Clipboard_Notification()) {
					B2BConfig.notifyClipboardStatus(true, 0, false, getTransformedText(min, max).toString());
				}

				// Deletion follows the clipboard write and the notification, which both read the
				// range; an empty range removes nothing.
				deleteText_internal(min, max);
				return true;
			}

			case ID_COPY: {
				PhClipboardManager clipboard = PhClipboardManager.getInstance(mContext);
				String strCopyData = null;
				if(B2BConfig.USE_SecureClipboardForEditText() && B2BConfig.USE_SecureClipboard()) {
					strCopyData = InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.setBeforeCopyCut(getTransformedText(min, max).toString());
					clipboard.setPrimaryClip(ClipData.newPlainText(null, strCopyData));
				} else {
					clipboard.setPrimaryClip(ClipData.newPlainText(null, getTransformedText(min, max)));
				}
				if(B2BConfig.USE_Clipboard_Notification()) {
					B2BConfig.notifyClipboardStatus(true, 0, false, getTransformedText(min, max).toString());
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first item's raw text, or an empty string when the clip, item or text is
	 * missing; URIs and intents are not coerced.
	 */
	private String getClipText(ClipData clipData) {
		String pasteText = "";
		if (clipData != null && clipData.getItemCount() > 0) {
			ClipData.Item clip = clipData.getItemAt(0);
			if(clip != null) {
				CharSequence clipText = clip.getText();
				if (clipText != null) {
					pasteText = clipText.toString();
				}
			}
		}
		return pasteText;
	}

	/**
	 * Any caller's options get the extra flag bit while voice input is disabled by config.
	 */
	@Override
	public void setImeOptions(int imeOptions) {
		if(B2BConfig.USE_DisableGoogleVoice()) {
			imeOptions = imeOptions | 0x1000000;
		}
		super.setImeOptions(imeOptions);
	}

	@Override
	public void setPrivateImeOptions(String type) {
		if(B2BConfig.USE_DisableGoogleVoice()) {
			type = IME_OPTION_NO_MICROPHONE;
		}
		super.setPrivateImeOptions(type);
	}
}
