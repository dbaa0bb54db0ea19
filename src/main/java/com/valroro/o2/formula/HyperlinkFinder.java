/*
 * Looks up character properties for a text target by trying up to five sources in a fixed order:
 * the run's frame style (only with includeFrames), the target's own style, the parent character
 * properties, the list-level style of the owning paragraph, and the staff overlay (only with
 * includeLinks). Each source sets its checked flag before it is tried, so a finder is stateful. A
 * later call skips sources already tried and resumes with the next one, and once all five are
 * checked it returns null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class HyperlinkFinder extends RefCounted {
    public HyperlinkFinder(CharacterProperties2 target1, boolean links, boolean frames) {
        target = null;
        includeLinks = false;
        includeFrames = false;
        checkedFrame = false;
        checkedLocal = false;
        checkedDefault = false;
        checkedObject = false;
        checkedSheet = false;
        target = target1;
        includeLinks = links;
        includeFrames = frames;
        checkedFrame = false;
        checkedLocal = false;
        checkedDefault = false;
        checkedObject = false;
        checkedSheet = false;
    }
 
    public CharacterProperties2 getHyperlink() {
        // Uses a throwaway holder, so the handled flag is dropped, though the finder's checked
        // flags still advance.
        return findHyperlink(new BooleanHolder(false));
    }
 
    // Each source is tried at most once per finder; later calls continue with the sources not yet checked.
    public CharacterProperties2 findHyperlink(BooleanHolder boolHolder) {
        // handled is set only for the own-style, parent and overlay sources; a result from the
        // frame style or the list-level style reports false.
        boolean handled = false;
        CharacterProperties2 result = null;
        if(!checkedFrame) {
            checkedFrame = true;
            if(includeFrames) {
                Style style = target.getStyleForRun();
                if(style!=null) {
                    result = style.getCharacterProps();
                }
            }
        }
        if(result==null && !checkedLocal) {
            checkedLocal = true;
            Style style = target.getRightOperand();
            if(style!=null) {
                // A style named Hyperlink is skipped when the owning item has a marker ancestor,
                // which lets the search go on to later sources; a style with any other name is
                // used directly.
                if(BinaryIo.matchesText(style.getName(), "Hyperlink")) {
                    boolean fromNotesItem = false;
                    RefCounted textOwner = target.getOperand();
                    if(textOwner instanceof ScoreItem) {
                        ScoreItem paragraph = (ScoreItem)textOwner;
                        fromNotesItem = paragraph.hasMarkerAncestor();
                    }
                    if(!fromNotesItem) {
                        result = style.getCharacterProps();
                        if(result!=null) {
                            handled = true;
                        }
                    }
                }
                else {
                    result = style.getCharacterProps();
                    if(result!=null) {
                        handled = true;
                    }
                }
            }
        }
        if(result==null && !checkedDefault) {
            checkedDefault = true;
            result = target.getParentCharacterProperties();
            if(result!=null) {
                handled = true;
            }
        }
        if(result==null && !checkedObject) {
            checkedObject = true;
            RefCounted owner = target.getOperand();
            ScoreItem ListItem = null;
            // A text run resolves through its container item and a Paragraph is used as it is; any
            // other owner skips this source.
            if(owner instanceof TextRun) {
                ListItem = target.getContainerItem();
            }
            else if(owner instanceof Paragraph) {
                ListItem = (Paragraph) owner;
            }
            if(ListItem!=null) {
                Paragraph2 para = ListItem.findParagraphProps();
                if(para!=null) {
                    TextDocument staff = ListItem.getStaff();
                    if(staff instanceof ParagraphBulletFormat) {
                        TextRunHolder fmt = ((ParagraphBulletFormat)staff).getListFormat();
                        if(fmt instanceof StyleIndexList) {
                            // The paragraph's list level selects the style in the list format.
                            result = ((StyleIndexList)fmt).getStyleAt(para.getListLevel());
                        }
                    }
                }
            }
        }
        if(result==null && !checkedSheet) {
            checkedSheet = true;
            if(includeLinks) {
                RefCounted owner = target.getOperand();
                if(owner instanceof ScoreItem) {
                    TextDocument staff = ((ScoreItem)owner).getStaff();
                    if(staff!=null) {
                        result = staff.getOverlay();
                        if(result!=null) {
                            handled = true;
                        }
                    }
                }
            }
        }
        // The holder receives handled on every call, and it is false when nothing was found.
        if(boolHolder!=null && boolHolder!=null) {
            boolHolder.setValue(handled);
        }
        return result;
    }
 
    @Override
    public void onDealloc() {
    }

    protected CharacterProperties2 target;
    protected boolean includeLinks;
    protected boolean includeFrames;
    /**
     * Each checked flag records that its source has been tried and keeps later calls from trying
     * it again.
     */
    protected boolean checkedFrame;
    protected boolean checkedLocal;
    protected boolean checkedDefault;
    protected boolean checkedObject;
    protected boolean checkedSheet;
}
