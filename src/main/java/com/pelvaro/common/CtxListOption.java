/*
 * A preference-style row that shows a title, with the current choice as its summary. Tapping the
 * row opens a ChooserDialog over the parallel arrays entries (labels) and entryValues (values).
 * Entries and position come either from XML through applyAttributes or from code through
 * setEntries and setSelectedPosition. checkEntries requires both arrays to be set together, to
 * have equal length and to hold the position in range. A change of position notifies
 * positionListener, if one is set, and refreshes the summary. SavedState parcels the position and
 * both arrays, so the selection survives when the activity is recreated.
 */
package com.pelvaro.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.MailResources;
import com.pelvaro.mail.droid.cigna.R;

public class CtxListOption extends LinearLayout {

    /**
     * Called with the new index, and only when the position actually changes.
     */
    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }

    private TextView titleView;
    private TextView summaryView;
    private Context context;

    private CharSequence[] entries;
    private CharSequence[] entryValues;
    /**
     * Index into both arrays. It starts at 0 and setEntries resets it to 0.
     */
    private int selectedPosition = 0;

    private OnPositionSelectedListener positionListener;

    public CtxListOption(Context context) {
        super(context);
        init(context);
    }

    /**
     * init must run before applyAttributes, because the attribute setters write to titleView and
     * summaryView, which init creates.
     */
    public CtxListOption(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        applyAttributes(context, attrs);
    }

    public CtxListOption(final Context context, @Nullable AttributeSet attrs, int defAttrStyle) {
        super(context, attrs, defAttrStyle);
        init(context);
        applyAttributes(context, attrs);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * The size is in raw pixels, matching the pixel sizes read from the attributes.
     */
    public void setTitleTextSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSummaryTextSize(float size) {
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setSummaryTextColor(int color) {
        summaryView.setTextColor(color);
    }

    /**
     * Set in init and used as fallbacks when the matching XML attribute is missing. The title
     * falls back to black.
     */
    private int defaultTitleColor;
    private int defaultSummaryColor;
    private int defaultTextSize;

    private void init(Context context) {
        this.context = context;
        // The row is inflated without a parent and then added as the only child, so layout params
        // on the inflated root are not applied.
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
        View parentView = inflater.inflate(R.layout.ctx_list_option, null);
        addView(parentView);

        // Uses the platform ids title and summary, so the row layout must contain TextViews with
        // those ids.
        titleView = (TextView) citrix.android.view.View.findViewById(parentView, android.R.id.title);
        summaryView = (TextView) citrix.android.view.View.findViewById(parentView, android.R.id.summary);

        defaultTitleColor = ViewUtils.getColorCompat(context, android.R.color.black);

        defaultSummaryColor = ViewUtils.getColorCompat(context, R.color.actionable_text_selector_color);

        defaultTextSize = (int) citrix.android.content.Context.getResources(context).getDimension(R.dimen.ctx_list_option_text_size);

        // The click listener is on the inflated child rather than on this LinearLayout, and that
        // child fills the row.
        parentView.setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            showEntriesDialog();
        });
    }

    private void showEntriesDialog() {
        // The chooser reports a pick through setSelectedPosition, so a user choice updates the
        // summary and the listener exactly as a call from code does.
        ChooserDialog.SelectionListener onValueSelectedListener = this::setSelectedPosition;
        new ChooserDialog(context, entries, entryValues, selectedPosition,
                titleView.getText().toString(), onValueSelectedListener)
                .show();
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The indexes are positions in the ctxListOptions styleable array: 0 entries, 1
            // values, 2 selected position, 3 summary colour, 4 summary size, 5 title, 6 title
            // colour, 7 title size.
            TypedArray ta = citrix.android.content.Context.getTheme(context)
                    .obtainStyledAttributes(attrs, MailResources.StyleableResources.ctxListOptions, 0, 0);

            try {
                entries = ta.getTextArray(0);
                entryValues = ta.getTextArray(1);
                // setEntries resets the position to 0 and validates, which is why the attribute
                // position is applied afterwards. A position outside the entries makes
                // checkEntries throw IllegalArgumentException.
                setEntries(entries, entryValues);
                selectedPosition = ta.getInteger(2, 0);
                setSelectedPosition(selectedPosition);
                setTitleText(ta.getString(5));
                setTitleTextSize(ta.getDimensionPixelSize(7, defaultTextSize));
                setTitleTextColor(ta.getColor(6, defaultTitleColor));
                setSummaryTextSize(ta.getDimensionPixelSize(4, defaultTextSize));
                setSummaryTextColor(ta.getColor(3, defaultSummaryColor));
            } finally {
                // Recycled in finally, so the TypedArray is released even when validation throws.
                ta.recycle();
            }
        }
    }

    /**
     * The arrays are stored as given, without copying. The reset to 0 is a direct assignment, so
     * the listener is not told about it. The explicit checkEntries call is needed because
     * setSelectedPosition(0) skips validation when the position is already 0. For example, passing
     * three new entries while the position is 2 leaves position 0 and shows entries[0].
     */
    public void setEntries(CharSequence[] entries, CharSequence[] entryValues) {
        this.entries = entries;
        this.entryValues = entryValues;
        this.selectedPosition = 0;
        setSelectedPosition(selectedPosition);
        checkEntries();
    }

    public CharSequence[] getEntries() {
        return this.entries;
    }

    public CharSequence[] getEntryValues() {
        return this.entryValues;
    }

    /**
     * Only a changed value notifies the listener and revalidates. The listener runs before
     * checkEntries, so for example moving to 3 with three entries reports 3 and then throws. The
     * summary is refreshed on every call while entries is non-empty.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            if (positionListener != null) {
                positionListener.onPositionSelected(selectedPosition);
            }
            checkEntries();
        }
        if (entries != null && entries.length > 0) {
            summaryView.setText(entries[this.selectedPosition]);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // Nothing to check while neither array is set.
    private void checkEntries() {
        if (entries == null && entryValues == null)
            return;

        if (entries == null || entryValues == null)
            throw new IllegalArgumentException("Require both mEntries and mEntryValues attributes");

        if (entries.length != entryValues.length)
            throw new IllegalArgumentException("Length of mEntries and mEntryValues attributes should be same");

        // The position must index both arrays. With three entries, positions 0 to 2 are valid.
        if (selectedPosition < 0 || selectedPosition >= entries.length)
            throw new IllegalArgumentException("mSelectedPosition is outOfBound");
    }

    /**
     * Returns the first index whose value equals the string. It returns -1 when the value is null,
     * when no values are set, or when nothing matches.
     */
    public int indexOfValue(String value) {
        if (value != null && entryValues != null) {
            for (int i = 0; i < entryValues.length; i++) {
                if (value.equals(entryValues[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CharSequence getValue() {
        // Returns null instead of throwing when no values are set or the position is out of range.
        return entryValues == null || selectedPosition < 0 || selectedPosition >= entryValues.length ? null : entryValues[selectedPosition];
    }

    /**
     * The write order in writeToParcel must match the read order in the Parcel constructor:
     * position, entry count and items, then value count and items.
     */
    private static class SavedState extends BaseSavedState {
        int selectedPosition;
        CharSequence[] entries;
        CharSequence[] entryValues;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            selectedPosition = in.readInt();

            // A null array was written as length 0, so length 0 comes back as null.
            int entriesLength = in.readInt();
            entries = entriesLength == 0 ? null : new CharSequence[entriesLength];
            for (int i = 0; i < entriesLength; i++) {
                // Reading with the platform CharSequence creator pairs with
                // TextUtils.writeToParcel, which keeps parcelable text spans.
                entries[i] = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            }

            int entryValuesLength = in.readInt();
            entryValues = entryValuesLength == 0 ? null : new CharSequence[entryValuesLength];
            for (int i = 0; i < entryValuesLength; i++) {
                entryValues[i] = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedPosition);

            if (entries != null) {
                out.writeInt(entries.length);
                for (int i = 0; i < entries.length; i++) {
                    TextUtils.writeToParcel(entries[i], out, 0);
                }
            } else {
                out.writeInt(0);
            }

            if (entryValues != null) {
                out.writeInt(entryValues.length);
                for (int i = 0; i < entryValues.length; i++) {
                    TextUtils.writeToParcel(entryValues[i], out, 0);
                }
            } else {
                out.writeInt(0);
            }

        }

        /**
         * Parcelable requires this; the system uses it to rebuild the state when restoring.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The arrays are stored by reference here and are only serialized when the state is
        // written to a Parcel.
        SavedState savedState = new SavedState(superState);

        savedState.selectedPosition = selectedPosition;
        savedState.entries = entries;
        savedState.entryValues = entryValues;

        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above. Because setEntries first
        // resets the position to 0, restoring a non-zero position notifies positionListener and
        // runs validation again.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Entries must be restored first because setEntries resets the position to 0.
        setEntries(savedState.entries, savedState.entryValues);
        setSelectedPosition(savedState.selectedPosition);
    }
}
