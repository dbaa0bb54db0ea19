/*
 * Shows the table options panel: three switches and three colour swatches that edit a
 * ParagraphStyle held in tableOptions. The header-row, header-column and footer-row switches map
 * onto leftIndent, firstLineIndent and rightIndent, and their swatches map onto fontFormat,
 * bulletFormat and borderFormat. onFinishInflate wires the controls, subscribes and posts a
 * TableEvent REQUEST. applyTableOptions fills tableOptions and the controls from the reply, and
 * any later switch or colour change goes through updateOptions, which posts the edited style as a
 * TableEvent CHANGED.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import citrix.android.util.Log;

import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.eventbus.BusEvent;
import com.valroro.o2.api.R;
import com.valroro.o2.colour.ColourEvent;
import com.valroro.o2.colour.EventAction;
import com.valroro.o2.colour.TableEvent;
import com.valroro.o2.event.DialogEvent;
import com.valroro.o2.formula.BorderPair;
import com.valroro.utils.DrawUtils;
import com.valroro.wordprocessor.ParagraphStyle;

public class TableOptionsPage extends LinearLayout implements Subscriber {
    private ColorSwatchView headerRowSwatch, headerColumnSwatch, footerRowSwatch;
    private Switch headerRowSwitch, headerColumnSwitch, footerRowSwitch;
    /**
     * Copy of the last table style received or posted; it is null until applyTableOptions runs,
     * and both updateOptions and REQUEST handling read it, so a TableEvent must have arrived
     * first.
     */
    private ParagraphStyle tableOptions;
    protected static final EventBus eventBus = EventBus.getInstance();

    public TableOptionsPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Builds new options from the switches and swatches and posts them only if something changed.
    private void updateOptions() {
        // Each switch sets its indent to 0 when off; when on, it keeps a positive indent and
        // raises 0 or less to 1. Examples: off gives 0, on with 0 gives 1, on with 5 keeps 5.
        int leftIndent = headerRowSwitch.isChecked() ? Math.max(1, tableOptions.leftIndent) : 0;
        int firstLineIndent = headerColumnSwitch.isChecked() ? Math.max(1, tableOptions.firstLineIndent) : 0;
        int rightIndent = footerRowSwitch.isChecked() ? Math.max(1, tableOptions.rightIndent) : 0;

        // Edits a fresh copy so tableOptions stays as it was unless something differs.
        ParagraphStyle newOptions = new ParagraphStyle();
        newOptions.copyFrom(tableOptions);

        boolean changed = false;
        if (newOptions.leftIndent != leftIndent) {
            newOptions.leftIndent = leftIndent;
            changed = true;
        }
        if (newOptions.firstLineIndent != firstLineIndent) {
            newOptions.firstLineIndent = firstLineIndent;
            changed = true;
        }
        if (newOptions.rightIndent != rightIndent) {
            newOptions.rightIndent = rightIndent;
            changed = true;
        }
        // Each swatch is compared with its stored colour through DrawUtils; a difference stores
        // the new colour and posts a CHANGED ColourEvent for that target, ahead of the table
        // event.
        if (DrawUtils.toColour(newOptions.fontFormat) != headerRowSwatch.getColour()) {
            int changedColour = headerRowSwatch.getColour();
            newOptions.fontFormat = DrawUtils.fromColour(changedColour);
            eventBus.onEvent(new ColourEvent(EventAction.CHANGED, ColourEvent.ColourTarget.HEADER_ROW, changedColour, false));
            changed = true;
        }
        if (DrawUtils.toColour(newOptions.bulletFormat) != headerColumnSwatch.getColour()) {
            int changedColour = headerColumnSwatch.getColour();
            newOptions.bulletFormat = DrawUtils.fromColour(changedColour);
            eventBus.onEvent(new ColourEvent(EventAction.CHANGED, ColourEvent.ColourTarget.HEADER_COLUMN, changedColour, false));
            changed = true;
        }
        if (DrawUtils.toColour(newOptions.borderFormat) != footerRowSwatch.getColour()) {
            int changedColour = footerRowSwatch.getColour();
            newOptions.borderFormat = DrawUtils.fromColour(changedColour);
            eventBus.onEvent(new ColourEvent(EventAction.CHANGED, ColourEvent.ColourTarget.FOOTER_ROW, changedColour, false));
            changed = true;
        }

        // The table event is posted once, and only when at least one indent or colour differed, so
        // a click that leaves every value the same posts nothing.
        if (changed) {
            tableOptions = newOptions;
            eventBus.onEvent(new TableEvent(EventAction.CHANGED, newOptions));
        }
    }
    @Override
    public void onEvent(BusEvent<?> event) {
        Log.d("TableOptionsPage", "consume: " + event);
        if (event instanceof ColourEvent) {
            applyColourChange((ColourEvent)event);
        } else if (event instanceof TableEvent) {
            applyTableOptions((TableEvent)event);
        }
    }

    public void applyColourChange(ColourEvent event) {
        // A REQUEST is answered from tableOptions for the three table targets; any other target
        // returns without a reply.
        if (event.getAction() == EventAction.REQUEST) {
            BorderPair colour = null;
            switch (event.type) {
            case HEADER_COLUMN:
                colour = tableOptions.bulletFormat;
                break;
            case HEADER_ROW:
                colour = tableOptions.fontFormat;
                break;
            case FOOTER_ROW:
                colour = tableOptions.borderFormat;
                break;
            default:
                return;
            }
            int theColour = DrawUtils.toColour(colour);
            // Replies through ColourEvent.colourChanged with the stored colour for the requested
            // target.
            ColourEvent.colourChanged(event.type, theColour);
        } else if (event.getAction() == EventAction.CHANGE) {
            ColorSwatchView target = null;
            switch (event.type) {
            case HEADER_COLUMN:
                target = headerColumnSwatch;
                break;
            case HEADER_ROW:
                target = headerRowSwatch;
                break;
            case FOOTER_ROW:
                target = footerRowSwatch;
                break;
            }
            if (target != null) {
                target.setColour(event.colour);
            }
            updateOptions();
        }
    }

    public void applyTableOptions(TableEvent event) {
        // A TableEvent without a table leaves state untouched. Otherwise the style is copied and
        // the controls are set from it; a positive indent turns its switch on, e.g. leftIndent 3
        // checks the header-row switch and leftIndent 0 clears it.
        if (event.table != null) {
            tableOptions = new ParagraphStyle();
            tableOptions.copyFrom(event.table);
            int colour = DrawUtils.toColour(tableOptions.bulletFormat);
            headerColumnSwatch.setColour(colour);
            colour = DrawUtils.toColour(tableOptions.fontFormat);
            headerRowSwatch.setColour(colour);
            colour = DrawUtils.toColour(tableOptions.borderFormat);
            footerRowSwatch.setColour(colour);
            headerRowSwitch.setChecked(tableOptions.leftIndent > 0);
            headerColumnSwitch.setChecked(tableOptions.firstLineIndent > 0);
            footerRowSwitch.setChecked(tableOptions.rightIndent > 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unsubscribing means a detached page no longer answers colour requests or receives table
        // updates.
        eventBus.unregister(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The switches are used without null checks, so the layout must contain all three.
        headerRowSwitch = (Switch)findViewById(R.id.o2__header_row_switch);
        headerColumnSwitch = (Switch)findViewById(R.id.o2__header_column_switch);
        footerRowSwitch = (Switch)findViewById(R.id.o2__footer_row_switch);

        // A click listener fires on user taps but not on the setChecked calls in
        // applyTableOptions, so loading a table does not post an update back.
        headerRowSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateOptions();
            }
        });

        headerColumnSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateOptions();
            }
        });

        footerRowSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                updateOptions();
            }
        });

        headerRowSwatch = (ColorSwatchView)findViewById(R.id.o2__header_row_colour);
        if (headerRowSwatch != null) {
            headerRowSwatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the colour dialog for this target; a colour arriving as a ColourEvent
                    // CHANGE is handled in applyColourChange.
                    DialogEvent.show(ColourEvent.ColourTarget.HEADER_ROW, false);
                }
            });
        }
        headerColumnSwatch = (ColorSwatchView)findViewById(R.id.o2__header_column_colour);
        if (headerColumnSwatch != null) {
            headerColumnSwatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogEvent.show(ColourEvent.ColourTarget.HEADER_COLUMN, false);
                }
            });
        }
        footerRowSwatch = (ColorSwatchView)findViewById(R.id.o2__footer_row_colour);
        if (footerRowSwatch != null) {
            footerRowSwatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogEvent.show(ColourEvent.ColourTarget.FOOTER_ROW, false);
                }
            });
        }

        // Subscribes to colour requests and changes and to table changes, then asks for the
        // current table; the reply is what first sets tableOptions.
        eventBus.register(this, ColourEvent.class, EventAction.REQUEST);
        eventBus.register(this, ColourEvent.class, EventAction.CHANGE);
        eventBus.register(this, TableEvent.class, EventAction.CHANGE);
        eventBus.onEvent(new TableEvent(EventAction.REQUEST));
    }
}
