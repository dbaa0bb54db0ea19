/*
 * Stores contacts through the save service, then checks how the contacts screen lists them. Each
 * save sends one data row (a mimetype plus data1) for one account to the service. The service runs
 * on the test thread, and the main looper is drained before the next step. The test then opens the
 * people screen, builds its list rows and checks both the count and the order of the names shown.
 */
package com.pelvaro.contacts.providers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.contacts.ContactSaveService;
import com.pelvaro.contacts.activities.PeopleActivity;
import com.pelvaro.contacts.model.AccountWithDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Contacts saved through the contact save service are listed by name on the contacts screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactsProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call stores a separate contact made of a single data row. Two calls therefore give two
     * list entries, not one contact with two rows.
     */
    private void save(String mimeType, String data1) {
        ContentValues row = new ContentValues();
        row.put("mimetype", mimeType);
        row.put("data1", data1);
        ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
        rows.add(row);
        Intent intent = ContactSaveService.createSaveIntent(context, rows,
                new AccountWithDataSet("user@example.com", "com.pelvaro.exchange", null), -1L, Activity.class,
                "saved");
        // handleIntent runs the service's work directly, and the idle runs whatever it posted to
        // the main thread, so the rows exist before the screen is built.
        Robolectric.buildIntentService(ContactSaveService.class, intent).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedContactsAreListedByName() {
        save("vnd.android.cursor.item/name", "Zoe Park");
        // A contact with no name is listed under its email address.
        save("vnd.android.cursor.item/email_v2", "alex@example.com");

        PeopleActivity people = Robolectric.buildActivity(PeopleActivity.class, PeopleActivity.createPeopleIntent())
                .setup().get();
        ListView list = people.findViewById(android.R.id.list);
        // Makes the ListView create its child views; without this getChildAt could return null
        // instead of a row.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("alex@example.com", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Zoe Park", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }
}
