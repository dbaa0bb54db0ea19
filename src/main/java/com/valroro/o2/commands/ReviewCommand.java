/*
 * Bus event that carries one review action: switching track changes, or accepting or rejecting all
 * changes.
 */
package com.valroro.o2.commands;

import com.valroro.eventbus.BusEvent;

public class ReviewCommand extends BusEvent<ReviewCommand.ReviewAction> {
    public enum ReviewAction {
        TRACKCHANGES,
        ACCEPT_ALL,
        REJECT_ALL
    }

    public ReviewCommand(ReviewAction action) {
        super(action);
    }
}
