/*
 * Builds the main inline menu for an editable word-processing document, and falls back to the
 * viewer menu whenever this menu reports view mode. In edit mode, setMainInlineMenuItem reads one
 * engine op-info snapshot (caret mode and two status bit fields). It then picks fixed button ids
 * by caret mode and selected object type, mostly gated on status bits and on the fragment's
 * clipboard. The two-argument constructor also installs the editor's more-menu as the overflow
 * popup. isShowEnabled decides whether the menu may appear, and doSelectAll changes the selection
 * before re-showing the menu.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.view.View;

import com.privenex.document.word.WordEditorFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;

public class WordEditorMainInlineMenu extends WordViewerMainInlineMenu {

    /**
     * Same object as mFragment, cast in each constructor so editor-only calls such as
     * hasClipboardData are reachable; passing a fragment of another type makes construction throw
     * ClassCastException.
     */
    private WordEditorFragment mWordFragment;

    public WordEditorMainInlineMenu(EvBaseViewerFragment fragment, View parent, BaseObjectProc objProc) {
        super(fragment, parent, objProc);
        mWordFragment = (WordEditorFragment) fragment;
    }

    public WordEditorMainInlineMenu(EvBaseViewerFragment fragment, View parent) {
        super(fragment, parent);
        // Only this constructor replaces the overflow popup with the editor variant; the objProc
        // constructor does not assign mPopupMore here.
        mPopupMore = new WordEditorMoreInlineMenu(fragment, this);
        mWordFragment = (WordEditorFragment) fragment;
    }

    @Override
    public boolean isShowEnabled() {
        // View mode defers to the viewer rule, which always allows showing.
        if (isViewMode())
            return super.isShowEnabled();
        else {
            // In edit mode the menu is hidden only while editing inside a textbox outside find
            // mode, and that case also clears mIsMemoAndHyperlink; every other case shows it.
            if (mFragment.getActionMode() != PhBaseDefine.PhActionMode.FIND && mFragment.IsEditInTextboxMode()) {
                mIsMemoAndHyperlink = false;
                return false;
            }

        }

        return true;

    }

    @Override
    protected void setMainInlineMenuItem() {
        if (isViewMode()) {
            super.setMainInlineMenuItem();
        } else {
            // Every check below reads this single snapshot, so all bits come from the same engine
            // state.
            EV.BWP_OP_INFO info = EvInterface.getInterface().IGetBWPOpInfo_Editor();
            int caretMode = info.nCaretMode;

            // Caret mode 1 offers each button only when its bit is set. Example: nStatusOP
            // 0xC00200 with clipboard data adds 2, 1 and 4, and no 16 because bit 0x400 is clear.
            if (caretMode == 1) {
                if( (info.nStatusOP & 0x400 ) != 0 )
                {
                    // Button 16 also needs bit 0 of nStatusOPEx to be clear.
                    if( (info.nStatusOPEx & 1 ) != 1 )
                    {
                        AddButton( 16 );
                    }
                }

                if( (info.nStatusOP & 0x800000) != 0 )
                {
                    AddButton( 2 );
                }
                if( (info.nStatusOP & 0x400000) != 0 )
                {
                    AddButton( 1 );
                }

                if( (info.nStatusOP & 0x200) != 0 )
                {
                    if( mWordFragment.hasClipboardData() == true )
                    {
                        AddButton( 4 );
                    }
                }
            } else if (caretMode == 2) {
                // In find mode, button 1 is always added, while 2 and 4 also need the fragment
                // itself not to be in view mode.
                if (mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND) {
                    if( !mFragment.isViewMode() )
                    {
                        if( (info.nStatusOP & 0x800000) != 0 )
                        {
                            AddButton( 2 );
                        }
                    }
                    AddButton( 1 );
                    if( !mFragment.isViewMode() )
                    {
                        if( (info.nStatusOP & 0x200) != 0 )
                        {
                            if( mWordFragment.hasClipboardData() == true )
                            {
                                AddButton( 4 );
                            }
                        }
                    }
                }
                else
                {
                    // Outside find mode, buttons 2 and 1 are added with no status check.
                    if( (info.nStatusOP & 0x400 ) != 0 )
                    {
                        if( (info.nStatusOPEx & 1 ) != 1 )
                        {
                            AddButton( 16 );
                        }
                    }
                    AddButton( 2 );
                    AddButton( 1 );

                    // With the user-paste option on, button 4 depends only on the SDK secure
                    // clipboard having content, and bit 0x200 and the fragment clipboard are
                    // ignored.
                    if( B2BConfig.USE_UserPasteEnable() )
                    {
                        if( InterfaceManager.getInstance().getSdkInterface().mISecureClipboard.hasContent() )
                            AddButton( 4 );
                    }
                    else
                    {
                        if( (info.nStatusOP & 0x200) != 0 )
                        {
                            if( mWordFragment.hasClipboardData() == true )
                            {
                                AddButton( 4 );
                            }
                        }
                    }
                }
            } else if (caretMode == 4) {
                // Caret mode 4 always ends with button 3, whatever the status bits.
                if( (info.nStatusOP & 0x800000) != 0 )
                {
                    AddButton( 2 );
                }
                if( (info.nStatusOP & 0x400000) != 0 )
                {
                    AddButton( 1 );
                }
                AddButton( 3 );
            } else if(mObjectProc.getObjectType() == 2) {
                if( (info.nStatusOP & 0x800000) != 0 )
                {
                    AddButton( 2 );
                }
                if( (info.nStatusOP & 0x400000) != 0 )
                {
                    AddButton( 1 );
                }
                if (mWordFragment.hasClipboardData())
                    AddButton(4);
                AddButton( 3 );
            } else if( caretMode == 6 )
            {
                // When bCaret is not 1, the object type chooses the buttons; when it is 1, only
                // the clipboard check in the else branch runs.
                if( EvInterface.getInterface().IGetCaretInfo_Editor().bCaret != 1 ) {
                    int nObjectTypeForInlineMenu = mObjectProc.getObjectType();

                    switch (nObjectTypeForInlineMenu) {
                        // These five types add nothing and suppress the more window; the return
                        // also skips button 3 and the password check below.
                        case 14:
                        case 194:
                        case 768:
                        case 769:
                        case 770:
                            mIsShowMoreWindow = false;
                            return;
                        // Type 19 adds nothing in the switch but still reaches button 3 and the
                        // password check.
                        case 19:
                            break;
                        default :
                        {
                            // Stays true unless a multi-selection contains one of the excluded
                            // types.
                            boolean bCommon = true;
                            // Button 16 is limited to types 0, 6, 113 and 196 and uses the same
                            // two-bit test as caret mode 1.
                            if( nObjectTypeForInlineMenu == 0 || nObjectTypeForInlineMenu == 6
                                    || nObjectTypeForInlineMenu == 113 || nObjectTypeForInlineMenu == 196 )
                            {
                                if( (info.nStatusOP & 0x400 ) != 0 && (info.nStatusOPEx & 1 ) != 1 )
                                {
                                    AddButton( 16 );
                                }
                            }

                            // Every item of a multi-selection is scanned; one item of type 14, 19,
                            // 768, 769 or 770 withholds buttons 2 and 1. Example: items of types 6
                            // and 19 leave only 16, 4 and 3 possible.
                            if( nObjectTypeForInlineMenu == 113 )
                            {
                                com.privenex.office.docview.object.PhObjectDefine.OBJECT_MULTI_INFO multiItemInfo = null;
                                multiItemInfo = mObjectProc.getMultiInfo();
                                // The loop runs over indices 0 to nObjectCount-1 of mMultiItems.
                                int cnt = multiItemInfo.nObjectCount;
                                for(int idx = 0; idx < cnt; idx++)
                                {
                                    int nType = mObjectProc.getMultiInfo().mMultiItems[idx].mObjectType;
                                    switch( nType )
                                    {
                                        case 14 :
                                        case 19 :
                                        case 768 :
                                        case 769 :
                                        case 770 :
                                            bCommon = false;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            if( bCommon )
                            {
                                if( (info.nStatusOP & 0x800000) != 0 )
                                {
                                    AddButton( 2 );
                                }
                                if( (info.nStatusOP & 0x400000) != 0 )
                                {
                                    AddButton( 1 );
                                }
                            }
                            // Button 4 here needs clipboard data, a non-null parent view and bit
                            // 0x200.
                            if (mWordFragment.hasClipboardData())
                            {
                                if( mParentView != null )
                                {
                                    if( (info.nStatusOP & 0x200) != 0 )
                                    {
                                        AddButton( 4 );
                                    }
                                }
                            }
                        }
                        break;

                    }
                    // Every non-zero type that reaches this point, including 19, gets button 3.
                    if(nObjectTypeForInlineMenu != 0)
                    {
                        AddButton( 3 );
                    }
                    // password documents hide the more window for the remaining object types
                    if(nObjectTypeForInlineMenu != 0
                            && nObjectTypeForInlineMenu != 8
                            && nObjectTypeForInlineMenu != 17
                            && !(nObjectTypeForInlineMenu == 10
                                    && EvInterface.getInterface().IGetTextWrapType() == 1
                                    && mObjectProc.getRectInfo().bRotationEnabled == 0))
                    {
                        // The exempt cases are types 0, 8 and 17, and a type 10 object with text
                        // wrap type 1 and rotation disabled; for those the more window's flag is
                        // left as it was.
                        if( mFragment.getDocInfo().isPassword() )
                            mIsShowMoreWindow = false;
                    }
                } else {
                    // With an active caret in caret mode 6, only the clipboard decides button 4.
                    if (mWordFragment.hasClipboardData())
                        AddButton(4);
                }
            }
        }
    }


    @Override
    protected void doCut() {
        // Only refreshes the caret position through the screen view's key-input processor, and
        // skips that when no processor exists.
        if( mFragment.getScreenView().getInputOnKeyProc() != null)
            mFragment.getScreenView().getInputOnKeyProc().updateCaretPos(true, true);
    }

    @Override
    protected void doSelectAll()
    {
        // The selection changes before show() so the menu is shown for the whole-document
        // selection.
        EditAPI.getInstance().selectAll();
        show();
    }
}
