package com.pelvaro.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time zone choices for the event editor: at first the given zone, the device's zone and the
 * recently picked ones; loadAll lists every zone. Picked zones are kept (latest first, at most
 * MAX_RECENT) in the shared preferences.
 */
public class TimezoneAdapter extends ArrayAdapter<TimezoneAdapter.Item> {
    static final String PREFS = "com.pelvaro.calendar_preferences";
    static final String KEY_RECENT = "preferences_recent_timezones";
    static final int MAX_RECENT = 3;

    /** One zone: its id and its "(GMT+hh:mm) name" label. */
    public static class Item {
        public final String zoneId;
        final String label;

        Item(String zoneId) {
            this.zoneId = zoneId;
            TimeZone zone = TimeZone.getTimeZone(zoneId);
            int offset = zone.getOffset(System.currentTimeMillis()) / 60000;
            int hours = Math.abs(offset) / 60;
            int minutes = Math.abs(offset) % 60;
            this.label = String.format(Locale.ROOT, "(GMT%s%02d:%02d) %s", offset < 0 ? "-" : "+", hours, minutes,
                    zone.getDisplayName(Locale.getDefault()));
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private final Context context;
    private String selected;

    public TimezoneAdapter(Context context, String defaultZone) {
        super(context, android.R.layout.select_dialog_singlechoice, new ArrayList<Item>());
        this.context = context;
        this.selected = defaultZone;
        showInitial();
    }

    private void showInitial() {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(selected)) {
            ids.add(selected);
        }
        ids.add(TimeZone.getDefault().getID());
        ids.addAll(recent());
        clear();
        for (String id : ids) {
            add(new Item(id));
        }
    }

    /** Lists every zone the device knows. */
    public void loadAll() {
        String[] ids = TimeZone.getAvailableIDs();
        Arrays.sort(ids);
        clear();
        for (String id : ids) {
            add(new Item(id));
        }
    }

    /** Position of the zone in the list, or -1. */
    public int getItemIndex(String zoneId) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).zoneId.equals(zoneId)) {
                return i;
            }
        }
        return -1;
    }

    public void setSelected(String zoneId) {
        selected = zoneId;
    }

    private List<String> recent() {
        String value = prefs().getString(KEY_RECENT, null);
        List<String> out = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            out.addAll(Arrays.asList(value.split(",")));
        }
        return out;
    }

    /** Puts the zone first among the recent zones. */
    public void saveRecentTimezone(String zoneId) {
        if (TextUtils.isEmpty(zoneId)) {
            return;
        }
        List<String> list = recent();
        list.remove(zoneId);
        list.add(0, zoneId);
        while (list.size() > MAX_RECENT) {
            list.remove(list.size() - 1);
        }
        prefs().edit().putString(KEY_RECENT, TextUtils.join(",", list)).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
