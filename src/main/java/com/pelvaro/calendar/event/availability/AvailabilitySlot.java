/*
 * Holds one time slot of an availability view: a status, a title, a list position and a selection
 * flag. Equality and hashing use only the start time in milliseconds, so two slots at the same
 * instant count as the same slot in sets and maps, whatever their other fields hold.
 */
package com.pelvaro.calendar.event.availability;

import java.util.Date;

public class AvailabilitySlot {

	public enum AvailabilityStatus{
		CONFLICT(0),
		ALL_AVAILABLE(1),
		ALL_REQUIRED_AVAILABLE(2),
		NO_DATA(3);
		
		private final int code;
		AvailabilityStatus(int newCode){
			code = newCode;
		}

		public int getCode() {
			return code;
		}
	};

	private AvailabilityStatus status;
	private Date date;
	private String title;
	private boolean selected;
	private int position;
	
	public AvailabilitySlot(long time, AvailabilityStatus aStatus, String aTitle, int aPosition){
		date = new Date(time);
		status = aStatus;
		title = aTitle;
		position = aPosition;
	}
	public String getTitle() {
		return title;
	}
	public AvailabilityStatus getStatus() {
		return status;
	}
	public int getPosition() {
		return position;
	}
	
	public long getTimeMillis(){
		return date.getTime();
	}
	
	public Date getDate(){
		return date;
	}

	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean aSelected) {
		selected = aSelected;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == this) {
            return true;
        }
        if (o == null || !(o instanceof AvailabilitySlot)) {
            return false;
        }
        
        AvailabilitySlot slot = (AvailabilitySlot) o;
        // Equal exactly when both millisecond times match; the double negation is the same as ==.
        return !(getTimeMillis() != slot.getTimeMillis());

	}
	
	@Override
	public int hashCode() {
        long millis = getTimeMillis();
        // Folds the high 32 bits into the low ones, so equal times always give equal hashes, as
        // equals requires.
        return (int) (millis ^ (millis >>> 32));
	}

	
}
