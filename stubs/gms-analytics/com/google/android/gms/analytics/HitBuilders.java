/* Stand-in for Google Analytics for Android (play-services-analytics: its classes are in play-services-analytics-impl, which no public registry serves). No device services run here: hits are kept in memory and sent nowhere. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Builds hits as parameter maps (t = hit type, ec/ea/el/ev = event fields, utc/utv/utl/utt = timing fields, cdN = custom dimension N). */
public class HitBuilders {
    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> params = new HashMap<>();

        @SuppressWarnings("unchecked") protected T set(String name, String value) {
            if (value != null) params.put(name, value); else params.remove(name);
            return (T) this;
        }
        public T setCustomDimension(int index, String dimension) { return set("cd" + index, dimension); }
        public T setNewSession() { return set("sc", "start"); }
        public Map<String, String> build() { return new HashMap<>(params); }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() { set("t", "event"); }
        public EventBuilder setCategory(String category) { return set("ec", category); }
        public EventBuilder setAction(String action) { return set("ea", action); }
        public EventBuilder setLabel(String label) { return set("el", label); }
        public EventBuilder setValue(long value) { return set("ev", Long.toString(value)); }
    }

    public static class TimingBuilder extends HitBuilder<TimingBuilder> {
        public TimingBuilder() { set("t", "timing"); }
        public TimingBuilder setCategory(String category) { return set("utc", category); }
        public TimingBuilder setVariable(String variable) { return set("utv", variable); }
        public TimingBuilder setLabel(String label) { return set("utl", label); }
        public TimingBuilder setValue(long value) { return set("utt", Long.toString(value)); }
    }
}
