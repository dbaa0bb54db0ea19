/*
 * Shows a cell's fill, alignment, border, merge and wrap settings as controls and keeps them in
 * step with the event bus both ways. onFinishInflate wires each control to post a CHANGE event,
 * registers for CHANGED events of five types, then posts REQUEST events for the current state.
 * Incoming CHANGED events pass through onEvent to one handler per type, which sets the controls;
 * switches use tag 2 so their listeners don't post the change back, and onBorder refreshes
 * edgeMask for the edge listener's diff.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.ColourEvent;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.colour.TypedStyleEvent.Kind;
import com.valroro.o2.event.BorderEvent;
import com.valroro.o2.event.BorderEvent.BorderType;
import com.valroro.o2.event.CellAlignmentEvent;
import com.valroro.o2.event.CellAlignmentEvent.HorizontalAlign;
import com.valroro.o2.event.CellAlignmentEvent.VerticalAlign;
import com.valroro.o2.event.DialogEvent;
import com.valroro.o2.event.MergeEvent;
import com.valroro.o2.event.WrapEvent;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.FormatConstants.LineStyle;

/**
 * Lists the various appearance-related properties of a Cell and allows them to be modified.
 */
public class CellFormatPage extends LinearLayout implements Subscriber {
    /**
     * Every page shares this one bus, so posts here reach all subscribers of the same event types.
     */
    protected static final EventBus bus = EventBus.getInstance();

    private FormatConstants.LineStyle lineStyle = null;
    private ColorSwatchView fillSwatch;
    private View.OnClickListener fillClickListener;
    /**
     * Switch tags hold 1 normally and 2 while a bus event is being applied; the checked-change
     * listeners post only at tag 1.
     */
    private Switch mergeSwitch = null;
    private Switch wrapSwitch = null;

    /**
     * Each enum array lines up with the icon array given to its picker, so button i stands for
     * entry i and a selection index maps straight to a value.
     */
    private BorderEvent.BorderType[] borderTypes = {
        BorderType._border_none,
        BorderType._border_all,
        BorderType._border_inner,
        BorderType._border_outer
    };

    /**
     * This order also fixes the bits of edgeMask: bit 0 top, bit 1 bottom, bit 2 left, bit 3
     * right.
     */
    private BorderEvent.BorderType[] borderEdges = {
        BorderType._border_top,
        BorderType._border_bottom,
        BorderType._border_left,
        BorderType._border_right
    };

    private CellAlignmentEvent.HorizontalAlign[] horizAligns = {
        HorizontalAlign.GENERAL,
        HorizontalAlign.LEFT,
        HorizontalAlign.CENTER,
        HorizontalAlign.RIGHT
    };

    private CellAlignmentEvent.VerticalAlign[] vertAligns = {
        VerticalAlign.TOP,
        VerticalAlign.MIDDLE,
        VerticalAlign.BOTTOM
    };

    private int[] borderIcons = {
        R.drawable.o2__infopopover_border_none,
        R.drawable.o2__infopopover_border_all,
        R.drawable.o2__infopopover_border_inner,
        R.drawable.o2__infopopover_border_outer
    };

    private int[] edgeIcons = {
        R.drawable.o2__infopopover_border_top,
        R.drawable.o2__infopopover_border_bottom,
        R.drawable.o2__infopopover_border_left,
        R.drawable.o2__infopopover_border_right
    };

    private int[] alignIcons = {
        R.drawable.o2__ip_align_none,
        R.drawable.o2__ip_align_left,
        R.drawable.o2__ip_align_centre,
        R.drawable.o2__ip_align_right
    };

    private int[] vertIcons = {
        R.drawable.o2__ip_align_top,
        R.drawable.o2__ip_align_middle,
        R.drawable.o2__ip_align_bottom
    };

    /**
     * Index of the border type treated as already applied; a press on this index posts visible 0
     * instead of 1.
     */
    private int borderSelected = -1;
    /**
     * Edge buttons last known to be on, as a bit mask; the edge listener diffs each new selection
     * against it, and onBorder resets it from the picker.
     */
    private int edgeMask = 0;

