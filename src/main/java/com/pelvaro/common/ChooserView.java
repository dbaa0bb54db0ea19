/*
 * Shows a header with a back button above a list of text rows, one of which can carry a check
 * mark, and reports taps through a ChooserCallback. The constructor inflates the layout and builds
 * an empty ChooserAdapter. setEntry, setSelectedPosition, setCallback, setHeaderText and
 * setRowImageResource then copy their values into this view's fields and push them into the
 * adapter, which owns the row data and the current selection. Row taps are handled inside the
 * adapter and the back button here, and every setter relies on initView having already run in the
 * constructor.
 */
package com.pelvaro.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Class ChooserView displays a view with header. User can select a value from the list of items.
 */
public class ChooserView extends LinearLayout {

    /**
     * ChooserCallback defines events that user can handle.
     */
    public interface ChooserCallback {
        /**
         * This will be called when user taps on "Back" button.
         */
        void onBack();
        /**
         * This will be called when user select an item in the list.
         *
         * @param itemIndex the index of selected item, starts from 0.
         */
        void onItemSelected(int itemIndex);
    }

    private TextView headerView;
    private ChooserCallback callback;
    private ListView chooserList;
    private ChooserAdapter adapter;
    private String headerText;
    private CharSequence[] entries;
    /**
     * -1 means no row image and no selection, and the adapter uses the same sentinel for both.
     */
    private int rowImageResource = -1;
    private int selectedPosition = -1;

    /**
     * Creates ChooserView with the given context.
     *
     * @param context current application context
     */
    public ChooserView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Checks the position only when throwEx is true and entries is non-null: with 3 entries,
     * positions 0 to 2 pass while -1 or 3 throw IllegalArgumentException. A null entries array or
     * throwEx false never throws.
     */
    private void checkSelectedPosition(boolean throwEx) {
        if (entries != null) {
            int itemsCount = entries.length;
            if (throwEx && (selectedPosition < 0 || selectedPosition >= itemsCount)) {
                throw new IllegalArgumentException("mSelectedPosition is outOfBound");
            }
        }
    }

    private void initView(Context context) {
        LayoutInflater inflator = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflator.inflate(R.layout.ctx_list_chooser, null);
        addView(rootView);

        // initView runs only from the constructor, when entries is still null and selectedPosition
        // is -1, so the adapter starts empty with the no-selection constructor and a null
        // callback; the setters fill these in afterwards.
        if (selectedPosition != -1) {
            adapter = new ChooserAdapter(context, entries, selectedPosition, callback, rowImageResource);
        } else {
            adapter = new ChooserAdapter(context, entries, callback, rowImageResource);
        }

        headerView = (TextView) citrix.android.view.View.findViewById(rootView, R.id.headerText);
        chooserList = (ListView) citrix.android.view.View.findViewById(rootView, R.id.chooserList);
        chooserList.setAdapter(adapter);
        // The list's own divider is removed because each row shows or hides its own dividerView in
        // getView.
        chooserList.setDivider(null);

        headerView.setText(headerText);

        // back button
        citrix.android.view.View.findViewById(rootView, R.id.back).setOnClickListener(v -> {
            // The tap is recorded before the callback runs and is otherwise ignored while no
            // callback has been set.
            UserActionTracker.trackViewClick(v);
            if (callback != null) {
                callback.onBack();
            }
        });

    }

    /**
     * Set text in the header.
     *
     * @param title The text to set to the header.
     */
    public void setHeaderText(String title) {
        headerText = title;
        // headerView already exists because the constructor ran initView, so the new title shows
        // at once.
        headerView.setText(headerText);
    }

    /**
     * Set entries to this ChooserView. Selected position will be reset.
     *
     * @param entries The entries to set.
     */
    public void setEntry(CharSequence[] entries) {
        this.entries = entries;
        // Any earlier selection is dropped, and the false flag means no range check, so null or
        // empty arrays are accepted before the adapter redraws.
        selectedPosition = -1;
        checkSelectedPosition(false);
        adapter.setEntries(this.entries, true);
    }

    /**
     * Set selected position in the list.
     *
     * @param position The position in the list you want to highlight.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Throws before the adapter is touched if entries is non-null and position is outside 0 to
        // length-1; with null entries the adapter skips its own check and the selection stays -1.
        checkSelectedPosition(true);
        adapter.setEntriesWithSelection(this.entries, selectedPosition, true);
    }

    /**
     * Set {@link ChooserCallback} that will handle all call backs.
     *
     * @param callback The call back to set.
     */
    public void setCallback(ChooserCallback callback) {
        this.callback = callback;
        // Kept here for the back button and in the adapter for row taps.
        adapter.setCallback(callback);
    }

