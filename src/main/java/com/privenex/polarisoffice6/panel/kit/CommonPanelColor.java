/*
 * Builds a horizontal strip of colour swatches followed by a "+" button. A swatch click goes
 * through setColor, which records the previous colour, marks each swatch whose tag matches as
 * selected and, when asked, sends a Message (what = type, arg1 = colour) to the change callback.
 * The "+" button starts the colour picker through the listener, else the fragment, else the
 * hosting activity. The recent colours are read again from the cache file every time
 * updateRecentColor rebuilds the strip.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.polarisoffice6.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Colour panel of the edit panels: one row of swatches (the default palette, then the recent
 * colours that EditPanelMain.saveRecentColor stores in the cache folder) and a button that opens the
 * colour picker screen. A pick sets the colour and tells the handler given to setOnChangeColorHandler.
 */
public class CommonPanelColor extends LinearLayout implements View.OnClickListener {

	public interface OnStartRecenctColorPickerListener {
		void onStartRecentColorPicker(Intent intent, int requestCode);
	}

	/** Request code the fragments match in onActivityResult for the colour picker. */
	private static final int REQUEST_COLOR_PICKER = 21;
	/**
	 * Upper bound on the recent colours taken from the file; anything after the eighth colour is
	 * ignored.
	 */
	private static final int RECENT_COLOR_COUNT = 8;

	/**
	 * Goes out as Message.what and as the picker's color_type extra, so a receiver can tell which
	 * colour this panel sets.
	 */
	private int mType;
	/**
	 * Current colour; each swatch's Integer tag is compared with it to decide which swatches show
	 * as selected.
	 */
	int mColor = Color.TRANSPARENT;
	private int mPrevColor = Color.TRANSPARENT;
	/**
	 * -1 means the picker intent gets no INTCMD extra.
	 */
	private int mOpenType = -1;
	private GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	private Fragment mFragment;
	private Handler.Callback mChangeColorCallback;
	private OnStartRecenctColorPickerListener mRecentColorPickerListener;
	private final LinearLayout mSwatches;
	private final Button mMoreButton;

	public CommonPanelColor(Context context) {
		this(context, null);
	}

	public CommonPanelColor(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mSwatches = new LinearLayout(context);
		mSwatches.setOrientation(HORIZONTAL);
		addView(mSwatches);
		mMoreButton = new Button(context);
		mMoreButton.setText("+");
		mMoreButton.setOnClickListener(this);
		addView(mMoreButton);
		// Runs inside the constructor, so the strip is filled before any setter is called; the
		// selection then reflects the initial transparent colour.
		updateRecentColor();
	}

	public void setType(int type) { mType = type; }

	public int getType() { return mType; }

	public void setStyleType(GUIStyleInfo.StyleType styleType) { mStyleType = styleType; }

	public void setFragment(Fragment fragment) { mFragment = fragment; }

	public void setOpenType(int openType) { mOpenType = openType; }

	public void setOnChangeColorHandler(Handler.Callback callback) { mChangeColorCallback = callback; }

	public void setOnStartRecenctColorPickerListener(OnStartRecenctColorPickerListener listener) {
		mRecentColorPickerListener = listener;
	}

	public int getColor() { return mColor; }

	public int getPrevColor() { return mPrevColor; }

	/** Shows color as chosen; notify tells the change handler as a user pick does. */
	public void setColor(int color, boolean notify) {
		// Saved before it is overwritten, so getPrevColor returns what was shown before this call;
		// two calls with the same colour leave both fields equal.
		mPrevColor = mColor;
		mColor = color;
		for (int i = 0; i < mSwatches.getChildCount(); i++) {
			View v = mSwatches.getChildAt(i);
			// Tags are the boxed Integers set in addSwatch and are compared by value after
			// unboxing, so a colour present in both the palette and the recents selects both
			// swatches.
			v.setSelected(color == (Integer) v.getTag());
		}
		// With notify false, only the display changes and the handler is not told.
		if (notify && mChangeColorCallback != null) {
			Message msg = Message.obtain();
			msg.what = mType;
			msg.arg1 = color;
			mChangeColorCallback.handleMessage(msg);
		}
	}

