package com.pelvaro.emailcommon;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.UUID;

/**
 * The device's ids for the mail server and the push service: each is kept in its own file in the
 * app's files folder, made once (at random) when the file is missing, and read from it afterwards.
 */
public class SetupError {

    private static final String DEVICE_FILE_NAME = "deviceName";
    private static String sDeviceId;

    /** Makes sure the mail device id exists before the sync service is used. */
    public static synchronized void setUp(Context context) throws IOException {
        if (sDeviceId == null) {
            sDeviceId = getDeviceIdFromFile(context, DEVICE_FILE_NAME);
        }
    }

    /** The id held in the named file, made and stored first when the file holds none. */
    public static synchronized String getDeviceIdFromFile(Context context, String fileName) throws IOException {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file), 128)) {
                String id = reader.readLine();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
        }
        String id = "androidc" + UUID.randomUUID().toString().replace("-", "");
        try (Writer writer = new FileWriter(file)) {
            writer.write(id);
        }
        return id;
    }
}
