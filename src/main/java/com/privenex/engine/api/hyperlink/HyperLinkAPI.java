/*
 * Declares the hyperlink engine API: two link-type enums, a mutable info holder, and abstract
 * operations to create, read, delete and follow links. Callers reach the single implementation
 * through the lazily created getInstance singleton.
 */
package com.privenex.engine.api.hyperlink;

import android.content.Context;

import com.privenex.engine.api.BaseEngineAPI;

// --------------------------------------------------------------------------------------------------------------------
// ** HyperLinkAPI -  HyperLink Recognition 담당
// --------------------------------------------------------------------------------------------------------------------
public abstract class HyperLinkAPI extends BaseEngineAPI {

    /**
     * Link kinds for non-sheet documents; the implementation converts each constant to and from an
     * engine integer code both when writing and when reading, so any new constant needs both
     * conversions updated.
     */
    public enum WS_LINKTYPE {
        START_DOC,
        BOOKMARK,
        URL,
        EMAIL,
        MEMO,
        FIRST_PAGE,
        LAST_PAGE,
        NEXT_PAGE,
        PREV_PAGE,
        SLIDE_GOTO_PAGE,
        CUSTOM_SHOW,
        HEADING,
        REMOVE,
    }

    /**
     * Link kinds for sheet documents, filled only when a link is read back.
     */
    public enum SHEET_LINKTYPE {
        NONE,
        FILE,
        URL,
        UNC,
        MAIL,
        PHONE,
        CURBOOK,
        NEWBOOK,
        SHEETCELL
    }

    /**
     * Non-static inner class, so it needs an enclosing instance; a sheet read sets oSheetLinkType,
     * other reads set oWSLinkType.
     */
    public class HyperLinkInfo {
        public boolean bHLinkUsed = false; // Link Used
        public boolean bAutoHyper = false; // Auto-hyperlink

        public String szHyperText = "";    // Hyperlnink Text
        public String  szHyperLink = "";    // Hyperlnink URL

        public int     nPageNum     = 0;    // goto page number
        public int     nSheet       = 0; // ActiveSheet Index
        public String  szHyperCell = "";
        public SHEET_LINKTYPE oSheetLinkType = SHEET_LINKTYPE.NONE;
        public WS_LINKTYPE  oWSLinkType = WS_LINKTYPE.START_DOC;

    }

    public abstract void runHyperlink(Context context, String sourceLink);
    public abstract void setURLHyperLink(String szHLText, String szLinkURL);
    public abstract void setBookMark(String szHLText,String szHLAddress,int nSheet);
    public abstract void setSlideLink(String pageNo, WS_LINKTYPE linktype, int pageNumber);
    public abstract void setLinkDelete();
    public abstract HyperLinkInfo getHyperLinkInfo();
    public abstract void runHyperLinkInSheetCell();
    public abstract void runHyperLinkInSlide(WS_LINKTYPE linkType, int pageNumber);
    public abstract boolean getHyperLinkInfo_Enable();

    private static volatile HyperLinkAPI mInstance = null;

    HyperLinkAPI()  {}

    /**
     * Double-checked locking: the volatile field makes the constructed object visible to threads
     * that skip the lock.
     */
    public static HyperLinkAPI getInstance() {
        if( mInstance == null ) {
            synchronized (HyperLinkAPI.class) {
                if( mInstance == null )
                    mInstance = new HyperLinkImpl();
            }
        }
        return mInstance;
    }
}
