/*
 * Builds one shared lookup table from the Android resource ids of buttons, menu items and other
 * widgets to the English sentences written to the user-activity log. UserActionTracker's
 * trackViewClick, trackActionId, trackViewEvent, trackRadioChange, trackToggle and
 * trackActionResId each call containsKey on an id and, on a hit, dispatch the matching sentence
 * under the token "UserActivity:User". An id with no entry logs nothing from those methods, apart
 * from trackViewClick's FrameLayout and VipItemView checks. The table is filled once, during class
 * initialization, and no shown code changes it afterwards. Most sentences name a screen, then a
 * verb, then the target, so log lines can be grouped by screen.
 */
package com.pelvaro.analytics3;

import com.pelvaro.mail.droid.cigna.R;

import java.util.HashMap;

/**
 * Map resource Id of widgets to String descriptions.
 */
public class ActionLabels {

    /**
     * The instance initializer of this anonymous HashMap subclass runs every put below once, when
     * ActionLabels is first loaded. Keys are R.id ints boxed to Integer, and a lookup with a
     * view's getId() boxes the same way, so equal ids match. A view without an id reports
     * View.NO_ID, which is not among these keys, so it falls through to the tracker's other
     * checks.
     */
    public static final HashMap<Integer, String> actionLabels = new HashMap<Integer, String>() {

        {
            // When an id is put a second time, the later value replaces the earlier one, so only
            // the last sentence given to an id is ever logged. Different ids may share one
            // sentence, as the Cancel, Done and Delete entries do.
            put(R.id.next, "Pressed Next");
            // Action bar back button.
            put(android.R.id.home, "Pressed Back");
            // This has the same text as the action bar home entry and as trackBack's message, so
            // all three produce identical "Pressed Back" lines.
            put(R.id.image_back, "Pressed Back");
            // The up and down arrows are logged as Next and Previous, so a log search for either
            // word must use those terms and not the id names.
            put(R.id.image_up, "Pressed Next");
            put(R.id.image_down, "Pressed Previous");
            put(R.id.cancel_button, "Pressed Cancel");
            put(R.id.ok, "Pressed OK");
            put(R.id.cancel, "Pressed Cancel");
            put(R.id.done, "Pressed Done");
            put(R.id.done_button, "Pressed Done");
            put(R.id.cancel_search, "Pressed Cancel");
            put(R.id.move, "Pressed Move");
            put(R.id.delete, "Pressed Delete");
            put(R.id.delete_button, "Pressed Delete");
            put(R.id.all, "Pressed Selected all");
            put(R.id.select_button, "Pressed Select");
            put(R.id.attach, "Pressed Attach icon");
            put(R.id.save, "Pressed Save");
            // Tapping the banner layout and pressing its close button both log this one dismiss
            // sentence.
            put(R.id.error_banner_layout, "Tapped to dismiss error banner");
            put(R.id.in_app_close_button, "Tapped to dismiss error banner");
            put(R.id.action_bar_back, "Pressed Back");
            put(R.id.edit, "Pressed Edit");
            // One sentence covers both show and hide. If the button is reported through
            // trackToggle, the appended ". New value=true" or ". New value=false" is what tells
            // the two apart.
            put(R.id.show_password_button,
                    "AccountSetup Pressed show/hide password");
            put(R.id.action_today, "Calendar Pressed Today");
            put(R.id.action_create_event, "Calendar Pressed Create event");

            // service-mail actions
            put(R.id.triage, "MailList QuickView launched");
            put(R.id.mailbox_settings, "MailList Opened Settings");
            put(R.id.navigate_to_day, "CalendarNavigation Pressed Day");
            put(R.id.navigate_to_week, "CalendarNavigation Pressed Week");
            put(R.id.navigate_to_month, "CalendarNavigation Pressed Month");
            put(R.id.navigate_to_agenda, "CalendarNavigation Pressed Agenda");
            put(R.id.create_new_contact, "Pressed Create New contact");
            put(R.id.new_contact, "ContactSelection Pressed Create New");
            put(R.id.menu_add_contact, "Contacts Pressed AddContact");
            put(R.id.edit_contact, "ContactView Pressed Contact Edit");
            put(R.id.frame,
                    "ContactAddEdit Tapped Contact photo add icon");
            put(R.id.add_field_footer,
                    "ContactAddEdit Tapped Add a contact detail");
            put(R.id.contactTab, "ContactDetail Selected Contacts Tab");
            put(R.id.organizationTab,
                    "ContactDetail Selected Organization Tab");
            put(R.id.menu_edit_group, "GroupView Pressed Edit");
            put(R.id.menu_delete_group, "GroupView Pressed Delete");
            put(R.id.image_hamburger,
                    "MailList Pressed hamburger icon to display mailbox list");
            put(R.id.folder_switch,
                    "AttachmentList Pressed hamburger icon in attachments view");
            put(R.id.reply_item, "MailList Pressed Reply");
            put(R.id.replyAll_item, "MailList Pressed Reply all");
            put(R.id.forward_item, "MailList Pressed Forward");
            put(R.id.mark_read, "MailList Pressed Mark as read");
            put(R.id.mark_unread, "MailList Pressed Mark as unread");
            put(R.id.add_star, "MailList Pressed Flag");
            put(R.id.remove_star, "MailList Pressed Clear flag");
            put(R.id.move_item, "MailList Pressed Move mail");
            put(R.id.delete_item, "MailList Pressed Delete mail");
            // search_input is put again under the attachment view entries further down. That later
            // put replaces this value, so lookups for this id return the AttachmentList search
            // sentence, not this MailboxList one.
            put(R.id.search_input,
                    "MailboxList Tapped search bar. Entering search mode");
            put(R.id.send_button, "MessageCompose Pressed Send");
            put(R.id.add_attachment,
                    "MessageCompose Pressed AddAttachment");
            put(R.id.to_add, "MessageCompose Tapped AddRecipient icon");
            // cc_add and bcc_add reuse to_add's sentence, so the log does not show which recipient
            // field the icon belonged to.
            put(R.id.cc_add,
                    "MessageCompose Tapped AddRecipient icon");
            put(R.id.bcc_add,
                    "MessageCompose Tapped AddRecipient icon");
            put(R.id.rte_toolbar_button,
                    "MessageCompose Pressed Rich text editor");
            put(R.id.attachment_header,
                    "MessageCompose Pressed Attachments header");
            put(R.id.cc_bcc_field,
                    "MessageCompose Pressed Show Cc Bcc");
            put(R.id.priority,
                    "MessageCompose Pressed Mail Priority");
            // trackRadioChange looks up the id returned by the group's getCheckedRadioButtonId, so
            // choices reported that way need entries for their button ids, not for the group's id.
            put(R.id.priority_high,
                    "MessageCompose Priority selected - High");
            put(R.id.priority_normal,
                    "MessageCompose Priority selected - Normal");
            put(R.id.priority_low,
                    "MessageCompose Priority selected - Low");
            put(R.id.moveto_to, "MessageCompose MoveTo To");
            put(R.id.moveto_cc, "MessageCompose MoveTo Cc");
            put(R.id.moveto_bcc, "MessageCompose MoveTo Bcc");
            put(R.id.delete_action, "MessageCompose Delete");
            put(R.id.download_and_send,
                    "MessageCompose Download and Send");
            put(R.id.remove_attachment,
                    "MessageCompose Remove attachment");
            put(R.id.invite_link, "MessageView Opened Invite link");
            put(R.id.accept, "MessageView Pressed Accept icon");
            put(R.id.maybe, "MessageView Pressed Maybe icon");
            put(R.id.decline, "MessageView Pressed Decline icon");
            // The same id and sentence are put three more times below. Each repeat replaces the
            // value with identical text, leaving a single entry.
            put(R.id.irm_details, "MessageView Opened IRM details");
            put(R.id.compose, "MessageView Pressed Compose");
            put(R.id.irm_details, "MessageView Opened IRM details");
            put(R.id.irm_details, "MessageView Opened IRM details");
            put(R.id.irm_details, "MessageView Opened IRM details");
            put(R.id.badge, "MessageView Pressed Sender badge");
            put(R.id.attachment_bar,
                    "MessageView Pressed Attachment bar");
            put(R.id.attachments_parent,
                    "MessageView Pressed Attachment header");
            put(R.id.load_more, "MessageView Pressed Load more");
            put(R.id.down_arrow,
                    "MessageView Expanded To list");
            // to_arrow, cc_arrow and sent_by_arrow share this one Collapsed sentence, so their log
            // lines are identical. Only down_arrow logs Expanded.
            put(R.id.to_arrow,
                    "MessageView Collapsed To list");
            put(R.id.cc_arrow,
                    "MessageView Collapsed To list");
            put(R.id.sent_by_arrow,
                    "MessageView Collapsed To list");
            put(R.id.from_name,
                    "MessageView Pressed Sender name");
            put(R.id.show_pictures,
                    "MessageView Pressed Show pictures");
            put(R.id.remove_from_calendar,
                    "MessageView Pressed Remove from calendar");
            put(R.id.forward_option_include_attachments,
                    "MessageView Pressed Forward with attachments");
            put(R.id.forward_option_dont_include_attachments,
                    "MessageView Pressed Forward without attachments");
            put(R.id.fabReplyParent,
                    "MessageView Pressed Reply options");
            put(R.id.replyFabContainer,
                    "MessageView Pressed Reply");
            put(R.id.replyAllFabContainer,
                    "MessageView Pressed Reply all");
            put(R.id.forwardFabContainer,
                    "MessageView Pressed Forward");
            put(R.id.mark_clear_flag,
                    "MessageView Pressed Flag");
            put(R.id.mark_as_unread,
                    "MessageView Pressed Mark as unread");
            put(R.id.action_bar_hamburger,
                    "Calendar Pressed Hamburger icon. Showing available calendars");
            put(R.id.action_bar_navigation,
                    "Calendar Pressed top navigation bar");
            put(R.id.action_bar_navigation_layout,
                    "Calendar Pressed top navigation bar");
            put(R.id.create_new,
                    "AccountSettingsView Pressed Create New");
            put(R.id.nav_mail_container,
                    "NavigationMenu Pressed Mail");
            put(R.id.nav_calendar_container,
                    "NavigationMenu Pressed Calendar");
            put(R.id.nav_contact_container,
                    "NavigationMenu Pressed Contacts");
            put(R.id.settings_image_button,
                    "NavigationMenu Pressed Settings");
            put(R.id.nav_feeds_container,
                    "NavigationMenu Pressed Priority");
            put(R.id.refresh_image_button,
                    "NavigationMenu Pressed Sync");
            put(R.id.triage_view_settings,
                    "QuickView Opened settings");
            // quickviewSettings settings button view
            put(R.id.triage_swipe_up_bar,
                    "QuickViewSettings Pressed Swipe Up");
            put(R.id.triage_swipe_down_bar,
                    "QuickViewSettings Pressed Swipe Down");
            put(R.id.triage_single_tap_button,
                    "QuickViewSettings Tapped Single tap to read");
            put(R.id.triage_double_tap_button,
                    "QuickViewSettings Tapped Double tapped to flag");

            // These three choice entries share the "QuickViewSettings SwipeUp action. Selected"
            // prefix and differ only in the name of the chosen action.
            put(R.id.triage_swipe_delete_bar,
                    "QuickViewSettings SwipeUp action. Selected Delete");
            put(R.id.triage_swipe_mark_as_read_bar,
                    "QuickViewSettings SwipeUp action. Selected Mark as Read");
            put(R.id.triage_swipe_move_bar,
                    "QuickViewSettings SwipeUp action. Selected Move");

            // Attachment view
            put(R.id.search_input,
                    "AttachmentList Tapped search bar. Entering search mode");
            put(R.id.offline_files_switch,
                    "AttachmentList Switched to Offline Files");
            put(R.id.recent_files_switch,
                    "AttachmentList Switched to Recent Files");
            put(R.id.viewOriginalEmail,
                    "AttachmentList View Original Email");
            // attachToMail, saveOffline and removeOffline are put again in the O2Activity group
            // below. Those later puts replace these values, so clicks on these ids are logged with
            // the O2Activity sentences on whichever screen the view appears.
            put(R.id.attachToMail,
                    "AttachmentList Attach to Mail");
            put(R.id.saveOffline,
                    "AttachmentList Save for Offline Access");
            put(R.id.removeOffline,
                    "AttachmentList Remove for Offline Access");
            put(R.id.sort_icon,
                    "AttachmentList Tapped Sort icon");

            // O2Activity
            put(R.id.openElsewhere,
                    "O2Activity Open with different application");
            // This and the next two puts replace the AttachmentList sentences given to the same
            // ids above.
            put(R.id.attachToMail,
                    "O2Activity Attach to Mail");
            put(R.id.saveOffline,
                    "O2Activity Save for Offline Access");
            put(R.id.removeOffline,
                    "O2Activity Remove from Offline Access");
            put(R.id.openOriginalItem,
                    "O2Activity view original message or event");

            // Create event controls
            put(R.id.conference_type,
                    "Create/EditEvent Tapped Web & Audio");
            put(R.id.invite_button,
                    "Create/EditEvent Tapped Invitees");
            // When reported through trackToggle, the new state is appended to the sentence. For
            // example, switching all day on logs "Create/EditEvent Toggled All day switch. New
            // value=true".
            put(R.id.is_all_day,
                    "Create/EditEvent Toggled All day switch");

            put(R.id.timezone_button,
                    "Create/EditEvent Tapped timezone");
            put(R.id.start_date,
                    "Create/EditEvent Tapped Event start date");
            put(R.id.end_date,
                    "Create/EditEvent Tapped Event end date");
            put(R.id.start_time,
                    "Create/EditEvent Tapped Event start time");
            put(R.id.end_time,
                    "Create/EditEvent Tapped Event end time");
            put(R.id.show_collapse,
                    "Create/EditEvent Tapped on show/collapse more options");
            put(R.id.repeats,
                    "Create/EditEvent Tapped repeat");
            put(R.id.visibility,
                    "Create/EditEvent Toggled private flag");
            put(R.id.attachment_label,
                    "Create/EditEvent Tapped Attachments");
            // This shares the generic "Pressed Edit" sentence with R.id.edit, so the log does not
            // say which of the two was pressed.
            put(R.id.action_bar_label_2, "Pressed Edit");
            put(R.id.attendees_add,
                    "Create/EditEvent Tapped attendee add icon");

            // Calendar List
            put(R.id.toggle_all_calendars,
                    "CalendarList Pressed Show/Hide All calendars");

            // EventViewer
            put(R.id.join_meeting, "EventView Tapped Join meeting");
            put(R.id.dial_in,  "EventView Tapped Dial in");
            put(R.id.running_late,  "EventView Tapped Running late");
            put(R.id.organizer_container,  "EventView Tapped on Organizer details");
            // The edit-event and edit-series choices get distinct sentences. Code that matches log
            // text must copy each sentence exactly, including "Selection Edit option" in the
            // series entry.
            put(R.id.modify_event,  "EventView Selected Edit option - Edit event");
            put(R.id.modify_all,  "EventView Selection Edit option - Edit series");

            // Search Filter
            put(R.id.all_filter, "SearchFilter Pressed All");
            put(R.id.from_filter, "SearchFilter Pressed From");
            put(R.id.to_filter, "SearchFilter Pressed To");
            put(R.id.name_filter, "SearchFilter Pressed FileName");
            put(R.id.subject_filter, "SearchFilter Pressed Subject");

            // AttachmentActivity
            put(R.id.view_message, "AttachmentView Tapped on view message icon");
            // This is another id mapped to the shared "Pressed Back" sentence.
            put(R.id.attachment_view_back, "Pressed Back");
            // Opening an attachment from its text or from its icon logs the same sentence.
            put(R.id.view_attachment_text, "AttachmentView Opened attachment");
            put(R.id.attachment_icon, "AttachmentView Opened attachment");
            put(R.id.mark_remove_offline, "AttachmentView Save or remove offline attachment");

            // trackViewClick checks this table before its VipItemView tests. A VipItemView whose
            // id were vipTitleLayout would therefore log "Tapped Vip" and skip the contact-id -2
            // and -1 cases.
            put(R.id.vipTitleLayout, "Tapped Vip");
        }
    };

}
