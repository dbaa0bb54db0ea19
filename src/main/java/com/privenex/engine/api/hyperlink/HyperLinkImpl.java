/*
 * Implements the hyperlink API over the engine interface inherited from the base class, branching
 * on getDocType() == 2, the sheet case, which uses sheet-specific engine calls. Setters fill the
 * engine's HYPER_LINK_EDITOR struct from EV() and pass it to ISetHyperLinkInfo or
 * ISetSheetHyperLinkInfo. getHyperLinkInfo reads the engine's link info and maps integer codes to
 * enum values on one cached holder. Following a link opens a view intent, asks the engine to run a
 * sheet link, or moves pages through EditAPI.
 */
package com.privenex.engine.api.hyperlink;

import android.content.Context;
import android.net.Uri;

import citrix.android.content.Intent;

import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;

class HyperLinkImpl extends HyperLinkAPI implements E {
    /**
     * Reused by every getHyperLinkInfo call, so a returned object is shared by callers and
     * overwritten by the next call.
     */
    private HyperLinkInfo mHyperLinkInfo;

    /**
     * Does nothing when the hyperlink feature flag is off; with the external browser option the
     * raw link goes to the SDK's user hyperlink callback, otherwise an ACTION_VIEW intent is
     * started with the given context.
     */
    @Override
    public void runHyperlink( Context context, String sourceLink) {
        if(!CMModelDefine.B.USE_HYPERLINK()){
            return;
        }

        if( B2BConfig.USE_ExternalBrowser() ){
            InterfaceManager.getInstance().getSdkInterface().mIUserHyperLink.setHyperlinkInfo(sourceLink);
        } else {
            // The first colon ends the scheme; with no colon the index becomes 0, so the scheme
            // part is empty and the whole string is used unchanged. A null link throws here.
            int    nindex    = sourceLink.indexOf( ":" );
            if ( nindex < 0 )
                nindex = 0;
            String szSurl    =  sourceLink.substring( 0, nindex ).toLowerCase();
            String szLastUrl = sourceLink.substring( nindex );
            Uri uri = Uri.parse( szSurl + szLastUrl );
            citrix.android.content.Context.startActivity(context, Intent.createObject(android.content.Intent.ACTION_VIEW, uri ) );
        }
    }
    
    @Override
    public void setURLHyperLink(String hyperLinkText, String szLinkURL) {
        EV.HYPER_LINK_EDITOR structHyperLinkEditor = mEvInterface.EV().getHyperLinkEditor();
        structHyperLinkEditor.szHyperLink = szLinkURL;
        structHyperLinkEditor.szHyperText = hyperLinkText;
        // Sheets get code 3 through the sheet call, which getHyperLinkInfo reads back as
        // SHEET_LINKTYPE.URL; other documents get code 2 with run type 1, read back as
        // WS_LINKTYPE.URL.
        if ( getDocType() == 2 ){
            structHyperLinkEditor.nLinkType = 3;
            mEvInterface.ISetSheetHyperLinkInfo( structHyperLinkEditor );
        } else {
            structHyperLinkEditor.nLinkType = 2;
            structHyperLinkEditor.nRunType  = 1;
            mEvInterface.ISetHyperLinkInfo( structHyperLinkEditor );
        }
    }
    
    @Override
    public void setBookMark(String hyperLinkText, String szHLAddress, int nSheet) {
        EV.HYPER_LINK_EDITOR structHyperLinkEditor = mEvInterface.EV().getHyperLinkEditor();
        structHyperLinkEditor.szHyperText = hyperLinkText;
        
        if ( getDocType() == 2 ){
            structHyperLinkEditor.nLinkType = 32;
            structHyperLinkEditor.nSheet = nSheet;
            structHyperLinkEditor.szHyperCell = szHLAddress;
            // A sheet bookmark targets a sheet index and cell address rather than a link string,
            // so szHyperLink is set to null; code 32 reads back as CURBOOK.
            structHyperLinkEditor.szHyperLink  = null;    
            mEvInterface.ISetSheetHyperLinkInfo( structHyperLinkEditor );
        } else {
            structHyperLinkEditor.nLinkType = 1;
            structHyperLinkEditor.nRunType  = 1;
            // Outside sheets a bookmark is code 1, read back as BOOKMARK, and its address travels
            // in szHyperLink.
            structHyperLinkEditor.szHyperLink = szHLAddress; 
            mEvInterface.ISetHyperLinkInfo( structHyperLinkEditor );
        }
    }
    
