/*
 * Walks a contact through the contacts tab, its screen and its editor under Robolectric, acting
 * for Android where it starts nothing. start checks that the manifest resolves each intent before
 * building the screen, nextSave and runSaveService find and run the save service's start, and
 * waitFor polls while idling the main looper. The test first stores a contact through the save
 * service as an import would. It then opens the contact from the list, rejects a blank name
 * without starting a save, and saves a new name and phone. Finally it checks that the list and
 * screen show the edit alongside the kept email.
 */
package com.pelvaro.contacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.contacts.ContactSaveService;
import com.pelvaro.contacts.model.AccountWithDataSet;
import com.pelvaro.email.NavigationIntents;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the contacts tab to a contact's screen and its editor: an edited contact is saved, listed
 * under its new name and its screen shows it; a contact left with no name is not saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactEditorActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the intent's screen as Android does, which finds it in the manifest. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // A screen the manifest does not declare for the intent fails here instead of being built
        // anyway.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next start of the save service among the app's started services; null when none. */
    private Intent nextSave() {
        // Consumes started services in order until the save service; any other services found
        // before it are dropped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (ContactSaveService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /** Runs the save service's started intent, as Android runs a started service. */
    private void runSaveService(Intent save) {
        Robolectric.buildIntentService(ContactSaveService.class, save).handleIntent();
        // Idling delivers what the service posted to the main thread, such as the editor's finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView peopleList() {
        PeopleActivity people = start(PeopleActivity.class, NavigationIntents.intentFor(R.id.nav_contact_container));
        ListView list = people.findViewById(android.R.id.list);
        // populateItems lays out rows, so getChildAt finds them.
        shadowOf(list).populateItems();
        return list;
    }

    /** Taps the list's first contact; its contact screen once it shows the text. */
    private ContactDetailActivity openFirst(ListView list, String text) throws InterruptedException {
        // Child 0 with position 0 and id 0 is the first row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ContactDetailActivity detail = start(ContactDetailActivity.class,
                shadowOf((Activity) list.getContext()).getNextStartedActivity());
        waitFor(() -> findText(detail.getWindow().getDecorView(), text));
        return detail;
    }

    @Test
    public void contactEditedInEditorIsSavedListedAndShowsItsName() throws Exception {
        // a contact imported into the account, as the contact screen's import saves it
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        for (String[] row : new String[][] {{"vnd.android.cursor.item/name", "Priya Raman"},
                {"vnd.android.cursor.item/email_v2", "priya.raman@example.org"}}) {
            ContentValues values = new ContentValues();
            values.put("mimetype", row[0]);
            values.put("data1", row[1]);
            rows.add(values);
        }
        // The contact is stored under an account built directly here, with no data set.
        runSaveService(ContactSaveService.createSaveIntent(app, rows,
                new AccountWithDataSet("owner@example.org", "com.pelvaro.exchange", null), -1,
                ContactDetailActivity.class, "contact_imported"));
        shadowOf(app).getNextStartedActivity(); // the import's own result screen

        ContactDetailActivity detail = openFirst(peopleList(), "Priya Raman");
        assertEquals("Priya Raman", detail.getTitle().toString());
        // The edit action is found by its label and clicked; its recorded intent then opens the
        // editor.
        findText(detail.getWindow().getDecorView(), app.getString(R.string.contact_detail_edit)).performClick();
        ContactEditorActivity editor = start(ContactEditorActivity.class, shadowOf(detail).getNextStartedActivity());
        EditText name = editor.findViewById(R.id.contact_editor_name);
        assertEquals("Priya Raman", name.getText().toString());

        // left with no name: the editor says so and saves nothing
        name.setText(" ");
        editor.findViewById(R.id.contact_editor_save).performClick();
        assertEquals(app.getString(R.string.contact_editor_name_required), String.valueOf(name.getError()));
        assertNull(nextSave());

        name.setText("Priya Raman-Holt");
        ((EditText) editor.findViewById(R.id.contact_editor_phone)).setText("+44 20 7946 0018");
        editor.findViewById(R.id.contact_editor_save).performClick();
        // This time nextSave must find a start; running it completes the save, after which the
        // editor is finishing.
        runSaveService(nextSave());
        assertTrue(editor.isFinishing());

        // A new people list reads the stored change; a count of one shows the edit updated the
        // contact instead of adding another.
        ListView list = peopleList();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Priya Raman-Holt", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        View screen = openFirst(list, "Priya Raman-Holt").getWindow().getDecorView();
        assertNotNull(findText(screen, "+44 20 7946 0018"));
        assertNotNull(findText(screen, "priya.raman@example.org"));
    }

    private static TextView findText(View view, String text) {
        // Returns the first shown TextView, depth first, whose whole text equals the given text;
        // null when none matches.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // Up to 250 rounds of idling followed by a 20 ms sleep, about 5 s of waiting, before the
        // test fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown in time");
    }
}
