/*
 * Keeps the checked state for a list of address groups, where each row position indexes group
 * names copied from the map's keys at construction. Each selection change updates the set and then
 * tells the view whether any row is checked, whether all rows are, and what to redraw. Summaries
 * join a group's non-empty addresses.
 */
package com.pelvaro.email.activity;

import com.pelvaro.emailcommon.mail.EmailAddress;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectionPresenterImpl implements SelectionContract.SelectionPresenter {

    private SelectionContract.SelectionView view;
    private Map<String, List<EmailAddress>> groups;
    private List<String> groupNames;
    /**
     * Row positions, not names; getSelectedItems returns this set itself rather than a copy.
     */
    HashSet<Integer> selected;

    public SelectionPresenterImpl(SelectionContract.SelectionView view,
                                  Map<String, List<EmailAddress>> groups) {
        this.view = view;
        this.groups = groups;
        this.groupNames = new ArrayList<>();
        // Row order follows the map's key iteration order at this moment; later key changes in the
        // map are not picked up.
        this.groupNames.addAll(groups.keySet());
        this.selected = new HashSet<>();
        // Called last, after all fields are set, so the view can query this presenter straight
        // away.
        view.setPresenter(this);
    }

    @Override
    public boolean isItemSelected(int pos) {
        return selected.contains(pos);
    }

    @Override
    public String getGroupName(int position) {
        return groupNames.get(position);
    }

    @Override
    public String getGroupSummary(int position) {
        List<EmailAddress> group = groups.get(getGroupName(position));
        StringBuilder stringBuilder = new StringBuilder();

        // Example: addresses "a", "" and "b" give "a, b". The separator starts empty so there is
        // no leading comma, and empty addresses add no separator.
        String separator = "";
        for (EmailAddress address : group) {
            if (!org.apache.commons.lang3.StringUtils.isEmpty(address.getAddress())) {
                stringBuilder.append(separator);
                stringBuilder.append(address.getAddress());
                separator = ", ";
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public void toggleItem(int pos) {
        // remove returns false when the position was not selected, so a single call flips the
        // state either way.
        if (!selected.remove(pos)) {
            selected.add(pos);
        }
        view.showSelectionState(selected.size() > 0);
        view.setAllChecked(selected.size() == getItemCount());
        view.onItemToggled(pos);
    }

    @Override
    public void selectAll(boolean selectAll) {
        selected.clear();
        if(selectAll) {
            for (int i = 0; i < groupNames.size() ; i++) {
                selected.add(i);
            }
        }

        view.showSelectionState(selected.size() > 0);
        view.setAllChecked(selected.size() == getItemCount());
        view.refreshList();
    }

    @Override
    public Set<Integer> getSelectedItems() {
        return selected;
    }

    @Override
    public void setSelectedItems(Set<Integer> selectedIndices) {
        selected.clear();
        selected.addAll(selectedIndices);
        view.showSelectionState(selected.size() > 0);
        view.setAllChecked(selected.size() == getItemCount());
        view.refreshList();
    }

    @Override
    public int getItemCount() {
        return groupNames.size();
    }

    @Override
    public Set<String> removeSelectedItems() {
        // Names are collected first and removed together, so every index in selected is read
        // before groupNames shifts.
        Set<String> removedItems = new HashSet<>();
        for (Integer i : selected) {
            removedItems.add(groupNames.get(i));
        }
        groupNames.removeAll(removedItems);
        return removedItems;
    }

}
