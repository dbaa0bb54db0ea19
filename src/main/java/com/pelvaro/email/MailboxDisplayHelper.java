package com.pelvaro.email;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.mail.droid.cigna.R;

/**
 * Maps mailbox ids and types to display names, icons, unread counts and types. Negative ids from
 * -2 to -16 are combined views; non-negative types index the resource arrays.
 */
public class MailboxDisplayHelper
{
    /**
     * Built once from the first context passed in; later contexts are ignored.
     */
    private static MailboxDisplayHelper instance;
    private final Context appContext;
    private final TypedArray displayIcons;
    private final Drawable flagIcon;
    private final Drawable unreadIcon;
    private final Drawable inboxIcon;
    private final Drawable vipIcon;
    private final Drawable attachmentIcon;
    private final Drawable sentIcon;
    private final Drawable deleteIcon;
    private String[] mailboxNames;

    private MailboxDisplayHelper(Context ctx)
    {
        // The application context is kept so the singleton does not retain an activity.
        this.appContext = citrix.android.content.Context.getApplicationContext(ctx);

        this.mailboxNames = citrix.android.content.Context.getResources(ctx).getStringArray(R.array.mailbox_display_names);
        // Empty names become null so lookups fall back to the mailbox's own name.
        for (int i = 0; i < this.mailboxNames.length; i++)
            if ("".equals(this.mailboxNames[i]))
                this.mailboxNames[i] = null;
        this.displayIcons = citrix.android.content.Context.getResources(ctx).obtainTypedArray(R.array.mailbox_display_icons);
        this.flagIcon = ViewUtils.getDrawableCompat(ctx, R.drawable.ico_flag_svg);
        this.unreadIcon = ViewUtils.getDrawableCompat(ctx, R.drawable.ico_mark_unread_svg);
        this.inboxIcon = ViewUtils.getDrawableCompat(ctx, R.drawable.ico_inbox_svg);
        this.vipIcon = ViewUtils.getDrawableCompat(ctx, R.drawable.ico_vip_svg);
        this.attachmentIcon = ViewUtils.getDrawableCompat(ctx, R.drawable.ico_attachment_svg);
        this.sentIcon = ViewUtils.getDrawableCompat(ctx, R.drawable.ico_sent_svg);
        this.deleteIcon = ViewUtils.getDrawableCompat(ctx, R.drawable.ico_delete_svg);
    }

    public static synchronized MailboxDisplayHelper getInstance(Context ctx)
    {
        if (instance == null)
            instance = new MailboxDisplayHelper(ctx);
        return instance;
    }

    /**
     * Returns null for any id without a fixed label, including ordinary ids and -11.
     */
    public static String getMailboxName(Context context, long mailboxId)
    {
        int displayStringResId = 0;
        if (mailboxId == -2L)
            displayStringResId = R.string.account_folder_list_summary_inbox;
        else if (mailboxId == -4L)
            displayStringResId = R.string.account_folder_list_summary_starred;
        else if (mailboxId == -5L)
            displayStringResId = R.string.account_folder_list_summary_drafts;
        else if (mailboxId == -6L)
            displayStringResId = R.string.account_folder_list_summary_outbox;
        else if (mailboxId == -3L)
            displayStringResId = R.string.account_folder_list_summary_unread;
        else if (mailboxId == -7L)
            displayStringResId = R.string.account_folder_list_summary_vip;
        else if (mailboxId == -8L)
            displayStringResId = R.string.account_folder_list_summary_attachments;
        else if (mailboxId == -9L)
            displayStringResId = R.string.account_folder_list_summary_sent;
        else if (mailboxId == -10L)
            displayStringResId = R.string.account_folder_list_summary_trash;
        else if (mailboxId == -12L)
            displayStringResId = R.string.account_folder_list_summary_calendar_invites;
        else if (mailboxId == -14L)
            displayStringResId = R.string.account_folder_list_summary_manager_mails;
        else if (mailboxId == -15L)
            displayStringResId = R.string.account_folder_list_summary_reports_mails;
        else if (mailboxId == -16L)
            displayStringResId = R.string.account_folder_list_summary_peers_mails;
        else if (mailboxId == -13L)
            displayStringResId = R.string.upcoming_meetings;
        if (displayStringResId != 0)
            return citrix.android.content.Context.getString(context, displayStringResId);
        return null;
    }

