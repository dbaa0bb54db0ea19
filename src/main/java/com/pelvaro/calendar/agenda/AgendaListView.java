package com.pelvaro.calendar.agenda;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The calendar's agenda list; clicks on it are tracked as calendar items (UserActionTracker).
 */
public class AgendaListView extends ListView {
    public AgendaListView(Context context) {
        super(context);
    }

    public AgendaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
