/*
 * Wraps a horizontally scrolling wheel of text entries with a left and a right step button,
 * inflating its own layout and finding the wheel inside it. Each index change the wheel reports
 * goes first to the onIndexChanged hook and then to every registered ValueChangeListener. The
 * buttons step the wheel one entry, and their meaning is swapped in right-to-left layouts.
 * addValue keeps a numeric list in ascending order and drops duplicates, while addEntries appends
 * strings unsorted.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valroro.iphone.HorizScrollView;
import com.valroro.o2.api.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

public class HorizWheelPicker extends LinearLayout {

	public interface ValueChangeListener {
		public void onValueChanged(int value);
	}

	HorizWheelView wheel;
	/**
	 * Listeners are called in registration order and receive the wheel index, not a parsed value.
	 */
	private ArrayList<ValueChangeListener> listeners = new ArrayList<>();
	/**
	 * Read once at construction; before API 17 the layout direction cannot be queried, so the
	 * picker stays left-to-right.
	 */
	private boolean rightToLeft = false;
	
	public HorizWheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
			rightToLeft = android.view.View.LAYOUT_DIRECTION_RTL == HorizWheelPicker.this.getResources()
					.getConfiguration().getLayoutDirection();

		LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context,
				Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.o2__picker_wheel, this);
		wheel = (HorizWheelView) citrix.android.view.View.findViewById(root, R.id.o2__picker_wheel);
		final HorizWheelPicker picker = this;
		// The hook runs before the external listeners, so a subclass can update its own state
		// before they see the new index.
		wheel.addListener(new AbstractWheelView.OnScrollPositionListener() {

			@Override
			public void onValueChanged(int value) {
				picker.onIndexChanged(value);
				picker.notifyListeners(value);
			}
		});

		Button leftButton = (Button) citrix.android.view.View.findViewById(root, R.id.o2__picker_left_button);
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In RTL layouts entries read right to left, so the left button moves to the next
				// entry; e.g. in LTR the left button goes from index 3 to 2, in RTL from 3 to 4,
				// clamped by the wheel at the last entry.
				if (rightToLeft)
					scrollNext();
				else
					scrollPrevious();
			}
		});
		Button rightButton = (Button) citrix.android.view.View.findViewById(root, R.id.o2__picker_right_button);
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rightToLeft)
					scrollPrevious();
				else
					scrollNext();
			}
		});

	}

	private void scrollNext() {
		wheel.selectNext();
	}

	private void scrollPrevious() {
		wheel.selectPrevious();
	}

	private void notifyListeners(int position) {
		for (ValueChangeListener listener : listeners) {
			listener.onValueChanged(position);
		}
	}

	public void clear() {
		wheel.clearEntries();
	}

	void onIndexChanged(int index) {
		// subclass override
	}

	void selectIndex(int index, boolean doAnimation) {
		wheel.scrollToIndex(index, doAnimation);
	}

	public synchronized void addListener(ValueChangeListener listener) {
		listeners.add(listener);
	}

	/**
	 * Inserts value into a list kept in ascending numeric order by comparing parsed floats: with
	 * entries 1, 5, 10, adding "7" walks past 1 and 5 and inserts at index 2 before 10; adding "5"
	 * meets an equal entry and returns unchanged; a value above all entries is appended. An
	 * unparseable value counts as 0, so it lands before the first positive entry. The original
	 * text is stored, not a reformatted number.
	 */
	public void addValue(String value, DecimalFormat format) {
		int numValues = wheel.getCount();

		float newValue;
		try {
			newValue = format.parse(value).floatValue();
		} catch (ParseException e) {
			e.printStackTrace();
			newValue = 0;
		}

		for (int i = 0; i < numValues; i++) {
            // Existing entries are read with Float.parseFloat first. An entry written in a locale
            // format, such as a comma decimal, is read with the given format, or treated as 0.
            float existingValue;
            try {
                existingValue = Float.parseFloat(wheel.getEntry(i));
            } catch (NumberFormatException nfe) {
                try {
                    existingValue = format.parse(wheel.getEntry(i)).floatValue();
                } catch (ParseException e) {
                    existingValue = 0;
                }
            }

			// Exact float equality decides duplicates, so "5" and "5.0" count as the same entry.
			if (newValue == existingValue) {
				return;
			}

			if (newValue < existingValue) {
				wheel.insertEntry(i, value);
				return;
			}
		}
		wheel.addEntry(value);
	}

	void selectEntry(String selectedEntry, boolean doAnimation) {
		wheel.selectEntry(selectedEntry, doAnimation);
	}

	/**
	 * Appends in array order with no sorting or duplicate check.
	 */
	public void addEntries(String[] entries) {
		for (String entry : entries) {
            wheel.addEntry(entry);
		}
	}

	public String getEntry(int index) {
        return wheel.getEntry(index);
	}

    /**
     * Looks the wheel up again after inflation so the field refers to the view in the finished
     * hierarchy.
     */
    @Override
    protected void onFinishInflate() {
        HorizScrollView scrollView = (HorizScrollView) findViewById(R.id.o2__picker_wheel_container);
        wheel = (HorizWheelView) findViewById(R.id.o2__picker_wheel);

        new ShapeDrawable.ShaderFactory() {

            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(0, 0, scrollView.getWidth(), 0, new int[] {
                        Color.argb(70, 0, 0, 0),
                        Color.argb(30, 0, 0 ,0),
                        Color.argb(10, 0, 0 ,0),
                        Color.argb(0, 0, 0 ,0),
                        Color.argb(10, 0, 0 ,0),
                        Color.argb(30, 0, 0 ,0),
                        Color.argb(70, 0, 0 ,0)
                }, new float[] {
                        0, 0.1f, 0.35f, 0.5f, 0.65f, 0.9f, 1f
                }, Shader.TileMode.REPEAT);
            }
        };

        super.onFinishInflate();
    }

    public void setBold(boolean bold) {
		((HorizWheelView) findViewById(R.id.o2__picker_wheel)).setBold(bold);
	}

	/**
	 * The suffix is added after a space when entries are drawn and measured; the stored entries
	 * stay unchanged.
	 */
	public void setSuffix(String suffix) {
		wheel.setSuffix(suffix);
	}
}
