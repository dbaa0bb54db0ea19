package com.pelvaro.common.migration;

/**
 * Migration reference counter.
 */
public class MigrationCounter {

    private static MigrationCounter instance = null;
    private int count = 0;

    /**
     * Construct Singleton
     */
    private MigrationCounter() {
        count = 0;
    }

    /**
     * Get singleton instance
     *
     * @return migration Counter instance
     */
    public static MigrationCounter getInstance() {

        // The check is repeated inside the lock so that two threads racing here create only one
        // instance.
        if (instance == null) {
            synchronized (MigrationCounter.class) {
                if (instance == null) {
                    instance = new MigrationCounter();
                }
            }
        }

        return instance;
    }

    /**
     * Decrement migration counter.
     */
    public synchronized void decrement() {
        count--;
    }

    /**
     * Increment migration counter.
     */
    public synchronized void increment() {
        count++;
    }

    /**
     * Get current migration counter value
     *
     * @return migration counter value
     */
    public synchronized int getCount() {
        return count;
    }
}
