/*
 * Row of selectable item views, one per adapter item, acting as a radio group or a multi-select
 * group. selectedIndex holds the chosen index, or -1 for none, in single-choice mode and a bitmask
 * of selected items in multi-choice mode. Clicks go through selectView to toggleView, which
 * updates view selection, selectedIndex and, when asked, listeners; setSelection and
 * clearSelection change state silently. Items are read and matched by calling adapter.getView
 * again, so the adapter must return the same View for an index on each call.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class RadioButtonPicker extends LinearLayout {

    public interface SelectionListener {
        public void onSelected(int index);
    }

    /**
     * In multi-choice mode bit i stands for item i, e.g. items 0 and 2 selected give 5.
     */
    int selectedIndex = -1;

    private ArrayList<SelectionListener> listeners = new ArrayList<>();
    boolean singleChoice = true;
    /**
     * In single-choice mode this makes items act as momentary buttons: the clicked view ends
     * unselected and selectedIndex returns to -1 after listeners are told.
     */
    boolean allowDeselect = false;
    protected ListAdapter adapter;

    public RadioButtonPicker(Context context) {
        super(context);
        createAdapter();
    }

    public RadioButtonPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        createAdapter();
    }

    public RadioButtonPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createAdapter();
    }

    /**
     * Adds one child per adapter item and routes each click to selectView with notification on.
     */
    private void createButtons() {
        for (int i = 0; i < adapter.getCount(); i++) {
            View buttonItem = adapter.getView(i, null, this);
            addView(buttonItem);
            buttonItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectView(v, true);
                }
            });
        }
    }

    private void notifyListeners(int value) {
        for (SelectionListener listener : listeners) {
            listener.onSelected(value);
        }
    }

    protected void createAdapter() {
        adapter = new ButtonItemAdapter(getContext());
    }

    /**
     * Sets one item's state without notifying listeners; out-of-range indices are ignored.
     */
    void setSelection(int index, boolean selected) {
        if (index >= 0 && index < adapter.getCount()) {
            View view = adapter.getView(index, null, this);
            if (view != null) {
                view.setSelected(selected);
                // A single-choice deselect of the stored index resets it to -1.
                if (singleChoice) {
                    if (selected)
                        selectedIndex = index;
                    else if (selectedIndex == index)
                        selectedIndex = -1;
                } else {
                    // Sets or clears bit index, e.g. selecting 1 with mask 4 gives 6.
                    if (selected)
                        selectedIndex = selectedIndex | (1 << index);
                    else
                        selectedIndex = selectedIndex & ~(1 << index);
                }

            }
        }
    }

    void toggleView(View viewToToggle, int index, boolean notify) {

        if (singleChoice) {
            // scan items, unselecting all others
            int currentSelection = -1;
            for (int i = 0; i < adapter.getCount(); i++) {
                View button = adapter.getView(i, null, this);
                button.setSelected(false);
                if (button.equals(viewToToggle))
                    currentSelection = i;
            }
            // With allowDeselect the clicked view is left unselected like the others.
            viewToToggle.setSelected(!allowDeselect);
            // A click on the item already selected changes nothing and notifies no one, unless
            // allowDeselect is on.
            boolean valueChanged = selectedIndex != currentSelection;

            if (valueChanged) {
                selectedIndex = currentSelection;
                if (notify)
                    notifyListeners(currentSelection);
                // Resetting after notifying means the next click on the same item counts as a
                // change again, so every click is reported.
                if (allowDeselect)
                    selectedIndex = -1;
            }
        } else {
            // Flips only the clicked view, then rebuilds the mask from all views so it matches
            // what is shown.
            viewToToggle.setSelected(!viewToToggle.isSelected());
            // update selectedIndex field to match state of the views
            int flags = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null, this);
                boolean selected = view.isSelected();
                // e.g. views 0 and 2 selected give 1 | 4 = 5; listeners get the whole mask, not
                // the clicked index.
                flags = flags | ((selected ? 1 : 0) << i);
            }
            selectedIndex = flags;
            if (notify)
                notifyListeners(flags);
        }
    }

    /**
     * Finds the view's position, or -1 when no adapter view equals it, before toggling it.
     */
    void selectView(View view, boolean notify) {
        int index = -1;
        int i = 0;
        for (i = 0; i < adapter.getCount(); i++) {

            if (view.equals(adapter.getView(i, null, this))) {
                index = i;
                break;
            }
        }

        toggleView(view, index, notify);
    }

    public synchronized void addListener(SelectionListener listener) {
        listeners.add(listener);
    }

    /**
     * Views keep their selected state; only the stored value resets to none (-1) or an empty mask
     * (0).
     */
    public void setSingleChoice(boolean value) {
        singleChoice = value;
        selectedIndex = singleChoice ? -1 : 0;
    }

    boolean isItemSelected(int index) {
        // Assumes adapter views are ImageButtons.
        ImageButton imageButton = (ImageButton) adapter.getView(index, null, this);
        return imageButton.isSelected();
    }

    /**
     * Returns false for an index past the end or when the adapter gives no view; otherwise toggles
     * it like a click.
     */
    boolean selectIndex(Integer index, boolean notify) {
        if (index >= adapter.getCount()) {
            return false;
        }
        View view = adapter.getView(index, null, this);

        if (view != null)
            toggleView(view, index, notify);
        return view != null;
    }

    /**
     * Compares button text case-insensitively, toggles the first match and reports whether any
     * matched; assumes adapter views are Buttons.
     */
    boolean selectByText(String text, boolean notify) {
        boolean result = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            Button buttonItem = (Button) adapter.getView(i, null, this);
            if (buttonItem.getText().toString().equalsIgnoreCase(text)) {
                result = true;
                toggleView(buttonItem, i, notify);
                break;
            }
        }
        return result;
    }

    public String getItem(int i) {
        return (String) adapter.getItem(i);
    }

    public void setAllowDeselect(boolean allow) {
        allowDeselect = allow;
    }

    void clearSelection() {
        for (int i = 0; i < adapter.getCount(); i++) {
            View buttonItem = adapter.getView(i, null, this);
            buttonItem.setSelected(false);
        }
        selectedIndex = singleChoice ? -1 : 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Requires the adapter to be a ButtonItemAdapter; child buttons are then built from the new
     * items.
     */
    public void setItems(int[] buttonDrawables) {
        ((ButtonItemAdapter) adapter).setIntItems(buttonDrawables);
        createButtons();
    }

    public void setItems(String[] buttonDrawables) {
        ((ButtonItemAdapter) adapter).setStringItems(buttonDrawables);
        createButtons();
    }
}
