/*
 * Callback through which CalendarWidgetDataSource publishes a model, or null.
 */
package com.pelvaro.calendar.widget;

public interface ModelListener {
    void onModelReady(CalendarWidgetModel model);
}
