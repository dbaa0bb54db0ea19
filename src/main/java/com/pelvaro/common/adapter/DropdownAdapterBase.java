/*
 * Drives an address drop-down through two states. While searching holds the typed text, the
 * adapter reports a single row built from the subclass's loading view; otherwise it reports one
 * row for each entry of rows. The Filter from getFilter posts the searching state to the main
 * thread and queries display names and addresses from the contacts data table. Its publishResults
 * then clears searching and swaps in the new rows. close sets a flag that the posted step, the
 * query and the publish all check, so a look-up in flight after close changes nothing.
 */
package com.pelvaro.common.adapter;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.pelvaro.contacts.providers.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of recipient suggestions for an address field: the contacts' addresses that contain
 * what the user typed, looked up in the background. While a look-up runs, a single "searching" row
 * shows. Subclasses make and fill the rows.
 */
public abstract class DropdownAdapterBase extends BaseAdapter implements Filterable {

    private final Context context;
    private Account account;
    /**
     * Each entry is {display name, address} in the query's column order; the name may be null.
     */
    private List<String[]> rows = new ArrayList<>();
    private CharSequence searching;
    private boolean closed;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected DropdownAdapterBase(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /** Fills an item row: the name and address, and the forms of them to show. */
    protected abstract void bindItemView(View view, String name, String email, String nameFrom, String emailFrom);

    /** Fills the row shown while the look-up for the text runs in the account. */
    protected abstract void bindSearchingView(View view, String text, String accountName);

    protected abstract View createItemView(ViewGroup root);

    protected abstract View createLoadingView(ViewGroup root);

    public void setAccount(Account account) {
        this.account = account;
    }

    /** Stops the adapter: it answers no more look-ups and shows nothing. */
    public void close() {
        closed = true;
        rows = new ArrayList<>();
        searching = null;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // A non-null searching hides any earlier rows, so the list shows one row until results
        // arrive.
        return searching != null ? 1 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the address column; while searching it returns null, which convertResultToString
        // turns into an empty string.
        return searching != null ? null : rows.get(position)[1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, 0 for items and 1 for the searching row, keep a recycled view of one
        // kind from being handed to the other kind's bind method.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return searching != null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (searching != null) {
            View view = convertView != null ? convertView : createLoadingView(parent);
            bindSearchingView(view, searching.toString(), account != null ? account.name : null);
            return view;
        }
        View view = convertView != null ? convertView : createItemView(parent);
        String[] row = rows.get(position);
        // A contact with no display name shows its address in its place: a row of {null, address}
        // binds nameFrom as the address while name stays null.
        String name = row[0] != null ? row[0] : row[1];
        bindItemView(view, row[0], row[1], name, row[1]);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<String[]> found = new ArrayList<>();
                if (constraint != null && constraint.length() > 0 && !closed) {
                    // The searching row shows from now until the results are published (both run
                    // on the main thread, in this order).
                    final CharSequence text = constraint.toString();
                    mainHandler.post(() -> {
                        // A close between posting and running this step must not bring the
                        // searching row back.
                        if (closed) {
                            return;
                        }
                        searching = text;
                        notifyDataSetChanged();
                    });
                    Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                            new String[] {"display_name", "data1"}, "data1 LIKE ?",
                            new String[] {"%" + constraint + "%"}, null);
                    if (c != null) {
                        try {
                            while (c.moveToNext()) {
                                found.add(new String[] {c.getString(0), c.getString(1)});
                            }
                        } finally {
                            c.close();
                        }
                    }
                }
                // An empty or null constraint posts no searching row and returns an empty list,
                // which publishResults uses to clear the rows.
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (closed) {
                    return;
                }
                // searching is cleared before the rows are swapped, so getCount and getView switch
                // back to item rows within one notify.
                searching = null;
                rows = results.values == null ? new ArrayList<>() : (List<String[]>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Text put in the field when a suggestion is chosen: the address that getItem
                // returns.
                return resultValue == null ? "" : resultValue.toString();
            }
        };
    }
}
