/*
 * Holds one meeting's data as a Parcelable value. An instance is filled from a JSON response by
 * fromJson or copied by fromGTMMeeting, and it is passed between Android components through a
 * Parcel. toString turns it into invitation text. Each time is kept twice, as the raw server
 * string and as a parsed epoch value. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them: three longs, then ten strings.
 */
package com.pelvaro.calendar.virtualconference.gtm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelvaro.calendar.virtualconference.gtm.json.GTMMeetingJsonResponse;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.utility.AccountUtils;
import com.google.common.base.Splitter;

public class GtmMeeting implements Parcelable {
	/**
	 * Time values use -1 for not set; string fields start as empty strings rather than null.
	 */
	public long createTime = -1;

	public String status = EMPTY;

	public String subject = EMPTY;

	public String strStartTime = EMPTY;
	public long startTime = -1;

	public String conferenceCallInfo = EMPTY;

	public String passRequired = EMPTY;

	public String meetingType = EMPTY;

	public String maxParticipants = EMPTY;

	public String strEndTime = EMPTY;
	public long endTime = -1;

	public String uniqueMeetingId = EMPTY;

	public String meetingid = EMPTY;

	private static final String EMPTY = "";
	/**
	 * Invitation text whose three %s slots toString fills in order: join-link id, call-in info,
	 * dashed meeting id.
	 */
	private static final String INVITE_FORMAT = AccountUtils.normalizeText(
		"\n\n1.  Please join my meeting.\nhttps://www1.gotomeeting.com/join/%s\n\n" +
		"2.  Use your microphone and speakers (VoIP) - a headset is recommended.  " +
		"Or, call in using your telephone.\n\n" +
		"%s\n" +
		"Audio PIN: Shown after joining the meeting\n\n" +
		"Meeting ID: %s" + 
		"\n\nGoToMeeting\u00AE \n" +
		"Online Meetings Made Easy\u00AE\n\n" +
		"Not at your computer? Click the link to join this meeting from your " +
		"iPhone\u00AE, iPad\u00AE or Android\u00AE device via the GoToMeeting app."
		+ "\n\n");

	public GtmMeeting() {
	}

	/**
	 * Reads in the same order writeToParcel writes; any reordered or added field must change both
	 * methods together.
	 */
	public GtmMeeting(Parcel in) {
		createTime = in.readLong();
		startTime = in.readLong();
		endTime = in.readLong();
		status = in.readString();
		subject = in.readString();
		strStartTime = in.readString();
		strEndTime = in.readString();
		conferenceCallInfo = in.readString();
		passRequired = in.readString();
		meetingType = in.readString();
		maxParticipants = in.readString();
		meetingid = in.readString();
		uniqueMeetingId = in.readString();
	}

	/**
	 * Puts the raw meetingid into the join link, the trimmed call-in info after normalizeText, and
	 * the dashed id from getFormattedMeetingId.
	 */
	public String toString() {
		return String.format(INVITE_FORMAT, meetingid,
			AccountUtils.normalizeText(conferenceCallInfo.trim()), getFormattedMeetingId());
	}

	/**
	 * Cuts the id into 3-character chunks joined by dashes: "123456789" gives "123-456-789" and
	 * "12345" gives "123-45".
	 */
	public String getFormattedMeetingId() {
		return TextUtils.join("-", Splitter.fixedLength(3).split(meetingid));
	}

	/**
	 * Field-by-field copy into a new instance; the string fields share the same immutable String
	 * objects.
	 */
	public static GtmMeeting fromGTMMeeting(GtmMeeting rhs) {
		GtmMeeting meeting = new GtmMeeting();
		meeting.createTime = rhs.createTime;
		meeting.startTime = rhs.startTime;
		meeting.endTime = rhs.endTime;
		meeting.status = rhs.status;
		meeting.subject = rhs.subject;
		meeting.strStartTime = rhs.strStartTime;
		meeting.strEndTime = rhs.strEndTime;
		meeting.conferenceCallInfo = rhs.conferenceCallInfo;
		meeting.passRequired = rhs.passRequired;
		meeting.meetingType = rhs.meetingType;
		meeting.maxParticipants = rhs.maxParticipants;
		meeting.uniqueMeetingId = rhs.uniqueMeetingId;
		meeting.meetingid = rhs.meetingid;
		return meeting;
	}

	/**
	 * Keeps the server strings in strStartTime and strEndTime alongside their parsed values in
	 * startTime and endTime.
	 */
	public static GtmMeeting fromJson(GTMMeetingJsonResponse meetingResponse) {
		GtmMeeting meeting = new GtmMeeting();
		meeting.createTime = CommonUtils.parseIsoDate(meetingResponse.getCreateTime(), false);
		meeting.status = meetingResponse.getStatus();
		meeting.subject = meetingResponse.getSubject();
		meeting.strStartTime = meetingResponse.getStartTime();
		meeting.startTime = CommonUtils.parseIsoDate(meetingResponse.getStartTime(), false);
		meeting.conferenceCallInfo = meetingResponse.getConferenceCallInfo();
		meeting.passRequired = meetingResponse.getPasswordRequired();
		meeting.meetingType = meetingResponse.getMeetingType();
		meeting.maxParticipants = meetingResponse.getMaxParticipants();
		meeting.strEndTime = meetingResponse.getEndTime();
		meeting.endTime = CommonUtils.parseIsoDate(meetingResponse.getEndTime(), false);
		meeting.uniqueMeetingId = meetingResponse.getUniqueMeetingId();
		meeting.meetingid = meetingResponse.getMeetingId();
		return meeting;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(createTime);
		out.writeLong(startTime);
		out.writeLong(endTime);
		out.writeString(status);
		out.writeString(subject);
		out.writeString(strStartTime);
		out.writeString(strEndTime);
		out.writeString(conferenceCallInfo);
		out.writeString(passRequired);
		out.writeString(meetingType);
		out.writeString(maxParticipants);
		out.writeString(meetingid);
		out.writeString(uniqueMeetingId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Required by Parcelable to rebuild instances and arrays through the Parcel constructor.
	 */
	public static final Parcelable.Creator<GtmMeeting> CREATOR = new Parcelable.Creator<GtmMeeting>() {
		public GtmMeeting createFromParcel(Parcel in) {
			return new GtmMeeting(in);
		}

		public GtmMeeting[] newArray(int size) {
			return new GtmMeeting[size];
		}
	};
}
