package com.pelvaro.email.activity;

import android.content.Context;

import com.pelvaro.emailcommon.provider.AccountFeedsConfig;
import com.pelvaro.vip.VipContacts;

import java.util.ArrayList;
import java.util.List;

/** Builds search queries that match messages from given senders. */
class SearchQueryBuilder
{
    /** Builds a query matching the VIP contacts of the given mailbox, or null if there are none. */
    static String buildSenderQuery(Context context, long accountId, long mailboxId) {
        // Note the argument order: the mailbox id comes before the account id.
        List<VipContacts.VipContact> contacts = VipContacts.getVipContacts(context, mailboxId, accountId);
        if (contacts != null && !contacts.isEmpty()) {
            ArrayList<String> senderList = new ArrayList<>();
            for (VipContacts.VipContact contact : contacts) {
                // Each contact's email goes into the query as it is, without quoting or escaping.
                senderList.add(contact.getEmail());
            }
            return buildQuery(senderList);
        }
        return null;
    }

    /** Builds a query from the account's feed configuration for the given mailbox, or null if there is nothing to match. */
    static String buildRecipientQuery(Context context, long accountId, long mailboxId) {
        AccountFeedsConfig config = AccountFeedsConfig.loadForAccount(context, accountId);
        if (config != null) {
            ArrayList<String> senderList = new ArrayList<>();
            // The special mailbox ids -14, -15 and -16 each select one address source. Any other
            // id gives an empty list, so the result is null.
            if (mailboxId == -14L) {
                senderList.add(config.getMainValue());
            } else if (mailboxId == -15L) {
                senderList.addAll(config.getSecondaryValues());
            } else if (mailboxId == -16L) {
                senderList.addAll(config.getTertiaryValues());
            }
            if (!senderList.isEmpty()) {
                return buildQuery(senderList);
            }
        }
        return null;
    }

    /**
     * Joins the senders into one group. For example, ["a@x","b@y"] gives "(From:a@x OR From:b@y)
     * ". A null or empty list gives "", not null.
     */
    static String buildQuery(ArrayList<String> senderList)
    {
        StringBuilder builder = new StringBuilder();

        // begin stays true until the first sender is added, so it also tells whether anything was
        // written.
        boolean begin = true;

        if (senderList != null)
        {
            for (String sender : senderList)
            {
                if (begin)
                {
                    builder.append("(");
                    begin = false;
                }
                else
                {
                    builder.append(" OR ");
                }

                builder.append("From:");
                builder.append(sender);
            }
        }

        // If anything was added, close the group and put " " in the end
        if (!begin)
        {
            builder.append(")");
            builder.append(" ");
        }

        return builder.toString();
    }
}
