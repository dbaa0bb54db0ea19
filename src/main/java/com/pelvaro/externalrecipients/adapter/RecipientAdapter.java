/*
 * Shows the external recipient groups in a RecyclerView, taking each row's name, address summary,
 * check state and the row count from the presenter by position. A tap on the row or on its check
 * box asks the presenter to toggle that group. The adapter keeps no list of its own, so every bind
 * reads the presenter's current state.
 */
package com.pelvaro.externalrecipients.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvaro.email.activity.SelectionContract;
import com.pelvaro.mail.droid.cigna.R;

/**
 * The external recipients list: one row per recipient group (its name and its addresses) with a
 * check box; the presenter holds the groups and which of them are selected.
 */
public class RecipientAdapter extends RecyclerView.Adapter<RecipientAdapter.GroupHolder> {
    /**
     * The source of all row data; when it is null the list has no rows (see getItemCount), since
     * the constructor does not reject null.
     */
    private final SelectionContract.SelectionPresenter presenter;

    public RecipientAdapter(SelectionContract.SelectionPresenter presenter) {
        this.presenter = presenter;
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView name;
        final TextView summary;

        GroupHolder(View view) {
            super(view);
            // The three views are found once per holder through the static findViewById helper, so
            // binding only sets values on them.
            checkBox = (CheckBox) citrix.android.view.View.findViewById(view, R.id.recipient_group_checkbox);
            name = (TextView) citrix.android.view.View.findViewById(view, R.id.recipient_group_name);
            summary = (TextView) citrix.android.view.View.findViewById(view, R.id.recipient_group_summary);
        }
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.external_recipient_item, parent, false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        holder.name.setText(presenter.getGroupName(position));
        holder.summary.setText(presenter.getGroupSummary(position));
        holder.checkBox.setChecked(presenter.isItemSelected(position));
        // Both listeners read getAdapterPosition at click time instead of capturing position,
        // because a holder keeps its listeners while recycling or item moves change the row it
        // shows.
        holder.itemView.setOnClickListener(v -> presenter.toggleItem(holder.getAdapterPosition()));
        holder.checkBox.setOnClickListener(v -> presenter.toggleItem(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return presenter == null ? 0 : presenter.getItemCount();
    }
}
