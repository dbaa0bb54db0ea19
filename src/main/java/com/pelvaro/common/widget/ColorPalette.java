/*
 * Lays out six color swatches as RoundColorView cells and tracks which one is selected. initViews
 * builds the rows, gives each swatch its color resource id as view id, and registers this palette
 * as each swatch's click callback. A tap reaches onColorClicked, which moves the highlight and
 * notifies the ColorSelectionListener. setSelectedColor moves the highlight from code without
 * notifying. selectedColor may hold a color that no swatch shows.
 */
package com.pelvaro.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;

public class ColorPalette extends LinearLayout implements RoundColorView.ColorClickListener {
    /**
     * Color resource ids in display order; this order decides cell positions and which id
     * findColorResId returns when two resources resolve to the same color.
     */
    private static final int paletteColors[] = {R.color.color_palette_red, R.color.color_palette_orange,
            R.color.color_palette_yellow, R.color.color_palette_green,
            R.color.color_palette_sky_blue, R.color.color_palette_blue
    };
    private ColorSelectionListener selectionListener;
    /**
     * Replaced in initViews by the resolved blue palette color, so the blue swatch starts out
     * highlighted.
     */
    private int selectedColor = -1;
    private RoundColorView selectedView = null;

    public ColorPalette(Context context) {
        super(context);
        initViews(context);
    }

    public ColorPalette(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ColorPalette(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ColorPalette(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Maps a resolved color int back to the first palette resource with that value, or -1 if none
     * matches; setSelectedColor uses the result as a view id.
     */
    private static int findColorResId(Context context, int color) {
        for (int resId : paletteColors) {
            if (ViewUtils.getColorCompat(context, resId) == color) {
                return resId;
            }
        }
        return -1;
    }

    private void initViews(Context context) {
        Resources resources = getResources();
        int width = (int) resources.getDimension(R.dimen.color_width);
        int padding = (int) resources.getDimension(R.dimen.color_padding);
        int columnsCount = 6;

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        selectedColor = ViewUtils.getColorCompat(context, R.color.color_palette_blue);

        LinearLayout row = null;
        for (int i = 0; i < paletteColors.length; i++) {
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                addView(row, i / columnsCount);
                row.setOrientation(LinearLayout.HORIZONTAL);
                // A weight sum equal to the column count gives each weight-1 cell container an
                // equal share of the row width.
                row.setWeightSum(columnsCount);
            }

            // Prepare the view and add it to palette layout
            int column = i % columnsCount;

            RoundColorView view = new RoundColorView(getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            // The resource id doubles as the view id so that setSelectedColor can find this swatch
            // with findViewById.
            view.setId(paletteColors[i]);
            int color = ViewUtils.getColorCompat(getContext(), paletteColors[i]);
            view.setColor(color);
            if (selectedColor == color) {
                view.setSelected(true);
                selectedView = view;
            } else {
                view.setSelected(false);
            }

            view.setSelectable(true);
            view.setCallback(this);

            LinearLayout roundView = new LinearLayout(getContext());
            roundView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            roundView.setPadding(padding, padding, padding, padding);
            roundView.setGravity(Gravity.CENTER);
            // The padded wrapper forwards taps to the swatch, so touches on the padding also
            // select it. performClick reaches onClick only because setSelectable(true) installed
            // the listener.
            roundView.setOnClickListener(v -> view.performClick());

            roundView.addView(view);

            LinearLayout container = new LinearLayout(getContext());
            container.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            container.setGravity(Gravity.CENTER);
            container.addView(roundView);
            row.addView(container, column);

            // Column 5 is the last of six, so the next color starts a fresh row; the literal
            // matches columnsCount - 1.
            if (column == 5){
                row = null;
            }
        }
    }

    /**
     * Stores the value even when no swatch matches, and in that case leaves the current highlight
     * untouched. Unlike a tap, this never calls the selection listener.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        int resId = findColorResId(getContext(), this.selectedColor);
        if(resId != -1) {
            RoundColorView colorView = findViewById(resId);
            if(selectedView != null){
                selectedView.setSelected(false);
            }
            selectedView = colorView;
            selectedView.setSelected(true);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    public void onColorClicked(RoundColorView view) {
        // A tap on a swatch whose color equals selectedColor does nothing, and the listener is not
        // called.
        if(selectedColor != view.getColor()) {
            // selectedColor can hold a non-palette value set by setSelectedColor while
            // selectedView still points at the tapped swatch; in that case only the color is
            // updated.
            if(selectedView != view) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                selectedView = view;
                selectedView.setSelected(true);
            }
            selectedColor = view.getColor();
            if(selectionListener != null){
                selectionListener.onColorSelected(selectedColor);
            }
        }
    }

    public void setCallback(ColorSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Inform the implementer when one of the colors get selected
     */
    public interface ColorSelectionListener {
        void onColorSelected(int color);
    }
}
