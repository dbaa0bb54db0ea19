/*
 * Shows a selectable list of external recipients in a frameless dialog and serves as the view for
 * a SelectionContract presenter obtained from the host activity. The host must implement
 * ExternalRecipientDialogCallback. onMAMAttach stores it, onMAMCreate asks it for the presenter,
 * and the remove button reports the removed items back to it. The selection itself lives in the
 * presenter. The fragment saves and restores it across recreation, mirrors it in the header
 * buttons and refreshes the RecyclerView when the presenter calls back.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.externalrecipients.adapter.RecipientAdapter;
import com.pelvaro.mail.droid.cigna.R;
import com.microsoft.intune.mam.client.app.MAMDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Dialog fragment for editing and selection of external recipients.
 */

public class ExternalRecipientDialogFragment extends MAMDialogFragment
        implements SelectionContract.SelectionView
{
    /**
     * Bundle key under which the selected positions are saved as an integer list across
     * recreation.
     */
    private static final String BUNDLE_KEY_SELECTED_ITEMS = "bundle_key_selected_items";

    private RecyclerView recyclerView;
    private Button selectAllButton;
    private ImageButton removeButton;
    private ImageButton backButton;
    private RecipientAdapter adapter;
    /**
     * Package-visible and assigned by both onMAMCreate and setPresenter, so whichever runs last
     * wins; the adapter is built from whatever it holds when the view is created.
     */
    SelectionContract.SelectionPresenter presenter;
    /**
     * Set in onMAMAttach and cleared in onMAMDetach, so it is non-null only while the fragment is
     * attached.
     */
    private ExternalRecipientDialogCallback listener;

    public interface ExternalRecipientDialogCallback
    {
        /**
         * Gives the presenter of the host's recipient groups; called from onMAMCreate.
         */
        SelectionPresenterImpl createRecipientEditor(SelectionContract.SelectionView view);

        /**
         * Receives the set returned by the presenter's removeSelectedItems, just before the dialog
         * dismisses itself.
         */
        void onRemoveSelected(Set<String> selectedItems);
    }

    public static ExternalRecipientDialogFragment newInstance()
    {
        return new ExternalRecipientDialogFragment();
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState)
    {
        super.onMAMCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialogFragmentTransitionAnimation);
        // Relies on onMAMAttach having already stored the listener; the presenter must exist
        // before onMAMCreateView builds the adapter from it.
        presenter = listener.createRecipientEditor(this);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_recipientitem_list, container, false);
        setupHeader(contentView);
        removeButton = (ImageButton) citrix.android.view.View.findViewById(contentView, R.id.remove);
        recyclerView = (RecyclerView) citrix.android.view.View.findViewById(contentView, R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        // The adapter is handed the presenter, so the presenter has to be set before this point.
        adapter = new RecipientAdapter(presenter);
        recyclerView.setAdapter(adapter);

        // A saved non-empty selection is restored, while a fresh start or an empty saved list
        // clears the selection; for example, saved [0, 2] selects those two rows and saved []
        // selects none.
        if (savedInstanceState != null) {
            List<Integer> selectedItems = savedInstanceState.getIntegerArrayList(BUNDLE_KEY_SELECTED_ITEMS);
            if (selectedItems != null && selectedItems.size() > 0) {
                presenter.setSelectedItems(new HashSet<>(selectedItems));
            } else {
                presenter.selectAll(false);
            }
        } else {
            presenter.selectAll(false);
        }

        removeButton.setOnClickListener(v -> {
            AnalyticsReporter.sendEvent("ExternalRecipients", "UserTappedOnRemove", "EditExternalRecipientScreen",
                                        0, v.getContext());
            // The presenter removes the selected rows and returns their strings; the host receives
            // them before dismiss.
            Set<String> items = presenter.removeSelectedItems();
            listener.onRemoveSelected(items);
            dismiss();
        });

        return contentView;
    }

    @Override
    public void onMAMResume()
    {
        super.onMAMResume();
        // Runs on every resume, when the dialog window already exists.
        ViewUtils.adjustDialogWidth(getDialog());
    }

    @Override
    public void onMAMSaveInstanceState(Bundle outState)
    {
        // Copies the presenter's selection into an ArrayList because putIntegerArrayList only
        // accepts that type.
        outState.putIntegerArrayList(BUNDLE_KEY_SELECTED_ITEMS,
                                     new ArrayList<>(presenter.getSelectedItems()));
        super.onMAMSaveInstanceState(outState);
    }

    private void setupHeader(View headerView)
    {
        // The left header button is hidden and the back button is shown in its place.
        citrix.android.view.View.findViewById(headerView, R.id.left_button).setVisibility(View.GONE);

        backButton = (ImageButton) citrix.android.view.View.findViewById(headerView, R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> {
            AnalyticsReporter.sendEvent("ExternalRecipients", "UserPerformNoAction", "EditExternalRecipientScreen",
                                        0, v.getContext());
            // Back closes the dialog without changing the selection or notifying the host.
            ExternalRecipientDialogFragment.this.dismiss();
        });

        TextView title = (TextView) citrix.android.view.View.findViewById(headerView, R.id.title);
        // getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX
        // rather than the default sp unit.
        float textSize = getResources().getDimension(R.dimen.external_recipient_edit_screen_action_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        title.setText(getString(R.string.external_recipients_title_text));
        title.setVisibility(View.VISIBLE);

        selectAllButton = (Button) citrix.android.view.View.findViewById(headerView, R.id.right_button);
        selectAllButton.setText(getString(R.string.select_all));
        selectAllButton.setOnClickListener(selectAllListener);
    }

    @Override
    public void onMAMAttach(Activity activity)
    {
        super.onMAMAttach(activity);

        // A host that does not implement the callback fails at attach with a RuntimeException,
        // before onMAMCreate could use a null listener.
        if (activity instanceof ExternalRecipientDialogCallback) {
            listener = (ExternalRecipientDialogCallback) activity;
        } else {
            throw new RuntimeException(activity.getLocalClassName()
                                               + " must implement ExternalRecipientDialogFragment.Callback");
        }
    }

    @Override
    public void onMAMDetach()
    {
        super.onMAMDetach();
        // Released so the fragment no longer references the activity once it is detached.
        listener = null;
    }

    @Override
    public void setPresenter(SelectionContract.SelectionPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void showSelectionState(boolean isSelected)
    {
        // Remove is drawn at 30% opacity and disabled when nothing is selected, and at full
        // opacity and enabled otherwise.
        removeButton.setAlpha(isSelected ? 1.0f : 0.3f);
        removeButton.setEnabled(isSelected);
    }

    @Override
    public void setAllChecked(boolean isChecked)
    {
        // The header button reads clear all while every row is checked and select all otherwise.
        selectAllButton.setText(getString(isChecked ? R.string.clear_all : R.string.select_all));
    }

    @Override
    public void refreshList()
    {
        // Rebinds every row, as needed after bulk changes such as select all.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemToggled(int index)
    {
        // Rebinds only the row at the given index.
        adapter.notifyItemChanged(index);
    }

    private View.OnClickListener selectAllListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Chooses between clearing and selecting all by comparing counts: 3 of 3 selected
            // clears, and 2 of 3 selects all. With no items 0 equals 0, so it clears.
            if (presenter.getSelectedItems().size() == presenter.getItemCount())
            {
                presenter.selectAll(false);
                AnalyticsReporter.sendEvent("ExternalRecipients", "UserTappedOnClearAll",
                                            "EditExternalRecipientScreen", 0, v.getContext());
            }
            else
            {
                presenter.selectAll(true);
                AnalyticsReporter.sendEvent("ExternalRecipients", "UserTappedOnSelectAll",
                                            "EditExternalRecipientScreen", 0, v.getContext());
            }
        }
    };

}
