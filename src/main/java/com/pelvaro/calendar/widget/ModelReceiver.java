/*
 * Callback through which CalendarWidgetModelRepo hands a model, possibly null, to a waiting
 * receiver.
 */
package com.pelvaro.calendar.widget;

public interface ModelReceiver {

    void receiveModel(CalendarWidgetModel model);
}
