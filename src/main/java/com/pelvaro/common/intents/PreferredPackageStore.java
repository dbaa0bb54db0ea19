/*
 * Keeps a process-wide set of PreferredEntry records, each mapping an intent filter and match
 * value to a name, stored as XML in the app's files directory. getInstance creates the single
 * store from the application context and loads the file. findPackage reloads the file on every
 * call and returns the name of a matching entry. addEntry rewrites the file only when the entry is
 * new. save moves the old file aside as a backup and deletes it only after the new file is flushed
 * and synced, and reads prefer that backup whenever it exists.
 */
package com.pelvaro.common.intents;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Xml;

import com.pelvaro.LogHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Class handles reading the list of preferred activities from disk as well as writing them.
 * It is backed by a XML file that is read on creation and re-read before each lookup.
 */
public class PreferredPackageStore
{
    private static final String TAG = "com.pelvaro.common.a.e";

    /**
     * Replaced wholesale by load and emptied by reload; as a HashSet it keeps one copy of entries
     * with the same name, match, actions and categories.
     */
    private HashSet<PreferredEntry>      entries = new HashSet<PreferredEntry>();
    private Context                      context;
    private static PreferredPackageStore instance;

    private PreferredPackageStore(Context context) throws FileNotFoundException, XmlPullParserException, IOException
    {
        // The application context is kept rather than the caller's, since the instance lives in a
        // static field.
        this.context = citrix.android.content.Context.getApplicationContext(context);

        File storageFile = getReadFile();

        // With no file the store starts empty; a parse error propagates out of getInstance and
        // leaves instance null, so the next call tries again.
        if (storageFile.exists())
            load(new FileInputStream(storageFile));
    }

    public synchronized static PreferredPackageStore getInstance(Context context) throws FileNotFoundException, XmlPullParserException, IOException
    {
        // Once the instance exists, the context passed on later calls is ignored.
        if (instance == null)
            instance = new PreferredPackageStore(context);
        return instance;
    }

