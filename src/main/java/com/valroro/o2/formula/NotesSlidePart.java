/*
 * Keeps the relationship entries of a notes-slide part in named slots on top of ContentTypesPart:
 * four single entries (main, handout, comment, extra) and six ObjectVector lists (slides, masters,
 * themes, notes, slide layouts, notes masters). Looking up an entry by part name and removing an
 * entry both ask the base class first, then walk these slots in one fixed order, comparing names
 * with BinaryIo.namesEqual. The constructor creates every list and leaves the single slots null.
 * onDealloc releases every slot before handing over to the base class.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class NotesSlidePart extends ContentTypesPart
{
    /**
     * Returns null when no main entry is held; the handout, comment and extra getters below follow
     * the same pattern.
     */
    public TextString getMainPartName()
    {
        return (mainRel != null) ? mainRel.partName : null;
    }

    @Override
    public ContentTypeEntry findEntryByPartName(final TextString name)
    {
        // Entries known to the base class win. The slots here are searched only when it finds
        // nothing, in the order main, slides, masters, themes, notes, layouts, notes masters,
        // handout, comment, extra. The first match ends the search, so a name held in two slots
        // resolves to the earlier one.
        ContentTypeEntry entry = super.findEntryByPartName(name);

        if (entry == null)
        {
            if (mainRel != null && BinaryIo.namesEqual(mainRel.partName, name))
            {
                entry = mainRel;
            }
            else
            {
                entry = findEntry(slideRels, name);
                if (entry == null)
                {
                    entry = findEntry(masterRels, name);
                    if (entry == null)
                    {
                        entry = findEntry(themeRels, name);
                        if (entry == null)
                        {
                            // From here each remaining check runs only while entry is still null,
                            // one after another rather than nested.
                            entry = findEntry(notesRels, name);
                            if (entry == null)
                                entry = findEntry(slideLayoutParts, name);
                            if (entry == null)
                                entry = findEntry(notesMasterParts, name);
                            if (entry == null)
                            {
                                if (handoutRel != null && BinaryIo.namesEqual(handoutRel.partName, name))
                                {
                                    entry = handoutRel;
                                }
                                else
                                {
                                    if (commentRel != null && BinaryIo.namesEqual(commentRel.partName, name))
                                    {
                                        entry = commentRel;
                                    }
                                    else
                                    {
                                        if (extraRel != null && BinaryIo.namesEqual(extraRel.partName, name))
                                        {
                                            entry = extraRel;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Null when neither the base class nor any slot here holds the name.
        return entry;
    }

    @Override
    public boolean removeEntryItem(final ContentTypeEntry entry)
    {
        // The base class gets the first chance, and a true result from it skips every slot here.
        boolean result = super.removeEntryItem(entry);

        if (!result)
        {
            if (mainRel == entry)
            {
                // mainRel is released here, like the handout, comment and extra slots.
                if (mainRel != null)
                {
                    mainRel.release();

                    mainRel = null;

                    result = true;
                }
            }
            else
            {
                // The lists are tried in the same order as in findEntryByPartName, and the method
                // returns at the first list that removes the entry.
                result = removeFromList(slideRels, entry);
                if (result)
                {
                    return result;
                }

                result = removeFromList(masterRels, entry);
                if (result)
                {
                    return result;
                }

                result = removeFromList(themeRels, entry);
                if (result)
                {
                    return result;
                }

                result = removeFromList(notesRels, entry);
                if (result)
                {
                    return result;
                }

                // The || short-circuits, so notesMasterParts is tried only when slideLayoutParts
                // did not hold the entry.
                result = removeFromList(slideLayoutParts, entry) || removeFromList(notesMasterParts, entry);
                if (result)
                {
                    return result;
                }

                if (handoutRel == entry)
                {
                    if (handoutRel != null)
                    {
                        handoutRel.release();

                        handoutRel = null;
                    }
                }
                else
                {
                    if (commentRel == entry)
                    {
                        if (commentRel != null)
                        {
                            commentRel.release();

                            commentRel = null;
                        }
                    }
                    else
                    {
                        if (extraRel == entry)
                        {
                            if (extraRel != null)
                            {
                                extraRel.release();

                                extraRel = null;
                            }
                        }
                        else
                        {
                            // No slot holds the entry, so the false result is returned unchanged.
                            return result;
                        }
                    }
                }

                // Reached only after the handout, comment or extra slot equalled the entry.
                result = true;
            }
        }

        return result;
    }

    @Override
    public TextString createUniquePart(final TextString dirName, final TextString filename)
    {
        // When BinaryIo.isEmptyOrEqual accepts filename against the notes-slide content type
        // string, the new name is chosen against the entries already in notesRels; any other
        // request goes to the base class.
        return (BinaryIo.isEmptyOrEqual(filename, "application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml")) ? createUniquePartName(dirName, filename, notesRels) : super.createUniquePart(dirName, filename);
    }

    public NotesSlidePart(final Editor creator)
    {
        super(creator);

        // Lists start out created through BinaryIo.createCleared while single slots start null, so
        // the name getters return null until an entry is set.
        mainRel = null;

        slideRels = BinaryIo.createCleared();

        masterRels = BinaryIo.createCleared();

        themeRels = BinaryIo.createCleared();

        notesRels = BinaryIo.createCleared();

        slideLayoutParts = BinaryIo.createCleared();

        notesMasterParts = BinaryIo.createCleared();

        handoutRel = null;

        commentRel = null;

        extraRel = null;
    }

    public TextString getHandoutPartName()
    {
        return (handoutRel != null) ? handoutRel.partName : null;
    }

    public TextString getCommentPartName()
    {
        return (commentRel != null) ? commentRel.partName : null;
    }

    public TextString getExtraPartName()
    {
        return (extraRel != null) ? extraRel.partName : null;
    }

    @Override
    public void onDealloc()
    {
        // Every slot is released and then set to null, so a second call finds nothing left to
        // release.
        if (mainRel != null)
        {
            mainRel.release();
            mainRel = null;
        }

        // Each list goes through BinaryIo.clearAll before the list object itself is released.
        BinaryIo.clearAll(slideRels);
        if (slideRels != null)
        {
            slideRels.release();
            slideRels = null;
        }

        BinaryIo.clearAll(masterRels);
        if (masterRels != null)
        {
            masterRels.release();
            masterRels = null;
        }

        BinaryIo.clearAll(themeRels);
        if (themeRels != null)
        {
            themeRels.release();
            themeRels = null;
        }

        BinaryIo.clearAll(notesRels);
        if (notesRels != null)
        {
            notesRels.release();
            notesRels = null;
        }

        BinaryIo.clearAll(slideLayoutParts);
        if (slideLayoutParts != null)
        {
            slideLayoutParts.release();
            slideLayoutParts = null;
        }

        BinaryIo.clearAll(notesMasterParts);
        if (notesMasterParts != null)
        {
            notesMasterParts.release();
            notesMasterParts = null;
        }

        if (handoutRel != null)
        {
            handoutRel.release();
            handoutRel = null;
        }

        if (commentRel != null)
        {
            commentRel.release();
            commentRel = null;
        }

        if (extraRel != null)
        {
            extraRel.release();
            extraRel = null;
        }

        // The base class is torn down last, after every slot owned here has been emptied.
        super.onDealloc();
    }

    /**
     * The part's main entry: getMainPartName reads its partName, and removeEntryItem releases it
     * when it is the entry removed.
     */
    public ContentTypeEntry mainRel;

    /**
     * The entry lists are searched and removed from in the order slides, masters, themes, notes,
     * then layouts and notes masters; entries stay held until removed or until onDealloc.
     */
    public ObjectVector slideRels;

    public ObjectVector masterRels;

    public ObjectVector themeRels;

    /**
     * notesRels is also the list that createUniquePart checks new notes-slide names against.
     */
    public ObjectVector notesRels;

    public ContentTypeEntry handoutRel;

    public ContentTypeEntry commentRel;

    public ContentTypeEntry extraRel;

    public ObjectVector slideLayoutParts;

    public ObjectVector notesMasterParts;
}
