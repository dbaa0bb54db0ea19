package com.pelvaro.emailcommon;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import android.text.TextUtils;

import java.io.BufferedReader;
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
        String id = "androidc" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file), 128)) {
        String id = "androidc" + UUID.randomUUID().toString().replace("-", "");
        try (Writer writer = new FileWriter(file)) {
            writer.write(id);
        }
        return id;
    }
}
