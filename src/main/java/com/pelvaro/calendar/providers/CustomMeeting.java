/*
 * Maps rows of the custom meetings provider table (id, name, description) to objects that can be
 * saved, queried back and passed through a Parcel. getAllMeetings and findFromId run a provider
 * query and fill each object with restoreFromCursor, whose column indices follow
 * ALL_MEETINGS_PROJECTION. toContentValues writes only the name and description. toString turns
 * the description into invitation text.
 */
package com.pelvaro.calendar.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import citrix.android.content.ContentResolver;

import com.pelvaro.exchange.utility.AccountUtils;

import java.util.ArrayList;

public class CustomMeeting extends ProviderRecord implements Parcelable {

	public static final Uri CONTENT_URI = Uri.parse("content://com.pelvaro.calendar/custom_meetings");
	private static final String[] ALL_MEETINGS_PROJECTION = new String[] {
		"_id",
		"meetingName",
		"meetingDescription"
	};

	private static final String EMPTY = "";
	private static final String INVITE_FORMAT = "%s\n\n";

	/**
	 * These must match the order of ALL_MEETINGS_PROJECTION.
	 */
	private static final int COLUMN_ID = 0;
	private static final int COLUMN_MEETING_NAME = 1;
	private static final int COLUMN_MEETING_DESCRIPTION = 2;

	/**
	 * Both fields default to "" but can become null if the cursor column is null.
	 */
	private String mMeetingName = EMPTY;
	private String mMeetingDescription = EMPTY;

	public CustomMeeting() {

		mBaseUri = CONTENT_URI;
	}

	/**
	 * Reads id, name and description in the same order writeToParcel writes them.
	 */
	public CustomMeeting(Parcel parcel) {

		mBaseUri = CONTENT_URI;

		mId = parcel.readLong();
		mMeetingName = parcel.readString();
		mMeetingDescription = parcel.readString();
	}

	/**
	 * Returns the meeting name, not the description.
	 */
	public String getItemDescription() {
		return mMeetingName;
	}

	public String getMeetingName() {
		return mMeetingName;
	}

	public void setMeetingName(String mMeetingName) {
		this.mMeetingName = mMeetingName;
	}

	public String getMeetingDescription() {
		return mMeetingDescription;
	}

	public void setMeetingDescription(String mMeetingDescription) {
		this.mMeetingDescription = mMeetingDescription;
	}


	/**
	 * No selection or sort order is given, so it returns every row in whatever order the provider
	 * yields. An empty table gives an empty list, not null.
	 */
	public static ArrayList<CustomMeeting> getAllMeetings(Context context) {

		ArrayList<CustomMeeting> customMeetings = new ArrayList<CustomMeeting>();

		Cursor cursor = ContentResolver.query(
				citrix.android.content.Context.getContentResolver(context),
				CONTENT_URI,
				ALL_MEETINGS_PROJECTION,
				null,
				null,
				null
		);

		while (cursor.moveToNext()) {
			CustomMeeting cm = new CustomMeeting();
			cm.restoreFromCursor(cursor);
			customMeetings.add(cm);
		}

		cursor.close();

		return customMeetings;
	}

	/**
	 * An id of -1 is treated as no meeting and returns null without querying. A missing row also
	 * returns null.
	 */
	public static CustomMeeting findFromId(Context context, long customMeetingId) {

		CustomMeeting customMeeting = null;

		if (customMeetingId != -1) {

			String[] selectionArgs = new String[1];
			selectionArgs[0] = Long.toString(customMeetingId);

			Cursor cursor = ContentResolver.query(
					citrix.android.content.Context.getContentResolver(context),
					CONTENT_URI,
					ALL_MEETINGS_PROJECTION,
					"_id=?",
					selectionArgs,
					null
			);

			// Only the first matching row is used.
			if (cursor.moveToFirst()) {
				customMeeting = new CustomMeeting();
				customMeeting.restoreFromCursor(cursor);
			}
			cursor.close();
		}

		return customMeeting;
	}

	@Override
	public String toString() {

		// Appends two newlines after the description before normalizing. For example, "Agenda"
		// becomes "Agenda\n\n".
		String inviteStr = String.format(INVITE_FORMAT, mMeetingDescription);
		
		return AccountUtils.normalizeText(inviteStr);
	}

	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * The id is left out, so these values carry only the editable fields.
	 */
	@Override
	public ContentValues toContentValues() {

		ContentValues cv = new ContentValues();

		cv.put("meetingName", mMeetingName);
		cv.put("meetingDescription", mMeetingDescription);

		return cv;
	}

	@Override
	public void restoreFromCursor(Cursor cursor) {

		mId = cursor.getLong(COLUMN_ID);
		mMeetingName = cursor.getString(COLUMN_MEETING_NAME);
		mMeetingDescription = cursor.getString(COLUMN_MEETING_DESCRIPTION);
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		parcel.writeLong(mId);
		parcel.writeString(mMeetingName);
		parcel.writeString(mMeetingDescription);
	}

	/**
	 * createFromParcel delegates to createMeeting and newArray to createArray.
	 */
	public static final Creator<CustomMeeting> CREATOR = new Creator<CustomMeeting>() {

		public CustomMeeting createFromParcel(Parcel parcel) {
			return createMeeting(parcel);
		}

		public CustomMeeting createMeeting(Parcel parcel) {
			return new CustomMeeting(parcel);
		}

		public CustomMeeting[] createArray(int childrenCnt) {
			return new CustomMeeting[childrenCnt];
		}

		public CustomMeeting[] newArray(int childrenCnt) {
			return createArray(childrenCnt);
		}
	};

}
