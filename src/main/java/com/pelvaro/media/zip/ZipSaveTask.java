/*
 * Extracts one zip4j FileHeader into outputDir on a background thread while a cancellable progress
 * dialog is shown, then reports the result to a ZipListener on the main thread. onPreExecute shows
 * the progress, doInBackground writes the entry under a name built from Base64-encoded bytes plus
 * the entry's own extension, and onPostExecute dismisses the progress and calls onZipSuccess or
 * onZipFailure. outputPath and errorMessage are written in the background step and read only
 * afterward in onSaveComplete.
 */
package com.pelvaro.media.zip;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvaro.LogHelper;
import com.pelvaro.common.ProgressFragment;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.media.proxy.ProxyConfig;

import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.Locale;

/**
 * Extracts a single entry of a zip file to the given directory in background
 */
public class ZipSaveTask extends AsyncTask<Void, Void, Boolean>
{
    ZipCallbacks.ZipListener callback;
    net.lingala.zip4j.ZipFile zipFile;
    /**
     * Set only when extraction throws a ZipException; it stays null on success.
     */
    private String errorMessage;

    private Activity activity;
    private FileHeader entry;
    private String outputDir;
    /**
     * Full path of the extracted file. It is assigned just before extraction starts, so it is
     * non-empty even when extraction then fails.
     */
    private String outputPath;
    private static final String TAG = "com.pelvaro.media.zip.a";

    public ZipSaveTask(final Activity activity, final net.lingala.zip4j.ZipFile zipFile,
                       final String outputDir,
                       final ZipCallbacks.ZipListener callback, final FileHeader entry)
    {
        this.activity = activity;
        this.outputDir = outputDir;
        this.callback = callback;
        this.zipFile = zipFile;
        this.entry = entry;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        ProgressFragment.showProgress(activity,
                                      citrix.android.app.Activity.getString(activity, R.string.wv_please_wait))
                .setCancelListener(new ProgressFragment.CancelListener() {
                    @Override
                    public void onProgressCancelled()
                    {
                        // Cancelling the task means AsyncTask skips onPostExecute, so neither
                        // callback method fires after a user cancel.
                        cancel(true);
                    }
                });


    }

    /**
     * Gets the lower-case file extension for the given file, or null if there is none
     */
    public static String getFileExtension(String fileName)
    {
        String extension = null;
        if(!TextUtils.isEmpty(fileName))
        {
            int index = fileName.lastIndexOf('.');
            // The dot must be neither first nor last: "notes.txt" gives "txt" and "archive.tar.gz"
            // gives "gz", while ".profile" (dot at index 0) and "draft." (dot at the end) give
            // null.
            if((index > 0) && (index < (fileName.length() - 1)))
            {
                extension = fileName.substring(index + 1).toLowerCase(Locale.getDefault());
            }
        }
        return extension;
    }

    @Override
    protected Boolean doInBackground(final Void... params)
    {
        return saveToCache(params);
    }

    /**
     * write the extracted file to the destination in background
     */
    protected Boolean saveToCache(final Void... param)
    {
        try
        {
            // URL_SAFE with NO_WRAP yields a single line that uses '-' and '_' in place of '+' and
            // '/', so the encoded bytes form one file-name segment.
            String extractedFileName =
                    Base64.encodeToString(ProxyConfig.getInstance(activity).getTicketBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            String extension = ZipSaveTask.getFileExtension(entry.getFileName());
            if(TextUtils.isEmpty(extension) == false)
            {
                // For example, an entry "docs/report.PDF" is lowercased with the default locale
                // and saved as the encoded name followed by ".pdf".
                extractedFileName = extractedFileName + "." + extension;
            }

            // Extract the entry to dest
            outputPath = outputDir + File.separator + extractedFileName;
            // zip4j writes the entry into outputDir under extractedFileName, not under its stored
            // name.
            zipFile.extractFile(entry, outputDir, extractedFileName);
        }
        catch(net.lingala.zip4j.exception.ZipException e)
        {
            errorMessage = e.getLocalizedMessage();
            LogHelper.error(TAG, errorMessage);

            if(entry.isEncrypted())
            {
                // For an encrypted entry, the password set on the shared zipFile is cleared, so a
                // later extraction from the same ZipFile runs without it.
                zipFile.setPassword((char[]) null);
            }
            return false;

        }
        return true;
    }

    /**
     * conveys the status to the callback
     */
    protected void onSaveComplete(Boolean isSaved)
    {
        super.onPostExecute(isSaved);
        ProgressFragment.dismissProgress(activity);

        // The callback is skipped when the activity is null or finishing, although the progress
        // dialog has already been dismissed.
        if(activity != null && !activity.isFinishing())
        {
            if(isSaved)
            {
                // Check if the saved path is empty
                if(TextUtils.isEmpty(outputPath))
                {
                    // Reached only if outputPath is empty, and errorMessage is then null because
                    // no exception occurred.
                    callback.onZipFailure(errorMessage, outputPath);
                }
                else
                {
                    callback.onZipSuccess(outputPath, entry.getFileName());
                }
            }
            else
            {
                callback.onZipFailure(errorMessage, outputPath);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean isSaved)
    {
        // All result handling is done in onSaveComplete.
        onSaveComplete(isSaved);
    }
}