    /**
     * Combined-view labels win; otherwise a type inside the array bounds picks the array entry.
     */
    private String lookupName(int type, long mailboxId)
    {
        String name = MailboxDisplayHelper.getMailboxName(this.appContext, mailboxId);
        if ((name == null) && (type >= 0) && (type < this.mailboxNames.length))
        {
            // The array is reloaded on each lookup, so it follows the current resources, and empty
            // entries again yield null.
            this.mailboxNames = citrix.android.content.Context.getResources(this.appContext).getStringArray(R.array.mailbox_display_names);
            name = "".equals(this.mailboxNames[type]) ? null : this.mailboxNames[type];
        }
        return name;
    }

    /**
     * Falls back to the given name when no label exists for the type or id.
     */
    public String getDisplayName(int Type, long Id, String Name)
    {
        String str = this.lookupName(Type, Id);
        if (str != null)
            return str;
        return Name;
    }

    public String getDisplayName(Mailbox mailbox)
    {
        return this.getDisplayName(mailbox.getType(), mailbox.getId(), mailbox.getDisplayName());
    }

    /**
     * Only ids below -1 are accepted. -2 and -3 both count unread inbox mail, drafts and outbox
     * count all messages rather than unread ones, and -8 and -11 always return 0. Any other id
     * throws.
     */
    public static int getUnreadCount(Context context, long mailboxId)
    {
        com.google.common.base.Preconditions.checkState(mailboxId < -1L);
        if ((mailboxId == -2L) || (mailboxId == -3L))
            return Mailbox.getUnreadCountByMailboxType(context, Mailbox.TYPE_INBOX);
        if (mailboxId == -4L)
            return Message2.getStarredCount(context);
        if (mailboxId == -5L)
            return Mailbox.getMessageCountByMailboxType(context, Mailbox.TYPE_DRAFTS);
        if (mailboxId == -6L)
            return Mailbox.getMessageCountByMailboxType(context, Mailbox.TYPE_OUTBOX);
        if (mailboxId == -7L)
            return Mailbox.getUnreadVipMessageCount(context, -1L, -1L);
        if (mailboxId == -9L)
            return Mailbox.getUnreadCountByMailboxType(context, Mailbox.TYPE_SENT);
        if (mailboxId == -10L)
            return Mailbox.getUnreadCountByMailboxType(context, Mailbox.TYPE_TRASH);
        if (mailboxId == -8L)
            return 0;
        if (mailboxId == -11L)
            return 0;
        if (mailboxId == -12L)
            return Message2.getCalendarInviteCount(context);
        if (mailboxId == -14L)
            return Message2.getManagerMailCount(context);
        if (mailboxId == -15L)
            return Message2.getReportsMailCount(context);
        if (mailboxId == -16L)
            return Message2.getPeersMailCount(context);
        throw new IllegalStateException("Invalid mailbox ID");
    }

