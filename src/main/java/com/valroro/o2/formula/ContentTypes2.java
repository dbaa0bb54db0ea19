/*
 * Keeps the content-type overrides of a workbook package. addOverride writes an Override child
 * under the archive's encodingDecl element and records a matching entry in entries. Two separately
 * held entries supply part names through getPartName and getDefaultPartName, each returning null
 * when its entry is absent. onDealloc releases every entry and both vectors before the parent's
 * teardown runs.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ContentTypes2 extends ContentTypesPart {
    public ContentTypeEntry firstEntry;

    public ObjectVector entries;

    public ContentTypeEntry secondEntry;

    public ContentTypeEntry thirdEntry;

    public ObjectVector defaults;

    public ContentTypes2(WorkbookPart workbookPart) {
        super(workbookPart);
        firstEntry = null;
        entries = BinaryIo.createCleared();
        secondEntry = null;
        thirdEntry = null;
        defaults = BinaryIo.createCleared();
    }

    public TextString getDefaultPartName() {
        return secondEntry != null ? secondEntry.partName : null;
    }

    @Override
    public void addOverride(TextString partName, TextString contentType) {
        // The XML child is written first, and the entry keeps a reference to it, so each entry
        // stays paired with its element.
        XmlElement element = this.archive.encodingDecl.addChild("Override", false);

        element.addAttribute("PartName", partName);
        element.addAttribute("ContentType", contentType);

        ContentTypeEntry entry = new ContentTypeEntry();
        // Both strings are retained, so the entry shares them with the caller; a null argument
        // stays null in the entry.
        entry.partName = (TextString) (partName == null ? null : partName.retain());
        entry.contentType = (TextString) (contentType != null ? contentType.retain() : null);
        entry.element = element;
        BinaryIo.insertItem(entries, entry, false);
    }

    @Override
    public void onDealloc() {
        if (firstEntry != null) {
            firstEntry.release();
            firstEntry = null;
        }

        // Entries are cleared out of the vector before it is released; the same happens for
        // defaults below.
        BinaryIo.clearAll(entries);

        if (entries != null) {
            entries.release();
            entries = null;
        }

        if (secondEntry != null) {
            secondEntry.release();
            secondEntry = null;
        }

        if (thirdEntry != null) {
            thirdEntry.release();
            thirdEntry = null;
        }

        BinaryIo.clearAll(defaults);

        if (defaults != null) {
            defaults.release();
            defaults = null;
        }

        // Parent teardown runs last, after this class has dropped its own references.
        super.onDealloc();
    }

    public TextString getPartName() {
        return firstEntry != null ? firstEntry.partName : null;
    }
}
