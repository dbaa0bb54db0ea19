/*
 * Backs an auto-complete drop-down with matching contact addresses. The Filter from getFilter
 * queries the contacts data table in the background, and its publishResults swaps the found list
 * into addresses and notifies. getCount, getItem and getView read that list. release sets a flag
 * that both filter steps check, so a look-up still running when the adapter is released publishes
 * nothing.
 */
package com.pelvaro.chips.adapter;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelvaro.autocomplete.source.AutoCompleteSource;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for a recipient field: the addresses of the app's contacts that begin with, or
 * contain, what the user typed.
 */
public class RecipientAdapter extends BaseAdapter implements Filterable, AutoCompleteSource {

    private final Context context;
    private Account account;
    private List<String> addresses = new ArrayList<>();
    /**
     * Once true it stays true: no method here sets it back to false.
     */
    private boolean released;

    public RecipientAdapter(Context context) {
        this.context = context;
    }

    public RecipientAdapter(Context context, View field) {
        this(context);
    }

    protected int getItemLayout() {
        return R.layout.recipient_dropdown_item;
    }

    @Override
    public void setAccount(Account account) {
        this.account = account;
    }

    /** Stops the adapter: it answers no more look-ups. */
    public void release() {
        released = true;
        addresses = new ArrayList<>();
        // Invalidated rather than changed, which tells the list view this data is no longer valid.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public String getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id holds only until the next published results.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        // A layout from getItemLayout without a text1 view leaves the row blank instead of
        // failing.
        TextView text = view.findViewById(R.id.text1);
        if (text != null) {
            text.setText(getItem(position));
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<String> found = new ArrayList<>();
                // Null or empty text, or a released adapter, skips the query and publishes an
                // empty list, which clears the suggestions.
                if (constraint != null && constraint.length() > 0 && !released) {
                    // The typed text is wrapped in '%' on both sides, so what the user typed
                    // matches any data1 value that contains it anywhere, not only at the start.
                    Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                            new String[] {"data1"}, "data1 LIKE ?",
                            new String[] {"%" + constraint + "%"}, null);
                    if (c != null) {
                        try {
                            while (c.moveToNext()) {
                                found.add(c.getString(0));
                            }
                        } finally {
                            c.close();
                        }
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Checked again here because release may run between the background query and this
                // step.
                if (released) {
                    return;
                }
                addresses = results.values == null ? new ArrayList<>() : (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