    /**
     * Per-account form of the counts above, except drafts and outbox here count unread messages
     * only.
     */
    public static int getUnreadCountForAccount(Context context, long accountId, long mailboxId)
    {
        com.google.common.base.Preconditions.checkState(mailboxId < -1L);
        if ((mailboxId == -2L) || (mailboxId == -3L))
            return Mailbox.getUnreadCountByAccountAndMailboxType(context, accountId, Mailbox.TYPE_INBOX);
        if (mailboxId == -4L)
            return Message2.getStarredCount(context, accountId);
        if (mailboxId == -5L)
            return Mailbox.getUnreadCountByAccountAndMailboxType(context, accountId, Mailbox.TYPE_DRAFTS);
        if (mailboxId == -6L)
            return Mailbox.getUnreadCountByAccountAndMailboxType(context, accountId, Mailbox.TYPE_OUTBOX);
        if (mailboxId == -7L)
            return Mailbox.getUnreadVipMessageCount(context, -1L, accountId);
        if (mailboxId == -8L)
            return 0;
        if (mailboxId == -9L)
            return Mailbox.getUnreadCountByAccountAndMailboxType(context, accountId, Mailbox.TYPE_SENT);
        if (mailboxId == -10L)
            return Mailbox.getUnreadCountByAccountAndMailboxType(context, accountId, Mailbox.TYPE_TRASH);
        if (mailboxId == -11L)
            return 0;
        if (mailboxId == -12L)
            return Message2.getCalendarInviteCount(context, accountId);
        if (mailboxId == -14L)
            return Message2.getManagerMailCount(context, accountId);
        if (mailboxId == -15L)
            return Message2.getReportsMailCount(context, accountId);
        if (mailboxId == -16L)
            return Message2.getPeersMailCount(context, accountId);
        throw new IllegalStateException("Invalid mailbox ID");
    }

    /**
     * Fixed icons are tried first for combined ids, then the icon array by type; types 66 and 80
     * reuse array entry 1. Returns null when nothing matches.
     */
    public Drawable getIcon(int type, long mailboxId)
    {
        if (mailboxId == -2L)
            return this.inboxIcon;
        if (mailboxId == -4L)
            return this.flagIcon;
        // Drafts and outbox take array entries 3 and 4, the same indices as their mailbox types.
        if (mailboxId == -5L)
            return this.displayIcons.getDrawable(3);
        if (mailboxId == -6L)
            return this.displayIcons.getDrawable(4);
        if (mailboxId == -3L)
            return this.unreadIcon;
        if (mailboxId == -7L)
            return this.vipIcon;
        if (mailboxId == -8L)
            return this.attachmentIcon;
        if (mailboxId == -9L)
            return this.sentIcon;
        if (mailboxId == -10L)
            return this.deleteIcon;
        if ((type >= 0) && (type < this.displayIcons.length()))
        {
            int resId = this.displayIcons.getResourceId(type, -1);
            if (resId != -1)
                return ViewUtils.getDrawableCompat(this.appContext, resId);
        }
        if ((type == 66) || (type == 80))
        {
            int resId = this.displayIcons.getResourceId(1, -1);
            if (resId != -1)
                return ViewUtils.getDrawableCompat(this.appContext, resId);
        }
        return null;
    }

    /**
     * Types 3, 4, 5, 6 and 8 match drafts, outbox, sent, trash and id -11; every other combined
     * view counts as type 0. Unknown ids throw.
     */
    public static int getMailboxType(long mailboxId)
    {
        if ((mailboxId == -2L) || (mailboxId == -3L) || (mailboxId == -4L) || (mailboxId == -7L) || (mailboxId == -12L) || (mailboxId == -14L) || (mailboxId == -15L) || (mailboxId == -16L))
            return 0;
        if (mailboxId == -5L)
            return 3;
        if (mailboxId == -6L)
            return 4;
        if (mailboxId == -9L)
            return 5;
        if (mailboxId == -10L)
            return 6;
        if (mailboxId == -11L)
            return 8;
        throw new IllegalStateException("Invalid mailbox ID : " + mailboxId);
    }

    /**
     * Types 3 and 4 fall out of the switch and return outbox; every other type returns drafts. For
     * example, pick(4, 10, 20) gives 20 and pick(0, 10, 20) gives 10.
     */
    public static int pick(int type, int drafts, int outbox)
    {
        switch (type)
        {
            default:
                return drafts;
            case 3:
            case 4:
        }
        return outbox;
    }
}
