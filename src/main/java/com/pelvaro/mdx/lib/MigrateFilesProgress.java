package com.pelvaro.mdx.lib;

/** Progress of the migration task: files and bytes done so far. */
public class MigrateFilesProgress {
    public final int filesDone;
    public final long bytesDone;

    public MigrateFilesProgress(int filesDone, long bytesDone) {
        this.filesDone = filesDone;
        this.bytesDone = bytesDone;
    }
}
