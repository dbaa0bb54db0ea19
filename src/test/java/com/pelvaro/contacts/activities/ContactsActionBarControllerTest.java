/*
 * Opens the contacts screen under Robolectric, builds the action bar controller on its support
 * action bar and search field with a callback that only records select and clear requests, and
 * shows the edit bar. It then checks that one button alternates its label and reports each press
 * to the callback in order.
 */
package com.pelvaro.contacts.activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.pelvaro.contacts.list.ContactFilter;
import com.pelvaro.email.NavigationIntents;
import com.pelvaro.email.SearchView;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contacts bar's edit header: its button does what it reads. */
@RunWith(RobolectricTestRunner.class)
public class ContactsActionBarControllerTest {

    @Test
    public void theSelectAllButtonSelectsAllAndThenClearsAll() {
        PeopleActivity people = Robolectric.buildActivity(PeopleActivity.class,
                NavigationIntents.intentFor(R.id.nav_contact_container)).setup().get();
        // Records callback calls in the order they arrive; the final assertion compares the whole
        // list, so a missing, extra or swapped call fails the test.
        List<String> asked = new ArrayList<>();
        // A list screen with a selection mode, over the contacts tab's bar and search field.
        ContactsActionBarController bar = new ContactsActionBarController(people,
                new ContactsActionBarController.ActionBarCallback() {
                    @Override public void onViewPickerClicked() { }
                    @Override public void onSearchAction(SearchAction action) { }
                    @Override public void onDataChanged() { }
                    @Override public void onSelectAll() { asked.add("select all"); }
                    @Override public void onDeselectAll() { asked.add("clear all"); }
                    @Override public void onCancelSelection() { }
                    @Override public ContactFilter getFilter() { return null; }
                }, people.getSupportActionBar(), (SearchView) people.findViewById(R.id.search_view));
        // The button is looked up only after the edit bar is shown.
        bar.showEditActionBar(480);
        TextView all = people.getSupportActionBar().getCustomView().findViewById(R.id.all);

        assertEquals("Select all", all.getText().toString());
        // The first press reports "select all" and flips the label, so the second press must
        // report "clear all".
        all.performClick();
        assertEquals("Clear all", all.getText().toString());
        all.performClick();
        assertEquals(List.of("select all", "clear all"), asked);
    }
}