    private synchronized void load(InputStream packageFile) throws XmlPullParserException, IOException
    {
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take it from the document itself.
            parser.setInput(packageFile, null);
            // Moves onto the root element; its name is not checked, and readEntries reads its
            // children up to the root's end tag.
            parser.nextTag();
            // entries is replaced only after the whole document has parsed; the finally block
            // closes the stream either way.
            entries = readEntries(parser);
        }
        finally
        {
            packageFile.close();
        }
    }

    /**
     * Clears the cached entries and reads them again from disk.
     */
    private void reload()
    {
        // Clearing first means a failed load leaves the store empty rather than holding the
        // previous contents; the failure is logged, not thrown.
        if (entries != null)
            entries.clear();

        final File file = getReadFile();
        if (file.exists())
            try
            {
                load(new FileInputStream(file));
            }
            catch (Exception e)
            {
                LogHelper.error(TAG, "Exception occurred while refreshing preferred activity list: " + e.getMessage());
            }
    }

    public synchronized String findPackage(ComparableIntentFilter filter)
    {
        // Read and sync the file with cache for any update
        reload();
        // HashSet order is unspecified, so when several entries match, which name is returned is
        // not fixed.
        for (PreferredEntry entry : entries)
        {
            // equals matches only actions and categories; types and schemes are checked in the
            // steps below.
            if (entry.getFilter().equals(filter))
            {
                // For type matches the MIME types have to be equal as well
                if (((entry.getMatch() & IntentFilter.MATCH_CATEGORY_MASK) == IntentFilter.MATCH_CATEGORY_TYPE) &&
                    !entry.getFilter().isIteratorEqual(filter, ComparableIntentFilter.TYPES))
                {
                    continue;
                }

                if (matchesFilter(entry.getFilter(), filter, entry.getMatch()))
                    return entry.getName();
            }
        }
        return null;
    }

    private boolean matchesFilter(ComparableIntentFilter value, ComparableIntentFilter filter, int match)
    {
        // For a type match, a query with no schemes, or whose first scheme is file or content,
        // passes without a scheme check. Any other case needs equal scheme sets: entry {http,
        // https} against query {https} fails.
        if ((match & IntentFilter.MATCH_CATEGORY_MASK) == IntentFilter.MATCH_CATEGORY_TYPE)
        {
            int count = filter.countDataSchemes();
            if ((count <= 0) ||
                "file".equals(filter.getDataScheme(0)) ||
                "content".equals(filter.getDataScheme(0)))
            {
                return true;
            }
        }
        return value.isIteratorEqual(filter, ComparableIntentFilter.SCHEMES);
    }

    private HashSet<PreferredEntry> readEntries(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        HashSet<PreferredEntry> entriesList = new HashSet<PreferredEntry>();
        // Stops at the first END_TAG on this level, which is the parent's end tag, because
        // readEntry and skipElement each consume a child element whole.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;

            if (parser.getName().equals("item"))
                entriesList.add(readEntry(parser));
            else
                // Skip over any other tags
                skipElement(parser);
        }
        return entriesList;
    }

    /**
     * Skips over the whole element
     */
    private void skipElement(XmlPullParser parser)
              throws XmlPullParserException, IOException
    {
        // Must start on a START_TAG; depth counts open elements and the loop ends just after the
        // matching END_TAG, e.g. <a><b/></a> goes 1, 2, 1, 0.
        if (parser.getEventType() != XmlPullParser.START_TAG)
        {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0)
        {
            switch (parser.next())
            {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    private PreferredEntry readEntry(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Children left out of the item stay null; a missing or non-numeric match makes
        // Integer.parseInt throw NumberFormatException, which aborts the whole load.
        parser.require(XmlPullParser.START_TAG, null, "item");

        ComparableIntentFilter filter = null;
        String name = null;
        String match = null;

        while(parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String tag = parser.getName();
            if ("name".equals(tag))
                name = readTagValue(parser, "name");
            else if ("match".equals(tag))
                match = readTagValue(parser, "match");
            else if ("filter".equals(tag))
                filter = readFilter(parser);
        }

        return new PreferredEntry(name, filter, Integer.parseInt(match));
    }

    /**
     * Add a preferred entry to cache and save to disk
     */
    public synchronized void addEntry(PreferredEntry entry)
    {
        // HashSet.add returns false for an entry equal to one already held, so duplicates cause no
        // write.
        if (entries.add(entry))
            save();
    }

    private ComparableIntentFilter readFilter(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        parser.require(XmlPullParser.START_TAG, null, "filter");
        // Only actions, categories, types and schemes are read, the same four parts writeEntries
        // stores.
        ComparableIntentFilter filter = new ComparableIntentFilter();

        while(parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            String tag = parser.getName();
            if ("action".equals(tag))
                filter.addAction(readTagValue(parser, tag));
            else if ("category".equals(tag))
                filter.addCategory(readTagValue(parser, tag));
            else if ("type".equals(tag))
            {
                try
                {
                    filter.addDataType(readTagValue(parser, tag));
                }
                catch(IntentFilter.MalformedMimeTypeException e)
                {
                    // A malformed MIME type is logged and dropped; the rest of the filter is kept.
                    LogHelper.warn(TAG, e.getLocalizedMessage());
                }
            }
            else if ("scheme".equals(tag))
                filter.addDataScheme(readTagValue(parser, tag));
        }

        return filter;
    }

    /**
     * Reads the text content of the given tag; an element without text yields an empty string.
     */
    private String readTagValue(XmlPullParser parser, String tag) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, null, tag);
        String value = readText(parser);
        parser.require(XmlPullParser.END_TAG, null, tag);
        return value;
    }

    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // For an empty element the first next() is already the END_TAG, so "" comes back and
        // readTagValue's END_TAG check still holds; with text, nextTag moves onto the END_TAG.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT)
        {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    private File getStorageFile()
    {
        return new File(citrix.android.content.Context.getFilesDir(context) + File.separator + "preferredPackage.xml");
    }

    private File getBackupFile()
    {
        return new File(citrix.android.content.Context.getFilesDir(context) + File.separator + "preferredPackage-backup.xml");
    }

    /**
     * A backup that is still present means the last write did not complete, so it is read instead.
     */
    private File getReadFile()
    {
        File backup = getBackupFile();
        return backup.exists() ? backup : getStorageFile();
    }

    public synchronized void save()
    {
        File storageFile = getStorageFile();
        File backup = getBackupFile();

        // Rename the current file so it may be used as a backup during the next read
        if (storageFile.exists())
        {
            if (!backup.exists())
            {
                // On the first save over an existing file, that file becomes the backup; if the
                // rename fails, nothing is written and the old file stays as it was.
                if (!storageFile.renameTo(backup))
                {
                    LogHelper.debug(TAG, "Unable to rename file to backup");
                    return;
                }
            }
            else
            {
                // A backup already present is kept as the last complete copy, while the current
                // file is deleted and written again.
                if (!storageFile.delete())
                {
                    LogHelper.debug(TAG, "Failed to delete preferred package file");
                }

                LogHelper.debug(TAG, "Dropping earlier preferences and writing new");
            }
        }

        FileOutputStream stream = null;
        BufferedOutputStream bs = null;
        try
        {
            stream = new FileOutputStream(storageFile);
            bs = new BufferedOutputStream(stream);

            XmlSerializer serializer = Xml.newSerializer();

            serializer.setOutput(bs, "utf-8");
            // The declaration is written with standalone set to true.
            serializer.startDocument(null, Boolean.valueOf(true));
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, "preferred-activity");
            writeEntries(serializer);
            serializer.endTag(null, "preferred-activity");
            serializer.endDocument();
            bs.flush();
            // Flushed and synced before closing, so the new contents are on disk before the backup
            // is removed.
            syncQuietly(stream);
            bs.close();
            // The backup goes only after a full write; if an IOException comes earlier it remains,
            // and getReadFile reads it next time.
            backup.delete();
        }
        catch (IOException ioe)
        {
            LogHelper.warn(TAG, "Unable to write preferred package file", ioe);
        }
        finally
        {
            if (bs != null)
            {
                try
                {
                    // These closes handle the exception path; on success the buffered stream was
                    // already closed above.
                    bs.close();
                }
                catch (IOException ioe) { }
            }

            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException ioe) { }
            }
        }
    }

    private void writeEntries(XmlSerializer out) throws IllegalArgumentException, IllegalStateException, IOException
    {
        for (PreferredEntry entry : entries)
        {
            out.startTag(null, "item");

            out.startTag(null, "name");
            // Element names and nesting match what readEntry and readFilter expect when the file
            // is read back.
            out.text(entry.getName());
            out.endTag(null, "name");

            out.startTag(null, "match");
            out.text(Integer.toString(entry.getMatch()));
            out.endTag(null, "match");

            out.startTag(null, "filter");
            IntentFilter filter = entry.getFilter();

            Iterator<String> i = filter.actionsIterator();
            if (i != null)
            {
                while (i.hasNext())
                {
                    String value = i.next();
                    // Empty values are not written, and a null iterator is skipped.
                    if (!TextUtils.isEmpty(value))
                    {
                        out.startTag(null, "action");
                        out.text(value);
                        out.endTag(null, "action");
                    }
                }
            }

            i = filter.categoriesIterator();
            if (i != null)
            {
                while (i.hasNext())
                {
                    String value = i.next();
                    if (!TextUtils.isEmpty(value))
                    {
                        out.startTag(null, "category");
                        out.text(value);
                        out.endTag(null, "category");
                    }
                }
            }

            i = filter.typesIterator();
            if (i != null)
            {
                while (i.hasNext())
                {
                    String value = i.next();
                    if (!TextUtils.isEmpty(value))
                    {
                        out.startTag(null, "type");
                        out.text(value);
                        out.endTag(null, "type");
                    }
                }
            }

            i = filter.schemesIterator();
            if (i != null)
            {
                while (i.hasNext())
                {
                    String value = i.next();
                    if (!TextUtils.isEmpty(value))
                    {
                        out.startTag(null, "scheme");
                        out.text(value);
                        out.endTag(null, "scheme");
                    }
                }
            }

            out.endTag(null, "filter");

            out.endTag(null, "item");
        }
    }

    /**
     * Tries to sync() the filestream and merely eats exceptions
     */
    private boolean syncQuietly(FileOutputStream os)
    {
        try
        {
            if (os != null)
            {
                // false comes back only when sync throws; a null stream counts as success.
                os.getFD().sync();
                return true;
            }
        }
        catch(IOException ioe)
        {
            return false;
        }
        return true;
    }
}
