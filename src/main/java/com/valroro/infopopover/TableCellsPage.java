/*
 * Shows a table-cell text formatting panel and keeps its controls in step with the document
 * through the shared EventBus. User actions on the size wheel, face button, bold/italic/underline
 * stack and the two colour swatches are posted as CHANGE or dialog events and are not applied to
 * the controls directly. The controls move only when a CHANGED FontChangeEvent or ColourEvent
 * comes back through onEvent. onFinishInflate wires the controls and then posts REQUEST events so
 * the current formatting arrives; onAttachedToWindow registers the page and onDetachedFromWindow
 * unregisters it.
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

public class TableCellsPage extends LinearLayout implements Subscriber {
    /**
     * One bus instance is shared by every page of this class; it carries the page's requests out
     * and delivers replies to onEvent.
     */
    protected static final EventBus eventBus = EventBus.getInstance();

    public int fontSize = 0;
    /**
     * Last bold, italic and underline values confirmed by a CHANGED event; the style listener
     * compares against these to decide which attributes to post.
     */
    boolean bold = false;
    boolean italic = false;
    boolean underline = false;
    /**
     * Face name shown on the face button; it starts empty, so the button is blank at inflate
     * unless a face has already arrived.
     */
    String fontFace = "";
    ColorSwatchView fontColourSwatch;
    ColorSwatchView highlightColourSwatch;
    /**
     * Can be null, true or false; only false makes the colour listeners pick the _SHAPE targets,
     * and the value travels in every FontChangeEvent this page posts.
     */
    private Boolean shapeMode = null;
    private View.OnClickListener fontColourClickListener;
    private View.OnClickListener highlightClickListener;

    public TableCellsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d("CellsPage", "constructor");
    }

    /**
     * Applies a CHANGED font event field by field: a null field leaves that attribute as it is, so
     * one event can update just the size or just bold. The size is matched by its string form,
     * e.g. a size of 14 selects entry "14". The size wheel and style stack are used without null
     * checks, so the layout must contain them.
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
            // Storing the applied value stops the style listener from posting an attribute that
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

    @Override
    public void onEvent(BusEvent<?> event) {
        Log.d("CellsPage", "consume: " + event);
        if (event instanceof FontChangeEvent) {
            applyFontChange((FontChangeEvent)event);
        } else if (event instanceof ColourEvent) {
            applyColourChange((ColourEvent)event);
        }
    }

    public void applyColourChange(ColourEvent event) {
        // TEXT and TEXT_SHAPE both update the font swatch, and HIGHLIGHT and HIGHLIGHT_SHAPE the
        // highlight swatch, so the page reflects either mode; swatches absent from the layout are
        // skipped.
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

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("CellsPage", "onAttachedToWindow");
        eventBus.register(this, ColourEvent.class, EventAction.CHANGED);
        eventBus.register(this, FontChangeEvent.class, EventAction.CHANGED);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("CellsPage", "onDetachedFromWindow");
        // Removing the page from the bus stops a detached view from receiving updates.
        eventBus.unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        // Wires every control once the child views exist, then asks for the current state. The
        // swatch fields must be set before the REQUEST events at the end, because the replies go
        // through applyColourChange, which reads them.
        Log.d("CellsPage", "onFinishInflate");
        final HorizWheelPicker sizePicker = (HorizWheelPicker)findViewById(R.id.o2__font_size_picker);
        final FontStylePicker fontStylePicker = (FontStylePicker)findViewById(R.id.o2__font_style_button_stack);

        // Builds the labels "1" to "72": fontSizes[0] is "1" and fontSizes[71] is "72".
        String[] fontSizes = new String[72];
        for (int i = 1; i <= 72; i++) {
            fontSizes[i-1] = Integer.toString(i);
        }
        // Drawables for the three style buttons, in bold, italic, underline order.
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
                // The picker's value is turned back into its label and parsed, so the posted size
                // is the number shown, e.g. the "12" entry posts 12. Only the size is set in the
                // event; the other fields stay null.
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
                    // A new picker is created on each click; choosing a face posts a CHANGE
                    // carrying only the face, and the button text waits for the CHANGED reply.
                    AccountListFragment picker = new AccountListFragment() {
                        @Override
                        public void onFaceSelected(String face) {
                            super.onFaceSelected(face);
                            eventBus.onEvent(new FontChangeEvent(EventAction.CHANGE, face, null, null, null, null, shapeMode));
                        }
                    };
                    // Seeds the picker with the face currently shown on the button.
                    picker.setText(btn.getText().toString());
                    picker.show(getContext(), true);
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
            // The title beside the swatch opens the same dialog; it is used without a null check,
            // so the layout must contain it whenever the swatch exists.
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
        // The listener ignores the index and reads all three flags, posting a separate CHANGE
        // event for each one that differs from the last confirmed value. Example: with bold false
        // and italic true stored, and the stack now reading bold true and italic true, only a
        // bold=true event is posted. The stored flags change only in applyFontChange, so until a
        // CHANGED reply arrives, a further selection posts the same change again.
        fontStylePicker.addListener(new RadioButtonPicker.SelectionListener() {
            @Override
            public void onSelected(int index) {
                Log.d("CellsPage", "onSelectionChanged index: " + index);
                boolean newBold = fontStylePicker.isBold();
                if (newBold != bold) {
                    FontChangeEvent ev = new FontChangeEvent(EventAction.CHANGE, null, null, newBold, null, null, shapeMode);
                    Log.d("CellsPage", "onSelectionChanged post event: " + ev);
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

        // Registration comes before the REQUEST events so this page is subscribed when the current
        // colours and font are sent back.
        eventBus.register(this, ColourEvent.class, EventAction.CHANGED);
        eventBus.register(this, FontChangeEvent.class, EventAction.CHANGED);
        // Requests the current text and highlight colours and the current font; the answers arrive
        // as CHANGED events handled in onEvent.
        eventBus.onEvent(new ColourEvent(EventAction.REQUEST, ColourEvent.ColourTarget.TEXT, 0, null));
        eventBus.onEvent(new ColourEvent(EventAction.REQUEST, ColourEvent.ColourTarget.HIGHLIGHT, 0, null));
        eventBus.onEvent(new FontChangeEvent(EventAction.REQUEST, null, null, null, null, null, shapeMode));
    }
}
