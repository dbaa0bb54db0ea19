package com.pelvaro.exceptions;

/** A calendar value (a duration or a recurrence) that could not be read. */
public class RecurrenceException extends Exception {
    public RecurrenceException(String message) {
        super(message);
    }
}
