package com.pelvaro.common;

/**
 * Interface for policies controlling the migration guide.
 */
public interface MigrationGuidePolicy {
    /** Called to determine if Migration guide should be displayed. */
    boolean showMigrationGuide();
}
