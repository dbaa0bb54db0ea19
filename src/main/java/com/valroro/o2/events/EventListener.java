package com.valroro.o2.events;

/**
 * Marks a view that takes part in the document screens' events (the spreadsheet grid).
 */
public interface EventListener {
}
