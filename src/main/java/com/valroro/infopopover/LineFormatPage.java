/*
 * Offers start and end arrowhead choices as two icon rows and keeps them in step with an event
 * bus. A click maps the button index to an ArrowheadType and posts a CHANGE event carrying that
 * end's style with the other end null. The page registers for CHANGED events and then posts a
 * REQUEST; each CHANGED event that arrives selects the buttons matching the reported styles. The
 * style and icon arrays are parallel, so index i in each describes the same choice.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.colour.StyleRangeEvent;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;

public class LineFormatPage extends ShapeFormatPage {

    /**
     * Order must match startArrowIcons, since a clicked button index is used directly as an index
     * into this array.
     */
    private ArrowheadType[] startArrowStyles
            = new ArrowheadType[] {ArrowheadType._as_none, ArrowheadType._as_arrow, ArrowheadType._as_stealth, ArrowheadType._as_oval, ArrowheadType._as_diamond};
    private ArrowheadType[] endArrowStyles
            = new ArrowheadType[] {ArrowheadType._as_none, ArrowheadType._as_arrow, ArrowheadType._as_stealth, ArrowheadType._as_oval, ArrowheadType._as_diamond};

    private int[] startArrowIcons = new int[] {
        R.drawable.o2__infopopover_arrowstyle_none,
        R.drawable.o2__infopopover_arrowstyle_arrow_start_1,
        R.drawable.o2__infopopover_arrowstyle_arrow_start_2,
        R.drawable.o2__infopopover_arrowstyle_circle_start,
        R.drawable.o2__infopopover_arrowstyle_diamond_start
    };

    private int[] endArrowIcons = new int[] {
            R.drawable.o2__infopopover_arrowstyle_none,
            R.drawable.o2__infopopover_arrowstyle_arrow_end_1,
            R.drawable.o2__infopopover_arrowstyle_arrow_end_2,
            R.drawable.o2__infopopover_arrowstyle_circle_end,
            R.drawable.o2__infopopover_arrowstyle_diamond_end
    };

    public LineFormatPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compares by enum name and returns the first matching position, or -1 when the style is not
     * offered.
     */
    int indexOfStyle(ArrowheadType[] arrowStyles, ArrowheadType style) {
        int index = -1;
        for (int i = 0; i < arrowStyles.length; i++) {
            if (style.name().equals(arrowStyles[i].name())) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void onEvent(BusEvent<?> event) {
        super.onEvent(event);

        if (event instanceof StyleRangeEvent) {
            applyArrowStyles((StyleRangeEvent) event);
        }
    }

    /**
     * Only CHANGED events update the buttons; a null style leaves its row untouched, so an event
     * about one end keeps the other end's selection.
     */
    public void applyArrowStyles(StyleRangeEvent styleEvent) {
        switch (styleEvent.getAction()) {
            case CHANGED:
                if (styleEvent.startStyle != null) {
                    RadioButtonPicker startArrow = (RadioButtonPicker) findViewById(R.id.o2__start_arrow_style_button_stack);
                    int index = indexOfStyle(startArrowStyles, styleEvent.startStyle);
                    // Selection is skipped when the adapter is missing or the index falls outside
                    // the shown buttons, e.g. -1 for an unlisted style.
                    if (startArrow.adapter != null && index >= 0 && index < startArrow.adapter.getCount()) {
                        // setSelection changes view state without notifying selection listeners,
                        // so showing a reported style does not post a new CHANGE.
                        startArrow.setSelection(index, true);
                    }
                }
                if (styleEvent.endStyle != null) {
                    RadioButtonPicker endArrow = (RadioButtonPicker) findViewById(R.id.o2__end_arrow_style_button_stack);
                    int index = indexOfStyle(endArrowStyles, styleEvent.endStyle);
                    if (endArrow.adapter != null && index >= 0 && index < endArrow.adapter.getCount()) {
                        endArrow.setSelection(index, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        RadioButtonPicker startArrowStyle
                = (RadioButtonPicker) findViewById(R.id.o2__start_arrow_style_button_stack);
        // Buttons are built from the icon array before the listener is attached, so button i maps
        // to startArrowStyles[i].
        startArrowStyle.setItems(startArrowIcons);
        startArrowStyle.addListener(new RadioButtonPicker.SelectionListener() {
            @Override
            public void onSelected(int index) {
                ArrowheadType style = startArrowStyles[index];
                eventBus.onEvent(new StyleRangeEvent(EventAction.CHANGE, style, null));
            }
        });
        RadioButtonPicker endArrowStyle
                = (RadioButtonPicker) findViewById(R.id.o2__end_arrow_style_button_stack);
        endArrowStyle.setItems(endArrowIcons);
        endArrowStyle.addListener(new RadioButtonPicker.SelectionListener() {
            @Override
            public void onSelected(int index) {
                ArrowheadType style = endArrowStyles[index];
                eventBus.onEvent(new StyleRangeEvent(EventAction.CHANGE, null, style));
            }
        });

        // Registering before the request lets a CHANGED reply to it reach this page.
        eventBus.register(this, StyleRangeEvent.class, EventAction.CHANGED);
        eventBus.onEvent(new StyleRangeEvent(EventAction.REQUEST, null, null));
    }
}
