package com.valroro.o2.colour;

/**
 * Supplemental state for matching events to specific actions
 * occuring in the application.
 */
public enum EventAction {
  /**
   * The stage of a request or change that an event reports.
   */
  CREATE,
  CHANGE,
  CHANGED,
  REQUEST,
  CREATED,
  DISMISS
}
