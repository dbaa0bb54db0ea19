package com.pelvaro.mdx.lib;

/** Progress of the file migration (encrypt/decrypt) task, reported to the activity that started it. */
public interface IMigrateTaskCallbacks {
    void updateProgress(int filesDone);

    void done(int filesMigrated, int filesFailed);

    void error();
}
