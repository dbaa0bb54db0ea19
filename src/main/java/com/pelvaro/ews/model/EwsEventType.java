package com.pelvaro.ews.model;

/**
 * Basic EWS event type
 *
 */
public enum EwsEventType {

    /**
     * Status event.
     */
    Status("StatusEvent"),

    /**
     * New mail received event.
     */
    NewMail("NewMailEvent"),

    /**
     * Item deleted event.
     */
    Deleted("DeletedEvent"),

    /**
     * Item modification event.
     */
    Modified("ModifiedEvent"),

    /**
     * Item move event.
     */
    Moved("MovedEvent"),

    /**
     * Item copy event.
     */
    Copied("CopiedEvent"),

    /**
     * Item create event.
     */
    Created("CreatedEvent"),

    /**
     * Free or busy time modification event.
     */
    FreeBusyChanged("FreeBusyChangedEvent");


    private String eventName;

    /**
     * The name is the EWS event element name. FindItemsRequest writes toString() as EventType
     * text, e.g. NewMail as "NewMailEvent", so changing it changes what is sent.
     */
    EwsEventType(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return eventName;
    }
}
