package com.privenex.office.docview.input;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.privenex.base.CMLog;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.BaseAPI;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.docview.gesture.EvBaseGestureProc;
import com.privenex.office.docview.gesture.IGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.IUserCustomValue;
import com.privenex.sdk.InterfaceManager;

public class InputIMEProc implements APIDef.PDF_SMOOTH_DEBUG, OnInputListener, E.EV_DOCTYPE, E.EV_GUI_EVENT,
		E.EV_STATUS {

	private View mBaseView;
	private final String LOG_CAT = "InputIMEProc";
	protected EvChangeWatcher mChangeWatcher;
	private EvBaseGestureProc mGestureProc = null;
	private EvInterface mEvInterface = null;
	protected Editable mEditable = null;
	protected EvInputConnection mIc = null;
	protected KeyListener mInput = null;
	protected boolean mbComposing = true;
	protected boolean mbEditableClear = false;
	public boolean mbKeyProc = false;

	protected boolean mbForceClear = false;
	protected boolean mbRemoveBColor;
	protected int mRemoveBColorS;
	protected int mRemoveBColorE;
	protected boolean mbDeletedFirstPos;
	private static final boolean DEBUG_EXTRACT = true;

	private InputMethodState mInputMethodState;

	class InputMethodState {
		int mBatchEditNesting;
	}

	private InputOnKeyProc mInputOnKeyProc = null;

	/**
	 * InputIMEProc constructor.
	 * @param baseView : Base View, not null
	 */
	public InputIMEProc(View baseView) {

		mBaseView	= baseView;

		if (mEditable == null) {
			mEditable = Editable.Factory.getInstance().newEditable("");
			Selection.setSelection(mEditable, 0);
		}

		mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);

		setChangeWatcher();		
	}

	/**
	 * Set Change Watcher
	 */
	public void setChangeWatcher() {
		
		int	len = mEditable.length();
		
		if (mEditable instanceof Spannable) {
			Spannable s = (Spannable) mEditable;
			EvChangeWatcher[]	o = s.getSpans(0, s.length(), EvChangeWatcher.class);
			for (int i = 0; i < o.length; i++) {
				s.removeSpan(o[i]);
			}

			if (mChangeWatcher == null) {
				mChangeWatcher =  new EvChangeWatcher();
			}

			s.setSpan (
				mChangeWatcher,
				0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE |
				(100 << Spanned.SPAN_PRIORITY_SHIFT));

			if (mInput != null) {
				s.setSpan(mInput, 0, len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}
	}

	/**
	 * Getter to KeyListener
	 * @return KeyListener
	 */
	public final KeyListener getKeyListener() {
		return mInput;
	}

	/**
	 * Handle Smart Key Down.
	 * @param keyCode key code
	 * @param event The key event.
	 * @return whether the key was handled
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		setKeyProc(true);
		setForceClear(false);

		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			switch (keyCode) {

				// Vertical and Enter..
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_ENTER:
					setForceClear(true);
					break;

				// Delete..
				case KeyEvent.KEYCODE_DEL:
					if (Selection.getSelectionEnd(getEditableText()) <= 0
							|| getEditableText().length() <= 0) {
						if (mGestureProc != null && mInputOnKeyProc != null) {
							return mInputOnKeyProc.onKeyDown(keyCode, event);
						} else {
							if (mGestureProc instanceof EvBaseGestureProc) {
								return mGestureProc.onKeyDown(keyCode, event);
							}
						}
						return true;
					}
					if (mInput != null) {
						CMLog.v(LOG_CAT, "mInput.onKeyDown1");
						if (mInput.onKeyDown(mBaseView, getEditableText(), keyCode, event)) {
							CMLog.v(LOG_CAT, "mInput.onKeyDown2");
							if (mInputOnKeyProc != null) {
								mInputOnKeyProc.updateCaretPos(true, true);
							}
							return true;
						}
					}
					return true;
			}
		}

		if (mInput != null) {
			CMLog.e(LOG_CAT, "mInput.onKeyDown4");
			if (mInput.onKeyDown(mBaseView, getEditableText(), keyCode, event)) {
				CMLog.e(LOG_CAT, "mInput.onKeyDown5");
				if (mGestureProc != null) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_ALT_LEFT:
						case KeyEvent.KEYCODE_SHIFT_LEFT:
							if (mInputOnKeyProc != null) {
								return mInputOnKeyProc.onKeyDown(keyCode, event);
							} else {
								if (mGestureProc instanceof EvBaseGestureProc) {
									return mGestureProc.onKeyDown(keyCode, event);
								}
								break;
							}
						case KeyEvent.KEYCODE_ENTER:
							if (BaseAPI.getInstance().getDocType() == 2) {
								if (mInputOnKeyProc != null) {
									return mInputOnKeyProc.onKeyDown(keyCode, event);
								} else {
									if (mGestureProc instanceof EvBaseGestureProc) {
										return mGestureProc.onKeyDown(keyCode, event);
									}
									break;
								}
							}
					}
				}
				return true;
			}
		}

		if (mGestureProc != null) {
			if (mInputOnKeyProc != null) {
				return mInputOnKeyProc.onKeyDown(keyCode, event);
			} else {
				if (mGestureProc instanceof EvBaseGestureProc) {
					return mGestureProc.onKeyDown(keyCode, event);
				}
			}
		}

		return true;
	}

	/**
	 * Handle Smart Key Up.
	 * @param keyCode key code
	 * @param event The key event.
	 * @return whether the key was handled
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				if (getEditableText().length() <= 0) {
					if (mInputOnKeyProc != null) {
						mInputOnKeyProc.onKeyUp(keyCode, event);
					}
					return true;
				} else {
					if (mInput != null) {
						CMLog.e(LOG_CAT, "mInput.onKeyUp1");
						if (mInput.onKeyUp(mBaseView, getEditableText(), keyCode, event)) {
							CMLog.e(LOG_CAT, "mInput.onKeyUp2");
							return true;
						}
					}
				}
				return true;
			}
		}

		if (mInput != null) {
			CMLog.v(LOG_CAT, "mInput.onKeyUp3");
			if (mInput.onKeyUp(mBaseView, getEditableText(), keyCode, event)) {
				CMLog.v(LOG_CAT, "mInput.onKeyUp4");
				if (mGestureProc != null) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_ALT_LEFT:
						case KeyEvent.KEYCODE_SHIFT_LEFT:
							if(mInputOnKeyProc != null) {
								mInputOnKeyProc.onKeyUp(keyCode, event);
							}
					}
				}
				return true;
			}
		}

		if (isForceClear()) {
			clearEditable();
		}

		setKeyProc(false);
		setForceClear(false);

		if(mInputOnKeyProc != null) {
			if (mInputOnKeyProc.onKeyUp(keyCode, event)) {
				return true;
			}
		}

		return true;
	}

	/**
	 * createInputConnection
	 * @param outAttrs : EditorInfo
	 * @return InputConnection
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

		if (mIc == null) {
			mIc = new EvInputConnection(mBaseView, this);
		}

		if (mInputMethodState == null) {
			mInputMethodState = new InputMethodState();
		}

		outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_FLAG_NO_EXTRACT_UI
				| EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NONE;

		if (B2BConfig.USE_DisableGoogleVoice()) {
			outAttrs.imeOptions |= 0x1000000;
			outAttrs.privateImeOptions = "nm";
		} else {
			outAttrs.privateImeOptions = null;
		}

		// InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS는 키보드에서 제안된 후보 단어를 보여주지 않게 한다 (단어유사 체크 기능을 막음)
		outAttrs.inputType = (InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		if (B2BConfig.USE_KeyInputTypeInEditText()) {

			final IUserCustomValue iEditTextCustomValue = InterfaceManager.getInstance().getSdkInterface().mIUserCustomValue;
			final int inputType = (Integer) iEditTextCustomValue.onGetCustomValue(IUserCustomValue.VALUE_TYPE.TEXTEDIT_INPUTTYPE);
			outAttrs.inputType |= inputType;
		}

		outAttrs.initialSelStart = Selection.getSelectionStart(mEditable);
		outAttrs.initialSelEnd = Selection.getSelectionEnd(mEditable);

		return mIc;
	}

	/**
	 * @return InputConnection
	 */
	public InputConnection getInputConnection() {
		return mIc;
	}

	/**
	 * Force Update Caret Pos
	 */
	public void updateCaretPos() {

		ensureEndedBatchEdit();

		if (mInputOnKeyProc != null) {
			mInputOnKeyProc.updateCaretPos(true, true);
		}
	}

	/**
	 * beginBatchEdit
	 * @return true
	 */
	public boolean beginBatchEdit() {
		if (mInputMethodState != null) {
			mInputMethodState.mBatchEditNesting++;
			CMLog.v(LOG_CAT, "beginBatchEdit " + mInputMethodState.mBatchEditNesting);
		}
		return true;
	}

	/**
	 * endBatchEdit
	 * @return true
	 */
	public boolean endBatchEdit() {
		if (mInputMethodState != null) {
			mInputMethodState.mBatchEditNesting--;
			CMLog.v(LOG_CAT, "endBatchEdit " + mInputMethodState.mBatchEditNesting);

		}

		if (mInputOnKeyProc != null) {
			mInputOnKeyProc.updateCaretPos(false, false);
		}
		return true;
	}

	/**
	 * finish Composing Text
	 * @return result of the gesture proc, false if there is none
	 */
	public boolean finishComposingText() {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "finishComposingText");

		EvBaseGestureProc gestureProc = mGestureProc;

		if (gestureProc != null) {
			return gestureProc.finishComposingText();
		}
		return false;
	}

	/**
	 * setComposingText
	 * @param composingText
	 * @param newCursorPosition
	 */
	public void setComposingText(CharSequence composingText, int newCursorPosition) {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "setComposingText : " + composingText + 
				" nlen : " + newCursorPosition);
		setKeyProc(false);
		setForceClear(false);

	}

	/**
	 * commitText
	 * @param text
	 * @param nlen
	 */
	public void commitText(CharSequence text, int nlen) {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "commitText : " + text + " nlen : " + nlen);
		setKeyProc(false);
		setForceClear(false);
	}

	/**
	 * getter to key Proc
	 * @return Key Proc
	 */
	public boolean isKeyProc() {
		return mbKeyProc;
	}

	/**
	 * getter to force Clear
	 * @return Force Clear
	 */
	public boolean isForceClear() {
		return mbForceClear;
	}

	/**
	 * getter to composing
	 * @return Composing
	 */
	public boolean isComposing() {
		return mbComposing;
	}

	/**
	 * getter to Editable Clear
	 * @return Editable Clear
	 */
	public boolean isEditableClear() {
		return mbEditableClear;
	}

	/**
	 * getter to Editable Text
	 * @return Editable Text
	 */
	public Editable getEditableText() {
		return mEditable;
	}

	public void setPrevText(CharSequence str) {
		CMLog.v(LOG_CAT, "setPrevText : " + str);
		if(mGestureProc != null)
			mGestureProc.setPrevText(str);

	}

	/**
	 * setEditableText
	 * @param str
	 */
	public void setEditableText(CharSequence str) {
		CMLog.v(LOG_CAT, "setEditableText : " + str);

		setEditableClear(true);

		mEditable.replace(0, mEditable.length(), str);

		setEditableClear(false);
	}

	public CharSequence getBNormalizeString(CharSequence str2) {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "getBNormalizeString str : " + EvUtil.stringToHexa(str2.toString()));

		String tstr = str2.toString();
		String tstr2 = "";
		int t = tstr.length();
		boolean found = false;

		if (t == 0) {
			return tstr2;
		}

		for (int i = t - 1; i >= 0; i--) {
			if (tstr.codePointAt(i) == 0x09) {
				if (i == t - 1) {
					tstr2 = "";
				} else {
					tstr2 = tstr.substring(i + 1);
				}
				found = true;
				CMLog.v(LOG_CAT, "getBNormalizeString t: " + (t - 1) + ""
						+ " tstr2: " + EvUtil.stringToHexa(tstr2));
				break;
			}
		}

		if (found == false) {
			tstr2 = tstr;
		}

		return tstr2;
	}

	public CharSequence getANormalizeString(CharSequence str2) {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "getANormalizeString str : " + EvUtil.stringToHexa(str2.toString()));

		String tstr = str2.toString();
		String tstr2 = "";
		boolean found = false;
		int t;

		t = tstr.length();

		if (t == 0) {
			return tstr2;
		}

		for (int i = 0; i <= t - 1; i++) {
			if (tstr.codePointAt(i) == '\u0009') {
				if (i == t - 1) {
					tstr2 = "";
				} else if (i > 0) {
					if (tstr.codePointAt(i - 1) == '.' && i > 1) {
						tstr2 = tstr.substring(0, i - 2);
					} else {
						tstr2 = tstr.substring(0, i - 1);
					}
				} else {
					tstr2 = tstr;
				}
				found = true;
				CMLog.v(LOG_CAT, "getANormalizeString t: " + (t - 1) + ""
						+ " tstr2: " + EvUtil.stringToHexa(tstr2));
				break;
			}
		}

		if (found == false) {
			tstr2 = tstr;
		}
		
		// drop a trailing line feed
		if ( tstr2.length() > 0 && tstr2.codePointAt(tstr2.length() - 1) == 0x0a) {
			tstr2 = tstr2.substring(0, tstr2.length() - 1);
		}

		return tstr2;
	}

	/**
	 * setForce key Proc
	 * @param bKeyProc
	 */
	public void setKeyProc(boolean bKeyProc) {
		CMLog.v(LOG_CAT, "setKeyProc : " + bKeyProc);
		mbKeyProc = bKeyProc;
	}

	/**
	 * setForce Clear
	 * @param bForceClear
	 */
	public void setForceClear(boolean bForceClear) {
		CMLog.v(LOG_CAT, "setForceClear : " + bForceClear);
		mbForceClear = bForceClear;
	}

	/**
	 * setComposing
	 * @param bComposing
	 */
	public void setComposing(boolean bComposing) {
		CMLog.v(LOG_CAT, "setComposing : " + bComposing);
		mbComposing = bComposing;
	}

	/**
	 * getBatchEditNesting
	 * @return Nest Count
	 */
	public int getBatchEditNesting() {
		if (mInputMethodState != null) {
			return mInputMethodState.mBatchEditNesting;
		} else {
			return 0;
		}
	}

	/**
	 * ensureEndedBatchEdit
	 */
	public void ensureEndedBatchEdit() {
		if (mInputMethodState != null) {
			mInputMethodState.mBatchEditNesting = 0;
		}
	}

	public void setEditableClear(boolean bEditableClear) {
		CMLog.v(LOG_CAT, "setEditableClear : " + bEditableClear);
		mbEditableClear = bEditableClear;
	}

	/**
	 * InitEditable
	 */
	public void initEditable() {

		if (mEvInterface == null) {
			mEvInterface = EvInterface.getInterface();
		}

		String bstr = null;
		String astr = null;

		bstr = mEvInterface.IGetCaretBeforeString(getInitBufferSize());
		astr = mEvInterface.IGetCaretAfterString(getInitBufferSize());

		String str = "";
		String str2 = "";

		if (bstr != null && bstr.length() > 0) {
			CMLog.v(LOG_CAT, "before= " + bstr);
			str2 = getBNormalizeString(bstr).toString();
			CMLog.v(LOG_CAT, "before= " + str2);
			bstr = str2;
			str += str2;
		}

		if (astr != null && astr.length() > 0) {
			CMLog.v(LOG_CAT, "after= " + astr);
			str2 = getANormalizeString(astr).toString();
			CMLog.v(LOG_CAT, "after= " + str2);
			astr = str2;
			str += str2;
		}

		setEditableClear(true);

		if (str.length() > 0 
				&& bstr != null 
				&& bstr.length() > 0) {

			mEditable.replace(0, mEditable.length(), str);

			int t = bstr.length();
			int ss_status = -1;

			EV.BWP_OP_INFO bwpOpInfo = EvInterface.getInterface().IGetBWPOpInfo_Editor();
			if((bwpOpInfo.nStatusOP & 0x4000000) == 0x4000000) {
				ss_status = 0x4000000;
			} else if((bwpOpInfo.nStatusOP & 0x8000000) == 0x8000000) {
				ss_status = 0x8000000;
			}

			if (ss_status == 0x4000000 
					|| ss_status == 0x8000000) {
				Selection.setSelection(mEditable, bstr == null ? 0 : t);							
			} else {
				try {
					String markingText = EditAPI.getInstance().getMarkingText();
					if(markingText != null) {
						if(markingText.length() > 0) {
							int cs = t - markingText.length();
							int ce = t;
							if(cs < 0) cs = 0;
							Selection.setSelection(mEditable, cs, ce);
						} else {
							Selection.setSelection(mEditable, t);
						}
					} else {
						Selection.setSelection(mEditable, t);
					}
				} catch (IndexOutOfBoundsException ioob) {
					mEditable.clear(); 
					Selection.setSelection(mEditable, 0);
				}
			}
		} else {
			mEditable.clear();
			Selection.setSelection(mEditable, 0);
		}

		if(mGestureProc != null)
			mGestureProc.onUpdateSelection(Selection.getSelectionEnd(mEditable));

		setEditableClear(false);
	}

	/**
	 * clearEditable
	 */
	public void clearEditable() {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "clearEditable");

		if (mEvInterface == null) {
			mEvInterface = EvInterface.getInterface();
		}
		String result = mEvInterface.IGetCaretBeforeString(2);

		setEditableClear(true);

		TextKeyListener.clear(mEditable);

		if (result == null 
				|| result.length() <= 0) {
			mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
		} else {
			if (result.charAt(result.length() - 1) == '\n') {
				mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.SENTENCES);
			} else {
				mInput = TextKeyListener.getInstance(false, TextKeyListener.Capitalize.NONE);
			}
		}
		setChangeWatcher();

		initEditable();
		
		CMLog.v(LOG_CAT, "clearEditalbe selection= " + Selection.getSelectionEnd(mEditable)
						+ " content= " + mEditable
						+ " hexa= " + EvUtil.stringToHexa(mEditable.toString()));

	}

	/**
	 * checkComposing
	 * @return true or false
	 */
	public boolean checkComposing() {
		Editable content = getEditableText();
		int composingEnd = EvInputConnection.getComposingSpanEnd(content);
		if (composingEnd > -1) {
			return true;
		}
		return false;
	}

	/**
	 * setter to Disable Text Input
	 * @param disable text input
	 */
	public void setDisableTextInput(boolean disable) {
		if (mIc != null) {
			mIc.setDisableTextInput(disable);
		}
	}

	/**
	 * getter to Disable Text Input
	 * @return disable text input
	 */
	public boolean getDisableTextInput() {
		if (mIc != null) {
			return mIc.getDisableTextInput();
		}
		return false;
	}

	/**
	 * setter to Gesture Proc
	 * @param gestureProc : EvBaseGestureProc
	 */
	public void setGestureProc(EvBaseGestureProc gestureProc) {

		mGestureProc = gestureProc;
		mInputOnKeyProc = ((IInputProc)mBaseView).getInputOnKeyProc();
	}
	
	
	private class EvChangeWatcher implements SpanWatcher, TextWatcher {

		public EvChangeWatcher() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (mEvInterface == null) {
				mEvInterface = EvInterface.getInterface();
			}

			int e = Selection.getSelectionEnd(s);
			int t;

			if (mbRemoveBColor == true) {
				mbRemoveBColor = false;
				t = mRemoveBColorE - 1;
				if (e > 0 || t > 0) {
					t = -1;
				}

				if (e == 0 && t == 0 && count > after) {
					mbDeletedFirstPos = true;
				}

				mEvInterface.ISetCompBackColor(mRemoveBColorS, mRemoveBColorE, 0, 0, -1, -1, 0, 0, t);
			} else {
				if (e > 0 && mbDeletedFirstPos == true) {
					mbDeletedFirstPos = false;
					mEvInterface.ISetCompBackColor(0, 0, 0, 0, -1, -1, 0, 0, -1);
				} else {

					if (mbDeletedFirstPos == false) {
						if (e == 0 && start == 0 && count == 1 && after == 1) {
							mEvInterface.ISetCompBackColor(0, 0, 0, 0, -1, -1, 0, 0, 0);
						} else if (e == 1 && start == 0 && count == 1 && after == 1) {
							mEvInterface.ISetCompBackColor(0, 0, 0, 0, -1, -1, 0, 0, -1);
						}
					}
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence s, 
								  int start, 
								  int before, 
								  int after) {
			
			CMLog.i(LOG_CAT, "=============================================");

			if (mGestureProc != null) {
				if (mGestureProc.getPopupMenuWindow() != null) {
					if (mGestureProc.getPopupMenuWindow().isShowing()) {
						mGestureProc.getPopupMenuWindow().dismissAll();
					}
				}
			}
			
			CMLog.e(LOG_CAT, "onTextChanged start=" + start
								+ " before=" + before
								+ " after=" + after
								+ ": "
								+ EvUtil.stringToHexa(s.toString()));

			if (s instanceof Spannable) {

				Spannable s_trans = (Spannable) s;
				int nSpan = 0;
				int st = 0;
				int en = 0;
				int e;
				int t;
				int u;
				
				BackgroundColorSpan[] spans = s_trans.getSpans(0, s_trans.length(), BackgroundColorSpan.class);
				
				nSpan = spans.length;

				int[] spanS = new int[nSpan];
				int[] spanE = new int[nSpan];
				int[] spanB = new int[nSpan];
				
				for (int i = 0; i < nSpan; i++) {
					spanS[i] = s_trans.getSpanStart(spans[i]);
					spanE[i] = s_trans.getSpanEnd(spans[i]);					
					spanB[i] = spans[i].getBackgroundColor();		
					CMLog.v(LOG_CAT, "add bspan start=" + spanS[i]
									+ " end=" + spanE[i]
									+ " color=" + spans[i].getBackgroundColor());
				}

				e = Selection.getSelectionEnd(s_trans);

				if (mEvInterface == null) {
					mEvInterface = EvInterface.getInterface();
				}

				if (nSpan == 2) {
					st = spanS[0];
					en = spanE[0];
					t = spanS[1];
					u = spanE[1];
					
					mEvInterface.ISetCompBackColor(st - start,
												   en - start,
												   t  - start,
												   u  - start,
												   convertRGB(spanB[0]),
												   convertRGB(spanB[1]),
												   1,
												   0,
												   e);
				} else if (nSpan == 1) {
					st = spanS[0];
					en = spanE[0];

					mEvInterface.ISetCompBackColor(st,
												   en,
												   0,
												   0,
												   convertRGB(spanB[0]),
												   convertRGB(-1),
												   1,
												   0,
												   e);
				} 
				
			}

			setComposing(checkComposing());

			if (isEditableClear() == false) {

				if (mGestureProc != null) {
					((IGestureProc)mBaseView).getGestureProc().onTextChanged(mbComposing, s, start, before, after);
				}

				if (isComposing() == false 
						|| (isKeyProc() == true && isForceClear() == true)) {

					int len = getEditableText().length();

					if (len == 0 
							|| len > 500) {
						CMLog.v(LOG_CAT, "mEditable clear");
						clearEditable();
					}
				}
			} else {
				CMLog.v(LOG_CAT, "mEditable clear reset");
				setEditableClear(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void onSpanChanged(Spannable s, Object what, int ostart,
				int oend, int nstart, int nend) {

			CMLog.v(LOG_CAT, "onSpanChanged s=" + ostart
							+ " e=" + oend
							+ " st=" + nstart
							+ " en=" + nend
							+ " what=" + what
							+ ": " + s);
		}

		@Override
		public void onSpanAdded(Spannable s, Object what, int start, int end) {

			CMLog.v(LOG_CAT, "onSpanAdded s=" + start
							+ " e=" + end
							+ " what=" + what
							+ ": " + s);
		}

		@Override
		public void onSpanRemoved(Spannable s, Object what, int start, int end) {

			CMLog.v(LOG_CAT, "onSpanRemoved s=" + start
							+ " e=" + end
							+ " what=" + what
							+ ": " + s);

			if (what instanceof BackgroundColorSpan) {
				CMLog.e(LOG_CAT, "remove bspan start=" + start
								+ " end=" + end
								+ " color=" + ((BackgroundColorSpan) what).getBackgroundColor());
				mbRemoveBColor = true;
				mRemoveBColorS = start;
				mRemoveBColorE = end;
			}
		}
	}

	// swaps the lowest and the third byte
	private int convertRGB(int rgb) {

        int R = (rgb & 0xFF);
        int G = (rgb & 0xFF00);
        int B = (rgb & 0xFF0000);

        rgb = (( R << 16 ) | ( G ) | ( B >> 16 ));

        return rgb;
	}

	public int getInitBufferSize() {
		return 100;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	public boolean onTextContextMenuItem(int id) {
		return false;
	}

}
