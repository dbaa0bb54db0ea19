/*
 * Shows a vertical colour swatch and turns clicks into colour-change events on the shared event
 * bus. The constructor reads the corner radius from resources and builds three radius arrays from
 * it. onClick reads a colour value and a target from the clicked view's tags, and posts a CHANGE
 * event only when both are present.
 */
package com.valroro.o2.toolbar.colourpicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.valroro.eventbus.EventBus;
import com.valroro.o2.colour.ColourEvent;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.api.R;

public class ColourPickerSwatch extends LinearLayout implements View.OnClickListener {
    /**
     * Shared across all instances of this class.
     */
    private static final EventBus eventBus = EventBus.getInstance();

    /**
     * Default only; the constructor replaces it with the resource dimension before building the
     * arrays.
     */
    private float cornerRadius = 20;

    /**
     * Each array holds an x and y radius for each of the four corners, so eight values; top rounds
     * only the upper corners, bottom only the lower ones, and all rounds every corner.
     */
    private float[] topCornerRadii;
    private float[] bottomCornerRadii;
    private float[] allCornerRadii;

    public ColourPickerSwatch(Context context) {
        this(context, null, -1);
    }

    public ColourPickerSwatch(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ColourPickerSwatch(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        Resources resources = citrix.android.content.Context.getResources(context);
        cornerRadius = resources.getDimension(R.dimen.o2__colourpicker_swatch_radius);

        topCornerRadii = new float[] {
                cornerRadius, cornerRadius, // top left
                cornerRadius, cornerRadius, // top right
                0, 0, // bottom right
                0, 0 // bottom left
                };

        bottomCornerRadii = new float[] {
                0, 0, // top left
                0, 0, // top right
                cornerRadius, cornerRadius, // bottom right
                cornerRadius, cornerRadius // bottom left
                };

        allCornerRadii = new float[] {
                cornerRadius, cornerRadius, // top left
                cornerRadius, cornerRadius, // top right
                cornerRadius, cornerRadius, // bottom right
                cornerRadius, cornerRadius // bottom left
                };
    }

    @Override
    public void onClick(View view) {
        // The colour must be stored as an Integer under the colour tag and the target as a
        // ColourTarget under the type tag; if either is missing or of another type, the click does
        // nothing.
        Object tag = view.getTag(R.id.o2__colour_tag);
        Object type = view.getTag(R.id.o2__colour_type);

        if (tag != null && tag instanceof Integer && type != null
                && type instanceof ColourEvent.ColourTarget) {
            ColourEvent evt = new ColourEvent(EventAction.CHANGE,
                    (ColourEvent.ColourTarget) type, (Integer) tag, null);
            eventBus.onEvent(evt);
        }
    }
}
