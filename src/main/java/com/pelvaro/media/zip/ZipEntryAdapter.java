package com.pelvaro.media.zip;

import com.pelvaro.mail.droid.cigna.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.ArrayList;

/**
 * List adapter to be used for populating entries inside Zip
 */
public class ZipEntryAdapter extends ArrayAdapter
{
    private ZipEntryTree entryTree;
    private ZipEntry currentFolder;
    private int itemLayout;
    private Context context;

    @Override
    public Object getItem(int i)
    {
        return getEntryAt(i);
    }

    public ZipEntryAdapter(Context context, int filemanagerListItem, ZipEntryTree entries)
    {
        super(context, filemanagerListItem, entries.getLevel(0));
        this.context = context;
        this.itemLayout = filemanagerListItem;

        // Need to make sure that the entries are loaded at root level
        currentFolder = entries.getEntryAt(new ZipEntry.Position(-1, -1));
        entryTree = entries;
    }

    /**
     * Populates the file name, file date, size, and icon to the file item entry in the adapter
     */
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View view = convertView;
        if(view == null)
        {
            LayoutInflater vi =
                    (LayoutInflater)citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(itemLayout, parent, false);
        }

        // Get the data from position
        ZipEntry entry = getEntryAt(position);

        if(entry != null)
        {
            TextView fileName = (TextView) citrix.android.view.View.findViewById(view, R.id.filename);
            TextView fileSize = (TextView) citrix.android.view.View.findViewById(view, R.id.filesize);
            TextView fileDate = (TextView) citrix.android.view.View.findViewById(view, R.id.filedate);
            ImageView icon = (ImageView) citrix.android.view.View.findViewById(view, R.id.icon);

            // Bind the contents to the view
            if(fileName != null)
                fileName.setText(entry.getName());

            if(!entry.isBackEntry())
            {
                if(fileSize != null)
                {
                    fileSize.setVisibility(View.VISIBLE);
                    // getSizeText must hold a plain decimal number here, or parseLong throws.
                    fileSize.setText(ZipUtils.formatFileSize(Long.parseLong(entry.getSizeText()), context));
                }
                if(fileDate != null)
                {
                    fileDate.setVisibility(View.VISIBLE);
                    fileDate.setText(", " + entry.getModifiedText());
                }

                // show the lock icon for an encrypted entry
                if(entry.isDirectory())
                {
                    // The file_lock view is visible only for encrypted entries; others set it
                    // INVISIBLE, so rows keep their width when views are recycled.
                    citrix.android.view.View.findViewById(view, R.id.file_lock)
                            .setVisibility(View.VISIBLE);
                }
                else
                {
                    citrix.android.view.View.findViewById(view, R.id.file_lock)
                            .setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                // Back entries hide size and date with GONE; unlike the other branch there is no
                // null check, so the row layout must contain both views.
                fileSize.setVisibility(View.GONE);
                fileDate.setVisibility(View.GONE);
            }
            // Set the icon according to the mime type.
            if(icon != null)
            {
                if(entry.isBackEntry())
                {
                    icon.setImageResource(R.drawable.ico_wm_folder_svg);
                }
                else
                    icon.setImageResource(ZipUtils.iconForMimeType(ZipUtils.getMimeType(entry.getName())));
            }
        }

        return view;
    }

    public ZipEntry getEntryAt(int position)
    {
        ZipEntry entry = null;
        // Entries are always read from the current folder's level, so changing folders only needs
        // notifyDataSetChanged, not a new list.
        ArrayList<ZipEntry> entries = entryTree.getLevel(currentFolder.getEntryId());

        // Returns null for positions beyond the current level rather than throwing.
        if(entries != null && entries.size() > position)
        {
            entry = entries.get(position);
        }

        return entry;
    }

    /**
     * Returns the number of entries in the current directory.
     */
    @Override
    public int getCount()
    {
        if(currentFolder != null)
        {
            ArrayList<ZipEntry> entries = entryTree.getLevel(currentFolder.getEntryId());

            if(entries != null)
            {
                return entries.size();
            }
        }
        return 0;
    }

    public boolean setCurrentFolder(ZipEntry entry)
    {
        boolean isSet = false;
        if(entry != null)
        {
            // The folder is looked up again by position in the tree; an entry not found there
            // leaves currentFolder null and returns false, after which getCount gives 0.
            currentFolder = entryTree.getEntryAt(entry.getPosition());
            if(currentFolder != null)
            {
                isSet = true;
            }
        }
        return isSet;
    }

    public ZipEntry getCurrentFolder()
    {
        return currentFolder;
    }
}
