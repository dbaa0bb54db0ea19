package com.pelvaro.mdx.dex;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.pelvaro.mdx.plugins.Encryption;

/**
 * Stands in for each of the app's activities while the app's files are migrated: shows the
 * progress and starts the migration, whose result MigrationCallbacks shows.
 */
public class StubActivity extends Activity {
    AlertDialog dialog;
    TextView progressView;
    int userCount;
    int contentCount;
    boolean migrationDone;
    boolean migrationError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressView = new TextView(this);
        progressView.setText("0%");
        setContentView(progressView);
        Encryption.getPlugin().edpStartAutoMigration(this, new MigrationCallbacks(this));
    }
}
