/*
 * Describes what a message list shows as four values fixed at construction: account id, mailbox
 * id, VIP contact id and search parameters. Instances come from forMailbox or from a parcel
 * through CREATOR. The predicates classify the mailbox id against the fixed negative ids. Equality
 * and hashing cover all four fields, and the parcel form writes them in the order CREATOR reads
 * them back.
 */
package com.pelvaro.email;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvaro.emailcommon.account.SearchParams;

/**
 * What a message list shows: an account's mailbox (or one of the combined mailboxes with a negative
 * id), optionally narrowed to one VIP contact or to a search. Screens hand it on in bundles.
 */
public class ListContext implements Parcelable {
    /** The combined mailbox of VIP senders. */
    private static final long MAILBOX_VIP = -7L;
    /** The mailboxes of the account's manager, reports and peers. */
    private static final long MAILBOX_MANAGER = -14L;
    private static final long MAILBOX_REPORTS = -15L;
    private static final long MAILBOX_PEERS = -16L;

    public final long mAccountId;
    private final long mailboxId;
    private final long vipRawContactId;
    private final SearchParams searchParams;

    private ListContext(long accountId, long mailboxId, long vipRawContactId, SearchParams searchParams) {
        this.mAccountId = accountId;
        this.mailboxId = mailboxId;
        this.vipRawContactId = vipRawContactId;
        this.searchParams = searchParams;
    }

    /**
     * The only public factory: it never narrows the list, so the VIP contact id is -1 and there is
     * no search.
     */
    public static ListContext forMailbox(long accountId, long mailboxId) {
        return new ListContext(accountId, mailboxId, -1L, null);
    }

    public long getMailboxId() {
        return mailboxId;
    }

    public long getVipRawContactId() {
        return vipRawContactId;
    }

    public SearchParams getSearchParams() {
        return searchParams;
    }

    /**
     * A search is any context with non-null search parameters, whatever the mailbox id.
     */
    public boolean isSearch() {
        return searchParams != null;
    }

    /**
     * Looks only at the mailbox id, so the VIP contact id plays no part here.
     */
    public boolean isVip() {
        return mailboxId == MAILBOX_VIP;
    }

    public boolean isRelationshipMailbox() {
        return mailboxId == MAILBOX_MANAGER || mailboxId == MAILBOX_REPORTS || mailboxId == MAILBOX_PEERS;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ListContext)) return false;
        ListContext other = (ListContext) o;
        // Search parameters are compared with Objects.equals, so two contexts without a search
        // compare equal on that field.
        return mAccountId == other.mAccountId && mailboxId == other.mailboxId
                && vipRawContactId == other.vipRawContactId
                && java.util.Objects.equals(searchParams, other.searchParams);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(mAccountId, mailboxId, vipRawContactId, searchParams);
    }

    @Override
    public String toString() {
        // The VIP contact id and the search details are left out, so two unequal contexts can
        // print the same.
        return "[ListContext " + mAccountId + ":" + mailboxId + (isSearch() ? " search" : "") + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel: account, mailbox, VIP
        // contact, then search parameters.
        dest.writeLong(mAccountId);
        dest.writeLong(mailboxId);
        dest.writeLong(vipRawContactId);
        dest.writeParcelable(searchParams, flags);
    }

    public static final Creator<ListContext> CREATOR = new Creator<ListContext>() {
        @Override
        public ListContext createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three readLong calls fill account,
            // mailbox and VIP contact in the order they were written.
            return new ListContext(in.readLong(), in.readLong(), in.readLong(),
                    in.readParcelable(SearchParams.class.getClassLoader()));
        }

        @Override
        public ListContext[] newArray(int size) {
            return new ListContext[size];
        }
    };
}
