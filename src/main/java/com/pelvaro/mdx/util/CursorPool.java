package com.pelvaro.mdx.util;

import android.database.Cursor;

import java.util.ArrayList;

public class CursorPool
{
    private static ArrayList<CursorHolder> cursorHolders = new ArrayList<CursorHolder>();

    /**
     * Mutable holder, so the pool can clear the cursor reference once it is closed.
     */
    public static class CursorHolder
    {
        Cursor cursor;
    }

    /**
     * Closes and removes the first held cursor once it has iterated through to its end.
     */
    public static void closeFinishedCursor()
    {
        if (!cursorHolders.isEmpty())
        {
            CursorHolder cursorHolder = cursorHolders.get(0);
            Cursor cursor = cursorHolder.cursor;
            // Each call advances the first cursor by one row as a side effect. It is closed and
            // removed only when there is no next row, and only the head of the list is checked.
            if (cursor != null && !cursor.moveToNext())
            {
                cursorHolder.cursor.close();
                cursorHolder.cursor = null;
                cursorHolders.remove(0);
            }
        }
    }
}
