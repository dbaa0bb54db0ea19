/*
 * Shows a single-choice list of strings in which every entry below a minimum index is grey and
 * disabled, and the selected entry carries an indicator image. newInstance packs the values,
 * title, current selection and minimum index into the arguments. onCreateView reads them back and
 * builds the private adapter. A tap updates the selection in both the fragment and the adapter,
 * then passes the position to a listener held through a weak reference. The title and back button
 * go into the support action bar when the host has one, and otherwise into a header inside the
 * fragment's own layout.
 */
package com.pelvaro.emailcommon;

import android.app.ListFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChooserListFragment extends ListFragment
{
    /**
     * Index of the row that currently shows the marker; setSelection keeps it in step with the
     * adapter.
     */
    private int selection;
    /**
     * Rows whose position is below this index are drawn grey and report isEnabled false, so the
     * list view does not treat them as clickable; with 2, rows 0 and 1 are disabled and rows from
     * 2 on can be chosen.
     */
    private int minimumClassification;
    private ChooserAdapter adapter;
    private RelativeLayout header;
    public static final String logTag = "f";
    ArrayList<String> values = new ArrayList<>();
    /**
     * Held weakly, so this fragment does not keep the listener alive; it starts as a do-nothing
     * listener so that a tap before setListener reaches no caller.
     */
    private WeakReference<OnItemSelectedListener> listener = new WeakReference<>(new NoOpSelectionListener());

    /**
     * The minimumCookieSize argument is stored under the MinimumClassification key and becomes the
     * adapter's disabled-row boundary; all four values are needed because onCreateView reads them
     * from the arguments.
     */
    public static ChooserListFragment newInstance(int minimumCookieSize, int currentSelection, ArrayList<String> values, String title)
    {
        ChooserListFragment f = new ChooserListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("MinimumClassification", minimumCookieSize);
        bundle.putInt("CurrentSelection", currentSelection);
        bundle.putStringArrayList("Values", values);
        bundle.putString("Title", title);
        f.setArguments(bundle);
        return f;
    }

    public interface OnItemSelectedListener
    {
        void onItemSelected(int position);
    }

    private class NoOpSelectionListener implements OnItemSelectedListener
    {
        @Override
        public void onItemSelected(int position)
        {
        }
    }

    public void setListener(OnItemSelectedListener listener)
    {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Swaps in a do-nothing listener so that later taps no longer reach the previous listener.
     */
    public void resetListener()
    {
        setListener(new NoOpSelectionListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The arguments come from newInstance; a fragment built without them gets null here and
        // fails on the next line.
        Bundle args = getArguments();
        selection = args.getInt("CurrentSelection");
        minimumClassification = args.getInt("MinimumClassification");
        values = args.getStringArrayList("Values");

        View root = inflater.inflate(R.layout.list_view_chooser, container, false);
        ListView lv = (ListView) citrix.android.view.View.findViewById(root, android.R.id.list);
        lv.setDivider(null);
        header = (RelativeLayout) citrix.android.view.View.findViewById(root, R.id.classification_header);

        adapter = new ChooserAdapter(getActivity(), values, selection, minimumClassification);
        setListAdapter(adapter);

        // Runs after the header is found, because setupActionBar hides or shows it and may write
        // the title into it.
        setupActionBar();

        return root;
    }

    /**
     * The host activity must be an AppCompatActivity, or the cast throws.
     */
    private void setupActionBar()
    {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        // The in-layout header is the fallback container; when a support action bar exists, the
        // container becomes its custom view and the header is hidden, so the title and back button
        // are looked up in whichever one is shown.
        ViewGroup actionBarCustomContainer = header;
        if (actionBar != null)
        {
            actionBar.setCustomView(R.layout.generic_actionbar_header);
            actionBarCustomContainer = (ViewGroup) actionBar.getCustomView();
            header.setVisibility(View.GONE);
        }
        else
        {
            header.setVisibility(View.VISIBLE);
        }
        TextView title = ViewUtils.findRequiredViewIn(actionBarCustomContainer, R.id.actionbar_text);
        if (title != null)
        {
            title.setText(getArguments().getString("Title"));
        }
        ChooserListFragment self = this;
        // The back button behaves like the system back key on the host activity.
        citrix.android.view.View.findViewById(actionBarCustomContainer, R.id.back_button)
                .setOnClickListener(v -> self.getActivity().onBackPressed());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        UserActionTracker.trackViewClick(v);
        // The marker moves before the listener is told, so the list already shows the new choice
        // when the listener runs.
        setSelection(position);
        final OnItemSelectedListener selectionHandler = this.listener.get();
        // The weak reference may have been cleared; in that case the tap only moves the marker.
        if (selectionHandler != null)
        {
            selectionHandler.onItemSelected(position);
        }
    }

    @Override
    public void setSelection(int position)
    {
        selection = position;
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads sizes and rows from the caller's string list rather than from ArrayAdapter's own
     * storage, which is why getCount, getItem and getView are all overridden.
     */
    private class ChooserAdapter extends ArrayAdapter
    {
        private ArrayList<String> items;
        private Context context;
        private int selectedPosition;
        private int classificationIndex;

        @Override
        public Object getItem(int position)
        {
            return getItemAt(position);
        }

        public ChooserAdapter(Context context, ArrayList<String> items, int selectedPosition, int classificationIndex)
        {
            super(context, R.layout.generic_list_item_with_selector);

            this.items = items;
            this.context = context;
            this.classificationIndex = classificationIndex;
            this.selectedPosition = selectedPosition;
        }

        public String getItemAt(int position)
        {
            if (items == null)
            {
                return null;
            }

            if (position < items.size())
            {
                return items.get(position);
            }
            else
            {
                // Positions at or past the list size fall back to the superclass lookup; the list
                // view itself asks only for positions below getCount.
                return (String) super.getItem(position);
            }
        }

        @Override
        public int getCount()
        {
            // A null list gives an empty list view instead of a failure.
            return items != null ? items.size() : 0;
        }

        @Override
        public boolean isEnabled(int position)
        {
            return position >= classificationIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows may be recycled, so the colour and the indicator are set in both branches on
            // every call to clear what an earlier row left behind.
            View view = convertView;
            if (view == null)
            {
                view = LayoutInflater.from(context).inflate(R.layout.generic_list_item_with_selector, parent, false);
            }

            String item = getItemAt(position);

            TextView nameTextView = ViewUtils.findRequiredViewIn(view, R.id.item_text);
            nameTextView.setText(item);

            if (position < classificationIndex)
            {
                nameTextView.setTextColor(Color.GRAY);
            }
            else
            {
                nameTextView.setTextColor(Color.BLACK);
            }

            if (position == selectedPosition)
            {
                setSelectedIndicatorVisible(view, true);
                selectedPosition = position;
            }
            else
            {
                setSelectedIndicatorVisible(view, false);
            }

            return view;
        }

        void setSelectedIndicatorVisible(View view, boolean isSelected)
        {
            if (view == null)
            {
                return;
            }
            ImageView selectedIndicator = ViewUtils.findRequiredViewIn(view, R.id.selected_image);
            if (selectedIndicator != null)
            {
                selectedIndicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            }
        }

        /**
         * The caller must call notifyDataSetChanged afterwards, as setSelection does, for visible
         * rows to redraw.
         */
        public void setSelectedPosition(int position)
        {
            this.selectedPosition = position;
        }
    }
}
