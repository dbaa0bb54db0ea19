/*
 * Supplies a swatch grid of fill colours. initGradients adds twelve colour resources, in pairs, to
 * the parent picker's colours list, and the grid is declared as six columns by two rows, which
 * gives twelve cells for the twelve colours.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.valroro.o2.api.R;

public class FillColorPickerView extends ColorPickerView {
    public FillColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initGradients() {
        Resources r = citrix.android.content.Context.getResources(getContext());

        colours.add(r.getColor(R.color.o2__colourpicker_yellow));
        colours.add(r.getColor(R.color.o2__colourpicker_dark_yellow));

        colours.add(r.getColor(R.color.o2__colourpicker_red));
        colours.add(r.getColor(R.color.o2__colourpicker_dark_red));

        colours.add(r.getColor(R.color.o2__colourpicker_green));
        colours.add(r.getColor(R.color.o2__colourpicker_dark_green));

        colours.add(r.getColor(R.color.o2__colourpicker_aqua));
        colours.add(r.getColor(R.color.o2__colourpicker_blue));

        colours.add(r.getColor(R.color.o2__colourpicker_pink));
        colours.add(r.getColor(R.color.o2__colourpicker_purple));

        colours.add(r.getColor(R.color.o2__colourpicker_lightgrey));
        colours.add(r.getColor(R.color.o2__colourpicker_black));
    }

    @Override
    protected int getColumnCount() {
        // Six columns by two rows equals the twelve colours added in initGradients, so the two
        // counts change together.
        return 6;
    }

    @Override
    protected int getRowCount() {
        return 2;
    }
}