	public void clearSelection() {
		for (int i = 0; i < mSwatches.getChildCount(); i++)
			mSwatches.getChildAt(i).setSelected(false);
	}

	/** Rebuilds the swatches: the default palette, then the stored recent colours. */
	public void updateRecentColor() {
		// Clearing first keeps repeated calls from stacking duplicate swatches.
		mSwatches.removeAllViews();
		for (int c : getResources().getIntArray(R.array.edit_panel_color_list_default))
			addSwatch(c);
		for (int c : readRecentColors())
			addSwatch(c);
		// Newly made views start unselected, so the current colour's selection is applied again.
		for (int i = 0; i < mSwatches.getChildCount(); i++) {
			View v = mSwatches.getChildAt(i);
			v.setSelected(mColor == (Integer) v.getTag());
		}
	}

	public void onLocaleChanged() {
		mMoreButton.setText("+");
	}

	private void addSwatch(int color) {
		View v = new View(getContext());
		v.setBackgroundColor(color);
		v.setTag(color);
		v.setOnClickListener(this);
		// 32 dip converted to pixels; at a density of 2.0 each swatch is 64 px square.
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		mSwatches.addView(v, new LinearLayout.LayoutParams(size, size));
	}

	/** The colours EditPanelMain.saveRecentColor wrote: eight hex digits per colour. */
	private int[] readRecentColors() {
		File file = new File(getContext().getCacheDir(), "recent_color.dat");
		// With no file yet, only the default palette is shown.
		if (!file.exists())
			return new int[0];
		byte[] b = new byte[8];
		int[] colors = new int[RECENT_COLOR_COUNT];
		int n = 0;
		try (FileInputStream in = new FileInputStream(file)) {
			// Each colour takes exactly eight bytes and a short read ends the loop. parseLong is
			// needed because eight hex digits can exceed the int range; the cast keeps the low 32
			// bits, so 80FF0000 becomes the negative int with those same ARGB bits.
			while (n < RECENT_COLOR_COUNT && in.read(b) == 8)
				colors[n++] = (int) Long.parseLong(new String(b), 16);
		} catch (IOException | NumberFormatException e) {
			// what was read so far stays
		}
		// Trimmed to the count actually read, so when a parse error occurs partway through, the
		// colours before it are kept.
		int[] out = new int[n];
		System.arraycopy(colors, 0, out, 0, n);
		return out;
	}

	@Override
	public void onClick(View v) {
		// The "+" button and every swatch share this listener; any view other than the button is a
		// swatch whose tag holds its colour.
		if (v == mMoreButton) {
			startColorPicker();
			return;
		}
		setColor((Integer) v.getTag(), true);
	}

	private void startColorPicker() {
		Intent intent = new Intent();
		intent.setClassName(getContext(), "com.privenex.component.colorpicker.ColorPickerActivity");
		intent.putExtra("color_type", mType);
		intent.putExtra("color_value", mColor);
		intent.putExtra("style_type", mStyleType.getInt());
		if (mOpenType != -1)
			intent.putExtra("INTCMD", mOpenType);
		// The listener comes first, so the host can decide how the picker starts. Without a
		// listener the fragment receives the result, and only then an Activity context; when none
		// of these is available, nothing starts.
		if (mRecentColorPickerListener != null)
			mRecentColorPickerListener.onStartRecentColorPicker(intent, REQUEST_COLOR_PICKER);
		else if (mFragment != null)
			mFragment.startActivityForResult(intent, REQUEST_COLOR_PICKER);
		else if (getContext() instanceof Activity)
			((Activity) getContext()).startActivityForResult(intent, REQUEST_COLOR_PICKER);
	}
}
