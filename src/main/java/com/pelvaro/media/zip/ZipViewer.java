/*
 * Opens a zip file passed by path in a VIEW intent and reads its headers in a background task. It
 * builds a ZipEntryTree from the entry names and shows the tree in a ZipExplorerFragment, which
 * reads the ZipFile and the tree back through the ZipSource methods. If loading fails,
 * openAttachment is called instead. A ZIP_CACHE_DIR folder under the app's files directory is
 * removed on create, on back press and on destroy, unless the intent's "delete" extra is false.
 * Entry names are read as UTF-8 unless detection switches to ZipUtils.getZipCharset(), and the
 * static EncodingListener is told which charset was used.
 */
package com.pelvaro.media.zip;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import citrix.android.content.Intent;

import com.pelvaro.LogHelper;
import com.pelvaro.common.ProgressFragment;
import com.pelvaro.common.intents.AttachmentActivity;
import com.pelvaro.mail.droid.cigna.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ZipViewer extends AttachmentActivity implements ZipExplorerFragment.ZipSource
{
    static final String TAG = ZipViewer.class.getName();
    /**
     * Intent extra keys read in onMAMCreate. These are mutable statics, not constants.
     */
    public static String EXTRA_FILE_PATH = "filePath";
    public static String ZIP_CACHE_DIR = "zip";
    public static String EXTRA_FILE_NAME = "fileName";

    net.lingala.zip4j.ZipFile zipFile;

    /**
     * Assigned on the main thread in onPostExecute, and null until a load succeeds.
     */
    private ZipEntryTree entries;
    /**
     * Replaced in doInBackground only when the charset fallback runs.
     */
    private String charsetName = "UTF-8";

    /**
     * Set this to a listener to get the charset of the Zip file
     */
    public static EncodingListener encodingListener;

    public interface EncodingListener
    {
        public void onEncodingChanged(final String charset);
    }

    /**
     * File name of the Zip.
     */
    public String fileName;
    /**
     * The same object as this, assigned in onMAMCreate.
     */
    Activity activity;

    @Override
    public void onMAMCreate(Bundle bundle)
    {
        super.onMAMCreate(bundle);
        activity = this;

        // Empties the cache directory before this session extracts anything into it.
        deleteCacheFile();

        fileName = Intent.getStringExtra(intent, EXTRA_FILE_NAME);
        String filePath = Intent.getStringExtra(intent, EXTRA_FILE_PATH);

        // Only ACTION_VIEW with a non-empty path starts a load. Any other intent shows a toast and
        // finishes.
        if(android.content.Intent.ACTION_VIEW.equals(Intent.getAction(intent)) && !TextUtils.isEmpty(filePath))
        {
            // The task calls setContentView in its own onPreExecute, so the layout exists before
            // the fragment is placed into it.
            new LoadZipTask(filePath, true).execute();

            setupActionBar(getSupportActionBar());
        }
        else
        {
            Toast.makeText(citrix.android.app.Activity.getApplicationContext(ZipViewer.this),
                           R.string.wv_filePathMissing, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Check if the zip file is a valid Zip
     */
    private void validateZipFile(final String filePath, final net.lingala.zip4j.ZipFile zipFile) throws net.lingala.zip4j.exception.ZipException
    {
        // Throwing here lets the catch in doInBackground turn an invalid file into a null tree,
        // and onPostExecute then calls openAttachment.
        if(!zipFile.isValidZipFile())
        {
            LogHelper.warn(TAG, "Invalid Zip file: " + filePath);
            throw new net.lingala.zip4j.exception.ZipException("Invalid Zip file");
        }
        else
        {
            LogHelper.debug(TAG, "Valid Zip file: " + filePath);
        }
    }



    protected void showFragment(final Fragment fragment)
    {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The class-name tag is the key that ctx_onBackPressed and onMAMActivityResult use to find
        // this fragment again.
        ft.replace(R.id.zip_fragment_placeholder, fragment, ZipExplorerFragment.class.getName());
        ft.commit();
    }

    @Override
    public void ctx_onBackPressed()
    {
        // check if the sub folder exist
        final ZipExplorerFragment fragment =
                (ZipExplorerFragment)getFragmentManager().findFragmentByTag(ZipExplorerFragment.class.getName());
        if(fragment != null)
        {

            // When navigateUp returns false, the fragment did not consume the back press, so the
            // activity's default back handling runs.
            if(fragment.navigateUp() == false)
            {
                super.ctx_onBackPressed();
            }
        }
        else
        {
            super.ctx_onBackPressed();
        }
        // Runs after both branches, so even a back press that only moves up a folder clears the
        // cache directory.
        deleteCacheFile();
    }

    public void onMAMDestroy()
    {
        deleteCacheFile();
        super.onMAMDestroy();
    }

    void setEntries(ZipEntryTree entries)
    {
        this.entries = entries;
    }

    public void setZipFile(net.lingala.zip4j.ZipFile zipFile)
    {
        this.zipFile = zipFile;
    }

    @Override
    public net.lingala.zip4j.ZipFile getZipFile()
    {
        return zipFile;
    }

    @Override
    public ZipEntryTree getEntryTree()
    {
        return entries;
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {
        ZipExplorerFragment fragment = (ZipExplorerFragment)getFragmentManager().findFragmentByTag(ZipExplorerFragment.class
                .getName());
        if(fragment != null)
        {
            // Results go to the fragment, and the activity handles them itself only when no
            // fragment is attached.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            super.onMAMActivityResult(requestCode, resultCode, data);
        }
    }

    class LoadZipTask extends AsyncTask<Void, Void, ZipEntryTree>
    {
        private String filePath;
        private boolean showProgress;

        public LoadZipTask(String filePath, boolean showProgress)
        {
            this.filePath = filePath;
            this.showProgress = showProgress;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            final ZipViewer activity = ZipViewer.this;

            setContentView(R.layout.wv_zip_view);
            // onMAMCreate passes true. Cancelling the dialog finishes the activity but does not
            // cancel this task.
            if(showProgress)
            {
                ProgressFragment.showProgress(activity,
                                              citrix.android.app.Activity.getString(activity, R.string.wv_please_wait))
                        .setCancelListener(new ProgressFragment.CancelListener()
                        {
                            @Override
                            public void onProgressCancelled()
                            {
                                ZipViewer.this.finish();
                            }
                        });
            }
        }

        /**
         * Loads the Zip file content in background
         */
        @Override
        protected ZipEntryTree doInBackground(final Void... params)
        {
            ZipEntryTree entries = null;

            try
            {
                net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(filePath);

                validateZipFile(filePath, zipFile);
                // get list of files in Zip
                List<net.lingala.zip4j.model.FileHeader> fileHeaders = zipFile.getFileHeaders();
                final String appLanguage = Locale.getDefault().getLanguage();

                // The fallback runs only when the default language is not English and the first
                // header lacks the UTF-8 name flag. For example, a German locale whose first entry
                // lacks the flag reopens the zip with ZipUtils.getZipCharset(), while an English
                // locale always keeps the default charset. Only the first header is checked.
                if(appLanguage.equals(Locale.ENGLISH.getLanguage()) == false && (fileHeaders != null
                        && fileHeaders.size() > 0
                        && !fileHeaders.get(0).isFileNameUTF8Encoded()))
                {
                    // the first entry's name is not UTF-8 encoded,
                    // so reopen the zip file with the zip charset and reload the entries
                    zipFile = new net.lingala.zip4j.ZipFile(filePath);
                    charsetName = ZipUtils.getZipCharset();
                    zipFile.setCharset(Charset.forName(charsetName));

                    validateZipFile(filePath, zipFile);
                    fileHeaders = zipFile.getFileHeaders();
                }

                // Called from doInBackground, so the listener runs on the worker thread. It
                // receives "UTF-8" when no fallback ran.
                if(encodingListener != null)
                {
                    encodingListener.onEncodingChanged(charsetName);
                }
                // prepare entries tree
                if(fileHeaders != null)
                {
                    entries = new ZipEntryTree();
                    for(net.lingala.zip4j.model.FileHeader fileHeader : fileHeaders)
                    {
                        // Split the entry name on the platform file separator
                        String delimiter = Pattern.quote(File.separator);
                        // Pattern.quote makes the separator match literally in the regex. With '/'
                        // as the separator, "a/b/c.txt" gives the segments a, b and c.txt.
                        String[] segments = fileHeader.getFileName().split(delimiter);
                        // to be on safer side, trim all the segments
                        for(int i = 0; i < segments.length; i++)
                        {
                            segments[i] = segments[i].trim();
                        }

                        entries.populate(segments, fileHeader);
                    }
                }

                // Assign the zip file that was created successfully
                setZipFile(zipFile);
            }
            catch(net.lingala.zip4j.exception.ZipException e)
            {
                // When the exception is thrown before the tree is created, null is returned and
                // setZipFile is skipped, so getZipFile stays null.
                LogHelper.error(TAG, e.getLocalizedMessage());
            }

            // if zip file name is not passed, attempt to load the name from the file path
            if(TextUtils.isEmpty(fileName))
            {
                // Runs whether or not loading succeeded, so fileName is set before onPostExecute
                // passes it to the fragment.
                fileName = ZipUtils.lastPathSegment(filePath);
            }
            return entries;
        }

        @Override
        protected void onPostExecute(final ZipEntryTree result)
        {
            super.onPostExecute(result);

            ProgressFragment.dismissProgress(ZipViewer.this);
            // Nothing is shown if the activity finished in the meantime, for example after the
            // progress dialog was cancelled.
            if(ZipViewer.this.isFinishing() == false)
            {
                // A null result comes from a ZipException or from null headers. Either way, the
                // file is handed to openAttachment.
                if(result != null)
                {
                    // set the result and populate zip files
                    setEntries(result);
                    final ZipExplorerFragment zipFragment =
                            ZipExplorerFragment.newInstance(fileName, citrix.android.app.Activity.getApplicationContext(ZipViewer.this));
                    zipFragment.setZipProvider(ZipViewer.this);

                    // if the activity was created from attachment viewer hide fragment title bar
                    if(AttachmentActivity.attachment != null)
                    {
                        zipFragment.hideTitleBar = true;
                    }
                    showFragment(zipFragment);

                }
                else
                {
                    // If failed to load the zip, open it in external viewer
                    openAttachment();
                }
            }
        }
    }

    private File getCacheFile()
    {
        // Resolves to ZIP_CACHE_DIR inside the app's files directory. Because the name is a
        // mutable static, the path follows any change to it.
        return new File(citrix.android.app.Activity.getFilesDir(this).getPath() + File.separator + ZIP_CACHE_DIR);
    }

    private void deleteCacheFile()
    {
        // delete the Zip cache dir unless the caller asked to keep it
        if(Intent.getBooleanExtra(getIntent(), "delete", true))
        {
            File cacheTarget = getCacheFile();
            if(cacheTarget.exists())
            {
                ZipUtils.deleteRecursively(cacheTarget);
            }
        }
    }

    @Override
    public void onMAMResume()
    {
        super.onMAMResume();
    }
}
