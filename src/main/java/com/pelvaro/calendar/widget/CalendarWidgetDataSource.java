/*
 * Keeps the last calendar widget model in one shared instance and passes it to a single listener.
 * getModel2 stores the listener, then re-publishes the cached model unless forceUpdate is set or
 * nothing is cached. Otherwise it publishes null when EmailPolicyManager.promptVaultSetup returns
 * true, or else only enqueues CalendarWidgetModelBuilderJobService and publishes nothing itself.
 */
package com.pelvaro.calendar.widget;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.pelvaro.LogHelper;
import com.pelvaro.email.EmailPolicyManager;

public class CalendarWidgetDataSource {

    private static CalendarWidgetDataSource INSTANCE = new CalendarWidgetDataSource();

    /**
     * Only one listener is kept; each getModel2 call replaces it, and publishModel reports to
     * whichever was set last.
     */
    private ModelListener listener;
    @VisibleForTesting CalendarWidgetModel model;

    private CalendarWidgetDataSource() {
    }

    static CalendarWidgetDataSource getInstance() {
        return INSTANCE;
    }

    void publishModel(final CalendarWidgetModel model) {
        LogHelper.debug("Widget_2X2_DataSource", "Sending model to repository");
        // Publishing null also drops the cache, so the next non-forced getModel2 call cannot reuse
        // it and falls through to the policy check.
        this.model = model;
        if (listener != null) {
            listener.onModelReady(this.model);
        }
    }

    void getModel2(Context context, boolean forceUpdate, ModelListener listener) {
        this.listener = listener;
        LogHelper.debug("Widget_2X2_DataSource", "getModel()");

        if (!forceUpdate && model != null) {
            LogHelper.debug("Widget_2X2_DataSource", "Sent existing object");
            publishModel(model);
        } else if (EmailPolicyManager.promptVaultSetup(context)) {
            LogHelper.debug("Widget_2X2_DataSource", "Returning invalid instance of calendar" +
                    " widget model");
            publishModel(null);
        } else {
            CalendarWidgetModelBuilderJobService.enqueue(context);
        }
    }
}
