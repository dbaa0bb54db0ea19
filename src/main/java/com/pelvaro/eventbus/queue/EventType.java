/*
 * Declares the app's shared event queues as static constants, each with an explicit name and a
 * payload type. Each EventQueue takes its id from a static counter when it is constructed, so
 * these ids follow declaration order as the class initializes. Publishers and subscribers must use
 * the same constant to reach the same subject in EventDispatcher.
 */
package com.pelvaro.eventbus.queue;

import com.pelvaro.exchange.SyncEvent;
import com.pelvaro.eventbus.EventOrdinal;
import com.pelvaro.eventbus.model.AttachmentSyncResponse;
import com.pelvaro.eventbus.model.DraftDeleteRequest;

public class EventType {
    public static final EventQueue<Long> undoSendQueue =
            EventQueue.of(Long.class).withName("undo_send_queue").build();

    public static final EventQueue<Long> undoSendMovedToDrafts =
            EventQueue.of(Long.class).withName("undo_send_message_moved_to_drafts").build();

    public static final EventQueue<Integer> calendarTriggerQueue =
            EventQueue.of(Integer.class).withName("mutable_calendar_trigger_next_action").build();

    public static final EventQueue<DraftDeleteRequest> draftDeleteQueue =
            EventQueue.of(DraftDeleteRequest.class).withName("draft_delete_queue").build();

    public static final EventQueue<SyncEvent> draftMailboxSyncQueue =
            EventQueue.of(SyncEvent.class).withName("draft_mailbox_sync_queue").build();

    /**
     * The payload is an EventOrdinal wrapping an int, not a raw Integer, which keeps this queue's
     * type distinct from calendarTriggerQueue.
     */
    public static final EventQueue<EventOrdinal> draftMinimizeQueue =
            EventQueue.of(EventOrdinal.class).withName("draft_minimize_queue").build();

    public static final EventQueue<AttachmentSyncResponse> draftAttachmentSyncResponseQueue =
            EventQueue.of(AttachmentSyncResponse.class).withName("draft_attachment_sync_response_queue").build();
}