    /**
     * Set resource id for image view.
     *
     * @param id the resource id such as R.drawable.ic_launcher.
     */
    public void setRowImageResource(int id) {
        rowImageResource = id;
        // The adapter is not refreshed here, so rows already on screen keep their old image until
        // they are bound again.
        adapter.setRowImageResource(id);
    }

    /**
     * Keeps its own entries array and overrides getCount and getItem, so rows come from that array
     * rather than ArrayAdapter's item list; selectedIndex is the checked row, or -1 for none.
     */
    private static class ChooserAdapter extends ArrayAdapter {

        private CharSequence[] entries;
        ChooserCallback callback;
        private int selectedIndex = -1;
        private int rowImageResource = -1;

        public ChooserAdapter(Context context, CharSequence[] entries, int selectedPosition, ChooserCallback callback, int rowImageResource) {
            super(context, R.layout.ctx_list_chooser_item);
            this.callback = callback;
            this.rowImageResource = rowImageResource;
            // Range-checks the position against the new entries and throws if it is out of bounds,
            // without refreshing, since no list is attached yet.
            setEntriesWithSelection(entries, selectedPosition, false);
        }

        public ChooserAdapter(Context context, CharSequence[] entries, ChooserCallback callback, int rowImageResource) {
            super(context, R.layout.ctx_list_chooser_item);
            this.callback = callback;
            setEntries(entries, false);
            this.rowImageResource = rowImageResource;
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public CharSequence getItemText(int position) {
            if (entries == null) {
                return null;
            }

            if (position < entries.length) {
                return entries[position];
            } else {
                return (CharSequence) super.getItem(position);
            }
        }

        @Override
        public int getCount() {
            // A null entries array shows as an empty list.
            return (entries != null) ? entries.length : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            // A recycled row is reused when the list passes one, so every part of it is reset
            // below, as it may still hold another position's image, check mark or divider.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.ctx_list_chooser_item, parent, false);
            }

            ImageView rowImage = (ImageView) citrix.android.view.View.findViewById(rowView, R.id.rowImage);
            // GONE lets the text take the image's space when no resource has been set.
            if (rowImageResource != -1) {
                rowImage.setImageResource(rowImageResource);
                rowImage.setVisibility(View.VISIBLE);
            } else {
                rowImage.setVisibility(View.GONE);
            }

            // get the current selection text view and selection symbol
            final TextView optionText = (TextView) citrix.android.view.View.findViewById(rowView, R.id.option_text);
            ImageView selectedStatus = (ImageView) citrix.android.view.View.findViewById(rowView, R.id.selectedStatus);
            View dividerView = citrix.android.view.View.findViewById(rowView, R.id.dividerView);
            // INVISIBLE rather than GONE keeps the check mark's space, so text stays aligned
            // whether or not the row is selected.
            selectedStatus.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);

            // set the text
            optionText.setText(getItemText(position));

            // The listener is replaced on every bind so a recycled row reports its current
            // position.
            rowView.setOnClickListener(v -> onItemClicked(position, v));
            // Only the last row hides its divider: with 4 entries, position 3 gets GONE and
            // positions 0 to 2 get VISIBLE.
            dividerView.setVisibility((position == getCount() - 1) ? View.GONE : View.VISIBLE);
            return rowView;
        }

        private void onItemClicked(int position, View v) {
            UserActionTracker.trackViewClick(v);
            if (callback != null) {
                // Tapping the row that is already selected does not call onItemSelected again, and
                // the selection still moves when no callback is set.
                if (selectedIndex != position) {
                    callback.onItemSelected(position);
                }
            }
            selectedIndex = position;
            // Redraws the visible rows so the check mark moves to the tapped row.
            refresh();
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        public void setEntriesWithSelection(CharSequence[] entries, int postion, boolean isAutoRefresh) {
            this.entries = entries;
            selectedIndex = -1;
            // A selection is applied only when entries has at least one item, and for null or
            // empty entries it stays -1 with no range check. With 2 entries, position 2 throws and
            // reports size 2 in the message.
            if (this.entries != null && this.entries.length > 0) {
                selectedIndex = postion;
                if (selectedIndex >= getCount() || selectedIndex < 0) {
                    throw new IllegalArgumentException("ArrayIndexOutOfBound for selectedPosition, selectedPosition : " + postion + ", size : " + getCount());
                }
            }
            if (isAutoRefresh) {
                refresh();
            }
        }

        public void setEntries(CharSequence[] entries, boolean isAutoRefresh) {
            this.entries = entries;
            // The selection is cleared because the old index may not fit the new array.
            selectedIndex = -1;
            if (isAutoRefresh) {
                refresh();
            }
        }

        public void setCallback(ChooserCallback callback) {
            this.callback = callback;
        }

        public void setRowImageResource(int id) {
            this.rowImageResource = id;
        }
    }
}
