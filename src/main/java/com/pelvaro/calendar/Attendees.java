package com.pelvaro.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/** An event's attendees and reminders, as the calendar's screens edit and show them. */
public class Attendees {

    /** One attendee: name, address, response status and type (required, optional, resource ...). */
    public static class Attendee {
        private String name;
        private String email;
        private int status;
        private int type;

        /** An attendee who has not responded yet. */
        public Attendee(String name, String email, int type) {
            this(name, email, 0, type);
        }

        public Attendee(String name, String email, int status, int type) {
            this.name = name;
            this.email = email;
            this.status = status;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        /** The name to show: the attendee's name, or the address when there is none. */
        public String getDisplayName() {
            return TextUtils.isEmpty(name) ? email : name;
        }
    }

    /** One reminder: minutes before the event and the way it is given (0 = the calendar's default). */
    public static class Reminder implements Parcelable {
        private final int minutes;
        private final int method;

        private Reminder(int minutes, int method) {
            this.minutes = minutes;
            this.method = method;
        }

        /** A reminder the given minutes before the event, given the default way. */
        public static Reminder valueOf(int minutes) {
            return new Reminder(minutes, 0);
        }

        public int getMinutes() {
            return minutes;
        }

        public int getMethod() {
            return method;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(minutes);
            out.writeInt(method);
        }

        public static final Parcelable.Creator<Reminder> CREATOR = new Parcelable.Creator<Reminder>() {
            @Override
            public Reminder createFromParcel(Parcel in) {
                return new Reminder(in.readInt(), in.readInt());
            }

            @Override
            public Reminder[] newArray(int size) {
                return new Reminder[size];
            }
        };
    }
}
