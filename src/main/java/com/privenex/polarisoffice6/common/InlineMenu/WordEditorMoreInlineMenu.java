/*
 * Fills the overflow inline menu for editable word-processing documents, and runs the
 * editor-specific buttons among its entries. setMoreInlineMenuItems reads the engine's graphic
 * attributes, op info and caret info, and treats caret mode 6 with an active caret as object type
 * 0. It then switches on the type, adding fixed button ids according to cell-status bits, text
 * wrap type, action mode, rotation and document type. Shared helpers add the text, hyperlink,
 * memo, TTS and track-change buttons. Excute handles ids 80 and 23 itself and hands every other id
 * to the viewer superclass; it closes the popups only after handling an id locally.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.engine.api.trace.TraceAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;

public class WordEditorMoreInlineMenu extends WordViewerMoreInlineMenu {

    public WordEditorMoreInlineMenu(EvBaseViewerFragment fragment, MainInlineMenu inlineMenu)
    {
        super(fragment, inlineMenu);
    }

    @Override
    void setMoreInlineMenuItems(int nMenuID)
    {
        // View mode defers entirely to the viewer more-menu.
        if( isViewMode())
        {
            super.setMoreInlineMenuItems(nMenuID);
        }
        else
        {
            // Fetched once up front but consulted only by the type 5 branch.
            EV.BWP_GRAP_ATTR_INFO grapAttrInfo = mInterface.IGetBWPGrapAttrInfo_Editor();
            int nType = mObjectProc.getObjectType();
            EV.BWP_OP_INFO BWPopInfo_ = EvInterface.getInterface().IGetBWPOpInfo_Editor();
            EV.CARET_INFO	CaretInfo_ = EvInterface.getInterface().IGetCaretInfo_Editor();

            // In caret mode 6 with bCaret equal to 1, the type is forced to 0 so the text branch
            // runs instead of the selected object's branch; this matches the bCaret test in the
            // main menu.
            if( BWPopInfo_.nCaretMode == 6 )
            {
                if( CaretInfo_.bCaret == 1 )
                {
                    nType = 0;
                }
            }
            // Types with no case add no buttons.
            switch( nType )
            {
                case 13 :
                {
                    AddButton( 34 );
                }
                break;

                case 6 :
                case 7 :
                case 9 :
                case 18 :
                case 96 :
                case 196 :
                {
                    // Button 60 needs normal action mode and a text wrap type other than 1; 34 is
                    // skipped when the object control type is 9; 35 needs rotation enabled.
                    if( mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT )
                    {
                        if( mInterface.IGetTextWrapType() != 1 )
                            AddButton( 60 );
                    }
                    insertWordMemoPopup();
                    addHyperLink();
                    if( mFragment.getScreenView().GetObjCtrlType() != 9)
                        AddButton( 34 );
                    if( mObjectProc.getRectInfo().bRotationEnabled != 0 )
                    {
                        AddButton( 35 );
                    }
                }break;

                case 0 :
                {
                    // Text buttons come first, then spell check, hyperlink, TTS and track-change
                    // buttons, so their order in the menu follows these calls.
                    addButtonofText();
                    mObjectProc.getRectInfo();

                    if( CMModelDefine.B.USE_SPELL_CHECK() ) {
                        // A null touch rect skips the spell lookup; otherwise the word found at
                        // its top-left corner stays in the mWrongSpell field, and button 68 is
                        // added only when that word is non-null.
                        motionEventRect = mFragment.getMotionEventRect();
                        if (motionEventRect != null) {
                            mWrongSpell = ExternalAPI.getInstance().getWrongSpell(motionEventRect.left, motionEventRect.top);
                            if (mWrongSpell != null)
                                AddButton(68);
                        }
                    }
                    addHyperLink();
                    addButtonTTS();
                    addButtonTrackReview();
                }
                break;

                case 1:
                {
                    // Type 1 adds buttons only when cell bit 0x20 is set. Example: status
                    // 0x20000420 gives 40, 41, 42 and 39, then either 80 or the memo popup.
                    int nCellSatus = mInterface.IGetBWPCellStatusInfo();
                    if( (nCellSatus & 0x20 ) != 0 )
                    {
                        AddButton( 40 );
                        AddButton( 41 );
                        if( (nCellSatus & 0x20000000 ) != 0 )
                        {
                            AddButton( 42 );
                        }

                        if( (nCellSatus & 0x40000000 ) != 0 )
                        {
                            AddButton( 43 );
                        }
                        if( (nCellSatus & 0x400 ) != 0 )
                        {
                            AddButton( 39 );
                        }
                        // For document types other than 1 and 6, the break leaves the switch after
                        // button 80, so the memo popup is added only for types 1 and 6.
                        if( mDocType != 1 && mDocType != 6 )
                        {
                            AddButton( 80 );
                            break;
                        }
                        insertWordMemoPopup();
                    }
                }
                break;

                case 2:
                {

                    // When isOnlyView holds for the document type, only the status-driven 42, 43
                    // and 39 are added, and the edit buttons below are skipped.
                    if( isOnlyView(mDocType))
                    {
                        int nCellSatus = mInterface.IGetBWPCellStatusInfo();
                        if( (nCellSatus & 0x20000000 ) != 0 )
                        {
                            AddButton( 42 );
                        }

                        if( (nCellSatus & 0x40000000 ) != 0 )
                        {
                            AddButton( 43 );
                        }
                        if( (nCellSatus & 0x400 ) != 0 )
                        {
                            AddButton( 39 );
                        }
                        break;
                    }
                    int nCellSatus = mInterface.IGetBWPCellStatusInfo();
                    if( (nCellSatus & 0x2000 ) != 0 )
                    {
                        AddButton( 38 );
                    }
                    if( (nCellSatus & 0x4000 ) != 0 )
                    {
                        AddButton( 37 );
                    }
                    // Button 40 is always added for editable documents, and 44 replaces 41 when
                    // bit 0x100 is set, so exactly one of the pair appears.
                    AddButton( 40 );
                    if( (nCellSatus & 0x100 ) != 0 )
                    {
                        AddButton( 44 );
                    }
                    else
                    {
                        AddButton( 41 );
                    }
                    if( (nCellSatus & 0x80 ) != 0 )
                    {
                        AddButton( 85 );
                    }
                    if( (nCellSatus & 0x40 ) != 0 )
                    {
                        AddButton( 86 );
                    }
                    if( (nCellSatus & 0x20000000 ) != 0 )
                    {
                        AddButton( 42 );
                    }

                    if( (nCellSatus & 0x40000000 ) != 0 )
                    {
                        AddButton( 43 );
                    }
                    if( (nCellSatus & 0x400 ) != 0 )
                    {
                        AddButton( 39 );
                    }
                    insertWordMemoPopup();
                }
                break;

                case 3:
                {
                    // In find mode a range selection gets only 30, 81 and the optional spell
                    // button before leaving the switch.
                    if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND )
                    {
                        AddButton( 30 );
                        AddButton( 81 );
                        if( CMModelDefine.B.USE_SPELL_CHECK() ) {
                            motionEventRect = mFragment.getMotionEventRect();
                            if (motionEventRect != null) {
                                mWrongSpell = ExternalAPI.getInstance().getWrongSpell(motionEventRect.left, motionEventRect.top);
                                if (mWrongSpell != null)
                                    AddButton(68);
                            }
                        }
                        break;
                    }
                    addButtonofText();
                    addHyperLink();
                    addButtonTTS();
                    String markingText = EditAPI.getInstance().getMarkingText();
                    // Buttons 30 and 81, plus 29 when focus TTS is supported, need non-empty
                    // marked text; null or empty text adds none of them.
                    if( markingText != null && markingText.length() > 0 )
                    {
                        if( supportFocusTTS() )
                            AddButton( 29 );
                        AddButton( 30 );
                        AddButton( 81 );
                    }
                    if( CMModelDefine.B.USE_SPELL_CHECK() ) {
                        motionEventRect = mFragment.getMotionEventRect();
                        if (motionEventRect != null) {
                            mWrongSpell = ExternalAPI.getInstance().getWrongSpell(motionEventRect.left, motionEventRect.top);
                            if (mWrongSpell != null)
                                AddButton(68);
                        }
                    }
                    addButtonTrackReview();
                }
                break;

                case 4:
                {
                    // Button 34 is withheld when isOnlyView holds for the document type, but 39
                    // and the memo popup still depend only on their own checks.
                    if( !isOnlyView(mDocType) )
                    {
                        AddButton( 34 );
                    }
                    if( (mInterface.IGetBWPCellStatusInfo() & 0x400 ) != 0 )
                    {
                        AddButton( 39 );
                    }
                    insertWordMemoPopup();
                }
                break;

                case 5:
                {
                    if( mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT )
                    {
                        if( mInterface.IGetTextWrapType() != 1 )
                            AddButton( 60 );
                    }
                    insertWordMemoPopup();
                    addHyperLink();
                    // Button 33 needs the engine's replacement flag and a document for which
                    // isOnlyView is false.
                    if( grapAttrInfo.bReplacementAllowed != 0 && !isOnlyView(mDocType) )
                    {
                        AddButton( 33 );
                    }
                    AddButton( 34 );
                    if( mObjectProc.getRectInfo().bRotationEnabled != 0 )
                    {
                        AddButton( 35 );
                    }
                    AddButton( 36 );
                    AddButton( 94 );
                }
                break;

                case 113:
                {
                    // Button 46 is added once, whether the group comes from the multi-selection or
                    // from the object itself.
                    if( mObjectProc.isGroupEnable() ) {
                        AddButton( 45 );
                    }

                    if( mObjectProc.isGroupInMulti() )
                    {
                        AddButton( 46 );
                    }
                    else if( mObjectProc.isGroup() )
                    {
                        AddButton( 46 );
                    }
                    insertWordMemoPopup();
                    if( mObjectProc.isRotatable() )
                    {
                        AddButton( 35 );
                    }
                }
                break;

                case 15:
                {
                    if( mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT )
                    {
                        if( mInterface.IGetTextWrapType()!= 1 )
                            AddButton( 60 );
                    }
                    AddButton( 34 );
                    if( mObjectProc.getRectInfo().bRotationEnabled != 0 )
                    {
                        AddButton( 35 );
                    }
                }
                break;
                case 16:
                {
                    // Type 16 gets 60 and 34 with no wrap-type or action-mode check.
                    AddButton( 60 );
                    AddButton( 34 );
                }
                break;
                case 8:
                {
                    // Type 8 tests the wrap type for 60, but not the action mode.
                    if( EvInterface.getInterface().IGetTextWrapType()!= 1 )
                        AddButton( 60 );
                    AddButton( 70 );
                    insertWordMemoPopup();
                    AddButton( 34 );
                    break;
                }

                case 10:
                {
                    if( mFragment.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT )
                    {
                        if( mInterface.IGetTextWrapType()!= 1 )
                            AddButton( 60 );
                        // The group button uses the same wrap-type test as 60, so with wrap type 1
                        // neither appears.
                        if( mInterface.IGetTextWrapType() != 1 )
                        {
                            if( mObjectProc.isGroupInMulti() )
                            {
                                AddButton( 46 );
                            }
                            else if( mObjectProc.isGroup() )
                            {
                                AddButton( 46 );
                            }
                        }
                    }

                    if( mObjectProc.isRotatable() )
                    {
                        AddButton( 35 );
                    }

                    addHyperLink();
                    insertWordMemoPopup();
                }
                break;
            }
        }
    }

    @Override
    protected boolean Excute(int nBtnID) {

        //editor mode buttons
        if( mActivity != null && mFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT && nBtnID != 35 )
        {
            // Every id except 35 first leaves multi-select, clearing the engine's multi-selection
            // and returning the fragment to normal mode; this needs a non-null activity.
            ShapeAPI.getInstance().setMultiSelection(false);
            mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
        }

        // Records whether this class handled the id; false passes it on to the superclass.
        boolean bExecute = false;

        switch (nBtnID) {
            case 80:
            {
                MemoAPI.getInstance().insertMemo( mActivity, null );
                // After inserting the memo, message 15 carrying id 80 goes to the callback
                // listener.
                mCallbackListener.onActivityMsgProc( 15, 0, 0, 0, 0, 80 );
                bExecute = true;
            }
            break;

            case 23: {
                if (isHyperlink && mActivity != null) {
                    excuteHyperlink();
                }
                // Id 23 counts as handled even with no hyperlink or no activity, so the superclass
                // never receives it.
                bExecute = true;
            }
            break;
        }

        if (bExecute == false) {
            bExecute = super.Excute(nBtnID);
        } else  {
            // Only locally handled ids reset the items and close both this popup and the secondary
            // popup menu here.
            InitItem();
            super.dismiss();

            if( mPopupMenu.isShowing() )
                mPopupMenu.dismiss();
        }

        return bExecute;
    }

    /**
     * Prefixes are matched on a lower-cased copy, so "HTTP:" matches too. Web, mail, SMS and phone
     * links, and any link containing "://", go to HyperLinkAPI. Any other link is passed to
     * IBookmarkEditor with mode 1, and only when its link type is BOOKMARK. Unused or null link
     * info does nothing.
     */
    private void excuteHyperlink() {
        if( mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed == true )
        {
            String szHyperLink = mHyperLinkInfo.szHyperLink;
            if ( szHyperLink != null ) {
                String szTest = szHyperLink.toLowerCase();
                if ( szTest.startsWith("http") || szTest.startsWith("mailto:") || szTest.startsWith("sms:") || szTest.startsWith("smsto:") || szTest.startsWith("tel:") || szTest.startsWith("telto:") || szTest.contains("://") )	//폰의 SMS로 연결할때는 sms:와smsto: 두가지 모두 사용 가능
                    HyperLinkAPI.getInstance().runHyperlink(mActivity, szHyperLink);
                else {
                    if (mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.BOOKMARK) {
                        EvInterface.getInterface().IBookmarkEditor(1, szHyperLink);
                    }
                }
            }
        }
    }

    @Override
    protected void addButtonofText() {
        // Cell bit 0x20 adds 87 and op bit 0x10000 adds 21; bit 0x8000 gates both 20 and 19, each
        // also requiring the fragment not to be in view mode.
        int	nStatus = mInterface.IGetBWPOpInfo_Editor().nStatusOP;
        int nCellStatus = mInterface.IGetBWPCellStatusInfo();
        if(( nCellStatus& 0x20 ) != 0 )
        {
            AddButton( 87 );
        }
        if( ((nStatus & 0x8000 ) == 0x8000 ) && !mFragment.isViewMode())
        {
            AddButton( 20 );
        }
        if( ((nStatus & 0x10000 ) == 0x10000 ))
        {
            AddButton( 21 );
        }
        if( ((nStatus & 0x8000 ) == 0x8000 ) && !mFragment.isViewMode())
        {
            // Button 19 is also withheld for document extension type 29.
            if (mFragment.getDocInfo().getDocExtType() != 29 ) {
                AddButton( 19 );
            }
        }
        // Button 80 needs a non-reflow view and op bit 0x40000.
        if( !mFragment.isReflowText() )
        {
            if( (nStatus & 0x40000 ) == 0x40000 )
            {
                AddButton( 80 );
            }
        }
    }

    private void addButtonTrackReview()
    {
        // Button 95 appears only in ALL_MARKUP trace mode and only when getChangeData(true)
        // returns data.
        if( TraceAPI.getInstance().getTraceMode() != TraceAPI.TRACE_MODE.ALL_MARKUP )
            return;

        if( TraceAPI.getInstance().getChangeData(true) == null )
            return;

        AddButton( 95 );
    }
    private void addHyperLink(){
        // The link info is fetched only while it is still null and is then cached in
        // mHyperLinkInfo, so later calls reuse it; an empty link adds nothing.
        if( isHyperlink )	//하이퍼링크가 글이나 도형에 있다면 인라인 메뉴 출력
        {
            if( mHyperLinkInfo == null )
            {
                mHyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
                isHyperlink = true;
            }

            if( mHyperLinkInfo != null && mHyperLinkInfo.bHLinkUsed == true )
            {
                String szTest = mHyperLinkInfo.szHyperLink;
                szTest = szTest.toLowerCase();
                if (szTest.length() > 0) {
                    if ( szTest.startsWith("http:") || szTest.startsWith("https:") || szTest.startsWith("file:") || szTest.startsWith("mailto:") ) {
                        AddButton( 23 );	//실행
                        if( !mHyperLinkInfo.bAutoHyper )
                            AddButton( 24 );
                    } else if ( szTest.startsWith("ftp:") ) {
                        if( !mHyperLinkInfo.bAutoHyper )
                            AddButton( 24 );
                    } else if (mHyperLinkInfo.oWSLinkType == HyperLinkAPI.WS_LINKTYPE.BOOKMARK ) {
                            AddButton( 23 );	//책갈피 실행
                            AddButton( 24 );
                    } else {
                        // Any other scheme needs the custom-scheme option and a "://" in the link.
                        if (B2BConfig.USE_CustomScheme() && szTest.contains("://")) {
                            AddButton( 23 );
                            if( !mHyperLinkInfo.bAutoHyper )
                                AddButton( 24 );	//편집
                        }
                    }
                }
            }
        }
    }
}
