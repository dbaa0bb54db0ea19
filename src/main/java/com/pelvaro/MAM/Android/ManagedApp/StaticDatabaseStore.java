package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The files of the static vault (shared preferences, logs, ...) and the paths left out of
 * encryption: these may be opened before the encryption keys arrive. Entries are path prefixes or
 * patterns relative to the app's data folder (e.g. "^mam_libs/").
 */
public class StaticDatabaseStore {

    private final String dataDir;
    private final List<String> entries = new ArrayList<String>();

    public StaticDatabaseStore(Context context) {
        String dir = context.getFilesDir().getParent();
        dataDir = dir.endsWith(File.separator) ? dir : dir + File.separator;
    }

    public synchronized void add(ArrayList<String> paths) {
        for (String path : paths) {
            addEntry(path);
        }
    }

    /** A comma-separated list, as the exclusion policies give it. */
    public synchronized void add(String list) {
        if (list != null) {
            for (String path : list.split(",")) {
                addEntry(path);
            }
        }
    }

    public synchronized void addToExclusions(ArrayList<String> exclusions) {
        add(exclusions);
    }

    /** True when the path (or file name) lies under an entry or matches one of the patterns. */
    public synchronized boolean contains(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        String relative = path.startsWith(dataDir) ? path.substring(dataDir.length()) : path;
        for (String entry : entries) {
            if (path.startsWith(entry) || relative.startsWith(entry)) {
                return true;
            }
            String name = new File(entry).getName();
            if (!name.isEmpty() && !entry.endsWith(File.separator) && name.equals(new File(path).getName())) {
                return true;
            }
            try {
                if (Pattern.compile(entry).matcher(relative).find()) {
                    return true;
                }
            } catch (PatternSyntaxException e) {
                // a plain path, not a pattern
            }
        }
        return false;
    }

    private void addEntry(String path) {
        if (path != null && !path.trim().isEmpty() && !entries.contains(path.trim())) {
            entries.add(path.trim());
        }
    }
}