    @Override
    public void setSlideLink(String szHLText, WS_LINKTYPE linktype, int nPageNumber) {
        EV.HYPER_LINK_EDITOR structHyperLinkEditor = mEvInterface.EV().getHyperLinkEditor();
        structHyperLinkEditor.nRunType  = 1;

        int nTypeTmp = 0;
        structHyperLinkEditor.szHyperText = szHLText;
        structHyperLinkEditor.szHyperLink = "";
        structHyperLinkEditor.nPageNum  = nPageNumber;
        
        // Converts the enum to the code getHyperLinkInfo maps back, for example SLIDE_GOTO_PAGE to
        // 9 and REMOVE to 100. All thirteen constants are listed; a constant added later would
        // fall to default and be sent as 0, the START_DOC code.
        switch (linktype) {
        case START_DOC:
            nTypeTmp = 0;
            break;

        case BOOKMARK:
            nTypeTmp = 1;
            break;

        case URL:
            nTypeTmp = 2;
            break;

        case EMAIL:
            nTypeTmp = 3;
            break;

        case MEMO:
            nTypeTmp = 4;
            break;

        case FIRST_PAGE:
            nTypeTmp = 5;
            break;

        case LAST_PAGE:
            nTypeTmp = 6;
            break;

        case NEXT_PAGE:
            nTypeTmp = 7;
            break;

        case PREV_PAGE:
            nTypeTmp = 8;
            break;

        case SLIDE_GOTO_PAGE:
            nTypeTmp = 9;
            break;

        case CUSTOM_SHOW:
            nTypeTmp = 10;
            break;

        case HEADING:
            nTypeTmp = 12;
            break;
        case REMOVE:
            nTypeTmp = 100;
            break;

        default:
            break;
        }
        
        structHyperLinkEditor.nLinkType = nTypeTmp;
        mEvInterface.ISetHyperLinkInfo( structHyperLinkEditor );
    }
    
    @Override
    public void setLinkDelete() {
        EV.HYPER_LINK_EDITOR structHyperLinkEditor = mEvInterface.EV().getHyperLinkEditor();
        structHyperLinkEditor.szHyperLink  = "";        
        // Sheets remove the link through a dedicated engine call and never send the struct; other
        // documents send it with type 100, read back as REMOVE, and run type 3 instead of the
        // setters' 1.
        if (getDocType() == 2)
            mEvInterface.ISheetRemoveHyperlink( (short) 1 );
        else{
            structHyperLinkEditor.nLinkTypeMouseOver = 100;
            structHyperLinkEditor.nLinkType          = 100;
            structHyperLinkEditor.nRunType           = 3;
            
            mEvInterface.ISetHyperLinkInfo( structHyperLinkEditor );
        }
    }
    
