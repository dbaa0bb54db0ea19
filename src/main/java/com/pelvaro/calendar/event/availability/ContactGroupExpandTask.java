/*
 * Expands a chosen contact group into attendees off the main thread. doInBackground queries the
 * contact data rows of the group-member MIME type for the item's contact id and appends one
 * Attendee per row to the members list passed in. onPostExecute then hands each member to the
 * section's listener and clears the input field. The list is filled only in the background step
 * and read only after it, so the caller should leave it alone in between.
 */
package com.pelvaro.calendar.event.availability;

import android.content.Context;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;

import citrix.android.content.ContentResolver;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.Attendees.Attendee;
import com.pelvaro.contacts.providers.ContactsHelper;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.recipients.autocomplete.ByteTransform;
import com.pelvaro.emailcommon.utility.BackgroundTask;

import java.util.ArrayList;

class ContactGroupExpandTask extends BackgroundTask<Void, Void, Void> {
	final InviteesSection section;
	final ByteTransform item;
	final Context context;
	final int type;
	final ArrayList members;
	final AutoCompleteTextView view;

	ContactGroupExpandTask(InviteesSection section,
			BackgroundTask.AsyncTaskTracker tracker, ByteTransform item, Context context, int type,
			ArrayList members, AutoCompleteTextView view) {
		super(tracker);
		this.section = section;
		this.item = item;
		this.context = context;
		this.type = type;
		this.members = members;
		this.view = view;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// Looks up the numeric id of the group-member MIME type, because the data table is
		// filtered by mimetype_id rather than by the type string.
		long mimeTypeId = ContactsHelper.getInstance(section.context).getMimeTypeId(
				"vnd.android.cursor.item/dl_member");
		// load the members of the selected contact group
		Cursor data = ContentResolver.query(citrix.android.content.Context.getContentResolver(section.context),
				ContactsContract.Data.CONTENT_URI, new String[]{
				"data1",
				"data2" }, "mimetype_id= ? AND contact_id= ?", new String[] {
                String.valueOf(mimeTypeId), String.valueOf(item.getContactId()) }, null);
		// A null cursor leaves members empty, so onPostExecute adds nothing; the finally block
		// closes the cursor even if reading throws.
		if (null != data){
		try {
			if (data.getCount() > 0){
				AnalyticsReporter.sendEvent("Personal Contact Group","Personal Contact Group is expanded during new calendar invite ",null,-1,context);
				while (data.moveToNext()) {
					// Column 0 (data1) becomes the name and column 1 (data2) the address, and both
					// are tagged with the required/optional type.
					Attendee attendee = new Attendee(data.getString(0), data.getString(1), type);
					members.add(attendee);
				}
			}
		} finally {
				data.close();
			}
	}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		for(Attendee entry: (ArrayList<Attendee>)members){
			section.listener.onInviteeAdded(entry);
			// Runs once per member; with an empty group the field keeps its typed text.
			view.setText("");
		}
	}
}
