/*
 * Callback for scheduling a sync at a time with a priority, or rescheduling.
 */
package com.pelvaro.exchange.service;

public interface SyncScheduler {

  void scheduleSync(boolean isHighPriority, long timeInMillis);

  void reschedule();
}
