/*
 * Pairs a selectable list view with a presenter that holds the selection as a set of row
 * positions; the presenter changes the selection and tells the view what to redraw.
 */
package com.pelvaro.email.activity;

import java.util.Set;

public interface SelectionContract {

    interface SelectionView {
        void setAllChecked(boolean allchecked);
        void showSelectionState(boolean show);
        void refreshList();
        void onItemToggled(int pos);
        void setPresenter(SelectionPresenter presenter);
    }

    interface SelectionPresenter {
        Set<Integer> getSelectedItems();
        void setSelectedItems(Set<Integer> selected);
        void selectAll(boolean selected);
        boolean isItemSelected(int pos);
        int getItemCount();
        String getGroupName(int position);
        String getGroupSummary(int position);
        void toggleItem(int position);
        Set<String> removeSelectedItems();
    }

}
