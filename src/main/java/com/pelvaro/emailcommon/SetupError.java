package com.pelvaro.emailcommon;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * The device's identifier for the mail servers, made once and kept in a file of the app's private
 * folder. The sync service's proxy makes sure it exists before the service runs; push keeps its
 * own identifier in another file.
 */
public class SetupError {
    private static final String DEVICE_FILE_NAME = "deviceName";

    private static String sDeviceId;

    /** Makes sure the device identifier exists (created on first use). */
    public static synchronized void setUp(Context context) throws IOException {
        if (sDeviceId == null) {
            sDeviceId = getDeviceIdFromFile(context, DEVICE_FILE_NAME);
        }
    }

    /**
     * The identifier kept in the given file of the app's private folder; a missing or empty file
     * gets a new one written to it.
     */
    public static synchronized String getDeviceIdFromFile(Context context, String fileName) throws IOException {
        File file = context.getFileStreamPath(fileName);
        if (file.exists() && file.canRead()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file), 128)) {
                String id = reader.readLine();
                if (id != null && !id.isEmpty()) {
                    return id;
                }
            }
        }
        String id = "androidc" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file), 128)) {
            writer.write(id);
        }
        return id;
    }
}