    @Override
    public HyperLinkInfo getHyperLinkInfo() {
        if(mHyperLinkInfo == null)
            mHyperLinkInfo = new HyperLinkInfo();
        
        EV.HYPER_LINK_EDITOR structHyperLinkEditor = mEvInterface.EV().getHyperLinkEditor();

        // Calc 문서인 경우
        if (getDocType() == 2) {
            
            // Replaces the editor fetched above with the engine's current sheet link; a null
            // result means no link and returns null before any field is copied.
            structHyperLinkEditor = mEvInterface.IGetSheetHyperLinkInfo();
            
            if (structHyperLinkEditor == null)
                return null;

            // A code not listed here, such as 2, leaves oSheetLinkType at whatever an earlier call
            // stored.
            if(structHyperLinkEditor.nLinkType == 1)
                mHyperLinkInfo.oSheetLinkType = SHEET_LINKTYPE.FILE;
            else if(structHyperLinkEditor.nLinkType == 3)
                mHyperLinkInfo.oSheetLinkType = SHEET_LINKTYPE.URL;
            else if(structHyperLinkEditor.nLinkType == 7)
                mHyperLinkInfo.oSheetLinkType = SHEET_LINKTYPE.UNC;
            else if(structHyperLinkEditor.nLinkType == 15)
                mHyperLinkInfo.oSheetLinkType = SHEET_LINKTYPE.MAIL;
            else if(structHyperLinkEditor.nLinkType == 64)
                mHyperLinkInfo.oSheetLinkType = SHEET_LINKTYPE.NEWBOOK;
            else if(structHyperLinkEditor.nLinkType == 0)
                mHyperLinkInfo.oSheetLinkType = SHEET_LINKTYPE.NONE;
            else if(structHyperLinkEditor.nLinkType == 31)
                mHyperLinkInfo.oSheetLinkType = SHEET_LINKTYPE.PHONE;
            else if(structHyperLinkEditor.nLinkType == 32)
                mHyperLinkInfo.oSheetLinkType = SHEET_LINKTYPE.CURBOOK;
            
        } else {
            // Queries with the fixed arguments false, 0, 0, the same call getHyperLinkInfo_Enable
            // uses; unlisted codes keep the earlier oWSLinkType.
            structHyperLinkEditor = mEvInterface.IGetHyperLinkInfo(false, 0, 0);
            if (structHyperLinkEditor == null)
                return null;

            if(structHyperLinkEditor.nLinkType == 0)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.START_DOC;
            else if(structHyperLinkEditor.nLinkType == 1)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.BOOKMARK;
            else if(structHyperLinkEditor.nLinkType == 2)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.URL;
            else if(structHyperLinkEditor.nLinkType == 3)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.EMAIL;
            else if(structHyperLinkEditor.nLinkType == 4)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.MEMO;
            else if(structHyperLinkEditor.nLinkType == 5)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.FIRST_PAGE;
            else if(structHyperLinkEditor.nLinkType == 6)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.LAST_PAGE;
            else if(structHyperLinkEditor.nLinkType == 7)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.NEXT_PAGE;
            else if(structHyperLinkEditor.nLinkType == 8)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.PREV_PAGE;
            else if(structHyperLinkEditor.nLinkType == 9)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.SLIDE_GOTO_PAGE;
            else if(structHyperLinkEditor.nLinkType == 10)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.CUSTOM_SHOW;
            else if(structHyperLinkEditor.nLinkType == 12)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.HEADING;
            else if(structHyperLinkEditor.nLinkType == 100)
                mHyperLinkInfo.oWSLinkType = WS_LINKTYPE.REMOVE;
        }

        // Copied for both document kinds, so sheet fields like nSheet and szHyperCell are also
        // taken from non-sheet results.
        mHyperLinkInfo.bHLinkUsed = structHyperLinkEditor.bUse;
        mHyperLinkInfo.bAutoHyper = structHyperLinkEditor.bAutoHyper;

        mHyperLinkInfo.szHyperText = structHyperLinkEditor.szHyperText;
        mHyperLinkInfo.szHyperLink = structHyperLinkEditor.szHyperLink;

        mHyperLinkInfo.nPageNum = structHyperLinkEditor.nPageNum;
        mHyperLinkInfo.nSheet    = structHyperLinkEditor.nSheet;
        mHyperLinkInfo.szHyperCell =  structHyperLinkEditor.szHyperCell;
        
        return mHyperLinkInfo;
    }
    
    @Override
    public void runHyperLinkInSheetCell() {
        // Delegates entirely to the engine; no argument picks the link and no document-type check
        // is made.
        mEvInterface.ISheetHyperLinkRun();
    }
    
    @Override
    public void runHyperLinkInSlide(WS_LINKTYPE linkType, int pageNumber) {
        // Only the four relative moves and SLIDE_GOTO_PAGE act, through EditAPI page moves; the
        // relative moves pass 0. Every other type, including REMOVE through default, returns
        // without effect.
        switch (linkType) {
            case START_DOC:
                break;

            case BOOKMARK:
                break;

            case URL:
                break;

            case EMAIL:
                break;

            case MEMO:
                break;

            case FIRST_PAGE:
                EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.FIRST, 0);
                break;

            case LAST_PAGE:
                EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.LAST, 0);
                break;

            case NEXT_PAGE:
                EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.NEXT, 0);
                break;

            case PREV_PAGE:
                EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.PREV, 0);
                break;

            case SLIDE_GOTO_PAGE:
                // Moves to the page given by the pageNumber argument.
                EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, pageNumber);
                break;

            case CUSTOM_SHOW:
                break;

            case HEADING:
                break;

            default:
                break;
        }        
    }
    @Override
    public boolean getHyperLinkInfo_Enable() {

        // 하이퍼링크 정보를 얻을 수 있으면 TRUE
        EV.HYPER_LINK_EDITOR ret = mEvInterface.IGetHyperLinkInfo( false, 0, 0 );
        // Availability rests only on the non-sheet query returning a non-null struct, and that
        // query is used even for sheet documents.
        if (ret != null)
            return true;
        return false;

    }
}
