package com.privenex.office.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers of the document views, and a hex dump of text for the logs.
 */
public class EvUtil {

	/** Kept once looked up; setInputMethodManager(null) lets it go when the screen closes. */
	private static InputMethodManager sInputMethodManager = null;

	public static InputMethodManager getInputMethodManager(Context context) {
		if (sInputMethodManager == null && context != null)
			sInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		return sInputMethodManager;
	}

	public static void setInputMethodManager(InputMethodManager imm) {
		sInputMethodManager = imm;
	}

	public static void hideIme(Context context, IBinder windowToken) {
		InputMethodManager imm = getInputMethodManager(context);
		if (imm != null && windowToken != null)
			imm.hideSoftInputFromWindow(windowToken, 0);
	}

	public static void showIme(View view) {
		showIme(view, null);
	}

	/** Gives the focus to view (or to the document view when it is null) and shows the keyboard. */
	public static void showIme(View view, View screenView) {
		View target = view != null ? view : screenView;
		if (target == null)
			return;
		target.requestFocus();
		InputMethodManager imm = getInputMethodManager(target.getContext());
		if (imm != null)
			imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * True when the keyboard covers part of the window: the visible frame is lower than the view
	 * height by more than a quarter of the screen.
	 */
	public static boolean isActiveKeyboard(Activity activity, int viewHeight) {
		if (activity == null)
			return false;
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
		return screenHeight - rect.bottom > screenHeight / 4;
	}

	/** The index of the character under the touch in the edit text. */
	public static int getTextIndex(EditText editText, MotionEvent event, Context context) {
		Layout layout = editText.getLayout();
		if (layout == null)
			return editText.getText().length();
		float x = event.getX() - editText.getTotalPaddingLeft() + editText.getScrollX();
		float y = event.getY() - editText.getTotalPaddingTop() + editText.getScrollY();
		int line = layout.getLineForVertical((int) y);
		int offset = layout.getOffsetForHorizontal(line, x);
		return Math.max(0, Math.min(offset, editText.getText().length()));
	}

	/** Each character as four hex digits, separated by spaces. */
	public static String stringToHexa(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(String.format("%04x", (int) text.charAt(i)));
		}
		return sb.toString();
	}
}
