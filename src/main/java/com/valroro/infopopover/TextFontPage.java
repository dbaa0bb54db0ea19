/*
 * Shows the text font panel and keeps its controls in step with the document through the shared
 * EventBus. User actions on the size wheel, face button, style stack and colour swatches post
 * CHANGE or dialog events, and the controls move only when CHANGED FontChangeEvent or ColourEvent
 * replies reach onEvent. shapeMode is static and set through setShapeMode, so every page and every
 * FontFacePicker reads one shared value, which picks between plain and _SHAPE colour targets and
 * travels in each font event. onFinishInflate wires the controls and posts REQUEST events, and
 * attach and detach register and unregister the page.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import citrix.android.util.Log;

import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.eventbus.BusEvent;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.ColourEvent;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.colour.FontChangeEvent;
import com.valroro.o2.event.DialogEvent;

public class TextFontPage extends LinearLayout implements Subscriber {
    protected static final EventBus eventBus = EventBus.getInstance();

    /**
     * Last bold, italic and underline values confirmed by a CHANGED event; the style listener
     * compares against them to decide what to post.
     */
    public int fontSize = 0;
    boolean bold = false;
    boolean italic = false;
    boolean underline = false;
    /**
     * Face name shown on the face button; empty until a CHANGED event names a face.
     */
    String fontFace = "";
    ColorSwatchView fontColourSwatch;
    ColorSwatchView highlightColourSwatch;
    /**
     * Static so the static FontFacePicker can read it; a call to setShapeMode on any page changes
     * it for all of them. Only false selects the _SHAPE colour targets.
     */
    private static Boolean shapeMode = null;
    private View.OnClickListener fontColourClickListener;
    private View.OnClickListener highlightClickListener;

    /**
     * One picker per page, reused on every click of the face button.
     */
    private FontFacePicker fontFacePicker = new FontFacePicker();

    /**
     * As a static nested class it reaches only static members; a chosen face is posted as a CHANGE
     * carrying just that face and the current shapeMode.
     */
    public static class FontFacePicker extends AccountListFragment {
        @Override
        public void onFaceSelected(String face) {
            super.onFaceSelected(face);
            eventBus.onEvent(new FontChangeEvent(EventAction.CHANGE, face, null, null, null, null, shapeMode));
        }
    }

    /**
     * Applies a CHANGED font event field by field: a null field leaves that attribute as it is, so
     * one event may update only the size or only italic. A size of 14 selects the entry "14". The
     * size wheel and style stack are used without null checks, so the layout must contain them.
     */
    public void applyFontChange(FontChangeEvent event) {
        final String faceName = event.faceName;
        if (faceName != null) {
            fontFace = faceName;
            Button btn = (Button)findViewById(R.id.o2__font_face);
            if (btn != null) {
                btn.setText(faceName);
            }
        }

        if (event.size != null) {
            String size = event.size.toString();
            HorizWheelPicker sizePicker = (HorizWheelPicker)findViewById(R.id.o2__font_size_picker);
            sizePicker.selectEntry(size, false);
        }
        FontStylePicker stylePicker = (FontStylePicker)findViewById(R.id.o2__font_style_button_stack);
        if (event.bold != null) {
            stylePicker.setBold(event.bold);
            // Storing the applied value keeps the style listener from posting an attribute that
            // already matches.
            bold = event.bold;
        }
        if (event.italic != null) {
            stylePicker.setItalic(event.italic);
            italic = event.italic;
        }
        if (event.underline != null) {
            stylePicker.setUnderline(event.underline);
            underline = event.underline;
        }
    }

    public TextFontPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("TextFontPage", "constructor");
    }

    @Override
    public void onEvent(BusEvent<?> event) {
        Log.d("TextFontPage", "consume: " + event);
        if (event instanceof FontChangeEvent) {
            applyFontChange((FontChangeEvent)event);
        } else if (event instanceof ColourEvent) {
            applyColourChange((ColourEvent)event);
        }
    }

    public void applyColourChange(ColourEvent event) {
        // Both the plain and _SHAPE targets update the same swatch, so the page reflects either
        // mode; swatches absent from the layout are skipped.
        if (event.type == ColourEvent.ColourTarget.TEXT || event.type == ColourEvent.ColourTarget.TEXT_SHAPE) {
            if (fontColourSwatch != null) {
                fontColourSwatch.setColour(event.colour);
            }
        }
        if (event.type == ColourEvent.ColourTarget.HIGHLIGHT || event.type == ColourEvent.ColourTarget.HIGHLIGHT_SHAPE) {
            if (highlightColourSwatch != null) {
                highlightColourSwatch.setColour(event.colour);
            }
        }
    }

    public void setShapeMode(boolean mode) {
        // Replacing the initial null affects the next colour click and every later font event from
        // any page; false routes colour dialogs to the _SHAPE targets.
        shapeMode = mode;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("TextFontPage", "onAttachedToWindow");
        // Subscribes for the CHANGED action of colour and font events, which onEvent applies to
        // the controls.
        eventBus.register(this, ColourEvent.class, EventAction.CHANGED);
        eventBus.register(this, FontChangeEvent.class, EventAction.CHANGED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("TextFontPage", "onDetachedFromWindow");
        // Removing the page from the bus stops a detached view from receiving updates.
        eventBus.unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        // Wires every control once the child views exist, then requests the current state; the
        // swatch fields must be set before those requests, because the replies go through
        // applyColourChange.
        Log.d("TextFontPage", "onFinishInflate");
        final HorizWheelPicker sizePicker = (HorizWheelPicker)findViewById(R.id.o2__font_size_picker);
        final FontStylePicker fontStylePicker = (FontStylePicker)findViewById(R.id.o2__font_style_button_stack);

        // Labels "1" to "72": fontSizes[0] is "1" and fontSizes[71] is "72".
        String[] fontSizes = new String[72];
        for (int i = 1; i <= 72; i++) {
            fontSizes[i-1] = Integer.toString(i);
        }
        int array [] = {
            R.drawable.o2__infopopover_bold_button,
            R.drawable.o2__infopopover_italic_button,
            R.drawable.o2__infopopover_underline_button,
        };
        sizePicker.addEntries(fontSizes);
        sizePicker.setSuffix(getResources().getString(R.string.o2__point_suffix));
        sizePicker.addListener(new HorizWheelPicker.ValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                // The picker's value is mapped back to its label and parsed, so selecting the "12"
                // entry posts size 12, with every other field null.
                int size = Integer.parseInt(sizePicker.getEntry(value));
                eventBus.onEvent(new FontChangeEvent(EventAction.CHANGE, null, size, null, null, null, shapeMode));
            }
        });

        Button fontFaceLabel = (Button)findViewById(R.id.o2__font_face);
        if (fontFaceLabel != null) {
            fontFaceLabel.setText(fontFace);
            final Button btn = fontFaceLabel;
            fontFaceLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared picker is seeded with the button's current text before each show.
                    fontFacePicker.setText(btn.getText().toString());
                    fontFacePicker.show(getContext(), true);
                }
            });
        }

        eventBus.register(this, FontChangeEvent.class, EventAction.CHANGED);

        fontColourSwatch = (ColorSwatchView)findViewById(R.id.o2__font_colour_cell);
        if (fontColourSwatch != null) {
            fontColourClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // True only when shapeMode is explicitly false; null or true choose the plain
                    // TEXT target.
                    boolean outlineMode = shapeMode != null && !shapeMode;
                    DialogEvent.show(outlineMode ? ColourEvent.ColourTarget.TEXT_SHAPE : ColourEvent.ColourTarget.TEXT, false);
                }
            };
            fontColourSwatch.setOnClickListener(fontColourClickListener);
            View target = findViewById(R.id.o2__font_colour_cell_title);
            // The title opens the same dialog as the swatch and is used without a null check, so
            // the layout must contain it whenever the swatch exists.
            target.setOnClickListener(fontColourClickListener);
        }

        highlightColourSwatch = (ColorSwatchView)findViewById(R.id.o2__highlight_colour_cell);
        if (highlightColourSwatch != null) {
            highlightClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean outlineMode = shapeMode != null && !shapeMode;
                    DialogEvent.show(outlineMode ? ColourEvent.ColourTarget.HIGHLIGHT_SHAPE : ColourEvent.ColourTarget.HIGHLIGHT, false);
                }
            };
            highlightColourSwatch.setOnClickListener(highlightClickListener);
            View target = findViewById(R.id.o2__highlight_colour_cell_title);
            target.setOnClickListener(highlightClickListener);
        }

        fontStylePicker.setItems(array);
        // The listener ignores the index, reads all three flags and posts one CHANGE per flag that
        // differs from the last confirmed value. Example: with underline false stored and the
        // stack now reading underline true, only an underline=true event is posted. The stored
        // flags change only in applyFontChange, so a further selection before the CHANGED reply
        // posts the same change again.
        fontStylePicker.addListener(new RadioButtonPicker.SelectionListener() {
            @Override
            public void onSelected(int index) {
                Log.d("TextFontPage", "onSelectionChanged index: " + index);
                boolean newBold = fontStylePicker.isBold();
                if (newBold != bold) {
                    FontChangeEvent ev = new FontChangeEvent(EventAction.CHANGE, null, null, newBold, null, null, shapeMode);
                    Log.d("TextFontPage", "onSelectionChanged post event: " + ev);
                    eventBus.onEvent(ev);
                }
                boolean newItalic = fontStylePicker.isItalic();
                if (newItalic != italic) {
                    eventBus.onEvent(new FontChangeEvent(EventAction.CHANGE, null, null, null, newItalic, null, shapeMode));
                }
                boolean newUnderline = fontStylePicker.isUnderline();
                if (newUnderline != underline) {
                    eventBus.onEvent(new FontChangeEvent(EventAction.CHANGE, null, null, null, null, newUnderline, shapeMode));
                }
            }
        });

        // Registration precedes the REQUEST events so this page is subscribed when the current
        // colours and font are sent back.
        eventBus.register(this, ColourEvent.class, EventAction.CHANGED);
        eventBus.register(this, FontChangeEvent.class, EventAction.CHANGED);
        // Requests the current text and highlight colours and the font; the answers arrive as
        // CHANGED events handled in onEvent.
        eventBus.onEvent(new ColourEvent(EventAction.REQUEST, ColourEvent.ColourTarget.TEXT, 0, null));
        eventBus.onEvent(new ColourEvent(EventAction.REQUEST, ColourEvent.ColourTarget.HIGHLIGHT, 0, null));
        eventBus.onEvent(new FontChangeEvent(EventAction.REQUEST, null, null, null, null, null, shapeMode));
    }
}
