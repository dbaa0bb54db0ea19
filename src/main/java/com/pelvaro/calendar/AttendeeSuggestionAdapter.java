/*
 * Backs an autocomplete dropdown with contact suggestions. The Filter calls lookUp with the typed
 * text against the contacts Data table, and publishResults swaps the returned list into items and
 * notifies the view. Email rows become address entries carrying a name and an address.
 * Distribution-list member rows become one group entry per contact id. getView shows each entry's
 * name, or its address when the name is null, and blanks the second line for groups.
 */
package com.pelvaro.calendar;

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
import com.pelvaro.recipients.autocomplete.ByteTransform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Invitee suggestions for the event editor's attendee fields: contacts whose name or address
 * contains the typed text (kind 1), and contact groups whose name contains it (kind 2).
 */
public class AttendeeSuggestionAdapter extends BaseAdapter implements Filterable, AutoCompleteSource {
    /**
     * Values matched against the Data table's mimetype column; rows of MIME_GROUP_MEMBER are the
     * ones turned into group entries.
     */
    private static final String MIME_EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String MIME_GROUP_MEMBER = "vnd.android.cursor.item/dl_member";

    private final Context context;
    private final LayoutInflater inflater;
    private Account account;
    /**
     * publishResults replaces this list as a whole; getCount, getItem and getView read it by
     * position.
     */
    private List<ByteTransform> items = new ArrayList<>();

    public AttendeeSuggestionAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void setAccount(Account account) {
        this.account = account;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ByteTransform getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so the same contact can get a different id after the next filter
        // pass.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; otherwise it inflates a new row without
        // attaching it to parent, as adapters must.
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.recipient_dropdown_item, parent, false);
        ByteTransform item = items.get(position);
        TextView name = (TextView) citrix.android.view.View.findViewById(view, R.id.text1);
        TextView email = (TextView) citrix.android.view.View.findViewById(view, R.id.text2);
        name.setText(item.getName() != null ? item.getName() : item.getEmail());
        // Group entries are always built with a null address, so their second line is set to empty
        // text.
        email.setText(item.getKind() == ByteTransform.KIND_GROUP ? "" : item.getEmail());
        return view;
    }

    /** Suggestions for the text, addresses first, then groups. */
    List<ByteTransform> lookUp(CharSequence constraint) {
        List<ByteTransform> found = new ArrayList<>();
        // Null or empty text returns an empty list without querying the provider.
        if (constraint == null || constraint.length() == 0) {
            return found;
        }
        // The text is wrapped in % on both sides so LIKE matches it anywhere: typing "ann" matches
        // both "Joanne" and "Ann".
        String like = "%" + constraint + "%";
        // Email rows match on address or name, group-member rows on name only. Rows come back
        // sorted by display_name, so each kind keeps alphabetical order.
        Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{"contact_id", "display_name", "data1", "mimetype"},
                "(mimetype=? AND (data1 LIKE ? OR display_name LIKE ?)) OR (mimetype=? AND display_name LIKE ?)",
                new String[]{MIME_EMAIL, like, like, MIME_GROUP_MEMBER, like}, "display_name");
        // The resolver can return a null cursor; that case gives no suggestions rather than
        // failing.
        if (c == null) {
            return found;
        }
        HashSet<Long> groups = new HashSet<>();
        List<ByteTransform> groupItems = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                long contactId = c.getLong(0);
                if (MIME_GROUP_MEMBER.equals(c.getString(3))) {
                    // Several member rows can share a contact id, and the set keeps only the first
                    // of them, so each group appears once. Address rows are not deduplicated: a
                    // contact with two matching addresses yields two entries.
                    if (groups.add(contactId)) {
                        groupItems.add(new ByteTransform(ByteTransform.KIND_GROUP, c.getString(1), null, contactId));
                    }
                } else {
                    found.add(new ByteTransform(ByteTransform.KIND_ADDRESS, c.getString(1), c.getString(2), contactId));
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            c.close();
        }
        // All group entries go after all address entries.
        found.addAll(groupItems);
        return found;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // performFiltering runs off the UI thread; Filter then passes these results to
                // publishResults on the UI thread.
                List<ByteTransform> found = lookUp(constraint);
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Null results become an empty list, so getCount never sees null.
                items = results.values == null ? new ArrayList<>() : (List<ByteTransform>) results.values;
                // An empty list invalidates the data set, which lets the dropdown close; any other
                // list refreshes the rows.
                if (items.isEmpty()) {
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text placed in the field for a chosen entry comes from that item's toString.
                return resultValue == null ? "" : resultValue.toString();
            }
        };
    }
}
