/*
 * Carries a server message search as a Parcelable: filter text, mailbox and combined-view ids, a
 * sender prefix, a conversation, an offset/limit page, whether child mailboxes are included, and
 * an optional received-date bound. The bound is written as a type tag followed by a value string
 * only when a bound exists.
 */
package com.pelvaro.emailcommon.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A search of messages on the server: the text, where (a mailbox, or a combined view), the page
 * (offset and limit), a conversation, and optionally a received-date bound.
 */
public class SearchParams implements Parcelable {

    /** A bound on the date messages were received. */
    public static class DateRange {
        /**
         * The parcel stores these by ordinal (GreaterThan 0, LessThan 1), so reordering them
         * changes what a written parcel reads back as.
         */
        public enum Type { GreaterThan, LessThan }

        private final Type type;
        private final String value;

        public DateRange(Type type, String value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    private String filter;
    private long mailboxId;
    private long magicMailboxId;
    private String fromPrefix;
    private String conversationId;
    private int offset;
    private int limit;
    private boolean includeChildren;
    /**
     * Can hold a range of either Type. Null means there is no date bound.
     */
    private DateRange resultRangeGreaterThan;

    public String getFilter() { return filter; }
    public long getMailboxId() { return mailboxId; }
    public long getMagicMailboxId() { return magicMailboxId; }
    public String getFromPrefix() { return fromPrefix; }
    public String getConversationId() { return conversationId; }
    public int getOffset() { return offset; }
    public int getLimit() { return limit; }
    public boolean isIncludeChildren() { return includeChildren; }
    public DateRange getResultRangeGreaterThan() { return resultRangeGreaterThan; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filter);
        dest.writeLong(mailboxId);
        dest.writeLong(magicMailboxId);
        dest.writeString(fromPrefix);
        dest.writeString(conversationId);
        dest.writeInt(offset);
        dest.writeInt(limit);
        // Stored as 1 or 0, and read back as true only for 1.
        dest.writeInt(includeChildren ? 1 : 0);
        // The tag is -1 when there is no bound, otherwise the Type's ordinal. The value string
        // follows only when the tag is not -1.
        dest.writeInt(resultRangeGreaterThan == null ? -1 : resultRangeGreaterThan.getType().ordinal());
        if (resultRangeGreaterThan != null) {
            dest.writeString(resultRangeGreaterThan.getValue());
        }
    }

    /**
     * Mirrors writeToParcel field for field, in the same order.
     */
    SearchParams(Parcel in) {
        filter = in.readString();
        mailboxId = in.readLong();
        magicMailboxId = in.readLong();
        fromPrefix = in.readString();
        conversationId = in.readString();
        offset = in.readInt();
        limit = in.readInt();
        includeChildren = in.readInt() == 1;
        // A negative tag means no bound and no string to read. For example, tag 1 builds a
        // LessThan range whose value is the next string.
        int type = in.readInt();
        if (type >= 0) {
            resultRangeGreaterThan = new DateRange(DateRange.Type.values()[type], in.readString());
        }
    }

    public static final Creator<SearchParams> CREATOR = new Creator<SearchParams>() {
        @Override
        public SearchParams createFromParcel(Parcel in) {
            return new SearchParams(in);
        }

        @Override
        public SearchParams[] newArray(int size) {
            return new SearchParams[size];
        }
    };
}
