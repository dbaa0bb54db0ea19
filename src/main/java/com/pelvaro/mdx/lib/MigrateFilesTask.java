/*
 * Migrates a fixed copy of a file list on a background thread, passing each file to
 * CtxManagedApplication.edpMigrateFile and counting it as migrated or failed, with progress
 * published after every file. The migration status is set to in-progress before the loop and to
 * completed or error after it. On the main thread the callbacks get the newest file count, then
 * done or error.
 */
package com.pelvaro.mdx.lib;

import android.os.AsyncTask;

import com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication;
import com.pelvaro.mdx.plugins.Encryption;
import com.pelvaro.mdx.plugins.Logging;

import java.io.File;
import java.util.ArrayList;

/**
 * Data protection's migration: rewrites each listed file through the encryption hooks
 * (CtxManagedApplication.edpMigrateFile), so it is stored the way the platform now protects it,
 * reporting progress and the outcome to the callbacks and the migration status.
 */
public class MigrateFilesTask extends AsyncTask<Void, MigrateFilesProgress, Void> {

    private final IMigrateTaskCallbacks callbacks;
    private final ArrayList<File> files;
    private final long totalSize;
    private int migrated;
    private int failed;
    private boolean error;

    public MigrateFilesTask(IMigrateTaskCallbacks callbacks, ArrayList<File> files, long totalSize) {
        this.callbacks = callbacks;
        // The list is copied so that the caller changing its own list cannot disturb the loop.
        this.files = new ArrayList<File>(files);
        this.totalSize = totalSize;
    }

    @Override
    public Void doInBackground(Void... params) {
        EndPointDataProtectionUtils.edpSetMigrationStatus(Encryption.EDP_MIGRATION_STATUS_IN_PROGRESS, files.size());
        long bytesDone = 0;
        try {
            for (File file : files) {
                // The length is read before the rewrite, so bytesDone adds up the files' original
                // sizes.
                long size = file.length();
                if (CtxManagedApplication.edpMigrateFile(file)) {
                    migrated++;
                } else {
                    failed++;
                    Logging.getPlugin().Warning("MDX-EDP-Migrate", "Failed to migrate " + file);
                }
                bytesDone += size;
                publishProgress(new MigrateFilesProgress(migrated + failed, bytesDone));
            }
        } catch (RuntimeException e) {
            Logging.getPlugin().Error("MDX-EDP-Migrate", "Migration stopped", e);
            error = true;
        }
        Logging.getPlugin().Info("MDX-EDP-Migrate", "Migrated " + migrated + " of " + files.size()
                + " files (" + bytesDone + " of " + totalSize + " bytes)");
        Encryption.addMigratedFilesCount(migrated);
        // Any stop or failure gives error status with the failed count; for example, 3 files with
        // 1 failed gives ERROR with 1, yet onPostExecute still calls done(2, 1).
        EndPointDataProtectionUtils.edpSetMigrationStatus(error || failed > 0
                ? Encryption.EDP_MIGRATION_STATUS_ERROR : Encryption.EDP_MIGRATION_STATUS_COMPLETED, failed);
        return null;
    }

    @Override
    protected void onProgressUpdate(MigrateFilesProgress... progress) {
        // Several updates can arrive in one call, and only the newest count is passed on.
        callbacks.updateProgress(progress[progress.length - 1].filesDone);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (error) {
            callbacks.error();
        } else {
            callbacks.done(migrated, failed);
        }
    }
}