    public CellFormatPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineStyle = FormatConstants.LineStyle._ls_solid;
    }

    /**
     * Identity search returning -1 when the item is missing; a null item also gives -1, since the
     * arrays passed here hold no null.
     */
    int indexOf(HorizontalAlign[] list, HorizontalAlign item) {
        for (int index = 0; index < list.length; index++) {
            if (item == list[index]) {
                return index;
            }
        }

        return -1;
    }

    int indexOf(VerticalAlign[] list, VerticalAlign item) {
        for (int index = 0; index < list.length; index++) {
            if (item == list[index]) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Compares by enum name instead of identity, so indexOf(borderEdges, _border_left) gives 2; a
     * null item throws NullPointerException when list is not empty.
     */
    int indexOf(BorderType[] list, BorderType item) {
        for (int index = 0; index < list.length; index++) {
            if (item.name().equals(list[index].name())) {
                return index;
            }
        }

        return -1;
    }

    @Override
    public void onEvent(BusEvent<?> event) {
        // Registrations use the bus's MAIN poster, so this runs on the main thread and may touch
        // views; unlisted types are ignored.
        if (event instanceof ColourEvent) {
            onFill((ColourEvent) event);
        } else if (event instanceof BorderEvent) {
            onBorder((BorderEvent) event);
        } else if (event instanceof CellAlignmentEvent) {
            onAlignment((CellAlignmentEvent) event);
        } else if (event instanceof MergeEvent) {
            onMerge((MergeEvent) event);
        } else if (event instanceof WrapEvent) {
            onWrapText((WrapEvent) event);
        }
    }

    public void onAlignment(CellAlignmentEvent event) {
        // Only CHANGED is acted on, as in the other handlers.
        switch (event.getAction()) {
            case CHANGED:
                // A null axis leaves that picker as it is.
                if (event.horizontal != null) {
                    RadioButtonPicker horizPicker = (RadioButtonPicker) findViewById(R.id.o2__alignment_horiz);
                    // Picker index equals array index, for example CENTER gives 2.
                    int index = indexOf(horizAligns, event.horizontal);
                    horizPicker.setSelection(index, true);
                }

                if (event.vertical != null) {
                    RadioButtonPicker vertPicker = (RadioButtonPicker) findViewById(R.id.o2__alignment_vert);
                    int index = indexOf(vertAligns, event.vertical);
                    vertPicker.setSelection(index, true);
                }
                break;
        }
    }

    public void onBorder(BorderEvent event) {
        switch (event.getAction()) {
            case CHANGED:
                // update the border edge buttons
                if (event.borders != null) {
                    RadioButtonPicker buttonPicker = (RadioButtonPicker) findViewById(R.id.o2__border_button_stack2);
                    buttonPicker.getSelectedIndex();
                    int index = indexOf(borderEdges, event.borders);
                    if (index != -1) {
                        // A width above zero turns the edge on; zero or less turns it off.
                        buttonPicker.setSelection(index, event.width > 0);
                    } else {
                        for (int i = 0; i < 4; i++) {
                            buttonPicker.setSelection(i, false);
                        }
                    }

                    // Syncing edgeMask keeps the next user press from re-posting edges the bus
                    // already reported, since the listener posts only bits that differ from it.
                    edgeMask = buttonPicker.getSelectedIndex();
                }
                break;
        }
    }

    public void onMerge(MergeEvent event) {
        switch (event.getAction()) {
            case CHANGED:
                // tag 2 stops the listener from echoing this change back to the bus
                mergeSwitch.setTag(2);
                mergeSwitch.setChecked(event.merge);
                // Any listener call from setChecked happens before it returns, so restoring tag 1
                // here lets later user taps post again.
                mergeSwitch.setTag(1);
                break;
        }
    }

    public void onWrapText(WrapEvent event) {
        switch (event.getAction()) {
            case CHANGED:
                // tag 2 around setChecked() stops the change being posted back to the bus as a
                // CHANGE.
                wrapSwitch.setTag(2);
                wrapSwitch.setChecked(event.wrap);
                wrapSwitch.setTag(1);
                break;
        }
    }

    public void onFill(ColourEvent event) {
        if (event.type == ColourEvent.ColourTarget.FILL && fillSwatch != null) {
            fillSwatch.setColour(event.colour);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops all of this page's subscriptions; if none remain on the bus, it also stops its
        // looper thread. In edit mode the bus ignores the call.
        bus.unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        // Child views are only found once inflation finishes, so lookups and wiring happen here
        // rather than in the constructor.
        fillSwatch = (ColorSwatchView) findViewById(R.id.o2__fill_colour_cell);
        // Swatch and title share this listener, so tapping either calls DialogEvent.show for the
        // fill target.
        fillClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogEvent.show(ColourEvent.ColourTarget.FILL, false);
            }
        };
        fillSwatch.setOnClickListener(fillClickListener);
        findViewById(R.id.o2__fill_colour_cell_title).setOnClickListener(fillClickListener);
        RadioButtonPicker buttonGroup = (RadioButtonPicker) findViewById(R.id.o2__alignment_horiz);
        buttonGroup.setItems(alignIcons);
        buttonGroup.addListener(new RadioButtonPicker.SelectionListener() {
            @Override
            public void onSelected(int selection) {
                // Posts only the horizontal value, vertical left null; pressing button 1 sends
                // LEFT.
                CellAlignmentEvent.HorizontalAlign align = horizAligns[selection];
                bus.onEvent(new CellAlignmentEvent(EventAction.CHANGE, align, null));
            }
        });

        buttonGroup = (RadioButtonPicker) findViewById(R.id.o2__alignment_vert);
        buttonGroup.setItems(vertIcons);
        buttonGroup.addListener(new RadioButtonPicker.SelectionListener() {
            @Override
            public void onSelected(int selection) {
                CellAlignmentEvent.VerticalAlign align = vertAligns[selection];
                bus.onEvent(new CellAlignmentEvent(EventAction.CHANGE, null, align));
            }
        });

        buttonGroup = (RadioButtonPicker) findViewById(R.id.o2__border_button_stack1);
        buttonGroup.setAllowDeselect(true);
        buttonGroup.setItems(borderIcons);
        buttonGroup.addListener(new RadioButtonPicker.SelectionListener() {
            @Override
            public void onSelected(int selection) {
                BorderType edge = borderTypes[selection];
                // With borderSelected at -1, pressing 'all' (index 1) posts visible 1; pressing
                // the index held in borderSelected posts 0.
                int visible = (selection == borderSelected) ? 0 : 1;
                bus.onEvent(new BorderEvent(EventAction.CHANGE, Kind.NORMAL, lineStyle, visible, edge));
            }
        });

        buttonGroup = (RadioButtonPicker) findViewById(R.id.o2__border_button_stack2);
        // Edges combine, so several buttons may be on at once.
        buttonGroup.setSingleChoice(false);
        buttonGroup.setItems(edgeIcons);
        buttonGroup.addListener(new RadioButtonPicker.SelectionListener() {
            @Override
            public void onSelected(int selection) {
                LineStyle style = LineStyle._ls_solid;
                // selection is a bit mask of edges; post a change for each edge that flipped
                for (int i = 0; i < 4; i++) {
                    // For example, edgeMask 3 (top, bottom) and selection 6 (bottom, left) post
                    // top with visible 0 and left with visible 1; bottom is unchanged and sends
                    // nothing.
                    int bit = 1 << i;
                    int isOn = (edgeMask & bit);
                    int shouldBeOn = (bit & selection);
                    if (isOn != shouldBeOn) {
                        // shouldBeOn holds the bit itself, such as 4 for left, so it is tested
                        // against zero.
                        int visible = shouldBeOn > 0 ? 1 : 0;
                        bus.onEvent(new BorderEvent(EventAction.CHANGE, Kind.NORMAL, style, visible, borderEdges[i]));
                    }
                }

                edgeMask = selection;
            }
        });

        mergeSwitch = (Switch) findViewById(R.id.o2__merge_cells);
        mergeSwitch.setTag(1);
        mergeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ((Integer) buttonView.getTag() == 1) {
                    bus.onEvent(new MergeEvent(EventAction.CHANGE, isChecked));
                }
            }
        });

        wrapSwitch = (Switch) findViewById(R.id.o2__wrap_text);
        wrapSwitch.setTag(1);
        wrapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if ((Integer) buttonView.getTag() == 1) {
                    bus.onEvent(new WrapEvent(EventAction.CHANGE, isChecked));
                }
            }
        });

        // Only CHANGED is registered; CHANGE and REQUEST are what this page posts itself.
        bus.register(this, CellAlignmentEvent.class, EventAction.CHANGED);
        bus.register(this, BorderEvent.class, EventAction.CHANGED);
        bus.register(this, ColourEvent.class, EventAction.CHANGED);
        bus.register(this, MergeEvent.class, EventAction.CHANGED);
        bus.register(this, WrapEvent.class, EventAction.CHANGED);

        // EventBus.onEvent drops events while it has no subscriptions, so these REQUEST events go
        // out after registering, and any CHANGED event sent in reply reaches the handlers above.
        bus.onEvent(new ColourEvent(EventAction.REQUEST, ColourEvent.ColourTarget.FILL, 0, null));
        bus.onEvent(new BorderEvent(EventAction.REQUEST, Kind.NORMAL, LineStyle._ls_solid, null, null));
        bus.onEvent(new CellAlignmentEvent(EventAction.REQUEST, null, null));
        bus.onEvent(new MergeEvent(EventAction.REQUEST, false));
        bus.onEvent(new WrapEvent(EventAction.REQUEST, false));
    }
}
