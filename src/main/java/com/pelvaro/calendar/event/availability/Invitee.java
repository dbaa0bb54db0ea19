/*
 * Wraps an Attendee with its free/busy status, which stays FETCHING until setStatus is called,
 * plus a text buffer. InviteeAdapter reads the status to choose between a spinner and an icon.
 */
package com.pelvaro.calendar.event.availability;

import android.content.Context;

import com.pelvaro.calendar.Attendees.Attendee;

public class Invitee {
	
	public enum InviteeStatus {
		AVAILABLE(0),
		TENTATIVE(1),
		BUSY(2),
		OUT_OF_OFFICE(3),
		NO_DATA(4),
		FETCHING(5),
		RESPONDED_TO_MEETING(6);

		private final int code;
		InviteeStatus(int newCode){
			code = newCode;
		}
	};
	
	private Context context;
	private Attendee entry;
	private InviteeStatus status = InviteeStatus.FETCHING;
	
	StringBuilder text = new StringBuilder();
	public Invitee(Context aContext, Attendee anEntry){
		entry = anEntry;
		context = aContext;
	}
	public Attendee getEntry() {
		return entry;
	}
	public void setStatus(InviteeStatus status) {
		this.status = status;
	}
	public InviteeStatus getStatus() {
		return status;
	}
	public String getText(){
		return text.toString();
	}

    /**
     * Clears the buffer before appending when reset is false; when reset is true the new text is
     * added after the old.
     */
    public void appendText(String text, boolean reset) {
		if(!reset)
			this.text.setLength(0);
		
		this.text.append(text);
	}

}
