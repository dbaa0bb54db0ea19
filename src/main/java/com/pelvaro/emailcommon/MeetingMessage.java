/*
 * Holds one resolved meeting-message record: an id, a display name, a sender mailbox, sets of To
 * and Cc mailboxes, and a status derived from an EWS ResponseCode. updateStatus reduces the
 * response code to one of three values, which isFailed and isUnknownFailure then read. The name
 * getters turn the recipient sets into sets of email address strings.
 */
package com.pelvaro.emailcommon;

import java.util.HashSet;
import java.util.Set;

import com.pelvaro.ews.model.ResponseCode;
import com.pelvaro.ews.response.ResolveNamesResponse;

public class MeetingMessage
{
		private long recordId;
		private String displayName;
		private ResolveNamesResponse.Mailbox sender;
		private Set<ResolveNamesResponse.Mailbox> toRecipients;
		protected Set<ResolveNamesResponse.Mailbox> ccRecipients;

    // Remembers more than just failure/success.
    private int responseStatus;

		/**
		 * Starts with empty HashSets, which the name getters need because they cast the sets to
		 * HashSet.
		 */
		public MeetingMessage()
		{
				setToRecipients(new HashSet<ResolveNamesResponse.Mailbox>());
				setCcRecipients(new HashSet<ResolveNamesResponse.Mailbox>());
		}

		public long getRecordId()
		{
				return recordId;
		}

		public void setRecordId(long recordId)
		{
				this.recordId = recordId;
		}

		public String getDisplayName()
		{
				return displayName;
		}

		public void setDisplayName(String displayName)
		{
				this.displayName = displayName;
		}

		public ResolveNamesResponse.Mailbox getSender()
		{
				return sender;
		}

		public void setSender(ResolveNamesResponse.Mailbox sender)
		{
				this.sender = sender;
		}

		public Set<ResolveNamesResponse.Mailbox> getToRecipients()
		{
				return toRecipients;
		}

		public void setToRecipients(Set<ResolveNamesResponse.Mailbox> toRecipients)
		{
				this.toRecipients = toRecipients;
		}

		public Set<ResolveNamesResponse.Mailbox> getCcRecipients()
		{
				return ccRecipients;
		}

		public void setCcRecipients(Set<ResolveNamesResponse.Mailbox> ccRecipients)
		{
				this.ccRecipients = ccRecipients;
		}

		public HashSet<String> getToRecipientNames()
		{
				// Throws ClassCastException if setToRecipients was given a Set that is not a
				// HashSet; the same holds for the Cc getter.
				return extractNames((HashSet<ResolveNamesResponse.Mailbox>) toRecipients);
		}

		public HashSet<String> getCcRecipientNames()
		{
				return extractNames((HashSet<ResolveNamesResponse.Mailbox>) ccRecipients);
		}

		/**
		 * Returns null rather than an empty set for null or empty input; the strings it collects
		 * are the mailboxes' email addresses, and two mailboxes with the same address merge into
		 * one entry.
		 */
		private HashSet<String> extractNames(HashSet<ResolveNamesResponse.Mailbox> mailboxList)
		{
				if (mailboxList == null || mailboxList.isEmpty())
						return null;

				final HashSet<String> recipientNames = new HashSet<>(mailboxList.size());

				for (final ResolveNamesResponse.Mailbox recipient : mailboxList)
				{
						recipientNames.add(recipient.getEmailAddress());
				}

				return recipientNames;
		}

    /**
     * responseStatus starts at 0, which matches none of these, so before updateStatus runs
     * isFailed returns true and isUnknownFailure returns false.
     */
    static final int MEETING_NOT_FOUND = 1;
    static final int MEETING_OK = 2;
    static final int MEETING_ERROR = 3;

    public void updateStatus(ResponseCode statusCode)
    {
        switch (statusCode)
        {
            case ErrorNameResolutionNoResults:
                responseStatus = MEETING_NOT_FOUND;
                break;
            case NoError:
            // Multiple matches still count as success; only the no-results code becomes not-found,
            // and every other code becomes a general error.
            case ErrorNameResolutionMultipleResults:
                responseStatus = MEETING_OK;
                break;
            default:
                responseStatus = MEETING_ERROR;
        }
    }

    public boolean isFailed()
    {
        return !(responseStatus == MEETING_OK);
    }
    
    /**
     * True only in the general-error case, which lets callers tell it apart from not-found, a case
     * that isFailed also reports.
     */
    public boolean isUnknownFailure()
    {
        return responseStatus == MEETING_ERROR;
    }
}
