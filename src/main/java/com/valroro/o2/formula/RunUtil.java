package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;

/**
 * Run helpers for tracked changes.
 */
class RunUtil {
    private RunUtil() {
    }

    /**
     * A run that leaves a deleted change (w:del) becomes ordinary text again: each of its deleted
     * text elements (delText) is renamed back to t, and its item no longer counts as deleted.
     */
    public static void attach(RunGroup run) {
        run.ensureItems();
        TextString prefix = run.parent.getContentType();
        String name = prefix != null && prefix.length() > 0 ? prefix + ":t" : "t";
        int count = BinaryIo.countOf((ObjectList) run.items);
        for (int i = 0; i < count; i++) {
            TextItem item = (TextItem) BinaryIo.itemAt2(run.items, i);
            if (item.relationship != null && item.relationship.matchesQualified(prefix, "delText")) {
                ((QualifiedName) item.relationship).setNameValue(new TextString(name));
                item.isDeleted = false;
            }
        }
    }

    /**
     * A run moved into a deleted change (w:del) keeps its text as deleted text: each of its text
     * elements (t) is renamed to delText, and its item counts as deleted.
     */
    public static void markRunDeleted(RunGroup run) {
        run.ensureItems();
        TextString prefix = run.parent.getContentType();
        String name = prefix != null && prefix.length() > 0 ? prefix + ":delText" : "delText";
        int count = BinaryIo.countOf((ObjectList) run.items);
        for (int i = 0; i < count; i++) {
            TextItem item = (TextItem) BinaryIo.itemAt2(run.items, i);
            if (item.relationship != null && item.relationship.matchesQualified(prefix, "t")) {
                ((QualifiedName) item.relationship).setNameValue(new TextString(name));
                item.isDeleted = true;
            }
        }
    }
}
