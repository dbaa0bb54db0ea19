/*
 * Describes a typed event channel: a name, a payload class, a set of flags, and an id that
 * EventDispatcher uses as its map key. Queues are made through of(clazz).withName(...).build().
 * When no name is given, the builder uses the class's simple name followed by "Queue".
 */
package com.pelvaro.eventbus.queue;

import androidx.annotation.Nullable;

public final class EventQueue<T> {
    /**
     * Incrementing instance counter. Used to assign each queue its id.
     */
    private static int instanceCount;
    /**
     * Queue ID.
     */
    final int id;
    /**
     * Event queue name.
     */
    public final String name;
    /**
     * Event queue data class.
     */
    public final Class<T> type;
    final boolean retained;
    final @Nullable
    T defaultValue;
    final boolean ordered;

    /**
     * Selects which subject variant the dispatcher creates for this queue.
     */
    private boolean enabled;

    EventQueue(final String name, final Class<T> type, final boolean retained, @Nullable T defaultValue, boolean ordered,
            boolean enabled) {
        this.name = name;
        this.type = type;
        this.retained = retained;
        this.defaultValue = defaultValue;
        this.ordered = ordered;
        this.enabled = enabled;
        // The static counter is incremented without synchronization, so ids are unique only if
        // queues are built on one thread at a time.
        this.id = instanceCount++;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Entry point of the builder chain; the queue's type is fixed here and cannot be changed
     * later.
     */
    public static <T> Builder<T> of(Class<T> clazz) {
        return new Builder<>(clazz);
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private String name;
        private boolean retained;
        private boolean ordered;
        private T defaultValue;
        private boolean enabled;

        Builder(Class<T> type) {
            this.type = type;
        }

        /**
         * Example: with no name set, Long.class yields "LongQueue". The builder has no setter for
         * retained, ordered, enabled or defaultValue, so these pass through as false, false, false
         * and null.
         */
        public final EventQueue<T> build() {
            if (name == null) {
                name = type.getSimpleName() + "Queue";
            }
            return new EventQueue<>(name, type, retained, defaultValue, ordered, enabled);
        }

        /**
         * Returns the same builder so the call can be chained straight into build().
         */
        public final Builder<T> withName(final String name) {
            this.name = name;
            return this;
        }
    }
}
